/*
 * Runs a MIDP game screen. A background thread repaints and then sleeps to hold a roughly fixed
 * frame time. Each paint draws the current scene into an off-screen image and passes it to VKey to
 * reach the real screen. The static state byte chooses which scene gets key dispatch and drawing,
 * and key dispatch and painting both lock on the canvas, so a scene cannot change while it is
 * being drawn. Queued alerts and an optional Message are drawn over most scenes, and other classes
 * reach the single instance through self.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

public final class SceneCanvas extends Canvas implements Runnable {
	static final byte STATE_NONE = 0;
	static final byte STATE_SOUND = 1;
	static final byte STATE_LOGO = 2;
	static final byte STATE_MENU = 3;
	static final byte STATE_PLAY = 5;
	static final byte STATE_CHECK_PC = 6;
	static final byte STATE_EXTERNAL = 7;
	static final byte STATE_specialNote = 8;
	static final byte STATE_StarShow = 9;

	/**
	 * Shared scene selector read by hideNotify, keyPressedEx and paint; this class itself only
	 * changes it when leaving STATE_EXTERNAL.
	 */
	static byte state;

	private Thread thread = null;// 线程
	/**
	 * Divisor for threadStep in paint: messages and alerts are drawn only on frames where
	 * threadStep % time == 0, so 1 means every frame; zero would throw on the modulo.
	 */
	byte time = 1;
	/**
	 * Target frame time in milliseconds used by run.
	 */
	private short delay; // 线程延时时间
	private boolean isRun;// 线程是否执行
	boolean isPause;// 是否暂停
	short width; // 屏幕宽度
	short height;// 屏幕高度
	/**
	 * Off-screen buffer sized from VKey rather than from the canvas; every scene draws into its
	 * Graphics g, never straight to the screen.
	 */
	Image gameScreenImg;
	Graphics g;
	static SceneCanvas self;
	/**
	 * True from the moment start launches the thread until run exits.
	 */
	private boolean threadRunning;
	/**
	 * Frame counter bumped once per paint and kept in 0..126; other classes read it to pace
	 * animation.
	 */
	short threadStep;
	private long t1, t2, t3;
	private long fps;
	static Random ran;
	/**
	 * Held game actions; keyPressedEx empties it before adding, so after a press it holds just
	 * that action until keyReleasedEx removes it.
	 */
	int[] pressedKey;
	private Animate alertAni;
	boolean showAlert;
	/**
	 * alertStr and clipW are parallel queues: index 0 is the alert now on screen and its wrap
	 * width.
	 */
	private String[] alertStr;
	private short[] clipW;
	/**
	 * Start time of the head alert; it is dequeued 800 ms later unless noClearAlertBytime is set.
	 */
	private long alertTime;
	/**
	 * While true, keyPressedEx swallows all keys except in STATE_EXTERNAL.
	 */
	private boolean alertPause;
	private boolean noClearAlertBytime;

	Message meg;
	Game game;
	Menu menu;
	Logo logo;
	/**
	 * Head alert split into lines; null means not split yet, which drawAlert does on one frame and
	 * only draws the box from the next.
	 */
	private String[] showAlertArr;
	/**
	 * Scene restored when action 8 closes the STATE_EXTERNAL screen.
	 */
	static byte preState;
	private Image musicIcon;
	boolean showMeg;
	/**
	 * Flips between 0 and 3 whenever threadStep reaches a multiple of 4.
	 */
	byte shock;
	/**
	 * Both start times are compared with the clock in paint; 1800 ms later the scene hands over to
	 * Main.self.showLogo.
	 */
	long starShowStartTime;
	long specialNoteStartTime;
	private Image gameName;
	private Image mIcon;

	/**
	 * The Random is static and seeded only once, so later instances share it; the buffer keeps its
	 * VKey size even if the canvas size changes.
	 */
	protected SceneCanvas() {
		this.setFullScreenMode(true);
		self = this;
		delay = 16;
		isRun = false;
		isPause = false;
		if (ran == null) {
			ran = new Random();
			ran.setSeed(System.currentTimeMillis());
		}
		this.width = (short) super.getWidth();
		this.height = (short) super.getHeight();
		gameScreenImg = Image.createImage(VKey.fullScreenWidth,
				VKey.fullScreenHeight);
		g = gameScreenImg.getGraphics();
	};

	/**
	 * Updates the cached size that getWidth and getHeight return, then repaints at once; the
	 * off-screen buffer is not resized.
	 */
	public void sizeChanged(int w, int h) {
		width = (short) w;
		height = (short) h;
		this.repaint();
		this.serviceRepaints();
	};

	public int getWidth() {
		return width;
	};

	public int getHeight() {
		return height;
	}

	/**
	 * Sets isRun first so the loop will run, and creates a thread only when none exists and none
	 * is running.
	 */
	public void start() {
		isRun = true;
		if (thread == null) {
			if (!threadRunning) {
				thread = new Thread(this);
				thread.start();
				threadRunning = true;
			}
		}
	};

	public void stop() {

	};

	@Override
	protected void hideNotify() {
		if (SceneCanvas.state == STATE_PLAY && SceneCanvas.self.game != null
				&& SceneCanvas.self.game.state == Game.STATE_GAMEING) {
			// keep music running while a payment panel is in use
			if ((SceneCanvas.self.game.smsPan != null && SceneCanvas.self.game.smsPan.state == 3)
					|| (SceneCanvas.self.game.buymoney != null && SceneCanvas.self.game.buymoney.state == 3)) {
			} else {
				Main.self.pauseMusic();
				isPause = true;
			}
		} else {
			Main.self.pauseMusic();
			isPause = true;
		}
	}

	@Override
	protected void showNotify() {
		Main.self.playMusic();
		isPause = false;
		pressedKey = null;

	}

	protected void keyPressed(int keyCode) {
		// Raw key codes become game actions here; touch input enters keyPressedEx directly with
		// actions.
		int gameAction;
		gameAction = Key.getGameKey(keyCode);
		keyPressedEx(gameAction);
	};

	protected void keyPressedEx(int gameAction) {
		// On the external screen any pending alert pause is lifted first, so the resume key always
		// gets through.
		if (state == SceneCanvas.STATE_EXTERNAL) {
			alertPause = false;
		}
		if (alertPause) {
			return;
		}

		this.pressedKey = null;
		if (!Tools.intArrContain(pressedKey, gameAction)) {
			pressedKey = Tools.addToIntArr(pressedKey, gameAction);
		}
		// Action 42 toggles the debug overlay only when Config.alowDebug allows it.
		if (Config.alowDebug && gameAction == 42) {
			Config.debug = Config.debug ? false : true;
		}
		synchronized (this) {
			// An open message takes keys ahead of the scene, except on the external screen.
			if (showMeg && meg != null && state != STATE_EXTERNAL) {
				meg.keyPressed(gameAction);
			} else if (state == STATE_LOGO) {
				if (logo != null) {
					logo.keyPressed(gameAction);
				}
			} else if (state == STATE_MENU) {
				if (menu != null) {
					menu.keyPressed(gameAction);
				}
			} else if (state == STATE_PLAY) {
				if (game != null) {
					game.keyPressed(gameAction);
				}
			} else if (state == STATE_SOUND) {
				// Action 8 or the left soft key accepts music at half of VKey.maxVolume; the right
				// soft key mutes. Either way the menu opens and musicIcon is dropped, so the next
				// sound screen loads it again.
				if (gameAction == 8 || gameAction == Key.LEFT_SOFT) {
					Config.musicVolumn = (byte) (VKey.maxVolume / 2);
					Main.self.showMenu();
					musicIcon = null;
				} else if (gameAction == Key.RIGHT_SOFT) {
					Config.musicVolumn = 0;
					Main.self.showMenu();
					musicIcon = null;

				}
			}
			else if (state == STATE_CHECK_PC) {
				// On this screen any key ends the application.
				try {
					Main.self.destroyApp(true);
				} catch (MIDletStateChangeException e) {
					e.printStackTrace();
				}
			} else if (state == STATE_EXTERNAL) {
				// Only action 8 leaves: music restarts from the stored path, loop and volume, the
				// previous scene returns, and held keys are cleared.
				if (gameAction == 8) {
					Main.self.playMusic(Main.musicpath,
							Main.musicloop, Config.musicVolumn);
					state = preState;
					this.pressedKey = null;
				}
			}
		}
	}

	protected void keyReleased(int keyCode) {
		int gameAction;
		gameAction = Key.getGameKey(keyCode);
		keyReleasedEx(gameAction);
	};

	protected void keyReleasedEx(int gameAction) {
		// Removes the released action from the held set; unknown actions are ignored.
		if (Tools.intArrContain(pressedKey, gameAction)) {
			pressedKey = Tools.removeNumberFromIntArr(pressedKey, gameAction);
		}
	}

	public void pointerPressed(int x, int y) {
		// Touches go to VKey first; in the main menu they may open a recommendation link, and a
		// tap inside Menu.menuArea counts as action 8.
		VKey.pointerPressed(x, y);
		if (state == STATE_PLAY) {
			if (game != null) {
				game.pointerPressed(x, y);
			}
		} else if (state == SceneCanvas.STATE_MENU && menu != null
				&& menu.state == Menu.STATE_MENU) {
			GameTuiJian.pointerPressedGotoGameTuiJian(
					x, y, Main.self,
					self.width, self.height,
					"/bin/tuijian.txt");
			if (Menu.menuArea != null
					&& Tools.checkBoxInter(Menu.menuArea, new short[] {
							(short) x, (short) y, 1, 1 })) {
				menu.keyPressed(8);
			}
		}
		// A touch on an on-screen command becomes a game action and is replayed through
		// keyPressedEx; 0 means no command was hit.
		int keyCode = MyTools.checkTouchedCmd(x, y);
		if (keyCode != 0) {
			keyPressedEx(keyCode);
		}
	}

	public void pointerDragged(int x, int y) {
		VKey.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {
		VKey.pointerReleased(x, y);
	}

	/**
	 * Frame loop: a 5 ms paint sleeps 11 ms, so fps = 1000/16 = 62; a 40 ms paint does not sleep
	 * and fps = 25. While paused it only wakes every 2 s.
	 */
	public void run() {
		while (isRun) {
			if (!isPause) {
				t1 = System.currentTimeMillis();
				repaint();
				serviceRepaints();
				t2 = System.currentTimeMillis();
				if (t2 - t1 < delay) { // 与游戏逻辑更新用的提前设置好的delay值，如果小于delay的话就进行线程的延时
					try {
						Thread.sleep(delay - (t2 - t1));
					} catch (InterruptedException ex) {
					}
				}
				t3 = System.currentTimeMillis();
				// Skips the fps update when the clock has not moved, which would divide by zero.
				if (t3 > t1) {
					fps = (1000 / (t3 - t1));// 计算FPS
				}
			} else {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ex) {
				}
			}
		}
		threadRunning = false;
	};

	public void showAlert(String str) {
		showAlert(str, false);
	}

	public void showAlert(String str, boolean pause) {
		// Unless given, the wrap width is the pixel width of the whole string in Tools.myFont.
		showAlert(str, pause, false, Tools.myFont.stringWidth(str));
	}

	public void showAlert(String str, boolean pause, boolean noClear) {
		showAlert(str, pause, noClear, Tools.myFont.stringWidth(str));
	}

	public void showAlert(String str, boolean pause, boolean noClear,
			int clipWidth) {
		showAlert(str, pause, noClear, clipWidth, false);
	}

	public void showAlert(String str, boolean pause, boolean noClear,
			int clipWidth, boolean noContinueAdd) {
		// With noContinueAdd the new alert is dropped while another is showing. Otherwise it is
		// queued, and its pause and noClear flags replace the current ones. If an alert is already
		// up, its timer is left alone, so the new one waits its turn.
		if (noContinueAdd && showAlert) {
			return;
		}
		alertPause = pause;
		alertStr = Tools.addToStrArr(alertStr, str);
		clipW = Tools.addToShortArr(clipW, clipWidth);
		noClearAlertBytime = noClear;
		if (showAlert) {
			return;
		}
		showAlert = true;
		alertTime = System.currentTimeMillis();

	}

	private void drawAlert(Graphics g) {
		if (showAlert) {
			if (alertAni != null) {
				alertAni.setPosition(getWidth() / 2, getHeight() / 2);
				alertAni.paint(g);
				alertAni.nextFrame(false);
				if (alertAni.getFrame() == (alertAni.getFrameLength(alertAni
						.getActID()) - 1)) {
					g.setColor(0x142867);
					if (alertStr != null && alertStr[0] != null) {
						g.drawString(alertStr[0], (getWidth() / 2), (getHeight() / 2)
								+ (Tools.FONT_ROW_SPACE / 2), Graphics.HCENTER
								| Graphics.BOTTOM);
					}
				}
			} else {
				if (alertStr != null && clipW != null && alertStr[0] != null) {
					if (showAlertArr == null) {
						if (clipW != null) {
							// The wrap width is capped at screen width minus 40 and written back,
							// so on a 240 px screen it is at most 200.
							if (clipW[0] > (self.width - 40)) {
								clipW[0] = (short) (self.width - 40);
							}
							showAlertArr = Tools.splitStr(alertStr[0], "#",
									clipW[0]);
						}
					} else {
						if (clipW != null) {
							int off = 18;
							// The box is the wrap width plus 18 (at least 100) by rows × row space
							// plus 18 (at least 60). Two 16 px rows give 50, raised to 60, with
							// text starting (60 - 32) / 2 = 14 px down. The box is centred
							// horizontally and sits 20 px above the vertical centre.
							int bgW = clipW[0] + off;
							if (bgW < 100) {
								bgW = 100;
							}
							int bgH = showAlertArr.length * Tools.FONT_ROW_SPACE
									+ off;
							if (bgH < 60) {
								bgH = 60;
							}
							int bgX = ((self.width - bgW) / 2);
							int bgY = ((self.height - bgH) / 2) - 20;
							SystemPan.drawMessageBg(g,bgX, bgY, bgW, bgH);
							g.setColor(0xEBF17F);
							int y_word = bgY
									+ ((bgH - Tools.FONT_ROW_SPACE
											* showAlertArr.length) / 2);// 从什么地方开始画字
							for (int i = 0; i < showAlertArr.length; i++) {
								g.drawString(showAlertArr[i], (getWidth() / 2), y_word
										+ Tools.FONT_ROW_SPACE * i,
										Graphics.HCENTER | Graphics.TOP);
							}
						}

					}

				}
			}
			// Dequeues the head alert; the next one gets a fresh timer and restarts the animation
			// at frame 0, and an empty queue turns off both the alert and the key pause.
			if (!noClearAlertBytime
					&& (System.currentTimeMillis() - alertTime) > 800) {
				alertStr = Tools.removeOneFromStrArr(alertStr, 0);
				clipW = Tools.removeOneFromShortArr(clipW, 0);
				showAlertArr = null;
				if (alertStr != null) {
					alertTime = System.currentTimeMillis();
					if (alertAni != null) {
						alertAni.setFrame(0);
					}
				} else {
					alertPause = false;
					showAlert = false;
				}
			}
		}
	}

	/**
	 * Discards the whole queue at once, not just the alert on screen.
	 */
	public void clearAlert() {
		alertPause = false;
		showAlert = false;
		noClearAlertBytime = false;
		alertStr = null;
		alertAni = null;
		clipW = null;
		showAlertArr = null;
	}

	protected void paint(Graphics trueG) {
		synchronized (this) {
			g.setFont(Tools.myFont);
			if (state == STATE_LOGO) {
				MyTools.touchChoice(4);
				if (logo != null)
					logo.paint(g);
			} else if (state == STATE_MENU) {
				if (menu != null)
					menu.run(g);
			} else if (state == STATE_NONE) {
				g.setColor(0x000000);
				g.fillRect(0, 0, getWidth(), getHeight());
			} else if (state == STATE_SOUND) {
				MyTools.touchChoice(4);
				g.setColor(0x00);
				g.fillRect(0, 0, getWidth(), getHeight());
				// The icon is loaded on the first frame and drawn from the next one.
				if (musicIcon == null) {
					musicIcon = Pool.getImageFromPool("/sys/sysmusicicon.png", 0);
				} else {
					g.drawImage(musicIcon, getWidth() / 2, getHeight() / 2
							- Tools.FONT_ROW_SPACE - 3, Graphics.HCENTER
							| Graphics.BOTTOM);

				}
				Tools.drawFontWithShadow(g, "是否开启音乐？", getWidth() / 2,
						getHeight() / 2, 0xffff00, 0, Graphics.HCENTER
								| Graphics.BOTTOM);
				g.setColor(0xff0000);
				g.drawString("（关闭音乐可以", getWidth() / 2, getHeight() / 2
						+ Tools.FONT_ROW_SPACE, Graphics.HCENTER
						| Graphics.BOTTOM);
				g.drawString("使游戏更流畅）", getWidth() / 2, getHeight() / 2
						+ Tools.FONT_ROW_SPACE * 2, Graphics.HCENTER
						| Graphics.BOTTOM);
				g.setColor(0xffff00);
				// For the listed Config.model values the yes label is drawn on the right and no on
				// the left; on all others the sides are swapped.
				if (Config.model.equals("E2") || Config.model.equals("E398")
						|| Config.model.equals("L7") || Config.model.equals("L6")
						|| Config.model.equals("K1") || Config.model.equals("V8")
						|| Config.model.equals("V600")) {
					g.drawString("是", getWidth() - 1, getHeight() - 1,
							Graphics.RIGHT | Graphics.BOTTOM);
					g.drawString("否", 1, getHeight() - 1, Graphics.LEFT
							| Graphics.BOTTOM);
				} else {
					g.drawString("否", getWidth() - 1, getHeight() - 1,
							Graphics.RIGHT | Graphics.BOTTOM);
					g.drawString("是", 1, getHeight() - 1, Graphics.LEFT
							| Graphics.BOTTOM);
				}
				if (Config.touchScreen) {
					// Touch targets are {x, y, w, h} rectangles in the bottom corners, each one
					// label wide plus a small margin.
					MyTools.touchAreaOfLeftSoft = new int[] {
							1,
							getHeight() - 1 - Tools.FONT_ROW_SPACE - 5,
							Tools.myFont.stringWidth("是") + 5,
							Tools.FONT_ROW_SPACE + 5 };
					MyTools.touchAreaOfRightSoft = new int[] {
							getWidth() - 1 - Tools.myFont.stringWidth("是") - 8,
							getHeight() - 1 - Tools.FONT_ROW_SPACE - 5,
							Tools.myFont.stringWidth("是") + 5,
							Tools.FONT_ROW_SPACE + 5 };
				}
			} else if (state == STATE_CHECK_PC) {
				g.setColor(0);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(0xff0000);
				g.drawString("支持正版!", getWidth() / 2, getHeight() / 2
						- Tools.FONT_ROW_SPACE, Graphics.HCENTER
						| Graphics.BOTTOM);
				g.drawString("请在手机上", getWidth() / 2, getHeight() / 2,
						Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString("进行游戏", getWidth() / 2, getHeight() / 2
						+ Tools.FONT_ROW_SPACE, Graphics.HCENTER
						| Graphics.BOTTOM);
			} else if (state == STATE_PLAY) {
				if (game != null) {
					// Exceptions from the game are printed, so the frame still adds overlays and
					// reaches the screen.
					try {
						game.run(g);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (state == STATE_EXTERNAL) {
				g.setColor(0x000000);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(0xffffff);
				g.drawString("触摸O键继续", getWidth() >> 1, getHeight() >> 1,
						Graphics.HCENTER | Graphics.BOTTOM);
			} else if (state == STATE_specialNote) {
				g.setColor(0x000000);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(0xffffff);
				g.drawString("该游戏只能竖屏", getWidth() >> 1, getHeight() >> 1,
						Graphics.HCENTER | Graphics.BOTTOM);
				if (System.currentTimeMillis() - specialNoteStartTime > 1800) {
					Main.self.showLogo();
				}
			} else if (state == STATE_StarShow) {
				g.setColor(0x000000);
				g.fillRect(0, 0, getWidth(), getHeight());
				// Both images load on the first frame and draw from the next. nameY centres the
				// stack: height 320 with 40 + 8 + 64 gives nameY = 104. They are dropped on exit,
				// so the next show loads them again.
				if (gameName == null) {
					mIcon = Pool.getImageFromPool("/bin/logo2.png", 0);
					gameName = Pool.getImageFromPool("/bin/namelogo.png", 0);
				} else {
					int nameY = (getHeight() - (gameName.getHeight() + 8 + mIcon
							.getHeight())) / 2;
					g.drawImage(gameName, getWidth() / 2, nameY,
							Graphics.HCENTER | Graphics.TOP);
					g.drawImage(mIcon, getWidth() / 2, gameName.getHeight()
							+ nameY + 8, Graphics.HCENTER | Graphics.TOP);
				}
				if (System.currentTimeMillis() - starShowStartTime > 1800) {
					Main.self.showLogo();
					gameName = null;
					mIcon = null;
				}
			}
			// No message or alert is drawn over the external screen.
			if (state != STATE_EXTERNAL) {
				if (threadStep % time == 0) {
					paintMeg(g);
					if (alertStr != null && showAlert) {
						drawAlert(g);
					}
				}
			}
			// Resets any clip a scene left behind, so the debug text and later frames are not cut
			// off.
			g.setClip(0, 0, getWidth(), getHeight());
			if (Config.debug) {
				if (Config.touchScreen) {
					MyTools.drawTouchArea(g);
				}
				g.setColor(0xff0000);
				// Shows free and total heap in KB (shift by 10) above the fps line.
				g.drawString("内存:" + (Runtime.getRuntime().freeMemory() >> 10)
						+ "/" + (Runtime.getRuntime().totalMemory() >> 10),
						2, getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
				g.drawString("FPS:" + fps, 2, getHeight()
								- Tools.FONT_ROW_SPACE - 2, Graphics.LEFT
						| Graphics.BOTTOM);
			}

			VKey.drawVKpad(trueG, gameScreenImg);
			// Wrapping at 127 means shock flips at 0, 4, …, 124 and then again 3 frames later at
			// 0.
			threadStep++;
			if (threadStep >= 127) {
				threadStep = 0;
			}
			if (threadStep % 4 == 0) {
				if (shock == 0) {
					shock = 3;
				} else {
					shock = 0;
				}
			}
		}
		// Runs after the lock is released, and on every frame while Config.isClearPool is set.
		if (Config.isClearPool) {
			Package.clearCache();
		}

	}

	public void showMeg(String message, byte type, int operateType) {
		// Null or empty text is ignored; one Message object is reused, and showMeg stays true once
		// set here.
		if (message != null && !"".equals(message)) {
			showMeg = true;
			if (meg == null) {
				meg = new Message();
			}
			meg.showMessage(message, type);
			meg.operateType = (byte) operateType;
		}
	}

	private void paintMeg(Graphics g) {
		if (showMeg && meg != null) {
			meg.paint(g);
		}
	}

	public static int getRandomNumber(final int base, final int max) {
		// Yields base to max - 1: base 3 and max 7 give abs(n) % 4 + 3, so 3..6. max equal to base
		// divides by zero, and the constructor must have created ran first.
		int result = Math.abs(ran.nextInt()) % (max - base) + base;
		return result;
	}

}
