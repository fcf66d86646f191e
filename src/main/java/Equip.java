/*
 * Equip models one piece of equipment. Shared static tables are parsed once from a tab-separated
 * resource and describe every equipment kind, one row per kind, and getEqNumberIndex finds a
 * kind's row. Each instance holds its kind number, its own seven base stats, its socket (hole)
 * contents and its level. Constructors and lookups trigger readEquipData on demand, and clearData
 * drops enough of the tables that the next lookup parses again. The stat getters add socketed gem
 * values to the base stats, getEqInfo formats a description, and save and load stream the instance
 * state in one fixed field order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

/**
 * 装备
 */
public final class Equip {
	/**
	 * Kind number matched against eqNumArr; it is not itself a row index into the tables.
	 */
	public short number;// 编号
	/**
	 * 装备的基础属性, baseData[0],baseData[1],baseData[2],
	 * baseData[3],baseData[4],baseData[5],baseData[6]分别对应
	 * hp,mp,atk,def,speed,dodge,crit
	 */
	short[] baseData;// 装备的基础属性
	/**
	 * One entry per hole: a list of {statType, value} pairs from the gem socketed there, or null
	 * when the hole is empty; null as a whole when the piece has no holes.
	 */
	int[][][] inAddData;// 装备打孔后加的属性

	/**
	 * Counter shared by all instances; getMaxId post-increments it, so the first id handed out is
	 * 1.
	 */
	public static int maxId = 1;
	// 初始化装备的数据开始
	private static short[] eqNumArr;// 编号
	public static String[] eqNameArr;// 名称
	public static byte[] eqPosArr;
	public static short eqBaseArr[][][];// 基本属性
	/**
	 * Per row, a list of {needType, value} pairs, or null when the column is "0". Type 1 is a
	 * level requirement, and getEqInfo labels type 3 as reputation.
	 */
	public static int[][][] eqNeedArr;
	public static short[][] eqUpConsume;// 升级的耗材
	public static short[][][] eqUpAddsArr;// 升级增加的属性
	public static short[] eqSellPriceArr;
	public static short[] eqBuyPriceArr;
	public static String[] eqNoteArr;// 描述
	/**
	 * Two bytes {min, max} passed to MyTools.getRandInt to pick how many holes a new piece gets.
	 */
	public static byte[][] eqAddsSuitGroove;// 孔个数的随机范围
	/**
	 * Element 0 is a category code: 3 gives a displayed level, and 2 marks a suit piece. For suit
	 * pieces, element 1 is the group code that sameSuit compares.
	 */
	public static byte[][] eqType;
	public static byte eqPro[];
	/**
	 * Per row, a {statType, value} suit bonus that getEqInfo lists for each piece of the same
	 * suit.
	 */
	public static short[][] eqSuitArr;// 套装装备相关属性
	public static String[] eqIconArr;// 覆盖图标的文件名
	public static byte[][] eqIconArr1;// 覆盖图标在序列帧图上的位置
	static String equipTypeNames[] = { "武器", "帽子", "衣服", "鞋子", "项链", "戒指" };

	/**
	 * Role numbers from optional column 14; the entry stays null for rows with fewer columns.
	 */
	static byte[][] eqFitRoleId;
	// 初始化装备数据结束
	public int id = 0;// id
	short level;
	/**
	 * Filled from the iconPath section; getIconImg and getIconClipWH read it with a 1-based index.
	 */
	public static String[] iconNameArr;
	public static byte[][] iconWH;
	short addData[][];
	Image img_horl;
	/**
	 * When false, isCanUse skips the requirement check and getEqInfo omits the requirements block;
	 * the flag is saved with the instance.
	 */
	boolean haveCondition = true;
	/**
	 * Item index of the gem in each hole, 0 when empty; created with the same length as inAddData.
	 */
	short[] inAddUsedItemArr;
	/**
	 * When nonzero, getEqInfo names the team member found with this value as the owner.
	 */
	byte id_haveHorlRole;
	Animate teXieAni;
	/**
	 * Chooses between the two markups for suit bonus lines in getEqInfo; in this class only
	 * createEquip (false) and load assign it.
	 */
	boolean isHaveSuit;// 是否有套装

	/**
	 * Returns the shared table row itself, so callers must not modify it; null for an unknown kind
	 * or a row without the column.
	 */
	public byte[] getEquipFitRoleId() {
		byte arr[] = null;
		short eqNumIndex = getEqNumberIndex(this.number);
		if (eqNumIndex >= 0 && eqFitRoleId != null) {
			arr = eqFitRoleId[eqNumIndex];
		}
		return arr;
	}

	/**
	 * number stays 0, which getEqNumberIndex never matches, so table lookups give -1 until number
	 * is set; level stays 0 and there are no holes.
	 */
	public Equip() {
		this.id = getMaxId();
		baseData = new short[7];
	}

	/**
	 * Sets level 1 but does not roll stats or holes, so baseData stays all zero and inAddData
	 * null.
	 */
	public Equip(int number) {
		readEquipData();
		this.number = (short) number;
		this.id = getMaxId();
		baseData = new short[7];
		this.level = 1;
	}

	/**
	 * createEquip fills the base stats and holes; level is set only for category-3 kinds and
	 * otherwise stays 0.
	 */
	public Equip(int eqNumber, int haveHornLineRoleId) {
		readEquipData();
		this.number = (short) eqNumber;
		this.id = getMaxId();
		baseData = new short[7];
		createEquip();
	}

	public static short getMaxId() {
		return (short) maxId++;
	}

	/**
	 * Each base pair adds into baseData[type], so repeated types accumulate: pairs {2,5} and {2,3}
	 * give an attack of 8. An unknown kind leaves the instance unchanged.
	 */
	public void createEquip() {
		short eqNumIndex = getEqNumberIndex(number);
		if (eqNumIndex >= 0) {
			if (eqType[eqNumIndex][0] == 3) {
				this.level = 1;
			}

			if (baseData != null) {
				short[][] bdArr = eqBaseArr[eqNumIndex];
				for (byte i = 0; bdArr != null && i < bdArr.length; i++) {
					short type_add = bdArr[i][0];
					int value_add = bdArr[i][1];
					baseData[type_add] += value_add;
				}
			}
			int holeNum = MyTools.getRandInt(eqAddsSuitGroove[eqNumIndex][0],
					eqAddsSuitGroove[eqNumIndex][1]);
			// A roll of 0 leaves inAddData null; otherwise every hole starts empty, with a gem
			// index of 0.
			if (holeNum > 0) {
				inAddData = new int[holeNum][][];
				inAddUsedItemArr = new short[holeNum];
			}
			isHaveSuit = false;
		}
	}

	/**
	 * Runs only while eqNameArr is null. Columns of each "equip:" row are: 0 number, 1 name, 2
	 * slot, 3 type list, 4 base pairs, 5 note, 6 buy price, 7 sell price, 8 needs, 9 upgrade cost,
	 * 10 upgrade stats, 11 hole range, 12 suit bonus, 13 icon name, 14 optional roles, 15 optional
	 * icon position. Any exception is printed and swallowed, so a bad row leaves the tables partly
	 * filled.
	 */
	public static void readEquipData() {
		try {
			if (eqNameArr == null) {
				String data = Tools.readUTFFile("/data/equip.txt");
				String[][] finalArr = Tools.getStrLineArrEx2(data, "equip:",
						"end", null, "\t");
				// 读取覆盖的图标图片图标；
				String iconStr1[][] = Tools.getStrLineArrEx2(data,
						"iconPath:", "end", "=");
				// Each iconPath line is split on "=" into a name and two byte values, which are
				// stored as the clip pair for that icon. The null check keeps a repeated parse
				// from appending the list twice.
				if (iconStr1 != null && iconNameArr == null) {
					for (int i = 0; i < iconStr1.length; i++) {

						iconNameArr = Tools.addToStrArr(iconNameArr,
								iconStr1[i][0]);
						byte whArr[] = new byte[2];
						whArr[0] = Tools.str2byte(iconStr1[i][1]);
						whArr[1] = Tools.str2byte(iconStr1[i][2]);
						iconWH = Tools.addToByteArr2(iconWH, whArr);
					}
				}
				eqPro = Tools.getByteLineArrEx(data, "equippro:", "end", "=");

				if (finalArr != null) {
					// These tables are sized up front and assigned by row, while the others grow
					// by appending. Both stay aligned only while every row reaches each append.
					eqBaseArr = new short[finalArr.length][][];
					eqNeedArr = new int[finalArr.length][][];
					eqUpConsume = new short[finalArr.length][];
					eqUpAddsArr = new short[finalArr.length][][];
					eqAddsSuitGroove = new byte[finalArr.length][];
					eqFitRoleId = new byte[finalArr.length][];
					eqIconArr1 = new byte[finalArr.length][];
					for (short i = 0; i < finalArr.length; i++) {
						eqNumArr = Tools.addToShortArr(eqNumArr, Tools
								.str2short(finalArr[i][0]));

						eqNameArr = Tools.addToStrArr(eqNameArr, finalArr[i][1]);
						eqPosArr = Tools.addToByteArr(eqPosArr, Tools
								.str2byte(finalArr[i][2]));
						eqType = Tools.addToByteArr2(eqType, Tools
								.splitStrToByteArr(finalArr[i][3], ","));
						// Rows whose base-stat column is exactly "-1" or "0" keep a null base-stat
						// entry, and createEquip and getEqInfo then skip them.
						if (!finalArr[i][4].equals("-1")
								&& !finalArr[i][4].equals("0")) {
							eqBaseArr[i] = Tools.splitStrToShortArr2(
									finalArr[i][4], "|", ",");
						}
						eqNoteArr = Tools.addToStrArr(eqNoteArr, finalArr[i][5]);
						eqBuyPriceArr = Tools.addToShortArr(eqBuyPriceArr, Tools
								.str2short(finalArr[i][6]));
						eqSellPriceArr = Tools.addToShortArr(eqSellPriceArr,
								Tools.str2short(finalArr[i][7]));

						// A "0" in the needs column leaves the row null, which means no
						// requirements.
						if (!finalArr[i][8].equals("0")) {
							eqNeedArr[i] = Tools.splitStrToIntArr2(
									finalArr[i][8], "|", ",");
						}

						eqUpConsume[i] = Tools.splitStrToShortArr(
								finalArr[i][9], ",");
						eqUpAddsArr[i] = Tools.splitStrToShortArr2(
								finalArr[i][10], "|", ",");

						eqAddsSuitGroove[i] = Tools.splitStrToByteArr(
								finalArr[i][11], ",");
						eqSuitArr = Tools.addToShortArr2(eqSuitArr, Tools
								.splitStrToShortArr(finalArr[i][12], ","));

						eqIconArr = Tools.addToStrArr(eqIconArr, finalArr[i][13]);
						// Rows with only 14 columns leave the eqFitRoleId and eqIconArr1 entries
						// null.
						if (finalArr[i].length >= 15) {
							eqFitRoleId[i] = Tools.splitStrToByteArr(
									finalArr[i][14], ",");
						}
						if (finalArr[i].length >= 16) {
							eqIconArr1[i] = Tools.splitStrToByteArr(
									finalArr[i][15], ",");
						} 
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search that loads the tables on demand. Returns -1 at once for number <= 0 or when
	 * nothing matches; with duplicate numbers the first row wins.
	 */
	public static short getEqNumberIndex(int number) {
		if (eqNumArr == null) {
			readEquipData();
		}
		short index = -1;
		for (short i = 0; number > 0 && eqNumArr != null && i < eqNumArr.length; i++) {
			if (eqNumArr[i] == number) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 检查装备使用条件
	 */
	private boolean checkEqUse(MySprite role) {
		boolean use = false;
		short eqNumIndex = getEqNumberIndex(this.number);
		if (eqNumIndex >= 0 && eqNeedArr != null) {
			if (eqNeedArr[eqNumIndex] != null) {
				int[][] needArr = eqNeedArr[eqNumIndex];
				for (int i = 0; i < needArr.length; i++) {
					byte type = (byte) needArr[i][0];
					// 需要等级
					if (type == 1) {
						if (role.statusData[0] < needArr[i][1]) {
							return use;
						}
					}
				}
			}
		}
		use = true;
		return use;
	}

	/**
	 * Adds baseData[2] to each positive gem pair of type 2. For role id 5, each gem adds another
	 * half, rounded down, so a gem of 7 gives 7 + 3 = 10. A null role gets no bonus.
	 */
	public int getEqAddAtk(MySprite role) {
		int atk = 0;
		atk += baseData[2];
		// 宝石
		for (byte j = 0; inAddData != null && j < inAddData.length; j++) {
			for (byte k = 0; inAddData[j] != null && k < inAddData[j].length; k++) {
				if (inAddData[j][k][0] == 2
						&& inAddData[j][k][1] > 0) {
					atk += inAddData[j][k][1];
					if (role != null) {
						// 角色5的宝石加成额外增加一半
						if (role.id == 5) {
							atk += inAddData[j][k][1] / 2;
						}
					}
				}
			}
		}
		return atk;
	}

	/**
	 * Same scheme as getEqAddAtk, using stat index 3 for both the base value and the gem type.
	 */
	public int getEqAddDef(MySprite role) {
		int def = 0;
		def += baseData[3];
		// 宝石
		for (byte j = 0; inAddData != null && j < inAddData.length; j++) {
			for (byte k = 0; inAddData[j] != null && k < inAddData[j].length; k++) {
				if (inAddData[j][k][0] == 3
						&& inAddData[j][k][1] > 0) {
					def += inAddData[j][k][1];
					if (role != null) {
						if (role.id == 5) {
							def += inAddData[j][k][1] / 2;
						}
					}
				}
			}
		}
		return def;
	}

	/**
	 * Same scheme as getEqAddAtk, using stat index 0.
	 */
	public int getEqAddHp(MySprite role) {
		int hpMax = 0;
		hpMax += baseData[0];
		// 宝石
		for (byte j = 0; inAddData != null && j < inAddData.length; j++) {
			for (byte k = 0; inAddData[j] != null && k < inAddData[j].length; k++) {
				if (inAddData[j][k][0] == 0
						&& inAddData[j][k][1] > 0) {
					hpMax += inAddData[j][k][1];
					if (role != null) {
						if (role.id == 5) {
							hpMax += inAddData[j][k][1] / 2;
						}
					}
				}
			}
		}
		return hpMax;
	}

	/**
	 * Same scheme as getEqAddAtk, using stat index 1.
	 */
	public int getEqAddMp(MySprite role) {
		int mpMax = 0;
		mpMax += baseData[1];
		// 宝石
		for (byte j = 0; inAddData != null && j < inAddData.length; j++) {
			for (byte k = 0; inAddData[j] != null && k < inAddData[j].length; k++) {
				if (inAddData[j][k][0] == 1
						&& inAddData[j][k][1] > 0) {
					mpMax += inAddData[j][k][1];
					if (role != null) {
						if (role.id == 5) {
							mpMax += inAddData[j][k][1] / 2;
						}
					}
				}
			}
		}
		return mpMax;
	}

	/**
	 * Same scheme as getEqAddAtk, using stat index 5.
	 */
	public int getEqAddDodge(MySprite role) {
		int dodge = 0;
		dodge += baseData[5];
		// 宝石
		for (byte j = 0; inAddData != null && j < inAddData.length; j++) {
			for (byte k = 0; inAddData[j] != null && k < inAddData[j].length; k++) {
				if (inAddData[j][k][0] == 5
						&& inAddData[j][k][1] > 0) {
					dodge += inAddData[j][k][1];
					if (role != null) {
						if (role.id == 5) {
							dodge += inAddData[j][k][1] / 2;
						}
					}
				}
			}
		}
		return dodge;
	}

	/**
	 * Same scheme as getEqAddAtk, using stat index 6.
	 */
	public int getEqAddCrit(MySprite role) {
		int crit = 0;
		crit += baseData[6];
		// 宝石
		for (byte j = 0; inAddData != null && j < inAddData.length; j++) {
			for (byte k = 0; inAddData[j] != null && k < inAddData[j].length; k++) {
				if (inAddData[j][k][0] == 6
						&& inAddData[j][k][1] > 0) {
					crit += inAddData[j][k][1];
					if (role != null) {
						if (role.id == 5) {
							crit += inAddData[j][k][1] / 2;
						}
					}
				}
			}
		}
		return crit;
	}

	/**
	 * Same scheme as getEqAddAtk, using stat index 4.
	 */
	public int getEqAddSpeed(MySprite role) {
		int speed = 0;
		speed += baseData[4];
		// 宝石
		for (byte j = 0; inAddData != null && j < inAddData.length; j++) {
			for (byte k = 0; inAddData[j] != null && k < inAddData[j].length; k++) {
				if (inAddData[j][k][0] == 4
						&& inAddData[j][k][1] > 0) {
					speed += inAddData[j][k][1];
					if (role != null) {
						if (role.id == 5) {
							speed += inAddData[j][k][1] / 2;
						}
					}
				}
			}
		}
		return speed;
	}

	/**
	 * With type 0 and a non-null info, each line goes to info; otherwise the lines are appended to
	 * the returned string with a separator. The name line is always appended. number must resolve
	 * to a known kind, because eqType is indexed without a check.
	 */
	public String getEqInfo(ColorfulText info, int type) {
		StringBuffer sb = new StringBuffer();
		String str = null;
		// 显示角色装备的
		short eqNumberIndex = getEqNumberIndex(this.number);
		if (eqType[eqNumberIndex][0] == 3) {
			str = "<0xffffff-0x000000>" + eqNameArr[eqNumberIndex] + "  "
					+ this.level + " 级" + "</>";
			sb.append(str);
		} else {
			str = "<0xffffff-0x000000>" + eqNameArr[eqNumberIndex] + "</>";
			sb.append(str);
		}

		if (SceneCanvas.self.game != null
				&& SceneCanvas.self.game.shop != null
				&& SceneCanvas.self.game.shop.tradeType == 3) {
			if (type == 0 && info != null) {
				info.addText(str, null, 0);
			}
		} else {
			if (type == 0 && info != null) {
				info.addText(str, null, 0);
			}
		}
		str = null;

		// In shop trade type 3, the table's configured base pairs are shown instead of this
		// instance's stats, and the suit, socket and note sections are skipped.
		if (SceneCanvas.self.game != null
				&& SceneCanvas.self.game.shop != null
				&& SceneCanvas.self.game.shop.tradeType == 3) {
			// 显示配置的基本属性
			short[][] bdArr = eqBaseArr[eqNumberIndex];
			for (byte i = 0; bdArr != null && i < bdArr.length; i++) {
				short type_add = bdArr[i][0];
				int value_add = bdArr[i][1];
				if (value_add != 0) {
					if (value_add > 0) {
						str = MySprite.PR_NAME[type_add] + "+" + value_add;
					} else {
						str = MySprite.PR_NAME[type_add] + value_add;
					}
					if (type == 0 && info != null) {
						info.addText("<0xffffff-0x000000> " + str + "</>",
								null, 0);
					} else {
						sb.append("<0xffffff-0x000000>，" + str + "</>");
					}
				}
			}
		} else {
			// 显示基础属性
			for (byte i = 0; this.baseData != null && i < this.baseData.length; i++) {
				if (this.baseData[i] != 0) {
					if (this.baseData[i] > 0) {
						str = MySprite.PR_NAME[i] + "+" + this.baseData[i];
					} else {
						str = MySprite.PR_NAME[i] + this.baseData[i];
					}
					if (type == 0 && info != null) {
						info.addText("<0xffffff-0x000000> " + str + "</>",
								null, 0);
					} else {
						sb.append("<0xffffff-0x000000>，" + str + "</>");
					}

				}
			}
			// Lists the bonus of every row in the same suit group, using the second markup when
			// isHaveSuit is false.
			if (eqType[eqNumberIndex][0] == 2) {
				str = "套装属性：";
				if (type == 0 && info != null) {
					info.addText("<0xffffff-0x000000> " + str + "</>",
							null, 0);
				} else {
					sb.append("<0xffffff-0x000000>，" + str + "</>");
				}
				for (byte k = 0; sameSuit(eqNumberIndex) != null
						&& k < sameSuit(eqNumberIndex).length; k++) {

					short addSuitType = eqSuitArr[sameSuit(eqNumberIndex)[k]][0];
					int addSuitVlue = eqSuitArr[sameSuit(eqNumberIndex)[k]][1];
					if (addSuitVlue > 0) {
						str = MySprite.PR_NAME[addSuitType] + "+"
								+ addSuitVlue;
					} else {
						str = MySprite.PR_NAME[addSuitType] + addSuitVlue;
					}
					if (isHaveSuit) {
						if (type == 0 && info != null) {
							info.addText("<0xffffff-0x000000> " + str
									+ "</>", null, 0);
						} else {
							sb.append("<0xffffff-0x000000>，" + str + "</>");
						}
					} else {
						if (type == 0 && info != null) {
							info.addText("<0x7a7777-0x000000> " + str
									+ "</>", null, 0);
						} else {
							sb.append("<0x7a7777-0x000000>，" + str + "</>");
						}
					}
				}
			}
		}

		/**
		 * 装备角色限制
		 */
		byte arr[] = getEquipFitRoleId();
		// Prints one line per fit role; a role number that GameData cannot resolve prints the
		// everyone label.
		for (byte z = 0; arr != null && z < arr.length; z++) {
			short roleIndex = GameData.getRoleNumberIndex(arr[z]);
			if (roleIndex >= 0) {
				str = "适用于：" + GameData.roleNames[roleIndex];
			} else {
				str = "适用于所有人";
			}
			if (type == 0 && info != null) {
				if (id_haveHorlRole != 0) {
					info.addText(
							"<0xffffff-0x000000> "
									+ SceneCanvas.self.game
											.getTeamMemberRole(
													id_haveHorlRole).name
									+ "拥有" + "</>", null, 0);
				}
				info.addText("<0xffffff-0x000000>" + str + "</>", null, 0);
			} else {
				sb.append("<0xffffff-0x000000>，" + str + "</>");
			}
		}

		if (haveCondition) {
			if (eqNumberIndex >= 0 && eqNeedArr != null) {
				if (eqNeedArr[eqNumberIndex] != null) {
					str = "装备需求：";
					if (type == 0 && info != null) {
						info.addText("<0xffffff-0x000000> " + str + "</>",
								null, 0);
					} else {
						sb.append("<0xffffff-0x000000>，" + str + "</>");
					}

					int[][] needArr = eqNeedArr[eqNumberIndex];
					for (int i = 0; i < needArr.length; i++) {
						str = "";
						byte type1 = (byte) needArr[i][0];
						// 需要等级
						if (type1 == 1) {
							str = "人物等级" + needArr[i][1];
						}
						// 声望
						else if (type1 == 3) {
							str = "声望" + needArr[i][1];
						}
						// Need types other than 1 and 3 produce an empty string, and type-2 needs
						// always go to the string buffer, never to info.
						if (type == 0 && info != null && type1 != 2) {
							info.addText(
									"<0xffffff-0x000000> " + str + "</>",
									null, 0);
						} else {
							if (i != needArr.length - 1) {
								sb.append("<0xffffff-0x000000>，" + str + "</>");
							}
							sb.append(str);
						}
					}
				}
			}
		}
		// 打孔镶嵌的属性
		if (SceneCanvas.self.game == null
				|| SceneCanvas.self.game.shop == null
				|| SceneCanvas.self.game.shop.tradeType != 3) {
			// An empty hole prints the no-gem label; a filled hole prints one line per stat pair.
			for (byte j = 0; inAddData != null && j < inAddData.length; j++) {
				if (inAddData[j] != null) {
					for (byte k = 0; k < inAddData[j].length; k++) {
						if (inAddData[j][k] != null && inAddData[j][k][1] > 0) {
							str = MySprite.PR_NAME[inAddData[j][k][0]] + "+"
									+ inAddData[j][k][1];
						}
						if (type == 0 && info != null) {
							info.addText(
									"<0xffffff-0x000000> " + str + "</>",
									null, 0);
						} else {
							sb.append("<0xffffff-0x000000>，" + str + "</>");
						}
					}
				} else {
					str = "未镶嵌晶石";
					if (type == 0 && info != null) {
						info.addText("<0xffffff-0x000000> " + str + "</>",
								null, 0);
					} else {
						sb.append("<0xffffff-0x000000>，" + str + "</>");
					}

				}
			}

			// The note is shown unless it is the "0" placeholder, and only through info.
			if ((eqNoteArr == null || !eqNoteArr[eqNumberIndex].equals("0"))
					&& info != null) {
				str = eqNoteArr[eqNumberIndex];
				info.addText("<0xffffff-0x000000> " + str + "</>", null, 0);
			}

		}
		return sb.toString();
	}

	/**
	 * Multiplying before dividing keeps precision: (7, 3, 2) gives 21 / 2 = 10. An n3 of 0 throws
	 * ArithmeticException.
	 */
	public static int multiply(int n1, int n2, int n3) {
		int result = 0;
		result = n1 * n2 / n3;
		return result;
	}

	/**
	 * Returns 0 for an unknown kind.
	 */
	public byte getEqPos() {
		byte pos = 0;
		short number = getEqNumberIndex(this.number);
		if (number >= 0) {
			pos = eqPosArr[number];
		}
		return pos;
	}

	public boolean isCanUse(MySprite role) {
		boolean result = true;
		// 判断装备使用条件
		if (haveCondition) {
			if (!checkEqUse(role)) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 得到购买价格
	 */
	public short price_Buy() {
		short price = 0;
		short eqNumIndex = getEqNumberIndex(this.number);
		if (eqNumIndex >= 0) {
			price = eqBuyPriceArr[eqNumIndex];
		}
		return price;
	}

	/**
	 * 得到道具出售价格
	 */
	public short price_Sell() {
		// When SmsPan.addSellPrice is set, the price grows by half, rounded down: 25 becomes 12 +
		// 25 = 37.
		short price = 0;
		short eqNumIndex = getEqNumberIndex(this.number);
		if (eqNumIndex >= 0) {
			price = eqSellPriceArr[eqNumIndex];
			if (SmsPan.addSellPrice) {
				price = (short) (price / 2 + (int) price);
			}
		}
		return price;
	}

	/**
	 * index is 1-based into iconNameArr; 0 or a negative index yields null.
	 */
	public static Image getIconImg(int index) {
		Image icon = null;

		if (iconNameArr != null && index > 0) {
			icon = Pool.getImageFromPool(iconNameArr[index - 1], 0);
		}

		return icon;
	}

	/**
	 * Returns {0, 0} when the index is not positive or the table is absent.
	 */
	public static byte[] getIconClipWH(int index) {
		byte[] wh = new byte[2];
		if (iconWH != null && index > 0) {
			wh[0] = iconWH[index - 1][0];
			wh[1] = iconWH[index - 1][1];
		}
		return wh;
	}

	/**
	 * Because eqNameArr and eqNumArr become null, the next getEqNumberIndex runs readEquipData
	 * again.
	 */
	public static void clearData() {
		eqPosArr = null;
		eqPro = null;
		eqSellPriceArr = null;
		eqBuyPriceArr = null;
		eqNumArr = null;
		eqNoteArr = null;
		eqNameArr = null;
		eqBaseArr = null;
		eqNeedArr = null;
	}

	/**
	 * Layout: number as a short, then length-prefixed baseData and gem indices, then nested
	 * inAddData with a 0 length byte for each null, then haveCondition, level and isHaveSuit.
	 * Lengths are single bytes.
	 */
	public void save(DataOutputStream dos) {
		try {
			dos.writeShort(number);
			if (baseData != null) {
				dos.writeByte(baseData.length);
				for (byte i = 0; i < baseData.length; i++) {
					dos.writeShort(baseData[i]);
				}
			} else {
				dos.writeByte(0);
			}
			if (inAddUsedItemArr != null) {
				dos.writeByte(inAddUsedItemArr.length);
				for (byte i = 0; i < inAddUsedItemArr.length; i++) {
					dos.writeShort(inAddUsedItemArr[i]);
				}
			} else {
				dos.writeByte(0);
			}
			if (inAddData != null) {
				dos.writeByte(inAddData.length);
				for (byte i = 0; i < inAddData.length; i++) {
					if (inAddData[i] != null) {
						dos.writeByte(inAddData[i].length);
						for (byte j = 0; j < inAddData[i].length; j++) {
							if (inAddData[i][j] != null) {
								dos.writeByte(inAddData[i][j].length);
								for (byte k = 0; k < inAddData[i][j].length; k++) {
									dos.writeInt(inAddData[i][j][k]);
								}
							} else {
								dos.writeByte(0);
							}
						}
					} else {
						dos.writeByte(0);
					}
				}
			} else {
				dos.writeByte(0);
			}
			dos.writeBoolean(haveCondition);
			dos.writeShort(level);
			dos.writeBoolean(isHaveSuit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reading starts at the baseData length byte, so the number short that save writes first must
	 * already be consumed by the caller; number is not set here.
	 */
	public void load(DataInputStream dis) {
		try {
			byte len = dis.readByte();
			// A length of 0 keeps whatever array the constructor left, so a null saved as 0 does
			// not come back as null.
			if (len > 0) {
				baseData = new short[len];
				for (byte i = 0; i < baseData.length; i++) {
					baseData[i] = dis.readShort();
				}
			}
			len = dis.readByte();
			if (len > 0) {
				inAddUsedItemArr = new short[len];
				for (byte i = 0; i < inAddUsedItemArr.length; i++) {
					inAddUsedItemArr[i] = dis.readShort();
				}
			}
			len = dis.readByte();
			if (len > 0) {
				inAddData = new int[len][][];

				for (byte i = 0; i < inAddData.length; i++) {
					len = dis.readByte();
					if (len > 0) {
						inAddData[i] = new int[len][];
						for (byte j = 0; j < inAddData[i].length; j++) {
							len = dis.readByte();
							if (len > 0) {
								inAddData[i][j] = new int[len];
								for (byte k = 0; k < inAddData[i][j].length; k++) {
									inAddData[i][j][k] = dis.readInt();
								}

							}

						}

					}

				}
			}
			haveCondition = dis.readBoolean();
			level = dis.readShort();
			isHaveSuit = dis.readBoolean();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 返回 装备上已镶嵌的孔的个数
	 */
	public byte getHoleCount() {
		byte count = 0;
		for (byte i = 0; inAddData != null && i < inAddData.length; i++) {
			if (inAddData[i] != null) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A positive goodsIndex replaces the hole's pairs with that item's use-type pairs (columns 1
	 * and 2 of each row). It then returns the previous gem to the bag, records the new one and
	 * removes one from the inventory. Otherwise the hole is emptied. index must be within the hole
	 * count.
	 */
	public void operateHole(int index, int goodsIndex) {
		if (inAddData != null && inAddUsedItemArr != null) {
			if (goodsIndex > 0) {// 镶嵌晶石
				inAddData[index] = null;
				int addArr[][] = Item.getUseType(goodsIndex);
				for (byte i = 0; addArr != null && i < addArr.length; i++) {
					int type_add = addArr[i][1];
					int value_add = addArr[i][2];
					inAddData[index] = Tools.addToIntArr2(inAddData[index],
							new int[] { type_add, value_add });
				}
				// 取下上次打孔镶嵌晶石
				Item.addItemToBag(inAddUsedItemArr[index], 1);
				inAddUsedItemArr[index] = (short) goodsIndex;// 镶嵌晶石索引
				Item.removeItem(goodsIndex, 1);
			} else {// 拔下物品
				inAddData[index] = null;
				// 取下上次打孔镶嵌晶石
				Item.addItemToBag(inAddUsedItemArr[index], 1);
				inAddUsedItemArr[index] = 0;// 镶嵌晶石索引
			}
		}
	}

	/**
	 * 装备所需等级
	 */
	public static int equipNeedLv(Equip eq) {
		int num = 0;
		short equipNumIndex = getEqNumberIndex(eq.number);
		if (equipNumIndex < 0 || eqNeedArr[equipNumIndex] == null) {
			return num;
		}
		int[][] needArr = eqNeedArr[equipNumIndex];
		for (int k = 0; k < needArr.length; k++) {
			byte type = (byte) needArr[k][0];
			// 等级
			if (type == 1) {
				num = needArr[k][1];
			}
		}
		return num;
	}

	/**
	 * 返回同套装
	 */
	public int[] sameSuit(int eqIndex) {
		int suitNoteArr[] = (int[]) null;
		for (short i = 0; eqNumArr != null && i < eqNumArr.length; i++) {
			short eqNumberIndex = getEqNumberIndex(eqNumArr[i]);
			if (eqType[eqNumberIndex][0] == 2
					&& eqType[eqNumberIndex][1] == eqType[eqIndex][1]) {
				suitNoteArr = Tools.addToIntArr(suitNoteArr, eqNumberIndex);
			}
		}
		return suitNoteArr;
	}

}
