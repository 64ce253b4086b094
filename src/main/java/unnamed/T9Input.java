/*
 * Multi-tap keypad text entry: consumeKey turns key codes into characters and tick publishes them.
 * Each tick moves the pending character to the value read by getCommittedChar and then clears it,
 * so callers see at most one character per tick, the last one typed.
 */
package unnamed;

public class T9Input
{
	static final private String keyLetters[] = new String[] { "0", "111", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };

	public int composeTimeout;

	private boolean composing;

	private int letterIndex;

	private int lastKey;

	private int caseMode;

	private int pendingKey;

	private char pendingChar; 

	private boolean cycled; 

	private char lastKnownChar;
	private boolean lastCycled;
	
	private int lastCaseFlag;

	volatile private boolean active = false; 

	public boolean newKey = false;	

	private void toggleCase() 
	{
		caseMode++;
		if (caseMode > 1)
			caseMode = 0;
		composing = false;
	}

	private int processKey(int key) 
	{
		
		// Key 42 toggles case and becomes 0, so no character is produced.
		if (key == 42) // '*'
		{
			toggleCase();
			letterIndex = 0;
			composeTimeout = 0;
			key = 0;
		}
		else if (key == 35) // '#'
		{
			
			key = 32; // space
			letterIndex = 0;
			composeTimeout = 0;
			
		}
		else if ((key >= 48) && ((key <= 57))) // '0'..'9'
		{
			
			String letters = keyLetters[(key - 48)];

			// Repeats within 750 ms cycle the key's letters: pressing 50 repeatedly in time gives
			// a, b, c, 2, then wraps back to a on the fifth press.
			if ((key == lastKey) && (composeTimeout > 0))
			{
				// same key pressed again while composing: cycle through its letters
				letterIndex++;
				if (letterIndex >= letters.length())
					letterIndex = 0;
				// cycled is set only when the previous tick already saw this key, marking that the
				// committed letter replaces the one before.
				if (pendingKey == key)
					cycled = true;
			}
			else
			{
				lastKey = key;
				letterIndex = 0;
				newKey = true;
			}

			key = letters.charAt(letterIndex);
			composeTimeout = 750; 
		}
		else
		{
			letterIndex = 0;
			composeTimeout = 0;
		}

		return key;
	}

	public int consumeKey(int key) 
	{
		
		if ((key != 0) && active)
		{
					
			key = processKey(key);
			
			// Printable ASCII, backspace 8 and newline 10 become the pending character and 0 is
			// returned; other codes go back to the caller.
			if (((key >= 32) && (key <= 127)) || (key == 8) || (key == 10))
			{
				pendingChar = (char) key;
				
				if ((pendingChar >= 'a') && (pendingChar <= 'z'))
				{
					if (caseMode == 1)
						pendingChar = (char) (pendingChar - ('a' - 'A'));
				}

				if (composeTimeout <= 0)
					composing = false;
				
				key = 0;
			}
		}
		return key;
	}

	
	public char getCommittedChar()
	{
		return (lastKnownChar);
	}

        public boolean isCommittedCycled()
        {
                return (lastCycled);
	}

	public void tick(int msElapsed)
	{
		if (active)
		{
			if (composeTimeout > 0)
			{
				composeTimeout -= msElapsed;
			}

			if (composing)
			{
				if (composeTimeout <= 0)
					composing = false;
			}

			lastCaseFlag = caseMode;
			lastKnownChar = pendingChar; 
			pendingChar = (char) 0;
			lastCycled = cycled;
			cycled = false;
			newKey = false;
			pendingKey = lastKey;
		}
	}

	public void reset() 
	{
		composing = false;
		newKey = false;
		lastKey = 0;
		letterIndex = 0;
		pendingKey = 0;
		// caseMode 1 means upper case, so letters start capitalised after reset.
		caseMode = 1;
		pendingChar = 0;
		cycled = false;
		lastCaseFlag = 1;
		lastKnownChar = 0;
		lastCycled = false;
	}

	public void setEnabled(boolean flag)
	{
		active = flag;
		reset();
	}

}
