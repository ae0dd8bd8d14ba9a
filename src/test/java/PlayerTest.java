/*
 * Checks Player's file round trip. Loading a missing path creates the file with a starting record,
 * and values saved after the setters are read back by a second load.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class PlayerTest {

	@Test
	public void newPlayerIsSavedAndLoadsBack() throws Exception {
		Globals.init();
		String path = GameLoopTest.newPlayerFile();
		Player p = Player.loadPlayer(path);
		assertTrue(new File(path).exists());
		for (int type = 0; type < 5; type++) {
			// Every mode but mode 1 starts with levels 0 to 3 at 1 and level 4 at 0; mode 1 has
			// only level 0 at 1.
			int open = type == 1 ? 1 : 4;
			assertEquals(1, p.getLevelDone(type, open - 1));
			assertEquals(0, p.getLevelDone(type, open));
		}
		p.setLevelDone(3, 47, 2);
		p.setLongestSnake(1, 99, 12);
		// The later, shorter length of 5 doesn't replace the 12 already stored.
		p.setLongestSnake(1, 99, 5);
		p.incrUltraSnakes();
		p.setLastMod(4);
		p.savePlayer();

		Player q = Player.loadPlayer(path);
		assertEquals(2, q.getLevelDone(3, 47));
		assertEquals(1, q.getLevelDone(0, 3));
		assertEquals(12, q.getLongestSnake(1, 99));
		assertEquals(1, q.getNumUltraSnakes());
		assertEquals(4, q.getLastMod());
	}
}
