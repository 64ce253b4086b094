/*
 * Robolectric tests for the name entry after the last level, the high score table and the saved
 * record. End-to-end tests drive a GameHost: they start at level 10 through toNameEntry, type with
 * hardware keys and the on-screen keypad, then wait on Game.playState values and on pixels of the
 * rendered frame. Other tests call T9Input, TextEntry and HighScoreScreen directly. On-screen rows
 * are checked by comparing the measured width of light pixels with the font's string width. The
 * saved record is decoded by rows.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.MenuTest.light;
import static unnamed.MenuTest.state;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Name entry after level 10, the high score table and the saved record. */
@RunWith(RobolectricTestRunner.class)
public class NameEntryTest {

    /**
     * JUnit 4 builds a new test instance for each test, so every test gets its own host.
     */
    private final GameHost host = new GameHost();

    @After
    public void finish() {
        // Only a host whose controller was set is finished.
        if (host.controller != null) {
            host.finish();
        }
    }

    /** Plays level 10 to its results and goes on to the name entry (PlayScreen state 7). */
    private void toNameEntry() {
        MenuTest.toMenu(host);
        // Reaching level 10 takes many minutes of play: start there with 5000 points from the
        // nine levels before (no record is saved yet, so Play keeps them).
        Game.currentLevel = 10;
        Game.totalScore = 5000L;
        // The first DPAD_CENTER starts a game from the menu at level 10. The second, after the
        // intro, starts driving (state 4).
        host.key("DPAD_CENTER");
        MenuTest.waitIntro(host, 10);
        host.key("DPAD_CENTER");
        host.waitUntil("driving", 10000, () -> Game.playState == 4);
        // Delivering is tested by PlayTest: the level's target counts as delivered, and the level is won.
        PlayScreen play = MenuTest.play();
        // Matching the received count to the target lets the running frames end the level as won,
        // which shows the end image (state 22).
        play.paperRecivedCounter = play.deliveryTarget;
        host.waitUntil("end image", 10000, () -> Game.playState == 22);
        host.key("DPAD_CENTER");
        host.waitUntil("results of the last level", 10000, () -> Game.playState == 20);
        host.key("DPAD_CENTER");
        host.waitUntil("name entry", 10000, () -> Game.playState == 7);
    }

    /** Presses a key quickly one or more times (well within a multi-tap's 750 ms). */
    private void type(String key, int times, String expected) {
        // Each press is released at once, so consecutive presses of one key stay inside the
        // multi-tap window and cycle its letters.
        for (int i = 0; i < times; i++) {
            host.press(key);
            host.release(key);
        }
        // Succeeds only once the edit text equals expected, so a cycled or deleted letter has been
        // applied.
        host.waitUntil("name " + expected, 5000, () -> expected.equals(Game.highScoreScreen.getEditText()));
    }

    private static Font font() {
        // A new Font with the splash palette, used here only for its height and string widths.
        Font font = new Font();
        font.setPalette(GameContext.splashPalette);
        return font;
    }

    /** Width of the light (text) pixels in the table's row (HighScoreScreen.drawSummary's layout). */
    private int rowTextWidth(int row, boolean scoreColumn) {
        int th = font().getHeight();
        // The block of a quarter line, two title lines and maxEntries rows is centred in the
        // height above lineStep. With th = 16, the rows start 4 + 32 = 36 px below top.
        int top = (Game.screenHeight - Game.lineStep - ((th >> 2) + (th << 1) + HighScoreScreen.maxEntries * th)) >> 1;
        int y = top + (th >> 2) + (th << 1) + th * row;
        // Names are measured in x 0 to 159 and scores in x 160 to 319.
        int x0 = scoreColumn ? 160 : 0;
        android.graphics.Bitmap frame = host.frame();
        // With no light pixel found, right - left + 1 = -2 + 1 + 1 = 0, which the tests use to
        // recognise an empty row.
        int left = -1;
        int right = -2;
        for (int x = x0; x < x0 + 160; x++) {
            for (int yy = y; yy < y + th; yy++) {
                // A pixel counts as light when its red, green and blue are each at least 0xC0.
                if ((frame.getPixel(x, yy) & 0xC0C0C0) == 0xC0C0C0) {
                    left = left < 0 ? x : left;
                    right = x;
                }
            }
        }
        return right - left + 1;
    }

    private void assertRow(int row, String name, long score) {
        // Allows 4 px either way on both columns and retries for up to 10 s while frames are
        // drawn.
        host.waitUntil("table row " + row + ": " + name + " " + score, 10000, () ->
                Math.abs(rowTextWidth(row, false) - font().stringWidth(name)) <= 4
                && Math.abs(rowTextWidth(row, true) - font().stringWidth("" + score)) <= 4);
    }

    /**
     * The first 5 of the record's rows as "name score", read in its layout: int, long, long, then
     * name/score pairs (10 on this screen, 5 on one 290 pixels high or less).
     */
    static List<String> rows(byte[] record, long[] header) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        // The three header values go into the caller's array. recordWrittenAndReadBack matches
        // them with Game.currentLevel, totalScore and levelScore.
        header[0] = in.readInt();
        header[1] = in.readLong();
        header[2] = in.readLong();
        List<String> rows = new ArrayList<>();
        // Only 5 pairs are read, so the rest of a 10-row record is ignored.
        for (int i = 0; i < 5; i++) {
            String name = in.readUTF();
            long score = in.readLong();
            // An empty name stands for an unused row and becomes "-" without its score.
            rows.add(name.isEmpty() ? "-" : name + " " + score);
        }
        return rows;
    }

    @Test
    public void nameEntryShowsTypesAndLeaves() {
        toNameEntry();
        // Waits for the texts, a 44-pixel key size and light pixels in keypad buttons 6 and 16.
        host.waitUntil("title 37, score, text 38, text 32 and the keypad", 10000, () ->
                light(host, 60, 260, 9, 24) && light(host, 120, 200, 25, 42) && light(host, 60, 260, 51, 66)
                && light(host, 20, 300, 97, 112) && GameContext.keyButtonSize == 44
                && light(host, GameContext.buttonX[6], GameContext.buttonX[6] + 44, GameContext.buttonY[6], GameContext.buttonY[6] + 44)
                && light(host, GameContext.buttonX[16], GameContext.buttonX[16] + 44, GameContext.buttonY[16], GameContext.buttonY[16] + 44));
        assertEquals(9550L, Game.highScoreScreen.pendingScore);      // 5000 + the level's bonus 4550
        // The cursor at (160, 84) blinks: on, then off, then on again.
        host.waitUntil("cursor on", 5000, () -> host.isColour(160, 84, 0xFFFFFF));
        host.waitUntil("cursor off", 5000, () -> !host.isColour(160, 84, 0xFFFFFF));
        host.waitUntil("cursor on again", 5000, () -> host.isColour(160, 84, 0xFFFFFF));
        // The left soft key area stays dark while the name is empty.
        assertFalse(light(host, 0, 40, 452, 468));                     // no OK with an empty name
        host.key("MENU");                                               // refused
        assertEquals(7, Game.playState);
        // Four quick presses of 2 cycle A, B, C, 2.
        type("2", 4, "2");                                              // A, B, C, 2
        // A different key commits the pending letter and starts a new one.
        type("3", 1, "2D");                                             // another key: a new letter
        // POUND deletes the last character, leaving "2".
        type("POUND", 1, "2");
        // The press point is 20 px inside keypad button 7.
        int x = GameContext.buttonX[7] + 20;
        int y = GameContext.buttonY[7] + 20;
        host.down(x, y);                                                // the keypad's "2 abc"
        // While held, the pixel just left of the button turns cyan.
        host.waitUntil("key cursor", 5000, () -> host.isColour(GameContext.buttonX[7] - 1, y, 0x00FFFF));
        host.up(x, y);
        host.waitUntil("name 2A", 5000, () -> "2A".equals(Game.highScoreScreen.getEditText()));
        host.waitUntil("OK shown", 5000, () -> light(host, 0, 40, 452, 468));
        // The right soft key leaves without saving and returns to the menu.
        host.tap(300, 450);                                             // right soft key: main menu
        MenuTest.waitRows(host, "YBBB");
        host.key("DPAD_CENTER");
        // A new game then starts again at level 1.
        MenuTest.waitIntro(host, 1);
    }

    @Test
    public void confirmedNameIsSavedAndShownInTheTable() throws IOException {
        toNameEntry();
        // Two presses of 5 give J then K. The POUND below deletes K, leaving an empty name.
        type("5", 2, "K");
        type("POUND", 1, "");
        type("6", 1, "M");
        host.waitUntil("typed", 5000, () -> light(host, 0, 40, 452, 468));
        host.tap(10, 450);                                              // left soft key: OK
        // Confirming opens the high score page from the menu state.
        host.waitUntil("the table", 10000, () -> state() == 1 && Stats.currentState == 6);
        assertRow(0, "M", 9550);
        assertEquals(0, rowTextWidth(1, false));
        long[] header = new long[3];
        List<String> saved = rows(GameContext.instance.loadRecord(1), header);
        assertEquals("M 9550", saved.get(0));
        assertEquals("-", saved.get(1));
        // After level 10 the record stores level 11 and the total 9550.
        assertEquals(11, header[0]);
        assertEquals(9550, header[1]);
        // 10 rows on a screen taller than 290 pixels
        assertEquals(10, ((CachedValue[][]) SoundTest.field(Game.highScoreScreen, HighScoreScreen.class, "scoreGrid"))[0].length);
        host.key("BACK");
        MenuTest.waitRows(host, "YBBB");
        // Menu entry 1 opens the same table again, now read back.
        MenuTest.choose(host, 1);
        host.waitUntil("high score page", 10000, () -> Stats.currentState == 6);
        assertRow(0, "M", 9550);
    }

    @Test
    public void restartKeepsTableAndProgress() {
        MenuTest.toMenu(host);
        // What a name entry and three won levels leave: one row in the table, progress at level 4.
        Game.currentLevel = 4;
        Game.totalScore = 2500L;
        // The score is registered as a pending entry before its row is added.
        Game.highScoreScreen.startEntry(7000L);
        Game.highScoreScreen.addScore("ANNA", 7000L, 0);
        // Restarting reloads the saved state. BACK answers the sound prompt (phase 4) and leads to
        // the welcome screen (phase 3).
        host.restart();
        host.waitUntil("the sound prompt", 20000, () -> SplashScene.phase == 4);
        host.key("BACK");
        host.waitUntil("the welcome screen", 10000, () -> SplashScene.phase == 3);
        host.key("DPAD_CENTER");
        MenuTest.waitRows(host, "YBBB");
        MenuTest.choose(host, 1);
        assertRow(0, "ANNA", 7000);
        assertEquals(0, rowTextWidth(1, false));
        host.key("BACK");
        // Back from the table the second menu row is highlighted; DPAD_UP moves to the first.
        MenuTest.waitRows(host, "BYBB");
        host.key("DPAD_UP");
        host.key("DPAD_CENTER");
        host.waitUntil("the continue prompt", 10000, () -> state() == 2 && Game.playState == 15);
        // The continue prompt keeps the restored level and total.
        assertEquals(4, Game.currentLevel);
        assertEquals(2500L, Game.totalScore);
    }

    @Test
    public void multiTapTimingAndCaseRules() throws InterruptedException {
        T9Input keys = new T9Input();
        // While disabled, keys come back unchanged.
        assertEquals('2', keys.consumeKey('2'));                       // not enabled: passed through
        keys.setEnabled(true);
        // Each '*' toggles the case. tick(0) commits the pending letter.
        keys.consumeKey('*');                                           // lower case
        keys.consumeKey('2');
        keys.tick(0);
        assertEquals('a', keys.getCommittedChar());
        keys.consumeKey('*');                                           // upper case again
        keys.consumeKey('2');
        keys.tick(0);
        assertEquals('A', keys.getCommittedChar());

        TextEntry field = new TextEntry(null);
        field.prepare();
        field.setText("");
        // Key 27 confirms, but an empty field stays active.
        field.enterKey(27);
        assertTrue(field.isActive());                                   // empty: not confirmed
        // The fifth press of 2 wraps back to A.
        for (int i = 0; i < 5; i++) {
            field.enterKey('2');                                        // A, B, C, 2, A
        }
        field.enterKey('3');                                            // another key: a new letter
        field.enterKey('0');
        field.enterKey('1');
        assertEquals("AD01", field.getEditText());
        // A repeated 1 cycles back to 1, so the text does not change.
        field.enterKey('1');
        assertEquals("AD01", field.getEditText());                     // "111": 1 again
        // After 900 ms the 750 ms window has passed, so the next 1 is a new character.
        Thread.sleep(900);                                              // past 750 ms
        field.enterKey('1');
        field.enterKey('3');
        field.enterKey('3');
        assertEquals("AD011E", field.getEditText());
        Thread.sleep(900);
        field.enterKey('3');
        assertEquals("AD011ED", field.getEditText());
        // A '#' with hashPressed set deletes one character and clears the flag.
        field.hashPressed = true;
        field.enterKey('#');
        assertEquals("AD011E", field.getEditText());
        assertFalse(field.hashPressed);
        // Confirming a non-empty name closes the field and sets the result text.
        field.enterKey(27);
        assertFalse(field.isActive());
        assertEquals("AD011E", field.getResultText());
        assertFalse(field.isOpen());
    }

    @Test
    public void tableInsertsSortsAndRefusesNames() throws IOException {
        host.launch();
        host.waitUntil("loaded", 20000, () -> SplashScene.phase == 4);
        // maxEntries is static, so it is reset to the 5-row value instead of keeping what earlier
        // tests left.
        HighScoreScreen.maxEntries = 5;                                 // as in a new process
        HighScoreScreen table = new HighScoreScreen(GameContext.instance, (Game) BaseScreen.sharedData);
        table.startEntry(0L);
        long[] header = new long[3];
        // Scores added out of order are kept sorted highest first.
        for (long score : new long[] {300, 900, 500, 100}) {
            table.addScore("P" + score, score, 0);
        }
        table.saveScores();
        // saveScores leaves its bytes in GameContext.writeBuffer, which rows decodes.
        assertEquals(List.of("P900 900", "P500 500", "P300 300", "P100 100", "-"), rows(GameContext.writeBuffer, header));
        table.addScore("Q", 700, 0);
        table.addScore("LOW", 50, 0);                                  // full, not higher: kept out
        table.saveScores();
        assertEquals(List.of("P900 900", "Q 700", "P500 500", "P300 300", "P100 100"), rows(GameContext.writeBuffer, header));
        // A higher score on a full table drops the lowest row and moves to the top.
        table.addScore("TOP", 1000, 0);                                // replaces the last row, rises
        table.saveScores();
        assertEquals(List.of("TOP 1000", "P900 900", "Q 700", "P500 500", "P300 300"), rows(GameContext.writeBuffer, header));
        // Sorting with true puts the lowest of the five rows first.
        table.sortScores(true, 0);
        table.saveScores();
        assertEquals("P300 300", rows(GameContext.writeBuffer, header).get(0));

        table.prepare();
        table.pendingScore = 5000;
        // A leading space makes the name refused: the field is cleared and stays open.
        table.setText(" AB");
        table.enterKey(27);
        table.update();                                                 // refused, field cleared
        assertEquals("", table.getEditText());
        assertTrue(table.isOpen() && table.isActive());
        // A trailing space is trimmed before the name is stored.
        table.setText("BO ");
        table.enterKey(27);
        table.update();                                                 // stored trimmed
        table.saveScores();
        assertEquals("BO 5000", rows(GameContext.writeBuffer, header).get(0));
    }

    @Test
    public void recordWrittenAndReadBack() throws IOException {
        host.launch();
        host.waitUntil("loaded", 20000, () -> SplashScene.phase == 4);
        HighScoreScreen.maxEntries = 5;                                 // as in a new process
        HighScoreScreen table = new HighScoreScreen(GameContext.instance, (Game) BaseScreen.sharedData);
        table.startEntry(0L);
        table.addScore("ZOE", 880L, 0);
        table.addScore("MAX", 990L, 0);
        Game.currentLevel = 7;
        // A total above the int range checks that the header holds a full long.
        Game.totalScore = 123456789012L;
        Game.levelScore = 42L;
        table.saveScores();
        byte[] record = GameContext.instance.loadRecord(1);
        long[] header = new long[3];
        assertEquals(List.of("MAX 990", "ZOE 880", "-", "-", "-"), rows(record, header));
        assertArrayEquals(new long[] {7, 123456789012L, 42}, header);

        Game.currentLevel = 1;
        Game.totalScore = 0L;
        Game.levelScore = 0L;
        // Constructing a new table loads the record and restores the three static values.
        HighScoreScreen loaded = new HighScoreScreen(GameContext.instance, (Game) BaseScreen.sharedData);
        assertEquals(7, Game.currentLevel);
        assertEquals(123456789012L, Game.totalScore);
        assertEquals(42L, Game.levelScore);
        loaded.saveScores();
        // Saving again without changes gives the same bytes.
        assertArrayEquals(record, GameContext.instance.loadRecord(1));

        // A saved level past the last level is read back as level 1.
        Game.currentLevel = 11;                                           // after the last level
        loaded.saveScores();
        loaded.loadScores();
        assertEquals(1, Game.currentLevel);
    }
}
