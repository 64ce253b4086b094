package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final GameHost host = new GameHost();

    @After
    public void finish() {
        host.finish();
    }

    @Test
    public void launchLoadsThenShowsLogoThenSoundPrompt() {
        host.launch();
        host.waitUntil("the logo", 5000, () -> GameContext.instance.stateManager != null
                && GameContext.instance.stateManager.getCurrentState() == 0);
        host.waitMs(300);
        assertTrue(host.isColour(5, 5, 0xFFFFFF));
        long logoStart = System.currentTimeMillis();
        host.waitUntil("the sound prompt", 8000, () -> SplashScene.phase == 4);
        assertTrue(System.currentTimeMillis() - logoStart > 3000);
        host.waitMs(300);
        assertTrue(host.isColour(5, 5, 0x3A3A3C));
    }

    @Test
    public void extraLogoMetaDataTrueShowsTheExtraLogoBeforeTheLogo() {
        // The manifest's android:value="true" arrives as a Boolean.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("showExtraLogo", true);
        host.launch();
        host.waitUntil("the extra logo", 5000, () -> SplashScene.phase == 2 && host.isColour(160, 235, 0x8A3CC8));
        host.waitUntil("the logo", 8000, () -> SplashScene.phase == 1 && host.isColour(160, 235, 0xF08A1C));
        host.waitUntil("the sound prompt", 8000, () -> SplashScene.phase == 4);
    }

    /** How many pixels of the last frame in the box [x0, x1) x [y0, y1) are near this colour. */
    private int count(int x0, int y0, int x1, int y1, int rgb) {
        Bitmap frame = host.frame();
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int p = frame.getPixel(x, y);
                n += Math.abs((p >> 16 & 0xFF) - (rgb >> 16)) + Math.abs((p >> 8 & 0xFF) - (rgb >> 8 & 0xFF))
                        + Math.abs((p & 0xFF) - (rgb & 0xFF)) < 24 ? 1 : 0;
            }
        }
        return n;
    }

    private void toPrompt() {
        host.waitUntil("the sound prompt", 15000, () -> SplashScene.phase == 4);
    }

    private void toMenu(Runnable fire) {
        fire.run();
        host.waitUntil("the main menu", 10000, () -> GameContext.instance.stateManager.getCurrentState() == 1);
    }

    @Test
    public void softKeysAndTouchesAnswerThePromptAndLeaveTheWelcomeScreen() {
        // Keys: the right soft key (BACK) turns sound off; text 54 blinks on the sky blue above the
        // bottom strip; fire opens the main menu.
        host.launch();
        toPrompt();
        host.key("BACK");
        host.waitUntil("the welcome screen", 10000, () -> SplashScene.phase == 3);
        assertFalse(GameContext.soundOn);
        host.waitUntil("text 54 shown", 10000, () -> count(60, 402, 260, 420, 0x84CFEF) < 3500);
        host.waitUntil("text 54 hidden", 10000, () -> count(60, 402, 260, 420, 0x84CFEF) == 3600);
        toMenu(() -> host.key("DPAD_CENTER"));

        // Touches: the left soft-key corner turns sound on; a tap opens the main menu.
        host.restart();
        toPrompt();
        host.tap(10, 450);
        host.waitUntil("the welcome screen", 10000, () -> SplashScene.phase == 3);
        assertTrue(GameContext.soundOn);
        toMenu(() -> host.tap(160, 200));
    }

    @Test
    public void landscapeAsksToRotateAndPortraitGoesOn() {
        host.launch();
        toPrompt();
        host.rotate(true);
        host.waitUntil("the rotate message", 10000, () -> host.frame().getWidth() == 470
                && count(100, 140, 370, 200, 0xFFFFFF) > 100);
        assertTrue(host.isColour(5, 5, 0) && host.isColour(465, 315, 0));
        assertEquals(0, count(0, 0, 470, 130, 0xFFFFFF) + count(0, 210, 470, 320, 0xFFFFFF));
        host.rotate(false);
        host.waitUntil("the prompt again", 10000, () -> host.frame().getWidth() == 320 && host.isColour(5, 5, 0x3A3A3C));
        assertEquals(4, SplashScene.phase);
        host.tap(300, 450);
        host.waitUntil("the welcome screen", 10000, () -> SplashScene.phase == 3);
    }

    @Test
    public void leavingDuringLoadingPausesAfterLoadingResumes() {
        host.launch();
        // Loading takes under a second from here: leave at once, while it runs.
        host.controller.pause().stop();
        assertTrue("left during loading", GameContext.instance.firstRun);
        host.waitUntil("loading done", 15000, () -> !GameContext.instance.firstRun);
        host.resume();
        // The white paused screen with text 54 in the middle; a tap continues with the logo.
        host.waitUntil("the paused screen", 10000, () -> GameContext.paused && host.isColour(5, 5, 0xFFFFFF)
                && count(40, 215, 280, 255, 0) > 50);
        host.tap(160, 240);
        host.waitUntil("the logo", 10000, () -> !GameContext.paused && count(40, 215, 280, 255, 0) == 0);

        // After loading the screen is suspended while away and resumed on return: the prompt answers.
        toPrompt();
        host.pause();
        host.resume();
        assertFalse(GameContext.paused);
        host.tap(300, 450);
        host.waitUntil("the welcome screen", 10000, () -> SplashScene.phase == 3);
    }
}
