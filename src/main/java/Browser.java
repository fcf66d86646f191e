import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Browser {

	private Image topbarLogoImg = Tools.getImageByPath("/ui/topbar_logo.gf");
	private Image topbarTitleImg = Tools.getImageByPath("/ui/topbar_logo_title.gf");
	private Image topbarBackImg = Tools.getImageByPath("/ui/topbar_back.gf");
	private Image topbarUrlImg = Tools.getImageByPath("/ui/topbar_url.gf");
	private Image bottomBackImg = Tools.getImageByPath("/ui/bottom_back.gf");

	/** whether the logo and url images are shown on the top bar **/
	private boolean showEldatoUrl = true;
	/** whether the title is shown on the top bar **/
	private boolean showTitleImg;

	private BrowserListener browserListener;
	private short width;
	private short height;
	private Vector compVc;
	/** height of the top and bottom bars **/
	private short barH;

	private short contentX; // content area x
	private short contentY; // content area y
	private short contentH; // content area height

	private short curContentH; // total height of the added components
	private short contScrollH; // current scroll offset of the content
	private int draggedY;
	private BComponent focusComp; // component that currently has the focus

	/** bounds of the message box **/
	private short msgBgX;
	private short msgBgY;
	private short msgBgW;
	private short msgBgH;

	/** whether a message box is shown **/
	private boolean inMessage;
	/** lines of the message **/
	private String[] messageCont;

	/** whether a tip is shown **/
	private boolean inTip;
	private String tipStr; // text of the tip
	private StringBuffer tipSb;

	private BSoft okSoft;
	private BSoft returnSoft;

	private MIDlet midlet;

	public Browser(MIDlet midlet, int width, int height) {
		this.width = (short) width;
		this.height = (short) height;

		tipSb = new StringBuffer("");
		this.midlet = midlet;
		compVc = new Vector();
		barH = 29;
		contentX = 5;
		contentY = (short) (barH + 5);
		// The content area leaves the bar height plus a 5 pixel gap at both top and bottom, so
		// with height 320 and barH 29 it is 320 - 34*2 = 252 pixels tall.
		contentH = (short) (height - (barH + 5) * 2);
		okSoft = new BSoft("\u786e\u5b9a", (byte) 0);
		returnSoft = new BSoft("\u8fd4\u56de", (byte) 1);
		okSoft.setBrowser(this);
		returnSoft.setBrowser(this);
	}

	public void setBrowserListener(BrowserListener browserListener) {
		this.browserListener = browserListener;
	}

	public void paint(Graphics g) {
		g.setFont(Tools.myFont);
		g.setClip(0, 0, width, height);
		g.setColor(0x3e3830);
		g.fillRect(0, 0, width, height);

		// Components keep their positions in content coordinates, so shifting by the scroll offset
		// before painting them and shifting back afterwards keeps the bars, soft keys, message and
		// tip fixed on screen.
		g.translate(0, -contScrollH); // apply the scroll offset
		for (byte i = 0; i < compVc.size(); i++) {
			BComponent comp = (BComponent) compVc.elementAt(i);
			comp.paint(g);
		}

		// This must undo the earlier shift exactly, or everything painted after it would move with
		// the content.
		g.translate(0, contScrollH); // undo the scroll offset
		drawBar(g);

		okSoft.paint(g);
		returnSoft.paint(g);

		drawMessage(g);
		drawTip(g);
	}

	public void keyPressed(int gameAction) {
		if (inTip) { // input is ignored while a tip is shown
			return;
		}
		if (inMessage) { // the message box is closed by the left soft key or fire
			if (gameAction == Key.LEFT_SOFT || gameAction == Canvas.FIRE) {
				inMessage = false;
			}
			return;
		}
		if (gameAction == Canvas.UP || gameAction == Canvas.DOWN) {
			if (gameAction == Canvas.UP) {
				contentScroll(-Tools.FONT_ROW_SPACE);
			} else if (gameAction == Canvas.DOWN) {
				contentScroll(Tools.FONT_ROW_SPACE);
			}

			// Scrolling happens before the focus search, so checkInScreen already sees the new
			// offset and can pick a component that just came into view.
			int focusIndex = getFocusIndex();
			if (gameAction == Canvas.UP) {
				// look for the previous selectable component on screen
				for (int i = focusIndex - 1; i >= 0; i--) {
					BComponent comp = (BComponent) compVc.elementAt(i);
					if (comp.isCanChoose() && checkInScreen(comp)) {
						setFocusComp(comp);
						break;
					}
				}
			} else if (gameAction == Canvas.DOWN) {
				// look for the next selectable component on screen
				for (int i = focusIndex + 1; i <= compVc.size() - 1; i++) {
					BComponent comp = (BComponent) compVc.elementAt(i);
					if (comp.isCanChoose() && checkInScreen(comp)) {
						setFocusComp(comp);
						break;
					}
				}
			}
			return;
		}
		// With no focused component the left soft key and fire act as the ok soft key, so the
		// listener always receives a non-null caller.
		if (gameAction == Key.LEFT_SOFT || gameAction == Canvas.FIRE) {
			if (focusComp != null) {
				browserListener.compBack(focusComp);
			} else {
				browserListener.compBack(okSoft);
			}

			return;
		}
		if (gameAction == Key.RIGHT_SOFT) {
			browserListener.compBack(returnSoft);
			return;
		}

	} // end keyPressed

	public void pointerPressed(int pointerX, int pointerY) {
		if (inTip) { // input is ignored while a tip is shown
			return;
		}
		if (inMessage) { // any touch closes the message box
			inMessage = false;
			return;
		}
		// The press position is remembered so pointerDragged can scroll by the distance moved
		// since the last event.
		draggedY = pointerY;
		if (okSoft.checkPointer(pointerX, pointerY)) {
			if (focusComp != null) {
				browserListener.compBack(focusComp);
			} else {
				browserListener.compBack(okSoft);
			}
			return;
		}
		if (returnSoft.checkPointer(pointerX, pointerY)) {
			browserListener.compBack(returnSoft);
			return;
		}

		// check the components
		for (byte i = 0; i < compVc.size(); i++) {
			BComponent comp = (BComponent) compVc.elementAt(i);
			// The touch is in screen coordinates, while components are laid out in content
			// coordinates, so the scroll offset is added back here.
			if (comp.checkPointer(pointerX, pointerY + contScrollH)) { // components are in scrolled coordinates
				if (comp.isCanChoose()) {
					// A first tap on a selectable component only moves the focus; a second tap on
					// the same one passes it to the listener.
					if (comp.equals(focusComp)) {
						// already focused, so activate it
						browserListener.compBack(focusComp);
						return;
					}
					setFocusComp(comp);
				} else {
					browserListener.compBack(comp);
				}
				return;
			}
		}
	}

	public void pointerDragged(int pointerX, int pointerY) {
		if (inTip || inMessage) { // input is ignored while a tip or message is shown
			return;
		}
		// Dragging the finger up gives a positive difference and scrolls the content down; each
		// event scrolls only by the step since the previous one.
		contentScroll(draggedY - pointerY);
		draggedY = pointerY;
	}

	/**
	 * Keeps contScrollH within 0 to curContentH - contentH; when everything fits in the content
	 * area the offset is left unchanged.
	 */
	private void contentScroll(int offH) {
		if (curContentH > contentH) {
			contScrollH += offH;
			if (contScrollH < 0) {
				contScrollH = 0;
			} else if (contScrollH > curContentH - contentH) {
				// For example, with 400 pixels of content and a 252 pixel area, the offset is
				// capped at 148.
				contScrollH = (short) (curContentH - contentH);
			}
		}

	}

	public void setShowEldatoUrl(boolean showEldatoUrl) {
		this.showEldatoUrl = showEldatoUrl;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitleImg = showTitle;
	}

	/**
	 * Also true whenever the content fits in the content area, because the difference is then zero
	 * or negative.
	 */
	public boolean isBrowseOver() {
		return contScrollH >= (curContentH - contentH) ? true : false;
	}

	public void setOkReturnStr(String okStr, String returnStr) {
		okSoft.setTitle(okStr);
		returnSoft.setTitle(returnStr);
	}

	/**
	 * Each component adds its height plus a 5 pixel gap to the total content height; the first
	 * selectable component added takes the focus.
	 */
	public void add(BComponent comp) {
		compVc.addElement(comp);
		comp.setBrowser(this);
		curContentH += comp.getH();
		curContentH += 5;
		if (focusComp == null && comp.isCanChoose()) {
			setFocusComp(comp);
		}
	}

	public int getFocusIndex() {
		return compVc.indexOf(focusComp);
	}

	/**
	 * An index outside the list only logs a message and leaves the focus as it was.
	 */
	public void setFocusComp(int index) {
		if (index >= 0 && index <= compVc.size() - 1) {
			this.setFocusComp((BComponent) compVc.elementAt(index));
		} else {
			System.out.println("\u8bbe\u7f6e\u7126\u70b9\u7684\u53c2\u8003\u4e0b\u6807\u4e0d\u5b58\u5728 \u9519\u8bef\u7801\uff1a"
					+ index);
		}
	}

	/**
	 * Only selectable components can take the focus; the old one is unmarked before the new one is
	 * marked, so at most one is marked at a time.
	 */
	public void setFocusComp(BComponent comp) {
		if (comp.isCanChoose()) {
			if (focusComp != null) {
				focusComp.setState(false);
			}
			comp.setState(true);
			focusComp = comp;
		} else {
			System.out.println("\u8981\u8bbe\u7f6e\u4e3a\u7126\u70b9\u7684\u7ec4\u4ef6\u4e0d\u53ef\u88ab\u64cd\u4f5c");
		}
	}

	/** removes all components and resets the scrolling **/
	public void clear() {
		curContentH = 0;
		contScrollH = 0;
		compVc.removeAllElements();
		focusComp = null;
	}

	private void drawBar(Graphics g) {
		// top bar background
		if (topbarBackImg != null) {
			// The background image is tiled across the full width; the last tile may run past the
			// right edge.
			for (int i = 0; i < width; i += topbarBackImg.getWidth()) {
				g.drawImage(topbarBackImg, i, 0, 20);
			}
		} else {
			g.setColor(0xefebe7);
			g.fillRect(0, 0, width, barH);
		}

		if (showEldatoUrl) {
			if (topbarLogoImg != null) {
				g.drawImage(topbarLogoImg, 4, 0, 20);
			}
		}
		if (showTitleImg) {
			if (topbarTitleImg != null) {
				g.drawImage(topbarTitleImg, 4
						+ (topbarLogoImg != null ? topbarLogoImg.getWidth() : 0), 0, 20);
			} else {
				Tools.drawFontWithShadow(g, "\u652f\u4ed8\u4fe1\u606f", width / 2, (barH - Tools.FONT_ROW_SPACE) / 2,
						0xe04812, 0xffffff, 17);
			}
		}
		// The url image is drawn only on screens wider than 128 pixels.
		if (showEldatoUrl && width > 128) {
			if (topbarUrlImg != null) {
				g.drawImage(topbarUrlImg, width - 4, 0, 24);
			}
		}

		// bottom bar background
		if (bottomBackImg != null) {
			for (int i = 0; i < width; i += bottomBackImg.getWidth()) {
				// Anchor 36 is bottom-left, so each tile sits on the lower edge of the screen.
				g.drawImage(bottomBackImg, i, height, 36);
			}
		} else {
			g.setColor(0xefebe7);
			g.fillRect(0, height - barH, width, barH);
		}

		drawArrow(g, width / 2, height - barH / 2);
	}

	/** draws the up and down scroll arrows **/
	private void drawArrow(Graphics g, int cx, int cy) {
		// A grey arrow means the content cannot scroll further in that direction.
		if (curContentH > contentH) { // only when the content is taller than the content area
			// up arrow, grey at the top
			if (contScrollH == 0) {
				g.setColor(0x707070);
			} else {
				g.setColor(0);
			}
			g.fillTriangle(cx, cy - 5, cx - 5, cy, cx + 5, cy);

			// down arrow, grey at the bottom
			if (contScrollH >= curContentH - contentH) {
				g.setColor(0x707070);
			} else {
				g.setColor(0);
			}
			g.fillTriangle(cx, cy + 5, cx + 4, cy + 1, cx - 4, cy + 1);
		}
	} // end drawArrow

	// ---------------- message box -----------------
	public void setMessage(String message) {
		// A null message is ignored and any box already shown stays open.
		if (message != null) {
			msgBgX = 20;
			// The box has a 20 pixel margin on each side, and lines wrap at 10 pixels less than
			// its width to leave 5 pixels of padding on each side.
			msgBgW = (short) (width - msgBgX * 2);
			messageCont = Tools.splitStr(message, "|", msgBgW - 10);
			// Two extra rows are kept for the padding and the confirm row; with 3 lines and a row
			// height of 16 the box is 16*5+5 = 85 pixels tall.
			msgBgH = (short) (Tools.FONT_ROW_SPACE * (messageCont.length + 2) + 5);
			msgBgY = (short) ((height - msgBgH) / 2);
			inMessage = true;
		}
	}

	private void drawMessage(Graphics g) {
		if (!inMessage) {
			return;
		}
		// border
		g.setColor(0x000000);
		g.fillRect(msgBgX - 1, msgBgY - 1, msgBgW + 2, msgBgH + 2);

		g.setColor(0xf0e57d);
		g.fillRect(msgBgX, msgBgY, msgBgW, msgBgH);
		g.setColor(0);
		for (byte i = 0; i < messageCont.length; i++) {
			g.drawString(messageCont[i], msgBgX + 5, msgBgY + 5 + Tools.FONT_ROW_SPACE * i, 20);
		}

		g.setColor(0xffbd43); // confirm row background
		g.fillRect(msgBgX, msgBgY + msgBgH - Tools.FONT_ROW_SPACE, msgBgW, Tools.FONT_ROW_SPACE);

		g.setColor(0);
		// Anchor 33 is bottom plus horizontal centre, so the text sits on the box's lower edge
		// inside the confirm row.
		g.drawString("\u786e\u5b9a", width / 2, msgBgY + msgBgH, 33);
	}

	// ------------------ tip --------------------
	public void showTip(String connectStr) {
		inTip = true;
		tipStr = connectStr;
	}

	public void endTip() {
		inTip = false;
		tipStr = "";
	}

	private void drawTip(Graphics g) {
		if (!inTip) {
			return;
		}
		short tipX = 0;
		short tipY = (short) (height - barH - Tools.FONT_ROW_SPACE - 2);
		short tipW = width;
		short tipH = Tools.FONT_ROW_SPACE;
		g.setColor(0xffffff);
		g.fillRect(tipX, tipY, tipW, tipH);

		g.setColor(0xab0000);
		g.drawString(tipStr, width / 2, tipY, 17);
		// animated dots after the tip text
		g.drawString(tipSb.toString(), width / 2 + Tools.myFont.stringWidth(tipStr) / 2, tipY, 20);
		// Each paint adds one dot, up to four, and the string then starts over empty, so the speed
		// of the animation follows the repaint rate.
		if (tipSb.length() < 4) {
			tipSb.append(".");
		} else {
			tipSb = new StringBuffer("");
		}
	}

	// ----------------------getter and setter--------------------

	public short getContentX() {
		return contentX;
	}

	public short getContentY() {
		return contentY;
	}

	public short getWidth() {
		return width;
	}

	public short getHeight() {
		return height;
	}

	public short getCurContentH() {
		return curContentH;
	}

	public BComponent getFocusComp() {
		return focusComp;
	}

	public short getBarH() {
		return barH;
	}

	public BSoft getOkSoft() {
		return okSoft;
	}

	public BSoft getReturnSoft() {
		return returnSoft;
	}

	public boolean getShowEldatoUrl() {
		return showEldatoUrl;
	}

	public MIDlet getMIDlet() {
		return midlet;
	}

	public void setSwapSoftButton(boolean isSwap) {
		if (!isSwap) {
			okSoft = new BSoft("\u786e\u5b9a", (byte) 0);
			returnSoft = new BSoft("\u8fd4\u56de", (byte) 1);
		} else {
			okSoft = new BSoft("\u786e\u5b9a", (byte) 1);
			returnSoft = new BSoft("\u8fd4\u56de", (byte) 0);
		}
		okSoft.setBrowser(this);
		returnSoft.setBrowser(this);
	}

	private boolean checkInScreen(BComponent comp) {
		// A component counts as on screen only when it lies entirely inside the visible content
		// area at the current scroll offset.
		return comp != null && comp.getY() >= contentY + contScrollH
				&& comp.getY() + comp.getH() <= (contentY + contentH + contScrollH);
	}
}
