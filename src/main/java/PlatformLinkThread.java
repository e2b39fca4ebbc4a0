/*
 * Background thread that asks the device, through MIDlet.platformRequest, to open a fixed web
 * address, then exits the application even when the request throws ConnectionNotFoundException.
 */
import javax.microedition.io.ConnectionNotFoundException;

final class PlatformLinkThread extends Thread {
    private GameScreen gameCanvas ;

    PlatformLinkThread(GameScreen gameCanvas) {
        this.gameCanvas = gameCanvas ;
    }

    public final void run() {
        try {
            GameScreen.getMidlet(gameCanvas).platformRequest("http://portal.example/gamecms/go/jpgd");
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
        GameScreen.getMidlet(gameCanvas).exit();
    }
}
