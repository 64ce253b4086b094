/*
 * Keeps a scrollable list of menu entries for several pages and paints it. init allocates the
 * items (MenuItem), the per-page state (TokenState) and row arrays sized by defaultRows. setPage
 * then copies a page's text ids into items, and clampScroll, layoutItems, scrollUp and scrollDown
 * move the page's selected index (type) and first shown index (flag) and fill visibleIndex with
 * the item index for each row. The paint methods read visibleIndex, the images from loadImages or
 * loadLayoutImages and GameContext text and fonts, and write row and arrow positions back into
 * GameContext.
 */
package unnamed;

public class Menu {

   public static int menuTop;
   public static int menuHeight;
   public static int titleOffset;

   public static int defaultRows = 4;

   public final int maxRows = 20;

   /**
    * itemCount and pageCount are the lengths init gave items and pages; visibleItemCount is how
    * many rows layoutItems laid out, and both paint loops and scrollDown read it.
    */
   public int itemCount;
   public int pageCount;
   public int visibleItemCount;

   public Image titleImage;
   public Image itemImage;
   public Image backgroundImage;
   public Image selectedItemImage;
   public Image frameImage;
   /**
    * layoutScrollBox sets all four fields, but every paintPage or paintDialogPage call overwrites
    * y with headingY times 4.
    */
   public Bounds scrollState;

   /**
    * setMenuMode accepts only 0 and 1; layoutItems lays out rows and scrollUp/scrollDown move only
    * in mode 0.
    */
   public int menuMode;
   public int visibleRows;
   public boolean wrapAround;
   /**
    * Shift applied to the even line height to get the gap between rows; 1 makes the gap half a
    * line.
    */
   public int rowShift;

   /**
    * In pages, type is the selected item, flag the first shown item and prevType the entry count;
    * visibleIndex maps each screen row to an item index, -1 for an empty row.
    */
   public MenuItem[] items;
   public TokenState[] pages;
   public int[] visibleIndex;
   public ScrollBox[] scrollStates;

   public byte columnOffset;
   public byte scrollStep;

   public int cheatTimer = 20;

   /**
    * clampScroll sets both together when a page has more entries than defaultRows; showDownArrow
    * draws sprite frame 0 above the list and showUpArrow frame 1 below it.
    */
   boolean showUpArrow;
   boolean showDownArrow;

   GameContext game;
   Game screen;

   public Menu(Game screen) {

      game = GameContext.instance;
      this.screen = screen;

      items = null;
      pages = null;
      visibleIndex = null;
      scrollStates = null;

      menuMode = GameConfig.stateNone;
      visibleRows = Menu.defaultRows;
      wrapAround = true;
      rowShift = 1;

      // No arrays exist yet, so reset only zeroes visibleItemCount; titleOffset is static and
      // every new Menu sets it again.
      reset();

      Menu.titleOffset = 4;
   }

   /**
    * Paints a page in dialog style: page 2 shows its heading and the text scroller, page 3 a frame
    * with the entry list, and any other page a framed column of entry buttons; every page but -1
    * ends with its soft keys.
    */
   public void paintDialogPage(Graphics g, int pageIndex) {
      // headingY times 4. It is set before the -1 check, so it is updated even when nothing is
      // drawn.
      scrollState.y = Game.headingY << 2;

      if (pageIndex == -1) {
         return;
      }
      g.setColor(3815996);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
      if (pageIndex == 2) {
         if (pages[pageIndex].start != -1) {
            GameContext.splashImage.setPalette(GameContext.splashPalette);
            GameContext.splashImage.drawString(g, GameContext.textTable.getText(pages[pageIndex].start), Game.screenWidth >> 1, GameContext.splashImage.getHeight() >> 1, 17);
         }
         game.textScroller.draw(g, scrollState.y, true);
         g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
      } else if (pageIndex == 3) {
         GameContext.splashImage.setPalette(GameContext.splashPalette);
         screen.drawFrame(g, 0, Menu.menuTop - Menu.titleOffset, Game.screenWidth, Menu.menuHeight, 0);
         GameContext.entryList.draw(g, Game.screenWidth >> 4,
                 Menu.menuTop + (Menu.menuHeight - GameContext.splashImage.getHeight()
                 * GameContext.entryList.getLineCount() >> 2), 17);
      } else {
         int itemHeight = itemImage.getHeight();
         int itemWidth = itemImage.getWidth();
         GameContext.splashImage.setPalette(GameContext.splashTiles);
         int labelHeight = GameContext.splashImage.getHeight();
         Game.inputMode = pages[pageIndex].type;
         int rowLimit = visibleItemCount;
         g.setColor(3815996);
         g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
         // usedRows is 0 when item 0 is -2 with no label, as setPage leaves every item when given
         // no values, so such a page draws only the frame.
         int usedRows = items[0].selected == -2 && items[0].label == null ? 0 : rowLimit;
         int arrowHeight = Game.sprites.getFrameHeight(0);
         // Rows are labelHeight/2 + itemHeight apart; the block is centered and then moved down
         // two arrow heights to leave room for the upper arrow. Example: screenHeight 320,
         // labelHeight 16, itemHeight 30 and 4 rows give 160 - (152 >> 1) = 84, plus twice the
         // arrow height.
         int firstItemY = (Game.screenHeight >> 1)
                 - (((labelHeight >> 1) + itemHeight) * visibleItemCount >> 1) + (arrowHeight << 1);
         int listX = (Game.screenWidth >> 1) - (itemWidth >> 1);
         screen.drawFrame(g, listX - (itemWidth >> 3), firstItemY - (itemHeight >> 1),
                 Game.screenWidth - (listX - (itemWidth >> 3) << 1),
                 visibleItemCount * ((labelHeight >> 1) + itemHeight) + itemHeight - (labelHeight >> 1), 3815996);

         // Stops at the first row with no item (-1) or whose item has selected -1, so rows after a
         // gap are not drawn.
         for (int row = 0; row < usedRows; row++) {
            if (visibleIndex[row] == -1 || items[visibleIndex[row]].selected == -1) {
               break;
            }
            int itemIndex = visibleIndex[row];
            GameContext.splashImage.setPalette(GameContext.splashTiles);
            if (items[itemIndex].selected != -1 && items[itemIndex].selected != -2) {
               String label = GameContext.textTable.getText(items[itemIndex].selected);
               int rowY = ((labelHeight >> 1) + itemHeight) * row + firstItemY;
               if (pages[pageIndex].type == itemIndex) {
                  g.drawImage(selectedItemImage, listX, rowY, 20);
               } else {
                  g.drawImage(itemImage, listX, rowY, 20);
               }
               GameContext.splashImage.drawString(g, label.toUpperCase(), listX + (itemWidth >> 1), (itemHeight - labelHeight >> 1) + rowY, 17);
               // Records the row's top Y and the list's left X in GameContext.
               GameContext.menuRects[row] = rowY;
               GameContext.menuX = listX;
            }
         }

         if (showDownArrow) {
            Game.sprites.drawSubFrame(g, 0, (itemWidth >> 1) + listX, firstItemY - arrowHeight - (arrowHeight >> 1));
         }
         if (showUpArrow) {
            Game.sprites.drawSubFrame(g, 1, (itemWidth >> 1) + listX, visibleItemCount * ((labelHeight >> 1) + itemHeight) + firstItemY);
         }
      }
      screen.drawSoftKeys(pages[pageIndex].lastLine, pages[pageIndex].firstLine, g, true);
      g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
   }

   /**
    * Paints a title, a background panel with a column of entry buttons beside it and a shortened
    * start-date line, and records the arrow positions in GameContext.buttonX/buttonY.
    */
   public void drawDetails(Graphics g, int pageIndex) {
      String timestamp = GameContext.getStartDate();
      // Keeps the first 11 and the last 4 characters of the start date; a string shorter than 11
      // characters makes substring throw.
      int length = timestamp.length();
      String formatted = timestamp.substring(0, 11).concat(
              timestamp.substring(length - 4, length));
      int itemHeight = itemImage.getHeight();
      int itemWidth = itemImage.getWidth();
      GameContext.splashImage.setPalette(GameContext.splashTiles);
      int labelHeight = GameContext.splashImage.getHeight();
      int backgroundWidth = backgroundImage.getWidth();
      int arrowHeight = Game.sprites.getFrameHeight(0);
      Game.inputMode = pages[pageIndex].type;
      int rowLimit = visibleItemCount;
      // Height of the rows, two arrows and half a label. Example: 4 rows, labelHeight 16,
      // itemHeight 30 and arrowHeight 10 give 32 + 120 + 20 + 8 = 180; a 240-high background makes
      // extraHeight 30 and contentHeight 240, centering the rows in the panel.
      int contentHeight = visibleItemCount * (labelHeight >> 1) + visibleItemCount
              * itemHeight + (arrowHeight << 1) + (labelHeight >> 1);
      int extraHeight = 0;
      if (contentHeight < backgroundImage.getHeight()) {
         extraHeight = backgroundImage.getHeight() - contentHeight >> 1;
         contentHeight = backgroundImage.getHeight();
      }
      int layoutHeight = contentHeight + (titleImage.getHeight() + (labelHeight << 1));
      int topY = (Game.screenHeight >> 1) - (layoutHeight >> 1);
      int firstItemY = topY + (arrowHeight << 1) + titleImage.getHeight()
              + labelHeight + (labelHeight >> 1) + extraHeight;
      // With the background drawn at center - (backgroundWidth + itemWidth)/2, this puts the
      // buttons exactly backgroundWidth to its right, so panel and buttons together are centered.
      int listX = (Game.screenWidth >> 1) - (itemWidth - backgroundWidth >> 1);
      g.setColor(16640471);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      // The date line is left out on screens 213 pixels high.
      if (Game.screenHeight != 213) {
         GameContext.splashImage.drawString(g, formatted, 5, topY, 20);
      }
      int titleY = topY;
      g.drawImage(titleImage, Game.screenWidth >> 1, titleY + labelHeight + (labelHeight >> 1), 17);
      g.drawImage(backgroundImage, (Game.screenWidth >> 1) - (backgroundWidth + itemWidth >> 1),
              titleY + titleImage.getHeight() + labelHeight + (labelHeight >> 1), 20);
      int usedRows = items[0].selected == -2 && items[0].label == null ? 0 : rowLimit;

      for (int row = 0; row < usedRows; row++) {
         if (visibleIndex[row] == -1 || items[visibleIndex[row]].selected == -1) {
            break;
         }
         int itemIndex = visibleIndex[row];
         GameContext.splashImage.setPalette(GameContext.splashTiles);
         if (items[itemIndex].selected != -1 && items[itemIndex].selected != -2) {
            String label = GameContext.textTable.getText(items[itemIndex].selected);
            if (pages[pageIndex].type == itemIndex) {
               g.drawImage(selectedItemImage, listX, firstItemY + row * (labelHeight >> 1) + row * itemHeight, 20);
            } else {
               g.drawImage(itemImage, listX, firstItemY + row * (labelHeight >> 1) + row * itemHeight, 20);
            }
            GameContext.splashImage.drawString(g, label.toUpperCase(), listX + (itemWidth >> 1), firstItemY + row * (labelHeight >> 1) + row * itemHeight + (itemHeight - labelHeight >> 1), 17);
            GameContext.menuRects[row] = firstItemY + row * (labelHeight >> 1) + row * itemHeight;
            GameContext.menuX = listX;
         }
      }

      if (showDownArrow) {
         Game.sprites.drawSubFrame(g, 0, (itemWidth >> 1) + listX, firstItemY - arrowHeight - (arrowHeight >> 1));
         // Positions are stored only while an arrow is drawn; otherwise buttonX/buttonY keep their
         // earlier values.
         GameContext.buttonX[GameContext.menuUpButton] = (itemWidth >> 1) + listX;
         GameContext.buttonY[GameContext.menuUpButton] = firstItemY - arrowHeight - (arrowHeight >> 1);
      }
      if (showUpArrow) {
         Game.sprites.drawSubFrame(g, 1, (itemWidth >> 1) + listX, firstItemY + visibleItemCount * (labelHeight >> 1) + visibleItemCount * itemHeight);
         GameContext.buttonX[GameContext.menuDownButton] = (itemWidth >> 1) + listX;
         GameContext.buttonY[GameContext.menuDownButton] = firstItemY + visibleItemCount * (labelHeight >> 1) + visibleItemCount * itemHeight;
      }
      // When more than one label height is left above the layout, equal bands of that height are
      // filled at the top and bottom.
      int barHeight = topY - labelHeight;
      if (barHeight > 0) {
         g.setColor(96420);
         g.fillRect(0, 0, Game.screenWidth, barHeight);
         g.fillRect(0, Game.screenHeight - barHeight, Game.screenWidth, barHeight);
      }
   }

   /**
    * Paints a page full-screen: its heading at headingY when it has one, then pages 4 and 9 as a
    * framed entry list, pages 2 and 3 as the text scroller, and any other page through
    * drawDetails.
    */
   public void paintPage(Graphics g, int pageIndex) {
      scrollState.y = Game.headingY << 2;

      if (pageIndex == -1) {
         return;
      }

      if (pages[pageIndex].start != -1) {
         g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
         GameContext.splashImage.setPalette(GameContext.splashPalette);
         GameContext.splashImage.drawString(g, GameContext.textTable.getText(pages[pageIndex].start), Game.screenWidth >> 1, Game.headingY, 17);
      }

      if (pageIndex != 2 && pageIndex != 3) {
         if (pageIndex == 4 || pageIndex == 9) {
            GameContext.splashImage.setPalette(GameContext.splashPalette);
            screen.drawFrame(g, 0, Menu.menuTop - Menu.titleOffset, Game.screenWidth, Menu.menuHeight, 0);
            // Entry list x is a 32nd of the screen width here, against a 16th in paintDialogPage;
            // y leaves a quarter of the frame's free height above the lines.
            GameContext.entryList.draw(g, Game.screenWidth >> 5,
                    Menu.menuTop + (Menu.menuHeight - (GameContext.splashImage.getHeight())
                    * GameContext.entryList.getLineCount() >> 2), 17);
            screen.drawSoftKeys(pages[pageIndex].lastLine, pages[pageIndex].firstLine, g, true);
            return;
         }
         g.setColor(16640471);
         g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
         g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
         drawDetails(g, pageIndex);
         screen.drawSoftKeys(pages[pageIndex].lastLine, pages[pageIndex].firstLine, g, true);
         return;
      }
      game.textScroller.draw(g, scrollState.y, true);
      g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
      // Counts up one per paint and stops at 20; while it is below 20 on page 2 the cheat message
      // replaces the soft keys, so setting it to 0 shows the message for 19 paints.
      cheatTimer++;
      if (cheatTimer >= 20) {
         cheatTimer = 20;
      }

      if (pageIndex != GameConfig.stateGame || cheatTimer >= 20) {
         screen.drawSoftKeys(pages[pageIndex].lastLine, pages[pageIndex].firstLine, g, true);
         return;
      }
      String message = Game.cheatActive ? "Cheat Activated." : "Cheat Deactivated.";
      g.setColor(3815996);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      GameContext.splashImage.setPalette(GameContext.splashPalette);
      GameContext.splashImage.drawString(g, message, Game.screenWidth >> 1, (Game.screenHeight >> 1) - (game.getTextHeight() >> 1), 17);
   }

   /**
    * Loads the button images and the menu font only while they are null; widths 240 and 320 share
    * one asset set and every other width uses another.
    */
   public void loadImages() {
      if (itemImage == null) {
         if (Game.screenWidth == 240 || Game.screenWidth == 320) {
            itemImage = Assets.getImage(35841);
         } else {
            itemImage = Assets.getImage(59392);
         }
      }
      if (selectedItemImage == null) {
         if (Game.screenWidth == 240 || Game.screenWidth == 320) {
            selectedItemImage = Assets.getImage(35840);
         } else {
            selectedItemImage = Assets.getImage(59393);
         }
      }
      if (GameContext.splashTiles == null) {
         if (Game.screenWidth == 240 || Game.screenWidth == 320) {
            System.out.println("in menu font.........");
            GameContext.splashTiles = Assets.loadDrawables(9217);
         } else {
            GameContext.splashTiles = Assets.loadDrawables(2048);
         }
      }
   }

   /**
    * Like loadImages, but also loads the title and background, which differ for 240, 320 and other
    * widths. Here only width 240 picks the first font set, so on a 320 screen the font depends on
    * which method ran first.
    */
   public void loadLayoutImages() {
      if (titleImage == null) {
         if (Game.screenWidth == 240) {
            titleImage = Assets.getImage(36864);
         } else if (Game.screenWidth == 320) {
            titleImage = Assets.getImage(41984);
         } else {
            titleImage = Assets.getImage(59394);
         }
      }
      if (itemImage == null) {
         if (Game.screenWidth == 240 || Game.screenWidth == 320) {
            itemImage = Assets.getImage(35841);
         } else {
            itemImage = Assets.getImage(59392);
         }
      }
      if (selectedItemImage == null) {
         if (Game.screenWidth == 240 || Game.screenWidth == 320) {
            selectedItemImage = Assets.getImage(35840);
         } else {
            selectedItemImage = Assets.getImage(59393);
         }
      }
      if (backgroundImage == null) {
         if (Game.screenWidth == 240) {
            backgroundImage = Assets.getImage(24576);
         } else if (Game.screenWidth == 320) {
            backgroundImage = Assets.getImage(41985);
         } else {
            backgroundImage = Assets.getImage(59395);
         }
      }
      if (GameContext.splashTiles == null) {
         if (Game.screenWidth == 240) {
            GameContext.splashTiles = Assets.loadDrawables(9217);
         } else {
            GameContext.splashTiles = Assets.loadDrawables(2048);
         }
      }
      Menu.defaultRows = (backgroundImage.getHeight() - (Game.sprites.getFrameHeight(0) << 1)) / (itemImage.getHeight() + (GameContext.splashImage.getHeight() >> 1));
      Menu.defaultRows++;
      if (itemImage != null) {
         GameContext.buttonWidth = itemImage.getWidth();
         GameContext.buttonHeight = itemImage.getHeight();
      }
	  // init sizes visibleIndex, scrollStates and GameContext.menuRects from defaultRows, so this
	  // must run before init for the menu to get 10 rows.
	  Menu.defaultRows=10;
   }

   /**
    * Drops only the button images; the next loadImages or loadLayoutImages call reloads them.
    */
   public void unloadImages() {
      if (itemImage != null) {
         itemImage = null;
      }
      if (selectedItemImage != null) {
         selectedItemImage = null;
      }
   }

   public void releaseLayoutImages() {
      if (titleImage != null) {
         titleImage = null;
      }
      if (frameImage != null) {
         frameImage = null;
      }
   }

   /**
    * Each array is null-checked, so this can run before init.
    */
   public void reset() {
      if (visibleIndex != null) {
         clearVisible();
      }
      visibleItemCount = 0;
      if (items != null) {
         for (int i = itemCount - 1; i >= 0; i--) {
            items[i].reset();
         }
      }
      if (pages != null) {
         for (int i = pageCount - 1; i >= 0; i--) {
            pages[i].reset();
         }
      }
   }

   /**
    * Does nothing when either count is 0, keeping the old arrays; otherwise it frees them and
    * builds new ones with rows from defaultRows, not from a value set earlier by setVisibleRows.
    */
   public void init(int itemCount, int pageCount) {
      if (itemCount == 0 || pageCount == 0) {
         return;
      }
      destroy();
      scrollState = new Bounds();
      visibleRows = Menu.defaultRows;
      visibleIndex = new int[visibleRows];
      scrollStates = new ScrollBox[visibleRows];
      GameContext.menuRects = new int[visibleRows];
      for (int i = visibleRows - 1; i >= 0; i--) {
         scrollStates[i] = new ScrollBox();
      }

      this.itemCount = itemCount;
      items = new MenuItem[itemCount];

      for (int i = itemCount - 1; i >= 0; i--) {
         items[i] = new MenuItem(this);
      }

      this.pageCount = pageCount;
      pages = new TokenState[pageCount];

      for (int i = pageCount - 1; i >= 0; i--) {
         pages[i] = new TokenState(this);
      }

      reset();
   }

   /**
    * Loops are bounded by visibleRows, itemCount and pageCount, which must still match the arrays'
    * lengths.
    */
   public void destroy() {
      if (visibleIndex != null) {
         visibleIndex = null;
      }
      if (scrollStates != null) {
         for (int i = visibleRows - 1; i >= 0; i--) {
            scrollStates[i] = null;
         }
         scrollStates = null;
      }

      if (items != null) {
         for (int i = itemCount - 1; i >= 0; i--) {
            if (items[i] != null) {
               items[i] = null;
            }
         }
         items = null;
      }
      if (pages != null) {
         for (int i = pageCount - 1; i >= 0; i--) {
            if (pages[i] != null) {
               pages[i] = null;
            }
         }
         pages = null;
      }
   }

   /**
    * Resets every item, then writes each non -1 value to the next free item with the hover value
    * from the same input position, compacting the list. Example: {5, -1, 7} with selectedCount 3
    * gives items 0 and 1 selected 5 and 7 and prevType 2. A null array marks all items -2 and the
    * count 0.
    */
   public void setPage(int pageIndex, int[] selectedValues, int[] hoverValues, int startIndex, int pageNumber, int selectedCount, int pageMode, int slot, int lastLine, int firstLine) {
      if (pageIndex < 0 || pageIndex >= pageCount) {
         return;
      }
      clearVisible();
      for (int i = 0; i < itemCount; i++) {
         items[i].reset();
      }
      byte[] userMode = null;
      pages[pageIndex].start = startIndex;
      pages[pageIndex].position = pageNumber;
      pages[pageIndex].lastLine = lastLine;
      pages[pageIndex].firstLine = firstLine;
      // Keeps the old selection while it lies below selectedCount, which counts the -1 entries
      // too; otherwise it returns to the first entry.
      if (pages[pageIndex].type < 0 || pages[pageIndex].type >= selectedCount) {
         pages[pageIndex].type = 0;
      }
      int emptyCount = 0;
      if (selectedValues != null) {
         int writeIndex = 0;
         for (int readIndex = 0; readIndex < selectedCount; readIndex++) {
            if (selectedValues[readIndex] != -1) {
               items[writeIndex].selected = selectedValues[readIndex];
               if (hoverValues != null && readIndex < hoverValues.length) {
                  items[writeIndex].hover = hoverValues[readIndex];
               }
               writeIndex++;
               // Past the last item, further values overwrite it instead of running off the array.
               if (writeIndex >= items.length) {
                  writeIndex = items.length - 1;
               }
            } else {
               emptyCount++;
            }
         }
      } else {
         for (int d = itemCount - 1; d >= 0; d--) {
            items[d].selected = -2;
         }
      }

      if (selectedValues != null) {
         // Stored as a byte, so counts above 127 wrap.
         pages[pageIndex].prevType = (byte) (selectedCount - emptyCount);
      } else {
         pages[pageIndex].prevType = 0;
      }
      pages[pageIndex].mode = (byte) pageMode;
      pages[pageIndex].index = slot;
   }

   /**
    * Values above 10 are ignored; the arrays keep the size init gave them.
    */
   public void setVisibleRows(int rows) {
      if (rows <= 10) {
         visibleRows = rows;
      }
   }

   public void setMenuMode(int mode) {
      if (mode < 2 && mode >= 0) {
         menuMode = mode;
      }
   }

   /**
    * A flag of 0 is recomputed so the selection lands on the last of defaultRows rows, then
    * floored at 0. Example: defaultRows 10 and type 12 give flag 3 and rows showing entries 3 to
    * 12.
    */
   void clampScroll(int pageIndex) {
      showUpArrow = false;
      showDownArrow = false;
      if (pages[pageIndex].flag == 0) {
         pages[pageIndex].flag = pages[pageIndex].type - (Menu.defaultRows - 1);
      }
      if (pages[pageIndex].flag < 0) {
         pages[pageIndex].flag = 0;
      }
      if (pages[pageIndex].prevType > Menu.defaultRows) {
         showUpArrow = true;
         showDownArrow = true;
      }
      for (int i = 0; i < visibleRows && i < itemCount; i++) {
         visibleIndex[i] = pages[pageIndex].flag + i;
      }
   }

   /**
    * In mode 0 only, places up to visibleRows entries in a centered column, storing each row's x
    * (10) and y in its item and scrollStates, and sets visibleItemCount, which scrollDown needs.
    * clampScroll runs first, so pageIndex must already be valid.
    */
   public void layoutItems(int pageIndex, int[] selectedValues, int selectedCount) {
      clampScroll(pageIndex);
      if (pageIndex < 0 || pageIndex >= pageCount) {
         return;
      }
      if (selectedCount > 0 && selectedCount <= itemCount) {
         int lineHeight = Game.fontSize;
         if (lineHeight % 2 != 0) {
            lineHeight++;
         }
         int spacing = lineHeight >> rowShift;
         int emptyCount = 0;
         if (selectedValues != null) {
            for (int i = 0; i < selectedCount; i++) {
               if (selectedValues[i] == -1) {
                  emptyCount++;
               }
            }
         }
         int visibleCount = selectedCount - emptyCount;
         if (visibleCount > visibleRows) {
            visibleCount = visibleRows;
         }
         // Example: fontSize 15 gives lineHeight 16 and 15 + 8 + 4 = 27 per row, so 4 rows need
         // 108; rows then step 16 + 8 + 4 = 28 apart, and a negative start falls back to fontSize.
         int totalHeight = visibleCount * Game.fontSize
                 + ((lineHeight >> 1) + (lineHeight >> 2)) * visibleCount;
         switch (menuMode) {
            case 0:
               visibleItemCount = visibleCount;
               short screenWidth = Game.screenWidth;

               int startY = Game.screenHeight - totalHeight >> 1;
               int currentY = startY <= 0 ? Game.fontSize : startY;
               short screenHeight = Game.screenHeight;
               byte fontSize = Game.fontSize;
               byte lineHeightValue = Game.lineStep;
               for (int i = 0; i < visibleCount; i++) {
                  items[i].scrollOffset = 10;
                  items[i].scrollTarget = currentY;
                  scrollStates[i].x = items[i].scrollOffset;
                  scrollStates[i].y = items[i].scrollTarget;
                  currentY += (lineHeight >> 1) + (lineHeight >> 2) + lineHeight;
               }
               break;
         }
      }
   }

   public boolean hasValue(int pageIndex) {
      return items[pages[pageIndex].type].hover != -1 || pages[pageIndex].mode != -1;
   }

   public boolean hasCommand(int pageIndex) {
      return pages[pageIndex].index != -1;
   }

   /**
    * The selected item's hover value wins over the page mode, the order hasValue also checks; -1
    * when neither is set.
    */
   public int getValue(int pageIndex) {
      int value = -1;
      if (items[pages[pageIndex].type].hover != -1) {
         value = items[pages[pageIndex].type].hover;
      } else if (pages[pageIndex].mode != -1) {
         value = pages[pageIndex].mode;
      }
      return value;
   }

   public int getCommand(int pageIndex) {
      int command = -1;
      if (pages[pageIndex].index != -1) {
         command = pages[pageIndex].index;
      }
      return command;
   }

   /**
    * Height is one extra line plus the rows and the gaps between them, capped to the screen less
    * twice the even-floored font size, then made even and centered. Example: fontSize 15, 4 rows
    * and rowShift 1 give 16 + 64 + 24 = 104; with screenHeight 320, y = (320 - 104 - 15) >> 1 =
    * 100.
    */
   public void layoutScrollBox(int rowCount) {
      scrollState.reset();
      if (rowCount > visibleRows) {
         rowCount = visibleRows;
      }
      int lineHeight = Game.fontSize;
      if (lineHeight % 2 != 0) {
         lineHeight++;
      }
      int spacing = lineHeight >> rowShift;
      int paddedHeight = Game.fontSize;
      if (paddedHeight % 2 != 0) {
         paddedHeight--;
      }
      paddedHeight <<= 1;
      if (paddedHeight % 2 != 0) {
         paddedHeight--;
      }
      scrollState.x = 0;
      scrollState.width = Game.screenWidth;
      scrollState.height = lineHeight + rowCount * lineHeight
              + (rowCount - 1) * spacing;
      if (scrollState.height > Game.screenHeight - paddedHeight) {
         scrollState.height = Game.screenHeight - paddedHeight;
      }
      if (scrollState.height % 2 != 0) {
         scrollState.height--;
      }
      scrollState.y = Game.screenHeight - scrollState.height
              - Game.fontSize >> 1;
   }

   /**
    * When the selection passes the last shown row the window moves so it becomes the bottom row,
    * and rows past the entry count get -1. Example: 15 entries, rows 0 to 9 and selection 9:
    * selection 10 gives flag 1 and rows 1 to 10. At the last entry wrapAround jumps to entry 0.
    */
   public void scrollDown(int pageIndex) {
      if (menuMode != 0) {
         return;
      }
      if (pages[pageIndex].type < pages[pageIndex].prevType - 1) {
         pages[pageIndex].type++;

         if (pages[pageIndex].type > visibleIndex[visibleItemCount - 1]) {
            pages[pageIndex].flag = pages[pageIndex].type - (visibleItemCount - 1);

            for (int i = 0; i < visibleRows; i++) {
               if (pages[pageIndex].flag + i < pages[pageIndex].prevType) {
                  visibleIndex[i] = pages[pageIndex].flag + i;
               } else {
                  visibleIndex[i] = -1;
               }
            }
         }
      } else if (wrapAround) {
         pages[pageIndex].type = 0;
         pages[pageIndex].flag = 0;
         for (int i = 0; i < visibleRows && i < itemCount; i++) {
            visibleIndex[i] = i;
         }
      }
   }

   /**
    * Passing the first shown row makes the selection the top row. From entry 0 with wrapAround and
    * more than one entry it jumps to the last entry and, beyond the first window, fills rows
    * bottom-up. Example: 15 entries and 10 rows give selection 14, flag 5 and rows 5 to 14.
    */
   public void scrollUp(int pageIndex) {
      if (menuMode != 0) {
         return;
      }
      if (pages[pageIndex].type > 0) {
         pages[pageIndex].type--;
         if (pages[pageIndex].type < visibleIndex[0]) {
            pages[pageIndex].flag = pages[pageIndex].type;
            for (int i = 0; i < visibleRows; i++) {
               if (pages[pageIndex].flag + i < pages[pageIndex].prevType) {
                  visibleIndex[i] = pages[pageIndex].flag + i;
               } else {
                  visibleIndex[i] = -1;
               }
            }
         }
      } else if (pages[pageIndex].prevType > 1 && wrapAround) {
         pages[pageIndex].type = (byte) (pages[pageIndex].prevType - 1);
         if (pages[pageIndex].type > visibleItemCount - 1) {
            int p = pages[pageIndex].type;
            pages[pageIndex].flag = pages[pageIndex].type - (Menu.defaultRows - 1);
            if (pages[pageIndex].flag < 0) {
               pages[pageIndex].flag = 0;
            }
            for (int i = visibleRows - 1; i >= 0; i--) {
               visibleIndex[i] = p;
               p--;
            }
         }
      }
   }

   void clearVisible() {
      for (int i = visibleRows - 1; i >= 0; i--) {
         visibleIndex[i] = -1;
         scrollStates[i].set(-1, -1);
      }
      visibleItemCount = 0;
   }

}
