/*
 * Holds one player's progress and reads and writes it as a text save file. loadPlayer starts from
 * the constructor's defaults, then reads KEY::value lines and blocks of ten numbers per line until
 * @@@. When the file does not exist, it unlocks the starting levels and writes a new file at once.
 * savePlayer writes the ultra snake count, the last mod and both per-level tables in the format
 * loadPlayer reads, while key bindings and the sound flag are set in the constructor only.
 */
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;

class Player{
	/**
	 * Indexed by type and level number; 0 means locked, and unLockLevel treats any value above 0
	 * as already unlocked.
	 */
	private int[][] levelsDone = new int[Globals.NUM_LEVELS.length][];
	private int[][] longestSnake;
	private int numUltraSnakes;
	private String file;
	private int keyUp, keyDown, keyLeft, keyRight, keyPause;
	private boolean playSounds;
	private int lastMod;
	
	public Player(){
		levelsDone[0] = new int[Globals.NUM_LEVELS[0]];
		levelsDone[1] = new int[Globals.NUM_LEVELS[1]];
		levelsDone[2] = new int[Globals.NUM_LEVELS[2]];
		levelsDone[3] = new int[Globals.NUM_LEVELS[3]];
		levelsDone[4] = new int[Globals.NUM_LEVELS[4]];
		longestSnake = new int[Globals.NUM_LEVELS.length][];
		longestSnake[0] = new int[Globals.NUM_LEVELS[0]];
		longestSnake[1] = new int[Globals.NUM_LEVELS[1]];
		longestSnake[2] = new int[Globals.NUM_LEVELS[2]];
		longestSnake[3] = new int[Globals.NUM_LEVELS[3]];
		longestSnake[4] = new int[Globals.NUM_LEVELS[4]];
		keyUp = KeyEvent.VK_UP;
		keyDown = KeyEvent.VK_DOWN;
		keyLeft = KeyEvent.VK_LEFT;
		keyRight = KeyEvent.VK_RIGHT;
		keyPause = KeyEvent.VK_NUMPAD0;
		playSounds = true;
		lastMod = 0;
		
	}
	public static Player loadPlayer(String file){
		Player player = new Player();
		player.file = file;
		
		try(BufferedReader bRead = new BufferedReader(new FileReader(file))){
			String line;
			String[] linez;
			// The first line is read before the loop, and each pass reads the next line at its
			// end. A file that ends without @@@ gives a null line whose split throws, so the
			// general catch prints it and the player keeps what was read so far.
			line = bRead.readLine();
			linez = line.split("::");
			while(!line.equals("@@@")){
				// ##############READ NUMBER OF ULTRASNAKES##############
				if(linez[0].equals("ULTRASNAKES"))player.numUltraSnakes = Integer.parseInt(linez[1]);
				
				// ##############READ LATEST MOD##############
				else if(linez[0].equals("LAST_MOD"))player.setLastMod(Integer.parseInt(linez[1]));
				
				// ##############READ LEVEL DONE##############
				else if(linez[0].equals("LEVEL_DONE")){
					int linezi = Integer.parseInt(linez[1]);
					player.levelsDone[linezi] = new int[Globals.NUM_LEVELS[linezi]];
					// A block has NUM_LEVELS/10 lines of ten numbers each; with 30 levels, line i
					// fills entries 10i to 10i+9 for i from 0 to 2.
					for(int i = 0;i < Globals.NUM_LEVELS[linezi]/10; i++){
						line = bRead.readLine();
						linez = line.split(" ");
						for(int j = 0;j < 10;j++){
							player.levelsDone[linezi][10*i+j] = Integer.parseInt(linez[j]);
						}
					}
				}else if(linez[0].equals("LONGEST_SNAKE")){
					int linezi = Integer.parseInt(linez[1]);
					player.longestSnake[linezi] = new int[Globals.NUM_LEVELS[linezi]];
					for(int i = 0;i < Globals.NUM_LEVELS[linezi]/10; i++){
						line = bRead.readLine();
						linez = line.split(" ");
						for(int j = 0;j < 10;j++){
							player.longestSnake[linezi][10*i+j] = Integer.parseInt(linez[j]);
						}
					}
				}
				else System.out.println("Unkown line: "+line);
				line = bRead.readLine();
				linez = line.split("::");
			}
		}catch(FileNotFoundException e){
			// With no save file yet, levels 0 to 3 of types 0, 2, 3 and 4 and level 0 of type 1
			// start unlocked, and the file is written straight away to the path set above.
			player.levelsDone[0][0] = 1;
			player.levelsDone[0][1] = 1;
			player.levelsDone[0][2] = 1;
			player.levelsDone[0][3] = 1;
			
			player.levelsDone[1][0] = 1;
				
			player.levelsDone[2][0] = 1;
			player.levelsDone[2][1] = 1;
			player.levelsDone[2][2] = 1;
			player.levelsDone[2][3] = 1;
			
			player.levelsDone[3][0] = 1;
			player.levelsDone[3][1] = 1;
			player.levelsDone[3][2] = 1;
			player.levelsDone[3][3] = 1;
			
			player.levelsDone[4][0] = 1;
			player.levelsDone[4][1] = 1;
			player.levelsDone[4][2] = 1;
			player.levelsDone[4][3] = 1;
			player.savePlayer();
		}catch(Exception e){
			e.printStackTrace();
		}
		return player;
	}
	public void savePlayer(){
		// Uses the same order and layout loadPlayer reads; each number is followed by a space,
		// which split drops when reading, and errors are only printed.
		try(BufferedWriter bw = new BufferedWriter(new FileWriter(file))){
			String str = "ULTRASNAKES::"+Integer.toString(numUltraSnakes);
			bw.write(str,0,str.length());
			bw.newLine();
			str = "LAST_MOD::"+Integer.toString(lastMod);
			bw.write(str,0,str.length());
			bw.newLine();
			for(int k = 0; k < Globals.NUM_LEVELS.length;k++){
				str = "LEVEL_DONE::"+Integer.toString(k);
				bw.write(str,0,str.length());
				bw.newLine();
				for(int j = 0;j < Globals.NUM_LEVELS[k]/10;j++){
					str = "";
					for(int i = 0;i < 10; i++){
						str = str.concat(Integer.toString(levelsDone[k][10*j+i])+ " ");
					}
					bw.write(str,0,str.length());
					bw.newLine();
				}
			}
			for(int k = 0; k < Globals.NUM_LEVELS.length;k++){
				str = "LONGEST_SNAKE::"+Integer.toString(k);
				bw.write(str,0,str.length());
				bw.newLine();
				for(int j = 0;j < Globals.NUM_LEVELS[k]/10;j++){
					str = "";
					for(int i = 0;i < 10; i++){
						str = str.concat(Integer.toString(longestSnake[k][10*j+i])+ " ");
					}
					bw.write(str,0,str.length());
					bw.newLine();
				}
			}
			bw.write("@@@",0,3);
			bw.newLine();
			
			bw.flush();
		}catch(Exception e){
			System.out.println("Player-file not saved: " + e.getMessage());
		}
	}
	public void incrUltraSnakes(){
		numUltraSnakes++;
	}
	public void setLevelDone(int type,int num,int d){
		levelsDone[type][num] = d;
	}
	public void setLongestSnake(int type, int num, int s){
		// Keeps the larger length: a stored 12 and an s of 9 leave 12.
		longestSnake[type][num] = Math.max(longestSnake[type][num], s);
	}
	public int getLongestSnake(int type, int num){
		return longestSnake[type][num];
	}
	public void setLastMod(int t){
		// Clamped to the range 0 to 4, so 7 becomes 4 and -2 becomes 0.
		lastMod = t;
		if(lastMod < 0)lastMod = 0;
		if(lastMod > 4)lastMod = 4;
	}
	/**
	 * Searching from index 0, unlocks the first level of the type whose value is not above 0. For
	 * example, [1,1,0,0] sets index 2 to 1, and if all values are above 0 nothing changes.
	 */
	public void unLockLevel(int type){
		int i = 0;
		while(i < Globals.NUM_LEVELS[type] && levelsDone[type][i] > 0)i++;
		if(i < Globals.NUM_LEVELS[type])setLevelDone(type,i,1);
	}
	
	
	
	public int getNumUltraSnakes(){return numUltraSnakes;}
	public int getLevelDone(int type,int num){return levelsDone[type][num];}
	public int getLastMod(){return lastMod;}
}
