/*
 * Advances a snake game by one step each time the timer runs it, and takes turn requests from
 * outside through setDir. Each run first handles pause, then updates the level's snake-occupancy
 * cells, picks body, tail and head texture ids, moves the snake, and applies ramp rules, bounds
 * checks and collision checks, any of which can end the attempt through die. It then handles
 * apples, the level timer and level completion, and finally draws. The dir, movedWithNewDir and
 * newDirs fields are shared between run and setDir so that turns made between two steps are
 * applied one per step.
 */
import java.util.LinkedList;
import java.util.TimerTask;

class GameLoop extends TimerTask {

	private JSLevel level;
	private Snake snake;
	private Player player;
	/**
	 * Per-step movement; the zero coord means the snake is not moving, which is how every attempt
	 * starts after die or nextLevel.
	 */
	private Coord dir;
	private Coord nextDir;
	/**
	 * True once a step has run since setDir last changed dir directly; while false, further turns
	 * are queued in newDirs instead.
	 */
	private boolean movedWithNewDir;
	private GUIUpdater updater;
	private boolean paused;
	/**
	 * Ensures the paused frame is drawn only once per pause rather than on every tick.
	 */
	private boolean drawPaused;
	/**
	 * Set when the head sits above a ramp and moved the way that leads down it; the next tick then
	 * lowers the head by one z.
	 */
	private boolean goDown;
	private boolean appleEaten;
	private boolean levelDone;
	/**
	 * Head position before this tick's move; the difference to the new head gives the step taken.
	 */
	private Coord prevHeadPos;
	/**
	 * Direction of the previous tick, compared against dir when descending a ramp.
	 */
	private Coord prevDir;
	/**
	 * Turns waiting to be applied, holding at most two entries.
	 */
	private LinkedList<Coord> newDirs;
	private SoundPlayer soundPlayer;
	private int runs;

	public GameLoop(JSLevel level, Snake snake, GUIUpdater updater, Player player) {

		this.level = level;
		this.snake = snake;
		this.updater = updater;
		this.player = player;
		dir = Coord.getZeroCoord();
		paused = false;
		prevHeadPos = null;
		nextDir = null;
		movedWithNewDir = true;
		goDown = false;
		prevDir = Coord.getZeroCoord();
		appleEaten = false;
		newDirs = new LinkedList<Coord>();
		soundPlayer = new SoundPlayer(true);
		levelDone = false;
		runs = 0;
	}

	@Override
	public void run() {

		Coord headPos = snake.getHeadPos();
		if (paused) {

			if (!drawPaused) {
				updater.draw(paused, (level.getType() == 4),
						headPos);
			}
			drawPaused = true;
			return;
		} else {
			drawPaused = false;
		}
		Coord prevBodyPos = snake.getPrevBodyPos();

		// Marks the cell from getPrevBodyPos as occupied and clears the one from getBodyPos before
		// the move, so the cleared cell is not hit by the getSnake check unless it is set again
		// first.
		if (prevBodyPos != null) {
			level.setSnake(prevBodyPos, true);
		}
		Coord bodyPos = snake.getBodyPos();

		if (bodyPos != null) {
			level.setSnake(bodyPos, false);
		}
		prevHeadPos = snake.getHeadPos();

		// Default body texture id; the cases below overwrite it only when getNumApples() exceeds 1
		// and the head's side relative to prevBodyPos plus dir match. For example, a head right of
		// prevBodyPos with dir (0,-1) gives 1031.
		snake.setBodyTexture(1999);

		// pick the body texture for the segment behind the head from the turn taken
		if (level.getNumApples() > 1) {

			if (prevHeadPos.isRightOf(prevBodyPos)
					&& dir.equals(new Coord(0, -1))) {
				snake.setBodyTexture(1031);

			}
			if (prevHeadPos.isRightOf(prevBodyPos)
					&& dir.equals(new Coord(0, 1))) {
				snake.setBodyTexture(1027);

			}
			if (prevHeadPos.isRightOf(prevBodyPos)
					&& dir.equals(new Coord(-1, 0))) {
				snake.setBodyTexture(1015);
				// When the cell under the head is a ramp of type 1 or 3, a ramp variant replaces
				// the flat texture.
				if (prevHeadPos.getZ() > 0) {

					if (level.isRampType(
							prevHeadPos.add(new Coord(0, 0, -1)), 1)) {
						snake.setBodyTexture(1023);
					} else if (level.isRampType(
							prevHeadPos.add(new Coord(0, 0, -1)), 3)) {
						snake.setBodyTexture(1019);
					}
				}
			}
			if (prevHeadPos.isLeftOf(prevBodyPos)
					&& dir.equals(new Coord(0, -1))) {
				snake.setBodyTexture(1025);
			}
			if (prevHeadPos.isLeftOf(prevBodyPos)
					&& dir.equals(new Coord(0, 1))) {
				snake.setBodyTexture(1029);
			}
			if (prevHeadPos.isLeftOf(prevBodyPos)
					&& dir.equals(new Coord(1, 0))) {
				snake.setBodyTexture(1013);
				if (prevHeadPos.getZ() > 0) {

					if (level.isRampType(
							prevHeadPos.add(new Coord(0, 0, -1)), 1)) {
						snake.setBodyTexture(1017);
					} else if (level.isRampType(
							prevHeadPos.add(new Coord(0, 0, -1)), 3)) {
						snake.setBodyTexture(1021);
					}
				}
			}
			if (prevHeadPos.isDownOf(prevBodyPos)
					&& dir.equals(new Coord(1, 0))) {
				snake.setBodyTexture(1028);
			}
			if (prevHeadPos.isDownOf(prevBodyPos)
					&& dir.equals(new Coord(-1, 0))) {
				snake.setBodyTexture(1024);
			}
			if (prevHeadPos.isDownOf(prevBodyPos)
					&& dir.equals(new Coord(0, -1, 0))) {
				snake.setBodyTexture(1012);
				if (prevHeadPos.getZ() > 0) {
					if (level.isRampType(
							prevHeadPos.add(new Coord(0, 0, -1)), 0)) {
						snake.setBodyTexture(1016);
					} else if (level.isRampType(
							prevHeadPos.add(new Coord(0, 0, -1)), 2)) {
						snake.setBodyTexture(1020);
					}
				}
			}
			if (prevHeadPos.isTopOf(prevBodyPos)
					&& dir.equals(new Coord(1, 0))) {
				snake.setBodyTexture(1026);
			}
			if (prevHeadPos.isTopOf(prevBodyPos)
					&& dir.equals(new Coord(-1, 0))) {
				snake.setBodyTexture(1030);
			}
			if (prevHeadPos.isTopOf(prevBodyPos)
					&& dir.equals(new Coord(0, 1))) {
				snake.setBodyTexture(1014);
				if (prevHeadPos.getZ() > 0) {
					if (level.isRampType(
							prevHeadPos.add(new Coord(0, 0, -1)), 0)) {
						snake.setBodyTexture(1022);
					} else if (level.isRampType(
							prevHeadPos.add(new Coord(0, 0, -1)), 2)) {
						snake.setBodyTexture(1018);
					}
				}
			}
		}

		snake.move(dir);
		prevBodyPos = snake.getPrevBodyPos();

		if (prevBodyPos != null) {
			level.setSnake(prevBodyPos, true);
		}
		headPos = snake.getHeadPos();

		// Default tail texture id, replaced below according to which side the next segment lies
		// on.
		snake.setBodyTexture(1);

		// tail texture, oriented towards the next segment
		Coord nextBodyPos = snake.getNextBodyPos();
		bodyPos = snake.getBodyPos();
		if (nextBodyPos != null) {

			// When the tail and the next segment share a cell, the head is used as the reference
			// for orientation instead.
			if (bodyPos.equals(nextBodyPos)) {
				nextBodyPos = headPos;
			}
			if (bodyPos.sub(nextBodyPos).equals(new Coord(0, 1, 0), "xy")) {

				snake.setBodyTexture(1032);
				if ((bodyPos.getZ() > 0)
						&& (level.isRampType(
								bodyPos.add(new Coord(0, 0, -1)), 2))) {
					snake.setBodyTexture(1040);
				} else if ((bodyPos.getZ() > 0)
						&& (level.isRampType(
								bodyPos.add(new Coord(0, 0, -1)), 0))) {
					snake.setBodyTexture(1036);
				}
			} else if (bodyPos.sub(nextBodyPos)
					.equals(new Coord(0, -1, 0), "xy")) {
				snake.setBodyTexture(1034);
				if ((bodyPos.getZ() > 0)
						&& (level.isRampType(
								bodyPos.add(new Coord(0, 0, -1)), 2))) {
					snake.setBodyTexture(1038);
				} else if ((bodyPos.getZ() > 0)
						&& (level.isRampType(
								bodyPos.add(new Coord(0, 0, -1)), 0))) {
					snake.setBodyTexture(1042);
				}
			} else if (bodyPos.sub(nextBodyPos)
					.equals(new Coord(1, 0, 0), "xy")) {
				snake.setBodyTexture(1035);
				if ((bodyPos.getZ() > 0)
						&& (level.isRampType(
								bodyPos.add(new Coord(0, 0, -1)), 1))) {
					snake.setBodyTexture(1043);
				} else if ((bodyPos.getZ() > 0)
						&& (level.isRampType(
								bodyPos.add(new Coord(0, 0, -1)), 3))) {
					snake.setBodyTexture(1039);
				}
			} else if (bodyPos.sub(nextBodyPos)
					.equals(new Coord(-1, 0, 0), "xy")) {
				snake.setBodyTexture(1033);
				if ((bodyPos.getZ() > 0)
						&& (level.isRampType(
								bodyPos.add(new Coord(0, 0, -1)), 1))) {
					snake.setBodyTexture(1037);
				} else if ((bodyPos.getZ() > 0)
						&& (level.isRampType(
								bodyPos.add(new Coord(0, 0, -1)), 3))) {
					snake.setBodyTexture(1041);
				}
			}
		}
		// leaving a ramp downwards is only allowed straight ahead
		if (goDown) {
			// Cleared before the check so that the descent happens only once per ramp; a changed
			// direction on the tick of descent is fatal.
			goDown = false;
			if (!prevDir.equals(dir)) {
				die();
				return;
			}
			snake.setHeadPos(headPos.add(new Coord(0, 0, -1)));
		}
		headPos = snake.getHeadPos();
		bodyPos = snake.getBodyPos();

		// Only x and y are bounds-checked: x must lie in 0 to SIZE_X-1 and y in 0 to SIZE_Y-1.
		if ((headPos.getX() < 0) || (headPos.getY() < 0)
				|| (headPos.getX() >= Globals.SIZE_X
						|| (headPos.getY() >= Globals.SIZE_Y))) {
			die();
			return;
		}

		if (level.getSnake(headPos)) {
			die();
			return;
		}
		// A head above ground level dies when the layer value of the cell directly below it is 0.
		if (!goDown && (headPos.getZ() > 0)
				&& (level.getLayer(headPos.add(new Coord(0, 0, -1))) == 0)) {
			die();
			return;
		}

		// ramps can only be climbed from their matching side
		if (level.isRampType(headPos, 0)) {
			// Example: a type 0 ramp accepts only a step of (0,-1) in x and y; the head is then
			// raised one z so it stands on the ramp.
			if (!headPos.sub(prevHeadPos).equals(new Coord(0, -1, 0), "xy")) {
				die();
				return;
			}
			snake.setHeadPos(headPos.add(new Coord(0, 0, 1)));
		} else if (level.isRampType(headPos, 1)) {
			if (!headPos.sub(prevHeadPos).equals(new Coord(1, 0, 0), "xy")) {
				die();
				return;
			}
			snake.setHeadPos(headPos.add(new Coord(0, 0, 1)));
		} else if (level.isRampType(headPos, 2)) {
			if (!headPos.sub(prevHeadPos).equals(new Coord(0, 1, 0), "xy")) {
				die();
				return;
			}
			snake.setHeadPos(headPos.add(new Coord(0, 0, 1)));
		} else if (level.isRampType(headPos, 3)) {
			if (!headPos.sub(prevHeadPos).equals(new Coord(-1, 0, 0), "xy")) {
				die();
				return;
			}
			snake.setHeadPos(headPos.add(new Coord(0, 0, 1)));
		} else if (!level.isPassable(headPos)) {
			die();
			return;
		}

		// Sets goDown when the step over a ramp is the reverse of its climbing step, e.g. moving
		// (0,1) over a type 0 ramp, which is climbed with (0,-1).
		if (headPos.getZ() > 0) {
			if ((level.isRampType(headPos.add(new Coord(0, 0, -1)), 0))
					&& (headPos.sub(prevHeadPos)
							.equals(new Coord(0, 1, 0)))) {
				goDown = true;
			} else if ((level.isRampType(headPos.add(new Coord(0, 0, -1)), 1))
					&& (headPos.sub(prevHeadPos)
							.equals(new Coord(-1, 0, 0)))) {
				goDown = true;
			} else if ((level.isRampType(headPos.add(new Coord(0, 0, -1)), 2))
					&& (headPos.sub(prevHeadPos)
							.equals(new Coord(0, -1, 0)))) {
				goDown = true;
			} else if ((level.isRampType(headPos.add(new Coord(0, 0, -1)), 3))
					&& (headPos.sub(prevHeadPos)
							.equals(new Coord(1, 0, 0)))) {
				goDown = true;
			}
		}

		// The new body cell is marked occupied only after all death checks pass; die resets the
		// level instead.
		if (bodyPos != null) {
			level.setSnake(bodyPos, true);
		}
		headPos = snake.getHeadPos();

		if (level.isAppleAt(headPos)) {
			soundPlayer.playSound(soundPlayer.appleSound);
			snake.grow(headPos);
			headPos = snake.getHeadPos();
			// A false result from removeApple records progress value 3 for this level, saves, and
			// ends the attempt through die.
			if (!level.removeApple(headPos)) {
				player.setLevelDone(level.getType(), level.getLevelNum(), 3);
				player.savePlayer();
				die();
				return;
			}
			appleEaten = true;
		}
		// Stored before the head texture choice so next tick's descent check can compare it with
		// dir.
		prevDir = dir;
		// Head texture follows dir, with a ramp variant when the cell below is a ramp aligned with
		// that axis.
		if (dir.equals(new Coord(0, -1))) {
			snake.setHeadTexture(1000);
			if (headPos.getZ() > 0) {
				if (level.isRampType(headPos.add(new Coord(0, 0, -1)), 0)) {
					snake.setHeadTexture(1004);

				} else if (level.isRampType(
						headPos.add(new Coord(0, 0, -1)), 2)) {
					snake.setHeadTexture(1008);
				}
			}

		} else if (dir.equals(new Coord(1, 0))) {
			snake.setHeadTexture(1001);
			if (headPos.getZ() > 0) {
				if (level.isRampType(headPos.add(new Coord(0, 0, -1)), 1)) {
					snake.setHeadTexture(1005);

				} else if (level.isRampType(
						headPos.add(new Coord(0, 0, -1)), 3)) {
					snake.setHeadTexture(1009);
				}
			}

		} else if (dir.equals(new Coord(0, 1))) {
			snake.setHeadTexture(1002);
			if (headPos.getZ() > 0) {
				if (level.isRampType(headPos.add(new Coord(0, 0, -1)), 2)) {
					snake.setHeadTexture(1006);

				} else if (level.isRampType(
						headPos.add(new Coord(0, 0, -1)), 0)) {
					snake.setHeadTexture(1010);
				}
			}

		} else if (dir.equals(new Coord(-1, 0))) {
			snake.setHeadTexture(1003);
			if (headPos.getZ() > 0) {
				if (level.isRampType(headPos.add(new Coord(0, 0, -1)), 3)) {
					snake.setHeadTexture(1007);

				} else if (level.isRampType(
						headPos.add(new Coord(0, 0, -1)), 1)) {
					snake.setHeadTexture(1011);
				}
			}
		}

		// The timer is decremented only for level type 3 while it is in use and the snake is
		// moving; a negative remaining time is fatal.
		if ((level.getType() == 3) && (level.timerUsed())
				&& (!dir.equals(Coord.getZeroCoord()))) {
			level.decTime();
		}
		if (level.remainingTime() < 0) {
			die();
			return;
		}
		// Completion is reached when getNumApples equals getMinApples; levelDone keeps the sound
		// from repeating on later ticks, and stored progress is raised to 2 only if it was lower,
		// unlocking a level of this type.
		if (level.getNumApples() == level.getMinApples()) {

			if (!levelDone) {
				soundPlayer.playSound(soundPlayer.levelDoneSound);
			}
			levelDone = true;
			level.setTimerUsed(false);

			if (player.getLevelDone(level.getType(),
					level.getLevelNum()) < 2) {
				player.unLockLevel(level.getType());
				player.setLevelDone(level.getType(), level.getLevelNum(), 2);
				player.savePlayer();
			}
			// Only level type 1 advances to the next level automatically.
			if (level.getType() == 1) {
				nextLevel();
			}

		}
		// Applies one queued turn per step; only with an empty queue may setDir change dir
		// directly again.
		if (!newDirs.isEmpty()) {
			soundPlayer.playSound(soundPlayer.turnSound);
			dir = newDirs.remove();
		} else {
			movedWithNewDir = true;
		}
		updater.draw(paused, (level.getType() == 4), headPos);
		++runs;
	}

	/**
	 * Loads the following level of the same type, capped at number 99. For example, type 1 level 5
	 * gives "res/levels/level1_6.js7l". levelDone is restored from saved progress so a finished
	 * level does not replay the completion sound.
	 */
	private void nextLevel() {

		snake.clear();
		level.loadNewLevel("res/levels/level"
				+ level.getType() + "_"
				+ Math.min(level.getLevelNum() + 1, 99)
				+ ".js7l");
		levelDone = (player.getLevelDone(level.getType(), level.getLevelNum()) > 1);

		snake.place(level);
		snake.place(level);
		snake.setHeadTexture(1000);
		dir = Coord.getZeroCoord();
		prevHeadPos = null;
		goDown = false;
		updater.setLevel(level);
		updater.resetReachedUltraSnake();
		updater.drawLevel();
		updater.draw(paused, level.getType() == 4,
				snake.getHeadPos());
	}

	/**
	 * Ends the attempt: records getNumApples as the longest-snake value for this level, saves,
	 * resets the level and snake, and stops movement until a new direction arrives.
	 */
	private void die() {

		soundPlayer.playSound(soundPlayer.dieSound);
		player.setLongestSnake(level.getType(), level.getLevelNum(), level
				.getNumApples());
		player.savePlayer();
		snake.clear();
		level.reInit();
		snake.place(level);
		snake.setHeadTexture(1000);
		dir = Coord.getZeroCoord();
		prevHeadPos = null;
		goDown = false;
		levelDone = false;
		updater.resetReachedUltraSnake();
		updater.prepareHud();
	}

	/**
	 * Ignores a turn that exactly reverses the current direction, e.g. (-1,0) while moving (1,0).
	 * After a direct change, later turns are queued until run moves the snake; a queued turn is
	 * checked against the last queued one and dropped once two are waiting.
	 */
	public void setDir(Coord dir) {

		if (movedWithNewDir) {

			if ((dir.getX() == (-1 * this.dir.getX()))
					&& (dir.getY() == (-1 * this.dir.getY()))) {
				return;
			}
			soundPlayer.playSound(soundPlayer.turnSound);
			this.dir = dir;
			movedWithNewDir = false;
		} else {

			// queue up to two turns until the snake has moved
			if (newDirs.isEmpty()) {

				if ((dir.getX() == (-1 * this.dir.getX()))
						&& (dir.getY() == (-1 * this.dir.getY()))) {
					return;
				}
				newDirs.addLast(dir);
			} else {

				Coord last = newDirs.getLast();
				if ((dir.getX() == (-1 * last.getX()))
						&& (dir.getY() == (-1 * last.getY()))) {
					return;
				}
				if (newDirs.size() > 1) {
					return;
				}
				newDirs.addLast(dir);
			}
		}
	}

	/**
	 * Read by run at the start of each tick; while true the tick only draws once and returns
	 * without moving.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean getPaused() {
		return paused;
	}
}
