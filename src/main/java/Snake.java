/*
 * Models the snake as a head plus a body of linked segments and forwards position and texture
 * calls to them. Moving hands the head's old position to the body before stepping the head, so the
 * body trails one cell behind; place drops the head on a random free cell.
 */
import java.util.Vector;

class Snake
{
	private SnakeHead head;
	private SnakeBody body;
	
	public Snake(Coord start)
	{
		head = new SnakeHead(start);
		body = new SnakeBody();
	}
	
	public void place(JSLevel level)
	{
		Coord pos;
		do
		{
			// The bounds run from zero to one less than each extent on every axis. A cell is drawn
			// again while its layer value is nonzero or an apple lies there.
			pos = Coord.randCoord(
					Coord.getZeroCoord(),
					(new Coord(Globals.SIZE_X,Globals.SIZE_Y,level.getNumLayers()))
						.add(new Coord(-1,-1,-1)));
		} while(level.getLayer(pos) != 0 || level.isAppleAt(pos));
		setHeadPos(pos);
	}
	
	public void clear()
	{
		body = new SnakeBody();	//fast clear
		// the garbage collector frees the old body
	}
	
	public void move(Coord dir)
	{
		// This must run before the head moves, because the body takes the head's current position.
		body.move(head.getPos());
		head.setPos(head.getPos().add(dir));
	}
	
	public void grow(Coord growpos)
	{
		body.addElement(growpos);
	}
	
	public void setHeadTexture(int val)
	{
		head.setTexture(val);
	}
	
	public int getHeadTexture()
	{
		return head.getTexture();
	}
	
	public void setHeadPos(Coord pos)
	{
		head.setPos(pos);
	}
	
	public Coord getHeadPos()
	{
		return head.getPos();
	}
	
	public Coord getBodyPos()
	{	return body.getPos();			}
	
	public Coord getPrevBodyPos()
	{
		return body.getPrevPos();
	}
	
	public Coord getNextBodyPos()
	{
		return body.getNextPos();
	}
	
	public void setBodyTexture(int val)
	{
		body.setCurTexture(val);
	}
	
	public Vector<SnakeElement> getBodyElements()
	{
		return body.getSnakeElements();
	}
}
