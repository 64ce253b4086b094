/*
 * Shows the start-up sequence: one or two timed logo screens, a sound on/off prompt, then a
 * welcome screen with a blinking prompt. onPaint draws the current phase and advances the timed
 * ones, and onTick handles keys for the prompt and welcome phases. Each phase change calls
 * onVisibility(false) to drop the old images and then onFocus(false) to load the new phase's
 * images, so that pair must follow every change of phase.
 */
package unnamed;

import main.GameMIDlet;

/**
 * Phase order is 2 (extra logo), then 1 (logo), then 4 (sound prompt), then 3 (welcome screen).
 */
public class SplashScene extends BaseScreen {
	/**
	 * Static, so the current phase is shared across instances and readable by other classes.
	 */
	public static  byte phase;

	public static int blinkCounter = 0;
	public static int blinkInterval = 20;
	Image bgImage;
	Image fgImage;
	int dt;
	int delay;
	GameContext game;
	Game display;
	int counter;


	/**
	 * Frames are fixed at 70 ms, and each logo stays for 3600 ms of accumulated frame time. The
	 * extra logo comes first only when GameMIDlet.showExtraLogo is exactly "true".
	 */
	public SplashScene() {
		GameSettings.fixedFrameRate = true;
		GameSettings.frameDelay = 70L;
		dt = 30;
		delay = 3600;
		counter = 0;
		display = (Game) getSharedData();
		game = GameContext.instance;


		if (GameMIDlet.showExtraLogo != null) {
			String s = GameMIDlet.showExtraLogo;
			if (s.equals("true")) {
				phase = 2;
			} else {
				phase = 1;
			}
		} else {
			phase = 1;
		}

	}


	@Override
	public void onPaint(Graphics g) {

		// A pending resume is turned into the paused flag on the next paint.
		if (GameContext.resumeNeeded) {
			GameContext.resumeNeeded = false;
			GameContext.paused = true;
		}


		switch (phase) {

		case 1: // logo
			Game.frameCounter.update();
			// A frame gap above 1000 ms adds nothing, so a stall does not cut a logo short; at 70
			// ms per frame a logo needs 52 frames to pass 3600.
			if (Game.frameCounter.getDeltaMs() > 1000) {
				counter += 0;
			} else {
				counter += Game.frameCounter.getDeltaMs();
			}
			if (counter >= delay) {
				counter = 0;
				phase = 4;
				onVisibility(false);
				onFocus(false);
				return;
			}         
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			g.drawImage(bgImage, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
			break;

		case 2: // extra logo shown before the logo
			Game.frameCounter.update();
			if (Game.frameCounter.getDeltaMs() > 1000) {
				counter += 0;
			} else {
				counter += Game.frameCounter.getDeltaMs();
			}
			if (counter >= delay) {
				counter = 0;
				phase = 1;
				onVisibility(false);
				onFocus(false);
				return;
			}
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			g.drawImage(bgImage, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
			break;

		case 3: // welcome screen
			g.setColor(0);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			g.drawImage(bgImage, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
			// blinkCounter cycles from 0 to 20. The prompt is drawn while it is 10 or more, so it
			// blinks.
			if (blinkCounter < blinkInterval) {
				blinkCounter++;
			} else {
				blinkCounter = 0;
			}

			g.setColor(0, 0, 0);
			// A black band behind fgImage along the bottom edge, as tall as that image.
			g.fillRect(0, Game.screenHeight - fgImage.getHeight(), Game.screenWidth, fgImage.getHeight());
			g.drawImage(fgImage, Game.screenWidth >> 1, Game.screenHeight, 33);
			if (blinkCounter >= blinkInterval >> 1) {
				// The shift applies to the whole difference, so the text is centered horizontally,
				// placed at the top edge of the fgImage band.
				GameContext.splashImage.drawString(g, GameContext.textTable.getText(54), Game.screenWidth - GameContext.splashImage.stringWidth(
																									   GameContext.textTable.getText(54)) >> 1, Game.screenHeight - fgImage.getHeight(),
									  36);
			}
			break;


		case 4: // sound prompt
			g.setColor(0x3A3A3C);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			GameContext.splashImage.setPalette(GameContext.splashPalette);
			GameContext.splashImage.drawString(g, GameContext.textTable.getText(9), Game.screenWidth >> 1, (Game.screenHeight - Game.lineStep) >> 1, 17);
			display.drawSoftKeys(2, 3, g, false);
			break;
		}

	}

	@Override
	public void onVisibility(boolean visible) {

		if (!visible) {
			if (bgImage != null) {
				bgImage = null;
			}
			if (fgImage != null) {
				fgImage = null;
			}
			if (GameContext.soundPlayer != null) {
				GameContext.soundPlayer = null;
			}
		        
		}
	}

	@Override
	public void onFocus(boolean gainedFocus) {
		// Loads images only when gainedFocus is false, which is how this class calls it after each
		// phase change. The images depend on the phase and the screen width, with widths 240 and
		// 320 sharing most of them; phase 4 loads no image.
		Game.frameCounter.reset();
		if (!gainedFocus) {
			if (phase == 1) {
				if (bgImage == null) {
					if (Game.screenWidth == 240 || Game.screenWidth == 320) {
						bgImage = Assets.getImage(22528);
					} else {
						bgImage = Assets.getImage(5120);
					}
				}
				Assets.finishLoading();
			} else if (phase == 2) {
				if (bgImage == null) {
					if (Game.screenWidth == 240 || Game.screenWidth == 320) {
						bgImage = Assets.getImage(4096);
					} else {
						bgImage = Assets.getImage(4096);
					}
				}
				Assets.finishLoading();
			} else if (phase == 4) {
				Assets.finishLoading();
			} else if (phase == 3) {
				if (bgImage == null) {
					if (Game.screenWidth == 240) {
						bgImage = Assets.getImage(19456);
					} else if (Game.screenWidth == 320) {
						bgImage = Assets.getImage(40960);
					} else if (Game.screenWidth == 320) {
						if (Game.screenHeight == 427) {
							bgImage = Assets.getImage(58368);
						} else if (Game.screenHeight == 533) {
							bgImage = Assets.getImage(57344);
						} else if (Game.screenHeight == 596) {    
							bgImage = Assets.getImage(46080);
						} else {
							bgImage = Assets.getImage(40960);
						}
					} else {
						bgImage = Assets.getImage(6145);
					}
				}
				if (fgImage == null) {
					if (Game.screenWidth == 240 || Game.screenWidth == 320) {
						fgImage = Assets.getImage(8193);
					} else {
						fgImage = Assets.getImage(6144);
					}
				}
				Assets.finishLoading();
			}
		}
	}

	@Override
	protected void onTick(int keyState) {
		switch (phase) {

		case 3:
			switch (keyState) {

			// Key 21 leaves the welcome screen; phase 10 ends it, as a tap does.
			case 21:
				phase = 10;
				// Also sets screen state 1 here and in Game, and stops any sounds that are
				// playing.
				setScreenState(1, true);
				Game.screenState = 1;
				game.stopSounds();
				break;

			default:
			}
			break;

		case 4:
			switch (keyState) {

			// Keys 27 and 29 both lead to the welcome screen. They differ in soundOn and
			// soundCommand, and only 27 plays the title music.
			case 27:
				Game.soundCommand = 10;
				GameContext.soundOn = true;
				counter = 0;
				phase = 3;
				onVisibility(false);
				onFocus(false);
				// Sound 0 is played right after the welcome images are loaded.
				game.playSound((byte) 0);

				break;


			case 29:
				GameContext.soundOn = false;
				Game.soundCommand = 11;
				counter = 0;
				phase = 3;
				onVisibility(false);
				onFocus(false);
				break;

			default:
			}
			break;

		default:
		}
	}

	/**
	 * Does nothing; images are released in onVisibility instead.
	 */
	@Override
	public void destroy() {
	}
}
