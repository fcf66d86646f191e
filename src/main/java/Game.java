/*
 * Runs the playing part of the program as a two-level state machine. The state field selects the
 * loading, playing, ending or chapter screen, and while playing, gameState selects walking, the
 * system panel, battle, shop, equipment upgrade, gift or SMS board. start hands off to a Loading
 * object, and loading() builds a scene through loadRes, getSceneData and loadScene, which fill the
 * map, event manager and sprite layer from scene files. Each frame, run checks events, moves
 * sprites, reads keys and scrolls the camera, then paint draws what the two states select. Timed
 * effects such as fades, sleep text, boss vanishing and teleport animations resume the event
 * script through nextScript once they finish.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Code here reaches the running instance through SceneCanvas.self.game in paint, pointerPressed
 * and teamStand as well as through this, so those paths act on whichever Game that field holds.
 */
public final class Game {
	/**
	 * 游戏状态常量，游戏由数种状态构成，不同的状态下，游戏有不同的表现，状态之间可相互转化
	 */
	static final byte GAME_WALK = 0; // 行走过程

	static final byte GAME_STATUS = 1; // 各种状态下的系统界面

	static final byte GAME_BATTLE = 2; // 战斗

	static final byte GAME_SHOP = 3; // 商店（购买）

	static final byte GAME_UP_EQUIP = 4;// 强化装备

	/**
	 * The values of gameState only need to differ from one another, because this class compares
	 * them for equality and never uses them as indexes or ranges.
	 */
	static final byte GAME_GIFT = 7;

	static final byte GAME_SHOP_HORL = 8;

	/**
	 * Set by externalSms; keyPressed forwards keys to smsPan, and paint draws that panel centred
	 * on the screen.
	 */
	static final byte GAME_SMSBOARD = 6;

	// 大游戏状态常量
	static final byte STATE_LOADING = 1; // 读取游戏资料

	static final byte STATE_GAMEING = 2; // 游戏进行中

	static final byte STATE_ENDING = 3; // 游戏结束

	static final byte STATE_CHAPTER = 4; // 章节

	// 大状态常量
	static final byte STATE_NONE = 0; // 尚未进入游戏

	// 当前的游戏状态
	byte gameState;

	/**
	 * Top-level state: STATE_NONE, STATE_LOADING, STATE_GAMEING, STATE_ENDING or STATE_CHAPTER.
	 * run and paint look at gameState only while this equals STATE_GAMEING.
	 */
	byte state;

	/**
	 * Set by loadStartChapter only when the chapter entry can be read. While state is
	 * STATE_CHAPTER, paint draws it and keyPressed forwards keys to it.
	 */
	Chapter chapter;

	/**
	 * Tile map of the current scene. loadScene creates it, clearResource clears and drops it, and
	 * clearRes unloads only its images so that a later resource-only load can restore them.
	 */
	Map map;

	MySprite sceneEnemySp;

	// 用于存储场景上可移动NPC、箱子对象的容器
	SpriteLayer spriteLayer;

	// 加载界面
	private Loading loading;

	// 剧情显示的的SPRITE
	MySprite chatSprite;

	/**
	 * Animation drawn in world coordinates by paint while a chat board exists, except when the
	 * board's speaker already shows an emotion in emotionLayer.
	 */
	Animate chatani;

	/**
	 * When set, paint draws drawGameEnd over the playing scene, and keyPressed either speeds up
	 * the scrolling text or, once the text has finished, resumes the script and clears this flag.
	 */
	boolean isTeXie;

	/** 地图宽度是否不小于屏幕 */
	boolean isWidth;

	/**
	 * Recomputed by paint each frame together with isWidth: true when the map is at least as tall
	 * as the screen. When exactly one of the two holds, paint widens the frame border by 20 pixels
	 * on each side along the axis that fills the screen.
	 */
	boolean isHeight;

	// 控制文字上下移动的速度
	private byte storySpeed = 1;

	/**
	 * Top edge used by drawGameEnd for the image or animation while isTeXie is set; outside that
	 * mode the top is 0.
	 */
	int y_teXieImg;

	// 控制图片的Ani控制类
	Animate teXieAni;

	// 标题图
	Image endingBack;

	/**
	 * Raw story text, held only between reading the story file and splitting it into
	 * endingContentArr in loadGameWinRes.
	 */
	private String endingContent;

	// 文字行
	String[] endingContentArr;

	// 文字起始点
	int endingStrX;

	/**
	 * Baseline of the first ending line. It starts just below the screen and drawGameEnd lowers it
	 * by storySpeed each frame until every line has scrolled past the text area.
	 */
	int endingStrY;

	// 是否播放完毕
	private boolean storyEnd;

	// 游戏结局的编号
	byte endingNum;

	/**
	 * Read by keyPressed in STATE_ENDING after the story finishes: 1 clears all game data and
	 * returns to the menu, 2 returns to walking.
	 */
	byte endingType;

	/**
	 * When set, a new game keeps the scene number already chosen instead of taking
	 * GameData.defaultScene[0]; loadRes clears it after each load.
	 */
	boolean isChapterChangeSence;

	/**
	 * Created once by loading() and then kept. changeScene uses its presence to choose between
	 * starting a fade-out and reloading at once, and a running fade suspends events and input.
	 */
	FadeEffect fadeeffect;

	/**
	 * Dialogue box. doChat and doInterFaceChat create it on demand, and closeChat closes and drops
	 * it.
	 */
	Chat chatBoard;

	/**
	 * Status panel. In GAME_STATUS, paint and pointerPressed call it without a null check, so it
	 * has to exist before gameState switches to that value.
	 */
	SystemPan systemPan;

	/**
	 * True while a dialogue is open. keyPressed then sends keys to a visible chatBoard, and paint
	 * draws the board, with a dark background when the event entered the system panel or a battle.
	 */
	boolean inChating;

	/**
	 * Set by checkSpriteArea when an NPC outside the team is in talking range, and cleared by
	 * closeChat. drawSceneNameEtc shows that NPC's name while it is set.
	 */
	boolean inChatArea;

	/**
	 * Start time in System.currentTimeMillis() units; paint compares the elapsed time against
	 * sleepTime.
	 */
	long sleepStartTime;

	long sleepTime = 1500L;

	String sleepStr;

	/**
	 * While set, paint covers the screen in black with sleepStr centred. After sleepTime
	 * milliseconds it clears itself, resumes the event script and zeroes sleepTime, so each use
	 * must set the duration again.
	 */
	boolean sleeping;

	long blankScreenStartTime;

	long blankScreenTime = 1500L;

	String blankScreenStr;

	/**
	 * Works like sleeping but with its own timer. paint draws and times it only while
	 * blankScreenStr is not null, and afterwards blankScreenTime returns to 1500 rather than zero.
	 */
	boolean blankScreen;

	/**
	 * Enemy ids given to gotoBattle. A non-null value picks the white-flash transition and marks
	 * the Battle as a boss battle; null picks the encounter animation unless
	 * Config.unloadBeforeBattle is set.
	 */
	short[] battleEnemys;

	/**
	 * Set by gotoBattle. While set, run calls enterBattle each frame, skips the event checks,
	 * input ignores keys and paint draws the transition.
	 */
	boolean doExecBattle;

	/**
	 * Encounter animation loaded at the leader's position by enterBattle; paint draws it in world
	 * coordinates until it reaches its last frame.
	 */
	Animate battleAni;

	private Animate smsav;

	/**
	 * Toggled by each enterBattle call during the flash transition; paint fills the screen white
	 * on the calls that leave it true.
	 */
	private boolean fullwhite;

	/**
	 * Countdown of flash steps, set to 5 by gotoBattle. With 5, enterBattle toggles the flash five
	 * times and starts the battle on the fifth call.
	 */
	byte battleCounter;

	/**
	 * Set by gotoBattle and cleared when the Battle starts or the scene changes. While set,
	 * keyPressed and input ignore keys.
	 */
	boolean inBattleLoading;

	/**
	 * Active fight. While it is not null paint skips the scene background, and endBattle closes it
	 * and drops it.
	 */
	Battle battle;

	/**
	 * Vertical shake passed to the map and sprite painters. run sets it to 4 when cityShock is on
	 * and threadStep is a multiple of 4, otherwise to 0.
	 */
	byte mapYOffset;

	// 地图偏移量
	short offSenceX, offSenceY;

	// 地图窗口的坐标
	short windowX, windowY;

	// 地图的尺寸
	short groundWidth;

	/**
	 * Map size read in loadScene; the camera clamping in initViewWindow and locateWindow, and the
	 * cloud placement, use it.
	 */
	short groundHeight;

	// 地图背景色
	int sceneBgCor;

	byte sceneEnemyCount;

	/**
	 * Battle zones of the current scene, one {x, y, w, h} row for each enemyarea entry with show
	 * type 0. Row k lines up with sceneEnemys[k] and sceneEnemyRnd[k], which loadSceneRoles
	 * appends in the same step, and debugPaint outlines each row.
	 */
	short[][] sceneEnemyArea;

	short[][] sceneEnemys;

	/**
	 * For a column holding a lone 0, loadSceneRoles turns the value into null before passing it to
	 * Tools.addToShortArr2.
	 */
	short[][] sceneEnemyRnd;

	private int colorIndex;

	/**
	 * Turns on the map shake computed in run.
	 */
	boolean cityShock;

	/**
	 * Frame counter for the blinking outline of the free-scroll note. It counts 0 to 10 and then
	 * switches colorIndex, so each outline colour lasts eleven frames.
	 */
	private int colorTimeCount;

	/**
	 * Sprite that run blinks while showBossFlash is set. At the end of the blink it is removed
	 * from the sprite layer and the script resumes with nextScript(0, 2).
	 */
	private MySprite flashBoss;

	private boolean showBossFlash;

	/**
	 * Decremented on even threadStep values. Each value still positive after the decrement toggles
	 * visibility, so a start value of 6 gives five toggles and then the removal on the sixth step.
	 */
	private byte bossFlashCounter;

	/**
	 * Particle effect made by bossFlash type 1. paint draws and moves it in world coordinates, and
	 * once it turns invisible, drops it and calls nextScript(0, 5).
	 */
	private EcEffect eceBoss;

	/**
	 * Script data for sprites that appear after an effect. When the array has exactly 5 entries,
	 * the end of loadAni passes them to loadSpriteByOrder. Teleports read entries 0, 1, 2, 3 and
	 * 5, with entries 1 and 2 used as the destination x and y.
	 */
	short[] loadSpriteData;

	/**
	 * While set, paint fills the whole ground area black in world coordinates, and
	 * drawSceneNameEtc hides the scene name.
	 */
	boolean blankScreen_continue;

	/**
	 * Drag start recorded by pointerPressed: in screen coordinates on the status and battle
	 * screens, in map coordinates elsewhere. debugPaint outlines the rectangle between start and
	 * end.
	 */
	private int mouseStartX;

	private int mouseStartY;

	/**
	 * Updated by pointerDragged and pointerReleased, both of which store map coordinates.
	 */
	private int mouseEndX;

	private int mouseEndY;

	int[] areaOf9;

	int[] areaOf7;

	int[] areaMenu;

	String[] MainMenu;

	/**
	 * Sprite the camera follows when customFocusType is 1, looked up by initViewWindow; loadScene
	 * drops it on a full load.
	 */
	MyLayer focusSprite;

	/**
	 * Fixed camera target when customFocusType is 0; the window is centred on it.
	 */
	short customFocusX;

	short customFocusY;

	/**
	 * When set, initViewWindow and locateWindow centre the camera on the custom target instead of
	 * the leader, and input does not move the leader.
	 */
	boolean customFocus;

	/**
	 * Starts true. drawTeleport clears it when it sets a new scroll target, and locateWindow sets
	 * it back once both axes reach that target, then continues the teleport or resumes the script.
	 * While it is false, input blocks movement.
	 */
	boolean customFocusComplete = true;

	boolean allowAppear;

	/**
	 * drawTeleport acts only while both teleport and allowAppear are set. With teleport set,
	 * reaching a scroll target continues the teleport instead of calling nextScript(0, 8).
	 */
	boolean teleport;

	boolean noDrawPoint;

	/**
	 * Set by clearRes after images are unloaded. loadScene then reloads only map, building and
	 * sprite images, keeping positions, focus and camera, and resets the flag.
	 */
	boolean notLoadPlayPosition;

	byte sceneEnemyAreaIndex;

	/**
	 * Static flags for the two change animations that teamStand plays in inTaroma mode. While
	 * either is set, input does not move the leader and checkSpriteArea does not look for targets.
	 */
	static boolean isChangePeopleing;

	static boolean isChangeFlying;

	/**
	 * Horizontal drift bound for both particle systems. Depending on x_speedType, x speeds come
	 * from MyTools.getRandInt with -xMaxSpeed, xMaxSpeed or -1/1 as limits.
	 */
	private static byte xMaxSpeed = 2;

	/**
	 * Upper bound passed with 1 to MyTools.getRandInt for each particle's vertical speed.
	 */
	private static byte yMaxSpeed = 1;

	/**
	 * Per-particle speeds and animations of the animated system in drawMovePointAv. They are
	 * created together on its first call and dropped by clearMovePoint.
	 */
	private static byte av_xSpeed[];

	private static byte av_ySpeed[];

	/**
	 * Per-particle positions, speeds and images of the image system in drawMovePoint; all five
	 * arrays are sized by the count given on the first call.
	 */
	private static short xPos[];

	private static short yPos[];

	private static byte[] xSpeed;

	private static byte[] ySpeed;

	private static Image[] point;

	private static Animate[] av_point;

	static boolean inHeadLeader;

	/**
	 * Static flag. With inTaroma, it makes loadTeamRoles start the leader flying, and changeBody
	 * loads the flying body. endBattle and changeScene clear it.
	 */
	static boolean inSky;

	/**
	 * Positive values are 1-based: loadTeamRoles reads firstRolePosDir[nextRolePos - 1]. loadScene
	 * resets the value to -1 after each load.
	 */
	static byte nextRolePos;// -1:普通加载；大于0：对应的场景连接

	/**
	 * Mirrors whether checkSpriteArea found a closed box within reach on its last run.
	 */
	boolean inTreasureBoxArea;

	/**
	 * Closed box within reach of the leader, found by checkSpriteArea; null when there is none.
	 */
	Box treasureBox;

	/**
	 * Entry points of the current scene, each {x, y, direction}, taken from
	 * GameData.allScenefirstRolePosDir. debugPaint marks them with numbers starting at 1.
	 */
	static short[][] firstRolePosDir;

	boolean isbuyMoney;

	// 地图层上的动画
	Animate[] mapAniArr;

	/**
	 * Remaining plays for the entry of mapAniArr at the same index; drawMapEffect counts it down
	 * and restarts the animation while more than one play remains.
	 */
	byte[] mapAniPlayCountArr;

	// 阴云效果的动画
	private Animate[] cloudAni;

	/**
	 * Largest offset, either way, of each extra cloud from the first one, since
	 * SceneCanvas.ran.nextInt() % cloudOffXY keeps the sign of the random value.
	 */
	private short cloudOffXY;

	private short cloudMaxW;

	private short cloudMaxH;

	/**
	 * Letterbox effect drawn by drawFillScreenSlowly. Black bars grow from the top and bottom
	 * edges while isStartFillScreenSlowly is set, and shrink while isCloseFillScreenSlowly is set.
	 */
	static boolean inFillScreenSlowly;

	/**
	 * Bar height at which growing stops. The last step can overshoot it by up to
	 * speed_FillScreenSlowly - 1 pixels.
	 */
	static short maxH_FillScreenSlowly;

	static short speed_FillScreenSlowly;

	/**
	 * Current bar height. It is kept between uses, so closing starts from wherever the bars
	 * stopped growing.
	 */
	private short curH_FillScreenSlowly;

	static boolean isStartFillScreenSlowly;

	static boolean isCloseFillScreenSlowly;

	/**
	 * Static mode flag. Under it, changeBody loads the flying body with speed 6, teamStand runs
	 * the change animations, and loadTeamRoles starts the leader flying. endBattle and changeScene
	 * clear it.
	 */
	static boolean inTaroma;

	/**
	 * Camera start data for a new game, taken from GameData.defaultScene from index 2 on: {0, x,
	 * y} for a fixed point or {1, roleId} for a sprite. initFocus uses it once and then drops it.
	 */
	short[] initFocusData;

	/**
	 * 0 centres the camera on customFocusX/customFocusY, 1 follows focusSprite.
	 */
	byte customFocusType;

	/**
	 * Role id looked up by initViewWindow to find the sprite the camera should follow.
	 */
	private short initFocusRoleId;

	/**
	 * Button images loaded lazily by drawTouch7And9; all three are fetched again whenever any one
	 * of them is null.
	 */
	private Image shopbutton;

	private Image img_button05;

	private Image img_status;

	/**
	 * Map file of the loaded scene, recorded by loadScene and cleared by the debug restart and by
	 * clearData.
	 */
	String lastSceneFilepath;

	/**
	 * Full-screen backdrop fetched once from the pool and drawn centred behind the scene whenever
	 * no battle is active.
	 */
	Image img_back;

	/**
	 * Nine-cell frame image that drawBG draws around maps smaller than the screen.
	 */
	Image img_bgFrame;

	/**
	 * Range, in pixels past the map's right edge, in which loadOther places the first cloud;
	 * drawOther treats a cloud at x <= -appearPosOff/2 as gone. With 160, clouds start 0 to 159
	 * pixels past the edge and leave at -80.
	 */
	private short appearPosOff;

	/**
	 * Arrival animation of a teleport, prepared by drawTeleport at the destination; locateWindow
	 * starts it once the camera has arrived.
	 */
	private Animate appearAni;

	/**
	 * Vanish animation of a teleport. drawTeleport plays it while disappearIng is set, then points
	 * the camera at the destination.
	 */
	Animate disappearAni;

	private boolean appearIng;

	/**
	 * Together with appearIng, selects which half of the teleport drawTeleport is playing. When
	 * neither is set, drawTeleport only sets the scroll target.
	 */
	boolean disappearIng;

	/**
	 * Position in GameData.sceneNumbers cycled by the debug scene key; it wraps to 0 after the
	 * last entry.
	 */
	private short debugSceneIndex;

	/**
	 * Created on first use and then kept. doSpriteAction plays it over a dying enemy while
	 * MySprite.isSeckill is set.
	 */
	Animate seckillAni;

	/**
	 * Switches to STATE_LOADING before the loader starts, so paint shows the loading screen in the
	 * meantime. loadRes and loadScene write progress into loading.loadingPercent, so they must run
	 * while this object is still held, which loading() ends by dropping it.
	 */
	public void start() {
		loading = new Loading();
		state = STATE_LOADING;
		loading.start(); // 启动加载线程
	}

	/**
	 * 加载对象
	 */
	public void loading() {
		// With pool clearing enabled, the cached package data, pooled resources and both
		// file-existence lists are dropped before anything is read, so the new scene starts from
		// empty caches.
		if (Config.isClearPool) {
			Package.clearCache();
			Pool.clear(0);
			Tools.notExistFileNameVC = null;
			Tools.existFileNameVC = null;
		}
		// Forgets the keys recorded as held, so a key that was down before the load does not carry
		// over into the next scene.
		SceneCanvas.self.pressedKey = null;

		if (fadeeffect == null)
			fadeeffect = new FadeEffect();
		// Scene tables are read before either branch, since both the chapter screen and loadRes
		// look up scene numbers.
		GameData.readSceneData();
		// 启动加载
		if (Main.self.isnewGame && GameData.defaultChapter > 0) {
			// 切换场景
			loading.loadingPercent = 20;
			// A new game with a default chapter shows that chapter first. Zeroing defaultChapter
			// makes the next call of this method take the loadRes branch.
			loadStartChapter(GameData.defaultChapter);
			loading.loadingPercent = 60;
			GameData.defaultChapter = 0;
			loading.loadingPercent = 100;
		} else {
			// Only this branch sets STATE_GAMEING here; in the chapter branch the state comes from
			// loadStartChapter.
			loadRes();
			state = STATE_GAMEING;
			gameState = GAME_WALK;
		}

		// From here on loading is null, so loadRes and loadScene, which write
		// loading.loadingPercent, cannot run outside this method.
		loading = null;
		if (Config.isClearPool) {
			Package.clearCache();
		}
	}

	/**
	 * 加载资源，在这个函数里执行读取游戏进度，读取场景信息
	 */
	private void loadRes() {
		// Fills GameData for a new or continued game, reads the scene settings and builds the
		// scene. Any exception is only printed; loading() still switches to walking afterwards.
		try {
			// GameData.gameMusic still holds the value from before this load, because getSceneData
			// runs later. Music stops only when a track is playing whose URL does not end with
			// that name.
			if (Main.musicMaster != null
					&& Main.musicMaster.musicURL != null
					&& GameData.gameMusic != null
					&& !Main.musicMaster.musicURL.endsWith(GameData.gameMusic)) {
				Main.self.stopMusic();
			}
			loading.loadingPercent = 8;
			// For a new game, defaultScene[0] is the start scene unless a chapter change already
			// chose one, and defaultScene[1] is the entry point used by loadTeamRoles.
			if (Main.self.isnewGame) {
				GameData.readNewGameData();
				if (!isChapterChangeSence)
					GameData.sceneNum = GameData.defaultScene[0];
				// A default auto event overrides the start scene with focus[0] of that special
				// event. loadAutoEventScene makes loadTeamRoles neither place nor add the team,
				// and autoEventNo stays set so initFocus and run can use it.
				if (GameData.defaultAutoEvent > 0) {
					GameData.autoEventNo = GameData.defaultAutoEvent;
					if (EventManager.specialAutoEvents == null) {
						EventManager.readSpecialAutoEvents();
					}
					GameData.sceneNum = EventManager.specialAutoEvents[GameData.autoEventNo - 1].focus[0];
					EventManager.loadAutoEventScene = true;
					GameData.defaultAutoEvent = 0;
				} else {
					// Entries from index 2 on become initFocusData. For example, defaultScene {5,
					// 2, 1, 300} starts in scene 5 at entry 2 with the camera following role 300.
					if (GameData.defaultScene != null
							&& GameData.defaultScene.length >= 3) {
						initFocusData = null;
						for (byte i = 2; i < GameData.defaultScene.length; i++) {
							initFocusData = Tools.addToShortArr(initFocusData,
									GameData.defaultScene[i]);
						}
					}
				}
				// Clearing the new-game and continue flags makes later reloads, such as after a
				// battle, keep the current progress instead of reading start or save data again.
				Main.self.isnewGame = false;
			} else if (Main.self.iscontinueGame) {
				GameData.continueGame(Main.self.loadIndex);
				Main.self.iscontinueGame = false;
			}
			// getSceneData must run before loadScene, which plays GameData.gameMusic and relies on
			// the battle background fields being current.
			getSceneData();
			loading.loadingPercent = 20;
			loadScene();
			this.isChapterChangeSence = false;
			// Statically held panel images and pooled bytes are released once the scene is built.
			if (Config.isClearPool) {
				SystemPan.clearStaticImg();
				Pool.clear(0);
				Tools.notExistFileNameVC = null;
				Tools.existFileNameVC = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载场景中建筑物，NPC，地图等元素的对象
	 */
	private void loadScene() {

		// Works in two modes. With notLoadPlayPosition false it tears down the old scene and
		// builds a new one. With it true, as after clearRes, it only reloads images into the
		// existing map and sprites and keeps positions and camera.
		try {

			// A full load releases the previous scene and resets the camera to the top-left, with
			// no custom focus, before anything new is read.
			if (!this.notLoadPlayPosition) {
				clearResource();
				customFocus = false;
				focusSprite = null;
				windowX = 0;
				windowY = 0;
			}
			short sceneNumberIndex = GameData
					.getSceneNumberIndex(GameData.sceneNum);
			// An unknown scene number loads nothing and leaves notLoadPlayPosition and the
			// progress value as they were.
			if (sceneNumberIndex >= 0) {
				if (!this.notLoadPlayPosition) {
					// Map files live under /map/ and their images under /map/pics.
					String mapPath = "/map/" + GameData.sceneFilepath[sceneNumberIndex];

					// 加载地图
					if (map == null)
						map = new Map();
					else {
						map.clear();
						if (Config.moreSleep) {
							try {
								System.gc();
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					map.readFile(mapPath);
					map.loadImages("/map/pics");

					this.lastSceneFilepath = GameData.sceneFilepath[sceneNumberIndex];
					loading.loadingPercent = 40;
					groundWidth = map.getMapWidth();
					groundHeight = map.getMapHeight();
					this.offSenceX = 0;
					// Centres a map narrower than the screen. For example, a 240 pixel screen and
					// a 200 pixel map give (240 - 200) >> 1 = 20, since the shift binds after the
					// subtraction. Maps at least as wide keep the offset 0.
					if (groundWidth < SceneCanvas.self.width) {
						offSenceX = (short) (SceneCanvas.self.width - groundWidth >> 1);
					}
					this.offSenceY = 0;
					if (groundHeight < SceneCanvas.self.height) {
						offSenceY = (short) (SceneCanvas.self.height - groundHeight >> 1);
					}

					// 加载相关区域、事件文件数据
					eventManager = new EventManager();
					// The event file is named by scene number, such as /bin/s12e.txt, and is
					// filtered by the current phase.
					eventManager.readFile("/bin/s" + GameData.sceneNum + "e.txt",
							GameData.phase);
					eventManager.readSceneChangeFile(GameData.sceneNum);

					// loadSceneRoles appends to these arrays, so they are emptied first or the
					// previous scene's zones would remain.
					sceneEnemyArea = null;
					sceneEnemys = null;
					sceneEnemyRnd = null;
					sceneEnemyAreaIndex = -1;

					loading.loadingPercent = 60;

					this.spriteLayer = new SpriteLayer();
					// A null building name means the scene has no building file.
					if (GameData.sceneBuilding[sceneNumberIndex] != null) {
						spriteLayer.setFinishedEvent(GameData.finishedEvent);
						spriteLayer.setCurrentPhase(GameData.phase);

						spriteLayer.getBuildingFromDatFile("/building/"
								+ GameData.sceneBuilding[sceneNumberIndex] + ".dat", "/sprite/", "/sprite/pics");
					}
					loading.loadingPercent = 70;
					// 加载主角、NPC与敌人
					MySprite[] roles = loadSceneRoles();
					// Sprites go into the layer in the order loadSceneRoles returns them: team
					// first, then NPCs, then visible enemies.
					for (short i = 0; roles != null && i < roles.length; i++) {
						spriteLayer.addSprite(roles[i]);
					}

					spriteLayer.setTeamRoles(GameData.teamRoles);

					// Boxes are added after the roles; loadSceneBox may return null when the scene
					// has none.
					Box[] boxs = loadSceneBox();
					for (short i = 0; boxs != null && i < boxs.length; i++) {
						spriteLayer.addSprite(boxs[i]);
					}
				} else {
					// Resource-only reload: images come back from files, and the pool is cleared
					// again afterwards.
					map.loadImages();

					spriteLayer.reloadBuildings();
					spriteLayer.reloadSpritesImg();
					Pool.clear(0);
					Tools.notExistFileNameVC = null;
					Tools.existFileNameVC = null;
				}
				loading.loadingPercent = 90;
				// 开始所有NPC的自动走动
				startAllNpcAutoWalk();
				// Focus and camera are set only on a full load, so a reload after a battle keeps
				// the view where it was.
				if (!this.notLoadPlayPosition) {
					initFocus();
					initViewWindow();
				}
				boolean unloadBeforeBattle = Config.unloadBeforeBattle;

				// Emotion bubbles get a fresh layer on each load when emotions are defined;
				// otherwise any earlier layer is kept.
				if (GameData.emotions != null) {
					emotionLayer = new MyLayerManager();
				}
				// The entry point has been used by loadTeamRoles; resetting it keeps a later load
				// from reusing it.
				nextRolePos = -1;

				Task.readInitData();
				// Task marker images are static and made once: the same PNG three times, the
				// second and third with one palette colour replaced through
				// ColorTools.changePalette.
				if (Task.taskImg == null) {
					Task.taskImg = new Image[3];
					byte[] imgArr = Pool.getFileBytesFromPool(
							"/av/pics/renwu01.png", 0);

					Task.taskImg[0] = Image
							.createImage(imgArr, 0, imgArr.length);
					byte[] imgArr1 = ColorTools.changePalette(imgArr, 
						new int[] { 0xfff220 }, 0xffc820);

					Task.taskImg[1] = Image.createImage(imgArr1, 0,
							imgArr1.length);
					byte[] imgArr2 = ColorTools.changePalette(imgArr, 
						new int[] { 0xfff220 }, 0xff7e20);

					Task.taskImg[2] = Image.createImage(imgArr2, 0,
							imgArr2.length);
				}
				// Task markers are set after all sprites exist, because updataTaskSign finds NPCs
				// through getSprite.
				updataBonusTask();
				for (short i = 0; GameData.tasks != null
						&& i < GameData.tasks.length; i++) {
					updataTaskSign(GameData.tasks[i].number);
				}
				// Starts the scene track when no player exists or a different track is playing.
				if ((Main.musicMaster != null
						&& Main.musicMaster.musicURL != null
						&& GameData.gameMusic != null && !Main.musicMaster.musicURL
						.endsWith(GameData.gameMusic))
						|| Main.musicMaster == null) {
					Main.self.playMusic(GameData.gameMusic, -1,
							Config.musicVolumn);
				}
				// Every completed load starts a fade-in with a random pattern.
				setFadeEffect((byte) 0);

				if (Config.moreSleep) {
					try {
						System.gc();
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Resets the mode so the next load is a full one unless clearRes sets it again.
				this.notLoadPlayPosition = false;
				loading.loadingPercent = 100;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载当前场景的主角、队员、NPC与敌人对象
	 * 
	 * @return MySprite[] 加载到的对象数组
	 */
	private MySprite[] loadSceneRoles() {
		// Builds the scene's role list. The team comes first, then NPCs from /bin/s<scene>r.txt,
		// then the visible enemies of this scene from /bin/enemyarea.txt, and battle zone rows are
		// stored into the sceneEnemy arrays along the way.
		Vector vc = new Vector();
		vc = loadTeamRoles(vc);
		// 加载可移动NPC信息
		String sceneRoleFile = Tools.readUTFFile("/bin/s" + GameData.sceneNum
				+ "r.txt");
		// The "roles" property lists the role ids, and each id has a block between "role<id>:" and
		// "role<id>End".
		short[] roles = Tools.getShortArrProperty(sceneRoleFile, "roles");
		for (byte i = 0; roles != null && i < roles.length; i++) {
			String roleContent = Tools.getSubString(sceneRoleFile, "role"
					+ roles[i] + ":", "role" + roles[i] + "End");
			if (roleContent == null)
				continue;
			{
				short id = roles[i];
				boolean allowAdd = false;
				boolean allowAdd1 = false;
				boolean loadRole = false;
				String groupContent = null;
				// 坐标 方向
				short[] rolePos = null;
				// 在没有找到合适的开始时间的情况下，如果配置一个无开始时间的节点，则将成为默认的位置
				byte[] walk = { -1 };
				// autoPlay and range come from the role block, while position and walk come from
				// the chosen group; walk defaults to {-1}, which means the role stands still.
				byte autoPlay = 0;
				short[] range = null;
				// Groups are numbered from 1, each between "group<n>:" and "group<n>End". The
				// first pass looks for the first group whose phase list contains the current phase
				// and whose event conditions hold.
				byte groupAmount = Tools.getByteProperty(roleContent, "amount");
				for (byte j = 0; j < groupAmount; j++) {
					allowAdd1 = true;
					groupContent = Tools.getSubString(roleContent, "group"
							+ (j + 1) + ":", "group" + (j + 1) + "End");
					if (groupContent == null)
						continue;
					// ------------------- 加入阶段的判断

					short[] usePhase = EventManager.getShortArrPropertyEx(
							groupContent, "phase");

					// A phase list of a single 0 counts as no list, so such a group can only be
					// chosen by the fallback pass.
					if (usePhase != null && usePhase.length == 1
							&& usePhase[0] == 0) {
						usePhase = null;
					}

					if (usePhase == null) {
						allowAdd1 = false;
					} else {
						if (!Tools.intArrContain(usePhase, GameData.phase)) {
							allowAdd1 = false;
						} else {
							int[] preEvent = Tools.getIntArrProperty(
									groupContent, "preEvent");

							if (preEvent != null && preEvent.length == 1
									&& preEvent[0] == 0) {
								preEvent = null;
							}

							// preEvent rules: a positive id must be in GameData.finishedEvent and
							// a negative id must not be. For example, {12, -15} needs event 12
							// done and event 15 not done; a lone 0 means no condition.
							if (preEvent != null) {
								for (int k = 0; k < preEvent.length; k++) {
									if (preEvent[k] > 0
											&& !Tools.intArrContain(
													GameData.finishedEvent,
													preEvent[k])) {
										allowAdd1 = false;
										break;
									}
									if (preEvent[k] < 0
											&& Tools.intArrContain(
													GameData.finishedEvent,
													-preEvent[k])) {
										allowAdd1 = false;
										break;
									}
								}
							}
							if (allowAdd1)
								break;
						}
					}
				}
				// Fallback pass, used only when no phase-specific group matched: the first group
				// with no phase list whose event conditions hold becomes the default placement.
				if (!allowAdd1) {
					for (byte j = 0; j < groupAmount; j++) {
						allowAdd = true;
						groupContent = Tools.getSubString(roleContent, "group"
								+ (j + 1) + ":", "group" + (j + 1) + "End");
						if (groupContent == null)
							continue;
						// ------------------- 加入阶段的判断

						short[] usePhase = EventManager.getShortArrPropertyEx(
								groupContent, "phase");

						if (usePhase != null && usePhase.length == 1
								&& usePhase[0] == 0) {
							usePhase = null;
						}

						if (usePhase != null) {
							allowAdd = false;
						} else {

							int[] preEvent = Tools.getIntArrProperty(
									groupContent, "preEvent");

							if (preEvent != null && preEvent.length == 1
									&& preEvent[0] == 0) {
								preEvent = null;
							}

							if (preEvent != null) {
								for (int k = 0; k < preEvent.length; k++) {
									if (preEvent[k] > 0
											&& !Tools.intArrContain(
													GameData.finishedEvent,
													preEvent[k])) {
										allowAdd = false;
										break;
									}
									if (preEvent[k] < 0
											&& Tools.intArrContain(
													GameData.finishedEvent,
													-preEvent[k])) {
										allowAdd = false;
										break;
									}
								}
							}
							if (allowAdd)
								break;
						}
					}

				} else {
					allowAdd = true;
				}
				// A chosen group supplies "pos" as {x, y, direction} and an optional "walk" array
				// overriding the default.
				if (allowAdd) {
					if (groupContent != null) {
						loadRole = true;
						rolePos = Tools.getShortArrProperty(groupContent, "pos");
						byte[] walk1 = Tools.getByteArrProperty(groupContent,
								"walk");
						if (walk1 != null) {
							walk = walk1;
						}
						autoPlay = Tools.getByteProperty(roleContent, "autoPlay");
						range = Tools.getShortArrProperty(roleContent, "range");
					}
				}

				// Team members and bosses recorded in killedBossRoleId are not placed as NPCs,
				// even when a group matches.
				if (loadRole && !Tools.intArrContain(GameData.teamIds, id)
						&& !Tools.intArrContain(GameData.killedBossRoleId, id)) {
					short roleNumberIndex = GameData.getRoleNumberIndex(id);
					if (roleNumberIndex >= 0) {
						String body = GameData.roleBodys[roleNumberIndex];
						if (body != null) {
							MySprite role;

							// A body ending in ".av" becomes an animation, anything else a still
							// image; bare names without "/" are looked up under /role/.
							if (body.toLowerCase().endsWith(".av")) {

								Animate ani = new Animate();
								if (body != null && body.indexOf("/") < 0) {
									ani
											.readFile("/role/" + body, "pics",
													0);
								} else {
									ani.readFile(body, "pics", 0);
								}

								role = new MySprite(ani);
							} else {
								if (body != null && body.indexOf("/") < 0) {
									body = "/role/" + body;
								}

								role = new MySprite(Pool.getImageFromPool(body, 0), body);
							}
							role.id = id;
							role.layerType = 1;
							role.spriteType = 2; // npc
							role.name = GameData.roleNames[roleNumberIndex];

							role.setPosition(rolePos[0], rolePos[1]);
							role.changeDirect(rolePos[2]);
							// walk[0] == 1 lets the NPC move inside range; any other value keeps
							// it still.
							if (walk[0] == 1) {
								role.canMove = true;
								role.range = range;
							} else {
								role.canMove = false;
							}

							role.autoPlay = (autoPlay == 1);
							// GameData.spriteAct holds {roleId, act} pairs; the first pair for
							// this id sets the starting action.
							for (int j = 0; GameData.spriteAct != null
									&& j < GameData.spriteAct.length; j++) {
								if (GameData.spriteAct[j] != null
										&& GameData.spriteAct[j][0] == id) {
									role.ani.setAct(GameData.spriteAct[j][1]);
									break;
								}
							}
							// Speed defaults to 2 and is replaced by walk[1] when the walk array
							// has a second value.
							role.speed = 2;
							if (walk.length > 1) {
								role.speed = walk[1];
							}
							role.canCrossBlock = false;
							vc.addElement(role);
						}
					}
				}
			}

		}
		// Each row of this scene's block is tab separated: show type, animation type, enemy
		// numbers, the sceneEnemyRnd values, range {x, y, w, h}, walk, phase list and preEvent
		// list.
		String sceneEnemyFile = Tools.readUTFFile("/bin/enemyarea.txt");

		String[][] allEnemyData = Tools.getStrLineArrEx2(sceneEnemyFile, "scene"
				+ GameData.sceneNum + ":", "scene" + GameData.sceneNum + "End",
				null, "\t");
		for (byte i = 0; allEnemyData != null && i < allEnemyData.length; i++) {
			byte showType = Tools.str2byte(allEnemyData[i][0]); // 0:战斗区域 其他:场景上显示的敌人
			byte avType = Tools.str2byte(allEnemyData[i][1]);
			short[] enemyNums = Tools.splitStrToShortArr(allEnemyData[i][2], ",");
			short[] enemyRnd = Tools.splitStrToShortArr(allEnemyData[i][3], ",");
			if (enemyRnd != null && enemyRnd.length == 1 && enemyRnd[0] == 0) {
				enemyRnd = null;
			}

			short[] range = Tools.splitStrToShortArr(allEnemyData[i][4], ",");
			// Show type 0 rows become invisible battle zones. Any other show type becomes a
			// visible enemy sprite, but only for animation types 1 to 4.
			if (showType == 0) {
				sceneEnemys = Tools.addToShortArr2(sceneEnemys, enemyNums);
				sceneEnemyRnd = Tools.addToShortArr2(sceneEnemyRnd, enemyRnd);
				sceneEnemyArea = Tools.addToShortArr2(sceneEnemyArea, range);
			} else {
				String aniPath = null;

				if (avType == 1)
					aniPath = "/av/mae01.av";
				else if (avType == 2)
					aniPath = "/av/mae02.av";
				else if (avType == 3)
					aniPath = "/av/mae03.av";
				else if (avType == 4)
					aniPath = "/av/mae04.av";
				if (aniPath != null) {
					// Phase and event rules match those used for NPCs, except that a missing phase
					// list allows the enemy in every phase.
					byte walk = Tools.str2byte(allEnemyData[i][5]);

					// ------------判定阶段与事件----------

					short[] usePhase = Tools.splitStrToShortArr(
							allEnemyData[i][6], ",");

					if (usePhase != null && usePhase.length == 1
							&& usePhase[0] == 0) {
						usePhase = null;
					}

					boolean allowAdd = true;

					if (usePhase != null) {
						if (!Tools.intArrContain(usePhase, GameData.phase)) {
							allowAdd = false;
						}
					}

					int[] preEvent = Tools.splitStrToIntArr(allEnemyData[i][7], ",");
					if (preEvent != null && preEvent.length == 1
							&& preEvent[0] == 0) {
						preEvent = null;
					}

					if (allowAdd && preEvent != null) {
						for (int k = 0; k < preEvent.length; k++) {
							if (preEvent[k] > 0
									&& !Tools.intArrContain(
											GameData.finishedEvent, preEvent[k])) {
								allowAdd = false;
								break;
							}
							if (preEvent[k] < 0
									&& Tools.intArrContain(GameData.finishedEvent,
											-preEvent[k])) {
								allowAdd = false;
								break;
							}
						}
					}

					if (allowAdd) {

						// The id is the 1-based row index within the scene's block. The sprite
						// starts at the centre of its range: {100, 40, 60, 20} gives (130, 50).
						short id = (short) (i + 1);
						short[] pos = new short[2];
						pos[0] = (short) (range[0] + range[2] / 2);
						pos[1] = (short) (range[1] + range[3] / 2);

						Animate ani = new Animate();

						ani.readFile(aniPath, "/av/pics", 0);
						MySprite enemy = new MySprite(ani);
						enemy.id = id;
						enemy.layerType = 1;
						enemy.spriteType = 3; // 敌人

						enemy.setPosition(pos[0], pos[1]);
						enemy.srcPos = new short[] { pos[0], pos[1] };

						// Starting direction is random in 0 to 3; enemies move at speed 1 and,
						// when walk is 1, roam inside range from srcPos.
						byte dir = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % 4);
						enemy.changeDirect(dir);
						enemy.speed = 1;
						enemy.canCrossBlock = false;
						enemy.range = range;
						enemy.canMove = (walk == 1);
						enemy.enemyNums = enemyNums;
						enemy.enemyRnd = enemyRnd;
						vc.addElement(enemy);
					}
				}
			}
		}

		// Returns null rather than an empty array when nothing was loaded.
		MySprite[] returnRoles = null;
		if (vc.size() > 0) {
			returnRoles = new MySprite[vc.size()];
			vc.copyInto(returnRoles);
		}
		return returnRoles;
	}

	/**
	 * 加载主角和队员
	 * 
	 * @param vc
	 *            加载到的主角和队员
	 * @return Vector
	 */
	private Vector loadTeamRoles(Vector vc) {
		// After a special auto event, the flag is consumed and the team is neither positioned nor
		// added to the list.
		if (EventManager.loadAutoEventScene) {
			EventManager.loadAutoEventScene = false;
		} else {
			// Leader placement order: the saved position right after loading a save, then the
			// entry point chosen by nextRolePos, then GameData.roleScenePosition, then the default
			// scene entry. A resource-only reload skips placement.
			if (!this.notLoadPlayPosition) {
				RoleData roleData = GameData
						.getRoleDataById(GameData.teamRoles[GameData.firstRoleIndex].id);
				if (roleData != null && GameData.afterLoad) {
					GameData.teamRoles[GameData.firstRoleIndex]
							.setPosition(roleData.xPosition, roleData.yPosition);
					GameData.teamRoles[GameData.firstRoleIndex]
							.changeDirect(roleData.currentDirect);
					GameData.afterLoad = false;
				} else {
					// nextRolePos is 1-based, so 1 selects the first entry point of the scene.
					if (this.nextRolePos > 0) {

						GameData.getSceneChangeLib();
						if (GameData.allSceneConnect != null) {
							int sceneNumberIndex = GameData.getChangeSceneNumberIndex(GameData.sceneNum);
							if (sceneNumberIndex >= 0) {
								firstRolePosDir = GameData.allScenefirstRolePosDir[sceneNumberIndex];
								GameData.roleScenePosition = firstRolePosDir[nextRolePos - 1];
							}
						}

					}
					if (GameData.roleScenePosition != null) {
						GameData.teamRoles[GameData.firstRoleIndex].setPosition(
								(GameData.roleScenePosition[0]),
								(GameData.roleScenePosition[1]));
						GameData.teamRoles[GameData.firstRoleIndex]
								.changeDirect(GameData.roleScenePosition[2]);
					} else {
						int sceneNumberIndex = GameData.getChangeSceneNumberIndex(GameData.sceneNum);
						if (sceneNumberIndex >= 0) {
							// 临时数据
							short[][] scenefirstRolePosDir =

							GameData.allScenefirstRolePosDir[sceneNumberIndex];
							short[] defaultPosDir = scenefirstRolePosDir[0];
							// Only the default scene honours defaultScene[1]; other scenes start
							// at their first entry point.
							if (GameData.defaultScene != null
									&& GameData.defaultScene.length >= 2
									&& GameData.sceneNum == GameData.defaultScene[0]) {
								// defaultScene[1] is a 1-based entry-point index of the default
								// scene. In other scenes, or without it, the first entry point is used.
								defaultPosDir = scenefirstRolePosDir[GameData.defaultScene[1] - 1];
							}
							GameData.teamRoles[GameData.firstRoleIndex].setPosition(
									(defaultPosDir[0]), (defaultPosDir[1]));
							GameData.teamRoles[GameData.firstRoleIndex]
									.changeDirect(defaultPosDir[2]);
						}
					}

				}
			}

			// This runs for both load modes: flying modes restart the flight at the leader's
			// position, while walking mode reloads the body and lines up the followers through
			// changeBody.
			if (inTaroma || inSky) {
				if (inSky)
					GameData.teamRoles[GameData.firstRoleIndex].inSky = true;
				GameData.teamRoles[GameData.firstRoleIndex].startFly(
						GameData.teamRoles[GameData.firstRoleIndex].xPosition,
						GameData.teamRoles[GameData.firstRoleIndex].yPosition,
						GameData.teamRoles[GameData.firstRoleIndex].currentDirect);
			} else
				changeBody(GameData.teamRoles[GameData.firstRoleIndex].xPosition,
						GameData.teamRoles[GameData.firstRoleIndex].yPosition,
						GameData.teamRoles[GameData.firstRoleIndex].currentDirect);

			// Every team role is added, including followers that changeBody may have made
			// invisible.
			for (byte j = 0; j < GameData.teamRoles.length; j++) {
				vc.addElement(GameData.teamRoles[j]);
			}
		}
		return vc;
	}

	/**
	 * 加载当前场景的宝箱信息
	 * 
	 * @return Box[]
	 */
	private Box[] loadSceneBox() {
		// Builds the boxes of the current scene from Box's static tables, using the same phase and
		// preEvent rules as scene roles. It returns null when there is no box data or no box
		// qualifies.
		Box[] boxs = null;
		Box[] returnBoxs = null;
		Box.readBoxData();
		if (Box.boxSceneNo != null) {
			Vector vc = new Vector();
			for (short i = 0; i < Box.boxSceneNo.length; i++) {
				if (Box.boxSceneNo[i] == GameData.sceneNum) {
					int[] usePhase = null;

					if (Box.boxPhases != null) {
						usePhase = Box.boxPhases[i];
					}

					// As with roles, a lone 0 in the phase or event list means no restriction.
					if (usePhase != null && usePhase.length == 1
							&& usePhase[0] == 0) {
						usePhase = null;
					}

					boolean allowAdd = true;

					if (usePhase != null) {
						if (!Tools.intArrContain(usePhase, GameData.phase)) {
							allowAdd = false;
						}
					}

					int[] preEvent = null;

					if (Box.boxPreEvent != null) {
						preEvent = Box.boxPreEvent[i];
					}

					if (preEvent != null && preEvent.length == 1
							&& preEvent[0] == 0) {
						preEvent = null;
					}

					if (allowAdd && preEvent != null) {
						for (int j = 0; j < preEvent.length; j++) {
							if (preEvent[j] > 0
									&& !Tools.intArrContain(
											GameData.finishedEvent, preEvent[j])) {
								allowAdd = false;
								break;
							}
							if (preEvent[j] < 0
									&& Tools.intArrContain(
											GameData.finishedEvent, -preEvent[j])) {
								allowAdd = false;
								break;
							}
						}
					}

					if (allowAdd) {
						short id = Box.boxId[i];
						Box box = new Box(id);
						if (box != null) {
							vc.addElement(box);
						}
					}
				}
			}
			if (vc.size() > 0) {
				returnBoxs = new Box[vc.size()];
				vc.copyInto(returnBoxs);
			}
			// Box tables are read per call and released once this scene's boxes exist.
			Box.clearData();
			return returnBoxs;
		}
		return boxs;
	}

	/**
	 * 取出当前场景的背景色、战斗背景、场景音乐等信息
	 */
	private void getSceneData() {
		try {
			// Everything is reset first, so a scene without battle or music entries does not
			// inherit the previous scene's values.
			sceneBgCor = 0;
			bBgPath = null;
			bBgAvImgPath = null;
			bBgAvImgPos = null;
			GameData.gameMusic = null;
			short sceneNumberIndex = GameData
					.getSceneNumberIndex(GameData.sceneNum);
			if (sceneNumberIndex >= 0) {
				sceneBgCor = GameData.sceneBgCor[sceneNumberIndex];
				if (GameData.sceneEnemyCountArr != null)
					this.sceneEnemyCount = GameData.sceneEnemyCountArr[sceneNumberIndex];
				if (GameData.allBattleMap != null
						&& GameData.battleBgNo != null
						&& GameData.battleBgNo[sceneNumberIndex] > 0) {
					// battleBgNo is 1-based and 0 means no battle background; column 1 of the
					// table holds a comma list whose first entry is the background path.
					int index = GameData.battleBgNo[sceneNumberIndex] - 1;
					bBgPath = Tools.splitStr(
							GameData.allBattleMap[index][1], ",")[0];
					// Column 2 is "-1" or "0" for no decorations, otherwise entries joined by "|",
					// each "path,x,y". For example, "a.png,10,20|b.png,30,40" gives two paths with
					// positions {10, 20} and {30, 40}.
					if (GameData.allBattleMap[index][2].equals("-1")
							|| GameData.allBattleMap[index][2].equals("0")) {
						;
					} else {
						String[] bBgAvStr = Tools.splitStr(
								GameData.allBattleMap[index][2], "|");
						if (bBgAvStr != null) {
							bBgAvImgPath = new String[bBgAvStr.length];
							bBgAvImgPos = new short[bBgAvStr.length][];
							for (int k = 0; k < bBgAvStr.length; k++) {
								String[] bBgAvArr = Tools.splitStr(
										bBgAvStr[k], ",");
								bBgAvImgPath[k] = bBgAvArr[0];
								bBgAvImgPos[k] = new short[] {
										Tools.str2short(bBgAvArr[1]),
										Tools.str2short(bBgAvArr[2]) };
							}
						}
					}
				}

				// musicNo is 1-based into GameData.allSceneMusic.
				if (GameData.allSceneMusic != null && GameData.musicNo != null) {
					GameData.gameMusic = GameData.allSceneMusic[GameData.musicNo[sceneNumberIndex] - 1];
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清理对象资源
	 */
	private void clearResource() {
		// NPC and enemy walking stops, and the leader's scripted walk is cancelled, before the
		// sprite layer is dropped.
		stopAllNpcAutoWalk();
		if (GameData.teamRoles != null
				&& GameData.teamRoles[GameData.firstRoleIndex] != null) {
			GameData.teamRoles[GameData.firstRoleIndex].inCommandWalk = false;
		}

		cloudAni = null;
		// Clears the static SpriteLayer.self together with the field, so both references to the
		// old layer go away.
		if (spriteLayer != null) {
			spriteLayer.sprites = null;
			spriteLayer.clearBuildings();
			spriteLayer.clearSprites();
			spriteLayer = null;
			SpriteLayer.self = null;
		}
		// Battle, chat and panel objects belong to the old scene and are dropped with it.
		battle = null;
		chatBoard = null;
		systemPan = null;
		if (map != null) {
			map.clear();
			map = null;
		}

		if (Config.isClearPool) {
			Pool.clear(0);
			Tools.notExistFileNameVC = null;
			Tools.existFileNameVC = null;
		}
		if (Config.moreSleep) {
			try {
				System.gc();
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called when a battle ends. With Config.unloadBeforeBattle, the scene images were released by
	 * clearRes, so start runs loading again, which reaches loadScene in its resource-only mode.
	 * Otherwise music resumes and walking continues at once.
	 */
	public void returnScene() {
		if (Config.isClearPool) {
			SystemPan.clearStaticImg();
			Pool.clear(0);
			Tools.notExistFileNameVC = null;
			Tools.existFileNameVC = null;
		}

		if (Config.moreSleep) {
			try {
				System.gc();
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (Config.unloadBeforeBattle) {
			start();
		} else {
			if ((Main.musicMaster != null
					&& Main.musicMaster.musicURL != null
					&& GameData.gameMusic != null && !Main.musicMaster.musicURL
					.endsWith(GameData.gameMusic))
					|| Main.musicMaster == null) {
				Main.self.playMusic(GameData.gameMusic, -1, Config.musicVolumn);
			}
			gameState = GAME_WALK;
		}
		// The calling thread is paused 400 ms after either path.
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游戏主循环
	 * 
	 * @param g
	 */
	public final void run(Graphics g) {
		// One frame: event checks, sprite actions, input and camera work happen only while walking
		// and no fade is running, then the event step, battle transition and shake, and finally
		// paint.
		try {
			if (state == STATE_GAMEING) {
				if (gameState == GAME_WALK) {
					if (fadeeffect != null && fadeeffect.inFading()) {

					} else {
						// New event checks wait while an event is running or a battle is pending.
						// The special auto event runs once, since autoEventNo is zeroed right
						// after it is checked.
						if (eventManager != null
								&& !eventManager.toExecuteEvent
								&& !doExecBattle) {
							checkSpriteArea();
							if (GameData.autoEventNo > 0) {
								eventManager.checkSpecialAutoEvent(GameData.autoEventNo);
								GameData.autoEventNo = 0;
							}
							// Auto, manual and scene-change events all test the leader's block 1
							// in this order.
							eventManager.checkAutoEvent(GameData.teamRoles[GameData.firstRoleIndex].getBlock(1));
							eventManager.checkManualEvent(GameData.teamRoles[GameData.firstRoleIndex].getBlock(1));
							eventManager.checkSceneChangeEvent(GameData.teamRoles[GameData.firstRoleIndex].getBlock(1));

							// On frames where threadStep is a multiple of 10, held tasks that are
							// complete get finished. Types 3, 4 and 5 go through completeSuccess
							// and stop the scan after the first one; the others are completed
							// together with one shared message.
							if (SceneCanvas.self.threadStep % 10 == 0) {
								if (Task.openAutoCheckTask
										&& GameData.tasks != null) {
									boolean isHaveComplete = false;
									for (short i = 0; i < GameData.tasks.length; i++) {
										if (GameData.tasks[i].state == 1
												&& GameData.tasks[i]
														.isComplete()) {
											if (GameData.tasks[i].type == 3
													|| GameData.tasks[i].type == 4
													|| GameData.tasks[i].type == 5) {
												Task
														.completeSuccess(GameData.tasks[i].number);
												break;
											} else {
												Task
														.completeTask(GameData.tasks[i].number);
												isHaveComplete = true;
											}
										}
									}
									if (isHaveComplete) {
										SceneCanvas.self.showMeg("有任务完成！", (byte) 0, 0);
									}
								}
								updataBonusTask();
							}
						}

						// Sprites act before the keys are read, and the camera follows after both.
						doSpriteAction(g);
						// 处理用户输入
						input();
					}
					locateWindow();
				}

				// The event step runs in every game state, so scripts keep going during panels and
				// battles.
				if (eventManager != null) {
					eventManager.executeEvent();
				}

				if (this.doExecBattle) {
					enterBattle();
				}
				// With cityShock on, threadStep values such as 8 or 12 give an offset of 4, and
				// the three values between them give 0.
				if (cityShock) {
					if (SceneCanvas.self.threadStep % 4 == 0) {
						mapYOffset = (byte) 4;
					} else {
						mapYOffset = (byte) 0;
					}
				} else {
					mapYOffset = (byte) 0;
				}

				// On even threadStep values, the boss sprite's visibility flips until the counter
				// runs out. Then the sprite is removed and sorted away, and the script continues.
				if (showBossFlash) {
					if (SceneCanvas.self.threadStep % 2 == 0) {
						bossFlashCounter--;
						if (bossFlashCounter > 0) {
							flashBoss.visible = !flashBoss.visible ? true
									: false;
						} else {
							flashBoss.visible = false;
							if (spriteLayer != null) {
								spriteLayer.removeSprite(this.flashBoss);
								spriteLayer.sortSprite();
								spriteLayer.clearDeleted();
							}

							this.flashBoss = null;
							this.showBossFlash = false;

							eventManager.nextScript(0, 2);
						}
					}
				}
			}

			// 绘制画面
			paint(g);

			// Emotions marked as finished are removed after drawing.
			if (emotionLayer != null) {
				emotionLayer.clearDeleted();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void paint(Graphics g) {
		try {
			// Loading draws only the progress screen; the touch layout number follows each state.
			if (state == STATE_LOADING) {
				MyTools.touchChoice(4);
				if (loading != null) {
					loading.drawLoading(g);
				}

			} else if (state == STATE_GAMEING) {
				if (chatBoard != null
						&& chatBoard.state == Chat.STATE_CHAT) {
					MyTools.touchChoice(5);
				} else {
					// With a payment service active, the OK and cancel virtual keys are hidden.
					VKey.showFour_Direction = true;
					if (SceneCanvas.self.game.smsservice != null) {
						VKey.show_cancel = false;
						VKey.show_ok = false;
					} else {
						VKey.show_cancel = true;
						VKey.show_ok = true;
					}
				}
				if (SystemPan.viewTag == SystemPan.view_tianfu
						|| SystemPan.viewTag == SystemPan.view_equip_replace_note
						|| SystemPan.viewTag == SystemPan.view_game_set
						|| SystemPan.viewTag == SystemPan.view_game_set
						|| SystemPan.viewTag == SystemPan.view_setup_help
						|| SystemPan.viewTag == SystemPan.view_setup_help
						|| SystemPan.viewTag == SystemPan.view_taskConfirm
						|| SystemPan.viewTag == SystemPan.view_pearl_equip_note
						|| (SceneCanvas.self.game.battle != null && (Battle.bState == Battle.B_WIN
								|| Battle.bState == Battle.B_LOSE || Battle.bState == Battle.B_openBox))) {

					if (SceneCanvas.self.game.battle != null && (Battle.bState == Battle.B_WIN
							|| Battle.bState == Battle.B_LOSE || Battle.bState == Battle.B_openBox)) {
						MyTools.touchChoice(2);
					} else {
						MyTools.touchChoice(1);
					}
				}
				
				// With frame skipping outside battle, time becomes 2 and the rest of paint runs
				// only on even threadStep values; for example, threadStep 7 draws nothing.
				if (Config.allowUseFrameSkip && gameState != Game.GAME_BATTLE) {
					SceneCanvas.self.time = 2;
				} else {
					SceneCanvas.self.time = 1;
				}

				if (SceneCanvas.self.threadStep % SceneCanvas.self.time != 0)
					return;

				// Outside battle, each frame starts from the scene colour and the centred
				// backdrop.
				if (battle == null) {
					g.setColor(sceneBgCor);
					g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
					if (img_back == null) {
						img_back = Pool.getImageFromPool("/sys/back.jpg", 0);
					}
					if (img_back != null && battle == null)
						g.drawImage(img_back, SceneCanvas.self.width >> 1,
								SceneCanvas.self.height >> 1, 3);
				}

				
				// These states show the map under any panel: equipment upgrade, gift, shop outside
				// battle, walking, and the status panel when images were not unloaded.
				if (gameState == GAME_UP_EQUIP
						|| gameState == GAME_GIFT
						|| (gameState == GAME_SHOP && battle == null)
						|| gameState == GAME_WALK
						|| (gameState == GAME_STATUS && systemPan != null && !Config.unloadBeforeBattle)
						|| SystemPanController.isRightKeySys) {
					// For maps smaller than the screen, a frame is drawn around the map area and
					// drawing is clipped to it.
					boolean isClipArea = false;
					short clipW = SceneCanvas.self.width;
					short clipH = SceneCanvas.self.height;
					if (map != null) {
						isWidth = false;
						isHeight = false;
						if (map.getMapWidth() < SceneCanvas.self.width) {
							clipW = map.getMapWidth();
							isClipArea = true;
						} else {
							isWidth = true;
						}
						if (map.getMapHeight() < SceneCanvas.self.height) {
							clipH = map.getMapHeight();
							isClipArea = true;
						} else {
							isHeight = true;
						}
					}
					if (isClipArea) {
						if (this.img_bgFrame == null)
							this.img_bgFrame = Pool.getImageFromPool(
									"/sys/xxnk.png", 0);
						int off_w = 0, off_h = 0, off_x = 0, off_y = 0;
						if (isWidth && !isHeight) {
							off_x = 20;
							off_w = off_x * 2;
						} else if (!isWidth && isHeight) {
							off_y = 20;
							off_h = off_y * 2;
						}
						// The frame reaches 6 pixels beyond the map on each side. For example, a
						// 200-pixel-tall map with offSenceY 60 gets a frame from y 54, 212 pixels
						// high.
						drawBG(g, offSenceX - 4 - 2 - off_x, offSenceY - off_y
								- 6, clipW + 8 + 4 + off_w, clipH + 12 + off_h,
								img_bgFrame);
						g.setClip(offSenceX, offSenceY, clipW, clipH);
					}

					// Every translate below is undone before this branch ends: map and sprite
					// layers draw with their own view windows, world-coordinate effects draw after
					// subtracting the window, and the fly layer draws after restoring it. A change
					// to one step must keep the pairs balanced.
					g.translate(offSenceX, offSenceY);

					if (this.map != null)
						map.paintBackLayers(g, 0, this.mapYOffset);

					if (spriteLayer != null)
						spriteLayer.paint(g, 0, this.mapYOffset);
					if (map != null) {
						map.paintFrontLayers(g, 0, this.mapYOffset);
					}
					if (spriteLayer != null)
						spriteLayer.paintFrontLayer(g, 0, this.mapYOffset);
					g.translate(-windowX, -windowY);
					if (this.chatani != null && this.chatBoard != null) {
						if (!this.spriteShowEmotion(chatBoard.id)) {
							this.chatani.paint(g);
							if (SceneCanvas.self.threadStep % 2 == 0) {
								this.chatani.nextFrame(true);
							}
						}
					}
					g.translate(windowX, windowY);
					if (this.emotionLayer != null) {
						this.emotionLayer.paint(g, 0, 0);
					}
					g.translate(-windowX, -windowY);

					// The vanish animation advances on even threadStep values. On its last frame
					// it is dropped, queued sprites with five entries are spawned, and the script
					// continues.
					if (this.loadAni != null) {
						loadAni.paint(g);
						if (SceneCanvas.self.threadStep % 2 == 0) {
							if (loadAni.getFrame() < loadAni.getFrameLength() - 1) {
								loadAni.nextFrame(false);
							} else {
								loadAni = null;
								if (loadSpriteData != null
										&& loadSpriteData.length == 5) {
									eventManager.loadSpriteByOrder(
											loadSpriteData[0],
											loadSpriteData[1],
											loadSpriteData[2],
											loadSpriteData[3],
											loadSpriteData[4]);
									loadSpriteData = null;
								}
								eventManager.nextScript(0, 4);
							}
						}
					}

					if (this.eceBoss != null) {
						this.eceBoss.paint(g);
						this.eceBoss.move();
						if (!this.eceBoss.visible) {
							eceBoss = null;

							eventManager.nextScript(0, 5);

						}
					}

					drawTeleport(g);
					drawOther(g);

					if (blankScreen_continue) {
						g.setColor(0);
						g.fillRect(0, 0, this.groundWidth, this.groundHeight);
					}

					drawMapEffect(g);

					g.translate(windowX, windowY);
					if (spriteLayer != null)
						spriteLayer.paintFlyLayer(g, 0, 0);

					g.translate(-offSenceX, -offSenceY);
					if (isClipArea)
						g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

					// 查看地图状态下的提示
					drawComeAndGoNote(g);

					// 调试用，绘制碰撞框，要注意所使用的坐标系、坐标偏移量
					debugPaint(g);

					drawSceneNameEtc(g);

					// Touch buttons appear only when no message, chat, fade, auto event or panel
					// owns the screen; otherwise the touch areas are cleared, so areas set by an
					// earlier frame do not stay registered.
					if (!SceneCanvas.self.showMeg && !this.inChating
							&& (fadeeffect == null || !fadeeffect.inFading())
							&& (eventManager == null || !eventManager.inEventAutoPlay)
							&& gameState != GAME_STATUS
							&& gameState != GAME_UP_EQUIP
							&& gameState != GAME_SHOP/* 购买 */
							&& !SystemPanController.isRightKeySys) {

						MySprite[] roles = GameData.getBattleTeam(0);
						if (roles != null && Config.touchScreen)
							drawTouch7And9(g);
					} else {
						MyTools.touchAreaOfLeftSoft = null;
						MyTools.touchAreaOfRightSoft = null;
						MyTools.touchAreaOf9 = null;
					}

					// Panels are centred: with a 320-pixel screen and a 240-pixel panel, the
					// offset is 40, and it is undone after drawing.
					if (gameState == GAME_GIFT) {
						if (gift != null) {
							g.translate((SceneCanvas.self.width - SystemPan.width) / 2,
									(SceneCanvas.self.height - SystemPan.height) / 2);
							gift.paint(g);
							g.translate(-(SceneCanvas.self.width - SystemPan.width) / 2,
									-(SceneCanvas.self.height - SystemPan.height) / 2);
						}
					} else if (gameState == GAME_SHOP) {
						if (shop != null) {
							g.translate((SceneCanvas.self.width - SystemPan.width) / 2,
									(SceneCanvas.self.height - SystemPan.height) / 2);
							shop.paint(g);
							g.translate(-(SceneCanvas.self.width - SystemPan.width) / 2,
									-(SceneCanvas.self.height - SystemPan.height) / 2);
						}
					} else if (gameState == GAME_UP_EQUIP) {
						if (upequip != null) {
							g.translate((SceneCanvas.self.width - SystemPan.width) / 2,
									(SceneCanvas.self.height - SystemPan.height) / 2);
							upequip.paint(g);
							g.translate(-(SceneCanvas.self.width - SystemPan.width) / 2,
									-(SceneCanvas.self.height - SystemPan.height) / 2);
						}
					} else if (gameState == GAME_SMSBOARD) {
						if (smsPan != null) {
							g.translate((SceneCanvas.self.width - SystemPan.width) / 2,
									(SceneCanvas.self.height - SystemPan.height) / 2);
							smsPan.paint(g);
							g.translate(-(SceneCanvas.self.width - SystemPan.width) / 2,
									-(SceneCanvas.self.height - SystemPan.height) / 2);
						}
					}
					drawFillScreenSlowly(g);
				} else if (gameState == GAME_BATTLE) {
					if (battle != null)
						battle.run(g);
				} else if (gameState == GAME_SMSBOARD) {
					if (smsPan != null) {
						g.translate((SceneCanvas.self.width - SystemPan.width) / 2,
								(SceneCanvas.self.height - SystemPan.height) / 2);
						smsPan.paint(g);
						g.translate(-(SceneCanvas.self.width - SystemPan.width) / 2,
								-(SceneCanvas.self.height - SystemPan.height) / 2);
					}
				} else if (gameState == GAME_GIFT) {
					if (gift != null) {
						g.translate((SceneCanvas.self.width - SystemPan.width) / 2,
								(SceneCanvas.self.height - SystemPan.height) / 2);
						gift.paint(g);
						g.translate(-(SceneCanvas.self.width - SystemPan.width) / 2,
								-(SceneCanvas.self.height - SystemPan.height) / 2);
					}
				} else if (gameState == GAME_SHOP) {
					if (shop != null) {
						g.translate((SceneCanvas.self.width - SystemPan.width) / 2,
								(SceneCanvas.self.height - SystemPan.height) / 2);
						shop.paint(g);
						g.translate(-(SceneCanvas.self.width - SystemPan.width) / 2,
								-(SceneCanvas.self.height - SystemPan.height) / 2);
					}
				} else if (gameState == GAME_UP_EQUIP && upequip != null) {
					g.translate(-(SceneCanvas.self.width - SystemPan.width) / 2,
							-(SceneCanvas.self.height - SystemPan.height) / 2);
					upequip.paint(g);
					g.translate(-(SceneCanvas.self.width - SystemPan.width) / 2,
							-(SceneCanvas.self.height - SystemPan.height) / 2);
				}

				// Without a payment service the status panel is centred; with one it draws at the
				// origin.
				if (gameState == GAME_STATUS) {
					if (SceneCanvas.self.game.smsservice == null) {

						g.translate((SceneCanvas.self.width - SystemPan.width) / 2,
								(SceneCanvas.self.height - SystemPan.height) / 2);
						systemPan.paint(g);
						g.translate(-((SceneCanvas.self.width - SystemPan.width) / 2),
								-((SceneCanvas.self.height - SystemPan.height) / 2));

					} else {
						systemPan.paint(g);
					}
				}
				if (inChating) {

					// Dialogue opened by an event that entered the system panel or a battle gets
					// the dark backdrop, passing the event's areaShow, unless the battle is in its
					// action-timing state.
					if ((eventManager.isEventEnterSystemPan || this.eventManager.eventBattle)
							&& (this.battle == null || Battle.bState != Battle.B_ACTION_TIMING)) {
						int[] area = new int[4];
						area[2] = SceneCanvas.self.width;
						area[3] = SceneCanvas.self.height;
						Battle.drawBlackBg(g, area, eventManager.areaShow);
					}
					if (chatBoard != null && chatBoard.visible) {
						chatBoard.paint(g);
					}
				}
				if (fadeeffect != null && fadeeffect.inFading()) {
					fadeeffect.paint(g);
				}

				if (sleeping) {
					g.setColor(0x000000);
					g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
					g.setColor(0xffffff);
					String[] arr = Tools.splitStringByWidth(sleepStr, SceneCanvas.self.width - 40);
					if (arr != null) {
						// Text is centred vertically: three lines with FONT_ROW_SPACE 16 on a
						// 320-pixel screen start at 160 - 24 = 136.
						int y = SceneCanvas.self.height / 2 - arr.length * Tools.FONT_ROW_SPACE / 2;
						for (byte i = 0; i < arr.length; i++) {
							g.drawString(arr[i], SceneCanvas.self.width / 2, Tools.FONT_ROW_SPACE * i + y, Graphics.HCENTER | Graphics.TOP);
						}
					}

					// When the time is up, the script resumes before the timer fields are cleared.
					if (System.currentTimeMillis() - sleepStartTime >= sleepTime) {

						sleeping = false;
						eventManager.nextScript(0, 6);
						sleepStartTime = 0;
						sleepTime = 0;
						sleepStr = null;
					}
				}
				// Transition drawing: the encounter animation is drawn in world coordinates, or
				// without one the white flash.
				if (doExecBattle) {
					if (battleAni != null) {
						g.translate(this.offSenceX, this.offSenceY);
						g.translate(-windowX, -windowY);
						battleAni.paint(g);
						g.translate(windowX, windowY);
						g.translate(-this.offSenceX, -this.offSenceY);
					} else {
						if (this.fullwhite) {
							g.setColor(0xffffff);
							g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
						}
					}
				}
				if (blankScreen) {
					if (blankScreenStr != null) {
						g.setColor(0x000000);
						g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
						g.setColor(0xffffff);
						String[] arr = Tools.splitStringByWidth(blankScreenStr, SceneCanvas.self.width - 40);
						if (arr != null) {
							int y = SceneCanvas.self.height / 2 - arr.length * Tools.FONT_ROW_SPACE / 2;
							for (byte i = 0; i < arr.length; i++) {
								g.drawString(arr[i], SceneCanvas.self.width / 2, Tools.FONT_ROW_SPACE * i + y, Graphics.HCENTER | Graphics.TOP);
							}
						}
						// After the delay the fields are reset, with the duration back to 1500,
						// and the script continues.
						if (System.currentTimeMillis() - blankScreenStartTime >= blankScreenTime) {
							blankScreen = false;
							blankScreenStartTime = 0;
							blankScreenTime = 1500L;
							blankScreenStr = null;
							eventManager.nextScript(0, 7);
						}

					}
				}
				if (this.isTeXie) {
					drawGameEnd(g);
				}

				// Restores a full-screen clip in case a branch above left a smaller one.
				g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			} else if (state == STATE_ENDING) {
				// 触屏触笔描控制
				MyTools.touchChoice(4);
				// The fill uses whatever colour the Graphics object currently holds.
				g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
				drawGameEnd(g);
			} else if (state == STATE_CHAPTER) {
				// 触屏触笔描控制
				MyTools.touchChoice(0);
				if (chapter != null)
					chapter.paint(g);
				if (fadeeffect != null)
					fadeeffect.paint(g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when any layer in emotionLayer belongs to a sprite with this id; every layer is treated
	 * as an Emotion.
	 */
	private boolean spriteShowEmotion(int id) {
		boolean showEmotion = false;
		if (this.emotionLayer != null) {
			for (int i = 0; emotionLayer.layers != null
					&& i < emotionLayer.layers.length; i++) {
				if (((Emotion) emotionLayer.layers[i]).owner.id == id) {
					showEmotion = true;
					break;
				}
			}
		}
		return showEmotion;
	}

	// 调试用，绘制碰撞框，要注意所使用的坐标系、坐标偏移量
	private void debugPaint(Graphics g) {
		try {
			// Drawn only in debug mode: collision blocks, event blocks, entry points, battle
			// zones, the drag rectangle, and the scene number and phase.
			if (Config.debug) {
				g.translate(-windowX, -windowY);
				g.translate(offSenceX, offSenceY);
				if (map != null) {
					map.paintBlock(g);
				}

				if (spriteLayer != null)
					spriteLayer.paintBlock(g);

				if (eventManager != null)
					eventManager.paintEventBlock(g);

				if (this.firstRolePosDir != null) {
					g.setColor(0x00ff00);
					for (byte i = 0; i < firstRolePosDir.length; i++) {
						if (firstRolePosDir[i] != null) {
							g.drawLine(firstRolePosDir[i][0] - 10,
									firstRolePosDir[i][1],
									firstRolePosDir[i][0] + 10,
									firstRolePosDir[i][1]);
							g.drawLine(firstRolePosDir[i][0],
									firstRolePosDir[i][1] - 10,
									firstRolePosDir[i][0],
									firstRolePosDir[i][1] + 10);
							// Entry points are numbered from 1, matching the values of nextRolePos
							// and changeScene's pos.
							g.drawString(String.valueOf(i + 1),
									firstRolePosDir[i][0] + 1,
									firstRolePosDir[i][1] - 1, Graphics.BOTTOM
											| Graphics.LEFT);
						}
					}
				}

				if (sceneEnemyArea != null) {
					g.setColor(0x0000ff);
					for (int i = 0; i < sceneEnemyArea.length; i++) {
						if (sceneEnemyArea[i] != null) {
							short[] area = sceneEnemyArea[i];
							g.drawRect(area[0], area[1], area[2], area[3]);
						}
					}
				}

				g.translate(-offSenceX, -offSenceY);
				g.translate(windowX, windowY);
				g.setColor(0xffffff);
				int startX;
				int startY;
				int endX;
				int endY;
				// The drag rectangle is normalised so a drag in any direction gives a positive
				// width and height.
				if (mouseStartX < mouseEndX) {
					startX = mouseStartX;
				} else {
					startX = mouseEndX;
				}
				if (mouseStartY < mouseEndY) {
					startY = mouseStartY;
				} else {
					startY = mouseEndY;
				}
				if (mouseEndX > mouseStartX) {
					endX = mouseEndX;
				} else {
					endX = mouseStartX;
				}
				if (mouseEndY > mouseStartY) {
					endY = mouseEndY;
				} else {
					endY = mouseStartY;
				}
				g.translate(-windowX, -windowY);
				g.translate(offSenceX, offSenceY);
				g.drawRect(startX, startY, endX - startX, endY - startY);
				g.setColor(0x000000);
				// The label is drawn once in black, offset by one pixel, and then in white to give
				// a shadow.
				g.drawString("(" + startX + "," + startY + "," + (endX - startX)
						+ "," + (endY - startY) + ")", startX + 1, endY + 1,
						Graphics.TOP | Graphics.LEFT);
				g.setColor(0xffffff);
				g.drawString("(" + startX + "," + startY + "," + (endX - startX)
						+ "," + (endY - startY) + ")", startX, endY,
						Graphics.TOP | Graphics.LEFT);
				g.translate(-offSenceX, -offSenceY);
				g.translate(windowX, windowY);
				
				g.setColor(0x0000ff);
				g.drawString("场景"+GameData.sceneNum, SceneCanvas.self.width/2,SceneCanvas.self.height/2, Graphics.HCENTER | Graphics.BOTTOM);
				g.setColor(0xff0000);
				g.drawString("阶段："+GameData.phase, 5,SceneCanvas.self.height/2, Graphics.TOP
						| Graphics.LEFT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initFocus() {
		// Two sources of a starting camera target: initFocusData from the new-game defaults,
		// consumed here, or else the focus of the pending special auto event. focus[1] is the type
		// and focus[2] onward the point or role id.
		if (initFocusData != null) {

			byte type = (byte) initFocusData[0];
			if (0 == type) {
				this.customFocusX = initFocusData[1];
				this.customFocusY = initFocusData[2];
				customFocusType = 0;
			} else if (type == 1) {
				this.initFocusRoleId = initFocusData[1];
				customFocusType = 1;
			}
			customFocus = true;

			initFocusData = null;
		} else if (GameData.autoEventNo > 0) {
			if (EventManager.specialAutoEvents == null) {
				EventManager.readSpecialAutoEvents();
			}

			short type = EventManager.specialAutoEvents[GameData.autoEventNo - 1].focus[1];
			if (type == 0) {
				this.customFocusX = EventManager.specialAutoEvents[GameData.autoEventNo - 1].focus[2];
				this.customFocusY = EventManager.specialAutoEvents[GameData.autoEventNo - 1].focus[3];
				customFocusType = 0;
			} else if (type == 1) {
				this.initFocusRoleId = EventManager.specialAutoEvents[GameData.autoEventNo - 1].focus[2];
				customFocusType = 1;
			}
			customFocus = true;

		}
	}

	private void initViewWindow() {

		// Centres the window on the target, then clamps it to the map. For a 480-pixel map and
		// 240-pixel screen, a leader at x 400 gives 280, clamped to 240; on a map narrower than
		// the screen, the result is 0.
		if (customFocus) {
			if (customFocusType == 0) {
				windowX = (short) (this.customFocusX - SceneCanvas.self.width / 2);
				windowY = (short) (this.customFocusY - SceneCanvas.self.height / 2);
			} else if (customFocusType == 1) {
				focusSprite = this.getSprite(initFocusRoleId);

				if (this.focusSprite != null) {
					windowX = (short) (focusSprite.xPosition - SceneCanvas.self.width / 2);
					windowY = (short) (focusSprite.yPosition - SceneCanvas.self.height / 2);
				} else {
					// If the followed role is not in the scene, the camera falls back to the
					// default view and input is no longer blocked by the focus.
					customFocus = false;
				}

			}
		} else if (GameData.teamRoles[GameData.firstRoleIndex] != null) {
			windowX = (short) (GameData.teamRoles[GameData.firstRoleIndex].xPosition - SceneCanvas.self.width / 2);
			windowY = (short) (GameData.teamRoles[GameData.firstRoleIndex].yPosition - SceneCanvas.self.height / 2);
		}

		if (windowX < 0) {
			windowX = 0;
		} else if (windowX > this.groundWidth - SceneCanvas.self.width) {
			windowX = (short) (this.groundWidth - SceneCanvas.self.width);
			if (windowX < 0)
				windowX = 0;
		}

		if (windowY < 0) {
			windowY = 0;
		} else if (windowY > this.groundHeight - SceneCanvas.self.height) {
			windowY = (short) (this.groundHeight - SceneCanvas.self.height);
			if (windowY < 0)
				windowY = 0;
		}
	}

	private void locateWindow() {
		// Outside free-scroll mode, the window moves toward its target by the leader's speed each
		// frame instead of jumping; Config.freeScrollSpeed is overwritten with that speed here.
		if (!Config.freeScroll) {
			short toWindowX = 0;
			short toWindowY = 0;

			Config.freeScrollSpeed = GameData.teamRoles[GameData.firstRoleIndex].speed;

			if (customFocus) {
				if (customFocusType == 0) {
					toWindowX = (short) (this.customFocusX - SceneCanvas.self.width / 2);
					toWindowY = (short) (this.customFocusY - SceneCanvas.self.height / 2);
				} else if (customFocusType == 1) {
					toWindowX = (short) (focusSprite.xPosition - SceneCanvas.self.width / 2);
					toWindowY = (short) (focusSprite.yPosition - SceneCanvas.self.height / 2);
				}
			} else {
				toWindowX = (short) (GameData.teamRoles[GameData.firstRoleIndex].xPosition - SceneCanvas.self.width / 2);
				toWindowY = (short) (GameData.teamRoles[GameData.firstRoleIndex].yPosition - SceneCanvas.self.height / 2);
			}

			// Targets are clamped the same way as in initViewWindow.
			if (toWindowX < 0) {
				toWindowX = 0;
			} else if (toWindowX > this.groundWidth - SceneCanvas.self.width) {
				toWindowX = (short) (this.groundWidth - SceneCanvas.self.width);
				if (toWindowX < 0)
					toWindowX = 0;
			}

			if (toWindowY < 0) {
				toWindowY = 0;
			} else if (toWindowY > this.groundHeight - SceneCanvas.self.height) {
				toWindowY = (short) (this.groundHeight - SceneCanvas.self.height);
				if (toWindowY < 0)
					toWindowY = 0;
			}

			boolean xScrollComplete = false;
			boolean yScrollComplete = false;

			// For example, with windowX 100, target 112 and speed 5, the window moves to 105, 110
			// and then 112, where the overshoot is cut back.
			if (windowX < toWindowX
					&& windowX < this.groundWidth - SceneCanvas.self.width) {
				windowX += Config.freeScrollSpeed;
				if (windowX > toWindowX)
					windowX = toWindowX;
			} else if (windowX > toWindowX && windowX > 0) {
				windowX -= Config.freeScrollSpeed;
				if (windowX < toWindowX)
					windowX = toWindowX;
			} else {
				xScrollComplete = true;
			}

			if (windowY < toWindowY
					&& windowY < this.groundHeight - SceneCanvas.self.height) {
				windowY += Config.freeScrollSpeed;
				if (windowY > toWindowY)
					windowY = toWindowY;
			} else if (windowY > toWindowY && windowY > 0) {
				windowY -= Config.freeScrollSpeed;
				if (windowY < toWindowY)
					windowY = toWindowY;
			} else {
				yScrollComplete = true;
			}

			// Arrival completes a pending scroll once: a teleport starts its arrival animation, or
			// spawns directly when there is none, and any other scroll resumes the script.
			if (xScrollComplete && yScrollComplete) {
				if (!customFocusComplete) {
					customFocusComplete = true;
					if (teleport) {
						if (allowAppear) {

							if (appearAni != null) {

								appearIng = true;
							} else {

								if (loadSpriteData != null) {

									eventManager
											.appearSpriteOfTeleport(
													loadSpriteData[0],
													loadSpriteData[1],
													loadSpriteData[2],
													loadSpriteData[3],
													loadSpriteData[5]);
									loadSpriteData = null;
								}
							}

						}

					} else {
						eventManager.nextScript(0, 8);
					}
				}

			}
		}
		{
		// View windows are narrowed to the map size, so a small map is not drawn beyond its edges;
		// the emotion layer always gets the full screen.
		int windowW;
		if (SceneCanvas.self.width <= this.groundWidth)
			windowW = SceneCanvas.self.width;
		else
			windowW = groundWidth;

		short height;
		if (SceneCanvas.self.height <= groundHeight)
			height = SceneCanvas.self.height;
		else
			height = this.groundHeight;

		if (map != null)
			map.setViewWindow(windowX, windowY, windowW, height);
		if (spriteLayer != null)
			spriteLayer.setViewWindow(windowX, windowY, windowW, height);

		if (emotionLayer != null)
			emotionLayer.setViewWindow(windowX, windowY, SceneCanvas.self.width, SceneCanvas.self.height);
		}
	}

	/**
	 * 处理方向键：查看地图时移动视窗，否则移动主角
	 */
	private void input() {
		// Keys are ignored during a battle transition, while a battle loads or during a fade.
		if (this.doExecBattle || inBattleLoading || fadeeffect != null
				&& fadeeffect.inFading()) {

		} else {
			// In free-scroll mode the direction keys move the window one step per frame, clamped
			// to the map on axes where the map is at least as large as the screen, and the team
			// keeps its idle animation.
			if (Config.freeScroll) {
				if (map.getMapWidth() >= SceneCanvas.self.width) {
					if (windowX > 0) {
						if (Tools.intArrContain(SceneCanvas.self.pressedKey, Canvas.LEFT)) {
							windowX -= Config.freeScrollSpeed;
						}
					} else {
						windowX = 0;
					}
				}

				if (map.getMapWidth() >= SceneCanvas.self.width) {
					if (windowX < map.getMapWidth() - SceneCanvas.self.width) {
						if (Tools.intArrContain(SceneCanvas.self.pressedKey, Canvas.RIGHT)) {
							windowX += Config.freeScrollSpeed;
						}
					} else {
						windowX = (short) (map.getMapWidth() - SceneCanvas.self.width);
					}
				}

				if (map.getMapHeight() >= SceneCanvas.self.height) {
					if (windowY > 0) {
						if (Tools.intArrContain(SceneCanvas.self.pressedKey, Canvas.UP)) {
							windowY -= Config.freeScrollSpeed;
						}
					} else {
						windowY = 0;
					}
				}

				if (map.getMapHeight() >= SceneCanvas.self.height) {
					if (windowY < map.getMapHeight() - SceneCanvas.self.height) {
						if (Tools.intArrContain(SceneCanvas.self.pressedKey, Canvas.DOWN)) {
							windowY += Config.freeScrollSpeed;
						}
					} else {
						windowY = (short) (map.getMapHeight() - SceneCanvas.self.height);
					}
				}
				teamStand();
			} else {
				// When several directions are held, left wins over right, right over up and up
				// over down; direction codes here are 2 left, 3 right, 1 up and 0 down.
				if (state == STATE_GAMEING && gameState == GAME_WALK) {
					boolean allowMove = true;
					// Movement is refused during auto-played events, scripted walks, returns,
					// camera moves, change animations and on-screen messages.
					if ((eventManager != null && eventManager.inEventAutoPlay)
							|| (GameData.teamRoles != null
									&& GameData.teamRoles.length >= 1 && (GameData.teamRoles[GameData.firstRoleIndex].inCommandWalk || GameData.teamRoles[GameData.firstRoleIndex].inBack))
							|| customFocus
							|| !customFocusComplete
							|| isChangeFlying
							|| isChangePeopleing
							|| SceneCanvas.self.showMeg) {
						allowMove = false;
					}

					if (Tools.intArrContain(SceneCanvas.self.pressedKey, Canvas.LEFT) && allowMove) {
						GameData.teamRoles[GameData.firstRoleIndex].changeDirect(2);
						GameData.teamRoles[GameData.firstRoleIndex].move();
					} else if (Tools.intArrContain(SceneCanvas.self.pressedKey, Canvas.RIGHT) && allowMove) {
						GameData.teamRoles[GameData.firstRoleIndex].changeDirect(3);
						GameData.teamRoles[GameData.firstRoleIndex].move();
					} else if (Tools.intArrContain(SceneCanvas.self.pressedKey, Canvas.UP) && allowMove) {
						GameData.teamRoles[GameData.firstRoleIndex].changeDirect(1);
						GameData.teamRoles[GameData.firstRoleIndex].move();
					} else if (Tools.intArrContain(SceneCanvas.self.pressedKey, Canvas.DOWN) && allowMove) {
						GameData.teamRoles[GameData.firstRoleIndex].changeDirect(0);
						GameData.teamRoles[GameData.firstRoleIndex].move();
					} else {
						// Without movement the team stands, unless the leader is in a scripted
						// walk or return, which animate themselves.
						boolean standTremble = true;
						if (GameData.teamRoles != null
								&& GameData.teamRoles.length >= 1
								&& (GameData.teamRoles[GameData.firstRoleIndex].inCommandWalk || GameData.teamRoles[GameData.firstRoleIndex].inBack))
							standTremble = false;
						if (standTremble)
							teamStand();
					}
				}
			}
		}
	}

	/**
	 * 键盘控制主要接口
	 * 
	 * @param gameAction
	 */
	protected void keyPressed(int gameAction) {

		// Key handling is suspended while events forbid keys, while a battle loads and during
		// fades.
		if (EventManager.notAllowKey
				|| (this.inBattleLoading || fadeeffect != null
						&& fadeeffect.inFading())) {

		} else {
			if (Config.freeScroll) {
				// In free-scroll mode, value 55 leaves the mode; any other key except a direction
				// shows how to leave it.
				if (gameAction == 55) {
					Config.freeScroll = false;
				} else if (gameAction != Canvas.LEFT
						&& gameAction != Canvas.RIGHT
						&& gameAction != Canvas.UP
						&& gameAction != Canvas.DOWN) {
					String note = "触摸<0xebf17f>查看图标</>取消查看地图状态";
					if (Config.touchScreen) {
						note = "触摸<0xebf17f>查看图标</>取消查看地图状态";
					}
					SceneCanvas.self.showMeg(note, (byte) 0, 0);
				}
			} else {
				if (state == STATE_GAMEING) {
					// An open dialogue takes every key before the game-state shortcuts.
					if (inChating && chatBoard != null && chatBoard.visible) {
						chatBoard.keyPressed(gameAction);
					} else {
						// Value 49 while walking restarts loading the current scene in debug mode;
						// otherwise it opens status board 7, unless an event is auto-playing.
						if (49 == gameAction) {
							if (gameState == GAME_WALK) {
								if (Config.debug) {
									nextRolePos = -1;
									this.lastSceneFilepath = null;
									inChating = false;
									Pool.clear(0);
									Tools.notExistFileNameVC = null;
									Tools.existFileNameVC = null;
									start();
									return;
								}
								else {
									if (eventManager != null
											&& eventManager.inEventAutoPlay) {
										return;
									}

									GameController.showStatusBoard(7);
									SystemPanController.isHotKeysEnter = true;
									return;
								}
							}
						} else if (51 == gameAction) {
							// Value 51 while walking starts a test battle against the first three
							// enemy numbers in debug mode; otherwise it opens status board 5.
							if (gameState == GAME_WALK) {
								if (Config.debug) {
									Enemy.readEnemyData();
									gotoBattle(new short[] {
											Enemy.enNumArr[0],
											Enemy.enNumArr[1],
											Enemy.enNumArr[2] });
									return;
								} else {
									if (eventManager != null
											&& eventManager.inEventAutoPlay) {
										return;
									}
									GameController.showStatusBoard(5);
									SystemPanController.isHotKeysEnter = true;
									return;
								}
							}
						}else if (48 == gameAction) {
							// Value 48 while walking moves to the next scene in
							// GameData.sceneNumbers at entry 1 in debug mode and does nothing
							// otherwise.
							if (gameState == GAME_WALK) {
								if (Config.debug) {
									nextRolePos = -1;
									if(debugSceneIndex<GameData.sceneNumbers.length - 1)
										debugSceneIndex++;
									else
										debugSceneIndex=0;
									GameData.sceneNum = GameData.sceneNumbers[debugSceneIndex];
									changeScene(GameData.sceneNum, (byte)1);
									inChating = false;
								}
								return;
							}
						}

						// All other keys go to the handler of the current game state.
						if (gameState == GAME_STATUS) {
							SystemPanController.keyPressed(gameAction);
						} else if (gameState == GAME_BATTLE) {
							BattleController.keyPressed(gameAction);
						} else if (gameState == GAME_SMSBOARD) {
							if (smsPan != null) {
								smsPan.keyPressed(gameAction);
							}
						} else if (gameState == GAME_GIFT) {
							if (gift != null) {
								gift.keyPressed(gameAction);
							}
						} else if (gameState == GAME_SHOP) {
							if (shop != null) {
								shop.keyPressed(gameAction);
							}
						} else if (gameState == GAME_UP_EQUIP) {
							if (upequip != null) {
								upequip.keyPressed(gameAction);
							}
						} else if (this.isTeXie) {
							// In the isTeXie overlay, a key after the text has finished resumes
							// the script and resets the overlay; before that it doubles the scroll
							// speed.
							if (storyEnd) {
								eventManager.nextScript(0, 150);
								endingBack = null;
								this.endingContentArr = null;
								storyEnd = false;
								isTeXie = false;
								storySpeed = 1;
							} else {
								storySpeed = 2;
							}
						} else {
							GameController.keyPressed(gameAction);
						}
					}
				} else if (state == STATE_ENDING) {
					// On the ending screen a key either leaves the ending, according to
					// endingType, or speeds up the unfinished text.
					if (storyEnd) {
						if (endingType == 1) {
							SceneCanvas.state = SceneCanvas.STATE_NONE;
							endingBack = null;
							state = STATE_NONE;
							GameData.clearAllData();
							Main.self.showMenu();
						} else if (endingType == 2) {
							SceneCanvas.state = SceneCanvas.STATE_PLAY;
							state = STATE_GAMEING;
							gameState = GAME_WALK;
							endingBack = null;
						}
					} else {
						storySpeed = 2;
					}
				} else if (state == STATE_CHAPTER) {
					if (chapter != null)
						chapter.keyPressed(gameAction);
				}
			}
		}
	}

	/**
	 * 触屏按下
	 */
	public void pointerPressed(int x, int y) {
		// While the SMS panel or the money panel is in state 3, the tap also goes to smsservice.
		if (this.smsservice != null && smsPan != null && smsPan.state == 3
				|| this.buymoney != null && buymoney.state == 3) {
			smsservice.pointerPressed(x, y);
		}
		if (gameState == GAME_STATUS) {
			mouseStartX = x;
			mouseStartY = y;
			systemPan.pointerPressed(x, y);
		} else if (gameState == GAME_BATTLE) {
			mouseStartX = x;
			mouseStartY = y;
			if (SceneCanvas.self.game.battle != null)
				SceneCanvas.self.game.battle.pointerPressed(x, y);
		} else {
			// Outside status and battle screens the drag start is stored in map coordinates: with
			// windowX 100 and offSenceX 20, a tap at x 50 gives 130.
			mouseStartX = windowX + x - offSenceX;
			mouseStartY = windowY + y - offSenceY;
		}
		// The end starts at the start point, so a tap without dragging gives an empty rectangle.
		mouseEndX = mouseStartX;
		mouseEndY = mouseStartY;
	}

	public void pointerReleased(int x, int y) {
		// The release point is stored in map coordinates for the debug rectangle.
		mouseEndX = windowX + x - offSenceX;
		mouseEndY = windowY + y - offSenceY;
		int startX;
		int startY;
		int endX;
		int endY;
		if (mouseStartX < mouseEndX) {
			startX = mouseStartX;
		} else {
			startX = mouseEndX;
		}
		if (mouseStartY < mouseEndY) {
			startY = mouseStartY;
		} else {
			startY = mouseEndY;
		}
		if (mouseEndX > mouseStartX) {
			endX = mouseEndX;
		} else {
			endX = mouseStartX;
		}
		if (mouseEndY > mouseStartY) {
			endY = mouseEndY;
		} else {
			endY = mouseStartY;
		}
	}

	public void pointerDragged(int x, int y) {
		// Keeps the debug rectangle following the pointer while dragging.
		mouseEndX = windowX + x - offSenceX;
		mouseEndY = windowY + y - offSenceY;
	}

	public void doInterFaceChat(String[] script, int startIndex) {

		// Shows one line taken from the script. A following value of 2 puts the board at the top,
		// and the four values after that, when present, give the area shown through the backdrop.
		inChating = true;

		if (this.chatBoard == null)
			chatBoard = new Chat();
		chatBoard.chatArr = new String[] { script[startIndex] };

		if (startIndex + 1 <= script.length - 1
				&& Tools.str2int(script[startIndex + 1]) == 2) {
			chatBoard.isTopPos = true;
		}
		// 剧情需要的显示区域
		if (startIndex + 5 <= (script.length - 1)) {
			// For example, the tokens "text", "2", "10", "20", "100", "50" give a top board with
			// area {10, 20, 100, 50}.
			this.eventManager.areaShow = new int[4];
			eventManager.areaShow[0] = Tools.str2int(script[startIndex + 2]);
			eventManager.areaShow[1] = Tools.str2int(script[startIndex + 3]);
			eventManager.areaShow[2] = Tools.str2int(script[startIndex + 4]);
			eventManager.areaShow[3] = Tools.str2int(script[startIndex + 5]);
		} else {
			this.eventManager.areaShow = null;
		}
		chatBoard.msgPoint = 0;
		chatBoard.init();
		chatBoard.visible = true;
	}

	public void doChat(String[] script, int startIndex) {
		// Every script token from startIndex to the end becomes one chat entry, spoken by the
		// current event's chatSprite.
		if (this.chatBoard == null)
			chatBoard = new Chat();

		Vector vc = new Vector();
		String[] chatContent = null;
		for (int j = startIndex; j < script.length; j++) {
			vc.addElement(script[j]);
		}
		if (vc.size() > 0) {
			chatContent = new String[vc.size()];
			vc.copyInto(chatContent);
		}

		this.chatBoard.chatSprite = this.eventManager.eventObj.chatSprite;
		this.chatBoard.chatArr = chatContent;
		this.chatBoard.msgPoint = 0;
		// The speaker is stopped and turned toward the leader before the board is initialised.
		stopChatSprite();
		chatBoard.init();
		chatBoard.visible = true;
		inChating = true;
	}

	public void closeChat() {
		if (this.chatBoard != null) {
			chatBoard.close();
			this.chatBoard = null;
		}
		this.chatSprite = null;
		inChatArea = false;
		inChating = false;
	}

	public void stopChatSprite() {
		// Stops the event's speaker and marks it as in an event. For NPC-type sprites it turns
		// them toward the leader along the larger distance: leader at (100, 150) and NPC at (100,
		// 100) give yOffset 50, so direction 0.
		if (eventManager.eventObj != null
				&& eventManager.eventObj.chatSprite != null) {
			eventManager.eventObj.chatSprite.stopAutoMove();
			eventManager.eventObj.chatSprite.inEvent = true;

			if (eventManager.eventObj.chatSprite.spriteType <= 2) {
				int yOffset = 0;
				int xOffset = 0;
				byte changeDir = 0;
				boolean isChangeDir = false;
				yOffset = GameData.teamRoles[GameData.firstRoleIndex].yPosition
						- eventManager.eventObj.chatSprite.yPosition;
				xOffset = GameData.teamRoles[GameData.firstRoleIndex].xPosition
						- eventManager.eventObj.chatSprite.xPosition;

				if (Math.abs(yOffset) > Math.abs(xOffset)) {
					if (yOffset < 0) {
						changeDir = 1;
					} else {
						changeDir = 0;
					}
				} else {
					if (xOffset < 0) {
						changeDir = 2;
					} else {
						changeDir = 3;
					}
				}

				// Turns only when the animation has frames for both the walking direction and its
				// standing counterpart at direction + 4.
				if (eventManager.eventObj.chatSprite.ani != null
						&& eventManager.eventObj.chatSprite.ani
								.getFrameLength(changeDir) != 0
						&& eventManager.eventObj.chatSprite.ani
								.getFrameLength(changeDir + 4) != 0) {
					isChangeDir = true;
				}
				if (isChangeDir) {
					// The original direction is saved only the first time, while prevDirect is
					// still negative.
					if (eventManager.eventObj.chatSprite.prevDirect < 0) {
						eventManager.eventObj.chatSprite.prevDirect = eventManager.eventObj.chatSprite.currentDirect;
					}
					eventManager.eventObj.chatSprite.changeDirect(changeDir);
				}
			}
		}
	}

	public void enterBattle() {
		// Called every frame while a battle is pending. It runs one of two transitions, then
		// creates the Battle and switches gameState.
		if (this.doExecBattle) {
			boolean gotoBattle = false;

			SceneCanvas.self.pressedKey = null;
			// Boss battles, or configurations that unload images, flash white for battleCounter
			// calls; the others play the encounter animation to its last frame.
			if (Config.unloadBeforeBattle || battleEnemys != null) {
				this.fullwhite = !fullwhite;
				battleCounter--;
				if (battleCounter <= 0) {
					gotoBattle = true;
				}
			} else {
				if (battleAni == null) {
					battleAni = new Animate();
					battleAni.readFile("/sys/sysyudi.av", "/sys/pics", 0);
					battleAni.setPosition(
							GameData.teamRoles[GameData.firstRoleIndex].xPosition,
							GameData.teamRoles[GameData.firstRoleIndex].yPosition);
				} else {
					battleAni.nextFrame(true);

					if (battleAni.getFrame() == (battleAni.getFrameLength() - 1)) {
						gotoBattle = true;
					}
				}
			}
			if (gotoBattle) {
				doExecBattle = false;
				this.fullwhite = false;
				battleAni = null;
				smsav = null;
				battle = null;
				// Scene images are released, if configured, before the Battle allocates its own
				// resources.
				clearRes();
				Main.self.stopMusic();

				if (Config.moreSleep) {
					try {
						System.gc();
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				battle = new Battle();
				battle.enemyIds = battleEnemys;

				// The fight uses the team chosen by getBattleTeam(1), and fixed enemy ids mark a
				// boss battle.
				battle.roles = GameData.getBattleTeam(1);

				if (this.battleEnemys != null)
					battle.bossBattle = true;
				this.gameState = GAME_BATTLE;
				battle.start();
				inBattleLoading = false;
			}
		}
	}

	public void doBattle(String[] script, int startIndex) {
		// Every token from startIndex on is an enemy id: with tokens ["x", "3", "7"] and
		// startIndex 1, the enemies are {3, 7}.
		short[] enemyIds = new short[script.length - startIndex];
		for (byte j = 0; j < enemyIds.length; j++) {
			enemyIds[j] = Tools.str2short(script[j + startIndex]);
		}
		gotoBattle(enemyIds);
	}

	public void doChallengeBattle(short[] script) {
		gotoBattle(script);

	}

	public void gotoBattle() {
		gotoBattle(null);
	}

	private void gotoBattle(short[] enemys) {
		// Only sets flags; run and enterBattle carry out the switch over the following frames.
		this.inBattleLoading = true;
		this.battleEnemys = enemys;
		battleCounter = 5;
		doExecBattle = true;
	}

	/**
	 * end Battle
	 */
	public void endBattle() {
		SceneCanvas.self.pressedKey = null;
		// A battleResult of -1 also ends flying and the leader's ability to pass blocks and
		// events.
		if (eventManager.battleResult == -1) {
			GameData.teamRoles[GameData.firstRoleIndex].inSky = false;
			GameData.teamRoles[GameData.firstRoleIndex].canCrossBlock = false;
			GameData.teamRoles[GameData.firstRoleIndex].canCrossEvent = false;

			inTaroma = false;
			inSky = false;
		}

		// Story and must-lose battles restore statusData[3] and statusData[5] to the HP and MP
		// maxima of each battle role.
		if (eventManager.storyBattle || eventManager.mustLose) {
			for (byte i = 0; i < GameData.teamRoles.length; i++) {
				if (GameData.teamRoles[i].battleRole) {
					GameData.teamRoles[i].statusData[3] = GameData.teamRoles[i]
							.getShowTotalHPMax(GameData.teamRoles[i]);
					GameData.teamRoles[i].statusData[5] = GameData.teamRoles[i]
							.getShowTotalMPMax(GameData.teamRoles[i]);
				}
			}
			eventManager.storyBattle = false;
			eventManager.mustLose = false;
		}

		// Afterwards a battle role with statusData[3] at or below 0 is set to 20, and both values
		// are capped at their maxima.
		for (byte i = 0; i < GameData.teamRoles.length; i++) {
			if (GameData.teamRoles[i].battleRole) {
				if (GameData.teamRoles[i].statusData[3] <= 0) {
					GameData.teamRoles[i].statusData[3] = 20;
				} else if (GameData.teamRoles[i].statusData[3] > GameData.teamRoles[i]
						.getShowTotalHPMax(GameData.teamRoles[i])) {
					GameData.teamRoles[i].statusData[3] = GameData.teamRoles[i]
							.getShowTotalHPMax(GameData.teamRoles[i]);
				}

				if (GameData.teamRoles[i].statusData[5] > GameData.teamRoles[i]
						.getShowTotalMPMax(GameData.teamRoles[i])) {
					GameData.teamRoles[i].statusData[5] = GameData.teamRoles[i]
							.getShowTotalMPMax(GameData.teamRoles[i]);
				}

			}
		}
		Main.self.stopMusic();

		battle.close();
		battle = null;
		returnScene();
	}

	public static String replace(String str, String strIn, String strRep) {
		// Replaces every match, searching again after the inserted text. For example, ("aXbX",
		// "X", "YY") gives "aYYbX" and then "aYYbYY", and text inserted by strRep is never
		// searched again.
		String tempStr = str;
		int startCheckIndex = 0;
		while (true) {
			int startIndex = tempStr.indexOf(strIn, startCheckIndex);
			if (startIndex == -1) {
				str = tempStr;
				break;
			} else {
				int strInLength = strIn.length();
				tempStr = tempStr.substring(0, startIndex)
						+ strRep
						+ tempStr.substring(startIndex + strInLength, tempStr
								.length());
				// 从替换内容之后继续查找，避免替换内容中含有被替换串时死循环
				startCheckIndex = startIndex + strRep.length();
			}
		}
		return str;
	}

	/**
	 * 
	 * @param flashType
	 *            1:粒子散开消失 2:播放消失动画 3:直接移除
	 */
	public void bossFlash(short bossRoleId, int flashType) {
		// The boss id is recorded first, so loadSceneRoles never places this role again, even if
		// the sprite is not found.
		if (!Tools.intArrContain(GameData.killedBossRoleId, bossRoleId)) {
			GameData.killedBossRoleId = Tools.addToShortArr(
					GameData.killedBossRoleId, bossRoleId);
		}
		MySprite boss = getSprite(bossRoleId);

		if (boss != null) {
			// Type 2 removes the sprite and plays the vanish animation at its position; paint
			// resumes the script when the animation ends.
			if (flashType == 2) {
				this.spriteLayer.removeSprite(boss);
				spriteLayer.sortSprite();
				this.spriteLayer.clearDeleted();

				String aniPath = "/sys/sysdisappear.av";
				loadAni = new Animate();
				loadAni.readFile(aniPath, "/sys/pics", 0);
				loadAni.setPosition(boss.xPosition, boss.yPosition);

			} else if (flashType == 1) {

				// The effect is built from the sprite before removal, so it starts from the boss's
				// current look and position.
				eceBoss = new EcEffect(boss, false);

				this.spriteLayer.removeSprite(boss);
				spriteLayer.sortSprite();
				this.spriteLayer.clearDeleted();

			} else if (flashType == 3) {

				this.spriteLayer.removeSprite(boss);
				spriteLayer.sortSprite();
				this.spriteLayer.clearDeleted();

				eventManager.nextScript(0, 9);

			}
		} else {

			// With no such sprite on the map the script continues at once.
			eventManager.nextScript(0, 9);

		}
	}

	public void reliveRoleId(int RoleId) {
		// Removing the id lets loadSceneRoles place this role again on the next load.
		GameData.killedBossRoleId = Tools.removeNumberFromShortArr(
				GameData.killedBossRoleId, RoleId);
		eventManager.nextScript(0, 10);
	}

	public void startAllNpcAutoWalk() {
		// Starts NPCs that are not team members, and every visible enemy.
		for (int j = 0; spriteLayer != null && spriteLayer.sprites != null
				&& j < spriteLayer.sprites.length; j++) {
			if (spriteLayer.sprites[j] != null
					&& spriteLayer.sprites[j].layerType == 1) {
				byte spriteType = ((MySprite) spriteLayer.sprites[j]).spriteType;
				if ((spriteType == 2)) {
					if (!Tools.intArrContain(GameData.teamIds,
							((MySprite) spriteLayer.sprites[j]).id)) {
						((MySprite) spriteLayer.sprites[j]).startAutoMove();
					}
				} else if ((spriteType == 3)) {
					((MySprite) spriteLayer.sprites[j]).startAutoMove();
				}
			}
		}
	}

	private void stopAllNpcAutoWalk() {
		// Stops NPCs and enemies alike, team members included.
		for (int j = 0; spriteLayer != null && spriteLayer.sprites != null
				&& j < spriteLayer.sprites.length; j++) {
			if (spriteLayer.sprites[j] != null
					&& spriteLayer.sprites[j].layerType == 1) {
				if (((MySprite) spriteLayer.sprites[j]).spriteType == 2) {
					((MySprite) spriteLayer.sprites[j]).stopAutoMove();
				} else if (((MySprite) spriteLayer.sprites[j]).spriteType == 3) {
					((MySprite) spriteLayer.sprites[j]).stopAutoMove();
				}
			}
		}
	}

	/**
	 * 进入强化装备状态
	 */
	public void enterUpEQUIP() {
		// Scene images are released, if configured, before the upgrade panel is built.
		clearRes();
		if (Config.moreSleep) {
			try {
				System.gc();
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		upequip = new UpEquip();

		// gameState changes before init, so the panel is already current while it initialises.
		gameState = GAME_UP_EQUIP;
		upequip.init();
	}

	/**
	 * 进入商店状态
	 */
	public void enterShop(String act, int shopNum, String shopName, byte fromState) {
		clearRes();

		if (Config.moreSleep) {
			try {
				System.gc();
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		shop = new Shop();
		shop.shopNum = (byte) shopNum;
		// The action text selects trade type 1 to 4 and the default title; a non-empty shopName
		// replaces the title.
		if (act.equals("买道具")) {
			shop.tradeType = 1;
			shop.title = "买道具";
		} else if (act.equals("卖道具")) {
			shop.tradeType = 2;
			shop.title = "卖道具";
		} else if (act.equals("买装备")) {
			shop.tradeType = 3;
			shop.title = "买装备";
		} else if (act.equals("卖装备")) {
			shop.tradeType = 4;
			shop.title = "卖装备";
		}

		if (shopName != null
				&& !shopName.equals("")) {
			shop.title = shopName;
		}

		// fromState is stored for the shop to use when it closes.
		shop.fromState = fromState;
		shop.init();

		gameState = GAME_SHOP;
	}

	public void loadGameWinRes() {
		String storyFile = Tools.readUTFFile("/data/story.txt");
		// Story text lies between "end<N>Story:" and "end<N>StoryEnd", and the image path is the
		// "end<N>Back" property.
		endingContent = Tools.getSubString(storyFile, "end" + this.endingNum
				+ "Story:", "end" + this.endingNum + "StoryEnd");
		String backpath = Tools.getStrProperty(storyFile, "end" + endingNum
				+ "Back");
		if (backpath != null && !backpath.equals(""))
			endingBack = Pool.getImageFromPool(backpath, 0);

		endingStrX = 15;
		// Lines are wrapped to the screen width minus 15 pixels on each side, so a 240-pixel
		// screen gives 210.
		endingContentArr = Tools.splitStr(endingContent, "\r\n",
				SceneCanvas.self.width - (endingStrX) * 2);
		endingContent = null;
		// Text starts 5 pixels below the bottom edge and scrolls up from there.
		endingStrY = SceneCanvas.self.height + 5;
	}

	private void drawGameEnd(Graphics g) {
		// Without an image, text may use the whole height. With one, the text area starts 5 pixels
		// below the image and ends 5 pixels above the bottom.
		int wordY = 0;
		int wordH = SceneCanvas.self.height;
		// 屏幕的上边图片
		int y_img = 0;
		if (isTeXie)
			y_img = y_teXieImg;
		if (endingBack != null) {

			g.drawImage(endingBack, SceneCanvas.self.width / 2, y_img, Graphics.HCENTER
					| Graphics.TOP);

			wordY = endingBack.getHeight() + y_img + 5;
			wordH = SceneCanvas.self.height - wordY - 5;
		}
		// 绘制片头的动画
		else if (teXieAni != null) {
			teXieAni.setPosition(SceneCanvas.self.width / 2, y_img);
			teXieAni.paint(g);
			if (SceneCanvas.self.threadStep % 2 == 0) {
				teXieAni.nextFrame(true);
			}
		}

		// Clipping keeps scrolling lines out of the image area.
		g.setClip(0, wordY, SceneCanvas.self.width, wordH);
		for (int i = 0; endingContentArr != null && i < endingContentArr.length; i++) {
			String s = endingContentArr[i];
			int x = endingStrX;
			int y = endingStrY + i * Tools.FONT_ROW_SPACE;
			Tools.drawFontWithShadow(g, s, x, y,
					0x000000, 
					0xffffff, 
					Graphics.LEFT | Graphics.BOTTOM);
		}
		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		if (storyEnd == false) {
			if (SceneCanvas.self.threadStep % 1 == 0) {
				// Scrolling continues while the bottom of the last line is below wordY - 5. For
				// example, 10 lines of 20 pixels with wordY 100 stop once endingStrY reaches -105
				// or less.
				if (endingStrY + endingContentArr.length * Tools.FONT_ROW_SPACE > wordY - 5) {
					endingStrY -= storySpeed;
				} else {
					// Finished text is released, and from then on only the prompt is drawn.
					storyEnd = true;
					endingContentArr = null;
				}
			}
		} else {
			Tools.drawFontWithShadow(g, "触摸O键继续", 
					SceneCanvas.self.width / 2, 
					SceneCanvas.self.height - Tools.FONT_ROW_SPACE, 
					0xffea51,
					0x212121, Graphics.HCENTER
							| Graphics.BOTTOM);
		}
	}

	public void loadStartChapter(byte num) {
		chapter = new Chapter();
		// If the chapter cannot be read, the object is dropped and the state is left unchanged.
		if (chapter.readFromFile("/data/chapter.txt", num)) {
			setFadeEffect((byte) 0);
			state = STATE_CHAPTER;
		} else {
			chapter = null;
		}
	}

	private void loadOther() {
		// Creates a random set of clouds: 0 to maxCount - 1 of them, so with maxCount 3 the set
		// holds 0, 1 or 2 clouds. Scene 1 uses its own count, spread and animations.
		byte maxCount = 3;
		cloudOffXY = 100;
		cloudMaxW = 160;
		cloudMaxH = 50;
		appearPosOff = 160;
		if (GameData.sceneNum == 1) {
			maxCount = 5;
			cloudOffXY = 60;
			cloudMaxW = 80;
			cloudMaxH = 90;
			appearPosOff = 80;
		}
		int count = Math.abs(SceneCanvas.ran.nextInt()) % maxCount;

		cloudAni = new Animate[count];

		for (byte i = 0; i < count; i++) {
			cloudAni[i] = new Animate();
			if (GameData.sceneNum == 1) {
				int type = Math.abs(SceneCanvas.ran.nextInt()) % 2;
				if (type == 0)
					cloudAni[i].readFile("/sys/sysbm17.av", "/sys/pics", 0);
				else
					cloudAni[i].readFile("/sys/sysbm18.av", "/sys/pics", 0);
			} else {
				cloudAni[i].readFile("/sys/sysyun01.av", "/sys/pics", 0);
			}
			int xpos, ypos;

			if (i == 0) {
				// The first cloud starts past the right edge of the map at a random height; the
				// others are scattered around it within cloudOffXY in both directions.
				xpos = groundWidth + Math.abs(SceneCanvas.ran.nextInt())
						% appearPosOff;
				ypos = Math.abs(SceneCanvas.ran.nextInt()) % groundHeight;
			} else {

				xpos = cloudAni[0].xPosition
						+ SceneCanvas.ran.nextInt() % cloudOffXY;
				ypos = cloudAni[0].yPosition
						+ SceneCanvas.ran.nextInt() % cloudOffXY;
			}
			cloudAni[i].setPosition(xpos, ypos);

		}
	}

	private void drawOther(Graphics g) {
		if (GameData.naturalEffect != null) {
			short sceneNumberIndex = GameData.getSceneNumberIndex(GameData.sceneNum);
			if (sceneNumberIndex >= 0) {
				byte type = GameData.naturalEffect[sceneNumberIndex];
				// Natural effect 1 is drifting cloud; other values draw nothing here.
				if (type == 1) {
					boolean allCloudOutside = true;
					if (cloudAni != null) {
						for (byte i = 0; i < cloudAni.length; i++) {
							cloudAni[i].paint(g);
							if (SceneCanvas.self.threadStep % 2 == 0) {
								cloudAni[i].nextFrame(true);
							}
							// Clouds move 3 pixels left per frame and animate on even threadStep
							// values.
							cloudAni[i].xPosition -= 3;
							if (cloudAni[i].xPosition > (-appearPosOff / 2)) {
								allCloudOutside = false;
							}
						}
						// When every cloud is out, or the set is empty, a new set is rolled.
						if (allCloudOutside) {
							cloudAni = null;
							loadOther();
						}
					} else {
						loadOther();
					}
				}
			}
		}
	}

	public void setFadeEffect(byte type) {
		if (fadeeffect != null) {
			// Type 0 fades in and type 1 fades out, each with a random pattern from 0 to
			// FadeEffect.COUNT - 1; other types do nothing.
			int rnd = Math.abs(SceneCanvas.ran.nextInt()) % FadeEffect.COUNT;
			if (type == 0) {
				fadeeffect.setType(rnd);
				fadeeffect.setFadeIn();
			} else if (type == 1) {
				fadeeffect.setType(rnd);
				fadeeffect.setFadeOut();
			}
		}
	}

	private void drawComeAndGoNote(Graphics g) {
		// In free-scroll mode this draws the event manager's notes in world coordinates and a
		// blinking centred label.
		if (Config.freeScroll) {
			if (eventManager != null) {
				g.translate(this.offSenceX, this.offSenceY);
				g.translate(-windowX, -windowY);
				eventManager.paintComeAndGoNote(g);
				g.translate(windowX, windowY);
				g.translate(-this.offSenceX, -this.offSenceY);
			}

			int outColor;
			if (colorIndex == 0) {
				outColor = 0xf9963e;
			} else {
				outColor = 0x000000;
			}

			if (colorTimeCount < 10) {
				colorTimeCount++;
			} else {
				colorTimeCount = 0;
				colorIndex++;
				if (colorIndex >= 2)
					colorIndex = 0;
			}
			Tools.drawFontWithShadow(g, "查看地图中", 
					SceneCanvas.self.width / 2, 
					SceneCanvas.self.height / 2 - 10, 
					0xb51707, 
					outColor, Graphics.HCENTER | Graphics.TOP);
		}
	}

	private void drawSmsAni(Graphics g) {

		if (smsav == null) {
			smsav = new Animate();
			smsav.readFile("/sys/menubtr.av", "/sys/pics", 0);
		} else {
			if (Config.model.equals("E2") || Config.model.equals("E398")
					|| Config.model.equals("L7") || Config.model.equals("L6")
					|| Config.model.equals("K1") || Config.model.equals("V8")
					|| Config.model.equals("V600")) {

				smsav.setPosition(smsav.width, SceneCanvas.self.height - smsav.height);
				if (Config.touchScreen) {
					MyTools.touchAreaOfRightSoft = new int[] { 0,

					SceneCanvas.self.height
							- smsav.getMaxSize()[3],

					smsav.getMaxSize()[2],

					smsav.getMaxSize()[3], };
				}

			} else {
				smsav.setPosition(SceneCanvas.self.width - smsav.width, SceneCanvas.self.height
						- smsav.height);
				if (Config.touchScreen) {
					MyTools.touchAreaOfRightSoft = new int[] {

					SceneCanvas.self.width - smsav.getMaxSize()[2],

					SceneCanvas.self.height - smsav.getMaxSize()[3],

					smsav.getMaxSize()[2],

					smsav.getMaxSize()[3], };
				}
			}
			smsav.paint(g);
			if (SceneCanvas.self.threadStep % 2 == 0) {
				smsav.nextFrame(true);
			}
		}
	}

	/**
	 * 根据ID值获取对象
	 * 
	 * @param id
	 *            short 获取对象ID
	 * @return MySprite 获取到的对象
	 */
	public MySprite getSprite(short id) {
		// Looks for a sprite of type 1 or 2 with this id on the ground layer, then on the fly
		// layer. Enemies and boxes are never returned, and when several sprites share an id, the
		// last one in the list wins.
		MySprite role = null;
		for (short i = 0; spriteLayer != null && spriteLayer.sprites != null
				&& i < spriteLayer.sprites.length; i++) {
			if (spriteLayer.sprites[i] != null
					&& spriteLayer.sprites[i].layerType == 1
					&& (((MySprite) spriteLayer.sprites[i]).spriteType == 1 || ((MySprite) spriteLayer.sprites[i]).spriteType == 2)
					&& ((MySprite) spriteLayer.sprites[i]).id == id) {
				role = (MySprite) spriteLayer.sprites[i];
			}
		}
		if (role == null) {
			for (short i = 0; spriteLayer != null
					&& spriteLayer.flySprites != null
					&& i < spriteLayer.flySprites.length; i++) {
				if (spriteLayer.flySprites[i] != null
						&& spriteLayer.flySprites[i].layerType == 1
						&& (((MySprite) spriteLayer.flySprites[i]).spriteType == 1 || ((MySprite) spriteLayer.flySprites[i]).spriteType == 2)
						&& ((MySprite) spriteLayer.flySprites[i]).id == id) {
					role = (MySprite) spriteLayer.flySprites[i];
				}
			}
		}
		return role;
	}

	/**
	 * 根据角色ID，获取场景队员对象
	 * 
	 * @param id
	 *            short 角色ID
	 * @return MySprite 获取到的场景队员对象
	 */
	public MySprite getTeamMemberRole(short id) {
		// Returns the first team role with this id, or null.
		MySprite sprite = null;
		for (byte i = 0; GameData.teamRoles != null
				&& i < GameData.teamRoles.length; i++) {
			if (GameData.teamRoles[i].id == id) {
				sprite = GameData.teamRoles[i];
				break;
			}
		}
		return sprite;
	}

	public int[] getFirstRoleArea(int w, int h, int bgColor) {
		// Renders a w by h area around the leader into an offscreen image filled with bgColor and
		// returns its pixels row by row.
		int[] rgb = new int[w * h];
		Image snapImage = Image.createImage(w, h);
		Graphics g = snapImage.getGraphics();
		g.setColor(bgColor);
		g.fillRect(0, 0, w, h);
		// The area starts w/2 left of the leader and h above it, relative to the camera: leader
		// (300, 200), window (100, 50), w 40 and h 60 give (180, 90).
		short curClipX = (short) (GameData.teamRoles[GameData.firstRoleIndex].xPosition
				- windowX - w / 2);
		short curClipY = (short) (GameData.teamRoles[GameData.firstRoleIndex].yPosition
				- windowY - h);

		// A flying leader is captured from 100 pixels above its position instead.
		if (GameData.teamRoles[GameData.firstRoleIndex].inSky) {
			curClipY = (short) (GameData.teamRoles[GameData.firstRoleIndex].yPosition
					- windowY - 100);
		}
		g.translate(-curClipX, -curClipY);
		if (map != null) {
			map.paintBackLayers(g, 0, 0);
		}

		if (spriteLayer != null)
			spriteLayer.paint(g, 0, 0);
		if (map != null) {
			map.paintFrontLayers(g, 0, 0);
		}
		if (spriteLayer != null)
			spriteLayer.paintFlyLayer(g, 0, 0);

		g.translate(curClipX, curClipY);
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				// Each pixel is read separately into index i * w + j, so with w 4 the pixel in row
				// 1, column 2 lands at index 6.
				snapImage.getRGB(rgb, i * w + j, w, j, i, 1, 1);
			}
		}
		return rgb;

	}

	public static void drawMovePointAv(Graphics g, int startX, int startY,
			int width, int height, int count, int type, int x_speedType) {
		// The first call only creates the particles and draws nothing; count matters only then,
		// until clearMovePoint resets the system.
		if (av_point == null) {
			av_point = new Animate[count];
			av_xSpeed = new byte[count];
			av_ySpeed = new byte[count];
			for (short i = 0; i < av_point.length; i++) {
				av_point[i] = new Animate();
				av_point[i].readFile("/movie/titlest01.av", 0);
				// Starting positions fall within the box: startX + width - |r % width| lies from
				// startX + 1 to startX + width.
				av_point[i].xPosition = (short) (startX + width - Math.abs(SceneCanvas.ran
						.nextInt()
						% width));
				av_point[i].yPosition = (short) (startY + height - Math.abs(SceneCanvas.ran
						.nextInt()
						% height));
				av_point[i].setFrame(Math.abs(SceneCanvas.ran.nextInt()
						% av_point[i].getFrameLength()));

				// x_speedType 0 gives no drift, 1 either way, 2 leftward and 3 rightward.
				if (x_speedType == 0) {
					av_xSpeed[i] = 0;
				} else if (x_speedType == 1) {
					av_xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed,
							xMaxSpeed);
				} else if (x_speedType == 2) {
					av_xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, -1);
				} else if (x_speedType == 3) {
					av_xSpeed[i] = (byte) MyTools.getRandInt(1, xMaxSpeed);
				}

				av_ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
			}
		} else {
			for (short i = 0; i < av_point.length; i++) {
				av_point[i].paint(g);
				if (SceneCanvas.self.threadStep % 2 == 0)
					av_point[i].nextFrame(true);

				// Type 0 moves particles up and type 1 down, every frame; horizontal drift applies
				// on even threadStep values.
				if (type == 0) {
					av_point[i].yPosition -= av_ySpeed[i];
				} else if (type == 1) {
					av_point[i].yPosition += av_ySpeed[i];
				}

				if (SceneCanvas.self.threadStep % 2 == 0) {
					av_point[i].xPosition += av_xSpeed[i];
				}

				// A particle leaving the box respawns with new speeds: below the box for rising
				// ones, or, for types 2 and 3, half the time on the side the drift comes from.
				if (type == 0) {
					if (av_point[i].xPosition < startX
							|| av_point[i].xPosition > (startX + width)
							|| av_point[i].yPosition < startY) {
						if (x_speedType == 0) {
							av_xSpeed[i] = 0;
							av_point[i].xPosition = (short) (Math
									.abs(SceneCanvas.ran.nextInt() % width) + startX);
							av_point[i].yPosition = (short) (startY + height);
						} else if (x_speedType == 1) {
							av_xSpeed[i] = (byte) MyTools.getRandInt(
									-xMaxSpeed, xMaxSpeed);
							av_point[i].xPosition = (short) (Math
									.abs(SceneCanvas.ran.nextInt() % width) + startX);
							av_point[i].yPosition = (short) (startY
									+ height + Math
									.abs(SceneCanvas.ran.nextInt() % 20));
						} else if (x_speedType == 2) {
							av_xSpeed[i] = (byte) MyTools.getRandInt(
									-xMaxSpeed, -1);
							if (Math.abs(SceneCanvas.ran.nextInt() % 100) < 50) {
								av_point[i].xPosition = (short) (Math
										.abs(SceneCanvas.ran.nextInt()
										% width) + startX);
								av_point[i].yPosition = (short) (startY
										+ height + Math
										.abs(SceneCanvas.ran.nextInt() % 20));
							} else {
								av_point[i].xPosition = (short) (startX + width);
								av_point[i].yPosition = (short) (Math
										.abs(SceneCanvas.ran.nextInt()
										% height) + startY);
							}
						} else if (x_speedType == 3) {
							av_xSpeed[i] = (byte) MyTools.getRandInt(1,
									xMaxSpeed);
							if (Math.abs(SceneCanvas.ran.nextInt() % 100) < 50) {
								av_point[i].xPosition = (short) (Math
										.abs(SceneCanvas.ran.nextInt()
										% width) + startX);
								av_point[i].yPosition = (short) (startY
										+ height + Math
										.abs(SceneCanvas.ran.nextInt() % 20));
							} else {
								av_point[i].xPosition = (short) (startX);
								av_point[i].yPosition = (short) (Math
										.abs(SceneCanvas.ran.nextInt()
										% height) + startY);
							}
						}
						av_ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
					}
				} else if (type == 1) {
					if (av_point[i].xPosition < startX
							|| av_point[i].xPosition > (startX + width)
							|| av_point[i].yPosition > (startY + height)) {
						if (x_speedType == 0) {
							av_xSpeed[i] = 0;
							av_point[i].xPosition = (short) (Math
									.abs(SceneCanvas.ran.nextInt() % width) + startX);
							av_point[i].yPosition = (short) (startY - Math
									.abs(SceneCanvas.ran.nextInt() % 20));
						} else if (x_speedType == 1) {
							av_xSpeed[i] = (byte) MyTools.getRandInt(
									-xMaxSpeed, xMaxSpeed);
							av_point[i].xPosition = (short) (Math
									.abs(SceneCanvas.ran.nextInt() % width) + startX);
							av_point[i].yPosition = (short) (startY - Math
									.abs(SceneCanvas.ran.nextInt() % 20));
						} else if (x_speedType == 2) {
							av_xSpeed[i] = (byte) MyTools.getRandInt(
									-xMaxSpeed, -1);
							if (Math.abs(SceneCanvas.ran.nextInt() % 100) < 50) {
								av_point[i].xPosition = (short) (Math
										.abs(SceneCanvas.ran.nextInt()
										% width) + startX);
								av_point[i].yPosition = (short) (startY - Math
										.abs(SceneCanvas.ran.nextInt() % 20));
							} else {
								av_point[i].xPosition = (short) (startX + width);
								av_point[i].yPosition = (short) (Math
										.abs(SceneCanvas.ran.nextInt()
										% height) + startY);
							}
						} else if (x_speedType == 3) {
							av_xSpeed[i] = (byte) MyTools.getRandInt(1,
									xMaxSpeed);
							if (Math.abs(SceneCanvas.ran.nextInt() % 100) < 50) {
								av_point[i].xPosition = (short) (Math
										.abs(SceneCanvas.ran.nextInt()
										% width) + startX);
								av_point[i].yPosition = (short) (startY - Math
										.abs(SceneCanvas.ran.nextInt() % 20));
							} else {
								av_point[i].xPosition = (short) (startX);
								av_point[i].yPosition = (short) (Math
										.abs(SceneCanvas.ran.nextInt()
										% height) + startY);
							}
						}
						av_ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
					}
				}
			}
		}

	}

	public static void drawMovePoint(Graphics g, int startX, int startY,
			int width, int height, int count, int type, int x_speedType) {
		// Same behaviour as drawMovePointAv, but with one pooled image and separate position
		// arrays.
		if (point == null) {
			point = new Image[count];
			xSpeed = new byte[count];
			ySpeed = new byte[count];
			xPos = new short[count];
			yPos = new short[count];
			for (short i = 0; i < point.length; i++) {
				point[i] = Pool.getImageFromPool("/movie/titlest02.png", 0);
				xPos[i] = (short) (startX + width - Math.abs(SceneCanvas.ran
						.nextInt()
						% width));
				yPos[i] = (short) (startY + height - Math.abs(SceneCanvas.ran
						.nextInt()
						% height));

				if (x_speedType == 0) {
					xSpeed[i] = 0;
				} else if (x_speedType == 1) {
					xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed,
							xMaxSpeed);
				} else if (x_speedType == 2) {
					xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed, -1);
				} else if (x_speedType == 3) {
					xSpeed[i] = (byte) MyTools.getRandInt(1, xMaxSpeed);
				}

				ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
			}
		} else {
			for (short i = 0; i < point.length; i++) {
				g.drawImage(point[i], xPos[i], yPos[i], Graphics.TOP
						| Graphics.LEFT);
				if (type == 0) {
					yPos[i] -= ySpeed[i];
				} else if (type == 1) {
					yPos[i] += ySpeed[i];
				}

				if (SceneCanvas.self.threadStep % 2 == 0) {
					xPos[i] += xSpeed[i];
				}

				if (type == 0) {
					if (xPos[i] < startX || xPos[i] > (startX + width)
							|| yPos[i] < startY) {
						if (x_speedType == 0) {
							xSpeed[i] = 0;
							xPos[i] = (short) (Math.abs(SceneCanvas.ran
									.nextInt()
									% width) + startX);
							yPos[i] = (short) (startY + height);
						} else if (x_speedType == 1) {
							xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed,
									xMaxSpeed);
							xPos[i] = (short) (Math.abs(SceneCanvas.ran
									.nextInt()
									% width) + startX);
							yPos[i] = (short) (startY + height + Math
									.abs(SceneCanvas.ran.nextInt() % 20));
						} else if (x_speedType == 2) {
							xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed,
									-1);
							if (Math.abs(SceneCanvas.ran.nextInt() % 100) < 50) {
								xPos[i] = (short) (Math.abs(SceneCanvas.ran
										.nextInt()
										% width) + startX);
								yPos[i] = (short) (startY + height + Math
										.abs(SceneCanvas.ran.nextInt() % 20));
							} else {
								xPos[i] = (short) (startX + width);
								yPos[i] = (short) (Math.abs(SceneCanvas.ran
										.nextInt()
										% height) + startY);
							}
						} else if (x_speedType == 3) {
							xSpeed[i] = (byte) MyTools.getRandInt(1, xMaxSpeed);
							if (Math.abs(SceneCanvas.ran.nextInt() % 100) < 50) {
								xPos[i] = (short) (Math.abs(SceneCanvas.ran
										.nextInt()
										% width) + startX);
								yPos[i] = (short) (startY + height + Math
										.abs(SceneCanvas.ran.nextInt() % 20));
							} else {
								xPos[i] = (short) (startX);
								yPos[i] = (short) (Math.abs(SceneCanvas.ran
										.nextInt()
										% height) + startY);
							}
						}
						ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
					}
				} else if (type == 1) {
					// Falling particles respawn up to 19 pixels above the box, or at the side the
					// drift comes from.
					if (xPos[i] < startX || xPos[i] > (startX + width)
							|| yPos[i] > (startY + height)) {
						if (x_speedType == 0) {
							xSpeed[i] = 0;
							xPos[i] = (short) (Math.abs(SceneCanvas.ran
									.nextInt()
									% width) + startX);
							yPos[i] = (short) (startY - Math
									.abs(SceneCanvas.ran.nextInt() % 20));
						} else if (x_speedType == 1) {
							xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed,
									xMaxSpeed);
							xPos[i] = (short) (Math.abs(SceneCanvas.ran
									.nextInt()
									% width) + startX);
							yPos[i] = (short) (startY - Math
									.abs(SceneCanvas.ran.nextInt() % 20));
						} else if (x_speedType == 2) {
							xSpeed[i] = (byte) MyTools.getRandInt(-xMaxSpeed,
									-1);
							if (Math.abs(SceneCanvas.ran.nextInt() % 100) < 50) {
								xPos[i] = (short) (Math.abs(SceneCanvas.ran
										.nextInt()
										% width) + startX);
								yPos[i] = (short) (startY - Math
										.abs(SceneCanvas.ran.nextInt() % 20));
							} else {
								xPos[i] = (short) (startX + width);
								yPos[i] = (short) (Math.abs(SceneCanvas.ran
										.nextInt()
										% height) + startY);
							}
						} else if (x_speedType == 3) {
							xSpeed[i] = (byte) MyTools.getRandInt(1, xMaxSpeed);
							if (Math.abs(SceneCanvas.ran.nextInt() % 100) < 50) {
								xPos[i] = (short) (Math.abs(SceneCanvas.ran
										.nextInt()
										% width) + startX);
								yPos[i] = (short) (startY - Math
										.abs(SceneCanvas.ran.nextInt() % 20));
							} else {
								xPos[i] = (short) (startX);
								yPos[i] = (short) (Math.abs(SceneCanvas.ran
										.nextInt()
										% height) + startY);
							}
						}
						ySpeed[i] = (byte) MyTools.getRandInt(1, yMaxSpeed);
					}
				}

			}
		}
	}

	public static void clearMovePoint() {
		// Drops both particle systems, so the next call of either draw method creates a new set
		// with its count.
		point = null;
		av_ySpeed = null;
		av_xSpeed = null;
		ySpeed = null;
		xSpeed = null;
		yPos = null;
		xPos = null;
		av_point = null;
	}

	public boolean checkStartFly() {
		boolean b = true;
		// Without a table every scene allows flying; otherwise the scene must be known and its
		// entry must be 1.
		if (GameData.allowFly != null) {
			short sceneNumberIndex = GameData.getSceneNumberIndex(GameData.sceneNum);
			if (sceneNumberIndex < 0) {
				b = false;
			} else if (GameData.allowFly[sceneNumberIndex] != 1) {
				b = false;
			}
		}
		return b;
	}

	public boolean checkEndFly() {
		// Landing is allowed when the leader's block 1 collides with nothing.
		boolean b = !GameData.teamRoles[GameData.firstRoleIndex]
				.checkBoxCollision(
						GameData.teamRoles[GameData.firstRoleIndex].getBlock(1),
						null);
		return b;
	}

	SmsPan smsPan;

	BuyMoney buymoney;

	/**
	 * When set, paint hides the OK and cancel virtual keys and draws the status panel
	 * untranslated, and taps on a panel in state 3 go to it.
	 */
	PayCenter smsservice;

	UpEquip upequip;

	Shop shop;

	Gift gift;

	/** 事件管理 */
	EventManager eventManager;

	public void externalSms(int smstype, String smsInfo, int needMoney,
			int giveMoney, byte fromState, byte buyType) {
		// The SMS panel is reused across calls; gameState switches first, and getBuyInfotext runs
		// after all fields are filled.
		if (smsPan == null) {
			smsPan = new SmsPan();
		}
		gameState = GAME_SMSBOARD;
		smsPan.type = (byte) smstype;
		smsPan.fromState = fromState;
		smsPan.buyType = buyType;
		smsPan.needMoney = needMoney;
		smsPan.giveMoney = giveMoney;
		smsPan.external = smsInfo;
		smsPan.getBuyInfotext(smsPan.type);
	}

	private void teamStand() {
		// In inTaroma mode this finishes the change animations; otherwise it switches each team
		// role to its standing pose.
		if (inTaroma) {

			// The change to flying plays to its last frame on even threadStep values, then sets
			// act 0 and resumes the script.
			if (isChangeFlying) {
				if (GameData.teamRoles[GameData.firstRoleIndex].ani.getFrame() < GameData.teamRoles[GameData.firstRoleIndex].ani
						.getFrameLength() - 1) {
					if (SceneCanvas.self.threadStep % 2 == 0) {
						GameData.teamRoles[GameData.firstRoleIndex].ani
								.nextFrame(false);
					}
				} else {
					GameData.teamRoles[GameData.firstRoleIndex].ani.setAct(0);
					isChangeFlying = false;
					SceneCanvas.self.game.eventManager.nextScript(0, 109);
				}
			} else if (isChangePeopleing) {
				if (GameData.teamRoles[GameData.firstRoleIndex].ani.getFrame() < GameData.teamRoles[GameData.firstRoleIndex].ani
						.getFrameLength() - 1) {
					if (SceneCanvas.self.threadStep % 2 == 0) {
						GameData.teamRoles[GameData.firstRoleIndex].ani
								.nextFrame(false);
					}
				} else {
					// The change back ends the flight, faces direction 0 and resumes the script.
					GameData.teamRoles[GameData.firstRoleIndex].endFly(

					GameData.teamRoles[GameData.firstRoleIndex].xPosition,

					GameData.teamRoles[GameData.firstRoleIndex].yPosition,

					GameData.teamRoles[GameData.firstRoleIndex].currentDirect);
					GameData.teamRoles[GameData.firstRoleIndex].changeDirect(0);
					isChangePeopleing = false;
					SceneCanvas.self.game.eventManager.nextScript(0, 110);
				}
			} else {
				if (SceneCanvas.self.threadStep % GameData.frameStep == 0) {
					GameData.teamRoles[GameData.firstRoleIndex].nextFrame(true);
				}
			}

		} else {
			for (byte i = 0; GameData.teamRoles != null
					&& i < GameData.teamRoles.length; i++) {
				// Roles with four acts or fewer have no standing set and just hold frame 0.
				if (GameData.teamRoles[i].ani.getActLength() <= 4) {
					GameData.teamRoles[i].setFrame(0);
				} else {
					boolean isOK = true;
					// The role speaking on the chat board holds still, except role id 1.
					if (chatBoard != null && chatBoard.visible
							&& chatBoard.id == GameData.teamRoles[i].id) {
						if (GameData.teamRoles[i].id != 1)
							isOK = false;

					}
					if (isOK) {
						// Standing directions are the walking ones plus 4, so 2 becomes 6.
						if (GameData.teamRoles[i].currentDirect == 0) {
							GameData.teamRoles[i].changeDirect(4);
						} else if (GameData.teamRoles[i].currentDirect == 1) {
							GameData.teamRoles[i].changeDirect(5);
						} else if (GameData.teamRoles[i].currentDirect == 2) {
							GameData.teamRoles[i].changeDirect(6);
						} else if (GameData.teamRoles[i].currentDirect == 3) {
							GameData.teamRoles[i].changeDirect(7);
						}
						if (SceneCanvas.self.threadStep % GameData.frameStep == 0) {
							GameData.teamRoles[i].nextFrame(true);
						}
					} else {
						GameData.teamRoles[i].setFrame(0);
					}
				}
			}
		}
	}

	public void updataTaskSign(int taskNum) {
		// Task.types[index][1] names the NPC that carries the task marker; values of 0 or below
		// mean none.
		Task.readInitData();
		short numIndex = Task.getTaskNumberIndex(taskNum);
		if (numIndex >= 0 && Task.types != null
				&& Task.types[numIndex] != null
				&& Task.types[numIndex].length >= 2) {
			short taskNpcID = Task.types[numIndex][1];
			if (taskNpcID > 0) {
				MySprite role = this.getSprite(taskNpcID);
				if (role != null) {
					// The marker's act is the held task's state, or 0 when the task is not held.
					byte taskState = 0;
					short taskIndex = Task.isHaveTask(GameData.tasks, taskNum);
					if (taskIndex >= 0) {
						taskState = GameData.tasks[taskIndex].state;
					}
					if (role.taskSignAni == null) {
						role.taskSignAni = new Animate();
						role.taskSignAni.readFile("/av/renwu01.av", "/av/pics",
								0);
					}
					if (role.taskSignAni != null)
						role.taskSignAni.setAct(taskState);
				}
			}
		}
	}

	private void drawTeleport(Graphics g) {
		// Runs a teleport in three phases: vanish animation, camera scroll to the destination,
		// arrival animation. The last spawns the sprite through appearSpriteOfTeleport with
		// loadSpriteData.
		if (teleport && allowAppear) {
			// When the vanish ends, the camera is sent to entries 1 and 2 of loadSpriteData and
			// the arrival animation is prepared there.
			if (disappearIng && disappearAni != null) {
				disappearAni.paint(g);
				if (SceneCanvas.self.threadStep % 2 == 0) {
					if (disappearAni.getFrame() < disappearAni.getFrameLength() - 1) {
						disappearAni.nextFrame(false);
					} else {
						disappearIng = false;
						disappearAni = null;
						if (loadSpriteData != null) {
							customFocusX = loadSpriteData[1];
							customFocusY = loadSpriteData[2];
							customFocusType = 0;
							customFocusComplete = false;
							customFocus = true;
							appearAni = new Animate();
							appearAni.readFile("/sys/sysappear.av", "/sys/pics", 0);
							appearAni.setPosition(loadSpriteData[1], loadSpriteData[2]);
							appearAni.setFrame(0);
						}
					}
				}
			} else if (appearIng && appearAni != null) {
				// When the arrival ends, the sprite appears and the queued data is consumed.
				appearAni.paint(g);
				if (SceneCanvas.self.threadStep % 2 == 0) {
					if (appearAni.getFrame() < appearAni.getFrameLength() - 1) {
						appearAni.nextFrame(false);
					} else {
						appearIng = false;
						appearAni = null;
						if (loadSpriteData != null) {
							eventManager.appearSpriteOfTeleport(
									loadSpriteData[0], loadSpriteData[1],
									loadSpriteData[2], loadSpriteData[3],
									loadSpriteData[5]);
							loadSpriteData = null;
						}
					}
				}
			} else {
				// With no animation running, only the scroll target is set; locateWindow then
				// spawns the sprite directly when it arrives.
				if (loadSpriteData != null) {
					customFocusX = loadSpriteData[1];
					customFocusY = loadSpriteData[2];
				}
				customFocusType = 0;
				customFocusComplete = false;
				customFocus = true;
			}
		}
	}

	private void drawMapEffect(Graphics g) {
		// Each map animation plays its count of times, advancing every frame. For example, a count
		// of 2 plays once, drops to 1, plays again, and then is removed.
		boolean mapAniNotNull = false;
		for (byte i = 0; mapAniArr != null && i < mapAniArr.length; i++) {
			if (mapAniArr[i] != null) {
				mapAniArr[i].paint(g);
				if (SceneCanvas.self.threadStep % 1 == 0) {
					if (mapAniArr[i].getFrame() < mapAniArr[i].getFrameLength() - 1) {
						mapAniArr[i].nextFrame(false);
					} else if (mapAniPlayCountArr[i] <= 1) {
						// Each finished animation resumes the script once with nextScript(2, 3).
						mapAniArr[i].visible = false;
						mapAniArr[i] = null;
						eventManager.nextScript(2, 3);
					} else {
						mapAniPlayCountArr[i]--;
						mapAniArr[i].setFrame(0);
					}
				}
				mapAniNotNull = true;
			}
		}
		// When no animation remains, both arrays are dropped.
		if (mapAniArr != null && !mapAniNotNull) {
			mapAniPlayCountArr = null;
			mapAniArr = null;
		}
	}

	private void drawTouch7And9(Graphics g) {
		// The button image is split into 4 columns and 2 rows; each button draws one cell and
		// records a touch area of the same size.
		if (img_button05 == null || img_status == null || shopbutton == null) {
			img_button05 = Pool.getImageFromPool("/sys/button05.png", 0);
			img_status = Pool.getImageFromPool("/sys/menubtl.png", 0);
			shopbutton = Pool.getImageFromPool("/sys/shopbutton.png", 0);
		}
		if (img_button05 != null && img_status != null) {
			int x_left = SceneCanvas.self.width / 2;
			int y_top = 7;
			int space_x = 120;
			// Buttons are spaced 80 pixels apart starting 120 left of the centre: on a 480-pixel
			// screen they sit at 120, 200, 280 and 360.
			MyTools.drawClipImg(g, img_button05, img_button05.getWidth() / 4,
					img_button05.getHeight() / 2, 0, x_left - space_x, y_top,
					Graphics.TOP | Graphics.LEFT, 0);
			MyTools.touchAreaOfLeftSoft = new int[] { x_left - space_x, y_top,
					img_button05.getWidth() / 4, img_button05.getHeight() / 2 };
			MyTools.drawClipImg(g, img_button05, img_button05.getWidth() / 4,
					img_button05.getHeight() / 2, 2, x_left - space_x + 80,
					y_top, Graphics.TOP | Graphics.LEFT, 0);
			MyTools.touchAreaOf7 = new int[] { x_left - space_x + 80, y_top,
					img_button05.getWidth() / 4, img_button05.getHeight() / 2 };
			// Cell 3 is drawn when checkStartFly() holds and SmsPan.buyFlyTimes is positive, cell
			// 7 otherwise; the touch area is registered either way.
			if (checkStartFly() && SmsPan.buyFlyTimes > 0) {
				MyTools.drawClipImg(g, img_button05,
						img_button05.getWidth() / 4,
						img_button05.getHeight() / 2, 3, x_left - space_x + 160,
						y_top, Graphics.TOP | Graphics.LEFT, 0);
			} else {
				MyTools.drawClipImg(g, img_button05,
						img_button05.getWidth() / 4,
						img_button05.getHeight() / 2, 7, x_left - space_x + 160,
						y_top, Graphics.TOP | Graphics.LEFT, 0);
			}
			MyTools.touchAreaOf9 = new int[] { x_left - space_x + 160, y_top,
					img_button05.getWidth() / 4, img_button05.getHeight() / 2 };
			g.drawImage(shopbutton, x_left - space_x + 240, y_top,
					Graphics.TOP | Graphics.LEFT);
			MyTools.touchAreaOfRightSoft = new int[] { x_left - space_x + 240,
					y_top, shopbutton.getWidth(), shopbutton.getHeight() };
		}
	}

	private void drawSceneNameEtc(Graphics g) {
		byte off = 10;
		short sceneNumberIndex = GameData.getSceneNumberIndex(GameData.sceneNum);
		if (sceneNumberIndex >= 0) {
			String str = GameData.sceneName[sceneNumberIndex];
			// Empty names and the black-screen state hide the scene name.
			if (!"".equals(str) && !blankScreen_continue) {
				Tools.drawFontWithShadow(g, str, off, off, 0xfff0bf, 0x793f1d,
						Graphics.TOP | Graphics.LEFT);
			}
		}
		// The name of the NPC in talking range is drawn below the scene name.
		if (inChatArea && chatSprite != null) {
			short roleNumberIndex = GameData.getRoleNumberIndex(chatSprite.id);
			if (roleNumberIndex >= 0) {
				String str = GameData.roleNames[roleNumberIndex];
				int w = Tools.myFont.stringWidth(str) + 20;
				int nameY = Tools.FONT_ROW_SPACE + off;
				int boxX = SceneCanvas.self.width - off - w;
				int boxY = off + 25;
				if (!"".equals(str)) {
					Tools.drawFontWithShadow(g, str, off, 40, 0xfaff50,
							0x010101, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	/**
	 * Vanish animation started by bossFlash type 2 and played by paint in world coordinates.
	 */
	Animate loadAni;

	/**
	 * Emotion bubbles over sprites, created by loadScene when GameData.emotions is set.
	 */
	MyLayerManager emotionLayer;

	public void changeScene(short sceneNum, byte pos) {
		// Changing the scene clears the leader's flying and pass-through flags first.
		GameData.sceneNum = sceneNum;
		
		if (GameData.teamRoles != null) {
			GameData.teamRoles[GameData.firstRoleIndex].canCrossBlock = false;
			GameData.teamRoles[GameData.firstRoleIndex].canCrossEvent = false;
			GameData.teamRoles[GameData.firstRoleIndex].inSky = false;
		}
		
		// pos is a 1-based entry point that becomes GameData.roleScenePosition; 0 keeps the
		// position already set.
		if (pos > 0) {
			GameData.getSceneChangeLib();
			if (GameData.allSceneConnect != null) {
				int sceneNumberIndex = GameData.getChangeSceneNumberIndex(sceneNum);
				if (sceneNumberIndex >= 0) {
					firstRolePosDir = GameData.allScenefirstRolePosDir[sceneNumberIndex];
					if (firstRolePosDir != null) {
						GameData.roleScenePosition = firstRolePosDir[pos - 1];
					}
				}
			}
		}
		
		// With a fade object, a fade-out starts; without one, loading starts right away.
		if (fadeeffect != null) {
			setFadeEffect((byte) 1);
		} else {
			this.start();
		}
		
		// Pending battle flags and flying modes are cleared, so they do not carry into the new
		// scene.
		this.doExecBattle = false;
		this.inBattleLoading = false;
		inTaroma = false;
		inSky = false;
	}

	private void updataBonusTask() {
		Task.readInitData();
		for (short k = 0; Task.numbers != null
				&& k < Task.numbers.length; k++) {
			// Markers are refreshed for type 2 tasks that can be accepted and are either
			// unfinished or have a nonzero third value.
			if (Task.types != null
					&& Task.types[k] != null
					&& Task.types[k][0] == 2
					&& ((Task.types[k].length >= 3 && Task.types[k][2] != 0) || !Tools
							.intArrContain(Task.finishedTaskNums,
									Task.numbers[k]))
					&& Task.isAllowAccept(Task.numbers[k])) {
				updataTaskSign(Task.numbers[k]);
			}
		}
	}

	public void clearData() {
		// Resets scene and panel state, including static panel images and the static sprite layer,
		// so the next game starts clean.
		nextRolePos = -1;
		inSky = false;
		inTaroma = false;
		notLoadPlayPosition = false;
		firstRolePosDir = null;
		lastSceneFilepath = null;
		SystemPan.listPan = null;
		SystemPan.roles = null;
		SystemPan.arrow06 = null;
		SystemPan.arrow03 = null;
		SystemPan.levelup01 = null;
		systemPan = null;
		battle = null;
		smsPan = null;
		gift = null;
		shop = null;
		upequip = null;
		buymoney = null;
		map = null;
		if (SpriteLayer.self != null) {
			SpriteLayer.self.teamRoles = null;
		}
		SpriteLayer.self = null;
		spriteLayer = null;
	}

	public static String getMoneyStr(int money) {
		String moneyStr = "";
		// Splits a count of hundredths: 1234 gives "12.34", 1205 gives "12.05", 1230 gives "12.3"
		// and 1200 gives "12".
		int hundreds = money / 100;
		int tens = money % 100 / 10;
		int units = money % 100 % 10;
		moneyStr = moneyStr + hundreds;
		if (tens > 0) {
			moneyStr = moneyStr + "." + tens;
			if (units > 0) {
				moneyStr = moneyStr + units;
			}
		} else if (units > 0) {
			moneyStr = moneyStr + ".0" + units;
		}
		return moneyStr;
	}

	private void drawFillScreenSlowly(Graphics g) {
		// The two bars are drawn before their height changes, so a new height shows on the next
		// frame.
		if (inFillScreenSlowly) {
			g.setColor(0);
			g.fillRect(0, 0, SceneCanvas.self.width, curH_FillScreenSlowly);
			g.fillRect(0, SceneCanvas.self.height - curH_FillScreenSlowly,
					SceneCanvas.self.width, curH_FillScreenSlowly);
			// For example, max 40 and speed 15 grow the bars through 15, 30 and 45, and then
			// resume the script.
			if (isStartFillScreenSlowly) {
				if (curH_FillScreenSlowly < maxH_FillScreenSlowly) {
					curH_FillScreenSlowly += speed_FillScreenSlowly;
				} else {
					isStartFillScreenSlowly = false;
					eventManager.nextScript(0, 4);
				}
			} else if (isCloseFillScreenSlowly) {
				// Closing shrinks the bars to 0 or below, then turns the effect off and resumes
				// the script.
				if (curH_FillScreenSlowly > 0) {
					curH_FillScreenSlowly -= speed_FillScreenSlowly;
				} else {
					isCloseFillScreenSlowly = false;
					inFillScreenSlowly = false;
					eventManager.nextScript(0, 4);
				}
			}
		}
	}

	/**
	 * 检测主角附近可交谈的NPC与宝箱
	 */
	private void checkSpriteArea() {
		// Searches for the first NPC or closed box whose enlarged block meets the leader's chat
		// area. It is skipped during auto-played events, change animations, or while the leader
		// passes through events.
		if ((eventManager == null || !eventManager.inEventAutoPlay)
				&& !isChangePeopleing && !isChangeFlying
				&& GameData.teamRoles[GameData.firstRoleIndex] != null
				&& !GameData.teamRoles[GameData.firstRoleIndex].canCrossEvent) {
			chatSprite = null;
			treasureBox = null;
			short[] mainRoleBox = GameData.teamRoles[GameData.firstRoleIndex].getChatArea();
			for (short i = 0; mainRoleBox != null && spriteLayer.sprites != null
					&& i < spriteLayer.sprites.length; i++) {
				if (spriteLayer.sprites[i] != null
						&& GameData.teamRoles[GameData.firstRoleIndex] != spriteLayer.sprites[i]) {
					short[] tem = spriteLayer.sprites[i].getBlock(1);
					if (spriteLayer.sprites[i].layerType == 1) {
						// An NPC's block grows 12 pixels in the direction it faces: facing 0 or 4
						// adds 12 to the height.
						if (((MySprite) spriteLayer.sprites[i]).spriteType == 2 && tem != null) {
							byte off_chatArea = 12;
							// 按NPC朝向扩大交谈范围
							if (spriteLayer.sprites[i].currentDirect == 1
									|| spriteLayer.sprites[i].currentDirect == 5) {
								tem[1] -= off_chatArea;
							} else if (spriteLayer.sprites[i].currentDirect == 0
									|| spriteLayer.sprites[i].currentDirect == 4) {
								tem[3] += off_chatArea;
							} else if (spriteLayer.sprites[i].currentDirect == 2
									|| spriteLayer.sprites[i].currentDirect == 6) {
								tem[0] -= off_chatArea;
							} else if (spriteLayer.sprites[i].currentDirect == 3
									|| spriteLayer.sprites[i].currentDirect == 7) {
								tem[2] += off_chatArea;
							}
							if (Tools.checkBoxInter(mainRoleBox[0], mainRoleBox[1],
									mainRoleBox[2], mainRoleBox[3], tem[0], tem[1],
									tem[2], tem[3])) {
								chatSprite = (MySprite) spriteLayer.sprites[i];
								break;
							}
						}
					} else if (spriteLayer.sprites[i].layerType == 12 && tem != null) {
						// A box's block grows by the leader's speed on every side: speed 5 turns
						// {100, 100, 20, 20} into {95, 95, 30, 30}.
						tem[0] -= GameData.teamRoles[GameData.firstRoleIndex].speed;
						tem[1] -= GameData.teamRoles[GameData.firstRoleIndex].speed;
						tem[2] += GameData.teamRoles[GameData.firstRoleIndex].speed * 2;
						tem[3] += GameData.teamRoles[GameData.firstRoleIndex].speed * 2;
						if (Tools.checkBoxInter(mainRoleBox[0], mainRoleBox[1],
								mainRoleBox[2], mainRoleBox[3], tem[0], tem[1],
								tem[2], tem[3])
								&& ((Box) spriteLayer.sprites[i]).state == 0) {
							treasureBox = (Box) spriteLayer.sprites[i];
							break;
						}
					}
				}
			}
			// Team members never count as chat partners.
			boolean inTeam = false;
			for (byte i = 0; GameData.teamRoles != null
					&& i < GameData.teamRoles.length; i++) {
				if (chatSprite == GameData.teamRoles[i]) {
					inTeam = true;
				}
			}
			if (inTeam) {
				chatSprite = null;
			}
			if (chatSprite != null) {
				inChatArea = true;
			} else {
				inChatArea = false;
			}
			// A box in reach also sets the box flag; the chat flag is set independently above.
			if (treasureBox != null) {
				inTreasureBoxArea = true;
				return;
			}
			inTreasureBoxArea = false;
		}
	}

	/**
	 * 处理场景中精灵的行走、敌人AI与自动播放动画
	 */
	private void doSpriteAction(Graphics g) {
		// Runs every sprite's behaviour for one frame: scripted walks, returns and acts, NPC
		// roaming, enemy AI, removal of dead enemies and timed animations.
		if (spriteLayer != null) {
			// With frame skipping the divisor becomes 2, so the timed animations below advance
			// only on even threadStep values.
			if (Config.allowUseFrameSkip) {
				SceneCanvas.self.time = 2;
			}
			for (short i = 0; spriteLayer.sprites != null
					&& i < spriteLayer.sprites.length; i++) {
				if (spriteLayer.sprites[i] != null
						&& spriteLayer.sprites[i].layerType == 1) {
					if (((MySprite) spriteLayer.sprites[i]).inCommandWalk) {
						((MySprite) spriteLayer.sprites[i]).commandWalk();
					} else if (((MySprite) spriteLayer.sprites[i]).inBack) {
						((MySprite) spriteLayer.sprites[i]).commandBack();
					} else if (((MySprite) spriteLayer.sprites[i]).inActPlaying) {
						((MySprite) spriteLayer.sprites[i]).actPlay();
					}
					byte spriteType = ((MySprite) spriteLayer.sprites[i]).spriteType;
					// NPCs outside the team roam on their own; enemies act only when no event is
					// auto-playing.
					if (spriteType == 2) {
						if (!GameData.roleInTeam(spriteLayer.sprites[i])) {
							((MySprite) spriteLayer.sprites[i]).autoMove();
						}
					} else if (spriteType == 3 && eventManager != null
							&& !eventManager.inEventAutoPlay) {
						if (((MySprite) spriteLayer.sprites[i]).actState == MySprite.ACT_DIE) {
							// A dying enemy first plays the one-hit animation at its position
							// until the last frame, which clears MySprite.isSeckill.
							if (MySprite.isSeckill) {
								if (seckillAni == null) {
									seckillAni = new Animate();
									seckillAni.readFile("/sys/te_8.av", "/sys/pics", 0);
								}
								if (seckillAni != null) {
									seckillAni.setPosition(
											spriteLayer.sprites[i].xPosition,
											spriteLayer.sprites[i].yPosition);
									g.translate(offSenceX, offSenceY);
									g.translate(-windowX, -windowY);
									seckillAni.paint(g);
									g.translate(windowX, windowY);
									g.translate(-offSenceX, -offSenceY);
									seckillAni.nextFrame(true);
									if (seckillAni.getFrame() == seckillAni.getFrameLength() - 1) {
										MySprite.isSeckill = false;
									}
								}
							}
							// The enemy's slot is emptied once no one-hit animation is pending.
							if (MySprite.isEnemeyDie && !MySprite.isSeckill
									|| !MySprite.isEnemeyDie) {
								spriteLayer.sprites[i] = null;
								if (MySprite.isEnemeyDie && !MySprite.isSeckill) {
									// The reward chance is 11 in 100, since values 0 to 10 pass.
									// Money and experience are each 1 to 99, with 0 raised to 1,
									// and every team member gets the experience in statusData[1].
									byte odd_en = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % 100);
									byte money_en = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % 100);
									byte exp_en = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % 100);
									if (odd_en <= 10) {
										if (money_en <= 0) {
											money_en = 1;
										}
										if (exp_en <= 0) {
											exp_en = 1;
										}
										GameData.money += money_en;
										for (byte j = 0; j < GameData.teamRoles.length; j++) {
											GameData.teamRoles[j].statusData[1] += exp_en;
										}
										SceneCanvas.self.showAlert("获得金钱：" + money_en
												+ "，获得经验：" + exp_en, true);
									}
								}
							}
						} else {
							((MySprite) spriteLayer.sprites[i]).enemyAI();
						}
					}
					// Auto-played sprites of type 1 advance only on frames that are multiples of
					// both time and GameData.frameStep.
					if (SceneCanvas.self.threadStep % SceneCanvas.self.time == 0
							&& spriteLayer.sprites[i] != null
							&& ((MySprite) spriteLayer.sprites[i]).type == 1
							&& ((MySprite) spriteLayer.sprites[i]).autoPlay
							&& SceneCanvas.self.threadStep % GameData.frameStep == 0) {
						// autoPlayData[0] == 1 loops forever; otherwise the act plays to its end
						// and restarts while autoPlayData[1] is above 1, counting it down.
						if (((MySprite) spriteLayer.sprites[i]).autoPlayData[0] == 1) {
							((MySprite) spriteLayer.sprites[i]).nextFrame(true);
						} else if (((MySprite) spriteLayer.sprites[i]).ani.getFrame() < ((MySprite) spriteLayer.sprites[i]).ani
								.getFrameLength(((MySprite) spriteLayer.sprites[i]).ani.getActID()) - 1) {
							((MySprite) spriteLayer.sprites[i]).ani.nextFrame(false);
						} else if (((MySprite) spriteLayer.sprites[i]).autoPlayData[1] > 1) {
							((MySprite) spriteLayer.sprites[i]).autoPlayData[1]--;
							((MySprite) spriteLayer.sprites[i]).ani.setFrame(0);
						}
					}
				}
			}
			// Flying sprites only run scripted walks and returns.
			for (short i = 0; spriteLayer.flySprites != null
					&& i < spriteLayer.flySprites.length; i++) {
				if (spriteLayer.flySprites[i] != null
						&& spriteLayer.flySprites[i].layerType == 1) {
					if (((MySprite) spriteLayer.flySprites[i]).inCommandWalk) {
						((MySprite) spriteLayer.flySprites[i]).commandWalk();
					} else if (((MySprite) spriteLayer.flySprites[i]).inBack) {
						((MySprite) spriteLayer.flySprites[i]).commandBack();
					}
				}
			}
			if (SceneCanvas.self.threadStep % SceneCanvas.self.time == 0) {
				spriteLayer.playAnimate();
			}
		}
	}

	/**
	 * 用九宫格图片绘制边框
	 */
	private void drawBG(Graphics g, int x, int y, int w, int h, Image img_bg) {
		// Draws a frame from an image cut into a 3 by 3 grid, with corner cells 0, 2, 6 and 8, top
		// and bottom edge cells 1 and 7, and side cells 3 and 5. For example, a 30 by 30 image
		// gives 10-pixel cells.
		if (img_bg != null) {
			int w_clip = img_bg.getWidth() / 3;
			int h_clip = img_bg.getHeight() / 3;
			// Edges are tiled under a clip 5 pixels wider than the space between the corners, so
			// the last tile fills any remainder.
			g.setClip(x + w_clip, y, w - w_clip * 2 + 5, h);
			for (int i = 0; i <= w - w_clip * 2 + 5; i += w_clip) {
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 1, x + w_clip + i, y, Graphics.TOP | Graphics.LEFT, 0);
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 7, x + w_clip + i, y + h, Graphics.BOTTOM | Graphics.LEFT, 0);
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			g.setClip(x, y + h_clip, w, h - h_clip * 2 + 5);
			for (int j = 0; j <= h - h_clip * 2 + 5; j += h_clip) {
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 3, x, y + h_clip + j, Graphics.TOP | Graphics.LEFT, 0);
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 5, x + w, y + h_clip + j, Graphics.TOP | Graphics.RIGHT, 0);
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			// Corners are drawn last, over the ends of the edge tiles.
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 0, x, y, Graphics.TOP | Graphics.LEFT, 0);
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 2, x + w, y, Graphics.TOP | Graphics.RIGHT, 0);
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 6, x, y + h, Graphics.BOTTOM | Graphics.LEFT, 0);
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 8, x + w, y + h, Graphics.BOTTOM | Graphics.RIGHT, 0);
		}
	}

	/**
	 * Battle background path chosen per scene by getSceneData; null when the scene has none.
	 */
	String bBgPath;

	/**
	 * Decoration images of the battle background, matched by index with bBgAvImgPos.
	 */
	String[] bBgAvImgPath;

	short[][] bBgAvImgPos;

	public void changeBody(int x, int y, int dir) {
		// Gives the leader the body for the current mode, then places the leader and stacks the
		// followers behind it.
		String newAvPath = null;
		if (!inTaroma) {
			String oldAvPath = null;
			if (GameData.teamRoles[GameData.firstRoleIndex].ani != null
					&& GameData.teamRoles[GameData.firstRoleIndex].ani.av != null)
				oldAvPath = GameData.teamRoles[GameData.firstRoleIndex].ani.av.filepath;
			// Scene 1 uses one of two bodies, the second for role ids above 3, at speed 3, with
			// the followers hidden. Other scenes use the role's own body at speed 5 with the
			// followers shown.
			if (GameData.sceneNum == 1) {
				newAvPath = "/av/wmrole01.av";
				if (GameData.teamRoles[GameData.firstRoleIndex].id > 3) {
					newAvPath = "/av/wmrole02.av";
				}
				GameData.teamRoles[GameData.firstRoleIndex].speed = 3;
			} else {
				short roleNumberIndex = GameData.getRoleNumberIndex(GameData.teamRoles[GameData.firstRoleIndex].id);
				if (roleNumberIndex < 0) {
					return;
				}
				String body = GameData.roleBodys[roleNumberIndex];
				newAvPath = body;
				if (body != null && body.indexOf("/") < 0) {
					newAvPath = "/role/" + body;
				}
				GameData.teamRoles[GameData.firstRoleIndex].speed = 5;
			}
			// The animation is reloaded only when the path changes, or always when images were
			// unloaded for a battle.
			if ((newAvPath != null && !newAvPath.equals(oldAvPath))
					|| Config.unloadBeforeBattle) {
				GameData.teamRoles[GameData.firstRoleIndex].ani.readFile(
						newAvPath, "pics", 1);
				GameData.teamRoles[GameData.firstRoleIndex].updateSize();
			}
			GameData.teamRoles[GameData.firstRoleIndex].setFrame(0);
			for (byte i = 0; GameData.teamRoles != null
					&& i < GameData.teamRoles.length; i++) {
				if (i != GameData.firstRoleIndex) {

					if (GameData.sceneNum == 1) {
						GameData.teamRoles[i].visible = false;
					} else {
						GameData.teamRoles[i].visible = true;
					}
				}
			}
		} else {
			// In inTaroma mode, a leader in the sky gets the flying body; followers are hidden and
			// the speed becomes 6.
			if (GameData.teamRoles[GameData.firstRoleIndex].inSky) {
				newAvPath = "/av/rolefly01.av";
			}
			String oldAvPath = null;
			if (GameData.teamRoles[GameData.firstRoleIndex].ani != null
					&& GameData.teamRoles[GameData.firstRoleIndex].ani.av != null)
				oldAvPath = GameData.teamRoles[GameData.firstRoleIndex].ani.av.filepath;
			GameData.teamRoles[GameData.firstRoleIndex].ani.readFile(newAvPath,
					"/av/pics", 0);
			GameData.teamRoles[GameData.firstRoleIndex].speed = 6;
			if (GameData.sceneNum == 1) {
				GameData.teamRoles[GameData.firstRoleIndex].speed = 6;
			}
			GameData.teamRoles[GameData.firstRoleIndex]
					.changeDirect(GameData.teamRoles[GameData.firstRoleIndex].currentDirect % 4);
			GameData.teamRoles[GameData.firstRoleIndex].setFrame(0);
			if (!GameData.teamRoles[GameData.firstRoleIndex].ani.av.filepath
					.equals(oldAvPath)) {
				GameData.teamRoles[GameData.firstRoleIndex].updateSize();
			}
			for (byte i = 0; i < GameData.teamRoles.length; i++) {
				if (i != GameData.firstRoleIndex) {
					GameData.teamRoles[i].visible = false;
				}
			}
		}
		// Directions are reduced to walking ones: dir 6 becomes 2.
		GameData.teamRoles[GameData.firstRoleIndex].setPosition(x, y);
		GameData.teamRoles[GameData.firstRoleIndex].changeDirect(dir % 4);
		GameData.teamRoles[GameData.firstRoleIndex].initFollowCoord();
		GameData.updateTeamPosition();

		// Followers start at the leader's x, i pixels above it, facing the same way and waiting to
		// move.
		for (byte i = 0; i < GameData.teamRoles.length; i++) {
			if (i != GameData.firstRoleIndex) {
				GameData.teamRoles[i]
						.setPosition(
								GameData.teamRoles[GameData.firstRoleIndex].xPosition,
								GameData.teamRoles[GameData.firstRoleIndex].yPosition
										- i);
				GameData.teamRoles[i]
						.changeDirect(GameData.teamRoles[GameData.firstRoleIndex].currentDirect);
				GameData.teamRoles[i].isWaitMove = true;
			}
		}
	}

	public void clearRes() {
		// Acts only when images are unloaded around battles and panels: map and sprite images go,
		// and notLoadPlayPosition makes the next loadScene reload just those images.
		if (Config.unloadBeforeBattle) {
			gameState = GAME_WALK;
			map.clearImages();
			spriteLayer.clearBuildings();
			spriteLayer.clearSpritesImg();
			notLoadPlayPosition = true;
		}
	}

}
