import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Battle {
    static byte bState;
    static byte comState;
    private static int h_bg = 34;
    MySprite curRole;
    boolean autoBattle;
    private short counter_actionStep = -1;
    private short counter_skillEffectStep = -1;
    private short counter_skillEffectStep_enemy = -1;
    private String msg;
    private Image backImg;
    private Image[] backOtherImg;
    private Animate[] backAni;
    private Image img_hpMpBar;
    private int colorIndex;
    private MySprite curShowBigFaceRole;
    
    private BloodNumber[] bloodNumberArr1;
    
    private int colorTimeCount;
    private Image backImg_h;
    private Image img_battleNote;
    private Image img_battleNote_h;
    private Image img_fury;
    private Animate[] skillEffect;
    static int count_batter;

    MySprite[] roles;
    private boolean turnTimerOn;
    private boolean isPlayExtraAv;

    /**
     * Applies one round of each timed bonus in round_addAbilitysOfBattleTemp. Index 0 adds to HP
     * and index 1 adds to MP, each kept between 0 and the max. Returns true only if an HP or MP
     * change was queued for display.
     */
    private boolean changeTurnEffect(MySprite tempRole, boolean isTeam) {
        boolean isHave = false;
        // A null round array skips the loop. Each slot j pairs a rounds-left count with the amount
        // in addAbilitysOfBattleTemp[j].
        for (byte j = 0; tempRole.round_addAbilitysOfBattleTemp != null && j < tempRole.round_addAbilitysOfBattleTemp.length; ++j) { //全属性加成效果
            if (tempRole.round_addAbilitysOfBattleTemp[j] > 0) {
                // Only slots 0 and 1 change a resource and show a number. Higher slots only count
                // down here.
                if (j == 0 || j == 1) {
                    byte type_bloodImg = 1;
                    int curValue;
                    int maxValue;
                    // Team roles keep HP and MP in statusData[3] and [5]. Enemies keep them in
                    // enemy.enBaseData[0] and [2], with the maxima in [1] and [3].
                    if (isTeam) {
                        if (j == 0) {
                            // The amount may be negative, so the result is clamped on both sides.
                            // For example, 95 + 20 with a max of 100 gives 100, and 10 - 30 gives
                            // 0.
                            int curValue1 = tempRole.statusData[3] + tempRole.addAbilitysOfBattleTemp[j];
                            int maxValue1 = tempRole.getShowTotalHPMax(tempRole);
                            if (curValue1 > maxValue1) {
                                curValue1 = maxValue1;
                            }
                            if (curValue1 < 0) {
                                curValue1 = 0;
                            }
                            tempRole.statusData[3] = curValue1;
                        }
                        else if (j == 1) {
                            // Type 3 selects the MP number image. Type 1, the default, is used for
                            // HP.
                            type_bloodImg = 3;
                            curValue = tempRole.statusData[5] + tempRole.addAbilitysOfBattleTemp[j];
                            maxValue = tempRole.getShowTotalMPMax(tempRole);
                            if (curValue > maxValue) {
                                curValue = maxValue;
                            }
                            if (curValue < 0) {
                                curValue = 0;
                            }
                            tempRole.statusData[5] = curValue;
                        }
                    }
                    else if (j == 0) {
                        curValue = tempRole.enemy.enBaseData[0] + tempRole.addAbilitysOfBattleTemp[j];
                        maxValue = tempRole.enemy.enBaseData[1];
                        if (curValue > maxValue) {
                            curValue = maxValue;
                        }
                        if (curValue < 0) {
                            curValue = 0;
                        }
                        tempRole.enemy.enBaseData[0] = curValue;
                    }
                    else if (j == 1) {
                        type_bloodImg = 3;
                        curValue = tempRole.enemy.enBaseData[2] + tempRole.addAbilitysOfBattleTemp[j];
                        maxValue = tempRole.enemy.enBaseData[3];
                        if (curValue > maxValue) {
                            curValue = maxValue;
                        }
                        if (curValue < 0) {
                            curValue = 0;
                        }
                        tempRole.enemy.enBaseData[2] = curValue;
                    }
                    int x_bloodNum = tempRole.bxPosition;
                    int y_bloodNum = tempRole.byPosition - tempRole.battleHeight;
                    // Shifts the MP number to the right and down so it does not cover an HP number
                    // popped in the same turn.
                    if (j == 1) {
                        x_bloodNum += 5;
                        y_bloodNum += 10;
                    }
                    // Switches the battle into the number-display state. count_batter is reset so
                    // the new popup starts from its first step.
                    Battle.bState = 12;
                    // The number shows the full bonus amount, not the clamped change. A popup at
                    // full HP still shows the whole value.
                    this.bloodNumberArr1 = BloodNumber.addToBloodNumberArr(this.bloodNumberArr1, new BloodNumber(tempRole.addAbilitysOfBattleTemp[j], 1, type_bloodImg, x_bloodNum, y_bloodNum, isTeam));
                    Battle.count_batter = 0;
                    isHave = true;
                }

                // Counts down after applying, so a count of 3 applies the bonus on three turn
                // changes. When it reaches 0, the amount is cleared as well.
                --tempRole.round_addAbilitysOfBattleTemp[j];

                if (tempRole.round_addAbilitysOfBattleTemp[j] == 0) {
                    tempRole.addAbilitysOfBattleTemp[j] = 0;
                }
            }
            else {
                // A count of zero or below is normalized to 0 and its amount is dropped, so stale
                // amounts never apply.
                tempRole.round_addAbilitysOfBattleTemp[j] = 0;
                tempRole.addAbilitysOfBattleTemp[j] = 0;
            }
        }
        return isHave;
    }

    /**
     * Counts down round_stop each turn and never lets it drop below zero.
     */
    private void stop(MySprite tempRole) {
        if (tempRole.round_stop > 0) {
            --tempRole.round_stop;
        }
        else {
            tempRole.round_stop = 0;
        }
    }

    /**
     * Advances the action and effect step counters only while the turn timer is running and no
     * extra animation is playing. The ally effect counter moves only when a skill effect is
     * loaded. The enemy counter moves every time.
     */
    private void turnTimer() {
        if (this.turnTimerOn && !this.isPlayExtraAv) {
            ++this.counter_actionStep;
            if (this.skillEffect != null) {
                ++this.counter_skillEffectStep;
            }
            ++this.counter_skillEffectStep_enemy;
        }
    }

    /**
     * Draws the battle background. Wider screens (over 240) get the image again, mirrored, to its
     * right. Without an image the screen is filled with a flat color.
     */
    private void drawBack(Graphics g) {
        if (this.backImg != null) {
            g.drawImage(this.backImg, 0, 0, 20);
            if (SystemPan.width > 240) {
                if (Config.cutImg > 0) {
                    // When cutImg is on, the mirrored copy is built once and cached. Otherwise it
                    // is mirrored on every frame with drawRegion using transform 2.
                    if (this.backImg_h == null) {
                        this.backImg_h = Image.createImage(this.backImg, 0, 0, this.backImg.getWidth(), this.backImg.getHeight(), 2);
                    }
                    if (this.backImg_h != null) {
                        g.drawImage(this.backImg_h, this.backImg.getWidth(), 0, 20);
                    }
                }
                else {
                    g.drawRegion(this.backImg, 0, 0, this.backImg.getWidth(), this.backImg.getHeight(), 2, this.backImg.getWidth(), 0, 20);
                }
            }
        }
        else {
            g.setColor(12902299);
            g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
        }
        // Background animations take priority over static overlay images. Animations advance only
        // on even thread steps, which halves their frame rate.
        if (this.backAni != null) {
            for (byte i = 0; i < this.backAni.length; ++i) {
                if (this.backAni[i] != null) {
                    this.backAni[i].paint(g);
                    if (SceneCanvas.self.threadStep % 2 == 0) {
                        this.backAni[i].nextFrame(true);
                    }
                }
            }
        }
        else if (this.backOtherImg != null) {
            for (byte i = 0; i < this.backOtherImg.length; ++i) {
                if (this.backOtherImg[i] != null) {
                    // Overlay i is placed at bBgAvImgPos[i]. That table needs at least as many
                    // rows as backOtherImg has entries.
                    g.drawImage(this.backOtherImg[i], SceneCanvas.self.game.bBgAvImgPos[i][0], SceneCanvas.self.game.bBgAvImgPos[i][1], 20);
                }
            }
        }
    }

    /**
     * Draws the bottom HUD: the message strip, the big face of the shown role, its HP and MP bars
     * and numbers, the mini bars of up to two other roles, the fury value, and the blinking
     * auto-battle prompt. Nothing is drawn while a chat board sits at the bottom, or when no role
     * is chosen.
     */
    private void drawRoleInfo(Graphics g) {
        if (SceneCanvas.self.game.inChating && SceneCanvas.self.game.chatBoard != null && !SceneCanvas.self.game.chatBoard.isTopPos) {
            return;
        }
        if (this.curShowBigFaceRole == null || this.curRole == null) {
            return;
        }
        String note = this.msg;
        // A tutorial text replaces the battle message in every state except 1.
        if (SceneCanvas.self.game.eventManager.isTeach && Battle.bState != 1) {
            note = SceneCanvas.self.game.eventManager.str_teach;
        }
        // With no message, auto battle shows how to stop it. The wording depends on whether the
        // device has a touch screen.
        if (note == null && this.autoBattle) {
            if (Config.touchScreen) {
                note = "点击此处停止自动战斗";
            }
            else {
                note = "按9键停止自动战斗";
            }
        }
        // An empty string counts the same as no message.
        if (note != null && !note.equals("")) {
            int y_bg = SceneCanvas.self.height - 37 - 35;
            g.drawImage(this.img_battleNote, 0, y_bg - 3, 20);
            if (Config.cutImg > 0) {
                if (this.img_battleNote_h == null) {
                    this.img_battleNote_h = Image.createImage(this.img_battleNote, 0, 0, this.img_battleNote.getWidth(), this.img_battleNote.getHeight(), 2);
                }
                if (this.img_battleNote_h != null) {
                    g.drawImage(this.img_battleNote_h, this.img_battleNote.getWidth(), y_bg - 3, 20);
                }
            }
            else {
                g.drawRegion(this.img_battleNote, 0, 0, this.img_battleNote.getWidth(), this.img_battleNote.getHeight(), 2, this.img_battleNote.getWidth(), y_bg - 3, 20);
            }
            int x_msg = 98;
            int y_msg = y_bg + (Battle.h_bg - Tools.FONT_ROW_SPACE) / 2;
            int w_msgArea = SceneCanvas.self.width - x_msg - 3 - 5;
            // Text wider than the strip scrolls. Shorter text is centered in the strip.
            if (Tools.myFont.stringWidth(note) > w_msgArea) {
                MyTools.drawScrollText(g, note, x_msg, y_msg - 3, w_msgArea, Tools.FONT_ROW_SPACE, 8, 1, 16777215);
            }
            else {
                g.setColor(16777215);
                g.drawString(note, w_msgArea / 2 + x_msg, y_msg - 3, 17);
            }
        }
        // Collects up to two roles other than the shown one. With more than three roles, later
        // ones overwrite otherRole2, so only the first other role and the last one are kept.
        byte otherRole1 = -1;
        byte otherRole2 = -1;
        byte i = 0;
        while (i < this.roles.length) {
            if (this.roles[i] != this.curShowBigFaceRole) {
                if (otherRole1 == -1) {
                    otherRole1 = i;
                }
                else {
                    otherRole2 = i;
                }
            }
            ++i;
        }
        int colorRed = 11612200;
        int colorBlue = 2460353;
        int x_imgBigHead = -15;
        int y_imgBigHead = SceneCanvas.self.height;
        g.drawImage(this.curShowBigFaceRole.img_bigFace, x_imgBigHead, y_imgBigHead, 36);
        int w_longHpMp = 64;
        int hpMpBar_l = 162;
        int disTil = 17;
        int disEnd = 13;
        // Bar lengths are tuned for 320- and 360-wide screens. Other widths keep the defaults of
        // 64 and 162.
        if (SystemPan.width == 320) {
            w_longHpMp = 115;
            hpMpBar_l = 230;
        }
        else if (SystemPan.width == 360) {
            w_longHpMp = 140;
            hpMpBar_l = 270;
        }
        int offSet = 150;

        int grooveBar_x = SceneCanvas.self.width - hpMpBar_l + disTil - offSet;	//魔和血的条状xy坐标
        int hpMpfull_x = grooveBar_x + w_longHpMp;						//魔和血的条满值x坐标
        int othHpMpfull_x = this.img_fury.getWidth() + hpMpfull_x - 5;	//其它角色血条、魔条x坐标
        int space_y = 3;										//当前角色自己的血和魔的y坐标
        int spaceBar_y = this.img_hpMpBar.getHeight() + 2;

        int shift_w = 50;
        int w_imgHead = 60;
        int h_imgHead = 9;
        int otherRole_x = SceneCanvas.self.width - w_imgHead - 5 - offSet;
        int auto_x3 = SceneCanvas.self.width - offSet - 5;
        int curValue;
        int maxValue;
        short len_curBar;
        int len_maxHpBar1;
        int len_maxHpBar;
        if (otherRole1 != -1) {
            // Clips a 60x9 strip out of the other role's big face, so it works as a small head
            // icon. shift_h aligns the face against a 90-pixel reference height.
            int shift_h = this.roles[otherRole1].img_bigFace.getHeight() - 90;
            g.setClip(otherRole_x, SceneCanvas.self.height - space_y - 9 - h_imgHead, w_imgHead, h_imgHead);
            g.drawImage(this.roles[otherRole1].img_bigFace, otherRole_x - shift_w, SceneCanvas.self.height - space_y - 9 - shift_h, 20);
            g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
        }
        if (otherRole2 != -1) {
            int shift_h = this.roles[otherRole2].img_bigFace.getHeight() - 90;
            g.setClip(otherRole_x, SceneCanvas.self.height - space_y - spaceBar_y - 9 - h_imgHead, w_imgHead, h_imgHead);
            g.drawImage(this.roles[otherRole2].img_bigFace, otherRole_x - shift_w, SceneCanvas.self.height - space_y - spaceBar_y - 9 - shift_h, 20);
            g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
        }
        int grooveBar_l = hpMpBar_l - disTil - disEnd;
        int e = 0;
        while (e < 2) {
            g.setColor(16777215);

            // The bar frame image has three equal parts: left cap, middle, and right cap. The
            // middle part is tiled right to left under a clip between the caps.
            Tools.drawClipImg(g, this.img_hpMpBar, this.img_hpMpBar.getWidth() / 3, this.img_hpMpBar.getHeight(), 0, SceneCanvas.self.width - hpMpBar_l - offSet, SceneCanvas.self.height - 1 - spaceBar_y * e, 36); //左端
            Tools.drawClipImg(g, this.img_hpMpBar, this.img_hpMpBar.getWidth() / 3, this.img_hpMpBar.getHeight(), 2, SceneCanvas.self.width - 2 - offSet, SceneCanvas.self.height - 1 - spaceBar_y * e, 40); //右端
            g.setClip(SceneCanvas.self.width - hpMpBar_l + 17 - offSet, SceneCanvas.self.height - 1 - spaceBar_y * e - this.img_hpMpBar.getHeight(), hpMpBar_l - 28, this.img_hpMpBar.getHeight());
            for (byte j = 0; j <= hpMpBar_l / (this.img_hpMpBar.getWidth() / 3); ++j) {
                Tools.drawClipImg(g, this.img_hpMpBar, this.img_hpMpBar.getWidth() / 3, this.img_hpMpBar.getHeight(), 1, SceneCanvas.self.width - this.img_hpMpBar.getWidth() / 3 * j - 2 - offSet, SceneCanvas.self.height - 1 - spaceBar_y * e, 40);
            }
            g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
            ++e;
        }
        curValue = this.curShowBigFaceRole.statusData[5];
        maxValue = this.curShowBigFaceRole.getShowTotalMPMax(this.curShowBigFaceRole);
        int len_maxMpBar = w_longHpMp;
        // Bar fill is cur*len/max, using integer division. For example, 30 MP of 120 on a 64-pixel
        // bar gives 16 pixels. A nonzero value that rounds down to 0 is drawn 5 wide so it stays
        // visible. A max of 0 would throw.
        len_curBar = (short)(curValue * len_maxMpBar / maxValue);
        if (len_curBar == 0 && curValue > 0) {
            len_curBar = 5;
        }
        g.setColor(colorBlue);
        // The fill grows leftward from hpMpfull_x. The +1 keeps a 1-pixel mark even when the fill
        // is empty.
        g.fillRect(hpMpfull_x - len_curBar, SceneCanvas.self.height - 9, len_curBar + 1, 4);

        int num_x = hpMpfull_x;
        int num_y = SceneCanvas.self.height - space_y - 9;
        int numSpace_x = 3;
        // Screens 320 and wider center "cur/max" on the bar. Narrower screens right-align the text
        // from num_x, working backward from the digit count of max.
        if (SystemPan.width >= 320) {
            Tools.drawNumberImage(g, curValue, num_x - w_longHpMp / 2 - 5, num_y, MyTools.num9, MyTools.num9W, MyTools.num9H, 40); //整数
            Tools.drawClipImg(g, MyTools.num9, MyTools.num9W, MyTools.num9H, 11, num_x - w_longHpMp / 2, num_y, 36); //"/"

            Tools.drawNumberImage(g, maxValue, num_x - w_longHpMp / 2 + MyTools.num9W + 5, num_y, MyTools.num9, MyTools.num9W, MyTools.num9H, 36); //整数
        }
        else {
            Tools.drawNumberImage(g, maxValue, num_x - numSpace_x, num_y, MyTools.num9, MyTools.num9W, MyTools.num9H, 40); //整数
            Tools.drawClipImg(g, MyTools.num9, MyTools.num9W, MyTools.num9H, 11, num_x - MyTools.getNumberLength(maxValue) * MyTools.num9W - 6, num_y, 40); //"/"

            Tools.drawNumberImage(g, curValue, num_x - MyTools.num9W - MyTools.getNumberLength(maxValue) * MyTools.num9W - 9, num_y, MyTools.num9, MyTools.num9W, MyTools.num9H, 40); //整数
        }

        curValue = this.curShowBigFaceRole.statusData[3];
        maxValue = this.curShowBigFaceRole.getShowTotalHPMax(this.curShowBigFaceRole);
        // HP reuses the MP bar length. Unlike MP, HP has no 5-pixel minimum, so a small HP can
        // show an empty bar.
        len_curBar = (short)(curValue * len_maxMpBar / maxValue);
        g.setColor(colorRed);
        g.fillRect(hpMpfull_x - len_curBar, SceneCanvas.self.height - spaceBar_y - 9, len_curBar + 1, 4);

        if (SystemPan.width >= 320) {
            Tools.drawNumberImage(g, curValue, num_x - w_longHpMp / 2 - 5, num_y - spaceBar_y, MyTools.num2, MyTools.num2W, MyTools.num2H, 40); //整数
            Tools.drawClipImg(g, MyTools.num2, MyTools.num2W, MyTools.num2H, 10, num_x - w_longHpMp / 2, num_y - spaceBar_y, 36); //"/"

            Tools.drawNumberImage(g, maxValue, num_x - w_longHpMp / 2 + MyTools.num9W + 5, num_y - spaceBar_y, MyTools.num2, MyTools.num2W, MyTools.num2H, 36); //整数
        }
        else {
            Tools.drawNumberImage(g, maxValue, num_x - numSpace_x, num_y - spaceBar_y, MyTools.num2, MyTools.num2W, MyTools.num2H, 40); //整数
            Tools.drawClipImg(g, MyTools.num2, MyTools.num2W, MyTools.num2H, 10, num_x - MyTools.getNumberLength(maxValue) * MyTools.num2W - 6, num_y - spaceBar_y, 40); //"/"

            Tools.drawNumberImage(g, curValue, num_x - MyTools.num2W - MyTools.getNumberLength(maxValue) * MyTools.num2W - 9, num_y - spaceBar_y, MyTools.num2, MyTools.num2W, MyTools.num2H, 40); //整数
        }

        if (otherRole1 != -1) {
            curValue = this.roles[otherRole1].statusData[3];
            maxValue = this.roles[otherRole1].getShowTotalHPMax(this.roles[otherRole1]);
            // Mini bars fill the groove to the right of the fury icon and grow rightward, unlike
            // the main bars.
            len_maxHpBar = grooveBar_l - (othHpMpfull_x - grooveBar_x) + 2;
            len_curBar = (short)(curValue * len_maxHpBar / maxValue);
            if (len_curBar == 0 && curValue > 0) {
                len_curBar = 5;
            }
            g.setColor(colorRed);
            g.fillRect(othHpMpfull_x, SceneCanvas.self.height - 9, len_curBar, 2);
            curValue = this.roles[otherRole1].statusData[5];
            maxValue = this.roles[otherRole1].getShowTotalMPMax(this.roles[otherRole1]);
            len_curBar = (short)(curValue * len_maxHpBar / maxValue);
            if (len_curBar == 0 && curValue > 0) {
                len_curBar = 5;
            }
            g.setColor(colorBlue);
            g.fillRect(othHpMpfull_x, SceneCanvas.self.height - 9 + 2, len_curBar, 2);
        }
        else {
            // A missing role slot is covered with a solid block instead of bars.
            len_maxHpBar1 = grooveBar_l - (othHpMpfull_x - grooveBar_x) + 2;
            g.setColor(16775145);
            g.fillRect(othHpMpfull_x, SceneCanvas.self.height - 9, len_maxHpBar1, 5);
        }
        if (otherRole2 != -1) {
            curValue = this.roles[otherRole2].statusData[3];
            maxValue = this.roles[otherRole2].getShowTotalHPMax(this.roles[otherRole2]);
            len_maxHpBar = grooveBar_l - (othHpMpfull_x - grooveBar_x) + 2;
            len_curBar = (short)(curValue * len_maxHpBar / maxValue);
            if (len_curBar == 0 && curValue > 0) {
                len_curBar = 5;
            }
            g.setColor(colorRed);
            g.fillRect(othHpMpfull_x, SceneCanvas.self.height - spaceBar_y - 9, len_curBar, 2);
            curValue = this.roles[otherRole2].statusData[5];
            maxValue = this.roles[otherRole2].getShowTotalMPMax(this.roles[otherRole2]);
            len_curBar = (short)(curValue * len_maxHpBar / maxValue);
            if (len_curBar == 0 && curValue > 0) {
                len_curBar = 5;
            }
            g.setColor(colorBlue);
            g.fillRect(othHpMpfull_x, SceneCanvas.self.height - spaceBar_y - 7, len_curBar, 2);
        }
        else {
            len_maxHpBar1 = grooveBar_l - (othHpMpfull_x - grooveBar_x) + 2;
            g.setColor(16775145);
            g.fillRect(othHpMpfull_x, SceneCanvas.self.height - spaceBar_y - 9, len_maxHpBar1, 5);
        }
        g.drawImage(this.img_fury, hpMpfull_x - 2, SceneCanvas.self.height, 36);
        Tools.drawNumberImage(g, this.curShowBigFaceRole.fp, this.img_fury.getWidth() / 2 + hpMpfull_x + 1, SceneCanvas.self.height - 6, MyTools.num2, MyTools.num2W, MyTools.num2H, 33); //整数

        // The auto-battle prompt is shown only in command state 0, outside game state 6, and when
        // no shop is open. It alternates between two outline colors, changing every 11 frames.
        if (Battle.comState == 0 && SceneCanvas.self.game.gameState != 6 && SceneCanvas.self.game.shop == null) {
            VKey.show_cancel = false;
            int outColor;
            if (this.colorIndex == 0) {
                outColor = 16356926;
            }
            else {
                outColor = 0;
            }
            if (this.colorTimeCount < 10) {
                ++this.colorTimeCount;
            }
            else {
                this.colorTimeCount = 0;
                ++this.colorIndex;
                if (this.colorIndex >= 2) {
                    this.colorIndex = 0;
                }
            }
            Tools.drawFontWithShadow(g, "点此自动", (SceneCanvas.self.width - auto_x3) / 2 + auto_x3 - Tools.FONT_W * 2, SceneCanvas.self.height - 8, 11867911, outColor, 36);
            if (Config.touchScreen) {
                // On touch screens, the prompt's bounds become the touch area that does the same
                // thing as the 9 key.
                MyTools.touchAreaOf9 = new int[] { (SceneCanvas.self.width - auto_x3) / 2 + auto_x3 - Tools.FONT_W * 2, SceneCanvas.self.height - 8 - Tools.FONT_ROW_SPACE, Tools.myFont.stringWidth("点此自动"), Tools.FONT_ROW_SPACE };
            }
        }
    }

}
