import javax.microedition.lcdui.Graphics;

/**
 * 绘制战斗部分
 */
public final class Battle {
    /**
     * 战斗状态
     */
    static byte bState;

    /**
     * 数字
     */
    private BloodNumber[] bloodNumberArr1;

    /**
     * 血量
     */
    private BloodNumber[] bloodNumberArr;

    /**
     * 怪物被消灭时的动画对象数组
     */
    private EcEffect[] enemyEcEffectArr;

    /**
     * 是否攻击暴击
     */
    private boolean isCrit;

    /**
     * 当前角色
     */
    MySprite curRole;

    /**
     * 角色
     */
    MySprite[] roles;

    /**
     * 敌人精灵
     */
    MySprite[] enemySprite;


    /**
     * 在界面上绘制数字并使其位移
     */
    private boolean drawBldEfct1(Graphics g) {
        // Every number is drawn and moved before any is removed, so a number that turns invisible
        // this frame is still drawn once.
        for (short i = 0; bloodNumberArr1 != null && i < bloodNumberArr1.length; i++) {
            if (bloodNumberArr1[i] != null) {
                bloodNumberArr1[i].paint(g);
                bloodNumberArr1[i].move();
            }
        }
        // Removal runs from the end back to the start so that taking out index i does not shift
        // the entries still to be checked.
        if (bloodNumberArr1 != null) {
            for (int i = bloodNumberArr1.length - 1; i >= 0; i--) {
                if (bloodNumberArr1[i] != null
                        && !bloodNumberArr1[i].visible) {
                    bloodNumberArr1 = BloodNumber
                            .removeOneFromBloodNumberArr(bloodNumberArr1, i);
                }
            }
        }
        // Returns true only when the array is null, meaning every number has moved off and been
        // removed; an empty but non-null array counts as not finished.
        return bloodNumberArr1 == null;
    }

    /**
     * 绘制已不见的怪物
     */
    private boolean isDrawOverEnemyDisappear(Graphics g) {
        boolean result = true;
        byte i;
        for (i = 0; enemySprite != null && i < enemySprite.length; i++) {
            // An enemy at zero or less HP is hidden at once. Its death animation then runs frame
            // by frame. Only when that animation ends are its image and animation released and the
            // kill counted, so each enemy is counted once.
            if (enemySprite[i].enemy.enBaseData[0] <= 0) {
                // 事件战斗中使用大招时，非大招目标的怪物不能死
                if (SceneCanvas.self.game.eventManager.eventBattle
                        && curRole != null && curRole.playerNextAct == 7
                        && curRole.soSkill != null) {
                    // targetIndex values for enemies start at 10, so subtracting 10 gives the
                    // enemySprite index. A killed enemy that is not the special skill's target is
                    // held at 1 HP, so it cannot die during the event battle.
                    if (enemySprite[curRole.soSkill.targetIndex[0] - 10] != enemySprite[i]) {
                        enemySprite[i].enemy.enBaseData[0] = 1;
                    } else {
                        enemySprite[i].visible = false;
                        if (enemyEcEffectArr == null) {
                            // The array is sized to enemySprite, so it is indexed by the same slot
                            // as the enemy it animates.
                            enemyEcEffectArr = new EcEffect[enemySprite.length];
                        }
                        if (enemyEcEffectArr != null) {
                            // An enemy without battleani never gets a death effect. It is hidden
                            // but is not passed to Task.updataKillEnemyAmount here.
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
        // The result is false while any death effect is still playing, and true once all have
        // finished or none was ever created.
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
        // Each stepData row is read as {step, act, frame, xPercent, xOffset, yPercent, yOffset},
        // so every row needs at least seven entries.
        if (sprite != null) {
            for (short i = 0; stepData != null && i < stepData.length; i++) {
                // Only the first row whose step equals curStep is applied; the break below stops
                // the scan, so later duplicate rows for the same step are ignored.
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
                        // The offset is a percentage of the start-to-end distance plus a fixed
                        // pixel offset, without startX added, so xoff is relative to the sprite's
                        // own position. For example, start 40, end 240, xPos 50, xPosOff -10 gives
                        // 200 * 50 / 100 - 10 = 90.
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
                    // Unlike the sprite overload, startX is added here, so xPosition is an
                    // absolute screen coordinate. Start 40, end 240, xPos 25, xPosOff 5 gives 50 +
                    // 40 + 5 = 95.
                    ani.xPosition = (short) ((endX - startX) * xPos / 100 + startX + xPosOff);
                    ani.yPosition = (short) ((endY - startY) * yPos / 100 + startY + yPosOff);
                    // This one animation file gets the two-argument paint call, but only while
                    // bState is 4; everywhere else the plain paint is used.
                    if (ani.av.filepath.endsWith("btznssk03.av")
                            && bState == 4) {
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
        if (sprite.playerNextAct == 0) {//普通攻击
            byte type_bloodImg = 1;// 扣血
            int frameDamage = 0;
            int x_bloodNum;
            int y_bloodNum;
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
                if (sprite.addAbilitysOfBattleTemp != null) {
                    enemyDEF += sprite.addAbilitysOfBattleTemp[3];
                }

                int totalDamage = getTotalDamage(totalAttack, enemyDEF);
                // 根据一格能量的百分比绘制伤害值
                frameDamage = totalDamage * curPercentage / totalPercentage;

                // When damage works out to zero or less, a minimum based on statusData[0] is used,
                // so a hit always does some damage.
                if (frameDamage <= 0) {
                    frameDamage = sprite.statusData[0] / 2 + 1;
                }
                int damageCrit = getBattleCrit(sprite,
                        enemySprite[sprite.targetIndex[0] - 10], frameDamage);
                // The crit value replaces the damage only when isCrit is set and the crit value is
                // positive. isCrit is a field, so it carries over from the last getBattleCrit
                // call.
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
                enemySprite[sprite.targetIndex[0] - 10].isATKed = true;
                addAtkedAv(enemySprite[sprite.targetIndex[0] - 10]);// 在角色对敌人造成伤害的位置画出av效果
                x_bloodNum = enemySprite[sprite.targetIndex[0] - 10].bxPosition;
                y_bloodNum = enemySprite[sprite.targetIndex[0] - 10].byPosition
                        - enemySprite[sprite.targetIndex[0] - 10].battleHeight;
            } else {
                // The dodge is rolled before any damage. On a dodge no HP changes and a zero
                // number with image type 0 is shown.
                getBattleDodge(roles[sprite.targetIndex[0]]);
                if (!roles[sprite.targetIndex[0]].dodgeSuccess) {
                    // 随机浮动攻击值（0~4）
                    int offset = Math.abs(SceneCanvas.ran.nextInt()) % 5;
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
                    // Item effect 11 on the target moves a percentage of the hit back onto the
                    // attacking enemy. For example, 20% of 50 takes 10 off the enemy's HP, and the
                    // role loses 40.
                    int pearlReboundHP = Pearl.pearlAddValue(
                            roles[sprite.targetIndex[0]], 11) * frameDamage / 100;
                    frameDamage -= pearlReboundHP;
                    if (pearlReboundHP > 0) {
                        // The rebound is capped at the enemy's remaining HP, so the number shown
                        // is never more than the HP actually lost.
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
                    // A role already at zero HP takes no more damage, and HP is clamped at 0 and
                    // never goes negative.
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
            // Damage numbers are shown only for a real hit. A dodge (type 0) always shows a zero
            // number.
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
                        // Healing is a flat amount plus a percentage of max HP, with item effect
                        // 13 adding to that percentage, and it is split by frame. For example, 100
                        // + 500 * (20 + 10) / 100 = 250.
                        if (usetype[j][0] == 1) {// 恢复HP
                            if (roles[sprite.targetIndex[i]].statusData[3] > 0) {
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
                            // MP is restored only for living roles; the check is on HP
                            // (statusData[3]), not MP.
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
                                // Once set to the MP image, type_bloodImg stays 3 for the
                                // remaining effects on this target in the loop.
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
                            // Revive only acts on roles at zero HP. The amount is a percentage of
                            // max HP, where usetype[j][1] is the percentage and not a flat value.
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
                        roles[sprite.targetIndex[i]].isDrawUseGoods = true;
                    }
                }
            }
        } else if (sprite.playerNextAct == 4) {// 团指传功
            // Transfer skills take their damage from the Tgcc data passed on, and it is not
            // checked whether the attacker is a team member.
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
        // A zero totalPercentage would divide by zero, and a zero curPercentage would give no
        // effect, so both are skipped.
        if (sprite != null && sk != null && totalPercentage != 0
                && curPercentage != 0) {
            short skIndex = Skill.getSkNumberIndex(sk.number);
            if (skIndex >= 0) {// 有这个技能
                byte type_bloodImg = 1;// 扣血
                int frameDamage = 0;
                int x_bloodNum;
                int y_bloodNum;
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
                        // Item effect 3 on the attacker restores a percentage of each frame's
                        // damage to its own HP, capped at the shown HP max.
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
                        // Enemy HP is lowered only while it is above zero and is clamped at 0. An
                        // enemy already at zero still counts as hit and plays the hit effect.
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
                    byte cycle = Skill.getGoAround(sprite, sk.number, sk.level);
                    for (byte i = 0; sk.targetIndex != null
                            && i < sk.targetIndex.length; i++) {
                        // Dead roles get no support effect.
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

}
