/*
 * Mutable rectangle of integer position and size; reset zeroes all four.
 */
package unnamed;

public class Bounds {
	public int x = 0;

	public int y = 0;

	public int width = 0;
		
	public int height = 0; 
						

	public void reset()
	{
		x = 0;
		y = 0;
		width = 0;
		height = 0;
	}
	
}
