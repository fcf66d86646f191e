/**
 * 人物数据，主要用于杂兵和游戏中的主要角色
 */
public final class RoleData {
	/**
	 * The fields have package access and no accessors, so classes in the same package read and
	 * write them directly.
	 */
	short id;

	/**
	 * 当前实体的站或坐的x坐标
	 */
	short xPosition;
	/**
	 * 当前实体的站或坐的y坐标
	 */
	short yPosition;

	/**
	 * 是否进入了战斗队伍
	 */
	boolean isInBattleTeam;

	byte currentDirect;
	Equip[] equip;

	Skill[] skill;

	Skill fpSkill;

	Tgcc[] tgcc;

	int[] statusData;
	Skill soSkill;
	short fp;

	int[] lvUpAddData;
}
