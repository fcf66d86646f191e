/*
 * Shows a list of messages one at a time in a box, like a typewriter. Each message is wrapped to
 * the box width and revealed one character every second frame, paced by SceneCanvas.threadStep.
 * When the revealed rows outgrow the height, the text scrolls up by whole rows. Call setPosition
 * and setSize first, because wrapping uses w. setContent only resets state, so nothing draws until
 * nextMsg selects a message, and isEnd reports when the last message is fully shown.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollText {

	private String[] contentArr; // 整的显示内容
	private byte msgPoint = -1; // 当前消息显示的点
	private String[] msgArr; // 操作过的消息
	private byte currentRow; // 如果那一行显示出来了的话指的是下一行
	private short x, y, w, h; // 显示区域
	private byte drawRow;// 需要显示到第几列
	private byte drawIndex; // 需要显示那个字符，从0开始
	private byte maxRow; // 最大能显示到第几列（列数-1）
	private boolean execNextWord; // 是否执行到下一个字
	private boolean isLineEnd;
	private int color = 0xffffff;
	private int outerCor = 0x0e1844; // 描边颜色
	private short yOffset;

	boolean visible = true;


	public boolean isEnd()// 是否结束
	{
		// result starts true, so if any exception is thrown, for example with no content set, the
		// text counts as finished.
		boolean result=true;
		try{
		if (msgPoint == contentArr.length - 1
				&& drawRow == maxRow
				&& drawIndex == msgArr[maxRow].length() - 1) {
			return result;
		}
		result=false;
		}catch(Exception ex)
		{
			ex.printStackTrace();
			
		}
		return result;
	}

	public boolean nextMsg()// 显示下一句
	{ boolean replay=false;
		// At the last message nothing changes and false is returned.
		if (msgPoint < contentArr.length - 1) {
			msgPoint++;
			updateMsgArr();
			replay=true;
		}
		return replay;

	}
	public void setFontColor(int cor)
	{
		color = cor;
	}

	public void setPosition(int x, int y) {
		this.x = (short) x;
		this.y = (short) y;
	}

	public void setSize(int w, int h) {
		this.w = (short) w;
		this.h = (short) h;
	}

	public short getWidth() {
		return w;
	}

	public short getHeight() {
		return h;
	}

	public void setContent(String[] content) {
		// Keeps the caller's array, not a copy; msgPoint -1 keeps paint idle until nextMsg.
		contentArr = content;
		msgPoint = -1;
		msgArr = null;
		currentRow = 0;
		drawRow = 0;
		drawIndex = 0;
	}
	public void setContent(String content) {
		setContent(new String[]{content});
	}


	private void updateMsgArr() {
		if (msgPoint >= 0) {
			// Splits on CRLF and the box width; maxRow is the last row index, and the reveal
			// restarts at the first character.
			msgArr = Tools.splitStr(contentArr[msgPoint], "\r\n", w);
			maxRow = (byte) (msgArr.length - 1);
			drawRow = 0;
			drawIndex = 0;
			execNextWord = true;
			isLineEnd = false;
		}
	}

	private void nextWord() {
		if (execNextWord) {
			// Moves one character ahead, or to the start of the next row at the end of a row; once
			// the last character of the last row is reached, revealing stops.
			if (drawIndex < (msgArr[drawRow].length() - 1)) {
				drawIndex++;
			} else {
				if (drawRow < maxRow) {
					drawRow++;
					drawIndex = 0;
				}
			}
			if(drawRow >= maxRow && drawIndex >= (msgArr[msgArr.length-1].length() - 1))
			{
				execNextWord = false;
				isLineEnd = true;
			}

		}
	}

	public void paint(Graphics g) {
		if (!visible || msgPoint < 0 || contentArr == null || msgPoint >= contentArr.length) {
			return;
		}
		g.setColor(color);
		g.setClip(x, y, w, h);
		if (SceneCanvas.self.threadStep % 2 == 0) {
			this.nextWord();
		}
		// scroll up by whole rows once the drawn text overflows the area
		if((drawRow + 1) * Tools.FONT_ROW_SPACE > h) {
			// With a row space of 16, h = 40 and drawRow = 3, the overflow is 64 - 40 = 24, which
			// rounds up to 2 rows, so yOffset = -32.
			yOffset = (short) -((((drawRow + 1) * Tools.FONT_ROW_SPACE -h)/Tools.FONT_ROW_SPACE
					+(((drawRow + 1) * Tools.FONT_ROW_SPACE -h) %Tools.FONT_ROW_SPACE == 0?0:1))
					* Tools.FONT_ROW_SPACE);
		} else {
			yOffset = 0;
		}
		g.translate(0, yOffset);
		for (int i = 0; i <= maxRow ; i++) {
			if (msgArr != null && i < msgArr.length) {
				if (i < drawRow) {
					// Rows are drawn at unshifted y while the translate moves them; the test adds
					// yOffset by hand to skip rows outside the box.
					if(y + Tools.FONT_ROW_SPACE * i+yOffset < y + h
						&& y + Tools.FONT_ROW_SPACE * i + Tools.FONT_ROW_SPACE+yOffset > y ) {
						g.drawString(msgArr[i], x, y + Tools.FONT_ROW_SPACE
								* i, Graphics.TOP | Graphics.LEFT);
					}
				} else if (i == drawRow) {
					if(y + Tools.FONT_ROW_SPACE * i+yOffset < y + h
							&& y + Tools.FONT_ROW_SPACE * i + Tools.FONT_ROW_SPACE+yOffset > y ) {
						// The current row is drawn only up to and including drawIndex.
						g.drawString(msgArr[i].substring(0, drawIndex + 1), x, y
								+ Tools.FONT_ROW_SPACE * i, Graphics.TOP
								| Graphics.LEFT);
					}
				}
			}
		}
		// Undoes the shift and restores a full-canvas clip, so later drawing is neither moved nor
		// cut off.
		g.translate(0, -yOffset);
		g.setClip(0, 0, SceneCanvas.self.getWidth(), SceneCanvas.self.getHeight());
	}

}
