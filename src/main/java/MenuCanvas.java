import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 开场的音效询问画面。
 *
 * <p>由 {@code GameMIDlet} 创建并在 showMenu 为 true 时显示。左软键（是）打开音效，右软键（否）关闭音效；
 * 回答后切换到游戏画面并启动它的线程，只启动一次。</p>
 */
public final class MenuCanvas extends FullCanvas {
    /** 为 true 时 GameMIDlet 显示本画面，回答后为 false。 */
    public boolean showMenu = true;

    private GameMIDlet midlet;
    private GameScreen gameCanvas;

    private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * @param midlet GameMIDlet bridge
     * @param gameCanvas 回答后接手的游戏画面
     */
    public MenuCanvas(GameMIDlet midlet, GameScreen gameCanvas) {
        this.midlet = midlet;
        this.gameCanvas = gameCanvas;
    }

    public final void paint(Graphics graphics) {
        int width = getWidth();
        int height = getHeight();
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(16777215);
        // Anchor 17 is TOP | HCENTER, 36 is BOTTOM | LEFT and 40 is BOTTOM | RIGHT, as in GameScreen.
        graphics.drawString("是否开启音效？", width >> 1, height >> 1, 17);
        graphics.drawString("是", 2, height - 2, 36);
        graphics.drawString("否", width - 2, height - 2, 40);
    }

    /**
     * 左软键 (-6) 为“是”，右软键 (-7) 为“否”；其他键不作回答。
     */
    protected final void keyPressed(int keyCode) {
        if (!showMenu) return;
        if (keyCode == -6) {
            answer(true);
        } else if (keyCode == -7) {
            answer(false);
        }
    }

    /**
     * The question keeps no state while hidden; startApp shows it again on resume.
     */
    protected final void hideNotify() {
    }

    private void answer(boolean sound) {
        GameScreen.flags[2] = sound;
        showMenu = false;
        Display.getDisplay(midlet).setCurrent(gameCanvas);
        gameCanvas.startThread();
    }
}
