/**
 * Holds shared settings: a 20x20 grid, the level count per type (50, 100, 50, 50, 50) and
 * GAMEROOT, a file URL prefix built from the working directory that loaders put before relative
 * paths. For example, "/opt/game" becomes "file:/opt/game/" once the doubled slash is collapsed.
 * init must run before the loaders, and it also prints any class-path entry ending in Main.class.
 */
class Globals {
	static int SIZE_X;
	static int SIZE_Y;
	static int[] NUM_LEVELS;
	static String GAMEROOT;

	public static void init() {
		SIZE_X = 20;
		SIZE_Y = 20;
		NUM_LEVELS = new int[5];
		NUM_LEVELS[0] = 50;
		NUM_LEVELS[1] = 100;
		NUM_LEVELS[2] = 50;
		NUM_LEVELS[3] = 50;
		NUM_LEVELS[4] = 50;
		getGameRoot();

	}
	
	private static void getGameRoot() {
		String matchStr="Main.class";
		String sep = System.getProperties().getProperty("path.separator");
		for(String path : System.getProperties().getProperty(
				"java.class.path").split(sep)){
			if(path.endsWith(matchStr)){
				System.out.println(path.
						substring(0, path.length() - matchStr.length()));
			}
		}

		GAMEROOT = "file:/" +
				System.getProperties().getProperty("user.dir")+
				System.getProperties().getProperty("file.separator");
		GAMEROOT = GAMEROOT.replace('\\', '/');
		GAMEROOT = GAMEROOT.replaceAll(" ", "%20");
		GAMEROOT = GAMEROOT.replaceFirst("//", "/");
		
	}

}
