/*
 * Tests two axis-aligned rectangles, each given as x, y, width and height, for overlap.
 */
package unnamed;

public class RectCollision {

    // Axis-aligned overlap test; touching edges count as a hit.
    public static boolean intersects(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        boolean result;
        int right = x1 + width1;
        int bottom = y1 + height1;
        boolean overlapX;
        // Example: (0,0,10,10) and (10,0,5,5) give right 10 >= 10 and 0 <= 15 on x, and 10 >= 0
        // and 0 <= 5 on y, so the test is true.
        if ((right >= x2) && (x1 <= x2 + width2)) {
            overlapX = true;
        } else {
            overlapX = false;
        }

        boolean overlapY;
        if ((bottom >= y2) && (y1 <= y2 + height2)) {
            overlapY = true;
        } else {
            overlapY = false;
        }

        if (overlapX && overlapY) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }
}
