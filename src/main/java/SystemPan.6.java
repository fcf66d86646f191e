import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SystemPan implements CommandListener {
	/** 各个阵营角色标识 */
	static MySprite[] roles;
	/** 箭头的震动幅度 */
	static byte waveLength_shock;

	static Image img_battleNote, img_battleNote_h;

	static ColorfulText infoText;

	/**
	 * Moves the selection forward, wrapping from the last item back to 0; nextChoiceEq moves the
	 * other way.
	 */
	public void prevChoiceEq() {
		if (selectedItem < itemCount - 1) {
			selectedItem += 1;
		} else {
			selectedItem = 0;
		}
	}

	public void nextChoiceEq() {
		if (selectedItem > 0) {
			selectedItem -= 1;
		} else {
			selectedItem = itemCount - 1;
		}
	}

	/**
	 * 装备孔的面板
	 */
	static ScrollPan equipHolePan;

	public static void initEquipHolePan(Equip eq) {
		if (equipHolePan == null) {
			equipHolePan = new ScrollPan();
		} else {
			equipHolePan.clearItem();
		}

		// The clear above leaves the pan empty, so this block only acts if the panel is filled
		// between clearing and this check; it keeps selectedIndex within 0..size-1 and hides the
		// highlight.
		if (equipHolePan.getSize() > 0) {
			if (equipHolePan.selectedIndex >= equipHolePan.getSize()) {
				equipHolePan.selectedIndex = (short) (equipHolePan.getSize() - 1);
			}
			if (equipHolePan.selectedIndex == -1)// 默认帧显示第1个
			{
				equipHolePan.selectedIndex = 0;
			}
			equipHolePan.showSelect = false;
		}
	}

	public void drawBagPan(Graphics g, ScrollPan pan, int x, int y, int w,
			int h) {
		pan.setRowH_ColumnW(w, Tools.FONT_ROW_SPACE + 2);
		pan.setPanArea(x, y, w, h);

		pan.paint(g);

	}

	private void drawSkill(Graphics g, MySprite role) {
		byte clipDistance = 0;// 箭头图片的裁剪帧

		drawInterfaceBgImg(g, 1);

		if (!SceneCanvas.self.showMeg) {
			draw_Namelv(g, role, 1);
			MyTools.drawOkReturn(g, (byte) 4);
		} else {
			draw_Namelv(g, role, 0);
		}

		g.drawImage(img_SkiRight, width - 4, 6, 24);

		int x = 0;
		int y = 52;
		byte space_y = 3;

		int img_longBarH = img_longBar.getHeight();

		int length = 200;
		int space = 0;
		int space_num = 0;
		int space1 = 0;
		if (width == 360) {
			length = 260;
			y = 56;
			space = 6;
		}

		// Centers the bar: (width - length) >> 1, because subtraction binds tighter than shift. At
		// width 360 with length 260 this gives x = 50; at 240 with length 200, x = 20.
		x = width - length >> 1;

		// The 320-wide layout overrides the centered x and shrinks the bar; the long bar is then
		// not drawn and the counters are shifted right by space_num and down by space1.
		if (width == 320) {
			x = 4;
			length = 70;
			space_num = 70;
			space1 = 7;
		}

		if (width != 320) {
			drawLongBar(g, x, y, length);// 绘长条状态栏
		}

		// 技能名称
		int colorSk1 = 0xffffff;
		int colorSk2 = 0;
		if (role.skill[index_curSkill].level > 0) {
			colorSk1 = 0xfffb00;
			colorSk2 = 0xdc0000;// 大于0级的显示金色字体
		}
		Tools.drawFontWithShadow(g, Skill
				.getName(role.skill[index_curSkill].number), x + 14, y
				+ img_longBarH - 1, colorSk1, colorSk2, 36);
		// *****************************************//

		// 技能等级
		shuxingZiW = shuxingZi.getWidth();
		shuxingZiH = shuxingZi.getHeight() / 8;
		Tools.drawFontWithShadow(g, role.skill[index_curSkill].level + " 级", x
				+ Tools.myFont.stringWidth(Skill
						.getName(role.skill[index_curSkill].number))
				+ 4
				+ 14, y + img_longBar.getHeight() - 1, colorSk1, colorSk2, 36);
		// *****************************************//

		// 技能范围
		if (role.skill[index_curSkill].sRange == 1) {
			Tools.drawFontWithShadow(g, "单体", x
					+ Tools.myFont.stringWidth(Skill
							.getName(role.skill[index_curSkill].number))
					+ Tools.myFont.stringWidth(role.skill[index_curSkill].level
							+ " 级")
					+ 6
					+ 14, y + img_longBar.getHeight() - 1, colorSk1, colorSk2,
					36);
		}
		if (role.skill[index_curSkill].sRange == 2) {
			Tools.drawFontWithShadow(g, "全体", x
					+ Tools.myFont.stringWidth(Skill
							.getName(role.skill[index_curSkill].number))
					+ Tools.myFont.stringWidth(role.skill[index_curSkill].level
							+ " 级")
					+ 6
					+ 14, y + img_longBar.getHeight() - 1, colorSk1, colorSk2,
					36);
		}

		// *********************************************//

		// 技能消耗内力
		if (Skill.getSkillType(role.skill[index_curSkill].number)[0] != 3) {
			Tools.drawClipImg(g, shuxingZi, shuxingZiW, shuxingZiH, 6, x
					+ length - 57, y + img_longBarH + 3, Graphics.TOP
					| Graphics.LEFT);
			int mp_need = Skill.getMpOfUse(role,
					role.skill[index_curSkill].number,
					role.skill[index_curSkill].level, (byte) 1);
			Tools.drawNumberImage(
					g,
					mp_need,
					x + length - 53 + shuxingZiW,
					y + img_longBarH + 3 + shuxingZiH,
					MyTools.num1,
					MyTools.num1W,
					MyTools.num1H,
					Graphics.BOTTOM | Graphics.LEFT
			);
		}
		// *****************************************//

		// 技能标号
		Tools.drawNumberImage(g, index_curSkill + 1, x + 17 + space_num, y
				+ img_longBar.getHeight() + 3 + space1, MyTools.num2,
				MyTools.num2W, MyTools.num2H, Graphics.TOP | Graphics.LEFT);
		Tools.drawClipImg(g, MyTools.num2, MyTools.num2W, MyTools.num2H, 10, x
				+ Tools.getNumberLength(index_curSkill + 1) * MyTools.num2W
				+ 19 + space_num, y + img_longBar.getHeight() + space_y + space1, Graphics.TOP
				| Graphics.LEFT);
		Tools.drawNumberImage(g, role.skill.length, x + MyTools.num2W + 21
				+ Tools.getNumberLength(index_curSkill + 1) * MyTools.num2W
				+ space_num, y + img_longBar.getHeight() + space_y + space1,
				MyTools.num2, MyTools.num2W, MyTools.num2H, Graphics.TOP
						| Graphics.LEFT);
		// *****************************************//

		// 试着画技能动画
		int x_skillAv = width / 2;
		int h_skillAv = 80;
		int y_skillAv = y + img_longBarH + MyTools.num2W + space;

		// Since x_skillAv is width / 2, this is 0 for even widths and 1 for odd ones, minus
		// space_y, so w_skillAv is never positive and the last drawSkillAv argument comes out near
		// x_skillAv - 15.
		int w_skillAv = (width - (x_skillAv * 2)) - space_y;
		int space_Av = 0;

		if (width == 320) {
			x_skillAv = 240;
			y_skillAv = 34;
			h_skillAv = 70;
			space_Av = 160;

		}

		if (Skill.getSkillType(role.skill[index_curSkill].number)[0] == 3) {
			// eq_HeartDirH is only measured further down, so on the very first frame it is still 0
			// and the text sits at exact vertical center.
			Tools.drawFontWithShadow(g, "被动技能无效果", x_skillAv, y_skillAv
					+ h_skillAv / 2 - eq_HeartDirH / 2, 0xffffff, 0,
					Graphics.HCENTER | Graphics.TOP);
		} else {

			// Clips the animation to the band between the arrows so frames cannot spill over the
			// bar or the text; the full-screen clip must be restored after it or later drawing
			// gets cut.
			g.setClip(x + 17, y_skillAv, width - (x + 17) * 2, h_skillAv);// 裁减框

			drawSkillAv(g, role, x_skillAv, y_skillAv + h_skillAv,
					w_skillAv / 2 + x_skillAv - 15);

			g.setClip(0, 0, width, height);
		}

		eq_HeartDirW = eq_HeartDir.getWidth() / 4;
		eq_HeartDirH = eq_HeartDir.getHeight();

		// 箭头
		// 左三角

		clipDistance = 2;
		// Frames 2 and 3 of the four-frame arrow strip are the left and right triangles; the shock
		// offset moves them outward in opposite directions so they pulse apart.
		Tools.drawClipImg(g, eq_HeartDir, eq_HeartDirW, eq_HeartDirH,
				clipDistance, x + space_Av - SceneCanvas.self.shock, y_skillAv
						+ h_skillAv / 2, Graphics.LEFT | Graphics.VCENTER);

		// 右三角
		clipDistance = 3;
		Tools.drawClipImg(g, eq_HeartDir, eq_HeartDirW, eq_HeartDirH,
				clipDistance, width - x + SceneCanvas.self.shock, y_skillAv
						+ h_skillAv / 2, Graphics.RIGHT | Graphics.VCENTER);
		// //////////////////////////////////////
		int note_x = x - 5;
		int note_y = y_skillAv + h_skillAv + space_y + space * 2;
		int w_SkAvNote = width - x - sk_skillNote.getWidth() - note_x;
		if (width != 320) {
			g.drawImage(littleBg, note_x, note_y, Graphics.LEFT | Graphics.TOP);
			g.drawImage(sk_skillNote, note_x, note_y, Graphics.LEFT
					| Graphics.TOP);

			note_x += sk_skillNote.getWidth() + 4;
		} else {
			note_x = 19;
			note_y = 88;
			w_SkAvNote = 159;
		}

		// The description is built only once and kept across frames; whoever changes
		// index_curSkill or the role must reset infoText to null, or the old skill's text stays on
		// screen.
		if (infoText == null) {
			infoText = new ColorfulText();
			infoText.setPosotion(note_x, note_y - 2);

			infoText.setSize(w_SkAvNote, Tools.FONT_ROW_SPACE);
			Skill.getSkInfo(infoText, role,
					role.skill[index_curSkill].number);
			// Caps the visible height at the text's own height so short descriptions do not leave
			// a scrollable empty area.
			if (infoText.getTextH() < infoText.heightOfView)
				infoText.heightOfView = infoText.getTextH();
		}

		if (infoText != null) {
			infoText.drawScrollText(g, 1);
		}

		// 绘制技能的等级限制
		x = x - 5;// 技能升级的提示

		y = y_skillAv + h_skillAv + littleBg.getHeight() + space * 3 + 3;
		int space_Up = 14;
		int h = height - y - 35;

		int rectSpace_y = 10;

		if (width == 320) {
			y = y_skillAv + h_skillAv + space * 3 + 3;
			x = 25;

			space_Up = 10;
			h = h + 22;
			rectSpace_y = 8;
		} else if (width == 360) {
			h = h - 10;
			rectSpace_y = 12;
		}

		// Mirrors the left margin on the right: at width 320, x = 25 gives w = 270.
		int w = width - x * 2;

		drawSpecialBg(g, x, y, w, h, 2, null);

		String[] wordUp = { "人物等级", "所需道具" };
		// Centers a four-character label in the left half of the box: half width minus four
		// character widths, halved.
		int skUp_x = x + (((w / 2) - Tools.FONT_W * 4) >> 1);
		int skUpSpace_w = 1;
		int skUp_y = img_rise.getHeight() + y + space_Up + skUpSpace_w;

		short needBookNum = role.skill[index_curSkill].getSkUpNeedBookNumber();
		String needBookName = "";
		// A negative index means the book number is not in the item library, and the name stays
		// empty rather than reading out of range.
		if (Item.getItemNumberIndex(needBookNum) >= 0)
			needBookName = Item.itemLib[Item.getItemNumberIndex(needBookNum)];

		// 画框子
		int rect_w = 82;
		// The value box is at least 82 pixels and grows to fit the book name.
		if (rect_w < Tools.myFont.stringWidth(needBookName))
			rect_w = Tools.myFont.stringWidth(needBookName);

		int rect_h = Tools.FONT_ROW_SPACE;
		int rect_x = (w / 2) + x - 13;
		int rect_y = skUp_y + rectSpace_y;

		short needRoleLv = role.skill[index_curSkill].getSkUpNeedRoleLv();

		// This test uses roles[roleIndex] while the text above uses the role argument, so both
		// must point at the same character for the screen to be consistent.
		if (!roles[roleIndex].skill[index_curSkill].isReachLevelMax()) {
			g.drawImage(img_rise, x + 43, y + space_Up, Graphics.LEFT
					| Graphics.TOP);

			if (needRoleLv > 0) {
				Tools.drawFontWithShadow(g, wordUp[0], skUp_x, rect_y,
						0xffffff,
						0, Graphics.LEFT
								| Graphics.TOP);

				g.setColor(0x101211);
				g.fillRoundRect(rect_x, rect_y, rect_w, rect_h, 1, 1);
				g.setColor(0xbfc3c1);
				g.drawString(role.skill[index_curSkill].getSkUpNeedRoleLv()
						+ "", rect_w / 2 + rect_x, rect_y + 1,
						Graphics.HCENTER | Graphics.TOP);
				// Each shown requirement pushes the next row down by one row height plus the gap,
				// so a missing level requirement lets the book row move up.
				rect_y += rect_h + rectSpace_y;
			}
			if (needBookNum > 0) {
				Tools.drawFontWithShadow(g, wordUp[1], skUp_x, rect_y,
						0xffffff,
						0, Graphics.LEFT
								| Graphics.TOP);

				g.setColor(0x101211);
				g.fillRoundRect(rect_x, rect_y, rect_w, rect_h, 1, 1);
				g.setColor(0xbfc3c1);
				g.drawString(needBookName, rect_w / 2 + rect_x, rect_y + 1,
						Graphics.HCENTER | Graphics.TOP);
				rect_y += rect_h + rectSpace_y;
			}
		} else {
			Tools.drawFontWithShadow(g, "已达最高级", width >> 1, h / 2 + y
					+ Tools.FONT_ROW_SPACE / 2, 0xffffff,
					0, Graphics.HCENTER
							| Graphics.BOTTOM);
		}

		StringBuffer bf = new StringBuffer();
		bf
				.append("<0xffffff-0x000000>触摸</><img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</><0xffffff-0x000000>图标标识切换人物，左右方向键翻页查看其它技能</>");
		String note = bf.toString();
		// During the tutorial its text takes the place of the fixed touch hint.
		if (SceneCanvas.self.game.eventManager.isTeach) {
			note = SceneCanvas.self.game.eventManager.str_teach;
		}
		drawScrollNote(g, note, 0, 0, 0, 0, false);

	}

	private byte firstMenu = 0;

	int movieSpace = 0;
	int movieSpaceMax = 26;

	public static void drawMenuBg(Graphics g, int x, int y, int w) {
		if (img_battleNote == null)// 底框
		{
			img_battleNote = Pool.getImageFromPool("/battle/zd10.png",
					Sprite.TRANS_NONE);
		}
		g.drawImage(img_battleNote, x, y, Graphics.LEFT | Graphics.TOP);

		// With cutImg set, the mirrored half is made once as its own image and cached; otherwise
		// it is mirrored on every draw through drawRegion.
		if (Config.cutImg > 0) {
			if (img_battleNote_h == null) {
				img_battleNote_h = Image.createImage(img_battleNote, 0, 0,
						img_battleNote.getWidth(), img_battleNote.getHeight(),
						Sprite.TRANS_MIRROR);
			}

			if (img_battleNote_h != null) {// 右
				// The mirrored copy is placed at x equal to the image width, not at x plus width,
				// so the two halves join only when x is 0.
				g.drawImage(img_battleNote_h, img_battleNote.getWidth(), y,
						Graphics.LEFT | Graphics.TOP);
			}
		} else {
			g.drawRegion(img_battleNote, 0, 0, img_battleNote.getWidth(),
					img_battleNote.getHeight(), Sprite.TRANS_MIRROR,
					img_battleNote.getWidth(), y, Graphics.LEFT
							| Graphics.TOP);
		}
	}

	Image img_menuBg, img_menuBg_h;
	private byte drawMenuCount;

	/**
	 * 画菜单
	 * 
	 * @param g
	 *            画笔
	 */
	private void drawMenu(Graphics g) {
		int y_bg = 70;

		int w_bg = 320;
		int x_bg = (width - w_bg >> 1);

		if (img_menuBg == null) {
			img_menuBg = Pool
					.getImageFromPool("/sys/menubtl02.png", Sprite.TRANS_NONE);
		}
		int img_menuBgW = img_menuBg.getWidth() / 2;
		g.setClip(x_bg, y_bg - img_menuBg.getHeight(), w_bg, img_menuBg
				.getHeight());

		// Ceiling division: tiles the 320-pixel strip with half-width frames, adding one tile when
		// the width does not divide evenly, and the clip trims the overhang.
		for (byte i = 0; i < (w_bg % img_menuBgW == 0 ? w_bg / img_menuBgW
				: w_bg / img_menuBgW + 1); ++i) {
			Tools.drawClipImg(g, img_menuBg, img_menuBgW, img_menuBg
					.getHeight(), 1, x_bg + img_menuBgW * i, y_bg
					- img_menuBg.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		// Widens the clip past the panel on every side by the gap between canvas and panel size,
		// so the end caps drawn 5 pixels outside the strip are not cut.
		g.setClip(0 - (SceneCanvas.self.width - width) / 2,
				-(SceneCanvas.self.height - SystemPan.height) / 2,
				SceneCanvas.self.width + (SceneCanvas.self.width - width),
				SceneCanvas.self.height
						+ (SceneCanvas.self.height - SystemPan.height));// 全屏

		Tools.drawClipImg(g, img_menuBg, img_menuBgW, img_menuBg.getHeight(),
				0, x_bg - 5, y_bg - img_menuBg.getHeight(), Graphics.TOP
						| Graphics.LEFT);

		if (Config.cutImg > 0) {
			if (img_menuBg_h == null) {
				img_menuBg_h = Image.createImage(img_menuBg, 0, 0, img_menuBg
						.getWidth(), img_menuBg.getHeight(),
						Sprite.TRANS_MIRROR);
			}

			if (img_menuBg_h != null) {// 右
				g.drawImage(img_menuBg_h, x_bg + w_bg + 5, y_bg
						- img_menuBg.getHeight(), Graphics.RIGHT
						| Graphics.TOP);
			}
		} else {
			g.drawRegion(img_menuBg, 0, 0, img_menuBg.getWidth(), img_menuBg
					.getHeight(), Sprite.TRANS_MIRROR, x_bg + w_bg + 5,
					y_bg - img_menuBg.getHeight(), Graphics.RIGHT
							| Graphics.TOP);
		}

		int x_left = 3;

		Tools.drawClipImg(g, img_arrowLeftRight, img_arrowLeftRight.getWidth() / 4, img_arrowLeftRight.getHeight(), 2, x_bg
				- waveLength_shock, y_bg - img_menuBg.getHeight() / 2,
				Graphics.LEFT | Graphics.VCENTER, 0);

		Tools.drawClipImg(g, img_arrowLeftRight, img_arrowLeftRight.getWidth() / 4, img_arrowLeftRight.getHeight(), 3, x_bg
				+ w_bg - x_left + waveLength_shock, y_bg
				- img_menuBg.getHeight() / 2, Graphics.RIGHT
				| Graphics.VCENTER, 0);

		// 绘制菜单图标

		int w_clipMenuIcon = menuImgArr[0].getWidth();

		// The cap to 10 matches the loop bound of 10 icons; menuImgArr and menuNameArr must hold
		// at least firstMenu + drawMenuCount entries.
		drawMenuCount = 8;

		if (drawMenuCount > 10)// 不大于10
		{
			drawMenuCount = 10;
		}

		int space_x = 9;// 间隙

		// Scrolls the visible window only as far as needed to keep selectedMenu among the
		// drawMenuCount shown icons.
		if (selectedMenu < firstMenu) {
			firstMenu = selectedMenu;
		}

		if (selectedMenu > firstMenu + drawMenuCount - 1) {
			firstMenu = (byte) (selectedMenu - drawMenuCount + 1);
		}

		int x_firstIcon = x_bg + img_arrowLeftRight.getWidth() / 2 - 2;

		int shock = 0;

		// movieSpace is forced to its maximum right away, so the slide-in branch never runs and
		// the selected name always bobs with the shock value.
		movieSpace = movieSpaceMax;
		if (movieSpace < movieSpaceMax) {
			movieSpace += 4;
		} else {
			shock = SceneCanvas.self.shock;
		}

		for (byte i = firstMenu; i < 10 && i < firstMenu + drawMenuCount; ++i) // 绘图标,
																				// 检查正要放置菜单是否小于最后菜单并且drawMenuCount个逐一循环
		{
			int x_icon = x_firstIcon
					+ (i - firstMenu) * (w_clipMenuIcon + space_x);
			int y_icon = y_bg - img_menuBg.getHeight() / 2;

			if (selectedMenu == i) {
				g
						.drawImage(menuNameArr[i], x_icon
								+ menuImgArr[i].getWidth() / 2, y_icon
								- menuImgArr[2].getHeight() - 2 + shock + movieSpaceMax
								- movieSpace, Graphics.HCENTER | Graphics.VCENTER);// 绘当前坐标的菜单
			}
			g.drawImage(menuImgArr[i], x_icon, y_icon, Graphics.LEFT
					| Graphics.VCENTER);

			// 赋值坐标
			if (menuTouchArr == null) {
				short[][] arr = new short[8][4];
				menuTouchArr = arr;
			} else {
				menuTouchArr[i - firstMenu] = new short[] {
						(short) x_icon,
						(short) (y_icon - menuImgArr[i].getHeight() / 2),
						(short) menuImgArr[i].getWidth(),
						(short) menuImgArr[i].getHeight() };
			}
		}
	}

	static int width = 320, height = 240;// 画面显示的宽、高

	// 每个菜单图标的触摸区域 [x,y,w,h]
	static short[][] menuTouchArr;

	private int eq_HeartDirH;
	private int eq_HeartDirW;
	int selectedItem;// 装备的界面项

	private Image eq_HeartDir;// 箭头

	private Image shuxingZi;
	private int shuxingZiH;
	private int shuxingZiW;
	Image sk_skillNote, img_SkiRight;
	private Image img_arrowLeftRight;
	private byte selectedMenu;
	static byte index_curSkill;// 技能的下标

	Image img_rise, img_longBar;

	Image littleBg;
	private int itemCount;
	static byte roleIndex;
	Image[] menuImgArr, menuNameArr; // 菜单图标、菜单名称图片

}
