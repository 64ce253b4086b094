package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main menu, state 1 (Stats). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private final GameHost host = new GameHost();

    @After
    public void finish() {
        host.finish();
    }

    /** Launches, turns sound off at the prompt and waits for the welcome screen. */
    static void toWelcome(GameHost host) {
        host.launch();
        host.waitUntil("the sound prompt", 20000, () -> SplashScene.phase == 4);
        host.key("BACK");
        host.waitUntil("the welcome screen", 10000, () -> SplashScene.phase == 3);
    }

    static int state() {
        return GameContext.instance.stateManager.getCurrentState();
    }

    /** The item rows as drawn: Y the highlight (yellow), B an item (blue), ? anything else. */
    static String rows(GameHost host) {
        StringBuilder s = new StringBuilder();
        for (int row = 0; row < 4; row++) {
            int x = GameContext.menuX + 10;
            int y = GameContext.menuRects[row] + 3;
            s.append(host.isColour(x, y, 0xFFE020) ? 'Y' : host.isColour(x, y, 0xC6D3E7) ? 'B' : '?');
        }
        return s.toString();
    }

    static void waitRows(GameHost host, String expected) {
        host.waitUntil("menu rows " + expected, 10000, () -> state() == 1 && Stats.currentState == 0
                && GameContext.menuRects[3] > 0 && rows(host).equals(expected));
    }

    /** Whether a light (text) pixel lies in the rows y0..y1 between x0 and x1. */
    static boolean light(GameHost host, int x0, int x1, int y0, int y1) {
        return leftmost(host, x0, x1, y0, y1, true) >= 0;
    }

    static int leftmost(GameHost host, int x0, int x1, int y0, int y1, boolean light) {
        android.graphics.Bitmap frame = host.frame();
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y <= y1; y++) {
                int p = frame.getPixel(x, y);
                boolean isLight = (p & 0xFF) > 0xC0 && (p >> 8 & 0xFF) > 0xC0 && (p >> 16 & 0xFF) > 0xC0;
                boolean isDark = (p & 0xFF) < 0x40 && (p >> 8 & 0xFF) < 0x40 && (p >> 16 & 0xFF) < 0x40;
                if (light ? isLight : isDark) {
                    return x;
                }
            }
        }
        return -1;
    }

    static void toMenu(GameHost host) {
        toWelcome(host);
        host.key("DPAD_CENTER");
        waitRows(host, "YBBB");
    }

    /** Chooses the item in the given row with the keys. */
    static void choose(GameHost host, int row) {
        for (int i = 0; i < row; i++) {
            host.key("DPAD_DOWN");
        }
        host.key("DPAD_CENTER");
    }

    static PlayScreen play() {
        try {
            java.lang.reflect.Field f = StateManager.class.getDeclaredField("screens");
            f.setAccessible(true);
            return (PlayScreen) ((BaseScreen[]) f.get(GameContext.instance.stateManager))[2];
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Play: the loading bar, then the level intro. */
    static void waitIntro(GameHost host, int level) {
        host.waitUntil("the level intro", 20000, () -> state() == 2 && Game.playState == 23
                && !Game.loading && Game.currentLevel == level);
    }

    @Test
    public void tapOnWelcomeOpensMenuAndKeysAndTouchesChoose() {
        toWelcome(host);
        host.tap(160, 300);
        waitRows(host, "YBBB");
        assertTrue(host.isColour(160, 130, 0xC61C21));                  // title
        assertTrue(host.isColour(80, 250, 0xBD9A63));                   // background
        assertTrue(leftmost(host, 0, 130, 88, 106, false) >= 0);       // date line
        // page -1 stands for no page: the menu draws nothing for it
        Object stats = ((Object[]) SoundTest.field(GameContext.instance.stateManager, StateManager.class, "screens"))[1];
        ((Menu) SoundTest.field(stats, Stats.class, "menu"))
                .paintPage(Image.create(8, 8, android.graphics.Bitmap.Config.RGB_565).getGraphics(), -1);
        host.key("DPAD_DOWN");
        waitRows(host, "BYBB");
        host.key("DPAD_UP");
        host.key("DPAD_UP");
        waitRows(host, "BBBY");
        host.key("DPAD_DOWN");
        waitRows(host, "YBBB");
        // a tap on the second item chooses it: the high score page
        host.tap(GameContext.menuX + 20, GameContext.menuRects[1] + 10);
        host.waitUntil("high scores", 10000, () -> Stats.currentState == 6);
        host.key("BACK");
        waitRows(host, "BYBB");
        host.key("DPAD_DOWN");
        host.key("DPAD_CENTER");
        host.waitUntil("help by fire", 10000, () -> Stats.currentState == 2);
        host.key("BACK");
        waitRows(host, "BBYB");
        host.key("MENU");
        host.waitUntil("help by the left soft key", 10000, () -> Stats.currentState == 2);
        host.key("BACK");
        waitRows(host, "BBYB");
        host.tap(10, 450);
        host.waitUntil("help by the left soft key touched", 10000, () -> Stats.currentState == 2);
    }

    @Test
    public void playShowsLoadingBarThenLevelOneIntro() {
        toMenu(host);
        host.key("DPAD_CENTER");
        host.waitUntil("the loading bar", 10000, () -> state() == 2 && Game.loading
                && host.isColour(2, 354, 0x919191));
        waitIntro(host, 1);
    }

    @Test
    public void playWithSavedProgressShowsContinuePrompt() throws IOException {
        // saved progress at level 3 (reaching it takes minutes of play): int level, long total,
        // long level score, then empty name/score pairs
        GameContext.writeBuffer = new byte[512];
        GameContext.writePos = 0;
        GameContext.writeInt(3);
        GameContext.writeLong(1200L);
        GameContext.writeLong(0L);
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "record1"))) {
            out.write(GameContext.writeBuffer);
        }
        toMenu(host);
        host.key("DPAD_CENTER");
        host.waitUntil("the continue prompt", 10000, () -> state() == 2 && Game.playState == 15);
        host.waitUntil("prompt drawn", 10000, () -> host.isColour(5, 5, 0x3A3A3C));
        assertEquals(3, Game.currentLevel);
    }

    @Test
    public void highScoresShowsEmptyTableAndSoftKeyGoesBack() {
        toMenu(host);
        choose(host, 1);
        host.waitUntil("the empty table (text 41)", 10000, () -> Stats.currentState == 6
                && light(host, 0, 320, 215, 236));
        host.tap(300, 450);
        waitRows(host, "BYBB");
    }

    @Test
    public void helpScrollsAndCheatTogglesOneDeliveryTarget() {
        toMenu(host);
        choose(host, 2);
        TextScroller panel = GameContext.instance.textScroller;
        host.waitUntil("help page", 10000, () -> Stats.currentState == 2 && light(host, 130, 190, 15, 35));
        host.key("DPAD_DOWN");
        host.waitUntil("scrolled down", 5000, () -> panel.offset < 0);
        host.key("DPAD_UP");
        host.waitUntil("scrolled up", 5000, () -> panel.offset == 0);
        host.tap(GameContext.buttonX[GameContext.downButton] + 25, GameContext.buttonY[GameContext.downButton] + 25);
        host.waitUntil("down arrow touched", 5000, () -> panel.offset < 0);
        host.tap(GameContext.buttonX[GameContext.upButton] + 25, GameContext.buttonY[GameContext.upButton] + 25);
        host.waitUntil("up arrow touched", 5000, () -> panel.offset == 0);
        Font font = new Font();
        font.setPalette(GameContext.splashPalette);
        int on = (320 - font.stringWidth("Cheat Activated.")) / 2;
        int off = (320 - font.stringWidth("Cheat Deactivated.")) / 2;
        for (String k : new String[] {"DPAD_LEFT", "DPAD_RIGHT", "DPAD_LEFT", "DPAD_RIGHT"}) {
            host.key(k);
        }
        host.press("DPAD_CENTER");
        host.waitUntil("Cheat Activated.", 5000, () -> Math.abs(leftmost(host, 0, 320, 220, 250, true) - on) <= 3);
        host.release("DPAD_CENTER");
        assertTrue(Game.cheatActive);
        host.waitUntil("message gone after 20 frames", 10000, () -> light(host, 130, 190, 15, 35));
        // the touch zones: top left 2, top right 5, lower half 21
        for (int[] p : new int[][] {{40, 150}, {280, 150}, {40, 150}, {280, 150}}) {
            host.tap(p[0], p[1]);
        }
        host.down(160, 300);
        host.waitUntil("Cheat Deactivated.", 5000, () -> Math.abs(leftmost(host, 0, 320, 220, 250, true) - off) <= 3);
        host.up(160, 300);
        assertFalse(Game.cheatActive);
        for (String k : new String[] {"DPAD_LEFT", "DPAD_RIGHT", "DPAD_LEFT", "DPAD_RIGHT", "DPAD_CENTER"}) {
            host.key(k);
        }
        assertTrue(Game.cheatActive);
        host.key("BACK");
        waitRows(host, "BBYB");
        host.key("DPAD_DOWN");
        host.key("DPAD_DOWN");
        host.key("DPAD_CENTER");
        waitIntro(host, 1);
        assertEquals(1, play().deliveryTarget);
    }

    @Test
    public void exitYesEndsTheProgram() {
        toMenu(host);
        choose(host, 3);
        host.waitUntil("exit question", 10000, () -> Stats.currentState == 4);
        host.key("MENU");
        host.waitUntil("activity finishing", 10000, () -> host.activity().isFinishing());
        host.waitUntil("frame loop stopped", 10000, () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("game") && t.isAlive()));
    }

    @Test
    public void leavingPlayLandsOnFirstItemAndPlayStartsAgain() {
        toMenu(host);
        host.key("DPAD_CENTER");
        waitIntro(host, 1);
        host.key("DPAD_CENTER");
        host.waitUntil("driving", 10000, () -> Game.playState == 4);
        host.key("MENU");
        host.waitUntil("pause menu", 10000, () -> Game.playState == 2);
        host.key("DPAD_UP");                                             // wraps to "Main menu"
        host.key("MENU");
        host.waitUntil("quit question", 10000, () -> PlayScreen.currentMenuState == 3);
        host.key("MENU");                                                // Yes
        waitRows(host, "YBBB");
        host.key("DPAD_CENTER");
        waitIntro(host, 1);
        host.key("DPAD_CENTER");
        host.waitUntil("driving", 10000, () -> Game.playState == 4);
        play().fuel = 0;                                         // the fuel runs out: lost
        host.waitUntil("end image", 10000, () -> Game.playState == 22);
        host.key("DPAD_CENTER");
        host.waitUntil("results of a lost level", 10000, () -> Game.playState == 19);
        host.key("BACK");                                                // give up
        waitRows(host, "YBBB");
        host.key("DPAD_CENTER");
        waitIntro(host, 1);
    }
}
