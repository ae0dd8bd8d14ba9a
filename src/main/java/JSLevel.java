/*
 * Reads a level from a text file of "KEY::value" lines ended by "@@@". The file gives a ground
 * grid, a top grid and numbered middle layers of tile codes. At run time the level tracks apple
 * and snake occupancy per cell, along with apple counters and a countdown. loadLevel builds and
 * parses the level, reInit resets it for another run, and removeApple counts an eaten apple and
 * calls placeApples when a batch is used up.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URI;
import java.net.URL;

class JSLevel {

	private int[][] layerDown;
	private int[][] layerTop;
	/**
	 * Indexed [layer][x][y]. The apples and snake arrays use the same layout.
	 */
	private int[][][] layer;

	private boolean[][][] apples;
	private boolean[][][] snake;

	private int minApples;
	private int applesTillNew;
	/**
	 * The batch size that applesTillNew is reset to. For type 2 it grows by one with each batch.
	 */
	private int applesTillNewGlobal;
	private int shownApples;

	private int numApples;
	private int numLayers;
	
	private int number;
	private int type;

	private boolean timerUsed;
	private int time;

	static JSLevel loadLevel(String path) {
		JSLevel level = new JSLevel();
		level.loadNewLevel(path);
		return level;
	}

	public void loadNewLevel(String path) {
		try (BufferedReader br = new BufferedReader(new FileReader(new File(new URI(new URL(
				Globals.GAMEROOT + path).toString()))))) {
			String currLine;
			currLine = br.readLine();
			String ausg[];
			// The "@@@" line ends the file. If the end of file comes first, readLine returns null,
			// and the resulting exception is caught below, keeping whatever was read.
			while (!currLine.equals("@@@")) {
				ausg = currLine.split("::");
				if (ausg[0].equals("TYPE")) {
					type = Integer.parseInt(ausg[1]);
					// Type 3 levels count down from 360; other types start at 99999.
					if(type == 3) {
						timerUsed = true;
						time = 360;
					} else {
						timerUsed = false;
						time = 99999;
					}
				} else if (ausg[0].equals("NUMBER")) {
					number = Integer.parseInt(ausg[1]);
				} else if (ausg[0].equals("LAYERS")) {
					numLayers = Integer.parseInt(ausg[1]);
					// Arrays are made here, so LAYERS must come before any LAYER block.
					layer = new int[numLayers][Globals.SIZE_X][Globals.SIZE_Y];
					apples = new boolean[numLayers][Globals.SIZE_X][Globals.SIZE_Y];
					snake = new boolean[numLayers][Globals.SIZE_X][Globals.SIZE_Y];
				} else if (ausg[0].equals("APPLESTOEAT")) {
					minApples = Integer.parseInt(ausg[1]);
				} else if (ausg[0].equals("APPLESTILLNEW")) {
					applesTillNew = Integer.parseInt(ausg[1]);
					applesTillNewGlobal = Integer.parseInt(ausg[1]);
				} else if (ausg[0].equals("SHOWNAPPLES")) {
					shownApples = Integer.parseInt(ausg[1]);
				} else if (ausg[0].equals("LAYER_DOWN")) {
					layerDown = new int[Globals.SIZE_X][Globals.SIZE_Y];
					// A grid block is the next SIZE_Y lines, each holding SIZE_X space-separated
					// integers, read row by row into [x][y].
					for (int y = 0; y < Globals.SIZE_Y; y++) {
						currLine = br.readLine();
						ausg = currLine.split(" ");
						for (int x = 0; x < Globals.SIZE_X; x++) {
							layerDown[x][y] = Integer.parseInt(ausg[x]);
						}
					}

				} else if (ausg[0].equals("LAYER")) {
					int l = Integer.parseInt(ausg[1]);
					for (int y = 0; y < Globals.SIZE_Y; y++) {
						currLine = br.readLine();
						ausg = currLine.split(" ");
						for (int x = 0; x < Globals.SIZE_X; x++) {
							layer[l][x][y] = Integer.parseInt(ausg[x]);
						}
					}
				} else if (ausg[0].equals("LAYER_TOP")) {
					layerTop = new int[Globals.SIZE_X][Globals.SIZE_Y];
					for (int y = 0; y < Globals.SIZE_Y; y++) {
						currLine = br.readLine();
						ausg = currLine.split(" ");
						for (int x = 0; x < Globals.SIZE_X; x++) {
							layerTop[x][y] = Integer.parseInt(ausg[x]);
						}
					}
				} else if (!currLine.equals("")) {
					System.out.println("Unkown data: " + currLine);
				}
				currLine = br.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Passing (-1,-1,-1) skips the fixed-spot branch in placeApples. numApples is reset so
		// that only apples eaten afterwards are counted.
		placeApples(shownApples, new Coord(-1, -1, -1));
		numApples = 0;
	}
	
	public void reInit() {
		// Restores the countdown, restarts type 2 batches at one apple, and re-enables the timer
		// for type 3. It then clears every snake and apple cell and places fresh apples.
		time = 360;
		if( type == 2) {
			applesTillNewGlobal = 1;
		}
		if( type == 3) {
			timerUsed = true;
		}
		applesTillNew = applesTillNewGlobal;
		for( Coord c : Coord.range(Coord.getZeroCoord(), new Coord(Globals.SIZE_X,Globals.SIZE_Y,numLayers).add(new Coord( -1, -1, -1)))) {
			snake[c.getZ()][c.getX()][c.getY()] = false;
			apples[c.getZ()][c.getX()][c.getY()] = false;
		}
		numApples = 0;
		placeApples(shownApples, new Coord(-1, -1, -1));
	}

	public int getType() {
		return type;
	}

	public int getLevelNum() {
		return number;
	}

	public int getNumLayers() {
		return numLayers;
	}
	
	public int getNumApples() {
		return numApples;
	}

	public int getMinApples() {
		return minApples;
	}

	public int applesTillNewGlobal() {
		return applesTillNewGlobal;
	}

	public int applesTillNew() {
		return applesTillNew;
	}

	public int getNumShownApples() {
		return shownApples;
	}
	
	public boolean timerUsed() {
		return timerUsed;
	}
	
	public void setTimerUsed(boolean timerUsed) {
		this.timerUsed = timerUsed;
	}
	
	public void decTime() {
		time--;
	}
	
	public int remainingTime() {
		return time;
	}

	public Coord getSize() {
		return new Coord(Globals.SIZE_X, Globals.SIZE_Y, numLayers);
	}

	public int getLayerDown(Coord c) {
		return layerDown[c.getX()][c.getY()];
	}

	public int getLayer(Coord c) {
		if(c.getZ() >= numLayers) {
			// A layer index at or above numLayers reads as 0, so the space above the top layer
			// counts as empty.
			return 0;
		}
		return layer[c.getZ()][c.getX()][c.getY()];
	}

	public boolean isRampType(Coord c, int rampType) {
		int e = layer[c.getZ()][c.getX()][c.getY()];
		// Codes 200 to 299 are ramps, and e%4 selects the kind; for example, 206 is kind 2.
		return e >= 200 && e < 300 && e % 4 == rampType;
	}

	public boolean isPassable(Coord c) {
		int e = layer[c.getZ()][c.getX()][c.getY()];
		// Only code 0 and codes 100 to 199 are passable: 150 is passable, 250 is not.
		return e == 0 || (e < 200 && e >= 100);
	}

	public int getLayerTop(Coord c) {
		return layerTop[c.getX()][c.getY()];
	}

	public boolean isAppleAt(Coord c) {
		return apples[c.getZ()][c.getX()][c.getY()];
	}

	public void setSnake(Coord c, boolean tile) {
		snake[c.getZ()][c.getX()][c.getY()] = tile;
	}

	public boolean getSnake(Coord c) {
		return snake[c.getZ()][c.getX()][c.getY()];
	}

	/**
	 * Draws random cells until one is passable and free of apples and snake, and is not c. Setting
	 * nap to c first still forces a redraw, so c's cell is never chosen. After 100000 failed draws
	 * for one apple it returns false, keeping the apples already placed.
	 */
	public boolean placeApples(int numApples, Coord c) {
		int tries;
		for (int i = 0; i < numApples; i++) {
			tries = 0;
			Coord nap = Coord.randCoord(
					Coord.getZeroCoord(),
					new Coord(Globals.SIZE_X, Globals.SIZE_Y, numLayers));
			if(c.getX() >= 0) {
				nap = c;
			}
			while ((!isPassable(nap) || apples[nap.getZ()][nap
					.getX()][nap.getY()] || snake[nap.getZ()][nap
					.getX()][nap.getY()] || nap.equals(c) )&& tries < 100000) {
				nap = Coord.randCoord(
						Coord.getZeroCoord(),
						new Coord(Globals.SIZE_X, Globals.SIZE_Y, numLayers));
				tries++;
			}
			if (tries >= 100000) {
				return false;
			}
			apples[nap.getZ()][nap.getX()][nap.getY()] = true;
		}
		return true;
	}

	public boolean removeApple(Coord c) {
		apples[c.getZ()][c.getX()][c.getY()] = false;
		applesTillNew--;
		numApples++;
		// With a batch of 3, for example, the third eaten apple resets the counter to 3 and places
		// 3 more. For type 2 with a batch of 1, the counter becomes 2 and two apples are placed.
		// Type 1 places none, and later eats take the counter below zero.
		if (applesTillNew == 0) {
			if (type == 2) {
				applesTillNew = applesTillNewGlobal+1;
				applesTillNewGlobal++;
			} else if (type == 1) {
				applesTillNew = 0;
			} else {
				applesTillNew = applesTillNewGlobal;
			}

			return placeApples(applesTillNew, c);
		}
		return true;
	}
}
