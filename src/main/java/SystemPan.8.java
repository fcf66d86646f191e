import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan implements CommandListener {
	static int width = 320;
	static int height = 240;
	static byte viewTag; //当前显示的界面标记
	Image img_SysRight;//右按钮
	private Image img_PeaRight;//右按钮

	ScrollPan pearlPans;
	private String[] helpMenu;
	private String[] allHelpArr;
	private Image img_pearBg;
	private Image shuxingEquipN;
	Image littleBg;
	byte pearlIndex = 0; // 选择激活的灵珠
	Pearl[] curRolePearlArr; // 角色身上的灵珠
	private Image eq_HeartDir;
	private Image eq_RoleArrBg;
	private int eq_HeartDirW;
	private int eq_HeartDirH;
	private Image silver;
	private Image silver1;
	private Image img_eqNote;// 灵珠对应的底图

	// 滚动的文本框
	static ColorfulText infoText; // 用于显示一些信息的文本框

	ColorfulText helpText;// 关于帮助的显示
	// 布阵操作选择列表项
	static String[] operateItemArr = null;
	static byte operateChoosedIndex;
	// 列表滚动块
	static ScrollPan listPan;
	static int sys_Mpos = 50; // 标题之间的X位移
	static int color1 = 0xFFFFFF;// 标题颜色
	static int color2 = 0x000000;// 标题颜色等
	// 各系统页面的处理函数

	private void drawSys(Graphics g) {
		// 画标题
		int baseX = 13;
		// baseX is the left margin of the save-record rows, so their width is width - 2*baseX. For
		// example, 320x240 gives 30 and 260, 360x360 gives 40 and 280, and any other size gives
		// 13.
		if (width == 360 && height == 360) {
			baseX = 40;
		} else if (width == 320 && height == 240) {
			baseX = 30;
		}
		// The whole system page, background included, is drawn only when a list exists and has at
		// least one item, so an empty list leaves the screen undrawn.
		if (listPan != null) {
			if (listPan.getSize() > 0) {
				int listY = 50;
				int listW = Tools.FONT_W * 6;
				int rowSpace = 4;// 各行之间的行距
				if (height == 360) {
					rowSpace = 6;
				} else if (height == 240) {
					listY = 35;
					rowSpace = 2;
				}
				// lowNote is the space kept free at the bottom for the note line.
				int lowNote = (height == 240) ? 30 : 35;// 注释离底部的距离
				int listX = (width - listW) / 2;
				// For example, at 240 high the list area is 240 - 35 - 30 = 175 pixels tall.
				int listH = height - listY - lowNote;
				int yTitel = 6;
				drawInterfaceBgImg(g, 0);
				if (viewTag == 12) { // 填写主系统界面
					g.drawImage(img_SysRight, width - 4, 6,
							Graphics.RIGHT | Graphics.TOP);
					MyTools.drawOkReturn(g, (byte) 0);
					drawSelecteList(g, listX, listY, listW, listH,
							Tools.FONT_ROW_SPACE + rowSpace);
				} else if (viewTag == 15
						|| viewTag == 16) {
					MyTools.drawOkReturn(g, (byte) 0);
					// The shift binds looser than the minus, so this is (width - sys_Mpos) / 2.
					// For example, (320 - 50) >> 1 = 135, which centres the title left of the
					// right-hand button.
					Tools.drawFontWithShadow(g, viewTag == 16 ? "读取记录"
							: "储存记录", width - sys_Mpos >> 1, yTitel,
							color2, color1, Graphics.HCENTER | Graphics.TOP);
					GameData.drawRmsRecord(g, saveIndex, baseX, listY,
							width - (baseX * 2));// 画存档
				} else if (viewTag == 14) {
					MyTools.drawOkReturn(g, (byte) 0);
					Tools.drawFontWithShadow(g, "游戏帮助", width
							- sys_Mpos >> 1, yTitel, color2, color1,
							Graphics.HCENTER | Graphics.TOP);
					drawSelecteList(g, listX, listY, listW, listH,
							Tools.FONT_ROW_SPACE + 2);
				} else if (viewTag == 17) {// 帮助的详细介绍
					MyTools.drawOkReturn(g, (byte) 1);
					Tools.drawFontWithShadow(g, helpMenu[listPan.selectedIndex],
							width - sys_Mpos >> 1, yTitel, color2,
							color1, Graphics.HCENTER | Graphics.TOP);
					// The help text is built once, for the entry selected at that moment, and then
					// reused on every frame. It must be set back to null before another entry is
					// shown, or the old text stays.
					if (helpText == null) {
						helpText = new ColorfulText();
						helpText.setPosotion(10, listY);
						helpText.setSize(width - 25, listH);
						helpText.addText("<0xffffff-0x000000>"
								+ "        " + allHelpArr[listPan.selectedIndex],
								"</>|", 0x373737);
						helpText.setTextPageCount();
					}
					helpText.drawTextByPage(g);
				} else if (viewTag == 13) {// 声音与返回游戏
					int Mu_basew = 204; // 背景框的大小
					int Mu_baseh = 163; // 背景框的大小
					// This centres the settings frame. For example, (320 - 204) >> 1 = 58 and (240
					// - 163) >> 1 = 38.
					int Mu_basex = (width - Mu_basew) >> 1;
					int Mu_basey = (height - Mu_baseh) >> 1;

					MyTools.drawOkReturn(g, (byte) 1);
					Tools.drawFontWithShadow(g, "游戏设置", width
							- sys_Mpos >> 1, yTitel, color2, color1,
							Graphics.HCENTER | Graphics.TOP);
					// 在画设置之前，画一个背景框
					drawSpecialBg(g, Mu_basex, Mu_basey, Mu_basew, Mu_baseh, 2, null);
					Menu.drawMusicSet(g, Config.musicVolumn); // 声音与音乐
				}
			}
		}
	}

	// 读取帮助文件的数据
	public void readHelpData() {
		// The help file is read and parsed only the first time. Later calls reuse the cached
		// arrays and only rebuild the list.
		if (helpMenu == null || allHelpArr == null) {
			// 读取帮助文件的数据
			String data = Tools.readUTFFile("/data/help.txt");
			String[][] helpData = Tools.getStrLineArrEx2(data, "help:", "end",
					null, "\t");
			// If the file gives no data, both arrays stay null, and initSelecteList then leaves
			// listPan as it was.
			for (int i = 0; helpData != null && i < helpData.length; i++) {
				helpMenu = Tools.addToStrArr(helpMenu, helpData[i][0]);// 得到帮助项
				allHelpArr = Tools.addToStrArr(allHelpArr, helpData[i][1]);// 得到详细介绍
			}
		}
		// This runs on every call, so the help list always reopens with its first entry selected.
		initSelecteList(helpMenu, true, true);
	}

	// 画操作的列表
	public static void drawOperateList(Graphics g, int x, int y, int w, int h,
			int type) {
		if (operateItemArr != null) {
			drawSpecialBg(g, x, y, w, h, 3);// 画背景
			// The start y is derived from FONT_ROW_SPACE per row, while the rows below step
			// FONT_ROW_SPACE + 4 apart.
			int itemY = y + (h - operateItemArr.length * Tools.FONT_ROW_SPACE)
					/ 2;
			for (byte i = 0; i < operateItemArr.length; i++) {
				int x_item = x + w / 2;
				int y_item = itemY + i * (Tools.FONT_ROW_SPACE + 4);// 4为行距
				if (i == operateChoosedIndex) {
					Tools.drawFontWithShadow(g, operateItemArr[i], x_item,
							y_item, 0x00fff601, 0x00ee4905, Graphics.HCENTER
									| Graphics.TOP);
					int w_item = Tools.myFont.stringWidth(operateItemArr[i]);
					// type 1 and type 2 draw the frame around the chosen item in different styles.
					// Any other type shows the chosen item by its colours only.
					if (type == 1) {
						drawEqSelectedFrame(g, x_item - w_item / 2
								- Tools.FONT_W, y_item, w_item + Tools.FONT_W
								* 2, Tools.FONT_ROW_SPACE, 1);
					} else if (type == 2) {
						drawEqSelectedFrame(g, x_item - w_item / 2
								- Tools.FONT_W, y_item, w_item + Tools.FONT_W
								* 2, Tools.FONT_ROW_SPACE, 2);
					}
				} else {
					Tools.drawFontWithShadow(g, operateItemArr[i], x_item,
							y_item, 0x00fbfbf9, 0x00060807, Graphics.HCENTER
									| Graphics.TOP);
				}
			}
		}
	}

	// 恢复变量
	public static void recoverOperateListData() {
		// The index is cleared together with the items, so the next list does not start on a stale
		// row.
		operateChoosedIndex=0;
		operateItemArr = null;
	}

	public static void initSelecteList(String[] listStrArr,
			boolean isH_Center, boolean isV_Center) { // 初始化列表
		if (listStrArr != null) {
			// Each call replaces the shared list, so the previous list's scroll position and
			// selection are lost.
			listPan = new ScrollPan();
			listPan.type = 0;
			listPan.isHCENTER = isH_Center;
			listPan.isVCENTER = isV_Center;
			for (byte i = 0; i < listStrArr.length; i++) {
				listPan.addItem(listStrArr[i], null, 0, 0, 0, i, 0, 0x222222);
			}
			// An empty input leaves the selection at the ScrollPan default.
			if (listPan.getSize() > 0) {
				listPan.selectedIndex = 0;
			}
		}
	}

	public static void drawSelecteList(Graphics g, int panX, int panY,
			int panW, int panH, int rowH) {
		if (listPan != null) {
			// Row size and area are set again on every paint, because the same static list is
			// drawn at different sizes on different pages.
			listPan.setRowH_ColumnW(panW, rowH);
			listPan.setPanArea(panX, panY, panW, panH);
			listPan.paint(g);
		}
	}

	public static void drawMessageBg(Graphics g, int startX, int startY,
			int width, int height) {
		drawSpecialBg(g, startX, startY, width, height, 2, null);
	}

	// 灵珠
	private void drawPearl(Graphics g, MySprite role) {
		drawInterfaceBgImg(g, 1);
		g.drawImage(img_PeaRight, width - 4, 6, Graphics.RIGHT
				| Graphics.TOP);
		int money_x = 11;
		int money_y = 5;
		int space = 0;//增量
		int lowNote = 35;//注释离底部的距离
		// 金钱和银币
		if (width == 360) {
				space = 5;
		} else if (width == 320) {
			lowNote = 30;
		}		
		// The money display is hidden only on the detail page, 38.
		if (viewTag != 38) {			
			g.drawImage(littleBg, money_x, 45 + space, Graphics.LEFT
					| Graphics.TOP);
			g
					.drawImage(silver, 13, money_y + 40 + silver1.getHeight() / 2
							+ space, Graphics.LEFT | Graphics.BOTTOM);
			g.drawImage(silver1, money_x + silver.getWidth(), 45 + space,
					Graphics.LEFT | Graphics.TOP);
			Tools.drawNumberImage(g, GameData.money, money_x + silver.getWidth()
					+ silver1.getWidth() + 4, money_y + 40
					+ silver1.getHeight() / 2 + space, MyTools.num1, MyTools.num1W,
					MyTools.num1H, Graphics.LEFT | Graphics.VCENTER);
		}
		if (viewTag == 18 || viewTag == 36) { // 展示灵珠
			//画出角色界面
			if (!SceneCanvas.self.showMeg) {
				draw_Namelv(g, role, 1);
				MyTools.drawOkReturn(g, (byte) 0);
			} else {
				draw_Namelv(g, role, 0);
			}
			int base_x = 12;
			// space is 5 only at width 360, so there base_y is 150.
			int base_y = 145 + space;
			if (width == 360) {
				base_x = 44;
			} else if (width == 320) {
				base_x = 48;
				base_y = 125;
			}
			g.drawImage(img_pearBg, base_x + eq_RoleArrBg.getWidth() / 2,
					base_y + 6, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(img_pearBg, width - base_x
					- eq_RoleArrBg.getWidth() / 2, base_y + 6,
					Graphics.HCENTER | Graphics.BOTTOM);
			// 画选中灵珠的光框
			g.setColor(0xffffff);
			int peImg_x = base_x + 8;
			int peImg_y = base_y + eq_RoleArrBg.getHeight()
					- eq_RoleArrBg.getWidth() + 16 - 6;
			int index_x = peImg_x - 12;
			int index_y = peImg_y - 7;
			int index_w = 8 + eq_RoleArrBg.getWidth();
			int[] indexPos;
			// These are x,y pairs for the two slots. Entries 0-1 are the left slot and entries 2-3
			// are its mirror on the right. pearlIndex selects the pair.
			indexPos = new int[] { index_x, index_y,
					width - peImg_x - eq_RoleArrBg.getWidth() + 4,
					index_y };
			for (int i = 0; i < indexPos.length; i++) {
				if (i == pearlIndex) {
					drawEqSelectedFrame(g, indexPos[i * 2], indexPos[i * 2 + 1],
							index_w, index_w - 5, 1);
				}
			}

			// 包含灵珠名字的数组
			int name_x = base_x + eq_RoleArrBg.getWidth() / 2;
			int name_y = base_y + eq_RoleArrBg.getHeight() / 2 + 15 + space;
			int[] namePos;
			// The right-hand name sits at width - name_x, mirroring the left one around the screen
			// centre.
			namePos = new int[] { name_x, name_y,
					width - name_x, name_y };
			// 画出灵珠小图,还有等级--以及灵珠的名字
			if (GameData.pearlArr != null) {
				for (int i = 0; curRolePearlArr != null
						&& i < curRolePearlArr.length; i++) {
					int curIndex = Pearl
							.getPearlNumberIndex(curRolePearlArr[i].number);
					// 灵珠图
					Image img_pearl = Pool.getImageFromPool(Pearl.peFileArr[curIndex]
							+ "", 0);
					g.drawImage(img_pearl, namePos[i * 2], base_y + 6,
							Graphics.HCENTER | Graphics.BOTTOM);
					// shuxingEquipN is cut into 7 equal rows. Only row 0 is drawn here, as the
					// level badge.
					Tools.drawClipImg(g, shuxingEquipN, shuxingEquipN
							.getWidth(), shuxingEquipN.getHeight() / 7, 0,
							namePos[i * 2] - 2, base_y + 5, Graphics.HCENTER
									| Graphics.BOTTOM);
					Tools.drawNumberImage(g, curRolePearlArr[i].level, namePos[i
							* 2]
							+ shuxingEquipN.getWidth() / 2 + 3, base_y + 5,
							MyTools.num9, MyTools.num9W, MyTools.num9H, Graphics.LEFT
									| Graphics.BOTTOM);
					String str = Pearl.peNameArr[curIndex];
					if (i == pearlIndex) {
						Tools.drawFontWithShadow(g, str, namePos[i * 2],
								namePos[i * 2 + 1], 0x00fef842, 0x00c03e02,
								Graphics.HCENTER | Graphics.TOP);
					} else {
						Tools.drawFontWithShadow(g, str, namePos[i * 2],
								namePos[i * 2 + 1], 0x00ffffff, 0,
								Graphics.HCENTER | Graphics.TOP);
					}
				}
			}
			// The slot frames are drawn after the pearl images so that they lie on top of them.
			g.drawImage(eq_RoleArrBg, base_x, base_y, Graphics.LEFT
					| Graphics.TOP);
			g.drawImage(eq_RoleArrBg, width - base_x, base_y,
					Graphics.RIGHT | Graphics.TOP);

			// 画出当前灵珠的说明
			if (curRolePearlArr != null && pearlIndex < curRolePearlArr.length
					&& curRolePearlArr[pearlIndex] != null) {
				// At width 320 the small picture is left out, and the info box below moves up to
				// take its place.
				if (width != 320) {
					// 灵珠小图的背景
					g.drawImage(littleBg, base_x - 10 - space*2, name_y + Tools.FONT_ROW_SPACE
							+ 5 + space *3, Graphics.LEFT | Graphics.TOP);
					// 灵珠小图
					g.drawImage(img_eqNote, base_x -space*2, name_y + Tools.FONT_ROW_SPACE
							+ 5 + space*3, Graphics.LEFT | Graphics.TOP);
				}

				// infoText is static and shared by all pearl pages. It is built for the pearl
				// selected at that moment, so it must be nulled whenever the selection or the page
				// changes.
				if (infoText == null) {
					int pan_x = base_x + 10;
					int pan_y = name_y + Tools.FONT_ROW_SPACE + 5
							+ littleBg.getHeight() + space * 4;
					int pan_w = width - pan_x * 2;// 注释的宽度
					int pan_h = height - pan_y- space - 35;// 注释的高度
					if (width == 320) {
						pan_y = name_y + Tools.FONT_ROW_SPACE + 5
								+ space * 5;
						pan_h = height - pan_y- space - 30;
					}
					infoText = new ColorfulText();
					infoText.setPosotion(pan_x, pan_y);
					infoText.setSize(pan_w, pan_h);
					Pearl curBagPearl = curRolePearlArr[pearlIndex];
					curBagPearl.getPeInfo(infoText);
				}
				infoText.drawScrollText(g, 0, 2);
			}
			StringBuffer bf = new StringBuffer();
			bf
					.append("<0xffffff-0x000000>左右方向键选择灵珠，<img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</>图标标识切换人物</>");
			String note = bf.toString();
			// During the tutorial its text replaces the normal key hint.
			if (SceneCanvas.self.game.eventManager.isTeach) {
				note = SceneCanvas.self.game.eventManager.str_teach;
			}
			drawScrollNote(g, note, 0, 0, 0, 0, false);
		} else if (viewTag == 35) { // 灵珠列表界面
			//角色展示界面
			if (!SceneCanvas.self.showMeg) {
				MyTools.drawOkReturn(g, (byte) 0);
			}
			draw_Namelv(g, role, 0);
			int base_x = 3;
			int base_y = 130;
			// eq_HeartDir holds 4 frames side by side, so one frame is a quarter of its width.
			eq_HeartDirW = eq_HeartDir.getWidth() / 4;
			eq_HeartDirH = eq_HeartDir.getHeight();
			if (width == 360) {
				base_x = 20;
				base_y = 163;
			} else if (width == 320) {
				base_x = 18;
				base_y = 130;
			}
			g.setColor(0xffffff);
			if (GameData.pearlArr != null) {
				int tmpIndex = Pearl.getPearlNumberIndex(pearlPans
						.getSelectedPearl().number);
				// A number not found in the pearl table gives a negative index, and then the
				// picture, level and name are skipped.
				if (tmpIndex >= 0) {
					// 灵珠图
					Image img_pearl = Pool.getImageFromPool(
							Pearl.peFileArr[tmpIndex], 0);
					g.drawImage(img_pearl, eq_RoleArrBg.getWidth() / 2 + base_x,
							base_y + 5, Graphics.HCENTER | Graphics.BOTTOM);
					Tools.drawClipImg(g, shuxingEquipN, shuxingEquipN
							.getWidth(), shuxingEquipN.getHeight() / 7, 0,
							eq_RoleArrBg.getWidth() / 2 + base_x
									- 2, base_y + 5, Graphics.HCENTER
									| Graphics.BOTTOM);
					Tools.drawNumberImage(g,
							pearlPans.getSelectedPearl().level,
							eq_RoleArrBg.getWidth() / 2 + base_x
									+ shuxingEquipN.getWidth() / 2 + 3, base_y
									+ 5, MyTools.num9, MyTools.num9W, MyTools.num9H, Graphics.LEFT
									| Graphics.BOTTOM);
					// 灵珠的背景图
					g.drawImage(littleBg, eq_RoleArrBg.getWidth() / 2 + base_x,
							base_y + eq_RoleArrBg.getHeight() + 17 , Graphics.HCENTER
									| Graphics.TOP);
					// 灵珠的名字
					Tools.drawFontWithShadow(g, Pearl.peNameArr[tmpIndex],
							base_x + eq_RoleArrBg.getWidth() / 2, 
							base_y + eq_RoleArrBg.getHeight() + 15 , 0x00ffffff,
							0x00000000, Graphics.HCENTER | Graphics.TOP);
				}
			}
			g.drawImage(eq_RoleArrBg, base_x, base_y, Graphics.LEFT
					| Graphics.TOP);

			int eq_HeartDir_y = 50;
			int panX = eq_RoleArrBg.getWidth() + base_x - 2;
			int panY = eq_HeartDir_y + eq_HeartDirH - 2;
			int panW = 150;
			int panH = 112;
			if (width == 360) {
				panX = panX + 30;
				eq_HeartDir_y = 55;
				panY = panY + 5;
				panW = width - panX - 20;
				panH = 130;
			} else if (width == 320) {
				// At 320 the list keeps a 20-pixel right margin. For example, a panX of 100 gives
				// panW = 320 - 100 - 20 = 200.
				panX = panX + 30;
				panW = width - panX - 20;
				panH = 90;
			}
			if (pearlPans != null) {
				pearlPans.setRowH_ColumnW(panW, Tools.FONT_ROW_SPACE + 2);
				pearlPans.setPanArea(panX, panY, panW, panH);
				pearlPans.paint(g);
			}

			// 注释信息
			if (infoText == null) {
				// The info box starts below the list area plus two heart-frame heights, and takes
				// whatever height is left above lowNote.
				int pan_y = eq_HeartDir_y + panH + eq_HeartDirH * 2 + 10;
				int pan_w = width - 40;// 注释的宽度
				int pan_x = (width - pan_w) >> 1;
				int pan_h = height - pan_y - lowNote;// 注释的高度
				infoText = new ColorfulText();
				infoText.setPosotion(pan_x, pan_y);
				infoText.setSize(pan_w, pan_h);
				Pearl curBagPearl = pearlPans.getSelectedPearl();
				curBagPearl.getPeInfo(infoText);
			}
			infoText.drawScrollText(g, 0, 2);
			StringBuffer bf = new StringBuffer();
			bf.append("<0xffffff-0x000000>上、下方向键选择灵珠，O键操作灵珠</>");
			String note = bf.toString();
			if (SceneCanvas.self.game.eventManager.isTeach) {
				note = SceneCanvas.self.game.eventManager.str_teach;
			}
			drawScrollNote(g, note, 0, 0, 0, 0, false);
		} else if (viewTag == 38) { // 灵珠详情界面
			draw_Namelv(g, role, 0);
			int y_Note = 50;
			// The title bar is 210 wide on screens 320 or wider, and 170 otherwise.
			int w_Rect = (width >= 320) ? 210 : 170;
			int x_Note = (width - w_Rect) >> 1;
			x_Note += space;
			int w_Note = width - x_Note * 2;
			drawLongBar(g, x_Note - space, 51, w_Rect);
			int h_Note = height - 76 - lowNote;
			Pearl curPearl = pearlPans.getSelectedPearl();
			short numberIndex = Pearl.getPearlNumberIndex(curPearl.number);
			Tools.drawFontWithShadow(g, Pearl.peNameArr[numberIndex],
					width >> 1, y_Note - MyTools.FONT_ROW_SPACE / 2 + 3,
					0x09ffe9, 0x0b3abc, Graphics.HCENTER | Graphics.TOP);
			if (infoText == null) {
				infoText = new ColorfulText();
				infoText.setPosotion(x_Note, 76);
				infoText.setSize(w_Note + 15, h_Note);
				// With an empty pearl list no text is added, and the box stays empty.
				if (pearlPans.getSize() > 0) {
					curPearl.getPeInfo(infoText);
				}
				// The view is shrunk to the text height, so a short text does not leave empty
				// scroll space below it.
				if (infoText.getTextH() < infoText.heightOfView) {
					infoText.heightOfView = infoText.getTextH();
				}
			}
			infoText.drawScrollText(g, 0, 0);
			MyTools.drawOkReturn(g, (byte) 1);
			StringBuffer bf = new StringBuffer();
			bf.append("<0xffffff-0x000000>触摸X返回操作灵珠</>");
			String note = bf.toString();
			if (SceneCanvas.self.game.eventManager.isTeach) {
				note = SceneCanvas.self.game.eventManager.str_teach;
			}
			drawScrollNote(g, note, 0, 0, 0, 0, false);
		}

		// The operation menu is drawn last so that it overlays whichever pearl page is showing.
		if (operateItemArr != null) {
			int rectW = MyTools.FONT_W * 2 + 70;
			// The box height grows by one row per item plus 60 pixels of padding, and the box is
			// centred on the screen.
			int rectH = operateItemArr.length * Tools.FONT_ROW_SPACE + 60;
			int rectX = (width - rectW) >> 1;
			int rectY = (height - rectH) >> 1;
			drawOperateList(g, rectX, rectY, rectW, rectH, 2);
		}
	}


	byte saveIndex;

	int selectedItem;// 镶嵌的时候所选择的包裹内物品位置
	Item[] item; // 包裹内可镶嵌的物品，当进入镶嵌界面需要初始化

	// 初始化包裹内的镶嵌物品数组
	public void initInlayItem() {
		// The array is rebuilt from the bag on every call, so gems used or gained since the last
		// call are reflected.
		item = null; // 物品
		if (GameData.itemsInBag != null) {
			for (int i = 0; i < GameData.itemsInBag.length; i++) {
				short itemIndex = Item
						.getItemNumberIndex(GameData.itemsInBag[i].number);
				// Only bag items whose type is 5, meaning gems, are kept. Numbers not found in the
				// item table give a negative index and are skipped.
				if (itemIndex >= 0 && Item.itemType[itemIndex] == 5) { // 5为宝石
					item = Item.addToItemArr(item, GameData.itemsInBag[i]);
				}
			}
		}
		// This clamps the remembered choice into 0..length-1, so a shrinking gem list keeps a
		// valid position. With no gems, selectedItem is left as it was.
		if (item != null && item.length > 0) {
			if (selectedItem < 0) {
				selectedItem = 0;
			} else if (item != null && selectedItem >= item.length) {
				selectedItem = (short) (item.length - 1);
			}
		}
	}

}
