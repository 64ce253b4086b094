/*
 * Holds the program's shared tuning values and state codes as mutable statics, with no methods.
 */
package unnamed;

public class GameConfig {

   public static int baseKeyCode = 458;

   public static int frameIndex = 0;
   public static int pendingFrames = 0;
   /**
    * Half of frameIndex; loading step 6 sets both from the screen width.
    */
   public static int halfFrameIndex = GameConfig.frameIndex >> 1;

   /**
    * Menu.paintPage compares a page index against stateGame, so this value also picks page 2
    * there.
    */
   public static int stateTitle = 1;
   public static int stateGame = 2;

   public static int stateOptionsOne = 1;
   public static int stateOptionsTwo = 2;

   public static int stateNone = 0;
   public static int stateLoading = 1;
   public static int statePaused = 2;
   public static int stateOver = 4;

   public static int targetFps = 100;

   /**
    * Computed once when the class loads, so 100 fps gives 10 ms; changing targetFps later leaves
    * this value as it was.
    */
   public static int frameDelayMs = 1000 / GameConfig.targetFps;

   public static int initialLives = 5;
   public static int maxLevel = 11;
   public static int scoreLimit = 200;
   public static int bonusStep = 5;
   public static int hudRows = 4;
   public static int hudColumns = 4;
   public static int hudSpacing = 10;

   public static int screenBottom = 312;

   public static int borderWidth = 4;
   public static int cellSize = 8;
   public static int cursorStep = 1;
   public static int cursorMargin = 4;

   public static int timeLimit = 300;
   public static int startRound = 3;
   public static int noneIndex = 0;

   public static int defaultSlot = 7;
   /**
    * firstSlot is 7 and lastSlot 12, both fixed from defaultSlot when the class loads; changing
    * defaultSlot later moves neither.
    */
   public static int firstSlot = GameConfig.defaultSlot;
   public static int lastSlot = GameConfig.defaultSlot + 5;

   public static int iconSize = 12;
   public static int iconGap = 8;
   public static int iconEdge = 9;
   public static int minPlayerSpeed = 0;
   public static int carCheckSteps = 1;
   public static int roadOffsetX = 0;

   public static int textRows = 10;
   public static int textGap = 5;

   public static int panelWidth = 11;
   public static int panelGap = 7;
   public static int panelHeight = 10;

   public static int lastKeyCode;
   public static int menuState = 1;
   public static int stateFlag;
}
