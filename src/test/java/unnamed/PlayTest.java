/*
 * Plays whole rounds through a `GameHost` that launches the game under Robolectric and feeds it
 * keys, touches and taps, then polls the game's static and screen state until each expected stage
 * appears. Every test first calls `toIntro`, `toIntroOrPrompt` or `toDriving`, which pass the
 * sound prompt, the welcome screen and the main menu. `deliver` brings a letter box level with the
 * car and throws a paper at it. `expectShown` compares a region of the live frame with the same
 * drawing done into a scratch image. Fields such as `fuel`, `spawnInterval`, `tileLayer` and the
 * letter box positions are changed before `start` so that long drives become short ones.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The round, reached from the main menu's Play and driven by keys and touches. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Background colour painted under the expected text, so the scratch image matches the frame's
     * box behind the text.
     */
    private static final int BOX = 0x3A3A3C;
    /**
     * A new host for each test; `finish` after each test closes it so the next launch starts
     * fresh.
     */
    private final GameHost host = new GameHost();

    @After
    public void finish() {
        host.finish();
    }

    @Test
    public void levelIntroShowsLevelAndTargetThenFireDrives() {
        PlayScreen p = toIntro(null);
        assertEquals(1, Game.currentLevel);
        Font f = font(GameContext.splashPalette);
        TextLayout label = new TextLayout(null);
        // The intro text is wrapped to 230 pixels wide, as the game does, so the line breaks and
        // height match the frame.
        label.wrap(f, "You have to deliver " + DifficultyTables.thresholdsLow[0] + " newspapers.", 230);
        expectShown("the intro text", 44, 62, 232, 345, g -> {
            fill(g, BOX);
            f.drawString(g, "LEVEL  1", 160, f.getHeight() + 58, 17);
            // The label is centred on y 235 by halving its wrapped height.
            label.draw(g, 45, 235 - (label.getHeight() >> 1), 17);
        });
        host.key("DPAD_CENTER");
        host.waitUntil("driving", 5000, () -> Game.playState == 4);
        // Driving starts from a standstill.
        assertEquals(0, p.player.velocityY);
    }

    @Test
    public void drivingKeysChangeSpeedSteerScrollAndBurnFuel() {
        PlayScreen p = toDriving();
        hold("DPAD_UP", "top speed", () -> p.player.velocityY == PlayScreen.maxSpeed);
        int base = PlayScreen.scrollBase;
        int y = p.scrollY;
        // Both the shared `scrollBase` and this screen's `scrollY` must move on by more than 100,
        // so scrolling is shown by each counter and not by one alone.
        host.waitUntil("the road scrolling", 5000, () -> PlayScreen.scrollBase > base + 100 && p.scrollY > y + 100);
        Font f = font(GameContext.splashTiles);
        // The HUD's left 80 by 24 pixels: the icon, then the speed right-aligned one character
        // width in from x 80.
        expectShown("the speed in the HUD", 0, 0, 80, 24, g -> {
            g.drawImage(p.hudIconA, 0, 0, 20);
            f.drawString(g, "30 km/h", 80 - f.charWidth('A'), 23, 40);
        });
        hold("DPAD_DOWN", "slower", () -> p.player.velocityY <= 6);
        hold("8", "slower by digit 8", () -> p.player.velocityY <= 3);
        hold("2", "faster by digit 2", () -> p.player.velocityY >= 5);
        // Left and right are held until the car stops at each road edge, x 82 and x 212, so the
        // steering is clamped.
        hold("DPAD_LEFT", "the left edge of the road", () -> p.player.positionX == 82);
        hold("DPAD_RIGHT", "the right edge of the road", () -> p.player.positionX == 212);
        // The tank starts at `GameConfig.scoreLimit` and drains while driving.
        host.waitUntil("fuel burning", 10000, () -> p.fuel < GameConfig.scoreLimit);
    }

    @Test
    public void kerbsPushBackNarrowingsCrashAndEmptyFuelEndsTheRound() {
        PlayScreen p = toIntro(null);
        // Map 47104's first kerbs and narrowings lie half a minute of driving ahead: a kerb
        // (rows 306-305) and a narrowing (row 301) are laid in the left lane just ahead instead,
        // and the fuel timer is held so that only the crash costs fuel.
        p.tileLayer[306][1] = p.tileLayer[305][1] = (short) GameConfig.iconGap;
        // The tiles are written after the level has loaded but before driving starts, so the game
        // reads them as part of the map.
        p.tileLayer[301][1] = (short) GameConfig.iconSize;
        // The largest interval keeps the fuel timer from firing during this part of the test.
        p.spawnInterval = Integer.MAX_VALUE;
        start(p);
        host.press("DPAD_UP");
        host.waitUntil("moving", 5000, () -> p.player.velocityY > 0);
        host.press("DPAD_LEFT");
        // The car is held at x 120 by the kerb while the left key is still down.
        host.waitUntil("the kerb pushing back", 15000, () -> p.player.positionX == 120 && p.player.velocityX / 80 >= 304);
        assertTrue(p.player.onGround);
        host.waitUntil("the crash", 15000, () -> !p.player.onGround);
        assertEquals(0, p.player.velocityY);
        // The crash takes exactly one `bonusStep` from the full tank.
        assertEquals(GameConfig.scoreLimit - GameConfig.bonusStep, p.fuel);
        host.waitUntil("back on the road", 5000, () -> p.player.onGround);
        // After the crash the car is put back in lane 1 and stopped.
        assertEquals(p.laneX[1], p.player.positionX);
        assertEquals(0, p.player.velocityY);
        host.release("DPAD_LEFT");
        host.release("DPAD_UP");
        // Draining 200 takes minutes: one step is left.
        p.fuel = GameConfig.bonusStep;
        // Restoring the interval lets the fuel timer run again, so the last step drains.
        p.spawnInterval = 30;
        host.waitUntil("the round lost when the fuel runs out", 10000, () -> Game.playState == 22);
        assertEquals(0, p.fuel);
    }

    @Test
    public void fireThrowsToTheNearestBoxAndCountsEachBoxOnce() {
        PlayScreen p = toDriving();
        LetterBox box = deliver(p);
        // A box that has received a paper stops being collidable, so a second throw cannot count
        // it again.
        assertFalse(box.collidable);
        host.key("DPAD_CENTER");
        // The second throw has no box to reach, so it flies off and the delivery count stays at 1.
        host.waitUntil("the second paper lost off screen", 5000, () -> p.paperThrown == 2 && (p.newspapers == null || p.newspapers.isEmpty()));
        assertEquals(1, p.paperRecivedCounter);
        Font f = font(GameContext.splashTiles);
        int h = f.charWidth('A');
        // The counter's x comes from the font height: with a height of 16 it is 16 >> 3 = 2, plus
        // 80, giving 82.
        int x = (f.getHeight() >> 3) + 80;
        expectShown("delivered / target", x, 0, 60, 24, g -> {
            g.drawImage(p.hudIconC, x, 0, 20);
            // One delivered out of the level 1 target, right-aligned one character width in from
            // the region's right edge.
            f.drawString(g, "1/8", x + 60 - h, 23, 40);
        });
        expectShown("papers left", 240, 0, 80, 24, g -> {
            g.drawImage(p.hudIconB, 240, 0, 20);
            // Papers left after two throws, drawn at the screen's right edge, x 320.
            f.drawString(g, "18", 320 - h, 23, 40);
        });
    }

    @Test
    public void onScreenButtonsAndTapsDriveLikeTheKeys() {
        PlayScreen p = toDriving();
        touch(300, 450, "faster by the up button", () -> p.player.velocityY >= 6);
        // Holding the up button throws no paper.
        assertEquals(0, p.paperThrown);
        int v = p.player.velocityY;
        host.waitMs(300);
        // Once the button is up, the speed stays where it was.
        assertEquals(v, p.player.velocityY);
        touch(20, 410, "steered by the left button", () -> p.player.positionX == 82);
        touch(300, 410, "steered by the right button", () -> p.player.positionX == 212);
        touch(20, 450, "slower by the down button", () -> p.player.velocityY <= 3);
        // A tap in the middle of the road throws a paper, as fire does.
        host.tap(160, 200);
        host.waitUntil("a paper thrown by a tap on the road", 5000, () -> p.paperThrown == 1);
        // A tap near the top-left corner opens the pause menu.
        host.tap(20, 60);
        host.waitUntil("the pause menu by the menu button", 5000, () -> Game.playState == 2);
    }

    @Test
    public void lostRoundWarnsThenOffersRetryAndGiveUp() {
        PlayScreen p = toIntro(null);
        // Passing three letter boxes takes half a minute: the first three are brought to the
        // bottom of the screen. One step of fuel is left.
        for (int i = 0; i < 3; i++) {
            // Boxes placed at y 440, close to the bottom edge of the 470-pixel screen, are passed
            // within moments.
            p.letterBoxes[i].y = 440;
        }
        // With one step of fuel left, the round ends soon after the warning.
        p.fuel = GameConfig.bonusStep;
        start(p);
        host.press("DPAD_UP");
        host.waitUntil("the warning", 10000, () -> p.boxesCovered == 3);
        host.release("DPAD_UP");
        Font f = font(GameContext.splashPalette);
        TextLayout msg = new TextLayout(null);
        // The warning reports the boxes still left after three have been passed.
        msg.wrap(f, "You have only 9 letter boxes remaining", 240);
        expectShown("the remaining boxes message", 40, 235 - (msg.getHeight() >> 1), 240, msg.getHeight(), g -> {
            fill(g, BOX);
            msg.draw(g, 40, 235 - (msg.getHeight() >> 1), 17);
        });
        host.key("DPAD_CENTER");
        host.waitUntil("the end image", 10000, () -> Game.playState == 22 && p.defeatImage != null);
        // Sound 1 is the one started on a loss.
        assertEquals(1, GameContext.instance.lastSound);
        host.key("DPAD_CENTER");
        // The results of a loss show a bonus of 100.
        host.waitUntil("the results of a loss", 5000, () -> Game.playState == 19 && Game.bonus == 100);
        // On the loss results, `MENU` retries the same level.
        host.key("MENU");
        host.waitUntil("the level again", 20000, () -> Game.playState == 23 && !Game.loading);
        assertEquals(1, Game.currentLevel);
        // A retry resets the passed-box count.
        assertEquals(0, p.boxesCovered);
        p.fuel = GameConfig.bonusStep;
        start(p);
        host.waitUntil("lost again", 10000, () -> Game.playState == 22);
        host.key("DPAD_CENTER");
        host.waitUntil("the results", 5000, () -> Game.playState == 19);
        // `BACK` gives up and returns to the main menu.
        host.key("BACK");
        host.waitUntil("the main menu", 5000, () -> state() == 1);
    }

    @Test
    public void wonRoundGoesOnToTheNextLevel() {
        PlayScreen p = toIntro(() -> Game.cheatActive = true); // the help page's cheat: one paper wins
        start(p);
        deliver(p);
        host.waitUntil("the end image", 10000, () -> Game.playState == 22 && p.victorySmallImage != null);
        // Sound 4 is the one started on a win.
        assertEquals(4, GameContext.instance.lastSound);
        host.key("DPAD_CENTER");
        // The win bonus is 20 per paper not thrown, plus 50 per box still ahead apart from one,
        // plus 500. Say the limit is 20 with 1 thrown and there are 10 boxes with 0 passed: 19*20
        // + 9*50 + 500 = 1330.
        long bonus = (p.thrownLimit - p.paperThrown) * 20 + (p.boxCount - p.boxesCovered - 1) * 50 + 500;
        host.waitUntil("the results of a win", 5000, () -> Game.playState == 18 && Game.bonus == bonus);
        // The cheat is cleared before the next level loads, so level 2 plays normally.
        Game.cheatActive = false;
        host.key("DPAD_CENTER");
        host.waitUntil("the loading bar", 5000, () -> Game.loading);
        host.waitUntil("the next level", 20000, () -> Game.playState == 23 && !Game.loading);
        assertEquals(2, Game.currentLevel);
        // The score started at zero, so the total equals this level's bonus.
        assertEquals(bonus, Game.totalScore);
        assertEquals(DifficultyTables.thresholdsLow[1], p.deliveryTarget);
        assertEquals(DifficultyTables.thresholdsMid[1], p.boxCount);
        // A tile from level 2's map shows that the new map has loaded.
        assertEquals(GameConfig.iconGap, p.tileLayer[29][1]); // map 63488
        host.key("MENU");
        // The level intro also starts driving on the left soft key.
        host.waitUntil("driving after the left soft key", 5000, () -> Game.playState == 4);
    }

    @Test
    public void lastLevelWonGoesToNameEntry() {
        // Nine levels won before: level 10 with a score, and the cheat so that one paper wins.
        PlayScreen p = toIntro(() -> {
            Game.cheatActive = true;
            Game.currentLevel = 10;
            Game.totalScore = 5000;
        });
        start(p);
        deliver(p);
        host.waitUntil("the last end image", 10000, () -> Game.playState == 22 && p.victoryImage != null);
        host.key("DPAD_CENTER");
        // After the last level the results use state 20, not 18 as after level 1.
        host.waitUntil("the last results", 5000, () -> Game.playState == 20);
        host.key("DPAD_CENTER");
        host.waitUntil("name entry", 5000, () -> Game.playState == 7);
        // The last win adds its bonus to the score set before the round.
        assertTrue(Game.totalScore > 5000);
    }

    @Test
    public void pauseMenuResumesTogglesSoundShowsHelpAndQuits() {
        PlayScreen p = toDriving();
        hold("DPAD_UP", "moving", () -> p.player.velocityY >= 3);
        host.key("MENU");
        host.waitUntil("the pause menu", 5000, () -> Game.playState == 2 && PlayScreen.currentMenuState == 0);
        int base = PlayScreen.scrollBase;
        host.waitMs(300);
        // While paused the road does not scroll.
        assertEquals(base, PlayScreen.scrollBase);
        host.key("DPAD_CENTER");
        host.waitUntil("resumed", 5000, () -> Game.playState == 4 && PlayScreen.scrollBase > base);
        host.key("MENU");
        host.waitUntil("the pause menu", 5000, () -> Game.playState == 2);
        host.key("DPAD_DOWN");
        // `DPAD_DOWN` moves to item 1, the sound item, which reads 10 while sound is on.
        assertEquals(10, PlayScreen.menu.items[1].selected);
        host.key("DPAD_CENTER");
        // Fire on the sound item switches the sound off and its label to 11; a second press
        // switches both back.
        host.waitUntil("sound off", 5000, () -> !GameContext.soundOn && PlayScreen.menu.items[1].selected == 11);
        host.key("DPAD_CENTER");
        host.waitUntil("sound on", 5000, () -> GameContext.soundOn && PlayScreen.menu.items[1].selected == 10);
        // Switching the sound back on plays sound 3.
        assertEquals(3, GameContext.instance.lastSound);
        host.key("DPAD_DOWN");
        host.key("DPAD_CENTER");
        host.waitUntil("help", 5000, () -> PlayScreen.currentMenuState == 2);
        host.key("DPAD_DOWN");
        // `DPAD_DOWN` in help scrolls the text up, so the offset goes below zero.
        host.waitUntil("the help text scrolled", 5000, () -> GameContext.instance.textScroller.offset < 0);
        host.key("BACK");
        host.waitUntil("back to the list", 5000, () -> PlayScreen.currentMenuState == 0);
        host.key("DPAD_CENTER");
        // `BACK` leaves help highlighted, so fire opens help again.
        host.waitUntil("help again from its highlighted item", 5000, () -> PlayScreen.currentMenuState == 2);
        host.key("BACK");
        host.key("DPAD_DOWN");
        host.key("DPAD_CENTER");
        host.waitUntil("the quit question", 5000, () -> PlayScreen.currentMenuState == 3);
        // `BACK` at the quit question answers no.
        host.key("BACK");
        host.waitUntil("no: back to the list", 5000, () -> PlayScreen.currentMenuState == 0);
        host.key("DPAD_CENTER");
        host.waitUntil("the quit question again", 5000, () -> PlayScreen.currentMenuState == 3);
        // `MENU` at the quit question answers yes.
        host.key("MENU");
        host.waitUntil("yes: the main menu", 5000, () -> state() == 1);
    }

    @Test
    public void savedProgressOffersContinueOrRestart() {
        launch();
        // The record a won level 2 leaves behind, written by the game's own save.
        Game.currentLevel = 3;
        // The save writes the current level; finishing the host makes the next launch read that
        // record.
        Game.highScoreScreen.saveScores();
        host.finish();
        // With a saved record, Play stops at the continue-or-restart prompt (state 15) instead of
        // the intro.
        PlayScreen p = toIntroOrPrompt(null, 15);
        Font f = font(GameContext.splashPalette);
        TextLayout text = new TextLayout(null);
        text.wrap(f, GameContext.textTable.getText(12), 300);
        // The prompt's box is 2*H*L + 8 pixels high, H the font height and L the line count,
        // centred in the 470-pixel screen. With H 10 and L 3 the box is 68 high and top is (470 -
        // 68) >> 1 = 201.
        int top = 470 - ((f.getHeight() * text.getLineCount() << 1) + 8) >> 1;
        // The text sits a quarter of the box's slack below its top: with a box of 68 and text 30
        // high, y = 201 + (38 >> 2) = 210.
        int y = top + ((f.getHeight() * text.getLineCount() << 1) + 8 - text.getHeight() >> 2);
        expectShown("text 12", 10, y, 300, text.getHeight(), g -> {
            fill(g, BOX);
            text.draw(g, 10, y, 17);
        });
        // `BACK` at the prompt continues from the saved level.
        host.key("BACK");
        host.waitUntil("the saved level", 20000, () -> Game.playState == 23 && !Game.loading);
        assertEquals(3, Game.currentLevel);
        assertEquals(DifficultyTables.thresholdsLow[2], p.deliveryTarget);
        assertEquals(GameConfig.panelGap, p.tileLayer[20][2]); // map 63489
        start(p);
        // `MENU` pauses; `DPAD_UP` from the first item reaches the quit item; fire asks the
        // question and `MENU` answers yes.
        host.key("MENU");
        host.key("DPAD_UP");
        host.key("DPAD_CENTER");
        host.key("MENU");
        host.waitUntil("the main menu", 5000, () -> state() == 1);
        host.key("DPAD_CENTER");
        // Quitting keeps the saved record, so Play shows the prompt again.
        host.waitUntil("the prompt again", 10000, () -> state() == 2 && Game.playState == 15);
        // `MENU` at the prompt restarts from level 1.
        host.key("MENU");
        host.waitUntil("level 1", 20000, () -> Game.playState == 23 && !Game.loading);
        assertEquals(1, Game.currentLevel);
        assertEquals(DifficultyTables.thresholdsLow[0], play().deliveryTarget);
    }

    // ---- helpers

    /** Launches, turns sound on at the prompt, passes the welcome screen and chooses Play. */
    private PlayScreen toIntro(Runnable beforePlay) {
        // State 23 is the level intro the callers wait for.
        return toIntroOrPrompt(beforePlay, 23);
    }

    /**
     * `playState` is the play state to wait for once loading ends: 23 for the intro, 15 for the
     * saved-progress prompt.
     */
    private PlayScreen toIntroOrPrompt(Runnable beforePlay, int playState) {
        launch();
        // `MENU` at the sound prompt turns sound on.
        host.key("MENU");
        host.waitUntil("the welcome screen", 10000, () -> SplashScene.phase == 3);
        host.key("DPAD_CENTER");
        host.waitUntil("the main menu", 10000, () -> state() == 1);
        // The hook runs at the main menu, before Play is chosen, so flags it sets are in force
        // when the level loads.
        if (beforePlay != null) {
            beforePlay.run();
        }
        host.key("DPAD_CENTER");
        host.waitUntil("play", 20000, () -> state() == 2 && Game.playState == playState && !Game.loading);
        return play();
    }

    /** Launches and waits for the sound prompt (phase is left from an earlier launch). */
    private void launch() {
        host.launch();
        // `stateManager` is checked first because `state()` dereferences it.
        host.waitUntil("the sound prompt", 20000, () -> GameContext.instance.stateManager != null && state() == 0 && SplashScene.phase == 4);
    }

    private PlayScreen toDriving() {
        PlayScreen p = toIntro(null);
        start(p);
        return p;
    }

    private void start(PlayScreen p) {
        host.key("DPAD_CENTER");
        // Driving is reached only when the play state is 4 and the screen accepts input.
        host.waitUntil("driving", 5000, () -> Game.playState == 4 && p.inputEnabled);
    }

    /** Drives up to the next letter box, crawls beside it and throws a paper; returns the box. */
    private LetterBox deliver(PlayScreen p) {
        int delivered = p.paperRecivedCounter;
        hold("DPAD_UP", "speed 5", () -> p.player.velocityY >= 5);
        LetterBox[] box = new LetterBox[1];
        // Waits up to 30 seconds for an active, still collidable box between y 330 and 370, just
        // ahead of the car.
        host.waitUntil("a letter box ahead", 30000, () -> {
            for (LetterBox b : p.letterBoxes) {
                if (b.active && b.collidable && b.y >= 330 && b.y < 370) {
                    box[0] = b;
                    return true;
                }
            }
            return false;
        });
        // At speed 1 the box stays level with the paper's flight for a good second.
        while (p.player.velocityY != 1) {
            boolean up = p.player.velocityY < 1;
            hold(up ? "DPAD_UP" : "DPAD_DOWN", "speed 1", () -> up ? p.player.velocityY >= 1 : p.player.velocityY <= 1);
        }
        // At y 392 or below, the box is level with the car.
        host.waitUntil("the box beside the car", 20000, () -> box[0].y >= 392);
        host.key("DPAD_CENTER");
        // Boxes in the left half of the 320-pixel screen are thrown to at -1, the others at 1.
        assertEquals(box[0].x < 160 ? -1 : 1, p.player.throwDirection);
        host.waitUntil("a delivery", 5000, () -> p.paperRecivedCounter == delivered + 1);
        return box[0];
    }

    /**
     * Presses a key, waits up to 10 seconds for the condition, releases, then pauses 150 ms so the
     * release is handled before the next step.
     */
    private void hold(String key, String what, BooleanSupplier until) {
        host.press(key);
        host.waitUntil(what, 10000, until);
        host.release(key);
        host.waitMs(150);
    }

    /**
     * The touch counterpart of `hold`: finger down, wait for the condition, finger up, then a 150
     * ms pause.
     */
    private void touch(int x, int y, String what, BooleanSupplier until) {
        host.down(x, y);
        host.waitUntil(what, 10000, until);
        host.up(x, y);
        host.waitMs(150);
    }

    private static int state() {
        return GameContext.instance.stateManager.getCurrentState();
    }

    /**
     * Reads the private `screens` array; index 2 matches state 2, in which the round runs.
     */
    private static PlayScreen play() {
        try {
            Field f = StateManager.class.getDeclaredField("screens");
            f.setAccessible(true);
            return (PlayScreen) ((BaseScreen[]) f.get(GameContext.instance.stateManager))[2];
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Font font(Drawable[] glyphs) {
        Font f = new Font();
        f.setPalette(glyphs);
        return f;
    }

    private static void fill(Graphics g, int rgb) {
        g.setColor(rgb);
        g.fillRect(0, 0, 320, 470);
    }

    /** Waits until the frame's region shows what draw paints into a blank screen-sized image. */
    private void expectShown(String what, int x, int y, int w, int h, Consumer<Graphics> draw) {
        // The expected pixels are drawn into a blank 320 by 470 image the size of the screen, so
        // drawing coordinates mean the same as in the frame.
        Image scratch = Image.create(320, 470, Bitmap.Config.RGB_565);
        draw.accept(scratch.getGraphics());
        int[] want = new int[w * h];
        int[] got = new int[w * h];
        // The scratch bitmap is copied to ARGB_8888 so its pixels read as the same packed ints as
        // the frame's.
        scratch.getBitmap().copy(Bitmap.Config.ARGB_8888, false).getPixels(want, 0, w, x, y, w, h);
        host.waitUntil(what, 10000, () -> {
            host.frame().getPixels(got, 0, w, x, y, w, h);
            for (int i = 0; i < want.length; i++) {
                // Only the blue, green and red bytes are compared, each allowed to differ by 8,
                // which absorbs the rounding of the 16-bit scratch image; alpha is ignored.
                for (int s = 0; s <= 16; s += 8) {
                    if (Math.abs((want[i] >> s & 0xFF) - (got[i] >> s & 0xFF)) > 8) {
                        return false;
                    }
                }
            }
            return true;
        });
    }
}
