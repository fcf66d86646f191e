/*
 * Runs the in-game paid shop. readData parses a menu script into a tree of rows, plus parallel
 * note, count, price and bonus arrays. keyPressed walks that tree, and paint draws the current
 * state and records which script row is selected. Choosing a leaf goes through getBuyInfotext,
 * which refuses a capped item, hands silver buying to BuyMoney, starts a payment through send, or
 * shows a confirm page. A confirmed or paid purchase ends in sendSuccess, which applies the
 * effect. savePayData then writes the static purchase values in the fixed order that loadPayData
 * reads back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each smsAllType row holds its own index in column 0, so a test such as type == smsAllType[17][0]
 * is the same as type == 17. send indexes the table by type, so a type must lie in 0 to 28. The
 * purchase flags below are static, so they persist after the panel is dropped by close or by a
 * purchase made outside the menu.
 */
public final class SmsPan implements PayListener {

    // 购买项标识
    final static byte smsAllType[][] = {
	{ 0, 2, 2, 1 }, { 1, 3, 3, 0 }, { 2, 4, 4, 0 }, { 3, 13, 13, 4 },
	{ 4, 14, 10, 4 }, { 5, 21, 17, 4 }, { 6, 22, 17, 4 }, { 7, 23, 17, 4 },
	{ 8, 6, 6, 3 }, { 9, 24, 17, 4 }, { 10, 38, 3, 1 }, { 11, 25, 17, 4 },
	{ 12, 26, 17, 1 }, { 13, 39, 17, 4 }, { 14, 27, 17, 4 },
	{ 15, 3, 3, 1 }, { 16, 25, 17, 4 }, { 17, 36, 17, 4 }, { 18, 11, 11, 4 },
	{ 19, 15, 15, 1 }, { 20, 9, 9, 4 }, { 21, 28, 17, 1 }, { 22, 1, 1, 2 },
	{ 23, 1, 1, 2 }, { 24, 17, 17, 4 }, { 25, 10, 17, 4 }, { 26, 18, 17, 4 },
	{ 27, 16, 17, 1 },{28, 17, 17, 4 }};

	/**
	 * Index 0 of dbExp and dbCimelia is only written and read by savePayData and loadPayData in
	 * the shown code. The multiplier at index 2 starts at 1 and never goes past 3.
	 */
	static short[] dbExp = new short[] { 0, 0, 1 };// 下标1为购买的次数，下标2为当前的倍数
	static short[] dbCimelia = new short[] { 0, 0, 1 };// 下标1为购买的次数，下标2为当前的倍数
	/**
	 * Ceilings for the two multipliers, checked by getBuyInfotext before selling and by
	 * sendSuccess when raising.
	 */
	private final byte maxDbExp = 3;
	private final byte maxDbCimelia = 3;
	static boolean dbTraining = false;// 是否购买过修炼频率增长
	static boolean isNoAmerce = false;// 是否购买过死亡不惩罚
	static byte lvLimit = 40;// 角色等级上限,初始为40级
	static boolean isBuyLvLimit = false;// 是否购买过等级上限

	private ColorfulText curBuyInfotext;
	private ColorfulText curBuyOkInfotext;
	private String noteArr[];
	// 记录 当前可以购买的次数
	private short buyCountArr[];

	static byte dbLatent[] = new byte[2];

	/**
	 * fromState is restored as the game state after a purchase or cancel. A value of 6 means the
	 * purchase came from this panel's menu, which keeps the panel open with a result page. A value
	 * of 2 skips the save to slot 0 and the result message.
	 */
	byte fromState;
	/**
	 * A non-empty external text replaces the note row as the item description in getBuyInfotext.
	 */
	String external;
	/**
	 * Picks the payment code for type 22 and is added to payedEvent when that purchase succeeds.
	 */
	static short eventId;// 记录事件ID

	/**
	 * Only persisted and restored by savePayData and loadPayData in the shown code.
	 */
	static byte add_atk_def = 1;

	/**
	 * Lays out the list area below the title. The side margin x is 20, or 10 on screens at most
	 * 176 wide, and the bottom margin is 35, or 30 on 240-high screens. For example, a 240-wide
	 * screen gives x 20 and width 200. y sits one font row plus two title offsets down, and height
	 * is what remains above the bottom margin.
	 */
	public SmsPan() {
		titleY = 11;
		x = 20;
		if (SystemPan.width <= 176) {
			x = 10;
		}
		int bottom = 35;
		if (SystemPan.height == 240) {
			bottom = 30;
		}
		y = (short) (titleY + Tools.FONT_ROW_SPACE + titleY);
		width = (short) (SystemPan.width - x * 2);
		height = (short) (SystemPan.height - y - bottom);
	}

	/**
	 * Area shared by the menu list and the info and result text pages; set only in the
	 * constructor.
	 */
	private short x, y, width, height;

	/**
	 * menuArr holds every script row as id, parent id, label, type and, for shop rows, a shop
	 * argument. currMenuArr holds only the children of parentId, and currMenuIndex indexes it.
	 * menuIndex is the row's position in menuArr, which also indexes noteArr, buyCountArr,
	 * buyPriceArr and giveMoneyArr.
	 */
	private String menuArr[][];
	private String currMenuArr[][];
	private short currMenuIndex;
	private short menuIndex;
	private short parentId;

	private ScrollPan menuPan;
	String titel;
	byte titleY;

	/**
	 * Fills all row arrays from one text file, each section running from its label to the next end
	 * marker with = as separator. It then loads the lottery lists and builds the top level, where
	 * parentId is still 0. The pool is cleared before and after when Config.isClearPool is set.
	 */
	public void readData(String fileName) {
		if (Config.isClearPool) {
			Pool.clear(0);
		}
		String str = Tools.readUTFFile(fileName);
		menuArr = Tools.getStrLineArrEx2(str, "menu:", "end", "=");
		noteArr = Tools.getStrLineArrEx(str, "note:", "end", "=");
		buyCountArr = Tools.getShortLineArrEx(str, "buyCount:", "end", "=");
		buyPriceArr = Tools.getIntLineArrEx2(str, "buyPrice:", "end", "=");
		giveMoneyArr = Tools.getShortLineArrEx(str, "giveMoney:", "end", "=");
		initSmsFtModule(str);
		updateMenu();
		if (Config.isClearPool) {
			Pool.clear(0);
		}
	}

	/**
	 * Leaves the shop: drops both the payment screen and this panel from the game and returns
	 * gameState to 1, then frees static images and the pool when clearing is enabled.
	 */
	private void close() {
		SystemPan.scrollNoteText = null;
		SceneCanvas.self.game.smsservice = null;
		SceneCanvas.self.game.smsPan = null;
		SceneCanvas.self.game.gameState = 1;
		if (Config.isClearPool) {
			SystemPan.clearStaticImg();
			Pool.clear(0);
		}
	}

	/**
	 * Keeps only rows whose parent column equals parentId. If no row matches, currMenuArr keeps
	 * the previous level, so once a level has been shown the list does not go empty.
	 */
	private void updateMenu() {
		Vector vc = new Vector(1, 1);
		for (int i = 0; menuArr != null && i < menuArr.length; i++) {
			if (Tools.str2short(menuArr[i][1]) == parentId) {
				vc.addElement(menuArr[i]);
			}
		}
		if (vc.size() > 0) {
			currMenuArr = new String[vc.size()][];
			vc.copyInto(currMenuArr);
		}
		updatePan();
	}

	/**
	 * Rebuilds the list widget from currMenuArr, reusing the ScrollPan. Rows that isBuyed reports
	 * as capped are drawn in 0xff00ff instead of 0x373737, which is why returning from a result
	 * page calls this again.
	 */
	private void updatePan() {
		if (menuPan == null) {
			menuPan = new ScrollPan();

		} else {
			menuPan.clearItem();
		}
		menuPan.type = 0;
		short i;
		Image icon = null;
		byte clipw = 0;
		byte cliph = 0;
		short clipIndex = 0;
		if (currMenuArr != null) {
			for (i = 0; i < currMenuArr.length; i++) {
				int color = 0x373737;
				if (currMenuArr[i].length >= 4
						&& isBuyed(Tools.str2byte(currMenuArr[i][3]))) {
					color = 0xff00ff;
				}
				menuPan.addItem(currMenuArr[i][2], icon, clipw, cliph,
						clipIndex, i, 1, color);
			}
		}

		// currMenuIndex is clamped to the last row, e.g. index 5 on a 3-row level becomes 2, so
		// paint and keyPressed can index currMenuArr with it.
		if (menuPan.getSize() > 0) {
			menuPan.selectedIndex = 0;
			if (currMenuIndex >= menuPan.getSize()) {
				currMenuIndex = (short) (menuPan.getSize() - 1);
			} else {
				menuPan.selectedIndex = currMenuIndex;
			}
			menuPan.selectedIndex = currMenuIndex;
		}
	}

	/**
	 * A row is a folder when any row names its id as parent; otherwise it is a purchasable leaf.
	 */
	private boolean haveChild(int id) {
		for (short i = 0; menuArr != null && i < menuArr.length; i++) {
			if (Tools.str2short(menuArr[i][1]) == id) {
				return true;
			}
		}
		return false;
	}

	// 按键事件
	protected void keyPressed(int keyCode) {
		// Input goes first to the silver-buying panel while it is open. Otherwise it is handled by
		// state: the menu, the description page, the result page, or the payment screen while a
		// payment waits.
		if (SceneCanvas.self.game.isbuyMoney) {
			if (SceneCanvas.self.game.buymoney != null) {
				SceneCanvas.self.game.buymoney.keyPressed(keyCode);
			}
			return;
		}
		MyTools.updataOffSet();
		if (state == STATE_MENU) {// 商店
			if (keyCode == 8
					|| keyCode == Key.LEFT_SOFT) {
				type = 0;
				if (currMenuArr != null && currMenuArr[currMenuIndex] != null
						&& currMenuArr[currMenuIndex].length >= 4) {
					type = Tools.str2byte(currMenuArr[currMenuIndex][3]);
				}
				// Types 1, 2 and 15 open the portable shop, type 1 as the item shop and the others
				// as the equipment shop; such rows must have column 4.
				if (type == smsAllType[1][0]
						|| type == smsAllType[2][0]
						|| type == smsAllType[15][0]) {
					SceneCanvas.self.game.enterShop(type == smsAllType[1][0] ? "买道具"
							: "买装备",
							Tools.str2byte(currMenuArr[currMenuIndex][4]), "随身店",
							(byte) 6);
				} else {
					short menuId = Tools
							.str2short(currMenuArr[currMenuIndex][0]);
					// A folder is entered with the selection reset to its first row. A leaf
					// records that the purchase comes from this menu and asks for its description,
					// using the menuIndex set by the last paint.
					if (haveChild(menuId)) {
						parentId = menuId;
						currMenuIndex = 0;
						updateMenu();
					} else {
						fromState = 6;
						type = Tools.str2byte(currMenuArr[currMenuIndex][3]);
						getBuyInfotext(type);
					}
				}
			} else if (keyCode == Key.RIGHT_SOFT) {
				// Going back looks up the parent row and shows its parent's children. At the top
				// level, where the parent id is 0 or less, the panel closes. currMenuIndex is left
				// as it is and is clamped by updatePan.
				short upId = Tools.str2short(currMenuArr[currMenuIndex][1]);
				if (upId > 0) {
					for (int i = 0; menuArr != null && i < menuArr.length; i++) {
						if (Tools.str2short(menuArr[i][0]) == upId) {
							parentId = Tools.str2short(menuArr[i][1]);
							updateMenu();
						}
					}
				} else {
					close();
				}
			} else if (keyCode == 1
					|| keyCode == 6) {
				// Keys 1 and 6 move the list selection, which is copied back into currMenuIndex.
				menuPan.itemAction(keyCode, true);
				currMenuIndex = menuPan.selectedIndex;
			}
		} else if (state == STATE_BUYINFO) {// 购买信息
			// Backing out is passed to chargeResult as a cancel with the return label, so no
			// failure alert appears.
			if (keyCode == Key.RIGHT_SOFT) {
				SystemPan.scrollNoteText = null;
				chargeResult(1, "返回");
			} else if (keyCode == 8
					|| keyCode == Key.LEFT_SOFT) {
				if (curBuyInfotext != null) {
					// Confirm first pages through the description; only on the last page does it
					// buy.
					if (!curBuyInfotext.isLastPage()) {
						curBuyInfotext.upDownByPage(6);
					} else {
						if (buyType == buyByMoney) {// 钱够不够
							// A silver purchase completes at once when affordable; otherwise a
							// prompt offers quick silver buying.
							if (GameData.money < needMoney) {
								String meg = "银两不够，是否便捷购买银两？";
								SceneCanvas.self.showMeg(meg,
										(byte) 1, 2);
							} else {
								sendSuccess();
							}
						} else {
							// Only type 17 reaches this page as a payment item, since
							// getBuyInfotext sends every other payment item directly. The text
							// built here, listing each positive bonus from flyAddAtkDef, is passed
							// to send as the item description.
							if (type == smsAllType[17][0]) {
								StringBuffer bf = new StringBuffer();
								bf.append("龙族秘宝“聂风珠”，召唤可自由翱翔（穿越碰撞，同时不遇敌）");
								if (flyAddAtkDef != null) {
									bf.append("，并附赠超值属性（");
									for (byte i = 0; i < flyAddAtkDef.length; i++) {
										if (flyAddAtkDef[i] > 0) {
											bf
													.append(MySprite.PR_NAME[i])
													.append("+").append(
															flyAddAtkDef[i])
													.append("，");
										}
									}
								}
								bf.append("触摸飞行图标标识开启、关闭）");
								send(type, bf.toString(), 0, this, needMoney);
							}
						}
					}
				}
			} else {
				if (curBuyInfotext != null) {
					curBuyInfotext.upDownByPage(keyCode);
				}
			}
		} else if (state == STATE_BUYOK) {
			// Leaving the result page rebuilds the list so items that just reached their cap
			// change color.
			if (keyCode == Key.RIGHT_SOFT) {
				updatePan();
				state = STATE_MENU;
				curBuyOkInfotext = null;
				SystemPan.scrollNoteText = null;
			} else {
				if (curBuyOkInfotext != null) {
					curBuyOkInfotext.upDownByPage(keyCode);
				}
			}
		} else if (state == STATE_WAIT) {
			if (SceneCanvas.self.game.smsservice != null) {
				SceneCanvas.self.game.smsservice.keyPressed(keyCode);
			}

		}
	}

	byte state;
	private static final byte STATE_MENU = 0;
	private static final byte STATE_BUYINFO = 1;
	private static final byte STATE_BUYOK = 2;
	static final byte STATE_WAIT = 3;
	// 购买方式：1短信，2银两
	final static byte buyBySms = 1;
	final static byte buyByMoney = 2;
	byte buyType;
	int needMoney;

	/**
	 * The three rates add up to 100. The lottery uses ItemRate plus MoneyRate, 93, as the upper
	 * bound for silver.
	 */
	static final byte MoneyRate = 23;
	static final byte EquipRate = 7;
	static final byte ItemRate = 70;
	/**
	 * One extra-drop purchase is allowed, and each one adds addEquipRand percent.
	 */
	private final byte buyEquipRandTimes = 1;
	static final byte addEquipRand = 50;

	private final byte buyAddPrTimes = 2;
	private final byte DB_SMS_BUY_TIMES = 1;

	/**
	 * Prize kinds stored in btsErnieGetType for each lottery draw.
	 */
	private byte SMSFT_ERNIE_GETMONEY = 0;
	private byte SMSFT_ERNIE_GETITEM = 1;
	private byte SMSFT_ERNIE_GETEQUIP = 2;

	private int buyPriceArr[][];// 每项的购买方式与价格
	private short giveMoneyArr[];// 购买后附送银两

	/**
	 * Reports whether a one-time or capped purchase has reached its limit; types without a branch
	 * always report false. getBuyInfotext applies the same limits when refusing a purchase, and
	 * updatePan uses this result for row color.
	 */
	private boolean isBuyed(byte type) {
		boolean isbuyed = false;
		if (type == smsAllType[3][0]) {// 地宝战斗经验
			if (dbExp[2] >= 3) {
				isbuyed = true;
			}
		} else if (type == smsAllType[4][0]) {// 地宝战斗掉率
			if (dbCimelia[2] >= 3) {
				isbuyed = true;
			}
		} else if (type == smsAllType[5][0]) {// 修炼频率增长
			if (dbTraining) {
				isbuyed = true;
			}
		} else if (type == smsAllType[6][0]) {// 死亡不惩罚
			if (isNoAmerce) {
				isbuyed = true;
			}
		} else if (type == smsAllType[9][0]) {// 极品掉率提升50%
			if (buyGTimes >= buyEquipRandTimes) {
				isbuyed = true;
			}
		} else if (type == smsAllType[11][0]) {// 增加技能等级
			if (addSkillLV) {
				isbuyed = true;
			}
		} else if (type == smsAllType[14][0]) {// 出售价格提升
			if (addSellPrice) {
				isbuyed = true;
			}
		} else if (type == smsAllType[17][0]) {// 聂风珠
			if (buyFlyTimes >= buyFlyMaxTimes) {
				isbuyed = true;
			}
		} else if (type == smsAllType[18][0]) {// 购买等级上限
			if (isBuyLvLimit) {
				isbuyed = true;
			}
		} else if (type == smsAllType[20][0]) {// 自动存档
			if (buy_save) {
				isbuyed = true;
			}
		}
		return isbuyed;
	}

	static boolean buy_openBox = false;

	// 画面渲染
	public void paint(Graphics g) {
		// bf collects the scroll note drawn at the bottom; tutorial text replaces it while
		// teaching is active.
		StringBuffer bf = new StringBuffer();
		if (SceneCanvas.self.game.isbuyMoney) {
			if (SceneCanvas.self.game.buymoney != null) {
				SceneCanvas.self.game.buymoney.paint(g);
			}

			return;
		}
		SystemPan.drawSysPanBg(g, 0);
		SystemPan.drawSysBgImg(g, true, null);
		if (state == STATE_MENU) {
			if (!SceneCanvas.self.showMeg) {
				MyTools.drawOkReturn(g, (byte) 0);
			}
			Tools.drawFontWithShadow(g, titel, (SystemPan.width - SystemPan.sys_Mpos) >> 1, titleY, SystemPan.color2, SystemPan.color1, Graphics.HCENTER | Graphics.TOP);
			final int menuH = height;
			if (menuPan != null) {
				menuPan.setRowH_ColumnW(width, Tools.FONT_ROW_SPACE + 2);
				menuPan.setPanArea(x, y, width, menuH);
				menuPan.paint(g);
			}
			// menuIndex is found here by matching the selected row's id in menuArr. For leaf rows,
			// buyType and needMoney are also taken from that row's price entry. keyPressed and
			// getBuyInfotext use these values, so they reflect the selection drawn in the last
			// frame. A null price entry leaves the previous buyType and needMoney in place.
			for (short i = 0; menuArr != null && i < menuArr.length; i++) {
				if (Tools.str2short(menuArr[i][0]) == Tools
						.str2short(currMenuArr[currMenuIndex][0])) {
					menuIndex = i;
					break;
				}
			}
			if (buyPriceArr != null && menuIndex < buyPriceArr.length) {
				short menuId = Tools.str2short(currMenuArr[currMenuIndex][0]);
				if (!haveChild(menuId) && buyPriceArr[menuIndex] != null) {
					buyType = (byte) buyPriceArr[menuIndex][0];
					needMoney = buyPriceArr[menuIndex][1];
					String str = "";
					if (buyType == buyByMoney) {
						str = "需花费银两" + needMoney + "，";
					}
				}
			}
			bf.append("<0xb9c6d6>当前有银两：" + GameData.money + "</>");
		} else if (state == STATE_BUYINFO) {// 显示购买信息
			if (!SceneCanvas.self.showMeg) {
				MyTools.drawOkReturn(g, (byte) 0);
			}
			Tools.drawFontWithShadow(g, "说明提示", (SystemPan.width - SystemPan.sys_Mpos) >> 1, titleY, SystemPan.color2, SystemPan.color1, Graphics.HCENTER | Graphics.TOP);
			int infoY = y;
			int infoH = height;
			// Each act of the flight animation plays three times before the next act, cycling acts
			// 0 to 3. playCount starts at 3 and drops to 2 and then 1 at frame ends; at 1 the act
			// advances and the count resets to 3. The text below moves down by avH.
			if (type == smsAllType[17][0] && av != null) {
				av.paint(g);
				if (av.getFrame() < av.getFrameLength() - 1) {
					av.nextFrame(false);
				} else {
					if (playCount <= 1) {
						if (av.getActID() < 3) {
							av.setAct(av.getActID() + 1);
						} else {
							av.setAct(0);
						}
						playCount = maxPlayCount;
					} else {
						playCount--;
						av.setFrame(0);
					}
				}
				infoY += avH;
				infoH -= avH;
				if (Config.debug) {
					av.paintBlock(g);
				}
			}
			curBuyInfotext.setPosotion(x, infoY);
			curBuyInfotext.drawTextByPage(g);
			bf.append("<0xb9c6d6>当前有银两：" + GameData.money + "</>");
		} else if (state == STATE_BUYOK) {
			MyTools.drawOkReturn(g, (byte) 1);
			g.setColor(0xff);
			Tools.drawFontWithShadow(g, "购买成功", (SystemPan.width - SystemPan.sys_Mpos) >> 1, titleY, SystemPan.color2, SystemPan.color1, Graphics.HCENTER | Graphics.TOP);
			curBuyOkInfotext.drawTextByPage(g);
		} else if (state == STATE_WAIT) {
			if (SceneCanvas.self.game.smsservice != null) {
				// The payment screen draws in whole-canvas coordinates, so the centring offset of
				// the system panel is undone before it and restored after.
				g
						.translate(
								-((SceneCanvas.self.width - SystemPan.width) / 2),
								-((SceneCanvas.self.height - SystemPan.height) / 2));
				SceneCanvas.self.game.smsservice.paint(g);
				g.translate((SceneCanvas.self.width - SystemPan.width) / 2,
						(SceneCanvas.self.height - SystemPan.height) / 2);
			}
		}
		String note = bf.toString();
		if (SceneCanvas.self.game.eventManager.isTeach) {
			note = SceneCanvas.self.game.eventManager.str_teach;
		}
		SystemPan
				.drawScrollNote(g, note, 0, 0, 0, 0, false);
	}

	/**
	 * Counts flight purchases; reaching buyFlyMaxTimes caps them.
	 */
	static byte buyFlyTimes = 0;
	static final byte buyFlyMaxTimes = 1;
	static boolean addSkillLV = false; // 增加技能等级标志false为没购买true为购买过
	private byte[] btsErnieGetType;// 摇奖获得的类型
	private byte[] btsErnieGetGrade;// 摇奖获得的档次
	private short isErnieGetItemList[];// 摇奖可得的道具
	private short isErnieGetEquipList[];
	private short isErnieGetMoneyList[];
	/**
	 * Bonus stats per attribute, named through MySprite.PR_NAME by position; only positive entries
	 * appear in descriptions.
	 */
	static final short flyAddAtkDef[] = { 200, 100, 30, 50, 20, 20, 20 };

	int giveMoney;
	// 失败提示
	private void setFailInfo(String failInfo) {
		SceneCanvas.self.showMeg(failInfo, (byte) 0, 0);
	}

	// 购买成功
	private void sendSuccess() {
		// Silver items are paid for here, while payment items were already charged. After the
		// effect for the type is applied, any bonus silver is added and the game is saved to slot
		// 0 unless fromState is 2. Purchase values are persisted. Then either a message is shown
		// or, from the menu, the result page opens.
		if (buyType == buyByMoney) {
			GameData.money -= needMoney;
		}
		StringBuffer bf = new StringBuffer();
		bf.append("购买成功！");
		if (type == smsAllType[22][0]) {// 付费开启关卡剧情
			// The event is recorded once even if bought again, then the script resumes with code
			// 17; a cancel resumes with 16 instead.
			if (!Tools.intArrContain(payedEvent, eventId)) {
				payedEvent = Tools.addToShortArr(payedEvent, eventId);
			}
			SceneCanvas.self.game.eventManager.nextScript(0, 17);// 继续剧情
		} else if (type == smsAllType[24][0]) {// 开启宝箱
			buy_openBox = true;
		} else if (type == smsAllType[21][0]) {// 强制使用装备次数
			force_use_equip += 3;
		} else if (type == smsAllType[20][0]) {// 自动保存
			buy_save = true;
		} else if (type == smsAllType[28][0]) {// 马上扩充空间
			// Both bag capacities jump to their maximum and the bag panels are rebuilt to show the
			// new slots.
			GameData.equipBoxSum = GameData.equipMaxBoxSum;// 放入箱子的最大尺寸数据
			GameData.itemBoxSum = GameData.itemMaxBoxSum;
			SceneCanvas.self.game.systemPan.initItemPan();
			SceneCanvas.self.game.systemPan.initGoodsEquipPan();
		} else if (type == smsAllType[0][0]) {// 自动补满HP/MP
			// Refills HP and MP of every role in the current battle to its shown maximum; outside
			// a battle nothing changes.
			if (SceneCanvas.self.game.battle != null) {
				for (byte i = 0; i < SceneCanvas.self.game.battle.roles.length; i++) {
					if (SceneCanvas.self.game.battle.roles[i].battleRole) {
						SceneCanvas.self.game.battle.roles[i].statusData[3] = SceneCanvas.self.game.battle.roles[i]
								.getShowTotalHPMax(SceneCanvas.self.game.battle.roles[i]);
						SceneCanvas.self.game.battle.roles[i].statusData[5] = SceneCanvas.self.game.battle.roles[i]
								.getShowTotalMPMax(SceneCanvas.self.game.battle.roles[i]);
					}
				}
				Battle.bState = 1;
			}
		} else if (type == smsAllType[27][0]) { // 加载死亡特效资源
			SceneCanvas.self.game.battle.loadAllDieEffectResource();
		} else if (type == smsAllType[18][0]) {// 购买等级上限
			isBuyLvLimit = true;
		} else if (type == smsAllType[25][0] || type == smsAllType[26][0]) {
			// 这两项购买后无额外处理
		} else if (type == smsAllType[3][0]) {// 地宝战斗经验
			// The multiplier rises by one per purchase up to 3, e.g. 1 to 2 to 3, while index 1
			// counts purchases.
			dbExp[1]++;
			if (dbExp[2] < maxDbExp) {
				dbExp[2]++;
			}
			bf.append("恭喜！您获得").append(dbExp[2]).append("倍战斗经验");
		} else if (type == smsAllType[4][0]) {// 地宝战斗掉率
			dbCimelia[1]++;
			if (dbCimelia[2] < maxDbCimelia) {
				// Unlike experience, the drop multiplier goes straight to the cap of 3.
				dbCimelia[2] = 3;
			}
			bf.append("恭喜！您获得").append(dbCimelia[2]).append("倍战斗掉率");
		} else if (type == smsAllType[5][0]) {// 修炼频率增长
			dbTraining = true;
			bf.append("（现已开通此功能）");
		} else if (type == smsAllType[6][0]) {// 死亡不惩罚
			isNoAmerce = true;
			bf.append("（现已开通此功能）");
		} else if (type == smsAllType[9][0]) {// 极品掉率提升50%
			buyGTimes++;
			// With addEquipRand 50 and a limit of one purchase, the text reports 50%.
			bf.append("（已将出现极品装备概率提升了" + buyGTimes * addEquipRand + "%）");
		} else if (type == smsAllType[12][0]) {// 摇奖
			StringBuffer sb = new StringBuffer("");
			// Draws as many prizes as the row's count, cast to byte.
			int aErnieNum = (byte) buyCountArr[menuIndex];
			btsErnieGetType = new byte[aErnieNum];
			btsErnieGetGrade = new byte[aErnieNum];

			sb.append("恭喜您获得");
			for (short i = 0; i < aErnieNum; i++) {
				// aErnieType lies in 1 to 100. Values 1 to 69 give an item, 70 to 92 give silver,
				// and 93 to 100 give equipment.
				int aErnieType = 100 - Math.abs(SceneCanvas.ran.nextInt() % 100);
				byte aErnieGrade;
				if (aErnieType < 70) {
					btsErnieGetType[i] = SMSFT_ERNIE_GETITEM;
					// The grade is the list length minus a remainder of 0 to length-1, so it lies
					// in 1 to length and grade-1 indexes the list; e.g. with 5 items the grade is
					// 1 to 5.
					aErnieGrade = (byte) (isErnieGetItemList.length - Math
							.abs(SceneCanvas.ran.nextInt()
									% isErnieGetItemList.length));
					btsErnieGetGrade[i] = aErnieGrade;
					short itemNumberIndex = Item
							.getItemNumberIndex(isErnieGetItemList[btsErnieGetGrade[i] - 1]);
					// Only ids found in the item library are named and added to the bag.
					if (itemNumberIndex >= 0) {
						sb.append("道具：").append(Item.itemLib[itemNumberIndex])
								.append("1个,");
						Item.addItemToBag(
								isErnieGetItemList[btsErnieGetGrade[i] - 1], 1);
					}
				} else if (aErnieType < ItemRate + MoneyRate) {
					btsErnieGetType[i] = SMSFT_ERNIE_GETMONEY;
					aErnieGrade = (byte) (isErnieGetMoneyList.length - Math
							.abs(SceneCanvas.ran.nextInt()
									% isErnieGetMoneyList.length));
					btsErnieGetGrade[i] = aErnieGrade;
					sb.append("银两：").append(
							isErnieGetMoneyList[btsErnieGetGrade[i] - 1])
							.append(",");
					GameData
							.addMoney(isErnieGetMoneyList[btsErnieGetGrade[i] - 1]);

				} else {
					btsErnieGetType[i] = SMSFT_ERNIE_GETEQUIP;
					aErnieGrade = (byte) (isErnieGetEquipList.length - Math
							.abs(SceneCanvas.ran.nextInt()
									% isErnieGetEquipList.length));
					btsErnieGetGrade[i] = aErnieGrade;
					short equipNumberIndex = Equip
							.getEqNumberIndex(isErnieGetEquipList[btsErnieGetGrade[i] - 1]);
					if (equipNumberIndex >= 0) {
						sb.append("装备：").append(
								Equip.eqNameArr[equipNumberIndex]).append("1件,");
						GameData
								.addEquipToBag(
										isErnieGetEquipList[btsErnieGetGrade[i] - 1],
										-1);
					}
				}
			}
			bf.append(sb.toString());
		} else if (type == smsAllType[14][0]) {// 出售价格提升
			addSellPrice = true;
			bf.append("（现已开通此功能）");
		} else if (type == smsAllType[17][0]) {// 聂风珠
			buyFlyTimes++;
			if (Config.touchScreen) {// 当可以触屏
				bf.append("已获得“聂风珠”，触摸飞行图标标志开启/关闭");
			} else {
				bf.append("已获得“聂风珠”，按9键开启/关闭");
			}
		} else if (type == smsAllType[19][0]) {
			// Level-up writes each role's stat gains into the result text, so it is created here,
			// before the shared result block appends the summary.
			if (curBuyOkInfotext == null) {
				curBuyOkInfotext = new ColorfulText();
				curBuyOkInfotext.setPosotion(x, y);
				curBuyOkInfotext.setSize(width, height);
			}

			for (byte i = 0; GameData.teamRoles != null
					&& i < GameData.teamRoles.length; i++) {
				if (GameData.teamRoles[i].battleRole) {
					// Each battle role gains the row's count in levels, and the experience needed
					// for the next level is recomputed from the new level.
					GameData.teamRoles[i].statusData[0] += buyCountArr[menuIndex];
					// 升到下一级所需经验
					GameData.teamRoles[i].statusData[2] = Battle
							.getNextExp(GameData.teamRoles[i].statusData[0]);
					// 添加购买的人物信息
					curBuyOkInfotext.addText(
							"<0xffffff-0x000000>" + GameData.teamRoles[i].name
									+ "</>", null, 0xff);
					// 获取加点信息
					Task.roleUpDate3(GameData.teamRoles[i],
							(byte) buyCountArr[menuIndex], curBuyOkInfotext, 0);
					// fpSkill 等级随角色等级提升，最高为5
					int level_fp;
					// The bonus skill level is the role level capped at 50, divided by 10: level
					// 37 gives 3, level 64 gives 5.
					if (GameData.teamRoles[i].statusData[0] > 50) {
						level_fp = 50;
					} else {
						level_fp = GameData.teamRoles[i].statusData[0];
					}
					GameData.teamRoles[i].fpSkill.level = (byte) (level_fp / 10);
				}
			}
			GameData.updateRoleData(GameData.teamRoles);

		} else if (type == smsAllType[20][0]) {// 自动存档
			buy_save = true;

		} else if (type == smsAllType[8][0]) {// 购买银两
			GameData.money += buyCountArr[menuIndex];
			bf.append("已获得银两 ").append(buyCountArr[menuIndex]);
		} else if (type == smsAllType[11][0]) {// 增加技能等级
			addSkillLV = true;
			for (byte i = 0; GameData.roleDatas != null
					&& i < GameData.roleDatas.length; i++) {
				for (byte j = 0; GameData.roleDatas[i] != null
						&& GameData.roleDatas[i].skill != null
						&& j < GameData.roleDatas[i].skill.length; j++) {
					// Every skill sitting exactly at its maximum is raised one level past it. This
					// purchase also turns on the training and no-penalty flags.
					if (GameData.roleDatas[i].skill[j] != null
							&& GameData.roleDatas[i].skill[j].isReachLevelMax()) {
						if (GameData.roleDatas[i].skill[j].level == GameData.roleDatas[i].skill[j].maxLevel) {
							GameData.roleDatas[i].skill[j].level++;
						}
					}
				}
			}
			GameData.updateTeamMemberData(GameData.roleDatas);
			dbTraining = true;
			isNoAmerce = true;
			bf.append("（现已开通此功能）");
		}

		// For menu purchases, giveMoney comes from giveMoneyArr through getBuyInfotext.
		if (giveMoney > 0) {// 叠加购买后附带的银两
			GameData.addMoney(giveMoney);
		}

		if (fromState != 2) {
			bf.append("|已保存到第1个记录，谢谢支持！");
			GameData.save(0);
		}
		// 计费充值保存
		savePayData();
		// Outside the menu, the panel is dropped and the result is a message box, except for type
		// 22, which resumes the script instead, and for fromState 2. From the menu, the text goes
		// on the result page.
		if (fromState != 6) {
			SceneCanvas.self.game.smsPan = null;
			if (type != smsAllType[22][0]
					&& fromState != 2) {
				SceneCanvas.self.showMeg(bf.toString(), (byte) 0,
						0);
			}
		} else {
			if (curBuyOkInfotext == null) {
				curBuyOkInfotext = new ColorfulText();
				curBuyOkInfotext.setPosotion(x, y);
				curBuyOkInfotext.setSize(width, height);
			}
			curBuyOkInfotext.addText("<0xffffff-0x000000>" + bf.toString()
					+ "</>", "|", 0xff);
			curBuyOkInfotext.setTextPageCount();
			state = STATE_BUYOK;
		}

		// Control returns to the state the purchase started from.
		SceneCanvas.self.game.gameState = fromState;
	}

	// 累计充值总金额
	static int payedTotal;
	// 已付费的事件
	static short payedEvent[] = null;
	// 注入短信系统模块数据
	private void initSmsFtModule(String str) {
		// Loads the item data, then the three lottery prize lists named in the script; sendSuccess
		// indexes them by grade.
		Item.readItemData();
		isErnieGetMoneyList = Tools.getShortArrProperty(str,
				"ErnieMoneyList");
		isErnieGetItemList = Tools.getShortArrProperty(str,
				"ErnieGetItemList");
		isErnieGetEquipList = Tools.getShortArrProperty(str,
				"ErnieGetEquipList");
	}

	/**
	 * buyMoneyTimes is only persisted here; buyGTimes counts extra-drop purchases.
	 */
	static short buyMoneyTimes;
	static short buyGTimes;
	static final byte DB_percent = 2;
	static boolean addSellPrice = false; // 出售价格提升
	private byte playCount = 3;
	private final byte maxPlayCount = 3;
	/**
	 * Each purchase of type 21 adds three forced equipment uses.
	 */
	static short force_use_equip = 0;// 强制使用装备
	static boolean buy_save = false;// 是否买过自动存档功能
	
	// 保存数据
	public static void savePayData() {
		// Writes every persistent purchase value as one record in fixed order. loadPayData reads
		// the same order, so a new field must be appended at the same place in both. Arrays are
		// stored as a short count followed by that many shorts.
		int giftlen = 0;
		// 计费充值保存
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(payedTotal);

			byte i;
			for (i = 0; i < dbExp.length; i++) {
				dos.writeShort(dbExp[i]);
			}
			for (i = 0; i < dbCimelia.length; i++) {
				dos.writeShort(dbCimelia[i]);
			}
			dos.writeBoolean(dbTraining);
			dos.writeBoolean(isNoAmerce);
			dos.writeShort(buyMoneyTimes);
			dos.writeShort(buyGTimes);
			dos.writeBoolean(addSkillLV);
			dos.writeBoolean(addSellPrice);
			int payedEventnum = payedEvent != null ? payedEvent.length : 0;
			dos.writeShort(payedEventnum);
			if (payedEventnum > 0) {
				for (i = 0; i < payedEventnum; i++) {
					dos.writeShort(payedEvent[i]);
				}
			}
			dos.writeByte(buyFlyTimes);
			dos.writeBoolean(isBuyLvLimit);
			dos.writeByte(add_atk_def);
			giftlen = Gift.totalMoneyArr != null ? Gift.totalMoneyArr.length
					: 0;
			dos.writeShort(giftlen);
			if (giftlen > 0) {
				for (i = 0; i < giftlen; i++) {
					dos.writeShort(Gift.totalMoneyArr[i]);
				}
			}
			dos.writeShort(force_use_equip);
			dos.writeBoolean(buy_save);
			dos.writeBoolean(buy_openBox);
			byte[] gameData = bos.toByteArray();
			GameData.writeDataToRms(GameData.smssave, gameData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 加载
	public static void loadPayData() {
		// Restores the values savePayData wrote, in the same order; without a record nothing
		// changes. A count of zero leaves payedEvent or Gift.totalMoneyArr as they were. If
		// reading fails partway, the fields read so far keep their new values.
		byte[] gameData = GameData.readDataFromRms(GameData.smssave);
		if (gameData != null) {
			ByteArrayInputStream bis = new ByteArrayInputStream(gameData);
			DataInputStream dis = new DataInputStream(bis);
			try {
				payedTotal = dis.readInt();

				byte i;
				for (i = 0; i < dbExp.length; i++) {
					dbExp[i] = dis.readShort();
				}
				for (i = 0; i < dbCimelia.length; i++) {
					dbCimelia[i] = dis.readShort();
				}
				dbTraining = dis.readBoolean();
				isNoAmerce = dis.readBoolean();
				buyMoneyTimes = dis.readShort();
				buyGTimes = dis.readShort();
				addSkillLV = dis.readBoolean();
				addSellPrice = dis.readBoolean();
				int payedEventnum = dis.readShort();
				if (payedEventnum > 0) {
					payedEvent = new short[payedEventnum];
					for (i = 0; i < payedEventnum; i++) {
						payedEvent[i] = dis.readShort();

					}
				}
				buyFlyTimes = dis.readByte();
				isBuyLvLimit = dis.readBoolean();
				add_atk_def = dis.readByte();
				int giftlen = dis.readShort();
				if (giftlen > 0) {
					Gift.totalMoneyArr = new short[giftlen];
					for (i = 0; i < giftlen; i++) {
						Gift.totalMoneyArr[i] = dis.readShort();
					}
				}
				force_use_equip = dis.readShort();
				buy_save = dis.readBoolean();
				buy_openBox = dis.readBoolean();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 短信支付
	public static void send(byte type, String id, int from,
			PayListener listener, int needMoney) {
		// With the free-code setting, the listener is credited at once. Otherwise a payment screen
		// is created and the listener moves to STATE_WAIT until chargeResult reports back. from
		// selects the listener class: 0 means this panel, anything else BuyMoney.
		if (listener == null) {
			return;
		}
		if (SmsConfig.useFreeCode) {
			if (from == 0) {
				((SmsPan) listener).sendSuccess();
			} else {
				((BuyMoney) listener).getMoney();
			}
			return;
		}

		String spid;
		// Column 1 is padded to two digits, e.g. 6 gives "06" and 13 gives "13".
		if (smsAllType[type][1] < 10) {
			spid = "0" + smsAllType[type][1];
		} else {
			spid = "" + smsAllType[type][1];
		}
		if (Config.touchScreen) {
			MyTools.touchAreaOfRightSoft = null;
			MyTools.touchAreaOfLeftSoft = null;
		}
		SceneCanvas.self.game.smsservice = new PayCenter(Main.self,
				SceneCanvas.self.width, SceneCanvas.self.height);

		// The payment code depends on type, and types without a branch keep the default code. For
		// type 22 with event 2, the price is also forced to 4, both here and on the panel, so
		// chargeResult adds 4 to payedTotal.
		String spidCodeArr[] = { "YOUR_PAY_CODE_DEFAULT" };
		if (type == smsAllType[22][0]) {
			if (eventId == 2) {
				spidCodeArr[0] = "YOUR_PAY_CODE_22_EVENT2";
				needMoney = ((SmsPan) listener).needMoney = 4;
			} else if (eventId == 1) {
				spidCodeArr[0] = "YOUR_PAY_CODE_22_EVENT1";
			}
		} else if (type == smsAllType[24][0]) {
			spidCodeArr[0] = "YOUR_PAY_CODE_24";
		} else if (type == smsAllType[8][0]) {
			spidCodeArr[0] = "YOUR_PAY_CODE_08";
		} else if (type == smsAllType[17][0]) {
			spidCodeArr[0] = "YOUR_PAY_CODE_17";
		} else if (type == smsAllType[19][0]) {
			spidCodeArr[0] = "YOUR_PAY_CODE_19";
		} else if (type == smsAllType[4][0]) {
			spidCodeArr[0] = "YOUR_PAY_CODE_04";
		} else if (type == smsAllType[21][0]) {
			spidCodeArr[0] = "YOUR_PAY_CODE_21";
		} else if (type == smsAllType[9][0]) {
			spidCodeArr[0] = "YOUR_PAY_CODE_09";
		} else if (type == smsAllType[3][0]) {
			spidCodeArr[0] = "YOUR_PAY_CODE_03";
		} else if (type == smsAllType[11][0]) {
			spidCodeArr[0] = "YOUR_PAY_CODE_11";
		} else if (type == smsAllType[0][0]) {
			spidCodeArr[0] = "YOUR_PAY_CODE_00";
		} else if (type == smsAllType[18][0]) {
			spidCodeArr[0] = "YOUR_PAY_CODE_18";
		} else if (type == smsAllType[27][0]) {
			spidCodeArr[0] = "YOUR_PAY_CODE_27";
		}
		
		String[] phoneArr = { "10600000001" };
		if (type == smsAllType[22][0] && eventId == 2) {
			phoneArr[0] = "10600000002";
		} 
		// 调用短信支付
		DianXinPay.payDianXin(spidCodeArr[0], needMoney, id,
				listener);
		
		// The listener waits in STATE_WAIT; chargeResult clears the payment screen when the result
		// arrives.
		if (from == 0) {
			((SmsPan) listener).state = STATE_WAIT;

		} else {
			((BuyMoney) listener).state = STATE_WAIT;

		}
	}

	/**
	 * av is created only for type 17 on screens taller than 220; avH is the height taken from the
	 * text area.
	 */
	private Animate av; // 飞行画面特效
	private short avH;
	private short avY;
	byte type;

	// 支付结果
	public void chargeResult(int ret, String label) {
		// ret 0 means paid: the amount is added to payedTotal before the purchase is applied, so
		// silver purchases never count toward it. Any other ret returns to where the purchase came
		// from. The label "返回" marks a user cancel and suppresses the failure alert.
		if (ret == 0) {// 充值成功
			// 充值总金额记忆到存档
			payedTotal += needMoney;
			sendSuccess();
		} else {// 返回
			// Outside the menu, the whole panel and its animation are released; from the menu,
			// only the state goes back to the list.
			if (fromState != 6) {
				if (Config.isClearPool) {
					SystemPan.clearStaticImg();
				}
				if (SceneCanvas.self.game.smsPan.av != null) {
					SceneCanvas.self.game.smsPan.av = null;
					if (Config.isClearPool) {// 释放图片
						Pool.clear(0);
					}
				}
				
				SceneCanvas.self.game.smsPan = null;
				
			} else {
				state = STATE_MENU;
			}
			SceneCanvas.self.game.gameState = fromState;
			if (type == smsAllType[22][0]) {
				SceneCanvas.self.game.eventManager.nextScript(0, 16);// 继续剧情
			}
			if (!label.equals("返回")) {
				SceneCanvas.self.showAlert("购买失败", true);// 购买失败
			}

		}

		SceneCanvas.self.game.smsservice = null;
	}

	public void getBuyInfotext(byte type) {
		StringBuffer bf = new StringBuffer();
		// Builds the description, then refuses with a message, hands off, pays directly or shows a
		// confirm page. Each refusal returns before state changes, so the menu stays up.
		if (external != null && !external.equals("")) {
			bf.append(external);
		} else {
			if (noteArr != null && menuIndex < noteArr.length
					&& !"".equals(noteArr[menuIndex])) {
				bf.append(noteArr[menuIndex]);
			}
		}
		// Bonus silver is refreshed from giveMoneyArr only for menu purchases; otherwise giveMoney
		// keeps its current value.
		if (fromState == 6 && giveMoneyArr != null)  { // 附加银两
			giveMoney = giveMoneyArr[menuIndex];
		} 
		if (giveMoney > 0) { // 附加银两
			bf.append("（附送" + giveMoney + "银两）");
		}
		// 地宝战斗经验
		if (type == smsAllType[3][0]) {
			if (dbExp[2] > 1) {
				bf.append("\n当前拥有").append(dbExp[2]).append("倍战斗经验");
			}
			if (dbExp[2] >= maxDbExp) {
				setFailInfo("您当前有最高的" + dbExp[2] + "倍战斗经验，不用再买了！");
				return;
			} else {
				// For example, a current multiplier of 2 is described as buying 3.
				bf.append("\n本次购买将获得").append(dbExp[2] + 1).append("倍战斗经验");
			}
		} else if (type == smsAllType[4][0]) {// 地宝战斗掉率
			if (dbCimelia[2] > 1) {
				bf.append("\n当前拥有").append(dbCimelia[2]).append("倍战斗掉率");
			}
			if (dbCimelia[2] >= maxDbCimelia) {
				setFailInfo("您当前有最高的" + dbCimelia[2] + "倍战斗掉率，不用再买了！");
				return;
			} else {
				bf.append("\n本次购买将获得").append(3).append("倍战斗掉率");
			}
		} else if (type == smsAllType[5][0]) {// 修炼频率增长
			if (dbTraining) {
				setFailInfo("您已开通此功能，不用再买了！");
				return;
			}
		} else if (type == smsAllType[6][0]) {// 死亡不惩罚
			if (isNoAmerce) {
				setFailInfo("您已开通此功能，不用再买了！");
				return;
			}
		} else if (type == smsAllType[8][0]) {// 购买银两
			// Silver is bought in its own panel, which keyPressed and paint then serve first.
			if (SceneCanvas.self.game.buymoney == null) {
				SceneCanvas.self.game.buymoney = new BuyMoney();
			}
			SceneCanvas.self.game.buymoney.init();
			return;
		} else if (type == smsAllType[9][0]) {// 极品掉率提升50%
			if (buyGTimes >= buyEquipRandTimes) {
				setFailInfo("您当前出现极品装备概率提升了" + (buyGTimes * addEquipRand)
						+ "%，不能再买了！");
				return;
			} else {
				bf.append("（本次购买可将出现极品装备概率提升").append(
						(buyGTimes * addEquipRand + addEquipRand)
								+ "%）");
			}
		} else if (type == smsAllType[11][0]) {// 增加技能等级
			if (addSkillLV) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[14][0]) {// 出售价格提升
			if (addSellPrice) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[17][0]) {// 聂风珠
			if (buyFlyTimes >= buyFlyMaxTimes) {
				setFailInfo("您已拥有“聂风珠”。");
				return;
			} else {
				if (fromState == 6) {
					if (flyAddAtkDef != null) {
						bf.append("（");
						for (byte i = 0; i < flyAddAtkDef.length; i++) {
							if (flyAddAtkDef[i] > 0) {
								bf
										.append(MySprite.PR_NAME[i]).append("+")
										.append(flyAddAtkDef[i]).append("，");
							}
						}
					}
					bf.append("触摸飞行图标标识开启、关闭）");
				}
				if (SystemPan.height > 220) {// 屏幕较矮时不播放动画
					av = new Animate();
					av.readFile("/av/rolefly01.av", "/av/pics", 0);
					avH = (short) 100;
					av.setAct(0);// 设置播放动画
					avY = (short) (y + avH);
					av.setPosition((SceneCanvas.self.width) >> 1, avY);
				}
			}
		} else if (type == smsAllType[18][0]) {// 购买等级上限
			if (isBuyLvLimit) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[20][0]) {// 自动存档
			if (buy_save) {
				setFailInfo("您已开通此功能。");
				return;
			}
		} else if (type == smsAllType[12][0]) {// 摇奖
			// Each prize may be equipment, so the bag needs room for the full count. E.g. 30 slots
			// with 28 used and a count of 5 gives 33 > 30, so the message says 2 slots remain and
			// asks to clear 5.
			if (GameData.getEquipSum() + buyCountArr[menuIndex] > GameData.equipBoxSum) {
				StringBuffer notebf = new StringBuffer();
				notebf.append("包裹中装备格子");
				if (GameData.equipBoxSum - GameData.getEquipSum() > 0) {
					notebf.append("剩").append(
							GameData.equipBoxSum - GameData.getEquipSum())
							.append("格");
				} else {
					notebf.append("已满");
				}
				notebf.append("，请清理出").append(buyCountArr[menuIndex]).append(
						"格子再来吧");
				setFailInfo(notebf.toString());
				return;
			}
		} else if (type == smsAllType[19][0]) {// 角色升级
			if (Game.inHeadLeader){
				SceneCanvas.self.showAlert("暂时不能购买等级", true);
				return;
			}
		}

		// Price and payment method are re-read for menu purchases; otherwise the values set before
		// the call stay.
		if (fromState == 6 && buyPriceArr != null) {
			buyType = (byte) buyPriceArr[menuIndex][0];
			needMoney = buyPriceArr[menuIndex][1];
		}

		// 构造信息面板
		int infoH = height;

		// Payment items other than 17 skip the confirm page and go straight to payment, with the
		// description as text. Item 17 keeps the page to show its animation, whose height is taken
		// from the text area.
		if (buyType == buyBySms) {// 短信购买，除聂风珠外直接购买
			if (type != smsAllType[17][0]) {
				send(type, bf.toString(), 0, this, needMoney);
				return;
			}
			if (av != null) {
				infoH -= avH;
			}
		}

		curBuyInfotext = new ColorfulText();
		curBuyInfotext.setPosotion(x, y);
		curBuyInfotext.setSize(width, infoH);
		curBuyInfotext.addText("<0xffffff-0x000000>" + bf.toString()
				+ "</>", "\n", 0xff);
		// Silver items show the cost under the description; keyPressed checks it against
		// GameData.money on confirm.
		if (buyType == buyByMoney) {
			curBuyInfotext.addText("<0xffffff-0x000000>需花费银两："
					+ needMoney + "</>", null, 0);
		}
		curBuyInfotext.setTextPageCount();
		state = STATE_BUYINFO;
	}

	/**
	 * The saved-info callback of PayListener is ignored here.
	 */
	@Override
	public void saveBuyInfo(String str) {}
}
