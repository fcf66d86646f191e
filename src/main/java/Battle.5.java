import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Battle {

	static int count_batter;//进行了招数的记数，一开始是0以后根据招式递增0。
	private String[][] strArr_LvUpInfo;
	private short[] index_infoShow;
	private long[] time_curInfoShow;
	private boolean turnTimerOn;
	static byte bState;//战斗的状态
	private Animate av_extra;
	private MySprite curEnemy;
	private short counter_skillEffectStep_enemy = -1;
	private byte step_skillEffectStop_enemy;
	private byte sign_skillEffectStop_enemy;
	private short[][] step_skillEffect_enemy;
	private Animate skillEffect_enemy;
	private Image img_pro1;
	private Image img_enemyHpBar;
	private Image img_enemyHpBar_h;
	private Image finger;
	private short counter_actionStep = -1;
	private short[][] step_skillEffectAtked_enemy;
	MySprite curRole;//当前活动的并且正要做出动作的role
	MySprite[] roles;
	private boolean isDrawCritNum;
	private boolean isCrit;
	private boolean isPlayExtraAv;
	private Animate[][] avArr_lvUpStar;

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
			final byte off_x = (hpbg_w - enHPBaWh) >> 1;
			g.setColor(0x14191B);
			g.fillRect(enHPBx + off_x, enHPBy, enHPBaWh, enHPH);
			g.setColor(0xFEDD44);
			g.drawRect(enHPBx + off_x, enHPBy + 1, enHPBaWh - 1, enHPH - 2 - 1);
			g.drawImage(img_enemyHpBar, enHPBx, enHPBy, Graphics.TOP | Graphics.LEFT);
			if (Config.cutImg > 0) {
				if (img_enemyHpBar_h == null) {
					// The mirrored right half is built once and cached when cutImg is set.
					// Otherwise it is mirrored with drawRegion on every frame.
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
			int maxValue = enemy.enemy.enBaseData[1];
			int len_curBar = MyTools.getPercent(curValue, maxValue, w_bar);
			// A non-empty bar is kept at least 2 pixels wide, so a small remaining value never
			// looks like zero.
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

	private void drawEnemy(Graphics g, MySprite enemy) {
		if (enemy != null && enemy.battleani != null && enemy.visible) {
			if (curEnemy == enemy && bState == 4 && turnTimerOn) {
				if (enemy.playerNextAct == 0) {
					final byte kickStep = 4;
					final byte kickStepStart = 5;
					final byte kickStepBlood = 10;
					final byte kickStepEnd = 13;
					final byte endStep = 16;
					// This is the melee sequence driven by counter_actionStep. At step 0 the enemy
					// jumps to 35 pixels left of its first target, steps forward 4 at step 5, and
					// deals damage at step 10. It steps back at 13 and resets its turn state at
					// 16, which also clears turnTimerOn so the turn can end.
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
					// The special effect fires once, at the stop step; the sign flag keeps it from
					// repeating on later frames of the same step.
					if (step_skillEffectStop_enemy > 0 && counter_skillEffectStep_enemy == step_skillEffectStop_enemy
							&& sign_skillEffectStop_enemy == 0) {
						if (enemy.playerNextAct == 1) {
							getSpecialEffect(null, enemy.skillNumBattleChoosed, enemy, null);
						}
						sign_skillEffectStop_enemy = 1;
					}
					enemy.battleani.setAct(1);
					if (SceneCanvas.self.threadStep % 2 == 0) {
						enemy.battleani.nextFrame(true);
					}
					//技能效果
					if (step_skillEffect_enemy != null && counter_skillEffectStep_enemy > step_skillEffect_enemy[step_skillEffect_enemy.length - 1][0]) {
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
						// Each hit deals its own share of the summed percentages. Only the first
						// row matching the current step is applied per frame.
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
				if (bState == 3 || bState == 11) {
					if (enemy.isATKed) {
						// A hit enemy shakes 5 pixels left on every third thread step.
						if (SceneCanvas.self.threadStep % 3 == 0) {
							enemy.xoff = -5;
						} else {
							enemy.xoff = 0;
						}
					} else if (SceneCanvas.self.threadStep % 2 == 0) {
						enemy.battleani.nextFrame(true);
					}
				} else {
					enemy.xoff = 0;
					enemy.isATKed = false;
					enemy.av_atked = null;
					if (SceneCanvas.self.threadStep % 2 == 0) {
						enemy.battleani.nextFrame(true);
					}
				}
			}
			if (bState == 1 || bState == 2) {
				drawEnemyHPMPBar(g, enemy);
			}
			if (Config.debug) {
				enemy.paintBlock(g);
			}
		}
	}

	private void drawFinger(Graphics g, int x, int y) {
		g.drawImage(finger, x, y, Graphics.BOTTOM | Graphics.HCENTER);
	}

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

	private int percentToAmend(int gl, int extra) {
		int add = extra;
		// Each dbCimelia[2] level from 2 to 5 multiplies gl by (extra + 200..350)/100. For
		// example, gl 10 with extra 0 at level 3 gives 25. Other levels return gl unchanged and
		// ignore extra.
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

	private int addPercentOfLvDifference(int roleLv, int enemyLv) {
		int addPercentage;
		// A role more than 3 levels below the enemy gets 120%. Penalties apply only when the role
		// is more than 3 above and isNoAmerce is off: 4 to 5 above gives 80, 6 to 8 gives 50, and
		// beyond 8 gives 10. The "< -3" test inside the second branch can never be true at that
		// point.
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

	public static int getNextExp(int lv) {
		int nextExp;
		// The experience needed grows quadratically, so level 1 needs 60 and level 10 needs 1140.
		nextExp = (lv + 9) * lv * 6;
		return nextExp;
	}

	private void addHP(MySprite role, int hp) {
		role.statusData[3] += hp;
		if (role.statusData[3] > role.getShowTotalHPMax(role)) {
			role.statusData[3] = role.getShowTotalHPMax(role);
		}
	}

	private void addMP(MySprite role, int mp) {
		role.statusData[5] += mp;
		if (role.statusData[5] > role.getShowTotalMPMax(role)) {
			role.statusData[5] = role.getShowTotalMPMax(role);
		}
	}

	private short getEffectOdds(byte effectNumber, byte skillLevel) {
		short s;
		short index = Skill.getEffectIndex(effectNumber);
		if (index >= 0) {
			s = 100;
			if (Skill.skSpRateArr[index] != null && Skill.skSpRateArr[index].length != 1) {
				// The chance is base plus per-level step times skillLevel. A negative result is
				// treated as 100. A one-element or null rate entry means the effect always
				// triggers at 100.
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

	private short getEffectDamage(byte effectNumber, byte skillLevel) {
		short s = 0;
		short index = Skill.getEffectIndex(effectNumber);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null && Skill.skSpDamageArr[index].length >= 2) {
			short a = Skill.skSpDamageArr[index][0];
			short b = Skill.skSpDamageArr[index][1];
			// The value is base plus per-level step times skillLevel, cast to short. An effect
			// with no table entry, or one shorter than 2, yields 0.
			s = (short) (b * skillLevel + a);
		}
		return s;
	}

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

	private short getLostMoney(byte effectNumber, MySprite sp) {
		short s = 0;
		short index = Skill.getEffectIndex(effectNumber);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null && Skill.skSpDamageArr[index].length >= 2) {
			short a = Skill.skSpDamageArr[index][0];
			short b = Skill.skSpDamageArr[index][1];
			// The amount scales with the enemy's enBaseData[8] divided by the table's second
			// value, so that value must be non-zero.
			s = (short) (sp.enemy.enBaseData[8] / b + a);
		}
		return s;
	}

	private int getTotalDamage(int totalAttack, int totalDEF) {
		// Damage falls off smoothly with defence rather than subtracting it: with attack 1000 and
		// defence 2000 the result is 1000*2000/4000 = 500. Defence of -2000 divides by zero, and a
		// large attack can overflow the product.
		totalDEF = totalAttack * 2000 / (totalDEF + 2000);
		return totalDEF;
	}

	private int getSkillDamageOfRoleRestrain(MySprite role, MySprite enemySp, Skill sk, Tgcc tgcc) {
		int totalAttack;
		totalAttack = Skill.getTotalAttack(role, sk.number, sk.level, (byte) 1);
		// The tgcc branch below replaces the skill attack entirely; the role 2 bonus is then lost
		// and only the role 5 bonus applies.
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
		int enemyDEF = enemySp.enemy.enBaseData[5];
		if (enemySp.addAbilitysOfBattleTemp != null) {
			enemyDEF += enemySp.addAbilitysOfBattleTemp[3];
		}
		// role 1 hits harder below 20% HP
		if (role.id == 1 && role.statusData[3] * 100 / role.getShowTotalHPMax(role) < 20) {
			totalAttack += totalAttack / 2;
		}
		totalAttack = getTotalDamage(totalAttack, enemyDEF);
		// When damage rounds down to nothing, a fallback derived from statusData[0] keeps each hit
		// above 0.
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
		totalAttack = role.getBattleTotalDef(role) * SmsPan.add_atk_def;
		enemyATK = getTotalDamage(enemyATK, totalAttack);
		if (enemyATK <= 0) {
			// Enemy hits never deal zero: the fallback is a third of enBaseData[9] plus one.
			enemyATK = enemySp.enemy.enBaseData[9] / 3 + 1;
		}
		return enemyATK;
	}

	private byte getEffectCycle(byte effectNumber, byte skillLevel) {
		byte b;
		short index = Skill.getEffectIndex(effectNumber);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null && Skill.skSpDamageArr[index].length >= 4) {
			short a = Skill.skSpDamageArr[index][2];
			short b1 = Skill.skSpDamageArr[index][3];
			// Duration grows by one turn every b1 skill levels. With a=2, b1=3 and level 7 the
			// result is 2 + 7/3 = 4. A b1 of 0 throws.
			b = (byte) (skillLevel / b1 + a);
		} else {
			b = 0;
		}
		return b;
	}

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
		// Every 10 points of dodge add 1% chance, capped at MAXDODGE.
		dodgeProbability = dodge / 10;
		final byte MAXDODGE = 60;
		if (dodgeProbability > MAXDODGE) {
			dodgeProbability = MAXDODGE;
		}
		if (dodgeProbability > 0) {
			int random = Math.abs(SceneCanvas.ran.nextInt()) % 100;
			sprite.dodgeSuccess = false;
			// The roll is 0..99 and "<=" lets it succeed on one extra value, so a 60 cap gives 61
			// chances in 100. When the probability is not positive, dodgeSuccess is left as it
			// was.
			if (random <= dodgeProbability) {
				sprite.dodgeSuccess = true;
			}
		}
	}

	private int getBattleCrit(MySprite role, MySprite enemy, int damage) {
		int critDamage = 0;
		int critTotle = role.getBattleTotalCrit(role);
		// The crit threshold is out of 1000; each level the role has above the enemy adds 2 to it.
		// If it is not positive, isCrit keeps its previous value.
		int i = critTotle + (role.statusData[0] - enemy.enemy.enBaseData[9]) * 2;
		if (i > 0) {
			int random = Math.abs(SceneCanvas.ran.nextInt()) % 1000;
			// For role 4 against an enemy below 30% HP the roll is raised by 300, which makes
			// "random <= i" harder to meet, while the crit bonus rises by a fifth.
			if (role.id == 4 && enemy.enemy.enBaseData[0] * 100 / enemy.enemy.enBaseData[1] < 30) {
				random += 300;
				critTotle += critTotle / 5;
			}
			if (random <= i) {
				isDrawCritNum = true;
				isCrit = true;
				// Crit damage scales with the crit stat and the combo count: crit 200,
				// count_batter 2, damage 300 gives (200+1000+200)*300/1000 = 420. The return value
				// is 0 when no crit happens.
				critDamage = (critTotle + 1000 + count_batter * 100) * damage / 1000;
			} else {
				isCrit = false;
			}
		}
		return critDamage;
	}

	/**
	 * Negative source values are returned unchanged. Otherwise the result is clamped to the range
	 * 0..maxValue.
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

	private void drawLvUpInfo(Graphics g, int x, int y, int w_bg, int index) {
		if (strArr_LvUpInfo != null) {
			String[] strArr = strArr_LvUpInfo[index];
			// When a role's lines are all shown, its slot is cleared so isDrawOverLvUpInfo can
			// report completion.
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
				// Clip rows 4 and 6 are swapped in the image strip.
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
			// The number is taken from everything after the first '+'. Without a '+', indexOf
			// returns -1 and the whole string is parsed.
			int num = Tools.str2int(str.substring(str.indexOf("+") + 1));
			Tools.drawNumberImage(g, num, x_num + MyTools.num5W, y + (w_bg - MyTools.num5H) / 2,
					MyTools.num5, MyTools.num5W, MyTools.num5H, Graphics.TOP | Graphics.LEFT);
			// Each level-up line stays on screen for 800 ms before the next one shows.
			if (System.currentTimeMillis() - time_curInfoShow[index] > 800) {
				time_curInfoShow[index] = System.currentTimeMillis();
				index_infoShow[index]++;
			}
		}
	}

	/**
	 * This returns false when no info was ever set, so "over" means info existed and every entry
	 * has been cleared.
	 */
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

	private void drawAvLvUpStar(Graphics g, int x, int y, int index) {
		byte i;
		if (avArr_lvUpStar == null) {
			// The animations are created lazily, four stars for each role. Every one reads the
			// same animation file.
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
					// The stars are laid out 40 pixels apart and advance every third thread step.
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
}
