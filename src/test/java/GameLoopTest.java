/*
 * Drives the game loop headlessly with JUnit. Each test builds a Game that loads a fresh player
 * file and a level, places a snake on it, and wires a GUIUpdater and a GameLoop to them. The test
 * then steps the loop itself by calling setDir and run. The helpers eat, aside and stopped steer
 * the head and tell whether a run has ended; they share the Game's dir field. The tests check
 * apple counts, growth, saved player records, the countdown, the blind view, ramps and queued
 * turns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GameLoopTest {

	/**
	 * createTempFile reserves a unique name, and the file is deleted at once, so only a free path
	 * comes back; loadPlayer then finds no file there. deleteOnExit removes whatever gets written
	 * at that path when the JVM exits.
	 */
	static String newPlayerFile() throws Exception {
		File file = File.createTempFile("player", "");
		file.delete();
		file.deleteOnExit();
		return file.getPath();
	}

	/**
	 * Every canvas here is 500 high; the game canvas is 500 square and the side canvas 125 wide.
	 */
	static Canvas canvas(int width) {
		Canvas c = new Canvas();
		c.setSize(width, 500);
		return c;
	}

	/** The game's classes as GameWindow joins them; the test ticks the loop itself. */
	static class Game {
		final String playerFile;
		final Player player;
		final JSLevel level;
		final Snake snake;
		final GameLoop loop;
		/**
		 * Holds the last direction given to tick, starting at zero; eat compares against it to
		 * avoid reversing, and the tests read it as the current heading.
		 */
		Coord dir = Coord.getZeroCoord();

		Game(String path) throws Exception {
			this(path, canvas(500));
		}

		/**
		 * The snake starts at the zero coordinate, and place(level) moves it onto the level before
		 * the updater and the loop get it; drawLevel runs only once everything is wired.
		 */
		Game(String path, Canvas c) throws Exception {
			Globals.init();
			playerFile = newPlayerFile();
			player = Player.loadPlayer(playerFile);
			level = JSLevel.loadLevel(path);
			snake = new Snake(Coord.getZeroCoord());
			snake.place(level);
			GUIUpdater updater = new GUIUpdater(c, canvas(125), player, false);
			updater.setLevel(level);
			updater.setSnake(snake);
			loop = new GameLoop(level, snake, updater, player);
			updater.drawLevel();
		}

		/**
		 * Stores d before stepping, so dir always names the direction used by the last tick; each
		 * call is exactly one loop step.
		 */
		void tick(Coord d) {
			dir = d;
			loop.setDir(d);
			loop.run();
		}

		void tick(int x, int y) {
			tick(new Coord(x, y, 0));
		}

		/**
		 * Sets the head directly, not through the loop, and returns this so it can be chained onto
		 * the constructor.
		 */
		Game from(Coord head) {
			snake.setHeadPos(head);
			return this;
		}

		/** A run that ended leaves the new snake standing: it doesn't move on the next tick. */
		boolean stopped() {
			// This check costs one extra loop step with no new direction, so it also advances the
			// game.
			Coord head = snake.getHeadPos();
			loop.run();
			return snake.getHeadPos().equals(head);
		}

		List<Coord> apples() {
			List<Coord> apples = new ArrayList<Coord>();
			// Scans every cell of every layer, from zero to size minus one on each axis, in the
			// order range yields them; eat always steers to the first apple in this list.
			for (Coord c : Coord.range(Coord.getZeroCoord(), level.getSize().add(new Coord(-1, -1, -1))))
				if (level.isAppleAt(c))
					apples.add(c);
			return apples;
		}

		/** A turn away from the direction d, towards the middle of the board. */
		Coord aside(Coord d) {
			Coord h = snake.getHeadPos();
			// Example: moving along x with the head at y 4 gives (0,1); at y 15 it gives (0,-1). A
			// move along y turns on x in the same way.
			return d.getX() != 0 ? new Coord(0, h.getY() < 10 ? 1 : -1) : new Coord(h.getX() < 10 ? 1 : -1, 0);
		}

		/**
		 * Steers to an apple, first along x, then along y, stepping aside where it would reverse,
		 * until one is eaten or the next level is loaded.
		 */
		void eat() {
			// The loop ends once the apple count or the level number changes. The cap of 100 ticks
			// keeps a snake that never reaches an apple from hanging the test.
			int eaten = level.getNumApples(), number = level.getLevelNum();
			for (int i = 0; i < 100 && level.getNumApples() == eaten && level.getLevelNum() == number; i++) {
				Coord h = snake.getHeadPos();
				Coord a = apples().get(0);
				// Example: head (3,5) and apple (8,2) give (1,0); once the x values match, it
				// gives (0,-1).
				Coord d = a.getX() != h.getX() ? new Coord(Integer.signum(a.getX() - h.getX()), 0)
						: new Coord(0, Integer.signum(a.getY() - h.getY()));
				// Opposite directions sum to zero, for example dir (1,0) and d (-1,0), so that
				// move is swapped for a sideways one.
				if (d.add(dir).equals(Coord.getZeroCoord()))
					d = aside(d);
				tick(d);
			}
		}
	}

	@Test
	public void classicGrowsEndsRunsAndFinishesTheLevel() throws Exception {
		Game g = new Game("src/test/levels/level0_0.js7l");
		g.eat();
		g.eat();
		// Two apples give a count of 2 and two body segments. The third apple raises the record
		// for level 0 from 1 to 2, and the reload shows that value was saved to the file.
		assertEquals(2, g.level.getNumApples());
		assertEquals(2, g.snake.getBodyElements().size());
		assertEquals(1, g.player.getLevelDone(0, 0));
		g.eat();
		assertEquals(2, g.player.getLevelDone(0, 0));
		assertEquals(1, g.player.getLevelDone(0, 4));
		assertEquals(2, Player.loadPlayer(g.playerFile).getLevelDone(0, 0));

		// five long, it turns round onto its own body
		g.eat();
		assertEquals(4, g.level.getNumApples());
		Coord d = g.dir, side = g.aside(d);
		// A sideways step, a reversal and the opposite sideways step make a U-turn back into the
		// body. The guard stops ticking once the body is gone.
		Coord[] turns = { side, Coord.getZeroCoord().sub(d), Coord.getZeroCoord().sub(side) };
		for (Coord t : turns)
			if (!g.snake.getBodyElements().isEmpty())
				g.tick(t);
		assertTrue(g.snake.getBodyElements().isEmpty());
		assertEquals(0, g.level.getNumApples());
		assertEquals(4, g.player.getLongestSnake(0, 0));

		// off the board, after a tick standing: the first turn after a run waits for it
		g.loop.run();
		// Moves left x+1 times from column x, so the last step takes the head to x -1, off the
		// board.
		for (int x = g.snake.getHeadPos().getX(); x >= 0; x--)
			g.tick(-1, 0);
		assertTrue(g.stopped());
		// The record stays at 4 because the new snake ate nothing.
		assertEquals(4, g.player.getLongestSnake(0, 0));
	}

	@Test
	public void fressenGoesOnToTheNextLevel() throws Exception {
		Game g = new Game("src/test/levels/level1_0.js7l");
		g.eat();
		assertEquals(2, g.player.getLevelDone(1, 0));
		// One apple finishes the level. The loop moves on to level 1, whose 15 apples are all on
		// the board at once.
		assertEquals(1, g.level.getLevelNum());
		assertEquals(15, g.level.getMinApples());
		assertEquals(15, g.apples().size());
	}

	@Test
	public void vielfrassBatchesGrowByOne() throws Exception {
		Game g = new Game("res/levels/level2_0.js7l");
		// The board holds 1 apple, then 2 after the first is eaten, then 3 after three apples.
		assertEquals(1, g.apples().size());
		g.eat();
		assertEquals(2, g.apples().size());
		g.eat();
		g.eat();
		assertEquals(3, g.level.getNumApples());
		assertEquals(3, g.apples().size());
	}

	@Test
	public void verwelkenClockRunsWhileMovingAndEndsTheRun() throws Exception {
		Game g = new Game("res/levels/level3_0.js7l");
		g.loop.run();
		// The standing run leaves the full 360 on the clock.
		assertEquals(360, g.level.remainingTime());
		Coord h = g.snake.getHeadPos();
		// The square turns towards the middle of the board and never reverses, so the head circles
		// in place for all 360 ticks and the clock reaches 0.
		int dx = h.getX() < 10 ? 1 : -1, dy = h.getY() < 10 ? 1 : -1;
		Coord[] square = { new Coord(dx, 0), new Coord(0, dy), new Coord(-dx, 0), new Coord(0, -dy) };
		for (int i = 0; i < 360; i++)
			g.tick(square[i % 4]);
		assertEquals(0, g.level.remainingTime());
		// a turn queued in the tick that runs out of time is not taken as the new snake's
		g.loop.setDir(square[0]);
		g.loop.setDir(square[1]);
		g.loop.run();
		assertTrue(g.stopped());
		// The clock restarts at 360 for the new snake.
		assertEquals(360, g.level.remainingTime());
	}

	@Test
	public void blindSnakeShowsOnlyTheWindowRoundTheHead() throws Exception {
		final BufferedImage shown = new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB);
		// getGraphics returns the image's graphics, so the pixels drawn can be read back.
		Canvas c = new Canvas() {
			public Graphics getGraphics() {
				return shown.getGraphics();
			}
		};
		c.setSize(500, 500);
		Game g = new Game("res/levels/level4_0.js7l", c);
		g.loop.run();
		Coord h = g.snake.getHeadPos();
		// s points towards the middle, and y is the centre pixel of the head's row. Example: head
		// (3,7) gives y = 187. The cell 4 columns away, at x pixel 187, is lit, while the cell 5
		// away, at 212, is black.
		int s = h.getX() < 10 ? 1 : -1, y = h.getY() * 25 + 12;
		assertNotEquals(0, shown.getRGB((h.getX() + 4 * s) * 25 + 12, y) & 0xffffff);
		assertEquals(0, shown.getRGB((h.getX() + 5 * s) * 25 + 12, y) & 0xffffff);
		assertEquals(0, shown.getRGB(h.getX() * 25 + 12, (h.getY() < 10 ? h.getY() + 5 : h.getY() - 5) * 25 + 12) & 0xffffff);
	}

	// ramps.js7l: a block at x 10, y 8 to 11, ramp 200 (climbed northwards) at y 12, ramp 202
	// (climbed southwards) at y 7
	@Test
	public void rampsAndLayers() throws Exception {
		String ramps = "src/test/levels/ramps.js7l";
		// Heading north from (10,13,0), the head rises to layer 1 on the ramp at y 12, crosses the
		// block to (10,7,1), and comes back to layer 0 at y 6.
		Game g = new Game(ramps).from(new Coord(10, 13, 0));
		g.tick(0, -1);
		assertTrue(g.snake.getHeadPos().equals(new Coord(10, 12, 1)));
		for (int i = 0; i < 5; i++)
			g.tick(0, -1);
		assertTrue(g.snake.getHeadPos().equals(new Coord(10, 7, 1)));
		g.tick(0, -1);
		assertTrue(g.snake.getHeadPos().equals(new Coord(10, 6, 0)));

		g = new Game(ramps).from(new Coord(10, 13, 0));
		// Six steps end on the ramp at y 7, where the turn east is tried.
		for (int i = 0; i < 6; i++)
			g.tick(0, -1);
		g.tick(1, 0);
		assertTrue("a turn where the head comes down", g.stopped());

		g = new Game(ramps).from(new Coord(10, 13, 0));
		// Four steps end on the block at (10,9,1), and the step east leaves the head raised with
		// nothing under it.
		for (int i = 0; i < 4; i++)
			g.tick(0, -1);
		g.tick(1, 0);
		assertTrue("nothing below the raised head", g.stopped());

		g = new Game(ramps).from(new Coord(9, 12, 0));
		g.tick(1, 0);
		assertTrue("a ramp entered from its side", g.stopped());

		g = new Game(ramps).from(new Coord(9, 10, 0));
		g.tick(1, 0);
		assertTrue("a solid tile", g.stopped());
	}

	@Test
	public void reversalsAreIgnoredAndTwoTurnsWait() throws Exception {
		// The head moves east to (11,10); the reversal is ignored, so the second tick goes on to
		// (12,10).
		Game g = new Game("src/test/levels/level0_0.js7l").from(new Coord(10, 10, 0));
		g.tick(1, 0);
		g.tick(-1, 0);
		assertTrue(g.snake.getHeadPos().equals(new Coord(12, 10)));
		// All six keys are given within one tick. The four runs that follow must go up, left, down
		// and down.
		int[][] keys = { { 0, -1 }, { 0, 1 }, { -1, 0 }, { 1, 0 }, { 0, 1 }, { 1, 0 } };
		for (int[] k : keys)
			g.loop.setDir(new Coord(k[0], k[1], 0));
		Coord[] path = { new Coord(12, 9), new Coord(11, 9), new Coord(11, 10), new Coord(11, 11) };
		for (Coord p : path) {
			g.loop.run();
			assertTrue(p + " " + g.snake.getHeadPos(), g.snake.getHeadPos().equals(p));
		}
	}
}
