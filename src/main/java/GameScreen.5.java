import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas
  implements Runnable {
  private int mode = 0;
  private String statusText = null;
  private boolean paused = false;
  private Image backImage = null;
  private static int phase;
  private static int characterStats [] [];
  private static int bulletTable [] [];
  private static int itemDefs [] [];
  public static boolean flags [] = new boolean [28];
  /**
   * Targets use 21-int records at slot * 21 + 200, with offsets 202 to 220 used here. The highest
   * index is slot * 21 + 220 <= 500, so gameState[93] must stay within 0..13; slot 13 reaches
   * index 493. Pickup records use a stride of 10, at index * 10 + 99 and index * 10 + 100.
   */
  private static int gameState [ ] = new int [ 501 ];
  /**
   * Indices 1 to 8 are used here; index 0 is never read.
   */
  private static int keyStates [ ] = new int [ 9 ];
  private static int bonusCount;
  private static int bonusTimer;
  private static int direction;
  /**
   * ダメージ倍率（百分率）
   */
  private static final int [][] damageScale = {{ 150, 100, 75 }, { 75, 100, 125 }};
  private static boolean busy;
  /**
   * 自キャラ状態アップデート
   */
  private void updatePlayerState ( ) {
    
    // タイマーの減算
    if ( gameState[ 91 ] > 0 ) gameState[ 91 ] --;
    
    // When the timer reaches 0, the 16 bit is cleared. States 10 and 11 also clear bit 2.
    if ( gameState[ 92 ] > 0 ) {
      gameState[ 92 ]--;
      if ( gameState[ 92 ] == 0 ) {
        // gameState[87] is a set of 16-bit flags. Every AND mask here is a 16-bit value, so it
        // also clears any bit above 15. For example, 65519 clears only the 16 bit.
        gameState[ 87 ] &= 65519;
        switch ( gameState[ 88 ] ) {
          case 10: 
          case 11: 
            gameState[ 87 ] &= 65533;
            break;
          default: 
            break;
        }
      }
    }
    
    if ( gameState[ 89 ] > 0 ) {
      gameState[ 89 ] --;
      if ( gameState[ 89 ] == 0 ) {
        gameState[ 87 ] &= 63487;
      }
    }
    
    // 空中にいるときの移動
    if ( gameState[ 85 ] > 0 || gameState[ 95 ] > 0 ) {
      if ( ( gameState[ 87 ] & 512 ) == 0 ) {
        
        if ( ( gameState[ 87 ] & 32 ) > 0 ) {
          // Both facing forms occur. (bit12 << 1) - 1 gives -1 when bit 4096 is clear, and bit12 *
          // -2 + 1 gives +1 for the same state. Swapping them reverses the sign.
          hitEnemies ( -1, gameState[ 84 ], gameState[ 86 ], ( ( gameState[ 87 ] >> 12 & 1 ) << 1 ) - 1, ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, -27, 6, 16, 12, 0, 30 );
        }
        
        // Bits 2-3 of gameState[87] hold a drift field from 0 to 2, read as -1, 0 or +1 steps of
        // characterStats[...][1] per frame. A blocked path stops only the horizontal move; height
        // still changes.
        if ( isPathClear ( gameState[ 84 ] + ( ( gameState[ 87 ] >> 2 & 3 ) - 1 ) * characterStats[ gameState[ 52 ] ][ 1 ],  gameState[ 86 ] ) ) {
          gameState[ 84 ] += ( ( gameState[ 87 ] >> 2 & 3 ) - 1 ) * characterStats[ gameState[ 52 ] ][ 1 ];
        }
        
        if ( ( gameState[ 87 ] & 8192 ) > 0 ) {
          gameState[ 84 ] = clampX ( gameState[ 84 ] );
        }
        
        // Vertical speed drops by one each frame after the height is updated, so the arc peaks
        // when gameState[95] passes zero.
        gameState[ 85 ] += signedSquareScaled ( gameState[ 95 ] );
        gameState[ 95 ] --;
        
        if ( gameState[ 88 ] == 8 ) {
          gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 20;
          gameState[ gameState[ 93 ] * 21 + 208 ] = gameState[ 85 ] + 10;
          gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
          gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
          if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] ) gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
        }
        
        // 着地
        if ( gameState[ 85 ] <= 0 ) {
          gameState[ 85 ] = 0;
          gameState[ 95 ] = 0;
          
          switch ( gameState[ 88 ] ) {
            case 4: 
              // A one-frame timer, so the countdown at the top of the next update clears the 16
              // bit.
              gameState[ 92 ] = 1;
              gameState[ 88 ] = 0;
              break;
            case 8: 
              gameState[ 94 ] = 255;
              break;
            case 12: 
              // gameState[83] == 0 makes this landing hit apply once. The value 1 then runs
              // through 2 and 3 in case 12 below, and 255 marks the end.
              if ( gameState[ 83 ] == 0 ) {
                gameState[ 83 ] = 1;
                gameState[ 94 ] = 0;
                // Damage is the stat times a percentage, truncated. For example, stat 20 deals 20
                // * 150 / 100 = 30 when gameState[19] is 0, and 15 when it is 2. gameState[19]
                // must be 0..2.
                gameState[ gameState[ 93 ] * 21 + 205 ] -= characterStats[ gameState[ 52 ] ][ 31 ] * damageScale[ 0 ][ gameState[ 19 ] ] / 100;
                System.out.println ( "iData[88] = 12, iData[iData[93] * ( " + 21 + " ) + 205] = " + gameState[ gameState[ 93 ] * 21 + 205 ] );
                gameState[ 9 ] += characterStats[ gameState[ 52 ] ][ 32 ] * 10;
                gameState[ 60 ] = 30;
                gameState[ 61 ] = gameState[ gameState[ 93 ] * 21 + 205 ];
                gameState[ 62 ] = bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 6 ];
                flags[ 13 ] = true;
              }
              // 255 is the value case 12 leaves after release.
              if ( gameState[ 83 ] == 255 )
                gameState[ 87 ] = gameState[ 87 ] & 65533;
              break;
            default: 
              break;
          }
        }
      }
    }
    
    if ( ( gameState[ 87 ] & 1024 ) > 0 && gameState[ 92 ] == 0 ) {
      // gameState[94] counts frames held. The target is released only once that count reaches the
      // table limit and the player is on the ground.
      if ( bulletTable[ gameState[ 93 ] ][ 5 ] <= gameState[ 94 ] && gameState[ 85 ] == 0 ) {
        gameState[ 87 ] &= 64511;
        gameState[ 88 ] = 0;
        gameState[ gameState[ 93 ] * 21 + 216 ] = 5;
        gameState[ gameState[ 93 ] * 21 + 214 ] &= 61457;
        gameState[ gameState[ 93 ] * 21 + 214 ] |= 4;
        gameState[ gameState[ 93 ] * 21 + 218 ] = 0;
        gameState[ gameState[ 93 ] * 21 + 210 ] = 0;
        gameState[ gameState[ 93 ] * 21 + 211 ] = 0;
        gameState[ gameState[ 93 ] * 21 + 215 ] = 0;
        gameState[ 60 ] = 0;
      } else {
        gameState[ 94 ] ++;
      }
    }
    
    if ( gameState[ 88 ] == 5 ) {
      if ( characterStats[ gameState[ 52 ] ][ 37 ] == 0 ) {
        // With characterStats[...][37] == 0, state 5 lasts until gameState[83] exceeds 7. Case 5
        // below raises it each frame and attacks on the even frames 0, 2, 4 and 6.
        if ( 7 < gameState[ 83 ] ) {
          // flags[14] is set only when a state-5 hit connects, so this move costs 3 health only if
          // it hit. Health is floored at 0.
          if ( flags[ 14 ] ) {
            gameState[ 82 ] -= 3;
            if ( gameState[ 82 ] < 0 ) gameState[ 82 ] = 0;
          }
          // 向きを反転
          if ( ( gameState[ 87 ] & 4096 ) > 0 ) {
            gameState[ 87 ] &= 61439;
          } else {
            gameState[ 87 ] |= 4096;
          }
          gameState[ 87 ] &= 65517;
          gameState[ 92 ] = 0;
          gameState[ 88 ] = 0;
        }
      } else if ( gameState[ 83 ] > 0 ) {
        if ( gameState[ 85 ] == 0 ) {
          if ( flags[ 14 ] ) {
            gameState[ 82 ] -= 3;
            if ( gameState[ 82 ] < 0 ) gameState[ 82 ] = 0;
          }
          gameState[ 87 ] &= 65517;
          gameState[ 92 ] = 0;
          gameState[ 88 ] = 0;
        }
      }
    }
    
    // 地上での処理
    if ( ( gameState[ 87 ] & 642 ) == 0 ) {
      if ( keyStates[ 7 ] > 0 ) {
        // The move needs positive health, a grounded player, no 16 bit and gameState[98] below 30.
        if ( ( gameState[ 87 ] & 16 ) == 0 && gameState[ 85 ] == 0 && gameState[ 82 ] > 0 && gameState[ 98 ] < 30 ) {
          if ( ( gameState[ 87 ] & 1024 ) > 0 ) {
            gameState[ 87 ] &= 64511;
            gameState[ 88 ] = 0;
            gameState[ gameState[ 93 ] * 21 + 214 ] &= 61457;
            gameState[ gameState[ 93 ] * 21 + 214 ] |= 4;
            gameState[ gameState[ 93 ] * 21 + 218 ] = 0;
            gameState[ gameState[ 93 ] * 21 + 210 ] = 0;
            gameState[ gameState[ 93 ] * 21 + 211 ] = 0;
            gameState[ gameState[ 93 ] * 21 + 215 ] = 0;
            gameState[ 60 ] = 0;
          }
          if ( keyStates[ 4 ] > 0 )
          gameState[ 87 ] = gameState[ 87 ] & 61439;
          if ( keyStates[ 3 ] > 0 )
          gameState[ 87 ] = gameState[ 87 ] | 4096;
          if ( characterStats[ gameState[ 52 ] ][ 37 ] > 0 ) {
            gameState[ 95 ] = characterStats[ gameState[ 52 ] ][ 3 ];
            gameState[ 87 ] = gameState[ 87 ] & 65523 | 4;
          }
          gameState[ 87 ] = gameState[ 87 ] | 2;
          gameState[ 83 ] = 0;
          gameState[ 88 ] = 5;
          flags[ 14 ] = false;
        }
      } else if ( keyStates[ 5 ] > 0 ) {
        if ( gameState[ 92 ] == 0 ) {
          // Only character 2 can do this, and only while carrying in state 8 with vertical speed
          // at -1 or above. It turns the carry into the air throw of state 12.
          if ( gameState[ 52 ] == 2 && gameState[ 88 ] == 8 && -1 <= gameState[ 95 ] ) {
            gameState[ 87 ] = gameState[ 87 ] | 2;
            gameState[ 92 ] = 5;
            gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( ( gameState[ 87 ] >> 12 & 1 ) << 1 ) - 1 ) * 15;
            gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
            gameState[ gameState[ 93 ] * 21 + 206 ] = 0;
            gameState[ gameState[ 93 ] * 21 + 214 ] |= 2;
            gameState[ 83 ] = 0;
            gameState[ 88 ] = 12;
            gameState[ gameState[ 93 ] * 21 + 215 ] = 15;
          } else if ( gameState[ 85 ] == 0 ) {
            if ( ( gameState[ 87 ] & 1024 ) > 0 ) {
              gameState[ 94 ] = 0;
              // 方向キー無しなら今の向きを使う
              if ( keyStates[ 3 ] + keyStates[ 4 ] == 0 ) {
                keyStates[ 3 ] = 1;
                if ( ( gameState[ 87 ] & 4096 ) > 0 )
                keyStates[ 4 ] = 1;
              }
              // When both direction keys are on, key 4 wins and key 3 is dropped.
              if ( keyStates[ 3 ] > 0 && keyStates[ 4 ] > 0 ) {
                keyStates[ 3 ] = 0;
              }
              gameState[ 83 ] = 0;
              gameState[ 87 ] = gameState[ 87 ] | 2;
              if ( keyStates[ 4 ] > 0 )
              gameState[ 87 ] = gameState[ 87 ] & 61439;
              if ( keyStates[ 3 ] > 0 )
              gameState[ 87 ] = gameState[ 87 ] | 4096;
              gameState[ gameState[ 93 ] * 21 + 214 ] |= 2;
              if ( characterStats[ gameState[ 52 ] ][ 28 ] == 0 ) {
                gameState[ 87 ] &= 64511;
                gameState[ 92 ] = 5;
                gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( ( gameState[ 87 ] >> 12 & 1 ) << 1 ) - 1 ) * 15;
                gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
                if ( keyStates[ 4 ] > 0 )
                gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
                if ( keyStates[ 3 ] > 0 )
                gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
                gameState[ 88 ] = 10;
                gameState[ gameState[ 93 ] * 21 + 214 ] &= 65023;
                gameState[ gameState[ 93 ] * 21 + 214 ] |= 160;
                gameState[ gameState[ 93 ] * 21 + 218 ] = 3;
                // The launched target gets +10 speed when bit 4096 is clear and -10 when it is
                // set.
                gameState[ gameState[ 93 ] * 21 + 210 ] = -( gameState[ 87 ] >> 12 & 1 ) * 20 + 10;
                gameState[ gameState[ 93 ] * 21 + 211 ] = 0;
                gameState[ gameState[ 93 ] * 21 + 215 ] = 13;
              } else {
                gameState[ 92 ] = 4;
                gameState[ 88 ] = 11;
                gameState[ gameState[ 93 ] * 21 + 206 ] = 0;
                gameState[ gameState[ 93 ] * 21 + 215 ] = 14;
              }
            } else {
              int targetIndex;
              if ( ( targetIndex = findClosestTarget ( ) ) >= 0 ) {
                // Keeps gameState[89] at 3 or more after a pickup.
                if ( gameState[ 89 ] < 3 )
                gameState[ 89 ] = 3;
                // 拾ったアイテムの種類ごとの効果
                switch ( itemDefs[ gameState[ targetIndex * 10 + 100 ] ] [ 3 ] ) {
                  case 0: 
                    if ( gameState[ 96 ] > 0 ) {
                      if ( gameState[ 96 ] == 1 ) {
                        gameState[ 59 ] --;
                      }
                      spawnEnemy ( gameState[ 96 ] + 5, gameState[ 84 ], gameState[ 85 ], gameState[ 86 ], 0, 0, gameState[ 97 ], false );
                    }
                    // The held item is stored as the item type minus 5, and every drop spawns
                    // gameState[96] + 5. For example, picking up type 7 holds 2, and dropping it
                    // spawns type 7 again.
                    gameState[ 96 ] = gameState[ targetIndex * 10 + 100 ] - 5;
                    gameState[ 97 ] = gameState[ targetIndex * 10 + 108 ];
                    break;
                  case 1: 
                    // The 2048 bit lasts itemDefs[...][6] * 10 frames, because the countdown at
                    // the top clears it when gameState[89] hits 0.
                    gameState[ 89 ] = itemDefs[ gameState[ targetIndex * 10 + 100 ] ] [ 6 ] * 10;
                    gameState[ 87 ] |= 2048;
                    break;
                  case 2: 
                    // 体力回復（満タンなら得点へ）
                    if ( gameState[ 82 ] != 80 ) {
                      gameState[ 82 ] += itemDefs[ gameState[ targetIndex * 10 + 100 ] ] [ 5 ];
                      if ( 80 < gameState[ 82 ] ) gameState[ 82 ] = 80;
                      break;
                    }
                  case 3: 
                    gameState[ 9 ] += itemDefs[ gameState[ targetIndex * 10 + 100 ] ] [ 4 ] * 1000;
                    break;
                  default: 
                    break;
                }
                gameState[ targetIndex * 10 + 99 ] = 0;
                gameState[ 88 ] = 16;
                gameState[ 87 ] = gameState[ 87 ] | 16;
                gameState[ 92 ] = 3;
              } else {
                // While holding an item, the attack uses it. The timer is 3 for held values above
                // 1 and 2 otherwise.
                if ( gameState[ 96 ] > 0 ) {
                  gameState[ 91 ] = 0;
                  gameState[ 88 ] = 2;
                  gameState[ 87 ] = gameState[ 87 ] | 16;
                  gameState[ 92 ] = 2;
                  if ( 1 < gameState[ 96 ] ) gameState[ 92 ] = 3;
                } else {
                  // 連続攻撃の段数
                  if ( gameState[ 91 ] == 0 ) {
                    // The combo step resets when the 5-frame window in gameState[91] has expired.
                    // It also wraps to 0 after characterStats[...][17] steps.
                    gameState[ 90 ] = 0;
                  } else {
                    gameState[ 90 ] ++;
                    if ( gameState[ 90 ] == characterStats[ gameState[ 52 ] ][ 17 ] ) {
                      gameState[ 90 ] = 0;
                    }
                  }
                  // On the last combo step with a direction key held, a grab is tried instead of a
                  // strike.
                  if ( gameState[ 90 ] == characterStats[ gameState[ 52 ] ][ 17 ] - 1 && keyStates[ 4 ] + keyStates[ 3 ] > 0 ) {
                    gameState[ 93 ] = findTargetSlot ( gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ 7 ], characterStats[ gameState[ 52 ] ][ 8 ], false );
                    if ( gameState[ 93 ] >= 0 ) {
                      if ( keyStates[ 3 ] > 0 && keyStates[ 4 ] > 0 ) {
                        keyStates[ 3 ] = 0;
                      }
                      gameState[ 83 ] = 0;
                      gameState[ 87 ] = gameState[ 87 ] | 2;
                      if ( keyStates[ 4 ] > 0 )
                      gameState[ 87 ] = gameState[ 87 ] & 61439;
                      if ( keyStates[ 3 ] > 0 )
                      gameState[ 87 ] = gameState[ 87 ] | 4096;
                      gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( ( gameState[ 87 ] >> 12 & 1 ) << 1 ) - 1 ) * 15;
                      gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
                      gameState[ gameState[ 93 ] * 21 + 214 ] |= 2;
                      if ( characterStats[ gameState[ 52 ] ][ 28 ] == 0 ) {
                        gameState[ 92 ] = 5;
                        if ( keyStates[ 4 ] > 0 )
                        gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
                        if ( keyStates[ 3 ] > 0 )
                        gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
                        gameState[ 88 ] = 10;
                        gameState[ gameState[ 93 ] * 21 + 214 ] |= 160;
                        gameState[ gameState[ 93 ] * 21 + 218 ] = 3;
                        gameState[ gameState[ 93 ] * 21 + 210 ] = -( gameState[ 87 ] >> 12 & 1 ) * 20 + 10;
                        gameState[ gameState[ 93 ] * 21 + 211 ] = 0;
                        gameState[ gameState[ 93 ] * 21 + 215 ] = 13;
                      } else {
                        gameState[ 92 ] = 4;
                        gameState[ 88 ] = 11;
                        gameState[ gameState[ 93 ] * 21 + 206 ] = 0;
                        gameState[ gameState[ 93 ] * 21 + 215 ] = 14;
                        gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
                        if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] )
                        gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
                        gameState[ gameState[ 93 ] * 21 + 214 ] |= 512;
                      }
                    }
                  } else {
                    gameState[ 91 ] = 0;
                    gameState[ 88 ] = 2;
                    // Each combo step reads a stat pair at 18 + 2 * step. The last argument rises
                    // by step. For example, with 3 steps it is 10, 20 and then 30.
                    if ( hitEnemies ( -1, gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ 7 ], characterStats[ gameState[ 52 ] ][ 8 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 90 ] << 1 ) + 18 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 90 ] << 1 ) + 19 ] * 10, 30 * ( gameState[ 90 ] + 1 ) / characterStats[ gameState[ 52 ] ][ 17 ] ) ) {
                      gameState[ 91 ] = 5;
                    }
                    // A missed strike leaves gameState[91] at 0, which sends the combo back to
                    // step 0.
                    if ( gameState[ 91 ] < 5 ) gameState[ 90 ] = 0;
                    gameState[ 87 ] = gameState[ 87 ] | 16;
                    if ( gameState[ 90 ] == characterStats[ gameState[ 52 ] ][ 17 ] - 1 ) {
                      gameState[ 92 ] = 4;
                    } else {
                      gameState[ 92 ] = 2;
                    }
                  }
                }
              }
            }
            if ( keyStates[ 3 ] > 0 ) {
              gameState[ 87 ] = gameState[ 87 ] | 4096;
            }
            if ( keyStates[ 4 ] > 0 ) {
              gameState[ 87 ] = gameState[ 87 ] & 61439;
            }
          }
        }
      } else if ( keyStates[ 6 ] > 0 ) {
        if ( gameState[ 85 ] == 0 && gameState[ 92 ] == 0 ) {
          gameState[ 95 ] = characterStats[ gameState[ 52 ] ][ 3 ];
          if ( characterStats[ gameState[ 52 ] ][ 28 ] > 0 && ( gameState[ 87 ] & 1024 ) > 0 ) {
            // (key4 - key3 + 1) << 2 stores drift 0, 1 or 2, which means -1, 0 or +1. This assumes
            // each key state is 0 or 1.
            gameState[ 87 ] = ( gameState[ 87 ] & 65523 ) + ( ( keyStates[ 4 ] - keyStates[ 3 ] + 1 ) << 2 );
            gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 20;
            gameState[ gameState[ 93 ] * 21 + 208 ] = gameState[ 85 ] + 10;
            gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
            gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
            if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] )
            gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
            gameState[ 88 ] = 8;
          } else {
            if ( ( gameState[ 87 ] & 1024 ) > 0 ) {
              gameState[ 87 ] = gameState[ 87 ] & 64511;
              gameState[ 88 ] = 0;
              gameState[ gameState[ 93 ] * 21 + 214 ] &= 61457;
              gameState[ gameState[ 93 ] * 21 + 214 ] |= 4;
              gameState[ gameState[ 93 ] * 21 + 218 ] = 0;
              gameState[ gameState[ 93 ] * 21 + 215 ] = 0;
              gameState[ 60 ] = 0;
            }
            if ( keyStates[ 4 ] > 0 )
            gameState[ 87 ] = gameState[ 87 ] & 61439;
            if ( keyStates[ 3 ] > 0 )
            gameState[ 87 ] = gameState[ 87 ] | 4096;
            gameState[ 87 ] = ( gameState[ 87 ] & 65523 ) + ( ( keyStates[ 4 ] - keyStates[ 3 ] + 1 ) << 2 );
            gameState[ 88 ] = 4;
          }
        }
      } else if ( gameState[ 85 ] == 0 && gameState[ 92 ] == 0 ) {
        // 移動処理
        if ( keyStates[ 3 ] + keyStates[ 4 ] + keyStates[ 1 ] + keyStates[ 2 ] > 0 ) {
          // A held target allows walking only when characterStats[...][28] > 0. Otherwise the
          // player stands in state 6.
          if ( ( gameState[ 87 ] & 1024 ) == 0 || characterStats[ gameState[ 52 ] ][ 28 ] > 0 ) {
            if ( isPathClear ( gameState[ 84 ] + ( keyStates[ 4 ] - keyStates[ 3 ] ) * characterStats[ gameState[ 52 ] ][ 1 ], gameState[ 86 ] ) ) {
              gameState[ 84 ] += ( keyStates[ 4 ] - keyStates[ 3 ] ) * characterStats[ gameState[ 52 ] ][ 1 ];
            }
            if ( isPathClear ( gameState[ 84 ], gameState[ 86 ] + ( keyStates[ 2 ] - keyStates[ 1 ] ) * characterStats[ gameState[ 52 ] ][ 1 ] ) ) {
              gameState[ 86 ] += ( keyStates[ 2 ] - keyStates[ 1 ] ) * characterStats[ gameState[ 52 ] ][ 1 ];
            }
            // The 8192 bit turns on clamping of both coordinates.
            if ( ( gameState[ 87 ] & 8192 ) > 0 ) {
              gameState[ 84 ] = clampX ( gameState[ 84 ] );
              gameState[ 86 ] = clampIndex ( gameState[ 86 ] );
            }
            if ( ( gameState[ 87 ] & 1024 ) == 0 ) {
              gameState[ 93 ] = findTargetSlot ( gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ 5 ], characterStats[ gameState[ 52 ] ][ 6 ], true );
              if ( gameState[ 93 ] >= 0 ) {
                gameState[ 87 ] = gameState[ 87 ] | 1024;
                gameState[ 94 ] = 0;
                gameState[ 88 ] = 6;
                // The grabbed target sits 20 ahead and 10 up. With stat 28 at 0 it is 15 ahead on
                // the ground instead. Its 4096 bit is set only when its x is greater than the
                // player's.
                gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 20;
                gameState[ gameState[ 93 ] * 21 + 208 ] = 10;
                if ( characterStats[ gameState[ 52 ] ][ 28 ] == 0 ) {
                  gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 15;
                  gameState[ gameState[ 93 ] * 21 + 208 ] = 0;
                }
                gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
                gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
                if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] )
                gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
                gameState[ gameState[ 93 ] * 21 + 214 ] |= 512;
                gameState[ gameState[ 93 ] * 21 + 215 ] = 9;
              } else {
                if ( keyStates[ 3 ] > 0 ) {
                  gameState[ 87 ] |= 4096;
                }
                if ( keyStates[ 4 ] > 0 ) {
                  gameState[ 87 ] &= 61439;
                }
                gameState[ 88 ] = 1;
              }
            } else {
              gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 20;
              gameState[ gameState[ 93 ] * 21 + 208 ] = 10;
              gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
              gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
              if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] )
              gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
              gameState[ 88 ] = 7;
            }
          } else {
            gameState[ 88 ] = 6;
            gameState[ 83 ] = 0;
          }
        } else {
          gameState[ 88 ] = 6;
          if ( ( gameState[ 87 ] & 1024 ) == 0 ) {
            gameState[ 88 ] = 0;
          }
          gameState[ 83 ] = 0;
        }
      }
    }
    
    // 状態ごとのアニメーション番号の設定
    switch ( gameState[ 88 ] ) {
      case 0: 
        gameState[ 83 ] = 0;
        // Each held item value shifts the animation by a pair of frames, one frame for each
        // facing.
        gameState[ 81 ] = 0 + ( gameState[ 96 ] << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 1: 
        // The walk frame cycles modulo 12. For example, at speed 4 it goes 0, 4, 8, 0, and frame 8
        // shows while the counter is below 6.
        gameState[ 83 ] = ( gameState[ 83 ] + characterStats[ gameState[ 52 ] ][ 1 ] ) % 12;
        gameState[ 81 ] = 0;
        if ( gameState[ 83 ] < 6 ) gameState[ 81 ] = 8;
        gameState[ 81 ] += ( gameState[ 96 ] << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 2: 
        gameState[ 83 ] = 0;
        if ( gameState[ 96 ] > 0 ) {
          // The per-item stat at 40 + 5 * (item - 1) controls use. A value of 0 never allows it,
          // and 1 allows it only with a target within 1.5 times the range (15 / 10). Any other
          // value always allows it.
          if ( characterStats[ gameState[ 52 ] ][ 40 + ( gameState[ 96 ] - 1 ) * 5 ] != 0 && ( characterStats[ gameState[ 52 ] ][ 40 + ( gameState[ 96 ] - 1 ) * 5 ] != 1 || findTargetSlot ( gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 96 ] - 1 << 1 ) + 11 ] * 15 / 10, characterStats[ gameState[ 52 ] ][ ( gameState[ 96 ] - 1 << 1 ) + 12 ] * 15 / 10, true ) != -1 ) ) {
            gameState[ 81 ] = 0 + ( gameState[ 96 ] << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
            if ( gameState[ 92 ] == 1 ) {
              hitEnemies ( -1, gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 96 ] - 1 << 1 ) + 11 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 96 ] - 1 << 1 ) + 12 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 96 ] - 1 ) * 5 + 43 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 96 ] - 1 ) * 5 + 44 ] * 10, 30 );
              gameState[ 81 ] = 26 + ( gameState[ 96 ] - 1 << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
            }
          } else {
            gameState[ 81 ] = 20 + ( gameState[ 87 ] >> 12 & 1 );
            // キャラクタごとの出現位置のずれ
            switch ( gameState[ 52 ] ) {
              case 0: 
                gameState[ 96 ] = 23;
                gameState[ 92 ] = 26;
                break;
              case 1: 
                gameState[ 96 ] = 29;
                gameState[ 92 ] = 32;
                break;
              case 2: 
                gameState[ 96 ] = 28;
                gameState[ 92 ] = 24;
                break;
              case 3: 
                gameState[ 96 ] = 21;
                gameState[ 92 ] = 25;
                break;
              case 4: 
                gameState[ 96 ] = 24;
                gameState[ 92 ] = 25;
                break;
              default: 
                break;
            }
            spawnBoss ( 37, gameState[ 52 ], gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * gameState[ 96 ], gameState[ 92 ], gameState[ 86 ], gameState[ 87 ] >> 12 & 1, 3 );
            gameState[ 59 ] --;
            gameState[ 96 ] = 0;
            gameState[ 92 ] = 1;
          }
        } else {
          gameState[ 81 ] = 16 + ( gameState[ 90 ] << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
          if ( gameState[ 92 ] == 1 ) gameState[ 81 ] = 0 + ( gameState[ 96 ] << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
        }
        break;
      case 4: 
        hitEnemies ( -1, gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ 7 ], characterStats[ gameState[ 52 ] ][ 8 ], characterStats[ gameState[ 52 ] ][ 35 ], characterStats[ gameState[ 52 ] ][ 36 ] * 10, 30 );
        gameState[ 83 ] = 0;
        gameState[ 81 ] = 32 + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 5: 
        // In this branch the facing flips on every even frame after the first. Hits are only
        // checked on frames 0 to 6.
        if ( characterStats[ gameState[ 52 ] ][ 37 ] == 0 ) {
          if ( gameState[ 83 ] % 2 == 0 ) {
            if ( gameState[ 83 ] > 0 ) {
              if ( ( gameState[ 87 ] & 4096 ) > 0 ) {
                gameState[ 87 ] = gameState[ 87 ] & 61439;
              } else {
                gameState[ 87 ] = gameState[ 87 ] | 4096;
              }
            }
            if ( gameState[ 83 ] < 8 ) {
              if ( hitEnemies ( -1, gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ 9 ], characterStats[ gameState[ 52 ] ][ 10 ], characterStats[ gameState[ 52 ] ][ 38 ], characterStats[ gameState[ 52 ] ][ 39 ] * 10, 30 ) )
              flags[ 14 ] = true;
            }
          }
          gameState[ 81 ] = 42 + ( gameState[ 87 ] >> 12 & 1 );
        } else {
          // The facing flips while vertical speed is -2 or -1. Hits are checked from -2 to 1 after
          // the first frame.
          if ( -3 < gameState[ 95 ] && gameState[ 95 ] < 0 ) {
            if ( ( gameState[ 87 ] & 4096 ) > 0 ) {
              gameState[ 87 ] = gameState[ 87 ] & 61439;
            } else {
              gameState[ 87 ] = gameState[ 87 ] | 4096;
            }
          }
          if ( -3 < gameState[ 95 ] && gameState[ 95 ] < 2 && gameState[ 83 ] > 0 ) {
            if ( hitEnemies ( -1, gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ 9 ], characterStats[ gameState[ 52 ] ][ 10 ], characterStats[ gameState[ 52 ] ][ 38 ], characterStats[ gameState[ 52 ] ][ 39 ] * 10, 30 ) )
            flags[ 14 ] = true;
            gameState[ 81 ] = 42 + ( gameState[ 87 ] >> 12 & 1 );
          } else {
            gameState[ 81 ] = 8 + ( gameState[ 87 ] >> 12 & 1 );
          }
        }
        gameState[ 83 ] ++;
        gameState[ 87 ] = gameState[ 87 ] | 16;
        gameState[ 92 ] = 2;
        break;
      case 6: 
      case 8: 
        // While holding, gameState[60] to gameState[62] are refreshed every frame from the target
        // record.
        gameState[ 60 ] = 30;
        gameState[ 61 ] = gameState[ gameState[ 93 ] * 21 + 205 ];
        gameState[ 62 ] = bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 6 ];
        gameState[ 83 ] = 0;
        gameState[ 81 ] = 34 + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 7: 
        gameState[ 60 ] = 30;
        gameState[ 61 ] = gameState[ gameState[ 93 ] * 21 + 205 ];
        gameState[ 62 ] = bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 6 ];
        gameState[ 83 ] = ( gameState[ 83 ] + characterStats[ gameState[ 52 ] ][ 1 ] ) % 12;
        gameState[ 81 ] = 34;
        if ( gameState[ 83 ] < 6 ) gameState[ 81 ] = 36;
        gameState[ 81 ] += gameState[ 87 ] >> 12 & 1;
        break;
      case 9: 
        gameState[ 60 ] = 30;
        gameState[ 61 ] = gameState[ gameState[ 93 ] * 21 + 205 ];
        gameState[ 62 ] = bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 6 ];
        gameState[ 81 ] = 46 + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 10: 
        gameState[ 81 ] = 38 + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 11: 
        gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 20;
        gameState[ gameState[ 93 ] * 21 + 208 ] = gameState[ 85 ];
        gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
        gameState[ 81 ] = 39 - ( gameState[ 87 ] >> 12 & 1 );
        gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
        if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] ) gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
        // gameState[92] is 4 on the frame it is set, so the throw damages the target at once. It
        // is released when the countdown drops below 2.
        if ( gameState[ 92 ] == 4 ) {
          hitEnemies ( gameState[ 93 ], gameState[ gameState[ 93 ] * 21 + 207 ], gameState[ gameState[ 93 ] * 21 + 209 ], ( ( gameState[ gameState[ 93 ] * 21 + 214 ] >> 12 & 1 ) << 1 ) - 1, 0, 0, 30, 20, 8, 10, 30 );
          gameState[ gameState[ 93 ] * 21 + 205 ] -= characterStats[ gameState[ 52 ] ][ 29 ] * damageScale[ 0 ][ gameState[ 19 ] ] / 100;
          System.out.println ( "iData[92] = 4, iData[iData[93] * ( " + 21 + " ) + 205] = " + gameState[ gameState[ 93 ] * 21 + 205 ] );
          gameState[ 9 ] += characterStats[ gameState[ 52 ] ][ 30 ] * 10;
          gameState[ 60 ] = 30;
          gameState[ 61 ] = gameState[ gameState[ 93 ] * 21 + 205 ];
          gameState[ 62 ] = bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 6 ];
          flags[ 13 ] = true;
        }
        if ( gameState[ 92 ] < 2 ) {
          gameState[ 87 ] = gameState[ 87 ] & 64511;
          switch ( gameState[ gameState[ 93 ] * 21 + 202 ] ) {
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: 
              if ( gameState[ gameState[ 93 ] * 21 + 220 ] > 0 ) {
                // Only types 10 to 14 lower gameState[59]; type 31 spawns without it. Each release
                // spends one of the target's counts at offset 220.
                gameState[ 59 ] --;
                // The spawn moves +5 when the target is at or left of gameState[75], and -5
                // otherwise.
                direction = -5;
                if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 75 ] ) {
                  direction = 5;
                }
                spawnEnemy ( 6, gameState[ gameState[ 93 ] * 21 + 207 ], 5, gameState[ gameState[ 93 ] * 21 + 209 ], direction, 3, 20, false );
                gameState[ gameState[ 93 ] * 21 + 220 ] --;
              }
              break;
            case 31: 
              if ( gameState[ gameState[ 93 ] * 21 + 220 ] > 0 ) {
                direction = -5;
                if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 75 ] ) {
                  direction = 5;
                }
                spawnEnemy ( 7, gameState[ gameState[ 93 ] * 21 + 207 ], 20, gameState[ gameState[ 93 ] * 21 + 209 ], direction, 3, 0, false );
                gameState[ gameState[ 93 ] * 21 + 220 ] --;
              }
              break;
            default: 
              break;
          }
          gameState[ gameState[ 93 ] * 21 + 214 ] &= 65011;
          gameState[ gameState[ 93 ] * 21 + 214 ] |= 132;
          if ( ( gameState[ gameState[ 93 ] * 21 + 214 ] & 4096 ) == 0 ) {
            gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
          } else {
            gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
          }
          gameState[ gameState[ 93 ] * 21 + 218 ] = 2;
          gameState[ gameState[ 93 ] * 21 + 214 ] |= 2;
          // The thrown target moves 5 when bit 4096 is clear and -5 when it is set. The player
          // then turns around.
          gameState[ gameState[ 93 ] * 21 + 210 ] = -( gameState[ 87 ] >> 12 & 1 ) * 10 + 5;
          gameState[ gameState[ 93 ] * 21 + 211 ] = 0;
          if ( ( gameState[ 87 ] & 4096 ) > 0 ) {
            gameState[ 87 ] = gameState[ 87 ] & 61439;
          } else {
            gameState[ 87 ] = gameState[ 87 ] | 4096;
          }
          // A target below zero health whose table entry [2] is positive ends play into phase 12.
          if ( gameState[ gameState[ 93 ] * 21 + 205 ] < 0 && bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 2 ] > 0 ) {
            System.out.println ( "iData[92] < 2, iData[iData[93] * ( " + 21 + " ) + 205] = " + gameState[ gameState[ 93 ] * 21 + 205 ] );
            bonusCount = 0;
            bonusTimer = 0;
            keyStates[ 1 ] = 0;
            keyStates[ 2 ] = 0;
            keyStates[ 3 ] = 0;
            keyStates[ 4 ] = 0;
            keyStates[ 5 ] = 0;
            keyStates[ 6 ] = 0;
            keyStates[ 7 ] = 0;
            keyStates[ 8 ] = 0;
            gameState[ 49 ] = gameState[ 46 ];
            gameState[ 0 ] = 0;
            phase = 12;
          }
          gameState[ gameState[ 93 ] * 21 + 206 ] = 1;
        }
        break;
      case 12: 
        switch ( gameState[ 83 ] ) {
          case 0: 
          case 1: 
          case 2: 
            gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 15;
            gameState[ gameState[ 93 ] * 21 + 208 ] = gameState[ 85 ];
            gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
            gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
            if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] ) gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
            gameState[ 81 ] = 40 + ( gameState[ 87 ] >> 12 & 1 );
            if ( gameState[ 83 ] == 0 ) {
              if ( gameState[ 95 ] < 0 ) {
                // Contact damage applies only while descending.
                hitEnemies ( gameState[ 93 ], gameState[ gameState[ 93 ] * 21 + 207 ], gameState[ gameState[ 93 ] * 21 + 209 ], ( ( gameState[ gameState[ 93 ] * 21 + 214 ] >> 12 & 1 ) << 1 ) - 1, 0, 0, 30, 20, 8, 10, 30 );
              }
            } else {
              gameState[ 83 ] ++;
            }
            break;
          case 3: 
            gameState[ 87 ] = gameState[ 87 ] & 64511;
            gameState[ 92 ] = 1;
            gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 15;
            gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
            // Bounce after the air throw. Drift becomes (bit 4096 >> 9), which is field 2 (+1)
            // when the bit is set and field 0 (-1) when it is clear.
            gameState[ 95 ] = 2;
            gameState[ 87 ] = ( gameState[ 87 ] & 65523 ) + ( ( gameState[ 87 ] & 4096 ) >> 9 );
            gameState[ 83 ] = 1;
            switch ( gameState[ gameState[ 93 ] * 21 + 202 ] ) {
              case 10: 
              case 11: 
              case 12: 
              case 13: 
              case 14: 
                if ( gameState[ gameState[ 93 ] * 21 + 220 ] > 0 ) {
                  gameState[ 59 ] --;
                  direction = -5;
                  if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 75 ] ) {
                    direction = 5;
                  }
                  spawnEnemy ( 6, gameState[ gameState[ 93 ] * 21 + 207 ], 5, gameState[ gameState[ 93 ] * 21 + 209 ], direction, 3, 20, false );
                  gameState[ gameState[ 93 ] * 21 + 220 ] --;
                }
                break;
              case 31: 
                if ( gameState[ gameState[ 93 ] * 21 + 220 ] > 0 ) {
                  direction = -5;
                  if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 75 ] ) {
                    direction = 5;
                  }
                  spawnEnemy ( 7, gameState[ gameState[ 93 ] * 21 + 207 ], 20, gameState[ gameState[ 93 ] * 21 + 209 ], direction, 3, 0, false );
                  gameState[ gameState[ 93 ] * 21 + 220 ] --;
                }
                break;
              default: 
                break;
            }
            gameState[ gameState[ 93 ] * 21 + 214 ] &= 65011;
            gameState[ gameState[ 93 ] * 21 + 214 ] |= 134;
            if ( ( gameState[ gameState[ 93 ] * 21 + 214 ] & 4096 ) == 0 ) {
              gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
            } else {
              gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
            }
            gameState[ gameState[ 93 ] * 21 + 218 ] = 2;
            gameState[ gameState[ 93 ] * 21 + 210 ] = -( gameState[ 87 ] >> 12 & 1 ) * 10 + 5;
            gameState[ gameState[ 93 ] * 21 + 211 ] = 0;
            gameState[ gameState[ 93 ] * 21 + 206 ] = 1;
            if ( gameState[ gameState[ 93 ] * 21 + 205 ] < 0 && bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 2 ] > 0 ) {
              System.out.println ( "iData[83] = 3, iData[iData[93] * ( " + 21 + " ) + 205] = " + gameState[ gameState[ 93 ] * 21 + 205 ] );
              bonusCount = 0;
              bonusTimer = 0;
              gameState[ 49 ] = gameState[ 46 ];
              gameState[ 0 ] = 0;
              phase = 12;
            }
            gameState[ 81 ] = 0 + ( gameState[ 87 ] >> 12 & 1 );
            gameState[ 83 ] = 255;
            break;
          default: 
            break;
        }
        break;
      case 16: 
        gameState[ 81 ] = 44 + ( gameState[ 87 ] >> 12 & 1 );
        if ( gameState[ 92 ] == 1 ) gameState[ 81 ] = 0 + ( gameState[ 96 ] << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 17: 
        gameState[ 81 ] = 46 + ( gameState[ 87 ] >> 12 & 1 );
        gameState[ 21 ] = 1;
        if ( gameState[ 96 ] > 0 ) {
          direction = -5;
          if ( gameState[ 84 ] <= gameState[ 75 ] ) {
            direction = 5;
          }
          spawnEnemy ( gameState[ 96 ] + 5, gameState[ 84 ], 20, gameState[ 86 ], direction, 3, gameState[ 97 ], true );
          if ( gameState[ 96 ] == 1 ) {
            gameState[ 59 ] --;
          }
          gameState[ 96 ] = 0;
        }
        // With gameState[98] below 30 and health not negative, the player only flinches and stays
        // in state 17.
        if ( 30 > gameState[ 98 ] && gameState[ 82 ] >= 0 ) {
          flags[ 17 ] = true;
          gameState[ 89 ] = 2;
          break;
        }
        
        // Knock-back speed is 3 when health is negative or the 32 bit is set, and 2 otherwise.
        // Drift is set against the facing.
        gameState[ 95 ] = 2;
        if ( gameState[ 82 ] < 0 || ( gameState[ 87 ] & 32 ) > 0 ) {
          gameState[ 95 ] = 3;
        }
        
        gameState[ 87 ] = gameState[ 87 ] & 65523;
        if ( ( gameState[ 87 ] & 4096 ) > 0 )
        gameState[ 87 ] = gameState[ 87 ] | 8;
        gameState[ 87 ] = gameState[ 87 ] | 2;
        gameState[ 98 ] = 0;
        gameState[ 83 ] = 0;
        gameState[ 88 ] = 18;
        break;
      case 18: 
        gameState[ 81 ] = 48 + ( gameState[ 87 ] >> 12 & 1 );
        if ( gameState[ 95 ] > 0 )
        gameState[ 81 ] = 46 + ( gameState[ 87 ] >> 12 & 1 );
        if ( gameState[ 95 ] == 0 && gameState[ 85 ] == 0 ) {
          if ( gameState[ 83 ] < 5 || gameState[ 82 ] < 0 ) {
            gameState[ 21 ] = 1;
          }
          // The player stays down for more than 10 grounded frames before recovering.
          if ( 10 < gameState[ 83 ] ) {
            gameState[ 87 ] = gameState[ 87 ] & 65311;
            if ( gameState[ 82 ] >= 0 ) {
              gameState[ 89 ] = 7;
              gameState[ 87 ] = gameState[ 87 ] & 63485;
              gameState[ 88 ] = 0;
            } else if ( !flags[ 16 ] && gameState[ 54 ] == 0 ) {
              busy = true;
            } else {
              // 復帰
              keyStates[ 1 ] = 0;
              keyStates[ 2 ] = 0;
              keyStates[ 3 ] = 0;
              keyStates[ 4 ] = 0;
              keyStates[ 5 ] = 0;
              keyStates[ 6 ] = 0;
              keyStates[ 7 ] = 0;
              keyStates[ 8 ] = 0;
              gameState[ 89 ] = 31;
              // 10244 sets bits 4, 2048 and 8192, giving zero drift, a 31-frame 2048 bit from
              // gameState[89], and position clamping. The facing bit is clear.
              gameState[ 87 ] = 10244;
              if ( !flags[ 16 ] ) gameState[ 54 ] --;
              gameState[ 82 ] = 80;
              gameState[ 88 ] = 0;
              gameState[ 84 ] = gameState[ 74 ] + 20;
              gameState[ 85 ] = 100;
              gameState[ 86 ] = 14;
            }
          } else {
            // Negative health sets bit 1 on every grounded frame while down.
            if ( gameState[ 82 ] < 0 ) gameState[ 87 ] = gameState[ 87 ] | 1;
            gameState[ 83 ] ++;
          }
        }
        break;
      default: 
        break;
    }
    // Keys 5 to 8 count as one-frame presses and are cleared after each update. Direction keys 1
    // to 4 are not cleared here.
    keyStates[ 5 ] = 0;
    keyStates[ 6 ] = 0;
    keyStates[ 7 ] = 0;
    keyStates[ 8 ] = 0;
  }

}
