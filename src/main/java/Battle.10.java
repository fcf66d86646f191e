import javax.microedition.lcdui.Graphics;

public final class Battle {
    private Animate[] avArr_specialEffect;
    private Animate av_extra;
    private BloodNumber[] bloodNumberArr;
    private boolean cityShock;
    MySprite[] enemySprite;
    private boolean isPlayExtraAv;
    MySprite[] roles;
    private boolean spectialEffectCityShock;

    private void getDamageEnemyUseSkill(MySprite sprite, int skillNum, int totalPercentage, int curPercentage) {
        if (sprite != null && totalPercentage != 0 && curPercentage != 0) {
            short skIndex = Skill.getSkNumberIndex(skillNum);
            if (skIndex >= 0) {
                // Enemy skill level is derived from base data slot 9 in steps of ten, capped at 6;
                // e.g. 47 gives level 4, 80 gives 6.
                byte skLv = (byte) (sprite.enemy.enBaseData[9] / 10);
                if (skLv > 6) {
                    skLv = 6;
                }
                // Only skills whose first type entry is 1 deal damage here; other types fall
                // through with no effect.
                if (Skill.getSkillType(skillNum)[0] == 1) {
                    // frameDamage carries over between targets: a dodged target keeps the previous
                    // target's value, and since dodges never display it this only matters for the
                    // hit path, which always recomputes it first.
                    int frameDamage = 0;
                    byte type_bloodImg = 1;
                    int totalAttack = Skill.getTotalAttack(sprite, (byte) skillNum, skLv, (byte) 2);
                    for (byte i = 0; sprite.targetIndex != null && i < sprite.targetIndex.length; i++) {
                        getBattleDodge(this.roles[sprite.targetIndex[i]]);
                        if (!this.roles[sprite.targetIndex[i]].dodgeSuccess) {
                            type_bloodImg = 1;
                            int roleDefense = this.roles[sprite.targetIndex[i]].getBattleTotalDef(this.roles[sprite.targetIndex[i]]) * SmsPan.add_atk_def;
                            int totalDamage = getSkillDamageOfEnemyRestrain(sprite, this.roles[sprite.targetIndex[i]], skillNum, totalAttack);
                            // Splits the skill's total damage across animation frames; e.g. total
                            // 300, current 25 of 100 percent gives 75 this frame. Both percentages
                            // are checked non-zero at entry, so the division cannot fault.
                            frameDamage = (totalDamage * curPercentage) / totalPercentage;
                            // Pearl rebound is computed from the first target's pearls (index 0),
                            // not the current target's, and is subtracted from every target's
                            // frame damage.
                            int pearlReboundHP = (Pearl.pearlAddValue(this.roles[sprite.targetIndex[0]], 11) * frameDamage) / 100;
                            frameDamage -= pearlReboundHP;
                            if (pearlReboundHP > 0) {
                                // Rebound is clamped to the enemy's remaining HP so the shown
                                // number never exceeds what was actually taken.
                                if (sprite.enemy.enBaseData[0] <= pearlReboundHP) {
                                    pearlReboundHP = sprite.enemy.enBaseData[0];
                                }
                                sprite.enemy.enBaseData[0] = changeValue(sprite.enemy.enBaseData[0], sprite.enemy.enBaseData[1], -pearlReboundHP);
                                // The rebound number is drawn 58 pixels left of the first target,
                                // so it does not overlap that target's own damage number.
                                int x_bloodNum1 = this.roles[sprite.targetIndex[0]].bxPosition - 58;
                                int y_bloodNum1 = this.roles[sprite.targetIndex[0]].byPosition - this.roles[sprite.targetIndex[0]].battleHeight;
                                // For range type 2 the rebound number is drawn over the attacking
                                // enemy instead.
                                if (Skill.skRangeArr[skIndex] == 2) {
                                    x_bloodNum1 = sprite.bxPosition;
                                    y_bloodNum1 = sprite.byPosition - sprite.battleHeight;
                                }
                                if (pearlReboundHP > 0) {
                                    this.bloodNumberArr = BloodNumber.addToBloodNumberArr(this.bloodNumberArr, new BloodNumber(-pearlReboundHP, 1, type_bloodImg, x_bloodNum1, y_bloodNum1, true));
                                }
                            }
                            this.roles[sprite.targetIndex[i]].isATKed = true;
                            addAtkedAv(this.roles[sprite.targetIndex[i]]);
                            // HP is only reduced while positive and floors at zero; a target
                            // already at zero takes no further change.
                            if (this.roles[sprite.targetIndex[i]].statusData[3] > 0) {
                                this.roles[sprite.targetIndex[i]].statusData[3] -= frameDamage;
                                if (this.roles[sprite.targetIndex[i]].statusData[3] < 0) {
                                    this.roles[sprite.targetIndex[i]].statusData[3] = 0;
                                }
                            }
                        } else {
                            type_bloodImg = 0;
                        }
                        int x_bloodNum = this.roles[sprite.targetIndex[i]].bxPosition;
                        int y_bloodNum = this.roles[sprite.targetIndex[i]].byPosition - this.roles[sprite.targetIndex[i]].battleHeight;
                        // Image type 0 marks a dodge and always shows a zero number; a hit showing
                        // zero damage is skipped entirely.
                        if (frameDamage != 0 && type_bloodImg != 0) {
                            this.bloodNumberArr = BloodNumber.addToBloodNumberArr(this.bloodNumberArr, new BloodNumber(-frameDamage, 1, type_bloodImg, x_bloodNum, y_bloodNum, true));
                        } else if (type_bloodImg == 0) {
                            this.bloodNumberArr = BloodNumber.addToBloodNumberArr(this.bloodNumberArr, new BloodNumber(0, 1, type_bloodImg, x_bloodNum, y_bloodNum, true));
                        }
                    }
                }
            }
        }
    }

    private Skill getCurDrawTgccSkill(MySprite sprite, int num) {
        if (sprite.choosedTgccOfBattle != null) {
            Skill[] sks = sprite.choosedTgccOfBattle.getTgccSkills(sprite);
            if (sks != null) {
                for (byte i = 0; i < sks.length; i++) {
                    if (sks[i].number == num) {
                        return sks[i];
                    }
                }
            }
        }
        return null;
    }

    public void updataSpriteTimes() {
        // One index walks roles first, then enemies; i minus roles.length maps into enemySprite.
        // The byte counter limits the combined count to 127.
        for (byte i = 0; i < this.roles.length + this.enemySprite.length; i++) {
            if (i < this.roles.length) {
                // Only living sprites not in a status countdown have their command timer
                // snapshotted and their start time reset.
                if (this.roles[i].statusData[3] > 0 && this.roles[i].state_battleCount == 0) {
                    this.roles[i].curTime_battleCommand1 = this.roles[i].curTime_battleCommand;
                    this.roles[i].startTime_battleCommand = 0L;
                }
            } else if (this.enemySprite[i - this.roles.length].enemy.enBaseData[0] > 0 && this.enemySprite[i - this.roles.length].state_battleCount == 0) {
                this.enemySprite[i - this.roles.length].curTime_battleCommand1 = this.enemySprite[i - this.roles.length].curTime_battleCommand;
                this.enemySprite[i - this.roles.length].startTime_battleCommand = 0L;
            }
        }
    }

    private void getSpecialEffect(Skill sk, int skNum, MySprite sprite, Tgcc tgcc) {
        short skIndex = Skill.getSkNumberIndex(skNum);
        if (skIndex >= 0 && Skill.skSpArr[skIndex] > 0) {
            // odds lies in 0..99; Math.abs of Integer.MIN_VALUE stays negative, which would give a
            // negative remainder and always pass the check.
            byte odds = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % 100);
            int totalDamage;
            byte i;
            int enemyDEF;
            if (sk != null) {
                byte skLevel = sk.level;
                // The comparison is inclusive, so an effect odds of 0 still triggers on a roll of
                // 0.
                if (odds <= getEffectOdds(Skill.skSpArr[skIndex], skLevel)) {
                    this.isPlayExtraAv = true;
                    // The extra animation is loaded once and reused for later triggers.
                    if (this.av_extra == null) {
                        this.av_extra = new Animate();
                        this.av_extra.readFile("/battle/btskst.av", "/battle/pics/", 0);
                    }
                    int totalAttack = Skill.getTotalAttack(sprite, sk.number, sk.level, (byte) 1) * SmsPan.add_atk_def;
                    // When a tgcc is given its attack replaces the skill attack.
                    if (tgcc != null) {
                        totalAttack = tgcc.getTotalAttack(sprite) * SmsPan.add_atk_def;
                    }
                    // enemy target indices are offset by 10
                    for (i = 0; sk.targetIndex != null && i < sk.targetIndex.length; i++) {
                        enemyDEF = this.enemySprite[sk.targetIndex[i] - 10].enemy.enBaseData[5];
                        if (this.enemySprite[sk.targetIndex[i] - 10].addAbilitysOfBattleTemp != null) {
                            enemyDEF += this.enemySprite[sk.targetIndex[i] - 10].addAbilitysOfBattleTemp[3];
                        }
                        totalDamage = getSkillDamageOfRoleRestrain(sprite, this.enemySprite[sk.targetIndex[i] - 10], sk, tgcc);
                        getSpecialEffectDamage(sprite, this.enemySprite[sk.targetIndex[i] - 10], Skill.skSpArr[skIndex], sk.level, totalAttack, totalDamage, enemyDEF, true);
                        // Enemy-side special effects, in the else branch, never set the
                        // screen-shake flags; only role skills do.
                        this.spectialEffectCityShock = true;
                        this.cityShock = true;
                    }
                }
            } else {
                // Enemy special effects with no Skill object use a fixed level of 3.
                byte skLevel = 3;
                if (odds <= getEffectOdds(Skill.skSpArr[skIndex], skLevel)) {
                    this.isPlayExtraAv = true;
                    if (this.av_extra == null) {
                        this.av_extra = new Animate();
                        this.av_extra.readFile("/battle/btskst.av", "/battle/pics/", 0);
                    }
                    int totalAttack = Skill.getTotalAttack(sprite, (byte) skNum, skLevel, (byte) 2);
                    for (i = 0; sprite.targetIndex != null && i < sprite.targetIndex.length; i++) {
                        int roleDEF = this.roles[sprite.targetIndex[i]].getBattleTotalDef(this.roles[sprite.targetIndex[i]]) * SmsPan.add_atk_def;
                        totalDamage = getSkillDamageOfEnemyRestrain(sprite, this.roles[sprite.targetIndex[i]], skNum, totalAttack);
                        getSpecialEffectDamage(sprite, this.roles[sprite.targetIndex[i]], Skill.skSpArr[skIndex], skLevel, totalAttack, totalDamage, roleDEF, false);
                    }
                }
            }
        }
    }

    private boolean drawSpecialEffect(Graphics g) {
        boolean isOver = false;
        byte i;
        for (i = 0; this.avArr_specialEffect != null && i < this.avArr_specialEffect.length; i++) {
            if (this.avArr_specialEffect[i] != null) {
                this.avArr_specialEffect[i].paint(g);
                // An effect is cleared after its last frame has been painted once; frames advance
                // only on even thread steps, so animations run at half the thread rate.
                if (this.avArr_specialEffect[i].getFrame() >= this.avArr_specialEffect[i].getFrameLength() - 1) {
                    this.avArr_specialEffect[i] = null;
                } else if (SceneCanvas.self.threadStep % 2 == 0) {
                    this.avArr_specialEffect[i].nextFrame(false);
                }
            }
        }
        boolean isAllPlayOver = true;
        for (i = 0; this.avArr_specialEffect != null && i < this.avArr_specialEffect.length; i++) {
            if (this.avArr_specialEffect[i] != null) {
                isAllPlayOver = false;
                break;
            }
        }
        // A null or all-cleared array counts as finished; the array is dropped and the pool
        // optionally cleared, so callers can keep calling after completion.
        if (isAllPlayOver) {
            this.avArr_specialEffect = null;
            if (Config.isClearPool) {
                Pool.clearAll();
            }
            isOver = true;
        }
        return isOver;
    }
}
