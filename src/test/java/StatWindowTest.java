/*
 * Gives a player records in several modes, opens a StatWindow and compares its label texts. It
 * then closes the window and checks that the Timer threads started with it end.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class StatWindowTest {

	@Test
	public void showsDoneAndFilledLevelsPerMode() throws Exception {
		Globals.init();
		File file = File.createTempFile("player", "");
		file.delete();
		Player player = Player.loadPlayer(file.getPath());
		player.setLevelDone(0, 0, 2);
		player.setLevelDone(0, 1, 3);
		player.setLevelDone(2, 7, 3);
		player.setLevelDone(4, 5, 2);
		player.setLevelDone(1, 30, 2);
		// Threads alive before the window opens are recorded, so only Timer threads it starts are
		// checked.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		StatWindow window = new StatWindow(player);
		JPanel info = (JPanel) window.getContentPane().getComponent(0);
		Component[] labels = info.getComponents();
		// The first two components are skipped; the rest are read as labels.
		String[] texts = new String[labels.length - 2];
		for (int i = 2; i < labels.length; i++)
			texts[i - 2] = ((JLabel) labels[i]).getText();
		// In each pair, the first count is levels whose value is at least 2 and the second is
		// levels at 3. Example: Classic has 0 at 2 and 1 at 3, giving 2 and 1. Fressen shows one
		// count out of 100.
		assertArrayEquals(new String[] { "Classic: 2 / 50", "Classic: 1 / 50", "Vielfrass: 1 / 50",
				"Vielfrass: 1 / 50", "Verwelken: 0 / 50", "Verwelken: 0 / 50", "Blind-Snake: 1 / 50",
				"Blind-Snake: 0 / 50", "Fressen: 1 / 100", "UltraSnakes: 0" }, texts);

		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		assertTrue(window.isClosed());
		// its redrawing timer ends with it
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Timer")) {
				// Waits up to one second for each new Timer thread to end before checking it.
				t.join(1000);
				assertFalse(t.isAlive());
			}
		file.delete();
	}
}
