import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class Battle {

	static final byte ST_LOADING = 0;
	static final byte ST_GAMEING = 1;
	static final byte CMD_CHOOSING_MENU = 0;
	static final byte CMD_CHOOSING_SKILL_OR_TGCC = 1;
	static final byte CMD_CHOOSING_OBJECT_OF_ATTACK = 2;
	static final byte CMD_CHOOSING_ITEM = 3;
	static final byte CMD_CHOOSING_ITEM_TARGET = 4;
	static final byte CMD_BATTLE_SHOP = 5;
	static final byte CMD_SOUL_OBJECT = 7;
	static final byte B_ACTION_TIMING = 1;
	static final byte B_PLAYER_COMMAND = 2;
	static final byte B_PLAYER_ACT = 3;
	static final byte B_ENEMY_ACT = 4;
	static final byte B_WIN = 5;
	static final byte B_LOSE = 6;
	static final byte B_openBox = 10;
	static final byte B_allDie = 11;
	static final byte B_continueEffect = 12;
	static final byte ACT_ATTACK = 0;
	static final byte ACT_USESKILL = 1;
	static final byte ACT_USEITEM = 2;
	static final byte ACT_DEFENCE = 3;
	static final byte ACT_TGCC = 4;
	static final byte ACT_USEFURY = 6;
	static final byte ACT_USESOUL = 7;
	public static final byte ATK = 0;
	public static final byte SOUL = 1;
	public static final byte FURY = 2;
	public static final byte SHOP = 3;
	public static final byte DIE_OUT = 4;
	public static final byte RUN = 5;
	public static final byte GOODS = 6;

	static byte bState = 0;

	byte state;

	static byte menuIndex;

	MySprite curRole;
	static Image img_blackBg;

	private short[] index_infoShow;
	private long[] time_curInfoShow;
	/**
	 * Height of the background strip used by battle drawing.
	 */
	private static int h_bg = 34;
	private byte shock;
	private byte[] sign_actionStop;

	private byte phase_action;

	private short counter_actionStep = -1;

	private short[][][] step_action;
	private short[][][] step_actionAtked;
	
	private byte[] actionSkillNumbers;
	
	private byte counter_allDieEffectStep;
	
	private byte len_srcStepAction1;
	static int count_batter;
	Animate emSoulLost;

	byte enemyCount;
	short[] enemyIds;
	MySprite[] enemySprite;

	MySprite[] roles;
	byte roleArr[];

	private Animate[] avArr_specialEffect;
	private boolean isPlayExtraAv;


	static byte index_skillOrTgccType;

	private String msg;

	private Animate[] skillEffect;
	private Animate skillEffect_enemy;
	private byte[] sign_skillEffectStop;
	private byte phase_skillEffect;
	private short counter_skillEffectStep = -1;
	private byte sign_skillEffectStop_enemy;
	private short counter_skillEffectStep_enemy = -1;
	private short[][][] step_skillEffect;
	private short[][][] step_skillEffectAtked;
	private short[][] step_skillEffect_enemy;
	private short[][] step_skillEffectAtked_enemy;
	private byte[] step_skillEffectStop;
	private byte step_skillEffectStop_enemy;
	private byte[] skEffSkillNumbers;
	
	private boolean turnTimerOnAllDie;
	private short[][] step_allDieEffect;
	private short[][] step_allDieEffectAtked;
	
	private byte[] step_actionStop;

	private BloodNumber[] bloodNumberArr;
	private BloodNumber[] bloodNumberArr1;

	boolean bossBattle;

	int overTwoTime;

	ScrollPan skillOrItemPans;

	/**
	 * Packed x,y pairs for seven touch points of the battle menu.
	 */
	short[] touchPointArr = new short[] { 45, 4, 18, 21, 8, 53, 29, 80, 64, 80, 85, 52, 77, 21 };
	short[][] touchBtMenuArea;

	private Image img_skName;
	private Image img_skMp;

	static boolean openDieOut = true;

	private boolean isCrit;


	private boolean isDrawCritNum;
	private Image img_rightOne;
	private Image img_rightTwo;
	private long time_drawCritNum;

	private Image img_hpMpBar;

	private Animate allDieEffect;

	private Image img_winWord;
	private Image img_batterWord;

	private Image img_batterNum1;
	private Image img_batterNum2;

	private Image img_openBoxTitle;

	boolean isOpened;

	private Animate av_extra;

	private Image img_okOrReturn;

	String strSoulItem;

	private boolean isAskRevival;

	private String[][] strArr_LvUpInfo;

	private Animate av_winStar;

	private Animate[][] avArr_lvUpStar;

	short[][] lvOfBattleOver;

	private Image img_pro1;

	private boolean isAskBuyLvLimit;

	private Image img_skill;

	private Image img_tgcc;

	private Image img_arrowLR;

	ColorfulText battleOverInfo;

	private int colorIndex;
	private int colorTimeCount;

	private boolean spectialEffectCityShock;
	private Image img_lvUpWord;
	private boolean turnTimerOn;

	private Animate[] backAni;
	private Image backImg;

	private EcEffect[] enemyEcEffectArr;

	private MySprite curEnemy;
	/** 背景用到的多张原尺寸的图片 */
	private Image[] backOtherImg;
	private Image backImg_h;
	private byte yOffSet_cityShock;
	private boolean cityShock;
	Animate btMenu;
	static byte comState;
	static int lostMoneyCount;
	static int soulSuccessCount;
	boolean isSoulDodge;
	private Image img_expWord;
	private Image img_name1a;
	byte chooseAttack;
	boolean autoBattle;
	private Image img_battleNote_h;
	boolean isShowMessage;
	Loading loading;
	private Image finger;
	private Image img_enemyHpBar;
	private Image img_battleTime;
	private Image img_fury;
	private Image img_battleNote;
	private Image img_enemyHpBar_h;

	private boolean visible = false;
    
/**先加载 游戏数据*/public void start() {
        loading = new Loading();
        state = ST_LOADING;
        loading.start();
    }

	public boolean init() {
        try
        {
            
            // The caches are cleared both before and after loading when isClearPool is set, so
            // images from the previous scene do not stay resident through the battle.
            if (Config.isClearPool)
            {
                Package.clearCache();
            	Pool.clearAll();
            }
            if (Config.moreSleep)
            {
                try
                {
                	 System.gc();
                    Thread.sleep(200);
                }
                catch (InterruptedException ex)
                {
                }
            }
            
            loadCommandResource();
            loading.loadingPercent = 20;
            //背景图片加载
            if (SceneCanvas.self.game.bBgPath != null && !SceneCanvas.self.game.bBgPath.equals(""))
            {
                if (SceneCanvas.self.game.bBgPath.endsWith(".map"))
                    backImg =  Tools.getImageByMap(SceneCanvas.self.game.bBgPath);
                else
                    backImg =  Pool.getImageFromPool(SceneCanvas.self.game.bBgPath, 0);

            }
            
            if (SceneCanvas.self.game.bBgAvImgPath != null)
            {
                // The kind of background is decided by the first path's suffix alone. All paths
                // are then loaded the same way, and animations take their positions from
                // bBgAvImgPos by the same index.
                if (SceneCanvas.self.game.bBgAvImgPath[0].endsWith(".av"))
                {
                    backAni = new Animate[SceneCanvas.self.game.bBgAvImgPath.length];
                    for (int i = 0; i < SceneCanvas.self.game.bBgAvImgPath.length; i++)
                    {
                        backAni[i] = new Animate();
                        backAni[i].readFile(SceneCanvas.self.game.bBgAvImgPath[i], "pics", 0);
                        backAni[i].setPosition(SceneCanvas.self.game.bBgAvImgPos[i][0],SceneCanvas.self.game.bBgAvImgPos[i][1]);
                        backAni[i].visible = true;
                    }
                }
                else
                {
                    backOtherImg = new Image[SceneCanvas.self.game.bBgAvImgPath.length];
                    for (int i = 0; i < SceneCanvas.self.game.bBgAvImgPath.length; i++)
                    {
                        backOtherImg[i] = Pool.getImageFromPool(SceneCanvas.self.game.bBgAvImgPath[i], 0);
                    }
                }
            }
            
            loading.loadingPercent = 30;
            finger = Pool.getImageFromPool("/battle/240btsa01.png", 0);
            
            //角色，敌人位置  加载进来
            String battlePosFile = Tools.readUTFFile("/data/bpos.txt");
            String teamPos = Tools.getSubString(battlePosFile, "team:", "teamEnd");
            String enemyPos = Tools.getSubString(battlePosFile, "enemy:", "enemyEnd");

            short[] roleX = new short[roles.length];
            short[] roleY = new short[roles.length];
            // Role positions are read from the "amountN" block matching party size. For one role,
            // the single x and y go into the preallocated arrays; for two or three roles, the
            // arrays are replaced by the parsed ones.
            if (roles.length == 1)
            {
                String pos = Tools.getSubString(teamPos, "amount1:", "amount1End");
                roleX[0] = Tools.getShortProperty(pos, "x");
                roleY[0] = Tools.getShortProperty(pos, "y");
            }
            else if (roles.length == 2)
            {
                String pos = Tools.getSubString(teamPos, "amount2:", "amount2End");
                roleX = Tools.getShortArrProperty(pos, "x");
                roleY = Tools.getShortArrProperty(pos, "y");
            }
            else if (roles.length == 3)
            {
                String pos = Tools.getSubString(teamPos, "amount3:", "amount3End");
                roleX = Tools.getShortArrProperty(pos, "x");
                roleY = Tools.getShortArrProperty(pos, "y");
            }
            // 确认出现怪物数量
            if (enemyIds == null)
            {
                // The on-screen enemy limit depends on screen height: 3 at 240 or more, 2 at 204
                // to 239, otherwise 1. A positive sceneEnemyCount from the scene script overrides
                // this.
                byte maxCount = 1;
                if (SystemPan.height >= 240)
                {
                    maxCount = 3;// 屏幕高大于等于240的时候，最多打3个怪
                }
                else if (SystemPan.height >= 204)
                {
                    maxCount = 2;
                }

                
                if (SceneCanvas.self.game.sceneEnemyCount > 0)
                {
                	maxCount = SceneCanvas.self.game.sceneEnemyCount;// 优先挑出脚本中设定的最大怪物数
                }

                short[] sceneEnemyNums = null;// 地图上可供抽取的怪物列表
                short[] enemyRnd = null;// 地图上可供抽取的怪物的几率

                if (SceneCanvas.self.game.sceneEnemySp != null)
                {
                    sceneEnemyNums = SceneCanvas.self.game.sceneEnemySp.enemyNums;
                    enemyRnd = SceneCanvas.self.game.sceneEnemySp.enemyRnd;
                }
                else
                {
                    int sceneEnemyAreaIndex = SceneCanvas.self.game.sceneEnemyAreaIndex;
                    if (SceneCanvas.self.game.sceneEnemyArea != null && 
                       SceneCanvas.self.game.sceneEnemyArea[sceneEnemyAreaIndex] != null )
                    {
                        sceneEnemyNums = SceneCanvas.self.game.sceneEnemys[sceneEnemyAreaIndex];
                        enemyRnd = SceneCanvas.self.game.sceneEnemyRnd[sceneEnemyAreaIndex];
                    }
                   
                }

                // 首先确定允许出现多少个怪，可能是1、2、3、4、5.。。
                int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 100;
                // The roll takes a value 0 to 99: above 80 (19 of 100) gives maxCount, 41 to 80
                // gives maxCount - 1, 11 to 40 gives maxCount - 2, and 0 to 10 gives maxCount
                // again. The lower tiers fall back to maxCount when subtracting would drop the
                // count below 1.
                if (rnd > 80)
                {
                    // 最多
                    enemyCount = maxCount;
                }
                else if (rnd > 40)
                {
                    // 最大的次多
                    if (maxCount > 1)
                    {
                        enemyCount = (byte) (maxCount - 1);
                    }
                    else
                    {
                        enemyCount = maxCount;
                    }
                }
                else if (rnd > 10)
                {
                    // 最大的再次多
                    if (maxCount > 2)
                    {
                        enemyCount = (byte) (maxCount - 2);
                    }
                    else
                    {
                        enemyCount = maxCount;
                    }
                }
                else
                {
                    enemyCount = maxCount;
                }
                // In debug builds the rolled count is replaced outright, so the position lookup
                // below can still get a count with no matching "amountN" block.
                if(Config.debug){
                    enemyCount = GameData.debugEnemyCount;
                }
                if (sceneEnemyNums != null)
                {
                    if (enemyRnd != null)
                    {
                        // 存在抽取的几率列表，则抽取出一些怪物以待下一步细筛
                        short[] allowAppearEnemyNums = null;
                        // One roll is shared by every candidate. Entry k is allowed when the roll
                        // is at most enemyRnd[k], so a list with larger thresholds lets more enemy
                        // kinds through on the same roll.
                        int ernd = Math.abs(SceneCanvas.ran.nextInt()) % 100;
                        
                        for (byte k = 0; k < enemyRnd.length; k++)
                        {
                            if (ernd <= enemyRnd[k])
                            {
                                // 确定出一系列允许出现的怪物，稍后筛
                                allowAppearEnemyNums = Tools.addToShortArr(allowAppearEnemyNums,sceneEnemyNums[k]);
                            }
                        }

                        if (allowAppearEnemyNums != null)
                        {
                            // 获取允许怪数数量和允许怪列表数量的，操纵怪列表以便筛出enenyCount个怪
                            int value = allowAppearEnemyNums.length - enemyCount;
                            if (value < 0)
                            {
                                for (byte k = 0; k < Math.abs(value); k++)
                                {
                                    // Walking from the end runs past the start when |value|
                                    // exceeds the scene list length. This bound check skips those
                                    // indexes instead of throwing.
                                    if (sceneEnemyNums.length - 1 - k >= 0 && sceneEnemyNums.length - 1 - k < sceneEnemyNums.length)
                                    {
                                        // 允许怪的数目少了，就是确定的怪物数量大于允许怪的数量
                                        allowAppearEnemyNums = Tools.addToShortArr(allowAppearEnemyNums,sceneEnemyNums[sceneEnemyNums.length - 1 - k]);
                                    }
                                }
                            }
                            else if (value > 0)
                            {
                                for (byte k = 0; k < Math.abs(value); k++)
                                {
                                    if (sceneEnemyNums.length - 1 - k >= 0
                                            && sceneEnemyNums.length - 1 - k < sceneEnemyNums.length)
                                    {
                                        // 允许怪的数目多了，就是确定的怪物数量小于于允许怪的数量
                                        allowAppearEnemyNums = Tools.removeOneFromShortArr(allowAppearEnemyNums,sceneEnemyNums[sceneEnemyNums.length - 1 - k]);
                                    }
                                }
                            }
                            enemyIds = allowAppearEnemyNums;// allowAppearEnemyNums即为出现怪物列表
                            enemyCount = (byte) enemyIds.length;
                        }
                    }

                    // Reached when no threshold matched the roll, or when no probability list
                    // exists. Each of the enemyCount slots then draws uniformly from the scene
                    // list, so duplicates are possible.
                    if (enemyIds == null)
                    {
                        // 如果没有，则直接通过地图的可出现怪物列表添加怪物,通过随机概率取怪
                        for (byte i = 0; i < enemyCount; i++)
                        {
                            byte eIndex = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % sceneEnemyNums.length);
                            enemyIds = Tools.addToShortArr(enemyIds,sceneEnemyNums[eIndex]);
                        }
                    }

                }
            }
            else
            {
                // 获取脚本中设定的怪物编号和数量
                enemyCount = (byte) enemyIds.length;
            }
            
            short[] enemyX =  null;
            short[] enemyY =  null;
            // Positions exist only for 1 to 3 enemies. Any other count leaves enemyX and enemyY
            // null, and the loop below then throws, which init catches and turns into a false
            // return.
            if(enemyCount==1)
            {
                String pos = Tools.getSubString(enemyPos, "amount1:", "amount1End");
                enemyX = Tools.getShortArrProperty(pos, "x");
                enemyY = Tools.getShortArrProperty(pos, "y");
            }
            else if(enemyCount==2)
            {
                String pos = Tools.getSubString(enemyPos, "amount2:", "amount2End");
                enemyX = Tools.getShortArrProperty(pos, "x");
                enemyY = Tools.getShortArrProperty(pos, "y");
            }
            else if(enemyCount==3)
            {
                  String pos = Tools.getSubString(enemyPos, "amount3:", "amount3End");
                  enemyX = Tools.getShortArrProperty(pos, "x");
                  enemyY = Tools.getShortArrProperty(pos, "y");
            }
         
            loading.loadingPercent = 40;
            //敌人基本属性加载
            Enemy.readEnemyData();

            //1.怪物加载（id名称位置图片动画）
            enemySprite = new MySprite[enemyIds.length];
            loading.loadingPercent = 50;
            // Each slot starts as null. An id not found in the enemy table leaves its sprite null,
            // and code reading enemySprite has to allow for that.
            for (byte i = 0; i < enemyIds.length; i++)
            {
                enemySprite[i] = null;
                short enemyNumberIndex = Enemy.getEnNumberIndex(enemyIds[i]);
                if (enemyNumberIndex >= 0)
                {
                    String path = "/enemy/" + Enemy.enBodyPathArr[enemyNumberIndex];
                    // Only ".av" bodies create a sprite here. For any other suffix, the field
                    // assignments below run on a null slot and throw.
                    if (path.endsWith(".av"))
                    {
                        enemySprite[i] = new MySprite();
                        enemySprite[i].type = 1;
                        enemySprite[i].battleani = new Animate();
                        enemySprite[i].battleani.readFile(path, "pics", 0);

                        // A random starting frame keeps several copies of the same enemy from
                        // animating in lockstep.
                        int startFrame = Math.abs(SceneCanvas.ran.nextInt()) % enemySprite[i].battleani.getFrameLength();
                        enemySprite[i].setFrame(startFrame);
                        enemySprite[i].updateSize();
                        enemySprite[i].id = enemyIds[i];
                        // The battle size comes from block type 2 of frame 0. When that block is
                        // absent, the size set by updateSize is kept.
                        short[] box = enemySprite[i].battleani.getBlockByFrame(0, 2);
                        if (box != null)
                        {
                            enemySprite[i].battleWidth = box[2];
                            enemySprite[i].battleHeight = box[3];
                        }
                    }
                    enemySprite[i].name = Enemy.enNameArr[enemyNumberIndex];
                    enemySprite[i].enemy = new Enemy(enemyIds[i], path);
                    enemySprite[i].bxPosition = enemyX[i];
                    enemySprite[i].byPosition = enemyY[i];
                    enemySprite[i].visible = true;
                    enemySprite[i].img_smallHead = Pool.getImageFromPool("/face/" + Enemy.enSmallHeadArr[enemyNumberIndex]
                            + ".png", 0);
                }
            }

            //2.大小头像,av动画
            loading.loadingPercent = 70;
            for (byte i = 0; i < roles.length; i++)
            {
                roles[i].img_bigFace = Pool.getImageFromPool("/face/" + roles[i].id + "a.png", 0);
                roles[i].img_smallHead = Pool.getImageFromPool("/face/240head0" + roles[i].id + "t.png", 0);

                roles[i].type = 1;
                roles[i].battleani = new Animate();
                String avPath = roles[i].battleAniPath;
                roles[i].battleani.readFile(avPath, "pics", 0);
                roles[i].battleani.setAct(MySprite.STAND);
                roles[i].bxPosition = roleX[i];
                roles[i].byPosition = roleY[i];
                roles[i].xoff = roles[i].yoff = 0;

                roles[i].visible = true;
                Vector vc = new Vector();

                // 组合出一个包含参战技能的新skill列表
                roles[i].battleRealSkill = null;
                // Only skills flagged in battleSkArr and learned to at least level 1 go into
                // battleRealSkill. It stays null, not empty, when none qualify.
                for (byte j = 0; roles[i].skill != null && j < roles[i].skill.length; j++)
                {
                    short skillNumberIndex = Skill.getSkNumberIndex(roles[i].skill[j].number);
                    if (skillNumberIndex >= 0)
                    {
                        if (Skill.battleSkArr[skillNumberIndex] == 1 && roles[i].skill[j].level > 0)
                        {
                            vc.addElement(roles[i].skill[j]);
                        }
                    }
                }

                if (vc.size() > 0)
                {
                    roles[i].battleRealSkill = new Skill[vc.size()];

                    for (byte j = 0; j < roles[i].battleRealSkill.length; j++)
                    {
                        roles[i].battleRealSkill[j] = (Skill) vc.elementAt(j);
                    }
                }
            }


            // The first party member always acts first and shows the large portrait.
            curRole = roles[0];
            curShowBigFaceRole = curRole;
            loading.loadingPercent = 90;
            
            autoBattle = false;

            Enemy.clearData();

            // The state is set to gaming only after every resource has loaded. An exception
            // anywhere returns false and leaves the previous state in place.
            bState = ST_GAMEING;
            
            Main.self.playMusic(GameData.BATTLE_MUSIC, -1, Config.musicVolumn);
            loading.loadingPercent = 100;
            if (Config.isClearPool)
            {
                Package.clearCache();
                Pool.clearAll();
            }
            
            // The per-battle fp counter is zeroed on each successful load.
            GameData.fp_battleUse = 0;
            return true;
        }
        catch (Exception e)
        {
        }
        return false;
    }
    private MySprite curShowBigFaceRole;

    private void fingerShock()
    {
        // Toggles between 0 and 3 each call. The value is used as a pixel offset so the pointer
        // image appears to shake.
        shock = (shock == 0) ? (byte)3 : (byte)0;
    }



    /**
     * Resets the battle-scoped fields on each role so the next battle starts with no leftover
     * choices, timers or images. The role and enemy arrays are dropped afterward, so a new battle
     * must supply roles again before init.
     */
    public void close()
    {
    	visible = false;

		for (byte i = 0; roles != null && i < roles.length; i++)
		{
            roles[i].battleani = null;
            roles[i].playerNextAct = 0;
            roles[i].targetIndex = null;
            roles[i].index_choosedBattleMenu = 0;
            roles[i].index_choosedSkill = 0;
            roles[i].index_choosedTgcc = 0;
            roles[i].index_choosedCall = 0;
            roles[i].index_choosedItem = 0;
            roles[i].battleRealSkill = null;
            roles[i].xoff = roles[i].yoff = 0;
            roles[i].state_battleCount = 0;
            roles[i].startTime_battleCommand = 0;
            roles[i].curTime_battleCommand1 =  
            roles[i].curTime_battleCommand = 
            roles[i].totalTime_battleCommand = 0;

            roles[i].choosedSkillOfBattle = null;
            roles[i].choosedTgccOfBattle = null;
            roles[i].choosedGoodsOfBattle = null;
            roles[i].isATKed = false;
            roles[i].av_atked = null;
            roles[i].isDrawUseGoods = false;
            roles[i].av_useItem = null;
            roles[i].dodgeSuccess = false;
            roles[i].type_preAct = 0;
            roles[i].img_smallHead = roles[i].img_bigFace = roles[i].img_name = null;
		}
		roles = null;
		enemySprite = null;
        
        SceneCanvas.self.game.shop = null;

        // Enemy attack scripts are static and would otherwise stay alive after the battle.
        Enemy.enAtkScript = null;
        if (Config.isClearPool)
        {
        	MyTools.clearNumImg();
            Pool.clearAll();
        }
        if (Config.moreSleep)
        {
            try
            {
            	 System.gc();
                Thread.sleep(200);
            }
            catch (InterruptedException ex)
            {
            }
        }
    }

	/**
	 * The menu animation and the fixed UI images load only when absent, and that check covers
	 * img_battleTime alone, so the other five images in its block are assumed to load or stay
	 * together with it. img_okOrReturn and the number images are requested on every call.
	 */
	private void loadCommandResource() {
		if (btMenu == null) {
			btMenu = new Animate();
			btMenu.readFile("/battle/zdxx.av", "/battle/pics", 0);
			btMenu.visible = true;
			btMenu.setAct(0);
		}
		img_okOrReturn = Pool.getImageFromPool("/sys/ui08.png", 0);

		if (img_battleTime == null) {
			img_battleTime = Pool.getImageFromPool("/battle/zd2.png", 0);
			img_hpMpBar = Pool.getImageFromPool("/sys/ui44.png", 0);
			img_fury = Pool.getImageFromPool("/battle/zd1.png", 0);
			img_rightOne = Pool.getImageFromPool("/sys/ui10.png", 0);
			img_rightTwo = Pool.getImageFromPool("/sys/menumc01.png", 0);
			img_battleNote = Pool.getImageFromPool("/battle/zd10.png", 0);
		}

		MyTools.loadNumberImg(2);
		MyTools.loadNumberImg(9);
	}


    
}
