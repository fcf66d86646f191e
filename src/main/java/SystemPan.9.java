import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan implements CommandListener {

    static int width = 320;
    static int height = 240;
    private Image img_GooRight;
    /**
     * 物品栏中小背景
     */
    Image littleBg;
    /**
     * 银两所需图片
     */
    private Image silver;
    private Image silver1;
    /**
     * 物品信息介绍
     */
    static ColorfulText infoText;


    private Image goodsPic;    //物品种类图片
    int goodsPicW;
    int goodsPicH;
    private Image shuxingRButton;
    int shuxingRButtonW;
    int shuxingRButtonH;
    private Image eq_HeartDir;
    private int eq_HeartDirW;
    private int eq_HeartDirH;
    private Image eq_RoleArrBg;    //容量显示背景图
    private Image goodsCap;
    ScrollPan itemPans;             //物品列表容器
    ScrollPan goodsEquipPans;        //物品列表中装备容器
    ScrollPan specialPans;           //特殊物品容器

    /**
     * 标识区域
     */
    byte goodsTypeChooseIndex;//区域标识0物品  1装备  2特殊
    static byte viewTag;
    static byte useItemChooseRoleIndex;
    static MySprite[] roles;
    byte[] targetRoleIndex;
    static String[] operateItemArr;
    static byte lastUseObjectIndex;//上次使用对象的角色索引
    boolean cancelCondition;

    /**
     * 绘制物品栏界面
     */

    private void drawGoods(Graphics g) {
        try {
            drawInterfaceBgImg(g, 1);
            //右上侧箭头
            g.drawImage(img_GooRight, width - 4, 6, Graphics.TOP | Graphics.RIGHT);
            MyTools.drawOkReturn(g, (byte) 0);

            //自适应分辨率
            shuxingRButtonW = shuxingRButton.getWidth() / 2;
            shuxingRButtonH = shuxingRButton.getHeight();
            int base_x = 6;
            int base_y = 1;
            int disTitle = 112;
            int space_y = 15;
            int space_x = 5;
            int space = 8;
            // Layout constants change only for 360 and 320 wide screens; any other width keeps the
            // defaults. For example, at 320 the title is offset by 172px instead of 112.
            if (width == 360) {
                base_x = 20;
                disTitle = 200;
            } else if (width == 320) {
                base_x = 20;
                disTitle = 172;
            }
            /**
             *    说明  goodsPic中包含3张图片大小一样的图片每张图片被切成
             *    goodsPicW和goodsPicH
             */
            goodsPicW = goodsPic.getWidth();
            // goodsPic is a vertical strip of three equal frames, so each frame is a third of the
            // height; frame 0 is the goods title, 1 the equipment title, 2 the special items
            // title, matching goodsTypeChooseIndex.
            goodsPicH = goodsPic.getHeight() / 3;

            if (SystemPan.viewTag == 6) {
                MyTools.arrow(g, base_x, base_y + goodsPicH / 2, disTitle, 1);
            }
            g.drawImage(littleBg, base_x - 2, base_y + shuxingRButtonH + space_y + space, Graphics.TOP | Graphics.LEFT);
            g.drawImage(silver, base_x, base_y + shuxingRButtonH + space_y - 3 + space, Graphics.TOP | Graphics.LEFT);
            g.drawImage(silver1, silver.getWidth() + base_x, base_y + shuxingRButtonH + space_y + 1 + space, Graphics.TOP | Graphics.LEFT);
            Tools.drawNumberImage(g, GameData.money, silver.getWidth() + base_x + silver1.getWidth() + space_x + 1, base_y + shuxingRButtonH + space_y + 1 + silver1.getHeight() / 2 + space,
                    MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.LEFT | Graphics.VCENTER);

            // 当前物品类别标题图片及对应列表
            ScrollPan drawPan = null;
            // viewTag 6 is the category chooser, where goodsTypeChooseIndex picks the list; 8, 7
            // and 9 are inside the goods, equipment and special lists. If none match, drawPan
            // stays null and no list is painted.
            if (((SystemPan.viewTag == 6) && (goodsTypeChooseIndex == 0)) || SystemPan.viewTag == 8) {
                Tools.drawClipImg(g, goodsPic, goodsPicW, goodsPicH, 0, base_x + shuxingRButtonW + disTitle / 2 - 6, base_y, Graphics.TOP | Graphics.HCENTER);
                drawPan = itemPans;
            } else if (((SystemPan.viewTag == 6) && (goodsTypeChooseIndex == 1)) || SystemPan.viewTag == 7) {
                Tools.drawClipImg(g, goodsPic, goodsPicW, goodsPicH, 1, base_x + shuxingRButtonW + disTitle / 2 - 6, base_y, Graphics.TOP | Graphics.HCENTER);
                drawPan = goodsEquipPans;
            } else if (((SystemPan.viewTag == 6) && (goodsTypeChooseIndex == 2)) ||
                    SystemPan.viewTag == 9) {
                Tools.drawClipImg(g, goodsPic, goodsPicW, goodsPicH, 2, base_x + shuxingRButtonW + disTitle / 2 - 6, base_y, Graphics.TOP | Graphics.HCENTER);
                drawPan = specialPans;
            }

            //自适应分辨率 设置列表区域，并绘制
            eq_HeartDirW = eq_HeartDir.getWidth() / 4;
            eq_HeartDirH = eq_HeartDir.getHeight();
            int panW = 225;    //物品列表宽度
            int panH = 122;    //物品列表高度
            if (width == 360) {
                panW = 300;
                panH = 160;
            } else if (width == 320) {
                panH = 86;
            }
            // The list starts below the title button, the silver row and the heart-arrow strip;
            // the -5 pulls it up slightly to close the gap.
            int panY = base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH - 5;
            int panX = ((width - panW) >> 1);
            // disArrows is the list height plus a 16px margin; the capacity box and the note area
            // are both placed this far below the list top.
            int disArrows = panH + 16;

            if (drawPan != null) {
                // Row height and area are set on every paint, so the list follows the current
                // resolution without separate setup.
                drawPan.setRowH_ColumnW(panW, Tools.FONT_ROW_SPACE + 2);
                drawPan.setPanArea(panX, panY, panW, panH);
                drawPan.paint(g);
            }
            //物品栏中容量显示
            if ((SystemPan.viewTag == 8) || (SystemPan.viewTag == 7)) {
                g.drawImage(eq_RoleArrBg, width - 12, base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH + disArrows, Graphics.TOP | Graphics.RIGHT);
                g.drawImage(goodsCap, width - eq_RoleArrBg.getWidth() - 3, base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH + disArrows - 6,
                        Graphics.TOP | Graphics.LEFT);
                // pan_x is the separator position for the capacity readout. The current count is
                // drawn right-aligned just before it and the maximum left-aligned just after it,
                // giving "count/max".
                int pan_x = ((goodsCap.getWidth() + 12) / 2) + width + goodsCap.getWidth() - eq_RoleArrBg.getWidth() - 3;

                // Frame 10 of the num2 strip is drawn between the two numbers as the separator.
                Tools.drawClipImg(g, MyTools.num2, MyTools.num2W, MyTools.num2H, 10, pan_x, base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH + disArrows + goodsCap.getHeight() - 6,
                        Graphics.LEFT | Graphics.BOTTOM);
                Tools.drawNumberImage(g, GameData.equipMaxBoxSum, pan_x + 1 + MyTools.num2W, base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH + disArrows + goodsCap.getHeight() - 6,
                        MyTools.num2, MyTools.num2W, MyTools.num2H, Graphics.LEFT | Graphics.BOTTOM);

                // viewTag 7 shows how many equipment items are held; viewTag 8 shows the item
                // count. Both use equipMaxBoxSum as the maximum.
                if (SystemPan.viewTag == 7) {
                    Tools.drawNumberImage(g, GameData.getEquipSum(), pan_x - 1, base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH + disArrows + goodsCap.getHeight() - 6,
                            MyTools.num2, MyTools.num2W, MyTools.num2H, Graphics.RIGHT | Graphics.BOTTOM);
                } else {
                    Tools.drawNumberImage(g, Item.getItemSum(), pan_x - 1, base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH + disArrows + goodsCap.getHeight() - 6,
                            MyTools.num2, MyTools.num2W, MyTools.num2H, Graphics.RIGHT | Graphics.BOTTOM);
                }

            }

            if (operateItemArr != null) {
                int rectW = MyTools.FONT_W * 2 + 70;
                int rectH = operateItemArr.length * Tools.FONT_ROW_SPACE + 50;
                int rectX = (width - rectW) >> 1;
                int rectY = (height - rectH) >> 1;
                drawOperateList(g, rectX, rectY, rectW, rectH, 2);
            }
            int w_note = panW;
            int y_note = base_y + shuxingRButtonH + space_y + silver.getHeight() + disArrows + eq_HeartDirH + 15;
            int x_note = (width - w_note) >> 1;
            int h_note = height - y_note - 35;
            if (width == 320) {
                h_note = height - y_note - 30;
            }
            // infoText is built only when it is null, so the description is fixed until someone
            // clears it. Clear it to null whenever the selection or view changes, or the text will
            // describe the old item.
            if (infoText == null) {
                infoText = new ColorfulText();
                infoText.setPosotion(x_note, y_note);
                infoText.setSize(w_note, h_note);
                if (SystemPan.viewTag == 8) {
                    if (itemPans != null && itemPans.getSize() > 0) {
                        short numberIndex = Item.getItemNumberIndex(itemPans.getSelectedGoods().number);
                        // A negative index means the item number has no note entry; the text is
                        // then left empty instead of indexing itemNote out of range.
                        if (numberIndex >= 0) {
                            infoText.addText("<0xffffff-0x000000>" + Item.itemNote[numberIndex] + "</>", null, 0);
                        }
                    }
                } else if (SystemPan.viewTag == 9) {
                    if (specialPans != null && specialPans.getSize() > 0) {
                        short numberIndex = Item.getItemNumberIndex(specialPans.getSelectedGoods().number);
                        if (numberIndex >= 0) {
                            infoText.addText("<0xffffff-0x000000>" + Item.itemNote[numberIndex] + "</>", null, 0);
                        }
                    }
                } else if (SystemPan.viewTag == 7) {
                    if (goodsEquipPans != null && goodsEquipPans.getSize() > 0) {
                        Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
                        if (curBagEquip != null) {
                            curBagEquip.getEqInfo(infoText, 0);
                        }
                    }
                }
            }

            //说明区域高度足够两行时使用另一种滚动方式
            if (h_note >= Tools.FONT_ROW_SPACE * 2) {
                infoText.drawScrollText(g, 0, 2);
            } else {
                infoText.drawScrollText(g, 1, 2);
            }
            StringBuffer notestr = new StringBuffer();
            if ((SystemPan.viewTag == 6)) {
                notestr.append("<0xffffff-0x000000>\u5de6\u53f3\u65b9\u5411\u952e\u9009\u7269\u54c1\u7c7b\u522b</>");
                if (Config.touchScreen) {
                    notestr.append("<0xffffff-0x000000>\uff0c\u89e6\u6478\u201cO\u952e\u201d\u786e\u8ba4</>");
                } else {
                    // On these models the hint describes the soft keys; other non-touch models get
                    // the O/X key hint.
                    if (Config.model.equals("E2") || Config.model.equals("E398")
                            || Config.model.equals("L7") || Config.model.equals("L6") || Config.model.equals("K1") || Config.model.equals("V8") || Config.model.equals("V600")) {
                        notestr.append("<0xffffff-0x000000>\uff0c\u6309\u53f3\u8f6f\u952e\u786e\u8ba4\uff0c\u5de6\u8f6f\u952e\u8fd4\u56de</>");
                    } else {
                        notestr.append("<0xffffff-0x000000>\uff0c\u89e6\u6478O\u952e\u786e\u8ba4\uff0cX\u952e\u8fd4\u56de</>");
                    }
                }
            } else {
                notestr.append("<0xffffff-0x000000>\u4e0a\u4e0b\u5de6\u53f3\u65b9\u5411\u952e\u9009\u7269\u54c1</>");
                if (Config.touchScreen) {
                    notestr.append("<0xffffff-0x000000>\uff0c\u89e6\u6478\u201cO\u952e\u201d\u786e\u8ba4</>");
                } else {
                    if (Config.model.equals("E2") || Config.model.equals("E398")
                            || Config.model.equals("L7") || Config.model.equals("L6") || Config.model.equals("K1") || Config.model.equals("V8") || Config.model.equals("V600")) {
                        notestr.append("<0xffffff-0x000000>\uff0c\u6309\u53f3\u8f6f\u952e\u786e\u8ba4\uff0c\u5de6\u8f6f\u952e\u8fd4\u56de</>");
                    } else {
                        notestr.append("<0xffffff-0x000000>\uff0c\u89e6\u6478O\u952e\u786e\u8ba4\uff0cX\u952e\u8fd4\u56de</>");
                    }
                }
            }

            String note = notestr.toString();
            // During a tutorial the tutorial string replaces the key hint.
            if (SceneCanvas.self.game.eventManager.isTeach) {
                note = SceneCanvas.self.game.eventManager.str_teach;
            }
            drawScrollNote(g, note, 0, 0, 0, 0, false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawGoodsChooseRole(Graphics g) {
        // targetRoleIndex maps the chosen slot useItemChooseRoleIndex to an index in roles; both
        // must be set before views 10, 11 or 35 are drawn.
        if (viewTag == 11) {
            drawProperty(g, roles[targetRoleIndex[useItemChooseRoleIndex]]);
        } else if (viewTag == 10) {
            drawEquip(g, roles[targetRoleIndex[useItemChooseRoleIndex]]);
        } else if (viewTag == 35) {
            drawPearl(g, roles[targetRoleIndex[useItemChooseRoleIndex]]);
        }
    }


    //刷新物品列表中的装备
    public void initGoodsEquipPan() {
        // Equipment data is read again before the list is rebuilt. An existing pan is cleared and
        // reused so its selectedIndex is kept.
        Equip.readEquipData();
        if (goodsEquipPans == null) {
            goodsEquipPans = new ScrollPan();
            goodsEquipPans.type = 0; //装备
        } else {
            goodsEquipPans.clearItem();
        }
        // Null bag arrays or rows are skipped; each row is one equipment slot.
        for (short i = 0; GameData.realEquipInBag != null && i < GameData.realEquipInBag.length; i++) {
            for (short j = 0; GameData.realEquipInBag[i] != null && j < GameData.realEquipInBag[i].length; j++) {
                goodsEquipPans.addEquip(GameData.realEquipInBag[i][j], (byte) 1);
            }
        }
        // After rebuilding, the kept selection is clamped to the new size. For example, if index 5
        // was selected and 3 items remain, it becomes 2. An empty list keeps its old index.
        if (goodsEquipPans.getSize() > 0) {
            if (goodsEquipPans.selectedIndex < 0) {
                goodsEquipPans.selectedIndex = 0;
            } else if (goodsEquipPans.selectedIndex >= goodsEquipPans.getSize()) {
                goodsEquipPans.selectedIndex = (short) (goodsEquipPans.getSize() - 1);
            }
        }
    }

    public boolean isCanUseOfGoodsEquip() { //所选装备能否被目标角色使用
        boolean b = false;
        if (goodsEquipPans != null) {
            Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
            if (curBagEquip != null) {
                // Only the first target role is checked; with no selection the result is false.
                b = curBagEquip.isCanUse(roles[targetRoleIndex[0]]);
            }
        }
        return b;
    }


    public void replaceGoodsEquip() { // 将物品栏中的 装备放到 人物中
        if (goodsEquipPans != null) {
            Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
            byte equipPosIndex = -1;
            if (curBagEquip != null) {
                // getEqPos is 1-based, so subtracting 1 gives the slot index in the role's equip
                // array and in realEquipInBag. A result below 0 means nothing is equipped.
                equipPosIndex = (byte) (curBagEquip.getEqPos() - 1);
            }
            int tempEquipNum = 0;
            Equip tempEquip = null;
            if (equipPosIndex >= 0) {
                if (cancelCondition) {
                    curBagEquip.haveCondition = false;
                    cancelCondition = false;
                }
                // An existing item in that slot is saved first, so it can go back to the bag after
                // the new one takes its place.
                if (roles[targetRoleIndex[0]].equip[equipPosIndex] != null) {
                    tempEquipNum = roles[targetRoleIndex[0]].equip[equipPosIndex].number;
                    tempEquip = roles[targetRoleIndex[0]].equip[equipPosIndex];
                }
                roles[targetRoleIndex[0]].equip[equipPosIndex] = curBagEquip;
                GameData.realEquipInBag[equipPosIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipPosIndex], curBagEquip);
                // A slot item with number 0 is not returned to the bag.
                if (tempEquipNum > 0) {
                    GameData.realEquipInBag[equipPosIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipPosIndex], tempEquip);
                }
                GameData.updateRoleData(new MySprite[]{roles[targetRoleIndex[0]]});
                // Role stats are recalculated before the list is rebuilt, so the list and stats
                // show the swap.
                initGoodsEquipPan();
            }
        }
    }

    public void returnGoodsState() {
        // When leaving role choice, return to the list only if it still has entries; otherwise go
        // back to the category chooser (6). Equipment also clears infoText so the description is
        // rebuilt.
        if (viewTag == 11) {
            if (itemPans != null && itemPans.getSize() > 0) {
                viewTag = 8;
            } else {
                viewTag = 6;
            }
        } else if (viewTag == 10) {
            if (goodsEquipPans != null && goodsEquipPans.getSize() > 0) {
                viewTag = 7;
            } else {
                viewTag = 6;
            }
            infoText = null;
        }
        // The first target is remembered before targetRoleIndex is cleared; this must run before
        // setting it to null.
        lastUseObjectIndex = targetRoleIndex[0];
        targetRoleIndex = null;
        useItemChooseRoleIndex = 0;
    }

}
