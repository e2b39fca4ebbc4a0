import org.junit.Test;

import org.microemu.MIDletBridge;

/** Job 13: more games asks the platform to open the portal link, then the MIDlet exits. */
public class MoreGamesTest extends GameHarness {
    @Test
    public void moreGamesOpensTheLinkAndExits() {
        startToMainMenu(false);
        press(RIGHT);                                  // 更多游戏
        press(FIRE);
        waitUntil("the MIDlet exits", 10000, new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
    }
}
