/*
 * Holds the game's shared static state and sets it up: init loads the text table and resources,
 * creates the score table, the high-score screen, arrow sprites and tile drawer, then picks
 * offsets by screen width. Helpers draw soft-key labels and framed panels and draw random ints
 * from the shared FastRandom. screenWidth and screenHeight must be set before init, since the tile
 * drawer and offset choice use them.
 */
package unnamed;

import main.GameMIDlet;

public class Game
{

	public static byte fontSize;

	public static byte lineStep;

	public ScoreTable scoreTable;

	public static byte inputMode;

	public static byte screenState;

	public static byte playState;

	public static byte stage;

	public static byte gameState;

	public static byte subState = 0;

	public static short screenWidth;

	public static short screenHeight;
	public static int soundCommand;

	public static long bonus;

	public static long levelScore;

	public static byte headingY;

	public static int loadingStep;

	public static int menuCursor;

	public static int startMode;

	public static long frameTime; 

	public static boolean initialized; 

	public static boolean loading;

	public static short scoreLevel = 0;

	public static String title = "";
	
	public static boolean dirty = false;

	public static Sprite sprites;

	public static FrameRateCounter frameCounter;

	public int lineOffsets[];

	public static FastRandom random = new FastRandom();

	/**
	 * Returns floor..ceil inclusive: for 2 and 5 the remainder of nextInt by 4, made non-negative,
	 * gives 0..3, plus 2.
	 */
	public static int randomInRange(int floor, int ceil) 
	{
		
			if (ceil == floor)
				return floor;

			return (Math.abs(random.nextInt() % (ceil + 1 - floor))) + floor;
	}
	
	public static int randomInRangeOrdered(int floor, int ceil) 
	{

			if (ceil == floor)
				return floor;

			// Swapping lets reversed bounds work: (5, 2) becomes 2..5.
			if (ceil < floor)
			{
					// need to swap
					int t = floor;
					floor = ceil;
					ceil = t;
			}

			return (Math.abs(random.nextInt() % ((ceil - floor) + 1)) + floor);

	}

	

	public static HighScoreScreen highScoreScreen;

	public static String[] menuItems;

	public static int selectedIndex;


	public DataReader mapReader;

	public GameContext currentCanvas = GameContext.instance;

	public static int leftSoftKey;

	public static int rightSoftKey;



	public static ClippedDrawer tileDrawer;

	public void drawSoftKeys(int leftKey, int rightKey, Graphics g, boolean optional) 
	{
		
		
			g.setClip(0, 0, screenWidth, screenHeight);
			
			int temp;
			
			// When softKeysSwapped is false the arguments swap, so the original leftKey's label is
			// drawn at the left corner; when true the rightKey's label is.
			if (!GameMIDlet.softKeysSwapped)
			{
				//swap
				
				temp = leftKey;
				leftKey = rightKey;
				rightKey = temp;
			}


			int ty;

			GameContext.splashImage.setPalette(GameContext.splashPalette);
			ty = screenHeight - GameContext.splashImage.getHeight() - 2;

			if (rightKey != -1)
			{
					if (GameContext.textTable.getText(rightKey) != null)
					{
							String label = GameContext.textTable.getText(rightKey);

							g.setColor(3815996);
							// Each label sits on a filled box 4 pixels wider than the text,
							// running from 4 pixels above ty to 4 pixels past the screen bottom.
							g.fillRect(0, ty - 4, GameContext.splashImage.stringWidth(label) + 4 , screenHeight - ty + 8);

							GameContext.splashImage.drawString(g, label, 2, ty, 20);
					}
			}

			if (leftKey != -1)
			{
					if (GameContext.textTable.getText(leftKey) != null)
					{
							String label = GameContext.textTable.getText(leftKey);

							g.setColor(3815996);
							g.fillRect(screenWidth - GameContext.splashImage.stringWidth(label) - 4, ty - 4, 
									GameContext.splashImage.stringWidth(label) + 4, screenHeight - ty + 8);

							GameContext.splashImage.drawString(g, label, screenWidth - 2 - 0, ty, 24);
					}
			}

			// Stored crosswise so they undo the swap: with softKeysSwapped false, leftSoftKey ends
			// as the original leftKey.
			leftSoftKey = rightKey;
			rightSoftKey = leftKey;

	}

	/**
	 * Three nested fills, each inset 2 pixels per side: for w = 100 the widths are 100, 96 and 92,
	 * leaving two 2-pixel borders round the inner fill.
	 */
	public void drawFrame(Graphics g, int x, int y, int w, int h, int mode) 
	{

			final int borderWidth = 2;
			final int borderOffset = 2 * borderWidth;
			
			g.setColor( 10066329);
			g.fillRect(x, y, w, h);
	
			g.setColor(16185078);
			g.fillRect(x + 2, y + 2, w - borderOffset, h - borderOffset);
		
			g.setColor(3815996);
			g.fillRect(x + borderOffset, y + borderOffset, w - 2 * borderOffset, h - 2 * borderOffset);
					
		
	}

	public static long totalScore;

	public static boolean cheatActive = false;

	public static int currentLevel = 1;

	public static int lastKey;

	
	public void init() 
	{
			initialized = false;

			stage = 0; 

			frameCounter = new FrameRateCounter();

			GameContext.textTable = Assets.loadTextTable(1025);

			scoreTable = new ScoreTable(this);

			// The high-score screen, sprites and tile drawer are static, so repeated init calls
			// reuse them; the text table, score table and map reader are rebuilt each time.
			if (highScoreScreen == null)
			{
				highScoreScreen = new HighScoreScreen(currentCanvas, this);
			}
			
			if (sprites == null)
			{
			
				// Two 9 by 5 frames side by side in image 8192; TextScroller draws frame 0 as its
				// up arrow and frame 1 as its down arrow.
				int[][] frames = {
				{
					0, 0, 9, 5
				},
				{
					9, 0, 9, 5
				}};
				
				
				sprites = new Sprite(8192, frames);
			}
	


			mapReader = new DataReader();

			if(tileDrawer == null)
			{
				tileDrawer = new ClippedDrawer(screenWidth, screenHeight);
			}
			
			Assets.initResources();
			
			// Ten offsets chosen by exact screen width 240, 320 or 540, with a fourth set for
			// every other width.
			if (Game.screenWidth == 240)
				lineOffsets = new int[] { 32768, 33792, 34816, 32768, 33792, 34816, 32768,33792, 34816, 32768};
			else if (Game.screenWidth == 320)
				lineOffsets = new int[] { 45056, 44032, 43008, 45056, 44032, 43008, 45056, 44032, 43008, 45056 };
			else if (Game.screenWidth == 540) 
				lineOffsets = new int[] {48128, 49152, 50176, 48128, 49152, 50176, 48128, 49152, 50176, 48128 };
			else
				lineOffsets = new int[] {47105, 52224, 53248, 47105, 52224, 53248, 47105, 52224, 53248, 47105};
	

	}

}
