package unnamed;

/**
 * Common base of the game's record objects.
 */
public class Layer {
}
