import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas implements Runnable {
    private int mode = 0;
    private String statusText = null;
    private AboutHelpScreen viewport = new AboutHelpScreen(240, 290);
    private Image backImage = null;
    private static InputStream inputStream = null;
    private static int phase;
    private static int[][] characterStats;
    private static int[][] bulletTable;
    public static boolean[] flags = new boolean[28];
    // Shared state: enemies use 21-int slots from 201, effects use 9-int slots from 411
    private static int[] gameState = new int[501];
    private static int direction;
    private static final int[][] damageScale = {{150, 100, 75}, {75, 100, 125}};

    /**
     * Applies an attack from enemy slot attacker to the player; returns whether the attack box reached the player.
     */
    private boolean hitPlayer(int attacker, int x, int z, int moveDirection, int facing, int reach, int attackerSizeX,
            int attackerSizeY, int attackDamage, int stagger, int height) {
        boolean isHit = false;
        // The player cannot be hit while flag 0x200 or 0x2 is set, while gameState[89] is nonzero,
        // or while already in hit state 17, so one hit cannot stack within the stagger.
        if ((gameState[87] & 0x202) == 0 && gameState[89] == 0 && gameState[88] != 17
                && overlapsBox(x, z, facing, reach, attackerSizeX, attackerSizeY, gameState[84], gameState[85],
                        gameState[86], height * 20)) {
            // A zero-damage attack still returns true but changes no state.
            if (attackDamage > 0) {
                // While flag 0x400 is set, the enemy slot in gameState[93] is released back to
                // state 0 before the hit is applied.
                if ((gameState[87] & 0x400) > 0) {
                    gameState[87] &= 0xfbff;
                    gameState[gameState[93] * 21 + 215] = 0;
                    gameState[gameState[93] * 21 + 214] &= 0xf003;
                    gameState[gameState[93] * 21 + 214] |= 4;
                    gameState[gameState[93] * 21 + 218] = 0;
                }
                if (phase == 11) {
                    // Damage is scaled twice, by gameState[19] (0..2) and by a character stat in
                    // percent. For example, 20 damage at scale 125 with stat 100 costs
                    // 20*125*100/10000 = 25. Damage is only applied in phase 11.
                    gameState[82] -= attackDamage * damageScale[1][gameState[19]] * characterStats[gameState[52]][2] / 10000;
                }
                gameState[98] += stagger;
                // A hit while airborne always sets stagger to 30, whatever was added above.
                if (gameState[85] > 0) {
                    gameState[98] = 30;
                }
                gameState[88] = 17;
                gameState[91] = 0;
                gameState[95] = 0;
                if (moveDirection > 0) {
                    gameState[87] |= 0x1000;
                }
                if (moveDirection < 0) {
                    gameState[87] &= 0xefff;
                }
                gameState[87] &= 0xffef;
                gameState[92] = 3;
                // 46 or 47, picked by the facing bit set just above.
                gameState[81] = 46 + ((gameState[87] >> 12) & 1);
                addEffect(0, moveDirection, gameState[84] - moveDirection * 10 - 5, 18, gameState[86]);
                if (gameState[attacker * 21 + 202] <= 35) {
                    gameState[60] = 30;
                    gameState[61] = gameState[attacker * 21 + 205];
                    gameState[62] = bulletTable[gameState[attacker * 21 + 202]][6];
                }
            }
            isHit = true;
        }
        return isHit;
    }

    /**
     * Applies an attack to every enemy slot except exceptCared (-1 when the player attacks).
     */
    private boolean hitEnemies(int exceptCared, int x, int z, int moveDirection, int facing, int reach,
            int attackerSizeX, int attackerSizeY, int attackDamage, int scoreGain, int stagger) {
        int height = 30;
        boolean isHit = false;
        if (exceptCared == -1) {
            // Player attacks reach higher while the player is off the ground, for example
            // gameState[85]=100 gives 35.
            height = 30 + gameState[85] / 20;
        }
        for (int fragment = 0; fragment < 10; fragment++) {
            if (gameState[fragment * 21 + 201] > 0 && exceptCared != fragment
                    && (gameState[fragment * 21 + 214] & 2) == 0 && gameState[fragment * 21 + 216] == 0
                    && gameState[fragment * 21 + 215] != 18
                    && (gameState[fragment * 21 + 202] != 37 || 5 <= gameState[fragment * 21 + 220])
                    && (gameState[exceptCared * 21 + 202] != 39 || gameState[fragment * 21 + 202] != 33)
                    && overlapsBox(x, z, facing, reach, attackerSizeX, attackerSizeY, gameState[fragment * 21 + 207],
                            gameState[fragment * 21 + 208], gameState[fragment * 21 + 209], height)) {
                if ((gameState[fragment * 21 + 214] & 0x400) > 0) {
                    gameState[87] &= 0xf800;
                    gameState[87] |= 4;
                    gameState[95] = 0;
                    gameState[88] = 0;
                    gameState[fragment * 21 + 216] = 5;
                    gameState[fragment * 21 + 214] &= 0xfbff;
                }
                if ((gameState[fragment * 21 + 214] & 0x200) > 0) {
                    gameState[87] &= 0xfbff;
                    gameState[88] = 0;
                    gameState[gameState[93] * 21 + 216] = 5;
                    gameState[gameState[93] * 21 + 214] &= 0xf011;
                    gameState[gameState[93] * 21 + 214] |= 4;
                    gameState[gameState[93] * 21 + 218] = 0;
                    gameState[60] = 0;
                }
                // For example, 20 damage at gameState[19]=0 removes 20*150/100 = 30 and at index 2
                // removes 15. gameState[19] must stay within 0..2 or damageScale is indexed out of
                // range.
                gameState[fragment * 21 + 205] -= attackDamage * damageScale[0][gameState[19]] / 100;
                if (gameState[fragment * 21 + 205] < 0) {
                    // When the attacker is type 38-40, or type 37 with field 220 of 5 or more, a
                    // kill forces health to -200 rather than leaving the small negative remainder.
                    switch (gameState[exceptCared * 21 + 202]) {
                        case 37:
                            if (gameState[exceptCared * 21 + 220] >= 5) {
                                gameState[fragment * 21 + 205] = -200;
                            }
                            break;
                        case 38:
                        case 39:
                        case 40:
                            gameState[fragment * 21 + 205] = -200;
                            break;
                        default:
                            break;
                    }
                }
                // A type 35 enemy in state 5 with more than 420 health takes the damage but is not
                // staggered. It only gets field 216 set while the player is in state 4.
                if (gameState[fragment * 21 + 202] == 35 && gameState[fragment * 21 + 215] == 5
                        && gameState[fragment * 21 + 205] > 420) {
                    if (gameState[88] == 4) {
                        gameState[fragment * 21 + 216] = 10;
                    }
                } else {
                    gameState[fragment * 21 + 215] = 17;
                    gameState[fragment * 21 + 221] += stagger;
                    if (gameState[fragment * 21 + 208] > 0) {
                        gameState[fragment * 21 + 221] = 30;
                    }
                }
                gameState[fragment * 21 + 218] = 0;
                if (moveDirection > 0) {
                    gameState[fragment * 21 + 214] |= 0x1000;
                }
                if (moveDirection < 0) {
                    gameState[fragment * 21 + 214] &= 0xefff;
                }
                gameState[fragment * 21 + 214] &= 0xffef;
                gameState[fragment * 21 + 217] = 3;
                // Score only counts from phase 11 on, and only for victim types up to 36.
                if (11 <= phase && gameState[fragment * 21 + 202] <= 36) {
                    gameState[9] += scoreGain;
                }
                addEffect(0, moveDirection, gameState[fragment * 21 + 207] - moveDirection * 10 - 5, 18,
                        gameState[fragment * 21 + 209]);
                // Only types up to 35 get their health shown. Field 205 starts at
                // bulletTable[type][6], so gameState[61] and gameState[62] hold current and
                // starting health.
                if (gameState[fragment * 21 + 202] <= 35) {
                    gameState[60] = 30;
                    gameState[61] = gameState[fragment * 21 + 205];
                    gameState[62] = bulletTable[gameState[fragment * 21 + 202]][6];
                }
                if (gameState[fragment * 21 + 202] == 30 && gameState[fragment * 21 + 219] == 0
                        && gameState[fragment * 21 + 220] < 2 && gameState[58] == 1
                        && gameState[fragment * 21 + 205] <= 200 - gameState[fragment * 21 + 220] * 40) {
                    gameState[fragment * 21 + 219] = 1;
                }
                // This fires at most once per enemy because field 220 is reset to 0 straight
                // after.
                if (gameState[fragment * 21 + 202] == 32 && gameState[fragment * 21 + 220] == 1
                        && 80 < gameState[fragment * 21 + 205]) {
                    // The facing bit 0x1000 maps to +1 when set and -1 when clear. This is the
                    // reverse of the ((bit)*-2+1) form used in findClosestTarget.
                    direction = (((gameState[87] >> 12) & 1) << 1) - 1;
                    spawnEnemy(10, gameState[fragment * 21 + 207] - direction * 5, 20, gameState[fragment * 21 + 209],
                            direction << 1, 3, 0, false);
                    gameState[fragment * 21 + 220] = 0;
                }
                if (exceptCared == -1 && gameState[88] == 2 && 36 < gameState[fragment * 21 + 202]) {
                    gameState[90] = 0;
                }
                isHit = true;
            }
        }
        return isHit;
    }

    private int findTargetSlot(int x, int z, int facing, int reach, int attackerSizeX, int attackerSizeY,
            boolean intelligentBomb) {
        // This returns the first grounded, hittable slot of type 35 or below, not the nearest one.
        for (int targetEnemy = 0; targetEnemy < 10; targetEnemy++) {
            if (gameState[targetEnemy * 21 + 201] > 0 && gameState[targetEnemy * 21 + 202] <= 35
                    && gameState[targetEnemy * 21 + 215] != 18 && (gameState[targetEnemy * 21 + 214] & 0x102) == 0
                    && gameState[targetEnemy * 21 + 216] == 0 && gameState[targetEnemy * 21 + 208] == 0
                    && (!intelligentBomb || gameState[targetEnemy * 21 + 216] == 0)
                    && overlapsBox(x, z, facing, reach, attackerSizeX, attackerSizeY, gameState[targetEnemy * 21 + 207],
                            gameState[targetEnemy * 21 + 208], gameState[targetEnemy * 21 + 209], 20)) {
                return targetEnemy;
            }
        }
        return -1;
    }

    private boolean isPathClear(int x, int z) {
        for (int fragment = 0; fragment < 10; fragment++) {
            // Only type 36 enemies in state 0 or 1 block the path. Their box size comes from
            // bulletTable columns 11 and 12.
            if (gameState[fragment * 21 + 201] > 0 && 36 == gameState[fragment * 21 + 202]
                    && gameState[fragment * 21 + 215] <= 1
                    && overlapsBox(gameState[fragment * 21 + 207], gameState[fragment * 21 + 209], 0, 0,
                            bulletTable[gameState[fragment * 21 + 202]][11],
                            bulletTable[gameState[fragment * 21 + 202]][12], x, 0, z, 0)) {
                return false;
            }
        }
        return true;
    }

    private int findClosestTarget() {
        int closestEnemyIndex = -1;
        // Only targets whose approximate distance is below 255 can be chosen. If none qualify, the
        // method returns -1.
        int closestEnemyDistance = 255;
        int distFactor = 0;
        for (int slot = 0; slot < 10; slot++) {
            if (gameState[slot * 10 + 99] > 0 && gameState[slot * 10 + 101] == 0
                    && overlapsBox(gameState[84], gameState[86], ((gameState[87] >> 12) & 1) * -2 + 1,
                            characterStats[gameState[52]][4], characterStats[gameState[52]][5] * 7 / 10,
                            characterStats[gameState[52]][6], gameState[slot * 10 + 103], gameState[slot * 10 + 104],
                            gameState[slot * 10 + 105], 0)) {
                int dx = gameState[84] - gameState[slot * 10 + 103];
                int dy = gameState[86] - gameState[slot * 10 + 105];
                // approximate distance: the longer axis plus half of the shorter one
                distFactor = Math.abs(dx) + Math.abs(dy) - (Math.abs(dy) >> 1);
                if (Math.abs(dx) < Math.abs(dy)) {
                    distFactor = Math.abs(dx) + Math.abs(dy) - (Math.abs(dx) >> 1);
                }
                if (distFactor < closestEnemyDistance) {
                    closestEnemyIndex = slot;
                    closestEnemyDistance = distFactor;
                }
            }
        }
        return closestEnemyIndex;
    }

    private boolean overlapsBox(int x, int z, int facing, int reach, int attackerSizeX, int attackerSizeY,
            int victimX, int victimHeight, int victimZ, int height) {
        // za wysoko
        if (height + 20 < victimHeight) {
            return false;
        }
        int atkX;
        // With x=100, reach 10 and size 20, the box starts at 110 facing right, at 90 for facing 0
        // (centred), and at 70 facing left.
        if (facing > 0) {
            // prawa strona
            atkX = x + reach;
        } else if (facing == 0) {
            atkX = x - attackerSizeX / 2;
        } else {
            // strona lewa
            atkX = x - reach - attackerSizeX;
        }
        int atkZ = z - attackerSizeY / 2;
        if (isInSpan(atkX, attackerSizeX, victimX) && isInSpan(atkZ, attackerSizeY, victimZ)) {
            return true;
        }
        return false;
    }

    private static void addEffect(int DAMAGETYPE, int moveDirection, int inverseTopZOffset, int itemID, int quantity) {
        int slot = 0;
        // slot pustego effecta
        while (slot < 10 && gameState[slot * 9 + 411] != 0) {
            slot++;
        }
        // When all ten effect slots are busy, the effect is dropped without notice.
        if (slot < 10) {
            gameState[slot * 9 + 411] = 1;
            gameState[slot * 9 + 412] = DAMAGETYPE;
            gameState[slot * 9 + 415] = inverseTopZOffset;
            gameState[slot * 9 + 416] = itemID;
            gameState[slot * 9 + 417] = quantity;
            // Types other than 0-2 leave fields 413, 414, 418 and 419 as the slot's previous
            // occupant set them.
            switch (DAMAGETYPE) {
                case 0:
                    gameState[slot * 9 + 413] = 21;
                    gameState[slot * 9 + 414] = 3;
                    gameState[slot * 9 + 418] = 0;
                    gameState[slot * 9 + 419] = 0;
                    break;
                case 1:
                case 2:
                    gameState[slot * 9 + 413] = 18 + DAMAGETYPE;
                    gameState[slot * 9 + 414] = 10;
                    gameState[slot * 9 + 418] = moveDirection * 7;
                    gameState[slot * 9 + 419] = 1;
                    break;
                default:
                    break;
            }
        }
    }

    private void updateEffects() {
        for (int passiveEnemy = 0; passiveEnemy < 10; passiveEnemy++) {
            if (gameState[passiveEnemy * 9 + 411] > 0) {
                switch (gameState[passiveEnemy * 9 + 413]) {
                    // A moving effect travels by field 418 each tick while field 419 counts down.
                    // Once it is on the ground, it waits out the 10-tick timer set in addEffect.
                    case 19:
                    case 20:
                        if (gameState[passiveEnemy * 9 + 416] > 0 || gameState[passiveEnemy * 9 + 419] != 0) {
                            gameState[passiveEnemy * 9 + 415] += gameState[passiveEnemy * 9 + 418];
                            gameState[passiveEnemy * 9 + 416] += signedSquareScaled(gameState[passiveEnemy * 9 + 419]);
                            gameState[passiveEnemy * 9 + 419]--;
                            if (gameState[passiveEnemy * 9 + 416] <= 0) {
                                gameState[passiveEnemy * 9 + 416] = 0;
                                gameState[passiveEnemy * 9 + 419] = 0;
                            }
                        } else {
                            gameState[passiveEnemy * 9 + 414]--;
                        }
                        break;
                    // Type 21 effects vanish after the 3 ticks set in addEffect.
                    case 21:
                        gameState[passiveEnemy * 9 + 414]--;
                        break;
                    default:
                        break;
                }
            }
            // Any slot whose timer is 0 is marked free, whether or not it was active.
            if (gameState[passiveEnemy * 9 + 414] == 0) {
                gameState[passiveEnemy * 9 + 411] = 0;
            }
        }
    }

    /**
     * Puts a new enemy of the given type into the first free enemy slot.
     */
    private static void spawnBoss(int itemID, int caseIndex, int x, int y, int z, int facing, int param) {
        if (itemID >= 30 && itemID <= 35) {
            System.out.println("createBoss( " + itemID + ", " + caseIndex + ", " + x + ", " + y + ", " + z + ", "
                    + facing + ", " + param + " )");
        }
        int slot = 0;
        // When all ten enemy slots are in use, nothing is spawned.
        while (slot < 10 && gameState[slot * 21 + 201] != 0) {
            slot++;
        }
        if (slot < 10) {
            gameState[slot * 21 + 201] = 1;
            gameState[slot * 21 + 207] = x;
            gameState[slot * 21 + 208] = y;
            gameState[slot * 21 + 209] = z;
            gameState[slot * 21 + 206] = 0;
            gameState[slot * 21 + 210] = 0;
            gameState[slot * 21 + 211] = 0;
            gameState[slot * 21 + 212] = 0;
            gameState[slot * 21 + 213] = 0;
            gameState[slot * 21 + 216] = 0;
            gameState[slot * 21 + 217] = 0;
            gameState[slot * 21 + 218] = 0;
            gameState[slot * 21 + 219] = 0;
            gameState[slot * 21 + 221] = 0;
            // With param 1 the slot becomes a type 36 enemy, and the requested type is kept in
            // field 220.
            if (param == 1) {
                gameState[slot * 21 + 202] = 36;
                gameState[slot * 21 + 203] = 0;
                gameState[slot * 21 + 204] = 0;
                gameState[slot * 21 + 205] = 0;
                // 260 is 0x104. Bit 0x100 keeps this slot out of findTargetSlot, which skips slots
                // with 0x100 or 0x2 set. Adding 4096 sets the facing bit 0x1000.
                gameState[slot * 21 + 214] = 260;
                gameState[slot * 21 + 215] = 0;
                gameState[slot * 21 + 220] = itemID;
            } else {
                gameState[slot * 21 + 202] = itemID;
                gameState[slot * 21 + 203] = caseIndex;
                gameState[slot * 21 + 204] = 0;
                gameState[slot * 21 + 205] = bulletTable[itemID][6];
                gameState[slot * 21 + 214] = 0;
                gameState[slot * 21 + 215] = 0;
                gameState[slot * 21 + 220] = 0;
                if (itemID <= 35) {
                    // gameState[58] counts every spawned enemy of type 35 or below.
                    gameState[58]++;
                }
                if (itemID <= 36) {
                    // Enemies spawned at height 0 are placed 20 past gameState[76], or 20 before
                    // gameState[74] when x is left of gameState[75].
                    if (y == 0) {
                        gameState[slot * 21 + 207] = gameState[76] + 20;
                        if (x < gameState[75]) {
                            gameState[slot * 21 + 207] = gameState[74] - 20;
                        }
                    } else {
                        gameState[slot * 21 + 217] = 10;
                        if (gameState[84] < gameState[slot * 21 + 207]) {
                            gameState[slot * 21 + 214] |= 0x1000;
                        }
                    }
                }
                switch (itemID) {
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        if (y > 0) {
                            gameState[slot * 21 + 215] = 4;
                            gameState[slot * 21 + 220] = 1;
                            gameState[59]++;
                        }
                        break;
                    case 31:
                        gameState[slot * 21 + 220] = 2;
                        break;
                    case 32:
                        gameState[slot * 21 + 220] = 1;
                        break;
                    case 35:
                        gameState[slot * 21 + 212] = gameState[74] + 10;
                        if (gameState[84] < gameState[75]) {
                            gameState[slot * 21 + 212] = gameState[76] - 10;
                        }
                        gameState[slot * 21 + 213] = 0;
                        if (gameState[86] < 14) {
                            gameState[slot * 21 + 213] = 27;
                        }
                        gameState[slot * 21 + 215] = 5;
                        gameState[slot * 21 + 220] = 1;
                        break;
                    case 36:
                        gameState[slot * 21 + 203] = 0;
                        gameState[slot * 21 + 205] = 0;
                        gameState[slot * 21 + 210] = 5;
                        if (gameState[84] < x) {
                            gameState[slot * 21 + 210] = -5;
                        }
                        gameState[slot * 21 + 214] = 260;
                        if (gameState[slot * 21 + 210] < 0) {
                            gameState[slot * 21 + 214] += 4096;
                        }
                        gameState[slot * 21 + 215] = 3;
                        gameState[slot * 21 + 220] = caseIndex;
                        break;
                    case 37:
                        gameState[slot * 21 + 203] = 0;
                        gameState[slot * 21 + 205] = 0;
                        gameState[slot * 21 + 220] = caseIndex;
                        if (caseIndex < 5) {
                            gameState[slot * 21 + 212] = 30;
                            if (caseIndex == 3) {
                                gameState[slot * 21 + 212] = 45;
                            }
                            gameState[slot * 21 + 213] = 600;
                            gameState[slot * 21 + 210] = 8;
                            if (((gameState[87] >> 12) & 1) > 0) {
                                gameState[slot * 21 + 210] = -8;
                            }
                        } else {
                            // For example, caseIndex 7 gives (7-5)*2+6 = 10.
                            gameState[slot * 21 + 212] = ((caseIndex - 5) << 1) + 6;
                            gameState[slot * 21 + 210] = 8;
                            if (gameState[84] < x) {
                                gameState[slot * 21 + 210] = -8;
                            }
                        }
                        gameState[59]++;
                        gameState[slot * 21 + 214] = 260;
                        if (gameState[slot * 21 + 210] < 0) {
                            gameState[slot * 21 + 214] += 4096;
                        }
                        gameState[slot * 21 + 215] = 3;
                        break;
                    case 38:
                    case 40:
                        gameState[slot * 21 + 203] = 0;
                        gameState[slot * 21 + 205] = 0;
                        gameState[slot * 21 + 212] = 33;
                        gameState[slot * 21 + 213] = 0;
                        gameState[slot * 21 + 210] = facing << 3;
                        gameState[slot * 21 + 214] = 260;
                        if (itemID == 38) {
                            // A nonzero value in field 216 excludes the slot from hitEnemies and
                            // findTargetSlot, so type 38 (and 39 below) cannot be hit.
                            gameState[slot * 21 + 216] = 255;
                        }
                        if (facing < 0) {
                            gameState[slot * 21 + 214] += 4096;
                        }
                        gameState[slot * 21 + 215] = 3;
                        break;
                    case 39:
                        gameState[slot * 21 + 203] = 0;
                        gameState[slot * 21 + 205] = 0;
                        if (y < 50) {
                            // Integer division truncates toward zero. For example, player x 150
                            // and spawn x 100 give a speed of 5, and any gap under 10 gives 0.
                            gameState[slot * 21 + 210] = (gameState[84] - x) / 10;
                            gameState[slot * 21 + 211] = (gameState[86] - z) / 3;
                        }
                        gameState[slot * 21 + 218] = 2;
                        gameState[slot * 21 + 214] = 260;
                        gameState[slot * 21 + 216] = 255;
                        // Unlike types 36-38 and 40, type 39 sets the facing bit when facing is
                        // positive, not negative.
                        if (facing > 0) {
                            gameState[slot * 21 + 214] += 4096;
                        }
                        gameState[slot * 21 + 219] = caseIndex;
                        gameState[slot * 21 + 215] = 4;
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
