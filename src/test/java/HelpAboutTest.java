import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 12: help and about scroll with up and down as far as their own text needs, and no further. */
public class HelpAboutTest extends GameHarness {
    private static void scroll(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    @Test
    public void helpAndAboutScrollWithinTheirOwnText() {
        startToMainMenu(false);
        AboutHelpScreen text = (AboutHelpScreen) screen("viewport");
        // This font fits both texts on the screen; a phone whose font wraps them into more lines
        // than fit gets scroll ranges such as these.
        text.helpLineCount = 2;
        text.aboutLineCount = 5;
        scroll(RIGHT, 4);
        press(FIRE);                                   // 帮助
        waitForPhase(20, 5000);
        press(UP);                                     // already at the top
        assertEquals(0, text.scrollOffset);
        scroll(DOWN, text.helpLineCount + 2);
        assertEquals(text.helpLineCount, text.scrollOffset);
        press(UP);
        assertEquals(text.helpLineCount - 1, text.scrollOffset);
        press(RIGHT_SOFT);
        waitForPhase(4, 5000);
        assertEquals(0, text.scrollOffset);
        press(RIGHT);
        press(FIRE);                                   // 关于
        waitForPhase(21, 5000);
        scroll(DOWN, text.aboutLineCount + 2);
        assertEquals(text.aboutLineCount, text.scrollOffset);
    }
}
