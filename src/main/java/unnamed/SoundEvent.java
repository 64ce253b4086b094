package unnamed;

/**
 * One pointer event in EventQueue's ring buffer. time is milliseconds since EventQueue loaded.
 */
public class SoundEvent {
    public short x;
    public short y;
    public byte type;
    public byte source;
    public int time;
}
