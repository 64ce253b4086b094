/*
 * Models the Android MediaPlayer state machine for MediaPlayerWrapper. Each constant pairs the
 * state an operation leads to with the states from which it may be called. checkState is consulted
 * before an operation. resultState, which is package-visible, tells the caller which state to
 * record afterwards; null means the call leaves the state unchanged.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public enum PlayerTransition {

    setVolume(null, Arrays.asList(new PlayerEvent[]{
        PlayerEvent.Idle, PlayerEvent.Initialized, PlayerEvent.Stopped, PlayerEvent.Prepared, PlayerEvent.Started, PlayerEvent.Paused, PlayerEvent.PlaybackCompleted
    })),
    start(PlayerEvent.Started, Arrays.asList(new PlayerEvent[]{
        PlayerEvent.Prepared, PlayerEvent.Started, PlayerEvent.Paused, PlayerEvent.PlaybackCompleted
    })),
    stop(PlayerEvent.Stopped, Arrays.asList(new PlayerEvent[]{
        PlayerEvent.Prepared, PlayerEvent.Started, PlayerEvent.Stopped, PlayerEvent.Paused, PlayerEvent.PlaybackCompleted
    })),
    setLooping(null, Arrays.asList(new PlayerEvent[]{
        PlayerEvent.Idle, PlayerEvent.Initialized, PlayerEvent.Stopped, PlayerEvent.Prepared, PlayerEvent.Started, PlayerEvent.Paused, PlayerEvent.PlaybackCompleted
    })),
    setDataSource(PlayerEvent.Initialized, Arrays.asList(new PlayerEvent[]{
        PlayerEvent.Idle
    })),
    setAudioStreamType(null, Arrays.asList(new PlayerEvent[]{
        PlayerEvent.Idle, PlayerEvent.Initialized, PlayerEvent.Stopped, PlayerEvent.Prepared, PlayerEvent.Started, PlayerEvent.Paused, PlayerEvent.PlaybackCompleted
    })),
    seekTo(null, Arrays.asList(new PlayerEvent[]{
        PlayerEvent.Prepared, PlayerEvent.Started, PlayerEvent.Paused, PlayerEvent.PlaybackCompleted
    })),
    /**
     * reset is the only constant here that lists Error explicitly among its valid states.
     */
    reset(PlayerEvent.Idle, Arrays.asList(new PlayerEvent[]{
        PlayerEvent.Idle, PlayerEvent.Initialized, PlayerEvent.Prepared, PlayerEvent.Started, PlayerEvent.Paused, PlayerEvent.Stopped, PlayerEvent.PlaybackCompleted, PlayerEvent.Error
    })),
    /**
     * prepare and prepareAsync accept the same states, but prepareAsync leads to Preparing rather
     * than Prepared.
     */
    prepare(PlayerEvent.Prepared, Arrays.asList(PlayerEvent.Initialized, PlayerEvent.Stopped)),
    prepareAsync(PlayerEvent.Preparing, Arrays.asList(PlayerEvent.Initialized, PlayerEvent.Stopped)),
    pause(PlayerEvent.Paused, Arrays.asList(new PlayerEvent[]{
        PlayerEvent.Started, PlayerEvent.Paused
    })),
    getCurrentPosition(null, Arrays.asList(new PlayerEvent[]{
        PlayerEvent.Idle, PlayerEvent.Initialized, PlayerEvent.Prepared, PlayerEvent.Started, PlayerEvent.Paused, PlayerEvent.Stopped, PlayerEvent.PlaybackCompleted
    })),
    getDuration(null, Arrays.asList(new PlayerEvent[]{
        PlayerEvent.Prepared, PlayerEvent.Started, PlayerEvent.Paused, PlayerEvent.Stopped, PlayerEvent.PlaybackCompleted
    })),
    isPlaying(null, Arrays.asList(new PlayerEvent[]{
        PlayerEvent.Idle, PlayerEvent.Initialized, PlayerEvent.Prepared, PlayerEvent.Started, PlayerEvent.Paused, PlayerEvent.Stopped, PlayerEvent.PlaybackCompleted
    })),
    /**
     * release and newInstance are valid from every state that PlayerEvent.allStates returns.
     */
    release(PlayerEvent.End, Arrays.asList(PlayerEvent.allStates())),
    newInstance(PlayerEvent.Idle, Arrays.asList(PlayerEvent.allStates()));
    final PlayerEvent resultState;
    /**
     * contains compares with equals, which for enum constants is identity.
     */
    private final List validStates;

    private PlayerTransition(PlayerEvent state, List states) {
        resultState = state;
        validStates = states;
    }

    private boolean isValidState(PlayerEvent state) {
        if (validStates.contains(state)) {
            return true;
        }
        return false;
    }

    public boolean checkState(MediaPlayerWrapper wrapper) {
        if (wrapper.state == PlayerEvent.Error) {
            // A wrapper in Error is reset first, so validity is judged against whatever state
            // resetPlayer leaves rather than against Error.
            wrapper.resetPlayer();
        }
        // Example: stop on a Paused wrapper returns true, with resultState Stopped; stop on an
        // Idle wrapper returns false.
        return isValidState(wrapper.state);
    }
}
