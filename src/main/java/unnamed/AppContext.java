package unnamed;

/**
 * The program's life cycle as the bridge activity drives it: startApp when the activity is
 * created, destroyApp when it is destroyed.
 */
public abstract class AppContext {

    public abstract void startApp();

    public abstract void destroyApp();
}
