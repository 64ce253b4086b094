package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
