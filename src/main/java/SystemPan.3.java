import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan implements CommandListener {

    static byte opState;
    static byte viewTag;
    byte pearlIndex;
    byte equipIndex;
    static byte taskTypeIndex;
    static boolean isShowShop;
    static byte roleIndex;
    static MySprite[] roles;
    ScrollPan goodsEquipPans, itemPans, specialPans;
    static ColorfulText scrollNoteText;
    String[] setupMenu;
    boolean visible = false;

    public void init() {
        try {
            scrollNoteText = null;
            visible = false;

            if (Config.isClearPool) {
                Pool.clearAll();
            }

            loadCommonData();
            // States 1 and 2 need only the common data loaded above; every other state also sets
            // its own panels and, mostly, the starting viewTag that paint later checks.
            if (opState == 1 || opState == 2) {
            } else if (opState == 3) {
                loadSkillAv(roles[roleIndex]);
            } else if (opState == 4) {
                Equip.readEquipData();
                equipIndex = 0;
                initBagEquipPan();
                viewTag = 3;
            } else if (opState == 5) {
                initItemPan();
                itemPans.showSelect = false;
                // Reads the panel through the global game instance, not through this object; where
                // this object is that instance's panel, the shown item list starts with its first
                // entry selected, and an empty or missing list is left unselected.
                if (SceneCanvas.self.game.systemPan.itemPans != null && SceneCanvas.self.game.systemPan.itemPans.getSize() > 0) {
                   SceneCanvas.self.game.systemPan.itemPans.selectedIndex = 0;
                }
                initGoodsEquipPan();
                goodsEquipPans.showSelect = false;
                initSpecialPan();
                specialPans.showSelect = false;
                viewTag = 6;
            } else if (opState == 7) {
                taskTypeIndex = 0;
                initTaskPan(0);
                viewTag = 23;
            } else if (opState == 8) {
                // The menu is built in a Vector first because its length depends on isShowShop and
                // Config.allowMusic; without music the settings entry is left out, so entries
                // after it move up one index.
                Vector v = new Vector();
                if (isShowShop) {
                    v.addElement("购买银两");
                    v.addElement("超值服务");
                    v.addElement("随身商店");
                    v.addElement("礼包奖励");
                    v.addElement("返回标题");
                } else {
                    v.addElement("储存记录");
                    v.addElement("读取记录");
                    if (Config.allowMusic) {
                        v.addElement("游戏设置");
                    }
                    v.addElement("游戏帮助");
                    v.addElement("返回标题");
                }
                setupMenu = new String[v.size()];
                // A byte counter is enough here because the menu holds at most five entries.
                for (byte i = 0; i < setupMenu.length; i++) {
                    setupMenu[i] = v.elementAt(i).toString();
                }
                initSelecteList(setupMenu, true, true);
                viewTag = 12;
            } else if (opState == 6) {
                pearlIndex = 0;
                updataCurRolePearl();
                initPearlPan();
                viewTag = 18;
            } else if (opState == 9) {
                taskTypeIndex = 0;
                initTaskPan(1);
                viewTag = 23;
            } else if (opState == 11) {
                loadSkillAv(roles[roleIndex]);
                viewTag = 20;
            } else if (opState == 12) {
                initGo_into_battle();
            } else if (opState == 13) {
                initHorlEquipPan();
            }
            visible = true;
            // The pool is cleared both before and after loading, so images pulled in while this
            // menu opens are dropped once setup ends.
            if (Config.isClearPool) {
                Pool.clearAll();
            }
        } catch (Exception err) {
        }
    }

    public void paint(Graphics g) {
        try {
            if (SceneCanvas.self.game.isbuyMoney == true) {
                if (SceneCanvas.self.game.buymoney != null) {
                    SceneCanvas.self.game.buymoney.paint(g);
                }
            } else {
                // While the buy-money screen is up it replaces this panel completely; otherwise
                // nothing is drawn until init has set visible.
                if (visible) {
                    waveLength_shock = 0;
                    // waveLength_shock is 3 on one frame out of every hz1_shock frames and 0 on
                    // the rest, e.g. with hz1_shock 7 it is 3 on steps 0, 7, 14 and so on.
                    if (SceneCanvas.self.threadStep % hz1_shock == 0) {
                        waveLength_shock = 3;
                    }
                    if (opState == 1) {
                        drawMenu(g);
                    } else if (opState == 2) {
                        drawProperty(g, roles[roleIndex]);
                    } else if (opState == 3) {
                        drawSkill(g, roles[roleIndex]);
                    } else if (opState == 5) {
                        // The goods screen draws only for viewTag 6 to 11; any other viewTag under
                        // state 5 leaves the panel blank for that frame.
                        if (viewTag == 6 || viewTag == 7 || viewTag == 8 || viewTag == 9) {
                            drawGoods(g);
                        } else if (viewTag == 10 || viewTag == 11) {
                            drawGoodsChooseRole(g);
                        }
                    } else if (opState == 4) {
                        drawEquip(g, roles[roleIndex]);
                    } else if (opState == 7) {
                        drawSuccess(g, 0);
                    } else if (opState == 8) {
                        drawSys(g);
                    } else if (opState == 6) {
                        drawPearl(g, roles[roleIndex]);
                    } else if (opState == 9) {
                        drawSuccess(g, 1);
                    } else if (opState == 11) {
                        drawTGCC(g, roles[roleIndex]);
                    } else if (opState == 12) {
                        draw_go_into_battle(g);
                    } else if (opState == 13) {
                        drawHorlShop(g);
                    }
                    // Any number modulo 1 is 0, so turnTimer runs on every painted frame.
                    if (SceneCanvas.self.threadStep % 1 == 0) {
                        turnTimer();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    static byte waveLength_shock;
    static byte hz1_shock = 7;

    static int width = 320;

    /**
     * 绘背景
     *
     * @param g
     * @param startX
     * @param startY
     * @param width
     * @param height
     */
    public static void drawRectBg(Graphics g, int startX, int startY, int width, int height) {
        g.setColor(0xf4e2c1);
        g.fillRect(startX, startY, width, height);
        g.setColor(0x6f5b47);
        g.drawRect(startX, startY, width - 1, height - 1);
        g.setColor(0xfbefeb);
        g.drawRect(startX + 1, startY + 1, (width - 2) - 1, (height - 2) - 1);
        g.setColor(0xbd9c91);
        g.drawRect(startX + 2, startY + 2, (width - 4) - 1, (height - 4) - 1);
    }
    private Image shuxingEquipN;
    int shuxingEquipNW;
    int shuxingEquipNH;
    private Image shuxingRN1;
    private Image shuxingRButton;
    int shuxingRButtonW;
    int shuxingRButtonH;
    private Image img_name1a;
    private Image img_name1;

    /**
     * 绘角色名字和等级
     *
     * @param g
     * @param role
     * @param type 为1时同时绘左右切换按钮
     */
    private void draw_Namelv(Graphics g, MySprite role, int type) {
        // shuxingRButton holds two frames side by side, the left and right arrows, so one frame is
        // half its width.
        shuxingRButtonW = shuxingRButton.getWidth() / 2;
        shuxingRButtonH = shuxingRButton.getHeight();
        int space_x = 6;
        int base_x = 8;
        shuxingEquipNW = shuxingEquipN.getWidth();
        // shuxingEquipN holds seven frames stacked vertically; only frame 0 is drawn here.
        shuxingEquipNH = shuxingEquipN.getHeight() / 7;
        MyTools.loadNumberImg(3);
        if (role.img_name == null) {
            role.img_name = Pool.getImageFromPool("/sys/240menun0" + role.id + ".png", 0);
        }
        if (img_name1a == null) {
            img_name1a = Pool.getImageFromPool("/sys/240menun01a.png", 0);
        }
        if (img_name1 == null) {
            img_name1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
        }
        // Role 1 uses one of two name images depending on its current name, overriding whatever
        // image was loaded above.
        if (role.id == 1) {
            if (!role.name.equals("龙天")) {
                role.img_name = img_name1;
            } else {
                role.img_name = img_name1a;
            }
        }
        // Screens 320 wide or more use fixed positions, with 360 getting its own offsets; narrower
        // screens lay the row out from image widths and the digit count of the level.
        if (width >= 320) {
            base_x = 10;
            if (width == 360) {
                base_x = 16;
            }
            if (type == 1) {
                // The arrows move away from each other by the shake offset SceneCanvas.self.shock.
                Tools.drawClipImg(g, shuxingRButton, shuxingRButtonW, shuxingRButtonH, 0, base_x - SceneCanvas.self.shock, 2, 20);
                Tools.drawClipImg(g, shuxingRButton, shuxingRButtonW, shuxingRButtonH, 1, (width - 112) + SceneCanvas.self.shock, 2, 20);
                if (Config.touchScreen) {
                    // The touch areas are the button frames with 5 extra pixels on each side, so a
                    // 20x20 frame gives a 30x30 hit box starting 5 pixels up and left.
                    MyTools.touchAreaOfStar = new int[]{base_x - 5, -3, shuxingRButtonW + 10, shuxingRButtonH + 10};
                    MyTools.touchAreaOfPound = new int[]{width - 112 - 5, -3, shuxingRButtonW + 10, shuxingRButtonH + 10};
                }
            }
            g.drawImage(role.img_name, width==360?66:56, shuxingRButton.getHeight() + 2, 36);
            Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW, shuxingEquipNH, 0, width==360?165:144, shuxingRButton.getHeight() + 2, 36);
            Tools.drawNumberImage(g, role.statusData[0], width==360?210:182, shuxingRButton.getHeight() + 2, MyTools.num3, MyTools.num3W, MyTools.num3H, 36);
        } else {
            if (type == 1) {
                Tools.drawClipImg(g, shuxingRButton, shuxingRButtonW, shuxingRButtonH, 0, base_x - SceneCanvas.self.shock, 0, 20);
                // The right arrow comes after the name, the level label and each level digit, so a
                // three-digit level moves it one num3W further right than a two-digit level.
                Tools.drawClipImg(g, shuxingRButton, shuxingRButtonW, shuxingRButtonH, 1, shuxingRButtonW + shuxingRN1.getWidth() + shuxingEquipN.getWidth() + MyTools.num3W * Tools.getNumberLength(role.statusData[0]) + base_x + 18 + 3 + SceneCanvas.self.shock, 0, 20);
                if (Config.touchScreen) {
                    MyTools.touchAreaOfStar = new int[]{3, -5, shuxingRButtonW + 10, shuxingRButtonH + 10};
                    MyTools.touchAreaOfPound = new int[]{shuxingRButtonW + shuxingRN1.getWidth() + shuxingEquipN.getWidth() + MyTools.num3W * Tools.getNumberLength(role.statusData[0]) + base_x + 18 + 3 - 5, -5, shuxingRButtonW + 10, shuxingRButtonH + 10};
                }
            }
            g.drawImage(role.img_name, shuxingRButtonW + base_x + space_x, (shuxingRButton.getHeight()), 36);
            Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW, shuxingEquipNH, 0, shuxingRButtonW + shuxingRN1.getWidth() + base_x + space_x + 3, shuxingRButton.getHeight(), 36);
            MyTools.loadNumberImg(3);
            Tools.drawNumberImage(g, role.statusData[0], shuxingRButtonW + shuxingRN1.getWidth() + shuxingEquipN.getWidth() + base_x + 12 + 3, shuxingRButton.getHeight(), MyTools.num3, MyTools.num3W, MyTools.num3H, 36);
        }
    }
}
