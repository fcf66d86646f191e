/*
 * Loads a tab-separated task table from /data/task.txt into parallel static arrays, all sharing
 * one row index per task number. It answers accept, completion and award queries by scanning that
 * row's entries for a type code. Each Task instance is one entry in GameData.tasks. addTask puts
 * it there as doing, completeTask or completeSuccess marks it complete, and finishedTask awards
 * it, removes it and records its number in finishedTaskNums. isComplete and isAllowAccept test the
 * parsed conditions against shared game state in GameData, Item, Equip, Battle and related
 * classes. save and load write and read the task list, its kill counters and the finished numbers
 * in one fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

//任务
public final class Task {
  
//--------------static 变量----------------------------------------
  static short typeNum = 2;
  static boolean openAutoCheckTask = true;//是否打开自动检查任务.==true：表示打开了
  static final byte TASK_MAIN = (byte)1;//主线任务
  static final byte TASK_COMMAN = (byte)2;//普通任务
  static final byte TASK_zunHao = (byte)3;//尊号任务
  static final byte TASK_shiJi = (byte)4;//事迹--修行
  static final byte TASK_zhenBao = (byte)5;//珍宝--成就
  static final byte STATE_WAIT = (byte)0;//等待接受
  static final byte STATE_DOING = (byte)1;//已接受
  static final byte STATE_Complete = (byte)2;//已完成
  /**
   * Released by clearData together with the table arrays.
   */
  static Image[] taskImg;//任务图标
  /**
   * Loaded on first use by addValueChange and dropped again by clearData.
   */
  static Image arrow05;//箭头
//--------------static 变量----------------------------------------
  
  private short[][] curKilledEnemy;//当前打死怪列表--任务用的==[][0]：怪物编号；[][1]：杀死个数
  private boolean isLoop;
  /**
   * Copied from column 1 of the task's type row by init, only when that row has at least two
   * values.
   */
  private short npcID;
  /**
   * Task number from column 0 of the table; every static lookup maps it to a row through
   * getTaskNumberIndex.
   */
  short number;
  byte type;//任务类型：1：主线；2：普通；3：尊号；4：修行--事迹；5：成就--珍宝
  /**
   * Holds one of STATE_WAIT, STATE_DOING or STATE_Complete; save and load persist it as a single
   * byte.
   */
  byte state;
  /**
   * Taken from Equip.getMaxId when the instance is built, including each instance rebuilt by load.
   */
  private int id;
//------------------------------------------------------------
  static short[] numbers;//编号
  static String[] names;//名称
  private static String[] notes;//说明
  static short[][] types;//类型 ：[0]：类型；[1] NPCID (<=0表示没有Npc)；[2]是否循环任务 (1：循环)
  //前置条件 ：[0]：1：物品数量；2：装备数量；3：队员；4：任务完成；5：等级；6：事件 
  private static short[][][] acceptConditions;
  //完成条件 ：[][0]类型：1：杀怪([1]怪物编号[2]个数)；2：物品数量；3：装备数量；4：队员等级；5：银两；6：事件；8：声望；9：完成所有任务；
  //11：武器攻击值；12：防具防御值；13：所有技能满阶；14：BloodNumber上限；15：Battle.lostMoneyCount；16：开所有箱子；
  //17：角色属性([1]角色ID;[2]属性编号：0：HP，1：MP，2：Atk，3：Def，4：Speed，5：闪躲率，6：暴击率；[3]属性值)；18：魂器成功次数；19：宝珠个数；20：宝珠等级
  private static int[][][] completeConditions;
  //奖励：[][0]类型：1：经验([1]经验[2..]角色编号)；2：银两；3：物品([1]物品编号[2]物品个数)；4：装备([1]装备编号[2]个数)；
  //5：技能([1]人物ID[2]技能编号)；7：声望；8：属性([1]属性编号[2]属性增加数值)；13：战斗胜利获得经验加成百分比；14：战斗胜利回复生命法力；15：战斗胜利获得银两加成百分比
  private static short[][][] awards;
  
  /**
   * The new task starts in STATE_WAIT; addTask sets it to doing and load overwrites it with the
   * saved state.
   */
  public Task(int number) {
    this.id = Equip.getMaxId();
    this.state = STATE_WAIT;
    this.number = (short)number;
    init();
  }
   
  /**
   * Reads type and NPC id from the table row; for an unknown number both keep their defaults of 0.
   */
  private void init() {
    short index = getTaskNumberIndex(number);
    if(index >= 0) {
      this.type = (byte)types[index][0];
      if(types[index].length >= 2) npcID = types[index][1];
    }
  }
  
  /**
   * Runs once: the early return makes later calls cost nothing until clearData nulls numbers
   * again.
   */
  public static void readInitData() {
    if(numbers != null) return;
    // Columns used below are 0 number, 1 name, 2 note, 3 comma-separated type list, 4 accept
    // entries, 5 completion entries, 6 award entries.
    String[][] taskDatas = Tools.getStrLineArrEx2(Tools.readUTFFile("/data/task.txt"),
      "task:", "end", null, "\t");
    // The add-to helpers grow arrays from null, so clearing first keeps row i of numbers aligned
    // with row i of the condition arrays. It also nulls finishedTaskNums, so a saved finished list
    // is only kept if the table is loaded before load restores it.
    clearData();
    if(taskDatas != null) {
      // Sized to the row count up front so each row index can be written directly; rows whose
      // column is "-1" or "0" keep a null entry.
      acceptConditions = new short[taskDatas.length][][];
      completeConditions = new int[taskDatas.length][][];
      awards = new short[taskDatas.length][][];
    }
    for(short i = 0; taskDatas != null&&i< taskDatas.length; i++){
      numbers = Tools.addToShortArr(numbers, Tools.str2short(taskDatas[i][0]));
      names = Tools.addToStrArr(names, taskDatas[i][1]);
     notes = Tools.addToStrArr(notes, taskDatas[i][2]);
      types = Tools.addToShortArr2(types, Tools.splitStrToShortArr(taskDatas[i][3], ","));
      //---------------------------------
      if(!taskDatas[i][4].equals("-1")&&!taskDatas[i][4].equals("0")) {
        // Each entry of the split result starts with its condition type; the getters below read
        // values [1], [2] and, for type 17, [3] after it.
        acceptConditions[i] = MyTools.splitStrToShortArr2(taskDatas[i][4], "|", ",");
      }
      //---------------------------------
      if(!taskDatas[i][5].equals("-1")&&!taskDatas[i][5].equals("0")) {
        completeConditions[i] = MyTools.splitStrToIntArr2(taskDatas[i][5], "|", ",");
      }
      //---------------------------------
      if(!taskDatas[i][6].equals("-1")&&!taskDatas[i][6].equals("0")) {
        awards[i] = MyTools.splitStrToShortArr2(taskDatas[i][6], "|", ",");
      }
    }
  }
  
  /**
   * Linear scan that returns the first matching row. It returns -1 for numbers of 0 or less, for
   * unknown numbers, or when the table failed to load, and every caller treats a negative result
   * as "no such task".
   */
  public static short getTaskNumberIndex(int number) {
    short value = -1;
    if(numbers==null) {readInitData();}
    for(short i=0; number>0&&numbers!=null&&i<numbers.length; i++) {
      if(numbers[i] == number) {value = i; break;}
    }
    return value;
  }
  
  /**
   * @param acceptType:3：队员；4：任务完成；6：事件
   */
  public static short[] getAcceptConditions_Arr(int number, int acceptType) {
    // Gathers value [1] of every accept entry of the given type, in table order. For example,
    // entries {3,7},{4,20},{3,9} with acceptType 3 give {7,9}. The result is null when the task is
    // unknown or nothing matches.
    short[] value = null;
    short index = getTaskNumberIndex(number);
    if(index >= 0) {
      value = (short[])null;
      if(acceptConditions!=null&&index<acceptConditions.length
        &&acceptConditions[index]!=null) {
        short[][] arr = acceptConditions[index];
        for(short i= 0; arr!=null&&i<arr.length; i++) {
          byte type = (byte)arr[i][0];
          if(type==acceptType) {
            value = Tools.addToShortArr(value, arr[i][1]);
          }
        }
      }
    }
    return value;
  }
  
  /**
   * @param acceptType:1：物品数量；2：装备数量；5：等级
   */
  public static short[][] getAcceptConditions_Arr2(int number, int acceptType) {
    // Gathers values [1] and [2] of each matching accept entry as pairs. For example, entry
    // {1,30,2} with acceptType 1 becomes {30,2}, which isAllowAccept reads as item 30 with a count
    // of 2. Matching entries need at least three values.
    short[][] value = null;
    short index = getTaskNumberIndex(number);
    if(index >= 0) {
      value = (short[][])null;
      if(acceptConditions!=null&&index<acceptConditions.length
        &&acceptConditions[index]!=null) {
        short[][] arr = acceptConditions[index];
        for(short i= 0; arr!=null&&i<arr.length; i++) {
          byte type = (byte)arr[i][0];
          if(type==acceptType) {
            value = Tools.addToShortArr2(value, new short[]{
              arr[i][1], arr[i][2]
            });
          }
        }
      }
    }
    return value;
  }
  
  /**
   * 完成条件中需要完成的事件编号(类型6)
   */
  public static int[] getCompleteConditions_finishedEvent(int number) {
    // Same collection as getAcceptConditions_Arr, but over completion entries of type 6, returned
    // as ints.
    int[] value = null;
    short index = getTaskNumberIndex(number);
    if(index >= 0) {
      value = (int[])null;
      if(completeConditions!=null&&index<completeConditions.length
        &&completeConditions[index]!=null) {
        int[][] arr = completeConditions[index];
        for(short i= 0; arr!=null&&i<arr.length; i++) {
          byte type = (byte)arr[i][0];
          if(type== 6) {
            value = Tools.addToIntArr(value, arr[i][1]);
          }
        }
      }
    }
    return value;
  }
  
  /**
   * @param completeType:完成条件类型，见completeConditions
   */
  public static boolean getCompleteConditions_isHave(int number, int completeType) {
    // Returns true at the first completion entry of the type, whatever its values are.
    boolean value = false;
    short index = getTaskNumberIndex(number);
    if(index >= 0) {
      if(completeConditions!=null&&index<completeConditions.length
        &&completeConditions[index]!=null) {
        int[][] arr = completeConditions[index];
        for(short i= 0; arr!=null&&i<arr.length; i++) {
          byte type = (byte)arr[i][0];
          if(type==completeType) {return true;}
        }
      }
    }
    return value;
  }
  
  /**
   * No break in the loop, so the last matching entry wins: {5,100} then {5,200} gives 200. It
   * returns 0 when nothing matches, and isComplete treats a result of 0 or less as no condition.
   */
  public static int getCompleteConditions_ValueTo(int number, int completeType) {
    int value = 0;
    short index = getTaskNumberIndex(number);
    if(index >= 0) {
      if(completeConditions!=null&&index<completeConditions.length
        &&completeConditions[index]!=null) {
        int[][] arr = completeConditions[index];
        for(short j= 0; arr!=null&&j<arr.length; j++) {
          byte type = (byte)arr[j][0];
          if(type==completeType) {value = arr[j][1];}
        }
      }
    }
    return value;
  }
  
  /**
   * @param completeType:完成条件类型，见completeConditions；17：每项取3个值，其余取2个值
   */
  public static int[][] getCompleteConditions_Arr2(int number, int completeType) {
    // Type 17 entries yield triples of role id, attribute code and required value; every other
    // type yields pairs of [1] and [2]. This relies on completeConditions having one slot per
    // table row, as readInitData allocates it.
    int[][] value = null;
    short index = getTaskNumberIndex(number);
    if(index >= 0) {
      value = (int[][])null;
      if(completeConditions!=null
        &&completeConditions[index]!=null) {
        int[][] arr = completeConditions[index];
        for(short i= 0; arr!=null&&i<arr.length; i++) {
          byte type = (byte)arr[i][0];
          if(type==completeType) {
            if(completeType==17) {
              value = Tools.addToIntArr2(value, new int[]{
                arr[i][1], arr[i][2], arr[i][3]
              });
            }else {
              value = Tools.addToIntArr2(value, new int[]{
                arr[i][1], arr[i][2]
              });
            }
          }
        }
      }
    }
    return value;
  }
  
  /**
   * 返回第一个该类型奖励去掉类型后的数据
   * @param awardType:1：经验；8：属性
   */
  public static short[] getAwards_awardArr(int number, int awardType) {
    // Only the first matching award entry is used, with its type value removed. For example,
    // {1,500,2,3} returns {500,2,3}, which award reads as 500 experience for roles 2 and 3.
    short[] value = null;
    short index = getTaskNumberIndex(number);
    if(index >= 0) {
      value = (short[])null;
      if(awards!=null&&index<awards.length
        &&awards[index]!=null) {
        short[][] arr = awards[index];
        for(short i= 0; arr!=null&&i<arr.length; i++) {
          byte type = (byte)arr[i][0];
          if(type==awardType) {
            value = new short[arr[i].length - 1];
            System.arraycopy(arr[i], 1, value, 0, value.length);
            return value;
          }
        }
      }
    }
    return value;
  }
  
  /**
   * @param awardType:3：物品；4：装备；5：技能
   */
  public static short[][] getAwards_awardArr2(int number, int awardType) {
    // Matching award entries are cut to values [1] and [2]. For item, equipment and skill awards
    // these are number and count, or role id and skill number.
    short[][] value = null;
    short index = getTaskNumberIndex(number);
    if(index >= 0) {
      value = (short[][])null;
      if(awards!=null&&index<awards.length
        &&awards[index]!=null) {
        short[][] arr = awards[index];
        for(short i= 0; arr!=null&&i<arr.length; i++) {
          byte type = (byte)arr[i][0];
          if(type==awardType) {
            value = Tools.addToShortArr2(value, new short[]{
              arr[i][1], arr[i][2]
            });
          }
        }
      }
    }
    return value;
  }
  
  /**
   * @param awardType:2：银两；7：声望；13：战斗胜利获得经验; 14：战斗胜利回复生命法力; 15：战斗胜利获得银两
   */
  public static int getAwards_addValue(int number, int awardType) {
    // As with getCompleteConditions_ValueTo, the last matching entry's value [1] wins; 0 means no
    // such award. The value is held in a short before it is widened to the int result.
    short value =0;
    short index = getTaskNumberIndex(number);
    if(index >= 0) {
      value = 0;
      if(awards!=null&&index<awards.length
        &&awards[index]!=null) {
        short[][] arr = awards[index];
        for(short i= 0; arr!=null&&i<arr.length; i++) {
          byte type = (byte)arr[i][0];
          if(type==awardType) {
            value = arr[i][1];
          }
        }
      }
    }
    return value;
  }
  
  /**
   * Tests the conditions in a fixed order and returns false at the first one not met. A task with
   * no completion row is never complete here unless its state was already set to complete by
   * completeTask or completeSuccess.
   */
  public boolean isComplete() {//任务完成条件
    if(state== STATE_Complete) {return true;}
    short index = getTaskNumberIndex(number);
    if(index < 0) {return false;}
    if(completeConditions == null||completeConditions[index]==null) {return false;}
    // Type 1 pairs hold a monster number and a kill count. A condition {12,5} needs a row in
    // curKilledEnemy with 12 in column 0 and at least 5 in column 1; updataKillEnemyAmount fills
    // those rows.
    int[][] kills = getCompleteConditions_Arr2(number, 1);
    short findIndex;
    if(kills != null){
      for(byte i= 0; i<kills.length; i++) {
        short numbel = (short)kills[i][0];
        findIndex = findNumber(curKilledEnemy, (byte)0, numbel);
        if(findIndex < 0) return false;
        if(curKilledEnemy[findIndex][1]<kills[i][1]) return false;
      }
    }
    kills = getCompleteConditions_Arr2(number, 2);
    if(kills != null)
    for(byte i= 0; i<kills.length; i++) {
      // Type 2 needs at least the given count of the item in the bag.
      int count = Item.getItemCount(kills[i][0]);
      if(count<kills[i][1]) return false;
    }
    kills = getCompleteConditions_Arr2(number, 3);
    if(kills != null)
    for(byte i= 0; i<kills.length; i++) {
      // Type 3 counts equipment through GameData.getEquipCount.
      int count = GameData.getEquipCount(kills[i][0]);
      if(count<kills[i][1]) return false;
    }
    // Type 4 pairs are a role id and a minimum value of statusData[0], which award raises on each
    // level up. The role must exist in GameData.roleDatas.
    kills = getCompleteConditions_Arr2(number, 4);
    if(kills != null)
    for(byte i= 0; i<kills.length; i++) {
      short numbel = (short)kills[i][0];
      boolean ishave = false;
      short level = 0;
      for(byte j= 0; GameData.roleDatas!=null&&j<GameData.roleDatas.length; j++){
        if(GameData.roleDatas[j].id == numbel) {
          ishave = true;
          level = (short)GameData.roleDatas[j].statusData[0];
          break;
        }
      }
      if(!ishave) return false;
      if(level<kills[i][1]) return false;
    }
    // Type 5 needs GameData.money to be at least the value.
    int value = getCompleteConditions_ValueTo(number, 5);
    if(value>0){//5：银两
      if(GameData.money<value) return false;
    }
    // Type 6: every listed event must be in GameData.finishedEvent.
    int[] finishedEvent = getCompleteConditions_finishedEvent(number);
    if(finishedEvent != null) 
    for(byte i= 0; i<finishedEvent.length; i++) {
      if(!Tools.intArrContain(GameData.finishedEvent, finishedEvent[i])) return false;
    }
    // Type 8 compares against GameData.experienceValue, the counter that award type 7 increases.
    value = getCompleteConditions_ValueTo(number, 8);
    if(value>0){//8：声望
      if(GameData.experienceValue<value) return false;
    }
    // Type 9 passes only when the finished main and common tasks number at least as many as all
    // main and common tasks in the table.
    if(getCompleteConditions_isHave(number, 9)//所有任务完成
      &&(getCompleteTaskCount()<getTaskCount())) {
      return false;
    }
    //11：上件武器战斗值
    value = getCompleteConditions_ValueTo(number, 11);
    // Type 11 looks for one weapon-position item, eqPosArr value 1, whose getEqAddAtk is strictly
    // above the value. It searches worn equipment first and then the bag; the bag is scanned only
    // when nothing worn qualified.
    if(value>0){
      boolean isHave = false;
      short equipNumber;
      for(byte j= 0; GameData.roleDatas!=null&&j<GameData.roleDatas.length; j++){
        for(byte i= 0; GameData.roleDatas[j].equip!=null&&i<GameData.roleDatas[j].equip.length; i++) {
          if(GameData.roleDatas[j].equip[i]==null) continue;
          equipNumber = Equip.getEqNumberIndex(GameData.roleDatas[j].equip[i].number);
          if(equipNumber < 0) continue;
          if(Equip.eqPosArr[equipNumber]!= 1) continue;
          if(GameData.roleDatas[j].equip[i].getEqAddAtk(null)>value) {
            isHave = true;
            break;
          }
        }
      }
      if(!isHave){
        for(byte j= 0; !isHave&&GameData.realEquipInBag!=null&&j<GameData.realEquipInBag.length; j++){
          for(byte i= 0; GameData.realEquipInBag[j]!=null&&i<GameData.realEquipInBag[j].length; i++) {
            if(GameData.realEquipInBag[j][i]==null) continue;
            equipNumber = Equip.getEqNumberIndex(GameData.realEquipInBag[j][i].number);
            if(equipNumber < 0) continue;
            if(Equip.eqPosArr[equipNumber]!= 1) continue;
            if(GameData.realEquipInBag[j][i].getEqAddAtk(null)>value) {
              isHave = true;
              break;
            }
          }
        }
      }
      if(!isHave) return false;
    }
    //12：上件道具战斗值
    value = getCompleteConditions_ValueTo(number, 12);
    // Type 12 mirrors type 11 for position 2 and getEqAddDef, again with a strictly greater
    // comparison.
    if(value>0){
      boolean isHave = false;
      short equipNumber;
      for(byte j= 0; GameData.roleDatas!=null&&j<GameData.roleDatas.length; j++){
        for(byte i= 0; GameData.roleDatas[j].equip!=null&&i<GameData.roleDatas[j].equip.length; i++) {
          if(GameData.roleDatas[j].equip[i]==null) continue;
          equipNumber = Equip.getEqNumberIndex(GameData.roleDatas[j].equip[i].number);
          if(equipNumber < 0) continue;
          if(Equip.eqPosArr[equipNumber]!= 2) continue;
          if(GameData.roleDatas[j].equip[i].getEqAddDef(null)>value) {
            isHave = true;
            break;
          }
        }
      }
      if(!isHave){
        for(byte j= 0; !isHave&&GameData.realEquipInBag!=null&&j<GameData.realEquipInBag.length; j++){
          for(byte i= 0; GameData.realEquipInBag[j]!=null&&i<GameData.realEquipInBag[j].length; i++) {
            if(GameData.realEquipInBag[j][i]==null) continue;
            equipNumber = Equip.getEqNumberIndex(GameData.realEquipInBag[j][i].number);
            if(equipNumber < 0) continue;
            if(Equip.eqPosArr[equipNumber]!= 2) continue;
            if(GameData.realEquipInBag[j][i].getEqAddDef(null)>value) {
              isHave = true;
              break;
            }
          }
        }
      }
      if(!isHave) return false;
    }
    //13：所有技能满阶
    if(getCompleteConditions_isHave(number, 13)){
      // Type 13 needs at least three entries in roleDatas and every skill of every role at its
      // maximum level.
      if(GameData.roleDatas==null||GameData.roleDatas.length<3) return false;
      for(byte j= 0; j<GameData.roleDatas.length; j++){
        for(byte i= 0; i<GameData.roleDatas[j].skill.length; i++) {
          if(!GameData.roleDatas[j].skill[i].isReachLevelMax()) return false;
        }
      }
    }
    // Type 14 needs BloodNumber.maxBloodNumber strictly greater than the value, unlike the "at
    // least" tests around it.
    value = getCompleteConditions_ValueTo(number, 14);
    if(value>0){
      if(BloodNumber.maxBloodNumber<=value) return false;
    }
    // Type 15 needs Battle.lostMoneyCount of at least the value.
    value = getCompleteConditions_ValueTo(number, 15);
    if(value>0){
      if(Battle.lostMoneyCount<value) return false;
    }
    //16：开所有箱子
    if(getCompleteConditions_isHave(number, 16)){
      // Type 16 compares the count of recorded opened boxes with Box.allSceneBoxAmount.
      if(GameData.openedBox==null) return false;
      if(GameData.openedBox.length<Box.allSceneBoxAmount) return false;
    }
    
    //17：角色属性
    kills = getCompleteConditions_Arr2(number, 17);
    // Type 17 triples are role id, attribute code 0 to 6 and a minimum total. Only team members in
    // GameData.teamRoles are checked, and an unknown attribute code leaves the count at 0.
    if(kills != null)
    for(byte i= 0; i<kills.length; i++) {
      short num = (short)kills[i][0];
      short sold = (short)kills[i][1];
      boolean ishave = false;
      int count = 0;
      for(byte j= 0; GameData.teamRoles!=null&&j<GameData.teamRoles.length; j++){
        if(GameData.teamRoles[j].id != num) continue;
        // A member with id 1 counts only when its name equals the literal here; otherwise the
        // search moves on to the next member.
        if(!GameData.teamRoles[j].name.equals("长轩") && GameData.teamRoles[j].id == 1) continue;
        ishave = true;
        if(sold == 0){
          count= GameData.teamRoles[j].getShowTotalHPMax(GameData.teamRoles[j]);
        }else if(sold == 1){
          count= GameData.teamRoles[j].getShowTotalMPMax(GameData.teamRoles[j]);
        }else if(sold == 2){
          count= GameData.teamRoles[j].getShowTotalAtk(GameData.teamRoles[j]);
        }else if(sold == 3){
          count= GameData.teamRoles[j].getShowTotalDef(GameData.teamRoles[j]);
        }else if(sold == 4){
          count= GameData.teamRoles[j].getShowTotalSpeed(GameData.teamRoles[j]);
        }else if(sold == 5){
          count= GameData.teamRoles[j].getShowTotalDodge(GameData.teamRoles[j]);
        }else if(sold == 6){
          count= GameData.teamRoles[j].getShowTotalCrit(GameData.teamRoles[j]);
        }
        break;
      }
      if(!ishave) return false;
      // The first matching member decides the result, because the loop breaks after it.
      if(count < kills[i][2]) return false;
    }
    // Type 18 needs Battle.soulSuccessCount of at least the value.
    value = getCompleteConditions_ValueTo(number, 18);
    if(value>0){
      if(Battle.soulSuccessCount<value) return false;
    }
    // Type 19 needs at least 12 entries in GameData.pearlArr.
    if(getCompleteConditions_isHave(number, 19)){
      if(GameData.pearlArr==null||GameData.pearlArr.length<12) return false;
    }
    //20：所有宝珠达到N级
    value = getCompleteConditions_ValueTo(number, 20);
    // Type 20 needs every pearl's level to be at least the value. With no pearls recorded the loop
    // does not run, so this check passes.
    if(value>0 && getCompleteConditions_isHave(number, 20)){
      for(int i=0; GameData.pearlArr!=null&&i<GameData.pearlArr.length; i++){
       if(GameData.pearlArr[i].level < value) return false;
      }
    }
    return true;
  }
  
  /**
   * Applies money, items, equipment, skills, experience and reputation, and builds one message
   * that lists them. Attribute and battle-bonus awards, types 8, 13, 14 and 15, only add text
   * here; addValueOfSuccess sums them from the finished list. Nothing is applied when the task has
   * no award row.
   */
  private void award() {
    if(isHaveAward()) {
      StringBuffer bf = new StringBuffer();
      if(type==3) {
        bf.append("获得威名“<0xebf17f>"+getName()+"</>”");
      }else if(type==4) {
        bf.append("完成修行“<0xebf17f>"+getName()+"</>”");
      }else if(type==5) {
        bf.append("发现成就“<0xebf17f>"+getName()+"</>”");
      }else {
        bf.append("完成任务“<0xebf17f>"+getName()+"</>”");
      }
      bf.append("，奖励：|");
      //银两
      int value = getAwards_addValue(number, 2);
      if(value>0) {
        GameData.addMoney(value);
        bf.append("银两<0xebf17f>"+value+"</>，");
      }
      //道具
      short[][] items = getAwards_awardArr2(number, 3);
      // Award items whose number is not in the item table are skipped: they are neither listed nor
      // added to the bag.
      short index;
      if(items != null)
      for(byte i= 0; i<items.length; i++) {
        index = Item.getItemNumberIndex(items[i][0]);
        if(index<0) continue;
        bf.append("<0xebf17f>"+Item.itemLib[index]+items[i][1]+"个</>，");
        Item.addItemToBag(items[i][0], items[i][1]);
      }
      //装备
      short[][] equips = getAwards_awardArr2(number, 4);
      // Equipment is added one piece at a time, count times, so {40,3} puts three separate pieces
      // of number 40 in the bag.
      if(equips != null)
      for(byte i= 0; i<equips.length; i++) {
        index = Equip.getEqNumberIndex(equips[i][0]);
        if(index<0) continue;
        bf.append("<0xebf17f>"+Equip.eqNameArr[index]+equips[i][1]+"件</>，");
        for(byte k= 0; k<equips[i][1]; k++) {
          if(equips[i].length>= 3)
          GameData.addEquipToBag(equips[i][0], equips[i][2]);
          else
            GameData.addEquipToBag(equips[i][0], -1);
        }
      }
      //技能
      short[][] skills = getAwards_awardArr2(number, 5);
      // A skill is granted only when the role is currently in the team; otherwise it is skipped
      // without text.
      if(skills != null)
      for(byte j= 0; j<skills.length; j++){
        short roleID = skills[j][0];
        MySprite role = SceneCanvas.self.game.getTeamMemberRole(roleID);
        if(role==null) continue;
        byte skillNumber = (byte)skills[j][1];
        GameData.addSkill(role, skillNumber, 0);
        bf.append("<0xebf17f>"+role.name+"</>学到技能<0xebf17f>"+Skill.getName(skillNumber)+"</>，");
      }
      //经验
      short[] arr = getAwards_awardArr(number, 1);
      // Value 0 is the experience amount and the values after it are role ids. With role ids, only
      // those RoleData entries gain experience; with none, every battle role in teamRoles gains
      // the full amount.
      if(arr != null&&arr[0]>0) {//0：经验；1以后：经验对应角色编号；
        if(arr.length>1) {
          for(byte i = 1; i<arr.length; i++) {
            RoleData role = GameData.getRoleDataById(arr[i]);
            if(role == null) {continue;}
            RoleData roleData = role;
            roleData.statusData[1] += arr[0];
            short beforeLevel = (short)role.statusData[0];
            // statusData[1] is current experience and [2] the amount needed for the next level,
            // and the remainder carries over. With 80 of 100, an award of 150 gives 230, which is
            // level +1 with 130 left. If Battle.getNextExp then returns 120, that is level +1
            // again with 10 left.
            while(role.statusData[1]>=role.statusData[2]) {
              role.statusData[0]++;
              role.statusData[1] -= role.statusData[2];
              role.statusData[2] = Battle.getNextExp(role.statusData[0]);
            }
            index = GameData.getRoleNumberIndex(role.id);
            String name = "";
            if(index>=0) name = GameData.roleNames[index];
            bf.append("<0xebf17f>"+name+"</>+经验<0xebf17f>"+arr[0]+"</>|");
            // The number of levels gained drives the stat gains; roleUpDate applies nothing when
            // it is 0.
            byte lvVary = (byte)(role.statusData[0]-beforeLevel);
            bf.append(roleUpDate(role, name, lvVary));
            // Pushes the changed RoleData to the matching team members after its gains have been
            // applied.
            GameData.updateTeamMemberData(new RoleData[]{role});
          }
        }else {
          for(byte i = 0; GameData.teamRoles!=null&&i<GameData.teamRoles.length; i++) {
            MySprite role = GameData.teamRoles[i];
            if(role == null||!role.battleRole) {continue;}
            role.statusData[1] += arr[0];
            short beforeLevel = (short)role.statusData[0];
            while(role.statusData[1]>=role.statusData[2]) {
              role.statusData[0]++;
              role.statusData[1] -= role.statusData[2];
              role.statusData[2] = Battle.getNextExp(role.statusData[0]);
            }
            bf.append("<0xebf17f>"+role.name+"</>+经验<0xebf17f>"+arr[0]+"</>|");
            byte lvVary = (byte)(role.statusData[0]-beforeLevel);
            // Type 1 makes roleUpDate3 return its text for this message instead of writing to a
            // ColorfulText.
            bf.append(roleUpDate3(role, lvVary, null, 1));
          }
          // Copies the team sprites' updated stats back into the role data after all members are
          // processed.
          GameData.updateRoleData(GameData.teamRoles);
        }
      }
      //声望
      value = getAwards_addValue(number, 7);
      // Reputation raises GameData.experienceValue, the same counter that completion type 8
      // checks.
      if(value>0) {
        GameData.experienceValue += value;
        bf.append("声望<0xebf17f>+"+value+"</>，");
      }
      //属性
      arr = getAwards_awardArr(number, 8);
      // Entry is attribute number then amount; MySprite.PR_NAME is indexed with the attribute
      // number for the label.
      if(arr != null&&arr.length>=2&&arr[1]>0) {//0：属性编号；1：属性增加数值；
        bf.append(MySprite.PR_NAME[arr[0]]+"<0xebf17f>"+arr[1]+"</>，");
      }
      //13：战斗胜利获得经验
      value = getAwards_addValue(number, 13);
      if(value>0) {
        bf.append("战斗胜利获得经验<0xebf17f>+"+value+"%</>，");
      }
      //14：战斗胜利回复生命法力
      value = getAwards_addValue(number, 14);
      if(value>0) {
        bf.append("战斗胜利回复生命法力<0xebf17f>"+value+"</>，");
      }
      //15：战斗胜利获得金钱
      value = getAwards_addValue(number, 15);
      if(value>0) {
        bf.append("战斗胜利获得银两<0xebf17f>+"+value+"%</>");
      }
      // Replaces a trailing "，" with "|", so the message ends the same way whichever award came
      // last.
      if(bf.length()>0) {
        if(bf.toString().charAt(bf.toString().length()-1)=='，') {
          bf.deleteCharAt(bf.toString().length()-1);
          bf.append("|");
        }
      }
      SceneCanvas.self.showMeg(bf.toString(), (byte)0,1);
    }
  }
  
  /**
   * True whenever the task's row has any award entries, even ones that award only adds text for.
   */
  public boolean isHaveAward() {
    short index = getTaskNumberIndex(number);
    if(index < 0) return false;
    if(awards == null||awards[index]==null) {return false;}
    return true;
  }
  
  /**
   * Every accept condition must pass, and a known task with no accept entries is allowed. An
   * unknown number returns false.
   */
  public static boolean isAllowAccept(int number) {
    boolean value = false;
    readInitData();
    short index = getTaskNumberIndex(number);
    if(index < 0) return value;
    short[][] arr = getAcceptConditions_Arr2(number, 1);
    if(arr != null)
    for(byte j= 0; j<arr.length; j++) {
      int count = Item.getItemCount(arr[j][0]);
      if(count<arr[j][1]) return value;//1：物品数量；
    }
    arr = getAcceptConditions_Arr2(number, 2);
    if(arr != null)
    for(byte j= 0; j<arr.length; j++) {
      int count = GameData.getEquipCount(arr[j][0]);
      if(count<arr[j][1]) return value;//2：装备数量
    }
    // Type 3: each listed role must currently be a team member.
    short[] tmpArr = getAcceptConditions_Arr(number, 3);
    if(tmpArr != null)
    for(byte j= 0; j<tmpArr.length; j++) {//3：队员
      short roleID = tmpArr[j];
      MySprite role = SceneCanvas.self.game.getTeamMemberRole(roleID);
      if(role==null) return value;
    }
    short[] tmpArr2 = getAcceptConditions_Arr(number, 4);
    if(tmpArr2 != null)
    for(byte j= 0; j<tmpArr2.length; j++) {//4：任务完成
      // Type 4: each listed task must pass checkCompleteTask, so it is either in the finished list
      // or present and complete now.
      if(!checkCompleteTask(tmpArr2[j])) return value;
    }
    arr = getAcceptConditions_Arr2(number, 5);
    if(arr != null)
    for(byte j= 0; j<arr.length; j++){
      short numbel = (short)arr[j][0];
      boolean ishave = false;
      short level = 0;
      for(byte k= 0; GameData.roleDatas!=null&&k<GameData.roleDatas.length; k++){
        if(GameData.roleDatas[k].id == numbel) {
          ishave = true;
          level = (short)GameData.roleDatas[k].statusData[0];
          break;
        }
      }
      if(!ishave) return value;
      if(level<arr[j][1]) return value;//5：等级
    }
    // Type 6: each listed event must be in GameData.finishedEvent.
    tmpArr = getAcceptConditions_Arr(number, 6);
    if(tmpArr != null)
    for(byte j= 0; j<tmpArr.length; j++) {//6：事件
      if(!Tools.intArrContain(GameData.finishedEvent, tmpArr[j])) return value;
    }
    value = true;
    return value;
  }
  
  /**
   * Does nothing for unknown numbers or for tasks already in GameData.tasks, so repeated calls add
   * one copy at most.
   */
  public static void addTask(int number) {//增加任务
    short index = getTaskNumberIndex(number);
    if(index < 0) return;
    if(isHaveTask(GameData.tasks, (short)number)>=0)return;
    Task task = new Task(number);
    // Skips STATE_WAIT: a task added here starts as doing, which updataKillEnemyAmount requires
    // before it counts kills.
    task.state = STATE_DOING;
    // Main tasks go to the front of the list and all others to the end, so newer main tasks come
    // before older ones.
    if(task.type== TASK_MAIN){
      GameData.tasks = addToTaskArrPre(GameData.tasks, task);
    }else {
      GameData.tasks = addToTaskArr(GameData.tasks, task); 
    }
    // Lets the game refresh the task sign for this number after the list has changed.
    SceneCanvas.self.game.updataTaskSign(number);
  }
  
  /**
   * Marks the task complete only; it grants no award and leaves the task in the list.
   */
  public static void completeTask(int number) {//完成任务
    short index = getTaskNumberIndex(number);
    if(index < 0) return;
    short tIndex = isHaveTask(GameData.tasks, (short)number);
    if(tIndex>=0){
      GameData.tasks[tIndex].state = STATE_Complete;
      SceneCanvas.self.game.updataTaskSign(number);
    }
  }
  
  /**
   * Stays the only record of a task once finishedTask removes it; save and load persist it, and
   * adders skip numbers already present.
   */
  static short[] finishedTaskNums;//已经完成的任务编号
  /**
   * Does not call isComplete, so callers decide when a task is done. If the number is not in
   * GameData.tasks, nothing is awarded or recorded.
   */
  public static void finishedTask(int number) {//结束任务 
    short index = getTaskNumberIndex(number);
    if(index < 0) return;
    short tIndex = isHaveTask(GameData.tasks, (short)number);
    if(tIndex>=0){
      // The award is granted before the task is removed and recorded.
      GameData.tasks[tIndex].award();
      removeTask(number);
      if(!Tools.intArrContain(finishedTaskNums, number)) {
        finishedTaskNums = Tools.addToShortArr(finishedTaskNums, number);
      }
      if(types!=null&&types[index]!=null&&types[index].length>= 2) {
        short npcID = types[index][1];
        if(npcID>0) {
          MySprite npcSpirite = SceneCanvas.self.game.getSprite(npcID);
          // Clears the sign animation on the task's NPC, found by the id in column 1, when that
          // sprite exists in the scene.
          if(npcSpirite!=null)npcSpirite.taskSignAni = null;
        }
      }
    }
  }
  
  /**
   * Unlike finishedTask, the task stays in GameData.tasks with its state set to complete. Each
   * call grants the awards again, so callers must invoke it once per task.
   */
  public static void completeSuccess(int number) {//完成任务成功
    short index = getTaskNumberIndex(number);
    if(index < 0) return;
    short tIndex = isHaveTask(GameData.tasks, (short)number);
    if(tIndex>=0){
      GameData.tasks[tIndex].state = STATE_Complete;
      GameData.tasks[tIndex].award();
      if(!Tools.intArrContain(finishedTaskNums, number)) {
        finishedTaskNums = Tools.addToShortArr(finishedTaskNums, number);
      }
    }
  }
  
  /**
   * Removes the first entry with this number, if any.
   */
  private static void removeTask(int number) {//按任务编号移除任务
     short tIndex = isHaveTask(GameData.tasks, (short)number);
     if(tIndex>=0)
     GameData.tasks = removeOneFromTaskArr(GameData.tasks, tIndex);
   }
   
   /**
    * Returns the first position with a matching number. Every element must be non-null, because
    * each is dereferenced.
    */
   public static short isHaveTask(Task[] arr, int number) {//是否有该任务   //返回任务在数组中的位置 无此任务返回 -1 
     short value;
     for (short i= 0; arr!=null&&i< arr.length; i++) {
       if(arr[i].number == number) {
         return (short)i;
       }
     }
     value =-1;
     return value;
   }
   
   /**
    * Returns a new array one longer than the input; callers must store the result, as addTask
    * does.
    */
   public static Task[] addToTaskArr(Task[] taskArr, Task addTask){
     Task[] tmp;
     if(taskArr== null){
       tmp = new Task[]{addTask};
     }else{
       tmp = new Task[taskArr.length + 1];
       System.arraycopy(taskArr, 0, tmp, 0, taskArr.length);
       tmp[tmp.length - 1] = addTask;
     }
     return tmp;
   }
   
   /**
    * Same as addToTaskArr but puts the new task at position 0 and shifts the rest right by one.
    */
   public static Task[] addToTaskArrPre(Task[] taskArr, Task addTask){
     Task[] tmp;
     if(taskArr== null){
       tmp = new Task[]{addTask};
     }else{
       tmp = new Task[taskArr.length + 1];
       tmp[0] = addTask;
       System.arraycopy(taskArr, 0, tmp, 1, taskArr.length);
     }
     return tmp;
   }
   
   /**
    * Shifts the elements after index one place left inside the passed array, then copies all but
    * the last into a new array. For example, [A,B,C] at index 1 leaves the input as [A,C,C] and
    * returns [A,C]. A one-element array returns null whatever the index.
    */
   public static Task[] removeOneFromTaskArr(Task[] taskArr, short index){//移除Task数组中某一个元素
     Task[] tmp;
     if(taskArr == null || taskArr.length == 1){
       tmp = null;
     }else{
       for(short i = index; i < taskArr.length - 1; i++){
         taskArr[i] = taskArr[i + 1];
       }
       tmp = new Task[taskArr.length - 1];
       System.arraycopy(taskArr, 0, tmp, 0, taskArr.length - 1);
     }
     return tmp;
   }
   
   /**
    * For a non-loop task a recorded finish is enough; for a loop task, column 2 equal to 1, only a
    * current instance passing isComplete counts. So a finished loop task that is no longer in the
    * list reads as not complete.
    */
   public static boolean checkCompleteTask(int number){//检查任务是否已经完成--存储的任务与初始任务配置
     boolean value;
     short index = getTaskNumberIndex(number);
     if(index < 0) return false;
     // A type row with fewer than three values is treated as non-loop.
     if((types[index].length < 3||types[index][2]!= 1)){//是否循环 1：是；
       if(Tools.intArrContain(finishedTaskNums, number)) return true;
     }
     short taskIndex = isHaveTask(GameData.tasks, (short)number);
     if(taskIndex >= 0 && GameData.tasks[taskIndex].isComplete()){
       value = true;
     }else {
       value = false;
     }
     return value;
   }
   
   /**
    * Format: a byte with the task count, then for each task its short number, byte state, byte row
    * count, and per kill row a byte length and that many shorts. After the tasks come a short
    * count and the finished task numbers as shorts. load reads them in exactly this order.
    */
   public static void save(DataOutputStream dos) {//存储
     try {
       int length = (GameData.tasks != null ? GameData.tasks.length : 0);
       // writeByte keeps only the low 8 bits and load uses readByte, so the count comes back
       // intact only up to 127 tasks.
       dos.writeByte(length);
       if (length > 0) {
         for (short i = 0; i < length; i++) {
           if (GameData.tasks[i] != null) {
             dos.writeShort(GameData.tasks[i].number);
             dos.writeByte(GameData.tasks[i].state);
             byte Length = (byte) (GameData.tasks[i].curKilledEnemy != null ? GameData.tasks[i].curKilledEnemy.length : 0);
             dos.writeByte(Length);
             if (Length > 0)
               for (byte j = 0; j < Length; j++) {
                 byte tempLength = (byte) (GameData.tasks[i].curKilledEnemy[j] != null ? GameData.tasks[i].curKilledEnemy[j].length
                     : 0);
                 dos.writeByte(tempLength);
                 if (tempLength > 0)
                   for (byte k = 0; k < tempLength; k++) {
                     dos.writeShort(GameData.tasks[i].curKilledEnemy[j][k]);
                   }
               }
           }
         }
       }
       // The finished list uses a short count, so it is not held to the byte limit of the task
       // count.
       length = (finishedTaskNums != null ? finishedTaskNums.length : 0);
       dos.writeShort(length);
       if (length > 0)
         for (short i = 0; i < length; i++) {
           dos.writeShort(finishedTaskNums[i]);
         }
     } catch (Exception ex) {
       ex.printStackTrace();
     }
   }

   /**
    * Any exception is printed and swallowed, leaving whatever was read before it in place.
    */
   public static void load(DataInputStream dis) {//读档
      try {
        // A count of 0 leaves GameData.tasks as it was instead of clearing it; the same holds for
        // finishedTaskNums below.
        short length = dis.readByte();
        if (length > 0) {
          // Each task is rebuilt through the constructor, so its type, NPC id and a fresh id come
          // from the current table, not from the save.
          GameData.tasks = new Task[length];
          for (short i = 0; i < length; i++) {
            short number = dis.readShort();
            GameData.tasks[i] = new Task(number);
            GameData.tasks[i].state = dis.readByte();
            byte Length = dis.readByte();
            if (Length > 0) {
              GameData.tasks[i].curKilledEnemy = new short[Length][];
              for (byte j = 0; j < Length; j++) {
                byte tempLength = dis.readByte();
                GameData.tasks[i].curKilledEnemy[j] = new short[tempLength];
                if (tempLength > 0)
                  for (byte k = 0; k < tempLength; k++) {
                    GameData.tasks[i].curKilledEnemy[j][k] = dis.readShort();
                  }
              }
            }
          }
        }
        length = dis.readShort();
        if (length > 0) {
          finishedTaskNums = new short[length];
          for (short i = 0; i < length; i++) {
            finishedTaskNums[i] = dis.readShort();
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    
    /**
     * For every task in the doing state whose completion entries include a type 1 kill of this
     * monster, it adds one kill. An existing counter is raised only up to the required count, for
     * example it stops at 5 for {12,5}. A missing counter starts at {monster, 1}.
     */
    public static void updataKillEnemyAmount(short numbel) {
      short index;
      for(short i= 0; GameData.tasks!=null&&i<GameData.tasks.length; i++) {
        if(GameData.tasks[i].state!= STATE_DOING)continue;
        int[][] arr = Task.getCompleteConditions_Arr2(GameData.tasks[i].number, 1);//1：杀怪 -- 怪物编号[1]次数
        if(arr == null){continue;}
        for(byte j= 0; j<arr.length; j++) {
          short num = (short)arr[j][0];
          if(num!=numbel) {
            continue;
          }else {
            index = findNumber(GameData.tasks[i].curKilledEnemy, (byte)0 ,numbel);
            if(index>=0) {
              if(GameData.tasks[i].curKilledEnemy[index][1]<arr[j][1]) {
                GameData.tasks[i].curKilledEnemy[index][1]++;
              }
            }else {
              GameData.tasks[i].curKilledEnemy = Tools.addToShortArr2(GameData.tasks[i].curKilledEnemy, new short[]{
                numbel,(short)1});
              
            }
            // Only the first kill entry for this monster counts in each task, even when the table
            // lists it more than once.
            break;
          }
        }
      }
    }
    
    /**
     * Returns the index of the first row whose value in the given column equals number. Null rows
     * and rows too short for the column are skipped, and no match gives -1.
     */
    public static short findNumber(short[][] shortArr ,byte whichDimensions ,short number) {
      short value = -1;
      if(shortArr == null) return -1;
      if(whichDimensions<0) return -1; 
      for(short i= 0; i<shortArr.length; i++) {
        if(shortArr[i] == null) continue; 
        if(whichDimensions >= shortArr[i].length ) continue;
        if(shortArr[i][whichDimensions] == number) {
          return i;
        }
      }
      return value;
    }
//--------------------------------
  public static String roleUpDate(RoleData role, String roleName, byte lvVary) {//角色升级属性加成：HP, MP, AT, DF, SP, DG, CR
    StringBuffer bf = new StringBuffer();
    if(lvVary>0) {
      bf.append("<0x9cfcff-0x01058d>"+roleName+"</><0xffffff-0x000000>升到"+role.statusData[0]+"级</>|");
      if(role.lvUpAddData!=null) {
        for(byte i = 0; i<role.lvUpAddData.length; i++) {
          if(role.lvUpAddData[i]>0) {
            int value = lvVary*role.lvUpAddData[i];
            if(i== 0) role.statusData[13] += value;//HP, MP, AT, DF, SP, DG, CR
            else if(i== 1) role.statusData[14] += value;
            else if(i== 2) role.statusData[11] += value;
            else if(i== 3) role.statusData[12] += value;
            else if(i== 4) role.statusData[15] += value;
            else if(i== 5) role.statusData[16] += value;
            else if(i== 6) role.statusData[32] += value;
            bf.append(MySprite.PR_NAME[i]+"<0xfe0000>+"+value+"</>，");
          }
        }
      }
      if(bf.length()>0) {
        if(bf.toString().charAt(bf.toString().length()-1)=='，') {
          bf.deleteCharAt(bf.toString().length()-1);
          bf.append("|");
        }
      }
    }
    return bf.toString();
  }
  
  /**
   * Returns null for non-battle roles. When type is 0 and a ColorfulText is given, the lines go
   * into that text and the returned string stays empty; otherwise the text is built and returned.
   * With at least one level gained, statusData[3] and [5] are then set to the new HP and MP
   * maximum totals.
   */
  public static String roleUpDate3(MySprite role, byte lvVary, ColorfulText ct, int type) {//角色升级属性加成：HP, MP, AT, DF, SP, DG, CR
    if(!role.battleRole) return null;
    StringBuffer bf = new StringBuffer();
    if(lvVary>0) {
      if(type==0 &&ct != null){
        ct.addText("<0xffffff-0x000000>升到"+role.statusData[0]+"级</>",null,0x373737);
      }else{
        bf.append("<0x9cfcff-0x01058d>"+role.name+"</><0xffffff-0x000000>升到"+role.statusData[0]+"级</>|");
      }
      if(role.lvUpAddData!=null) {
        for(byte i = 0; i<role.lvUpAddData.length; i++) {
          if(role.lvUpAddData[i]>0) {
            int value = lvVary*role.lvUpAddData[i];
            if(i== 0) {
              role.getShowTotalHPMax(role);
              role.statusData[13] += value;
              role.getShowTotalHPMax(role);
            }
            else if(i== 1) {
              role.getShowTotalMPMax(role);
              role.statusData[14] += value;
              role.getShowTotalMPMax(role);
            }else if(i== 2) {
              role.getShowTotalAtk(role);
              role.statusData[11] += value;
              role.getShowTotalAtk(role);
            }else if(i== 3) {
              role.getShowTotalDef(role);
              role.statusData[12] += value;
              role.getShowTotalDef(role);
            }else if(i== 4) {
              role.getShowTotalSpeed(role);
              role.statusData[15] += value;
              role.getShowTotalSpeed(role);
            }else if(i== 5) {
              role.getShowTotalDodge(role);
              role.statusData[16] += value;
              role.getShowTotalDodge(role);
            }else if(i== 6) {
              role.getShowTotalCrit(role);
              role.statusData[32] += value;
              role.getShowTotalCrit(role);
            }
             if(type==0 &&ct != null){
               String str = "<0xffffff-0x000000>"+MySprite.PR_NAME[i]+"</><0xfff601-0xee4905>+"+value+"</>";
               ct.addText(str,null,0x373737);
             }else{
               bf.append("<0xffffff-0x000000>"+MySprite.PR_NAME[i]+"</><0xfff601-0xee4905>+"+value+"</>，");
             }
          }
        }
        if(bf.length()>0) {
          if(bf.toString().charAt(bf.toString().length()-1)=='，') {
            bf.deleteCharAt(bf.toString().length()-1);
            bf.append("|");
          }
        }
      }
      role.statusData[3] = role.getShowTotalHPMax(role);
      role.statusData[5] = role.getShowTotalMPMax(role);
    }
    return bf.toString();
  }
  
  /**
   * Applies the same per-level gains as roleUpDate3, but builds plain text with no markup or
   * closing "|". It also sets statusData[3] and [5] to the new maximum totals.
   */
  public static String roleUpDate2(MySprite role, byte lvVary) {//角色升级属性加成：HP, MP, AT, DF, SP, DG, CR
    if(!role.battleRole) return null;
    StringBuffer bf = new StringBuffer();
    if(lvVary>0) {
      if(role.lvUpAddData!=null) {
        for(byte i = 0; i<role.lvUpAddData.length; i++) {
          if(role.lvUpAddData[i]>0) {
            int value = lvVary*role.lvUpAddData[i];
            if(i== 0) role.statusData[13] += value;//HP, MP, AT, DF, SP, DG, CR
            else if(i== 1) role.statusData[14] += value;
            else if(i== 2) role.statusData[11] += value;
            else if(i== 3) role.statusData[12] += value;
            else if(i== 4) role.statusData[15] += value;
            else if(i== 5) role.statusData[16] += value;
            else if(i== 6) role.statusData[32] += value;
            bf.append(MySprite.PR_NAME[i]+"+"+value+"，");
          }
        }
        if(bf.length()>0) {
          if(bf.toString().charAt(bf.toString().length()-1)=='，') {
            bf.deleteCharAt(bf.toString().length()-1);
          }
        }
      }
      role.statusData[3] = role.getShowTotalHPMax(role);
      role.statusData[5] = role.getShowTotalMPMax(role);
    }
    return bf.toString();
  }
   
 /**
  * @param name:名称
  * @param curValue:当前值
  */
  public static void addValueChange(ColorfulText ct, String name, int curValue, int nextValue, Image numsImg, 
    int numsImgW, int numsImgH) {
    // Adds one row with the name and the current value in number images. When nextValue is
    // non-zero, it also adds a block a quarter of the arrow image's width and the next value;
    // passing 0 shows the current value alone.
    if(ct==null||numsImg==null) return;
    if(arrow05==null)arrow05 = Pool.getImageFromPool("/sys/ui14.png", 0);
    ct.addElementOfOutColorStr(name, 0xffffff, 0);
    ct.addElementOfSpace(2);
    //当前值
    addNumsImgToColorfulText(ct, numsImg, numsImgW, numsImgH, 
      curValue, 35);
    if(nextValue != 0) {
      //箭头
      if(arrow05 != null) {
        ct.addElementOfImageBlock(arrow05, arrow05.getWidth()/4,
          arrow05.getHeight(), 3);
      }
      ct.addElementOfSpace(8);
      //下一级数值
      addNumsImgToColorfulText(ct, numsImg, numsImgW, numsImgH, 
        nextValue, 35);
    }
    ct.addOneRow((byte)0);
  }
  
 /**
  * @param font :字符布局
  */
  public static void addWordsImgToColorfulText(ColorfulText ct, Image fontLibImg, int fontLibW, int fontLibH, 
    short[] font, int anchor) {
    // With Config.cutImg above 0, the glyphs are cut into separate images first; otherwise the row
    // refers to regions of the one font sheet.
    if(ct==null||fontLibImg==null||font==null) return;
    if(Config.cutImg>0) {
      Image[] subImgArr = MyTools.getImageOfClip(fontLibImg, fontLibW, fontLibH, font);
      ct.addElementOfImageArr(subImgArr, anchor);
    }else {
      ct.addElementOfImageBlock_Arr(fontLibImg, fontLibW, fontLibH, font, anchor);
    }
  }
  
 /**
  * @param number :数字
  */
  public static void addNumsImgToColorfulText(ColorfulText ct, Image numsImg, int numsImgW, int numsImgH, 
    int number, int anchor) {
    // Same choice as addWordsImgToColorfulText, using the digit clips that MyTools derives from
    // the number.
    if(ct==null||numsImg==null) return;
    if(Config.cutImg>0) {
      Image[] subImgArr = MyTools.getNumImgArr(number, numsImg, numsImgW, numsImgH);
      ct.addElementOfImageArr(subImgArr, anchor);
    }else {
      short[] font = MyTools.getNumberClipArr(number);
      ct.addElementOfImageBlock_Arr(numsImg, numsImgW, numsImgH, font, anchor);
    }
  }
//--------------------------------
  public static void clearData() {
    // Besides the table, this drops the finished list and both cached images; the next
    // getTaskNumberIndex or readInitData call reloads the table.
    finishedTaskNums = null;
    numbers = null;
    notes = null;
    names = null;
    types = null;
    awards = null;
    acceptConditions = null;
    completeConditions = null;
    taskImg= null;
    arrow05=null;
  }
//--------------------------------
  public void getInfo(ColorfulText ct) {//获取信息
    // The completion state shown comes from isComplete, checked live when the text is built.
    // Awards are then listed: equipment, items, experience, money, skills, reputation, attribute
    // and the three battle bonuses.
    if(ct== null) return;
    ct.addText("<0xffe25c-0xee7217>说明：</>","|",0xfffeff);
    ct.addText("<0xffffff-0x000000>"+getNote()+"</>","|",0xfffeff);
    String stateStr;
    if(isComplete()) {
      stateStr = "状态：已完成";
    }else {
      stateStr = "状态：未完成";
    }
    ct.addText("<0xffe25c-0xee7217>"+stateStr+"</>",null,0xfffeff);
    
    short index;
    int invalue;
    if(isHaveAward()) {
      ct.addText("<0xffe25c-0xee7217>奖励：</>",null,0xfffeff);
      //装备
      short[][] equips = getAwards_awardArr2(number, 4);
      if(equips != null)
      for(byte i= 0; i<equips.length; i++) {
        index = Equip.getEqNumberIndex(equips[i][0]);
        if(index<0) continue;
        ct.addElementOfStr(Equip.eqNameArr[index]+" x "+equips[i][1], 0xfffeff);
        ct.addOneRow((byte)0);
      }
      //道具
      short[][] items = getAwards_awardArr2(number, 3);
      if(items != null)
      for(byte i= 0; i<items.length; i++) {
        index = Item.getItemNumberIndex(items[i][0]);
        if(index<0) continue;
        ct.addElementOfOutColorStr(Item.itemLib[index]+" x "+items[i][1], 0xffffff,0);
        ct.addOneRow((byte)0);
      }
      //经验
      short[] arr = getAwards_awardArr(number, 1);
      if(arr != null&&arr[0]>0) {//0：经验；1以后：经验对应角色编号；
        ct.addText("<0xffffff-0x000000>经验："+arr[0]+"</>",null,0xfffeff);
      }
      //银两
      invalue = getAwards_addValue(number, 2);
      if(invalue>0) {
        ct.addText("<0xffffff-0x000000>银两："+invalue+"</>",null,0xfffeff);
      }
      //技能
      short[][] mts = getAwards_awardArr2(number, 5);
      if(mts != null)
      for(byte i= 0; i<mts.length; i++) {
        short roleID = mts[i][0];
        // Unlike award, the skill line here needs only a known role name, not a current team
        // member.
        short roleIndex = GameData.getRoleNumberIndex(roleID);
        if(roleIndex < 0) continue;
        byte skillNumber = (byte)mts[i][1];
        ct.addText("<0xffffff-0x000000>"+GameData.roleNames[roleIndex]+"学到技能："+Skill.getName(skillNumber)+"</>",null,0xfffeff);
      }
      //声望
      invalue = getAwards_addValue(number, 7);
      if(invalue>0) {
        ct.addText("<0xffffff-0x000000>声望："+invalue+"</>",null,0xfffeff);
      }
      //属性
      arr = getAwards_awardArr(number, 8);
      if(arr != null&&arr.length>=2&&arr[1]>0) {//0：属性编号；1：属性增加数值；
        ct.addText("<0xffffff-0x000000>"+MySprite.PR_NAME[arr[0]]+"："+arr[1]+"</>",null,0xfffeff);
      }
      //13：战斗胜利获得经验
      invalue = getAwards_addValue(number, 13);
      if(invalue>0) {
        ct.addText("<0xffffff-0x000000>战斗胜利获得经验+"+invalue+"%</>",null,0xfffeff);
      }
      //14：战斗胜利回复生命法力
      invalue = getAwards_addValue(number, 14);
      if(invalue>0) {
        ct.addText("<0xffffff-0x000000>战斗胜利回复生命法力+"+invalue+"</>",null,0xfffeff);
      }
      //15：战斗胜利获得金钱
      invalue = getAwards_addValue(number, 15);
      if(invalue>0) {
        ct.addText("<0xffffff-0x000000>战斗胜利获得银两+"+invalue+"%</>",null,0xfffeff);
      }
    }
  }
  
  /**
   * Adds every task whose type is 3 or above, such as titles, training and achievements, in the
   * doing state; tasks already listed are skipped by addTask.
   */
  public static void initSuccessTask() {//加入所有尊号、修行、成就类任务
    readInitData();
    for(short i= 0; numbers!=null&&i<numbers.length; i++) {
      if(types[i][0] >= 3) addTask(numbers[i]);
    }
  }
  
  /**
   * Considers only finished tasks of types 3, 4 and 5.
   */
  public static int addValueOfSuccess(int awardType) {//已完成的尊号、修行、成就任务的奖励累加值
    int value = 0;
    if(finishedTaskNums == null) return value;
    byte[] successTypes = {3, 4, 5};
    for(int i= 0; i<finishedTaskNums.length; i++) {
      short index = getTaskNumberIndex(finishedTaskNums[i]);
      if(index<0||types==null||types[index]==null) continue;
      byte successType = (byte)types[index][0];
      if(!Tools.intArrContain(successTypes, successType)) continue;
      // Award types above 6 are summed directly. Otherwise awardType is read as an attribute
      // number and matching attribute awards are summed: two finished tasks granting {2,5} and
      // {2,3} give 8 for awardType 2.
      if(awardType>6) {
        value += getAwards_addValue(finishedTaskNums[i], awardType);
      }else {
        short[] arr = getAwards_awardArr(finishedTaskNums[i], 8);//属性：0：属性编号；1：属性增加数值
        if(arr != null&&arr[0]==awardType&&arr.length>=2&&arr[1]>0) {
          value += arr[1];
        }
      }
    }
    return value;
  }
  
  /**
   * Counts table rows whose type is main or common.
   */
  private static int getTaskCount() {//主线和普通任务总数
    readInitData();
    int count = 0;
    if(numbers == null) return count;
    for(int i= 0; i<numbers.length; i++) {
      short index = getTaskNumberIndex(numbers[i]);
      if(index>=0&&(types[index][0]==TASK_MAIN||types[index][0]==TASK_COMMAN)) count++;
    }
    return count;
  }
  
  /**
   * Counts finished tasks whose type is main or common; used with getTaskCount for completion type
   * 9.
   */
  private static int getCompleteTaskCount() {//已完成的主线和普通任务数
    readInitData();
    int count = 0;
    if(finishedTaskNums == null) return count;
    for(int i= 0; i<finishedTaskNums.length; i++) {
      short index = getTaskNumberIndex(finishedTaskNums[i]);
      if(index>=0&&(types[index][0]==TASK_MAIN||types[index][0]==TASK_COMMAN)) count++;
    }
    return count;
  }
  
  /**
   * Returns an empty string for numbers not in the table; getNote below does the same.
   */
  public String getName() {
    short index = getTaskNumberIndex(number);
    return (index >= 0 ? names[index] : "");
  }

  public String getNote() {
    short index = getTaskNumberIndex(number);
    return (index >= 0 ? notes[index] : "");
  }
  
  /**
   * Same behaviour as addToTaskArr: the new task goes last in a new array.
   */
  public static Task[] addToTaskArr1(Task[] arr, Task add){
    Task[] tmp;
    if(arr== null){
      tmp = new Task[]{add};
    }else{
      tmp = new Task[arr.length + 1];
      System.arraycopy(arr, 0, tmp, 0, arr.length);
      tmp[tmp.length - 1] = add;
    }
    return tmp;
  }
  
}
