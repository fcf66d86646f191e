/*
 * Shows a dialogue board that reveals the messages in chatArr one at a time with a typewriter
 * effect, or lists the options in chooseStr for the player to pick one. init parses the current
 * message, loads the speaker's face and name, and lays the text out in a ColorfulText. paint
 * advances the reveal through nextWord every second frame and draws the visible rows, the arrows
 * and the continue animation. keyPressed scrolls, moves to the next message or records a choice.
 * All of these read and update currentRow (first visible row), drawRow (row being revealed) and
 * showW (revealed pixel width of drawRow).
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Chat
{
	short					id;
	private Image			faceImg;
	private Image			faceImg_h;
	private String			name;
	MySprite				chatSprite;
	private Animate			pushAni;
	private short			boardW;
	private short			boardH;
	private short			chatW;
	private short			chatH;
	/**
	 * leftMargin also serves as the top and bottom padding when boardH is computed.
	 */
	private short			leftMargin	= 8;
	private short			topMargin	= 8;
	private byte			wordsLineH	= 18;
	byte					state;
	static byte				STATE_CHAT	= 0;
	static byte				STATE_CHOOSE	= 1;

	/**
	 * Index of the current message in chatArr; close resets it to 0.
	 */
	byte					msgPoint;
	boolean					visible;
	String[]				chatArr;
	String[]				chooseStr;
	private byte			chooseIndex;
	private byte			firstIndex	= 0;
	private ColorfulText	colortext;
	/**
	 * Rows before drawRow are drawn whole; drawRow is clipped to showW; later rows are not drawn
	 * yet.
	 */
	private byte			drawRow;
	private short			showW;
	private byte			currentRow;
	private byte			maxRow;
	private byte			showRows;
	private boolean			drawUpArrow;
	private boolean			drawDownArrow;
	private boolean			drawClose;
	private boolean			execNextWord;

	/**
	 * When true the board is drawn at y=1; otherwise it sits at the bottom of the screen.
	 */
	boolean					isTopPos;
	/**
	 * Shared by every instance: the constructor loads it only when it is null, and close clears
	 * it.
	 */
	static Image			arrow;

	public Chat()
	{
		setBoardRows(2);
		if (arrow == null)
			arrow = Pool.getImageFromPool("/sys/ui14.png", 0);
		if (pushAni == null)
		{
			pushAni = new Animate();
			pushAni.readFile("/sys/sysanjian01.av", "/sys/pics", 0);
		}
	}

	private void setBoardRows(int rows)
	{
		// Line height is the font row spacing plus 3, with a minimum of 18; e.g. spacing 20 gives
		// 23, so two rows make boardH 23*2+8*2=62.
		wordsLineH = (byte) (Tools.FONT_ROW_SPACE + 3);
		if (wordsLineH < 18)
			wordsLineH = 18;
		showRows = (byte) rows;
		boardH = (short) (wordsLineH * rows + leftMargin * 2);
		boardW = SceneCanvas.self.width;
		chatW = (short) (boardW - leftMargin * 2);
		chatH = (short) (wordsLineH * rows);
	}

	public void close()
	{
		MyTools.touchAreaOfFireSoft = null;
		visible = false;
		msgPoint = 0;
		chooseIndex = 0;
		state = STATE_CHAT;
		if (SceneCanvas.self.game.chatani != null)
		{
			SceneCanvas.self.game.chatani.visible = false;
			SceneCanvas.self.game.chatani = null;
		}
		// Until the next Chat is constructed and reloads the arrow image, paint skips both arrows
		// because it checks for null.
		arrow = null;
		SceneCanvas.self.game.eventManager.nextScript(3, 24);
		EventManager.notAllowKey = true;
		if (Config.isClearPool)
			Pool.clear(0);
	}

	private void scrollUp()
	{

		currentRow -= showRows;
		if (currentRow < 0)
		{
			currentRow = 0;
		}
	}

	private void scrollDown()
	{

		// Paging happens only when drawRow is the last visible or last text row and is fully
		// revealed. Otherwise the press only completes the reveal of the current page. Example
		// with showRows 2 and maxRow 5: currentRow goes 0 to 2 to 4 and then stays at 4, because
		// 4+1<4 is false.
		if ((drawRow >= currentRow + showRows - 1 || drawRow >= maxRow - 1) && showW >= colortext.getRowW(drawRow))
		{
			if (currentRow + showRows - 1 < maxRow - 1)
			{
				currentRow += showRows;
			}
			if (currentRow > maxRow - 1)
			{
				currentRow = (byte) (maxRow - 1);
			}
		}
		else
		{
			drawRow = (byte) (currentRow + showRows - 1);
			if (drawRow > maxRow - 1)
			{
				drawRow = (byte) (maxRow - 1);
			}
			showW = colortext.getRowW(drawRow);
		}
	}

	private boolean isEnd()
	{
		// True only when the last page is on screen and drawRow is fully revealed.
		if (currentRow + showRows - 1 >= maxRow - 1 && showW >= colortext.getRowW(drawRow))
		{
			return true;
		}
		return false;
	}

	public void init()
	{
		if (Config.isClearPool)
			Pool.clear(0);
		String msg = null;
		// When chatArr is null or msgPoint is out of range, msg stays null, so the old colortext
		// and maxRow are kept.
		if (msgPoint >= 0 && chatArr != null && msgPoint < chatArr.length)
		{
			msg = chatArr[msgPoint];
		}
		name = null;
		faceImg = null;
		faceImg_h = null;
		String facePath;
		// Messages have the form "<id>.<text>"; the part before the first dot is parsed as the
		// speaker id. For example, "12.Hello" gives id 12 and text "Hello".
		int idIndex = msg == null ? -1 : msg.indexOf(".");
		if (idIndex != -1)
		{
			id = Tools.str2short(msg.substring(0, idIndex));
			msg = msg.substring(idIndex + 1);
			short roleNumberIndex = GameData.getRoleNumberIndex(id);
			facePath = null;
			if (roleNumberIndex >= 0)
			{
				facePath = GameData.roleFaces[roleNumberIndex];
				// A bare file name gets the /face/ prefix; a path that already contains a slash is
				// used as it is.
				if (facePath != null && !(facePath.indexOf("/") >= 0))
				{
					facePath = "/face/" + facePath;
				}
			}
			if (facePath != null && !facePath.equals(""))
			{
				faceImg = Pool.getImageFromPool(facePath, 0);
			}
			if (roleNumberIndex >= 0)
			{
				name = GameData.roleNames[roleNumberIndex];
			}
			msg = "<0x67ccfa>" + name + "：</>" + msg;
			MySprite currSp = SceneCanvas.self.game.getSprite(id);
			// The emotion animation is created once, kept in game.chatani and shared, and then
			// moved above the speaker's sprite.
			if (GameData.emotions != null && SceneCanvas.self.game.chatani == null)
			{
				SceneCanvas.self.game.chatani = new Animate();
				SceneCanvas.self.game.chatani.readFile("/emotion/em.av", "/emotion/pics", 0);
				SceneCanvas.self.game.chatani.visible=false;
			}
			if (currSp != null && SceneCanvas.self.game.chatani != null)
			{
				short x = (short) (currSp.xPosition + 6);
				// Image layers are offset upward by their height; other sprites use the second
				// value returned by ani.getCurrentSize(0, 0).
				short y = (short) (currSp.yPosition + (currSp.type == MyLayer.TYPE_IMG ? -currSp.height : currSp.ani.getCurrentSize(0, 0)[1]));
				SceneCanvas.self.game.chatani.setPosition(x, y);
				SceneCanvas.self.game.chatani.visible=true;
			}
		}
		if (msg != null)
		{
			colortext = new ColorfulText();
			colortext.setPosotion(leftMargin, 8);
			colortext.setSize(chatW, chatH);
			colortext.addText(msg, "\r\n", 0xe2e5ee);
			maxRow = (byte) colortext.getTextTotalRows();
		}
		// The reveal restarts at row 0 with no width shown.
		state = STATE_CHAT;
		currentRow = 0;
		drawRow = currentRow;
		showW = 0;
		execNextWord = true;
	}

	public void paint(Graphics g)
	{
		if (SceneCanvas.self.game.battle != null)
		{
			if (Battle.bState == Battle.B_ACTION_TIMING)
			{
				return;
			}
		}
		if (!visible)
		{
			return;
		}
		// The reveal advances on every second frame only, which halves the typing speed.
		if (SceneCanvas.self.threadStep % 2 == 0)
		{
			nextWord();
		}
		int topY = SceneCanvas.self.height - boardH;
		if (isTopPos)
		{
			topY = 1;
		}
		// board background
		SystemPan.drawSpecialBg(g, 0, topY, SceneCanvas.self.width, boardH, 2, null);
		if (Config.touchScreen)
		{
			MyTools.touchAreaOf9 = null;
			MyTools.touchAreaOf7 = null;
			MyTools.touchAreaOfRightSoft = null;
			MyTools.touchAreaOfLeftSoft = null;
			MyTools.touchAreaOfFireSoft = null;
		}
		if (state == STATE_CHAT)
		{
			if (EventManager.isExecuteDialogue && Config.touchScreen)
			{
				// The touch area covers the full width of the board at its bottom-anchored
				// position.
				int[] area = new int[4];
				area[1] = SceneCanvas.self.height - boardH;
				area[2] = SceneCanvas.self.width;
				area[3] = boardH;
				MyTools.touchAreaOfFireSoft = area;
			}
			// head
			if (faceImg != null)
			{
				// For these speaker ids the face is mirrored and drawn against the right edge; all
				// other faces are drawn on the left.
				if ((id == 2 || id == 3 || id == 5 || id == 6 || id == 213 || id == 238 || id == 239))
				{
					// With cutImg enabled the mirrored copy is built once per message (init clears
					// faceImg_h); otherwise drawRegion mirrors it on every frame.
					if (Config.cutImg > 0)
					{
						if (faceImg_h == null)
						{
							faceImg_h = Image.createImage(faceImg, 0, 0, faceImg.getWidth(), faceImg.getHeight(),
									Sprite.TRANS_MIRROR);
						}
						if (faceImg_h != null)
						{
							g.drawImage(faceImg_h, SceneCanvas.self.width + 5, topY, Graphics.RIGHT | Graphics.BOTTOM);
						}
					}
					else
					{
						g.drawRegion(faceImg, 0, 0, faceImg.getWidth(), faceImg.getHeight(), Sprite.TRANS_MIRROR,
								SceneCanvas.self.width + 5, topY, Graphics.RIGHT | Graphics.BOTTOM);
					}
				}
				else
				{
					g.drawImage(faceImg, -5, topY, Graphics.LEFT | Graphics.BOTTOM);
				}
			}
			short preTextH = 0;
			for (byte i = currentRow; i < currentRow + showRows; i += 1)
			{
				if (colortext != null && i < colortext.getTextTotalRows())
				{
					if (i < drawRow)
						colortext.drawColorText(g, i, leftMargin, topMargin + topY + preTextH, 0);
					else if (i == drawRow)
					{
						short curRowH = colortext.getRowH(i);
						g.setClip(leftMargin, topMargin + topY + preTextH, showW, curRowH);
						colortext.drawColorText(g, i, leftMargin, topMargin + topY + preTextH, 0);
						// Restores the full-screen clip so that later drawing is not cut to the
						// row.
						g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
					}
					preTextH += colortext.getRowH(i);
				}
			}
			// The up arrow shows only when rows lie above the window; the down arrow and drawClose
			// are exclusive and depend on whether the last row is visible.
			if (currentRow > 0)
			{
				drawUpArrow = true;
			}
			if (currentRow + showRows - 1 < maxRow - 1)
			{
				drawDownArrow = true;
				drawClose = false;
			}
			if (currentRow == 0)
			{
				drawUpArrow = false;
			}
			if (currentRow + showRows - 1 >= maxRow - 1)
			{
				drawDownArrow = false;
				drawClose = true;
			}
			if (drawUpArrow)
			{
				if (arrow != null)
				{
					int x1 = boardW / 2;
					int y1 = topY;
					// The arrow image holds four frames side by side; frame 0 is drawn above the
					// board, frame 1 below it, and both are offset by shock.
					Tools.drawClipImg(g, arrow, arrow.getWidth() / 4, arrow.getHeight(), 0, x1,
							y1 - 8 - SceneCanvas.self.shock, Graphics.HCENTER | Graphics.TOP);
				}
			}
			if (drawDownArrow)
			{
				if (arrow != null)
				{
					int x1 = boardW / 2;
					int y1 = topY + boardH;
					Tools.drawClipImg(g, arrow, arrow.getWidth() / 4, arrow.getHeight(), 1, x1,
							y1 + SceneCanvas.self.shock, Graphics.HCENTER | Graphics.BOTTOM);
				}
			}
			if (pushAni != null)
			{
				if (colortext != null)
				{
					// The continue animation appears only once drawRow is fully revealed and it is
					// the last row of the page or of the text.
					if (showW >= colortext.getRowW(drawRow))
					{
						if (drawRow == (currentRow + showRows - 1) || drawRow == (maxRow - 1))
						{
							pushAni.setPosition(SceneCanvas.self.width - 3 - 6, boardH + topY - 5);
							pushAni.paint(g);
							if (SceneCanvas.self.threadStep % 3 == 0)
							{
								pushAni.nextFrame(true);
							}
						}
					}
				}
			}
		}
		else if (state == STATE_CHOOSE)
		{
			// Keeps chooseIndex inside the window of showRows options; e.g. with showRows 2 and
			// chooseIndex 3, firstIndex becomes 2.
			if (chooseIndex < firstIndex && chooseIndex >= 0)
			{
				firstIndex = chooseIndex;
			}
			if (chooseIndex > firstIndex + showRows - 1)
			{
				firstIndex = (byte) (chooseIndex - showRows + 1);
			}
			for (byte i = firstIndex; chooseStr != null && i < chooseStr.length && i < firstIndex + showRows; i += 1)
			{
				if (i == chooseIndex)
				{
					if (chooseStr[i] != null)
					{
						MyTools.drawScrollText(g, chooseStr[i], leftMargin, topMargin + topY
								+ (i - firstIndex) * (wordsLineH), SceneCanvas.self.width - 20, wordsLineH + 2, 8, 1,
								1, 0, 0xe77714, 0x741207);
					}
				}
				else
				{
					if (chooseStr[i] != null)
					{
						g.setColor(0xe2e5ee);
						g.drawString(chooseStr[i], leftMargin, topMargin + topY + (i - firstIndex)
								* (wordsLineH), 20);
					}
				}
			}
			// Arguments are percentages; e.g. 2 of 5 options visible gives 40, and firstIndex 3
			// gives 3*100/3=100.
			if (chooseStr.length > showRows)
			{
				MyTools.drawScrollBar(g, SceneCanvas.self.getWidth() - leftMargin - 8, topY + topMargin, chatH,
						ScrollPan.scrollBarBackColor, ScrollPan.scrollBarFaceColor,
						(showRows * 100 / chooseStr.length), (firstIndex * 100 / (chooseStr.length - showRows)), 3);
			}
		}
	}

	public void keyPressed(int gameAction)
	{
		// Keys are ignored during battle action timing, while a system panel exists but is hidden,
		// or while the board is invisible.
		if (SceneCanvas.self.game.battle != null)
		{
			if (Battle.bState == Battle.B_ACTION_TIMING)
			{
				return;
			}
		}
		if (SceneCanvas.self.game.systemPan != null)
		{
			if (!SceneCanvas.self.game.systemPan.visible)
			{
				return;
			}
		}
		if (visible == false)
		{
			return;
		}
		if (state == STATE_CHAT)
		{
			if (gameAction == Canvas.DOWN)
			{
				this.scrollDown();
			}
			else if (gameAction == Canvas.UP)
			{
				this.scrollUp();
			}
			else if (gameAction == Canvas.FIRE)
			{
				// Once the whole message is shown, FIRE closes the chat after the last message or
				// loads the next one; before that, it pages forward.
				if (this.isEnd())
				{
					if (msgPoint >= chatArr.length - 1)
					{
						SceneCanvas.self.game.closeChat();
					}
					else
					{
						nextMsg();
					}
				}
				else
				{
					this.scrollDown();
				}
			}
		}
		else if (state == STATE_CHOOSE)
		{
			if (gameAction == Canvas.DOWN)
			{
				// Selection wraps around at both ends of the option list.
				if (chooseIndex < chooseStr.length - 1)
				{
					chooseIndex += 1;
				}
				else
				{
					chooseIndex = 0;
				}
			}
			else if (gameAction == Canvas.UP)
			{
				if (chooseIndex > 0)
				{
					chooseIndex -= 1;
				}
				else
				{
					chooseIndex = (byte) (chooseStr.length - 1);
				}
			}
			else if (gameAction == Canvas.FIRE)
			{
				if (SceneCanvas.self.game.eventManager != null)
				{
					// The chosen option's text is handed to the event manager before the chat
					// closes.
					SceneCanvas.self.game.eventManager.addChooseStack(chooseStr[chooseIndex]);
				}
				SceneCanvas.self.game.closeChat();
			}
			else if (gameAction == Key.RIGHT_SOFT)
			{
				// 当按下右键的时候强退性质
				if (SceneCanvas.self.game.eventManager != null)
				{
					if (SceneCanvas.self.game.eventManager.eventObj != null)
					{
						if (SceneCanvas.self.game.eventManager.eventObj.script != null)
						{
							SceneCanvas.self.game.closeChat();
							// The right soft key always records the last option.
							chooseIndex = (byte) (chooseStr.length - 1);
							SceneCanvas.self.game.eventManager.addChooseStack(chooseStr[chooseIndex]);
						}
					}
				}
			}
		}
	}

	private void nextWord()
	{

		// Each call widens showW by one font width until the row is complete, then starts the next
		// row within the page. The reveal stops for good once the last text row is complete.
		if (execNextWord)
		{
			if (showW < colortext.getRowW(drawRow))
			{
				showW += Tools.FONT_W;
			}
			else
			{
				if (drawRow < currentRow + showRows - 1 && drawRow < maxRow - 1)
				{
					drawRow++;
					showW = 0;
				}
			}
			if (drawRow >= maxRow - 1 && showW >= colortext.getRowW(drawRow))
			{
				execNextWord = false;
			}
		}

	}

	private void nextMsg()
	{
		// If the page is still being revealed, this shows the whole page at once and stops the
		// typing; otherwise it advances msgPoint and re-runs init for the next message.
		if (drawRow < currentRow + showRows - 1 && drawRow < maxRow - 1 || showW < colortext.getRowW(drawRow))
		{
			drawRow = (byte) (currentRow + showRows - 1);
			if (drawRow > maxRow - 1)
			{
				drawRow = (byte) (maxRow - 1);
			}
			showW = colortext.getRowW(drawRow);
			execNextWord = false;
		}
		else if (msgPoint < chatArr.length - 1)
		{
			msgPoint++;
			// Clamps msgPoint to the last message index.
			if (msgPoint > chatArr.length - 1)
			{
				msgPoint = (byte) (chatArr.length - 1);
			}
			currentRow = 0;
			init();
		}
	}

}
