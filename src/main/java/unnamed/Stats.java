package unnamed;

/**
 * The main menu, state 1. Its pages: 0 the item list, 2 the help text, 4 the exit question, 6 the
 * high score table. currentState is the page shown (set to 6 before entering, the table shows
 * first); cursor is the highlighted item; pendingState is the state the menu is leaving for, 0
 * while it stays (the title music then plays on).
 */
public class Stats extends BaseScreen {

    public static int cursor;
    public static int currentState;
    public static int pendingState;

    private static final int[] ITEMS = {24, 25, 16, 27};
    private static final int[] CHEAT = {2, 5, 2, 5, 21};

    private final Game display = (Game) getSharedData();
    private final GameContext game = GameContext.instance;
    private Menu menu;
    private int cheatStep;

    @Override
    protected void onFocus(boolean focused) {
        if (focused) {
            return;
        }
        pendingState = 0;
        menu = new Menu(display);
        menu.loadLayoutImages();
        menu.init(ITEMS.length, 7);
        showPage(currentState);
    }

    void showPage(int page) {
        currentState = page;
        Game.selectedIndex = page;
        cheatStep = 0;
        menu.pages[page].reset();
        switch (page) {
            case 0:
                menu.setPage(0, ITEMS, null, -1, -1, ITEMS.length, -1, -1, 5, -1);
                menu.layoutItems(0, ITEMS, ITEMS.length);
                menu.pages[0].type = (byte) cursor;
                GameContext.selectedMenuIndex = cursor;
                break;
            case 2: {
                int rows = (Game.screenHeight - Game.lineStep - (Game.headingY << 2)) / Game.lineStep;
                game.textScroller.setText(GameContext.textTable.getText(52), rows, false);
                menu.setPage(2, null, null, 16, -1, 0, -1, 0, -1, 1);
                break;
            }
            case 4:
                GameContext.entryList.wrap(GameContext.splashImage, GameContext.textTable.getText(47), Game.screenWidth - (Game.screenWidth >> 3));
                GameContext.splashImage.setPalette(GameContext.splashPalette);
                Menu.menuHeight = (GameContext.splashImage.getHeight() * GameContext.entryList.getLineCount() << 1) + (Menu.titleOffset << 1);
                Menu.menuTop = Game.screenHeight - Menu.menuHeight >> 1;
                menu.setPage(4, null, null, -1, -1, 0, -1, 0, 2, 3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPaint(Graphics g) {
        if (pendingState == 0) {
            game.playSound((byte) 0);
        }
        g.setColor(3815996);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (currentState == 6) {
            Game.highScoreScreen.drawSummary(g, 6);
        } else {
            menu.paintPage(g, currentState);
        }
    }

    @Override
    protected void onTick(int key) {
        switch (currentState) {
            case 0:
                if (key == 1 || key == 18) {
                    menu.scrollUp(0);
                    GameContext.selectedMenuIndex = menu.pages[0].type;
                } else if (key == 6 || key == 24) {
                    menu.scrollDown(0);
                    GameContext.selectedMenuIndex = menu.pages[0].type;
                } else if ((key == 21 || key == 27) && GameContext.selectedMenuIndex < ITEMS.length) {
                    menu.pages[0].type = (byte) GameContext.selectedMenuIndex;
                    choose(ITEMS[GameContext.selectedMenuIndex]);
                }
                break;
            case 2:
                if (key == 1 || key == 18) {
                    game.textScroller.scroll(true);
                } else if (key == 6 || key == 24) {
                    game.textScroller.scroll(false);
                } else if (key == 29) {
                    showPage(0);
                } else {
                    enterCheat(key);
                }
                break;
            case 4:
                if (key == 27) {
                    GameContext.destroy();
                } else if (key == 29) {
                    showPage(0);
                }
                break;
            case 6:
                if (key == 29) {
                    HighScoreScreen.newHighScore = false;
                    showPage(0);
                }
                break;
            default:
                break;
        }
    }

    private void choose(int item) {
        cursor = menu.pages[0].type;
        switch (item) {
            case 24:
                // The saved record decides between the continue prompt and level 1 (a finished
                // game saved level 11, which loads as 1).
                Game.highScoreScreen.loadScores();
                pendingState = 2;
                setScreenState(2, true);
                break;
            case 25:
                showPage(6);
                break;
            case 16:
                showPage(2);
                break;
            default:
                showPage(4);
                break;
        }
    }

    /**
     * On the help page, left, right, left, right, fire switches the cheat (one delivery wins a
     * level) and shows its message; any other key starts the sequence again.
     */
    private void enterCheat(int key) {
        cheatStep = key == CHEAT[cheatStep] ? cheatStep + 1 : (key == CHEAT[0] ? 1 : 0);
        if (cheatStep == CHEAT.length) {
            cheatStep = 0;
            Game.cheatActive = !Game.cheatActive;
            menu.cheatTimer = 0;
        }
    }
}
