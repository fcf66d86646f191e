import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Battle {
	static byte bState;

	static byte comState;
	static byte menuIndex;
	static int soulSuccessCount;
	byte chooseAttack;
	MySprite curRole;
	private MySprite curShowBigFaceRole;
	MySprite[] enemySprite;
	private BloodNumber bloodNumberArr[];
	boolean isSoulDodge;
	MySprite[] roles;
	private boolean turnTimerOn;
	private short counter_skillEffectStep_enemy = -1;
	private short[][] step_skillEffect_enemy;
	private Animate skillEffect_enemy;
	private byte phase_skillEffect;
	private short counter_skillEffectStep = -1;
	private short[][][] step_skillEffect;
	private byte[] skEffSkillNumbers;
	private Animate[] skillEffect;
	String strSoulItem;
	short touchBtMenuArea[][];
	public static void drawMoveImage(Graphics g, int x, int y, int w, Image img, int transform) {
		if (img != null) {
			// 计算需要绘制（平铺）的次数
			int countDraw = w / img.getWidth();
			// Rounds up so the last partial tile still covers the full width w; e.g. w 100 with a
			// 30-pixel image draws 4 tiles.
			if (w % img.getWidth() != 0)
				countDraw++;

			for (short i = 0; i < countDraw; i++) {
				int x_item = x + img.getWidth() * i;
				// Even tiles are drawn directly and odd tiles go through MyTools.drawRegion,
				// taking turns across the strip.
				if (i % 2 == 0)
					g.drawImage(img, x_item, y, Graphics.TOP | Graphics.LEFT);
				else
					MyTools.drawRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), x_item, y, Graphics.TOP
							| Graphics.LEFT);
			}
		}
	}

	public void roleStartAct() {
		chooseAttack = (byte) (MyTools.getRandInt(0, 1));
		updataSpriteTimes();
		loadResource(curRole); 
		// bState must be set after the resources for curRole are loaded.
		bState = 3;
		turnTimerOn = true;//开启时间事件
	}
	public void pearlSplashEffect(MySprite sprite,int frameDamage){ //珍珠溅射效果
		// The splash is the pearl value for slot 7 taken as a percentage of frameDamage; e.g. 15
		// on 200 damage gives 30. Zero or less does nothing.
		int pearlFrameDamage=Pearl.pearlAddValue(sprite, 7)*frameDamage/100; //先计算给当前要攻击人的伤害的珍珠的溅射系数
		if(pearlFrameDamage>0){
			byte [] liveEnemy=SceneCanvas.self.game.battle.getLivedEnemysIndex();
			// With only one enemy alive there is nobody to splash, so the loop does not run.
			for(byte i=0;liveEnemy!=null&&liveEnemy.length>1&&i<liveEnemy.length;i++){
			// Index values from 10 up are enemies, so subtracting 10 gives the position in
			// enemySprite.
			if(liveEnemy[i]!=sprite.targetIndex[0]&&liveEnemy.length==2){ //说明活着的敌人只有2个，那么这个就是溅射给另外一人
				enemySprite[liveEnemy[i]-10].enemy.enBaseData[0]-=pearlFrameDamage;
				int x_bloodNum=enemySprite[liveEnemy[i]-10].bxPosition;
				int y_bloodNum=enemySprite[liveEnemy[i]-10].byPosition-enemySprite[liveEnemy[i]-10].battleHeight;
				bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,new BloodNumber(-pearlFrameDamage, 0, 1, x_bloodNum, y_bloodNum, true));
				enemySprite[liveEnemy[i]-10].isATKed=true;
				addAtkedAv(enemySprite[liveEnemy[i]-10]);
				return; //这个情况已经处理完毕
			}else if(liveEnemy[i]!=sprite.targetIndex[0]&&liveEnemy.length==3){ //说明活着的敌人有3个，那么这个就是溅射给另外两人的一个
				// With three enemies alive, chooseAttack, set to 0 or 1 in roleStartAct, decides
				// which of the two other enemies takes the splash.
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
	private void getSoulDamage(Graphics g, MySprite sprite, boolean isTeam) { // 激魂
		if (isTeam) {
			// Cleared first so that a failed attempt leaves no list of items from an earlier
			// success.
			strSoulItem = null;// 一定要将激魂字符串置为空
			// Math.abs of Integer.MIN_VALUE stays negative, so in that one case offset % 100 is
			// negative.
			int offset = (int) (SceneCanvas.ran.nextInt());
			offset = Math.abs(offset);
			offset = offset % 100;
			// 激魂计算公式: (激魂属性+20)-敌人激魂抵抗属性+敌人已损失生命百分比/3
			int perSoul = (int) ((curShowBigFaceRole.statusData[0]) + 20
					- enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[9]);
			// Adds one third of the target's lost-health percentage; e.g. 30 of 120 health left
			// gives (100 - 25) / 3 = 25 more points. enBaseData[1] is the divisor, so it must not
			// be zero.
			perSoul += (100 - ((enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[0]
					* 100) / enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[1])) * 1 / 3;
			perSoul += Pearl.pearlAddValue(curShowBigFaceRole, 6) * perSoul / 100;// 计算珍珠

			// Raises the chance to a floor of 50 when SmsPan.dbCimelia[2] is at least 3, and does
			// this after the pearl bonus is applied.
			if (perSoul < 50 && SmsPan.dbCimelia[2] >= 3) {
				perSoul = 50;
			}

			if (SceneCanvas.self.game.eventManager.eventBattle == true) {
				perSoul = 0;
				offset = 0;
			}

			// offset is 0 to 99, so a perSoul of 99 or more always succeeds; in an event battle
			// both are 0, and 0 >= 0 counts as a success.
			if (perSoul >= offset) {
				soulSuccessCount++;
				// A success sets the target's health to zero.
				enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[0] = 0;
				short itemNum[] = null;
				byte i;
				for (i = 0; (enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulIt != null)
						&& (i < enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulIt.length); i++) {
					boolean addItem = false;
					short itemNumberIndex = Item
							.getItemNumberIndex(enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulIt[i]);
					if ((enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulItRnd != null)
							&& (i < enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulItRnd.length)) {
						int gl = (int) enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulItRnd[i];
						int i1 = (int) (SceneCanvas.ran.nextInt());
						i1 = Math.abs(i1);
						int rnd = 0;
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
				// When no soul item passed the bag checks, the enemy's full soul item list is used
				// in place of the filtered one.
				if (itemNum == null)
					itemNum = enemySprite[sprite.targetIndex[0] - 10].enemy.enSoulIt;
				if (itemNum != null) {
					short itemNumer[] = null;
					int numSet = (int) (SceneCanvas.ran.nextInt());
					numSet = Math.abs(numSet);
					numSet = numSet % 100;
					// Rolls 0 to 99: at 90 or more every item is given, from 80 to 89 one random
					// item of a three-item list is left out, and below 80 a single random item is
					// given.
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
					// strSoulItem is rebuilt from empty here and lists each item awarded with a
					// count of one.
					strSoulItem = "";
					for (i = 0; i < itemNumer.length; i++) {
						short itemNumberIndex = Item.getItemNumberIndex(itemNumer[i]);
						Item.addItemToBag(itemNumer[i], 1);
						String strSoulItem_ = strSoulItem;
						strSoulItem = (new StringBuilder(String
								.valueOf(strSoulItem_))).append(
										Item.itemLib[itemNumberIndex]).append("1个  ").toString();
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
				// On a failed soul attempt, stats 1, 3, 4 and 5 grow by 20 percent, and the
				// current values in slots 0 and 2 are refilled from the new maximums in slots 1
				// and 3; e.g. 200 becomes 240.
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
			// Reset after every team soul attempt, whether it succeeds or fails.
			isSoulDodge = false;// 还原值
		}
	}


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
			// For action 4, phase_skillEffect must be a valid index into skEffSkillNumbers, or
			// nothing is drawn.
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
			targetIndex = sprite.targetIndex;
		}
		if (targetIndex != null) {
			// Index values under 10 are roles and values from 10 up are enemies.
			if (targetIndex[0] < 10) {
				toX = roles[targetIndex[0]].bxPosition;
				toY = roles[targetIndex[0]].byPosition;
			} else {
				toX = enemySprite[targetIndex[0] - 10].bxPosition;
				toY = enemySprite[targetIndex[0] - 10].byPosition;
			}
			// When there are several targets, the effect is aimed at the screen center whatever
			// the first target is.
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
		short[][] stepData = step_skillEffect[phase_skillEffect];
		if (skillEffect == null || phase_skillEffect > skillEffect.length - 1) {
			return;
		}
		drawEffect(g, skillEffect[phase_skillEffect], stepData,
				counter_skillEffectStep, fromX, fromY, toX, toY);
	}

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
				// A negative index means the skill number was not found, so the position is left
				// as it is.
				if (skIndex >= 0 && Skill.skRangeArr[skIndex] == 2) {
					toX = (short) (SceneCanvas.self.width >> 1);// 多个目标的动画位置，应该是在中心位置
					toY = (short) (SceneCanvas.self.height >> 1);// 多个目标的动画位置，应该是在中心位置
				}
			}
		}
		short[][] stepData = this.step_skillEffect_enemy;

		drawEffect(g, skillEffect_enemy, stepData, counter_skillEffectStep_enemy, fromX, fromY, toX, toY);
	}

	public void pointerPressed(int x, int y) {
		// Touches are handled only in command state 0 and only while no message is showing.
		if (comState != 0)
			return;
		if (SceneCanvas.self.showMeg != false)
			return;
		for (byte i = 0; (touchBtMenuArea != null) && (i < touchBtMenuArea.length); i++) {
			if (Tools.checkBoxInter(touchBtMenuArea[i][0], touchBtMenuArea[i][1], touchBtMenuArea[i][2], 
					touchBtMenuArea[i][3], x, y, 0, 0)) {
				// A hit on a menu area selects that entry and is passed on as key code 8, the same
				// as pressing the key; only the first area that matches is used.
				menuIndex = i;
				BattleController.keyPressed(8);
				return;
			}
		}
	}

}
