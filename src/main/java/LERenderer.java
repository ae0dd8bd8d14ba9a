/*
 * Renders layered tile textures onto a canvas. A table maps texture codes to image paths read from
 * a texture file. Each layer is drawn into its own 500x500 offscreen image, and drawScreen stacks
 * those images in layer order on the canvas's double buffer and shows them. Images are loaded by
 * URL under GAMEROOT and cached by path. setTexture only records a code; the change appears after
 * renderLayer for that layer.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;

import javax.imageio.ImageIO;

class LERenderer {

	private Graphics canvasGr;
	private BufferStrategy buffStrat;
	private Canvas canvas;
	private HashMap<String, BufferedImage> hashMap;
	private BufferedImage buffImg[];
	private Graphics buffImgGr[];
	public String[] texture;
	private String gameRoot;
	private int numLayers;
	/**
	 * The texture code of each cell, indexed [layer][x][y].
	 */
	private int texts[][][];
	/**
	 * Tile size in pixels, used as the grid step.
	 */
	private int w;

	public LERenderer(Canvas canvas, String fileName, int numLayers, int w) {
		this.numLayers = numLayers;
		this.w = w;
		texts = new int[this.numLayers][Globals.SIZE_X][Globals.SIZE_Y];
		loadTextures(fileName);
		initRenderer(canvas);
	}

	private void initRenderer(Canvas canvas) {
		this.canvas = canvas;
		// createBufferStrategy needs the canvas to be displayable. The draw graphics of the
		// two-buffer strategy is fetched once and reused.
		this.canvas.createBufferStrategy(2);
		buffStrat = this.canvas.getBufferStrategy();
		canvasGr = buffStrat.getDrawGraphics();
		hashMap = new HashMap<String, BufferedImage>();
		buffImg = new BufferedImage[numLayers];
		buffImgGr = new Graphics[numLayers];
		for (int l = 0; l < numLayers; l++) {
			// Transparent ARGB images let lower layers show through the empty parts of higher
			// ones.
			buffImg[l] = new BufferedImage(500, 500, BufferedImage.TYPE_INT_ARGB);
			buffImgGr[l] = buffImg[l].getGraphics();
		}
		canvasGr.setFont(new Font("", Font.PLAIN, 10));
		canvasGr.drawString("", 0, 0);
		gameRoot = Globals.GAMEROOT;
	}

	public void setTexture(int layer, int text, Coord c) {
		texts[layer][c.getX()][c.getY()] = text;
	}

	public void renderLayer(int layer) {
		buffImg[layer] = new BufferedImage(500, 500, BufferedImage.TYPE_INT_ARGB);
		buffImgGr[layer] = buffImg[layer].getGraphics();
		for (int x = 0; x < Globals.SIZE_X; x++) {
			for (int y = 0; y < Globals.SIZE_Y; y++) {
				// Each layer is shifted 5 pixels up and left per level. For example, cell (3,4)
				// with w 25 on layer 2 lands at (65,90).
				drawImage(layer, texture[texts[layer][x][y]],
						new Coord(x, y), -5 * layer);
			}
		}
	}

	public int getTexture(int layer, Coord c) {
		return texts[layer][c.getX()][c.getY()];
	}

	public BufferedImage loadImage(String path) {

		BufferedImage img = hashMap.get(path);
		// A failed load is not cached, so the next call for that path tries again.
		if (img == null) {
			try {
				img = ImageIO.read(new URL(gameRoot + path));
				hashMap.put(path, img);
			} catch (Exception e) {
				System.out.println("Error: " + e.getMessage());
			}
		}
		return img;
	}

	/**
	 * Layer 0 is drawn first and later layers on top of it; synchronized keeps calls from
	 * interleaving.
	 */
	public synchronized void drawScreen() {
		for (int l = 0; l < buffImg.length; l++) {
			canvasGr.drawImage(buffImg[l], 0, 0, canvas);
		}
	try {
		buffStrat.show();
	} catch (Exception e) {
		
	}
	}

	public void clear(Color bc) {
		canvasGr.setColor(bc);
		canvasGr.fillRect(0, 0, 500, 500);
	}

	public void drawImage(int layer, String path, Coord c, int offset) {
		BufferedImage img = loadImage(path);
		try {
			buffImgGr[layer].drawImage(img, c.getX() * w + offset,
					c.getY() * w + offset, canvas);
		} catch (IndexOutOfBoundsException e) {
			// layer out of range, nothing to draw
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
		}
	}

	public String getTexture(int text) {
		// Codes above 999 map to "end" instead of a table entry.
		if(text > 999) {
			return "end";
		} else {
			return texture[text];
		}
	}

	private void loadTextures(String path) {
		BufferedReader stext;
		FileReader fstext;
		URI uri;
		try {
			uri = new URI(new URL(Globals.GAMEROOT + path).toString());
			fstext = new FileReader(new File(uri));
			stext = new BufferedReader(fstext);
			// Texture codes run from 0 to 1999; unset codes hold an empty path. The table is made
			// by the first file only, so an include adds to the entries read before it.
			if (texture == null) {
				texture = new String[2000];
				for (int i = 0; i < 2000; i++) {
					texture[i] = "";
				}
			}
			String lin = stext.readLine();
			// Lines are either "code::path" or "include::file", and an include is read in full
			// before the next line. A missing file ends the program.
			while (!lin.equals("@@@")) {
				String alin[] = lin.split("::");
				if (alin[0].equals("include")) {
					loadTextures(alin[1]);
				} else {
					texture[Integer.parseInt(alin[0])] = "res/" + alin[1];
				}
				lin = stext.readLine();
			}
			stext.close();
		} catch (FileNotFoundException e1) {
			System.out.println("Texture-file not found:" + path);
			System.exit(0);
		} catch (Exception e) {
			System.out.println("Error while reading Textures.");
			e.printStackTrace();
			System.exit(0);
		}

	}

}
