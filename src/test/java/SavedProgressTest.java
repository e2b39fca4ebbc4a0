import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs 11 and 17: the settings are changed and saved on leaving, and they, the best score, the
 * reached stage and the unlocked characters are read back after a restart.
 */
public class SavedProgressTest extends GameHarness {
    @Test
    public void settingsAndProgressSurviveARestart() {
        startWithFileStore();
        int[] g = state();
        assertTrue(GameScreen.flags[4]);               // arrow keys on a new store
        assertEquals(1, g[19]);                        // difficulty 一般
        press(RIGHT);                                  // 选择关卡 is stepped over
        assertEquals(2, intField("cursor"));
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        waitForPhase(5, 5000);
        press(UP);
        assertEquals(2, intField("cursor"));       // three rows, wrapping
        press(FIRE);
        assertEquals(2, g[19]);                        // 困难
        press(DOWN);
        assertEquals(0, intField("cursor"));
        press(FIRE);                                   // the key layout page
        assertEquals(1, intField("subMode"));
        press(FIRE);
        assertFalse(GameScreen.flags[4]);
        press(RIGHT_SOFT);
        assertEquals(0, intField("subMode"));
        // Progress as play leaves it: a best score, a reached stage, a fourth character.
        g[12] = 12345;
        g[8] = 3;
        g[53] = 4;
        press(RIGHT_SOFT);                             // leaving saves
        waitForPhase(4, 5000);

        restart(false);
        g = state();
        assertFalse(GameScreen.flags[4]);
        assertEquals(2, g[19]);
        assertEquals(12345, g[12]);
        assertEquals(3, g[8]);
        assertEquals(4, g[53]);
    }
}
