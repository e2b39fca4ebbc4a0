import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs 8 and 10: the last life lost, the new record, continue on the same stage, then game over
 * to the main menu; the best score shows on the high score screen.
 */
public class GameOverTest extends GameHarness {
    private static void loseLastLife() {
        int[] g = state();
        g[54] = 0;
        g[82] = 1;
        waitUntil("the last life is lost", 180000, new Condition() {
            public boolean holds() {
                return phase() == 17 || phase() == 18;
            }
        });
    }

    @Test
    public void recordContinueAndGameOver() {
        startToMainMenu(false);
        press(FIRE);
        press(RIGHT);
        press(FIRE);                                   // the second character
        waitForPhase(11, 30000);
        int[] g = state();
        g[9] = 5000;                                   // a score to beat the records
        loseLastLife();
        assertEquals(17, phase());                     // 新纪录达成
        assertEquals(5000, g[10]);
        assertEquals(5000, g[12]);
        assertEquals(2, g[18]);
        press(FIRE);
        waitForPhase(18, 5000);                        // 继续游戏吗？
        press(FIRE);                                   // 是
        waitForPhase(4, 5000);
        assertEquals(2, intField("subMode"));
        assertEquals(1, g[52]);                        // the same character preselected
        press(RIGHT_SOFT);                             // no way back on the continue path
        assertEquals(4, phase());
        press(FIRE);
        waitForPhase(11, 30000);
        assertEquals(0, g[55]);                        // the same stage
        assertEquals(3, g[54]);

        loseLastLife();
        assertEquals(18, phase());                     // no record fell this time
        press(DOWN);
        press(FIRE);                                   // 否
        waitForPhase(19, 5000);
        press(FIRE);
        waitForPhase(4, 10000);
        assertEquals(0, intField("subMode"));
        press(RIGHT);
        press(RIGHT);
        press(FIRE);                                   // 高分纪录
        waitForPhase(6, 5000);
        assertEquals(5000, g[12]);
        assertTrue(GameScreen.flags[4]);
    }
}
