/*
 * Entry point of the application. The constructor loads the package, config and key tables, sizes
 * the canvas, applies application properties, then shows the logos and starts the canvas.
 * showMenu, newGame and continueGame switch screens by setting SceneCanvas.state to STATE_NONE
 * while they rebuild, then to the target state. The music methods all work on one shared static
 * Music instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class Main extends MIDlet  {
	static Display disp;
	static Main self;
	SceneCanvas sceneCanvas;
	
	static Music musicMaster;
	static int musicloop = -1;
	
	static boolean pauseAppHideNotify = false;
	
	public Main(){
		self = this;
		disp = Display.getDisplay(this);
		Package.setUseCache(true);
		Package.init("/00");
		Config.readPhoneConfig("/data/config.txt");
		VKey.init();
		sceneCanvas = new SceneCanvas();
		// The canvas starts at VKey's full-screen size, and positive Config.screenSize entries
		// override it below.
		sceneCanvas.width = VKey.fullScreenWidth;
		sceneCanvas.height = VKey.fullScreenHeight;
		// config.txt is read a second time here for flags that readPhoneConfig does not set.
		String file = Tools.readUTFFile("/data/config.txt");
		Config.touchScreen = Tools.getBooleanProperty(file, "useTouchScreen");
		GameData.useThumbRgb = Tools.getBooleanProperty(file, "useThumbRgb");
		Config.isClearPool = Tools.getBooleanProperty(file, "isClearPool");
		GameData.battleRunTime = Tools.getIntProperty(file, "battleRunTime");
		Config.musicVolumn = 50;
		Key.readKeyConfig("/data/key.txt");
		Config.touchScreen = true;
		GameData.createRmsNames(Config.rmsCount);
		
		SmsConfig.readConfig();//读取短信计费数据
		// needCopyRight becomes true only for "1", false for any other value, and keeps its
		// default when the property is absent.
		String needCopyRight = self.getAppProperty("needCopyRight");
		if(needCopyRight != null){
			if("1".equals(needCopyRight)){
				Config.needCopyRight = true;
			} else {
				Config.needCopyRight = false;
			}
		}
		String useNetUpdateSms =  self.getAppProperty("nus");
		// Only the value "0" turns net update off.
		if(useNetUpdateSms != null && useNetUpdateSms.equals("0")){
			Config.useNetUpdateSms = false;
		}
		
		if(Config.screenSize != null){
			if(Config.screenSize[0] > 0){
				sceneCanvas.width = Config.screenSize[0];
			}
			if(Config.screenSize[1] > 0){ 
				sceneCanvas.height = Config.screenSize[1];
			}
			// The override is cleared so it is applied only once.
			Config.screenSize = null;
		}
		showLogo();
		sceneCanvas.start();
		// startApp shows the canvas: MicroEmulator hides a screen that is shown twice, which pauses it.
		if(Config.model != null && Config.model.equals("K1")){
			Tools.FONT_ROW_SPACE += 2;
		}
	}

	public void showSoundSet() {
		SceneCanvas.state = SceneCanvas.STATE_SOUND;
	}
	public void showLogo() {
		// Without any logos, start-up goes straight to sound settings or to the menu.
		if (SmsConfig.logos != null || Config.logos != null) {
			sceneCanvas.logo = new Logo();
			SceneCanvas.state = SceneCanvas.STATE_LOGO;
		} else {
			if (Config.allowMusic) {
				self.showSoundSet();
			} else {
				self.showMenu();
			}
		}
	}
	public void showMenu() {
		// STATE_NONE while the menu is built and the pool is cleared, then STATE_MENU once the menu
		// has started.
		SceneCanvas.state = SceneCanvas.STATE_NONE;
		sceneCanvas.game = null;
		sceneCanvas.logo = null;
		Pool.clearAll();
		// moreSleep adds a gc and a 200 ms pause before the menu is built.
		if(Config.moreSleep) {
			try {
				System.gc();
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		sceneCanvas.menu = new Menu();
		sceneCanvas.menu.start();
		SceneCanvas.state = SceneCanvas.STATE_MENU;
	}
	public void newGame() {
		sceneCanvas.menu = null;
		SceneCanvas.state = SceneCanvas.STATE_NONE;
		stopMusic();
		Pool.clearAll();
		GameData.updateRmsInfo();
		// A Game is created, and global data read, only if none exists yet; an existing game is
		// restarted.
		if(SceneCanvas.self.game == null){
			SceneCanvas.self.game = new Game();
			GameData.readGlobalData();
		}
		// Only newGame sets isnewGame; continueGame leaves it unchanged.
		isnewGame = true;
		sceneCanvas.game.start();
		SceneCanvas.state = SceneCanvas.STATE_PLAY;
	}
	public void continueGame() {
		SceneCanvas.state = SceneCanvas.STATE_NONE;
		stopMusic();
		sceneCanvas.menu = null;
		SystemPan.clearStaticImg();
		Pool.clearAll();
		if(SceneCanvas.self.game == null){
			// Waits 200 ms before creating the game on the continue path.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			SceneCanvas.self.game = new Game();
			GameData.readGlobalData();
		}
		sceneCanvas.game.start();
		SceneCanvas.state = SceneCanvas.STATE_PLAY;
	}
	protected void startApp() throws MIDletStateChangeException {
		if (sceneCanvas != null) {
			disp.setCurrent(sceneCanvas);
			playMusic();
			// Runs on first start and on every resume; clearing pressedKey stops a key held before
			// the pause from being repeated.
			SceneCanvas.self.pressedKey = null;
			sceneCanvas.isPause = false;
		}
		
	}
	/**完成短信前不能挂起程序代码*/
	protected void pauseApp() {
		// Pauses unless all of these hold: canvas state is 5, a game exists, the game's state is
		// 2, and either smsPan or buymoney is in state 3.
		if ((SceneCanvas.state != 5
				|| SceneCanvas.self.game == null 
				|| SceneCanvas.self.game.state != 2 || (SceneCanvas.self.game.smsPan == null 
				|| SceneCanvas.self.game.smsPan.state != 3) && (SceneCanvas.self.game.buymoney == null 
				|| SceneCanvas.self.game.buymoney.state != 3))) {
			if(sceneCanvas != null){
				pauseMusic();
				sceneCanvas.isPause = true;
			}
		}
	}
	protected void destroyApp(boolean arg0) throws MIDletStateChangeException {
		if (sceneCanvas != null) {
			sceneCanvas.stop();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		notifyDestroyed();
	}

	public void playMusic(String url,int loop,int volume) {
		if(Config.playMusic){
			// A null or empty url is ignored and leaves the current music playing.
			if(url == null || url.equals("")){
				return;
			}
			musicpath = url;
			String s = "/music/" + url;
			// The Music instance is reused: an existing one is stopped and closed before the new
			// file is set.
			if (musicMaster == null) {
				musicMaster = new Music();
			} else {
				musicMaster.stopSound();
				musicMaster.close();
			}
			musicMaster.setSound(s);
			musicMaster.setLoopCount(loop);
			musicMaster.setVolume(volume);
			musicMaster.playSound();
			Main.musicloop = loop;
			Config.musicVolumn = (byte)volume;
		}
	}

	/** 停止音乐并关闭音乐 */
	public void stopMusic() {
		// The instance is dropped, so the next playMusic call with a url creates a new one.
		if (musicMaster != null) {
			musicMaster.stopSound();
			musicMaster.close();
			musicMaster = null;
		}
	}

	/** 播放音乐 */
	public void playMusic() {
		// Restarts the current track, if any; stopMusic clears the track, so this does nothing
		// after it.
		if (musicMaster != null) {
			musicMaster.playSound();
		}
	}
	
	public void updateMusicVolume() {
		if (musicMaster != null) {
			musicMaster.setVolume(Config.musicVolumn);
		}
	}

	/** 暂停音乐 */
	public void pauseMusic() {
		if (musicMaster != null) {
			// Unlike stopMusic, this keeps the instance so playMusic() can restart it.
			musicMaster.stopSound();
		}
	}

	/** 关闭线程 */
	public void stopThread() {
		if (sceneCanvas != null) {
			sceneCanvas.stop();
			try {
				// Waits 2 s after stopping the canvas.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void updateMusicVolume(int volumn) {
		// The volume is stored as a byte, so values above 127 wrap.
		Config.musicVolumn = (byte)volumn;
		if (musicMaster != null) {
			musicMaster.setVolume(Config.musicVolumn);
		}
	}
	/**
	 * Holds the url last passed to playMusic, without the /music/ prefix.
	 */
	static String musicpath;
	boolean isnewGame;

	boolean iscontinueGame;

	long startGameTime;

	long endGameTime;

	byte loadIndex;
}
