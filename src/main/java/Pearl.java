/*
 * Models the player's 幻灵 items. Shared template tables are read once from /data/pearl.txt and
 * searched by template number, while each instance holds its level, owner and ability rows. New
 * pearls copy template rows in createPearl, and save and load persist number, owner, level and
 * ability rows. getPeInfo builds display text, and pearlAddValue adds up function bonuses for a
 * role. Tables load lazily whenever peNumArr is null, so after clearData the next lookup reloads
 * them.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Pearl {

	/**
	 * Filled by createPearl or load; row index follows the shuxing order.
	 */
	short peAddAbilitys[][];// index:类型（生命、法力、攻击力、防御力、速度、闪避、爆击），每项为（基础值，每级增加值）

	byte id_haveRole;// 那个角色拥有
	String name;
	String note;
	String shuxing[] = { "生命", "法力", "攻击力", "防御力", "速度", "闪避", "爆击" };

	String file;
	/**
	 * Taken from Equip.getMaxId.
	 */
	short id;// 自生的编号
	short number;// 模板编号
	boolean isHave;

	int level;// 幻灵等级
	/**
	 * Filled by position from the template; a type with no value keeps 0.
	 */
	short peAddFunctions[][];// 附加功能，每项为（功能类型，数值）

	public static String[] peNameArr;// 名字
	private static String[] peNoteArr;// 说明
	static short[] peNumArr;// 数字标识
	static String[] peFileArr;// 图片路径
	/**
	 * Parallel to peNumArr; a row is null when the file column is "0".
	 */
	static short[][][] peAddAbilityArr;// 每项为（属性类型，基础值，每级增加值）
	static short[][][] peAddFunctionArr;
	public static short[][] peUpConsume;// 升级消耗

	/**
	 * Reads the tables and assigns an id only; number, level and bonus rows stay at defaults.
	 */
	public Pearl() {
		readPearlData();
		id = Equip.getMaxId();
	}

	// 通过新的编号来新建一个幻灵
	public Pearl(int num) {
		readPearlData();
		this.number = (short) num;
		id = Equip.getMaxId();// 自生的编号
		createPearl();
	}

	// 新创建幻灵的时候生成幻灵必要的信息
	private void createPearl() {
		// An unknown number gives -1 and leaves the instance unfilled.
		short index = getPearlNumberIndex(number);
		if (index >= 0) {
			level = 1;
			name = peNameArr[index];
			file = peFileArr[index];
			note = peNoteArr[index];
			short[][] tempArr;
			byte i;
			if (peAddAbilitys == null) {
				peAddAbilitys = new short[7][2];// index:属性类型
			}
			if (peAddAbilitys != null) {
				tempArr = peAddAbilityArr[index];
				// Each template row picks its own slot by type: the row (3, 5, 2) sets defense
				// base 5 and increment 2. Types must be below 7.
				for (i = 0; tempArr != null && i < tempArr.length; i++) {
					short type_add = tempArr[i][0];
					peAddAbilitys[type_add][0] = tempArr[i][1];
					peAddAbilitys[type_add][1] = tempArr[i][2];
				}
			}
			if (peAddFunctions == null) {
				peAddFunctions = new short[12][2];// 每项为（功能类型，数值）
			}
			if (peAddFunctions != null) {
				tempArr = peAddFunctionArr[index];
				// Copied by position, so more than 12 template rows would overflow the array.
				for (i = 0; tempArr != null && i < tempArr.length; i++) {
					peAddFunctions[i][0] = tempArr[i][0];
					if (tempArr[i].length >= 2) {
						peAddFunctions[i][1] = tempArr[i][1];
					}
				}
			}
		}
	}

	public static void readPearlData() {
		try {
			// Loads only while peNumArr is null.
			if (peNumArr == null) {
				String[][] allData;
				// Reads rows between "pearl:" and "end" with tab-separated columns: number, name,
				// image file, note, abilities, functions, upgrade cost.
				allData = Tools.getStrLineArrEx2(Tools.readUTFFile("/data/pearl.txt"), "pearl:", "end", null, "\t");
				if (allData != null) {
					peAddAbilityArr = new short[allData.length][][];
					peAddFunctionArr = new short[allData.length][][];
					peUpConsume = new short[allData.length][];
					for (byte i = 0; i < allData.length; i++) {
						peNumArr = Tools.addToShortArr(peNumArr, Tools.str2short(allData[i][0]));
						peNameArr = Tools.addToStrArr(peNameArr, allData[i][1]);
						peFileArr = Tools.addToStrArr(peFileArr, allData[i][2]);
						peNoteArr = Tools.addToStrArr(peNoteArr, allData[i][3]);
						// Column value "0" means none; otherwise entries are split on "|" and
						// their fields on ",".
						if (!allData[i][4].equals("0")) {
							peAddAbilityArr[i] = Tools.splitStrToShortArr2(allData[i][4], "|", ",");
						}
						if (!allData[i][5].equals("0")) {
							peAddFunctionArr[i] = Tools.splitStrToShortArr2(allData[i][5], "|", ",");
						}
						peUpConsume[i] = Tools.splitStrToShortArr(allData[i][6], ",");
					}
				}
			}

		} catch (Exception e) {
		}

	}

	// 以幻灵的类型编号获得幻灵的位置
	// 假如未读取到表。那么-1返回
	// 假如该类型数据库没有。那么-1返回
	public static byte getPearlNumberIndex(int number) {
		if (peNumArr == null) {
			readPearlData();
		}
		byte index = -1;
		// A number of 0 or below returns -1 without searching.
		for (byte i = 0; number > 0 && peNumArr != null && i < peNumArr.length; i++) {
			if (peNumArr[i] == number) {
				index = i;
				break;
			}
		}
		return index;
	}

	// 当幻灵都生成完毕的时候。清出幻灵中的基础数据
	public static void clearData() {
		// peUpConsume is kept; since peNumArr becomes null, the next lookup reloads every table.
		peNumArr = null;
		peNameArr = null;
		peNoteArr = null;
		peFileArr = null;
		peAddAbilityArr = null;
		peAddFunctionArr = null;
	}

	public int getPeAddAtk(int total) {
		// Row 2 is attack: base + increment × level, so base 10 and increment 3 at level 4 give
		// 22.
		return peAddAbilitys[2][0] + peAddAbilitys[2][1] * level;
	}

	public int getPeAddDef(int total) {
		// Row 3 is defense, computed the same way.
		return peAddAbilitys[3][0] + peAddAbilitys[3][1] * level;

	}

	public void peUpdate() {
		// Only raises the level and shows a message; bonuses grow through the level factor.
		level = level + 1;
		SceneCanvas.self.showMeg("升级成功", (byte) 0, 0);
	}

	// 假如有则返回幻灵的位置，没有则-1
	public static short isHave(Pearl[] arr, int num) {
		short i = 0;
		// Returns the first slot holding that template number.
		for (; arr != null && i < arr.length; i++) {
			if (arr[i] != null && arr[i].number == num) {
				return i;
			}
		}
		return -1;
	}

	// 给幻灵数组加幻灵
	public static Pearl[] addToPearlArr(Pearl[] arr, Pearl add) {
		Pearl[] tmp;
		if (arr == null) {
			tmp = new Pearl[] { add };
		} else {
			tmp = new Pearl[arr.length + 1];
			System.arraycopy(arr, 0, tmp, 0, arr.length);
			tmp[tmp.length - 1] = add;
		}
		return tmp;
	}

	// 获得幻灵。
	public static void addPearlToBag(int num) {
		// Adds a pearl only for a known template that the bag does not already hold, so a number
		// never appears twice.
		readPearlData();
		short index = getPearlNumberIndex(num);
		if (index >= 0) {
			if (isHave(GameData.pearlArr, num) < 0) {
				Pearl pearl = new Pearl(num);
				GameData.pearlArr = addToPearlArr(GameData.pearlArr, pearl);
			}
		}
	}

	public void save(DataOutputStream dos) {
		try {
			// Order must match load: short number, byte owner, int level, then a byte row count
			// and, for each row, a byte length and its shorts. Function rows and id are not
			// written; the display and bonus code read functions from the static table.
			dos.writeShort(number);
			dos.writeByte(id_haveRole);
			dos.writeInt(level);

			// 属性加成
			if (peAddAbilitys != null) {
				dos.writeByte(peAddAbilitys.length);
				for (byte i = 0; i < peAddAbilitys.length; i++) {
					if (peAddAbilitys[i] != null) {
						dos.writeByte(peAddAbilitys[i].length);
						for (byte j = 0; j < peAddAbilitys[i].length; j++) {
							dos.writeShort(peAddAbilitys[i][j]);
						}
					}
				}
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void load(DataInputStream dis) {
		try {
			number = dis.readShort();
			id_haveRole = dis.readByte();
			level = dis.readInt();

			byte count = dis.readByte(); // 属性加成
			// A count of zero or below keeps the current ability rows.
			if (count > 0) {
				peAddAbilitys = new short[count][];
				for (byte i = 0; i < peAddAbilitys.length; i++) {
					byte count1 = dis.readByte();
					peAddAbilitys[i] = new short[count1];
					for (byte j = 0; j < peAddAbilitys[i].length; j++) {
						peAddAbilitys[i][j] = dis.readShort();
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getPeInfo(ColorfulText text) {
		StringBuffer info = new StringBuffer();
		short pearlNumberIndex = getPearlNumberIndex(number);
		// An unknown number gives index -1, and this access throws.
		info.append("<0xffffff-0x000000>" + peNameArr[pearlNumberIndex] + "   " + level + "级</>");
		text.addText(info.toString(), null, 0);
		if (SceneCanvas.self.game.systemPan.pearlPans != null) {
			// Uses the pearl selected in the system panel, not this one, and only in the
			// pearl-equip view.
			if (SceneCanvas.self.game.systemPan.pearlPans.getSelectedPearl().id_haveRole != 0
					&& SystemPan.viewTag == SystemPan.view_pearl_equip) {
				text.addText("<0xffffff-0x000000>|"
						+ SceneCanvas.self.game.getTeamMemberRole(
								SceneCanvas.self.game.systemPan.pearlPans.getSelectedPearl().id_haveRole).name
						+ "拥有</>", "|", 0);
			}
		}

		short[][] tempArr = peAddAbilitys;
		byte i;
		int addBaseValue; // 当前等级的加成值
		int addUpValue; // 升级属性
		String tempStr;
		// Rows with a zero base are skipped. Base 10, increment 3 at level 2 in row 2 shows "攻击力
		// +16   升级 +3".
		for (i = 0; tempArr != null && i < tempArr.length; i++) {
			tempStr = "";
			addUpValue = tempArr[i][1];
			addBaseValue = tempArr[i][0] + level * addUpValue;

			if (tempArr[i][0] != 0) {
				tempStr = shuxing[i] + " +" + addBaseValue + "   " + "升级 +" + addUpValue + "   ";
				if (text != null) {
					text.addText("<0xffffff-0x000000> " + tempStr + "</>", "|", 0);
				}
			}
		}
		// Function lines come from the template table, not from peAddFunctions.
		tempArr = peAddFunctionArr[pearlNumberIndex];
		for (i = 0; tempArr != null && i < tempArr.length; i++) {
			tempStr = "";
			byte num = (byte) tempArr[i][0]; // 功能类型

			String str = "";
			if (num == 0) {
				str = "掉钱、经验";
			} else if (num == 1) {
				str = "每回合回血";
			} else if (num == 2) {
				str = "每回合回魔";
			} else if (num == 3) {
				str = "吸收攻击伤害";
			} else if (num == 4) {
				str = "抵抗异常状态";
			} else if (num == 5) {
				str = "耗魔";
			} else if (num == 6) {
				str = "夺魄几率";
			} else if (num == 7) {
				str = "随机溅射1人（伤害：";
			} else if (num == 8) {
				str = "怒气积累速度";
			} else if (num == 9) {
				str = "地图中秒杀白色明怪，并有一定机率获得少量的经验和金钱";
			} else if (num == 10) {
				str = "抵抗进度条回归";
			} else if (num == 11) {
				str = "反弹伤害";
			} else if (num == 13) {
				str = "使用恢复药恢复量";
			} else if (num == 14) {
				str = "增加战斗奖励获得几率";
			}
			// Type 5 shows a minus, type 7 closes its parenthesis, type 11 has no plus; type 1
			// with 5 shows "每回合回血 +5%".
			if (tempArr[i].length >= 2) {
				short addBaseValue1 = tempArr[i][1];
				if (num == 5) {
					tempStr = str + " -" + addBaseValue1 + "%";
				} else if (num == 7) {
					tempStr = str + addBaseValue1 + "%）";
				} else if (num == 11) {
					tempStr = str + addBaseValue1 + "%";
				} else {
					tempStr = str + " +" + addBaseValue1 + "%";
				}
			} else {
				tempStr = str;
			}

			// Type 12 has no label, so its text is only this phrase and its value is not shown.
			if (num == 12) {
				tempStr = str + "几率触发第二次攻击";
			}
			if (text != null) {
				text.addText("<0x9cfcff-0x01058d> " + tempStr + "</>", "|", 0);
			}
		}
	}

	// 幻灵带来的对应功能加成
	public static int pearlAddValue(MySprite role, int num) {
		// num：功能类型，编号与 getPeInfo 中的一致
		int value = 0;
		byte k, index_pearl;
		if (GameData.pearlArr != null) {
			for (byte j = 0; j < GameData.pearlArr.length; j++) {
				// Adds up bonuses over every pearl owned by the role, counting only the first
				// matching row per pearl: values 5 and 3 give 8. A matching row with no value or a
				// value of 0 sets -1, dropping the sum so far.
				if (GameData.pearlArr[j].id_haveRole == role.id) {
					index_pearl = getPearlNumberIndex(GameData.pearlArr[j].number);
					for (k = 0; peAddFunctionArr[index_pearl] != null && k < peAddFunctionArr[index_pearl].length; k++) {
						if (peAddFunctionArr[index_pearl][k][0] == num) {
							if (peAddFunctionArr[index_pearl][k].length > 1
									&& peAddFunctionArr[index_pearl][k][1] != 0) {
								value += peAddFunctionArr[index_pearl][k][1];// 该幻灵功能加成值
								break;
							} else {
								value = -1;// 该功能没有数值
								break;
							}
						}
					}
				}
			}
		}
		return value;
	}

	// 删除幻灵
	public static Pearl[] removeOneFromPearlArr(Pearl[] PearlArr, int index) {
		// Null or one-element input returns null whatever the index. Entries are shifted in the
		// array passed in, so the caller's array changes too.
		if (PearlArr == null || PearlArr.length == 1) {
			return null;
		}
		for (int i = index; i < PearlArr.length - 1; i++) {
			PearlArr[i] = PearlArr[i + 1];
		}
		Pearl[] tmp = new Pearl[PearlArr.length - 1];
		System.arraycopy(PearlArr, 0, tmp, 0, PearlArr.length - 1);
		return tmp;
	}
}
