/*
 * Static drawing and bookkeeping helpers for a MIDP game canvas. It draws sprite-sheet cells
 * chosen by pixel position, scroll bars made from rectangles or three-slice images, and clipped
 * text that scrolls vertically or sideways after a delay. The scroll offsets and delays live in
 * shared static arrays, indexed by a 1-based slot the caller passes in, and updataOffSet discards
 * them. Touch points are mapped to key codes through static int[4] rectangles, checked in a fixed
 * order. Digit strips are loaded lazily, and their cut-up frames are cached in one Hashtable keyed
 * by source image; the array helpers grow arrays by copying into a new array.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MyTools extends Tools {
	public static final byte MIDP10 = 0;
	public static final byte MIDP20 = 1;
	public static final byte NOKIA = 2;
	
	
    static final byte NONE = 0;
    static final byte OK = 1;
    static final byte RETURN = 2;
    /**
     * OK_and_RETURN is the bitwise OR of OK and RETURN (1 | 2 = 3).
     */
    static final byte OK_and_RETURN = 3;
    
    static Image imgOkAndReturn;
    static Image img_okAndReturn;
    static Image img_buy;
    static Image img_buy1;
    static Image img_buy2;
    static Image img_cancel;

    public static byte regionType = 1;
    static byte w_ox = 18;
    static byte h_ox = 14;
    static byte off_side = 2;

    /**
     * Turns a pixel position in the sheet into a cell index and passes it to drawClipImg. For
     * example, a 64 px wide image with 16x16 cells has 4 columns; x_src 32 and y_src 16 give row
     * 1, column 2, index 1*4+2 = 6. A source position that is not a multiple of the cell size is
     * truncated to the cell that contains it. Any exception, such as clipW 0 dividing by zero, is
     * printed and swallowed, and nothing is drawn.
     */
    public static void drawRegion(Graphics g, Image src, int x_src, int y_src,
    		int clipW, int clipH, int x_dest, int y_dest, int anchor) {
        try {
            int imgWidth = src.getWidth();// 载入图片的宽度

            int columns = imgWidth / clipW;// 将图片分割成n*width小图片之后，每行的小图片数量n

            int row = y_src / clipH; // 指定图片的起始位置位于的行数

            int column = x_src / clipW;// 指定图片起始位置所在列
            // 指定的图片要画的区域是图片中第index个小区域
            int index = row * columns + column;
            drawClipImg(g, src, clipW, clipH, index, x_dest, y_dest,  anchor);
        } catch (Exception e) {//
            e.printStackTrace();
        }
    }
    
    /**
     * 在屏幕上画进度条
     * 
     * @param g
     * @param x
     * @param y
     * @param height
     * @param scrollBarBackColor
     * @param scrollBarFaceColor
     * @param barlenPercent
     *            进度条百分比 例如 50 表示百分之50
     * @param pointPercent
     *            指针百分比 例如 50 表示百分之50
     * @param type
     *            1或者3，1表示矩形，3表示图片
     */
    static short scrollBarW = 10;

public static void drawScrollBar(Graphics g, int x, int y, int height,
        int scrollBarBackColor, int scrollBarFaceColor, int barlenPercent,
        int pointPercent, int type)
{
    // Delegates to the ten-argument overload with -1 as the width.
    drawScrollBar(g, x, y, -1, height, scrollBarBackColor,
            scrollBarFaceColor, barlenPercent, pointPercent, type);
}

// 表示指针百分比 例如 50 表示百分之50
public static void drawScrollBar(Graphics g, int x, int y, int wide,
        int height, int scrollBarBackColor, int scrollBarFaceColor,
        int barlenPercent, int pointPercent, int type)
{

    // 百分比在 1到 100 范围内的才有效，
    if (barlenPercent <= 0 || barlenPercent > 100)
        return;
    // Type 1 draws a 5 px wide filled track with small arrow marks drawn as lines near each end,
    // and a 3 px wide thumb between them.
    if (type == 1)
    {
        g.setColor(scrollBarBackColor);
        g.fillRect(x, y, 5, height);

        g.setColor(scrollBarFaceColor);
        g.drawLine(x + 1, y + 2, x + 3, y + 2);
        g.drawLine(x + 2, y + 1, x + 2, y + 1);// 上方的箭头

        g.drawLine(x + 1, y + height - 3, x + 3, y + height - 3);
        g.drawLine(x + 2, y + height - 2, x + 2, y + height - 2);// 画下方的箭头

        // The thumb travels in height - 8 px and starts 4 px below y. Example: height 58 gives 50;
        // barlenPercent 20 gives barlen 10; realMaxLen is 40; pointPercent 50 gives yAdd 20, so
        // the thumb is filled at y+24 and is 10 px tall.
        short barmaxlen = (short) (height - 8);
        short barlen = (short) ((barmaxlen) * barlenPercent / 100);
        // A percentage too small to reach one pixel (for example 1% of 50 truncates to 0) is
        // raised to 1, so a thumb is always drawn.
        if (barlen == 0)
            barlen = 1;

        short realMaxLen = (short) (barmaxlen - barlen);
        short yAdd = (short) (realMaxLen * pointPercent / 100);
        g.fillRect(x + 1, y + 4 + yAdd, 3, barlen);
    } else if (type == 3)
    {
        // Type 3 treats both images as three stacked cells: top cap (cell 0), repeatable middle
        // (cell 1) and bottom cap (cell 2). The byte casts assume each cell is at most 127 px.
        if (img_scrollBar1 != null && img_scrollBar2 != null)
        {// 画滚动条背景 根据 img_scrollBar1
            byte w_bar = (byte) img_scrollBar1.getWidth();
            byte h_clipbar1 = (byte) (img_scrollBar1.getHeight() / 3);
            // The clip covers only the span between the two caps, so middle tiles drawn from
            // y+h_clipbar1 downward cannot spill over the caps; the last tile is cut by the clip.
            g.setClip(x, y + h_clipbar1, w_bar, height - h_clipbar1 * 2);
            for (int i = h_clipbar1; i < height; i += h_clipbar1)
            {
                drawClipImg(g, img_scrollBar1, w_bar, h_clipbar1, 1, x, y
                        + i, 20);
            }
            // Resets the clip to the full canvas, not to the clip in effect before the call, and
            // only then draws the caps at the top and bottom edges.
            g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
            drawClipImg(g, img_scrollBar1, w_bar, h_clipbar1, 0, x, y, 20);
            drawClipImg(g, img_scrollBar1, w_bar, h_clipbar1, 2, x, y
                    + height - h_clipbar1, 20);
            // 滑块的偏移量
            byte off_y = 12;
            byte h_clipbar2 = (byte) (img_scrollBar2.getHeight() / 3);
            short bar2MaxLen = (short) (height - 24);
            int bar2Len = bar2MaxLen * barlenPercent / 100;
            // The thumb is never shorter than two cells, so its top and bottom caps never overlap.
            if (bar2Len < img_scrollBar2.getHeight() / 3 * 2)
                bar2Len = img_scrollBar2.getHeight() / 3 * 2;
            int pos_y = (bar2MaxLen - bar2Len) * pointPercent / 100;
            // When the minimum length exceeds the track, bar2MaxLen - bar2Len is negative;
            // clamping keeps the thumb at the track top.
            if (pos_y < 0)
                pos_y = 0;
            int y_bar2 = y + off_y + pos_y;
            byte w_bar2 = (byte) img_scrollBar2.getWidth();
            g.setClip(x, y_bar2 + h_clipbar2, img_scrollBar1.getWidth(), bar2Len
                    - h_clipbar2 * 2);
            for (int i = h_clipbar2; i < bar2Len; i += h_clipbar2)
            {
                // Anchor 17 is HCENTER | TOP, so the thumb tiles are centred 1 px left of the
                // background's midpoint.
                drawClipImg(g, img_scrollBar2, w_bar2, h_clipbar2, 1,
                        img_scrollBar1.getWidth() / 2 + x - 1, y_bar2 + i, 17);
            }
            g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
            drawClipImg(g, img_scrollBar2, w_bar2, h_clipbar2, 0, img_scrollBar1
                    .getWidth()
                    / 2 + x - 1, y_bar2, 17);
            drawClipImg(g, img_scrollBar2, w_bar2, h_clipbar2, 2, img_scrollBar1
                    .getWidth()
                    / 2 + x - 1, y_bar2 + bar2Len - h_clipbar2, 17);
        } else
        {
            // The first call that finds either image missing only loads both images and draws
            // nothing; drawing starts on the next call.
            img_scrollBar1 = Pool.getImageFromPool(
                    "/sys/ui21.png", 0);
            img_scrollBar2 = Pool.getImageFromPool(
                    "/sys/ui22.png", 0);
        }
    }
}

/**
 * These arrays are parallel, and slot n is stored at index n-1. The offsets are separate for
 * vertical and sideways text, but both modes append to scrollDelay and maxScrollDelay, so the
 * delay arrays can be longer than either offset array.
 */
private static short[] scrollXOffset = null;
private static short[] scrollYOffset = null;
private static short[] scrollDelay = null;
private static short[] maxScrollDelay = null;

// 滚动条背景
static Image img_scrollBar1 = null;
// 滚动条滑块
static Image img_scrollBar2 = null;

/**
 * 显示可以滚动的文字
 * 
 * @param g
 * @param text
 * @param x
 * @param y
 * @param w
 * @param h
 * @param scrollDelayMax
 *            滚动的开始的延时
 * @param scrollIndex
 *            不同滚动文字间区分而已
 * @param fontColor
 */
public static void drawScrollText(Graphics g, String text, int x, int y,
        int w, int h, int scrollDelayMax, int scrollIndex, int fontColor)
{
    // Delegates with no shadow (type 0), top-left anchoring (type1 0) and outer colour 0.
    drawScrollText(g, text, x, y, w, h, scrollDelayMax, scrollIndex, 0, 0,
            fontColor, 0);
}

/**
 * 显示可以滚动的文字
 * 
 * @param g
 * @param text
 * @param x
 * @param y
 * @param w
 * @param h
 * @param scrollDelayMax
 *            垂直滚动的开始的延时
 * @param scrollIndex
 *            不同滚动文字间区分而已
 * @param type
 *            0 不画阴影边框 1 画阴影边框
 * @param type1
 *            0 不改变锚点，锚点在text主要为首行文字的左上角 1 改变锚点，锚点在text主要为尾行文字的左下角
 * @param fontColor
 *            文字颜色
 * @param outerColor
 *            阴影颜色
 */
public static void drawScrollText(Graphics g, String text, int x, int y,
        int w, int h, int scrollDelayMax, int scrollIndex, int type,
        int type1, int fontColor, int outerColor)
{
    // A new slot waits 8 calls before it starts scrolling, then moves 2 px per call.
    byte initMaxDelay = 8;
    byte speed_move = 2;
    byte wordH = (byte) FONT_ROW_SPACE;
    // The clip is saved because the text box clip replaces it below; it is restored on the last
    // line of the method.
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    // 如果改变锚点，y值减去正文总高度，锚点移到左下角
    if (type1 == 1)
    {
        // With type1 1, the caller's y is the bottom of the box, so y is moved up by the box
        // height.
        y -= h;
    }
    if (Config.debug)
    {
        // 画滚动文字的边框显示
        g.setColor(0xff0000);
        g.drawRect(x, y, w, h);
    }
    g.setClip(x, y, w, h);

    // Picks the mode. If at least two lines fit (for example a wordH of 16 and an h of 40 give 2
    // rows), the text wraps and scrolls up; otherwise one line scrolls sideways.
    short rows = (short) (h / wordH);
    if (rows > 1)
    {
        // Grows every slot array to length scrollIndex, filling new entries with offset 0, delay 0
        // and maximum delay 8. For example, null arrays with scrollIndex 3 get three entries, and
        // a later scrollIndex 5 adds two more. When scrollIndex equals the length, addCount is 0.
        // scrollIndex must be at least 1, since index scrollIndex-1 is read.
        if (scrollYOffset == null || scrollIndex >= scrollYOffset.length)
        {// 如果没有位置把其他的初始化好，要开始加延时，方便滚动文字一个个的了
            int addCount = scrollIndex;
            if (scrollYOffset != null)
                addCount -= scrollYOffset.length;
            for (int j = 0; j < addCount; j++)
            {
                scrollYOffset = addToShortArr(scrollYOffset, 0);
                scrollDelay = addToShortArr(scrollDelay, 0);
                maxScrollDelay = addToShortArr(maxScrollDelay, initMaxDelay);
            }
        }

        // The shadow mode insets the text 2 px on each side. The clip is already set, so it still
        // covers the full box.
        if (type == 1)
        {
            x += 2;
            w -= 4;

        }
        String[] strArr;
        strArr = splitStringByWidth(text, w);
        short contentInfoH = 0;
        for (int j = 0; j < strArr.length; j++)
        {
            // contentInfoH equals j*wordH here. Only lines whose top lies strictly between -wordH
            // and h+wordH relative to the box are drawn; the rest are skipped.
            if (scrollYOffset[scrollIndex - 1] + contentInfoH > -wordH
                    && scrollYOffset[scrollIndex - 1] + contentInfoH < h
                            + wordH)
            {
                // 开始画字了
                if (type == 0)
                {
                    g.setColor(fontColor);
                    if (type1 == 1)
                    {
                        g.drawString(strArr[j], x, y + h
                                + scrollYOffset[scrollIndex - 1] + j
                                * wordH, Graphics.LEFT | Graphics.BOTTOM);
                    } else
                    {
                        g.drawString(strArr[j], x, scrollYOffset[scrollIndex - 1]
                                + y + j * wordH, 20);

                    }
                } else if (type == 1)
                {
                    if (type1 == 1)
                    {
                        drawFontWithShadow(g, strArr[j], x, y + h
                                + scrollYOffset[scrollIndex - 1] + j
                                * wordH, fontColor, outerColor, Graphics.LEFT | Graphics.BOTTOM);
                    } else
                    {
                        drawFontWithShadow(g, strArr[j], x, scrollYOffset[scrollIndex - 1]
                                + y + j * wordH, fontColor, outerColor, 20);
                    }
                }
            }
            contentInfoH += wordH;
        }
        // 如果滚动到最后一行不能完全显示了，如果没有达到文字开始滚动的最大延时，把滚动的延时增加
        // 如果达到最大滚动延时，滚动文字
        if (scrollYOffset[scrollIndex - 1] + strArr.length * wordH > h)
        {
            if (scrollDelay[scrollIndex - 1] < maxScrollDelay[scrollIndex - 1])
                scrollDelay[scrollIndex - 1]++;
            else
            {
                scrollYOffset[scrollIndex - 1] -= speed_move;
                // 如果最后一行字能一行全部显示出来，把延时设置为0
                if (scrollYOffset[scrollIndex - 1] + strArr.length * wordH <= h)
                    scrollDelay[scrollIndex - 1] = 0;
            }
        }
        // 如果最后一行字能一行全部显示出来，延时结束后回到起始位置
        else
        {
            // Once the text fits, the method waits another full delay. Then, if the text had been
            // scrolled, it snaps back to offset 0 with delay 0, and the cycle starts again. Text
            // that never overflowed stays at 0.
            if (scrollDelay[scrollIndex - 1] < maxScrollDelay[scrollIndex - 1])
                scrollDelay[scrollIndex - 1]++;
            else
            {
                if (scrollYOffset[scrollIndex - 1] < 0)
                {
                    scrollYOffset[scrollIndex - 1] = 0;
                    scrollDelay[scrollIndex - 1] = 0;
                }
            }
        }
    } else
    {
        // Same slot growth as the vertical branch, using the sideways offset array.
        if (scrollXOffset == null || scrollIndex >= scrollXOffset.length)
        {
            // 如果没有位置把其他的初始化好，要开始加延时，方便滚动文字一个个的了
            int addCount = scrollIndex;
            if (scrollXOffset != null)
                addCount -= scrollXOffset.length;
            for (int j = 0; j < addCount; j++)
            {
                scrollXOffset = addToShortArr(scrollXOffset, 0);
                scrollDelay = addToShortArr(scrollDelay, 0);
                maxScrollDelay = addToShortArr(maxScrollDelay, initMaxDelay);
            }
        }

        if (type == 1)
        {
            x += 2;
            w -= 4;
        }
        if (type == 0)
        {
            g.setColor(fontColor);
            // The single line is always drawn with TOP | LEFT at y; type1 has affected it only
            // through the earlier y shift.
            g.drawString(text, scrollXOffset[scrollIndex - 1] + x, y, 20);
        } else
        {
            drawFontWithShadow(g, text, x + scrollXOffset[scrollIndex - 1],
                    y, fontColor, outerColor, 20);
        }
        // 如果滚动的文字不能完全显示了，如果没有达到文字开始滚动的最大延时，把滚动的延时增加
        // 如果达到最大滚动延时，滚动文字
        if (scrollXOffset[scrollIndex - 1] + myFont.stringWidth(text) > w)
        {
            if (scrollDelay[scrollIndex - 1] < maxScrollDelay[scrollIndex - 1])
                scrollDelay[scrollIndex - 1]++;
            else
            {
                scrollXOffset[scrollIndex - 1] -= speed_move;
                // 如果文字能全部显示出来，把延时设置为0
                if (scrollXOffset[scrollIndex - 1] + myFont.stringWidth(text) <= w)
                    scrollDelay[scrollIndex - 1] = 0;
            }
        }
        // 如果文字能全部显示出来，延时结束后回到起始位置
        else
        {
            if (scrollDelay[scrollIndex - 1] < maxScrollDelay[scrollIndex - 1])
                scrollDelay[scrollIndex - 1]++;
            else
            {
                if (scrollXOffset[scrollIndex - 1] < 0)
                {
                    scrollXOffset[scrollIndex - 1] = 0;
                    scrollDelay[scrollIndex - 1] = 0;
                }
            }
        }
    }
    g.setClip(clipX, clipY, clipWidth, clipHeight);

}

/**
 * Discards all scroll slots, so the next drawScrollText calls start from offset 0 with fresh
 * delays, and drops the four purchase and cancel image references. imgOkAndReturn and
 * img_okAndReturn are left as they are.
 */
public static void updataOffSet()
{
    scrollXOffset = null;
    scrollYOffset = null;
    scrollDelay = null;
    maxScrollDelay = null;

    img_buy2 = null;

    img_buy1 = null;

    img_buy = null;

    img_cancel = null;
}


// 左
static int[] touchAreaOfLeftSoft = null;
// 右
static int[] touchAreaOfRightSoft = null;

// 中间键
static int[] touchAreaOfFireSoft = null;

/**
 * Each touch area is {x, y, width, height}, the order drawRect and checkBoxInter receive. Null
 * means the area is not active.
 */
static int[] touchAreaOf1 = null;
static int[] touchAreaOf3 = null;
static int[] touchAreaOfStar = null;
static int[] touchAreaOf0 = null;
static int[] touchAreaOfPound = null;
static int[] touchAreaOf7 = null;
static int[] touchAreaOf9 = null;

public static void drawOkReturn(Graphics g, byte type)
{
    // Delegates to the six-argument overload with type1 0 and zero position and length.
    drawOkReturn(g, type, (byte) 0, 0, 0, 0);
}

public static void drawOkReturn(Graphics g, byte type, byte type1, int x,
        int y, int lenth)
{
}

public static void drawOkReturn(Graphics g, byte type, int okX, int okY,
        int returnX)
{
    // Delegates with isDraw true.
    drawOkReturn(g, type, okX, okY, returnX, true);
}

public static void drawOkReturn(Graphics g, byte type, int okX, int okY,
        int returnX, boolean isDraw)
{
}

// 判断点中了那个游戏按键
public static short checkTouchedCmd(int x, int y)
{
    // Areas are tested in a fixed order and the first hit wins, so where areas overlap the earlier
    // one decides. The touch point is passed with zero width and height. The result is 0 when no
    // area is hit.
    short key = 0;
    if (touchAreaOfLeftSoft != null && checkBoxInter(touchAreaOfLeftSoft[0], touchAreaOfLeftSoft[1],
            touchAreaOfLeftSoft[2], touchAreaOfLeftSoft[3], x, y, 0, 0))
    {
        key = Key.LEFT_SOFT;
    } else if (touchAreaOfRightSoft != null && checkBoxInter(touchAreaOfRightSoft[0], touchAreaOfRightSoft[1],
            touchAreaOfRightSoft[2], touchAreaOfRightSoft[3], x, y, 0, 0))
    {
        key = Key.RIGHT_SOFT;
    } else if (touchAreaOf0 != null && checkBoxInter(touchAreaOf0[0], touchAreaOf0[1],
            touchAreaOf0[2], touchAreaOf0[3], x
                    - (SceneCanvas.self.width - SystemPan.width) / 2, y
                    - (SceneCanvas.self.height - SystemPan.height) / 2, 0, 0))
    {
        // 48 to 57 are the character codes of '0' to '9', and 42 and 35 are '*' and '#', matching
        // the MIDP numeric key codes.
        key = 48;
    } else if (touchAreaOf1 != null && checkBoxInter(touchAreaOf1[0], touchAreaOf1[1],
            touchAreaOf1[2], touchAreaOf1[3], x, y, 0, 0))
    {
        key = 49;
    } else if (touchAreaOf3 != null && checkBoxInter(touchAreaOf3[0], touchAreaOf3[1],
            touchAreaOf3[2], touchAreaOf3[3], x, y, 0, 0))
    {
        key = 51;
    } else if (touchAreaOf7 != null && checkBoxInter(touchAreaOf7[0], touchAreaOf7[1],
            touchAreaOf7[2], touchAreaOf7[3], x, y, 0, 0))
    {
        key = 55;
    } else if (touchAreaOf9 != null && checkBoxInter(touchAreaOf9[0], touchAreaOf9[1],
            touchAreaOf9[2], touchAreaOf9[3], x, y, 0, 0))
    {
        key = 57;
    } else if (touchAreaOfStar != null && checkBoxInter(touchAreaOfStar[0], touchAreaOfStar[1],
            touchAreaOfStar[2], touchAreaOfStar[3], x
                    - (SceneCanvas.self.width - SystemPan.width) / 2, y
                    - (SceneCanvas.self.height - SystemPan.height) / 2, 0, 0))
    {
        key = 42;
    } else if (touchAreaOfPound != null && checkBoxInter(touchAreaOfPound[0], touchAreaOfPound[1],
            touchAreaOfPound[2], touchAreaOfPound[3], x
                    - (SceneCanvas.self.width - SystemPan.width) / 2, y
                    - (SceneCanvas.self.height - SystemPan.height) / 2, 0, 0))
    {
        key = 35;
    } else if (touchAreaOfFireSoft != null && checkBoxInter(touchAreaOfFireSoft[0], touchAreaOfFireSoft[1],
            touchAreaOfFireSoft[2], touchAreaOfFireSoft[3], x, y, 0, 0))
    {// 回车键
        key = 8;
    }
    return key;
}

/**
 * Outlines and labels every active area in blue. The 0, * and # areas are drawn at their stored
 * coordinates, without the panel shift that checkTouchedCmd applies.
 */
public static void drawTouchArea(Graphics g)
{
    g.setColor(0x0000ff);
    if (touchAreaOfLeftSoft != null)
    {
        g.drawRect(touchAreaOfLeftSoft[0], touchAreaOfLeftSoft[1],
                touchAreaOfLeftSoft[2], touchAreaOfLeftSoft[3]);
        g.drawString("确定键", touchAreaOfLeftSoft[0], touchAreaOfLeftSoft[1], 20);
    }
    if (touchAreaOfRightSoft != null)
    {
        g.drawRect(touchAreaOfRightSoft[0], touchAreaOfRightSoft[1],
                touchAreaOfRightSoft[2], touchAreaOfRightSoft[3]);
        g.drawString("返回键", touchAreaOfRightSoft[0], touchAreaOfRightSoft[1], 20);
    }
    if (touchAreaOf0 != null)
    {
        g.drawRect(touchAreaOf0[0], touchAreaOf0[1], touchAreaOf0[2],
                touchAreaOf0[3]);
        g.drawString("0键", touchAreaOf0[0], touchAreaOf0[1], 20);
    }
    if (touchAreaOf1 != null)
    {
        g.drawRect(touchAreaOf1[0], touchAreaOf1[1], touchAreaOf1[2],
                touchAreaOf1[3]);
        g.drawString("1键", touchAreaOf1[0], touchAreaOf1[1], 20);

    }
    if (touchAreaOf3 != null)
    {
        g.drawRect(touchAreaOf3[0], touchAreaOf3[1], touchAreaOf3[2],
                touchAreaOf3[3]);
        g.drawString("3键", touchAreaOf3[0], touchAreaOf3[1], 20);
    }
    if (touchAreaOf7 != null)
    {
        g.drawRect(touchAreaOf7[0], touchAreaOf7[1], touchAreaOf7[2],
                touchAreaOf7[3]);
        g.drawString("7键", touchAreaOf7[0], touchAreaOf7[1], 20);
    }
    if (touchAreaOf9 != null)
    {
        g.drawRect(touchAreaOf9[0], touchAreaOf9[1], touchAreaOf9[2],
                touchAreaOf9[3]);
        g.drawString("9键", touchAreaOf9[0], touchAreaOf9[1], 20);
    }
    if (touchAreaOfStar != null)
    {
        g.drawRect(touchAreaOfStar[0], touchAreaOfStar[1], touchAreaOfStar[2],
                touchAreaOfStar[3]);
        g.drawString("*键", touchAreaOfStar[0], touchAreaOfStar[1], 20);
    }
    if (touchAreaOfPound != null)
    {
        g.drawRect(touchAreaOfPound[0], touchAreaOfPound[1],
                touchAreaOfPound[2], touchAreaOfPound[3]);
        g.drawString("#键", touchAreaOfPound[0], touchAreaOfPound[1], 20);
    }
    if (touchAreaOfFireSoft != null)
    {
        g.drawRect(touchAreaOfFireSoft[0], touchAreaOfFireSoft[1],
                touchAreaOfFireSoft[2], touchAreaOfFireSoft[3]);
        g.drawString("中间键", touchAreaOfFireSoft[0], touchAreaOfFireSoft[1], 20);
    }
}

/*****************************************************************************
 * 方法名 getRandInt 参数 startInt 区间开头 endInt 区间结尾 返回值 int 作用 求一个区间内的随机数
 ****************************************************************************/
public static int getRandInt(int startInt, int endInt)
{
    int tmp;
    // The result is inclusive at both ends; for example 3 and 5 give modulus 3 and results 3, 4 or
    // 5. endInt must not be startInt - 1, which gives a zero modulus.
    tmp = startInt + Math.abs(SceneCanvas.ran.nextInt()) % (endInt - startInt + 1);
    return tmp;
}

static Image num1 = null;
/**
 * Width of one glyph in the strip and the strip height, filled by loadNumberImg.
 */
static byte num1W = 0;
static byte num1H = 0;

static Image num2 = null;
static byte num2W = 0;
static byte num2H = 0;

static Image num3 = null;
static byte num3W = 0;
static byte num3H = 0;

static Image num4 = null;
static byte num4W = 0;
static byte num4H = 0;

static Image num5 = null;
static byte num5W = 0;
static byte num5H = 0;

static Image num6 = null;
static byte num6W = 0;
static byte num6H = 0;

static Image num7 = null;
static byte num7W = 0;
static byte num7H = 0;

static Image num8 = null;
static byte num8W = 0;
static byte num8H = 0;

static Image num9 = null;
static byte num9W = 0;
static byte num9H = 0;

static Image num10 = null;
static byte num10W = 0;
static byte num10H = 0;

static Image num11 = null;
static byte num11W = 0;
static byte num11H = 0;

/**
 * Loads only the strip for numberIndex, and only if it has not been loaded yet. The glyph width is
 * the strip width divided by its glyph count: 14 for strips 1, 9 and 11; 11 for 2, 4 and 5; 10 for
 * 3, 6 and 7. Example: a 154 px strip divided by 11 gives 14. Indexes 8 and 10 have no branch and
 * load nothing.
 */
public static void loadNumberImg(int numberIndex)
{
    if (numberIndex == 1 && num1 == null)
    {
        num1 = Pool.getImageFromPool(
                "/sys/number01.png", 0);
        if (num1 != null)
        {
            num1W = (byte) (num1.getWidth() / 14);
            num1H = (byte) num1.getHeight();
        }
    }
    if (numberIndex == 2 && num2 == null)
    {
        num2 = Pool.getImageFromPool(
                "/sys/number02.png", 0);
        if (num2 != null)
        {
            num2W = (byte) (num2.getWidth() / 11);
            num2H = (byte) num2.getHeight();
        }
    }
    if (numberIndex == 3 && num3 == null)
    {
        num3 = Pool.getImageFromPool(
                "/sys/number03.png", 0);
        if (num3 != null)
        {
            num3W = (byte) (num3.getWidth() / 10);
            num3H = (byte) num3.getHeight();
        }
    }
    if (numberIndex == 4 && num4 == null)
    {
        num4 = Pool.getImageFromPool(
                "/sys/number04.png", 0);
        if (num4 != null)
        {
            num4W = (byte) (num4.getWidth() / 11);
            num4H = (byte) num4.getHeight();
        }
    }
    if (numberIndex == 5 && num5 == null)
    {
        num5 = Pool.getImageFromPool(
                "/sys/number05.png", 0);
        if (num5 != null)
        {
            num5W = (byte) (num5.getWidth() / 11);
            num5H = (byte) num5.getHeight();
        }
    }
    if (numberIndex == 6 && num6 == null)
    {
        num6 = Pool.getImageFromPool(
                "/sys/number06.png", 0);
        if (num6 != null)
        {
            num6W = (byte) (num6.getWidth() / 10);
            num6H = (byte) num6.getHeight();
        }
    }
    if (numberIndex == 7 && num7 == null)
    {
        num7 = Pool.getImageFromPool(
                "/sys/number07.png", 0);
        if (num7 != null)
        {
            num7W = (byte) (num7.getWidth() / 10);
            num7H = (byte) num7.getHeight();
        }
    }
    if (numberIndex == 9 && num9 == null)
    {
        num9 = Pool.getImageFromPool(
                "/battle/240btnum02.png", 0);
        if (num9 != null)
        {
            num9W = (byte) (num9.getWidth() / 14);
            num9H = (byte) num9.getHeight();
        }
    }
    if (numberIndex == 11 && num11 == null)
    {
        num11 = Pool.getImageFromPool(
                "/battle/240btnum01.png", 0);
        if (num11 != null)
        {
            num11W = (byte) (num11.getWidth() / 14);
            num11H = (byte) num11.getHeight();
        }
    }
}

/**
 * Nulls strips 1 to 9 only; num11 and every width and height keep their values. Frames already cut
 * into hashtable for these images stay cached.
 */
public static void clearNumImg()
{
    // 数字资源清空
    num9 = null;
    num8 = null;
    num7 = null;
    num6 = null;
    num5 = null;
    num4 = null;
    num3 = null;
    num2 = null;
    num1 = null;
}

/**
 * Formats milliseconds as hours:minutes:seconds without zero padding. For example, 3,725,000 ms is
 * 3725 s, giving "1:2:5". Hours are cast to short.
 */
public static String getHourMinuteSecond(long time)
{
    String tempHour = "";
    long tempSecond = time / 1000;

    short hour = (short) (tempSecond / 3600);
    tempHour += hour + ":";
    byte minute = (byte) (tempSecond % 3600 / 60);
    tempHour += minute + ":";
    byte second = (byte) (tempSecond % 3600 % 60);
    tempHour += second;
    return tempHour;
}

/**
 * Always returns a new array one longer than the input with ani last; null input gives a
 * one-element array.
 */
public static Animate[] addToAniArr(Animate[] aniArr, Animate ani)
{
    Animate[] tmp;
    if (aniArr == null)
    {
        tmp = new Animate[] { ani };
    } else
    {
        tmp = new Animate[aniArr.length + 1];
        System.arraycopy(aniArr, 0, tmp, 0, aniArr.length);
        tmp[tmp.length - 1] = ani;
    }
    return tmp;
}

/**
 * 将Animate数组中去掉数组中某个索引的值
 * 
 * @param aniArr
 * @param index
 * @return
 */
public static Animate[] removeOneFromAniArr(Animate[] aniArr, int index)
{
    if (aniArr == null || aniArr.length == 1)
    {
        return null;
    }
    // 长度为0到 arr.length-1 ，index位是中间
    for (int i = index; i < aniArr.length - 1; i++)
    {
        aniArr[i] = aniArr[i + 1];
    }
    Animate[] tmp = new Animate[aniArr.length - 1];
    System.arraycopy(aniArr, 0, tmp, 0, aniArr.length - 1);
    return tmp;
}

public static short[] getRoundLoca(int r, int angle)
{
    // Only one 360 is subtracted, so for example 400 becomes 40 but 800 stays above 360.
    if (angle > 360)
        angle -= 360;
    short[] loca = new short[2];
    // Scales r by the cosine and sine of the angle using MyMath's fixed-point values, then
    // converts back with toInt, returning {x, y} relative to the centre.
    int x = (int) MyMath.mul(MyMath.toFP(r), MyMath.cos(MyMath
            .toRadians(MyMath.toFP(angle))));
    int y = (int) MyMath.mul(MyMath.toFP(r), MyMath.sin(MyMath
            .toRadians(MyMath.toFP(angle))));
    loca[0] = (short) MyMath.toInt(x);
    loca[1] = (short) MyMath.toInt(y);
    return loca;
}

/**
 * Scales current over maximum into 0..frameLength and clamps at frameLength once current reaches
 * the maximum. Example: 30 of 120 with a 60 px frame gives 15. MaxHp must be nonzero whenever
 * nonceHp is below it.
 */
public static int getPercent(int nonceHp, int MaxHp, int frameLength)
{
    int percent = 0;
    if (nonceHp < MaxHp)
        percent = nonceHp * frameLength / MaxHp;
    else
        percent = frameLength;
    return percent;
}

/**
 * Same append-by-copy pattern: null input gives a one-element array and the added rows are not
 * copied.
 */
public static String[][] addToStringArr2(String[][] intArr, String[] addInt)
{
    String[][] tmp;
    if (intArr == null)
    {
        tmp = new String[][] { addInt };
    } else
    {
        tmp = new String[intArr.length + 1][];
        System.arraycopy(intArr, 0, tmp, 0, intArr.length);
        tmp[tmp.length - 1] = addInt;
    }
    return tmp;
}

public static short[][][] addToShortArr3(short[][][] shortArr,
        short[][] addShortArray)
{
    short[][][] tmp;
    if (shortArr == null)
    {
        tmp = new short[][][] { addShortArray };
    } else
    {
        tmp = new short[shortArr.length + 1][][];
        System.arraycopy(shortArr, 0, tmp, 0, shortArr.length);
        tmp[tmp.length - 1] = addShortArray;
    }
    return tmp;
}




/**
 * Caches cut frames keyed only by the source Image instance and shared by getNumImgArr and
 * getImageOfClip. The first call for an image fixes its frame size for every later call, whatever
 * size those calls pass.
 */
static Hashtable hashtable = new Hashtable();

/**
 * Cuts a one-row strip into frames of width w, then maps each character of the number: digits to
 * frames 0-9, and '-' (45 - 48 = -3) to frame 10. Example: -42 gives frames 10, 4 and 2.
 */
public static Image[] getNumImgArr(int number, Image numImg, int w, int h)
{
    Image tempImgArr[];
    int i;
    if (!hashtable.containsKey(numImg))
    {
        tempImgArr = new Image[numImg.getWidth() / w];
        for (i = 0; i < tempImgArr.length; i++)
        {
            tempImgArr[i] = Image.createImage(numImg, i * w, 0, w, h, 0);
        }
        hashtable.put(numImg, tempImgArr);
    } else
    {
        tempImgArr = (Image[]) hashtable.get(numImg);
    }
    String numStr = number + "";
    Image[] imgArr = new Image[numStr.length()];
    for (i = 0; i < numStr.length(); i++)
    {
        char c = numStr.charAt(i);
        byte pos = (byte) (c - 48);
        if (pos >= 0 && pos <= 9)
            imgArr[i] = tempImgArr[pos];
        else if (pos == -3)
        {
            // 负号
            imgArr[i] = tempImgArr[10];
        }
    }
    return imgArr;
}

/**
 * Produces 1-based frame numbers for getImageOfClip: digit d becomes d+1 and '-' becomes 11.
 * Example: -7 gives {11, 8}.
 */
public static short[] getNumberClipArr(int num)
{
    String numStr = num + "";
    short[] temp = new short[numStr.length()];
    for (int i = 0; i < numStr.length(); i++)
    {
        char c = numStr.charAt(i);
        byte pos = (byte) (c - 48);
        if (pos >= 0 && pos <= 9)
            temp[i] = (short) (pos + 1);
        else if (pos == -3)
        {
            temp[i] = 11;
        }
    }
    return temp;
}

/**
 * 得到图片数组
 * 
 * @param img
 * @param clipW
 * @param clipH
 * @param indexArr
 * @return
 */
public static Image[] getImageOfClip(Image img, int clipW, int clipH, short[] indexArr)
{
    Image[] imgArr = null;
    if (img == null)
        return null;
    imgArr = null;
    // 开始分割图片数组,一个个的加入一个Image数组中
    Image tempImgArr[];
    int i;
    if (!hashtable.containsKey(img))
    {
        // The cell count is evaluated left to right. Example: width 100, clipW 10, height 30 and
        // clipH 15 give 100/10*30/15 = 20 cells, numbered row by row.
        tempImgArr = new Image[img.getWidth() / clipW * img.getHeight() / clipH];
        int imgWidth = img.getWidth();// 载入图片的宽度
        for (i = 0; i < tempImgArr.length; i++)
        {
            int columns = imgWidth / clipW;// 将图片分割成n*width小图片之后，每行的小图片数量n
            int row = i / columns; // 指定图片的起始位置位于的行数
            int column = i % columns;// 指定图片起始位置所在列
            int srcX = column * clipW;
            int srcY = row * clipH;

            try
            {
                tempImgArr[i] = Image.createImage(img, srcX, srcY, clipW,
                        clipH, 0);
            } catch (Exception e)
            {//
                e.printStackTrace();
                // On a cut failure, null is returned before anything is cached, so a later call
                // for the same image tries again.
                return null;
            }
        }
        hashtable.put(img, tempImgArr);
    } else
    {
        tempImgArr = (Image[]) hashtable.get(img);
    }
    if (tempImgArr != null)
    {
        imgArr = new Image[indexArr.length];
        for (i = 0; i < indexArr.length; i++)
        {
            // indexArr holds 1-based cell numbers, so every entry must be at least 1.
            imgArr[i] = tempImgArr[indexArr[i] - 1];
        }
    }
    return imgArr;
}

/**
 * Each row of the table is {state, act, next}. The first row matching both state and act decides;
 * a null table or no match gives 0.
 */
public static byte getNextStateByAct(byte[][] stateTable, int currentState,
        int act)
{
    byte nextState = 0;
    for (short i = 0; stateTable != null && i < stateTable.length; i++)
    {
        if (stateTable[i][0] == currentState && stateTable[i][1] == act)
        {
            nextState = stateTable[i][2];
            break;
        }
    }
    return nextState;
}

/**
 * Returns true on the first element equal to str, and false for a null array or no match.
 */
public static boolean intArrContain(String[] strArr, String str)
{
    boolean found = false;
    if (strArr != null)
    {
        for (int i = 0; i < strArr.length; i++)
        {
            if (strArr[i].equals(str))
            {
                return true;
            }
        }
    }
    return found;
}


public static MyLayer[] addToMyLayerArr(MyLayer[] myLayerArr, MyLayer myLayer)
{
    MyLayer[] tmp;
    if (myLayerArr == null)
    {
        tmp = new MyLayer[] { myLayer };
    } else
    {
        tmp = new MyLayer[myLayerArr.length + 1];
        System.arraycopy(myLayerArr, 0, tmp, 0, myLayerArr.length);
        tmp[tmp.length - 1] = myLayer;
    }
    return tmp;
}

////////////////////////////////// 箭头指示工具 //////////////////////////////////

/** 图片 */
static Image img_arrowOne = null;

/**
 * 箭头指示
 * 
 * @param g
 * @param x
 *            左上角，水平方向箭头左起始坐标
 * @param y
 *            左上角，垂直方向箭头上起始坐标
 * @param lenth
 *            指示区域长度
 * @param type
 *            1水平2垂直 3垂直（1只显示左右，2则只显示上下，3则只显示下）
 */
public static void arrow(Graphics g, int x, int y, int lenth, int type)
{
    int w = 0;
    int h = 0;
    // Loads the four-frame arrow strip once and keeps it in img_arrowOne.
    if (img_arrowOne == null)
        img_arrowOne = Pool.getImageFromPool(
                "/sys/ui14.png", 0);

    w = img_arrowOne.getWidth() / 4;
    h = img_arrowOne.getHeight();
    // Type 1 draws frame 2 at the left and frame 3 past the right end, anchored LEFT | VCENTER
    // (6). shock is subtracted on one side and added on the other, so the two arrows move in
    // opposite directions as it changes.
    if (type == 1)
    {
        drawClipImg(g, img_arrowOne, w, h, 2, x - SceneCanvas.self.shock, y, 6);
        drawClipImg(g, img_arrowOne, w, h, 3, x + lenth + w + SceneCanvas.self.shock, y, 6);
    } else if (type == 2)
    {
        // Types 2 and 3 anchor at the arrow's bottom centre. Type 3 draws only frame 1, 5 px
        // higher than type 2's frame 1.
        drawClipImg(g, img_arrowOne, w, h, 0, x, y + 5 - SceneCanvas.self.shock, Graphics.BOTTOM | Graphics.HCENTER);
        drawClipImg(g, img_arrowOne, w, h, 1, x, y + lenth + 15 + SceneCanvas.self.shock, Graphics.BOTTOM | Graphics.HCENTER);
    } else if (type == 3)
    {
        drawClipImg(g, img_arrowOne, w, h, 1, x, y + lenth + 10 + SceneCanvas.self.shock, Graphics.BOTTOM | Graphics.HCENTER);
    }
}

////////////////////////////////// 透明度 //////////////////////////////////
public static Image getAlphaImg(String imgPath, int alpha)
{
    // Only percentages from 1 to 100 are accepted; any other value returns null.
    if (alpha > 100 || alpha <= 0)
    {
        return null;
    }
    Image img = Pool.getImageFromPool(imgPath, 0);
    if (img != null)
    {
        // getRGB fills one ARGB int per pixel, row by row, with the image width as the scan
        // length.
        int[] data = new int[img.getWidth() * img.getHeight()];
        img.getRGB(data, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        if (data != null)
        {
            // Maps a percentage onto 0..255; for example, 50 gives 127. Each pixel's own alpha is
            // scaled by the percentage, so transparent pixels stay transparent.
            int alpha16 = alpha * 255 / 100;
            for (int i = 0; i < data.length; i++)
            {
                if (Config.alphaFill)
                {
                    data[i] = (((data[i] >>> 24) * alpha16 / 255) << 24) | (data[i] & 0x00ffffff);
                } else
                {
                    // With alphaFill off, every pixel is forced fully opaque and the percentage
                    // has no effect.
                    data[i] = (0xff << 24) | (data[i]);
                }
            }
            return Image.createRGBImage(data, img.getWidth(), img.getHeight(), true);
        }
    }
    return null;
}


/**
 * <p>
 * 方法名: touchChoice
 * </p>
 * <p>
 * 参数:
 * 0：确定、返回按钮全显示，方向板显示
 * 1：确定按钮隐藏，返回按钮显示，方向板显示
 * 2：确定按钮显示，返回按钮隐藏，方向板显示
 * 3：确定、返回按钮全部隐藏，方向板显示
 * 4：确定、返回按钮隐藏，方向板隐藏
 * 5：确定按钮显示，返回按钮隐藏，方向板隐藏
 * </p>
 * <p>
 * 返回值: void
 * </p>
 * <p>
 * 作用: 按钮显示
 * </p>
 */
public static void touchChoice(int type)
{
    // Sets the three VKey flags by the table above; each flag is written only when it differs,
    // which ends in the same state as a plain assignment. A type outside 0 to 5 leaves all three
    // flags unchanged.
    if (type == 0)
    {
        if (!VKey.show_ok)
            VKey.show_ok = true;
        if (!VKey.show_cancel)
            VKey.show_cancel = true;
        if (!VKey.showFour_Direction)
            VKey.showFour_Direction = true;
    } else if (type == 1)
    {
        if (VKey.show_ok)
            VKey.show_ok = false;
        if (!VKey.show_cancel)
            VKey.show_cancel = true;
        if (!VKey.showFour_Direction)
            VKey.showFour_Direction = true;
    } else if (type == 2)
    {
        if (!VKey.show_ok)
            VKey.show_ok = true;
        if (VKey.show_cancel)
            VKey.show_cancel = false;
        if (!VKey.showFour_Direction)
            VKey.showFour_Direction = true;
    } else if (type == 3)
    {
        if (VKey.show_ok)
            VKey.show_ok = false;
        if (VKey.show_cancel)
            VKey.show_cancel = false;
        if (!VKey.showFour_Direction)
            VKey.showFour_Direction = true;
    } else if (type == 4)
    {
        if (VKey.show_ok)
            VKey.show_ok = false;
        if (VKey.show_cancel)
            VKey.show_cancel = false;
        if (VKey.showFour_Direction)
            VKey.showFour_Direction = false;
    } else if (type == 5)
    {
        if (!VKey.show_ok)
            VKey.show_ok = true;
        if (VKey.show_cancel)
            VKey.show_cancel = false;
        if (VKey.showFour_Direction)
            VKey.showFour_Direction = false;
    }

}
}
