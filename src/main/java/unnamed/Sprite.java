/*
 * Draws animation frames cut from one image. frames holds sets of frames, each an int array of
 * source x, y, width, height and optional x and y offsets; frameIndex is shared by all sets. Draw
 * methods clip to the frame rectangle, shift the whole image so that rectangle lands at the
 * target, then reset the clip to the full screen.
 */
package unnamed;

public class Sprite
{

	Image image;
	int frames [][][];
	int frameCounts [];
	boolean stopped;
	int frameIndex;

	
	
	public Sprite(int id, int[][ ] frames)
	{
	  this.image = Assets.getImage(id);	    
	  System.out.println("sprite loaded ...11111111: " + id);
	  // A flat frame list becomes set 0, so set-0 methods such as drawFrame and nextFrame work
	  // with it.
	  this.frames = new int[1][][];
	  this.frames[0] = frames;
	  
	  frameCounts = new int[1];
	  frameCounts[0] = this.frames[0].length ;
	  
	  stopped = false;

	  System.out.println("iNoOfFrames:: " + frameCounts[0]);
	
	  frameIndex = 0;

	}
	
	
	public Sprite(int id, int[][][ ] frames)
	{
	  this.image = Assets.getImage(id);	    
	  System.out.println("sprite loaded ...22222222: " + id);
	  this.frames = frames;
	  
	  frameCounts = new int [this.frames.length];
	  
	  for (int i = 0; i < this.frames.length; i++)
	  {	  	
		frameCounts[i] = this.frames[i].length ;
	  }	
	  
	  stopped = false;
	  System.out.println("iNoOfFrames:: " + frameCounts[0]);
	  frameIndex = 0;
	  
	}


	public Sprite(Image image, int[][] frames)
	{
	  this.image = image;

	  stopped = false;
	  this.frames = new int[1][][];
	  this.frames[0] = frames;

	  frameCounts = new int[ 1 ];
	  frameCounts[0] = this.frames[0].length ;
	  System.out.println("iNoOfFrames:: " + frameCounts[0]);
	  frameIndex = 0;
	}

	public void drawFrame(Graphics g, int x, int y)
	{
	  int offsetX = 0;
	  int offsetY = 0;
	  
	  if(frames[0][frameIndex].length > 4)
	  {
		  offsetX = frames[0][frameIndex][4];
		  offsetY = frames[0][frameIndex][5];
	  }
	  
 	  g.setClip(x - offsetX, y - offsetY, frames[0][frameIndex][2], frames[0][frameIndex][3]);
   	  // Frame {9, 0, 9, 5} drawn at (100, 50) clips to (100, 50, 9, 5) and draws the image at (91,
   	  // 50), exposing only that frame.
   	  g.drawImage( image, x - frames[0][frameIndex][0] - offsetX, y - frames[0][frameIndex][1] - offsetY, 20);
      g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}
	
	public void drawFrameAt(Graphics g, int index, int x, int y)
	{
	  int offsetX = 0;
	  int offsetY = 0;

	  if(frames[index][frameIndex].length > 4)
	  {
		  offsetX = frames[index][frameIndex][4];
		  offsetY = frames[index][frameIndex][5];
	  }
	 
	  if (index >= 0 && index < frameCounts.length)
	  {	  
	     	  g.setClip(x - offsetX, y - offsetY, frames[index][frameIndex][2], frames[index][frameIndex][3]);
	   	  g.drawImage( image, x - frames[index][frameIndex][0] - offsetX, y - frames[index][frameIndex][1] - offsetY, 20);
  	  	
	  }

	  g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}
	
	public void drawRegion(Graphics g, int index, int x, int y)
	{
	  // Uses the current frame's source rectangle from the chosen set and draws it through
	  // drawRegion without clipping first.
	  if (index >=0 && index < frameCounts.length)
	  	g.drawRegion(image,frames[index][frameIndex][0], frames[index][frameIndex][1], frames[index][frameIndex][2], frames[index][frameIndex][3], 
	  		2, x, y, 		20);

	  g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}
	
	
	public void drawSubFrame(Graphics g, int index, int x, int y)
	{
	  // The index selects a frame of set 0 directly, ignoring frameIndex; out-of-range values draw
	  // nothing but still reset the clip.
	  if (index >= 0 && index < frameCounts[0])
	  {
		  g.setClip(x, y, frames[0][index][2], frames[0][index][3]);
		  g.drawImage( image, x - frames[0][index][0], y - frames[0][index][1], 20);
	  }
	  g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
	}

	public int getWidth()
	{
		return frames[0][frameIndex][2];
	}
	
	public int getHeight()
	{
		return frames[0][frameIndex][3];
	}
	
	public int getFrameWidth(int index)
	{
		return frames[0][index][2];
	}	

	public void nextFrame()
	{
	  // Wraps on set 0's frame count: with 2 frames, index 1 goes to 0.
	  frameIndex = ++frameIndex % frameCounts[0];
	}
	
	public int getFrameHeight(int index)
	{
		return frames[0][index][3];
	}


	public void restart()
	{
	  frameIndex = 0;
	  stopped = false;
	}
	
	public void nextFrameOf(int index)
	{
	  if (index >= 0 && index < frameCounts.length)
		  frameIndex = ++frameIndex % frameCounts[index];
	}
	
	/**
	 * Advances unless stopped and reports true once past the last frame; frameIndex is not
	 * wrapped, so restart must come before reuse.
	 */
	public boolean isAnimationDone(int index)
	{
	if (!stopped) frameIndex++;

	return ( frameIndex >= frameCounts[index]); 
	}

}
