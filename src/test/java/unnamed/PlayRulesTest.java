package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.javaground.android.AndroidBridgeActivity;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the round rests on, on a PlayScreen set up as loading sets it up (320 x 470, level 1,
 * a straight road) but with no frame loop running.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

    private static final int ME = GameConfig.cellSize;
    private PlayScreen p;
    private Hero h;

    @Before
    public void setUp() {
        ActivityHolder.attach(Robolectric.buildActivity(AndroidBridgeActivity.class).get());
        Game.screenWidth = 320;
        Game.screenHeight = 470;
        GameConfig.frameIndex = GameConfig.pendingFrames = 80;
        GameConfig.halfFrameIndex = 40;
        Game.currentLevel = 1;
        new GameContext(null);
        BaseScreen.sharedData = new Game();
        build();
    }

    private void build() {
        p = new PlayScreen();
        p.loadHudImages();
        p.loadStateResources(3, 4);
        p.mapRows = 4;
        p.mapCols = GameConfig.screenBottom;
        p.tileLayer = new short[GameConfig.screenBottom][5];
        for (short[] row : p.tileLayer) {
            row[0] = row[3] = 1;
            row[1] = 2;
            row[2] = 3;
        }
        p.initLevelLayout();
        h = p.player;
        Game.playState = 4;
    }

    /** Puts a car (ME: the player) at x, velocityX vX and speed v over a tile of row 200. */
    private void drive(int tile, int col, int x, int vX, int who) {
        p.tileLayer[200][1] = 2;
        p.tileLayer[200][2] = 3;
        p.tileLayer[200][col] = (short) tile;
        h.positionX = x;
        h.velocityX = vX;
        h.velocityY = 8;
        h.onGround = true;
        p.fuel = GameConfig.scoreLimit;
        p.scrollY = 0;
        p.accelLock = 3;
        p.carScrolls[0] = 0;
        p.applyTileCollision(h, who);
    }

    private void assertAsideAt(int x) {
        assertEquals(x, h.positionX);
        assertEquals(8, h.velocityY);
        assertTrue(h.onGround);
        assertEquals(GameConfig.scoreLimit, p.fuel);
    }

    private void assertCrashed(int scrolled, int fuelLost) {
        assertEquals(0, h.velocityY);
        assertEquals(201 * 80, h.velocityX);
        assertFalse(h.onGround);
        assertEquals(scrolled, p.scrollY);
        assertEquals(GameConfig.scoreLimit - fuelLost, p.fuel);
    }

    @Test
    public void kerbsPushBackNarrowingsCrashAndTheStreetHoldsTheCar() {
        int inRow = 200 * 80 + 40;
        int crossing = 201 * 80 + 4;
        for (int kerb : new int[] {GameConfig.iconGap, GameConfig.iconEdge}) {
            drive(kerb, 1, 90, inRow, ME);
            assertAsideAt(120);
        }
        for (int kerb : new int[] {GameConfig.textGap, GameConfig.panelGap}) {
            drive(kerb, 2, 200, inRow, ME);
            assertAsideAt(174);
        }
        // Driving into a narrowing stops the player on the row's edge, the view with it, and
        // costs fuel; the held speed keys are dropped.
        drive(GameConfig.iconSize, 1, 90, crossing, ME);
        assertCrashed(4, GameConfig.bonusStep);
        assertEquals(0, p.accelLock);
        drive(GameConfig.panelWidth, 2, 190, crossing, ME);
        assertCrashed(4, GameConfig.bonusStep);
        // Another car keeps its overshoot and costs the player nothing.
        drive(GameConfig.iconSize, 1, 90, crossing, 0);
        assertCrashed(0, 0);
        assertEquals(4, p.carScrolls[0]);
        // Already inside a narrowing, or passing it in its free half, only holds the car aside.
        drive(GameConfig.iconSize, 1, 90, inRow, ME);
        assertAsideAt(120);
        drive(GameConfig.iconSize, 1, 125, crossing, ME);
        assertAsideAt(125);
        drive(GameConfig.panelWidth, 2, 190, inRow, ME);
        assertAsideAt(174);
        // The plain road keeps the car between the street's edges.
        drive(2, 1, 40, inRow, ME);
        assertAsideAt(82);
        drive(2, 1, 230, inRow, ME);
        assertAsideAt(212);
    }

    @Test
    public void carContactSlowsOrPushesThePlayerAndTheTruckStepsAside() {
        LevelStats car = p.cars[0];
        car.levelBonus = 24;
        car.levelLives = 40;
        car.levelTime = 300;
        // Rear contact: the player's front within the band below the car's back.
        car.levelScore = 122;
        car.levelKills = 6;
        h.positionX = 122;
        h.positionY = 338;
        h.velocityY = 9;
        assertEquals(0, p.checkPlayerCollision(h, ME));
        assertEquals(1, h.velocityY);
        assertEquals(7, car.levelKills);
        car.levelKills = 3;
        h.velocityY = 4;
        assertEquals(0, p.checkPlayerCollision(h, ME));
        assertEquals(0, h.velocityY);
        assertEquals(6, car.levelKills);
        // Side contact: a car on the left pushes the player right, one on the right pushes it left.
        h.positionY = 280;
        h.velocityY = 8;
        car.levelScore = 100;
        h.positionX = 110;
        assertEquals(GameConfig.statePaused, p.checkPlayerCollision(h, ME));
        p.handlePlayerCollisions();
        assertEquals(116, h.positionX);
        assertEquals(6, h.velocityY);
        car.levelScore = 140;
        h.positionX = 120;
        assertEquals(GameConfig.stateOver, p.checkPlayerCollision(h, ME));
        p.handlePlayerCollisions();
        assertEquals(114, h.positionX);
        assertEquals(4, h.velocityY);
        h.positionX = 60;
        assertEquals(0, p.checkPlayerCollision(h, ME));
        // The truck is moved beside what it touches, on its own side.
        Truck t = p.truck;
        t.y = 300;
        t.x = 100;
        h.positionX = 110;
        assertTrue(p.truckHitsPlayer());
        assertEquals(110 - t.width, t.x);
        t.x = 120;
        assertTrue(p.truckHitsPlayer());
        assertEquals(110 + h.frameHeight, t.x);
        t.x = 120;
        assertTrue(p.truckHitsCar());
        assertEquals(140 - t.width, t.x);
        t.x = 150;
        assertTrue(p.truckHitsCar());
        assertEquals(164, t.x);
        t.x = 250;
        assertFalse(p.truckHitsCar() || p.truckHitsPlayer());
    }

    @Test
    public void aPaperCountsOnceForTheBoxItHitsAndFliesToTheNearestBox() {
        LetterBox left = p.letterBoxes[0];
        LetterBox right = p.letterBoxes[1];
        left.x = 63;
        left.y = 400;
        right.x = 236;
        right.y = 100;
        assertEquals(1, p.getDirection());
        left.active = right.active = true;
        assertEquals(-1, p.getDirection());
        assertTrue(p.handlePaperHit(paper(70, 405)));
        assertEquals(1, p.paperRecivedCounter);
        assertFalse(left.collidable);
        assertTrue(right.collidable);
        assertFalse(p.handlePaperHit(paper(70, 405)));
        assertFalse(p.handlePaperHit(paper(150, 405)));
        assertTrue(p.handlePaperHit(paper(240, 105)));
        assertEquals(2, p.paperRecivedCounter);
        // A box whose bottom is off screen is not aimed at.
        left.y = 460;
        assertEquals(1, p.getDirection());
        LevelStats car = p.cars[0];
        car.levelScore = 150;
        car.levelTime = 380;
        assertTrue(p.paperHitsCar(paper(150, 405)));
        assertFalse(p.paperHitsCar(paper(70, 405)));
    }

    private Newspaper paper(int x, int y) {
        return new Newspaper(-1, x, 470 - y, p.newspaperImage);
    }

    @Test
    public void theRoundEndsOnTargetFuelPapersOrBoxesAndWarnsWhenBoxesRunShort() {
        tick();
        assertEquals(4, Game.playState);
        p.paperRecivedCounter = p.deliveryTarget - 1;
        p.boxesCovered = p.boxCount - 1;
        p.paperThrown = p.thrownLimit;
        p.newspapers = new Vector();
        p.newspapers.addElement(paper(150, 200));
        tick();
        assertEquals(4, Game.playState);
        p.paperRecivedCounter = p.deliveryTarget;
        assertEnds();
        p.fuel = 0;
        assertEnds();
        p.paperThrown = p.thrownLimit;
        p.newspapers = new Vector();
        assertEnds();
        p.boxesCovered = p.boxCount;
        assertEnds();
        // With 9 of 12 boxes left and 8 papers to deliver, one more miss loses: the warning shows.
        p.boxesCovered = 2;
        tick();
        assertFalse(p.levelFinished);
        p.boxesCovered = 3;
        tick();
        assertTrue(p.levelFinished);
    }

    private void tick() {
        h.positionX = p.laneX[1];
        p.updatePlaying();
    }

    private void assertEnds() {
        tick();
        assertEquals(22, Game.playState);
        build();
    }

    @Test
    public void aWinEarnsABonusForSparePapersAndBoxesAndALossAHundred() {
        GameContext.splashPalette = Assets.loadDrawables(9216);
        GameContext.splashImage = new Font();
        GameContext.textTable = Assets.loadTextTable(1025);
        Graphics g = Image.create(320, 470, Bitmap.Config.RGB_565).getGraphics();
        p.thrownLimit = 20;
        p.paperThrown = 12;
        p.boxCount = 15;
        p.boxesCovered = 9;
        p.paperRecivedCounter = p.deliveryTarget;
        p.drawResults(g);
        assertEquals(8 * 20 + 5 * 50 + 500, Game.bonus);
        p.paperRecivedCounter = p.deliveryTarget - 1;
        p.drawResults(g);
        assertEquals(100, Game.bonus);
    }
}
