import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 7: the in-game menu: key layout, help text, sound, and back to the main menu, which leaves
 * the next game's lives as they were.
 */
public class InGameMenuTest extends GameHarness {
    @Test
    public void inGameMenuRowsAndBackToMainMenu() {
        startToMainMenu(false);
        press(FIRE);
        press(FIRE);
        waitForPhase(11, 30000);
        press(LEFT_SOFT);
        waitForPhase(14, 5000);
        press(UP);
        assertEquals(3, intField("cursor"));       // four rows, wrapping
        press(DOWN);
        assertEquals(0, intField("cursor"));
        press(FIRE);                                   // the key layout page
        assertEquals(1, intField("subMode"));
        press(RIGHT_SOFT);
        assertEquals(0, intField("subMode"));
        press(DOWN);
        press(FIRE);                                   // 帮助说明
        waitForPhase(27, 5000);
        press(RIGHT_SOFT);
        waitForPhase(14, 5000);
        press(DOWN);
        press(FIRE);                                   // 音效
        assertTrue(GameScreen.flags[2]);
        press(FIRE);
        assertFalse(GameScreen.flags[2]);
        press(DOWN);
        press(FIRE);                                   // 返回主菜单
        waitForPhase(22, 5000);
        press(LEFT_SOFT);                              // 是
        waitForPhase(4, 10000);
        assertEquals(0, intField("subMode"));

        press(FIRE);                                   // a new game: a knock-out costs a life
        press(FIRE);
        waitForPhase(11, 30000);
        final int[] g = state();
        g[82] = 1;
        waitUntil("a knock-out", 180000, new Condition() {
            public boolean holds() {
                return g[82] < 0;
            }
        });
        waitUntil("the player gets up", 30000, new Condition() {
            public boolean holds() {
                return g[82] >= 0;
            }
        });
        assertEquals(2, g[54]);

        press(LEFT_SOFT);
        waitForPhase(14, 5000);
        press(UP);
        press(FIRE);                                   // 返回主菜单
        waitForPhase(22, 5000);
        press(RIGHT_SOFT);                             // 否
        waitForPhase(14, 5000);
        press(RIGHT_SOFT);                             // back to play
        waitForPhase(11, 5000);
    }
}
