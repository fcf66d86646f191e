/*
 * Runs the gift-reward screen: init reads spend thresholds and their reward rows from
 * /data/gift.txt, then builds a selectable list whose labels show whether each threshold is
 * reached and claimed. keyPressed switches between the list (STATE_MENU) and a detail page
 * (STATE_INFO); claiming applies the rewards through getAward, records the threshold in
 * totalMoneyArr and saves. paint draws whichever state is active and builds the detail text
 * lazily. SystemPan.listPan.selectedIndex indexes totalpays, allMoneyAward and totalPayItem
 * together, so those three arrays must stay the same length and order.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 领取礼包
 */

public final class Gift {
    private static final byte STATE_MENU = 0;
    private static final byte STATE_INFO = 1;
    /**
     * Menu labels, one per threshold, rebuilt by updateMenuPan whenever the claim status changes.
     */
    private String[] totalPayItem;
    private byte state;
    /**
     * Reward rows per threshold; in each row [0] is a type code (1, 2, 4 or 5) and the following
     * cells are that type's arguments.
     */
    private int[][][] allMoneyAward;
    /**
     * Spend thresholds in file order, grown one entry at a time in init.
     */
    private short[] totalpays;
    static short[] totalMoneyArr; // 已领取奖励对应的消费额
    /**
     * Feature descriptions; getAwardNote reads entry id minus one, so feature id 1 shows the first
     * note.
     */
    private static String[] functionNote;
    /**
     * Detail page for the selected threshold; null means paint must rebuild it from the current
     * selection.
     */
    private ColorfulText curInfotext;

    /**
     * The screen only switches to GAME_GIFT when the file yields rows, so an unreadable file
     * leaves the current game state unchanged.
     */
    public void init() {
        if (Config.isClearPool)
            Pool.clearAll();

        String filename = "/data/gift.txt";
        String str = Tools.readUTFFile(filename);
        String cc = "totalpay:";
        String[][] arrs = Tools.getStrLineArrEx2(str, cc, "end", null, "\t");
        String functionNoteStr = "functionNote:";
        String cc2 = "end";
        functionNote = Tools.getStrLineArrEx(str, functionNoteStr, cc2, "=");

        if (arrs != null) {
            allMoneyAward = new int[arrs.length][][];
            for (byte i = 0; i < arrs.length; i++) {
                // Column 0 is the threshold and column 1 is the reward spec; both are added at
                // index i, keeping them parallel.
                totalpays = Tools.addToShortArr(totalpays, Tools.str2short(arrs[i][0]));
                allMoneyAward[i] = MyTools.splitStrToIntArr2(arrs[i][1], "|", ",");
            }
            updateMenuPan();
            SceneCanvas.self.game.gameState = Game.GAME_GIFT;
        }
        if (Config.isClearPool) {
            Pool.clearAll();
        }
    }

    private void updateMenuPan() {
        if (totalpays != null) {
            totalPayItem = new String[totalpays.length];
            for (byte i = 0; i < totalpays.length; i++) {
                String sign = "";
                int totalPay = totalpays[i];
                // A suffix appears only once the total reaches the threshold: with payedTotal 50,
                // threshold 30 unclaimed reads "30元奖励（未领取）", and threshold 100 gets no suffix.
                if (SmsPan.payedTotal >= totalPay) {
                    if (Tools.intArrContain(totalMoneyArr, totalPay)) {
                        sign = "（已领取）";
                    } else {
                        sign = "（未领取）";
                    }
                }
                totalPayItem[i] = "" + totalPay + "元奖励" + sign;
            }
            SystemPan.initSelecteList(totalPayItem, true, true);
        }
    }

    protected void keyPressed(int gameAction) {
        // Every key is ignored while the list is missing or empty, because the code below indexes
        // arrays by the selected position.
        if (SystemPan.listPan != null && SystemPan.listPan.getSize() > 0) {
            if (state == STATE_MENU) {
                // Code 8 acts the same as the left soft key, both here and when confirming a claim
                // in STATE_INFO.
                if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
                    state = STATE_INFO;
                } else if (gameAction == Key.RIGHT_SOFT) {
                    close();
                } else if (gameAction == 1 || gameAction == 6) {
                    SystemPan.listPan.itemAction(gameAction, true);
                }
            } else if (state == STATE_INFO) {
                if (gameAction == Key.RIGHT_SOFT) {
                    state = STATE_MENU;
                    // Dropping the page makes paint rebuild it for whatever item is selected next.
                    curInfotext = null;
                } else if (gameAction == 8 || gameAction == Key.LEFT_SOFT) {
                    final int money = totalpays[SystemPan.listPan.selectedIndex];
                    if (SmsPan.payedTotal >= money) {
                        if (Tools.intArrContain(totalMoneyArr, money)) {
                            // 领取过（已领取）
                            String note = "抱歉！您已经领取了该奖励哦，谢谢支持！";
                            SceneCanvas.self.showMeg(note, (byte) 0, 0);
                        } else {
                            // Rewards are granted before the threshold is recorded; the list is
                            // then relabelled and both pay data and save slot 0 are written, so a
                            // claim survives a restart.
                            getAward(allMoneyAward[SystemPan.listPan.selectedIndex]);
                            if (!Tools.intArrContain(totalMoneyArr, money)) {
                                totalMoneyArr = Tools.addToShortArr(totalMoneyArr, money);
                                updateMenuPan();
                                SmsPan.savePayData();
                                GameData.save(0);
                            }
                            String note = "该奖励领取成功，谢谢支持！";
                            SceneCanvas.self.showMeg(note, (byte) 0, 0);
                            // Forces the detail page to be rebuilt, so its status line now reads
                            // "（已领取）".
                            curInfotext = null;
                        }
                    } else {
                        String note = "抱歉！您的消费未达到该奖励，谢谢支持！";
                        SceneCanvas.self.showMeg(note, (byte) 0, 0);
                    }
                } else {
                    // Any other key scrolls the detail page by one page, if it has been built.
                    if (curInfotext != null)
                        curInfotext.upDownByPage(gameAction);
                }
            }
        }
    }

    public void paint(Graphics g) {
        final StringBuffer bf = new StringBuffer();
        if (SystemPan.listPan == null || SystemPan.listPan.getSize() <= 0)
            return;

        SystemPan.drawSysPanBg(g, 0);
        // 标题、边框。
        SystemPan.drawSysBgImg(g, true, null);
        // 绘制：确定，返回。
        MyTools.drawOkReturn(g, (byte) 0);

        byte titleY = 11;
        int listX = 20;
        // With titleY 11 the list starts 22 pixels plus one font row down; listH leaves the same
        // margin at the bottom.
        int listY = Tools.FONT_ROW_SPACE + titleY + titleY;
        int listW = SystemPan.width - listX * 2;
        int listH = SystemPan.height - listY * 2;

        if (state == STATE_MENU) {
            Tools.drawFontWithShadow(g, "礼包奖励", SystemPan.width - SystemPan.sys_Mpos >> 1, titleY,
                    SystemPan.color2, SystemPan.color1, Graphics.HCENTER | Graphics.TOP);
            // The menu is eleven characters wide and centred; for a panel 240 wide and FONT_W 12
            // this gives listW 132 and listX 54.
            listW = Tools.FONT_W * 11;
            listX = SystemPan.width - listW >> 1;
            SystemPan.drawSelecteList(g, listX, listY, listW, listH, Tools.FONT_ROW_SPACE + 2);
            bf.append("<0xb9c6d6>当前消费" + SmsPan.payedTotal + "元</>");
        } else if (state == STATE_INFO) {
            // 选中某个礼包后，显示奖励说明。
            Tools.drawFontWithShadow(g, totalPayItem[SystemPan.listPan.selectedIndex],
                    SystemPan.width - SystemPan.sys_Mpos >> 1, titleY, SystemPan.color2, SystemPan.color1,
                    Graphics.HCENTER | Graphics.TOP);
            // Built on the first paint after entering STATE_INFO and kept until a key clears it,
            // so setNote runs once per visit.
            if (curInfotext == null) {
                curInfotext = new ColorfulText();
                curInfotext.setPosotion(listX, listY);
                curInfotext.setSize(listW, listH);
                setNote();
                curInfotext.setTextPageCount();
            }
            curInfotext.drawTextByPage(g);
        }
        String note = bf.toString();
        // A tutorial message replaces the spend total; in STATE_INFO the buffer stays empty, so
        // the note is blank unless a tutorial is running.
        if (SceneCanvas.self.game.eventManager.isTeach) {
            note = SceneCanvas.self.game.eventManager.str_teach;
        }
        SystemPan.drawScrollNote(g, note, 0, 0, 0, 0, false);
    }

    // 根据礼品包返回本次购买提示
    public static String[] getAwardNote(int[][] arr) {
        // Returns null when arr is null or when no row produced text, for example when every item
        // or equip number is unknown.
        String[] award = null;
        if (arr != null) {
            award = (String[]) null;
            Vector vc;
            vc = new Vector();
            // Rows whose type code is not 1, 2, 4 or 5 add nothing, and null rows are skipped.
            for (short i = 0; i < arr.length; i++) {
                if (arr[i] != null) {
                    if (arr[i][0] == 1) { // 奖励银两
                        vc.addElement("<0xfff601-0xee4905>" + "银两：" + arr[i][1] + "</>");
                    } else if (arr[i][0] == 2) { // 奖励行囊里的物品
                        short itemNumberIndex = Item.getItemNumberIndex(arr[i][1]);
                        // Unknown item numbers are skipped instead of shown.
                        if (itemNumberIndex >= 0)
                            vc.addElement("<0xfff601-0xee4905>" + Item.itemLib[itemNumberIndex] + arr[i][2]
                                    + "个</>");
                    } else if (arr[i][0] == 4) { // 奖励装备
                        short equipNumberIndex = Equip.getEqNumberIndex(arr[i][1]);
                        if (equipNumberIndex >= 0) {
                            vc.addElement("<0xfff601-0xee4905>" + Equip.eqNameArr[equipNumberIndex] + arr[i][2]
                                    + "件</>");
                        }
                    } else if (arr[i][0] == 5) {
                        if (functionNote != null)
                            vc.addElement("<0xfff601-0xee4905>" + "功能：" + functionNote[arr[i][1] - 1] + "</>");
                    }
                }
            }
            if (vc.size() > 0) {
                award = new String[vc.size()];
                vc.copyInto(award);
            }
        }
        return award;
    }

    // 根据礼品包获得奖励
    public static void getAward(int[][] arr) {
        if (arr != null) {
            for (short i = 0; i < arr.length; i++) {
                if (arr[i] != null) {
                    if (arr[i][0] == 1) { // 奖励银两
                        GameData.addMoney(arr[i][1]);
                    } else if (arr[i][0] == 2) { // 奖励行囊里的物品
                        Item.addItemToBag(arr[i][1], arr[i][2]);
                    } else if (arr[i][0] == 4) { // 奖励装备
                        // Equip rows hold a count in [2]; each copy is added separately and
                        // receives [3] as its second argument.
                        for (int k = 0; k < arr[i][2]; k++) {
                            GameData.addEquipToBag(arr[i][1], arr[i][3]);
                        }
                    } else if (arr[i][0] == 5) {
                        // Feature 1 sets add_atk_def to 2 but never lowers it from 4; feature 2
                        // always sets 4, so claiming both in either order ends at 4.
                        if (arr[i][1] == 1) {
                            if (SmsPan.add_atk_def != 4)
                                SmsPan.add_atk_def = 2;
                        } else if (arr[i][1] == 2) {
                            SmsPan.add_atk_def = 4;
                        }
                    }
                }
            }
        }
    }

    private void close() {
        // Releasing the game's reference ends this screen; the setup menu is then restored with
        // entry 2 selected.
        SceneCanvas.self.game.gift = null;
        SystemPan.initSelecteList(SceneCanvas.self.game.systemPan.setupMenu, true, true);
        SceneCanvas.self.game.gameState = Game.GAME_STATUS;
        SystemPan.listPan.selectedIndex = 2;
        if (Config.isClearPool)
            Pool.clearAll();
    }

    private void setNote() {
        if (SystemPan.listPan != null && SystemPan.listPan.getSize() > 0) {
            String[] note = getAwardNote(allMoneyAward[SystemPan.listPan.selectedIndex]);
            if (note != null) {
                // The header and reward lines are added only when getAwardNote returns text; the
                // status line below is always added.
                String str = "为了感谢您对本游戏的支持，特对您推行大赠送，消费达" + totalpays[SystemPan.listPan.selectedIndex]
                        + "元，奖励：";
                curInfotext.addText("<0xffffff-0x000000>" + str + "</>", null, 0x00ff);
                curInfotext.addText(note, null, 0xff0000);
            }
            String sign = "";
            int money = totalpays[SystemPan.listPan.selectedIndex];
            // The status stays empty while the spend total is below the threshold, matching the
            // missing suffix in updateMenuPan.
            if (SmsPan.payedTotal >= money) {
                if (!Tools.intArrContain(totalMoneyArr, money)) {
                    sign = "<0xffffff-0x000000>请领取！</>";
                } else {
                    sign = "<0xffffff-0x000000>（已领取）</>";
                }
            }
            curInfotext.addText(sign, null, 0);
        }
    }
}
