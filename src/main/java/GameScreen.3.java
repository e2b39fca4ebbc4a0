import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameScreen extends FullCanvas implements Runnable {
    private int mode = 0;

    // Left and right soft-key labels drawn in the bottom bar
    private String statusText = null;
    private String messageText = null;

    // Action of the key currently held down, 0 when released
    private int counter = 0;

    /**
     * Font.getFont(32, 0, 8) selects monospace, plain, small. A fixed character width is what lets
     * text be centred with charWidth * length.
     */
    private static Font font = Font.getFont(32, 0, 8);

    private AboutHelpScreen viewport = new AboutHelpScreen(240, 290);

    // Phase to return to after the pause screen
    private int offsetY2;

    // Soft-key labels saved while paused
    private String label;
    private String hint;

    private static int cycleCounter;

    // Sound setting saved while paused
    private boolean paused = false;

    private Image backImage = null;

    private Graphics graphics;

    private static int phase;

    private static Player music = null;

    private static long startTime;

    private static int[][] characterStats;

    private static int screenWidth;

    private static int screenHeight;

    private static int offsetX;

    private static int offsetY;

    private static int charWidth;

    public static boolean[] flags = new boolean[28];

    private static int[] gameState = new int[501];

    private static Image[] images;

    private static int keyAction;

    private static int[] keyStates = new int[9];

    // Sub-state of the current phase
    private static int bonusCount;

    // Menu selection or animation step of the current phase
    private static int bonusTimer;

    private static int loopIndex;

    // Polygon x and y coordinates for the screen wipe
    private static int[] playerStats = new int[3];

    private static int[] enemyStats = new int[3];

    private static boolean loading;
    private static boolean busy;
    /**
     * Translates a key press into an action code in keyAction and counter. Digit, star and pound
     * presses also set a keyStates slot, but only in phase 11, or in phase 12 while bonusCount is
     * 0. Which slot a key sets depends on flags[4]. Nothing happens in phase 26.
     */
    protected final void keyPressed(int keyCode) {
        if (phase == 26) return;
        int key = keyCode;
        // Map device-specific direction and fire key codes onto the ones used below
        int gameAction = this.getGameAction(key);
        switch (gameAction) {
            case Canvas.UP:
                if (key == -1) {
                    key = -1;
                }
                break;
            case Canvas.LEFT:
                if (key == -2) {
                    key = -3;
                }
                break;
            case Canvas.RIGHT:
                if (key == -5) {
                    key = -4;
                }
                break;
            case Canvas.DOWN:
                if (key == -6) {
                    key = -2;
                }
                break;
            case Canvas.FIRE:
                if (key == -20) {
                    key = -5;
                }
                break;
            default:
                break;
        }

        // Alternative soft key codes
        switch (key) {
            case -22:
                key = -7;
                break;
            case -21:
                key = -6;
                break;
            default:
                break;
        }

        switch (key) {
            case Canvas.KEY_NUM2:
                keyAction = 3;
                break;
            case Canvas.KEY_NUM4:
                keyAction = 5;
                break;
            case Canvas.KEY_NUM6:
                keyAction = 7;
                // && binds tighter than ||, so this reads as phase 11, or phase 12 with bonusCount
                // 0. The same test guards every keyStates write below.
                if (!flags[4] && (phase == 11 || phase == 12 && bonusCount == 0)) {
                    keyStates[5] = 1;
                }
                break;
            case Canvas.KEY_NUM8:
                keyAction = 9;
                break;
            case Canvas.KEY_STAR:
                keyAction = 16;
                // With flags[4] set, 0, star and pound fill keyStates 5, 7 and 6. Without it, 6, 9
                // and pound fill 5, 6 and 7. Keep both layouts in step with the key lists drawn in
                // drawSettingsMenu case 1.
                if (flags[4] && (phase == 11 || phase == 12 && bonusCount == 0)) {
                    keyStates[7] = 1;
                    break;
                }
                break;
            case Canvas.KEY_POUND:
                keyAction = 17;
                if (phase == 11 || phase == 12 && bonusCount == 0) {
                    if (flags[4]) {
                        keyStates[6] = 1;
                    } else {
                        keyStates[7] = 1;
                    }
                }
                break;
            case -7:
                keyAction = 19;
                break;
            case -6:
                keyAction = 18;
                // The left soft key (-6, or -21 mapped above) sets keyStates[8] in both layouts.
                if (phase == 11 || phase == 12 && bonusCount == 0) {
                    keyStates[8] = 1;
                }
                break;
            case -5:
                keyAction = 15;
                break;
            case -3:
                keyAction = 12;
                break;
            case -1:
                keyAction = 13;
                break;
            case Canvas.KEY_NUM1:
                keyAction = 2;
                break;
            case Canvas.KEY_NUM0:
                keyAction = 1;
                if (flags[4] && (phase == 11 || phase == 12 && bonusCount == 0)) {
                    keyStates[5] = 1;
                }
                break;
            case Canvas.KEY_NUM5:
                keyAction = 6;
                break;
            case Canvas.KEY_NUM7:
                keyAction = 8;
                break;
            case Canvas.KEY_NUM9:
                keyAction = 10;
                if (!flags[4] && (phase == 11 || phase == 12 && bonusCount == 0)) {
                    keyStates[6] = 1;
                }
                break;
            case -4:
                keyAction = 11;
                break;
            case -2:
                keyAction = 14;
                break;
            default:
                break;
            case Canvas.KEY_NUM3:
                keyAction = 4;
                break;
        }

        // counter holds the action only while the key is down. keyAction keeps the last value
        // after release.
        counter = keyAction;
    }

    /**
     * Releasing any key clears the held action. In phase 26 the release is ignored, the same as
     * the press.
     */
    protected final void keyReleased(int keyCode) {
        if (phase == 26) return;
        counter = 0;
    }

    /**
     * Saves the current state and switches to phase 23 when the canvas is hidden. The soft-key
     * labels, sound flag, gameState[20] and current phase are stored here so they can be restored
     * later.
     */
    protected final void hideNotify() {
        // Skipped when already in phase 23 or 26. Otherwise a second hide would store 23 as the
        // phase to return to, and the real phase would be lost.
        if (phase == 23 || phase == 26) return;
        this.label = this.statusText;
        this.hint = this.messageText;
        this.setLabel(0, "\u786e\u5b9a");
        this.setLabel(1, null);
        // The sound setting must be copied before flags[2] is cleared below. Otherwise the saved
        // value would always be false.
        this.paused = flags[2];
        cycleCounter = gameState[20];
        this.offsetY2 = phase;
        phase = 23;
        flags[2] = false;
        stopMusic();
    }

    /**
     * Returns null if the image cannot be created. The error is only printed, so callers must
     * check for null, as paint does for backImage.
     */
    private static Image loadImage(String path) {
        Image image = null;

        try {
            image = Image.createImage(path);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return image;
    }

    private void startTickThread() {
        (new PlatformLinkThread(this)).start();
    }

    /**
     * Clears the screen and draws the current phase, chosen by phase and then by bonusCount. The
     * soft-key bar is drawn last so it sits on top of everything else.
     */
    public final void paint(Graphics graphics) {
        this.graphics = graphics;
        this.graphics.setFont(font);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, screenWidth, screenHeight);
        // While loading or busy, the phase is not drawn at all and only the wait notice appears.
        // The soft-key bar is still drawn.
        if (loading || busy) {
            this.graphics.setColor(0);
            this.graphics.fillRect(0, 0, screenWidth, screenHeight);
            this.drawWaitNotice();
        } else {
            switch (phase) {
                case 0:
                case 3:
                    this.drawWaitNotice();
                    break;
                case 4:
                    switch (bonusCount) {
                        case 0:
                            this.drawImageAt(images[0], 2 + offsetX, 6 + offsetY);
                            // 16711680 is 0xFF0000. The item at bonusTimer 2 is drawn red and the
                            // others white.
                            if (bonusTimer == 2) {
                                this.drawText(menuLabels[0][bonusTimer], 240 + offsetY - 70, 16711680);
                            } else {
                                this.drawText(menuLabels[0][bonusTimer], 240 + offsetY - 70, 16777215);
                            }

                            this.drawText("(C) SAMPLESOFT 2011", 240 + offsetY - 25, 16777215);
                            this.drawText("<<                      >>", 240 + offsetY - 70, 16711680);
                            break;
                        case 1:
                            this.drawText("\u9009\u62e9\u5173\u5361", 36 + offsetY, 16711680);
                            this.graphics.setColor(128);
                            this.graphics.fillRect(0, 106 + offsetY, screenWidth, 44);
                            // gameState[55] is a zero-based index into menuLabels[1]. It is shown
                            // plus one, so index 0 reads as 1.
                            this.drawText("<< \u7b2c " + (gameState[55] + 1) + " \u56de >>", 80 + offsetY, 16777215);
                            this.drawText(menuLabels[1][gameState[55]], 140 + offsetY - 20, 16777215);
                            break;
                        case 2:
                            this.drawText("\u9009\u62e9\u89d2\u8272", 36 + offsetY, 16711680);
                            this.graphics.setColor(128);
                            this.graphics.fillRect(0, 106 + offsetY, screenWidth, 70);
                            this.drawText("<< " + menuLabels[2][gameState[52]] + " >>", 80 + offsetY, 16777215);
                            this.drawText(menuLabels[3][gameState[52]], 120 + offsetY, 16777215);
                            this.drawText(menuLabels[4][gameState[52]], 146 + offsetY, 16777215);
                            if (gameState[50] != gameState[52] + 1) {
                                this.drawText("\u5f53\u60a8\u5b8c\u6210\u6e38\u620f\u540e", 180 + offsetY, 16776960);
                                this.drawText("\u4f1a\u5f00\u542f\u795e\u79d8\u89d2\u8272", 210 + offsetY, 16776960);
                            }
                            break;
                        case 3:
                            this.graphics.setColor(16777215);
                            // Centres n fixed-width characters in the 240-pixel area. With
                            // charWidth 12 and n 8, x is (240 - 96) / 2 = 72, plus offsetX.
                            this.graphics.drawString(" ", (240 - charWidth * 8) / 2 + offsetX, 114 + offsetY, 0);
                            this.graphics.setColor(255, 182, 0);
                            this.graphics.drawString(" ", (240 - charWidth * 11) / 2 + offsetX, 166 + offsetY, 0);
                            break;
                        case 4:
                            this.graphics.setColor(16777215);
                            this.graphics.drawString(" ", (240 - charWidth * 18) / 2 + offsetX, 88 + offsetY, 0);
                            // The cursor row is (bonusTimer * 13 + 70) * 2. That gives 140 for
                            // bonusTimer 0 and 166 for bonusTimer 1, matching the two option rows.
                            this.graphics.drawString("", 94 + offsetX, (bonusTimer * 13 + 70 << 1) + offsetY, 0);
                            if (bonusTimer == 0) {
                                this.graphics.drawString(" ", 122 + offsetX, 140 + offsetY, 0);
                                // 8421504 is 0x808080. The unselected option is drawn grey after
                                // the selected one has been drawn in the current colour.
                                this.graphics.setColor(8421504);
                                this.graphics.drawString("\u8fd4\u56de", 122 + offsetX, 166 + offsetY, 0);
                            } else {
                                this.graphics.drawString("\u8fd4\u56de", 122 + offsetX, 166 + offsetY, 0);
                                this.graphics.setColor(8421504);
                                this.graphics.drawString(" ", 122 + offsetX, 140 + offsetY, 0);
                            }
                            break;
                        case 5:
                            this.drawLoadNotice();
                            break;
                        default:
                            break;
                    }
                    break;
                case 5:
                    this.drawSettingsMenu2();
                    break;
                case 6:
                    switch (bonusCount) {
                        case 0:
                            this.drawText("\u9ad8\u5206\u7eaa\u5f55", 36 + offsetY, 16711680);
                            this.drawText("[\u603b\u5206\u6570]", 156 + offsetY, 255);
                            this.drawText("\u533f\u540d", 130 + offsetY, 16777215);
                            this.drawText(padNumber(gameState[12], 8), 182 + offsetY, 16777215);
                            break;
                    }
                    break;
                case 9:
                    this.drawLoadNotice();
                    break;
                case 10:
                    // Translation accumulates on the Graphics object. It is first reset to the
                    // origin and then the scene is shifted up 10 pixels.
                    this.graphics.translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
                    this.graphics.translate(0, -10);
                    this.renderScene(this.graphics);
                    this.graphics.setColor(0);
                    // Blacks out the band above y 72 so the round text below is drawn over an
                    // empty strip.
                    this.graphics.fillRect(0, 0, screenWidth, 72 + offsetY);
                    switch (bonusCount) {
                        case 0:
                            playerStats[0] = 0 + offsetX;
                            playerStats[1] = 0 + offsetX;
                            // The four triangles open the screen as bonusTimer rises. The left tip
                            // is at 256 - 8t and the right tip at 8t - 16. At t 16 both are at x
                            // 128, and by t 32 they have reached the edges.
                            playerStats[2] = (128 - (bonusTimer << 2) << 1) + offsetX;
                            enemyStats[0] = 72 + offsetY;
                            enemyStats[1] = 256 + offsetY;
                            enemyStats[2] = 256 + offsetY;
                            this.drawTriangle(playerStats, enemyStats, 3);
                            playerStats[0] = 240 + offsetX;
                            playerStats[1] = 240 + offsetX;
                            playerStats[2] = (-8 + (bonusTimer << 2) << 1) + offsetX;
                            enemyStats[0] = 256 + offsetY;
                            enemyStats[1] = 72 + offsetY;
                            enemyStats[2] = 72 + offsetY;
                            this.drawTriangle(playerStats, enemyStats, 3);
                            playerStats[0] = 240 + offsetX;
                            playerStats[1] = 0 + offsetX;
                            playerStats[2] = 0 + offsetX;
                            enemyStats[0] = 72 + offsetY;
                            enemyStats[1] = 72 + offsetY;
                            enemyStats[2] = (128 - (bonusTimer << 2) << 1) + offsetY;
                            this.drawTriangle(playerStats, enemyStats, 3);
                            playerStats[0] = 0 + offsetX;
                            playerStats[1] = 240 + offsetX;
                            playerStats[2] = 240 + offsetX;
                            enemyStats[0] = 256 + offsetY;
                            enemyStats[1] = 256 + offsetY;
                            enemyStats[2] = (28 + (bonusTimer << 2) << 1) + offsetY;
                            this.drawTriangle(playerStats, enemyStats, 3);
                            // Paints a 2-pixel strip at the right edge from y 72 down, alongside
                            // the triangles.
                            this.graphics.fillRect(screenWidth - 1, 72 + offsetY, 2, screenHeight - 72);
                            break;
                        case 1:
                            if (gameState[56] == 0) {
                                this.drawText("\u56de\u5408 " + (gameState[55] + 1), 24 + offsetY, 16711680);
                                this.drawText(menuLabels[1][gameState[55]], 48 + offsetY, 16711680);
                            }
                            break;
                        case 2:
                            this.drawText("\u6218\u6597\u5f00\u59cb", 40 + offsetY, 16711680);
                            break;
                        default:
                            break;
                    }

                    // Resets the translation before the soft-key bar, which is drawn in
                    // untranslated coordinates.
                    this.graphics.translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
                    this.graphics.translate(0, 0);
                    break;
                case 11:
                    this.graphics.translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
                    this.graphics.translate(0, -10);
                    this.renderScene(this.graphics);
                    this.graphics.translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
                    this.graphics.translate(0, 0);
                    break;
                case 12:
                    this.graphics.translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
                    this.graphics.translate(0, -10);
                    // The scene is skipped only when bonusTimer is at least 32, gameState[56] + 1
                    // equals gameState[57] and gameState[55] + 1 is 6. Case 3 below tests the same
                    // condition to show the wait notice instead, so the two tests must stay
                    // identical.
                    if (32 > bonusTimer || gameState[56] + 1 != gameState[57] || gameState[55] + 1 != 6) {
                        this.renderScene(this.graphics);
                    }

                    switch (bonusCount) {
                        case 2:
                            this.graphics.setColor(0);
                            this.graphics.fillRect(0, 0, screenWidth, 72 + offsetY);
                            this.drawText("\u56de\u5408 " + (gameState[55] + 1), 24 + offsetY, 16711680);
                            this.drawText("\u6e05\u9664\u5b8c\u6bd5", 48 + offsetY, 16711680);
                            break;
                        case 3:
                            if (32 <= bonusTimer && gameState[56] + 1 == gameState[57] && gameState[55] + 1 == 6) {
                                this.drawWaitNotice();
                            } else {
                                this.graphics.setColor(0);
                                this.graphics.fillRect(0, 0, screenWidth, 72 + offsetY);
                                playerStats[0] = 0 + offsetX;
                                playerStats[1] = 0 + offsetX;
                                // The mirror of the phase 10 wipe, closing the screen. The left
                                // tip is at 8t and the right tip at 240 - 8t. At bonusTimer 15
                                // both reach x 120.
                                playerStats[2] = (bonusTimer << 2 << 1) + offsetX;
                                enemyStats[0] = 72 + offsetY;
                                enemyStats[1] = 256 + offsetY;
                                enemyStats[2] = 256 + offsetY;
                                this.drawTriangle(playerStats, enemyStats, 3);
                                playerStats[0] = 240 + offsetX;
                                playerStats[1] = 240 + offsetX;
                                playerStats[2] = (120 - (bonusTimer << 2) << 1) + offsetX;
                                enemyStats[0] = 256 + offsetY;
                                enemyStats[1] = 72 + offsetY;
                                enemyStats[2] = 72 + offsetY;
                                this.drawTriangle(playerStats, enemyStats, 3);
                                playerStats[0] = 240 + offsetX;
                                playerStats[1] = 0 + offsetX;
                                playerStats[2] = 0 + offsetX;
                                enemyStats[0] = 72 + offsetY;
                                enemyStats[1] = 72 + offsetY;
                                enemyStats[2] = (36 + (bonusTimer << 2) << 1) + offsetY;
                                this.drawTriangle(playerStats, enemyStats, 3);
                                playerStats[0] = 0 + offsetX;
                                playerStats[1] = 240 + offsetX;
                                playerStats[2] = 240 + offsetX;
                                enemyStats[0] = 256 + offsetY;
                                enemyStats[1] = 256 + offsetY;
                                enemyStats[2] = (128 - (bonusTimer << 2) << 1) + offsetY;
                                this.drawTriangle(playerStats, enemyStats, 3);
                                this.graphics.fillRect(screenWidth - 1, 72 + offsetY, 2, screenHeight - 72);
                            }
                            break;
                        default:
                            break;
                    }

                    this.graphics.translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
                    this.graphics.translate(0, 0);
                    break;
                case 13:
                    this.graphics.translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
                    this.graphics.translate(0, -10);
                    this.renderScene(this.graphics);
                    // The text is drawn only when gameState[0] mod 8 is 0 to 3, so it blinks as
                    // that value changes.
                    if (gameState[0] % 8 < 4) {
                        this.drawText("\u6682\u505c", 50 + offsetY, 16711680);
                    }

                    this.graphics.translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
                    this.graphics.translate(0, 0);
                    break;
                case 14:
                    this.drawSettingsMenu();
                    break;
                case 16:
                    this.drawHud();
                    break;
                case 17:
                    this.graphics.setColor(16777215);
                    if (gameState[18] == 2) {
                        this.graphics.drawString(" ", (240 - charWidth * 14) / 2 + offsetX, 62 + offsetY, 0);
                    }

                    this.graphics.drawString(" ", (240 - charWidth * 14) / 2 + offsetX, 88 + offsetY, 0);
                    this.drawText("\u65b0\u7eaa\u5f55\u8fbe\u6210", 114 + offsetY, 16777215);
                    this.drawText(padNumber(gameState[9], 8), 166 + offsetY, 16711680);
                    this.drawPressKeyHint();
                    break;
                case 18:
                    this.drawText("\u7ee7\u7eed\u6e38\u620f\u5417\uff1f", 88 + offsetY, 16777215);
                    // Uses the same row formula as the phase 4 menu: 140 for bonusTimer 0 and 166
                    // for bonusTimer 1.
                    this.graphics.drawString(">", 94 + offsetX, (bonusTimer * 13 + 70 << 1) + offsetY, 0);
                    if (bonusTimer == 0) {
                        this.graphics.drawString("\u662f", 122 + offsetX, 140 + offsetY, 0);
                        this.graphics.setColor(8421504);
                        this.graphics.drawString("\u5426", 122 + offsetX, 166 + offsetY, 0);
                    } else {
                        this.graphics.drawString("\u5426", 122 + offsetX, 166 + offsetY, 0);
                        this.graphics.setColor(8421504);
                        this.graphics.drawString("\u662f", 122 + offsetX, 140 + offsetY, 0);
                    }
                    break;
                case 19:
                    this.graphics.setColor(16777215);
                    // When gameState[55] is 6, a final screen is shown up to bonusTimer 10 and the
                    // wait notice after that. The key hint below uses the same threshold of 10.
                    if (gameState[55] == 6) {
                        if (10 < bonusTimer) {
                            this.graphics.setColor(0);
                            this.graphics.fillRect(0, 0, screenWidth, screenHeight);
                            this.drawWaitNotice();
                        } else {
                            this.drawText("\u611f\u8c22\u60a8\u7684\u652f\u6301", 36 + offsetY, 16777215);
                            this.drawSpriteFrame(this.graphics, characterStats[gameState[52]][0], gameState[81], 70, gameState[85], 5);
                        }
                    } else {
                        this.drawText("\u6e38\u620f\u7ed3\u675f", 140 + offsetY, 16777215);
                    }

                    if (bonusTimer <= 10) {
                        this.drawPressKeyHint();
                    }
                    break;
                case 20:
                case 27:
                    this.viewport.drawHelp(this.graphics);
                    break;
                case 21:
                    this.viewport.drawAbout(this.graphics);
                    break;
                case 22:
                    this.graphics.setColor(0);
                    this.graphics.fillRect(0, 0, screenWidth, screenHeight);
                    // setColor keeps only the low 24 bits, so -1 is white.
                    this.graphics.setColor(-1);
                    // Anchor 17 is TOP | HCENTER, so the text is centred horizontally on the
                    // middle of the screen.
                    this.graphics.drawString("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355", screenWidth >> 1, screenHeight >> 1, 17);
                    break;
                case 23:
                case 26:
                    this.graphics.setColor(0);
                    this.graphics.fillRect(0, 0, screenWidth, screenHeight);
                    this.graphics.setColor(-1);
                    if (phase == 23) {
                        this.graphics.drawString("\u6e38\u620f\u5df2\u6682\u505c", screenWidth >> 1, screenHeight >> 1, 17);
                    } else {
                        this.graphics.drawString("\u8bf7\u7a0d\u5019", screenWidth >> 1, screenHeight >> 1, 17);
                    }
                    break;
                case 24:
                    this.graphics.setColor(0);
                    this.graphics.fillRect(0, 0, screenWidth, screenHeight);
                    this.graphics.setColor(-1);
                    this.graphics.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f", screenWidth >> 1, screenHeight >> 1, 17);
                    break;
                case 25:
                    Graphics screen = this.graphics;
                    screen.setColor(0);
                    screen.fillRect(0, 0, screenWidth, screenHeight);
                    if (this.backImage != null) {
                        // Anchor 3 is HCENTER | VCENTER, which centres the image. It is drawn only
                        // if it loaded.
                        screen.drawImage(this.backImage, screenWidth >> 1, screenHeight >>> 1, 3);
                    }
                    break;
                default:
                    break;
            }
        }

        // Soft-key bar
        this.graphics.setColor(0);
        // A 30-pixel bar along the bottom is cleared before the labels are drawn.
        this.graphics.fillRect(0, screenHeight - 30, screenWidth, 30);
        this.graphics.setColor(16777215);
        if (this.statusText != null) {
            // Anchor 36 is BOTTOM | LEFT and anchor 40 is BOTTOM | RIGHT. A null label leaves its
            // side empty.
            this.graphics.drawString(this.statusText, 2, screenHeight - 2, 36);
        }

        if (this.messageText != null) {
            this.graphics.drawString(this.messageText, 238, screenHeight - 2, 40);
        }

    }

    /**
     * Draws the settings list (bonusCount 0) or the key layout page (bonusCount 1). Other values
     * of bonusCount draw nothing.
     */
    private void drawSettingsMenu() {
        switch (bonusCount) {
            case 0:
                this.drawText("== \u6e38\u620f\u8bbe\u5b9a ==", 36 + offsetY, 16711680);
                loopIndex = 0;

                // The loop leaves through return, so case 0 never falls through into case 1.
                while (true) {
                    if (loopIndex >= 5) {
                        return;
                    }

                    if (loopIndex == bonusTimer) {
                        this.graphics.setColor(16777215);
                        // The cursor row is (bonusTimer * 13 + 44) * 2, which gives 88, 114, 140
                        // and 166 for bonusTimer 0 to 3. These match the y values of the rows
                        // below.
                        this.graphics.drawString(">", 6 + offsetX, (bonusTimer * 13 + 44 << 1) + offsetY, 0);
                    } else {
                        // Every row other than the selected one is drawn grey.
                        this.graphics.setColor(8421504);
                    }

                    switch (loopIndex) {
                        case 0:
                            this.graphics.drawString("\u64cd\u4f5c\u8bbe\u5b9a", 34 + offsetX, 88 + offsetY, 0);
                            break;
                        case 1:
                            this.graphics.drawString("\u5e2e\u52a9\u8bf4\u660e", 34 + offsetX, 114 + offsetY, 0);
                            break;
                        case 2:
                            this.graphics.drawString("\u97f3\u6548", 34 + offsetX, 140 + offsetY, 0);
                            this.graphics.drawString(flags[2] ? "\u5f00" : "\u5173", 162 + offsetX, 140 + offsetY, 0);
                            break;
                        case 3:
                            // In phase 5 this row shows the difficulty,
                            // menuLabels[6][gameState[19]]. In any other phase it shows a
                            // different entry.
                            if (phase == 5) {
                                this.graphics.drawString("\u96be\u6613\u5ea6", 34 + offsetX, 166 + offsetY, 0);
                                this.graphics.drawString(menuLabels[6][gameState[19]], 162 + offsetX, 166 + offsetY, 0);
                            } else {
                                this.graphics.drawString("\u8fd4\u56de\u4e3b\u83dc\u5355", 34 + offsetX, 166 + offsetY, 0);
                            }
                            break;
                        default:
                            break;
                    }
                    ++loopIndex;
                }

            case 1:
                this.drawText("== \u64cd\u4f5c\u8bbe\u5b9a ==", 24 + offsetY, 16711680);
                this.graphics.setColor(8421504);
                // The active layout header is drawn white and the other grey. flags[4] picks the
                // arrow, 0, star and pound layout, the same choice keyPressed makes.
                if (flags[4]) {
                    // Anchor 24 is TOP | RIGHT, ending at x 210. Anchor 20 is TOP | LEFT, starting
                    // at x 30.
                    this.graphics.drawString("\u8bbe\u5b9a[2]", 210 + offsetX, 54 + offsetY, 24);
                    this.graphics.setColor(16777215);
                    this.graphics.drawString("\u8bbe\u5b9a[1]", 30 + offsetX, 54 + offsetY, 20);
                    this.graphics.drawString("\u4e0a:\u2191   \u4e0b:\u2193", 36 + offsetX, 126 + offsetY, 0);
                    this.graphics.drawString("\u5de6:\u2190   \u53f3:\u2192", 36 + offsetX, 152 + offsetY, 0);
                    this.graphics.drawString("\u653b\u51fb:0  \u5fc5\u6740\u6280:\uff0a", 36 + offsetX, 204 + offsetY, 0);
                    this.graphics.drawString("\u98de\u8e22:#", 36 + offsetX, 230 + offsetY, 0);
                } else {
                    this.graphics.drawString("\u8bbe\u5b9a[1]", 30 + offsetX, 54 + offsetY, 20);
                    this.graphics.setColor(16777215);
                    this.graphics.drawString("\u8bbe\u5b9a[2]", 210 + offsetX, 54 + offsetY, 24);
                    this.graphics.drawString("\u4e0a:1,2  \u4e0b:7,8", 36 + offsetX, 126 + offsetY, 0);
                    this.graphics.drawString("\u5de6:4    \u53f3:5", 36 + offsetX, 152 + offsetY, 0);
                    this.graphics.drawString("\u653b\u51fb:6  \u5fc5\u6740\u6280:#", 36 + offsetX, 204 + offsetY, 0);
                    this.graphics.drawString("\u98de\u8e22:9", 36 + offsetX, 230 + offsetY, 0);
                }

                this.graphics.setColor(255);
                this.graphics.drawString("\u3010\u79fb\u52a8\u3011", 12 + offsetX, 100 + offsetY, 0);
                this.graphics.drawString("\u3010\u653b\u51fb\u3011", 12 + offsetX, 178 + offsetY, 0);
                break;
            default:
                break;
        }
    }
}
