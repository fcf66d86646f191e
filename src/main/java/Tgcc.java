/*
 * Models one combo of skills for a sprite: an ordered list of skill numbers, a stored skill count
 * and a deployed flag. getTgccSkills resolves the numbers against the sprite's learned skills and
 * reorders them. The MP, damage, range and attack-count methods all build on that list. save and
 * load write and read the fields in the same order, and addTgcc appends a blank combo to a sprite
 * before calling GameData.updateRoleData.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Tgcc{
	/**
	 * Defaults to empty, so save can write it even for a combo that was never named.
	 */
	String name = "";
	int id;
	byte[] skillNumArr; //连技所组成的技能按释放顺序编号
	byte skillCount; //连技的技能数量。由于有可能连技出现此数与技能数不符，所以用此字段保存
	boolean isSeted; //是否部署连技
	public Tgcc(){
		id = Equip.getMaxId();
	}
	public Tgcc(int skillCount){
		id = Equip.getMaxId();
		this.skillCount = (byte)skillCount;
	}
	public Tgcc(byte[] skillNumArr){
		id = Equip.getMaxId();
		this.skillNumArr = skillNumArr;		
		if(this.skillNumArr != null) {
			// skillCount follows the array length only when an array is given; with null it stays
			// 0.
			this.skillCount = (byte)this.skillNumArr.length;
		}
	}
	/**
	 * 判断连技中的技能是否全都存在（已部署时直接返回true）
	 * @return
	 */
	public boolean isSetSkillOk(){
		boolean boo = true;
		// A deployed combo is always OK. Otherwise the combo needs a non-null array whose entries
		// are all above 0; an empty array passes because the loop never runs.
		if(!isSeted){
			if(skillNumArr != null){
				for(byte i = 0; i < skillNumArr.length; i ++){
					if(skillNumArr[i] <= 0){
						boo = false;
						break;
					}
				}
			}else{
				boo = false;
			}
		}
		return boo;
	}
	public boolean isNoSetSkillOk(){
		// True only when the combo is not deployed, the array is non-null and at least one entry
		// is 0 or less. A null array gives false here and also in isSetSkillOk.
		boolean boo = false;
		if(!isSeted){
			if(skillNumArr != null){
				for(byte i = 0; i < skillNumArr.length; i ++){
					if(skillNumArr[i] <= 0){
						boo = true;
						break;
					}
				}
			}else{
				boo = false;
			}
		}else{
			boo = false;
		}
		return boo;
	}
	
	
	/**
	 * 获取连技中攻击技能的数量
	 * @param sp
	 * @return
	 */
	public byte getATK_SkillAmount(MySprite sp){
		byte amount = 0;
		Skill[] sks = getTgccSkills(sp);
		for(byte i = 0; sks != null && i < sks.length; i ++){
			byte[] typeArr = Skill.getSkillType(sks[i].number);
			// Counts resolved skills whose type array has 0 as its second element. For example,
			// values 0, 1, 0 give 2.
			if(typeArr != null && typeArr.length >= 2 && typeArr[1] == 0){
				amount ++;
			}
		}
		return amount;
	}
	
	
	
	/**
	 * 获取连技中的技能．这些技能是按照攻击技能在前，而non-攻击技能在后的规则来排列．
	 * if(第一个技能是(攻击型技能) 2,(主动加hp) 0...){
	 * 		连技技能就是:
	 *   		2, 0...
	 * }else{
	 * 		连技技能则是：
	 * 		0, 2...
	 * }.
	 * @param sp
	 * @return
	 */
	public Skill[] getTgccSkills(MySprite sp){
		Skill[] sks = null;
		// For each number, in order, this appends every learned skill with that number. Numbers
		// the sprite lacks drop out, and a number with several matches is added several times.
		for(byte i = 0; skillNumArr != null && i < skillNumArr.length; i ++){
			for(byte j = 0; sp.skill != null && j < sp.skill.length; j ++){
				if(sp.skill[j].number == skillNumArr[i]){
					sks = GameData.addToSkillArr(sks, sp.skill[j]);						
				}
			}
		}
		if(sks != null){
			Skill[] tempSkArr = null;
			byte[] isAddIndex = null;
			// First pass: attack skills (type[1] == 0) whose skill-file entry exists and is not
			// "0" are collected in their original order, and their indices are recorded.
			for(byte i = 0; i < sks.length; i ++){
				byte[] typeArr = Skill.getSkillType(sks[i].number);
				if(typeArr != null && typeArr.length >= 2 && typeArr[1] == 0){
					//只有有技能文件的攻击技能才排在前面
					short skillNumberIndex = Skill.getSkNumberIndex(sks[i].number);
					if(skillNumberIndex >= 0 && Skill.skFileArr[skillNumberIndex] != null && !Skill.skFileArr[skillNumberIndex].equals("0") ){
						tempSkArr = GameData.addToSkillArr(tempSkArr, sks[i]);
						isAddIndex = Tools.addToByteArr(isAddIndex, i);
					}
				}
			}
			// Second pass: everything not already taken is appended in its original order.
			// Example: [heal A, attack B with file, attack C without file] becomes [B, A, C].
			for(byte i = 0; i < sks.length; i ++){
				if(!Tools.intArrContain(isAddIndex, i)){
					tempSkArr = GameData.addToSkillArr(tempSkArr, sks[i]);
				}
			}
			sks = tempSkArr;
		}
		return sks;
	}
	
	/**
	 * 获取连技.片技能组所花费的ＭＰ总数
	 * @param sp
	 * @return
	 */
	public int getMpOfUse(MySprite sp){
		int totalValue = 0;
		Skill[] sks = getTgccSkills(sp);
		for(byte i = 0; sks != null && i < sks.length; i ++){
			totalValue += Skill.getMpOfUse(sp, sks[i].number, sks[i].level, (byte)1);
		}
		// The discount uses the stored skillCount, not the resolved length: 2 keeps 60%, 3 keeps
		// 50%, and any other count pays in full. Integer division truncates, so 55 becomes
		// 55*60/100 = 33.
		if(skillCount == 2){
			totalValue = totalValue * 60 / 100;
		}else if(skillCount == 3){
			totalValue = totalValue * 50 / 100;
		}
		return totalValue;
	}
	
	/**
	 * 获取连技.片技能组所造成的总伤害
	 * @param sp
	 * @return
	 */
	public int getTotalAttack(MySprite sp){
		int totalValue = 0;
		Skill[] sks = getTgccSkills(sp);
		for(byte i = 0; sks != null && i < sks.length; i ++){
			// A plain sum; unlike getMpOfUse, no count-based scaling is applied.
			totalValue += Skill.getTotalAttack(sp, sks[i].number, sks[i].level, (byte)1);
		}		
		return totalValue;
	}
	/**
	 * 得到连技的攻击类型。
	 * return 	1，近身攻击
	 * 			2，远程攻击
	 * */
	public byte getRange(MySprite sp){
		// Starts as 2 and becomes 1 as soon as any resolved skill has sRange 1. With no resolved
		// skills it stays 2.
		byte range = 2;
		Skill[] sks = getTgccSkills(sp);
		for(byte i = 0; sks != null && i < sks.length; i ++){
			if(sks[i].sRange == 1){
				range = 1;
				break;
			}
		}	
		return range;
	}
	
	public void save(DataOutputStream dos) {
		try {
			dos.writeUTF(name);
			dos.writeByte(skillCount);			
			// The array length is written separately from skillCount because the two may differ.
			// load reads back in this same order.
			int count = skillNumArr != null ? skillNumArr.length : 0;
			dos.writeByte(count);
			if(count > 0){
				for(byte i = 0; i < skillNumArr.length; i ++){
					dos.writeByte(skillNumArr[i]);
				}
			}
			dos.writeBoolean(isSeted);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void load(DataInputStream dis) {
		try {
			name = dis.readUTF();
			skillCount = dis.readByte();
			int count = dis.readByte();
			// When the stored count is 0, skillNumArr keeps whatever value it held before load.
			if(count > 0){
				skillNumArr = new byte[count];
				for(byte i = 0; i < count; i ++){
					skillNumArr[i] = dis.readByte();
				}
			}
			isSeted = dis.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getInfo(ColorfulText text, MySprite role, boolean isShow){
		String s = null;
		// Returns "" for a combo that fails isSetSkillOk. With a null text it returns the built
		// string. Otherwise it appends lines to text and returns null. isShow adds the MP cost.
		if(!isSetSkillOk()){
			s = "";
		}else{
			if(text == null){
				StringBuffer bf = new StringBuffer();
				bf.append(MySprite.PR_NAME[2]+" "+getTotalAttack(role));
				if(isShow) {bf.append("，耗 "+MySprite.PR_NAME[1]+getMpOfUse(role));}
				s = bf.toString();
			}else{
				text.addText("<0xffffff-0x000000>"+MySprite.PR_NAME[2]+" "+getTotalAttack(role)+"</>", null, 3618615);
				if(isShow) text.addText("<0xffffff-0x000000>耗 "+MySprite.PR_NAME[1]+getMpOfUse(role)+"</>", null, 3618615);
			}
		}
		return s;
	}
	
	/**
	 * 为指定角色加入一个【空白】的连技
	 * @param sprite 被加入的角色
	 * @param skillCount 连技的技能数
	 */
	public static void addTgcc(MySprite sprite, int skillCount){
		// Acts only when the sprite already has a combo array; with null nothing is added.
		if(sprite.tgcc != null){
			Tgcc tgcc = new Tgcc(skillCount);
			// Numbered from the new length, so a sprite with 2 combos gets "连技3".
			tgcc.name = "连技"+(sprite.tgcc.length+1);
			Tgcc[] arr = addToTgccArr(sprite.tgcc, tgcc);
			sprite.tgcc = arr;
			GameData.updateRoleData(new MySprite[]{
					sprite
			});
		}
	}
	/**
	 * Returns a new array one longer, with add last; a null arr gives a one-element array.
	 */
	public static Tgcc[] addToTgccArr(Tgcc[] arr,Tgcc add){
		Tgcc[] tmp = null;
		if(arr == null){
			tmp = new Tgcc[]{add};
		}else{
			tmp = new Tgcc[arr.length+1];
			System.arraycopy(arr, 0, tmp, 0, arr.length);
			tmp[tmp.length-1] = add;
		}
		return tmp;
	}
}
