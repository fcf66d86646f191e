/*
 * Runs the game's start screens as one state machine held in the byte field state: loading, an
 * optional opening movie, the main menu, save loading, help and about pages, volume setup, a
 * scrolling story intro, a recommended-games list and an exit screen with a link. start() begins
 * loading, and loading() moves to the movie or the menu once resources are in. Each frame, run()
 * handles held keys, advances movie or story timers and then paints, while keyPressed() handles
 * single key events and switches state. Menu choices are matched by label text, so the optional
 * entries decide the menu's order and length.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * 游戏开始菜单
 * 
 * 
 */
public final class Menu {

	/**
	 * Values for state. Only STATE_MENU is public and STATE_conNetTips package-visible, so other
	 * code can jump straight to the menu or the exit-link screen.
	 */
	public static final byte STATE_MENU = 3;
	private static final byte STATE_LOADING = 1;
	private static final byte STATE_STARTMOV = 2;
	private static final byte STATE_HELP = 4;
	private static final byte STATE_SETUP = 5;
	private static final byte STATE_ABOUT = 9;
	private static final byte STATE_STORYMOV = 7;
	private static final byte STATE_STORYEND = 8;
	private static final byte STATE_LOADSAVE = 10;
	private static final byte STATE_GAME_TuiJian = 12;
	static final byte STATE_conNetTips = 13;
	/**
	 * Current screen. paint, run and keyPressed all branch on it, and only one branch runs per
	 * call.
	 */
	byte state;
	private short storyX;// 剧情动画x偏移
	private short storyY;// 剧情动画y偏移
	/**
	 * Story scrolling ends once storyY reaches this value, which is minus the full height of the
	 * text block, so the last line has left the top of the screen.
	 */
	private short targetY;// 剧情最终y位置
	/**
	 * Pixels-per-step factor: storyY drops by storySpeed * 3 each frame.
	 */
	private byte storySpeed;
	private String[] storyArr;
	private String story;
	/**
	 * Index into usedMenu. It wraps at both ends, and drawSubTitle reuses it as a slice index of
	 * the title image.
	 */
	private byte menuIndex;// 选择菜单项

	// 开始界面动画

	/** 朝上的速度 */
	private static final byte upSpeed = 4;
	/** 朝下的速度 */
	private static final byte downSpeed = 1;
	/** x坐标最大飘动速度 */
	private static byte xMaxSpeed = 2;
	/** y坐标最大飘动速度 */
	private static byte yMaxSpeed = 3;

	private Image img_titleMenu1;
	private Image menuBack;
	static Image rArrow;
	private String helpContent;

	/**
	 * Static and shared by every caller of drawFlower. clearFlower nulls all three arrays so the
	 * next drawFlower call rebuilds them.
	 */
	private static Animate[] flowerAv;
	private static byte[] xSpeed;
	private static byte[] ySpeed;
	private String aboutus;

	/**
	 * Labels of the recommended-games list. Position i pairs with the app property "Tj(i+1)Url"
	 * read in keyPressed.
	 */
	private String[] gameName = { "下载{ 剑侠奇缘-龙霸天下 }", "下载{ 圣斗士星矢 }", "下载{ 傲剑江湖 }",
			"下载{ 圣斗士紫龙 }", "下载{ 宠物之王 }" };
	/**
	 * Filled from application properties each time the recommend entry is chosen. An entry is null
	 * when its property is absent, and openURL then ignores it.
	 */
	private String[] gameUrl;

	private Loading loading;
	private Animate aniSprite;
	/**
	 * Builds the menu labels in display order. The settings entry appears only when music is
	 * allowed. A configured extra entry goes after the quit entry, followed by the recommend entry
	 * when the extra label has a certain prefix. For example, with music off and no extra entry
	 * the menu has 5 items.
	 */
	public Menu() {
		Vector v = new Vector();
		v.addElement("初涉江湖");
		v.addElement("再续情缘");
		v.addElement("游戏帮助");
		if (Config.allowMusic) {
			v.addElement("游戏设置");
		}
		v.addElement("关于我们");
		v.addElement("归隐山林");
		// An empty string counts the same as null, so no blank menu entry is added.
		if (SmsConfig.addMenu != null
				&& !SmsConfig.addMenu.equals("")) {
			v.addElement(SmsConfig.addMenu);
			if (SmsConfig.addMenu.startsWith("QQ游戏中心")) {
				v.addElement("精品推荐");
			}
		}
		// Copied into a String array so drawing and key handling can index it directly. menuIndex
		// depends on its length for wrapping.
		usedMenu = new String[v.size()];
		for (int i = 0; i < usedMenu.length; i++) {
			usedMenu[i] = v.elementAt(i).toString();
		}
	}
	/**
	 * Final menu labels. keyPressed compares against these strings rather than indexes, because
	 * the optional entries shift positions.
	 */
	private String[] usedMenu;

	/**
	 * Sets the loading state before the Loading object starts, so paint shows the progress bar
	 * from the first frame.
	 */
	public void start() {
		loading = new Loading();
		state = STATE_LOADING;
		loading.start();
	}

	/**
	 * Loads menu images, the start movie and the story text, and starts the menu music. It raises
	 * loading.loadingPercent in steps (10, 30, 50, 100) so the loading screen can show progress.
	 * The pool is cleared both before and after when Config.isClearPool is set.
	 */
	private void loadRes() {
		if (Config.isClearPool) {
			Pool.clearAll();
		}
		// Cleared first so the check below plays music only if story.txt defines startMusic this
		// time.
		GameData.gameMusic = null;
		SmsPan.loadPayData();
		// The movie is read only when enabled and not already loaded. loading() later uses
		// aniSprite being non-null to pick the movie state over the menu.
		if (Config.useStart && aniSprite == null) {
			aniSprite = new Animate();
			aniSprite.readFile("/movie/movie.av", "/movie/pics",0);
			aniSprite.setPosition(SceneCanvas.self.width / 2, SceneCanvas.self.height / 2);
		}

		img_titleMenu1 = Pool.getImageFromPool("/movie/titlesl01.png",0);
		loading.loadingPercent = 10;

		// Falls back to a PNG background when the JPEG is not found in the pool.
		menuBack = Pool.getImageFromPool("/movie/menuback.jpg",0);
		if (menuBack == null) {
			menuBack = Pool.getImageFromPool("/movie/menuback.png",0);
		}
		rArrow = Pool.getImageFromPool("/sys/ui14.png",0);

		loading.loadingPercent = 30;

		String storyFile = Tools.readUTFFile("/data/story.txt");
		GameData.gameMusic = Tools.getStrProperty(storyFile,"startMusic");
		story = Tools.getSubString(storyFile,"startStory:","startStoryEnd");
		storyArr = Tools.splitStr(story, "\r\n", SceneCanvas.self.width - 40);
		story = null;

		loading.loadingPercent = 50;
		// A missing or empty startMusic property means no music. Otherwise the track loops (-1) at
		// the configured volume.
		if (GameData.gameMusic != null
				&& !GameData.gameMusic.equals("")) {
			Main.self.playMusic(GameData.gameMusic,-1,Config.musicVolumn);
		}

		loading.loadingPercent = 100;

		if (Config.isClearPool) {
			Pool.clearAll();
		}
		
	}

	/**
	 * Loads help and about texts lazily and only once. Both are reloaded if either is missing. An
	 * about text from SmsConfig takes priority over the one in about.txt.
	 */
	private void loadHelpRes() {
		if (helpContent == null || aboutus== null) {//载入资源
			String aboutFile = Tools.readUTFFile("/data/about.txt");
			helpContent = Tools.getSubString(aboutFile,"help:","helpEnd");
			if (SmsConfig.aboutus != null) {
				aboutus = SmsConfig.aboutus;
			}else {
				aboutus = Tools.getSubString(aboutFile,"aboutUs:","aboutUsEnd");
			}
		}
	}

	/**
	 * Polled every frame rather than on key events. While action 6 or 8 is held, the story scrolls
	 * at speed 10 (30 px per frame), otherwise at speed 2 (6 px per frame).
	 */
	private void input() {
		if (state == STATE_STORYMOV) {// 剧情动画
			if (Tools.intArrContain(SceneCanvas.self.pressedKey, 6)
					|| Tools.intArrContain(SceneCanvas.self.pressedKey, 8)) {// 快进移动
				storySpeed = 10;
			} else {
				storySpeed = 2;
			}
		}
	}

	/**
	 * Handles one key event for the current state. Menu and list navigation wrap at both ends.
	 * Leaving a sub-screen with the right soft key returns to STATE_MENU and drops that screen's
	 * cached drawing state.
	 */
	protected void keyPressed(int gameAction) {
		if (state == STATE_STARTMOV) {//开始动画
			// The opening movie can only be skipped after it has been seen once, shown by the
			// saved record store, or in debug mode.
			if ((gameAction == Key.LEFT_SOFT || gameAction == 8) && (havePlayedStartMovie() || Config.alowDebug)) {
				if (aniSprite != null) {
					// Jumps to the last frame and act before dropping the sprite, matching what
					// run() does when the movie ends on its own.
					aniSprite.setFrame(aniSprite.getFrameLength(aniSprite.getActID()) - 1);
				}
				if (aniSprite != null) {
					aniSprite.setAct(1);
				}
				state = STATE_MENU;
				aniSprite = null;
			}
		} else if (state == STATE_MENU) {

			// Action 8 and the left soft key both confirm the highlighted entry.
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				if (usedMenu[menuIndex].equals("初涉江湖")) {
					Main.self.isnewGame = true;
					Main.self.startGameTime = System.currentTimeMillis();
					if(CopyRight.check()){
						if (storyArr != null) {// 剧情模式
							storySpeed = 1;
							storyX = 10;
							storyY = (short) SceneCanvas.self.height;
							// Example: 20 story lines at a 16 px font height give targetY = -320,
							// so scrolling from a 320 px screen height covers 640 px.
							targetY = (short) -(storyArr.length * Tools.myFont.getHeight());
							state = STATE_STORYMOV;
						} else {
							// Without story text, the game starts directly and the menu images are
							// released.
							aniSprite = null;
							menuBack = null;
							if (Main.self.isnewGame) {
								Main.self.newGame();
							}
						}
						clearFlower();
						Game.clearMovePoint();
					}else{
						SceneCanvas.state = 6;
					}
				} else if (usedMenu[menuIndex].equals("再续情缘")) {
					if(CopyRight.check()){
						// Refreshes the save summaries before the load screen draws them.
						state = STATE_LOADSAVE;
						GameData.updateRmsInfo();
					}else{
						SceneCanvas.state = 6;
					}
				} else if (usedMenu[menuIndex].equals("游戏帮助")) {
					loadHelpRes();
					state = STATE_HELP;
				} else if (usedMenu[menuIndex].equals("游戏设置")) {
					state = STATE_SETUP;
				} else if (usedMenu[menuIndex].equals("关于我们")) {
					loadHelpRes();
					state = STATE_ABOUT;
				} else if (usedMenu[menuIndex].equals("精品推荐")) {// 游戏内推荐
					// Reads one URL per title and opens the shared selection list. The early
					// return leaves keyPressed before any later branch runs.
					if (gameName != null) {
						gameUrl = new String[gameName.length];
						for (byte i = 0; i < gameName.length; i++) {
							gameUrl[i] = Main.self.getAppProperty("Tj" + (i + 1) + "Url");
						}

						SystemPan.initSelecteList(gameName, false, false);
						state = STATE_GAME_TuiJian;
						return;
					}
				}else if (usedMenu[menuIndex].equals(SmsConfig.addMenu)) {
					openURL(SmsConfig.addMenuLink);
				}else if (usedMenu[menuIndex].equals("归隐山林")) {
					try {
						Main.self.destroyApp(true);
					} catch (MIDletStateChangeException e) {
						e.printStackTrace();
					}
				}
			}else if (gameAction == Key.RIGHT_SOFT) {
				{
					// For the listed model strings, gotoGameTuiJian receives true, otherwise
					// false.
					if (Config.model.equals("E2")||Config.model.equals("E398")||Config.model.equals("L7")||Config.model.equals("L6")
							||Config.model.equals("K1")||Config.model.equals("V8")||Config.model.equals("V600")) {
						GameTuiJian.gotoGameTuiJian(Main.self, SceneCanvas.self.width, SceneCanvas.self.height, "/bin/tuijian.txt", true);	
					}else {
						GameTuiJian.gotoGameTuiJian(Main.self, SceneCanvas.self.width, SceneCanvas.self.height, "/bin/tuijian.txt", false);		
					}									
				}			
			}
			else if (gameAction == 1 || gameAction == 2) {
				// Actions 1 or 2 move up and wrap from the first entry to the last. Actions 5 or 6
				// below move down and wrap back to 0.
				if (menuIndex > 0) {
					menuIndex--;
				} else {
					menuIndex = (byte) (usedMenu.length - 1);
				}
			}
			else if (gameAction == 6 || gameAction == 5) {
				if (menuIndex < usedMenu.length - 1) {
					menuIndex++;
				} else {
					menuIndex = 0;
				}
			}
		} else if (state == STATE_LOADSAVE) {// 读取存档
			// Save slot navigation wraps across GameData.rmsStoreNames.
			if (gameAction == Key.RIGHT_SOFT) {
				state = STATE_MENU;
			}else if (gameAction == 1) {
				if (loadIndex > 0) {
					loadIndex--;
				} else {
					loadIndex = (byte) (GameData.rmsStoreNames.length - 1);
				}
				
			}
			else if (gameAction == 6) {
				if (loadIndex < GameData.rmsStoreNames.length - 1) {
					loadIndex++;
				} else {
					loadIndex = 0;
				}
			}else if (gameAction == 8 || gameAction == Key.LEFT_SOFT) {
				// An empty slot only shows an alert. A filled slot hands its index to Main and
				// starts the saved game.
				if (GameData.rmsInfo[loadIndex] == null) {
					SceneCanvas.self.showAlert("没有存档数据", true);
				} else {
					Main.self.startGameTime = System.currentTimeMillis();
					aniSprite = null;
					menuBack = null;
					Main.self.iscontinueGame = true;
					Main.self.loadIndex = loadIndex;
					Main.self.continueGame();
					clearFlower();
					Game.clearMovePoint();
					
				}
			}
		} else if (state == STATE_HELP || state == STATE_ABOUT) {
			if (gameAction == Key.RIGHT_SOFT) {
				state = STATE_MENU;
				// Dropping the text view makes paint rebuild it next time, so help and about each
				// show their own content.
				colortext = null;
			} else{
				if (colortext != null) {
					colortext.upDownByPage(gameAction);
				}
			}
		} else if (state == STATE_SETUP) {// 游戏设置
			if (gameAction == Key.RIGHT_SOFT) {
				state = STATE_MENU;
				// Resetting the bar arrays restarts the volume animation from zero on the next
				// visit.
				curH = null;
				objH = null;
			} else{
				logicOfSetMusic(gameAction);
			}
		} else if (state == STATE_STORYEND) {// 剧情动画结束画面
			// Any key on the end-of-story screen starts the new game.
			aniSprite = null;
			menuBack = null;
			if (Main.self.isnewGame) {
				Main.self.newGame();
			}
		} else if (state == STATE_GAME_TuiJian) {
			// Keys are ignored until the selection list exists and has items.
			if (SystemPan.listPan == null || SystemPan.listPan.getSize() <= 0) {
				return;
			}
			if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				// The selected index is bounds-checked against gameUrl before a URL is opened.
				if (gameUrl != null && SystemPan.listPan.selectedIndex < gameUrl.length && SystemPan.listPan.selectedIndex >= 0) {
					openURL(gameUrl[SystemPan.listPan.selectedIndex]);
				}
			}else if (gameAction == Key.RIGHT_SOFT) {
				state = STATE_MENU;
				SystemPan.listPan = null;
			}else if (gameAction == 1 || gameAction == 6) {
				SystemPan.listPan.itemAction(gameAction,true);
			}
		} else if (state == STATE_conNetTips) {
			if (gameAction == Key.RIGHT_SOFT) {
				try {
					Main.self.destroyApp(true);
				} catch (MIDletStateChangeException e) {
					e.printStackTrace();
				}
			}else if (gameAction == Key.LEFT_SOFT || gameAction == 8) {
				openURL(SmsConfig.addMenuLink);
			}
		}
	}

	/**
	 * Draws the current state. The panel screens translate the origin to centre a SystemPan-sized
	 * panel and undo it at the end, so all panel drawing uses panel-relative coordinates.
	 * STATE_STORYMOV also polls held keys here.
	 */
	private void paint(Graphics g) {
		if (state == STATE_LOADING) {
			MyTools.touchChoice(4);
			if (loading != null) {
				loading.drawLoading(g);
			}
		} else if (state == STATE_STARTMOV) {// 开始动画
			MyTools.touchChoice(4);
			if (menuBack != null) {
				g.drawImage(menuBack, SceneCanvas.self.width >> 1, SceneCanvas.self.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
			}

			if (aniSprite != null) {
				// The movie area is 240x320 centred on screen, and black bars cover any extra
				// width or height. Example: width 360 gives offX 120, filling 0–60 and 300–360.
				int offX = SceneCanvas.self.width - 240;
				int offY = SceneCanvas.self.height - 320;
				aniSprite.paint(g);
				if (offX > 0) {
					g.setColor(0);
					g.fillRect(0, 0, offX / 2, SceneCanvas.self.height);
					g.fillRect(offX / 2 + 240, 0, offX / 2,SceneCanvas.self.height);
				}
				if (offY > 0) {
					g.setColor(0);
					g.fillRect(0, 0, SceneCanvas.self.width, offY / 2);
					g.fillRect(0, offY / 2 + 320, SceneCanvas.self.width, offY / 2);
				}
			}
		} else if (state == STATE_MENU) {
			MyTools.touchChoice(2);
			if (menuBack != null) {
				g.drawImage(menuBack, SceneCanvas.self.width >> 1, SceneCanvas.self.height >> 1,Graphics.HCENTER | Graphics.VCENTER);
			}
			drawMenu(g);// 菜单

			Game.drawMovePointAv(g, -5, -5,SceneCanvas.self.width + 10,SceneCanvas.self.height + 10, 15, 0, 2);
			Game.drawMovePoint(g, -5, -5,SceneCanvas.self.width + 10,SceneCanvas.self.height + 10, 10, 0, 2);
			//精品游戏显示
			GameTuiJian.drawTuiJianIcon(g,Main.self,SceneCanvas.self.width - 30 , 30,SceneCanvas.self.width,SceneCanvas.self.height);

		} else if (state == STATE_LOADSAVE) {// 读取存档
			MyTools.touchChoice(0);
			// 原点
			g.translate((SceneCanvas.self.width - SystemPan.width) / 2,
					(SceneCanvas.self.height - SystemPan.height) / 2);

			drawBackGround(g);
			drawSubTitle(g);

			final byte conX = 15;// 存档信息画面的x偏移
			final byte conY = 45;// 存档信息画面的y偏移
			GameData.drawRmsRecord(g,loadIndex, conX,conY, SystemPan.width - 30);
			MyTools.drawOkReturn(g,(byte) 0);

			// 原点
			g.translate(-((SceneCanvas.self.width - SystemPan.width) / 2),
					-((SceneCanvas.self.height - SystemPan.height) / 2));
		} else if (state == STATE_HELP || state == STATE_ABOUT) {
			MyTools.touchChoice(1);
			// 原点
		g.translate((SceneCanvas.self.width - SystemPan.width) / 2,
					(SceneCanvas.self.height - SystemPan.height) / 2);
			
			
			drawBackGround(g);
			drawSubTitle(g);

			final int conX = 15;// 主要内容的x偏移
			final int conY = 50;// 主要内容的y偏移
			
			// The text area keeps 15 px margins on each side, starts 50 px down and leaves 35 px
			// at the bottom for the button row.
			int conW = SystemPan.width - 30;
			int conH = SystemPan.height - conY - 35;
			// The text view is built once per visit. Help text uses its own markup with flag
			// 0x3001. About text is wrapped in a white-on-black colour tag with flag 0xff.
			if (colortext == null) {
				colortext = new ColorfulText();
				colortext.setPosotion(conX, conY);
				colortext.setSize(conW, conH);
				if (state == STATE_HELP) {
					colortext.addText(helpContent, "|", 0x3001);
				}else {
					colortext.addText("<0xffffff-0x000000>"+aboutus+"</>", "|",0xff);
				}
				colortext.setTextPageCount();
			}
			colortext.drawTextByPage(g);
			
			MyTools.drawOkReturn(g, (byte)1);
			// 原点
			g.translate(-((SceneCanvas.self.width - SystemPan.width) / 2),
					-((SceneCanvas.self.height - SystemPan.height) / 2));
		} else if (state == STATE_SETUP) {
			MyTools.touchChoice(1);
			// 原点
			g.translate((SceneCanvas.self.width - SystemPan.width) / 2,
					(SceneCanvas.self.height - SystemPan.height) / 2);

			drawBackGround(g);
			int Mu_basew = 204;
			int Mu_baseh = 163;
			// Subtraction binds tighter than >>, so this is (SystemPan.width - 204) / 2, which
			// centres the 204x163 box.
			int Mu_basex = SystemPan.width - Mu_basew >> 1;
			int Mu_basey = SystemPan.height- Mu_baseh >> 1;
			SystemPan.drawSpecialBg(g,Mu_basex, Mu_basey,Mu_basew, Mu_baseh, 2, null);
			drawSubTitle(g);
			
			
			drawMusicSet(g, Config.musicVolumn);
			
			MyTools.drawOkReturn(g, (byte)1);
			// 原点
			g.translate(-((SceneCanvas.self.width - SystemPan.width) / 2),
					-((SceneCanvas.self.height - SystemPan.height) / 2));
		} else if (state == STATE_STORYMOV) {// 剧情动画
			input();
			g.setColor(0x000000);
			g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			g.setColor(0xffffff);
			// Lines are bottom-anchored and spaced FONT_ROW_SPACE apart from the scrolling storyY.
			for (int i = 0; storyArr != null && i < storyArr.length; i++) {
				g.drawString(storyArr[i], storyX, storyY + Tools.FONT_ROW_SPACE * i, Graphics.LEFT | Graphics.BOTTOM);
			}
		} else if (state == STATE_STORYEND) {// 剧情动画结束
			Tools.drawFontWithShadow(g, "触摸"+"O"+"键开始", SceneCanvas.self.width / 2, SceneCanvas.self.height - Tools.FONT_ROW_SPACE, 0xffe951,0x212121,Graphics.HCENTER | Graphics.BOTTOM);
		}else if (state == STATE_GAME_TuiJian) {
			drawBackGround(g);
			final int baseX = 10;
			final int baseY = 10;
			MyTools.drawOkReturn(g,(byte) 3,MyTools.off_side,SceneCanvas.self.height - MyTools.off_side,SceneCanvas.self.width - MyTools.off_side);
			if (gameName != null) {				
				int panW = SceneCanvas.self.width - 20;
				int panH = 80;
				// Screens at least 262 px tall get a 150 px list instead of 80 px. The scrolling
				// note fills the space below the list.
				if (SceneCanvas.self.height >= 262) {
					panH = 150;
				}
				
				SystemPan.drawSelecteList(g, baseX, baseY, panW, panH, Tools.FONT_ROW_SPACE + 2);
				
				String note = "温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认！";
				final int scrollX = baseX + 13;
				MyTools.drawScrollText(g, note, scrollX, baseY + panH,
						SceneCanvas.self.width - scrollX * 2, SceneCanvas.self.height - (baseY + panH) - 5, 8, 1, 0x373737);
			}
		}else if (state == STATE_conNetTips) {
			// Exit-screen images are loaded on first paint only.
			if (okImg == null) {
				okImg = Pool.getImageFromPool("/bin/03.png",0);
				returnImg = Pool.getImageFromPool("/bin/02.png",0);
				exitInfoImg = Pool.getImageFromPool("/bin/exit.png",0);
			}
			g.setColor(0x000000);
			g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			if (exitInfoImg != null) {
				g.drawImage(exitInfoImg, SceneCanvas.self.width/2 , SceneCanvas.self.height/2, 3);
			}
			if (okImg != null) {
				// For the listed model strings, the confirm and return images swap sides. Both are
				// placed using okImg's size.
				if (Config.model.equals("E2")||Config.model.equals("E398")||Config.model.equals("L7")||Config.model.equals("L6")
						||Config.model.equals("K1")||Config.model.equals("V8")||Config.model.equals("V600")) {
					g.drawImage(returnImg, 0, SceneCanvas.self.height - okImg.getHeight(), Graphics.TOP|Graphics.LEFT);
					g.drawImage(okImg, SceneCanvas.self.width - okImg.getWidth(), SceneCanvas.self.height - okImg.getHeight(), Graphics.TOP|Graphics.LEFT);
				}else {
					g.drawImage(okImg, 0, SceneCanvas.self.height - okImg.getHeight(), Graphics.TOP|Graphics.LEFT);
					g.drawImage(returnImg, SceneCanvas.self.width - okImg.getWidth(), SceneCanvas.self.height - okImg.getHeight(), Graphics.TOP|Graphics.LEFT);
				}						
			}
		}

	}
	private Image exitInfoImg;
	private Image okImg;
	private Image returnImg;
	/**
	 * Shared panel background for the sub-screens.
	 */
	private void drawBackGround(Graphics g)
	{
		SystemPan.drawSysPanBg(g,0);
		SystemPan.drawSysBgImg(g, true, null);

	}
	/**
	 * 游戏逻辑方法
	 */

	public void run(Graphics g) {
		// Per-frame entry point: polls held keys, advances timed states, then paints. The movie
		// advances every second thread step. When the last frame is reached, it switches to its
		// last act, records that it was seen and goes to the menu.
		input();
		if (state == STATE_STARTMOV) {//动画
			if (aniSprite != null) {
				if (aniSprite.getFrame() < aniSprite.getFrameLength(aniSprite.getActID()) - 1) {
					if (SceneCanvas.self.threadStep % 2 == 0) {
						aniSprite.nextFrame(true);
					}
				} else {
					// Leaves the sprite on its final act and frame before it is released.
					aniSprite.setAct(aniSprite.getActLength() - 1);
					aniSprite.setFrame(0);

					// Creates the marker record store that havePlayedStartMovie checks to allow
					// skipping later.
					saveStartMovHavePlay();
					state = STATE_MENU;
					aniSprite = null;
				}
			}
		} else if (state == STATE_STORYMOV) {// 剧情动画,
			storyY -= storySpeed * 3;
			// Once the text has scrolled past targetY, the screen that waits for a key to start
			// the game is shown.
			if (storyY <= targetY) {
				aniSprite = null;
				state = STATE_STORYEND;
			}
		}
		paint(g);
	}

	/**
	 * Finishes loading: runs loadRes, goes to the movie state if a movie sprite was loaded,
	 * otherwise to the menu, then releases the Loading object.
	 */
	public void loading() {
		loadRes();
		if (aniSprite != null) {
			state = STATE_STARTMOV;
		} else {
			state = STATE_MENU;
		}
		loading = null;
	}

	// =================================================游戏主菜单===============================================================
	static Image img_number;
	/**
	 * Screen rectangle {x, y, width, height} of the highlighted menu slice, set each time the menu
	 * is drawn.
	 */
	static short[] menuArea = null;

	/**
	 * Only the highlighted entry is drawn: one of 9 equal horizontal slices of the title image,
	 * with arrow frames 2 and 3 (of 4) on either side, offset by the canvas shock value.
	 */
	private void drawMenu(Graphics g) {
		if (img_titleMenu1 != null) {
			int h_imgMenuClip = img_titleMenu1.getHeight() / 9;// 每个菜单切片的高度

			int x_menu =  SceneCanvas.self.width >> 1;
			// The menu row sits 40 px above the bottom on 320-px-tall screens, otherwise 27 px,
			// and 15 px higher still on a 360x360 screen.
			int y_menu =  SceneCanvas.self.height - (SceneCanvas.self.height == 320 ? 40 :27);

			if (SceneCanvas.self.width == 360 && SceneCanvas.self.height == 360) {
				y_menu -= 15;
			}

			for (byte i = 0; i < usedMenu.length; i++) {
				int index_clip = i;
				// Entries starting with this label use the ninth slice (index 8) instead of their
				// position.
				if (usedMenu[i].startsWith("更多游戏")) {//加自定义菜单
					index_clip = 8;
				}
				
				if (i == menuIndex) {
					Tools.drawClipImg(g,img_titleMenu1,img_titleMenu1.getWidth(), h_imgMenuClip,index_clip, x_menu, y_menu,Graphics.HCENTER | Graphics.VCENTER);

					Tools.drawClipImg(g,rArrow, rArrow.getWidth() / 4,rArrow.getHeight(), 2,x_menu - img_titleMenu1.getWidth() / 2 - SceneCanvas.self.shock - 20, y_menu,Graphics.HCENTER | Graphics.VCENTER);
					Tools.drawClipImg(g,rArrow,rArrow.getWidth() / 4, rArrow.getHeight(), 3,img_titleMenu1.getWidth() / 2 + x_menu + SceneCanvas.self.shock + 20,y_menu, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			if (state == STATE_MENU) {
				menuArea = new short[] { (short) (x_menu - img_titleMenu1.getWidth() / 2), (short) (y_menu - h_imgMenuClip / 2), (short) img_titleMenu1.getWidth(), (short) h_imgMenuClip };
			}

		}
	}

	/**
	 * 画子标题，即当前选中菜单项的标题
	 * 
	 * @param g
	 */
	private void drawSubTitle(Graphics g) {
		// Uses the image slice at menuIndex when the title image exists, otherwise draws the label
		// text with a shadow.
		if (img_titleMenu1 != null) {
			Tools.drawClipImg(g,img_titleMenu1,img_titleMenu1.getWidth(), img_titleMenu1.getHeight() / 9, menuIndex,SystemPan.width / 2 - 20, 7, Graphics.HCENTER | Graphics.TOP);
		} else {
			Tools.drawFontWithShadow2(g, usedMenu[menuIndex], SystemPan.width / 2 - 20, 7,0xffff00, 0, Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * 画飘花
	 * 
	 * @param g
	 */
	public static void drawFlower(Graphics g, int startX, int startY, int width, int height) {

		/** 飘花数量 */
		byte flowerCount = 10;
		// The first call only creates 10 flowers with random act, position and speed, and draws
		// nothing. Later calls paint and move them. width and height must be non-zero because they
		// are used as remainder divisors.
		if (flowerAv == null) {
			flowerAv = new Animate[flowerCount];
			xSpeed = new byte[flowerCount];
			ySpeed = new byte[flowerCount];
			for (int i = 0; i < flowerAv.length; i++) {
				flowerAv[i] = new Animate();
				flowerAv[i].readFile("/movie/piaohua.av",1);
				// nextInt can be negative, so the remainder is made non-negative for the act id.
				byte actId = (byte) Math.abs(SceneCanvas.ran.nextInt() % flowerAv[i].getActLength());
				flowerAv[i].setAct(actId);
				// Math.abs of the remainder keeps the offset in 0..width-1, so x falls in (startX,
				// startX + width].
				flowerAv[i].xPosition = (short) (startX + width - Math.abs(SceneCanvas.ran.nextInt() % width));
				flowerAv[i].yPosition = (short) (startY + height - Math.abs(SceneCanvas.ran.nextInt() % height));
				xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, xMaxSpeed);
				ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
			}
		} else {
			for (int i = 0; i < flowerAv.length; i++) {
				flowerAv[i].paint(g);
				// Frames advance every third thread step, while positions move every call.
				if (SceneCanvas.self.threadStep % 3 == 0) {
					flowerAv[i].nextFrame(true);
				}
				flowerAv[i].xPosition += xSpeed[i];
				flowerAv[i].yPosition += ySpeed[i];

				// A flower past the bounds is respawned just above startY with a new random drift
				// and a fall speed of at least 1.
				if (flowerAv[i].xPosition < startX - 10 || flowerAv[i].xPosition > width + 10
						|| flowerAv[i].yPosition > height + 10) {
					flowerAv[i].xPosition = (short) (startX + width - Math.abs(SceneCanvas.ran.nextInt() % width));
					flowerAv[i].yPosition = (short) (Math.abs(SceneCanvas.ran.nextInt() % 10) + startY - 10);
					xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, xMaxSpeed);
					ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
				}
			}
		}
	}

	/**
	 * Releases the flower arrays. The next drawFlower call starts a new set.
	 */
	public static void clearFlower() {
		flowerAv = null;
		xSpeed = null;
		ySpeed = null;
	}

	/**
	 * The existence of the store named GameData.movsave is the only "movie seen" flag, so it is
	 * opened with create=true and closed without writing records.
	 */
	private void saveStartMovHavePlay() {
		try {
			RecordStore.openRecordStore(GameData.movsave, true).closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only if a record store with that exact name exists. A null list from
	 * listRecordStores means no stores, so the result is false.
	 */
	private boolean havePlayedStartMovie() {
		boolean rel = false;
		String[] stores = RecordStore.listRecordStores();

		for (int i = 0; stores != null && i < stores.length; i++) {
			if (stores[i].equals(GameData.movsave)) {
				rel = true;
				break;
			}
		}
		return rel;
	}

	// ================================游戏设置=====================================================================================================

	// 条形图的当前长度数组，和目标长度数组
	static short[] curH;
	/**
	 * Each bar's current height moves toward its target height. Both arrays have one entry per lit
	 * column and persist between frames, so the bars animate.
	 */
	static short[] objH;

	/**
	 * Draws a 20x15 grid of dark cells, white bars for the lit columns, the volume label, arrows
	 * and the numeric volume. Bars rise 4 px per frame toward a random target and fall 1 px. When
	 * a bar reaches its target it gets a new one in 0..59.
	 */
	public static void drawMusicSet(Graphics g, int volume) {
		MyTools.loadNumberImg(1);
		int Mu_Modulew = 7;// 音乐调节的宽度（条形图）
		byte rows = 15;// 音乐调节的行数
		byte columns = 20;// 音乐调节的列数
		g.setColor(0x000000);
		byte pieceW = 5;
		byte pieceH = 2;
		byte columnSpace = 2;
		byte rowSpace = 2;
		int x = (SystemPan.width - Mu_Modulew * columns ) / 2;
		int y = (SystemPan.height - 60) / 2 -10;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
					g.fillRect(j * Mu_Modulew + x, i * (pieceH + rowSpace) + y,pieceW, pieceH);
			}
		}

		// 15 rows of 2 px cells plus 2 px gaps give 60 px, the tallest a bar can be.
		int changeMaxH = rows * (pieceH + rowSpace);
		// 变换的最大长度
		int changeH = changeMaxH;
		int scale = 1;
		if (changeH > 0) {
			scale = changeH;
		}
		// Maps the volume to 0..20 lit columns. Example: half of VKey.maxVolume gives 50 / 5 = 10
		// columns.
		int curColumns = volume * 100 / VKey.maxVolume / 5;
		// The arrays are grown when first created or when the volume rose, trimmed when it fell,
		// and both set to null at zero volume.
		if (curH == null || objH == null) {
			for (int i = 0; i < curColumns; i++) {
				curH = Tools.addToShortArr(curH, 0);
				objH = Tools.addToShortArr(objH, Math.abs(SceneCanvas.ran.nextInt()) % scale);
			}
		}else if (curColumns < curH.length && curColumns < objH.length) {
			if (curColumns == 0) {
				curH = null;
				objH = null;
			}else {
				short[] tmp = new short[curColumns];
				System.arraycopy(curH, 0, tmp, 0, curColumns - 1);
				curH = tmp;
				tmp = new short[curColumns];
				System.arraycopy(objH, 0, tmp, 0, curColumns - 1);
				objH = tmp;
			}
		}else {
			int addCount = curColumns;
			if (objH != null) {
				addCount -= objH.length;
			}
			
			for (int i = 0; i < addCount; i++) {
				curH = Tools.addToShortArr(curH, 0);
				objH = Tools.addToShortArr(objH, Math.abs(SceneCanvas.ran.nextInt()) % scale);
			}
		}

		// The loop stops at the shorter array, so a length mismatch never indexes out of range.
		for (int i = 0; curH != null && objH != null && i < curH.length && i < objH.length; i++) {

			if (curH[i] < objH[i]) {
				curH[i] = (short) (curH[i] + (pieceW - 1));
				if (curH[i] >= objH[i]) {
					curH[i] = objH[i];
					objH[i] = (short) (Math.abs(SceneCanvas.ran.nextInt()) % scale);
				}
			} else {
				curH[i]--;
				if (curH[i] <= objH[i]) {
					curH[i] = objH[i];
					objH[i] = (short) (Math.abs(SceneCanvas.ran.nextInt()) % scale);
				}
			}

			// Bars grow upward from a baseline 2 px above the bottom of the 60 px grid.
			int changeY = (y + 60 - rowSpace);
			changeY -= curH[i];
			g.setColor(0xffffff);
			g.fillRect((i) * Mu_Modulew + x, changeY,pieceW, curH[i]);
		}
		
		g.setColor(0x000000);
		String volumeNote = "音量调节";
		int volumeNoteY = y+60+10;
		Tools.drawFontWithShadow(g,volumeNote,  x + pieceW + columnSpace,volumeNoteY, 0x9bfeff, 0x0591, Graphics.LEFT
				| Graphics.TOP);
		// The number is centred between the left arrow, placed after the label, and the right
		// arrow at x + 140.
		int rArrow1_x = Tools.myFont.stringWidth(volumeNote) + x + 14;
		int rArrow2_x = x + 140;
		int volume_x = rArrow1_x + (rArrow2_x- rArrow1_x)/2;
		
		// When the arrow image is missing it is fetched here, so it is drawn from the next frame
		// on.
		if (rArrow != null) {
			Tools.drawClipImg(g,rArrow, rArrow.getWidth() / 4,rArrow.getHeight(), 2,rArrow1_x - SceneCanvas.self.shock, volumeNoteY,Graphics.LEFT | Graphics.TOP);
			Tools.drawClipImg(g,rArrow, rArrow.getWidth() / 4, rArrow.getHeight(), 3,rArrow2_x + SceneCanvas.self.shock, volumeNoteY,Graphics.RIGHT | Graphics.TOP);
		}else {
			rArrow = Pool.getImageFromPool("/sys/ui14.png",0);
		}
		
		Tools.drawNumberImage(g,volume, volume_x,volumeNoteY + (rArrow.getHeight() - MyTools.num1H)/2, MyTools.num1, MyTools.num1W,MyTools.num1H,Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Action 2 lowers and action 5 raises the volume in steps of 15, clamped to 0..VKey.maxVolume,
	 * and pushes the new value to the player.
	 */
	public static void logicOfSetMusic(int gameAction) {
		if (gameAction == 2) {
			Config.musicVolumn -= 15;
			if (Config.musicVolumn < 0) {
				Config.musicVolumn = 0;
			}
			Main.self.updateMusicVolume();
		} else if (gameAction == 5) {
			Config.musicVolumn += 15;
			if (Config.musicVolumn > VKey.maxVolume) {
				Config.musicVolumn = VKey.maxVolume;
			}
			Main.self.updateMusicVolume();
		}
	}
	/**
	 * Scrollable text view for help or about. It is built in paint and set to null on leaving, so
	 * the next visit builds it again.
	 */
	private ColorfulText colortext;
	/**
	 * A null URL is ignored. Failures from platformRequest are printed and not passed on.
	 */
	private void openURL(String url) {
		if (url != null) {
			try {
				Main.self.platformRequest(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Highlighted save slot on the load screen. Its value is kept after leaving, so the same slot
	 * is highlighted on the next visit.
	 */
	private byte loadIndex;
}
