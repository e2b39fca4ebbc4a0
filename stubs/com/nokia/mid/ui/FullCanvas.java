package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a Canvas
 * shown in full-screen mode, and nothing more than GameScreen uses. A Nokia phone has the
 * real class; the emulator gets this one on its classpath, and the game's jar leaves it out.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
