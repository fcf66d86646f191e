/*
 * Parses a skill table once from /data/sk.txt into parallel static arrays, with one row per skill
 * and one per special effect, and uses Skill instances to hold a learned skill's number, level and
 * values copied from that table. Every static lookup first calls readSkillData and then finds a
 * skill's row with a linear search, so each method treats an index of -1 as not found. Attack,
 * assist, duration, passive and MP values are linear formulas in the level, built from the number
 * lists in a row. Upgrade needs come from coded groups in skLvNeedArr, and save and load keep only
 * four bytes per skill.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Skill {
	private static String[] skNameArr;
	static String[] skFileArr;
	static byte[] skMaxLvArr;
	static byte[] skDirArr;
	/**
	 * One byte list per skill row; getFiveElementsType reads its second value.
	 */
	static byte[][] skSeriesArr;
	/**
	 * 作用范围:单体1，全体2
	 */
	static byte[] skRangeArr;
	/** 是否为战斗技能 */
	static byte[] battleSkArr;
	/**
	 * Per-row coefficient list: values 0-3 feed the attack and assist formulas, values 4-5 the
	 * duration, and values 0-1 the passive bonus.
	 */
	private static short[][] skDamageArr;
	/**
	 * Indexed [skill row][group][value], where group[0] is a code: 1 for role level, 2 for book
	 * item and money, 3 for element requirements. A row stays null when column 12 is missing or
	 * "0".
	 */
	static short[][][] skLvNeedArr;
	/**
	 * Per-row MP cost coefficients, read as four values by getMpOfUse.
	 */
	static short[][] skMPArr;
	static String[] skNoteArr;
	/** 附加技能效果编号 */
	static byte[] skSpArr;
	static String[] skSpNameArr;
	/**
	 * Per-row type bytes: [0] is the kind (1 attack, 2 assist, 3 passive), [1] indexes
	 * MySprite.PR_NAME, and [2] is compared by getSkAdd.
	 */
	private static byte[][] skTypeArr;
	static short[] skNumArr;
	static short[][] skSpDamageArr;
	static short[][] skSpRateArr;
	static String[] skSpAvArr;
	private static String[] skSpNoteArr;
	/**
	 * Effect numbers matched by getEffectIndex; its index also addresses skSpNameArr and the other
	 * skSp arrays filled from the same special row.
	 */
	private static short[] skSpNumArr;

	private int id;
	byte number;
	byte targetIndex[];
	byte level;
	byte maxLevel;
	byte series[];
	byte sRange;
	static boolean isAtkSkill;

	/**
	 * The number is cast to byte before lookup. An unknown number leaves maxLevel, series and
	 * sRange at their defaults.
	 */
	public Skill(int number) {
		this.number = (byte) number;
		this.level = 0;
		id = Equip.getMaxId();
		short index = getSkNumberIndex(this.number);
		if (index >= 0) {
			maxLevel = skMaxLvArr[index];
			series = skSeriesArr[index];
			sRange = skRangeArr[index];
		}
	}

	public Skill() {
		id = Equip.getMaxId();
	}

	public boolean isReachLevelMax() {
		return level >= maxLevel;
	}

	/**
	 * Only acts for battle roles. The book is taken before the level rises, so
	 * getSkUpNeedBookNumber still uses the old level.
	 */
	public void skUpdate(MySprite player) {
		if (player.battleRole) {
			short bookNumber = getSkUpNeedBookNumber();
			if (bookNumber > 0) {
				Item.removeItem(bookNumber, 1);
			}
			level++;
			// With SmsPan.addSkillLV set, reaching the cap adds one more level: maxLevel 5 and
			// level 4 goes to 5 and then to 6.
			if (SmsPan.addSkillLV && isReachLevelMax()) {
				if (level == maxLevel) {
					level += 1;
				}
			}
			// The role data is refreshed before the new value is computed, so the message reflects
			// the upgraded stats. A kind other than 1-3 leaves s null and value 0.
			GameData.updateRoleData(new MySprite[] { player });
			SystemPan.infoText = null;
			String s = null;
			int value = 0;
			byte skType[] = getSkillType(number);
			if (skType[0] == 1) {
				value = getTotalAttack(player, number, level, (byte) 1);
				s = MySprite.PR_NAME[2];
			} else if (skType[0] == 2) {
				skType = getSkillType(number);
				value = getTotalAssistant(player, number, level);
				s = MySprite.PR_NAME[skType[1]];
			} else if (skType[0] == 3) {
				s = MySprite.PR_NAME[getSkillType(number)[1]];
				value = getPrOfPassiveSk(number, level);
			}
			SceneCanvas.self.showMeg(
					"<0xffffff-0x000000>升级或学习成功！|" + s + "升到" + value + "</>",
					(byte) 0, 0);
		}
	}

	/**
	 * Runs only while skNumArr is null. If the file yields no skill rows, skNumArr stays null, so
	 * each later lookup parses the file again.
	 */
	public static void readSkillData() {
		if (skNumArr == null) {
			String s = Tools.readUTFFile("/data/sk.txt");
			String skills[][] = Tools.getStrLineArrEx2(s, "skill:", "end",
					null, "\t");
			clearData();
			if (skills != null)
				skLvNeedArr = new short[skills.length][][];
			byte i = 0;
			for (; skills != null && i < skills.length; i++) {
				skNumArr = Tools.addToShortArr(skNumArr,
						Tools.str2short(skills[i][0]));
				skNameArr = Tools.addToStrArr(skNameArr, skills[i][1]);
				skFileArr = Tools.addToStrArr(skFileArr, skills[i][2]);
				skDirArr = Tools.addToByteArr(skDirArr,
						Tools.str2byte(skills[i][3]));
				skMaxLvArr = Tools.addToByteArr(skMaxLvArr,
						Tools.str2byte(skills[i][4]));
				skTypeArr = Tools.addToByteArr2(skTypeArr,
						Tools.splitStrToByteArr(skills[i][5], ","));
				skSeriesArr = Tools.addToByteArr2(skSeriesArr,
						Tools.splitStrToByteArr(skills[i][6], ","));
				skRangeArr = Tools.addToByteArr(skRangeArr,
						Tools.str2byte(skills[i][7]));
				battleSkArr = Tools.addToByteArr(battleSkArr,
						Tools.str2byte(skills[i][8]));
				skDamageArr = Tools.addToShortArr2(skDamageArr,
						Tools.splitStrToShortArr(skills[i][9], ","));
				skMPArr = Tools.addToShortArr2(skMPArr,
						Tools.splitStrToShortArr(skills[i][10], ","));
				// Columns 11-13 are optional. A row that is too short adds no entry to skNoteArr
				// or skSpArr.
				if (skills[i].length >= 12)
					skNoteArr = Tools.addToStrArr(skNoteArr, skills[i][11]);
				if (skills[i].length >= 13 && !skills[i][12].equals("0")) {
					skLvNeedArr[i] = MyTools.splitStrToShortArr2(
							skills[i][12], "|", ",");
				}
				if (skills[i].length >= 14) {
					skSpArr = Tools.addToByteArr(skSpArr,
							Tools.str2byte(skills[i][13]));
				}
			}
			// Effect rows come from a separate "special:" section of the same text and fill their
			// own parallel arrays.
			String sps[][] = Tools.getStrLineArrEx2(s, "special:", "end", null,
					"\t");
			i = 0;
			for (; sps != null && i < sps.length; i++) {
				skSpNumArr = Tools.addToShortArr(skSpNumArr,
						Tools.str2short(sps[i][0]));
				skSpNameArr = Tools.addToStrArr(skSpNameArr, sps[i][1]);
				skSpNoteArr = Tools.addToStrArr(skSpNoteArr, sps[i][2]);
				skSpAvArr = Tools.addToStrArr(skSpAvArr, sps[i][3]);
				skSpRateArr = Tools.addToShortArr2(skSpRateArr,
						Tools.splitStrToShortArr(sps[i][4], ","));
				skSpDamageArr = Tools.addToShortArr2(skSpDamageArr,
						Tools.splitStrToShortArr(sps[i][5], ","));
			}
		}
	}

	/**
	 * Returns -1 for a non-positive number, an empty table or no match. The first matching row
	 * wins.
	 */
	public static short getSkNumberIndex(int skNumber) {
		readSkillData();
		short index = -1;
		for (byte i = 0; skNumber > 0 && skNumArr != null
				&& i < skNumArr.length; i++)
			if (skNumArr[i] == skNumber) {
				index = i;
				break;
			}
		return index;
	}

	public static short getEffectIndex(int effNumber) {
		readSkillData();
		short index = -1;
		for (byte i = 0; effNumber > 0 && skSpNumArr != null
				&& i < skSpNumArr.length; i++)
			if (skSpNumArr[i] == effNumber) {
				index = i;
				break;
			}
		return index;
	}

	/**
	 * With nextLv true, the loop runs twice and the second pass describes level + 1. The MP cost
	 * is appended only when nextLv is true.
	 */
	public String getSkInfo(MySprite sp, boolean nextLv) {
		StringBuffer sb = new StringBuffer();
		short index = getSkNumberIndex(number);
		sb.append(getName(number) + level + "级");
		if (isReachLevelMax())
			sb.append("，已达顶级");
		if (sRange == 1)
			sb.append("，单体");
		else if (sRange == 2)
			sb.append("，全体");

		if (index >= 0) {
			byte type = getSkillType(number)[0];
			int cycle = 1;
			if (nextLv)
				cycle = 2;
			for (byte i = 0; i < cycle; i++) {
				if (i == 1)
					sb.append("，下一级 ");
				byte lv = (byte) (level + i);
				if (type == 1) {
					sb.append("，" + MySprite.PR_NAME[2]
							+ getTotalAttack(sp, number, lv, (byte) 1));
				} else if (type == 2) {
					byte prType = getSkillType(number)[1];
					sb.append("，战斗中使用后加 " + MySprite.PR_NAME[prType]
							+ getTotalAssistant(sp, number, lv));
					byte goAround = getGoAround(sp, number, lv);
					if (goAround > 0)
						sb.append("，持续" + goAround + "回合");

				} else if (type == 3) {
					sb.append("，加 " + MySprite.PR_NAME[getSkillType(number)[1]]
							+ getPrOfPassiveSk(number, lv));
				}

				byte effNumber = skSpArr[index];
				if (effNumber > 0) {
					short effIndex = getEffectIndex(effNumber);
					if (effIndex >= 0) {
						sb.append("，特效： " + skSpNameArr[effIndex]);
					}
				}
				if(nextLv)
				if (type == 1 || type == 2)
					sb.append("，消耗 " + MySprite.PR_NAME[1]
							+ getMpOfUse(sp, number, lv, (byte) 1));
			}

			return sb.toString();
		} else
			return sb.toString();
	}

	/**
	 * Cost = v0 + v1*lv + (v2 + v3*lv)*maxMP/100, where maxMP is the player's shown maximum for
	 * type 1 and enemy base value 3 for type 2. Example: {10,2,5,1}, lv 3, maxMP 200 gives
	 * 10+6+8*200/100 = 32. Rows with fewer than four values cost 0.
	 */
	public static int getMpOfUse(MySprite sp, short skNumber, byte lv, byte type) {
		int mp = 0;
		short index = getSkNumberIndex(skNumber);
		if (index >= 0 && skMPArr[index].length >= 4) {
			int spMax = 0;
			if (type == 1)
				spMax = sp.getShowTotalMPMax(sp);
			else if (type == 2)
				spMax = sp.enemy.enBaseData[3];
			mp += skMPArr[index][0];
			mp += skMPArr[index][1] * lv;
			mp += (skMPArr[index][2] + skMPArr[index][3] * lv) * spMax / 100;
			if (type == 1) {
				short decMpPercent = 0;
				mp -= mp * decMpPercent / 100;
			}
		}
		return mp;
	}

	/**
	 * Same linear form as getMpOfUse, scaled by the battle attack for type 1 or enemy base value 4
	 * for type 2. Any other type leaves atk 0, so only v0 + v1*lv remains.
	 */
	public static int getTotalAttack(MySprite sp, short skNumber, byte lv,
			byte type) {

		short index = getSkNumberIndex(skNumber);
		int damage = 0;
		if (index >= 0 && skDamageArr[index].length >= 4) {
			int atk = 0;
			if (type == 1)
				atk = sp.getBattleTotalAtk(sp);
			else if (type == 2)
				atk = sp.enemy.enBaseData[4];
			damage += skDamageArr[index][0];
			damage += skDamageArr[index][1] * lv;
			damage += (skDamageArr[index][2] + skDamageArr[index][3] * lv)
					* atk / 100;
		}
		return damage;
	}

	/**
	 * Yields a value only for kind 2 skills. The attribute code in type[1] picks which shown total
	 * to scale by, and an unlisted code scales by 0.
	 */
	public static int getTotalAssistant(MySprite sp, short skNumber, byte lv) {
		short index = getSkNumberIndex(skNumber);
		int value = 0;
		if (index >= 0 && skDamageArr[index].length >= 4) {
			byte skType[] = getSkillType(skNumber);
			if (skType != null && skType.length >= 2 && skType[0] == 2) {
				byte attr = skType[1];
				int attrValue = 0;
				if (attr == 0)
					attrValue = sp.getShowTotalHPMax(sp);
				else if (attr == 1)
					attrValue = sp.getShowTotalMPMax(sp);
				else if (attr == 2)
					attrValue = sp.getShowTotalAtk(sp);
				else if (attr == 3)
					attrValue = sp.getShowTotalDef(sp);
				else if (attr == 5)
					attrValue = sp.getShowTotalDodge(sp);
				else if (attr == 6)
					attrValue = sp.getShowTotalCrit(sp);
				else if (attr == 4)
					attrValue = sp.getShowTotalSpeed(sp);
				value += skDamageArr[index][0] + skDamageArr[index][1] * lv
						+ (skDamageArr[index][2] + skDamageArr[index][3] * lv)
						* attrValue / 100;
			}

		}
		return value;
	}

	/**
	 * Rounds = v4 + lv / v5 using integer division, cast to byte: v4 2, v5 3, lv 7 gives 2+2 = 4.
	 * A zero v5 throws ArithmeticException.
	 */
	public static byte getGoAround(MySprite sp, short skNumber, byte lv) {
		short index = getSkNumberIndex(skNumber);
		byte value = 0;
		if (index >= 0 && skDamageArr[index].length >= 6) {
			value += (byte) (skDamageArr[index][4] + lv
					/ skDamageArr[index][5]);
		}
		return value;
	}

	/**
	 * Uses only v0 + v1*lv: {5,3} at lv 4 gives 17. No stat scaling applies.
	 */
	private static int getPrOfPassiveSk(short skNumber, byte lv) {
		int value = 0;
		short index = getSkNumberIndex(skNumber);
		if (index >= 0) {
			if (skDamageArr[index] != null && skDamageArr[index].length >= 2)
				value += skDamageArr[index][0] + skDamageArr[index][1] * lv;

		}
		return value;
	}

	/**
	 * An unknown skill gets a fresh zero pair, so callers can read [0] and [1] safely. A known
	 * skill gets the stored row itself, so changing the result changes the table.
	 */
	public static byte[] getSkillType(int skNumber) {
		byte type[] = new byte[2];
		short index = getSkNumberIndex(skNumber);
		if (index >= 0)
			type = skTypeArr[index];
		return type;
	}

	/**
	 * The first code-2 group with at least two values gives base + current level, so each level
	 * asks for a different item: {2,100} at level 3 gives 103. 0 means no book is needed.
	 */
	public short getSkUpNeedBookNumber() {
		short bookNumber = 0;
		readSkillData();
		if (skLvNeedArr != null) {
			short index = getSkNumberIndex(number);
			if (index >= 0 && skLvNeedArr[index] != null) {
				for (byte i = 0; i < skLvNeedArr[index].length; i++) {
					if (skLvNeedArr[index][i] != null
							&& skLvNeedArr[index][i].length >= 2) {
						if (skLvNeedArr[index][i][0] == 2) {
							bookNumber = (short) (skLvNeedArr[index][i][1] + level);
							break;
						}
					}
				}
			}
		}
		return bookNumber;
	}

	/**
	 * Reads the first code-2 group with at least three values as group[1] + group[2]*level:
	 * {2,100,50} at level 2 gives 200.
	 */
	public short getSkUpNeedMoney() {
		short money = 0;
		readSkillData();
		if (skLvNeedArr != null) {
			short index = getSkNumberIndex(number);
			if (index >= 0 && skLvNeedArr[index] != null) {
				for (byte i = 0; i < skLvNeedArr[index].length; i++) {
					if (skLvNeedArr[index][i] != null
							&& skLvNeedArr[index][i].length >= 3) {
						if (skLvNeedArr[index][i][0] == 2) {
							money = (short) (skLvNeedArr[index][i][1] + skLvNeedArr[index][i][2]
									* level);
							break;
						}
					}
				}
			}
		}
		return money;
	}

	/**
	 * The first code-1 group gives group[1] + group[2]*level: {1,10,5} at level 2 needs role level
	 * 20. 0 when there is no such group.
	 */
	public short getSkUpNeedRoleLv() {
		short lv = 0;
		readSkillData();
		if (skLvNeedArr != null) {
			short index = getSkNumberIndex(number);
			if (index >= 0 && skLvNeedArr[index] != null) {
				for (byte i = 0; i < skLvNeedArr[index].length; i++) {
					if (skLvNeedArr[index][i] != null
							&& skLvNeedArr[index][i].length >= 3) {
						if (skLvNeedArr[index][i][0] == 1) {
							lv = (short) (skLvNeedArr[index][i][1] + skLvNeedArr[index][i][2]
									* level);
							break;
						}
					}
				}
			}
		}
		return lv;
	}

	/**
	 * Collects every code-3 group as a pair {group[1], group[2] + group[3]*level}. Returns null
	 * when there is none.
	 */
	public short[][] getSkUpNeedFiveElements() {
		short elements[][] = null;
		readSkillData();
		if (skLvNeedArr != null) {
			short index = getSkNumberIndex(number);
			if (index >= 0 && skLvNeedArr[index] != null) {
				for (byte i = 0; i < skLvNeedArr[index].length; i++) {
					if (skLvNeedArr[index][i] != null
							&& skLvNeedArr[index][i].length >= 4) {
						if (skLvNeedArr[index][i][0] == 3) {
							int value = (short) (skLvNeedArr[index][i][2] + skLvNeedArr[index][i][3]
									* level);
							short v[] = { skLvNeedArr[index][i][1],
									(short) value };
							elements = Tools.addToShortArr2(elements, v);
						}
					}
				}
			}
		}
		return elements;
	}

	/**
	 * The result is false only when a required book is missing or role.statusData[0] is below the
	 * required level.
	 */
	public boolean canLvUp(MySprite role) {
		boolean lvUp = false;
		short bookNumber = getSkUpNeedBookNumber();
		if (!(bookNumber > 0 && Item.getItemCount(bookNumber) <= 0)) {
			short lv = getSkUpNeedRoleLv();
			if (role.statusData[0] >= lv) {
				short skLv = 0;
				short elements[][] = getSkUpNeedFiveElements();
				lvUp = true;
				if (elements != null) {
					for (byte i = 0; i < elements.length; i++) {
						skLv = elements[i][0];
					}
				}
			}

		}
		return lvUp;
	}

	/**
	 * 检查技能学习的条件
	 */
	public String notEnough(MySprite role) {
		// Returns an empty string at max level or when nothing is lacking. The level shortfall is
		// prefixed with "|" as a line separator.
		StringBuffer bf = new StringBuffer();
		if (!isReachLevelMax()) {
			short bookNumber = getSkUpNeedBookNumber();
			short index = Item.getItemNumberIndex(bookNumber);
			// A book number of 0 is looked up too, and it adds text only if it maps to an item
			// index.
			if (index >= 0 && Item.getItemCount(bookNumber) <= 0) {
				bf.append(Item.itemLib[index] + "（无）");
			}
			if (role.statusData[0] < getSkUpNeedRoleLv()) {
				bf.append("|人物 " + getSkUpNeedRoleLv() + "级（当前"
						+ role.statusData[0] + "级）");
			}
		}
		return bf.toString();
	}

	public static byte[] getSeriesType(int skNumber) {
		byte type[] = null;
		short index = getSkNumberIndex(skNumber);
		if (index >= 0)
			type = skSeriesArr[index];
		return type;
	}

	/**
	 * Returns 0 when the series row is missing or has fewer than two bytes.
	 */
	public static byte getFiveElementsType(int skNumber) {
		byte type = 0;
		byte[] skSeries = getSeriesType(skNumber);
		if (skSeries != null && skSeries.length >= 2)
			type = skSeries[1];
		return type;
	}

	/**
	 * A skill the role has not learned is shown at level 0. Below the cap, current and next-level
	 * values are paired; at the cap, nextValue stays 0.
	 */
	public static void getSkInfo(ColorfulText text, MySprite role,
			short skNumber) {
		if (text != null) {
			short index = getSkNumberIndex(skNumber);
			if (index >= 0) {
				int currValue = 0;
				short SkNum = GameData.haveSkill(role.skill, skNumber);
				byte lv = 0;
				if (SkNum >= 0)
					lv = role.skill[SkNum].level;
				MyTools.loadNumberImg(11);
				String name = null;
				int nextValue = 0;
				byte type = getSkillType(skNumber)[0];
				// isAtkSkill is static, stays true for kind 2 and 3 rows, and is cleared before
				// the MP row is added.
				isAtkSkill = false;
				if (lv < skMaxLvArr[index]) {
					if (type == 1) {
						currValue = getTotalAttack(role, skNumber, lv, (byte) 1);
						nextValue = getTotalAttack(role, skNumber,
								(byte) (lv + 1), (byte) 1);
						name = "攻击";
					} else if (type == 2) {
						isAtkSkill = true;
						byte prType = getSkillType(skNumber)[1];
						currValue = getTotalAssistant(role, skNumber, lv);
						nextValue = getTotalAssistant(role, skNumber,
								(byte) (lv + 1));
						name = MySprite.PR_NAME[prType];
					} else if (type == 3) {
						isAtkSkill = true;
						byte prType = getSkillType(skNumber)[1];
						currValue = getPrOfPassiveSk(skNumber, lv);
						nextValue = getPrOfPassiveSk(skNumber, (byte) (lv + 1));
						name = MySprite.PR_NAME[prType];
					}

					Task.addValueChange(text, name, currValue, nextValue,
							MyTools.num11, MyTools.num11W, MyTools.num11H);
					if (type == 1 || type == 2) {
						isAtkSkill = false;
						currValue = getMpOfUse(role, skNumber, lv, (byte) 1);
						nextValue = getMpOfUse(role, skNumber, (byte) (lv + 1),
								(byte) 1);
						Task.addValueChange(text,
								"耗" + MySprite.PR_NAME[1],
								currValue, nextValue, MyTools.num11,
								MyTools.num11W, MyTools.num11H);
					}
				} else {
					if (type == 1) {
						currValue = getTotalAttack(role, skNumber, lv, (byte) 1);
						name = "攻击";
					} else if (type == 2) {
						isAtkSkill = true;
						byte prType = getSkillType(skNumber)[1];
						currValue = getTotalAssistant(role, skNumber, lv);
						name = MySprite.PR_NAME[prType];
					} else if (type == 3) {
						isAtkSkill = true;
						byte prType = getSkillType(skNumber)[1];
						currValue = getPrOfPassiveSk(skNumber, lv);
						name = MySprite.PR_NAME[prType];
					}
					Task.addValueChange(text, name, currValue, nextValue,
							MyTools.num11, MyTools.num11W, MyTools.num11H);
				}

				StringBuffer bf = new StringBuffer();
				if (type == 2) {

					byte prType = getSkillType(skNumber)[1];
					// Duration text is shown only for assist skills whose attribute code is 3 or
					// 4.
					if (prType == 3 || prType == 4) {
						byte goAround = getGoAround(role, skNumber, lv);
						if (goAround > 0)
							bf.append("<0xffffff-0x000000>持续" + goAround
									+ "回合</>");
					}
				}

				byte effNumber = skSpArr[index];
				if (effNumber > 0) {
					short effIndex = getEffectIndex(effNumber);
					if (effIndex >= 0) {
						bf.append("<0xffffff-0x000000>|特效："
								+ skSpNameArr[effIndex] + "</>");
					}
				}
				String skNote = skNoteArr[index];
				// A note of "0" in the table means the skill has no note.
				if (!skNote.equals("0")) {
					bf.append("<0xffffff-0x000000>  " + skNote + "</>");
				}

				if (bf.length() > 0) {
					text.addText("<0xffffff-0x000000>" + bf.toString() + "</>",
							"|", 0x373737);
				}
			}
		}

	}

	/**
	 * Counts only for passive skills whose type row has at least three bytes and matches both type
	 * and prType.
	 */
	public short getSkAdd(int type, int prType) {
		short value = 0;
		byte skType[] = getSkillType(number);
		if (skType != null && skType.length >= 3 && skType[0] == 3) {
			if (skType[1] == type && prType == skType[2])
				value += getPrOfPassiveSk(number, level);
		}
		return value;
	}

	/**
	 * Writes number, level, maxLevel and sRange in that order. load must read them in the same
	 * order.
	 */
	public void save(DataOutputStream os) {
		try {

			os.writeByte(number);
			os.writeByte(level);
			os.writeByte(maxLevel);
			os.writeByte(sRange);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * series is not saved, so it is restored from the table by number. id keeps the value given at
	 * construction.
	 */
	public void load(DataInputStream is) {
		try {
			number = is.readByte();
			readSkillData();
			short index = getSkNumberIndex(number);
			if (index >= 0)
				series = skSeriesArr[index];
			level = is.readByte();
			maxLevel = is.readByte();
			sRange = is.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets level and reloads sRange. For an unknown number the -1 index throws, the exception is
	 * printed, and level remains 0.
	 */
	public void skReturnToZero() {
		try {
			this.level = 0;
			short index = getSkNumberIndex(number);
			sRange = skRangeArr[index];
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Nulling skNumArr makes the next readSkillData call parse the file again.
	 */
	public static void clearData() {
		skSpNumArr = null;
		skNumArr = null;
		skFileArr = null;
		skSpAvArr = null;
		skSpNoteArr = null;
		skSpNameArr = null;
		skNoteArr = null;
		skNameArr = null;
		skSpArr = null;
		battleSkArr = null;
		skRangeArr = null;
		skMaxLvArr = null;
		skDirArr = null;
		skSeriesArr = null;
		skTypeArr = null;
		skSpDamageArr = null;
		skSpRateArr = null;
		skMPArr = null;
		skDamageArr = null;
		skLvNeedArr = null;
	}

	/**
	 * Returns an empty string for an unknown skill number.
	 */
	public static String getName(int skNumber) {
		short index = getSkNumberIndex(skNumber);
		return index >= 0 ? skNameArr[index] : "";
	}

}
