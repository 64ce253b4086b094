/*
 * Shows wrapped text in a window of a set number of lines and scrolls it by changing a vertical
 * pixel offset. setText wraps the text and decides whether scrolling is possible, and scroll moves
 * the offset. draw clips to the window, paints the text at that offset, draws the arrows and
 * records the arrow button positions in GameContext.
 */
package unnamed;

public class TextScroller
{

	private TextLayout layout;
	public boolean scrolling;
	public boolean moreBelow;
	private int halfVisibleLines = 8; 

	
	int loffset = 0;
	int offset = 0; 
	private boolean enabled = false;

	private GameContext context;
	public Bounds bounds; 
	public Bounds tempBounds; 
	public int margin;
	public boolean fullLineScroll;

	public TextScroller(GameContext context) 
	{
			this.context = context;
			bounds = new Bounds();
			tempBounds = new Bounds();
			
			// A 240-wide screen gets margin 20, so bounds.width is 200.
			if (Game.screenWidth >= 240)
			margin = 20;
			else
			margin = 10;
			
			bounds.width = Game.screenWidth - margin * 2;
			
			reset();
			fullLineScroll = false;
	}

	
	public void reset()
	{
			offset = 0;
			enabled = false;
			fullLineScroll = false;
	}
	
	public void drawArrow(Graphics g, int sx, int sy, boolean up)
	{
			if (up)
				Game.sprites.drawSubFrame(g, 0, sx, sy);
	        else
	        	Game.sprites.drawSubFrame(g, 1, sx, sy);
	}
	
	public void draw(Graphics g, int sy, boolean upDown)
	{
			int height = loffset * halfVisibleLines;
			int height1 = Game.lineStep * halfVisibleLines;
			
			// Shift binds looser than minus, so this is (240 - 200) / 2 = 20, centring the window.
			int sx = Game.screenWidth - bounds.width >> 1;
			GameContext.splashImage.setPalette(GameContext.splashPalette);
			
			g.setClip(sx, sy, bounds.width, GameContext.splashImage.getHeight() * halfVisibleLines);
			layout.draw(g, (Game.screenWidth >> 1) - (bounds.width >> 1), sy + offset, 4); 
		
			if (upDown)
			{
					if (scrolling) 	
					{
							drawArrow(g, (Game.screenWidth - (Game.sprites.getFrameWidth(0) >> 1) ) >> 1, 0 + sy - (Game.sprites.getFrameHeight(0) << 1), true); 
					}
					if (moreBelow)
					{
							drawArrow(g, (Game.screenWidth - (Game.sprites.getFrameWidth(0) >> 1)) >> 1, sy + height1 , false); 
					}
			}
			// Button positions are updated on every draw, even when the arrows are hidden or
			// upDown is false.
			GameContext.buttonX[GameContext.upButton] = ((Game.screenWidth - (Game.sprites.getFrameWidth(0) >> 2)) >> 1) - (GameContext.keyButtonSize >> 1);
			GameContext.buttonY[GameContext.upButton] = sy  - (Game.sprites.getFrameHeight(0) << 1)- (GameContext.keyButtonHeight >> 1);
			
			
			GameContext.buttonX[GameContext.downButton] = ((Game.screenWidth - (Game.sprites.getFrameWidth(0) >> 2)) >> 1) - (GameContext.keyButtonSize >> 1);
			GameContext.buttonY[GameContext.downButton] = sy + height - (Game.sprites.getFrameHeight(0) >> 1) - (GameContext.keyButtonHeight >> 1);
			
	}

	
	public void setText(String text, int nlines, boolean splash)
	{
			if (splash)
			bounds.width = Game.screenWidth - margin * 5;
			else
			bounds.width = Game.screenWidth - margin * 2;
			
			halfVisibleLines = nlines;
		
			if (layout == null)
				layout = new TextLayout(context);
			else
			{
					// Refilling an existing scroller returns it to the top.
					reset();
					layout.reset();
			}
			
			GameContext.splashImage.setPalette(GameContext.splashPalette);
			loffset = GameContext.splashImage.getHeight();
			
			StringBuffer result = new StringBuffer(text);
			TextUtil.replaceAllInBuffer(result, "<br>", "\n");
			layout.wrap(GameContext.splashImage, result.toString(),
                            bounds.width);
			
			// Scrolling is enabled only when the wrapped text has more lines than fit: 12 lines in
			// an 8-line window enables it with moreBelow set.
			if ((GameContext.splashImage.getHeight() * layout.getLineCount()) > (GameContext.splashImage.getHeight() * halfVisibleLines) )
			{
				enabled = true;
				scrolling = false;
				moreBelow = true;
			}
			else
			{
				enabled = false;
				scrolling = false;
				moreBelow = false;
			}

	}

	public void scroll(boolean up) 
	{
			if (enabled)
			{
					
					if (up)
					{
							// Scrolling up moves only after a downward scroll has set scrolling,
							// and clamps the offset at 0, the top.
							if (scrolling)
							{
									offset += loffset;					
									if (offset >= 0)
									{
											offset = 0;
											scrolling = false;
											moreBelow = true;
									}
									else
									{
											scrolling = true;
											moreBelow = true;
									}
							}
					}
					else
					{
							//down
							int scrollAmount = fullLineScroll?GameContext.splashImage.getHeight():loffset;
							
							if (moreBelow)
							{
									offset -= loffset;
									
									// The lower limit is scrollAmount times the hidden lines: 12
									// lines, 8 visible and a 10-pixel font give -40, reached after
									// four steps.
									if (offset <= -(scrollAmount * (layout.getLineCount() - halfVisibleLines)))
									{
											scrolling = true;
											moreBelow = false;
									}
									else
									{
											scrolling = true;
											moreBelow = true;
									}
							}
					}
			}
	}
}
