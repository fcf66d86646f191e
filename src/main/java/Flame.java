/*
 * Animates a fire effect on a Java ME Graphics canvas using a heat grid and a set of sparks. The
 * caller sets size, position and spark options, calls init() once, then calls paint() each frame.
 * Each frame, paint() seeds the bottom row of flameMatrix with random heat and spreads it upward
 * as cooled averages. It maps each heat value through the gradientColor palette into flameRGB and
 * draws that buffer repeatAmount times side by side. The sparks in sparkPosArray are then moved
 * and drawn on top.
 */
import java.lang.reflect.Array;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Flame {

    /**
     * Size of the heat grid in cells. init() reads these, so changing them after init() leaves the
     * arrays at the old size.
     */
    private byte flameWidth = 80;
    private byte flameHeight = 75;
    /**
     * Cooling subtracted from each cell's four-neighbour sum before dividing by four, so heat
     * fades as it moves upward.
     */
    private byte flameFactor = 5;

    /**
     * Heat values indexed [x][y], each kept within 0..255 so that it can index gradientColor.
     */
    private int[][] flameMatrix;
    /**
     * Row-major ARGB pixels, at index width*y+x, passed to drawRGB each frame.
     */
    private int[] flameRGB;
    private int[] gradientColor;
    private static Random ran;

    /**
     * One row per spark: [0] absolute x, [1] y relative to the flame top, [2] colour stage 0..3,
     * [3] x speed, [4] y speed (negative, moving up).
     */
    private short[][] sparkPosArray;
    private short sparkAmount = 15;
    private byte repeatAmount = 1;
    private byte sparkYOffset = -20;
    private byte sparkHeight = 60;

    /**
     * flameX is absolute; flameY is the flame's top edge, worked out from the bottom-edge y given
     * to setPosition.
     */
    private short flameX;
    private short flameY;

    public Flame() {
        if (ran == null) {
            ran = new Random();
        }
    }

    public void setSparkYOffset(int yOffset) {
        sparkYOffset = (byte) yOffset;
    }

    public void setSparkHeight(int height) {
        sparkHeight = (byte) height;
    }

    /**
     * y is the flame's bottom, so with the default height of 75, setPosition(10, 200) stores
     * flameY as 125.
     */
    public void setPosition(int x, int y) {
        flameX = (short) x;
        flameY = (short) (y - flameHeight);
    }

    public void setFlameWidth(int width) {
        flameWidth = (byte) width;
    }

    public void setSparkAmount(int amount) {
        sparkAmount = (byte) amount;
    }

    public void setRepeat(int repeatAmount) {
        this.repeatAmount = (byte) repeatAmount;
    }

    /**
     * Call after the size, position and spark setters. The heat grid and pixel buffer are
     * reallocated on every call, but the spark table and palette are built only once, so sparks
     * keep their first count and x range.
     */
    public void init() {

        int[] size = {flameWidth, flameHeight};

        flameMatrix = (int[][]) Array.newInstance(int.class, size);

        flameRGB = new int[flameWidth * flameHeight];

        if (sparkPosArray == null) {
            int[] sparkDims = {sparkAmount, 5};
            sparkPosArray = (short[][]) Array.newInstance(short.class, sparkDims);
            for (int k = 0; k < sparkPosArray.length; k++) {
                updateSpark(k);
            }
        }

        if (gradientColor == null) {
            gradientColor = new int[256];

            // Indices 0..9 stay 0, fully transparent. 10..44 ramp alpha 0→170 and red 0→238.
            // 45..73 have full red, alpha 215→243 and green 16→240. 74..105 add blue 0→248 at
            // alpha 0xF5. 106..255 are opaque white.
            for (int i = 10; i < 45; i++) {
                gradientColor[i] = argb2int((i - 10) * 5, (i - 10) * 7, 0, 0);
            }
            for (int i = 45; i < 74; i++) {
                gradientColor[i] = argb2int(0xAA + i, 0xFF, (i - 43) * 8, 0);
            }
            for (int i = 74; i < 106; i++) {
                gradientColor[i] = argb2int(0xF5, 0xFF, 0xFF, (i - 74) * 8);
            }
            for (int i = 106; i < 256; i++) {
                gradientColor[i] = argb2int(0xFF, 0xFF, 0xFF, 0xFF);
            }
        }
    }

    /**
     * Converts four bytes to a single 32-bit integer.
     */
    private static int argb2int(int a, int r, int g, int b) {
        // Adding the components gives the same result as ORing them while each is within 0..255.
        return (a << 24) + (r << 16) + (g << 8) + b;
    }

    /**
     * Returns 0..max inclusive, so getRandomValue(2) yields 0, 1 or 2.
     */
    private static int getRandomValue(int max) {
        return Math.abs(ran.nextInt()) % (max + 1);
    }

    /**
     * Inclusive range in either argument order; (-1, 1) gives -1, 0 or 1.
     */
    private static int getRangeRandomValue(int min, int max) {
        if (max < min) {
            int swap = max;
            max = min;
            min = swap;
        }
        int range = Math.abs(ran.nextInt()) % (max - min + 1);
        return range + min;
    }

    /**
     * Respawns a spark with x anywhere across all repeated copies, y within 20 rows of the grid's
     * bottom, colour stage 0, and an upward speed of -2 one time in three, otherwise -1.
     */
    private void updateSpark(int index) {
        sparkPosArray[index][0] = (short) getRangeRandomValue(flameX,
                flameX + flameWidth * repeatAmount); //start x
        sparkPosArray[index][1] = (short) (flameHeight - getRandomValue(20));  //start y
        sparkPosArray[index][2] = (short) 0; //color

        //speed x
        sparkPosArray[index][3] = (short) getRangeRandomValue(-1, 1);

        //speed y
        sparkPosArray[index][4] = (short) (getRandomValue(2) == 0 ? -2 : -1);
    }

    /**
     * Sets the colour stage from height, then moves and draws the spark. With sparkHeight 60 and
     * flameHeight 75, y below 15 respawns the spark but it still moves and draws this call. 15..29
     * gives stage 3. 30..44 gives stage 1 one time in three, otherwise 2. 45..59 gives stage 0 one
     * time in three, otherwise 1. 60 and above keeps the current stage.
     */
    private void drawSpark(Graphics g, int index) {

        if (sparkPosArray[index][1] < flameHeight - sparkHeight) {
            updateSpark(index);
        } else if (sparkPosArray[index][1] < flameHeight - sparkHeight * 3 / 4) {
            sparkPosArray[index][2] = 3;
        } else if (sparkPosArray[index][1] < flameHeight - sparkHeight * 2 / 4) {
            if (getRandomValue(2) == 0) {
                sparkPosArray[index][2] = 1;
            } else {
                sparkPosArray[index][2] = 2;
            }
        } else if (sparkPosArray[index][1] < flameHeight - sparkHeight / 4) {
            if (getRandomValue(2) == 0) {
                sparkPosArray[index][2] = 0;
            } else {
                sparkPosArray[index][2] = 1;
            }
        }

        // One call in eight multiplies the x speed by 0 or 1. Once it becomes 0, the spark rises
        // straight up until it respawns.
        if (getRandomValue(7) == 0) {
            sparkPosArray[index][3] *= getRangeRandomValue(0, 1);
        }

        sparkPosArray[index][0] += sparkPosArray[index][3];
        sparkPosArray[index][1] += sparkPosArray[index][4];

        // Stage 0 draws a five-pixel plus with a brighter centre, stage 1 a 2x2 block, and stages
        // 2 and 3 a single pixel in different colours.
        if (sparkPosArray[index][2] == 0) {
            g.setColor(0xFF9800);
            g.drawLine(sparkPosArray[index][0] + 1,
                    flameY + sparkYOffset + sparkPosArray[index][1] + 1,
                    sparkPosArray[index][0] + 1,
                    flameY + sparkYOffset + sparkPosArray[index][1] + 1);
            g.setColor(0xFF4800);
            g.drawLine(sparkPosArray[index][0] + 1,
                    flameY + sparkYOffset + sparkPosArray[index][1],
                    sparkPosArray[index][0] + 1,
                    flameY + sparkYOffset + sparkPosArray[index][1]);
            g.drawLine(sparkPosArray[index][0] + 1,
                    flameY + sparkYOffset + sparkPosArray[index][1] + 2,
                    sparkPosArray[index][0] + 1,
                    flameY + sparkYOffset + sparkPosArray[index][1] + 2);
            g.drawLine(sparkPosArray[index][0],
                    flameY + sparkYOffset + sparkPosArray[index][1] + 1,
                    sparkPosArray[index][0],
                    flameY + sparkYOffset + sparkPosArray[index][1] + 1);
            g.drawLine(sparkPosArray[index][0] + 2,
                    flameY + sparkYOffset + sparkPosArray[index][1] + 1,
                    sparkPosArray[index][0] + 2,
                    flameY + sparkYOffset + sparkPosArray[index][1] + 1);
        } else if (sparkPosArray[index][2] == 1) {
            g.setColor(0xFF8000);
            g.fillRect(sparkPosArray[index][0],
                    flameY + sparkYOffset + sparkPosArray[index][1] + 1, 2, 2);
        } else if (sparkPosArray[index][2] == 2) {
            g.setColor(0xFF4800);
            g.drawLine(sparkPosArray[index][0] + 1,
                    flameY + sparkYOffset + sparkPosArray[index][1] + 1,
                    sparkPosArray[index][0] + 1,
                    flameY + sparkYOffset + sparkPosArray[index][1] + 1);
        } else if (sparkPosArray[index][2] == 3) {
            g.setColor(0x600000);
            g.drawLine(sparkPosArray[index][0] + 1,
                    flameY + sparkYOffset + sparkPosArray[index][1] + 1,
                    sparkPosArray[index][0] + 1,
                    flameY + sparkYOffset + sparkPosArray[index][1] + 1);
        }
    }

    public void paint(Graphics g) {

        // Update the seed colors at the bottom of the flame.
        for (int x = 0; x < flameWidth; x++) {
            flameMatrix[x][flameHeight - 1]
                    = getRandomValue(gradientColor.length - 1);
        }

        // Each cell becomes the cooled average of its neighbours below.
        for (int y = 0; y < flameHeight; y++) {
            for (int x = 0; x < flameWidth; x++) {
                int sum =
                        flameMatrix[(x - 1 + flameWidth) % flameWidth][(y + 1) % flameHeight] +
                        flameMatrix[(x) % flameWidth][(y + 2) % flameHeight] +
                        flameMatrix[(x + 1) % flameWidth][(y + 1) % flameHeight] +
                        flameMatrix[x % flameWidth][(y + 3) % flameHeight];
                if (sum > flameFactor) {
                    sum -= flameFactor;
                }
                flameMatrix[x][y] = sum >> 2; // sum / 4
                // The bottom six rows are never copied, so those pixels in flameRGB stay 0
                // (transparent).
                if (y < flameHeight - 6) {
                    flameRGB[(flameWidth * y + x)] = gradientColor[flameMatrix[x][y]];
                }
            }
        }

        // Copy i is drawn flameWidth*i pixels to the right of flameX.
        for (int i = 0; i < repeatAmount; i++) {
            g.drawRGB(flameRGB, 0, flameWidth, flameWidth * i + flameX, flameY + 6, flameWidth, flameHeight, true);
        }

        // Sparks are drawn after the flame copies, so they appear on top.
        for (int i = 0; i < sparkPosArray.length; i++) {
            drawSpark(g, i);
        }
    }
}
