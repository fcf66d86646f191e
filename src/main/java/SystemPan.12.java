import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class SystemPan implements CommandListener {
	
 	static byte index_tgccSkill = 0,
 	// 主界面绘制标签
 	viewTag = 0;
 	static int width = 320, height = 240;
 	// 连技
 	static byte index_tgcc = 0;

	static ColorfulText infoText;
	
	private void drawTGCC(Graphics g, MySprite role) {

		drawInterfaceBgImg(g, 1);
		if(viewTag == 20){
			draw_Namelv(g, role, 1);

			if (!SceneCanvas.self.showMeg)
				MyTools.drawOkReturn(g, (byte) 0);
		}else {
			
			draw_Namelv(g, role, 0);
		}

		// 提示
		g.drawImage(img_TgRight, width - 4, 6, Graphics.RIGHT | Graphics.TOP);

		int base_y = 15+42, base_x;
		// 绘制信息详情
		int length = 200;
		int space=0,name_y=15;
		// The 360-wide screen gets extra spacing and a longer bar. The 320 case replaces these
		// with fixed coordinates further down.
		if(width==360){
			space=6;
			name_y=13;
			length=260;
			base_y+=10;
		}
		// The shift binds looser than the minus, so this centres the bar: (360 - 260) >> 1 = 50.
		base_x = width - length >> 1;
		// Every width except 320 uses the long-bar layout. At 320 the name, the counter and the
		// stats are placed at hard-coded positions.
		if (width != 320) {
			drawLongBar(g, base_x, base_y, length);
			// 连招名
			String name_tgcc = role.tgcc[index_tgcc].name;
			Tools.drawFontWithShadow(g, name_tgcc, base_x+18, base_y - 1+name_y, 0xFFFF00, 0xFF0000, Graphics.LEFT | Graphics.BOTTOM);
			Tools.drawNumberImage(g, index_tgcc + 1, base_x + 27, base_y
					+ 16, MyTools.num1, MyTools.num1W, MyTools.num1H,
					Graphics.RIGHT | Graphics.TOP);
			Tools.drawClipImg(g, MyTools.num1, MyTools.num1W, MyTools.num1H,
					10, base_x + 29, base_y + 16, Graphics.LEFT | Graphics.TOP);
			Tools.drawNumberImage(g, role.tgcc.length, base_x
					+ MyTools.num1W + 31, base_y + 16, MyTools.num1,
					MyTools.num1W, MyTools.num1H, Graphics.LEFT | Graphics.TOP);
			// 0键
			if (!isShowPopUpBox && !SceneCanvas.self.showMeg
					&& role.tgcc[index_tgcc].isSetSkillOk()) {
				g.drawImage(img_TgZero, img_longBar.getWidth() + base_x - 1,
						base_y -4+name_y,  Graphics.RIGHT | Graphics.BOTTOM);
				// The tap area for the 0 key matches the drawn image, which is anchored by its
				// right and bottom edges.
				if (Config.touchScreen) {
					MyTools.touchAreaOf0 = new int[] {
							img_longBar.getWidth() + base_x - 1
									- img_TgZero.getWidth(),
							base_y -4+name_y - img_TgZero.getHeight(),
							img_TgZero.getWidth(), img_TgZero.getHeight() };
				}
			}

		} else {
			base_x = 20;
			base_y = 55;
			space = 13;
			String name_tgcc = role.tgcc[index_tgcc].name;
			// 连招名
			Tools.drawFontWithShadow(g, name_tgcc, base_x, base_y + 8, 0xFFFF00, 0xFF0000, Graphics.LEFT | Graphics.BOTTOM);

			// 连技序号
			int num_x = 248;
			// The counter reads "current/total". The slash is clip 10 of the num1 strip, and the
			// two numbers sit on either side of it.
			Tools.drawNumberImage(g, index_tgcc + 1, 245, img_consumeMp
					.getHeight()
					+ base_y
					+ img_hurt.getHeight()
					/ 2
					+ 39
					+ img_TgZero.getHeight() + 5, MyTools.num1, MyTools.num1W,
					MyTools.num1H, Graphics.RIGHT | Graphics.BOTTOM);
			Tools.drawClipImg(g, MyTools.num1, MyTools.num1W, MyTools.num1H, 10,
					num_x, img_consumeMp.getHeight() + base_y
							+ img_hurt.getHeight() / 2 + 39
							+ img_TgZero.getHeight() + 5, Graphics.LEFT | Graphics.BOTTOM);
			Tools.drawNumberImage(g, role.tgcc.length, MyTools.num1W + num_x
					+ 3, img_consumeMp.getHeight() + base_y
					+ img_hurt.getHeight() / 2 + 39 + img_TgZero.getHeight()
					+ 5, MyTools.num1, MyTools.num1W, MyTools.num1H,
					Graphics.LEFT | Graphics.BOTTOM);

			if (!isShowPopUpBox && !SceneCanvas.self.showMeg
					&& role.tgcc[index_tgcc].isSetSkillOk()) {
				// 连招属性值
				g.drawImage(littleBg,18, 72, Graphics.LEFT	| Graphics.TOP);
				g.drawImage(img_consumeMp, 18,68,Graphics.LEFT| Graphics.TOP);
				int mp_need = role.tgcc[index_tgcc].getMpOfUse(role);
				Tools.drawNumberImage(g, mp_need, base_x + 5 + img_consumeMp.getWidth(), img_consumeMp.getHeight()+base_y - img_consumeMp.getHeight()/2+space, MyTools.num7, MyTools.num7W, MyTools.num7H, 6);
				g.drawImage(littleBg,base_x, img_consumeMp.getHeight()+base_y+26,Graphics.LEFT | Graphics.TOP);
				g.drawImage(img_hurt, base_x, img_consumeMp.getHeight()+base_y + 26,Graphics.LEFT | Graphics.TOP);
				Tools
						.drawNumberImage(g, role.tgcc[index_tgcc]
								.getTotalAttack(role), base_x + 11
								+ img_hurt.getWidth(), img_consumeMp.getHeight()+base_y + img_hurt.getHeight() / 2 
								+ 2+ 26, MyTools.num7,
								MyTools.num7W, MyTools.num7H, 6);
				// 0键
				g.drawImage(img_TgZero, width/2, img_consumeMp.getHeight()+base_y + img_hurt.getHeight() / 2
						+ 39+5, 	Graphics.TOP | Graphics.HCENTER);
				// Here the tap area is set even without a touch screen, and it is computed from
				// the centred image.
				MyTools.touchAreaOf0 = new int[] {
						width/2-img_TgZero.getWidth()/2,
						img_consumeMp.getHeight()+base_y + img_hurt.getHeight() / 2
								+ 39+5,
								img_TgZero.getWidth(), img_TgZero.getHeight() };

			}
		}


		// 绘制效果
		int skillAV_x = width >> 1;
		int skillAV_h = 85;
		int skillAV_y =  base_y+42+MyTools.num1H+space+10;
		// The effect area spans the width between the two arrows. At width 360, base_x is 50, so
		// the width is 360 - 2*77 = 206.
		int skillAV_w = width - ((base_x + 27) << 1);
		// 效果画面
		if (width == 320) {
			skillAV_x = 240;
			skillAV_y = 90;
			skillAV_h = 80;
			// 绘制移动箭头
			if (role.tgcc.length > 1) {
				// The arrows shift by the shake offset in opposite directions, so they appear to
				// pulse outward. They are only drawn when there is more than one combo to page
				// through.
				Tools.drawClipImg(g, eq_HeartDir, eq_HeartDir.getWidth() / 4,
						eq_HeartDir.getHeight(), 2, 170
								- SceneCanvas.self.shock, skillAV_y,
						Graphics.LEFT | Graphics.TOP);
				Tools.drawClipImg(g, eq_HeartDir, eq_HeartDir.getWidth() / 4,
						eq_HeartDir.getHeight(), 3, width - 10
								+ SceneCanvas.self.shock, skillAV_y,
						Graphics.RIGHT | Graphics.TOP);
			}
			// At width 320, the effect area stays at y 90 whatever is computed above.
			skillAV_y = 90;
		} else {
			if (role.tgcc.length > 1) {
				Tools.drawClipImg(g, eq_HeartDir, eq_HeartDir.getWidth() / 4,
						eq_HeartDir.getHeight(), 2, base_x + 27
								- SceneCanvas.self.shock, skillAV_y,
						Graphics.RIGHT | Graphics.VCENTER);
				Tools.drawClipImg(g, eq_HeartDir, eq_HeartDir.getWidth() / 4,
						eq_HeartDir.getHeight(), 3, width - base_x - 27
								+ SceneCanvas.self.shock, skillAV_y,
						Graphics.LEFT | Graphics.VCENTER);

			}
		}

		// When no skill is set, a notice is drawn in place of the effect preview.
		if (!role.tgcc[index_tgcc].isSetSkillOk()) {
			Tools.drawFontWithShadow(g, "尚未设置", skillAV_x, skillAV_y,
					0xFFFFFF, 0, Graphics.HCENTER|Graphics.TOP);

		} else {
			// Effect drawing is clipped to its box and then reset to the full screen, so later
			// drawing is not cut off.
			g.setClip(base_x + 27, skillAV_y - skillAV_h / 2, skillAV_w,
					skillAV_h);
			drawSkillAv(g, role, skillAV_x, skillAV_h/2+skillAV_y-10,base_x+35);
			g.setClip(0, 0, width, height);
		}
		
		// At widths other than 320, the cost and damage are drawn below the effect area. At 320
		// they are drawn in the block above.
		if ( width != 320 && !isShowPopUpBox && !SceneCanvas.self.showMeg
				&& role.tgcc[index_tgcc].isSetSkillOk()) {
			// 连招属性值
			g.drawImage(littleBg,width/2-119, skillAV_h/2+skillAV_y+2+space,Graphics.LEFT | Graphics.TOP); 
			g.drawImage(img_consumeMp, width/2-116, skillAV_h/2+skillAV_y+2+space,Graphics.LEFT | Graphics.TOP);
			int mp_need = role.tgcc[index_tgcc]
					.getMpOfUse(role);
			Tools.drawNumberImage(g, mp_need,width/2-113+
					 img_consumeMp.getWidth(), skillAV_h/2+skillAV_y+2+img_consumeMp.getHeight()
					- img_consumeMp.getHeight() / 2 + space, MyTools.num7,
					MyTools.num7W, MyTools.num7H, 6);
			g.drawImage(littleBg,width/2, skillAV_h/2+skillAV_y+2+space,Graphics.LEFT | Graphics.TOP); 
			g.drawImage(img_hurt, width/2+4, skillAV_h/2+skillAV_y+2+space,Graphics.LEFT | Graphics.TOP);
			Tools.drawNumberImage(g, role.tgcc[index_tgcc].getTotalAttack(role), width/2 + img_hurt.getWidth()+11,
					skillAV_h/2+skillAV_y + img_hurt.getHeight() / 2+ 2 + space, MyTools.num7,
					MyTools.num7W, MyTools.num7H, 6);		
		}

		// 绘制变化框
		frame_y = skillAV_h / 2+skillAV_y +littleBg.getHeight()+4+space*2;
		frame_w = 210;
		frame_h = 96;
		int y_space = 2;
		if (height == 360) {
			frame_w = 280;
			frame_h = 106;
			y_space = 4;
		}else if (height == 240) {
				frame_y=137;
				frame_w=243;
				frame_h=72;
			}

		// 选择框,效果框
		frame_x = width - frame_w >> 1;
		drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h, 2);
		// 绘制连技的招式组
		byte count_totalTgccSkill = (role.tgcc[index_tgcc].skillCount), count_showTgccSkill = 2, index_firstTgccSkill = 0;
		// Only two moves are shown at once, and fewer when the combo has fewer moves.
		if (count_showTgccSkill > count_totalTgccSkill) {
			count_showTgccSkill = count_totalTgccSkill;
		}
		// 第一个索引
		if (index_tgccSkill < index_firstTgccSkill) {
			index_firstTgccSkill = index_tgccSkill;
		}
		if (index_tgccSkill > index_firstTgccSkill + count_showTgccSkill - 1)
			index_firstTgccSkill = (byte) (index_tgccSkill
					- count_showTgccSkill + 1);

		// 定一些系数
		// 招式名
		int x_space = 5, y_skillName = frame_y + space+21, w_skillName = 120,  y_item,
		// 选中框
			x_selectFrame = frame_x + 10, w_selectFrame = frame_w - 27;
		int w = img_shi.getWidth() + x_space + 14 + w_skillName;
		// The icon and the name are centred together as one block of width w inside the frame,
		// because the shift applies to (frame_w - w).
		int x_numSkill = frame_x + (frame_w - w >> 1), x_skillName = img_shi
				.getWidth()
				+ x_numSkill + x_space + 14;

		for (byte i = index_firstTgccSkill; i < count_totalTgccSkill
				&& i < index_firstTgccSkill + count_showTgccSkill; i++) {

			// Each row steps by y_space + 30. At height 240 the step is 25 and the rows are lifted
			// 22 pixels to fit the shorter frame.
			y_item = y_skillName + (i - index_firstTgccSkill)
					* (y_space + 30);
			if (height == 240) {
				y_item = y_skillName + (i - index_firstTgccSkill)
						* (y_space + 25)-22;
			}
			Tools.drawClipImg(g, img_shi, img_shi.getWidth(), img_shi
					.getHeight() / 4, i, x_numSkill, y_item + 5, Graphics.LEFT
					| Graphics.TOP);
			
			g.setColor(0);
			g.fillRoundRect(x_skillName-10, y_item, w_skillName, Tools.FONT_ROW_SPACE, 1, 1);
			
			g.setColor(0xFFFF18);
			String name_skill = "按确定设置招式";
			// An entry above 0 is a set skill number. Anything else shows the prompt to set it.
			if(role.tgcc[index_tgcc].skillNumArr!=null&&role.tgcc[index_tgcc].skillNumArr[i]>0){
				name_skill =Skill.getName(role.tgcc[index_tgcc].skillNumArr[i]);
			}

			// 名字过长时滚动显示
			if (Tools.myFont.stringWidth(name_skill) > w_skillName) {
				// Long names scroll inside a clip the size of the name slot. The clip is restored
				// to full screen afterwards.
				g.setClip(x_skillName-10, y_item, w_skillName, Tools.FONT_ROW_SPACE);
				MyTools
						.drawScrollText(g, name_skill, x_skillName-10,
								y_item , w_skillName, Tools.FONT_ROW_SPACE,
								8, i + 1, 0xFFFF18);
				g.setClip(0, 0, width, height);
			} else
				g.drawString(name_skill, x_skillName-10,
						y_item , Graphics.LEFT | Graphics.TOP);
		

			// 选中框
			if (index_tgccSkill == i && !isShowPopUpBox&& !SceneCanvas.self.showMeg){
				
				drawSelectedFrame(g, x_selectFrame, y_item-4, w_selectFrame, Tools.FONT_ROW_SPACE+4, true, false);

			}
		}

		// 招式总数大于显示个数时,显示滚动条
		if (count_totalTgccSkill > count_showTgccSkill) {
			int x_scrollBar = frame_x + frame_w - 20;
			MyTools
					.drawScrollBar(g, x_scrollBar, frame_y + 10, frame_h - 20,
							ScrollPan.scrollBarBackColor,
							ScrollPan.scrollBarFaceColor,
							count_showTgccSkill * 100 / count_totalTgccSkill,
							index_tgccSkill * 100 / (count_totalTgccSkill - 1),
							Graphics.VCENTER | Graphics.HCENTER);
		}

		// The skill-pick panel and its description are drawn only in view 21, on top of the combo
		// screen.
		if(viewTag==21){
		// 绘制连技说明
		int pan_x = 24, pan_y = 60, pan_w = width - (pan_x << 1), pan_h = height - 120;
		drawSpecialBg(g, pan_x, pan_y, pan_w, pan_h, 3);
		// 绘制ok return 退出
		MyTools.drawOkReturn(g, (byte) 0, (byte) 1, pan_x - 1, pan_y + pan_h
				-2, pan_w);
		// The row height and area are set before each paint, so the panel follows the current
		// screen size.
		pan_tgccSetSkill.setRowH_ColumnW(pan_w - 40, (Tools.FONT_ROW_SPACE+2));
		pan_tgccSetSkill.setPanArea(pan_x + 20, pan_y + 7, pan_w - 40+2, pan_h * 2 / 3 );
		pan_tgccSetSkill.paint(g);
		
		// The info text is laid out once and then reused on later frames for as long as infoText
		// stays non-null.
		if(infoText==null){
			infoText = new ColorfulText();
			infoText.setPosotion(pan_x + 27, pan_h*2/3+pan_y+5);
			infoText.setSize(pan_w - 40-14, pan_h / 3 -10);
			if (viewTag == 20) {
				role.tgcc[index_tgcc].getInfo(infoText, role, false);
			} else if (viewTag == 21) {
				Skill.getSkInfo(infoText, role, pan_tgccSetSkill
						.getSelectedItemId());
			}

			// 高<实际高度
			if (infoText.getTextH() < infoText.heightOfView) {
				infoText.heightOfView = infoText.getTextH();
			}
		}
		if(infoText!=null){
			infoText.drawScrollText(g, 0);
		}
		}
		

			StringBuffer bf = new StringBuffer();
			// The tags embed icons and a colour pair in the hint string. During a tutorial the
			// string is replaced by the tutorial text.
			bf.append("<img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</>"
					+ "<0xffffff-0x000000>图标标识切换人物，左右方向键翻页查看其它连技，上下方向键选择招式，触摸0键更改技能名称标识图标更改连技名称</>");
		     String note=bf.toString();
		    if (SceneCanvas.self.game.eventManager.isTeach) {
				note = SceneCanvas.self.game.eventManager.str_teach;
			}

		// 绘制按键提示
		 drawScrollNote(g, note, 0, 0, 0, 0, false);
		 
	}
	Command enter;
	Form textForm;
	TextField text;
	public void initTgccSetSkillPan(){
		if (pan_tgccSetSkill == null) {
			pan_tgccSetSkill = new ScrollPan();
			pan_tgccSetSkill.type = 1;
		} else {
			pan_tgccSetSkill.clearItem();
		}
		// Only learned skills (level above 0) whose type entry 0 equals 1 are offered. A null
		// skill array leaves the panel empty.
		for (short i = 0; roles[roleIndex].skill != null&&i < roles[roleIndex].skill.length; i++) {
			// 绘制技能名 下框的技能
			if (roles[roleIndex].skill[i].level > 0
					&& Skill
							.getSkillType(roles[roleIndex].skill[i].number)[0] == 1) {
				pan_tgccSetSkill.addItem(Skill
						.getName(roles[roleIndex].skill[i].number),
						null, 0, 0, 0, roles[roleIndex].skill[i].number,
						roles[roleIndex].skill[i].level, 0x373737);
			}
		}
		// The first item is selected only when the list has entries, so an empty panel keeps its
		// selection as it was.
		if(pan_tgccSetSkill.getSize()>0){
			pan_tgccSetSkill.selectedIndex=0;
		}

	}
	
	
	/**
	 * The fields are cleared first, so a new form, text field and command are built on every call.
	 */
	public void goToSetNameForm() {
		textForm=null;
		text=null;
		if (textForm == null) {
			textForm = new Form("输入连技名称");
			// The field accepts at most 5 characters, which the length check in commandAction also
			// expects.
			text = new TextField("可输入5位:", "", 5, TextField.ANY);
			textForm.append(text);
			enter = new Command("确定", Command.OK, 1);
			textForm.addCommand(enter);
			textForm.addCommand(new Command("返回", Command.BACK, 1));
			textForm.setCommandListener(this);
		}
		Main.disp.setCurrent(textForm);
	}
	
	public void commandAction(Command c, Displayable d) {

		final String cmd = c.getLabel();
		// Commands are told apart by their labels, so these strings must match the ones given to
		// the commands in goToSetNameForm.
		if (cmd.equals("确定")) {
			if (text.getString() == null||text.getString().equals("")) {
				showAlert("请输入名字");
				return;
			}
			if (text.size() <= 5) {
				
				String name = text.getString();
				boolean isOk = true;
				// A name must differ from every combo name of every role, including the combo
				// being renamed. Entering its current name again is therefore refused.
				for (byte i = 0; i < roles.length; i++) {
					for (byte j = 0;roles[i].tgcc!=null&& j < roles[i].tgcc.length; j++) {
						if (name.equals(roles[i].tgcc[j].name)) {
							isOk = false;
						}
					}
				}
				if (isOk) {
					// 保存名字
					roles[roleIndex].tgcc[index_tgcc].name = text
							.getString();
					// The canvas is shown again only after a successful save. A duplicate name
					// leaves the form waiting behind the alert.
					Main.disp.setCurrent(SceneCanvas.self);
					
				}else{
					noteAlert = new Alert("提示", null, null, AlertType.INFO);
					noteAlert.setString("名字也存在");
					noteAlert.setTimeout(1500);
					Main.disp.setCurrent(noteAlert);
				}

			} else {
				// 设置名字太长
				showAlert("名字设置太长");
			}

		} else if (cmd.equals("返回")) {
			Main.disp.setCurrent(SceneCanvas.self);
			
		}
	}
	Alert alert,noteAlert;
	/**
	 * Each call replaces the previous alert. It closes by itself after 2 seconds.
	 */
	private void showAlert(String content) {
		alert = new Alert("提示", content, null, AlertType.CONFIRMATION);
		alert.setTimeout(2000);
		Display.getDisplay(Main.self).setCurrent(alert);
	}
	
	Image img_shi, img_consumeMp, img_hurt, littleBg, img_longBar,
			img_TgZero, img_TgRight;
	int frame_x, frame_y, frame_w, frame_h;
	static MySprite[] roles;

	static byte roleIndex;

	boolean isShowPopUpBox;
	ScrollPan pan_tgccSetSkill;
	private Image eq_HeartDir;
	
	/**
	 * The two-argument form passes null for the last parameter.
	 */
	public static void drawSpecialBg(Graphics g, int x, int y, int w, int h,
			int type_bgImg) {
		drawSpecialBg(g, x, y, w, h, type_bgImg, null);
	}

}
