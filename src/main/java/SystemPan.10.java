import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan implements CommandListener{
	static int width = 320;
	static int height = 240;
	
	static MySprite[] roles;
	static byte taskTypeIndex;
	static byte viewTag;
	
	ScrollPan[] bagEquipPans;
	ScrollPan goodsEquipPans;
	byte equipIndex;
	boolean visible = false;
	
	int newHPMax, newMPMax, newDodge, newSpeed;

	private Image eq_RoleArrBg, eq_UpDownAarrows, eq_RoleArrValue;
	private int eq_RoleArrValueW, eq_RoleArrValueH;
	
	/**
	 * Draws seven stat rows, each with its current total and an arrow with the gained or lost
	 * amount for the selected equipment. Returns rows*9 (63) as the block height whatever gap was
	 * used, and returns 0 without drawing if the label image is not loaded.
	 */
	private short drawAbilityChange(Graphics g, MySprite role, int baseX, int baseY){
		if(eq_RoleArrValue == null)return 0;
		
		final byte rows = 7;
		short odHp=0, odMp=0, odAtk=0, odDef=0, odDodge=0, odCrit=0, odSpeed=0;
		short nwHp=0, nwMp=0, nwAtk=0, nwDef=0, nwDodge=0, nwCrit=0, nwSpeed=0;
		short[] offValueArr = new short[rows];
		// View 4 compares the bag selection against the slot at equipIndex. View 10 compares the
		// goods selection against the slot given by its equip position minus one. Any other view
		// leaves every delta at zero, so no arrows are drawn.
		if(viewTag == 4){ 
			Equip eq = null;
			if(role.equip[equipIndex] != null){
				odHp+=role.equip[equipIndex].getEqAddHp(role);
				odMp+=role.equip[equipIndex].getEqAddMp(role);
				odAtk+=role.equip[equipIndex].getEqAddAtk(role);
				odDef+=role.equip[equipIndex].getEqAddDef(role);
				odDodge+=role.equip[equipIndex].getEqAddDodge(role);
				odCrit+=role.equip[equipIndex].getEqAddCrit(role);
				odSpeed+=role.equip[equipIndex].getEqAddSpeed(role);
			}
			if((eq = bagEquipPans[equipIndex].getSelectedItemEquip()) != null){
				nwHp=(short)eq.getEqAddHp(role);
				nwMp=(short)eq.getEqAddMp(role);
				nwAtk=(short)eq.getEqAddAtk(role);
				nwDef=(short)eq.getEqAddDef(role);
				nwDodge=(short)eq.getEqAddDodge(role);
				nwCrit=(short)eq.getEqAddCrit(role);

				nwSpeed=(short)eq.getEqAddSpeed(role);
			}
		} else if(viewTag == 10){
			if(goodsEquipPans != null){
				Equip eq = null;
				if((eq = goodsEquipPans.getSelectedItemEquip()) != null){
					// A position of 0 gives -1 here, so nothing counts as worn and the full stats
					// of the new piece show as gain.
					byte type2 = (byte)(eq.getEqPos() - 1);
					if(type2 >= 0 && role.equip[type2] != null){
						odHp+=role.equip[type2].getEqAddHp(role);
						odMp+=role.equip[type2].getEqAddMp(role);
						odAtk+=role.equip[type2].getEqAddAtk(role);
						odDef+=role.equip[type2].getEqAddDef(role);
						odDodge+=role.equip[type2].getEqAddDodge(role);
						odCrit+=role.equip[type2].getEqAddCrit(role);
						odSpeed+=role.equip[type2].getEqAddSpeed(role);
					}
					nwHp=(short)eq.getEqAddHp(role);
					nwMp=(short)eq.getEqAddMp(role);
					nwAtk=(short)eq.getEqAddAtk(role);
					nwDef=(short)eq.getEqAddDef(role);
					nwDodge=(short)eq.getEqAddDodge(role);
					nwCrit=(short)eq.getEqAddCrit(role);
                    nwSpeed = (short)eq.getEqAddSpeed(role);
				}
			}
		}
		// Each delta is the stat of the candidate equipment minus the stat of what is worn in that
		// slot now. For example, 12 HP on the new piece against 20 HP worn gives -8, which draws
		// the down arrow with 8.
		offValueArr[0]=(short)(nwHp-odHp);
		offValueArr[1]=(short)(nwMp-odMp);
		offValueArr[2]=(short)(nwAtk-odAtk);
		offValueArr[3]=(short)(nwDef-odDef);

		offValueArr[5]=(short)(nwDodge-odDodge);
		offValueArr[6]=(short)(nwCrit-odCrit);
		// Slot 4 holds the speed delta and slot 5 the dodge delta, because the loop below shows
		// speed at row 4 and dodge at row 5; the swapped label index j keeps each row's label in
		// step.
		offValueArr[4]=(short)(nwSpeed-odSpeed);
		
		int h = 9;
		final int h_item = rows*h;
		int y_item = 0;
		int x_item = 0;
		Image NUM_IMAGE = MyTools.num1;
		byte nw = MyTools.num1W;
		byte nh = MyTools.num1H;
		// At 320x240 the block moves 8 pixels left and the row gap drops to 2. At other sizes it
		// uses a gap of 9 and also draws a background strip behind each row.
		if(width != 320 || height != 240)
		{
			x_item = baseX;
			y_item = baseY;
		}
		else
		{
			x_item = baseX-8;
			y_item = baseY;
			h = 2;
		}
		for(byte i=0; i<rows; i++){
			// rows 4 and 6 show each other's label
			byte j = i;
			if(i == 4){
				j = 6;
			} else if(i == 6){
				j = 4;
			}
			if(width != 320){
				g.drawImage(eq_RoleArrBg, x_item, y_item+(eq_RoleArrBg.getHeight()+h)*i, Graphics.TOP|Graphics.LEFT);
			}
			Tools.drawClipImg(g, eq_RoleArrValue, eq_RoleArrValueW, eq_RoleArrValueH, j, 
					x_item+12, y_item-5+(eq_RoleArrBg.getHeight()+h)*i, Graphics.TOP|Graphics.LEFT);
			int num = 0;
			if(i == 0){
				num = role.getShowTotalHPMax(role);
			} else if(i == 1){
				num = role.getShowTotalMPMax(role);
			} else if(i == 2){
				num = role.getShowTotalAtk(role);
			} else if(i == 3){
				num = role.getShowTotalDef(role);
			} else if(i == 5){
				num = role.getShowTotalDodge(role);
			} else if(i == 6){
				num = role.getShowTotalCrit(role);
			} else if(i == 4){
				num = role.getShowTotalSpeed(role);
			}
			Tools.drawNumberImage(g, num, x_item+eq_RoleArrValueW+17, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH, NUM_IMAGE, nw, nh, Graphics.BOTTOM|Graphics.LEFT);
			// Number sets 3 and 5 are loaded before the arrow amounts below use num3 for gains and
			// num5 for losses.
			MyTools.loadNumberImg((byte) 3);
			MyTools.loadNumberImg((byte) 5);
			if(offValueArr[i] != 0){
				if(offValueArr[i] > 0){
					if(width == 320 && height == 240){
						Tools.drawClipImg(g, eq_UpDownAarrows, eq_UpDownAarrows.getWidth()/2, eq_UpDownAarrows.getHeight(),0, x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH, Graphics.BOTTOM|Graphics.LEFT);
						Tools.drawNumberImage(g, offValueArr[i], x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw+eq_UpDownAarrows.getWidth()/2, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH, MyTools.num3, MyTools.num3W, MyTools.num3H, Graphics.BOTTOM|Graphics.LEFT);
					} else {
						Tools.drawClipImg(g, eq_UpDownAarrows, eq_UpDownAarrows.getWidth()/2, eq_UpDownAarrows.getHeight(),0, x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH - nh/2, Graphics.BOTTOM|Graphics.LEFT);
						Tools.drawNumberImage(g, offValueArr[i], x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw+eq_UpDownAarrows.getWidth()/2 - 2 - eq_UpDownAarrows.getWidth()/2, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH - eq_UpDownAarrows.getHeight() + 2, MyTools.num3, MyTools.num3W, MyTools.num3H, Graphics.RIGHT|Graphics.BOTTOM);
					}
				} else {
					if(width == 320 && height == 240){
						Tools.drawClipImg(g, eq_UpDownAarrows, eq_UpDownAarrows.getWidth()/2, eq_UpDownAarrows.getHeight(),1, x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH - nh, Graphics.TOP|Graphics.LEFT);
						// Losses are stored negative, so the amount is negated to draw it as a
						// positive count next to the down arrow.
						Tools.drawNumberImage(g, -offValueArr[i], x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw+eq_UpDownAarrows.getWidth()/2, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH - nh, MyTools.num5, MyTools.num5W, MyTools.num5H, Graphics.TOP|Graphics.LEFT);
					} else {
						Tools.drawClipImg(g, eq_UpDownAarrows, eq_UpDownAarrows.getWidth()/2, eq_UpDownAarrows.getHeight(),1, x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH - nh/2, Graphics.BOTTOM|Graphics.LEFT);
						Tools.drawNumberImage(g, -offValueArr[i], x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw+eq_UpDownAarrows.getWidth()/2 - 2 - eq_UpDownAarrows.getWidth()/2, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH -eq_UpDownAarrows.getHeight() + 2, MyTools.num5, MyTools.num5W, MyTools.num5H, Graphics.RIGHT|Graphics.BOTTOM);
					}
				}
			}
		}
		return (short)h_item;
	}
    byte[] targetRoleIndex;
    
    /**
     * Returns null rather than an empty array when no target index is set.
     */
    public MySprite[] getTargetOfItem(){
    	MySprite[] role = null;
        Vector vc = new Vector();
        for(int i=0;targetRoleIndex!=null && i<targetRoleIndex.length;i++){
            vc.addElement(roles[targetRoleIndex[i]]);
        }
        if (vc.size() > 0) {
            role = new MySprite[vc.size()];
            vc.copyInto(role);
        }
        return role;
    }
	
    private Image img_taskicon, img_successicon;
    
	ScrollPan taskPan;
    Task[] curShowTasks;//当前分类可展示的任务列表

    /**
     * Rebuilds the task list for one tab from scratch, using only tasks in state 1 or 2. Tab 0
     * shows type taskTypeIndex+1 out of types 1 to 2, and tab 1 shows type taskTypeIndex+3 out of
     * types 3 to 5. If nothing matches, taskPan stays null.
     */
    public void initTaskPan(int showType){
    	taskPan = null;
    	curShowTasks = null;
    	for(short i=0;GameData.tasks!=null && i<GameData.tasks.length;i++){
    		if(GameData.tasks[i].state != 1 && GameData.tasks[i].state != 2){
    			continue;
    		}
    		byte[] arrType = {1, 2};
    		if(showType == 1){
    			arrType = new byte[]{3, 4, 5};
    		}
    		if(!Tools.intArrContain(arrType, GameData.tasks[i].type)){
    			continue;
    		}
    		boolean isAdd = false;
    		if(showType == 0 && GameData.tasks[i].type == taskTypeIndex+1){
    			isAdd = true;
    		} else if(showType == 1 && GameData.tasks[i].type == taskTypeIndex+3){
    			isAdd = true;
    		}
    		if(isAdd){
        		curShowTasks = Task.addToTaskArr(curShowTasks, GameData.tasks[i]);
    		}
    	}
    	if(curShowTasks != null){
        	if(taskPan == null){
    			taskPan = new ScrollPan();
    			taskPan.type = 0;
    		} else {
    			taskPan.clearItem();
    		}
        	Task[] t1 = null, t2 = null;
        	if(showType == 1){
        		// completed tasks first, then the unfinished ones
        		for(short i=0; i < curShowTasks.length; i++){
            		if(curShowTasks[i].isComplete()){
            			t1 = Task.addToTaskArr1(t1, curShowTasks[i]);
            		} else {
            			t2 = Task.addToTaskArr1(t2, curShowTasks[i]);
            		}
            	}
        		for(byte i=0; t2 != null && i < t2.length; i++){
        			t1 = Task.addToTaskArr1(t1, t2[i]);
        		}
            	curShowTasks = t1;
        	}
    		// Tab 0 draws the task icon with strip 1 of 3 in red when complete and strip 2
    		// otherwise. Tab 1 shows the success icon only on completed tasks.
    		for(short i=0;i<curShowTasks.length;i++){
    			Image icon = null;
    			byte clipw = 0, cliph = 0;
    			byte clipIndex = 0;
    			int color = 0x000000;
    			if(showType == 0){
	    			icon = img_taskicon;
	    			clipw = (byte) img_taskicon.getWidth();
	    			cliph = (byte) (img_taskicon.getHeight()/3);
	    			clipIndex = 2;
	    			if(curShowTasks[i].isComplete()){
	    				clipIndex = 1;
	    				color = 0xFF0000;
	    			}
    			} else {
    				if(curShowTasks[i].isComplete()){
    					icon = img_successicon;
    					clipw = (byte) img_successicon.getWidth();
    	    			cliph = (byte) img_successicon.getHeight();
        				clipIndex = 0;
        				color = 0xFF0000;
        			}
    			}
    			taskPan.addItem(curShowTasks[i].getName(), icon, clipw, cliph, clipIndex, curShowTasks[i].number, 0, color);
    		}
    		if(taskPan.getSize() > 0){
    			taskPan.selectedIndex = 0;
    		}
        }
    }
    
	static boolean isNumberChanging;//人物面板正在改变
	static int[] tempAddNumber;
	static int[] addNumber;
	static int[] baseNumber;
    static Animate[] levelup01;
	static short[] arrow3OffY;
	static Image arrow03;
	static boolean[] isNumChangingOver;//跟人物属性改变有关
	

	/**
	 * Counts the shown value up from base toward base+add over frames, raising a rising arrow and
	 * playing the level-up animation. Slot idx is marked done only when both the count and the
	 * animation have finished.
	 */
	public static void drawNumberChanging(Graphics g, Image NUM_IN, int nw, int nh, int x, int y, int idx, boolean isBattle){
		if(NUM_IN == null || baseNumber == null || addNumber == null || tempAddNumber == null
				|| isNumChangingOver == null){
			return;
		}
		int allNumW = MyTools.getNumberLength(baseNumber[idx]+addNumber[idx])*nw;
		boolean isAddOver = true;
		if(tempAddNumber[idx] < addNumber[idx]){
			if(SceneCanvas.self.threadStep % 1 == 0){
				// Gains up to 1000 step by 10 per frame (times the battle factor), and larger
				// gains step by add/40, so they take about 40 frames. For example, 2000 steps by
				// 50. The step is capped so the count never passes add.
				if(addNumber[idx] <= 1000){
					tempAddNumber[idx] += (isBattle ? SmsPan.dbExp[2] : 1) * 10;
				} else {
					tempAddNumber[idx] += (addNumber[idx]/40) * (isBattle ? SmsPan.dbExp[2] : 1);		
				}
				if(tempAddNumber[idx] > addNumber[idx]){
					tempAddNumber[idx] = addNumber[idx];
				}
			}
			if(arrow03 != null && arrow3OffY != null){
				int offx = allNumW + 5;
				// Slots 8 and 9 put the arrow at x itself instead of after the number.
				if(idx == 8 || idx == 9){
					offx = 0;
				}
				// The arrow rises 0 to 15 pixels as the count goes from 0 to the full gain. add is
				// at least 1 here, because the count is below it.
				arrow3OffY[idx] = (short)(tempAddNumber[idx]*15/addNumber[idx]);
				g.drawImage(arrow03, x+offx, nh*1/2+y-arrow3OffY[idx], Graphics.TOP|Graphics.LEFT);
			}
			isAddOver = false;
		}
		Tools.drawNumberImage(g, baseNumber[idx]+tempAddNumber[idx], x,y, NUM_IN, nw,nh, Graphics.TOP|Graphics.LEFT);
		boolean avPlayOver = true;
		if(levelup01 != null && levelup01[idx] != null && levelup01[idx].visible){//等级升级特效
			levelup01[idx].setPosition(x+allNumW/2, y+nh*1/2);
			levelup01[idx].paint(g);
			if(levelup01[idx].getFrame() == levelup01[idx].getFrameLength(levelup01[idx].getActID())-1){//处理动画播放完之后不显示
				levelup01[idx].visible = false;
			}
			if(SceneCanvas.self.threadStep % 4 == 0){
				levelup01[idx].nextFrame(false);//处理动画播放，只播放一次
			}
			avPlayOver = false;
		}
		if(isAddOver && avPlayOver){
			isNumChangingOver[idx] = true;//人物属性增加动画播放结束
		}
	}
	
	/**
	 * Leaves levelup01 and arrow03 in place; only the per-change counters are dropped, so
	 * drawNumberChanging returns early until they are set again.
	 */
	public static void clearNumberChangingData(){
		isNumberChanging = false;
		tempAddNumber = null;
		addNumber = null;
		baseNumber = null;
		arrow3OffY = null;
		isNumChangingOver = null;
	}
}
