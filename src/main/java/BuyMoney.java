/*
 * Runs the screen for buying in-game silver by SMS and shows the bonus rewards that depend on how
 * many purchases have been made. `init` loads the reward tiers from the `buymoney:` section of
 * `/data/gift.txt` and opens the page. `keyPressed` browses the tiers and finally calls
 * `SmsPan.send` with this object as listener. `chargeResult` then either credits the purchase
 * through `getMoney` or returns to the buy page. `state` decides which view `paint` and
 * `keyPressed` serve: `STATE_BUY_MONEY` is the buy page, and `STATE_WAIT` hands both paint and
 * keys to the game's `smsservice`.
 */
import javax.microedition.lcdui.Graphics;

public final class BuyMoney implements PayListener {
	/**
	 * Number of reward tiers. `init` replaces it with the number of rows read from the file.
	 */
	private byte times = 10;

	byte state;
	private static final byte STATE_BUY_MONEY = 1;
	static final byte STATE_WAIT = 3;

	private byte titleY = 11;
	byte fromState;
	private int buymoney = 6000;
	private int addmoney;

	/**
	 * One entry per tier, each parsed from a row's second tab column as `|`-separated groups of
	 * `,`-separated ints, and passed whole to `Gift`.
	 */
	private int[][][] allMoneyAward;

	private ColorfulText buyMoneyText;
	private String buyMoneyTitle;

	private short x = 20;
	private short y;
	private short width;
	private short height;

	private byte type;
	/**
	 * Tier shown on the page, from 0 to `times - 1`. Keys 2 and 5 move it with wraparound.
	 */
	private byte curIndex;

	public BuyMoney() {
		// On a screen 176 pixels wide or less, the side margin shrinks to 10. The text box width
		// is the panel width minus both margins, for example 240 - 40 = 200.
		if (SceneCanvas.self.width <= 176) {
			x = 10;
		}
		byte bottomRoom = 35;
		if (SystemPan.height == 240) {
			bottomRoom = 30;
		}
		y = (short) (titleY + Tools.FONT_ROW_SPACE + titleY);
		width = (short) (SystemPan.width - x * 2);
		height = (short) (SystemPan.height - y - bottomRoom);
		type = SmsPan.smsAllType[8][0];
	}

	public void init() {
		if (Config.isClearPool) {
			Pool.clearAll();
		}

		// The two pool clears bracket the file parse. `state` only becomes `STATE_BUY_MONEY` when
		// the section is found; otherwise it stays 0 and `paint`/`keyPressed` draw and handle
		// nothing for the page.
		String[][] tempStr = Tools.getStrLineArrEx2(Tools
				.readUTFFile("/data/gift.txt"), "buymoney:", "end", null, "\t");
		if (tempStr != null) {
			times = (byte) tempStr.length;
			allMoneyAward = new int[times][][];
			for (int i = 0; i < tempStr.length; i++) {
				allMoneyAward[i] = MyTools.splitStrToIntArr2(tempStr[i][1],
						"|", ",");
			}
			getBuyMoneyText(true);
			state = STATE_BUY_MONEY;
			SceneCanvas.self.game.isbuyMoney = true;
		}
		if (Config.isClearPool) {
			Pool.clearAll();
		}
	}

	public void setMoney(int buymoney, int addmoney) {
		this.buymoney = buymoney;
		this.addmoney = addmoney;
	}

	public void paint(Graphics g) {
		SystemPan.drawSysPanBg(g, 0);
		SystemPan.drawSysBgImg(g, true, null);
		if (state == STATE_BUY_MONEY) {
			if (!SceneCanvas.self.showMeg) {
				MyTools.drawOkReturn(g, (byte) 0);
			}
			g.setColor(0xff);
			// The `-` binds before `>>`, so the title is centred in `(width - sys_Mpos) / 2`.
			Tools.drawFontWithShadow(g, "购买银两", (SystemPan.width
					- SystemPan.sys_Mpos >> 1), titleY, SystemPan.color2,
					SystemPan.color1, Graphics.TOP | Graphics.HCENTER);


			buyMoneyText.drawTextByPage(g);
			StringBuffer bf = new StringBuffer();
			bf.append("<0xffffff-0x000000>已购买银两 " + SmsPan.buyMoneyTimes
					+ " 次，拥有银两：" + GameData.money + "</>");
			String note = bf.toString();
			// While the tutorial is active, its text replaces the purchase-count note.
			if (SceneCanvas.self.game.eventManager.isTeach) {
				note = SceneCanvas.self.game.eventManager.str_teach;
			}
			SystemPan.drawScrollNote(g, note, 0, 0, 0, 0, false);
		} else if (state == STATE_WAIT && SceneCanvas.self.game.smsservice != null) {
			SceneCanvas.self.game.smsservice.paint(g);
		}
	}

	protected void keyPressed(int keyCode) {
		if (state == STATE_BUY_MONEY) {
			if (keyCode == Key.RIGHT_SOFT) {
				close();
				return;
			} else if (keyCode == Key.LEFT_SOFT || keyCode == 8) {
				if (buyMoneyText != null) {
					if (!buyMoneyText.isLastPage()) {
						buyMoneyText.upDownByPage(6);
					} else {
						SmsPan.send(type, "购买银两 " + buymoney + "，并获得丰富奖励",
								(byte) 1, this, 2);
					}
				}
				return;
			}
			// Key 2 moves to the previous tier and key 5 to the next, with wraparound. With
			// `times` = 10, key 2 at index 0 goes to 9. Each move rebuilds the text from scratch.
			if (keyCode == 2) {
				if (curIndex > 0) {
					curIndex -= 1;
				} else {
					curIndex = (byte) (times - 1);
				}
				getBuyMoneyText(true);
			} else if (keyCode == 5) {
				if (curIndex < times - 1) {
					curIndex += 1;
				} else {
					curIndex = 0;
				}
				getBuyMoneyText(true);
			} else if (buyMoneyText != null) {
				buyMoneyText.upDownByPage(keyCode);
			}
		} else if (state == STATE_WAIT) {
			if (SceneCanvas.self.game.smsservice != null) {
				SceneCanvas.self.game.smsservice.keyPressed(keyCode);
			}
			SystemPan.scrollNoteText = null;
		}
	}

	/**
	 * Credits `buymoney + addmoney`, counts the purchase and grants the tier reward matching the
	 * new count. Purchases beyond the last tier keep reusing it: with 10 tiers, the 12th purchase
	 * uses index 9.
	 */
	public void getMoney() {
		int money = buymoney + addmoney;
		GameData.money += money;
		buyMoneyText = new ColorfulText();
		buyMoneyText.setPosotion(x, y);
		buyMoneyText.setSize(width, height);
		SmsPan.buyMoneyTimes++;
		buyMoneyText.addText("<0x9cfcff-0x01058d>已获得银两 " + money
				+ "</>", null, 0xff);
		byte awardIndex = (byte) (SmsPan.buyMoneyTimes - 1);
		if (SmsPan.buyMoneyTimes > times) {
			awardIndex = (byte) (times - 1);
		}
		if (allMoneyAward != null) {
			String[] note = Gift.getAwardNote(allMoneyAward[awardIndex]);
			if (note != null) {
				// The reward is granted only when `getAwardNote` yields a note, so a tier without
				// a note gives nothing.
				Gift.getAward(allMoneyAward[awardIndex]);
				buyMoneyText
						.addText(
								"<0xfff601-0xee4905>另外已获得“累计购买 "
										+ SmsPan.buyMoneyTimes + " 次”的奖励如下：</>",
								null, 0xfe0000);
				buyMoneyText.addText(note, null, 0xfe0000);
			}
		}
		SmsPan.savePayData();
		// The game is saved to slot 0, with a message, except in game state 3 while the shop was
		// opened from state 2.
		if (SceneCanvas.self.game.gameState != 3
				|| SceneCanvas.self.game.shop == null
				|| SceneCanvas.self.game.shop.fromState != 2) {
			GameData.save(0);
			String note = "购买成功，已保存到第1个记录，谢谢支持！";
			SceneCanvas.self.showMeg(note, (byte) 0, 0);
		}
		buyMoneyText
				.addText("<0xffffff-0x000000>是否继续购买？</>", null, 0);
		// Passing false appends the tier listing to the receipt text built above instead of
		// replacing it.
		getBuyMoneyText(false);
		state = STATE_BUY_MONEY;
	}

	public void saveBuyInfo(String data) {
	}

	/**
	 * With `isCreat` false, the listing is appended to the existing `buyMoneyText`.
	 */
	private void getBuyMoneyText(boolean isCreat) {
		if (isCreat) {
			buyMoneyText = new ColorfulText();
			buyMoneyText.setPosotion(x, y);
			buyMoneyText.setSize(width, height);
		}
		buyMoneyTitle = "累计购买 " + (curIndex + 1) + " 次";
		buyMoneyText.addText("<0x9cfcff-0x01058d>每次可获得银两 " + buymoney
				+ "</>", null, 0xff);
		if (addmoney > 0) {
			buyMoneyText.addText("<0x9cfcff-0x01058d>另外每次额外奖励银两"
					+ addmoney + "</>", null, 0xfe0000);

		}
		if (Menu.rArrow == null) {
			Menu.rArrow = Pool.getImageFromPool("/sys/ui14.png", 0);
		}
		// The tier title is framed by quarter-width blocks of the arrow image, index 2 on the left
		// and index 3 on the right.
		buyMoneyText.addElementOfImageBlock(Menu.rArrow, Menu.rArrow.getWidth() >> 2,
				Menu.rArrow.getHeight(), 2);
		buyMoneyText.addElementOfSpace((byte) 8);
		buyMoneyText.addElementOfOutColorStr(buyMoneyTitle, 0xfff601, 0xee4905);
		buyMoneyText.addElementOfSpace((byte) 8);
		buyMoneyText.addElementOfImageBlock(Menu.rArrow, Menu.rArrow.getWidth() >> 2,
				Menu.rArrow.getHeight(), 3);
		buyMoneyText.addOneRow();
		if (allMoneyAward != null) {
			String[] note = Gift.getAwardNote(allMoneyAward[curIndex]);
			if (note != null) {
				// The last tier is labelled as applying to that count and every count above it,
				// matching the cap used in `getMoney`.
				if (curIndex + 1 >= times) {
					buyMoneyText.addText(
							"<0xfff601-0xee4905>累计购买 " + times + " 次以上（包括" + times
									+ "次）将获得以下奖励：</>", null, 0xfe0000);
				} else {
					buyMoneyText.addText("<0xfff601-0xee4905>累计购买 "
							+ (curIndex + 1) + " 次将获得以下奖励：</>", null,
							0xfe0000);
				}
				buyMoneyText.addText(note, null, 0xfe0000);
			}
		}
		buyMoneyText.setTextPageCount();
	}

	private void close() {
		SceneCanvas.self.game.buymoney = null;
		SceneCanvas.self.game.isbuyMoney = false;
		if (Config.isClearPool) {
			Pool.clearAll();
		}
	}


	/**
	 * Result type 0 means a successful charge; any other value shows a failure alert and returns
	 * to the buy page. The SMS service is dropped in both cases.
	 */
	public void chargeResult(int type, String result) {
		if (type == 0) {
			SmsPan.payedTotal += 2;
			getMoney();
		} else {
			state = STATE_BUY_MONEY;
			SceneCanvas.self.showAlert("购买失败", true);
		}
		SceneCanvas.self.game.smsservice = null;
	}
}
