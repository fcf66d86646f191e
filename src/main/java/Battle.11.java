import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Battle {
    static Image img_blackBg;
    static int lostMoneyCount;
    private BloodNumber[] bloodNumberArr;

    // Applies the special effect of a skill; _isHand is true when the team attacks an enemy
    private void getSpecialEffectDamage(MySprite role,MySprite _attackedRole,byte _effectNumber,byte _skillLevel,int _totalAttack,int totalDamage,int _totalDEF,boolean _isHand)
    {
        // A negative index means the effect number has no entry in the skill tables, so the whole
        // method does nothing.
        short effectIndex = Skill.getEffectIndex(_effectNumber);
        // effect 13 does nothing to a boss attacked by the team
        if(effectIndex >= 0 && (_effectNumber != 13 || !_isHand || _attackedRole.enemy.isBoss != 1))
        {
            int damage = 0;
            byte bloodNumberType = 1;
            int n_x;
            int n_y;
            if(_effectNumber == 1 || _effectNumber == 2 || _effectNumber == 5 || _effectNumber == 9 || _effectNumber == 11 || _effectNumber == 7)
            {
                // direct damage effects
                if(_effectNumber == 1 || _effectNumber == 9)
                {
                    damage = getEffectDamage(_effectNumber, _skillLevel);
                }else if(_effectNumber == 2)
                {
                    // The damage is a percentage of the attacker's attack. Attack 150 at 40 gives
                    // 60.
                    damage = getEffectDamage(_effectNumber, _skillLevel)*_totalAttack/100;
                }else if(_effectNumber == 5)
                {
                    // The target's defense is cut by a percentage before the normal damage formula
                    // is applied. For example, defense 80 with a value of 25 becomes 80 - 20 = 60.
                    int def = _totalDEF - getEffectDamage(_effectNumber, _skillLevel)*_totalDEF/100;
                    damage = getTotalDamage(_totalAttack, def);
                }else if(_effectNumber == 7)
                {
                    // The damage is a percentage of the damage the normal hit already dealt, not
                    // of a stat.
                    damage = getEffectDamage(_effectNumber, _skillLevel)*totalDamage/100;
                }
                if(_isHand)
                {
                    if(_effectNumber == 11)
                    {
                        // On the team side, effect 11 scales with the enemy's current HP, so it
                        // hits harder on healthy enemies. HP 500 at 20 gives 100.
                        damage = getEffectDamage(_effectNumber, _skillLevel)*_attackedRole.enemy.enBaseData[0]/100;
                    }else if(_effectNumber == 7)
                    {
                        // Besides its damage, effect 7 lowers the attacker's own speed for a
                        // number of rounds, and only while the attacker is alive.
                        byte cycle = getEffectCycle2(_effectNumber, _skillLevel);
                        if(role.statusData[3] > 0)
                        {
                            int speed = role.getShowTotalSpeed(role)*getEffectDamage2(_effectNumber, _skillLevel)/100;
                            addAbilitysOfBattleTemp(role, 4, -speed, cycle);
                        }
                    }
                    // HP is only changed while the target is alive, so a dead target is never
                    // pushed further or revived by changeValue.
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        _attackedRole.enemy.enBaseData[0] = changeValue(_attackedRole.enemy.enBaseData[0], _attackedRole.enemy.enBaseData[1], -damage);
                    }
                }else
                {
                    if(_effectNumber == 11)
                    {
                        // On the enemy side, the same effect uses the team member's current HP.
                        damage = getEffectDamage(_effectNumber, _skillLevel)*_attackedRole.statusData[3]/100;
                    }else if(_effectNumber == 7)
                    {
                        byte cycle = getEffectCycle2(_effectNumber, _skillLevel);
                        if(role.enemy.enBaseData[0] > 0)
                        {
                            int speed = role.enemy.enBaseData[6]*getEffectDamage2(_effectNumber, _skillLevel)/100;
                            addAbilitysOfBattleTemp(role, 4, -speed, cycle);
                        }
                    }
                    if(_attackedRole.statusData[3] > 0)
                    {
                        _attackedRole.statusData[3] = changeValue(_attackedRole.statusData[3], _attackedRole.getShowTotalHPMax(_attackedRole), -damage);
                    }
                }
                n_x = _attackedRole.bxPosition;
                n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                if(damage != 0 && bloodNumberType != 0)
                {
                    // The number is negated so it shows as a loss. Passing !_isHand places it on
                    // the attacked side.
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, bloodNumberType, n_x, n_y, !_isHand));
                }
            }else if(_effectNumber == 3 || _effectNumber == 4)
            {
                // drain HP (3) or MP (4) from the attacked sprite
                damage = getEffectDamage(_effectNumber, _skillLevel);
                if(_isHand)
                {
                    if(_effectNumber == 3)
                    {
                        // The drained amount is clamped to what the enemy has left, so the
                        // attacker never gains more than the target loses.
                        if(_attackedRole.enemy.enBaseData[0] < damage)
                        {
                            damage = _attackedRole.enemy.enBaseData[0];
                        }
                        // The attacker is healed before the target is reduced, using the already
                        // clamped amount.
                        addHP(role,damage);
                    }else if(_effectNumber == 4)
                    {
                        if(_attackedRole.enemy.enBaseData[2] < damage)
                        {
                            damage = _attackedRole.enemy.enBaseData[2];
                        }
                        addMP(role,damage);
                        // Type 3 marks the floating number as MP rather than HP, for both the gain
                        // and the loss shown below.
                        bloodNumberType = 3;
                    }
                    // The gain is shown above the attacker. Its battle offsets are added because
                    // the attacker may have moved forward to strike.
                    n_x = role.bxPosition+role.xoff;
                    n_y = role.byPosition+role.yoff-role.battleHeight;
                    if(damage != 0 && bloodNumberType != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(damage, 1, bloodNumberType, n_x, n_y, _isHand));
                    }
                    if(_effectNumber == 3)
                    {
                        if(_attackedRole.enemy.enBaseData[0] > 0)
                        {
                            _attackedRole.enemy.enBaseData[0] = changeValue(_attackedRole.enemy.enBaseData[0],_attackedRole.enemy.enBaseData[1], -damage);
                        }
                    }else if(_effectNumber == 4 && _attackedRole.enemy.enBaseData[2] > 0)
                    {
                        _attackedRole.enemy.enBaseData[2] = changeValue(_attackedRole.enemy.enBaseData[2],_attackedRole.enemy.enBaseData[3], -damage);
                    }
                    n_x = _attackedRole.bxPosition;
                    n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                    if(damage != 0 && bloodNumberType != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, bloodNumberType, n_x, n_y, !_isHand));
                    }
                }else
                {
                    if(_effectNumber == 3)
                    {
                        // On the enemy side the drained amount is not clamped to the team member's
                        // remaining HP or MP, so the enemy can gain the full effect value.
                        role.enemy.enBaseData[0] = changeValue(role.enemy.enBaseData[0],role.enemy.enBaseData[1], damage);
                    }else if(_effectNumber == 4)
                    {
                        role.enemy.enBaseData[2] = changeValue(role.enemy.enBaseData[2],role.enemy.enBaseData[3], damage);
                        bloodNumberType = 3;
                    }
                    n_x = role.bxPosition+role.xoff;
                    n_y = role.byPosition+role.yoff-role.battleHeight;
                    if(damage != 0 && bloodNumberType != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(damage, 1, bloodNumberType, n_x, n_y, _isHand));
                    }
                    if(_effectNumber == 3)
                    {
                        if(_attackedRole.statusData[3] > 0)
                        {
                            _attackedRole.statusData[3] = changeValue(_attackedRole.statusData[3],_attackedRole.getShowTotalHPMax(_attackedRole), -damage);
                        }
                    }else if(_effectNumber == 4 && _attackedRole.statusData[5] > 0)
                    {
                        _attackedRole.statusData[5] = changeValue(_attackedRole.statusData[5],_attackedRole.getShowTotalMPMax(_attackedRole), -damage);
                    }
                    n_x = _attackedRole.bxPosition;
                    n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                    if(damage != 0 && bloodNumberType != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, bloodNumberType, n_x, n_y, !_isHand));
                    }
                }
            }else if(_effectNumber == 6)
            {
                // drain both HP and MP
                damage = getEffectDamage(_effectNumber, _skillLevel);
                if(_isHand)
                {
                    addHP(role,damage);
                    addMP(role,damage);
                    n_x = role.bxPosition+role.xoff;
                    n_y = role.byPosition+role.yoff-role.battleHeight;
                    if(damage != 0)
                    {
                        // The MP number is drawn 5 pixels below the HP number so the two gains do
                        // not overlap.
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(damage, 1, 1, n_x, n_y, _isHand));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(damage, 1, 3, n_x, n_y+5, _isHand));
                    }
                    // The enemy's HP check also guards the MP drain, so a dead enemy loses
                    // neither.
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        _attackedRole.enemy.enBaseData[0] = changeValue(_attackedRole.enemy.enBaseData[0],_attackedRole.enemy.enBaseData[1], -damage);
                        _attackedRole.enemy.enBaseData[2] = changeValue(_attackedRole.enemy.enBaseData[2],_attackedRole.enemy.enBaseData[3], -damage);
                    }
                    n_x = _attackedRole.bxPosition;
                    n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                    if(damage != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, 1, n_x, n_y, !_isHand));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, 3, n_x, n_y+5, !_isHand));
                    }
                }else
                {
                    role.enemy.enBaseData[0] = changeValue(role.enemy.enBaseData[0],role.enemy.enBaseData[1], damage);
                    role.enemy.enBaseData[2] = changeValue(role.enemy.enBaseData[2],role.enemy.enBaseData[3], damage);
                    n_x = role.bxPosition+role.xoff;
                    n_y = role.byPosition+role.yoff-role.battleHeight;
                    if(damage != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(damage, 1, 1, n_x, n_y, _isHand));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(damage, 1, 3, n_x, n_y+5, _isHand));
                    }
                    // The team member's HP check also guards the MP drain, so a dead member loses
                    // neither.
                    if(_attackedRole.statusData[3] > 0)
                    {
                        _attackedRole.statusData[3] = changeValue(_attackedRole.statusData[3],_attackedRole.getShowTotalHPMax(_attackedRole), -damage);
                        _attackedRole.statusData[5] = changeValue(_attackedRole.statusData[5],_attackedRole.getShowTotalMPMax(_attackedRole), -damage);
                    }
                    n_x = _attackedRole.bxPosition;
                    n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                    if(damage != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, 1, n_x, n_y, !_isHand));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, 3, n_x, n_y+5, !_isHand));
                    }
                }
            }else if(_effectNumber == 8)
            {
                // lower the attacked sprite's attack
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                if(_isHand)
                {
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        // The reduction is a percentage of the enemy's base attack and lasts for
                        // the effect's number of rounds.
                        int attack = _attackedRole.enemy.enBaseData[4]*getEffectDamage(_effectNumber,_skillLevel)/100;
                        addAbilitysOfBattleTemp(_attackedRole, 2, -attack, cycle);
                    }
                }else if(_attackedRole.statusData[3] > 0)
                {
                    // For a team member, the reduction is based on the total attack shown for that
                    // member.
                    int attack = _attackedRole.getShowTotalAtk(_attackedRole)*getEffectDamage(_effectNumber,_skillLevel)/100;
                    addAbilitysOfBattleTemp(_attackedRole, 2, -attack, cycle);
                }
            }else if(_effectNumber == 10)
            {
                // the attacker sacrifices part of its HP to hurt the attacked sprite
                int num1 = getEffectDamage(_effectNumber,_skillLevel);
                int num2 = getEffectDamage2(_effectNumber,_skillLevel);
                // The sacrificed share is a random percentage between the two effect values for
                // this level.
                int percent = MyTools.getRandInt(num1, num2);
                if(_isHand)
                {
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        // The attacker pays a share of its current HP, and the target takes that
                        // amount times a multiplier. For example, HP 200 at 10 percent costs 20,
                        // and with a multiplier of 3 it deals 60.
                        int hp = role.statusData[3]*percent/100;
                        int dgeHp = hp*getEffectDamage3(_effectNumber);
                        role.statusData[3] = changeValue(role.statusData[3], role.getShowTotalHPMax(_attackedRole), -hp);
                        _attackedRole.enemy.enBaseData[0] = changeValue(_attackedRole.enemy.enBaseData[0], _attackedRole.enemy.enBaseData[1], -dgeHp);
                        n_x = role.bxPosition+role.xoff;
                        n_y = role.byPosition+role.yoff-role.battleHeight;
                        // Both numbers use !_isHand, so they appear as losses on the side that is
                        // not the team's.
                        if(hp != 0)
                        {
                            bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-hp, 1, 1, n_x, n_y, !_isHand));
                        }
                        n_x = _attackedRole.bxPosition;
                        n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                        if(dgeHp != 0)
                        {
                            bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-dgeHp, 1, 1, n_x, n_y, !_isHand));
                        }
                    }
                }else if(_attackedRole.statusData[3] > 0)
                {
                    // An enemy attacker pays a share of its maximum HP, not its current HP, so the
                    // cost does not shrink as it is wounded.
                    int hp = role.enemy.enBaseData[1]*percent/100;
                    int dgeHp = hp*getEffectDamage3(_effectNumber);
                    role.enemy.enBaseData[0] = changeValue(role.enemy.enBaseData[0], role.enemy.enBaseData[1], -hp);
                    _attackedRole.statusData[3] = changeValue(_attackedRole.statusData[3], _attackedRole.getShowTotalHPMax(_attackedRole), -dgeHp);
                    n_x = role.bxPosition+role.xoff;
                    n_y = role.byPosition+role.yoff-role.battleHeight;
                    if(hp != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-hp, 1, 1, n_x, n_y, !_isHand));
                    }
                    n_x = _attackedRole.bxPosition;
                    n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                    if(dgeHp != 0)
                    {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-dgeHp, 1, 1, n_x, n_y, !_isHand));
                    }
                }
            }else if(_effectNumber == 12)
            {
                // stop the attacked sprite for some rounds
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                if(_isHand)
                {
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        _attackedRole.round_stop = cycle;
                    }
                }else if(_attackedRole.statusData[3] > 0)
                {
                    _attackedRole.round_stop = cycle;
                }
                // Clearing the target's command timers means its pending action starts over when
                // the stop ends, instead of firing part-way through.
                _attackedRole.startTime_battleCommand = 0L;
                _attackedRole.curTime_battleCommand1 = 0;
                _attackedRole.curTime_battleCommand = 0;
                _attackedRole.totalTime_battleCommand = 0;
                _attackedRole.state_battleCount = 0;
                // This runs after the stop count is set, so a cycle of 3 leaves round_stop at 2.
                // It also runs when the target was already dead and round_stop was not set.
                _attackedRole.round_stop--;
            }else if(_effectNumber == 13)
            {
                // instant kill
                if(_isHand)
                {
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        // The whole remaining HP is recorded as damage so the floating number
                        // shows the amount removed.
                        damage = _attackedRole.enemy.enBaseData[0];
                        _attackedRole.enemy.enBaseData[0] = 0;
                    }
                }else if(_attackedRole.statusData[3] > 0)
                {
                    damage = _attackedRole.statusData[3];
                    _attackedRole.statusData[3] = 0;
                }
                n_x = _attackedRole.bxPosition;
                n_y = _attackedRole.byPosition-_attackedRole.battleHeight;
                // Damage stays zero when the target was already dead, so no number appears.
                if(damage != 0)
                {
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-damage, 1, 1, n_x, n_y, !_isHand));
                }
            }else if(_effectNumber == 14)
            {
                // steal money, once per enemy
                if(_isHand && _attackedRole.enemy.enBaseData[0] > 0 && !_attackedRole.isLostMoney)
                {
                    // Money can only be gained from a living enemy hit by the team. On the enemy
                    // side the effect does nothing.
                    int addCoin = getLostMoney(_effectNumber,_attackedRole);
                    GameData.addMoney(addCoin);
                    // This flag limits money stealing to once per enemy. lostMoneyCount is static
                    // and keeps counting across calls until it is reset elsewhere.
                    _attackedRole.isLostMoney = true;
                    lostMoneyCount++;
                }
            }else if(_effectNumber == 15)
            {
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                damage = getEffectDamage(_effectNumber,_skillLevel);
                if(_isHand)
                {
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        // Ability slot 0 is lowered by the flat effect value, not a percentage.
                        addAbilitysOfBattleTemp(_attackedRole, 0, -damage, cycle);
                    }
                }else if(_attackedRole.statusData[3] > 0)
                {
                    addAbilitysOfBattleTemp(_attackedRole, 0, -damage, cycle);
                }
            }else if(_effectNumber == 16)
            {
                // raise the attacker's attack
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                if(_isHand)
                {
                    if(role.statusData[3] > 0)
                    {
                        // The bonus is a percentage of the attacker's current total attack,
                        // applied for the effect's number of rounds.
                        int value = getEffectDamage(_effectNumber,_skillLevel)*role.getShowTotalAtk(_attackedRole)/100;
                        addAbilitysOfBattleTemp(role, 2, value, cycle);
                    }
                }else if(role.enemy.enBaseData[0] > 0)
                {
                    // An enemy attacker uses its base attack for the percentage instead.
                    int value = getEffectDamage(_effectNumber,_skillLevel)*role.enemy.enBaseData[4]/100;
                    addAbilitysOfBattleTemp(role, 2, value, cycle);
                }
            }else if(_effectNumber == 17)
            {
                // change the attacked sprite's defense
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                if(_isHand)
                {
                    if(_attackedRole.enemy.enBaseData[0] > 0)
                    {
                        // The value keeps the sign of the effect amount, so the same code can
                        // raise or lower defense.
                        int value = getEffectDamage(_effectNumber,_skillLevel)*_attackedRole.enemy.enBaseData[5]/100;
                        addAbilitysOfBattleTemp(_attackedRole, 3, value, cycle);
                    }
                }else if(_attackedRole.statusData[3] > 0)
                {
                    int value = getEffectDamage(_effectNumber,_skillLevel)*_attackedRole.getShowTotalDef(_attackedRole)/100;
                    addAbilitysOfBattleTemp(_attackedRole, 3, value, cycle);
                }
            }else if(_effectNumber == 18)
            {
                // raise the attacker's dodge (team only)
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                // Only living team members get this bonus. On the enemy side the effect does
                // nothing.
                if(_isHand && role.statusData[3] > 0)
                {
                    int value = getEffectDamage(_effectNumber,_skillLevel)*role.getShowTotalDodge(_attackedRole)/100;
                    addAbilitysOfBattleTemp(role, 5, value, cycle);
                }
            }else if(_effectNumber == 19)
            {
                // raise the attacker's speed
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                if(_isHand)
                {
                    if(role.statusData[3] > 0)
                    {
                        int value = getEffectDamage(_effectNumber,_skillLevel)*role.getShowTotalSpeed(_attackedRole)/100;
                        addAbilitysOfBattleTemp(role, 4, value, cycle);
                    }
                }else if(role.enemy.enBaseData[0] > 0)
                {
                    // An enemy's speed change is based on its base speed.
                    int value = getEffectDamage(_effectNumber,_skillLevel)*role.enemy.enBaseData[6]/100;
                    addAbilitysOfBattleTemp(role, 4, value, cycle);
                }
            }else if(_effectNumber == 20)
            {
                // lower the attacker's speed
                byte cycle = getEffectCycle(_effectNumber,_skillLevel);
                if(_isHand)
                {
                    if(role.statusData[3] > 0)
                    {
                        // This matches effect 19 but negates the amount, so it slows the attacker
                        // itself.
                        int value = getEffectDamage(_effectNumber,_skillLevel)*role.getShowTotalSpeed(_attackedRole)/100;
                        addAbilitysOfBattleTemp(role, 4, -value, cycle);
                    }
                }else if(role.enemy.enBaseData[0] > 0)
                {
                    int value = getEffectDamage(_effectNumber,_skillLevel)*role.enemy.enBaseData[6]/100;
                    addAbilitysOfBattleTemp(role, 4, -value, cycle);
                }
            }
        }
    }

    // Tiles the black background image over the given area
    private static void drawBlackBg(Graphics g,int _x,int _y,int _w,int _h)
    {
        // The image is loaded once and kept in a static field. All later calls reuse it, and
        // nothing is drawn if loading fails.
        if(img_blackBg == null)
        {
            img_blackBg = Pool.getImageFromPool("/battle/blackbg01.png", 0);
        }
        if(img_blackBg != null)
        {
            // This is a ceiling division, so a partial tile still covers the edge. A width of 100
            // with a 32-pixel image gives 3 + 1 = 4 tiles, or 128 pixels.
            int len1 = _w/img_blackBg.getWidth() + (_w%img_blackBg.getWidth() != 0 ? 1 : 0);
            int len2 = _h/img_blackBg.getHeight() + (_h%img_blackBg.getHeight() != 0 ? 1 : 0);
            // The loop counters are bytes, so each tile count must stay below 128 or the loop
            // never ends.
            for (byte i = 0; i < len1; i++)
            {
                for (byte j = 0; j < len2; j++)
                {
                    int x = _x + img_blackBg.getWidth()*i;
                    int y = _y + img_blackBg.getHeight()*j;
                    g.drawImage(img_blackBg, x, y, Graphics.TOP|Graphics.LEFT);
                }
            }
        }
    }
}
