import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the battle command UI. comState selects the view: 0 issues a command, 1 shows the
 * spell/Tiangang tab list, 3 the item list, 2 and 4 pick targets, and 7 picks an enemy while
 * skipping souls.
 */
final public class Battle {
	static byte index_skillOrTgccType = 0;// 普通战斗时法术与天罡类型

	static byte comState = 0;// 指令状态		

	private MySprite curShowBigFaceRole;

	private String msg;

	MySprite curRole;// 当前行动方

	private byte shock = 0;// 命令抖动

	MySprite[] roles;

	MySprite[] enemySprite;

	ScrollPan skillOrItemPans;

	private Image img_skill;// 普通技能文字
	private Image img_tgcc;// 天罡星术文字
	
	private Image img_skName;// 名字
	private Image img_skMp;// 力量消耗
	private Image img_arrowLR;

	// 画战斗信息
	private void drawBattleInfo(Graphics g) {
		StringBuffer bf = new StringBuffer();
		if (comState == 0) {// 开始发指令
			drawRoleInfo(g);//显示HP,MP条
			
			// The command and list states show the acting role's big face; a single ally target
			// replaces it with that ally.
			curShowBigFaceRole = curRole;
			
			drawFinger(g,curRole.bxPosition, curRole.byPosition-curRole.battleHeight-shock);
			drawBtMenu(g);//显示指令菜单
					
			bf.append(curRole.name);
			bf.append("开始发指令");
		} else if (comState == 1||comState==3) {// 法术/天罡列表或道具列表
			drawRoleInfo(g);
			curShowBigFaceRole = curRole;
			int x_panBg = 30;
			int y_panBg = 55;
			int x_right = SystemPan.width-x_panBg-15;
			if (SystemPan.width == 320) {
				y_panBg = 30;
			}
			// This overrides the earlier 30, so only the 320-wide y adjustment still depends on
			// the starting value.
			x_panBg=70;
			// The panel is centered with equal margins on both sides, e.g. a width of 320 gives
			// 320 - 140 = 180.
			int w_panBg = SceneCanvas.self.width - (x_panBg << 1);
			int h_panBg = 200;
			SystemPan.drawSpecialBg(g, x_panBg, y_panBg, w_panBg, h_panBg, 3);
			MyTools.drawOkReturn(g, (byte) 0, (byte) -1, x_panBg, y_panBg + h_panBg, w_panBg);
			
			
			final byte offsetY = 15;
			int y_skillOrTgccType = y_panBg + offsetY;
			if (comState == 1) {
				//画法术/天罡选项				
				final byte space_x = 2;
				y_skillOrTgccType -= 5;
				for (byte tabIndex = 0; tabIndex < 2; tabIndex++) {
					// The two tabs are centered at one quarter and three quarters of the panel
					// width.
					int x_skillOrTgccType = x_panBg + w_panBg/4+ tabIndex*(w_panBg/2);				
					Image img;
					if(tabIndex==0){
						img=img_skill;
					}else{
						img=img_tgcc;
					}
				
					g.drawImage(img, x_skillOrTgccType, y_skillOrTgccType,
							Graphics.HCENTER | Graphics.TOP);

					// 显示当前选择的 法术或天罡
					if (tabIndex == index_skillOrTgccType) {						
						// Frame 0 of the two-frame arrow strip is drawn left of the selected tab
						// and frame 1 right of it; the canvas shock value moves them in opposite
						// directions.
						MyTools.drawClipImg(g, img_arrowLR, img_arrowLR.getWidth() / 2, img_arrowLR.getHeight(), 0,
								x_skillOrTgccType- img.getWidth()/2-3 - space_x+SceneCanvas.self.shock,
								y_skillOrTgccType+img.getHeight()/2, Graphics.RIGHT|Graphics.VCENTER);

						MyTools.drawClipImg(g, img_arrowLR, img_arrowLR.getWidth() / 2, img_arrowLR.getHeight(), 1,
								x_skillOrTgccType+img.getWidth()/2+3+space_x-SceneCanvas.self.shock,
								y_skillOrTgccType+img.getHeight()/2, Graphics.LEFT|Graphics.VCENTER);
					}
				}

				int panBg_x = x_panBg + 7;
				int panBg_y = y_panBg + 38;
				int panBg_w = w_panBg - 14;
				if (SystemPan.width == 320) {
				}
				int panBg_h = 120;

				g.setColor(0x1d272e);
				g.fillRect(panBg_x, panBg_y, panBg_w, panBg_h);

				g.drawImage(img_skName, 107, panBg_y + 1,
						Graphics.LEFT | Graphics.TOP);
				
				g.drawImage(img_skMp, (panBg_w-30) + 77, panBg_y + 1,
						Graphics.LEFT | Graphics.TOP);

				int panTop = y_panBg + 38;
			}

			
		
			int y_pan = y_panBg+img_skName.getHeight() + 43; 
			int x_pan = x_panBg + offsetY;
			

			

			int w_pan = w_panBg - 30;
			if (SystemPan.width == 320) {
			}
			int h_pan = 120;
			int panH=h_pan;
			// The list height leaves room for the header image, e.g. 120 - header height - 5.
			h_pan=panH-img_skName.getHeight()-5;
			if (comState == 3) {
				if (SystemPan.width == 320) {
				}
				// The item list has no tabs or header, so it starts higher and runs taller.
				panH = 143;
				y_pan = y_panBg+10;
				h_pan=panH-img_skName.getHeight();
			}

			skillOrItemPans.setRowH_ColumnW(w_pan, Tools.FONT_ROW_SPACE + 2);
			skillOrItemPans.setPanArea(x_pan, y_pan, w_pan, h_pan);

			skillOrItemPans.paint(g);
			int x_noteArea=x_pan+3;
			int y_noteArea=y_pan+h_pan+5;
			int w_noteArea=w_pan-6;
			// The note area fills whatever space remains between the list bottom and 10 pixels
			// above the panel bottom.
			int h_noteArea=y_panBg+h_panBg-y_noteArea-10;
			
			if (skillOrItemPans.getSize() > 0) {// 存在列表项
				String note = "";
				if (comState == 1) {					
					// A selected Tgcc comes first, then a Skill; if neither is selected, the entry
					// is the plain attack and its total attack value is shown.
					Tgcc curTgcc = skillOrItemPans.getSelectedTgcc();
					if (curTgcc != null) {						
						note = curTgcc.getInfo(null, curRole, false);
					} else {
						Skill curSkill = skillOrItemPans.getSelectedSkill();
						if (curSkill != null) {							
							note = curSkill.getSkInfo(curRole, false);
							
						}else{							
							note = "普通攻击，"+MySprite.PR_NAME[2]
									+ curRole.getBattleTotalAtk(curRole);
						}
					}

				} else if (comState == 3) {
					final short itemNumberIndex=Item.getItemNumberIndex(skillOrItemPans.getSelectedGoods().number);
					if(itemNumberIndex>=0){
						note = Item.itemNote[itemNumberIndex];
					}
				}

				// During teaching, the tutorial text replaces the item or skill note.
				if(SceneCanvas.self.game.eventManager.isTeach){//教学
					note=SceneCanvas.self.game.eventManager.str_teach;
				}
				MyTools.drawScrollText(g, note, x_noteArea, y_noteArea, w_noteArea, h_noteArea, 8, 2, 0xfcc883);
								
				
				
				if(Config.debug){
					g.setColor(0xff);
					g.setClip(x_noteArea, y_noteArea, w_noteArea, h_noteArea);
				}
				
			}
		} else if (comState == 2||comState==4) {// 选择目标

			drawRoleInfo(g);
			for (byte i = 0; curRole.targetIndex != null
					&& i < curRole.targetIndex.length; i++) {// 画手指
				int x_finger, y_finger;

				// Target indices of 10 or more refer to enemySprite at index minus 10; lower
				// values index roles directly. The same encoding applies in comState 7.
				if (curRole.targetIndex[i] >= 10) {// 敌方
					x_finger = enemySprite[curRole.targetIndex[i] - 10].bxPosition;
					y_finger = enemySprite[curRole.targetIndex[i] - 10].byPosition
							- enemySprite[curRole.targetIndex[i] - 10].battleHeight
							- shock - 5;
				} else {
					x_finger = roles[curRole.targetIndex[i]].bxPosition;
					y_finger = roles[curRole.targetIndex[i]].byPosition
							- roles[curRole.targetIndex[i]].battleHeight - shock
							- 5;
				}
				drawFinger(g, x_finger, y_finger);
			}
			// Assumes targetIndex is non-null with at least one entry here; the loop above guards
			// null but this line does not. With several targets only the first entry's side picks
			// the enemy or party label.
			if (curRole.targetIndex.length == 1) {// 单个目标
				if (curRole.targetIndex[0] >= 10) {// 敌方
					bf.append(enemySprite[curRole.targetIndex[0] - 10].name);
					bf.append("[LV:");
					bf.append(enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[9]);
					bf.append("][HP:");
					bf
							.append(enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[0]);
					bf.append("]");
				} else {
					curShowBigFaceRole = roles[curRole.targetIndex[0]];
				}
			} else {
				if (curRole.targetIndex[0] >= 10) {// 敌方
					bf.append("敌方全体");
				} else {
					bf.append("我方全体");
				}
			}
		} else if (comState == 7) {// 选择敌方目标，跳过魂魄状态的敌人
			drawRoleInfo(g);
			for (byte i = 0; enemySprite != null && i < enemySprite.length; i++) {// 画手指
				// Soul-state enemies are skipped by advancing targetIndex[0] in place, so the
				// stored target moves while drawing. One pass is made per enemy, so an enemy at
				// the end of the array would be indexed past its length.
				if (enemySprite[curRole.targetIndex[0] - 10].enemy.isSoul) {
					curRole.targetIndex[0]++;
				} else {
					int x_finger, y_finger;

					if (curRole.targetIndex[0] >= 10) {// 敌方

						x_finger = enemySprite[curRole.targetIndex[0] - 10].bxPosition;
						y_finger = enemySprite[curRole.targetIndex[0] - 10].byPosition
								- enemySprite[curRole.targetIndex[0] - 10].battleHeight
								- shock - 5;
					} else {
						x_finger = roles[curRole.targetIndex[0]].bxPosition;
						y_finger = roles[curRole.targetIndex[0]].byPosition
								- roles[curRole.targetIndex[0]].battleHeight
								- shock - 5;
					}
					drawFinger(g, x_finger, y_finger);
				}
			}
			bf.append(enemySprite[curRole.targetIndex[0] - 10].name);
			bf.append("[LV:");
			bf.append(enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[9]);
			bf.append("][HP:");
			bf.append(enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[0]);
			bf.append("]");
		}

		// msg is rebuilt every frame and stays empty in states that append nothing.
		msg = bf.toString();
	}

}
