/*
 * Drives LevelEditor through its Swing controls, found by reflection, and through mouse and key
 * events on its canvases. One test copies a level into a new slot, then loads, paints, saves and
 * reloads it; the other checks that an empty number loads nothing. GameWindowTest reuses field.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

public class LevelEditorTest {

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses;
		// setAccessible gives access to private fields.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void click(Canvas c, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	@Test
	public void loadsPaintsAndSavesALevel() throws Exception {
		Globals.init();
		// Files.copy fails if the target already exists, so a copy left over from an earlier run
		// fails the test; finally deletes the copy.
		Path copy = Paths.get("res/levels/level7_0.js7l");
		Files.copy(Paths.get("res/levels/level0_0.js7l"), copy);
		LevelEditor editor = new LevelEditor();
		try {
			((JTextField) field(editor, "tfType")).setText("7");
			((JTextField) field(editor, "tfNumber")).setText("0");
			((JButton) field(editor, "bLoad")).doClick();
			assertEquals("10", ((JTextField) field(editor, "tfMinApples")).getText());

			// the palette lists 0, 100, 200 to 203, 300: its seventh cell holds the ground tile
			click((Canvas) field(editor, "cTextures"), 6 * 30 + 5, 5);
			Canvas level = (Canvas) field(editor, "cLevel");
			level.dispatchEvent(new KeyEvent(level, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_1, '1'));
			// With 25-pixel cells, (85,110) falls 10 pixels inside cell (3,4). The reload shows
			// tile 300 there and 0 at the neighbouring (4,4).
			click(level, 3 * 25 + 10, 4 * 25 + 10);
			((JButton) field(editor, "bSave")).doClick();

			JSLevel saved = JSLevel.loadLevel("res/levels/level7_0.js7l");
			assertEquals(7, saved.getType());
			assertEquals(300, saved.getLayer(new Coord(3, 4, 0)));
			assertEquals(0, saved.getLayer(new Coord(4, 4, 0)));
			assertEquals(300, saved.getLayerDown(new Coord(3, 4)));
		} finally {
			editor.dispose();
			Files.delete(copy);
		}
	}

	@Test
	public void anEmptyNumberLoadsNothing() throws Exception {
		Globals.init();
		LevelEditor editor = new LevelEditor();
		((JTextField) field(editor, "tfType")).setText("0");
		// Loading with an empty number may throw NumberFormatException, which is ignored; the
		// layers field must stay empty either way.
		try {
			((JButton) field(editor, "bLoad")).doClick();
		} catch (NumberFormatException e) {
		}
		assertEquals("", ((JTextField) field(editor, "tfLayers")).getText());
		editor.dispose();
	}
}
