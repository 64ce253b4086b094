package unnamed;

/**
 * An entry of ScoreTable's online table, which no code fetches; ScoreTable only declares its
 * fields of this type.
 */
public class DataHolder {
}
