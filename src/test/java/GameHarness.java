import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless mode, as the emulator starts a MIDlet, and lets a
 * test press keys and read the game's state. Each test class runs in a JVM of its own (see the
 * surefire settings), so each gets a freshly started MIDlet.
 */
public abstract class GameHarness {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    protected static MIDlet midlet;

    /** Starts the MIDlet and waits until its first screen is shown. */
    protected static void startMidlet(final String rms) {
        Thread host = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "GameMIDlet"});
            }
        });
        host.setDaemon(true);
        host.start();
        waitUntil("the MIDlet shows a screen", 30000, new Condition() {
            public boolean holds() {
                midlet = MIDletBridge.getCurrentMIDlet();
                return midlet != null && current() != null;
            }
        });
    }

    /** Starts the game and answers the sound question, then waits for the main menu. */
    protected static void startToMainMenu(boolean sound) {
        startMidlet("memory");
        ((MenuCanvas) current()).keyPressed(sound ? LEFT_SOFT : RIGHT_SOFT);
        waitForPhase(4, 60000);
    }

    protected static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    protected static GameScreen game() {
        return (GameScreen) field(GameMIDlet.class, "gameCanvas", midlet);
    }

    protected static Object field(Class<?> type, String name, Object owner) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void setField(Class<?> type, String name, Object owner, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A static or instance field of the running GameScreen. */
    protected static Object screen(String name) {
        return field(GameScreen.class, name, game());
    }

    protected static int intField(String name) {
        return ((Integer) screen(name)).intValue();
    }

    protected static int phase() {
        return intField("phase");
    }

    protected static int[] state() {
        return (int[]) screen("gameState");
    }

    /** Presses and releases a key, each held for about two game ticks. */
    protected static void press(int keyCode) {
        game().keyPressed(keyCode);
        sleep(250);
        game().keyReleased(keyCode);
        sleep(250);
    }

    /** Holds a key down for the given time. */
    protected static void hold(int keyCode, long millis) {
        game().keyPressed(keyCode);
        sleep(millis);
        game().keyReleased(keyCode);
    }

    protected static void waitForPhase(final int phase, long millis) {
        waitUntil("phase " + phase, millis, new Condition() {
            public boolean holds() {
                return phase() == phase;
            }
        });
    }

    protected interface Condition {
        boolean holds();
    }

    protected static void waitUntil(String what, long millis, Condition condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
