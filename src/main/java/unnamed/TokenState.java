/*
 * Cursor state kept for a Menu; reset is called on construction.
 */
package unnamed;

public class TokenState
{
	public byte type;

	public byte prevType;

	public byte mode; 

	public int index;

	public int firstLine;

	public int start;

	public int length;

	public int position;

	public int count; 

	public int lastLine;

	public String word; 

	public int flag;

	final Menu owner;

	public TokenState(Menu owner)
	{
		this.owner = owner;
		reset();
	}

	public void reset()
	{

		word = null;
		type = 0;
		prevType = 0;
		mode = (byte) -1;

		
		// -1 marks index, start, position and both line fields as unset, while length and count
		// start at zero.
		index = - 1;
		start = -1;
		length = 0;
		position = -1;
		count = 0;

		firstLine = -1;
		lastLine = -1;

		flag = 0;
	}

}
