package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * The states of an Android MediaPlayer. sourceStates lists the states each one can be reached
 * from; toCode gives the player state number: 0 closed, 100 unrealized, 200 realized, 300
 * prefetched, 400 started.
 */
public enum PlayerEvent {
    Idle(100), Initialized(200), Preparing(200), Prepared(300), Started(400), Paused(300), Stopped(300),
    PlaybackCompleted(300), End(0), Error(100);

    private final int code;
    List sourceStates;

    static {
        Idle.sourceStates = Arrays.asList(allStates());
        Initialized.sourceStates = Arrays.asList(Idle);
        Preparing.sourceStates = Arrays.asList(Initialized, Stopped);
        Prepared.sourceStates = Arrays.asList(Initialized, Preparing, Stopped);
        Started.sourceStates = Arrays.asList(Prepared, Started, Paused, PlaybackCompleted);
        Paused.sourceStates = Arrays.asList(Started, Paused);
        Stopped.sourceStates = Arrays.asList(Prepared, Started, Stopped, Paused, PlaybackCompleted);
        PlaybackCompleted.sourceStates = Arrays.asList(Started);
        End.sourceStates = Arrays.asList(allStates());
        Error.sourceStates = Arrays.asList(allStates());
    }

    PlayerEvent(int code) {
        this.code = code;
    }

    public static PlayerEvent[] allStates() {
        return values();
    }

    public int toCode() {
        return code;
    }
}
