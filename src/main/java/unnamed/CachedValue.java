package unnamed;

public class CachedValue {

    public String name;
    public long score;

    public CachedValue() {
        name = "";
        score = 0L;
    }

    /**
     * Unlike the constructor's empty string, clear leaves name null.
     */
    public void clear() {
        name = null;
        score = 0L;
    }
}
