package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** MediaCache's players over the wrapped MediaPlayer, called as MenuBar calls them. */
@RunWith(RobolectricTestRunner.class)
public class MediaLayerTest {

    @Before
    public void attach() {
        // The media layer needs only the activity: built but not created, so the game does not start.
        ActivityHolder.attach(Robolectric.buildActivity(AndroidBridgeActivity.class).get());
        MediaCache.init(null, "test");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static MediaPlayerWrapper wrapper(PlayerControl player) {
        return (MediaPlayerWrapper) SoundTest.field(player, TempFileStream.class, "player");
    }

    private static MediaPlayer mediaPlayer(PlayerControl player) {
        return wrapper(player).player;
    }

    /** Lets the media clock run: completion comes through the main looper. */
    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playersFollowTheMediaPlayerState() throws Exception {
        PlayerControl cached = MediaCache.createFromStream(Assets.open(7171, ".mid"), "audio/midi");
        File cachedFile = new File((String) SoundTest.field(cached, TempFileStream.class, "tempPath"));
        assertTrue(cachedFile.length() > 0);
        assertEquals(100, cached.getState());
        cached.stop(); // not allowed before a start: nothing changes
        cached.prepare();
        assertEquals(100, cached.getState());
        assertEquals(State.IDLE, shadowOf(mediaPlayer(cached)).getState());
        cached.start();
        assertEquals(400, cached.getState());
        assertTrue(mediaPlayer(cached).isPlaying());
        play(1200);
        assertEquals(300, cached.getState());
        assertEquals(State.PLAYBACK_COMPLETED, shadowOf(mediaPlayer(cached)).getState());

        // Two plays: "endOfMedia" after the first starts the second, on a new MediaPlayer.
        ((BaseStream) cached).setMode(2);
        cached.start();
        MediaPlayer first = mediaPlayer(cached);
        play(1200);
        assertEquals(400, cached.getState());
        assertNotSame(first, mediaPlayer(cached));
        play(1200);
        assertEquals(300, cached.getState());

        // Looping (-1) plays on past the end until stopped; a file source is kept on close.
        PlayerControl file = MediaCache.createSource("file://" + cachedFile.getPath());
        ((BaseStream) file).setMode(-1);
        file.start();
        assertTrue(mediaPlayer(file).isLooping());
        play(3000);
        assertEquals(400, file.getState());
        file.stop();
        assertEquals(300, file.getState());
        assertEquals(State.STOPPED, shadowOf(mediaPlayer(file)).getState());
        file.close();
        assertEquals(0, file.getState());
        assertNull(mediaPlayer(file));
        assertTrue(cachedFile.exists());

        // A cached stream deletes its temp file on close; a closed player that never played stays closed.
        cached.close();
        assertEquals(0, cached.getState());
        assertFalse(cachedFile.exists());
        PlayerControl unplayed = MediaCache.createFromStream(Assets.open(7168, ".mid"), "audio/midi");
        unplayed.close();
        unplayed.start();
        assertEquals(0, unplayed.getState());
    }

    @Test
    public void errorIsDispatchedAndTheNextCallResetsThePlayer() {
        List<String> events = new ArrayList<>();
        PlayerControl cached = MediaCache.createFromStream(Assets.open(7170, ".mid"), "audio/midi");
        String path = (String) SoundTest.field(cached, TempFileStream.class, "tempPath");
        // The cache's own player type over the same file, with its events recorded.
        TempFileStream player = new TempFileStream(path, "audio/midi", 9, false) {
            @Override
            protected void dispatch(String event, Object data) {
                events.add(event + ": " + data);
                super.dispatch(event, data);
            }
        };
        player.start();
        MediaPlayer broken = mediaPlayer(player);
        shadowOf(broken).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals(List.of("error: Media server died."), events);
        assertEquals(PlayerEvent.Error, wrapper(player).state);
        assertEquals(100, player.getState());

        // The next call first resets the player out of Error; stop is not allowed in Idle.
        player.stop();
        assertEquals(PlayerEvent.Idle, wrapper(player).state);
        assertEquals(State.IDLE, shadowOf(broken).getState());
        player.start();
        assertEquals(400, player.getState());
        play(1200);
        assertEquals(List.of("error: Media server died.", "endOfMedia: -1"), events);
        assertEquals(300, player.getState());
    }
}
