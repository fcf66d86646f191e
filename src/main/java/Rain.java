/*
 * Animates rain: createRainGroup scatters drops at random points inside the bounds, with x and y
 * pairs in rainPos and one of two greys per drop in color. Each paint call moves every drop by the
 * speeds, wraps it to the opposite bound, and draws its streak, so nothing is drawn before
 * createRainGroup runs.
 */
import javax.microedition.lcdui.Graphics;

public final class Rain {
	/**
	 * 最小和最大坐标，在移动时会不断判断雨点是否在规定范围内
	 */
	private short minX;

	private short maxX;

	private short minY;

	private short maxY;

	/**
	 * Each drop is drawn as a line to its position plus (xOff, yOff); the first two constructors
	 * also use these as the speed.
	 */
	private byte xOff = -5;

	private byte yOff = 15;

	/**
	 * 雨点的坐标，数组表示，[0]坐标x,[1]坐标y
	 */
	private short[] rainPos;
	private int[] color;

	private byte xSpeed;

	private byte ySpeed;

	public Rain() {
		xSpeed = xOff;
		ySpeed = yOff;
	}

	public Rain(int xOff, int yOff) {
		this.xOff = (byte) xOff;
		this.yOff = (byte) yOff;

		xSpeed = this.xOff;
		ySpeed = this.yOff;
	}

	public Rain(int xOff, int yOff, int xSpeed, int ySpeed) {
		this.xOff = (byte) xOff;
		this.yOff = (byte) yOff;
		this.xSpeed = (byte) xSpeed;
		this.ySpeed = (byte) ySpeed;
	}

	/**
	 * 随机创建雨群，有x和y坐标
	 * 
	 * @param amount
	 *            个数
	 */
	public void createRainGroup(int minX, int minY, int maxX, int maxY,
			int amount) {
		// 创建随机的雨
		this.minX = (short) minX;
		this.minY = (short) minY;
		this.maxX = (short) maxX;
		this.maxY = (short) maxY;

		rainPos = new short[amount * 2];
		color = new int[amount];

		for (short i = 0; i < rainPos.length - 1; i += 2) {
			// maxX must differ from minX and maxY from minY, or % throws ArithmeticException; with
			// 0 and 240 the x lands in 0 to 239.
			rainPos[i] = (short) (Math.abs(SceneCanvas.ran.nextInt()
					% (maxX - minX)) + minX);
			rainPos[i + 1] = (short) (Math.abs(SceneCanvas.ran.nextInt()
					% (maxY - minY)) + minY);

			if (i % 2 == 0) {
				byte colorType = (byte) Math
						.abs(SceneCanvas.ran.nextInt() % 2);
				if (colorType == 0) {
					color[i / 2] = 0x999999;
				} else {
					color[i / 2] = 0xCCCCCC;
				}
			}
		}
	}

	public void paint(Graphics g) {
		g.setColor(0x999999);

		for (short i = 0; (rainPos != null && i < rainPos.length - 1); i += 2) {
			if (i % 2 == 0) {
				g.setColor(color[i / 2]);
			}

			rainPos[i] += xSpeed;
			rainPos[i + 1] += ySpeed;

			if (rainPos[i] > maxX) {
				rainPos[i] = minX;
			}
			if (rainPos[i] < minX) {
				rainPos[i] = maxX;
			}
			if (rainPos[i + 1] > maxY) {
				rainPos[i + 1] = minY;
			}
			if (rainPos[i + 1] < minY) {
				rainPos[i + 1] = maxY;
			}

			g.drawLine(rainPos[i], rainPos[i + 1], rainPos[i] + xOff,
					rainPos[i + 1] + yOff);
		}
	}

}
