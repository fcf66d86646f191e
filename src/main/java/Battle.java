/*
 * Runs one turn-timer battle on a MIDP canvas. init loads the background, rolls or takes the enemy
 * group, places roles and enemies from a position file and builds each role's battle skill list.
 * run is called once per frame: it fills each living sprite's action gauge, lets the first full
 * one open the command menu or start an enemy action, and then calls paint. A started action
 * follows step scripts read from text files, whose counters turnTimer advances once per frame;
 * "atked" rows matching the counter apply a share of the damage through getDamage and queue
 * floating numbers. Targets are byte indices: below 10 means a role, 10 plus the array index means
 * an enemy, and the phase of the battle lives in the static bState and comState fields.
 */
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The phase fields bState, comState and menuIndex, and the counters count_batter, lostMoneyCount
 * and soulSuccessCount, are static. They keep their values from one Battle instance to the next
 * unless code assigns them again.
 */
public final class Battle {

	/**
	 * Values of the instance field state: ST_LOADING while the Loading screen is shown, ST_GAMEING
	 * once loading() has run init. run only evaluates gauges in ST_GAMEING.
	 */
	static final byte ST_LOADING = 0;
	static final byte ST_GAMEING = 1;
	/**
	 * comState values for the command phase. drawBattleInfo handles 0 to 4 and 7, and paint's
	 * switch sends exactly those values to it. Value 6 is not defined.
	 */
	static final byte CMD_CHOOSING_MENU = 0;
	static final byte CMD_CHOOSING_SKILL_OR_TGCC = 1;
	static final byte CMD_CHOOSING_OBJECT_OF_ATTACK = 2;
	static final byte CMD_CHOOSING_ITEM = 3;
	static final byte CMD_CHOOSING_ITEM_TARGET = 4;
	static final byte CMD_BATTLE_SHOP = 5;
	static final byte CMD_SOUL_OBJECT = 7;
	/**
	 * bState values. init sets bState to ST_GAMEING, whose value 1 equals B_ACTION_TIMING, so the
	 * gauges start filling as soon as loading ends.
	 */
	static final byte B_ACTION_TIMING = 1;
	static final byte B_PLAYER_COMMAND = 2;
	static final byte B_PLAYER_ACT = 3;
	static final byte B_ENEMY_ACT = 4;
	static final byte B_WIN = 5;
	static final byte B_LOSE = 6;
	static final byte B_openBox = 10;
	static final byte B_allDie = 11;
	static final byte B_continueEffect = 12;
	/**
	 * Named values for MySprite.playerNextAct. The code compares playerNextAct with the literals
	 * 0, 1, 2, 4, 6 and 7: 0 is a plain attack, 1 a chosen skill, 2 an item, 4 a tgcc, 6 the
	 * fpSkill and 7 the soSkill.
	 */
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

	/**
	 * Static phase of the battle, written here by run, paint, isEnterOpenBox, changeTurnEffect and
	 * the effect loaders. Its initial 0 matches no B_ constant, so nothing happens until init
	 * assigns it.
	 */
	static byte bState = 0;

	/**
	 * ST_LOADING makes paint draw only the loading screen. loading() switches it to 1 after init
	 * returns.
	 */
	byte state;

	/**
	 * Index of the highlighted command. run copies it from curRole.index_choosedBattleMenu when a
	 * role's gauge fills, and pointerPressed sets it from the tapped area. drawBtMenu uses it as
	 * the menu animation's act.
	 */
	static byte menuIndex;

	/**
	 * Role whose turn is being chosen or played. run sets it to null while it checks enemy gauges,
	 * so code reading it during an enemy act must allow null.
	 */
	MySprite curRole;
	static Image img_blackBg;

	/**
	 * Per-role cursor into strArr_LvUpInfo and the time the current line started, both allocated
	 * on the first level-up in initBattleOverInfo. drawLvUpInfo moves the cursor every 800 ms.
	 */
	private short[] index_infoShow;
	private long[] time_curInfoShow;
	/**
	 * Row height used to centre text in the message box and the rows of the victory screen.
	 */
	private static int h_bg = 34;
	/**
	 * Vertical bob of the pointing finger. fingerShock flips it between 0 and 3 on even frames, so
	 * the finger moves 3 px.
	 */
	private byte shock;
	/**
	 * One flag per action phase. It is set to 1 once that phase's stop step has fired
	 * getSpecialEffect, so the trigger runs at most once per phase.
	 */
	private byte[] sign_actionStop;

	/**
	 * Index of the action segment now playing in step_action. It is reset to 0 by loadResource and
	 * when an action ends without a second attack.
	 */
	private byte phase_action;

	/**
	 * Step counter of the action script. It starts at -1 so the first turnTimer tick makes it 0,
	 * which is the first step a script row can name.
	 */
	private short counter_actionStep = -1;

	/**
	 * step_action[phase] holds rows of at least seven shorts: step, act, frame, x percent, x
	 * offset, y percent, y offset. step_actionAtked[phase] holds rows of step and damage
	 * percentage.
	 */
	private short[][][] step_action;
	private short[][][] step_actionAtked;
	
	/**
	 * Skill number for each tgcc action phase. getCurDrawTgccSkill uses it to find the Skill whose
	 * effect and damage belong to that phase.
	 */
	private byte[] actionSkillNumbers;
	
	/**
	 * Step counter of the wipe-out effect. turnTimerAllDie advances it, and drawAllDieEffect
	 * resets it to -1 when the script ends.
	 */
	private byte counter_allDieEffectStep;
	
	/**
	 * Original row count of the first action segment before loadResource repeated it. A non-zero
	 * value makes drawPlayer wrap the phase-1 counter modulo this length.
	 */
	private byte len_srcStepAction1;
	/**
	 * Combo count shown by paint during actions. getBattleCrit adds 100 per combo to the
	 * thousandths multiplier, so each combo adds 10 percent to a crit.
	 */
	static int count_batter;
	/**
	 * One animation shared by every enemy in soul state that still has HP. paint positions and
	 * draws it for each such enemy in turn.
	 */
	Animate emSoulLost;

	/**
	 * enemyCount, enemyIds and enemySprite are filled by init. enemySprite[i] is the sprite that
	 * target index 10 + i refers to.
	 */
	byte enemyCount;
	short[] enemyIds;
	MySprite[] enemySprite;

	/**
	 * Party taking part. Its index order sets the order in which run checks gauges, so an earlier
	 * role wins a tie.
	 */
	MySprite[] roles;
	byte roleArr[];

	/**
	 * While isPlayExtraAv is true, turnTimer stops all script counters, paint darkens the screen
	 * and redraws only the actor above it, and drawPlayer skips damage.
	 */
	private Animate[] avArr_specialEffect;
	private boolean isPlayExtraAv;


	/**
	 * 0 lists skills and 1 lists tgcc entries in initSkillPan. The value stays across battles
	 * because it is static.
	 */
	static byte index_skillOrTgccType;

	/**
	 * Status text built by drawBattleInfo from the current command state. drawRoleInfo shows it in
	 * the lower message box.
	 */
	private String msg;

	/**
	 * Skill effect animations of the acting role, one per effect phase and indexed by
	 * phase_skillEffect. The _enemy fields are the one-segment equivalents for the acting enemy.
	 */
	private Animate[] skillEffect;
	private Animate skillEffect_enemy;
	private byte[] sign_skillEffectStop;
	private byte phase_skillEffect;
	private short counter_skillEffectStep = -1;
	private byte sign_skillEffectStop_enemy;
	private short counter_skillEffectStep_enemy = -1;
	/**
	 * Per-phase effect script rows, damage rows, stop step, once-only stop flag and owning skill
	 * number, in the same formats as the action arrays.
	 */
	private short[][][] step_skillEffect;
	private short[][][] step_skillEffectAtked;
	private short[][] step_skillEffect_enemy;
	private short[][] step_skillEffectAtked_enemy;
	private byte[] step_skillEffectStop;
	private byte step_skillEffectStop_enemy;
	private byte[] skEffSkillNumbers;
	
	/**
	 * Keeps the wipe-out effect's counter running. drawAllDieEffect clears it when the script
	 * reaches its last step.
	 */
	private boolean turnTimerOnAllDie;
	private short[][] step_allDieEffect;
	private short[][] step_allDieEffectAtked;
	
	/**
	 * Step in each action phase at which getSpecialEffect fires. 0 means the phase has no trigger.
	 */
	private byte[] step_actionStop;

	/**
	 * Floating numbers for action results. bloodNumberArr1 holds only the numbers from over-time
	 * HP or MP changes, shown during B_continueEffect.
	 */
	private BloodNumber[] bloodNumberArr;
	private BloodNumber[] bloodNumberArr1;

	boolean bossBattle;

	/**
	 * Number of extra attacks granted in the current turn. The check overTwoTime < 1 allows at
	 * most one per turn.
	 */
	int overTwoTime;

	/**
	 * One scroll list reused for skills, tgcc entries, bag items and the treasure boxes. Each init
	 * method replaces it with a new ScrollPan.
	 */
	ScrollPan skillOrItemPans;

	/**
	 * Seven x,y pairs, one per battle command. They are offsets from the point 57 px left and 55
	 * px above the command menu's position.
	 */
	short[] touchPointArr = new short[] { 45, 4, 18, 21, 8, 53, 29, 80, 64, 80, 85, 52, 77, 21 };
	short[][] touchBtMenuArea;

	private Image img_skName;
	private Image img_skMp;

	static boolean openDieOut = true;

	/**
	 * Result of the last crit roll, set only when getBattleCrit has a positive chance.
	 */
	private boolean isCrit;


	/**
	 * When a crit lands, paint switches the combo digits to img_batterNum2 for one second,
	 * measured from time_drawCritNum.
	 */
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

	/**
	 * Switches the treasure-box prompt in drawOpenBox to its after-opening text.
	 */
	boolean isOpened;

	/**
	 * The extra animation shown at the acting sprite when a special effect fires. It is read from
	 * a file on first use and set to null when it finishes.
	 */
	private Animate av_extra;

	private Image img_okOrReturn;

	/**
	 * Names of the items a soul success gave. paint shows them in an alert when the action ends
	 * and isShowMessage is set.
	 */
	String strSoulItem;

	/**
	 * Makes the lose screen ask its revival question only on the first lose frame. Later frames
	 * draw the lose panel.
	 */
	private boolean isAskRevival;

	/**
	 * Lines of attribute gains for each role that levelled up, split from the text of
	 * Task.roleUpDate2. An entry becomes null once all its lines have been shown.
	 */
	private String[][] strArr_LvUpInfo;

	private Animate av_winStar;

	private Animate[][] avArr_lvUpStar;

	/**
	 * Per role: [0] is the level before the victory experience, [1] the level after. A higher [1]
	 * selects the level-up display.
	 */
	short[][] lvOfBattleOver;

	private Image img_pro1;

	/**
	 * Makes the level-limit prompt run once per victory before drawBattleWin takes over.
	 */
	private boolean isAskBuyLvLimit;

	private Image img_skill;

	private Image img_tgcc;

	private Image img_arrowLR;

	ColorfulText battleOverInfo;

	/**
	 * colorIndex flips every 11 frames, counted by colorTimeCount, to make the auto-battle label
	 * blink between two outline colours.
	 */
	private int colorIndex;
	private int colorTimeCount;

	/**
	 * cityShock shakes the whole scene 4 px on every fourth frame. spectialEffectCityShock marks
	 * that a special effect started it, so drawBldEfct stops the shake once the numbers are gone.
	 */
	private boolean spectialEffectCityShock;
	private Image img_lvUpWord;
	/**
	 * True while the acting sprite's script counters should advance. The act code clears it when
	 * an action is over, and paint then returns to gauge timing.
	 */
	private boolean turnTimerOn;

	private Animate[] backAni;
	private Image backImg;

	/**
	 * Dissolve effect per enemy slot, created when the enemy reaches 0 HP and set to null when the
	 * effect is no longer visible.
	 */
	private EcEffect[] enemyEcEffectArr;

	/**
	 * Enemy whose action is playing. drawEnemy runs its script only when the sprite equals
	 * curEnemy.
	 */
	private MySprite curEnemy;
	/** 背景用到的多张原尺寸的图片 */
	private Image[] backOtherImg;
	/**
	 * Mirrored copy of the background, built once when Config.cutImg > 0 instead of mirroring with
	 * drawRegion every frame.
	 */
	private Image backImg_h;
	private byte yOffSet_cityShock;
	private boolean cityShock;
	Animate btMenu;
	/**
	 * Static sub-state of B_PLAYER_COMMAND, one of the CMD_ values.
	 */
	static byte comState;
	/**
	 * Static counters: lostMoneyCount grows for each coin steal, soulSuccessCount for each soul
	 * success. Nothing in this class resets them.
	 */
	static int lostMoneyCount;
	static int soulSuccessCount;
	/**
	 * Set while a soul action waits to be resolved. drawPlayer calls getSoulDamage while it is
	 * true, and getSoulDamage clears it, so each soul action resolves once.
	 */
	boolean isSoulDodge;
	private Image img_expWord;
	private Image img_name1a;
	/**
	 * Random 0 or 1 drawn in roleStartAct. pearlSplashEffect uses it to choose the splash target
	 * when three enemies are alive.
	 */
	byte chooseAttack;
	/**
	 * While true, run calls autoBattle instead of opening the menu. The level-limit and revival
	 * prompts clear it.
	 */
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
        // Starts the loading phase. paint draws the Loading screen until loading() runs init, sets
        // state to 1 and makes the battle visible.
        loading = new Loading();
        state = ST_LOADING;
        loading.start();
    }

	/**
	 * Loads everything for one battle. roles must already be set; enemyIds may be preset by a
	 * script or left null for a random encounter. Returns true on success; any exception is caught
	 * and gives false, and the loading percentages show how far it got.
	 */
	public boolean init() {
        try
        {
            
            // Frees pooled images and package caches before loading, when the device configuration
            // asks for it.
            if (Config.isClearPool)
            {
                Package.clearCache();
            	Pool.clearAll();
            }
            // On configurations that request it, runs the garbage collector and waits 200 ms
            // before the large loads.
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
            
            // Command menu, HUD images and number fonts come first, then loading.loadingPercent
            // moves to 20.
            loadCommandResource();
            loading.loadingPercent = 20;
            //背景图片加载
            if (SceneCanvas.self.game.bBgPath != null && !SceneCanvas.self.game.bBgPath.equals(""))
            {
                // A ".map" background is assembled by Tools.getImageByMap; any other path is a
                // single pooled image. When no path is set, backImg stays null and drawBack fills
                // a solid colour.
                if (SceneCanvas.self.game.bBgPath.endsWith(".map"))
                    backImg =  Tools.getImageByMap(SceneCanvas.self.game.bBgPath);
                else
                    backImg =  Pool.getImageFromPool(SceneCanvas.self.game.bBgPath, 0);

            }
            
            // The kind of background decorations is decided by the first path only: if it ends in
            // ".av" every entry is loaded as an animation, otherwise every entry as a still image.
            // Both use bBgAvImgPos for placement.
            if (SceneCanvas.self.game.bBgAvImgPath != null)
            {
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
            // The position file has a team section and an enemy section, each holding amount1,
            // amount2 and amount3 blocks. This layout handles groups of one to three.
            String teamPos = Tools.getSubString(battlePosFile, "team:", "teamEnd");
            String enemyPos = Tools.getSubString(battlePosFile, "enemy:", "enemyEnd");

            short[] roleX = new short[roles.length];
            short[] roleY = new short[roles.length];
            // With one role the x and y keys hold single values; with two or three they hold
            // arrays indexed like roles. With more than three roles the arrays stay all zero.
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
                // Random encounters allow one enemy on short screens, two from a height of 204 and
                // three from 240. A positive sceneEnemyCount from the script replaces this limit.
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

                // The enemy pool and its odds come from the scene's enemy sprite when there is
                // one, otherwise from the current enemy area's lists. Both stay null when neither
                // exists, and then no enemies are rolled.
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
                // rnd is 0 to 99. 81 to 99 gives the maximum, 41 to 80 the maximum minus one, 11
                // to 40 the maximum minus two, and 0 to 10 the maximum again. With maxCount 3, rnd
                // 55 gives 2, rnd 25 gives 1 and rnd 5 gives 3. Smaller maxima fall back to
                // maxCount when the subtraction would go below 1.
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
                // Debug builds replace the rolled count with GameData.debugEnemyCount.
                if(Config.debug){
                    enemyCount = GameData.debugEnemyCount;
                }
                if (sceneEnemyNums != null)
                {
                    if (enemyRnd != null)
                    {
                        // 存在抽取的几率列表，则抽取出一些怪物以待下一步细筛
                        short[] allowAppearEnemyNums = null;
                        // One roll is shared by all candidates. Candidate k qualifies when the
                        // roll is at most enemyRnd[k], so a larger value means the enemy appears
                        // more often. With enemyRnd {100, 30} and a roll of 50, only the first
                        // enemy qualifies.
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
                            // value is how many qualified enemies there are beyond the wanted
                            // count. A negative value appends that many entries taken from the end
                            // of the scene list, duplicates allowed. A positive one removes, one
                            // at a time, entries equal to the last scene numbers. The bounds check
                            // skips offsets past the start of the list.
                            if (value < 0)
                            {
                                for (byte k = 0; k < Math.abs(value); k++)
                                {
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
                            // The adjusted list becomes the group, and enemyCount is read back
                            // from its length, so it reflects whatever the add and remove calls
                            // produced.
                            enemyIds = allowAppearEnemyNums;// allowAppearEnemyNums即为出现怪物列表
                            enemyCount = (byte) enemyIds.length;
                        }
                    }

                    // When no odds list exists, or no candidate qualified, enemyCount enemies are
                    // drawn uniformly from the scene list, repeats allowed.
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
            
            // Enemy positions come from the amount block that matches the group size. A size
            // outside 1 to 3 leaves both arrays null.
            short[] enemyX =  null;
            short[] enemyY =  null;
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
         
            // The enemy tables are read here for the sprite setup and freed again by
            // Enemy.clearData near the end of init.
            loading.loadingPercent = 40;
            //敌人基本属性加载
            Enemy.readEnemyData();

            //1.怪物加载（id名称位置图片动画）
            enemySprite = new MySprite[enemyIds.length];
            loading.loadingPercent = 50;
            // Each enemy id is looked up in the enemy table. An unknown id gives a negative index
            // and leaves a null slot, and only ".av" body paths build a sprite and animation.
            for (byte i = 0; i < enemyIds.length; i++)
            {
                enemySprite[i] = null;
                short enemyNumberIndex = Enemy.getEnNumberIndex(enemyIds[i]);
                if (enemyNumberIndex >= 0)
                {
                    String path = "/enemy/" + Enemy.enBodyPathArr[enemyNumberIndex];
                    if (path.endsWith(".av"))
                    {
                        enemySprite[i] = new MySprite();
                        enemySprite[i].type = 1;
                        enemySprite[i].battleani = new Animate();
                        enemySprite[i].battleani.readFile(path, "pics", 0);

                        // Each enemy starts on a random frame, so several enemies of the same kind
                        // do not animate in step.
                        int startFrame = Math.abs(SceneCanvas.ran.nextInt()) % enemySprite[i].battleani.getFrameLength();
                        enemySprite[i].setFrame(startFrame);
                        enemySprite[i].updateSize();
                        enemySprite[i].id = enemyIds[i];
                        // Block type 2 of frame 0 gives the body box. Its width and height are
                        // used to place the finger, the HP bar and the floating numbers above the
                        // enemy.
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
            // Roles get face images chosen by id, their battle animation in the standing act, and
            // positions from the team block. xoff and yoff are cleared so no offset from an
            // earlier battle remains.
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
                // battleRealSkill keeps only skills flagged as battle skills (battleSkArr value 1)
                // that have a level above 0. It stays null when none qualify, and initSkillPan
                // then lists only the plain-attack entry.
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


            // The first role is shown in the HUD until run hands the turn to whichever gauge fills
            // first.
            curRole = roles[0];
            curShowBigFaceRole = curRole;
            loading.loadingPercent = 90;
            
            // Auto battle is always off at the start of a battle.
            autoBattle = false;

            Enemy.clearData();

            // Gauge timing starts now; ST_GAMEING has the same value as B_ACTION_TIMING.
            bState = ST_GAMEING;
            
            Main.self.playMusic(GameData.BATTLE_MUSIC, -1, Config.musicVolumn);
            loading.loadingPercent = 100;
            if (Config.isClearPool)
            {
                Package.clearCache();
                Pool.clearAll();
            }
            
            // Resets the fury points counted as used in this battle.
            GameData.fp_battleUse = 0;
            return true;
        }
        catch (Exception e)
        {
        }
        return false;
    }
    private MySprite curShowBigFaceRole;

    /**
     * Called from paint on even frames, so the finger changes height every second frame.
     */
    private void fingerShock()
    {
        shock = (shock == 0) ? (byte)3 : (byte)0;
    }



    /**
     * Ends the battle. It clears each role's battle-only state (animation, chosen commands, gauge
     * times, hit and item effects, images) so the next battle starts clean, then drops roles,
     * enemies and the shop. After this, run and paint must not be called until a new init.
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
	 * btMenu is read only when it is still null, and the HUD images only while img_battleTime is
	 * null. img_okOrReturn is fetched again on every call. Number fonts 2 and 9 are the sets
	 * drawRoleInfo uses for HP and MP.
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

    /**
     * Applies the lasting HP and MP changes at the start of a turn and counts down all seven
     * temporary ability slots. Slot 0 is HP and slot 1 MP: their stored amount is added to the
     * current value, clamped to 0 and the maximum. Example: slot 0 of -50 with 2 rounds on 300 of
     * 500 HP gives 250 and 1 round; next turn 200 and 0 rounds, and the amount is cleared. Returns
     * true if HP or MP changed.
     */
    private boolean changeTurnEffect(MySprite tempRole, boolean isTeam) {
        boolean isHave = false;
        for (byte j = 0; tempRole.round_addAbilitysOfBattleTemp != null && j < tempRole.round_addAbilitysOfBattleTemp.length; ++j) { //全属性加成效果
            if (tempRole.round_addAbilitysOfBattleTemp[j] > 0) {
                if (j == 0 || j == 1) {
                    byte type_bloodImg = 1;
                    int curValue;
                    int maxValue;
                    if (isTeam) {
                        if (j == 0) {
                            // Team HP is statusData[3] and team MP statusData[5], capped by the
                            // displayed maxima. Enemies use enBaseData[0] and [2], capped by [1]
                            // and [3].
                            int curValue1 = tempRole.statusData[3] + tempRole.addAbilitysOfBattleTemp[j];
                            int maxValue1 = tempRole.getShowTotalHPMax(tempRole);
                            if (curValue1 > maxValue1) {
                                curValue1 = maxValue1;
                            }
                            if (curValue1 < 0) {
                                curValue1 = 0;
                            }
                            tempRole.statusData[3] = curValue1;
                        }
                        else if (j == 1) {
                            type_bloodImg = 3;
                            curValue = tempRole.statusData[5] + tempRole.addAbilitysOfBattleTemp[j];
                            maxValue = tempRole.getShowTotalMPMax(tempRole);
                            if (curValue > maxValue) {
                                curValue = maxValue;
                            }
                            if (curValue < 0) {
                                curValue = 0;
                            }
                            tempRole.statusData[5] = curValue;
                        }
                    }
                    else if (j == 0) {
                        curValue = tempRole.enemy.enBaseData[0] + tempRole.addAbilitysOfBattleTemp[j];
                        maxValue = tempRole.enemy.enBaseData[1];
                        if (curValue > maxValue) {
                            curValue = maxValue;
                        }
                        if (curValue < 0) {
                            curValue = 0;
                        }
                        tempRole.enemy.enBaseData[0] = curValue;
                    }
                    else if (j == 1) {
                        type_bloodImg = 3;
                        curValue = tempRole.enemy.enBaseData[2] + tempRole.addAbilitysOfBattleTemp[j];
                        maxValue = tempRole.enemy.enBaseData[3];
                        if (curValue > maxValue) {
                            curValue = maxValue;
                        }
                        if (curValue < 0) {
                            curValue = 0;
                        }
                        tempRole.enemy.enBaseData[2] = curValue;
                    }
                    // The number appears above the sprite's head. The MP number is moved 5 px
                    // right and 10 px down so it does not cover the HP number from the same turn.
                    int x_bloodNum = tempRole.bxPosition;
                    int y_bloodNum = tempRole.byPosition - tempRole.battleHeight;
                    if (j == 1) {
                        x_bloodNum += 5;
                        y_bloodNum += 10;
                    }
                    // B_continueEffect makes paint show bloodNumberArr1 and return to gauge timing
                    // once those numbers and any enemy dissolves are done.
                    Battle.bState = B_continueEffect;
                    this.bloodNumberArr1 = BloodNumber.addToBloodNumberArr(this.bloodNumberArr1, new BloodNumber(tempRole.addAbilitysOfBattleTemp[j], 1, type_bloodImg, x_bloodNum, y_bloodNum, isTeam));
                    Battle.count_batter = 0;
                    isHave = true;
                }

                // Every slot with rounds left loses one round, including slots 2 to 6, whose
                // amounts are read directly by the damage and speed code. At zero rounds the
                // amount is dropped.
                --tempRole.round_addAbilitysOfBattleTemp[j];

                if (tempRole.round_addAbilitysOfBattleTemp[j] == 0) {
                    tempRole.addAbilitysOfBattleTemp[j] = 0;
                }
            }
            else {
                // A slot with no rounds left is zeroed in both arrays, so a stale amount is never
                // applied.
                tempRole.round_addAbilitysOfBattleTemp[j] = 0;
                tempRole.addAbilitysOfBattleTemp[j] = 0;
            }
        }
        return isHave;
    }

    /**
     * Counts down a stun. run calls this after each full gauge, and while round_stop is above 0
     * the sprite skips its turn.
     */
    private void stop(MySprite tempRole) {
        if (tempRole.round_stop > 0) {
            --tempRole.round_stop;
        }
        else {
            tempRole.round_stop = 0;
        }
    }

    /**
     * Advances the action and effect counters once per run. They freeze while the extra animation
     * plays, so scripts continue from the same step afterwards. The role effect counter moves only
     * when effects exist; the enemy counter always moves.
     */
    private void turnTimer() {
        if (this.turnTimerOn && !this.isPlayExtraAv) {
            ++this.counter_actionStep;
            if (this.skillEffect != null) {
                ++this.counter_skillEffectStep;
            }
            ++this.counter_skillEffectStep_enemy;
        }
    }

    /**
     * A screen wider than 240 gets the background a second time, mirrored (transform 2 is
     * TRANS_MIRROR), to its right. With Config.cutImg > 0 the mirrored image is built once and
     * cached, otherwise drawRegion mirrors it each frame.
     */
    private void drawBack(Graphics g) {
        if (this.backImg != null) {
            g.drawImage(this.backImg, 0, 0, 20);
            if (SystemPan.width > 240) {
                if (Config.cutImg > 0) {
                    if (this.backImg_h == null) {
                        this.backImg_h = Image.createImage(this.backImg, 0, 0, this.backImg.getWidth(), this.backImg.getHeight(), 2);
                    }
                    if (this.backImg_h != null) {
                        g.drawImage(this.backImg_h, this.backImg.getWidth(), 0, 20);
                    }
                }
                else {
                    g.drawRegion(this.backImg, 0, 0, this.backImg.getWidth(), this.backImg.getHeight(), 2, this.backImg.getWidth(), 0, 20);
                }
            }
        }
        else {
            // With no background image the whole canvas is filled with one colour.
            g.setColor(12902299);
            g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
        }
        // Background animations advance on even frames only. Still decorations are drawn only when
        // there are no animations.
        if (this.backAni != null) {
            for (byte i = 0; i < this.backAni.length; ++i) {
                if (this.backAni[i] != null) {
                    this.backAni[i].paint(g);
                    if (SceneCanvas.self.threadStep % 2 == 0) {
                        this.backAni[i].nextFrame(true);
                    }
                }
            }
        }
        else if (this.backOtherImg != null) {
            for (byte i = 0; i < this.backOtherImg.length; ++i) {
                if (this.backOtherImg[i] != null) {
                    g.drawImage(this.backOtherImg[i], SceneCanvas.self.game.bBgAvImgPos[i][0], SceneCanvas.self.game.bBgAvImgPos[i][1], 20);
                }
            }
        }
    }

    /**
     * Draws the lower HUD for curShowBigFaceRole: message box, large face, MP and HP bars with
     * numbers, thin bars of the other two roles, fury points, and the blinking auto-battle label.
     */
    private void drawRoleInfo(Graphics g) {
        // Nothing is drawn while a chat board is open and not at its top position, so the HUD does
        // not cover the dialogue.
        if (SceneCanvas.self.game.inChating && SceneCanvas.self.game.chatBoard != null && !SceneCanvas.self.game.chatBoard.isTopPos) {
            return;
        }
        if (this.curShowBigFaceRole == null || this.curRole == null) {
            return;
        }
        // Text priority: a tutorial text, except during gauge timing, comes first, then msg. The
        // auto-battle hint is used only when both are empty.
        String note = this.msg;
        if (SceneCanvas.self.game.eventManager.isTeach && Battle.bState != B_ACTION_TIMING) {
            note = SceneCanvas.self.game.eventManager.str_teach;
        }
        if (note == null && this.autoBattle) {
            if (Config.touchScreen) {
                note = "点击此处停止自动战斗";
            }
            else {
                note = "按9键停止自动战斗";
            }
        }
        if (note != null && !note.equals("")) {
            // The message box sits 72 px above the bottom. Its right half is the same image
            // mirrored, as in drawBack.
            int y_bg = SceneCanvas.self.height - 37 - 35;
            g.drawImage(this.img_battleNote, 0, y_bg - 3, 20);
            if (Config.cutImg > 0) {
                if (this.img_battleNote_h == null) {
                    this.img_battleNote_h = Image.createImage(this.img_battleNote, 0, 0, this.img_battleNote.getWidth(), this.img_battleNote.getHeight(), 2);
                }
                if (this.img_battleNote_h != null) {
                    g.drawImage(this.img_battleNote_h, this.img_battleNote.getWidth(), y_bg - 3, 20);
                }
            }
            else {
                g.drawRegion(this.img_battleNote, 0, 0, this.img_battleNote.getWidth(), this.img_battleNote.getHeight(), 2, this.img_battleNote.getWidth(), y_bg - 3, 20);
            }
            // Text starts at x 98 to keep clear of the large face. Text wider than the box
            // scrolls; shorter text is centred.
            int x_msg = 98;
            int y_msg = y_bg + (Battle.h_bg - Tools.FONT_ROW_SPACE) / 2;
            int w_msgArea = SceneCanvas.self.width - x_msg - 3 - 5;
            if (Tools.myFont.stringWidth(note) > w_msgArea) {
                MyTools.drawScrollText(g, note, x_msg, y_msg - 3, w_msgArea, Tools.FONT_ROW_SPACE, 8, 1, 16777215);
            }
            else {
                g.setColor(16777215);
                g.drawString(note, w_msgArea / 2 + x_msg, y_msg - 3, 17);
            }
        }
        // Finds the first and second roles other than the displayed one for the two small
        // portraits. With more than three roles, otherRole2 ends as the last of them.
        byte otherRole1 = -1;
        byte otherRole2 = -1;
        byte i = 0;
        while (i < this.roles.length) {
            if (this.roles[i] != this.curShowBigFaceRole) {
                if (otherRole1 == -1) {
                    otherRole1 = i;
                }
                else {
                    otherRole2 = i;
                }
            }
            ++i;
        }
        int colorRed = 11612200;
        int colorBlue = 2460353;
        int x_imgBigHead = -15;
        int y_imgBigHead = SceneCanvas.self.height;
        // Anchor 36 is BOTTOM|LEFT, so the face stands on the bottom edge and is cropped 15 px on
        // the left.
        g.drawImage(this.curShowBigFaceRole.img_bigFace, x_imgBigHead, y_imgBigHead, 36);
        // Bar lengths per screen width: 64 and 162 px by default, 115 and 230 at 320 px, 140 and
        // 270 at 360 px.
        int w_longHpMp = 64;
        int hpMpBar_l = 162;
        int disTil = 17;
        int disEnd = 13;
        if (SystemPan.width == 320) {
            w_longHpMp = 115;
            hpMpBar_l = 230;
        }
        else if (SystemPan.width == 360) {
            w_longHpMp = 140;
            hpMpBar_l = 270;
        }
        // The whole bar group is shifted 150 px left of where the width-based geometry would put
        // it.
        int offSet = 150;

        int grooveBar_x = SceneCanvas.self.width - hpMpBar_l + disTil - offSet;	//魔和血的条状xy坐标
        int hpMpfull_x = grooveBar_x + w_longHpMp;						//魔和血的条满值x坐标
        int othHpMpfull_x = this.img_fury.getWidth() + hpMpfull_x - 5;	//其它角色血条、魔条x坐标
        int space_y = 3;										//当前角色自己的血和魔的y坐标
        int spaceBar_y = this.img_hpMpBar.getHeight() + 2;

        int shift_w = 50;
        int w_imgHead = 60;
        int h_imgHead = 9;
        int otherRole_x = SceneCanvas.self.width - w_imgHead - 5 - offSet;
        int auto_x3 = SceneCanvas.self.width - offSet - 5;
        int curValue;
        int maxValue;
        short len_curBar;
        int len_maxHpBar1;
        int len_maxHpBar;
        if (otherRole1 != -1) {
            // Each small portrait is a 60 by 9 px window onto the other role's large face. The
            // face is moved 50 px left and up by its height minus 90, so only a strip of it shows.
            int shift_h = this.roles[otherRole1].img_bigFace.getHeight() - 90;
            g.setClip(otherRole_x, SceneCanvas.self.height - space_y - 9 - h_imgHead, w_imgHead, h_imgHead);
            g.drawImage(this.roles[otherRole1].img_bigFace, otherRole_x - shift_w, SceneCanvas.self.height - space_y - 9 - shift_h, 20);
            g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
        }
        if (otherRole2 != -1) {
            int shift_h = this.roles[otherRole2].img_bigFace.getHeight() - 90;
            g.setClip(otherRole_x, SceneCanvas.self.height - space_y - spaceBar_y - 9 - h_imgHead, w_imgHead, h_imgHead);
            g.drawImage(this.roles[otherRole2].img_bigFace, otherRole_x - shift_w, SceneCanvas.self.height - space_y - spaceBar_y - 9 - shift_h, 20);
            g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
        }
        // Draws two bar grooves, e=0 at the bottom for MP and e=1 one bar height higher for HP.
        // Each groove uses frames 0 and 2 of a three-frame image as end caps, and frame 1 tiled
        // under a clip as the middle.
        int grooveBar_l = hpMpBar_l - disTil - disEnd;
        int e = 0;
        while (e < 2) {
            g.setColor(16777215);

            Tools.drawClipImg(g, this.img_hpMpBar, this.img_hpMpBar.getWidth() / 3, this.img_hpMpBar.getHeight(), 0, SceneCanvas.self.width - hpMpBar_l - offSet, SceneCanvas.self.height - 1 - spaceBar_y * e, 36); //左端
            Tools.drawClipImg(g, this.img_hpMpBar, this.img_hpMpBar.getWidth() / 3, this.img_hpMpBar.getHeight(), 2, SceneCanvas.self.width - 2 - offSet, SceneCanvas.self.height - 1 - spaceBar_y * e, 40); //右端
            g.setClip(SceneCanvas.self.width - hpMpBar_l + 17 - offSet, SceneCanvas.self.height - 1 - spaceBar_y * e - this.img_hpMpBar.getHeight(), hpMpBar_l - 28, this.img_hpMpBar.getHeight());
            for (byte j = 0; j <= hpMpBar_l / (this.img_hpMpBar.getWidth() / 3); ++j) {
                Tools.drawClipImg(g, this.img_hpMpBar, this.img_hpMpBar.getWidth() / 3, this.img_hpMpBar.getHeight(), 1, SceneCanvas.self.width - this.img_hpMpBar.getWidth() / 3 * j - 2 - offSet, SceneCanvas.self.height - 1 - spaceBar_y * e, 40);
            }
            g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
            ++e;
        }
        // The MP bar grows leftward from hpMpfull_x by cur * 64 / max. A non-zero MP that rounds
        // to 0 px still gets 5 px: 3 of 400 MP gives 0 and is shown as 5.
        curValue = this.curShowBigFaceRole.statusData[5];
        maxValue = this.curShowBigFaceRole.getShowTotalMPMax(this.curShowBigFaceRole);
        int len_maxMpBar = w_longHpMp;
        len_curBar = (short)(curValue * len_maxMpBar / maxValue);
        if (len_curBar == 0 && curValue > 0) {
            len_curBar = 5;
        }
        g.setColor(colorBlue);
        g.fillRect(hpMpfull_x - len_curBar, SceneCanvas.self.height - 9, len_curBar + 1, 4);

        int num_x = hpMpfull_x;
        int num_y = SceneCanvas.self.height - space_y - 9;
        int numSpace_x = 3;
        // From 320 px width, current, slash glyph (frame 11) and maximum are centred on the bar.
        // Narrower screens right-align the maximum and place the slash and the current value to
        // its left by the maximum's digit count.
        if (SystemPan.width >= 320) {
            Tools.drawNumberImage(g, curValue, num_x - w_longHpMp / 2 - 5, num_y, MyTools.num9, MyTools.num9W, MyTools.num9H, 40); //整数
            Tools.drawClipImg(g, MyTools.num9, MyTools.num9W, MyTools.num9H, 11, num_x - w_longHpMp / 2, num_y, 36); //"/"

            Tools.drawNumberImage(g, maxValue, num_x - w_longHpMp / 2 + MyTools.num9W + 5, num_y, MyTools.num9, MyTools.num9W, MyTools.num9H, 36); //整数
        }
        else {
            Tools.drawNumberImage(g, maxValue, num_x - numSpace_x, num_y, MyTools.num9, MyTools.num9W, MyTools.num9H, 40); //整数
            Tools.drawClipImg(g, MyTools.num9, MyTools.num9W, MyTools.num9H, 11, num_x - MyTools.getNumberLength(maxValue) * MyTools.num9W - 6, num_y, 40); //"/"

            Tools.drawNumberImage(g, curValue, num_x - MyTools.num9W - MyTools.getNumberLength(maxValue) * MyTools.num9W - 9, num_y, MyTools.num9, MyTools.num9W, MyTools.num9H, 40); //整数
        }

        // The HP bar uses the same length formula as MP but no 5 px minimum. The slash is frame 10
        // of the HP number font.
        curValue = this.curShowBigFaceRole.statusData[3];
        maxValue = this.curShowBigFaceRole.getShowTotalHPMax(this.curShowBigFaceRole);
        len_curBar = (short)(curValue * len_maxMpBar / maxValue);
        g.setColor(colorRed);
        g.fillRect(hpMpfull_x - len_curBar, SceneCanvas.self.height - spaceBar_y - 9, len_curBar + 1, 4);

        if (SystemPan.width >= 320) {
            Tools.drawNumberImage(g, curValue, num_x - w_longHpMp / 2 - 5, num_y - spaceBar_y, MyTools.num2, MyTools.num2W, MyTools.num2H, 40); //整数
            Tools.drawClipImg(g, MyTools.num2, MyTools.num2W, MyTools.num2H, 10, num_x - w_longHpMp / 2, num_y - spaceBar_y, 36); //"/"

            Tools.drawNumberImage(g, maxValue, num_x - w_longHpMp / 2 + MyTools.num9W + 5, num_y - spaceBar_y, MyTools.num2, MyTools.num2W, MyTools.num2H, 36); //整数
        }
        else {
            Tools.drawNumberImage(g, maxValue, num_x - numSpace_x, num_y - spaceBar_y, MyTools.num2, MyTools.num2W, MyTools.num2H, 40); //整数
            Tools.drawClipImg(g, MyTools.num2, MyTools.num2W, MyTools.num2H, 10, num_x - MyTools.getNumberLength(maxValue) * MyTools.num2W - 6, num_y - spaceBar_y, 40); //"/"

            Tools.drawNumberImage(g, curValue, num_x - MyTools.num2W - MyTools.getNumberLength(maxValue) * MyTools.num2W - 9, num_y - spaceBar_y, MyTools.num2, MyTools.num2W, MyTools.num2H, 40); //整数
        }

        // Other roles get 2 px HP and MP lines in the groove space right of the fury icon. An
        // empty portrait slot is filled with one flat colour.
        if (otherRole1 != -1) {
            curValue = this.roles[otherRole1].statusData[3];
            maxValue = this.roles[otherRole1].getShowTotalHPMax(this.roles[otherRole1]);
            len_maxHpBar = grooveBar_l - (othHpMpfull_x - grooveBar_x) + 2;
            len_curBar = (short)(curValue * len_maxHpBar / maxValue);
            if (len_curBar == 0 && curValue > 0) {
                len_curBar = 5;
            }
            g.setColor(colorRed);
            g.fillRect(othHpMpfull_x, SceneCanvas.self.height - 9, len_curBar, 2);
            curValue = this.roles[otherRole1].statusData[5];
            maxValue = this.roles[otherRole1].getShowTotalMPMax(this.roles[otherRole1]);
            len_curBar = (short)(curValue * len_maxHpBar / maxValue);
            if (len_curBar == 0 && curValue > 0) {
                len_curBar = 5;
            }
            g.setColor(colorBlue);
            g.fillRect(othHpMpfull_x, SceneCanvas.self.height - 9 + 2, len_curBar, 2);
        }
        else {
            len_maxHpBar1 = grooveBar_l - (othHpMpfull_x - grooveBar_x) + 2;
            g.setColor(16775145);
            g.fillRect(othHpMpfull_x, SceneCanvas.self.height - 9, len_maxHpBar1, 5);
        }
        if (otherRole2 != -1) {
            curValue = this.roles[otherRole2].statusData[3];
            maxValue = this.roles[otherRole2].getShowTotalHPMax(this.roles[otherRole2]);
            len_maxHpBar = grooveBar_l - (othHpMpfull_x - grooveBar_x) + 2;
            len_curBar = (short)(curValue * len_maxHpBar / maxValue);
            if (len_curBar == 0 && curValue > 0) {
                len_curBar = 5;
            }
            g.setColor(colorRed);
            g.fillRect(othHpMpfull_x, SceneCanvas.self.height - spaceBar_y - 9, len_curBar, 2);
            curValue = this.roles[otherRole2].statusData[5];
            maxValue = this.roles[otherRole2].getShowTotalMPMax(this.roles[otherRole2]);
            len_curBar = (short)(curValue * len_maxHpBar / maxValue);
            if (len_curBar == 0 && curValue > 0) {
                len_curBar = 5;
            }
            g.setColor(colorBlue);
            g.fillRect(othHpMpfull_x, SceneCanvas.self.height - spaceBar_y - 7, len_curBar, 2);
        }
        else {
            len_maxHpBar1 = grooveBar_l - (othHpMpfull_x - grooveBar_x) + 2;
            g.setColor(16775145);
            g.fillRect(othHpMpfull_x, SceneCanvas.self.height - spaceBar_y - 9, len_maxHpBar1, 5);
        }
        // The fury icon sits at the end of the bars with the role's fp centred under it (anchor 33
        // is BOTTOM|HCENTER).
        g.drawImage(this.img_fury, hpMpfull_x - 2, SceneCanvas.self.height, 36);
        Tools.drawNumberImage(g, this.curShowBigFaceRole.fp, this.img_fury.getWidth() / 2 + hpMpfull_x + 1, SceneCanvas.self.height - 6, MyTools.num2, MyTools.num2W, MyTools.num2H, 33); //整数

        // The auto-battle label appears only in the main command menu when no purchase board or
        // shop is open. On touch screens its rectangle is stored in MyTools.touchAreaOf9.
        if (Battle.comState == CMD_CHOOSING_MENU && SceneCanvas.self.game.gameState != Game.GAME_SMSBOARD && SceneCanvas.self.game.shop == null) {
            VKey.show_cancel = false;
            int outColor;
            if (this.colorIndex == 0) {
                outColor = 16356926;
            }
            else {
                outColor = 0;
            }
            // The outline colour changes after colorTimeCount counts 0 to 10, which is 11 frames
            // per colour.
            if (this.colorTimeCount < 10) {
                ++this.colorTimeCount;
            }
            else {
                this.colorTimeCount = 0;
                ++this.colorIndex;
                if (this.colorIndex >= 2) {
                    this.colorIndex = 0;
                }
            }
            Tools.drawFontWithShadow(g, "点此自动", (SceneCanvas.self.width - auto_x3) / 2 + auto_x3 - Tools.FONT_W * 2, SceneCanvas.self.height - 8, 11867911, outColor, 36);
            if (Config.touchScreen) {
                MyTools.touchAreaOf9 = new int[] { (SceneCanvas.self.width - auto_x3) / 2 + auto_x3 - Tools.FONT_W * 2, SceneCanvas.self.height - 8 - Tools.FONT_ROW_SPACE, Tools.myFont.stringWidth("点此自动"), Tools.FONT_ROW_SPACE };
            }
        }
    }

	// 画战斗信息
	private void drawBattleInfo(Graphics g) {
		// Draws the command UI for the current comState and builds msg from bf. States outside the
		// handled ones leave msg empty.
		StringBuffer bf = new StringBuffer();
		if (comState == CMD_CHOOSING_MENU) {// 开始发指令
			drawRoleInfo(g);//显示HP,MP条
			
			// The HUD is drawn before this assignment, so a change of curRole shows in the HUD on
			// the next frame.
			curShowBigFaceRole = curRole;
			
			// The finger points at the acting role, bobbing with shock.
			drawFinger(g,curRole.bxPosition, curRole.byPosition-curRole.battleHeight-shock);
			drawBtMenu(g);//显示指令菜单
					
			bf.append(curRole.name);
			bf.append("开始发指令");
		} else if (comState == CMD_CHOOSING_SKILL_OR_TGCC||comState==CMD_CHOOSING_ITEM) {// 法术/天罡列表或道具列表
			drawRoleInfo(g);
			curShowBigFaceRole = curRole;
			// The panel is inset 70 px on each side (x_panBg is overwritten) and is 200 px high.
			// Its top rises to 30 px on 320 px screens.
			int x_panBg = 30;
			int y_panBg = 55;
			int x_right = SystemPan.width-x_panBg-15;
			if (SystemPan.width == 320) {
				y_panBg = 30;
			}
			x_panBg=70;
			int w_panBg = SceneCanvas.self.width - (x_panBg << 1);
			int h_panBg = 200;
			SystemPan.drawSpecialBg(g, x_panBg, y_panBg, w_panBg, h_panBg, 3);
			MyTools.drawOkReturn(g, (byte) 0, (byte) -1, x_panBg, y_panBg + h_panBg, w_panBg);
			
			
			final byte offsetY = 15;
			int y_skillOrTgccType = y_panBg + offsetY;
			// The two tabs sit at one quarter and three quarters of the panel width. The selected
			// tab gets left and right arrows that move with SceneCanvas.self.shock.
			if (comState == CMD_CHOOSING_SKILL_OR_TGCC) {
				//画法术/天罡选项				
				final byte space_x = 2;
				y_skillOrTgccType -= 5;
				for (byte tabIndex = 0; tabIndex < 2; tabIndex++) {
					int x_skillOrTgccType = x_panBg + w_panBg/4+ tabIndex*(w_panBg/2);				
					Image img;
					if(tabIndex==0){
						img=img_skill;
					}else{
						img=img_tgcc;
					}
				
					g.drawImage(img, x_skillOrTgccType, y_skillOrTgccType,
							Graphics.HCENTER | Graphics.TOP);

					// 显示当前选择的 法术或天罡
					if (tabIndex == index_skillOrTgccType) {						
						MyTools.drawClipImg(g, img_arrowLR, img_arrowLR.getWidth() / 2, img_arrowLR.getHeight(), 0,
								x_skillOrTgccType- img.getWidth()/2-3 - space_x+SceneCanvas.self.shock,
								y_skillOrTgccType+img.getHeight()/2, Graphics.RIGHT|Graphics.VCENTER);

						MyTools.drawClipImg(g, img_arrowLR, img_arrowLR.getWidth() / 2, img_arrowLR.getHeight(), 1,
								x_skillOrTgccType+img.getWidth()/2+3+space_x-SceneCanvas.self.shock,
								y_skillOrTgccType+img.getHeight()/2, Graphics.LEFT|Graphics.VCENTER);
					}
				}

				int panBg_x = x_panBg + 7;
				int panBg_y = y_panBg + 38;
				int panBg_w = w_panBg - 14;
				if (SystemPan.width == 320) {
				}
				int panBg_h = 120;

				// Dark area behind the list with the name and MP column headers. The headers use
				// fixed x positions.
				g.setColor(0x1d272e);
				g.fillRect(panBg_x, panBg_y, panBg_w, panBg_h);

				g.drawImage(img_skName, 107, panBg_y + 1,
						Graphics.LEFT | Graphics.TOP);
				
				g.drawImage(img_skMp, (panBg_w-30) + 77, panBg_y + 1,
						Graphics.LEFT | Graphics.TOP);

				int panTop = y_panBg + 38;
			}

			
		
			// The list starts 43 px plus the header height below the panel top. The item list has
			// no tabs, so it starts 10 px from the top and is taller (143 px).
			int y_pan = y_panBg+img_skName.getHeight() + 43; 
			int x_pan = x_panBg + offsetY;
			

			

			int w_pan = w_panBg - 30;
			if (SystemPan.width == 320) {
			}
			int h_pan = 120;
			int panH=h_pan;
			h_pan=panH-img_skName.getHeight()-5;
			if (comState == CMD_CHOOSING_ITEM) {
				if (SystemPan.width == 320) {
				}
				panH = 143;
				y_pan = y_panBg+10;
				h_pan=panH-img_skName.getHeight();
			}

			// Rows are one font row plus 2 px high and one column wide.
			skillOrItemPans.setRowH_ColumnW(w_pan, Tools.FONT_ROW_SPACE + 2);
			skillOrItemPans.setPanArea(x_pan, y_pan, w_pan, h_pan);

			skillOrItemPans.paint(g);
			// The description area fills the space from below the list to 10 px above the panel
			// bottom.
			int x_noteArea=x_pan+3;
			int y_noteArea=y_pan+h_pan+5;
			int w_noteArea=w_pan-6;
			int h_noteArea=y_panBg+h_panBg-y_noteArea-10;
			
			if (skillOrItemPans.getSize() > 0) {// 存在列表项
				String note = "";
				if (comState == CMD_CHOOSING_SKILL_OR_TGCC) {					
					// Description: a tgcc entry shows its info, a skill its skill info, and the
					// null first entry added by initSkillPan is the plain attack, shown with the
					// role's total attack.
					Tgcc curTgcc = skillOrItemPans.getSelectedTgcc();
					if (curTgcc != null) {						
						note = curTgcc.getInfo(null, curRole, false);
					} else {
						Skill curSkill = skillOrItemPans.getSelectedSkill();
						if (curSkill != null) {							
							note = curSkill.getSkInfo(curRole, false);
							
						}else{							
							note = "普通攻击，"+MySprite.PR_NAME[2]
									+ curRole.getBattleTotalAtk(curRole);
						}
					}

				} else if (comState == CMD_CHOOSING_ITEM) {
					// Items show their note from the item table. This relies on getSelectedGoods
					// returning an item whenever the list is not empty.
					final short itemNumberIndex=Item.getItemNumberIndex(skillOrItemPans.getSelectedGoods().number);
					if(itemNumberIndex>=0){
						note = Item.itemNote[itemNumberIndex];
					}
				}

				// During the tutorial, its text replaces the description.
				if(SceneCanvas.self.game.eventManager.isTeach){//教学
					note=SceneCanvas.self.game.eventManager.str_teach;
				}
				MyTools.drawScrollText(g, note, x_noteArea, y_noteArea, w_noteArea, h_noteArea, 8, 2, 0xfcc883);
								
				
				
				if(Config.debug){
					g.setColor(0xff);
					g.setClip(x_noteArea, y_noteArea, w_noteArea, h_noteArea);
				}
				
			}
		} else if (comState == CMD_CHOOSING_OBJECT_OF_ATTACK||comState==CMD_CHOOSING_ITEM_TARGET) {// 选择目标

			// Draws a finger above every selected target. Values of 10 and up address
			// enemySprite[value - 10], smaller values address roles.
			drawRoleInfo(g);
			for (byte i = 0; curRole.targetIndex != null
					&& i < curRole.targetIndex.length; i++) {// 画手指
				int x_finger, y_finger;

				if (curRole.targetIndex[i] >= 10) {// 敌方
					x_finger = enemySprite[curRole.targetIndex[i] - 10].bxPosition;
					y_finger = enemySprite[curRole.targetIndex[i] - 10].byPosition
							- enemySprite[curRole.targetIndex[i] - 10].battleHeight
							- shock - 5;
				} else {
					x_finger = roles[curRole.targetIndex[i]].bxPosition;
					y_finger = roles[curRole.targetIndex[i]].byPosition
							- roles[curRole.targetIndex[i]].battleHeight - shock
							- 5;
				}
				drawFinger(g, x_finger, y_finger);
			}
			// A single enemy target shows name, level (enBaseData[9]) and current HP
			// (enBaseData[0]). A single ally target shows that ally in the HUD instead. Several
			// targets show one whole-side text chosen by the first target.
			if (curRole.targetIndex.length == 1) {// 单个目标
				if (curRole.targetIndex[0] >= 10) {// 敌方
					bf.append(enemySprite[curRole.targetIndex[0] - 10].name);
					bf.append("[LV:");
					bf.append(enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[9]);
					bf.append("][HP:");
					bf
							.append(enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[0]);
					bf.append("]");
				} else {
					curShowBigFaceRole = roles[curRole.targetIndex[0]];
				}
			} else {
				if (curRole.targetIndex[0] >= 10) {// 敌方
					bf.append("敌方全体");
				} else {
					bf.append("我方全体");
				}
			}
		} else if (comState == CMD_SOUL_OBJECT) {// 选择敌方目标，跳过魂魄状态的敌人
			// Soul targeting skips enemies in soul state. Each pass either moves the target index
			// past a soul enemy or draws the finger on the current one, for as many passes as
			// there are enemies.
			drawRoleInfo(g);
			for (byte i = 0; enemySprite != null && i < enemySprite.length; i++) {// 画手指
				if (enemySprite[curRole.targetIndex[0] - 10].enemy.isSoul) {
					curRole.targetIndex[0]++;
				} else {
					int x_finger, y_finger;

					if (curRole.targetIndex[0] >= 10) {// 敌方

						x_finger = enemySprite[curRole.targetIndex[0] - 10].bxPosition;
						y_finger = enemySprite[curRole.targetIndex[0] - 10].byPosition
								- enemySprite[curRole.targetIndex[0] - 10].battleHeight
								- shock - 5;
					} else {
						x_finger = roles[curRole.targetIndex[0]].bxPosition;
						y_finger = roles[curRole.targetIndex[0]].byPosition
								- roles[curRole.targetIndex[0]].battleHeight
								- shock - 5;
					}
					drawFinger(g, x_finger, y_finger);
				}
			}
			bf.append(enemySprite[curRole.targetIndex[0] - 10].name);
			bf.append("[LV:");
			bf.append(enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[9]);
			bf.append("][HP:");
			bf.append(enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[0]);
			bf.append("]");
		}

		// msg feeds drawRoleInfo's message box on the next call.
		msg = bf.toString();
	}

	/*------------------------------------------- 绘制玩家角色 ---------------------------------------------*/
	private void drawPlayer(Graphics g, MySprite sprite) {
		// 说明要轮到该玩家角色行动 或是已经选择了技能或物品后的状态
		if (bState == B_PLAYER_ACT && this.curRole == sprite && this.turnTimerOn) {
			// Runs the acting role's scripted action only while bState is B_PLAYER_ACT, this
			// sprite is curRole and turnTimerOn is set. Otherwise the role plays hit or stand
			// animations. These flags mark when the action script and the skill effect script are
			// finished.
			boolean isPlayOverAction = true;
			boolean isPlayOverSkillEffect = true;

			/* ----------- 攻击动画 ---------- */
			if (step_action != null) {
				isPlayOverAction = false;

				// The stop step fires getSpecialEffect for the skill that belongs to the act. The
				// flag is needed because getSpecialEffect can start the extra animation, which
				// freezes the counter on this step; without the flag the trigger would repeat
				// every frame.
				if (phase_action < step_action.length) {
					// 获取当前动画的停顿点 并设置动画显示
					if (step_actionStop[phase_action] > 0
							&& counter_actionStep == step_actionStop[phase_action]
							&& sign_actionStop[phase_action] == 0) {

						if (sprite.playerNextAct == 1) {// 技能攻击
							if (sprite.choosedSkillOfBattle != null) {
								// 取招式或武功效果动画
								getSpecialEffect(
										sprite.choosedSkillOfBattle,
										sprite.choosedSkillOfBattle.number,
										sprite, null);
							}
						} else if (sprite.playerNextAct == 6) {
							if (sprite.fpSkill != null) {
								// 取招式或武功效果动画
								getSpecialEffect(sprite.fpSkill,
										sprite.fpSkill.number, sprite, null);
							}
						} else if (sprite.playerNextAct == 7) {// 触发武魂技攻击
							if (sprite.soSkill != null) {
								// 取招式或武功效果动画
								getSpecialEffect(sprite.soSkill,
										sprite.soSkill.number, sprite, null);
							}
						} else if (sprite.playerNextAct == 4) {// 他卦攻击
							// A tgcc act takes the sub-skill of the current action phase from
							// actionSkillNumbers, so each phase triggers its own skill's effect.
							if (actionSkillNumbers != null
									&& phase_action < actionSkillNumbers.length) {
								Skill curSkill = getCurDrawTgccSkill(sprite,
										actionSkillNumbers[phase_action]);
								if (curSkill != null) {
									getSpecialEffect(curSkill, curSkill.number,
											sprite, sprite.choosedTgccOfBattle);
								}
							}
						}

						sign_actionStop[phase_action] = 1;
					}

					// 绘制当前攻击动画
					if (step_action[phase_action] != null) {
						// Movement runs from the role's own position to the first target. Enemy
						// targets are aimed at the middle of their body by adding half
						// battleWidth.
						int fromX = sprite.bxPosition;
						int fromY = sprite.byPosition;
						int toX = 0;
						int toY = 0;

						byte[] targetIndex = null;

						if (sprite.playerNextAct == 0
								|| sprite.playerNextAct == 2) {
							targetIndex = sprite.targetIndex;
						} else if (sprite.playerNextAct == 1) {// 技能攻击
							if (sprite.choosedSkillOfBattle != null) {
								targetIndex = sprite.targetIndex;
							}
						} else if (sprite.playerNextAct == 6) {
							if (sprite.fpSkill != null) {
								targetIndex = sprite.targetIndex;
							}
						} else if (sprite.playerNextAct == 7) {// 触发武魂技攻击
							if (sprite.soSkill != null) {
								targetIndex = sprite.targetIndex;
							}
						} else if (sprite.playerNextAct == 4) {// 他卦攻击
							// For a tgcc, the target list comes from the sub-skill of this phase.
							// The sprite's own target list is the fallback when nothing else
							// supplies one.
							Skill curSkill = getCurDrawTgccSkill(sprite,
									actionSkillNumbers[phase_action]);
							if (curSkill != null) {
								targetIndex = curSkill.targetIndex;
							}
						}

						if (targetIndex == null) {
							targetIndex = sprite.targetIndex;
						}

						if (targetIndex != null) {
							if (targetIndex[0] < 10) {
								toX = this.roles[targetIndex[0]].bxPosition;
								toY = this.roles[targetIndex[0]].byPosition;
							} else {
								toX = this.enemySprite[targetIndex[0] - 10].bxPosition
										+ this.enemySprite[targetIndex[0] - 10].battleWidth
										/ 2;
								toY = this.enemySprite[targetIndex[0] - 10].byPosition;
							}

							// An item act (2) aims at the role itself, so only the fixed offsets
							// in the script move it.
							if (sprite.playerNextAct == 2) {// 防御
								toX = fromX;
								toY = fromY;
							}
						}

						// 画动画
						short[][] stepData = step_action[phase_action];
						// With a repeated base segment, the phase-1 counter wraps modulo the
						// original row count so the source rows play again. Every other case
						// passes the counter unchanged.
						if (phase_action == 1 && len_srcStepAction1 > 0) {
							drawEffect(g, sprite, stepData,
									counter_actionStep % len_srcStepAction1,
									fromX, fromY, toX, toY);
						} else {
							drawEffect(g, sprite, stepData, counter_actionStep,
									fromX, fromY, toX, toY);
						}

						// A phase ends once the counter has reached the last row's step and the
						// row count. With 12 rows numbered 0 to 11, it ends at counter 12.
						if (counter_actionStep >= step_action[phase_action][step_action[phase_action].length - 1][0]
								&& counter_actionStep >= step_action[phase_action].length) {
							phase_action++;
							counter_actionStep = -1;
						}
					} else {
						// A null segment is skipped at once.
						phase_action++;
						counter_actionStep = -1;
					}
				}

				// After the last phase the role is returned to its stand pose and the action
				// script is released. isPlayOverAction signals the action part is done.
				if (phase_action >= step_action.length) {// 攻击动画结束
					sprite.xoff = 0;
					sprite.yoff = 0;
					drawPlayerStand(g, sprite);

					isPlayOverAction = true;
					counter_actionStep = -1;
					len_srcStepAction1 = 0;
					step_actionAtked = null;
					step_action = null;
					actionSkillNumbers = null;
				}
			} else {
				drawPlayerStand(g, sprite);
			}

			/* ----------- 附加动画 ---------- */
			if ((sprite.playerNextAct == 0 && sprite.id == 2)
					|| sprite.playerNextAct == 1 || sprite.playerNextAct == 2
					|| sprite.playerNextAct == 4 || sprite.playerNextAct == 6
					|| sprite.playerNextAct == 7) {
				// The skill effect layer runs for skill, item, tgcc, fury and soul acts, and for a
				// plain attack by role id 2, the case for which loadResource loads an extra effect
				// file.
				if (skillEffect != null) {
					isPlayOverSkillEffect = false;
				}

				if (skillEffect != null) {
					isPlayOverSkillEffect = false;
					// Effect phases use the same stop-step rule as the action phases. A tgcc takes
					// the sub-skill of the effect phase from skEffSkillNumbers.
					if (phase_skillEffect < step_skillEffect.length
							&& step_skillEffect[phase_skillEffect] != null) {
						// 获取当前动画的停顿点 并设置动画显示
						if (step_skillEffectStop[phase_skillEffect] > 0
								&& counter_skillEffectStep == step_skillEffectStop[phase_skillEffect]
								&& sign_skillEffectStop[phase_skillEffect] == 0) {
							if (sprite.playerNextAct == 1) {// 技能攻击
								if (sprite.choosedSkillOfBattle != null) {
									// 取招式或武功效果动画
									getSpecialEffect(
											sprite.choosedSkillOfBattle,
											sprite.choosedSkillOfBattle.number,
											sprite, null);
								}
							} else if (sprite.playerNextAct == 6) {
								if (sprite.fpSkill != null) {
									// 取招式或武功效果动画
									getSpecialEffect(sprite.fpSkill,
											sprite.fpSkill.number, sprite, null);
								}
							} else if (sprite.playerNextAct == 7) {// 触发武魂技攻击
								if (sprite.soSkill != null) {
									// 取招式或武功效果动画
									getSpecialEffect(sprite.soSkill,
											sprite.soSkill.number, sprite, null);
								}
							} else if (sprite.playerNextAct == 4) {// 他卦攻击
								if (skEffSkillNumbers != null
										&& phase_skillEffect < skEffSkillNumbers.length) {
									Skill curSkill = getCurDrawTgccSkill(
											sprite,
											skEffSkillNumbers[phase_skillEffect]);
									if (curSkill != null) {
										getSpecialEffect(curSkill,
												curSkill.number, sprite,
												sprite.choosedTgccOfBattle);
									}
								}
							}

							sign_skillEffectStop[phase_skillEffect] = 1;
						}

						// An effect phase ends when the counter passes (is greater than) its last
						// row's step.
						if (counter_skillEffectStep > step_skillEffect[phase_skillEffect][step_skillEffect[phase_skillEffect].length - 1][0]) {
							phase_skillEffect++;
							counter_skillEffectStep = -1;
						}
					}

					// After the last effect phase all effect scripts are released and the effect
					// part counts as finished.
					if (phase_skillEffect >= this.step_skillEffect.length) {// 附加动画结束
						phase_skillEffect = 0;
						counter_skillEffectStep = -1;
						step_skillEffectAtked = null;
						step_skillEffect = null;
						skEffSkillNumbers = null;
						skillEffect = null;

						isPlayOverSkillEffect = true;
					}
				}
			}

			// -------------- 二次攻击与回合结束判断 --------------
			if (isPlayOverAction && isPlayOverSkillEffect) {
				// 回复二次攻击状态
				int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 100;
				// Once action and effect are both finished, pearl value 12 is the percent chance
				// of one extra attack. It needs a roll 0 to 99 not above that value, no earlier
				// extra attack this turn, and an act other than item or soul. With value 15 a roll
				// of 12 grants it.
				int pearlTwoAct = Pearl
						.pearlAddValue(sprite, 12);

				if (pearlTwoAct >= rnd
						&& this.overTwoTime < 1
						&& pearlTwoAct > 0
						&& sprite.playerNextAct != 2
						&& sprite.playerNextAct != 7) {
					// A granted extra attack leaves the role's gauge and phase as they are.
					// Otherwise the gauge is reset so it fills from zero again.
					this.overTwoTime++;
					if (bState != B_WIN && bState != B_LOSE) {
						SceneCanvas.self.showAlert("飓风之力驱动二次攻击", true);
					}
				} else {
					this.overTwoTime = 0;
					phase_action = 0;
					sprite.state_battleCount = 0;
					sprite.startTime_battleCommand = 0;
					sprite.curTime_battleCommand1 = 0;
					sprite.curTime_battleCommand = 0;
					sprite.totalTime_battleCommand = 0;
				}

				// 行动结束，关闭回合计时并清理缓存
				turnTimerOn = false;
				// The act is over either way. Pooled images are freed when configured.
				if (Config.isClearPool)
					Pool.clearAll();
			}

			// ---------------- 附加动画与受击处理 ----------------
			if (this.isPlayExtraAv && this.av_extra != null) {
				// 重设坐标并绘制动画
				this.av_extra.setPosition(sprite.bxPosition + sprite.xoff,
						sprite.byPosition - sprite.battleHeight / 2
								+ sprite.yoff);
				// The extra animation follows the role's current offset and is advanced on even
				// frames. When its last frame is reached it is released and the counters resume.
				// The return skips all damage while it plays.
				this.av_extra.paint(g);
				if (this.av_extra.getFrame() >= this.av_extra
						.getFrameLength() - 1) {
					this.isPlayExtraAv = false;

					this.av_extra.setFrame(0);
					this.av_extra = null;
				} else {
					if (SceneCanvas.self.threadStep % 2 == 0) this.av_extra.nextFrame(false);
				}
				// 附加动画播放期间不处理受击与道具特效
				return;
			}

			// Damage for skill-like acts is spread over every hit row of both scripts. Each row's
			// percentage over the total is its share: rows of 30, 30 and 40 deal 30, 30 and 40
			// percent.
			if (sprite.playerNextAct == 1
					|| sprite.playerNextAct == 4 // 他卦攻击
					|| sprite.playerNextAct == 6
					|| sprite.playerNextAct == 7) { // 武魂技
				int totalPercentage = 0;
				for (short k = 0; this.step_actionAtked != null
						&& k < this.step_actionAtked.length; k++) {
					for (short p = 0; this.step_actionAtked[k] != null
							&& p < this.step_actionAtked[k].length; p++) {
						totalPercentage += step_actionAtked[k][p][1];
					}
				}

				for (short k = 0; this.step_skillEffectAtked != null
						&& k < this.step_skillEffectAtked.length; k++) {
					for (short p = 0; this.step_skillEffectAtked[k] != null
							&& p < this.step_skillEffectAtked[k].length; p++) {
						totalPercentage += step_skillEffectAtked[k][p][1];
					}
				}

				// A soul act with isSoulDodge set resolves the soul attempt now. getSoulDamage
				// clears the flag, so this runs once.
				if (sprite.playerNextAct == 7
						&& isSoulDodge) {
					this.getSoulDamage(g, sprite, true);
				}

				// 显示攻击精灵命中部位血值消耗动画
				if (this.step_actionAtked != null
						&& phase_action < this.step_actionAtked.length
						&& this.step_actionAtked[phase_action] != null) {
					// Only the first action row whose step equals the counter deals damage this
					// frame; the break stops the search. Soul action rows deal none.
					for (short j = 0; j < this.step_actionAtked[phase_action].length; j++) {
						short[][] actionData = step_actionAtked[phase_action];
						if (actionData[j][0] == counter_actionStep) {
							if (sprite.playerNextAct == 1) {
								this.getDamage(sprite, totalPercentage,
										actionData[j][1],
										sprite.choosedSkillOfBattle.number,
										true);
							} else if (sprite.playerNextAct == 6) {
								this.getDamage(sprite, totalPercentage,
										actionData[j][1],
										sprite.fpSkill.number, true);
							}// 武魂技无需显示文字
							else if (sprite.playerNextAct == 7) {
							} else {
								this.getDamage(
										sprite,
										totalPercentage,
										actionData[j][1],
										this.actionSkillNumbers[phase_action],
										true);
							}
							break;
						}
					}
				}

				// 显示脚本附加效果受击动画
				if (this.step_skillEffectAtked != null
						&& phase_skillEffect < this.step_skillEffectAtked.length
						&& this.step_skillEffectAtked[phase_skillEffect] != null)

					for (short j = 0; j < this.step_skillEffectAtked[phase_skillEffect].length; j++) {
						short[][] actionData = step_skillEffectAtked[phase_skillEffect];
						// Effect hit rows use the effect counter. A tgcc act uses the sub-skill
						// number of the current effect phase.
						if (actionData[j][0] == counter_skillEffectStep) {
							if (sprite.playerNextAct == 1) {
								this.getDamage(sprite, totalPercentage,
										actionData[j][1],
										sprite.choosedSkillOfBattle.number,
										true);
							} else if (sprite.playerNextAct == 6) {
								this.getDamage(sprite, totalPercentage,
										actionData[j][1],
										sprite.fpSkill.number, true);
							} else if (sprite.playerNextAct == 7) {
								this.getDamage(sprite, totalPercentage,
										actionData[j][1],
										sprite.soSkill.number, true);
							} else {
								this.getDamage(
										sprite,
										totalPercentage,
										actionData[j][1],
										this.skEffSkillNumbers[phase_skillEffect],
										true);
							}
							// 一次只选一个
							break;
						}
					}
			} else if ((sprite.playerNextAct == 0 || sprite.playerNextAct == 2)
					&& this.step_actionAtked != null) {
				// 根据攻击精灵当前选择的动作获取最新被攻击数据
				int totalPercentage = 0;
				// Plain attacks and items have only an action script, so the total comes from its
				// hit rows alone. skillNum -1 tells getDamage no skill applies.
				for (short i = 0; i < this.step_actionAtked.length; i++) {
					for (short j = 0; this.step_actionAtked[i] != null
							&& j < this.step_actionAtked[i].length; j++) {
						totalPercentage += step_actionAtked[i][j][1];
					}
				}

				// 显示攻击(精灵)或防御受击方多处被攻击动画
				if (phase_action < this.step_actionAtked.length
						&& this.step_actionAtked[phase_action] != null) {
					for (short j = 0; j < this.step_actionAtked[phase_action].length; j++) {
						short[][] actionData = step_actionAtked[phase_action];
						if (actionData[j][0] == counter_actionStep) {
							this.getDamage(sprite, totalPercentage,
									actionData[j][1], -1, true);
							break;
						}
					}
				}

			}
		} else if (bState == B_ENEMY_ACT) {
			// While an enemy acts, a hit role plays its hurt animation once from frame 0, on even
			// frames, then returns to standing and clears isATKed.
			if (sprite.isATKed) {// 被攻击状态
				if (sprite.battleani.getActID() != MySprite.ATK_ed) {
					sprite.battleani.setAct(MySprite.ATK_ed);
					sprite.battleani.setFrame(0);
				} else if (sprite.battleani.getFrame() >= sprite.battleani
						.getFrameLength() - 1) {
					drawPlayerStand(g, sprite);
					sprite.isATKed = false;
				} else {
					if (SceneCanvas.self.threadStep % 2 == 0) sprite.battleani.nextFrame(false);
				}
			} else {
				this.drawPlayerStand(g, sprite);
			}
		} else {
			// Outside action states, offsets and hit state are cleared each frame so nothing left
			// from the last action is drawn.
			sprite.xoff = 0;
			sprite.isATKed = false;
			sprite.av_atked = null;
			drawPlayerStand(g, sprite);
		}

		// 道具使用时的特效
		if (sprite.isDrawUseGoods) {
			// The item-use animation is read on first need, played at the role's feet on even
			// frames, and released after its last frame.
			if (sprite.av_useItem == null) {
				sprite.av_useItem = new Animate();
				sprite.av_useItem.readFile("/battle/btitem.av", "pics", 0);
			}

			if (sprite.av_useItem != null) {
				sprite.av_useItem.setPosition(sprite.bxPosition,
						sprite.byPosition);
				sprite.av_useItem.paint(g);
				if (sprite.av_useItem.getFrame() >= sprite.av_useItem
						.getFrameLength() - 1) {
					sprite.isDrawUseGoods = false;
					sprite.av_useItem = null;
				} else {
					if (SceneCanvas.self.threadStep % 2 == 0) sprite.av_useItem.nextFrame(false);
				}
			}
		}

		// Debug builds outline the sprite's blocks.
		if (Config.debug) {
			sprite.paintBlock(g);
		}
	}

	// 按血量设置站立、受伤或死亡动作，并更新战斗碰撞尺寸
	private void drawPlayerStand(Graphics g, MySprite sprite) {
		// Over half of maximum HP shows the stand act, half or less the hurt act, and 0 HP the
		// death act, which also drops temporary buffs. With 500 max HP, 250 is hurt. During an
		// enemy act a dead role keeps its act.
		if (sprite.battleani != null) {
			if (sprite.statusData[3] > 0) {
				if (sprite.statusData[3] <= sprite.getShowTotalHPMax(sprite) / 2) {
					sprite.battleani.setAct(MySprite.HURT);
				} else {
					sprite.battleani.setAct(MySprite.STAND);
				}
			} else if (bState != B_ENEMY_ACT) {
				sprite.battleani.setAct(MySprite.DEATH);
				sprite.round_addAbilitysOfBattleTemp = null;
				sprite.addAbilitysOfBattleTemp = null;
			}
			// Standing animations advance on even frames. The body box is re-read each call
			// because the box can differ between acts.
			if (SceneCanvas.self.threadStep % 2 == 0) {
				sprite.battleani.nextFrame(true);
			}
			short[] box = sprite.battleani.getBlock(2);
			if (box != null) {
				sprite.battleWidth = box[2];
				sprite.battleHeight = box[3];
			}
			box = null;
		}
	}

	// 重置角色战斗时的临时状态及附加属性数据
	public void battleRecover() {
		// Clears stun counts and temporary abilities of every role. It is called on loss and after
		// the victory screen, so nothing carries into the next battle.
		for (byte i = 0; roles != null && i < roles.length; i++) {
			roles[i].round_stop = 0;

			roles[i].addAbilitysOfBattleTemp = null;
			roles[i].round_addAbilitysOfBattleTemp = null;
		}
	}

	/**
	 * Shrinks the text view to the text's height when the text is shorter, then recounts pages.
	 */
	private void setBattleOverInfo(ColorfulText info) {
		if (info != null) {
			// 显示结束信息后，重设text的相关参数
			if (info.getTextH() < info.heightOfView)
				info.heightOfView = info.getTextH();
			info.setTextPageCount();
		}
	}

	// 获取当前存活的敌人编号数组，编号为实际编号+10
	public byte[] getLivedEnemysIndex() {
		// Two passes: count living enemies, then fill the exact-size array with index + 10. Enemy
		// HPs {0, 40, 12} give {11, 12}; all dead gives an empty array.
		int liveCount = 0;
		byte i;
		for (i = 0; i < this.enemySprite.length; i++) {
			if (this.enemySprite[i].enemy.enBaseData[0] > 0) {
				liveCount++;
			}
		}

		byte[] enemyIndexs = new byte[liveCount];
		int index = 0;
		for (i = 0; i < this.enemySprite.length; i++) {
			if (this.enemySprite[i].enemy.enBaseData[0] > 0) {
				enemyIndexs[index] = (byte) (i + 10);
				index++;
			}
		}

		return enemyIndexs;
	}

	// 获取当前存活的玩家编号数组，编号为实际编号
	public byte[] getLivedRolesIndex() {
		// Same as for enemies but with plain role indices and HP in statusData[3].
		int liveCount = 0;
		byte i;
		for (i = 0; i < this.roles.length; i++) {
			if (this.roles[i].statusData[3] > 0) {
				liveCount++;
			}
		}

		byte[] indexs = new byte[liveCount];
		int index = 0;
		for (i = 0; i < this.roles.length; i++) {
			if (this.roles[i].statusData[3] > 0) {
				indexs[index] = i;
				index++;
			}
		}

		return indexs;
	}

	/**
	 * Runs init and then switches to the game state whatever init returned, making the battle
	 * visible and dropping the loading screen.
	 */
	public void loading() {
		this.init();
		this.state = 1;
		this.visible = true;
		this.loading = null;
	}

	/**
	 * Fills skillOrItemPans for the tab chosen by index_skillOrTgccType. Tab images are loaded
	 * once, guarded by img_tgcc.
	 */
	public void initSkillPan() {
        if (img_tgcc == null) {
            img_arrowLR = Pool.getImageFromPool("/sys/menuar01.png", 0);
            img_skName = Pool.getImageFromPool("/sys/zd13.png", 0);
            img_skMp = Pool.getImageFromPool("/sys/zd14.png", 0);
            img_skill = Pool.getImageFromPool("/battle/zd4.png", 0);
            img_tgcc = Pool.getImageFromPool("/battle/zd5.png", 0);
        }
		skillOrItemPans = new ScrollPan();
		if (index_skillOrTgccType == 0) {

			// The null first entry is the plain attack, so a role with no battle skills still has
			// one entry.
			skillOrItemPans.addSkill(null);
			for (byte i = 0; curRole.battleRealSkill != null
					&& i < curRole.battleRealSkill.length; i++)
				skillOrItemPans.addSkill(curRole.battleRealSkill[i]);

			// The role's last choice is restored. An index beyond the list is first clamped to the
			// last entry: 5 with three entries becomes 2. Event battles always start on the first
			// entry.
			if (skillOrItemPans.getSize() > 0) {
				skillOrItemPans.selectedIndex = 0;
				if (curRole.index_choosedSkill >= skillOrItemPans.getSize()) {
					curRole.index_choosedSkill = (short) (skillOrItemPans
							.getSize() - 1);
				} else {
					skillOrItemPans.selectedIndex = curRole.index_choosedSkill;
				}

				skillOrItemPans.selectedIndex = curRole.index_choosedSkill;

				if (SceneCanvas.self.game.eventManager.eventBattle) {
					skillOrItemPans.selectedIndex = 0;
				}
			}

		} else {
			// The tgcc tab lists only entries with isSeted true, and the last choice is restored
			// with the same clamping.
			for (byte i = 0; curRole.tgcc != null
					&& i < curRole.tgcc.length; i++) {
				if (curRole.tgcc[i].isSeted)
					skillOrItemPans.addTgcc(curRole.tgcc[i]);
			}

			if (skillOrItemPans.getSize() > 0) {
				skillOrItemPans.selectedIndex = 0;
				if (curRole.index_choosedTgcc >= skillOrItemPans
						.getSize()) {
					curRole.index_choosedTgcc = (short) (skillOrItemPans
							.getSize() - 1);
				} else {
					skillOrItemPans.selectedIndex = curRole.index_choosedTgcc;
				}

				skillOrItemPans.selectedIndex = curRole.index_choosedTgcc;
			}

		}
    }

	/**
	 * Lists bag items that are usable in battle (battleItem value 1) and still have copies not
	 * reserved this battle. amount_battleUse counts copies auto battle has already committed.
	 */
	public void initItemPan()
	{
        if (img_skName == null) {
            img_skName = Pool.getImageFromPool("/sys/zd13.png", 0);
        }
		// 创建物品滚动面板
		skillOrItemPans = new ScrollPan();
		skillOrItemPans.type = 1;
		for (int i = 0; GameData.itemsInBag != null && i < GameData.itemsInBag.length; i++) {
			short itemNumberIndex = Item.getItemNumberIndex(GameData.itemsInBag[i].number);
			if (itemNumberIndex >= 0
					&& Item.battleItem[itemNumberIndex] == 1
					&& (GameData.itemsInBag[i].amount - GameData.itemsInBag[i].amount_battleUse) > 0)
			{
				skillOrItemPans.addGoods(GameData.itemsInBag[i]);
			}
		}

		// The last chosen item index is restored and clamped to the list as for skills.
		if (skillOrItemPans.getSize() > 0) {
			skillOrItemPans.selectedIndex = 0;
			if (curRole.index_choosedItem >= skillOrItemPans.getSize()) {
				curRole.index_choosedItem = (short) (skillOrItemPans.getSize() - 1);
			} else {
				skillOrItemPans.selectedIndex = curRole.index_choosedItem;
			}
			skillOrItemPans.selectedIndex = curRole.index_choosedItem;
		}
	}

	/**
	 * Draws a 32 px frame above the enemy's head: the left half image plus its mirror on the
	 * right. Inside, a 26 px HP line on top and an MP line below, each at least 2 px wide when the
	 * value is above 0.
	 */
	private void drawEnemyHPMPBar(Graphics g, MySprite enemy) {
		if (img_enemyHpBar == null) {
			img_enemyHpBar = Pool.getImageFromPool("/battle/240btfr08.png", 0);
		}
		if (img_enemyHpBar != null) {
			final byte hpbg_w = 32;
			final int x = enemy.bxPosition - (hpbg_w >> 1);
			final int y = enemy.byPosition - enemy.battleHeight - img_enemyHpBar.getHeight() - 2;
			final int enHPBaWh = 26;
			final int enHPBx = x;
			final int enHPBy = y + (img_enemyHpBar.getHeight() >> 1);
			final int enHPH = img_enemyHpBar.getHeight();
			// off_x centres the 26 px bars in the 32 px frame: (32 - 26) / 2 = 3.
			final byte off_x = (hpbg_w - enHPBaWh) >> 1;
			g.setColor(0x14191B);
			g.fillRect(enHPBx + off_x, enHPBy, enHPBaWh, enHPH);
			g.setColor(0xFEDD44);
			g.drawRect(enHPBx + off_x, enHPBy + 1, enHPBaWh - 1, enHPH - 2 - 1);
			g.drawImage(img_enemyHpBar, enHPBx, enHPBy, Graphics.TOP | Graphics.LEFT);
			// As in drawBack, the mirrored half is cached as an image when Config.cutImg > 0,
			// otherwise mirrored per frame.
			if (Config.cutImg > 0) {
				if (img_enemyHpBar_h == null) {
					img_enemyHpBar_h = Image.createImage(img_enemyHpBar, 0, 0, img_enemyHpBar.getWidth(), img_enemyHpBar.getHeight(), Sprite.TRANS_MIRROR);
				}
				if (img_enemyHpBar_h != null) {
					g.drawImage(img_enemyHpBar_h, enHPBx + hpbg_w, enHPBy, Graphics.TOP | Graphics.RIGHT);
				}
			} else {
				g.drawRegion(img_enemyHpBar, 0, 0, img_enemyHpBar.getWidth(), img_enemyHpBar.getHeight(), Sprite.TRANS_MIRROR, enHPBx + hpbg_w, enHPBy, Graphics.TOP | Graphics.RIGHT);
			}
			int x_bar = enHPBx + off_x;
			int y_bar = enHPBy + 2;
			final int w_bar = hpbg_w - 6;
			final int h_bar = img_enemyHpBar.getHeight() - 4;
			int colorRed = 0xB13028;
			int colorBlue = 0x258AC1;
			//HP
			int curValue = enemy.enemy.enBaseData[0];
			// Bar length is the current value over the maximum, scaled to w_bar by
			// MyTools.getPercent.
			int maxValue = enemy.enemy.enBaseData[1];
			int len_curBar = MyTools.getPercent(curValue, maxValue, w_bar);
			if (len_curBar == 0 && curValue > 0) {
				len_curBar = 2;
			}
			g.setColor(colorRed);
			g.fillRect(x_bar, y_bar, len_curBar, h_bar / 2);
			//MP
			curValue = enemy.enemy.enBaseData[2];
			maxValue = enemy.enemy.enBaseData[3];
			len_curBar = MyTools.getPercent(curValue, maxValue, w_bar);
			if (len_curBar == 0 && curValue > 0) {
				len_curBar = 2;
			}
			g.setColor(colorBlue);
			g.fillRect(x_bar, h_bar / 2 + y_bar, len_curBar, h_bar / 2);
		}
	}

	/**
	 * Draws the acting enemy's script or the idle and hit behaviour of the others.
	 */
	private void drawEnemy(Graphics g, MySprite enemy) {
		if (enemy != null && enemy.battleani != null && enemy.visible) {
			if (curEnemy == enemy && bState == B_ENEMY_ACT && turnTimerOn) {
				if (enemy.playerNextAct == 0) {
					// A plain enemy attack uses fixed steps, not a script: step 0 jumps to 35 px
					// left of the target, step 5 moves 4 px in, step 10 deals the whole hit (100
					// of 100), step 13 moves back and step 16 returns home, resets the gauge and
					// ends the act.
					final byte kickStep = 4;
					final byte kickStepStart = 5;
					final byte kickStepBlood = 10;
					final byte kickStepEnd = 13;
					final byte endStep = 16;
					if (counter_actionStep == 0) {//将故事图定位到玩家的面前
						enemy.xoff = (short) (roles[enemy.targetIndex[0]].bxPosition - enemy.bxPosition - 35);
						enemy.yoff = (short) (roles[enemy.targetIndex[0]].byPosition - enemy.byPosition);
					} else if (counter_actionStep == kickStepStart) {//攻击开始
						enemy.xoff += kickStep;
					} else if (counter_actionStep == kickStepBlood) {//tong知打到
						getDamage(enemy, 100, 100, -1, false);
					} else if (counter_actionStep == kickStepEnd) {//动作结束
						enemy.xoff -= kickStep;
					} else if (counter_actionStep == endStep) {//动作完全结束
						enemy.xoff = 0;
						enemy.yoff = 0;
						counter_actionStep = -1;
						enemy.state_battleCount = 0;
						enemy.startTime_battleCommand = 0;
						enemy.curTime_battleCommand1 = 0;
						enemy.curTime_battleCommand = 0;
						enemy.totalTime_battleCommand = 0;
						turnTimerOn = false;
					}
				} else if (enemy.playerNextAct == 1) {
					// At its stop step an enemy skill fires its special effect once. A null Skill
					// makes getSpecialEffect use level 3.
					if (step_skillEffectStop_enemy > 0 && counter_skillEffectStep_enemy == step_skillEffectStop_enemy
							&& sign_skillEffectStop_enemy == 0) {
						if (enemy.playerNextAct == 1) {
							getSpecialEffect(null, enemy.skillNumBattleChoosed, enemy, null);
						}
						sign_skillEffectStop_enemy = 1;
					}
					// Act 1 is the enemy's cast animation, advanced on even frames until the
					// effect script ends.
					enemy.battleani.setAct(1);
					if (SceneCanvas.self.threadStep % 2 == 0) {
						enemy.battleani.nextFrame(true);
					}
					//技能效果
					if (step_skillEffect_enemy == null || counter_skillEffectStep_enemy > step_skillEffect_enemy[step_skillEffect_enemy.length - 1][0]) {
						// The enemy skill ends when there is no effect script or the counter has
						// passed its last step. Clearing turnTimerOn then lets paint return to
						// gauge timing.
						counter_skillEffectStep_enemy = -1;
						step_skillEffectAtked_enemy = null;
						step_skillEffect_enemy = null;
						skillEffect_enemy = null;
						enemy.state_battleCount = 0;
						enemy.startTime_battleCommand = 0;
						enemy.curTime_battleCommand1 = 0;
						enemy.curTime_battleCommand = 0;
						enemy.totalTime_battleCommand = 0;
						turnTimerOn = false;
						enemy.battleani.setAct(MySprite.STAND);
						if (Config.isClearPool) {
							Pool.clearAll();
						}
					}
					//技能附加
					if (isPlayExtraAv) {
						// The extra animation sits at the enemy's mid height. It plays through
						// once and is released, and while it plays turnTimer holds the counters.
						if (av_extra != null) {
							av_extra.setPosition(enemy.bxPosition + enemy.xoff, enemy.byPosition - (enemy.battleHeight >> 1) + enemy.yoff);
							av_extra.paint(g);
							if (av_extra.getFrame() >= av_extra.getFrameLength() - 1) {
								isPlayExtraAv = false;
								av_extra.setFrame(0);
								av_extra = null;
							} else if (SceneCanvas.self.threadStep % 2 == 0) {
								av_extra.nextFrame(false);
							}
						}
					}
					if (step_skillEffectAtked_enemy != null) {
						// Enemy skill damage uses one row list. Rows are summed for the total, and
						// the first row matching the counter deals its share.
						int totalPercentage = 0;
						for (short k = 0; k < step_skillEffectAtked_enemy.length; k++) {
							totalPercentage += step_skillEffectAtked_enemy[k][1];
						}
						for (short j = 0; j < step_skillEffectAtked_enemy.length; j++) {
							if (step_skillEffectAtked_enemy[j][0] == counter_skillEffectStep_enemy) {
								getDamage(enemy, totalPercentage, step_skillEffectAtked_enemy[j][1], enemy.skillNumBattleChoosed, false);
								break;
							}
						}
					}
				}
			} else {
				// During a role's action or the wipe-out effect, a hit enemy jumps 5 px left on
				// every third frame and does not advance its animation. Enemies not hit keep
				// animating.
				if (bState == B_PLAYER_ACT || bState == B_allDie) {
					if (enemy.isATKed) {
						if (SceneCanvas.self.threadStep % 3 == 0) {
							enemy.xoff = -5;
						} else {
							enemy.xoff = 0;
						}
					} else if (SceneCanvas.self.threadStep % 2 == 0) {
						enemy.battleani.nextFrame(true);
					}
				} else {
					// In other states enemies drop hit state and offsets and idle.
					enemy.xoff = 0;
					enemy.isATKed = false;
					enemy.av_atked = null;
					if (SceneCanvas.self.threadStep % 2 == 0) {
						enemy.battleani.nextFrame(true);
					}
				}
			}
			// HP and MP bars show only while gauges run or a command is being chosen.
			if (bState == B_ACTION_TIMING || bState == B_PLAYER_COMMAND) {
				drawEnemyHPMPBar(g, enemy);
			}
			if (Config.debug) {
				enemy.paintBlock(g);
			}
		}
	}

	/**
	 * Anchor BOTTOM|HCENTER puts the fingertip on the given point.
	 */
	private void drawFinger(Graphics g, int x, int y) {
		g.drawImage(finger, x, y, Graphics.BOTTOM | Graphics.HCENTER);
	}

	/**
	 * Converts curRole.targetIndex into role sprites for item use. The indices are used as role
	 * indices directly. Returns null when there are no targets.
	 */
	public MySprite[] getTargetOfItem() {
		MySprite[] ms = null;
		Vector vc = new Vector();
		for (byte i = 0; curRole.targetIndex != null && i < curRole.targetIndex.length; i++) {
			vc.addElement(roles[curRole.targetIndex[i]]);
		}
		if (vc.size() > 0) {
			ms = new MySprite[vc.size()];
			vc.copyInto(ms);
		}
		return ms;
	}

	/**
	 * Scales a drop chance by the bought tier in dbCimelia[2]: tier 2 multiplies by (extra + 200)
	 * percent, 3 by +250, 4 by +300, 5 by +350; any other tier leaves it. A chance of 50 with
	 * extra 100 at tier 2 gives 150.
	 */
	private int percentToAmend(int gl, int extra) {
		int add = extra;
		if (SmsPan.dbCimelia[2] == 2) {
			gl = (gl * (add + 200)) / 100;
		} else if (SmsPan.dbCimelia[2] == 3) {
			gl = ((add + 250) * gl) / 100;
		} else if (SmsPan.dbCimelia[2] == 4) {
			gl = (gl * (add + 300)) / 100;
		} else if (SmsPan.dbCimelia[2] == 5) {
			gl = ((add + 350) * gl) / 100;
		}
		return gl;
	}

	/**
	 * Reward percent from level difference (role minus enemy). Below -3 gives 120. Above 3, unless
	 * isNoAmerce is set, 4 to 5 gives 80, 6 to 8 gives 50 and more gives 10. Everything else gives
	 * 100. Level 20 against 14 gives 50.
	 */
	private int addPercentOfLvDifference(int roleLv, int enemyLv) {
		int addPercentage;
		if (roleLv - enemyLv < -3) {
			addPercentage = 120;
		} else if ((roleLv - enemyLv < -3 || roleLv - enemyLv > 3) && !SmsPan.isNoAmerce) {
			if (roleLv - enemyLv > 3 && roleLv - enemyLv <= 5) {
				addPercentage = 80;
			} else if (roleLv - enemyLv > 5 && roleLv - enemyLv <= 8) {
				addPercentage = 50;
			} else {
				addPercentage = 10;
			}
		} else {
			addPercentage = 100;
		}
		return addPercentage;
	}

	/**
	 * Experience needed for the next level: (lv + 9) * lv * 6. Level 1 needs 60 and level 10 needs
	 * 1140.
	 */
	public static int getNextExp(int lv) {
		int nextExp;
		nextExp = (lv + 9) * lv * 6;
		return nextExp;
	}

	/**
	 * Adds HP and caps at the displayed maximum only. A negative amount is not floored here.
	 */
	private void addHP(MySprite role, int hp) {
		role.statusData[3] += hp;
		if (role.statusData[3] > role.getShowTotalHPMax(role)) {
			role.statusData[3] = role.getShowTotalHPMax(role);
		}
	}

	/**
	 * Adds MP with the same cap-only rule as addHP.
	 */
	private void addMP(MySprite role, int mp) {
		role.statusData[5] += mp;
		if (role.statusData[5] > role.getShowTotalMPMax(role)) {
			role.statusData[5] = role.getShowTotalMPMax(role);
		}
	}

	/**
	 * Percent chance that a special effect fires. Unknown effects give 0. A rate row that is null
	 * or has one value gives 100. Otherwise it is column 0 plus column 1 times level, and a
	 * negative result becomes 100. {20, 5} at level 3 gives 35.
	 */
	private short getEffectOdds(byte effectNumber, byte skillLevel) {
		short s;
		short index = Skill.getEffectIndex(effectNumber);
		if (index >= 0) {
			s = 100;
			if (Skill.skSpRateArr[index] != null && Skill.skSpRateArr[index].length != 1) {
				int num = Skill.skSpRateArr[index][0] + Skill.skSpRateArr[index][1] * skillLevel;
				if (num < 0) {
					num = 100;
				}
				s = (short) num;
			}
		} else {
			s = 0;
		}
		return s;
	}

	/**
	 * Effect strength: column 0 plus column 1 times level, or 0 when the row has fewer than two
	 * values. {10, 4} at level 3 gives 22.
	 */
	private short getEffectDamage(byte effectNumber, byte skillLevel) {
		short s = 0;
		short index = Skill.getEffectIndex(effectNumber);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null && Skill.skSpDamageArr[index].length >= 2) {
			short a = Skill.skSpDamageArr[index][0];
			short b = Skill.skSpDamageArr[index][1];
			s = (short) (b * skillLevel + a);
		}
		return s;
	}

	/**
	 * Second strength pair: column 2 plus column 3 times level, or 0 when the row has fewer than
	 * four values.
	 */
	private short getEffectDamage2(byte effectNumber, byte skillLevel) {
		short s;
		short index = Skill.getEffectIndex(effectNumber);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null && Skill.skSpDamageArr[index].length >= 4) {
			short a = Skill.skSpDamageArr[index][2];
			short b = Skill.skSpDamageArr[index][3];
			s = (short) (b * skillLevel + a);
		} else {
			s = 0;
		}
		return s;
	}

	/**
	 * Fixed fifth column of the effect row, or 0. Effect 10 uses it as a multiplier.
	 */
	private short getEffectDamage3(byte effectNumber) {
		short s;
		short index = Skill.getEffectIndex(effectNumber);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null && Skill.skSpDamageArr[index].length >= 5) {
			s = Skill.skSpDamageArr[index][4];
		} else {
			s = 0;
		}
		return s;
	}

	/**
	 * Money a coin steal yields: the enemy's money (enBaseData[8]) divided by column 1, plus
	 * column 0. 200 money with {10, 4} gives 60.
	 */
	private short getLostMoney(byte effectNumber, MySprite sp) {
		short s = 0;
		short index = Skill.getEffectIndex(effectNumber);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null && Skill.skSpDamageArr[index].length >= 2) {
			short a = Skill.skSpDamageArr[index][0];
			short b = Skill.skSpDamageArr[index][1];
			s = (short) (sp.enemy.enBaseData[8] / b + a);
		}
		return s;
	}

	/**
	 * Reduces attack by defence with the ratio 2000 / (def + 2000). Attack 300 against defence 500
	 * gives 240; defence 0 leaves attack unchanged.
	 */
	private int getTotalDamage(int totalAttack, int totalDEF) {
		totalDEF = totalAttack * 2000 / (totalDEF + 2000);
		return totalDEF;
	}

	/**
	 * Skill damage of a role against one enemy. Role id 2 adds 10 percent to the skill attack. A
	 * tgcc replaces that value with its own attack (role id 5 adds 20 percent), so id 2's bonus
	 * does not apply to tgcc.
	 */
	private int getSkillDamageOfRoleRestrain(MySprite role, MySprite enemySp, Skill sk, Tgcc tgcc) {
		int totalAttack;
		totalAttack = Skill.getTotalAttack(role, sk.number, sk.level, (byte) 1);
		totalAttack *= SmsPan.add_atk_def;
		if (role.id == 2) {
			totalAttack += totalAttack / 10;
		}
		if (tgcc != null) {
			totalAttack = tgcc.getTotalAttack(role);
			totalAttack *= SmsPan.add_atk_def;
			if (role.id == 5) {
				totalAttack += totalAttack / 5;
			}
		}
		// Enemy defence includes temporary slot 3, the slot effect 17 changes.
		int enemyDEF = enemySp.enemy.enBaseData[5];
		if (enemySp.addAbilitysOfBattleTemp != null) {
			enemyDEF += enemySp.addAbilitysOfBattleTemp[3];
		}
		// role 1 hits harder below 20% HP
		if (role.id == 1 && role.statusData[3] * 100 / role.getShowTotalHPMax(role) < 20) {
			// Role id 1 under 20 percent HP adds half again. A result of 0 or less becomes level /
			// 2 + 1, so every hit does some damage.
			totalAttack += totalAttack / 2;
		}
		totalAttack = getTotalDamage(totalAttack, enemyDEF);
		if (totalAttack <= 0) {
			totalAttack = role.statusData[0] / 2 + 1;
		}
		return totalAttack;
	}

	private int getSkillDamageOfEnemyRestrain(MySprite enemySp,
			MySprite role, int num, int skillTotalAtk) {
		int enemyATK;
		int totalAttack;
		enemyATK = skillTotalAtk;
		// The role's battle defence is scaled by the same add_atk_def factor as attacks. A result
		// of 0 or less becomes the enemy's level / 3 + 1.
		totalAttack = role.getBattleTotalDef(role) * SmsPan.add_atk_def;
		enemyATK = getTotalDamage(enemyATK, totalAttack);
		if (enemyATK <= 0) {
			enemyATK = enemySp.enemy.enBaseData[9] / 3 + 1;
		}
		return enemyATK;
	}

	/**
	 * Rounds an effect lasts: level divided by column 3, plus column 2. Level 4 with columns {..,
	 * .., 1, 2} gives 3.
	 */
	private byte getEffectCycle(byte effectNumber, byte skillLevel) {
		byte b;
		short index = Skill.getEffectIndex(effectNumber);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null && Skill.skSpDamageArr[index].length >= 4) {
			short a = Skill.skSpDamageArr[index][2];
			short b1 = Skill.skSpDamageArr[index][3];
			b = (byte) (skillLevel / b1 + a);
		} else {
			b = 0;
		}
		return b;
	}

	/**
	 * Alternative duration from columns 4 and 5, used by effect 7 for its slow.
	 */
	private byte getEffectCycle2(byte effectNumber, byte skillLevel) {
		byte b;
		short index = Skill.getEffectIndex(effectNumber);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null && Skill.skSpDamageArr[index].length >= 6) {
			short a = Skill.skSpDamageArr[index][4];
			short b1 = Skill.skSpDamageArr[index][5];
			b = (byte) (skillLevel / b1 + a);
		} else {
			b = 0;
		}
		return b;
	}

	private void getBattleDodge(MySprite sprite) {
		int dodgeProbability;
		int dodge = sprite.getBattleTotalDodge(sprite);
		// Dodge chance in percent is the battle dodge divided by 10, capped at 60. Dodge 250 gives
		// 25, and a roll of 0 to 99 succeeds at 25 or below, 26 of 100 outcomes.
		dodgeProbability = dodge / 10;
		final byte MAXDODGE = 60;
		if (dodgeProbability > MAXDODGE) {
			dodgeProbability = MAXDODGE;
		}
		// With no chance, dodgeSuccess is not assigned, so callers see the value from the sprite's
		// last roll.
		if (dodgeProbability > 0) {
			int random = Math.abs(SceneCanvas.ran.nextInt()) % 100;
			sprite.dodgeSuccess = false;
			if (random <= dodgeProbability) {
				sprite.dodgeSuccess = true;
			}
		}
	}

	private int getBattleCrit(MySprite role, MySprite enemy, int damage) {
		int critDamage = 0;
		int critTotle = role.getBattleTotalCrit(role);
		// Crit threshold in thousandths: the role's crit plus twice the level advantage over the
		// enemy. A threshold of 0 or less means no roll, and isCrit keeps its earlier value;
		// callers also require a positive return.
		int i = critTotle + (role.statusData[0] - enemy.enemy.enBaseData[9]) * 2;
		if (i > 0) {
			int random = Math.abs(SceneCanvas.ran.nextInt()) % 1000;
			// Role id 4 against an enemy under 30 percent HP adds 300 to the roll and a fifth to
			// the crit value used in the damage formula.
			if (role.id == 4 && enemy.enemy.enBaseData[0] * 100 / enemy.enemy.enBaseData[1] < 30) {
				random += 300;
				critTotle += critTotle / 5;
			}
			if (random <= i) {
				isDrawCritNum = true;
				isCrit = true;
				// Crit damage multiplies by (crit + 1000 + 100 per combo) / 1000. Crit 200, combo
				// 2 and damage 100 give 140.
				critDamage = (critTotle + 1000 + count_batter * 100) * damage / 1000;
			} else {
				isCrit = false;
			}
		}
		return critDamage;
	}

	/**
	 * Adds changeValue and clamps to 0 and the maximum. A negative starting value is returned
	 * unchanged. 30 with maximum 100 and change -50 gives 0.
	 */
	public static int changeValue(int srcValue, int maxValue, int changeValue) {
		if (srcValue >= 0) {
			srcValue = srcValue + changeValue;
			if (srcValue < 0) {
				srcValue = 0;
			}
			if (srcValue > maxValue) {
				srcValue = maxValue;
			}
		}
		return srcValue;
	}

	/**
	 * Shows one line of a role's level-up gains at a time, each for 800 ms. An attribute icon
	 * picked by the line's prefix is followed by a plus glyph and the number after "+". When all
	 * lines are shown, the entry is cleared.
	 */
	private void drawLvUpInfo(Graphics g, int x, int y, int w_bg, int index) {
		if (strArr_LvUpInfo != null) {
			String[] strArr = strArr_LvUpInfo[index];
			// A missing entry or a cursor past the end clears the role's entry and cursor.
			// isDrawOverLvUpInfo waits for this.
			if (strArr == null || index_infoShow[index] > strArr.length - 1) {
				strArr_LvUpInfo[index] = null;
				index_infoShow[index] = 0;
				time_curInfoShow[index] = 0;
				return;
			}
			if (index_infoShow[index] == 0 && time_curInfoShow[index] == 0) {
				time_curInfoShow[index] = System.currentTimeMillis();
			}
			String str = strArr[index_infoShow[index]];
			int index_imgClip = 0;
			// The icon row follows the MySprite.PR_NAME prefix. Unmatched lines use row 0, so an
			// icon is always drawn.
			if (str.startsWith(MySprite.PR_NAME[0])) {
				index_imgClip = 0;
			} else if (str.startsWith(MySprite.PR_NAME[1])) {
				index_imgClip = 1;
			} else if (str.startsWith(MySprite.PR_NAME[2])) {
				index_imgClip = 2;
			} else if (str.startsWith(MySprite.PR_NAME[3])) {
				index_imgClip = 3;
			} else if (str.startsWith(MySprite.PR_NAME[4])) {
				index_imgClip = 4;
			} else if (str.startsWith(MySprite.PR_NAME[5])) {
				index_imgClip = 5;
			} else if (str.startsWith(MySprite.PR_NAME[6])) {
				index_imgClip = 6;
			}
			int x_num = x;
			if (index_imgClip <= 6) {
				if (img_pro1 == null) {
					img_pro1 = Pool.getImageFromPool("/sys/ui03.png", 0);
				}
				//HP or MP ....
				int i = 0;
				// Prefixes 4 and 6 swap icon rows: prefix 4 draws row 6 and prefix 6 draws row 4.
				if (index_imgClip == 4 || index_imgClip == 6) {
					if (index_imgClip == 6) {
						i = 4;
					} else if (index_imgClip == 4) {
						i = 6;
					}
					Tools.drawClipImg(g, img_pro1, img_pro1.getWidth(), img_pro1.getHeight() / 7, i, x, y + (w_bg - img_pro1.getHeight() / 7) / 2, Graphics.TOP
							| Graphics.LEFT);
				} else {
					Tools.drawClipImg(g, img_pro1, img_pro1.getWidth(), img_pro1.getHeight() / 7, index_imgClip, x, y
							+ (w_bg - img_pro1.getHeight() / 7) / 2, Graphics.TOP
							| Graphics.LEFT);
				}
				x_num = x + img_pro1.getWidth();
			}
			Tools.drawClipImg(g, MyTools.num5, MyTools.num5W, MyTools.num5H,
					11, x_num, y + (w_bg - MyTools.num5H) / 2, Graphics.TOP | Graphics.LEFT);
			// The number is read from the text after the first "+", so each line must have that
			// form.
			int num = Tools.str2int(str.substring(str.indexOf("+") + 1));
			Tools.drawNumberImage(g, num, x_num + MyTools.num5W, y + (w_bg - MyTools.num5H) / 2,
					MyTools.num5, MyTools.num5W, MyTools.num5H, Graphics.TOP | Graphics.LEFT);
			if (System.currentTimeMillis() - time_curInfoShow[index] > 800) {
				time_curInfoShow[index] = System.currentTimeMillis();
				index_infoShow[index]++;
			}
		}
	}

	private boolean isDrawOverLvUpInfo() {
		if (strArr_LvUpInfo != null) {
			for (byte i = 0; i < strArr_LvUpInfo.length; i++) {
				if (strArr_LvUpInfo[i] != null) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Plays four stars per role, spaced 40 px apart. A star waits on frame 0 until the star before
	 * it is at least 3 frames ahead, giving a staggered sweep. Frames advance every third frame.
	 */
	private void drawAvLvUpStar(Graphics g, int x, int y, int index) {
		byte i;
		if (avArr_lvUpStar == null) {
			avArr_lvUpStar = new Animate[roles.length][4];
			for (i = 0; i < avArr_lvUpStar.length; i++) {
				for (byte j = 0; j < avArr_lvUpStar[i].length; j++) {
					avArr_lvUpStar[i][j] = new Animate();
					avArr_lvUpStar[i][j].readFile("/sys/syslevelup01.av", "/sys/pics", 0);
				}
			}
		}
		if (avArr_lvUpStar != null) {
			Animate[] av_lvUpStar = avArr_lvUpStar[index];
			for (i = 0; av_lvUpStar != null && i < av_lvUpStar.length; i++) {
				boolean isDraw = true;
				// a star waits until the previous one is a few frames ahead
				if ((i - 1 >= 0)
						&& av_lvUpStar[i].getFrame() == 0
						&& av_lvUpStar[i - 1].getFrame() - av_lvUpStar[i].getFrame() < 3) {
					isDraw = false;
				}
				if (isDraw) {
					av_lvUpStar[i].paint(g, i * 40 + x, y);
					if (av_lvUpStar[i].getFrame() >= av_lvUpStar[i].getFrameLength() - 1) {
						av_lvUpStar[i].visible = false;
					}
					if (SceneCanvas.self.threadStep % 3 == 0) {
						av_lvUpStar[i].nextFrame(false);
					}
				}
			}
		}
	}
	
	/**
	 * True once all four stars of the role reached their last frame. Builds the star animations
	 * first if drawAvLvUpStar has not yet.
	 */
	private boolean isDrawAvOverLvUpStar(int index) {
		if (avArr_lvUpStar == null) {
			avArr_lvUpStar = new Animate[roles.length][4];
			for (byte i = 0; i < avArr_lvUpStar.length; i++) {
				for (byte j = 0; j < avArr_lvUpStar[i].length; j++) {
					avArr_lvUpStar[i][j] = new Animate();
					avArr_lvUpStar[i][j].readFile("/sys/syslevelup01.av", "/sys/pics", 0);
				}
			}
		}
		if (avArr_lvUpStar != null) {
			Animate[]av_lvUpStar = avArr_lvUpStar[index];
			for (byte i = 0; av_lvUpStar != null && i < av_lvUpStar.length; i++) {
				if (av_lvUpStar[i].getFrame() < av_lvUpStar[i].getFrameLength()-1) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Victory screen. It loads its images once, shows the reward text from initBattleOverInfo and
	 * a row per role, then leaves once every level-up line has been shown.
	 */
	private void drawBattleWin(Graphics g) {
		Battle.drawBlackBg(g, 0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

		if (img_winWord == null) {
			img_winWord = Pool.getImageFromPool("/battle/240menust40.png", 0);
			img_expWord = Pool.getImageFromPool("/sys/ui42.png", 0);
			for(byte i=0;i<roles.length;i++){
				roles[i].img_name = Pool.getImageFromPool("/sys/240menun0"+roles[i].id+".png", 0);
			}
			// img_name1a is loaded once and kept as the alternative name image for role id 1.
			if (img_name1a == null) {
				img_name1a = Pool.getImageFromPool("/sys/240menun01a.png", 0);
			}
			// the first role uses an alternative name image when it carries this name
			for (byte i = 0; i < roles.length; i++) {
				if (roles[i].id == 1) {
					if (roles[i].name.equals("\u9f99\u5929")) {
						roles[i].img_name = img_name1a;
					}
					break;
				}
			}
			
			av_winStar = new Animate();
			av_winStar.readFile("/sys/syslevelup01.av", "/sys/pics", 0);
		}
		int y_img_winWord = 30;
		// Compact layout for 320 by 240: title 15 px higher and a 60 px text box.
		if (SystemPan.width == 320 && SystemPan.height == 240) {
			y_img_winWord = 15;
		}
		if (img_winWord != null) {
			g.drawImage(img_winWord, SceneCanvas.self.width/2, y_img_winWord, Graphics.HCENTER | Graphics.TOP);
			if (av_winStar != null) {
				av_winStar.paint(g, SceneCanvas.self.width/2-img_winWord.getWidth()/2, y_img_winWord);
				av_winStar.paint(g, SceneCanvas.self.width/2+img_winWord.getWidth()/2, y_img_winWord);
				if (av_winStar.getFrame() == av_winStar.getFrameLength(av_winStar.getActID())-1) {
					av_winStar.visible = false;
				}
				if (SceneCanvas.self.threadStep % 2 == 0) {
					av_winStar.nextFrame(false);
				}
			}
		}
		int x_info = 30;
		int y_info = img_winWord.getHeight() + y_img_winWord + 20;
		int h_info = 90;
		if (SystemPan.width == 320 && SystemPan.height == 240) {
			y_info -= 15;
			h_info = 60;
		}
		// initBattleOverInfo runs only when the text is first created, so experience, money and
		// drops are granted once per victory even though this method runs every frame.
		if (battleOverInfo == null) {
			battleOverInfo = new ColorfulText();
			battleOverInfo.setPosotion(x_info, y_info);
			battleOverInfo.setSize(SceneCanvas.self.width - battleOverInfo.x * 2, h_info);
			initBattleOverInfo();
		}
		if (battleOverInfo != null) {
			battleOverInfo.drawTextByPage(g, 0);
		}

		
		byte space = 5;
		int y_roleInfo = y_info + h_info + 10;
		// One menu-background row per role, each 5 px below the previous. Name position depends on
		// screen size.
		for(byte i=0;i<roles.length;i++){
			int y_bg = y_roleInfo + (SystemPan.menuBg_h + space) * i;
			SystemPan.drawMenuBg(g, 0, y_bg, SceneCanvas.self.width);
			
			
			int x_head = 20;
			if (SystemPan.width == 360 && SystemPan.height == 360) {
				x_head = 65;
			}
			else if (SystemPan.width == 320 && SystemPan.height == 240) {
				x_head = 75;
			}
			
			g.drawImage(roles[i].img_name, x_head, y_bg + (h_bg - roles[i].img_name.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
			
			int x_expWord = SceneCanvas.self.width/2 - 10;
			int x_expNum = x_expWord + img_expWord.getWidth() + space;
			
			// When the role levelled up and the number animation is done, it first shows old
			// level, arrow and new level with stars, then the gain lines. Otherwise it shows the
			// experience label (frame 7 of 8) and the counting experience number.
			if (lvOfBattleOver != null && lvOfBattleOver[i] != null) {
				boolean isNumChangingOver = true;
				for (byte j = 0; SystemPan.isNumChangingOver != null && j < SystemPan.isNumChangingOver.length; j++) {
					if (SystemPan.isNumChangingOver[i] == false) {
						isNumChangingOver = false;
					}
				}
				if (lvOfBattleOver[i][1] > lvOfBattleOver[i][0] 
				       && isNumChangingOver) {
					if (img_lvUpWord == null) {
						img_lvUpWord = Pool.getImageFromPool("/sys/pics/menuy04.png", 0);
					}
					
					boolean isDrawAvOverLvUpStar = isDrawAvOverLvUpStar(i);
					if (img_lvUpWord != null && isDrawAvOverLvUpStar == false) {
						// old level -> arrow -> new level
						MyTools.loadNumberImg(3);
						g.drawImage(img_lvUpWord, x_expWord, y_bg + (h_bg - img_lvUpWord.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
						Tools.drawNumberImage(g, lvOfBattleOver[i][0], x_expNum, y_bg + (h_bg - MyTools.num3H)/2, MyTools.num3, MyTools.num3W, MyTools.num3H, Graphics.LEFT | Graphics.TOP);
						if (Task.arrow05 == null) {
							Task.arrow05 = Pool.getImageFromPool("/sys/ui14.png", 0);
						}
						
						// The arrow's x uses the digit count of the old level times the width of
						// number font 2.
						int x_arrow = x_expNum + Tools.getNumberLength(lvOfBattleOver[i][0]) * MyTools.num2W + space;
						if (Task.arrow05 != null) {
							MyTools.drawClipImg(g, Task.arrow05, Task.arrow05.getWidth() / 4, Task.arrow05.getHeight(), 3, x_arrow, y_bg + (h_bg - Task.arrow05.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
						}
						int x_nextLv = x_arrow + Task.arrow05.getWidth() / 2 + space;
						Tools.drawNumberImage(g, lvOfBattleOver[i][1], x_nextLv, y_bg + (h_bg - MyTools.num3H)/2, MyTools.num3, MyTools.num3W, MyTools.num3H, Graphics.LEFT | Graphics.TOP);
						
						drawAvLvUpStar(g, x_expWord, y_bg + 15, i);
					}
					else{
						drawLvUpInfo(g, x_expNum, y_bg, h_bg, i);
					}
				}
				else{
					Tools.drawClipImg(g, img_expWord, img_expWord.getWidth(), img_expWord.getHeight()/8, 7, x_expWord, y_bg + (h_bg - img_expWord.getHeight()/8)/2, Graphics.LEFT | Graphics.TOP);
	
					// draw the gained experience
					MyTools.loadNumberImg(3);
					MyTools.loadNumberImg(5);
					SystemPan.drawNumberChanging(g, MyTools.num3, MyTools.num3W, MyTools.num3H, x_expNum, y_bg + (h_bg - MyTools.num3H)/2, i, true);
				}
			}
		}
		// Once every role's gain lines are done, temporary battle state is cleared and the text
		// dropped. Without a treasure box the scene returns; any number-changing data is cleared.
		if (isDrawOverLvUpInfo()) {
			battleRecover();
			battleOverInfo = null;
			if (isEnterOpenBox() == false) {
				BattleController.returnScene();
			}
			if (SystemPan.isNumberChanging) {
				SystemPan.clearNumberChangingData();
			}
		}
	}
	
	/**
	 * Rolls for the treasure box. The base chance is 30, 100 with a boss, tripled when buyGTimes >
	 * 0. A roll of 0 to 99 at or below it succeeds, so 31 of 100 without boss or purchase. On
	 * success it builds the boxes and switches to B_openBox.
	 */
	public boolean isEnterOpenBox(){
		boolean isGet=true;
		boolean isHaveBoss=false;
		for(byte i=0;enemySprite!=null && i<enemySprite.length;i++){
			if(enemySprite[i].enemy.isBoss==1){
				isHaveBoss=true;
				break;
			}
		}
		int rate=30;
		if(isHaveBoss)
			rate=100;
		
		if (SmsPan.buyGTimes > 0) {
			rate *= 3;
		}
		
		int ran_value = Math.abs(SceneCanvas.ran.nextInt()%100);
		if(ran_value<=rate){
			initBoxPan();
			Battle.bState=B_openBox;
		}
		else{
			isGet=false;
		}
		return isGet;
	}
	

	/**
	 * Lose panel: a centred box three text rows high plus padding, showing the reward text by page
	 * and a fixed prompt. On touch screens the whole panel is the left-soft-key area.
	 */
	private void drawBattleLose(Graphics g) {
		byte off1 = 15;
		int x_panBg = 30;
		int w_panBg = SceneCanvas.self.width - x_panBg - off1;
		
		int h_noteArea = Tools.FONT_ROW_SPACE*3;
		int h_panBg = h_noteArea + 30;
		// When a row plus 5 px is taller than the 15 px padding, the panel grows to hold the
		// prompt row.
		if (Tools.FONT_ROW_SPACE + 5 > off1) {
			h_panBg = h_noteArea + off1 + Tools.FONT_ROW_SPACE + 5;
		}

		int y_panBg = (SceneCanvas.self.height - h_panBg) / 2;
		SystemPan.drawSpecialBg(g, x_panBg, y_panBg, w_panBg, h_panBg, 2);

		
		int x_noteArea = x_panBg + off1;
		int y_noteArea = y_panBg + off1;
		int w_noteArea = w_panBg - 30;
		
		
		// The text is filled only once, as on the victory screen.
		if (battleOverInfo == null) {
			battleOverInfo = new ColorfulText();
			battleOverInfo.setPosotion(x_noteArea, y_noteArea);
			battleOverInfo.setSize(w_noteArea, h_noteArea);
			initBattleOverInfo();
		}
		if (battleOverInfo != null) {
			battleOverInfo.drawTextByPage(g, 2);
		}

		
		Tools.drawFontWithShadow(g, "O\u952e\u7ee7\u7eed",
				w_noteArea / 2 + 45,
				y_panBg + h_panBg - 5,
				0xffe25c, 0xee7217,
				Graphics.HCENTER | Graphics.BOTTOM);
		if (Config.touchScreen) {
			MyTools.touchAreaOfLeftSoft =  new int[]{x_panBg,y_panBg,w_panBg,h_panBg};
		}
	}
	
	/**
	 * Fills battleOverInfo and applies the outcome. On a win it grants experience and levels,
	 * money and equipment and item drops. On a loss it adds the loss text.
	 */
	private void initBattleOverInfo() {
		if (bState == B_WIN) {
			// Per-role data for SystemPan's counting animation. The counts start finished and are
			// marked running only for roles that gain experience.
			SystemPan.baseNumber = new int[roles.length];
			SystemPan.addNumber = new int[roles.length];
			SystemPan.isNumChangingOver = new boolean[roles.length];
			for (byte i = 0; SystemPan.isNumChangingOver != null && i < SystemPan.isNumChangingOver.length; i++) {
				SystemPan.isNumChangingOver[i] = true;
			}
			SystemPan.tempAddNumber = new int[roles.length];
			SystemPan.arrow3OffY = new short[roles.length];
			// The arrow and ten level-up animations in SystemPan are created on first need and
			// kept.
			if (SystemPan.arrow03 == null) {
				SystemPan.arrow03 = Pool.getImageFromPool("/sys/sysarrow03.png", 0);
				
				SystemPan.levelup01 = new Animate[10];
				for (byte i = 0; i < SystemPan.levelup01.length; i++) {
					SystemPan.levelup01[i] = new Animate();
					SystemPan.levelup01[i].readFile("/sys/syslevelup01.av", "/sys/pics", 0);
					SystemPan.levelup01[i].visible = false;
				}
			}
			lvOfBattleOver = new short[roles.length][2];
			// Experience multiplier in percent: the bought experience tier times 100 plus the task
			// bonus for index 13.
			int multipleOfExp = SmsPan.dbExp[2] * 100 + Task.addValueOfSuccess(13);
			for(byte i = 0; i < roles.length; i++){
				// A role gains experience only below SmsPan.lvLimit, unless the limit was bought,
				// and only if alive, unless dbTraining is set.
				if((SmsPan.isBuyLvLimit || roles[i].statusData[0] < SmsPan.lvLimit) 
						 && (roles[i].statusData[3] > 0 || SmsPan.dbTraining)){
					int exp = 0;
					// Base experience is each enemy's enBaseData[7] scaled by the level-difference
					// percent. Two enemies worth 100 at 100 and 50 percent give 150.
					for (byte j = 0; enemySprite != null && j < enemySprite.length; j++) {
						int addPercentOfLvDifference = addPercentOfLvDifference(roles[i].statusData[0], enemySprite[j].enemy.enBaseData[9]);
						exp += enemySprite[j].enemy.enBaseData[7] * addPercentOfLvDifference / 100;
					}
					if(exp>0){
						exp = exp * multipleOfExp / 100;
						// Pearl value 0 adds its percent of the experience. Challenge and story
						// battles then set it to 0 but still take the level-up path.
						exp += Pearl.pearlAddValue(roles[i], 0) * exp / 100;
						// challenge and story battles give no experience
						if (GameData.challengeEnemyArr != null || SceneCanvas.self.game.eventManager.storyBattle) {
							exp = 0;
						}
						
						roles[i].statusData[1] += exp;
						SystemPan.addNumber[i] = exp;
						if (SystemPan.levelup01 != null && SystemPan.levelup01[i] != null) {
							SystemPan.levelup01[i].setFrame(0);
							SystemPan.levelup01[i].visible = true;
							SystemPan.isNumChangingOver[i] = false;
						}
						SystemPan.isNumberChanging = true;
						// level-up info
						short lvUpBeforeLV = (short) roles[i].statusData[0];
						lvOfBattleOver[i][0] = lvUpBeforeLV;
						// Levels up while experience covers the requirement: level +1, fpSkill
						// level = min(level, 50) / 10, the requirement is subtracted and a new one
						// computed. Level 1 with 70 of 60 gives level 2 with 10 of 132.
						while (roles[i].statusData[1] >= roles[i].statusData[2]) {
							roles[i].statusData[0]++;// level up
							
							int level_fp = 0;
							if (roles[i].statusData[0] > 50) {
								level_fp = 50;
							}
							else{
								level_fp = roles[i].statusData[0];
							}
							
							roles[i].fpSkill.level = (byte) (level_fp/10);
							
							roles[i].statusData[1] -= roles[i].statusData[2];
							roles[i].statusData[2] = Battle.getNextExp(roles[i].statusData[0]);
						}
						lvOfBattleOver[i][1] = (short) roles[i].statusData[0];
						
						// Only roles that actually gained a level get gain lines. The line array
						// is allocated on the first such role.
						byte vary = (byte) (roles[i].statusData[0] - lvUpBeforeLV);
						if(vary > 0) {
							if (strArr_LvUpInfo == null) {
								strArr_LvUpInfo = new String[roles.length][];
								index_infoShow = new short[roles.length];
								time_curInfoShow = new long[roles.length];
							}
							String str_lvUpInfo = Task.roleUpDate2(roles[i], vary);
							strArr_LvUpInfo[i] = Tools.splitStr(str_lvUpInfo, "\uff0c", 100);
						}
					}
				}
			}
			// Saves the updated role data before the money and drops are worked out.
			GameData.updateRoleData(roles);
			
			// money and average level-difference percentage
			int money = 0;
			// Money sums every enemy's enBaseData[8], scaled by the level-difference percent, once
			// per role; levelRan sums the same percents.
			short levelRan = 0;
			for (byte i = 0; i < roles.length; i++) {
				for (byte j = 0; enemySprite != null && j < enemySprite.length; j++) {
					int addPercentOfLvDifference = addPercentOfLvDifference(roles[i].statusData[0], enemySprite[j].enemy.enBaseData[9]);
					money += (enemySprite[j].enemy.enBaseData[8] * addPercentOfLvDifference / 100);
					levelRan += addPercentOfLvDifference;
				}
			}
			int percentSum = 0;
			for (byte i = 0; i < roles.length; i++) {
				percentSum += Pearl.pearlAddValue(roles[i], 0);
			}
			
			// Dividing by the role count turns the sum into a per-role average. The pearl bonus
			// then adds the percents of all roles together. Two roles against one 100-money enemy
			// at 100 percent each give 100 before the bonus.
			money /= roles.length;
			money += money * percentSum / 100;
			
			StringBuffer bf = new StringBuffer();
			// Challenge battles pay no money.
			if (GameData.challengeEnemyArr != null) {
				money = 0;
			}
			if (money > 0) {
				// The task bonus for index 15 adds percent. The line mentions the multiplier only
				// when the bonus is above 100.
				int multipleOfMoney = Task.addValueOfSuccess(15);
				money = (multipleOfMoney + 100) * money / 100;
				if (multipleOfMoney > 100) {
					bf.append("\u94f6\u4e24+").append(money).append("\uff08").append(Game.getMoneyStr(multipleOfMoney + 100)).append("\u500d\uff09");
				}
				else{
					bf.append("\u94f6\u4e24+").append(money);
				}
				battleOverInfo.addText(bf.toString(), null, 0xffffff);
				GameData.addMoney(money);
			}
			
			// Item tables are read before drops are checked.
			Item.readItemData();
			// levelRan becomes the average level-difference percent over every role and enemy pair
			// and raises drop chances through percentToAmend.
			levelRan /= enemySprite.length * roles.length;
			boolean pointOutEquipOverStep = false;
			for (byte i = 0; enemySprite != null && i < enemySprite.length; i++) {
				// Equipment drops are checked only while the equipment bag has room. The first
				// full-bag case adds one warning and stops that enemy's equipment checks.
				for (byte j = 0; enemySprite[i].enemy.enEq != null && j < enemySprite[i].enemy.enEq.length; j++) {
					if(GameData.getEquipSum() < GameData.equipBoxSum) {
						boolean addEquip = false;
						if (enemySprite[i].enemy.enEqRnd != null && j < enemySprite[i].enemy.enEqRnd.length) {
							// Drop chance is in thousandths: the enemy's rate, amended by tier and
							// levelRan, plus pearl value 14 of every role. A roll of 0 to 999 at
							// or below it drops the piece.
							int gl = enemySprite[i].enemy.enEqRnd[j];
							
							gl = percentToAmend(gl, levelRan);
							for (byte k = 0; k < roles.length; k++) {
								gl += Pearl.pearlAddValue(roles[k], 14);
							}
							
							// drop chance is out of 1000
							int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 1000;
							
							if(rnd <= gl){
								addEquip = true;
							} else {
								addEquip = false;
							}
						}
						if (addEquip) {
							short equipNumberIndex = Equip.getEqNumberIndex(enemySprite[i].enemy.enEq[j]);
							if(equipNumberIndex >= 0) {
								String tipInfo = "\u83b7\u5f97" + Equip.eqNameArr[equipNumberIndex];
								GameData.addEquipToBag(enemySprite[i].enemy.enEq[j], 0);
								battleOverInfo.addText(tipInfo, null, 0);
							}
						}
					}
					else {
						if (pointOutEquipOverStep == false) {
							battleOverInfo.addText("\u5305\u88f9\u4e2d\u88c5\u5907\u683c\u5b50\u4e0d\u591f\uff0c\u8bf7\u53ca\u65f6\u6e05\u7406", null, 0xffffff);
						}
						pointOutEquipOverStep = true;
						break;
					}
				}
				
				// Item drops have extra rules by item type: type 4 drops only while an active task
				// still needs more of it, type 7 only when none is owned, other types always.
				for (byte j = 0; enemySprite[i].enemy.enIt != null && j < enemySprite[i].enemy.enIt.length; j++) {
					short itemNumberIndex = Item.getItemNumberIndex(enemySprite[i].enemy.enIt[j]);
					if(itemNumberIndex >= 0){
						boolean isAllow = false;
						// type 4 drops only while an active task still needs it, type 7 only when none is owned
						if (Item.itemType[itemNumberIndex] == 4) {
							for (byte k = 0; GameData.tasks != null && k < GameData.tasks.length; k++) {
								if(GameData.tasks[k].state == 1){
									int [][]getItems = Task.getCompleteConditions_Arr2(GameData.tasks[k].number, 2);
									if(getItems != null){
										for (byte p = 0; p < getItems.length; p++) {
											if (getItems[p][0] == enemySprite[i].enemy.enIt[j]
											       && Item.getItemCount(getItems[p][0]) < getItems[p][1]) {
												isAllow = true;
											}
										}
									}
								}
							}
						}
						else if (Item.itemType[itemNumberIndex] == 7){
							if (Item.getItemCount(enemySprite[i].enemy.enIt[j]) <= 0) {
								isAllow = true;
							}
						}
						else{
							isAllow = true;
						}
						if(isAllow){
							boolean addItem = false;
							// Items use the same thousandths roll as equipment.
							if (enemySprite[i].enemy.enItRnd != null && j < enemySprite[i].enemy.enItRnd.length) {
								int gl = enemySprite[i].enemy.enItRnd[j];
								
								gl = percentToAmend(gl, levelRan);
								for (byte k = 0; k < roles.length; k++) {
									gl += Pearl.pearlAddValue(roles[k], 14);
								}
								
								int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 1000;
								if(rnd <= gl){
									addItem = true;
								} else {
									addItem = false;
								}
							}
							if (addItem) {
								boolean isBagHaveItem = false;
								for (byte k = 0; GameData.itemsInBag != null && k < GameData.itemsInBag.length; k++) {
									if(enemySprite[i].enemy.enIt[j] == GameData.itemsInBag[k].number){
										isBagHaveItem = true;
										break;
									}
								}
								// An item goes into the bag when the bag has room, when its type
								// is 4 or 7, or when the bag already holds that item number.
								if(Item.getItemSum() < GameData.itemBoxSum || Item.itemType[itemNumberIndex] == 4 || Item.itemType[itemNumberIndex] == 7 || isBagHaveItem){
									Item.addItemToBag(enemySprite[i].enemy.enIt[j], 1);
									battleOverInfo.addText("\u83b7\u5f97" + Item.itemLib[itemNumberIndex], null, 0xffffff);
								}
							}
						}
					}
				}
			}
		}
		else {
			battleOverInfo.addText("\u6218\u6597\u5931\u8d25", null, 0xffffff);
			// Ordinary losses, not boss or story battles, check whether any role has experience
			// whose 5 percent is above 0. If so the role data is saved, and a second text line
			// follows.
			if (bossBattle == false && SceneCanvas.self.game.eventManager.storyBattle == false) {
				boolean update=false;
				for (byte i = 0; roles != null && i < roles.length; i++) {
					int loseExp = roles[i].statusData[1] * 5 / 100;
					if (loseExp > roles[i].statusData[1]) {
						loseExp = roles[i].statusData[1];
					}
					if(loseExp > 0){
						update=true;
					}
				}
				if(update)
				GameData.updateRoleData(roles);
				battleOverInfo.addText("\u56de\u7a0b", null, 0xffffff);
			}
		}
		// Fits the text view after all lines are added.
		setBattleOverInfo(battleOverInfo);
	}



    /**
     * Per-frame entry. In gauge timing it checks for the end of the battle and otherwise finds the
     * next sprite whose gauge is full. turnTimer and the wipe-out counter then advance, and paint
     * draws the frame.
     */
    public void run(Graphics g) {
        if (state == ST_GAMEING) {               //游戏状态
            if (bState == B_ACTION_TIMING) {      //战斗状态
                byte i;
                boolean isBattleOver = false;
                // A dead party gives B_LOSE and clears temporary buffs. The enemy check runs after
                // it, so when both sides are empty B_WIN wins.
                int roleTotalHP = 0;
                for (i = 0; i < roles.length; i++) {
                    roleTotalHP = roleTotalHP + roles[i].statusData[3];
                }
                if (roleTotalHP <= 0) {
                    isAskRevival = false;
                    bState = B_LOSE;
                    isBattleOver = true;
                    battleRecover();
                    Main.self.playMusic(GameData.BATTLE_LOSE, 1,
                            Config.musicVolumn);
                } //角色全部死亡，失败
                int enemyTotalHP = 0;
                for (i = 0; i < enemySprite.length; i++) {
                    enemyTotalHP = enemyTotalHP + enemySprite[i].enemy.enBaseData[0];
                }
                if (enemyTotalHP <= 0) {
                    isAskBuyLvLimit = false;
                    bState = B_WIN;
                    isBattleOver = true;
                    Main.self.playMusic(GameData.BATTLE_WIN, 1,
                            Config.musicVolumn);
                }//敌军全部死亡，结束战斗

                //计算每个存活精灵
                for (i = 0; !isBattleOver && i < roles.length + enemySprite.length; i++) {
                    // Roles are checked before enemies in index order. The first full gauge takes
                    // the turn, and the break means at most one sprite starts per frame.
                    if (i < roles.length) {                                                        //主角班底
                        curEnemy = null;
                        if (roles[i].statusData[3] > 0 && roles[i].state_battleCount == 0) {
                            // The gauge starts on first use: a timestamp and a total length from
                            // getTime of the battle speed. Elapsed time is added to the amount
                            // banked in curTime_battleCommand1.
                            if (roles[i].startTime_battleCommand == 0) {
                                roles[i].startTime_battleCommand = System.currentTimeMillis();
                                roles[i].totalTime_battleCommand = getTime(roles[i].getBattleTotalSpeed(roles[i]));
                            }
                            roles[i].curTime_battleCommand = roles[i].curTime_battleCommand1 +
                                    (int) (System.currentTimeMillis() - roles[i].startTime_battleCommand);
                            // A full gauge is capped at its total, then updataSpriteTimes banks
                            // every other gauge and clears its timestamp. The next timing frame
                            // restarts them, so time spent choosing or acting does not fill
                            // gauges.
                            if (roles[i].curTime_battleCommand >= roles[i].totalTime_battleCommand) {
                                roles[i].curTime_battleCommand = roles[i].totalTime_battleCommand;
                                updataSpriteTimes();
                                // Pearl values 1 and 2 give percents of maximum HP and MP as a
                                // one-round temporary gain. changeTurnEffect applies it right
                                // away.
                                int pearlAddHp = roles[i].getShowTotalHPMax(roles[i]) * Pearl.pearlAddValue(roles[i], 1) / 100;
                                if (pearlAddHp > 0) {
                                    short cycle = 1;
                                    addAbilitysOfBattleTemp(roles[i], 0, pearlAddHp, cycle);
                                }
                                int pearlAddMp = roles[i].getShowTotalMPMax(roles[i]) * Pearl.pearlAddValue(roles[i], 2) / 100;
                                if (pearlAddMp > 0) {
                                    short cycle = 1;
                                    addAbilitysOfBattleTemp(roles[i], 1, pearlAddMp, cycle);
                                }
                                // On the first pass with lasting HP or MP changes, the turn stops
                                // at changeTurnEffect to show the numbers. The flag makes the next
                                // pass skip this and give the turn.
                                if (roles[i].needShowAddAbilitysOfHpMp == false) {
                                    boolean isHave = changeTurnEffect(roles[i], true);
                                    if (isHave) {
                                        roles[i].needShowAddAbilitysOfHpMp = true;
                                        break;
                                    }
                                } else {
                                    roles[i].needShowAddAbilitysOfHpMp = false;
                                }
                                // A stunned role loses the turn with an alert and an empty gauge.
                                // stop then counts the stun down.
                                if (roles[i].round_stop <= 0) {
                                    curRole = roles[i];
                                    curShowBigFaceRole = curRole;
                                    if (autoBattle) {
                                        autoBattle();
                                    } else {
                                        // The menu opens on the role's last command. Event battles
                                        // also advance their script.
                                        menuIndex = curRole.index_choosedBattleMenu;
                                        bState = B_PLAYER_COMMAND;
                                        comState = CMD_CHOOSING_MENU;
                                        if (SceneCanvas.self.game.eventManager.eventBattle) {
                                            SceneCanvas.self.game.eventManager.nextScript(0, 25);
                                        }
                                    }
                                } else {
                                    roles[i].startTime_battleCommand = 0;
                                    roles[i].curTime_battleCommand = roles[i].curTime_battleCommand1 = roles[i].totalTime_battleCommand = 0;
                                    SceneCanvas.self.showAlert(roles[i].name + "停止行动", true);
                                }
                                stop(roles[i]);
                                break;
                            }
                        }
                    } else {                      //敌军
                        // Enemies are checked with curRole null, so role-only drawing stays off.
                        curRole = null;
                        if (enemySprite[i - roles.length].enemy.enBaseData[0] > 0 && enemySprite[i - roles.length].state_battleCount == 0) {
                            if (enemySprite[i - roles.length].startTime_battleCommand == 0) {
                                enemySprite[i - roles.length].startTime_battleCommand = System.currentTimeMillis();
                                enemySprite[i - roles.length].totalTime_battleCommand = getTime(enemySprite[i - roles.length].enemy.enBaseData[6]);
                            }
                            enemySprite[i - roles.length].curTime_battleCommand = enemySprite[i - roles.length].curTime_battleCommand1 +
                                    (int) (System.currentTimeMillis() - enemySprite[i - roles.length].startTime_battleCommand);
                            if (enemySprite[i - roles.length].curTime_battleCommand >= enemySprite[i - roles.length].totalTime_battleCommand) {
                                enemySprite[i - roles.length].curTime_battleCommand = enemySprite[i - roles.length].totalTime_battleCommand;
                                updataSpriteTimes();
                                if (enemySprite[i - roles.length].needShowAddAbilitysOfHpMp == false) {
                                    boolean isHave2 = changeTurnEffect(enemySprite[i - roles.length], false);
                                    if (isHave2) {
                                        enemySprite[i - roles.length].needShowAddAbilitysOfHpMp = true;
                                        break;
                                    }
                                } else {
                                    enemySprite[i - roles.length].needShowAddAbilitysOfHpMp = false;
                                }
                                if (enemySprite[i - roles.length].round_stop <= 0) {
                                    curEnemy = enemySprite[i - roles.length];
                                    // A random role is the target. If it is dead, the first living
                                    // role is used instead.
                                    byte beatRoleIndex = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % roles.length);
                                    if (roles[beatRoleIndex].statusData[3] <= 0) {
                                        for (byte j = 0; j < roles.length; j++) {
                                            if (roles[j].statusData[3] > 0) {
                                                beatRoleIndex = j;
                                                break;
                                            }
                                        }
                                    }
                                    boolean isATK = true;
                                    if (curEnemy.enemy.enSk != null) {
                                        // One random skill slot is rolled. It is used when a 0 to
                                        // 99 roll is at or below its rate and the enemy has the
                                        // MP. Attack skills of range 1 target the chosen role,
                                        // other attack skills every living role; other skill types
                                        // keep the previous targets.
                                        byte enemySkillIndex = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % curEnemy.enemy.enSk.length);
                                        byte rnd = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % 100);
                                        short skillRate = curEnemy.enemy.enSk[enemySkillIndex][1];
                                        if (rnd <= skillRate) {
                                            short enemyChoosedSkillNum = curEnemy.enemy.enSk[enemySkillIndex][0];
                                            short skIndex = Skill.getSkNumberIndex(enemyChoosedSkillNum);
                                                if (skIndex >= 0 && curEnemy.enemy.enBaseData[2] >= Skill.skMPArr[skIndex][0]) {
                                                    isATK = false;
                                                    curEnemy.playerNextAct = 1;                                                    //1：使用技能  0：使用普通攻击
                                                    curEnemy.skillNumBattleChoosed = (byte) curEnemy.enemy.enSk[enemySkillIndex][0];
                                                    if (Skill.getSkillType(enemyChoosedSkillNum)[0] == 1) {
                                                        if (Skill.skRangeArr[skIndex] == 1) {
                                                            curEnemy.targetIndex = new byte[1];
                                                            curEnemy.targetIndex[0] = beatRoleIndex;
                                                        } else {
                                                            curEnemy.targetIndex = getLivedRolesIndex();
                                                        }
                                                    }
                                                }
                                        }
                                    }
                                    // Without a usable skill the enemy makes a plain attack on the
                                    // chosen role.
                                    if (isATK) {
                                        curEnemy.playerNextAct = 0;
                                        curEnemy.targetIndex = new byte[1];
                                        curEnemy.targetIndex[0] = beatRoleIndex;
                                    }
                                    updataSpriteTimes();
                                    curEnemy = enemySprite[i - roles.length];
                                    // Loads the skill script, spends MP, fixes targets and gives
                                    // fury to the target before the act starts.
                                    loadEnemyResource(enemySprite[i - roles.length]);
                                    bState = B_ENEMY_ACT;
                                    turnTimerOn = true;
                                } else {
                                    // A stunned enemy loses the turn as a stunned role does.
                                    enemySprite[i - roles.length].startTime_battleCommand = 0;
                                    enemySprite[i - roles.length].curTime_battleCommand = enemySprite[i - roles.length].curTime_battleCommand1 = enemySprite[i - roles.length].totalTime_battleCommand = 0;
                                    SceneCanvas.self.showAlert(enemySprite[i - roles.length].name + "停止行动", true);
                                }
                                stop(enemySprite[i - roles.length]);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Counters advance every frame, whatever bState is. turnTimer itself checks turnTimerOn,
        // and the wipe-out counter runs only in B_allDie.
        turnTimer();
        if (bState == B_allDie) {
            turnTimerAllDie();
        }
        paint(g);
    }

    /**
     * Draws a frame: the loading screen while loading, otherwise background, depth-sorted sprites,
     * action effects, timeline, the panel for bState, combo and floating numbers, and the bottom
     * note. Exceptions are caught and printed, so one bad frame does not stop the loop.
     */
    private void paint(Graphics g) {
        try {
            if (state == ST_LOADING) {
                MyTools.touchChoice(4);
                if (loading != null) {
                    MyTools.touchAreaOfRightSoft = null;
                    MyTools.touchAreaOfLeftSoft = null;
                    loading.drawLoading(g);
                }
            } else if (visible) {
                // The screen shake moves the drawing 4 px down on every fourth frame. The
                // translation is undone at the end of the frame.
                if (SceneCanvas.self.threadStep % 2 == 0) {
                    fingerShock();
                }
                if (cityShock) {
                    if (SceneCanvas.self.threadStep % 4 == 0) {
                        yOffSet_cityShock = 4;
                    } else {
                        yOffSet_cityShock = 0;
                    }
                } else {
                    yOffSet_cityShock = 0;
                }
                g.translate(0, yOffSet_cityShock);
                drawBack(g);
                byte i;
                // Roles and enemies are merged and sorted by screen y, so lower sprites are drawn
                // later and appear in front.
                MySprite[] spriteArr = new MySprite[roles.length + enemySprite.length];
                System.arraycopy(roles, 0, spriteArr, 0, roles.length);
                System.arraycopy(enemySprite, 0, spriteArr, roles.length, enemySprite.length);
                sortSprite(spriteArr, 0);
                for (i = 0; i < spriteArr.length; i++) {
                    if (spriteArr[i] != null) {
                        // While the extra animation plays, the actor is left out of this pass and
                        // drawn later above the dark overlay.
                        if (!isPlayExtraAv || ((curRole == null || curRole != spriteArr[i]) && (curEnemy == null || curEnemy != spriteArr[i]))) {
                            if (GameData.roleInTeam(spriteArr[i])) {
                                drawPlayer(g, spriteArr[i]);
                            } else {
                                // Enemies in soul state that still have HP get the shared soul
                                // animation under them.
                                if (spriteArr[i].enemy.isSoul && spriteArr[i].enemy.enBaseData[0] > 0) {
                                    if (emSoulLost == null) {
                                        emSoulLost = new Animate();
                                        emSoulLost.readFile("/pub/te_5.av", "/battle/pics", 0);
                                    }
                                    if (emSoulLost != null) {
                                        emSoulLost.setPosition(spriteArr[i].bxPosition, spriteArr[i].byPosition);
                                        emSoulLost.paint(g);
                                        if (SceneCanvas.self.threadStep % 2 == 0) {
                                            emSoulLost.nextFrame(true);
                                        }
                                    }
                                }
                                drawEnemy(g, spriteArr[i]);
                            }
                            spriteArr[i].paint(g);
                            drawAtkedAv(g, spriteArr[i]);
                            if (!GameData.roleInTeam(spriteArr[i])) {
                                if (spriteArr[i].battleani != null && spriteArr[i].visible) {
                                    if (bState == B_ACTION_TIMING || bState == B_PLAYER_COMMAND) {
                                        drawEnemyHPMPBar(g, spriteArr[i]);
                                    }
                                }
                            }
                        }
                    }
                }
                // The skill effect layer is drawn above all sprites.
                if (bState == B_PLAYER_ACT) {
                    drawPlayerSkill(g, curRole);
                } else if (bState == B_ENEMY_ACT) {
                    drawEnemySkill(g, curEnemy);
                }
                if (isPlayExtraAv) {
                    drawBlackBg(g, 0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
                }
                // Second pass, run only during the extra animation: only the acting role or enemy
                // is drawn, above the overlay.
                for (i = 0; isPlayExtraAv && i < spriteArr.length; i++) {
                    if (spriteArr[i] != null) {
                        if (!isPlayExtraAv || ((curRole == null || curRole == spriteArr[i]) && (curEnemy == null || curEnemy == spriteArr[i]))) {
                            if (GameData.roleInTeam(spriteArr[i])) {
                                drawPlayer(g, spriteArr[i]);
                            } else {
                                drawEnemy(g, spriteArr[i]);
                            }
                            spriteArr[i].paint(g);
                            drawAtkedAv(g, spriteArr[i]);
                            if (!GameData.roleInTeam(spriteArr[i])) {
                                if (spriteArr[i].battleani != null && spriteArr[i].visible) {
                                    if (bState == B_ACTION_TIMING || bState == B_PLAYER_COMMAND) {
                                        drawEnemyHPMPBar(g, spriteArr[i]);
                                    }
                                }
                            }
                        }
                    }
                }
                // Timeline: each living sprite's small head moves along the bar in proportion to
                // its gauge, roles below and enemies above. A gauge of 500 of 2000 ms on a 120 px
                // bar sits 30 px in. Heads of selected targets shake.
                if (bState != B_WIN && bState != B_LOSE) {
                    int x_img_battleTime = (SceneCanvas.self.width - img_battleTime.getWidth()) / 2 - 6;
                    int y_img_battleTime = 15;
                    if (SystemPan.width > 240) {
                        y_img_battleTime = 18;
                    }
                    g.drawImage(img_battleTime, x_img_battleTime, y_img_battleTime, Graphics.LEFT | Graphics.TOP);
                    // The bar's right end is frame 0 of a six-frame image with a second image
                    // centred on it.
                    Tools.drawClipImg(g, img_rightOne, img_rightOne.getWidth() / 6, img_rightOne.getHeight(), 0, img_battleTime.getWidth() + x_img_battleTime - 5, 0, Graphics.LEFT | Graphics.TOP);
                    g.drawImage(img_rightTwo, img_battleTime.getWidth() + x_img_battleTime + img_rightOne.getWidth() / 12 - 5, img_rightOne.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                    int y_img_smallHead = y_img_battleTime + img_battleTime.getHeight();
                    int len_battleCommand = img_battleTime.getWidth();
                    MySprite sprite;
                    for (i = 0; i < roles.length + enemySprite.length; i++) {
                        if (i < roles.length) {
                            sprite = roles[i];
                            if (sprite != null && sprite.statusData != null && sprite.statusData[3] > 0) {
                                int curShock = 0;
                                if ((comState == CMD_CHOOSING_ITEM_TARGET || comState == CMD_CHOOSING_OBJECT_OF_ATTACK) && curRole != null && curRole.targetIndex != null && Tools.intArrContain(curRole.targetIndex, i)) {
                                    curShock = shock;
                                }
                                // Heads show only while the gauge is idle and has a length, which
                                // avoids dividing by zero.
                                if (sprite.state_battleCount == 0 && sprite.totalTime_battleCommand != 0) {
                                    g.drawImage(sprite.img_smallHead, (sprite.curTime_battleCommand * len_battleCommand / sprite.totalTime_battleCommand) +
                                            x_img_battleTime, y_img_smallHead + curShock, Graphics.HCENTER | Graphics.TOP);
                                }
                            }
                        } else {
                            sprite = enemySprite[i - roles.length];
                            if (sprite != null && sprite.enemy != null && sprite.enemy.enBaseData != null && sprite.enemy.enBaseData[0] > 0) {
                                int curShock = 0;
                                if (comState == CMD_CHOOSING_OBJECT_OF_ATTACK && curRole != null && curRole.targetIndex != null && Tools.intArrContain(curRole.targetIndex, i - roles.length + 10)) {
                                    curShock = shock;
                                }
                                if (sprite.state_battleCount == 0 && sprite.totalTime_battleCommand != 0) {
                                    g.drawImage(sprite.img_smallHead, (sprite.curTime_battleCommand * len_battleCommand / sprite.totalTime_battleCommand) +
                                            x_img_battleTime, y_img_smallHead - sprite.img_smallHead.getHeight() - 10 + curShock, Graphics.HCENTER | Graphics.TOP);
                                }
                            }
                        }
                    } //画时间计分条
                }
                // During gauge timing msg is cleared, so the HUD shows only the tutorial or
                // auto-battle texts.
                if (bState == B_ACTION_TIMING) {
                    msg = null;
                    drawRoleInfo(g);
                } else if (bState == B_PLAYER_COMMAND) {
                    switch (comState) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 7:
                            drawBattleInfo(g);
                            break;
                        default:
                            break;
                    }
                } else if (bState == B_WIN) {

                    // On victory, the first frame asks, outside story battles, whether to buy the
                    // level limit when a role is at the limit and it was not bought. Later frames
                    // draw the victory screen.
                    if (!isAskBuyLvLimit&&!Game.inHeadLeader) {
                        isAskBuyLvLimit = true;
                        StringBuffer bf = new StringBuffer();
                        boolean isOutLVLimit = false;
                        if(!SceneCanvas.self.game.eventManager.storyBattle){
                            for (i = 0; i < roles.length; i++) {
                                if (roles[i].statusData[0] >= SmsPan.lvLimit && !SmsPan.isBuyLvLimit) {
                                    bf.append(roles[i].name).append(" ");
                                    isOutLVLimit = true;
                                }
                            }
                        }

                        if (isOutLVLimit) {
                            autoBattle = false;
                            bf.append("已达" + (int) SmsPan.lvLimit + "级上限，未开启“等级上限”功能将无法获得经验");
                            bf.append("，开启此功能后，将取消此上限，可无限升级，是否开启？");
                            SceneCanvas.self.game.externalSms(SmsPan.smsAllType[18][0], bf.toString(), 2, 500, (byte) 2, (byte) 1);
                        }
                    } else {
                        drawBattleWin(g);
                    }

                } else if (bState == B_LOSE) {
                    // On a loss, story and event battles revive everyone at full HP and MP and go
                    // back to timing. Other battles offer revival unless the event says the battle
                    // must be lost. Later frames draw the lose panel.
                    if (!isAskRevival) {
                        isAskRevival = true;
                        if (SceneCanvas.self.game.eventManager.storyBattle || SceneCanvas.self.game.eventManager.eventBattle) {
                            for (i = 0; i < roles.length; i++) {
                                roles[i].statusData[3] = roles[i].getShowTotalHPMax(roles[i]);
                                roles[i].statusData[5] = roles[i].getShowTotalMPMax(roles[i]);
                            }
                            bState = B_ACTION_TIMING;
                            SceneCanvas.self.showAlert("自动复活", true);
                        } else {
                            if (!SceneCanvas.self.game.eventManager.mustLose) {
                                autoBattle = false;
                                SceneCanvas.self.game.externalSms(SmsPan.smsAllType[0][0], "是否立即复活全体战斗人物？", 2, 500, (byte) 2, (byte) 1);
                            }
                        }
                    } else {
                        drawBattleLose(g);
                    }
                } else if (bState == B_openBox) {
                    drawOpenBox(g);
                } else if (bState == B_allDie) {
                    drawAllDieEffect(g);
                }
                String note = null;
                int y_note = SceneCanvas.self.height - 40;
                // During actions the combo count is shown centred at the top.
                if (bState == B_PLAYER_ACT || bState == B_ENEMY_ACT || bState == B_allDie) {
                    if (count_batter > 0) {
                        if (img_batterWord == null) {
                            img_batterWord = Pool.getImageFromPool("/battle/240menust54.png", 0);
                            img_batterNum1 = Pool.getImageFromPool("/battle/240menust55.png", 0);
                            img_batterNum2 = Pool.getImageFromPool("/battle/240menust56.png", 0);
                        }
                        if (img_batterWord != null) {
                            Image img_num = img_batterNum1;
                            // The crit image stays for one second from its first frame, then the
                            // normal digits return.
                            if (isDrawCritNum) {
                                if (time_drawCritNum == 0) {
                                    time_drawCritNum = System.currentTimeMillis();
                                }
                                if (System.currentTimeMillis() - time_drawCritNum > 1000) {
                                    isDrawCritNum = false;
                                    time_drawCritNum = 0;
                                }
                                img_num = img_batterNum2;
                            }
                            int w_numClip = img_num.getWidth() / 10;
                            int x_num = SceneCanvas.self.width / 2 - 15;
                            int y_num = 50;
                            Tools.drawNumberImage(g, count_batter, x_num, y_num, img_num, w_numClip, img_num.getHeight(),
                                    Graphics.LEFT | Graphics.TOP);
                            g.drawImage(img_batterWord, x_num + w_numClip * Tools.getNumberLength(count_batter), y_num + (img_num.getHeight() - img_batterWord.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
                        }
                    }
                    // Effects and numbers are advanced every frame. Dissolves are checked only
                    // after the action, special effects, numbers and extra animation are all
                    // finished.
                    boolean isPlayOver1 = drawSpecialEffect(g);
                    boolean isPlayOver2 = drawBldEfct(g);
                    boolean isPlayOver3 = false;
                    if (!turnTimerOn && !turnTimerOnAllDie && isPlayOver1 && isPlayOver2 && isPlayExtraAv == false) {
                        isPlayOver3 = isDrawOverEnemyDisappear(g);
                    }
                    // Gauge timing resumes once everything is finished, and the combo is reset. A
                    // waiting soul-item message is shown once.
                    if (!turnTimerOn && !turnTimerOnAllDie && isPlayOver1 && isPlayOver2 && isPlayOver3) {
                        bState = B_ACTION_TIMING;
                        count_batter = 0;
                        if (isShowMessage && strSoulItem != null) {
                            SceneCanvas.self.showAlert("获得：" + strSoulItem, true);
                            isShowMessage = false;
                        }
                    }
                }else if(bState==B_continueEffect){
                    // The over-time effect state waits for its numbers and any dissolves, then
                    // returns to timing.
                    String showMsg = "持续效果中";
                    boolean isPlayOver1 = drawBldEfct1(g);
                    boolean isPlayOver2=false;
                    if(isPlayOver1){
                       isPlayOver2=isDrawOverEnemyDisappear(g);
                    }
                    if(isPlayOver1&&isPlayOver2){
                        bState = B_ACTION_TIMING;
                    }
                    note = showMsg;
                } else {
                    // Combo images are released outside action states.
                    img_batterWord = img_batterNum1 = img_batterNum2 = null;
                }
                // During auto-battle actions a hint fills the note bar. On touch screens a
                // full-width row at the note position is stored as the key-9 area.
                if ((bState == B_PLAYER_ACT || bState == B_ENEMY_ACT) && autoBattle) {
                    if (Config.touchScreen) {
                        note = "点击此处停止自动战斗";
                        int[] area = new int[4];
                        area[1] = y_note;
                        area[2] = SceneCanvas.self.width;
                        area[3] = Tools.FONT_ROW_SPACE;
                        MyTools.touchAreaOf9 = area;
                    } else {
                        note = "按9键停止自动战斗";
                    }
                }
                // Long notes scroll; short ones are centred.
                if (note != null && !note.equals("")) {
                    SystemPan.drawMenuBg(g, 0, y_note, SceneCanvas.self.width);
                    int x_msg = 3;
                    int y_msg = y_note + (h_bg - Tools.FONT_ROW_SPACE) / 2;
                    int w_msgArea = SceneCanvas.self.width - x_msg - 3;
                    if (Tools.myFont.stringWidth(note) > w_msgArea) {
                        MyTools.drawScrollText(g, note, x_msg, y_msg, w_msgArea, Tools.FONT_ROW_SPACE, 8, 1, 0xb9c6d6);
                    } else {
                        g.setColor(0xb9c6d6);
                        g.drawString(note, x_msg + w_msgArea / 2, y_msg, Graphics.TOP | Graphics.HCENTER);
                    }
                }


                g.translate(0, -yOffSet_cityShock);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * Draws the command menu around the screen centre, 20 px further right on 320 by 240, and
	 * builds seven 20 by 22 px touch areas from touchPointArr.
	 */
	private void drawBtMenu(Graphics g) {
		if(btMenu != null) {
			// 触摸区域的坐标位置定位
			int menu_x = SceneCanvas.self.width >> 1;
			int menu_y = SceneCanvas.self.height / 2 - 15;
			if(SystemPan.width == 320 && SystemPan.height == 240) {
				menu_x = SceneCanvas.self.width / 2 + 20;
			}
			
			btMenu.setPosition(menu_x, menu_y);
			btMenu.paint(g);
			// The act is set after paint, so a new menuIndex is drawn from the next frame.
			btMenu.setAct(menuIndex);
			if(SceneCanvas.self.threadStep % 2 == 0) {
				btMenu.nextFrame(true);
			}
			
			// 使用相对坐标
			int off = 0;
			// The first call only allocates the touch areas; they are filled from the second call
			// on. Event battles null every area so taps do nothing.
			if(touchBtMenuArea == null) {
				touchBtMenuArea = new short[touchPointArr.length / 2][4];
			} else {
				for (byte i = 0; i < touchPointArr.length / 2; i++) {
					int touchArea_x = menu_x - 57 + touchPointArr[i * 2 + 0] - off;
					int touchArea_y = menu_y - 55 + touchPointArr[i * 2 + 1] - off;
					
					if(SceneCanvas.self.game.eventManager.eventBattle) {
						touchBtMenuArea[i] = null;
					} else {
						touchBtMenuArea[i] = new short[] { (short)touchArea_x, (short)touchArea_y, 20, 22 };
					}
				}
			}
		}
	}
	
	/** 根据V值计算回合时间 */
	public int getTime(int v) {
		// Gauge length in ms: 4000 minus 4000 * speed / 1000, minus GameData.battleRunTime. Speed
		// 250 gives 3000 ms. Speeds of 0 or less count as 1.
		int maxTime = 4000;
		int maxV = 1000;

		int time = maxTime - maxTime * (v <= 0 ? 1 : v) / maxV - GameData.battleRunTime;
		// A result of 0 or less becomes 1, and 1 then becomes 1500 ms. Speed 1000 with no runtime
		// reduction therefore gives 1500, not 0.
		if (time <= 0) {
			time = 1;
		}
		
		if(time == 1) {
			time = 1500;
		}

		return time;
	}
	
	/**
	 * Linear search for the row whose first column is skillId. Returns the first match, or -1 when
	 * there is none or the table is null.
	 */
	public static short getSkillSetIndex(short[][] skillSet, int skillId) {
		short index = -1;
		
		// 查找skill在skillSet中的位置
		for (short i = 0; skillSet != null && i < skillSet.length; i++) {
			if (skillSet[i][0] == skillId) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * 针对于玩家建立的资源
	 * @param role 此时行动的角色
	 */
	private void loadResource(MySprite role) {
		// 如果需要立即清除构件
		if (Config.isClearPool) {
			// Prepares the acting role's scripts, then settles targets and pays costs. All
			// counters and script arrays are reset first, so nothing from the last action mixes
			// in.
			Pool.clearAll();
		}

		this.counter_actionStep = -1;
		this.counter_skillEffectStep = -1;
		this.len_srcStepAction1 = 0;
		this.phase_skillEffect = 0;
		this.phase_action = 0;

		this.step_action = null;
		this.step_actionAtked = null;
		this.sign_actionStop = null;
		this.actionSkillNumbers = null;
		this.step_actionStop = null;

		this.skillEffect = null;
		this.step_skillEffect = null;
		this.step_skillEffectAtked = null;
		this.sign_skillEffectStop = null;
		this.skEffSkillNumbers = null;
		this.step_skillEffectStop = null;
		
		// 额外特效
		this.isPlayExtraAv = false;
		this.av_extra = null;
		
		// 加载act, 读取角色行动资源
		String actFile = Tools.readUTFFile("/data/role" + role.id + "act.txt");

		// Attack, skill, item, fury and soul acts use one row of the role's skillSet table. Column
		// 0 is the skill id (-1 for a plain attack, -2 for an item) and column 1 the action id
		// that names the step, atked and stop sections.
		if (role.playerNextAct == 0 
				|| role.playerNextAct == 1 
				|| role.playerNextAct == 2
				|| role.playerNextAct == 6
				|| role.playerNextAct == 7) {
			
			short[][] skillSet = Tools.getShortLineArrEx2(actFile,
					"skillSet:", "end", "=");

			short skillId = -1;

			// 根据行动类型取得技能编号
			if (role.playerNextAct == 1) {
				skillId = role.choosedSkillOfBattle.number;
			} else if(role.playerNextAct == 6) {
				skillId = role.fpSkill.number;
			} else if(role.playerNextAct == 7) {
				skillId = role.soSkill.number;
			} else if(role.playerNextAct == 2) {
				skillId = -2;
			}
			
			// Without a matching row, step_action stays null and drawPlayer draws the role
			// standing.
			short getIndex = getSkillSetIndex(skillSet, skillId);

			// 如果存在该skill, 则调用skillSet中的值, 开始初始Battle动作的位置
			if (getIndex >= 0) {
				step_action = new short[1][][];
				step_actionAtked = new short[1][][];
				step_actionStop = new byte[1];
				sign_actionStop = new byte[1];

				// 读取每个动作字段都需要进行分段的动作
				for (byte i = 0; i < step_action.length; i++) {
					step_action[i] = Tools.getShortLineArrEx2(actFile,
							"step" + skillSet[getIndex][i + 1] + ":", "end",
							"=");
					
					step_actionAtked[i] = Tools
							.getShortLineArrEx2(actFile, "atked"
									+ skillSet[getIndex][i + 1] + ":",
									"end", "=");

					step_actionStop[i] = Tools.getByteProperty(actFile,
							"stop" + skillSet[getIndex][i + 1]);
				}
			}
			
			// 为技能类行动加载相关的skill特效
			if (role.playerNextAct == 1 
					|| (role.playerNextAct == 0 && role.id == 2)
					|| role.playerNextAct == 6
					|| role.playerNextAct == 7) {
				
				// Skill, fury and soul acts load the skill's own effect file unless its file name
				// is "0". A plain attack by role id 2 loads a fixed effect file instead.
				String skillFile = null;
				
				if(role.playerNextAct == 0 && role.id == 2) {
					skillFile = Tools.readUTFFile("/brole/ro_lyj1.txt");
				} else if(role.playerNextAct == 1 || role.playerNextAct == 6 || role.playerNextAct == 7) {
					// 通过number获得skill对应的文件名
					short skillNumberIndex = Skill.getSkNumberIndex(skillId);
					if (skillNumberIndex >= 0 && !Skill.skFileArr[skillNumberIndex].equals("0")) {
						skillFile = Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
					}						
				}
				
				if(skillFile != null) {
					// The effect animation is read only if none is loaded, and loadResource
					// cleared it above, so it is read on every call.
					if (skillEffect == null) {
						// 获得动画名称, 针对于skill skAV区别不大, 仅读取一个skAV
						String avPath = Tools.getStrProperty(skillFile, "av");
						skillEffect = new Animate[1];
						skillEffect[0] = new Animate();
						// 设置动画路径
						skillEffect[0].readFile(avPath, "pics", 0);
					}
					step_skillEffect = new short[1][][];
					step_skillEffectAtked = new short[1][][];
					step_skillEffectStop = new byte[1];
					sign_skillEffectStop = new byte[1];
					
					int totalFrameSum = 0;
					
					for (byte i = 0; i < step_skillEffect.length; i++) {
						step_skillEffect[i] = Tools.getShortLineArrEx2(skillFile, "step:", "end", "=");

						step_skillEffectAtked[i] = Tools.getShortLineArrEx2(skillFile, "atked:", "end", "=");

						step_skillEffectStop[i] = Tools.getByteProperty(skillFile, "stop");
						
						totalFrameSum += step_skillEffect[i].length;
					}
					
					// When the skill's second type value is not 0, the role's action rows are
					// repeated to cover the effect's row count, so the role keeps moving during a
					// long effect. A type value of 0 leaves the action unchanged.
					boolean isATK_skill = false;
					// 非攻击型skill, 将基本动作重复到skill动作的长度(避免单帧不动)
					byte[] typeArr = Skill.getSkillType(skillId);
					if(typeArr != null && typeArr.length >= 2) {
						byte sType1 = typeArr[1];
						
						// 攻击类型的技能不延长基础对象的动作
						if(sType1 == 0) {
							isATK_skill = true;
						}
					}
					
					
					if(!isATK_skill) {
						// 重复步进操作
						if (step_action != null 
								&& step_action[0] != null 
								&& step_action[0].length < totalFrameSum) {
							
							len_srcStepAction1 = (byte)step_action[0].length;
							
							// times_loop is the effect length over the action length, rounded up.
							// 6 action rows and 14 effect rows give 3 loops, 18 rows.
							int times_loop = totalFrameSum / step_action[0].length + (totalFrameSum % step_action[0].length != 0?1:0);
							
							short[][] tempStep = new short[step_action[0].length * times_loop][];
							for (short i = 0; i < tempStep.length; i++) {
								tempStep[i] = step_action[0][i % step_action[0].length];
							}
							step_action[0] = tempStep;
						}
					}
				}
			}

			// 将所有技能附加在一般攻击后,同时播放
		} else if (role.playerNextAct == 4) {
			
			// A tgcc whose attack sub-skill count is above zero chains one action segment and one
			// effect segment per sub-skill. An action id equal to MySprite.SKILL_ing adds only the
			// effect. Each segment records its skill number for the later lookups.
			byte tgccATK_SkillAmount = 
				role.choosedTgccOfBattle.getATK_SkillAmount(role);
			
			if(tgccATK_SkillAmount > 0) {
				
				short[][] skillSet = Tools.getShortLineArrEx2(actFile, "skillSet:", "end", "=");
				
				// 获取技能编号
				Skill[] sks = role.choosedTgccOfBattle.getTgccSkills(role);
				
				if (sks != null) {
					// 读取攻击技能对应的skill需要手动连接到普通攻击之后
					for (byte i = 0; i < sks.length; i++) {
						// 读取每个动作字段都需要进行分段的动作
						short getIndex = getSkillSetIndex(skillSet, sks[i].number);
						if (getIndex >= 0) {
							
							if(skillSet[getIndex][1] != MySprite.SKILL_ing) {
								
								step_action = MyTools.addToShortArr3(
										step_action, 
										Tools.getShortLineArrEx2(actFile, 
									"step" + skillSet[getIndex][1] + ":", "end", "="));
								
								step_actionAtked = MyTools.addToShortArr3(
										step_actionAtked, 
										Tools.getShortLineArrEx2(actFile, 
									"atked" + skillSet[getIndex][1] + ":", "end", "="));
								
								step_actionStop = Tools.addToByteArr(
										step_actionStop, 
										Tools.getByteProperty(actFile, 
									"stop" + skillSet[getIndex][1]));
								
								sign_actionStop = Tools.addToByteArr(sign_actionStop, (byte)0);
								
								actionSkillNumbers = Tools.addToByteArr(actionSkillNumbers, sks[i].number);
							}
							
							// 继续解析特技中的技能
							short skillNumberIndex = Skill.getSkNumberIndex(sks[i].number);
							if (skillNumberIndex >= 0) {
								
								String skillFile = Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
								
								if(skillFile != null) {
									// 获得动画名称, 针对于skill skAV区别不大, 仅读取一个skAV
									String avPath = Tools.getStrProperty(skillFile, "av");
									
									Animate skEffect = new Animate();
									// 设置动画路径
									skEffect.readFile(avPath, "pics", 0);	
									
									skillEffect = MyTools.addToAniArr(skillEffect, skEffect);
									
									step_skillEffect = MyTools.addToShortArr3(
											step_skillEffect, 
											Tools.getShortLineArrEx2(skillFile, "step:", "end", "="));

									step_skillEffectAtked = MyTools.addToShortArr3(
											step_skillEffectAtked, 
											Tools.getShortLineArrEx2(skillFile, "atked:", "end", "="));

									step_skillEffectStop = MyTools.addToByteArr(
											step_skillEffectStop, 
											Tools.getByteProperty(skillFile, "stop"));

									sign_skillEffectStop = Tools.addToByteArr(sign_skillEffectStop, (byte)0);
									
									skEffSkillNumbers = MyTools.addToByteArr(skEffSkillNumbers, sks[i].number);
								}
							}
						}
					}
				}
			} else {
				// A tgcc with no attack sub-skills uses one SKILL_ing action, with skill number
				// -1, and loads every sub-skill effect as a phase. The action is repeated to cover
				// the total effect length, as above.
				step_action = new short[1][][];
				step_actionAtked = new short[1][][];
				
				actionSkillNumbers = new byte[1];
				step_actionStop = new byte[1];
				sign_actionStop = new byte[1];
				
				step_action[0] = Tools.getShortLineArrEx2(actFile, "step" + MySprite.SKILL_ing + ":", "end", "=");
				step_actionAtked[0] = Tools.getShortLineArrEx2(actFile, "atked" + MySprite.SKILL_ing + ":", "end", "=");
				
				actionSkillNumbers[0] = -1;

				// 一次性全部加载, 在每一次进行偏移播放
				// 获取技能编号
				Skill[] sks = role.choosedTgccOfBattle.getTgccSkills(role);
				
				if (sks != null) {
					skillEffect = new Animate[sks.length];
					step_skillEffect = new short[sks.length][][];
					step_skillEffectAtked = new short[sks.length][][];
					skEffSkillNumbers = new byte[sks.length];
					step_skillEffectStop = new byte[sks.length];
					sign_skillEffectStop = new byte[sks.length];
					
					int totalFrameSum = 0;
					for (byte i = 0; i < sks.length; i++) {
						// 通过number获得skill对应的文件名
						short skillNumberIndex = Skill.getSkNumberIndex(sks[i].number);
						if (skillNumberIndex >= 0) {

							String skillFile = 
								Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
							
							if(skillFile != null) {
								// 获得动画名称, 针对于skill skAV区别不大, 仅读取一个skAV
								String avPath = Tools.getStrProperty(skillFile, "av");
								
								skillEffect[i] = new Animate();
								
								// 设置动画路径
								skillEffect[i].readFile(avPath, "pics", 0);

								step_skillEffect[i] = Tools.getShortLineArrEx2(skillFile, "step:", "end", "=");

								step_skillEffectAtked[i] = Tools.getShortLineArrEx2(skillFile, "atked:", "end", "=");
								
								skEffSkillNumbers[i] = sks[i].number;

								step_skillEffectStop[i] = Tools.getByteProperty(skillFile, "stop");
								
								totalFrameSum += step_skillEffect[i].length;
							}
						}
					}
					
					// 重复步进操作
					if (step_action != null 
							&& step_action[0] != null 
							&& step_action[0].length < totalFrameSum) {
						
						len_srcStepAction1 = (byte)step_action[0].length;
						
						int times_loop = totalFrameSum / step_action[0].length + (totalFrameSum % step_action[0].length != 0?1:0);
						
						short[][] tempStep = new short[step_action[0].length * times_loop][];
						for (short i = 0; i < tempStep.length; i++) {
							tempStep[i] = step_action[0][i % step_action[0].length];
						}
						step_action[0] = tempStep;
					}
				}
			}
		}

		// 找到选中的敌人并继续行动
		if (role.playerNextAct == 0) {
			// A plain attack moves past dead enemies, wrapping from the last enemy back to index
			// 10. At least one enemy must be alive, as run ensures.
			while (enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
				role.targetIndex[0]++;
				if (role.targetIndex[0] - 10 > enemyCount - 1) {
					role.targetIndex[0] = 10;
				}
			}
		} else if(role.playerNextAct == 1) {
			// 消耗mp与fp
			int consumeMP = Skill.getMpOfUse(role, role.choosedSkillOfBattle.number, 
					role.choosedSkillOfBattle.level, (byte) 1);
			
			// MP cost is cut by a fifth for role id 2 and by pearl value 5 percent. A cost of 50
			// with 10 percent gives 50 - 10 - 5 = 35. Note it reads curRole, which roleStartAct
			// passes as role.
			int reduceMP_consume = 0;
			if(curRole.id == 2) {
				// id为2的角色魔法消耗降低
				reduceMP_consume += (consumeMP / 5);
			}
			reduceMP_consume += (consumeMP * Pearl.pearlAddValue(curRole, 5) / 100);
			consumeMP -= reduceMP_consume;
			
			role.statusData[5] -= consumeMP;
			
			// 找到攻击目标并继续行动
			if (role.choosedSkillOfBattle.sRange == 1) {
				// Single-target skills move past dead targets on their side, enemies for attack
				// types and roles otherwise. Area skills take every living sprite of that side.
				if (Skill.getSkillType(role.choosedSkillOfBattle.number)[0] == 1) {
					// 找到选中的敌人并继续行动
					while (enemySprite[role.choosedSkillOfBattle.targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
						role.choosedSkillOfBattle.targetIndex[0]++;
						if (role.choosedSkillOfBattle.targetIndex[0] - 10 > enemyCount - 1) {
							role.choosedSkillOfBattle.targetIndex[0] = 10;
						}
					}
				} else {
					while (roles[role.choosedSkillOfBattle.targetIndex[0]].statusData[3] <= 0) {
						role.choosedSkillOfBattle.targetIndex[0]++;
						if (role.choosedSkillOfBattle.targetIndex[0] > roles.length - 1) {
							role.choosedSkillOfBattle.targetIndex[0] = 0;
						}
					}
				}
			} else {
				if (Skill.getSkillType(role.choosedSkillOfBattle.number)[0] == 1) {
					role.choosedSkillOfBattle.targetIndex = getLivedEnemysIndex();
				} else {
					role.choosedSkillOfBattle.targetIndex = getLivedRolesIndex();
				}
			}
			// The role's target list follows the skill's so drawing and damage agree.
			role.targetIndex = role.choosedSkillOfBattle.targetIndex;
			
			// 增加fp值
			int addValue_fp = 6;
			// 珠子的修正
			addValue_fp += (addValue_fp * Pearl.pearlAddValue(role, 8) / 100);
			// A skill earns 6 fury plus pearl value 8 percent of it, capped by addFp at 300.
			addFp(role, addValue_fp);
		} else if(role.playerNextAct == 7) {
			
			// Soul acts fix their enemy target like a plain attack.
			while (enemySprite[role.targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
				role.targetIndex[0]++;
				if (role.targetIndex[0] - 10 > enemyCount - 1) {
					role.targetIndex[0] = 10;
				}
			}
		} else if(role.playerNextAct == 2) {
			
			// 单体且以队友为目标时, 找寻存活的队友
			if (Item.getRange(role.choosedGoodsOfBattle.number) == 1
					&& Item.getTarget(role.choosedGoodsOfBattle.number) == 1) {
				// A single-ally item moves to a living ally, unless its use type is 3, which
				// targets the dead.
				for (byte i = 0; i < Item.getUseType(role.choosedGoodsOfBattle.number).length; i++) {
					if (Item.getUseType(role.choosedGoodsOfBattle.number)[i][0] != 3) {
						while (roles[role.targetIndex[0]].statusData[3] <= 0) {
							role.targetIndex[0]++;
							if (role.targetIndex[0] > roles.length - 1) {
								role.targetIndex[0] = 0;
							}
						}
					}
				}
			}
			
			// 修正使用次数
			Item.removeItem(role.choosedGoodsOfBattle, 1);

			// 扣除值也减除临时血瓶中的值
			if (role.choosedGoodsOfBattle != null) {
				
				// The reserved battle copy is released after the item is consumed, never below 0.
				role.choosedGoodsOfBattle.amount_battleUse--;
				
				if(role.choosedGoodsOfBattle.amount_battleUse < 0) {
					role.choosedGoodsOfBattle.amount_battleUse = 0;
				}
			}
			
		} else if(role.playerNextAct == 4) {
			// 消耗mp与fp
			int consumeMP = role.choosedTgccOfBattle.getMpOfUse(role);
			
			// A tgcc pays its MP with the same reductions as a skill. Each sub-skill's targets are
			// fixed, single or all enemies, and the role's targets become those of the last
			// sub-skill.
			int reduceMP_consume = 0;
			if(curRole.id == 2) {
				// id为2的角色魔法消耗降低
				reduceMP_consume += (consumeMP / 5);
			}
			reduceMP_consume += (consumeMP * Pearl.pearlAddValue(curRole, 5) / 100);
			consumeMP -= reduceMP_consume;
			
			role.statusData[5] -= consumeMP;
			
			// 找到攻击目标并继续行动
			{
				Skill[] sks = role.choosedTgccOfBattle.getTgccSkills(role);
				if (sks != null) {
					for (byte i = 0; i < sks.length; i++) {
						
						if (sks[i].sRange == 1) {
							// 找到选中的敌人并继续行动
							while (enemySprite[sks[i].targetIndex[0] - 10].enemy.enBaseData[0] <= 0) {
								sks[i].targetIndex[0]++;
								if (sks[i].targetIndex[0] - 10 > enemyCount - 1) {
									sks[i].targetIndex[0] = 10;
								}
							}
						} else {
							sks[i].targetIndex = getLivedEnemysIndex();
						}
						role.targetIndex = sks[i].targetIndex;
					}
					
					// 增加fp值
					int addValue_fp = sks.length * 5;
					// A tgcc earns 5 fury per sub-skill plus the pearl 8 bonus.
					addValue_fp += (addValue_fp * Pearl.pearlAddValue(role, 8) / 100);
					addFp(role, addValue_fp);
				}
			}
		}
	}

	/**
	 * 针对于敌人建立的资源
	 * @param enemy 此时行动的敌人
	 */
	public void loadEnemyResource(MySprite enemy) {
		// 如果需要立即清除构件
		if (Config.isClearPool) {
			// Enemy equivalent of loadResource. It resets the enemy effect state and extra
			// animation, loads the skill file, then spends MP, fixes targets and gives fury to the
			// attacked roles.
			Pool.clearAll();
		}
		this.counter_skillEffectStep_enemy = -1;
		this.counter_actionStep = -1;
		this.skillEffect_enemy = null;
		this.step_skillEffect_enemy = null;
		this.step_skillEffectAtked_enemy = null;
		this.sign_skillEffectStop_enemy = 0;
		this.step_skillEffectStop_enemy = 0;
		
		// 额外特效
		this.isPlayExtraAv = false;
		this.av_extra = null;
		
		// skEffect
		if (enemy.playerNextAct == 1) {
			String skillFile = null;
			short skillNumberIndex = Skill.getSkNumberIndex(enemy.skillNumBattleChoosed);
			if (skillNumberIndex >= 0 && !Skill.skFileArr[skillNumberIndex].equals("0")) {
				skillFile = Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
			}
			
			// Only enemy skills with an effect file get a script. Without one, drawEnemy ends the
			// act on its first check.
			if(skillFile != null) {
				if (skillEffect_enemy == null) {
					// 获得动画名称, 针对于skill skAV区别不大, 仅读取一个skAV
					String avPath = Tools.getStrProperty(skillFile, "av");
					// 设置动画路径
					skillEffect_enemy = new Animate();
					skillEffect_enemy.readFile(avPath, "pics", 0);
				}
				step_skillEffect_enemy = Tools.getShortLineArrEx2(skillFile, "step:", "end", "=");

				step_skillEffectAtked_enemy = Tools.getShortLineArrEx2(skillFile, "atked:", "end", "=");
				
				step_skillEffectStop_enemy = Tools.getByteProperty(skillFile, "stop");
			}
		}

		// 找到选中的角色并继续行动
		if (enemy.playerNextAct == 0) {
			// A plain enemy attack moves to a living role, wrapping to 0, and the target gains 5
			// fury.
			while (roles[enemy.targetIndex[0]].statusData[3] <= 0) {
				enemy.targetIndex[0]++;
				if (enemy.targetIndex[0] > roles.length - 1) {
					enemy.targetIndex[0] = 0;
				}
			}
			
			addFp(roles[enemy.targetIndex[0]], 5);
		} else if (enemy.playerNextAct == 1) {
			short skIndex = Skill.getSkNumberIndex(enemy.skillNumBattleChoosed);
			if (skIndex >= 0) {
				// Enemy skill level is the enemy's level / 10, capped at 6. Level 45 gives 4.
				byte skLv = (byte) (enemy.enemy.enBaseData[9] / 10); 
				if(skLv > 6) {
					skLv = 6;
				}
				
				// 消耗MP计算
				int consumeMP = Skill.getMpOfUse(enemy, enemy.skillNumBattleChoosed, skLv, (byte) 2);
				enemy.enemy.enBaseData[2] = changeValue(enemy.enemy.enBaseData[2], 
						enemy.enemy.enBaseData[3], -consumeMP);
				
				// 找到攻击目标并继续行动
				if (Skill.skRangeArr[skIndex] == 1) {
					// Single-target attack skills move to a living role, and the target gains 6
					// fury.
					if (Skill.getSkillType(enemy.skillNumBattleChoosed)[0] == 1) {
						// 找到选中的角色并继续行动
						while (roles[enemy.targetIndex[0]].statusData[3] <= 0) {
							enemy.targetIndex[0]++;
							if (enemy.targetIndex[0] > roles.length - 1) {
								enemy.targetIndex[0] = 0;
							}
						}
					}
					addFp(roles[enemy.targetIndex[0]], 6);
				} else {
					// Area skills hit every living role, and the first of them gains 6 fury per
					// target: 18 with three roles alive.
					enemy.targetIndex = getLivedRolesIndex();
					addFp(roles[enemy.targetIndex[0]], (enemy.targetIndex.length * 6));
				}
			}
		}
	}

	// 绘制伤害数值, 全部移动完成后返回true
	private boolean drawBldEfct(Graphics g) {
		// Paints and moves every number, then removes hidden ones from the end backwards so
		// removing does not shift entries not yet checked. Returns true once none remain, which
		// also ends a special-effect shake.
		boolean normalCityShock = false;
		
		for (short i = 0; bloodNumberArr != null && i < bloodNumberArr.length; i++) {
			if (bloodNumberArr[i] != null) {
				bloodNumberArr[i].paint(g);
				bloodNumberArr[i].move();
			}
		}
		
		if(bloodNumberArr != null) {
			for (int i = bloodNumberArr.length - 1; i >= 0; i--) {
				if(bloodNumberArr[i] != null && !bloodNumberArr[i].visible) {
					bloodNumberArr = BloodNumber.removeOneFromBloodNumberArr(bloodNumberArr, i);
				}
			}
		}
		
		// 所有数值移动完成
		if(bloodNumberArr == null) {
			if(spectialEffectCityShock) {
				spectialEffectCityShock = false;
				cityShock = false;
			}
			
			normalCityShock = true;
		}
		
		return normalCityShock;
	}


    /**
     * 在界面上绘制数字并使其位移
     */
    private boolean drawBldEfct1(Graphics g) {
        // Same cycle for the over-time numbers. Returns true when none remain.
        for (short i = 0; bloodNumberArr1 != null && i < bloodNumberArr1.length; i++) {
            if (bloodNumberArr1[i] != null) {
                bloodNumberArr1[i].paint(g);
                bloodNumberArr1[i].move();
            }
        }
        if (bloodNumberArr1 != null) {
            for (int i = bloodNumberArr1.length - 1; i >= 0; i--) {
                if (bloodNumberArr1[i] != null
                        && !bloodNumberArr1[i].visible) {
                    bloodNumberArr1 = BloodNumber
                            .removeOneFromBloodNumberArr(bloodNumberArr1, i);
                }
            }
        }
        return bloodNumberArr1 == null;
    }

    /**
     * 绘制已不见的怪物
     */
    private boolean isDrawOverEnemyDisappear(Graphics g) {
        // Plays dissolves for enemies at 0 HP and returns false while any still plays. A finished
        // enemy loses its image and animation and counts as a kill for tasks.
        boolean result = true;
        byte i;
        for (i = 0; enemySprite != null && i < enemySprite.length; i++) {
            // In an event battle soul action, dead enemies other than the soul target are set back
            // to 1 HP, so only the target dies.
            if (enemySprite[i].enemy.enBaseData[0] <= 0) {
                // 事件战斗中使用大招时，非大招目标的怪物不能死
                if (SceneCanvas.self.game.eventManager.eventBattle
                        && curRole != null && curRole.playerNextAct == 7
                        && curRole.soSkill != null) {
                    if (enemySprite[curRole.soSkill.targetIndex[0] - 10] != enemySprite[i]) {
                        enemySprite[i].enemy.enBaseData[0] = 1;
                    } else {
                        enemySprite[i].visible = false;
                        if (enemyEcEffectArr == null) {
                            enemyEcEffectArr = new EcEffect[enemySprite.length];
                        }
                        if (enemyEcEffectArr != null) {
                            // A dissolve is created only while the enemy still has an animation.
                            // Because a finished enemy's animation is set to null, the dissolve
                            // and the kill count happen once.
                            if (enemyEcEffectArr[i] == null
                                    && enemySprite[i].battleani != null) {
                                enemyEcEffectArr[i] = new EcEffect(
                                        enemySprite[i], true);
                            }
                            if (enemyEcEffectArr[i] != null) {
                                enemyEcEffectArr[i].paint(g);
                                enemyEcEffectArr[i].move();
                                if (!enemyEcEffectArr[i].visible) {
                                    enemyEcEffectArr[i] = null;
                                    enemySprite[i].roleImg = null;
                                    enemySprite[i].battleani = null;
                                    enemySprite[i].visible = false;

                                    Task.updataKillEnemyAmount(enemySprite[i].id);
                                }
                            }
                        }
                    }
                } else {
                    enemySprite[i].visible = false;
                    if (enemyEcEffectArr == null) {
                        enemyEcEffectArr = new EcEffect[enemySprite.length];
                    }
                    if (enemyEcEffectArr != null) {
                        if (enemyEcEffectArr[i] == null
                                && enemySprite[i].battleani != null) {
                            enemyEcEffectArr[i] = new EcEffect(enemySprite[i],
                                    true);
                        }
                        if (enemyEcEffectArr[i] != null) {
                            enemyEcEffectArr[i].paint(g);
                            enemyEcEffectArr[i].move();
                            if (!enemyEcEffectArr[i].visible) {
                                enemyEcEffectArr[i] = null;
                                enemySprite[i].roleImg = null;
                                enemySprite[i].battleani = null;
                                enemySprite[i].visible = false;

                                Task.updataKillEnemyAmount(enemySprite[i].id);
                            }
                        }
                    }
                }
            }
        }
        // Any dissolve still in the array means the animation is not finished.
        if (enemyEcEffectArr != null && enemyEcEffectArr != null) {
            for (i = 0; i < enemyEcEffectArr.length; i++) {
                if (enemyEcEffectArr[i] != null) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 绘制指定帧数下的动画效果
     *
     * @param g           Graphics
     * @param sprite      待绘制人物
     * @param stepData    绘制数据
     * @param curStep     当前帧
     * @param startX      开始的X坐标
     * @param startY      开始的Y坐标
     * @param endX        结束的X坐标
     * @param endY        结束的Y坐标
     */
    public static void drawEffect(Graphics g, MySprite sprite, short[][] stepData,
                                  int curStep, int startX, int startY, int endX, int endY) {
        // Applies the script row for curStep to the sprite: act, frame and an offset of (end -
        // start) * percent / 100 plus the fixed offset. From 100 to 200 at 50 percent with -10 the
        // offset is 40. With no row for the step, the pose stays.
        if (sprite != null) {
            for (short i = 0; stepData != null && i < stepData.length; i++) {
                if (stepData[i][0] == curStep) {
                    short act = stepData[i][1];
                    short frame = stepData[i][2];
                    short xPos = stepData[i][3];
                    short xPosOff = stepData[i][4];
                    short yPos = stepData[i][5];
                    short yPosOff = stepData[i][6];
                    if (sprite.battleani != null) {
                        sprite.battleani.setAct(act);
                        sprite.battleani.setFrame(frame);
                        sprite.xoff = (short) ((endX - startX) * xPos / 100 + xPosOff);
                        sprite.yoff = (short) ((endY - startY) * yPos / 100 + yPosOff);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 绘制指定帧数下的动画效果
     *
     * @param g        Graphics
     * @param ani      待绘制动画
     * @param stepData 绘制数据
     * @param curStep  当前帧
     * @param startX   开始的X坐标
     * @param startY   开始的Y坐标
     * @param endX     结束的X坐标
     * @param endY     结束的Y坐标
     */
    public static void drawEffect(Graphics g, Animate ani, short[][] stepData,
                                  int curStep, int startX, int startY, int endX, int endY) {
        // Same rows applied to an effect animation, but as an absolute position starting at startX
        // and startY, and the animation is also painted.
        if (ani != null) {
            for (short i = 0; stepData != null && i < stepData.length; i++) {
                if (stepData[i][0] == curStep) {
                    short act = stepData[i][1];
                    short frame = stepData[i][2];
                    short xPos = stepData[i][3];
                    short xPosOff = stepData[i][4];
                    short yPos = stepData[i][5];
                    short yPosOff = stepData[i][6];
                    ani.setAct(act);
                    ani.setFrame(frame);
                    ani.xPosition = (short) ((endX - startX) * xPos / 100 + startX + xPosOff);
                    ani.yPosition = (short) ((endY - startY) * yPos / 100 + startY + yPosOff);
                    // One named effect file is painted through the two-argument paint with true
                    // while an enemy acts.
                    if (ani.av.filepath.endsWith("btznssk03.av")
                            && bState == B_ENEMY_ACT) {
                        ani.paint(g, true);
                    } else {
                        ani.paint(g);
                    }
                    break;
                }
            }
        }
    }


    /**
     * 获得角色、宠物、怪物造成伤害值
     *
     * @param sprite         角色精灵
     * @param totalPercentage frame的总数
     * @param curPercentage   当前frame
     * @param skillNum       技能编号
     * @param isTeam         角色宠物类还是怪物类
     */
    private void getDamage(MySprite sprite, int totalPercentage,
                           int curPercentage, int skillNum, boolean isTeam) {
        // Applies one hit row of an action. A plain attack splits the computed damage by
        // curPercentage / totalPercentage; other acts go to the skill and item helpers.
        if (sprite.playerNextAct == 0) {//普通攻击
            byte type_bloodImg = 1;// 扣血
            int frameDamage = 0;
            int x_bloodNum;
            int y_bloodNum;
            // A role's attack: random 0 to 9 is added to the enemy's defence, role id 1 below 20
            // percent HP adds half the attack again, and temporary defence slot 3 counts.
            if (isTeam) {
                // 随机浮动攻击值（0~9）
                int offset = Math.abs(SceneCanvas.ran.nextInt()) % 10;
                int totalAttack = sprite.getBattleTotalAtk(sprite);
                // 乘以攻防加成
                totalAttack *= SmsPan.add_atk_def;
                // 逻辑：第一主角小于20%Hp触发伤害加成。
                if (sprite.id == 1
                        && sprite.statusData[3] * 100
                        / sprite.getShowTotalHPMax(sprite) < 20) {
                    totalAttack += totalAttack / 2;
                }
                // 目标索引减10得到敌人数组下标
                int enemyDEF = enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[5]
                        + offset;
                if (enemySprite[sprite.targetIndex[0] - 10].addAbilitysOfBattleTemp != null) {
                    enemyDEF += enemySprite[sprite.targetIndex[0] - 10].addAbilitysOfBattleTemp[3];
                }

                int totalDamage = getTotalDamage(totalAttack, enemyDEF);
                // 根据一格能量的百分比绘制伤害值
                frameDamage = totalDamage * curPercentage / totalPercentage;

                // A share of 0 or less becomes level / 2 + 1, and a crit replaces the share with
                // the crit damage and selects the crit number image (type 2).
                if (frameDamage <= 0) {
                    frameDamage = sprite.statusData[0] / 2 + 1;
                }
                int damageCrit = getBattleCrit(sprite,
                        enemySprite[sprite.targetIndex[0] - 10], frameDamage);
                if (isCrit && damageCrit > 0) {
                    frameDamage = damageCrit;
                    type_bloodImg = 2;// 暴击
                }
                // 获得珠子被击效果
                pearlSplashEffect(sprite, frameDamage);
                // 减去敌人血值
                enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[0] = changeValue(
                        enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[0],
                        enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[1],
                        -frameDamage);
                // The hit marks the enemy and adds a hit spark. The number appears above the
                // enemy's head.
                enemySprite[sprite.targetIndex[0] - 10].isATKed = true;
                addAtkedAv(enemySprite[sprite.targetIndex[0] - 10]);// 在角色对敌人造成伤害的位置画出av效果
                x_bloodNum = enemySprite[sprite.targetIndex[0] - 10].bxPosition;
                y_bloodNum = enemySprite[sprite.targetIndex[0] - 10].byPosition
                        - enemySprite[sprite.targetIndex[0] - 10].battleHeight;
            } else {
                // An enemy's attack first rolls the target's dodge. A dodge shows a miss number
                // (type 0) and no damage.
                getBattleDodge(roles[sprite.targetIndex[0]]);
                if (!roles[sprite.targetIndex[0]].dodgeSuccess) {
                    // 随机浮动攻击值（0~4）
                    int offset = Math.abs(SceneCanvas.ran.nextInt()) % 5;
                    // Enemy attack includes temporary slot 2. The random 0 to 4 is added to the
                    // damage, and a result of 0 or less becomes level / 3 + 1.
                    int enemyAtk = sprite.enemy.enBaseData[4];
                    if (sprite.addAbilitysOfBattleTemp != null) {
                        enemyAtk += sprite.addAbilitysOfBattleTemp[2];
                    }
                    int roleDef = roles[sprite.targetIndex[0]]
                            .getBattleTotalDef(roles[sprite.targetIndex[0]])
                            * SmsPan.add_atk_def;
                    int reduceHP = getTotalDamage(enemyAtk, roleDef)
                            + offset;
                    if (reduceHP <= 0) {
                        reduceHP = sprite.enemy.enBaseData[9] / 3 + 1;
                    }
                    // 根据一格能量的百分比绘制伤害值
                    frameDamage = reduceHP * curPercentage / totalPercentage;
                    // Pearl value 11 rebounds a percent of the share: it is taken off the role's
                    // damage and dealt to the enemy, at most its HP. 100 damage at 10 percent:
                    // role takes 90, enemy 10.
                    int pearlReboundHP = Pearl.pearlAddValue(
                            roles[sprite.targetIndex[0]], 11) * frameDamage / 100;
                    frameDamage -= pearlReboundHP;
                    if (pearlReboundHP > 0) {
                        if (sprite.enemy.enBaseData[0] <= pearlReboundHP) {
                            pearlReboundHP = sprite.enemy.enBaseData[0];
                        }
                        sprite.enemy.enBaseData[0] = changeValue(
                                sprite.enemy.enBaseData[0],
                                sprite.enemy.enBaseData[1], -pearlReboundHP);
                        int x_bloodNum1 = roles[sprite.targetIndex[0]]
                                .bxPosition - 58;
                        int y_bloodNum1 = roles[sprite.targetIndex[0]].byPosition
                                - roles[sprite.targetIndex[0]].battleHeight;
                        if (pearlReboundHP > 0) {
                            bloodNumberArr = BloodNumber.addToBloodNumberArr(
                                    bloodNumberArr, new BloodNumber(
                                            -pearlReboundHP, 1,
                                            type_bloodImg, x_bloodNum1,
                                            y_bloodNum1, !isTeam));
                        }
                    }
                    // Role HP is only lowered while above 0 and is floored at 0.
                    if (roles[sprite.targetIndex[0]].statusData[3] > 0) {
                        roles[sprite.targetIndex[0]].statusData[3] -= frameDamage;
                        if (roles[sprite.targetIndex[0]].statusData[3] < 0) {
                            roles[sprite.targetIndex[0]].statusData[3] = 0;
                        }
                    }
                    roles[sprite.targetIndex[0]].isATKed = true;
                    addAtkedAv(roles[sprite.targetIndex[0]]);// 在角色受击的位置画出av效果
                } else {
                    type_bloodImg = 0;
                }
                x_bloodNum = roles[sprite.targetIndex[0]].bxPosition;
                y_bloodNum = roles[sprite.targetIndex[0]].byPosition
                        - roles[sprite.targetIndex[0]].battleHeight;
            }
            // Non-zero damage shows a negative number; a dodge shows 0 with the miss image.
            if (frameDamage != 0 && type_bloodImg != 0) {
                bloodNumberArr = BloodNumber.addToBloodNumberArr(
                        bloodNumberArr, new BloodNumber(-frameDamage,
                                1, type_bloodImg, x_bloodNum,
                                y_bloodNum, !isTeam));
            } else if (type_bloodImg == 0) {
                bloodNumberArr = BloodNumber.addToBloodNumberArr(
                        bloodNumberArr, new BloodNumber(0, 1,
                                type_bloodImg, x_bloodNum, y_bloodNum, !isTeam));
            }
        } else if (sprite.playerNextAct == 1) {// 使用技能
            if (isTeam) {
                getDamageRoleUseSkill(sprite, sprite.choosedSkillOfBattle,
                        totalPercentage, curPercentage, null);
            } else {
                getDamageEnemyUseSkill(sprite, skillNum, totalPercentage,
                        curPercentage);
            }
        } else if (sprite.playerNextAct == 6) {// 角色、宠物大招
            if (isTeam) {
                getDamageRoleUseSkill(sprite, sprite.fpSkill, totalPercentage,
                        curPercentage, null);
            }
        } else if (sprite.playerNextAct == 7) {// 剧情战斗中的大招
            if (isTeam) {
                getDamageRoleUseSkill(sprite, sprite.soSkill, totalPercentage,
                        curPercentage, null);
            }
        } else if (sprite.playerNextAct == 2) {// 道具使用
            // Items act only when their target type is allies. For each target and each use type,
            // the amount is scaled by the row share.
            if (isTeam
                    && Item.getTarget(sprite.choosedGoodsOfBattle.number) == 1) {

                int[][] usetype = Item
                        .getUseType(sprite.choosedGoodsOfBattle.number);
                for (byte i = 0; sprite.targetIndex != null
                        && i < sprite.targetIndex.length; i++) {
                    byte type_bloodImg = 1;// 扣血
                    int x_bloodNum = roles[sprite.targetIndex[i]].bxPosition;
                    int y_bloodNum = roles[sprite.targetIndex[i]].byPosition
                            - roles[sprite.targetIndex[i]].battleHeight;

                    for (byte j = 0; j < usetype.length; j++) {
                        int frameDamage;
                        if (usetype[j][0] == 1) {// 恢复HP
                            if (roles[sprite.targetIndex[i]].statusData[3] > 0) {
                                // HP items restore (flat + max HP * (percent + pearl 13) / 100)
                                // times the share. Flat 100, 10 percent and 800 max give 180. Dead
                                // targets get nothing.
                                frameDamage = (usetype[j][1]
                                        + roles[sprite.targetIndex[i]]
                                        .getShowTotalHPMax(roles[sprite.targetIndex[i]])
                                        * (usetype[j][2] + Pearl
                                        .pearlAddValue(
                                                roles[sprite.targetIndex[i]],
                                                13)) / 100)
                                        * curPercentage / totalPercentage;
                                roles[sprite.targetIndex[i]].statusData[3] = changeValue(
                                        roles[sprite.targetIndex[i]].statusData[3],
                                        roles[sprite.targetIndex[i]]
                                                .getShowTotalHPMax(roles[sprite.targetIndex[i]]),
                                        frameDamage);
                                if (frameDamage > 0) {
                                    bloodNumberArr = BloodNumber
                                            .addToBloodNumberArr(
                                                    bloodNumberArr,
                                                    new BloodNumber(
                                                            frameDamage,
                                                            1,
                                                            type_bloodImg,
                                                            x_bloodNum + 20,
                                                            y_bloodNum + 20,
                                                            true));
                                }
                            }
                        } else if (usetype[j][0] == 2) {// 恢复MP
                            // MP items follow the same formula against max MP, for living targets
                            // only.
                            if (roles[sprite.targetIndex[i]].statusData[3] > 0) {
                                frameDamage = (usetype[j][1]
                                        + roles[sprite.targetIndex[i]]
                                        .getShowTotalMPMax(roles[sprite.targetIndex[i]])
                                        * (usetype[j][2] + Pearl
                                        .pearlAddValue(
                                                roles[sprite.targetIndex[i]],
                                                13)) / 100)
                                        * curPercentage / totalPercentage;
                                roles[sprite.targetIndex[i]].statusData[5] = changeValue(
                                        roles[sprite.targetIndex[i]].statusData[5],
                                        roles[sprite.targetIndex[i]]
                                                .getShowTotalMPMax(roles[sprite.targetIndex[i]]),
                                        frameDamage);
                                type_bloodImg = 3;// 恢复魔法
                                if (frameDamage > 0) {
                                    bloodNumberArr = BloodNumber
                                            .addToBloodNumberArr(
                                                    bloodNumberArr,
                                                    new BloodNumber(
                                                            frameDamage,
                                                            1,
                                                            type_bloodImg,
                                                            x_bloodNum,
                                                            y_bloodNum, true));
                                }
                            }
                        } else if (usetype[j][0] == 3) {// 复活
                            // Revive items act only on dead targets and restore max HP * (percent
                            // + pearl 13) / 100 times the share.
                            if (roles[sprite.targetIndex[i]].statusData[3] <= 0) {
                                frameDamage = roles[sprite.targetIndex[i]]
                                        .getShowTotalHPMax(roles[sprite.targetIndex[i]])
                                        * (usetype[j][1] + Pearl.pearlAddValue(
                                        roles[sprite.targetIndex[i]],
                                        13)) / 100 * curPercentage
                                        / totalPercentage;
                                roles[sprite.targetIndex[i]].statusData[3] = changeValue(
                                        roles[sprite.targetIndex[i]].statusData[3],
                                        roles[sprite.targetIndex[i]]
                                                .getShowTotalHPMax(roles[sprite.targetIndex[i]]),
                                        frameDamage);
                                if (frameDamage > 0) {
                                    bloodNumberArr = BloodNumber
                                            .addToBloodNumberArr(
                                                    bloodNumberArr,
                                                    new BloodNumber(
                                                            frameDamage,
                                                            1,
                                                            type_bloodImg,
                                                            x_bloodNum,
                                                            y_bloodNum, true));
                                }
                            }
                        }
                        // Every target gets the item-use animation, whatever the use type did.
                        roles[sprite.targetIndex[i]].isDrawUseGoods = true;
                    }
                }
            }
        } else if (sprite.playerNextAct == 4) {// 团指传功
            // A tgcc hit uses the sub-skill whose number the calling script row supplied.
            Skill curSkill = getCurDrawTgccSkill(sprite, skillNum);
            getDamageRoleUseSkill(sprite, curSkill, totalPercentage,
                    curPercentage, sprite.choosedTgccOfBattle);
        }
    }

    /**
     * 计算并结算角色使用技能的伤害或加成
     *
     * @param sprite          精灵
     * @param sk              技能
     * @param totalPercentage frame的总数
     * @param curPercentage   当前frame
     * @param tgcc            传功数据
     */
    private void getDamageRoleUseSkill(MySprite sprite, Skill sk,
                                       int totalPercentage, int curPercentage, Tgcc tgcc) {
        // Does nothing when either percentage is 0, which avoids division by zero and empty hits.
        if (sprite != null && sk != null && totalPercentage != 0
                && curPercentage != 0) {
            short skIndex = Skill.getSkNumberIndex(sk.number);
            if (skIndex >= 0) {// 有这个技能
                byte type_bloodImg = 1;// 扣血
                int frameDamage = 0;
                int x_bloodNum;
                int y_bloodNum;
                // Attack skills (type value 1) hit every listed enemy with the restrained skill
                // damage times the row share, possibly replaced by a crit.
                if (Skill.getSkillType(sk.number)[0] == 1) {// 攻击类技能(加害)
                    for (byte i = 0; sk.targetIndex != null
                            && i < sk.targetIndex.length; i++) {
                        int totalDamage = getSkillDamageOfRoleRestrain(
                                sprite, enemySprite[sk.targetIndex[i] - 10],
                                sk, tgcc);
                        // 根据一格能量的百分比绘制伤害值
                        frameDamage = totalDamage * curPercentage
                                / totalPercentage;
                        int damageCrit = getBattleCrit(sprite,
                                enemySprite[sk.targetIndex[i] - 10], frameDamage);
                        if (isCrit && damageCrit > 0) {
                            frameDamage = damageCrit;
                            type_bloodImg = 2;// 暴击
                        }
                        // Pearl value 3 heals the attacker by that percent of the hit, capped at
                        // max HP, with a number at the attacker.
                        int pearlSuckHP = Pearl.pearlAddValue(sprite, 3)
                                * frameDamage / 100;
                        if (pearlSuckHP > 0) {
                            x_bloodNum = sprite.bxPosition + sprite.xoff;
                            y_bloodNum = sprite.byPosition + sprite.yoff
                                    - sprite.battleHeight;
                            bloodNumberArr = BloodNumber.addToBloodNumberArr(
                                    bloodNumberArr, new BloodNumber(
                                            pearlSuckHP, 0,
                                            1, x_bloodNum,
                                            y_bloodNum, true));
                            sprite.statusData[3] += pearlSuckHP;
                            if (sprite.statusData[3] > sprite
                                    .getShowTotalHPMax(sprite)) {
                                sprite.statusData[3] = sprite.getShowTotalHPMax(sprite);
                            }
                        }
                        enemySprite[sk.targetIndex[i] - 10].isATKed = true;
                        addAtkedAv(enemySprite[sk.targetIndex[i] - 10]);// 在角色对敌人造成伤害的位置画出av效果
                        // Enemy HP is lowered only while above 0 and floored at 0.
                        if (enemySprite[sk.targetIndex[i] - 10].enemy.enBaseData[0] > 0) {
                            enemySprite[sk.targetIndex[i] - 10].enemy.enBaseData[0] -= frameDamage;
                            if (enemySprite[sk.targetIndex[i] - 10].enemy.enBaseData[0] < 0) {
                                enemySprite[sk.targetIndex[i] - 10].enemy.enBaseData[0] = 0;
                            }
                        }
                        x_bloodNum = enemySprite[sk.targetIndex[i] - 10].bxPosition;
                        y_bloodNum = enemySprite[sk.targetIndex[i] - 10].byPosition
                                - enemySprite[sk.targetIndex[i] - 10].battleHeight;
                        if (frameDamage != 0 && type_bloodImg != 0) {
                            bloodNumberArr = BloodNumber.addToBloodNumberArr(
                                    bloodNumberArr, new BloodNumber(
                                            -frameDamage, 1,
                                            type_bloodImg, x_bloodNum,
                                            y_bloodNum, false));
                        }
                    }
                    // 获得珠子被击效果
                    pearlSplashEffect(sprite, frameDamage);
                } else if (Skill.getSkillType(sk.number)[0] == 2) {// 辅助类技能(加成)
                    // 获得本次技能加成的总值
                    int totalDamage = Skill.getTotalAssistant(sprite,
                            sk.number, sk.level) * SmsPan.add_atk_def;
                    // 根据一格能量的百分比绘制加成值
                    frameDamage = totalDamage * curPercentage / totalPercentage;
                    // Support skills (type value 2) act on living allies: second type value 0
                    // restores HP, 1 restores MP, each by the row share. Other values put the full
                    // amount into that temporary slot for the skill's rounds.
                    byte cycle = Skill.getGoAround(sprite, sk.number, sk.level);
                    for (byte i = 0; sk.targetIndex != null
                            && i < sk.targetIndex.length; i++) {
                        if (roles[sk.targetIndex[i]].statusData[3] > 0) {
                            if (Skill.getSkillType(sk.number)[1] == 0) {// 恢复HP
                                int roleHP = roles[sk.targetIndex[i]].statusData[3]
                                        + frameDamage;
                                int HPMax = roles[sk.targetIndex[i]]
                                        .getShowTotalHPMax(roles[sk.targetIndex[i]]);
                                if (roleHP > HPMax) {
                                    roleHP = HPMax;
                                }
                                roles[sk.targetIndex[i]].statusData[3] = roleHP;
                                x_bloodNum = roles[sk.targetIndex[i]].bxPosition;
                                y_bloodNum = roles[sk.targetIndex[i]].byPosition
                                        - roles[sk.targetIndex[i]].battleHeight;
                                if (frameDamage != 0 && type_bloodImg != 0) {
                                    bloodNumberArr = BloodNumber
                                            .addToBloodNumberArr(bloodNumberArr, new BloodNumber(
                                                    frameDamage,
                                                    1,
                                                    type_bloodImg,
                                                    x_bloodNum,
                                                    y_bloodNum, true));
                                }
                            } else if (Skill.getSkillType(sk.number)[1] == 1) {// 恢复MP
                                type_bloodImg = 3;// 恢复魔法
                                int roleMP = roles[sk.targetIndex[i]].statusData[5]
                                        + frameDamage;
                                int MPMax = roles[sk.targetIndex[i]]
                                        .getShowTotalMPMax(roles[sk.targetIndex[i]]);
                                if (roleMP > MPMax) {
                                    roleMP = MPMax;
                                }
                                roles[sk.targetIndex[i]].statusData[5] = roleMP;
                                x_bloodNum = roles[sk.targetIndex[i]].bxPosition;
                                y_bloodNum = roles[sk.targetIndex[i]].byPosition
                                        - roles[sk.targetIndex[i]].battleHeight;
                                if (frameDamage != 0 && type_bloodImg != 0) {
                                    bloodNumberArr = BloodNumber.addToBloodNumberArr(
                                            bloodNumberArr, new BloodNumber(
                                                    frameDamage, 1,
                                                    type_bloodImg, x_bloodNum,
                                                    y_bloodNum, true));
                                }
                            } else {
                                // 为战斗中的临时属性添加值
                                addAbilitysOfBattleTemp(roles[sk.targetIndex[i]],
                                        Skill.getSkillType(sk.number)[1],
                                        totalDamage, cycle);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Enemy skill hit. The attack is computed once with level min(enemy level / 10, 6); each
     * target then rolls dodge and takes its share less pearl 11 rebound.
     */
    private void getDamageEnemyUseSkill(MySprite sprite, int skillNum, int totalPercentage, int curPercentage) {
        if (sprite != null && totalPercentage != 0 && curPercentage != 0) {
            short skIndex = Skill.getSkNumberIndex(skillNum);
            if (skIndex >= 0) {
                byte skLv = (byte) (sprite.enemy.enBaseData[9] / 10);
                if (skLv > 6) {
                    skLv = 6;
                }
                if (Skill.getSkillType(skillNum)[0] == 1) {
                    int frameDamage = 0;
                    byte type_bloodImg = 1;
                    int totalAttack = Skill.getTotalAttack(sprite, (byte) skillNum, skLv, (byte) 2);
                    for (byte i = 0; sprite.targetIndex != null && i < sprite.targetIndex.length; i++) {
                        getBattleDodge(this.roles[sprite.targetIndex[i]]);
                        if (!this.roles[sprite.targetIndex[i]].dodgeSuccess) {
                            type_bloodImg = 1;
                            int roleDefense = this.roles[sprite.targetIndex[i]].getBattleTotalDef(this.roles[sprite.targetIndex[i]]) * SmsPan.add_atk_def;
                            int totalDamage = getSkillDamageOfEnemyRestrain(sprite, this.roles[sprite.targetIndex[i]], skillNum, totalAttack);
                            frameDamage = (totalDamage * curPercentage) / totalPercentage;
                            // Pearl rebound is computed from the current target's pearls and is
                            // subtracted from that target's frame damage.
                            int pearlReboundHP = (Pearl.pearlAddValue(this.roles[sprite.targetIndex[i]], 11) * frameDamage) / 100;
                            frameDamage -= pearlReboundHP;
                            if (pearlReboundHP > 0) {
                                if (sprite.enemy.enBaseData[0] <= pearlReboundHP) {
                                    pearlReboundHP = sprite.enemy.enBaseData[0];
                                }
                                sprite.enemy.enBaseData[0] = changeValue(sprite.enemy.enBaseData[0], sprite.enemy.enBaseData[1], -pearlReboundHP);
                                // Rebound numbers appear left of the first target, or at the enemy
                                // itself for range-2 skills.
                                int x_bloodNum1 = this.roles[sprite.targetIndex[0]].bxPosition - 58;
                                int y_bloodNum1 = this.roles[sprite.targetIndex[0]].byPosition - this.roles[sprite.targetIndex[0]].battleHeight;
                                if (Skill.skRangeArr[skIndex] == 2) {
                                    x_bloodNum1 = sprite.bxPosition;
                                    y_bloodNum1 = sprite.byPosition - sprite.battleHeight;
                                }
                                if (pearlReboundHP > 0) {
                                    this.bloodNumberArr = BloodNumber.addToBloodNumberArr(this.bloodNumberArr, new BloodNumber(-pearlReboundHP, 1, type_bloodImg, x_bloodNum1, y_bloodNum1, true));
                                }
                            }
                            this.roles[sprite.targetIndex[i]].isATKed = true;
                            addAtkedAv(this.roles[sprite.targetIndex[i]]);
                            if (this.roles[sprite.targetIndex[i]].statusData[3] > 0) {
                                this.roles[sprite.targetIndex[i]].statusData[3] -= frameDamage;
                                if (this.roles[sprite.targetIndex[i]].statusData[3] < 0) {
                                    this.roles[sprite.targetIndex[i]].statusData[3] = 0;
                                }
                            }
                        } else {
                            // A dodged target shows a miss. frameDamage keeps its earlier value,
                            // but type 0 prevents it from being shown.
                            type_bloodImg = 0;
                        }
                        int x_bloodNum = this.roles[sprite.targetIndex[i]].bxPosition;
                        int y_bloodNum = this.roles[sprite.targetIndex[i]].byPosition - this.roles[sprite.targetIndex[i]].battleHeight;
                        if (frameDamage != 0 && type_bloodImg != 0) {
                            this.bloodNumberArr = BloodNumber.addToBloodNumberArr(this.bloodNumberArr, new BloodNumber(-frameDamage, 1, type_bloodImg, x_bloodNum, y_bloodNum, true));
                        } else if (type_bloodImg == 0) {
                            this.bloodNumberArr = BloodNumber.addToBloodNumberArr(this.bloodNumberArr, new BloodNumber(0, 1, type_bloodImg, x_bloodNum, y_bloodNum, true));
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up a tgcc's sub-skill by number. Returns null with no tgcc, no skills or no match.
     */
    private Skill getCurDrawTgccSkill(MySprite sprite, int num) {
        if (sprite.choosedTgccOfBattle != null) {
            Skill[] sks = sprite.choosedTgccOfBattle.getTgccSkills(sprite);
            if (sks != null) {
                for (byte i = 0; i < sks.length; i++) {
                    if (sks[i].number == num) {
                        return sks[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Banks the elapsed time of every living idle gauge into curTime_battleCommand1 and clears its
     * start time. Called when a gauge fills and when an action starts, it pauses all gauges until
     * timing resumes.
     */
    public void updataSpriteTimes() {
        for (byte i = 0; i < this.roles.length + this.enemySprite.length; i++) {
            if (i < this.roles.length) {
                if (this.roles[i].statusData[3] > 0 && this.roles[i].state_battleCount == 0) {
                    this.roles[i].curTime_battleCommand1 = this.roles[i].curTime_battleCommand;
                    this.roles[i].startTime_battleCommand = 0L;
                }
            } else if (this.enemySprite[i - this.roles.length].enemy.enBaseData[0] > 0 && this.enemySprite[i - this.roles.length].state_battleCount == 0) {
                this.enemySprite[i - this.roles.length].curTime_battleCommand1 = this.enemySprite[i - this.roles.length].curTime_battleCommand;
                this.enemySprite[i - this.roles.length].startTime_battleCommand = 0L;
            }
        }
    }

    /**
     * Rolls a skill's special effect. Only skills with an effect id above 0 roll. A 0 to 99 roll
     * at or below getEffectOdds fires it, starts the extra animation and applies the effect to
     * each target.
     */
    private void getSpecialEffect(Skill sk, int skNum, MySprite sprite, Tgcc tgcc) {
        short skIndex = Skill.getSkNumberIndex(skNum);
        if (skIndex >= 0 && Skill.skSpArr[skIndex] > 0) {
            byte odds = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % 100);
            int totalDamage;
            byte i;
            int enemyDEF;
            // Role side: the skill's level and attack, replaced by the tgcc attack when given.
            // Each enemy target's defence includes slot 3, and the screen shakes.
            if (sk != null) {
                byte skLevel = sk.level;
                if (odds <= getEffectOdds(Skill.skSpArr[skIndex], skLevel)) {
                    this.isPlayExtraAv = true;
                    if (this.av_extra == null) {
                        this.av_extra = new Animate();
                        this.av_extra.readFile("/battle/btskst.av", "/battle/pics/", 0);
                    }
                    int totalAttack = Skill.getTotalAttack(sprite, sk.number, sk.level, (byte) 1) * SmsPan.add_atk_def;
                    if (tgcc != null) {
                        totalAttack = tgcc.getTotalAttack(sprite) * SmsPan.add_atk_def;
                    }
                    // enemy target indices are offset by 10
                    for (i = 0; sk.targetIndex != null && i < sk.targetIndex.length; i++) {
                        enemyDEF = this.enemySprite[sk.targetIndex[i] - 10].enemy.enBaseData[5];
                        if (this.enemySprite[sk.targetIndex[i] - 10].addAbilitysOfBattleTemp != null) {
                            enemyDEF += this.enemySprite[sk.targetIndex[i] - 10].addAbilitysOfBattleTemp[3];
                        }
                        totalDamage = getSkillDamageOfRoleRestrain(sprite, this.enemySprite[sk.targetIndex[i] - 10], sk, tgcc);
                        getSpecialEffectDamage(sprite, this.enemySprite[sk.targetIndex[i] - 10], Skill.skSpArr[skIndex], sk.level, totalAttack, totalDamage, enemyDEF, true);
                        this.spectialEffectCityShock = true;
                        this.cityShock = true;
                    }
                }
            } else {
                // Enemy side, with no Skill: level 3 for the odds and for getTotalAttack, against
                // each role's scaled defence.
                byte skLevel = 3;
                if (odds <= getEffectOdds(Skill.skSpArr[skIndex], skLevel)) {
                    this.isPlayExtraAv = true;
                    if (this.av_extra == null) {
                        this.av_extra = new Animate();
                        this.av_extra.readFile("/battle/btskst.av", "/battle/pics/", 0);
                    }
                    int totalAttack = Skill.getTotalAttack(sprite, (byte) skNum, skLevel, (byte) 2);
                    for (i = 0; sprite.targetIndex != null && i < sprite.targetIndex.length; i++) {
                        int roleDEF = this.roles[sprite.targetIndex[i]].getBattleTotalDef(this.roles[sprite.targetIndex[i]]) * SmsPan.add_atk_def;
                        totalDamage = getSkillDamageOfEnemyRestrain(sprite, this.roles[sprite.targetIndex[i]], skNum, totalAttack);
                        getSpecialEffectDamage(sprite, this.roles[sprite.targetIndex[i]], Skill.skSpArr[skIndex], skLevel, totalAttack, totalDamage, roleDEF, false);
                    }
                }
            }
        }
    }

    /**
     * Plays each special effect animation once, on even frames, and releases it. Returns true when
     * none remain, an empty list included, and then frees pooled images when configured.
     */
    private boolean drawSpecialEffect(Graphics g) {
        boolean isOver = false;
        byte i;
        for (i = 0; this.avArr_specialEffect != null && i < this.avArr_specialEffect.length; i++) {
            if (this.avArr_specialEffect[i] != null) {
                this.avArr_specialEffect[i].paint(g);
                if (this.avArr_specialEffect[i].getFrame() >= this.avArr_specialEffect[i].getFrameLength() - 1) {
                    this.avArr_specialEffect[i] = null;
                } else if (SceneCanvas.self.threadStep % 2 == 0) {
                    this.avArr_specialEffect[i].nextFrame(false);
                }
            }
        }
        boolean isAllPlayOver = true;
        for (i = 0; this.avArr_specialEffect != null && i < this.avArr_specialEffect.length; i++) {
            if (this.avArr_specialEffect[i] != null) {
                isAllPlayOver = false;
                break;
            }
        }
        if (isAllPlayOver) {
            this.avArr_specialEffect = null;
            if (Config.isClearPool) {
                Pool.clearAll();
            }
            isOver = true;
        }
        return isOver;
    }

    // Applies the special effect of a skill; _isHand is true when the team attacks an enemy
    private void getSpecialEffectDamage(MySprite role,MySprite _attackedRole,byte _effectNumber,byte _skillLevel,int _totalAttack,int totalDamage,int _totalDEF,boolean _isHand)
    {
        // Effect 13 is skipped against a boss on the role side. Unknown effects do nothing.
        short effectIndex = Skill.getEffectIndex(_effectNumber);
        // effect 13 does nothing to a boss attacked by the team
        if(effectIndex >= 0 && (_effectNumber != 13 || !_isHand || _attackedRole.enemy.isBoss != 1))
        {
            int damage = 0;
            byte bloodNumberType = 1;
            int n_x;
            int n_y;
            // Direct damage effects: 1 and 9 flat, 2 a percent of attack, 5 ignores a percent of
            // defence, 7 a percent of the skill damage, 11 a percent of the target's current HP.
            if(_effectNumber == 1 || _effectNumber == 2 || _effectNumber == 5 || _effectNumber == 9 || _effectNumber == 11 || _effectNumber == 7)
            {
                // direct damage effects
                if(_effectNumber == 1 || _effectNumber == 9)
                {
                    damage = getEffectDamage(_effectNumber, _skillLevel);
                }else if(_effectNumber == 2)
                {
                    damage = getEffectDamage(_effectNumber, _skillLevel)*_totalAttack/100;
                }else if(_effectNumber == 5)
                {
                    // Effect 5 lowers defence by its percent and recomputes. Defence 500 at 40
                    // percent becomes 300.
                    int def = _totalDEF - getEffectDamage(_effectNumber, _skillLevel)*_totalDEF/100;
                    damage = getTotalDamage(_totalAttack, def);
                }else if(_effectNumber == 7)
                {
                    damage = getEffectDamage(_effectNumber, _skillLevel)*totalDamage/100;
                }
                if(_isHand)
                {
                    if(_effectNumber == 11)
                    {
                        damage = getEffectDamage(_effectNumber, _skillLevel)*_attackedRole.enemy.enBaseData[0]/100;
                    }else if(_effectNumber == 7)
                    {
                        // Effect 7 also lowers the attacker's own speed slot 4 for getEffectCycle2
                        // rounds, by the percent from getEffectDamage2.
                        byte cycle = getEffectCycle2(_effectNumber, _skillLevel);
                        if(role.statusData[3] > 0)
                        {
                            int speed = role.getShowTotalSpeed(role)*getEffectDamage2(_effectNumber, _skillLevel)/100;
                            addAbilitysOfBattleTemp(role, 4, -speed, cycle);
                        }
                    }
                    // Damage on the role side is applied only to a living enemy, and on the enemy
                    // side to a living role, through changeValue.
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        _attackedRole.enemy.enBaseData[0] = changeValue(_attackedRole.enemy.enBaseData[0], _attackedRole.enemy.enBaseData[1], -damage);
                    }
                }else
                {
                    if(_effectNumber == 11)
                    {
                        damage = getEffectDamage(_effectNumber, _skillLevel)*_attackedRole.statusData[3]/100;
                    }else if(_effectNumber == 7)
                    {
                        byte cycle = getEffectCycle2(_effectNumber, _skillLevel);
                        if(role.enemy.enBaseData[0] > 0)
                        {
                            int speed = role.enemy.enBaseData[6]*getEffectDamage2(_effectNumber, _skillLevel)/100;
                            addAbilitysOfBattleTemp(role, 4, -speed, cycle);
                        }
                    }
                    if(_attackedRole.statusData[3] > 0)
                    {
                        _attackedRole.statusData[3] = changeValue(_attackedRole.statusData[3], _attackedRole.getShowTotalHPMax(_attackedRole), -damage);
                    }
                }
                n_x = _attackedRole.bxPosition;
                n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                if(damage != 0 && bloodNumberType != 0)
                {
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, bloodNumberType, n_x, n_y, !_isHand));
                }
            }else if(_effectNumber == 3 || _effectNumber == 4)
            {
                // drain HP (3) or MP (4) from the attacked sprite
                damage = getEffectDamage(_effectNumber, _skillLevel);
                if(_isHand)
                {
                    if(_effectNumber == 3)
                    {
                        if(_attackedRole.enemy.enBaseData[0] < damage)
                        {
                            damage = _attackedRole.enemy.enBaseData[0];
                        }
                        addHP(role,damage);
                    }else if(_effectNumber == 4)
                    {
                        if(_attackedRole.enemy.enBaseData[2] < damage)
                        {
                            damage = _attackedRole.enemy.enBaseData[2];
                        }
                        addMP(role,damage);
                        bloodNumberType = 3;
                    }
                    // The gain number is shown at the attacker's current position, the loss number
                    // at the target.
                    n_x = role.bxPosition+role.xoff;
                    n_y = role.byPosition+role.yoff-role.battleHeight;
                    if(damage != 0 && bloodNumberType != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(damage, 1, bloodNumberType, n_x, n_y, _isHand));
                    }
                    if(_effectNumber == 3)
                    {
                        if(_attackedRole.enemy.enBaseData[0] > 0)
                        {
                            _attackedRole.enemy.enBaseData[0] = changeValue(_attackedRole.enemy.enBaseData[0],_attackedRole.enemy.enBaseData[1], -damage);
                        }
                    }else if(_effectNumber == 4 && _attackedRole.enemy.enBaseData[2] > 0)
                    {
                        _attackedRole.enemy.enBaseData[2] = changeValue(_attackedRole.enemy.enBaseData[2],_attackedRole.enemy.enBaseData[3], -damage);
                    }
                    n_x = _attackedRole.bxPosition;
                    n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                    if(damage != 0 && bloodNumberType != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, bloodNumberType, n_x, n_y, !_isHand));
                    }
                }else
                {
                    // On the enemy side the drain is not capped by the role's value; the enemy
                    // gains the full amount.
                    if(_effectNumber == 3)
                    {
                        role.enemy.enBaseData[0] = changeValue(role.enemy.enBaseData[0],role.enemy.enBaseData[1], damage);
                    }else if(_effectNumber == 4)
                    {
                        role.enemy.enBaseData[2] = changeValue(role.enemy.enBaseData[2],role.enemy.enBaseData[3], damage);
                        bloodNumberType = 3;
                    }
                    n_x = role.bxPosition+role.xoff;
                    n_y = role.byPosition+role.yoff-role.battleHeight;
                    if(damage != 0 && bloodNumberType != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(damage, 1, bloodNumberType, n_x, n_y, _isHand));
                    }
                    if(_effectNumber == 3)
                    {
                        if(_attackedRole.statusData[3] > 0)
                        {
                            _attackedRole.statusData[3] = changeValue(_attackedRole.statusData[3],_attackedRole.getShowTotalHPMax(_attackedRole), -damage);
                        }
                    }else if(_effectNumber == 4 && _attackedRole.statusData[5] > 0)
                    {
                        _attackedRole.statusData[5] = changeValue(_attackedRole.statusData[5],_attackedRole.getShowTotalMPMax(_attackedRole), -damage);
                    }
                    n_x = _attackedRole.bxPosition;
                    n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                    if(damage != 0 && bloodNumberType != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, bloodNumberType, n_x, n_y, !_isHand));
                    }
                }
            }else if(_effectNumber == 6)
            {
                // drain both HP and MP
                damage = getEffectDamage(_effectNumber, _skillLevel);
                // Effect 6 drains the same amount of HP and MP together, with two numbers 5 px
                // apart.
                if(_isHand)
                {
                    addHP(role,damage);
                    addMP(role,damage);
                    n_x = role.bxPosition+role.xoff;
                    n_y = role.byPosition+role.yoff-role.battleHeight;
                    if(damage != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(damage, 1, 1, n_x, n_y, _isHand));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(damage, 1, 3, n_x, n_y+5, _isHand));
                    }
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        _attackedRole.enemy.enBaseData[0] = changeValue(_attackedRole.enemy.enBaseData[0],_attackedRole.enemy.enBaseData[1], -damage);
                        _attackedRole.enemy.enBaseData[2] = changeValue(_attackedRole.enemy.enBaseData[2],_attackedRole.enemy.enBaseData[3], -damage);
                    }
                    n_x = _attackedRole.bxPosition;
                    n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                    if(damage != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, 1, n_x, n_y, !_isHand));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, 3, n_x, n_y+5, !_isHand));
                    }
                }else
                {
                    role.enemy.enBaseData[0] = changeValue(role.enemy.enBaseData[0],role.enemy.enBaseData[1], damage);
                    role.enemy.enBaseData[2] = changeValue(role.enemy.enBaseData[2],role.enemy.enBaseData[3], damage);
                    n_x = role.bxPosition+role.xoff;
                    n_y = role.byPosition+role.yoff-role.battleHeight;
                    if(damage != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(damage, 1, 1, n_x, n_y, _isHand));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(damage, 1, 3, n_x, n_y+5, _isHand));
                    }
                    if(_attackedRole.statusData[3] > 0)
                    {
                        _attackedRole.statusData[3] = changeValue(_attackedRole.statusData[3],_attackedRole.getShowTotalHPMax(_attackedRole), -damage);
                        _attackedRole.statusData[5] = changeValue(_attackedRole.statusData[5],_attackedRole.getShowTotalMPMax(_attackedRole), -damage);
                    }
                    n_x = _attackedRole.bxPosition;
                    n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                    if(damage != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, 1, n_x, n_y, !_isHand));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, 3, n_x, n_y+5, !_isHand));
                    }
                }
            }else if(_effectNumber == 8)
            {
                // lower the attacked sprite's attack
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                // Effect 8 puts a temporary attack cut on the target in slot 2: a percent of enemy
                // attack enBaseData[4], or of the role's displayed attack.
                if(_isHand)
                {
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        int attack = _attackedRole.enemy.enBaseData[4]*getEffectDamage(_effectNumber,_skillLevel)/100;
                        addAbilitysOfBattleTemp(_attackedRole, 2, -attack, cycle);
                    }
                }else if(_attackedRole.statusData[3] > 0)
                {
                    int attack = _attackedRole.getShowTotalAtk(_attackedRole)*getEffectDamage(_effectNumber,_skillLevel)/100;
                    addAbilitysOfBattleTemp(_attackedRole, 2, -attack, cycle);
                }
            }else if(_effectNumber == 10)
            {
                // the attacker sacrifices part of its HP to hurt the attacked sprite
                int num1 = getEffectDamage(_effectNumber,_skillLevel);
                // Effect 10: the attacker loses a random percent between the two strength values
                // and the target loses that loss times column 4. On the role side the percent is
                // of current HP, on the enemy side of maximum HP.
                int num2 = getEffectDamage2(_effectNumber,_skillLevel);
                int percent = MyTools.getRandInt(num1, num2);
                if(_isHand)
                {
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        int hp = role.statusData[3]*percent/100;
                        int dgeHp = hp*getEffectDamage3(_effectNumber);
                        role.statusData[3] = changeValue(role.statusData[3], role.getShowTotalHPMax(role), -hp);
                        _attackedRole.enemy.enBaseData[0] = changeValue(_attackedRole.enemy.enBaseData[0], _attackedRole.enemy.enBaseData[1], -dgeHp);
                        n_x = role.bxPosition+role.xoff;
                        n_y = role.byPosition+role.yoff-role.battleHeight;
                        if(hp != 0)
                        {
                            bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-hp, 1, 1, n_x, n_y, !_isHand));
                        }
                        n_x = _attackedRole.bxPosition;
                        n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                        if(dgeHp != 0)
                        {
                            bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-dgeHp, 1, 1, n_x, n_y, !_isHand));
                        }
                    }
                }else if(_attackedRole.statusData[3] > 0)
                {
                    int hp = role.enemy.enBaseData[1]*percent/100;
                    int dgeHp = hp*getEffectDamage3(_effectNumber);
                    role.enemy.enBaseData[0] = changeValue(role.enemy.enBaseData[0], role.enemy.enBaseData[1], -hp);
                    _attackedRole.statusData[3] = changeValue(_attackedRole.statusData[3], _attackedRole.getShowTotalHPMax(_attackedRole), -dgeHp);
                    n_x = role.bxPosition+role.xoff;
                    n_y = role.byPosition+role.yoff-role.battleHeight;
                    if(hp != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-hp, 1, 1, n_x, n_y, !_isHand));
                    }
                    n_x = _attackedRole.bxPosition;
                    n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                    if(dgeHp != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-dgeHp, 1, 1, n_x, n_y, !_isHand));
                    }
                }
            }else if(_effectNumber == 12)
            {
                // stop the attacked sprite for some rounds
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                // Effect 12 stuns a living target for getEffectCycle rounds and empties its gauge.
                if(_isHand)
                {
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        _attackedRole.round_stop = cycle;
                    }
                }else if(_attackedRole.statusData[3] > 0)
                {
                    _attackedRole.round_stop = cycle;
                }
                _attackedRole.startTime_battleCommand = 0L;
                _attackedRole.curTime_battleCommand1 = 0;
                _attackedRole.curTime_battleCommand = 0;
                _attackedRole.totalTime_battleCommand = 0;
                _attackedRole.state_battleCount = 0;
                // The stun count is reduced by one at once: cycle 3 leaves round_stop 2.
                _attackedRole.round_stop--;
            }else if(_effectNumber == 13)
            {
                // instant kill
                if(_isHand)
                {
                    // Effect 13 sets the target's HP to 0 and shows the amount removed.
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        damage = _attackedRole.enemy.enBaseData[0];
                        _attackedRole.enemy.enBaseData[0] = 0;
                    }
                }else if(_attackedRole.statusData[3] > 0)
                {
                    damage = _attackedRole.statusData[3];
                    _attackedRole.statusData[3] = 0;
                }
                n_x = _attackedRole.bxPosition;
                n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                if(damage != 0)
                {
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, 1, n_x, n_y, !_isHand));
                }
            }else if(_effectNumber == 14)
            {
                // steal money, once per enemy
                if(_isHand && _attackedRole.enemy.enBaseData[0] > 0 && !_attackedRole.isLostMoney)
                {
                    // Effect 14 steals money once per enemy: isLostMoney blocks repeats and
                    // lostMoneyCount counts thefts.
                    int addCoin = getLostMoney(_effectNumber,_attackedRole);
                    GameData.addMoney(addCoin);
                    _attackedRole.isLostMoney = true;
                    lostMoneyCount++;
                }
            }else if(_effectNumber == 15)
            {
                // Effect 15 stores a negative HP slot 0 amount, which changeTurnEffect subtracts
                // at each of the target's turns for the cycle.
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                damage = getEffectDamage(_effectNumber,_skillLevel);
                if(_isHand)
                {
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        addAbilitysOfBattleTemp(_attackedRole, 0, -damage, cycle);
                    }
                }else if(_attackedRole.statusData[3] > 0)
                {
                    addAbilitysOfBattleTemp(_attackedRole, 0, -damage, cycle);
                }
            }else if(_effectNumber == 16)
            {
                // raise the attacker's attack
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                // Effect 16 raises the attacker's attack slot 2 by a percent of its attack.
                if(_isHand)
                {
                    if(role.statusData[3] > 0)
                    {
                        int value = getEffectDamage(_effectNumber,_skillLevel)*role.getShowTotalAtk(role)/100;
                        addAbilitysOfBattleTemp(role, 2, value, cycle);
                    }
                }else if(role.enemy.enBaseData[0] > 0)
                {
                    int value = getEffectDamage(_effectNumber,_skillLevel)*role.enemy.enBaseData[4]/100;
                    addAbilitysOfBattleTemp(role, 2, value, cycle);
                }
            }else if(_effectNumber == 17)
            {
                // change the attacked sprite's defense
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                // Effect 17 changes the target's defence slot 3 by a percent of its defence; the
                // sign comes from the effect table.
                if(_isHand)
                {
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        int value = getEffectDamage(_effectNumber,_skillLevel)*_attackedRole.enemy.enBaseData[5]/100;
                        addAbilitysOfBattleTemp(_attackedRole, 3, value, cycle);
                    }
                }else if(_attackedRole.statusData[3] > 0)
                {
                    int value = getEffectDamage(_effectNumber,_skillLevel)*_attackedRole.getShowTotalDef(_attackedRole)/100;
                    addAbilitysOfBattleTemp(_attackedRole, 3, value, cycle);
                }
            }else if(_effectNumber == 18)
            {
                // raise the attacker's dodge (team only)
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                // Effect 18 raises a living role attacker's dodge slot 5. Enemies have no dodge
                // here.
                if(_isHand && role.statusData[3] > 0)
                {
                    int value = getEffectDamage(_effectNumber,_skillLevel)*role.getShowTotalDodge(role)/100;
                    addAbilitysOfBattleTemp(role, 5, value, cycle);
                }
            }else if(_effectNumber == 19)
            {
                // raise the attacker's speed
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                // Effect 19 raises and effect 20 lowers the attacker's speed slot 4 by a percent
                // of its speed.
                if(_isHand)
                {
                    if(role.statusData[3] > 0)
                    {
                        int value = getEffectDamage(_effectNumber,_skillLevel)*role.getShowTotalSpeed(role)/100;
                        addAbilitysOfBattleTemp(role, 4, value, cycle);
                    }
                }else if(role.enemy.enBaseData[0] > 0)
                {
                    int value = getEffectDamage(_effectNumber,_skillLevel)*role.enemy.enBaseData[6]/100;
                    addAbilitysOfBattleTemp(role, 4, value, cycle);
                }
            }else if(_effectNumber == 20)
            {
                // lower the attacker's speed
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                if(_isHand)
                {
                    if(role.statusData[3] > 0)
                    {
                        int value = getEffectDamage(_effectNumber,_skillLevel)*role.getShowTotalSpeed(role)/100;
                        addAbilitysOfBattleTemp(role, 4, -value, cycle);
                    }
                }else if(role.enemy.enBaseData[0] > 0)
                {
                    int value = getEffectDamage(_effectNumber,_skillLevel)*role.enemy.enBaseData[6]/100;
                    addAbilitysOfBattleTemp(role, 4, -value, cycle);
                }
            }
        }
    }

    // Tiles the black background image over the given area
    private static void drawBlackBg(Graphics g,int _x,int _y,int _w,int _h)
    {
        // Tiles the dark overlay image over the area, rounding tile counts up: 240 px of 50 px
        // tiles take 5 columns.
        if(img_blackBg == null)
        {
            img_blackBg = Pool.getImageFromPool("/battle/blackbg01.png", 0);
        }
        if(img_blackBg != null)
        {
            int len1 = _w/img_blackBg.getWidth() + (_w%img_blackBg.getWidth() != 0 ? 1 : 0);
            int len2 = _h/img_blackBg.getHeight() + (_h%img_blackBg.getHeight() != 0 ? 1 : 0);
            for (byte i = 0; i < len1; i++)
            {
                for (byte j = 0; j < len2; j++)
                {
                    int x = _x + img_blackBg.getWidth()*i;
                    int y = _y + img_blackBg.getHeight()*j;
                    g.drawImage(img_blackBg, x, y, Graphics.TOP|Graphics.LEFT);
                }
            }
        }
    }
	/**
	 * Darkens bigBox except a window smallBox. A null smallBox darkens all of bigBox. Nothing is
	 * drawn unless smallBox lies fully inside bigBox.
	 */
	public static void drawBlackBg(Graphics g,int[] bigBox,int[] smallBox) {
		if( bigBox == null )
			return;
		
		if( smallBox == null ) {
			drawBlackBg(g, bigBox[0],bigBox[1],bigBox[2],bigBox[3]);
			return;
		}

		if( Config.debug ) {
			//画出要剪切的边界
			g.setColor(0xff0000);
			g.drawRect(smallBox[0],smallBox[1],smallBox[2],smallBox[3]);
		}

		if( smallBox[0] >= bigBox[0] ) {
			if( (smallBox[0] + smallBox[2]) <= (bigBox[0] + bigBox[2]) )	{//smallBox在bigBox内
				if( smallBox[1] >= bigBox[1] ) {
					if( (smallBox[1] + smallBox[3]) <= (bigBox[1] + bigBox[3]) ) {//smallBox在bigBox内
						if( img_blackBg == null ) {
							img_blackBg = Pool.getImageFromPool("/battle/blackbg01.png",0);
						}
						if( img_blackBg != null ) {
							// Four strips cover the frame: left of the window at full height,
							// above the window to the right edge, right of the window at window
							// height, and below the window to the right edge.
							int[] box1 = new int[]{bigBox[0],bigBox[1],smallBox[0]-bigBox[0],bigBox[3]};
							int[] box2 = new int[]{
								smallBox[0],
								bigBox[1],
								(bigBox[0]+bigBox[2]-smallBox[0]),
								smallBox[1]-bigBox[1]
							};
				    	   int[] box3 = new int[]{
				    	         smallBox[0]+smallBox[2],
				    	         smallBox[1],
				    	         (bigBox[0]+bigBox[2]-smallBox[0]-smallBox[2]),smallBox[3]
				    	         };
				    	         int[] box4 = new int[]{smallBox[0],smallBox[1]+smallBox[3],
				    	         (bigBox[0]+bigBox[2]-smallBox[0]),
				    	         (bigBox[1]+bigBox[3]-smallBox[1]-smallBox[3])
				    	         };
				    	   
							// box1
							g.setClip(box1[0], box1[1], box1[2], box1[3]);
			    	        // Each strip is clipped and tiled with rounded-up counts, and the clip
			    	        // is reset to the full canvas after each one.
			    	        byte i=0,j=0;
			    	        int w_t,h_t,x,y;
			    	         w_t = box1[2]/img_blackBg.getWidth() +(box1[2] % img_blackBg.getWidth() != 0 ? 1 : 0);
			    	         h_t = box1[3]/img_blackBg.getHeight() +(box1[3] % img_blackBg.getHeight() != 0 ? 1 : 0);
			    	         for (i = 0; i < w_t; i++) {
			    	             for (j= 0; j < h_t; j++) {
			    	                 x = box1[0] + (img_blackBg.getWidth() * i);
			    	                 y = box1[1] + (img_blackBg.getHeight() * j);
			    	                 g.drawImage(img_blackBg, x, y, 20);
			    	             }
			    	         }
			    	         g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			    	         // box2
			    	         g.setClip(box2[0], box2[1], box2[2], box2[3]);
			    	         w_t = box2[2] /img_blackBg.getWidth() +(box2[2]%img_blackBg.getWidth() != 0 ? 1 : 0 );
			    	         h_t = box2[3] /img_blackBg.getHeight() +(box2[3]%img_blackBg.getHeight() != 0 ? 1 : 0 );
			    	         for (i = 0; i < w_t; i++) {
			    	             for (j= 0; j < h_t; j++) {
			    	                 x = box2[0] + (img_blackBg.getWidth() * i);
			    	                 y = box2[1] + (img_blackBg.getHeight() * j);
			    	                 g.drawImage(img_blackBg, x, y, 20);
			    	             }
			    	         }
			    	         g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			    	         // box3
			    	         g.setClip(box3[0], box3[1], box3[2], box3[3]);
			    	         w_t = box3[2] /img_blackBg.getWidth() +(box3[2]%img_blackBg.getWidth() != 0 ? 1 : 0 );
			    	         h_t = box3[3] /img_blackBg.getHeight() +(box3[3]%img_blackBg.getHeight() != 0 ? 1 : 0 );
			    	         for (i = 0; i < w_t; i++) {
			    	             for (j= 0; j < h_t; j++) {
			    	                 x = box3[0] + (img_blackBg.getWidth() * i);
			    	                 y = box3[1] + (img_blackBg.getHeight() * j);
			    	                 g.drawImage(img_blackBg, x, y, 20);
			    	             }
			    	         }
			    	         g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			    	         // box4
			    	         g.setClip(box4[0], box4[1], box4[2], box4[3]);
			    	         w_t = box4[2]/img_blackBg.getWidth() +(box4[2]%img_blackBg.getWidth()!=0 ? 1 : 0 );
			    	         h_t = box4[3]/img_blackBg.getHeight() +(box4[3]%img_blackBg.getHeight()!=0 ? 1 : 0 );
			    	         for (i = 0; i < w_t; i++) {
			    	             for (j= 0; j < h_t; j++) {
			    	                 x = box4[0] + (img_blackBg.getWidth() * i);
			    	                 y = box4[1] + (img_blackBg.getHeight() * j);
			    	                 g.drawImage(img_blackBg, x, y, 20);
			    	             }
			    	         }
			    	         g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
							
						}
					}
				}
			}
		}
	}
	
	/** 增加战斗中 非一时性 附加属性 */
	private void addAbilitysOfBattleTemp(MySprite role,int ability_index,int value,int round) {
		// Seven slots are created on first use: 0 HP, 1 MP, 2 attack, 3 defence, 4 speed, 5 dodge,
		// 6.
		if( role.addAbilitysOfBattleTemp == null ) {
			role.addAbilitysOfBattleTemp = new short[7];
			role.round_addAbilitysOfBattleTemp = new short[7];
		}
		// A debuff is ignored when pearl value 4 is negative.
		if( value < 0 ) {
			if( Pearl.pearlAddValue(role,4) < 0 ) {//免疫
				return;
			}
		}
		if( role.addAbilitysOfBattleTemp != null && role.round_addAbilitysOfBattleTemp != null ) {
			//这次增加的值与之前叠加的值符号相同(都是 增益 或者 减益)，那么取最大的
			if( role.addAbilitysOfBattleTemp[ability_index] > 0 ) {
				// A new value of the same sign as the stored one keeps the larger magnitude; an
				// opposite sign is added. +30 then +20 stays 30; +30 then -50 gives -20.
				if( value > 0 ) {//这次增益
					if( (value> role.addAbilitysOfBattleTemp[ability_index]) ) {
						role.addAbilitysOfBattleTemp[ability_index] = (short)value;
					}
				} else {//这次减益
					role.addAbilitysOfBattleTemp[ability_index] += value;
				}
			} else {
				if( value < 0 ) {//这次减益
					if( value < role.addAbilitysOfBattleTemp[ability_index] ) {
						role.addAbilitysOfBattleTemp[ability_index] = (short)value;
					}
				} else {//这次增益
					role.addAbilitysOfBattleTemp[ability_index] += value;
				}		
			}
			// The rounds are always replaced by the latest call's count.
			role.round_addAbilitysOfBattleTemp[ability_index] = (short)round;
		}
	}
	
	/**
	 * Fills four treasure boxes. The level tier is 30, 60 (enemy level 31 to 60) or 90 (above 60,
	 * which ends the scan). Enemies at levels 25 and 45 give 60.
	 */
	private void initBoxPan() {
		skillOrItemPans = new ScrollPan();
		skillOrItemPans.isDrawBattleBox = true;
		boolean isHaveBoss = false;
		String content = Tools.readUTFFile("/data/gift.txt");
		int lv_enemyMax = 30;
		for( byte j=0;enemySprite!= null&&j<enemySprite.length;j++ ) {
			if( enemySprite[j].enemy.isBoss == 1 ) {
				isHaveBoss = true;
			}
			if( enemySprite[j].enemy.enBaseData[9] > 30 && enemySprite[j].enemy.enBaseData[9] <= 60 ) {
				if( lv_enemyMax < 60 ) {
					lv_enemyMax = 60;
				}
			} else if( enemySprite[j].enemy.enBaseData[9] > 60 ) {
				lv_enemyMax = 90;
				break;//取最高级别
			}
		}
		// Box grades 0, 1 and 2 come with 60, 30 and 10 percent, or 30, 40 and 30 with a boss.
		// Contents are item, money or equipment at 30, 40 and 30 percent.
		byte[] rateOfBox = new byte[3];
		rateOfBox[0] = 60;
		rateOfBox[1] = 30;
		rateOfBox[2] = 10;
		if( isHaveBoss ) {
			rateOfBox = new byte[3];
			rateOfBox[0] = 30;
			rateOfBox[1] = 40;
			rateOfBox[2] = 30;
		}
		byte count_box = 4;
		byte[] rateOfGoods = new byte[3];
		rateOfGoods[0] = 30;
		rateOfGoods[1] = 40;
		rateOfGoods[2] = 30;
		for( byte i=0;i<count_box;i++ ) {
			byte type_box = 0;//宝箱档次
			int rate = Math.abs(SceneCanvas.ran.nextInt()%100);
			if( rate < rateOfBox[0] ) {
				type_box = 0;
			} else if( rate < (rateOfBox[0]+rateOfBox[1]) ) {
				type_box = 1;
			} else if( rate < (rateOfBox[0]+rateOfBox[1]+rateOfBox[2]) ) {
				type_box = 2;
			}
			int ran_type = Math.abs(SceneCanvas.ran.nextInt()%100);
			if( ran_type < rateOfGoods[0] ) {//item
				// Lists are read from the gift file by keys joining tier, kind and grade + 1, such
				// as tier 60, ItemList, grade 2. One entry is picked at random; unknown numbers
				// are skipped.
				short[] listArr = Tools.getShortArrProperty(content, lv_enemyMax+"ItemList"+(type_box+1));
				if( listArr != null ) {
					byte index_number = (byte)Math.abs(SceneCanvas.ran.nextInt()%listArr.length);
					short itemNumberIndex = Item.getItemNumberIndex(listArr[index_number]);
					if( itemNumberIndex >= 0 ) {
						Item it = new Item(listArr[index_number],1);
						skillOrItemPans.addBattleBoxGoods(it,type_box);
					}
				}
			} else if( ran_type < (rateOfGoods[0]+rateOfGoods[1]) ) {//money
				short[] listArr = Tools.getShortArrProperty(content, lv_enemyMax+"MoneyList"+(type_box+1));
				if( listArr != null ) {
					byte index_number = (byte)Math.abs(SceneCanvas.ran.nextInt()%listArr.length);
					skillOrItemPans.addBattleBoxMoney(listArr[index_number],type_box);
				}
			} else if( ran_type < (rateOfGoods[0]+rateOfGoods[1]+rateOfGoods[2]) ) {//equip
				short[] listArr = Tools.getShortArrProperty(content, lv_enemyMax+"EquipList"+(type_box+1));
				if( listArr != null ) {
					byte index_number = (byte)Math.abs(SceneCanvas.ran.nextInt()%listArr.length);
					short equipNumberIndex = Equip.getEqNumberIndex(listArr[index_number]);
					if( equipNumberIndex >= 0 ) {
						Equip equip = new Equip(listArr[index_number],0);
						skillOrItemPans.addBattleBoxEquip(equip,type_box);
					}
				}
			}
		}
		skillOrItemPans.selectedIndex = 0;
	}
	/**
	 * Draws the box screen: title with stars, the box list between title and note bar, and a note
	 * that changes once a box is opened.
	 */
	private void drawOpenBox(Graphics g) {
		if( img_openBoxTitle == null ) {
			img_openBoxTitle = Pool.getImageFromPool("/battle/240menust57.png",0);
			if( av_winStar == null ) {
				av_winStar = new Animate();
				av_winStar.readFile("/sys/syslevelup01.av", "/sys/pics", 0);
			} else {
				av_winStar.visible = true;
				av_winStar.setFrame(0);
			}
			if( img_winWord == null ) {
				img_winWord = Pool.getImageFromPool("/battle/240menust40.png",0);
			}
		}
		// The dark overlay covers the whole screen under the box list.
		drawBlackBg(g,0,0,SceneCanvas.self.width,SceneCanvas.self.height);
		int y_img_openBoxTitle = 30;
		if( img_openBoxTitle != null ) {
			g.drawImage(img_openBoxTitle,SceneCanvas.self.width/2,y_img_openBoxTitle, 17);
			if( av_winStar != null&&img_winWord != null ) {
				av_winStar.paint(g,SceneCanvas.self.width/2-img_winWord.getWidth()/2,y_img_openBoxTitle);
				av_winStar.paint(g,SceneCanvas.self.width/2+img_winWord.getWidth()/2,y_img_openBoxTitle);
				if( av_winStar.getFrame() == av_winStar.getFrameLength(av_winStar.getActID())-1 ) {
					av_winStar.visible = false;
				}
				if( SceneCanvas.self.threadStep % 2 == 0 ) {
					av_winStar.nextFrame(false);
				}
			}
		}
		// The list is inset 25 px, 50 px on 360 by 360 and 80 px on 320 by 240, with 37 px rows.
		int x_pan = 25;
		if( SystemPan.width == 360&&SystemPan.height == 360 ) {
			x_pan = 50;
		} else if( SystemPan.width == 320&&SystemPan.height == 240 ) {
			x_pan = 80;
		}
		int y_pan = img_openBoxTitle.getHeight()+y_img_openBoxTitle+10;
		int w_pan = SceneCanvas.self.width - x_pan*2;
		int y_noteBg = SceneCanvas.self.height-60;
		if( SystemPan.width == 320&&SystemPan.height == 240 ) {
			y_noteBg = SceneCanvas.self.height-45;
		}
		int h_pan = (y_noteBg-y_pan)-5;
		skillOrItemPans.setRowH_ColumnW(w_pan,37);
		skillOrItemPans.setPanArea(x_pan,y_pan,w_pan,h_pan);
		skillOrItemPans.paint(g);
		
		SystemPan.drawMenuBg(g,0,y_noteBg,SceneCanvas.self.width);
		String str_note = "超幸运，神马都有！上下方向键选择，O键选中1个神秘宝箱吧！";
		if( isOpened ) {
			str_note = "之后战斗奖励更加丰厚，好运将属于大侠您！O键继续。";
		}
		int x_msg = 8;
		int y_msg = y_noteBg + (SystemPan.menuBg_h - Tools.FONT_ROW_SPACE)/2;
		int w_msgArea = SceneCanvas.self.width - x_msg*2;
			if( Tools.myFont.stringWidth(str_note) > w_msgArea ) {
				MyTools.drawScrollText(g,str_note,x_msg,y_msg,w_msgArea,Tools.FONT_ROW_SPACE,8,1,0xffffff);
			} else {
				g.setColor(0xffffff);
				g.drawString(str_note,w_msgArea/2+x_msg,y_msg,Graphics.TOP|Graphics.HCENTER);
			}

	}

	/**
	 * Adds fury points within 0 and 300. Does nothing after close has cleared roles.
	 */
	private void addFp(MySprite role,int value) {
		if (roles == null) {
			return;
		}
		role.fp += value;
		if (role.fp > 300) {
			role.fp = 300;
		} else if (role.fp < 0) {
			role.fp = 0;
		}
	}

	/**
	 * Loads the fixed wipe-out effect and starts it: B_allDie, its own counter and the screen
	 * shake.
	 */
	public void loadAllDieEffectResource() {
		if( Config.isClearPool ) {
			Pool.clearAll();
		}
		step_allDieEffectAtked = null;
		step_allDieEffect = null;
		allDieEffect = null;
		counter_allDieEffectStep = -1;
		String skillFile = Tools.readUTFFile("/skill/btsk10.txt");
		if( skillFile != null ) {
			if( allDieEffect == null ) {
				String avPath = Tools.getStrProperty(skillFile,"av");
				allDieEffect = new Animate();
				allDieEffect.readFile(avPath,"pics",0);
			}
			step_allDieEffect = Tools.getShortLineArrEx2(skillFile,"step:","end","=");
			step_allDieEffectAtked = Tools.getShortLineArrEx2(skillFile,"atked:","end","=");
		}
		bState = B_allDie;
		turnTimerOnAllDie = true;
		cityShock = true;
	}
	/** 全灭秘技效果 */
	private void drawAllDieEffect(Graphics g) {
		// The effect is centred on the screen. When its counter reaches the last step, it is
		// cleared and both timers and the shake stop.
		if( allDieEffect != null&&step_allDieEffect != null ) {
			short[][] stepData = step_allDieEffect;
			int fromX = SceneCanvas.self.width/2;
			int fromY = SceneCanvas.self.height/2;
			int toX = fromX;
			int toY = fromY;
			drawEffect(g,allDieEffect,stepData,counter_allDieEffectStep,fromX,fromY,toX,toY);
			if( counter_allDieEffectStep >= step_allDieEffect[step_allDieEffect.length-1][0] ) {
				counter_allDieEffectStep = -1;
				step_allDieEffectAtked = null;
				step_allDieEffect = null;
				turnTimerOnAllDie = false;
				turnTimerOn = false;
				cityShock = false;
				allDieEffect = null;
				if( Config.isClearPool ) {
					Pool.clearAll();
				}
			}
		}
		// Each hit row deals its share of every living enemy's maximum HP plus the remainder term.
		// Maximum 100 with rows 1 and 2 gives 33 + 1 = 34, then 66 + 2 = 68; HP is floored at 0.
		int total = 0;
		for( byte k=0;step_allDieEffectAtked!= null&&k<step_allDieEffectAtked.length;k++ ) {
			total += step_allDieEffectAtked[k][1];
		}
		for( byte j=0;step_allDieEffectAtked!= null&&j<step_allDieEffectAtked.length;j++ ) {
			short[][] actionData = step_allDieEffectAtked;
			if( actionData[j][0] == counter_allDieEffectStep ) {
				for( byte i=0;enemySprite!= null&&i<enemySprite.length;i++ ) {
					if( enemySprite[i].enemy.enBaseData[0] > 0 ) {
						int curPercentage = actionData[j][1];
						int totalDamage = enemySprite[i].enemy.enBaseData[1];
						int frameDamage = totalDamage*curPercentage/total;
						frameDamage += totalDamage*curPercentage%total;
						if( frameDamage == 0 ) continue;//此目标不受攻击
						//计算伤害
						if( enemySprite[i].enemy.enBaseData[0] > 0 ) {
							enemySprite[i].enemy.enBaseData[0] -= frameDamage;
							if( enemySprite[i].enemy.enBaseData[0] < 0 ) {
								enemySprite[i].enemy.enBaseData[0] = 0;
							}
						}
		                //处理被攻击特效
						enemySprite[i].isATKed = true;
		                addAtkedAv(enemySprite[i]);

		                //添加伤害数字
			               int x_bloodNum = enemySprite[i].bxPosition;
			               int y_bloodNum = enemySprite[i].byPosition - enemySprite[i].battleHeight;
			               if (frameDamage != 0) {
			                   bloodNumberArr = BloodNumber.addToBloodNumberArr(
			                         bloodNumberArr, new BloodNumber(-frameDamage,
			                         1, 1, 
			                         x_bloodNum, y_bloodNum, false));
			               }

					}
				}
				break;
			}
		}
	}

	/**
	 * Advances the wipe-out counter while its timer is on; run calls this only in B_allDie.
	 */
	private void turnTimerAllDie() {
		if( turnTimerOnAllDie ) {
			counter_allDieEffectStep++;
		}
	}
	/**
	 * Shell sort by screen y (byPosition plus yoff). Null entries count as Short.MAX_VALUE and end
	 * up last. sortOrder is fixed at 0, so the order is always ascending.
	 */
	private void sortSprite(MySprite[] theSprites,int orderType) {
        if (theSprites == null) {
            return;
        }
        //希尔排序法对人物排序
        int n = theSprites.length;
        int yPosition1,
           yPosition2, gap = n / 2;
        int i;
        int j;
        int sortOrder = 0;
        MySprite temp = null;
        while (gap != 0) {
            for (i = gap; i < n; i++) {
                temp = null;
                if (theSprites[i] == null) {
                    yPosition1 = Short.MAX_VALUE;
                } else {
                    temp = theSprites[i];
                    yPosition1 = temp.byPosition + temp.yoff;
                }
                j = i - gap;
                if (theSprites[j] == null) {
                    yPosition2 = Short.MAX_VALUE;
                } else {
                    yPosition2 = theSprites[j].byPosition + theSprites[j].yoff;
                }
                // Insertion at this gap: entries with larger y move up one gap until the right
                // place is found or the start is passed.
                if (sortOrder == 0) { //asc
                    while (yPosition1 < yPosition2 && (j >= 0) && (j < n)) {
                        theSprites[j + gap] = theSprites[j];
                        j = j - gap;
                        if (j >= 0 && j < n) {
                            if (theSprites[j] == null) {
                                yPosition2 = Short.MAX_VALUE;
                            } else {
                                yPosition2 = theSprites[j].byPosition + theSprites[j].yoff;
                            }
                        } else {
                            break;
                        }
                    }
                } else { // desc
                    while (yPosition1 > yPosition2 && (j >= 0) && (j < n)) {
                        theSprites[j + gap] = theSprites[j];
                        j = j - gap;
                        if (j >= 0 && j < n) {
                            if (theSprites[j] == null) {
                                yPosition2 = Short.MAX_VALUE;
                            } else {
                                yPosition2 = theSprites[j].byPosition + theSprites[j].yoff;
                            }
                        } else {
                            break;
                        }
                    }
                }

                theSprites[j + gap] = temp;
            }
            gap = gap / 2;
        }
    }
	
	/**
	 * Adds a hit spark at the sprite's middle, moved up to 4 px randomly, to the sprite's list of
	 * hit animations.
	 */
	private void addAtkedAv(MySprite sprite) {
		Animate ani = new Animate();
		ani.readFile("/battle/btsk01.av","pics",0);
		ani.setPosition(sprite.bxPosition+MyTools.getRandInt(-4,4),sprite.byPosition-sprite.battleHeight/2+MyTools.getRandInt(-4,4));
		sprite.av_atked = MyTools.addToAniArr(sprite.av_atked,ani);
	}
	/**
	 * Plays each hit spark once, on even frames, and sets its slot to null after the last frame.
	 */
	private void drawAtkedAv(Graphics g,MySprite sprite) {
		if( sprite.av_atked != null ) {
			for( short i=0;i<sprite.av_atked.length;i++ ) {
				if( sprite.av_atked[i] != null ) {
					sprite.av_atked[i].paint(g);
					if( sprite.av_atked[i].getFrame() >= sprite.av_atked[i].getFrameLength()-1 ) {
						sprite.av_atked[i] = null;
						continue;
					}
					if( SceneCanvas.self.threadStep % 2 == 0 ) {
						sprite.av_atked[i].nextFrame(false);
					}
				}
			}
		}
	}
	
    /**
     * Repeats the role's previous command type: 1 attack, 2 its skill when MP suffices, 3 its tgcc
     * when MP suffices, 5 its item when a copy is unreserved and the first use type is not revive.
     * Anything else, or a failed check, becomes a plain attack.
     */
    public void autoBattle() {
        if( curRole.type_preAct == 0x1 ) {//ATK
            curRole.playerNextAct = 0x0;
            roleStartAct();
        } else if( curRole.type_preAct == 0x2 ) {//Skill
            if( curRole.choosedSkillOfBattle != null ) {
                int mp_need = Skill.getMpOfUse(curRole,curRole.choosedSkillOfBattle.number,curRole.choosedSkillOfBattle.level,(byte)0x1);
                if( curRole.statusData[5] >= mp_need ) {
                    curRole.playerNextAct = 0x1;
                    roleStartAct();
                } else {
                    autoBattle_ATK();
                }
            } else {
                autoBattle_ATK();
            }
        } else if( curRole.type_preAct == 0x3 ) {//TGCC
            if( curRole.choosedTgccOfBattle != null ) {
                int mp_need = curRole.choosedTgccOfBattle.getMpOfUse(curRole);
                if( curRole.statusData[5] >= mp_need ) {
                    curRole.playerNextAct = 0x4;
                    roleStartAct();
                } else {
                    autoBattle_ATK();
                }
            } else {
                autoBattle_ATK();
            }
        } else if( curRole.type_preAct == 0x4 ) {
            autoBattle_ATK();
        } else if( curRole.type_preAct == 0x5 ) {//goods
            if( curRole.choosedGoodsOfBattle != null ) {
                if( (curRole.choosedGoodsOfBattle.amount-curRole.choosedGoodsOfBattle.amount_battleUse) > 0 && Item.getUseType(curRole.choosedGoodsOfBattle.number)[0][0] != 3 ) {
                    // The item copy is reserved before the act. loadResource releases the
                    // reservation when it consumes the item.
                    curRole.choosedGoodsOfBattle.amount_battleUse += 1;
                    curRole.playerNextAct = 0x2;
                    roleStartAct();
                } else {
                    autoBattle_ATK();
                }
            } else {
                autoBattle_ATK();
            }
        } else {
            autoBattle_ATK();
        }
    }

    /**
     * Aims at the first living enemy from index 10. The scan stops at the last enemy even if it is
     * dead, and loadResource then moves on to a living one.
     */
    private void autoBattle_ATK() {
        curRole.targetIndex = new byte[] {10};
        while (enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0] <= 0 && curRole.targetIndex[0]-10 < enemyCount-1) {
            curRole.targetIndex[0]++;
        }
        curRole.playerNextAct = 0x0;
        roleStartAct();
    }
	/**
	 * Tiles an image across width w, rounding up. Even tiles are drawn plainly and odd tiles
	 * through MyTools.drawRegion.
	 */
	public static void drawMoveImage(Graphics g, int x, int y, int w, Image img, int transform) {
		if (img != null) {
			// 计算需要绘制（平铺）的次数
			int countDraw = w / img.getWidth();
			if (w % img.getWidth() != 0)
				countDraw++;

			for (short i = 0; i < countDraw; i++) {
				int x_item = x + img.getWidth() * i;
				if (i % 2 == 0)
					g.drawImage(img, x_item, y, Graphics.TOP | Graphics.LEFT);
				else
					MyTools.drawRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), x_item, y, Graphics.TOP
							| Graphics.LEFT);
			}
		}
	}

	/**
	 * Starts the role's chosen act: a new random splash choice, gauges paused, scripts loaded and
	 * costs paid, then B_PLAYER_ACT with the step timer running.
	 */
	public void roleStartAct() {
		chooseAttack = (byte) (MyTools.getRandInt(0, 1));
		updataSpriteTimes();
		loadResource(curRole); 
		bState = B_PLAYER_ACT;
		turnTimerOn = true;//开启时间事件
	}
	/**
	 * Pearl value 7 splashes that percent of a hit onto another living enemy. With two alive it
	 * goes to the one not targeted; with three, chooseAttack picks between the first non-target
	 * found and a later one. The splash lowers HP directly and shows a number and a spark.
	 */
	public void pearlSplashEffect(MySprite sprite,int frameDamage){ //珍珠溅射效果
		int pearlFrameDamage=Pearl.pearlAddValue(sprite, 7)*frameDamage/100; //先计算给当前要攻击人的伤害的珍珠的溅射系数
		if(pearlFrameDamage>0){
			byte [] liveEnemy=SceneCanvas.self.game.battle.getLivedEnemysIndex();
			for(byte i=0;liveEnemy!=null&&liveEnemy.length>1&&i<liveEnemy.length;i++){
			if(liveEnemy[i]!=sprite.targetIndex[0]&&liveEnemy.length==2){ //说明活着的敌人只有2个，那么这个就是溅射给另外一人
				enemySprite[liveEnemy[i]-10].enemy.enBaseData[0]-=pearlFrameDamage;
				int x_bloodNum=enemySprite[liveEnemy[i]-10].bxPosition;
				int y_bloodNum=enemySprite[liveEnemy[i]-10].byPosition-enemySprite[liveEnemy[i]-10].battleHeight;
				bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,new BloodNumber(-pearlFrameDamage, 0, 1, x_bloodNum, y_bloodNum, true));
				enemySprite[liveEnemy[i]-10].isATKed=true;
				addAtkedAv(enemySprite[liveEnemy[i]-10]);
				return; //这个情况已经处理完毕
			}else if(liveEnemy[i]!=sprite.targetIndex[0]&&liveEnemy.length==3){ //说明活着的敌人有3个，那么这个就是溅射给另外两人的一个
				if(chooseAttack==0){ //溅射给当前这个敌人
					enemySprite[liveEnemy[i]-10].enemy.enBaseData[0]-=pearlFrameDamage;
				}else{
					i+=1;
					if(liveEnemy[liveEnemy[i]-10]==sprite.targetIndex[0])i+=1;
					enemySprite[liveEnemy[i]-10].enemy.enBaseData[0]-=pearlFrameDamage;
				}
				int x_bloodNum=enemySprite[liveEnemy[i]-10].bxPosition;
				int y_bloodNum=enemySprite[liveEnemy[i]-10].byPosition-enemySprite[liveEnemy[i]-10].battleHeight;
				bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,new BloodNumber(-pearlFrameDamage, 0, 1, x_bloodNum, y_bloodNum, true));
				enemySprite[liveEnemy[i]-10].isATKed=true;
				addAtkedAv(enemySprite[liveEnemy[i]-10]);
				return; //这个情况已经处理完毕
			}
		}
			return;
		}
	}
	/**
	 * Resolves a soul attack on the role's target. Success kills the enemy and may give soul
	 * items; failure strengthens and heals the enemy. Either way isSoulDodge is cleared.
	 */
	private void getSoulDamage(Graphics g, MySprite sprite, boolean isTeam) { // 激魂
		if (isTeam) {
			strSoulItem = null;// 一定要将激魂字符串置为空
			int offset = (int) (SceneCanvas.ran.nextInt());
			offset = Math.abs(offset);
			offset = offset % 100;
			// 激魂计算公式: (激魂属性+20)-敌人激魂抵抗属性+敌人已损失生命百分比/3
			int perSoul = (int) ((curShowBigFaceRole.statusData[0]) + 20
					- enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[9]);
			// Chance in percent: displayed role's level + 20 - enemy level, plus a third of the
			// enemy's lost HP percent, then plus pearl value 6 percent. Level 30 against 28 with
			// 40 of 100 HP gives 22 + 20 = 42, winning on rolls 0 to 42.
			perSoul += (100 - ((enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[0]
					* 100) / enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[1])) * 1 / 3;
			perSoul += Pearl.pearlAddValue(curShowBigFaceRole, 6) * perSoul / 100;// 计算珍珠

			// Tier 3 or higher of the bought item sets a floor of 50. Event battles set chance and
			// roll to 0, so the soul always succeeds.
			if (perSoul < 50 && SmsPan.dbCimelia[2] >= 3) {
				perSoul = 50;
			}

			if (SceneCanvas.self.game.eventManager.eventBattle == true) {
				perSoul = 0;
				offset = 0;
			}

			if (perSoul >= offset) {
				soulSuccessCount++;
				enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[0] = 0;
				short itemNum[] = null;
				byte i;
				for (i = 0; (enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulIt != null)
						&& (i < enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulIt.length); i++) {
					// Each soul item rolls its thousandths rate and needs bag room, or type 4 or
					// 7, or an existing bag entry. If none pass, the whole soul list is used.
					boolean addItem = false;
					short itemNumberIndex = Item
							.getItemNumberIndex(enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulIt[i]);
					if ((enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulItRnd != null)
							&& (i < enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulItRnd.length)) {
						int gl = enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulItRnd[i];
						int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 1000;
						if (rnd <= gl) {
							addItem = true;
						} else {
							addItem = false;
						}
					}
					if (addItem == true) {
						boolean isBagHaveItem = false;
						for (byte k = 0; (GameData.itemsInBag != null)
								&& (k < GameData.itemsInBag.length); k++) {
							if (enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulIt[i] == GameData.itemsInBag[k].number) {
								isBagHaveItem = true;
								break;
							}
						}
						// 部分类型的物品没有携带数目的限制，而道具则不能超出携带的最大值限制
						if (Item.getItemSum() < GameData.itemBoxSum
								|| Item.itemType[itemNumberIndex] == 4
								|| Item.itemType[itemNumberIndex] == 7
								|| isBagHaveItem) {
							itemNum = Tools
									.addToShortArr(
											itemNum,
											enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulIt[i]);
						}
					}
				}
				if (itemNum == null)
					itemNum = enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulIt;
				if (itemNum != null) {
					short itemNumer[] = null;
					// Roll 90 to 99 gives every item, 80 to 89 gives all but one random item for a
					// three-item list or every item otherwise, and anything lower gives one random
					// item.
					int numSet = (int) (SceneCanvas.ran.nextInt());
					numSet = Math.abs(numSet);
					numSet = numSet % 100;
					if (numSet >= 90) {
						for (i = 0; i < itemNum.length; i++) {
							itemNumer = Tools.addToShortArr(itemNumer, itemNum[i]);
						}
					} else if (numSet >= 80) {
						if (itemNum.length == 3) {
							short num = (short) (MyTools.getRandInt(0, itemNum.length - 1));
							for (i = 0; i < itemNum.length; i++) {
								if (i != num) {
									itemNumer = Tools.addToShortArr(itemNumer, itemNum[i]);
								}
							}
						} else {
							for (i = 0; i < itemNum.length; i++) {
								itemNumer = Tools.addToShortArr(itemNumer, itemNum[i]);
							}
						}
					} else {
						short num = (short) (MyTools.getRandInt(0, itemNum.length - 1));
						itemNumer = Tools.addToShortArr(itemNumer, itemNum[num]);
					}
					strSoulItem = "";
					for (i = 0; i < itemNumer.length; i++) {
						short itemNumberIndex = Item.getItemNumberIndex(itemNumer[i]);
						Item.addItemToBag(itemNumer[i], 1);
						strSoulItem = strSoulItem + Item.itemLib[itemNumberIndex] + "1个  ";
					}
				}
			} else {
				int x = enemySprite[sprite.targetIndex[0] - 10].bxPosition;
				int y = enemySprite[sprite.targetIndex[0] - 10].byPosition
						- enemySprite[sprite.targetIndex[0] - 10].battleHeight;
				int type = 0;
				if (type == 0)
					bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
							new BloodNumber(0, 1, type, x, y, false));
				// On failure the enemy's maximum HP, MP, attack and defence rise by 20 percent and
				// HP and MP are refilled. Speed gets 0 percent.
				int soulLost_per = 20;// 激魂失败后敌人属性提升的百分比
				enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[3] += enemySprite[sprite.targetIndex[0]
						- 10].enemy.enBaseData[3]
						* soulLost_per / 100;
				enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[1] += enemySprite[sprite.targetIndex[0]
						- 10].enemy.enBaseData[1]
						* soulLost_per / 100;
				enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[2] = enemySprite[sprite.targetIndex[0]
						- 10].enemy.enBaseData[3];
				enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[0] = enemySprite[sprite.targetIndex[0]
						- 10].enemy.enBaseData[1];
				enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[4] += enemySprite[sprite.targetIndex[0]
						- 10].enemy.enBaseData[4]
						* soulLost_per / 100;
				enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[5] += enemySprite[sprite.targetIndex[0]
						- 10].enemy.enBaseData[5]
						* soulLost_per / 100;
				enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[6] += enemySprite[sprite.targetIndex[0]
						- 10].enemy.enBaseData[6]
						* 0 / 100;
			}
			isSoulDodge = false;// 还原值
		}
	}


	/**
	 * Draws the current effect phase of the acting role. It runs from the role to the first
	 * target, or to the screen centre for several targets or range-2 skills and items.
	 */
	private void drawPlayerSkill(Graphics g, MySprite sprite) {
		if (sprite == null || sprite.battleani == null) {
			return;
		}
		int fromX = sprite.bxPosition;
		int fromY = sprite.byPosition;
		int toX = 0;
		int toY = 0;
		/* 预处理 */
		byte[] targetIndex = null;// 选中的目标下标数组
		if (sprite.playerNextAct == 2) {
			targetIndex = sprite.targetIndex;
		} else if (sprite.playerNextAct == 1) {
			if (sprite.choosedSkillOfBattle != null) {
				targetIndex = sprite.choosedSkillOfBattle.targetIndex;
			}
		} else if (sprite.playerNextAct == 6) {
			if (sprite.fpSkill != null) {
				targetIndex = sprite.fpSkill.targetIndex;
			}
		} else if (sprite.playerNextAct == 7) {
			if (sprite.soSkill != null) {
				targetIndex = sprite.soSkill.targetIndex;
			}
		} else if (sprite.playerNextAct == 4) {
			// A tgcc without an effect phase left draws nothing.
			if (skEffSkillNumbers == null
					|| phase_skillEffect > skEffSkillNumbers.length - 1) {
				return;
			} else {
				Skill curSkill = getCurDrawTgccSkill(sprite,
						skEffSkillNumbers[phase_skillEffect]);
				if (curSkill != null)
					targetIndex = curSkill.targetIndex;
			}
		}
		/* 在某些情况下这个targetIndex数组确实是还是null的 */
		if (targetIndex == null) {
			// Uses the sprite's own target list when the act supplied none.
			targetIndex = sprite.targetIndex;
		}
		if (targetIndex != null) {
			if (targetIndex[0] < 10) {
				toX = roles[targetIndex[0]].bxPosition;
				toY = roles[targetIndex[0]].byPosition;
			} else {
				toX = enemySprite[targetIndex[0] - 10].bxPosition;
				toY = enemySprite[targetIndex[0] - 10].byPosition;
			}
			if (targetIndex.length > 1) {
				// 多个目标时动画位置取屏幕中心
				toX = (short) (SceneCanvas.self.width >> 1);
				toY = (short) (SceneCanvas.self.height >> 1);
			}
			/* 处理 根据各种数据达到修改toX、Y的值 */
			if (sprite.playerNextAct == 2) {
				if (sprite.choosedGoodsOfBattle != null) {
					if (Item.getRange(sprite.choosedGoodsOfBattle.number) == 2) {
						toX = (short) (SceneCanvas.self.width >> 1);// 使用道具所在的动画位置，应该是在中心位置
						toY = (short) (SceneCanvas.self.height >> 1);// 使用道具所在的动画位置，应该是在中心位置
					}
				}
			} else if (sprite.playerNextAct == 1) {
				if (sprite.choosedSkillOfBattle != null
						&& sprite.choosedSkillOfBattle.sRange == 2) {
					toX = (short) (SceneCanvas.self.width >> 1);// 多个目标的动画位置，应该是在中心位置
					toY = (short) (SceneCanvas.self.height >> 1);// 多个目标的动画位置，应该是在中心位置
				}
			} else if (sprite.playerNextAct == 7) {
				if (sprite.soSkill != null
						&& sprite.soSkill.sRange == 2) {
					toX = (short) (SceneCanvas.self.width >> 1);// 多个目标的动画位置，应该是在中心位置
					toY = (short) (SceneCanvas.self.height >> 1);// 多个目标的动画位置，应该是在中心位置
				}
			} else if (sprite.playerNextAct == 4) {
				if (skEffSkillNumbers == null
						|| phase_skillEffect > skEffSkillNumbers.length - 1) {
					return;
				} else {
					Skill curSkill = getCurDrawTgccSkill(sprite,
							skEffSkillNumbers[phase_skillEffect]);
					if (curSkill != null && curSkill.sRange == 2) {
						toX = (short) (SceneCanvas.self.width >> 1);// 多个目标的动画位置，应该是在中心位置
						toY = (short) (SceneCanvas.self.height >> 1);// 多个目标的动画位置，应该是在中心位置
					}
				}
			}
		}
		// 绘制
		if (step_skillEffect == null
				|| phase_skillEffect > step_skillEffect.length - 1) {
			return;
		}
		// Nothing is drawn when the phase has no script or no animation.
		short[][] stepData = step_skillEffect[phase_skillEffect];
		if (skillEffect == null || phase_skillEffect > skillEffect.length - 1) {
			return;
		}
		drawEffect(g, skillEffect[phase_skillEffect], stepData,
				counter_skillEffectStep, fromX, fromY, toX, toY);
	}

	/**
	 * Draws the acting enemy's skill effect. It runs from the enemy to its target, or to the
	 * screen centre for several targets or range-2 skills.
	 */
	private void drawEnemySkill(Graphics g, MySprite sprite) {
		if (sprite == null || sprite.battleani == null) {
			return;
		}

		int fromX = sprite.bxPosition;
		int fromY = sprite.byPosition;
		int toX = 0;
		int toY = 0;
		byte[] targetIndex = sprite.targetIndex;
		if (targetIndex != null) {
			if (targetIndex[0] < 10) {
				toX = roles[targetIndex[0]].bxPosition;
				toY = roles[targetIndex[0]].byPosition;
			} else {
				toX = enemySprite[targetIndex[0] - 10].bxPosition;
				toY = enemySprite[targetIndex[0] - 10].byPosition;
			}
			if (targetIndex.length > 1) {
				// 多个目标时动画位置取屏幕中心
				toX = (short) (SceneCanvas.self.width >> 1);
				toY = (short) (SceneCanvas.self.height >> 1);
			}
			/* 处理 根据各种数据达到修改toX、Y的值 */
			if (sprite.playerNextAct == 1) {
				short skIndex = Skill
						.getSkNumberIndex(sprite.skillNumBattleChoosed);
				if (skIndex >= 0 && Skill.skRangeArr[skIndex] == 2) {
					toX = (short) (SceneCanvas.self.width >> 1);// 多个目标的动画位置，应该是在中心位置
					toY = (short) (SceneCanvas.self.height >> 1);// 多个目标的动画位置，应该是在中心位置
				}
			}
		}
		short[][] stepData = this.step_skillEffect_enemy;

		drawEffect(g, skillEffect_enemy, stepData, counter_skillEffectStep_enemy, fromX, fromY, toX, toY);
	}

	/**
	 * Touch input for the main command menu only, ignored while a message is shown. The first area
	 * containing the tap becomes menuIndex and key code 8 is passed to
	 * BattleController.keyPressed.
	 */
	public void pointerPressed(int x, int y) {
		if (comState != CMD_CHOOSING_MENU)
			return;
		if (SceneCanvas.self.showMeg != false)
			return;
		for (byte i = 0; (touchBtMenuArea != null) && (i < touchBtMenuArea.length); i++) {
			if (touchBtMenuArea[i] != null && Tools.checkBoxInter(touchBtMenuArea[i][0], touchBtMenuArea[i][1], touchBtMenuArea[i][2], 
					touchBtMenuArea[i][3], x, y, 0, 0)) {
				menuIndex = i;
				BattleController.keyPressed(8);
				return;
			}
		}
	}
}
