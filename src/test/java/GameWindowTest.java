/*
 * Drives a real GameWindow by sending key events to its game canvas and reading its private fields
 * by reflection. Each test cancels the window's Timer and disposes the window in finally, so its
 * scheduled work ends even when an assertion fails.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.util.Timer;

import org.junit.Test;

public class GameWindowTest {

	static Object field(Object o, String name) throws Exception {
		return LevelEditorTest.field(o, name);
	}

	/**
	 * Events are dispatched directly to the canvas, in order, as KEY_PRESSED with no key
	 * character.
	 */
	static void keys(GameWindow w, int... codes) throws Exception {
		Canvas game = (Canvas) field(w, "cGame");
		for (int code : codes)
			game.dispatchEvent(new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	static void close(GameWindow w) throws Exception {
		((Timer) field(w, "t")).cancel();
		w.dispose();
	}

	@Test
	public void pauseMenuOpensAnOpenLevelOfAnotherMode() throws Exception {
		Globals.init();
		Player player = Player.loadPlayer(GameLoopTest.newPlayerFile());
		GameWindow w = new GameWindow(player, false);
		try {
			keys(w, KeyEvent.VK_ESCAPE);
			assertTrue(((GameLoop) field(w, "gameLoop")).getPaused());
			// up to the bottom row, Enter: the top menu; right to mode 1, Enter: its levels; level 1
			keys(w, KeyEvent.VK_UP, KeyEvent.VK_ENTER, KeyEvent.VK_RIGHT, KeyEvent.VK_ENTER, KeyEvent.VK_RIGHT,
					KeyEvent.VK_ENTER);
			// A new player has only level 0 of mode 1 open (see PlayerTest), so Enter on level 1
			// leaves the game paused in level 0 of mode 0.
			assertTrue("level 1 of mode 1 is locked", ((GameLoop) field(w, "gameLoop")).getPaused());
			assertEquals(0, ((JSLevel) field(w, "level")).getType());
			assertEquals(0, field(w, "type"));

			// Left goes back to level 0 of mode 1. Enter loads it, resumes play and saves 1 as the
			// last mode.
			keys(w, KeyEvent.VK_LEFT, KeyEvent.VK_ENTER);
			JSLevel level = (JSLevel) field(w, "level");
			assertEquals(1, level.getType());
			assertEquals(0, level.getLevelNum());
			assertFalse(((GameLoop) field(w, "gameLoop")).getPaused());
			assertEquals(1, player.getLastMod());
		} finally {
			close(w);
		}
	}

	@Test
	public void hdPlaysOnFiftyPixelCells() throws Exception {
		Globals.init();
		GameWindow w = new GameWindow(Player.loadPlayer(GameLoopTest.newPlayerFile()), true);
		try {
			// Twenty columns of 50-pixel cells give a 1000-pixel canvas, and the HD texture list
			// supplies 50-pixel images.
			assertEquals(1000, ((Canvas) field(w, "cGame")).getWidth());
			GUIUpdater updater = (GUIUpdater) field(w, "guiUpdater");
			assertEquals(50, updater.size);
			assertEquals(50, ((Renderer) field(updater, "renderer")).texture[999].getWidth());
		} finally {
			close(w);
		}
	}
}
