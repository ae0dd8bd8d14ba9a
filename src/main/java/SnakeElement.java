/**
 * One segment of the snake's body. The segments form a ring: a lone segment is its own previous
 * and next one, and a segment made with another one is linked in just before it.
 */
class SnakeElement {
	private Coord pos;
	private int texture;
	private SnakeElement prev;
	private SnakeElement next;

	public SnakeElement(Coord pos, int texture) {
		this.pos = pos;
		this.texture = texture;
		prev = this;
		next = this;
	}

	public SnakeElement(Coord pos, SnakeElement before, int texture) {
		this.pos = pos;
		this.texture = texture;
		// before.prev has to be read here, before the last step replaces it; done the other way
		// round, the new segment would point back at itself.
		prev = before.prev;
		next = before;
		prev.next = this;
		before.prev = this;
	}

	public Coord getPos() {
		return pos;
	}

	public void setPos(Coord pos) {
		this.pos = pos;
	}

	public SnakeElement getPrev() {
		return prev;
	}

	public SnakeElement getNext() {
		return next;
	}

	public int getTexture() {
		return texture;
	}

	public void setTexture(int texture) {
		this.texture = texture;
	}
}
