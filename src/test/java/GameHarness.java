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
    public static final int KEY_NUM0 = 48, KEY_STAR = 42, KEY_POUND = 35;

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
        waitUntil("the MIDlet starts", 30000, new Condition() {
            public boolean holds() {
                midlet = MIDletBridge.getCurrentMIDlet();
                return midlet instanceof GameMIDlet;
            }
        });
        // Now and then the headless host starts the MIDlet before its display is ready, and the
        // first startApp shows nothing; the host's resume runs startApp again.
        long end = System.currentTimeMillis() + 5000;
        while (current() == null && System.currentTimeMillis() < end) {
            sleep(20);
        }
        if (current() == null) {
            ((GameMIDlet) midlet).startApp();
        }
        waitUntil("the MIDlet shows a screen", 5000, new Condition() {
            public boolean holds() {
                return current() != null;
            }
        });
    }

    /**
     * Ends the running game as its own exit does and starts the MIDlet again on the same record
     * store, then answers the sound question and waits for the main menu.
     */
    protected static void restart(boolean sound) {
        final MIDlet old = midlet;
        setScreen("phase", Integer.valueOf(30));
        waitUntil("the game exits", 10000, new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != old;
            }
        });
        startMidlet("file");
        answerSoundQuestion(sound);
    }

    /** Starts the game on an empty record store kept in files, so that it outlives a restart. */
    protected static void startWithFileStore() {
        deleteTree(new java.io.File(System.getProperty("user.home"), ".microemulator"));
        startMidlet("file");
        answerSoundQuestion(false);
    }

    private static void deleteTree(java.io.File f) {
        java.io.File[] children = f.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                deleteTree(children[i]);
            }
        }
        f.delete();
    }

    /** Starts the game and answers the sound question, then waits for the main menu. */
    protected static void startToMainMenu(boolean sound) {
        startMidlet("memory");
        answerSoundQuestion(sound);
    }

    /** Answers the sound question with its soft keys and waits for the data install's main menu. */
    private static void answerSoundQuestion(boolean sound) {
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

    protected static void setScreen(String name, Object value) {
        setField(GameScreen.class, name, game(), value);
    }

    /** Calls a method of the running GameScreen, private ones too. */
    protected static Object call(String name, Class<?>[] types, Object... args) {
        try {
            java.lang.reflect.Method m = GameScreen.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m.invoke(game(), args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new AssertionError(e.getCause());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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

    /**
     * One step of a simple player in the arrow-key layout: it picks up the nearest item on the
     * ground, else walks to the nearest enemy or object and attacks it, else walks right.
     */
    protected static void playStep() {
        int[] g = state();
        int px = g[84], pz = g[86];
        int tx = 0, tz = 0, best = Integer.MAX_VALUE;
        boolean item = false;
        for (int i = 0; i < 10; i++) {
            if (g[i * 10 + 99] > 0 && g[i * 10 + 104] == 0) {
                int d = Math.abs(g[i * 10 + 103] - px) + 4 * Math.abs(g[i * 10 + 105] - pz);
                if (d < best) {
                    best = d;
                    tx = g[i * 10 + 103];
                    tz = g[i * 10 + 105];
                    item = true;
                }
            }
        }
        if (best == Integer.MAX_VALUE) {
            for (int i = 0; i < 10; i++) {
                int type = g[i * 21 + 202];
                if (g[i * 21 + 201] > 0 && type <= 36) {
                    int d = Math.abs(g[i * 21 + 207] - px) + 4 * Math.abs(g[i * 21 + 209] - pz);
                    if (d < best) {
                        best = d;
                        tx = g[i * 21 + 207];
                        tz = g[i * 21 + 209];
                    }
                }
            }
        }
        // flags[4] is the arrow-key layout; the other one moves with 2, 8, 4, 5 and attacks with 6.
        boolean arrows = GameScreen.flags[4];
        int up = arrows ? UP : 50, down = arrows ? DOWN : 56, left = arrows ? LEFT : 52, right = arrows ? RIGHT : 53;
        boolean facingLeft = (g[87] >> 12 & 1) == 1;
        int dx = tx - px, dz = tz - pz;
        if (best == Integer.MAX_VALUE) {
            hold(right, 110);
        } else if (Math.abs(dz) > 2) {
            hold(dz < 0 ? up : down, 110);
        } else if (Math.abs(dx) > (item ? 10 : 26)) {
            hold(dx < 0 ? left : right, 110);
        } else if (dx != 0 && (dx < 0) != facingLeft) {
            // Turn toward it; when it is too close to turn in place, step away first.
            hold((dx < 0) == (Math.abs(dx) >= 5) ? left : right, 110);
        } else {
            hold(arrows ? KEY_NUM0 : 54, 110);
        }
    }

    /**
     * Plays until the condition holds. The simple player is no match for every boss, so its
     * lives are topped up; the tests that use this are about what comes after the fights.
     */
    protected static void playUntil(String what, long millis, Condition done) {
        long end = System.currentTimeMillis() + millis;
        while (!done.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out playing until " + what);
            }
            if (phase() == 11) {
                state()[54] = 3;
                playStep();
            } else {
                sleep(50);
            }
        }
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
