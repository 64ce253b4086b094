/*
 * Plays one sound from a file path or an app resource through Android's MediaPlayer, keeping a
 * PlayerEvent state that gates every call. start rebuilds the player if it has played before, then
 * loads the file, sets looping, prepares and starts it. stop waits until playback has ended, and
 * close releases the player. Every state change goes through transition, which accepts a new state
 * only from the source states it lists and holds Error until a reset.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileInputStream;

import lombok.SneakyThrows;

/**
 * Wraps one MediaPlayer and tracks its state in `state`. Each player call is first checked with
 * PlayerTransition.checkState, and the resulting state is recorded afterwards with runAction.
 */
public class MediaPlayerWrapper implements Dialog {

	private final boolean	isMidi;

	//the media player
	MediaPlayer						player;
	/**
	 * Set after the first start, so later starts begin with a fresh player and fresh listeners.
	 */
	private boolean					hasStarted;
	final TempFileStream owner;
	private final String name;
	private final String	filePath;
	private final int resourceId;
	private final MediaPlayerListener				listener;
	/**
	 * Starts as Idle; recreatePlayer sets it again during construction.
	 */
	PlayerEvent						state	= PlayerEvent.Idle;
	Notifier							seekHandler	= new CallbackNotifier(this,
																							"seekTo");

	
	public MediaPlayerWrapper(TempFileStream owner, String name, int	resourceId) {
		this(owner, name, null, resourceId);
	}
	
	public MediaPlayerWrapper(TempFileStream owner, String name, String	filePath) {
		this(owner, name, filePath, 0);
	}
	
	/**
	 * The player is built and its listeners attached before the constructor returns, so start
	 * always has a player to work on.
	 */
	private MediaPlayerWrapper(TempFileStream owner, String name, String	filePath, int	resourceId) {
		ActivityHolder.register(this);
		this.owner	= owner;
		this.name	= name;
		this.filePath = filePath;
		this.resourceId	= resourceId;
		isMidi = name.toLowerCase().contains("mid");
		
		listener = new MediaPlayerListener(this);
		
		recreatePlayer();
		configureListeners();
		
	}

	/**
	 * Accepts newState only if it differs from the current state and newState.sourceStates
	 * contains the current state. The current state must also not be Error unless the action is
	 * reset, and stop must not move a completed playback. setState passes no action, so it can
	 * never leave Error.
	 */
	private synchronized void transition(PlayerEvent newState,
	                                     PlayerTransition action) {
		if(state != newState && !(state == PlayerEvent.Error && action != PlayerTransition.reset) && !(state == PlayerEvent.PlaybackCompleted && action == PlayerTransition.stop) && newState.sourceStates.contains(state)) {
			updateState(newState);
		}
	}

	private void runAction(PlayerTransition action) {
		transition(action.resultState, action);
	}

	@Override
	public boolean start(boolean looping) {

		// A used player is released and replaced, and the new one needs its listeners attached
		// again.
		if(hasStarted) {
			recreatePlayer();
			configureListeners();
		}

		//load file to player
		loadFile(filePath);

		//set looping of the player
		setLooping(looping);

		//set player to prepared state
		prepareSync();

		boolean returnVal = false;
		if(PlayerTransition.start.checkState(this)) {
			checkState();
			player.start();
			logStep("start");

			runAction(PlayerTransition.start);
			// True only if the recorded state actually reached Started.
			returnVal = state == PlayerEvent.Started;
		}

		hasStarted = true;
		return returnVal;
	}

	final String getErrorMessage(int	errorCode) {
		switch(errorCode) {
			case 100	:
				//MEDIA_ERROR_SERVER_DIED 
				return "Media server died.";
			default :
				//MEDIA_ERROR_UNKNOWN 
				return "Unspecified media player error.";
		}
	}

	final void cancelSeek() {
		seekHandler.notifyWaiters();
	}

	@SneakyThrows
	private boolean prepareSync() {
		if(PlayerTransition.prepare.checkState(this)) {
			checkState();
			player.prepare();
			logStep("prepare");
			runAction(PlayerTransition.prepare);
			return state == (PlayerEvent.Prepared);
		}
		return false;
	}

	/**
	 * close releases any previous player first; on the resource path the state is assigned
	 * Prepared directly, bypassing transition.
	 */
	private void recreatePlayer() {
		close();
		// a player created from a resource is already prepared
		if(filePath == null) {
			player = MediaPlayer.create(ActivityHolder.getContext(), resourceId);
			state	= PlayerEvent.Prepared;
		} else {
			player = new MediaPlayer();
			runAction(PlayerTransition.newInstance);
		}
	}

	private static void checkState() {
	}

	private void configureListeners() {
		//set audio source to music
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);

		player.setOnCompletionListener(listener);
		player.setOnSeekCompleteListener(listener);
		player.setOnErrorListener(listener);
	}

	final void resetPlayer() {
		player.reset();
		runAction(PlayerTransition.reset);
	}

	final void setState(PlayerEvent newState) {
		transition(newState, null);
	}

	synchronized void updateState(PlayerEvent newState) {
		state = newState;
	}

	private void logDebug(String str) {
	}

	private boolean isPlaying() {
		if(PlayerTransition.isPlaying.checkState(this)) {
			return player.isPlaying();
		}
		return false;
	}

	@SneakyThrows
	private boolean loadFile(String name) 	{
		if(PlayerTransition.setDataSource.checkState(this)) {
			checkState();
			
			// Android's setDataSource lets the caller close the descriptor once it returns, so the
			// stream is closed in finally even when the call throws; @SneakyThrows rethrows the
			// IOException without declaring it.
			FileInputStream is = new FileInputStream(name);
			try {
				player.setDataSource(is.getFD());
			} finally {
				is.close();
			}
			logStep("setDataSource");
			runAction(PlayerTransition.setDataSource);
		}
		return state == PlayerEvent.Initialized;
	}

	private static void logStep(String stepName) {
	}

	private void setLooping(boolean looping) {
		if(PlayerTransition.setLooping.checkState(this)) {
			player.setLooping(looping);
		}
	}

	//stops the player
	@Override
	public boolean stop() {
		boolean returnVal = false;
		if(PlayerTransition.stop.checkState(this)) {
			checkState();
			player.stop();
			logStep("stop");
			checkState();
			// Spins with Thread.yield until isPlaying reports false, and only then records the
			// stop state.
			while (isPlaying()) {
				logDebug("isPlaying()=true, waiting until mediaPlayer stops...");
				//prevent unresponsive ui
				Thread.yield();
			}
			logStep("until isPlaying becomes false");
			runAction(PlayerTransition.stop);
			returnVal = true;
		}

		return returnVal;
	}

	@Override
	public int getState() {
		return state.toCode();
	}

	//release player resources
	@Override
	public void close() {
		if(player != null) {
			if(PlayerTransition.release.checkState(this)) {
				checkState();
				this.player.release();
				logStep("release");
				// Nulling the field makes later close calls, including the one in recreatePlayer,
				// skip the release.
				this.player = null;
				runAction(PlayerTransition.release);
			}
		}
	}

	@Override
	public String toString() {
		return "state: " + state +
			", toString:" + player;
	}

}
