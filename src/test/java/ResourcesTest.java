/*
 * Checks the resource files the game reads: the game and editor texture lists, an include line
 * inside a list, and every level file under res/levels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ResourcesTest {

	// Renderer ends the program on a list entry whose image it can't read.
	@Test
	public void gameTextureListsLoad() throws Exception {
		Globals.init();
		Canvas c = new Canvas();
		c.setSize(500, 500);
		Renderer normal = new Renderer(c, "res/textures/textures");
		Renderer hd = new Renderer(c, "res/textures-HD/textures");
		int[] drawn = { 1, 1000, 1043, 1999, 999, 900, 901, 902, 903, 1100, 1102, 1108, 1110, 1124,
				1125, 1126, 1127, 1200, 1203, 100, 200, 203, 300 };
		for (int t : drawn) {
			assertNotNull("texture " + t, normal.texture[t]);
			// Every HD texture listed must be twice as wide as the normal one, give or take one
			// pixel.
			assertEquals("HD texture " + t, 2 * normal.texture[t].getWidth(), hd.texture[t].getWidth(), 1);
		}
		assertNull(normal.texture[0]);
	}

	@Test
	public void editorTextureListLoads() throws Exception {
		Globals.init();
		Frame f = new Frame();
		Canvas c = new Canvas();
		c.setSize(450, 500);
		f.add(c);
		f.pack();
		LERenderer le = new LERenderer(c, "res/textures/texturesLE", 1, 30);
		// Each line reads "number::path", and "@@@" is skipped. The number is looked up through
		// getTexture, and the image at that path must load.
		for (String line : Files.readAllLines(Paths.get("res/textures/texturesLE"))) {
			if (!line.equals("@@@"))
				assertNotNull(line, le.loadImage(le.getTexture(Integer.parseInt(line.split("::")[0]))));
		}
		f.dispose();
	}

	@Test
	public void anIncludeAddsToTheTexturesReadBeforeIt() throws Exception {
		Globals.init();
		Path list = Paths.get("target/textures-include");
		// The list has its own entry 400, pulls in the editor list, and ends with "@@@". Both
		// renderers get 400 and the included 300, and the editor's paths carry the "res/" prefix.
		Files.write(list, Arrays.asList("400::textures/apple.png", "include::res/textures/texturesLE", "@@@"));
		Frame f = new Frame();
		Canvas c = new Canvas();
		c.setSize(500, 500);
		f.add(c);
		f.pack();
		Renderer game = new Renderer(c, list.toString());
		assertNotNull(game.texture[400]);
		assertNotNull(game.texture[300]);
		LERenderer editor = new LERenderer(c, list.toString(), 1, 30);
		assertEquals("res/textures/apple.png", editor.getTexture(400));
		assertEquals("res/textures/ground.png", editor.getTexture(300));
		f.dispose();
	}

	@Test
	public void everyLevelLoadsWithTheTypeAndNumberOfItsName() {
		Globals.init();
		Pattern name = Pattern.compile("level(\\d+)_(\\d+)\\.js7l");
		File[] files = new File("res/levels").listFiles();
		// Every file in the folder must follow the name pattern. Its two numbers must match the
		// type and number the level reports, and every bottom cell of the 20 by 20 board must be
		// nonzero.
		assertTrue(files.length >= 22);
		for (File file : files) {
			Matcher m = name.matcher(file.getName());
			assertTrue(file.getName(), m.matches());
			JSLevel level = JSLevel.loadLevel("res/levels/" + file.getName());
			assertEquals(Integer.parseInt(m.group(1)), level.getType());
			assertEquals(Integer.parseInt(m.group(2)), level.getLevelNum());
			assertTrue(level.getMinApples() > 0);
			for (Coord c : Coord.range(Coord.getZeroCoord(), new Coord(19, 19)))
				assertTrue(level.getLayerDown(c) != 0);
		}
	}
}
