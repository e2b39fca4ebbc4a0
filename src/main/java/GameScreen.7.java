import com.nokia.mid.ui.FullCanvas;
import java.io.OutputStream;
import java.util.Random;

/**
 * A FullCanvas whose game data lives in static arrays. gameState is one flat int array whose
 * regions are reached by fixed offsets.
 */
public final class GameScreen extends FullCanvas implements Runnable {
   private int mode = 0;
   private String statusText = null;
   private String messageText = null;
   private AboutHelpScreen viewport = new AboutHelpScreen(240, 290);
   private static OutputStream outputStream = null;
   private static int phase;
   /**
    * Indexed by gameState[52]. This method reads columns 2, 29 and 30 as multipliers.
    */
   private static int[][] characterStats;
   /**
    * One row per slot type, indexed by slot 202. Column 3 is the per-tick step. Type 35 also reads
    * row 40 directly, so the table must have at least 41 rows.
    */
   private static int[][] bulletTable;
   /**
    * Read in rows of ten bytes, where a negative byte means no spawn.
    */
   private static byte[] rawData;
   /**
    * Seeded from the clock. nextInt() % n can be negative, so callers wrap it in Math.abs when
    * they need 0..n-1.
    */
   private static Random random = new Random(System.currentTimeMillis());
   /**
    * Entries 18 to 27 belong to the ten slots, as flags[slot + 18].
    */
   public static boolean[] flags = new boolean[28];
   /**
    * 501 ints. Ten 21-int slots occupy indices 201 to 410, and ten 10-int entries start at 99.
    * Indices 199 and 200 are read as a destination after isHit.
    */
   private static int[] gameState = new int[501];
   /**
    * Reset to 0, together with bonusTimer, whenever phase is set to 12.
    */
   private static int bonusCount = 0;
   private static int bonusTimer = 0;
   /**
    * This method also uses it as scratch for a single 0..99 roll, so one draw can be split into
    * bands.
    */
   private static int flagBits = 0;
   /**
    * Scratch for the ±5 speed of a spawned enemy, pointing toward gameState[75].
    */
   private static int direction;
   /**
    * Percentages. Row 0 scales damage taken by slots, and row 1 scales damage to gameState[82].
    * The column is gameState[19], which must be 0, 1 or 2.
    */
   private static final int[][] damageScale = new int[][]{{150, 100, 75}, {75, 100, 125}};

   // Runs AI, movement and animation for the ten object slots; each slot is 21 ints starting at gameState[201].
   private void updateEnemySlots() {
      // Slot i starts at 201 + 21i, and these are the uses in this method. 201 nonzero means
      // active; 202 is the type and bulletTable row; 204 the frame. 205 is compared with 80 and 0
      // and is reduced by damage; 206 is a per-state counter. 207 and 209 are positions moved by
      // the speeds 210 and 211; 208 is height. 212 and 213 hold a step or destination; 214 holds
      // bit flags; 215 the state. 216 and 217 are timers; 218 is lift; 219 and 220 are per-type
      // counters; 221 is compared with 30.
      for (int i = 0; i < 10; i++) {
         if (gameState[i * 21 + 201] > 0) {
            // Timer 217 counts down every tick. The AI block below runs only once it reads 0, and
            // reaching 0 clears bit 16 of slot 214.
            if (gameState[i * 21 + 217] > 0) {
               gameState[i * 21 + 217]--;
               if (gameState[i * 21 + 217] == 0) {
                  gameState[i * 21 + 214] &= 65519;
               }
            }

            // Timer 216 counts down independently, and reaching 0 clears bit 2 of slot 214. Both
            // masks also clear every bit above bit 15.
            if (gameState[i * 21 + 216] > 0) {
               gameState[i * 21 + 216]--;
               if (gameState[i * 21 + 216] == 0) {
                  gameState[i * 21 + 214] &= 65533;
               }
            }

            // Movement runs while airborne (208 > 0) or with lift left (218 > 0). It is skipped
            // while bit 512 is set, and in state 3, which moves itself inside the AI.
            if ((gameState[i * 21 + 208] > 0 || gameState[i * 21 + 218] > 0)
               && (gameState[i * 21 + 214] & 512) == 0
               && gameState[i * 21 + 215] != 3) {
               // With bit 128 set only x moves. Bit 32 adds a check against the other slots at the
               // new x on every tick.
               if ((gameState[i * 21 + 214] & 128) > 0) {
                  gameState[i * 21 + 207] += gameState[i * 21 + 210];
                  if ((gameState[i * 21 + 214] & 32) > 0) {
                     // (bit 12 of slot 214) × -2 + 1 turns the facing bit into a direction: +1
                     // when clear, -1 when set. Every call in this method passes facing this way.
                     hitEnemies(
                        i,
                        gameState[i * 21 + 207],
                        gameState[i * 21 + 209],
                        (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                        gameState[i * 21 + 210],
                        -12,
                        33,
                        16,
                        8,
                        10,
                        30
                     );
                  }
               } else if (gameState[i * 21 + 215] < 13) {
                  // States below 13 move on both axes by the stored speeds, with y passed through
                  // clampIndex each tick. States 13 and above use the bit field below instead.
                  gameState[i * 21 + 207] += gameState[i * 21 + 210];
                  gameState[i * 21 + 209] += gameState[i * 21 + 211];
                  gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
               } else {
                  // ((flags >> 2) & 3) - 1 maps the two-bit field at bits 2 and 3 to -1, 0, +1 or
                  // +2 steps of bulletTable[type][3]. For example, field 0 pushes one step toward
                  // negative x.
                  gameState[i * 21 + 207] += ((gameState[i * 21 + 214] >> 2 & 3) - 1)
                     * bulletTable[gameState[i * 21 + 202]][3];
               }

               if (gameState[i * 21 + 202] == 35) {
                  gameState[i * 21 + 207] = clampX(gameState[i * 21 + 207]);
               }

               // For type 30 in state 5 only the sign of slot 218 is passed, so the amount added
               // does not depend on the size of 218. The != 0 test guards the division.
               if (gameState[i * 21 + 202] == 30
                  && gameState[i * 21 + 215] == 5
                  && gameState[i * 21 + 218] != 0) {
                  gameState[i * 21 + 208] += signedSquareScaled(
                     gameState[i * 21 + 218] / Math.abs(gameState[i * 21 + 218])
                  );
               } else {
                  gameState[i * 21 + 208] += signedSquareScaled(gameState[i * 21 + 218]);
                  // Height is capped at 30 only while slot 218 is still positive.
                  if (gameState[i * 21 + 218] > 0 && 30 < gameState[i * 21 + 208]) {
                     gameState[i * 21 + 208] = 30;
                  }
               }

               // Slot 218 keeps falling below 0 after the rise is used up. Landing (slot 208 at or
               // below 0) zeroes both values.
               gameState[i * 21 + 218]--;
               if (gameState[i * 21 + 208] <= 0) {
                  gameState[i * 21 + 208] = 0;
                  gameState[i * 21 + 218] = 0;
                  // Only a slot in state 4 changes state on landing. Timer 217 = 1 holds its AI
                  // for this tick, and it resumes in state 0 on the next.
                  switch (gameState[i * 21 + 215]) {
                     case 4:
                        gameState[i * 21 + 217] = 1;
                        gameState[i * 21 + 215] = 0;
                  }
               }
            }

            // The frame switch at the end of the loop still runs while the AI waits.
            if (gameState[i * 21 + 217] == 0) {
               // Most types follow one pattern: state 0 picks a step, state 1 walks until isHit
               // reports true, and state 2 strikes. They differ in step sizes, roll chances and
               // table columns.
               switch (gameState[i * 21 + 202]) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                  case 30:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 10) + 1;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              // With no Math.abs the remainder is -2..2. The tests for slot 213 ==
                              // 0 further down look for the 0 case.
                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        // Case 0 falls into the break below, so the new state 1 acts on the next
                        // AI tick.
                        case 2:
                        default:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // One 0..99 draw, kept in flagBits, chooses the band. Below 50 the
                              // slot pauses 0..9 ticks and restarts. 50..69 grows the step or
                              // reverses it. 70 and up cuts the step's magnitude to 1 and drops
                              // the y step.
                              if ((flagBits = Math.abs(random.nextInt() % 100)) < 50) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 70) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 9) + 1
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 // The amount is -(|212| - 1). For 212 = -7 it is -6, the
                                 // difference between a magnitude of 7 and 1.
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           // The probe passes 0 for the two arguments that the state 2 strike
                           // fills from columns 16 and 17. A true result sets state 2, and the
                           // switch below strikes in the same tick.
                           if (Math.abs(random.nextInt() % 100) < 50
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                           }
                     }

                     // This runs after the first switch for types 0 to 4 and 30. A positive slot
                     // 219 overrides the state just chosen (if that state is 9 or less) and starts
                     // state 5 with a jump toward gameState[70] + 20, y 28.
                     if (gameState[i * 21 + 219] > 0 && gameState[i * 21 + 215] <= 9) {
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                        gameState[i * 21 + 218] = 6;
                        // Division truncates toward zero, but >>1 then floors, so a small negative
                        // quotient stays at -1. Example: gameState[70] = 100, x = 130 gives (120 -
                        // 130) / 6 = -1, and -1 >> 1 = -1. With x = 40: (120 - 40) / 6 = 13,
                        // halved to 6.
                        gameState[i * 21 + 210] = (gameState[70] + 20 - gameState[i * 21 + 207])
                           / gameState[i * 21 + 218]
                           >> 1;
                        gameState[i * 21 + 211] = (28 - gameState[i * 21 + 209])
                           / gameState[i * 21 + 218]
                           >> 1;
                        // 216 = 255 puts off the clearing of bit 2 for 255 ticks, as the launch in
                        // sub-state 2 does.
                        gameState[i * 21 + 216] = 255;
                        gameState[i * 21 + 206] = 0;
                        gameState[i * 21 + 219] = 0;
                        gameState[i * 21 + 220]++;
                        gameState[i * 21 + 215] = 5;
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           // After a strike the AI pauses 5 ticks. The frame switch returns the
                           // slot to state 0 once 217 drops below 3.
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 5:
                           // Type 30's state 5 runs through slot 206 in four steps. Step 0 waits
                           // until the slot is right of gameState[70] and on the ground, then
                           // spawns two. Step 1 waits out timer 216. Step 2 launches at
                           // gameState[84]/[86]. Step 3 strikes until landing.
                           switch (gameState[i * 21 + 206]) {
                              case 0:
                                 if (gameState[70] < gameState[i * 21 + 207] && gameState[i * 21 + 208] == 0) {
                                    // ((0 or 1) << 1) - 1 is -1 or +1, so each spawn lands 100 to
                                    // a random side of gameState[84], at y 5..22.
                                    spawnBoss(
                                       0,
                                       0,
                                       gameState[84]
                                          + ((Math.abs(random.nextInt() % 2) << 1) - 1) * 100,
                                       0,
                                       Math.abs(random.nextInt() % 18) + 5,
                                       0,
                                       0
                                    );
                                    spawnBoss(
                                       5,
                                       0,
                                       gameState[84]
                                          + ((Math.abs(random.nextInt() % 2) << 1) - 1) * 100,
                                       0,
                                       Math.abs(random.nextInt() % 18) + 5,
                                       0,
                                       0
                                    );
                                    // Timer 216 counts down at the top of each tick. Sub-state 1
                                    // waits for it to reach 0.
                                    gameState[i * 21 + 216] = 100;
                                    gameState[i * 21 + 206] = 1;
                                 }
                                 break;
                              case 1:
                                 // Leaves sub-state 1 early when gameState[58] is 1.
                                 if (gameState[i * 21 + 216] != 0 && gameState[58] != 1) {
                                    break;
                                 }

                                 gameState[i * 21 + 206] = 2;
                                 break;
                              case 2:
                                 gameState[i * 21 + 218] = 6;
                                 // Both speeds are computed over 6 ticks and halved. Slot 218 is
                                 // raised to 7 only after both divisions have used 6.
                                 gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                    / gameState[i * 21 + 218]
                                    >> 1;
                                 gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209])
                                    / gameState[i * 21 + 218]
                                    >> 1;
                                 gameState[i * 21 + 218]++;
                                 // 216 = 255 puts off the clearing of bit 2 of slot 214 for 255
                                 // ticks.
                                 gameState[i * 21 + 216] = 255;
                                 gameState[i * 21 + 206] = 3;
                                 break;
                              case 3:
                                 hitPlayer(
                                    i,
                                    gameState[i * 21 + 207],
                                    gameState[i * 21 + 209],
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    bulletTable[gameState[i * 21 + 202]][8],
                                    bulletTable[gameState[i * 21 + 202]][9],
                                    bulletTable[gameState[i * 21 + 202]][10],
                                    bulletTable[gameState[i * 21 + 202]][19],
                                    bulletTable[gameState[i * 21 + 202]][20],
                                    bulletTable[gameState[i * 21 + 202]][21]
                                 );
                                 // Strikes on every AI tick while airborne. On landing all three
                                 // counters reset and the slot returns to state 0.
                                 if (gameState[i * 21 + 208] == 0) {
                                    gameState[i * 21 + 216] = 0;
                                    gameState[i * 21 + 206] = 0;
                                    gameState[i * 21 + 215] = 0;
                                 }
                           }
                     }
                     break;
                  case 5:
                  case 6:
                  case 7:
                  case 8:
                  case 9:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              // Types 5 to 9 draw a smaller step, 1..5.
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 5) + 1;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        case 2:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // Bands for types 5 to 9: below 5 pauses. 5..79 grows the step,
                              // except that with a nonzero y step a further 20% roll reverses it
                              // instead. 80 and up cuts the step's magnitude to 1.
                              if ((flagBits = Math.abs(random.nextInt() % 100)) < 5) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 80) {
                                 if (gameState[i * 21 + 213] != 0
                                    && Math.abs(random.nextInt() % 100) >= 80) {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 } else {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 4) + 1
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 20
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        default:
                           break;
                     }
                     break;
                  case 10:
                  case 11:
                  case 12:
                  case 13:
                  case 14:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 10) + 1;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        case 2:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // The charge needs a step magnitude above 4, no y step, and the slot
                              // within 80 of gameState[75]. With slot 220 at 0 the x speed becomes
                              // ±7 toward gameState[84]. With 220 set, no speed is given and state
                              // 3 throws instead.
                              if (4 < Math.abs(gameState[i * 21 + 212])
                                 && gameState[i * 21 + 213] == 0
                                 && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                 if (gameState[i * 21 + 220] == 0) {
                                    gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                       / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                       * 7;
                                    gameState[i * 21 + 211] = 0;
                                    gameState[i * 21 + 206] = 0;
                                 }

                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              } else if ((flagBits = Math.abs(random.nextInt() % 100)) < 50) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 // A slot takes 220 = 1 only while the shared count gameState[59]
                                 // is below 3. It increments that count and holds its AI 10 ticks.
                                 if (gameState[59] < 3 && gameState[i * 21 + 220] == 0) {
                                    gameState[59]++;
                                    gameState[i * 21 + 220] = 1;
                                    gameState[i * 21 + 217] = 10;
                                 }

                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 70) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 9) + 1
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           // Slot 220 (0 or 1) selects columns 9/10 or 11/12 for this probe, and
                           // 16..18 or 19..21 for the strike below. Any larger value would read
                           // other columns.
                           if (Math.abs(random.nextInt() % 100) < 90
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9 + 2 * gameState[i * 21 + 220]],
                                 bulletTable[gameState[i * 21 + 202]][10 + 2 * gameState[i * 21 + 220]],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9 + 2 * gameState[i * 21 + 220]],
                              bulletTable[gameState[i * 21 + 202]][10 + 2 * gameState[i * 21 + 220]],
                              bulletTable[gameState[i * 21 + 202]][16 + 3 * gameState[i * 21 + 220]],
                              bulletTable[gameState[i * 21 + 202]][17 + 3 * gameState[i * 21 + 220]],
                              bulletTable[gameState[i * 21 + 202]][18 + 3 * gameState[i * 21 + 220]]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 3:
                           // Slot 206 was zeroed when the charge began and is incremented by the
                           // frame switch each tick. The charge therefore ends when it reaches 15.
                           if (gameState[i * 21 + 220] == 0) {
                              gameState[i * 21 + 207] += gameState[i * 21 + 210];
                              hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 bulletTable[gameState[i * 21 + 202]][25],
                                 bulletTable[gameState[i * 21 + 202]][26],
                                 bulletTable[gameState[i * 21 + 202]][27]
                              );
                              if (gameState[i * 21 + 206] == 15) {
                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 0;
                              }
                           } else if (random.nextInt() % 100 < 20) {
                              // This branch is entered when nextInt() % 100 < 20 with no Math.abs.
                              // The remainder spans -99..99, so every negative draw qualifies as
                              // well as 0..19, which is about 60% of draws.
                              gameState[59]--;
                              spawnBoss(
                                 37,
                                 5 + gameState[i * 21 + 203],
                                 gameState[i * 21 + 207]
                                    + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1) * 23,
                                 22,
                                 gameState[i * 21 + 209],
                                 gameState[i * 21 + 214] >> 12 & 1,
                                 3
                              );
                              gameState[i * 21 + 220] = 0;
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 2;
                           } else {
                              // Otherwise the slot jumps at ±7 toward gameState[84], with lift
                              // from bulletTable[type][4], and enters state 4.
                              gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                 / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                 * 7;
                              gameState[i * 21 + 218] = bulletTable[gameState[i * 21 + 202]][4];
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 215] = 4;
                           }
                           break;
                        case 4:
                           // Strikes only while height is 30 or below. With a zero x speed the
                           // second direction argument is 0.
                           if (gameState[i * 21 + 208] <= 30) {
                              flagBits = (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1;
                              if (gameState[i * 21 + 210] == 0) {
                                 flagBits = 0;
                              }

                              hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 flagBits,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 bulletTable[gameState[i * 21 + 202]][25],
                                 bulletTable[gameState[i * 21 + 202]][26],
                                 bulletTable[gameState[i * 21 + 202]][27]
                              );
                           }
                     }
                     break;
                  case 15:
                  case 16:
                  case 17:
                  case 18:
                  case 19:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              // Types 15 to 19 draw a longer step, 6..9.
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 4) + 6;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        case 2:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // The charge needs a step magnitude above 6 and the slot within 80
                              // of gameState[75]. The x speed is ±5 toward gameState[84], and y is
                              // dy / 5 limited to ±3. For example, dy = -20 gives -4, taken to -3
                              // below.
                              if (6 < Math.abs(gameState[i * 21 + 212])
                                 && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                 gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                    / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                    * 5;
                                 gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209]) / 5;
                                 if (3 < Math.abs(gameState[i * 21 + 211])) {
                                    gameState[i * 21 + 211] = addMagnitude(
                                       gameState[i * 21 + 211], -Math.abs(3 - Math.abs(gameState[i * 21 + 211]))
                                    );
                                 }

                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              } else if ((flagBits = Math.abs(random.nextInt() % 100)) < 70) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 70) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 4) + 6
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           // 90% of state 1 AI ticks probe. Slot 220 ends as 1 with 40% chance
                           // (set, then cleared 60% of the time) and picks strike columns 16..18
                           // or 19..21.
                           if (Math.abs(random.nextInt() % 100) < 90) {
                              gameState[i * 21 + 220] = 1;
                              if (Math.abs(random.nextInt() % 100) < 60) {
                                 gameState[i * 21 + 220] = 0;
                              }

                              if (hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                                 gameState[i * 21 + 215] = 2;
                              }
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16 + 3 * gameState[i * 21 + 220]],
                              bulletTable[gameState[i * 21 + 202]][17 + 3 * gameState[i * 21 + 220]],
                              bulletTable[gameState[i * 21 + 202]][18 + 3 * gameState[i * 21 + 220]]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 3:
                           gameState[i * 21 + 207] += gameState[i * 21 + 210];
                           gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209] + gameState[i * 21 + 211]);
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][22],
                              bulletTable[gameState[i * 21 + 202]][23],
                              bulletTable[gameState[i * 21 + 202]][24]
                           );
                           // The charge ends once the slot is more than 50 past gameState[84] in
                           // its direction of travel.
                           if (gameState[i * 21 + 210] < 0) {
                              if (50 < gameState[84] - gameState[i * 21 + 207]) {
                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 0;
                              }
                           } else if (50 < gameState[i * 21 + 207] - gameState[84]) {
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                           break;
                        default:
                           break;
                     }
                     break;
                  case 20:
                  case 21:
                  case 22:
                  case 23:
                  case 24:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 10) + 1;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        case 2:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // For types 20 to 24, state 3 lasts one AI tick. It sets ±5 toward
                              // gameState[84] and lift from column 4, then state 4 strikes each AI
                              // tick. The landing rule at the top of the loop returns state 4 to
                              // state 0.
                              if (4 < Math.abs(gameState[i * 21 + 212])
                                 && gameState[i * 21 + 213] == 0
                                 && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              } else if ((flagBits = Math.abs(random.nextInt() % 100)) < 50) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 70) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 9) + 1
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 90
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 3:
                           gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                              / Math.abs(gameState[84] - gameState[i * 21 + 207])
                              * 5;
                           gameState[i * 21 + 218] = bulletTable[gameState[i * 21 + 202]][4];
                           gameState[i * 21 + 206] = 0;
                           gameState[i * 21 + 215] = 4;
                           break;
                        case 4:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][19],
                              bulletTable[gameState[i * 21 + 202]][20],
                              bulletTable[gameState[i * 21 + 202]][21]
                           );
                     }
                     break;
                  case 25:
                  case 26:
                  case 27:
                  case 28:
                  case 29:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 7) + 3;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        case 2:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              if (6 < Math.abs(gameState[i * 21 + 212])
                                 && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                 gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                    / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                    * 5;
                                 gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209]) / 5;
                                 if (3 < Math.abs(gameState[i * 21 + 211])) {
                                    gameState[i * 21 + 211] = addMagnitude(
                                       gameState[i * 21 + 211], -Math.abs(3 - Math.abs(gameState[i * 21 + 211]))
                                    );
                                 }

                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              } else if ((flagBits = Math.abs(random.nextInt() % 100)) < 60) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 80) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 7) + 3
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 90
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                              // A grab happens on 20% of successful probes, and only while bit
                              // 1024 of gameState[87] is clear.
                              if (Math.abs(random.nextInt() % 100) < 20 && (gameState[87] & 1024) == 0) {
                                 gameState[87] |= 512;
                                 gameState[88] = 9;
                                 // The side factor times 17 places gameState[84] 17 units to the
                                 // side this slot faces, at the slot's y.
                                 gameState[84] = gameState[i * 21 + 207]
                                    + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1) * 17;
                                 gameState[85] = 10;
                                 gameState[86] = gameState[i * 21 + 209];
                                 gameState[95] = 0;
                                 gameState[87] |= 4096;
                                 // Bit 12 of gameState[87] stays set only when the new
                                 // gameState[84] is right of the slot.
                                 if (gameState[84] <= gameState[i * 21 + 207]) {
                                    gameState[87] &= 61439;
                                 }

                                 gameState[81] = 46 + (gameState[87] >> 12 & 1);
                                 // gameState[93] records which slot made the grab.
                                 gameState[93] = i;
                                 gameState[i * 21 + 217] = 10;
                                 // Bit 1024 of this slot stays set through state 6 and is cleared
                                 // on release.
                                 gameState[i * 21 + 214] = gameState[i * 21 + 214] | 1024;
                                 gameState[i * 21 + 215] = 6;
                                 // The same three values are written when a slot takes damage in
                                 // state 13: 30, slot 205, and bulletTable[type][6].
                                 gameState[60] = 30;
                                 gameState[61] = gameState[i * 21 + 205];
                                 gameState[62] = bulletTable[gameState[i * 21 + 202]][6];
                              }
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 3:
                           gameState[i * 21 + 207] += gameState[i * 21 + 210];
                           gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209] + gameState[i * 21 + 211]);
                           if (hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][19],
                              bulletTable[gameState[i * 21 + 202]][20],
                              bulletTable[gameState[i * 21 + 202]][21]
                           )) {
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           } else if (gameState[i * 21 + 210] < 0) {
                              if (50 < gameState[84] - gameState[i * 21 + 207]) {
                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 0;
                              }
                           } else if (50 < gameState[i * 21 + 207] - gameState[84]) {
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                           break;
                        case 6:
                           // Release happens when the 10-tick hold in timer 217 expires. 64799
                           // clears bits 32, 64, 128 and 512 of gameState[87].
                           if (gameState[i * 21 + 217] == 0) {
                              gameState[87] = gameState[87] & 64799;
                              gameState[98] += bulletTable[gameState[i * 21 + 202]][23];
                              gameState[88] = 17;
                              // gameState[81] takes bit 12 of gameState[87] as it stands before
                              // the two tests below rewrite that bit.
                              gameState[81] = 46 + (gameState[87] >> 12 & 1);
                              // The target's bit 12 becomes the opposite of this slot's bit 12. A
                              // slot facing +1 (bit clear) sets it; a slot facing -1 clears it.
                              if ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 > 0) {
                                 gameState[87] = gameState[87] | 4096;
                              }

                              if ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 < 0) {
                                 gameState[87] = gameState[87] & 61439;
                              }

                              // Clears bit 16 and then sets bits 32 and 128 (160) of
                              // gameState[87].
                              gameState[87] = gameState[87] & 65519;
                              gameState[92] = 3;
                              gameState[87] = gameState[87] | 160;
                              gameState[i * 21 + 217] = 5;
                              // Subtraction binds tighter than &, so this is & 64511. It clears
                              // bit 1024 and every bit above bit 15.
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65535 - 1024;
                              gameState[i * 21 + 215] = 10;
                           }
                           break;
                        case 10:
                           // State 10 holds until gameState[85] returns to 0. Only then is
                           // gameState[82] reduced and the slot returned to state 0 after 5 ticks.
                           if (gameState[85] == 0) {
                              // Both multipliers are percentages, hence the division by 10000.
                              // Example: 20 × 125 × 80 / 10000 = 20. Multiplying first keeps
                              // precision until the single truncation at the end.
                              gameState[82] -= bulletTable[gameState[i * 21 + 202]][22]
                                 * damageScale[1][gameState[19]]
                                 * characterStats[gameState[52]][2]
                                 / 10000;
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                     }
                     break;
                  case 31:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 10) + 1;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                              // On entering state 1 the slot may leap at once, under the same
                              // limits as the leap roll in state 1. These limits are slot 220
                              // below 2 and the slot within 80 of gameState[75].
                              if (gameState[i * 21 + 220] < 2 && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                 gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                                 if (gameState[i * 21 + 207] <= gameState[84]) {
                                    gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                                 }

                                 // The product is 0 only when the slot sits exactly at
                                 // gameState[84]. This branch keeps the division below from
                                 // running with a zero divisor. Any other position yields exactly
                                 // ±5.
                                 if (Math.abs(gameState[84] - gameState[i * 21 + 207]) * 5 == 0) {
                                    gameState[i * 21 + 210] = 5;
                                 } else {
                                    gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                       / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                       * 5;
                                 }

                                 if (Math.abs(gameState[i * 21 + 210]) < 5) {
                                    gameState[i * 21 + 210] = addMagnitude(
                                       gameState[i * 21 + 210], 5 - Math.abs(gameState[i * 21 + 210])
                                    );
                                 }

                                 gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209]) / 5;
                                 if (3 < Math.abs(gameState[i * 21 + 211])) {
                                    gameState[i * 21 + 211] = addMagnitude(
                                       gameState[i * 21 + 211], -Math.abs(3 - Math.abs(gameState[i * 21 + 211]))
                                    );
                                 }

                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              }
                           }
                        case 2:
                        case 4:
                        default:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // The leap is ruled out once slot 220 reaches 2, or when the slot is
                              // 80 or more from gameState[75]. Otherwise its chance is 40% minus
                              // 10 points per unit of 220, e.g. 30% at 220 = 1. The leap itself is
                              // the else branch.
                              if (gameState[i * 21 + 220] >= 2
                                 || Math.abs(gameState[75] - gameState[i * 21 + 207]) >= 80
                                 || Math.abs(random.nextInt() % 100) >= 40 - gameState[i * 21 + 220] * 10) {
                                 if ((flagBits = Math.abs(random.nextInt() % 100)) < 50) {
                                    gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                    gameState[i * 21 + 215] = 0;
                                 } else if (flagBits < 70) {
                                    if (gameState[i * 21 + 213] == 0) {
                                       gameState[i * 21 + 212] = addMagnitude(
                                          gameState[i * 21 + 212], Math.abs(random.nextInt() % 9) + 1
                                       );
                                       gameState[i * 21 + 213] = random.nextInt() % 3;
                                    } else {
                                       gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                    }
                                 } else {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                    );
                                    gameState[i * 21 + 213] = 0;
                                 }
                              } else {
                                 // The leap sets speeds ±5 in x (5 when exactly aligned) and dy /
                                 // 5 limited to ±3 in y, then pauses 5 ticks in state 3.
                                 gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                                 if (gameState[i * 21 + 207] <= gameState[84]) {
                                    gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                                 }

                                 if (Math.abs(gameState[84] - gameState[i * 21 + 207]) * 5 == 0) {
                                    gameState[i * 21 + 210] = 5;
                                 } else {
                                    gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                       / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                       * 5;
                                 }

                                 if (Math.abs(gameState[i * 21 + 210]) < 5) {
                                    gameState[i * 21 + 210] = addMagnitude(
                                       gameState[i * 21 + 210], 5 - Math.abs(gameState[i * 21 + 210])
                                    );
                                 }

                                 gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209]) / 5;
                                 if (3 < Math.abs(gameState[i * 21 + 211])) {
                                    gameState[i * 21 + 211] = addMagnitude(
                                       gameState[i * 21 + 211], -Math.abs(3 - Math.abs(gameState[i * 21 + 211]))
                                    );
                                 }

                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              }
                           }

                           // No probe while leaping. With 220 nonzero, columns 11, 12 and 21
                           // replace 9, 10 and 18.
                           if (Math.abs(random.nextInt() % 100) < 70 && gameState[i * 21 + 215] != 3) {
                              if (gameState[i * 21 + 220] == 0) {
                                 if (hitPlayer(
                                    i,
                                    gameState[i * 21 + 207],
                                    gameState[i * 21 + 209],
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    bulletTable[gameState[i * 21 + 202]][8],
                                    bulletTable[gameState[i * 21 + 202]][9],
                                    bulletTable[gameState[i * 21 + 202]][10],
                                    0,
                                    0,
                                    bulletTable[gameState[i * 21 + 202]][18]
                                 )) {
                                    gameState[i * 21 + 215] = 2;
                                 }
                              } else if (hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][11],
                                 bulletTable[gameState[i * 21 + 202]][12],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][21]
                              )) {
                                 gameState[i * 21 + 215] = 2;
                              }
                           }
                           break;
                        case 5:
                           // State 5 walks toward the last entry in the gameState[99] table whose
                           // first int is positive.
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                           if (gameState[i * 21 + 207] <= gameState[84]) {
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                           }

                           gameState[i * 21 + 219] = 9;

                           // Scans the ten 10-int entries at gameState[99 + 10k] from k = 9 down
                           // and stops at the first one whose first int is positive. Slot 219 ends
                           // as that k, or -1 when none is positive.
                           while (gameState[i * 21 + 219] >= 0
                              && gameState[gameState[i * 21 + 219] * 10 + 99] <= 0) {
                              gameState[i * 21 + 219]--;
                           }

                           // With no positive entry left, the slot drops back to state 0.
                           if (gameState[i * 21 + 219] == -1) {
                              gameState[i * 21 + 215] = 0;
                           } else {
                              // On each axis the slot moves two steps of bulletTable[type][3] only
                              // while at least that far away. Closer than that, it holds on that
                              // axis.
                              if (bulletTable[gameState[i * 21 + 202]][3] << 1
                                 <= Math.abs(
                                    gameState[gameState[i * 21 + 219] * 10 + 103] - gameState[i * 21 + 207]
                                 )) {
                                 if (gameState[i * 21 + 207]
                                    < gameState[gameState[i * 21 + 219] * 10 + 103]) {
                                    gameState[i * 21 + 207] += bulletTable[gameState[i * 21 + 202]][3] << 1;
                                 } else {
                                    gameState[i * 21 + 207] -= bulletTable[gameState[i * 21 + 202]][3] << 1;
                                 }
                              }

                              if (bulletTable[gameState[i * 21 + 202]][3] << 1
                                 <= Math.abs(
                                    gameState[gameState[i * 21 + 219] * 10 + 105] - gameState[i * 21 + 209]
                                 )) {
                                 if (gameState[i * 21 + 209]
                                    < gameState[gameState[i * 21 + 219] * 10 + 105]) {
                                    gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3] << 1;
                                 } else {
                                    gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3] << 1;
                                 }

                                 gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                              }

                              // Taking an entry needs both axes within two steps and the entry's
                              // int at gameState[104 + 10k] to be 0.
                              if (Math.abs(
                                    gameState[gameState[i * 21 + 219] * 10 + 103] - gameState[i * 21 + 207]
                                 )
                                       < bulletTable[gameState[i * 21 + 202]][3] << 1
                                 && Math.abs(
                                       gameState[gameState[i * 21 + 219] * 10 + 105] - gameState[i * 21 + 209]
                                    )
                                       < bulletTable[gameState[i * 21 + 202]][3] << 1
                                 && gameState[gameState[i * 21 + 219] * 10 + 104] == 0) {
                                 gameState[i * 21 + 220]++;
                                 // Zeroing the entry's first int drops it from the scan above, so
                                 // no slot finds it again. Slot 220 counts how many entries this
                                 // slot has taken.
                                 gameState[gameState[i * 21 + 219] * 10 + 99] = 0;
                                 // The state 16 branch of the AI switch puts the slot back into
                                 // state 5 on its next AI tick. Until then the frame switch shows
                                 // frame 38.
                                 gameState[i * 21 + 215] = 16;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 20) {
                              if (gameState[i * 21 + 220] == 0) {
                                 if (hitPlayer(
                                    i,
                                    gameState[i * 21 + 207],
                                    gameState[i * 21 + 209],
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    bulletTable[gameState[i * 21 + 202]][8],
                                    bulletTable[gameState[i * 21 + 202]][9],
                                    bulletTable[gameState[i * 21 + 202]][10],
                                    0,
                                    0,
                                    bulletTable[gameState[i * 21 + 202]][18]
                                 )) {
                                    gameState[i * 21 + 215] = 2;
                                 }
                              } else if (hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][11],
                                 bulletTable[gameState[i * 21 + 202]][12],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][21]
                              )) {
                                 gameState[i * 21 + 215] = 2;
                              }
                           }
                           break;
                        case 16:
                           gameState[i * 21 + 215] = 5;
                           break;
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           if (gameState[i * 21 + 220] == 0) {
                              hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 bulletTable[gameState[i * 21 + 202]][16],
                                 bulletTable[gameState[i * 21 + 202]][17],
                                 bulletTable[gameState[i * 21 + 202]][18]
                              );
                           } else {
                              hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][11],
                                 bulletTable[gameState[i * 21 + 202]][12],
                                 bulletTable[gameState[i * 21 + 202]][19],
                                 bulletTable[gameState[i * 21 + 202]][20],
                                 bulletTable[gameState[i * 21 + 202]][21]
                              );
                           }

                           gameState[i * 21 + 217] = 5;
                           break;
                        case 3:
                           // State 3 waits for timer 217 before each move. A hit sends the slot
                           // back to state 5 rather than 0; otherwise it stops once 20 past
                           // gameState[84].
                           if (gameState[i * 21 + 217] == 0) {
                              gameState[i * 21 + 207] += gameState[i * 21 + 210];
                              gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209] + gameState[i * 21 + 211]);
                              if (hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 bulletTable[gameState[i * 21 + 202]][22],
                                 bulletTable[gameState[i * 21 + 202]][23],
                                 bulletTable[gameState[i * 21 + 202]][24]
                              )) {
                                 gameState[i * 21 + 206] = 0;
                                 gameState[i * 21 + 215] = 5;
                              } else if (gameState[i * 21 + 210] < 0) {
                                 if (20 < gameState[84] - gameState[i * 21 + 207]) {
                                    gameState[i * 21 + 217] = 5;
                                    gameState[i * 21 + 215] = 0;
                                 }
                              } else if (20 < gameState[i * 21 + 207] - gameState[84]) {
                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 0;
                              }
                           }
                     }
                     break;
                  case 32:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 206] = 0;
                              // At slot 205 of 80 or below, type 32 switches to a ranged routine.
                              // It heads 10 inside the bound (gameState[74] or [76]) on the far
                              // side of gameState[75] from gameState[84]. Its y goal is 27 or 0,
                              // the edge away from gameState[86].
                              if (gameState[i * 21 + 205] <= 80) {
                                 if (gameState[84] < gameState[75]) {
                                    gameState[i * 21 + 212] = gameState[76] - 10;
                                 } else {
                                    gameState[i * 21 + 212] = gameState[74] + 10;
                                 }

                                 if (gameState[86] < 14) {
                                    gameState[i * 21 + 213] = 27;
                                 } else {
                                    gameState[i * 21 + 213] = 0;
                                 }

                                 gameState[i * 21 + 220] = 0;
                                 gameState[i * 21 + 215] = 5;
                                 // break leaves the inner switch and skips the state 1 setup
                                 // below.
                                 break;
                              }

                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 10) + 1;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                              gameState[i * 21 + 215] = 1;
                           }
                        case 2:
                        case 3:
                        case 4:
                        default:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              if ((flagBits = Math.abs(random.nextInt() % 100)) < 50) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 70) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 9) + 1
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 20
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                           }
                           break;
                        case 5:
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                           if (gameState[i * 21 + 207] <= gameState[84]) {
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                           }

                           // Slot 220 drives the ranged routine. 0 travels to (212, 213) at three
                           // steps per tick. 1 lines up on gameState[86], returning to 0 if
                           // gameState[84] comes within 40. 2 fires.
                           switch (gameState[i * 21 + 220]) {
                              case 0:
                                 if (bulletTable[gameState[i * 21 + 202]][3] * 3
                                    <= Math.abs(gameState[i * 21 + 212] - gameState[i * 21 + 207])) {
                                    if (gameState[i * 21 + 207] < gameState[i * 21 + 212]) {
                                       gameState[i * 21 + 207] += bulletTable[gameState[i * 21 + 202]][3]
                                          * 3;
                                    } else {
                                       gameState[i * 21 + 207] -= bulletTable[gameState[i * 21 + 202]][3]
                                          * 3;
                                    }
                                 }

                                 if (bulletTable[gameState[i * 21 + 202]][3] * 3
                                    <= Math.abs(gameState[i * 21 + 213] - gameState[i * 21 + 209])) {
                                    if (gameState[i * 21 + 209] < gameState[i * 21 + 213]) {
                                       gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3]
                                          * 3;
                                    } else {
                                       gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3]
                                          * 3;
                                    }

                                    gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                                 }

                                 if (Math.abs(gameState[i * 21 + 212] - gameState[i * 21 + 207])
                                       < bulletTable[gameState[i * 21 + 202]][3] * 3
                                    && Math.abs(gameState[i * 21 + 213] - gameState[i * 21 + 209])
                                       < bulletTable[gameState[i * 21 + 202]][3] * 3) {
                                    gameState[i * 21 + 220] = 1;
                                 }
                                 break;
                              case 1:
                                 if (Math.abs(gameState[84] - gameState[i * 21 + 207]) < 40) {
                                    if (gameState[84] < gameState[75]) {
                                       gameState[i * 21 + 212] = gameState[76] - 10;
                                    } else {
                                       gameState[i * 21 + 212] = gameState[74] + 10;
                                    }

                                    if (gameState[86] < 14) {
                                       gameState[i * 21 + 213] = 27;
                                    } else {
                                       gameState[i * 21 + 213] = 0;
                                    }

                                    gameState[i * 21 + 220] = 0;
                                    break;
                                 }

                                 if (bulletTable[gameState[i * 21 + 202]][3] << 1
                                    <= Math.abs(gameState[86] - gameState[i * 21 + 209])) {
                                    if (gameState[i * 21 + 209] < gameState[86]) {
                                       gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3]
                                          * 3;
                                    } else {
                                       gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3]
                                          * 3;
                                    }

                                    gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                                 }

                                 // Within three steps of gameState[86] the slot starts firing, and
                                 // slot 219 counts the shots.
                                 if (Math.abs(gameState[86] - gameState[i * 21 + 209])
                                    < bulletTable[gameState[i * 21 + 202]][3] * 3) {
                                    gameState[i * 21 + 219] = 0;
                                    gameState[i * 21 + 220] = 2;
                                 }
                                 break;
                              case 2:
                                 // Inside the parentheses << binds looser than +, so the offset is
                                 // (±1) << 4, i.e. ±16.
                                 spawnBoss(
                                    38,
                                    0,
                                    gameState[i * 21 + 207]
                                       + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 << 4),
                                    30,
                                    gameState[i * 21 + 209],
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    3
                                 );
                                 // Four shots, 3 ticks apart. After the fourth comes a 5-tick
                                 // pause and a return to sub-state 1.
                                 gameState[i * 21 + 219]++;
                                 gameState[i * 21 + 217] = 3;
                                 if (4 <= gameState[i * 21 + 219]) {
                                    gameState[i * 21 + 217] = 5;
                                    gameState[i * 21 + 220] = 1;
                                 }
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           gameState[i * 21 + 217] = 5;
                     }
                     break;
                  case 33:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              // Type 33 draws steps of 5..9.
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 5) + 5;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                              // At slot 205 of 80 or below, type 33 goes straight to state 5 with
                              // a step whose destination lies within gameState[74]..[76].
                              if (gameState[i * 21 + 205] <= 80) {
                                 // Pick a random step until its target lies within the visible range.
                                 while (true) {
                                    gameState[i * 21 + 212] = 0;
                                    gameState[i * 21 + 213] = 0;

                                    // Slot 212 is always ±7..9 here, never 0, so this inner loop
                                    // body runs once per pass. The enclosing while (true) is what
                                    // repeats.
                                    while (gameState[i * 21 + 212] == 0 && gameState[i * 21 + 213] == 0) {
                                       gameState[i * 21 + 212] = Math.abs(random.nextInt() % 3) + 7;
                                       if (gameState[i * 21 + 207] < gameState[84]) {
                                          gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                       }

                                       if (Math.abs(random.nextInt() % 100) < 20) {
                                          gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                       }

                                       gameState[i * 21 + 213] = random.nextInt() % 5;
                                       // The result is discarded. The test after this loop reads
                                       // gameState[199], so the call matters only for what it
                                       // leaves there.
                                       isHit(
                                          gameState[i * 21 + 207],
                                          gameState[i * 21 + 209],
                                          gameState[i * 21 + 212],
                                          gameState[i * 21 + 213]
                                       );
                                    }

                                    // The enclosing loop ends only when gameState[199] lies
                                    // between gameState[74] and gameState[76] inclusive.
                                    if (gameState[199] >= gameState[74] && gameState[76] >= gameState[199]) {
                                       gameState[i * 21 + 220] = 0;
                                       gameState[i * 21 + 215] = 5;
                                       break;
                                    }
                                 }
                              }
                           }
                        case 2:
                        case 3:
                        case 4:
                        default:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              if ((flagBits = Math.abs(random.nextInt() % 100)) < 30) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 80) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 5) + 5
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 40
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                              if (Math.abs(random.nextInt() % 100) < 20 && (gameState[87] & 1024) == 0) {
                                 gameState[87] |= 512;
                                 gameState[88] = 9;
                                 gameState[84] = gameState[i * 21 + 207]
                                    + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1) * 20;
                                 gameState[85] = 0;
                                 gameState[86] = gameState[i * 21 + 209];
                                 gameState[95] = 0;
                                 gameState[87] |= 4096;
                                 if (gameState[84] <= gameState[i * 21 + 207]) {
                                    gameState[87] &= 61439;
                                 }

                                 gameState[81] = 46 + (gameState[87] >> 12 & 1);
                                 gameState[93] = i;
                                 gameState[i * 21 + 217] = 10;
                                 gameState[i * 21 + 214] |= 1024;
                                 gameState[i * 21 + 215] = 6;
                                 gameState[60] = 30;
                                 gameState[61] = gameState[i * 21 + 205];
                                 gameState[62] = bulletTable[gameState[i * 21 + 202]][6];
                              }
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 5:
                           switch (gameState[i * 21 + 220]) {
                              case 0:
                                 if (!isHit(
                                    gameState[i * 21 + 207],
                                    gameState[i * 21 + 209],
                                    gameState[i * 21 + 212],
                                    gameState[i * 21 + 213]
                                 )) {
                                    // The same call is repeated after the failed test, and its
                                    // result is discarded. The step below reads gameState[199] and
                                    // gameState[200].
                                    isHit(
                                       gameState[i * 21 + 207],
                                       gameState[i * 21 + 209],
                                       gameState[i * 21 + 212],
                                       gameState[i * 21 + 213]
                                    );
                                    // Same approach as the state 1 walk, but with steps three
                                    // times bulletTable[type][3].
                                    if (Math.abs(gameState[i * 21 + 207] - gameState[199])
                                          < bulletTable[gameState[i * 21 + 202]][3] * 3
                                       && Math.abs(gameState[i * 21 + 209] - gameState[200])
                                          < bulletTable[gameState[i * 21 + 202]][3] * 3) {
                                       gameState[i * 21 + 207] = gameState[199];
                                       gameState[i * 21 + 209] = gameState[200];
                                    } else {
                                       if (gameState[i * 21 + 207] < gameState[199]) {
                                          gameState[i * 21 + 207] += bulletTable[gameState[i * 21 + 202]][3]
                                             * 3;
                                       }

                                       if (gameState[199] < gameState[i * 21 + 207]) {
                                          gameState[i * 21 + 207] -= bulletTable[gameState[i * 21 + 202]][3]
                                             * 3;
                                       }

                                       if (gameState[i * 21 + 209] < gameState[200]) {
                                          gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3]
                                             * 3;
                                       }

                                       if (gameState[200] < gameState[i * 21 + 209]) {
                                          gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3]
                                             * 3;
                                       }
                                    }

                                    gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                                 } else if (Math.abs(random.nextInt() % 100) < 20
                                    && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                    // While in range, each tick has a 20% chance to start a burst
                                    // of 1..3 shots.
                                    gameState[i * 21 + 219] = Math.abs(random.nextInt() % 3) + 1;
                                    gameState[i * 21 + 220] = 1;
                                 } else {
                                    gameState[i * 21 + 212] = 0;
                                    gameState[i * 21 + 213] = 0;

                                    while (gameState[i * 21 + 212] == 0 && gameState[i * 21 + 213] == 0) {
                                       gameState[i * 21 + 212] = Math.abs(random.nextInt() % 3) + 7;
                                       if (gameState[i * 21 + 207] < gameState[84]) {
                                          gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                       }

                                       if (Math.abs(random.nextInt() % 100) < 20) {
                                          gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                       }

                                       gameState[i * 21 + 213] = random.nextInt() % 5;
                                       isHit(
                                          gameState[i * 21 + 207],
                                          gameState[i * 21 + 209],
                                          gameState[i * 21 + 212],
                                          gameState[i * 21 + 213]
                                       );
                                       // Zeroing both steps makes the while condition true again.
                                       // Steps are redrawn until gameState[199] falls between
                                       // gameState[74] and gameState[76].
                                       if (gameState[199] < gameState[74] || gameState[76] < gameState[199]) {
                                          gameState[i * 21 + 212] = 0;
                                          gameState[i * 21 + 213] = 0;
                                       }
                                    }
                                 }

                                 gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                                 if (gameState[i * 21 + 207] <= gameState[84]) {
                                    gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                                 }
                                 break;
                              case 1:
                                 // One shot every 2 ticks. The shot that takes 219 to 0 is spawned
                                 // with second argument 1 and ends the burst in state 0 after 5
                                 // ticks.
                                 gameState[i * 21 + 219]--;
                                 gameState[i * 21 + 217] = 2;
                                 if (gameState[i * 21 + 219] <= 0) {
                                    // As with type 32's shot, the offset is (±1) << 4 = ±16.
                                    spawnBoss(
                                       39,
                                       1,
                                       gameState[i * 21 + 207]
                                          + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 << 4),
                                       18,
                                       gameState[i * 21 + 209],
                                       gameState[i * 21 + 214] >> 12 & 1,
                                       4
                                    );
                                    gameState[i * 21 + 217] = 5;
                                    gameState[i * 21 + 215] = 0;
                                 } else {
                                    spawnBoss(
                                       39,
                                       0,
                                       gameState[i * 21 + 207]
                                          + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 << 4),
                                       18,
                                       gameState[i * 21 + 209],
                                       gameState[i * 21 + 214] >> 12 & 1,
                                       4
                                    );
                                 }
                           }
                           break;
                        case 6:
                           if (gameState[i * 21 + 217] == 0) {
                              gameState[87] = gameState[87] & 64799;
                              // Type 33 adds column 20 to gameState[98] here and uses column 19
                              // for the damage below. Types 25 to 29 and 34 use 23 and 22.
                              gameState[98] += bulletTable[gameState[i * 21 + 202]][20];
                              gameState[88] = 17;
                              gameState[81] = 46 + (gameState[87] >> 12 & 1);
                              if ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 > 0) {
                                 gameState[87] = gameState[87] | 4096;
                              }

                              if ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 < 0) {
                                 gameState[87] = gameState[87] & 61439;
                              }

                              gameState[87] = gameState[87] & 65519;
                              gameState[92] = 3;
                              gameState[87] = gameState[87] | 160;
                              gameState[i * 21 + 217] = 5;
                              // Same precedence as the other releases: & (65535 - 1024) clears
                              // only bit 1024 from the low 16 bits.
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65535 - 1024;
                              gameState[i * 21 + 215] = 10;
                           }
                           break;
                        case 10:
                           if (gameState[85] == 0) {
                              gameState[82] -= bulletTable[gameState[i * 21 + 202]][19]
                                 * damageScale[1][gameState[19]]
                                 * characterStats[gameState[52]][2]
                                 / 10000;
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                     }
                     break;
                  case 34:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 5) + 5;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        case 2:
                        case 4:
                        default:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // Steps are drawn from 5..9, so only a step of 9 passes the test
                              // above 8.
                              if (8 < Math.abs(gameState[i * 21 + 212])
                                 && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                 gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                    / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                    * 5;
                                 gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209]) / 5;
                                 if (3 < Math.abs(gameState[i * 21 + 211])) {
                                    gameState[i * 21 + 211] = addMagnitude(
                                       gameState[i * 21 + 211], -Math.abs(3 - Math.abs(gameState[i * 21 + 211]))
                                    );
                                 }

                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              } else if ((flagBits = Math.abs(random.nextInt() % 100)) < 60) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 80) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 5) + 5
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 60
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                              if (Math.abs(random.nextInt() % 100) < 30 && (gameState[87] & 1024) == 0) {
                                 gameState[87] |= 512;
                                 gameState[88] = 9;
                                 gameState[84] = gameState[i * 21 + 207]
                                    + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1) * 11;
                                 gameState[85] = 12;
                                 gameState[86] = gameState[i * 21 + 209];
                                 gameState[95] = 0;
                                 gameState[87] |= 4096;
                                 if (gameState[84] <= gameState[i * 21 + 207]) {
                                    gameState[87] &= 61439;
                                 }

                                 gameState[81] = 46 + (gameState[87] >> 12 & 1);
                                 gameState[93] = i;
                                 gameState[i * 21 + 217] = 10;
                                 gameState[i * 21 + 214] = gameState[i * 21 + 214] | 1024;
                                 gameState[i * 21 + 215] = 6;
                                 gameState[60] = 30;
                                 gameState[61] = gameState[i * 21 + 205];
                                 gameState[62] = bulletTable[gameState[i * 21 + 202]][6];
                              }
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 3:
                           gameState[i * 21 + 207] += gameState[i * 21 + 210];
                           gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209] + gameState[i * 21 + 211]);
                           if (hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][19],
                              bulletTable[gameState[i * 21 + 202]][20],
                              bulletTable[gameState[i * 21 + 202]][21]
                           )) {
                              gameState[i * 21 + 215] = 2;
                              gameState[i * 21 + 217] = 5;
                           } else if (gameState[i * 21 + 210] < 0) {
                              if (50 < gameState[84] - gameState[i * 21 + 207]) {
                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 0;
                              }
                           } else if (50 < gameState[i * 21 + 207] - gameState[84]) {
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                           break;
                        case 6:
                           if (gameState[i * 21 + 217] == 0) {
                              gameState[87] = gameState[87] & 64799;
                              gameState[98] += bulletTable[gameState[i * 21 + 202]][23];
                              gameState[88] = 17;
                              gameState[81] = 46 + (gameState[87] >> 12 & 1);
                              if ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 > 0) {
                                 gameState[87] = gameState[87] | 4096;
                              }

                              if ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 < 0) {
                                 gameState[87] = gameState[87] & 61439;
                              }

                              gameState[87] = gameState[87] & 65519;
                              gameState[92] = 3;
                              gameState[87] = gameState[87] | 160;
                              gameState[i * 21 + 217] = 5;
                              // & 65535 - 1024 parses as & 64511, so the bit set at the grab is
                              // cleared here.
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65535 - 1024;
                              gameState[i * 21 + 215] = 10;
                           }
                           break;
                        case 10:
                           if (gameState[85] == 0) {
                              gameState[82] -= bulletTable[gameState[i * 21 + 202]][22]
                                 * damageScale[1][gameState[19]]
                                 * characterStats[gameState[52]][2]
                                 / 10000;
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                     }
                     break;
                  case 35:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           // Type 35 turns toward gameState[84] on every AI tick in state 0,
                           // airborne or not.
                           gameState[i * 21 + 214] |= 4096;
                           if (gameState[i * 21 + 207] <= gameState[84]) {
                              gameState[i * 21 + 214] &= 61439;
                           }

                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 220] = 0;
                              // The probe uses 120 and row 40's columns 10 and 18 in place of this
                              // slot's columns 9, 10 and 18.
                              if (hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 120,
                                 bulletTable[40][10],
                                 0,
                                 0,
                                 bulletTable[40][18]
                              )) {
                                 // Within 80 of gameState[75] and more than 20 from gameState[84],
                                 // the slot fires. Otherwise it jumps at ±6 toward gameState[84]
                                 // with a y speed of -4..4 and lift 6.
                                 if (Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80
                                    && 20 < Math.abs(gameState[i * 21 + 207] - gameState[84])) {
                                    gameState[i * 21 + 219] = 0;
                                    gameState[i * 21 + 215] = 3;
                                 } else {
                                    gameState[i * 21 + 210] = -6;
                                    if (gameState[i * 21 + 207] < gameState[84]) {
                                       gameState[i * 21 + 210] = 6;
                                    }

                                    gameState[i * 21 + 211] = random.nextInt() % 5;
                                    gameState[i * 21 + 218] = 6;
                                    gameState[i * 21 + 215] = 4;
                                 }
                              } else {
                                 // Without a probe hit, the slot hops with lift 2. There is a 10%
                                 // chance of ±4 toward gameState[84], and y moves 1 toward
                                 // gameState[86].
                                 gameState[i * 21 + 210] = 0;
                                 if (Math.abs(random.nextInt() % 100) < 10) {
                                    gameState[i * 21 + 210] = -4;
                                    if (gameState[i * 21 + 207] < gameState[84]) {
                                       gameState[i * 21 + 210] = 4;
                                    }
                                 }

                                 gameState[i * 21 + 211] = -1;
                                 if (gameState[i * 21 + 209] < gameState[86]) {
                                    gameState[i * 21 + 211] = 1;
                                 }

                                 gameState[i * 21 + 218] = 2;
                                 gameState[i * 21 + 215] = 4;
                              }
                           }
                           break;
                        case 2:
                        case 4:
                        case 6:
                        default:
                           break;
                        case 3:
                           // Each shot is a type 40 spawned 15 ahead. There are three, 3 ticks
                           // apart, then a 5-tick pause and state 0.
                           spawnBoss(
                              40,
                              0,
                              gameState[i * 21 + 207]
                                 + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1) * 15,
                              27,
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              3
                           );
                           gameState[i * 21 + 219]++;
                           gameState[i * 21 + 217] = 3;
                           if (3 <= gameState[i * 21 + 219]) {
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                           break;
                        case 5:
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                           if (gameState[i * 21 + 207] <= gameState[84]) {
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                           }

                           // Sub-states as for type 32's ranged routine, but at one step per tick
                           // and one shot every 10 ticks.
                           switch (gameState[i * 21 + 206]) {
                              case 0:
                                 if (bulletTable[gameState[i * 21 + 202]][3]
                                    <= Math.abs(gameState[i * 21 + 212] - gameState[i * 21 + 207])) {
                                    if (gameState[i * 21 + 207] < gameState[i * 21 + 212]) {
                                       gameState[i * 21 + 207] += bulletTable[gameState[i * 21 + 202]][3];
                                    } else {
                                       gameState[i * 21 + 207] -= bulletTable[gameState[i * 21 + 202]][3];
                                    }
                                 }

                                 if (bulletTable[gameState[i * 21 + 202]][3]
                                    <= Math.abs(gameState[i * 21 + 213] - gameState[i * 21 + 209])) {
                                    if (gameState[i * 21 + 209] < gameState[i * 21 + 213]) {
                                       gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3];
                                    } else {
                                       gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3];
                                    }

                                    gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                                 }

                                 // Arrival needs x within three steps but y within one.
                                 if (Math.abs(gameState[i * 21 + 212] - gameState[i * 21 + 207])
                                       < bulletTable[gameState[i * 21 + 202]][3] * 3
                                    && Math.abs(gameState[i * 21 + 213] - gameState[i * 21 + 209])
                                       < bulletTable[gameState[i * 21 + 202]][3]) {
                                    gameState[i * 21 + 206] = 1;
                                 }
                                 break;
                              case 1:
                                 if (Math.abs(gameState[84] - gameState[i * 21 + 207]) < 40) {
                                    gameState[i * 21 + 212] = gameState[74] + 10;
                                    if (gameState[84] < gameState[75]) {
                                       gameState[i * 21 + 212] = gameState[76] - 10;
                                    }

                                    gameState[i * 21 + 213] = 0;
                                    if (gameState[86] < 14) {
                                       gameState[i * 21 + 213] = 27;
                                    }

                                    gameState[i * 21 + 206] = 0;
                                    break;
                                 }

                                 // The threshold is the step × 10 / 7 with truncation. A step of 7
                                 // gives 10, and a step of 3 gives 4.
                                 if (bulletTable[gameState[i * 21 + 202]][3] * 10 / 7
                                    <= Math.abs(gameState[86] - gameState[i * 21 + 209])) {
                                    if (gameState[i * 21 + 209] < gameState[86]) {
                                       gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3];
                                    } else {
                                       gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3];
                                    }

                                    gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                                    break;
                                 }

                                 gameState[i * 21 + 206] = 2;
                                 break;
                              case 2:
                                 spawnBoss(
                                    40,
                                    0,
                                    gameState[i * 21 + 207]
                                       + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1) * 15,
                                    23,
                                    gameState[i * 21 + 209],
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    3
                                 );
                                 gameState[i * 21 + 217] = 10;
                                 gameState[i * 21 + 206] = 1;
                           }
                           break;
                     }
                     break;
                  case 36:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           // The case falls into the break below. The slot is removed as soon as
                           // edgeDirection(x, 20) returns -1.
                           if (-1 == edgeDirection(gameState[i * 21 + 207], 20)) {
                              gameState[i * 21 + 201] = 0;
                           }
                        case 2:
                        case 4:
                        case 5:
                        default:
                           break;
                        case 3:
                           gameState[i * 21 + 207] += gameState[i * 21 + 210];
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][13],
                              bulletTable[gameState[i * 21 + 202]][14],
                              bulletTable[gameState[i * 21 + 202]][15]
                           );
                           hitEnemies(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              30,
                              0,
                              30
                           );
                           // The slot is removed once edgeDirection reports the side it moves
                           // toward: 1 for a positive speed, -1 otherwise.
                           if (gameState[i * 21 + 210] > 0) {
                              if (1 == edgeDirection(gameState[i * 21 + 207], 20)) {
                                 gameState[i * 21 + 201] = 0;
                              }
                           } else if (-1 == edgeDirection(gameState[i * 21 + 207], 20)) {
                              gameState[i * 21 + 201] = 0;
                           }
                     }
                     break;
                  case 37:
                  case 38:
                  case 40:
                     switch (gameState[i * 21 + 215]) {
                        case 2:
                        default:
                           break;
                        case 3:
                           // The shot advances one unit per pass and runs both hit checks after
                           // each unit, so every intermediate x is tested. With a speed of 0 the
                           // loop never runs, so the division by |slot 210| below never sees a
                           // zero divisor.
                           for (int j = 0; j < Math.abs(gameState[i * 21 + 210]); j++) {
                              gameState[i * 21 + 207] += gameState[i * 21 + 210]
                                 / Math.abs(gameState[i * 21 + 210]);
                              if (hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 gameState[i * 21 + 210],
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 gameState[i * 21 + 212],
                                 30,
                                 bulletTable[gameState[i * 21 + 202]][15]
                              )) {
                                 gameState[i * 21 + 201] = 0;
                                 // Setting j to 255 ends the loop after the increment only while
                                 // |slot 210| is at most 256. A faster speed would keep stepping.
                                 j = 255;
                              } else if (hitEnemies(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 gameState[i * 21 + 210],
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 gameState[i * 21 + 212],
                                 gameState[i * 21 + 213],
                                 30
                              )) {
                                 gameState[i * 21 + 201] = 0;
                                 j = 255;
                              } else if (gameState[i * 21 + 210] > 0) {
                                 if (1 == edgeDirection(gameState[i * 21 + 207], 20)) {
                                    gameState[i * 21 + 201] = 0;
                                    j = 255;
                                 }
                              } else if (-1 == edgeDirection(gameState[i * 21 + 207], 20)) {
                                 gameState[i * 21 + 201] = 0;
                                 j = 255;
                              }
                           }

                           // Removing a type 37 gives back one count of gameState[59].
                           if (gameState[i * 21 + 202] == 37 && gameState[i * 21 + 201] == 0) {
                              gameState[59]--;
                           }
                     }
                     break;
                  case 39:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           // On its first pass (220 = 0), type 39 hops with lift 1 and x drift 0
                           // or ±5. After landing, the second pass aims at gameState[84]/[86] and
                           // gives it a life of 10..19 in slot 206.
                           if (gameState[i * 21 + 220] == 0) {
                              if (Math.abs(random.nextInt() % 100) < 50) {
                                 gameState[i * 21 + 210] = 0;
                              } else {
                                 gameState[i * 21 + 210] = -5;
                                 if (Math.abs(random.nextInt() % 100) < 50) {
                                    gameState[i * 21 + 210] = 5;
                                 }
                              }

                              gameState[i * 21 + 211] = 0;
                              gameState[i * 21 + 218] = 1;
                              gameState[i * 21 + 220] = 1;
                              gameState[i * 21 + 215] = 4;
                           } else {
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                              if (gameState[i * 21 + 207] <= gameState[84]) {
                                 gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                              }

                              if (Math.abs(gameState[84] - gameState[i * 21 + 207]) * 5 == 0) {
                                 gameState[i * 21 + 210] = 5;
                              } else {
                                 gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                    / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                    * 5;
                              }

                              gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209]) / 5;
                              if (3 < Math.abs(gameState[i * 21 + 211])) {
                                 gameState[i * 21 + 211] = addMagnitude(
                                    gameState[i * 21 + 211], -Math.abs(3 - Math.abs(gameState[i * 21 + 211]))
                                 );
                              }

                              gameState[i * 21 + 206] = Math.abs(random.nextInt() % 10) + 10;
                              gameState[i * 21 + 215] = 3;
                           }
                        case 2:
                        case 4:
                        case 5:
                        default:
                           break;
                        case 3:
                           // && binds tighter than ||, so the second test is slot 219 == 1
                           // together with its own 30% draw. When either test passes, both speed
                           // signs turn toward gameState[84]/[86]. Otherwise the speeds reflect
                           // off gameState[74]..[76] and y 0..27.
                           if (Math.abs(random.nextInt() % 100) < 10
                              || gameState[i * 21 + 219] == 1
                                 && Math.abs(random.nextInt() % 100) < 30) {
                              gameState[i * 21 + 210] = -Math.abs(gameState[i * 21 + 210]);
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 210] = Math.abs(gameState[i * 21 + 210]);
                              }

                              gameState[i * 21 + 211] = -Math.abs(gameState[i * 21 + 211]);
                              if (gameState[i * 21 + 209] < gameState[86]) {
                                 gameState[i * 21 + 211] = Math.abs(gameState[i * 21 + 211]);
                              }
                           } else {
                              if (gameState[i * 21 + 207] + gameState[i * 21 + 210] < gameState[74]) {
                                 gameState[i * 21 + 210] = Math.abs(gameState[i * 21 + 210]);
                              }

                              if (gameState[76] < gameState[i * 21 + 207] + gameState[i * 21 + 210]) {
                                 gameState[i * 21 + 210] = -Math.abs(gameState[i * 21 + 210]);
                              }

                              if (gameState[i * 21 + 209] + gameState[i * 21 + 211] < 0) {
                                 gameState[i * 21 + 211] = Math.abs(gameState[i * 21 + 211]);
                              }

                              if (27 < gameState[i * 21 + 209] + gameState[i * 21 + 211]) {
                                 gameState[i * 21 + 211] = -Math.abs(gameState[i * 21 + 211]);
                              }
                           }

                           gameState[i * 21 + 207] += gameState[i * 21 + 210];
                           gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209] + gameState[i * 21 + 211]);
                           if (gameState[i * 21 + 219] == 1
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 2
                              )) {
                              // A hit while slot 219 is 1 zeroes the life, so the blast below goes
                              // off this tick.
                              gameState[i * 21 + 206] = 0;
                           }

                           // Life falls by 2 per tick, so a life of 15 lasts 8 ticks (15, 13, ...,
                           // 1, -1).
                           gameState[i * 21 + 206] -= 2;
                           if (gameState[i * 21 + 206] <= 0) {
                              // The blast checks both hitPlayer and the other slots. The slot then
                              // waits in state 2 and is removed when 217 reaches 0.
                              hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 33,
                                 30,
                                 0
                              );
                              hitEnemies(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 33,
                                 0,
                                 30
                              );
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 2;
                           }
                     }
               }

               // Runs after the per-type AI for every type. State 0 turns toward gameState[84];
               // state 1 steps toward the destination left in gameState[199]/[200].
               switch (gameState[i * 21 + 215]) {
                  case 0:
                     // Bit 12 ends up set only when the slot is right of gameState[84], which
                     // makes the direction -1.
                     gameState[i * 21 + 214] |= 4096;
                     if (gameState[i * 21 + 207] <= gameState[84]) {
                        gameState[i * 21 + 214] &= 61439;
                     }
                     break;
                  case 1:
                     // The result is discarded. The lines below move the slot toward
                     // gameState[199] and gameState[200].
                     isHit(
                        gameState[i * 21 + 207],
                        gameState[i * 21 + 209],
                        gameState[i * 21 + 212],
                        gameState[i * 21 + 213]
                     );
                     // Within one step on both axes the slot snaps onto the destination. Otherwise
                     // each axis moves one full step of bulletTable[type][3] toward it.
                     if (Math.abs(gameState[i * 21 + 207] - gameState[199])
                           < bulletTable[gameState[i * 21 + 202]][3]
                        && Math.abs(gameState[i * 21 + 209] - gameState[200])
                           < bulletTable[gameState[i * 21 + 202]][3]) {
                        gameState[i * 21 + 207] = gameState[199];
                        gameState[i * 21 + 209] = gameState[200];
                     } else {
                        if (gameState[i * 21 + 207] < gameState[199]) {
                           gameState[i * 21 + 207] += bulletTable[gameState[i * 21 + 202]][3];
                        }

                        if (gameState[199] < gameState[i * 21 + 207]) {
                           gameState[i * 21 + 207] -= bulletTable[gameState[i * 21 + 202]][3];
                        }

                        if (gameState[i * 21 + 209] < gameState[200]) {
                           gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3];
                        }

                        if (gameState[200] < gameState[i * 21 + 209]) {
                           gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3];
                        }
                     }

                     gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                     gameState[i * 21 + 214] |= 4096;
                     if (gameState[i * 21 + 207] <= gameState[84]) {
                        gameState[i * 21 + 214] &= 61439;
                     }
               }
            }

            // Frame selection runs every tick, including ticks where timer 217 skips the AI. The
            // frame is a base number plus the facing bit, plus 2 × slot 220 for some types.
            switch (gameState[i * 21 + 215]) {
               case 0:
                  switch (gameState[i * 21 + 202]) {
                     case 10:
                     case 11:
                     case 12:
                     case 13:
                     case 14:
                     case 31:
                        gameState[i * 21 + 204] = 0
                           + (gameState[i * 21 + 220] << 1)
                           + (gameState[i * 21 + 214] >> 12 & 1);
                        // continue moves straight to the next slot, so the frame set just above
                        // survives. A break here would reach the assignment after this switch,
                        // which would replace it with 0 plus the facing bit.
                        continue;
                     case 34:
                     case 36:
                     default:
                        gameState[i * 21 + 204] = 0 + (gameState[i * 21 + 214] >> 12 & 1);
                        break;
                     case 35:
                        gameState[i * 21 + 204] = 0 + (gameState[i * 21 + 214] >> 12 & 1);
                        if (gameState[i * 21 + 208] > 0) {
                           gameState[i * 21 + 204] = 30 + (gameState[i * 21 + 214] >> 12 & 1);
                        }
                  }

                  // This runs for every type whose case above ends in break rather than continue.
                  // It replaces whatever frame that case chose with 0 plus bit 12 of slot 214.
                  gameState[i * 21 + 204] = 0 + (gameState[i * 21 + 214] >> 12 & 1);
                  break;
               case 1:
                  // Walk cycle: slot 206 advances by the type's step modulo 12. The first half
                  // shows frame 6 and the second frame 0. A step of 3 gives 3, 6, 9, 0, i.e.
                  // frames 6, 0, 0, 6.
                  gameState[i * 21 + 206] = (
                        gameState[i * 21 + 206] + bulletTable[gameState[i * 21 + 202]][3]
                     )
                     % 12;
                  gameState[i * 21 + 204] = 0;
                  if (gameState[i * 21 + 206] < 6) {
                     gameState[i * 21 + 204] = 6;
                  }

                  switch (gameState[i * 21 + 202]) {
                     case 10:
                     case 11:
                     case 12:
                     case 13:
                     case 14:
                     case 31:
                        gameState[i * 21 + 204] += (gameState[i * 21 + 220] << 1)
                           + (gameState[i * 21 + 214] >> 12 & 1);
                        // Both branches of this inner switch end in continue, which goes to the
                        // next slot. That is the only thing stopping outer case 1 from falling
                        // through into case 2.
                        continue;
                     default:
                        gameState[i * 21 + 204] += gameState[i * 21 + 214] >> 12 & 1;
                        continue;
                  }
               case 2:
                  switch (gameState[i * 21 + 202]) {
                     case 10:
                     case 11:
                     case 12:
                     case 13:
                     case 14:
                     case 31:
                        gameState[i * 21 + 204] = 12
                           + (gameState[i * 21 + 220] << 1)
                           + (gameState[i * 21 + 214] >> 12 & 1);
                        break;
                     case 15:
                     case 16:
                     case 17:
                     case 18:
                     case 19:
                        gameState[i * 21 + 204] = 22 + (gameState[i * 21 + 214] >> 12 & 1);
                        // A nonzero slot 220 keeps frame 22 plus the facing bit. With 220 at 0 the
                        // case falls into default, which replaces it with 12 plus the facing bit.
                        if (gameState[i * 21 + 220] != 0) {
                           break;
                        }
                     default:
                        gameState[i * 21 + 204] = 12 + (gameState[i * 21 + 214] >> 12 & 1);
                  }

                  // Type 39 is removed here instead of returning to state 0.
                  if (gameState[i * 21 + 202] == 39) {
                     if (gameState[i * 21 + 217] == 0) {
                        gameState[i * 21 + 201] = 0;
                     }
                  } else if (gameState[i * 21 + 217] < 3) {
                     gameState[i * 21 + 215] = 0;
                  }
                  break;
               case 3:
                  if (gameState[i * 21 + 217] > 0) {
                     switch (gameState[i * 21 + 202]) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 31:
                           gameState[i * 21 + 204] = 18
                              + (gameState[i * 21 + 220] << 1)
                              + (gameState[i * 21 + 214] >> 12 & 1);
                           break;
                        case 35:
                           gameState[i * 21 + 204] = 0
                              + (gameState[i * 21 + 220] << 1)
                              + (gameState[i * 21 + 214] >> 12 & 1);
                           break;
                        default:
                           gameState[i * 21 + 204] = 18 + (gameState[i * 21 + 214] >> 12 & 1);
                     }
                  } else {
                     // (206 % 2) << 2 alternates the frame by 4 each tick, since slot 206 is
                     // incremented after this switch.
                     switch (gameState[i * 21 + 202]) {
                        case 31:
                           gameState[i * 21 + 204] = 22
                              + (gameState[i * 21 + 220] << 1)
                              + (gameState[i * 21 + 214] >> 12 & 1)
                              + (gameState[i * 21 + 206] % 2 << 2);
                           break;
                        case 35:
                           gameState[i * 21 + 204] = 0
                              + (gameState[i * 21 + 220] << 1)
                              + (gameState[i * 21 + 214] >> 12 & 1);
                           break;
                        default:
                           gameState[i * 21 + 204] = 22
                              + (gameState[i * 21 + 214] >> 12 & 1)
                              + (gameState[i * 21 + 206] % 2 << 2);
                     }
                  }

                  gameState[i * 21 + 206]++;
                  break;
               case 4:
                  switch (gameState[i * 21 + 202]) {
                     case 10:
                     case 11:
                     case 12:
                     case 13:
                     case 14:
                        // Types 10 to 14 alternate frames 30 and 31 by the parity of 206 and
                        // ignore facing.
                        gameState[i * 21 + 204] = 30 + gameState[i * 21 + 206] % 2;
                        break;
                     case 20:
                     case 21:
                     case 22:
                     case 23:
                     case 24:
                        gameState[i * 21 + 204] = 30 + (gameState[i * 21 + 214] >> 12 & 1);
                        // Types 20 to 24 show frame 36 for two ticks, then 30 for two.
                        if (gameState[i * 21 + 206] % 4 < 2) {
                           gameState[i * 21 + 204] = 36 + (gameState[i * 21 + 214] >> 12 & 1);
                        }
                        break;
                     default:
                        gameState[i * 21 + 204] = 30 + (gameState[i * 21 + 214] >> 12 & 1);
                  }

                  gameState[i * 21 + 206]++;
                  break;
               case 5:
                  // Every branch of this inner switch ends in continue, so outer case 5 never
                  // falls through into case 6.
                  switch (gameState[i * 21 + 202]) {
                     case 30:
                        gameState[i * 21 + 204] = 30 + (gameState[i * 21 + 214] >> 12 & 1);
                        continue;
                     case 31:
                        gameState[i * 21 + 206] = (
                              gameState[i * 21 + 206] + bulletTable[gameState[i * 21 + 202]][3]
                           )
                           % 12;
                        gameState[i * 21 + 204] = 0;
                        if (gameState[i * 21 + 206] < 6) {
                           gameState[i * 21 + 204] = 6;
                        }

                        gameState[i * 21 + 204] += (gameState[i * 21 + 220] << 1)
                           + (gameState[i * 21 + 214] >> 12 & 1);
                        continue;
                     case 32:
                        // Type 32 shows frame 14 while firing (220 of 2 or more). Otherwise it
                        // runs the walk cycle at triple pace, and frame 6 appears only while timer
                        // 217 is 0.
                        gameState[i * 21 + 204] = 14 + (gameState[i * 21 + 214] >> 12 & 1);
                        if (gameState[i * 21 + 220] < 2) {
                           gameState[i * 21 + 206] = (
                                 gameState[i * 21 + 206] + bulletTable[gameState[i * 21 + 202]][3] * 3
                              )
                              % 12;
                           gameState[i * 21 + 204] = 0;
                           if (gameState[i * 21 + 217] == 0 && gameState[i * 21 + 206] < 6) {
                              gameState[i * 21 + 204] = 6;
                           }

                           gameState[i * 21 + 204] += gameState[i * 21 + 214] >> 12 & 1;
                        }
                        continue;
                     case 33:
                        gameState[i * 21 + 204] = 0 + (gameState[i * 21 + 214] >> 12 & 1);
                        if (gameState[i * 21 + 220] < 1) {
                           gameState[i * 21 + 206] = (
                                 gameState[i * 21 + 206] + bulletTable[gameState[i * 21 + 202]][3] * 3
                              )
                              % 12;
                           gameState[i * 21 + 204] = 0;
                           if (gameState[i * 21 + 206] < 6) {
                              gameState[i * 21 + 204] = 6;
                           }

                           gameState[i * 21 + 204] += gameState[i * 21 + 214] >> 12 & 1;
                        }
                        continue;
                     case 34:
                     default:
                        continue;
                     case 35:
                        gameState[i * 21 + 204] = 0
                           + (gameState[i * 21 + 220] << 1)
                           + (gameState[i * 21 + 214] >> 12 & 1);
                        continue;
                  }
               case 6:
                  gameState[i * 21 + 204] = 32 + (gameState[i * 21 + 214] >> 12 & 1);
                  break;
               case 9:
                  gameState[i * 21 + 204] = 40 + (gameState[i * 21 + 214] >> 12 & 1);
                  break;
               case 10:
                  gameState[i * 21 + 204] = 34 + (gameState[i * 21 + 214] >> 12 & 1);
                  break;
               case 13:
                  gameState[i * 21 + 204] = 42 + (gameState[i * 21 + 214] >> 12 & 1);
                  if (gameState[i * 21 + 218] > 0) {
                     gameState[i * 21 + 204] = 36 + (gameState[i * 21 + 214] >> 12 & 1);
                  }

                  // Damage is applied once the slot has landed after the hit, with 218 and 208
                  // both 0.
                  if (gameState[i * 21 + 218] == 0 && gameState[i * 21 + 208] == 0) {
                     // damageScale[0] is a percentage applied to the stat. A stat of 20 with
                     // gameState[19] = 0 removes 20 × 150 / 100 = 30 from slot 205.
                     gameState[i * 21 + 205] -= characterStats[gameState[52]][29]
                        * damageScale[0][gameState[19]]
                        / 100;
                     // gameState[9] grows by ten times column 30 of the character row.
                     gameState[9] += characterStats[gameState[52]][30] * 10;
                     gameState[60] = 30;
                     gameState[61] = gameState[i * 21 + 205];
                     gameState[62] = bulletTable[gameState[i * 21 + 202]][6];
                     switch (gameState[i * 21 + 202]) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                           // A type 10 to 14 holding 220 gives back a gameState[59] count and
                           // clears 220. It spawns a type 6 moving ±5 toward gameState[75].
                           if (gameState[i * 21 + 220] > 0) {
                              gameState[59]--;
                              direction = -5;
                              if (gameState[i * 21 + 207] <= gameState[75]) {
                                 direction = 5;
                              }

                              spawnEnemy(
                                 6,
                                 gameState[i * 21 + 207],
                                 5,
                                 gameState[i * 21 + 209],
                                 direction,
                                 3,
                                 20,
                                 false
                              );
                              gameState[i * 21 + 220]--;
                           }
                           break;
                        case 31:
                           // Type 31 releases one type 7 per hit while 220 is above 0. Unlike
                           // types 10 to 14, it leaves gameState[59] untouched.
                           if (gameState[i * 21 + 220] > 0) {
                              direction = -5;
                              if (gameState[i * 21 + 207] <= gameState[75]) {
                                 direction = 5;
                              }

                              spawnEnemy(
                                 7,
                                 gameState[i * 21 + 207],
                                 20,
                                 gameState[i * 21 + 209],
                                 direction,
                                 3,
                                 0,
                                 false
                              );
                              gameState[i * 21 + 220]--;
                           }
                     }

                     gameState[i * 21 + 214] = gameState[i * 21 + 214] | 2;
                     // When slot 205 drops below 0 and the type's column 2 is positive, both bonus
                     // counters reset, gameState[49] copies gameState[46], and phase becomes 12.
                     if (gameState[i * 21 + 205] < 0 && bulletTable[gameState[i * 21 + 202]][2] > 0) {
                        bonusCount = 0;
                        bonusTimer = 0;
                        gameState[49] = gameState[46];
                        gameState[0] = 0;
                        phase = 12;
                     }

                     gameState[i * 21 + 206] = 0;
                     gameState[i * 21 + 215] = 18;
                  }
                  break;
               case 14:
                  // States 14 and 15 show frame 37 minus the facing bit. Once slot 206 is 1 on the
                  // ground, they flip facing and go to state 18.
                  gameState[i * 21 + 204] = 37 - (gameState[i * 21 + 214] >> 12 & 1);
                  if (gameState[i * 21 + 206] == 1 && gameState[i * 21 + 208] == 0) {
                     if ((gameState[i * 21 + 214] & 4096) > 0) {
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                     } else {
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                     }

                     gameState[i * 21 + 206] = 0;
                     gameState[i * 21 + 215] = 18;
                  }
                  break;
               case 15:
                  gameState[i * 21 + 204] = 37 - (gameState[i * 21 + 214] >> 12 & 1);
                  if (gameState[i * 21 + 206] == 1 && gameState[i * 21 + 208] == 0) {
                     if ((gameState[i * 21 + 214] & 4096) > 0) {
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                     } else {
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                     }

                     gameState[i * 21 + 206] = 0;
                     gameState[i * 21 + 215] = 18;
                  }
                  break;
               case 16:
                  gameState[i * 21 + 204] = 38 + (gameState[i * 21 + 214] >> 12 & 1);
                  break;
               case 17:
                  gameState[i * 21 + 204] = 40 + (gameState[i * 21 + 214] >> 12 & 1);
                  // Types up to 35 leave this case through the break inside. Higher types fall to
                  // the removal at the end.
                  if (gameState[i * 21 + 202] <= 35) {
                     switch (gameState[i * 21 + 202]) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                           if (gameState[i * 21 + 220] > 0) {
                              gameState[59]--;
                              direction = -5;
                              if (gameState[i * 21 + 207] <= gameState[75]) {
                                 direction = 5;
                              }

                              spawnEnemy(
                                 6,
                                 gameState[i * 21 + 207],
                                 20,
                                 gameState[i * 21 + 209],
                                 direction,
                                 3,
                                 20,
                                 false
                              );
                              gameState[i * 21 + 220]--;
                           }
                     }

                     // Slot 221 below 30 with slot 205 still at or above 0 lets the slot recover.
                     // It returns to state 0 if timer 217 is done; otherwise flags[i + 18] is
                     // raised. Any other case knocks it down into state 18, and 221 is zeroed
                     // either way.
                     if (30 > gameState[i * 21 + 221] && gameState[i * 21 + 205] >= 0) {
                        if (gameState[i * 21 + 217] == 0) {
                           // 65533 clears bit 2 before the slot returns to state 0.
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65533;
                           gameState[i * 21 + 215] = 0;
                        } else {
                           // Each of the ten slots owns flags[i + 18], i.e. entries 18 to 27. This
                           // is why flags holds 28 entries.
                           flags[i + 18] = true;
                        }
                     } else {
                        if (gameState[i * 21 + 202] == 31 && gameState[i * 21 + 220] > 0) {
                           direction = -5;
                           if (gameState[i * 21 + 207] <= gameState[75]) {
                              direction = 5;
                           }

                           spawnEnemy(
                              7,
                              gameState[i * 21 + 207],
                              20,
                              gameState[i * 21 + 209],
                              direction,
                              3,
                              0,
                              false
                           );
                           gameState[i * 21 + 220]--;
                        }

                        // The knockdown gets lift 2, or 3 when slot 205 is below 0.
                        gameState[i * 21 + 218] = 2;
                        if (gameState[i * 21 + 205] < 0) {
                           gameState[i * 21 + 218] = 3;
                           if (bulletTable[gameState[i * 21 + 202]][2] > 0) {
                              bonusCount = 0;
                              bonusTimer = 0;
                              gameState[49] = gameState[46];
                              gameState[0] = 0;
                              phase = 12;
                           }
                        }

                        // 65523 clears bits 4 and 8, plus every bit above bit 15.
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65523;
                        // After bits 4 and 8 are cleared, bit 8 comes back whenever any other bit
                        // of the low 16 is still set. The test runs before bit 2 is set on the
                        // next line, so that later bit is not counted.
                        if (gameState[i * 21 + 214] > 0) {
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] | 8;
                        }

                        gameState[i * 21 + 214] = gameState[i * 21 + 214] | 2;
                        // 65375 clears bits 32 and 128.
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65375;
                        gameState[i * 21 + 215] = 18;
                        gameState[i * 21 + 206] = 0;
                     }

                     gameState[i * 21 + 221] = 0;
                     break;
                  }

                  // On removal, type 36 adds column 7 × 100 to gameState[9] only when phase is 11
                  // or more. It spawns two effects 8 to its left and may drop an enemy picked from
                  // rawData.
                  if (gameState[i * 21 + 202] == 36) {
                     if (11 <= phase) {
                        gameState[9] += bulletTable[gameState[i * 21 + 202]][7] * 100;
                     }

                     spawnEffect(
                        1,
                        ((gameState[i * 21 + 214] >> 12 & 1) << 1) - 1,
                        gameState[i * 21 + 207] - 8,
                        22,
                        gameState[i * 21 + 209]
                     );
                     spawnEffect(
                        2,
                        ((gameState[i * 21 + 214] >> 12 & 1) << 1) - 1,
                        gameState[i * 21 + 207] - 8,
                        0,
                        gameState[i * 21 + 209]
                     );
                     byte code;
                     // Slot 220 picks a row of ten bytes in rawData, and a random column picks one
                     // byte. A negative byte spawns nothing. rawData must hold at least 10 × (slot
                     // 220 + 1) bytes.
                     if ((code = rawData[gameState[i * 21 + 220] * 10 + Math.abs(random.nextInt() % 10)]) >= 0) {
                        spawnEnemy(
                           code,
                           gameState[i * 21 + 207],
                           gameState[i * 21 + 208],
                           gameState[i * 21 + 209],
                           0,
                           0,
                           5,
                           false
                        );
                     }
                  }

                  gameState[i * 21 + 201] = 0;
                  break;
               case 18:
                  gameState[i * 21 + 204] = 42 + (gameState[i * 21 + 214] >> 12 & 1);
                  if (gameState[i * 21 + 218] > 0) {
                     gameState[i * 21 + 204] = 40 + (gameState[i * 21 + 214] >> 12 & 1);
                  }

                  if (gameState[i * 21 + 218] == 0 && gameState[i * 21 + 208] == 0) {
                     // Slot 206 starts at 0 and counts grounded ticks. The slot acts on the
                     // twelfth grounded tick, after 206 passes 10.
                     if (10 < gameState[i * 21 + 206]) {
                        if (gameState[i * 21 + 205] >= 0) {
                           // Types 30 and above wait 10 ticks before bit 2 of slot 214 clears.
                           if (30 <= gameState[i * 21 + 202]) {
                              gameState[i * 21 + 216] = 10;
                           }

                           // Type 30 arms slot 219 once per threshold. With 220 = 0, slot 205 must
                           // be at or below 200; with 220 = 1, at or below 160. The check after
                           // the first AI switch fires it and increments 220, so 220 < 2 limits it
                           // to two.
                           if (gameState[i * 21 + 202] == 30
                              && gameState[i * 21 + 219] == 0
                              && gameState[i * 21 + 220] < 2
                              && gameState[58] == 1
                              && gameState[i * 21 + 205] <= 200 - gameState[i * 21 + 220] * 40) {
                              gameState[i * 21 + 219] = 1;
                           }

                           // 65293 clears bits 2, 16, 32, 64 and 128 before the slot rejoins state
                           // 0.
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65293;
                           gameState[i * 21 + 215] = 0;
                        } else if (-200 < gameState[i * 21 + 205]) {
                           gameState[9] += bulletTable[gameState[i * 21 + 202]][7] * 100;
                           gameState[i * 21 + 201] = 0;
                           gameState[58]--;
                        } else {
                           gameState[i * 21 + 201] = 0;
                           gameState[58]--;
                        }
                     } else {
                        if (gameState[i * 21 + 205] < 0) {
                           // Bit 1 of slot 214 is set on every waiting tick while slot 205 is
                           // below 0.
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] | 1;
                        }

                        gameState[i * 21 + 206]++;
                     }
                  }
            }
         }
      }
   }

}
