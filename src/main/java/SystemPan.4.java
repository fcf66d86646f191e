import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 界面系统信息显示，包括人物属性界面
 */

public final class SystemPan implements CommandListener {
    
    static ColorfulText infoText; // 天赋说明文字块
    
    static ColorfulText scrollNoteText; // 滚动信息文字块
    
    static int width = 320; // 主屏幕外框宽
    
    static int height = 240;// 主屏幕外框高
    
    private Image img_VieRight;
    
    private Image img_sysSx1;
    
    static MySprite roles[]; // 角色数组
    
    int curHPLength; // 当前气血长度
    
    int curEXPLength; // 当前经验长度
    
    int curMPLength; // 当前真气长度
    
    int curHPValue;// 当前HP值
    
    int curMPValue;// 当前MP值
    
    int curEXPValue;// 当前EXP值
    
    int maxHPValue;// HP满值
    
    int maxEXPValue;// EXP满值
    
    int maxMPValue;// MP满值
    
    static Image arrow;
    
    static Image arrow1, arrow2;
    
    /** 宽度 */
    int frame_w;
    
    /** 高度 */
    int frame_h;
    
    static Image arrow06; // 箭头图片
    
    int shuxingAttack, shuxingDefense, shuxingCritical, shuxingDodge,
            shuxingSpeed;
    
    /** 排列人物属性图片 */
    int shuxingTu1W, shuxingTu1H;
    
    private int shuxingZiW, shuxingZiH;
    
    private Image shuxingZi;
    
    private Image shuxingBlook;
    
    private Image shuxingTu1;
    
    private Image eq_HeartDir; // 翻页方向图片
    
    private int eq_HeartDirW, eq_HeartDirH;
    
    ScrollPan itemPans;
    
    static byte viewTag; // 当前界面标记
    
    /**
     * 绘制人物属性界面 属性信息包括HP/MP/EXP、攻击、防御、暴击等属性值，天赋、技能，以及人物头像等
     * @param g 要绘制的图形上下文 @param role 要显示的人物
     */
    private void drawProperty(Graphics g, MySprite role) {
        
        // 绘制背景
        drawInterfaceBgImg(g, 0);
        
        // 底部提示信息
        StringBuffer bf = new StringBuffer();
        
        int base_x = 14;
        int base_y = 37;
        
        int space_x = 34;
        int space_y = 22;
        
        g.drawImage(img_VieRight, width - 4, 6, Graphics.RIGHT | Graphics.TOP);
        
        int ePos = 80;// 气血条总长度
        int img_sysBg1_y = height >> 1;
        // Shift has lower precedence than addition, so this is (width + 10) / 2. At width 320 it
        // is 165.
        int img_sysBg1_x = width + 10 >> 1;
        
        int[] shuxingTuPos = {
                162, 116, 188, 154, 181, 203, 142, 230, 95, 245, 22, 218, 18,
                148
        };// 人物属性标示位置
        
        if (width == 360) {
            base_x = 53;
            base_y = 43;
            
            space_x = 57;
            space_y = 24;
            
            shuxingTuPos = new int[] {
                    238, 118, 266, 169, 261, 222, 224, 260, 163, 275, 47, 221,
                    63, 136
            };
        } else if (width == 320) {
            base_x = 19;
            base_y = 65;
            
            space_x = 25;
            space_y = 27;
            // On 320 wide screens the first ten entries, the five attribute positions, are rebuilt
            // as one column at x 228. This replaces the table's defaults.
            for (byte i = 0; i < 5; i++) {
                shuxingTuPos[i * 2] = 228;
                // Rows are spaced by shuxingZiH, which must already be set from the label image.
                // With shuxingZiH 20 the rows fall at y 45, 70, 95, 120 and 145. If it is still 0,
                // they stack 5 pixels apart.
                shuxingTuPos[i * 2 + 1] = 45 + i * (shuxingZiH + 5);
            }
            // Indices 10 and 11 are the skill label's x and y, and 12 and 13 are the talent
            // label's x and y. Both are drawn relative to these pairs below.
            shuxingTuPos[13] = 170; // 天赋与技能标示位置
            shuxingTuPos[11] = 170;
            shuxingTuPos[10] = 43;
            shuxingTuPos[12] = 240;
        }
        
        // The large portrait is left out on 320 wide layouts, whose attribute column sits on the
        // right instead.
        if (width != 320) {
            g.drawImage(role.img_bigFace, img_sysBg1_x, img_sysBg1_y,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        
        // 血
        curHPValue = role.statusData[3];
        maxHPValue = role.getShowTotalHPMax(role);
        // Multiplying before dividing keeps the fraction: 150 of 300 HP with ePos 80 gives 40
        // pixels. A max of 0 throws ArithmeticException, and the cast to short truncates.
        curHPLength = (short) (curHPValue * ePos / maxHPValue);
        // 魔
        curMPValue = role.statusData[5];
        maxMPValue = role.getShowTotalMPMax(role);
        curMPLength = (short) (curMPValue * ePos / maxMPValue);
        // 经验
        curEXPValue = role.statusData[1];
        maxEXPValue = role.statusData[2];
        // EXP max comes straight from statusData[2], so it must be non-zero here or the division
        // throws.
        curEXPLength = (short) (curEXPValue * ePos / maxEXPValue);
        int curValue = 0;
        int maxValue = 0;
        int curLength = 0;
        
        // Rows 0, 1 and 2 are HP, MP and EXP. Each row shifts by space_x and space_y, giving a
        // diagonal layout, and uses label frames 5 to 7.
        for (byte i = 0; i < 3; i++) {
            g.drawImage(shuxingBlook, space_x * i + base_x,
                    space_y * i + base_y, Graphics.LEFT | Graphics.TOP);
            Tools.drawClipImg(g, shuxingZi, shuxingZiW, shuxingZiH, i + 5,
                    space_x * i + base_x + 15, space_y * i + base_y - 4,
                    Graphics.LEFT | Graphics.TOP);
            // draw /
            Tools.drawClipImg(g, MyTools.num2, MyTools.num2W, MyTools.num2H,
                    10, space_x * i + base_x + 80, space_y * i + base_y - 3,
                    Graphics.LEFT | Graphics.TOP);
            
            if (i == 0) { // hp数值设定
                curValue = curHPValue;
                maxValue = maxHPValue;
                curLength = curHPLength;
                g.setColor(0xff0000);
            } else if (i == 1) { // mp数值设定
                curValue = curMPValue;
                maxValue = maxMPValue;
                curLength = curMPLength;
                g.setColor(0x0769FE);
            } else if (i == 2) { // exp数值设定
                curValue = curEXPValue;
                maxValue = maxEXPValue;
                curLength = curEXPLength;
                g.setColor(0xFF8607);
            }
            // 当前数值
            Tools.drawNumberImage(g, curValue, space_x * i + base_x + 79,
                    space_y * i + base_y - 3, MyTools.num2, MyTools.num2W,
                    MyTools.num2H, Graphics.RIGHT | Graphics.TOP);
            // 最大数值
            Tools.drawNumberImage(g, maxValue, MyTools.num2W + base_x + space_x
                    * i + 81, space_y * i + base_y - 3, MyTools.num2,
                    MyTools.num2W, MyTools.num2H, Graphics.LEFT | Graphics.TOP);
            // The bar width is the scaled length computed above, at most ePos (80) when the
            // current value does not exceed the max.
            g.fillRect(base_x + 42 + space_x * i, base_y + 9 + space_y * i,
                    curLength, 4);
        }
        // 属性图案
        for (byte i = 0; width != 320 && i < shuxingTuPos.length / 2; i++) {
            g.drawImage(img_sysSx1, shuxingTuPos[i * 2], shuxingTuPos[i * 2 + 1],
                    Graphics.LEFT | Graphics.TOP);
        }
        
        // shuxingTu1 holds two frames side by side. Frame 0 backs the talent label and frame 1
        // backs the skill label.
        shuxingTu1W = shuxingTu1.getWidth() / 2;
        shuxingTu1H = shuxingTu1.getHeight();
        
        Tools.drawClipImg(g, shuxingTu1, shuxingTu1W, shuxingTu1H, 0,
                shuxingTuPos[12] - 7, shuxingTuPos[13] - 25, Graphics.LEFT |
                        Graphics.TOP);
        Tools.drawClipImg(g, shuxingTu1, shuxingTu1W, shuxingTu1H, 1,
                shuxingTuPos[10] - 8, shuxingTuPos[11] - 25, Graphics.LEFT |
                        Graphics.TOP);// 技能背景
        
        // 天赋
        String tianfu_name = "";
        String tianfu_note = "";
        // Only ids 1 to 6 have a talent. Any other id draws an empty name and note.
        if (role.id == 1) {
            tianfu_name = "龙吟";
            tianfu_note = "战斗中当人物血量低于总血量20%时，攻击提升50%";
        } else if (role.id == 2) {
            tianfu_name = "龙威";
            tianfu_note = "技能的威力提高10%";
        } else if (role.id == 3) {
            tianfu_name = "灵缘";
            tianfu_note = "灵珠所附加的属性提升20%";
        } else if (role.id == 4) {
            tianfu_name = "无情";
            tianfu_note = "当攻击的目标血量低于总血量的30%时，暴击率提升30%，暴击的伤害提高10%";
        } else if (role.id == 5) {
            tianfu_name = "天魄";
            tianfu_note = "她所装备的装备中的精魄石属性增加50%";
        } else if (role.id == 6) {
            tianfu_name = "连殇";
            tianfu_note = "连技的威力提升20%";
        }
        Tools.drawFontWithShadow(g, tianfu_name, shuxingTuPos[12] - 8,
                shuxingTuPos[13] + shuxingTu1H - 22, 0x9DF8FD, 0x08348B,
                Graphics.LEFT | Graphics.TOP);
        
        // 技能
        if (role.fpSkill != null) {
            // 技能等级
            Tools.drawNumberImage(g, role.fpSkill.level, shuxingTuPos[10] +
                    shuxingTu1W - 5, shuxingTuPos[11] + shuxingTu1H - 25,
                    MyTools.num6, MyTools.num6W, MyTools.num6H, Graphics.LEFT |
                            Graphics.BOTTOM);
            // 绘制级
            Tools.drawFontWithShadow(g, "级", shuxingTuPos[10] + shuxingTu1W +
                    Tools.getNumberLength(role.fpSkill.level) * MyTools.num6W -
                    2, shuxingTuPos[11] + shuxingTu1H - 22, 0xFFF551, 0xD00404,
                    Graphics.LEFT | Graphics.BOTTOM);
            String skillName = Skill.getName(role.fpSkill.number);
            Tools.drawFontWithShadow(g, skillName, shuxingTuPos[10] - 8,
                    shuxingTuPos[11] + shuxingTu1H - 22, 0x9DF8FD, 0x08348B,
                    Graphics.LEFT | Graphics.TOP);
        }
        
        shuxingAttack = role.getShowTotalAtk(role);
        shuxingDefense = role.getShowTotalDef(role);
        shuxingCritical = role.getShowTotalCrit(role);
        shuxingDodge = role.getShowTotalDodge(role);
        shuxingSpeed = role.getShowTotalSpeed(role);
        int shuxing[] = {
                shuxingAttack, shuxingDefense, shuxingCritical, shuxingDodge,
                shuxingSpeed
        };
        
        // shuxing follows the label frame order: attack, defense, critical, dodge, speed.
        for (int j = 0; j < 5; j++) {
            Tools.drawClipImg(g, shuxingZi, shuxingZiW, shuxingZiH, j,
                    shuxingTuPos[j * 2] + 11, shuxingTuPos[j * 2 + 1] + 6,
                    Graphics.LEFT | Graphics.TOP);
            // The 320 layout puts each number to the right of its label. Other layouts centre it
            // under the label.
            if (width == 320) {
                Tools.drawNumberImage(g, shuxing[j], shuxingTuPos[j * 2] +
                        shuxingZiW + 16, shuxingTuPos[j * 2 + 1] + shuxingZiH +
                        6, MyTools.num2, MyTools.num2W, MyTools.num2H,
                        Graphics.LEFT | Graphics.BOTTOM);
                
            } else {
                Tools.drawNumberImage(g, shuxing[j], shuxingTuPos[j * 2] +
                        shuxingZiW / 2 + 11, shuxingTuPos[j * 2 + 1] + 25,
                        MyTools.num2, MyTools.num2W, MyTools.num2H,
                        Graphics.HCENTER | Graphics.TOP);
                
            }
        }
        
        // viewTag 25 is the talent popup over the property page. Other values show the normal page
        // with hints.
        if (viewTag == 25) {
            draw_Namelv(g, role, 0);
            frame_w = 160;
            frame_h = 160;
            if (width == 360) {
                frame_w = 180;
                frame_h = 180;
            }
            
            // This is (width - frame_w) / 2, which centres the box. At 320 it is (320 - 160) / 2 =
            // 80.
            int rectX = width - frame_w >> 1;
            int rectY = height - frame_h >> 1;
            
            drawSpecialBg(g, rectX, rectY, frame_w, frame_h, 3);
            Tools.drawClipImg(g, shuxingTu1, shuxingTu1W, shuxingTu1H, 0, rectX +
                    64, rectY + 49, 40);
            Tools.drawFontWithShadow(g, tianfu_name, rectX + 68, rectY + 49,
                    0x9DF8FD, 0x08348B, 36);
            int text_x = rectX + 10;
            int text_y = rectY + 55;
            int text_w = frame_w - 30;
            // eq_HeartDirH is only assigned further down, when the page arrow is first shown. On
            // the very first draw the text height is therefore computed with it as 0.
            int text_h = (rectY + frame_h) - text_y - eq_HeartDirH - 10;
            
            // The text block is built once and then reused. While infoText stays non-null, later
            // calls keep the first position, size and talent note even if the role changes.
            if (infoText == null) {
                infoText = new ColorfulText();
                infoText.setPosotion(text_x, text_y);
                infoText.setSize(text_w, text_h);
                infoText.addText("<0xffffff-0x000000>" + tianfu_note + "</>", null, 0);
                infoText.setTextPageCount();
            }
            infoText.drawTextByPage(g);
            
            // The page arrow appears only when the talent note is taller than the visible area,
            // meaning more than one page exists.
            if (infoText.getTextH() > infoText.heightOfView) {
                eq_HeartDirW = eq_HeartDir.getWidth() / 4;
                eq_HeartDirH = eq_HeartDir.getHeight();
                // The arrow's y includes SceneCanvas.self.shock, so it shakes together with the
                // screen.
                Tools.drawClipImg(g, eq_HeartDir, eq_HeartDirW, eq_HeartDirH, 1, rectX +
                        frame_w / 2, frame_h + rectY + SceneCanvas.self.shock - 15,
                        Graphics.HCENTER | Graphics.BOTTOM);
            }
            
            MyTools.drawOkReturn(g, (byte) 1, (byte) 1, rectX,
                    rectY + frame_h, frame_w);
            bf.append("<0xffffff-0x000000>触摸上，下键翻阅人物天赋说明。</>");
        } else {
            draw_Namelv(g, role, 1);
            // viewTag 11 means choosing a role for the selected item, so itemPans must have a
            // selected item here.
            if (viewTag != 11) {
                bf.append("<0xffffff-0x000000>触摸O键查看人物天赋说明</>");
                // The hint for switching roles is added only when there is more than one role.
                if (roles.length > 1) {
                    if (Config.touchScreen) {
                        bf.append("<0xffffff-0x000000>，触摸<img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</>图标切换人物。</>");
                    } else {
                        bf.append("<0xffffff-0x000000>，按 * 或 # 键切换人物。</>");
                    }
                }
                
                MyTools.drawOkReturn(g, (byte) 5);
            } else {
                // A range of 1 means the item is used on one role, which can be switched. Any
                // other range applies it to all.
                if (Item.getRange(itemPans.getSelectedGoods().number) == 1) {
                    bf.append("<0xffffff-0x000000>单体使用</>");
                    if (roles.length > 1) {
                        if (Config.touchScreen) {
                            bf.append("<0xffffff-0x000000>，触摸<img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</>图标切换人物对其使用。</>");
                        } else {
                            bf.append("<0xffffff-0x000000>，按 * 或 # 键切换人物对其使用。</>");
                        }
                    }
                } else {
                    bf.append("<0xffffff-0x000000>全体使用</>");
                }
                
                MyTools.drawOkReturn(g, (byte) 0);
            }
        }
        
        String note = bf.toString();
        // While a tutorial is active its text replaces the built-up hint. Because scrollNoteText
        // is cached, this only matters if the block has not been created yet.
        if (SceneCanvas.self.game.eventManager.isTeach) {
            note = SceneCanvas.self.game.eventManager.str_teach;
        }
        drawScrollNote(g, note, 0, 0, 0, 0, false);
    }
    
    public static void drawScrollNote(Graphics g, String note, int x, int y,
            int w, int h, boolean isUseArea) {
        // A null or empty note returns before anything is created, so the cached block is not
        // filled with empty text.
        if (note == null || "".equals(note))
            return;
        // As with infoText, the note text and area are fixed when the block is first created.
        // Later calls with a different note still scroll the first one.
        if (scrollNoteText == null) {
            if (!isUseArea) {
                h = 35;
                y = height - 10 - h;
                x = 48;
                w = width - 96;
                // On exactly 320x240 the strip is 30 high instead of 35, giving y = 240 - 10 - 30
                // = 200.
                if (width == 320 && height == 240) {
                    h = 30;
                    y = height - 10 - h;
                }
            }
            scrollNoteText = new ColorfulText();
            scrollNoteText.setPosotion(x + 2, y + 13);
            scrollNoteText.setSize(w - 4, h - 5);
            // Tutorial notes are added in red (0xff0000), normal notes in black.
            if (SceneCanvas.self.game.eventManager.isTeach) {
                scrollNoteText.addText(note, null, 0xff0000);
            } else {
                scrollNoteText.addText(note, null, 0x000000);
            }
        }
        
        scrollNoteText.drawScrollText(g, 0, 2);
    }
    
    public static void drawSelectedFrame(Graphics g, int basex, int basey,
            int basew, int baseh) {
        drawSelectedFrame(g, basex, basey, basew, baseh, true, true);
    }
    
    public static void drawEqSelectedFrame(Graphics g, int basex, int basey,
            int basew, int baseh, int type) {
        // Only types 1 and 2 draw a frame; any other type draws nothing.
        if (type == 1) {
            drawEqSelectedFrame(g, basex, basey, basew, baseh, true, true, 1);
        } else if (type == 2) {
            drawEqSelectedFrame(g, basex, basey, basew, baseh, true, true, 2);
        }
    }
    
    public static void drawEqSelectedFrame(Graphics g, int basex, int basey,
            int basew, int baseh, boolean isMoveing, boolean isEnlarge, int type) {
        // The first call only loads the images and returns without drawing. The frame appears from
        // the next paint on.
        if (arrow1 == null || arrow2 == null) {
            arrow1 = Pool.getImageFromPool("/sys/ui11.png", 0);
            arrow2 = Pool.getImageFromPool("/sys/240sysmenuar05.png", 0);
            return;
        }
        byte off = 0;
        // Every third threadStep the corners move out by one pixel, which makes the frame pulse.
        if (isMoveing && SceneCanvas.self.threadStep % 3 == 0) {
            off = 1;
        }
        if (type == 1)
            arrow = arrow1;
        if (type == 2)
            arrow = arrow2;
        
        // The corner image is treated as a 2x2 grid. Frames 0 to 3 are drawn at top-left,
        // top-right, bottom-left and bottom-right.
        int w_clip = arrow.getWidth() / 2;
        int h_clip = arrow.getHeight() / 2;
        if (isEnlarge) {
            // Enlarging grows the box by 4 pixels on every side. For example, a 50x30 box at
            // (10,10) becomes 58x38 at (6,6).
            byte addBig = 4;
            basex -= addBig;
            basey -= addBig;
            basew += addBig * 2;
            baseh += addBig * 2;
        }
        
        Tools.drawClipImg(g, arrow, w_clip, h_clip, 0, basex - off, basey -
                off, Graphics.TOP | Graphics.LEFT);
        Tools.drawClipImg(g, arrow, w_clip, h_clip, 1, basex + basew - w_clip +
                off, basey - off, Graphics.TOP | Graphics.LEFT);
        Tools.drawClipImg(g, arrow, w_clip, h_clip, 2, basex - off, basey +
                baseh - h_clip + off, Graphics.TOP | Graphics.LEFT);
        Tools.drawClipImg(g, arrow, w_clip, h_clip, 3, basex + basew - w_clip +
                off, basey + baseh - h_clip + off, Graphics.TOP | Graphics.LEFT);
    }
    
    public static void drawSelectedFrame(Graphics g, int basex, int basey,
            int basew, int baseh, boolean isMoveing, boolean isEnlarge) {
        
        // The first call only loads arrow06 and returns without drawing. The frame shows from the
        // next paint on.
        if (arrow06 == null) {
            arrow06 = Pool.getImageFromPool("/sys/240sysmenuar05.png", 0);
            return;
        }
        
        byte off = 0;
        if (isMoveing && SceneCanvas.self.threadStep % 3 == 0) {
            off = 1;
        }
        
        int w_clip = arrow06.getWidth() / 2;
        int h_clip = arrow06.getHeight() / 2;
        if (isEnlarge) {
            byte addBig = 4;
            basex -= addBig;
            basey -= addBig;
            basew += addBig * 2;
            baseh += addBig * 2;
        }
        Tools.drawClipImg(g, arrow06, w_clip, h_clip, 0, basex - off, basey -
                off, Graphics.TOP | Graphics.LEFT);
        Tools.drawClipImg(g, arrow06, w_clip, h_clip, 1, basex + basew - w_clip +
                off, basey - off, Graphics.TOP | Graphics.LEFT);
        Tools.drawClipImg(g, arrow06, w_clip, h_clip, 2, basex - off, basey +
                baseh - h_clip + off, Graphics.TOP | Graphics.LEFT);
        Tools.drawClipImg(g, arrow06, w_clip, h_clip, 3, basex + basew - w_clip +
                off, basey + baseh - h_clip + off, Graphics.TOP | Graphics.LEFT);
        
    }
}
