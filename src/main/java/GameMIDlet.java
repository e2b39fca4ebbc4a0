/*
 * Entry point that builds the game screen and the menu, shows whichever one the menu's showMenu
 * flag selects on each start, forwards pause to that screen's hideNotify and ends the application
 * on exit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    private GameScreen  gameCanvas  = null;
    private MenuCanvas  menuCanvas  = null;

    public GameMIDlet() {
        // The game screen is built first because the menu takes a reference to it.
        gameCanvas  = new GameScreen(this);
        menuCanvas  = new MenuCanvas(this, gameCanvas);
    }

    public void startApp() {
        if(menuCanvas.showMenu) {
            Display.getDisplay(GameMIDlet.this).setCurrent(menuCanvas);
        } else {
            Display.getDisplay(GameMIDlet.this).setCurrent(gameCanvas);
        }
    }

    public void pauseApp() {
        if(menuCanvas.showMenu) menuCanvas.hideNotify();
        else gameCanvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * 退出游戏
     */
    public final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
