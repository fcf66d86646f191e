/*
 * Translates raw device key codes into Canvas game actions through a set of replaceable code
 * tables. readKeyConfig overwrites tables from a text file, and any entry missing from the file
 * keeps its built-in default. getGameAction scans the tables in a fixed order and returns the
 * action of the first table that holds the code. When numTodir is true, digits 2, 4, 5, 6 and 8
 * double as directions and fire.
 */
import javax.microedition.lcdui.Canvas;

public final class Key {
    /**
     * Each table lists every raw code that counts as this action, so one action can be bound to
     * several physical keys.
     */
    public static short[] KEY_UP = { -1, };
    
    public static short[] KEY_DOWN = { -2, };
    
    public static short[] KEY_LEFT = { -3, };
    
    public static short[] KEY_RIGHT = { -4, };
    
    public static short[] KEY_FIRE = { -5, };

    /**
     * The left soft key accepts three different codes; the first table that contains a code wins
     * in getGameAction.
     */
    public static short[] KEY_LEFT_SOFT = { -6, -21, 21 };

    public static short[] KEY_RIGHT_SOFT = { -7, -22, 22 };

    /**
     * Row i holds the codes for digit i; the defaults 48 to 57 are the character codes of '0' to
     * '9'.
     */
    public static short[][] KEY_NUMS = {{48}, {49}, {50}, {51}, {52}, {53}, {54}, {55}, {56}, {57}};

    public static short[] KEY_STAR = { 42 };
    public static short[] KEY_POUND = { 35 };

    /**
     * LEFT_SOFT and RIGHT_SOFT are the values getGameAction returns for the soft keys, so callers
     * compare against these and not against a Canvas action.
     */
    public static short LEFT_SOFT = 998;

    public static short RIGHT_SOFT = 999;
    
    /**读Key值设置文件*/
    public static void readKeyConfig(String path) {
        // The whole file is read once as text, and each property below is looked up by its short
        // name in that text.
        String keysetFile = Tools.readUTFFile(path);
        short[] keycode = Tools.getShortArrProperty(keysetFile, "u");
        if(keycode != null){
            KEY_UP = keycode;
        }
        keycode = Tools.getShortArrProperty(keysetFile, "d");
        if(keycode != null){
            KEY_DOWN = keycode;
        }
        keycode = Tools.getShortArrProperty(keysetFile, "l");
        if(keycode != null){
            KEY_LEFT = keycode;
        }
        keycode = Tools.getShortArrProperty(keysetFile, "r");
        if(keycode != null){
            KEY_RIGHT = keycode;
        }
        keycode = Tools.getShortArrProperty(keysetFile, "ok");
        if(keycode != null){
            KEY_FIRE = keycode;
        }
        keycode = Tools.getShortArrProperty(keysetFile, "sl");
        if(keycode != null){
            KEY_LEFT_SOFT = keycode;
        }
        keycode = Tools.getShortArrProperty(keysetFile, "sr");
        if(keycode != null){
            KEY_RIGHT_SOFT = keycode;
        }
        // Digit codes come from the lines between "number:" and "end"; row i replaces digit i, and
        // a null row keeps that digit's default.
        short[][] keyNum = Tools.getShortLineArrEx2(keysetFile, "number:", "end", "=");
        for(int i=0; keyNum!=null && i<keyNum.length; i++){
            if(keyNum[i] != null){
                KEY_NUMS[i] = keyNum[i];
            }
        }
        keycode = Tools.getShortArrProperty(keysetFile, "star");
        if(keycode != null){
            KEY_STAR = keycode;
        }
        keycode = Tools.getShortArrProperty(keysetFile, "pound");
        if(keycode != null){
            KEY_POUND = keycode;
        }
    }
    /**读Key值设置文件*/
    public static void readKeyConfig() {
        // The no-argument form reads the fixed default path.
        readKeyConfig("/bin/key.txt");
    }

    public static int getGameKey(int keyCode) {
        return getGameAction(keyCode);
    }

    public static int getGameAction(int keyCode) {
        // The numeric pad acts as a direction pad by default.
        return getGameAction(keyCode, true);
    }

    /** 获取指定按键的actionId, numTodir为true则数字方向键为移动方向键, false则数字键为数字键 */
    public static int getGameAction(int keyCode, boolean numTodir) {
        // The order of the scans matters: a code listed in two tables resolves to the first one
        // checked, so FIRE beats the directions and the directions beat the digits.
        int i;
        for (i = 0; i < KEY_FIRE.length; i++) {
            if (keyCode == KEY_FIRE[i]) {
                return Canvas.FIRE;
            }
        }
        for (i = 0; i < KEY_UP.length; i++) {
            if (keyCode == KEY_UP[i]) {
                return Canvas.UP;
            }
        }
        for (i = 0; i < KEY_DOWN.length; i++) {
            if (keyCode == KEY_DOWN[i]) {
                return Canvas.DOWN;
            }
        }
        for (i = 0; i < KEY_LEFT.length; i++) {
            if (keyCode == KEY_LEFT[i]) {
                return Canvas.LEFT;
            }
        }
        for (i = 0; i < KEY_RIGHT.length; i++) {
            if (keyCode == KEY_RIGHT[i]) {
                return Canvas.RIGHT;
            }
        }
        for (i = 0; i < KEY_LEFT_SOFT.length; i++) {
            if (keyCode == KEY_LEFT_SOFT[i]) {
                return LEFT_SOFT;
            }
        }
        for (i = 0; i < KEY_RIGHT_SOFT.length; i++) {
            if (keyCode == KEY_RIGHT_SOFT[i]) {
                return RIGHT_SOFT;
            }
        }
        for (i = 0; i < KEY_STAR.length; i++) {
            if (keyCode == KEY_STAR[i]) {
                return Canvas.KEY_STAR;
            }
        }
        for (i = 0; i < KEY_POUND.length; i++) {
            if (keyCode == KEY_POUND[i]) {
                return Canvas.KEY_POUND;
            }
        }
        // Digits are checked last. For example, with numTodir true, code 50 finds row 2 and
        // returns UP; with false, it returns KEY_NUM2.
        for (i = 0; i < KEY_NUMS.length; i++) {
            for (int j = 0; j < KEY_NUMS[i].length; j++) {
                if (KEY_NUMS[i][j] == keyCode) {
                    if (i == 0) {
                        return Canvas.KEY_NUM0;
                    } else if (i == 1) {
                        return Canvas.KEY_NUM1;
                    } else if (i == 2) {
                        return numTodir ? Canvas.UP : Canvas.KEY_NUM2;
                    } else if (i == 3) {
                        return Canvas.KEY_NUM3;
                    } else if (i == 4) {
                        return numTodir ? Canvas.LEFT : Canvas.KEY_NUM4;
                    } else if (i == 5) {
                        return numTodir ? Canvas.FIRE : Canvas.KEY_NUM5;
                    } else if (i == 6) {
                        return numTodir ? Canvas.RIGHT : Canvas.KEY_NUM6;
                    } else if (i == 7) {
                        return Canvas.KEY_NUM7;
                    } else if (i == 8) {
                        return numTodir ? Canvas.DOWN : Canvas.KEY_NUM8;
                    } else if (i == 9) {
                        return Canvas.KEY_NUM9;
                    }
                }
            }
        }
        // Codes found in no table return 0.
        return 0;
    }
}
