/*
 * Draws textures onto a canvas through twelve off-screen ARGB layer images sized to the canvas at
 * construction. drawImage and drawRect paint into one layer. drawScreen composites layers 0 to
 * numLayers-1 in order onto one canvas image and paints that onto the canvas. clearScreen and
 * drawImageOnScreen paint straight into that canvas image, and textures come from an index file
 * read in the constructor before the images are made.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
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

class Renderer{

	private Graphics2D canvasGr;
	private BufferedImage canvasImg;
	
	private BufferStrategy buffStrat;
	
	private Canvas c;
	
	private HashMap<RenderingHints.Key,Object> rendHints;
	private BufferedImage[] buffImg = new BufferedImage[12];
	private Graphics2D[] buffImgGr = new Graphics2D[12];
	
	public BufferedImage[] texture;
	
	private String gameRoot;
	/**
	 * Sets how many layers, counting from 0, preRender composites; setLayers changes it.
	 */
	private int numLayers = 12;
	
	private int textSize;
	private int offSize;
	private int picSizeX, picSizeY;
	
	
	public Renderer(Canvas canvas, String fileName){
		super();
		rendHints = new HashMap<>();
		rendHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
		gameRoot = Globals.GAMEROOT;
		textSize = 5;
		
		loadTextures(fileName);
		
		initRenderer(canvas);
		
		// Computed after loading, so a size line in the texture file counts: size 25 gives 5.
		offSize = textSize/5;
		
	}
	
	private void initRenderer(Canvas canvas){
		
		c = canvas;
		// The canvas must already have a size here, since a width or height of 0 makes the
		// BufferedImage constructor throw.
		picSizeX = c.getWidth();
		picSizeY = c.getHeight();
		// Initialize the Graphics2D-instance and add the HashMap for Renderhints. 
		canvasImg = new BufferedImage(picSizeX,picSizeY,BufferedImage.TYPE_INT_ARGB);
		canvasGr = canvasImg.createGraphics();
		canvasGr.addRenderingHints(rendHints);
		for(int i = 0;i < buffImg.length;i++){
			buffImg[i] = new BufferedImage(picSizeX,picSizeY,BufferedImage.TYPE_INT_ARGB);
			buffImgGr[i] = buffImg[i].createGraphics();
		}
		canvasGr.setFont(new Font("",Font.PLAIN,10));
		canvasGr.drawString("", 0, 0);
	}
	
	public void setLayers(int l){
		
		numLayers = l;
	}
	
	public void drawTexture(int layer,int t,int x, int y){
		
		drawImage(layer, t, x, y);
	}
	
	public void drawTextureOnScreen(int t, int x,int y){
		drawImageOnScreen(t, x, y);
	}
	
	public void clearScreen(Color col,int x,int y,int width,int height){
		canvasGr.setColor(col);
		canvasGr.fillRect(x,y,width,height);
	}
	
	
	public void drawRect(int layer,Color col, int x,int y,int limX,int limY){
		buffImgGr[layer].setColor(col);
		buffImgGr[layer].fillRect(x,y,limX,limY);
	}
	
	/**
	 * Replacing a layer with a fresh transparent image is how that layer gets cleared.
	 */
	public void reNewLayer(int layer){
		buffImg[layer] = new BufferedImage(picSizeX,picSizeY,BufferedImage.TYPE_INT_ARGB);
		buffImgGr[layer] = buffImg[layer].createGraphics();
	}
	public void reNewAllLayers(){
		for(int i = 0;i < buffImg.length;i++){
			buffImg[i] = new BufferedImage(picSizeX,picSizeY,BufferedImage.TYPE_INT_ARGB);
			buffImgGr[i] = buffImg[i].createGraphics();
		}
	}
	
	
	public synchronized void drawScreen(){
		preRender();
		flushScreen();		
	}
	public void flushScreen(){
		
		try{
			// Any failure is dropped, such as getGraphics returning null for a canvas that is not
			// yet displayable.
			Graphics g = c.getGraphics();
			g.drawImage(canvasImg,0,0,c);
			g.dispose();
		}catch(Exception e){}
	}
	/**
	 * Later layers cover earlier ones. The canvas image is not cleared here, so earlier frames
	 * stay unless clearScreen paints over them.
	 */
	public void preRender(){
		for(int i = 0;i < numLayers;i++){
			canvasGr.drawImage(buffImg[i], new AffineTransform(),c);
		}
		
	}
	
	public void drawImageOnScreen(int t, int x, int y){
		try{
			// Pure translation by (x, y) pixels, with no scaling.
			AffineTransform movTrend  = new AffineTransform(1.,0.,0.,1., x,y);
			canvasGr.drawImage(texture[t], movTrend, c);
		}catch(Exception e){System.out.println("Error: "+e.getMessage());}
	}
	
	public void drawImage(int lay,int t, int x, int y){
		AffineTransform movTrend = new AffineTransform(1.,0.,0.,1., x,y);
		
		try{
			// A layer or texture index out of range is ignored without a message.
			buffImgGr[lay].drawImage(texture[t], movTrend, c);
		}catch(IndexOutOfBoundsException e){}
		catch(Exception e){System.out.println("Error: "+e.getMessage());}
		
		
	}
	private void loadTextures(String fileName){
		try{
			// GAMEROOT plus the name must form a file: URL, since File accepts only file URIs, and
			// any error here ends the program.
			URI u = new URI(new URL(Globals.GAMEROOT+fileName).toString());
			FileReader fR = new FileReader(new File(u));
			BufferedReader bRead = new BufferedReader(fR);
			String line;
			String[] linez;
			// Up to 2000 texture slots, made by the first file only, so an "include" adds to the
			// textures read before it.
			if(texture == null)
				texture = new BufferedImage[2000];
			
			line = bRead.readLine();
			// Lines are read until @@@; a file without that marker gives a null line, which throws
			// and exits.
			while(!line.equals("@@@")){
				linez = line.split("::");
				if(linez[0].equals("include")){
					// Included files fill the same texture array, and their size lines override
					// earlier ones.
					loadTextures(linez[1]);
				}else if(linez[0].equals("size")){
					textSize = Integer.parseInt(linez[1]);
				}else{
					// A line such as 7::a.png loads texture[7] from gameRoot + res/a.png; numbers
					// of 2000 or more throw and exit.
					texture[Integer.parseInt(linez[0])] = ImageIO.read(new URL(gameRoot + "res/" + linez[1]));
					
				}
				line = bRead.readLine();
			}
			bRead.close();
		}catch(FileNotFoundException e){
			System.out.println("Texture-file not found:"+fileName);
			System.exit(0);
		}catch(Exception e){
			System.out.println("Error while reading Textures.");
			e.printStackTrace();
			System.out.println(e.getMessage());
			System.exit(0);
		}
	}
	
}
