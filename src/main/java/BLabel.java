import javax.microedition.lcdui.Graphics;

/** 文本标签 */
public class BLabel extends BComponent {

	private String text;
	/** 换行符，null表示只按宽度换行 */
	private String lineSep;
	private String[] lines;

	public BLabel(String text, String lineSep) {
		super(false);
		this.text = text;
		this.lineSep = lineSep;
	}

	public void paint(Graphics g) {
		g.setColor(0xffffff);
		// lines is null until setBrowser runs, so paint draws nothing before then.
		for (int i = 0; lines != null && i < lines.length; i++) {
			g.drawString(lines[i], x, y + Tools.FONT_ROW_SPACE * i, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** 设置游戏浏览器，按宽度拆分文本并计算高度 */
	public void setBrowser(Browser browser) {
		this.browser = browser;
		x = browser.getContentX();
		y = (short) (browser.getContentY() + browser.getCurContentH());
		w = (short) (browser.getWidth() - browser.getContentX() * 2);
		// splitStr drops empty pieces, so callers write "\n " for a blank line, and an empty text
		// gives null: the label is then zero rows high.
		lines = Tools.splitStr(text, lineSep, w);
		// One FONT_ROW_SPACE per line, matching the row step paint uses.
		h = (short) (Tools.FONT_ROW_SPACE * (lines != null ? lines.length : 0));
	}
}
