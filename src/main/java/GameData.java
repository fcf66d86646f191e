/*
 * Holds the game's shared static state (team, bag, scenes, events, save slots) and the routines
 * that fill it from text resources and store it in RMS record stores. A new game runs
 * readSceneData, which may set defaultTeamIds, then readNewGameData, which reads the equipment,
 * skill, item and pearl tables and builds the team from the team file. A continued game reads the
 * same tables, lets load fill the fields from a save record, and then rebuilds team sprites from
 * teamIds. Role stats live both on the MySprite objects in teamRoles and in the RoleData records
 * in roleDatas; updateRoleData and updateTeamMemberData keep the two in step by sharing array
 * references. save writes a header (date, play time, lead name, level) followed by the body from
 * getBytesFromData, and getDataFromBytes must read every field back in the same order and with the
 * same widths.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class GameData {
	
	/** 为true时存档名不带"_NO" */
	static boolean useThumbRgb;
	
	/**
	 * Set to true by continueGame before the saved team members are added back.
	 */
	static boolean isChangeInBattle;
	
	/** 充能点数 */
	static int fp, fp_battleUse;
	
	/** 存储存档记录的STORE的名字 */
	static String[] rmsStoreNames;

	/** 存储存档记录的部分信息 */
	static String[][] rmsInfo;

	/** 各存档的游戏时间 */
	static long[] gameTime;
	/** 当前游戏实际进行的总时间 */
	static long curGameTime;
	/** 背包中的装备,按装备类型分组 */
	static Equip[][] realEquipInBag;

	/**
	 * Saved by getBytesFromData with its count in a single byte, and each pearl then writes its
	 * own data.
	 */
	static Pearl[] pearlArr;

	/**
	 * Saved right after the pearls: a one-byte count followed by one short per entry.
	 */
	static short[] horlArr;

	/**
	 * Read from the gameset file by readSceneData and set back to 0 by clearData.
	 */
	static byte defaultChapter, defaultAutoEvent;
	/**
	 * Ids of the starting party, taken from the "defaultTeamIds" key; readNewGameData falls back
	 * to role 1 when this is still null.
	 */
	static byte[] defaultTeamIds;

	/**
	 * Paths read from the gameset keys "inbattle", "win" and "lose".
	 */
	static String BATTLE_MUSIC, BATTLE_WIN, BATTLE_LOSE;

	static Task[] tasks;

	/**
	 * Horizontal scroll offset for the selected save slot's text in drawRmsRecord; it is 0 or
	 * negative and persists between frames.
	 */
	private static short rmsXOffset;
	/**
	 * Frame counter for the pause before and after a scroll in drawRmsRecord; it starts at 10, so
	 * the first pause lasts 40 frames before reaching the limit of 50.
	 */
	private static short rmsnoteDelay = 10;

	/** 图片-向右箭头 */
	static final String RIGHT_ARROW = "/sys/ui14.png";

	/**
	 * Team definition file: role blocks run from "role<id>:" to "role<id>end", followed by
	 * itemBag:, equipBag: and money entries.
	 */
	static final String FILE_TEAM = "/data/team.txt";

	static final String OK_AND_RETURN = "/sys/ui08.png";

	/**
	 * Set by getDataFromBytes once parsing ends, including when parsing stopped on an exception.
	 */
	static boolean afterLoad;
	/**
	 * Scene numbers from the "SceneNum" key of the scene change file; the same index selects a
	 * scene's rows in allSceneChangeArea and allScenefirstRolePosDir.
	 */
	static short[] allChangeSceneNum;
	static short[][][] allSceneChangeArea;
	static short[][] allSceneConnect;
	static short[][][] allScenefirstRolePosDir;
	static byte autoEventNo;
	static int battleRunTime;
	static short[][] challengeEnemyArr;
	/** 改名记录 [人物编号, 新名字] */
	static String[][] changeName;
	static byte debugEnemyCount;
	/**
	 * Starting scene data from the gameset "default" key.
	 */
	static short[] defaultScene;
	static String[][] emotions;
	static boolean eventOpenBox;
	static int experienceValue;
	/**
	 * Index of the lead member in teamRoles; this class sets it to 0 and only reads it from then
	 * on.
	 */
	static byte firstRoleIndex;
	static String gameMusic;
	static boolean isHaveBattle;
	static boolean isLoadchallengeEnemyArr;
	static Item[] itemsInBag;
	static short[] killedBossRoleId;
	static byte liveBackPos;
	static short liveBackScene;
	static int money;
	static short[] openedBox;
	/**
	 * roleNumbers, roleNames, roleBodys and roleFaces are parallel arrays from the role table, and
	 * getRoleNumberIndex maps a role number to their shared index.
	 */
	static String[] roleBodys;
	/**
	 * One persistent stat record per battle role. Records are created or refreshed by
	 * updateRoleData and written to saves by getBytesFromData.
	 */
	static RoleData[] roleDatas;
	static String[] roleFaces;
	static String[] roleNames;
	static short[] roleNumbers;
	static short[] roleScenePosition;
	static short sceneNum;
	static short[] sceneNumbers;
	static int score;
	/**
	 * Role ids of the team members as bytes; they are saved and used by continueGame to rebuild
	 * teamRoles.
	 */
	static byte[] teamIds;
	static MySprite[] teamRoles;
	static String[] tips;
	/**
	 * Written as the first byte of the save body.
	 */
	static byte phase = 1;
	/**
	 * Followers advance their animation frame only on ticks where threadStep is a multiple of this
	 * value, so every second tick.
	 */
	static byte frameStep = 2;
	/**
	 * Spacing between team members, divided by movement speed in updateTeamArrSpace.
	 */
	static byte teamSpace = 20;
	/**
	 * equipBoxSum and itemBoxSum are saved and loaded; clearData sets both back to equipMaxBoxSum.
	 */
	static short equipBoxSum = 100;
	static short itemBoxSum = 100;
	static short equipMaxBoxSum = 100;
	static short itemMaxBoxSum = 100;
	static byte challengeNum = 1;

	/**
	 * 读取新游戏的数据,包括默认人物,持有物品,装备与金钱
	 */
	public static void readNewGameData() {
		// Any exception stops the rest of the setup and is only printed, so a malformed team file
		// can leave team, bag or money partly filled.
		try {
			// 先读取无论新游戏或者读档都必须要读取的部分
			Equip.readEquipData();
			Skill.readSkillData();
			Item.readItemData();
			// 读取成就信息
			Task.initSuccessTask();
			
			Pearl.readPearlData();

			// Without gameset data the party holds only role 1.
			if (defaultTeamIds == null) {
				defaultTeamIds = new byte[] { 1 };
			}

			firstRoleIndex = 0;
			// 加入默认队员
			String str_team_role = Tools.readUTFFile(FILE_TEAM);
			int maxAble = 0;
			for (byte i = 0; defaultTeamIds != null
					&& i < defaultTeamIds.length; i++) {
				// teamRoles[i] is read with the same index as defaultTeamIds[i], which assumes
				// addTeamRole appended exactly one sprite for each id before it.
				addTeamRole(defaultTeamIds[i], str_team_role);
				if (teamRoles != null && teamRoles[i] != null
						&& teamRoles[i].battleRole) {
					// 填充血与魔
					teamRoles[i].statusData[3] = teamRoles[i]
							.getShowTotalHPMax(teamRoles[i]);
					teamRoles[i].statusData[5] = teamRoles[i]
							.getShowTotalMPMax(teamRoles[i]);

					String str_role = Tools.getSubString(str_team_role,
							"role" + defaultTeamIds[i] + ":", "role"
									+ defaultTeamIds[i] + "end");
					getRoleBattleData(teamRoles[i], str_role);

					// maxAble adds up max HP, max MP, attack and defence of each battle role. For
					// example, 300 + 100 + 50 + 40 gives 490, and getScoreTotal later adds 490 /
					// 10 = 49 to the score.
					maxAble += teamRoles[i].getShowTotalHPMax(teamRoles[i]);
					maxAble += teamRoles[i].getShowTotalMPMax(teamRoles[i]);
					maxAble += teamRoles[i]
							.getShowTotalAtk(teamRoles[i]);
					maxAble += teamRoles[i]
							.getShowTotalDef(teamRoles[i]);
					// 队伍超过3人时只有前3个加入战斗组
					if (teamRoles.length > 3) {
						if (i < 3) {
							teamRoles[i].isInBattleTeam = true;
						}
					} else {
						teamRoles[i].isInBattleTeam = true;
					}
				}
			}
			// Copies the refilled HP and MP into roleDatas, where they are saved from.
			updateRoleData(teamRoles);
			if (maxAble > maxAbleValueOfScore) {
				maxAbleValueOfScore = maxAble;
			}
			// Only the lead member gets canFly.
			if (teamRoles != null && teamRoles[firstRoleIndex] != null) {
				teamRoles[firstRoleIndex].canFly = true;
			}
			phase = 1;

			// 填充持有物品
			short[][] gout_item = Tools.getShortLineArrEx2(
					str_team_role, "itemBag:", "end", "=");
			// Each itemBag line is read as a number and a count separated by "=", and that pair is
			// handed to Item.addItemToBag.
			for (int i = 0; gout_item != null && i < gout_item.length; i++) {
				Item.addItemToBag(gout_item[i][0], gout_item[i][1]);
			}

			// 填充背包中的装备
			short[][] equipIndexInBag = Tools.getShortLineArrEx2(str_team_role,
					"equipBag:", "end", "=");
			// Each equipBag line becomes one bag group of rank 1 equipment; without that entry the
			// bag is an empty group for each equipment type.
			if (equipIndexInBag != null) {
				realEquipInBag = createRealEquipInBag(equipIndexInBag);
			} else {
				realEquipInBag = new Equip[Equip.equipTypeNames.length][];
			}
			// Taken as-is from the team file, with no floor at 0.
			money = Tools.getIntProperty(str_team_role, "money");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds a saved game. It reads the same tables as a new game, lets load fill teamIds,
	 * roleDatas and the other saved fields, and then adds each saved id back. Because roleDatas is
	 * already filled, loadSpriteData picks up each role's saved stats instead of the file values.
	 * HP, MP and battle-team flags come from the save rather than being reset. The result of load
	 * is not checked, so with an empty slot teamIds keeps whatever value it had before.
	 */
	public static void continueGame(byte loadIndex){
		try {
		Equip.readEquipData();
		Skill.readSkillData();
		Item.readItemData();
		Pearl.readPearlData();
		firstRoleIndex = 0;
		// Must run before the team loop, because that loop reads teamIds, which load supplies.
		load(loadIndex);
		{ // 加入存档中的队员
			String str_team_role = Tools.readUTFFile(FILE_TEAM);
			isChangeInBattle = true;
			// Members whose role block is missing are still added, but as non-battle roles without
			// battle animation data.
			for (byte i = 0; teamIds != null && i < teamIds.length; i++) {
				addTeamRole(teamIds[i], str_team_role);
				if (teamRoles != null && teamRoles[i] != null
						&& teamRoles[i].battleRole) {
					String str_role = Tools.getSubString(str_team_role,
							"role" + teamIds[i] + ":", "role" + teamIds[i]
									+ "end");
					getRoleBattleData(teamRoles[i], str_role);
				}
			}
			if (teamRoles != null && teamRoles[firstRoleIndex] != null) {
				teamRoles[firstRoleIndex].canFly = true;
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the battleAni path is taken from the role block; a null block leaves the sprite
	 * untouched.
	 */
	public static void getRoleBattleData(MySprite ms, String str_role) {
		if (str_role != null) {
			try {
				ms.battleAniPath = Tools.getStrProperty(str_role, "battleAni");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 读取人物表、表情与提示数据 */
	public static void readGlobalData() {
		// Each table is loaded only while its field is null. getRoleNumberIndex calls this on
		// every lookup, so repeat calls cost only the null checks; clearData nulls the fields so
		// they are read again on the next use.
		if (roleNumbers == null) {
			// Role rows are tab-separated: number, name, body file and face file. A short row
			// leaves the missing entries null.
			String[][] roleData = Tools.getStrLineArrEx2(
					Tools.readUTFFile("/bin/role.txt"), "role:", "roleEnd",
					null, "\t");
			if (roleData != null) {
				roleNumbers = new short[roleData.length];
				roleNames = new String[roleData.length];
				roleBodys = new String[roleData.length];
				roleFaces = new String[roleData.length];
				for (int i = 0; i < roleData.length; i++) {
					if (roleData[i] != null) {
						// A null row leaves roleNumbers[i] at 0, which getRoleNumberIndex never
						// matches because it only searches for positive numbers.
						roleNumbers[i] = Tools.str2short(roleData[i][0]);
						if (roleData[i].length > 1) {
							roleNames[i] = roleData[i][1];
						}
						if (roleData[i].length > 2) {
							roleBodys[i] = roleData[i][2];
						}
						if (roleData[i].length > 3) {
							roleFaces[i] = roleData[i][3];
						}
					}
				}
			}
		}
		// Emotions and tips are kept as raw string tables; this class only loads and clears them.
		if (emotions == null) {
			emotions = Tools.getStrLineArrEx2(
					Tools.readUTFFile("/data/emotion.txt"), "em:", "emEnd",
					null);
		}
		if (tips == null) {
			tips = Tools.getStrLineArrEx(Tools.readUTFFile("/data/tips.txt"),
					"tip:", "end", "=");
		}
	}

	/** 读取场景切换数据 */
	public static void getSceneChangeLib() {
		// Loaded once; clearData resets allSceneConnect so the file is read again.
		if (allSceneConnect == null) {
			String sceneChangeLib = Tools.readUTFFile("/bin/sceneChange.txt");
			// "Connect:" lines become rows of shorts separated by "=".
			allSceneConnect = Tools.getShortLineArrEx2(sceneChangeLib,
					"Connect:", "ConnectEnd", "=");
			allChangeSceneNum = Tools.getShortArrProperty(sceneChangeLib,
					"SceneNum");
			if (allChangeSceneNum != null) {
				allSceneChangeArea = new short[allChangeSceneNum.length][][];
				allScenefirstRolePosDir = new short[allChangeSceneNum.length][][];
				for (short i = 0; i < allChangeSceneNum.length; i++) {
					// Each scene has two blocks keyed by its number. Scene 12, for example, reads
					// change areas from "S12A:" to "S12AEnd" and first-role position and direction
					// rows from "S12P:" to "S12PEnd".
					allSceneChangeArea[i] = Tools.getShortLineArrEx2(
							sceneChangeLib, "S" + allChangeSceneNum[i] + "A:",
							"S" + allChangeSceneNum[i] + "AEnd", "=");
					allScenefirstRolePosDir[i] = Tools.getShortLineArrEx2(
							sceneChangeLib, "S" + allChangeSceneNum[i] + "P:",
							"S" + allChangeSceneNum[i] + "PEnd", "=");
				}
			}
		}
	}

	/** 查找场景切换表中的场景下标,有多个匹配时取最后一个 */
	public static short getChangeSceneNumberIndex(int sceneNum) {
		short index = -1;
		// The loop has no break, so when a number appears twice the later index wins. Numbers of 0
		// or less, and a table that is not loaded, both give -1.
		for (int i = 0; sceneNum > 0 && allChangeSceneNum != null
				&& i < allChangeSceneNum.length; i++) {
			if (allChangeSceneNum[i] == sceneNum) {
				index = (short) i;
			}
		}
		return index;
	}
	
	static final String IMG_MENU = "/sys/menubtl.png";

	static final String IMG_MENUBG = "/sys/menubtl02.png";


	static final String IMG_OK_AND_RETURN = "/sys/ui08.png";

	
	//场景变量
	static byte[] allowFly;
	static byte[] battleBgNo;
	static byte[] musicNo;
	static byte[] naturalEffect;
	/**每场景怪物数量*/
	static byte[] sceneEnemyCountArr;
	static int[] sceneBgCor;
	static String[] sceneFilepath;
	static String[] sceneName;
	static String[] sceneBuilding;
	static String[] allSceneMusic;

	static int[] finishedEvent;

	static String[][] allBattleMap;
	/** 人物动作记录 [人物id, 动作id] */
	static short[][] spriteAct;

	public static void readSceneData(){
		// The whole gameset and scene load is skipped while sceneName is set; clearData nulls
		// sceneName so that a later call reads the files again.
		if (sceneName == null) {
			String str_scene = Tools.readUTFFile("/data/gameset.txt");
			// Keys read here are "default", "defaultChapter", "defaultAutoEvent",
			// "defaultTeamIds", the three battle music keys, "liveBackScene", "liveBackPos" and
			// "debugEnemyCount".
			defaultScene = Tools.getShortArrProperty(str_scene, "default");
			defaultChapter = Tools.getByteProperty(str_scene, "defaultChapter");
			defaultAutoEvent = Tools.getByteProperty(str_scene,
					"defaultAutoEvent");

			defaultTeamIds = Tools.getByteArrProperty(str_scene,
					"defaultTeamIds");
			BATTLE_MUSIC = Tools.getStrProperty(str_scene, "inbattle");
			BATTLE_WIN = Tools.getStrProperty(str_scene, "win");
			BATTLE_LOSE = Tools.getStrProperty(str_scene, "lose");

			allSceneMusic = Tools.getStrLineArrEx(str_scene, "music:", "end",
					"\t", null);

			// Loaded before the scene rows, because a row's battle background column is kept only
			// when this table exists.
			allBattleMap = Tools.getStrLineArrEx2(str_scene, "battleMap:",
					"end", null, "\t");

			liveBackScene = Tools.getShortProperty(str_scene, "liveBackScene");
			liveBackPos = Tools.getByteProperty(str_scene, "liveBackPos");
			debugEnemyCount = Tools.getByteProperty(str_scene, "debugEnemyCount");
			
			/** 读入场景 */
			String sceneText = Tools.readUTFFile("/bin/scene.txt");
			// Each scene row is tab-separated: number, name, background colour, file path,
			// building, then optional allowFly, battle background, music, natural effect and enemy
			// count columns.
			String[][] allSceneData = Tools.getStrLineArrEx2(sceneText,
					"data:", "dataEnd", null, "\t");

			if (allSceneData != null) {
				// 清空所有数组
				sceneNumbers = null;
				sceneName = null;

				sceneBgCor = null;
				sceneFilepath = null;

				allowFly = null;
				battleBgNo = null;
				musicNo = null;
				naturalEffect = null;
				sceneEnemyCountArr = null;

				// 填充所有数组
				int leng=allSceneData.length;
				// sceneBuilding is sized up front and filled by row index, so a row with "-1" or
				// "0" leaves a null at that index.
				sceneBuilding=new String[leng];
				for (short i = 0; i < allSceneData.length; i++) {
					
					sceneNumbers = Tools.addToShortArr(sceneNumbers,
							Tools.str2int(allSceneData[i][0]));

					sceneName = Tools.addToStrArr(sceneName, allSceneData[i][1]);

					sceneBgCor = Tools.addToIntArr(sceneBgCor,
							Tools.str2int(allSceneData[i][2]));
					sceneFilepath = Tools.addToStrArr(sceneFilepath,
							allSceneData[i][3]);
					
					// Column 4 is read without a length check, so every scene row needs at least
					// five columns.
					if (!(allSceneData[i][4].equals("-1"))
							&& !(allSceneData[i][4].equals("0"))){
						sceneBuilding[i] = allSceneData[i][4];
						}

					// The optional columns are appended only when present. allowFly and the arrays
					// below stay aligned with sceneNumbers by index only if every row has the same
					// optional columns.
					if (allSceneData[i].length >= 6) {
						allowFly = Tools.addToByteArr(allowFly,
								Tools.str2byte(allSceneData[i][5]));
					}

					if (allSceneData[i].length >= 7 && allBattleMap != null) {
						battleBgNo = Tools.addToByteArr(battleBgNo,
								Tools.str2byte(allSceneData[i][6]));
					}

					if (allSceneData[i].length >= 8 && allSceneMusic != null) {
						musicNo = Tools.addToByteArr(musicNo,
								Tools.str2byte(allSceneData[i][7]));
					}

					if (allSceneData[i].length >= 9) {
						naturalEffect = Tools.addToByteArr(naturalEffect,
								Tools.str2byte(allSceneData[i][8]));
					}
					if (allSceneData[i].length >= 10) {
						sceneEnemyCountArr = Tools.addToByteArr(sceneEnemyCountArr,
								Tools.str2byte(allSceneData[i][9]));
					}
				}
			}
		}
	}
	/**
	 * 给人物添加技能,已拥有该技能时只设置其等级
	 * @param sprite 目标人物
	 * @param skillNo 技能编号
	 * @param lv 技能等级
	 */
	public static void addSkill(MySprite sprite, int skillNo,int lv) {

		// haveSkill gives the index of the skill or -1, so a skill already held keeps its slot and
		// only its level changes.
		int index = haveSkill(sprite.skill, skillNo);
		if (index < 0) {
			// 添加一个技能
			Skill s = new Skill(skillNo);
			s.level = (byte)lv;
			sprite.skill = addToSkillArr(sprite.skill, s);
			// Both branches re-sync the sprite so that its RoleData record sees the new skill
			// array.
			updateRoleData(new MySprite[] { sprite });
		} else {
			// 设置已有技能的等级
			sprite.skill[index].level = (byte) lv;
			updateRoleData(new MySprite[] { sprite });
		}

	}

	/**
	 * 从人物身上删除指定编号的技能
	 * @param skillNo 技能编号
	 */
	public static void removeSkill(MySprite sprite, int skillNo) {
		short index = haveSkill(sprite.skill, skillNo);
		if (index >= 0) {
			// removeOneFromSkillArr returns null when the removed skill was the only one, so
			// sprite.skill becomes null rather than an empty array.
			sprite.skill = removeOneFromSkillArr(sprite.skill, index);
			updateRoleData(new MySprite[] { sprite });
		}
	}
	
	/** 增加装备 */
	public static void addEquipToBag(int equipNumber, int rank) {
		// 加入队伍装备的背包中
		Equip.readEquipData();
		// Unknown equipment numbers give a negative index and are ignored.
		short index = Equip.getEqNumberIndex(equipNumber);
		if (index >= 0) {
			if (realEquipInBag == null) {
				realEquipInBag = new Equip[Equip.equipTypeNames.length][];
			}

			Equip eq = new Equip(equipNumber, rank);
			// eqPosArr holds a 1-based equipment type that picks the bag group. A type of 3, for
			// example, appends the new item to realEquipInBag[2].
			realEquipInBag[Equip.eqPosArr[index] - 1] = addToEquipArr(
					realEquipInBag[Equip.eqPosArr[index] - 1], eq);
		}
	}

	/** 增加装备 */
	public static void addEquipToBag(Equip add) {
		// Same as the overload above, but it appends the given object and relies on the equipment
		// table being loaded already.
		if (add != null) {
			short index = Equip.getEqNumberIndex(add.number);
			if (index >= 0) {
				if (realEquipInBag == null) {
					realEquipInBag = new Equip[Equip.equipTypeNames.length][];
				}
				realEquipInBag[Equip.eqPosArr[index] - 1] = addToEquipArr(
						realEquipInBag[Equip.eqPosArr[index] - 1], add);
			}
		}
	}
	
	/**
	 * 判断玩家队伍中是否存在该player
	 * @param role
	 * @return
	 */
	public static boolean roleInTeam(MyLayer role) {
		// Matches by object identity, not by id.
		for (byte i = 0; teamRoles != null && i < teamRoles.length; i++) {
			if (role == teamRoles[i]) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Matches by role id and returns the first member found, or null; every entry of teamRoles
	 * must be non-null.
	 */
	public static MySprite roleInTeam(int ys) {
		for (byte i = 0; teamRoles != null && i < teamRoles.length; i++) {
			if (ys == teamRoles[i].id) {
				return teamRoles[i];
			}
		}
		return null;
	}
	
    /**
	 * 给我方单体长血
	 * @param targetRole
	 * @param addvalue
	 */
	public static void addHP(MySprite targetRole, int addvalue) {
		// Non-battle roles are ignored. Otherwise the current HP, the max HP and the change go to
		// Battle.changeValue, the result is stored, and a "+value" alert is shown.
		if (targetRole.battleRole) {
			targetRole.statusData[3] = Battle.changeValue(
					targetRole.statusData[3], targetRole
							.getShowTotalHPMax(targetRole), addvalue);

			SceneCanvas.self.showAlert(MySprite.PR_NAME[0] + "+" + addvalue,
					true);
		}
	}
	
	/**
	 * 给我方单体加魔
	 * @param targetRole
	 * @param addvalue
	 */
	public static void addMP(MySprite targetRole, int addvalue) {
		// Same as addHP, but works on current MP in statusData[5].
		if (targetRole.battleRole) {
			targetRole.statusData[5] = Battle.changeValue(
					targetRole.statusData[5], targetRole
							.getShowTotalMPMax(targetRole), addvalue);

			SceneCanvas.self
					.showAlert(MySprite.PR_NAME[1] + "+" + addvalue, true);
		}
	}
	
    /**  判断指定道具是否可使用,不可使用时返回提示文字  */
	public static String isAllowUseItem(MySprite[] targetRole, int number){
		// Returns null when use is allowed and also when the checks do not apply: the item is not
		// held, its range or target is not 1, or the first target is not a battle role. Only the
		// first target and the first use type are tested.
		Item.readItemData();
		int count = Item.getItemCount(number);
		short index = Item.getItemNumberIndex(number);
		if (index >= 0 && count > 0) {
			// Use type 5 and all other types except 3 need a living target (HP above 0); type 3
			// needs a dead one.
			if (Item.getRange(number) == 1
					&& Item.getTarget(number) == 1
					&& targetRole[0].battleRole) {
				int[][] type = Item.getUseType(number);
				if(type[0][0]==5){
					//增加属性类需要生存的人物对象
					if(targetRole[0].statusData[3] <= 0){
						return "\u62b1\u6b49\uff0c\u6b7b\u4ea1\u8005\u4e0d\u53ef\u98df\u7528";
					}
				} else if (type[0][0] == 3) {
					//复活
					if(targetRole[0].statusData[3] > 0){
						return "\u62b1\u6b49\uff0c\u6d3b\u4eba\u4e0d\u53ef\u7528\u8be5\u9053\u5177";
					}
				}else{
					//其他道具需要生存的人物对象
					  if (targetRole[0].statusData[3] <= 0){
							return "\u62b1\u6b49\uff0c\u6b7b\u4ea1\u8005\u4e0d\u53ef\u7528\u8be5\u9053\u5177";
						}
				}
			}
	 }
         return null;
	}
	
	/**
	 * 使用物品
	 * 
	 * @param targetRole
	 */
	public static void useItem(MySprite[] targetRole,int number) {
		
		// count is taken before any effect is applied, so the run-out check below can tell whether
		// a removal already happened during this call.
		Item.readItemData();
		short count = Item.getItemCount(number);
		short index = Item.getItemNumberIndex(number);
		if (index >= 0 && count > 0) {
			int[][] usetype = Item.getUseType(number);
			// 是否可以对目标使用？
			for (byte k = 0; k < targetRole.length; k++) {
				// Items whose target type is 1 skip non-battle roles; other items apply to every
				// listed target.
				if (!(!targetRole[k].battleRole && Item.getTarget(number) == 1)) {
					for (byte j = 0; j < usetype.length; j++) {

						// addhp
						if (usetype[j][0] == 1) {
							if (!(targetRole[k].statusData[3] <= 0)) {
								// Restored HP is a flat amount plus a percentage of max HP, where
								// the percentage includes the pearl bonus from
								// Pearl.pearlAddValue(role, 13). With use row [1, 50, 10], max HP
								// 400 and a bonus of 5, the result is 50 + 400 × 15 / 100 = 110.
								int addvalue = usetype[j][1] + (targetRole[k].getShowTotalHPMax(targetRole[k])
										* (usetype[j][2] + Pearl
												.pearlAddValue(targetRole[k], 13))) / 100;
								addHP(targetRole[k], addvalue);
							}
						}
						// addmp
						else if (usetype[j][0] == 2) {
							if (!(targetRole[k].statusData[3] <= 0)) {
								int addvalue = usetype[j][1] + (targetRole[k].getShowTotalMPMax(targetRole[k])
										* (usetype[j][2] + Pearl
												.pearlAddValue(targetRole[k], 13))) / 100;
								addMP(targetRole[k], addvalue);
							}

						}
						// revive
						else if (usetype[j][0] == 3) {
							/* 拥有类型为3复活属性的道具 */
							if (targetRole[k].statusData[3] <= 0) {
								// A revived role gets a percentage of max HP, capped at the max.
								// With 400 max HP, a value of 30 and a pearl bonus of 5, it comes
								// back with 400 × 35 / 100 = 140 HP.
								targetRole[k].statusData[3] = (targetRole[k].getShowTotalHPMax(targetRole[k]) * (usetype[j][1] + Pearl
										.pearlAddValue(targetRole[k], 13))) / 100;
								int max=targetRole[k].getShowTotalHPMax(targetRole[k]);
								if(targetRole[k].statusData[3]>max){
									targetRole[k].statusData[3]=max;
								}

								SceneCanvas.self.showAlert("\u4eba\u7269\u590d\u6d3b", true);
							} else {
								SceneCanvas.self.showAlert("\u9053\u5177\u4f7f\u7528\u65e0\u6548\uff0c\u6d3b\u4eba\u4e0d\u53ef\u7528\u8be5\u9053\u5177", true, false, 110);
							}
						}
						// addSKill
						else if (usetype[j][0] == 4) {
							// 判断是否已经拥有了该技能
							if (!(targetRole[k].statusData[3] <= 0)){
								// A skill is taught only if the role lacks it; it is added at
								// level 0 and a skill already held is left unchanged.
								if (haveSkill(targetRole[k].skill, usetype[j][1]) < 0) {

									GameData.addSkill(targetRole[k],
											usetype[j][1], 0);

									SceneCanvas.self.showAlert(
											"\u4e60\u5f97\u201c"
													+ Skill
															.getName(usetype[j][1])
													+ "\u201d", true);

								}
							}
						}
						// addPrAC
						else if (usetype[j][0] == 5){
							if (!(targetRole[k].statusData[3] <= 0)){
								// Use row [5, stat, amount] adds the amount to one statusData
								// slot: stat 0 goes to slot 13, 1 to 14, 2 to 11, 3 to 12, 4 to
								// 15, 5 to 16 and 6 to 32. The alert labels it with
								// MySprite.PR_NAME[stat].
								if (usetype[j][1] == 0) {
									
									int add = usetype[j][2];
									targetRole[k].statusData[13] += add;
								} else if (usetype[j][1] == 1) {
									
									int add = usetype[j][2];
									targetRole[k].statusData[14] += add;
								} else if (usetype[j][1] == 2) {
									
									int add = usetype[j][2];
									targetRole[k].statusData[11] += add;
								} else if (usetype[j][1] == 3) {
									
									int add = usetype[j][2];
									targetRole[k].statusData[12] += add;
								} else if (usetype[j][1] == 4) {
									
									int add = usetype[j][2];
									targetRole[k].statusData[15] += add;	
								} else if (usetype[j][1] == 5) {
									
									int add = usetype[j][2];
									targetRole[k].statusData[16] += add;
								} else if (usetype[j][1] == 6) {
									
									int add = usetype[j][2];
									targetRole[k].statusData[32] += add;
								} 
							SceneCanvas.self
								.showAlert("\u589e\u52a0" + MySprite.PR_NAME[usetype[j][1]]
										   + "\uff1a" + usetype[j][2] + "\u70b9",
										true);
							}
						}
					}
					// 把数据更新...
					GameData.updateRoleData(targetRole);
					// An item is used up only when its run-out flag is 1, and only once however
					// many targets it reaches; other items stay in the bag.
					if (Item.itemRunOut[index] == 1 && Item.getItemCount(number) == count) {
						Item.removeItem(number, (short) 1);
					}
				}
			}
		}
	}
	
	/**
	 * 获取指定编号的装备的数量
	 * @param equipNumber
	 * @return
	 */
	public static int getEquipCount(int equipNumber){
		// Counts every copy of the number across all bag groups; slots that hold null are skipped.
		int count=0;
		for(int i=0;realEquipInBag!=null&&i<realEquipInBag.length;i++){
			for(int k=0;realEquipInBag[i]!=null&&k<realEquipInBag[i].length;k++){
				if(realEquipInBag[i][k]!=null&&realEquipInBag[i][k].number==equipNumber){
					count+=1;
				}
			}
		}
		return count;
	}
	 /**
	  * 获取目前的战斗人物
	  * type 0：完整队伍 其他：战斗队伍
	  * @return
	  */
	public static MySprite[] getBattleTeam(int type) {
		 Vector vc=new Vector();
		MySprite[] battleTeamRoles=null;
	    // teamRoles must be non-null. Type 0 returns every battle role, and any other type returns
	    // only the battle roles flagged isInBattleTeam.
	    for(byte i=0;i<teamRoles.length;i++){
	    	if(teamRoles[i].battleRole){
	    		if(type==0){
	    			vc.addElement(teamRoles[i]);
	    		}else if(teamRoles[i].isInBattleTeam){
	    			vc.addElement(teamRoles[i]);
	    		}
	    	}
	    }
	    // When nothing matches, the result is null, not an empty array.
	    if(vc.size()>0){
	    	battleTeamRoles=new MySprite[vc.size()];
	    	vc.copyInto(battleTeamRoles);
	    }
    return battleTeamRoles;
	}
	 /**
	  * 记录已完成的事件
	  * @param eventNo
	  */
	public static void addFinishedEvent(int eventNo) {
		// Event numbers of 0 or less, and numbers already recorded, are ignored.
		if (eventNo > 0 && !Tools.intArrContain(finishedEvent, eventNo)) {
			finishedEvent = Tools.addToIntArr(finishedEvent, eventNo);
		}
	}
	
	/** 从已完成事件中移除该事件 */
	public static void addNoFinishedEvent(int eventNo) {
		// Removes the event from finishedEvent so that isFinishedEvent reports it as not done;
		// non-positive numbers are ignored.
		if (eventNo > 0 && Tools.intArrContain(finishedEvent, eventNo)) {
			finishedEvent = Tools.removeNumberFromIntArr(finishedEvent, eventNo);
		}
	}
	/**是否是已完成事件*/
	public static boolean isFinishedEvent(int eventNo){
		return Tools.intArrContain(finishedEvent, eventNo);
	}
	
	/**
	 * 根据图片以及数据表加载人物
	 * 
	 * @return
	 */
	public static MySprite getSpriteById(int roleId, String fileTxt) {
		// Any failure, including a role whose body column is empty (toLowerCase then throws), is
		// printed and returns null.
		try {
			MySprite ms = null;
			short index = GameData.getRoleNumberIndex(roleId);
			
			if (index >= 0) {// 有此id的文件
				String str_body = GameData.roleBodys[index];
				// Bodies ending in ".av" are animation files; any other body is loaded as a single
				// image from the pool.
				if (str_body.toLowerCase().endsWith(".av")) {
					if (fileTxt == null) {
						fileTxt = Tools.readUTFFile(FILE_TEAM);
					}
					// 是否是队伍人员
					String sp = Tools.getSubString(fileTxt, "role" + roleId
							+ ":", "role" + roleId + "end");
					Animate ani = new Animate();
					// A bare file name is looked up under /role/, while a body that contains "/"
					// is used as given. The last readFile argument is 1 for roles that have a
					// block in the team file and 0 for others.
					if (str_body != null && str_body.indexOf("/") < 0) {
						if (sp != null) {
							ani.readFile("/role/" + str_body, "/role/pics", 1);
						} else {
							ani.readFile("/role/" + str_body, "/role/pics", 0);
						}
					} else {
						if (sp != null) {
							ani.readFile(str_body, "pics", 1);
						} else {
							ani.readFile(str_body, "pics", 0);
						}
					}

					ms = new MySprite(ani);
					
				} else {
					if (str_body != null && str_body.indexOf("/") < 0) {
						str_body = "/role/" + str_body;
					}
					ms = new MySprite(Pool.getImageFromPool(str_body, 0), str_body);
				}
				// The face, name and id come from the role table; loadSpriteData then decides
				// whether this is a battle role.
				ms.changeDirect(0);
				ms.id = (short) roleId;
				ms.name = roleNames[index];
				ms.face = roleFaces[index];
				ms.layerType = 1;
				// 加载剩余数据
				GameData.loadSpriteData(ms, fileTxt);
			}
			return ms;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 查找人物编号在人物表中的下标,没有时返回-1
	 */
	public static short getRoleNumberIndex(int roleNumber) {
		// Loads the role table on demand and returns the first match, or -1 for unknown or
		// non-positive numbers.
		readGlobalData();
		short index = -1;
		for (short i = 0; roleNumber > 0 && roleNumbers != null
				&& i < roleNumbers.length; i++) {
			if (roleNumbers[i] == roleNumber) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Needs readSceneData to have filled sceneNumbers; it returns the first match or -1.
	 */
	public static short getSceneNumberIndex(int sceneNumber) {
		short index = -1;
		for (short i = 0; sceneNumber > 0 && sceneNumbers != null
				&& i < sceneNumbers.length; i++) {
			if (sceneNumbers[i] == sceneNumber) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/** 根据人物id读取人物数据，属性值，技能，装备值 */
	public static void loadSpriteData(MySprite ms, String str_team) {
		// A role with a block in the team file becomes a battle role. If a RoleData record already
		// exists for its id (from a save or an earlier load), the sprite shares that record's
		// arrays; otherwise its stats, skills, equipment and combo data are built from the block.
		// Exceptions leave the sprite partly filled.
		try {
			if (str_team == null) {
				str_team = Tools.readUTFFile(FILE_TEAM);
			}
			String sp = Tools.getSubString(str_team, "role" + ms.id + ":",
					"role" + ms.id + "end");
			if (sp != null) {
				// 表示人物是可以操作的战斗人物
				ms.battleRole = true;
				ms.battleAniPath = Tools.getStrProperty(sp, "battleAni");
				// 检测是否存在于roleDatas中
				RoleData rd = getRoleDataById(ms.id);
				// The arrays are shared, not copied, so later changes to the sprite's stats show
				// up in the record at once.
				if (rd != null) {
					ms.statusData = rd.statusData;
					ms.lvUpAddData = rd.lvUpAddData;
					ms.skill = rd.skill;
					ms.equip = rd.equip;
					ms.tgcc = rd.tgcc;
					ms.fp = rd.fp;
					ms.fpSkill = rd.fpSkill;
					ms.isInBattleTeam = rd.isInBattleTeam;
					ms.soSkill = rd.soSkill;
					ms.spriteType = 2;
				} else {
					// 填充数数据
					int[] battleStatus = Tools.getIntLineArrEx(sp, "baseInfo:",
							"end", "=");
					// The baseInfo line must exist and hold no more than statusLen values, or the
					// copy throws.
					ms.statusData = new int[MySprite.statusLen];
					System.arraycopy(battleStatus, 0, ms.statusData, 0,
							battleStatus.length);
					// 升级被动属性
					int[] lvUpAdd = Tools.getIntLineArrEx(sp, "lvUPAdd:",
							"end", "=");
					if (lvUpAdd != null) {
						ms.lvUpAddData = new int[MySprite.lvUpAddDataLen];
						System.arraycopy(lvUpAdd, 0, ms.lvUpAddData, 0,
								lvUpAdd.length);
					}

					// 填充技能数据
					Skill.readSkillData();// <~~调用技能数据库
					int fpNumSum = 0;
					int soNumSum = 0;
					// Every skill whose series id equals the role id is added at level 0. The
					// numbers of series 8 skills are summed, and the last series 9 skill found is
					// kept.
					for (byte i = 0; Skill.skNumArr != null
							&& i < Skill.skNumArr.length; i++) {
						short skillNum = Skill.skNumArr[i];
						byte[] curSeries = Skill.getSeriesType(skillNum);
						if (ms.id == curSeries[0]) {
							GameData.addSkill(ms, skillNum, 0);
						}

						// 序列8为充能技能
						if (curSeries[0] == 8) {
							fpNumSum += skillNum;

						}
						// 序列9为必杀技能
						if (curSeries[0] == 9) {
							soNumSum = skillNum;
						}
					}
					// 充能技能
					Skill fpSkill = new Skill(fpNumSum / 6 - 3 + ms.id);
					// statusData[0] is the level (save shows it as "LV" plus this value). When the
					// skill's level is at most 5, it becomes level / 10, so level 23 gives 2;
					// otherwise it is capped at 5.
					if (fpSkill.level <= 5) {
						fpSkill.level = (byte) (ms.statusData[0] / 10);
					} else {
						fpSkill.level = 5;
					}
					ms.fpSkill = fpSkill;
					// 必杀技能
					Skill soSkill = new Skill(soNumSum);
					soSkill.level = 0;
					ms.soSkill = soSkill;
					// 填充拥有技能数据
					short[] mySkill = Tools.getShortArrProperty(sp, "skill");
					// Listed skills are added at level 1, which also raises any series skill added
					// above at level 0. The charge and special skill numbers are skipped.
					loadSpriteSkills(ms, mySkill);

					// 填充装备数据
					short[] myEquip = Tools.getShortLineArrEx(sp, "equip:",
							"end", "=");
					// Equipment numbers and ranks must have the same length, or loadSpriteEquips
					// returns null and the role starts with empty slots.
					byte[] myEquipRank = Tools.getByteLineArrEx(sp,
							"equipRank:", "end", "=");
					ms.equip = GameData.loadSpriteEquips(myEquip, myEquipRank);
					// 填充连技

					byte[] myGtcc = Tools.getByteArrProperty(sp, "tgcc");
					// Each combo gets a fixed text prefix followed by its 1-based position as its
					// name.
					if (myGtcc != null) {
						ms.tgcc = new Tgcc[myGtcc.length];
						for (byte i = 0; i < myGtcc.length; i++) {
							ms.tgcc[i] = new Tgcc(myGtcc[i]);
							ms.tgcc[i].name = "\u8fde\u6280" + (i + 1);
						}
					}
					ms.spriteType = 2;
				}

				// Pads the equipment array to one slot per equipment type; existing entries keep
				// their positions at the front.
				if (ms.equip == null) {
					ms.equip = new Equip[Equip.equipTypeNames.length];
				} else {
					if (ms.equip.length < Equip.equipTypeNames.length) {
						Equip[] tmp = new Equip[Equip.equipTypeNames.length];
						System.arraycopy(ms.equip, 0, tmp, 0, ms.equip.length);
						ms.equip = null;
						ms.equip = tmp;
					}
				}
				// 填充人脸图
				short index = GameData.getRoleNumberIndex(ms.id);
				if (index >= 0) {
					ms.face = GameData.roleFaces[index];
				}
				GameData.updateRoleData(new MySprite[] { ms });
			} else {
				// A role without a block in the team file only gets its face; it is marked as a
				// non-battle role and gets no stats.
				short index = GameData.getRoleNumberIndex(ms.id);
				if (index >= 0) {
					ms.face = GameData.roleFaces[index];
				}
				ms.battleRole = false;
				ms.spriteType = 2;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 玩家变身时读取另一套人物数据,isback为true时读回原数据 */
	public static void changeSpriteData(MySprite ms, boolean isback) {
		// Switches a role to its alternate block "role<id>other:" ... "role<id>otherend", or back
		// to its normal block when isback is true. Unlike loadSpriteData it never reads roleDatas,
		// so it always rebuilds from the file. It keeps the existing charge and special skills.
		try {
			String str_team = Tools.readUTFFile(FILE_TEAM);
			String sp;
			if (isback) {
				sp = Tools.getSubString(str_team, "role" + ms.id + ":", "role"
						+ ms.id + "end");
			} else {
				sp = Tools.getSubString(str_team, "role" + ms.id + "other:",
						"role" + ms.id + "otherend");
			}
			// When the chosen block is missing, the sprite stays as it was.
			if (sp != null) {
				// 表示人物是可以操作的战斗人物
				ms.battleRole = true;
				// 填充数数据
				int[] battleStatus = Tools.getIntLineArrEx(sp, "baseInfo:",
						"end", "=");
				// As in loadSpriteData, baseInfo must not be longer than statusLen.
				ms.statusData = new int[MySprite.statusLen];
				System.arraycopy(battleStatus, 0, ms.statusData, 0,
						battleStatus.length);

				// 升级被动属性
				int[] lvUpAdd = Tools.getIntLineArrEx(sp, "lvUPAdd:", "end",
						"=");
				if (lvUpAdd != null) {
					ms.lvUpAddData = new int[MySprite.lvUpAddDataLen];
					System.arraycopy(lvUpAdd, 0, ms.lvUpAddData, 0,
							lvUpAdd.length);
				}

				// 填充技能数据，先清掉另一套数据的技能
				ms.skill = null;
				// The skill list was cleared first, so addSkill builds a fresh list for this block
				// instead of merging with the other set.
				Skill.readSkillData();// <~~调用技能数据库
				for (byte i = 0; Skill.skNumArr != null
						&& i < Skill.skNumArr.length; i++) {
					short skillNum = Skill.skNumArr[i];
					byte[] curSeries = Skill.getSeriesType(skillNum);
					if (ms.id == curSeries[0]) {
						GameData.addSkill(ms, skillNum, 0);
					}
				}
				// 填充拥有技能数据
				short[] mySkill = Tools.getShortArrProperty(sp, "skill");
				// Reads ms.fpSkill and ms.soSkill, so the sprite must have been loaded through
				// loadSpriteData before it is switched.
				loadSpriteSkills(ms, mySkill);
				// 填充装备数据
				short[] myEquip = Tools.getShortLineArrEx(sp, "equip:", "end",
						"=");
				byte[] myEquipRank = Tools.getByteLineArrEx(sp, "equipRank:",
						"end", "=");
				ms.equip = GameData.loadSpriteEquips(myEquip, myEquipRank);
				// 填充连技

				byte[] myGtcc = Tools.getByteArrProperty(sp, "tgcc");
				if (myGtcc != null) {
					ms.tgcc = new Tgcc[myGtcc.length];
					for (byte i = 0; i < myGtcc.length; i++) {
						ms.tgcc[i] = new Tgcc(myGtcc[i]);
						ms.tgcc[i].name = "\u8fde\u6280" + (i + 1);
					}
				}
				
				if (ms.equip == null) {
					ms.equip = new Equip[Equip.equipTypeNames.length];
				} else {
					if (ms.equip.length < Equip.equipTypeNames.length) {
						Equip[] tmp = new Equip[Equip.equipTypeNames.length];
						System.arraycopy(ms.equip, 0, tmp, 0, ms.equip.length);
						ms.equip = null;
						ms.equip = tmp;
					}
				}
				// Writes the switched stats into the role's RoleData, so they are what a save
				// records.
				GameData.updateRoleData(new MySprite[] { ms });

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 找到对应此id的人物且加入至队伍中
	 */
	public static void addTeamRole(int id, String strTeam) {
		// A null sprite (unknown id or a load failure) is ignored by the overload below.
		MySprite ms = getSpriteById(id, strTeam);
		addTeamRole(ms, strTeam);
	}
	
	/**将指定的role加入到队伍里头，
	 * 仅仅在现有的队伍中不存在该人时才存入*/
	public static void addTeamRole(MySprite ms,String fileTxt){
		// The sprite is appended only when no member has the same id, but the rest of the setup
		// (load, follow coordinates, teamIds) runs either way.
		if(ms!=null){
			boolean isContain=false;
			try {
		// Every entry of teamRoles is assumed non-null here.
		for(byte i=0;teamRoles!=null&&i<teamRoles.length;i++){
			if(teamRoles[i].id==ms.id){
				isContain=true;
				break;
			}
		}
		if(!isContain){
			if(teamRoles==null){
				teamRoles=new MySprite[1];
			}else{
				MySprite[] temp=new MySprite[teamRoles.length+1];
				System.arraycopy(teamRoles, 0, temp, 0, teamRoles.length);
				teamRoles=temp;
			}
			teamRoles[teamRoles.length-1]=ms;
		}
		//从数据库中取出数据以初始化队员
		if (ms.statusData == null) {
			// Stats are loaded only for sprites that have none, so a sprite passed back in keeps
			// its current data.
			loadSpriteData(ms,fileTxt);// 加载人物属性值
		}
		// Team members get spriteType 1, while loadSpriteData sets 2.
		ms.spriteType=1;
		updateRoleData(new MySprite[]{ms});
		// Members stop walking on their own; updateTeamPosition places the followers instead.
		ms.stopAutoMove();
		ms.canMove = false;
		//填充跟随坐标
		if (teamRoles[firstRoleIndex].followCoord == null) {
			// The lead's follow path is created when the first member joins and refreshed after
			// that.
			teamRoles[firstRoleIndex].initFollowCoord();
		} else {
			teamRoles[firstRoleIndex].updateFollowCoord();
		}
		updateTeamPosition();
		// teamIds gains the id only once, and it keeps the order in which members joined.
		if (!Tools.intArrContain(teamIds, ms.id)) {
			teamIds = Tools.addToByteArr(teamIds, ms.id);
		}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void removeTeamRole(short ys) {
		// isHaveBattle ends up true if any remaining member is still in the battle group.
		isHaveBattle = false;
		// teamRoles must be non-null.
		for (byte i = 0; i < teamRoles.length; i++) {
			if (teamRoles[i].id == ys) {
				teamRoles[i].isInBattleTeam = false;
				GameData.updateRoleData(new MySprite[] { teamRoles[i] });// 退出队伍后及时更新人物的状态
				removeTeamRole(teamRoles[i]);

			} else {
				if (teamRoles[i].isInBattleTeam) {
					isHaveBattle = true;
				}
			}
		}

		// 没有战斗队员时让首位队员加入战斗
		if (!isHaveBattle && teamRoles != null) {
			// When no battle member is left, the member now at index 0 joins the battle group.
			teamRoles[0].isInBattleTeam = true;
		}
	}
	
	public static void removeTeamRole(MySprite ms) {
		// Shifts the members after the removed one left by one and then cuts the array by one.
		// Removing B from [A, B, C] gives [A, C, C] after the shift and [A, C] after the cut.
		boolean findOut=false;
		for(byte i=0;teamRoles!=null&&i<teamRoles.length;i++){
			if(findOut){
				if(i<teamRoles.length-1){
					teamRoles[i]=teamRoles[i+1];
				}else{
					teamRoles[i]=null;
				}
			}else{
				if(teamRoles[i]==ms&&i<teamRoles.length-1){
					teamRoles[i]=teamRoles[i+1];
					findOut=true;
				}
			}
			
		}
		// The last slot is dropped whether or not a shift happened, which also covers removing the
		// final member.
		MySprite[] tmp=new MySprite[teamRoles.length-1];
		System.arraycopy(teamRoles, 0, tmp, 0, teamRoles.length-1);
		teamRoles=tmp;
		// The lead's follow path is refreshed after any removal.
		if (teamRoles.length >= 1&&teamRoles[firstRoleIndex]!=null) {
			teamRoles[firstRoleIndex].updateFollowCoord();
		}
		// Removes only the first matching id from teamIds.
		for(byte i=0;i<teamIds.length;i++){
			if(teamIds[i]==ms.id){
				teamIds=Tools.removeOneFromByteArr(teamIds,i);
				break;
			}
		}
	}
	
	/**
	 * 更新队伍人员位置与person的状态，前提是人物加入队伍了
	 */
	public static void updateTeamPosition() {
		// 按照人物的队伍顺数来分配
		int index = 0;
		// Follower n (counting only non-lead members from 0) takes row (n + 1) × teamArrSpace of
		// the lead's follow path, where each row is x, y and direction. With teamArrSpace 4, the
		// first follower uses row 4 and the second row 8, so the path must hold that many rows.
		short[][] co = teamRoles[firstRoleIndex].followCoord;
		for (byte i = 0; co != null && teamRoles != null
				&& i < teamRoles.length; i++) {
			if (i != firstRoleIndex) {
				// A follower that is not waiting is always snapped to its row; a waiting one is
				// placed only when it passes the distance test that follows.
				if (!teamRoles[i].isWaitMove
						|| teamRoles[i].isWaitMove
						&& Math.abs(teamRoles[i].xPosition
								- co[(index + 1) * teamArrSpace][0]) == 0
						&& Math.abs(teamRoles[i].yPosition
								- co[(index + 1) * teamArrSpace][1]) == i) {
					teamRoles[i].isWaitMove = false;
					teamRoles[i].xPosition = co[(index + 1) * teamArrSpace][0];
					teamRoles[i].yPosition = co[(index + 1) * teamArrSpace][1];
					teamRoles[i].changeDirect(co[(index + 1) * teamArrSpace][2]);
				}
				// Followers animate only every frameStep ticks of the canvas thread, so they move
				// in step with its tick count.
				if (SceneCanvas.self != null
						&& SceneCanvas.self.threadStep % frameStep == 0) {
					teamRoles[i].nextFrame(true);
				}
				index++;
			}
		}
	}
	
	/** 退出游戏后清空数组数据 */
	public static void clearAllData() {
		// Clears the other classes' caches before this class's own fields; Pool images and the
		// file-exists lists are cleared only when Config.isClearPool is set.
		Equip.clearData();
		Task.clearData();
		Skill.clearData();
		Pearl.clearData();
		MyTools.updataOffSet();
		
		
		MyTools.clearNumImg();
		MyTools.img_scrollBar1 = null;
		MyTools.imgOkAndReturn = null;
		SceneCanvas.self.game.clearData();

		Item.clearData();
		clearData();
		SystemPan.isShowShop = false;
		if (Config.isClearPool) {
			Pool.clearAll();
			//清空存在表与不存在表
			Tools.notExistFileNameVC = null;
			Tools.existFileNameVC = null;
			MyTools.clearNumImg();
			SystemPan.clearStaticImg();
		}
		SystemPanController.isRightKeySys = false;
	}
	
	/** <1>数组的清空 <2>变量的清空 */
	public static void clearData() {
		// Also nulls the loaded tables, so readGlobalData, readSceneData and getSceneChangeLib
		// read their files again on next use.
		defaultScene = null;
		roleScenePosition = null;
		openedBox = null;
		killedBossRoleId = null;
		finishedEvent = null;
		teamIds = null;
		// teamRoles must be non-null here: the lead's movement flags are reset before the team
		// array is dropped.
		teamRoles[firstRoleIndex].canCrossBlock = false;
		teamRoles[firstRoleIndex].canCrossEvent = false;
		teamRoles[firstRoleIndex].inSky = false;
		teamRoles = null;
		itemsInBag = null;
		pearlArr = null;
		openViews = null;
		spriteAct = null;
		maxAbleValueOfScore = 0;
		score = 0;
		money = 0;

		roleDatas = null;
		tasks = null;

		realEquipInBag = null;
		defaultAutoEvent = 0;
		defaultChapter = 0;
		autoEventNo = 0;
		
		roleNumbers = null;
		allChangeSceneNum = null;
		sceneNumbers = null;
		allSceneMusic = null;
		tips = null;

		roleFaces = null;
		roleBodys = null;
		roleNames = null;

		sceneBuilding = null;
		sceneFilepath = null;
		sceneName = null;
		sceneBgCor = null;

		naturalEffect = null;
		musicNo = null;
		battleBgNo = null;
		allowFly = null;
		
		spriteAct = null;

		allSceneConnect = null;
		allScenefirstRolePosDir = null;
		allSceneChangeArea = null;

		allBattleMap = null;
		emotions = null;
		changeName = null;

		// Both box counts go back to equipMaxBoxSum.
		equipBoxSum = itemBoxSum = equipMaxBoxSum;
	}
	
	/** 根据移动速度计算队员在跟随坐标中的间隔(向上取整) */
	public static void updateTeamArrSpace(byte speed) {

		// Ceiling division: with teamSpace 20, speed 6 gives 3 with remainder 2, so 4 rows; speed
		// 5 gives exactly 4. Speed must not be 0.
		byte temp = (byte) (teamSpace / speed);
		byte arrSpace = (byte) (teamSpace % speed > 0 ? temp + 1 : temp);
		teamArrSpace = arrSpace;
	}
	
	/**
	 * Rows of the lead's follow path between followers; set only by updateTeamArrSpace.
	 */
	static byte teamArrSpace = 0;

	/**
	 * 将人物数据同步到roleDatas中,不存在时新增
	 */
	public static void updateRoleData(MySprite[] ms) {
		// For each battle sprite, this clamps current HP and MP to their max and then points the
		// matching RoleData at the sprite's arrays, or appends a new record when none matches.
		// Non-battle sprites are skipped.
		boolean findOut=false;
		for(byte j=0;ms!=null&&j<ms.length;j++){
			if(ms[j].battleRole){
				
				//find the same role and then update data
				for(byte i=0;roleDatas!=null&&i<roleDatas.length;i++){
					// An existing record keeps its saved position and direction; only stats,
					// skills, equipment, combos, charge data and the battle flag are refreshed.
					if(roleDatas[i].id==ms[j].id){
						
						findOut=true;
					if(ms[j].statusData[3]>ms[j].getShowTotalHPMax(ms[j])){
						ms[j].statusData[3]=ms[j].getShowTotalHPMax(ms[j]);
					}
					if(ms[j].statusData[5]>ms[j].getShowTotalMPMax(ms[j])){
						ms[j].statusData[5]=ms[j].getShowTotalMPMax(ms[j]);
					}
					
					roleDatas[i].statusData = ms[j].statusData;
					roleDatas[i].lvUpAddData=ms[j].lvUpAddData;
					roleDatas[i].skill = ms[j].skill;
					roleDatas[i].equip = ms[j].equip;
					roleDatas[i].tgcc = ms[j].tgcc;
					roleDatas[i].fp = ms[j].fp;
					roleDatas[i].fpSkill = ms[j].fpSkill;
					roleDatas[i].isInBattleTeam = ms[j].isInBattleTeam;
					roleDatas[i].soSkill = ms[j].soSkill;
					break;
				}
				}
				
			if(!findOut){
				//该人物不存在数据库中，新增一条人物数据
				if (ms[j].id > 0) {
					// A new record also takes the sprite's position and direction. Ids of 0 or
					// less are never recorded.
					if(roleDatas==null){
						roleDatas=new RoleData[1];
					}else{
						RoleData[] tmp=new RoleData[roleDatas.length+1];
						System.arraycopy(roleDatas, 0, tmp, 0, roleDatas.length);
						roleDatas=tmp;
					}
					roleDatas[roleDatas.length-1]=new RoleData();
					roleDatas[roleDatas.length-1].id=ms[j].id;
					if(ms[j].statusData[3]>ms[j].getShowTotalHPMax(ms[j])){
						ms[j].statusData[3]=ms[j].getShowTotalHPMax(ms[j]);
					}
					if(ms[j].statusData[5]>ms[j].getShowTotalMPMax(ms[j])){
						ms[j].statusData[5]=ms[j].getShowTotalMPMax(ms[j]);
					}
					roleDatas[roleDatas.length-1].statusData=ms[j].statusData;
					roleDatas[roleDatas.length-1].lvUpAddData=ms[j].lvUpAddData;
					// 人物信息
					roleDatas[roleDatas.length-1].skill = ms[j].skill;
					roleDatas[roleDatas.length-1].equip = ms[j].equip;
					roleDatas[roleDatas.length-1].tgcc = ms[j].tgcc;
					roleDatas[roleDatas.length-1].xPosition=ms[j].xPosition;
					roleDatas[roleDatas.length-1].yPosition=ms[j].yPosition;
					roleDatas[roleDatas.length-1].currentDirect = ms[j].currentDirect;
					roleDatas[roleDatas.length-1].fp = ms[j].fp;
					roleDatas[roleDatas.length-1].fpSkill = ms[j].fpSkill;
					roleDatas[roleDatas.length-1].isInBattleTeam = ms[j].isInBattleTeam;
					roleDatas[roleDatas.length-1].soSkill = ms[j].soSkill;
					
				}
			}
			}
		}
		
		// The team's combined max HP, max MP, attack and defence are summed again, and
		// maxAbleValueOfScore only ever rises to the new total.
		int maxAble=0;
		for(byte i=0;teamRoles!=null&&i<teamRoles.length;i++){
			if(teamRoles[i].battleRole){
				maxAble+=teamRoles[i].getShowTotalHPMax(teamRoles[i]);
				maxAble+=teamRoles[i].getShowTotalMPMax(teamRoles[i]);
				maxAble+=teamRoles[i].getShowTotalAtk(teamRoles[i]);
				maxAble+=teamRoles[i].getShowTotalDef(teamRoles[i]);
			}
		}
		if(maxAble>maxAbleValueOfScore){
			maxAbleValueOfScore=maxAble;
		}
	}
	/**
	 * 将人物数据同步回队伍中对应的战斗人物
	 */
	
	public static void updateTeamMemberData(RoleData[] roledata) {
		// The reverse of updateRoleData: each team battle role with a matching id takes the
		// record's array references.
		for (byte j = 0; roledata != null && j < roledata.length; j++) {
			for (byte i = 0; teamRoles != null && i < teamRoles.length; i++) {
				if (teamRoles[i].id == roledata[j].id
						&& teamRoles[i].battleRole) {
					teamRoles[i].statusData = roledata[j].statusData;
					teamRoles[i].lvUpAddData = roledata[j].lvUpAddData;
					teamRoles[i].skill = roledata[j].skill;
					teamRoles[i].equip = roledata[j].equip;
					teamRoles[i].tgcc = roledata[j].tgcc;
					teamRoles[i].fp = roledata[j].fp;
					teamRoles[i].fpSkill = roledata[j].fpSkill;
					teamRoles[i].isInBattleTeam = roledata[j].isInBattleTeam;
					teamRoles[i].soSkill = roledata[j].soSkill;
					break;
				}
			}
		}
	}
	
	/**
	 * 找到对应此id的人物数据
	 * 
	 * @param id
	 * @return
	 */
	public static RoleData getRoleDataById(int id) {
		// Returns the first record with the id, or null.
		for (byte i = 0; roleDatas != null && i < roleDatas.length; i++) {
			if (roleDatas[i] != null && roleDatas[i].id == id) {
				return roleDatas[i];
			}
		}
		return null;
	}
	
	/**
	 * 判断目标角色是否有此装备
	 * 
	 * @param roleId
	 *            角色id
	 * @param equipNo
	 *            装备编号
	 * @param from
	 *            从哪个角度去判断 0 : 综合判断 1 : 仅仅根据队伍人物判断 2 : 仅仅根据背包中的装备判断
	 * @return
	 */
	public static boolean haveEquip(int roleId, int equipNo, byte from) {
		// 先检测背包
		if (from == 2 || from == 0) {
			// Mode 0 checks the bag first, and that check ignores roleId, so any copy in the bag
			// counts; after that only the member with roleId is checked.
			for (int i = 0; realEquipInBag != null
					&& i < realEquipInBag.length; i++) {
				for (int k = 0; realEquipInBag[i] != null
						&& k < realEquipInBag[i].length; k++) {
					if (realEquipInBag[i][k] != null
							&& realEquipInBag[i][k].number == equipNo) {
						return true;
					}
				}
			}
		}
		// 再检测队伍人物身上
		if (from == 1 || from == 0) {
			for (int i = 0; teamRoles != null && i < teamRoles.length; i++) {
				if (teamRoles[i] != null && teamRoles[i].id == roleId
						&& teamRoles[i].equip != null
						&& haveEquip(teamRoles[i].equip, equipNo)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/** 判断是否拥有技能
	 * -1：没有
	 * n：技能所在下标*/
	public static short haveSkill(Skill[] sk, int no) {
		// Returns the index of the first skill with the number, or -1.
		for (short i = 0; sk != null && i < sk.length; i++) {
			if (sk[i] != null && sk[i].number == no) {
				return i;
			}
		}
		return -1;
	}
	
	/** 判断装备数组中是否有此装备
	 * */
	public static boolean haveEquip(Equip[] eq, int eqNo) {
		for (short i = 0; eq != null && i < eq.length; i++) {
			if (eq[i] != null && eq[i].number == eqNo) {
				return true;
			}
		}
		return false;
	}
	
	public static Equip getEquip(int id) {
		// Matches the equipment's id field, not its number.
		for (int i = 0; realEquipInBag != null && i < realEquipInBag.length; i++) {
			for (int k = 0; realEquipInBag[i] != null
					&& k < realEquipInBag[i].length; k++) {
				if (realEquipInBag[i][k] != null
						&& realEquipInBag[i][k].id == id) {
					return realEquipInBag[i][k];
				}
			}
		}
		return null;
	}
	
	public static short getEquipSum() {
		short sum = 0;
		for (int i = 0; realEquipInBag != null && i < realEquipInBag.length; i++) {
			if (realEquipInBag[i] != null) {
				// Counts slots, including null ones.
				sum += realEquipInBag[i].length;
			}
		}
		return sum;
	}

	/** 给人物加入技能,跳过充能技能与必杀技能 */
	public static void loadSpriteSkills(MySprite sprite, short[] skillnum) {
		if (skillnum != null) {
			for (byte i = 0; i < skillnum.length; i++) {
				// Needs fpSkill and soSkill to be set; their numbers are skipped so that the
				// charge and special skills are not added twice.
				if (skillnum[i] != sprite.fpSkill.number
						&& skillnum[i] != sprite.soSkill.number) {
					addSkill(sprite, skillnum[i], 1);
				}
			}
		}
	}

	/** 根据装备编号与等级创建人物装备 */
	public static Equip[] loadSpriteEquips(short[] myEquip, byte[] myEquipRank) {
		// The two arrays must be the same length, or the result is null. Numbers of 0 or less, and
		// unknown numbers, leave null slots.
		Equip[] returnEquips = null;
		if (myEquip != null && myEquipRank != null
				&& myEquip.length == myEquipRank.length) {
			returnEquips = new Equip[myEquip.length];
			for (int i = 0; i < myEquip.length; i++) {
				short index = Equip.getEqNumberIndex(myEquip[i]);
				if (myEquip[i] > 0 && index >= 0) {
					returnEquips[i] = new Equip(myEquip[i], myEquipRank[i]);
				}
			}
		}
		return returnEquips;
	}

	/** 根据装备编号创建背包中的装备 */
	public static Equip[][] createRealEquipInBag(short[][] equipIndexInBag) {
		Equip[][] returnRealEquipInBag = null;
		if (equipIndexInBag != null) {
			// Group and entry counts are cast to byte, and every entry is created at rank 1.
			byte bagLength = (byte) equipIndexInBag.length;
			returnRealEquipInBag = new Equip[bagLength][];
			for (int i = 0; i < bagLength; i++) {
				if (equipIndexInBag[i] != null) {
					byte equipInBagLength = (byte) equipIndexInBag[i].length;
					returnRealEquipInBag[i] = new Equip[equipInBagLength];
					for (int j = 0; j < equipInBagLength; j++) {
						short index = Equip.getEqNumberIndex(equipIndexInBag[i][j]);
						if (index >= 0) {
							returnRealEquipInBag[i][j] = new Equip(
									equipIndexInBag[i][j], 1);
						}
					}
				}
			}
		}
		return returnRealEquipInBag;
	}

	/**
	 * Always returns a new array that is one longer, with the new item last.
	 */
	public static Equip[] addToEquipArr(Equip[] EquipArr, Equip addEquip) {
		Equip[] tmp;
		if (EquipArr == null) {
			tmp = new Equip[] { addEquip };
		} else {
			tmp = new Equip[EquipArr.length + 1];
			System.arraycopy(EquipArr, 0, tmp, 0, EquipArr.length);
			tmp[tmp.length - 1] = addEquip;
		}
		return tmp;
	}

	/** 删除指定下标的装备,只剩一件时返回null */
	public static Equip[] removeOneFromEquipArr(Equip[] EquipArr, int index) {
		// A null array, or one with a single entry, gives null.
		if (EquipArr != null && EquipArr.length != 1) {
			// Shifts the entries after the index left inside the caller's array, then returns a
			// copy one shorter.
			for (int i = index; i < EquipArr.length - 1; i++) {
				EquipArr[i] = EquipArr[i + 1];
			}
			Equip[] tmp = new Equip[EquipArr.length - 1];
			System.arraycopy(EquipArr, 0, tmp, 0, EquipArr.length - 1);
			return tmp;
		}
		return null;
	}

	/**
	 * Finds the first entry with the same id field and removes it through the index overload.
	 */
	public static Equip[] removeOneFromEquipArr(Equip[] EquipArr, Equip remove) {
		int removeIndex = -1;
		for (short i = 0; EquipArr != null && i < EquipArr.length; i++) {
			if (EquipArr[i] != null && EquipArr[i].id == remove.id) {
				removeIndex = i;
				break;
			}
		}
		return removeOneFromEquipArr(EquipArr, removeIndex);
	}

	/**
	 * Always returns a new array that is one longer, with the skill last.
	 */
	public static Skill[] addToSkillArr(Skill[] skillArr, Skill addSkill) {
		Skill[] tmp;
		if (skillArr == null) {
			tmp = new Skill[] { addSkill };
		} else {
			tmp = new Skill[skillArr.length + 1];
			System.arraycopy(skillArr, 0, tmp, 0, skillArr.length);
			tmp[tmp.length - 1] = addSkill;
		}
		return tmp;
	}

	/** 删除指定下标的技能,只剩一个时返回null */
	public static Skill[] removeOneFromSkillArr(Skill[] SkillArr, int index) {
		// Works like removeOneFromEquipArr: the caller's array is shifted in place, a copy one
		// shorter is returned, and null comes back when the array is null or holds one entry.
		if (SkillArr != null && SkillArr.length != 1) {
			for (int i = index; i < SkillArr.length - 1; i++) {
				SkillArr[i] = SkillArr[i + 1];
			}
			Skill[] tmp = new Skill[SkillArr.length - 1];
			System.arraycopy(SkillArr, 0, tmp, 0, SkillArr.length - 1);
			return tmp;
		}
		return null;
	}
	
	/**
	 * Highest combined team strength reached so far; it is saved, and a tenth of it is added to
	 * the score.
	 */
	static int maxAbleValueOfScore;

	static String smssave = "QSQN73_Sms";
	static String movsave = "QSQN73_Movie";

	public static void createRmsNames(int saveCount) {
		// Counts of 0 or less keep the previous names. Slot names are a fixed prefix plus the
		// 1-based slot number, and useThumbRgb picks the variant without "_NO".
		if (saveCount > 0) {
			rmsStoreNames = new String[saveCount];
			for (byte i = 0; i < rmsStoreNames.length; i++) {
				if(useThumbRgb){
					rmsStoreNames[i]="QSQN73"+(i+1);
				}else{
					rmsStoreNames[i]="QSQN73_NO"+(i+1);	
				}
			}
		}
	}

	/** 刷新存档信息数值 */
	public static void updateRmsInfo() {
		// gameTime is reallocated before the loop because getRmsInfo writes gameTime[i] for each
		// slot it reads.
		rmsInfo = new String[rmsStoreNames.length][];
		gameTime = new long[rmsStoreNames.length];
		for (byte i = 0; i < rmsStoreNames.length; i++) {
			rmsInfo[i] = getRmsInfo(i);
		}
	}

	/**
	 * 绘制存档信息 rmsInfo 0:日期 1:人物 2:等级
	 * 
	 * @param g
	 */
	public static void drawRmsRecord(Graphics g, int selectIndex, int rmsX,
			int rmsY, int rmsW) {
		// 文字高度
		final short WORD_HEIGHT = (short) (Tools.FONT_ROW_SPACE * 3);
		// 文字要显示的边框
		final int BOX_HEIGHT = WORD_HEIGHT + 8;
		// 文字边框间的间隔
		int spane = (SceneCanvas.self.height - rmsY
				- (Tools.FONT_ROW_SPACE + 6) - rmsStoreNames.length * BOX_HEIGHT) / rmsStoreNames.length;
		// spane shares the leftover height among the slots. With height 320, rmsY 40 and
		// FONT_ROW_SPACE 16 (so BOX_HEIGHT 56) for 4 slots, it is (320 - 40 - 22 - 224) / 4 = 8;
		// if the boxes do not fit it is set to 0.
		if (spane < 0)
			spane = 0;

		short startY = (short) rmsY;
		for (byte i = 0; i < rmsStoreNames.length; i++) {
			// 绘制存档背景框
			SystemPan.drawSpecialBg(g, rmsX, startY, rmsW, BOX_HEIGHT, 2, null);

			// 绘制信息
			int currentClipX = g.getClipX();
			int currentClipY = g.getClipY();
			int currentClipW = g.getClipWidth();
			int currentClipH = g.getClipHeight();

			int clipY = startY;
			int clipH = BOX_HEIGHT;
			int rmsCount = rmsStoreNames.length;

			int drawX = rmsX + 7;
			// Centers the three text rows in the box. With BOX_HEIGHT 56 and WORD_HEIGHT 48, the
			// text starts 5 pixels below the box top.
			int drawY = startY + (BOX_HEIGHT - WORD_HEIGHT) / 2 + 1;

			// 绘图区域宽度
			int clipW = rmsX + rmsW - drawX - 5;

			// The previous clip was saved just above; narrowing it to the box keeps scrolled text
			// from spilling out, and it is restored after the text is drawn.
			g.setClip(drawX, clipY, clipW, clipH);

			String time = "\u65f6\u95f4\uff1a";
			if (gameTime != null) {
				time += MyTools.getHourMinuteSecond(gameTime[i]);
			}

			// 显示标题
			String str = "\u5b58\u6863";
			str += (Integer.toString(i + 1) + "\uff1a");

			// 只有选中项随滚动偏移
			short noteOffX = 0;
			// Only the selected slot uses the shared scroll offset; other slots draw at offset 0.
			if (selectIndex == i) {
				noteOffX = rmsXOffset;
			}
			Tools.drawFontWithShadow(g, str, drawX + noteOffX, drawY, 16777215, 0,
					20);
			// The selected slot shows name and level on row one (level 5 pixels after the name),
			// the date on row two and play time on row three, each with its own colours.
			if (selectIndex == i) {
				
				if (rmsInfo != null && rmsInfo[i] != null) {
					
					// 显示人物
					Tools.drawFontWithShadow(g, rmsInfo[i][1], Tools.myFont
							.stringWidth(str)
							+ drawX + noteOffX, drawY, 5632511, 1198517, 20);
					// 显示等级
					Tools.drawFontWithShadow(g, rmsInfo[i][2], Tools.myFont
							.stringWidth(str)
							+ drawX
							+ Tools.myFont.stringWidth(rmsInfo[i][1])
							+ noteOffX + 5, drawY, 16774954, 3283748, 20);
					// 显示日期
					Tools.drawFontWithShadow(g, rmsInfo[i][0], drawX + noteOffX,
							drawY + Tools.FONT_ROW_SPACE, 15987164,
							6036305, 20);
				
					// 显示游戏时间
					Tools.drawFontWithShadow(g, time, drawX + noteOffX,
							drawY + Tools.FONT_ROW_SPACE * 2, 15987164,
							6036305, 20);
				}
			} else {
				// Unselected slots join name and level with a space and draw everything in the
				// default colour.
				if (rmsInfo != null && rmsInfo[i] != null) {
					
					// 显示人物
					Tools.drawFontWithShadow(g, rmsInfo[i][1] + " "
							+ rmsInfo[i][2], Tools.myFont.stringWidth(str)
							+ drawX + noteOffX, drawY, 16777215, 0,
							20);
					// 显示日期
					Tools.drawFontWithShadow(g, rmsInfo[i][0], drawX + noteOffX,
							drawY + Tools.FONT_ROW_SPACE, 16777215, 0,
							20);
			
					// 显示游戏时间
					Tools.drawFontWithShadow(g, time, drawX + noteOffX,
							drawY + Tools.FONT_ROW_SPACE * 2, 16777215, 0,
							20);
				}
			}

			g.setClip(currentClipX, currentClipY, currentClipW, currentClipH);
			if (selectIndex == i) {
				// 绘制选中框
				SystemPan.drawEqSelectedFrame(g, rmsX - 2, startY - 2,
						rmsW + 4, BOX_HEIGHT + 4, 1);
				if (rmsInfo != null && rmsInfo[i] != null) {
					
					// 判断移动范围
					final short w1 = (short) Tools.myFont.stringWidth(str
							+ rmsInfo[i][1] + " " + rmsInfo[i][2]);
					final short w2 = (short) Tools.myFont.stringWidth(rmsInfo[i][0]);
					final short w3 = (short) Tools.myFont.stringWidth(time);
					// w is the width of the widest of the three text lines; when it fits the clip
					// width, the offset stays 0.
					short w = w1 > w2 ? w1 : w2;
					w = w3 > w ? w3 : w;
					// 宽度足够时不需要移动
					if (w <= clipW) {
						rmsXOffset = 0;
					}

					// Over-long text waits until rmsnoteDelay reaches 50, then moves left 1 pixel
					// per frame until its end reaches the clip edge, waits 50 frames again, snaps
					// back to 0, and repeats. With clipW 150 and w 180, it stops at offset -30.
					short delay = 50;
					// 文字过长时停顿后向左滚动,滚到尽头后再停顿并复位
					if (rmsXOffset + w > clipW) {
						if (rmsnoteDelay < delay) {
							rmsnoteDelay++;
						} else {
							rmsXOffset--;
							if (rmsXOffset + w <= clipW) {
								rmsnoteDelay = 0;
							}
						}
					} else {
						if (rmsnoteDelay < delay) {
							rmsnoteDelay++;
						} else {
							if (rmsXOffset < 0) {
								rmsXOffset = 0;
								rmsnoteDelay = 0;
							}
						}
					}
				} else {
					// A selected slot with no save has nothing to scroll, so the offset is reset.
					rmsXOffset = 0;
				}
			}
			// 绘制下一个文字块的y轴初始值
			startY += (BOX_HEIGHT + spane);
		}
	}

	/**
	 * 获取指定的存档的信息
	 * 
	 * @param saveIndex
	 * @return null:无存档数据 0：日期 1：人物 2：等级
	 */
	public static String[] getRmsInfo(int saveIndex) {
		RecordStore rs = null;
		try {
			byte[] b = null;
			// Opens without creating, so a missing store goes to the not-found case and returns
			// null.
			rs = RecordStore.openRecordStore(rmsStoreNames[saveIndex], false);
			RecordEnumeration enumRecord = rs.enumerateRecords(null, null,
					false);

			// Only the first record is read, and only its header is parsed.
			if (enumRecord.hasNextElement()) {
				int rid = enumRecord.nextRecordId();
				b = rs.getRecord(rid);
			}

			if (b != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(b);
				DataInputStream dis = new DataInputStream(bais);
				// The header order matches the one save writes: date, play time (stored into
				// gameTime), lead name and level text.
				String date = dis.readUTF();
				gameTime[saveIndex] = dis.readLong();
				String name = dis.readUTF();
				String careerLv = dis.readUTF();
				return new String[] { date, name, careerLv };
			}

			// 无存档信息
			return null;

		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			// 没有该存档
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreNotOpenException e) {
					e.printStackTrace();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/** 保存游戏到指定存档 */
	public static void save(int saveIndex) {
		try {
			// Play time gains the time since startGameTime, and the start time is reset so the
			// next save counts only new time. A start of 1000 ms and an end of 61000 ms add 60000
			// ms.
			Main.self.endGameTime = System.currentTimeMillis();
			curGameTime += Math
					.abs(Main.self.endGameTime - Main.self.startGameTime);
			gameTime[saveIndex] = curGameTime;
			Main.self.startGameTime = System.currentTimeMillis();
			// 日期
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			int second = cal.get(Calendar.SECOND);
			// Fields are not zero-padded, so minute 5 is written as "5", not "05".
			String date = year + "-" + month + "-" + day + " " + hour + ":"
					+ minute + ":" + second;
			// 数据
			byte[] data = getBytesFromData();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			// This header comes first, ahead of the body; getRmsInfo reads only the header, and
			// getDataFromBytes skips over it.
			dos.writeUTF(date);
			dos.writeLong(curGameTime);
			// The lead member must exist and have statusData, or the save stops at this point.
			String name = teamRoles[firstRoleIndex].name;
			dos.writeUTF(name);
			String lv = "LV " + teamRoles[firstRoleIndex].statusData[0];
			dos.writeUTF(lv);
			dos.write(data);

			// =======取得数据
			byte[] savedata = bos.toByteArray();
			// 存入rms，写入失败时不更新存档信息
			if (!writeDataToRms(rmsStoreNames[saveIndex], savedata)) {
				return;
			}
			// 更新存档信息
			if (rmsInfo == null) {
				// The cached slot summary changes only after the write succeeds.
				rmsInfo = new String[rmsStoreNames.length][];
				rmsInfo[saveIndex] = new String[] { date, name, lv };
			} else {
				rmsInfo[saveIndex] = new String[] { date, name, lv };
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean load(int saveIndex) {
		boolean isload = false;
		try {
			// Returns true once record bytes are found, even if getDataFromBytes stops partway,
			// since it catches its own exceptions.
			byte[] indata = readDataFromRms(rmsStoreNames[saveIndex]);
			if (indata != null) {
				getDataFromBytes(indata);
				isload = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isload;
	}

	/**
	 * 将游戏数据写成字节数组
	 * 
	 * @return
	 * @throws IOException
	 */
	public static byte[] getBytesFromData() throws IOException {
		// The write order here is the save format, and getDataFromBytes reads it back field by
		// field in the same order. Most list counts are shorts, while team ids, pearls, horlArr,
		// role records, their stat, skill and combo lists, and openViews use byte counts.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		// 记录-当前章节
		dos.writeByte(GameData.phase);

		// 记录-当前场景
		dos.writeShort(GameData.sceneNum);

		// 记录音乐配置
		dos.writeByte(Config.playMusic ? 1 : 0);
		// Volume is stored as 0 whenever music is off.
		dos.writeByte(Config.playMusic ? Config.musicVolumn : 0);

		// 记录已被击杀的BOSS
		int count = killedBossRoleId != null ? killedBossRoleId.length : 0;
		dos.writeShort(count);
		if (count > 0) {
			for (short i = 0; i < killedBossRoleId.length; i++) {
				dos.writeShort(killedBossRoleId[i]);
			}
		}

		// 记录已开启的宝箱
		count = openedBox != null ? openedBox.length : 0;
		dos.writeShort(count);
		if (count > 0) {
			for (short i = 0; i < count; i++) {
				dos.writeShort(openedBox[i]);
			}
		}

		// 记录已完成的事件
		count = finishedEvent != null ? finishedEvent.length : 0;
		dos.writeShort(count);
		if (count > 0) {
			for (short i = 0; i < count; i++) {
				dos.writeInt(finishedEvent[i]);
			}
		}

		// 记录任务
		Task.save(dos);

		// 记录队员ID
		dos.writeByte(teamIds.length);
		// teamIds must be non-null, or the save fails here.
		dos.write(teamIds);

		// 记录-道具
		count = itemsInBag != null ? itemsInBag.length : 0;
		dos.writeShort(count);
		if (count > 0) {
			for (short i = 0; i < itemsInBag.length; i++) {
				itemsInBag[i].save(dos);
			}

		}

		// 记录背包中的装备
		for (byte i = 0; i < Equip.equipTypeNames.length; i++) {

			// One count is written for each equipment type, so realEquipInBag must exist and have
			// at least that many groups.
			count = realEquipInBag[i] != null ? realEquipInBag[i].length
					: 0;
			dos.writeShort(count);
			if (count > 0) {
				for (short j = 0; j < count; j++) {
					if (realEquipInBag[i][j] != null) {
						realEquipInBag[i][j].save(dos);
					} else {
						// An empty slot is written as a short 0. The reader takes the first short
						// of each slot as the equipment number and treats 0 as empty, so
						// Equip.save must begin with the number as a short.
						dos.writeShort(0);
					}
				}
			}
		}

		// 记录自己拥有宝石
		count = pearlArr != null ? pearlArr.length : 0;
		// Pearl and horlArr counts are single bytes.
		dos.writeByte(count);
		if (count > 0) {
			for (byte i = 0; i < pearlArr.length; i++) {
				pearlArr[i].save(dos);
			}
		}

		count = horlArr != null ? horlArr.length : 0;
		dos.writeByte(count);
		if (count > 0) {
			for (byte i = 0; i < horlArr.length; i++) {
				dos.writeShort(horlArr[i]);
			}
		}

		// 记录金币
		if(money<0){
			money=99999;//防止金币输出负数情况
		}
		dos.writeInt(money);

		// 记录分数
		dos.writeInt(score);
		dos.writeInt(maxAbleValueOfScore);

		// 人物数据
		dos.writeByte(roleDatas != null ? roleDatas.length : 0);
		// Each record must have fpSkill, soSkill, statusData and lvUpAddData set, since they are
		// written without null checks.
		for (byte i = 0; roleDatas != null && i < roleDatas.length; i++) {
			dos.writeByte(roleDatas[i].id);
			dos.writeShort(roleDatas[i].fp);
			roleDatas[i].fpSkill.save(dos);
			roleDatas[i].soSkill.save(dos);
			dos.writeByte(roleDatas[i].statusData.length);
			for (int j = 0; j < roleDatas[i].statusData.length; j++) {
				dos.writeInt(roleDatas[i].statusData[j]);
			}
			dos.writeByte(roleDatas[i].lvUpAddData.length);
			for (int j = 0; j < roleDatas[i].lvUpAddData.length; j++) {
				dos.writeInt(roleDatas[i].lvUpAddData[j]);
			}
			count = roleDatas[i].skill != null ? roleDatas[i].skill.length
					: 0;

			dos.writeByte(count);
			if (count > 0) {
				for (int j = 0; j < roleDatas[i].skill.length; j++) {
					roleDatas[i].skill[j].save(dos);
				}
			}

			count = roleDatas[i].equip != null ? roleDatas[i].equip.length
					: 0;
			dos.writeShort(count);
			if (count > 0) {
				for (int j = 0; j < roleDatas[i].equip.length; j++) {
					if (roleDatas[i].equip[j] != null) {
						roleDatas[i].equip[j].save(dos);
					} else {
						dos.writeShort(0);
					}
				}
			}
			count = roleDatas[i].tgcc != null ? roleDatas[i].tgcc.length
					: 0;
			dos.writeByte(count);
			if (count > 0) {
				for (byte j = 0; j < roleDatas[i].tgcc.length; j++) {
					roleDatas[i].tgcc[j].save(dos);
				}
			}

			// 首位人物记录当前位置与方向
			if (roleDatas[i].id == teamRoles[firstRoleIndex].id) {
				// The lead's record takes the lead's live position and direction before writing;
				// other records keep the position stored when they were created.
				roleDatas[i].xPosition = teamRoles[firstRoleIndex].xPosition;
				roleDatas[i].yPosition = teamRoles[firstRoleIndex].yPosition;
				roleDatas[i].currentDirect = teamRoles[firstRoleIndex].currentDirect;
			}
			dos.writeShort(roleDatas[i].xPosition);
			dos.writeShort(roleDatas[i].yPosition);
			dos.writeByte(roleDatas[i].currentDirect);
			dos.writeBoolean(roleDatas[i].isInBattleTeam);
		}

		// The state after the role records has to match getDataFromBytes one field at a time,
		// including the flags kept in Game, Battle, Task and BloodNumber.
		dos.writeShort(liveBackScene);
		dos.writeByte(liveBackPos);

		// 记录改名数据
		count = changeName != null ? changeName.length : 0;
		dos.writeShort(count);
		if (count > 0) {
			for (short i = 0; i < count; i++) {
				dos.writeUTF(changeName[i][0]);
				dos.writeUTF(changeName[i][1]);
			}
		}

		dos.writeBoolean(Game.inTaroma);
		dos.writeBoolean(Game.inSky);
		count = spriteAct != null ? spriteAct.length : 0;
		dos.writeShort(count);
		if (count > 0) {
			for (short i = 0; i < count; i++) {
				dos.writeShort(spriteAct[i][0]);// id
				dos.writeShort(spriteAct[i][1]);// act
			}
		}
		// 记录装备栏与物品栏数目
		dos.writeShort(equipBoxSum);
		dos.writeShort(itemBoxSum);
		// 经验值
		dos.writeInt(experienceValue);
		dos.writeInt(BloodNumber.maxBloodNumber);
		dos.writeInt(Battle.lostMoneyCount);
		dos.writeInt(fp);
		dos.writeBoolean(Task.openAutoCheckTask);
		dos.writeBoolean(Game.inHeadLeader);
		dos.writeBoolean(Battle.openDieOut);
		dos.writeInt(Battle.soulSuccessCount);
		dos.writeBoolean(eventOpenBox);
		// openViews is written as a byte count followed by one byte per entry.
		int len = openViews != null ? openViews.length : 0;
		dos.writeByte(len);
		if (len > 0) {
			for (byte i = 0; i < len; i++) {
				dos.writeByte(openViews[i]);
			}
		}

		return bos.toByteArray();
	}

	/**
	 * 读数据
	 * 
	 * @param indata
	 * @return
	 */
	public static void getDataFromBytes(byte[] indata) {
		try {
			// The header date, name and level are skipped, but play time is kept in curGameTime.
			ByteArrayInputStream bais = new ByteArrayInputStream(indata);
			DataInputStream dis = new DataInputStream(bais);

			dis.readUTF();// 日期
			curGameTime = dis.readLong();
			dis.readUTF();// 人物名
			dis.readUTF();// 等级

			phase = dis.readByte();

			sceneNum = dis.readShort();

			Config.playMusic = dis.readByte() == 1 ? true : false;
			Config.musicVolumn = dis.readByte();
			// Lists are replaced only when their count is above 0, so a zero count leaves the
			// previous array in place; after clearData those fields are null.
			int count = dis.readShort();
			if (count > 0) {
				killedBossRoleId = new short[count];
				for (short i = 0; i < count; i++) {
					killedBossRoleId[i] = dis.readShort();
				}
			}

			// 读取已开启的宝箱
			count = dis.readShort();
			if (count > 0) {
				openedBox = new short[count];
				for (short i = 0; i < count; i++) {
					openedBox[i] = dis.readShort();
				}
			}

			// 读取已完成事件
			count = dis.readShort();
			if (count > 0) {
				finishedEvent = new int[count];
				for (int i = 0; i < count; i++) {
					finishedEvent[i] = dis.readInt();
				}
			}

			// 读取任务
			Task.load(dis);

			// 读取队员的ID
			count = dis.readByte();
			// The count comes from readByte, which is signed, so only counts up to 127 give a
			// positive value.
			if (count > 0) {
				teamIds = new byte[count];
				for (byte i = 0; i < teamIds.length; i++) {
					teamIds[i] = dis.readByte();
				}
			}

			// 读取道具
			count = dis.readShort();
			if (count > 0) {
				itemsInBag = new Item[(int) count];
				for (short i = 0; i < itemsInBag.length; i++) {
					// Each item's first short is passed to the Item constructor before Item.load
					// reads the rest, so Item.save must begin with that short.
					short tempIndex = dis.readShort();
					Item tempItem = new Item(tempIndex);
					itemsInBag[i] = tempItem;
					itemsInBag[i].load(dis);
				}
			}
			// 读取背包中的装备
			realEquipInBag = new Equip[Equip.equipTypeNames.length][];
			for (byte i = 0; i < Equip.equipTypeNames.length; i++) {
				int count1 = dis.readShort();
				if (count1 > 0) {
					realEquipInBag[i] = new Equip[count1];
					for (short j = 0; j < realEquipInBag[i].length; j++) {
						short equipNumber = dis.readShort();
						short index = Equip.getEqNumberIndex(equipNumber);

						// 编号为0表示空位
						if (equipNumber > 0 && index >= 0) {
							// Numbers of 0 or below, and unknown numbers, leave the slot null.
							realEquipInBag[i][j] = new Equip(equipNumber);
							realEquipInBag[i][j].load(dis);
						}
					}
				}
			}

			// 读取自己的宝石
			count = dis.readByte();
			if (count > 0) {
				pearlArr = new Pearl[count];
				for (byte i = 0; i < pearlArr.length; i++) {
					pearlArr[i] = new Pearl();
					pearlArr[i].load(dis);
				}
			}

			count = dis.readByte();
			if (count > 0) {
				horlArr = new short[count];
				for (byte i = 0; i < horlArr.length; i++) {
					horlArr[i] = dis.readShort();
				}
			}

			// 读取金币数目
			money = dis.readInt();
			if(money<0){
				money=99999;
			}
			// 读取分数
			score = dis.readInt();
			maxAbleValueOfScore = dis.readInt();

			// 读取人物数据
			int roleDatasCount = dis.readByte();

			if (roleDatasCount > 0) {

				// Each record is read in the order getBytesFromData wrote it: id, charge value,
				// charge and special skills, stats, level-up data, skills, equipment, combos,
				// position, direction and battle flag.
				roleDatas = new RoleData[roleDatasCount];
				for (int i = 0; roleDatas != null && i < roleDatas.length; i++) {
					roleDatas[i] = new RoleData();
					roleDatas[i].id = dis.readByte();// 给ID
					roleDatas[i].fp = dis.readShort();// 当前充能值

					roleDatas[i].fpSkill = new Skill();// 充能技
					roleDatas[i].fpSkill.load(dis);
					roleDatas[i].soSkill = new Skill();// 必杀技
					roleDatas[i].soSkill.load(dis);

					int len = dis.readByte();// 读取statusDatalength
					if (len > 0) {
						roleDatas[i].statusData = new int[len];
						for (int j = 0; j < len; j++) {
							roleDatas[i].statusData[j] = dis.readInt();
						}
					}

					int len3 = dis.readByte();// 读取lvUpAddDatalength
					if (len3 > 0) {
						roleDatas[i].lvUpAddData = new int[len3];
						for (int j = 0; j < len3; j++) {
							roleDatas[i].lvUpAddData[j] = dis.readInt();
						}
					}

					// 读取技能状态
					int len1 = dis.readByte();
					if (len1 > 0) {
						roleDatas[i].skill = new Skill[len1];
						for (int j = 0; j < roleDatas[i].skill.length; j++) {
							roleDatas[i].skill[j] = new Skill();
							roleDatas[i].skill[j].load(dis);
						}
					}
					// 读取装备状态
					int len2 = dis.readShort();
					if (len2 > 0) {
						roleDatas[i].equip = new Equip[len2];
						for (int j = 0; j < roleDatas[i].equip.length; j++) {
							short equipNumber = dis.readShort();
							short index = Equip.getEqNumberIndex(equipNumber);
							if (equipNumber > 0 && index >= 0) {
								roleDatas[i].equip[j] = new Equip(equipNumber);
								roleDatas[i].equip[j].load(dis);
							}
						}
					}

					int len4 = dis.readByte(); // 读取tgcc
					if (len4 > 0) {
						roleDatas[i].tgcc = new Tgcc[len4];

						for (byte j = 0; j < roleDatas[i].tgcc.length; j++) {
							roleDatas[i].tgcc[j] = new Tgcc();
							roleDatas[i].tgcc[j].load(dis);
						}
					}
					// 读取人物坐标
					roleDatas[i].xPosition = (short) dis.readShort();
					roleDatas[i].yPosition = (short) dis.readShort();
					roleDatas[i].currentDirect = dis.readByte();
					roleDatas[i].isInBattleTeam = dis.readBoolean();
				}
			}

			liveBackScene = dis.readShort();
			liveBackPos = dis.readByte();
			// 读取改名数据
			count = dis.readShort();

			if (count > 0) {
				changeName = new String[count][];

				for (short i = 0; i < count; i++) {
					changeName[i] = new String[2];
					changeName[i][0] = dis.readUTF();
					changeName[i][1] = dis.readUTF();
					// Each rename is applied to roleNames at once; getRoleNumberIndex loads the
					// role table first if needed.
					short rn = Tools.str2short(changeName[i][0]);
					short index = getRoleNumberIndex(rn);
					// 改变roleNames的名字
					if (index >= 0) {
						roleNames[index] = changeName[i][1];
					}
				}
			}

			Game.inTaroma = dis.readBoolean();
			Game.inSky = dis.readBoolean();
			count = dis.readShort();
			if (count > 0) {
				spriteAct = new short[count][];
				for (short i = 0; i < count; i++) {
					spriteAct[i] = new short[2];
					spriteAct[i][0] = dis.readShort();
					spriteAct[i][1] = dis.readShort();
				}
			}
			// 装备栏与物品栏数目
			equipBoxSum = dis.readShort();
			itemBoxSum = dis.readShort();
			experienceValue = dis.readInt();
			BloodNumber.maxBloodNumber = dis.readInt();
			Battle.lostMoneyCount = dis.readInt();
			fp = dis.readInt();
			Task.openAutoCheckTask = dis.readBoolean();
			Game.inHeadLeader = dis.readBoolean();
			Battle.openDieOut = dis.readBoolean();
			Battle.soulSuccessCount = dis.readInt();
			eventOpenBox = dis.readBoolean();
			byte len = dis.readByte();
			if (len > 0) {
				openViews = new byte[len];
				for (byte i = 0; i < len; i++) {
					openViews[i] = dis.readByte();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even after a parse exception, so afterLoad does not mean the data is complete.
		afterLoad = true;
	}

	/**
	 * The store holds exactly one record, which the readers take as the first one enumerated. It
	 * is written over in place, so a write that fails leaves the old record as it was. Returns
	 * whether the data was written.
	 */
	public static boolean writeDataToRms(String rmsStoreName, byte[] data) {
		RecordStore rs = null;
		try {
			// Opening with create set to true makes the store on the first save to that slot.
			rs = RecordStore.openRecordStore(rmsStoreName, true);
			RecordEnumeration enumRecord = rs.enumerateRecords(null, null, false);
			if (enumRecord.hasNextElement()) {
				// 覆盖旧存档
				rs.setRecord(enumRecord.nextRecordId(), data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}

			rs.closeRecordStore();

			// Setting rs to null keeps the finally block from closing it a second time.
			rs = null;
			return true;
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
					rs = null;
				} catch (RecordStoreNotOpenException e) {
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public static byte[] readDataFromRms(String rmsName) {
		RecordStore rs = null;
		byte[] b = null;
		try {
			// Opening without create means an unused slot gives null instead of an empty store.
			rs = RecordStore.openRecordStore(rmsName, false);

			if (rs != null) {
				RecordEnumeration enumRecord = rs.enumerateRecords(null, null,
						false);

				if (enumRecord.hasNextElement()) {
					int rid = enumRecord.nextRecordId();
					b = rs.getRecord(rid);
				}
			}
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			// 没有该存档
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreNotOpenException e) {
					e.printStackTrace();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}

		if (b != null) {
			return b;
		} else {
			return null;
		}
	}

	/** 记录人物的动作,已有记录时覆盖 */
	public static void addSpriteAct(short id, byte actId) {
		boolean isHave = false;
		byte pointIndex = 0;
		// At most one record is kept per sprite id; a later action replaces the stored one.
		for (byte i = 0; spriteAct != null && i < spriteAct.length; i++) {
			if (spriteAct[i][0] == id) {
				isHave = true;
				pointIndex = i;
				break;
			}
		}
		if (isHave) {
			spriteAct[pointIndex][1] = actId;
		} else {
			spriteAct = Tools.addToShortArr2(spriteAct, new short[] { id, actId });
		}
	}

	public static int getScoreTotal() {
		// Zero while inHeadLeader is set; otherwise score plus a tenth of the best team strength.
		// A score of 1200 with strength 490 gives 1249.
		return Game.inHeadLeader ? 0 : score + maxAbleValueOfScore / 10;
	}

	/** 增减金币,不低于0 */
	public static void addMoney(int add) {
		// The total never drops below 0; a large loss simply empties it.
		money += add;
		if (money < 0) {
			money = 0;
		}
	}

	/** 按新的人物id重组队伍,保留首位人物的位置与方向 */
	public static void changeFirstRole(int[] newTeamRoleId) {
		if (newTeamRoleId != null && teamRoles != null) {
			// Syncs first so that the rebuilt sprites pick up their current stats from roleDatas
			// through loadSpriteData.
			updateRoleData(teamRoles);
			// The lead's position and direction are saved now, because the old sprites are dropped
			// before the new team is built.
			int x_firstRole = teamRoles[firstRoleIndex].xPosition;
			int y_firstRole = teamRoles[firstRoleIndex].yPosition;
			int dir_firstRole = teamRoles[firstRoleIndex].currentDirect;
			for (byte i = 0; i < teamRoles.length; i++) {
				// Old sprites are taken off the sprite layer, and the rebuilt ones are added back
				// below.
				SceneCanvas.self.game.spriteLayer.removeSprite(teamRoles[i]);
			}
			teamRoles = null;
			teamIds = null;
			// Members are added in the given order, so the first id becomes the new lead.
			for (byte i = 0; i < newTeamRoleId.length; i++) {
				addTeamRole(newTeamRoleId[i], null);
			}
			teamRoles[firstRoleIndex].setPosition(x_firstRole, y_firstRole);
			teamRoles[firstRoleIndex].changeDirect(dir_firstRole);
			// The new lead starts a fresh follow path from the saved spot.
			teamRoles[firstRoleIndex].initFollowCoord();
			updateTeamPosition();
			isHaveBattle = false;
			for (byte i = 0; i < teamRoles.length; i++) {
				SceneCanvas.self.game.spriteLayer.addSprite(teamRoles[i]);
				if (teamRoles[i].isInBattleTeam) {
					isHaveBattle = true;
				}
			}
			// 没有战斗队员时,前3个人物加入战斗组
			for (byte i = 0; teamRoles != null && i < teamRoles.length; i++) {
				// Used only when no restored member is in the battle group: then all members join
				// if there are 3 or fewer, otherwise just indices 0 to 2.
				if (!isHaveBattle) {
					if (teamRoles.length <= 3) {
						teamRoles[i].isInBattleTeam = true;
					} else if (i < 3) {
						teamRoles[i].isInBattleTeam = true;
					}
				}
			}
			// The layer receives the rebuilt team array.
			SceneCanvas.self.game.spriteLayer.setTeamRoles(teamRoles);
		}
	}

	/**
	 * Returns a new array one longer with the sprite last; a null array gives a one-element array.
	 */
	public static MySprite[] addSprite(MySprite[] spriteArr, MySprite sprite) {
		MySprite[] temp;
		if (spriteArr == null) {
			temp = new MySprite[1];
		} else {
			temp = new MySprite[spriteArr.length + 1];
			System.arraycopy(spriteArr, 0, temp, 0, spriteArr.length);
		}
		temp[temp.length - 1] = sprite;
		return temp;
	}
	
	/**开启的窗口*/
	static byte []openViews;
}
