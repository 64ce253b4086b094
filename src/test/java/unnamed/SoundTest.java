/*
 * Checks which game sound is heard at each point of play by reaching through private fields to the
 * `MediaPlayer` behind each of the five sounds and asking Robolectric's shadow whether it really
 * plays. `field` does the reflective reads, `sound` walks from `GameContext` to sound n's wrapper,
 * and `playing` scans sounds 0 to 4. Each test launches through the sound prompt, choosing sound
 * on with `MENU` or off with a tap, then uses `toMenu` and `toDriving` to reach the screen under
 * test. The host's pause and resume stand in for leaving and returning to the app.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's sounds as the player meets them, read from the MediaPlayers behind the sound player. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    private final GameHost host = new GameHost();

    @After
    public void finish() {
        host.finish();
    }

    /**
     * Reads a private field declared on `type`, failing the test with `IllegalStateException` if
     * the field is missing or unreadable.
     */
    static Object field(Object owner, Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sound n's wrapper: GameContext's sound player keeps each sound as a TempFileStream over one. */
    private static MediaPlayerWrapper sound(int n) {
        Object bar = field(GameContext.instance, GameContext.class, "sounds");
        Object stream = ((Object[]) field(bar, MenuBar.class, "sounds"))[n];
        return (MediaPlayerWrapper) field(stream, TempFileStream.class, "player");
    }

    /** The sound whose MediaPlayer plays now, -1 for none. */
    private static int playing() {
        // Returns the lowest-numbered sound that plays, so if two played at once only the first
        // would be reported.
        for (int n = 0; n < 5; n++) {
            MediaPlayer player = sound(n).player;
            // A wrapper may not yet have a `MediaPlayer`, so a null player counts as silent.
            if (player != null && shadowOf(player).isReallyPlaying()) {
                return n;
            }
        }
        return -1;
    }

    private void toPrompt() {
        host.waitUntil("the sound prompt", 15000, () -> SplashScene.phase == 4);
    }

    private void toMenu() {
        // A tap in the middle of the welcome screen moves on to the main menu.
        host.tap(160, 200);
        host.waitUntil("the main menu", 10000, () -> GameContext.instance.stateManager.getCurrentState() == 1);
    }

    /** From the main menu: Play, past the loading bar and the level intro, to driving. */
    private PlayScreen toDriving() {
        host.key("DPAD_CENTER");
        host.waitUntil("the level intro", 20000, () -> Game.playState == 23 && !Game.loading);
        host.key("DPAD_CENTER");
        host.waitUntil("driving", 10000, () -> Game.playState == 4);
        // The round's screen is slot 2 of the state manager's private `screens` array.
        return (PlayScreen) ((Object[]) field(GameContext.instance.stateManager, StateManager.class, "screens"))[2];
    }

    @Test
    public void soundOnPlaysTitleMusicOnWelcomeAndInMenuSoundOffNothing() {
        host.launch();
        toPrompt();
        host.key("MENU");
        host.waitUntil("title music on the welcome screen", 10000, () -> playing() == 0);
        toMenu();
        host.waitUntil("title music in the menu", 10000, () -> playing() == 0);
        // It goes on: when a play ends the menu starts it again, on a new MediaPlayer.
        MediaPlayer first = sound(0).player;
        // The title music counts as restarted only once a different player object plays it.
        host.waitUntil("title music again", 10000, () -> sound(0).player != first && playing() == 0);

        host.restart();
        toPrompt();
        // A tap near the bottom-right corner of the prompt chooses sound off.
        host.tap(300, 450);
        host.waitUntil("the welcome screen", 10000, () -> SplashScene.phase == 3);
        host.waitMs(1000);
        toMenu();
        host.waitMs(1000);
        for (int n = 0; n < 5; n++) {
            // State 100 on every wrapper shows that no sound was ever started.
            assertEquals("sound " + n + " never started", 100, sound(n).getState());
        }
    }

    @Test
    public void wonLevelPlaysSound4LostLevelSound1() {
        host.launch();
        toPrompt();
        host.key("MENU");
        toMenu();
        PlayScreen play = toDriving();
        // Delivering every paper takes minutes of driving: the count says it is done.
        play.paperRecivedCounter = play.deliveryTarget;
        host.waitUntil("the won jingle", 10000, () -> Game.playState == 22 && playing() == 4);
        host.key("DPAD_CENTER");
        host.waitUntil("the results", 10000, () -> Game.playState == 18);
        host.key("DPAD_CENTER");
        host.waitUntil("the next level's intro", 20000, () -> Game.playState == 23 && !Game.loading);
        host.key("DPAD_CENTER");
        host.waitUntil("driving", 10000, () -> Game.playState == 4);
        // Running out of fuel takes a minute of driving: the tank is set empty.
        play.fuel = 0;
        host.waitUntil("the lost jingle", 10000, () -> Game.playState == 22 && playing() == 1);
    }

    @Test
    public void pauseMenuSoundItemSwitchesSound() {
        host.launch();
        toPrompt();
        host.key("MENU");
        toMenu();
        toDriving();
        host.key("MENU");
        host.waitUntil("the pause menu", 10000, () -> Game.playState == 2);
        assertEquals(10, PlayScreen.menu.items[1].selected);
        host.key("DPAD_DOWN");
        host.key("DPAD_CENTER");
        host.waitUntil("item sound on", 5000, () -> PlayScreen.menu.items[1].selected == 11);
        // With sound switched off, nothing plays.
        assertEquals(-1, playing());
        host.key("DPAD_CENTER");
        // Switching sound back on plays sound 3, and switching it off again stops it.
        host.waitUntil("sound 3", 5000, () -> PlayScreen.menu.items[1].selected == 10 && playing() == 3);
        host.key("DPAD_CENTER");
        host.waitUntil("sound 3 stopped", 5000, () -> PlayScreen.menu.items[1].selected == 11 && playing() == -1);
    }

    @Test
    public void leavingStopsTheMusicAndComingBackResumesIt() {
        host.launch();
        toPrompt();
        host.key("MENU");
        host.waitUntil("title music", 10000, () -> playing() == 0);
        host.pause();
        // Pausing the app stops the music right away, without waiting for a frame.
        assertEquals(-1, playing());
        host.resume();
        host.waitUntil("title music again", 10000, () -> playing() == 0);
        toMenu();
        host.pause();
        assertEquals(-1, playing());
        host.resume();
        host.waitUntil("menu music again", 10000, () -> playing() == 0);
    }
}
