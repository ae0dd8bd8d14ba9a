import java.io.File;

import javax.swing.filechooser.FileSystemView;

class Main {
	/**
	 * With no argument the game starts; "le" opens the level editor, "hd" starts the game with
	 * the flag set and "stats" shows the player's statistics until their window is closed.
	 */
	public static void main(String[] args) throws InterruptedException{
		File file = FileSystemView.getFileSystemView().getDefaultDirectory();
		// Player data lives in the hidden file .jippysnake7 in the user's default directory.
		String saveFile = file.getAbsolutePath()+"/.jippysnake7";
		
		// Globals must be set up before Player is loaded, since Player sizes its arrays from
		// Globals.NUM_LEVELS.
		Globals.init();
		Player player = Player.loadPlayer(saveFile);
		if(args.length < 1){
			new GameWindow(player,false);
		}else{
			if(args[0].equals("le"))
				new LevelEditor();
			if(args[0].equals("hd"))
				new GameWindow(player,true);
			if(args[0].equals("stats")){
				StatWindow stats = new StatWindow(player);
				while(!stats.isClosed())
					Thread.sleep(100);
				System.exit(0);
			}
		}
	}
}
