/*
 * Menu item state; the constructor calls reset, so new items start unlabelled, with selected,
 * hover and pressed at -1 and the other counters at 0.
 */
package unnamed;

public class MenuItem 
{	
	public String label;
	public int selected; 
	public int index;
	public int hover;
	public int pressed;
	public int scrollOffset;
	public int scrollTarget;
	final Menu owner;

	public MenuItem(Menu owner) 
	{
			this.owner = owner;
			
			label = null;
			reset();
	}

	public void reset() 
	{
			if (label != null)
				label = null;
			index = 0;
			selected = -1;
			hover = -1;
			pressed = -1;
			scrollOffset = 0;
			scrollTarget = 0;
	}
}
