import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Battles on the hill (scene 3): the random fight in the woods, the wolf on the map, the wolf king's den, every command
 * of the ring, winning and losing. Battle rolls are fixed by a Random whose nextInt() always gives the same value.
 */
public class BattleTest extends GameHarness {
	@Before
	public void startNewGame() throws Exception {
		freshGame();
	}

	/**
	 * Real rolls again; a fight a test stops in is left the way a won fight is (under the lock paint holds), and the
	 * rest of its event is talked through.
	 */
	@After
	public void randomAgainAndOutOfTheFight() throws Exception {
		// ran is static. Real rolls come back first so a fixed Random cannot leak into the next
		// test in this JVM.
		SceneCanvas.ran = new Random();
		synchronized (SceneCanvas.self) {
			if (battle() != null) {
				BattleController.returnScene();
			}
		}
		waitFor("the map", () -> game().gameState == Game.GAME_WALK && !SceneCanvas.self.showAlert);
		// Bounded at 20 rounds, so a stuck event fails later at a waitFor instead of looping
		// forever.
		for (int i = 0; i < 20 && (game().eventManager.inEventAutoPlay || game().inChating); i++) {
			closeTalk();
			Thread.sleep(100);
		}
	}

	static Battle battle() {
		return game().battle;
	}

	/**
	 * Every roll gives v from now on. With 20: one enemy (a wolf in the woods), no crit or dodge, drops, the chest screen,
	 * a successful escape.
	 */
	static void rolls(int v) {
		// Only nextInt() is fixed; every other Random method still gives real values.
		SceneCanvas.ran = new Random() {
			@Override
			public int nextInt() {
				return v;
			}
		};
	}

	static void waitForFight() throws Exception {
		waitFor("the fight", () -> battle() != null && battle().state == 1 && Battle.bState > 0);
	}

	/** From the village start: to the hill, up and left into the woods, back and forth there until a fight loads. */
	static void fightInTheWoods() throws Exception {
		climbToTheHill();
		// Holds UP until the leader's y reaches 100, the leader stops, or the scene changes.
		walk(UP, 100);
		// A random fight may take several passes; after 20, waitForFight times out.
		for (int i = 0; i < 20 && battle() == null; i++) {
			walk(LEFT, 20);
			walk(RIGHT, 140);
		}
		waitForFight();
	}

	/** From the village start: to the hill, up and right until the wolf walking there is touched and its fight loads. */
	static void fightTheMapWolf() throws Exception {
		climbToTheHill();
		walk(UP, 100);
		for (int i = 0; i < 10 && battle() == null; i++) {
			walk(RIGHT, 600);
			walk(UP, 40);
		}
		waitForFight();
	}

	/** From the village start: to the hill and straight up into the wolf king's den; closes the talk, waits for the fight. */
	static void toTheDen() throws Exception {
		climbToTheHill();
		// A target of 0 holds UP until the scene change into the den stops the walk.
		walk(UP, 0);
		waitFor("the den's talk", () -> game().inChating);
		closeTalk();
		waitForFight();
	}

	/** Waits for the next command ring and returns the role it is for. */
	static MySprite ring() throws Exception {
		waitFor("the command ring", () -> Battle.bState == 2 && Battle.comState == 0 && !SceneCanvas.self.showAlert);
		return battle().curRole;
	}

	/** Waits for the ring of role id, giving the other roles a plain attack. */
	static void ringOf(int id) throws Exception {
		// At most four plain attacks; the assert catches a ring for the wrong role.
		for (int i = 0; i < 4 && ring().id != id; i++) {
			attack(0);
		}
		assertEquals(id, ring().id);
	}

	/** LEFT round the ring to entry i, then FIRE. */
	static void choose(int i) throws Exception {
		// At most seven presses. FIRE comes even if the entry was not reached, and the callers'
		// checks catch that.
		for (int k = 0; k < 7 && Battle.menuIndex != i; k++) {
			key(LEFT);
		}
		key(FIRE);
	}

	/** 攻击, the skill numbered skill (0 = plain attack), the first target, then waits until the action is over. */
	static void attack(int skill) throws Exception {
		choose(0);
		for (int k = 0; k < 5 && number(battle().skillOrItemPans.getSelectedSkill()) != skill; k++) {
			key(DOWN);
		}
		// The first FIRE takes the selected skill, the second the first target.
		key(FIRE);
		key(FIRE);
		acted();
	}

	/** Plain attacks at every ring until the win screen. */
	static void attackUntilWon() throws Exception {
		while (Battle.bState != 5) {
			// && binds tighter than ||: either the win screen, or a ring with no command picked
			// yet.
			waitFor("a ring or the win", () -> Battle.bState == 5 || Battle.bState == 2 && Battle.comState == 0);
			if (Battle.bState == 2) {
				attack(0);
			}
		}
	}

	static int number(Skill s) {
		return s == null ? 0 : s.number;
	}

	static void acted() throws Exception {
		// The action is over once bState is neither 3 nor 12.
		waitFor("the action", () -> Battle.bState != 3 && Battle.bState != 12);
	}

	static MySprite enemy(int i) {
		return battle().enemySprite[i];
	}

	static String alert() throws Exception {
		// alertStr is private and read by reflection; only its first line is compared.
		String[] alerts = (String[]) get(SceneCanvas.self, "alertStr");
		return alerts == null ? null : alerts[0];
	}

	static void alerted(String text) throws Exception {
		waitFor(text, () -> text.equals(alert()));
		// Waits for the alert to close as well, since keys pressed while an alert pauses the game
		// are dropped.
		waitFor("the alert to go", () -> !SceneCanvas.self.showAlert);
	}

	/** True while a damage or heal number is on the screen. */
	static boolean numberShown() throws Exception {
		// bloodNumberArr is non-null only while a number is being shown.
		return get(battle(), "bloodNumberArr") != null;
	}

	@Test
	public void walkingInTheWoodsStartsARandomFight() throws Exception {
		fightInTheWoods();
		assertFalse(battle().bossBattle);
		assertNull(game().sceneEnemySp);
		for (MySprite e : battle().enemySprite) {
			assertTrue(e.id == 1 || e.id == 2);
		}
		// A new game has two roles in the team by the hill.
		assertEquals(2, battle().roles.length);
		ring();
	}

	@Test
	public void touchingTheWolfOnTheMapStartsAFight() throws Exception {
		fightTheMapWolf();
		assertNotNull(game().sceneEnemySp);
		assertEquals(1, enemy(0).id);
	}

	@Test
	public void theDenStartsTheWolfKingFightThatCannotBeFled() throws Exception {
		toTheDen();
		assertTrue(battle().bossBattle);
		assertEquals(3, enemy(0).id);
		ring();
		// Entry 5 of the ring is flee, as the fleeing test also uses it.
		choose(5);
		alerted("逃跑无效");
		assertEquals(2, Battle.bState);
	}

	@Test
	public void fleeingARandomFightReturnsToTheHill() throws Exception {
		fightInTheWoods();
		// Rolls are fixed only after the fight loads, so its enemies came from real rolls; only
		// the escape uses 20.
		rolls(20);
		ring();
		choose(5);
		waitFor("the hill", () -> battle() == null && game().gameState == Game.GAME_WALK);
		assertEquals(3, GameData.sceneNum);
		assertEquals(0, game().eventManager.battleResult);
	}

	@Test
	public void plainAttackAndSkillHurtTheWolfTheSkillSpendsMp() throws Exception {
		rolls(20);
		fightInTheWoods();
		MySprite lin = battle().roles[0];
		ringOf(1);
		// enBaseData[0] is the enemy's HP.
		int hp = enemy(0).enemy.enBaseData[0];
		choose(0);
		key(FIRE);
		key(FIRE);
		waitFor("the damage number", () -> numberShown());
		acted();
		assertTrue(enemy(0).enemy.enBaseData[0] < hp);
		hp = enemy(0).enemy.enBaseData[0];
		int mp = lin.statusData[5];
		ringOf(1);
		attack(10);
		// Skill 10 costs 6 MP; statusData[5] is MP.
		assertEquals(mp - 6, lin.statusData[5]);
		assertTrue(enemy(0).enemy.enBaseData[0] < hp);
	}

	@Test
	public void soulCaptureOfAWeakenedWolfSpendsASoulStoneAndGivesItsSoul() throws Exception {
		rolls(20);
		fightInTheWoods();
		ringOf(1);
		// A plain attack first, so the capture meets a weakened wolf.
		attack(0);
		ringOf(1);
		choose(1);
		assertEquals(7, Battle.comState);
		key(FIRE);
		waitFor("the wolf's soul", () -> Item.getItemCount(10) == 1);
		// One stone left, so a new game starts with two.
		assertEquals(1, Item.getItemCount(8));
		assertEquals(0, enemy(0).enemy.enBaseData[0]);
	}

	@Test
	public void furyOnceFullHitsEveryEnemy() throws Exception {
		rolls(20);
		fightInTheWoods();
		MySprite zhu = battle().roles[1];
		ringOf(2);
		choose(2);
		alerted("怒气不足");
		// Filling fp directly is enough for entry 2 to be accepted.
		zhu.fp = 100;
		choose(2);
		acted();
		assertEquals(0, zhu.fp);
		assertEquals(0, enemy(0).enemy.enBaseData[0]);
	}

	@Test
	public void theShopOpensTheBattleShopAndReturns() throws Exception {
		fightInTheWoods();
		ring();
		choose(3);
		waitFor("the battle shop", () -> game().shop != null && game().gameState == Game.GAME_SHOP);
		assertEquals(20, game().shop.shopNum);
		key(RIGHT_SOFT);
		waitFor("the fight", () -> game().gameState == Game.GAME_BATTLE);
		assertEquals(2, Battle.bState);
		assertEquals(0, Battle.comState);
	}

	@Test
	public void sweepAsksForAPurchaseThatIsRefused() throws Exception {
		fightInTheWoods();
		ring();
		int hp = enemy(0).enemy.enBaseData[0];
		choose(4);
		waitFor("the purchase", () -> game().smsPan != null && game().gameState == Game.GAME_SMSBOARD);
		assertEquals(SmsPan.smsAllType[27][0], game().smsPan.type);
		alerted("购买失败");
		assertNull(game().smsPan);
		assertEquals(Game.GAME_BATTLE, game().gameState);
		assertEquals(hp, enemy(0).enemy.enBaseData[0]);
		assertEquals(2, Battle.bState);
	}

	@Test
	public void thePotionHealsAndIsUsedUp() throws Exception {
		fightInTheWoods();
		MySprite lin = battle().roles[0];
		ringOf(1);
		// statusData[3] is HP. The potion takes 30 to 80, and one of three potions is used.
		lin.statusData[3] = 30;
		choose(6);
		assertEquals(3, Battle.comState);
		key(FIRE);
		key(FIRE);
		waitFor("the heal number", () -> numberShown());
		acted();
		assertEquals(80, lin.statusData[3]);
		assertEquals(2, Item.getItemCount(1));
	}

	@Test
	public void key9StartsAndStopsAutoBattle() throws Exception {
		fightInTheWoods();
		ring();
		// '9' is passed as its character code, 57.
		key('9');
		assertTrue(battle().autoBattle);
		acted();
		// bState reaching 3 without a key shows that the next action started by itself.
		waitFor("the next automatic action", () -> Battle.bState == 3);
		key('9');
		assertFalse(battle().autoBattle);
		ring();
	}

	@Test
	public void winningGivesExperienceMoneyTheFangALevelAndTheChests() throws Exception {
		rolls(20);
		fightInTheWoods();
		MySprite lin = battle().roles[0];
		int money = GameData.money;
		attackUntilWon();
		// the win screen grants the experience, then the money, then the drops
		waitFor("the win screen's fang", () -> Battle.bState == 5 && Item.getItemCount(9) == 1);
		// Level 2 and HP max 140 after one fight from a new game.
		assertEquals(2, lin.statusData[0]);
		assertEquals(140, lin.getShowTotalHPMax(lin));
		assertTrue(GameData.money > money);
		key(FIRE);
		waitFor("the chests", () -> Battle.bState == 10);
		key(FIRE);
		assertTrue(battle().isOpened);
		key(FIRE);
		waitFor("the hill", () -> battle() == null && game().gameState == Game.GAME_WALK);
	}

	@Test
	public void winningOverTheMapWolfRemovesIt() throws Exception {
		// 35: one wolf, no chest
		rolls(35);
		fightTheMapWolf();
		MySprite wolf = game().sceneEnemySp;
		attackUntilWon();
		waitFor("the win screen", () -> battle().battleOverInfo != null);
		key(FIRE);
		waitFor("the hill", () -> battle() == null && game().gameState == Game.GAME_WALK);
		assertFalse(wolf.visible);
		assertNull(game().sceneEnemySp);
	}

	@Test
	public void losingOffersARevivalThatIsRefusedThenWakesInTheVillage() throws Exception {
		fightInTheWoods();
		// 80: every escape fails
		rolls(80);
		for (MySprite r : battle().roles) {
			// Every role at 1 HP, so the enemies finish the team while each escape fails.
			r.statusData[3] = 1;
		}
		// Tries to flee at every ring until the loss screen, bState 6.
		while (Battle.bState != 6) {
			waitFor("a turn or the loss", () -> Battle.bState == 6 || Battle.bState == 2 && Battle.comState == 0
					&& !SceneCanvas.self.showAlert);
			if (Battle.bState == 2) {
				choose(5);
				waitFor("the failed escape", () -> SceneCanvas.self.showAlert || Battle.bState != 2);
			}
		}
		waitFor("the revival offer", () -> game().smsPan != null && game().gameState == Game.GAME_SMSBOARD);
		assertEquals(SmsPan.smsAllType[0][0], game().smsPan.type);
		alerted("购买失败");
		assertEquals(6, Battle.bState);
		key(FIRE);
		waitForScene();
		// Waking puts the team back in scene 2 at (320, 400) with 20 HP.
		assertEquals(2, GameData.sceneNum);
		assertEquals(320, leader().xPosition);
		assertEquals(400, leader().yPosition);
		assertEquals(20, leader().statusData[3]);
	}

	// ---- slips

	@Test
	public void key9RepeatsASkillSpendingItsMpOnce() throws Exception {
		toTheDen();
		MySprite lin = battle().roles[0];
		ringOf(1);
		attack(10);
		ringOf(1);
		int mp = lin.statusData[5];
		// '9' repeats the last skill; the MP must drop by only one cost of 6.
		key('9');
		acted();
		assertEquals(mp - 6, lin.statusData[5]);
	}

	@Test
	public void soulCaptureSpendsTheLastSoulStoneAndLeavesNoEmptyStack() throws Exception {
		rolls(20);
		fightInTheWoods();
		// Leaves a single soul stone, so the capture spends the last one.
		Item.removeItem(8, 1);
		ringOf(1);
		attack(0);
		ringOf(1);
		choose(1);
		key(FIRE);
		acted();
		// No entry numbered 8 may stay in the bag, not even one with count 0.
		for (Item it : GameData.itemsInBag) {
			assertTrue(it.number != 8);
		}
	}

	@Test
	public void theWolfKingShortOfMpForItsHowlBites() throws Exception {
		toTheDen();
		rolls(20);
		// enBaseData[2] at 7 is below what the howl needs, so the king's next act must be 0.
		enemy(0).enemy.enBaseData[2] = 7;
		while (Battle.bState != 4) {
			waitFor("a turn", () -> Battle.bState == 4 || Battle.bState == 2 && Battle.comState == 0);
			if (Battle.bState == 2) {
				attack(0);
			}
		}
		assertEquals(0, enemy(0).playerNextAct);
	}
}
