import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Battle {
	
	static byte bState;
	MySprite []roles;
	MySprite enemySprite[];

	short [][]lvOfBattleOver;
	
	private static int h_bg = 34;
	private short index_infoShow[];
	private long time_curInfoShow[];
	private String strArr_LvUpInfo[][];
	
	ColorfulText battleOverInfo;
	private Animate av_winStar;
	private Animate avArr_lvUpStar[][];
	private Image img_winWord;
	private Image img_expWord;
	private Image img_lvUpWord;
	private Image img_name1a;
	
	boolean bossBattle;
	
	/**
	 * The star animations are created lazily, four per role, the first time any role is checked.
	 * The method returns true only when every star for role "index" has reached its last frame.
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
	
	private void drawBattleWin(Graphics g) {
		Battle.drawBlackBg(g, 0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

		if (img_winWord == null) {
			img_winWord = Pool.getImageFromPool("/battle/240menust40.png", 0);
			img_expWord = Pool.getImageFromPool("/sys/ui42.png", 0);
			for(byte i=0;i<roles.length;i++){
				roles[i].img_name = Pool.getImageFromPool("/sys/240menun0"+roles[i].id+".png", 0);
			}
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
			
			if (lvOfBattleOver != null && lvOfBattleOver[i] != null) {
				boolean isNumChangingOver = true;
				// The loop variable j is only a counter; every pass reads entry i. The result is
				// false whenever this role's number is still changing, so the level-up display
				// waits for the experience count to finish.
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
						
						// The arrow's x position is measured with num2W although the level digits
						// are drawn with num3 images, so the gap follows the width of the num2
						// digits.
						int x_arrow = x_expNum + Tools.getNumberLength(lvOfBattleOver[i][0]) * MyTools.num2W + space;
						if (Task.arrow05 != null) {
							// The arrow image is treated as four equal columns, and frame 3 is
							// drawn. The next level is then placed half the image width past the
							// arrow.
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
					// The experience word image is treated as eight stacked rows, and row 7 is the
					// one shown.
					Tools.drawClipImg(g, img_expWord, img_expWord.getWidth(), img_expWord.getHeight()/8, 7, x_expWord, y_bg + (h_bg - img_expWord.getHeight()/8)/2, Graphics.LEFT | Graphics.TOP);
	
					// draw the gained experience
					MyTools.loadNumberImg(3);
					MyTools.loadNumberImg(5);
					SystemPan.drawNumberChanging(g, MyTools.num3, MyTools.num3W, MyTools.num3H, x_expNum, y_bg + (h_bg - MyTools.num3H)/2, i, true);
				}
			}
		}
		if (isDrawOverLvUpInfo()) {
			// This runs once the level-up info display is over. battleOverInfo is then reset to
			// null so the next battle end builds its text again from scratch.
			battleRecover();
			battleOverInfo = null;
			// This call rolls the box chance and, on success, sets bState to 10 as a side effect.
			// Only when the roll fails does the scene return, so the call must stay inside this
			// condition.
			if (isEnterOpenBox() == false) {
				BattleController.returnScene();
			}
			if (SystemPan.isNumberChanging) {
				SystemPan.clearNumberChangingData();
			}
		}
	}
	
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
		
		// A positive buyGTimes triples the rate, so a non-boss battle goes from 30 to 90.
		if (SmsPan.buyGTimes > 0) {
			rate *= 3;
		}
		
		// Math.abs of (nextInt % 100) gives 0..99, and the test is "<=", so a rate of 30 passes on
		// 31 of 100 values and any rate of 99 or more always passes. For example, a boss gives 100
		// and a positive buyGTimes gives 300, so the box is always offered.
		int ran_value = Math.abs(SceneCanvas.ran.nextInt()%100);
		if(ran_value<=rate){
			initBoxPan();
			Battle.bState=10;
		}
		else{
			isGet=false;
		}
		return isGet;
	}
	

	private void drawBattleLose(Graphics g) {
		byte off1 = 15;
		int x_panBg = 30;
		int w_panBg = SceneCanvas.self.width - x_panBg - off1;
		
		int h_noteArea = Tools.FONT_ROW_SPACE*3;
		int h_panBg = h_noteArea + 30;
		if (Tools.FONT_ROW_SPACE + 5 > off1) {
			h_panBg = h_noteArea + off1 + Tools.FONT_ROW_SPACE + 5;
		}

		int y_panBg = (SceneCanvas.self.height - h_panBg) / 2;
		SystemPan.drawSpecialBg(g, x_panBg, y_panBg, w_panBg, h_panBg, 2);

		
		int x_noteArea = x_panBg + off1;
		int y_noteArea = y_panBg + off1;
		int w_noteArea = w_panBg - 30;
		
		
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
	
	private void initBattleOverInfo() {
		if (bState == 5) {
			SystemPan.baseNumber = new int[roles.length];
			SystemPan.addNumber = new int[roles.length];
			SystemPan.isNumChangingOver = new boolean[roles.length];
			for (byte i = 0; SystemPan.isNumChangingOver != null && i < SystemPan.isNumChangingOver.length; i++) {
				SystemPan.isNumChangingOver[i] = true;
			}
			SystemPan.tempAddNumber = new int[roles.length];
			SystemPan.arrow3OffY = new short[roles.length];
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
			// Multipliers are percentages. For example, with dbExp[2] = 1 and a bonus of 20 the
			// result is 120, so 50 base experience becomes 60 before the pearl bonus.
			int multipleOfExp = SmsPan.dbExp[2] * 100 + Task.addValueOfSuccess(13);
			for(byte i = 0; i < roles.length; i++){
				// A role gains experience only when it is below lvLimit (unless the limit was
				// bought) and either statusData[3] is positive or dbTraining is set.
				if((SmsPan.isBuyLvLimit || roles[i].statusData[0] < SmsPan.lvLimit) 
						 && (roles[i].statusData[3] > 0 || SmsPan.dbTraining)){
					int exp = 0;
					for (byte j = 0; enemySprite != null && j < enemySprite.length; j++) {
						int addPercentOfLvDifference = addPercentOfLvDifference(roles[i].statusData[0], enemySprite[j].enemy.enBaseData[9]);
						// Each enemy's enBaseData[7] is scaled by a level-difference percentage.
						// Integer division truncates, so a small base can round to 0.
						exp += enemySprite[j].enemy.enBaseData[7] * addPercentOfLvDifference / 100;
					}
					if(exp>0){
						exp = exp * multipleOfExp / 100;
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
						// One large gain can raise several levels. Leftover experience carries
						// over, and the threshold is recomputed for each new level.
						while (roles[i].statusData[1] >= roles[i].statusData[2]) {
							roles[i].statusData[0]++;// level up
							
							int level_fp = 0;
							// The fp skill level is based on a level capped at 50, so it stays in
							// the range 0..5.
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
						
						// vary is cast to a byte, so a single battle gaining more than 127 levels
						// would wrap around.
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
			GameData.updateRoleData(roles);
			
			// money and average level-difference percentage
			int money = 0;
			// levelRan is a short that sums one percentage per role and enemy pair. It is divided
			// into an average later, at 375.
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
			
			// The money is averaged over the roles, because the loop above summed it once per
			// role. The summed pearl percentage is then added on top.
			money /= roles.length;
			money += money * percentSum / 100;
			
			StringBuffer bf = new StringBuffer();
			if (GameData.challengeEnemyArr != null) {
				money = 0;
			}
			if (money > 0) {
				int multipleOfMoney = Task.addValueOfSuccess(15);
				// multipleOfMoney is an extra percentage, so 50 turns 200 into 300. The multiplier
				// text is shown only when the bonus is above 100.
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
			
			Item.readItemData();
			// This division uses enemySprite.length without a null check, unlike the loops above.
			// It needs both arrays to be non-empty, or the divisor becomes zero.
			levelRan /= enemySprite.length * roles.length;
			boolean pointOutEquipOverStep = false;
			for (byte i = 0; enemySprite != null && i < enemySprite.length; i++) {
				for (byte j = 0; enemySprite[i].enemy.enEq != null && j < enemySprite[i].enemy.enEq.length; j++) {
					// Once the equipment box is full, one notice is added, and the rest of this
					// enemy's equipment is skipped through the break.
					if(GameData.getEquipSum() < GameData.equipBoxSum) {
						boolean addEquip = false;
						if (enemySprite[i].enemy.enEqRnd != null && j < enemySprite[i].enemy.enEqRnd.length) {
							int gl = enemySprite[i].enemy.enEqRnd[j];
							
							gl = percentToAmend(gl, levelRan);
							for (byte k = 0; k < roles.length; k++) {
								gl += Pearl.pearlAddValue(roles[k], 14);
							}
							
							// drop chance is out of 1000
							int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 1000;
							
							// Drop chances are out of 1000 and compared with "<=", so a chance of
							// gl gives gl+1 winning values. Any chance of 999 or more always
							// drops.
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
								// Items of type 4 and type 7, and items already in the bag, are
								// added even when the item box is full.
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
			// Losing a boss battle or a story battle skips this experience step and the return
			// notice.
			if (bossBattle == false && SceneCanvas.self.game.eventManager.storyBattle == false) {
				boolean update=false;
				for (byte i = 0; roles != null && i < roles.length; i++) {
					// The lost experience, 5% of the current amount, is only computed here and is
					// never subtracted. Only the update call depends on it.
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
		setBattleOverInfo(battleOverInfo);
	}
	
}
