/*
 * Runs name entry for a new score and keeps a small local high-score table, read from and written
 * to record 1 of the game's storage. startEntry prepares the screen with the pending score. update
 * polls the inherited text entry each frame and, once entry ends with a usable name, calls
 * addScore, which places the score, sorts the row highest first and saves it. The saved record
 * also carries the current level, total score and level score, so loadScores and saveScores must
 * keep the same field order. drawSummary renders either this local table or the Game's scoreTable,
 * chosen by status and play mode.
 */
package unnamed;

/**
 * Name entry and score table. scoreGrid has a single row, so every level index used here,
 * including Game.scoreLevel, must be 0.
 */
public class HighScoreScreen extends TextEntry {
	/**
	 * Set by addScore and read by drawSummary to choose which soft keys show on the local table;
	 * no shown code clears it.
	 */
	public static boolean newHighScore = false;
	/**
	 * Static and shared: ScoreTable's constructor resets it to 5 or 10 by screen height, but
	 * scoreGrid keeps the length it had when this screen was built.
	 */
	public static int maxEntries = 5;
	public static int maxNameLength = 5;
	/**
	 * Start of the current cursor blink cycle in milliseconds; update restarts it every second.
	 */
	private long entryStartTime;
	/**
	 * Created fresh by startEntry and called by addScore, so startEntry must run before any score
	 * is added.
	 */
	BaseScreen nameScreen;
	int levelCount = 2;
	public long pendingScore = 0L;
	public String playerName = "";

	private GameContext game;
	private CachedValue[][] scoreGrid;
	/**
	 * Holds the text length while the name is longer than maxNameLength; update uses it to spot
	 * when the text has shrunk again.
	 */
	int nameLengthMark = 0;
	int spare = 0;
	public Image backgroundImage;
	public Image cursorImage;

	Game display;

	/**
	 * game and scoreGrid are assigned before loadScores, which reads the record through game and
	 * fills scoreGrid.
	 */
	public HighScoreScreen(GameContext gameState, Game canvas) {
		super(gameState);
		game = gameState;
		scoreGrid = new CachedValue[1][maxEntries];
		display = canvas;
		loadScores();
	}

	/**
	 * Fills the first empty slot with the new entry. When every slot is taken, the last slot,
	 * which after sorting holds the lowest score, is overwritten only if the new score beats it:
	 * e.g. scores 90, 70, 50, 30, 10 and a new 40 turn the 10 into 40, and the sort gives 90, 70,
	 * 50, 40, 30. Both paths also switch to state 6, reset Game.inputMode and set newHighScore.
	 */
	public void addScore(String name, long score, int level) {
		boolean inserted = false;
		for (int i = 0; i < scoreGrid[level].length; i++) {
			if (scoreGrid[level][i] == null) {
				scoreGrid[level][i] = new CachedValue();
				scoreGrid[level][i].name = name;
				scoreGrid[level][i].score = score;

				Stats.currentState = 6;
				Game.inputMode = 0;
				nameScreen.setScreenState(1, true);
				newHighScore = true;
				inserted = true;
				break;
			} else if (i == scoreGrid[level].length - 1) {
				if (scoreGrid[level][i].score < score) {
					scoreGrid[level][i].name = name;
					scoreGrid[level][i].score = score;
				}
				Stats.currentState = 6;
				Game.inputMode = 0;
				nameScreen.setScreenState(1, true);
				newHighScore = true;
				inserted = true;
			}
		}
		// Sorted highest first so the last slot stays the lowest for the next replacement.
		sortScores(false, level);

		// inserted is set whenever the loop reaches an empty slot or the last slot, so any row
		// with at least one slot is saved.
		if(inserted) {
			saveScores();}
	}

	/**
	 * Swap sort over one row: ordered false puts higher scores first, true puts lower scores
	 * first. A pair with a null on either side is skipped, so empty slots are never moved.
	 */
	public void sortScores(boolean ordered, int level) {
		if (!ordered) {
			for (int i = 0; i < scoreGrid[level].length; i++) {
				for (int j = i + 1; j < scoreGrid[level].length; j++) {
					if (scoreGrid[level][i] != null && scoreGrid[level][j] != null) {
						if (scoreGrid[level][i].score < scoreGrid[level][j].score) {
							CachedValue temp = scoreGrid[level][i];
							scoreGrid[level][i] = scoreGrid[level][j];
							scoreGrid[level][j] = temp;
						}
					}
				}
			}
		} else {
			for (int i = 0; i < scoreGrid[level].length; i++) {
				for (int j = i + 1; j < scoreGrid[level].length; j++) {
					if (scoreGrid[level][i] != null && scoreGrid[level][j] != null) {
						if (scoreGrid[level][i].score > scoreGrid[level][j].score) {
							CachedValue temp = scoreGrid[level][i];
							scoreGrid[level][i] = scoreGrid[level][j];
							scoreGrid[level][j] = temp;
						}
					}
				}
			}
		}
	}

	/**
	 * Reads in the order saveScores writes: level int, total score long, level score long, then
	 * one name string and one score long per slot. A level outside 1 to 10 becomes 1. Slots whose
	 * stored name is empty stay null, and slots already filled are not overwritten. If no record
	 * exists, filled slots are cleared instead.
	 */
	public void loadScores() {
		// readPos is reset so reading starts at the front of the newly loaded record data.
		GameContext.readPos = 0;
		GameContext.recordData = game.loadRecord(1);
		if (GameContext.recordData != null) {
			Game.currentLevel = GameContext.readInt();
			Game.totalScore = GameContext.readLong();
			Game.levelScore = GameContext.readLong();
			if (Game.currentLevel <= 0 || Game.currentLevel > 10) {
				System.out.println("StateCommonData.Current_Level:: " + Game.currentLevel);
				Game.currentLevel = 1;
			}
			System.out.println("StateCommonData.byCurrentLevelStateCommonData.byCurrentLevel  " + Game.currentLevel);

			for (int i = 0; i < 1; i++) {
				for (int j = 0; j < scoreGrid[i].length; j++) {
					//Reading string is used here
					String name = GameContext.readString();
					//Readlong is used here
					long time = GameContext.readLong();
					// An empty name is how saveScores marks an unused slot.
					if (!name.equals("") && scoreGrid[i][j] == null) {
						scoreGrid[i][j] = new CachedValue();
						scoreGrid[i][j].name = name;
						scoreGrid[i][j].score = time;
					}
				}
			}
		}
		else {
			System.out.println("Unable to load");
			for (int i = 0; i < 1; i++) {
				for (int j = 0; j < scoreGrid[Game.scoreLevel].length; j++) {
					if (scoreGrid[i][j] != null) {
						scoreGrid[i][j].clear();
					}
				}
			}
		}
	}

	public void resetScore() {
		Game.levelScore = 0L;
	}

	/**
	 * Builds a fresh 512-byte buffer from position 0 and writes the header and then every slot, so
	 * the stored record always holds one name and score pair per scoreGrid slot.
	 */
	public void saveScores() {

		System.out.println("Inside save dataaaaaaaaaaaaaaaaa!!!!!!!!!!!!!   " + Game.currentLevel);
		GameContext.writePos = 0;
		GameContext.writeBuffer = new byte[512];

		//Writint int is used here
		GameContext.writeInt(Game.currentLevel);
		GameContext.writeLong(Game.totalScore);
		GameContext.writeLong(Game.levelScore);

		System.out.println("iTotalScoreiTotalScoreiTotalScore  " + Game.totalScore);
		System.out.println("StateCommonData.iLevelScoreStateCommonData.iLevelScore   " + Game.levelScore);

		for (int i = 0; i < 1; i++) {
			for (int j = 0; j < scoreGrid[i].length; j++) {
				if (scoreGrid[i][j] != null) {
					//Writing string is used here
					GameContext.writeString(scoreGrid[i][j].name);
					//writting long is used here
					GameContext.writeLong(scoreGrid[i][j].score);
					System.out.println("loadgame.level..." + i + " " + j + " " + scoreGrid[i][j].name + " " + scoreGrid[i][j].score);
				} else {
					// The placeholder pair keeps the slot count fixed, so loadScores reads the
					// same number of pairs back.
					GameContext.writeString("");
					GameContext.writeLong(0L);
				}
			}
		}
		game.saveRecord(1, GameContext.writeBuffer);
	}

	/**
	 * Resets the blink timer, shows the cursor, clears the text and records the score to be saved
	 * once a name is confirmed.
	 */
	public void startEntry(long score) {
		this.entryStartTime = System.currentTimeMillis();
		cursorVisible = true;

		pendingScore = score;

		setText("");
		nameScreen = new BaseScreen();
	}

	/**
	 * Column widths come from font widths of sample strings: 15 spaces for names, five letters and
	 * five digits for scores. The block is centered vertically: e.g. screen height 320, lineStep
	 * 20, offset 4, titleHeight 16 and 5 entries give a block of 4 + 32 + 80 = 116, so top = (320
	 * - 20 - 116) >> 1 = 92, and the first row sits at 92 + 4 + 32 = 128.
	 */
	public void drawSummary(Graphics g, int status) {
		String str = null;
		int screenWidth = Game.screenWidth >> 1;
		int screenHeight = Game.screenHeight >> 1;

		GameContext.splashImage.setPalette(GameContext.splashPalette);
		int offset = GameContext.splashImage.getHeight() >> 2;

		GameContext.splashImage.setPalette(GameContext.splashPalette);
		int titleHeight = GameContext.splashImage.getHeight();
		//write names,Location names and score

		int name = GameContext.splashImage.stringWidth("               ");
		int level = GameContext.splashImage.stringWidth("lorem");
		int score = GameContext.splashImage.stringWidth("99999");
		int size = name + level + score;

		int top = (Game.screenHeight - Game.lineStep - (offset + (titleHeight << 1) + maxEntries * titleHeight)) >> 1;
		int y = top + offset + (titleHeight << 1);
		int left = (Game.screenWidth - size) >> 1;

		// Status 6 and 7 apply in play mode 1, status 8 and 9 in play mode 2; 6 and 8 show the
		// local table, 7 and 9 the Game's scoreTable.
		if (status == 6 && game.stateManager.getPlayMode() == 1
				|| status == 8 && game.stateManager.getPlayMode() == 2) {
			if (status == 6 && game.stateManager.getPlayMode() == 1) {

				str = GameContext.textTable.getText(46);
			} else {
				str = GameContext.textTable.getText(46);
			}
		} else if (status == 7 && game.stateManager.getPlayMode() == 1
				|| status == 9 && game.stateManager.getPlayMode() == 2) {
			if (status == 7 && game.stateManager.getPlayMode() == 1) {

				str = GameContext.textTable.getText(49);
			} else {
				str = GameContext.textTable.getText(49);
			}
		}
		GameContext.splashImage.setPalette(GameContext.splashPalette);
		GameContext.splashImage.drawString(g, str, Game.screenWidth >> 1, top, 17);
		GameContext.splashImage.setPalette(GameContext.splashPalette);

		String strKey = GameContext.textTable.getText(36);
		int strlenKey = GameContext.splashImage.stringWidth(strKey);
		String strScore = GameContext.textTable.getText(43);
		int strlenScore = GameContext.splashImage.stringWidth(strScore);

		// The first heading is centered within the five-letter column at left; names are later
		// drawn centered on that heading's midpoint, x + strlenKey / 2.
		int x = left + ((level - strlenKey) >> 1);
		GameContext.splashImage.drawString(g, strKey, x, top + offset + titleHeight, 4 | 16);
		GameContext.splashImage.drawString(g, strScore, left + level + name
							+ ((score - strlenScore) >> 1), top + offset + titleHeight, 4 | 16);

		// scores are shown only when there is something to list
		if ((status != 6 && status != 8 || scoreGrid[Game.scoreLevel][0] != null)
				&& (status != 7 && status != 9 || display.scoreTable.entryCount != 0)) {
			if (status == 6 && game.stateManager.getPlayMode() == 1
					|| status == 8 && game.stateManager.getPlayMode() == 2) {
				for (int i = 0; i < scoreGrid[Game.scoreLevel].length; i++) {
					if (scoreGrid[Game.scoreLevel][i] != null)
					{
						GameContext.splashImage.setPalette(GameContext.splashPalette);

						GameContext.splashImage.drawString(g, scoreGrid[Game.scoreLevel][i].name,
											x + (strlenKey >> 1), top + offset + (titleHeight << 1) + titleHeight * i, 1 | 16);

						// Each score is right-aligned on left + size by subtracting its own drawn
						// width.
						GameContext.splashImage.drawString(g, "" + scoreGrid[Game.scoreLevel][i].score,
											left + size - GameContext.splashImage.stringWidth("" + scoreGrid[Game.scoreLevel][i].score), top + offset + (titleHeight << 1) + titleHeight * i, 4 | 16);
					}
				}

				// On the local table, status 8 always gets soft key 7; status 6 gets 7 only after
				// a new high score and 1 otherwise.
				if(status == 8)
					display.drawSoftKeys(-1, 7, g, false);
				else if(status == 6)
				{
					if (newHighScore == true){
						display.drawSoftKeys(-1, 7, g, false);
					}
					else{
						display.drawSoftKeys(-1, 1, g, false);
					}
				}
			}
			else if (status == 7 && game.stateManager.getPlayMode() == 1
					|| status == 9 && game.stateManager.getPlayMode() == 2) {
				// scoreTable rows are drawn only when the message is exactly "YES". Otherwise the
				// message text is shown on its own.
				if(ScoreTable.message.equals("YES"))
				{
					for (int i = 0; i < display.scoreTable.entries.length; i++){
						// Slots at or past entryCount are skipped, even though every slot is
						// pre-filled.
						if (display.scoreTable.entries[i] != null && i < display.scoreTable.entryCount){
							GameContext.splashImage.setPalette(GameContext.splashPalette);

							GameContext.splashImage.drawString(g, display.scoreTable.entries[i].name,
												left, top + offset + (titleHeight << 1) + titleHeight * i, 4 | 16);

							GameContext.splashImage.drawString(g, "" + display.scoreTable.entries[i].score,
												left + size - GameContext.splashImage.stringWidth("" + display.scoreTable.entries[i].score), top + offset + (titleHeight << 1) + titleHeight * i, 4 | 16);
						}
					}

					if(status == 9)
						display.drawSoftKeys(-1, 7, g, false);
					else if(status == 7)
					{
						display.drawSoftKeys(-1, 1, g, false);
					}
				}
				else
				{
					g.setColor(0);
					g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

					GameContext.splashImage.setPalette(GameContext.splashPalette);
					GameContext.splashImage.drawString(g, ScoreTable.message, Game.screenWidth >> 1, Game.screenHeight >> 1, 17);

					if(status == 9)
						display.drawSoftKeys(-1, 7, g, false);
					else if(status == 7)
					{
						display.drawSoftKeys(-1, 1, g, false);
					}
				}
			}
		}
		else if (ScoreTable.message.equals("YES") && (status == 7 || status == 9) || status == 6 || status == 8) {

			GameContext.splashImage.setPalette(GameContext.splashPalette);
			int textHeight = screenHeight - GameContext.splashImage.getHeight();

			GameContext.splashImage.drawString(g, GameContext.textTable.getText(41), screenWidth, textHeight, 17);
			if(status == 6 || status == 7)
			{
				if (newHighScore == true){
					display.drawSoftKeys(-1, 7, g, false);
				}
				else{
					display.drawSoftKeys(-1, 1, g, false);
				}
			}
			else
			{
				display.drawSoftKeys(7, -1, g, false);
			}
		}
		else
		{

			// Any other message is wrapped to the screen width and centered on a black screen.
			g.setColor(0);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

			GameContext.splashImage.setPalette(GameContext.splashPalette);
			GameContext.entryList.wrap(GameContext.splashImage, ScoreTable.message, Game.screenWidth);
			GameContext.entryList.draw( g,( Game.screenWidth - GameContext.entryList.getWidth()) >> 1, ( Game.screenHeight - ( GameContext.entryList.getLineCount() * GameContext.entryList.getLineHeight()) ) >> 1, 17 );
			if(status == 6 || status == 7){
				display.drawSoftKeys(-1, 1, g, false);
			}
			else{
				display.drawSoftKeys(-1, 7, g, false);
			}

		}
	}

	public void paint(Graphics g) {
		drawNameEntry(g);
	}

	/**
	 * Called each frame while the entry is open; it copies the edited text into playerName, which
	 * drawNameEntry shows.
	 */
	public void update(){
		if(isOpen()){
			playerName = getEditText();
			// While the text exceeds maxNameLength, the mark follows its length; once the text
			// drops below the mark, the mark clears and the text is set again from playerName.
			if (playerName.length() > maxNameLength)
			{
				nameLengthMark = playerName.length();
			}
			else if (nameLengthMark > playerName.length())
			{
				nameLengthMark = 0;
				setText(playerName);
			}

			// When the entry is no longer active, the result is taken: an empty name or one
			// starting with a space is cleared and not saved, and any other name is trimmed and
			// passed to addScore for Game.scoreLevel.
			if (!isActive()) {
				playerName = getResultText();
				if (playerName.equals("") || (" ").equals("" + playerName.charAt(0))) {
					setText("");
				} else {
					addScore(playerName.trim(), pendingScore, Game.scoreLevel);
				}
			}
			// blink the cursor
			if (System.currentTimeMillis() - entryStartTime > 500L && cursorVisible == true) {
				// Hidden once 500 ms of the cycle have passed; the next branch shows it again and
				// restarts the cycle after 1000 ms, giving half a second on and half a second off.
				cursorVisible = false;
			} else if (System.currentTimeMillis() - entryStartTime > 1000L) {
				entryStartTime = System.currentTimeMillis();
				cursorVisible = true;
			}
		}
	}

	/**
	 * Draws the title, pending score, prompt, typed name with a 2-pixel cursor box, command text
	 * and the on-screen keyboard image. They are stacked from y = 5 + titleOffset in fontSize and
	 * lineStep steps.
	 */
	public void drawNameEntry(Graphics g) {
		int titleOffset = Menu.titleOffset;
		int height = (Game.fontSize << 1) + Game.lineStep + Game.lineStep + (Game.lineStep << 1) + (titleOffset * 6);
		int top = (Game.screenHeight - height) >> 1;
		String textTitle = GameContext.textTable.getText(37);
		String textPendingScore = "" + pendingScore;
		String textScoreEntered = GameContext.textTable.getText(38);
		String textName = playerName;
		String textCommands = GameContext.textTable.getText(32);
		int y_Title = 5+titleOffset;
		int y_PendingScore = y_Title + Game.fontSize;
		int y_ScoreEntered = y_PendingScore + Game.lineStep +titleOffset*2;
		int y_Name = y_ScoreEntered + Game.fontSize +titleOffset*2;
		int y_Commands = y_Name + Game.lineStep +titleOffset;
		GameContext.splashImage.setPalette(GameContext.splashPalette);
		// The name is centered by its own width, so the cursor box at x_Name plus that width sits
		// right after the last character.
		int w_Name = GameContext.splashImage.stringWidth(textName);
		int x_Name = (Game.screenWidth - w_Name) >> 1;
		GameContext.splashImage.setPalette(GameContext.splashPalette);
		GameContext.splashImage.drawString(g, textTitle, Game.screenWidth >> 1, y_Title, 17);
		GameContext.splashImage.setPalette(GameContext.splashPalette);
		GameContext.splashImage.drawString(g, textPendingScore, Game.screenWidth >> 1, y_PendingScore, 17);
		GameContext.splashImage.setPalette(GameContext.splashPalette);
		GameContext.splashImage.drawString(g, textScoreEntered, Game.screenWidth >> 1, y_ScoreEntered, 17);
		GameContext.splashImage.setPalette(GameContext.splashPalette);
		GameContext.splashImage.drawString(g, textName, x_Name, y_Name, 4 | 16);
		GameContext.splashImage.drawString(g, textCommands, Game.screenWidth >> 1, y_Commands, 17);
		int h_Name = Game.lineStep;
		int y_Letters = y_Commands + Game.lineStep;

		if (cursorVisible) {
			g.setColor(0xffffff);
			GameContext.fillBox(g, x_Name + GameContext.splashImage.stringWidth(playerName), y_Name, 0x2, h_Name);
		}
		// Soft key 5 is offered only once at least one character has been typed.
		if(playerName.length()>0)
			display.drawSoftKeys(5, 7, g, false);
		else
			display.drawSoftKeys(-1, 7, g, false);
		// The images are loaded on the first paint only, and the button grid is laid out then from
		// that frame's positions.
		if (backgroundImage == null)
		{
			backgroundImage = Assets.getImage(27648);
			cursorImage = Assets.getImage(27649);
			// Four buttons per row with three gaps between them: e.g. image width 200 and
			// buttonGap 4 give (200 - 12) >> 2 = 47 pixels, used for both width and height.
			GameContext.keyButtonSize = (backgroundImage.getWidth() - GameContext.buttonGap * 3) >> 2;
			GameContext.keyButtonHeight = GameContext.keyButtonSize;
			// The y value centers the image between y_Letters and the screen bottom: e.g. height
			// 320, y_Letters 120 and image height 100 give 320 - ((320 - 120 + 100) >> 1) = 170,
			// leaving 50 pixels above and below.
			GameContext.initButtonLayout((Game.screenWidth >> 1) - (backgroundImage.getWidth() >> 1), Game.screenHeight - (((Game.screenHeight - y_Letters + backgroundImage.getHeight()) >> 1)));
		}
		g.drawImage(backgroundImage, Game.screenWidth >> 1, Game.screenHeight - (((Game.screenHeight - y_Letters + backgroundImage.getHeight()) >> 1)), 17);

		// While a key is pending, the highlight is drawn over the selected button, offset up and
		// left by cursorInset.
		if (GameContext.keyPending==true)
		{
			g.drawImage(cursorImage, GameContext.buttonX[GameContext.selectedKey] - GameContext.cursorInset, GameContext.buttonY[GameContext.selectedKey] - GameContext.cursorInset, 20);
		}

	}
}
