/*
 * Keeps the item catalogue as static parallel arrays loaded once from /data/item.txt and manages
 * the player's bag, GameData.itemsInBag, as a plain array of Item stacks. Every lookup goes
 * through getItemNumberIndex, which turns an item number into a row position shared by all
 * catalogue arrays. Adding merges into an existing stack with the same number or appends a new one
 * by copying; removing lowers amounts and then drops empty stacks, and a bag left with no entries
 * becomes null. Prices, range, target and use type read the catalogue row, so readItemData must
 * run before those lookups or they fall back to 0 or null.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 道具。
 */
public final class Item {
    static String[] itemLib; // 道具名字库。
    static short[] itemNumbers; // 道具编号库。
    static byte[] battleItem; // 是否战斗道具。
    static byte[][] itemIcon; // 道具图标信息。
    static byte[] itemType; // 道具效果类型。
    static byte[] itemRunOut; // 此道具使用后是否移除。
    static byte[] itemRange; // 道具影响范围。
    static byte[] itemTarget; // 道具作用目标。
    private static short[] itemBuyPrice; // 购买价格。
    private static short[] itemSellPrice; // 出售价格。
    public static int[][][] useType; // 作用分类。
    static String[] itemNote; // 道具解释。
    /**
     * Taken from Equip.getMaxId() in every constructor; this class does not save it.
     */
    private int id;
    /**
     * Item number, the key matched against itemNumbers and used to merge stacks.
     */
    short number;
    int amount_battleUse;
    int amount;

    public Item() {
        id = Equip.getMaxId();
        this.amount_battleUse = 0;
        this.amount = 0;
    }

    public Item(int num) {
        // Loads the catalogue on first use so later lookups by number work.
        readItemData();
        this.number = (short) num;
        this.id = Equip.getMaxId();
        this.amount_battleUse = 0;
        this.amount = 0;
    }

    public Item(int num, int amount) {
        readItemData();
        this.number = (short) num;
        this.id = Equip.getMaxId();
        this.amount = amount;
    }

    public static void readItemData() {
        // Loads only while itemLib is null; clearData resets every table, so a later call reloads
        // from the file.
        if (itemLib == null) {
            String filename = "/data/item.txt";
            String str = Tools.readUTFFile(filename);
            String cc = "item:";

            String[][] arrs = Tools.getStrLineArrEx2(str, cc, "end", null, "\t");
            if (arrs != null) {
                // Clearing first matters because each column is appended to its array; leftovers
                // would shift every row index.
                clearData();
                // Sized up front and filled by index, unlike the other tables, because a row whose
                // column 4 is "0" keeps a null entry.
                useType = new int[arrs.length][][];
                for (short i = 0; i < arrs.length; i++) {
                    // Columns are: 0 number, 1 name, 2 comma-separated icon bytes, 3 type, 4 use
                    // rows, 5 target, 6 battle flag, 7 range, 8 removed-after-use flag, 9 buy
                    // price, 10 sell price, 11 note.
                    Item.itemNumbers = Tools.addToShortArr(Item.itemNumbers, Tools.str2short(arrs[i][0]));
                    Item.itemLib = Tools.addToStrArr(Item.itemLib, arrs[i][1]);
                    byte[] arr = Tools.splitStrToByteArr(arrs[i][2], ",");
                    itemIcon = Tools.addToByteArr2(Item.itemIcon, arr);
                    Item.itemType = Tools.addToByteArr(Item.itemType, Tools.str2byte(arrs[i][3]));
                    if (!arrs[i][4].equals("0"))
                        useType[i] = Tools.splitStrToIntArr2(arrs[i][4], "|", ",");
                    Item.itemTarget = Tools.addToByteArr(Item.itemTarget, Tools.str2byte(arrs[i][5]));
                    Item.battleItem = Tools.addToByteArr(Item.battleItem, Tools.str2byte(arrs[i][6]));
                    Item.itemRange = Tools.addToByteArr(Item.itemRange, Tools.str2byte(arrs[i][7]));
                    Item.itemRunOut = Tools.addToByteArr(Item.itemRunOut, Tools.str2byte(arrs[i][8]));
                    Item.itemBuyPrice = Tools.addToShortArr(Item.itemBuyPrice, Tools.str2short(arrs[i][9]));
                    Item.itemSellPrice = Tools.addToShortArr(Item.itemSellPrice, Tools.str2short(arrs[i][10]));
                    Item.itemNote = Tools.addToStrArr(Item.itemNote, arrs[i][11]);
                }
            }
        }
    }

    // 根据道具编号取得其索引。
    public static short getItemNumberIndex(int itemNumber) {
        // Returns -1 for numbers of 0 or less, an unloaded catalogue or an unknown number; every
        // caller checks for a negative index before reading a table.
        short index = -1;
        for (int i = 0; itemNumber > 0 && Item.itemNumbers != null && i < Item.itemNumbers.length; i++) {
            if (Item.itemNumbers[i] == itemNumber) {
                index = (short) i;
                break;
            }
        }
        return index;
    }

    // 道具购买价
    public static short getPrice_Buy(int number) {
        short price = 0;
        short index = getItemNumberIndex(number);
        if (index >= 0) {
            price = itemBuyPrice[index];
            if (SceneCanvas.self.game.battle != null)
                // 战斗中价格提高20%。
                price += price * 20 / 100;
        }
        return price;
    }

    // 道具出售价
    public short getPrice_Sell() {
        short price = 0;
        short index = getItemNumberIndex(number);
        if (index >= 0) {
            price = itemSellPrice[index];
            if (SmsPan.addSellPrice) {
                // Adds half, rounded down: 7 becomes 10 and 1 stays 1.
                price += price / 2;
            }
        }
        return price;
    }

    /**
     * 保存。
     */
    public void save(DataOutputStream dos) {
        try {
            // The number is written before the amount; load reads only the amount, so the stream
            // must already be past the number when load is called.
            dos.writeShort(number);
            dos.writeInt(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取。
     */
    public void load(DataInputStream dis) {
        try {
            amount = dis.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addItemToBag(int num, int amount) {
        // Unlike the Item overload, this one loads the catalogue itself, so it works before any
        // other item access.
        readItemData();
        short index = getItemNumberIndex(num);
        if (index >= 0) {
            if (GameData.itemsInBag != null) {
                boolean found = false;
                for (int i = 0; GameData.itemsInBag != null && i < GameData.itemsInBag.length; i++) {
                    // Merges into the first stack with the same number, so the bag holds at most
                    // one stack per number when filled only through these methods.
                    if (GameData.itemsInBag[i].number == num) {
                        GameData.itemsInBag[i].amount += amount;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    Item item = new Item(num, amount);
                    GameData.itemsInBag = addToItemArr(GameData.itemsInBag, item);
                }
            } else {
                Item item = new Item(num, amount);
                GameData.itemsInBag = addToItemArr(GameData.itemsInBag, item);
            }
        }
    }

    /**
     * The Item passed in is stored as is when no stack matches, so the caller should not reuse it
     * afterwards; if the catalogue is not loaded the index is -1 and nothing is added.
     */
    public static void addItemToBag(Item add) {
        if (add != null) {
            short index = getItemNumberIndex(add.number);
            if (index >= 0) {
                if (GameData.itemsInBag != null) {
                    boolean found = false;
                    for (int i = 0; GameData.itemsInBag != null && i < GameData.itemsInBag.length; i++) {
                        if (GameData.itemsInBag[i].number == add.number) {
                            GameData.itemsInBag[i].amount += add.amount;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        GameData.itemsInBag = addToItemArr(GameData.itemsInBag, add);
                    }
                } else {
                    GameData.itemsInBag = addToItemArr(GameData.itemsInBag, add);
                }
            }
        }
    }

    /**
     * Always returns a new array one longer, with add last; a null arr yields a one-element array.
     */
    public static Item[] addToItemArr(Item[] arr, Item add) {
        Item[] tmp;
        if (arr == null) {
            tmp = new Item[] { add };
        } else {
            tmp = new Item[arr.length + 1];
            System.arraycopy(arr, 0, tmp, 0, arr.length);
            tmp[tmp.length - 1] = add;
        }
        return tmp;
    }

    // 根据道具编号移除道具。
    public static void removeItem(int removeItemNum, int removeCount) {
        if (GameData.itemsInBag != null) {
            // removeCount is never lowered, so every stack with that number loses up to
            // removeCount: a stack of 5 with removeCount 3 keeps 2, and with removeCount 5 it
            // drops to 0.
            for (short i = 0; removeCount > 0 && i < GameData.itemsInBag.length; i++) {
                if (GameData.itemsInBag[i].number == removeItemNum) {
                    if (GameData.itemsInBag[i].amount > removeCount) {
                        GameData.itemsInBag[i].amount -= removeCount;
                    } else {
                        GameData.itemsInBag[i].amount = 0;
                    }
                }
            }

            // Walks backwards so removing an entry never skips the one that shifts into its place;
            // stacks of any number already at 0 or less are removed too.
            for (int i = GameData.itemsInBag.length - 1; i >= 0; i--) {
                if (GameData.itemsInBag[i].amount <= 0) {
                    GameData.itemsInBag = removeOneFromItemArr(GameData.itemsInBag, i);
                }
            }
        }
    }

    // 根据道具编号移除道具。
    public static void removeItem(Item removeItem, int removeCount) {
        if (GameData.itemsInBag != null) {
            for (short i = 0; removeCount > 0 && i < GameData.itemsInBag.length; i++) {
                if (GameData.itemsInBag[i].number == removeItem.number) {
                    if (GameData.itemsInBag[i].amount > removeCount) {
                        GameData.itemsInBag[i].amount -= removeCount;
                    } else {
                        GameData.itemsInBag[i].amount = 0;
                    }
                }
            }

            for (int i = GameData.itemsInBag.length - 1; i >= 0; i--) {
                if (GameData.itemsInBag[i].amount <= 0) {
                    GameData.itemsInBag = removeOneFromItemArr(GameData.itemsInBag, i);
                }
            }
        }
    }

    // 根据道具编号移除道具。只移出一个。
    public static void removeItem(int removeItemNum) {
        // Removes the whole first matching stack whatever its amount, and expects the bag to be
        // non-null.
        for (short i = 0; i < GameData.itemsInBag.length; i++) {
            if (GameData.itemsInBag[i].number == removeItemNum) {
                Item[] tmp = removeOneFromItemArr(GameData.itemsInBag, i);
                GameData.itemsInBag = tmp;
                break;
            }
        }
    }

    // 根据道具编号移除道具。只移出一个。
    public static void removeItem(Item removeItem) {
        for (short i = 0; i < GameData.itemsInBag.length; i++) {
            if (GameData.itemsInBag[i].number == removeItem.number) {
                Item[] tmp = removeOneFromItemArr(GameData.itemsInBag, i);
                GameData.itemsInBag = tmp;
                break;
            }
        }
    }

    public static Item[] removeOneFromItemArr(Item[] arr, int removeIndex) {
        // A one-entry array always yields null whatever the index, and null is how the bag
        // represents empty.
        if (arr == null || arr.length == 1)
            return null;
        // Shifts the tail left inside the array passed in, so that array is changed too, then
        // copies all but its last slot.
        for (int i = removeIndex; i < arr.length - 1; i++) {
            arr[i] = arr[i + 1];
        }
        Item[] tmp = new Item[arr.length - 1];
        System.arraycopy(arr, 0, tmp, 0, arr.length - 1);
        return tmp;
    }

    public static short getItemCount(int itemNum) {
        short itemCount = 0;

        // Adds up every stack with the number, skipping null slots; the total is held in a short.
        for (short i = 0; GameData.itemsInBag != null && i < GameData.itemsInBag.length; i++) {
            if (GameData.itemsInBag[i] != null && GameData.itemsInBag[i].number == itemNum) {
                itemCount += GameData.itemsInBag[i].amount;
            }
        }
        return itemCount;
    }

    public static short getItemSum() {
        short sum = 0;

        for (short i = 0; GameData.itemsInBag != null && i < GameData.itemsInBag.length; i++) {
            short itemNumberIndex = getItemNumberIndex(GameData.itemsInBag[i].number);
            // Counts stacks, not amounts, leaving out catalogue types 4 and 7 and any number
            // missing from the catalogue.
            if (itemNumberIndex >= 0 && itemType[itemNumberIndex] != 4 && itemType[itemNumberIndex] != 7)
                sum++;
        }
        return sum;
    }

    public static void clearData() {
        Item.itemSellPrice = null;
        Item.itemBuyPrice = null;
        Item.itemNumbers = null;
        Item.itemNote = null;
        Item.itemLib = null;
        Item.itemRunOut = null;
        Item.itemRange = null;
        Item.battleItem = null;
        Item.itemTarget = null;
        Item.itemType = null;
        Item.useType = null;
        Item.itemIcon = null;
    }

    public static byte getRange(int number) {
        short itemNumberIndex = Item.getItemNumberIndex(number);
        // Unknown numbers give range 0, as getTarget below gives target 0.
        return itemNumberIndex >= 0 ? Item.itemRange[itemNumberIndex] : 0;
    }

    public static byte getTarget(int number) {
        short itemNumberIndex = Item.getItemNumberIndex(number);
        return itemNumberIndex >= 0 ? Item.itemTarget[itemNumberIndex] : 0;
    }

    public static int[][] getUseType(int number) {
        short itemNumberIndex = Item.getItemNumberIndex(number);
        // May also be null for a known item whose use column was "0".
        return itemNumberIndex >= 0 ? Item.useType[itemNumberIndex] : null;
    }
}
