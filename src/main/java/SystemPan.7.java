import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SystemPan implements CommandListener {

    static Image img_menuBg01;
    private byte drawMenuCount;
    private byte selectedMenu;
    private byte firstMenu = 0;
    ScrollPan[] bagEquipPans;
    ScrollPan horlPan;
    ScrollPan itemPans;
    ScrollPan specialPans;
    ScrollPan pearlPans;
    boolean cancelCondition;
    byte equipIndex;
    byte sortType;
    ScrollPan goodsEquipPans;

    static byte roleIndex;

    Pearl[] curRolePearlArr;
    static MySprite[] roles;

    int count;
    int speed = 20;
    private Image img_arrowLeftRight;
    static byte opState;
    static Image img_menuReturn;
    static Image img_menu;
    Image[] menuImgArr;
    Image[] menuNameArr;
    static int width = 320, height = 240;

    private void drawMenu1(Graphics g) {

        int x_bg = 1;// 背景x坐标
        int y_bg = height - 1;// 背景y坐标
        speed = 20;// 背景生长速度
        // count is never reset here, so the grow animation plays only until count reaches 100.
        // Reopening the menu needs count reset elsewhere.
        if (count < 100) {
            count += speed;
        }
        // The background grows from 15 pixels to (height - 70) + 15 over frames. count rises by
        // speed, 20 per frame, so it reaches 100 after five calls. With height 240 the final
        // menu_h is 185.
        int menu_h = (height - 70) * count / 100 + 15;
        int menu_y = y_bg - menu_h - img_menu.getHeight() / 2;
        int img_menuBg01_h = img_menuBg01.getHeight() / 2;

        g.setClip(x_bg, menu_y, img_menuBg01.getWidth(), menu_h);
        byte i;
        // Tiles the half-height slice of img_menuBg01 down the clip area. Frame 1 of the two-frame
        // image is the repeating body, and the unclipped top is drawn afterwards over the first
        // tile.
        for (i = 0; i < menu_h / img_menuBg01_h; i++) {
            Tools.drawClipImg(g, img_menuBg01, img_menuBg01.getWidth(),
                    img_menuBg01_h, 1, x_bg, menu_y + (i + 1) * img_menuBg01_h,
                    Graphics.TOP | Graphics.LEFT);
        }
        // The clip is restored before the remaining elements, because they lie outside the
        // background column.
        g.setClip(0, 0, width, height);
        // 绘制菜单背景顶端
        g.drawImage(img_menuBg01, x_bg, menu_y,
                Graphics.TOP | Graphics.LEFT);



        // 绘制'选择'按钮
        if (img_menu != null) {
            // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT (32 | 4).
            g.drawImage(img_menu, x_bg, height - 1, 36);
        }
        // 绘制'返回'按钮
        Tools.drawClipImg(g, img_menuReturn, img_menuReturn.getWidth(),
                img_menuReturn.getHeight() / 6, 1, width - x_bg,
                height - 1, Graphics.BOTTOM | Graphics.RIGHT);

        if (Config.touchScreen) {
            // Touch hit boxes follow the drawn soft-key images: left is {x, y, w, h} of img_menu
            // at the bottom-left, right is one sixth-height frame of img_menuReturn at the
            // bottom-right.
            MyTools.touchAreaOfLeftSoft = new int[]{1,
                        height - 1 - img_menu.getHeight(), img_menu.getWidth(),
                        img_menu.getHeight()};
            MyTools.touchAreaOfRightSoft = new int[]{width - x_bg - img_menuReturn.getWidth(),
                        height - 1 - img_menuReturn.getHeight() / 6,
                        img_menuReturn.getWidth(),
                        img_menuReturn.getHeight() / 6};
        }
        // 绘制listBg的上箭头
        int y_left = 3;// 上箭头与第一项菜单之间的距离
        int x_arrow = x_bg + img_menuBg01.getWidth() / 2;// listBg的上箭头绘制的x坐标
        int space = 0;
        // The extra 5 pixels apply only at 240-pixel height, pushing the down arrow lower on that
        // layout.
        if (height == 240) {
            space = 5;
        }
        Tools.drawClipImg(g, img_arrowLeftRight,
                img_arrowLeftRight.getWidth() / 4, img_arrowLeftRight.getHeight(), 0,
                x_arrow, menu_y + 15 - SceneCanvas.self.shock,
                Graphics.TOP | Graphics.HCENTER);
        // 绘制listBg的下箭头
        Tools.drawClipImg(g, img_arrowLeftRight,
                img_arrowLeftRight.getWidth() / 4, img_arrowLeftRight.getHeight(), 1,
                x_arrow, menu_y + menu_h - 20 + SceneCanvas.self.shock + space,
                Graphics.BOTTOM | Graphics.HCENTER);

        int h_clipMenuIcon = menuImgArr[0].getHeight();// 单个菜单行的高度
        int y_img = menu_y + 15 + y_left + img_arrowLeftRight.getHeight();// 菜单第一项距离屏幕顶部的距离
        int h_img = menu_y + menu_h - 20 - y_img;// 菜单能显示的最大高度
        int space_y = 3;// 菜单之间间隔
        // The number of rows that fit, counted with the minimum 3-pixel gap. If h_img is smaller
        // than one row, this is 0 and no icons are drawn.
        drawMenuCount = (byte) (h_img / (h_clipMenuIcon + space_y));

        // Capped at 10 because the menu has only ten entries.
        if (drawMenuCount > 10) {
            drawMenuCount = 10;
        }
        // Spreads the leftover height evenly over drawMenuCount + 1 gaps. With h_img 150, icon
        // height 20 and 5 rows: (150 - 6 - 100) / 6 = 7 pixels per gap.
        space_y = (h_img - 6 - drawMenuCount * h_clipMenuIcon)
                / (drawMenuCount + 1);

        // The selection moved above the visible window, so the window starts at the selection.
        if (selectedMenu < firstMenu) {
            firstMenu = selectedMenu;
        }
        // Scrolls the window so the selected entry stays visible. With drawMenuCount 6 and
        // selectedMenu 8, firstMenu becomes 3 and rows 3..8 are shown.
        if (selectedMenu > firstMenu + drawMenuCount - 1) {
            firstMenu = (byte) (selectedMenu - drawMenuCount + 1);
        }

        int y_firstIcon = y_img;// 第一个图标的y
        // The i < 10 bound matches the ten entries that nextChoice and prevChoice cycle through
        // (0..9), so menuImgArr and menuNameArr need at least ten images.
        for (i = firstMenu; i < 10 && i < firstMenu + drawMenuCount; i++) {

            int x_icon = x_arrow;// 图标的x
            int y_icon = y_firstIcon + (i - firstMenu)
                    * (h_clipMenuIcon + space_y);
            // Only menu entry 1 is offset, and only while it is visible. The 2 pixels are added
            // after the shared row formula.
            if (i == 1) {// 第二个图标下移2像素
                y_icon = (i - firstMenu) * (h_clipMenuIcon + space_y)
                        + y_firstIcon + 2;
            }

            if (selectedMenu == i) {

                int x_name = x_bg + img_menuBg01.getWidth();
                g.drawImage(menuNameArr[i], x_name, menuImgArr[i].getHeight() / 2 + y_icon,
                        Graphics.VCENTER | Graphics.LEFT);
            }
            g.drawImage(menuImgArr[i], x_icon, y_icon,
                    Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Maps the selected menu index to the next opState, only while opState is 1. Entries 5 and 3
     * also require their view to be open in GameData.openViews; 3 additionally needs
     * roles[0].tgcc; 7 needs Task.openAutoCheckTask. A blocked entry shows an alert and returns
     * before init(), so the state does not change.
     */
    public void chooseMenu() {
        if (opState == 1) {
            if (selectedMenu == 0) {
                opState = 2;
            } else if (selectedMenu == 2) {
                opState = 3;
            } else if (selectedMenu == 1) {
                opState = 4;
            } else if (selectedMenu == 4) {
                opState = 5;
            } else if (selectedMenu == 6) {
                opState = 7;
            } else if (selectedMenu == 9) {
                opState = 8;
            } else if (selectedMenu == 5) {
                if (!Tools.intArrContain(GameData.openViews, 5)) {
                    SceneCanvas.self.showAlert("尚未开启");
                    return;
                }
                opState = 6;
            } else if (selectedMenu == 7) {
                if (!Task.openAutoCheckTask) {
                    SceneCanvas.self.showAlert("片头阶段暂不能进入", true);
                    return;
                }
                opState = 9;
            } else if (selectedMenu == 3) {
                if (!Tools.intArrContain(GameData.openViews, 3)) {
                    SceneCanvas.self.showAlert("尚未开启");
                    return;
                }
                if (roles[0].tgcc == null) {
                    SceneCanvas.self.showAlert("暂无连技", true);
                    return;
                }

                opState = 11;

            } else if (selectedMenu == 8) {
                opState = 12;
            }
        }
        init();
    }

    /**
     * Wraps from entry 9 back to 0. This only works in opState 1.
     */
    public void nextChoice() {
        if (opState == 1) {
            if (selectedMenu < 9) {
                selectedMenu++;
            } else {
                selectedMenu = 0;
            }
        }
    }

    /**
     * Wraps from entry 0 back to 9. This only works in opState 1.
     */
    public void prevChoice() {
        if (opState == 1) {
            if (selectedMenu > 0) {
                selectedMenu--;
            } else {
                selectedMenu = 9;
            }
        }
    }

    public void unloadItem() {
        if (SceneCanvas.self.game.systemPan.eqInAdd_Equip != null) {
            int[][] is = SceneCanvas.self.game.systemPan.eqInAdd_Equip.inAddData[equipIndex];
        }
    }

    /**
     * Moves the equipped item of slot equipIndex back into that slot's bag array. An empty slot or
     * a number of 0 does nothing. Items whose eqType[...][0] is 2 lose their suit flag before
     * being bagged.
     */
    public void unloadEquip() {
        if (roles[roleIndex].equip[equipIndex] != null
                && roles[roleIndex].equip[equipIndex].number > 0) {

            int index = Equip.getEqNumberIndex(roles[roleIndex].equip[equipIndex].number);
            if (Equip.eqType[index][0] == 2) {
                roles[roleIndex].equip[equipIndex].isHaveSuit = false;
            }
            GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], roles[roleIndex].equip[equipIndex]);


            roles[roleIndex].equip[equipIndex] = null;

            initBagEquipPan();

            // Stats are recomputed after the slot changes, and the bag list is rebuilt first so
            // the panel matches.
            GameData.updateRoleData(new MySprite[]{roles[roleIndex]});
        }
    }

    public boolean canUseOfEquip() {
        Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();
        return curBagEquip.isCanUse(roles[roleIndex]);
    }

    /**
     * Equips the selected bag item without an isCanUse check. Callers are expected to use
     * canUseOfEquip first. curBagEquip must be non-null.
     */
    public void replaceEquipOfSms() {

        Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();

        if (cancelCondition) {

            curBagEquip.haveCondition = false;

            cancelCondition = false;
        }

        int tmp = 0;
        Equip tempEquip = null;
        if (roles[roleIndex].equip[equipIndex] != null) {
            tmp = roles[roleIndex].equip[equipIndex].number;
            tempEquip = roles[roleIndex].equip[equipIndex];
        }

        roles[roleIndex].equip[equipIndex] = new Equip();
        roles[roleIndex].equip[equipIndex] = curBagEquip;

        // The new item is removed from the bag before the old one is added. Reversing this order
        // could remove the item just returned when both are the same kind.
        GameData.realEquipInBag[equipIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipIndex], curBagEquip);

        // The previous item returns to the bag only if it had a positive number, so placeholder
        // equips with number 0 are dropped.
        if (tmp > 0) {
            GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], tempEquip);
        }



        GameData.updateRoleData(new MySprite[]{roles[roleIndex]});

        initBagEquipPan();
    }

    // 更换装备
    public void replaceEquip() {
        Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();

        // When there is no selection, the current item is unequipped instead of swapping.
        if (curBagEquip == null) {
            if (roles[roleIndex].equip[equipIndex] != null
                    && roles[roleIndex].equip[equipIndex].number > 0) {
                GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], roles[roleIndex].equip[equipIndex]);
                roles[roleIndex].equip[equipIndex] = null;

            }
        } else {

            boolean canUse = curBagEquip.isCanUse(roles[roleIndex]);
            if (canUse) {

                int tmp = 0;
                Equip tempEquip = null;
                if (roles[roleIndex].equip[equipIndex] != null) {
                    tmp = roles[roleIndex].equip[equipIndex].number;
                    tempEquip = roles[roleIndex].equip[equipIndex];
                }

                roles[roleIndex].equip[equipIndex] = new Equip();
                roles[roleIndex].equip[equipIndex] = curBagEquip;

                GameData.realEquipInBag[equipIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipIndex], curBagEquip);
                if (tmp > 0) {
                    GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], tempEquip);
                }



            } else {
                SceneCanvas.self.showAlert("能力不够", true);
            }
        }
        GameData.updateRoleData(new MySprite[]{roles[roleIndex]});
        initBagEquipPan();
    }

    /**
     * The list starts with the equipped item (tag 0), followed by bag items of this slot that fit
     * every role (fit id 0) or this role's id (tag 1). Sorting runs before the list is built.
     */
    public void initBagEquipPan() {
        equipSort(sortType, 1);
        if (bagEquipPans == null) {
            bagEquipPans = new ScrollPan[Equip.equipTypeNames.length];
        }
        if (bagEquipPans[equipIndex] == null) {
            bagEquipPans[equipIndex] = new ScrollPan();
            bagEquipPans[equipIndex].type = 0;
        } else {
            bagEquipPans[equipIndex].clearItem();
        }
        MySprite role = roles[roleIndex];
        if (role.equip[equipIndex] != null
                && role.equip[equipIndex].number > 0) {
            bagEquipPans[equipIndex].addEquip(role.equip[equipIndex],
                    (byte) 0);
        }

        for (short i = 0; GameData.realEquipInBag != null && GameData.realEquipInBag[equipIndex] != null && i < GameData.realEquipInBag[equipIndex].length; i++) {
            byte[] fitRoleId = GameData.realEquipInBag[equipIndex][i].getEquipFitRoleId();
            for (byte j = 0; fitRoleId != null && j < fitRoleId.length; j++) {
                if (fitRoleId[j] == 0) {
                    bagEquipPans[equipIndex].addEquip(GameData.realEquipInBag[equipIndex][i], (byte) 1);
                    break;
                }
                if (fitRoleId[j] == role.id) {
                    bagEquipPans[equipIndex].addEquip(GameData.realEquipInBag[equipIndex][i], (byte) 1);
                    break;
                }

            }

        }

        // In opState 5 the selection follows the item chosen in goodsEquipPans, matched by id. If
        // none matches, selectedIndex is left as it was.
        if (opState == 5) {
            for (short i = 0; i < bagEquipPans[equipIndex].getSize(); i++) {

                Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
                if (bagEquipPans[equipIndex].panItems[i].eq != null && bagEquipPans[equipIndex].panItems[i].eq.id == curBagEquip.id) {
                    bagEquipPans[equipIndex].selectedIndex = i;
                    return;
                }
            }
            return;
        }
        // Otherwise selectedIndex is clamped into 0..size-1, or set to 0 when the list is empty.
        if (bagEquipPans[equipIndex].getSize() > 0) {
            if (bagEquipPans[equipIndex].selectedIndex < 0) {
                bagEquipPans[equipIndex].selectedIndex = 0;
            } else if (bagEquipPans[equipIndex].selectedIndex >= bagEquipPans[equipIndex].getSize()) {
                bagEquipPans[equipIndex].selectedIndex = (byte) (bagEquipPans[equipIndex].getSize() - 1);
            }
        } else {
            bagEquipPans[equipIndex].selectedIndex = 0;
        }
    }

    /**
     * Lists each horlArr entry that the party does not already own, whether in any bag slot or
     * equipped on a team role. Matching is by number.
     */
    public void initHorlEquipPan() {
        if (horlPan == null) {
            horlPan = new ScrollPan();
            horlPan.type = 0;
        } else {
            horlPan.clearItem();
        }
        for (byte i = 0; GameData.horlArr != null && i < GameData.horlArr.length; i++) {
            Equip horl = new Equip(GameData.horlArr[i], 0);
            boolean isHave = false;
            byte j;
            for (j = 0; GameData.realEquipInBag != null && j < GameData.realEquipInBag.length; j++) {
                for (short k = 0; GameData.realEquipInBag[j] != null && k < GameData.realEquipInBag[j].length; k++) {
                    if (horl.number == GameData.realEquipInBag[j][k].number) {
                        isHave = true;
                        break;
                    }
                }
            }
            for (j = 0; !isHave && GameData.teamRoles != null && j < GameData.teamRoles.length; j++) {
                for (short k = 0; GameData.teamRoles[j].equip != null && k < GameData.teamRoles[j].equip.length; k++) {
                    if (GameData.teamRoles[j].equip[k] != null && horl.number == GameData.teamRoles[j].equip[k].number) {
                        isHave = true;
                        break;
                    }
                }
            }
            if (!isHave) {
                horlPan.addEquip(horl, (byte) 1);
            }
        }
        // Because selectedIndex is reset to 0 first, the following clamp never changes it.
        if (horlPan.getSize() > 0) {
            horlPan.selectedIndex = 0;

            if (horlPan.selectedIndex < 0) {

                horlPan.selectedIndex = 0;

            } else if (horlPan.selectedIndex >= horlPan.getSize()) {

                horlPan.selectedIndex = (short) (horlPan.getSize() - 1);
            }
        }
    }

    /**
     * Returns true once any horl entry is still held in the bag, because the loop breaks out to
     * the final return. Otherwise it returns false at the first entry nobody has equipped. An
     * empty or null horlArr gives true.
     */
    public static boolean isHorlSellOver() {
        for (byte i = 0; GameData.horlArr != null && i < GameData.horlArr.length; i++) {
            boolean isHave = false;
            if (GameData.getEquipCount(GameData.horlArr[i]) > 0) {
                break;
            }
            for (byte j = 0; !isHave && GameData.teamRoles != null && j < GameData.teamRoles.length; j++) {
                for (short k = 0; GameData.teamRoles[j].equip != null && k < GameData.teamRoles[j].equip.length; k++) {
                    if (GameData.teamRoles[j].equip[k] != null && GameData.horlArr != null && GameData.horlArr[i] == GameData.teamRoles[j].equip[k].number) {
                        isHave = true;
                        break;
                    }
                }
                if (isHave) {
                    break;
                }
            }
            if (!isHave) {
                return false;
            }
        }
        return true;
    }

    public void initItemPan() {
        Item.readItemData();
        if (itemPans == null) {
            itemPans = new ScrollPan();
            itemPans.type = 1;
        } else {
            itemPans.clearItem();
        }

        // Walking types 1..7 in order groups the bag items by type. Types 4 and 7 are skipped here
        // because initSpecialPan lists them instead. Entries with an unknown number (index < 0)
        // are skipped.
        for (byte j = 0; j < 7; j++) {
            for (int i = 0, index = 0; GameData.itemsInBag != null && i < GameData.itemsInBag.length; i++) {
                index = Item.getItemNumberIndex(GameData.itemsInBag[i].number);
                if (index < 0) {
                    continue;
                }
                if (Item.itemType[index] == 4 || Item.itemType[index] == 7) {
                    continue;
                }
                if (j + 1 == Item.itemType[index]) {
                    itemPans.addGoods(GameData.itemsInBag[i]);
                }


            }

        }
        if (itemPans.getSize() > 0) {
            if (itemPans.selectedIndex < 0) {
                itemPans.selectedIndex = 0;
            } else if (itemPans.selectedIndex >= itemPans.getSize()) {
                itemPans.selectedIndex = (short) (itemPans.getSize() - 1);
            }
        }
    }

    public void initSpecialPan() {
        Item.readItemData();
        if (specialPans == null) {
            specialPans = new ScrollPan();
            specialPans.type = 1;
        } else {
            specialPans.clearItem();
        }

        for (int i = 0, index = 0; GameData.itemsInBag != null && i < GameData.itemsInBag.length; i++) {
            index = Item.getItemNumberIndex(GameData.itemsInBag[i].number);
            if (index < 0) {
                continue;
            }
            if (Item.itemType[index] == 4 || Item.itemType[index] == 7) {
                specialPans.addGoods(GameData.itemsInBag[i]);
            }


        }

        if (specialPans.getSize() > 0) {
            if (specialPans.selectedIndex < 0) {
                specialPans.selectedIndex = 0;
            } else if (specialPans.selectedIndex >= specialPans.getSize()) {
                specialPans.selectedIndex = (short) (specialPans.getSize() - 1);
            }
        }
    }

    /**
     * Collects the pearls whose id_haveRole equals the current role's id. The result stays null
     * when there is no match. If pearlArr is null, the old array is kept.
     */
    public void updataCurRolePearl() {
        if (GameData.pearlArr != null) {
            curRolePearlArr = null;
            for (byte i = 0; i < GameData.pearlArr.length; i++) {

                if (GameData.pearlArr[i].id_haveRole == roles[roleIndex].id) {
                    curRolePearlArr = Pearl.addToPearlArr(curRolePearlArr, GameData.pearlArr[i]);
                }
            }
        }
    }

    /**
     * Reorders pearlArr so that the pearls of roles[0], roles[1] and so on come first, then the
     * unowned ones (id 0), then the pearls of owners outside the team. A pearl whose owner is in
     * the team but not in roles gets added twice, and one whose owner is in roles but not the team
     * is dropped. A null pearlArr stays null.
     */
    public void sequenceRank() {
        Pearl[] tmp = null;
        if (GameData.pearlArr != null) {
            Pearl[][] tmpArr = new Pearl[roles.length + 1][];
            for (int i = 0; i < GameData.pearlArr.length; i++) {
                if (GameData.pearlArr[i].id_haveRole == 0) {
                    tmpArr[tmpArr.length - 1] = Pearl.addToPearlArr(tmpArr[tmpArr.length - 1], GameData.pearlArr[i]);
                } else {
                    for (int j = 0; j < roles.length; j++) {
                        if (GameData.pearlArr[i].id_haveRole == roles[j].id) {
                            tmpArr[j] = Pearl.addToPearlArr(tmpArr[j], GameData.pearlArr[i]);
                        }
                    }
                }

            }

            for (int i = 0; i < tmpArr.length; i++) {
                for (int j = 0; tmpArr[i] != null && j < tmpArr[i].length; j++) {
                    tmp = Pearl.addToPearlArr(tmp, tmpArr[i][j]);
                }

            }
            for (byte i = 0; i < GameData.pearlArr.length; i++) {
                if (GameData.pearlArr[i].id_haveRole != 0) {
                    boolean isTeam = false;
                    for (byte j = 0; j < GameData.teamRoles.length; j++) {
                        if (GameData.pearlArr[i].id_haveRole == GameData.teamRoles[j].id) {
                            isTeam = true;
                            break;
                        }

                    }
                    if (!isTeam) {
                        tmp = Pearl.addToPearlArr(tmp, GameData.pearlArr[i]);
                    }
                }
            }
        }
        GameData.pearlArr = tmp;
    }

    public void initPearlPan() {
        Pearl.readPearlData();
        if (pearlPans == null) {
            pearlPans = new ScrollPan();
            pearlPans.type = 0;
        } else {
            pearlPans.clearItem();
        }
        // Only pearls not flagged isHave, with a known number, and either unowned or owned by a
        // team member are listed. With an empty teamRoles, nothing is listed.
        for (int i = 0; GameData.pearlArr != null && i < GameData.pearlArr.length; i++) {
            if (GameData.pearlArr[i] != null && !GameData.pearlArr[i].isHave) {
                int index = Pearl.getPearlNumberIndex(GameData.pearlArr[i].number);
                if (index >= 0) {

                    for (byte j = 0; j < GameData.teamRoles.length; j++) {
                        if ((GameData.pearlArr[i].id_haveRole == 0) || (GameData.pearlArr[i].id_haveRole == GameData.teamRoles[j].id)) {
                            pearlPans.addPearl(GameData.pearlArr[i]);
                            break;
                        }
                    }

                }
            }
        }


        if (pearlPans.getSize() > 0) {
            if (pearlPans.selectedIndex < 0) {
                pearlPans.selectedIndex = 0;
            } else if (pearlPans.selectedIndex >= pearlPans.getSize()) {
                pearlPans.selectedIndex = (short) (pearlPans.getSize() - 1);
            }
        }
    }
}
