package unnamed;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: launches the game and follows the steps given as -Dsteps="...", separated by
 * spaces: wait:MS, press:KEY, release:KEY, key:KEY (KEY an Android key name such as DPAD_UP, MENU,
 * BACK, 5, POUND), down:X,Y, up:X,Y, tap:X,Y, shot:NAME (saves target/NAME.png), pause, resume,
 * land, port, restart.
 */
@RunWith(RobolectricTestRunner.class)
public class Run {

    @Test
    public void run() {
        GameHost host = new GameHost().launch();
        String steps = System.getProperty("steps", "");
        for (String step : steps.trim().split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            String[] p = step.split(":", 2);
            String arg = p.length > 1 ? p[1] : "";
            String[] xy = arg.split(",");
            switch (p[0].toLowerCase(Locale.ROOT)) {
                case "wait": host.waitMs(Long.parseLong(arg)); break;
                case "press": host.press(arg); break;
                case "release": host.release(arg); break;
                case "key": host.key(arg); break;
                case "down": host.down(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])); break;
                case "up": host.up(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])); break;
                case "tap": host.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1])); break;
                case "shot": System.out.println("saved " + host.shot(arg).getAbsolutePath()); break;
                case "pause": host.pause(); break;
                case "resume": host.resume(); break;
                case "land": host.rotate(true); break;
                case "port": host.rotate(false); break;
                case "restart": host.restart(); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            System.out.println("step " + step + " done");
        }
    }
}
