/*
 * Holds the rows of the score list that HighScoreScreen draws for statuses 7 and 9, plus static
 * message text that decides how that list is drawn.
 */
package unnamed;

import java.io.InputStream;

public class ScoreTable {
  public CachedValue entries[];
  public int entryCount;
  String pendingText;
  public String textLines[];
  public String textLinesExtra[];
  InputStream dataStream;
  DataHolder dataHolder;
  String lastText;
  public int selectedIndex;
  public DataHolder selectedItem;
  Game display;
  public static String message = "";

  public static String supportNumber = "919000000000";
  public static boolean soundEnabled = true;

  public ScoreTable(Game gameCanvas) {
    pendingText = null;
    textLines = null;
    textLinesExtra = null;
    dataStream = null;
    dataHolder = null;
    lastText = null;
    selectedIndex = 0;
    selectedItem = null;
    display = gameCanvas;
    // Also sets HighScoreScreen's shared maxEntries: 10 rows when the screen is taller than 290
    // pixels, otherwise 5. Every slot is pre-filled, so entryCount, not null checks, tells which
    // rows are in use.
    if(Game.screenHeight>290)
      HighScoreScreen.maxEntries = 10;
    else {
      HighScoreScreen.maxEntries = 5;
    }
    entries = new CachedValue[HighScoreScreen.maxEntries];

    for (byte byEntry = 0; byEntry < HighScoreScreen.maxEntries; byEntry++) {
      entries[byEntry] = new CachedValue();
    }
  }
}
