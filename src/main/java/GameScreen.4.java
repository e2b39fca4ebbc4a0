import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends FullCanvas implements Runnable {
    private int mode = 0;
    private String statusText = null;
    private String messageText = null;
    private int counter = 0;
    private SaveStore storage = new SaveStore();
    private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private GameMIDlet midlet;
    private AboutHelpScreen viewport = new AboutHelpScreen(240, 290);
    private int offsetY2;
    private String label;
    private String hint;
    private static int cycleCounter;
    private static InputStream inputStream = null;
    private Graphics graphics;
    private static Image[] bgImages = new Image[2];
    private static Graphics[] bufferGraphics = new Graphics[2];
    private static byte[] buffer;
    private static int[][] characterStats;
    private static int[][] bulletTable;
    private static int[][] itemDefs;
    private static byte[] frameData;
    private static byte[][][] frames;
    private static int screenWidth;
    private static int screenHeight;
    private static int offsetX;
    private static int offsetY;
    private static Random random = new Random(System.currentTimeMillis());
    public static boolean[] flags = new boolean[28];
    private static int[] gameState = new int[501];
    private static Image[] images;
    private static Image[] imagesB;
    private static Image[] bulletImages;
    private static Image[] imagesD;
    private static int[] indexA;
    private static int[] indexB;
    private static int dataEnd;
    private static int[] hpValues;
    private static int[] bulletIndex;
    private static int[] keyStates = new int[9];
    private static int bonusCount;
    private static int bonusTimer;
    private static int loopIndex;
    private static int innerIndex;
    private static int direction;
    private static int shakeY;
    private static boolean busy;

    private void drawSettingsMenu() {
        switch (bonusCount) {
            case 0:
                drawText("== 游戏设定 ==", 36 + offsetY, 16711680);
                for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                    if (loopIndex == bonusTimer) {
                        graphics.setColor(16777215);
                        // The shift binds after the additions: (row * 13 + 44) * 2 gives 88, 114
                        // and 140, matching the row labels below.
                        graphics.drawString(">", 6 + offsetX, (bonusTimer * 13 + 44 << 1) + offsetY, 0);
                    } else {
                        graphics.setColor(8421504);
                    }
                    switch (loopIndex) {
                        case 0:
                            graphics.drawString("操作设定", 34 + offsetX, 88 + offsetY, 0);
                            break;
                        case 1:
                            graphics.drawString("音效", 34 + offsetX, 114 + offsetY, 0);
                            graphics.drawString(flags[2] ? "开" : "关", 162 + offsetX, 114 + offsetY, 0);
                            break;
                        case 2:
                            graphics.drawString("难易度", 34 + offsetX, 140 + offsetY, 0);
                            graphics.drawString(menuLabels[6][gameState[19]], 162 + offsetX, 140 + offsetY, 0);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                drawText("== 操作设定 ==", 24 + offsetY, 16711680);
                graphics.setColor(8421504);
                if (flags[4]) {
                    graphics.drawString("设定[2]", 210 + offsetX, 54 + offsetY, Graphics.TOP | Graphics.RIGHT);
                    graphics.setColor(16777215);
                    graphics.drawString("设定[1]", 30 + offsetX, 54 + offsetY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString("上:↑   下:↓", 36 + offsetX, 126 + offsetY, 0);
                    graphics.drawString("左:←   右:→", 36 + offsetX, 152 + offsetY, 0);
                    graphics.drawString("攻击:0  必杀技:＊", 36 + offsetX, 204 + offsetY, 0);
                    graphics.drawString("飞踢:#", 36 + offsetX, 230 + offsetY, 0);
                } else {
                    graphics.drawString("设定[1]", 30 + offsetX, 54 + offsetY, Graphics.TOP | Graphics.LEFT);
                    graphics.setColor(16777215);
                    graphics.drawString("设定[2]", 210 + offsetX, 54 + offsetY, Graphics.TOP | Graphics.RIGHT);
                    graphics.drawString("上:1,2  下:7,8", 36 + offsetX, 126 + offsetY, 0);
                    graphics.drawString("左:4    右:5", 36 + offsetX, 152 + offsetY, 0);
                    graphics.drawString("攻击:6  必杀技:#", 36 + offsetX, 204 + offsetY, 0);
                    graphics.drawString("飞踢:9", 36 + offsetX, 230 + offsetY, 0);
                }
                graphics.setColor(255);
                graphics.drawString("【移动】", 12 + offsetX, 100 + offsetY, 0);
                graphics.drawString("【攻击】", 12 + offsetX, 178 + offsetY, 0);
                break;
            default:
                break;
        }
    }

    private void drawHud() {
        graphics.setColor(16777215);
        switch (bonusCount) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Random falling streaks
                for (loopIndex = 0; loopIndex < 5; loopIndex++) {
                    // nextInt() % n may be negative, so abs gives 0..n-1. screenWidth must exceed
                    // 6 and screenHeight must exceed 40, or the modulus is by zero or negative.
                    direction = Math.abs(random.nextInt() % (screenWidth - 6));
                    shakeY = Math.abs(random.nextInt() % (screenHeight - 40));
                    graphics.drawLine(direction, shakeY, direction + 3, shakeY + 20);
                }
                drawSpriteFrame(graphics, bulletTable[35][1], 36, 65, 0, gameState[209] - 100);
                break;
            case 4:
                drawText("终于打倒暴力团", 60 + offsetY, 16777215);
                drawText("头目贝尔格，并", 86 + offsetY, 16777215);
                drawText("且将他囚禁起来", 112 + offsetY, 16777215);
                drawText("了；而洁西卡也", 138 + offsetY, 16777215);
                drawText("平安救出来了！", 164 + offsetY, 16777215);
                drawPressKeyHint();
                break;
            default:
                break;
        }
    }

    /**
     * value * |value| keeps the sign. Only the negative side is capped. For example, -2 gives -12,
     * -4 gives -30 instead of -48, and 4 gives 48.
     */
    private static int signedSquareScaled(int value) {
        int result = value * Math.abs(value) * 3;
        if (result < -30) {
            result = -30;
        }
        return result;
    }

    /**
     * This left-pads with a prefix of menuLabels[5][0], which must be at least width - length
     * long. A minus sign counts toward the length.
     */
    private static String padNumber(int value, int width) {
        String text = String.valueOf(value);
        int length = text.length();
        if (length < width) {
            text = new StringBuffer(String.valueOf(menuLabels[5][0].substring(0, width - length))).append(text).toString();
        }
        return text;
    }

    /**
     * This grows the magnitude and keeps the sign. A negative amount shrinks it toward zero and
     * stops there. For example, (-5, 3) gives -8, (5, -2) gives 3, and (-5, -7) gives 0.
     */
    private static int addMagnitude(int value, int amount) {
        boolean negative = false;
        if (value < 0) {
            negative = true;
        }
        value = Math.abs(value) + amount;
        if (value < 0) {
            value = 0;
        }
        if (negative) {
            value = -value;
        }
        return value;
    }

    /**
     * The object records sit in gameState in blocks: 10 × 21 from 201, 10 × 10 from 99 and 10 × 9
     * from 411. Zeroing the first slot of each record marks it inactive, because rendering only
     * draws records whose first slot is above 0.
     */
    private static void resetState() {
        gameState[87] = 4096;
        gameState[84] = -20;
        gameState[85] = 0;
        gameState[86] = 14;
        gameState[88] = 0;
        gameState[89] = 0;
        gameState[92] = 0;
        gameState[94] = 0;
        gameState[95] = 0;
        gameState[96] = 0;
        gameState[46] = gameState[48];
        gameState[47] = 0;
        gameState[63] = 0;
        gameState[64] = 0;
        keyStates[1] = 0;
        keyStates[2] = 0;
        keyStates[3] = 0;
        keyStates[4] = 0;
        keyStates[5] = 0;
        keyStates[6] = 0;
        keyStates[7] = 0;
        keyStates[8] = 0;
        gameState[58] = 0;
        gameState[59] = 0;
        for (loopIndex = 0; loopIndex < 10; loopIndex++) {
            gameState[loopIndex * 21 + 201] = 0;
            gameState[loopIndex * 10 + 99] = 0;
            gameState[loopIndex * 9 + 411] = 0;
        }
        gameState[74] = 0;
        // These match updateScroll's window of camera + 60 and camera + 120 for a camera at 0.
        gameState[75] = 60;
        gameState[76] = 120;
        bonusTimer = 0;
        bonusCount = 0;
    }

    /**
     * The level header at scratchpad position gameState[51] gives the part count in its third
     * byte. Big-endian 16-bit offsets follow, relative to that position. Read errors are
     * swallowed, so indexB may be only partly filled.
     */
    private void startLevel() {
        flags[6] = true;
        gameState[54] = 3;
        gameState[9] = 0;
        gameState[23] = 0;
        // This must run before gameState[40] is reread, because that count bounds the loop that
        // clears imagesB.
        releaseImages();
        try {
            buffer = new byte[3];
            inputStream = storage.openInput(new StringBuffer("scratchpad:///0;pos=").append(gameState[51]).toString());
            inputStream.read(buffer);
            gameState[40] = buffer[2] & 0xff;
            indexB = null;
            indexB = new int[gameState[40] + 1];
            // Read a table of 16-bit offsets relative to the level data start
            for (loopIndex = 0; loopIndex < gameState[40]; loopIndex++) {
                // For example, the bytes 0x01 0x2C give 300, which is then added to the level
                // base. At end of stream, read() returns -1, and masking turns it into 255.
                indexB[loopIndex] = (inputStream.read() & 0xff) << 8;
                indexB[loopIndex] += inputStream.read() & 0xff;
                indexB[loopIndex] += gameState[51];
            }
            // This end marker lets entry i span indexB[i] to indexB[i + 1], so indexB needs count
            // + 1 slots.
            indexB[loopIndex] = dataEnd;
        } catch (Exception ex) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ex) {
            }
            inputStream = null;
        }
        buffer = null;
        // indexB must be filled before loadPlayerImages reads its ranges. Passing false leaves
        // images[0] null.
        loadImages(false);
        loadPlayerImages();
        System.gc();
        busy = false;
        bonusTimer = 0;
        bonusCount = 0;
    }

    /**
     * Each clear is wrapped, so a null array or a count larger than the array does not stop the
     * other arrays from being released.
     */
    private static void releaseImages() {
        for (loopIndex = 0; loopIndex < gameState[39]; loopIndex++) {
            try {
                images[loopIndex] = null;
            } catch (Exception ex) {
            }
        }
        images = null;
        for (loopIndex = 0; loopIndex < gameState[40]; loopIndex++) {
            try {
                imagesB[loopIndex] = null;
            } catch (Exception ex) {
            }
        }
        imagesB = null;
        for (int i = 0; i < gameState[38]; i++) {
            try {
                bulletImages[i] = null;
            } catch (Exception ex) {
            }
        }
        bulletImages = null;
        for (int i = 0; i < gameState[37]; i++) {
            try {
                imagesD[i] = null;
            } catch (Exception ex) {
            }
        }
        imagesD = null;
        System.gc();
    }

    private void loadImages(boolean loadFirst) {
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                images[i] = null;
            }
            images = null;
        }
        // indexA needs gameState[39] + 1 entries, because image i spans indexA[i] to indexA[i +
        // 1].
        images = new Image[gameState[39]];
        if (loadFirst) {
            images[0] = loadImage("img000");
        }
        for (loopIndex = 1; loopIndex < gameState[39]; loopIndex++) {
            try {
                if (loopIndex < 3) {
                    for (int i = 1; i < 3; i++) {
                        images[i] = loadImage(new StringBuffer("img00").append(i).toString());
                    }
                } else {
                    images[loopIndex] = loadImage2(new StringBuffer("scratchpad:///0;pos=").append(indexA[loopIndex]).append(",").append(indexA[loopIndex + 1]).toString());
                }
            } catch (Exception ex) {
                // A missing base image ends the MIDlet. Bullet, strike and player images only log,
                // and a null image is later skipped by drawImageAt.
                System.out.println(new StringBuffer("err: img->").append(ex.getMessage()).toString());
                midlet.exit();
            }
        }
        System.gc();
    }

    private void loadBulletImages() {
        if (bulletImages != null) {
            for (int i = 0; i < bulletImages.length; i++) {
                bulletImages[i] = null;
            }
            bulletImages = null;
        }
        bulletImages = new Image[gameState[38]];
        for (loopIndex = 0; loopIndex < gameState[38]; loopIndex++) {
            try {
                bulletImages[loopIndex] = loadImage2(new StringBuffer("scratchpad:///0;pos=").append(indexA[bulletIndex[loopIndex]]).append(",").append(indexA[bulletIndex[loopIndex] + 1]).toString());
            } catch (Exception ex) {
                System.out.println(new StringBuffer("err: bImg->").append(ex.getMessage()).toString());
            }
        }
        System.gc();
    }

    private void loadStrikeImages() {
        if (imagesD != null) {
            for (int i = 0; i < imagesD.length; i++) {
                imagesD[i] = null;
            }
            imagesD = null;
        }
        imagesD = new Image[gameState[37]];
        for (loopIndex = 0; loopIndex < gameState[37]; loopIndex++) {
            try {
                imagesD[loopIndex] = loadImage2(new StringBuffer("scratchpad:///0;pos=").append(indexA[hpValues[loopIndex]]).append(",").append(indexA[hpValues[loopIndex] + 1]).toString());
            } catch (Exception ex) {
                System.out.println(new StringBuffer("err: stimg->").append(ex.getMessage()).toString());
            }
        }
        System.gc();
    }

    private void loadPlayerImages() {
        GameScreen lc = this;
        if (lc.imagesB != null) {
            for (int i = 0; i < lc.images.length; i++) {
                lc.imagesB[i] = null;
            }
            lc.imagesB = null;
        }
        lc.imagesB = new Image[gameState[40]];
        for (loopIndex = 0; loopIndex < gameState[40]; loopIndex++) {
            try {
                lc.imagesB[loopIndex] = lc.loadImage2(new StringBuffer("scratchpad:///0;pos=").append(indexB[loopIndex]).append(",").append(indexB[loopIndex + 1]).toString());
            } catch (Exception ex) {
                System.out.println(new StringBuffer("err: pMimg->").append(ex.getMessage()).toString());
            }
        }
        System.gc();
        // Bullet and strike images load after the player images. They use indexA through
        // bulletIndex and hpValues.
        lc.loadBulletImages();
        lc.loadStrikeImages();
    }

    /**
     * mode 0 draws as is and mode 1 mirrors horizontally. Any other mode, or a null image, draws
     * nothing.
     */
    private void drawImageAt(Image image, int x, int y) {
        if (image != null) {
            if (mode == 0) {
                graphics.drawImage(image, x, y, 0);
            } else if (mode == 1) {
                graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, x, y, 0);
            }
        }
    }

    private void drawTriangle(int[] xs, int[] ys, int unused) {
        graphics.fillTriangle(xs[0], ys[0], xs[1], ys[1], xs[2], ys[2]);
    }

    private void renderScene(Graphics graphics) {
        graphics.setClip(offsetX, 72 + offsetY, 240, 184);

        shakeY = 0;
        if (flags[13]) {
            shakeY = 2;
        }
        // gameState[78] is 0 to -11, so the background slides left by up to 22 pixels. The second
        // half starts 240 pixels to the right.
        drawImageAt(bgImages[0], (gameState[78] << 1) + offsetX, (36 + shakeY << 1) + offsetY);
        drawImageAt(bgImages[1], (120 + gameState[78] << 1) + offsetX, (36 + shakeY << 1) + offsetY);

        // Draw everything row by row so that lower objects overlap higher ones
        for (int i = 0; i < 28; i++) {
            // With flag 0x200 the player is drawn first in its row, behind items and other
            // sprites. Without it the player is drawn last, on top.
            if ((gameState[87] & 0x200) > 0 && i == gameState[86]) {
                drawSpriteFrame(graphics, characterStats[gameState[52]][0], gameState[81], gameState[84], gameState[85], gameState[86]);
            }

            for (loopIndex = 0; loopIndex < 10; loopIndex++) {
                // While the blink field is nonzero, the item shows for 2 frames out of every 4.
                if (gameState[loopIndex * 10 + 99] > 0 && i == gameState[loopIndex * 10 + 105] && (gameState[loopIndex * 10 + 101] == 0 || gameState[loopIndex * 10 + 102] % 4 < 2)) {
                    drawImageAt(images[itemDefs[gameState[loopIndex * 10 + 100]][0]],
                            (gameState[loopIndex * 10 + 103] + itemDefs[gameState[loopIndex * 10 + 100]][1] - gameState[74] << 1) + offsetX,
                            (gameState[loopIndex * 10 + 105] - gameState[loopIndex * 10 + 104] + itemDefs[gameState[loopIndex * 10 + 100]][2] + 100 << 1) + offsetY);
                }
            }

            for (loopIndex = 0; loopIndex < 10; loopIndex++) {
                if (gameState[loopIndex * 21 + 201] > 0 && i == gameState[loopIndex * 21 + 209] && ((gameState[loopIndex * 21 + 214] & 1) == 0 || gameState[loopIndex * 21 + 206] % 4 < 2)) {
                    direction = 0;
                    if (flags[18 + loopIndex]) {
                        // This adds a one-pixel jitter: an even frame count gives -1 and an odd
                        // one gives +1.
                        direction = (gameState[0] % 2 << 1) - 1;
                    }
                    drawSpriteFrame(graphics, bulletTable[gameState[loopIndex * 21 + 202]][1], gameState[loopIndex * 21 + 204],
                            gameState[loopIndex * 21 + 207] + direction, gameState[loopIndex * 21 + 208], gameState[loopIndex * 21 + 209]);
                }
            }

            for (loopIndex = 0; loopIndex < 10; loopIndex++) {
                if (gameState[loopIndex * 9 + 411] > 0 && i == gameState[loopIndex * 9 + 417] && gameState[loopIndex * 9 + 414] % 2 == 0) {
                    drawImageAt(images[gameState[loopIndex * 9 + 413]], (gameState[loopIndex * 9 + 415] - gameState[74] << 1) + offsetX,
                            (gameState[loopIndex * 9 + 417] - gameState[loopIndex * 9 + 416] + 83 << 1) + offsetY);
                }
            }

            if ((gameState[87] & 0x200) == 0 && i == gameState[86] && ((gameState[87] & 1) == 0 || gameState[83] % 4 < 2)) {
                switch (gameState[88]) {
                    case 0:
                    case 1:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                    case 17:
                    case 18:
                        if ((gameState[87] & 0x800) > 0 && gameState[89] % 2 == 1) {
                            // This skips only the player draw for this row, since it is the last
                            // step of the row body. It hides the player on odd [89] frames in the
                            // listed states.
                            continue;
                        }
                        break;
                    default:
                        break;
                }
                direction = 0;
                if (flags[17]) {
                    direction = (gameState[0] % 2 << 1) - 1;
                }
                drawSpriteFrame(graphics, characterStats[gameState[52]][0], gameState[81], gameState[84] + direction, gameState[85], gameState[86]);
            }
        }

        // The clip is widened again so the header strip above y = 72 can be drawn.
        graphics.setClip(0, 0, 1000, 1000);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, 72 + offsetY);
        graphics.setColor(16777215);
        graphics.drawString(new StringBuffer("生命=").append(padNumber(gameState[54], 2)).append("  ").append(padNumber(gameState[9], 8)).toString(), 2 + offsetX, 32 + offsetY - 20, 0);
        drawHealthBar(graphics, 1, gameState[82], 80);

        if (gameState[60] > 0) {
            if (gameState[61] >= 0) {
                drawHealthBar(graphics, 2, gameState[61], gameState[62]);
            } else if (3 < gameState[60] % 6) {
                drawHealthBar(graphics, 2, 0, gameState[62]);
            }
            gameState[60]--;
        }

        if (gameState[63] > 0) {
            if (gameState[64] % 4 > 0) {
                int phase = gameState[64] % 8;
                drawImageAt(images[24], 192 + offsetX, 140 + offsetY);
            }
            gameState[64]--;
            if (gameState[64] <= 0) {
                gameState[63] = 0;
                gameState[64] = 0;
            }
        }

        // These shake and jitter flags last one frame; whoever needs the effect must set them
        // again before each render.
        flags[13] = false;
        flags[17] = false;
        for (loopIndex = 0; loopIndex < 10; loopIndex++) {
            flags[18 + loopIndex] = false;
        }
    }

    /**
     * Each frame record is 17 bytes at (group + frame) * 17; for example, group 10, frame 2 starts
     * at byte 204. Byte 0 is the part count. Each part takes 4 bytes from base + 1: image index, x
     * offset, y offset and a mirror flag. That leaves room for at most 4 parts.
     */
    private void drawSpriteFrame(Graphics graphics, int group, int frame, int x, int height, int y) {
        // Each frame record takes 17 bytes; a part count of zero means a plain colored rectangle
        int base = (group + frame) * 17;
        boolean mirrored = false;
        if (group <= characterStats[4][0]) {
            mirrored = true;
        }
        x -= gameState[74];
        // Screen position is ((x - camera) + dx) * 2 and ((row + 100) - height + dy) * 2, plus the
        // offsets. Height lifts the sprite above its row.
        y += 100;

        if (frameData[base] == 0) {
            graphics.setColor(frameData[base + 1] & 0xff, frameData[base + 2] & 0xff, frameData[base + 3] & 0xff);
            graphics.fillRect((x + frameData[base + 6] << 1) + offsetX, (y - height + frameData[base + 7] << 1) + offsetY,
                    frameData[base + 10] << 1, frameData[base + 11] << 1);
        } else {
            for (int k = 0; k < frameData[base]; k++) {
                if (frameData[k * 4 + base + 4] == 1) {
                    // mode is shared with drawImageAt, so it must be set back to 0 after each
                    // mirrored part. Otherwise the later parts and other sprites would also draw
                    // mirrored.
                    mode = 1;
                }

                // A byte with the high bit set picks imagesB by its low 7 bits, but only for
                // groups up to characterStats[4][0]. Any other index of gameState[39] or more
                // picks bulletImages, shifted down by gameState[39].
                if (mirrored && frameData[k * 4 + base + 1] < 0) {
                    drawImageAt(imagesB[frameData[k * 4 + base + 1] & 0x7f],
                            (x + frameData[k * 4 + base + 2] << 1) + offsetX,
                            (y - height + frameData[k * 4 + base + 3] << 1) + offsetY);
                } else if (gameState[39] <= (frameData[k * 4 + base + 1] & 0xff)) {
                    drawImageAt(bulletImages[(frameData[k * 4 + base + 1] & 0xff) - gameState[39]],
                            (x + frameData[k * 4 + base + 2] << 1) + offsetX,
                            (y - height + frameData[k * 4 + base + 3] << 1) + offsetY);
                } else {
                    drawImageAt(images[frameData[k * 4 + base + 1] & 0xff],
                            (x + frameData[k * 4 + base + 2] << 1) + offsetX,
                            (y - height + frameData[k * 4 + base + 3] << 1) + offsetY);
                }

                if (frameData[k * 4 + base + 4] == 1) {
                    mode = 0;
                }
            }
        }
    }

    /**
     * max is capped at 80 units, which is 160 pixels. The red background shows max. The fill is
     * capped at 80, and its color shows the band: 1-80 yellow, 81-160 green, 161-240 blue, beyond
     * that gray. For example, 100 draws a full green bar.
     */
    private void drawHealthBar(Graphics graphics, int slot, int value, int max) {
        int barX = 2 + offsetX;
        int barY = (slot * 10 + 7 << 1) + offsetY;
        int fill = value;
        if (80 < max) {
            max = 80;
        }

        drawImageAt(images[slot], barX + 2, barY - 1);
        barX += 70;
        graphics.setColor(16777215);
        graphics.drawRect(barX + 1, barY - 1, (max << 1) + 1, 11);
        graphics.drawRect(barX, barY, (max << 1) + 3, 9);
        graphics.setColor(16711680);
        graphics.fillRect(barX + 2, barY + 1, max << 1, 8);

        if (value > 0) {
            if (80 < value) {
                fill = 80;
            }
            // Bar color shows how many full bars of 80 the value spans
            switch ((value - 1) / 80) {
                case 0:
                    graphics.setColor(16776960);
                    break;
                case 1:
                    graphics.setColor(65280);
                    break;
                case 2:
                    graphics.setColor(255);
                    break;
                default:
                    graphics.setColor(8421504);
                    break;
            }
            graphics.fillRect(barX + 2, barY + 1, fill << 1, 8);
        }
    }

    private void drawPressKeyHint() {
        // The hint blinks: shown 4 frames, hidden 4.
        if (gameState[0] % 8 < 4) {
            drawText("请按选择键", 240 + offsetY - 20, 16758272);
        }
    }

    /**
     * gameState[74] is the camera's left edge. It moves only forward, only while the right window
     * edge is below the level limit [79] and the player is past the camera + 60.
     */
    private void updateScroll() {
        gameState[76] = gameState[74] + 120;
        gameState[75] = gameState[74] + 60;

        if (gameState[76] < gameState[79] && gameState[75] < gameState[84]) {
            // This moves at speed + 1 but never beyond player - 60. For example, camera 100, speed
            // 3: a player at 170 gives 104, and a player at 162 gives 102.
            if (gameState[75] + characterStats[gameState[52]][1] + 1 < gameState[84]) {
                gameState[74] += characterStats[gameState[52]][1] + 1;
            } else {
                gameState[74] = gameState[84] - 60;
            }
        }

        // Tiles are 12 units wide. For example, camera 30 gives column 2 with a fine offset of -6.
        gameState[72] = gameState[74] / 12;
        gameState[78] = -(gameState[74] % 12);

        // A full redraw paints 11 columns × 3 rows. Columns 0-9 go into buffer 0 at 24 pixels
        // each, and column 10 into buffer 1. frames therefore needs [72] + 11 columns.
        if (flags[12]) {
            for (loopIndex = 0; loopIndex < 11; loopIndex++) {
                for (innerIndex = 0; innerIndex < 3; innerIndex++) {
                    if (loopIndex < 10) {
                        bufferGraphics[0].drawImage(imagesD[frames[gameState[56]][gameState[72] + loopIndex][innerIndex]], loopIndex * 12 << 1, innerIndex << 5 << 1, 0);
                    } else {
                        bufferGraphics[1].drawImage(imagesD[frames[gameState[56]][gameState[72] + loopIndex][innerIndex]], 0, innerIndex << 5 << 1, 0);
                    }
                }
            }
            gameState[73] = gameState[72];
            flags[12] = false;
        }

        gameState[77] = gameState[73] - gameState[72];
        // A negative difference means the tile column advanced. The buffer is shifted left, the
        // last slot at x 216 (9 × 24) is filled from bgImages[1], and the next column is loaded.
        if (gameState[77] < 0) {
            // Shift the background buffer left by the scrolled tile columns
            Graphics target = bufferGraphics[0];
            int shift = gameState[77] * 12 << 1;
            int zero = 0;
            int destX = shift;
            int clipH = 264;
            int clipW = 240;
            int pad = 0;
            int srcX = 0;
            Graphics source = target;

            try {
                if (240 > source.getClipWidth()) {
                    clipW = source.getClipWidth();
                }
                if (264 > source.getClipHeight()) {
                    clipH = source.getClipHeight();
                }
                // A left shift copies from x = -destX. For one column: srcX 24, width 216, dest 0.
                if (destX < 0) {
                    srcX = 0 - destX;
                    clipW += destX;
                    destX = 0;
                }
                source.copyArea(srcX, 0, clipW, clipH, destX, 0, 0);
            } catch (Exception ex) {
                System.out.println(new StringBuffer("err:GraphicsX.copyArea->").append(ex).toString());
            }
            bufferGraphics[0].drawImage(bgImages[1], 216, 0, 0);
            loopIndex = 10;
            for (innerIndex = 0; innerIndex < 3; innerIndex++) {
                bufferGraphics[1].drawImage(imagesD[frames[gameState[56]][gameState[72] + loopIndex][innerIndex]], 0, innerIndex << 5 << 1, 0);
            }
        }

        gameState[73] = gameState[72];
        gameState[77] = 0;
        gameState[75] = gameState[74] + 60;
        gameState[76] = gameState[74] + 120;
    }
}
