import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.Test;

public class SnakeTest {

	// GameLoop moves the snake, then grows it on the head's cell when the head found an apple.
	@Test
	public void segmentsFollowTheHeadInAChain() {
		Snake snake = new Snake(new Coord(5, 5));
		LinkedList<Coord> trail = new LinkedList<Coord>();
		Coord[] moves = { new Coord(1, 0), new Coord(1, 0), new Coord(1, 0), new Coord(0, 1),
				new Coord(0, 1), new Coord(-1, 0) };
		for (int i = 0; i < moves.length; i++) {
			// The trail holds the head's cell before each move, newest first.
			trail.addFirst(snake.getHeadPos());
			snake.move(moves[i]);
			if (i < 2)
				snake.grow(snake.getHeadPos());
		}
		// head (7,7); it left (8,7), (8,6), (8,5) ...: the two segments stand on the last two
		assertTrue(snake.getHeadPos().equals(new Coord(7, 7)));
		assertEquals(2, snake.getBodyElements().size());
		for (SnakeElement e : snake.getBodyElements())
			assertTrue(e.getPos().equals(trail.get(0)) || e.getPos().equals(trail.get(1)));
		assertTrue(snake.getPrevBodyPos().equals(trail.get(0)));
		assertTrue(snake.getBodyPos().equals(trail.get(1)));
		assertTrue(snake.getNextBodyPos().equals(trail.get(0)));

		// a third apple: the tail waits one move and the new segment becomes the neck
		snake.grow(snake.getHeadPos());
		snake.move(new Coord(-1, 0));
		assertTrue(snake.getPrevBodyPos().equals(new Coord(7, 7)));
		assertTrue(snake.getBodyPos().equals(trail.get(1)));
		assertTrue(snake.getNextBodyPos().equals(trail.get(0)));
	}
}
