import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 2: the data install copies scr_d0.dat, reads its tables and images and shows the main menu. */
public class InstallTest extends GameHarness {
    @Test
    public void installReadsTablesAndImagesThenShowsTheMainMenu() {
        startToMainMenu(false);
        assertEquals(0, intField("subMode"));
        Image[] images = (Image[]) screen("images");
        assertEquals(236, images[0].getWidth());        // the title, img000
        assertEquals(64, images[1].getWidth());         // img001
        assertEquals(32, images[24].getWidth());        // the "go" arrow, from the scratchpad
        int[] g = state();
        assertEquals(25, g[39]);
        assertEquals(g[41], ((int[]) screen("imageOffsets"))[31]);
        assertEquals(3, g[53]);                         // three characters at first

        int[][] characters = (int[][]) screen("characterStats");
        assertEquals(150, characters[3][0]);
        assertEquals(4, characters[3][1]);
        assertEquals(3, characters[4][17]);
        int[][] units = (int[][]) screen("bulletTable");
        assertEquals(1, units[30][2]);                  // the boss flag
        assertEquals(378, units[36][1]);
        assertEquals(442, units[40][1]);
        int[][] items = (int[][]) screen("itemDefs");
        assertEquals(13, items[10][0]);
        assertEquals(-4, items[10][2]);                 // a signed column
        assertEquals(-1, ((byte[]) screen("dropTable"))[9]);
        assertEquals(506 * 17, ((byte[]) screen("frameData")).length);
    }
}
