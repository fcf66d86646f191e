/*
 * 此类目的是从短代配置文件读取配置信息
 */
public final class SmsConfig {
	static String addMenu;
	static String addMenuLink;
	static String aboutus;
	static short[] logoTime; //保存logo的显示时间
	static String[] logos; //logo图片名称
	static int[] logoBgColor; //logo背景颜色
	static String CPID;
	static String GAMEID;
	static String channelCode;
	static boolean useFreeCode;
	static int smsNum;

	static String chargeType = "00"; //计费手机号码类型
	static String chargeNum = "00"; //计费手机号码
	static byte doFeeIndex;
	/**
	 * 从短代配置文件中读取配置信息，应用属性可覆盖useFreeCode
	 * */
	public static void readConfig(){
		// Reads the whole config file once; every property below is parsed from this one string,
		// so the file must be readable before any field is set.
		String content = Tools.readUTFFile("/bin/sms.txt");
		addMenu                 = Tools.getStrProperty(content, "addMenu");
		addMenuLink             = Tools.getStrProperty(content, "addMenuLink");
		logos                   = Tools.getStrArrProperty(content, "logo");
		logoTime                = Tools.getShortArrProperty(content, "logoTime");
		logoBgColor             = Tools.getIntArrProperty(content, "logoBgColor");
		
		aboutus = Tools.getSubString(content, "aboutus:", "aboutusEnd");//获取关于"about"的内容
		String ver = Main.self.getAppProperty("MIDlet-Version");//显示版本号
		// The version suffix is appended only when both the about text and the MIDlet-Version
		// attribute exist, so a missing about section stays null.
		if(ver != null && aboutus != null){
			aboutus += ("<0xffffff-0x000000>版本号："+ver+"</>");
		}		
		// The config file sets useFreeCode first; the useFreeCode application property, when
		// present, overrides it: exactly "1" means true, any other value means false.
		useFreeCode      = Tools.getBooleanProperty(content, "useFreeCode");
		String isfree = Main.self.getAppProperty("useFreeCode");
		if(isfree != null){
			if(isfree.equals("1")){
				useFreeCode = true;
			}else{
				useFreeCode = false;
			}
		}
		smsNum                  = Tools.getIntProperty(content, "smsNum");
		
		// CPID, GAMEID and channelCode are read as plain strings with no validation here.
		CPID = Tools.getStrProperty(content, "CPID");
		GAMEID = Tools.getStrProperty(content, "GAMEID");
		channelCode = Tools.getStrProperty(content, "channelCode");
	}

}
