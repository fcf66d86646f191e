/*
 * Runs the screen for upgrading equipment whose first eqType value is 3, taken from each team
 * role's equip array and from GameData.realEquipInBag. init fills the list through initUpHorlPan
 * and loads images once. paint and keyPressed each hand off to the game's buy-money panel while it
 * is active, and otherwise drive this screen. A byte viewTag moves from choosing an item (1), to a
 * prepare view showing cost and stat gains (2), to an animated progress view (3). When the
 * progress reaches 100 inside paint, the money is deducted, the stats are raised, the level goes
 * up and the view returns to 1; an empty list closes the screen at once.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//升级神器
public final class UpEquip {
    /**
     * Details text for the selected item in the choose view. Null means paint must rebuild it, so
     * the key handlers that change the selection or the view set it to null.
     */
    private ColorfulText infoText;
    /**
     * Upgradeable items filled by initUpHorlPan; its selected entry drives every part of
     * drawUpdateEquip and the cost checked in logicOfUpEquip.
     */
    public ScrollPan equipPansOfUp;
    private ScrollPan stuffPansOfUp;
    /**
     * Current view: 1 choose, 2 prepare, 3 upgrading. logicOfUpEquip compares against the literal
     * 2 and assigns 1 and 3, which equal the named constants below.
     */
    private byte viewTag;
    private final byte view_chooseOfUpHorlEquip = 1;
    private final byte view_prepareUpgradeHorl = 2;
    private final byte view_UpgradeHorl = 3;
    private final byte view_chooseOFuphorl = 1;
    private final byte view_choose_upehorl = 4;
    byte id_haveHoleRole;
    boolean isSelectedUpdateEquip = true;
    Equip updateEquip;

    int speed ;
    int frame_x ;
    int frame_y ;
    int frame_w ;
    int frame_h ;
    /**
     * Upgrade progress in percent, raised by speed on each paint in view 3; it starts at 0 and is
     * reset to 0 when the upgrade completes.
     */
    int number ;
    /**
     * Width in pixels of the red progress fill, which is number scaled to a 59-pixel maximum.
     */
    int rect_w ;
    short tradeCount = 1;
    Image frame_1,frame_2;
    private Animate av_noteBg;
    private boolean isFirstEnter;
    private long startTime;

    public UpEquip() {
    }


    /**
     * Must run before the first paint, because drawUpdateEquip uses equipPansOfUp and the images
     * loaded here directly.
     */
    public void init() {
        // When the pool is set to clear, it is emptied both before loading and again at the end of
        // init.
        if (Config.isClearPool) {
            Pool.clearAll();
        }
        Equip.readEquipData();
		initUpHorlPan();   //初始化要升级的神武列表

        // The scroll bar images live in shared MyTools statics and are reloaded only if either one
        // is missing.
        if (MyTools.img_scrollBar1 == null || MyTools.img_scrollBar2 == null) {
            MyTools.img_scrollBar1 = Pool.getImageFromPool("/sys/ui21.png", 0);
            MyTools.img_scrollBar2 = Pool.getImageFromPool("/sys/ui22.png", 0);
        }
        // img_rTitle serves as the marker for the whole image set, the note animation and the
        // first-entry fields; a fresh UpEquip has it null, so this block runs once per instance.
        if(img_rTitle==null){
            img_title= Pool.getImageFromPool("/sys/240ui18.png", 0);
            img_rTitle= Pool.getImageFromPool("/sys/ui46.png", 0);
            silver= Pool.getImageFromPool("/sys/ui37.png", 0);
            silver1= Pool.getImageFromPool("/sys/menubn09.png", 0);
            img_dir = Pool.getImageFromPool("/sys/ui14.png", 0);
            img_littleBg= Pool.getImageFromPool("/sys/menubnbg.png", 0);
            img_littleBar= Pool.getImageFromPool("/sys/ui06.png", 0);
            img_bar = Pool.getImageFromPool("/sys/ui35.png", 0);
            img_longBar= Pool.getImageFromPool("/sys/ui34.png", 0);
            img_level = Pool.getImageFromPool("/sys/ui25.png", 0);
            img_fullHole= Pool.getImageFromPool("/sys/ui05c.png", 0);
            img_emHole= Pool.getImageFromPool("/sys/ui05b.png", 0);
            img_shuxing= Pool.getImageFromPool("/sys/ui03.png", 0);
            img_needGold= Pool.getImageFromPool("/sys/ui33.png", 0);

            MyTools.loadNumberImg(1);
            MyTools.loadNumberImg(2);
            MyTools.loadNumberImg(4);
            MyTools.loadNumberImg(6);
            MyTools.loadNumberImg(9);
            
            av_noteBg= new Animate();
			av_noteBg.readFile("/sys/shenji.av", "/sys/pics/", (byte) 0);
			av_noteBg.visible = true;
			isFirstEnter=true;
			startTime=0;
        }
        MyTools.loadNumberImg(9);
        MyTools.loadNumberImg(5);
        // Each init starts on the choose view.
        viewTag = view_chooseOfUpHorlEquip;
        if (Config.isClearPool) {
            Pool.clearAll();
        }
    }

    public void paint(Graphics g) {
        // While the buy-money flow is active, its panel takes over painting, so this screen is not
        // drawn and the upgrade progress does not advance.
        if (SceneCanvas.self.game.isbuyMoney) {
            if (SceneCanvas.self.game.buymoney != null) {
                SceneCanvas.self.game.buymoney.paint(g);
            }
        } else {
            // The shock wave length is 3 only on thread steps that are multiples of hz1_shock and
            // 0 otherwise; e.g. with hz1_shock 4 it pulses on steps 0, 4 and 8.
            SystemPan.waveLength_shock = 0;
            if ((SceneCanvas.self.threadStep % SystemPan.hz1_shock) == 0) {
                SystemPan.waveLength_shock = 3;
            }
            drawUpdateEquip(g);
        }
    }

    public void keyPressed(int keyCode) {
        // Any exception from key handling is printed and swallowed, so viewTag keeps whatever
        // value it had when the throw happened.
        try {
            if (SceneCanvas.self.game.isbuyMoney) {
                if (SceneCanvas.self.game.buymoney != null) {
                    SceneCanvas.self.game.buymoney.keyPressed(keyCode);
                }
            } else {
                logicOfUpEquip(keyCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private Image img_rTitle,img_title,silver,silver1,img_littleBg,img_littleBar,img_bar,img_dir ,img_longBar,img_level
            ,img_fullHole,img_emHole,img_shuxing,img_needGold;
    /**
     * Draws everything from the selected list entry: the money, the item's animation and level,
     * and then one of two layouts. View 1 shows the list, the details and the operate menu. Views
     * 2 and 3 show the hole bar, name, cost and stat gains, and view 3 adds the progress box,
     * which also applies the upgrade.
     */
    private void drawUpdateEquip(Graphics g) {

        SystemPan.drawInterfaceBgImg(g,1);
        int shuxing_w,shuxing_h;
        int index_holp;
        // Default layout values; widths 360 and 320 move the left column, and 320 also raises the
        // item block and shrinks the bottom margin kept under the details text.
        int x=11,y=5,needgold_y=89;
        int lowNote=35;
        if(SystemPan.width==360) {
            x=25;
        }else if(SystemPan.width==320) {
            x=25;
            needgold_y=73;
            lowNote=30;
        }
        Tools.drawClipImg(g, img_rTitle,img_rTitle.getWidth()/2,img_rTitle.getHeight(),  0, SystemPan.width-4,1, 24);
        g.drawImage(img_title, (SystemPan.width-82)>>1, y, 17);
        // 银两==================================================================
        g.drawImage(img_littleBg, x, 45, 20);
        // Anchor 36 is BOTTOM|LEFT, so the bottom of the silver icon and of the money digits sits
        // at the vertical middle of the strip drawn at y 45.
        g.drawImage(silver, x+2, silver1.getHeight()/2+y+40, 36);
        g.drawImage(silver1, x+silver.getWidth(), 45, 20);
        Tools.drawNumberImage(g, GameData.money, x+silver.getWidth()+silver1.getWidth()+4, silver1.getHeight()/2+y+40, MyTools.num1, MyTools.num1W, MyTools.num1H, 6);

        // Index into Equip's parallel tables (icon, name, cost, gains) for the selected item.
        index_holp=Equip.getEqNumberIndex(equipPansOfUp.getSelectedItemEquip().number);

        // The prepare and upgrade views centre the 60-pixel item box horizontally; e.g. width 240
        // gives x=90. Height 240 uses a fixed x=46 instead.
        if(viewTag==view_prepareUpgradeHorl||viewTag==view_UpgradeHorl) {
            if(SystemPan.height==240) x=46;
            else x=(SystemPan.width-60)>>1;
            if(SystemPan.height==240) needgold_y=70;
            else needgold_y=76;
        }
        g.setColor(0xffffff);
        // The item animation is created on the first paint that shows this item and is only drawn
        // from the next paint on. It is stored on the Equip, so switching back to the item reuses
        // it.
        if(equipPansOfUp.getSelectedItemEquip().teXieAni==null) {
            equipPansOfUp.getSelectedItemEquip().teXieAni=new Animate();
            equipPansOfUp.getSelectedItemEquip().teXieAni.readFile("/role/" + Equip.eqIconArr[index_holp], "pics", (byte) 0);
        }else {
            int by=0;
            if(SystemPan.height==240) by=+10;
            equipPansOfUp.getSelectedItemEquip().teXieAni.setPosition(x+30, needgold_y+40+by);
            // Drawing is clipped to a 60x45 box around the animation, then the clip is reset to
            // the whole canvas so later drawing is not cut off.
            g.setClip(x, needgold_y-20+by, 60, 45);
            equipPansOfUp.getSelectedItemEquip().teXieAni.paint(g);
            g.setClip(0, 0, SceneCanvas.self.width,SceneCanvas.self.height);
            // Animations advance only on even thread steps.
            if (SceneCanvas.self.threadStep % 2 == 0) {
                equipPansOfUp.getSelectedItemEquip().teXieAni.nextFrame(true);
            }
        }
        // Frame 0 of the seven-frame level image is drawn at needgold_y+60, with the level digits
        // beside it.
        Tools.drawClipImg(g, img_level,img_level.getWidth(),img_level.getHeight()/7,0,x+30-2, needgold_y+60,33);
        Tools.drawNumberImage(g, equipPansOfUp.getSelectedItemEquip().level, x+30+img_level.getWidth()/2+3, needgold_y+60, MyTools.num9, MyTools.num9W, MyTools.num9H, 36);


        int img_bar_y=needgold_y-20+60+20;
        g.drawImage(img_littleBar,x+30 , img_bar_y+img_littleBar.getHeight()-5 , 33);

        int name_x,i;
        String name;
        // Choose view.
        if (viewTag == view_chooseOfUpHorlEquip) {
            // The OK and return hints are hidden while a message box is showing.
            if (!SceneCanvas.self.showMeg) {
                MyTools.drawOkReturn(g, (byte) 0);
            }

            name = Equip.eqNameArr[index_holp];
            MyTools.drawScrollText(g, name, x,needgold_y+60+ 10, img_littleBar.getWidth()-10, Tools.FONT_ROW_SPACE, 8, 1, 1,0,0xffffff,0);

            // The list sits right of the item column. Widths 360 and 320 widen and shift it, and
            // 320 also moves it up 15 pixels.
            int eq_panX = img_littleBar.getWidth() + 5;
            int eq_panY = (silver1.getHeight()/2+y+40)+img_dir.getHeight();
            int eq_panW = 150;
            int eq_panH = 112;
            if(SceneCanvas.self.width==360) {
                eq_panW =210;
                eq_panX+=30;
                eq_panH=142;
            }else if (SystemPan.width == 320) {
                eq_panX+=25;
                eq_panY = (silver1.getHeight()/2+y+25)+img_dir.getHeight();
                eq_panW=190;
                eq_panH=100;
            }
            equipPansOfUp.isdrawEquipType = true;
            if (equipPansOfUp != null) {
                equipPansOfUp.setRowH_ColumnW(eq_panW, Tools.FONT_ROW_SPACE);
                equipPansOfUp.setPanArea(eq_panX, eq_panY, eq_panW, eq_panH);
                equipPansOfUp.paint(g);
            }

            // The details box is centred, 176 pixels wide or 250 on widths from 320. It fills the
            // space from below the list down to lowNote pixels above the bottom.
            int note_w = 176;
            if(SystemPan.width>=320) note_w=250;
            int note_x = (SystemPan.width - note_w) >> 1;
            int note_y = eq_panY + eq_panH+img_dir.getHeight()+5;
            int note_h = SystemPan.height - note_y-lowNote;
            // The box is laid out and filled only when infoText is null. If the text is shorter
            // than the box, the visible height shrinks to the text height.
            if (infoText == null) {
                infoText = new ColorfulText();
                infoText.setPosotion(note_x, note_y);
                infoText.setSize(note_w, note_h);
                Equip curBagEquip = equipPansOfUp.getSelectedItemEquip();
                curBagEquip.getEqInfo(infoText, 0);
                if (infoText.getTextH() < infoText.heightOfView) {
                    infoText.heightOfView = infoText.getTextH();
                }
            }
            infoText.drawScrollText(g, 0, 2);

            // A non-null operate list means the popup menu is open. It is centred and sized from
            // the font width, with one row per item plus 60; e.g. one item with 20-pixel rows
            // gives a height of 80.
            if (SystemPan.operateItemArr != null) {
                int rectW = MyTools.FONT_W * 2 + 70;
                int rectH = SystemPan.operateItemArr.length * Tools.FONT_ROW_SPACE + 60;
                int rectX = (SystemPan.width - rectW) >> 1;
                int rectY = (SystemPan.height - rectH) >> 1;
                SystemPan.drawOperateList(g, rectX, rectY, rectW, rectH, 2);
            }
            StringBuffer bf = new StringBuffer();
            bf.append("<0xffffff-0x000000>上下方向键选择神器装备，O键操作神器装备升级。</>");
            String note = bf.toString();
            // While a tutorial is active, its text replaces the key hint.
            if (SceneCanvas.self.game.eventManager.isTeach)
                note = SceneCanvas.self.game.eventManager.str_teach;
            SystemPan.drawScrollNote(g, note, 0, 0, 0, 0, false);

        } else if (viewTag == view_prepareUpgradeHorl||viewTag == view_UpgradeHorl) {
            int consumeHorl;   //升级神器需要的银两
            // The prepare and upgrade views share this layout; the upgrade view adds the progress
            // box on top.
            int shuxingPos[];
            int emDifFu_x,emDifFu_y;
            int length,hole_space,x_shuxing,y_shuxing,shuxing_x,shuSpace_h,upGrade_x,name_w,
                    shuSpace_w,num,needGold_y,image_bar_length;
            int space=25,space2;
            // needGold_y is the top of the long bar. Outside height 240 it is needgold_y+80, e.g.
            // 156 when needgold_y is 76.
            if(SystemPan.height==240) needGold_y=77;
            else needGold_y=needgold_y+60+space-5;
            hole_space=2;
            // Offsets that centre a filled hole inside an empty one.
            emDifFu_x=(img_emHole.getWidth()-img_fullHole.getWidth())/2;
            emDifFu_y=(img_emHole.getHeight()-img_fullHole.getHeight())/2;
            Equip curEquip = equipPansOfUp.getSelectedItemEquip();
            index_holp=Equip.getEqNumberIndex(curEquip.number);

            // The bar length grows with screen width (170, 180 at 320, 190 at 360) and the bar is
            // centred, except on height 240 where it starts at 136.
            length = 170;
            if(SystemPan.width==320)length=180;
            else if(SystemPan.width==360)length=190;
            if(SystemPan.height==240) upGrade_x=136;
            else upGrade_x= (SystemPan.width-length)>>1;

            // img_longBar is cut into three frames, each a third of its width: left cap 0,
            // repeating middle 1 and right cap 2. The middle tile is drawn bar_Count+1 times
            // starting one tile in, and the clip trims any overrun to the bar length. The caps are
            // drawn after the clip is reset.
            image_bar_length=img_longBar.getWidth()/3;
            int bar_Count=length/image_bar_length;
            int bar_length=img_longBar.getHeight();
            g.setClip(upGrade_x, needGold_y+2, length, bar_length);
            for (i = 0; i <= bar_Count; i++) {
                Tools.drawClipImg(g, img_longBar,image_bar_length,bar_length,  1, upGrade_x+(i+1)*image_bar_length, needGold_y+2, 20);
            }
            g.setClip(0, 0, SceneCanvas.self.width,SceneCanvas.self.height);
            Tools.drawClipImg(g, img_longBar,image_bar_length,bar_length,  0, upGrade_x, needGold_y+2, 20);
            Tools.drawClipImg(g, img_longBar,image_bar_length,bar_length,  2, upGrade_x+length, needGold_y+2, 24);

            // One empty hole is drawn per entry of inAddData. A filled hole is drawn over it once
            // for each element the entry holds, so a non-empty entry shows as filled and a null or
            // empty entry stays empty.
            for (i = 0; curEquip.inAddData!=null&&i <curEquip.inAddData.length; i++) {
                g.drawImage(img_emHole, upGrade_x + hole_space+10  +((img_emHole.getWidth()+hole_space)*i), needGold_y+2, 20);
                for (byte j = 0; curEquip.inAddData[i]!=null&&j < curEquip.inAddData[i].length; j++) {
                    g.drawImage(img_fullHole, upGrade_x + hole_space+10  +((img_emHole.getWidth()+hole_space)*i)+emDifFu_x, needGold_y +emDifFu_y+2, 20);
                }
            }


            name = Equip.eqNameArr[index_holp];
            name_x = length/2+upGrade_x-18;
            // The scrolling name area leaves room for three holes at the left of the bar.
            name_w=length-((img_emHole.getWidth()+hole_space)*3)-30;
            MyTools.drawScrollText(g, name, name_x-10, needGold_y-5, name_w, Tools.FONT_ROW_SPACE, 8, 1, 1, 0, 0x09feec, 0x0b39c3);

            // The upgrade cost grows linearly with level: eqUpConsume[idx][0] +
            // eqUpConsume[idx][1] * level, e.g. 100 and 50 at level 2 give 200. logicOfUpEquip
            // uses the same formula when checking money.
            consumeHorl =(Equip.eqUpConsume[index_holp][0]) + (Equip.eqUpConsume[index_holp][1]) * equipPansOfUp.getSelectedItemEquip().level;
            // The cost label and its digits are centred together, counting the label width, a
            // 5-pixel gap and one num6 width per digit.
            if(SystemPan.height==240) x=160;
            else x=(SystemPan.width-img_needGold.getWidth()-(MyTools.num6W*(Tools.getNumberLength(consumeHorl)))-5)>>1;

            g.drawImage(img_needGold,x, needGold_y+bar_length+space-5, 20);
            Tools.drawNumberImage(g, consumeHorl, x+ img_needGold.getWidth()+5, needGold_y+bar_length+space+img_needGold.getHeight()-5, MyTools.num6, MyTools.num6W, MyTools.num6H, 36);

            // img_shuxing holds seven attribute icons stacked vertically.
            shuxing_w=img_shuxing.getWidth();
            shuxing_h=img_shuxing.getHeight()/7;
            x_shuxing=17;
            y_shuxing=needGold_y+bar_length+space+img_needGold.getHeight()+8;
            shuxing_x=(SystemPan.width>>1 )+5;
            shuSpace_h=7;
            shuSpace_w=3;
            space2=0;
            // Height 360 moves the left column right and widens the row gaps; height 240 moves the
            // left column right and narrows the gaps.
            if(SystemPan.height==360) {
                x_shuxing=47;
                shuSpace_h=14;
                shuxing_x=(SystemPan.width>>1 )+15;
            } else if(SystemPan.height==240) {
                x_shuxing=43;
                shuSpace_h=6;
               }

            // With fewer than seven stat rows, extra spacing is added above and between the rows.
            // 5-6 entries add a quarter of the icon height, 3-4 add (2h+s)/3 and 1-2 add
            // (3h+2s)/2; e.g. h 14 and s 7 with two entries give 28.
            if (Equip.eqUpAddsArr[index_holp] == null||Equip.eqUpAddsArr[index_holp].length<7) {
                if (Equip.eqUpAddsArr[index_holp] != null&&Equip.eqUpAddsArr[index_holp].length>=5) {
                    space2=shuxing_h/4;
                }else if (Equip.eqUpAddsArr[index_holp] != null&&Equip.eqUpAddsArr[index_holp].length>=3) {
                    space2 = (shuxing_h*2+shuSpace_h)/3;
                }else if (Equip.eqUpAddsArr[index_holp] != null&&Equip.eqUpAddsArr[index_holp].length>=1){
                    space2 = (shuxing_h*3+shuSpace_h*2)/2;
                }
            }
            y_shuxing+=space2;
            shuSpace_h+=space2;
            // Seven icon positions in two columns (x_shuxing and shuxing_x) and four rows. Entry i
            // uses the pair at i*2, so entries 0 and 1 share the first row and entry 6 sits alone
            // in the fourth.
            shuxingPos = new int[]{x_shuxing, y_shuxing, shuxing_x, y_shuxing,
                    x_shuxing, y_shuxing+shuSpace_h+shuxing_h,shuxing_x,y_shuxing+shuSpace_h+shuxing_h,
                    x_shuxing, y_shuxing+(shuSpace_h+shuxing_h)*2,shuxing_x,y_shuxing+(shuSpace_h+shuxing_h)*2,
                    x_shuxing,y_shuxing+(shuSpace_h+shuxing_h)*3};

            // Each eqUpAddsArr row is {attribute index, base gain, gain per level}.
            for (i = 0; Equip.eqUpAddsArr!=null&&Equip.eqUpAddsArr[index_holp] != null&&Equip.eqUpAddsArr!=null&&i < Equip.eqUpAddsArr[index_holp].length; i++) {
                num=Equip.eqUpAddsArr[index_holp][i][0];
                // 属性图中4和6的位置对调
                if(num==4) num = 6;
                else if(num==6) num = 4;
                Tools.drawClipImg(g, img_shuxing,shuxing_w,shuxing_h, num, shuxingPos[i*2], shuxingPos[i*2+1], 20);
                // The current value comes from baseData at the unswapped attribute index, followed
                // by a separator glyph (frame 10 of num4) and the per-upgrade gain (base step plus
                // per-level step times the current level).
                Tools.drawNumberImage(g, curEquip.baseData[Equip.eqUpAddsArr[index_holp][i][0]], shuxingPos[i*2]+shuxing_w+10, shuxingPos[i*2+1]+shuxing_h, MyTools.num1, MyTools.num1W, MyTools.num1H, 36);
                Tools.drawClipImg(g, MyTools.num4, MyTools.num4W,MyTools.num4H, 10, shuxingPos[i*2]+shuxing_w+10+(MyTools.getNumberLength(curEquip.baseData[Equip.eqUpAddsArr[index_holp][i][0]]))*MyTools.num1W+shuSpace_w, shuxingPos[i*2+1]+shuxing_h, 36);
                num=(Equip.eqUpAddsArr[index_holp][i][1]+Equip.eqUpAddsArr[index_holp][i][2]*curEquip.level);
                Tools.drawNumberImage(g, num,shuxingPos[i*2]+shuxing_w+10+(MyTools.getNumberLength(curEquip.baseData[Equip.eqUpAddsArr[index_holp][i][0]]))*MyTools.num1W+6+MyTools.num4W, shuxingPos[i*2+1]+shuxing_h, MyTools.num4, MyTools.num4W, MyTools.num4H, 36);
            }

            // Upgrade view.
            if(viewTag == view_UpgradeHorl){
                frame_x = 46;
                frame_y = 80;
                frame_w = 160;
                frame_h = 82;
                // The 160x82 box is centred on screen, and the percentage text and fill bar are
                // placed relative to its corner.
                x = (SystemPan.width - frame_w) >> 1;
                y = (SystemPan.height - frame_h) >> 1;
                SystemPan.drawSpecialBg(g, x, y, frame_w, frame_h, (byte) 3);

                if (av_noteBg!=null) {
					av_noteBg.setPosition(x + frame_w / 2, y + frame_h-20);
					av_noteBg.paint(g);
					if (SceneCanvas.self.threadStep % 2 == 0) {
						av_noteBg.nextFrame(true);
					}
				}
                int rect_x = x+58;
                int rect_y = y+58;
                int rect_h = 4;
                int rectMax_w = 59;
                // At 4 per paint the progress reaches 100 after 25 paints, and the upgrade is
                // applied on the paint after that.
                speed = 4;
                if(number<100){
                    number += speed;
                    // E.g. number 52 gives rect_w 30, since 52*59/100 rounds down.
                    rect_w = (number*rectMax_w)/100;
                }else{
                    // The upgrade is applied here, during painting. The cost and each gain use the
                    // level before the increment, so they match the values shown in the prepare
                    // view. Money is compared with the cost only when "升级" is confirmed in
                    // logicOfUpEquip.
                    GameData.money-=consumeHorl;
                    for (i = 0; Equip.eqUpAddsArr!=null&&Equip.eqUpAddsArr[index_holp] != null&&Equip.eqUpAddsArr!=null&&i < Equip.eqUpAddsArr[index_holp].length; i++) {
                        num=Equip.eqUpAddsArr[index_holp][i][0];
                        curEquip.baseData[num] +=Equip.eqUpAddsArr[index_holp][i][1]+(Equip.eqUpAddsArr[index_holp][i][2]*(equipPansOfUp.getSelectedItemEquip().level));
                    }
                    curEquip.level++;

                    SceneCanvas.self.showMeg("<0xffffff-0x000000>升级成功</>", ((byte) 0), 0);
                    // infoText was cleared when view 2 was left, so the choose view rebuilds the
                    // details with the new values on its next paint.
                    viewTag = (view_chooseOfUpHorlEquip);
                    number=0;
                }
                Tools.drawFontWithShadow(g, number+"%", x+94, y+50, 0xffffff, 0x000000, 33);
                g.setColor(0xfe4e4e);
                g.fillRect(rect_x, rect_y, rect_w, rect_h);
            }else {
                MyTools.drawOkReturn(g, (byte) 4);
            }

            StringBuffer bf = new StringBuffer();
            bf.append("<0xffffff-0x000000>O键升级神器装备</>");
            String note = bf.toString();
            if (SceneCanvas.self.game.eventManager.isTeach)
                note = SceneCanvas.self.game.eventManager.str_teach;
            SystemPan.drawScrollNote(g, note, 0, 0, 0, 0, false);
        }
    }


    /**
     * An open operate menu gets keys first; otherwise view 1 and view 2 each handle their own
     * keys. View 3 has no branch, so with no menu open its keys are ignored until the upgrade
     * finishes.
     */
    private void logicOfUpEquip(int keyCode) {
        MyTools.updataOffSet();
        int neededhorl;
        if (SystemPan.operateItemArr != null) {
            // Confirm is LEFT_SOFT or key code 8; up and down are codes 1 and 6.
            if (keyCode == Key.LEFT_SOFT || keyCode == 8) {
                if (viewTag == view_chooseOfUpHorlEquip) {
                    if (SystemPan.operateItemArr[SystemPan.operateChoosedIndex].equals("升级")) {
                        Equip curEquip = equipPansOfUp.getSelectedItemEquip();

						int index =Equip.getEqNumberIndex(curEquip.number);

                        neededhorl =(Equip.eqUpConsume[index][0]) + (Equip.eqUpConsume[index][1]) * equipPansOfUp.getSelectedItemEquip().level;
                        // Less money than the cost opens the buy-money prompt instead of the
                        // prepare view.
                        if (neededhorl > GameData.money) {
                            String note = "<0xffffff-0x000000>条件不足，需要银两 ：" + neededhorl + "，|是否便捷购买银两？</>";
                            SceneCanvas.self.showMeg(note, (byte) 1, 2);
                            // Stays on the choose view so the buy-money prompt can be answered;
                            // the prepare view is entered only when money covers the cost.
                            viewTag = view_chooseOfUpHorlEquip;
                        } else {
                            viewTag = view_prepareUpgradeHorl;
                        }
                        // Clearing infoText makes the details box rebuild on the next choose-view
                        // paint.
                        infoText = null;
                        SystemPan.scrollNoteText = null;
                    }
                }
                // The menu data is recovered after every confirm, whatever the item or view.
                SystemPan.recoverOperateListData();

            } else if (keyCode == Key.RIGHT_SOFT) {//关闭升级神器菜单
                SystemPan.recoverOperateListData();
            } else if (keyCode == 1 || keyCode == 6) {//上下键选择
                SystemPan.operateChoosedIndex = SystemPanController.operate_Item(keyCode, 3, SystemPan.operateItemArr.length, SystemPan.operateChoosedIndex);
            }
        } else if (viewTag == view_chooseOfUpHorlEquip) {            //选择等待升级神器
            if (keyCode == Key.LEFT_SOFT || keyCode == 8) {
                // Confirm on the list opens a one-item menu with "升级"; the next confirm is handled
                // by the menu branch above.
                SystemPan.operateItemArr = new String[]{"升级"};
                infoText = null;
                SystemPan.scrollNoteText = null;
            }else if (keyCode == Key.RIGHT_SOFT) {//退出升级神器
                // close always returns true, so the event script always continues with
                // nextScript(0, 15) after leaving.
                if (close()) {
                    SceneCanvas.self.game.eventManager.isEventEnterSystemPan = false;
                    SceneCanvas.self.game.eventManager.nextScript(0, 15);
                }
                SystemPan.scrollNoteText = null;
                infoText = null;
            } else if (keyCode == 1 || keyCode == 6) {
                equipPansOfUp.itemAction(keyCode, true);
                infoText = null;
            }
        }else if (viewTag == 2) {
            if (keyCode == Key.LEFT_SOFT || keyCode == 8) {
               viewTag = 3;
                SystemPan.scrollNoteText = null;
                infoText = null;
            }else if (keyCode == Key.RIGHT_SOFT) {
                    viewTag = 1;
                SystemPan.scrollNoteText = null;
                infoText = null;
            }
        }
    }


    /**
     * Detaches this screen by nulling game.upequip, restarts NPC auto walking and returns to the
     * scene.
     */
    private boolean close() {
        SceneCanvas.self.game.upequip = null;
        SceneCanvas.self.game.startAllNpcAutoWalk();
        SceneCanvas.self.game.returnScene();
        if (Config.isClearPool) {
            Pool.clearAll();
        }
        return true;
    }

    /**
     * Rebuilds the list from scratch. Equipped items of each team role come first, tagged with the
     * owning role id and flag 0, then bag items with flag 1. Only entries whose first eqType value
     * is 3 are added.
     */
    public void initUpHorlPan() {
        Equip.readEquipData();
        if (equipPansOfUp == null) {
            equipPansOfUp = new ScrollPan();
            equipPansOfUp.type = 0;
        } else {
            equipPansOfUp.clearItem();
        }
        // A null roles array and null equip slots are skipped.
        for (byte i = 0; GameData.teamRoles != null && i < GameData.teamRoles.length; i++) {
            for (byte j = 0; GameData.teamRoles[i].equip != null && j < GameData.teamRoles[i].equip.length; j++) {
                if (GameData.teamRoles[i].equip[j] != null) {
                    short equipNumberIndex = (Equip.getEqNumberIndex(GameData.teamRoles[i].equip[j].number));    //神器信息数据库中对应的索引
                    byte horlType = Equip.eqType[equipNumberIndex][0];
                    if (horlType == 3) {
                        GameData.teamRoles[i].equip[j].id_haveHorlRole = (byte) GameData.teamRoles[i].id;
                        equipPansOfUp.addEquip(GameData.teamRoles[i].equip[j], (byte) 0);
                    }
                }
            }
        }
        // realEquipInBag has two levels; null rows and null slots are skipped.
        for (int i = 0; GameData.realEquipInBag != null && i < GameData.realEquipInBag.length; i++) {
            for (int j = 0; GameData.realEquipInBag[i] != null && j < GameData.realEquipInBag[i].length; j++) {
                if (GameData.realEquipInBag[i][j] == null) {
                    continue;
                }
                short equipNumberIndex = Equip.getEqNumberIndex(GameData.realEquipInBag[i][j].number);
                byte horlType = Equip.eqType[equipNumberIndex][0];
                if (horlType == 3) {
                    equipPansOfUp.addEquip(GameData.realEquipInBag[i][j], (byte) 1);
                }
            }
        }
        // A kept selection is clamped into range, e.g. index 5 in a list of 3 becomes 2, and a
        // negative index becomes 0.
        if (equipPansOfUp.getSize() > 0) {
            if (equipPansOfUp.selectedIndex < 0) {
                equipPansOfUp.selectedIndex = 0;
            } else if (equipPansOfUp.selectedIndex >= equipPansOfUp.getSize()) {
                equipPansOfUp.selectedIndex = (short) (equipPansOfUp.getSize() - 1);
            }
        } else {
            // An empty list closes the screen, continues the event script and shows the alert
            // "暂无神器".
            if (close()) {
                SceneCanvas.self.game.eventManager.isEventEnterSystemPan = false;
                SceneCanvas.self.game.eventManager.nextScript(0, 15);
                SceneCanvas.self.showAlert("暂无神器", true);
            }
        }
    }


}
