import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that play rests on, run on the GameScreen that the MIDlet creates while its sound
 * question is still open, so that no game thread runs beside the test.
 */
public class PlayRulesTest extends GameHarness {
    private static final Class<?>[] NONE = new Class<?>[0];

    @BeforeClass
    public static void openTheQuestionOnly() {
        startMidlet("memory");
    }

    private static void processEvents(int phase) {
        setScreen("phase", Integer.valueOf(phase));
        call("processEvents", NONE);
    }

    @Test
    public void eventsWaitForTheirTimeAndTrigger() {
        int[][] items = new int[11][7];
        items[2][3] = 2;
        setScreen("itemDefs", items);
        setScreen("eventScript", new int[] {
            0, 0, 0, 3, 0, 0, 240, 0, 0,      // intro: level length 240
            3, 1, 1, 0, 2, 0, 100, 0, 10,     // 3 ticks later, with at most 1 alive: item 2 at x 100
            0, 2, 150, 9, 0, 0, 0, 0, 0,      // once the player reaches x 150: clear
        });
        int[] g = state();
        g[46] = 0;
        g[47] = 0;
        g[49] = 3;

        processEvents(11);                  // trigger 0 fires only in the intro
        assertEquals(0, g[46]);
        processEvents(10);
        assertEquals(240, g[79]);
        assertEquals(1, g[46]);
        processEvents(10);                  // the event timer runs only in play
        assertEquals(0, g[47]);

        g[58] = 2;
        for (int i = 0; i < 4; i++) {
            processEvents(11);
        }
        assertEquals(3, g[47]);
        assertEquals(1, g[46]);             // due, but two are alive
        g[58] = 1;
        processEvents(11);
        assertEquals(2, g[46]);
        assertEquals(0, g[47]);
        assertArrayEquals(new int[] {1, 2, 0, 0, 100, 0, 10}, new int[] {g[99], g[100], g[101], g[102], g[103], g[104], g[105]});

        g[84] = 149;
        processEvents(11);
        assertEquals(11, phase());
        g[84] = 150;
        processEvents(11);
        assertEquals(12, phase());
        assertEquals(3, g[46]);
        processEvents(11);                  // the script has ended: nothing more runs
        assertEquals(3, g[46]);
    }

    @Test
    public void aJumperAtThePlayersXJumpsStraightUp() {
        int[][] units = new int[41][28];
        units[20][3] = 3;
        units[20][4] = 4;
        setScreen("bulletTable", units);
        setScreen("characterStats", new int[5][55]);
        int[] g = state();
        g[84] = 100;
        g[86] = 10;
        g[201] = 1;
        g[202] = 20;                        // a jumper, types 20-24
        g[207] = 100;                       // at the player's x
        g[209] = 10;
        g[215] = 3;                         // about to jump
        call("updateEnemySlots", NONE);
        assertEquals(4, g[215]);
        assertEquals(0, g[210]);
        assertEquals(4, g[218]);
    }

    @Test
    public void aHeldEnemyIsLetGoAtItsTypesHoldLimit() {
        int[][] units = new int[41][28];
        units[5][5] = 2;                    // a weak walker is held for 2 ticks
        units[0][5] = 100;
        setScreen("bulletTable", units);
        setScreen("characterStats", new int[5][55]);
        int[] g = state();
        g[201] = 1;
        g[202] = 5;                         // slot 0 holds a type 5
        g[216] = 0;
        g[93] = 0;                          // the player holds slot 0
        g[87] = 1024;
        g[85] = 0;
        g[88] = 0;
        g[92] = 0;
        g[94] = 2;
        call("updatePlayerState", NONE);
        assertEquals(0, g[87] & 1024);
        assertEquals(5, g[216]);
    }

    private static byte[] uncompress(byte[] table, int n) {
        return (byte[]) call("uncompress", new Class<?>[] {byte[].class, int.class}, table, Integer.valueOf(n));
    }

    @Test
    public void uncompressReadsStoredAndPackedEntries() {
        byte[] table = {
            0, 0, 12, 0, 0, 0,                  // entry 0: stored at 12
            0, 0, 18, 0, 0, 7,                  // entry 1: 7 packed bytes at 18
            0, 0, 3, 'a', 'b', 'c',
            // "ABABABA": field width 3, literals A and B, then distance 2 and length 5
            0, 0, 7, 0x44, 0x12, 0x14, (byte) 0xc0,
        };
        assertArrayEquals("abc".getBytes(), uncompress(table, 0));
        assertArrayEquals("ABABABA".getBytes(), uncompress(table, 1));
    }
}
