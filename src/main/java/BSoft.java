import javax.microedition.lcdui.Graphics;

/** 软键，画在底栏，用屏幕坐标 */
public class BSoft extends BComponent {

	private String title;
	/** 0在左边，1在右边 */
	private byte side;

	/**
	 * Soft keys are never in the browser's component list and never take the focus; the browser
	 * passes them to its listener itself.
	 */
	public BSoft(String title, byte side) {
		super(false);
		this.title = title;
		this.side = side;
	}

	public void paint(Graphics g) {
		// An empty title hides the label.
		if (title.equals("")) {
			return;
		}
		// Centres one text row in the bar: with h 30 and a row of 20, the text starts 5 below the
		// bar's top.
		int textY = y + (h - Tools.FONT_ROW_SPACE) / 2;
		if (side == 0) {
			Tools.drawFontWithShadow(g, title, x + 4, textY, 0x3e3830, 0xffffff, Graphics.TOP | Graphics.LEFT);
		} else {
			Tools.drawFontWithShadow(g, title, x + w - 4, textY, 0x3e3830, 0xffffff, Graphics.TOP | Graphics.RIGHT);
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 设置游戏浏览器。Each key takes its half of the bottom bar, so a touch anywhere on the bar
	 * reaches one of the two keys.
	 */
	public void setBrowser(Browser browser) {
		this.browser = browser;
		// With width 480 each key is 240 wide, and the right key starts at x 240.
		w = (short) (browser.getWidth() / 2);
		h = browser.getBarH();
		x = (short) (side == 0 ? 0 : browser.getWidth() - w);
		y = (short) (browser.getHeight() - h);
	}
}
