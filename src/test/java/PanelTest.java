/*
 * Drives every page of the status menu with key presses, starting each test from a fresh game.
 * page opens the menu with LEFT_SOFT and steps RIGHT until the wanted icon is selected, then
 * presses FIRE. act steps DOWN through the open action list until the named entry is under the
 * cursor. Assertions read SystemPan's static fields (opState, viewTag, the index fields) together
 * with GameData and the leader's data. Most tests end by backing out with RIGHT_SOFT until opState
 * is 1 again, the icon row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;

/** The pages of the status menu (LEFT_SOFT on the map), played with keys from a new game. */
public class PanelTest extends GameHarness {
	@Before
	public void startNewGame() throws Exception {
		// Before any game has booted, self is null and there is no alert to wait out.
		if (SceneCanvas.self != null) {
			alertGone();
		}
		freshGame();
	}

	/**
	 * Null whenever the status menu is closed, which the first test asserts after leaving it.
	 */
	private static SystemPan pan() {
		return game().systemPan;
	}

	/** LEFT_SOFT, RIGHT to icon n of the status menu, FIRE. */
	private static void page(int n) throws Exception {
		key(LEFT_SOFT);
		// opState 1 is the icon row, the same state each page returns to on RIGHT_SOFT.
		waitFor("status menu", () -> pan() != null && SystemPan.opState == 1);
		// selectedMenu is private, so it is read reflectively as a Byte and unboxed for the
		// compare. After 10 RIGHT presses FIRE opens whatever is selected, and the page's own
		// asserts catch a wrong icon.
		for (int i = 0; i < 10 && (Byte) get(pan(), "selectedMenu") != n; i++) {
			key(RIGHT);
		}
		key(FIRE);
	}

	/** FIRE on the entry of the open action list, moving DOWN to it. */
	private static void act(String action) throws Exception {
		// At most 5 DOWN presses; if the entry is never reached, FIRE takes the entry the cursor
		// stopped on.
		for (int i = 0; i < 5 && !action.equals(SystemPan.operateItemArr[SystemPan.operateChoosedIndex]); i++) {
			key(DOWN);
		}
		key(FIRE);
	}

	private static String alert() throws Exception {
		// alertStr is private and read reflectively; the newest alert is taken to be the last
		// element, and null means none is shown.
		String[] alerts = (String[]) get(SceneCanvas.self, "alertStr");
		return alerts == null ? null : alerts[alerts.length - 1];
	}

	/** To the stone tablet in the village's south-east corner, which opens 连技 and 灵珠 and gives two pearls. */
	private static void readTheTablet() throws Exception {
		// The tablet sits at x 640 on the leader's row; event 23 counts as finished only once its
		// talk is closed.
		walk(RIGHT, 640);
		key(FIRE);
		closeTalk();
		assertTrue(GameData.isFinishedEvent(23));
	}

	@Test
	public void statusSwitchesRolesWithStarAndHashAndShowsTheTalentPage() throws Exception {
		// Page 0 opens role status with opState 2; '#' moves to the next role and '*' back to the
		// previous one. FIRE shows the talent page, viewTag 25. Three RIGHT_SOFT presses leave the
		// talent page, then the status page, then the menu.
		page(0);
		assertEquals(2, SystemPan.opState);
		assertEquals(0, SystemPan.roleIndex);
		key('#');
		assertEquals("小竹", SystemPan.roles[SystemPan.roleIndex].name);
		key('*');
		assertEquals(0, SystemPan.roleIndex);
		key(FIRE);
		assertEquals(25, SystemPan.viewTag);
		key(DOWN);
		key(RIGHT_SOFT);
		assertEquals(0, SystemPan.viewTag);
		key(RIGHT_SOFT);
		assertEquals(1, SystemPan.opState);
		key(RIGHT_SOFT);
		assertEquals(Game.GAME_WALK, game().gameState);
		assertNull(pan());
	}

	@Test
	public void equipmentIsWornShownSocketedWithAGemAndTakenOff() throws Exception {
		// Equipment 1 and one item 21 are put in the bag first; the socketing below consumes that
		// item as the gem. Worked numbers: wearing adds 8 attack, and the gem adds 8 more, for atk
		// + 16 in all.
		GameData.addEquipToBag(1, 0);
		Item.addItemToBag(21, 1);
		MySprite hero = leader();
		int atk = hero.getShowTotalAtk(hero);
		page(1);
		assertEquals(4, SystemPan.opState);
		assertEquals(0, pan().equipIndex);
		key(FIRE);
		assertEquals(4, SystemPan.viewTag);
		key(FIRE);
		act("穿上");
		assertEquals(1, hero.equip[0].number);
		assertEquals(atk + 8, hero.getShowTotalAtk(hero));
		key(FIRE);
		// Once the piece is worn, its action list starts with 脱下 (take off) in place of 穿上 (put
		// on).
		assertEquals("脱下", SystemPan.operateItemArr[0]);
		act("信息");
		assertEquals(5, SystemPan.viewTag);
		key(RIGHT_SOFT);
		key(FIRE);
		act("镶嵌");
		assertEquals(26, SystemPan.viewTag);
		key(FIRE);
		assertEquals(27, SystemPan.viewTag);
		key(FIRE);
		assertNotNull(hero.equip[0].inAddData[0]);
		assertEquals(0, Item.getItemCount(21));
		assertEquals(atk + 16, hero.getShowTotalAtk(hero));
		key(RIGHT_SOFT);
		assertEquals(4, SystemPan.viewTag);
		key(FIRE);
		act("脱下");
		// Taking the piece off empties slot 0 and puts it back in the bag, so its count is 1.
		assertNull(hero.equip[0]);
		assertEquals(1, GameData.getEquipCount(1));
		key(RIGHT_SOFT);
		key(RIGHT_SOFT);
		assertEquals(1, SystemPan.opState);
	}

	@Test
	public void equipmentSortsWithKey0AndSellsFromTheBag() throws Exception {
		// Both pieces land on tab 2, which the test reaches with two DOWN presses. Each '0' steps
		// to the next sort order; the third press sorts by defence, which brings 7 ahead of 3.
		// Selling 7 brings 100 silver: 500 → 600, after which 3 is selected again.
		GameData.addEquipToBag(3, 0);
		GameData.addEquipToBag(7, 0);
		page(1);
		key(DOWN);
		key(DOWN);
		assertEquals(2, pan().equipIndex);
		key(FIRE);
		assertEquals(3, pan().bagEquipPans[2].getSelectedItemEquip().number);
		key('0');
		alertGone();
		key('0');
		alertGone();
		key('0');
		assertEquals("按“防御”排序完成", alert());
		alertGone();
		assertEquals(7, pan().bagEquipPans[2].getSelectedItemEquip().number);
		key(FIRE);
		act("出售");
		assertTrue(message().contains("出售该装备将获得银两100"));
		key(FIRE);
		assertEquals(600, GameData.money);
		assertEquals(0, GameData.getEquipCount(7));
		assertEquals(3, pan().bagEquipPans[2].getSelectedItemEquip().number);
	}

	@Test
	public void aSkillLevelsUpOnceItsBookAndTheRoleLevelAreThere() throws Exception {
		// FIRE without the book or the level only lists what is missing: the book (none) and level
		// 2 (current 1). After item 22 is added and statusData[0] is raised to 2, FIRE raises the
		// skill to level 1 and uses up the book.
		page(2);
		assertEquals(3, SystemPan.opState);
		key(RIGHT);
		Skill book = leader().skill[SystemPan.index_curSkill];
		assertEquals("青锋诀", Skill.getName(book.number));
		assertEquals(0, book.level);
		key(FIRE);
		assertTrue(message().contains("青锋诀秘籍（无）|人物 2级（当前1级）"));
		closeTalk();
		Item.addItemToBag(22, 1);
		leader().statusData[0] = 2;
		key(FIRE);
		assertEquals(1, book.level);
		assertEquals(0, Item.getItemCount(22));
		assertTrue(message().startsWith("<0xffffff-0x000000>升级或学习成功！"));
		closeTalk();
		key(RIGHT_SOFT);
		assertEquals(1, SystemPan.opState);
	}

	@Test
	public void aComboIsSetMoveByMoveAndNamedInTheTextForm() throws Exception {
		// The combo page only opens after the tablet has been read. The first FIRE sets skill 10
		// as move 0 and moves index_tgccSkill to 1; two more FIREs finish the combo.
		readTheTablet();
		page(3);
		assertEquals(11, SystemPan.opState);
		Tgcc combo = leader().tgcc[0];
		key(FIRE);
		assertEquals(21, SystemPan.viewTag);
		key(FIRE);
		assertEquals(10, combo.skillNumArr[0]);
		assertEquals(1, SystemPan.index_tgccSkill);
		assertEquals("设置下一招", alert());
		alertGone();
		key(FIRE);
		key(FIRE);
		assertTrue(combo.isSeted);
		assertTrue(message().contains("是否现在就修改连技名称"));
		key(FIRE);
		waitFor("the name form", () -> Display.getDisplay(Main.self).getCurrent() instanceof Form);
		// The name Form is filled and its enter command is fired straight from the test, because
		// the key helper only drives the canvas.
		pan().text.setString("破军");
		pan().commandAction(pan().enter, pan().textForm);
		assertEquals("破军", combo.name);
		waitFor("the game again", () -> Display.getDisplay(Main.self).getCurrent() == SceneCanvas.self);
		key(RIGHT_SOFT);
		assertEquals(1, SystemPan.opState);
	}

	/** GameData.clearData drops the opened pages: a new game after 返回标题 has them closed again. */
	@Test
	public void theTabletOpensTheComboAndPearlPagesForThisGameOnly() throws Exception {
		// Before the tablet, page 5 only alerts 尚未开启 (not yet opened); closeBoard returns to the
		// map.
		page(5);
		assertEquals("尚未开启", alert());
		alertGone();
		closeBoard();
		readTheTablet();
		freshGame();
		page(3);
		assertEquals("尚未开启", alert());
	}

	@Test
	public void aPotionIsUsedOnTheRoleChosenWithHashAndAStackIsSold() throws Exception {
		// Worked numbers: role 1's HP in statusData[3] goes from 20 to 70, and item 1 drops to 2.
		// Selling those 2 brings 20 silver: 500 → 520.
		MySprite zhu = GameData.teamRoles[1];
		zhu.statusData[3] = 20;
		page(4);
		assertEquals(6, SystemPan.viewTag);
		key(FIRE);
		assertEquals(8, SystemPan.viewTag);
		key(FIRE);
		act("使用");
		assertEquals(11, SystemPan.viewTag);
		// '#' picks the second role as the target before FIRE uses the potion.
		key('#');
		key(FIRE);
		assertEquals(70, zhu.statusData[3]);
		assertEquals(2, Item.getItemCount(1));
		assertEquals(8, SystemPan.viewTag);
		alertGone();
		key(FIRE);
		act("出售");
		assertTrue(message().contains("出售该道具获取银两20"));
		key(FIRE);
		assertEquals(520, GameData.money);
		assertEquals(0, Item.getItemCount(1));
		alertGone();
		key(RIGHT_SOFT);
		key(RIGHT_SOFT);
		assertEquals(1, SystemPan.opState);
	}

	@Test
	public void aGroupPotionHealsEveryoneAndIsSpentOnce() throws Exception {
		// Both roles start at 10 HP and end at 40, yet item 20 goes only from 3 to 2: one use
		// heals the whole team.
		Item.addItemToBag(20, 3);
		GameData.teamRoles[0].statusData[3] = 10;
		GameData.teamRoles[1].statusData[3] = 10;
		page(4);
		key(FIRE);
		key(DOWN);
		key(FIRE);
		act("使用");
		key(FIRE);
		assertEquals(40, GameData.teamRoles[0].statusData[3]);
		assertEquals(40, GameData.teamRoles[1].statusData[3]);
		assertEquals(2, Item.getItemCount(20));
	}

	@Test
	public void aPearlIsWornUpgradedAndTakenOff() throws Exception {
		// The first 装备 (equip) opens the pearl list, viewTag 35; the second puts the selected
		// pearl on the leader, adding 7 attack. Upgrading costs 150 silver (500 → 350) and gives
		// level 2. 卸下 (remove) empties curRolePearlArr and returns attack to its starting value.
		readTheTablet();
		MySprite hero = leader();
		int atk = hero.getShowTotalAtk(hero);
		page(5);
		assertEquals(18, SystemPan.viewTag);
		key(FIRE);
		act("装备");
		assertEquals(35, SystemPan.viewTag);
		assertEquals("赤灵珠", pan().pearlPans.getSelectedPearl().name);
		key(FIRE);
		act("装备");
		assertEquals(18, SystemPan.viewTag);
		assertEquals(1, pan().curRolePearlArr[0].id_haveRole);
		assertEquals(atk + 7, hero.getShowTotalAtk(hero));
		key(FIRE);
		act("升级");
		assertTrue(message().contains("升级将消耗金钱 ： 150"));
		key(FIRE);
		assertEquals(2, pan().curRolePearlArr[0].level);
		assertEquals(350, GameData.money);
		alertGone();
		key(FIRE);
		act("装备");
		key(FIRE);
		act("卸下");
		assertNull(pan().curRolePearlArr);
		assertEquals(atk, hero.getShowTotalAtk(hero));
		key(RIGHT_SOFT);
		assertEquals(1, SystemPan.opState);
	}

	@Test
	public void tasksShowTheTakenTaskAndAchievementsTheirTabs() throws Exception {
		// The task page (opState 7) lists the task taken from the notice; RIGHT switches
		// taskTypeIndex to the next tab. Page 7, opState 9, reuses the same tab index.
		takeTheNotice();
		page(6);
		assertEquals(7, SystemPan.opState);
		assertEquals("樵夫的请求", pan().taskPan.getSelectedItemName());
		key(FIRE);
		assertEquals(24, SystemPan.viewTag);
		key(RIGHT_SOFT);
		key(RIGHT);
		assertEquals(1, SystemPan.taskTypeIndex);
		key(RIGHT_SOFT);
		closeBoard();
		page(7);
		assertEquals(9, SystemPan.opState);
		key(RIGHT);
		assertEquals(1, SystemPan.taskTypeIndex);
		key(RIGHT_SOFT);
		assertEquals(1, SystemPan.opState);
	}

	@Test
	public void goIntoBattleRestsAndCallsBackAFighterButKeepsOne() throws Exception {
		// Resting role 1 succeeds. Role 0 is then the only fighter, so resting it is refused with
		// an alert and it stays in the battle team.
		page(8);
		assertEquals(12, SystemPan.opState);
		key(RIGHT);
		assertEquals(1, SystemPan.index_battleRole);
		key(FIRE);
		act("休息");
		assertFalse(GameData.teamRoles[1].isInBattleTeam);
		key(LEFT);
		key(FIRE);
		act("休息");
		assertEquals("必须有一个战斗角色", alert());
		assertTrue(GameData.teamRoles[0].isInBattleTeam);
		key(RIGHT);
		key(FIRE);
		act("出战");
		assertTrue(GameData.teamRoles[1].isInBattleTeam);
		key(FIRE);
		act("查看状态");
		assertEquals(2, SystemPan.opState);
		key(RIGHT_SOFT);
		assertEquals(12, SystemPan.opState);
		key(RIGHT_SOFT);
		assertEquals(1, SystemPan.opState);
	}

	@Test
	public void systemSettingsChangeTheVolumeAndHelpShowsItsTopics() throws Exception {
		// Volume steps by 15: one LEFT lowers musicVolumn by exactly that. The help list opens at
		// viewTag 14, and its second topic shows viewTag 17.
		system("游戏设置");
		assertEquals(13, SystemPan.viewTag);
		int volume = Config.musicVolumn;
		key(LEFT);
		assertEquals(volume - 15, Config.musicVolumn);
		key(RIGHT_SOFT);
		key(DOWN);
		key(FIRE);
		assertEquals(14, SystemPan.viewTag);
		assertEquals("按键说明", SystemPan.listPan.getSelectedItemName());
		key(DOWN);
		key(FIRE);
		assertEquals(17, SystemPan.viewTag);
		assertEquals("商店", ((String[]) get(pan(), "helpMenu"))[SystemPan.listPan.selectedIndex]);
		key(RIGHT_SOFT);
		key(RIGHT_SOFT);
		assertEquals(12, SystemPan.viewTag);
		key(RIGHT_SOFT);
		assertEquals(1, SystemPan.opState);
	}
}
