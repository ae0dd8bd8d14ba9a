/*
 * Holds an integer grid position in three axes, with z set to 0 whenever only x and y are given.
 * Neighbour helpers move one step on the x/y plane and drop z to 0, while add and sub work on all
 * three axes and return new objects. The static helpers build the origin, a random position
 * between two corners, and every position in an inclusive box.
 */
import java.util.LinkedList;

class Coord {
	private int x;
	private int y;
	private int z;

	public Coord(int posX, int posY) {
		x = posX;
		y = posY;
		z = 0;
	}

	public Coord(int posX, int posY, int posZ) {
		x = posX;
		y = posY;
		z = posZ;
	}

	public void setPos(int posX, int posY) {
		x = posX;
		y = posY;
		z = 0;
	}

	public void setPos(int posX, int posY, int posZ) {
		x = posX;
		y = posY;
		z = posZ;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getZ() {
		return z;
	}

	public boolean equals(Coord c) {
		if (c == null)
			return false;
		return x == c.getX() && y == c.getY() && z == c.getZ();
	}

	// compares only the axes named in the given string ("x", "y", "z")
	public boolean equals(Coord c, String axes) {
		if (c == null)
			return false;

		boolean sameX = true, sameY = true, sameZ = true;
		
		if (axes.contains("x")) {
			sameX = (x == c.getX());
		}
		if (axes.contains("y")) {
			sameY = (y == c.getY());
		}
		if (axes.contains("z")) {
			sameZ = (z == c.getZ());
		}

		return sameX && sameY && sameZ;
	}

	public String toString() {
		return "" + x + " " + y + " " + z;
	}

	public Coord getLeft() {
		// The two-argument constructor is used, so the neighbour always has z of 0 whatever this
		// coordinate's z is.
		return new Coord(x - 1, y);
	}
	public Coord getRight() {
		return new Coord(x + 1, y);
	}
	public Coord getUp() {
		return new Coord(x, y - 1);
	}
	public Coord getDown() {
		return new Coord(x, y + 1);
	}
	public Coord add(Coord c) {
		return new Coord(x + c.getX(), y + c.getY(), z + c.getZ());
	}
	public Coord sub(Coord c) {
		return new Coord(x - c.getX(), y - c.getY(), z - c.getZ());
	}
	/**
	 * True when the given coordinate has a smaller x, i.e. when it lies to the left of this one.
	 */
	public boolean isLeftOf(Coord c) {
		return c.x < x;
	}
	public boolean isRightOf(Coord c) {
		return c.x > x;
	}
	public boolean isTopOf(Coord c) {
		return c.y < y;
	}
	public boolean isDownOf(Coord c) {
		return c.y > y;
	}
	public static Coord getZeroCoord() {
		return new Coord(0, 0, 0);
	}
	public static Coord randCoord(Coord min, Coord max) {
		// Each axis falls between min inclusive and max exclusive, because Math.random is below 1
		// and the cast truncates; for x from 2 to 5 the result is 2, 3 or 4, and an axis with
		// equal bounds always gives its min.
		return new Coord( (int )(Math.random() * (max.getX() - min.getX()) ) + min.getX(), 
						  (int )(Math.random() * (max.getY() - min.getY()) ) + min.getY(), 
						  (int )(Math.random() * (max.getZ() - min.getZ()) ) + min.getZ() );
	}
	public Coord clone() {
		return new Coord(x, y, z);
	}
	public static LinkedList<Coord> range(Coord min, Coord max) {
		LinkedList<Coord> res = new LinkedList<Coord>();

		// Both corners are included, and x varies fastest, then y, then z; min (0,0,0) to max
		// (1,1,0) yields (0,0,0), (1,0,0), (0,1,0), (1,1,0), and a max below min on any axis
		// yields an empty list.
		for (int i = min.getZ(); i <= max.getZ(); i++)
			for (int j = min.getY(); j <= max.getY(); j++)
				for (int k = min.getX(); k <= max.getX(); k++)
					res.add(new Coord(k, j, i));

		return res;
	}
}
