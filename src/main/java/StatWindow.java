/*
 * Shows a window of per-mode level counts taken from a Player, plus a bar of overall progress. The
 * labels are computed once in the constructor and are not refreshed. The bar is repainted every
 * 100 milliseconds by a TimerTask on the timer's own thread, which rereads the player each time.
 * Closing the window cancels the timer and hides the frame, after which isClosed reports true. A
 * level counts as done when getLevelDone returns more than 1; each mode's second count uses more
 * than 2 instead.
 */
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferStrategy;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class StatWindow extends JFrame
{
	private JPanel pInfo;
	private JLabel lTextDone;
	private Canvas cStatBar;
	private Player player;
	private boolean isClosed;
	private Timer timer;
	
	/**
	 * Owns a two-buffer strategy on the canvas and paints a bar whose length and colour follow the
	 * share of done levels across modes 0 to 4.
	 */
	private class reDrawer extends TimerTask
	{
		private Canvas cStatBar;
		private Player player;
		private BufferStrategy buffStr;
		
		public reDrawer(Canvas c, Player p)
		{
			cStatBar = c;
			player = p;
			// The canvas must already be displayable here, which is why the task is built only
			// after pack.
			cStatBar.createBufferStrategy(2);
			buffStr = cStatBar.getBufferStrategy();
		}
		
		
		public void run()
		{
			int numDone = 0;
			
			for(int i=0;i<Globals.NUM_LEVELS[0];i++)
			{
				if(player.getLevelDone(0, i) > 1)	numDone++;
			}
			for(int i=0;i<Globals.NUM_LEVELS[1];i++)
			{
				if(player.getLevelDone(1, i) > 1)	numDone++;
			}
			for(int i=0;i<Globals.NUM_LEVELS[2];i++)
			{
				if(player.getLevelDone(2, i) > 1)	numDone++;
			}
			for(int i=0;i<Globals.NUM_LEVELS[3];i++)
			{
				if(player.getLevelDone(3, i) > 1)	numDone++;
			}
			for(int i=0;i<Globals.NUM_LEVELS[4];i++)
			{
				if(player.getLevelDone(4, i) > 1)	numDone++;
			}
			int numLevels = Globals.NUM_LEVELS[0] + Globals.NUM_LEVELS[1] +
							Globals.NUM_LEVELS[2] + Globals.NUM_LEVELS[3] +
							Globals.NUM_LEVELS[4];
			int width = (int)cStatBar.getSize().getWidth();
			int height = (int)cStatBar.getSize().getHeight();
			// Example: width 300, 40 levels and 10 done give dw = (int)(10 * 7.5) = 75, green 0.25
			// and red 0.75; with none done the bar is empty and its colour fully red.
			int dw = (int)(numDone * ((double)width / numLevels));
			// bar fades from red to green as more levels are done
			float green = (float)(numDone * (1d / numLevels));
			float red = 1-green;
			Graphics gTemp = buffStr.getDrawGraphics();
			gTemp.setColor(Color.BLACK);
			gTemp.fillRect(0,0,width,height);
			gTemp.setColor(new Color(red,green,0f));
			gTemp.fillRect(0,0,dw,height);
			gTemp.dispose();
			try
			{
				// An exception escaping run would end the Timer thread, so failures from show are
				// dropped and the next tick tries again.
				buffStr.show();
			}
			catch(Exception e){}
		}
	}
	
	public StatWindow(Player player)
	{
		setTitle("Jippy Snake 7 - Statistik");
		setResizable(false);
		this.player = player;
		//info panel
		pInfo = new JPanel();
		// Six rows of two: first the header row, then for each mode the more-than-1 count on the
		// left and the more-than-2 count on the right, with Fressen and UltraSnakes sharing the
		// last row; the twelve labels below fill the grid exactly.
		pInfo.setLayout(new GridLayout(6,2));
		lTextDone = new JLabel("Level geschafft: ");
		pInfo.add(lTextDone);
		//Finished levels
		pInfo.add(new JLabel("Filles: "));
		int num = 0;
		for(int i=0;i<Globals.NUM_LEVELS[0];i++)
		{
			if(this.player.getLevelDone(0, i) > 1)	num++;
		}
		pInfo.add(new JLabel("Classic: " + num + " / " + Globals.NUM_LEVELS[0]));
		num=0;
		for(int i=0;i<Globals.NUM_LEVELS[0];i++)
		{
			if(this.player.getLevelDone(0, i) > 2)	num++;
		}
		pInfo.add(new JLabel("Classic: " + num + " / " + Globals.NUM_LEVELS[0]));
		num=0;
		for(int i=0;i<Globals.NUM_LEVELS[2];i++)
		{
			if(this.player.getLevelDone(2, i) > 1)	num++;
		}
		pInfo.add(new JLabel("Vielfrass: " + num + " / " + Globals.NUM_LEVELS[2]));
		num = 0;
		for(int i=0;i<Globals.NUM_LEVELS[2];i++)
		{
			if(this.player.getLevelDone(2, i) > 2)	num++;
		}
		pInfo.add(new JLabel("Vielfrass: " + num + " / " + Globals.NUM_LEVELS[2]));
		num=0;
		for(int i=0;i<Globals.NUM_LEVELS[3];i++)
		{
			if(this.player.getLevelDone(3, i) > 1)	num++;
		}
		pInfo.add(new JLabel("Verwelken: " + num + " / " + Globals.NUM_LEVELS[3]));
		num=0;
		for(int i=0;i<Globals.NUM_LEVELS[3];i++)
		{
			if(this.player.getLevelDone(3, i) > 2)	num++;
		}
		pInfo.add(new JLabel("Verwelken: " + num + " / " + Globals.NUM_LEVELS[3]));
		num=0;
		for(int i=0;i<Globals.NUM_LEVELS[4];i++)
		{
			if(this.player.getLevelDone(4, i) > 1)	num++;
		}
		pInfo.add(new JLabel("Blind-Snake: " + num + " / " + Globals.NUM_LEVELS[4]));
		num=0;
		for(int i=0;i<Globals.NUM_LEVELS[4];i++)
		{
			if(this.player.getLevelDone(4, i) > 2)	num++;
		}
		pInfo.add(new JLabel("Blind-Snake: " + num + " / " + Globals.NUM_LEVELS[4]));
		num=0;
		// Mode 1 gets only the more-than-1 count.
		for(int i=0;i<Globals.NUM_LEVELS[1];i++)
		{
			if(this.player.getLevelDone(1, i) > 1)	num++;
		}
		pInfo.add(new JLabel("Fressen: " + num + " / " + Globals.NUM_LEVELS[1]));
		pInfo.add(new JLabel("UltraSnakes: " + this.player.getNumUltraSnakes()));
		
		// Closing stops the redrawing, hides the window and sets the flag, so callers can poll
		// isClosed.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we)
			{
				close();
			}
		});
		
		cStatBar = new Canvas();
		cStatBar.setPreferredSize(new Dimension(300,20));
		//Pack all together
		setLayout(new BorderLayout());
		add(pInfo,BorderLayout.NORTH);
		add(cStatBar,BorderLayout.SOUTH);
		//show window
		pack();
		setVisible(true);
		//do stats bar drawer - timer
		timer = new Timer();
		// Redraws the bar every 100 milliseconds on a timer thread, starting at once, until the
		// window is closed.
		timer.schedule(new reDrawer(cStatBar,this.player), 0, 100);
	}
	
	public boolean isClosed()
	{	return isClosed;	}
	
	private void close()
	{
		isClosed = true;
		// Cancelling stops further repaints; the frame is then hidden, not disposed.
		timer.cancel();
		setVisible(false);
	}

}
