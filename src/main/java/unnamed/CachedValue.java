package unnamed;

public class CachedValue {

    public String text;
    public long timestamp;

    public CachedValue() {
        text = "";
        timestamp = 0L;
    }

    /**
     * Unlike the constructor's empty string, clear leaves text null.
     */
    public void clear() {
        text = null;
        timestamp = 0L;
    }
}
