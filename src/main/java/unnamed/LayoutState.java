/*
 * Layer with extra public grid fields: columns, rows and spacing.
 */
package unnamed;

public class LayoutState extends Layer
{
	public int columns;

	public int rows;
	
	public int spacing;
}
