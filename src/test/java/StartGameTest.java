import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Job 4: start game, character select, the chr data installs (a failed copy is retried), stage 1
 * loads and play starts.
 */
public class StartGameTest extends GameHarness {
    @Test
    public void characterSelectInstallsTheChosenDataAndStartsStageOne() {
        startToMainMenu(false);
        press(FIRE);
        assertEquals(2, intField("subMode"));        // the character select
        int[] g = state();
        press(LEFT);
        assertEquals(2, g[52]);                         // wraps among the three selectable
        press(RIGHT);
        press(RIGHT);
        assertEquals(1, g[52]);
        // A copy that cannot be written offers to retry.
        int destination = g[51];
        g[51] = 299999;
        press(FIRE);
        waitUntil("the retry question", 10000, new Condition() {
            public boolean holds() {
                return intField("subMode") == 4;
            }
        });
        assertEquals(0, g[50]);
        g[51] = destination;
        press(FIRE);
        waitForPhase(11, 30000);
        assertEquals(2, g[50]);                         // chr2.dat installed
        assertEquals(0, g[55]);
        assertEquals(0, g[56]);
        assertEquals(17, g[49]);                        // stage 1's event script
        assertNotNull(screen("eventScript"));
        assertEquals(80, g[82]);
        assertEquals(240, g[79]);                       // the intro ran the level-length event
    }
}
