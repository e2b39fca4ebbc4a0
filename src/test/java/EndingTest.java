import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 9: clearing the sixth stage runs the ending, the records and the thanks screen, then the
 * main menu, and a further character becomes selectable.
 */
public class EndingTest extends GameHarness {
    @Test
    public void lastStageLeadsToTheEndingAndAFourthCharacter() {
        startToMainMenu(false);
        int[] g = state();
        g[8] = 5;                                      // every stage reached
        press(RIGHT);
        press(FIRE);
        press(LEFT);
        assertEquals(5, g[55]);
        press(FIRE);
        press(FIRE);
        playUntil("the ending", 600000, new Condition() {
            public boolean holds() {
                return phase() == 16;
            }
        });
        assertEquals(6, g[55]);
        assertEquals(5, g[8]);
        waitUntil("the ending's text", 60000, new Condition() {
            public boolean holds() {
                return intField("subMode") == 4;
            }
        });
        press(FIRE);
        waitForPhase(17, 5000);                        // the score is a new record
        press(FIRE);
        waitForPhase(19, 5000);                        // 感谢您的支持
        press(FIRE);
        waitForPhase(4, 30000);
        assertEquals(4, g[53]);
        press(FIRE);
        press(LEFT);
        assertEquals(3, g[52]);                        // 进化-寇帝 can be chosen
    }
}
