/*
 * Runs an in-game shop screen that buys or sells items or equipment, chosen by tradeType, for the
 * shop chosen by shopNum. The caller sets tradeType, shopNum and fromState, then calls init, which
 * loads the images and fills the ScrollPan list through initTradePan. For buy trades that list
 * comes from the shared shop tables that readShopData parses from /data/shop.txt. For sell trades
 * it comes from the bag contents in GameData. paint and keyPressed are then driven every frame:
 * tradeState switches between browsing the list (TRADESTATE_CHOOSING) and a quantity/confirm frame
 * (TRADESTATE_FRAME). Confirming calls buy or sell, and close hands control back to fromState.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Shop {
	/**
	 * One row per "item:" line of shop.txt: [0] is a short array whose first value is the shop
	 * number, [1] lists the item numbers that shop offers; static and shared, and nulled by close
	 * so the file is read again next time.
	 */
	private static short[][][] allItemShopData;
	/**
	 * Same layout as allItemShopData but from the "equip:" section, listing equipment numbers.
	 */
	private static short[][][] allEquipShopData;

	static final byte TRADESTATE_CHOOSING = 0;
	static final byte TRADESTATE_NUM = 1;
	static final byte TRADESTATE_FRAME = 5;

	static final byte TRADE_BUYITEM = 1;
	static final byte TRADE_SELLITEM = 2;
	static final byte TRADE_BUYEQUIP = 3;
	static final byte TRADE_SELLEQUIP = 4;

	byte tradeType;
	byte shopNum; // ////商店编号
	String title; // //标题
	/**
	 * Quantity chosen in the confirm frame; it never goes below 1 and is set back to 1 after each
	 * buy, sell or cancel.
	 */
	short tradeCount = 1;

	private ScrollPan trad;
	byte tradeState;

	/**
	 * Game state restored by close; when it is 0, close also resumes NPC walking, returns to the
	 * scene and advances the event script.
	 */
	byte fromState;

	private ColorfulText infoText;

	private Image img_upBg;
	private Image img_downBg;

	private Image img_amountBar;
	private Image img_amountNum;
	private Image img_heartDir;
	private Image img_shopTitle;
	private Image img_silver1;
	private Image img_silver2;
	private Image img_littleBg;

	private Image img_shop;
	private Image img_sellOne;
	private Image img_sellTwo;
	private Image img_dir;
	private Image img_count;
	private Image img_cancel;

	/**
	 * Static flag that close clears.
	 */
	static boolean isSell;// //是否是售卖

	private long startTime;
	private boolean isFirstEnter;

	/**
	 * Must run after tradeType, shopNum and fromState are set, because initTradePan reads all
	 * three to decide which list to build.
	 */
	public void init() {
		if (MyTools.img_scrollBar1 == null || MyTools.img_scrollBar2 == null) {
			MyTools.img_scrollBar1 = Pool.getImageFromPool("/sys/ui21.png", 0);
			MyTools.img_scrollBar2 = Pool.getImageFromPool("/sys/ui22.png", 0);
		}
		MyTools.loadNumberImg(9);

		// img_silver1 acts as the marker for the whole image set, so the images are fetched from
		// the Pool only on the first init of this object.
		if (img_silver1 == null) {
			img_amountBar = Pool.getImageFromPool("/sys/ui06.png", 0);

			img_heartDir = Pool.getImageFromPool("/sys/ui14.png", 0);

			img_upBg = Pool.getImageFromPool("/sys/ui16.jpg", 0);
			img_downBg = Pool.getImageFromPool("/sys/ui17.jpg", 0);

			img_silver1 = Pool.getImageFromPool("/sys/ui37.png", 0);
			img_silver2 = Pool.getImageFromPool("/sys/menubn09.png", 0);

			img_littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
			img_amountNum = Pool.getImageFromPool("/sys/menubn07.png", 0);

			img_shop = Pool.getImageFromPool("/sys/menutt08.png", 0);
			img_sellOne = Pool.getImageFromPool("/sys/menubn08.png", 0);
			img_sellTwo = Pool.getImageFromPool("/sys/menubt01.png", 0);
			img_dir = Pool.getImageFromPool("/sys/menuar01.png", 0);
			img_count = Pool.getImageFromPool("/sys/menubn10.png", 0);
			img_cancel = Pool.getImageFromPool("/sys/menubt02.png", 0);
			img_shopTitle = Pool.getImageFromPool("/sys/ui39.png", 0);
			
			MyTools.loadNumberImg(1);
		}

		// Opening from state 0 makes sure the two background halves exist, even if the block above
		// was skipped.
		if (fromState == 0) {
			if (img_upBg == null) {
				img_upBg = Pool.getImageFromPool("/sys/ui16.jpg", 0);
				img_downBg = Pool.getImageFromPool("/sys/ui17.jpg", 0);
			}
		}

		initTradePan();
		// Clearing the cached scroll note makes SystemPan rebuild the hint text for this screen.
		SystemPan.scrollNoteText = null;
	}

	/**
	 * Does a linear search of the table matching tradeType for the row whose first header value
	 * equals shopNum. It returns -1 when shopNum is 0 or negative, when the table was never
	 * loaded, when no row matches, and for both sell trade types. For example, with item rows
	 * headed 3, 7 and 9, shop 7 gives index 1.
	 */
	private short getShopNumberIndex(int shopNum) {
		short index = -1;
		if (tradeType == TRADE_BUYITEM) {
			for (int i = 0; shopNum > 0 && allItemShopData != null
					&& i < allItemShopData.length; i++) {
				if (allItemShopData[i][0][0] == shopNum) {
					index = (short) i;
					break;
				}
			}
		} else if (tradeType == TRADE_BUYEQUIP) {
			for (int i = 0; shopNum > 0 && allEquipShopData != null
					&& i < allEquipShopData.length; i++) {
				if (allEquipShopData[i][0][0] == shopNum) {
					index = (short) i;
					break;
				}
			}
		}
		return index;
	}

	private void readShopData() {
		// Parses only when at least one table is missing, so repeated buy opens within one shop
		// visit reuse the parsed data.
		if (allItemShopData != null && allEquipShopData != null)
			return;

		String content = Tools.readUTFFile("/data/shop.txt");
		// Each line between "item:" and "end" is split on tabs; fields 0 and 1 are then split on
		// commas into short arrays.
		String[][] itemData = Tools.getStrLineArrEx2(content, "item:", "end",
				null, "\t");
		if (itemData != null) {
			allItemShopData = new short[itemData.length][2][];
			for (int i = 0; i < itemData.length; i++) {
				allItemShopData[i] = new short[2][];
				allItemShopData[i][0] = Tools.splitStrToShortArr(itemData[i][0],
						",");
				allItemShopData[i][1] = Tools.splitStrToShortArr(itemData[i][1],
						",");
			}
		}

		String[][] equipData = Tools.getStrLineArrEx2(content, "equip:", "end",
				null, "\t");

		if (equipData != null) {
			allEquipShopData = new short[equipData.length][2][];
			for (int i = 0; i < equipData.length; i++) {
				allEquipShopData[i] = new short[2][];
				allEquipShopData[i][0] = Tools.splitStrToShortArr(equipData[i][0],
						",");
				allEquipShopData[i][1] = Tools.splitStrToShortArr(equipData[i][1],
						",");
			}
		}
	}

	/**
	 * Builds the list for the current tradeType. The ScrollPan is reused and emptied rather than
	 * recreated, which keeps its selectedIndex across the rebuild after a sale. Any exception is
	 * printed and leaves the list as far as it was filled.
	 */
	private void initTradePan() {
		try {
			if (trad == null) {
				trad = new ScrollPan();
			} else {
				trad.clearItem();
			}

			// List type 1 is used only for selling items; every equipment trade and item buying
			// use type 0.
			if (tradeType == TRADE_BUYITEM || tradeType == TRADE_BUYEQUIP
					|| tradeType == TRADE_SELLEQUIP)
				trad.type = 0;
			else if (tradeType == TRADE_SELLITEM)
				trad.type = 1;

			if (tradeType == TRADE_SELLEQUIP) {
				// Offers every equipment object in the bag, row by row, with null rows skipped.
				for (int i = 0; GameData.realEquipInBag != null
						&& i < GameData.realEquipInBag.length; i++) {
					for (int j = 0; GameData.realEquipInBag[i] != null
							&& j < GameData.realEquipInBag[i].length; j++) {
						trad.addEquip(GameData.realEquipInBag[i][j],
								(byte) 1);
					}
				}
			} else if (tradeType == TRADE_BUYEQUIP) {
				// Equipment definitions are read before the shop table so that new Equip(number,
				// 0) can resolve each listed number.
				Equip.readEquipData();
				readShopData();
				short shopNumIndex = getShopNumberIndex(shopNum);
				if (shopNumIndex >= 0) {
					short tmp[] = allEquipShopData[shopNumIndex][1];

					if (tmp != null) {
						for (short i = 0; i < tmp.length; i++) {
							Equip equip = new Equip(tmp[i], 0);
							trad.addEquip(equip, (byte) 1);
						}
					}
				}
			} else if (tradeType == TRADE_BUYITEM) {
				// Item definitions are read first for the same reason, so that new Item(number)
				// can resolve each listed number.
				Item.readItemData();
				readShopData();
				short shopNumIndex = getShopNumberIndex(shopNum);
				if (shopNumIndex >= 0) {
					short tmp[] = allItemShopData[shopNumIndex][1];

					if (tmp != null) {
						for (short i = 0; i < tmp.length; i++) {
							Item item = new Item(tmp[i]);
							trad.addGoods(item);
						}
					}
				}
			} else if (tradeType == TRADE_SELLITEM) {
				// Items in the bag are listed only if their number is known, their type is not 4
				// and their sell price is above zero.
				for (int i = 0; GameData.itemsInBag != null
						&& i < GameData.itemsInBag.length; i++) {
					short itemNumberIndex = Item
							.getItemNumberIndex(GameData.itemsInBag[i]
									.number);
					if (itemNumberIndex >= 0) {
						// items of type 4 are not offered for sale
						if (Item.itemType[itemNumberIndex] != 4) {
							int price = GameData.itemsInBag[i].getPrice_Sell();
							if (price > 0) {
								trad.addGoods(GameData.itemsInBag[i]);
							}
						}
					}
				}
			}

			// Clamps the selection after a rebuild: selling the last entry of a 5-entry list
			// leaves 4 entries, so selectedIndex 4 becomes 3. An empty list keeps whatever index
			// it had.
			if (trad.getSize() > 0) {
				if (trad.selectedIndex < 0) {
					trad.selectedIndex = 0;
				} else if (trad.selectedIndex >= trad.getSize()) {
					trad.selectedIndex = (short) (trad.getSize() - 1);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void paint(Graphics g) {
		// While the buy-money overlay is active it takes over painting completely.
		if (SceneCanvas.self.game.isbuyMoney) {
			if (SceneCanvas.self.game.buymoney != null) {
				SceneCanvas.self.game.buymoney.paint(g);
			}
			return;
		}

		// Every hz1_shock-th thread step sets the shake amplitude to 3 for that frame; every other
		// frame sets it to 0.
		SystemPan.waveLength_shock = 0;
		if (SceneCanvas.self.threadStep % SystemPan.hz1_shock == 0) {
			SystemPan.waveLength_shock = 3;
		}

		drawGoods(g);
	}

	private void drawGoods(Graphics g) {
		try {
			SystemPan.drawSysPanBg(g, 0);

			g.drawImage(img_upBg, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(img_downBg, 0, img_upBg.getHeight(), Graphics.TOP
					| Graphics.LEFT);

			int base_y = 1;
			int space_y = 4;

			g.drawImage(img_shop, SystemPan.width - 4, 6,
					Graphics.RIGHT | Graphics.TOP);

			byte num;
			if (tradeType == TRADE_BUYITEM || tradeType == TRADE_SELLITEM)
				num = 0;
			else
				num = 1;

			// The title image is a vertical strip of three frames, each a third of its height;
			// frame 0 is used for item trades and frame 1 for equipment trades.
			Tools.drawClipImg(g, img_shopTitle, img_shopTitle.getWidth(),
					img_shopTitle.getHeight() / 3, num,
					(SystemPan.width - 62) >> 1, base_y,
					Graphics.HCENTER | Graphics.TOP);

			int panY = base_y + img_shopTitle.getHeight() / 3
					+ img_heartDir.getHeight();
			int panW = 225;
			int panH = 122;

			int disArrows = 140;

			int lowNote = 35;
			// Panel sizes depend on screen width; 240 and other widths use 225x122. For example,
			// at width 240 panX is (240-225)>>1 = 7, and at width 320 it is (320-280)>>1 = 20.
			if (SystemPan.width == 320) {
				panW = 280;
				panH = 100;

				disArrows = 118;

				lowNote = 30;
			} else if (SystemPan.width == 360) {
				panW = 280;
				panH = 150;

				disArrows = 168;
			}

			int panX = (SystemPan.width - panW) >> 1;
			if (trad != null) {
				// The row height becomes 2 plus the font row spacing.
				trad.setRowH_ColumnW(panW, 18 - 16 + Tools.FONT_ROW_SPACE);
				trad.setPanArea(panX, panY, panW, panH);
				trad.paint(g);
			}

			if (tradeState == TRADESTATE_CHOOSING) {
				MyTools.drawOkReturn(g, (byte) 0);
			}
			// count is how many of the selected entry the player already holds, shown beside the
			// amount bar.
			short count = 0;
			if (trad.getSize() > 0) {
				if (tradeType == TRADE_BUYITEM || tradeType == TRADE_SELLITEM) {
					count = Item
							.getItemCount(trad.getSelectedGoods().number);
				} else if (tradeType == TRADE_BUYEQUIP
						|| tradeType == TRADE_SELLEQUIP) {
					count = (short) GameData.getEquipCount(trad
							.getSelectedItemEquip().number);
				}
				// / /////////一些框框
				int img_amountNum_x = panX + 5;
				int img_amountNum_y;
				// On 240-high screens the amount row sits higher, using space_y; taller screens
				// add img_amountNum's height plus 13 pixels of margin.
				if (SystemPan.height == 240) {
					img_amountNum_y = base_y + img_shopTitle.getHeight() / 3
							+ disArrows + space_y + img_heartDir.getHeight();
				} else {
					img_amountNum_y = base_y + img_shopTitle.getHeight() / 3
							+ disArrows + 8 + img_heartDir.getHeight()
							+ img_amountNum.getHeight() + 5;
				}

				g.drawImage(img_amountBar, img_amountNum_x, img_amountNum_y,
						Graphics.LEFT | Graphics.BOTTOM);
				g.drawImage(img_amountNum, img_amountNum_x + 12, img_amountNum_y
						- space_y, Graphics.LEFT | Graphics.BOTTOM);

				Tools.drawNumberImage(g, count, img_amountNum_x
						+ img_amountBar.getWidth() - 28, img_amountNum_y
						- space_y, MyTools.num1, MyTools.num1W,
						MyTools.num1H, Graphics.LEFT | Graphics.BOTTOM);

				// Mirrors the amount bar across the screen centre, moved left by twice an eighth
				// of img_heartDir's width, so the money block sits opposite the held-count block.
				int img_silver1_x = ((SystemPan.width >> 1) - img_heartDir
						.getWidth() / 8)
						* 2 - img_amountNum_x - img_amountBar.getWidth();
				g.drawImage(img_littleBg, img_silver1_x - 5, img_amountNum_y
						+ space_y + 2, Graphics.LEFT | Graphics.BOTTOM);
				g.drawImage(img_silver1, img_silver1_x, img_amountNum_y,
						Graphics.LEFT | Graphics.BOTTOM);
				g.drawImage(img_silver2, img_silver1_x + img_silver1.getWidth()
						- 1, img_amountNum_y + space_y, Graphics.LEFT
						| Graphics.BOTTOM);
				Tools
						.drawNumberImage(g, GameData.money, img_silver1_x
								+ img_silver1.getWidth() + img_silver2.getWidth()
								+ 5, img_amountNum_y, MyTools.num1,
								MyTools.num1W, MyTools.num1H, Graphics.LEFT
										| Graphics.BOTTOM);

				int w_note = 195;
				int x_note = (SystemPan.width - w_note) >> 1;

				int y_note = img_amountNum_y + 5;
				int h_note = SystemPan.height - y_note - lowNote;

				// The description box is built once and cached; logicOfTrade and buy set infoText
				// to null whenever the selection or the contents change, so it is rebuilt for the
				// new entry.
				if (infoText == null) {
					infoText = new ColorfulText();
					infoText.setPosotion(x_note, y_note);
					infoText.setSize(w_note, h_note);

					// Both item trade types show the item's note in white on black; both equipment
					// trade types let the Equip fill the text itself.
					if (tradeType == TRADE_BUYITEM) {
						short itemNumberIndex = Item.getItemNumberIndex(trad
								.getSelectedGoods().number);
						if (itemNumberIndex >= 0) {
							infoText.addText("<0xffffff-0x000000>"
									+ Item.itemNote[itemNumberIndex]
									+ "</>", null, 0);
						}
					} else if (tradeType == TRADE_SELLITEM) {
						short itemNumberIndex = Item.getItemNumberIndex(trad
								.getSelectedGoods().number);
						if (itemNumberIndex >= 0) {
							infoText.addText("<0xffffff-0x000000>"
									+ Item.itemNote[itemNumberIndex]
									+ "</>", null, 0);
						}
					} else if (tradeType == TRADE_BUYEQUIP) {
						trad.getSelectedItemEquip().getEqInfo(infoText, 0);
					} else if (tradeType == TRADE_SELLEQUIP) {
						trad.getSelectedItemEquip().getEqInfo(infoText, 0);
					}
					// Computes the page count after all text is added, so drawScrollText can
					// scroll through it.
					infoText.setTextPageCount();
				}

				infoText.drawScrollText(g, 0, 2);

				StringBuffer noteStrBuf = new StringBuffer();
				// The control hint is built only while isFirstEnter is false; it starts with the
				// action for the current state and ends with the key wording for touch screens,
				// for the listed handset models, or for the default case.
				if (!isFirstEnter) {
					if (tradeState == TRADESTATE_CHOOSING) {
						noteStrBuf
								.append("<0xffffff-0x000000>上下左右方向键选物品</>");
					} else if (tradeState == TRADESTATE_NUM) {
						noteStrBuf.append("<0xffffff-0x000000>左右方向键选数量</>");
					}

					if (Config.touchScreen) {
						noteStrBuf.append("<0xffffff-0x000000>触摸“O键”确认</>");
					} else if (Config.model.equals("E2")
							|| Config.model.equals("E398")
							|| Config.model.equals("L7")
							|| Config.model.equals("L6")
							|| Config.model.equals("K1")
							|| Config.model.equals("V8")
							|| Config.model.equals("V600")) {
						noteStrBuf.append("<0xffffff-0x000000>，按右软键确认，左软键返回</>");
					} else {
						noteStrBuf
								.append("<0xffffff-0x000000>，触摸O键确认，X键返回</>");
					}

				}

				String note = noteStrBuf.toString();
				// During a tutorial the tutorial string replaces the control hint.
				if (SceneCanvas.self.game.eventManager.isTeach) {
					note = SceneCanvas.self.game.eventManager.str_teach;
				}
				SystemPan.drawScrollNote(g, note, 0, 0, 0, 0, false);

				// The confirm frame is drawn on top of the list, centred on screen; its size is
				// widened for 320- and 360-wide screens.
				if (tradeState == TRADESTATE_FRAME) {
					int frame_w = 165;
					int frame_h = 135;

					if (SystemPan.width == 320) {
						frame_w = 180;
					} else if (SystemPan.width == 360) {
						frame_w = 180;
						frame_h = 160;
					}

					int rectX = (SystemPan.width - frame_w) >> 1;
					int rectY = (SystemPan.height - frame_h) >> 1;

					SystemPan.drawSpecialBg(g, rectX, rectY, frame_w, frame_h,
							3);

					// Total price is the unit price times tradeCount. For example, a buy price of
					// 50 with tradeCount 3 gives 150; sales use the sell price instead.
					int value_zongjia = 0;
					String name = "";

					if (tradeType == TRADE_SELLEQUIP) {
						short equipNumberIndex = Equip
								.getEqNumberIndex(trad.getSelectedItemEquip()
										.number);
						name = Equip.eqNameArr[equipNumberIndex];

						value_zongjia = trad.getSelectedItemEquip()
								.price_Sell()
								* tradeCount;

					} else if (tradeType == TRADE_BUYEQUIP) {
						short equipNumberIndex = Equip
								.getEqNumberIndex(trad.getSelectedItemEquip()
										.number);
						name = Equip.eqNameArr[equipNumberIndex];

						value_zongjia = trad.getSelectedItemEquip()
								.price_Buy()
								* tradeCount;
					} else if (tradeType == TRADE_BUYITEM) {

						short itemNumberIndex = Item.getItemNumberIndex(trad
								.getSelectedGoods().number);
						name = Item.itemLib[itemNumberIndex];

						value_zongjia = Item.getPrice_Buy(trad
								.getSelectedGoods().number)
								* tradeCount;
					} else if (tradeType == TRADE_SELLITEM) {
						short itemNumberIndex = Item.getItemNumberIndex(trad
								.getSelectedGoods().number);
						name = Item.itemLib[itemNumberIndex];

						value_zongjia = trad.getSelectedGoods().getPrice_Sell()
								* tradeCount;
					}

					int frameSpace_y = 20;
					int sell_w = img_sellOne.getWidth() + img_dir.getWidth()
							+ 12;
					int sell_x = (SystemPan.width - sell_w) / 2 - 5;
					int sell_y = rectY + 40 + Tools.FONT_ROW_SPACE;

					Tools
							.drawFontWithShadow(g, name, rectX + frame_w / 2,
									rectY + frameSpace_y, 0xffff00, 0xff0000,
									Graphics.HCENTER | Graphics.TOP);

					// Buy trades draw a label image followed by left arrow, count and right arrow.
					// Sell trades centre the count with arrows spaced by its digit width. In both
					// layouts the arrows move outward and inward by SceneCanvas.self.shock.
					if (tradeType == TRADE_BUYITEM || tradeType == TRADE_BUYEQUIP) {
						g.drawImage(img_sellOne, sell_x, sell_y, Graphics.TOP
								| Graphics.LEFT);// /画数量
						Tools.drawClipImg(g, img_dir, img_dir.getWidth() / 2,
								img_dir.getHeight(), 0,
								img_sellOne.getWidth() + sell_x + 4
										- SceneCanvas.self.shock, sell_y
										+ img_sellOne.getHeight() / 2,
								Graphics.LEFT | Graphics.VCENTER);
						Tools.drawNumberImage(g, tradeCount, img_sellOne
								.getWidth()
								+ sell_x
								+ img_dir.getWidth()
								/ 2 + 8, sell_y + img_sellOne.getHeight() / 2,
								MyTools.num1, MyTools.num1W, MyTools.num1H,
								Graphics.LEFT | Graphics.VCENTER);
						Tools.drawClipImg(g, img_dir, img_dir.getWidth() / 2,
								img_dir.getHeight(), 1,
								img_sellOne.getWidth()
										+ sell_x
										+ img_dir.getWidth()
										/ 2
										+ Tools
												.myFont
												.stringWidth("" + tradeCount)
										+ 10 + SceneCanvas.self.shock, sell_y
										+ img_sellOne.getHeight() / 2,
								Graphics.LEFT | Graphics.VCENTER);
					} else {
						Tools.drawClipImg(g, img_dir, img_dir.getWidth() / 2,
								img_dir.getHeight(), 0,
								(SystemPan.width >> 1)
										- Tools.getNumberLength(tradeCount)
										* MyTools.num1W - 8
										- SceneCanvas.self.shock, sell_y
										+ img_sellOne.getHeight() / 2,
								Graphics.RIGHT | Graphics.VCENTER);
						Tools.drawNumberImage(g, tradeCount,
								SystemPan.width >> 1, sell_y
										+ img_sellOne.getHeight() / 2,
								MyTools.num1, MyTools.num1W, MyTools.num1H,
								Graphics.HCENTER | Graphics.VCENTER);
						Tools.drawClipImg(g, img_dir, img_dir.getWidth() / 2,
								img_dir.getHeight(), 1,
								(SystemPan.width >> 1)
										+ Tools.getNumberLength(tradeCount)
										* MyTools.num1W + 8
										+ SceneCanvas.self.shock, sell_y
										+ img_sellOne.getHeight() / 2,
								Graphics.LEFT | Graphics.VCENTER);
					}

					// The total row is laid out below the quantity row: a money icon, a label,
					// then value_zongjia.
					int count_w = img_count.getWidth() + img_silver1.getWidth()
							+ 20;
					int count_x = (SystemPan.width - count_w) / 2 - 5;
					int count_y = sell_y + frameSpace_y + img_sellOne.getHeight()
							+ img_silver1.getHeight();

					g.drawImage(img_silver1, count_x, count_y - 2, Graphics.LEFT
							| Graphics.BOTTOM);
					g.drawImage(img_count,
							count_x + img_silver1.getWidth() - 1, count_y,
							Graphics.LEFT | Graphics.BOTTOM);

					Tools.drawNumberImage(g, value_zongjia, count_x
							+ img_silver1.getWidth() + img_count.getWidth()
							+ 13, count_y - img_count.getHeight() / 2,
							MyTools.num1, MyTools.num1W, MyTools.num1H,
							Graphics.LEFT | Graphics.VCENTER);

					MyTools.drawOkReturn(g, (byte) 0, (byte) -1, rectX,
							rectY + frame_h, frame_w);
				}

			} else {
				// Shown when the list is empty; in that case no detail, note or frame is drawn.
				Tools.drawFontWithShadow(g, "暂无物品出售",
						SystemPan.width >> 1,
						SystemPan.height / 2 - 20, 0xffffff, 0x000000,
						Graphics.HCENTER | Graphics.TOP);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public void keyPressed(int gameAction) {
		try {
			// While the buy-money overlay is open, all keys go to it.
			if (SceneCanvas.self.game.isbuyMoney) {
				if (SceneCanvas.self.game.buymoney != null) {
					SceneCanvas.self.game.buymoney.keyPressed(gameAction);
				}
				return;
			}
			logicOfTrade(gameAction);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void logicOfTrade(int gameAction) {
		MyTools.updataOffSet();
		// In the list state, LEFT_SOFT or action 8 opens the confirm frame, but only if there is
		// something to select; RIGHT_SOFT leaves the shop. Any other key moves the selection and
		// drops the cached description.
		if (tradeState == TRADESTATE_CHOOSING) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (trad.getSize() > 0) {
					SystemPan.scrollNoteText = null;
					tradeState = TRADESTATE_FRAME;
				}

			} else if (gameAction == Key.RIGHT_SOFT) {
				close();
			} else {
				trad.itemAction(gameAction, true);
				infoText = null;
			}
		} else if (tradeState == TRADESTATE_FRAME) {
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				// Buying checks money first and then bag space, and each failure returns early so
				// the frame stays open. Items are blocked only when the item slot count has
				// reached itemBoxSum, whatever the quantity. Equipment is blocked when the current
				// count plus tradeCount exceeds equipBoxSum; for example, 18 held plus 3 in a
				// 20-slot bag gives 21, so the message reports 2 slots left.
				if (tradeType == TRADE_BUYITEM || tradeType == TRADE_BUYEQUIP) {
					if (!isHaveEnoughMoney(tradeCount)) {
						String note = "<0xffffff-0x000000>银两不够，是否便捷购买银两？</>";
						SceneCanvas.self.showMeg(note, (byte) 1, 2);
						return;
					} else {
						if (tradeType == TRADE_BUYITEM) {
							if (Item.getItemSum() >= GameData.itemBoxSum) {
								String note = "包裹中道具格子已满，无法购买，请及时清理";
								SceneCanvas.self.showMeg(note, (byte) 0, 0);
								return;
							}
						} else if (tradeType == TRADE_BUYEQUIP) {
							if (GameData.getEquipSum() + tradeCount > GameData.equipBoxSum) {
								StringBuffer notebf = new StringBuffer();
								notebf.append("包裹中装备格子");
								if (GameData.equipBoxSum - GameData.getEquipSum() > 0) {
									notebf.append("剩")
											.append(GameData.equipBoxSum
													- GameData.getEquipSum())
											.append("格");
								} else {
									notebf.append("已满");
								}
								notebf.append("，无法购买").append(tradeCount)
										.append("件装备，请及时清理");
								SceneCanvas.self.showMeg(notebf.toString(),
										(byte) 0, 0);
								return;
							}
						}
						buy();
					}
				} else if (tradeType == TRADE_SELLITEM
						|| tradeType == TRADE_SELLEQUIP) {
					sell();
				}
				// After a completed trade the screen returns to the list and the description and
				// hint are rebuilt.
				tradeState = TRADESTATE_CHOOSING;
				infoText = null;
				SystemPan.scrollNoteText = null;

			} else if (gameAction == Key.RIGHT_SOFT) {
				// Cancelling closes the frame without trading and resets the quantity.
				tradeState = TRADESTATE_CHOOSING;
				tradeCount = 1;
				SystemPan.scrollNoteText = null;
			} else if (gameAction == 2) {
				// Action 2 lowers the quantity, never below 1.
				if (tradeCount > 1) {
					tradeCount--;
				}
			} else if (gameAction == 5) {

				// Action 5 raises the quantity. Buying checks that one more unit is still
				// affordable before raising it. An equipment sale cannot rise above 1. An item
				// sale is capped at the stack's amount.
				if (tradeType == TRADE_BUYITEM || tradeType == TRADE_BUYEQUIP) {
					if (!isHaveEnoughMoney(tradeCount + 1)) {
						String note = "银两不够，是否便捷购买银两？";
						SceneCanvas.self.showMeg(note, (byte) 1, 2);
					} else {
						tradeCount++;
					}
				} else if (tradeType == TRADE_SELLEQUIP) {
					if (tradeCount < 1)
						tradeCount++;
				} else if (tradeType == TRADE_SELLITEM) {
					if (tradeCount < trad.getSelectedGoods().amount)
						tradeCount++;
				}
			}

		}
	}

	/**
	 * Compares unit price times buyCount with GameData.money; for sell trade types the cost stays
	 * 0, so this always returns true.
	 */
	private boolean isHaveEnoughMoney(int buyCount) {
		boolean z = true;
		int use = 0;
		if (tradeType == TRADE_BUYEQUIP) {
			use = trad.getSelectedItemEquip().price_Buy() * buyCount;
		} else if (tradeType == TRADE_BUYITEM) {
			use = Item.getPrice_Buy(trad.getSelectedGoods().number)
					* buyCount;
		}
		if (use > GameData.money) {
			z = false;
		}
		return z;
	}

	/**
	 * Adds the goods to the bag first and then deducts the cost. Equipment is added one piece per
	 * unit by number, so 3 units means 3 separate addEquipToBag calls. The buy list is left as it
	 * is, since buying does not change what the shop offers.
	 */
	public void buy() {
		int use = 0;
		if (tradeType == TRADE_BUYITEM) {
			use = Item.getPrice_Buy(trad.getSelectedGoods().number)
					* tradeCount;
			Item.addItemToBag(trad.getSelectedGoods().number, tradeCount);
		} else if (tradeType == TRADE_BUYEQUIP) {
			use = trad.getSelectedItemEquip().price_Buy() * tradeCount;
			for (int i = 0; i < tradeCount; i++) {
				GameData.addEquipToBag(
						trad.getSelectedItemEquip().number, 0);
			}
		}
		GameData.money -= use;
		tradeCount = 1;// 购买后要重置为1
		infoText = null;
		SceneCanvas.self.showAlert("购买成功", true);
	}

	/**
	 * Equipment whose eqType first value is 3 is refused with an alert before anything is removed
	 * or paid. Other equipment is removed from the bag row at index eqPosArr - 1. After the money
	 * is added, initTradePan rebuilds the list so the sold entry disappears or its amount drops.
	 */
	public void sell() {
		int sellMoney = 0;
		if (tradeType == TRADE_SELLEQUIP) {
			sellMoney = trad.getSelectedItemEquip().price_Sell() * tradeCount;

			short equipNumberIndex = Equip.getEqNumberIndex(trad
					.getSelectedItemEquip().number);
			if (equipNumberIndex >= 0 && Equip.eqType[equipNumberIndex][0] == 3) {
				SceneCanvas.self.showAlert("神器不能被卖出", true);
				return;
			}

			if (equipNumberIndex >= 0) {
				GameData.realEquipInBag[Equip.eqPosArr[equipNumberIndex] - 1] = GameData
						.removeOneFromEquipArr(
								GameData.realEquipInBag[Equip.eqPosArr[equipNumberIndex] - 1],
								trad.getSelectedItemEquip());
			}
		}

		else if (tradeType == TRADE_SELLITEM) {
			sellMoney = trad.getSelectedGoods().getPrice_Sell() * tradeCount;
			Item.removeItem(trad.getSelectedGoods().number, tradeCount);
		}
		GameData.addMoney(sellMoney);
		tradeCount = 1;
		SceneCanvas.self.showAlert("已卖出", true);
		initTradePan();
	}

	/**
	 * Detaches this shop from the game and drops the static shop tables so the next shop reparses
	 * the file. It then restores fromState and, when Config.isClearPool is set, empties the image
	 * pool and the file-name caches.
	 */
	private void close() {
		isSell = false;
		SceneCanvas.self.game.shop = null;
		allItemShopData = null;
		allEquipShopData = null;
		if (fromState == 0) {
			SceneCanvas.self.game.startAllNpcAutoWalk();
			SceneCanvas.self.game.returnScene();
			SceneCanvas.self.game.eventManager.nextScript(0, 19);
		}
		SceneCanvas.self.game.gameState = fromState;
		if (Config.isClearPool) {
			SystemPan.clearStaticImg();
			Pool.clear(0);
			Tools.notExistFileNameVC = null;
			Tools.existFileNameVC = null;
		}

	}
}
