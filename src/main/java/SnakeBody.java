/*
 * Keeps the body segments in insertion order, with a cursor, curElem, on the segment that move
 * repositions next. Each move overwrites that segment's position and advances the cursor along
 * getNext. With no segments the cursor is null, and every accessor returns null or does nothing.
 */
import java.util.Vector;

class SnakeBody
{
	private Vector<SnakeElement> elements;
	private SnakeElement curElem;
	
	public SnakeBody()
	{
		elements = new Vector<SnakeElement>();
		curElem = null;
	}
	
	public void move(Coord movepos)
	{
		if(curElem == null)
			return;
		curElem.setPos(movepos);
		// Advancing makes the next call reposition the following segment, so segments are reused
		// in turn instead of shifted.
		curElem = curElem.getNext();
	}
	
	public void addElement(Coord pos)
	{
		if(curElem == null)
		{
			// The first segment becomes the cursor; its neighbours are reached through getPrev and
			// getNext.
			elements.add(new SnakeElement(pos,1));
			curElem = elements.elementAt(0);
		}
		else
		{
			elements.add(new SnakeElement(pos,curElem,1));
			curElem = curElem.getPrev();
		}
	}
	
	public void setCurTexture(int tex)
	{
		if(curElem != null)
			curElem.setTexture(tex);
	}
	
	public Coord getPos()
	{
		if(curElem != null)
			return curElem.getPos();
		else
			return null;
	}
	
	public Coord getPrevPos()
	{
		if(curElem != null)
			return curElem.getPrev().getPos();
		else
			return null;
	}
	
	public Coord getNextPos()
	{
		if(curElem != null)
			return curElem.getNext().getPos();
		else
			return null;
	}
	
	public Vector<SnakeElement> getSnakeElements()
	{	return elements;	}
}
