package unnamed;

/**
 * Holds one image loaded by resource id.
 */
public class ImageHolder {

    public Image image;

    /**
     * The second argument is not used; the game passes null.
     */
    public void load(int id, Object options) {
        image = Assets.getImage(id);
    }
}
