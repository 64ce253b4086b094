/*
 * Forwards MediaPlayer events to the owning wrapper, ignoring any player other than owner.player.
 * Completion updates state and dispatches endOfMedia with -1; errors set the Error state, cancel
 * any seek and dispatch the message; seek completion notifies the seek handler.
 */
package unnamed;

import android.media.MediaPlayer;

class MediaPlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener
{

	final MediaPlayerWrapper owner;

	MediaPlayerListener(MediaPlayerWrapper mediaPlayerWrapper)
	{
		owner = mediaPlayerWrapper;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if (mp == owner.player)
		{
			owner.updateState(PlayerEvent.PlaybackCompleted);
			owner.owner.dispatch("endOfMedia", Long.valueOf(-1L));
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		if (mp == owner.player)
		{
			owner.setState(PlayerEvent.Error);
			owner.cancelSeek();
			String errorMessage = owner.getErrorMessage(what);
			owner.owner.dispatch("error", errorMessage);
			// True marks the error handled; errors from other players return false.
			return true;
		}
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
		if (mp == owner.player)
		{
			owner.seekHandler.seekFinished();
		}

	}

}
