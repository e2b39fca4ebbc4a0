import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 5: a cleared stage is remembered, also after a restart, and stage select starts play from
 * any reached stage.
 */
public class StageSelectTest extends GameHarness {
    @Test
    public void clearedStageIsRememberedAndCanBeChosen() {
        startWithFileStore();
        GameScreen.flags[4] = false;                   // played in the number-key layout
        press(FIRE);
        press(FIRE);
        playUntil("stage 1 is cleared", 600000, new Condition() {
            public boolean holds() {
                return state()[55] == 1;
            }
        });
        assertEquals(1, state()[8]);
        waitForPhase(11, 30000);
        press(LEFT_SOFT);                              // leave through the in-game menu
        waitForPhase(14, 5000);
        press(UP);
        press(FIRE);
        waitForPhase(22, 5000);
        press(LEFT_SOFT);
        waitForPhase(4, 10000);

        restart(false);
        int[] g = state();
        assertEquals(1, g[8]);
        press(RIGHT);
        assertEquals(1, intField("cursor"));       // 选择关卡 now shows
        press(FIRE);
        assertEquals(1, intField("subMode"));
        press(RIGHT);
        assertEquals(1, g[55]);
        press(RIGHT);
        assertEquals(0, g[55]);                        // only reached stages
        press(LEFT);
        assertEquals(1, g[55]);
        press(FIRE);
        assertEquals(2, intField("subMode"));
        press(FIRE);
        waitForPhase(11, 30000);
        assertEquals(1, g[55]);
        assertEquals(10, ((int[]) screen("eventScript"))[13]);   // stage 2's first enemy type
    }
}
