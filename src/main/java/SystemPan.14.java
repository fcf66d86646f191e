import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan implements CommandListener{
	private Image shuxingEquipN;
	int shuxingEquipNW;
	int shuxingEquipNH;

	static MySprite[] roles;
	static byte index_battleRole;

	static short[][] menuTouchArr;

	static int width = 320;
	static int height = 240;
	
	Image img_mHorltitle;
	Image img_rHorlTitle;
	
	private Image img_battle;   //参战图标
	private Image img_title_battle; //携带精灵标题条
	ScrollPan horlPan;

	private Image silver;
	private Image silver1;
	Image img_littleBar;
	Image littleBg;
	Image img_dir;
	static Image img_longBar1;

	Image equipPos1;
	Image equipPos2;
	int[] rolesJoinArr;

	private Image img_name1;
	private Image img_name1a;

	static ColorfulText infoText;

	static byte columns = 2;

	static byte opState;
	private byte firstMenu = 0;
	private byte selectedMenu;
	static String[] operateItemArr;

	private Image eq_RoleArrBg;

	private void drawSkillAv(Graphics g,MySprite sav,int x_role,int y_role,int x_skill){
		
	
		if (sav.battleani != null) {
			sav.bxPosition = (short) x_role;
			sav.byPosition = (short) y_role;
		}
		
		boolean isPlayOverAction = true;
		if (step_action != null) {
			isPlayOverAction = false;
			if (phase_action < step_action.length) {
				if (step_action[phase_action] != null) {
					for (short j = 0; j < step_action[phase_action].length; j++) {
						short step[][] = step_action[phase_action];
						
						int end_x = sav.bxPosition;
						int end_y = sav.byPosition;
						// In phase 1 the counter is wrapped by len_srcStepAction1, so the steps
						// loop. For example, with a length of 4, counter 9 draws step 1.
						if (phase_action == 1 && len_srcStepAction1 > 0) {
							Battle.drawEffect(g, sav, step,counter_actionStep % len_srcStepAction1, sav.bxPosition,
									sav.byPosition, end_x, end_y);
						} else {
							Battle.drawEffect(g, sav, step, counter_actionStep,sav.bxPosition, sav.byPosition,end_x, end_y);
						}
						
						sav.paint(g);
					}
					// A phase ends when the counter reaches the frame value in the first slot of
					// its last step row, and also reaches the row count. Setting the counter to -1
					// lets turnTimer's next increment start the new phase at 0.
					if (counter_actionStep >= step_action[phase_action][step_action[phase_action].length - 1][0]
							&& counter_actionStep >= step_action[phase_action].length) {
						phase_action++;
						counter_actionStep = -1;
					}
				} else {
					phase_action++;
					counter_actionStep = -1;
				}
			}
			if (phase_action >= step_action.length) {
				sav.xoff = 0;
				sav.yoff = 0;
				if (sav.battleani != null) {
					sav.battleani.setAct(MySprite.STAND);
					sav.paint(g);
					// On even thread steps only, so the standing animation runs at half the frame
					// rate.
					if (SceneCanvas.self.threadStep % 2 == 0)
						sav.battleani.nextFrame(true);
				}
				isPlayOverAction = true;
			}
		} else {
			if (sav.battleani != null) {
				sav.battleani.setAct(MySprite.STAND);
				sav.paint(g);
				if (SceneCanvas.self.threadStep % 2 == 0)
					sav.battleani.nextFrame(true);
			}
		}
		boolean isPlayOverSkillEffect = true;
		if (skillEffect != null)
			isPlayOverSkillEffect = false;
		// The effect is drawn only from action phase 1 on. While skillEffect is non-null and the
		// action is still in phase 0, the effect counts as unfinished.
		if (skillEffect != null && phase_action >= 1) {
			isPlayOverSkillEffect = false;
			if (phase_skillEffect < step_skillEffect.length
					&& step_skillEffect[phase_skillEffect] != null) {
				for (short j = 0; j < step_skillEffect[phase_skillEffect].length; j++) {
					short step[][] = step_skillEffect[phase_skillEffect];

					Battle.drawEffect(g, skillEffect[phase_skillEffect], step,
							counter_skillEffectStep, sav.bxPosition, sav.byPosition,
							x_skill, sav.byPosition);
				}
				if (counter_skillEffectStep >= step_skillEffect[phase_skillEffect][step_skillEffect[phase_skillEffect].length - 1][0]) {
					phase_skillEffect++;
					counter_skillEffectStep = -1;
				}
			}
			if (phase_skillEffect >= step_skillEffect.length) {
				isPlayOverSkillEffect = true;
			}
		}

		// The timer stops only when both the action and the effect are done. The stop time starts
		// turnTimer's 1500 ms pause before the replay.
		if (isPlayOverAction && isPlayOverSkillEffect) {
			
			if (turnTimerOn) {
				turnTimerOn = false;
				time_stop = System.currentTimeMillis();
			}

		}
	}
	private void turnTimer() {
		if (turnTimerOn == false) {
			// Replays only after 1500 ms have passed since drawSkillAv marked both the action and
			// the skill effect finished. Every phase and counter is then reset, and -1 is used so
			// that the first tick brings each counter to 0.
			if (System.currentTimeMillis() - time_stop > 3 * 500) {
				turnTimerOn = true;
				time_stop = 0;
				phase_skillEffect = 0;
				phase_action = 0;
				counter_skillEffectStep = -1;
				counter_actionStep = -1;
			}
		} else {
			counter_actionStep++;
			// The skill effect counter advances only once the action has reached phase 1. This
			// keeps it in step with drawSkillAv, which draws the effect only from that phase on.
			if (phase_action >= 1)
				counter_skillEffectStep++;
		}
	}
	private void draw_go_into_battle(Graphics g) {
		drawInterfaceBgImg(g, 0);
		
		int name_x = 35;
		int name_y = 10;
		int nameSpace_x = 5;
		byte iiii = 10;
		for (byte i = 0; roles != null && i < roles.length; i++) {
			if (roles[i].id == 1) {
				if (roles[i].name.equals("\u9f99\u5929"))
					roles[i].img_name = img_name1a;
				else
					roles[i].img_name = img_name1;
			}

			if (width >= 320) {
				// Only the currently selected role shows its name and its first status value.
				if (roles[i].id == roles[index_battleRole].id) {
					g.drawImage(roles[i].img_name, width == 360 ? 56 : 48, name_y, 20);
					Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,
							shuxingEquipNH, 0, width == 360 ? 165 : 144, name_y
									+ roles[i].img_name.getHeight(),
							36);
					Tools.drawNumberImage(g, roles[i].statusData[0],
							width == 360 ? 210 : 182, name_y
									+ roles[i].img_name.getHeight(),
							MyTools.num3, MyTools.num3W, MyTools.num3H,
							36);
				}
			}
			else if (roles[i].id == roles[index_battleRole].id) {
				g.drawImage(roles[i].img_name, name_x, name_y, 20);
				Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,
						shuxingEquipNH, 0, roles[i].img_name.getWidth()
								+ name_x + nameSpace_x, name_y
								+ roles[i].img_name.getHeight(),
						36);
				Tools
						.drawNumberImage(
								g,
								roles[i].statusData[0],
								roles[i].img_name.getWidth()
										+ name_x
										+ iiii
										+ shuxingEquipNW,
								name_y
										+ roles[i].img_name
												.getHeight(),
								MyTools.num3, MyTools.num3W,
								MyTools.num3H,
								36);
			}
		}
		

		g.drawImage(img_title_battle, width - 4, 6, 24);

		byte rows = 3;
		short firstRow = 0;
		int x_first = 16;
		int y_first = 56;
		int space_x = 25; // 横向间隔
		int space_y = 16; // 竖向间隔
		int w_imgHead = 60;// 单个精灵头像宽度
		int h_imgHead = 60;// 单个精灵头像高度
		int shift_w = 50; // 人物形象(大)可视部分x偏移量；
		int shift_h = 50; // 人物形象(大)可视部分y偏移量；

		if (height == 360) {
			x_first = 65;
			y_first = 58;
			space_x = 45;
			space_y = 35;
		} else if (height == 240) {
			// At a height of 240 the grid becomes 2 rows by 3 columns, and the static columns
			// field keeps the value 3 after this. The gap divides the width left after three
			// 60-pixel heads into 4 parts: (320-180)/4 = 35.
			rows = 2;
			columns = 3;
			space_x = (width - 180) / 4;
			x_first = space_x;
			y_first = 50;
			space_y = 20;
		}
		// Scrolls the visible rows so the selected role stays in view. For example, with 3 columns
		// and 2 rows, index 7 is in row 2, so firstRow becomes 1.
		if (index_battleRole / columns < firstRow)
			firstRow = (short) (index_battleRole / columns);
		if (index_battleRole / columns > (firstRow + rows - 1))
			firstRow = (short) (index_battleRole / columns - rows + 1);
		int i = 0;
		for (i = firstRow * columns; roles != null && i < roles.length
				&& i < columns * firstRow + columns * rows; i++) {
			int x_item = x_first + (w_imgHead + space_x) * (i % columns);
			int y_item = y_first + (h_imgHead + space_y)
					* ((i - columns * firstRow) / columns);

			int bigFace_h = roles[i].img_bigFace.getHeight();
			g.setClip(x_item, y_item, 60, 60);
			// The clip shows a 60x60 window of the large face, offset by shift_w and shift_h,
			// aligned to the bottom of the head box.
			g.drawImage(roles[i].img_bigFace, x_item - shift_w, y_item - (bigFace_h- shift_h - h_imgHead), 20);
			g.setClip(0, 0, width, height);
			
			g.drawImage(eq_RoleArrBg,x_item+30,y_item+h_imgHead+5,33);
			g.setColor(0xffffff);
			g.drawRect(x_item, y_item, w_imgHead, h_imgHead);
			Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,
					shuxingEquipNH, 0, x_item+30, y_item+h_imgHead, 33);
			Tools.drawNumberImage(g, roles[i].statusData[0], x_item+30 + shuxingEquipNW-7,y_item+h_imgHead, MyTools.num3, MyTools.num3W,
						MyTools.num3H, 36); 
			
			if (roles[i].isInBattleTeam)
				g.drawImage(img_battle, x_item - 10, y_item - 10, 20);

			if (index_battleRole == i)
				drawEqSelectedFrame(g, x_item - 10, y_item - 10, w_imgHead+20, h_imgHead+20, 1);

		}
		
		// This loop runs only when height is not 240. Note that y_first shrinks by 15 for each
		// match at width 360, which moves the later avatars.
		for (byte j = 0; j < roles.length; j++) {
			for (i = 0; height != 240 && rolesJoinArr != null
					&& i < rolesJoinArr.length; i++) {
				int rolesAv_y = y_first + (h_imgHead + space_y) * (i + 1);
				int rolesAv_x = width - x_first - 20;
				if (roles[j].id == rolesJoinArr[i]) {
					if (width == 360) {
						rolesAv_y = (h_imgHead + space_y) * (i + 1)
								+ y_first - 10;
						rolesAv_x = width - x_first;
						y_first = y_first - 15;
					}
					if (rolesJoinArr[i] == 1 && width == 240)
						rolesAv_x = width - x_first - 35;

					drawJoinRolesAv(g, roles[j], rolesAv_x, rolesAv_y - 10);
				}
			}
		}

		
		if (operateItemArr != null) {
			// The box is centred on screen: one font row per operation, plus one head height.
			int rectW = MyTools.FONT_W * 2 + 90;
			int rectH = operateItemArr.length * Tools.FONT_ROW_SPACE
					+ h_imgHead;
			int rectX = (width - rectW) >> 1;
			int rectY = (height - rectH) >> 1;
			drawOperateList(g, rectX, rectY, rectW, rectH, 2);
		}
		
		
		StringBuffer bf = new StringBuffer();
		bf.append("<0xffffff-0x000000>\u4e0a\u4e0b\u5de6\u53f3\u65b9\u5411\u952e\u9009\u62e9\u4eba\u7269\uff0cO\u952e\u53ef\u67e5\u770b\u4eba\u7269\u72b6\u6001\u548c\u88c5\u5907\u3002</>");
		String note = bf.toString();
		if (SceneCanvas.self.game.eventManager.isTeach)
			note = SceneCanvas.self.game.eventManager.str_teach;
		drawScrollNote(g, note, 0, 0, 0, 0, false);
		MyTools.drawOkReturn(g, (byte) 0);

	}

	private void drawHorlShop(Graphics g) {

		drawInterfaceBgImg(g, 1);

		int base_x = 10 + 1;
		int base_y = 5;
		int lowNote = 35;
		int img_y = 89;
		if (width == 360) {
			base_x = 25;
		} else if (width == 320) {
			base_x = 25;
			img_y = 73;
			lowNote = 30;
		}
		// 标题
		g.drawImage(img_rHorlTitle, width - 4, 6, 24);
		g.drawImage(img_mHorltitle, (width - 82) >> 1, base_y, 17);
		

		// 金钱条
		g.drawImage(littleBg, base_x, 45, 20);
		g.drawImage(silver, base_x + 2, silver1.getHeight() / 2 + base_y + 40,
				36);
		g.drawImage(silver1, silver.getWidth() + base_x, 45,
				20);
		Tools.drawNumberImage(g, GameData.money, silver.getWidth() + base_x
				+ silver1.getWidth() + 4, silver1.getHeight() / 2 + base_y + 40,
				MyTools.num1, MyTools.num1W, MyTools.num1H, 6);

		// 物品列表
		int eq_panX = img_littleBar.getWidth() + 5;
		int eq_panY = silver1.getHeight() / 2 + base_y + 40
				+ img_dir.getHeight();
		int eq_panW = 150;
		int eq_panH = Tools.FONT_ROW_SPACE + 2;
		if (width == 360) {
			eq_panW = 210;
			eq_panX += 30;
		} else if (width == 320) {
			eq_panX += 25;
			eq_panY = silver1.getHeight() / 2 + base_y + 25
					+ img_dir.getHeight();
			eq_panW = 190;
		}
		// horlPan is used here before the null check below, so it must already exist at this
		// point.
		if (horlPan.getSize() > 0) {
			if (!SceneCanvas.self.showMeg)
				MyTools.drawOkReturn(g, (byte) 0);
		} else
			MyTools.drawOkReturn(g, (byte) 1);

		// 神器列表
		if (horlPan != null) {
			horlPan.setRowH_ColumnW(eq_panW, Tools.FONT_ROW_SPACE + 2);
			horlPan.setPanArea(eq_panX, eq_panY, eq_panW, eq_panH);
			horlPan.paint(g);
		}

		// 神器动画
		short index_holp = Equip
				.getEqNumberIndex(horlPan
						.getSelectedItemEquip().number);
		if (horlPan.getSelectedItemEquip().teXieAni == null) {
			horlPan.getSelectedItemEquip().teXieAni = new Animate();
			horlPan.getSelectedItemEquip().teXieAni
					.readFile("/role/"
							+ Equip.eqIconArr[index_holp],
							"pics", 0);
		} else {

			int i = 0;
			if (height == 240) {
				i = 16;
			}
			
			horlPan.getSelectedItemEquip().teXieAni.setPosition(
					base_x + 35, img_y + 35 + i);
			g.setClip(base_x, img_y - 25+ i, 60, 45);
			horlPan.getSelectedItemEquip().teXieAni.paint(g);
			g.setClip(0, 0, width, height);
			if (SceneCanvas.self.threadStep % 2 == 0)
				horlPan.getSelectedItemEquip().teXieAni
						.nextFrame(true);
		}

		// 神器描述
		g.setColor(0xffffff);

		int note_w = 176;
		int note_x = (width - note_w) >> 1;
		int note_y = eq_panY + eq_panH + img_dir.getHeight() + 5;
		int note_h = height - note_y - lowNote; 
		
		// The description text is built only once, and only while infoText is null. The view
		// height is reduced to the text height for short text.
		if (infoText == null) {
			infoText = new ColorfulText();
			infoText.setPosotion(note_x, note_y);
			infoText.setSize(note_w, note_h);
			Equip curBagEquip = horlPan.getSelectedItemEquip();
			curBagEquip.getEqInfo(infoText, 0);
			if (infoText.getTextH() < infoText.heightOfView)
				infoText.heightOfView = infoText.getTextH();
		}
		infoText.drawScrollText(g, 0, 2);
		
		StringBuffer bf = new StringBuffer();
		bf.append("<0xffffff-0x000000>O\u952e\u8d2d\u4e70\u795e\u5668\u88c5\u5907</>");

		String note = bf.toString();
		if (SceneCanvas.self.game.eventManager.isTeach)
			note = SceneCanvas.self.game.eventManager.str_teach;
		drawScrollNote(g, note, 0, 0, 0, 0, false);

	}


	public static void drawLongBar(Graphics g, int x, int y, int length) {
		if (img_longBar1 == null) {
			img_longBar1 = Pool.getImageByBytesFromPool(
					"/sys/ui34.png", 0);
		}
		int img_longBarW = img_longBar1.getWidth() / 3;
		int img_longBarH = img_longBar1.getHeight();

		// For example, a length of 100 with a tile width of 30 gives bar_Num 3, so 4 middle tiles
		// are drawn starting after the left cap. The clip keeps them within the length, and the
		// right cap is anchored at x+length by its right edge.
		int bar_Num = ((length) / img_longBarW);
		g.setClip(x, y, length, img_longBarH);
		for (byte i = 0; i <= bar_Num; i++) {
			Tools.drawClipImg(g, img_longBar1, img_longBarW, img_longBarH, 1, x
					+ (i + 1) * img_longBarW, y, 20);
		}
		g.setClip(0, 0, width, height);
		Tools.drawClipImg(g, img_longBar1, img_longBarW, img_longBarH, 0, x, y,
				20);
		Tools.drawClipImg(g, img_longBar1, img_longBarW, img_longBarH, 2, x
				+ length, y, 24);
	}

	public void loadCurArtifactImg() {
		// equipPos1 is a grayscale copy of the same image that equipPos2 holds in colour.
		byte[] imgArr = ColorTools.toGray(Pool.getFileBytesFromPool(
				"/sys/ui10.png", 0), null);
		equipPos1 = Image.createImage(imgArr, 0, imgArr.length);
		equipPos2 = Pool.getImageFromPool("/sys/ui10.png", 0);
	}

	public void initGo_into_battle() {
		// The list is rebuilt from scratch with the ids of the roles in the battle team, kept in
		// roster order.
		rolesJoinArr = null;
		for (byte i = 0; roles != null && i < roles.length; i++) {
			if (roles[i].isInBattleTeam == true)
				rolesJoinArr = Tools.addToIntArr(rolesJoinArr, roles[i].id);
		}
	}

	// 装备按id从大到小排列
	public Equip[] equipSequenceRank(Equip[] dx) {
		boolean isContinue = false;

		while (isContinue == false) {
			if (dx != null) {
				short i;
				for (i = 0; i < dx.length; i++) {
			
					// This bound check keeps dx[i + 1] in range on the last index.
					if ((i + 2) <= dx.length
							&& ((Equip) (dx[i])).id < ((Equip) (dx[i + 1])).id) {
						Equip ts = dx[i];
						dx[i] = dx[i + 1];
						dx[i + 1] = ts;
					}
				}
	
				// 没有逆序的相邻装备时结束
				isContinue = true;
				for (i = 0; i + 1 < dx.length; i++) {
					if (( (dx[i])).id < ( (dx[i + 1])).id) {
						isContinue = false;
						break;
					}
				}
				
			} else {
				isContinue = true;
			}
		}
		return dx;
	}



	public void pointerPressed(int x, int y) {
		if (opState == 1) {
			for (byte i = 0; menuTouchArr != null && i < menuTouchArr.length; i++) {
				// Touch coordinates are shifted into panel space, because the panel is centred on
				// a screen that may be larger. The row is found as firstMenu plus the touched
				// entry, and the touch is then handled the same as the left soft key.
				if (Tools.checkBoxInter(menuTouchArr[i][0], menuTouchArr[i][1],
						menuTouchArr[i][2], menuTouchArr[i][3], x-(SceneCanvas.self.width-width)/2, y-(SceneCanvas.self.height-height)/2, 0, 0)) {
					selectedMenu = (byte) (firstMenu + i);
					SystemPanController.keyPressed(Key.LEFT_SOFT);
					return;
				}
			}
			
		}
	}

	private short counter_actionStep;
	private byte phase_action;
	private Animate skillEffect[];
	private short[][][] step_action;
	private short counter_skillEffectStep;
	private byte phase_skillEffect;
	private short[][][] step_skillEffect;
	private byte len_srcStepAction1;
	boolean turnTimerOn;
	long time_stop;
}
