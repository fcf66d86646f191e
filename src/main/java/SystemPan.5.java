import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the equipment screens of the character panel. The static viewTag picks the sub-screen: 3
 * is the six-slot overview, 4 and 10 are per-slot bag lists, 26 and 27 are the inlay-hole screens,
 * and 5 is item detail. The static infoText caches the description box between frames.
 */
public final class SystemPan implements CommandListener {

	/**
	 * Built lazily on the first frame that finds it null and reused after that. Its contents
	 * therefore stay the same until something sets it back to null.
	 */
	static ColorfulText infoText;
	static byte viewTag = 0;
	
	/** 人物界面滚动条 */
	ScrollPan[] bagEquipPans = null;
	/** 装备部位图标宽高 */
	private int equipPosW, equipPosH;
	/** 人物界面操作装备 */
	byte equipIndex = 0;
	
	
        //******************************************背包********************
	Item[] item;
	/** 选中宝石索引；属性按钮高度 */
	int selectedItem, shuxingRButtonH;
        
        int shuxingEquipNH, shuxingEquipNW;
    /** 图片 长条 */
	Image img_longBar;
	
	private int firstItem = 0;

	// 镶嵌孔背景
	private Image eq_InHoleBg;
	
	private Image eq_EquipExplain,
                  eq_HeartDir, eq_RoleArrValue, eq_ZeroKey, eq_RoleArrBg, img_eqNote;
	private int eq_HeartDirW, eq_HeartDirH;
	private int eq_RoleArrValueW, eq_RoleArrValueH;
	/*** 屏幕宽高*/
	static int width = 320, height = 240;
	private Image eq_RightIcon;

	/**
	 * 绘制装备
	 * @param g
	 * @param role
         */
	private void drawEquip(Graphics g, MySprite role) {
		// Any exception thrown while drawing is printed and the rest of the frame is skipped. This
		// includes a null bag pan or equip, or an index out of range.
		try{
		drawInterfaceBgImg(g, 1);

		StringBuffer bf = new StringBuffer();
		// 26 + 29 gives a base Y of 55 for the attribute list. The 360-high layout adds a further
		// 15 to this later on.
		int eq_baseY = 26 + 29;
		// This margin is kept free above the bottom edge for the scrolling note. It is 30 px on a
		// 240-high screen and 35 px otherwise.
		int lowNote =35;
		if (height == 240)
			lowNote = 30;
		

		// The strip holds six slot icons side by side. The second pair of assignments overwrites
		// the first, so the frame size used everywhere comes from equipPos2.
		equipPosW = equipPos1.getWidth() / 6;
		equipPosH = equipPos1.getHeight();
		equipPosW = equipPos2.getWidth() / 6;
		equipPosH = equipPos2.getHeight();
		shuxingEquipNW = shuxingEquipN.getWidth();
		// shuxingEquipN is a vertical strip of 7 frames. Callers index it with the slot frame plus
		// 1, which gives frames 1 to 6.
		shuxingEquipNH = shuxingEquipN.getHeight() / 7;

		if (viewTag == 3) {
			drawInterfaceBgImg(g, 0);
			// 六个装备图标及背景
			int img_sysBg1_y = height >> 1;
			int img_sysBg1_x = width >> 1;

			// Holds {x, y} pairs for slots 0 to 5, so slot i reads entries [i*2] and [i*2+1]. The
			// array length must stay 2 * role.equip.length or the loop below overruns it.
			int[] equipBGPos = new int[12];
			{
				equipBGPos[0] = 25;
				equipBGPos[1] = 116;
				equipBGPos[2] = 94;
				equipBGPos[3] = 46;
				equipBGPos[4] = 94;
				equipBGPos[5] = 224;
				equipBGPos[6] = 26;
				equipBGPos[7] = 201;
				equipBGPos[8] = 170;
				equipBGPos[9] = 116;
				equipBGPos[10] = 167;
				equipBGPos[11] = 201;
			}
			if (width == 360) {
				equipBGPos = new int[12];
				{
					equipBGPos[0] = 65;
					equipBGPos[1] = 102;
					equipBGPos[2] = 159;
					equipBGPos[3] = 50;
					equipBGPos[4] = 159;
					equipBGPos[5] = 256;
					equipBGPos[6] = 68;
					equipBGPos[7] = 222;
					// Right-column slots are mirrored from the screen edge. The icon's right edge
					// sits 65 or 68 px in from the right, matching the left column's inset.
					equipBGPos[8] = (width - equipPosW - 65);
					equipBGPos[9] = 105;
					equipBGPos[10] = (width - equipPosW - 68);
					equipBGPos[11] = 222;

				}
			} else if (width == 320) {
				// On a 320-wide screen space_x = 45, which puts the three columns at x = 50, 140
				// and 230.
				int space_x = width / 7;
				equipBGPos = new int[12];
				{
					equipBGPos[0] = 50;
					equipBGPos[1] = 55;
					equipBGPos[2] = space_x * 2 + 50;
					equipBGPos[3] = 55;
					equipBGPos[4] = space_x * 2 + 50;
					equipBGPos[5] = 137;
					equipBGPos[6] = 50;
					equipBGPos[7] = 137;
					equipBGPos[8] = (space_x * 4 + 50);
					equipBGPos[9] = 55;
					equipBGPos[10] = (space_x * 4 + 50);
					equipBGPos[11] = 137;
				}
			}

			// 人物图像
			if (width != 320) {
				g.drawImage(role.img_bigFace, img_sysBg1_x, img_sysBg1_y,
						Graphics.HCENTER | Graphics.VCENTER);
			}

			g.drawImage(img_EquRight, width - 4, 6, Graphics.TOP | Graphics.RIGHT);
			
			draw_Namelv(g, role, 1);
			
			int space = 1;
			int off = 5;
			// Half the size difference between the empty-hole and full-hole images. It centres the
			// full marker on its hole.
			int empDifFull_w = (emptyHole1.getWidth() - fullHole.getWidth()) / 2;
			int empDifFull_h = (emptyHole1.getHeight() - fullHole.getHeight()) / 2;

			for (byte i = 0; role.equip != null && i < role.equip.length; i++) {

				if (width != 320)
					g.drawImage(img_sysSx1, equipBGPos[i * 2], equipBGPos[i * 2
							+ 1], Graphics.TOP | Graphics.LEFT);
				// 装备背景
				g.drawImage(equiInlayA,
						equipBGPos[i * 2] + equipPosW / 2, equipBGPos[i * 2
								+ 1]
								+ equipPosH - 9 - off,
						Graphics.HCENTER | Graphics.TOP);
				byte index = 0;// 防具 武器在这之间区分
				if(i == 1){
					index = 5; 
				}else if(i == 3){
					index = 1;
				}else if(i == 5){
					index = 3;
				}
               //绘制装备
				if (i == 1 || i == 3 || i == 5) {
					// An equip whose eqType[..][0] is 3 gets its own artwork in place of the strip
					// frame. This check exists only for slot 5 (the ring, index 3) and for slots 0
					// and 4.
					if(index == 3&&role.equip[i] != null&&Equip.eqType[Equip.getEqNumberIndex(role.equip[i].number)][0]==3)
					{	//戒指
						g.drawImage(artifactRingImg, equipBGPos[i * 2]+2,
								equipBGPos[i * 2 + 1]-14, Graphics.TOP | Graphics.LEFT);
					}else
					if (role.equip[i] != null) {
						Tools.drawClipImg(g, equipPos2, equipPosW, equipPosH, index,
								equipBGPos[i * 2]+2, equipBGPos[i * 2 + 1]-10,
								Graphics.TOP | Graphics.LEFT);
					} else
						Tools.drawClipImg(g, equipPos1, equipPosW, equipPosH, index,
								equipBGPos[i * 2]+2, equipBGPos[i * 2 + 1]-10,
								Graphics.TOP | Graphics.LEFT);
				} else {
					if((i==0||i==4)&&role.equip[i] != null&&Equip.eqType[Equip.getEqNumberIndex(role.equip[i].number)][0]==3)
					{
						if(i==0)
						//武器
						g.drawImage(role.artifactWeaponImg, equipBGPos[i * 2]+2,
								equipBGPos[i * 2 + 1]-14, Graphics.TOP | Graphics.LEFT);
						else
							//项链 
						g.drawImage(artifactNecklaceImg, equipBGPos[i * 2]+2,
								equipBGPos[i * 2 + 1]-14, Graphics.TOP | Graphics.LEFT);
							
					}else
					 if (role.equip[i] != null) {
						//普通装备
						Tools.drawClipImg(g, equipPos2, equipPosW, equipPosH, i,
								equipBGPos[i * 2]+2, equipBGPos[i * 2 + 1]-10,
								Graphics.TOP | Graphics.LEFT);
					} else
						Tools.drawClipImg(g, equipPos1, equipPosW, equipPosH, i,
								equipBGPos[i * 2]+2, equipBGPos[i * 2 + 1]-10,
								Graphics.TOP | Graphics.LEFT);
				}

				if (role.equip[i] != null) {
					// Equips whose number is 0 or below are drawn as icons only, with no holes and
					// no name.
					if (role.equip[i].number > 0) {
						// 记录孔
						for (byte j = 0; role.equip[i].inAddData != null
								&& j < role.equip[i].inAddData.length; j++) {
							// Holes start 8 px left of the icon centre and step by the hole width
							// plus 1 px.
							g.drawImage(emptyHole1, equipBGPos[i * 2]+equipPosW/2-8
									+ (emptyHole1.getWidth() + space) * j,
									equipBGPos[i * 2 + 1] + equipPosH - 4
											- off, Graphics.TOP
											| Graphics.LEFT);

							if (role.equip[i].inAddData[j] != null)
							g.drawImage(fullHole, equipBGPos[i * 2]+equipPosW/2-8
											+ (emptyHole1.getWidth() + space)
											* j + empDifFull_w,
									equipBGPos[i * 2 + 1] + equipPosH - 4
											+ empDifFull_h - off,
									Graphics.TOP | Graphics.LEFT);
						}

						short numberIndex = Equip
								.getEqNumberIndex(role.equip[i].number);
						int colorEq1 = 0xffffff;
						int colorEq2 = 0x000000;
						// eqType[..][0] decides the name colour: 3 is magenta, 2 is green, and
						// anything else is white. The shadow is always black.
						if(Equip.eqType[numberIndex][0]==3)
						{
							colorEq1 = 0xff00ff;
							colorEq2 = 0x000000;
						}else if(Equip.eqType[numberIndex][0]==2){
							colorEq1 = 0x33cc00;
							colorEq2 = 0x000000;
						}
						
						int name_w = 86;
						// Names 86 px wide or more are cut down to an 86 px box, except on a
						// 360-wide screen. Only the selected slot scrolls; the others are clipped.
						if (Tools.myFont.stringWidth(Equip.eqNameArr[numberIndex]) >= name_w && width != 360) {
							if (i == equipIndex)
								MyTools.drawScrollText(
										g,Equip.eqNameArr[numberIndex] ,
										equipBGPos[i * 2]+equipPosW/2-43,
										equipBGPos[i * 2 + 1] +equipPosH+ equiInlayA.getHeight() - 9 - off,name_w, Tools.FONT_ROW_SPACE, 8,1,1,0,colorEq1, colorEq2);
							else {
								g.setClip(equipBGPos[i * 2]+equipPosW/2-43,
										equipBGPos[i * 2 + 1] +equipPosH+ equiInlayA.getHeight() - 9 - off,name_w,
										Tools.FONT_ROW_SPACE);
								Tools.drawFontWithShadow(
										g,
										Equip.eqNameArr[numberIndex],
										equipBGPos[i * 2]+equipPosW/2-43,
										equipBGPos[i * 2 + 1] +equipPosH+ equiInlayA.getHeight() - 9 - off,
										colorEq1, colorEq2,
										Graphics.TOP | Graphics.LEFT);
								// The full-screen clip must be restored here, or every later draw
								// in the frame stays clipped to the name box.
								g.setClip(0, 0, width, height);
							}
						} else {
							Tools.drawFontWithShadow(
									g,
									Equip.eqNameArr[numberIndex],
									equipBGPos[i * 2]+equipPosW/2,
									equipBGPos[i * 2 + 1] +equipPosH+ equiInlayA.getHeight() - 9 - off,
									colorEq1, colorEq2,
									Graphics.TOP | Graphics.HCENTER);
						}
					}
				}

				// 绘制操作装备选中框
				if (i == equipIndex)
					drawEqSelectedFrame(g, equipBGPos[i * 2] - 12, equipBGPos[i
							* 2 + 1] - 12, 75, 75, 1);

			}

			// Tagged markup for ColorfulText: <fg-shadow>text</>, and <img1>path-w-h-frame</> for
			// an inline image frame.
			bf.append("<0xffffff-0x000000>上下左右方向键选择装备部位，</><img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</><0xffffff-0x000000>键或点击其标识切换人物</>");
			bf.append("<0xffffff-0x000000>，</><0xffffff-0x000000>O键操作装备。</>");
		} else if (viewTag == 4
				|| viewTag == 10) {
			//屏幕宽度 - 背景图片宽度 / 2
			int eq_baseX = (width / 3 - eq_RoleArrBg.getWidth()) / 2+2;
			
			eq_RoleArrValueW = eq_RoleArrValue.getWidth();
			eq_RoleArrValueH = eq_RoleArrValue.getHeight() / 7;


			byte eq_RoleArrBgSpace = 9;

			int space = 5;
			if (height == 360) {
				space = 15;
				eq_baseY += space;
			}
			// 绘制当前装备部位图标
			for (int i = 0; i < 5; i++) {
	            if (i == equipIndex) {
	            	byte j = 0;//防具
	   				if(i == 1){
	   					j = 5; 
	   				}else if(i == 3){
	   					j = 1;
	   				}else if(i == 5){
	   					j = 3;
	   				}
	   				if (i != 1 && i != 3 && i != 5) {
	   					Tools.drawClipImg(g, equipPos2, equipPosW, equipPosH, i,width - 11, 1, Graphics.RIGHT | Graphics.TOP);
						Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,shuxingEquipNH, i+1, width-4, 15, Graphics.RIGHT | Graphics.TOP);
	   				}else{
	   					Tools.drawClipImg(g, equipPos2, equipPosW, equipPosH, j,width - 11, 1, Graphics.RIGHT | Graphics.TOP);
						Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,shuxingEquipNH, j+1, width-4, 15, Graphics.RIGHT | Graphics.TOP);
	   				}
					
				}
			}			
			if (viewTag == 4) {
				draw_Namelv(g, role, 0);
				int note_y = (eq_RoleArrBg.getHeight()
						+ eq_RoleArrBgSpace)
						* 7 + eq_baseY + eq_RoleArrBgSpace;
				// On 240-high screens the note is pinned at y = 155 and the explain image is left
				// out.
				if (height == 240)
					note_y = 155;
				else {
					g.drawImage(eq_EquipExplain, eq_baseX, note_y,
							Graphics.TOP | Graphics.LEFT);
					note_y += eq_EquipExplain.getHeight();
				}

				g.drawImage(littleBg, 1, shuxingRButtonH + space,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(eq_ZeroKey, 18, shuxingRButtonH + space,
						Graphics.TOP | Graphics.LEFT);
				if (Config.touchScreen) {
					// Touch hit box for the 0 key sort icon, given as {x, y, w, h}. It is rebuilt
					// on every frame so it follows shuxingRButtonH.
					MyTools.touchAreaOf0 = new int[] {18,
							shuxingRButtonH + space, eq_ZeroKey.getWidth(),
							eq_ZeroKey.getHeight() };
				}
				// 绘制注释信息 当没有装备 忽略其它信息

				{
					int panX = 15, panY = note_y;
					int panH = height - panY - lowNote;
					if (infoText == null) {
						infoText = new ColorfulText();
						infoText.setPosotion(panX, panY);
						infoText.setSize(width - 30, panH);
						
						// When the list's selection is null the code falls back to the worn equip.
						// It calls getEqInfo without checking that the fallback exists, so when
						// neither is present the frame is aborted through the catch.
						Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();
						
						if (bagEquipPans[equipIndex].getSize() > 0) {
							if (curBagEquip == null) {
								if (role.equip[equipIndex] != null) {
									curBagEquip = role.equip[equipIndex];
								}
							}
							curBagEquip.getEqInfo(infoText, 0);
						}
					// Shrinks the view to the text height so short text does not leave a scroll
					// range.
					if (infoText.getTextH() < infoText.heightOfView) 
						infoText.heightOfView = infoText.getTextH();
					}


					// The scroll-mode argument switches to 1 when fewer than two text rows fit.
					if (panH >= Tools.FONT_ROW_SPACE * 2)
						infoText.drawScrollText(g, 0, 2);
					else
						infoText.drawScrollText(g, 1, 2);
				}
				int i = eq_RoleArrBg.getWidth() + eq_baseX-2;

				{
					int eq_panX = width / 3, eq_panY = eq_baseY -13;
					int eq_panW = 153;
					// Seven rows of bar height plus a 9 px gap, without the trailing gap. It is
					// fixed at 93 on 240-high screens.
					int eq_panH = (img_longBar.getHeight()+9)*7-9;
					
					if(width>=320)
						eq_panW = 200;
					if(height==240)
						eq_panH = 93;
					drawBagPan(g,bagEquipPans[equipIndex], eq_panX, eq_panY, eq_panW,
							eq_panH);
				}
				eq_HeartDirW = eq_HeartDir.getWidth() / 4;
				eq_HeartDirH = eq_HeartDir.getHeight();

			}
			if (viewTag == 10) {
				draw_Namelv(g, role, 1);
				int chooseEq_y = eq_baseY - 20;
				int space_x = 1;
				int length =180;
				if(width>=320)
					length =180;
				else 
					length =134;
				// Centres a bar of this length in the right two thirds of the screen: x = w/3 +
				// (2w/3 - length)/2. For example, 320 wide with length 180 gives 106 + 16 = 122.
				int chooseEq_x = width/3+(width*2/3-length>>1);
				drawLongBar(g, chooseEq_x,
						chooseEq_y + Tools.FONT_ROW_SPACE, length);

				{
					if (role.equip[equipIndex] != null)
						if (role.equip[equipIndex].number > 0) {
							int holeCount = 0;
							if (role.equip[equipIndex].inAddData != null) {
								holeCount = role.equip[equipIndex].inAddData.length;
								// Holes are packed against the right end of the bar. The name gets
								// what is left over: length minus the hole widths minus 25.
								int name_w = length
										- (emptyHole.getWidth() + space_x)
										* holeCount - 25;
								// 孔覆盖图
								int hole_x = chooseEq_x + name_w;
								for (byte i = 0; i < role.equip[equipIndex].inAddData.length; i++) {
									// 孔
									g.drawImage(
											emptyHole,
											(emptyHole.getWidth() + space_x) * i
													+ hole_x+14,
											chooseEq_y + Tools.FONT_ROW_SPACE-1,
											Graphics.TOP | Graphics.LEFT);

									// 已充能
									if (role.equip[equipIndex].inAddData[i] != null) {
										g.drawImage(
												fullHole,
												(emptyHole.getWidth() + space_x)
														* i
														+ hole_x
														+ (emptyHole.getWidth() - fullHole
																.getWidth()) / 2+14,
												chooseEq_y
														+ (emptyHole.getHeight() - fullHole
																.getHeight()) / 2
														+ Tools.FONT_ROW_SPACE-1,
												Graphics.TOP
														| Graphics.LEFT);
									}
								}
							}
							// 绘制装备头像
							if (role.equip[equipIndex] != null) {
								short numberIndex = Equip
										.getEqNumberIndex(role.equip[equipIndex].number);
								g.drawImage(eq_RightIcon, chooseEq_x-5,
										chooseEq_y + Tools.FONT_ROW_SPACE-4,
										Graphics.TOP | Graphics.LEFT);
								int name_x = chooseEq_x+15, name_y = chooseEq_y
										+ 14;
								int name_w = length
										- (emptyHole.getWidth() + space_x)
										* holeCount - 30;

								int colorEq1 = 0xffffff;
								int colorEq2 = 0x000000;
								if(Equip.eqType[numberIndex][0]==3)
								{
									colorEq1 = 0xff00ff;
									colorEq2 = 0x000000;
								}else if(Equip.eqType[numberIndex][0]==2){
									colorEq1 = 0x33cc00;
									colorEq2 = 0x000000;
								}
								MyTools.drawScrollText(g, Equip.eqNameArr[numberIndex], name_x, name_y, name_w, Tools.FONT_ROW_SPACE, 8,1,1,0,colorEq1, colorEq2);
							}
						}
				}
				bf.append("<img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</><0xffffff-0x000000>图标标识切换人物</>");
				bf.append("<0xffffff-0x000000>，</><img>/sys/syswenzi29.png</><0xffffff-0x000000>O键穿上装备</>");
			} else {
				bf.append("<0xffffff-0x000000>上下方向键选择装备</>");
				bf.append("<0xffffff-0x000000>，O键操作装备，触摸0键排序标识将装备按各属性排序。</>");
			}
			// 角色属性
			drawAbilityChange(g, role, eq_baseX, eq_baseY);
		} else if(viewTag == 26
				|| viewTag == 27 ){
			//绘制选择装备位置
			draw_Namelv(g, role, 0);
			
			for(int i=0;i<6;i++){
				byte j = (byte) i;//防具
   				if(i == 1){
   					j = 5; 
   				}else if(i == 3){
   					j = 1;
   				}else if(i == 5){
   					j = 3;
   				}
				if(i==equipIndex){
				    Tools.drawClipImg(g, equipPos2, equipPosW, equipPosH, j,width - 11, 1, Graphics.RIGHT | Graphics.TOP);
				    Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,shuxingEquipNH, j+1, width-4, 15, Graphics.RIGHT | Graphics.TOP);
				}
			}
				
                   if (eqInAdd_Equip != null) {
                	   
					int in_baseY = 44;
					int in_RowSpace = 4;
					int in_HoleSpace = 0;
					in_HoleNumW = in_HoleNum.getWidth();
					in_HoleNumH = in_HoleNum.getHeight() / 3;
					int empDifFull_w = (emptyHole.getWidth() - fullHole
							.getWidth()) / 2;
					int empDifFull_h = (emptyHole.getHeight() - fullHole
							.getHeight()) / 2;
					// 绘制孔
					int bar_w = 180;
					if(width>=320)
						bar_w = 210;
					// Centres the bar. At width 320 this is (320 - 210)/2 = 55.
					int in_baseX = (width - bar_w)>>1;
					drawLongBar(g, in_baseX,
							in_baseY + Tools.FONT_ROW_SPACE-20, bar_w);

					// 显示背景
					int eq_InHoleBgW = eq_InHoleBg.getWidth() / 3;
					int eq_InHoleBgH = eq_InHoleBg.getHeight();
					// 图片 X
					int eq_InHole_x = (width - bar_w)>>1;
					// 循环个数
					int holeCount = bar_w / eq_InHoleBgW;

					for (int i = 0; eqInAdd_Equip.inAddData != null
							&& i < eqInAdd_Equip.inAddData.length; i++) {
						// 孔图像
						g.drawImage(emptyHole, in_baseX+16 + (emptyHole.getWidth() + in_HoleSpace)* i, in_baseY
								+ Tools.FONT_ROW_SPACE-20, Graphics.TOP | Graphics.LEFT);
						{
							// One background row per hole, spaced by the row height plus 4 px. The
							// clip limits the tiles to this row.
							g.setClip(
									eq_InHole_x,
									img_longBar.getHeight()+in_baseY
											+ (eq_InHoleBg.getHeight() + in_RowSpace)
											* i+in_RowSpace, bar_w, eq_InHoleBgH);
							// 中部填充 满足介于宽度之间个任意宽度
							for (byte j = 0; j < holeCount; j++) {
								Tools.drawClipImg(
										g,eq_InHoleBg,
										eq_InHoleBgW,
										eq_InHoleBgH,
										1,
										eq_InHole_x + (j + 1) * eq_InHoleBgW,
										img_longBar.getHeight()+in_baseY
												+ (eq_InHoleBg.getHeight() + in_RowSpace)
												* i+in_RowSpace,
										Graphics.LEFT | Graphics.TOP);
							}
							g.setClip(0, 0, width, height);
						}

						// 绘制两端
						Tools.drawClipImg(g, eq_InHoleBg, eq_InHoleBgW,
								eq_InHoleBgH, 0, eq_InHole_x, img_longBar.getHeight()+
										in_baseY
												+ (eq_InHoleBg.getHeight() + in_RowSpace)
												* i+in_RowSpace,
								Graphics.LEFT | Graphics.TOP);
						Tools.drawClipImg(g, eq_InHoleBg, eq_InHoleBgW,
								eq_InHoleBgH, 2, eq_InHole_x + bar_w,img_longBar.getHeight()+
										in_baseY
												+ (eq_InHoleBg.getHeight() + in_RowSpace)
												* i+in_RowSpace,
								Graphics.TOP | Graphics.RIGHT);
						// 绘制数字
						Tools.drawClipImg(g, in_HoleNum, in_HoleNumW,
								in_HoleNumH, i, eq_InHole_x + 48,img_longBar.getHeight()+
										in_baseY
												+ (eq_InHoleBg.getHeight() + in_RowSpace)
												* i + in_RowSpace+12,
								Graphics.LEFT | Graphics.TOP);
					}
					// Unlike the loop above, this one does not check inAddData for null.
					for (int i = 0; i < eqInAdd_Equip.inAddData.length; i++) {
						if (eqInAdd_Equip.inAddData[i] != null)
							g.drawImage(fullHole, in_baseX+16 +
									(emptyHole.getWidth() + in_HoleSpace) * i
									+ empDifFull_w, in_baseY + empDifFull_h
									+ Tools.FONT_ROW_SPACE-20, Graphics.TOP
									| Graphics.LEFT);
					}

					short numberIndex = Equip
							.getEqNumberIndex(eqInAdd_Equip.number);

					// A name is drawn only when the number maps to a real entry, that is an index
					// of 0 or more.
					if (numberIndex >= 0
							&& eqInAdd_Equip.inAddData != null) {
						int name_y = in_baseY -  7;
						int name_w;
						if(width==240)
							name_w = 115;
						else
						    name_w = 140;
						int colorEq1 = 0xffffff;
						int colorEq2 = 0x000000;
						if(Equip.eqType[numberIndex][0]==3)
						{
							colorEq1 = 0xff00ff;
							colorEq2 = 0x000000;
						}else if(Equip.eqType[numberIndex][0]==2){
							colorEq1 = 0x33cc00;
							colorEq2 = 0x000000;
						}
						MyTools.drawScrollText(g, Equip.eqNameArr[numberIndex], in_baseX+16+
										emptyHole.getWidth() * 3 + empDifFull_w,
								name_y, name_w, Tools.FONT_ROW_SPACE, 8,1,1,0,colorEq1, colorEq2);
					}					
					
					// 镶嵌孔选择界面
					if(viewTag==26){
						int eq_notex = 5;
						int eq_notey = img_longBar.getHeight()+
						in_baseY
						+ (eq_InHoleBg.getHeight() + in_RowSpace)
						* 3 + in_RowSpace+15;
						//绘制注释底框
						g.drawImage(img_eqNote, eq_notex, eq_notey, 36);
						// 绘制选中孔框
						for(int i=0;i<eqInAdd_Equip.inAddData.length;i++){
							if(i==in_equipIndex){
								 drawEqSelectedFrame(g, (width-bar_w)/2-5, img_longBar.getHeight()+in_baseY
										+ (eq_InHoleBg.getHeight() + in_RowSpace)*i+in_RowSpace+7, bar_w+10, 30,2);
							}
						}
						
						int note_x = 15, note_w = width - 30;
						int note_y = eq_notey, note_h = height - note_y - 35;
						if (infoText == null) {
							
							infoText = new ColorfulText();
							infoText.setPosotion(note_x, note_y);
							infoText.setSize(note_w, note_h);
							Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();
							
							// Reads curBagEquip.inAddData before the null fallback below. A null
							// selection therefore aborts the frame through the catch.
							if (bagEquipPans[equipIndex].getSize() > 0 && curBagEquip.inAddData.length>0) {
								if (curBagEquip == null) {
									if (role.equip[equipIndex] != null) {
										curBagEquip = role.equip[equipIndex];
									}
								}
								curBagEquip.getEqInfo(infoText, 0);
							}
						
						}
						if (note_h >= Tools.FONT_ROW_SPACE * 2)
							infoText.drawScrollText(g, 0, 2);
						else
							infoText.drawScrollText(g, 1, 2);
						
						bf.append("<0xffffff-0x000000>上下方向键选择镶嵌孔，O键卸下镶嵌宝石或进入镶嵌界面</>");
					}
					
					//绘制属性注释
				if(eqInAdd_Equip.inAddUsedItemArr != null) {
                    int in_RowSpace1 = 4;
					int in_baseY1 = 44;
					int inIcon_Y = img_longBar.getHeight()+in_baseY1+in_RowSpace1;
					int name_y = img_longBar.getHeight()+
					in_baseY
					+ eq_InHoleBg.getHeight();
					for(int i=0;i<eqInAdd_Equip.inAddData.length;i++){
						if (eqInAdd_Equip.inAddData[i] != null) {
							short itemIndex = Item
									.getItemNumberIndex(eqInAdd_Equip.inAddUsedItemArr[i]);
							String itemNote = Item.itemLib[itemIndex];
							short iconNum = Item.itemIcon[itemIndex][0];
							Image icon = Equip.getIconImg(iconNum);
							int clipw = Equip.getIconClipWH(iconNum)[0];
							int cliph = Equip.getIconClipWH(iconNum)[1];
							// The item icon table stores frames numbered from 1, so 1 is
							// subtracted to get the clip index.
							byte clipIndex = (byte) (Item.itemIcon[itemIndex][1] - 1);
							//绘制图标
							Tools.drawClipImg(g, icon, clipw, cliph, clipIndex,(width-eq_InHoleBg.getWidth())/2-(width==240?7:22), (eq_InHoleBg.getHeight() + in_RowSpace)*i+inIcon_Y + 5, Graphics.LEFT | Graphics.TOP);
						
							Tools.drawFontWithShadow(g, itemNote, width/2-10, (eq_InHoleBg.getHeight() + in_RowSpace)*i+name_y+in_RowSpace, 0x57029F, 0xffffff, Graphics.LEFT | Graphics.BOTTOM);
						}
						
					}
				}
					
					
                   if(viewTag == 27){

                   	int in_baseW = 210;
                   	int maxNum = 4;
                   	if(width>=320){
                   		in_baseW = 250;
                   		maxNum = 5;
                   	}
   					int in_baseH = 46;
   					int in_base_X = (width-in_baseW)>>1;
					int in_length = 23;
   					int in_Space = 15;
   					// The gem tray sits below three hole rows. On 240-high screens it moves up to
   					// below two rows, minus 13 px.
   					int in_base_Y = img_longBar.getHeight()+in_baseY+(eq_InHoleBg.getHeight() + in_RowSpace)*3+in_RowSpace;
   					if(height==240)
					in_base_Y = img_longBar.getHeight()
                               +in_baseY
                               +(eq_InHoleBg.getHeight() + in_RowSpace)*2-13;
   					drawSpecialBg(g,in_base_X,in_base_Y,in_baseW, in_baseH,3);
   					
                      	// The side arrows are pushed out by SceneCanvas.self.shock, in opposite
                      	// directions, to make them pulse.
                      	Tools.drawClipImg(g, eq_HeartDir, eq_HeartDirW,eq_HeartDirH, 2, in_base_X+in_Space-SceneCanvas.self.shock,
                      			in_base_Y+(in_baseH-eq_HeartDirH)/2, Graphics.TOP | Graphics.LEFT); 

					for(byte i=0;i<maxNum;i++){
						g.setColor(0x0f0a20);
						g.fillRect(eq_HeartDirW+in_base_X+(i+1)*in_Space+in_length*i+5, in_base_Y+11, in_length, in_length);
						
						g.setColor(0x75746f);
						g.drawRect(eq_HeartDirW+in_base_X+(i+1)*in_Space+in_length*i+5, in_base_Y+11, in_length, in_length);
					}
					

					//绘制背景右边
					Tools.drawClipImg(g, eq_HeartDir, eq_HeartDirW,eq_HeartDirH, 3, in_base_X+in_baseW-in_Space+SceneCanvas.self.shock,
							in_base_Y+(in_baseH-eq_HeartDirH)/2, Graphics.TOP | Graphics.RIGHT);
					  
						// Windowing keeps selectedItem visible. firstItem moves only as far as
						// needed, so with 5 shown and the selection moving to 7 from 0, firstItem
						// becomes 3. An empty item array still reaches item[selectedItem] below.
						itemShow = maxNum;
						itemCount = item.length;

						if (itemCount < itemShow)
							itemShow = itemCount;

						if (selectedItem < firstItem)
							firstItem = selectedItem;

						if (selectedItem > firstItem + itemShow - 1)
							firstItem = selectedItem - itemShow + 1;
					
						int x_firstName = in_base_X + eq_HeartDirW + in_Space+5;
						// 绘制宝石列表
						for (int i = firstItem; i < itemCount
								&& i < firstItem + itemShow; i++) {
							// 宝石图标
							short index = Item.getItemNumberIndex(item[i].number) ;
							short iconNum = Item.itemIcon[index][0];
							Image icon = Equip.getIconImg(iconNum);
							int clipw = Equip.getIconClipWH(iconNum)[0];
							int cliph = Equip.getIconClipWH(iconNum)[1];
							byte clipIndex = (byte) (Item.itemIcon[index][1] - 1);
							int itemAmount = item[i].amount;
							// Gem cells are 38 px apart (23 px box plus 15 px gap).
							int x_Name = x_firstName + (i - firstItem) * 38;
							//绘制标识
							if (i == selectedItem && av_noteBg != null) {
								av_noteBg.setPosition(x_Name+11,in_base_Y+23-1);
								av_noteBg.paint(g);
								// The selection animation moves forward only on even thread steps,
								// which runs it at half the frame rate.
								if(SceneCanvas.self.threadStep % 2 == 0)
								av_noteBg.nextFrame(true);
							}
								Tools.drawClipImg(g, icon, clipw,
										cliph, clipIndex,
										x_Name + (in_length - clipw) / 2, in_base_Y+11
										+ (in_length - cliph) / 2, Graphics.LEFT
										| Graphics.TOP);
							// 绘制数量
							Tools.drawNumberImage(g, itemAmount, x_Name + in_length,
									in_base_Y+34-1, MyTools.num1, MyTools.num1W, MyTools.num1H,
									Graphics.RIGHT | Graphics.BOTTOM);



						}
					
						// Assumes selectedItem is within item. There is no window bound check
						// here.
						short itemIndex = Item.getItemNumberIndex(item[selectedItem].number);
						String itemName = Item.itemLib[itemIndex];
						Tools.drawFontWithShadow(g,itemName+" :", 20, in_base_Y+in_baseH+in_Space-10,0xffffff, 0, Graphics.LEFT|Graphics.TOP);
                      
                       //绘制底部注释
						int y_note = in_base_Y+in_baseH+in_Space+Tools.FONT_ROW_SPACE-9;
						int h_note = height - y_note - lowNote;
						if (infoText == null) {
							 
							int x_note = 20,w_note = width-40;
							infoText = new ColorfulText();
							infoText.setPosotion(x_note, y_note);
							infoText.setSize(w_note, h_note);
							if(itemIndex>=0){
							infoText.addText("<0xffffff-0x000000>" + Item.itemNote[itemIndex]+"</>", null, 0);
							}
						}
						
						
						if (h_note >= Tools.FONT_ROW_SPACE * 2)
							infoText.drawScrollText(g, 0, 2);
						else
							infoText.drawScrollText(g, 1, 2);
						
						
						
						bf.append("<0xffffff-0x000000>左右方向键选择宝石，O键进行镶嵌</>");
					}
				}
		} else if (viewTag == 5) {
			draw_Namelv(g, role, 0);
			for(int i=0;i<6;i++){
				byte j = (byte) i;//防具
   				if(i == 1){
   					j = 5; 
   				}else if(i == 3){
   					j = 1;
   				}else if(i == 5){
   					j = 3;
   				}
				if(i==equipIndex){
				    Tools.drawClipImg(g, equipPos2, equipPosW, equipPosH, j,width - 11, 1, Graphics.RIGHT | Graphics.TOP);
				    Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,shuxingEquipNH, j+1, width-4, 15, Graphics.RIGHT | Graphics.TOP);
				}
			}
			
			int y_equipNote = 50,im_w = emptyHole.getWidth()
					,im_h = emptyHole.getHeight()
					;
			// 绘制孔
			int h_equipNote = height - (lowNote+75);
			int in_HoleSpace = 0;
			int empDifFull_w = (im_w - fullHole
					.getWidth()) / 2;
			int empDifFull_h = (im_h - fullHole
					.getHeight()) / 2;
			int length = 160;
			if(width>=320)
				length = 210;
			int space = 15;
			int x_equipNote = ((width - length)>>1)+space;
			// The note width is symmetric around centre: the screen width minus twice the inset.
			int noteW = width-x_equipNote*2;
			int name_w;
			if(width>=320)
				name_w = 130;
			else 
				name_w = 90;
			drawLongBar(g, x_equipNote-space, 51,length);

			Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();
			if (curBagEquip == null) {
				if (role.equip[equipIndex] != null) {
					curBagEquip = role.equip[equipIndex];
				}
			}
			// curBagEquip is used without a null check. With no selection and an empty slot, the
			// frame aborts through the catch.
			short numberIndex = Equip
					.getEqNumberIndex(curBagEquip.number);

			//绘制装备名字
			if (numberIndex >= 0) {
				int name_x = x_equipNote-space+11, name_y = y_equipNote + im_h/2;
				int colorEq1 = 0xffffff;
				int colorEq2 = 0x000000;
				if(Equip.eqType[numberIndex][0]==3)
				{
					colorEq1 = 0xff00ff;
					colorEq2 = 0x000000;
				}else if(Equip.eqType[numberIndex][0]==2){
					colorEq1 = 0x33cc00;
					colorEq2 = 0x000000;
				}
				MyTools.drawScrollText(g, Equip.eqNameArr[numberIndex], name_x, name_y + 8-Tools.FONT_ROW_SPACE, name_w, Tools.FONT_ROW_SPACE, 8,1,1,0,colorEq1, colorEq2);
			}
			if (curBagEquip.inAddData != null) {
				// Holes are right-aligned to 9 px inside the bar end.
				int hole_x = x_equipNote-space
						+ length
						- (emptyHole.getWidth() + in_HoleSpace)
						* curBagEquip.inAddData.length - 9;
				for (byte i = 0; i < curBagEquip.inAddData.length; i++) {
					g.drawImage(
							emptyHole,
							(emptyHole.getWidth() + in_HoleSpace) * i
									+ hole_x, y_equipNote,
							Graphics.TOP | Graphics.LEFT);
					if (curBagEquip.inAddData[i] != null)
						g.drawImage(
								fullHole,
								(emptyHole.getWidth() + in_HoleSpace)
										* i + hole_x
										+ empDifFull_w, y_equipNote
										+ empDifFull_h, Graphics.TOP
										| Graphics.LEFT);
				}
			}
			
			if (infoText == null) {	

				infoText = new ColorfulText();
				infoText.setPosotion(x_equipNote-space,75);
				infoText.setSize(length, h_equipNote);
				if (bagEquipPans[equipIndex].getSize() > 0) {
					curBagEquip.getEqInfo(infoText, 0);
				}
				if (infoText.getTextH() < infoText.heightOfView) 
					infoText.heightOfView = infoText.getTextH();
			}
			
			// Mode 0 is always used here, whatever the box height.
			infoText.drawScrollText(g, 0, 0);
			bf.append("<0xffffff-0x000000>触摸X键返回操作装备</>");
			
		}

		String note = bf.toString();
		// During the tutorial, the teach string replaces the screen's own help note.
		if (SceneCanvas.self.game.eventManager.isTeach) {
			note = SceneCanvas.self.game.eventManager.str_teach;
		}
		drawScrollNote(g, note, 0, 0, 0, 0, false);

		// 绘制选项列表
		if (operateItemArr != null) {

			// The dialog size grows with the option count: one font row per option plus 60 px. It
			// is centred on the screen.
			int rectW = MyTools.FONT_W * 2 + 70;
			int rectH = Tools.FONT_ROW_SPACE
					* operateItemArr.length + 60;
			int rectX = (width - rectW) >> 1;
			int rectY = (height - rectH) >> 1;
			drawOperateList(g, rectX, rectY, rectW, rectH, 2);
		}

			if (viewTag == 26){
                            // On screen 26 the OK/return hint changes with the selected hole:
                            // variant 2 when the hole is filled, variant 0 when it is empty.
                            if (eqInAdd_Equip.inAddData != null&&eqInAdd_Equip.inAddData[in_equipIndex]!=null) 
					MyTools.drawOkReturn(g,(byte)2);
				else
					MyTools.drawOkReturn(g,(byte)0);}
                        else
			if (viewTag == 27)
				MyTools.drawOkReturn(g,(byte)3);
		    else
		    if(viewTag == 5)
		    	MyTools.drawOkReturn(g,(byte)1);
			else
			MyTools.drawOkReturn(g,(byte)0);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
    // 操作选项列表
	static String[] operateItemArr = null;
        // 镶嵌孔选择索引
        byte in_equipIndex = 0;
        /** 装备镶嵌装备 */
        Equip eqInAdd_Equip;
        /** 装备识别图标 */
	Image equipPos1, equipPos2;
	private Image equiInlayA;
	private int itemCount, itemShow;
	private Animate av_noteBg;
	private Image img_EquRight,shuxingEquipN;
	private Image img_sysSx1;
	private Image in_HoleNum;
	private Image emptyHole, emptyHole1, fullHole
	,artifactNecklaceImg,artifactRingImg;
	Image littleBg;
	private int in_HoleNumW, in_HoleNumH;

}
