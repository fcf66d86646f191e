/*
 * Treasure chest layer backed by a table loaded once from /bin/treasureBox.txt into parallel
 * static arrays, one slot per row of its box section. getNumberIndex loads the table on first use
 * and maps an id to its row; the constructor then reads visibility, animation, position and, for
 * boxes not in GameData.openedBox, the money, items and equipment inside. paint plays the act
 * matching state, and clearData empties the table so it is read again.
 */
import javax.microedition.lcdui.Graphics;

/** 宝箱 */
public final class Box extends MyLayer {
    static final byte STATE_CLOSE = 0; // 关闭
    static final byte STATE_OPEN = 1; // 打开
    private static byte[] boxSmsType; // 宝箱关联的信息类型
    private static byte[] boxVisible; // 宝箱默认是否可见
    private static short[][] boxPos; // 宝箱的默认位置
    private static byte[] boxDir; //宝箱朝向
    private static short[][][] boxGoods; // 宝箱的物品
    static int[][] boxPhases; // 宝箱出现的阶段
    static int[][] boxPreEvent; // 宝箱出现的前置事件
    static short allSceneBoxAmount;
    static short[] boxId;
    static short[] boxSceneNo;
    private static String[] boxAvPathArr;
    private static byte[] typeArr;
    private short[] maxSize;
    byte state; // 宝箱状态
    short money; // 铜钱
    short[][] items; // 物品道具短数组
    short[][] equips; // 装备短数组
    byte smsType; // 宝箱对应的信息类型

    public Box(int boxId) {
        this.id = (short) boxId;
        short numberIndex = getNumberIndex(boxId);
        // An index of -1 leaves every field at its default and the box unpositioned.
        if (numberIndex >= 0) {
            smsType = boxSmsType[numberIndex];
            this.visible = boxVisible[numberIndex] == 1 ? true : false;
            if (visible) {
                for (byte i = 0;
                        typeArr != null && boxAvPathArr != null && i < typeArr.length; i++) {
                    // The first type row matching the message type ends the search; only file
                    // names ending in "av" load an animation, started on a random frame.
                    if (typeArr[i] == smsType) {
                        String boxPath = boxAvPathArr[i];
                        if (boxPath.endsWith("av")) {
                            ani = new Animate();
                            ani.readFile("/box/" + boxPath, "pics", 0);
                            ani.setFrame(Math.abs(SceneCanvas.ran.nextInt()) % ani.getFrameLength());
                            this.type = 1;
                        }
                        break;
                    }
                }
                if (ani != null) {
                    this.maxSize = ani.getMaxSize();
                }
                if (maxSize != null) {
                    // Indices 2 and 3 of the animation's max size give the layer's width and
                    // height.
                    this.width = maxSize[2];
                    this.height = maxSize[3];
                }
            }
            if (Tools.intArrContain(GameData.openedBox, boxId)) {
                // Opened boxes show the last frame of the open act and collect no goods, so money
                // stays 0 and items and equips stay null.
                state = STATE_OPEN;
                if (ani != null) {
                    this.ani.setFrame(ani.getFrameLength(STATE_OPEN) - 1);
                }
            } else {
                state = STATE_CLOSE;
                short[][] cur = boxGoods[numberIndex];
                for (byte i = 0; cur != null && i < cur.length; i++) {
                    // Each goods row starts with a kind: 1 adds the second value to money, 2 and 3
                    // append the next two values as a pair. Example: "1,500|2,7,3" gives money 500
                    // and items {{7,3}}.
                    if (cur[i][0] == 1) {
                        money += cur[i][1];
                    } else if (cur[i][0] == 2) {
                        items = Tools.addToShortArr2(items, new short[] {
                                cur[i][1], cur[i][2]
                        });
                    } else if (cur[i][0] == 3) {
                        equips = Tools.addToShortArr2(equips, new short[] {
                                cur[i][1], cur[i][2]
                        });
                    }
                }
            }
            short[] position = boxPos[numberIndex];
            this.setPosition(position[0], position[1]);
            //重置对象的层类型
            this.layerType = 12;
        }
    }

    /** 获得编号 */
    public static short getNumberIndex(int boxId) {
        if (Box.boxId == null)
            Box.readBoxData();
        short index = -1;
        // Ids of 0 or below and unknown ids return -1; if an id repeats, the first row wins.
        for (short i = 0; boxId > 0 && Box.boxId != null && i < Box.boxId.length; i++) {
            if (Box.boxId[i] == boxId) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void paint(Graphics g) {
        if (visible && ani != null) {
            // The act follows state on every paint, and frames advance on even thread steps only,
            // with false passed while open and true while closed.
            this.ani.setAct(this.state);
            ani.paint(g);
            if (this.state == STATE_OPEN) {
                //开动画
                if (SceneCanvas.self.threadStep % 2 == 0) {
                    ani.nextFrame(false);
                }
            } else {
                //关动画
                if (SceneCanvas.self.threadStep % 2 == 0) {
                    ani.nextFrame(true);
                }
            }
        }
    }

    public void setPosition(int x, int y) {
        this.xPosition = (short) x;
        this.yPosition = (short) y;
        if (ani != null) {
            ani.setPosition(this.xPosition, this.yPosition);
        }
    }

    public short[] getBlock(int blockType) {
        short[] b = null;
        if (ani != null) {
            // Blocks always come from frame 0, not the frame on screen.
            b = ani.getBlockByFrame(0, blockType);
        }
        return b;
    }

    public void paintBlock(Graphics g) {
        if (ani != null) {
            ani.paintBlock(g);
        }
    }

    /** 读取宝箱数据 */
    public static void readBoxData() {
        // Only a null boxSceneNo triggers a read; clearData runs first because each table is built
        // by adding one entry at a time onto its current value.
        if (boxSceneNo == null) {
            String sceneRoleFile = Tools.readUTFFile("/bin/treasureBox.txt");
            String[][] boxTypeData = Tools.getStrLineArrEx2(sceneRoleFile,
                    "type:", "typeEnd", null, "\t");
            clearData();
            short i;
            if (boxTypeData != null) {
                for (i = 0; i < boxTypeData.length; i++) {
                    typeArr = Tools.addToByteArr(typeArr, Tools.str2byte(boxTypeData[i][0]));
                    boxAvPathArr = Tools.addToStrArr(boxAvPathArr, boxTypeData[i][1]);
                }
            }
            String[][] allBoxData = Tools.getStrLineArrEx2(sceneRoleFile,
                    "box:", "end", null, "\t");
            if (allBoxData != null) {
                int len = allBoxData.length;
                allSceneBoxAmount = (short) len;
                // Box columns: scene number, id, message type, "x,y" position, visibility flag,
                // direction, goods, conditions, with "0" meaning no goods or conditions. These
                // three arrays are sized per row so rows without data stay null.
                boxGoods = new short[len][][];
                boxPhases = new int[len][];
                boxPreEvent = new int[len][];
                for (i = 0; i < allBoxData.length; i++) {
                    boxSceneNo = Tools.addToShortArr(boxSceneNo,
                            Tools.str2short(allBoxData[i][0]));
                    boxId = Tools.addToShortArr(boxId,
                            Tools.str2short(allBoxData[i][1]));
                    boxSmsType = Tools.addToByteArr(boxSmsType,
                            Tools.str2byte(allBoxData[i][2]));
                    boxPos = Tools.addToShortArr2(boxPos, Tools
                            .splitStrToShortArr(allBoxData[i][3], ","));
                    boxVisible = Tools.addToByteArr(boxVisible,
                            Tools.str2byte(allBoxData[i][4]));
                    boxDir = Tools.addToByteArr(boxDir, Tools.str2byte(allBoxData[i][5]));
                    if (!allBoxData[i][6].equals("0")) {
                        boxGoods[i] = MyTools.splitStrToShortArr2(
                                allBoxData[i][6], "|", ",");
                    }
                    if (!allBoxData[i][7].equals("0")) {
                        int[][] curCondition = MyTools.splitStrToIntArr2(allBoxData[i][7], "|", ",");
                        for (byte j = 0; curCondition != null && j < curCondition.length; j++) {
                            // Each condition group starts with a kind that is dropped on copy:
                            // "1,3,4|2,101" gives boxPhases {3,4} and boxPreEvent {101}; a later
                            // group of the same kind replaces an earlier one.
                            if (curCondition[j][0] == 1) {
                                boxPhases[i] = new int[curCondition[j].length - 1];
                                System.arraycopy(curCondition[j], 1, boxPhases[i], 0, curCondition[j].length - 1);
                            } else if (curCondition[j][0] == 2) {
                                boxPreEvent[i] = new int[curCondition[j].length - 1];
                                System.arraycopy(curCondition[j], 1, boxPreEvent[i], 0, curCondition[j].length - 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /** 获取宝箱的最大尺寸 */
    public short[] getMaxSize() {
        return maxSize;
    }

    /** 清除数据 */
    public static void clearData() {
        // Nulling boxId and boxSceneNo makes the next getNumberIndex reread the file;
        // allSceneBoxAmount is left as is.
        boxId = null;
        boxSceneNo = null;
        typeArr = null;
        boxDir = null;
        boxVisible = null;
        boxSmsType = null;
        boxPos = null;
        boxGoods = null;
        boxPhases = null;
        boxPreEvent = null;
        boxAvPathArr = null;
    }
}
