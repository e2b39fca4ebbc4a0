import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the MIDlet opens on the sound question, and its answer hands over to GameScreen. */
public class StartTest extends GameHarness {
    @Test
    public void soundQuestionHandsOverToTheGame() {
        startMidlet("memory");
        assertTrue(current() instanceof MenuCanvas);
        MenuCanvas menu = (MenuCanvas) current();
        assertTrue(menu.showMenu);
        // A key that is not a soft key is no answer.
        menu.keyPressed(FIRE);
        sleep(300);
        assertSame(menu, current());
        assertEquals(0, phase());

        menu.keyPressed(RIGHT_SOFT);
        assertFalse(menu.showMenu);
        assertFalse(GameScreen.flags[2]);
        waitUntil("GameScreen shown", 5000, new Condition() {
            public boolean holds() {
                return current() == game();
            }
        });
        waitUntil("the game thread leaves phase 0", 10000, new Condition() {
            public boolean holds() {
                return phase() != 0;
            }
        });
        waitForPhase(4, 60000);
        // Mode 0 resets every flag but the sound switch.
        assertFalse(GameScreen.flags[2]);
        assertNotEquals(null, screen("imageOffsets"));
    }
}
