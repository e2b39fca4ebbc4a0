import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 6: in play the special move and the jump work, the script spawns enemies, attacks lower
 * their health, defeated ones leave, an item is picked up and the sub-stage clears into the next.
 */
public class PlayTest extends GameHarness {
    @Test
    public void firstSubStageIsFoughtThroughToItsClear() {
        startToMainMenu(false);
        press(FIRE);
        press(FIRE);
        waitForPhase(11, 30000);
        final int[] g = state();
        press(KEY_STAR);                               // the special move
        waitUntil("the special move", 2000, new Condition() {
            public boolean holds() {
                return g[88] == 5;
            }
        });
        waitUntil("the player stands again", 5000, new Condition() {
            public boolean holds() {
                return g[88] == 0;
            }
        });
        press(KEY_POUND);                              // the jump for the jump kick
        waitUntil("the jump", 2000, new Condition() {
            public boolean holds() {
                return g[85] > 0;
            }
        });
        boolean spawned = false, hurt = false, left = false, picked = false;
        int[] hp = new int[10];
        boolean[] alive = new boolean[10];
        long end = System.currentTimeMillis() + 180000;
        while (phase() == 11 && System.currentTimeMillis() < end) {
            playStep();
            // A pickup alone puts the player in pose 16, for three ticks; the step is shorter, and
            // an item that drops and is picked up within one step is seen too.
            if (g[88] == 16) {
                picked = true;
            }
            for (int i = 0; i < 10; i++) {
                boolean now = g[i * 21 + 201] > 0 && g[i * 21 + 202] <= 35;
                if (now && !alive[i]) {
                    spawned = true;
                } else if (now && g[i * 21 + 205] < hp[i]) {
                    hurt = true;
                } else if (!now && alive[i]) {
                    left = true;
                }
                alive[i] = now;
                hp[i] = g[i * 21 + 205];
            }
        }
        assertTrue("the script spawned enemies", spawned);
        assertTrue("an attack lowered an enemy's health", hurt);
        assertTrue("a defeated enemy left", left);
        assertTrue("an item was picked up", picked);
        assertEquals(12, phase());
        waitForPhase(10, 30000);
        assertEquals(1, g[56]);
    }
}
