import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Battle {
	// 当前战斗状态
	static byte bState;

	// 本回合已触发的二次攻击次数
	int overTwoTime;
	/**
	 * 记使用技能还是他卦操作，取值 0 为技能，1 为他卦
	 */
	static byte index_skillOrTgccType;

	MySprite[] roles;

	MySprite[] enemySprite;

	// 攻击动画各轮对应的技能编号
	private byte[] actionSkillNumbers;

	private short[][][] step_action = null;

	// 战斗攻击动画受击数据
	private short[][][] step_actionAtked = null;

	private byte[] step_actionStop = null;

	// 当前招式演出步数
	private short counter_actionStep = -1;

	// 当前轮数
	private byte phase_action = 0;

	// 动画时间段标志
	private byte[] sign_actionStop = null;

	// 附加动画
	private Animate[] skillEffect = null;
	// 攻击精灵附加效果动画类型序列
	private byte[] skEffSkillNumbers = null;

	// 脚本附加显示动画数据
	private short[][][] step_skillEffect = null;

	// 脚本附加显示动画受击数据
	private short[][][] step_skillEffectAtked = null;

	// 脚本附加动画止步数
	private byte[] step_skillEffectStop = null;

	// 脚本附加显示动画当前步数
	private short counter_skillEffectStep = -1;

	// 脚本附加效果显示动画轮次
	private byte phase_skillEffect = 0;

	// 脚本附加动画时间段
	private byte[] sign_skillEffectStop = null;

	private boolean visible = false;

	// 附加动画
	private Animate av_extra;

	// 附加动画相关
	private boolean isPlayExtraAv;

	// 第 1 轮攻击动画的循环长度
	private byte len_srcStepAction1;

    MySprite curRole;

    private boolean turnTimerOn;

	/*------------------------------------------- 绘制玩家角色 ---------------------------------------------*/
	private void drawPlayer(Graphics g, MySprite sprite) {
		// 说明要轮到该玩家角色行动 或是已经选择了技能或物品后的状态
		if (bState == 3 && this.curRole == sprite && this.turnTimerOn) {
			boolean isPlayOverAction = true;
			boolean isPlayOverSkillEffect = true;

			/* ----------- 攻击动画 ---------- */
			if (step_action != null) {
				isPlayOverAction = false;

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
							// Unlike the stop-point branch above, this reads actionSkillNumbers
							// without a null or length check, so for playerNextAct 4 it must hold
							// an entry for every phase of step_action.
							Skill curSkill = getCurDrawTgccSkill(sprite,
									actionSkillNumbers[phase_action]);
							if (curSkill != null) {
								targetIndex = curSkill.targetIndex;
							}
						}

						// If the chosen skill or tgcc skill gives no target list, the role's own
						// targetIndex is used instead.
						if (targetIndex == null) {
							targetIndex = sprite.targetIndex;
						}

						if (targetIndex != null) {
							// Target indices below 10 address roles directly; 10 and above address
							// enemySprite at index minus 10, matching getLivedEnemysIndex. Enemy
							// targets aim at the horizontal centre of the sprite, roles at their
							// anchor.
							if (targetIndex[0] < 10) {
								toX = this.roles[targetIndex[0]].bxPosition;
								toY = this.roles[targetIndex[0]].byPosition;
							} else {
								toX = this.enemySprite[targetIndex[0] - 10].bxPosition
										+ this.enemySprite[targetIndex[0] - 10].battleWidth
										/ 2;
								toY = this.enemySprite[targetIndex[0] - 10].byPosition;
							}

							// A defending role animates in place, so the target point is pulled
							// back onto the role itself.
							if (sprite.playerNextAct == 2) {// 防御
								toX = fromX;
								toY = fromY;
							}
						}

						// 画动画
						short[][] stepData = step_action[phase_action];
						// Phase 1 is looped: the step counter is wrapped by len_srcStepAction1, so
						// with a loop length of 4, step 9 draws keyframe step 1 while damage
						// timing still uses the unwrapped counter.
						if (phase_action == 1 && len_srcStepAction1 > 0) {
							drawEffect(g, sprite, stepData,
									counter_actionStep % len_srcStepAction1,
									fromX, fromY, toX, toY);
						} else {
							drawEffect(g, sprite, stepData, counter_actionStep,
									fromX, fromY, toX, toY);
						}

						// A phase ends only once the counter has passed both the step number in
						// the last keyframe and the keyframe count, so a script whose last
						// keyframe is earlier than its length still plays every entry.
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

				// All phases done: offsets are cleared, the role is put back to its stand pose and
				// the action buffers are dropped, so step_action being null is what marks a
				// finished attack.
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
				if (skillEffect != null) {
					isPlayOverSkillEffect = false;
				}

				if (skillEffect != null) {
					isPlayOverSkillEffect = false;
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

						// The extra-effect script advances when the counter is strictly past its
						// last keyframe step, unlike the attack script which also waits for the
						// keyframe count.
						if (counter_skillEffectStep > step_skillEffect[phase_skillEffect][step_skillEffect[phase_skillEffect].length - 1][0]) {
							phase_skillEffect++;
							counter_skillEffectStep = -1;
						}
					}

					// Clearing skillEffect here is what lets isPlayOverSkillEffect stay true on
					// later frames.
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
				int pearlTwoAct = Pearl
						.pearlAddValue(sprite, 12);

				if (pearlTwoAct >= rnd
						&& this.overTwoTime < 1
						&& pearlTwoAct > 0
						&& sprite.playerNextAct != 2
						&& sprite.playerNextAct != 7) {
					this.overTwoTime++;
					if (bState != 5 && bState != 6) {
						SceneCanvas.self.showAlert("飓风之力驱动二次攻击", true);
					}
				} else {
					// No second attack: the counter and the role's command timers are reset so the
					// next turn starts from zero.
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
				if (Config.isClearPool)
					Pool.clearAll();
			}

			// ---------------- 附加动画与受击处理 ----------------
			if (this.isPlayExtraAv && this.av_extra != null) {
				// 重设坐标并绘制动画
				this.av_extra.setPosition(sprite.bxPosition + sprite.xoff,
						sprite.byPosition - sprite.battleHeight / 2
								+ sprite.yoff);
				this.av_extra.paint(g);
				if (this.av_extra.getFrame() >= this.av_extra
						.getFrameLength() - 1) {
					this.isPlayExtraAv = false;

					this.av_extra.setFrame(0);
					this.av_extra = null;
				} else {
					// Frames advance only on even thread steps, so these animations run at half
					// the paint rate.
					if (SceneCanvas.self.threadStep % 2 == 0) this.av_extra.nextFrame(false);
				}
				// 附加动画播放期间不处理受击与道具特效
				return;
			}

			if (sprite.playerNextAct == 1
					|| sprite.playerNextAct == 4 // 他卦攻击
					|| sprite.playerNextAct == 6
					|| sprite.playerNextAct == 7) { // 武魂技
				// totalPercentage sums the share column of every hit keyframe across both scripts;
				// each hit then passes its own share with this total to getDamage, so damage can
				// be split across hits by proportion.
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

				if (sprite.playerNextAct == 7
						&& isSoulDodge) {
					this.getSoulDamage(g, sprite, true);
				}

				// 显示攻击精灵命中部位血值消耗动画
				if (this.step_actionAtked != null
						&& phase_action < this.step_actionAtked.length
						&& this.step_actionAtked[phase_action] != null) {
					for (short j = 0; j < this.step_actionAtked[phase_action].length; j++) {
						short[][] actionData = step_actionAtked[phase_action];
						// Only the hit whose step equals the current counter is shown, and at most
						// one per frame because of the break.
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
		} else if (bState == 4) {
			if (sprite.isATKed) {// 被攻击状态
				// On entering the hit state the ATK_ed action restarts at frame 0; once its last
				// frame is reached the role goes back to stand and isATKed is cleared.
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
			sprite.xoff = 0;
			sprite.isATKed = false;
			sprite.av_atked = null;
			drawPlayerStand(g, sprite);
		}

		// 道具使用时的特效
		if (sprite.isDrawUseGoods) {
			// The item effect animation is loaded on first use and dropped after its last frame,
			// so each use reloads it.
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

		if (Config.debug) {
			sprite.paintBlock(g);
		}
	}

	// 按血量设置站立、受伤或死亡动作，并更新战斗碰撞尺寸
	private void drawPlayerStand(Graphics g, MySprite sprite) {
		if (sprite.battleani != null) {
			// HP at or below half of the shown maximum gives the HURT pose, e.g. 50 of 100 is HURT
			// and 51 is STAND. At 0 HP the death pose and temporary battle bonuses are set only
			// outside state 4.
			if (sprite.statusData[3] > 0) {
				if (sprite.statusData[3] <= sprite.getShowTotalHPMax(sprite) / 2) {
					sprite.battleani.setAct(MySprite.HURT);
				} else {
					sprite.battleani.setAct(MySprite.STAND);
				}
			} else if (bState != 4) {
				sprite.battleani.setAct(MySprite.DEATH);
				sprite.round_addAbilitysOfBattleTemp = null;
				sprite.addAbilitysOfBattleTemp = null;
			}
			if (SceneCanvas.self.threadStep % 2 == 0) {
				sprite.battleani.nextFrame(true);
			}
			// Block 2 of the current frame sets battleWidth and battleHeight, which targeting and
			// the extra-animation position use.
			short[] box = sprite.battleani.getBlock(2);
			if (box != null) {
				sprite.battleWidth = box[2];
				sprite.battleHeight = box[3];
			}
			box = null;
			short[] ss = box;
		}
	}

	// 重置角色战斗时的临时状态及附加属性数据
	public void battleRecover() {
		for (byte i = 0; roles != null && i < roles.length; i++) {
			roles[i].round_stop = 0;

			roles[i].addAbilitysOfBattleTemp = null;
			roles[i].round_addAbilitysOfBattleTemp = null;
		}
	}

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

	public void loading() {
		this.init();
		this.state = 1;
		this.visible = true;
		this.loading = null;
	}

	public void initSkillPan() {
        if (img_tgcc == null) {
            img_arrowLR = Pool.getImageFromPool("/sys/menuar01.png", 0);
            img_skName = Pool.getImageFromPool("/sys/zd13.png", 0);
            img_skMp = Pool.getImageFromPool("/sys/zd14.png", 0);
            img_skill = Pool.getImageFromPool("/battle/zd4.png", 0);
            img_tgcc = Pool.getImageFromPool("/battle/zd5.png", 0);
        }
		skillOrItemPans = new ScrollPan();
		// Mode 0 lists skills with a leading null entry, so the list is never empty; mode 1 lists
		// only tgcc entries that are set.
		if (index_skillOrTgccType == 0) {

			skillOrItemPans.addSkill(null);
			for (byte i = 0; curRole.battleRealSkill != null
					&& i < curRole.battleRealSkill.length; i++)
				skillOrItemPans.addSkill(curRole.battleRealSkill[i]);

			if (skillOrItemPans.getSize() > 0) {
				skillOrItemPans.selectedIndex = 0;
				// A remembered index past the end is clamped to the last entry, e.g. 5 with 3
				// entries becomes 2, and that value is used as the selection.
				if (curRole.index_choosedSkill >= skillOrItemPans.getSize()) {
					curRole.index_choosedSkill = (short) (skillOrItemPans
							.getSize() - 1);
				} else {
					skillOrItemPans.selectedIndex = curRole.index_choosedSkill;
				}

				skillOrItemPans.selectedIndex = curRole.index_choosedSkill;

				// In event battles the selection is forced to the first entry.
				if (SceneCanvas.self.game.eventManager.eventBattle) {
					skillOrItemPans.selectedIndex = 0;
				}
			}

		} else {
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
			// Only items flagged as usable in battle and with some amount not yet reserved for
			// battle use are listed.
			if (itemNumberIndex >= 0
					&& Item.battleItem[itemNumberIndex] == 1
					&& (GameData.itemsInBag[i].amount - GameData.itemsInBag[i].amount_battleUse) > 0)
			{
				skillOrItemPans.addGoods(GameData.itemsInBag[i]);
			}
		}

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

    private Image img_skill;
    private Image img_skMp;
    private Image img_skName;
    private Image img_arrowLR;
    private Image img_tgcc;

    byte state;

    boolean isSoulDodge;
    ScrollPan skillOrItemPans;
    Loading loading;
}
