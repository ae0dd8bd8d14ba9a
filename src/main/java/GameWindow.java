/*
 * Builds a full-screen, undecorated window and drives play and an in-game menu from the keyboard.
 * A 20x20-tile game canvas and a 5-tile-wide HUD canvas sit in the middle, with four black filler
 * canvases around them. Loading a level gives the GUIUpdater the level and a fresh snake, then
 * starts a GameLoop that a Timer ticks every 250 ms. While running, arrow keys steer the snake;
 * while paused, they move the menu cursor. Escape toggles the pause menu and Enter acts on the
 * highlighted entry. The menu state in menuNum, menuPart, menuPosX and menuPosY is shared by menu,
 * menuAct and turn.
 */
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

class GameWindow extends JFrame {

	/**
	 * Painting goes to the GUIUpdater, so a system repaint of either canvas redraws the current
	 * frame.
	 */
	private Canvas cGame = new Canvas() {
		public void paint(Graphics g) {
			drawGame();
		}
	};
	private Canvas cHud = new Canvas() {
		public void paint(Graphics g) {
			drawHud();
		}
	};
	private JPanel pGame = new JPanel();

	/**
	 * These fillers are sized from the screen space left over around the play area, which keeps
	 * the play area centered.
	 */
	private Canvas lDummy1 = new Canvas();
	private Canvas lDummy2 = new Canvas();
	private Canvas lDummy3 = new Canvas();
	private Canvas lDummy4 = new Canvas();

	private GUIUpdater guiUpdater;
	private GameLoop gameLoop;

	private JSLevel level;
	private Player player;
	private int type;
	private int firstOpenLevel;
	private Timer t;

	private boolean hd = false;
	/**
	 * menuNum 0 is the main menu. Values 1 to 5 are the level grid for type menuNum-1, and 6 is
	 * the screen opened from entry 0 of the bottom row.
	 */
	private int menuNum;
	/**
	 * menuPart 0 is the grid or column row, and 1 is the bottom row, whose entries are at menuPosX
	 * 0 and 1.
	 */
	private int menuPart;
	private int menuPosX;
	private int menuPosY;
	/**
	 * Remembers the column in part 0, so leaving the bottom row returns the cursor to that column.
	 */
	private int lastPosX;

	/**
	 * Pixels per tile: 25 normally, 50 in HD.
	 */
	private int size = 25;
	private int sx, sy;

	public GameWindow(Player player, boolean hd) {
		this.hd = hd;

		Dimension dim = getToolkit().getScreenSize();
		sx = (int) dim.getWidth();
		sy = (int) dim.getHeight();
		if (this.hd) {
			// With 50-pixel tiles, the 25x20-tile area needs 1250x1000 pixels.
			if (sx >= 1250 && sy >= 1000) {
				size = 50;
			} else {
				System.out.println("Screen resolution to low for HD. "
						+ "1200px width and 1000px height requiered. "
						+ "Fallig back to normal version");
				// This resets the parameter, not the field; the GUIUpdater built below takes the
				// parameter, so it sees the fallback.
				hd = false;
			}
		}
		setTitle("Jippy Snake 7 (Vers. 2.0 RC2)");
		setIconImage(new ImageIcon("logo/logo_32.png").getImage());
		this.player = player;
		setType(this.player.getLastMod());
		// At size 25 the game canvas is 500x500, the HUD is 125x500 and the panel is 625x500.
		cGame.setSize(20 * size, 20 * size);
		cHud.setSize(5 * size, 20 * size);
		this.setLayout(new BorderLayout());
		pGame.setLayout(new BorderLayout());
		pGame.add(cGame, BorderLayout.CENTER);
		pGame.add(cHud, BorderLayout.EAST);
		pGame.setSize(25 * size, 20 * size);
		add(pGame, BorderLayout.CENTER);
		cGame.setBackground(Color.BLACK);
		cHud.setBackground(Color.BLACK);
		lDummy1.setBackground(Color.BLACK);
		lDummy2.setBackground(Color.BLACK);
		lDummy3.setBackground(Color.BLACK);
		lDummy4.setBackground(Color.BLACK);
		// On a 1920x1080 screen at size 25, the top and bottom fillers are 290 high and the side
		// fillers are 647 wide.
		lDummy1.setSize(sx, (sy - 20 * size) / 2);
		lDummy2.setSize(sx, (sy - 20 * size) / 2);
		lDummy3.setSize((sx - 25 * size) / 2, 20 * size);
		lDummy4.setSize((sx - 25 * size) / 2, 20 * size);
		add(lDummy1, BorderLayout.SOUTH);
		add(lDummy2, BorderLayout.NORTH);
		add(lDummy3, BorderLayout.WEST);
		add(lDummy4, BorderLayout.EAST);

		this.setUndecorated(true);
		this.setAlwaysOnTop(true);
		this.pack();
		this.setSize(sx, sy);
		this.setResizable(false);
		this.setVisible(true);
		// A transparent 25x25 image with its hotspot at the center is used as the cursor, hiding
		// the pointer over every canvas.
		cGame.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
				new BufferedImage(25, 25, BufferedImage.TYPE_INT_ARGB), new Point(
						12, 12), ""));
		cHud.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
				new BufferedImage(25, 25, BufferedImage.TYPE_INT_ARGB), new Point(
						12, 12), ""));
		lDummy1.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
				new BufferedImage(25, 25, BufferedImage.TYPE_INT_ARGB), new Point(
						12, 12), ""));
		lDummy2.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
				new BufferedImage(25, 25, BufferedImage.TYPE_INT_ARGB), new Point(
						12, 12), ""));
		lDummy3.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
				new BufferedImage(25, 25, BufferedImage.TYPE_INT_ARGB), new Point(
						12, 12), ""));
		lDummy4.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
				new BufferedImage(25, 25, BufferedImage.TYPE_INT_ARGB), new Point(
						12, 12), ""));

		// Must be created before loadLevel, which hands it the level and the snake.
		guiUpdater = new GUIUpdater(cGame, cHud, player, hd);
		loadLevel();

		// Keys are read only on cGame; loadLevel requests focus there so keystrokes arrive.
		this.cGame.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_UP) {
					turn(0, -1);
				} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					turn(0, 1);
				} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					turn(-1, 0);
				} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					turn(1, 0);
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					menu();
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					menuAct();
				}
			}
		});

	}

	private void playPause() {
		gameLoop.setPaused(!gameLoop.getPaused());
	}

	/**
	 * Opening the menu shows the level grid of the current type with the cursor on the current
	 * level. For example, level 37 gives column 7, row 3.
	 */
	private void menu() {
		gameLoop.setPaused(!gameLoop.getPaused());
		menuNum = 1 + type;
		if (gameLoop.getPaused()) {
			menuPart = 0;
			menuPosX = level.getLevelNum() % 10;
			menuPosY = level.getLevelNum() / 10;
		}
		guiUpdater.setMenu(menuNum);
	}

	/**
	 * In the bottom row, entry 0 opens screen 6. Entry 1 quits from the main menu, returns from a
	 * grid to the main menu with that type's column highlighted, and returns from screen 6 to the
	 * main menu's bottom row.
	 */
	private void menuAct() {
		if (menuPart == 1) {
			if (menuPosX == 0) {
				menuNum = 6;
				menuPart = 1;
				menuPosX = 1;
				menuPosY = 0;
				guiUpdater.setMenu(menuNum);
				guiUpdater.updateMenu(menuPart, menuPosX, menuPosY);
			} else if (menuPosX == 1) {
				if (menuNum == 0) {
					// Records the apples eaten in the current level and saves the player before
					// the process exits.
					player.setLongestSnake(level.getType(), level.getLevelNum(),
							level.getNumApples());
					player.savePlayer();
					System.exit(0);
				} else if (menuNum < 6) {
					menuPart = 0;
					menuPosX = menuNum - 1;
					menuNum = 0;
					menuPosY = 0;
					guiUpdater.setMenu(menuNum);
					guiUpdater.updateMenu(menuPart, menuPosX, menuPosY);
				} else {
					menuNum = 0;
					menuPart = 1;
					menuPosX = 0;
					menuPosY = 0;
					guiUpdater.setMenu(menuNum);
					guiUpdater.updateMenu(menuPart, menuPosX, menuPosY);
				}
			}
		} else {
			if (menuNum == 0) {
				// The highlighted column picks the type: column 2 gives menuNum 3, the grid for
				// type 2.
				menuNum = 1 + menuPosX;
				menuPosX = menuPosY = 0;
				guiUpdater.setMenu(menuNum);
				guiUpdater.updateMenu(menuPart, menuPosX, menuPosY);

			} else if (menuNum < 6) {
				// The level index is row*10+column, so row 2, column 3 is level 23. Enter does
				// nothing on a level whose getLevelDone is 0.
				if (player.getLevelDone(menuNum - 1, menuPosY * 10 + menuPosX) == 0) {
					return;
				}
				type = menuNum - 1;
				// Stores the result of the level being left before switching to the new one.
				player.setLongestSnake(level.getType(), level.getLevelNum(),
						level.getNumApples());
				player.setLastMod(type);
				player.savePlayer();
				loadLevel(10 * menuPosY + menuPosX);
				gameLoop.setPaused(false);
			}
		}
	}

	private void setFocusToGame() {
		cGame.requestFocus();
	}

	/**
	 * Ignored while paused. firstOpenLevel becomes the first level whose getLevelDone is 1, or 0
	 * when there is none.
	 */
	private void setType(int type) {
		if (gameLoop != null && gameLoop.getPaused() == true) {
			return;
		}
		this.type = type;

		firstOpenLevel = 0;
		for (int i = 0; i < Globals.NUM_LEVELS[this.type]; i++) {
			if (player.getLevelDone(this.type, i) == 1) {
				firstOpenLevel = i;
				break;
			}
		}
	}

	private void loadLevel(int level_num) {
		// An out-of-range or locked level returns early and keeps the current level and loop
		// running.
		if (level_num >= Globals.NUM_LEVELS[type]) {
			return;
		}
		if (player.getLevelDone(type, level_num) == 0) {
			return;
		}
		// For example, type 2, level 7 reads res/levels/level2_7.js7l.
		level = JSLevel.loadLevel("res/levels/level" + Integer.toString(type)
				+ "_" + Integer.toString(level_num) + ".js7l");
		Snake snake = new Snake(Coord.getZeroCoord());

		snake.place(level);
		
		// Cancelling the previous Timer leaves only one GameLoop ticking.
		if( t != null) {
			t.cancel();
		}
		cGame.requestFocus();
		guiUpdater.setLevel(level);
		guiUpdater.setSnake(snake);
		gameLoop = new GameLoop(level, snake, guiUpdater, player);
		guiUpdater.drawLevel();
		t = new Timer();
		// Timer.schedule takes a TimerTask, so GameLoop is one; it runs at once and then every 250
		// ms.
		t.schedule(gameLoop, 0, 250);

	}

	private void loadLevel() {
		loadLevel(firstOpenLevel);
	}

	private void turn(int x, int y) {

		// max is the last grid row. Types with 50 levels use rows 0 to 4, while menu 2 (type 1,
		// 100 levels) uses rows 0 to 9.
		int max = 4;

		if (menuNum == 2) {
			max = 9;
		}
		if (gameLoop == null) {
			return;
		}
		if (gameLoop.getPaused()) {
			menuPosX += x;
			menuPosY += y;
			// Main-menu columns wrap around 0 to 4. Any vertical move switches between the column
			// row and the bottom row, restoring lastPosX on return.
			if (menuNum == 0) {
				if (menuPart == 0) {
					if (menuPosX < 0) {
						menuPosX = 4;
					}
					if (menuPosX > 4) {
						menuPosX = 0;
					}
					lastPosX = menuPosX;
				} else if (menuPart == 1) {
					if (menuPosX < 0) {
						menuPosX = 1;
					}
					if (menuPosX > 1) {
						menuPosX = 0;
					}
				}
				if (menuPosY != 0) {
					menuPart = 1 - menuPart;
					menuPosY = 0;
					menuPosX = 0;
					if (menuPart == 0) {
						menuPosX = lastPosX;
					}
				}
			} else if (menuNum < 6) {
				// Grid columns wrap around 0 to 9. Moving above row 0 or below row max jumps to
				// entry 1 of the bottom row.
				if (menuPart == 0) {
					if (menuPosX < 0) {
						menuPosX = 9;
					}
					if (menuPosX > 9) {
						menuPosX = 0;
					}
					lastPosX = menuPosX;
					if (menuPosY < 0 || menuPosY > max) {
						menuPosY = 0;
						menuPosX = 1;
						menuPart = 1;
					}
				} else if (menuPart == 1) {
					// The bottom row has only entry 1 here. Up goes to the last grid row and down
					// goes to row 0, both at lastPosX.
					if (menuPosX != 1) {
						menuPosX = 1;
					}
					if (menuPosY < 0) {
						menuPosY = max;
						menuPosX = lastPosX;
						menuPart = 0;
					} else if (menuPosY > 0) {
						menuPosY = 0;
						menuPosX = lastPosX;
						menuPart = 0;
					}
				}
			} else if (menuNum == 6) {
				menuPart = 1;
				menuPosX = 1;
				menuPosY = 0;
			}
			guiUpdater.updateMenu(menuPart, menuPosX, menuPosY);
		} else {
			// While running, the arrow becomes a unit direction within the current layer, since z
			// is 0.
			gameLoop.setDir(new Coord(x, y, 0));
		}

	}

	private void drawGame() {
		// The window is shown before guiUpdater is assigned, so an early paint must be skipped.
		if (guiUpdater != null) {
			guiUpdater.showGame();
		}
	}

	private void drawHud() {
		if (guiUpdater != null) {
			guiUpdater.showHud();
		}
	}
}
