/*
 * Runs the in-game system menu: it loads the images each screen needs, draws the screen picked by
 * opState and its sub-view viewTag, and applies the inventory, equipment, pearl, task and
 * combo-skill changes those screens offer to GameData and the shared roles array. chooseMenu turns
 * the selected menu icon into an opState and calls init. init loads images through loadCommonData
 * and builds the ScrollPan lists for that screen. paint then calls one draw method per frame and
 * ticks the skill preview through turnTimer. Descriptions and hints (infoText, scrollNoteText,
 * helpText) are built on the first frame that needs them and then reused, so code that changes a
 * selection must set them to null to refresh them.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Implements CommandListener only for the combo-name Form that goToSetNameForm shows. All other
 * input reaches the class through its public methods and static fields.
 */
public final class SystemPan implements CommandListener {

/**
 * Top-level screen code, read by paint and loadCommonData: 1 main menu, 2 role properties, 3
 * skills, 4 equipment, 5 goods, 6 pearls, 7 tasks, 8 setup, 9 success list, 11 combo skills, 12
 * battle team, 13 horl shop. chooseMenu sets it before calling init.
 */
static byte opState;
/**
 * Sub-view inside the current opState screen, holding one of the view_ constants below. Draw
 * methods branch on it, and several of them pick the hint text and OK/return buttons from it.
 */
static byte viewTag;
/**
 * View codes compared against viewTag. Each must differ from the others, because the draw methods
 * tell views apart only by these values.
 */
static final byte view_skill_choose = 1;//技能选择面板   
static final byte view_skillNote = 2;//技能信息
static final byte view_equip = 3;
static final byte view_equip_replacePan = 4;
static final byte view_equip_replace_note = 5;//装备替换
static final byte view_goods_type_choose = 6;
static final byte view_goods_equip = 7;
static final byte view_goods_item = 8;
static final byte view_goods_special = 9;

static final byte view_goods_choose_role_equip = 10;
static final byte view_goods_choose_role_item = 11;
final static byte view_setup_normal = 12;
static final byte view_game_set = 13;
final static byte view_setup_helpItem = 14;
final static byte view_setup_save = 15;
final static byte view_setup_load = 16;
final static byte view_setup_help = 17;
static final byte view_pearl = 18;

static final byte view_artifacts_put_on = 19;
static final byte view_tgcc_list = 20;
static final byte view_tgcc_setSkill = 21;
static final byte view_tgcc_setName = 22;

static final byte view_taskView=23;
static final byte view_taskConfirm=24;
static final byte view_tianfu=25;

static final byte view_equip_inlay=26;
static final byte view_equip_inlay_crystal=27;
static final byte view_skill_upgrade=28;
static final byte view_taskView_taskMajor=29;
static final byte view_taskView_taskBranch=31;
static final byte view_success_story = 32;
static final byte view_success_attribute = 33;
static final byte view_success_gather = 34;
static final byte view_pearl_equip=35;
static final byte view_pearl_upgrade=36;
static final byte view_buy_horlEquip=37;
static final byte view_pearl_equip_note=38;

//操作定义：
static final byte OP_CHOOSEMENU = 1;
/**
 * Operation codes; the shown values match the opState numbers that paint dispatches on (3 skills,
 * 4 equipment, 5 goods, 6 pearls, 7 tasks, 8 setup, 9 success, 11 combo, 12 battle team, 13 horl
 * shop).
 */
static final byte OP_SKILL_CHOOSESKILL = 3;
static final byte OP_EQUIP_CHOOSEEQUIP=4;//选择将要装备的装备
static final byte OP_Goods=5;
static final byte OP_Pearl=6;
static final byte OP_success=9;
static final byte OP_TASK_VIEW=7;



static final byte OP_SETUP_CHOOSE=8;
static final byte OP_TGCC=11;

static final byte OP_BUY_HORL=13;

/**
 * Selected category on the task and success screens. drawSuccess draws only the title frame whose
 * index equals this value, and initTaskPan lists tasks of type taskTypeIndex+1 (showType 0) or
 * taskTypeIndex+3 (showType 1).
 */
static byte taskTypeIndex;//任务画面主线的页码  or 支线的页码

/**
 * Category indices for the goods screen. drawGoods uses goodsTypeChooseIndex 0 for itemPans, 1 for
 * goodsEquipPans and 2 for specialPans.
 */
static final byte goods_Type_Item = 0;
static final byte goods_Type_Equip = 1;
static final byte goods_Type_special = 2;
static final byte OP_go_into_battle = 12;
/**
 * Rows of the operation popup. While non-null, drawEquip, drawPearl, drawGoods and
 * draw_go_into_battle overlay drawOperateList on top of their screen; recoverOperateListData sets
 * it back to null.
 */
static String[] operateItemArr;//用来选择操作的：如：查看，放回，替换等
Image littleBg;

/**
 * Shared list for the setup menu and the help titles. initSelecteList replaces it with a new pan,
 * and drawSys draws nothing when it is null or empty.
 */
static ScrollPan listPan;
/**
 * Every equipment item in the bag, across all slots, as shown on the goods screen; rebuilt by
 * initGoodsEquipPan.
 */
ScrollPan goodsEquipPans;
/**
 * Socket list of one equipment item; initEquipHolePan creates it or clears it for reuse.
 */
static ScrollPan equipHolePan;//装备 的元气孔面板
/**
 * Horl shop list of entries the player does not own yet, built by initHorlEquipPan.
 */
ScrollPan horlPan;
/**
 * One list per equipment slot, indexed by equipIndex and sized to Equip.equipTypeNames.length;
 * initBagEquipPan creates each entry when it is first needed.
 */
ScrollPan[] bagEquipPans;
ScrollPan itemPans;
ScrollPan specialPans;
/**
 * Pearls that are not yet owned, built by initPearlPan for the pearl equip view.
 */
ScrollPan pearlPans;//宝物法器面板
/**
 * Active skills that can be assigned to a combo step, built by initTgccSetSkillPan and drawn in
 * the view_tgcc_setSkill popup.
 */
ScrollPan pan_tgccSetSkill;//天工错存
/**
 * Task or success list built by initTaskPan; left null when no task matches, in which case
 * drawSuccess shows the empty-list text.
 */
ScrollPan taskPan;

Pearl pearl;

/**
 * Tasks behind taskPan rows, in the same order, so taskPan.selectedIndex indexes this array
 * directly.
 */
Task[] curShowTasks;
/**
 * Highlighted row of operateItemArr; drawOperateList marks the row whose index equals this value.
 */
static byte operateChoosedIndex;//操作装备列表选择的内容

Skill skill;//临时技能指针
static final byte OP_STATUS_VIEW = 2;

static byte index_addPoint;//送出点数时候的动画
private static final byte totalMenuN = 10;
private static  final byte MENU_STATUS = 0;//属性
private static final byte MENU_SKILL = 2;
private static final byte MENU_EQUIP = 1;//装备
private static  final byte MENU_ITEM = 4;//物品
private final static byte MENU_SETUP = 9;
private static final byte MENU_Pearl = 5;
private static final byte MENU_TGCC=3;
private static final byte MENU_TASK=6;
private static final byte MENU_success=7;
private static final byte MENU_go_into_battle = 8;

/**
 * Length of the action timeline before loadSkillAv repeats it to cover the effect frames;
 * drawSkillAv takes the action counter modulo this value when it is above zero.
 */
private byte len_srcStepAction1;

/**
 * Logical panel size. Layouts branch on the values 240, 320 and 360, with a separate compact
 * layout for 320 by 240.
 */
static int width = 320;
static int height = 240;

int newHPMax;
int newMPMax;
int newAttack;
int newDefense;
int newDodge;
int newSpeed;
int newCritical;


static byte index_animal;//当前操作拥有异兽的index。和显示一致。



/**
 * Totals shown on the property screen, refreshed by drawProperty on every frame.
 */
int shuxingAttack;
int shuxingDefense;
int shuxingDodge;
int shuxingSpeed;
int shuxingCritical;


/**
 * Ids of the roles marked isInBattleTeam, collected by initGo_into_battle for the animated column
 * on the battle-team screen.
 */
int[] rolesJoinArr;
/**
 * Index into roles of the role shown on the property, skill, equipment, pearl and combo screens.
 */
static byte roleIndex;
Image img_rise;
Image img_count;
Image img_consumeMp;
Image img_hurt;
Image sk_skillNote;
/**
 * Per-index rise, 0 to 15 pixels, of the arrow03 image in drawNumberChanging, in proportion to how
 * far the count has progressed.
 */
static short arrow3OffY[];
private int shuxingZiH, shuxingZiW;


int shuxingRButtonH, shuxingRButtonW;
int skillLvNumH, skillLvNumW;
private Image img_pearBg,img_eqNote;
Image img_SysRight, img_TgRight, img_TgZero, img_SkiRight;
private Image img_arrowLeftRight, img_GooRight, img_EquRight, img_SucRight, img_taskRight, img_VieRight, img_PeaRight;
Image img_dir;
Image img_cancel;
Image img_level;
Image img_bar;
Image img_fullHole;
Image img_emHole;
/**
 * Cached mirrored copy of img_menuBg for the right end of the menu strip, created only when
 * Config.cutImg is above zero.
 */
Image img_menuBg_h, img_menuBg;//系统界面上方菜单选项背景
static int menuBg_h = 36;



static Image img_menu;
static Image img_menuReturn;
static Image arrow1, arrow2;
private static Image img_backBg;

/**
 * Column count of the battle-team grid. draw_go_into_battle sets it to 3 at height 240; no code in
 * this class sets it back to 2.
 */
static byte columns = 2;
/**
 * Subtracted from width before halving to place the setup screen titles, which shifts them left of
 * the centre.
 */
static int sys_Mpos = 50;
static Image hpMpBarImg, img_hpMpExp;
int eq_RoleArrBgW, eq_RoleArrBgH;


private int eq_RoleArrValueW, eq_RoleArrValueH;

private int eq_HeartDirW, eq_HeartDirH;


private int in_HoleNumW, in_HoleNumH;
/**
 * Default text colours, used by drawSys as shadow and body colours for its titles.
 */
static int color1 = 0xffffff, color2 = 0x000000;

private int  frame_1W, frame_1H, frame_2W, frame_2H;
/**
 * Description panel shared by every screen. Each draw method builds it only while it is null, so a
 * selection change must null it for the new text to appear.
 */
static ColorfulText infoText;
Loading loading;

static Image img_menuBg01;
static Image img_sysHomePage;
static int img_sysHomePageW;
static int img_sysHomePageH;
Image tgcc_Bg;
static Image img_upBg, img_downBg;
private Image img_name1, img_name1a;
Image img_rHorlTitle, img_mHorltitle, img_shi;
static Image arrow, img_longBar1;
Image img_longBar, img_littleBar;

private static Image  img_tipsBg1, img_tipsBg2;
int img_tipsBg1H, img_tipsBg1W, img_tipsBg2H, img_tipsBg2W;
int img_sucTitileH, img_sucTitileW;
int count;
/**
 * 3 on frames where threadStep is a multiple of hz1_shock, otherwise 0. With hz1_shock 7, frames
 * 7, 14, 21 nudge the menu arrows by 3 pixels.
 */
static byte waveLength_shock;
static byte hz1_shock = 7;

private static Image img_equipNoteBg;
private Image  img_title_battle;


Equip eqInAdd_Equip;


/**
 * Selected main menu entry, 0 to 9; nextChoice and prevChoice wrap it, and pointerPressed sets it
 * from a tap.
 */
private byte selectedMenu;
/**
 * First gem shown in the crystal picker; drawEquip moves it so that selectedItem stays inside the
 * visible window.
 */
private int firstItem = 0;

private int itemShow;
/**
 * First visible menu icon; drawMenu scrolls it so that selectedMenu stays among the drawMenuCount
 * icons drawn.
 */
private byte firstMenu = 0;
Command cencle;
Command enter;


 /**
  * Chooses which of the two setup menu lists init builds for opState 8.
  */
 static boolean isShowShop;
 Alert alert;
 TextField text;
 Form textForm;
 /**
  * When set, the next equipment swap clears haveCondition on the equipment put on and resets this
  * flag, in replaceEquipOfSms and replaceGoodsEquip.
  */
 boolean cancelCondition;
 ColorfulText helpText;
 private String[] allHelpArr, helpMenu;//帮助菜单界面用

  String[] setupMenu;
/**
 * One {x, y, w, h} box per visible menu icon, filled by drawMenu and hit-tested by pointerPressed
 * in panel coordinates.
 */
static short[][] menuTouchArr;
int eq_EquipBgW, eq_EquipBgH;
/**
 * Sort key passed to equipSort from initBagEquipPan: 0 HP, 1 MP, 2 attack, 3 defense, 4 speed, 5
 * dodge, 6 critical.
 */
byte sortType;// 排序方式
private Image eq_EquipExplain;
private Image img_sysSx1;
static Image barBgImg;
/**
 * Number-change animation state. For each index, baseNumber is the start value, addNumber the full
 * increase, tempAddNumber the part shown so far, and isNumChangingOver is set once the count and
 * any level-up animation have finished. clearNumberChangingData nulls them all.
 */
static boolean isNumberChanging;
static boolean[] isNumChangingOver;
static int[] addNumber;
static int[] tempAddNumber;
static int[] baseNumber;
/**
 * Set to false at the start of init and to true only after every load succeeds; paint draws
 * nothing while it is false.
 */
boolean visible = false;
int speed = 20;
/**
 * Offset of the selected menu name; drawMenu sets it to movieSpaceMax, so the name sits at its
 * rest position and bobs with the canvas shock.
 */
int movieSpace = 0;
int movieSpaceMax = 26;
private Image eq_RightIcon;
private Image eq_InHoleBg;
private Image eq_HeartDir;
private Image eq_RoleArrBg;
private Image in_HoleNum;
private Image eq_RoleArrValue;
private Image eq_UpDownAarrows;
private Image eq_ZeroKey;
static Image img_slopingLine1;
static Image img_slopingLine2;
static Image img_slopingLine3;
private int scrollBarW, scrollBarH;
Equip equip;
/**
 * Slot icon sheets with six frames each: equipPos1 is the gray copy for empty slots and equipPos2
 * the colour copy for filled ones.
 */
Image equipPos2, equipPos1;
private Image shuxingEquipN, shuxingZi, shuxingRButton, shuxingRN1, shuxingTu1;
int shuxingEquipNH, shuxingEquipNW, shuxingTu1W, shuxingTu1H;
private Image img2_Pro;
private Animate av_noteBg;
private Image img_sucTitile;
private Image img_succExplain;
private Image img_successicon;
private Image img_taskicon;
private Image img_taskExplain;
private Image artifactRingImg, artifactNecklaceImg;
private Image img_battle;

Image img_needGold;

/**
 * While set, the combo screen hides the selection frame, the 0-key button and the cost figures.
 */
boolean isShowPopUpBox;
/**
 * Highlighted category on the goods type row, 0 to 2, picking which list drawGoods shows.
 */
byte goodsTypeChooseIndex;
/**
 * Pearls whose id_haveRole equals the current role's id, rebuilt by updataCurRolePearl. Entries 0
 * and 1 are drawn in the left and right sockets.
 */
Pearl[] curRolePearlArr;
/**
 * Selected pearl socket; drawPearl reads the two position pairs for indices 0 and 1.
 */
byte pearlIndex;
/**
 * Bottom hint line. drawScrollNote builds it once from the first note it gets, so init sets it to
 * null to let a new screen show its own hint.
 */
static ColorfulText scrollNoteText;
/**
 * Selected cell of the battle-team grid; draw_go_into_battle scrolls the grid rows to keep it
 * visible.
 */
static byte index_battleRole;
/**
 * Skill shown on the skill screen, an index into the role's skill array.
 */
static byte index_curSkill;
/**
 * Selected step of the current combo; drawTGCC keeps it within the two visible rows.
 */
static byte index_tgccSkill;
/**
 * True while the skill preview plays. drawSkillAv sets it to false and records time_stop when both
 * the action and the effect have finished; turnTimer sets it back after 1500 ms, which replays the
 * preview.
 */
boolean turnTimerOn;
 /**
  * Selected combo of the current role, an index into its tgcc array.
  */
 static byte index_tgcc;//天工错存的index
 /**
  * Figures of the three bars on the property screen, computed in drawProperty.
  */
 int curMPValue;
 int maxMPValue;
 int curHPValue;
 int maxHPValue;
 int curEXPValue;
 int maxEXPValue;
 /**
  * Index into targetRoleIndex of the role the goods screen is showing when an item or equipment
  * target is being chosen.
  */
 static byte useItemChooseRoleIndex;
 int curHPLength, curMPLength, curEXPLength;
/**
 * Target of the last item or equipment use, kept by returnGoodsState before it clears
 * targetRoleIndex.
 */
static byte lastUseObjectIndex;
/**
 * Party shown by every screen of this class.
 */
static MySprite[] roles;//角色数组
/**
 * Per-index level-up animations played once by drawNumberChanging.
 */
static Animate[] levelup01;
/**
 * Current phase of the preview timelines: an index into step_skillEffect and step_action.
 */
private byte phase_skillEffect, phase_action;

/**
 * Timelines by phase, frame and field; drawSkillAv reads [phase][last][0] as the frame number at
 * which a phase ends.
 */
private short[][][] step_skillEffect;
private short[][][] step_action;
/**
 * One effect animation per effect phase, in the same order as step_skillEffect.
 */
private Animate[] skillEffect ;
/**
 * Frame counters of the preview. They start at -1 and turnTimer raises them by one each painted
 * frame.
 */
private short counter_actionStep;
private short counter_skillEffectStep;

static Image arrow03;
static Image arrow06;
static Image img_battleNote;
static Image img_battleNote_h;
private static Image img_interfaceDownBg1;
private static Image img_interfaceDownBg2;
private static Image img_interfaceUpBg;
static int[] numArr1_addPoint;
static int[] numArr2_addPoint;
/**
 * Number of menu icons drawn at once; drawMenu fixes it at 8 and drawMenu1 derives it from the
 * available height.
 */
private byte drawMenuCount;
private Image emptyHole;
private Image emptyHole1;
private Image equiInlayA;
/**
 * Selected equipment slot, used as the index into role.equip, bagEquipPans and
 * GameData.realEquipInBag.
 */
byte equipIndex;
private int equipPosH, equipPosW;
int frame_1h;
int frame_h;
int frame_pCounth, frame_pCountw;
int frame_w;
int frame_x, frame_y;
private Image fullHole;
private Image goodsBgBar;
private Image goodsCap;
private Image goodsPic;
int goodsPicH, goodsPicW;
Image img_number01;
int img_rSuccessH, img_rSuccessW;
Image img_sellOk;
Image img_sellOne;
Image img_sellTwo;
/**
 * Selected socket on the inlay view.
 */
byte in_equipIndex;
/**
 * Gems in the bag (item type 5), built by initInlayItem for the crystal picker; null when there
 * are none.
 */
Item[] item;
private int itemCount;
Image[] menuGrayImgArr;
Image[] menuGrayNameArr;
Image[] menuImgArr;
Image[] menuNameArr;
Alert noteAlert;
byte saveIndex;
/**
 * Selected gem, an index into item. prevChoiceEq and nextChoiceEq wrap it over itemCount entries.
 */
int selectedItem;
private Image shuxingBlook;
private Image silver;
private Image silver1;
Image skillLvNum;
byte successIndex;
/**
 * Indices into roles of the roles an item or equipment is used on; element 0 is the equipment
 * target.
 */
byte[] targetRoleIndex;
private Image taskType;
int taskTypeH, taskTypeW;
/**
 * Time in milliseconds at which the preview stopped; turnTimer restarts the preview 1500 ms later.
 */
long time_stop;
private Image ui_number04;
String[] goodsTopList = {"\u9053\u5177", "\u88c5\u5907", "\u7279\u6b8a"};

    /**
     * Loads only the images the current opState needs. Each block is guarded by one of its own
     * images (for example img_SkiRight for the skill screen), so loading runs once until that
     * field is cleared. opState 5 passes through both the equipment block and the goods block,
     * because the goods screen also draws the equip-choose view.
     */
    private void loadCommonData() {
        // Main menu: ten icons and ten name images, each also kept as a gray copy.
        if (opState == 1) {
            if (menuImgArr == null || menuGrayImgArr == null) {
                menuImgArr = new Image[10];
                menuGrayImgArr = new Image[10];
            }
            if (menuNameArr == null || menuGrayNameArr == null) {
                menuNameArr = new Image[10];
                menuGrayNameArr = new Image[10];
            }
            // Scroll bar images live in MyTools and are shared with other panels.
            if (MyTools.img_scrollBar1 == null
                    || MyTools.img_scrollBar2 == null) {
                MyTools.img_scrollBar1 = Pool.getImageFromPool("/sys/ui21.png", 0);
                MyTools.img_scrollBar2 = Pool.getImageFromPool("/sys/ui22.png", 0);
            }
            if (menuImgArr != null) {
                if (menuNameArr != null) {
                    for (byte i = 0; i < menuImgArr.length; i++) {
                        // Entry 10 uses a file name without the leading zero, so the loop builds
                        // "menubtlp10" rather than "menubtlp010".
                        if (i != 9) {
                            menuImgArr[i] = Pool.getImageFromPool("/sys/menubtlp0" + (i + 1) + ".png", 0);
                            menuNameArr[i] = Pool.getImageFromPool("/sys/menubtli0" + (i + 1) + ".png", 0);
                            // The gray copy is made by passing the file bytes through
                            // ColorTools.toGray and decoding the result with Image.createImage.
                            byte[] imgArr = ColorTools.toGray(Pool.getFileBytesFromPool("/sys/menubtlp0" + (i + 1) + ".png", 0), null);
                            menuGrayImgArr[i] = Image.createImage(imgArr, 0, imgArr.length);
                            byte[] nameArr = ColorTools.toGray(Pool.getFileBytesFromPool("/sys/menubtli0" + (i + 1) + ".png", 0), null);
                            menuGrayNameArr[i] = Image.createImage(nameArr, 0, nameArr.length);
                        } else {
                            menuImgArr[i] = Pool.getImageFromPool("/sys/menubtlp" + (i + 1) + ".png", 0);
                            menuNameArr[i] = Pool.getImageFromPool("/sys/menubtli" + (i + 1) + ".png", 0);
                            byte[] imgArr = ColorTools.toGray(Pool.getFileBytesFromPool("/sys/menubtlp" + (i + 1) + ".png", 0), null);
                            menuGrayImgArr[i] = Image.createImage(imgArr, 0, imgArr.length);
                            byte[] nameArr = ColorTools.toGray(Pool.getFileBytesFromPool("/sys/menubtli" + (i + 1) + ".png", 0), null);
                            menuGrayNameArr[i] = Image.createImage(nameArr, 0, nameArr.length);
                        }
                    }
                }
            }

            if (img_menu == null || img_menuBg01 == null
                    || img_arrowLeftRight == null) {
                img_menu = Pool.getImageFromPool("/sys/menubtl.png", 0);
                img_menuBg01 = Pool.getImageFromPool("/sys/menubtl02.png", 0);
                img_arrowLeftRight = Pool.getImageFromPool("/sys/ui14.png", 0);
                img_menuReturn = Pool.getImageFromPool("/sys/ui08.png", 0);
            }

        } else if ((opState == 2 || opState == 5) && img_VieRight == null) {
            img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png", 0);
            img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png", 0);
            eq_RoleArrValue = Pool.getImageFromPool("/sys/ui03.png", 0);
            img_sysSx1 = Pool.getImageByBytesFromPool("/sys/ui13.png", 0);
            eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
            shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
            shuxingEquipN = Pool.getImageFromPool("/sys/ui25.png", 0);
            shuxingTu1 = Pool.getImageFromPool("/sys/ui43.png", 0);
            shuxingBlook = Pool.getImageFromPool("/sys/ui44.png", 0);
            shuxingRN1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
            img_VieRight = Pool.getImageFromPool("/sys/menutt01.png", 0);
            shuxingZi = Pool.getImageFromPool("/sys/ui42.png", 0);
            // Portraits are loaded per role id from "/face/<id>a.png" and kept on the role, so
            // each is loaded once.
            for (byte i = 0; i < roles.length; i++) {
                if (roles[i].img_bigFace == null) {
                    roles[i].img_bigFace = Pool.getImageFromPool("/face/" + (int) roles[i].id + "a.png", 0);
                }
            }
            // MyTools keeps several digit glyph sets; each call loads the set with that index,
            // which later code reads as num2, num6 and so on.
            MyTools.loadNumberImg(2);
            MyTools.loadNumberImg(6);
        }
        // opState 4 and 5 fall to the final else and load the equipment images; the other states
        // are handled in the chain below.
        if (opState != 4 && opState != 5) {
            if (opState == 3) {
                if (img_SkiRight == null) {
                    img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png", 0);
                    img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png", 0);
                    eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                    shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
                    shuxingEquipN = Pool.getImageFromPool("/sys/ui25.png", 0);
                    img_longBar = Pool.getImageFromPool("/sys/ui34.png", 0);
                    skillLvNum = Pool.getImageFromPool("/sys/ui40.png", 0);
                    shuxingZi = Pool.getImageFromPool("/sys/ui42.png", 0);
                    img_rise = Pool.getImageFromPool("/sys/menubn01.png", 0);
                    sk_skillNote = Pool.getImageFromPool("/sys/menubn04.png", 0);
                    littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                    img_SkiRight = Pool.getImageFromPool("/sys/menutt06.png", 0);
                    shuxingRN1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
                    MyTools.loadNumberImg(1);
                    MyTools.loadNumberImg(2);
                    MyTools.loadNumberImg(6);
                }
            } else if (opState == 11) {
                if (img_TgRight == null) {
                    img_TgRight = Pool.getImageFromPool("/sys/menutt09.png", 0);
                    arrow1 = Pool.getImageFromPool("/sys/ui11.png", 0);
                    eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                    shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
                    eq_UpDownAarrows = Pool.getImageFromPool("/sys/ui20.png", 0);
                    shuxingEquipN = Pool.getImageFromPool("/sys/ui25.png", 0);
                    img_longBar = Pool.getImageFromPool("/sys/ui34.png", 0);
                    tgcc_Bg = Pool.getImageFromPool("/sys/ui35.png", 0);
                    img_shi = Pool.getImageFromPool("/sys/240tgcc-1.png", 0);
                    img_consumeMp = Pool.getImageFromPool("/sys/240tgcc-2.png", 0);
                    img_hurt = Pool.getImageFromPool("/sys/240tgcc-3.png", 0);
                    img_TgZero = Pool.getImageFromPool("/sys/240tgcc-4.png", 0);
                    littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                    shuxingRN1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
                    littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                    MyTools.loadNumberImg(1);
                    MyTools.loadNumberImg(3);
                    MyTools.loadNumberImg(7);
                }
            } else if (opState == 6) {
                if (img_PeaRight == null) {
                    img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png", 0);
                    img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png", 0);
                    eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
                    eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                    shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
                    shuxingEquipN = Pool.getImageFromPool("/sys/ui25.png", 0);
                    img_longBar = Pool.getImageFromPool("/sys/ui34.png", 0);
                    silver = Pool.getImageFromPool("/sys/ui37.png", 0);
                    silver1 = Pool.getImageFromPool("/sys/menubn09.png", 0);
                    img_eqNote = Pool.getImageFromPool("/sys/menubn06.png", 0);
                    littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                    shuxingRN1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
                    img_PeaRight = Pool.getImageFromPool("/sys/menutt07.png", 0);
                    img_pearBg = Pool.getImageFromPool("/sys/pearbg.png", 0);
                    for (byte i = 0; i < roles.length; i++) {
                        if (roles[i].img_bigFace == null) {
                            roles[i].img_bigFace = Pool.getImageFromPool("/face/" + (int) roles[i].id + "a.png", 0);
                        }
                    }
                    MyTools.loadNumberImg(1);
                    MyTools.loadNumberImg(2);
                    MyTools.loadNumberImg(9);
                }
            } else if (opState != 7 && opState != 9) {
                if (opState == 8) {
                    if (img_SysRight == null) {
                        img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png", 0);
                        img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png", 0);
                        img_SysRight = Pool.getImageFromPool("/sys/menutt03.png", 0);
                    }
                } else if (opState == 12) {
                    if (img_title_battle == null) {
                        img_title_battle = Pool.getImageFromPool("/sys/munett11.png", 0);
                        for (byte i = 0; roles != null && i < roles.length; i++) {
                            if (roles[i].img_name == null) {
                                roles[i].img_name = Pool.getImageFromPool("/sys/240menun0" + (int) roles[i].id
                                        + ".png", 0);
                            }
                            if (roles[i].img_bigFace == null) {
                                roles[i].img_bigFace = Pool.getImageFromPool("/face/" + (int) roles[i].id + "a.png", 0);
                            }
                        }
                        img_name1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
                        img_name1a = Pool.getImageFromPool("/sys/240menun01a.png", 0);
                        img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png", 0);
                        img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png", 0);
                        eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
                        shuxingEquipN = Pool.getImageFromPool("/sys/ui25.png", 0);
                        img_battle = Pool.getImageFromPool("/sys/menumc01.png", 0);
                        // The level label sheet holds seven frames stacked vertically, so one
                        // frame is a seventh of the height.
                        shuxingEquipNW = shuxingEquipN.getWidth();
                        shuxingEquipNH = shuxingEquipN.getHeight() / 7;
                        MyTools.loadNumberImg(3);
                    }
                } else if (opState == 13 && img_rHorlTitle == null) {
                    img_mHorltitle = Pool.getImageFromPool("/sys/240ui18.png", 0);
                    img_rHorlTitle = Pool.getImageFromPool("/sys/menutt08.png", 0);
                    silver = Pool.getImageFromPool("/sys/ui37.png", 0);
                    silver1 = Pool.getImageFromPool("/sys/menubn09.png", 0);
                    littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                    img_dir = Pool.getImageFromPool("/sys/ui14.png", 0);
                    img_littleBar = Pool.getImageFromPool("/sys/ui06.png", 0);
                    img_bar = Pool.getImageFromPool("/sys/ui35.png", 0);
                    img_level = Pool.getImageFromPool("/sys/ui25.png", 0);
                    img_fullHole = Pool.getImageFromPool("/sys/ui05c.png", 0);
                    img_emHole = Pool.getImageFromPool("/sys/ui05b.png", 0);
                    img_needGold = Pool.getImageFromPool("/sys/ui33.png", 0);
                    img_sellOne = Pool.getImageFromPool("/sys/menubn08.png", 0);
                    img_sellTwo = Pool.getImageFromPool("/sys/menubt01.png", 0);
                    MyTools.loadNumberImg(1);
                    MyTools.loadNumberImg(2);
                    MyTools.loadNumberImg(3);
                    MyTools.loadNumberImg(4);
                    MyTools.loadNumberImg(9);
                }
            } else if (opState == 7 && taskType == null) {
                eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
                eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
                img_longBar = Pool.getImageFromPool("/sys/ui34.png", 0);
                taskType = Pool.getImageFromPool("/sys/ui45.png", 0);
                img_taskRight = Pool.getImageFromPool("/sys/menutt05.png", 0);
                img_taskExplain = Pool.getImageFromPool("/sys/menubn03.png", 0);
                littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                img_taskicon = Pool.getImageFromPool("/sys/renwu01.png", 0);
            } else if (opState == 9 && img_SucRight == null) {
                eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
                eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);

                img_longBar = Pool.getImageFromPool("/sys/ui34.png", 0);
                img_sucTitile = Pool.getImageFromPool("/sys/ui47.png", 0);
                img_SucRight = Pool.getImageFromPool("/sys/munett10.png", 0);
                img_succExplain = Pool.getImageFromPool("/sys/menubn05.png", 0);
                littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                img_successicon = Pool.getImageFromPool("/sys/240sysmenust52.png", 0);
            }
        } else {
            // Equipment assets, including the selection animation av_noteBg used by the gem
            // picker.
            if (img_EquRight == null) {
                img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png", 0);
                img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png", 0);
                eq_RoleArrValue = Pool.getImageFromPool("/sys/ui03.png", 0);
                eq_InHoleBg = Pool.getImageFromPool("/sys/ui04.png", 0);
                emptyHole = Pool.getImageFromPool("/sys/ui05b.png", 0);
                fullHole = Pool.getImageFromPool("/sys/ui05c.png", 0);
                eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
                in_HoleNum = Pool.getImageFromPool("/sys/ui07.png", 0);
                arrow1 = Pool.getImageFromPool("/sys/ui11.png", 0);
                equiInlayA = Pool.getImageFromPool("/sys/ui12a.png", 0);
                emptyHole1 = Pool.getImageFromPool("/sys/ui12b.png", 0);
                img_sysSx1 = Pool.getImageByBytesFromPool("/sys/ui13.png", 0);
                eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
                eq_UpDownAarrows = Pool.getImageFromPool("/sys/ui20.png", 0);
                eq_RightIcon = Pool.getImageFromPool("/sys/ui23.png", 0);
                shuxingEquipN = Pool.getImageFromPool("/sys/ui25.png", 0);
                img_longBar = Pool.getImageFromPool("/sys/ui34.png", 0);
                eq_EquipExplain = Pool.getImageFromPool("/sys/menubn02.png", 0);
                img_eqNote = Pool.getImageFromPool("/sys/menubn06.png", 0);
                shuxingRN1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
                img_EquRight = Pool.getImageFromPool("/sys/menutt02.png", 0);
                littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                eq_ZeroKey = Pool.getImageFromPool("/sys/240menust31.png", 0);
                artifactRingImg = Pool.getImageFromPool("/sys/ui_sq07.png", 0);
                artifactNecklaceImg = Pool.getImageFromPool("/sys/ui_sq08.png", 0);
                for (byte i = 0; i < roles.length; i++) {
                    if (roles[i].img_bigFace == null) {
                        roles[i].img_bigFace = Pool.getImageFromPool("/face/" + (int) roles[i].id + "a.png", 0);
                    }
                }
                MyTools.loadNumberImg(1);
                MyTools.loadNumberImg(2);
                MyTools.loadNumberImg(3);
                MyTools.loadNumberImg(5);
                av_noteBg = new Animate();
                av_noteBg.readFile("/sys/xuanze.av", "/sys/pics/", 0);
                av_noteBg.visible = true;
                // Builds the gray and colour copies of the slot icon sheet.
                loadCurArtifactImg();
            }
            //加载主角神器图片
            String[] img_artifact = {"ui_sq01", "ui_sq03", "ui_sq04",
                    "ui_sq02", "ui_sq06", "ui_sq05"};
            // The artifact weapon image is chosen by role id: id n uses img_artifact[n-1], so role
            // ids must lie in 1 to 6.
            for (byte i = 0; roles != null && i < roles.length; i++) {
                if (roles[i].artifactWeaponImg == null) {
                    roles[i].artifactWeaponImg = Pool.getImageFromPool("/sys/" + img_artifact[roles[i].id - 1]
                            + ".png", 0);
                }
            }
        }
        // Goods assets, needed by the goods screen and by the property screen that the item-target
        // view reuses.
        if (opState == 2 || opState == 5) {
            if (img_GooRight == null) {
                eq_HeartDir = Pool.getImageFromPool("/sys/ui14.png", 0);
                shuxingRButton = Pool.getImageFromPool("/sys/ui19.png", 0);
                goodsBgBar = Pool.getImageFromPool("/sys/ui35.png", 0);
                eq_RoleArrBg = Pool.getImageFromPool("/sys/ui06.png", 0);
                silver = Pool.getImageFromPool("/sys/ui37.png", 0);
                goodsCap = Pool.getImageFromPool("/sys/ui38.png", 0);
                goodsPic = Pool.getImageFromPool("/sys/ui39.png", 0);
                shuxingZi = Pool.getImageFromPool("/sys/ui42.png", 0);
                img_GooRight = Pool.getImageFromPool("/sys/menutt04.png", 0);
                littleBg = Pool.getImageFromPool("/sys/menubnbg.png", 0);
                img_count = Pool.getImageFromPool("/sys/menubn10.png", 0);
                img_cancel = Pool.getImageFromPool("/sys/menubt02.png", 0);
                img_sellOk = Pool.getImageFromPool("/sys/menubt01.png", 0);
                silver1 = Pool.getImageFromPool("/sys/menubn09.png", 0);
            }
            // Recomputed on every call because drawProperty reads these frame sizes; the label
            // sheet has eight frames stacked vertically.
            shuxingZiW = shuxingZi.getWidth();
            shuxingZiH = shuxingZi.getHeight() / 8;
        }
    }

    /**
     * Prepares the screen for the current opState: resets the hint and visibility, optionally
     * clears the Pool, loads images, builds lists and sets the first viewTag. Any exception is
     * swallowed, which leaves visible false so that paint draws nothing for that screen.
     */
    public void init() {
        try {
            scrollNoteText = null;
            visible = false;

            // With Config.isClearPool the image pool is emptied both before and after loading, so
            // the images kept in fields here are the ones that stay referenced.
            if (Config.isClearPool) {
                Pool.clearAll();
            }

            loadCommonData();
            // Menu and property screens need only their images.
            if (opState == 1 || opState == 2) {
            } else if (opState == 3) {
                // Loads the action and effect timelines for the current skill of the current role.
                loadSkillAv(roles[roleIndex]);
            } else if (opState == 4) {
                // Equipment starts on slot 0, whose bag list is built (and sorted) by
                // initBagEquipPan.
                Equip.readEquipData();
                equipIndex = 0;
                initBagEquipPan();
                viewTag = view_equip;
            } else if (opState == 5) {
                // All three goods lists are built up front with their highlight hidden, so that
                // switching category needs no reload.
                initItemPan();
                itemPans.showSelect = false;
                // Resets the selection of the game's own systemPan item list to its first row when
                // that list has rows.
                if (SceneCanvas.self.game.systemPan.itemPans != null && SceneCanvas.self.game.systemPan.itemPans.getSize() > 0) {
                   SceneCanvas.self.game.systemPan.itemPans.selectedIndex = 0;
                }
                initGoodsEquipPan();
                goodsEquipPans.showSelect = false;
                initSpecialPan();
                specialPans.showSelect = false;
                viewTag = view_goods_type_choose;
            } else if (opState == 7) {
                // Tasks use showType 0; the success list at opState 9 uses showType 1. Both start
                // on category 0.
                taskTypeIndex = 0;
                initTaskPan(0);
                viewTag = view_taskView;
            } else if (opState == 8) {
                // The setup entries depend on isShowShop. The game-settings entry appears only
                // when Config.allowMusic is set, so the positions of the entries after it shift
                // with that flag.
                Vector v = new Vector();
                if (isShowShop) {
                    v.addElement("购买银两");
                    v.addElement("超值服务");
                    v.addElement("随身商店");
                    v.addElement("礼包奖励");
                    v.addElement("返回标题");
                } else {
                    v.addElement("储存记录");
                    v.addElement("读取记录");
                    if (Config.allowMusic) {
                        v.addElement("游戏设置");
                    }
                    v.addElement("游戏帮助");
                    v.addElement("返回标题");
                }
                setupMenu = new String[v.size()];
                for (byte i = 0; i < setupMenu.length; i++) {
                    setupMenu[i] = v.elementAt(i).toString();
                }
                initSelecteList(setupMenu, true, true);
                viewTag = view_setup_normal;
            } else if (opState == 6) {
                // Pearls open on the first socket of the current role.
                pearlIndex = 0;
                updataCurRolePearl();
                initPearlPan();
                viewTag = view_pearl;
            } else if (opState == 9) {
                taskTypeIndex = 0;
                initTaskPan(1);
                viewTag = view_taskView;
            } else if (opState == 11) {
                loadSkillAv(roles[roleIndex]);
                viewTag = view_tgcc_list;
            } else if (opState == 12) {
                initGo_into_battle();
            } else if (opState == 13) {
                initHorlEquipPan();
            }
            // Set only after every step above has succeeded.
            visible = true;
            if (Config.isClearPool) {
                Pool.clearAll();
            }
        } catch (Exception err) {
        }
    }

    /**
     * Draws the current screen once per frame. While the game is in buy-money mode it delegates to
     * buymoney instead. opState 5 draws either the goods lists or the role-choose view, depending
     * on viewTag. Exceptions are swallowed, which skips the rest of that frame.
     */
    public void paint(Graphics g) {
        try {
            if (SceneCanvas.self.game.isbuyMoney == true) {
                if (SceneCanvas.self.game.buymoney != null) {
                    SceneCanvas.self.game.buymoney.paint(g);
                }
            } else {
                if (visible) {
                    // Example: threadStep 14 with hz1_shock 7 gives 14 % 7 == 0, so this frame
                    // uses an offset of 3.
                    waveLength_shock = 0;
                    if (SceneCanvas.self.threadStep % hz1_shock == 0) {
                        waveLength_shock = 3;
                    }
                    if (opState == 1) {
                        drawMenu(g);
                    } else if (opState == 2) {
                        drawProperty(g, roles[roleIndex]);
                    } else if (opState == 3) {
                        drawSkill(g, roles[roleIndex]);
                    } else if (opState == 5) {
                        if (viewTag == view_goods_type_choose || viewTag == view_goods_equip || viewTag == view_goods_item || viewTag == view_goods_special) {
                            drawGoods(g);
                        } else if (viewTag == view_goods_choose_role_equip || viewTag == view_goods_choose_role_item) {
                            drawGoodsChooseRole(g);
                        }
                    } else if (opState == 4) {
                        drawEquip(g, roles[roleIndex]);
                    } else if (opState == 7) {
                        drawSuccess(g, 0);
                    } else if (opState == 8) {
                        drawSys(g);
                    } else if (opState == 6) {
                        drawPearl(g, roles[roleIndex]);
                    } else if (opState == 9) {
                        drawSuccess(g, 1);
                    } else if (opState == 11) {
                        drawTGCC(g, roles[roleIndex]);
                    } else if (opState == 12) {
                        draw_go_into_battle(g);
                    } else if (opState == 13) {
                        drawHorlShop(g);
                    }
                    // Any int modulo 1 is 0, so turnTimer runs on every painted frame.
                    if (SceneCanvas.self.threadStep % 1 == 0) {
                        turnTimer();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 绘背景
     *
     * @param g
     * @param startX
     * @param startY
     * @param width
     * @param height
     */
    public static void drawRectBg(Graphics g, int startX, int startY, int width, int height) {
        // Fills the area and draws three nested borders inset by 0, 1 and 2 pixels. Each size is
        // reduced by one because drawRect covers width+1 pixels, which keeps every border inside
        // width by height.
        g.setColor(0xf4e2c1);
        g.fillRect(startX, startY, width, height);
        g.setColor(0x6f5b47);
        g.drawRect(startX, startY, width - 1, height - 1);
        g.setColor(0xfbefeb);
        g.drawRect(startX + 1, startY + 1, (width - 2) - 1, (height - 2) - 1);
        g.setColor(0xbd9c91);
        g.drawRect(startX + 2, startY + 2, (width - 4) - 1, (height - 4) - 1);
    }

    /**
     * 绘角色名字和等级
     *
     * @param g
     * @param role
     * @param type 为1时同时绘左右切换按钮
     */
    private void draw_Namelv(Graphics g, MySprite role, int type) {
        // The arrow button sheet holds two frames side by side (left and right), hence half the
        // width.
        shuxingRButtonW = shuxingRButton.getWidth() / 2;
        shuxingRButtonH = shuxingRButton.getHeight();
        int space_x = 6;
        int base_x = 8;
        shuxingEquipNW = shuxingEquipN.getWidth();
        shuxingEquipNH = shuxingEquipN.getHeight() / 7;
        MyTools.loadNumberImg(3);
        // Name images are loaded per role id and kept on the role.
        if (role.img_name == null) {
            role.img_name = Pool.getImageFromPool("/sys/240menun0" + role.id + ".png", 0);
        }
        if (img_name1a == null) {
            img_name1a = Pool.getImageFromPool("/sys/240menun01a.png", 0);
        }
        if (img_name1 == null) {
            img_name1 = Pool.getImageFromPool("/sys/240menun01.png", 0);
        }
        // Role id 1 switches between two name images depending on whether its name equals the
        // literal compared here.
        if (role.id == 1) {
            if (!role.name.equals("龙天")) {
                role.img_name = img_name1;
            } else {
                role.img_name = img_name1a;
            }
        }
        // Wide layouts place the name, level label and level at fixed x positions, with a second
        // set for width 360. Anchor 36 is BOTTOM|LEFT.
        if (width >= 320) {
            base_x = 10;
            if (width == 360) {
                base_x = 16;
            }
            if (type == 1) {
                Tools.drawClipImg(g, shuxingRButton, shuxingRButtonW, shuxingRButtonH, 0, base_x - SceneCanvas.self.shock, 2, 20);
                Tools.drawClipImg(g, shuxingRButton, shuxingRButtonW, shuxingRButtonH, 1, (width - 112) + SceneCanvas.self.shock, 2, 20);
                if (Config.touchScreen) {
                    // Touch boxes extend the button by 5 pixels on each side, so both width and
                    // height grow by 10.
                    MyTools.touchAreaOfStar = new int[]{base_x - 5, -3, shuxingRButtonW + 10, shuxingRButtonH + 10};
                    MyTools.touchAreaOfPound = new int[]{width - 112 - 5, -3, shuxingRButtonW + 10, shuxingRButtonH + 10};
                }
            }
            g.drawImage(role.img_name, width==360?66:56, shuxingRButton.getHeight() + 2, 36);
            Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW, shuxingEquipNH, 0, width==360?165:144, shuxingRButton.getHeight() + 2, 36);
            Tools.drawNumberImage(g, role.statusData[0], width==360?210:182, shuxingRButton.getHeight() + 2, MyTools.num3, MyTools.num3W, MyTools.num3H, 36);
        } else {
            if (type == 1) {
                Tools.drawClipImg(g, shuxingRButton, shuxingRButtonW, shuxingRButtonH, 0, base_x - SceneCanvas.self.shock, 0, 20);
                // On narrow screens the right arrow follows the name, the level label and the
                // level digits, so its x grows with the number of digits in the level.
                Tools.drawClipImg(g, shuxingRButton, shuxingRButtonW, shuxingRButtonH, 1, shuxingRButtonW + shuxingRN1.getWidth() + shuxingEquipN.getWidth() + MyTools.num3W * Tools.getNumberLength(role.statusData[0]) + base_x + 18 + 3 + SceneCanvas.self.shock, 0, 20);
                if (Config.touchScreen) {
                    MyTools.touchAreaOfStar = new int[]{3, -5, shuxingRButtonW + 10, shuxingRButtonH + 10};
                    MyTools.touchAreaOfPound = new int[]{shuxingRButtonW + shuxingRN1.getWidth() + shuxingEquipN.getWidth() + MyTools.num3W * Tools.getNumberLength(role.statusData[0]) + base_x + 18 + 3 - 5, -5, shuxingRButtonW + 10, shuxingRButtonH + 10};
                }
            }
            g.drawImage(role.img_name, shuxingRButtonW + base_x + space_x, (shuxingRButton.getHeight()), 36);
            Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW, shuxingEquipNH, 0, shuxingRButtonW + shuxingRN1.getWidth() + base_x + space_x + 3, shuxingRButton.getHeight(), 36);
            MyTools.loadNumberImg(3);
            Tools.drawNumberImage(g, role.statusData[0], shuxingRButtonW + shuxingRN1.getWidth() + shuxingEquipN.getWidth() + base_x + 12 + 3, shuxingRButton.getHeight(), MyTools.num3, MyTools.num3W, MyTools.num3H, 36);
        }
    }
    
    /**
     * 绘制人物属性界面 属性信息包括HP/MP/EXP、攻击、防御、暴击等属性值，天赋、技能，以及人物头像等
     * @param g 要绘制的图形上下文 @param role 要显示的人物
     */
    private void drawProperty(Graphics g, MySprite role) {
        
        // 绘制背景
        drawInterfaceBgImg(g, 0);
        
        // 底部提示信息
        StringBuffer bf = new StringBuffer();
        
        // Defaults for widths other than 320 and 360; those two widths override them below.
        int base_x = 14;
        int base_y = 37;
        
        int space_x = 34;
        int space_y = 22;
        
        g.drawImage(img_VieRight, width - 4, 6, Graphics.RIGHT | Graphics.TOP);
        
        // Full length in pixels of the HP, MP and EXP bars.
        int ePos = 80;// 气血条总长度
        int img_sysBg1_y = height >> 1;
        int img_sysBg1_x = width + 10 >> 1;
        
        // Seven x,y pairs: pairs 0 to 4 place the attack, defense, critical, dodge and speed
        // labels, pair 5 (indices 10 and 11) the skill box, and pair 6 (indices 12 and 13) the
        // talent box.
        int[] shuxingTuPos = {
                162, 116, 188, 154, 181, 203, 142, 230, 95, 245, 22, 218, 18,
                148
        };// 人物属性标示位置
        
        if (width == 360) {
            base_x = 53;
            base_y = 43;
            
            space_x = 57;
            space_y = 24;
            
            shuxingTuPos = new int[] {
                    238, 118, 266, 169, 261, 222, 224, 260, 163, 275, 47, 221,
                    63, 136
            };
        } else if (width == 320) {
            base_x = 19;
            base_y = 65;
            
            space_x = 25;
            space_y = 27;
            // At 320 the five attribute labels stack in one column at x 228, each row one label
            // height plus 5 below the last.
            for (byte i = 0; i < 5; i++) {
                shuxingTuPos[i * 2] = 228;
                shuxingTuPos[i * 2 + 1] = 45 + i * (shuxingZiH + 5);
            }
            shuxingTuPos[13] = 170; // 天赋与技能标示位置
            shuxingTuPos[11] = 170;
            shuxingTuPos[10] = 43;
            shuxingTuPos[12] = 240;
        }
        
        // The 320 layout has no room for the portrait, so it is skipped.
        if (width != 320) {
            g.drawImage(role.img_bigFace, img_sysBg1_x, img_sysBg1_y,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        
        // 血
        curHPValue = role.statusData[3];
        maxHPValue = role.getShowTotalHPMax(role);
        // Bar length is the current value scaled onto ePos: HP 150 of 600 gives 150*80/600 = 20
        // pixels.
        curHPLength = (short) (curHPValue * ePos / maxHPValue);
        // 魔
        curMPValue = role.statusData[5];
        maxMPValue = role.getShowTotalMPMax(role);
        curMPLength = (short) (curMPValue * ePos / maxMPValue);
        // 经验
        curEXPValue = role.statusData[1];
        maxEXPValue = role.statusData[2];
        curEXPLength = (short) (curEXPValue * ePos / maxEXPValue);
        int curValue = 0;
        int maxValue = 0;
        int curLength = 0;
        
        // Three rows (HP, MP, EXP), each shifted by space_x and space_y to form a slanted stack.
        // Label frames 5 to 7 are used, and frame 10 of the digit sheet is the slash between
        // current and maximum.
        for (byte i = 0; i < 3; i++) {
            g.drawImage(shuxingBlook, space_x * i + base_x,
                    space_y * i + base_y, Graphics.LEFT | Graphics.TOP);
            Tools.drawClipImg(g, shuxingZi, shuxingZiW, shuxingZiH, i + 5,
                    space_x * i + base_x + 15, space_y * i + base_y - 4,
                    Graphics.LEFT | Graphics.TOP);
            // draw /
            Tools.drawClipImg(g, MyTools.num2, MyTools.num2W, MyTools.num2H,
                    10, space_x * i + base_x + 80, space_y * i + base_y - 3,
                    Graphics.LEFT | Graphics.TOP);
            
            // The colour set here is used by the fillRect at the end of the loop body, so it has
            // to come before it.
            if (i == 0) { // hp数值设定
                curValue = curHPValue;
                maxValue = maxHPValue;
                curLength = curHPLength;
                g.setColor(0xff0000);
            } else if (i == 1) { // mp数值设定
                curValue = curMPValue;
                maxValue = maxMPValue;
                curLength = curMPLength;
                g.setColor(0x0769FE);
            } else if (i == 2) { // exp数值设定
                curValue = curEXPValue;
                maxValue = maxEXPValue;
                curLength = curEXPLength;
                g.setColor(0xFF8607);
            }
            // 当前数值
            Tools.drawNumberImage(g, curValue, space_x * i + base_x + 79,
                    space_y * i + base_y - 3, MyTools.num2, MyTools.num2W,
                    MyTools.num2H, Graphics.RIGHT | Graphics.TOP);
            // 最大数值
            Tools.drawNumberImage(g, maxValue, MyTools.num2W + base_x + space_x
                    * i + 81, space_y * i + base_y - 3, MyTools.num2,
                    MyTools.num2W, MyTools.num2H, Graphics.LEFT | Graphics.TOP);
            // Bar fill starts 42 pixels right of the row origin, 4 pixels high.
            g.fillRect(base_x + 42 + space_x * i, base_y + 9 + space_y * i,
                    curLength, 4);
        }
        // 属性图案
        for (byte i = 0; width != 320 && i < shuxingTuPos.length / 2; i++) {
            g.drawImage(img_sysSx1, shuxingTuPos[i * 2], shuxingTuPos[i * 2 + 1],
                    Graphics.LEFT | Graphics.TOP);
        }
        
        // The box sheet has two frames side by side: frame 0 frames the talent, frame 1 the skill.
        shuxingTu1W = shuxingTu1.getWidth() / 2;
        shuxingTu1H = shuxingTu1.getHeight();
        
        Tools.drawClipImg(g, shuxingTu1, shuxingTu1W, shuxingTu1H, 0,
                shuxingTuPos[12] - 7, shuxingTuPos[13] - 25, Graphics.LEFT |
                        Graphics.TOP);
        Tools.drawClipImg(g, shuxingTu1, shuxingTu1W, shuxingTu1H, 1,
                shuxingTuPos[10] - 8, shuxingTuPos[11] - 25, Graphics.LEFT |
                        Graphics.TOP);// 技能背景
        
        // 天赋
        String tianfu_name = "";
        String tianfu_note = "";
        // Talent name and note are chosen by role id 1 to 6; other ids leave both empty.
        if (role.id == 1) {
            tianfu_name = "龙吟";
            tianfu_note = "战斗中当人物血量低于总血量20%时，攻击提升50%";
        } else if (role.id == 2) {
            tianfu_name = "龙威";
            tianfu_note = "技能的威力提高10%";
        } else if (role.id == 3) {
            tianfu_name = "灵缘";
            tianfu_note = "灵珠所附加的属性提升20%";
        } else if (role.id == 4) {
            tianfu_name = "无情";
            tianfu_note = "当攻击的目标血量低于总血量的30%时，暴击率提升30%，暴击的伤害提高10%";
        } else if (role.id == 5) {
            tianfu_name = "天魄";
            tianfu_note = "她所装备的装备中的精魄石属性增加50%";
        } else if (role.id == 6) {
            tianfu_name = "连殇";
            tianfu_note = "连技的威力提升20%";
        }
        Tools.drawFontWithShadow(g, tianfu_name, shuxingTuPos[12] - 8,
                shuxingTuPos[13] + shuxingTu1H - 22, 0x9DF8FD, 0x08348B,
                Graphics.LEFT | Graphics.TOP);
        
        // 技能
        if (role.fpSkill != null) {
            // 技能等级
            Tools.drawNumberImage(g, role.fpSkill.level, shuxingTuPos[10] +
                    shuxingTu1W - 5, shuxingTuPos[11] + shuxingTu1H - 25,
                    MyTools.num6, MyTools.num6W, MyTools.num6H, Graphics.LEFT |
                            Graphics.BOTTOM);
            // 绘制级
            Tools.drawFontWithShadow(g, "级", shuxingTuPos[10] + shuxingTu1W +
                    Tools.getNumberLength(role.fpSkill.level) * MyTools.num6W -
                    2, shuxingTuPos[11] + shuxingTu1H - 22, 0xFFF551, 0xD00404,
                    Graphics.LEFT | Graphics.BOTTOM);
            // The skill name comes from Skill by the skill number, and the level is drawn in the
            // num6 digits before it.
            String skillName = Skill.getName(role.fpSkill.number);
            Tools.drawFontWithShadow(g, skillName, shuxingTuPos[10] - 8,
                    shuxingTuPos[11] + shuxingTu1H - 22, 0x9DF8FD, 0x08348B,
                    Graphics.LEFT | Graphics.TOP);
        }
        
        shuxingAttack = role.getShowTotalAtk(role);
        shuxingDefense = role.getShowTotalDef(role);
        shuxingCritical = role.getShowTotalCrit(role);
        shuxingDodge = role.getShowTotalDodge(role);
        shuxingSpeed = role.getShowTotalSpeed(role);
        // The order here (attack, defense, critical, dodge, speed) matches label frames 0 to 4 and
        // position pairs 0 to 4.
        int shuxing[] = {
                shuxingAttack, shuxingDefense, shuxingCritical, shuxingDodge,
                shuxingSpeed
        };
        
        for (int j = 0; j < 5; j++) {
            Tools.drawClipImg(g, shuxingZi, shuxingZiW, shuxingZiH, j,
                    shuxingTuPos[j * 2] + 11, shuxingTuPos[j * 2 + 1] + 6,
                    Graphics.LEFT | Graphics.TOP);
            // At 320 the value sits to the right of its label; elsewhere it is centred below it.
            if (width == 320) {
                Tools.drawNumberImage(g, shuxing[j], shuxingTuPos[j * 2] +
                        shuxingZiW + 16, shuxingTuPos[j * 2 + 1] + shuxingZiH +
                        6, MyTools.num2, MyTools.num2W, MyTools.num2H,
                        Graphics.LEFT | Graphics.BOTTOM);
                
            } else {
                Tools.drawNumberImage(g, shuxing[j], shuxingTuPos[j * 2] +
                        shuxingZiW / 2 + 11, shuxingTuPos[j * 2 + 1] + 25,
                        MyTools.num2, MyTools.num2W, MyTools.num2H,
                        Graphics.HCENTER | Graphics.TOP);
                
            }
        }
        
        // Talent popup: a centred box of 160 (180 at width 360) showing the talent note page by
        // page, with a down arrow while the text is taller than the view.
        if (viewTag == view_tianfu) {
            draw_Namelv(g, role, 0);
            frame_w = 160;
            frame_h = 160;
            if (width == 360) {
                frame_w = 180;
                frame_h = 180;
            }
            
            int rectX = width - frame_w >> 1;
            int rectY = height - frame_h >> 1;
            
            drawSpecialBg(g, rectX, rectY, frame_w, frame_h, 3);
            Tools.drawClipImg(g, shuxingTu1, shuxingTu1W, shuxingTu1H, 0, rectX +
                    64, rectY + 49, 40);
            Tools.drawFontWithShadow(g, tianfu_name, rectX + 68, rectY + 49,
                    0x9DF8FD, 0x08348B, 36);
            int text_x = rectX + 10;
            int text_y = rectY + 55;
            int text_w = frame_w - 30;
            // Uses eq_HeartDirH as last set by an earlier frame, because the arrow size is read
            // only further down.
            int text_h = (rectY + frame_h) - text_y - eq_HeartDirH - 10;
            
            // Built once for the popup; the caller must null infoText when leaving so that another
            // view does not reuse this text.
            if (infoText == null) {
                infoText = new ColorfulText();
                infoText.setPosotion(text_x, text_y);
                infoText.setSize(text_w, text_h);
                infoText.addText("<0xffffff-0x000000>" + tianfu_note + "</>", null, 0);
                infoText.setTextPageCount();
            }
            infoText.drawTextByPage(g);
            
            if (infoText.getTextH() > infoText.heightOfView) {
                eq_HeartDirW = eq_HeartDir.getWidth() / 4;
                eq_HeartDirH = eq_HeartDir.getHeight();
                Tools.drawClipImg(g, eq_HeartDir, eq_HeartDirW, eq_HeartDirH, 1, rectX +
                        frame_w / 2, frame_h + rectY + SceneCanvas.self.shock - 15,
                        Graphics.HCENTER | Graphics.BOTTOM);
            }
            
            MyTools.drawOkReturn(g, (byte) 1, (byte) 1, rectX,
                    rectY + frame_h, frame_w);
            bf.append("<0xffffff-0x000000>触摸上，下键翻阅人物天赋说明。</>");
        } else {
            draw_Namelv(g, role, 1);
            // In the item-target view the hint states whether the item works on one role or on all
            // roles, from Item.getRange (1 means one role).
            if (viewTag != view_goods_choose_role_item) {
                bf.append("<0xffffff-0x000000>触摸O键查看人物天赋说明</>");
                if (roles.length > 1) {
                    if (Config.touchScreen) {
                        bf.append("<0xffffff-0x000000>，触摸<img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</>图标切换人物。</>");
                    } else {
                        bf.append("<0xffffff-0x000000>，按 * 或 # 键切换人物。</>");
                    }
                }
                
                MyTools.drawOkReturn(g, (byte) 5);
            } else {
                if (Item.getRange(itemPans.getSelectedGoods().number) == 1) {
                    bf.append("<0xffffff-0x000000>单体使用</>");
                    if (roles.length > 1) {
                        if (Config.touchScreen) {
                            bf.append("<0xffffff-0x000000>，触摸<img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</>图标切换人物对其使用。</>");
                        } else {
                            bf.append("<0xffffff-0x000000>，按 * 或 # 键切换人物对其使用。</>");
                        }
                    }
                } else {
                    bf.append("<0xffffff-0x000000>全体使用</>");
                }
                
                MyTools.drawOkReturn(g, (byte) 0);
            }
        }
        
        String note = bf.toString();
        // During a tutorial the tutorial text replaces the normal hint; the same override follows
        // every hint in this class.
        if (SceneCanvas.self.game.eventManager.isTeach) {
            note = SceneCanvas.self.game.eventManager.str_teach;
        }
        drawScrollNote(g, note, 0, 0, 0, 0, false);
    }
    
    /**
     * Draws the scrolling hint. Because scrollNoteText is kept, later calls ignore their note and
     * area until it is set to null. An empty or null note returns without drawing.
     */
    public static void drawScrollNote(Graphics g, String note, int x, int y,
            int w, int h, boolean isUseArea) {
        if (note == null || "".equals(note))
            return;
        if (scrollNoteText == null) {
            // Default area: 48 pixels from each side, 35 high and 10 above the bottom. At 320 by
            // 240 it becomes 30 high, giving y 200 and width 224.
            if (!isUseArea) {
                h = 35;
                y = height - 10 - h;
                x = 48;
                w = width - 96;
                if (width == 320 && height == 240) {
                    h = 30;
                    y = height - 10 - h;
                }
            }
            scrollNoteText = new ColorfulText();
            // The text is inset 2 pixels and dropped 13 inside the area, and drawn red during a
            // tutorial.
            scrollNoteText.setPosotion(x + 2, y + 13);
            scrollNoteText.setSize(w - 4, h - 5);
            if (SceneCanvas.self.game.eventManager.isTeach) {
                scrollNoteText.addText(note, null, 0xff0000);
            } else {
                scrollNoteText.addText(note, null, 0x000000);
            }
        }
        
        scrollNoteText.drawScrollText(g, 0, 2);
    }
    
    /**
     * Default form: corners jiggle and the frame is grown by 4 pixels on each side.
     */
    public static void drawSelectedFrame(Graphics g, int basex, int basey,
            int basew, int baseh) {
        drawSelectedFrame(g, basex, basey, basew, baseh, true, true);
    }
    
    /**
     * Only types 1 and 2 draw; any other type draws nothing.
     */
    public static void drawEqSelectedFrame(Graphics g, int basex, int basey,
            int basew, int baseh, int type) {
        if (type == 1) {
            drawEqSelectedFrame(g, basex, basey, basew, baseh, true, true, 1);
        } else if (type == 2) {
            drawEqSelectedFrame(g, basex, basey, basew, baseh, true, true, 2);
        }
    }
    
    /**
     * Draws four corner marks from a 2 by 2 sheet: arrow1 for type 1 and arrow2 for type 2. If
     * either image is missing it loads both and returns without drawing on that frame.
     */
    public static void drawEqSelectedFrame(Graphics g, int basex, int basey,
            int basew, int baseh, boolean isMoveing, boolean isEnlarge, int type) {
        if (arrow1 == null || arrow2 == null) {
            arrow1 = Pool.getImageFromPool("/sys/ui11.png", 0);
            arrow2 = Pool.getImageFromPool("/sys/240sysmenuar05.png", 0);
            return;
        }
        byte off = 0;
        // Every third frame the corners move out by one pixel, which gives the frame a pulse.
        if (isMoveing && SceneCanvas.self.threadStep % 3 == 0) {
            off = 1;
        }
        // For types other than 1 and 2 the static arrow keeps the image of the last call.
        if (type == 1)
            arrow = arrow1;
        if (type == 2)
            arrow = arrow2;
        
        int w_clip = arrow.getWidth() / 2;
        int h_clip = arrow.getHeight() / 2;
        // Enlarging moves the corner out by 4 and grows the size by 8, so a 75 by 75 box becomes
        // 83 by 83.
        if (isEnlarge) {
            byte addBig = 4;
            basex -= addBig;
            basey -= addBig;
            basew += addBig * 2;
            baseh += addBig * 2;
        }
        
        Tools.drawClipImg(g, arrow, w_clip, h_clip, 0, basex - off, basey -
                off, Graphics.TOP | Graphics.LEFT);
        Tools.drawClipImg(g, arrow, w_clip, h_clip, 1, basex + basew - w_clip +
                off, basey - off, Graphics.TOP | Graphics.LEFT);
        Tools.drawClipImg(g, arrow, w_clip, h_clip, 2, basex - off, basey +
                baseh - h_clip + off, Graphics.TOP | Graphics.LEFT);
        Tools.drawClipImg(g, arrow, w_clip, h_clip, 3, basex + basew - w_clip +
                off, basey + baseh - h_clip + off, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Same corner drawing as drawEqSelectedFrame, but always with arrow06; the first call only
     * loads the image.
     */
    public static void drawSelectedFrame(Graphics g, int basex, int basey,
            int basew, int baseh, boolean isMoveing, boolean isEnlarge) {
        
        if (arrow06 == null) {
            arrow06 = Pool.getImageFromPool("/sys/240sysmenuar05.png", 0);
            return;
        }
        
        byte off = 0;
        if (isMoveing && SceneCanvas.self.threadStep % 3 == 0) {
            off = 1;
        }
        
        int w_clip = arrow06.getWidth() / 2;
        int h_clip = arrow06.getHeight() / 2;
        if (isEnlarge) {
            byte addBig = 4;
            basex -= addBig;
            basey -= addBig;
            basew += addBig * 2;
            baseh += addBig * 2;
        }
        Tools.drawClipImg(g, arrow06, w_clip, h_clip, 0, basex - off, basey -
                off, Graphics.TOP | Graphics.LEFT);
        Tools.drawClipImg(g, arrow06, w_clip, h_clip, 1, basex + basew - w_clip +
                off, basey - off, Graphics.TOP | Graphics.LEFT);
        Tools.drawClipImg(g, arrow06, w_clip, h_clip, 2, basex - off, basey +
                baseh - h_clip + off, Graphics.TOP | Graphics.LEFT);
        Tools.drawClipImg(g, arrow06, w_clip, h_clip, 3, basex + basew - w_clip +
                off, basey + baseh - h_clip + off, Graphics.TOP | Graphics.LEFT);
        
    }

	/**
	 * 绘制装备
	 * @param g
	 * @param role
         */
	private void drawEquip(Graphics g, MySprite role) {
		// Draws the equipment screen for one role: the six-slot overview, the bag list with stat
		// changes, the socket and gem views, and the full item note. It then adds the hint, any
		// operation popup and the fitting OK/return buttons. Exceptions print a stack trace and
		// skip the rest of the frame.
		try{
		drawInterfaceBgImg(g, 1);

		StringBuffer bf = new StringBuffer();
		int eq_baseY = 26 + 29;
		int lowNote =35;
		if (height == 240)
			lowNote = 30;
		

		// Both slot icon sheets come from the same file (gray and colour copies), so the second
		// pair of assignments gives the same six-frame size as the first.
		equipPosW = equipPos1.getWidth() / 6;
		equipPosH = equipPos1.getHeight();
		equipPosW = equipPos2.getWidth() / 6;
		equipPosH = equipPos2.getHeight();
		shuxingEquipNW = shuxingEquipN.getWidth();
		shuxingEquipNH = shuxingEquipN.getHeight() / 7;

		if (viewTag == view_equip) {
			drawInterfaceBgImg(g, 0);
			// 六个装备图标及背景
			int img_sysBg1_y = height >> 1;
			int img_sysBg1_x = width >> 1;

			// x,y of each of the six slots as pairs; width 360 and 320 use their own layouts
			// below.
			int[] equipBGPos = new int[12];
			{
				equipBGPos[0] = 25;
				equipBGPos[1] = 116;
				equipBGPos[2] = 94;
				equipBGPos[3] = 46;
				equipBGPos[4] = 94;
				equipBGPos[5] = 224;
				equipBGPos[6] = 26;
				equipBGPos[7] = 201;
				equipBGPos[8] = 170;
				equipBGPos[9] = 116;
				equipBGPos[10] = 167;
				equipBGPos[11] = 201;
			}
			if (width == 360) {
				equipBGPos = new int[12];
				{
					equipBGPos[0] = 65;
					equipBGPos[1] = 102;
					equipBGPos[2] = 159;
					equipBGPos[3] = 50;
					equipBGPos[4] = 159;
					equipBGPos[5] = 256;
					equipBGPos[6] = 68;
					equipBGPos[7] = 222;
					equipBGPos[8] = (width - equipPosW - 65);
					equipBGPos[9] = 105;
					equipBGPos[10] = (width - equipPosW - 68);
					equipBGPos[11] = 222;

				}
			} else if (width == 320) {
				// At 320 the slots form two rows of three, width/7 apart: 45 pixels, so x is 50,
				// 140 and 230.
				int space_x = width / 7;
				equipBGPos = new int[12];
				{
					equipBGPos[0] = 50;
					equipBGPos[1] = 55;
					equipBGPos[2] = space_x * 2 + 50;
					equipBGPos[3] = 55;
					equipBGPos[4] = space_x * 2 + 50;
					equipBGPos[5] = 137;
					equipBGPos[6] = 50;
					equipBGPos[7] = 137;
					equipBGPos[8] = (space_x * 4 + 50);
					equipBGPos[9] = 55;
					equipBGPos[10] = (space_x * 4 + 50);
					equipBGPos[11] = 137;
				}
			}

			// 人物图像
			if (width != 320) {
				g.drawImage(role.img_bigFace, img_sysBg1_x, img_sysBg1_y,
						Graphics.HCENTER | Graphics.VCENTER);
			}

			g.drawImage(img_EquRight, width - 4, 6, Graphics.TOP | Graphics.RIGHT);
			
			draw_Namelv(g, role, 1);
			
			int space = 1;
			int off = 5;
			int empDifFull_w = (emptyHole1.getWidth() - fullHole.getWidth()) / 2;
			int empDifFull_h = (emptyHole1.getHeight() - fullHole.getHeight()) / 2;

			// One pass per worn slot; the positions array holds six pairs.
			for (byte i = 0; role.equip != null && i < role.equip.length; i++) {

				if (width != 320)
					g.drawImage(img_sysSx1, equipBGPos[i * 2], equipBGPos[i * 2
							+ 1], Graphics.TOP | Graphics.LEFT);
				// 装备背景
				g.drawImage(equiInlayA,
						equipBGPos[i * 2] + equipPosW / 2, equipBGPos[i * 2
								+ 1]
								+ equipPosH - 9 - off,
						Graphics.HCENTER | Graphics.TOP);
				// Odd slots show other icon frames: slot 1 uses frame 5, slot 3 frame 1, slot 5
				// frame 3; even slots use their own index.
				byte index = 0;// 防具 武器在这之间区分
				if(i == 1){
					index = 5; 
				}else if(i == 3){
					index = 1;
				}else if(i == 5){
					index = 3;
				}
               //绘制装备
				if (i == 1 || i == 3 || i == 5) {
					// Slot 5 holding equipment whose eqType first value is 3 shows the ring image
					// instead of the slot icon.
					if(index == 3&&role.equip[i] != null&&Equip.eqType[Equip.getEqNumberIndex(role.equip[i].number)][0]==3)
					{	//戒指
						g.drawImage(artifactRingImg, equipBGPos[i * 2]+2,
								equipBGPos[i * 2 + 1]-14, Graphics.TOP | Graphics.LEFT);
					}else
					if (role.equip[i] != null) {
						Tools.drawClipImg(g, equipPos2, equipPosW, equipPosH, index,
								equipBGPos[i * 2]+2, equipBGPos[i * 2 + 1]-10,
								Graphics.TOP | Graphics.LEFT);
					} else
						Tools.drawClipImg(g, equipPos1, equipPosW, equipPosH, index,
								equipBGPos[i * 2]+2, equipBGPos[i * 2 + 1]-10,
								Graphics.TOP | Graphics.LEFT);
				} else {
					// Slots 0 and 4 with eqType 3 show the role's artifact weapon image and the
					// necklace image respectively.
					if((i==0||i==4)&&role.equip[i] != null&&Equip.eqType[Equip.getEqNumberIndex(role.equip[i].number)][0]==3)
					{
						if(i==0)
						//武器
						g.drawImage(role.artifactWeaponImg, equipBGPos[i * 2]+2,
								equipBGPos[i * 2 + 1]-14, Graphics.TOP | Graphics.LEFT);
						else
							//项链 
						g.drawImage(artifactNecklaceImg, equipBGPos[i * 2]+2,
								equipBGPos[i * 2 + 1]-14, Graphics.TOP | Graphics.LEFT);
							
					}else
					 if (role.equip[i] != null) {
						//普通装备
						Tools.drawClipImg(g, equipPos2, equipPosW, equipPosH, i,
								equipBGPos[i * 2]+2, equipBGPos[i * 2 + 1]-10,
								Graphics.TOP | Graphics.LEFT);
					} else
						Tools.drawClipImg(g, equipPos1, equipPosW, equipPosH, i,
								equipBGPos[i * 2]+2, equipBGPos[i * 2 + 1]-10,
								Graphics.TOP | Graphics.LEFT);
				}

				// Sockets sit in a row under the slot; a filled socket is drawn over the empty
				// one, centred by half the size difference.
				if (role.equip[i] != null) {
					if (role.equip[i].number > 0) {
						// 记录孔
						for (byte j = 0; role.equip[i].inAddData != null
								&& j < role.equip[i].inAddData.length; j++) {
							g.drawImage(emptyHole1, equipBGPos[i * 2]+equipPosW/2-8
									+ (emptyHole1.getWidth() + space) * j,
									equipBGPos[i * 2 + 1] + equipPosH - 4
											- off, Graphics.TOP
											| Graphics.LEFT);

							if (role.equip[i].inAddData[j] != null)
							g.drawImage(fullHole, equipBGPos[i * 2]+equipPosW/2-8
											+ (emptyHole1.getWidth() + space)
											* j + empDifFull_w,
									equipBGPos[i * 2 + 1] + equipPosH - 4
											+ empDifFull_h - off,
									Graphics.TOP | Graphics.LEFT);
						}

						short numberIndex = Equip
								.getEqNumberIndex(role.equip[i].number);
						int colorEq1 = 0xffffff;
						int colorEq2 = 0x000000;
						// Name colours: magenta for eqType 3, green for eqType 2, white otherwise.
						if(Equip.eqType[numberIndex][0]==3)
						{
							colorEq1 = 0xff00ff;
							colorEq2 = 0x000000;
						}else if(Equip.eqType[numberIndex][0]==2){
							colorEq1 = 0x33cc00;
							colorEq2 = 0x000000;
						}
						
						int name_w = 86;
						// A name 86 pixels or wider (except at width 360) scrolls for the selected
						// slot and is clipped for the others.
						if (Tools.myFont.stringWidth(Equip.eqNameArr[numberIndex]) >= name_w && width != 360) {
							if (i == equipIndex)
								MyTools.drawScrollText(
										g,Equip.eqNameArr[numberIndex] ,
										equipBGPos[i * 2]+equipPosW/2-43,
										equipBGPos[i * 2 + 1] +equipPosH+ equiInlayA.getHeight() - 9 - off,name_w, Tools.FONT_ROW_SPACE, 8,1,1,0,colorEq1, colorEq2);
							else {
								g.setClip(equipBGPos[i * 2]+equipPosW/2-43,
										equipBGPos[i * 2 + 1] +equipPosH+ equiInlayA.getHeight() - 9 - off,name_w,
										Tools.FONT_ROW_SPACE);
								Tools.drawFontWithShadow(
										g,
										Equip.eqNameArr[numberIndex],
										equipBGPos[i * 2]+equipPosW/2-43,
										equipBGPos[i * 2 + 1] +equipPosH+ equiInlayA.getHeight() - 9 - off,
										colorEq1, colorEq2,
										Graphics.TOP | Graphics.LEFT);
								// Restores the full clip after the clipped name.
								g.setClip(0, 0, width, height);
							}
						} else {
							Tools.drawFontWithShadow(
									g,
									Equip.eqNameArr[numberIndex],
									equipBGPos[i * 2]+equipPosW/2,
									equipBGPos[i * 2 + 1] +equipPosH+ equiInlayA.getHeight() - 9 - off,
									colorEq1, colorEq2,
									Graphics.TOP | Graphics.HCENTER);
						}
					}
				}

				// 绘制操作装备选中框
				if (i == equipIndex)
					drawEqSelectedFrame(g, equipBGPos[i * 2] - 12, equipBGPos[i
							* 2 + 1] - 12, 75, 75, 1);

			}

			bf.append("<0xffffff-0x000000>上下左右方向键选择装备部位，</><img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</><0xffffff-0x000000>键或点击其标识切换人物</>");
			bf.append("<0xffffff-0x000000>，</><0xffffff-0x000000>O键操作装备。</>");
		} else if (viewTag == view_equip_replacePan
				|| viewTag == view_goods_choose_role_equip) {
			//屏幕宽度 - 背景图片宽度 / 2
			int eq_baseX = (width / 3 - eq_RoleArrBg.getWidth()) / 2+2;
			
			eq_RoleArrValueW = eq_RoleArrValue.getWidth();
			eq_RoleArrValueH = eq_RoleArrValue.getHeight() / 7;


			byte eq_RoleArrBgSpace = 9;

			int space = 5;
			if (height == 360) {
				space = 15;
				eq_baseY += space;
			}
			// 绘制当前装备部位图标
			for (int i = 0; i < 5; i++) {
	            if (i == equipIndex) {
	            	byte j = 0;//防具
	   				if(i == 1){
	   					j = 5; 
	   				}else if(i == 3){
	   					j = 1;
	   				}else if(i == 5){
	   					j = 3;
	   				}
	   				if (i != 1 && i != 3 && i != 5) {
	   					Tools.drawClipImg(g, equipPos2, equipPosW, equipPosH, i,width - 11, 1, Graphics.RIGHT | Graphics.TOP);
						Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,shuxingEquipNH, i+1, width-4, 15, Graphics.RIGHT | Graphics.TOP);
	   				}else{
	   					Tools.drawClipImg(g, equipPos2, equipPosW, equipPosH, j,width - 11, 1, Graphics.RIGHT | Graphics.TOP);
						Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,shuxingEquipNH, j+1, width-4, 15, Graphics.RIGHT | Graphics.TOP);
	   				}
					
				}
			}			
			if (viewTag == view_equip_replacePan) {
				draw_Namelv(g, role, 0);
				// The note starts below the seven stat rows, or at y 155 at height 240.
				int note_y = (eq_RoleArrBg.getHeight()
						+ eq_RoleArrBgSpace)
						* 7 + eq_baseY + eq_RoleArrBgSpace;
				if (height == 240)
					note_y = 155;
				else {
					g.drawImage(eq_EquipExplain, eq_baseX, note_y,
							Graphics.TOP | Graphics.LEFT);
					note_y += eq_EquipExplain.getHeight();
				}

				// The 0-key sort button; on touch screens its image box becomes the 0-key touch
				// area.
				g.drawImage(littleBg, 1, shuxingRButtonH + space,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(eq_ZeroKey, 18, shuxingRButtonH + space,
						Graphics.TOP | Graphics.LEFT);
				if (Config.touchScreen) {
					MyTools.touchAreaOf0 = new int[] {18,
							shuxingRButtonH + space, eq_ZeroKey.getWidth(),
							eq_ZeroKey.getHeight() };
				}
				// 绘制注释信息 当没有装备 忽略其它信息

				{
					int panX = 15, panY = note_y;
					int panH = height - panY - lowNote;
					// Built from the selected bag item, or from the worn one when the pan returns
					// none. The view height is cut to the text height so that short text does not
					// scroll.
					if (infoText == null) {
						infoText = new ColorfulText();
						infoText.setPosotion(panX, panY);
						infoText.setSize(width - 30, panH);
						
						Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();
						
						if (bagEquipPans[equipIndex].getSize() > 0) {
							if (curBagEquip == null) {
								if (role.equip[equipIndex] != null) {
									curBagEquip = role.equip[equipIndex];
								}
							}
							curBagEquip.getEqInfo(infoText, 0);
						}
					if (infoText.getTextH() < infoText.heightOfView) 
						infoText.heightOfView = infoText.getTextH();
					}


					// Mode 0 is used when at least two rows fit, mode 1 otherwise.
					if (panH >= Tools.FONT_ROW_SPACE * 2)
						infoText.drawScrollText(g, 0, 2);
					else
						infoText.drawScrollText(g, 1, 2);
				}
				int i = eq_RoleArrBg.getWidth() + eq_baseX-2;

				{
					// The bag list fills the middle from width/3: 200 wide at width 320 and above,
					// and 93 high at height 240.
					int eq_panX = width / 3, eq_panY = eq_baseY -13;
					int eq_panW = 153;
					int eq_panH = (img_longBar.getHeight()+9)*7-9;
					
					if(width>=320)
						eq_panW = 200;
					if(height==240)
						eq_panH = 93;
					drawBagPan(g,bagEquipPans[equipIndex], eq_panX, eq_panY, eq_panW,
							eq_panH);
				}
				eq_HeartDirW = eq_HeartDir.getWidth() / 4;
				eq_HeartDirH = eq_HeartDir.getHeight();

			}
			// Equip-target view from the goods screen: the worn item of the slot with its sockets
			// and scrolling name.
			if (viewTag == view_goods_choose_role_equip) {
				draw_Namelv(g, role, 1);
				int chooseEq_y = eq_baseY - 20;
				int space_x = 1;
				int length =180;
				if(width>=320)
					length =180;
				else 
					length =134;
				// Centres the bar in the right two thirds: at width 320 with length 180 this gives
				// 106 + (213-180)/2 = 122.
				int chooseEq_x = width/3+(width*2/3-length>>1);
				drawLongBar(g, chooseEq_x,
						chooseEq_y + Tools.FONT_ROW_SPACE, length);

				{
					if (role.equip[equipIndex] != null)
						if (role.equip[equipIndex].number > 0) {
							int holeCount = 0;
							if (role.equip[equipIndex].inAddData != null) {
								holeCount = role.equip[equipIndex].inAddData.length;
								// The name box shrinks by the width of each socket, so its sockets
								// fit at the right end of the bar.
								int name_w = length
										- (emptyHole.getWidth() + space_x)
										* holeCount - 25;
								// 孔覆盖图
								int hole_x = chooseEq_x + name_w;
								for (byte i = 0; i < role.equip[equipIndex].inAddData.length; i++) {
									// 孔
									g.drawImage(
											emptyHole,
											(emptyHole.getWidth() + space_x) * i
													+ hole_x+14,
											chooseEq_y + Tools.FONT_ROW_SPACE-1,
											Graphics.TOP | Graphics.LEFT);

									// 已充能
									if (role.equip[equipIndex].inAddData[i] != null) {
										g.drawImage(
												fullHole,
												(emptyHole.getWidth() + space_x)
														* i
														+ hole_x
														+ (emptyHole.getWidth() - fullHole
																.getWidth()) / 2+14,
												chooseEq_y
														+ (emptyHole.getHeight() - fullHole
																.getHeight()) / 2
														+ Tools.FONT_ROW_SPACE-1,
												Graphics.TOP
														| Graphics.LEFT);
									}
								}
							}
							// 绘制装备头像
							if (role.equip[equipIndex] != null) {
								short numberIndex = Equip
										.getEqNumberIndex(role.equip[equipIndex].number);
								g.drawImage(eq_RightIcon, chooseEq_x-5,
										chooseEq_y + Tools.FONT_ROW_SPACE-4,
										Graphics.TOP | Graphics.LEFT);
								int name_x = chooseEq_x+15, name_y = chooseEq_y
										+ 14;
								int name_w = length
										- (emptyHole.getWidth() + space_x)
										* holeCount - 30;

								int colorEq1 = 0xffffff;
								int colorEq2 = 0x000000;
								if(Equip.eqType[numberIndex][0]==3)
								{
									colorEq1 = 0xff00ff;
									colorEq2 = 0x000000;
								}else if(Equip.eqType[numberIndex][0]==2){
									colorEq1 = 0x33cc00;
									colorEq2 = 0x000000;
								}
								MyTools.drawScrollText(g, Equip.eqNameArr[numberIndex], name_x, name_y, name_w, Tools.FONT_ROW_SPACE, 8,1,1,0,colorEq1, colorEq2);
							}
						}
				}
				bf.append("<img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</><0xffffff-0x000000>图标标识切换人物</>");
				bf.append("<0xffffff-0x000000>，</><img>/sys/syswenzi29.png</><0xffffff-0x000000>O键穿上装备</>");
			} else {
				bf.append("<0xffffff-0x000000>上下方向键选择装备</>");
				bf.append("<0xffffff-0x000000>，O键操作装备，触摸0键排序标识将装备按各属性排序。</>");
			}
			// 角色属性
			drawAbilityChange(g, role, eq_baseX, eq_baseY);
		} else if(viewTag == view_equip_inlay
				|| viewTag == view_equip_inlay_crystal ){
			//绘制选择装备位置
			draw_Namelv(g, role, 0);
			
			// Inlay views show the selected slot icon top-right, using the same odd-slot remap.
			for(int i=0;i<6;i++){
				byte j = (byte) i;//防具
   				if(i == 1){
   					j = 5; 
   				}else if(i == 3){
   					j = 1;
   				}else if(i == 5){
   					j = 3;
   				}
				if(i==equipIndex){
				    Tools.drawClipImg(g, equipPos2, equipPosW, equipPosH, j,width - 11, 1, Graphics.RIGHT | Graphics.TOP);
				    Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,shuxingEquipNH, j+1, width-4, 15, Graphics.RIGHT | Graphics.TOP);
				}
			}
				
                   // eqInAdd_Equip is the equipment being socketed; the socket rows below need it.
                   if (eqInAdd_Equip != null) {
                	   
					int in_baseY = 44;
					int in_RowSpace = 4;
					int in_HoleSpace = 0;
					in_HoleNumW = in_HoleNum.getWidth();
					in_HoleNumH = in_HoleNum.getHeight() / 3;
					int empDifFull_w = (emptyHole.getWidth() - fullHole
							.getWidth()) / 2;
					int empDifFull_h = (emptyHole.getHeight() - fullHole
							.getHeight()) / 2;
					// 绘制孔
					int bar_w = 180;
					if(width>=320)
						bar_w = 210;
					// Centres the name bar; it is 180 wide, or 210 at width 320 and above.
					int in_baseX = (width - bar_w)>>1;
					drawLongBar(g, in_baseX,
							in_baseY + Tools.FONT_ROW_SPACE-20, bar_w);

					// 显示背景
					int eq_InHoleBgW = eq_InHoleBg.getWidth() / 3;
					int eq_InHoleBgH = eq_InHoleBg.getHeight();
					// 图片 X
					int eq_InHole_x = (width - bar_w)>>1;
					// 循环个数
					int holeCount = bar_w / eq_InHoleBgW;

					// One row per socket, one row height plus in_RowSpace apart; the number sheet
					// has three frames, so the rows are numbered 1 to 3.
					for (int i = 0; eqInAdd_Equip.inAddData != null
							&& i < eqInAdd_Equip.inAddData.length; i++) {
						// 孔图像
						g.drawImage(emptyHole, in_baseX+16 + (emptyHole.getWidth() + in_HoleSpace)* i, in_baseY
								+ Tools.FONT_ROW_SPACE-20, Graphics.TOP | Graphics.LEFT);
						{
							g.setClip(
									eq_InHole_x,
									img_longBar.getHeight()+in_baseY
											+ (eq_InHoleBg.getHeight() + in_RowSpace)
											* i+in_RowSpace, bar_w, eq_InHoleBgH);
							// 中部填充 满足介于宽度之间个任意宽度
							for (byte j = 0; j < holeCount; j++) {
								Tools.drawClipImg(
										g,eq_InHoleBg,
										eq_InHoleBgW,
										eq_InHoleBgH,
										1,
										eq_InHole_x + (j + 1) * eq_InHoleBgW,
										img_longBar.getHeight()+in_baseY
												+ (eq_InHoleBg.getHeight() + in_RowSpace)
												* i+in_RowSpace,
										Graphics.LEFT | Graphics.TOP);
							}
							g.setClip(0, 0, width, height);
						}

						// 绘制两端
						Tools.drawClipImg(g, eq_InHoleBg, eq_InHoleBgW,
								eq_InHoleBgH, 0, eq_InHole_x, img_longBar.getHeight()+
										in_baseY
												+ (eq_InHoleBg.getHeight() + in_RowSpace)
												* i+in_RowSpace,
								Graphics.LEFT | Graphics.TOP);
						Tools.drawClipImg(g, eq_InHoleBg, eq_InHoleBgW,
								eq_InHoleBgH, 2, eq_InHole_x + bar_w,img_longBar.getHeight()+
										in_baseY
												+ (eq_InHoleBg.getHeight() + in_RowSpace)
												* i+in_RowSpace,
								Graphics.TOP | Graphics.RIGHT);
						// 绘制数字
						Tools.drawClipImg(g, in_HoleNum, in_HoleNumW,
								in_HoleNumH, i, eq_InHole_x + 48,img_longBar.getHeight()+
										in_baseY
												+ (eq_InHoleBg.getHeight() + in_RowSpace)
												* i + in_RowSpace+12,
								Graphics.LEFT | Graphics.TOP);
					}
					// Filled sockets are drawn in a second pass over the empty ones already drawn
					// on the bar.
					for (int i = 0; i < eqInAdd_Equip.inAddData.length; i++) {
						if (eqInAdd_Equip.inAddData[i] != null)
							g.drawImage(fullHole, in_baseX+16 +
									(emptyHole.getWidth() + in_HoleSpace) * i
									+ empDifFull_w, in_baseY + empDifFull_h
									+ Tools.FONT_ROW_SPACE-20, Graphics.TOP
									| Graphics.LEFT);
					}

					short numberIndex = Equip
							.getEqNumberIndex(eqInAdd_Equip.number);

					if (numberIndex >= 0
							&& eqInAdd_Equip.inAddData != null) {
						int name_y = in_baseY -  7;
						int name_w;
						if(width==240)
							name_w = 115;
						else
						    name_w = 140;
						int colorEq1 = 0xffffff;
						int colorEq2 = 0x000000;
						if(Equip.eqType[numberIndex][0]==3)
						{
							colorEq1 = 0xff00ff;
							colorEq2 = 0x000000;
						}else if(Equip.eqType[numberIndex][0]==2){
							colorEq1 = 0x33cc00;
							colorEq2 = 0x000000;
						}
						MyTools.drawScrollText(g, Equip.eqNameArr[numberIndex], in_baseX+16+
										emptyHole.getWidth() * 3 + empDifFull_w,
								name_y, name_w, Tools.FONT_ROW_SPACE, 8,1,1,0,colorEq1, colorEq2);
					}					
					
					// 镶嵌孔选择界面
					if(viewTag==view_equip_inlay){
						// Socket choice view: a note box below the third row and a frame around
						// the selected socket row.
						int eq_notex = 5;
						int eq_notey = img_longBar.getHeight()+
						in_baseY
						+ (eq_InHoleBg.getHeight() + in_RowSpace)
						* 3 + in_RowSpace+15;
						//绘制注释底框
						g.drawImage(img_eqNote, eq_notex, eq_notey, 36);
						// 绘制选中孔框
						for(int i=0;i<eqInAdd_Equip.inAddData.length;i++){
							if(i==in_equipIndex){
								 drawEqSelectedFrame(g, (width-bar_w)/2-5, img_longBar.getHeight()+in_baseY
										+ (eq_InHoleBg.getHeight() + in_RowSpace)*i+in_RowSpace+7, bar_w+10, 30,2);
							}
						}
						
						int note_x = 15, note_w = width - 30;
						int note_y = eq_notey, note_h = height - note_y - 35;
						if (infoText == null) {
							
							infoText = new ColorfulText();
							infoText.setPosotion(note_x, note_y);
							infoText.setSize(note_w, note_h);
							Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();
							
							if (bagEquipPans[equipIndex].getSize() > 0 && curBagEquip.inAddData.length>0) {
								if (curBagEquip == null) {
									if (role.equip[equipIndex] != null) {
										curBagEquip = role.equip[equipIndex];
									}
								}
								curBagEquip.getEqInfo(infoText, 0);
							}
						
						}
						if (note_h >= Tools.FONT_ROW_SPACE * 2)
							infoText.drawScrollText(g, 0, 2);
						else
							infoText.drawScrollText(g, 1, 2);
						
						bf.append("<0xffffff-0x000000>上下方向键选择镶嵌孔，O键卸下镶嵌宝石或进入镶嵌界面</>");
					}
					
					//绘制属性注释
				if(eqInAdd_Equip.inAddUsedItemArr != null) {
                    int in_RowSpace1 = 4;
					int in_baseY1 = 44;
					int inIcon_Y = img_longBar.getHeight()+in_baseY1+in_RowSpace1;
					int name_y = img_longBar.getHeight()+
					in_baseY
					+ eq_InHoleBg.getHeight();
					for(int i=0;i<eqInAdd_Equip.inAddData.length;i++){
						if (eqInAdd_Equip.inAddData[i] != null) {
							short itemIndex = Item
									.getItemNumberIndex(eqInAdd_Equip.inAddUsedItemArr[i]);
							String itemNote = Item.itemLib[itemIndex];
							short iconNum = Item.itemIcon[itemIndex][0];
							Image icon = Equip.getIconImg(iconNum);
							int clipw = Equip.getIconClipWH(iconNum)[0];
							int cliph = Equip.getIconClipWH(iconNum)[1];
							// Icon frames in Item.itemIcon are counted from 1, hence the
							// subtraction.
							byte clipIndex = (byte) (Item.itemIcon[itemIndex][1] - 1);
							//绘制图标
							Tools.drawClipImg(g, icon, clipw, cliph, clipIndex,(width-eq_InHoleBg.getWidth())/2-(width==240?7:22), (eq_InHoleBg.getHeight() + in_RowSpace)*i+inIcon_Y + 5, Graphics.LEFT | Graphics.TOP);
						
							Tools.drawFontWithShadow(g, itemNote, width/2-10, (eq_InHoleBg.getHeight() + in_RowSpace)*i+name_y+in_RowSpace, 0x57029F, 0xffffff, Graphics.LEFT | Graphics.BOTTOM);
						}
						
					}
				}
					
					
                   // Gem picker: 4 cells, or 5 at width 320 and above, scrolled so that
                   // selectedItem stays visible.
                   if(viewTag == view_equip_inlay_crystal){

                   	int in_baseW = 210;
                   	int maxNum = 4;
                   	if(width>=320){
                   		in_baseW = 250;
                   		maxNum = 5;
                   	}
   					int in_baseH = 46;
   					int in_base_X = (width-in_baseW)>>1;
					int in_length = 23;
   					int in_Space = 15;
   					int in_base_Y = img_longBar.getHeight()+in_baseY+(eq_InHoleBg.getHeight() + in_RowSpace)*3+in_RowSpace;
   					if(height==240)
					in_base_Y = img_longBar.getHeight()
                               +in_baseY
                               +(eq_InHoleBg.getHeight() + in_RowSpace)*2-13;
   					drawSpecialBg(g,in_base_X,in_base_Y,in_baseW, in_baseH,3);
   					
                      	Tools.drawClipImg(g, eq_HeartDir, eq_HeartDirW,eq_HeartDirH, 2, in_base_X+in_Space-SceneCanvas.self.shock,
                      			in_base_Y+(in_baseH-eq_HeartDirH)/2, Graphics.TOP | Graphics.LEFT); 

					for(byte i=0;i<maxNum;i++){
						g.setColor(0x0f0a20);
						g.fillRect(eq_HeartDirW+in_base_X+(i+1)*in_Space+in_length*i+5, in_base_Y+11, in_length, in_length);
						
						g.setColor(0x75746f);
						g.drawRect(eq_HeartDirW+in_base_X+(i+1)*in_Space+in_length*i+5, in_base_Y+11, in_length, in_length);
					}
					

					//绘制背景右边
					Tools.drawClipImg(g, eq_HeartDir, eq_HeartDirW,eq_HeartDirH, 3, in_base_X+in_baseW-in_Space+SceneCanvas.self.shock,
							in_base_Y+(in_baseH-eq_HeartDirH)/2, Graphics.TOP | Graphics.RIGHT);
					  
						// Example: 5 cells, 8 gems and selectedItem 6 give firstItem = 6 - 5 + 1 =
						// 2, so gems 2 to 6 are shown.
						itemShow = maxNum;
						itemCount = item.length;

						if (itemCount < itemShow)
							itemShow = itemCount;

						if (selectedItem < firstItem)
							firstItem = selectedItem;

						if (selectedItem > firstItem + itemShow - 1)
							firstItem = selectedItem - itemShow + 1;
					
						int x_firstName = in_base_X + eq_HeartDirW + in_Space+5;
						// 绘制宝石列表
						for (int i = firstItem; i < itemCount
								&& i < firstItem + itemShow; i++) {
							// 宝石图标
							short index = Item.getItemNumberIndex(item[i].number) ;
							short iconNum = Item.itemIcon[index][0];
							Image icon = Equip.getIconImg(iconNum);
							int clipw = Equip.getIconClipWH(iconNum)[0];
							int cliph = Equip.getIconClipWH(iconNum)[1];
							byte clipIndex = (byte) (Item.itemIcon[index][1] - 1);
							int itemAmount = item[i].amount;
							// Cells are 38 pixels apart; the amount is drawn right-aligned at the
							// cell's bottom right.
							int x_Name = x_firstName + (i - firstItem) * 38;
							//绘制标识
							if (i == selectedItem && av_noteBg != null) {
								av_noteBg.setPosition(x_Name+11,in_base_Y+23-1);
								av_noteBg.paint(g);
								if(SceneCanvas.self.threadStep % 2 == 0)
								av_noteBg.nextFrame(true);
							}
								Tools.drawClipImg(g, icon, clipw,
										cliph, clipIndex,
										x_Name + (in_length - clipw) / 2, in_base_Y+11
										+ (in_length - cliph) / 2, Graphics.LEFT
										| Graphics.TOP);
							// 绘制数量
							Tools.drawNumberImage(g, itemAmount, x_Name + in_length,
									in_base_Y+34-1, MyTools.num1, MyTools.num1W, MyTools.num1H,
									Graphics.RIGHT | Graphics.BOTTOM);



						}
					
						// The name of the selected gem heads its note below the picker.
						short itemIndex = Item.getItemNumberIndex(item[selectedItem].number);
						String itemName = Item.itemLib[itemIndex];
						Tools.drawFontWithShadow(g,itemName+" :", 20, in_base_Y+in_baseH+in_Space-10,0xffffff, 0, Graphics.LEFT|Graphics.TOP);
                      
                       //绘制底部注释
						int y_note = in_base_Y+in_baseH+in_Space+Tools.FONT_ROW_SPACE-9;
						int h_note = height - y_note - lowNote;
						if (infoText == null) {
							 
							int x_note = 20,w_note = width-40;
							infoText = new ColorfulText();
							infoText.setPosotion(x_note, y_note);
							infoText.setSize(w_note, h_note);
							if(itemIndex>=0){
							infoText.addText("<0xffffff-0x000000>" + Item.itemNote[itemIndex]+"</>", null, 0);
							}
						}
						
						
						if (h_note >= Tools.FONT_ROW_SPACE * 2)
							infoText.drawScrollText(g, 0, 2);
						else
							infoText.drawScrollText(g, 1, 2);
						
						
						
						bf.append("<0xffffff-0x000000>左右方向键选择宝石，O键进行镶嵌</>");
					}
				}
		} else if (viewTag == view_equip_replace_note) {
			draw_Namelv(g, role, 0);
			for(int i=0;i<6;i++){
				byte j = (byte) i;//防具
   				if(i == 1){
   					j = 5; 
   				}else if(i == 3){
   					j = 1;
   				}else if(i == 5){
   					j = 3;
   				}
				if(i==equipIndex){
				    Tools.drawClipImg(g, equipPos2, equipPosW, equipPosH, j,width - 11, 1, Graphics.RIGHT | Graphics.TOP);
				    Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,shuxingEquipNH, j+1, width-4, 15, Graphics.RIGHT | Graphics.TOP);
				}
			}
			
			// Full-note view: the selected bag item, or the worn one when nothing is selected,
			// with its sockets and the whole description.
			int y_equipNote = 50,im_w = emptyHole.getWidth()
					,im_h = emptyHole.getHeight()
					;
			// 绘制孔
			int h_equipNote = height - (lowNote+75);
			int in_HoleSpace = 0;
			int empDifFull_w = (im_w - fullHole
					.getWidth()) / 2;
			int empDifFull_h = (im_h - fullHole
					.getHeight()) / 2;
			int length = 160;
			if(width>=320)
				length = 210;
			int space = 15;
			int x_equipNote = ((width - length)>>1)+space;
			int noteW = width-x_equipNote*2;
			int name_w;
			if(width>=320)
				name_w = 130;
			else 
				name_w = 90;
			drawLongBar(g, x_equipNote-space, 51,length);

			Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();
			if (curBagEquip == null) {
				if (role.equip[equipIndex] != null) {
					curBagEquip = role.equip[equipIndex];
				}
			}
			short numberIndex = Equip
					.getEqNumberIndex(curBagEquip.number);

			//绘制装备名字
			if (numberIndex >= 0) {
				int name_x = x_equipNote-space+11, name_y = y_equipNote + im_h/2;
				int colorEq1 = 0xffffff;
				int colorEq2 = 0x000000;
				if(Equip.eqType[numberIndex][0]==3)
				{
					colorEq1 = 0xff00ff;
					colorEq2 = 0x000000;
				}else if(Equip.eqType[numberIndex][0]==2){
					colorEq1 = 0x33cc00;
					colorEq2 = 0x000000;
				}
				MyTools.drawScrollText(g, Equip.eqNameArr[numberIndex], name_x, name_y + 8-Tools.FONT_ROW_SPACE, name_w, Tools.FONT_ROW_SPACE, 8,1,1,0,colorEq1, colorEq2);
			}
			if (curBagEquip.inAddData != null) {
				// Sockets are right-aligned in the bar: left edge plus length, minus the width of
				// all sockets, minus 9.
				int hole_x = x_equipNote-space
						+ length
						- (emptyHole.getWidth() + in_HoleSpace)
						* curBagEquip.inAddData.length - 9;
				for (byte i = 0; i < curBagEquip.inAddData.length; i++) {
					g.drawImage(
							emptyHole,
							(emptyHole.getWidth() + in_HoleSpace) * i
									+ hole_x, y_equipNote,
							Graphics.TOP | Graphics.LEFT);
					if (curBagEquip.inAddData[i] != null)
						g.drawImage(
								fullHole,
								(emptyHole.getWidth() + in_HoleSpace)
										* i + hole_x
										+ empDifFull_w, y_equipNote
										+ empDifFull_h, Graphics.TOP
										| Graphics.LEFT);
				}
			}
			
			if (infoText == null) {	

				infoText = new ColorfulText();
				infoText.setPosotion(x_equipNote-space,75);
				infoText.setSize(length, h_equipNote);
				if (bagEquipPans[equipIndex].getSize() > 0) {
					curBagEquip.getEqInfo(infoText, 0);
				}
				if (infoText.getTextH() < infoText.heightOfView) 
					infoText.heightOfView = infoText.getTextH();
			}
			
			infoText.drawScrollText(g, 0, 0);
			bf.append("<0xffffff-0x000000>触摸X键返回操作装备</>");
			
		}

		String note = bf.toString();
		if (SceneCanvas.self.game.eventManager.isTeach) {
			note = SceneCanvas.self.game.eventManager.str_teach;
		}
		drawScrollNote(g, note, 0, 0, 0, 0, false);

		// 绘制选项列表
		if (operateItemArr != null) {

			// The popup grows with its rows: one font row each plus 60 pixels, centred on screen.
			int rectW = MyTools.FONT_W * 2 + 70;
			int rectH = Tools.FONT_ROW_SPACE
					* operateItemArr.length + 60;
			int rectX = (width - rectW) >> 1;
			int rectY = (height - rectH) >> 1;
			drawOperateList(g, rectX, rectY, rectW, rectH, 2);
		}

			// On the socket view the OK label depends on whether the selected socket is filled.
			if (viewTag == view_equip_inlay){
                            if (eqInAdd_Equip.inAddData != null&&eqInAdd_Equip.inAddData[in_equipIndex]!=null) 
					MyTools.drawOkReturn(g,(byte)2);
				else
					MyTools.drawOkReturn(g,(byte)0);}
                        else
			if (viewTag == view_equip_inlay_crystal)
				MyTools.drawOkReturn(g,(byte)3);
		    else
		    if(viewTag == view_equip_replace_note)
		    	MyTools.drawOkReturn(g,(byte)1);
			else
			MyTools.drawOkReturn(g,(byte)0);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Moves the gem selection forward and wraps from the last gem to 0; itemCount is set by
	 * drawEquip from item.length.
	 */
	public void prevChoiceEq() {
		if (selectedItem < itemCount - 1) {
			selectedItem += 1;
		} else {
			selectedItem = 0;
		}
	}

	/**
	 * Moves the gem selection back and wraps from 0 to the last gem.
	 */
	public void nextChoiceEq() {
		if (selectedItem > 0) {
			selectedItem -= 1;
		} else {
			selectedItem = itemCount - 1;
		}
	}

	/**
	 * Creates the socket list or clears it for reuse. When it holds rows, the selection is clamped
	 * to the last row, -1 becomes 0, and the highlight is hidden.
	 */
	public static void initEquipHolePan(Equip eq) {
		if (equipHolePan == null) {
			equipHolePan = new ScrollPan();
		} else {
			equipHolePan.clearItem();
		}

		if (equipHolePan.getSize() > 0) {
			if (equipHolePan.selectedIndex >= equipHolePan.getSize()) {
				equipHolePan.selectedIndex = (short) (equipHolePan.getSize() - 1);
			}
			if (equipHolePan.selectedIndex == -1)// 默认帧显示第1个
			{
				equipHolePan.selectedIndex = 0;
			}
			equipHolePan.showSelect = false;
		}
	}

	/**
	 * One full-width column with rows one font height plus 2; the area is reset on every call
	 * before painting.
	 */
	public void drawBagPan(Graphics g, ScrollPan pan, int x, int y, int w,
			int h) {
		pan.setRowH_ColumnW(w, Tools.FONT_ROW_SPACE + 2);
		pan.setPanArea(x, y, w, h);

		pan.paint(g);

	}

	/**
	 * Skill screen: skill name, level, range and MP cost, an animated preview, a one-line
	 * scrolling description, and the level and book requirements for the next level.
	 */
	private void drawSkill(Graphics g, MySprite role) {
		byte clipDistance = 0;// 箭头图片的裁剪帧

		drawInterfaceBgImg(g, 1);

		// While a message is showing, the role arrows and OK button are left out.
		if (!SceneCanvas.self.showMeg) {
			draw_Namelv(g, role, 1);
			MyTools.drawOkReturn(g, (byte) 4);
		} else {
			draw_Namelv(g, role, 0);
		}

		// Anchor 24 is TOP|RIGHT.
		g.drawImage(img_SkiRight, width - 4, 6, 24);

		int x = 0;
		int y = 52;
		byte space_y = 3;

		int img_longBarH = img_longBar.getHeight();

		int length = 200;
		int space = 0;
		int space_num = 0;
		int space1 = 0;
		if (width == 360) {
			length = 260;
			y = 56;
			space = 6;
		}

		x = width - length >> 1;

		// At 320 the header moves to the left column and the digits shift by 70 across and 7 down.
		if (width == 320) {
			x = 4;
			length = 70;
			space_num = 70;
			space1 = 7;
		}

		if (width != 320) {
			drawLongBar(g, x, y, length);// 绘长条状态栏
		}

		// 技能名称
		int colorSk1 = 0xffffff;
		int colorSk2 = 0;
		// Skills above level 0 are drawn in gold with a red shadow, unlearned ones in white.
		if (role.skill[index_curSkill].level > 0) {
			colorSk1 = 0xfffb00;
			colorSk2 = 0xdc0000;// 大于0级的显示金色字体
		}
		Tools.drawFontWithShadow(g, Skill
				.getName(role.skill[index_curSkill].number), x + 14, y
				+ img_longBarH - 1, colorSk1, colorSk2, 36);
		// *****************************************//

		// 技能等级
		shuxingZiW = shuxingZi.getWidth();
		shuxingZiH = shuxingZi.getHeight() / 8;
		Tools.drawFontWithShadow(g, role.skill[index_curSkill].level + " 级", x
				+ Tools.myFont.stringWidth(Skill
						.getName(role.skill[index_curSkill].number))
				+ 4
				+ 14, y + img_longBar.getHeight() - 1, colorSk1, colorSk2, 36);
		// *****************************************//

		// 技能范围
		if (role.skill[index_curSkill].sRange == 1) {
			Tools.drawFontWithShadow(g, "单体", x
					+ Tools.myFont.stringWidth(Skill
							.getName(role.skill[index_curSkill].number))
					+ Tools.myFont.stringWidth(role.skill[index_curSkill].level
							+ " 级")
					+ 6
					+ 14, y + img_longBar.getHeight() - 1, colorSk1, colorSk2,
					36);
		}
		if (role.skill[index_curSkill].sRange == 2) {
			Tools.drawFontWithShadow(g, "全体", x
					+ Tools.myFont.stringWidth(Skill
							.getName(role.skill[index_curSkill].number))
					+ Tools.myFont.stringWidth(role.skill[index_curSkill].level
							+ " 级")
					+ 6
					+ 14, y + img_longBar.getHeight() - 1, colorSk1, colorSk2,
					36);
		}

		// *********************************************//

		// 技能消耗内力
		if (Skill.getSkillType(role.skill[index_curSkill].number)[0] != 3) {
			Tools.drawClipImg(g, shuxingZi, shuxingZiW, shuxingZiH, 6, x
					+ length - 57, y + img_longBarH + 3, Graphics.TOP
					| Graphics.LEFT);
			int mp_need = Skill.getMpOfUse(role,
					role.skill[index_curSkill].number,
					role.skill[index_curSkill].level, (byte) 1);
			Tools.drawNumberImage(
					g,
					mp_need,
					x + length - 53 + shuxingZiW,
					y + img_longBarH + 3 + shuxingZiH,
					MyTools.num1,
					MyTools.num1W,
					MyTools.num1H,
					Graphics.BOTTOM | Graphics.LEFT
			);
		}
		// *****************************************//

		// 技能标号
		Tools.drawNumberImage(g, index_curSkill + 1, x + 17 + space_num, y
				+ img_longBar.getHeight() + 3 + space1, MyTools.num2,
				MyTools.num2W, MyTools.num2H, Graphics.TOP | Graphics.LEFT);
		Tools.drawClipImg(g, MyTools.num2, MyTools.num2W, MyTools.num2H, 10, x
				+ Tools.getNumberLength(index_curSkill + 1) * MyTools.num2W
				+ 19 + space_num, y + img_longBar.getHeight() + space_y + space1, Graphics.TOP
				| Graphics.LEFT);
		Tools.drawNumberImage(g, role.skill.length, x + MyTools.num2W + 21
				+ Tools.getNumberLength(index_curSkill + 1) * MyTools.num2W
				+ space_num, y + img_longBar.getHeight() + space_y + space1,
				MyTools.num2, MyTools.num2W, MyTools.num2H, Graphics.TOP
						| Graphics.LEFT);
		// *****************************************//

		// 试着画技能动画
		int x_skillAv = width / 2;
		int h_skillAv = 80;
		int y_skillAv = y + img_longBarH + MyTools.num2W + space;

		int w_skillAv = (width - (x_skillAv * 2)) - space_y;
		int space_Av = 0;

		// At 320 the preview moves to the right half at x 240, and the left arrow shifts 160 to
		// the right.
		if (width == 320) {
			x_skillAv = 240;
			y_skillAv = 34;
			h_skillAv = 70;
			space_Av = 160;

		}

		if (Skill.getSkillType(role.skill[index_curSkill].number)[0] == 3) {
			Tools.drawFontWithShadow(g, "被动技能无效果", x_skillAv, y_skillAv
					+ h_skillAv / 2 - eq_HeartDirH / 2, 0xffffff, 0,
					Graphics.HCENTER | Graphics.TOP);
		} else {

			// The clip keeps the animation inside the preview box.
			g.setClip(x + 17, y_skillAv, width - (x + 17) * 2, h_skillAv);// 裁减框

			drawSkillAv(g, role, x_skillAv, y_skillAv + h_skillAv,
					w_skillAv / 2 + x_skillAv - 15);

			g.setClip(0, 0, width, height);
		}

		eq_HeartDirW = eq_HeartDir.getWidth() / 4;
		eq_HeartDirH = eq_HeartDir.getHeight();

		// 箭头
		// 左三角

		clipDistance = 2;
		Tools.drawClipImg(g, eq_HeartDir, eq_HeartDirW, eq_HeartDirH,
				clipDistance, x + space_Av - SceneCanvas.self.shock, y_skillAv
						+ h_skillAv / 2, Graphics.LEFT | Graphics.VCENTER);

		// 右三角
		clipDistance = 3;
		Tools.drawClipImg(g, eq_HeartDir, eq_HeartDirW, eq_HeartDirH,
				clipDistance, width - x + SceneCanvas.self.shock, y_skillAv
						+ h_skillAv / 2, Graphics.RIGHT | Graphics.VCENTER);
		// //////////////////////////////////////
		int note_x = x - 5;
		int note_y = y_skillAv + h_skillAv + space_y + space * 2;
		int w_SkAvNote = width - x - sk_skillNote.getWidth() - note_x;
		if (width != 320) {
			g.drawImage(littleBg, note_x, note_y, Graphics.LEFT | Graphics.TOP);
			g.drawImage(sk_skillNote, note_x, note_y, Graphics.LEFT
					| Graphics.TOP);

			note_x += sk_skillNote.getWidth() + 4;
		} else {
			note_x = 19;
			note_y = 88;
			w_SkAvNote = 159;
		}

		// One text row high, scrolled in mode 1; the height is cut for text shorter than that.
		if (infoText == null) {
			infoText = new ColorfulText();
			infoText.setPosotion(note_x, note_y - 2);

			infoText.setSize(w_SkAvNote, Tools.FONT_ROW_SPACE);
			Skill.getSkInfo(infoText, role,
					role.skill[index_curSkill].number);
			if (infoText.getTextH() < infoText.heightOfView)
				infoText.heightOfView = infoText.getTextH();
		}

		if (infoText != null) {
			infoText.drawScrollText(g, 1);
		}

		// 绘制技能的等级限制
		x = x - 5;// 技能升级的提示

		// Requirements box below the preview; its height fills the space down to 35 above the
		// bottom.
		y = y_skillAv + h_skillAv + littleBg.getHeight() + space * 3 + 3;
		int space_Up = 14;
		int h = height - y - 35;

		int rectSpace_y = 10;

		if (width == 320) {
			y = y_skillAv + h_skillAv + space * 3 + 3;
			x = 25;

			space_Up = 10;
			h = h + 22;
			rectSpace_y = 8;
		} else if (width == 360) {
			h = h - 10;
			rectSpace_y = 12;
		}

		int w = width - x * 2;

		drawSpecialBg(g, x, y, w, h, 2, null);

		String[] wordUp = { "人物等级", "所需道具" };
		int skUp_x = x + (((w / 2) - Tools.FONT_W * 4) >> 1);
		int skUpSpace_w = 1;
		int skUp_y = img_rise.getHeight() + y + space_Up + skUpSpace_w;

		short needBookNum = role.skill[index_curSkill].getSkUpNeedBookNumber();
		String needBookName = "";
		if (Item.getItemNumberIndex(needBookNum) >= 0)
			needBookName = Item.itemLib[Item.getItemNumberIndex(needBookNum)];

		// 画框子
		int rect_w = 82;
		// The value box grows to the width of the book name when that is wider than 82.
		if (rect_w < Tools.myFont.stringWidth(needBookName))
			rect_w = Tools.myFont.stringWidth(needBookName);

		int rect_h = Tools.FONT_ROW_SPACE;
		int rect_x = (w / 2) + x - 13;
		int rect_y = skUp_y + rectSpace_y;

		short needRoleLv = role.skill[index_curSkill].getSkUpNeedRoleLv();

		// Below the maximum level each requirement is listed only when it is above 0, and each
		// listed row moves the next row down.
		if (!roles[roleIndex].skill[index_curSkill].isReachLevelMax()) {
			g.drawImage(img_rise, x + 43, y + space_Up, Graphics.LEFT
					| Graphics.TOP);

			if (needRoleLv > 0) {
				Tools.drawFontWithShadow(g, wordUp[0], skUp_x, rect_y,
						0xffffff,
						0, Graphics.LEFT
								| Graphics.TOP);

				g.setColor(0x101211);
				g.fillRoundRect(rect_x, rect_y, rect_w, rect_h, 1, 1);
				g.setColor(0xbfc3c1);
				g.drawString(role.skill[index_curSkill].getSkUpNeedRoleLv()
						+ "", rect_w / 2 + rect_x, rect_y + 1,
						Graphics.HCENTER | Graphics.TOP);
				rect_y += rect_h + rectSpace_y;
			}
			if (needBookNum > 0) {
				Tools.drawFontWithShadow(g, wordUp[1], skUp_x, rect_y,
						0xffffff,
						0, Graphics.LEFT
								| Graphics.TOP);

				g.setColor(0x101211);
				g.fillRoundRect(rect_x, rect_y, rect_w, rect_h, 1, 1);
				g.setColor(0xbfc3c1);
				g.drawString(needBookName, rect_w / 2 + rect_x, rect_y + 1,
						Graphics.HCENTER | Graphics.TOP);
				rect_y += rect_h + rectSpace_y;
			}
		} else {
			Tools.drawFontWithShadow(g, "已达最高级", width >> 1, h / 2 + y
					+ Tools.FONT_ROW_SPACE / 2, 0xffffff,
					0, Graphics.HCENTER
							| Graphics.BOTTOM);
		}

		StringBuffer bf = new StringBuffer();
		bf
				.append("<0xffffff-0x000000>触摸</><img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</><0xffffff-0x000000>图标标识切换人物，左右方向键翻页查看其它技能</>");
		String note = bf.toString();
		if (SceneCanvas.self.game.eventManager.isTeach) {
			note = SceneCanvas.self.game.eventManager.str_teach;
		}
		drawScrollNote(g, note, 0, 0, 0, 0, false);

	}

	/**
	 * Draws the left half of the box and a mirrored copy right next to it. With Config.cutImg
	 * above zero the mirror is created once and cached instead of calling drawRegion each frame.
	 */
	public static void drawMenuBg(Graphics g, int x, int y, int w) {
		if (img_battleNote == null)// 底框
		{
			img_battleNote = Pool.getImageFromPool("/battle/zd10.png",
					Sprite.TRANS_NONE);
		}
		g.drawImage(img_battleNote, x, y, Graphics.LEFT | Graphics.TOP);

		if (Config.cutImg > 0) {
			if (img_battleNote_h == null) {
				img_battleNote_h = Image.createImage(img_battleNote, 0, 0,
						img_battleNote.getWidth(), img_battleNote.getHeight(),
						Sprite.TRANS_MIRROR);
			}

			if (img_battleNote_h != null) {// 右
				g.drawImage(img_battleNote_h, img_battleNote.getWidth(), y,
						Graphics.LEFT | Graphics.TOP);
			}
		} else {
			g.drawRegion(img_battleNote, 0, 0, img_battleNote.getWidth(),
					img_battleNote.getHeight(), Sprite.TRANS_MIRROR,
					img_battleNote.getWidth(), y, Graphics.LEFT
							| Graphics.TOP);
		}
	}

	/**
	 * 画菜单
	 * 
	 * @param g
	 *            画笔
	 */
	private void drawMenu(Graphics g) {
		// Horizontal menu strip 320 wide, centred on the panel, with scrolling icons and the
		// selected entry's name above its icon.
		int y_bg = 70;

		int w_bg = 320;
		int x_bg = (width - w_bg >> 1);

		if (img_menuBg == null) {
			img_menuBg = Pool
					.getImageFromPool("/sys/menubtl02.png", Sprite.TRANS_NONE);
		}
		// The background sheet has two frames side by side: frame 0 is the end cap and frame 1 the
		// tile.
		int img_menuBgW = img_menuBg.getWidth() / 2;
		g.setClip(x_bg, y_bg - img_menuBg.getHeight(), w_bg, img_menuBg
				.getHeight());

		// Rounds the tile count up: a tile 48 wide gives 320/48 = 6 remainder 32, so 7 tiles are
		// drawn and the clip cuts the last one.
		for (byte i = 0; i < (w_bg % img_menuBgW == 0 ? w_bg / img_menuBgW
				: w_bg / img_menuBgW + 1); ++i) {
			Tools.drawClipImg(g, img_menuBg, img_menuBgW, img_menuBg
					.getHeight(), 1, x_bg + img_menuBgW * i, y_bg
					- img_menuBg.getHeight(), Graphics.TOP | Graphics.LEFT);
		}

		// Widens the clip to the whole canvas, because the panel is centred inside SceneCanvas and
		// the end caps reach past its edges.
		g.setClip(0 - (SceneCanvas.self.width - width) / 2,
				-(SceneCanvas.self.height - SystemPan.height) / 2,
				SceneCanvas.self.width + (SceneCanvas.self.width - width),
				SceneCanvas.self.height
						+ (SceneCanvas.self.height - SystemPan.height));// 全屏

		Tools.drawClipImg(g, img_menuBg, img_menuBgW, img_menuBg.getHeight(),
				0, x_bg - 5, y_bg - img_menuBg.getHeight(), Graphics.TOP
						| Graphics.LEFT);

		if (Config.cutImg > 0) {
			if (img_menuBg_h == null) {
				img_menuBg_h = Image.createImage(img_menuBg, 0, 0, img_menuBg
						.getWidth(), img_menuBg.getHeight(),
						Sprite.TRANS_MIRROR);
			}

			if (img_menuBg_h != null) {// 右
				g.drawImage(img_menuBg_h, x_bg + w_bg + 5, y_bg
						- img_menuBg.getHeight(), Graphics.RIGHT
						| Graphics.TOP);
			}
		} else {
			g.drawRegion(img_menuBg, 0, 0, img_menuBg.getWidth(), img_menuBg
					.getHeight(), Sprite.TRANS_MIRROR, x_bg + w_bg + 5,
					y_bg - img_menuBg.getHeight(), Graphics.RIGHT
							| Graphics.TOP);
		}

		int x_left = 3;

		// The arrow sheet has four frames; 2 and 3 are left and right, pushed outward by
		// waveLength_shock.
		Tools.drawClipImg(g, img_arrowLeftRight, img_arrowLeftRight.getWidth() / 4, img_arrowLeftRight.getHeight(), 2, x_bg
				- waveLength_shock, y_bg - img_menuBg.getHeight() / 2,
				Graphics.LEFT | Graphics.VCENTER, 0);

		Tools.drawClipImg(g, img_arrowLeftRight, img_arrowLeftRight.getWidth() / 4, img_arrowLeftRight.getHeight(), 3, x_bg
				+ w_bg - x_left + waveLength_shock, y_bg
				- img_menuBg.getHeight() / 2, Graphics.RIGHT
				| Graphics.VCENTER, 0);

		// 绘制菜单图标

		int w_clipMenuIcon = menuImgArr[0].getWidth();

		drawMenuCount = 8;

		if (drawMenuCount > 10)// 不大于10
		{
			drawMenuCount = 10;
		}

		int space_x = 9;// 间隙

		// Scrolls the window so that the selected icon is among the drawMenuCount icons drawn.
		if (selectedMenu < firstMenu) {
			firstMenu = selectedMenu;
		}

		if (selectedMenu > firstMenu + drawMenuCount - 1) {
			firstMenu = (byte) (selectedMenu - drawMenuCount + 1);
		}

		int x_firstIcon = x_bg + img_arrowLeftRight.getWidth() / 2 - 2;

		int shock = 0;

		// movieSpace is set equal to movieSpaceMax, so the else branch runs and the selected name
		// bobs with the canvas shock.
		movieSpace = movieSpaceMax;
		if (movieSpace < movieSpaceMax) {
			movieSpace += 4;
		} else {
			shock = SceneCanvas.self.shock;
		}

		for (byte i = firstMenu; i < 10 && i < firstMenu + drawMenuCount; ++i) // 绘图标,
																				// 检查正要放置菜单是否小于最后菜单并且drawMenuCount个逐一循环
		{
			int x_icon = x_firstIcon
					+ (i - firstMenu) * (w_clipMenuIcon + space_x);
			int y_icon = y_bg - img_menuBg.getHeight() / 2;

			if (selectedMenu == i) {
				g
						.drawImage(menuNameArr[i], x_icon
								+ menuImgArr[i].getWidth() / 2, y_icon
								- menuImgArr[2].getHeight() - 2 + shock + movieSpaceMax
								- movieSpace, Graphics.HCENTER | Graphics.VCENTER);// 绘当前坐标的菜单
			}
			g.drawImage(menuImgArr[i], x_icon, y_icon, Graphics.LEFT
					| Graphics.VCENTER);

			// 赋值坐标
			if (menuTouchArr == null) {
				short[][] arr = new short[8][4];
				menuTouchArr = arr;
			} else {
				menuTouchArr[i - firstMenu] = new short[] {
						(short) x_icon,
						(short) (y_icon - menuImgArr[i].getHeight() / 2),
						(short) menuImgArr[i].getWidth(),
						(short) menuImgArr[i].getHeight() };
			}
		}
	}

    /**
     * Vertical menu variant whose background grows from the bottom: count rises by speed per frame
     * up to 100 and scales the menu height.
     */
    private void drawMenu1(Graphics g) {

        int x_bg = 1;// 背景x坐标
        int y_bg = height - 1;// 背景y坐标
        speed = 20;// 背景生长速度
        if (count < 100) {
            count += speed;
        }
        // Example at height 240 with count 40: 170*40/100 + 15 = 83 pixels.
        int menu_h = (height - 70) * count / 100 + 15;
        int menu_y = y_bg - menu_h - img_menu.getHeight() / 2;
        int img_menuBg01_h = img_menuBg01.getHeight() / 2;

        g.setClip(x_bg, menu_y, img_menuBg01.getWidth(), menu_h);
        byte i;
        for (i = 0; i < menu_h / img_menuBg01_h; i++) {
            Tools.drawClipImg(g, img_menuBg01, img_menuBg01.getWidth(),
                    img_menuBg01_h, 1, x_bg, menu_y + (i + 1) * img_menuBg01_h,
                    Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, width, height);
        // 绘制菜单背景顶端
        g.drawImage(img_menuBg01, x_bg, menu_y,
                Graphics.TOP | Graphics.LEFT);



        // 绘制'选择'按钮
        if (img_menu != null) {
            g.drawImage(img_menu, x_bg, height - 1, 36);
        }
        // 绘制'返回'按钮
        Tools.drawClipImg(g, img_menuReturn, img_menuReturn.getWidth(),
                img_menuReturn.getHeight() / 6, 1, width - x_bg,
                height - 1, Graphics.BOTTOM | Graphics.RIGHT);

        // On touch screens the select and return buttons become the left and right soft-key areas.
        if (Config.touchScreen) {
            MyTools.touchAreaOfLeftSoft = new int[]{1,
                        height - 1 - img_menu.getHeight(), img_menu.getWidth(),
                        img_menu.getHeight()};
            MyTools.touchAreaOfRightSoft = new int[]{width - x_bg - img_menuReturn.getWidth(),
                        height - 1 - img_menuReturn.getHeight() / 6,
                        img_menuReturn.getWidth(),
                        img_menuReturn.getHeight() / 6};
        }
        // 绘制listBg的上箭头
        int y_left = 3;// 上箭头与第一项菜单之间的距离
        int x_arrow = x_bg + img_menuBg01.getWidth() / 2;// listBg的上箭头绘制的x坐标
        int space = 0;
        if (height == 240) {
            space = 5;
        }
        Tools.drawClipImg(g, img_arrowLeftRight,
                img_arrowLeftRight.getWidth() / 4, img_arrowLeftRight.getHeight(), 0,
                x_arrow, menu_y + 15 - SceneCanvas.self.shock,
                Graphics.TOP | Graphics.HCENTER);
        // 绘制listBg的下箭头
        Tools.drawClipImg(g, img_arrowLeftRight,
                img_arrowLeftRight.getWidth() / 4, img_arrowLeftRight.getHeight(), 1,
                x_arrow, menu_y + menu_h - 20 + SceneCanvas.self.shock + space,
                Graphics.BOTTOM | Graphics.HCENTER);

        int h_clipMenuIcon = menuImgArr[0].getHeight();// 单个菜单行的高度
        int y_img = menu_y + 15 + y_left + img_arrowLeftRight.getHeight();// 菜单第一项距离屏幕顶部的距离
        int h_img = menu_y + menu_h - 20 - y_img;// 菜单能显示的最大高度
        int space_y = 3;// 菜单之间间隔
        // Fits as many icons as the height allows, at most 10, then spreads the leftover height
        // into equal gaps: (h_img - 6 - n*h)/(n+1).
        drawMenuCount = (byte) (h_img / (h_clipMenuIcon + space_y));

        if (drawMenuCount > 10) {
            drawMenuCount = 10;
        }
        space_y = (h_img - 6 - drawMenuCount * h_clipMenuIcon)
                / (drawMenuCount + 1);

        if (selectedMenu < firstMenu) {
            firstMenu = selectedMenu;
        }
        if (selectedMenu > firstMenu + drawMenuCount - 1) {
            firstMenu = (byte) (selectedMenu - drawMenuCount + 1);
        }

        int y_firstIcon = y_img;// 第一个图标的y
        for (i = firstMenu; i < 10 && i < firstMenu + drawMenuCount; i++) {

            int x_icon = x_arrow;// 图标的x
            int y_icon = y_firstIcon + (i - firstMenu)
                    * (h_clipMenuIcon + space_y);
            // The second icon is drawn 2 pixels lower than the spacing alone would put it.
            if (i == 1) {// 第二个图标下移2像素
                y_icon = (i - firstMenu) * (h_clipMenuIcon + space_y)
                        + y_firstIcon + 2;
            }

            if (selectedMenu == i) {

                int x_name = x_bg + img_menuBg01.getWidth();
                g.drawImage(menuNameArr[i], x_name, menuImgArr[i].getHeight() / 2 + y_icon,
                        Graphics.VCENTER | Graphics.LEFT);
            }
            g.drawImage(menuImgArr[i], x_icon, y_icon,
                    Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Turns the selected menu entry into a screen and calls init. Locked entries show an alert and
     * return before init, leaving opState unchanged: pearls need view 5 opened, the success list
     * needs Task.openAutoCheckTask, and combos need view 3 opened and a combo on the first role.
     */
    public void chooseMenu() {
        if (opState == 1) {
            if (selectedMenu == 0) {
                opState = 2;
            } else if (selectedMenu == 2) {
                opState = 3;
            } else if (selectedMenu == 1) {
                opState = 4;
            } else if (selectedMenu == 4) {
                opState = 5;
            } else if (selectedMenu == 6) {
                opState = 7;
            } else if (selectedMenu == 9) {
                opState = 8;
            } else if (selectedMenu == 5) {
                if (!Tools.intArrContain(GameData.openViews, 5)) {
                    SceneCanvas.self.showAlert("尚未开启");
                    return;
                }
                opState = 6;
            } else if (selectedMenu == 7) {
                if (!Task.openAutoCheckTask) {
                    SceneCanvas.self.showAlert("片头阶段暂不能进入", true);
                    return;
                }
                opState = 9;
            } else if (selectedMenu == 3) {
                if (!Tools.intArrContain(GameData.openViews, 3)) {
                    SceneCanvas.self.showAlert("尚未开启");
                    return;
                }
                if (roles[0].tgcc == null) {
                    SceneCanvas.self.showAlert("暂无连技", true);
                    return;
                }

                opState = 11;

            } else if (selectedMenu == 8) {
                opState = 12;
            }
        }
        init();
    }

    /**
     * Wraps forward over entries 0 to 9, only while the main menu is shown.
     */
    public void nextChoice() {
        if (opState == 1) {
            if (selectedMenu < 9) {
                selectedMenu++;
            } else {
                selectedMenu = 0;
            }
        }
    }

    /**
     * Wraps backward over entries 0 to 9, only while the main menu is shown.
     */
    public void prevChoice() {
        if (opState == 1) {
            if (selectedMenu > 0) {
                selectedMenu--;
            } else {
                selectedMenu = 9;
            }
        }
    }

    public void unloadItem() {
        if (SceneCanvas.self.game.systemPan.eqInAdd_Equip != null) {
            int[][] is = SceneCanvas.self.game.systemPan.eqInAdd_Equip.inAddData[equipIndex];
        }
    }

    /**
     * Moves the item in the current slot back to the bag list for that slot, clears its suit flag
     * when its eqType is 2, then rebuilds the slot list and recomputes the role's stats. Empty
     * slots and items with number 0 are left as they are.
     */
    public void unloadEquip() {
        if (roles[roleIndex].equip[equipIndex] != null
                && roles[roleIndex].equip[equipIndex].number > 0) {

            int index = Equip.getEqNumberIndex(roles[roleIndex].equip[equipIndex].number);
            if (Equip.eqType[index][0] == 2) {
                roles[roleIndex].equip[equipIndex].isHaveSuit = false;
            }
            GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], roles[roleIndex].equip[equipIndex]);


            roles[roleIndex].equip[equipIndex] = null;

            initBagEquipPan();

            GameData.updateRoleData(new MySprite[]{roles[roleIndex]});
        }
    }

    /**
     * Asks the selected bag item whether the current role can use it.
     */
    public boolean canUseOfEquip() {
        Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();
        return curBagEquip.isCanUse(roles[roleIndex]);
    }

    /**
     * Puts the selected bag item into the current slot without checking ability. It is removed
     * from the bag, and any worn item with a number above 0 goes back to it; stats and the list
     * are refreshed afterwards.
     */
    public void replaceEquipOfSms() {

        Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();

        if (cancelCondition) {

            curBagEquip.haveCondition = false;

            cancelCondition = false;
        }

        // The worn item is kept before the slot is overwritten so that it can be returned to the
        // bag.
        int tmp = 0;
        Equip tempEquip = null;
        if (roles[roleIndex].equip[equipIndex] != null) {
            tmp = roles[roleIndex].equip[equipIndex].number;
            tempEquip = roles[roleIndex].equip[equipIndex];
        }

        roles[roleIndex].equip[equipIndex] = new Equip();
        roles[roleIndex].equip[equipIndex] = curBagEquip;

        GameData.realEquipInBag[equipIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipIndex], curBagEquip);

        if (tmp > 0) {
            GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], tempEquip);
        }



        GameData.updateRoleData(new MySprite[]{roles[roleIndex]});

        initBagEquipPan();
    }

    // 更换装备
    public void replaceEquip() {
        Equip curBagEquip = bagEquipPans[equipIndex].getSelectedItemEquip();

        if (curBagEquip == null) {
            if (roles[roleIndex].equip[equipIndex] != null
                    && roles[roleIndex].equip[equipIndex].number > 0) {
                GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], roles[roleIndex].equip[equipIndex]);
                roles[roleIndex].equip[equipIndex] = null;

            }
        } else {

            boolean canUse = curBagEquip.isCanUse(roles[roleIndex]);
            if (canUse) {

                int tmp = 0;
                Equip tempEquip = null;
                if (roles[roleIndex].equip[equipIndex] != null) {
                    tmp = roles[roleIndex].equip[equipIndex].number;
                    tempEquip = roles[roleIndex].equip[equipIndex];
                }

                roles[roleIndex].equip[equipIndex] = new Equip();
                roles[roleIndex].equip[equipIndex] = curBagEquip;

                GameData.realEquipInBag[equipIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipIndex], curBagEquip);
                if (tmp > 0) {
                    GameData.realEquipInBag[equipIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipIndex], tempEquip);
                }



            } else {
                SceneCanvas.self.showAlert("能力不够", true);
            }
        }
        GameData.updateRoleData(new MySprite[]{roles[roleIndex]});
        initBagEquipPan();
    }

    /**
     * Rebuilds the list for the current slot: the bag items are first sorted by sortType with the
     * largest value first (orderType 1). The worn item is added as the first row with tag 0, then
     * every bag item whose fitting role ids include 0 or this role's id, with tag 1.
     */
    public void initBagEquipPan() {
        equipSort(sortType, 1);
        if (bagEquipPans == null) {
            bagEquipPans = new ScrollPan[Equip.equipTypeNames.length];
        }
        if (bagEquipPans[equipIndex] == null) {
            bagEquipPans[equipIndex] = new ScrollPan();
            bagEquipPans[equipIndex].type = 0;
        } else {
            bagEquipPans[equipIndex].clearItem();
        }
        MySprite role = roles[roleIndex];
        if (role.equip[equipIndex] != null
                && role.equip[equipIndex].number > 0) {
            bagEquipPans[equipIndex].addEquip(role.equip[equipIndex],
                    (byte) 0);
        }

        for (short i = 0; GameData.realEquipInBag != null && GameData.realEquipInBag[equipIndex] != null && i < GameData.realEquipInBag[equipIndex].length; i++) {
            if (GameData.realEquipInBag[equipIndex][i] == null) {
                continue;
            }
            byte[] fitRoleId = GameData.realEquipInBag[equipIndex][i].getEquipFitRoleId();
            // An id of 0 in getEquipFitRoleId lets any role use the item; the first match adds it
            // once and stops the search.
            for (byte j = 0; fitRoleId != null && j < fitRoleId.length; j++) {
                if (fitRoleId[j] == 0) {
                    bagEquipPans[equipIndex].addEquip(GameData.realEquipInBag[equipIndex][i], (byte) 1);
                    break;
                }
                if (fitRoleId[j] == role.id) {
                    bagEquipPans[equipIndex].addEquip(GameData.realEquipInBag[equipIndex][i], (byte) 1);
                    break;
                }

            }

        }

        // On the goods screen the selection moves to the row holding the same equipment id as the
        // goods list selection, and the method returns without clamping.
        if (opState == 5) {
            for (short i = 0; i < bagEquipPans[equipIndex].getSize(); i++) {

                Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
                if (bagEquipPans[equipIndex].panItems[i].eq != null && bagEquipPans[equipIndex].panItems[i].eq.id == curBagEquip.id) {
                    bagEquipPans[equipIndex].selectedIndex = i;
                    return;
                }
            }
            return;
        }
        // Elsewhere a negative selection becomes 0 and one past the end becomes the last row.
        if (bagEquipPans[equipIndex].getSize() > 0) {
            if (bagEquipPans[equipIndex].selectedIndex < 0) {
                bagEquipPans[equipIndex].selectedIndex = 0;
            } else if (bagEquipPans[equipIndex].selectedIndex >= bagEquipPans[equipIndex].getSize()) {
                bagEquipPans[equipIndex].selectedIndex = (byte) (bagEquipPans[equipIndex].getSize() - 1);
            }
        } else {
            bagEquipPans[equipIndex].selectedIndex = 0;
        }
    }

    /**
     * Lists every horl entry that is neither in any bag slot nor worn by a team role, as new Equip
     * objects, and selects the first row.
     */
    public void initHorlEquipPan() {
        if (horlPan == null) {
            horlPan = new ScrollPan();
            horlPan.type = 0;
        } else {
            horlPan.clearItem();
        }
        for (byte i = 0; GameData.horlArr != null && i < GameData.horlArr.length; i++) {
            Equip horl = new Equip(GameData.horlArr[i], 0);
            boolean isHave = false;
            byte j;
            for (j = 0; GameData.realEquipInBag != null && j < GameData.realEquipInBag.length; j++) {
                for (short k = 0; GameData.realEquipInBag[j] != null && k < GameData.realEquipInBag[j].length; k++) {
                    if (GameData.realEquipInBag[j][k] != null && horl.number == GameData.realEquipInBag[j][k].number) {
                        isHave = true;
                        break;
                    }
                }
            }
            for (j = 0; !isHave && GameData.teamRoles != null && j < GameData.teamRoles.length; j++) {
                for (short k = 0; GameData.teamRoles[j].equip != null && k < GameData.teamRoles[j].equip.length; k++) {
                    if (GameData.teamRoles[j].equip[k] != null && horl.number == GameData.teamRoles[j].equip[k].number) {
                        isHave = true;
                        break;
                    }
                }
            }
            if (!isHave) {
                horlPan.addEquip(horl, (byte) 1);
            }
        }
        if (horlPan.getSize() > 0) {
            horlPan.selectedIndex = 0;

            if (horlPan.selectedIndex < 0) {

                horlPan.selectedIndex = 0;

            } else if (horlPan.selectedIndex >= horlPan.getSize()) {

                horlPan.selectedIndex = (short) (horlPan.getSize() - 1);
            }
        }
    }

    /**
     * Returns true when every horl entry is either held in the bag or equipped by a team role.
     * Otherwise it returns false at the first entry that nobody owns. An empty or null horlArr
     * gives true.
     */
    public static boolean isHorlSellOver() {
        for (byte i = 0; GameData.horlArr != null && i < GameData.horlArr.length; i++) {
            boolean isHave = false;
            // A held copy in the bag counts as owned, so the entry is skipped.
            if (GameData.getEquipCount(GameData.horlArr[i]) > 0) {
                continue;
            }
            for (byte j = 0; !isHave && GameData.teamRoles != null && j < GameData.teamRoles.length; j++) {
                for (short k = 0; GameData.teamRoles[j].equip != null && k < GameData.teamRoles[j].equip.length; k++) {
                    if (GameData.teamRoles[j].equip[k] != null && GameData.horlArr != null && GameData.horlArr[i] == GameData.teamRoles[j].equip[k].number) {
                        isHave = true;
                        break;
                    }
                }
                if (isHave) {
                    break;
                }
            }
            if (!isHave) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lists the bag items in seven passes, one per item type 1 to 7, so the list is grouped by
     * type. Types 4 and 7 are skipped here because initSpecialPan lists them, and unknown item
     * numbers are ignored.
     */
    public void initItemPan() {
        Item.readItemData();
        if (itemPans == null) {
            itemPans = new ScrollPan();
            itemPans.type = 1;
        } else {
            itemPans.clearItem();
        }

        for (byte j = 0; j < 7; j++) {
            for (int i = 0, index = 0; GameData.itemsInBag != null && i < GameData.itemsInBag.length; i++) {
                index = Item.getItemNumberIndex(GameData.itemsInBag[i].number);
                if (index < 0) {
                    continue;
                }
                if (Item.itemType[index] == 4 || Item.itemType[index] == 7) {
                    continue;
                }
                if (j + 1 == Item.itemType[index]) {
                    itemPans.addGoods(GameData.itemsInBag[i]);
                }


            }

        }
        // Clamps a stale selection into the new size.
        if (itemPans.getSize() > 0) {
            if (itemPans.selectedIndex < 0) {
                itemPans.selectedIndex = 0;
            } else if (itemPans.selectedIndex >= itemPans.getSize()) {
                itemPans.selectedIndex = (short) (itemPans.getSize() - 1);
            }
        }
    }

    /**
     * Lists the bag items of types 4 and 7 in bag order, then clamps the selection.
     */
    public void initSpecialPan() {
        Item.readItemData();
        if (specialPans == null) {
            specialPans = new ScrollPan();
            specialPans.type = 1;
        } else {
            specialPans.clearItem();
        }

        for (int i = 0, index = 0; GameData.itemsInBag != null && i < GameData.itemsInBag.length; i++) {
            index = Item.getItemNumberIndex(GameData.itemsInBag[i].number);
            if (index < 0) {
                continue;
            }
            if (Item.itemType[index] == 4 || Item.itemType[index] == 7) {
                specialPans.addGoods(GameData.itemsInBag[i]);
            }


        }

        if (specialPans.getSize() > 0) {
            if (specialPans.selectedIndex < 0) {
                specialPans.selectedIndex = 0;
            } else if (specialPans.selectedIndex >= specialPans.getSize()) {
                specialPans.selectedIndex = (short) (specialPans.getSize() - 1);
            }
        }
    }

    /**
     * Collects the pearls owned by the current role. When GameData.pearlArr is null the previous
     * array is kept.
     */
    public void updataCurRolePearl() {
        if (GameData.pearlArr != null) {
            curRolePearlArr = null;
            for (byte i = 0; i < GameData.pearlArr.length; i++) {

                if (GameData.pearlArr[i].id_haveRole == roles[roleIndex].id) {
                    curRolePearlArr = Pearl.addToPearlArr(curRolePearlArr, GameData.pearlArr[i]);
                }
            }
        }
    }

    /**
     * Reorders GameData.pearlArr: pearls grouped by owner in roles order, then unowned pearls
     * (owner 0), then pearls whose owner matches no teamRoles entry. A null pearlArr stays null.
     */
    public void sequenceRank() {
        Pearl[] tmp = null;
        if (GameData.pearlArr != null) {
            // One bucket per role plus a final bucket for unowned pearls.
            Pearl[][] tmpArr = new Pearl[roles.length + 1][];
            for (int i = 0; i < GameData.pearlArr.length; i++) {
                if (GameData.pearlArr[i].id_haveRole == 0) {
                    tmpArr[tmpArr.length - 1] = Pearl.addToPearlArr(tmpArr[tmpArr.length - 1], GameData.pearlArr[i]);
                } else {
                    for (int j = 0; j < roles.length; j++) {
                        if (GameData.pearlArr[i].id_haveRole == roles[j].id) {
                            tmpArr[j] = Pearl.addToPearlArr(tmpArr[j], GameData.pearlArr[i]);
                        }
                    }
                }

            }

            for (int i = 0; i < tmpArr.length; i++) {
                for (int j = 0; tmpArr[i] != null && j < tmpArr[i].length; j++) {
                    tmp = Pearl.addToPearlArr(tmp, tmpArr[i][j]);
                }

            }
            for (byte i = 0; i < GameData.pearlArr.length; i++) {
                if (GameData.pearlArr[i].id_haveRole != 0) {
                    boolean isTeam = false;
                    for (byte j = 0; j < GameData.teamRoles.length; j++) {
                        if (GameData.pearlArr[i].id_haveRole == GameData.teamRoles[j].id) {
                            isTeam = true;
                            break;
                        }

                    }
                    if (!isTeam) {
                        tmp = Pearl.addToPearlArr(tmp, GameData.pearlArr[i]);
                    }
                }
            }
        }
        GameData.pearlArr = tmp;
    }

    /**
     * Lists pearls not yet owned, with a known number, whose owner is 0 or a team role; each is
     * added once.
     */
    public void initPearlPan() {
        Pearl.readPearlData();
        if (pearlPans == null) {
            pearlPans = new ScrollPan();
            pearlPans.type = 0;
        } else {
            pearlPans.clearItem();
        }
        for (int i = 0; GameData.pearlArr != null && i < GameData.pearlArr.length; i++) {
            if (GameData.pearlArr[i] != null && !GameData.pearlArr[i].isHave) {
                int index = Pearl.getPearlNumberIndex(GameData.pearlArr[i].number);
                if (index >= 0) {

                    for (byte j = 0; j < GameData.teamRoles.length; j++) {
                        if ((GameData.pearlArr[i].id_haveRole == 0) || (GameData.pearlArr[i].id_haveRole == GameData.teamRoles[j].id)) {
                            pearlPans.addPearl(GameData.pearlArr[i]);
                            break;
                        }
                    }

                }
            }
        }


        if (pearlPans.getSize() > 0) {
            if (pearlPans.selectedIndex < 0) {
                pearlPans.selectedIndex = 0;
            } else if (pearlPans.selectedIndex >= pearlPans.getSize()) {
                pearlPans.selectedIndex = (short) (pearlPans.getSize() - 1);
            }
        }
    }
	// 各系统页面的处理函数

	private void drawSys(Graphics g) {
		// 画标题
		int baseX = 13;
		if (width == 360 && height == 360) {
			baseX = 40;
		} else if (width == 320 && height == 240) {
			baseX = 30;
		}
		if (listPan != null) {
			if (listPan.getSize() > 0) {
				int listY = 50;
				int listW = Tools.FONT_W * 6;
				int rowSpace = 4;// 各行之间的行距
				if (height == 360) {
					rowSpace = 6;
				} else if (height == 240) {
					listY = 35;
					rowSpace = 2;
				}
				// The hint sits 30 pixels from the bottom at height 240 and 35 otherwise.
				int lowNote = (height == 240) ? 30 : 35;// 注释离底部的距离
				int listX = (width - listW) / 2;
				int listH = height - listY - lowNote;
				int yTitel = 6;
				drawInterfaceBgImg(g, 0);
				if (viewTag == view_setup_normal) { // 填写主系统界面
					g.drawImage(img_SysRight, width - 4, 6,
							Graphics.RIGHT | Graphics.TOP);
					MyTools.drawOkReturn(g, (byte) 0);
					drawSelecteList(g, listX, listY, listW, listH,
							Tools.FONT_ROW_SPACE + rowSpace);
				} else if (viewTag == view_setup_save
						|| viewTag == view_setup_load) {
					MyTools.drawOkReturn(g, (byte) 0);
					Tools.drawFontWithShadow(g, viewTag == view_setup_load ? "读取记录"
							: "储存记录", width - sys_Mpos >> 1, yTitel,
							color2, color1, Graphics.HCENTER | Graphics.TOP);
					GameData.drawRmsRecord(g, saveIndex, baseX, listY,
							width - (baseX * 2));// 画存档
				} else if (viewTag == view_setup_helpItem) {
					MyTools.drawOkReturn(g, (byte) 0);
					Tools.drawFontWithShadow(g, "游戏帮助", width
							- sys_Mpos >> 1, yTitel, color2, color1,
							Graphics.HCENTER | Graphics.TOP);
					drawSelecteList(g, listX, listY, listW, listH,
							Tools.FONT_ROW_SPACE + 2);
				} else if (viewTag == view_setup_help) {// 帮助的详细介绍
					MyTools.drawOkReturn(g, (byte) 1);
					Tools.drawFontWithShadow(g, helpMenu[listPan.selectedIndex],
							width - sys_Mpos >> 1, yTitel, color2,
							color1, Graphics.HCENTER | Graphics.TOP);
					// Built once from the help entry selected when the view opened; it must be
					// nulled to show another entry.
					if (helpText == null) {
						helpText = new ColorfulText();
						helpText.setPosotion(10, listY);
						helpText.setSize(width - 25, listH);
						helpText.addText("<0xffffff-0x000000>"
								+ "        " + allHelpArr[listPan.selectedIndex],
								"</>|", 0x373737);
						helpText.setTextPageCount();
					}
					helpText.drawTextByPage(g);
				} else if (viewTag == view_game_set) {// 声音与返回游戏
					int Mu_basew = 204; // 背景框的大小
					int Mu_baseh = 163; // 背景框的大小
					int Mu_basex = (width - Mu_basew) >> 1;
					int Mu_basey = (height - Mu_baseh) >> 1;

					MyTools.drawOkReturn(g, (byte) 1);
					Tools.drawFontWithShadow(g, "游戏设置", width
							- sys_Mpos >> 1, yTitel, color2, color1,
							Graphics.HCENTER | Graphics.TOP);
					// 在画设置之前，画一个背景框
					drawSpecialBg(g, Mu_basex, Mu_basey, Mu_basew, Mu_baseh, 2, null);
					Menu.drawMusicSet(g, Config.musicVolumn); // 声音与音乐
				}
			}
		}
	}

	// 读取帮助文件的数据
	public void readHelpData() {
		// Reads the help file only once: each entry between "help:" and "end" is split on tabs
		// into a title (column 0) and a body (column 1). The titles then fill listPan.
		if (helpMenu == null || allHelpArr == null) {
			// 读取帮助文件的数据
			String data = Tools.readUTFFile("/data/help.txt");
			String[][] helpData = Tools.getStrLineArrEx2(data, "help:", "end",
					null, "\t");
			for (int i = 0; helpData != null && i < helpData.length; i++) {
				helpMenu = Tools.addToStrArr(helpMenu, helpData[i][0]);// 得到帮助项
				allHelpArr = Tools.addToStrArr(allHelpArr, helpData[i][1]);// 得到详细介绍
			}
		}
		initSelecteList(helpMenu, true, true);
	}

	// 画操作的列表
	public static void drawOperateList(Graphics g, int x, int y, int w, int h,
			int type) {
		if (operateItemArr != null) {
			drawSpecialBg(g, x, y, w, h, 3);// 画背景
			int itemY = y + (h - operateItemArr.length * Tools.FONT_ROW_SPACE)
					/ 2;
			for (byte i = 0; i < operateItemArr.length; i++) {
				int x_item = x + w / 2;
				// Rows are one font row plus 4 apart, while the centring above counts one font row
				// per row.
				int y_item = itemY + i * (Tools.FONT_ROW_SPACE + 4);// 4为行距
				if (i == operateChoosedIndex) {
					Tools.drawFontWithShadow(g, operateItemArr[i], x_item,
							y_item, 0x00fff601, 0x00ee4905, Graphics.HCENTER
									| Graphics.TOP);
					int w_item = Tools.myFont.stringWidth(operateItemArr[i]);
					if (type == 1) {
						drawEqSelectedFrame(g, x_item - w_item / 2
								- Tools.FONT_W, y_item, w_item + Tools.FONT_W
								* 2, Tools.FONT_ROW_SPACE, 1);
					} else if (type == 2) {
						drawEqSelectedFrame(g, x_item - w_item / 2
								- Tools.FONT_W, y_item, w_item + Tools.FONT_W
								* 2, Tools.FONT_ROW_SPACE, 2);
					}
				} else {
					Tools.drawFontWithShadow(g, operateItemArr[i], x_item,
							y_item, 0x00fbfbf9, 0x00060807, Graphics.HCENTER
									| Graphics.TOP);
				}
			}
		}
	}

	// 恢复变量
	public static void recoverOperateListData() {
		operateChoosedIndex=0;
		operateItemArr = null;
	}

	/**
	 * Builds a new list each call. Row ids are the row indices, rows are dark gray, and the first
	 * row is selected; a null array leaves the current list in place.
	 */
	public static void initSelecteList(String[] listStrArr,
			boolean isH_Center, boolean isV_Center) { // 初始化列表
		if (listStrArr != null) {
			listPan = new ScrollPan();
			listPan.type = 0;
			listPan.isHCENTER = isH_Center;
			listPan.isVCENTER = isV_Center;
			for (byte i = 0; i < listStrArr.length; i++) {
				listPan.addItem(listStrArr[i], null, 0, 0, 0, i, 0, 0x222222);
			}
			if (listPan.getSize() > 0) {
				listPan.selectedIndex = 0;
			}
		}
	}

	/**
	 * Sizes and paints the shared list only when it exists.
	 */
	public static void drawSelecteList(Graphics g, int panX, int panY,
			int panW, int panH, int rowH) {
		if (listPan != null) {
			listPan.setRowH_ColumnW(panW, rowH);
			listPan.setPanArea(panX, panY, panW, panH);
			listPan.paint(g);
		}
	}

	public static void drawMessageBg(Graphics g, int startX, int startY,
			int width, int height) {
		drawSpecialBg(g, startX, startY, width, height, 2, null);
	}

	// 灵珠
	private void drawPearl(Graphics g, MySprite role) {
		drawInterfaceBgImg(g, 1);
		g.drawImage(img_PeaRight, width - 4, 6, Graphics.RIGHT
				| Graphics.TOP);
		int money_x = 11;
		int money_y = 5;
		int space = 0;//增量
		int lowNote = 35;//注释离底部的距离
		// 金钱和银币
		if (width == 360) {
				space = 5;
		} else if (width == 320) {
			lowNote = 30;
		}		
		if (viewTag != view_pearl_equip_note) {			
			g.drawImage(littleBg, money_x, 45 + space, Graphics.LEFT
					| Graphics.TOP);
			g
					.drawImage(silver, 13, money_y + 40 + silver1.getHeight() / 2
							+ space, Graphics.LEFT | Graphics.BOTTOM);
			g.drawImage(silver1, money_x + silver.getWidth(), 45 + space,
					Graphics.LEFT | Graphics.TOP);
			Tools.drawNumberImage(g, GameData.money, money_x + silver.getWidth()
					+ silver1.getWidth() + 4, money_y + 40
					+ silver1.getHeight() / 2 + space, MyTools.num1, MyTools.num1W,
					MyTools.num1H, Graphics.LEFT | Graphics.VCENTER);
		}
		if (viewTag == view_pearl || viewTag == view_pearl_upgrade) { // 展示灵珠
			//画出角色界面
			if (!SceneCanvas.self.showMeg) {
				draw_Namelv(g, role, 1);
				MyTools.drawOkReturn(g, (byte) 0);
			} else {
				draw_Namelv(g, role, 0);
			}
			int base_x = 12;
			int base_y = 145 + space;
			if (width == 360) {
				base_x = 44;
			} else if (width == 320) {
				base_x = 48;
				base_y = 125;
			}
			g.drawImage(img_pearBg, base_x + eq_RoleArrBg.getWidth() / 2,
					base_y + 6, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(img_pearBg, width - base_x
					- eq_RoleArrBg.getWidth() / 2, base_y + 6,
					Graphics.HCENTER | Graphics.BOTTOM);
			// 画选中灵珠的光框
			g.setColor(0xffffff);
			int peImg_x = base_x + 8;
			int peImg_y = base_y + eq_RoleArrBg.getHeight()
					- eq_RoleArrBg.getWidth() + 16 - 6;
			int index_x = peImg_x - 12;
			int index_y = peImg_y - 7;
			int index_w = 8 + eq_RoleArrBg.getWidth();
			// Two x,y pairs for the left and right socket frames; the loop draws the one at
			// pearlIndex.
			int[] indexPos;
			indexPos = new int[] { index_x, index_y,
					width - peImg_x - eq_RoleArrBg.getWidth() + 4,
					index_y };
			for (int i = 0; i < indexPos.length; i++) {
				if (i == pearlIndex) {
					drawEqSelectedFrame(g, indexPos[i * 2], indexPos[i * 2 + 1],
							index_w, index_w - 5, 1);
				}
			}

			// 包含灵珠名字的数组
			int name_x = base_x + eq_RoleArrBg.getWidth() / 2;
			int name_y = base_y + eq_RoleArrBg.getHeight() / 2 + 15 + space;
			int[] namePos;
			// Name positions mirror each other around the centre: left at name_x, right at width -
			// name_x.
			namePos = new int[] { name_x, name_y,
					width - name_x, name_y };
			// 画出灵珠小图,还有等级--以及灵珠的名字
			if (GameData.pearlArr != null) {
				for (int i = 0; curRolePearlArr != null
						&& i < curRolePearlArr.length; i++) {
					int curIndex = Pearl
							.getPearlNumberIndex(curRolePearlArr[i].number);
					// 灵珠图
					Image img_pearl = Pool.getImageFromPool(Pearl.peFileArr[curIndex]
							+ "", 0);
					g.drawImage(img_pearl, namePos[i * 2], base_y + 6,
							Graphics.HCENTER | Graphics.BOTTOM);
					Tools.drawClipImg(g, shuxingEquipN, shuxingEquipN
							.getWidth(), shuxingEquipN.getHeight() / 7, 0,
							namePos[i * 2] - 2, base_y + 5, Graphics.HCENTER
									| Graphics.BOTTOM);
					Tools.drawNumberImage(g, curRolePearlArr[i].level, namePos[i
							* 2]
							+ shuxingEquipN.getWidth() / 2 + 3, base_y + 5,
							MyTools.num9, MyTools.num9W, MyTools.num9H, Graphics.LEFT
									| Graphics.BOTTOM);
					String str = Pearl.peNameArr[curIndex];
					if (i == pearlIndex) {
						Tools.drawFontWithShadow(g, str, namePos[i * 2],
								namePos[i * 2 + 1], 0x00fef842, 0x00c03e02,
								Graphics.HCENTER | Graphics.TOP);
					} else {
						Tools.drawFontWithShadow(g, str, namePos[i * 2],
								namePos[i * 2 + 1], 0x00ffffff, 0,
								Graphics.HCENTER | Graphics.TOP);
					}
				}
			}
			g.drawImage(eq_RoleArrBg, base_x, base_y, Graphics.LEFT
					| Graphics.TOP);
			g.drawImage(eq_RoleArrBg, width - base_x, base_y,
					Graphics.RIGHT | Graphics.TOP);

			// 画出当前灵珠的说明
			if (curRolePearlArr != null && pearlIndex < curRolePearlArr.length
					&& curRolePearlArr[pearlIndex] != null) {
				if (width != 320) {
					// 灵珠小图的背景
					g.drawImage(littleBg, base_x - 10 - space*2, name_y + Tools.FONT_ROW_SPACE
							+ 5 + space *3, Graphics.LEFT | Graphics.TOP);
					// 灵珠小图
					g.drawImage(img_eqNote, base_x -space*2, name_y + Tools.FONT_ROW_SPACE
							+ 5 + space*3, Graphics.LEFT | Graphics.TOP);
				}

				if (infoText == null) {
					int pan_x = base_x + 10;
					int pan_y = name_y + Tools.FONT_ROW_SPACE + 5
							+ littleBg.getHeight() + space * 4;
					int pan_w = width - pan_x * 2;// 注释的宽度
					int pan_h = height - pan_y- space - 35;// 注释的高度
					if (width == 320) {
						pan_y = name_y + Tools.FONT_ROW_SPACE + 5
								+ space * 5;
						pan_h = height - pan_y- space - 30;
					}
					infoText = new ColorfulText();
					infoText.setPosotion(pan_x, pan_y);
					infoText.setSize(pan_w, pan_h);
					Pearl curBagPearl = curRolePearlArr[pearlIndex];
					curBagPearl.getPeInfo(infoText);
				}
				infoText.drawScrollText(g, 0, 2);
			}
			StringBuffer bf = new StringBuffer();
			bf
					.append("<0xffffff-0x000000>左右方向键选择灵珠，<img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</>图标标识切换人物</>");
			String note = bf.toString();
			if (SceneCanvas.self.game.eventManager.isTeach) {
				note = SceneCanvas.self.game.eventManager.str_teach;
			}
			drawScrollNote(g, note, 0, 0, 0, 0, false);
		} else if (viewTag == view_pearl_equip) { // 灵珠列表界面
			//角色展示界面
			if (!SceneCanvas.self.showMeg) {
				MyTools.drawOkReturn(g, (byte) 0);
			}
			draw_Namelv(g, role, 0);
			int base_x = 3;
			int base_y = 130;
			eq_HeartDirW = eq_HeartDir.getWidth() / 4;
			eq_HeartDirH = eq_HeartDir.getHeight();
			if (width == 360) {
				base_x = 20;
				base_y = 163;
			} else if (width == 320) {
				base_x = 18;
				base_y = 130;
			}
			g.setColor(0xffffff);
			if (GameData.pearlArr != null) {
				// Previews the list's selected pearl with its level and name on the left.
				int tmpIndex = Pearl.getPearlNumberIndex(pearlPans
						.getSelectedPearl().number);
				if (tmpIndex >= 0) {
					// 灵珠图
					Image img_pearl = Pool.getImageFromPool(
							Pearl.peFileArr[tmpIndex], 0);
					g.drawImage(img_pearl, eq_RoleArrBg.getWidth() / 2 + base_x,
							base_y + 5, Graphics.HCENTER | Graphics.BOTTOM);
					Tools.drawClipImg(g, shuxingEquipN, shuxingEquipN
							.getWidth(), shuxingEquipN.getHeight() / 7, 0,
							eq_RoleArrBg.getWidth() / 2 + base_x
									- 2, base_y + 5, Graphics.HCENTER
									| Graphics.BOTTOM);
					Tools.drawNumberImage(g,
							pearlPans.getSelectedPearl().level,
							eq_RoleArrBg.getWidth() / 2 + base_x
									+ shuxingEquipN.getWidth() / 2 + 3, base_y
									+ 5, MyTools.num9, MyTools.num9W, MyTools.num9H, Graphics.LEFT
									| Graphics.BOTTOM);
					// 灵珠的背景图
					g.drawImage(littleBg, eq_RoleArrBg.getWidth() / 2 + base_x,
							base_y + eq_RoleArrBg.getHeight() + 17 , Graphics.HCENTER
									| Graphics.TOP);
					// 灵珠的名字
					Tools.drawFontWithShadow(g, Pearl.peNameArr[tmpIndex],
							base_x + eq_RoleArrBg.getWidth() / 2, 
							base_y + eq_RoleArrBg.getHeight() + 15 , 0x00ffffff,
							0x00000000, Graphics.HCENTER | Graphics.TOP);
				}
			}
			g.drawImage(eq_RoleArrBg, base_x, base_y, Graphics.LEFT
					| Graphics.TOP);

			int eq_HeartDir_y = 50;
			// The list sits right of the preview; at widths 320 and 360 it moves 30 further right
			// and stretches to 20 from the right edge.
			int panX = eq_RoleArrBg.getWidth() + base_x - 2;
			int panY = eq_HeartDir_y + eq_HeartDirH - 2;
			int panW = 150;
			int panH = 112;
			if (width == 360) {
				panX = panX + 30;
				eq_HeartDir_y = 55;
				panY = panY + 5;
				panW = width - panX - 20;
				panH = 130;
			} else if (width == 320) {
				panX = panX + 30;
				panW = width - panX - 20;
				panH = 90;
			}
			if (pearlPans != null) {
				pearlPans.setRowH_ColumnW(panW, Tools.FONT_ROW_SPACE + 2);
				pearlPans.setPanArea(panX, panY, panW, panH);
				pearlPans.paint(g);
			}

			// 注释信息
			if (infoText == null) {
				int pan_y = eq_HeartDir_y + panH + eq_HeartDirH * 2 + 10;
				int pan_w = width - 40;// 注释的宽度
				int pan_x = (width - pan_w) >> 1;
				int pan_h = height - pan_y - lowNote;// 注释的高度
				infoText = new ColorfulText();
				infoText.setPosotion(pan_x, pan_y);
				infoText.setSize(pan_w, pan_h);
				Pearl curBagPearl = pearlPans.getSelectedPearl();
				curBagPearl.getPeInfo(infoText);
			}
			infoText.drawScrollText(g, 0, 2);
			StringBuffer bf = new StringBuffer();
			bf.append("<0xffffff-0x000000>上、下方向键选择灵珠，O键操作灵珠</>");
			String note = bf.toString();
			if (SceneCanvas.self.game.eventManager.isTeach) {
				note = SceneCanvas.self.game.eventManager.str_teach;
			}
			drawScrollNote(g, note, 0, 0, 0, 0, false);
		} else if (viewTag == view_pearl_equip_note) { // 灵珠详情界面
			draw_Namelv(g, role, 0);
			int y_Note = 50;
			int w_Rect = (width >= 320) ? 210 : 170;
			int x_Note = (width - w_Rect) >> 1;
			x_Note += space;
			int w_Note = width - x_Note * 2;
			drawLongBar(g, x_Note - space, 51, w_Rect);
			int h_Note = height - 76 - lowNote;
			// Detail view: the selected pearl's name on a bar and its full description, cut to the
			// text height.
			Pearl curPearl = pearlPans.getSelectedPearl();
			short numberIndex = Pearl.getPearlNumberIndex(curPearl.number);
			Tools.drawFontWithShadow(g, Pearl.peNameArr[numberIndex],
					width >> 1, y_Note - MyTools.FONT_ROW_SPACE / 2 + 3,
					0x09ffe9, 0x0b3abc, Graphics.HCENTER | Graphics.TOP);
			if (infoText == null) {
				infoText = new ColorfulText();
				infoText.setPosotion(x_Note, 76);
				infoText.setSize(w_Note + 15, h_Note);
				if (pearlPans.getSize() > 0) {
					curPearl.getPeInfo(infoText);
				}
				if (infoText.getTextH() < infoText.heightOfView) {
					infoText.heightOfView = infoText.getTextH();
				}
			}
			infoText.drawScrollText(g, 0, 0);
			MyTools.drawOkReturn(g, (byte) 1);
			StringBuffer bf = new StringBuffer();
			bf.append("<0xffffff-0x000000>触摸X返回操作灵珠</>");
			String note = bf.toString();
			if (SceneCanvas.self.game.eventManager.isTeach) {
				note = SceneCanvas.self.game.eventManager.str_teach;
			}
			drawScrollNote(g, note, 0, 0, 0, 0, false);
		}

		if (operateItemArr != null) {
			int rectW = MyTools.FONT_W * 2 + 70;
			int rectH = operateItemArr.length * Tools.FONT_ROW_SPACE + 60;
			int rectX = (width - rectW) >> 1;
			int rectY = (height - rectH) >> 1;
			drawOperateList(g, rectX, rectY, rectW, rectH, 2);
		}
	}

	// 初始化包裹内的镶嵌物品数组
	public void initInlayItem() {
		item = null; // 物品
		if (GameData.itemsInBag != null) {
			for (int i = 0; i < GameData.itemsInBag.length; i++) {
				short itemIndex = Item
						.getItemNumberIndex(GameData.itemsInBag[i].number);
				if (itemIndex >= 0 && Item.itemType[itemIndex] == 5) { // 5为宝石
					item = Item.addToItemArr(item, GameData.itemsInBag[i]);
				}
			}
		}
		if (item != null && item.length > 0) {
			if (selectedItem < 0) {
				selectedItem = 0;
			} else if (item != null && selectedItem >= item.length) {
				selectedItem = (short) (item.length - 1);
			}
		}
	}

    /**
     * 绘制物品栏界面
     */

    private void drawGoods(Graphics g) {
        try {
            drawInterfaceBgImg(g, 1);
            //右上侧箭头
            g.drawImage(img_GooRight, width - 4, 6, Graphics.TOP | Graphics.RIGHT);
            MyTools.drawOkReturn(g, (byte) 0);

            //自适应分辨率
            shuxingRButtonW = shuxingRButton.getWidth() / 2;
            shuxingRButtonH = shuxingRButton.getHeight();
            int base_x = 6;
            int base_y = 1;
            int disTitle = 112;
            int space_y = 15;
            int space_x = 5;
            int space = 8;
            if (width == 360) {
                base_x = 20;
                disTitle = 200;
            } else if (width == 320) {
                base_x = 20;
                disTitle = 172;
            }
            /**
             *    说明  goodsPic中包含3张图片大小一样的图片每张图片被切成
             *    goodsPicW和goodsPicH
             */
            goodsPicW = goodsPic.getWidth();
            // goodsPic holds three category titles stacked vertically, so one frame is a third of
            // the height.
            goodsPicH = goodsPic.getHeight() / 3;

            // The left and right arrows appear only while a category is being chosen.
            if (SystemPan.viewTag == view_goods_type_choose) {
                MyTools.arrow(g, base_x, base_y + goodsPicH / 2, disTitle, 1);
            }
            g.drawImage(littleBg, base_x - 2, base_y + shuxingRButtonH + space_y + space, Graphics.TOP | Graphics.LEFT);
            g.drawImage(silver, base_x, base_y + shuxingRButtonH + space_y - 3 + space, Graphics.TOP | Graphics.LEFT);
            g.drawImage(silver1, silver.getWidth() + base_x, base_y + shuxingRButtonH + space_y + 1 + space, Graphics.TOP | Graphics.LEFT);
            Tools.drawNumberImage(g, GameData.money, silver.getWidth() + base_x + silver1.getWidth() + space_x + 1, base_y + shuxingRButtonH + space_y + 1 + silver1.getHeight() / 2 + space,
                    MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.LEFT | Graphics.VCENTER);

            // 当前物品类别标题图片及对应列表
            ScrollPan drawPan = null;
            // The category comes from goodsTypeChooseIndex on the type row, or from viewTag inside
            // a list.
            if (((SystemPan.viewTag == view_goods_type_choose) && (goodsTypeChooseIndex == 0)) || SystemPan.viewTag == view_goods_item) {
                Tools.drawClipImg(g, goodsPic, goodsPicW, goodsPicH, 0, base_x + shuxingRButtonW + disTitle / 2 - 6, base_y, Graphics.TOP | Graphics.HCENTER);
                drawPan = itemPans;
            } else if (((SystemPan.viewTag == view_goods_type_choose) && (goodsTypeChooseIndex == 1)) || SystemPan.viewTag == view_goods_equip) {
                Tools.drawClipImg(g, goodsPic, goodsPicW, goodsPicH, 1, base_x + shuxingRButtonW + disTitle / 2 - 6, base_y, Graphics.TOP | Graphics.HCENTER);
                drawPan = goodsEquipPans;
            } else if (((SystemPan.viewTag == view_goods_type_choose) && (goodsTypeChooseIndex == 2)) ||
                    SystemPan.viewTag == view_goods_special) {
                Tools.drawClipImg(g, goodsPic, goodsPicW, goodsPicH, 2, base_x + shuxingRButtonW + disTitle / 2 - 6, base_y, Graphics.TOP | Graphics.HCENTER);
                drawPan = specialPans;
            }

            //自适应分辨率 设置列表区域，并绘制
            eq_HeartDirW = eq_HeartDir.getWidth() / 4;
            eq_HeartDirH = eq_HeartDir.getHeight();
            int panW = 225;    //物品列表宽度
            int panH = 122;    //物品列表高度
            if (width == 360) {
                panW = 300;
                panH = 160;
            } else if (width == 320) {
                panH = 86;
            }
            int panY = base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH - 5;
            int panX = ((width - panW) >> 1);
            int disArrows = panH + 16;

            if (drawPan != null) {
                drawPan.setRowH_ColumnW(panW, Tools.FONT_ROW_SPACE + 2);
                drawPan.setPanArea(panX, panY, panW, panH);
                drawPan.paint(g);
            }
            //物品栏中容量显示
            if ((SystemPan.viewTag == view_goods_item) || (SystemPan.viewTag == view_goods_equip)) {
                g.drawImage(eq_RoleArrBg, width - 12, base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH + disArrows, Graphics.TOP | Graphics.RIGHT);
                g.drawImage(goodsCap, width - eq_RoleArrBg.getWidth() - 3, base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH + disArrows - 6,
                        Graphics.TOP | Graphics.LEFT);
                int pan_x = ((goodsCap.getWidth() + 12) / 2) + width + goodsCap.getWidth() - eq_RoleArrBg.getWidth() - 3;

                Tools.drawClipImg(g, MyTools.num2, MyTools.num2W, MyTools.num2H, 10, pan_x, base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH + disArrows + goodsCap.getHeight() - 6,
                        Graphics.LEFT | Graphics.BOTTOM);
                Tools.drawNumberImage(g, GameData.equipMaxBoxSum, pan_x + 1 + MyTools.num2W, base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH + disArrows + goodsCap.getHeight() - 6,
                        MyTools.num2, MyTools.num2W, MyTools.num2H, Graphics.LEFT | Graphics.BOTTOM);

                if (SystemPan.viewTag == view_goods_equip) {
                    Tools.drawNumberImage(g, GameData.getEquipSum(), pan_x - 1, base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH + disArrows + goodsCap.getHeight() - 6,
                            MyTools.num2, MyTools.num2W, MyTools.num2H, Graphics.RIGHT | Graphics.BOTTOM);
                } else {
                    Tools.drawNumberImage(g, Item.getItemSum(), pan_x - 1, base_y + shuxingRButtonH + space_y + silver.getHeight() + eq_HeartDirH + disArrows + goodsCap.getHeight() - 6,
                            MyTools.num2, MyTools.num2W, MyTools.num2H, Graphics.RIGHT | Graphics.BOTTOM);
                }

            }

            if (operateItemArr != null) {
                int rectW = MyTools.FONT_W * 2 + 70;
                int rectH = operateItemArr.length * Tools.FONT_ROW_SPACE + 50;
                int rectX = (width - rectW) >> 1;
                int rectY = (height - rectH) >> 1;
                drawOperateList(g, rectX, rectY, rectW, rectH, 2);
            }
            int w_note = panW;
            int y_note = base_y + shuxingRButtonH + space_y + silver.getHeight() + disArrows + eq_HeartDirH + 15;
            int x_note = (width - w_note) >> 1;
            int h_note = height - y_note - 35;
            if (width == 320) {
                h_note = height - y_note - 30;
            }
            // The description follows the open list; the category-choice view leaves it empty.
            if (infoText == null) {
                infoText = new ColorfulText();
                infoText.setPosotion(x_note, y_note);
                infoText.setSize(w_note, h_note);
                if (SystemPan.viewTag == view_goods_item) {
                    if (itemPans != null && itemPans.getSize() > 0) {
                        short numberIndex = Item.getItemNumberIndex(itemPans.getSelectedGoods().number);
                        if (numberIndex >= 0) {
                            infoText.addText("<0xffffff-0x000000>" + Item.itemNote[numberIndex] + "</>", null, 0);
                        }
                    }
                } else if (SystemPan.viewTag == view_goods_special) {
                    if (specialPans != null && specialPans.getSize() > 0) {
                        short numberIndex = Item.getItemNumberIndex(specialPans.getSelectedGoods().number);
                        if (numberIndex >= 0) {
                            infoText.addText("<0xffffff-0x000000>" + Item.itemNote[numberIndex] + "</>", null, 0);
                        }
                    }
                } else if (SystemPan.viewTag == view_goods_equip) {
                    if (goodsEquipPans != null && goodsEquipPans.getSize() > 0) {
                        Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
                        if (curBagEquip != null) {
                            curBagEquip.getEqInfo(infoText, 0);
                        }
                    }
                }
            }

            //说明区域高度足够两行时使用另一种滚动方式
            if (h_note >= Tools.FONT_ROW_SPACE * 2) {
                infoText.drawScrollText(g, 0, 2);
            } else {
                infoText.drawScrollText(g, 1, 2);
            }
            StringBuffer notestr = new StringBuffer();
            // The hint differs for touch screens and for a fixed list of Config.model codes, which
            // get their own key message.
            if ((SystemPan.viewTag == view_goods_type_choose)) {
                notestr.append("<0xffffff-0x000000>\u5de6\u53f3\u65b9\u5411\u952e\u9009\u7269\u54c1\u7c7b\u522b</>");
                if (Config.touchScreen) {
                    notestr.append("<0xffffff-0x000000>\uff0c\u89e6\u6478\u201cO\u952e\u201d\u786e\u8ba4</>");
                } else {
                    if (Config.model.equals("E2") || Config.model.equals("E398")
                            || Config.model.equals("L7") || Config.model.equals("L6") || Config.model.equals("K1") || Config.model.equals("V8") || Config.model.equals("V600")) {
                        notestr.append("<0xffffff-0x000000>\uff0c\u6309\u53f3\u8f6f\u952e\u786e\u8ba4\uff0c\u5de6\u8f6f\u952e\u8fd4\u56de</>");
                    } else {
                        notestr.append("<0xffffff-0x000000>\uff0c\u89e6\u6478O\u952e\u786e\u8ba4\uff0cX\u952e\u8fd4\u56de</>");
                    }
                }
            } else {
                notestr.append("<0xffffff-0x000000>\u4e0a\u4e0b\u5de6\u53f3\u65b9\u5411\u952e\u9009\u7269\u54c1</>");
                if (Config.touchScreen) {
                    notestr.append("<0xffffff-0x000000>\uff0c\u89e6\u6478\u201cO\u952e\u201d\u786e\u8ba4</>");
                } else {
                    if (Config.model.equals("E2") || Config.model.equals("E398")
                            || Config.model.equals("L7") || Config.model.equals("L6") || Config.model.equals("K1") || Config.model.equals("V8") || Config.model.equals("V600")) {
                        notestr.append("<0xffffff-0x000000>\uff0c\u6309\u53f3\u8f6f\u952e\u786e\u8ba4\uff0c\u5de6\u8f6f\u952e\u8fd4\u56de</>");
                    } else {
                        notestr.append("<0xffffff-0x000000>\uff0c\u89e6\u6478O\u952e\u786e\u8ba4\uff0cX\u952e\u8fd4\u56de</>");
                    }
                }
            }

            String note = notestr.toString();
            if (SceneCanvas.self.game.eventManager.isTeach) {
                note = SceneCanvas.self.game.eventManager.str_teach;
            }
            drawScrollNote(g, note, 0, 0, 0, 0, false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the property, equipment or pearl screen for the role at
     * targetRoleIndex[useItemChooseRoleIndex].
     */
    private void drawGoodsChooseRole(Graphics g) {
        if (viewTag == view_goods_choose_role_item) {
            drawProperty(g, roles[targetRoleIndex[useItemChooseRoleIndex]]);
        } else if (viewTag == view_goods_choose_role_equip) {
            drawEquip(g, roles[targetRoleIndex[useItemChooseRoleIndex]]);
        } else if (viewTag == view_pearl_equip) {
            drawPearl(g, roles[targetRoleIndex[useItemChooseRoleIndex]]);
        }
    }


    //刷新物品列表中的装备
    public void initGoodsEquipPan() {
        Equip.readEquipData();
        if (goodsEquipPans == null) {
            goodsEquipPans = new ScrollPan();
            goodsEquipPans.type = 0; //装备
        } else {
            goodsEquipPans.clearItem();
        }
        for (short i = 0; GameData.realEquipInBag != null && i < GameData.realEquipInBag.length; i++) {
            for (short j = 0; GameData.realEquipInBag[i] != null && j < GameData.realEquipInBag[i].length; j++) {
                goodsEquipPans.addEquip(GameData.realEquipInBag[i][j], (byte) 1);
            }
        }
        if (goodsEquipPans.getSize() > 0) {
            if (goodsEquipPans.selectedIndex < 0) {
                goodsEquipPans.selectedIndex = 0;
            } else if (goodsEquipPans.selectedIndex >= goodsEquipPans.getSize()) {
                goodsEquipPans.selectedIndex = (short) (goodsEquipPans.getSize() - 1);
            }
        }
    }

    /**
     * False when there is no list or no selection; otherwise the selected item's verdict for the
     * first target role.
     */
    public boolean isCanUseOfGoodsEquip() { //所选装备能否被目标角色使用
        boolean b = false;
        if (goodsEquipPans != null) {
            Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
            if (curBagEquip != null) {
                b = curBagEquip.isCanUse(roles[targetRoleIndex[0]]);
            }
        }
        return b;
    }


    /**
     * Puts the selected bag item into the slot given by its getEqPos() - 1 on the first target
     * role, returning any worn item with a number above 0 to the bag. Ability is not checked here;
     * isCanUseOfGoodsEquip does that check.
     */
    public void replaceGoodsEquip() { // 将物品栏中的 装备放到 人物中
        if (goodsEquipPans != null) {
            Equip curBagEquip = goodsEquipPans.getSelectedItemEquip();
            byte equipPosIndex = -1;
            if (curBagEquip != null) {
                equipPosIndex = (byte) (curBagEquip.getEqPos() - 1);
            }
            int tempEquipNum = 0;
            Equip tempEquip = null;
            if (equipPosIndex >= 0) {
                if (cancelCondition) {
                    curBagEquip.haveCondition = false;
                    cancelCondition = false;
                }
                if (roles[targetRoleIndex[0]].equip[equipPosIndex] != null) {
                    tempEquipNum = roles[targetRoleIndex[0]].equip[equipPosIndex].number;
                    tempEquip = roles[targetRoleIndex[0]].equip[equipPosIndex];
                }
                roles[targetRoleIndex[0]].equip[equipPosIndex] = curBagEquip;
                GameData.realEquipInBag[equipPosIndex] = GameData.removeOneFromEquipArr(GameData.realEquipInBag[equipPosIndex], curBagEquip);
                if (tempEquipNum > 0) {
                    GameData.realEquipInBag[equipPosIndex] = GameData.addToEquipArr(GameData.realEquipInBag[equipPosIndex], tempEquip);
                }
                GameData.updateRoleData(new MySprite[]{roles[targetRoleIndex[0]]});
                initGoodsEquipPan();
            }
        }
    }

    /**
     * Goes back to the list that started the target choice, or to the category row when that list
     * is empty. It then stores the target in lastUseObjectIndex and clears the target array and
     * index.
     */
    public void returnGoodsState() {
        if (viewTag == view_goods_choose_role_item) {
            if (itemPans != null && itemPans.getSize() > 0) {
                viewTag = view_goods_item;
            } else {
                viewTag = view_goods_type_choose;
            }
        } else if (viewTag == view_goods_choose_role_equip) {
            if (goodsEquipPans != null && goodsEquipPans.getSize() > 0) {
                viewTag = view_goods_equip;
            } else {
                viewTag = view_goods_type_choose;
            }
            infoText = null;
        }
        lastUseObjectIndex = targetRoleIndex[0];
        targetRoleIndex = null;
        useItemChooseRoleIndex = 0;
    }
	
	/**
	 * Draws the seven stat rows with the change that putting on the chosen item would cause: new
	 * minus old, up arrows in num3 digits, down arrows with the absolute value in num5. It returns
	 * 63 (7 rows of 9), computed before the 320 by 240 layout reduces the row gap to 2.
	 */
	private short drawAbilityChange(Graphics g, MySprite role, int baseX, int baseY){
		if(eq_RoleArrValue == null)return 0;
		
		final byte rows = 7;
		short odHp=0, odMp=0, odAtk=0, odDef=0, odDodge=0, odCrit=0, odSpeed=0;
		short nwHp=0, nwMp=0, nwAtk=0, nwDef=0, nwDodge=0, nwCrit=0, nwSpeed=0;
		short[] offValueArr = new short[rows];
		// Old values come from the worn item of the current slot, new ones from the bag selection.
		if(viewTag == view_equip_replacePan){ 
			Equip eq = null;
			if(role.equip[equipIndex] != null){
				odHp+=role.equip[equipIndex].getEqAddHp(role);
				odMp+=role.equip[equipIndex].getEqAddMp(role);
				odAtk+=role.equip[equipIndex].getEqAddAtk(role);
				odDef+=role.equip[equipIndex].getEqAddDef(role);
				odDodge+=role.equip[equipIndex].getEqAddDodge(role);
				odCrit+=role.equip[equipIndex].getEqAddCrit(role);
				odSpeed+=role.equip[equipIndex].getEqAddSpeed(role);
			}
			if((eq = bagEquipPans[equipIndex].getSelectedItemEquip()) != null){
				nwHp=(short)eq.getEqAddHp(role);
				nwMp=(short)eq.getEqAddMp(role);
				nwAtk=(short)eq.getEqAddAtk(role);
				nwDef=(short)eq.getEqAddDef(role);
				nwDodge=(short)eq.getEqAddDodge(role);
				nwCrit=(short)eq.getEqAddCrit(role);

				nwSpeed=(short)eq.getEqAddSpeed(role);
			}
		} else if(viewTag == view_goods_choose_role_equip){
			// In the goods flow the slot comes from the chosen item's position, so the worn item
			// compared is the one it would replace.
			if(goodsEquipPans != null){
				Equip eq = null;
				if((eq = goodsEquipPans.getSelectedItemEquip()) != null){
					byte type2 = (byte)(eq.getEqPos() - 1);
					if(type2 >= 0 && role.equip[type2] != null){
						odHp+=role.equip[type2].getEqAddHp(role);
						odMp+=role.equip[type2].getEqAddMp(role);
						odAtk+=role.equip[type2].getEqAddAtk(role);
						odDef+=role.equip[type2].getEqAddDef(role);
						odDodge+=role.equip[type2].getEqAddDodge(role);
						odCrit+=role.equip[type2].getEqAddCrit(role);
						odSpeed+=role.equip[type2].getEqAddSpeed(role);
					}
					nwHp=(short)eq.getEqAddHp(role);
					nwMp=(short)eq.getEqAddMp(role);
					nwAtk=(short)eq.getEqAddAtk(role);
					nwDef=(short)eq.getEqAddDef(role);
					nwDodge=(short)eq.getEqAddDodge(role);
					nwCrit=(short)eq.getEqAddCrit(role);
                    nwSpeed = (short)eq.getEqAddSpeed(role);
				}
			}
		}
		// Example: an item adding 30 attack replaced by one adding 45 gives +15, shown with an up
		// arrow.
		offValueArr[0]=(short)(nwHp-odHp);
		offValueArr[1]=(short)(nwMp-odMp);
		offValueArr[2]=(short)(nwAtk-odAtk);
		offValueArr[3]=(short)(nwDef-odDef);

		offValueArr[5]=(short)(nwDodge-odDodge);
		offValueArr[6]=(short)(nwCrit-odCrit);
		offValueArr[4]=(short)(nwSpeed-odSpeed);
		
		int h = 9;
		final int h_item = rows*h;
		int y_item = 0;
		int x_item = 0;
		Image NUM_IMAGE = MyTools.num1;
		byte nw = MyTools.num1W;
		byte nh = MyTools.num1H;
		if(width != 320 || height != 240)
		{
			x_item = baseX;
			y_item = baseY;
		}
		else
		{
			x_item = baseX-8;
			y_item = baseY;
			h = 2;
		}
		for(byte i=0; i<rows; i++){
			// rows 4 and 6 show each other's label
			byte j = i;
			if(i == 4){
				j = 6;
			} else if(i == 6){
				j = 4;
			}
			if(width != 320){
				g.drawImage(eq_RoleArrBg, x_item, y_item+(eq_RoleArrBg.getHeight()+h)*i, Graphics.TOP|Graphics.LEFT);
			}
			Tools.drawClipImg(g, eq_RoleArrValue, eq_RoleArrValueW, eq_RoleArrValueH, j, 
					x_item+12, y_item-5+(eq_RoleArrBg.getHeight()+h)*i, Graphics.TOP|Graphics.LEFT);
			int num = 0;
			if(i == 0){
				num = role.getShowTotalHPMax(role);
			} else if(i == 1){
				num = role.getShowTotalMPMax(role);
			} else if(i == 2){
				num = role.getShowTotalAtk(role);
			} else if(i == 3){
				num = role.getShowTotalDef(role);
			} else if(i == 5){
				num = role.getShowTotalDodge(role);
			} else if(i == 6){
				num = role.getShowTotalCrit(role);
			} else if(i == 4){
				num = role.getShowTotalSpeed(role);
			}
			Tools.drawNumberImage(g, num, x_item+eq_RoleArrValueW+17, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH, NUM_IMAGE, nw, nh, Graphics.BOTTOM|Graphics.LEFT);
			MyTools.loadNumberImg((byte) 3);
			MyTools.loadNumberImg((byte) 5);
			if(offValueArr[i] != 0){
				if(offValueArr[i] > 0){
					if(width == 320 && height == 240){
						Tools.drawClipImg(g, eq_UpDownAarrows, eq_UpDownAarrows.getWidth()/2, eq_UpDownAarrows.getHeight(),0, x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH, Graphics.BOTTOM|Graphics.LEFT);
						Tools.drawNumberImage(g, offValueArr[i], x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw+eq_UpDownAarrows.getWidth()/2, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH, MyTools.num3, MyTools.num3W, MyTools.num3H, Graphics.BOTTOM|Graphics.LEFT);
					} else {
						Tools.drawClipImg(g, eq_UpDownAarrows, eq_UpDownAarrows.getWidth()/2, eq_UpDownAarrows.getHeight(),0, x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH - nh/2, Graphics.BOTTOM|Graphics.LEFT);
						Tools.drawNumberImage(g, offValueArr[i], x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw+eq_UpDownAarrows.getWidth()/2 - 2 - eq_UpDownAarrows.getWidth()/2, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH - eq_UpDownAarrows.getHeight() + 2, MyTools.num3, MyTools.num3W, MyTools.num3H, Graphics.RIGHT|Graphics.BOTTOM);
					}
				} else {
					if(width == 320 && height == 240){
						Tools.drawClipImg(g, eq_UpDownAarrows, eq_UpDownAarrows.getWidth()/2, eq_UpDownAarrows.getHeight(),1, x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH - nh, Graphics.TOP|Graphics.LEFT);
						Tools.drawNumberImage(g, -offValueArr[i], x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw+eq_UpDownAarrows.getWidth()/2, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH - nh, MyTools.num5, MyTools.num5W, MyTools.num5H, Graphics.TOP|Graphics.LEFT);
					} else {
						Tools.drawClipImg(g, eq_UpDownAarrows, eq_UpDownAarrows.getWidth()/2, eq_UpDownAarrows.getHeight(),1, x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH - nh/2, Graphics.BOTTOM|Graphics.LEFT);
						Tools.drawNumberImage(g, -offValueArr[i], x_item+eq_RoleArrValueW+17+Tools.getNumberLength(num)*nw+eq_UpDownAarrows.getWidth()/2 - 2 - eq_UpDownAarrows.getWidth()/2, y_item-5+(eq_RoleArrBg.getHeight()+h)*i + eq_RoleArrValueH -eq_UpDownAarrows.getHeight() + 2, MyTools.num5, MyTools.num5W, MyTools.num5H, Graphics.RIGHT|Graphics.BOTTOM);
					}
				}
			}
		}
		return (short)h_item;
	}
    
    /**
     * Returns the roles at targetRoleIndex in order, or null when there are none.
     */
    public MySprite[] getTargetOfItem(){
    	MySprite[] role = null;
        Vector vc = new Vector();
        for(int i=0;targetRoleIndex!=null && i<targetRoleIndex.length;i++){
            vc.addElement(roles[targetRoleIndex[i]]);
        }
        if (vc.size() > 0) {
            role = new MySprite[vc.size()];
            vc.copyInto(role);
        }
        return role;
    }

    /**
     * Builds the task or success list. Only tasks in state 1 or 2 are listed. showType 0 keeps
     * types 1 and 2 and picks type taskTypeIndex+1; showType 1 keeps types 3 to 5 and picks
     * taskTypeIndex+3. taskPan stays null when nothing matches.
     */
    public void initTaskPan(int showType){
    	taskPan = null;
    	curShowTasks = null;
    	for(short i=0;GameData.tasks!=null && i<GameData.tasks.length;i++){
    		if(GameData.tasks[i].state != 1 && GameData.tasks[i].state != 2){
    			continue;
    		}
    		byte[] arrType = {1, 2};
    		if(showType == 1){
    			arrType = new byte[]{3, 4, 5};
    		}
    		if(!Tools.intArrContain(arrType, GameData.tasks[i].type)){
    			continue;
    		}
    		boolean isAdd = false;
    		if(showType == 0 && GameData.tasks[i].type == taskTypeIndex+1){
    			isAdd = true;
    		} else if(showType == 1 && GameData.tasks[i].type == taskTypeIndex+3){
    			isAdd = true;
    		}
    		if(isAdd){
        		curShowTasks = Task.addToTaskArr(curShowTasks, GameData.tasks[i]);
    		}
    	}
    	if(curShowTasks != null){
        	if(taskPan == null){
    			taskPan = new ScrollPan();
    			taskPan.type = 0;
    		} else {
    			taskPan.clearItem();
    		}
        	Task[] t1 = null, t2 = null;
        	if(showType == 1){
        		// completed tasks first, then the unfinished ones
        		for(short i=0; i < curShowTasks.length; i++){
            		if(curShowTasks[i].isComplete()){
            			t1 = Task.addToTaskArr1(t1, curShowTasks[i]);
            		} else {
            			t2 = Task.addToTaskArr1(t2, curShowTasks[i]);
            		}
            	}
        		for(byte i=0; t2 != null && i < t2.length; i++){
        			t1 = Task.addToTaskArr1(t1, t2[i]);
        		}
            	curShowTasks = t1;
        	}
    		for(short i=0;i<curShowTasks.length;i++){
    			Image icon = null;
    			byte clipw = 0, cliph = 0;
    			byte clipIndex = 0;
    			int color = 0x000000;
    			// Task rows use frame 2 of the icon, or frame 1 with red text once complete;
    			// success rows get an icon and red text only when complete.
    			if(showType == 0){
	    			icon = img_taskicon;
	    			clipw = (byte) img_taskicon.getWidth();
	    			cliph = (byte) (img_taskicon.getHeight()/3);
	    			clipIndex = 2;
	    			if(curShowTasks[i].isComplete()){
	    				clipIndex = 1;
	    				color = 0xFF0000;
	    			}
    			} else {
    				if(curShowTasks[i].isComplete()){
    					icon = img_successicon;
    					clipw = (byte) img_successicon.getWidth();
    	    			cliph = (byte) img_successicon.getHeight();
        				clipIndex = 0;
        				color = 0xFF0000;
        			}
    			}
    			taskPan.addItem(curShowTasks[i].getName(), icon, clipw, cliph, clipIndex, curShowTasks[i].number, 0, color);
    		}
    		if(taskPan.getSize() > 0){
    			taskPan.selectedIndex = 0;
    		}
        }
    }
	

	/**
	 * Counts a number up from baseNumber to baseNumber+addNumber, with a rising arrow and an
	 * optional one-time level-up animation, and sets isNumChangingOver once both have finished.
	 * Nothing is drawn while any array is missing.
	 */
	public static void drawNumberChanging(Graphics g, Image NUM_IN, int nw, int nh, int x, int y, int idx, boolean isBattle){
		if(NUM_IN == null || baseNumber == null || addNumber == null || tempAddNumber == null
				|| isNumChangingOver == null){
			return;
		}
		int allNumW = MyTools.getNumberLength(baseNumber[idx]+addNumber[idx])*nw;
		boolean isAddOver = true;
		if(tempAddNumber[idx] < addNumber[idx]){
			if(SceneCanvas.self.threadStep % 1 == 0){
				// Increases of 1000 or less grow 10 per frame; larger ones grow a fortieth per
				// frame, so 2000 takes 40 frames of 50. In battle the step is multiplied by
				// SmsPan.dbExp[2].
				if(addNumber[idx] <= 1000){
					tempAddNumber[idx] += (isBattle ? SmsPan.dbExp[2] : 1) * 10;
				} else {
					tempAddNumber[idx] += (addNumber[idx]/40) * (isBattle ? SmsPan.dbExp[2] : 1);		
				}
				if(tempAddNumber[idx] > addNumber[idx]){
					tempAddNumber[idx] = addNumber[idx];
				}
			}
			if(arrow03 != null && arrow3OffY != null){
				int offx = allNumW + 5;
				// Indices 8 and 9 draw the arrow at x itself instead of right of the number.
				if(idx == 8 || idx == 9){
					offx = 0;
				}
				arrow3OffY[idx] = (short)(tempAddNumber[idx]*15/addNumber[idx]);
				g.drawImage(arrow03, x+offx, nh*1/2+y-arrow3OffY[idx], Graphics.TOP|Graphics.LEFT);
			}
			isAddOver = false;
		}
		Tools.drawNumberImage(g, baseNumber[idx]+tempAddNumber[idx], x,y, NUM_IN, nw,nh, Graphics.TOP|Graphics.LEFT);
		boolean avPlayOver = true;
		if(levelup01 != null && levelup01[idx] != null && levelup01[idx].visible){//等级升级特效
			levelup01[idx].setPosition(x+allNumW/2, y+nh*1/2);
			levelup01[idx].paint(g);
			// The animation is hidden after its last frame and advances every fourth frame, so it
			// plays once.
			if(levelup01[idx].getFrame() == levelup01[idx].getFrameLength(levelup01[idx].getActID())-1){//处理动画播放完之后不显示
				levelup01[idx].visible = false;
			}
			if(SceneCanvas.self.threadStep % 4 == 0){
				levelup01[idx].nextFrame(false);//处理动画播放，只播放一次
			}
			avPlayOver = false;
		}
		if(isAddOver && avPlayOver){
			isNumChangingOver[idx] = true;//人物属性增加动画播放结束
		}
	}
	
	public static void clearNumberChangingData(){
		isNumberChanging = false;
		tempAddNumber = null;
		addNumber = null;
		baseNumber = null;
		arrow3OffY = null;
		isNumChangingOver = null;
	}

    
    /**
     * Task screen (drawType 0, two categories) or success screen (drawType 1, three categories):
     * the title of the selected category, then either the list with a description of the selected
     * row or the detail of one task.
     */
    private void drawSuccess(Graphics g,int drawType) {
        drawInterfaceBgImg(g, 1 );  
        shuxingRButtonW = shuxingRButton.getWidth()/2;
		shuxingRButtonH = shuxingRButton.getHeight();
    	int title_x = 10,
    	   title_y = 1,
    	   lowNote = 35;
    	
    	Image img;
    	int imgW ,imgH;
    	
    	if(width == 360){
    		title_x = 16;
    	}
    	if(width == 320){
    		lowNote = 30;
    	}
    	
    	int disTitle = 102;
    	
    	int leng ;
       if (drawType == 1) { 
		  img_sucTitileW = img_sucTitile.getWidth() ;
		  img_sucTitileH = img_sucTitile.getHeight()/ 3;
    		
		  img = img_sucTitile; 
		  g.drawImage(img_SucRight, width-4,  6 ,Graphics.TOP|Graphics.RIGHT);
		  imgW = img_sucTitileW; imgH = img_sucTitileH;
		  leng = 3 ;
       } else {
		  g.drawImage(img_taskRight, width-4,  6 ,Graphics.TOP|Graphics.RIGHT);
		  taskTypeW = taskType.getWidth() ;
    	  taskTypeH= taskType.getHeight()/2;
		  img = taskType; imgW = taskTypeW; imgH = taskTypeH;
		  leng = 2;
       }
	  // only the frame of the selected category is drawn
	  for (int i = 0; i < leng; i++) {
		if (i == taskTypeIndex) {
			Tools.drawClipImg(g, img, 
					imgW, imgH, i,(width - 82)/2 , 6, Graphics.HCENTER|Graphics.TOP);
		}
	  }

		frame_x = width >> 1;
		int base_y = 48;
		int base_l = 130;
		if(height == 240){
			base_y = 38;
			base_l = 90;
			disTitle = 172;
		}else if(height == 360){
			disTitle = 200;
		}
		
		eq_HeartDirW = eq_HeartDir.getWidth() / 4;
		eq_HeartDirH = eq_HeartDir.getHeight();
		if(viewTag == view_taskView){
			  MyTools.arrow(g, title_x, imgH / 2 + title_y + 5,width - (width - disTitle), 1);
		  	MyTools.drawOkReturn(g,(byte)0 );
		  	byte offLen = 0;
			  int y_area = base_y + eq_HeartDirH, w_area = 180, h_area = base_l;
			  if(width == 320){
				  w_area = 240; h_area = 100;
				  offLen = 10;
				  y_area =  base_y + eq_HeartDirH - 10;
			  }else if(width == 360){
				  w_area = 250;
				  offLen = 10;
			  }
		  	if(taskPan != null ){
				    int h = Tools.FONT_ROW_SPACE ;
					// Rows are as tall as the larger of one font row and the icon.
					if (img_taskicon != null && h < img_taskicon.getHeight()/3)
						h = (byte) (img_taskicon.getHeight()/3);
					else if (img_successicon != null && h < img_successicon.getHeight())
						h = (byte) img_successicon.getHeight();
					taskPan.setRowH_ColumnW(w_area - 10,h);
					  taskPan.setPanArea((width - w_area) >> 1,y_area,w_area + 10,h_area);
					  taskPan.paint( g);
					  if (drawType == 1) {
						  img = img_succExplain ;
					  } else {
						  img = img_taskExplain ;
					  }
					 g.drawImage(littleBg, offLen + 2, eq_HeartDirH * 2 + base_y + base_l + 5 - offLen,20);  
					 g.drawImage(img, offLen + 2, eq_HeartDirH * 2 + base_y + base_l + 5 - offLen,20);
			  }else{
				  Tools.drawFontWithShadow(g,"当前无任务" , frame_x - eq_HeartDirW/2 , y_area + h_area/2 ,0xffffff ,0,Graphics.HCENTER | Graphics.BOTTOM);
			  }
			  int y_note = eq_HeartDirH * 2 + base_y + base_l + 5 + img.getHeight() - offLen;
			  int w_note = 240 , h_note = height - y_note - lowNote;
			  int x_note = (width - w_note) >> 1 ;
			  if(infoText == null){
					infoText = new ColorfulText();
					infoText.setPosotion(x_note + 4, y_note);
					infoText.setSize(232,h_note);
					// Describes the task behind the selected row, since curShowTasks and taskPan
					// rows share order.
					curShowTasks[taskPan.selectedIndex].getInfo(infoText);    
					 if (infoText.getTextH() < infoText.heightOfView) {
				    	infoText.heightOfView = infoText.getTextH();
				    }
				}  
			   
				if(infoText != null && curShowTasks != null){
					  infoText.drawScrollText(g,0);
				}         
		}else {
		  int w_con = 200;
		  if(width >= 320){
			  w_con = 240;
		  }
		  
		  // Detail view: the task name scrolls on a bar, and its full text sits under it, cut to
		  // the text height.
		  int x_con = (width - w_con) >> 1 , y_con = Tools.FONT_ROW_SPACE + 45;
	      drawLongBar(g, x_con, y_con, w_con);
	      MyTools.drawScrollText(g,curShowTasks[taskPan.selectedIndex].getName(),x_con + 12,y_con- Tools.FONT_ROW_SPACE + 13,w_con - 20, Tools.FONT_ROW_SPACE, 8, 1, 1, 0, 0xffffff, 0);
	      int h_con = height - (img_longBar.getHeight() + y_con + 10) - lowNote;
	        if(infoText == null){
				infoText = new ColorfulText();
				infoText.setPosotion(x_con, img_longBar.getHeight() + y_con + 10);
				infoText.setSize(w_con,h_con);
				curShowTasks[taskPan.selectedIndex].getInfo(infoText);
			    if (infoText.getTextH() < infoText.heightOfView) {
			    	infoText.heightOfView = infoText.getTextH();
			    }
			}  
	        if(infoText != null){
				  infoText.drawScrollText(g,0);
			}
	        MyTools.drawOkReturn(g,(byte)1 );
		}
		
			  StringBuffer bf = new StringBuffer();
              if (drawType == 0) {
            	  bf.append("<0xffffff-0x000000>左右方向键选择任务类别，上下方向键选择主、支线任务，O键查看相关信息</>");
              } else {
            	  bf.append("<0xffffff-0x000000>左右方向键选择阅历类别，上下方向键选择阅历，O键查看相关信息</>");
              }
              String note = bf.toString();
              if (SceneCanvas.self.game.eventManager.isTeach) {
				note = SceneCanvas.self.game.eventManager.str_teach;
			  }
              SystemPan.drawScrollNote(g, note, 0, 0, 0, 0, false);
  
	      }

	/**
	 * Draws the frame, then the top image and, for type 0 or 1, one of two lower images; other
	 * types leave only the top.
	 */
	public static void drawInterfaceBgImg(Graphics g, int type) {
		if (img_interfaceUpBg == null) {
			img_interfaceDownBg1 =  Pool.getImageFromPool("/sys/ui15.jpg", 0);
			img_interfaceUpBg =  Pool.getImageFromPool("/sys/ui16.jpg", 0);
			img_interfaceDownBg2 =  Pool.getImageFromPool("/sys/ui17.jpg", 0);
		}
		drawSysPanBg(g, 0);
		g.drawImage(img_interfaceUpBg, 0, 0, 20);
		if (type == 0) {
			g.drawImage(img_interfaceDownBg1, 0, img_interfaceUpBg.getHeight(), 20);
		} else if (type == 1) {
			g.drawImage(img_interfaceDownBg2, 0, img_interfaceUpBg.getHeight(), 20);
		}
	}
	
	/**
	 * Draws a nine-slice border 7 pixels outside the panel from a 3 by 3 sheet: frames 1 and 7 top
	 * and bottom, 3 and 5 sides, 0, 2, 6 and 8 corners, and 4 the middle when type is 1.
	 */
	public static void drawSysPanBg(Graphics g, int type) {
		if (img_backBg == null)  img_backBg = Pool.getImageFromPool("/sys/ui01.png", 0);
		int img_backBgW = img_backBg.getWidth()/3;
		int img_backBgH = img_backBg.getHeight()/3;
		int backBg_w = 7, backBg_h = 7;
	  	int count_w,count_h;
	  	// Rounds up the tiles needed to span the panel plus both margins: width 320 with 20-pixel
	  	// tiles gives 334/20 = 16 remainder 14, so 17 tiles.
	  	if((width + 2 * backBg_w)%img_backBgW == 0){
	  		count_w = (width + 2 * backBg_w)/img_backBgW;
	  	}else{
	  		count_w = (width + 2 * backBg_w)/img_backBgW + 1;
	  	}
	  	if((height + 2 * backBg_h)%img_backBgH == 0){
	  		count_h = (height + 2 * backBg_h)/img_backBgH;
	  	}else{
	  		count_h = (height + 2 * backBg_h)/img_backBgH + 1;
	  	}
		
		
		g.setClip(0, -backBg_h, width, height + 2 * backBg_h);
		for(byte i = 0; i < count_w; i++){
			if (type == 1) {//画面板中部
				for (byte j = 0; j < count_h-1; j++) {
					 Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 4,
							 img_backBgW * i - backBg_w, backBg_h + img_backBgH * j, 20);
				}
			}
			
			  Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 1,
					  img_backBgW * i - backBg_w, -backBg_h, 20);
			  Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 7,
					  img_backBgW * i - backBg_w, height + backBg_h , 36);
			
		}
		g.setClip(-backBg_w, -backBg_h, SceneCanvas.self.width + 2 * backBg_w, SceneCanvas.self.height + 2 * backBg_h);
		g.setClip(-backBg_w, 0, width + 2 * backBg_w, height);
		for(byte i = 0; i < count_h; i++){
         	Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 3, -backBg_w, img_backBgH * i - backBg_h, 20);
    	    Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 5, width - backBg_w + 2 * backBg_w, img_backBgH * i - backBg_h, 24);
		}
		
		g.setClip(-backBg_w, -backBg_h, SceneCanvas.self.width + 2 * backBg_w, SceneCanvas.self.height + 2 * backBg_h);
		Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 0, -backBg_w, -backBg_h, 20);
		Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 2,
				width - backBg_w + 2 * backBg_w, -backBg_h, 24);
		Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 6,
				-backBg_w, height - backBg_h + 2 * backBg_h, 36);
		Tools.drawClipImg(g, img_backBg, img_backBgW, img_backBgH, 8,
				width - backBg_w + 2 * backBg_w, height - backBg_h
						+ 2 * backBg_h, 40);
	}
 
	public static void drawSysBgImg(Graphics g, boolean isDrawBg4, Image img_title) {
		if (img_upBg == null || img_downBg == null) {
			img_upBg = Pool.getImageFromPool("/sys/ui16.jpg", 0);
			img_downBg = Pool.getImageFromPool("/sys/ui15.jpg", 0);
		}
		// (height - height)/2 is 0, so both images hang from the top centre (anchor 17 is
		// TOP|HCENTER).
		g.drawImage(img_upBg, width / 2, (height - height) / 2, 17);
		g.drawImage(img_downBg, width / 2, (height - height) / 2 + img_upBg.getHeight(), 17);
	}
	
	/**
	 * Combo screen: combo name and "n/total", an animated preview, MP cost and total attack, the
	 * list of combo steps, and in the set-skill view a popup for picking a step's skill.
	 */
	private void drawTGCC(Graphics g, MySprite role) {

		drawInterfaceBgImg(g, 1);
		if(viewTag == view_tgcc_list){
			draw_Namelv(g, role, 1);

			if (!SceneCanvas.self.showMeg)
				MyTools.drawOkReturn(g, (byte) 0);
		}else {
			
			draw_Namelv(g, role, 0);
		}

		// 提示
		g.drawImage(img_TgRight, width - 4, 6, Graphics.RIGHT | Graphics.TOP);

		int base_y = 15+42, base_x;
		// 绘制信息详情
		int length = 200;
		int space=0,name_y=15;
		if(width==360){
			space=6;
			name_y=13;
			length=260;
			base_y+=10;
		}
		base_x = width - length >> 1;
		// Wide layouts draw a header bar; at 320 the name, counter and figures use a left-column
		// layout.
		if (width != 320) {
			drawLongBar(g, base_x, base_y, length);
			// 连招名
			String name_tgcc = role.tgcc[index_tgcc].name;
			Tools.drawFontWithShadow(g, name_tgcc, base_x+18, base_y - 1+name_y, 0xFFFF00, 0xFF0000, Graphics.LEFT | Graphics.BOTTOM);
			Tools.drawNumberImage(g, index_tgcc + 1, base_x + 27, base_y
					+ 16, MyTools.num1, MyTools.num1W, MyTools.num1H,
					Graphics.RIGHT | Graphics.TOP);
			Tools.drawClipImg(g, MyTools.num1, MyTools.num1W, MyTools.num1H,
					10, base_x + 29, base_y + 16, Graphics.LEFT | Graphics.TOP);
			Tools.drawNumberImage(g, role.tgcc.length, base_x
					+ MyTools.num1W + 31, base_y + 16, MyTools.num1,
					MyTools.num1W, MyTools.num1H, Graphics.LEFT | Graphics.TOP);
			// 0键
			if (!isShowPopUpBox && !SceneCanvas.self.showMeg
					&& role.tgcc[index_tgcc].isSetSkillOk()) {
				g.drawImage(img_TgZero, img_longBar.getWidth() + base_x - 1,
						base_y -4+name_y,  Graphics.RIGHT | Graphics.BOTTOM);
				if (Config.touchScreen) {
					MyTools.touchAreaOf0 = new int[] {
							img_longBar.getWidth() + base_x - 1
									- img_TgZero.getWidth(),
							base_y -4+name_y - img_TgZero.getHeight(),
							img_TgZero.getWidth(), img_TgZero.getHeight() };
				}
			}

		} else {
			base_x = 20;
			base_y = 55;
			space = 13;
			String name_tgcc = role.tgcc[index_tgcc].name;
			// 连招名
			Tools.drawFontWithShadow(g, name_tgcc, base_x, base_y + 8, 0xFFFF00, 0xFF0000, Graphics.LEFT | Graphics.BOTTOM);

			// 连技序号
			int num_x = 248;
			Tools.drawNumberImage(g, index_tgcc + 1, 245, img_consumeMp
					.getHeight()
					+ base_y
					+ img_hurt.getHeight()
					/ 2
					+ 39
					+ img_TgZero.getHeight() + 5, MyTools.num1, MyTools.num1W,
					MyTools.num1H, Graphics.RIGHT | Graphics.BOTTOM);
			Tools.drawClipImg(g, MyTools.num1, MyTools.num1W, MyTools.num1H, 10,
					num_x, img_consumeMp.getHeight() + base_y
							+ img_hurt.getHeight() / 2 + 39
							+ img_TgZero.getHeight() + 5, Graphics.LEFT | Graphics.BOTTOM);
			Tools.drawNumberImage(g, role.tgcc.length, MyTools.num1W + num_x
					+ 3, img_consumeMp.getHeight() + base_y
					+ img_hurt.getHeight() / 2 + 39 + img_TgZero.getHeight()
					+ 5, MyTools.num1, MyTools.num1W, MyTools.num1H,
					Graphics.LEFT | Graphics.BOTTOM);

			if (!isShowPopUpBox && !SceneCanvas.self.showMeg
					&& role.tgcc[index_tgcc].isSetSkillOk()) {
				// 连招属性值
				g.drawImage(littleBg,18, 72, Graphics.LEFT	| Graphics.TOP);
				g.drawImage(img_consumeMp, 18,68,Graphics.LEFT| Graphics.TOP);
				int mp_need = role.tgcc[index_tgcc].getMpOfUse(role);
				Tools.drawNumberImage(g, mp_need, base_x + 5 + img_consumeMp.getWidth(), img_consumeMp.getHeight()+base_y - img_consumeMp.getHeight()/2+space, MyTools.num7, MyTools.num7W, MyTools.num7H, 6);
				g.drawImage(littleBg,base_x, img_consumeMp.getHeight()+base_y+26,Graphics.LEFT | Graphics.TOP);
				g.drawImage(img_hurt, base_x, img_consumeMp.getHeight()+base_y + 26,Graphics.LEFT | Graphics.TOP);
				Tools
						.drawNumberImage(g, role.tgcc[index_tgcc]
								.getTotalAttack(role), base_x + 11
								+ img_hurt.getWidth(), img_consumeMp.getHeight()+base_y + img_hurt.getHeight() / 2 
								+ 2+ 26, MyTools.num7,
								MyTools.num7W, MyTools.num7H, 6);
				// 0键
				g.drawImage(img_TgZero, width/2, img_consumeMp.getHeight()+base_y + img_hurt.getHeight() / 2
						+ 39+5, 	Graphics.TOP | Graphics.HCENTER);
				MyTools.touchAreaOf0 = new int[] {
						width/2-img_TgZero.getWidth()/2,
						img_consumeMp.getHeight()+base_y + img_hurt.getHeight() / 2
								+ 39+5,
								img_TgZero.getWidth(), img_TgZero.getHeight() };

			}
		}


		// 绘制效果
		int skillAV_x = width >> 1;
		int skillAV_h = 85;
		int skillAV_y =  base_y+42+MyTools.num1H+space+10;
		int skillAV_w = width - ((base_x + 27) << 1);
		// 效果画面
		if (width == 320) {
			skillAV_x = 240;
			skillAV_y = 90;
			skillAV_h = 80;
			// 绘制移动箭头
			if (role.tgcc.length > 1) {
				Tools.drawClipImg(g, eq_HeartDir, eq_HeartDir.getWidth() / 4,
						eq_HeartDir.getHeight(), 2, 170
								- SceneCanvas.self.shock, skillAV_y,
						Graphics.LEFT | Graphics.TOP);
				Tools.drawClipImg(g, eq_HeartDir, eq_HeartDir.getWidth() / 4,
						eq_HeartDir.getHeight(), 3, width - 10
								+ SceneCanvas.self.shock, skillAV_y,
						Graphics.RIGHT | Graphics.TOP);
			}
			skillAV_y = 90;
		} else {
			if (role.tgcc.length > 1) {
				Tools.drawClipImg(g, eq_HeartDir, eq_HeartDir.getWidth() / 4,
						eq_HeartDir.getHeight(), 2, base_x + 27
								- SceneCanvas.self.shock, skillAV_y,
						Graphics.RIGHT | Graphics.VCENTER);
				Tools.drawClipImg(g, eq_HeartDir, eq_HeartDir.getWidth() / 4,
						eq_HeartDir.getHeight(), 3, width - base_x - 27
								+ SceneCanvas.self.shock, skillAV_y,
						Graphics.LEFT | Graphics.VCENTER);

			}
		}

		if (!role.tgcc[index_tgcc].isSetSkillOk()) {
			Tools.drawFontWithShadow(g, "尚未设置", skillAV_x, skillAV_y,
					0xFFFFFF, 0, Graphics.HCENTER|Graphics.TOP);

		} else {
			g.setClip(base_x + 27, skillAV_y - skillAV_h / 2, skillAV_w,
					skillAV_h);
			drawSkillAv(g, role, skillAV_x, skillAV_h/2+skillAV_y-10,base_x+35);
			g.setClip(0, 0, width, height);
		}
		
		if ( width != 320 && !isShowPopUpBox && !SceneCanvas.self.showMeg
				&& role.tgcc[index_tgcc].isSetSkillOk()) {
			// 连招属性值
			g.drawImage(littleBg,width/2-119, skillAV_h/2+skillAV_y+2+space,Graphics.LEFT | Graphics.TOP); 
			g.drawImage(img_consumeMp, width/2-116, skillAV_h/2+skillAV_y+2+space,Graphics.LEFT | Graphics.TOP);
			int mp_need = role.tgcc[index_tgcc]
					.getMpOfUse(role);
			Tools.drawNumberImage(g, mp_need,width/2-113+
					 img_consumeMp.getWidth(), skillAV_h/2+skillAV_y+2+img_consumeMp.getHeight()
					- img_consumeMp.getHeight() / 2 + space, MyTools.num7,
					MyTools.num7W, MyTools.num7H, 6);
			g.drawImage(littleBg,width/2, skillAV_h/2+skillAV_y+2+space,Graphics.LEFT | Graphics.TOP); 
			g.drawImage(img_hurt, width/2+4, skillAV_h/2+skillAV_y+2+space,Graphics.LEFT | Graphics.TOP);
			Tools.drawNumberImage(g, role.tgcc[index_tgcc].getTotalAttack(role), width/2 + img_hurt.getWidth()+11,
					skillAV_h/2+skillAV_y + img_hurt.getHeight() / 2+ 2 + space, MyTools.num7,
					MyTools.num7W, MyTools.num7H, 6);		
		}

		// 绘制变化框
		frame_y = skillAV_h / 2+skillAV_y +littleBg.getHeight()+4+space*2;
		frame_w = 210;
		frame_h = 96;
		int y_space = 2;
		if (height == 360) {
			frame_w = 280;
			frame_h = 106;
			y_space = 4;
		}else if (height == 240) {
				frame_y=137;
				frame_w=243;
				frame_h=72;
			}

		// 选择框,效果框
		frame_x = width - frame_w >> 1;
		drawSpecialBg(g, frame_x, frame_y, frame_w, frame_h, 2);
		// 绘制连技的招式组
		byte count_totalTgccSkill = (role.tgcc[index_tgcc].skillCount), count_showTgccSkill = 2, index_firstTgccSkill = 0;
		if (count_showTgccSkill > count_totalTgccSkill) {
			count_showTgccSkill = count_totalTgccSkill;
		}
		// 第一个索引
		if (index_tgccSkill < index_firstTgccSkill) {
			index_firstTgccSkill = index_tgccSkill;
		}
		if (index_tgccSkill > index_firstTgccSkill + count_showTgccSkill - 1)
			index_firstTgccSkill = (byte) (index_tgccSkill
					- count_showTgccSkill + 1);

		// 定一些系数
		// 招式名
		int x_space = 5, y_skillName = frame_y + space+21, w_skillName = 120,  y_item,
		// 选中框
			x_selectFrame = frame_x + 10, w_selectFrame = frame_w - 27;
		int w = img_shi.getWidth() + x_space + 14 + w_skillName;
		int x_numSkill = frame_x + (frame_w - w >> 1), x_skillName = img_shi
				.getWidth()
				+ x_numSkill + x_space + 14;

		for (byte i = index_firstTgccSkill; i < count_totalTgccSkill
				&& i < index_firstTgccSkill + count_showTgccSkill; i++) {

			y_item = y_skillName + (i - index_firstTgccSkill)
					* (y_space + 30);
			if (height == 240) {
				y_item = y_skillName + (i - index_firstTgccSkill)
						* (y_space + 25)-22;
			}
			Tools.drawClipImg(g, img_shi, img_shi.getWidth(), img_shi
					.getHeight() / 4, i, x_numSkill, y_item + 5, Graphics.LEFT
					| Graphics.TOP);
			
			g.setColor(0);
			g.fillRoundRect(x_skillName-10, y_item, w_skillName, Tools.FONT_ROW_SPACE, 1, 1);
			
			g.setColor(0xFFFF18);
			String name_skill = "按确定设置招式";
			// Steps with no skill set (number 0 or below) show the prompt text instead of a name.
			if(role.tgcc[index_tgcc].skillNumArr!=null&&role.tgcc[index_tgcc].skillNumArr[i]>0){
				name_skill =Skill.getName(role.tgcc[index_tgcc].skillNumArr[i]);
			}

			// 名字过长时滚动显示
			if (Tools.myFont.stringWidth(name_skill) > w_skillName) {
				g.setClip(x_skillName-10, y_item, w_skillName, Tools.FONT_ROW_SPACE);
				MyTools
						.drawScrollText(g, name_skill, x_skillName-10,
								y_item , w_skillName, Tools.FONT_ROW_SPACE,
								8, i + 1, 0xFFFF18);
				g.setClip(0, 0, width, height);
			} else
				g.drawString(name_skill, x_skillName-10,
						y_item , Graphics.LEFT | Graphics.TOP);
		

			// 选中框
			if (index_tgccSkill == i && !isShowPopUpBox&& !SceneCanvas.self.showMeg){
				
				drawSelectedFrame(g, x_selectFrame, y_item-4, w_selectFrame, Tools.FONT_ROW_SPACE+4, true, false);

			}
		}

		// 招式总数大于显示个数时,显示滚动条
		if (count_totalTgccSkill > count_showTgccSkill) {
			int x_scrollBar = frame_x + frame_w - 20;
			MyTools
					.drawScrollBar(g, x_scrollBar, frame_y + 10, frame_h - 20,
							ScrollPan.scrollBarBackColor,
							ScrollPan.scrollBarFaceColor,
							count_showTgccSkill * 100 / count_totalTgccSkill,
							index_tgccSkill * 100 / (count_totalTgccSkill - 1),
							Graphics.VCENTER | Graphics.HCENTER);
		}

		if(viewTag==view_tgcc_setSkill){
		// 绘制连技说明
		int pan_x = 24, pan_y = 60, pan_w = width - (pan_x << 1), pan_h = height - 120;
		drawSpecialBg(g, pan_x, pan_y, pan_w, pan_h, 3);
		// 绘制ok return 退出
		MyTools.drawOkReturn(g, (byte) 0, (byte) 1, pan_x - 1, pan_y + pan_h
				-2, pan_w);
		pan_tgccSetSkill.setRowH_ColumnW(pan_w - 40, (Tools.FONT_ROW_SPACE+2));
		pan_tgccSetSkill.setPanArea(pan_x + 20, pan_y + 7, pan_w - 40+2, pan_h * 2 / 3 );
		pan_tgccSetSkill.paint(g);
		
		if(infoText==null){
			infoText = new ColorfulText();
			infoText.setPosotion(pan_x + 27, pan_h*2/3+pan_y+5);
			infoText.setSize(pan_w - 40-14, pan_h / 3 -10);
			// In this branch viewTag is view_tgcc_setSkill, so the text describes the skill
			// selected in the popup list.
			if (viewTag == view_tgcc_list) {
				role.tgcc[index_tgcc].getInfo(infoText, role, false);
			} else if (viewTag == view_tgcc_setSkill) {
				Skill.getSkInfo(infoText, role, pan_tgccSetSkill
						.getSelectedItemId());
			}

			// 高<实际高度
			if (infoText.getTextH() < infoText.heightOfView) {
				infoText.heightOfView = infoText.getTextH();
			}
		}
		if(infoText!=null){
			infoText.drawScrollText(g, 0);
		}
		}
		

			StringBuffer bf = new StringBuffer();
			bf.append("<img1>/sys/ui19.png-23-23-0</> <img1>/sys/ui19.png-23-23-1</>"
					+ "<0xffffff-0x000000>图标标识切换人物，左右方向键翻页查看其它连技，上下方向键选择招式，触摸0键更改技能名称标识图标更改连技名称</>");
		     String note=bf.toString();
		    if (SceneCanvas.self.game.eventManager.isTeach) {
				note = SceneCanvas.self.game.eventManager.str_teach;
			}

		// 绘制按键提示
		 drawScrollNote(g, note, 0, 0, 0, 0, false);
		 
	}
	/**
	 * Lists the role's learned skills whose type value is 1, with the skill number as row id and
	 * its level as extra value; the first row is selected.
	 */
	public void initTgccSetSkillPan(){
		if (pan_tgccSetSkill == null) {
			pan_tgccSetSkill = new ScrollPan();
			pan_tgccSetSkill.type = 1;
		} else {
			pan_tgccSetSkill.clearItem();
		}
		for (short i = 0; roles[roleIndex].skill != null&&i < roles[roleIndex].skill.length; i++) {
			// 绘制技能名 下框的技能
			if (roles[roleIndex].skill[i].level > 0
					&& Skill
							.getSkillType(roles[roleIndex].skill[i].number)[0] == 1) {
				pan_tgccSetSkill.addItem(Skill
						.getName(roles[roleIndex].skill[i].number),
						null, 0, 0, 0, roles[roleIndex].skill[i].number,
						roles[roleIndex].skill[i].level, 0x373737);
			}
		}
		if(pan_tgccSetSkill.getSize()>0){
			pan_tgccSetSkill.selectedIndex=0;
		}

	}
	
	
	/**
	 * Shows an LCDUI Form with a five-character field for the combo name; commandAction handles
	 * its two commands.
	 */
	public void goToSetNameForm() {
		textForm=null;
		text=null;
		if (textForm == null) {
			textForm = new Form("输入连技名称");
			text = new TextField("可输入5位:", "", 5, TextField.ANY);
			textForm.append(text);
			enter = new Command("确定", Command.OK, 1);
			textForm.addCommand(enter);
			textForm.addCommand(new Command("返回", Command.BACK, 1));
			textForm.setCommandListener(this);
		}
		Main.disp.setCurrent(textForm);
	}
	
	/**
	 * The OK label checks for an empty name, then for a name already used by any combo of any
	 * role. A new name is saved and the canvas comes back; a taken one shows a 1500 ms alert. The
	 * back label returns to the canvas.
	 */
	public void commandAction(Command c, Displayable d) {

		final String cmd = c.getLabel();
		if (cmd.equals("确定")) {
			if (text.getString() == null||text.getString().equals("")) {
				showAlert("请输入名字");
				return;
			}
			if (text.size() <= 5) {
				
				String name = text.getString();
				boolean isOk = true;
				for (byte i = 0; i < roles.length; i++) {
					for (byte j = 0;roles[i].tgcc!=null&& j < roles[i].tgcc.length; j++) {
						if (name.equals(roles[i].tgcc[j].name)) {
							isOk = false;
						}
					}
				}
				if (isOk) {
					// 保存名字
					roles[roleIndex].tgcc[index_tgcc].name = text
							.getString();
					Main.disp.setCurrent(SceneCanvas.self);
					
				}else{
					noteAlert = new Alert("提示", null, null, AlertType.INFO);
					noteAlert.setString("名字也存在");
					noteAlert.setTimeout(1500);
					Main.disp.setCurrent(noteAlert);
				}

			} else {
				// 设置名字太长
				showAlert("名字设置太长");
			}

		} else if (cmd.equals("返回")) {
			Main.disp.setCurrent(SceneCanvas.self);
			
		}
	}
	/**
	 * Shows a two-second confirmation alert over the current screen.
	 */
	private void showAlert(String content) {
		alert = new Alert("提示", content, null, AlertType.CONFIRMATION);
		alert.setTimeout(2000);
		Display.getDisplay(Main.self).setCurrent(alert);
	}
	
	public static void drawSpecialBg(Graphics g, int x, int y, int w, int h,
			int type_bgImg) {
		drawSpecialBg(g, x, y, w, h, type_bgImg, null);
	}
	/** 图片资源回收 */
    public static void clearStaticImg() {

        img_hpMpExp = null;
        barBgImg = null;
        hpMpBarImg = null;
        arrow06 = null;
        MyTools.img_scrollBar2 = null;
        MyTools.img_scrollBar1 = null;

        Task.arrow05 = null;
        Menu.rArrow = null;
        arrow03 = null;
        levelup01 = null;
        Chat.arrow = null;

        img_equipNoteBg = null;
        img_tipsBg2 = null;
        img_tipsBg1 = null;

        arrow2 = null;
        arrow1 = null;
        arrow = null;


        img_equipNoteBg = null;
        img_tipsBg2 = null;
        img_tipsBg1 = null;
        MyTools.img_buy2 = null;
        MyTools.img_buy1 = null;
        MyTools.img_buy = null;
        MyTools.img_cancel = null;
        MyTools.img_arrowOne = null;

    }



	/**
	 * Draws a nine-slice box. Type 1 moves x left by 5 and widens by 10 while height grows by 5;
	 * types 2 to 4 use img_tipsBg1; other types use imgBg and draw nothing when it is null. Type 4
	 * draws the sides without a vertical clip, and type 3 adds two ornaments from img_tipsBg2
	 * below the bottom corners.
	 */
	public static void drawSpecialBg(Graphics g, int x, int y, int w, int h, int type_bgImg, Image imgBg) {
		
		if(type_bgImg == 1){
			x -= 5;
			h -= 5;
			w += 10;
			h += 10;
		}
		
		// 调试边框
		if (Config.debug) {
			g.setColor(0xff0000);
			g.drawRect(x, y, w, h);
		}

		if (type_bgImg == 2 || type_bgImg == 3 || type_bgImg == 4) {
			if (img_tipsBg1 == null) {
				img_tipsBg1 = Pool.getImageFromPool("/sys/ui01.png",0);
				img_tipsBg2 = Pool.getImageFromPool("/sys/ui02.png",0);
			}
		}

		Image img_bg = imgBg;
		if (type_bgImg == 2 || type_bgImg == 3 || type_bgImg == 4) {
			img_bg = img_tipsBg1;
		}

		if (img_bg != null) {
			int w_clip = img_bg.getWidth() / 3;
			int h_clip = img_bg.getHeight() / 3;

			// 1画背景色
			g.setClip(x + w_clip, y + h_clip, w - w_clip * 2, h - h_clip * 2);
			// Tiles run up to and including the inner size, so the last tile may overhang and is
			// cut by the clip.
			for (int i = 0; i <= w - w_clip * 2; i += w_clip) {
				for (int j = 0; j <= h - h_clip * 2; j += h_clip) {
					Tools.drawClipImg(g, img_bg, w_clip, h_clip, 4, x + w_clip + i, y + h_clip + j, Graphics.TOP|Graphics.LEFT);
				}
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			// 2画顶底
			g.setClip(x + w_clip, y, w - w_clip * 2, h);
			for (int i = 0; i <= w - w_clip * 2; i += w_clip) {
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 1, x + w_clip + i, y, Graphics.TOP|Graphics.LEFT);
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 7, x + w_clip + i, y + h, Graphics.BOTTOM|Graphics.LEFT);
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			// 3画两侧
			if (type_bgImg != 4) {
				g.setClip(x, y + h_clip, w, h - h_clip * 2);
			}
			for (int j = 0; j <= h - h_clip * 2; j += h_clip) {
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 3, x, y + h_clip + j, Graphics.TOP|Graphics.LEFT);
				Tools.drawClipImg(g, img_bg, w_clip, h_clip, 5, x + w, y + h_clip + j, Graphics.TOP|Graphics.RIGHT);
			}
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			// 4画四角
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 0, x, y, Graphics.TOP|Graphics.LEFT);
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 2, x + w, y, Graphics.TOP|Graphics.RIGHT);
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 6, x, y + h, Graphics.BOTTOM|Graphics.LEFT);
			Tools.drawClipImg(g, img_bg, w_clip, h_clip, 8, x + w, y + h, Graphics.BOTTOM|Graphics.RIGHT);
			// 5特殊
			if (type_bgImg == 3) {
				Tools.drawClipImg(g, img_tipsBg2, img_tipsBg2.getWidth() / 2, img_tipsBg2.getHeight(), 0, x - 12, y + h + 5, Graphics.BOTTOM|Graphics.LEFT);
				Tools.drawClipImg(g, img_tipsBg2, img_tipsBg2.getWidth() / 2, img_tipsBg2.getHeight(), 1, x + w + 12, y + h + 5, Graphics.BOTTOM|Graphics.RIGHT);
			}
		}
	}



	/**
	 * <b>Description:</b><br>
	 * 希尔排序. 对装备列表进行排序
	 * 
	 * @param sortType 排序属性: 0血 1蓝 2攻 3防 4速度 5闪避 6暴击
	 * @param orderType 0为降序, 其它为升序
	 */
	public void equipSort(int sortType, int orderType) {
		// Shell sort of the current slot's bag list by one stat, with the gap halving from n/2.
		// Null entries count as 0; when a shift reaches a null slot the previous comparison value
		// is kept. orderType 0 shifts larger values right, giving ascending order; other values
		// give descending order.
		if (GameData.realEquipInBag == null 
				|| GameData.realEquipInBag[equipIndex] == null 
				|| GameData.realEquipInBag[equipIndex].length <= 0) {
			return;
		}
		int n = GameData.realEquipInBag[equipIndex].length;
		for (int gap = n / 2; gap != 0; gap /= 2) {
			for (int i = gap; i < n; i++) {
				int value1 = 0;
				int value2 = 0;
				Equip temp = null;
				if (GameData.realEquipInBag[equipIndex][i] != null) {
					temp = GameData.realEquipInBag[equipIndex][i];
					if (sortType == 0) {
						value1 = temp.getEqAddHp(null);
					} else if (sortType == 1) {
						value1 = temp.getEqAddMp(null);
					} else if (sortType == 2) {
						value1 = temp.getEqAddAtk(null);
					} else if (sortType == 3) {
						value1 = temp.getEqAddDef(null);
					} else if (sortType == 4) {
						value1 = temp.getEqAddSpeed(null);
					} else if (sortType == 5) {
						value1 = temp.getEqAddDodge(null);
					} else if (sortType == 6) {
						value1 = temp.getEqAddCrit(null);
					}
				}
				int pointer = i - gap;
				if (GameData.realEquipInBag[equipIndex][pointer] != null) {
					if (sortType == 0) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddHp(null);
					} else if (sortType == 1) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddMp(null);
					} else if (sortType == 2) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddAtk(null);
					} else if (sortType == 3) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddDef(null);
					} else if (sortType == 4) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddSpeed(null);
					} else if (sortType == 5) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddDodge(null);
					} else if (sortType == 6) {
						value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddCrit(null);
					}
				}
				// Example with orderType 1 on values [3, 9]: 9 > 3, so 3 shifts right and 9 takes
				// index 0, giving [9, 3].
				if (orderType == 0) {
					while (value1 < value2 && pointer >= 0 && pointer < n) {
						GameData.realEquipInBag[equipIndex][pointer + gap] = GameData.realEquipInBag[equipIndex][pointer];
						pointer -= gap;
						if (pointer < 0 || pointer >= n) {
							break;
						}
						// 空位保留上一个比较值
						if (GameData.realEquipInBag[equipIndex][pointer] != null) {
							if (sortType == 0) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddHp(null);
							} else if (sortType == 1) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddMp(null);
							} else if (sortType == 2) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddAtk(null);
							} else if (sortType == 3) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddDef(null);
							} else if (sortType == 4) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddSpeed(null);
							} else if (sortType == 5) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddDodge(null);
							} else if (sortType == 6) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddCrit(null);
							}
						}
					}
				} else {
					while (value1 > value2 && pointer >= 0 && pointer < n) {
						GameData.realEquipInBag[equipIndex][pointer + gap] = GameData.realEquipInBag[equipIndex][pointer];
						pointer -= gap;
						if (pointer < 0 || pointer >= n) {
							break;
						}
						if (GameData.realEquipInBag[equipIndex][pointer] != null) {
							if (sortType == 0) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddHp(null);
							} else if (sortType == 1) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddMp(null);
							} else if (sortType == 2) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddAtk(null);
							} else if (sortType == 3) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddDef(null);
							} else if (sortType == 4) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddSpeed(null);
							} else if (sortType == 5) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddDodge(null);
							} else if (sortType == 6) {
								value2 = GameData.realEquipInBag[equipIndex][pointer].getEqAddCrit(null);
							}
						}
					}
				}
				GameData.realEquipInBag[equipIndex][pointer + gap] = temp;
			}
		}
	}

	
	/** 载入技能特效 */
	public void loadSkillAv(MySprite firstLast) {
		if (Skill.getSkillType(firstLast.skill[index_curSkill].number)[0] == 3) {
			return;
		}
		if (firstLast.battleani == null) {
			firstLast.battleani = new Animate();
			String avPath = firstLast.battleAniPath;
			firstLast.battleani.readFile(avPath,"pics",0);
			firstLast.battleani.setAct(0);
			firstLast.yoff=0;
			firstLast.xoff=0;
		}
		firstLast.visible = true;
		//初始化施法动画	
		turnTimerOn = true;
		time_stop=0;
		// 载入动作和特效动画时间轴
		len_srcStepAction1 = 0;
		phase_skillEffect = 0;
		phase_action = 0;
		counter_skillEffectStep = -1;
		counter_actionStep = -1;

		step_action = null;
		skillEffect = null;
		step_skillEffect = null;
		// The action file of each role holds a skillSet table mapping skill ids to action step
		// blocks named "step<n>:".
		String actFile = Tools.readUTFFile("/data/role" + (int) firstLast.id + "act.txt");
		if (opState == 3) {
			short[][] skillSet = Tools.getShortLineArrEx2(actFile, "skillSet:", "end", "=");
			short skillId = firstLast.skill[index_curSkill].number;
			short getIndex = Battle.getSkillSetIndex(skillSet, skillId);
			byte i;
			if (getIndex >= 0) {
				step_action = new short [1][][];
				for (i = 0; i < step_action.length; i++) {
					step_action[i] = Tools.getShortLineArrEx2(actFile, "step" + skillSet[getIndex][i + 1] + ":", "end", "=");
				}
			}   
			String skillFile = null;
			short skillNumberIndex = Skill.getSkNumberIndex(skillId);
			if (skillNumberIndex >= 0) {
				skillFile = Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
			}
			// The effect animation comes from the "av" property of the skill file and its frames
			// from the "step:" block.
			if (skillFile != null) {
				if (skillEffect == null) {
					String avPath = Tools.getStrProperty(skillFile, "av");
					skillEffect = new Animate[1];
					skillEffect[0] = new Animate();
					skillEffect[0].readFile(avPath, "pics", 0);
				}
				step_skillEffect = new short [1][][];
				int totalFrameSum = 0;
				for (i = 0; i < step_skillEffect.length; i++) {
					step_skillEffect[i] = Tools.getShortLineArrEx2(skillFile, "step:", "end", "=");
					totalFrameSum += step_skillEffect[i].length;
				}
				boolean isATK_skill = false;
				byte[] typeArr = Skill.getSkillType(skillId);
				if (typeArr != null && typeArr.length >= 2 && typeArr[1] == 0) {
					isATK_skill = true;
				}
				// 动作帧少于特效帧时循环补齐动作
				if (!isATK_skill && step_action != null && step_action[0] != null && step_action[0].length < totalFrameSum) {
					len_srcStepAction1 = (byte)step_action[0].length;
					int times_loop = totalFrameSum/step_action[0].length + ((totalFrameSum % step_action[0].length != 0) ?  1 : 0);
					short [][] tempStep = new short[step_action[0].length * times_loop][];
					for (short  i1 = 0; i1 < tempStep.length; i1++) {
						tempStep[i1] = step_action[0][i1 % step_action[0].length];
					}
					step_action[0] = tempStep;
				}
			}
		} else if (opState == 11) {
			// 天罡战气
			byte tgccATK_SkillAmount = firstLast.tgcc[index_tgcc].getATK_SkillAmount(firstLast);
			// Attack combos add one action and one effect per skill, leaving out actions whose
			// step equals MySprite.SKILL_ing.
			if (tgccATK_SkillAmount > 0) {//攻击天罡战气技
				short[][] skillSet = Tools.getShortLineArrEx2(actFile, "skillSet:", "end", "=");
				Skill[] sks = firstLast.tgcc[index_tgcc].getTgccSkills(firstLast);//获取战气正在施放的天罡技能
				if (sks != null) {
					for (byte i = 0; i < sks.length; i++) {
						short getIndex = Battle.getSkillSetIndex(skillSet, sks[i].number);
						if (getIndex >= 0) {
							if (skillSet[getIndex][1] != MySprite.SKILL_ing) {
								step_action = MyTools.addToShortArr3(step_action, Tools.getShortLineArrEx2(actFile, "step" + skillSet[getIndex][1] + ":", "end", "="));
							}
							// 载入技能配置
							short skillNumberIndex = Skill.getSkNumberIndex(sks[i].number);
							String skillFile = null;
							if (skillNumberIndex >= 0) {
								skillFile = Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
								if (skillFile != null) {
									String avPath = Tools.getStrProperty(skillFile, "av");
									Animate skEffect = new Animate();
									skEffect.readFile(avPath, "pics", 0);
									skillEffect = MyTools.addToAniArr(skillEffect, skEffect);
									step_skillEffect = MyTools.addToShortArr3(step_skillEffect, Tools.getShortLineArrEx2(skillFile, "step:", "end", "="));
								}
							}
						}
					}
				}
			} else {//非攻击天罡战气技
				// 载入动作轴资源
				step_action = new short [1][][];
				step_action[0] = Tools.getShortLineArrEx2(actFile, "step" + MySprite.SKILL_ing + ":", "end", "=");
				Skill[] sks = firstLast.tgcc[index_tgcc].getTgccSkills(firstLast);
				if (sks != null) {
					// 载入技能特效资源
					skillEffect = new Animate[sks.length];
					step_skillEffect = new short[sks.length][][];
					String skillFile = null;
					int totalFrameSum = 0;
					for (byte i = 0; i < sks.length; i++) {
						short skillNumberIndex = Skill.getSkNumberIndex(sks[i].number);
						if (skillNumberIndex >= 0) {
							skillFile = Tools.readUTFFile("/skill/" + Skill.skFileArr[skillNumberIndex] + ".txt");
							if (skillFile != null) {
								String avPath = Tools.getStrProperty(skillFile, "av");
								skillEffect[i] = new Animate();
								skillEffect[i].readFile(avPath, "pics", 0);
								step_skillEffect[i] = Tools.getShortLineArrEx2(skillFile, "step:", "end", "=");
								totalFrameSum += step_skillEffect[i].length;
							}
						}
					}
					if (step_action != null && step_action[0] != null && step_action[0].length < totalFrameSum) {
						len_srcStepAction1 = (byte)step_action[0].length;
						int times_loop = totalFrameSum/step_action[0].length + ((totalFrameSum % step_action[0].length != 0) ?  1 : 0);
						short [][] tempStep = new short[step_action[0].length * times_loop][];
						for (short  i = 0; i < tempStep.length; i++) {
							tempStep[i] = step_action[0][i % step_action[0].length];
						}
						step_action[0] = tempStep;
					}
				}
			}
		}
	}



	/**
	 * Draws a team role standing at x,y and advancing every second frame. The first call only
	 * loads the animation and draws nothing.
	 */
	private void drawJoinRolesAv(Graphics g, MySprite role, int x, int y) {
		role.visible = true;
		if (role.battleani == null) {
			role.battleani = new Animate();
			String avPath = role.battleAniPath;
			// 载入角色动画数据
			role.battleani.readFile(avPath, "pics", 0);
			// 初始化角色动画
			role.battleani.setAct(0);
			// 设置绝对位置
			role.yoff=0;
			role.xoff=0;
		} else {
			// 设置绝对位置
			role.bxPosition = (short) (x);
			role.byPosition = (short) (y);
			if (role.battleani != null) {
				role.battleani.setAct(MySprite.STAND);
				// 绘制人物
				role.paint(g);
				if (SceneCanvas.self.threadStep % 2 == 0) {
					role.battleani.nextFrame(true);
				}
			}
		}
	}

	/**
	 * Plays the action phases on the role, then the effect phases from the role towards x_skill;
	 * effects start only after the first action phase. When both have finished, it stops the timer
	 * and records the time once.
	 */
	private void drawSkillAv(Graphics g,MySprite sav,int x_role,int y_role,int x_skill){
		
	
		if (sav.battleani != null) {
			sav.bxPosition = (short) x_role;
			sav.byPosition = (short) y_role;
		}
		
		boolean isPlayOverAction = true;
		if (step_action != null) {
			isPlayOverAction = false;
			if (phase_action < step_action.length) {
				if (step_action[phase_action] != null) {
					for (short j = 0; j < step_action[phase_action].length; j++) {
						short step[][] = step_action[phase_action];
						
						int end_x = sav.bxPosition;
						int end_y = sav.byPosition;
						if (phase_action == 1 && len_srcStepAction1 > 0) {
							Battle.drawEffect(g, sav, step,counter_actionStep % len_srcStepAction1, sav.bxPosition,
									sav.byPosition, end_x, end_y);
						} else {
							Battle.drawEffect(g, sav, step, counter_actionStep,sav.bxPosition, sav.byPosition,end_x, end_y);
						}
						
						sav.paint(g);
					}
					// A phase ends once the counter reaches the start frame of its last entry and
					// the entry count.
					if (counter_actionStep >= step_action[phase_action][step_action[phase_action].length - 1][0]
							&& counter_actionStep >= step_action[phase_action].length) {
						phase_action++;
						counter_actionStep = -1;
					}
				} else {
					phase_action++;
					counter_actionStep = -1;
				}
			}
			if (phase_action >= step_action.length) {
				sav.xoff = 0;
				sav.yoff = 0;
				if (sav.battleani != null) {
					sav.battleani.setAct(MySprite.STAND);
					sav.paint(g);
					if (SceneCanvas.self.threadStep % 2 == 0)
						sav.battleani.nextFrame(true);
				}
				isPlayOverAction = true;
			}
		} else {
			if (sav.battleani != null) {
				sav.battleani.setAct(MySprite.STAND);
				sav.paint(g);
				if (SceneCanvas.self.threadStep % 2 == 0)
					sav.battleani.nextFrame(true);
			}
		}
		boolean isPlayOverSkillEffect = true;
		if (skillEffect != null)
			isPlayOverSkillEffect = false;
		if (skillEffect != null && phase_action >= 1) {
			isPlayOverSkillEffect = false;
			if (phase_skillEffect < step_skillEffect.length
					&& step_skillEffect[phase_skillEffect] != null) {
				for (short j = 0; j < step_skillEffect[phase_skillEffect].length; j++) {
					short step[][] = step_skillEffect[phase_skillEffect];

					Battle.drawEffect(g, skillEffect[phase_skillEffect], step,
							counter_skillEffectStep, sav.bxPosition, sav.byPosition,
							x_skill, sav.byPosition);
				}
				if (counter_skillEffectStep >= step_skillEffect[phase_skillEffect][step_skillEffect[phase_skillEffect].length - 1][0]) {
					phase_skillEffect++;
					counter_skillEffectStep = -1;
				}
			}
			if (phase_skillEffect >= step_skillEffect.length) {
				isPlayOverSkillEffect = true;
			}
		}

		if (isPlayOverAction && isPlayOverSkillEffect) {
			
			if (turnTimerOn) {
				turnTimerOn = false;
				time_stop = System.currentTimeMillis();
			}

		}
	}
	/**
	 * While on, advances the action counter each frame and the effect counter once the first
	 * action phase is done. While off, it waits 1500 ms and then restarts both timelines from the
	 * beginning.
	 */
	private void turnTimer() {
		if (turnTimerOn == false) {
			if (System.currentTimeMillis() - time_stop > 3 * 500) {
				turnTimerOn = true;
				time_stop = 0;
				phase_skillEffect = 0;
				phase_action = 0;
				counter_skillEffectStep = -1;
				counter_actionStep = -1;
			}
		} else {
			counter_actionStep++;
			if (phase_action >= 1)
				counter_skillEffectStep++;
		}
	}
	/**
	 * Battle team screen: name and level of the selected role, a scrolling grid of portraits
	 * marked when in the team, animated team members on the right (not at height 240), any popup,
	 * and the hint.
	 */
	private void draw_go_into_battle(Graphics g) {
		drawInterfaceBgImg(g, 0);
		
		int name_x = 35;
		int name_y = 10;
		int nameSpace_x = 5;
		byte iiii = 10;
		for (byte i = 0; roles != null && i < roles.length; i++) {
			if (roles[i].id == 1) {
				if (roles[i].name.equals("\u9f99\u5929"))
					roles[i].img_name = img_name1a;
				else
					roles[i].img_name = img_name1;
			}

			if (width >= 320) {
				if (roles[i].id == roles[index_battleRole].id) {
					g.drawImage(roles[i].img_name, width == 360 ? 56 : 48, name_y, 20);
					Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,
							shuxingEquipNH, 0, width == 360 ? 165 : 144, name_y
									+ roles[i].img_name.getHeight(),
							36);
					Tools.drawNumberImage(g, roles[i].statusData[0],
							width == 360 ? 210 : 182, name_y
									+ roles[i].img_name.getHeight(),
							MyTools.num3, MyTools.num3W, MyTools.num3H,
							36);
				}
			}
			else if (roles[i].id == roles[index_battleRole].id) {
				g.drawImage(roles[i].img_name, name_x, name_y, 20);
				Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,
						shuxingEquipNH, 0, roles[i].img_name.getWidth()
								+ name_x + nameSpace_x, name_y
								+ roles[i].img_name.getHeight(),
						36);
				Tools
						.drawNumberImage(
								g,
								roles[i].statusData[0],
								roles[i].img_name.getWidth()
										+ name_x
										+ iiii
										+ shuxingEquipNW,
								name_y
										+ roles[i].img_name
												.getHeight(),
								MyTools.num3, MyTools.num3W,
								MyTools.num3H,
								36);
			}
		}
		

		g.drawImage(img_title_battle, width - 4, 6, 24);

		byte rows = 3;
		short firstRow = 0;
		int x_first = 16;
		int y_first = 56;
		int space_x = 25; // 横向间隔
		int space_y = 16; // 竖向间隔
		int w_imgHead = 60;// 单个精灵头像宽度
		int h_imgHead = 60;// 单个精灵头像高度
		int shift_w = 50; // 人物形象(大)可视部分x偏移量；
		int shift_h = 50; // 人物形象(大)可视部分y偏移量；

		if (height == 360) {
			x_first = 65;
			y_first = 58;
			space_x = 45;
			space_y = 35;
		} else if (height == 240) {
			rows = 2;
			columns = 3;
			space_x = (width - 180) / 4;
			x_first = space_x;
			y_first = 50;
			space_y = 20;
		}
		// Scrolls rows so the selected cell is visible: with 2 columns and 3 rows, index 7 is in
		// row 3, so firstRow becomes 1 and cells 2 to 7 show.
		if (index_battleRole / columns < firstRow)
			firstRow = (short) (index_battleRole / columns);
		if (index_battleRole / columns > (firstRow + rows - 1))
			firstRow = (short) (index_battleRole / columns - rows + 1);
		int i = 0;
		for (i = firstRow * columns; roles != null && i < roles.length
				&& i < columns * firstRow + columns * rows; i++) {
			int x_item = x_first + (w_imgHead + space_x) * (i % columns);
			int y_item = y_first + (h_imgHead + space_y)
					* ((i - columns * firstRow) / columns);

			int bigFace_h = roles[i].img_bigFace.getHeight();
			// Each portrait is clipped to a 60 by 60 cell and shifted so its visible part fills
			// the cell.
			g.setClip(x_item, y_item, 60, 60);
			g.drawImage(roles[i].img_bigFace, x_item - shift_w, y_item - (bigFace_h- shift_h - h_imgHead), 20);
			g.setClip(0, 0, width, height);
			
			g.drawImage(eq_RoleArrBg,x_item+30,y_item+h_imgHead+5,33);
			g.setColor(0xffffff);
			g.drawRect(x_item, y_item, w_imgHead, h_imgHead);
			Tools.drawClipImg(g, shuxingEquipN, shuxingEquipNW,
					shuxingEquipNH, 0, x_item+30, y_item+h_imgHead, 33);
			Tools.drawNumberImage(g, roles[i].statusData[0], x_item+30 + shuxingEquipNW-7,y_item+h_imgHead, MyTools.num3, MyTools.num3W,
						MyTools.num3H, 36); 
			
			if (roles[i].isInBattleTeam)
				g.drawImage(img_battle, x_item - 10, y_item - 10, 20);

			if (index_battleRole == i)
				drawEqSelectedFrame(g, x_item - 10, y_item - 10, w_imgHead+20, h_imgHead+20, 1);

		}
		
		for (byte j = 0; j < roles.length; j++) {
			for (i = 0; height != 240 && rolesJoinArr != null
					&& i < rolesJoinArr.length; i++) {
				int rolesAv_y = y_first + (h_imgHead + space_y) * (i + 1);
				int rolesAv_x = width - x_first - 20;
				if (roles[j].id == rolesJoinArr[i]) {
					if (width == 360) {
						rolesAv_y = (h_imgHead + space_y) * (i + 1)
								+ y_first - 10;
						rolesAv_x = width - x_first;
						y_first = y_first - 15;
					}
					if (rolesJoinArr[i] == 1 && width == 240)
						rolesAv_x = width - x_first - 35;

					drawJoinRolesAv(g, roles[j], rolesAv_x, rolesAv_y - 10);
				}
			}
		}

		
		if (operateItemArr != null) {
			int rectW = MyTools.FONT_W * 2 + 90;
			int rectH = operateItemArr.length * Tools.FONT_ROW_SPACE
					+ h_imgHead;
			int rectX = (width - rectW) >> 1;
			int rectY = (height - rectH) >> 1;
			drawOperateList(g, rectX, rectY, rectW, rectH, 2);
		}
		
		
		StringBuffer bf = new StringBuffer();
		bf.append("<0xffffff-0x000000>\u4e0a\u4e0b\u5de6\u53f3\u65b9\u5411\u952e\u9009\u62e9\u4eba\u7269\uff0cO\u952e\u53ef\u67e5\u770b\u4eba\u7269\u72b6\u6001\u548c\u88c5\u5907\u3002</>");
		String note = bf.toString();
		if (SceneCanvas.self.game.eventManager.isTeach)
			note = SceneCanvas.self.game.eventManager.str_teach;
		drawScrollNote(g, note, 0, 0, 0, 0, false);
		MyTools.drawOkReturn(g, (byte) 0);

	}

	/**
	 * Horl shop: money, a one-row list of horl entries, the selected entry's animation, its
	 * description and the buy hint.
	 */
	private void drawHorlShop(Graphics g) {

		drawInterfaceBgImg(g, 1);

		int base_x = 10 + 1;
		int base_y = 5;
		int lowNote = 35;
		int img_y = 89;
		if (width == 360) {
			base_x = 25;
		} else if (width == 320) {
			base_x = 25;
			img_y = 73;
			lowNote = 30;
		}
		// 标题
		g.drawImage(img_rHorlTitle, width - 4, 6, 24);
		g.drawImage(img_mHorltitle, (width - 82) >> 1, base_y, 17);
		

		// 金钱条
		g.drawImage(littleBg, base_x, 45, 20);
		g.drawImage(silver, base_x + 2, silver1.getHeight() / 2 + base_y + 40,
				36);
		g.drawImage(silver1, silver.getWidth() + base_x, 45,
				20);
		Tools.drawNumberImage(g, GameData.money, silver.getWidth() + base_x
				+ silver1.getWidth() + 4, silver1.getHeight() / 2 + base_y + 40,
				MyTools.num1, MyTools.num1W, MyTools.num1H, 6);

		// 物品列表
		int eq_panX = img_littleBar.getWidth() + 5;
		int eq_panY = silver1.getHeight() / 2 + base_y + 40
				+ img_dir.getHeight();
		int eq_panW = 150;
		int eq_panH = Tools.FONT_ROW_SPACE + 2;
		if (width == 360) {
			eq_panW = 210;
			eq_panX += 30;
		} else if (width == 320) {
			eq_panX += 25;
			eq_panY = silver1.getHeight() / 2 + base_y + 25
					+ img_dir.getHeight();
			eq_panW = 190;
		}
		if (horlPan.getSize() > 0) {
			if (!SceneCanvas.self.showMeg)
				MyTools.drawOkReturn(g, (byte) 0);
		} else
			MyTools.drawOkReturn(g, (byte) 1);

		// 神器列表
		if (horlPan != null) {
			horlPan.setRowH_ColumnW(eq_panW, Tools.FONT_ROW_SPACE + 2);
			horlPan.setPanArea(eq_panX, eq_panY, eq_panW, eq_panH);
			horlPan.paint(g);
		}

		// 神器动画
		short index_holp = Equip
				.getEqNumberIndex(horlPan
						.getSelectedItemEquip().number);
		// The animation is loaded on the first frame for the selected entry and drawn from the
		// next frame on.
		if (horlPan.getSelectedItemEquip().teXieAni == null) {
			horlPan.getSelectedItemEquip().teXieAni = new Animate();
			horlPan.getSelectedItemEquip().teXieAni
					.readFile("/role/"
							+ Equip.eqIconArr[index_holp],
							"pics", 0);
		} else {

			int i = 0;
			if (height == 240) {
				i = 16;
			}
			
			horlPan.getSelectedItemEquip().teXieAni.setPosition(
					base_x + 35, img_y + 35 + i);
			g.setClip(base_x, img_y - 25+ i, 60, 45);
			horlPan.getSelectedItemEquip().teXieAni.paint(g);
			g.setClip(0, 0, width, height);
			if (SceneCanvas.self.threadStep % 2 == 0)
				horlPan.getSelectedItemEquip().teXieAni
						.nextFrame(true);
		}

		// 神器描述
		g.setColor(0xffffff);

		int note_w = 176;
		int note_x = (width - note_w) >> 1;
		int note_y = eq_panY + eq_panH + img_dir.getHeight() + 5;
		int note_h = height - note_y - lowNote; 
		
		if (infoText == null) {
			infoText = new ColorfulText();
			infoText.setPosotion(note_x, note_y);
			infoText.setSize(note_w, note_h);
			Equip curBagEquip = horlPan.getSelectedItemEquip();
			curBagEquip.getEqInfo(infoText, 0);
			if (infoText.getTextH() < infoText.heightOfView)
				infoText.heightOfView = infoText.getTextH();
		}
		infoText.drawScrollText(g, 0, 2);
		
		StringBuffer bf = new StringBuffer();
		bf.append("<0xffffff-0x000000>O\u952e\u8d2d\u4e70\u795e\u5668\u88c5\u5907</>");

		String note = bf.toString();
		if (SceneCanvas.self.game.eventManager.isTeach)
			note = SceneCanvas.self.game.eventManager.str_teach;
		drawScrollNote(g, note, 0, 0, 0, 0, false);

	}


	/**
	 * Draws a bar of any length from a three-frame sheet: left cap, middle tiles clipped to the
	 * length, and a right cap ending at x + length (anchor 24 is TOP|RIGHT).
	 */
	public static void drawLongBar(Graphics g, int x, int y, int length) {
		if (img_longBar1 == null) {
			img_longBar1 = Pool.getImageByBytesFromPool(
					"/sys/ui34.png", 0);
		}
		int img_longBarW = img_longBar1.getWidth() / 3;
		int img_longBarH = img_longBar1.getHeight();

		int bar_Num = ((length) / img_longBarW);
		g.setClip(x, y, length, img_longBarH);
		for (byte i = 0; i <= bar_Num; i++) {
			Tools.drawClipImg(g, img_longBar1, img_longBarW, img_longBarH, 1, x
					+ (i + 1) * img_longBarW, y, 20);
		}
		g.setClip(0, 0, width, height);
		Tools.drawClipImg(g, img_longBar1, img_longBarW, img_longBarH, 0, x, y,
				20);
		Tools.drawClipImg(g, img_longBar1, img_longBarW, img_longBarH, 2, x
				+ length, y, 24);
	}

	/**
	 * The gray copy is made through ColorTools.toGray for empty slots, and the colour copy comes
	 * from the Pool for filled ones.
	 */
	public void loadCurArtifactImg() {
		byte[] imgArr = ColorTools.toGray(Pool.getFileBytesFromPool(
				"/sys/ui10.png", 0), null);
		equipPos1 = Image.createImage(imgArr, 0, imgArr.length);
		equipPos2 = Pool.getImageFromPool("/sys/ui10.png", 0);
	}

	/**
	 * Collects the ids of the roles marked isInBattleTeam, in roles order.
	 */
	public void initGo_into_battle() {
		rolesJoinArr = null;
		for (byte i = 0; roles != null && i < roles.length; i++) {
			if (roles[i].isInBattleTeam == true)
				rolesJoinArr = Tools.addToIntArr(rolesJoinArr, roles[i].id);
		}
	}

	// 装备按id从大到小排列
	public Equip[] equipSequenceRank(Equip[] dx) {
		boolean isContinue = false;

		while (isContinue == false) {
			if (dx != null) {
				short i;
				for (i = 0; i < dx.length; i++) {
			
					if ((i + 2) <= dx.length
							&& ((Equip) (dx[i])).id < ((Equip) (dx[i + 1])).id) {
						Equip ts = dx[i];
						dx[i] = dx[i + 1];
						dx[i + 1] = ts;
					}
				}
	
				// 没有逆序的相邻装备时结束
				isContinue = true;
				for (i = 0; i + 1 < dx.length; i++) {
					if (( (dx[i])).id < ( (dx[i + 1])).id) {
						isContinue = false;
						break;
					}
				}
				
			} else {
				isContinue = true;
			}
		}
		return dx;
	}



	/**
	 * Only the main menu takes taps here. Screen coordinates are moved into panel coordinates by
	 * the centring offset, and a hit selects firstMenu + i and acts as a left soft key press
	 * through SystemPanController.
	 */
	public void pointerPressed(int x, int y) {
		if (opState == 1) {
			for (byte i = 0; menuTouchArr != null && i < menuTouchArr.length; i++) {
				if (Tools.checkBoxInter(menuTouchArr[i][0], menuTouchArr[i][1],
						menuTouchArr[i][2], menuTouchArr[i][3], x-(SceneCanvas.self.width-width)/2, y-(SceneCanvas.self.height-height)/2, 0, 0)) {
					selectedMenu = (byte) (firstMenu + i);
					SystemPanController.keyPressed(Key.LEFT_SOFT);
					return;
				}
			}
			
		}
	}
}
