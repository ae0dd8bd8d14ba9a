/**
 * The snake's head: a position and a texture, starting with 1000, the texture that GameLoop gives
 * a head that stands still.
 */
class SnakeHead extends SnakeElement {

	public SnakeHead(Coord pos) {
		// A lone segment, so the head starts as its own previous and next one.
		super(pos, 1000);
	}
}
