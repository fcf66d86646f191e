import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Implements CommandListener so that its Command fields (enter, cencle) can be routed back to this
 * object.
 */
public final class SystemPan implements CommandListener {

/**
 * Holds one of the OP_ codes below. The OP_ codes and the view_ codes are separate number spaces,
 * so a value is only meaningful against its own set.
 */
static byte opState;
/**
 * Holds one of the view_ codes. Every view_ value must stay distinct, because a shared value would
 * make two views indistinguishable.
 */
static byte viewTag;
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
/**
 * The value 30 is skipped, so the task views are 29 and 31. Do not assume the view codes run
 * without gaps.
 */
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
 * The OP_ codes are not declared in numeric order. OP_STATUS_VIEW (2) and OP_go_into_battle (12)
 * are declared further down, and 10 is unused here. Any new code must avoid all the values already
 * taken.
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
 * This is the page index within the currently shown task list, either the main line or the branch
 * line. It should be reset whenever the list type changes.
 */
static byte taskTypeIndex;//任务画面主线的页码  or 支线的页码

/**
 * These three type codes run from 0 to 2, matching the three entries in goodsTopList.
 */
static final byte goods_Type_Item = 0;
static final byte goods_Type_Equip = 1;
static final byte goods_Type_special = 2;
static final byte OP_go_into_battle = 12;
static String[] operateItemArr;//用来选择操作的：如：查看，放回，替换等
Image littleBg;

static ScrollPan listPan;
ScrollPan goodsEquipPans;
static ScrollPan equipHolePan;//装备 的元气孔面板
ScrollPan horlPan;
ScrollPan[] bagEquipPans;
ScrollPan itemPans;
ScrollPan specialPans;
ScrollPan pearlPans;//宝物法器面板
ScrollPan pan_tgccSetSkill;//天工错存
ScrollPan taskPan;

Pearl pearl;

Task[] curShowTasks;
static byte operateChoosedIndex;//操作装备列表选择的内容

Skill skill;//临时技能指针
static final byte OP_STATUS_VIEW = 2;

static byte index_addPoint;//送出点数时候的动画
/**
 * The MENU_ values below are the positions 0 through 9, each used exactly once. totalMenuN must
 * equal that count, 10, so any menu added or removed has to change both.
 */
private static final byte totalMenuN = 10;
/**
 * The numbering does not follow the declaration order (for example, EQUIP is 1 and SKILL is 2).
 * Read the positions from the values, not from where the lines sit.
 */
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

private byte len_srcStepAction1;

/**
 * These are the starting screen dimensions, 320 by 240. They are static, so every instance shares
 * them.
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



int shuxingAttack;
int shuxingDefense;
int shuxingDodge;
int shuxingSpeed;
int shuxingCritical;


int[] rolesJoinArr;
static byte roleIndex;
Image img_rise;
Image img_count;
Image img_consumeMp;
Image img_hurt;
Image sk_skillNote;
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
Image img_menuBg_h, img_menuBg;//系统界面上方菜单选项背景
/**
 * This is the height reserved for the top menu strip.
 */
static int menuBg_h = 36;



static Image img_menu;
static Image img_menuReturn;
static Image arrow1, arrow2;
private static Image img_backBg;

/**
 * The number of columns used when laying out grid lists. It starts at 2.
 */
static byte columns = 2;
static int sys_Mpos = 50;
static Image hpMpBarImg, img_hpMpExp;
int eq_RoleArrBgW, eq_RoleArrBgH;


private int eq_RoleArrValueW, eq_RoleArrValueH;

private int eq_HeartDirW, eq_HeartDirH;


private int in_HoleNumW, in_HoleNumH;
/**
 * The default text colours are white (0xffffff) and black (0x000000).
 */
static int color1 = 0xffffff, color2 = 0x000000;

private int  frame_1W, frame_1H, frame_2W, frame_2H;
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
static byte waveLength_shock;
static byte hz1_shock = 7;

private static Image img_equipNoteBg;
private Image  img_title_battle;


Equip eqInAdd_Equip;


private byte selectedMenu;
private int firstItem = 0;

private int itemShow;
private byte firstMenu = 0;
Command cencle;
Command enter;


 static boolean isShowShop;
 Alert alert;
 TextField text;
 Form textForm;
 boolean cancelCondition;
 ColorfulText helpText;
 private String[] allHelpArr, helpMenu;//帮助菜单界面用

  String[] setupMenu;
static short[][] menuTouchArr;
int eq_EquipBgW, eq_EquipBgH;
byte sortType;// 排序方式
private Image eq_EquipExplain;
private Image img_sysSx1;
static Image barBgImg;
static boolean isNumberChanging;
/**
 * The four static arrays isNumChangingOver, addNumber, tempAddNumber and baseNumber are read
 * together during the number animation. They should be allocated with the same length so that one
 * index refers to the same value in each array.
 */
static boolean[] isNumChangingOver;
static int[] addNumber;
static int[] tempAddNumber;
static int[] baseNumber;
boolean visible = false;
int speed = 20;
int movieSpace = 0;
/**
 * movieSpace is meant to rise toward movieSpaceMax, which is 26, in steps driven by speed, which
 * is 20.
 */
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

boolean isShowPopUpBox;
byte goodsTypeChooseIndex;
Pearl[] curRolePearlArr;
byte pearlIndex;
static ColorfulText scrollNoteText;
static byte index_battleRole;
static byte index_curSkill;
static byte index_tgccSkill;
boolean turnTimerOn;
 static byte index_tgcc;//天工错存的index
 int curMPValue;
 int maxMPValue;
 int curHPValue;
 int maxHPValue;
 int curEXPValue;
 int maxEXPValue;
 static byte useItemChooseRoleIndex;
 int curHPLength, curMPLength, curEXPLength;
static byte lastUseObjectIndex;
/**
 * This array is static, so it is shared by all instances rather than owned by any single panel.
 */
static MySprite[] roles;//角色数组
static Animate[] levelup01;
private byte phase_skillEffect, phase_action;

private short[][][] step_skillEffect;
private short[][][] step_action;
private Animate[] skillEffect ;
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
private byte drawMenuCount;
private Image emptyHole;
private Image emptyHole1;
private Image equiInlayA;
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
byte in_equipIndex;
Item[] item;
private int itemCount;
Image[] menuGrayImgArr;
Image[] menuGrayNameArr;
Image[] menuImgArr;
Image[] menuNameArr;
Alert noteAlert;
byte saveIndex;
int selectedItem;
private Image shuxingBlook;
private Image silver;
private Image silver1;
Image skillLvNum;
byte successIndex;
byte[] targetRoleIndex;
private Image taskType;
int taskTypeH, taskTypeW;
long time_stop;
private Image ui_number04;
/**
 * Holds three tab labels, one for each goods_Type value from 0 to 2. If a goods type is added,
 * this array needs a matching entry.
 */
String[] goodsTopList = {"\u9053\u5177", "\u88c5\u5907", "\u7279\u6b8a"};
}
