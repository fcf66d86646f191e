import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Battle {
    boolean autoBattle;
    static byte bState;
    static byte comState;

    Animate emSoulLost;
    MySprite[] enemySprite;
    private boolean isDrawCritNum;
    private boolean isAskRevival;
    private boolean isAskBuyLvLimit;
    byte state;

    Loading loading;
    MySprite[] roles;
    boolean isShowMessage;
    private boolean visible;
    private long time_drawCritNum;
    String strSoulItem;
    static int count_batter;
    private Image img_batterWord;
    private Image img_batterNum1;
    private Image img_batterNum2;
    private Image img_battleTime;
    private Image img_rightOne;
    private Image img_rightTwo;
    private static int h_bg = 34;
    private String msg;
    static byte menuIndex;
    private boolean turnTimerOn;
    private boolean turnTimerOnAllDie;
    private MySprite curShowBigFaceRole;
    MySprite curRole;
    private MySprite curEnemy;
    private boolean cityShock;
    private boolean isPlayExtraAv;
    private byte shock;



    /**
     * Runs one frame of the battle: in the fighting state (state 1, bState 1) it checks for defeat
     * or victory, then advances at most one sprite's command timer to its turn, and finally runs
     * the turn timers and paints. The order matters because paint reads the bState set here in the
     * same frame.
     */
    public void run(Graphics g) {
        if (state == 1) {               //游戏状态
            if (bState == 1) {      //战斗状态
                byte i;
                boolean isBattleOver = false;
                int roleTotalHP = 0;
                // Sums HP over every role, so the party loses only when the total is zero or
                // below. Here statusData[3] is read as current HP.
                for (i = 0; i < roles.length; i++) {
                    roleTotalHP = roleTotalHP + roles[i].statusData[3];
                }
                // Defeat resets isAskRevival so that paint asks about revival exactly once in
                // bState 6.
                if (roleTotalHP <= 0) {
                    isAskRevival = false;
                    bState = 6;
                    isBattleOver = true;
                    battleRecover();
                    Main.self.playMusic(GameData.BATTLE_LOSE, 1,
                            Config.musicVolumn);
                } //角色全部死亡，失败
                // Victory is checked after defeat, so when both sides reach zero in the same frame
                // bState ends up 5 and the battle counts as a win.
                int enemyTotalHP = 0;
                for (i = 0; i < enemySprite.length; i++) {
                    enemyTotalHP = enemyTotalHP + enemySprite[i].enemy.enBaseData[0];
                }
                if (enemyTotalHP <= 0) {
                    isAskBuyLvLimit = false;
                    bState = 5;
                    isBattleOver = true;
                    Main.self.playMusic(GameData.BATTLE_WIN, 1,
                            Config.musicVolumn);
                }//敌军全部死亡，结束战斗

                //计算每个存活精灵
                for (i = 0; !isBattleOver && i < roles.length + enemySprite.length; i++) {
                    if (i < roles.length) {                                                        //主角班底
                        curEnemy = null;
                        if (roles[i].statusData[3] > 0 && roles[i].state_battleCount == 0) {
                            // A zero start time means the timer is not running. It starts here,
                            // and the full length comes from the sprite's battle speed through
                            // getTime.
                            if (roles[i].startTime_battleCommand == 0) {
                                roles[i].startTime_battleCommand = System.currentTimeMillis();
                                roles[i].totalTime_battleCommand = getTime(roles[i].getBattleTotalSpeed(roles[i]));
                            }
                            roles[i].curTime_battleCommand = roles[i].curTime_battleCommand1 +
                                    (int) (System.currentTimeMillis() - roles[i].startTime_battleCommand);
                            // When the timer fills, it is clamped to the total so the head icon on
                            // the time bar stops at the right edge.
                            if (roles[i].curTime_battleCommand >= roles[i].totalTime_battleCommand) {
                                roles[i].curTime_battleCommand = roles[i].totalTime_battleCommand;
                                updataSpriteTimes();
                                // Pearl bonuses are percentages of the displayed maximum. For
                                // example, 500 max HP with a 10 pearl value adds 500 * 10 / 100 =
                                // 50 HP. The integer division means small values round down to 0
                                // and are skipped.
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
                                // Turn-start effects take two frames. On the first pass, if
                                // changeTurnEffect reports an effect, the flag is set and the loop
                                // breaks, leaving the timer full so it can be shown. On the next
                                // frame the flag is cleared and the turn goes ahead. The pearl
                                // bonus above is applied again on that second pass.
                                if (roles[i].needShowAddAbilitysOfHpMp == false) {
                                    boolean isHave = changeTurnEffect(roles[i], true);
                                    if (isHave) {
                                        roles[i].needShowAddAbilitysOfHpMp = true;
                                        break;
                                    }
                                } else {
                                    roles[i].needShowAddAbilitysOfHpMp = false;
                                }
                                // A positive round_stop means the sprite loses this turn. Its
                                // timer is zeroed so it waits a full cycle again, and an alert is
                                // shown.
                                if (roles[i].round_stop <= 0) {
                                    curRole = roles[i];
                                    curShowBigFaceRole = curRole;
                                    if (autoBattle) {
                                        autoBattle();
                                    } else {
                                        // For manual play, the menu cursor starts on the entry
                                        // this role last chose, and the state moves to command
                                        // input (bState 2, comState 0).
                                        menuIndex = curRole.index_choosedBattleMenu;
                                        bState = 2;
                                        comState = 0;
                                        // In scripted event battles, the script advances when the
                                        // player's command menu opens.
                                        if (SceneCanvas.self.game.eventManager.eventBattle) {
                                            SceneCanvas.self.game.eventManager.nextScript(0, 25);
                                        }
                                    }
                                } else {
                                    roles[i].startTime_battleCommand = 0;
                                    roles[i].curTime_battleCommand = roles[i].curTime_battleCommand1 = roles[i].totalTime_battleCommand = 0;
                                    SceneCanvas.self.showAlert(new StringBuilder(String.valueOf(roles[i].name)).append("停止行动").toString(), true);
                                }
                                // stop() is called on both paths, whether the sprite acts or skips
                                // its turn.
                                stop(roles[i]);
                                break;
                            }
                        }
                    } else {                      //敌军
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
                                    // Picks a random target. Math.abs of Integer.MIN_VALUE stays
                                    // negative, but that case is not guarded here. If the chosen
                                    // role is dead, the first living role is used instead.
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
                                        byte enemySkillIndex = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % curEnemy.enemy.enSk.length);
                                        // rnd falls in 0..99 and the check uses <=, so a skillRate
                                        // of 0 still fires when rnd is 0.
                                        byte rnd = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % 100);
                                        short skillRate = curEnemy.enemy.enSk[enemySkillIndex][1];
                                        if (rnd <= skillRate) {
                                            short enemyChoosedSkillNum = curEnemy.enemy.enSk[enemySkillIndex][0];
                                            // The MP cost is read from Skill.skMPArr by
                                            // enemySkillIndex, the enemy's slot number, while the
                                            // range lookup uses skIndex from getSkNumberIndex.
                                            if (curEnemy.enemy.enBaseData[2] >= Skill.skMPArr[enemySkillIndex][0]) {
                                                short skIndex = Skill.getSkNumberIndex(enemyChoosedSkillNum);
                                                if (skIndex >= 0) {
                                                    isATK = false;
                                                    curEnemy.playerNextAct = 1;                                                    //1：使用技能  0：使用普通攻击
                                                    curEnemy.skillNumBattleChoosed = (byte) curEnemy.enemy.enSk[enemySkillIndex][0];
                                                    // targetIndex is set here only when
                                                    // getSkillType(...)[0] is 1. For other skill types
                                                    // it keeps its earlier value.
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
                                    }
                                    // Normal attack is the fallback whenever the skill roll, MP
                                    // check or skill lookup fails, and it always targets the
                                    // single chosen role.
                                    if (isATK) {
                                        curEnemy.playerNextAct = 0;
                                        curEnemy.targetIndex = new byte[1];
                                        curEnemy.targetIndex[0] = beatRoleIndex;
                                    }
                                    updataSpriteTimes();
                                    curEnemy = enemySprite[i - roles.length];
                                    loadEnemyResource(enemySprite[i - roles.length]);
                                    // bState 4 plays the enemy action, and turnTimerOn holds the
                                    // state until that action finishes.
                                    bState = 4;
                                    turnTimerOn = true;
                                } else {
                                    enemySprite[i - roles.length].startTime_battleCommand = 0;
                                    enemySprite[i - roles.length].curTime_battleCommand = enemySprite[i - roles.length].curTime_battleCommand1 = enemySprite[i - roles.length].totalTime_battleCommand = 0;
                                    SceneCanvas.self.showAlert(new StringBuilder(String.valueOf(enemySprite[i - roles.length].name)).append("停止行动").toString(), true);
                                }
                                stop(enemySprite[i - roles.length]);
                                break;
                            }
                        }
                    }
                }
            }
        }
        turnTimer();
        if (bState == 11) {
            turnTimerAllDie();
        }
        paint(g);
    }

    private byte yOffSet_cityShock;

    private void paint(Graphics g) {
        try {
            // State 0 shows only the loading screen. The soft-key touch areas are cleared while it
            // is up.
            if (state == 0) {
                MyTools.touchChoice(4);
                if (loading != null) {
                    MyTools.touchAreaOfRightSoft = null;
                    MyTools.touchAreaOfLeftSoft = null;
                    loading.drawLoading(g);
                }
            } else if (visible) {
                // Both the finger shock and the screen shake run on a fixed number of thread
                // steps. The shake moves the whole scene down 4 px one frame in four.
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
                // Every paint call below is shifted by the shake offset. The matching negative
                // translate at the end must stay paired with this one, or later frames drift.
                g.translate(0, yOffSet_cityShock);
                drawBack(g);
                byte i;
                // Roles and enemies are merged into one array and sorted with sortSprite so they
                // draw in a consistent order. Null entries are skipped.
                MySprite[] spriteArr = new MySprite[roles.length + enemySprite.length];
                System.arraycopy(roles, 0, spriteArr, 0, roles.length);
                System.arraycopy(enemySprite, 0, spriteArr, roles.length, enemySprite.length);
                sortSprite(spriteArr, 0);
                for (i = 0; i < spriteArr.length; i++) {
                    if (spriteArr[i] != null) {
                        // While an extra animation plays, the acting role and enemy are left out
                        // of this pass. They are drawn after the black overlay so they stand out
                        // above the dimmed scene.
                        if (!isPlayExtraAv || ((curRole == null || curRole != spriteArr[i]) && (curEnemy == null || curEnemy != spriteArr[i]))) {
                            if (GameData.roleInTeam(spriteArr[i])) {
                                drawPlayer(g, spriteArr[i]);
                            } else {
                                if (spriteArr[i].enemy.isSoul && spriteArr[i].enemy.enBaseData[0] > 0) {
                                    // The soul animation is loaded lazily on first use and then
                                    // shared by every soul enemy that is still alive.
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
                                    if (bState == 1 || bState == 2) {
                                        drawEnemyHPMPBar(g, spriteArr[i]);
                                    }
                                }
                            }
                        }
                    }
                }
                if (bState == 3) {
                    drawPlayerSkill(g, curRole);
                } else if (bState == 4) {
                    drawEnemySkill(g, curEnemy);
                }
                if (isPlayExtraAv) {
                    drawBlackBg(g, 0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
                }
                // Second pass, run only during an extra animation. It draws just the current
                // actor(s) on top of the overlay.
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
                                    if (bState == 1 || bState == 2) {
                                        drawEnemyHPMPBar(g, spriteArr[i]);
                                    }
                                }
                            }
                        }
                    }
                }
                // The time bar is hidden on the win and lose screens. Each living sprite's head
                // sits at x offset curTime * barWidth / totalTime. For example, 300 of 600 ms on a
                // 120 px bar puts it at 60 px. Roles draw below the bar and enemies above it, and
                // a zero total is skipped to avoid division by zero.
                if (bState != 5 && bState != 6) {
                    int x_img_battleTime = (SceneCanvas.self.width - img_battleTime.getWidth()) / 2 - 6;
                    int y_img_battleTime = 15;
                    if (SystemPan.width > 240) {
                        y_img_battleTime = 18;
                    }
                    g.drawImage(img_battleTime, x_img_battleTime, y_img_battleTime, Graphics.LEFT | Graphics.TOP);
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
                                if ((comState == 4 || comState == 2) && curRole != null && curRole.targetIndex != null && Tools.intArrContain(curRole.targetIndex, i)) {
                                    curShock = shock;
                                }
                                if (sprite.state_battleCount == 0 && sprite.totalTime_battleCommand != 0) {
                                    g.drawImage(sprite.img_smallHead, (sprite.curTime_battleCommand * len_battleCommand / sprite.totalTime_battleCommand) +
                                            x_img_battleTime, y_img_smallHead + curShock, Graphics.HCENTER | Graphics.TOP);
                                }
                            }
                        } else {
                            sprite = enemySprite[i - roles.length];
                            if (sprite != null && sprite.enemy != null && sprite.enemy.enBaseData != null && sprite.enemy.enBaseData[0] > 0) {
                                int curShock = 0;
                                // Enemy targets are encoded as index + 10 in targetIndex, while
                                // roles use their plain index.
                                if (comState == 2 && curRole != null && curRole.targetIndex != null && Tools.intArrContain(curRole.targetIndex, i - roles.length + 10)) {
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
                if (bState == 1) {
                    msg = null;
                    drawRoleInfo(g);
                } else if (bState == 2) {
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
                } else if (bState == 5) {

                    // The level-cap prompt is shown once per win, and never in story battles.
                    // Automatic battle is turned off so the prompt can be answered.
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

                } else if (bState == 6) {
                    if (!isAskRevival) {
                        isAskRevival = true;
                        // Story and event battles revive the whole party to full HP and MP and
                        // resume fighting. Other battles offer paid revival unless the battle is
                        // meant to be lost.
                        if (SceneCanvas.self.game.eventManager.storyBattle || SceneCanvas.self.game.eventManager.eventBattle) {
                            for (i = 0; i < roles.length; i++) {
                                roles[i].statusData[3] = roles[i].getShowTotalHPMax(roles[i]);
                                roles[i].statusData[5] = roles[i].getShowTotalMPMax(roles[i]);
                            }
                            bState = 1;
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
                } else if (bState == 10) {
                    drawOpenBox(g);
                } else if (bState == 11) {
                    drawAllDieEffect(g);
                }
                String note = null;
                int y_note = SceneCanvas.self.height - 40;
                if (bState == 3 || bState == 4 || bState == 11) {
                    // The hit-combo counter uses the alternate digit image for 1000 ms after a
                    // crit, then switches back. The digit strip is 10 glyphs wide.
                    if (count_batter > 0) {
                        if (img_batterWord == null) {
                            img_batterWord = Pool.getImageFromPool("/battle/240menust54.png", 0);
                            img_batterNum1 = Pool.getImageFromPool("/battle/240menust55.png", 0);
                            img_batterNum2 = Pool.getImageFromPool("/battle/240menust56.png", 0);
                        }
                        if (img_batterWord != null) {
                            Image img_num = img_batterNum1;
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
                    boolean isPlayOver1 = drawSpecialEffect(g);
                    boolean isPlayOver2 = drawBldEfct(g);
                    boolean isPlayOver3 = false;
                    // Enemy disappearance is checked only after all timers and effects have
                    // finished. Control then returns to bState 1 and the combo count resets.
                    if (!turnTimerOn && !turnTimerOnAllDie && isPlayOver1 && isPlayOver2 && isPlayExtraAv == false) {
                        isPlayOver3 = isDrawOverEnemyDisappear(g);
                    }
                    if (!turnTimerOn && !turnTimerOnAllDie && isPlayOver1 && isPlayOver2 && isPlayOver3) {
                        bState = 1;
                        count_batter = 0;
                        if (isShowMessage && strSoulItem != null) {
                            SceneCanvas.self.showAlert("获得：" + strSoulItem, true);
                            isShowMessage = false;
                        }
                    }
                }else if(bState==12){
                    String showMsg = "持续效果中";
                    boolean isPlayOver1 = drawBldEfct1(g);
                    boolean isPlayOver2=false;
                    if(isPlayOver1){
                       isPlayOver2=isDrawOverEnemyDisappear(g);
                    }
                    if(isPlayOver1&&isPlayOver2){
                        bState = 1;
                    }
                    note = showMsg;
                } else {
                    // Outside action states, the combo images are released so they can be reloaded
                    // later.
                    img_batterWord = img_batterNum1 = img_batterNum2 = null;
                }
                if ((bState == 3 || bState == 4) && autoBattle) {
                    if (Config.touchScreen) {
                        note = "点击此处停止自动战斗";
                        // The touch area is {x, y, w, h}, a full-width strip at the note's row.
                        int[] is = new int[4];
                        is[1] = y_note;
                        is[2] = SceneCanvas.self.width;
                        is[3] = Tools.FONT_ROW_SPACE;
                        MyTools.touchAreaOf9 = is;
                    } else {
                        note = "按9键停止自动战斗";
                    }
                }
                if (note != null && !note.equals("")) {
                    SystemPan.drawMenuBg(g, 0, y_note, SceneCanvas.self.width);
                    int x_msg = 3;
                    int y_msg = y_note + (h_bg - Tools.FONT_ROW_SPACE) / 2;
                    int w_msgArea = SceneCanvas.self.width - x_msg - 3;
                    // Notes wider than the area scroll. Shorter notes are drawn centred.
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


}
