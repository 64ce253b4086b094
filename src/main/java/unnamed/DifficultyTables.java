/*
 * Holds five public ten-entry tables meant to be read at the same index; the arrays are final, but
 * their entries can still be changed.
 */
package unnamed;

public class DifficultyTables {

    public final static int thresholdsLow[] = {8, 12, 18, 24, 30, 35, 40, 45, 50, 55
    };
    public final static int thresholdsMid[] = {12, 18, 24, 30, 35, 40, 45, 50, 55, 58
    };
    public final static int thresholdsHigh[] = {20, 26, 32, 36, 40, 45, 49, 53, 56, 60
    };
    public final static int stepSizes[] = {
        12, 12, 12, 12, 12, 14, 16, 17, 19, 21
    };
    public final static int minimumSteps[] = {
        5, 5, 5, 5, 5, 5, 5, 5, 5, 5
    };
}
