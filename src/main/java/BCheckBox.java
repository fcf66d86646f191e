import javax.microedition.lcdui.Graphics;

/** 复选框 */
public class BCheckBox extends BComponent {

	private String title;
	/** 是否选中 */
	private boolean choose;

	public BCheckBox(String title) {
		super(true);
		this.title = title;
	}

	public void paint(Graphics g) {
		// The focused row is highlighted like a focused button or text field.
		if (state) {
			g.setColor(0xffbd43);
			g.fillRect(x, y, w, h);
		}
		// box, square and two pixels in from the row's top-left corner
		int boxX = x + 2;
		int boxY = y + 2;
		// The box side is the row height minus 4, which leaves two pixels above and below it
		// inside the row.
		int boxS = h - 4;
		g.setColor(0);
		g.fillRect(boxX, boxY, boxS, boxS);
		g.setColor(0xffffff);
		g.fillRect(boxX + 1, boxY + 1, boxS - 2, boxS - 2);
		if (choose) {
			// tick, drawn twice one pixel apart to make it thicker
			g.setColor(0x3e3830);
			for (int i = 0; i < 2; i++) {
				// With h 20: boxS is 16, and the tick runs from (2, 10) down to (9, 15) and up to
				// (15, 4), relative to the row's corner.
				g.drawLine(boxX + 2, boxY + boxS / 2 + i, boxX + boxS / 2 - 1, boxY + boxS - 3 + i);
				g.drawLine(boxX + boxS / 2 - 1, boxY + boxS - 3 + i, boxX + boxS - 3, boxY + 2 + i);
			}
		}
		if (state)
			g.setColor(0x3e3830);
		else
			g.setColor(0xffffff);
		// The box ends at x + h - 2, so the text starts four pixels past it.
		g.drawString(title, x + h + 2, y, Graphics.TOP | Graphics.LEFT);
	}

	/** 设置是否选中 */
	public void setChoose(boolean choose) {
		this.choose = choose;
	}

	/** 设置游戏浏览器，复选框占内容区整行，高一行字 */
	public void setBrowser(Browser browser) {
		this.browser = browser;
		x = browser.getContentX();
		y = (short) (browser.getContentY() + browser.getCurContentH());
		w = (short) (browser.getWidth() - browser.getContentX() * 2);
		h = Tools.FONT_ROW_SPACE;
	}
}
