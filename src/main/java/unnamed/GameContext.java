/*
 * Drives the app by running a 40-step loading sequence from paint, then handing drawing and keys
 * to a state manager that holds the splash (0), stats (1) and play (2) screens. update polls one
 * touch event per tick and routes it to handlePress or handleRelease. Those methods map screen
 * regions to key codes, chosen by Game.screenState, Game.selectedIndex and Game.playState, and
 * push or release them in the state manager. onStateChanged reacts to lifecycle states by stopping
 * or re-enabling sound and by suspending or resuming the state manager. Touch position, button
 * layout, pause flags and the record read and write cursors are static and shared with other
 * classes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import main.GameMIDlet;

public class GameContext
extends DataStream {
    /**
     * Source of the most recent polled event, as EventQueue reports it.
     */
    byte lastAction;
    /**
     * Key pushed by the last press that hit a returning target, which handleRelease later
     * releases. A press that hits nothing, or that arrives while paused, resets it to 0, and a
     * release never clears it.
     */
    int pendingAction;
    public StateManager stateManager;
    /**
     * Set at loading step 40. Before that, update reads no input and paint draws no state.
     */
    private boolean started;
    private boolean transitionDone;
    /**
     * Set at loading step 9, once the state manager exists; onStateChanged only marks the app
     * paused during loading after that.
     */
    private boolean pauseCapable;
    public static boolean paused;
    public static boolean resumeNeeded;
    public static Drawable[] splashTiles;
    public static Drawable[] splashPalette;
    public SplashScene splashScene;
    Sprite loadingAnim;
    FrameOptions frameOptions;
    /**
     * Sleep length in ms of the last frame that paint padded.
     */
    public static int frameDelay = 0;
    int frameCount = 0;
    int frameMs;
    int retryCount = 5;
    public Game gameState;
    public static TextLayout entryList;
    /**
     * True from construction until loading step 40. While it is true, paint runs the loader
     * instead of the state manager and handlePress matches no target.
     */
    boolean firstRun;
    Date creationDate;
    static String startDate = "";
    public static boolean soundOn;
    int lastSound;
    private MenuBar sounds;
    long startTime = 0L;
    long elapsedTime = 0L;
    public static TextTable textTable;
    /**
     * menuHeight also sets how far from the right edge the right soft key starts, and menuMargin
     * how far above the bottom both soft keys sit; see initButtonLayout.
     */
    public static int menuWidth = 70;
    public static int menuHeight = 50;
    public static int menuMargin = 32;
    public static int menuX = 0;
    /**
     * Top y of each menu row; every row shares x menuX and size buttonWidth by buttonHeight.
     * handlePress tries the rows in index order and takes the first hit.
     */
    public static int[] menuRects;
    /**
     * buttonWidth and buttonHeight are copied once when the class initialises, so later changes to
     * Game.screenWidth or Game.fontSize do not reach them.
     */
    public static int buttonWidth = Game.screenWidth;
    public static int buttonHeight = Game.fontSize << 1;
    /**
     * Length of buttonX and buttonY; it has to exceed every button index below, the largest of
     * which is 18.
     */
    public static int buttonCount = 19;
    public static byte softKeyLeft = 0;
    public static byte softKeyRight = 1;
    public static byte upButton = 2;
    public static byte downButton = 3;
    public static byte leftButton = 4;
    public static byte rightButton = 5;
    public static byte slot0 = 6;
    public static byte slot1 = 7;
    public static byte slot2 = 8;
    public static byte slot3 = 9;
    public static byte slot4 = 10;
    public static byte slot5 = 11;
    public static byte slot6 = 12;
    public static byte slot7 = 13;
    public static byte slot8 = 14;
    public static byte slot9 = 15;
    public static byte slot10 = 16;
    public static byte menuUpButton = 17;
    public static byte menuDownButton = 18;
    /**
     * Filled by initButtonLayout, which leaves menuUpButton and menuDownButton at 0.
     */
    public static int[] buttonX;
    public static int[] buttonY;
    public static int keyButtonSize = 50;
    public static int keyButtonHeight = 50;
    public static byte reservedIndex = 7;
    public static byte buttonGap = 10;
    public static byte gameMode;
    public static boolean rotatedView = false;
    public static boolean rotating = false;
    public static boolean keyPending = false;
    public static byte selectedKey;
    public static int selectedMenuIndex;
    public static boolean hudButtonHeld;
    public static Image soundPlayer;
    public static Font splashImage;
    /**
     * Reset to 0 on every handled touch event.
     */
    public static int touchHoldTicks = 0;
    public static int touchX;
    public static int touchY;
    public TextScroller textScroller;
    public static GameContext instance;
    public static int cursorInset = 2;
    /**
     * recordData with readPos backs the read methods, and writeBuffer with writePos backs the
     * write methods. Each call moves its cursor forward, and an access beyond either array's end
     * throws.
     */
    public static byte[] recordData;
    public static int readPos;
    public static byte[] writeBuffer;
    public static int writePos;

    /**
     * Registers itself as the shared instance and starts in loading mode. The loading step counter,
     * Game.loadingStep, must start at 0 here.
     */
    public GameContext(AppContext state) {
        super(state);
        GameContext.instance = this;
        this.firstRun = true;
        GameContext.resumeNeeded = false;
        Game.loadingStep = 0;
        GameContext.gameMode = 1;
        // A new instance always has a null creationDate, so this block always records startDate
        // and then drops the Date.
        if (this.creationDate == null) {
            this.creationDate = new Date();
            startDate = this.creationDate.toString();
            this.creationDate = null;
        }
    }

    /**
     * Acts only while sound is on and not paused. It plays sound 0 in state 0 at splash
     * phase 3, or in state 1 while Stats.pendingState is 0.
     */
    private void resumeMusicIfNeeded() {
        if (!GameContext.soundOn || GameContext.paused) return;
        if (this.stateManager.getCurrentState() == 0 && SplashScene.phase == 3) {
            this.playSound((byte)0);
        }
        if (this.stateManager.getCurrentState() == 1 && Stats.pendingState == 0) {
            this.playSound((byte)0);
        }
    }

    public static String getStartDate() {
        return startDate;
    }

    /**
     * Both edges are inclusive: with x 10 and w 50, px from 10 to 60 counts, which is 51 pixels.
     */
    public static boolean isInsideRect(int px, int py, int x, int y, int w, int h) {
        if (px < x) return false;
        if (px > x + w) return false;
        if (py < y) return false;
        if (py > y + h) return false;
        return true;
    }

    private boolean isInsideMenuButton(int px, int py, int index) {
        return GameContext.isInsideRect(px, py, menuX, menuRects[index], buttonWidth, buttonHeight);
    }

    /**
     * Grows the button by padding on every side: with buttonX 0, size 50 and padding 20, x from
     * -20 to 70 hits.
     */
    private boolean isInsideKeyButton(int px, int py, int index, int padding) {
        return GameContext.isInsideRect(px, py, buttonX[index] - padding, buttonY[index] - padding, keyButtonSize + padding * 2, GameContext.keyButtonHeight + padding * 2);
    }

    /**
     * Each HUD target takes its size from one sprite sheet's frame: index 0 uses sheet 3, 1 uses
     * sheet 2, 2 uses sheet 0, 3 uses sheet 1 and 5 uses sheet 4. Index 4 spans a full screen
     * width and height from its layout point, so it catches any press below and to the right of
     * that point. Any other index returns false.
     */
    private boolean isInsideHudButton(int px, int py, int index) {
        if (index == 5) {
            return GameContext.isInsideRect(px, py, PlayScreen.layoutX[5], PlayScreen.layoutY[5], PlayScreen.spriteSheets[4].frameWidth, PlayScreen.spriteSheets[4].frameHeight);
        }
        if (index == 2) {
            return GameContext.isInsideRect(px, py, PlayScreen.layoutX[2], PlayScreen.layoutY[2], PlayScreen.spriteSheets[0].frameWidth, PlayScreen.spriteSheets[0].frameHeight);
        }
        if (index == 3) {
            return GameContext.isInsideRect(px, py, PlayScreen.layoutX[3], PlayScreen.layoutY[3], PlayScreen.spriteSheets[1].frameWidth, PlayScreen.spriteSheets[1].frameHeight);
        }
        if (index == 0) {
            return GameContext.isInsideRect(px, py, PlayScreen.layoutX[0], PlayScreen.layoutY[0], PlayScreen.spriteSheets[3].frameWidth, PlayScreen.spriteSheets[3].frameHeight);
        }
        if (index == 1) {
            return GameContext.isInsideRect(px, py, PlayScreen.layoutX[1], PlayScreen.layoutY[1], PlayScreen.spriteSheets[2].frameWidth, PlayScreen.spriteSheets[2].frameHeight);
        }
        if (index != 4) return false;
        return GameContext.isInsideRect(px, py, PlayScreen.layoutX[4], PlayScreen.layoutY[4], Game.screenWidth, Game.screenHeight);
    }

    /**
     * A square of side 2 × radius centred on the button point; with radius 8 it covers 8 px either
     * way, edges included.
     */
    private boolean isInsideRectButton(int px, int py, int index, int radius) {
        return GameContext.isInsideRect(px, py, buttonX[index] - radius, buttonY[index] - radius, radius * 2, radius * 2);
    }

    /**
     * Ends the app by clearing the running flag on the GameMIDlet instance.
     */
    public static void destroy() {
        GameMIDlet.getInstance().setRunning(false);
    }

    /**
     * Allocates fresh arrays on each call, so any earlier positions are lost. Slots 0 to 3 and 4
     * to 7 form two rows from startX, one step apart, where a step is keyButtonSize plus buttonGap
     * (60). Slots 8 to 10 form a centred third row.
     */
    public static void initButtonLayout(int startX, int startY) {
        GameContext.buttonX = new int[buttonCount];
        GameContext.buttonY = new int[buttonCount];
        // Up, down, left and right are all placed at 0,0 here; handlePress grows their hit areas
        // by its own margins.
        GameContext.buttonX[upButton] = 0;
        GameContext.buttonY[upButton] = 0;
        GameContext.buttonX[downButton] = 0;
        GameContext.buttonY[downButton] = 0;
        GameContext.buttonX[softKeyLeft] = 0;
        // Both soft keys sit menuMargin above the bottom edge; the right one starts menuHeight in
        // from the right edge.
        GameContext.buttonY[softKeyLeft] = Game.screenHeight - menuMargin;
        GameContext.buttonX[softKeyRight] = Game.screenWidth - menuHeight;
        GameContext.buttonY[softKeyRight] = Game.screenHeight - menuMargin;
        GameContext.buttonX[leftButton] = 0;
        GameContext.buttonY[leftButton] = 0;
        GameContext.buttonX[rightButton] = 0;
        GameContext.buttonY[rightButton] = 0;
        // Each slot in a row is one step of 60 right of the one before, and row two is 60 below
        // row one.
        GameContext.buttonX[slot0] = startX;
        GameContext.buttonY[slot0] = startY;
        GameContext.buttonX[slot1] = GameContext.buttonX[slot0] + keyButtonSize + buttonGap;
        GameContext.buttonY[slot1] = startY;
        GameContext.buttonX[slot2] = GameContext.buttonX[slot1] + keyButtonSize + buttonGap;
        GameContext.buttonY[slot2] = startY;
        GameContext.buttonX[slot3] = GameContext.buttonX[slot2] + keyButtonSize + buttonGap;
        GameContext.buttonY[slot3] = startY;
        GameContext.buttonX[slot4] = GameContext.buttonX[slot0];
        GameContext.buttonY[slot4] = keyButtonHeight + startY + buttonGap;
        GameContext.buttonX[slot5] = GameContext.buttonX[slot0] + keyButtonSize + buttonGap;
        GameContext.buttonY[slot5] = keyButtonHeight + startY + buttonGap;
        GameContext.buttonX[slot6] = GameContext.buttonX[slot1] + keyButtonSize + buttonGap;
        GameContext.buttonY[slot6] = keyButtonHeight + startY + buttonGap;
        GameContext.buttonX[slot7] = GameContext.buttonX[slot2] + keyButtonSize + buttonGap;
        GameContext.buttonY[slot7] = keyButtonHeight + startY + buttonGap;
        // The third row is centred on the screen: with a width of 240, slot 8 is at 120 - 50 - 25
        // - 10 = 35, slot 9 at 95 and slot 10 at 155, ending at 205.
        GameContext.buttonX[slot8] = (Game.screenWidth >> 1) - keyButtonSize - (keyButtonSize >> 1) - buttonGap;
        // The addition binds tighter than the shift, so this is (50 + 10) × 2 = 120 below startY.
        GameContext.buttonY[slot8] = (keyButtonHeight + buttonGap << 1) + startY;
        GameContext.buttonX[slot9] = GameContext.buttonX[slot8] + keyButtonSize + buttonGap;
        GameContext.buttonY[slot9] = (keyButtonHeight + buttonGap << 1) + startY;
        GameContext.buttonX[slot10] = GameContext.buttonX[slot9] + keyButtonSize + buttonGap;
        GameContext.buttonY[slot10] = (keyButtonHeight + buttonGap << 1) + startY;
    }

    /**
     * Tracks orientation every tick, then handles at most one touch event, and only after loading
     * and only in portrait.
     */
    @Override
    public void update() {
        int currentWidth = this.getWidth();
        // Landscape is not supported; track orientation changes.
        if (this.getHeight() < currentWidth) {
            // rotating stays true for as long as the view is landscape, which stops handlePress
            // from matching targets.
            if (!GameContext.rotatedView) {
                GameContext.rotating = true;
                this.setOrientation(1);
            }
            GameContext.rotatedView = true;
            GameContext.rotating = true;
        } else {
            // The first portrait tick after landscape restores the orientation and resets the
            // layout, once.
            if (GameContext.rotatedView) {
                this.setOrientation(2);
                this.resetLayout();
            }
            GameContext.rotatedView = false;
            GameContext.rotating = false;
        }
        // A square view also returns here, because only a height greater than the width counts as
        // portrait for input.
        if (!this.started) return;
        if (this.getHeight() <= currentWidth) return;
        // In playState 10 input is not polled; the layout is reset every tick instead.
        if (Game.playState != 10) {
            // Only one queued event is taken per call; any others wait for later ticks.
            this.pollInput();
            if (!EventQueue.pollEvent()) return;
            this.lastAction = EventQueue.getCurrentSource();
            // Type 1 is a press, and types 2 and 3 are both handled as releases. Any other type
            // only updates lastAction.
            switch (EventQueue.getCurrentType()) {
                case 1: {
                    GameContext.touchX = EventQueue.getCurrentX();
                    GameContext.touchY = EventQueue.getCurrentY();
                    this.handlePress(GameContext.touchX, GameContext.touchY);
                    GameContext.touchHoldTicks = 0;
                    break;
                }
                case 2: {
                    GameContext.touchX = EventQueue.getCurrentX();
                    GameContext.touchY = EventQueue.getCurrentY();
                    this.handleRelease(GameContext.touchX, GameContext.touchY);
                    GameContext.touchHoldTicks = 0;
                    break;
                }
                case 3: {
                    GameContext.touchX = EventQueue.getCurrentX();
                    GameContext.touchY = EventQueue.getCurrentY();
                    this.handleRelease(GameContext.touchX, GameContext.touchY);
                    GameContext.touchHoldTicks = 0;
                    break;
                }
            }
            return;
        }
        this.resetLayout();
    }

    // Performs one loading step, selected by the loading progress counter.
    public void initScreenState() {
        // Refreshes the screen size on every call, truncated to short, before the step runs.
        Game.screenWidth = (short)this.getWidth();
        Game.screenHeight = (short)this.getHeight();
        // paint calls this once per tick before it raises loadingStep, so each step below runs
        // once. Step 0 runs twice: on the tick that creates the loading sprite and on the next.
        // The order matters: step 9 creates gameState and stateManager, which steps 25, 36 and 40
        // use, and step 30 builds the frame options that step 36 gives to the splash state.
        if (Game.loadingStep == 6) {
            // A quarter of the width: 240 gives frameIndex 60 and halfFrameIndex 30.
            GameConfig.frameIndex = Game.screenWidth >> 2;
            GameConfig.pendingFrames = GameConfig.frameIndex;
            GameConfig.halfFrameIndex = GameConfig.frameIndex >> 1;
        }
        if (Game.loadingStep == 9) {
            this.pauseCapable = true;
            GameContext.paused = false;
            this.gameState = new Game();
            this.stateManager = new StateManager();
            this.stateManager.setScreen(5, this.gameState);
        }
        if (Game.loadingStep == 12) {
            // Widths 240 and 320 load one pair of assets and every other width loads the other
            // pair; paint chooses the loading sprite by the same test.
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                GameContext.splashPalette = Assets.loadDrawables(3072);
                GameContext.splashTiles = Assets.loadDrawables(2048);
            } else {
                GameContext.splashPalette = Assets.loadDrawables(9216);
                GameContext.splashTiles = Assets.loadDrawables(9217);
            }
        }
        if (Game.loadingStep == 18) {
            GameContext.splashImage = new Font();
            // lineStep is the font height with the palette set, and fontSize is the height with
            // the tile set; the font is left on the tile set afterwards.
            GameContext.splashImage.setPalette(GameContext.splashPalette);
            Game.lineStep = (byte)GameContext.splashImage.getHeight();
            GameContext.splashImage.setPalette(GameContext.splashTiles);
            Game.fontSize = (byte)GameContext.splashImage.getHeight();
            Game.headingY = Game.fontSize;
            System.out.println("StateCommonData.TOP_HEADING_Y:: " + Game.headingY);
            EventQueue.setEnabled(true);
            EventQueue.invert(false);
            // Places the slot grid at 0,0.
            GameContext.initButtonLayout(0, 0);
        }
        if (Game.loadingStep == 25) {
            GameContext.entryList = new TextLayout(this);
            this.gameState.init();
            this.textScroller = new TextScroller(this);
            Game.highScoreScreen.prepare();
            // Rows that fit below four lines of margin, each 1.5 lines tall in integer math: a
            // height of 320 with lineStep 16 gives (320 - 64) / 24 = 10.
            HighScoreScreen.maxEntries = (Game.screenHeight - (Game.lineStep << 2)) / (Game.lineStep + (Game.lineStep >> 1));
            System.out.println("Max entry:   " + HighScoreScreen.maxEntries);
        }
        if (Game.loadingStep == 30) {
            this.initSounds();
            // These options, a 70 ms delay with clearing and looping, go only to the splash state
            // at step 36.
            this.frameOptions = new FrameOptions();
            this.frameOptions.clearBackground = true;
            this.frameOptions.loopFrames = true;
            this.frameOptions.frameDelayMs = 70L;
        }
        if (Game.loadingStep == 36) {
            this.splashScene = new SplashScene();
            this.stateManager.addState(0, this.splashScene, this.frameOptions);
            // Only the splash state gets frame options; the stats and play states pass null.
            this.stateManager.addState(1, new Stats(), null);
            this.stateManager.addState(2, new PlayScreen(), null);
        }
        if (Game.loadingStep != 40) return;
        // Activating state 0 and clearing firstRun ends loading. On this same tick paint then
        // resets loadingStep to 0 and drops the loading sprite.
        this.stateManager.activate(0, true);
        Game.screenState = 0;
        this.transitionDone = false;
        this.started = true;
        this.firstRun = false;
    }

    /**
     * Record n is kept as the file "record" + n in the app's files; null when there is none.
     */
    public byte[] loadRecord(int n) {
        // The whole file is read into one buffer sized from its length. A read error also returns
        // null, just like a missing record.
        File file = new File(ActivityHolder.getContext().getFilesDir(), "record" + n);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public void saveRecord(int n, byte[] data) {
        // Replaces any earlier record n. An IO failure is only printed, so the caller sees no
        // error.
        try (FileOutputStream out = new FileOutputStream(new File(ActivityHolder.getContext().getFilesDir(), "record" + n))) {
            out.write(data);
        } catch (IOException e) {
            System.out.println("Unable to save record " + n);
        }
    }

    // Big-endian values at readPos in recordData, and at writePos in writeBuffer. A string is a
    // two-byte length and its UTF-8 bytes.
    public static int readInt() {
        // A set top bit gives a negative int: bytes 80 00 00 00 read as -2147483648, and bytes 00
        // 00 01 02 read as 258.
        return (int) readBytes(4);
    }

    public static long readLong() {
        return readBytes(8);
    }

    public static String readString() {
        // The length is read unsigned, from 0 to 65535. readPos moves past the text before
        // decoding, which is why decoding starts at readPos - length.
        int length = (int) readBytes(2);
        readPos += length;
        return new String(recordData, readPos - length, length, StandardCharsets.UTF_8);
    }

    /**
     * Shifts in count bytes, highest first, masking each to 0–255 so a negative byte does not set
     * the upper bits; bytes 01 02 give 258.
     */
    private static long readBytes(int count) {
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = value << 8 | recordData[readPos++] & 0xFF;
        }
        return value;
    }

    public static void writeInt(int value) {
        writeBytes(value, 4);
    }

    public static void writeLong(long value) {
        writeBytes(value, 8);
    }

    /**
     * The length is written as two bytes, the low 16 bits of bytes.length, followed by the raw
     * UTF-8 bytes; readString reads them back in the same order.
     */
    public static void writeString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeBytes(bytes.length, 2);
        System.arraycopy(bytes, 0, writeBuffer, writePos, bytes.length);
        writePos += bytes.length;
    }

    /**
     * Writes the highest byte first: 258 with count 4 stores 00 00 01 02.
     */
    private static void writeBytes(long value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            writeBuffer[writePos++] = (byte) (value >> (i * 8));
        }
    }

    /**
     * Returns the height under whichever palette the font was given last. After loading step 18
     * that is the tile set; the paused screen in paint switches it to splashPalette.
     */
    public int getTextHeight() {
        return GameContext.splashImage.getHeight();
    }

    public static void fillBox(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public void clearLoadingAnim() {
        this.loadingAnim = null;
    }

    /**
     * Adds each sound only if absent, so repeated calls keep one sound per id. The asset preload
     * still runs on every call.
     */
    public void initSounds() {
        // The bar is created here on first use, which can come from playSound or onStateChanged
        // before loading step 30 runs.
        if (this.sounds == null) {
            this.sounds = new GameMenuBar(this, 7);
        }
        if (!this.sounds.hasSound(0)) {
            this.sounds.addSound(0, 7171, 1, 1);
        }
        if (!this.sounds.hasSound(1)) {
            this.sounds.addSound(1, 7168, 1, 1);
        }
        if (!this.sounds.hasSound(2)) {
            this.sounds.addSound(2, 7169, 1, 1);
        }
        if (!this.sounds.hasSound(3)) {
            this.sounds.addSound(3, 7172, 1, 1);
        }
        if (!this.sounds.hasSound(4)) {
            this.sounds.addSound(4, 7170, 1, 1);
        }
        if (!this.sounds.hasSound(1)) {
            this.sounds.addSound(1, 7168, 1, 1);
        }
        Assets.preloadAll();
    }

    /**
     * Does nothing before the bar exists. Once disabled, the bar stays off until playSound or
     * state 5 enables it again.
     */
    public void stopSounds() {
        if (this.sounds == null) return;
        this.sounds.stop(-1);
        this.sounds.setEnabled(false);
    }

    @Override
    public void onStateChanged(int newState) {
        switch (newState) {
            // Silences sound first. During loading, once pauseCapable is set, it marks the app
            // paused unless state 2 is current. While loading, it also sets resumeNeeded.
            case 1: {
                if (this.sounds != null) {
                    this.sounds.stop(-1);
                    this.sounds.setEnabled(false);
                }
                // Suspends only after loading, and not while a level loads.
                if (!this.firstRun && !Game.loading) {
                    this.stateManager.suspend();
                }
                if (this.pauseCapable && this.firstRun) {
                    GameContext.paused = true;
                    if (this.stateManager.getCurrentState() == 2) {
                        GameContext.paused = false;
                    }
                }
                if (!this.firstRun) break;
                GameContext.resumeNeeded = true;
                break;
            }
            case 5: {
                // Re-enables sound, then may restart music for the splash or stats screen; see
                // resumeMusicIfNeeded.
                if (this.sounds != null) {
                    this.sounds.setEnabled(true);
                } else {
                    // Creates the sounds on demand when this state arrives before loading step
                    // 30 has built it.
                    this.initSounds();
                    this.sounds.setEnabled(true);
                }
                this.resumeMusicIfNeeded();
                break;
            }
            case 2: {
                // Always restores state, but resumes the state manager only when not paused, after
                // loading, and outside playState 10. A paused app resumes later, from handlePress.
                this.restoreState();
                if (GameContext.paused || this.firstRun || Game.playState == 10) break;
                this.stateManager.resume();
                break;
            }
        }
        // The superclass sees every state, including those not handled above.
        super.onStateChanged(newState);
    }

    /**
     * Ignored unless sound is on. It is also ignored while channel 0 plays, so that sound is
     * not cut off.
     */
    public void playSound(byte sound) {
        if (!GameContext.soundOn) return;
        if (this.sounds == null) {
            this.initSounds();
        }
        if (this.sounds.isPlaying(0)) return;
        this.sounds.setEnabled(true);
        this.sounds.play(0, sound);
        // lastSound changes only when a sound actually starts.
        this.lastSound = sound;
    }

    @Override
    public void paint(Graphics g) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        // In landscape, or while the view is still marked rotated, only two lines of rotate text
        // are drawn around mid-height, and nothing else paints until portrait returns.
        if (this.rotatedView || this.getHeight() < this.getWidth()) {
            int w = this.getWidth();
            int h = this.getHeight();
            g.setClip(0, 0, w, h);
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            g.setColor(0xFFFFFF);
            g.setColor(255, 255, 255);
            g.drawString("Please rotate the screen", w >> 1, (h >> 1) - 10, 17);
            g.drawString("to view this application", w >> 1, (h >> 1) + 15, 17);
            return;
        }
        if (!this.firstRun) {
            // Paused screen: a white fill with text 54 at y = (screenHeight - fontSize) >> 1,
            // because the minus binds tighter than the shift; 320 and 16 give 152.
            if (GameContext.paused) {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                GameContext.splashImage.setPalette(GameContext.splashPalette);
                GameContext.splashImage.drawString(g, GameContext.textTable.getText(54), Game.screenWidth >> 1, Game.screenHeight - Game.fontSize >> 1, 17);
                return;
            }
            if (!this.started || this.transitionDone) return;
            this.stateManager.drawState(g);
            // A 30 ms frame sleeps 50 ms. A result of 0 or less, or of 80 or more, skips the
            // sleep, and an exception during the sleep only ends the wait.
            this.frameMs = Game.frameCounter.getDeltaMs();
            // Pad short frames up to 80 ms.
            if (this.frameMs <= 0 || this.frameMs >= 80) return;
            GameContext.frameDelay = 80 - this.frameMs;
            try {
                Thread.sleep(GameContext.frameDelay);
                return;
            }
            catch (Exception e) {
                return;
            }
        }
        // Loading path: while firstRun is true, each paint clears to black, runs the current step
        // and then moves the bar.
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        this.initScreenState();
        // The first loading paint only creates the sprite and keeps loadingStep at 0; from then on
        // each paint adds one, up to step 40.
        if (this.loadingAnim == null) {
            // Widths 240 and 320 use 61x56 frames and other widths use 140x126 frames. Each
            // rectangle is listed twice in a row.
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.loadingAnim = new Sprite(16385, new int[][]{{0, 0, 140, 126}, {0, 0, 140, 126}, {140, 0, 140, 126}, {140, 0, 140, 126}});
            } else {
                this.loadingAnim = new Sprite(31744, new int[][]{{0, 0, 61, 56}, {0, 0, 61, 56}, {61, 0, 61, 56}, {61, 0, 61, 56}});
            }
            Game.loadingStep = 0;
        } else {
            ++Game.loadingStep;
            int fw = this.loadingAnim.getFrameWidth(0);
            int fh = this.loadingAnim.getFrameHeight(0);
            g.setColor(9539985);
            // The bar grows from x = -fw and the sprite rides its right end. With a width of 240,
            // fw 61 and step 20, the bar's width is 301 × 20 / 40 = 150 and the sprite is at x 89.
            // With a height of 320, the bar sits at y 240 and the sprite 56 px above it.
            g.fillRect(-fw, Game.screenHeight - (Game.screenHeight >> 2), (fw + Game.screenWidth) * Game.loadingStep / 40, fh >> 3);
            this.loadingAnim.drawFrame(g, (fw + Game.screenWidth) * Game.loadingStep / 40 - fw, Game.screenHeight - (Game.screenHeight >> 2) - fh);
            this.loadingAnim.nextFrame();
        }
        if (Game.tileDrawer == null) {
            Game.tileDrawer = new ClippedDrawer(this.getWidth(), this.getHeight());
        }
        // On the tick that ran step 40, firstRun is already false here, so loadingStep goes back
        // to 0 and the sprite is released.
        if (this.firstRun) return;
        Game.loadingStep = 0;
        this.clearLoadingAnim();
    }

    /**
     * Tries targets in a fixed order and pushes the key of the first match, storing it in
     * pendingAction for handleRelease. Nothing matches during loading, while paused or while
     * rotating, and a press while paused only unpauses and resumes. Slots in playState 7 do not
     * return, and every press that falls through ends with pendingAction at 0.
     */
    public void handlePress(int x, int y) {
        if (!this.firstRun && !GameContext.paused && !GameContext.rotating) {
            // A press anywhere at splash phase 3 sends key 21 and moves the splash to phase 10.
            if (SplashScene.phase == 3) {
                this.stateManager.pushKey(21);
                SplashScene.phase = 10;
                this.pendingAction = 21;
                return;
            }
            // The left soft key is ignored in playState 4, where the sprite buttons below send key
            // 27 instead.
            if (Game.leftSoftKey != -1 && Game.playState != 4 && this.isInsideKeyButton(x, y, softKeyLeft, 0)) {
                this.stateManager.pushKey(27);
                this.pendingAction = 27;
                return;
            }
            if (Game.rightSoftKey != -1 && this.isInsideKeyButton(x, y, softKeyRight, 0)) {
                this.stateManager.pushKey(29);
                this.pendingAction = 29;
                return;
            }
            // In screen state 1 the targets depend on Game.selectedIndex: 0, 2, 3 or 6.
            if (Game.screenState == 1) {
                int i;
                // For selectedIndex 0, menu rows are tried first, then the up and down arrows. The
                // arrows are squares of side fontSize centred on their points, for example 16 px
                // for a fontSize of 16 or 14 px for 15.
                if (Game.selectedIndex == 0) {
                    for (i = 0; i < GameContext.menuRects.length; ++i) {
                        if (!this.isInsideMenuButton(x, y, i)) continue;
                        GameContext.selectedMenuIndex = i;
                        this.stateManager.pushKey(27);
                        this.pendingAction = 27;
                        return;
                    }
                    System.out.println("menuUpButtonx " + buttonX[menuUpButton] + "menuUpButtony " + buttonY[menuUpButton]);
                    System.out.println("menuUpButtonx " + buttonX[menuDownButton] + "menuUpButtony " + buttonY[menuDownButton]);
                    if (this.isInsideRectButton(x, y, menuUpButton, Game.fontSize >> 1)) {
                        System.out.println("up pressed...");
                        this.stateManager.pushKey(1);
                        this.pendingAction = 1;
                        return;
                    }
                    if (this.isInsideRectButton(x, y, menuDownButton, Game.fontSize >> 1)) {
                        System.out.println("down pressed ....");
                        this.stateManager.pushKey(6);
                        this.pendingAction = 6;
                        return;
                    }
                }
                // Here up and down get a 20 px margin on every side. With selectedIndex 2, a press
                // that misses them maps by region: the top-left quarter sends 2, the top-right
                // quarter 5 and the bottom half 21.
                if (Game.selectedIndex == 2 || Game.selectedIndex == 3) {
                    if (this.isInsideKeyButton(x, y, upButton, 20)) {
                        this.stateManager.pushKey(1);
                        this.pendingAction = 1;
                        return;
                    }
                    if (this.isInsideKeyButton(x, y, downButton, 20)) {
                        this.stateManager.pushKey(6);
                        this.pendingAction = 6;
                        return;
                    }
                    if (Game.selectedIndex == 2) {
                        System.out.println("check for cheat...");
                        if (GameContext.isInsideRect(x, y, 0, 0, Game.screenWidth >> 1, Game.screenHeight >> 1)) {
                            this.stateManager.pushKey(2);
                            this.pendingAction = 2;
                            return;
                        }
                        if (GameContext.isInsideRect(x, y, Game.screenWidth >> 1, 0, Game.screenWidth >> 1, Game.screenHeight >> 1)) {
                            this.stateManager.pushKey(5);
                            this.pendingAction = 5;
                            return;
                        }
                        if (GameContext.isInsideRect(x, y, 0, Game.screenHeight >> 1, Game.screenWidth, Game.screenHeight >> 1)) {
                            this.stateManager.pushKey(21);
                            this.pendingAction = 21;
                            return;
                        }
                    }
                }
                // Left and right get a 10 px margin on every side.
                if (Game.selectedIndex == 6) {
                    if (this.isInsideKeyButton(x, y, leftButton, 10)) {
                        this.stateManager.pushKey(2);
                        this.pendingAction = 2;
                        return;
                    }
                    if (this.isInsideKeyButton(x, y, rightButton, 10)) {
                        this.stateManager.pushKey(5);
                        this.pendingAction = 5;
                        return;
                    }
                }
            }
            if (Game.screenState == 2) {
                int i;
                // The full-screen index 4 target is tried last so that the smaller HUD buttons
                // win. Each hit also passes its HUD index to PlayScreen.setFrameTick and sets
                // hudButtonHeld until the release.
                if (Game.playState == 4) {
                    if (this.isInsideHudButton(x, y, 5)) {
                        this.stateManager.pushKey(27);
                        PlayScreen.setFrameTick(5);
                        GameContext.hudButtonHeld = true;
                        this.pendingAction = 27;
                        return;
                    }
                    if (this.isInsideHudButton(x, y, 0)) {
                        this.stateManager.pushKey(1);
                        PlayScreen.setFrameTick(0);
                        GameContext.hudButtonHeld = true;
                        this.pendingAction = 1;
                        return;
                    }
                    if (this.isInsideHudButton(x, y, 1)) {
                        this.stateManager.pushKey(6);
                        PlayScreen.setFrameTick(1);
                        GameContext.hudButtonHeld = true;
                        this.pendingAction = 6;
                        return;
                    }
                    if (this.isInsideHudButton(x, y, 2)) {
                        this.stateManager.pushKey(2);
                        PlayScreen.setFrameTick(2);
                        GameContext.hudButtonHeld = true;
                        this.pendingAction = 2;
                        return;
                    }
                    if (this.isInsideHudButton(x, y, 3)) {
                        this.stateManager.pushKey(5);
                        PlayScreen.setFrameTick(3);
                        GameContext.hudButtonHeld = true;
                        this.pendingAction = 5;
                        return;
                    }
                    if (this.isInsideHudButton(x, y, 4)) {
                        this.stateManager.pushKey(21);
                        PlayScreen.setFrameTick(4);
                        GameContext.hudButtonHeld = true;
                        this.pendingAction = 21;
                        return;
                    }
                }
                // Menu rows are skipped in menu state 3, and the up and down arrows, with no
                // margin, are checked only in menu state 2.
                if (Game.playState == 2) {
                    if (PlayScreen.currentMenuState != 3) {
                        for (i = 0; i < GameContext.menuRects.length; ++i) {
                            if (!this.isInsideMenuButton(x, y, i)) continue;
                            GameContext.selectedMenuIndex = i;
                            this.stateManager.pushKey(27);
                            this.pendingAction = 27;
                            return;
                        }
                    }
                    if (PlayScreen.currentMenuState == 2) {
                        if (this.isInsideKeyButton(x, y, upButton, 0)) {
                            this.stateManager.pushKey(1);
                            this.pendingAction = 1;
                            return;
                        }
                        if (this.isInsideKeyButton(x, y, downButton, 0)) {
                            this.stateManager.pushKey(6);
                            this.pendingAction = 6;
                            return;
                        }
                    }
                }
            }
            // playState 3 and playState 7 are checked whatever Game.screenState is.
            if (Game.playState == 3) {
                if (this.isInsideKeyButton(x, y, upButton, 0)) {
                    this.stateManager.pushKey(1);
                    this.pendingAction = 1;
                    return;
                }
                if (this.isInsideKeyButton(x, y, downButton, 0)) {
                    this.stateManager.pushKey(6);
                    this.pendingAction = 6;
                    return;
                }
            }
            // Each slot hit pushes its key and marks it pending but does not return, so
            // pendingAction ends at 0 and handleRelease only clears keyPending. Slot 9 sends 16,
            // slots 0 to 8 send 17 to 25, and slot 10 sends 3.
            if (Game.playState == 7) {
                if (this.isInsideKeyButton(x, y, slot9, 0)) {
                    this.stateManager.pushKey(16);
                    GameContext.selectedKey = slot9;
                    GameContext.keyPending = true;
                }
                if (this.isInsideKeyButton(x, y, slot0, 0)) {
                    this.stateManager.pushKey(17);
                    GameContext.selectedKey = slot0;
                    GameContext.keyPending = true;
                }
                if (this.isInsideKeyButton(x, y, slot1, 0)) {
                    this.stateManager.pushKey(18);
                    GameContext.selectedKey = slot1;
                    GameContext.keyPending = true;
                }
                if (this.isInsideKeyButton(x, y, slot2, 0)) {
                    this.stateManager.pushKey(19);
                    GameContext.selectedKey = slot2;
                    GameContext.keyPending = true;
                }
                if (this.isInsideKeyButton(x, y, slot3, 0)) {
                    this.stateManager.pushKey(20);
                    GameContext.selectedKey = slot3;
                    GameContext.keyPending = true;
                }
                if (this.isInsideKeyButton(x, y, slot4, 0)) {
                    this.stateManager.pushKey(21);
                    GameContext.selectedKey = slot4;
                    GameContext.keyPending = true;
                }
                if (this.isInsideKeyButton(x, y, slot5, 0)) {
                    this.stateManager.pushKey(22);
                    GameContext.selectedKey = slot5;
                    GameContext.keyPending = true;
                }
                if (this.isInsideKeyButton(x, y, slot6, 0)) {
                    this.stateManager.pushKey(23);
                    GameContext.selectedKey = slot6;
                    GameContext.keyPending = true;
                }
                if (this.isInsideKeyButton(x, y, slot7, 0)) {
                    this.stateManager.pushKey(24);
                    GameContext.selectedKey = slot7;
                    GameContext.keyPending = true;
                }
                if (this.isInsideKeyButton(x, y, slot8, 0)) {
                    this.stateManager.pushKey(25);
                    GameContext.selectedKey = slot8;
                    GameContext.keyPending = true;
                }
                if (this.isInsideKeyButton(x, y, slot10, 0)) {
                    this.stateManager.pushKey(3);
                    GameContext.selectedKey = slot10;
                    GameContext.keyPending = true;
                }
            }
        }
        // Reached by any press that hit no returning target, which includes every press while
        // paused.
        if (GameContext.paused) {
            GameContext.paused = false;
            this.stateManager.resume();
            this.resumeMusicIfNeeded();
        }
        this.pendingAction = 0;
    }

    /**
     * Tests the soft keys against the release point but the rest against pendingAction, so a
     * finger that slides off a button still has its key released at the end. pendingAction is not
     * cleared here, so a second release event repeats the same release.
     */
    public void handleRelease(int x, int y) {
        int checkKey = 0;
        GameContext.hudButtonHeld = false;
        GameContext.keyPending = false;
        // The left soft key region releases its key even when the press was elsewhere. With
        // flipSoftKeys set, the two soft-key codes swap.
        if (this.isInsideKeyButton(x, y, softKeyLeft, 0)) {
            checkKey = 27;
            if (GameMIDlet.flipSoftKeys) {
                checkKey = 29;
            }
            this.stateManager.releaseKey(checkKey);
        }
        // The right soft key is released only when the press also hit it.
        if (this.pendingAction == 29 && this.isInsideKeyButton(x, y, softKeyRight, 0)) {
            checkKey = 29;
            if (GameMIDlet.flipSoftKeys) {
                checkKey = 27;
            }
            this.stateManager.releaseKey(checkKey);
        }
        // checkKey is still 0 here unless a soft-key region matched above.
        if (Game.screenState == 1) {
            this.stateManager.releaseKey(checkKey);
        }
        // HUD direction keys 1, 6, 2 and 5 are released once and return; other keys, such as 27
        // and 21, fall through to the release of pendingAction.
        if (Game.screenState == 2 && Game.playState == 4) {
            if (this.pendingAction == 1) {
                this.stateManager.releaseKey(1);
                return;
            }
            if (this.pendingAction == 6) {
                this.stateManager.releaseKey(6);
                return;
            }
            if (this.pendingAction == 2) {
                this.stateManager.releaseKey(2);
                return;
            }
            if (this.pendingAction == 5) {
                this.stateManager.releaseKey(5);
                return;
            }
        }
        if (this.pendingAction == 0) return;
        this.stateManager.releaseKey(this.pendingAction);
    }
}
