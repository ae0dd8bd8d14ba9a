/*
 * Swing window for building level files: the left canvas shows a palette of texture numbers, and
 * the centre canvas shows the level in seven layers. The bottom panel holds the level's numbers
 * and the Load, Save and drawTools buttons. A palette click picks the current texture. Clicks on
 * the level, or mouse moves while D is held, then place that texture on the current layer, which
 * keys 0 to 6 select and F fills. loadLevel copies a level file into layers 0 to 6 and the fields,
 * and saveLevel writes them back under the same file name pattern.
 */
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.BufferedWriter;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
class LevelEditor extends JFrame{
	private Canvas cTextures = new Canvas();
	private Canvas cLevel = new Canvas();
	
	private JPanel pControls = new JPanel();
	private JLabel lType = new JLabel("Type:");
	private JLabel lNumber  = new JLabel("Number:");
	private JLabel lShownApples  = new JLabel("ShownApples:");
	private JLabel lMinApples  = new JLabel("MinApples:");
	private JLabel lApplesTillNew  = new JLabel("AppleTillNew:");
	private JLabel lLayers  = new JLabel("Layers:");
	private JTextField tfType = new JTextField();
	private JTextField tfNumber = new JTextField();
	private JTextField tfShownApples = new JTextField();
	private JTextField tfMinApples = new JTextField();
	private JTextField tfApplesTillNew = new JTextField();
	private JTextField tfLayers = new JTextField();
	
	private JButton bLoad = new JButton("Load");
	private JButton bSave = new JButton("Save");
	private JButton bDrawTools = new JButton("drawTools");
	
	private LERenderer lRenderer;
	private LERenderer tRenderer;
	/**
	 * Layer that draw and fillLayer write to; keys 0 to 6 change it and the window title shows it.
	 */
	private int drawLayer = 0;
	
	
	
	/**
	 * Maps palette cell [column][row] to a texture number, 15 columns by 20 rows, filled once by
	 * fillTextNums so a palette click can look up the texture in that cell.
	 */
	private int[][] textNums;
	private int tex = 0;
	/**
	 * True only between a D key press and its release; while true, mouse moves over cLevel paint
	 * as clicks do.
	 */
	private boolean drawOnMove = false;
	
	public LevelEditor(){
		super();
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// GridLayout fills row by row, so the add order below gives the rows Type/Number/Save,
		// ShownApples/AppleTillNew/Load and MinApples/Layers/drawTools.
		pControls.setLayout(new GridLayout(3,5));
		pControls.add(lType);
		pControls.add(tfType);
		pControls.add(lNumber);
		pControls.add(tfNumber);
		pControls.add(bSave);
		pControls.add(lShownApples);
		pControls.add(tfShownApples);
		pControls.add(lApplesTillNew);
		pControls.add(tfApplesTillNew);
		pControls.add(bLoad);
		pControls.add(lMinApples);
		pControls.add(tfMinApples);
		pControls.add(lLayers);
		pControls.add(tfLayers);
		pControls.add(bDrawTools);
		
		
		
		
		
		cTextures.setPreferredSize(new Dimension(450,500));
		cLevel.setPreferredSize(new Dimension(500,500));
		setLayout(new BorderLayout());
		add(cTextures,BorderLayout.WEST);
		add(cLevel,BorderLayout.CENTER);
		add(pControls,BorderLayout.SOUTH);
		
		pack();
		setVisible(true);
		textNums = new int[15][20];
		// The last arguments 30 and 25 match the pixel divisors of the mouse handlers below, and
		// the level renderer's 7 matches the layers 0 to 6 that loadLevel and saveLevel use.
		tRenderer = new LERenderer(cTextures,"res/textures/texturesLE",1,30);
		lRenderer = new LERenderer(cLevel,"res/textures/texturesLE",7,25);
		fillTextNums();
		// Key events reach cLevel's listener only while it has focus, and setTexture takes focus
		// back after each palette click for the same reason.
		cLevel.requestFocus();
		
		
		
		bDrawTools.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){drawTextures();}});
		bLoad.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){loadLevel();}});
		bSave.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){saveLevel();}});
		
		// Converts pixels to a palette cell by integer division: a click at (95,40) gives cell
		// (3,1) and so texture textNums[3][1].
		cTextures.addMouseListener(new MouseAdapter(){public void mouseClicked(MouseEvent event){setTexture(event.getX()/30,event.getY()/30);}});
		// Only plain moves are handled, not drags, so painting by motion needs D held rather than
		// a mouse button.
		cLevel.addMouseMotionListener(new MouseMotionAdapter(){public void mouseMoved(MouseEvent event){drawTiles(event.getX()/25, event.getY()/25);}});
		
		cLevel.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent event){
				int code = event.getKeyCode();
				if(code == KeyEvent.VK_0)setLayer(0);
				else if(code == KeyEvent.VK_1)setLayer(1);
				else if(code == KeyEvent.VK_2)setLayer(2);
				else if(code == KeyEvent.VK_3)setLayer(3);
				else if(code == KeyEvent.VK_4)setLayer(4);
				else if(code == KeyEvent.VK_5)setLayer(5);
				else if(code == KeyEvent.VK_6)setLayer(6);
				else if(code == KeyEvent.VK_F)fillLayer();
				else if(code == KeyEvent.VK_D)setDrawTiles(true);
			}
			public void keyReleased(KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.VK_D)setDrawTiles(false);
			}
		});
		cLevel.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				draw(new Coord(e.getX()/25, e.getY()/25));
			}
			
		});
	}
	
	private void drawTiles(int x, int y){
		if(drawOnMove)draw(new Coord(x,y));
	}
	private void setDrawTiles(boolean b){
		drawOnMove = b;
	}
	
	/**
	 * Only the changed layer is rendered again before the whole level is redrawn.
	 */
	private void draw(Coord c){
		lRenderer.setTexture(drawLayer,tex,c);
		lRenderer.renderLayer(drawLayer);
		drawLevel();
	}
	private void setLayer(int l){
		drawLayer = l;
		setTitle(""+drawLayer);
	}
	private void fillLayer(){
		// Sets every coordinate that Coord.range gives between the corners (0,0) and (19,19) to
		// the selected texture, then renders that one layer.
		for(Coord c : Coord.range(new Coord(0,0,drawLayer), new Coord(19,19,drawLayer))){
			lRenderer.setTexture(drawLayer,tex, c);
		}
		lRenderer.renderLayer(drawLayer);
		drawLevel();
	}
	private void setTexture(int tx,int ty){
		tex = textNums[tx][ty];
		cLevel.requestFocus();
	}
	
	
	/**
	 * Also run by the drawTools button; the palette canvas shows nothing until this runs, either
	 * here or at the end of loadLevel.
	 */
	private void drawTextures(){
		tRenderer.clear(Color.WHITE);
		tRenderer.renderLayer(0);
		tRenderer.drawScreen();
		
	}
	private void drawLevel(){
		lRenderer.clear(Color.GRAY);
		lRenderer.drawScreen();
	}
	
	/**
	 * Fills the palette cells in Coord.range order with the texture numbers whose getTexture is
	 * not empty, skipping gaps. With textures 0, 1 and 3 present and 2 empty, the first three
	 * cells get 0, 1 and 3. It stops once the next number reaches 1000, leaving later cells at 0,
	 * and also places each number on palette layer 0 at its cell.
	 */
	private void fillTextNums(){
		int nextTex = 0;
		for(Coord c : Coord.range(Coord.getZeroCoord(), new Coord(14,19))){
			while(tRenderer.getTexture(nextTex).equals(""))nextTex++;
			if(nextTex >= 1000)break;
			textNums[c.getX()][c.getY()] = nextTex;
			nextTex += 1;
			tRenderer.setTexture(0, textNums[c.getX()][c.getY()], c);
		}
	}
	
	
	private void loadLevel(){
		// Both fields must hold integers; otherwise parseInt throws before any file is read.
		int num = Integer.parseInt(tfNumber.getText());
		int type = Integer.parseInt(tfType.getText());
		
		JSLevel l = JSLevel.loadLevel("res/levels/level"+type+"_"+num+".js7l");
		
		// Level layers sit one higher in the editor: k 0 takes the ground layer, k 6 takes the top
		// layer, and k 1 to 5 take level layer k-1. For example, k=3 reads getLayer at z 2 into
		// renderer layer 3.
		for(int i = 0;i < Globals.SIZE_X;i++){
			for(int j = 0;j < Globals.SIZE_Y;j++){
				for(int k = 0;k < 7;k++){
					Coord c = new Coord(i,j,k-1);
					if(k == 0)
						lRenderer.setTexture(0, l.getLayerDown(c), c);
					else if(k == 6)
						lRenderer.setTexture(6, l.getLayerTop(c), c);
					else
						lRenderer.setTexture(k, l.getLayer(c), c);
				}
			}
		}
		tfShownApples.setText(""+l.getNumShownApples());
		tfMinApples.setText(""+l.getMinApples());
		tfApplesTillNew.setText(""+l.applesTillNew());
		tfLayers.setText(""+l.getNumLayers());
		for(int i = 0;i < 7;i++)lRenderer.renderLayer(i);
		drawLevel();
		drawTextures();
	}
	
	
	/**
	 * Writes the header, then LAYER_DOWN from renderer layer 0, one LAYER::k block per counted
	 * layer, and LAYER_TOP from layer 6. Each grid row is one y, with the values for x from 0 up,
	 * each followed by a space. Any exception, including a non-numeric layer count, is printed and
	 * shown in a dialog.
	 */
	private void saveLevel(){
		try{
			// File name follows res/levels/level<type>_<number>.js7l, the same pattern loadLevel
			// reads. The layer count is read first, so a wrong one leaves the file as it was.
			int layers = Integer.parseInt(tfLayers.getText());
			BufferedWriter bw = new BufferedWriter(new FileWriter("res/levels/level"+tfType.getText()+"_"+tfNumber.getText()+".js7l"));

			String str = "TYPE::" + tfType.getText();
			bw.write(str, 0, str.length());bw.newLine();
			str = "NUMBER::" + tfNumber.getText();
			bw.write(str, 0, str.length());bw.newLine();
			str = "LAYERS::" + tfLayers.getText();
			bw.write(str, 0, str.length());bw.newLine();
			str = "APPLESTOEAT::" + tfMinApples.getText();
			bw.write(str, 0, str.length());bw.newLine();
			str = "APPLESTILLNEW::" + tfApplesTillNew.getText();
			bw.write(str, 0, str.length());bw.newLine();
			str = "SHOWNAPPLES::" + tfShownApples.getText();
			bw.write(str, 0, str.length());bw.newLine();
			bw.newLine();
			
			
			str = "LAYER_DOWN";
			bw.write(str,0,str.length());bw.newLine();
			for(int i = 0;i < Globals.SIZE_Y;i++){
				str = "";
				for(int j = 0;j < Globals.SIZE_X;j++){
					str = str.concat(lRenderer.getTexture(0, new Coord(j,i))+" ");
				}
				bw.write(str, 0, str.length());bw.newLine();
			}
			bw.newLine();
			
			// Block k reads renderer layer k+1, undoing loadLevel's shift: with 2 layers, LAYER::0
			// comes from layer 1 and LAYER::1 from layer 2.
			for(int k = 0;k < layers;k++){
				str = "LAYER::"+k;
				bw.write(str,0,str.length());bw.newLine();
				for(int i = 0;i < Globals.SIZE_Y;i++){
					str = "";
					for(int j = 0;j < Globals.SIZE_X;j++){
						str = str.concat(lRenderer.getTexture(k+1, new Coord(j,i))+" ");
					}
					bw.write(str, 0, str.length());
					bw.newLine();
				}
				bw.newLine();
			}
			str = "LAYER_TOP";
			bw.write(str,0,str.length());bw.newLine();
			for(int i = 0;i < Globals.SIZE_Y;i++){
				str = "";
				for(int j = 0;j < Globals.SIZE_X;j++){
					str = str.concat(lRenderer.getTexture(6, new Coord(j,i))+" ");
				}
				bw.write(str, 0, str.length());
				bw.newLine();
			}
			// @@@ marks the end of the file, the same marker the Player and Renderer readers stop
			// at.
			str = "@@@";
			bw.write(str, 0, str.length());bw.newLine();
			
			bw.flush();
			bw.close();
			
		}catch(Exception e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Level not saved: " + e.getMessage());
		}
	}
}
