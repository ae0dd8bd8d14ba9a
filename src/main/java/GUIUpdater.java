/*
 * Draws the game board on one canvas and a side HUD on another through two renderers, scaling
 * every pixel value by size, offSize and fak, which HD mode doubles. setLevel must come before any
 * drawing, because it caches the level and draws the HUD base that the per-frame code builds on,
 * and setSnake must come before draw or updateMenu. On the board, layer 0 holds floors, even
 * layers 2z+2 hold static tiles from drawLevel, odd layers 2z+1 hold apples and snake and are
 * cleared every frame, and the top layer sits above them all. The apple cursor fields are shared
 * between prepareHud, draw and incPos, and the menu fields between setMenu, draw and updateMenu.
 */
import java.awt.Canvas;
import java.awt.Color;

class GUIUpdater {
	private Renderer renderer;
	private Renderer hudRenderer;
	private JSLevel level;
	private Snake snake;
	private Player player;
	private int type;
	/**
	 * Set once a level reaches 250 apples, so the player's counter rises only once until
	 * resetReachedUltraSnake clears it.
	 */
	private boolean reachedUltraSnake;
	private boolean drawPaused;
	/**
	 * Apple cursor in half-tile cells, ten per row; curApples counts how many eaten apples are
	 * already drawn on the HUD.
	 */
	private int[] playerLevelDone;
	private int applesYOffset;
	private int drawApplesX, drawApplesY, curApples;
	private int menu, menuSel;
	int size = 25, offSize = 5, fak = 1;

	public GUIUpdater(Canvas c, Canvas hudCanvas, Player player, boolean isHd) {
		this.player = player;
		reachedUltraSnake = false;
		drawPaused = false;
		playerLevelDone = new int[100];
		for (int i = 0; i < 100; i++)
			playerLevelDone[i] = -1;
		if (isHd) {
			renderer = new Renderer(c, "res/textures-HD/textures");
			hudRenderer = new Renderer(hudCanvas, "res/textures-HD/textures");
			size = 50;
			fak = 2;
			offSize = 10;
		}
		else {
			renderer = new Renderer(c, "res/textures/textures");
			hudRenderer = new Renderer(hudCanvas, "res/textures/textures");
		}
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setLevel(JSLevel l) {
		level = l;
		type = l.getType();
		prepareHud();
	}
	public void prepareHud() {
		// Two half-tile rows are kept free under the timer bar, which is one tile high.
		if (level.timerUsed() == true)
			applesYOffset = 2;
		else
			applesYOffset = 0;

		//drawing the full black background
		hudRenderer.drawRect(0, Color.BLACK, 0, 0, 5 * size, 20 * size);
		//drawing the apples : first the ones awarded of the empty ones
		curApples = 0;
		drawApplesX = 0;
		drawApplesY = applesYOffset;
		// Empty slots for the required apples are drawn first, then the cursor restarts and the
		// player's best length overdraws the start of the same row, and it restarts once more so
		// that eaten apples cover both from the first slot.
		for (int i = 0; i < level.getMinApples(); i++) {
			hudRenderer.drawTexture(0, 902, (int) (drawApplesX * size / 2.0),
					drawApplesY * (int) (size / 2.0));
			incPos();
		}
		drawApplesX = 0;
		drawApplesY = applesYOffset;
		for (int i = 0; i < player.getLongestSnake(level.getType(), level.getLevelNum()); i++) {
			hudRenderer.drawTexture(0, 901, (int) (drawApplesX * size / 2.0),
					drawApplesY * (int) (size / 2.0));
			incPos();
		}
		drawApplesX = 0;
		drawApplesY = applesYOffset;
		//drawing the timer and the filled rect
		if (level.timerUsed()) {
			hudRenderer.drawRect(0, Color.GREEN, 0, 0, 5 * size, size);
			hudRenderer.drawTexture(0, 903, 0, 0);
		}
	}
	public void setSnake(Snake s) {
		snake = s;
	}
	public synchronized void draw(boolean isPaused, boolean needPositionning, Coord focusPoint) {
        //if we need to draw paused and we already did, no need to draw twice
        if (isPaused && drawPaused) {
          hudRenderer.flushScreen();
          renderer.flushScreen();
          return;
        }

        //the game is drawn again, so the pause screen is no longer shown
        if (!isPaused && drawPaused)
          drawPaused = false;

		if (level.getNumApples() >= 250 && !reachedUltraSnake) {
			reachedUltraSnake = true;
			player.incrUltraSnakes();
			player.savePlayer();
		}

		//drawing the newly eaten apple
		if (level.getNumApples() > curApples) {
			curApples++;
			hudRenderer.drawTexture(0, 900, (int) (drawApplesX * size / 2.0),
					drawApplesY * (int) (size / 2.0));
			incPos();
		}
		//drawing the timer and the filled rect
		if (level.timerUsed()) {
			Color filledRectColor;
			// Colour runs from green at 360 through yellow at 180 to red at 0; for 360, 510 -
			// 360*17/12 = 0, and for 180 red is 510 - 255 = 255. Components stay within 0..255
			// only while remaining time lies between 0 and 360.
			if (level.remainingTime() >= 180)
				filledRectColor = new Color(510 - level.remainingTime() * 17 / 12, 255, 0);
			else
				filledRectColor = new Color(255, level.remainingTime() * 17 / 12, 0);
			hudRenderer.drawRect(0, Color.BLACK, 0, 0, 5 * size, size);
			// A width of time*size/72 fills the full 5*size bar when 360 remains; at 180 it fills
			// half.
			hudRenderer.drawRect(0, filledRectColor, 0, 0, level.remainingTime() * size / 72, size);
			hudRenderer.drawTexture(0, 903, 0, 0);
		}

		// Only the dynamic odd layers are cleared each frame; the static layers from drawLevel
		// stay as they are.
		for (int i = 0; i < level.getNumLayers(); i++)
			renderer.reNewLayer(2 * i + 1);
		drawSnake();
		renderer.preRender();
		hudRenderer.preRender();
		if (needPositionning) {
			int yPos = focusPoint.getY();
			int xPos = focusPoint.getX();
			int zPos = focusPoint.getZ();
			// Everything outside a window about nine tiles wide around the focus point is blacked
			// out, shifted up-left by the focus depth; with size 25, yPos 10 and z 0 the top strip
			// ends at 150 and the bottom one starts at 375, and texture 1100 is then laid on the
			// window.
			renderer.clearScreen(Color.BLACK, 0, 0, 20 * size, (yPos * size) - (4 * size) - (offSize * zPos));
			renderer.clearScreen(Color.BLACK, 0, (yPos * size) + (5 * size) - (offSize * zPos), 20 * size, 20 * size);
			renderer.clearScreen(Color.BLACK, 0, 0, (xPos * size) - (4 * size) - (offSize * zPos), 20 * size);
			renderer.clearScreen(Color.BLACK, (xPos * size) + (5 * size) - (offSize * zPos), 0, 20 * size, 20 * size);
			renderer.drawTextureOnScreen(1100, (xPos * size) - (4 * size) - (offSize * zPos),
					(yPos * size) - (4 * size) - (offSize * zPos));
		}
		if (isPaused) {
			// The level's type selects the main-menu entry, and its number becomes the column
			// (number % 10) and row (number / 10) used by the level grid.
			if (menu == 0)
				updateMenu(0, level.getType(), 0);
			else if (menu < 6)
				updateMenu(0, level.getLevelNum() % 10, level.getLevelNum() / 10);

			drawPaused = true;
		}
		showGame();
		showHud();
	}
	private void drawMenu() {
		// Menu screens use consecutive textures from 1102; values 1 to 5 also get a level grid and
		// 6 the statistics bars.
		renderer.drawTextureOnScreen(1102 + menu, 0, 0);
		if (menu > 0 && menu < 6)
			drawLC();
		if (menu == 6)
			drawStats();
	}
	public void resetReachedUltraSnake() {
		reachedUltraSnake = false;
	}
	public void drawLevel() {
		renderer.reNewAllLayers();
		for (Coord c : Coord.range(Coord.getZeroCoord(), level.getSize().add(new Coord(-1, -1, -1)))) {
			int x = c.getX();
			int y = c.getY();
			int z = c.getZ();
			renderer.drawTexture(0, level.getLayerDown(c), size * x, size * y);
			// Static tiles go to layer 2z+2 and are raised by offSize for each level of depth,
			// counting from one, so even z 0 is shifted once above the floor.
			renderer.drawTexture(z + 1 + z + 1, level.getLayer(c), size * x - offSize * (z + 1), size * y - offSize * (z + 1));
			renderer.drawTexture(level.getNumLayers() * 2 + 1, level.getLayerTop(c), size * x - offSize * (z + 1),
					size * y - offSize * (z + 1));
		}
	}
	private void drawSnake() {
		for (Coord c : Coord.range(Coord.getZeroCoord(), level.getSize().add(new Coord(-1, -1, -1)))) {
			int x = c.getX();
			int y = c.getY();
			int z = c.getZ();
			if (level.isAppleAt(c))
				renderer.drawTexture(1 + 2 * z, 999, size * x - offSize * z, size * y - offSize * z);
		}
		int x = snake.getHeadPos().getX();
		int y = snake.getHeadPos().getY();
		int z = snake.getHeadPos().getZ();
		renderer.drawTexture(1 + 2 * z, snake.getHeadTexture(), size * x - offSize * z, size * y - offSize * z);

		for (SnakeElement s : snake.getBodyElements()) {
			x = s.getPos().getX();
			y = s.getPos().getY();
			z = s.getPos().getZ();
			renderer.drawTexture(1 + 2 * z, s.getTexture(), size * x - offSize * z, size * y - offSize * z);
		}
	}
	private void drawStats() {
		int doneLevels, barLength;

		for (int i = 0; i < 5; i++) {
			doneLevels = 0;
			for (int j = 0; j < Globals.NUM_LEVELS[i]; j++) {
				// Only a status above 1 counts as done.
				if (player.getLevelDone(i, j) > 1)
					doneLevels++;
				// Each completed level adds 4.8 pixels, so 50 levels fill 240. Category 1 is
				// halved so that its 100 levels reach the same length. The colour turns from red to
				// green through yellow at 120.
				barLength = (int) (4.8 * doneLevels);
				if (i == 1)
					barLength /= 2;
				Color color;
				if (barLength > 120)
					color = new Color(510 - (int) (barLength * 17.0 / 8.0), 255, 0);
				else
					color = new Color(255, (int) (barLength * 17.0 / 8.0), 0);
				// Each category gets its own bar row, 65 pixels apart at normal scale, starting
				// 155 pixels from the left.
				renderer.clearScreen(color, 155 * fak, (int) (87.5 * fak) + 65 * fak * i, barLength * fak, (int) (62.5 * fak));
			}
		}
	}
	private void drawLC() {
		int displayType = menu - 1;
		int limit = 5;

		// Category 1 shows ten rows, i.e. 100 levels, and the others five rows of ten.
		if (displayType == 1)
			limit = 10;

		for (int i = 0; i < 10; i++)
			for (int j = 0; j < limit; j++)
				renderer.drawTextureOnScreen(1200 + player.getLevelDone(displayType, 10 * j + i), 150 * fak + size
						* i, 150 * fak + size * j);
	}

	public void updateMenu(int part, int menuCoordX, int menuCoordY) {
		renderer.preRender();
		Coord headPos = snake.getHeadPos();
		// Type 4 levels get the same window around the snake's head as the positioned view in
		// draw.
		if (level.getType() == 4) {
			int y = headPos.getY();
			int x = headPos.getX();
			int z = headPos.getZ();
			renderer.clearScreen(Color.BLACK, 0, 0, 20 * size, (y * size) - (4 * size) - (offSize * z));
			renderer.clearScreen(Color.BLACK, 0, (y * size) + (5 * size) - (offSize * z), 20 * size, 20 * size);
			renderer.clearScreen(Color.BLACK, 0, 0, (x * size) - (4 * size) - (offSize * z), 20 * size);
			renderer.clearScreen(Color.BLACK, (x * size) + (5 * size) - (offSize * z), 0, 20 * size, 20 * size);
			renderer.drawTextureOnScreen(1100, (x * size) - (4 * size) - (offSize * z), (y * size) - (4 * size)
					- (offSize * z));
		}

		drawMenu();
		if (menu == 0) {
			if (part == 0) {
				renderer.drawTextureOnScreen(1110 + menuCoordX, (int) (187.5 * fak), 208 * fak);
				renderer.drawTextureOnScreen(1110 + menuCoordX, (int) (187.5 * fak), 208 * fak);
				// The carousel wraps over five entries: with selection 0 the right neighbour is 1
				// and the left is 4.
				renderer.drawTextureOnScreen(1120 + ((menuCoordX + 1) % 5), (int) (337.5 * fak), 208 * fak);
				int left = menuCoordX - 1;
				if (left < 0)
					left += 5;
				renderer.drawTextureOnScreen(1115 + left, (int) (37.5 * fak), 208 * fak);
				// Stored so that the second part can redraw the centre entry without being given
				// it again.
				menuSel = menuCoordX;
			}
			if (part == 1) {
				renderer.drawTextureOnScreen(1110 + menuSel, (int) (187.5 * fak), 208 * fak);
				// In the second part menuCoordX chooses which button gets its highlight texture,
				// 1126 or 1125.
				if (menuCoordX == 0)
					renderer.drawTextureOnScreen(1126, (int) (25.5 * fak), (int) (424.5 * fak));
				if (menuCoordX == 1)
					renderer.drawTextureOnScreen(1125, (int) (412.5 * fak), (int) (424.5 * fak));
			}
		}
		else if (menu < 6) { //game choose
			if (part == 0)
				renderer.drawTextureOnScreen(1127, 150 * fak + size * menuCoordX, 150 * fak + size * menuCoordY);
			if (part == 1)
				renderer.drawTextureOnScreen(1125, (int) (412.5 * fak), (int) (424.5 * fak));
		}
		else if (menu == 6) { //stats
			renderer.drawTextureOnScreen(1125, (int) (412.5 * fak), (int) (424.5 * fak));
		}
		showGame();
	}
	public void showGame() {
		renderer.flushScreen();
	}
	public void showHud() {
		hudRenderer.flushScreen();
	}
	public void setMenu(int menu) {
		this.menu = menu;
	}
	private void incPos() {
		// After ten slots the cursor wraps to the start of the next half-tile row.
		drawApplesX++;
		if (drawApplesX == 10) {
			drawApplesX = 0;
			drawApplesY++;
		}
	}
}
