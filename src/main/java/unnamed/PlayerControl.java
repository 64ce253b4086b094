/*
 * Operations for controlling a media player: preparing, starting, stopping, setting volume,
 * querying state and time, and closing.
 */
package unnamed;

public abstract interface PlayerControl
{
    public abstract long getMediaTime(long time);

    public abstract void prepare();

    public abstract void prepareAsync();

    public abstract void setVolume(int volume);

    public abstract void close();

    public abstract int getState();

    public abstract void start();

    public abstract void stop();
}
