/*
 * Plays a stage with sound on and checks the music through the emulator's pause, the timed resume
 * and the in-game menu. pauseApp goes to phase 23, turns sound off and drops the player, and the
 * left soft key starts the phase 26 wait. That wait returns to play by itself with sound back on.
 * The menu stops the track, and a sound switched off there keeps play silent.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** Jobs 15 and 16: with sound on the stage plays its track; pausing stops it and resumes it. */
public class PauseMusicTest extends GameHarness {
    @Test
    public void musicPlaysInStagesAndPauseResumesIt() {
        startToMainMenu(true);
        assertTrue(GameScreen.flags[2]);
        press(FIRE);
        press(FIRE);
        waitForPhase(11, 30000);
        // The stage track starts a little after phase 11, so its player field is polled.
        waitUntil("the stage track starts", 5000, new Condition() {
            public boolean holds() {
                return screen("music") != null;
            }
        });
        assertEquals(Player.STARTED, ((Player) screen("music")).getState());

        ((GameMIDlet) midlet).pauseApp();              // the emulator's pause
        assertEquals(23, phase());
        assertFalse(GameScreen.flags[2]);
        assertNull(screen("music"));
        press(LEFT_SOFT);
        waitForPhase(26, 5000);
        press(FIRE);                                   // no key counts while it waits
        assertEquals(26, phase());
        waitForPhase(11, 15000);
        assertTrue(GameScreen.flags[2]);
        waitUntil("the track starts again", 5000, new Condition() {
            public boolean holds() {
                return screen("music") != null;
            }
        });

        press(LEFT_SOFT);                              // the in-game menu stops it
        waitForPhase(14, 5000);
        assertNull(screen("music"));
        // Two steps down from row 0 reach the sound row.
        press(DOWN);
        press(DOWN);
        press(FIRE);                                   // sound off
        assertFalse(GameScreen.flags[2]);
        press(RIGHT_SOFT);
        waitForPhase(11, 5000);
        // Gives the game thread a few ticks to start a track, so the null check that follows shows
        // that none starts.
        sleep(500);
        assertNull(screen("music"));
    }
}
