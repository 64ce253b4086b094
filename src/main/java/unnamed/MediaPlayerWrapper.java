package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileInputStream;

import lombok.SneakyThrows;

/**
 * Wraps one MediaPlayer and tracks its state in `state`. Each player call is first checked with
 * PlayerAction.isAllowed, and the resulting state is recorded afterwards with runAction.
 */
public class MediaPlayerWrapper implements Dialog {

	private final boolean	isMidi;

	//the media player
	MediaPlayer						player;
	private boolean					hasStarted;
	final TempFileStream owner;
	private final String name;
	private final String	filePath;
	private final int resourceId;
	private final MediaPlayerListener				listener;
	PlayerState						state	= PlayerState.Idle;
	Notifier							seekHandler	= new CallbackNotifier(this,
																							"seekTo");

	
	public MediaPlayerWrapper(TempFileStream owner, String name, int	resourceId) {
		this(owner, name, null, resourceId);
	}
	
	public MediaPlayerWrapper(TempFileStream owner, String name, String	filePath) {
		this(owner, name, filePath, 0);
	}
	
	private MediaPlayerWrapper(TempFileStream owner, String name, String	filePath, int	resourceId) {
		ActivityHolder.register(this);
		this.owner	= owner;
		this.name	= name;
		this.filePath = filePath;
		this.resourceId	= resourceId;
		// This is a substring test on the lower-cased name, so any name containing "mid" (for
		// example "Middle.ogg") counts.
		isMidi = name.toLowerCase().contains("mid");
		
		listener = new MediaPlayerListener(this);
		
		recreatePlayer();
		configureListeners();
		
	}

	private synchronized void transition(PlayerState newState,
	                                     PlayerAction action) {
		// A move is skipped if the state would not change, if the player is in Error and the
		// action is not reset, if stop is sent from PlaybackCompleted, or if the current state is
		// not one of newState's source states. setState passes a null action, so it can never
		// leave Error.
		if(state != newState && !(state == PlayerState.Error && action != PlayerAction.reset) && !(state == PlayerState.PlaybackCompleted && action == PlayerAction.stop) && newState.sourceStates.contains(state)) {
			updateState(newState);
		}
	}

	private void runAction(PlayerAction action) {
		transition(action.resultState, action);
	}

	@Override
	public boolean confirm(boolean looping) {

		// A player that has been started before is released and replaced, so the file can be
		// loaded and prepared again.
		if(hasStarted) {
			recreatePlayer();
		}

		//load file to player
		loadFile(filePath);

		//set looping of the player
		setLooping(looping);

		//set player to prepared state
		prepareSync();

		boolean returnVal = false;
		if(PlayerAction.start.isAllowed(this)) {
			checkState();
			player.start();
			logStep("start");

			runAction(PlayerAction.start);
			// Returns true only if the transition actually reached Started.
			returnVal = state == PlayerState.Started;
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
		if(PlayerAction.prepare.isAllowed(this)) {
			runAction(PlayerAction.prepare);
			checkState();
			player.prepare();
			logStep("prepare");
			return state == (PlayerState.Prepared);
		}
		return false;
	}

	/**
	 * The old player is released before its reference is replaced. A resource-backed player is set
	 * to Prepared directly, bypassing the transition rules.
	 */
	private void recreatePlayer() {
		close();
		// a player created from a resource is already prepared
		if(filePath == null) {
			player = MediaPlayer.create(ActivityHolder.getContext(), resourceId);
			state	= PlayerState.Prepared;
		} else {
			player = new MediaPlayer();
			runAction(PlayerAction.newInstance);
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

	final void setState(PlayerState newState) {
		transition(newState, null);
	}

	private synchronized void updateState(PlayerState newState) {
		PlayerState eventlessCheck = state;
		state = newState;
	}

	private void logDebug(String str) {
	}

	private boolean isPlaying() {
		if(PlayerAction.isPlaying.isAllowed(this)) {
			boolean ret = player.isPlaying();
			return ret;
		}
		return false;
	}

	@SneakyThrows
	private boolean loadFile(String name) 	{
		if(PlayerAction.setDataSource.isAllowed(this)) {
			checkState();
			
			FileInputStream is = new FileInputStream(name);
			try {
				player.setDataSource(is.getFD());
			} finally {
				// The stream is closed even if setDataSource throws.
				is.close();
			}
			logStep("setDataSource");
			runAction(PlayerAction.setDataSource);
		}
		// This also returns true when loading was not allowed but the state was already
		// Initialized.
		return state == PlayerState.Initialized;
	}

	private static void logStep(String stepName) {
	}

	private void setLooping(boolean looping) {
		if(PlayerAction.setLooping.isAllowed(this)) {
			player.setLooping(looping);
		}
	}

	//stops the player
	@Override
	public boolean isShowing() {
		// Spins, yielding each time, until isPlaying reports false. isPlaying also returns false
		// whenever the check itself is not allowed.
		boolean returnVal = false;
		if(PlayerAction.stop.isAllowed(this)) {
			checkState();
			player.stop();
			logStep("stop");
			checkState();
			while (isPlaying()) {
				logDebug("isPlaying()=true, waiting until mediaPlayer stops...");
				//prevent unresponsive ui
				Thread.yield();
			}
			logStep("until isPlaying becomes false");
			runAction(PlayerAction.stop);
			returnVal = true;
		}

		return returnVal;
	}

	@Override
	public int getResult() {
		return state.toCode();
	}

	//release player resources
	@Override
	public void close() {
		if(player != null) {
			if(PlayerAction.release.isAllowed(this)) {
				checkState();
				this.player.release();
				logStep("release");
				// Clearing the reference makes a second close, or a later recreatePlayer, skip the
				// release.
				this.player = null;
				runAction(PlayerAction.release);
			}
		}
	}

	@Override
	public String toString() {
		return "state: " + state +
			", toString:" + player;
	}

}
