/*
 * Walks the main menu by key presses and reads its state through reflection. It checks that the
 * cursor wraps and skips the stage select entry until a stage is reached, opens and leaves the
 * high score screen, then tries the exit question both ways before the MIDlet exits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Jobs 3, 10 and 14: the main menu's cursor, the high score screen, and the exit. */
public class MenuTest extends GameHarness {
    @Test
    public void menuWalksItsEntriesOpensHighScoreAndExits() {
        startToMainMenu(false);
        assertEquals(0, intField("cursor"));
        press(LEFT);
        assertEquals(6, intField("cursor"));       // wraps to 关于
        press(RIGHT);
        press(RIGHT);
        // From 0, the first RIGHT jumps past entry 1 because g[8] is 0; after g[8] is set, the
        // same key lands on 1.
        assertEquals(2, intField("cursor"));       // 选择关卡 is stepped over until a stage is reached
        press(LEFT);
        assertEquals(0, intField("cursor"));
        state()[8] = 1;
        press(RIGHT);
        assertEquals(1, intField("cursor"));
        press(RIGHT);
        press(RIGHT);
        press(FIRE);                                   // 高分纪录
        waitForPhase(6, 5000);
        // Paints the high score screen into an off-screen 240 by 320 image; the test passes this
        // step only if painting throws nothing.
        Image screen = Image.createImage(240, 320);
        game().paint(screen.getGraphics());
        press(RIGHT_SOFT);
        waitForPhase(4, 5000);

        // On the exit question the left soft key answers 否 and the right soft key answers 是.
        press(RIGHT_SOFT);
        waitForPhase(24, 5000);                        // 是否退出游戏
        press(LEFT_SOFT);                              // 否
        waitForPhase(4, 5000);
        press(RIGHT_SOFT);
        waitForPhase(24, 5000);
        press(RIGHT_SOFT);                             // 是
        waitForPhase(25, 5000);
        assertEquals(240, ((Image) screen("backImage")).getWidth());
        // Leaving the final screen ends the MIDlet, so the emulator's current MIDlet changes.
        press(RIGHT_SOFT);
        waitUntil("the MIDlet exits", 10000, new Condition() {
            public boolean holds() {
                return org.microemu.MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
        assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
