/**
 * 系统默认配置
 */
public final class Config {
	/**
	 * 是否允许调试模式。
	 */
	public static boolean alowDebug;
	/**
	 * 是否显示帧速 。
	 */
	public static boolean showFPS;
	/**
	 * 是否开启调试模式。
	 */
	public static boolean debug;
	public static boolean useStart;
	/**
	 * 设备机型，读取自配置文件。
	 */
	public static String model;

	/**
	 * 设备机型编号。
	 */
	public static String modelNo;

	/**
	 * Read from the "screenSize" key; its length is not checked here.
	 */
	public static short[] screenSize;
	public static short[] logoTime;
	/**
	 * The default 3 lasts only until readPhoneConfig runs, which always replaces it with the
	 * "pansShowType" value.
	 */
	public static byte pansShowType = 3;
	/**
	 * 存档数，未配置时默认为3个
	 */
	public static byte rmsCount;
	/**
	 * Its count is not checked against rmsCount.
	 */
	public static String[] rmsName;
	/* =====================================自动配置信息================================= */
	/**
	 * 游戏中的文本缓存
	 */
	public static boolean cacheTxt;
	public static byte cacheTxtGroup;
	/**
	 * Filled from the key "logo". logoTime and logoBgColor are read in the same final step of
	 * readPhoneConfig.
	 */
	public static String[] logos;
	/**
	 * 游戏中的场景缓存索引
	 */
	public static byte cacheMapGroup;
	/**
	 * 游戏中的场景缓存
	 */
	public static boolean cacheMap;
	public static byte cacheAvGroup;
	/**
	 * 游戏中的动画缓存
	 */
	public static boolean cacheAv;
	public static byte cacheMusicGroup;
	public static boolean unloadBeforeBattle;
	public static boolean moreSleep;
	/**
	 * 切割地图块的大小。
	 */
	public static byte cutMapImg;
	/**
	 * 游戏中对动画切割的方式
	 */
	public static byte cutAvImg;
	public static byte cutImg;
	/**
	 * 游戏中音乐缓存
	 */
	public static boolean cacheMusic;
	public static boolean allowMusic;
	/**
	 * Although a "playMusic" value is read, readPhoneConfig then sets this equal to allowMusic.
	 */
	public static boolean playMusic;
	/**
	 * 当音乐设置为不播放时是否关闭音乐
	 */
	public static boolean notUseMusicClose;
	public static boolean touchScreen;
	public static boolean useImgColorTable;
	/**
	 * 音乐默认音量初始音量（0-100%）
	 */
	public static byte musicVolumn = 80;
	/**
	 * 是否使用敌人闪烁效果。
	 */
	public static boolean useEnemyFlash;
	/**
	 * 是否填充地图背景色
	 */
	public static boolean fillMapBackColor;
	/**
	 * 是否清除缓存池，开启任一缓存时为false。
	 */
	public static boolean isClearPool = true;
	/**
	 * 是否自由移动
	 */
	public static boolean freeScroll = false;
	/**
	 * 自由移动的速度
	 */
	public static byte freeScrollSpeed = 8;
	/**
	 * 是否需要版权校验
	 */
	public static boolean needCopyRight;
	/**
	 * 是否允许跳帧
	 */
	public static boolean allowUseFrameSkip = false;
	/**
	 * 是否使用玻璃镜像
	 */
	public static boolean useGlassMirror = true;
	/**
	 * 是否使用水镜像
	 */
	public static boolean useWaterMirror = true;
	/**
	 * 是否使用透明度镜像
	 */
	public static boolean useAlphaMirror = true;
	/**
	 * 是否对上网购买自动短信检测
	 */
	public static boolean useNetUpdateSms = true;
	/**
	 * 是否使用动感上网计费
	 */
	public static boolean useEldatoNetPay = false;
	/**
	 * 战斗系统角色信息（头像等）是否进行缓存。
	 */
	public static boolean useCarmarkCache = true;
	public static String[] crack;
	/**
	 * Stays true unless the config gives a non-empty value.
	 */
	public static boolean useSms = true;
	public static int logoBgColor[];
	/**
	 * 是否开启描边功能
	 */
	public static boolean outline = true;
	/**
	 * 是否开启半透明填充功能
	 */
	public static boolean alphaFill = true;

    /**
     * 根据不同的设备进行定义
     *
     * @param path String
     */
	public static void readPhoneConfig(String path) {
		// The file is read once, and every property below is looked up in this one text.
		String configText = Tools.readUTFFile(path, false);
		// 自动配置部分参数获取
		cutMapImg = Tools.getByteProperty(configText, "cutMapImg");
		cutAvImg = Tools.getByteProperty(configText, "cutAvImg");

		cutImg = Tools.getByteProperty(configText, "cutImg");
		allowMusic = Tools.getBooleanProperty(configText, "allowMusic");
		playMusic = Tools.getBooleanProperty(configText, "playMusic");
		notUseMusicClose = Tools.getBooleanProperty(configText, "notUseMusicClose");

		touchScreen = Tools.getBooleanProperty(configText, "touchScreen");
		alowDebug = Tools.getBooleanProperty(configText, "alowDebug");

		debug = Tools.getBooleanProperty(configText, "debug");
		model = Tools.getStrProperty(configText, "model");
		// These assignments happen whatever the lookup returns, so initializers such as
		// useGlassMirror = true or allowUseFrameSkip = false do not decide the final value.
		allowUseFrameSkip = Tools.getBooleanProperty(configText, "allowUseFrameSkip");
		useGlassMirror = Tools.getBooleanProperty(configText, "useGlassMirror");
		useWaterMirror = Tools.getBooleanProperty(configText, "useWaterMirror");
		useAlphaMirror = Tools.getBooleanProperty(configText, "useAlphaMirror");
		useEldatoNetPay = Tools.getBooleanProperty(configText, "useEldatoNetPay");

		// 以下参数仅在配置了值时覆盖默认值
		String tmp = Tools.getStrProperty(configText, "useCarmarkCache");
		if (tmp != null && !tmp.equals("")) {
			useCarmarkCache = Tools.str2boolean(tmp);
		}

		tmp = Tools.getStrProperty(configText, "fillMapBackColor");
		if (tmp != null && !tmp.equals("")) {
			fillMapBackColor = Tools.str2boolean(tmp);
		}

		tmp = Tools.getStrProperty(configText, "outline");
		if (tmp != null && !tmp.equals("")) {
			outline = Tools.str2boolean(tmp);
		}

		tmp = Tools.getStrProperty(configText, "alphaFill");
		if (tmp != null && !tmp.equals("")) {
			alphaFill = Tools.str2boolean(tmp);
		}

		tmp = Tools.getStrProperty(configText, "useSms");
		if (tmp != null && !tmp.equals("")) {
			useSms = Tools.str2boolean(tmp);
		}

		// After this step model is never null, though it may be a single space.
		if (model == null) {
			model = " ";
		}
		// 型号具体配置
		modelNo = Tools.getStrProperty(configText, "modelNo");

		screenSize = Tools.getShortArrProperty(configText, "screenSize");
		rmsCount = Tools.getByteProperty(configText, "rmsCount");
		rmsName = Tools.getStrArrProperty(configText, "rmsName");
		// A zero count, whether read as 0 or not set, becomes 3.
		if (rmsCount == 0) {
			rmsCount = 3;
		}
		crack = Tools.getStrArrProperty(configText, "crack");
		// This overwrites the playMusic value read earlier, leaving it equal to allowMusic.
		if (allowMusic) {
			playMusic = true;
		} else {
			playMusic = false;
		}
		cacheTxt = Tools.getBooleanProperty(configText, "cacheTxt");
		cacheTxtGroup = Tools.getByteProperty(configText, "cacheTxtGroup");
		cacheMap = Tools.getBooleanProperty(configText, "cacheMap");
		cacheMapGroup = Tools.getByteProperty(configText, "cacheMapGroup");
		cacheAv = Tools.getBooleanProperty(configText, "cacheAv");
		cacheAvGroup = Tools.getByteProperty(configText, "cacheAvGroup");
		cacheMusic = Tools.getBooleanProperty(configText, "cacheMusic");
		cacheMusicGroup = Tools.getByteProperty(configText, "cacheMusicGroup");
		needCopyRight = Tools.getBooleanProperty(configText, "needCopyRight");
		useImgColorTable = Tools.getBooleanProperty(configText, "useImgColorTable");
		// isClearPool is only ever set to false here, so calling this method again does not
		// restore true.
		if (cacheTxt || cacheMap || cacheAv || cacheMusic) {
			isClearPool = false;
		}
		useStart = Tools.getBooleanProperty(configText, "useStart");
		useEnemyFlash = Tools.getBooleanProperty(configText, "useEnemyFlash");
		unloadBeforeBattle = Tools.getBooleanProperty(configText, "unloadBeforeBattle");
		moreSleep = Tools.getBooleanProperty(configText, "moreSleep");
		pansShowType = Tools.getByteProperty(configText, "pansShowType");
		logos = Tools.getStrArrProperty(configText, "logo");
		logoTime = Tools.getShortArrProperty(configText, "logoTime");
		logoBgColor = Tools.getIntArrProperty(configText, "logoBgColor");

	}

    /**
     * 用于读取本机的数据配置
     */
	public static void readPhoneConfig() {
        // Loads the fixed resource path through the method above.
        Config.readPhoneConfig("/bin/config.txt");
	}
}
