/*
 * Runs one round of a top-down driving game: the player steers along a scrolling road, throws
 * newspapers at roadside letter boxes and manages fuel, with the menus, loading bar and result
 * screens around the round. Game.playState picks each branch: onTick routes keys to handleMenuKey
 * or handleKey, onKeyAction clears the held flags in accelLock and steerInput, and onPaint either
 * advances loading through drawFadeIn or runs updatePlaying and then drawByState. Each tick
 * updatePlaying moves boxes, cars, player, truck and papers and tests the end conditions, while
 * the draw methods also scroll the map, refill fuel at obstacles and push the player at bridges,
 * so update must come before draw. Cars are LevelStats records whose fields hold screen positions
 * and speeds; lanes come from laneX, which initLevelLayout fills before resetLevelPositions places
 * anything.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import main.GameMIDlet;

public class PlayScreen extends BaseScreen {
    /**
     * Created in onFocus when isLive is false and set to null by onVisibility when the screen is
     * shown. handleMenuKey, showMenu, cleanupState(2) and the state 2 drawing all dereference it,
     * so onFocus must have built it first.
     */
    public static Menu menu;
    /**
     * Index of the menu page now shown; showMenu sets it and keeps the old value in
     * previousMenuState, and handleMenuKey and handleMenuSelection act on the page it names.
     */
    public static int currentMenuState;
    public static int menuCounter;
    /**
     * Tile strip for the current level, filled by loadLevelResources from canvas.lineOffsets and
     * read by drawTiles; cleanupState(4) drops it.
     */
    public static ImageHolder tileMap;
    public static int stageCounter;
    /**
     * Pixels the map has scrolled this level. drawWorld adds the player's speed to it until it
     * reaches GameConfig.stateFlag; after that the map stops and the player moves up the screen
     * instead. updateCarLane compares each car's distance with it.
     */
    public static int scrollBase;
    /**
     * HUD metrics filled by layoutHud: lanePadX and lanePadY take the width and height of sheet 3,
     * leftMargin and topMargin those of sheet 0, and sheet 4 gives bottomMargin, barWidth and
     * sliderHeight.
     */
    public static int lanePadX;
    public static int lanePadY;
    public static int sliderHeight;
    public static int barWidth;
    public static int leftMargin;
    public static int topMargin;
    public static int scrollOffset;
    public static int bottomMargin;
    public static int frameTick;
    /**
     * Loaded only while null, by onStateEnter step 18 or loadStateResources step 5.
     * scaledSpriteSheets holds scaled(255) of each entry in the same order; layoutHud measures the
     * originals and drawSpriteLayers draws the scaled copies.
     */
    public static Drawable[] spriteSheets;
    public static Drawable[] scaledSpriteSheets;
    static int hudCenterX;
    static int hudCenterY;

    /**
     * HUD element positions computed by {@link #layoutHud()}.
     */
    public static int[] layoutX = new int[6];
    /**
     * Six HUD slots per axis, filled by layoutHud; slot 4 gets a position but drawSpriteLayers
     * draws nothing there.
     */
    public static int[] layoutY = new int[6];
    /**
     * Upper bound that applySpeedInput lets player.velocityY reach. drawScoreboard shows speed as
     * velocityY * 3, so 10 reads as 30 km/h.
     */
    public static int maxSpeed = 10;
    public static int maxDistance = 50;

    /**
     * Animated sprite shown on the loading bar.
     */
    public Sprite gauge;
    /**
     * Page that was current before the last showMenu call.
     */
    int previousMenuState;
    /**
     * Set once loadingStep reaches 10, so the high scores load and save only once; only the
     * continue prompt in handleKey clears it before a fresh load.
     */
    public boolean showEndImage;
    public boolean restartRequested;
    /**
     * Player car. Throughout this class positionX and positionY are its top-left corner. In every
     * overlap test frameHeight serves as its horizontal extent and frameWidth as its vertical one.
     * velocityY is its speed in pixels per tick, and velocityX is the map distance still ahead,
     * which updateCars lowers by the speed.
     */
    Hero player;
    /**
     * Roaming vehicle created by onStateEnter step 20 or loadStateResources step 3, moved and
     * bounced by updatePlaying and dropped by cleanupState(4); drawGame paints it, so one of those
     * loads must have run.
     */
    Truck truck;
    /**
     * 0 moves the truck right by its speed each tick and 1 moves it left; updatePlaying flips it
     * with 1 - truckDirection at either bounce limit.
     */
    int truckDirection;
    /**
     * columns is the road's left edge in pixels and spacing its width; applySteerInput and
     * applyTileCollision keep the player within columns to columns + spacing.
     */
    LayoutState streetLayout;
    /**
     * Placed by spawnObstacles; drawObstacles hides one the player touches and adds 4 *
     * GameConfig.bonusStep to fuel.
     */
    Obstacle[] obstacles;
    /**
     * Placed by spawnBridges; drawBridges shoves the player sideways and sets its speed to 2 on
     * the first touch of each.
     */
    Obstacle[] bridges;
    /**
     * Four HUD panels that drawScoreboard reads each frame. All four must be loaded before
     * drawGame runs, by loadHudImages, onStateEnter step 20 or loadStateResources step 3.
     */
    public Image hudIconA;
    public Image hudIconB;
    public Image hudIconC;
    public Image hudIconD;

    /**
     * Bit set of the held speed keys.
     */
    public int accelLock;
    /**
     * False after resetLevelPositions and while fuel is empty. drawGame sets it on the first play
     * frame and gives the cars their starting speeds at that moment; handleKey ignores speed,
     * steer and throw keys while it is false.
     */
    public boolean inputEnabled;
    /**
     * drawGame counts frames here before enabling input; with the test against 1, input turns on
     * at the first play frame.
     */
    public int startCounter;
    public boolean leftSteerPressed;
    public boolean rightSteerPressed;
    public int retryCounter;
    public boolean retryPending;
    public int scoreCarry;
    /**
     * Both are reset with the level; a retry from state 19 copies laneOffsetSaved back into
     * laneOffset.
     */
    public int laneOffset;
    public int laneOffsetSaved;
    /**
     * Map offsets passed to drawTiles. scrollY starts at -(mapPixelWidth - screenHeight), which
     * places the last map row at the bottom edge; it then grows by the player's speed while the
     * map scrolls.
     */
    public int scrollX;
    public int scrollY;
    /**
     * Steering keys are accepted only while this is true.
     */
    public boolean playerInControl;
    /**
     * applySpeedInput changes the speed only while this is 0.
     */
    public byte accelCooldown;

    /**
     * Bit set of the held steering keys.
     */
    public byte steerInput;
    /**
     * Time the fuel burn in updatePlaying: spawnTimer counts up each tick and, once it exceeds
     * spawnInterval, resets to 0 and takes GameConfig.bonusStep from fuel. With spawnInterval 30
     * that is one burn every 32 ticks. drawGame holds spawnTimer at 0 until input is enabled.
     */
    public int spawnInterval;
    public int spawnTimer;
    /**
     * Fuel between 0 and GameConfig.scoreLimit. It falls by bonusStep per burn interval and per
     * road-edge crash in applyTileCollision, and rises by 4 * bonusStep per obstacle in
     * drawObstacles; updatePlaying ends the level when it is exactly 0.
     */
    public int fuel;
    public int tickCount;
    /**
     * Built by resetLevelPositions with boxCount entries, all inactive, placed above the screen;
     * updateLetterBoxes moves them down with the player's speed.
     */
    LetterBox[] letterBoxes;
    /**
     * Active boxes that have scrolled past the bottom; a box counts once because updateLetterBoxes
     * clears its active flag as it counts it. Reaching boxCount ends the level.
     */
    int boxesCovered;
    int boxCount;
    /**
     * Papers allowed this level. throwNewspaper refuses more, and once all are thrown with none in
     * flight the level ends.
     */
    int thrownLimit;
    /**
     * Obstacle and bridge counts from DifficultyTables.stepSizes and minimumSteps. spawnObstacles
     * and spawnBridges divide by them, so a zero count throws an ArithmeticException there.
     */
    int hazardTotal;
    int bridgeTotal;
    /**
     * End-of-level pictures loaded on demand by drawEndImage and dropped when a result screen is
     * left or by cleanupState(22).
     */
    public Image victoryImage;
    public Image defeatImage;
    public Image victorySmallImage;
    public Image spareImageA;
    public Image obstacleImage;
    public Image bridgeImage;
    /**
     * The four images LetterBox.draw receives; resetLevelPositions loads any that are missing and
     * cleanupState(4) drops them.
     */
    public Image letterBoxImage;
    public Image letterBoxOpenImage;
    public Image letterBoxClosedImage;
    public Image letterBoxFlagImage;
    /**
     * Car picture. resetLevelPositions copies its width and height into every car, so it must be
     * loaded before that runs.
     */
    public Image carImage;
    public Image spareImageB;
    public Image spareImageC;
    public Image spareImageD;
    /**
     * mapRows and mapCols come from the map header in loadMapData. initLevelLayout then sets
     * mapPixelHeight to mapRows * frameIndex and mapPixelWidth to mapCols * pendingFrames, and
     * drawTiles bounds its loops with both.
     */
    public int mapRows;
    public int mapCols;
    public int mapChecksum;
    public int mapPixelHeight;
    public int mapPixelWidth;
    /**
     * Indexed [row along the road][column across it]. Tile values are 1-based positions in the
     * tileMap strip, and collisionLayer has the same row layout.
     */
    public short[][] tileLayer;
    public short[][] collisionLayer;
    public int streetWidth;
    /**
     * Set by updatePlaying when the boxes left equal the deliveries still needed plus one.
     * updatePlaying then stops advancing play and drawGame shows how many boxes remain.
     * finishedFlag, set by that drawing, keeps the test from firing again, and key 21 resumes
     * play.
     */
    boolean levelFinished;
    boolean finishedFlag;
    int progressPercent;
    /**
     * Papers in flight, created on demand by throwNewspaper or the loading steps and set to null
     * when it empties.
     */
    Vector newspapers;
    Image newspaperImage;
    /**
     * Deliveries so far: handlePaperHit adds one for each first hit on a box. deliveryTarget is
     * the count needed to win and paperThrown counts papers used against thrownLimit.
     */
    int paperRecivedCounter;
    int deliveryTarget;
    int paperThrown;
    /**
     * One record per computer car, GameConfig.cursorStep of them, built in resetLevelPositions.
     * Here levelScore is screen X, levelTime screen Y, levelBonus and levelLives width and height,
     * levelKills speed, levelMultiplier the target lane and levelStars the distance left.
     * levelSaved marks a car on screen; levelCompleted false makes a car blink and sends it to
     * updateCarSpawns' recovery.
     */
    LevelStats[] cars = new LevelStats[GameConfig.cursorStep];
    /**
     * Distance each car has driven, raised by its speed in updateCars. wanderCarLane divides it by
     * levelRank to time lane changes, and updateCarLane compares it with scrollBase.
     */
    public int[] carScrolls = new int[GameConfig.cursorStep];

    /**
     * Left X coordinates of the road lanes.
     */
    public int[] laneX = new int[GameConfig.hudColumns];
    /**
     * Shared Game canvas, used for frames, soft keys and the map reader.
     */
    Game canvas = (Game) getSharedData();
    GameContext game;

    /**
     * Starts in the level intro state 23 with a zero bonus; game is taken from
     * GameContext.instance here, so that instance must exist first.
     */
    public PlayScreen() {
        gameSettings.fullScreen = true;
        // playState is the round's screen throughout this class; 23 is the level intro.
        Game.playState = 23;
        game = GameContext.instance;
        resetTimer();
    }

    public static void setFrameTick(int frameTick) {
        PlayScreen.frameTick = frameTick;
    }

    /**
     * Computes the HUD pixel positions from the loaded sprite sheets and the screen size.
     */
    public static void layoutHud() {
        // Needs the sprite sheets loaded. drawSpriteLayers calls it every frame, so the positions
        // follow the current screen size.
        lanePadX = spriteSheets[3].getWidth(3);
        lanePadY = spriteSheets[3].getHeight(3);
        leftMargin = spriteSheets[0].getWidth(0);
        topMargin = spriteSheets[0].getHeight(0);
        scrollOffset = 0;
        bottomMargin = spriteSheets[4].getWidth(4);
        barWidth = spriteSheets[4].getWidth(4);
        sliderHeight = spriteSheets[4].getHeight(4);
        hudCenterX = (spriteSheets[1].frameWidth - spriteSheets[1].frameWidth) / 2;
        hudCenterY = (spriteSheets[1].frameHeight - spriteSheets[1].frameHeight) / 2;

        // Slots 2 and 3 sit at the bottom corners, two sheet-0 widths above the bottom; slots 1
        // and 0 sit one sheet-3 width above it; slot 4 is at the origin and slot 5 at x 0, one
        // sheet-4 width down. On a 320 pixel tall screen with a 20 pixel sheet-0 width, slot 2 is
        // at (0, 280).
        layoutX[2] = 0;
        layoutY[2] = Game.screenHeight - leftMargin * 2;
        layoutX[3] = Game.screenWidth - topMargin;
        layoutY[3] = Game.screenHeight - leftMargin * 2;
        layoutX[1] = 0;
        layoutY[1] = Game.screenHeight - lanePadX;
        layoutX[0] = Game.screenWidth - lanePadY;
        layoutY[0] = Game.screenHeight - lanePadX;
        layoutX[4] = 0;
        layoutY[4] = 0;
        layoutX[5] = scrollOffset;
        layoutY[5] = bottomMargin + 0;
    }

    /**
     * Resets the level bonus to zero.
     */
    public static void resetTimer() {
        Game.bonus = 0L;
    }

    /**
     * Draws the HUD sprites at the positions from {@link #layoutHud()}.
     */
    public static void drawSpriteLayers(Graphics g) {
        // Draws scaled sheet 0 at slot 2, sheet 1 at slot 3, sheet 3 at slot 0, sheet 2 at slot 1
        // and sheet 4 at slot 5.
        layoutHud();
        g.setColor(255, 255, 255);
        scaledSpriteSheets[0].draw(g, layoutX[2], layoutY[2], 0);
        scaledSpriteSheets[1].draw(g, layoutX[3], layoutY[3], 0);
        scaledSpriteSheets[3].draw(g, layoutX[0], layoutY[0], 0);
        scaledSpriteSheets[2].draw(g, layoutX[1], layoutY[1], 0);
        scaledSpriteSheets[4].draw(g, layoutX[5], layoutY[5], 0);
    }

    /**
     * Returns a bit set describing on which side {@code hero} touches another car.
     */
    public int checkPlayerCollision(Hero hero, int hitCarIdx) {
        // hitCarIdx is the car being tested, which the loop skips, or GameConfig.cellSize when
        // hero is the player; only that value triggers the player branches. The result is
        // stateNone after a rear-end contact. Otherwise statePaused marks a car at hero's left
        // side and stateOver one at its right, and both may be set.
        int ret = GameConfig.stateNone;
        for (int i = 0; i < GameConfig.cursorStep; i++) {
            if (i != hitCarIdx) {
                // vDist is the speed difference, so the rear test reaches further ahead the faster
                // hero closes on the car.
                int vDist = Math.abs(hero.velocityY - cars[i].levelKills);
                // Rear-end test: the horizontal spans overlap and hero's top, raised by vDist,
                // lies within 2 * cursorMargin pixels above the car's bottom edge, so hero is
                // right behind the car.
                if (hero.positionX <= cars[i].levelScore + cars[i].levelBonus
                        && hero.positionX + hero.frameHeight >= cars[i].levelScore
                        && hero.positionY - vDist <= cars[i].levelTime + cars[i].levelLives
                        && hero.positionY - vDist >= cars[i].levelTime + cars[i].levelLives - (GameConfig.cursorMargin << 1)) {
                    // Contact drops hero to 5 below the car's speed and speeds the car up by 1. A
                    // car at 8 hit by a player at 12 leaves the player at 3 and the car at 9. With
                    // the car at 4 the player would reach -1, so the branch below stops it and
                    // gives the car 2 more, ending at 7.
                    hero.velocityY = cars[i].levelKills - 5;
                    cars[i].levelKills++;
                    if (hero.velocityY <= 0) {
                        if (hitCarIdx == GameConfig.cellSize) {
                            hero.velocityY = 0;
                        }
                        if (hitCarIdx == GameConfig.cellSize) {
                            cars[i].levelKills += 2;
                        }
                        // Reached for a car hero whose contact left the other car at speed 0. If
                        // hero has driven at least stateFlag, the other car is set to speed 10 and
                        // hero moves level with its bottom; otherwise hero creeps at 2 into lane 1
                        // or 2, on the side away from the other car.
                        if (cars[i].levelKills == 0) {
                            if (hitCarIdx != GameConfig.cellSize) {
                                if (carScrolls[hitCarIdx] >= GameConfig.stateFlag) {
                                    cars[i].levelKills = 10;
                                    hero.positionY = cars[i].levelTime + cars[i].levelLives;
                                } else {
                                    hero.velocityY = 2;
                                    int lane = laneIndexOf(cars[i].levelScore);
                                    if (lane == 2 || lane == 3) {
                                        hero.positionX = laneX[1];
                                    } else {
                                        hero.positionX = laneX[2];
                                    }
                                }
                            }
                        }
                    }
                    // A rear-end contact ends the scan at once, so side contacts with further cars
                    // are not reported this tick.
                    return GameConfig.stateNone;
                }
                // Side test: the vertical spans must overlap by more than the 2 * cursorMargin
                // trimmed from the bottoms, so a car grazing hero's front or back does not count
                // as beside it.
                if (hero.positionY < cars[i].levelTime + cars[i].levelLives - (GameConfig.cursorMargin << 1)
                        && hero.positionY + hero.frameWidth - (GameConfig.cursorMargin << 1) > cars[i].levelTime) {
                    // The car's span covers hero's left edge: the car is on hero's left.
                    if (hero.positionX <= cars[i].levelScore + cars[i].levelBonus
                            && hero.positionX > cars[i].levelScore) {
                        ret |= GameConfig.statePaused;
                    }
                    // Hero's right edge reaches a car that starts at or right of hero's left edge:
                    // the car is on hero's right.
                    if (hero.positionX + hero.frameHeight >= cars[i].levelScore
                            && hero.positionX <= cars[i].levelScore) {
                        ret |= GameConfig.stateOver;
                    }
                }
            }
        }
        // The bit set is empty when no car is beside hero; handlePlayerCollisions turns each bit
        // into a push and a slowdown.
        return ret;
    }

    /**
     * Each paint is one frame. frameCounter.update is skipped while play is paused on the
     * remaining-boxes message. updatePlaying runs before drawByState because the draw methods use
     * the positions it produced and also move the world themselves.
     */
    @Override
    public void onPaint(Graphics g) {
        // While Game.loading is set, the loading bar advances one step per paint.
        if (Game.loading) {
            this.drawFadeIn(g);
            // After a win (18) or a loss (19) the loading steps come from onStateEnter, which
            // releases the old level and loads the next or the same one; every other load uses
            // loadStateResources for state 4.
            if (Game.playState == 18 || Game.playState == 19) {
                this.onStateEnter();
            } else {
                this.loadStateResources(Game.loadingStep, 4);
                // Runs at step 10 only while showEndImage is still false.
                if (Game.loadingStep == 10 && !this.showEndImage) {
                    Game.highScoreScreen.loadScores();
                    Game.highScoreScreen.saveScores();
                    this.showEndImage = true;
                }
            }
        } else {
            if (!this.levelFinished) {
                Game.frameCounter.update();
            }
            this.updatePlaying();
            this.drawByState(g);
        }
    }

    /**
     * Draws a centered full-width message box with the given text.
     */
    public void drawMessage(Graphics g, String str) {
        GameContext.entryList.wrap(GameContext.splashImage, str, Game.screenWidth - (Game.screenWidth >> 4));
        GameContext.splashImage.setPalette(GameContext.splashPalette);
        Menu.menuHeight = (GameContext.splashImage.getHeight() * GameContext.entryList.getLineCount() << 1) + (Menu.titleOffset << 1);
        Menu.menuTop = Game.screenHeight - Menu.menuHeight >> 1;
        canvas.drawFrame(g, 0, Menu.menuTop - Menu.titleOffset, Game.screenWidth, Menu.menuHeight, 0);
        // Text starts a quarter of the spare height into the box: (84 - 36) >> 2 = 12 pixels below
        // menuTop in the example above.
        GameContext.entryList.draw(g, Game.screenWidth >> 5, Menu.menuTop + (Menu.menuHeight - GameContext.splashImage.getHeight() * GameContext.entryList.getLineCount() >> 2), 17);
        canvas.drawSoftKeys(2, 3, g, false);
    }

    /**
     * Gives a car that has pulled too far ahead a new speed close to the player's,
     * and marks whether the car is on screen.
     */
    public void updateCarLane(LevelStats car, int levelIndex) {
        // Only cars on the road are re-timed, and only once their driven distance is more than
        // GameConfig.timeLimit ahead of scrollBase.
        if (car.levelCompleted) {
            if (carScrolls[levelIndex] > scrollBase) {
                if (carScrolls[levelIndex] - scrollBase > GameConfig.timeLimit) {
                    // A player below speed 6 gets bounds 3 and cursorMargin + 3. Otherwise the
                    // bounds are velocityY - 3 and velocityY - 1, so the car ends up slower than
                    // the player and falls back toward it; for speed 9 the bounds passed are 6 and
                    // 8.
                    if (player.velocityY < 6) {
                        car.levelKills = Game.randomInRange(3, GameConfig.cursorMargin + 3);
                    } else {
                        int low = player.velocityY - 3;
                        int high = player.velocityY - 1;
                        car.levelKills = Game.randomInRange(low, low >= high ? low + 1 : high);
                    }
                }
            }
        }

        // A car counts as on screen while its top lies between one car height above the screen and
        // one car height below the bottom edge; drawCars draws only those.
        if (car.levelTime <= Game.screenHeight + car.levelLives && car.levelTime >= -car.levelLives) {
            car.levelSaved = true;
        } else {
            car.levelSaved = false;
        }
    }

    /**
     * Showing the screen drops the menu; onFocus(false) builds a new one.
     */
    @Override
    public void onVisibility(boolean hidden) {
        if (!hidden && menu != null) {
            menu = null;
        }
    }

    /**
     * Returns {@code true} if a car occupies the space to the left
     * ({@code left == true}) or right of {@code hero}; clamps the player against it.
     */
    public boolean isPathBlocked(Hero hero, int levelIndex, boolean left) {
        // adj is the sideways probe distance: the player's steering step GameConfig.initialLives,
        // or 3, the car steering step, for any other hero.
        int adj;
        if (levelIndex == GameConfig.cellSize) {
            adj = GameConfig.initialLives;
        } else {
            adj = 3;
        }

        for (int i = 0; i < GameConfig.cursorStep; i++) {
            if (i != levelIndex) {
                // Only cars overlapping hero vertically can block sideways movement.
                if (hero.positionY <= cars[i].levelTime + cars[i].levelLives
                        && hero.positionY + hero.frameWidth >= cars[i].levelTime) {
                    // Left: the point adj pixels left of hero falls inside the car; the player is
                    // then placed flush against that car's right edge.
                    if (left) {
                        if (hero.positionX - adj <= cars[i].levelScore + cars[i].levelBonus
                                && hero.positionX - adj >= cars[i].levelScore) {
                            if (levelIndex == GameConfig.cellSize) {
                                hero.positionX = cars[i].levelScore + cars[i].levelBonus;
                            }
                            return true;
                        }
                    } else if (hero.positionX + hero.frameHeight + adj >= cars[i].levelScore
                            && hero.positionX + adj <= cars[i].levelScore) {
                        // Right case: the player is placed flush against the car's left edge.
                        if (levelIndex == GameConfig.cellSize) {
                            hero.positionX = cars[i].levelScore - hero.frameHeight;
                        }
                        return true;
                    }
                }
            }
        }

        // A car hero also tests the player as an obstacle, without moving anything.
        if (levelIndex != GameConfig.cellSize) {
            if (hero.positionY <= this.player.positionY + this.player.frameWidth
                    && hero.positionY + hero.frameWidth >= this.player.positionY) {
                if (left) {
                    if (hero.positionX - adj <= this.player.positionX + this.player.frameHeight
                            && hero.positionX - adj > this.player.positionX) {
                        return true;
                    }
                } else if (hero.positionX + hero.frameHeight + adj >= this.player.positionX
                        && adj + hero.positionX <= this.player.positionX) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests whether newspaper {@code n} hits a letter box; a first hit on a box
     * counts as a delivery.
     *
     * @return {@code true} if a delivery was made
     */
    boolean handlePaperHit(Newspaper n) {
        // The first box whose rectangle overlaps the paper decides the result. A fresh box counts
        // one delivery and stops accepting papers. An already used box returns false even when a
        // later box would also overlap, and updatePlaying then keeps that paper flying.
        if (letterBoxes != null && letterBoxes.length != 0) {
            for (int i = 0; i < letterBoxes.length; ++i) {
                if (RectCollision.intersects(n.x, n.y, n.width, n.height,
                        this.letterBoxes[i].x, this.letterBoxes[i].y, LetterBox.width, LetterBox.height)) {
                    if (letterBoxes[i].collidable) {
                        this.paperRecivedCounter++;
                        letterBoxes[i].collidable = false;
                        System.out.println("Collided .... yappieee:: iPaperCounter::" + this.paperRecivedCounter);
                        return true;
                    }
                    return false;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns {@code true} if another car or the player occupies the space to the left
     * ({@code left == true}) or right of {@code car}.
     */
    public boolean isCarBlocked(LevelStats car, int levelIndex, boolean left) {
        // b is the sideways probe distance: 3, matching the 3 pixel step of steerCarTowardLane, or
        // GameConfig.initialLives when levelIndex equals cellSize.
        int b;
        if (levelIndex == GameConfig.cellSize) {
            b = GameConfig.initialLives;
        } else {
            b = 3;
        }

        for (int i = 0; i < GameConfig.cursorStep; i++) {
            // A car skips its own index; another car blocks only when their vertical spans
            // overlap.
            if (i != levelIndex && car.levelTime <= cars[i].levelTime + cars[i].levelLives && car.levelTime + car.levelLives >= cars[i].levelTime) {
                if (left) {
                    // Left: the point b pixels left of this car lies inside the other car. Only
                    // the cellSize case snaps the car against it.
                    if (car.levelScore - b <= cars[i].levelScore + cars[i].levelBonus && car.levelScore - b >= cars[i].levelScore) {
                        if (levelIndex == GameConfig.cellSize) {
                            car.levelScore = cars[i].levelScore + cars[i].levelBonus;
                        }
                        return true;
                    }
                } else if (car.levelScore + car.levelBonus + b >= cars[i].levelScore
                        && car.levelScore + b <= cars[i].levelScore) {
                    if (levelIndex == GameConfig.cellSize) {
                        car.levelScore = cars[i].levelScore - car.levelBonus;
                    }
                    return true;
                }
            }
        }

        // Cars also give way to the player, using the same probe.
        if (levelIndex != GameConfig.cellSize) {
            if (car.levelTime <= this.player.positionY + this.player.frameWidth
                    && car.levelTime + car.levelLives >= this.player.positionY) {
                if (left) {
                    if (car.levelScore - b <= this.player.positionX + this.player.frameHeight
                            && car.levelScore - b > this.player.positionX) {
                        return true;
                    }
                } else if (car.levelScore + car.levelBonus + b >= this.player.positionX
                        && b + car.levelScore <= player.positionX) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears the per-level counters, the bonus, the pause flags and the held speed keys before
     * leaving for the main menu; positions are untouched, since resetLevelPositions rebuilds them
     * on the next level.
     */
    public void resetLevelState() {
        Game.bonus = 0L;
        paperRecivedCounter = 0;
        paperThrown = 0;
        boxesCovered = 0;
        levelFinished = false;
        finishedFlag = false;
        accelLock = 0;
    }

    /**
     * Menu keys while playState is 2. Keys 1/18 and 6/24 move the selection, except on page 2,
     * where they scroll its text; after each move the page's selection is copied into
     * GameContext.selectedMenuIndex. Keys 21 and 27 run the selection, and 29 follows the page's
     * command link.
     */
    public void handleMenuKey(int cmd) {
        switch (cmd) {
            case 1:
            case 18:
                if (currentMenuState == 2) {
                    game.textScroller.scroll(true);
                    break;
                }
                menu.scrollUp(currentMenuState);
                GameContext.selectedMenuIndex = menu.pages[currentMenuState].type;
                break;
            case 6:
            case 24:
                if (currentMenuState == 2) {
                    game.textScroller.scroll(false);
                    break;
                }
                menu.scrollDown(currentMenuState);
                GameContext.selectedMenuIndex = menu.pages[currentMenuState].type;
                break;
            case 21:
            case 27:
                this.handleMenuSelection(cmd);
                break;
            case 29:
                this.refreshMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters. loadHudImages supplies carImage, whose size resetLevelPositions, called
     * through initLevelLayout, gives the cars. releaseImages drops the old maps before the new one
     * loads, and initLevelLayout needs the map size. Any exception while loading is ignored, and
     * setup continues with whatever map data was read.
     */
    public void loadLevel() {
        this.loadHudImages();
        this.releaseImages();
        try {
            this.loadLevelResources();
        } catch (Exception e) {
        }
        this.initLevelLayout();
        Game.playState = 23;
    }

    /**
     * Runs the command of the selected menu item and then opens the follow-up menu, if any.
     */
    public void handleMenuSelection(int softkey) {
        // skipDefault stops the follow-up page after a resume, which has already left the menu.
        boolean skipDefault = false;
        // The selection from GameContext is copied into the page first, so the command is read from
        // the current item.
        menu.pages[currentMenuState].type = (byte) GameContext.selectedMenuIndex;
        switch (currentMenuState) {
            case 0:
                // Page 0 items carry a command code in selected; -1 and -2 do nothing here.
                int command = menu.items[menu.pages[currentMenuState].type].selected;
                if (command != -1 && command != -2) {
                    switch (command) {
                        // Commands 10 and 11 swap soundCommand, so the item shows the other choice
                        // next time. Command 11 also plays sound 3.
                        case 10:
                            Game.soundCommand = 11;
                            GameContext.soundOn = false;
                            this.game.stopSounds();
                            break;
                        case 11:
                            Game.soundCommand = 10;
                            GameContext.soundOn = true;
                            this.game.stopSounds();
                            this.game.playSound((byte) 3);
                            break;
                        // Resume: restarts the frame counter, unloads the menu images and returns
                        // to play with no pending key.
                        case 21:
                            Game.frameCounter.reset();
                            menu.unloadImages();
                            Game.playState = 4;
                            Game.lastKey = -1;
                            skipDefault = true;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
                // Page 3 is a confirmation. Soft keys 8 and 21 return at once, running no command
                // and opening no follow-up page. Any other key switches to main menu 1, then
                // unloads play, menu and result resources.
                if (softkey == 8 || softkey == 21) {
                    return;
                }
                Stats.cursor = 0;
                Game.inputMode = 0;
                this.showMenu(1, true);
                this.cleanupState(4);
                this.cleanupState(2);
                this.cleanupState(22);
                break;
            default:
                break;
        }

        // A page with a linked value opens that page next, resetting its selection only when it
        // differs from the current page.
        if (!skipDefault && menu.hasValue(currentMenuState)) {
            int n = menu.getValue(currentMenuState);
            this.showMenu(n, n != currentMenuState);
        }
    }

    /**
     * Maps an X pixel to a lane index: 0 = leftmost, 3 = rightmost.
     */
    public int laneIndexOf(int x) {
        // With lanes starting at 19, 26, 33 and 40, x = 30 gives lane 1 and x = 45 gives 3. Any x
        // outside laneX[0] to laneX[3] also gives 3, including points left of the road.
        return x >= this.laneX[0] && x < this.laneX[1] ? 0 : (x >= this.laneX[1] && x < this.laneX[2] ? 1 : (x >= this.laneX[2] && x < this.laneX[3] ? 2 : 3));
    }

    /**
     * Loads the HUD images, the car image and the loading gauge if they are not loaded.
     */
    public void loadHudImages() {
        // Each image loads only when missing; 240 and 320 pixel wide screens use one asset set and
        // all other widths the other.
        if (this.hudIconA == null) {
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.hudIconA = Assets.getImage(26627);
            } else {
                this.hudIconA = Assets.getImage(21505);
            }
        }
        if (this.hudIconC == null) {
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.hudIconC = Assets.getImage(26625);
            } else {
                this.hudIconC = Assets.getImage(20481);
            }
        }
        if (this.hudIconB == null) {
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.hudIconB = Assets.getImage(26626);
            } else {
                this.hudIconB = Assets.getImage(21504);
            }
        }
        if (this.hudIconD == null) {
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.hudIconD = Assets.getImage(26624);
            } else {
                this.hudIconD = Assets.getImage(20480);
            }
        }
        if (this.carImage == null) {
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.carImage = Assets.getImage(16384);
            } else {
                this.carImage = Assets.getImage(11264);
            }
        }

        // The gauge has four frames in which frames 0 and 1 are defined alike, as are frames 2 and
        // 3, so with one nextFrame per loading step each look lasts two steps.
        if (this.gauge == null) {
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.gauge = new Sprite(16385, new int[][]{{0, 0, 140, 126}, {0, 0, 140, 126}, {140, 0, 140, 126}, {140, 0, 140, 126}});
            } else {
                this.gauge = new Sprite(31744, new int[][]{{0, 0, 61, 56}, {0, 0, 61, 56}, {61, 0, 61, 56}, {61, 0, 61, 56}});
            }
        }
    }

    /**
     * Releases both tile maps.
     */
    public void releaseImages() {
        // drawTiles and applyTileCollision index these arrays, so a map must be loaded again
        // before either runs.
        if (this.tileLayer != null) {
            this.tileLayer = null;
        }

        if (this.collisionLayer != null) {
            this.collisionLayer = null;
        }
    }

    /**
     * Reads the tile and collision maps of the map resource {@code resId}.
     */
    public void loadMapData(int resId) {
        // The header scan reads bytes until one equals 4, then skips the byte after it; mapRows
        // takes that 4, and a short column count and an int follow. With 300 columns, tileLayer is
        // 300 by 5, collisionLayer 300 by 4, and each loop reads 1200 entries.
        Assets.openMap(resId);
        byte b = 0;
        while (b != 4) {
            b = canvas.mapReader.readByte();
            if (b == 4) {
                canvas.mapReader.readByte();
            }
        }
        this.mapRows = b;
        this.mapCols = canvas.mapReader.readShort();
        this.mapChecksum = canvas.mapReader.readInt();
        this.mapPixelHeight = this.mapRows;
        // initLevelLayout recomputes both pixel sizes, so these values last only until it runs.
        this.mapPixelWidth = this.mapCols * GameConfig.pendingFrames;
        this.tileLayer = new short[this.mapCols][this.mapRows + 1];
        this.collisionLayer = new short[this.mapCols][this.mapRows];
        int length = this.mapCols * this.mapRows;
        System.out.println("Map length ... " + length);
        int col = 0;
        int row = 0;
        short top = 0;
        // Each tile entry takes two bytes, of which only the second is kept. Entries fill one row
        // of mapRows values and then move on to the next row, so the data runs row by row along
        // the road.
        for (int n = 0; n < length; n++) {
            canvas.mapReader.readByte();
            this.tileLayer[row][col] = canvas.mapReader.readByte();
            if (this.tileLayer[row][col] > top) {
                top = this.tileLayer[row][col];
            }
            col++;
            if (col >= this.mapRows) {
                row++;
                col = 0;
            }
        }

        // The collision bytes follow the tile data directly, one byte per entry in the same order.
        col = 0;
        row = 0;
        for (int n = 0; n < length; n++) {
            this.collisionLayer[row][col] = canvas.mapReader.readByte();
            col++;
            if (col >= this.mapRows) {
                row++;
                col = 0;
            }
        }
    }

    /**
     * Releases the HUD, result and level images.
     */
    public void releaseAllImages() {
        // Drops HUD, result, obstacle, bridge and car images and the gauge; letter box and
        // newspaper images, the player and the truck stay until cleanupState(4).
        this.victoryImage = null;
        this.defeatImage = null;
        this.victorySmallImage = null;
        this.hudIconA = null;
        this.hudIconB = null;
        this.hudIconC = null;
        this.hudIconD = null;
        this.spareImageA = null;
        this.spareImageB = null;
        this.spareImageC = null;
        this.spareImageD = null;
        this.obstacleImage = null;
        this.bridgeImage = null;
        this.carImage = null;
        this.gauge = null;
    }

    /**
     * Core gameplay tick: ends the level when its goal or limits are reached, otherwise
     * moves letter boxes, cars, player, truck and newspapers and burns fuel.
     */
    void updatePlaying() {
        // Runs only in play state 4 and only while play is not paused on the remaining-boxes
        // message.
        switch (Game.playState) {
            case 4:
                if (!levelFinished) {
                    // End conditions: deliveries reached deliveryTarget (at least one), fuel
                    // exactly 0, every paper thrown with none in flight, or every box passed. With
                    // deliveryTarget 5 the fifth delivery ends the level as a win.
                    if (paperRecivedCounter > 0 && paperRecivedCounter > deliveryTarget - 1 || fuel == 0
                            || paperThrown > 0 && paperThrown >= thrownLimit && newspapers.size() == 0 || boxesCovered >= boxCount) {
                        // State 22 shows the end image. Sound 4 plays after a win and sound 1
                        // otherwise.
                        Game.playState = 22;
                        if (paperRecivedCounter > 0 && paperRecivedCounter > deliveryTarget - 1) {
                            this.game.stopSounds();
                            this.game.playSound((byte) 4);
                        } else {
                            this.game.stopSounds();
                            this.game.playSound((byte) 1);
                        }

                        // Papers in flight are discarded and the player's animation restarts;
                        // cleanupState(4) then frees player, truck and level images, and state 22
                        // draws only the end image.
                        if (newspapers != null && newspapers.size() > 0) {
                            newspapers.removeAllElements();
                        }
                        newspapers = null;
                        this.player.animation.restart();
                        this.cleanupState(4);
                        break;
                    }
                    // Letter boxes and car speeds update first, then the player, whose collision
                    // tests read the cars' positions, then the cars move.
                    this.updateLetterBoxes();
                    this.updateCarSpawns();
                    this.updatePlayer();
                    this.updateCars();

                    // The truck bounces between laneX[0] and laneX[3] * 2 - laneX[2], one lane
                    // width past laneX[3]; with lanes at 19, 26, 33 and 40 that limit is 47.
                    if (this.truck.x <= this.laneX[0] || this.truck.x + this.truck.width >= this.laneX[3] * 2 - this.laneX[2]) {
                        this.truckDirection = 1 - this.truckDirection;
                    }

                    this.truck.update(this.player.velocityY);
                    // Direction 0 adds speed to x and 1 subtracts it; the clamps below keep the
                    // truck inside the bounce range.
                    this.truck.x -= -this.truck.speed + this.truckDirection * (this.truck.speed * 2);
                    if (this.truck.x + this.truck.width > this.laneX[3] * 2 - this.laneX[2]) {
                        this.truck.x = this.laneX[3] * 2 - this.laneX[2] - this.truck.width;
                    }

                    if (this.truck.x < this.laneX[0]) {
                        this.truck.x = this.laneX[0];
                    }

                    // Vertical wrap: more than 1.5 screens below, the truck restarts half a screen
                    // above the top; more than 1.5 screens above, it restarts at the bottom edge.
                    if (this.truck.y > Game.screenHeight + (Game.screenHeight >> 1)) {
                        this.truck.y = -(Game.screenHeight >> 1);
                    } else if (this.truck.y < -(Game.screenHeight + (Game.screenHeight >> 1))) {
                        this.truck.y = Game.screenHeight;
                    }

                    // Hitting the player stops the truck. If the truck's bottom is above the
                    // player's top plus its speed, a moving player is cut to speed 1. A truck at
                    // either outer limit is moved just below the player; otherwise it switches to
                    // mode 1.
                    if (this.truckHitsPlayer()) {
                        this.truck.speed = 0;
                        if (this.truck.y + this.truck.height <= this.player.positionY + this.player.velocityY) {
                            if (this.player.velocityY > 0) {
                                this.player.velocityY = 1;
                            }
                        } else if (this.truck.x <= this.laneX[0] - this.truck.width) {
                            this.truck.x = this.laneX[0];
                            this.truck.y = this.player.positionY + this.player.frameWidth;
                        } else if (this.truck.x >= this.laneX[3] + this.laneX[1] - this.laneX[0] - this.truck.width) {
                            this.truck.x = this.laneX[3] + (this.laneX[1] - this.laneX[0]) - this.truck.width;
                            this.truck.y = this.player.positionY + this.player.frameWidth;
                        } else {
                            this.truck.mode = 1;
                        }
                    } else if (this.truckHitsCar()) {
                        // A truck touching a car stops in mode 1; a free truck drives at speed 1
                        // in mode 2.
                        this.truck.speed = 0;
                        this.truck.mode = 1;
                    } else {
                        this.truck.speed = 1;
                        this.truck.mode = 2;
                    }

                    if (newspapers != null && newspapers.size() > 0) {
                        // Removing an element shifts the rest down, so i steps back to visit the
                        // element that moved into its slot.
                        for (int i = 0; i < newspapers.size(); ++i) {
                            Newspaper np = (Newspaper) newspapers.elementAt(i);
                            // A paper is dropped when it leaves the screen sideways, makes a
                            // delivery, or hits a car.
                            if (np.x < 0 || np.x > Game.screenWidth) {
                                np.release();
                                newspapers.removeElementAt(i--);
                            } else if (this.handlePaperHit(np)) {
                                np.release();
                                newspapers.removeElementAt(i--);
                            } else if (this.paperHitsCar(np)) {
                                np.release();
                                newspapers.removeElementAt(i--);
                            }
                        }

                        // Papers move only after the hit tests, so each is tested where it was
                        // drawn last frame.
                        for (int i = 0; i < newspapers.size(); ++i) {
                            ((Newspaper) newspapers.elementAt(i)).update();
                        }
                    } else if (newspapers != null) {
                        newspapers = null;
                    }

                    // Cars that fall below the screen reappear 30 pixels more than a screen height
                    // above the top.
                    for (int i = 0; i < cars.length; ++i) {
                        if (cars[i].levelTime > Game.screenHeight) {
                            cars[i].levelTime = -Game.screenHeight - 30;
                        }
                    }

                    // With spawnInterval 30 from resetLevelPositions, fuel burns every 32 ticks.
                    if (spawnTimer > this.spawnInterval) {
                        this.spawnTimer = 0;
                        this.fuel -= GameConfig.bonusStep;
                    } else {
                        ++this.spawnTimer;
                    }

                    // This clamp matters because the end test checks fuel == 0 exactly,
                    // and crashes can take the reserve below 0.
                    if (this.fuel <= 0) {
                        this.fuel = 0;
                    }

                    // Example: target 5, 2 delivered, 10 boxes, 6 passed: 5 - 2 + 1 = 4 = 10 - 6,
                    // so play pauses and drawGame reports 4 boxes remaining.
                    if (!this.finishedFlag && this.deliveryTarget - this.paperRecivedCounter + 1 == this.boxCount - this.boxesCovered) {
                        this.levelFinished = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns {@code true} if the player's bounding box intersects obstacle {@code i}.
     */
    boolean hitsObstacle(int i) {
        // Uses the player's frameHeight as its width and frameWidth as its height, like the other
        // collision tests.
        return RectCollision.intersects(this.player.positionX, this.player.positionY,
                this.player.frameHeight, this.player.frameWidth, this.obstacles[i].x,
                this.obstacles[i].y, this.obstacles[i].width, this.obstacles[i].height);
    }

    /**
     * Moves all letter boxes; a box that leaves the bottom of the screen counts as passed.
     */
    public void updateLetterBoxes() {
        // Each box moves with the player's speed so it scrolls with the map; only boxes still
        // marked active are counted as they pass the bottom.
        for (int i = 0; i < this.boxCount; ++i) {
            this.letterBoxes[i].update(this.player.velocityY);
            if (this.letterBoxes[i].y > Game.screenHeight && this.letterBoxes[i].active) {
                this.letterBoxes[i].active = false;
                ++this.boxesCovered;
                System.out.println("iPaperBoxCounter: " + this.boxesCovered);
            }
        }
    }

    /**
     * Returns {@code true} if the player's bounding box intersects bridge {@code i}.
     */
    boolean hitsBridge(int i) {
        return RectCollision.intersects(this.player.positionX, this.player.positionY,
                this.player.frameHeight, this.player.frameWidth, this.bridges[i].x,
                this.bridges[i].y, this.bridges[i].width, this.bridges[i].height);
    }

    /**
     * Advances all cars relative to the player's speed.
     */
    public void updateCars() {
        // Each car adds its speed to its driven distance and takes it from levelStars. Its screen
        // Y changes by the player's speed minus its own, so at player speed 10 a car at 7 slides 3
        // pixels down each tick and a faster car climbs.
        for (int i = 0; i < GameConfig.cursorStep; i++) {
            carScrolls[i] += cars[i].levelKills;
            cars[i].levelStars -= cars[i].levelKills;
            cars[i].levelTime = this.player.velocityY - cars[i].levelKills + cars[i].levelTime;
            // A car more than 50 pixels beyond a full screen height above the top is pulled back
            // to 1.5 car heights above the top.
            if (cars[i].levelTime < -Game.screenHeight - 50) {
                cars[i].levelTime = -cars[i].levelLives - (cars[i].levelLives >> 1);
            }
        }

        // The player's remaining distance shrinks by its speed; applyTileCollision derives the map
        // row under the player from this value.
        if (this.player.velocityY > 0) {
            this.player.velocityX -= this.player.velocityY;
        }
    }

    /**
     * Applies speed and steering input, car and tile collisions to the player.
     */
    public void updatePlayer() {
        // Steering and the hero's own update run only while the speed is not 0, so a stopped
        // player does not steer.
        this.applySpeedInput();
        if (this.player.velocityY != 0) {
            this.applySteerInput();
            this.player.update();
        }

        // Car contacts run before the tile test, so any sideways push they apply is then clamped
        // to the road.
        this.handlePlayerCollisions();
        this.applyTileCollision(this.player, GameConfig.cellSize);
        // While knocked off the road, animState counts frames and drawPlayer hides the player on
        // multiples of 3. At 10 the player is back on the ground, stopped, in lane 1 or 2 by
        // screen half.
        if (!this.player.onGround) {
            this.player.animState++;
        }

        if (this.player.animState == 10) {
            this.player.animState = 0;
            this.player.onGround = true;
            this.player.velocityY = 0;
            if (this.player.positionX < Game.screenWidth >> 1) {
                this.player.positionX = this.laneX[1];
            } else {
                this.player.positionX = this.laneX[2];
            }
        }
    }

    public void handlePlayerCollisions() {
        // Contacts on both sides take 5 from the speed, and each side bit then takes 2 more and
        // pushes the player initialLives + 1 pixels away. Squeezed on both sides at speed 12, the
        // player ends at 3 with X unchanged; speed never drops below 0.
        int res = GameConfig.stateNone;
        res = this.checkPlayerCollision(this.player, GameConfig.cellSize);
        if ((res & GameConfig.statePaused) != 0 && (res & GameConfig.stateOver) != 0) {
            this.player.velocityY = this.player.velocityY - 5;
            if (this.player.velocityY <= 0) {
                this.player.velocityY = 0;
            }
        }

        if ((res & GameConfig.statePaused) != 0) {
            this.player.positionX += GameConfig.initialLives + 1;
            this.player.velocityY = this.player.velocityY - 2;
            if (this.player.velocityY <= 0) {
                this.player.velocityY = 0;
            }
        }

        if ((res & GameConfig.stateOver) != 0) {
            this.player.positionX -= GameConfig.initialLives + 1;
            this.player.velocityY = this.player.velocityY - 2;
            if (this.player.velocityY <= 0) {
                this.player.velocityY = 0;
            }
        }
    }

    /**
     * Flags: GameConfig.stateOptionsTwo slows and GameConfig.menuState speeds up. Each pass strips
     * one flag, the slow-down flag first, so the loop relies on accelLock holding only these two.
     */
    public void applySpeedInput() {
        int accelInput = this.accelLock;
        while (accelInput != 0) {
            if (accelInput >= GameConfig.stateOptionsTwo) {
                // Each held key moves the speed by 1 per tick: slowing stops at minPlayerSpeed and
                // speeding up at maxSpeed.
                if (this.accelCooldown == 0 && this.player.velocityY > GameConfig.minPlayerSpeed) {
                    this.player.velocityY--;
                    this.accelCooldown = 0;
                }
                accelInput -= GameConfig.stateOptionsTwo;
                continue;
            }
            if (accelInput >= GameConfig.menuState) {
                if (this.accelCooldown == 0 && this.player.velocityY < maxSpeed) {
                    this.player.velocityY++;
                    this.accelCooldown = 0;
                }
                accelInput -= GameConfig.menuState;
            }
        }
    }

    /**
     * steerInput holds GameConfig.stateGame for right and stateTitle for left. Each held direction
     * moves the player initialLives pixels per tick unless isPathBlocked finds a car there; near a
     * road edge the player is placed on that edge.
     */
    public void applySteerInput() {
        int steer = this.steerInput;
        while (steer != 0) {
            int spacing = this.streetLayout.spacing;
            int columns = this.streetLayout.columns;
            if (steer >= GameConfig.stateGame) {
                // Right is allowed while the player's right edge is more than initialLives short
                // of columns + spacing; otherwise the player sits exactly on that edge.
                if (this.player.positionX < columns + spacing - this.player.frameHeight - GameConfig.initialLives) {
                    if (!this.isPathBlocked(this.player, GameConfig.cellSize, false)) {
                        this.player.positionX = this.player.positionX + GameConfig.initialLives;
                    }
                } else {
                    this.player.positionX = spacing + columns - this.player.frameHeight;
                }
                steer -= GameConfig.stateGame;
            } else if (steer >= GameConfig.stateTitle) {
                // Left is allowed while positionX exceeds columns + initialLives; otherwise the
                // player is placed on the left edge.
                if (this.player.positionX > GameConfig.initialLives + columns) {
                    if (!this.isPathBlocked(this.player, GameConfig.cellSize, true)) {
                        this.player.positionX = this.player.positionX - GameConfig.initialLives;
                    }
                } else {
                    this.player.positionX = columns;
                }
                steer -= GameConfig.stateTitle;
            }

            if (steer == 0) {
                break;
            }
        }
    }

    /**
     * Updates speed and lane drift of every car and recovers cars that were knocked off the road.
     */
    public void updateCarSpawns() {
        // For every car the speed check runs before the lane wander.
        for (int i = 0; i < GameConfig.cursorStep; i++) {
            this.updateCarLane(this.cars[i], i);
            this.wanderCarLane(this.cars[i], i);
        }
        for (int i = 0; i < GameConfig.cursorStep; i++) {
            for (int j = 0; j < GameConfig.carCheckSteps; j++) {
                if (!cars[i].levelCompleted) {
                    cars[i].levelDeaths++;
                }
                // A car whose levelDeaths count reaches 10 is put back on the road in lane 1 or 2
                // by screen half, with a new speed from Game.randomInRange(startRound, startRound
                // + cursorMargin).
                if (cars[i].levelDeaths == 10) {
                    cars[i].levelDeaths = 0;
                    cars[i].levelCompleted = true;
                    cars[i].levelKills = Game.randomInRange(GameConfig.startRound,
                            GameConfig.startRound + GameConfig.cursorMargin);
                    if (cars[i].levelScore < Game.screenWidth >> 1) {
                        cars[i].levelScore = laneX[1];
                    } else {
                        cars[i].levelScore = laneX[2];
                    }
                } else {
                    cars[i].levelDeaths = 1;
                }
            }
        }
    }

    /**
     * Loads the tile images and the map of the current level.
     */
    public void loadLevelResources() {
        // Levels share three maps in turn: 1, 4, 7 and 10 use the first, 2, 5 and 8 the second,
        // and 3, 6 and 9 the third. Other level numbers load no map.
        tileMap = new ImageHolder();
        // currentLevel must be at least 1 to index lineOffsets.
        tileMap.load(canvas.lineOffsets[Game.currentLevel - 1], null);
        switch (Game.currentLevel) {
            case 1:
            case 4:
            case 7:
            case 10:
                System.out.println("Level 01 Load");
                this.loadMapData(47104);
                break;
            case 2:
            case 5:
            case 8:
                System.out.println("Level 02 Load");
                this.loadMapData(63488);
                break;
            case 3:
            case 6:
            case 9:
                System.out.println("Level 03 Load");
                this.loadMapData(63489);
                break;
            default:
                break;
        }
    }

    /**
     * Derives the world and lane dimensions from the loaded map and resets the level.
     */
    public void initLevelLayout() {
        // Reached through loadLevel. Besides the lanes, this computes GameConfig.stateFlag, the
        // scroll distance that drawWorld, updateCarLane, checkPlayerCollision and the spawn
        // methods read.
        this.mapPixelHeight = this.mapRows * GameConfig.frameIndex;
        this.mapPixelWidth = this.mapCols * GameConfig.pendingFrames;
        // The road is 2 * frameIndex - 4 pixels wide, and its left edge is set below to frameIndex
        // + 2; with frameIndex 16 it runs from 18 to 46.
        this.streetWidth = (GameConfig.frameIndex << 1) - 4;
        if (this.streetLayout == null) {
            this.streetLayout = new LayoutState();
        }

        if (this.player == null) {
            this.player = new Hero();
            this.player.loadAssets();
        }

        if (this.newspaperImage == null) {
            this.newspaperImage = Assets.getImage(17408);
        }

        this.streetLayout.columns = GameConfig.frameIndex + 2;
        this.streetLayout.rows = 0;
        this.streetLayout.spacing = this.streetWidth;

        // laneX[i] is the road's left edge plus i quarters of its width plus 1: a road at 18 that
        // is 28 wide gives lanes at 19, 26, 33 and 40.
        for (int i = 0; i < GameConfig.hudColumns; ++i) {
            this.laneX[i] = this.streetLayout.columns + (this.streetWidth * i >> 2) + 1;
        }

        // stateFlag is the map length screenBottom * pendingFrames minus 1.5 screen heights and
        // defaultSlot: with screenBottom 300, pendingFrames 16, a 320 pixel screen and defaultSlot
        // 20, that is 4800 - 500 = 4300.
        int v2 = Game.screenHeight + GameConfig.defaultSlot + (Game.screenHeight >> 1);
        GameConfig.stateFlag = GameConfig.screenBottom * GameConfig.pendingFrames - v2;
        this.laneOffset = 0;
        this.laneOffsetSaved = 0;
        // resetLevelPositions needs laneX, player and carImage, so it runs last.
        this.resetLevelPositions();
    }

    /**
     * Re-initializes the runtime state of the current level: scroll, player, cars,
     * level targets, letter boxes, obstacles and bridges.
     */
    public void resetLevelPositions() {
        this.scrollX = 0;
        // Rows are drawn at pendingFrames * row + scrollY, so this start value puts the final map
        // row at the bottom edge.
        this.scrollY = -(this.mapPixelWidth - Game.screenHeight);
        this.playerInControl = true;
        this.player.positionX = this.laneX[1];
        this.player.positionY = Game.screenHeight - this.player.frameWidth - 1;
        this.player.velocityY = 0;
        scrollBase = 0;
        this.startCounter = 0;
        // velocityX starts one row short of the map length; updateCars counts it down by the
        // speed.
        this.player.velocityX = this.mapPixelWidth - GameConfig.pendingFrames - 1;

        // Car 0 starts in lane 0 and every later car i in lane i + 1, leaving lane 1 to the
        // player; laneX must therefore have more entries than cursorStep. All cars start 20 pixels
        // above the top, on the road and on screen.
        for (int i = 0; i < GameConfig.cursorStep; ++i) {
            this.cars[i] = new LevelStats();
            this.cars[i].levelBonus = this.carImage.getWidth();
            this.cars[i].levelLives = this.carImage.getHeight();
            this.cars[i].levelScore = this.laneX[i];
            this.cars[i].levelMultiplier = i;
            // Spacing the lane-change distances 100 apart gives each car its own rhythm: car 0
            // changes every 800 pixels driven, car 1 every 900.
            this.cars[i].levelRank = i * 100 + 800;
            this.cars[i].levelKills = 0;
            if (i >= 1) {
                this.cars[i].levelScore = this.laneX[i + 1];
                this.cars[i].levelMultiplier = i + 1;
            }

            this.cars[i].levelTime = -20;
            this.carScrolls[i] = 0;
            this.cars[i].levelSaved = true;
            this.cars[i].levelCompleted = true;
            this.cars[i].levelCombo = 0;
            this.cars[i].levelUnlocked = false;
            this.cars[i].levelStars = this.player.velocityX;
        }

        this.accelCooldown = 0;
        this.player.onGround = true;
        this.inputEnabled = false;
        this.steerInput = 0;
        this.startCounter = 0;
        this.spawnInterval = 30;
        // The tank starts full.
        this.fuel = GameConfig.scoreLimit;
        this.spawnTimer = 0;
        GameConfig.lastKeyCode = 0;
        this.tickCount = 0;
        stageCounter = 0;
        this.scoreCarry = 0;
        // While Game.cheatActive is set, one delivery is enough. Otherwise the targets come from the
        // tables at currentLevel - 1, so currentLevel must lie between 1 and their length.
        if (Game.cheatActive) {
            this.deliveryTarget = 1;
        } else {
            this.deliveryTarget = DifficultyTables.thresholdsLow[Game.currentLevel - 1];
        }

        // The level's box count, paper limit and obstacle and bridge counts also come from the
        // tables at currentLevel - 1.
        this.boxCount = DifficultyTables.thresholdsMid[Game.currentLevel - 1];
        this.thrownLimit = DifficultyTables.thresholdsHigh[Game.currentLevel - 1];
        this.hazardTotal = DifficultyTables.stepSizes[Game.currentLevel - 1];
        this.bridgeTotal = DifficultyTables.minimumSteps[Game.currentLevel - 1];
        this.boxesCovered = 0;
        this.paperRecivedCounter = 0;
        this.paperThrown = 0;
        this.finishedFlag = false;
        this.levelFinished = false;
        this.player.throwDirection = 0;
        scrollBase = 0;
        this.startCounter = 0;
        this.laneOffset = 0;
        // LetterBox.width and height are static and set only when the image is first loaded;
        // handlePaperHit and getDirection rely on them.
        if (this.letterBoxImage == null) {
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.letterBoxImage = Assets.getImage(25601);
            } else {
                this.letterBoxImage = Assets.getImage(30720);
            }

            LetterBox.width = this.letterBoxImage.getWidth();
            LetterBox.height = this.letterBoxImage.getHeight();
        }

        if (this.letterBoxOpenImage == null) {
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.letterBoxOpenImage = Assets.getImage(10241);
            } else {
                this.letterBoxOpenImage = Assets.getImage(30721);
            }
        }

        if (this.letterBoxClosedImage == null) {
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.letterBoxClosedImage = Assets.getImage(15360);
            } else {
                this.letterBoxClosedImage = Assets.getImage(29696);
            }
        }

        if (this.letterBoxFlagImage == null) {
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.letterBoxFlagImage = Assets.getImage(10240);
            } else {
                this.letterBoxFlagImage = Assets.getImage(29697);
            }
        }

        // Boxes are spaced stateFlag / (thrownLimit + 1) apart plus up to screenHeight / 16 of
        // random slack, the first within a quarter screen above the top.
        this.letterBoxes = new LetterBox[this.boxCount];
        int v3 = GameConfig.stateFlag / (this.thrownLimit + 1);
        int v5 = this.laneX[0] - LetterBox.width;
        int v4 = Game.randomInRangeOrdered(0, Game.screenHeight >> 2);
        for (int i = 0; i < this.boxCount; ++i) {
            // Each box sits just left of the road or mirrored to the right: a random 0 keeps the
            // previous x and a random 1 reflects it to screenWidth - width - 1 - x. With a 240
            // pixel screen, 16 pixel boxes and laneX[0] 40, x flips between 24 and 199.
            v5 = Math.abs((Game.screenWidth - LetterBox.width - 1) * Game.randomInRangeOrdered(0, 1) - v5);
            this.letterBoxes[i] = new LetterBox(v5, -v4);
            v4 = v4 + Game.randomInRangeOrdered(0, Game.screenHeight >> 4) + v3;
            this.letterBoxes[i].active = false;
        }

        // Bridges come after obstacles because spawnBridges moves bridges off any obstacle they
        // overlap.
        this.spawnObstacles();
        this.spawnBridges();
    }

    /**
     * Throws a newspaper towards the side of the nearest letter box.
     */
    void throwNewspaper() {
        // Stops at thrownLimit. The paper starts at the player's X with screenHeight - positionY
        // as its Y argument and flies to the side getDirection picks; throwDirection records that
        // side for the player.
        if (this.paperThrown < this.thrownLimit) {
            if (this.newspapers == null) {
                this.newspapers = new Vector();
            }

            int dir = this.getDirection();
            Newspaper np = new Newspaper(dir, this.player.positionX,
                    Game.screenHeight - this.player.positionY, this.newspaperImage);
            this.newspapers.addElement(np);
            ++this.paperThrown;
            this.player.throwDirection = (byte) dir;
            this.player.animation.restart();
        }
    }

    /**
     * Creates {@link #hazardTotal} obstacles spaced along the level in random lanes.
     */
    void spawnObstacles() {
        Random r = new Random();
        this.obstacles = new Obstacle[this.hazardTotal];
        if (this.obstacleImage == null) {
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.obstacleImage = Assets.getImage(18432);
            } else {
                this.obstacleImage = Assets.getImage(18433);
            }
        }

        // Obstacles spread over the first three quarters of stateFlag: with stateFlag 4300 and 10
        // obstacles, each is 322 pixels further up, starting half a screen above the top.
        int v2 = (GameConfig.stateFlag - (GameConfig.stateFlag >> 2)) / this.hazardTotal;

        for (int i = 0; i < this.hazardTotal; ++i) {
            // The remainder lies between -(hudColumns - 2) and hudColumns - 2, so the lane is 0 to
            // hudColumns - 2; the obstacle sits half a lane width right of that lane's left edge.
            int idx = Math.abs(r.nextInt() % (GameConfig.hudColumns - 1));
            int v3 = this.laneX[idx] + (this.laneX[1] - this.laneX[0] >> 1);
            int v5 = -(Game.screenHeight >> 1) - i * v2;
            this.obstacles[i] = new Obstacle(v3, v5);
            this.obstacles[i].width = this.obstacleImage.getWidth();
            this.obstacles[i].height = this.obstacleImage.getHeight();
        }
    }

    /**
     * Creates {@link #bridgeTotal} bridges spaced along the level in random lanes,
     * moving a bridge behind the first obstacle it overlaps.
     */
    void spawnBridges() {
        Random r = new Random();
        this.bridges = new Obstacle[this.bridgeTotal];
        if (this.bridgeImage == null) {
            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                this.bridgeImage = Assets.getImage(56320);
            } else {
                this.bridgeImage = Assets.getImage(23552);
            }
        }

        int v2 = (GameConfig.stateFlag - (GameConfig.stateFlag >> 2)) / this.bridgeTotal;

        for (int i = 0; i < this.bridgeTotal; ++i) {
            int idx = Math.abs(r.nextInt() % (GameConfig.hudColumns - 1));
            int v3 = this.laneX[idx] + (this.laneX[1] - this.laneX[0] >> 1);
            int v5 = -(Game.screenHeight >> 1) - i * v2;

            // Only the first overlapping obstacle is handled: the bridge moves down by both
            // heights and is not tested again.
            for (int j = 0; j < this.obstacles.length; ++j) {
                if (RectCollision.intersects(v3, v5, this.bridgeImage.getWidth(),
                        this.bridgeImage.getHeight(), this.obstacles[j].x,
                        this.obstacles[j].y, this.obstacles[j].width, this.obstacles[j].height)) {
                    v5 += this.obstacles[j].height + this.bridgeImage.getHeight();
                    break;
                }
            }

            this.bridges[i] = new Obstacle(v3, v5);
            this.bridges[i].width = this.bridgeImage.getWidth();
            this.bridges[i].height = this.bridgeImage.getHeight();
        }
    }

    /**
     * Returns {@code true} if the truck overlaps any car, pushing the truck beside it.
     */
    boolean truckHitsCar() {
        if (cars != null && cars.length != 0) {
            for (int i = 0; i < cars.length; ++i) {
                if (RectCollision.intersects(this.truck.x, this.truck.y, this.truck.width,
                        this.truck.height, this.cars[i].levelScore, this.cars[i].levelTime,
                        this.cars[i].levelBonus, this.cars[i].levelLives)) {
                    // The truck is pushed out on the side of the car where its X lies; only the
                    // first overlapping car is handled.
                    if (this.truck.x > this.cars[i].levelScore) {
                        this.truck.x = this.cars[i].levelScore + this.cars[i].levelBonus;
                    } else {
                        this.truck.x = this.cars[i].levelScore - this.truck.width;
                    }

                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Returns {@code true} if the truck overlaps the player, pushing the truck beside it.
     */
    boolean truckHitsPlayer() {
        boolean result;
        if (RectCollision.intersects(this.truck.x, this.truck.y, this.truck.width,
                this.truck.height, this.player.positionX, this.player.positionY,
                this.player.frameHeight, this.player.frameWidth)) {
            // The truck is pushed out on whichever side of the player its X lies.
            if (this.truck.x > this.player.positionX) {
                this.truck.x = this.player.positionX + this.player.frameHeight;
            } else {
                this.truck.x = this.player.positionX - this.truck.width;
            }

            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Loads or releases resources for the current loading step.
     */
    public void onStateEnter() {
        // Loading steps after a result screen: 8 refreshes the HUD images, 15 drops the map
        // arrays, 18 resets counters and loads sprite sheets, 20 fetches images, player and truck,
        // 25 loads the map and then falls into 30, which rebuilds positions.
        switch (Game.loadingStep) {
            case 8:
                this.releaseAllImages();
                this.loadHudImages();
                break;
            case 15:
                this.releaseImages();
                break;
            case 18:
                this.paperRecivedCounter = 0;
                this.paperThrown = 0;
                this.boxesCovered = 0;
                if (spriteSheets == null) {
                    spriteSheets = Assets.loadSpriteSheets(28672);
                    scaledSpriteSheets = new Drawable[spriteSheets.length];

                    for (int i = 0; i < spriteSheets.length; ++i) {
                        scaledSpriteSheets[i] = spriteSheets[i].scaled(255);
                    }
                }
                break;
            case 20:
                if (this.hudIconA == null) {
                    if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                        this.hudIconA = Assets.getImage(26627);
                    } else {
                        this.hudIconA = Assets.getImage(21505);
                    }
                }

                if (this.hudIconB == null) {
                    if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                        this.hudIconB = Assets.getImage(26626);
                    } else {
                        this.hudIconB = Assets.getImage(21504);
                    }
                }

                if (this.hudIconC == null) {
                    if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                        this.hudIconC = Assets.getImage(26625);
                    } else {
                        this.hudIconC = Assets.getImage(20481);
                    }
                }

                if (this.hudIconD == null) {
                    if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                        this.hudIconD = Assets.getImage(26624);
                    } else {
                        this.hudIconD = Assets.getImage(20480);
                    }
                }

                if (this.player == null) {
                    this.player = new Hero();
                    this.player.loadAssets();
                }

                if (this.newspaperImage == null) {
                    if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                        this.newspaperImage = Assets.getImage(17408);
                    } else {
                        this.newspaperImage = Assets.getImage(17409);
                    }
                }

                if (this.truck == null) {
                    this.truck = new Truck();
                }
                this.truckDirection = 0;
                // The asset cache is cleared only after every image for play has been fetched.
                Assets.clearCache();
                break;
            case 25:
                this.loadLevelResources();
                // falls through
            case 30:
                this.resetLevelPositions();

                if (this.newspapers == null) {
                    this.newspapers = new Vector();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles key releases during play.
     */
    @Override
    public void onKeyAction(int key) {
        // Releases take the key's flag back out of accelLock or steerInput, so applySpeedInput and
        // applySteerInput stop acting on it; releases outside state 4 are ignored.
        switch (Game.playState) {
            case 4:
                switch (key) {
                    case 1:
                    case 18:
                        if (this.accelLock != 0) {
                            this.accelLock -= GameConfig.menuState;
                        }
                        break;
                    case 2:
                    case 20:
                        if (this.steerInput != 0) {
                            this.steerInput -= GameConfig.stateTitle;
                        }
                        break;
                    case 5:
                    case 22:
                        if (this.steerInput != 1 && this.steerInput != 0) {
                            this.steerInput -= GameConfig.stateGame;
                        }
                        break;
                    case 6:
                    case 24:
                        if (this.accelLock != 1 && this.accelLock != 0) {
                            this.accelLock -= GameConfig.stateOptionsTwo;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mode 2 unloads menu images, mode 4 frees everything play uses, and mode 22 frees the end and
     * result images. After mode 4, drawGame and the update methods need the level steps to reload
     * player, truck and images.
     */
    public void cleanupState(int i) {
        switch (i) {
            case 2:
                menu.unloadImages();
                break;
            case 4:
                if (this.player != null) {
                    this.player.unload();
                    this.player = null;
                }

                if (this.truck != null) {
                    this.truck.sprite = null;
                    this.truck = null;
                }

                this.letterBoxImage = null;
                this.letterBoxOpenImage = null;
                this.letterBoxClosedImage = null;
                this.letterBoxFlagImage = null;
                this.spareImageB = null;
                this.spareImageC = null;
                this.spareImageD = null;
                this.carImage = null;
                this.hudIconD = null;
                this.hudIconC = null;
                this.hudIconB = null;
                this.hudIconA = null;
                this.obstacleImage = null;
                this.bridgeImage = null;
                this.newspaperImage = null;
                this.releaseImages();
                tileMap = null;
                if (spriteSheets != null) {
                    spriteSheets = null;
                }
                break;
            case 22:
                this.victoryImage = null;
                this.defeatImage = null;
                this.victorySmallImage = null;
                break;
            default:
                break;
        }
    }

    /**
     * Handles key presses outside the menu.
     */
    public void handleKey(int key) {
        // State 7 is text entry through Game.highScoreScreen. Key 29 leaves for menu 1, and every
        // other key is typed.
        if (Game.playState == 7) {
            switch (key) {
                case 29:
                    Stats.cursor = 0;
                    Game.inputMode = 0;
                    this.cleanupState(4);
                    this.cleanupState(22);
                    this.showMenu(1, true);
                    break;
                default:
                    // number keys become the characters '0' to '9', key 3 becomes '#'
                    if (key == 16) {
                        key = 48;
                    }
                    if (key == 17) {
                        key = 49;
                    }
                    if (key == 18) {
                        key = 50;
                    }
                    if (key == 19) {
                        key = 51;
                    }
                    if (key == 20) {
                        key = 52;
                    }
                    if (key == 21) {
                        key = 53;
                    }
                    if (key == 22) {
                        key = 54;
                    }
                    if (key == 23) {
                        key = 55;
                    }
                    if (key == 24) {
                        key = 56;
                    }
                    if (key == 25) {
                        key = 57;
                    }
                    if (key == 3) {
                        key = 35;
                        Game.highScoreScreen.hashPressed = true;
                    }
                    // The mapped key reaches the high score screen as a character code.
                    Game.highScoreScreen.enterKey(key);
                    break;
            }
        } else {
            switch (Game.playState) {
                // Play keys only set flags or throw; movement happens in updatePlaying. Steering
                // and throwing also need a moving player.
                case 4:
                    switch (key) {
                        case 1:
                        case 18:
                            if (this.inputEnabled) {
                                this.accelLock |= GameConfig.menuState;
                            }
                            break;
                        case 2:
                        case 20:
                            if (this.inputEnabled && this.player.velocityY != 0 && this.playerInControl) {
                                this.steerInput |= GameConfig.stateTitle;
                                this.leftSteerPressed = true;
                            }
                            break;
                        case 5:
                        case 22:
                            if (this.inputEnabled && this.player.velocityY != 0 && this.playerInControl) {
                                this.steerInput |= GameConfig.stateGame;
                                this.rightSteerPressed = true;
                            }
                            break;
                        case 6:
                        case 24:
                            if (this.inputEnabled) {
                                this.accelLock |= GameConfig.stateOptionsTwo;
                            }
                            break;
                        case 21:
                            if (this.inputEnabled && this.player.velocityY != 0 && !this.levelFinished) {
                                this.throwNewspaper();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // State 21 cycles Game.menuCursor through 0 to 3, wrapping at both ends.
                case 21:
                    switch (key) {
                        case 2:
                            Game.menuCursor--;
                            if (Game.menuCursor < 0) {
                                Game.menuCursor = 3;
                            }
                            break;
                        case 5:
                            Game.menuCursor++;
                            if (Game.menuCursor > 3) {
                                Game.menuCursor = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            // Runs for every state except 7, after the state-specific switch above.
            switch (key) {
                case 1:
                case 18:
                    if (Game.playState == 3) {
                        this.game.textScroller.scroll(true);
                    }
                    break;
                case 6:
                case 24:
                    if (Game.playState == 3) {
                        this.game.textScroller.scroll(false);
                    }
                    break;
                case 8:
                case 21:
                case 27:
                    switch (Game.playState) {
                        case 3:
                            Game.playState = 4;
                            Game.lastKey = -1;
                            this.restartRequested = false;
                            break;
                        // In play, 27 opens pause menu 0 and loads its images; while the
                        // remaining-boxes message is up, 21 dismisses it and play resumes.
                        case 4:
                            if (!this.levelFinished) {
                                if (key == 27) {
                                    this.showMenu(0, true);
                                    Game.playState = 2;
                                    this.loadStateResources(0, Game.playState);
                                }
                                break;
                            }
                            if (key == 21) {
                                this.levelFinished = false;
                            }
                            break;
                        case 15:
                            // On the continue prompt, 27 restarts from level 1 with totalScore 0; 21
                            // and 8 do nothing here.
                            if (key != 21 && key != 8) {
                                Game.initialized = false;
                                Game.currentLevel = 1;
                                Game.totalScore = 0L;
                                Game.highScoreScreen.saveScores();
                                this.loadLevel();
                                resetTimer();
                                this.showEndImage = false;
                                Game.loading = true;
                                Game.loadingStep = 0;
                            }
                            break;
                        case 16:
                            Game.dirty = false;
                            Game.playState = 7;
                            break;
                        // After a win, level 10 goes to high score entry. Other levels add the
                        // bonus that drawResults computed, save, and start loading the next level
                        // while playState stays 18, so onPaint loads it through onStateEnter.
                        case 18:
                            this.victorySmallImage = null;
                            this.defeatImage = null;
                            this.victoryImage = null;
                            if (Game.currentLevel == 10) {
                                Game.totalScore += Game.bonus;
                                Game.highScoreScreen.startEntry(Game.totalScore);
                                Game.playState = 7;
                                ++Game.currentLevel;
                                Game.highScoreScreen.saveScores();
                                System.out.println("saving level ::::: " + Game.currentLevel);
                                break;
                            }
                            ++Game.currentLevel;
                            Game.totalScore += Game.bonus;
                            Game.highScoreScreen.saveScores();
                            Game.initialized = true;
                            Game.loadingStep = 0;
                            Game.loading = true;
                            break;
                        // Retry after a loss: with playState still 19, onPaint reloads the same
                        // level through onStateEnter.
                        case 19:
                            this.victorySmallImage = null;
                            this.defeatImage = null;
                            this.victoryImage = null;
                            this.laneOffset = this.laneOffsetSaved;
                            Game.loading = true;
                            this.finishedFlag = false;
                            break;
                        // After the last level a positive total leads to high score entry; play
                        // and result resources are freed either way.
                        case 20:
                            this.victorySmallImage = null;
                            this.defeatImage = null;
                            this.victoryImage = null;
                            if (Game.totalScore > 0L) {
                                Game.totalScore += Game.bonus;
                                Game.highScoreScreen.startEntry(Game.totalScore);
                                Game.playState = 7;
                                ++Game.currentLevel;
                                Game.highScoreScreen.saveScores();
                            }
                            this.cleanupState(4);
                            this.cleanupState(22);
                            break;
                        case 21:
                            resetTimer();
                            Game.playState = 23;
                            Game.loading = true;
                            break;
                        // From the end image, a win goes to results 18, or 20 from level 10 on,
                        // and a loss to 19.
                        case 22:
                            if (this.paperRecivedCounter >= this.deliveryTarget) {
                                if (Game.currentLevel >= 10) {
                                    Game.playState = 20;
                                } else {
                                    Game.playState = 18;
                                }
                                System.out.println("Level winner...");
                                break;
                            }
                            if (this.paperRecivedCounter < this.deliveryTarget) {
                                Game.playState = 19;
                                System.out.println("Level loser...");
                                scrollBase = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                // Key 29 backs out: from 15 it clears the saved score and reloads, from 17 it
                // quits to the main menu, from 19 it abandons the retry and from 21 it opens the
                // main menu.
                case 29:
                    switch (Game.playState) {
                        case 15:
                            Game.highScoreScreen.resetScore();
                            this.loadLevel();
                            Game.playState = 23;
                            Game.loading = true;
                            break;
                        case 17:
                            Stats.cursor = 0;
                            Game.inputMode = 0;
                            this.resetLevelState();
                            this.cleanupState(4);
                            this.cleanupState(22);
                            this.showMenu(1, true);
                            break;
                        case 19:
                            this.laneOffset = 0;
                            this.laneOffsetSaved = 0;
                            Game.startMode = 1;
                            Game.bonus = 0L;
                            this.releaseImages();
                            this.releaseAllImages();
                            this.retryCounter = 0;
                            this.retryPending = true;
                            this.showMenu(1, true);
                            break;
                        case 21:
                            this.showMenu(1, true);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies the road tiles under {@code hero}: blocks it at road edges and stops it
     * where the road narrows.
     */
    public void applyTileCollision(Hero hero, int hitCarIdx) {
        // dist is the map row the hero reaches after this tick's move; the loop checks that row
        // and the next, stopping at screenBottom.
        int dist = (hero.velocityX - hero.velocityY) / GameConfig.pendingFrames;

        for (int i = 0; i <= 1 && dist + i < GameConfig.screenBottom; ++i) {
            // The column is positionX / pendingFrames, so tileLayer must be loaded and hero must
            // sit inside the map's columns.
            short tile = this.tileLayer[dist + i][hero.positionX / GameConfig.pendingFrames];
            // A GameConfig.iconSize tile narrows the road from the left. A crash happens only on
            // the first row checked, and only when this tick's move takes velocityX from above the
            // row boundary (dist + 1) * pendingFrames to below it; otherwise hero is just pushed
            // onto the new edge.
            if (tile == GameConfig.iconSize && hero.positionX < GameConfig.frameIndex + GameConfig.halfFrameIndex - 1) {
                if (hero.velocityX - hero.velocityY >= (dist + 1) * GameConfig.pendingFrames
                        || hero.velocityX <= (dist + 1) * GameConfig.pendingFrames || i != 0) {
                    hero.positionX = GameConfig.frameIndex + GameConfig.halfFrameIndex;
                    break;
                }
                // Player crash with pendingFrames 16, velocityX 100 and speed 10: dist is 5, the
                // boundary 96 and the overshoot 4. The player advances those 4 pixels (velocityX
                // 96, scrollY up by 4) and stops, is knocked off, loses held speed keys and pays
                // one fuel burn.
                if (hitCarIdx == GameConfig.cellSize) {
                    int overshoot = hero.velocityX - (dist + 1) * GameConfig.pendingFrames;
                    hero.velocityY = 0;
                    hero.velocityX -= overshoot;
                    this.scrollY = overshoot + this.scrollY;
                    this.player.onGround = false;
                    this.accelLock = 0;
                    // fuel can drop below 0 here. updatePlaying clamps it to 0 later in
                    // the same tick, after updatePlayer has run.
                    this.fuel -= GameConfig.bonusStep;
                    break;
                }
                // A car hero gets the same stop, with the overshoot added to its carScrolls
                // distance.
                int overshoot = hero.velocityX - (dist + 1) * GameConfig.pendingFrames;
                hero.velocityY = 0;
                hero.velocityX -= overshoot;
                this.carScrolls[hitCarIdx] = overshoot + this.carScrolls[hitCarIdx];
                hero.onGround = false;
            }

            // iconEdge and iconGap tiles only push hero right to frameIndex + halfFrameIndex,
            // without a crash.
            if ((tile == GameConfig.iconEdge || tile == GameConfig.iconGap)
                    && hero.positionX < GameConfig.frameIndex + GameConfig.halfFrameIndex) {
                hero.positionX = GameConfig.frameIndex + GameConfig.halfFrameIndex;
                break;
            }

            // panelWidth tiles mirror the iconSize case on the right side, with columns + spacing
            // - halfFrameIndex + 1 as the limit.
            if (tile == GameConfig.panelWidth && hero.positionX + hero.frameHeight - 1 >
                    this.streetLayout.columns + this.streetLayout.spacing - GameConfig.halfFrameIndex + 1) {
                if (hero.velocityX - hero.velocityY >= (dist + 1) * GameConfig.pendingFrames
                        || hero.velocityX <= (dist + 1) * GameConfig.pendingFrames || i != 0) {
                    hero.positionX = this.streetLayout.columns + this.streetLayout.spacing -
                            GameConfig.halfFrameIndex - hero.frameHeight + 2;
                    break;
                }
                if (hitCarIdx == GameConfig.cellSize) {
                    int overshoot = hero.velocityX - (dist + 1) * GameConfig.pendingFrames;
                    hero.velocityY = 0;
                    hero.velocityX -= overshoot;
                    this.scrollY = overshoot + this.scrollY;
                    this.player.onGround = false;
                    this.accelLock = 0;
                    this.fuel -= GameConfig.bonusStep;
                    break;
                }
                int overshoot = hero.velocityX - (dist + 1) * GameConfig.pendingFrames;
                hero.velocityY = 0;
                hero.velocityX -= overshoot;
                this.carScrolls[hitCarIdx] = overshoot + this.carScrolls[hitCarIdx];
                hero.onGround = false;
            }

            // panelGap and textGap only push hero back inside that right limit.
            if ((tile == GameConfig.panelGap || tile == GameConfig.textGap) &&
                    hero.positionX + hero.frameHeight >
                            this.streetLayout.columns + this.streetLayout.spacing - GameConfig.halfFrameIndex + 1) {
                hero.positionX = this.streetLayout.columns + this.streetLayout.spacing -
                        GameConfig.halfFrameIndex - hero.frameHeight + 2;
                break;
            }
        }

        // Whatever the tiles did, hero ends within the full road, columns to columns + spacing.
        if (hero.positionX + hero.frameHeight >= this.streetLayout.columns + this.streetLayout.spacing) {
            hero.positionX = this.streetLayout.columns +
                    this.streetLayout.spacing - hero.frameHeight;
        } else if (hero.positionX <= this.streetLayout.columns) {
            hero.positionX = this.streetLayout.columns;
        }
    }

    /**
     * Draws the visible part of the tile map at the given offset.
     *
     * @param xShift X offset of the map
     * @param yShift Y offset of the map
     */
    public void drawTiles(Graphics g, int xShift, int yShift) {
        // xoff is never greater than -frameIndex. The first column and row come from the shifts,
        // rows being pendingFrames tall; up to 11 rows and borderWidth + 1 columns are drawn,
        // bounded by the map sizes.
        int xoff = xShift > -GameConfig.frameIndex ? -GameConfig.frameIndex : xShift;
        int firstCol;
        if (xShift < 0) {
            firstCol = -(xShift / GameConfig.frameIndex);
        } else {
            firstCol = 0;
        }

        int firstRow;
        if (yShift < 0) {
            firstRow = -(yShift / GameConfig.pendingFrames);
        } else {
            firstRow = 1;
        }

        if (firstCol > 1) {
            --firstCol;
        }

        for (int i = firstCol; i <= GameConfig.borderWidth + firstCol && i < this.mapPixelHeight; ++i) {
            for (int j = firstRow - 1; j <= firstRow + 9 && j < this.mapPixelWidth && j != 312; ++j) {
                // Tile values are 1-based indices into the horizontal tileMap strip: value 3 with
                // frameIndex 16 draws from x = 32.
                int x = (this.tileLayer[j][i] - 1) * GameConfig.frameIndex;
                int dstX = (i + 1) * GameConfig.frameIndex + xoff + GameConfig.roadOffsetX;
                // Rows are stacked pendingFrames apart and shifted by yShift, so a larger scrollY
                // moves the map down the screen.
                int dstY = GameConfig.pendingFrames * j + yShift;
                Game.tileDrawer.drawClipped(g, tileMap, dstX, dstY, x, 0,
                        GameConfig.frameIndex, GameConfig.pendingFrames, 0, 1);
            }
        }
    }

    /**
     * Every {@code levelRank} units of distance picks a new target lane for the car,
     * one lane to the left or right, then steers towards it.
     */
    public void wanderCarLane(LevelStats car, int levelIndex) {
        // A change is due when carScrolls crosses the next multiple of levelRank: with levelRank
        // 900 and levelCombo 1, a distance of 1800 gives 2 and triggers it. levelUnlocked then
        // stays set until steerCarTowardLane reaches the lane.
        if (car.levelCompleted && car.levelCombo + 1 == this.carScrolls[levelIndex] / car.levelRank) {
            car.levelUnlocked = true;
            car.levelCombo = this.carScrolls[levelIndex] / car.levelRank;
            // Even odds of one lane left or right, kept within lanes 0 to 3.
            if (Game.randomInRange(0, 100) < 50) {
                --car.levelMultiplier;
                if (car.levelMultiplier == -1) {
                    car.levelMultiplier = 0;
                }
            } else {
                ++car.levelMultiplier;
                if (car.levelMultiplier == 4) {
                    car.levelMultiplier = 3;
                }
            }
        }
        this.steerCarTowardLane(car, levelIndex);
    }

    /**
     * With isLive false the screen is set up: a new menu, then either the continue prompt 15 when
     * a record exists past level 1, or a level load with the loading bar. With isLive true during
     * play it pauses into menu state 2.
     */
    @Override
    public void onFocus(boolean isLive) {
        if (!isLive) {
            menu = new Menu(this.canvas);
            menu.init(10, 4);
            this.showMenu(0, true);
            if (GameContext.recordData != null && Game.currentLevel != 1) {
                Game.playState = 15;
            } else {
                this.loadLevel();
                resetTimer();
                Game.playState = 23;
                Game.loading = true;
            }

            menuCounter = 0;
            Game.loadingStep = 0;
            this.game.stopSounds();
        } else if (Game.playState == 4) {
            menu.loadImages();
            Game.playState = 2;
        }
    }

    /**
     * Returns {@code true} if the given newspaper overlaps any car.
     */
    boolean paperHitsCar(Newspaper n) {
        // Only the first overlapping car is reported, and the car itself is not changed.
        if (cars != null && cars.length != 0) {
            for (int i = 0; i < cars.length; ++i) {
                if (RectCollision.intersects(n.x, n.y, n.width, n.height,
                        this.cars[i].levelScore, this.cars[i].levelTime,
                        this.cars[i].levelBonus, this.cars[i].levelLives)) {
                    System.out.println("Collided with other car.... chalo isq ladaye ....");
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Switches to the menu {@code menuIdx}.
     *
     * @param menuIdx   target menu, or -1 for the main menu
     * @param resetPage true to reset the page selection
     */
    public void showMenu(int menuIdx, boolean resetPage) {
        // Every switch restores the default row count and mode 0 and copies the page's selection
        // into GameContext.selectedMenuIndex for handleMenuKey.
        GameContext.splashImage.setPalette(GameContext.splashPalette);
        if (menuIdx == -1) {
            this.previousMenuState = 0;
            currentMenuState = 0;
            menuIdx = 0;
            resetPage = true;
        }

        this.previousMenuState = currentMenuState;
        currentMenuState = menuIdx;
        menu.setVisibleRows(Menu.defaultRows);
        menu.setMenuMode(0);
        if (resetPage) {
            menu.pages[menuIdx].reset();
        }
        GameContext.selectedMenuIndex = menu.pages[menuIdx].type;

        menu.layoutScrollBox(5);
        switch (menuIdx) {
            case 0: {
                // Page 0 holds resume (21), the sound toggle whose code flips between 10 and 11,
                // and items 16 and 22.
                int[] ids = {21, Game.soundCommand, 16, 22};
                int[] returnStates = {-1, 0, 2, 3};
                int count = ids.length;
                menu.setPage(menuIdx, ids, returnStates, -1, -1, count, -1, -1, -1, -1);
                menu.layoutItems(menuIdx, ids, count);
                break;
            }
            case 2: {
                // The panel's rows fit below one title line and 4 * headingY of margin. For a
                // 320-pixel screen with lineStep 16 and headingY 4, that is (320 - 16 - 16) / 16
                // = 18 rows.
                int rows = (Game.screenHeight - Game.lineStep - (Game.headingY << 2)) / Game.lineStep;
                String string = GameContext.textTable.getText(52);
                this.game.textScroller.setText(string, rows, false);
                menu.setPage(menuIdx, null, null, 16, -1, 0, -1, 0, -1, 1);
                break;
            }
            case 3: {
                // Page 3 wraps text 45 to 7/8 of the screen width and sizes a centred box twice
                // the text height plus 2 * titleOffset tall.
                GameContext.entryList.wrap(GameContext.splashImage, GameContext.textTable.getText(45), Game.screenWidth - (Game.screenWidth >> 3));
                GameContext.splashImage.setPalette(GameContext.splashPalette);
                Menu.menuHeight = (GameContext.splashImage.getHeight() * GameContext.entryList.getLineCount() << 1) + (Menu.titleOffset << 1);
                Menu.menuTop = Game.screenHeight - Menu.menuHeight >> 1;
                menu.setPage(menuIdx, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;
            }
            case 1:
                // Menu 1 is the main menu, state 1.
                this.setScreenState(1, true);
                break;
            default:
                break;
        }
    }

    /**
     * Moves a car 3 pixels per tick towards {@code laneX[levelMultiplier]} unless it is blocked.
     */
    public void steerCarTowardLane(LevelStats car, int levelIndex) {
        // Moves 3 pixels per tick and snaps onto the lane once within initialLives of it;
        // levelUnlocked clears when the car sits exactly on laneX[levelMultiplier]. With
        // initialLives 4, a car at 33 heading for 26 goes 30, 27, then 26.
        if (car.levelUnlocked && car.levelCompleted) {
            if (car.levelScore == this.laneX[car.levelMultiplier]) {
                car.levelUnlocked = false;
            } else if (car.levelScore > this.laneX[car.levelMultiplier]) {
                if (car.levelScore - GameConfig.initialLives < this.laneX[car.levelMultiplier]) {
                    car.levelScore = this.laneX[car.levelMultiplier];
                } else if (!this.isCarBlocked(car, levelIndex, true)) {
                    car.levelScore -= 3;
                }
            } else if (car.levelScore < this.laneX[car.levelMultiplier]) {
                if (car.levelScore + GameConfig.initialLives > this.laneX[car.levelMultiplier]) {
                    car.levelScore = this.laneX[car.levelMultiplier];
                } else if (!this.isCarBlocked(car, levelIndex, false)) {
                    car.levelScore += 3;
                }
            }
        }
    }

    /**
     * Draws the loading bar; when it is full, the level intro is shown.
     */
    public void drawFadeIn(Graphics g) {
        // progressPercent is loadingStep * 100 / 40, so a load takes 40 paints and step 10 shows
        // 25 percent. Each paint advances one step and one gauge frame; at 100 loading ends and
        // the intro state 23 begins.
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        this.progressPercent = Game.loadingStep * 100 / 40;
        if (this.progressPercent >= 100) {
            this.progressPercent = 100;
        }

        int w = this.gauge.getFrameWidth(0);
        int h = this.gauge.getFrameHeight(0);
        g.setColor(9539985);
        // The bar grows from x = -w, and the gauge sits h pixels tall on its right end, a quarter
        // screen above the bottom.
        g.fillRect(-w, Game.screenHeight - (Game.screenHeight >> 2), (Game.screenWidth + w) * this.progressPercent / 100, h >> 3);
        this.gauge.drawFrame(g, (Game.screenWidth + w) * this.progressPercent / 100 - w, Game.screenHeight - (Game.screenHeight >> 2) - h);
        if (this.progressPercent < 100) {
            ++Game.loadingStep;
            this.gauge.nextFrame();
        } else {
            Game.playState = 23;
            Game.loading = false;
            Game.loadingStep = 0;
        }
    }

    /**
     * Draws a titled text page with the soft key labels.
     */
    public void drawPauseScreen(Graphics g) {
        // Shows whatever text the scroller last received, such as the text set by showMenu(2).
        g.setColor(16640471);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        String str = GameContext.textTable.getText(16);
        GameContext.splashImage.setPalette(GameContext.splashTiles);
        GameContext.splashImage.drawString(g, str, Game.screenWidth >> 1, 8, 17);
        this.game.textScroller.draw(g, Game.headingY + Game.fontSize + 8, true);
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        this.canvas.drawSoftKeys(58, -1, g, false);
    }

    /**
     * Picks the draw routine for the current {@link Game#playState}.
     */
    void drawByState(Graphics g) {
        // States: 1 and 4 draw play; 2 draws the menu page, over play for pages 1 and 3; 3 the
        // text page; 7 high score entry; 15 the continue prompt; 16 and 17 messages; 18 to 20
        // results with different soft keys; 21 black; 22 the end image; 23 the level intro.
        switch (Game.playState) {
            case 1:
                this.drawGame(g);
                break;
            case 2:
                if (currentMenuState == 1 || currentMenuState == 3) {
                    this.drawGame(g);
                }
                menu.paintDialogPage(g, currentMenuState);
                break;
            case 3:
                this.drawPauseScreen(g);
                break;
            case 4:
                this.drawGame(g);
                break;
            case 7:
                g.setColor(3815996);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                Game.highScoreScreen.update();
                Game.highScoreScreen.paint(g);
                break;
            case 15:
                g.setColor(3815996);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                this.drawMessage(g, GameContext.textTable.getText(12));
                break;
            case 16: {
                g.setColor(0);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                GameContext.splashImage.setPalette(GameContext.splashPalette);
                GameContext.entryList.wrap(GameContext.splashImage, GameContext.textTable.getText(63), Game.screenWidth);
                int boxHeight = GameContext.splashImage.getHeight() << 1;
                int boxY = (Game.screenHeight >> 1) - (boxHeight >> 1);
                this.canvas.drawFrame(g, 0, boxY, Game.screenWidth, boxHeight, 3815996);
                GameContext.entryList.draw(g, Game.screenWidth - GameContext.entryList.getWidth() >> 1, boxY + (GameContext.splashImage.getHeight() >> 1), 17);
                this.canvas.drawSoftKeys(65, -1, g, false);
                break;
            }
            case 17:
                this.drawGame(g);
                this.drawMessage(g, GameContext.textTable.getText(59));
                break;
            case 18:
                this.drawResults(g);
                this.canvas.drawSoftKeys(39, -1, g, false);
                break;
            case 19:
                this.drawResults(g);
                this.canvas.drawSoftKeys(48, 7, g, false);
                break;
            case 20:
                this.drawResults(g);
                this.canvas.drawSoftKeys(39, 7, g, false);
                break;
            case 21:
                this.drawBlackScreen(g);
                this.canvas.drawSoftKeys(0, 1, g, false);
                break;
            case 22:
                this.drawEndImage(g);
                this.canvas.drawSoftKeys(39, -1, g, false);
                break;
            case 23:
                this.drawLevelIntro(g);
                this.canvas.drawSoftKeys(39, -1, g, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTick(int action) {
        // Input is ignored while loading. In state 2 keys drive the menu; in the intro only action
        // 21 or 27 starts play, whatever GameMIDlet.altKeyLayout holds; all other states go to
        // handleKey.
        if (!Game.loading) {
            switch (Game.playState) {
                case 2:
                    this.handleMenuKey(action);
                    break;
                case 23:
                    if (action != 21 && (action != 27 || GameMIDlet.altKeyLayout) && (action != 27 || !GameMIDlet.altKeyLayout)) {
                        break;
                    }
                    System.out.println("In the in game");
                    // Held flags are cleared so a key pressed on the intro does not carry into
                    // play.
                    Game.playState = 4;
                    this.accelLock = 0;
                    this.steerInput = 0;
                    break;
                default:
                    this.handleKey(action);
                    break;
            }
        }
    }

    /**
     * Draws the level introduction with the level number and the delivery goal.
     */
    public void drawLevelIntro(Graphics g) {
        String label = "You have to deliver " + this.deliveryTarget + " newspapers.";
        // Outside state 4 drawWorld does not scroll, so the intro shows the road as
        // resetLevelPositions placed it.
        this.drawWorld(g);
        // The frame covers the middle three quarters of the screen.
        this.canvas.drawFrame(g,
                Game.screenWidth >> 3,
                Game.screenHeight >> 3,
                Game.screenWidth - (Game.screenWidth >> 2),
                Game.screenHeight - (Game.screenHeight >> 2),
                3815996);

        GameContext.splashImage.setPalette(GameContext.splashPalette);

        GameContext.splashImage.drawString(g,
                "LEVEL  " + Game.currentLevel,
                Game.screenWidth >> 1,
                GameContext.splashImage.getHeight() + (Game.screenHeight >> 3),
                17);

        GameContext.entryList.wrap(GameContext.splashImage, label,
                (Game.screenWidth - (Game.screenWidth >> 2)) - 10);
        GameContext.entryList.draw(g,
                (Game.screenWidth >> 3) + 5,
                (Game.screenHeight >> 1) - (GameContext.entryList.getHeight() >> 1),
                17);
    }

    /**
     * Returns the throw direction towards the lowest fully visible active letter box.
     *
     * @return -1 for left, 1 for right
     */
    int getDirection() {
        // Picks the active box lowest on screen whose bottom is still above the bottom edge; a box
        // in the left half gives -1 and one in the right half 1. With no such box, or no boxes,
        // the result is 1.
        if (this.letterBoxes != null && this.letterBoxes.length != 0) {
            int direction = 1;
            int bestY = -1;

            for (int i = 0; i < this.letterBoxes.length; ++i) {
                if (this.letterBoxes[i].active &&
                        this.letterBoxes[i].y > bestY &&
                        this.letterBoxes[i].y + LetterBox.height < Game.screenHeight) {
                    bestY = this.letterBoxes[i].y;
                    if (this.letterBoxes[i].x < Game.screenWidth >> 1) {
                        direction = -1;
                    } else {
                        direction = 1;
                    }
                }
            }

            return direction;
        } else {
            return 1;
        }
    }

    /**
     * Draws the results screen and computes the level bonus.
     */
    public void drawResults(Graphics g) {
        g.setColor(3815996);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        GameContext.splashImage.setPalette(GameContext.splashPalette);

        // The frame is 11 text lines high and centred, and the result rows are 1.25 lines apart.
        int totalH = (GameContext.splashImage.getHeight() * 5 << 1) + GameContext.splashImage.getHeight();
        int top = Game.screenHeight - totalH >> 1;
        int totalH2 = GameContext.splashImage.getHeight() + (GameContext.splashImage.getHeight() >> 2);
        int summaryW = Game.screenWidth - 30;
        int summaryX = Game.screenWidth - summaryW >> 1;
        int currentY = top + GameContext.splashImage.getHeight();
        this.canvas.drawFrame(g, summaryX, currentY, summaryW, totalH, 3815996);
        int summaryTextX = summaryX + 5;
        currentY += 5;
        // Right-anchored values end 5 pixels inside the frame's right edge.
        int valueX = summaryW - (5 << 1);

        GameContext.splashImage.drawString(g,
                GameContext.textTable.getText(51),
                Game.screenWidth - GameContext.splashImage.stringWidth(GameContext.textTable.getText(51)) >> 1,
                currentY, 20);
        currentY += GameContext.splashImage.getHeight();

        GameContext.splashImage.drawString(g, "Paper Delivered: ", summaryTextX, currentY, 20);
        String deliveredStr = Integer.toString(this.paperRecivedCounter);
        GameContext.splashImage.drawString(g, deliveredStr, summaryTextX + valueX, currentY, 24);
        currentY += totalH2;

        GameContext.splashImage.drawString(g, "Paper Thrown: ", summaryTextX, currentY, 20);
        String thrownStr = Integer.toString(this.paperThrown);
        GameContext.splashImage.drawString(g, thrownStr, summaryTextX + valueX, currentY, 24);
        currentY += totalH2;

        GameContext.splashImage.drawString(g, "Box Covered", summaryTextX, currentY, 20);
        // A win shows one more box covered than was counted.
        if (this.paperRecivedCounter >= this.deliveryTarget) {
            GameContext.splashImage.drawString(g, Integer.toString(this.boxesCovered + 1), summaryTextX + valueX, currentY, 24);
        } else {
            GameContext.splashImage.drawString(g, Integer.toString(this.boxesCovered), summaryTextX + valueX, currentY, 24);
        }
        currentY += totalH2;

        GameContext.splashImage.drawString(g,
                GameContext.textTable.getText(50),
                Game.screenWidth - GameContext.splashImage.stringWidth(GameContext.textTable.getText(50)) >> 1,
                currentY, 20);
        currentY += totalH2;

        GameContext.splashImage.drawString(g, GameContext.textTable.getText(61), summaryTextX, currentY, 20);
        // The bonus is computed here while drawing, and handleKey adds Game.bonus to totalScore
        // when results are left, so results must be drawn at least once first. A win gives 20 per
        // unused paper, 50 per box left beyond one and 500: 5 papers spare and 4 boxes left give
        // 100 + 150 + 500 = 750. A loss gives 100.
        if (this.paperRecivedCounter >= this.deliveryTarget) {
            Game.bonus = (this.thrownLimit - this.paperThrown) * 20
                    + (this.boxCount - this.boxesCovered - 1) * 50 + 500;
        } else {
            Game.bonus = 100L;
        }
        String bonusStr = Long.toString(Game.bonus);
        GameContext.splashImage.drawString(g, bonusStr, summaryTextX + valueX, currentY, 24);
        currentY += totalH2;

        GameContext.splashImage.drawString(g, GameContext.textTable.getText(64), summaryTextX, currentY, 20);
        // The total adds the bonus to the score so far for display; handleKey commits it.
        String totalStr = Long.toString(Game.bonus + Game.totalScore);
        GameContext.splashImage.drawString(g, totalStr, summaryTextX + valueX, currentY, 24);
    }

    /**
     * Draws the victory or defeat image at the end of a level.
     */
    public void drawEndImage(Graphics g) {
        g.setColor(16640471);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        GameContext.splashImage.setPalette(GameContext.splashPalette);
        // A loss is fewer than deliveryTarget deliveries, or none at all, matching updatePlaying's
        // win test. Wins from level 10 on show the large image, earlier wins the small one.
        if (this.paperRecivedCounter <= 0 || this.paperRecivedCounter <= this.deliveryTarget - 1) {
            if (defeatImage == null) {
                this.defeatImage = Assets.getImage(55296);
            }
            int x = Game.screenWidth - this.defeatImage.getWidth() >> 1;
            int y = Game.screenHeight - (this.defeatImage.getHeight() + GameContext.splashImage.getHeight() + 4) >> 1;
            g.drawImage(this.defeatImage, x, y, 20);
        } else if (Game.currentLevel >= 10) {
            if (this.victoryImage == null) {
                this.victoryImage = Assets.getImage(54272);
            }
            int x = Game.screenWidth - this.victoryImage.getWidth() >> 1;
            int y = Game.screenHeight - (this.victoryImage.getHeight() + GameContext.splashImage.getHeight() + 4) >> 1;
            g.drawImage(this.victoryImage, x, y, 20);
        } else {
            if (victorySmallImage == null) {
                this.victorySmallImage = Assets.getImage(15361);
            }
            int x = Game.screenWidth - this.victorySmallImage.getWidth() >> 1;
            int y = Game.screenHeight - (this.victorySmallImage.getHeight() + GameContext.splashImage.getHeight() + 4) >> 1;
            g.drawImage(this.victorySmallImage, x, y, 20);
        }
    }

    /** Fills the canvas with black. */
    public void drawBlackScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
    }

    /** Draws the HUD: speed, deliveries, papers left and the fuel bar. */
    void drawScoreboard(Graphics g) {
        GameContext.splashImage.setPalette(GameContext.splashTiles);
        // w holds the font height and h the width of 'A'; both only offset the text anchors below.
        int w = GameContext.splashImage.getHeight();
        int h = GameContext.splashImage.charWidth('A');
        int iconsH = this.hudIconD.getHeight();
        int iconsW = this.hudIconD.getWidth();
        int zoneAWidth = this.hudIconA.getWidth();
        int zoneAHeight = this.hudIconA.getHeight();
        int zoneCWidth = this.hudIconC.getWidth();
        int zoneCHeight = this.hudIconC.getHeight();
        // Deliveries as done/target, speed as velocityY * 3 km/h, and papers left.
        String statString = this.paperRecivedCounter + "/" + this.deliveryTarget;
        String zoneBString = this.player.velocityY * 3 + " km/h";
        String zoneDString = "" + (this.thrownLimit - this.paperThrown);
        // Icon A sits top-left, B top-right by its right edge, and C right of A. Icon D sits at
        // the right edge below C's height, drawn after the fuel track so it lies on top.
        g.drawImage(this.hudIconA, 0, 0, 20);
        g.drawImage(this.hudIconB, Game.screenWidth, 0, 24);
        g.drawImage(this.hudIconC, (w >> 3) + zoneAWidth, 0, 20);
        g.setColor(0);
        // Black background of the fuel track, inside icon D's area.
        g.fillRect(
                Game.screenWidth - iconsW + (iconsW >> 3) + (iconsW >> 5) + 1,
                zoneCHeight + 1,
                iconsW - (iconsW >> 2) - (iconsW >> 4) - 2,
                iconsH - 2);
        g.setColor(65280);
        // The green fuel bar shrinks from the top as fuel falls. With iconsH 40, the track
        // is 28 pixels; at half fuel the top 14 are empty and 14 are green.
        g.fillRect(
                Game.screenWidth - iconsW + (iconsW >> 3) + (iconsW >> 5) + 1,
                zoneCHeight + 1 + (iconsH >> 2)
                        + (GameConfig.scoreLimit - this.fuel) * (iconsH - 2 - (iconsH >> 2)) / GameConfig.scoreLimit,
                iconsW - (iconsW >> 2) - (iconsW >> 4) - 2,
                iconsH
                        - (iconsH >> 2)
                        - 2
                        - (iconsH - 2 - (iconsH >> 2))
                        * (GameConfig.scoreLimit - this.fuel)
                        / GameConfig.scoreLimit);
        g.drawImage(this.hudIconD,
                Game.screenWidth,
                zoneCHeight,
                24);
        g.setColor(16777215);
        GameContext.splashImage.drawString(g, zoneBString, zoneAWidth - h, zoneAHeight - (zoneAHeight >> 4), 40);
        GameContext.splashImage.drawString(g, statString, (w >> 3) + zoneAWidth + zoneCWidth - h,
                zoneCHeight - (zoneCHeight >> 4), 40);
        GameContext.splashImage.drawString(g, zoneDString, Game.screenWidth - h, zoneCHeight - (zoneCHeight >> 4), 40);
    }

    /**
     * Draws the in-game frame; starts the cars when input becomes enabled,
     * stops the player when the fuel is empty and shows the remaining letter boxes
     * once the level can no longer be won.
     */
    void drawGame(Graphics g) {
        // Play frame: world, cars, player, boxes, truck and papers in that order, then the HUD on
        // top; while play is paused on the remaining-boxes message, the branch below draws
        // instead.
        if (!this.levelFinished) {
            g.setColor(0);
            g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            this.drawWorld(g);
            this.drawCars(g);
            this.drawPlayer(g);
            this.drawLetterBoxes(g);
            this.truck.paint(g);
            if (this.newspapers != null && this.newspapers.size() > 0) {
                for (int i = 0; i < this.newspapers.size(); ++i) {
                    ((Newspaper) this.newspapers.elementAt(i)).paint(g);
                }
            }
        }

        drawSpriteLayers(g);
        this.drawScoreboard(g);
        if (!this.levelFinished) {
            if (!this.inputEnabled) {
                ++this.startCounter;
                if (this.startCounter == 1) {
                    this.inputEnabled = true;
                    this.startCounter = 0;

                    // On the first frame of play each car gets a speed from Game.randomInRange(10,
                    // 15), and a car matching the previous car's speed gets 1 more so neighbours
                    // differ.
                    for (int i = 0; i < GameConfig.cursorStep; ++i) {
                        this.cars[i].levelKills = Game.randomInRange(10, 15);
                        // levelIndex takes the player's speed minus the car's.
                        this.cars[i].levelIndex = this.player.velocityY - this.cars[i].levelKills;
                        if (i > 0 && this.cars[i].levelKills == this.cars[i - 1].levelKills) {
                            ++this.cars[i].levelKills;
                        }
                    }
                }
                // Holding spawnTimer at 0 while input is off means no fuel burns before the start
                // or while the tank is empty.
                this.spawnTimer = 0;
            }

            // With no fuel, the player loses 1 speed per frame down to 0 and keys are locked out;
            // updatePlaying's fuel == 0 test ends the level on its next tick.
            if (this.fuel <= 0) {
                --this.player.velocityY;
                if (this.player.velocityY < 0) {
                    this.player.velocityY = 0;
                }
                this.accelLock = 0;
                this.inputEnabled = false;
            }
        } else if (Game.playState != 2) {
            this.drawWorld(g);
            this.drawCars(g);
            this.drawPlayer(g);
            this.drawLetterBoxes(g);
            this.truck.paint(g);
            String msg = "You have only " + (this.boxCount - this.boxesCovered) + " letter boxes remaining";
            GameContext.splashImage.setPalette(GameContext.splashPalette);
            GameContext.entryList.wrap(GameContext.splashImage, msg, Game.screenWidth - (Game.screenWidth >> 2));
            this.canvas.drawFrame(g, (Game.screenWidth >> 3) - 5,
                    (Game.screenHeight >> 1) - (GameContext.entryList.getHeight() >> 1) - 5, Game.screenWidth -
                            (Game.screenWidth >> 2) + 10,
                    GameContext.entryList.getHeight() + 10, 3815996);
            GameContext.entryList.draw(g, Game.screenWidth >> 3,
                    (Game.screenHeight >> 1) - (GameContext.entryList.getHeight() >> 1), 17);
            GameContext.entryList.wrap(GameContext.splashImage, GameContext.textTable.getText(45), Game.screenWidth - (Game.screenWidth >> 3));
            this.finishedFlag = true;
        }
    }

    /** Draws all active letter boxes. */
    public void drawLetterBoxes(Graphics g) {
        for (int i = 0; i < this.boxCount; ++i) {
            if (this.letterBoxes[i].active) {
                this.letterBoxes[i].draw(g, this.letterBoxImage, this.letterBoxOpenImage, this.letterBoxClosedImage, this.letterBoxFlagImage);
            }
        }
    }

    /** Draws the player, blinking while knocked off the road. */
    public void drawPlayer(Graphics g) {
        // Hidden on every third animState value while off the ground, which makes the player
        // blink.
        if (this.player != null && (this.player.onGround || this.player.animState % 3 != 0)) {
            this.player.paint(g);
        }
    }

    /**
     * Draws the visible cars, blinking while knocked off the road.
     */
    public void drawCars(Graphics g) {
        for (int i = 0; i < GameConfig.cursorStep; ++i) {
            // Only cars marked on screen are drawn; a car with levelCompleted false is skipped
            // when levelDeaths is a multiple of 3, so it blinks.
            if (this.cars[i].levelSaved && (this.cars[i].levelCompleted ||
                    this.cars[i].levelDeaths % 3 != 0)) {
                g.drawImage(this.carImage, this.cars[i].levelScore + GameConfig.roadOffsetX,
                        this.cars[i].levelTime, 20);
            }
        }
    }

    /**
     * Scrolls the world during play and draws tiles, obstacles and bridges.
     * Past the end of the road the player moves up the screen instead of the map scrolling.
     */
    public void drawWorld(Graphics g) {
        // Only in state 4 and outside the pause does the map scroll, by the player's speed until
        // scrollBase reaches stateFlag; after that the player moves up the screen instead.
        if (!this.levelFinished && Game.playState == 4) {
            if (scrollBase < GameConfig.stateFlag) {
                this.scrollY += this.player.velocityY;
                scrollBase += this.player.velocityY;
            } else {
                this.player.positionY -= this.player.velocityY;
            }
            this.scrollX = 0;
        }

        this.drawTiles(g, this.scrollX, this.scrollY);
        this.drawObstacles(g);
        this.drawBridges(g);
    }

    /**
     * Loads the resources for loading step {@code action} of state {@code var}.
     */
    public void loadStateResources(int action, int var) {
        // var is the state being prepared: state 2 loads menu images; for state 4, step 1 resets
        // counters, step 3 fetches HUD images, player, newspaper image and truck, and step 5 the
        // sprite sheets and paper list. onPaint calls it once per loading step.
        switch (var) {
            case 2:
                menu.loadImages();
                break;
            case 4:
                switch (action) {
                    case 1:
                        this.paperRecivedCounter = 0;
                        this.paperThrown = 0;
                        this.boxesCovered = 0;
                        return;
                    case 3:
                        if (this.hudIconA == null) {
                            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                                this.hudIconA = Assets.getImage(26627);
                            } else {
                                this.hudIconA = Assets.getImage(21505);
                            }
                        }

                        if (this.hudIconB == null) {
                            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                                this.hudIconB = Assets.getImage(26626);
                            } else {
                                this.hudIconB = Assets.getImage(21504);
                            }
                        }

                        if (this.hudIconC == null) {
                            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                                this.hudIconC = Assets.getImage(26625);
                            } else {
                                this.hudIconC = Assets.getImage(20481);
                            }
                        }

                        if (this.hudIconD == null) {
                            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                                this.hudIconD = Assets.getImage(26624);
                            } else {
                                this.hudIconD = Assets.getImage(20480);
                            }
                        }

                        if (this.player == null) {
                            this.player = new Hero();
                            this.player.loadAssets();
                        }

                        if (this.newspaperImage == null) {
                            if (Game.screenWidth != 240 && Game.screenWidth != 320) {
                                this.newspaperImage = Assets.getImage(17408);
                            } else {
                                this.newspaperImage = Assets.getImage(17409);
                            }
                        }

                        if (this.truck == null) {
                            this.truck = new Truck();
                        }

                        this.truckDirection = 0;
                        Assets.clearCache();
                        return;
                    case 5:
                        if (spriteSheets == null) {
                            spriteSheets = Assets.loadSpriteSheets(28672);
                            scaledSpriteSheets = new Drawable[spriteSheets.length];

                            for (int i = 0; i < spriteSheets.length; ++i) {
                                scaledSpriteSheets[i] = spriteSheets[i].scaled(255);
                            }
                        }

                        if (this.newspapers == null) {
                            this.newspapers = new Vector();
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Moves and draws the obstacles; driving into one refills fuel.
     */
    public void drawObstacles(Graphics g) {
        // A visible obstacle the player touches is hidden and refills 4 * bonusStep fuel, four
        // burns' worth; fuel is then capped at scoreLimit.
        for (int i = 0; i < this.hazardTotal; ++i) {
            if (this.obstacles[i].visible) {
                if (!this.levelFinished) {
                    if (this.hitsObstacle(i)) {
                        this.obstacles[i].visible = false;
                        this.fuel += GameConfig.bonusStep << 2;
                    }
                    this.obstacles[i].update(this.player.velocityY);
                }
                g.drawImage(this.obstacleImage, this.obstacles[i].x, this.obstacles[i].y, 20);
            }
        }
        if (this.fuel > GameConfig.scoreLimit) {
            this.fuel = GameConfig.scoreLimit;
        }
    }

    /**
     * Moves and draws the bridges; the first touch pushes the player aside and slows it.
     */
    public void drawBridges(Graphics g) {
        for (int i = 0; i < this.bridgeTotal; ++i) {
            // Bridges are always drawn and, outside the pause, moved; the hit flag keeps each from
            // acting twice.
            if (!this.bridges[i].visible) {
                this.bridges[i].visible = true;
            }

            if (!this.levelFinished) {
                if (!this.bridges[i].hit && this.hitsBridge(i)) {
                    // The player is pushed one bridge width toward the side its centre is on,
                    // slowed to 2 and kept between laneX[0] and laneX[3] * 2 - laneX[2].
                    if (this.player.positionX + (this.player.frameHeight >> 1) > Game.screenWidth >> 1) {
                        this.player.positionX += this.bridges[i].width;
                    } else {
                        this.player.positionX -= this.bridges[i].width;
                    }

                    this.player.velocityY = 2;
                    if (this.player.positionX < this.laneX[0]) {
                        this.player.positionX = this.laneX[0];
                    } else if (this.player.positionX + this.player.frameHeight > this.laneX[3] * 2 - this.laneX[2]) {
                        this.player.positionX = this.laneX[3] * 2 - this.laneX[2] - this.player.frameHeight;
                    }

                    this.bridges[i].hit = true;
                }

                this.bridges[i].update(this.player.velocityY);
            }

            g.drawImage(this.bridgeImage, this.bridges[i].x, this.bridges[i].y, 20);
        }
    }

    /**
     * Opens the menu linked to the current menu, if there is one.
     */
    void refreshMenu() {
        // Key 29 in the menu opens the page's linked command page, keeping that page's selection.
        if (menu.hasCommand(currentMenuState)) {
            this.showMenu(menu.getCommand(currentMenuState), false);
        }
    }
}
