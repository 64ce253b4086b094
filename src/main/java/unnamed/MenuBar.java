package unnamed;

/**
 * The game's sound player, one sound at a time on channel 0. Sounds are added by id from their
 * resource; play starts one while the player is enabled, stop(-1) stops it.
 */
public class MenuBar {

    private final PlayerControl[] sounds;
    private PlayerControl playing;
    private boolean enabled = true;

    public MenuBar(int count) {
        sounds = new PlayerControl[count];
    }

    public boolean hasSound(int id) {
        return sounds[id] != null;
    }

    /**
     * loops is the play count (-1 for ever); priority is not needed with a single channel.
     */
    public void addSound(int id, int resourceId, int loops, int priority) {
        sounds[id] = MediaCache.createFromStream(Assets.open(resourceId, ".mid"), "audio/midi");
        ((BaseStream) sounds[id]).setMode(loops);
    }

    /**
     * True while channel 0 plays.
     */
    public boolean isPlaying(int channel) {
        return playing != null && playing.getState() == 400;
    }

    public void play(int channel, int id) {
        stop(-1);
        playing = sounds[id];
        if (enabled) {
            playing.start();
        }
    }

    /**
     * -1 stops what plays.
     */
    public void stop(int id) {
        if (id == -1 && playing != null) {
            playing.stop();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
