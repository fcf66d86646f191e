/**
 * Loads enemy definitions from /data/enemy.txt into parallel static tables indexed by row, and
 * builds Enemy instances that copy one row's stats, drops, equipment, skills, element and soul
 * items into per-instance arrays. getEnNumberIndex triggers the load, then maps an enemy number to
 * its row, and the constructor uses that row. readEnemyData does nothing while enNameArr is set,
 * and clearData empties the tables so the next lookup reloads them.
 */
public final class Enemy {
	final static byte EN_HP = 0;
	final static byte EN_HPMAX = 1;
	final static byte EN_MP = 2;
	final static byte EN_MPMAX = 3;
	final static byte EN_ATK = 4;
	final static byte EN_DEF = 5;
	final static byte EN_SPEED = 6;
	final static byte EN_EXP = 7;
	final static byte EN_MONEY = 8;
	final static byte EN_LV = 9;
	/**
	 * Number of stat columns copied per row; the EN_ constants (0 to 9) index into enBaseData
	 * within this range.
	 */
	static byte enDataLen = 10;// 读取enBaseDataArr(根据EN_XX的值读取)
	/** 数据列: 0:敌编号, 1:名字, 2:体图路径, 3-12:基本数据, 13:掉落物品, 14:掉落物品概率, 15:敌装备,
	 * 16:敌装备概率, 17:技能, 18:五行属性, 19:开始时速度, 20:小头像, 21:是否Boss, 22:灵魂物品, 23:灵魂物品概率 */
	static int[][] enBaseDataArr;
	/**
	 * Enemy numbers in file order; a number's position here is the row index used for the other
	 * tables.
	 */
	static short[] enNumArr;
	/** 战斗中可携带脚本 */
	static String enAtkScript;
	static String[] enNameArr;
	static String[] enBodyPathArr;
	static short[][] enItArr;
	static short[][] enItRndArr;
	static short[][] enEqArr;
	static short[][] enEqRndArr;
	static short[][][] enSkArr;
	static short[][] enFiveElementsArr;
	static short[] enAtkStartSpeedArr;
	static String[] enSmallHeadArr;
	static byte[] enIsBoss;
	static short[][] enSoulItArr;
	static short[][] enSoulItRndArr;

	boolean isSoul;
	String enBodyPath;
	int[] enBaseData;
	short[] enIt;
	short[] enItRnd;
	short[] enEq;
	short[] enEqRnd;
	short[][] enSk;
	short[] enFiveElements;
	short enAtkStartSpeed;
	byte isBoss;
	short[] enSoulIt;
	short[] enSoulItRnd;

	public Enemy(int enemyNumber, String bodyPath) {
		try {
			// A number that is unknown or not positive gives -1, which leaves this instance's
			// fields at their defaults.
			short index = getEnNumberIndex(enemyNumber);
			if (index >= 0) {
				this.enBodyPath = bodyPath;
				// Copied element by element, so changing this instance's stats leaves the shared
				// row intact.
				enBaseData = new int[enDataLen];
				for (byte i = 0; i < enDataLen; i++) {
					this.enBaseData[i] = enBaseDataArr[index][i];
				}
				// Item ids and their chance values are read as parallel arrays, so the chance row
				// must be at least as long as the id row.
				if (enItArr[index] != null) {
					int itemLen = enItArr[index].length;
					this.enIt = new short[itemLen];
					this.enItRnd = new short[itemLen];
					for (byte i = 0; i < itemLen; i++) {
						this.enIt[i] = enItArr[index][i];
						this.enItRnd[i] = enItRndArr[index][i];
					}
				}
				if (enEqArr[index] != null) {
					int equipLen = enEqArr[index].length;
					this.enEq = new short[equipLen];
					this.enEqRnd = new short[equipLen];
					for (byte i = 0; i < equipLen; i++) {
						this.enEq[i] = enEqArr[index][i];
						this.enEqRnd[i] = enEqRndArr[index][i];
					}
				}
				if (enSkArr[index] != null) {
					int skillLen = enSkArr[index].length;
					this.enSk = new short[skillLen][];
					// Skills form a jagged table, so each inner row is allocated and copied
					// separately.
					for (byte i = 0; i < skillLen; i++) {
						int len = enSkArr[index][i].length;
						this.enSk[i] = new short[len];
						for (byte j = 0; j < len; j++) {
							this.enSk[i][j] = enSkArr[index][i][j];
						}
					}
				}
				// Requires column 18 to hold two values; a "-1" or "0" there leaves the row null
				// and enFiveElements stays null.
				if (enFiveElementsArr[index] != null) {
					this.enFiveElements = new short[] { enFiveElementsArr[index][0],
					// 五行属性, 0:随机
							enFiveElementsArr[index][1]// 数值
					};
					if (this.enFiveElements.length != 2) {
						System.out.println("\u602a\u72695\u884c\u5c5e\u6027\u6570\u636e\u9519\u8bef");
					}
					// Element 0 means random and is replaced by MyTools.getRandInt(1, 5).
					if (enFiveElements[0] == 0) {
						enFiveElements[0] = (byte) MyTools.getRandInt(1, 5);
					}
				}
				this.enAtkStartSpeed = enAtkStartSpeedArr[index];
				// enIsBoss grows only for rows with at least 22 columns, so it may be null or
				// shorter than the row count.
				if (enIsBoss != null) {
					this.isBoss = enIsBoss[index];
				}
				if (enSoulItArr[index] != null) {
					int itemLen = enSoulItArr[index].length;
					this.enSoulIt = new short[itemLen];
					this.enSoulItRnd = new short[itemLen];
					for (byte i = 0; i < itemLen; i++) {
						this.enSoulIt[i] = enSoulItArr[index][i];
						this.enSoulItRnd[i] = enSoulItRndArr[index][i];
					}
				}
			}
		} catch (Exception e) {
			// A failure partway through, such as an index past the end of a parsed row, is printed
			// and leaves the instance partly filled.
			e.printStackTrace();
		}
	}

	public static void readEnemyData() {
		if (enNameArr == null) {
			// Rows lie between "enemy:" and "end" and are split on tabs; the attack script between
			// "attack:" and "attackEnd" is kept once and survives clearData.
			String str = Tools.readUTFFile("/data/enemy.txt");
			if (enAtkScript == null) {
				enAtkScript = Tools.getSubString(str, "attack:", "attackEnd");
			}
			String[][] strArr = Tools.getStrLineArrEx2(str, "enemy:", "end", null, "\t"/* 固定 */);
			if (strArr != null) {
				// Emptying the tables first makes the addTo helpers start from nothing; the
				// fixed-size tables are then allocated one slot per row.
				clearData();
				int len = strArr.length;
				enBaseDataArr = new int[len][];
				enItArr = new short[len][];
				enItRndArr = new short[len][];
				enEqArr = new short[len][];
				enEqRndArr = new short[len][];
				enSkArr = new short[len][][];
				enFiveElementsArr = new short[len][];
				enSoulItArr = new short[len][];
				enSoulItRndArr = new short[len][];
				for (short i = 0; i < strArr.length; i++) {
					enNumArr = Tools.addToShortArr(enNumArr, Tools.str2short(strArr[i][0]));
					enNameArr = Tools.addToStrArr(enNameArr, strArr[i][1]);
					enBodyPathArr = Tools.addToStrArr(enBodyPathArr, strArr[i][2]);
					enBaseDataArr[i] = new int[enDataLen];
					for (int j = 0; j < enDataLen; j++) {
						enBaseDataArr[i][j] = Tools.str2int(strArr[i][j + 3]);
					}
					// "-1" and "0" both mean none and leave that row null, so the constructor
					// skips it.
					if (!strArr[i][13].equals("-1") && !strArr[i][13].equals("0")) {
						enItArr[i] = Tools.splitStrToShortArr(strArr[i][13], ",");
						enItRndArr[i] = Tools.splitStrToShortArr(strArr[i][14], ",");
					}
					if (!strArr[i][15].equals("-1") && !strArr[i][15].equals("0")) {
						enEqArr[i] = Tools.splitStrToShortArr(strArr[i][15], ",");
						enEqRndArr[i] = Tools.splitStrToShortArr(strArr[i][16], ",");
					}
					if (strArr[i].length >= 18 && !strArr[i][17].equals("-1") && !strArr[i][17].equals("0")) {
						enSkArr[i] = MyTools.splitStrToShortArr2(strArr[i][17], "|", ",");
					}
					if (!strArr[i][18].equals("-1") && !strArr[i][18].equals("0")) {
						enFiveElementsArr[i] = Tools.splitStrToShortArr(strArr[i][18], ",");
					}
					enAtkStartSpeedArr = Tools.addToShortArr(enAtkStartSpeedArr, Tools.str2short(strArr[i][19]));
					enSmallHeadArr = Tools.addToStrArr(enSmallHeadArr, strArr[i][20]);
					if (strArr[i].length >= 22) {
						enIsBoss = Tools.addToByteArr(enIsBoss, Tools.str2byte(strArr[i][21]));
					}
					if (strArr[i][22].equals("-1") || strArr[i][22].equals("0")) {
					} else {
						enSoulItArr[i] = Tools.splitStrToShortArr(strArr[i][22], ",");
						enSoulItRndArr[i] = Tools.splitStrToShortArr(strArr[i][23], ",");
					}
				}
			}
		}
	}

	public static short getEnNumberIndex(int enemyNumber) {
		readEnemyData();
		short num = -1;
		// Linear search: if numbers repeat, the first matching row wins, and a number of zero or
		// less skips the search.
		for (short i = 0; enemyNumber > 0 && enNumArr != null
				&& i < enNumArr.length; i++) {
			if (enNumArr[i] == enemyNumber) {
				num = i;
				break;
			}
		}
		return num;
	}

	public static void clearData() {
		// Nulling enNameArr makes the next readEnemyData call reload the file; enAtkScript is left
		// as is.
		enNumArr = null;
		enSoulItRndArr = null;
		enSoulItArr = null;
		enEqRndArr = null;
		enEqArr = null;
		enItRndArr = null;
		enItArr = null;
		enBodyPathArr = null;
		enNameArr = null;
		enBaseDataArr = null;
		enSkArr = null;
		enIsBoss = null;
		enSmallHeadArr = null;
		enFiveElementsArr = null;
		enAtkStartSpeedArr = null;
	}
}
