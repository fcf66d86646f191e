/*
 * Draws a focusable button: a black-framed box, highlighted while focused, with its title centred
 * along the top. setBrowser lays it out as a full-width row below the content added so far.
 */
import javax.microedition.lcdui.Graphics;

/** 按钮 */
public class BButton extends BComponent {

	private String title;

	public BButton(String title) {
		super(true);
		this.title = title;
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(x, y, w, h);
		if (state)
			g.setColor(0xffbd43);
		else
			g.setColor(0xefebe7);
		// Insetting one pixel on each side leaves the black fill showing as a border.
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(0x3e3830);
		g.drawString(title, x + w / 2, y, Graphics.TOP | Graphics.HCENTER);
	}

	/** 设置游戏浏览器，按钮占内容区整行，高一行字 */
	public void setBrowser(Browser browser) {
		this.browser = browser;
		x = browser.getContentX();
		y = (short) (browser.getContentY() + browser.getCurContentH());
		w = (short) (browser.getWidth() - browser.getContentX() * 2);
		h = Tools.FONT_ROW_SPACE;
	}
}
