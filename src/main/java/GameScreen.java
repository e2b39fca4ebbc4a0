import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 主游戏画面。
 *
 * <p>该类由 {@code GameMIDlet} 创建，在自己的线程中运行。</p>
 *
 * Runs the whole game as a state machine on phase and subMode, driven by run(), with each
 * update tick at least 100 ms apart.
 */
public final class GameScreen extends FullCanvas implements Runnable {
    private int mirrorMode = 0;
    /** 左软键文字。 */
    // 当前正在显示的菜单标题文本
    // Left and right soft-key labels drawn in the bottom bar
    private String leftLabel = null;
    /** 右软键文字。 */
    private String rightLabel = null;
    // 最近一次按下的键码
    // Action of the key currently held down, 0 when released
    private int heldKey = 0;
    // scratchpad存档的读写
    private SaveStore storage = new SaveStore();
    /**
     * 默认字体 font。
     */
    /**
     * In MIDP constants these values mean monospace face, plain style, small size.
     */
    /**
     * Font.getFont(32, 0, 8) selects monospace, plain, small. A fixed character width is what lets
     * text be centred with charWidth * length.
     */
    private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // 游戏主MIDlet引用，用于退出时调用exit()
    private GameMIDlet midlet;
    // 显示“帮助”或“关于”文本的可滚动视口
    private AboutHelpScreen viewport = new AboutHelpScreen(240, 290);
    // 进入暂停界面前记录的游戏模式编号
    // Phase to return to after the pause screen
    private int pausedPhase;
    // 暂停前的左软键文本
    // Soft-key labels saved while paused
    private String pausedLeftLabel;
    // 暂停前的右软键文本
    private String pausedRightLabel;

    // 当前背景音乐编号
    private static int bgmIndex;
    // 暂停前的音乐开关
    // Sound setting saved while paused
    private boolean pausedSound = false;

    // 退出界面使用的背景图像
    private Image backImage = null;
    // 读取数据时使用的输入流
    private static InputStream inputStream = null;
    // 写入数据时使用的输出流
    private static OutputStream outputStream = null;
    private Graphics graphics;
    private static Image[] bgImages = new Image[2];
    private static Graphics[] bufferGraphics = new Graphics[2];

    // 当前游戏模式，决定run()如何响应按键
    private static int phase;
    // 背景音乐播放器
    private static Player music = null;
    // 上一帧的系统时间
    private static long lastTickTime;

    private static byte[] buffer;

    private static byte[] chunks;

    /**
     * Indexed by gameState[52]. This method reads columns 2, 29 and 30 as multipliers.
     */
    private static int[][] characterStats;

    /**
     * One row per slot type, indexed by slot 202. Column 3 is the per-tick step. Type 35 also reads
     * row 40 directly, so the table must have at least 41 rows.
     */
    private static int[][] bulletTable;

    private static int[][] itemDefs;

    /**
     * Read in rows of ten bytes, where a negative byte means no spawn.
     */
    private static byte[] dropTable;

    private static byte[] frameData;

    private static byte[][][] tileMap;

    private static int[] eventScript;

    private static int screenWidth;

    private static int screenHeight;

    /** 240 宽游戏区域在屏幕上居中时的横向偏移。 */
    private static int offsetX;

    /** 游戏区域加菜单栏在屏幕上居中时的纵向偏移。 */
    private static int offsetY;

    /** 字体中 "a" 的宽度。 */
    private static int charWidth;

    /**
     * The time-based seed gives a different random sequence on each run.
     */
    /**
     * Seeded from the clock. nextInt() % n can be negative, so callers wrap it in Math.abs when
     * they need 0..n-1.
     */
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * Mode 0 resets all entries except index 2.
     */
    /**
     * Entries 18 to 27 belong to the ten slots, as flags[slot + 18].
     */
    public static boolean[] flags = new boolean[28];

    /**
     * Mode 0 zeroes all 501 entries. Indices 99..198 hold ten 10-int records and 201..410 hold ten
     * 21-int slots.
     */
    /**
     * Targets use 21-int records at slot * 21 + 200, with offsets 202 to 220 used here. The highest
     * index is slot * 21 + 220 <= 500, so gameState[93] must stay within 0..13; slot 13 reaches
     * index 493. Pickup records use a stride of 10, at index * 10 + 99 and index * 10 + 100.
     */
    // Shared state: enemies use 21-int slots from 201, effects use 9-int slots from 411
    /**
     * 501 ints. Ten 21-int slots occupy indices 201 to 410, and ten 10-int entries start at 99.
     * Indices 199 and 200 are read as a destination after isHit.
     */
    private static int[] gameState = new int[501];

    private static Image[] images;
    private static Image[] playerImages;
    private static Image[] bulletImages;
    private static Image[] tileImages;
    private static int[] imageOffsets;
    private static int[] playerImageOffsets;
    private static int[] indexC;
    private static int dataEnd;

    private static int[] tileImageIds;
    private static int[] bulletImageIds;

    // 最近一次的按键事件
    private static int keyAction;

    // [0]为当前按键事件，其余为各方向与功能键的按下状态
    /**
     * Indices 1 to 8 are used here; index 0 is never read.
     */
    private static int[] keyStates = new int[9];
    // 当前模式内的子状态
    // Sub-state of the current phase
    /**
     * Reset to 0, together with cursor, whenever phase is set to 12.
     */
    private static int subMode;
    // 菜单光标或子状态计时
    // Menu selection or animation step of the current phase
    private static int cursor;
    private static int loopIndex;
    private static int innerIndex;
    /**
     * This method also uses it as scratch for a single 0..99 roll, so one draw can be split into
     * bands.
     */
    private static int flagBits;

    /**
     * Scratch for the ±5 speed of a spawned enemy, pointing toward gameState[75].
     */
    private static int direction;

    private static int shakeY;

    // Polygon x and y coordinates for the screen wipe
    private static int[] wipeX = new int[3];

    private static int[] wipeY = new int[3];

    /**
     * ダメージ倍率（百分率）
     */
    /**
     * Percentages. Row 0 scales damage taken by slots, and row 1 scales damage to gameState[82].
     * The column is gameState[19], which must be 0, 1 or 2.
     */
    private static final int[][] damageScale = {{150,100,75}, {75,100,125}};

    // 为true时跳过一帧的逻辑更新
    private static boolean skipFrame;

    /**
     * 主菜单最后一项的下标。
     */
    /**
     * Wrap bound for the main menu cursor in mode 4 submode 0.
     */
    private final int lastMenuIndex = menuLabels[0].length - 1;

    private static final String[][] menuLabels = {
        // 主菜单
        {
            "游戏开始", "选择关卡", "更多游戏", "高分纪录", "设 定", "帮 助", "关于"
        },
        // 关卡名
        {
            "贫民区", "地铁内", "西区", "工厂地区", "海湾地区", "城镇"
        },
        {"寇帝","凯","韩格市长","进化-寇帝","进化-凯"},
        {"身高 182 cm","身高 179 cm","身高 202 cm","身高 182 cm","身高 179 cm"},
        {"体重  85 kg","体重  72 kg","体重 122 kg","体重  85 kg","体重  72 kg"},
        {"0000000000"},
        {"容易","一般","困难"}
    };

    private static boolean loading;

    private static boolean resetLabels;

    private static boolean gameOver;

    private static boolean needRebuild;

    /**
     * Indexed by gameState[20], which the stage start computes as 0..3.
     */
    private static String[] bgmFiles = {"/A_stage_BGM00.mid", "/A_boss_BGM00.mid", "/B_stage_BGM00.mid", "/B_boss_BGM00.mid"};

    /** misc strings */
    private static final String SCRATCHPAD = "scratchpad:///0";

    /**
     * @param midlet GameMIDlet bridge
     */
    public GameScreen(GameMIDlet midlet) {
        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Horizontal centring offset for the 240-wide area, e.g. a 176-wide screen gives (176 -
        // 240) >> 1 = -32, so the area overhangs both edges.
        offsetX = (screenWidth - 240) >> 1;
        // Vertical offset that centres the 240-pixel play area plus a 30-pixel menu bar, e.g. a
        // 320-pixel-high screen gives (320 - 270) >> 1 = 25. On a screen shorter than 270 pixels
        // it goes negative, and the shift rounds down, e.g. -5 >> 1 = -3.
        offsetY = (screenHeight - 240 - 30) >> 1;

        charWidth = font.stringWidth("a");
        bgImages[0] = Image.createImage(262, 200);
        bgImages[1] = Image.createImage(24, 200);

        bufferGraphics[0] = bgImages[0].getGraphics();
        bufferGraphics[1] = bgImages[1].getGraphics();

        // These fields are static and outlive any one instance, so each new screen resets them
        // instead of inheriting the previous screen's values.
        loading = false;
        gameOver = false;
        resetLabels = false;
        needRebuild = false;
        subMode = 0;
        phase = 0;
    }

    /**
     * 启动画面线程。
     * */
    public final void startThread() {
        (new Thread(this)).start();
    }

    /**
     * 设置软键文字。
     * @param index 0 为左软键，1 为右软键
     * @param text 文字
     */
    private void setLabel(int index, String text) {
        // Any index other than 0 or 1 leaves both labels unchanged.
        if (index == 0) {
            leftLabel = text;
        }
        if (index == 1) {
            rightLabel = text;
        }
    }


    public final void run() {
        while (phase < 30) {
            // 暂停界面：等待后恢复之前的软键、音乐和模式
            if (phase == 26) {
                // The pause screen polls no input. It repaints once and blocks this thread for ten
                // seconds, and an interrupt only cuts the wait short. After that it restores the
                // soft keys, the sound switch and the saved mode, so no key press is needed to
                // leave the pause.
                repaint();
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                setLabel(0, pausedLeftLabel);
                setLabel(1, pausedRightLabel);
                flags[2] = pausedSound;
                // Setting gameState[22] to 1 asks the end-of-tick music block to start track
                // bgmIndex again. That block runs only when flags[2], restored on the line
                // above, is true.
                gameState[22] = 1;
                gameState[20] = bgmIndex;
                phase = pausedPhase;
                continue;
            }
            // Game logic runs at most once per 100 ms. Math.abs lets a clock that jumps backwards
            // still start a tick instead of stalling until the old time comes round again.
            if (100L < Math.abs(System.currentTimeMillis() - lastTickTime)) {
                lastTickTime = System.currentTimeMillis();
                // gameState[0] is a tick counter that wraps within 0..299. Mode 12 tests it
                // against 20, so that test holds on most ticks.
                gameState[0] = (gameState[0] + 1) % 300;
                System.gc();
                // Mode 11, and mode 12 in submode 0, skip the event dispatch and read held keys in
                // the else branch. keyAction is left untouched there, so a pending event stays
                // queued until a mode that dispatches it.
                if (phase != 11 && (phase != 12 || subMode != 0)) {
                    // The event is copied into slot 0 and then cleared together with keyAction
                    // after the switch, so each press acts on one tick only.
                    keyStates[0] = keyAction;
                    // Inner cases use "break menuInput" to leave the whole dispatch. A plain break
                    // leaves only the innermost switch and can run code that follows it.
                    menuInput:
                    switch (phase) {
                        case 1:
                            switch (subMode) {
                                case 1:
                                    switch (keyStates[0]) {
                                        case 13:
                                            cursor = 0;
                                            break;
                                        case 14:
                                            cursor = 1;
                                            break;
                                        case 15:
                                            if (cursor == 0) {
                                                subMode = 0;
                                                skipFrame = true;
                                                break;
                                            }
                                            midlet.exit();
                                            break;
                                    }
                                    break;
                                case 2:
                                    if (keyStates[0] == 15) {
                                        midlet.exit();
                                    }
                                    break;
                            }
                            break;
                        case 2:
                            if (subMode == 1) {
                                switch (keyStates[0]) {
                                    case 13:
                                        cursor = 0;
                                        break;
                                    case 14:
                                        cursor = 1;
                                        break;
                                    case 15:
                                        if (cursor == 0) {
                                            skipFrame = true;
                                            subMode = 0;
                                            break;
                                        }
                                        midlet.exit();
                                        break;
                                }
                            }
                            break;
                        case 4:
                            switch (subMode) {
                                case 0:
                                    switch (keyStates[0]) {
                                        case 11:
                                            // The cursor wraps between 0 and lastMenuIndex. While
                                            // gameState[8] is 0, entry 1 is stepped over in both
                                            // directions: down from 0 lands on 2, and up from 2
                                            // lands on 0.
                                            cursor = ++cursor > lastMenuIndex ? 0 : cursor;
                                            if (gameState[8] == 0 && cursor == 1) {
                                                cursor = 2;
                                            }
                                            break;
                                        case 12:
                                            cursor = --cursor < 0 ? lastMenuIndex : cursor;
                                            if (gameState[8] == 0 && cursor == 1) {
                                                cursor = 0;
                                            }
                                            break;
                                        case 15:
                                        case 18:
                                            subMode = 0;
                                            gameState[55] = 0;
                                            setLabel(0, null);
                                            setLabel(1, "返回");
                                            switch (cursor) {
                                                case 0:
                                                    cursor = 0;
                                                    // Preselects the installed chr file. gameState[50]
                                                    // is 1-based and 0 means none, so 3 gives index 2
                                                    // and 0 is clamped to index 0.
                                                    gameState[52] = gameState[50] - 1;
                                                    if (gameState[50] <= 0) {
                                                        gameState[52] = 0;
                                                    }
                                                    setLabel(0, "确定");
                                                    setLabel(1, "返回");
                                                    subMode = 2;
                                                    break;
                                                case 1:
                                                    cursor = 0;
                                                    setLabel(0, "确定");
                                                    setLabel(1, "返回");
                                                    subMode = 1;
                                                    break;
                                                case 2:
                                                    startTickThread();
                                                    break;
                                                case 3:
                                                    cursor = 0;
                                                    phase = 6;
                                                    break;
                                                case 4:
                                                    setLabel(0, "确定");
                                                    cursor = 0;
                                                    phase = 5;
                                                    break;
                                                case 5:
                                                    phase = 20;
                                                    setLabel(1, "返回");
                                                    break;
                                                case 6:
                                                    phase = 21;
                                                    setLabel(1, "返回");
                                                    break;
                                            }
                                            break;
                                        case 19:
                                            setLabel(1, "是");
                                            setLabel(0, "否");
                                            phase = 24;
                                            break;
                                    }
                                    break;
                                case 1:
                                    switch (keyStates[0]) {
                                        case 11:
                                            // gameState[55] cycles through 0..gameState[8], both
                                            // ends included. Adding gameState[8] steps back by
                                            // one without going negative: with gameState[8] = 3,
                                            // 0 becomes (0 + 3) % 4 = 3.
                                            gameState[55] = (gameState[55] + 1) % (gameState[8] + 1);
                                            break;
                                        case 12:
                                            gameState[55] = (gameState[55] + gameState[8]) % (gameState[8] + 1);
                                            break;
                                        case 15:
                                        case 18:
                                            gameState[52] = gameState[50] - 1;
                                            if (gameState[50] <= 0) {
                                                gameState[52] = 0;
                                            }
                                            cursor = 0;
                                            subMode = 2;
                                            break;
                                        case 19:
                                            subMode = 0;
                                            cursor = 0;
                                            setLabel(0, "确定");
                                            setLabel(1, "退出");
                                            flagBits = 0;
                                            phase = 4;
                                            break;
                                    }
                                    break;
                                case 2:
                                    switch (keyStates[0]) {
                                        case 11:
                                            // gameState[52] cycles through 0..gameState[53]-1.
                                            // Mode 0 loads gameState[53] as 3..6, so the modulus
                                            // is never zero. Adding gameState[53]-1 steps back:
                                            // with 4 entries, 0 becomes 3.
                                            gameState[52] = (gameState[52] + 1) % gameState[53];
                                            break;
                                        case 12:
                                            gameState[52] = (gameState[52] + (gameState[53] - 1)) % gameState[53];
                                            break;
                                        case 15:
                                        case 18:
                                            setLabel(0, null);
                                            setLabel(1, null);
                                            cursor = 0;
                                            // If the chosen index is already installed
                                            // (gameState[50] is that index plus one), the copy in
                                            // mode 4 submode 3 is skipped and play starts from
                                            // submode 5. Otherwise the menu images are reloaded
                                            // and the copy runs next tick.
                                            if (gameState[50] == gameState[52] + 1) {
                                                cursor = 0;
                                                subMode = 5;
                                                break;
                                            }
                                            loading = true;
                                            skipFrame = true;
                                            subMode = 3;
                                            break;
                                        case 19:
                                            // On the continue path (flags[7]) the back key is
                                            // ignored, so that path can only go forward into play.
                                            if (!flags[7]) {
                                                subMode = 0;
                                                cursor = 0;
                                                setLabel(0, "确定");
                                                setLabel(1, "退出");
                                                flagBits = 0;
                                                phase = 4;
                                            }
                                            break;
                                    }
                                    break;
                                // Submode 4 is entered when the chr copy fails. Cursor 0 retries
                                // the copy and cursor 1 returns to the selection list with the
                                // installed index preselected.
                                case 4:
                                    switch (keyStates[0]) {
                                        case 13:
                                            cursor = 0;
                                            break;
                                        case 14:
                                            cursor = 1;
                                            break;
                                        case 15:
                                            if (cursor == 0) {
                                                skipFrame = true;
                                                subMode = 3;
                                                break;
                                            }
                                            gameState[52] = gameState[50] - 1;
                                            if (gameState[50] <= 0) {
                                                gameState[52] = 0;
                                            }
                                            if (!flags[7]) {
                                                setLabel(0, "首页");
                                            }
                                            cursor = 0;
                                            subMode = 2;
                                            break;
                                    }
                                    break;
                            }
                            break;
                        // Modes 5 and 14 share one settings list. Mode 5 has three entries (cursor
                        // 0..2) and mode 14 has four (cursor 0..3). The same cursor values mean
                        // different entries in the two modes.
                        case 5:
                        case 14:
                            switch (subMode) {
                                case 0:
                                    switch (keyStates[0]) {
                                        case 11:
                                        // Events 11, 12, 15 and 18 end with a plain break and so
                                        // reach the toggle code after this switch, but 15 and 18 on
                                        // mode 14's entry 3 leave through menuInput once they set
                                        // mode 22. Events 13, 14, 19 and all others leave through
                                        // menuInput and change no setting.
                                        case 12:
                                            break;
                                        case 13:
                                            if (phase == 5) {
                                                cursor = --cursor < 0 ? 2 : cursor;
                                                break menuInput;
                                            }
                                            cursor = --cursor < 0 ? 3 : cursor;
                                            break menuInput;
                                        case 14:
                                            if (phase == 5) {
                                                cursor = ++cursor > 2 ? 0 : cursor;
                                                break menuInput;
                                            }
                                            cursor = ++cursor > 3 ? 0 : cursor;
                                            break menuInput;
                                        case 15:
                                        case 18:
                                            if (cursor == 0) {
                                                subMode = 1;
                                                setLabel(0, null);
                                            }
                                            if (phase == 14 && cursor == 3) {
                                                phase = 22;
                                                setLabel(0, "是");
                                                setLabel(1, "否");
                                                break menuInput;
                                            }
                                            break;
                                        case 19:
                                            // Leaving settings always saves first. Mode 5 returns
                                            // to the main menu, mode 4. Mode 14 resumes play in
                                            // mode 11 with cleared keys and a music restart
                                            // request.
                                            saveData();
                                            cursor = 0;
                                            if (phase == 5) {
                                                setLabel(0, "确定");
                                                setLabel(1, "退出");
                                                flagBits = 0;
                                                phase = 4;
                                                break menuInput;
                                            }
                                            subMode = 0;
                                            cursor = 0;
                                            setLabel(0, "菜单");
                                            setLabel(1, null);
                                            keyStates[0] = 0;
                                            keyAction = 0;
                                            gameState[22] = 1;
                                            phase = 11;
                                            break menuInput;
                                        default:
                                            break menuInput;
                                    }
                                    // 左右键和确定键切换当前选项的设置
                                    if (phase == 5) {
                                        // In mode 5, entry 1 toggles flags[2] and entry 2 cycles
                                        // gameState[19] through 0, 1, 2. In mode 14 the list is
                                        // shifted by one: entry 1 opens the scrolling text (mode
                                        // 27), entry 2 toggles flags[2] and entry 3 toggles
                                        // flags[16] on left and right.
                                        switch (cursor) {
                                            case 1:
                                                flags[2] = !flags[2];
                                                break;
                                            case 2:
                                                gameState[19] = (gameState[19] + 1) % 3;
                                                break;
                                        }
                                        break;
                                    }
                                    switch (cursor) {
                                        case 1:
                                            if (phase == 14) {
                                                phase = 27;
                                                setLabel(0, "");
                                                setLabel(1, "返回");
                                            }
                                            break;
                                        case 2:
                                            flags[2] = !flags[2];
                                            break;
                                        case 3:
                                            if (phase == 5) {
                                                gameState[19] = (gameState[19] + 1) % 3;
                                                break;
                                            }
                                            flags[16] = !flags[16];
                                            break;
                                    }
                                    break;
                                case 1:
                                    switch (keyStates[0]) {
                                        case 11:
                                        case 12:
                                        case 15:
                                            // flags[4] picks which key-code table the held-key
                                            // path uses, and which key also skips waits in modes
                                            // 10 and 12.
                                            flags[4] = !flags[4];
                                            break;
                                        case 19:
                                            setLabel(0, "确定");
                                            cursor = 0;
                                            subMode = 0;
                                            break;
                                    }
                                    break;
                            }
                            break;
                        case 6:
                            switch (subMode) {
                                case 0:
                                    if (keyStates[0] == 19) {
                                        System.gc();
                                        setLabel(0, "确定");
                                        setLabel(1, "退出");
                                        cursor = 0;
                                        subMode = 0;
                                        flagBits = 0;
                                        phase = 4;
                                    }
                                    break;
                                case 2:
                                    switch (keyStates[0]) {
                                        case 13:
                                            cursor = 0;
                                            break;
                                        case 14:
                                            cursor = 1;
                                            break;
                                        case 15:
                                            switch (cursor) {
                                                case 0:
                                                    loading = true;
                                                    subMode = 3;
                                                    break;
                                                case 1:
                                                    setLabel(0, "返回");
                                                    subMode = 0;
                                                    cursor = 0;
                                                    break;
                                            }
                                            break;
                                    }
                                    break;
                                case 4:
                                    if (keyStates[0] == 15) {
                                        midlet.exit();
                                    }
                                    break;
                                case 5:
                                    switch (keyStates[0]) {
                                        case 13:
                                            cursor = 0;
                                            break;
                                        case 14:
                                            cursor = 1;
                                            break;
                                        case 15:
                                            if (cursor == 0) {
                                                skipFrame = true;
                                                subMode = 3;
                                                break;
                                            }
                                            setLabel(0, "返回");
                                            subMode = 0;
                                            cursor = 0;
                                            break;
                                    }
                                    break;
                                case 6:
                                    if (keyStates[0] == 15) {
                                        subMode = 7;
                                    }
                                    break;
                                case 7:
                                    if (keyStates[0] == 15) {
                                        setLabel(0, "返回");
                                        cursor = 0;
                                        subMode = 0;
                                    }
                                    break;
                            }
                            break;
                        case 10:
                            // Setting the cursor to 100 ends the mode 10 wait on the next update,
                            // because 100 is past the 32-tick limit. Requiring a cursor above 0
                            // means the cursor-0 load step has already run.
                            if (subMode == 0 && cursor > 0 && (keyStates[0] == 15 || flags[4] && keyStates[0] == 1 || !flags[4] && keyStates[0] == 7)) {
                                cursor = 100;
                            }
                            break;
                        case 12:
                            // In mode 12 submode 3 the value 100 is excluded from the limit test.
                            // The update bumps it to 101 and the stage advances one tick later.
                            if (subMode == 3 && (keyStates[0] == 15 || flags[4] && keyStates[0] == 1 || !flags[4] && keyStates[0] == 7)) {
                                cursor = 100;
                            }
                            break;
                        case 13:
                            switch (keyStates[0]) {
                                case 18:
                                    subMode = 0;
                                    cursor = 0;
                                    setLabel(0, "设定");
                                    setLabel(1, null);
                                    keyStates[0] = 0;
                                    keyAction = 0;
                                    gameState[22] = 1;
                                    phase = 11;
                                    break;
                                case 19:
                                    loading = true;
                                    resetLabels = true;
                                    subMode = 0;
                                    cursor = 0;
                                    setLabel(0, null);
                                    setLabel(1, null);
                                    flagBits = 0;
                                    phase = 4;
                                    break;
                            }
                            break;
                        case 16:
                            // Submode 4 is reached when the closing scroll of mode 16 ends.
                            // gameState[18] ends as 0 with no record beaten, 1 when
                            // gameState[10] was beaten and 2 when gameState[12] was beaten. The
                            // second test runs last and overrides the first.
                            if (subMode == 4 && keyStates[0] == 15) {
                                flags[6] = false;
                                gameState[18] = 0;
                                if (gameState[10] < gameState[9]) {
                                    gameState[10] = gameState[9];
                                    flags[9] = false;
                                    gameState[11] = 0;
                                    gameState[18] = 1;
                                }
                                if (gameState[12] < gameState[9]) {
                                    gameState[12] = gameState[9];
                                    gameState[14] = 0;
                                    gameState[15] = 0;
                                    gameState[16] = 0;
                                    gameState[17] = 0;
                                    gameState[18] = 2;
                                }
                                // Bit 0x1000 of gameState[87] is set before updatePlayerState
                                // runs on this tick.
                                gameState[87] = gameState[87] | 0x1000;
                                updatePlayerState();
                                gameState[82] = 80;
                                cursor = 0;
                                subMode = 0;
                                if (gameState[18] > 0) {
                                    phase = 17;
                                    break;
                                }
                                phase = 19;
                            }
                            break;
                        case 17:
                            if (keyStates[0] == 15) {
                                saveData();
                                subMode = 0;
                                cursor = 0;
                                phase = 19;
                                if (flags[6]) {
                                    phase = 18;
                                }
                            }
                            stopMusic();
                            break;
                        case 18:
                            switch (keyStates[0]) {
                                case 13:
                                    cursor = 0;
                                    break;
                                case 14:
                                    cursor = 1;
                                    break;
                                case 15:
                                    // Continue: the installed chr index is preselected and
                                    // flags[7] is set. After startLevel, mode 4 submode 5 then
                                    // goes straight to mode 10 and skips the stage-data load of
                                    // mode 9.
                                    if (cursor == 0) {
                                        gameState[52] = gameState[50] - 1;
                                        if (gameState[50] <= 0) {
                                            gameState[52] = 0;
                                        }
                                        subMode = 2;
                                        flags[7] = true;
                                        phase = 4;
                                        break;
                                    }
                                    subMode = 0;
                                    cursor = 0;
                                    phase = 19;
                                    break;
                            }
                            stopMusic();
                            break;
                        case 19:
                            if (gameState[55] == 6) {
                                if (subMode == 0 && keyStates[0] == 15) {
                                    // After the last stage gameState[53] is raised so that more
                                    // chr entries can be chosen. A value below 5 becomes 5, or 4
                                    // when gameState[52] < 3; 5 and 6 are kept. Example: 3 with
                                    // index 1 gives 4, and 3 with index 4 gives 5.
                                    if (gameState[53] < 5) {
                                        gameState[53] = 5;
                                        if (gameState[52] < 3) {
                                            gameState[53] = 4;
                                        }
                                    }
                                    saveData();
                                    // Forces slot 3 off and slot 7 on, so the ending plays without
                                    // the player. Submode 1 starts the exit wait in the update for
                                    // mode 19.
                                    keyStates[3] = 0;
                                    keyStates[7] = 1;
                                    cursor = 0;
                                    subMode = 1;
                                }
                                break;
                            }
                            if (keyStates[0] == 15) {
                                loading = true;
                                resetLabels = true;
                                subMode = 0;
                                cursor = 0;
                                flagBits = 0;
                                setLabel(0, null);
                                setLabel(1, null);
                                phase = 4;
                            }
                            break;
                        case 20:
                            switch (keyStates[0]) {
                                case 13:
                                    // The scroll index is clamped to 0..helpLineCount, with the
                                    // upper bound included. Mode 21 uses aboutLineCount and mode 27
                                    // repeats this case but returns to mode 14.
                                    viewport.scrollOffset = --viewport.scrollOffset < 0 ? 0 : viewport.scrollOffset;
                                    break;
                                case 14:
                                    viewport.scrollOffset = ++viewport.scrollOffset > viewport.helpLineCount ? viewport.helpLineCount : viewport.scrollOffset;
                                    break;
                                case 19:
                                    setLabel(0, "确定");
                                    setLabel(1, "退出");
                                    viewport.scrollOffset = 0;
                                    phase = 4;
                                    break;
                            }
                            break;
                        case 21:
                            switch (keyStates[0]) {
                                case 13:
                                    viewport.scrollOffset = --viewport.scrollOffset < 0 ? 0 : viewport.scrollOffset;
                                    break;
                                case 14:
                                    viewport.scrollOffset = ++viewport.scrollOffset > viewport.aboutLineCount ? viewport.aboutLineCount : viewport.scrollOffset;
                                    break;
                                case 19:
                                    setLabel(0, "确定");
                                    setLabel(1, "退出");
                                    viewport.scrollOffset = 0;
                                    phase = 4;
                                    break;
                            }
                            break;
                        case 22:
                            switch (keyStates[0]) {
                                case 18:
                                    loading = true;
                                    resetLabels = true;
                                    subMode = 0;
                                    cursor = 0;
                                    setLabel(0, null);
                                    setLabel(1, null);
                                    flagBits = 0;
                                    phase = 4;
                                    break;
                                case 19:
                                    phase = 14;
                                    setLabel(0, "确定");
                                    setLabel(1, "返回");
                                    break;
                            }
                            break;
                        case 23:
                            if (keyStates[0] == 18) {
                                setLabel(0, null);
                                setLabel(1, null);
                                phase = 26;
                            }
                            break;
                        case 24:
                            switch (keyStates[0]) {
                                case 18:
                                    setLabel(0, "确定");
                                    setLabel(1, "退出");
                                    phase = 4;
                                    break;
                                case 19:
                                    setLabel(0, "确定");
                                    setLabel(1, "退出");
                                    // The exit background is loaded here, before mode 25 first
                                    // draws.
                                    backImage = loadImage("/exitbg.png");
                                    phase = 25;
                                    break;
                            }
                            break;
                        case 25:
                            switch (keyStates[0]) {
                                case 18:
                                    startTickThread();
                                    break;
                                case 19:
                                    midlet.exit();
                                    break;
                            }
                            break;
                        case 27:
                            switch (keyStates[0]) {
                                case 13:
                                    viewport.scrollOffset = --viewport.scrollOffset < 0 ? 0 : viewport.scrollOffset;
                                    break;
                                case 14:
                                    viewport.scrollOffset = ++viewport.scrollOffset > viewport.helpLineCount ? viewport.helpLineCount : viewport.scrollOffset;
                                    break;
                                case 19:
                                    setLabel(0, "确定");
                                    setLabel(1, "返回");
                                    viewport.scrollOffset = 0;
                                    phase = 14;
                                    break;
                            }
                            break;
                    }
                    // Consumes the event so it cannot be handled again on the next tick.
                    keyStates[0] = 0;
                    keyAction = 0;
                } else {
                    // Slots 1 to 4 are rebuilt from heldKey on every tick, so a direction
                    // counts as held only while that code stays current. Slots 5 to 8 are only set
                    // here and are cleared only while input is locked.
                    keyStates[3] = 0;
                    keyStates[2] = 0;
                    keyStates[4] = 0;
                    keyStates[1] = 0;
                    // Bit 0x4000 of gameState[87] locks player input. Mode 12 sets it together
                    // with clearing slots 1 to 8.
                    if ((gameState[87] & 0x4000) == 0) {
                        // 按当前键位方案把键码换成按键位掩码
                        boolean altLayout = flags[4];
                        int keyMask;
                        // Each known key code maps to a one-bit mask, and any other code gives 0,
                        // meaning no key. The two tables share no codes, so switching flags[4]
                        // changes which physical keys do anything.
                        if (altLayout) {
                            switch (heldKey) {
                                case 1:
                                    keyMask = 1;
                                    break;
                                case 11:
                                    keyMask = 262144;
                                    break;
                                case 12:
                                    keyMask = 65536;
                                    break;
                                case 13:
                                    keyMask = 131072;
                                    break;
                                case 14:
                                    keyMask = 524288;
                                    break;
                                default:
                                    keyMask = 0;
                                    break;
                            }
                        } else {
                            switch (heldKey) {
                                case 2:
                                    keyMask = 2;
                                    break;
                                case 3:
                                    keyMask = 4;
                                    break;
                                case 5:
                                    keyMask = 16;
                                    break;
                                case 6:
                                    keyMask = 32;
                                    break;
                                case 7:
                                    keyMask = 64;
                                    break;
                                case 8:
                                    keyMask = 128;
                                    break;
                                case 9:
                                    keyMask = 256;
                                    break;
                                default:
                                    keyMask = 0;
                                    break;
                            }
                        }
                        flagBits = keyMask;
                        // Masks are spread into slots. Alternate layout: 0x10000 goes to slot 3,
                        // 0x40000 to 4, 0x20000 to 1, 0x80000 to 2, and bit 1 to slot 5 only when
                        // flags[5] is set.
                        if (flags[4]) {
                            if ((flagBits & 0x10000) > 0) {
                                keyStates[3] = 1;
                            }
                            if ((flagBits & 0x40000) > 0) {
                                keyStates[4] = 1;
                            }
                            if ((flagBits & 0x20000) > 0) {
                                keyStates[1] = 1;
                            }
                            if ((flagBits & 0x80000) > 0) {
                                keyStates[2] = 1;
                            }
                            if ((flagBits & 1) > 0 && flags[5]) {
                                keyStates[5] = 1;
                            }
                        } else {
                            // Standard layout: mask 6 covers codes 2 and 3 and sets slot 1, and
                            // mask 0x180 covers codes 8 and 9 and sets slot 2. Example: code 3
                            // gives 4, and 4 & 6 is nonzero, so slot 1 is set.
                            if ((flagBits & 6) > 0) {
                                keyStates[1] = 1;
                            }
                            if ((flagBits & 0x10) > 0) {
                                keyStates[3] = 1;
                            }
                            if ((flagBits & 0x20) > 0) {
                                keyStates[4] = 1;
                            }
                            if ((flagBits & 0x40) > 0 && flags[5]) {
                                keyStates[5] = 1;
                            }
                            if ((flagBits & 0x180) > 0) {
                                keyStates[2] = 1;
                            }
                        }
                        // Slot 8 during play opens the mode 14 settings screen. Keys and the
                        // pending event are cleared so the press does not also act inside
                        // settings.
                        if (phase == 11 && keyStates[8] > 0) {
                            subMode = 0;
                            cursor = 0;
                            setLabel(0, "确定");
                            setLabel(1, "返回");
                            keyStates[0] = 0;
                            keyAction = 0;
                            phase = 14;
                            stopMusic();
                        }
                    } else {
                        keyStates[5] = 0;
                        keyStates[6] = 0;
                        keyStates[7] = 0;
                        keyStates[8] = 0;
                    }
                }
                // A pending menu reload skips the whole update for this tick. skipFrame drops
                // exactly one update and then clears itself.
                if (!loading) {
                    if (skipFrame) {
                        skipFrame = false;
                    } else {
                        switch (phase) {
                            case 0:
                                // On the first tick of mode 0 only the submode is bumped. The load
                                // runs on the next tick, after one repaint.
                                if (subMode > 0) {
                                    for (loopIndex = 0; loopIndex < 501; loopIndex++) {
                                        gameState[loopIndex] = 0;
                                    }
                                    // Every flag is reset except flags[2], so the sound switch
                                    // survives a restart.
                                    for (loopIndex = 0; loopIndex < 28; loopIndex++) {
                                        if (loopIndex != 2) {
                                            flags[loopIndex] = false;
                                        }
                                    }
                                    // The 48-byte header at offset 0 is read into a fresh zeroed
                                    // buffer. A failed or short read leaves zeros, and those zeros
                                    // set flags[3] and flags[4] below.
                                    buffer = new byte[48];
                                    try {
                                        inputStream = storage.openInput("scratchpad:///0");
                                        inputStream.read(buffer);
                                    } catch (Exception e) {
                                    } finally {
                                        try {
                                            if (inputStream != null) inputStream.close();
                                        } catch (Exception ignored) {}
                                        inputStream = null;
                                    }
                                    // In byte 0, bit 5 clear sets flag 3, bit 4 clear sets flag 4
                                    // and bit 3 set sets flag 5. Bits 1 and 2 give gameState[53]
                                    // in 3..6: 0x06 gives 3 + 3 = 6, and 0 gives 3.
                                    if ((buffer[0] & 32) == 0) {
                                        flags[3] = true;
                                    }
                                    if ((buffer[0] & 16) == 0) {
                                        flags[4] = true;
                                    }
                                    if ((buffer[0] & 8) > 0) {
                                        flags[5] = true;
                                    }
                                    gameState[53] = ((buffer[0] & 6) >> 1) + 3;
                                    // Big-endian 32-bit value from bytes 1 to 4. It relies on
                                    // gameState[10] having been zeroed above: bytes 00 01 86 A0
                                    // give 100000. The three loops below read bytes 6 to 9, 10 to
                                    // 13 and 14 to 17 the same way.
                                    for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                                        gameState[10] = (gameState[10] << 8) + (buffer[loopIndex + 1] & 255);
                                    }
                                    if (buffer[5] == 1) {
                                        flags[9] = true;
                                    }
                                    for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                                        gameState[11] = (gameState[11] << 8) + (buffer[loopIndex + 6] & 255);
                                    }
                                    for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                                        gameState[12] = (gameState[12] << 8) + (buffer[loopIndex + 10] & 255);
                                    }
                                    for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                                        gameState[13] = (gameState[13] << 8) + (buffer[loopIndex + 14] & 255);
                                    }
                                    gameState[14] = 255 & buffer[18];
                                    // Bytes 19 and 20 form one big-endian 16-bit value. Bytes 18,
                                    // 21, 22 and 23 are single unsigned fields.
                                    gameState[15] = ((255 & buffer[19]) << 8) + (255 & buffer[20]);
                                    gameState[16] = 255 & buffer[21];
                                    gameState[17] = 255 & buffer[22];
                                    gameState[8] = 255 & buffer[23];
                                    // + binds tighter than &, so this is (byte + 1) & 255. A
                                    // stored -1 reads as 0 and a stored 1 reads as 2.
                                    gameState[19] = buffer[24] + 1 & 255;
                                    gameState[5] = buffer[25] & 255;
                                    gameState[6] = buffer[30] & 255;
                                    // Byte 31 is kept signed. It counts the data blocks already
                                    // copied, and mode 2 writes it back after each block.
                                    gameState[7] = buffer[31];
                                    buffer = null;
                                    System.gc();
                                    // Calendar field 2 is MONTH, which is zero-based, so +1 gives
                                    // 1..12. A month that differs from stored byte 25 sets
                                    // flags[0].
                                    gameState[4] = Calendar.getInstance().get(2) + 1;
                                    if (gameState[5] != gameState[4]) {
                                        flags[0] = true;
                                    }
                                    // A block count below 16 sends loading through the copy mode
                                    // 2. A byte 30 other than 7 does too, and also restarts the
                                    // count at block 0.
                                    if (gameState[7] < 16) {
                                        flags[1] = true;
                                    }
                                    if (gameState[6] != 7) {
                                        flags[1] = true;
                                        gameState[7] = 0;
                                    }
                                    phase = 3;
                                    if (flags[1]) {
                                        phase = 2;
                                    }
                                    subMode = 0;
                                    break;
                                }
                                subMode++;
                                break;
                            case 2:
                                if (subMode == 0) {
                                    // 把资源中的数据块依次拷贝到scratchpad
                                    try {
                                        inputStream = getClass().getResourceAsStream(new StringBuffer().append("/" + "scr_d").append(gameState[7]).append(".dat").toString());
                                        outputStream = storage.openOutput(new StringBuffer().append("scratchpad:///0;pos=").append(10240 * gameState[7] + 30).toString());
                                        byte[] by_rms = new byte[inputStream.available()];
                                        int count_of_Data;
                                        while ((count_of_Data = inputStream.read(by_rms, 0, by_rms.length)) != -1) {
                                            outputStream.write(by_rms, 0, count_of_Data);
                                        }
                                        try {
                                            outputStream.close();
                                        } catch (Throwable throwable) {}
                                        outputStream = null;
                                        storage.save();
                                        ++gameState[7];
                                        outputStream = storage.openOutput("scratchpad:///0;pos=31");
                                        outputStream.write(gameState[7]);
                                        try {
                                            outputStream.close();
                                        } catch (Throwable throwable) {}
                                        outputStream = null;
                                        storage.save();
                                        // When the count has just become 1, flags[1] is cleared
                                        // and loading moves on to mode 3. While the flag stays
                                        // set, the next block is copied on the next tick and the
                                        // cursor carries the count.
                                        if (gameState[7] == 1) {
                                            flags[1] = false;
                                        }
                                        if (flags[1]) {
                                            cursor = gameState[7];
                                        } else {
                                            phase = 3;
                                            subMode = 0;
                                        }
                                    } catch (Exception e) {
                                        System.out.println(new StringBuffer().append("e:").append(e).toString());
                                        // On failure the submode becomes 1, which this update
                                        // ignores. The input handler for mode 2 submode 1 then
                                        // offers a retry (cursor 0) or exit.
                                        cursor = 0;
                                        subMode = 1;
                                    } finally {
                                        // Both streams are closed even when one is still null. The
                                        // Throwable catch absorbs that case.
                                        try {
                                            inputStream.close();
                                        } catch (Throwable e) {}
                                        inputStream = null;
                                        try {
                                            outputStream.close();
                                        } catch (Throwable e) {}
                                        outputStream = null;
                                    }
                                }
                                break;
                            case 3:
                                System.gc();
                                buffer = new byte[16];
                                try {
                                    inputStream = storage.openInput("scratchpad:///0;pos=32");
                                    inputStream.read(buffer);
                                } catch (Exception e) {
                                } finally {
                                    try {
                                        if (inputStream != null) inputStream.close();
                                    } catch (Exception ignored) {}
                                    inputStream = null;
                                }
                                // The 16-byte table at offset 32 holds five 24-bit big-endian
                                // values and one byte: 01 02 03 gives 66051. gameState[50] was
                                // zeroed in mode 0, so the add acts as a plain assignment.
                                gameState[34] = ((buffer[0] & 255) << 16) + ((buffer[1] & 255) << 8) + (buffer[2] & 255);
                                gameState[41] = ((buffer[3] & 255) << 16) + ((buffer[4] & 255) << 8) + (buffer[5] & 255);
                                gameState[43] = ((buffer[6] & 255) << 16) + ((buffer[7] & 255) << 8) + (buffer[8] & 255);
                                gameState[44] = ((buffer[9] & 255) << 16) + ((buffer[10] & 255) << 8) + (buffer[11] & 255);
                                gameState[50] = gameState[50] + (buffer[12] & 255);
                                gameState[51] = ((buffer[13] & 255) << 16) + ((buffer[14] & 255) << 8) + (buffer[15] & 255);
                                // Reads gameState[44] bytes starting at gameState[43] and keeps
                                // them for later chunks. Chunk 0 is then parsed in sequence, with
                                // gameState[3] as the read cursor.
                                chunks = new byte[gameState[44]];
                                try {
                                    inputStream = storage.openInput(new StringBuffer().append("scratchpad:///0;pos=").append(gameState[43]).toString());
                                    inputStream.read(chunks);
                                } catch (Exception e) {
                                } finally {
                                    try {
                                        if (inputStream != null) inputStream.close();
                                    } catch (Exception ignored) {}
                                    inputStream = null;
                                }
                                buffer = uncompress(chunks, 0);
                                gameState[3] = 0;
                                characterStats = new int[5][];
                                for (loopIndex = 0; loopIndex < 5; loopIndex++) {
                                    characterStats[loopIndex] = new int[55];
                                    for (innerIndex = 0; innerIndex < 55; innerIndex++) {
                                        // Player records are 5 × 55 bytes. Fields 4 to 16 are
                                        // signed and the rest are unsigned.
                                        if (4 <= innerIndex && innerIndex <= 16) {
                                            characterStats[loopIndex][innerIndex] = buffer[gameState[3]++];
                                        } else {
                                            characterStats[loopIndex][innerIndex] = 255 & buffer[gameState[3]++];
                                        }
                                    }
                                }
                                bulletTable = new int[41][];
                                for (loopIndex = 0; loopIndex < 41; loopIndex++) {
                                    bulletTable[loopIndex] = new int[28];
                                    for (innerIndex = 0; innerIndex < 28; innerIndex++) {
                                        // Bullet records are 41 × 28 big-endian 16-bit values.
                                        // Only field 8 keeps a signed high byte, so FF 38 gives
                                        // -200 there and 65336 in any other field.
                                        if (innerIndex == 8) {
                                            bulletTable[loopIndex][innerIndex] = buffer[gameState[3]++] << 8;
                                        } else {
                                            bulletTable[loopIndex][innerIndex] = (255 & buffer[gameState[3]++]) << 8;
                                        }
                                        bulletTable[loopIndex][innerIndex] += 255 & buffer[gameState[3]++];
                                    }
                                }
                                itemDefs = new int[11][];
                                for (loopIndex = 0; loopIndex < 11; loopIndex++) {
                                    itemDefs[loopIndex] = new int[7];
                                    for (innerIndex = 0; innerIndex < 7; innerIndex++) {
                                        // Item records are 11 × 7 bytes, and the first three
                                        // fields are signed.
                                        if (innerIndex < 3) {
                                            itemDefs[loopIndex][innerIndex] = buffer[gameState[3]++];
                                        } else {
                                            itemDefs[loopIndex][innerIndex] = 255 & buffer[gameState[3]++];
                                        }
                                    }
                                }
                                dropTable = new byte[320];
                                for (loopIndex = 0; loopIndex < 32; loopIndex++) {
                                    for (innerIndex = 0; innerIndex < 10; innerIndex++) {
                                        dropTable[loopIndex * 10 + innerIndex] = buffer[gameState[3]++];
                                    }
                                }
                                // A 16-bit count is followed by that many 17-byte stage headers.
                                gameState[45] = (255 & buffer[gameState[3]++]) << 8;
                                gameState[45] += 255 & buffer[gameState[3]++];
                                frameData = new byte[gameState[45] * 17];
                                for (loopIndex = 0; loopIndex < gameState[45]; loopIndex++) {
                                    for (innerIndex = 0; innerIndex < 17; innerIndex++) {
                                        frameData[loopIndex * 17 + innerIndex] = buffer[gameState[3]++];
                                    }
                                }
                                gameState[35] = (255 & buffer[gameState[3]++]) << 8;
                                gameState[35] += 255 & buffer[gameState[3]++];
                                gameState[36] = (255 & buffer[gameState[3]++]) << 8;
                                gameState[36] += 255 & buffer[gameState[3]++];
                                flagBits = (255 & buffer[gameState[3]++]) << 8;
                                flagBits += 255 & buffer[gameState[3]++];
                                flagBits += gameState[34];
                                // The offset table has room for gameState[35] entries plus one
                                // end marker. The two groups read below must fit, so
                                // gameState[36] + gameState[37] must not exceed gameState[35].
                                imageOffsets = new int[gameState[35] + 1];
                                for (loopIndex = 0; loopIndex < gameState[36]; loopIndex++) {
                                    imageOffsets[loopIndex] = (255 & buffer[gameState[3]++]) << 16;
                                    imageOffsets[loopIndex] += (255 & buffer[gameState[3]++]) << 8;
                                    imageOffsets[loopIndex] += 255 & buffer[gameState[3]++];
                                    // Each first-group entry is a 24-bit value plus the 16-bit
                                    // base plus gameState[34].
                                    imageOffsets[loopIndex] += flagBits;
                                }
                                gameState[37] = (255 & buffer[gameState[3]++]) << 8;
                                gameState[37] += buffer[gameState[3]++];
                                flagBits = (255 & buffer[gameState[3]++]) << 16;
                                flagBits += (255 & buffer[gameState[3]++]) << 8;
                                flagBits += 255 & buffer[gameState[3]++];
                                flagBits += gameState[34];
                                for (loopIndex = 0; loopIndex < gameState[37]; loopIndex++) {
                                    imageOffsets[loopIndex + gameState[36]] = (255 & buffer[gameState[3]++]) << 16;
                                    imageOffsets[loopIndex + gameState[36]] += (255 & buffer[gameState[3]++]) << 8;
                                    imageOffsets[loopIndex + gameState[36]] += 255 & buffer[gameState[3]++];
                                    imageOffsets[loopIndex + gameState[36]] += flagBits;
                                }
                                // After the loop, loopIndex equals the second group's count, so the
                                // end marker gameState[41] lands right after the last entry.
                                imageOffsets[loopIndex + gameState[36]] = gameState[41];
                                // gameState[37] is only scratch here. Mode 9 loads it again as
                                // the player-offset count.
                                gameState[37] = 0;
                                gameState[39] = 255 & buffer[gameState[3]++];
                                gameState[42] = (255 & buffer[gameState[3]++]) << 8;
                                gameState[42] += 255 & buffer[gameState[3]++];
                                // Sizes get one extra slot. Entries are 16-bit values plus
                                // gameState[41], and the last slot holds gameState[43].
                                indexC = new int[gameState[42] + 1];
                                for (loopIndex = 0; loopIndex < gameState[42]; loopIndex++) {
                                    indexC[loopIndex] = (255 & buffer[gameState[3]++]) << 8;
                                    indexC[loopIndex] += 255 & buffer[gameState[3]++];
                                    indexC[loopIndex] += gameState[41];
                                }
                                indexC[loopIndex] = gameState[43];
                                buffer = null;
                                System.gc();
                                loadImages(true);
                                setLabel(0, "确定");
                                setLabel(1, "退出");
                                keyStates[0] = 0;
                                keyAction = 0;
                                subMode = 0;
                                cursor = 0;
                                flagBits = 0;
                                phase = 4;
                                break;
                            case 4:
                                switch (subMode) {
                                    case 3:
                                        try {
                                            // Copies chr<k>.dat, where k is the selected index
                                            // plus one, to scratchpad offset gameState[51]. The
                                            // recorded index at offset 44 is zeroed before the
                                            // copy and written only after it succeeds, so an
                                            // interrupted copy leaves 0 (nothing installed).
                                            inputStream = getClass().getResourceAsStream(new StringBuffer().append("/" + "chr").append(gameState[52] + 1).append(".dat").toString());
                                            // The installed data ends at dataEnd, which
                                            // is its length plus the start offset.
                                            dataEnd = inputStream.available() + gameState[51];
                                            buffer = new byte[inputStream.available()];
                                            inputStream.read(buffer);
                                            inputStream.close();
                                            inputStream = null;
                                            outputStream = storage.openOutput("scratchpad:///0;pos=44");
                                            outputStream.write(0);
                                            outputStream.close();
                                            outputStream = null;
                                            storage.save();
                                            outputStream = storage.openOutput(new StringBuffer().append("scratchpad:///0;pos=").append(gameState[51]).toString());
                                            outputStream.write(buffer);
                                            outputStream.close();
                                            outputStream = null;
                                            storage.save();
                                            gameState[50] = gameState[52] + 1;
                                            outputStream = storage.openOutput("scratchpad:///0;pos=44");
                                            outputStream.write(gameState[50]);
                                            outputStream.close();
                                            outputStream = null;
                                            storage.save();
                                            cursor = 1;
                                            subMode = 5;
                                        } catch (Exception e) {
                                            System.out.println(new StringBuffer().append("chr img:").append(e).toString());
                                            // Clearing the index makes the next selection copy
                                            // again. Submode 4 shows the retry dialog.
                                            gameState[50] = 0;
                                            cursor = 0;
                                            subMode = 4;
                                        } finally {
                                            try {
                                                inputStream.close();
                                            } catch (Throwable e) {}
                                            inputStream = null;
                                            try {
                                                outputStream.close();
                                            } catch (Throwable e) {}
                                            outputStream = null;
                                        }
                                        break;
                                    case 5:
                                        // The cursor counts two ticks, so one frame is drawn
                                        // before startLevel runs.
                                        ++cursor;
                                        if (1 < cursor) {
                                            startLevel();
                                            cursor = 0;
                                            subMode = 0;
                                            if (flags[7]) {
                                                flags[7] = false;
                                                resetState();
                                                flags[12] = true;
                                                gameState[82] = 80;
                                                updateScroll();
                                                phase = 10;
                                                break;
                                            }
                                            phase = 9;
                                        }
                                        break;
                                }
                                // Music is stopped on every tick while mode 4 is active.
                                stopMusic();
                                break;
                            case 6:
                                if (subMode == 3) {
                                    cursor = 0;
                                    subMode = 5;
                                }
                                break;
                            case 9:
                                stopMusic();
                                // The first tick only sets submode 1, so a frame is shown before
                                // the heavy load on the second tick.
                                if (subMode > 0) {
                                    // Loads chunk 1 + gameState[55] for the current stage. Images
                                    // and old tables are dropped before the new arrays are
                                    // allocated.
                                    buffer = uncompress(chunks, 1 + gameState[55]);
                                    gameState[3] = 0;
                                    releaseImages();
                                    tileImageIds = null;
                                    tileMap = null;
                                    eventScript = null;
                                    System.gc();
                                    gameState[37] = (255 & buffer[gameState[3]++]) << 8;
                                    gameState[37] += 255 & buffer[gameState[3]++];
                                    tileImageIds = new int[gameState[37]];
                                    for (int i = 0; i < gameState[37]; i++) {
                                        tileImageIds[i] = (255 & buffer[gameState[3]++]) << 8;
                                        tileImageIds[i] += 255 & buffer[gameState[3]++];
                                    }
                                    gameState[57] = 255 & buffer[gameState[3]++];
                                    tileMap = new byte[gameState[57]][][];
                                    // For each group the count goes to gameState[65 + i] and
                                    // twelve times the count to gameState[68 + i], so a count of
                                    // 5 gives 60. The two tables stay apart only while
                                    // gameState[57] is at most 3.
                                    for (loopIndex = 0; loopIndex < gameState[57]; loopIndex++) {
                                        gameState[65 + loopIndex] = 255 & buffer[gameState[3]++];
                                        gameState[68 + loopIndex] = gameState[65 + loopIndex] * 12;
                                        tileMap[loopIndex] = new byte[gameState[65 + loopIndex]][3];
                                    }
                                    // Pattern bytes are stored column by column: all of column 0
                                    // for a group, then column 1, then column 2.
                                    for (loopIndex = 0; loopIndex < gameState[57]; loopIndex++) {
                                        for (innerIndex = 0; innerIndex < 3; innerIndex++) {
                                            for (flagBits = 0; flagBits < gameState[65 + loopIndex]; flagBits++) {
                                                tileMap[loopIndex][flagBits][innerIndex] = buffer[gameState[3]++];
                                            }
                                        }
                                    }
                                    gameState[38] = 255 & buffer[gameState[3]++];
                                    bulletImageIds = new int[gameState[38]];
                                    for (int i = 0; i < gameState[38]; i++) {
                                        bulletImageIds[i] = 255 & buffer[gameState[3]++];
                                    }
                                    gameState[49] = (255 & buffer[gameState[3]++]) << 8;
                                    gameState[49] += 255 & buffer[gameState[3]++];
                                    // The script header holds gameState[49] records of nine
                                    // 16-bit big-endian values.
                                    eventScript = new int[gameState[49] * 9];
                                    for (loopIndex = 0; loopIndex < gameState[49] * 9; loopIndex++) {
                                        eventScript[loopIndex] = (255 & buffer[gameState[3]++]) << 8;
                                        eventScript[loopIndex] += 255 & buffer[gameState[3]++];
                                    }
                                    // The screen is cleared and the load notice drawn before the
                                    // slow image loads.
                                    graphics.setColor(0);
                                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                                    drawLoadNotice();
                                    loadImages(false);
                                    loadPlayerImages();
                                    needRebuild = false;
                                    buffer = null;
                                    System.gc();
                                    // Play starts at sub-stage 0 of the stage.
                                    gameState[56] = 0;
                                    gameState[48] = 0;
                                    resetState();
                                    flags[12] = true;
                                    gameState[82] = 80;
                                    updateScroll();
                                    phase = 10;
                                    break;
                                }
                                subMode = 1;
                                break;
                            case 10:
                                switch (subMode) {
                                    case 0:
                                        stopMusic();
                                        // The heavy work runs only at cursor 0. Images are rebuilt
                                        // only when mode 12 asked for it through needRebuild.
                                        if (cursor == 0) {
                                            graphics.setColor(0);
                                            graphics.fillRect(0, 0, screenWidth, screenHeight);
                                            drawLoadNotice();
                                            if (needRebuild) {
                                                releaseImages();
                                                loadImages(false);
                                                loadPlayerImages();
                                                needRebuild = false;
                                            }
                                            processEvents();
                                            // The track index is two per group of three stages,
                                            // plus 1 on the last sub-stage. gameState[55] = 4,
                                            // gameState[56] = 2 and gameState[57] = 3 give 2 + 1
                                            // = 3. The index stays in 0..3 only while
                                            // gameState[55] ≤ 5 and gameState[56] <
                                            // gameState[57].
                                            gameState[20] = (gameState[55] / 3 << 1) + (gameState[56] + 1) / gameState[57];
                                            System.gc();
                                        }
                                        // The intro holds for 32 ticks, then asks for music and
                                        // moves to submode 1.
                                        if (cursor < 32) {
                                            cursor++;
                                            break;
                                        }
                                        gameState[22] = 1;
                                        cursor = 0;
                                        subMode = 1;
                                        break;
                                    case 1:
                                        // Slot 4 stays held until gameState[84] comes within 5 of
                                        // gameState[75], which moves the player without input.
                                        if (gameState[84] < gameState[75] - 5) {
                                            keyStates[4] = 1;
                                            break;
                                        }
                                        keyStates[4] = 0;
                                        if (gameState[56] == 0) {
                                            keyStates[7] = 1;
                                            subMode = 2;
                                            break;
                                        }
                                        subMode = 3;
                                        break;
                                    case 2:
                                        if (gameState[88] == 0) {
                                            if (gameState[56] == 0) {
                                                gameState[82] = 80;
                                            }
                                            subMode = 3;
                                        }
                                        break;
                                    case 3:
                                        // Bit 0x2000 of gameState[87] is set as control passes to
                                        // mode 11.
                                        gameState[87] = gameState[87] | 0x2000;
                                        setLabel(0, "菜单");
                                        subMode = 0;
                                        cursor = 0;
                                        phase = 11;
                                        break;
                                }
                                // Play updates run on every tick of mode 10, whatever the submode,
                                // in the same order as in modes 11 and 12.
                                updatePlayerState();
                                processEvents();
                                updateEnemySlots();
                                updateEffects();
                                updateEntities();
                                updateScroll();
                                break;
                            case 11:
                                updatePlayerState();
                                processEvents();
                                updateEnemySlots();
                                updateEffects();
                                updateEntities();
                                updateScroll();
                                // gameState[9] is capped at 99999999. Each further 200000 bumps
                                // gameState[23], and also gameState[54] while it is below 99. At
                                // most one step happens per tick: with gameState[23] = 0, 200000
                                // triggers, and the next step comes at 400000.
                                if (99999999 < gameState[9]) {
                                    gameState[9] = 99999999;
                                }
                                if ((gameState[23] + 1) * 200000 <= gameState[9]) {
                                    if (gameState[54] < 99) {
                                        ++gameState[54];
                                    }
                                    ++gameState[23];
                                }
                                // gameState[64] counts up while these hold. At 50 it sets
                                // gameState[63] and drops back to 30.
                                if (gameState[63] == 0 && gameState[76] < gameState[79] && gameState[58] == 0) {
                                    ++gameState[64];
                                    if (50 <= gameState[64]) {
                                        gameState[64] = 30;
                                        gameState[63] = 1;
                                    }
                                }
                                break;
                            case 12:
                                switch (subMode) {
                                    case 0:
                                        for (loopIndex = 0; loopIndex < 10; loopIndex++) {
                                            // Slot i occupies gameState[201 + 21i] through
                                            // gameState[221 + 21i], so ten slots end at index
                                            // 410, inside the 501 entries.
                                            if (gameState[loopIndex * 21 + 201] > 0 && gameState[loopIndex * 21 + 202] <= 35 && gameState[loopIndex * 21 + 215] <= 13) {
                                                if (gameState[88] == 9) {
                                                    gameState[87] = gameState[87] & 0xf800;
                                                    gameState[87] = gameState[87] | 4;
                                                    gameState[95] = 0;
                                                    gameState[88] = 0;
                                                    gameState[loopIndex * 21 + 217] = 5;
                                                    gameState[loopIndex * 21 + 214] = gameState[loopIndex * 21 + 214] & 0xfbff;
                                                }
                                                if (gameState[88] == 6) {
                                                    gameState[87] = gameState[87] & 0xfbff;
                                                    gameState[88] = 0;
                                                    // This block targets the slot named by
                                                    // gameState[93], not the loop slot.
                                                    gameState[gameState[93] * 21 + 216] = 5;
                                                    gameState[gameState[93] * 21 + 214] = gameState[gameState[93] * 21 + 214] & 0xf011;
                                                    gameState[gameState[93] * 21 + 214] = gameState[gameState[93] * 21 + 214] | 4;
                                                    gameState[gameState[93] * 21 + 210] = 0;
                                                    gameState[gameState[93] * 21 + 218] = 0;
                                                    gameState[gameState[93] * 21 + 211] = 0;
                                                    gameState[gameState[93] * 21 + 215] = 0;
                                                    gameState[60] = 0;
                                                }
                                                gameState[loopIndex * 21 + 215] = 17;
                                                gameState[loopIndex * 21 + 205] = -200;
                                                gameState[loopIndex * 21 + 221] = 30;
                                                gameState[loopIndex * 21 + 214] = gameState[loopIndex * 21 + 214] & 0xefff;
                                                if (gameState[loopIndex * 21 + 207] < gameState[75]) {
                                                    gameState[loopIndex * 21 + 214] = gameState[loopIndex * 21 + 214] | 0x1000;
                                                }
                                                gameState[loopIndex * 21 + 214] = gameState[loopIndex * 21 + 214] & 0xffef;
                                                gameState[loopIndex * 21 + 217] = 3;
                                            }
                                        }
                                        if (20 <= gameState[0]) {
                                            gameState[87] = gameState[87] | 0x4000;
                                            keyStates[1] = 0;
                                            keyStates[2] = 0;
                                            keyStates[3] = 0;
                                            keyStates[4] = 0;
                                            keyStates[5] = 0;
                                            keyStates[6] = 0;
                                            keyStates[7] = 0;
                                            keyStates[8] = 0;
                                        }
                                        // Bonus gameState[96] adds 500, 1000 or 800 for values 1,
                                        // 2 or 3. The effect id is the bonus plus 5, and it moves
                                        // away from the player side. The bonus is cleared so it is
                                        // paid once.
                                        if (gameState[58] == 0 && gameState[88] == 0 && 20 <= gameState[0]) {
                                            gameState[87] = gameState[87] & 0xfffd;
                                            if (gameState[96] > 0) {
                                                switch (gameState[96]) {
                                                    case 1:
                                                        gameState[9] += 500;
                                                        break;
                                                    case 2:
                                                        gameState[9] += 1000;
                                                        break;
                                                    case 3:
                                                        gameState[9] += 800;
                                                        break;
                                                }
                                                direction = -5;
                                                if (gameState[84] <= gameState[75]) {
                                                    direction = 5;
                                                }
                                                spawnItem(gameState[96] + 5, gameState[84], 20, gameState[86], direction, 3, 100, true);
                                                gameState[96] = 0;
                                            }
                                            subMode = 1;
                                        }
                                        break;
                                    case 1:
                                        flagBits = 0;
                                        for (loopIndex = 0; loopIndex < 10; loopIndex++) {
                                            // Counts active ten-int records at gameState[99 +
                                            // 10i]. Only when none are left does the sub-stage
                                            // end, with a 20-tick delay before the last one.
                                            if (gameState[loopIndex * 10 + 99] > 0 && (gameState[loopIndex * 10 + 104] > 0 || gameState[loopIndex * 10 + 101] == 1)) {
                                                flagBits++;
                                            }
                                        }
                                        if (flagBits == 0) {
                                            setLabel(0, null);
                                            subMode = 3;
                                            if (gameState[56] + 1 == gameState[57]) {
                                                subMode = 2;
                                            }
                                            cursor = 0;
                                        }
                                        break;
                                    case 2:
                                        cursor++;
                                        if (20 < cursor) {
                                            cursor = 0;
                                            subMode = 3;
                                        }
                                        break;
                                    case 3:
                                        // After at least 32 ticks the next sub-stage starts.
                                        // Finishing all gameState[57] of them ends the stage and
                                        // drops its tables.
                                        if (cursor >= 32 && cursor != 100) {
                                            gameState[56]++;
                                            cursor = 0;
                                            subMode = 0;
                                            if (gameState[56] == gameState[57]) {
                                                tileImageIds = null;
                                                tileMap = null;
                                                eventScript = null;
                                                System.gc();
                                                gameState[55]++;
                                                // At stage 6 the music stops and images are reloaded
                                                // for the ending.
                                                if (gameState[55] == 6) {
                                                    stopMusic();
                                                    releaseImages();
                                                    loadImages(false);
                                                    loadPlayerImages();
                                                }
                                                // gameState[8] only rises and stays at most 5. It
                                                // is written to header byte 23, and saveData
                                                // stores the header so the unlock survives a
                                                // restart.
                                                if (gameState[8] < 6 && gameState[55] < 6 && gameState[8] < gameState[55]) {
                                                    gameState[8] = gameState[55];
                                                }
                                                try {
                                                    outputStream = storage.openOutput("scratchpad:///0;pos=23");
                                                    outputStream.write(gameState[8]);
                                                } catch (Exception e) {
                                                } finally {
                                                    try {
                                                        outputStream.close();
                                                    } catch (Throwable e) {}
                                                    outputStream = null;
                                                    storage.save();
                                                }
                                                saveData();
                                                phase = 9;
                                                if (gameState[55] == 6) {
                                                    gameState[74] = 0;
                                                    // The ending sprite starts 20 pixels plus the scroll
                                                    // above the top. Mode 16 then moves it down by 5
                                                    // until it passes 60, waits 30 ticks, and moves it
                                                    // by 7 until it is 40 pixels past the screen height.
                                                    gameState[209] = -(20 + offsetY);
                                                    phase = 16;
                                                }
                                            } else {
                                                // The stage continues with the next sub-stage.
                                                // gameState[48] takes gameState[46], and images
                                                // are rebuilt at the start of mode 10.
                                                gameState[48] = gameState[46];
                                                resetState();
                                                flags[12] = true;
                                                updateScroll();
                                                needRebuild = true;
                                                phase = 10;
                                            }
                                            stopMusic();
                                            break;
                                        }
                                        cursor++;
                                        break;
                                }
                                updatePlayerState();
                                processEvents();
                                updateEnemySlots();
                                updateEffects();
                                updateEntities();
                                updateScroll();
                                if (99999999 < gameState[9]) {
                                    gameState[9] = 99999999;
                                }
                                if ((gameState[23] + 1) * 200000 <= gameState[9]) {
                                    if (gameState[54] < 99) {
                                        ++gameState[54];
                                    }
                                    ++gameState[23];
                                }
                                break;
                            case 13:
                            case 14:
                                stopMusic();
                                break;
                            case 16:
                                switch (subMode) {
                                    case 0:
                                        if (10 < cursor) {
                                            cursor = 0;
                                            subMode++;
                                            break;
                                        }
                                        cursor++;
                                        break;
                                    case 1:
                                        if (60 < gameState[209]) {
                                            subMode++;
                                            break;
                                        }
                                        gameState[209] += 5;
                                        break;
                                    case 2:
                                        if (30 < cursor) {
                                            cursor = 0;
                                            subMode++;
                                            break;
                                        }
                                        cursor++;
                                        break;
                                    case 3:
                                        if (screenHeight + 40 < gameState[209]) {
                                            subMode++;
                                            break;
                                        }
                                        gameState[209] += 7;
                                        break;
                                }
                                stopMusic();
                                break;
                            case 19:
                                // Submode 0 holds slot 3. After the input at line 585 sets submode
                                // 1, the mode waits until gameState[85] and gameState[95] are
                                // both zero, then 10 more ticks, then returns to the menu.
                                if (gameState[55] == 6) {
                                    updatePlayerState();
                                    if (subMode == 0) {
                                        keyStates[3] = 1;
                                        break;
                                    }
                                    if (gameState[85] == 0 && gameState[95] == 0) {
                                        if (10 < cursor) {
                                            releaseImages();
                                            loadImages(true);
                                            subMode = 0;
                                            cursor = 0;
                                            flagBits = 0;
                                            setLabel(0, "离开");
                                            setLabel(1, null);
                                            phase = 4;
                                            break;
                                        }
                                        cursor++;
                                    }
                                }
                                break;
                        }
                    }
                }
                repaint();
                // A reload also clears the music request so the stop here sticks. resetLabels
                // restores the main-menu keys only when the requester asked for it.
                if (loading) {
                    stopMusic();
                    gameState[22] = 0;
                    releaseImages();
                    loadImages(true);
                    if (resetLabels) {
                        setLabel(0, "确定");
                        setLabel(1, "退出");
                        resetLabels = false;
                    }
                    loading = false;
                }
                // Records are handled the same way as at the end of mode 16. Mode 17 follows when
                // a record was beaten, otherwise mode 18. The flag is cleared so this runs once.
                if (gameOver) {
                    setLabel(0, null);
                    gameState[21] = 0;
                    stopMusic();
                    releaseImages();
                    loadImages(false);
                    gameState[18] = 0;
                    if (gameState[10] < gameState[9]) {
                        gameState[10] = gameState[9];
                        flags[9] = false;
                        gameState[11] = 0;
                        gameState[18] = 1;
                    }
                    if (gameState[12] < gameState[9]) {
                        gameState[12] = gameState[9];
                        gameState[14] = 0;
                        gameState[15] = 0;
                        gameState[16] = 0;
                        gameState[17] = 0;
                        gameState[18] = 2;
                    }
                    saveData();
                    phase = 18;
                    if (gameState[18] > 0) {
                        phase = 17;
                    }
                    gameOver = false;
                }
                // A 1 in gameState[21] becomes 2 when flags[3] is set, otherwise 0. A 2 is
                // cleared, so it lasts exactly one tick.
                switch (gameState[21]) {
                    case 1:
                        gameState[21] = 0;
                        if (flags[3]) {
                            gameState[21] = 2;
                        }
                        break;
                    case 2:
                        gameState[21] = 0;
                        break;
                }
                // 需要切换背景音乐
                if (gameState[22] == 1) {
                    stopMusic();
                    if (flags[2]) {
                        try {
                            bgmIndex = gameState[20];
                            music = loadMIDI(bgmFiles[gameState[20]]);
                            if (music != null) {
                                music.setLoopCount(-1);
                                music.start();
                            }
                        } catch (Exception exception) {}
                    }
                    gameState[22] = 0;
                }
            }
        }
        // Leaving the loop, with phase at 30 or above, ends the MIDlet.
        midlet.exit();
    }

    /**
     * Translates a key press into an action code in keyAction and heldKey. Digit, star and pound
     * presses also set a keyStates slot, but only in phase 11, or in phase 12 while subMode is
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
                // && binds tighter than ||, so this reads as phase 11, or phase 12 with subMode
                // 0. The same test guards every keyStates write below.
                if (!flags[4] && (phase == 11 || phase == 12 && subMode == 0)) {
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
                if (flags[4] && (phase == 11 || phase == 12 && subMode == 0)) {
                    keyStates[7] = 1;
                    break;
                }
                break;
            case Canvas.KEY_POUND:
                keyAction = 17;
                if (phase == 11 || phase == 12 && subMode == 0) {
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
                if (phase == 11 || phase == 12 && subMode == 0) {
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
                if (flags[4] && (phase == 11 || phase == 12 && subMode == 0)) {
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
                if (!flags[4] && (phase == 11 || phase == 12 && subMode == 0)) {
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

        // heldKey holds the action only while the key is down. keyAction keeps the last value
        // after release.
        heldKey = keyAction;
    }

    /**
     * Releasing any key clears the held action. In phase 26 the release is ignored, the same as
     * the press.
     */
    protected final void keyReleased(int keyCode) {
        if (phase == 26) return;
        heldKey = 0;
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
        this.pausedLeftLabel = this.leftLabel;
        this.pausedRightLabel = this.rightLabel;
        this.setLabel(0, "\u786e\u5b9a");
        this.setLabel(1, null);
        // The sound setting must be copied before flags[2] is cleared below. Otherwise the saved
        // value would always be false.
        this.pausedSound = flags[2];
        bgmIndex = gameState[20];
        this.pausedPhase = phase;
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
     * Clears the screen and draws the current phase, chosen by phase and then by subMode. The
     * soft-key bar is drawn last so it sits on top of everything else.
     */
    public final void paint(Graphics graphics) {
        this.graphics = graphics;
        this.graphics.setFont(font);
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, screenWidth, screenHeight);
        // While loading or gameOver is set, the phase is not drawn at all and only the wait notice
        // appears.
        // The soft-key bar is still drawn.
        if (loading || gameOver) {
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
                    switch (subMode) {
                        case 0:
                            this.drawImageAt(images[0], 2 + offsetX, 6 + offsetY);
                            // 16711680 is 0xFF0000. The item at cursor 2 is drawn red and the
                            // others white.
                            if (cursor == 2) {
                                this.drawText(menuLabels[0][cursor], 240 + offsetY - 70, 16711680);
                            } else {
                                this.drawText(menuLabels[0][cursor], 240 + offsetY - 70, 16777215);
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
                            // The cursor row is (cursor * 13 + 70) * 2. That gives 140 for
                            // cursor 0 and 166 for cursor 1, matching the two option rows.
                            this.graphics.drawString("", 94 + offsetX, (cursor * 13 + 70 << 1) + offsetY, 0);
                            if (cursor == 0) {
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
                    switch (subMode) {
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
                    switch (subMode) {
                        case 0:
                            wipeX[0] = 0 + offsetX;
                            wipeX[1] = 0 + offsetX;
                            // The four triangles open the screen as cursor rises. The left tip
                            // is at 256 - 8t and the right tip at 8t - 16. At t 16 both are at x
                            // 128, and by t 32 they have reached the edges.
                            wipeX[2] = (128 - (cursor << 2) << 1) + offsetX;
                            wipeY[0] = 72 + offsetY;
                            wipeY[1] = 256 + offsetY;
                            wipeY[2] = 256 + offsetY;
                            this.drawTriangle(wipeX, wipeY, 3);
                            wipeX[0] = 240 + offsetX;
                            wipeX[1] = 240 + offsetX;
                            wipeX[2] = (-8 + (cursor << 2) << 1) + offsetX;
                            wipeY[0] = 256 + offsetY;
                            wipeY[1] = 72 + offsetY;
                            wipeY[2] = 72 + offsetY;
                            this.drawTriangle(wipeX, wipeY, 3);
                            wipeX[0] = 240 + offsetX;
                            wipeX[1] = 0 + offsetX;
                            wipeX[2] = 0 + offsetX;
                            wipeY[0] = 72 + offsetY;
                            wipeY[1] = 72 + offsetY;
                            wipeY[2] = (128 - (cursor << 2) << 1) + offsetY;
                            this.drawTriangle(wipeX, wipeY, 3);
                            wipeX[0] = 0 + offsetX;
                            wipeX[1] = 240 + offsetX;
                            wipeX[2] = 240 + offsetX;
                            wipeY[0] = 256 + offsetY;
                            wipeY[1] = 256 + offsetY;
                            wipeY[2] = (28 + (cursor << 2) << 1) + offsetY;
                            this.drawTriangle(wipeX, wipeY, 3);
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
                    // The scene is skipped only when cursor is at least 32, gameState[56] + 1
                    // equals gameState[57] and gameState[55] + 1 is 6. Case 3 below tests the same
                    // condition to show the wait notice instead, so the two tests must stay
                    // identical.
                    if (32 > cursor || gameState[56] + 1 != gameState[57] || gameState[55] + 1 != 6) {
                        this.renderScene(this.graphics);
                    }

                    switch (subMode) {
                        case 2:
                            this.graphics.setColor(0);
                            this.graphics.fillRect(0, 0, screenWidth, 72 + offsetY);
                            this.drawText("\u56de\u5408 " + (gameState[55] + 1), 24 + offsetY, 16711680);
                            this.drawText("\u6e05\u9664\u5b8c\u6bd5", 48 + offsetY, 16711680);
                            break;
                        case 3:
                            if (32 <= cursor && gameState[56] + 1 == gameState[57] && gameState[55] + 1 == 6) {
                                this.drawWaitNotice();
                            } else {
                                this.graphics.setColor(0);
                                this.graphics.fillRect(0, 0, screenWidth, 72 + offsetY);
                                wipeX[0] = 0 + offsetX;
                                wipeX[1] = 0 + offsetX;
                                // The mirror of the phase 10 wipe, closing the screen. The left
                                // tip is at 8t and the right tip at 240 - 8t. At cursor 15
                                // both reach x 120.
                                wipeX[2] = (cursor << 2 << 1) + offsetX;
                                wipeY[0] = 72 + offsetY;
                                wipeY[1] = 256 + offsetY;
                                wipeY[2] = 256 + offsetY;
                                this.drawTriangle(wipeX, wipeY, 3);
                                wipeX[0] = 240 + offsetX;
                                wipeX[1] = 240 + offsetX;
                                wipeX[2] = (120 - (cursor << 2) << 1) + offsetX;
                                wipeY[0] = 256 + offsetY;
                                wipeY[1] = 72 + offsetY;
                                wipeY[2] = 72 + offsetY;
                                this.drawTriangle(wipeX, wipeY, 3);
                                wipeX[0] = 240 + offsetX;
                                wipeX[1] = 0 + offsetX;
                                wipeX[2] = 0 + offsetX;
                                wipeY[0] = 72 + offsetY;
                                wipeY[1] = 72 + offsetY;
                                wipeY[2] = (36 + (cursor << 2) << 1) + offsetY;
                                this.drawTriangle(wipeX, wipeY, 3);
                                wipeX[0] = 0 + offsetX;
                                wipeX[1] = 240 + offsetX;
                                wipeX[2] = 240 + offsetX;
                                wipeY[0] = 256 + offsetY;
                                wipeY[1] = 256 + offsetY;
                                wipeY[2] = (128 - (cursor << 2) << 1) + offsetY;
                                this.drawTriangle(wipeX, wipeY, 3);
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
                    // Uses the same row formula as the phase 4 menu: 140 for cursor 0 and 166
                    // for cursor 1.
                    this.graphics.drawString(">", 94 + offsetX, (cursor * 13 + 70 << 1) + offsetY, 0);
                    if (cursor == 0) {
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
                    // When gameState[55] is 6, a final screen is shown up to cursor 10 and the
                    // wait notice after that. The key hint below uses the same threshold of 10.
                    if (gameState[55] == 6) {
                        if (10 < cursor) {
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

                    if (cursor <= 10) {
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
        if (this.leftLabel != null) {
            // Anchor 36 is BOTTOM | LEFT and anchor 40 is BOTTOM | RIGHT. A null label leaves its
            // side empty.
            this.graphics.drawString(this.leftLabel, 2, screenHeight - 2, 36);
        }

        if (this.rightLabel != null) {
            this.graphics.drawString(this.rightLabel, 238, screenHeight - 2, 40);
        }

    }

    /**
     * Draws the settings list (subMode 0) or the key layout page (subMode 1). Other values
     * of subMode draw nothing.
     */
    private void drawSettingsMenu() {
        switch (subMode) {
            case 0:
                this.drawText("== \u6e38\u620f\u8bbe\u5b9a ==", 36 + offsetY, 16711680);
                loopIndex = 0;

                // The loop leaves through return, so case 0 never falls through into case 1.
                while (true) {
                    if (loopIndex >= 5) {
                        return;
                    }

                    if (loopIndex == cursor) {
                        this.graphics.setColor(16777215);
                        // The cursor row is (cursor * 13 + 44) * 2, which gives 88, 114, 140
                        // and 166 for cursor 0 to 3. These match the y values of the rows
                        // below.
                        this.graphics.drawString(">", 6 + offsetX, (cursor * 13 + 44 << 1) + offsetY, 0);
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

    private void drawSettingsMenu2() {
        switch (subMode) {
            case 0:
                drawText("== 游戏设定 ==", 36 + offsetY, 16711680);
                for (loopIndex = 0; loopIndex < 4; loopIndex++) {
                    if (loopIndex == cursor) {
                        graphics.setColor(16777215);
                        // The shift binds after the additions: (row * 13 + 44) * 2 gives 88, 114
                        // and 140, matching the row labels below.
                        graphics.drawString(">", 6 + offsetX, (cursor * 13 + 44 << 1) + offsetY, 0);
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
        switch (subMode) {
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
        cursor = 0;
        subMode = 0;
    }

    /**
     * The level header at scratchpad position gameState[51] gives the part count in its third
     * byte. Big-endian 16-bit offsets follow, relative to that position. Read errors are
     * swallowed, so playerImageOffsets may be only partly filled.
     */
    private void startLevel() {
        flags[6] = true;
        gameState[54] = 3;
        gameState[9] = 0;
        gameState[23] = 0;
        // This must run before gameState[40] is reread, because that count bounds the loop that
        // clears playerImages.
        releaseImages();
        try {
            buffer = new byte[3];
            inputStream = storage.openInput(new StringBuffer("scratchpad:///0;pos=").append(gameState[51]).toString());
            inputStream.read(buffer);
            gameState[40] = buffer[2] & 0xff;
            playerImageOffsets = null;
            playerImageOffsets = new int[gameState[40] + 1];
            // Read a table of 16-bit offsets relative to the level data start
            for (loopIndex = 0; loopIndex < gameState[40]; loopIndex++) {
                // For example, the bytes 0x01 0x2C give 300, which is then added to the level
                // base. At end of stream, read() returns -1, and masking turns it into 255.
                playerImageOffsets[loopIndex] = (inputStream.read() & 0xff) << 8;
                playerImageOffsets[loopIndex] += inputStream.read() & 0xff;
                playerImageOffsets[loopIndex] += gameState[51];
            }
            // This end marker lets entry i span playerImageOffsets[i] to playerImageOffsets[i + 1], so
            // playerImageOffsets needs count + 1 slots.
            playerImageOffsets[loopIndex] = dataEnd;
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
        // playerImageOffsets must be filled before loadPlayerImages reads its ranges. Passing false
        // leaves images[0] null.
        loadImages(false);
        loadPlayerImages();
        System.gc();
        gameOver = false;
        cursor = 0;
        subMode = 0;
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
                playerImages[loopIndex] = null;
            } catch (Exception ex) {
            }
        }
        playerImages = null;
        for (int i = 0; i < gameState[38]; i++) {
            try {
                bulletImages[i] = null;
            } catch (Exception ex) {
            }
        }
        bulletImages = null;
        for (int i = 0; i < gameState[37]; i++) {
            try {
                tileImages[i] = null;
            } catch (Exception ex) {
            }
        }
        tileImages = null;
        System.gc();
    }

    private void loadImages(boolean loadFirst) {
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                images[i] = null;
            }
            images = null;
        }
        // imageOffsets needs gameState[39] + 1 entries, because image i spans imageOffsets[i] to
        // imageOffsets[i + 1].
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
                    images[loopIndex] = loadImage2(new StringBuffer("scratchpad:///0;pos=").append(imageOffsets[loopIndex]).append(",").append(imageOffsets[loopIndex + 1]).toString());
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
                bulletImages[loopIndex] = loadImage2(new StringBuffer("scratchpad:///0;pos=").append(imageOffsets[bulletImageIds[loopIndex]]).append(",").append(imageOffsets[bulletImageIds[loopIndex] + 1]).toString());
            } catch (Exception ex) {
                System.out.println(new StringBuffer("err: bImg->").append(ex.getMessage()).toString());
            }
        }
        System.gc();
    }

    private void loadTileImages() {
        if (tileImages != null) {
            for (int i = 0; i < tileImages.length; i++) {
                tileImages[i] = null;
            }
            tileImages = null;
        }
        tileImages = new Image[gameState[37]];
        for (loopIndex = 0; loopIndex < gameState[37]; loopIndex++) {
            try {
                tileImages[loopIndex] = loadImage2(new StringBuffer("scratchpad:///0;pos=").append(imageOffsets[tileImageIds[loopIndex]]).append(",").append(imageOffsets[tileImageIds[loopIndex] + 1]).toString());
            } catch (Exception ex) {
                System.out.println(new StringBuffer("err: stimg->").append(ex.getMessage()).toString());
            }
        }
        System.gc();
    }

    private void loadPlayerImages() {
        if (playerImages != null) {
            for (int i = 0; i < images.length; i++) {
                playerImages[i] = null;
            }
            playerImages = null;
        }
        playerImages = new Image[gameState[40]];
        for (loopIndex = 0; loopIndex < gameState[40]; loopIndex++) {
            try {
                playerImages[loopIndex] = loadImage2(new StringBuffer("scratchpad:///0;pos=").append(playerImageOffsets[loopIndex]).append(",").append(playerImageOffsets[loopIndex + 1]).toString());
            } catch (Exception ex) {
                System.out.println(new StringBuffer("err: pMimg->").append(ex.getMessage()).toString());
            }
        }
        System.gc();
        // Bullet and tile images load after the player images. They use imageOffsets through
        // bulletImageIds and tileImageIds.
        loadBulletImages();
        loadTileImages();
    }

    /**
     * mirrorMode 0 draws as is and 1 mirrors horizontally. Any other value, or a null image, draws
     * nothing.
     */
    private void drawImageAt(Image image, int x, int y) {
        if (image != null) {
            if (mirrorMode == 0) {
                graphics.drawImage(image, x, y, 0);
            } else if (mirrorMode == 1) {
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
                    // mirrorMode is shared with drawImageAt, so it must be set back to 0 after each
                    // mirrored part. Otherwise the later parts and other sprites would also draw
                    // mirrored.
                    mirrorMode = 1;
                }

                // A byte with the high bit set picks playerImages by its low 7 bits, but only for
                // groups up to characterStats[4][0]. Any other index of gameState[39] or more
                // picks bulletImages, shifted down by gameState[39].
                if (mirrored && frameData[k * 4 + base + 1] < 0) {
                    drawImageAt(playerImages[frameData[k * 4 + base + 1] & 0x7f],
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
                    mirrorMode = 0;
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
        // each, and column 10 into buffer 1. tileMap therefore needs [72] + 11 columns.
        if (flags[12]) {
            for (loopIndex = 0; loopIndex < 11; loopIndex++) {
                for (innerIndex = 0; innerIndex < 3; innerIndex++) {
                    if (loopIndex < 10) {
                        bufferGraphics[0].drawImage(tileImages[tileMap[gameState[56]][gameState[72] + loopIndex][innerIndex]], loopIndex * 12 << 1, innerIndex << 5 << 1, 0);
                    } else {
                        bufferGraphics[1].drawImage(tileImages[tileMap[gameState[56]][gameState[72] + loopIndex][innerIndex]], 0, innerIndex << 5 << 1, 0);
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
                // The emulator's copyArea rejects anchor 0, so TOP | LEFT is given.
                source.copyArea(srcX, 0, clipW, clipH, destX, 0, Graphics.TOP | Graphics.LEFT);
            } catch (Exception ex) {
                System.out.println(new StringBuffer("err:GraphicsX.copyArea->").append(ex).toString());
            }
            bufferGraphics[0].drawImage(bgImages[1], 216, 0, 0);
            loopIndex = 10;
            for (innerIndex = 0; innerIndex < 3; innerIndex++) {
                bufferGraphics[1].drawImage(tileImages[tileMap[gameState[56]][gameState[72] + loopIndex][innerIndex]], 0, innerIndex << 5 << 1, 0);
            }
        }

        gameState[73] = gameState[72];
        gameState[77] = 0;
        gameState[75] = gameState[74] + 60;
        gameState[76] = gameState[74] + 120;
    }

  /**
   * 自キャラ状態アップデート
   */
  private void updatePlayerState ( ) {
    
    // タイマーの減算
    if ( gameState[ 91 ] > 0 ) gameState[ 91 ] --;
    
    // When the timer reaches 0, the 16 bit is cleared. States 10 and 11 also clear bit 2.
    if ( gameState[ 92 ] > 0 ) {
      gameState[ 92 ]--;
      if ( gameState[ 92 ] == 0 ) {
        // gameState[87] is a set of 16-bit flags. Every AND mask here is a 16-bit value, so it
        // also clears any bit above 15. For example, 65519 clears only the 16 bit.
        gameState[ 87 ] &= 65519;
        switch ( gameState[ 88 ] ) {
          case 10: 
          case 11: 
            gameState[ 87 ] &= 65533;
            break;
          default: 
            break;
        }
      }
    }
    
    if ( gameState[ 89 ] > 0 ) {
      gameState[ 89 ] --;
      if ( gameState[ 89 ] == 0 ) {
        gameState[ 87 ] &= 63487;
      }
    }
    
    // 空中にいるときの移動
    if ( gameState[ 85 ] > 0 || gameState[ 95 ] > 0 ) {
      if ( ( gameState[ 87 ] & 512 ) == 0 ) {
        
        if ( ( gameState[ 87 ] & 32 ) > 0 ) {
          // Both facing forms occur. (bit12 << 1) - 1 gives -1 when bit 4096 is clear, and bit12 *
          // -2 + 1 gives +1 for the same state. Swapping them reverses the sign.
          hitEnemies ( -1, gameState[ 84 ], gameState[ 86 ], ( ( gameState[ 87 ] >> 12 & 1 ) << 1 ) - 1, ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, -27, 6, 16, 12, 0, 30 );
        }
        
        // Bits 2-3 of gameState[87] hold a drift field from 0 to 2, read as -1, 0 or +1 steps of
        // characterStats[...][1] per frame. A blocked path stops only the horizontal move; height
        // still changes.
        if ( isPathClear ( gameState[ 84 ] + ( ( gameState[ 87 ] >> 2 & 3 ) - 1 ) * characterStats[ gameState[ 52 ] ][ 1 ],  gameState[ 86 ] ) ) {
          gameState[ 84 ] += ( ( gameState[ 87 ] >> 2 & 3 ) - 1 ) * characterStats[ gameState[ 52 ] ][ 1 ];
        }
        
        if ( ( gameState[ 87 ] & 8192 ) > 0 ) {
          gameState[ 84 ] = clampX ( gameState[ 84 ] );
        }
        
        // Vertical speed drops by one each frame after the height is updated, so the arc peaks
        // when gameState[95] passes zero.
        gameState[ 85 ] += signedSquareScaled ( gameState[ 95 ] );
        gameState[ 95 ] --;
        
        if ( gameState[ 88 ] == 8 ) {
          gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 20;
          gameState[ gameState[ 93 ] * 21 + 208 ] = gameState[ 85 ] + 10;
          gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
          gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
          if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] ) gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
        }
        
        // 着地
        if ( gameState[ 85 ] <= 0 ) {
          gameState[ 85 ] = 0;
          gameState[ 95 ] = 0;
          
          switch ( gameState[ 88 ] ) {
            case 4: 
              // A one-frame timer, so the countdown at the top of the next update clears the 16
              // bit.
              gameState[ 92 ] = 1;
              gameState[ 88 ] = 0;
              break;
            case 8: 
              gameState[ 94 ] = 255;
              break;
            case 12: 
              // gameState[83] == 0 makes this landing hit apply once. The value 1 then runs
              // through 2 and 3 in case 12 below, and 255 marks the end.
              if ( gameState[ 83 ] == 0 ) {
                gameState[ 83 ] = 1;
                gameState[ 94 ] = 0;
                // Damage is the stat times a percentage, truncated. For example, stat 20 deals 20
                // * 150 / 100 = 30 when gameState[19] is 0, and 15 when it is 2. gameState[19]
                // must be 0..2.
                gameState[ gameState[ 93 ] * 21 + 205 ] -= characterStats[ gameState[ 52 ] ][ 31 ] * damageScale[ 0 ][ gameState[ 19 ] ] / 100;
                System.out.println ( "iData[88] = 12, iData[iData[93] * ( " + 21 + " ) + 205] = " + gameState[ gameState[ 93 ] * 21 + 205 ] );
                gameState[ 9 ] += characterStats[ gameState[ 52 ] ][ 32 ] * 10;
                gameState[ 60 ] = 30;
                gameState[ 61 ] = gameState[ gameState[ 93 ] * 21 + 205 ];
                gameState[ 62 ] = bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 6 ];
                flags[ 13 ] = true;
              }
              // 255 is the value case 12 leaves after release.
              if ( gameState[ 83 ] == 255 )
                gameState[ 87 ] = gameState[ 87 ] & 65533;
              break;
            default: 
              break;
          }
        }
      }
    }
    
    if ( ( gameState[ 87 ] & 1024 ) > 0 && gameState[ 92 ] == 0 ) {
      // gameState[94] counts frames held. The target is released only once that count reaches the
      // hold limit of its type and the player is on the ground.
      if ( bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 5 ] <= gameState[ 94 ] && gameState[ 85 ] == 0 ) {
        gameState[ 87 ] &= 64511;
        gameState[ 88 ] = 0;
        gameState[ gameState[ 93 ] * 21 + 216 ] = 5;
        gameState[ gameState[ 93 ] * 21 + 214 ] &= 61457;
        gameState[ gameState[ 93 ] * 21 + 214 ] |= 4;
        gameState[ gameState[ 93 ] * 21 + 218 ] = 0;
        gameState[ gameState[ 93 ] * 21 + 210 ] = 0;
        gameState[ gameState[ 93 ] * 21 + 211 ] = 0;
        gameState[ gameState[ 93 ] * 21 + 215 ] = 0;
        gameState[ 60 ] = 0;
      } else {
        gameState[ 94 ] ++;
      }
    }
    
    if ( gameState[ 88 ] == 5 ) {
      if ( characterStats[ gameState[ 52 ] ][ 37 ] == 0 ) {
        // With characterStats[...][37] == 0, state 5 lasts until gameState[83] exceeds 7. Case 5
        // below raises it each frame and attacks on the even frames 0, 2, 4 and 6.
        if ( 7 < gameState[ 83 ] ) {
          // flags[14] is set only when a state-5 hit connects, so this move costs 3 health only if
          // it hit. Health is floored at 0.
          if ( flags[ 14 ] ) {
            gameState[ 82 ] -= 3;
            if ( gameState[ 82 ] < 0 ) gameState[ 82 ] = 0;
          }
          // 向きを反転
          if ( ( gameState[ 87 ] & 4096 ) > 0 ) {
            gameState[ 87 ] &= 61439;
          } else {
            gameState[ 87 ] |= 4096;
          }
          gameState[ 87 ] &= 65517;
          gameState[ 92 ] = 0;
          gameState[ 88 ] = 0;
        }
      } else if ( gameState[ 83 ] > 0 ) {
        if ( gameState[ 85 ] == 0 ) {
          if ( flags[ 14 ] ) {
            gameState[ 82 ] -= 3;
            if ( gameState[ 82 ] < 0 ) gameState[ 82 ] = 0;
          }
          gameState[ 87 ] &= 65517;
          gameState[ 92 ] = 0;
          gameState[ 88 ] = 0;
        }
      }
    }
    
    // 地上での処理
    if ( ( gameState[ 87 ] & 642 ) == 0 ) {
      if ( keyStates[ 7 ] > 0 ) {
        // The move needs positive health, a grounded player, no 16 bit and gameState[98] below 30.
        if ( ( gameState[ 87 ] & 16 ) == 0 && gameState[ 85 ] == 0 && gameState[ 82 ] > 0 && gameState[ 98 ] < 30 ) {
          if ( ( gameState[ 87 ] & 1024 ) > 0 ) {
            gameState[ 87 ] &= 64511;
            gameState[ 88 ] = 0;
            gameState[ gameState[ 93 ] * 21 + 214 ] &= 61457;
            gameState[ gameState[ 93 ] * 21 + 214 ] |= 4;
            gameState[ gameState[ 93 ] * 21 + 218 ] = 0;
            gameState[ gameState[ 93 ] * 21 + 210 ] = 0;
            gameState[ gameState[ 93 ] * 21 + 211 ] = 0;
            gameState[ gameState[ 93 ] * 21 + 215 ] = 0;
            gameState[ 60 ] = 0;
          }
          if ( keyStates[ 4 ] > 0 )
          gameState[ 87 ] = gameState[ 87 ] & 61439;
          if ( keyStates[ 3 ] > 0 )
          gameState[ 87 ] = gameState[ 87 ] | 4096;
          if ( characterStats[ gameState[ 52 ] ][ 37 ] > 0 ) {
            gameState[ 95 ] = characterStats[ gameState[ 52 ] ][ 3 ];
            gameState[ 87 ] = gameState[ 87 ] & 65523 | 4;
          }
          gameState[ 87 ] = gameState[ 87 ] | 2;
          gameState[ 83 ] = 0;
          gameState[ 88 ] = 5;
          flags[ 14 ] = false;
        }
      } else if ( keyStates[ 5 ] > 0 ) {
        if ( gameState[ 92 ] == 0 ) {
          // Only character 2 can do this, and only while carrying in state 8 with vertical speed
          // at -1 or above. It turns the carry into the air throw of state 12.
          if ( gameState[ 52 ] == 2 && gameState[ 88 ] == 8 && -1 <= gameState[ 95 ] ) {
            gameState[ 87 ] = gameState[ 87 ] | 2;
            gameState[ 92 ] = 5;
            gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( ( gameState[ 87 ] >> 12 & 1 ) << 1 ) - 1 ) * 15;
            gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
            gameState[ gameState[ 93 ] * 21 + 206 ] = 0;
            gameState[ gameState[ 93 ] * 21 + 214 ] |= 2;
            gameState[ 83 ] = 0;
            gameState[ 88 ] = 12;
            gameState[ gameState[ 93 ] * 21 + 215 ] = 15;
          } else if ( gameState[ 85 ] == 0 ) {
            if ( ( gameState[ 87 ] & 1024 ) > 0 ) {
              gameState[ 94 ] = 0;
              // 方向キー無しなら今の向きを使う
              if ( keyStates[ 3 ] + keyStates[ 4 ] == 0 ) {
                keyStates[ 3 ] = 1;
                if ( ( gameState[ 87 ] & 4096 ) > 0 )
                keyStates[ 4 ] = 1;
              }
              // When both direction keys are on, key 4 wins and key 3 is dropped.
              if ( keyStates[ 3 ] > 0 && keyStates[ 4 ] > 0 ) {
                keyStates[ 3 ] = 0;
              }
              gameState[ 83 ] = 0;
              gameState[ 87 ] = gameState[ 87 ] | 2;
              if ( keyStates[ 4 ] > 0 )
              gameState[ 87 ] = gameState[ 87 ] & 61439;
              if ( keyStates[ 3 ] > 0 )
              gameState[ 87 ] = gameState[ 87 ] | 4096;
              gameState[ gameState[ 93 ] * 21 + 214 ] |= 2;
              if ( characterStats[ gameState[ 52 ] ][ 28 ] == 0 ) {
                gameState[ 87 ] &= 64511;
                gameState[ 92 ] = 5;
                gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( ( gameState[ 87 ] >> 12 & 1 ) << 1 ) - 1 ) * 15;
                gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
                if ( keyStates[ 4 ] > 0 )
                gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
                if ( keyStates[ 3 ] > 0 )
                gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
                gameState[ 88 ] = 10;
                gameState[ gameState[ 93 ] * 21 + 214 ] &= 65023;
                gameState[ gameState[ 93 ] * 21 + 214 ] |= 160;
                gameState[ gameState[ 93 ] * 21 + 218 ] = 3;
                // The launched target gets +10 speed when bit 4096 is clear and -10 when it is
                // set.
                gameState[ gameState[ 93 ] * 21 + 210 ] = -( gameState[ 87 ] >> 12 & 1 ) * 20 + 10;
                gameState[ gameState[ 93 ] * 21 + 211 ] = 0;
                gameState[ gameState[ 93 ] * 21 + 215 ] = 13;
              } else {
                gameState[ 92 ] = 4;
                gameState[ 88 ] = 11;
                gameState[ gameState[ 93 ] * 21 + 206 ] = 0;
                gameState[ gameState[ 93 ] * 21 + 215 ] = 14;
              }
            } else {
              int targetIndex;
              if ( ( targetIndex = findClosestTarget ( ) ) >= 0 ) {
                // Keeps gameState[89] at 3 or more after a pickup.
                if ( gameState[ 89 ] < 3 )
                gameState[ 89 ] = 3;
                // 拾ったアイテムの種類ごとの効果
                switch ( itemDefs[ gameState[ targetIndex * 10 + 100 ] ] [ 3 ] ) {
                  case 0: 
                    if ( gameState[ 96 ] > 0 ) {
                      if ( gameState[ 96 ] == 1 ) {
                        gameState[ 59 ] --;
                      }
                      spawnItem ( gameState[ 96 ] + 5, gameState[ 84 ], gameState[ 85 ], gameState[ 86 ], 0, 0, gameState[ 97 ], false );
                    }
                    // The held item is stored as the item type minus 5, and every drop spawns
                    // gameState[96] + 5. For example, picking up type 7 holds 2, and dropping it
                    // spawns type 7 again.
                    gameState[ 96 ] = gameState[ targetIndex * 10 + 100 ] - 5;
                    gameState[ 97 ] = gameState[ targetIndex * 10 + 108 ];
                    break;
                  case 1: 
                    // The 2048 bit lasts itemDefs[...][6] * 10 frames, because the countdown at
                    // the top clears it when gameState[89] hits 0.
                    gameState[ 89 ] = itemDefs[ gameState[ targetIndex * 10 + 100 ] ] [ 6 ] * 10;
                    gameState[ 87 ] |= 2048;
                    break;
                  case 2: 
                    // 体力回復（満タンなら得点へ）
                    if ( gameState[ 82 ] != 80 ) {
                      gameState[ 82 ] += itemDefs[ gameState[ targetIndex * 10 + 100 ] ] [ 5 ];
                      if ( 80 < gameState[ 82 ] ) gameState[ 82 ] = 80;
                      break;
                    }
                  case 3: 
                    gameState[ 9 ] += itemDefs[ gameState[ targetIndex * 10 + 100 ] ] [ 4 ] * 1000;
                    break;
                  default: 
                    break;
                }
                gameState[ targetIndex * 10 + 99 ] = 0;
                gameState[ 88 ] = 16;
                gameState[ 87 ] = gameState[ 87 ] | 16;
                gameState[ 92 ] = 3;
              } else {
                // While holding an item, the attack uses it. The timer is 3 for held values above
                // 1 and 2 otherwise.
                if ( gameState[ 96 ] > 0 ) {
                  gameState[ 91 ] = 0;
                  gameState[ 88 ] = 2;
                  gameState[ 87 ] = gameState[ 87 ] | 16;
                  gameState[ 92 ] = 2;
                  if ( 1 < gameState[ 96 ] ) gameState[ 92 ] = 3;
                } else {
                  // 連続攻撃の段数
                  if ( gameState[ 91 ] == 0 ) {
                    // The combo step resets when the 5-frame window in gameState[91] has expired.
                    // It also wraps to 0 after characterStats[...][17] steps.
                    gameState[ 90 ] = 0;
                  } else {
                    gameState[ 90 ] ++;
                    if ( gameState[ 90 ] == characterStats[ gameState[ 52 ] ][ 17 ] ) {
                      gameState[ 90 ] = 0;
                    }
                  }
                  // On the last combo step with a direction key held, a grab is tried instead of a
                  // strike.
                  if ( gameState[ 90 ] == characterStats[ gameState[ 52 ] ][ 17 ] - 1 && keyStates[ 4 ] + keyStates[ 3 ] > 0 ) {
                    gameState[ 93 ] = findTargetSlot ( gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ 7 ], characterStats[ gameState[ 52 ] ][ 8 ], false );
                    if ( gameState[ 93 ] >= 0 ) {
                      if ( keyStates[ 3 ] > 0 && keyStates[ 4 ] > 0 ) {
                        keyStates[ 3 ] = 0;
                      }
                      gameState[ 83 ] = 0;
                      gameState[ 87 ] = gameState[ 87 ] | 2;
                      if ( keyStates[ 4 ] > 0 )
                      gameState[ 87 ] = gameState[ 87 ] & 61439;
                      if ( keyStates[ 3 ] > 0 )
                      gameState[ 87 ] = gameState[ 87 ] | 4096;
                      gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( ( gameState[ 87 ] >> 12 & 1 ) << 1 ) - 1 ) * 15;
                      gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
                      gameState[ gameState[ 93 ] * 21 + 214 ] |= 2;
                      if ( characterStats[ gameState[ 52 ] ][ 28 ] == 0 ) {
                        gameState[ 92 ] = 5;
                        if ( keyStates[ 4 ] > 0 )
                        gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
                        if ( keyStates[ 3 ] > 0 )
                        gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
                        gameState[ 88 ] = 10;
                        gameState[ gameState[ 93 ] * 21 + 214 ] |= 160;
                        gameState[ gameState[ 93 ] * 21 + 218 ] = 3;
                        gameState[ gameState[ 93 ] * 21 + 210 ] = -( gameState[ 87 ] >> 12 & 1 ) * 20 + 10;
                        gameState[ gameState[ 93 ] * 21 + 211 ] = 0;
                        gameState[ gameState[ 93 ] * 21 + 215 ] = 13;
                      } else {
                        gameState[ 92 ] = 4;
                        gameState[ 88 ] = 11;
                        gameState[ gameState[ 93 ] * 21 + 206 ] = 0;
                        gameState[ gameState[ 93 ] * 21 + 215 ] = 14;
                        gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
                        if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] )
                        gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
                        gameState[ gameState[ 93 ] * 21 + 214 ] |= 512;
                      }
                    }
                  } else {
                    gameState[ 91 ] = 0;
                    gameState[ 88 ] = 2;
                    // Each combo step reads a stat pair at 18 + 2 * step. The last argument rises
                    // by step. For example, with 3 steps it is 10, 20 and then 30.
                    if ( hitEnemies ( -1, gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ 7 ], characterStats[ gameState[ 52 ] ][ 8 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 90 ] << 1 ) + 18 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 90 ] << 1 ) + 19 ] * 10, 30 * ( gameState[ 90 ] + 1 ) / characterStats[ gameState[ 52 ] ][ 17 ] ) ) {
                      gameState[ 91 ] = 5;
                    }
                    // A missed strike leaves gameState[91] at 0, which sends the combo back to
                    // step 0.
                    if ( gameState[ 91 ] < 5 ) gameState[ 90 ] = 0;
                    gameState[ 87 ] = gameState[ 87 ] | 16;
                    if ( gameState[ 90 ] == characterStats[ gameState[ 52 ] ][ 17 ] - 1 ) {
                      gameState[ 92 ] = 4;
                    } else {
                      gameState[ 92 ] = 2;
                    }
                  }
                }
              }
            }
            if ( keyStates[ 3 ] > 0 ) {
              gameState[ 87 ] = gameState[ 87 ] | 4096;
            }
            if ( keyStates[ 4 ] > 0 ) {
              gameState[ 87 ] = gameState[ 87 ] & 61439;
            }
          }
        }
      } else if ( keyStates[ 6 ] > 0 ) {
        if ( gameState[ 85 ] == 0 && gameState[ 92 ] == 0 ) {
          gameState[ 95 ] = characterStats[ gameState[ 52 ] ][ 3 ];
          if ( characterStats[ gameState[ 52 ] ][ 28 ] > 0 && ( gameState[ 87 ] & 1024 ) > 0 ) {
            // (key4 - key3 + 1) << 2 stores drift 0, 1 or 2, which means -1, 0 or +1. This assumes
            // each key state is 0 or 1.
            gameState[ 87 ] = ( gameState[ 87 ] & 65523 ) + ( ( keyStates[ 4 ] - keyStates[ 3 ] + 1 ) << 2 );
            gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 20;
            gameState[ gameState[ 93 ] * 21 + 208 ] = gameState[ 85 ] + 10;
            gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
            gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
            if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] )
            gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
            gameState[ 88 ] = 8;
          } else {
            if ( ( gameState[ 87 ] & 1024 ) > 0 ) {
              gameState[ 87 ] = gameState[ 87 ] & 64511;
              gameState[ 88 ] = 0;
              gameState[ gameState[ 93 ] * 21 + 214 ] &= 61457;
              gameState[ gameState[ 93 ] * 21 + 214 ] |= 4;
              gameState[ gameState[ 93 ] * 21 + 218 ] = 0;
              gameState[ gameState[ 93 ] * 21 + 215 ] = 0;
              gameState[ 60 ] = 0;
            }
            if ( keyStates[ 4 ] > 0 )
            gameState[ 87 ] = gameState[ 87 ] & 61439;
            if ( keyStates[ 3 ] > 0 )
            gameState[ 87 ] = gameState[ 87 ] | 4096;
            gameState[ 87 ] = ( gameState[ 87 ] & 65523 ) + ( ( keyStates[ 4 ] - keyStates[ 3 ] + 1 ) << 2 );
            gameState[ 88 ] = 4;
          }
        }
      } else if ( gameState[ 85 ] == 0 && gameState[ 92 ] == 0 ) {
        // 移動処理
        if ( keyStates[ 3 ] + keyStates[ 4 ] + keyStates[ 1 ] + keyStates[ 2 ] > 0 ) {
          // A held target allows walking only when characterStats[...][28] > 0. Otherwise the
          // player stands in state 6.
          if ( ( gameState[ 87 ] & 1024 ) == 0 || characterStats[ gameState[ 52 ] ][ 28 ] > 0 ) {
            if ( isPathClear ( gameState[ 84 ] + ( keyStates[ 4 ] - keyStates[ 3 ] ) * characterStats[ gameState[ 52 ] ][ 1 ], gameState[ 86 ] ) ) {
              gameState[ 84 ] += ( keyStates[ 4 ] - keyStates[ 3 ] ) * characterStats[ gameState[ 52 ] ][ 1 ];
            }
            if ( isPathClear ( gameState[ 84 ], gameState[ 86 ] + ( keyStates[ 2 ] - keyStates[ 1 ] ) * characterStats[ gameState[ 52 ] ][ 1 ] ) ) {
              gameState[ 86 ] += ( keyStates[ 2 ] - keyStates[ 1 ] ) * characterStats[ gameState[ 52 ] ][ 1 ];
            }
            // The 8192 bit turns on clamping of both coordinates.
            if ( ( gameState[ 87 ] & 8192 ) > 0 ) {
              gameState[ 84 ] = clampX ( gameState[ 84 ] );
              gameState[ 86 ] = clampIndex ( gameState[ 86 ] );
            }
            if ( ( gameState[ 87 ] & 1024 ) == 0 ) {
              gameState[ 93 ] = findTargetSlot ( gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ 5 ], characterStats[ gameState[ 52 ] ][ 6 ], true );
              if ( gameState[ 93 ] >= 0 ) {
                gameState[ 87 ] = gameState[ 87 ] | 1024;
                gameState[ 94 ] = 0;
                gameState[ 88 ] = 6;
                // The grabbed target sits 20 ahead and 10 up. With stat 28 at 0 it is 15 ahead on
                // the ground instead. Its 4096 bit is set only when its x is greater than the
                // player's.
                gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 20;
                gameState[ gameState[ 93 ] * 21 + 208 ] = 10;
                if ( characterStats[ gameState[ 52 ] ][ 28 ] == 0 ) {
                  gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 15;
                  gameState[ gameState[ 93 ] * 21 + 208 ] = 0;
                }
                gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
                gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
                if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] )
                gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
                gameState[ gameState[ 93 ] * 21 + 214 ] |= 512;
                gameState[ gameState[ 93 ] * 21 + 215 ] = 9;
              } else {
                if ( keyStates[ 3 ] > 0 ) {
                  gameState[ 87 ] |= 4096;
                }
                if ( keyStates[ 4 ] > 0 ) {
                  gameState[ 87 ] &= 61439;
                }
                gameState[ 88 ] = 1;
              }
            } else {
              gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 20;
              gameState[ gameState[ 93 ] * 21 + 208 ] = 10;
              gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
              gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
              if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] )
              gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
              gameState[ 88 ] = 7;
            }
          } else {
            gameState[ 88 ] = 6;
            gameState[ 83 ] = 0;
          }
        } else {
          gameState[ 88 ] = 6;
          if ( ( gameState[ 87 ] & 1024 ) == 0 ) {
            gameState[ 88 ] = 0;
          }
          gameState[ 83 ] = 0;
        }
      }
    }
    
    // 状態ごとのアニメーション番号の設定
    switch ( gameState[ 88 ] ) {
      case 0: 
        gameState[ 83 ] = 0;
        // Each held item value shifts the animation by a pair of frames, one frame for each
        // facing.
        gameState[ 81 ] = 0 + ( gameState[ 96 ] << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 1: 
        // The walk frame cycles modulo 12. For example, at speed 4 it goes 0, 4, 8, 0, and frame 8
        // shows while the counter is below 6.
        gameState[ 83 ] = ( gameState[ 83 ] + characterStats[ gameState[ 52 ] ][ 1 ] ) % 12;
        gameState[ 81 ] = 0;
        if ( gameState[ 83 ] < 6 ) gameState[ 81 ] = 8;
        gameState[ 81 ] += ( gameState[ 96 ] << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 2: 
        gameState[ 83 ] = 0;
        if ( gameState[ 96 ] > 0 ) {
          // The per-item stat at 40 + 5 * (item - 1) controls use. A value of 0 never allows it,
          // and 1 allows it only with a target within 1.5 times the range (15 / 10). Any other
          // value always allows it.
          if ( characterStats[ gameState[ 52 ] ][ 40 + ( gameState[ 96 ] - 1 ) * 5 ] != 0 && ( characterStats[ gameState[ 52 ] ][ 40 + ( gameState[ 96 ] - 1 ) * 5 ] != 1 || findTargetSlot ( gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 96 ] - 1 << 1 ) + 11 ] * 15 / 10, characterStats[ gameState[ 52 ] ][ ( gameState[ 96 ] - 1 << 1 ) + 12 ] * 15 / 10, true ) != -1 ) ) {
            gameState[ 81 ] = 0 + ( gameState[ 96 ] << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
            if ( gameState[ 92 ] == 1 ) {
              hitEnemies ( -1, gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 96 ] - 1 << 1 ) + 11 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 96 ] - 1 << 1 ) + 12 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 96 ] - 1 ) * 5 + 43 ], characterStats[ gameState[ 52 ] ][ ( gameState[ 96 ] - 1 ) * 5 + 44 ] * 10, 30 );
              gameState[ 81 ] = 26 + ( gameState[ 96 ] - 1 << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
            }
          } else {
            gameState[ 81 ] = 20 + ( gameState[ 87 ] >> 12 & 1 );
            // キャラクタごとの出現位置のずれ
            switch ( gameState[ 52 ] ) {
              case 0: 
                gameState[ 96 ] = 23;
                gameState[ 92 ] = 26;
                break;
              case 1: 
                gameState[ 96 ] = 29;
                gameState[ 92 ] = 32;
                break;
              case 2: 
                gameState[ 96 ] = 28;
                gameState[ 92 ] = 24;
                break;
              case 3: 
                gameState[ 96 ] = 21;
                gameState[ 92 ] = 25;
                break;
              case 4: 
                gameState[ 96 ] = 24;
                gameState[ 92 ] = 25;
                break;
              default: 
                break;
            }
            spawnUnit ( 37, gameState[ 52 ], gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * gameState[ 96 ], gameState[ 92 ], gameState[ 86 ], gameState[ 87 ] >> 12 & 1, 3 );
            gameState[ 59 ] --;
            gameState[ 96 ] = 0;
            gameState[ 92 ] = 1;
          }
        } else {
          gameState[ 81 ] = 16 + ( gameState[ 90 ] << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
          if ( gameState[ 92 ] == 1 ) gameState[ 81 ] = 0 + ( gameState[ 96 ] << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
        }
        break;
      case 4: 
        hitEnemies ( -1, gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ 7 ], characterStats[ gameState[ 52 ] ][ 8 ], characterStats[ gameState[ 52 ] ][ 35 ], characterStats[ gameState[ 52 ] ][ 36 ] * 10, 30 );
        gameState[ 83 ] = 0;
        gameState[ 81 ] = 32 + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 5: 
        // In this branch the facing flips on every even frame after the first. Hits are only
        // checked on frames 0 to 6.
        if ( characterStats[ gameState[ 52 ] ][ 37 ] == 0 ) {
          if ( gameState[ 83 ] % 2 == 0 ) {
            if ( gameState[ 83 ] > 0 ) {
              if ( ( gameState[ 87 ] & 4096 ) > 0 ) {
                gameState[ 87 ] = gameState[ 87 ] & 61439;
              } else {
                gameState[ 87 ] = gameState[ 87 ] | 4096;
              }
            }
            if ( gameState[ 83 ] < 8 ) {
              if ( hitEnemies ( -1, gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ 9 ], characterStats[ gameState[ 52 ] ][ 10 ], characterStats[ gameState[ 52 ] ][ 38 ], characterStats[ gameState[ 52 ] ][ 39 ] * 10, 30 ) )
              flags[ 14 ] = true;
            }
          }
          gameState[ 81 ] = 42 + ( gameState[ 87 ] >> 12 & 1 );
        } else {
          // The facing flips while vertical speed is -2 or -1. Hits are checked from -2 to 1 after
          // the first frame.
          if ( -3 < gameState[ 95 ] && gameState[ 95 ] < 0 ) {
            if ( ( gameState[ 87 ] & 4096 ) > 0 ) {
              gameState[ 87 ] = gameState[ 87 ] & 61439;
            } else {
              gameState[ 87 ] = gameState[ 87 ] | 4096;
            }
          }
          if ( -3 < gameState[ 95 ] && gameState[ 95 ] < 2 && gameState[ 83 ] > 0 ) {
            if ( hitEnemies ( -1, gameState[ 84 ], gameState[ 86 ], ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1, characterStats[ gameState[ 52 ] ][ 4 ], characterStats[ gameState[ 52 ] ][ 9 ], characterStats[ gameState[ 52 ] ][ 10 ], characterStats[ gameState[ 52 ] ][ 38 ], characterStats[ gameState[ 52 ] ][ 39 ] * 10, 30 ) )
            flags[ 14 ] = true;
            gameState[ 81 ] = 42 + ( gameState[ 87 ] >> 12 & 1 );
          } else {
            gameState[ 81 ] = 8 + ( gameState[ 87 ] >> 12 & 1 );
          }
        }
        gameState[ 83 ] ++;
        gameState[ 87 ] = gameState[ 87 ] | 16;
        gameState[ 92 ] = 2;
        break;
      case 6: 
      case 8: 
        // While holding, gameState[60] to gameState[62] are refreshed every frame from the target
        // record.
        gameState[ 60 ] = 30;
        gameState[ 61 ] = gameState[ gameState[ 93 ] * 21 + 205 ];
        gameState[ 62 ] = bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 6 ];
        gameState[ 83 ] = 0;
        gameState[ 81 ] = 34 + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 7: 
        gameState[ 60 ] = 30;
        gameState[ 61 ] = gameState[ gameState[ 93 ] * 21 + 205 ];
        gameState[ 62 ] = bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 6 ];
        gameState[ 83 ] = ( gameState[ 83 ] + characterStats[ gameState[ 52 ] ][ 1 ] ) % 12;
        gameState[ 81 ] = 34;
        if ( gameState[ 83 ] < 6 ) gameState[ 81 ] = 36;
        gameState[ 81 ] += gameState[ 87 ] >> 12 & 1;
        break;
      case 9: 
        gameState[ 60 ] = 30;
        gameState[ 61 ] = gameState[ gameState[ 93 ] * 21 + 205 ];
        gameState[ 62 ] = bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 6 ];
        gameState[ 81 ] = 46 + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 10: 
        gameState[ 81 ] = 38 + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 11: 
        gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 20;
        gameState[ gameState[ 93 ] * 21 + 208 ] = gameState[ 85 ];
        gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
        gameState[ 81 ] = 39 - ( gameState[ 87 ] >> 12 & 1 );
        gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
        if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] ) gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
        // gameState[92] is 4 on the frame it is set, so the throw damages the target at once. It
        // is released when the countdown drops below 2.
        if ( gameState[ 92 ] == 4 ) {
          hitEnemies ( gameState[ 93 ], gameState[ gameState[ 93 ] * 21 + 207 ], gameState[ gameState[ 93 ] * 21 + 209 ], ( ( gameState[ gameState[ 93 ] * 21 + 214 ] >> 12 & 1 ) << 1 ) - 1, 0, 0, 30, 20, 8, 10, 30 );
          gameState[ gameState[ 93 ] * 21 + 205 ] -= characterStats[ gameState[ 52 ] ][ 29 ] * damageScale[ 0 ][ gameState[ 19 ] ] / 100;
          System.out.println ( "iData[92] = 4, iData[iData[93] * ( " + 21 + " ) + 205] = " + gameState[ gameState[ 93 ] * 21 + 205 ] );
          gameState[ 9 ] += characterStats[ gameState[ 52 ] ][ 30 ] * 10;
          gameState[ 60 ] = 30;
          gameState[ 61 ] = gameState[ gameState[ 93 ] * 21 + 205 ];
          gameState[ 62 ] = bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 6 ];
          flags[ 13 ] = true;
        }
        if ( gameState[ 92 ] < 2 ) {
          gameState[ 87 ] = gameState[ 87 ] & 64511;
          switch ( gameState[ gameState[ 93 ] * 21 + 202 ] ) {
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: 
              if ( gameState[ gameState[ 93 ] * 21 + 220 ] > 0 ) {
                // Only types 10 to 14 lower gameState[59]; type 31 spawns without it. Each release
                // spends one of the target's counts at offset 220.
                gameState[ 59 ] --;
                // The spawn moves +5 when the target is at or left of gameState[75], and -5
                // otherwise.
                direction = -5;
                if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 75 ] ) {
                  direction = 5;
                }
                spawnItem ( 6, gameState[ gameState[ 93 ] * 21 + 207 ], 5, gameState[ gameState[ 93 ] * 21 + 209 ], direction, 3, 20, false );
                gameState[ gameState[ 93 ] * 21 + 220 ] --;
              }
              break;
            case 31: 
              if ( gameState[ gameState[ 93 ] * 21 + 220 ] > 0 ) {
                direction = -5;
                if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 75 ] ) {
                  direction = 5;
                }
                spawnItem ( 7, gameState[ gameState[ 93 ] * 21 + 207 ], 20, gameState[ gameState[ 93 ] * 21 + 209 ], direction, 3, 0, false );
                gameState[ gameState[ 93 ] * 21 + 220 ] --;
              }
              break;
            default: 
              break;
          }
          gameState[ gameState[ 93 ] * 21 + 214 ] &= 65011;
          gameState[ gameState[ 93 ] * 21 + 214 ] |= 132;
          if ( ( gameState[ gameState[ 93 ] * 21 + 214 ] & 4096 ) == 0 ) {
            gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
          } else {
            gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
          }
          gameState[ gameState[ 93 ] * 21 + 218 ] = 2;
          gameState[ gameState[ 93 ] * 21 + 214 ] |= 2;
          // The thrown target moves 5 when bit 4096 is clear and -5 when it is set. The player
          // then turns around.
          gameState[ gameState[ 93 ] * 21 + 210 ] = -( gameState[ 87 ] >> 12 & 1 ) * 10 + 5;
          gameState[ gameState[ 93 ] * 21 + 211 ] = 0;
          if ( ( gameState[ 87 ] & 4096 ) > 0 ) {
            gameState[ 87 ] = gameState[ 87 ] & 61439;
          } else {
            gameState[ 87 ] = gameState[ 87 ] | 4096;
          }
          // A target below zero health whose table entry [2] is positive ends play into phase 12.
          if ( gameState[ gameState[ 93 ] * 21 + 205 ] < 0 && bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 2 ] > 0 ) {
            System.out.println ( "iData[92] < 2, iData[iData[93] * ( " + 21 + " ) + 205] = " + gameState[ gameState[ 93 ] * 21 + 205 ] );
            subMode = 0;
            cursor = 0;
            keyStates[ 1 ] = 0;
            keyStates[ 2 ] = 0;
            keyStates[ 3 ] = 0;
            keyStates[ 4 ] = 0;
            keyStates[ 5 ] = 0;
            keyStates[ 6 ] = 0;
            keyStates[ 7 ] = 0;
            keyStates[ 8 ] = 0;
            gameState[ 49 ] = gameState[ 46 ];
            gameState[ 0 ] = 0;
            phase = 12;
          }
          gameState[ gameState[ 93 ] * 21 + 206 ] = 1;
        }
        break;
      case 12: 
        switch ( gameState[ 83 ] ) {
          case 0: 
          case 1: 
          case 2: 
            gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 15;
            gameState[ gameState[ 93 ] * 21 + 208 ] = gameState[ 85 ];
            gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
            gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
            if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 84 ] ) gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
            gameState[ 81 ] = 40 + ( gameState[ 87 ] >> 12 & 1 );
            if ( gameState[ 83 ] == 0 ) {
              if ( gameState[ 95 ] < 0 ) {
                // Contact damage applies only while descending.
                hitEnemies ( gameState[ 93 ], gameState[ gameState[ 93 ] * 21 + 207 ], gameState[ gameState[ 93 ] * 21 + 209 ], ( ( gameState[ gameState[ 93 ] * 21 + 214 ] >> 12 & 1 ) << 1 ) - 1, 0, 0, 30, 20, 8, 10, 30 );
              }
            } else {
              gameState[ 83 ] ++;
            }
            break;
          case 3: 
            gameState[ 87 ] = gameState[ 87 ] & 64511;
            gameState[ 92 ] = 1;
            gameState[ gameState[ 93 ] * 21 + 207 ] = gameState[ 84 ] + ( ( gameState[ 87 ] >> 12 & 1 ) * -2 + 1 ) * 15;
            gameState[ gameState[ 93 ] * 21 + 209 ] = gameState[ 86 ];
            // Bounce after the air throw. Drift becomes (bit 4096 >> 9), which is field 2 (+1)
            // when the bit is set and field 0 (-1) when it is clear.
            gameState[ 95 ] = 2;
            gameState[ 87 ] = ( gameState[ 87 ] & 65523 ) + ( ( gameState[ 87 ] & 4096 ) >> 9 );
            gameState[ 83 ] = 1;
            switch ( gameState[ gameState[ 93 ] * 21 + 202 ] ) {
              case 10: 
              case 11: 
              case 12: 
              case 13: 
              case 14: 
                if ( gameState[ gameState[ 93 ] * 21 + 220 ] > 0 ) {
                  gameState[ 59 ] --;
                  direction = -5;
                  if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 75 ] ) {
                    direction = 5;
                  }
                  spawnItem ( 6, gameState[ gameState[ 93 ] * 21 + 207 ], 5, gameState[ gameState[ 93 ] * 21 + 209 ], direction, 3, 20, false );
                  gameState[ gameState[ 93 ] * 21 + 220 ] --;
                }
                break;
              case 31: 
                if ( gameState[ gameState[ 93 ] * 21 + 220 ] > 0 ) {
                  direction = -5;
                  if ( gameState[ gameState[ 93 ] * 21 + 207 ] <= gameState[ 75 ] ) {
                    direction = 5;
                  }
                  spawnItem ( 7, gameState[ gameState[ 93 ] * 21 + 207 ], 20, gameState[ gameState[ 93 ] * 21 + 209 ], direction, 3, 0, false );
                  gameState[ gameState[ 93 ] * 21 + 220 ] --;
                }
                break;
              default: 
                break;
            }
            gameState[ gameState[ 93 ] * 21 + 214 ] &= 65011;
            gameState[ gameState[ 93 ] * 21 + 214 ] |= 134;
            if ( ( gameState[ gameState[ 93 ] * 21 + 214 ] & 4096 ) == 0 ) {
              gameState[ gameState[ 93 ] * 21 + 214 ] &= 61439;
            } else {
              gameState[ gameState[ 93 ] * 21 + 214 ] |= 4096;
            }
            gameState[ gameState[ 93 ] * 21 + 218 ] = 2;
            gameState[ gameState[ 93 ] * 21 + 210 ] = -( gameState[ 87 ] >> 12 & 1 ) * 10 + 5;
            gameState[ gameState[ 93 ] * 21 + 211 ] = 0;
            gameState[ gameState[ 93 ] * 21 + 206 ] = 1;
            if ( gameState[ gameState[ 93 ] * 21 + 205 ] < 0 && bulletTable[ gameState[ gameState[ 93 ] * 21 + 202 ] ][ 2 ] > 0 ) {
              System.out.println ( "iData[83] = 3, iData[iData[93] * ( " + 21 + " ) + 205] = " + gameState[ gameState[ 93 ] * 21 + 205 ] );
              subMode = 0;
              cursor = 0;
              gameState[ 49 ] = gameState[ 46 ];
              gameState[ 0 ] = 0;
              phase = 12;
            }
            gameState[ 81 ] = 0 + ( gameState[ 87 ] >> 12 & 1 );
            gameState[ 83 ] = 255;
            break;
          default: 
            break;
        }
        break;
      case 16: 
        gameState[ 81 ] = 44 + ( gameState[ 87 ] >> 12 & 1 );
        if ( gameState[ 92 ] == 1 ) gameState[ 81 ] = 0 + ( gameState[ 96 ] << 1 ) + ( gameState[ 87 ] >> 12 & 1 );
        break;
      case 17: 
        gameState[ 81 ] = 46 + ( gameState[ 87 ] >> 12 & 1 );
        gameState[ 21 ] = 1;
        if ( gameState[ 96 ] > 0 ) {
          direction = -5;
          if ( gameState[ 84 ] <= gameState[ 75 ] ) {
            direction = 5;
          }
          spawnItem ( gameState[ 96 ] + 5, gameState[ 84 ], 20, gameState[ 86 ], direction, 3, gameState[ 97 ], true );
          if ( gameState[ 96 ] == 1 ) {
            gameState[ 59 ] --;
          }
          gameState[ 96 ] = 0;
        }
        // With gameState[98] below 30 and health not negative, the player only flinches and stays
        // in state 17.
        if ( 30 > gameState[ 98 ] && gameState[ 82 ] >= 0 ) {
          flags[ 17 ] = true;
          gameState[ 89 ] = 2;
          break;
        }
        
        // Knock-back speed is 3 when health is negative or the 32 bit is set, and 2 otherwise.
        // Drift is set against the facing.
        gameState[ 95 ] = 2;
        if ( gameState[ 82 ] < 0 || ( gameState[ 87 ] & 32 ) > 0 ) {
          gameState[ 95 ] = 3;
        }
        
        gameState[ 87 ] = gameState[ 87 ] & 65523;
        if ( ( gameState[ 87 ] & 4096 ) > 0 )
        gameState[ 87 ] = gameState[ 87 ] | 8;
        gameState[ 87 ] = gameState[ 87 ] | 2;
        gameState[ 98 ] = 0;
        gameState[ 83 ] = 0;
        gameState[ 88 ] = 18;
        break;
      case 18: 
        gameState[ 81 ] = 48 + ( gameState[ 87 ] >> 12 & 1 );
        if ( gameState[ 95 ] > 0 )
        gameState[ 81 ] = 46 + ( gameState[ 87 ] >> 12 & 1 );
        if ( gameState[ 95 ] == 0 && gameState[ 85 ] == 0 ) {
          if ( gameState[ 83 ] < 5 || gameState[ 82 ] < 0 ) {
            gameState[ 21 ] = 1;
          }
          // The player stays down for more than 10 grounded frames before recovering.
          if ( 10 < gameState[ 83 ] ) {
            gameState[ 87 ] = gameState[ 87 ] & 65311;
            if ( gameState[ 82 ] >= 0 ) {
              gameState[ 89 ] = 7;
              gameState[ 87 ] = gameState[ 87 ] & 63485;
              gameState[ 88 ] = 0;
            } else if ( !flags[ 16 ] && gameState[ 54 ] == 0 ) {
              gameOver = true;
            } else {
              // 復帰
              keyStates[ 1 ] = 0;
              keyStates[ 2 ] = 0;
              keyStates[ 3 ] = 0;
              keyStates[ 4 ] = 0;
              keyStates[ 5 ] = 0;
              keyStates[ 6 ] = 0;
              keyStates[ 7 ] = 0;
              keyStates[ 8 ] = 0;
              gameState[ 89 ] = 31;
              // 10244 sets bits 4, 2048 and 8192, giving zero drift, a 31-frame 2048 bit from
              // gameState[89], and position clamping. The facing bit is clear.
              gameState[ 87 ] = 10244;
              if ( !flags[ 16 ] ) gameState[ 54 ] --;
              gameState[ 82 ] = 80;
              gameState[ 88 ] = 0;
              gameState[ 84 ] = gameState[ 74 ] + 20;
              gameState[ 85 ] = 100;
              gameState[ 86 ] = 14;
            }
          } else {
            // Negative health sets bit 1 on every grounded frame while down.
            if ( gameState[ 82 ] < 0 ) gameState[ 87 ] = gameState[ 87 ] | 1;
            gameState[ 83 ] ++;
          }
        }
        break;
      default: 
        break;
    }
    // Keys 5 to 8 count as one-frame presses and are cleared after each update. Direction keys 1
    // to 4 are not cleared here.
    keyStates[ 5 ] = 0;
    keyStates[ 6 ] = 0;
    keyStates[ 7 ] = 0;
    keyStates[ 8 ] = 0;
  }


    /**
     * Applies an attack from enemy slot attacker to the player; returns whether the attack box reached the player.
     */
    private boolean hitPlayer(int attacker, int x, int z, int moveDirection, int facing, int reach, int attackerSizeX,
            int attackerSizeY, int attackDamage, int stagger, int height) {
        boolean isHit = false;
        // The player cannot be hit while flag 0x200 or 0x2 is set, while gameState[89] is nonzero,
        // or while already in hit state 17, so one hit cannot stack within the stagger.
        if ((gameState[87] & 0x202) == 0 && gameState[89] == 0 && gameState[88] != 17
                && overlapsBox(x, z, facing, reach, attackerSizeX, attackerSizeY, gameState[84], gameState[85],
                        gameState[86], height * 20)) {
            // A zero-damage attack still returns true but changes no state.
            if (attackDamage > 0) {
                // While flag 0x400 is set, the enemy slot in gameState[93] is released back to
                // state 0 before the hit is applied.
                if ((gameState[87] & 0x400) > 0) {
                    gameState[87] &= 0xfbff;
                    gameState[gameState[93] * 21 + 215] = 0;
                    gameState[gameState[93] * 21 + 214] &= 0xf003;
                    gameState[gameState[93] * 21 + 214] |= 4;
                    gameState[gameState[93] * 21 + 218] = 0;
                }
                if (phase == 11) {
                    // Damage is scaled twice, by gameState[19] (0..2) and by a character stat in
                    // percent. For example, 20 damage at scale 125 with stat 100 costs
                    // 20*125*100/10000 = 25. Damage is only applied in phase 11.
                    gameState[82] -= attackDamage * damageScale[1][gameState[19]] * characterStats[gameState[52]][2] / 10000;
                }
                gameState[98] += stagger;
                // A hit while airborne always sets stagger to 30, whatever was added above.
                if (gameState[85] > 0) {
                    gameState[98] = 30;
                }
                gameState[88] = 17;
                gameState[91] = 0;
                gameState[95] = 0;
                if (moveDirection > 0) {
                    gameState[87] |= 0x1000;
                }
                if (moveDirection < 0) {
                    gameState[87] &= 0xefff;
                }
                gameState[87] &= 0xffef;
                gameState[92] = 3;
                // 46 or 47, picked by the facing bit set just above.
                gameState[81] = 46 + ((gameState[87] >> 12) & 1);
                addEffect(0, moveDirection, gameState[84] - moveDirection * 10 - 5, 18, gameState[86]);
                if (gameState[attacker * 21 + 202] <= 35) {
                    gameState[60] = 30;
                    gameState[61] = gameState[attacker * 21 + 205];
                    gameState[62] = bulletTable[gameState[attacker * 21 + 202]][6];
                }
            }
            isHit = true;
        }
        return isHit;
    }

    /**
     * Applies an attack to every enemy slot except exceptCared (-1 when the player attacks).
     */
    private boolean hitEnemies(int exceptCared, int x, int z, int moveDirection, int facing, int reach,
            int attackerSizeX, int attackerSizeY, int attackDamage, int scoreGain, int stagger) {
        int height = 30;
        boolean isHit = false;
        if (exceptCared == -1) {
            // Player attacks reach higher while the player is off the ground, for example
            // gameState[85]=100 gives 35.
            height = 30 + gameState[85] / 20;
        }
        for (int fragment = 0; fragment < 10; fragment++) {
            if (gameState[fragment * 21 + 201] > 0 && exceptCared != fragment
                    && (gameState[fragment * 21 + 214] & 2) == 0 && gameState[fragment * 21 + 216] == 0
                    && gameState[fragment * 21 + 215] != 18
                    && (gameState[fragment * 21 + 202] != 37 || 5 <= gameState[fragment * 21 + 220])
                    && (gameState[exceptCared * 21 + 202] != 39 || gameState[fragment * 21 + 202] != 33)
                    && overlapsBox(x, z, facing, reach, attackerSizeX, attackerSizeY, gameState[fragment * 21 + 207],
                            gameState[fragment * 21 + 208], gameState[fragment * 21 + 209], height)) {
                if ((gameState[fragment * 21 + 214] & 0x400) > 0) {
                    gameState[87] &= 0xf800;
                    gameState[87] |= 4;
                    gameState[95] = 0;
                    gameState[88] = 0;
                    gameState[fragment * 21 + 216] = 5;
                    gameState[fragment * 21 + 214] &= 0xfbff;
                }
                if ((gameState[fragment * 21 + 214] & 0x200) > 0) {
                    gameState[87] &= 0xfbff;
                    gameState[88] = 0;
                    gameState[gameState[93] * 21 + 216] = 5;
                    gameState[gameState[93] * 21 + 214] &= 0xf011;
                    gameState[gameState[93] * 21 + 214] |= 4;
                    gameState[gameState[93] * 21 + 218] = 0;
                    gameState[60] = 0;
                }
                // For example, 20 damage at gameState[19]=0 removes 20*150/100 = 30 and at index 2
                // removes 15. gameState[19] must stay within 0..2 or damageScale is indexed out of
                // range.
                gameState[fragment * 21 + 205] -= attackDamage * damageScale[0][gameState[19]] / 100;
                if (gameState[fragment * 21 + 205] < 0) {
                    // When the attacker is type 38-40, or type 37 with field 220 of 5 or more, a
                    // kill forces health to -200 rather than leaving the small negative remainder.
                    switch (gameState[exceptCared * 21 + 202]) {
                        case 37:
                            if (gameState[exceptCared * 21 + 220] >= 5) {
                                gameState[fragment * 21 + 205] = -200;
                            }
                            break;
                        case 38:
                        case 39:
                        case 40:
                            gameState[fragment * 21 + 205] = -200;
                            break;
                        default:
                            break;
                    }
                }
                // A type 35 enemy in state 5 with more than 420 health takes the damage but is not
                // staggered. It only gets field 216 set while the player is in state 4.
                if (gameState[fragment * 21 + 202] == 35 && gameState[fragment * 21 + 215] == 5
                        && gameState[fragment * 21 + 205] > 420) {
                    if (gameState[88] == 4) {
                        gameState[fragment * 21 + 216] = 10;
                    }
                } else {
                    gameState[fragment * 21 + 215] = 17;
                    gameState[fragment * 21 + 221] += stagger;
                    if (gameState[fragment * 21 + 208] > 0) {
                        gameState[fragment * 21 + 221] = 30;
                    }
                }
                gameState[fragment * 21 + 218] = 0;
                if (moveDirection > 0) {
                    gameState[fragment * 21 + 214] |= 0x1000;
                }
                if (moveDirection < 0) {
                    gameState[fragment * 21 + 214] &= 0xefff;
                }
                gameState[fragment * 21 + 214] &= 0xffef;
                gameState[fragment * 21 + 217] = 3;
                // Score only counts from phase 11 on, and only for victim types up to 36.
                if (11 <= phase && gameState[fragment * 21 + 202] <= 36) {
                    gameState[9] += scoreGain;
                }
                addEffect(0, moveDirection, gameState[fragment * 21 + 207] - moveDirection * 10 - 5, 18,
                        gameState[fragment * 21 + 209]);
                // Only types up to 35 get their health shown. Field 205 starts at
                // bulletTable[type][6], so gameState[61] and gameState[62] hold current and
                // starting health.
                if (gameState[fragment * 21 + 202] <= 35) {
                    gameState[60] = 30;
                    gameState[61] = gameState[fragment * 21 + 205];
                    gameState[62] = bulletTable[gameState[fragment * 21 + 202]][6];
                }
                if (gameState[fragment * 21 + 202] == 30 && gameState[fragment * 21 + 219] == 0
                        && gameState[fragment * 21 + 220] < 2 && gameState[58] == 1
                        && gameState[fragment * 21 + 205] <= 200 - gameState[fragment * 21 + 220] * 40) {
                    gameState[fragment * 21 + 219] = 1;
                }
                // This fires at most once per enemy because field 220 is reset to 0 straight
                // after.
                if (gameState[fragment * 21 + 202] == 32 && gameState[fragment * 21 + 220] == 1
                        && 80 < gameState[fragment * 21 + 205]) {
                    // The facing bit 0x1000 maps to +1 when set and -1 when clear. This is the
                    // reverse of the ((bit)*-2+1) form used in findClosestTarget.
                    direction = (((gameState[87] >> 12) & 1) << 1) - 1;
                    spawnItem(10, gameState[fragment * 21 + 207] - direction * 5, 20, gameState[fragment * 21 + 209],
                            direction << 1, 3, 0, false);
                    gameState[fragment * 21 + 220] = 0;
                }
                if (exceptCared == -1 && gameState[88] == 2 && 36 < gameState[fragment * 21 + 202]) {
                    gameState[90] = 0;
                }
                isHit = true;
            }
        }
        return isHit;
    }

    private int findTargetSlot(int x, int z, int facing, int reach, int attackerSizeX, int attackerSizeY,
            boolean intelligentBomb) {
        // This returns the first grounded, hittable slot of type 35 or below, not the nearest one.
        for (int targetEnemy = 0; targetEnemy < 10; targetEnemy++) {
            if (gameState[targetEnemy * 21 + 201] > 0 && gameState[targetEnemy * 21 + 202] <= 35
                    && gameState[targetEnemy * 21 + 215] != 18 && (gameState[targetEnemy * 21 + 214] & 0x102) == 0
                    && gameState[targetEnemy * 21 + 216] == 0 && gameState[targetEnemy * 21 + 208] == 0
                    && (!intelligentBomb || gameState[targetEnemy * 21 + 216] == 0)
                    && overlapsBox(x, z, facing, reach, attackerSizeX, attackerSizeY, gameState[targetEnemy * 21 + 207],
                            gameState[targetEnemy * 21 + 208], gameState[targetEnemy * 21 + 209], 20)) {
                return targetEnemy;
            }
        }
        return -1;
    }

    private boolean isPathClear(int x, int z) {
        for (int fragment = 0; fragment < 10; fragment++) {
            // Only type 36 enemies in state 0 or 1 block the path. Their box size comes from
            // bulletTable columns 11 and 12.
            if (gameState[fragment * 21 + 201] > 0 && 36 == gameState[fragment * 21 + 202]
                    && gameState[fragment * 21 + 215] <= 1
                    && overlapsBox(gameState[fragment * 21 + 207], gameState[fragment * 21 + 209], 0, 0,
                            bulletTable[gameState[fragment * 21 + 202]][11],
                            bulletTable[gameState[fragment * 21 + 202]][12], x, 0, z, 0)) {
                return false;
            }
        }
        return true;
    }

    private int findClosestTarget() {
        int closestEnemyIndex = -1;
        // Only targets whose approximate distance is below 255 can be chosen. If none qualify, the
        // method returns -1.
        int closestEnemyDistance = 255;
        int distFactor = 0;
        for (int slot = 0; slot < 10; slot++) {
            if (gameState[slot * 10 + 99] > 0 && gameState[slot * 10 + 101] == 0
                    && overlapsBox(gameState[84], gameState[86], ((gameState[87] >> 12) & 1) * -2 + 1,
                            characterStats[gameState[52]][4], characterStats[gameState[52]][5] * 7 / 10,
                            characterStats[gameState[52]][6], gameState[slot * 10 + 103], gameState[slot * 10 + 104],
                            gameState[slot * 10 + 105], 0)) {
                int dx = gameState[84] - gameState[slot * 10 + 103];
                int dy = gameState[86] - gameState[slot * 10 + 105];
                // approximate distance: the longer axis plus half of the shorter one
                distFactor = Math.abs(dx) + Math.abs(dy) - (Math.abs(dy) >> 1);
                if (Math.abs(dx) < Math.abs(dy)) {
                    distFactor = Math.abs(dx) + Math.abs(dy) - (Math.abs(dx) >> 1);
                }
                if (distFactor < closestEnemyDistance) {
                    closestEnemyIndex = slot;
                    closestEnemyDistance = distFactor;
                }
            }
        }
        return closestEnemyIndex;
    }

    private boolean overlapsBox(int x, int z, int facing, int reach, int attackerSizeX, int attackerSizeY,
            int victimX, int victimHeight, int victimZ, int height) {
        // za wysoko
        if (height + 20 < victimHeight) {
            return false;
        }
        int atkX;
        // With x=100, reach 10 and size 20, the box starts at 110 facing right, at 90 for facing 0
        // (centred), and at 70 facing left.
        if (facing > 0) {
            // prawa strona
            atkX = x + reach;
        } else if (facing == 0) {
            atkX = x - attackerSizeX / 2;
        } else {
            // strona lewa
            atkX = x - reach - attackerSizeX;
        }
        int atkZ = z - attackerSizeY / 2;
        if (inRange(atkX, attackerSizeX, victimX) && inRange(atkZ, attackerSizeY, victimZ)) {
            return true;
        }
        return false;
    }

    private static void addEffect(int DAMAGETYPE, int moveDirection, int inverseTopZOffset, int itemID, int quantity) {
        int slot = 0;
        // slot pustego effecta
        while (slot < 10 && gameState[slot * 9 + 411] != 0) {
            slot++;
        }
        // When all ten effect slots are busy, the effect is dropped without notice.
        if (slot < 10) {
            gameState[slot * 9 + 411] = 1;
            gameState[slot * 9 + 412] = DAMAGETYPE;
            gameState[slot * 9 + 415] = inverseTopZOffset;
            gameState[slot * 9 + 416] = itemID;
            gameState[slot * 9 + 417] = quantity;
            // Types other than 0-2 leave fields 413, 414, 418 and 419 as the slot's previous
            // occupant set them.
            switch (DAMAGETYPE) {
                case 0:
                    gameState[slot * 9 + 413] = 21;
                    gameState[slot * 9 + 414] = 3;
                    gameState[slot * 9 + 418] = 0;
                    gameState[slot * 9 + 419] = 0;
                    break;
                case 1:
                case 2:
                    gameState[slot * 9 + 413] = 18 + DAMAGETYPE;
                    gameState[slot * 9 + 414] = 10;
                    gameState[slot * 9 + 418] = moveDirection * 7;
                    gameState[slot * 9 + 419] = 1;
                    break;
                default:
                    break;
            }
        }
    }

    private void updateEffects() {
        for (int passiveEnemy = 0; passiveEnemy < 10; passiveEnemy++) {
            if (gameState[passiveEnemy * 9 + 411] > 0) {
                switch (gameState[passiveEnemy * 9 + 413]) {
                    // A moving effect travels by field 418 each tick while field 419 counts down.
                    // Once it is on the ground, it waits out the 10-tick timer set in addEffect.
                    case 19:
                    case 20:
                        if (gameState[passiveEnemy * 9 + 416] > 0 || gameState[passiveEnemy * 9 + 419] != 0) {
                            gameState[passiveEnemy * 9 + 415] += gameState[passiveEnemy * 9 + 418];
                            gameState[passiveEnemy * 9 + 416] += signedSquareScaled(gameState[passiveEnemy * 9 + 419]);
                            gameState[passiveEnemy * 9 + 419]--;
                            if (gameState[passiveEnemy * 9 + 416] <= 0) {
                                gameState[passiveEnemy * 9 + 416] = 0;
                                gameState[passiveEnemy * 9 + 419] = 0;
                            }
                        } else {
                            gameState[passiveEnemy * 9 + 414]--;
                        }
                        break;
                    // Type 21 effects vanish after the 3 ticks set in addEffect.
                    case 21:
                        gameState[passiveEnemy * 9 + 414]--;
                        break;
                    default:
                        break;
                }
            }
            // Any slot whose timer is 0 is marked free, whether or not it was active.
            if (gameState[passiveEnemy * 9 + 414] == 0) {
                gameState[passiveEnemy * 9 + 411] = 0;
            }
        }
    }

    /**
     * Puts a new enemy of the given type into the first free enemy slot.
     */
    private static void spawnUnit(int type, int caseIndex, int x, int y, int z, int facing, int param) {
        if (type >= 30 && type <= 35) {
            System.out.println("createBoss( " + type + ", " + caseIndex + ", " + x + ", " + y + ", " + z + ", "
                    + facing + ", " + param + " )");
        }
        int slot = 0;
        // When all ten enemy slots are in use, nothing is spawned.
        while (slot < 10 && gameState[slot * 21 + 201] != 0) {
            slot++;
        }
        if (slot < 10) {
            gameState[slot * 21 + 201] = 1;
            gameState[slot * 21 + 207] = x;
            gameState[slot * 21 + 208] = y;
            gameState[slot * 21 + 209] = z;
            gameState[slot * 21 + 206] = 0;
            gameState[slot * 21 + 210] = 0;
            gameState[slot * 21 + 211] = 0;
            gameState[slot * 21 + 212] = 0;
            gameState[slot * 21 + 213] = 0;
            gameState[slot * 21 + 216] = 0;
            gameState[slot * 21 + 217] = 0;
            gameState[slot * 21 + 218] = 0;
            gameState[slot * 21 + 219] = 0;
            gameState[slot * 21 + 221] = 0;
            // With param 1 the slot becomes a type 36 enemy, and the requested type is kept in
            // field 220.
            if (param == 1) {
                gameState[slot * 21 + 202] = 36;
                gameState[slot * 21 + 203] = 0;
                gameState[slot * 21 + 204] = 0;
                gameState[slot * 21 + 205] = 0;
                // 260 is 0x104. Bit 0x100 keeps this slot out of findTargetSlot, which skips slots
                // with 0x100 or 0x2 set. Adding 4096 sets the facing bit 0x1000.
                gameState[slot * 21 + 214] = 260;
                gameState[slot * 21 + 215] = 0;
                gameState[slot * 21 + 220] = type;
            } else {
                gameState[slot * 21 + 202] = type;
                gameState[slot * 21 + 203] = caseIndex;
                gameState[slot * 21 + 204] = 0;
                gameState[slot * 21 + 205] = bulletTable[type][6];
                gameState[slot * 21 + 214] = 0;
                gameState[slot * 21 + 215] = 0;
                gameState[slot * 21 + 220] = 0;
                if (type <= 35) {
                    // gameState[58] counts every spawned enemy of type 35 or below.
                    gameState[58]++;
                }
                if (type <= 36) {
                    // Enemies spawned at height 0 are placed 20 past gameState[76], or 20 before
                    // gameState[74] when x is left of gameState[75].
                    if (y == 0) {
                        gameState[slot * 21 + 207] = gameState[76] + 20;
                        if (x < gameState[75]) {
                            gameState[slot * 21 + 207] = gameState[74] - 20;
                        }
                    } else {
                        gameState[slot * 21 + 217] = 10;
                        if (gameState[84] < gameState[slot * 21 + 207]) {
                            gameState[slot * 21 + 214] |= 0x1000;
                        }
                    }
                }
                switch (type) {
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        if (y > 0) {
                            gameState[slot * 21 + 215] = 4;
                            gameState[slot * 21 + 220] = 1;
                            gameState[59]++;
                        }
                        break;
                    case 31:
                        gameState[slot * 21 + 220] = 2;
                        break;
                    case 32:
                        gameState[slot * 21 + 220] = 1;
                        break;
                    case 35:
                        gameState[slot * 21 + 212] = gameState[74] + 10;
                        if (gameState[84] < gameState[75]) {
                            gameState[slot * 21 + 212] = gameState[76] - 10;
                        }
                        gameState[slot * 21 + 213] = 0;
                        if (gameState[86] < 14) {
                            gameState[slot * 21 + 213] = 27;
                        }
                        gameState[slot * 21 + 215] = 5;
                        gameState[slot * 21 + 220] = 1;
                        break;
                    case 36:
                        gameState[slot * 21 + 203] = 0;
                        gameState[slot * 21 + 205] = 0;
                        gameState[slot * 21 + 210] = 5;
                        if (gameState[84] < x) {
                            gameState[slot * 21 + 210] = -5;
                        }
                        gameState[slot * 21 + 214] = 260;
                        if (gameState[slot * 21 + 210] < 0) {
                            gameState[slot * 21 + 214] += 4096;
                        }
                        gameState[slot * 21 + 215] = 3;
                        gameState[slot * 21 + 220] = caseIndex;
                        break;
                    case 37:
                        gameState[slot * 21 + 203] = 0;
                        gameState[slot * 21 + 205] = 0;
                        gameState[slot * 21 + 220] = caseIndex;
                        if (caseIndex < 5) {
                            gameState[slot * 21 + 212] = 30;
                            if (caseIndex == 3) {
                                gameState[slot * 21 + 212] = 45;
                            }
                            gameState[slot * 21 + 213] = 600;
                            gameState[slot * 21 + 210] = 8;
                            if (((gameState[87] >> 12) & 1) > 0) {
                                gameState[slot * 21 + 210] = -8;
                            }
                        } else {
                            // For example, caseIndex 7 gives (7-5)*2+6 = 10.
                            gameState[slot * 21 + 212] = ((caseIndex - 5) << 1) + 6;
                            gameState[slot * 21 + 210] = 8;
                            if (gameState[84] < x) {
                                gameState[slot * 21 + 210] = -8;
                            }
                        }
                        gameState[59]++;
                        gameState[slot * 21 + 214] = 260;
                        if (gameState[slot * 21 + 210] < 0) {
                            gameState[slot * 21 + 214] += 4096;
                        }
                        gameState[slot * 21 + 215] = 3;
                        break;
                    case 38:
                    case 40:
                        gameState[slot * 21 + 203] = 0;
                        gameState[slot * 21 + 205] = 0;
                        gameState[slot * 21 + 212] = 33;
                        gameState[slot * 21 + 213] = 0;
                        gameState[slot * 21 + 210] = facing << 3;
                        gameState[slot * 21 + 214] = 260;
                        if (type == 38) {
                            // A nonzero value in field 216 excludes the slot from hitEnemies and
                            // findTargetSlot, so type 38 (and 39 below) cannot be hit.
                            gameState[slot * 21 + 216] = 255;
                        }
                        if (facing < 0) {
                            gameState[slot * 21 + 214] += 4096;
                        }
                        gameState[slot * 21 + 215] = 3;
                        break;
                    case 39:
                        gameState[slot * 21 + 203] = 0;
                        gameState[slot * 21 + 205] = 0;
                        if (y < 50) {
                            // Integer division truncates toward zero. For example, player x 150
                            // and spawn x 100 give a speed of 5, and any gap under 10 gives 0.
                            gameState[slot * 21 + 210] = (gameState[84] - x) / 10;
                            gameState[slot * 21 + 211] = (gameState[86] - z) / 3;
                        }
                        gameState[slot * 21 + 218] = 2;
                        gameState[slot * 21 + 214] = 260;
                        gameState[slot * 21 + 216] = 255;
                        // Unlike types 36-38 and 40, type 39 sets the facing bit when facing is
                        // positive, not negative.
                        if (facing > 0) {
                            gameState[slot * 21 + 214] += 4096;
                        }
                        gameState[slot * 21 + 219] = caseIndex;
                        gameState[slot * 21 + 215] = 4;
                        break;
                    default:
                        break;
                }
            }
        }
    }

   // Runs AI, movement and animation for the ten object slots; each slot is 21 ints starting at gameState[201].
   private void updateEnemySlots() {
      // Slot i starts at 201 + 21i, and these are the uses in this method. 201 nonzero means
      // active; 202 is the type and bulletTable row; 204 the frame. 205 is compared with 80 and 0
      // and is reduced by damage; 206 is a per-state counter. 207 and 209 are positions moved by
      // the speeds 210 and 211; 208 is height. 212 and 213 hold a step or destination; 214 holds
      // bit flags; 215 the state. 216 and 217 are timers; 218 is lift; 219 and 220 are per-type
      // counters; 221 is compared with 30.
      for (int i = 0; i < 10; i++) {
         if (gameState[i * 21 + 201] > 0) {
            // Timer 217 counts down every tick. The AI block below runs only once it reads 0, and
            // reaching 0 clears bit 16 of slot 214.
            if (gameState[i * 21 + 217] > 0) {
               gameState[i * 21 + 217]--;
               if (gameState[i * 21 + 217] == 0) {
                  gameState[i * 21 + 214] &= 65519;
               }
            }

            // Timer 216 counts down independently, and reaching 0 clears bit 2 of slot 214. Both
            // masks also clear every bit above bit 15.
            if (gameState[i * 21 + 216] > 0) {
               gameState[i * 21 + 216]--;
               if (gameState[i * 21 + 216] == 0) {
                  gameState[i * 21 + 214] &= 65533;
               }
            }

            // Movement runs while airborne (208 > 0) or with lift left (218 > 0). It is skipped
            // while bit 512 is set, and in state 3, which moves itself inside the AI.
            if ((gameState[i * 21 + 208] > 0 || gameState[i * 21 + 218] > 0)
               && (gameState[i * 21 + 214] & 512) == 0
               && gameState[i * 21 + 215] != 3) {
               // With bit 128 set only x moves. Bit 32 adds a check against the other slots at the
               // new x on every tick.
               if ((gameState[i * 21 + 214] & 128) > 0) {
                  gameState[i * 21 + 207] += gameState[i * 21 + 210];
                  if ((gameState[i * 21 + 214] & 32) > 0) {
                     // (bit 12 of slot 214) × -2 + 1 turns the facing bit into a direction: +1
                     // when clear, -1 when set. Every call in this method passes facing this way.
                     hitEnemies(
                        i,
                        gameState[i * 21 + 207],
                        gameState[i * 21 + 209],
                        (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                        gameState[i * 21 + 210],
                        -12,
                        33,
                        16,
                        8,
                        10,
                        30
                     );
                  }
               } else if (gameState[i * 21 + 215] < 13) {
                  // States below 13 move on both axes by the stored speeds, with y passed through
                  // clampIndex each tick. States 13 and above use the bit field below instead.
                  gameState[i * 21 + 207] += gameState[i * 21 + 210];
                  gameState[i * 21 + 209] += gameState[i * 21 + 211];
                  gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
               } else {
                  // ((flags >> 2) & 3) - 1 maps the two-bit field at bits 2 and 3 to -1, 0, +1 or
                  // +2 steps of bulletTable[type][3]. For example, field 0 pushes one step toward
                  // negative x.
                  gameState[i * 21 + 207] += ((gameState[i * 21 + 214] >> 2 & 3) - 1)
                     * bulletTable[gameState[i * 21 + 202]][3];
               }

               if (gameState[i * 21 + 202] == 35) {
                  gameState[i * 21 + 207] = clampX(gameState[i * 21 + 207]);
               }

               // For type 30 in state 5 only the sign of slot 218 is passed, so the amount added
               // does not depend on the size of 218. The != 0 test guards the division.
               if (gameState[i * 21 + 202] == 30
                  && gameState[i * 21 + 215] == 5
                  && gameState[i * 21 + 218] != 0) {
                  gameState[i * 21 + 208] += signedSquareScaled(
                     gameState[i * 21 + 218] / Math.abs(gameState[i * 21 + 218])
                  );
               } else {
                  gameState[i * 21 + 208] += signedSquareScaled(gameState[i * 21 + 218]);
                  // Height is capped at 30 only while slot 218 is still positive.
                  if (gameState[i * 21 + 218] > 0 && 30 < gameState[i * 21 + 208]) {
                     gameState[i * 21 + 208] = 30;
                  }
               }

               // Slot 218 keeps falling below 0 after the rise is used up. Landing (slot 208 at or
               // below 0) zeroes both values.
               gameState[i * 21 + 218]--;
               if (gameState[i * 21 + 208] <= 0) {
                  gameState[i * 21 + 208] = 0;
                  gameState[i * 21 + 218] = 0;
                  // Only a slot in state 4 changes state on landing. Timer 217 = 1 holds its AI
                  // for this tick, and it resumes in state 0 on the next.
                  switch (gameState[i * 21 + 215]) {
                     case 4:
                        gameState[i * 21 + 217] = 1;
                        gameState[i * 21 + 215] = 0;
                  }
               }
            }

            // The frame switch at the end of the loop still runs while the AI waits.
            if (gameState[i * 21 + 217] == 0) {
               // Most types follow one pattern: state 0 picks a step, state 1 walks until isHit
               // reports true, and state 2 strikes. They differ in step sizes, roll chances and
               // table columns.
               switch (gameState[i * 21 + 202]) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                  case 4:
                  case 30:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 10) + 1;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              // With no Math.abs the remainder is -2..2. The tests for slot 213 ==
                              // 0 further down look for the 0 case.
                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        // Case 0 falls into the break below, so the new state 1 acts on the next
                        // AI tick.
                        case 2:
                        default:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // One 0..99 draw, kept in flagBits, chooses the band. Below 50 the
                              // slot pauses 0..9 ticks and restarts. 50..69 grows the step or
                              // reverses it. 70 and up cuts the step's magnitude to 1 and drops
                              // the y step.
                              if ((flagBits = Math.abs(random.nextInt() % 100)) < 50) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 70) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 9) + 1
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 // The amount is -(|212| - 1). For 212 = -7 it is -6, the
                                 // difference between a magnitude of 7 and 1.
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           // The probe passes 0 for the two arguments that the state 2 strike
                           // fills from columns 16 and 17. A true result sets state 2, and the
                           // switch below strikes in the same tick.
                           if (Math.abs(random.nextInt() % 100) < 50
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                           }
                     }

                     // This runs after the first switch for types 0 to 4 and 30. A positive slot
                     // 219 overrides the state just chosen (if that state is 9 or less) and starts
                     // state 5 with a jump toward gameState[70] + 20, y 28.
                     if (gameState[i * 21 + 219] > 0 && gameState[i * 21 + 215] <= 9) {
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                        gameState[i * 21 + 218] = 6;
                        // Division truncates toward zero, but >>1 then floors, so a small negative
                        // quotient stays at -1. Example: gameState[70] = 100, x = 130 gives (120 -
                        // 130) / 6 = -1, and -1 >> 1 = -1. With x = 40: (120 - 40) / 6 = 13,
                        // halved to 6.
                        gameState[i * 21 + 210] = (gameState[70] + 20 - gameState[i * 21 + 207])
                           / gameState[i * 21 + 218]
                           >> 1;
                        gameState[i * 21 + 211] = (28 - gameState[i * 21 + 209])
                           / gameState[i * 21 + 218]
                           >> 1;
                        // 216 = 255 puts off the clearing of bit 2 for 255 ticks, as the launch in
                        // sub-state 2 does.
                        gameState[i * 21 + 216] = 255;
                        gameState[i * 21 + 206] = 0;
                        gameState[i * 21 + 219] = 0;
                        gameState[i * 21 + 220]++;
                        gameState[i * 21 + 215] = 5;
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           // After a strike the AI pauses 5 ticks. The frame switch returns the
                           // slot to state 0 once 217 drops below 3.
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 5:
                           // Type 30's state 5 runs through slot 206 in four steps. Step 0 waits
                           // until the slot is right of gameState[70] and on the ground, then
                           // spawns two. Step 1 waits out timer 216. Step 2 launches at
                           // gameState[84]/[86]. Step 3 strikes until landing.
                           switch (gameState[i * 21 + 206]) {
                              case 0:
                                 if (gameState[70] < gameState[i * 21 + 207] && gameState[i * 21 + 208] == 0) {
                                    // ((0 or 1) << 1) - 1 is -1 or +1, so each spawn lands 100 to
                                    // a random side of gameState[84], at y 5..22.
                                    spawnUnit(
                                       0,
                                       0,
                                       gameState[84]
                                          + ((Math.abs(random.nextInt() % 2) << 1) - 1) * 100,
                                       0,
                                       Math.abs(random.nextInt() % 18) + 5,
                                       0,
                                       0
                                    );
                                    spawnUnit(
                                       5,
                                       0,
                                       gameState[84]
                                          + ((Math.abs(random.nextInt() % 2) << 1) - 1) * 100,
                                       0,
                                       Math.abs(random.nextInt() % 18) + 5,
                                       0,
                                       0
                                    );
                                    // Timer 216 counts down at the top of each tick. Sub-state 1
                                    // waits for it to reach 0.
                                    gameState[i * 21 + 216] = 100;
                                    gameState[i * 21 + 206] = 1;
                                 }
                                 break;
                              case 1:
                                 // Leaves sub-state 1 early when gameState[58] is 1.
                                 if (gameState[i * 21 + 216] != 0 && gameState[58] != 1) {
                                    break;
                                 }

                                 gameState[i * 21 + 206] = 2;
                                 break;
                              case 2:
                                 gameState[i * 21 + 218] = 6;
                                 // Both speeds are computed over 6 ticks and halved. Slot 218 is
                                 // raised to 7 only after both divisions have used 6.
                                 gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                    / gameState[i * 21 + 218]
                                    >> 1;
                                 gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209])
                                    / gameState[i * 21 + 218]
                                    >> 1;
                                 gameState[i * 21 + 218]++;
                                 // 216 = 255 puts off the clearing of bit 2 of slot 214 for 255
                                 // ticks.
                                 gameState[i * 21 + 216] = 255;
                                 gameState[i * 21 + 206] = 3;
                                 break;
                              case 3:
                                 hitPlayer(
                                    i,
                                    gameState[i * 21 + 207],
                                    gameState[i * 21 + 209],
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    bulletTable[gameState[i * 21 + 202]][8],
                                    bulletTable[gameState[i * 21 + 202]][9],
                                    bulletTable[gameState[i * 21 + 202]][10],
                                    bulletTable[gameState[i * 21 + 202]][19],
                                    bulletTable[gameState[i * 21 + 202]][20],
                                    bulletTable[gameState[i * 21 + 202]][21]
                                 );
                                 // Strikes on every AI tick while airborne. On landing all three
                                 // counters reset and the slot returns to state 0.
                                 if (gameState[i * 21 + 208] == 0) {
                                    gameState[i * 21 + 216] = 0;
                                    gameState[i * 21 + 206] = 0;
                                    gameState[i * 21 + 215] = 0;
                                 }
                           }
                     }
                     break;
                  case 5:
                  case 6:
                  case 7:
                  case 8:
                  case 9:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              // Types 5 to 9 draw a smaller step, 1..5.
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 5) + 1;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        case 2:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // Bands for types 5 to 9: below 5 pauses. 5..79 grows the step,
                              // except that with a nonzero y step a further 20% roll reverses it
                              // instead. 80 and up cuts the step's magnitude to 1.
                              if ((flagBits = Math.abs(random.nextInt() % 100)) < 5) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 80) {
                                 if (gameState[i * 21 + 213] != 0
                                    && Math.abs(random.nextInt() % 100) >= 80) {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 } else {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 4) + 1
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 20
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        default:
                           break;
                     }
                     break;
                  case 10:
                  case 11:
                  case 12:
                  case 13:
                  case 14:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 10) + 1;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        case 2:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // The charge needs a step magnitude above 4, no y step, and the slot
                              // within 80 of gameState[75]. With slot 220 at 0 the x speed becomes
                              // ±7 toward gameState[84]. With 220 set, no speed is given and state
                              // 3 throws instead.
                              if (4 < Math.abs(gameState[i * 21 + 212])
                                 && gameState[i * 21 + 213] == 0
                                 && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                 if (gameState[i * 21 + 220] == 0) {
                                    gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                       / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                       * 7;
                                    gameState[i * 21 + 211] = 0;
                                    gameState[i * 21 + 206] = 0;
                                 }

                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              } else if ((flagBits = Math.abs(random.nextInt() % 100)) < 50) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 // A slot takes 220 = 1 only while the shared count gameState[59]
                                 // is below 3. It increments that count and holds its AI 10 ticks.
                                 if (gameState[59] < 3 && gameState[i * 21 + 220] == 0) {
                                    gameState[59]++;
                                    gameState[i * 21 + 220] = 1;
                                    gameState[i * 21 + 217] = 10;
                                 }

                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 70) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 9) + 1
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           // Slot 220 (0 or 1) selects columns 9/10 or 11/12 for this probe, and
                           // 16..18 or 19..21 for the strike below. Any larger value would read
                           // other columns.
                           if (Math.abs(random.nextInt() % 100) < 90
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9 + 2 * gameState[i * 21 + 220]],
                                 bulletTable[gameState[i * 21 + 202]][10 + 2 * gameState[i * 21 + 220]],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9 + 2 * gameState[i * 21 + 220]],
                              bulletTable[gameState[i * 21 + 202]][10 + 2 * gameState[i * 21 + 220]],
                              bulletTable[gameState[i * 21 + 202]][16 + 3 * gameState[i * 21 + 220]],
                              bulletTable[gameState[i * 21 + 202]][17 + 3 * gameState[i * 21 + 220]],
                              bulletTable[gameState[i * 21 + 202]][18 + 3 * gameState[i * 21 + 220]]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 3:
                           // Slot 206 was zeroed when the charge began and is incremented by the
                           // frame switch each tick. The charge therefore ends when it reaches 15.
                           if (gameState[i * 21 + 220] == 0) {
                              gameState[i * 21 + 207] += gameState[i * 21 + 210];
                              hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 bulletTable[gameState[i * 21 + 202]][25],
                                 bulletTable[gameState[i * 21 + 202]][26],
                                 bulletTable[gameState[i * 21 + 202]][27]
                              );
                              if (gameState[i * 21 + 206] == 15) {
                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 0;
                              }
                           } else if (random.nextInt() % 100 < 20) {
                              // This branch is entered when nextInt() % 100 < 20 with no Math.abs.
                              // The remainder spans -99..99, so every negative draw qualifies as
                              // well as 0..19, which is about 60% of draws.
                              gameState[59]--;
                              spawnUnit(
                                 37,
                                 5 + gameState[i * 21 + 203],
                                 gameState[i * 21 + 207]
                                    + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1) * 23,
                                 22,
                                 gameState[i * 21 + 209],
                                 gameState[i * 21 + 214] >> 12 & 1,
                                 3
                              );
                              gameState[i * 21 + 220] = 0;
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 2;
                           } else {
                              // Otherwise the slot jumps at ±7 toward gameState[84] (straight up at its x), with lift
                              // from bulletTable[type][4], and enters state 4.
                              gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                 / Math.max(1, Math.abs(gameState[84] - gameState[i * 21 + 207]))
                                 * 7;
                              gameState[i * 21 + 218] = bulletTable[gameState[i * 21 + 202]][4];
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 215] = 4;
                           }
                           break;
                        case 4:
                           // Strikes only while height is 30 or below. With a zero x speed the
                           // second direction argument is 0.
                           if (gameState[i * 21 + 208] <= 30) {
                              flagBits = (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1;
                              if (gameState[i * 21 + 210] == 0) {
                                 flagBits = 0;
                              }

                              hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 flagBits,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 bulletTable[gameState[i * 21 + 202]][25],
                                 bulletTable[gameState[i * 21 + 202]][26],
                                 bulletTable[gameState[i * 21 + 202]][27]
                              );
                           }
                     }
                     break;
                  case 15:
                  case 16:
                  case 17:
                  case 18:
                  case 19:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              // Types 15 to 19 draw a longer step, 6..9.
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 4) + 6;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        case 2:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // The charge needs a step magnitude above 6 and the slot within 80
                              // of gameState[75]. The x speed is ±5 toward gameState[84], and y is
                              // dy / 5 limited to ±3. For example, dy = -20 gives -4, taken to -3
                              // below.
                              if (6 < Math.abs(gameState[i * 21 + 212])
                                 && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                 gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                    / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                    * 5;
                                 gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209]) / 5;
                                 if (3 < Math.abs(gameState[i * 21 + 211])) {
                                    gameState[i * 21 + 211] = addMagnitude(
                                       gameState[i * 21 + 211], -Math.abs(3 - Math.abs(gameState[i * 21 + 211]))
                                    );
                                 }

                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              } else if ((flagBits = Math.abs(random.nextInt() % 100)) < 70) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 80) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 4) + 6
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           // 90% of state 1 AI ticks probe. Slot 220 ends as 1 with 40% chance
                           // (set, then cleared 60% of the time) and picks strike columns 16..18
                           // or 19..21.
                           if (Math.abs(random.nextInt() % 100) < 90) {
                              gameState[i * 21 + 220] = 1;
                              if (Math.abs(random.nextInt() % 100) < 60) {
                                 gameState[i * 21 + 220] = 0;
                              }

                              if (hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                                 gameState[i * 21 + 215] = 2;
                              }
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16 + 3 * gameState[i * 21 + 220]],
                              bulletTable[gameState[i * 21 + 202]][17 + 3 * gameState[i * 21 + 220]],
                              bulletTable[gameState[i * 21 + 202]][18 + 3 * gameState[i * 21 + 220]]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 3:
                           gameState[i * 21 + 207] += gameState[i * 21 + 210];
                           gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209] + gameState[i * 21 + 211]);
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][22],
                              bulletTable[gameState[i * 21 + 202]][23],
                              bulletTable[gameState[i * 21 + 202]][24]
                           );
                           // The charge ends once the slot is more than 50 past gameState[84] in
                           // its direction of travel.
                           if (gameState[i * 21 + 210] < 0) {
                              if (50 < gameState[84] - gameState[i * 21 + 207]) {
                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 0;
                              }
                           } else if (50 < gameState[i * 21 + 207] - gameState[84]) {
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                           break;
                        default:
                           break;
                     }
                     break;
                  case 20:
                  case 21:
                  case 22:
                  case 23:
                  case 24:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 10) + 1;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        case 2:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // For types 20 to 24, state 3 lasts one AI tick. It sets ±5 toward
                              // gameState[84] and lift from column 4, then state 4 strikes each AI
                              // tick. The landing rule at the top of the loop returns state 4 to
                              // state 0.
                              if (4 < Math.abs(gameState[i * 21 + 212])
                                 && gameState[i * 21 + 213] == 0
                                 && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              } else if ((flagBits = Math.abs(random.nextInt() % 100)) < 50) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 70) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 9) + 1
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 90
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 3:
                           gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                              / Math.max(1, Math.abs(gameState[84] - gameState[i * 21 + 207]))
                              * 5;
                           gameState[i * 21 + 218] = bulletTable[gameState[i * 21 + 202]][4];
                           gameState[i * 21 + 206] = 0;
                           gameState[i * 21 + 215] = 4;
                           break;
                        case 4:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][19],
                              bulletTable[gameState[i * 21 + 202]][20],
                              bulletTable[gameState[i * 21 + 202]][21]
                           );
                     }
                     break;
                  case 25:
                  case 26:
                  case 27:
                  case 28:
                  case 29:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 7) + 3;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        case 2:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              if (6 < Math.abs(gameState[i * 21 + 212])
                                 && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                 gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                    / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                    * 5;
                                 gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209]) / 5;
                                 if (3 < Math.abs(gameState[i * 21 + 211])) {
                                    gameState[i * 21 + 211] = addMagnitude(
                                       gameState[i * 21 + 211], -Math.abs(3 - Math.abs(gameState[i * 21 + 211]))
                                    );
                                 }

                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              } else if ((flagBits = Math.abs(random.nextInt() % 100)) < 60) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 80) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 7) + 3
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 90
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                              // A grab happens on 20% of successful probes, and only while bit
                              // 1024 of gameState[87] is clear.
                              if (Math.abs(random.nextInt() % 100) < 20 && (gameState[87] & 1024) == 0) {
                                 gameState[87] |= 512;
                                 gameState[88] = 9;
                                 // The side factor times 17 places gameState[84] 17 units to the
                                 // side this slot faces, at the slot's y.
                                 gameState[84] = gameState[i * 21 + 207]
                                    + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1) * 17;
                                 gameState[85] = 10;
                                 gameState[86] = gameState[i * 21 + 209];
                                 gameState[95] = 0;
                                 gameState[87] |= 4096;
                                 // Bit 12 of gameState[87] stays set only when the new
                                 // gameState[84] is right of the slot.
                                 if (gameState[84] <= gameState[i * 21 + 207]) {
                                    gameState[87] &= 61439;
                                 }

                                 gameState[81] = 46 + (gameState[87] >> 12 & 1);
                                 // gameState[93] records which slot made the grab.
                                 gameState[93] = i;
                                 gameState[i * 21 + 217] = 10;
                                 // Bit 1024 of this slot stays set through state 6 and is cleared
                                 // on release.
                                 gameState[i * 21 + 214] = gameState[i * 21 + 214] | 1024;
                                 gameState[i * 21 + 215] = 6;
                                 // The same three values are written when a slot takes damage in
                                 // state 13: 30, slot 205, and bulletTable[type][6].
                                 gameState[60] = 30;
                                 gameState[61] = gameState[i * 21 + 205];
                                 gameState[62] = bulletTable[gameState[i * 21 + 202]][6];
                              }
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 3:
                           gameState[i * 21 + 207] += gameState[i * 21 + 210];
                           gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209] + gameState[i * 21 + 211]);
                           if (hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][19],
                              bulletTable[gameState[i * 21 + 202]][20],
                              bulletTable[gameState[i * 21 + 202]][21]
                           )) {
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           } else if (gameState[i * 21 + 210] < 0) {
                              if (50 < gameState[84] - gameState[i * 21 + 207]) {
                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 0;
                              }
                           } else if (50 < gameState[i * 21 + 207] - gameState[84]) {
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                           break;
                        case 6:
                           // Release happens when the 10-tick hold in timer 217 expires. 64799
                           // clears bits 32, 64, 128 and 512 of gameState[87].
                           if (gameState[i * 21 + 217] == 0) {
                              gameState[87] = gameState[87] & 64799;
                              gameState[98] += bulletTable[gameState[i * 21 + 202]][23];
                              gameState[88] = 17;
                              // gameState[81] takes bit 12 of gameState[87] as it stands before
                              // the two tests below rewrite that bit.
                              gameState[81] = 46 + (gameState[87] >> 12 & 1);
                              // The target's bit 12 becomes the opposite of this slot's bit 12. A
                              // slot facing +1 (bit clear) sets it; a slot facing -1 clears it.
                              if ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 > 0) {
                                 gameState[87] = gameState[87] | 4096;
                              }

                              if ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 < 0) {
                                 gameState[87] = gameState[87] & 61439;
                              }

                              // Clears bit 16 and then sets bits 32 and 128 (160) of
                              // gameState[87].
                              gameState[87] = gameState[87] & 65519;
                              gameState[92] = 3;
                              gameState[87] = gameState[87] | 160;
                              gameState[i * 21 + 217] = 5;
                              // Subtraction binds tighter than &, so this is & 64511. It clears
                              // bit 1024 and every bit above bit 15.
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65535 - 1024;
                              gameState[i * 21 + 215] = 10;
                           }
                           break;
                        case 10:
                           // State 10 holds until gameState[85] returns to 0. Only then is
                           // gameState[82] reduced and the slot returned to state 0 after 5 ticks.
                           if (gameState[85] == 0) {
                              // Both multipliers are percentages, hence the division by 10000.
                              // Example: 20 × 125 × 80 / 10000 = 20. Multiplying first keeps
                              // precision until the single truncation at the end.
                              gameState[82] -= bulletTable[gameState[i * 21 + 202]][22]
                                 * damageScale[1][gameState[19]]
                                 * characterStats[gameState[52]][2]
                                 / 10000;
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                     }
                     break;
                  case 31:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 10) + 1;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                              // On entering state 1 the slot may leap at once, under the same
                              // limits as the leap roll in state 1. These limits are slot 220
                              // below 2 and the slot within 80 of gameState[75].
                              if (gameState[i * 21 + 220] < 2 && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                 gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                                 if (gameState[i * 21 + 207] <= gameState[84]) {
                                    gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                                 }

                                 // The product is 0 only when the slot sits exactly at
                                 // gameState[84]. This branch keeps the division below from
                                 // running with a zero divisor. Any other position yields exactly
                                 // ±5.
                                 if (Math.abs(gameState[84] - gameState[i * 21 + 207]) * 5 == 0) {
                                    gameState[i * 21 + 210] = 5;
                                 } else {
                                    gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                       / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                       * 5;
                                 }

                                 if (Math.abs(gameState[i * 21 + 210]) < 5) {
                                    gameState[i * 21 + 210] = addMagnitude(
                                       gameState[i * 21 + 210], 5 - Math.abs(gameState[i * 21 + 210])
                                    );
                                 }

                                 gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209]) / 5;
                                 if (3 < Math.abs(gameState[i * 21 + 211])) {
                                    gameState[i * 21 + 211] = addMagnitude(
                                       gameState[i * 21 + 211], -Math.abs(3 - Math.abs(gameState[i * 21 + 211]))
                                    );
                                 }

                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              }
                           }
                        case 2:
                        case 4:
                        default:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // The leap is ruled out once slot 220 reaches 2, or when the slot is
                              // 80 or more from gameState[75]. Otherwise its chance is 40% minus
                              // 10 points per unit of 220, e.g. 30% at 220 = 1. The leap itself is
                              // the else branch.
                              if (gameState[i * 21 + 220] >= 2
                                 || Math.abs(gameState[75] - gameState[i * 21 + 207]) >= 80
                                 || Math.abs(random.nextInt() % 100) >= 40 - gameState[i * 21 + 220] * 10) {
                                 if ((flagBits = Math.abs(random.nextInt() % 100)) < 50) {
                                    gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                    gameState[i * 21 + 215] = 0;
                                 } else if (flagBits < 70) {
                                    if (gameState[i * 21 + 213] == 0) {
                                       gameState[i * 21 + 212] = addMagnitude(
                                          gameState[i * 21 + 212], Math.abs(random.nextInt() % 9) + 1
                                       );
                                       gameState[i * 21 + 213] = random.nextInt() % 3;
                                    } else {
                                       gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                    }
                                 } else {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                    );
                                    gameState[i * 21 + 213] = 0;
                                 }
                              } else {
                                 // The leap sets speeds ±5 in x (5 when exactly aligned) and dy /
                                 // 5 limited to ±3 in y, then pauses 5 ticks in state 3.
                                 gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                                 if (gameState[i * 21 + 207] <= gameState[84]) {
                                    gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                                 }

                                 if (Math.abs(gameState[84] - gameState[i * 21 + 207]) * 5 == 0) {
                                    gameState[i * 21 + 210] = 5;
                                 } else {
                                    gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                       / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                       * 5;
                                 }

                                 if (Math.abs(gameState[i * 21 + 210]) < 5) {
                                    gameState[i * 21 + 210] = addMagnitude(
                                       gameState[i * 21 + 210], 5 - Math.abs(gameState[i * 21 + 210])
                                    );
                                 }

                                 gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209]) / 5;
                                 if (3 < Math.abs(gameState[i * 21 + 211])) {
                                    gameState[i * 21 + 211] = addMagnitude(
                                       gameState[i * 21 + 211], -Math.abs(3 - Math.abs(gameState[i * 21 + 211]))
                                    );
                                 }

                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              }
                           }

                           // No probe while leaping. With 220 nonzero, columns 11, 12 and 21
                           // replace 9, 10 and 18.
                           if (Math.abs(random.nextInt() % 100) < 70 && gameState[i * 21 + 215] != 3) {
                              if (gameState[i * 21 + 220] == 0) {
                                 if (hitPlayer(
                                    i,
                                    gameState[i * 21 + 207],
                                    gameState[i * 21 + 209],
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    bulletTable[gameState[i * 21 + 202]][8],
                                    bulletTable[gameState[i * 21 + 202]][9],
                                    bulletTable[gameState[i * 21 + 202]][10],
                                    0,
                                    0,
                                    bulletTable[gameState[i * 21 + 202]][18]
                                 )) {
                                    gameState[i * 21 + 215] = 2;
                                 }
                              } else if (hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][11],
                                 bulletTable[gameState[i * 21 + 202]][12],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][21]
                              )) {
                                 gameState[i * 21 + 215] = 2;
                              }
                           }
                           break;
                        case 5:
                           // State 5 walks toward the last entry in the gameState[99] table whose
                           // first int is positive.
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                           if (gameState[i * 21 + 207] <= gameState[84]) {
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                           }

                           gameState[i * 21 + 219] = 9;

                           // Scans the ten 10-int entries at gameState[99 + 10k] from k = 9 down
                           // and stops at the first one whose first int is positive. Slot 219 ends
                           // as that k, or -1 when none is positive.
                           while (gameState[i * 21 + 219] >= 0
                              && gameState[gameState[i * 21 + 219] * 10 + 99] <= 0) {
                              gameState[i * 21 + 219]--;
                           }

                           // With no positive entry left, the slot drops back to state 0.
                           if (gameState[i * 21 + 219] == -1) {
                              gameState[i * 21 + 215] = 0;
                           } else {
                              // On each axis the slot moves two steps of bulletTable[type][3] only
                              // while at least that far away. Closer than that, it holds on that
                              // axis.
                              if (bulletTable[gameState[i * 21 + 202]][3] << 1
                                 <= Math.abs(
                                    gameState[gameState[i * 21 + 219] * 10 + 103] - gameState[i * 21 + 207]
                                 )) {
                                 if (gameState[i * 21 + 207]
                                    < gameState[gameState[i * 21 + 219] * 10 + 103]) {
                                    gameState[i * 21 + 207] += bulletTable[gameState[i * 21 + 202]][3] << 1;
                                 } else {
                                    gameState[i * 21 + 207] -= bulletTable[gameState[i * 21 + 202]][3] << 1;
                                 }
                              }

                              if (bulletTable[gameState[i * 21 + 202]][3] << 1
                                 <= Math.abs(
                                    gameState[gameState[i * 21 + 219] * 10 + 105] - gameState[i * 21 + 209]
                                 )) {
                                 if (gameState[i * 21 + 209]
                                    < gameState[gameState[i * 21 + 219] * 10 + 105]) {
                                    gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3] << 1;
                                 } else {
                                    gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3] << 1;
                                 }

                                 gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                              }

                              // Taking an entry needs both axes within two steps and the entry's
                              // int at gameState[104 + 10k] to be 0.
                              if (Math.abs(
                                    gameState[gameState[i * 21 + 219] * 10 + 103] - gameState[i * 21 + 207]
                                 )
                                       < bulletTable[gameState[i * 21 + 202]][3] << 1
                                 && Math.abs(
                                       gameState[gameState[i * 21 + 219] * 10 + 105] - gameState[i * 21 + 209]
                                    )
                                       < bulletTable[gameState[i * 21 + 202]][3] << 1
                                 && gameState[gameState[i * 21 + 219] * 10 + 104] == 0) {
                                 gameState[i * 21 + 220]++;
                                 // Zeroing the entry's first int drops it from the scan above, so
                                 // no slot finds it again. Slot 220 counts how many entries this
                                 // slot has taken.
                                 gameState[gameState[i * 21 + 219] * 10 + 99] = 0;
                                 // The state 16 branch of the AI switch puts the slot back into
                                 // state 5 on its next AI tick. Until then the frame switch shows
                                 // frame 38.
                                 gameState[i * 21 + 215] = 16;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 20) {
                              if (gameState[i * 21 + 220] == 0) {
                                 if (hitPlayer(
                                    i,
                                    gameState[i * 21 + 207],
                                    gameState[i * 21 + 209],
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    bulletTable[gameState[i * 21 + 202]][8],
                                    bulletTable[gameState[i * 21 + 202]][9],
                                    bulletTable[gameState[i * 21 + 202]][10],
                                    0,
                                    0,
                                    bulletTable[gameState[i * 21 + 202]][18]
                                 )) {
                                    gameState[i * 21 + 215] = 2;
                                 }
                              } else if (hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][11],
                                 bulletTable[gameState[i * 21 + 202]][12],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][21]
                              )) {
                                 gameState[i * 21 + 215] = 2;
                              }
                           }
                           break;
                        case 16:
                           gameState[i * 21 + 215] = 5;
                           break;
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           if (gameState[i * 21 + 220] == 0) {
                              hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 bulletTable[gameState[i * 21 + 202]][16],
                                 bulletTable[gameState[i * 21 + 202]][17],
                                 bulletTable[gameState[i * 21 + 202]][18]
                              );
                           } else {
                              hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][11],
                                 bulletTable[gameState[i * 21 + 202]][12],
                                 bulletTable[gameState[i * 21 + 202]][19],
                                 bulletTable[gameState[i * 21 + 202]][20],
                                 bulletTable[gameState[i * 21 + 202]][21]
                              );
                           }

                           gameState[i * 21 + 217] = 5;
                           break;
                        case 3:
                           // State 3 waits for timer 217 before each move. A hit sends the slot
                           // back to state 5 rather than 0; otherwise it stops once 20 past
                           // gameState[84].
                           if (gameState[i * 21 + 217] == 0) {
                              gameState[i * 21 + 207] += gameState[i * 21 + 210];
                              gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209] + gameState[i * 21 + 211]);
                              if (hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 bulletTable[gameState[i * 21 + 202]][22],
                                 bulletTable[gameState[i * 21 + 202]][23],
                                 bulletTable[gameState[i * 21 + 202]][24]
                              )) {
                                 gameState[i * 21 + 206] = 0;
                                 gameState[i * 21 + 215] = 5;
                              } else if (gameState[i * 21 + 210] < 0) {
                                 if (20 < gameState[84] - gameState[i * 21 + 207]) {
                                    gameState[i * 21 + 217] = 5;
                                    gameState[i * 21 + 215] = 0;
                                 }
                              } else if (20 < gameState[i * 21 + 207] - gameState[84]) {
                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 0;
                              }
                           }
                     }
                     break;
                  case 32:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 206] = 0;
                              // At slot 205 of 80 or below, type 32 switches to a ranged routine.
                              // It heads 10 inside the bound (gameState[74] or [76]) on the far
                              // side of gameState[75] from gameState[84]. Its y goal is 27 or 0,
                              // the edge away from gameState[86].
                              if (gameState[i * 21 + 205] <= 80) {
                                 if (gameState[84] < gameState[75]) {
                                    gameState[i * 21 + 212] = gameState[76] - 10;
                                 } else {
                                    gameState[i * 21 + 212] = gameState[74] + 10;
                                 }

                                 if (gameState[86] < 14) {
                                    gameState[i * 21 + 213] = 27;
                                 } else {
                                    gameState[i * 21 + 213] = 0;
                                 }

                                 gameState[i * 21 + 220] = 0;
                                 gameState[i * 21 + 215] = 5;
                                 // break leaves the inner switch and skips the state 1 setup
                                 // below.
                                 break;
                              }

                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 10) + 1;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                              gameState[i * 21 + 215] = 1;
                           }
                        case 2:
                        case 3:
                        case 4:
                        default:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              if ((flagBits = Math.abs(random.nextInt() % 100)) < 50) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 70) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 9) + 1
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 20
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                           }
                           break;
                        case 5:
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                           if (gameState[i * 21 + 207] <= gameState[84]) {
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                           }

                           // Slot 220 drives the ranged routine. 0 travels to (212, 213) at three
                           // steps per tick. 1 lines up on gameState[86], returning to 0 if
                           // gameState[84] comes within 40. 2 fires.
                           switch (gameState[i * 21 + 220]) {
                              case 0:
                                 if (bulletTable[gameState[i * 21 + 202]][3] * 3
                                    <= Math.abs(gameState[i * 21 + 212] - gameState[i * 21 + 207])) {
                                    if (gameState[i * 21 + 207] < gameState[i * 21 + 212]) {
                                       gameState[i * 21 + 207] += bulletTable[gameState[i * 21 + 202]][3]
                                          * 3;
                                    } else {
                                       gameState[i * 21 + 207] -= bulletTable[gameState[i * 21 + 202]][3]
                                          * 3;
                                    }
                                 }

                                 if (bulletTable[gameState[i * 21 + 202]][3] * 3
                                    <= Math.abs(gameState[i * 21 + 213] - gameState[i * 21 + 209])) {
                                    if (gameState[i * 21 + 209] < gameState[i * 21 + 213]) {
                                       gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3]
                                          * 3;
                                    } else {
                                       gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3]
                                          * 3;
                                    }

                                    gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                                 }

                                 if (Math.abs(gameState[i * 21 + 212] - gameState[i * 21 + 207])
                                       < bulletTable[gameState[i * 21 + 202]][3] * 3
                                    && Math.abs(gameState[i * 21 + 213] - gameState[i * 21 + 209])
                                       < bulletTable[gameState[i * 21 + 202]][3] * 3) {
                                    gameState[i * 21 + 220] = 1;
                                 }
                                 break;
                              case 1:
                                 if (Math.abs(gameState[84] - gameState[i * 21 + 207]) < 40) {
                                    if (gameState[84] < gameState[75]) {
                                       gameState[i * 21 + 212] = gameState[76] - 10;
                                    } else {
                                       gameState[i * 21 + 212] = gameState[74] + 10;
                                    }

                                    if (gameState[86] < 14) {
                                       gameState[i * 21 + 213] = 27;
                                    } else {
                                       gameState[i * 21 + 213] = 0;
                                    }

                                    gameState[i * 21 + 220] = 0;
                                    break;
                                 }

                                 if (bulletTable[gameState[i * 21 + 202]][3] << 1
                                    <= Math.abs(gameState[86] - gameState[i * 21 + 209])) {
                                    if (gameState[i * 21 + 209] < gameState[86]) {
                                       gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3]
                                          * 3;
                                    } else {
                                       gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3]
                                          * 3;
                                    }

                                    gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                                 }

                                 // Within three steps of gameState[86] the slot starts firing, and
                                 // slot 219 counts the shots.
                                 if (Math.abs(gameState[86] - gameState[i * 21 + 209])
                                    < bulletTable[gameState[i * 21 + 202]][3] * 3) {
                                    gameState[i * 21 + 219] = 0;
                                    gameState[i * 21 + 220] = 2;
                                 }
                                 break;
                              case 2:
                                 // Inside the parentheses << binds looser than +, so the offset is
                                 // (±1) << 4, i.e. ±16.
                                 spawnUnit(
                                    38,
                                    0,
                                    gameState[i * 21 + 207]
                                       + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 << 4),
                                    30,
                                    gameState[i * 21 + 209],
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    3
                                 );
                                 // Four shots, 3 ticks apart. After the fourth comes a 5-tick
                                 // pause and a return to sub-state 1.
                                 gameState[i * 21 + 219]++;
                                 gameState[i * 21 + 217] = 3;
                                 if (4 <= gameState[i * 21 + 219]) {
                                    gameState[i * 21 + 217] = 5;
                                    gameState[i * 21 + 220] = 1;
                                 }
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           gameState[i * 21 + 217] = 5;
                     }
                     break;
                  case 33:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              // Type 33 draws steps of 5..9.
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 5) + 5;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                              // At slot 205 of 80 or below, type 33 goes straight to state 5 with
                              // a step whose destination lies within gameState[74]..[76].
                              if (gameState[i * 21 + 205] <= 80) {
                                 // Pick a random step until its target lies within the visible range.
                                 while (true) {
                                    gameState[i * 21 + 212] = 0;
                                    gameState[i * 21 + 213] = 0;

                                    // Slot 212 is always ±7..9 here, never 0, so this inner loop
                                    // body runs once per pass. The enclosing while (true) is what
                                    // repeats.
                                    while (gameState[i * 21 + 212] == 0 && gameState[i * 21 + 213] == 0) {
                                       gameState[i * 21 + 212] = Math.abs(random.nextInt() % 3) + 7;
                                       if (gameState[i * 21 + 207] < gameState[84]) {
                                          gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                       }

                                       if (Math.abs(random.nextInt() % 100) < 20) {
                                          gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                       }

                                       gameState[i * 21 + 213] = random.nextInt() % 5;
                                       // The result is discarded. The test after this loop reads
                                       // gameState[199], so the call matters only for what it
                                       // leaves there.
                                       isHit(
                                          gameState[i * 21 + 207],
                                          gameState[i * 21 + 209],
                                          gameState[i * 21 + 212],
                                          gameState[i * 21 + 213]
                                       );
                                    }

                                    // The enclosing loop ends only when gameState[199] lies
                                    // between gameState[74] and gameState[76] inclusive.
                                    if (gameState[199] >= gameState[74] && gameState[76] >= gameState[199]) {
                                       gameState[i * 21 + 220] = 0;
                                       gameState[i * 21 + 215] = 5;
                                       break;
                                    }
                                 }
                              }
                           }
                        case 2:
                        case 3:
                        case 4:
                        default:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              if ((flagBits = Math.abs(random.nextInt() % 100)) < 30) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 80) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 5) + 5
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 40
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                              if (Math.abs(random.nextInt() % 100) < 20 && (gameState[87] & 1024) == 0) {
                                 gameState[87] |= 512;
                                 gameState[88] = 9;
                                 gameState[84] = gameState[i * 21 + 207]
                                    + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1) * 20;
                                 gameState[85] = 0;
                                 gameState[86] = gameState[i * 21 + 209];
                                 gameState[95] = 0;
                                 gameState[87] |= 4096;
                                 if (gameState[84] <= gameState[i * 21 + 207]) {
                                    gameState[87] &= 61439;
                                 }

                                 gameState[81] = 46 + (gameState[87] >> 12 & 1);
                                 gameState[93] = i;
                                 gameState[i * 21 + 217] = 10;
                                 gameState[i * 21 + 214] |= 1024;
                                 gameState[i * 21 + 215] = 6;
                                 gameState[60] = 30;
                                 gameState[61] = gameState[i * 21 + 205];
                                 gameState[62] = bulletTable[gameState[i * 21 + 202]][6];
                              }
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 5:
                           switch (gameState[i * 21 + 220]) {
                              case 0:
                                 if (!isHit(
                                    gameState[i * 21 + 207],
                                    gameState[i * 21 + 209],
                                    gameState[i * 21 + 212],
                                    gameState[i * 21 + 213]
                                 )) {
                                    // The same call is repeated after the failed test, and its
                                    // result is discarded. The step below reads gameState[199] and
                                    // gameState[200].
                                    isHit(
                                       gameState[i * 21 + 207],
                                       gameState[i * 21 + 209],
                                       gameState[i * 21 + 212],
                                       gameState[i * 21 + 213]
                                    );
                                    // Same approach as the state 1 walk, but with steps three
                                    // times bulletTable[type][3].
                                    if (Math.abs(gameState[i * 21 + 207] - gameState[199])
                                          < bulletTable[gameState[i * 21 + 202]][3] * 3
                                       && Math.abs(gameState[i * 21 + 209] - gameState[200])
                                          < bulletTable[gameState[i * 21 + 202]][3] * 3) {
                                       gameState[i * 21 + 207] = gameState[199];
                                       gameState[i * 21 + 209] = gameState[200];
                                    } else {
                                       if (gameState[i * 21 + 207] < gameState[199]) {
                                          gameState[i * 21 + 207] += bulletTable[gameState[i * 21 + 202]][3]
                                             * 3;
                                       }

                                       if (gameState[199] < gameState[i * 21 + 207]) {
                                          gameState[i * 21 + 207] -= bulletTable[gameState[i * 21 + 202]][3]
                                             * 3;
                                       }

                                       if (gameState[i * 21 + 209] < gameState[200]) {
                                          gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3]
                                             * 3;
                                       }

                                       if (gameState[200] < gameState[i * 21 + 209]) {
                                          gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3]
                                             * 3;
                                       }
                                    }

                                    gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                                 } else if (Math.abs(random.nextInt() % 100) < 20
                                    && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                    // While in range, each tick has a 20% chance to start a burst
                                    // of 1..3 shots.
                                    gameState[i * 21 + 219] = Math.abs(random.nextInt() % 3) + 1;
                                    gameState[i * 21 + 220] = 1;
                                 } else {
                                    gameState[i * 21 + 212] = 0;
                                    gameState[i * 21 + 213] = 0;

                                    while (gameState[i * 21 + 212] == 0 && gameState[i * 21 + 213] == 0) {
                                       gameState[i * 21 + 212] = Math.abs(random.nextInt() % 3) + 7;
                                       if (gameState[i * 21 + 207] < gameState[84]) {
                                          gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                       }

                                       if (Math.abs(random.nextInt() % 100) < 20) {
                                          gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                       }

                                       gameState[i * 21 + 213] = random.nextInt() % 5;
                                       isHit(
                                          gameState[i * 21 + 207],
                                          gameState[i * 21 + 209],
                                          gameState[i * 21 + 212],
                                          gameState[i * 21 + 213]
                                       );
                                       // Zeroing both steps makes the while condition true again.
                                       // Steps are redrawn until gameState[199] falls between
                                       // gameState[74] and gameState[76].
                                       if (gameState[199] < gameState[74] || gameState[76] < gameState[199]) {
                                          gameState[i * 21 + 212] = 0;
                                          gameState[i * 21 + 213] = 0;
                                       }
                                    }
                                 }

                                 gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                                 if (gameState[i * 21 + 207] <= gameState[84]) {
                                    gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                                 }
                                 break;
                              case 1:
                                 // One shot every 2 ticks. The shot that takes 219 to 0 is spawned
                                 // with second argument 1 and ends the burst in state 0 after 5
                                 // ticks.
                                 gameState[i * 21 + 219]--;
                                 gameState[i * 21 + 217] = 2;
                                 if (gameState[i * 21 + 219] <= 0) {
                                    // As with type 32's shot, the offset is (±1) << 4 = ±16.
                                    spawnUnit(
                                       39,
                                       1,
                                       gameState[i * 21 + 207]
                                          + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 << 4),
                                       18,
                                       gameState[i * 21 + 209],
                                       gameState[i * 21 + 214] >> 12 & 1,
                                       4
                                    );
                                    gameState[i * 21 + 217] = 5;
                                    gameState[i * 21 + 215] = 0;
                                 } else {
                                    spawnUnit(
                                       39,
                                       0,
                                       gameState[i * 21 + 207]
                                          + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 << 4),
                                       18,
                                       gameState[i * 21 + 209],
                                       gameState[i * 21 + 214] >> 12 & 1,
                                       4
                                    );
                                 }
                           }
                           break;
                        case 6:
                           if (gameState[i * 21 + 217] == 0) {
                              gameState[87] = gameState[87] & 64799;
                              // Type 33 adds column 20 to gameState[98] here and uses column 19
                              // for the damage below. Types 25 to 29 and 34 use 23 and 22.
                              gameState[98] += bulletTable[gameState[i * 21 + 202]][20];
                              gameState[88] = 17;
                              gameState[81] = 46 + (gameState[87] >> 12 & 1);
                              if ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 > 0) {
                                 gameState[87] = gameState[87] | 4096;
                              }

                              if ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 < 0) {
                                 gameState[87] = gameState[87] & 61439;
                              }

                              gameState[87] = gameState[87] & 65519;
                              gameState[92] = 3;
                              gameState[87] = gameState[87] | 160;
                              gameState[i * 21 + 217] = 5;
                              // Same precedence as the other releases: & (65535 - 1024) clears
                              // only bit 1024 from the low 16 bits.
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65535 - 1024;
                              gameState[i * 21 + 215] = 10;
                           }
                           break;
                        case 10:
                           if (gameState[85] == 0) {
                              gameState[82] -= bulletTable[gameState[i * 21 + 202]][19]
                                 * damageScale[1][gameState[19]]
                                 * characterStats[gameState[52]][2]
                                 / 10000;
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                     }
                     break;
                  case 34:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 215] = 1;
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 212] = Math.abs(random.nextInt() % 5) + 5;
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                              }

                              gameState[i * 21 + 213] = random.nextInt() % 3;
                           }
                        case 2:
                        case 4:
                        default:
                           break;
                        case 1:
                           if (isHit(
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              gameState[i * 21 + 212],
                              gameState[i * 21 + 213]
                           )) {
                              // Steps are drawn from 5..9, so only a step of 9 passes the test
                              // above 8.
                              if (8 < Math.abs(gameState[i * 21 + 212])
                                 && Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80) {
                                 gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                    / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                    * 5;
                                 gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209]) / 5;
                                 if (3 < Math.abs(gameState[i * 21 + 211])) {
                                    gameState[i * 21 + 211] = addMagnitude(
                                       gameState[i * 21 + 211], -Math.abs(3 - Math.abs(gameState[i * 21 + 211]))
                                    );
                                 }

                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 3;
                              } else if ((flagBits = Math.abs(random.nextInt() % 100)) < 60) {
                                 gameState[i * 21 + 217] = Math.abs(random.nextInt() % 10);
                                 gameState[i * 21 + 215] = 0;
                              } else if (flagBits < 80) {
                                 if (gameState[i * 21 + 213] == 0) {
                                    gameState[i * 21 + 212] = addMagnitude(
                                       gameState[i * 21 + 212], Math.abs(random.nextInt() % 5) + 5
                                    );
                                    gameState[i * 21 + 213] = random.nextInt() % 3;
                                 } else {
                                    gameState[i * 21 + 212] = -gameState[i * 21 + 212];
                                 }
                              } else {
                                 gameState[i * 21 + 212] = addMagnitude(
                                    gameState[i * 21 + 212], -Math.abs(Math.abs(gameState[i * 21 + 212]) - 1)
                                 );
                                 gameState[i * 21 + 213] = 0;
                              }
                           }

                           if (Math.abs(random.nextInt() % 100) < 60
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][18]
                              )) {
                              gameState[i * 21 + 215] = 2;
                              if (Math.abs(random.nextInt() % 100) < 30 && (gameState[87] & 1024) == 0) {
                                 gameState[87] |= 512;
                                 gameState[88] = 9;
                                 gameState[84] = gameState[i * 21 + 207]
                                    + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1) * 11;
                                 gameState[85] = 12;
                                 gameState[86] = gameState[i * 21 + 209];
                                 gameState[95] = 0;
                                 gameState[87] |= 4096;
                                 if (gameState[84] <= gameState[i * 21 + 207]) {
                                    gameState[87] &= 61439;
                                 }

                                 gameState[81] = 46 + (gameState[87] >> 12 & 1);
                                 gameState[93] = i;
                                 gameState[i * 21 + 217] = 10;
                                 gameState[i * 21 + 214] = gameState[i * 21 + 214] | 1024;
                                 gameState[i * 21 + 215] = 6;
                                 gameState[60] = 30;
                                 gameState[61] = gameState[i * 21 + 205];
                                 gameState[62] = bulletTable[gameState[i * 21 + 202]][6];
                              }
                           }
                     }

                     switch (gameState[i * 21 + 215]) {
                        case 2:
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][16],
                              bulletTable[gameState[i * 21 + 202]][17],
                              bulletTable[gameState[i * 21 + 202]][18]
                           );
                           gameState[i * 21 + 217] = 5;
                           break;
                        case 3:
                           gameState[i * 21 + 207] += gameState[i * 21 + 210];
                           gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209] + gameState[i * 21 + 211]);
                           if (hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][19],
                              bulletTable[gameState[i * 21 + 202]][20],
                              bulletTable[gameState[i * 21 + 202]][21]
                           )) {
                              gameState[i * 21 + 215] = 2;
                              gameState[i * 21 + 217] = 5;
                           } else if (gameState[i * 21 + 210] < 0) {
                              if (50 < gameState[84] - gameState[i * 21 + 207]) {
                                 gameState[i * 21 + 217] = 5;
                                 gameState[i * 21 + 215] = 0;
                              }
                           } else if (50 < gameState[i * 21 + 207] - gameState[84]) {
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                           break;
                        case 6:
                           if (gameState[i * 21 + 217] == 0) {
                              gameState[87] = gameState[87] & 64799;
                              gameState[98] += bulletTable[gameState[i * 21 + 202]][23];
                              gameState[88] = 17;
                              gameState[81] = 46 + (gameState[87] >> 12 & 1);
                              if ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 > 0) {
                                 gameState[87] = gameState[87] | 4096;
                              }

                              if ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1 < 0) {
                                 gameState[87] = gameState[87] & 61439;
                              }

                              gameState[87] = gameState[87] & 65519;
                              gameState[92] = 3;
                              gameState[87] = gameState[87] | 160;
                              gameState[i * 21 + 217] = 5;
                              // & 65535 - 1024 parses as & 64511, so the bit set at the grab is
                              // cleared here.
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65535 - 1024;
                              gameState[i * 21 + 215] = 10;
                           }
                           break;
                        case 10:
                           if (gameState[85] == 0) {
                              gameState[82] -= bulletTable[gameState[i * 21 + 202]][22]
                                 * damageScale[1][gameState[19]]
                                 * characterStats[gameState[52]][2]
                                 / 10000;
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                     }
                     break;
                  case 35:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           // Type 35 turns toward gameState[84] on every AI tick in state 0,
                           // airborne or not.
                           gameState[i * 21 + 214] |= 4096;
                           if (gameState[i * 21 + 207] <= gameState[84]) {
                              gameState[i * 21 + 214] &= 61439;
                           }

                           if (gameState[i * 21 + 208] == 0) {
                              gameState[i * 21 + 206] = 0;
                              gameState[i * 21 + 220] = 0;
                              // The probe uses 120 and row 40's columns 10 and 18 in place of this
                              // slot's columns 9, 10 and 18.
                              if (hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 120,
                                 bulletTable[40][10],
                                 0,
                                 0,
                                 bulletTable[40][18]
                              )) {
                                 // Within 80 of gameState[75] and more than 20 from gameState[84],
                                 // the slot fires. Otherwise it jumps at ±6 toward gameState[84]
                                 // with a y speed of -4..4 and lift 6.
                                 if (Math.abs(gameState[75] - gameState[i * 21 + 207]) < 80
                                    && 20 < Math.abs(gameState[i * 21 + 207] - gameState[84])) {
                                    gameState[i * 21 + 219] = 0;
                                    gameState[i * 21 + 215] = 3;
                                 } else {
                                    gameState[i * 21 + 210] = -6;
                                    if (gameState[i * 21 + 207] < gameState[84]) {
                                       gameState[i * 21 + 210] = 6;
                                    }

                                    gameState[i * 21 + 211] = random.nextInt() % 5;
                                    gameState[i * 21 + 218] = 6;
                                    gameState[i * 21 + 215] = 4;
                                 }
                              } else {
                                 // Without a probe hit, the slot hops with lift 2. There is a 10%
                                 // chance of ±4 toward gameState[84], and y moves 1 toward
                                 // gameState[86].
                                 gameState[i * 21 + 210] = 0;
                                 if (Math.abs(random.nextInt() % 100) < 10) {
                                    gameState[i * 21 + 210] = -4;
                                    if (gameState[i * 21 + 207] < gameState[84]) {
                                       gameState[i * 21 + 210] = 4;
                                    }
                                 }

                                 gameState[i * 21 + 211] = -1;
                                 if (gameState[i * 21 + 209] < gameState[86]) {
                                    gameState[i * 21 + 211] = 1;
                                 }

                                 gameState[i * 21 + 218] = 2;
                                 gameState[i * 21 + 215] = 4;
                              }
                           }
                           break;
                        case 2:
                        case 4:
                        case 6:
                        default:
                           break;
                        case 3:
                           // Each shot is a type 40 spawned 15 ahead. There are three, 3 ticks
                           // apart, then a 5-tick pause and state 0.
                           spawnUnit(
                              40,
                              0,
                              gameState[i * 21 + 207]
                                 + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1) * 15,
                              27,
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              3
                           );
                           gameState[i * 21 + 219]++;
                           gameState[i * 21 + 217] = 3;
                           if (3 <= gameState[i * 21 + 219]) {
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 0;
                           }
                           break;
                        case 5:
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                           if (gameState[i * 21 + 207] <= gameState[84]) {
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                           }

                           // Sub-states as for type 32's ranged routine, but at one step per tick
                           // and one shot every 10 ticks.
                           switch (gameState[i * 21 + 206]) {
                              case 0:
                                 if (bulletTable[gameState[i * 21 + 202]][3]
                                    <= Math.abs(gameState[i * 21 + 212] - gameState[i * 21 + 207])) {
                                    if (gameState[i * 21 + 207] < gameState[i * 21 + 212]) {
                                       gameState[i * 21 + 207] += bulletTable[gameState[i * 21 + 202]][3];
                                    } else {
                                       gameState[i * 21 + 207] -= bulletTable[gameState[i * 21 + 202]][3];
                                    }
                                 }

                                 if (bulletTable[gameState[i * 21 + 202]][3]
                                    <= Math.abs(gameState[i * 21 + 213] - gameState[i * 21 + 209])) {
                                    if (gameState[i * 21 + 209] < gameState[i * 21 + 213]) {
                                       gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3];
                                    } else {
                                       gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3];
                                    }

                                    gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                                 }

                                 // Arrival needs x within three steps but y within one.
                                 if (Math.abs(gameState[i * 21 + 212] - gameState[i * 21 + 207])
                                       < bulletTable[gameState[i * 21 + 202]][3] * 3
                                    && Math.abs(gameState[i * 21 + 213] - gameState[i * 21 + 209])
                                       < bulletTable[gameState[i * 21 + 202]][3]) {
                                    gameState[i * 21 + 206] = 1;
                                 }
                                 break;
                              case 1:
                                 if (Math.abs(gameState[84] - gameState[i * 21 + 207]) < 40) {
                                    gameState[i * 21 + 212] = gameState[74] + 10;
                                    if (gameState[84] < gameState[75]) {
                                       gameState[i * 21 + 212] = gameState[76] - 10;
                                    }

                                    gameState[i * 21 + 213] = 0;
                                    if (gameState[86] < 14) {
                                       gameState[i * 21 + 213] = 27;
                                    }

                                    gameState[i * 21 + 206] = 0;
                                    break;
                                 }

                                 // The threshold is the step × 10 / 7 with truncation. A step of 7
                                 // gives 10, and a step of 3 gives 4.
                                 if (bulletTable[gameState[i * 21 + 202]][3] * 10 / 7
                                    <= Math.abs(gameState[86] - gameState[i * 21 + 209])) {
                                    if (gameState[i * 21 + 209] < gameState[86]) {
                                       gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3];
                                    } else {
                                       gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3];
                                    }

                                    gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                                    break;
                                 }

                                 gameState[i * 21 + 206] = 2;
                                 break;
                              case 2:
                                 spawnUnit(
                                    40,
                                    0,
                                    gameState[i * 21 + 207]
                                       + ((gameState[i * 21 + 214] >> 12 & 1) * -2 + 1) * 15,
                                    23,
                                    gameState[i * 21 + 209],
                                    (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                    3
                                 );
                                 gameState[i * 21 + 217] = 10;
                                 gameState[i * 21 + 206] = 1;
                           }
                           break;
                     }
                     break;
                  case 36:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           // The case falls into the break below. The slot is removed as soon as
                           // checkIntersect(x, 20) returns -1.
                           if (-1 == checkIntersect(gameState[i * 21 + 207], 20)) {
                              gameState[i * 21 + 201] = 0;
                           }
                        case 2:
                        case 4:
                        case 5:
                        default:
                           break;
                        case 3:
                           gameState[i * 21 + 207] += gameState[i * 21 + 210];
                           hitPlayer(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              bulletTable[gameState[i * 21 + 202]][13],
                              bulletTable[gameState[i * 21 + 202]][14],
                              bulletTable[gameState[i * 21 + 202]][15]
                           );
                           hitEnemies(
                              i,
                              gameState[i * 21 + 207],
                              gameState[i * 21 + 209],
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                              bulletTable[gameState[i * 21 + 202]][8],
                              bulletTable[gameState[i * 21 + 202]][9],
                              bulletTable[gameState[i * 21 + 202]][10],
                              30,
                              0,
                              30
                           );
                           // The slot is removed once checkIntersect reports the side it moves
                           // toward: 1 for a positive speed, -1 otherwise.
                           if (gameState[i * 21 + 210] > 0) {
                              if (1 == checkIntersect(gameState[i * 21 + 207], 20)) {
                                 gameState[i * 21 + 201] = 0;
                              }
                           } else if (-1 == checkIntersect(gameState[i * 21 + 207], 20)) {
                              gameState[i * 21 + 201] = 0;
                           }
                     }
                     break;
                  case 37:
                  case 38:
                  case 40:
                     switch (gameState[i * 21 + 215]) {
                        case 2:
                        default:
                           break;
                        case 3:
                           // The shot advances one unit per pass and runs both hit checks after
                           // each unit, so every intermediate x is tested. With a speed of 0 the
                           // loop never runs, so the division by |slot 210| below never sees a
                           // zero divisor.
                           for (int j = 0; j < Math.abs(gameState[i * 21 + 210]); j++) {
                              gameState[i * 21 + 207] += gameState[i * 21 + 210]
                                 / Math.abs(gameState[i * 21 + 210]);
                              if (hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 gameState[i * 21 + 210],
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 gameState[i * 21 + 212],
                                 30,
                                 bulletTable[gameState[i * 21 + 202]][15]
                              )) {
                                 gameState[i * 21 + 201] = 0;
                                 // Setting j to 255 ends the loop after the increment only while
                                 // |slot 210| is at most 256. A faster speed would keep stepping.
                                 j = 255;
                              } else if (hitEnemies(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 gameState[i * 21 + 210],
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 gameState[i * 21 + 212],
                                 gameState[i * 21 + 213],
                                 30
                              )) {
                                 gameState[i * 21 + 201] = 0;
                                 j = 255;
                              } else if (gameState[i * 21 + 210] > 0) {
                                 if (1 == checkIntersect(gameState[i * 21 + 207], 20)) {
                                    gameState[i * 21 + 201] = 0;
                                    j = 255;
                                 }
                              } else if (-1 == checkIntersect(gameState[i * 21 + 207], 20)) {
                                 gameState[i * 21 + 201] = 0;
                                 j = 255;
                              }
                           }

                           // Removing a type 37 gives back one count of gameState[59].
                           if (gameState[i * 21 + 202] == 37 && gameState[i * 21 + 201] == 0) {
                              gameState[59]--;
                           }
                     }
                     break;
                  case 39:
                     switch (gameState[i * 21 + 215]) {
                        case 0:
                           // On its first pass (220 = 0), type 39 hops with lift 1 and x drift 0
                           // or ±5. After landing, the second pass aims at gameState[84]/[86] and
                           // gives it a life of 10..19 in slot 206.
                           if (gameState[i * 21 + 220] == 0) {
                              if (Math.abs(random.nextInt() % 100) < 50) {
                                 gameState[i * 21 + 210] = 0;
                              } else {
                                 gameState[i * 21 + 210] = -5;
                                 if (Math.abs(random.nextInt() % 100) < 50) {
                                    gameState[i * 21 + 210] = 5;
                                 }
                              }

                              gameState[i * 21 + 211] = 0;
                              gameState[i * 21 + 218] = 1;
                              gameState[i * 21 + 220] = 1;
                              gameState[i * 21 + 215] = 4;
                           } else {
                              gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                              if (gameState[i * 21 + 207] <= gameState[84]) {
                                 gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                              }

                              if (Math.abs(gameState[84] - gameState[i * 21 + 207]) * 5 == 0) {
                                 gameState[i * 21 + 210] = 5;
                              } else {
                                 gameState[i * 21 + 210] = (gameState[84] - gameState[i * 21 + 207])
                                    / Math.abs(gameState[84] - gameState[i * 21 + 207])
                                    * 5;
                              }

                              gameState[i * 21 + 211] = (gameState[86] - gameState[i * 21 + 209]) / 5;
                              if (3 < Math.abs(gameState[i * 21 + 211])) {
                                 gameState[i * 21 + 211] = addMagnitude(
                                    gameState[i * 21 + 211], -Math.abs(3 - Math.abs(gameState[i * 21 + 211]))
                                 );
                              }

                              gameState[i * 21 + 206] = Math.abs(random.nextInt() % 10) + 10;
                              gameState[i * 21 + 215] = 3;
                           }
                        case 2:
                        case 4:
                        case 5:
                        default:
                           break;
                        case 3:
                           // && binds tighter than ||, so the second test is slot 219 == 1
                           // together with its own 30% draw. When either test passes, both speed
                           // signs turn toward gameState[84]/[86]. Otherwise the speeds reflect
                           // off gameState[74]..[76] and y 0..27.
                           if (Math.abs(random.nextInt() % 100) < 10
                              || gameState[i * 21 + 219] == 1
                                 && Math.abs(random.nextInt() % 100) < 30) {
                              gameState[i * 21 + 210] = -Math.abs(gameState[i * 21 + 210]);
                              if (gameState[i * 21 + 207] < gameState[84]) {
                                 gameState[i * 21 + 210] = Math.abs(gameState[i * 21 + 210]);
                              }

                              gameState[i * 21 + 211] = -Math.abs(gameState[i * 21 + 211]);
                              if (gameState[i * 21 + 209] < gameState[86]) {
                                 gameState[i * 21 + 211] = Math.abs(gameState[i * 21 + 211]);
                              }
                           } else {
                              if (gameState[i * 21 + 207] + gameState[i * 21 + 210] < gameState[74]) {
                                 gameState[i * 21 + 210] = Math.abs(gameState[i * 21 + 210]);
                              }

                              if (gameState[76] < gameState[i * 21 + 207] + gameState[i * 21 + 210]) {
                                 gameState[i * 21 + 210] = -Math.abs(gameState[i * 21 + 210]);
                              }

                              if (gameState[i * 21 + 209] + gameState[i * 21 + 211] < 0) {
                                 gameState[i * 21 + 211] = Math.abs(gameState[i * 21 + 211]);
                              }

                              if (27 < gameState[i * 21 + 209] + gameState[i * 21 + 211]) {
                                 gameState[i * 21 + 211] = -Math.abs(gameState[i * 21 + 211]);
                              }
                           }

                           gameState[i * 21 + 207] += gameState[i * 21 + 210];
                           gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209] + gameState[i * 21 + 211]);
                           if (gameState[i * 21 + 219] == 1
                              && hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 0,
                                 0,
                                 2
                              )) {
                              // A hit while slot 219 is 1 zeroes the life, so the blast below goes
                              // off this tick.
                              gameState[i * 21 + 206] = 0;
                           }

                           // Life falls by 2 per tick, so a life of 15 lasts 8 ticks (15, 13, ...,
                           // 1, -1).
                           gameState[i * 21 + 206] -= 2;
                           if (gameState[i * 21 + 206] <= 0) {
                              // The blast checks both hitPlayer and the other slots. The slot then
                              // waits in state 2 and is removed when 217 reaches 0.
                              hitPlayer(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 33,
                                 30,
                                 0
                              );
                              hitEnemies(
                                 i,
                                 gameState[i * 21 + 207],
                                 gameState[i * 21 + 209],
                                 (gameState[i * 21 + 214] >> 12 & 1) * -2 + 1,
                                 0,
                                 bulletTable[gameState[i * 21 + 202]][8],
                                 bulletTable[gameState[i * 21 + 202]][9],
                                 bulletTable[gameState[i * 21 + 202]][10],
                                 33,
                                 0,
                                 30
                              );
                              gameState[i * 21 + 217] = 5;
                              gameState[i * 21 + 215] = 2;
                           }
                     }
               }

               // Runs after the per-type AI for every type. State 0 turns toward gameState[84];
               // state 1 steps toward the destination left in gameState[199]/[200].
               switch (gameState[i * 21 + 215]) {
                  case 0:
                     // Bit 12 ends up set only when the slot is right of gameState[84], which
                     // makes the direction -1.
                     gameState[i * 21 + 214] |= 4096;
                     if (gameState[i * 21 + 207] <= gameState[84]) {
                        gameState[i * 21 + 214] &= 61439;
                     }
                     break;
                  case 1:
                     // The result is discarded. The lines below move the slot toward
                     // gameState[199] and gameState[200].
                     isHit(
                        gameState[i * 21 + 207],
                        gameState[i * 21 + 209],
                        gameState[i * 21 + 212],
                        gameState[i * 21 + 213]
                     );
                     // Within one step on both axes the slot snaps onto the destination. Otherwise
                     // each axis moves one full step of bulletTable[type][3] toward it.
                     if (Math.abs(gameState[i * 21 + 207] - gameState[199])
                           < bulletTable[gameState[i * 21 + 202]][3]
                        && Math.abs(gameState[i * 21 + 209] - gameState[200])
                           < bulletTable[gameState[i * 21 + 202]][3]) {
                        gameState[i * 21 + 207] = gameState[199];
                        gameState[i * 21 + 209] = gameState[200];
                     } else {
                        if (gameState[i * 21 + 207] < gameState[199]) {
                           gameState[i * 21 + 207] += bulletTable[gameState[i * 21 + 202]][3];
                        }

                        if (gameState[199] < gameState[i * 21 + 207]) {
                           gameState[i * 21 + 207] -= bulletTable[gameState[i * 21 + 202]][3];
                        }

                        if (gameState[i * 21 + 209] < gameState[200]) {
                           gameState[i * 21 + 209] += bulletTable[gameState[i * 21 + 202]][3];
                        }

                        if (gameState[200] < gameState[i * 21 + 209]) {
                           gameState[i * 21 + 209] -= bulletTable[gameState[i * 21 + 202]][3];
                        }
                     }

                     gameState[i * 21 + 209] = clampIndex(gameState[i * 21 + 209]);
                     gameState[i * 21 + 214] |= 4096;
                     if (gameState[i * 21 + 207] <= gameState[84]) {
                        gameState[i * 21 + 214] &= 61439;
                     }
               }
            }

            // Frame selection runs every tick, including ticks where timer 217 skips the AI. The
            // frame is a base number plus the facing bit, plus 2 × slot 220 for some types.
            switch (gameState[i * 21 + 215]) {
               case 0:
                  switch (gameState[i * 21 + 202]) {
                     case 10:
                     case 11:
                     case 12:
                     case 13:
                     case 14:
                     case 31:
                        gameState[i * 21 + 204] = 0
                           + (gameState[i * 21 + 220] << 1)
                           + (gameState[i * 21 + 214] >> 12 & 1);
                        // continue moves straight to the next slot, so the frame set just above
                        // survives. A break here would reach the assignment after this switch,
                        // which would replace it with 0 plus the facing bit.
                        continue;
                     case 34:
                     case 36:
                     default:
                        gameState[i * 21 + 204] = 0 + (gameState[i * 21 + 214] >> 12 & 1);
                        break;
                     case 35:
                        gameState[i * 21 + 204] = 0 + (gameState[i * 21 + 214] >> 12 & 1);
                        if (gameState[i * 21 + 208] > 0) {
                           gameState[i * 21 + 204] = 30 + (gameState[i * 21 + 214] >> 12 & 1);
                        }
                  }

                  // This runs for every type whose case above ends in break rather than continue.
                  // It replaces whatever frame that case chose with 0 plus bit 12 of slot 214.
                  gameState[i * 21 + 204] = 0 + (gameState[i * 21 + 214] >> 12 & 1);
                  break;
               case 1:
                  // Walk cycle: slot 206 advances by the type's step modulo 12. The first half
                  // shows frame 6 and the second frame 0. A step of 3 gives 3, 6, 9, 0, i.e.
                  // frames 6, 0, 0, 6.
                  gameState[i * 21 + 206] = (
                        gameState[i * 21 + 206] + bulletTable[gameState[i * 21 + 202]][3]
                     )
                     % 12;
                  gameState[i * 21 + 204] = 0;
                  if (gameState[i * 21 + 206] < 6) {
                     gameState[i * 21 + 204] = 6;
                  }

                  switch (gameState[i * 21 + 202]) {
                     case 10:
                     case 11:
                     case 12:
                     case 13:
                     case 14:
                     case 31:
                        gameState[i * 21 + 204] += (gameState[i * 21 + 220] << 1)
                           + (gameState[i * 21 + 214] >> 12 & 1);
                        // Both branches of this inner switch end in continue, which goes to the
                        // next slot. That is the only thing stopping outer case 1 from falling
                        // through into case 2.
                        continue;
                     default:
                        gameState[i * 21 + 204] += gameState[i * 21 + 214] >> 12 & 1;
                        continue;
                  }
               case 2:
                  switch (gameState[i * 21 + 202]) {
                     case 10:
                     case 11:
                     case 12:
                     case 13:
                     case 14:
                     case 31:
                        gameState[i * 21 + 204] = 12
                           + (gameState[i * 21 + 220] << 1)
                           + (gameState[i * 21 + 214] >> 12 & 1);
                        break;
                     case 15:
                     case 16:
                     case 17:
                     case 18:
                     case 19:
                        gameState[i * 21 + 204] = 22 + (gameState[i * 21 + 214] >> 12 & 1);
                        // A nonzero slot 220 keeps frame 22 plus the facing bit. With 220 at 0 the
                        // case falls into default, which replaces it with 12 plus the facing bit.
                        if (gameState[i * 21 + 220] != 0) {
                           break;
                        }
                     default:
                        gameState[i * 21 + 204] = 12 + (gameState[i * 21 + 214] >> 12 & 1);
                  }

                  // Type 39 is removed here instead of returning to state 0.
                  if (gameState[i * 21 + 202] == 39) {
                     if (gameState[i * 21 + 217] == 0) {
                        gameState[i * 21 + 201] = 0;
                     }
                  } else if (gameState[i * 21 + 217] < 3) {
                     gameState[i * 21 + 215] = 0;
                  }
                  break;
               case 3:
                  if (gameState[i * 21 + 217] > 0) {
                     switch (gameState[i * 21 + 202]) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 31:
                           gameState[i * 21 + 204] = 18
                              + (gameState[i * 21 + 220] << 1)
                              + (gameState[i * 21 + 214] >> 12 & 1);
                           break;
                        case 35:
                           gameState[i * 21 + 204] = 0
                              + (gameState[i * 21 + 220] << 1)
                              + (gameState[i * 21 + 214] >> 12 & 1);
                           break;
                        default:
                           gameState[i * 21 + 204] = 18 + (gameState[i * 21 + 214] >> 12 & 1);
                     }
                  } else {
                     // (206 % 2) << 2 alternates the frame by 4 each tick, since slot 206 is
                     // incremented after this switch.
                     switch (gameState[i * 21 + 202]) {
                        case 31:
                           gameState[i * 21 + 204] = 22
                              + (gameState[i * 21 + 220] << 1)
                              + (gameState[i * 21 + 214] >> 12 & 1)
                              + (gameState[i * 21 + 206] % 2 << 2);
                           break;
                        case 35:
                           gameState[i * 21 + 204] = 0
                              + (gameState[i * 21 + 220] << 1)
                              + (gameState[i * 21 + 214] >> 12 & 1);
                           break;
                        default:
                           gameState[i * 21 + 204] = 22
                              + (gameState[i * 21 + 214] >> 12 & 1)
                              + (gameState[i * 21 + 206] % 2 << 2);
                     }
                  }

                  gameState[i * 21 + 206]++;
                  break;
               case 4:
                  switch (gameState[i * 21 + 202]) {
                     case 10:
                     case 11:
                     case 12:
                     case 13:
                     case 14:
                        // Types 10 to 14 alternate frames 30 and 31 by the parity of 206 and
                        // ignore facing.
                        gameState[i * 21 + 204] = 30 + gameState[i * 21 + 206] % 2;
                        break;
                     case 20:
                     case 21:
                     case 22:
                     case 23:
                     case 24:
                        gameState[i * 21 + 204] = 30 + (gameState[i * 21 + 214] >> 12 & 1);
                        // Types 20 to 24 show frame 36 for two ticks, then 30 for two.
                        if (gameState[i * 21 + 206] % 4 < 2) {
                           gameState[i * 21 + 204] = 36 + (gameState[i * 21 + 214] >> 12 & 1);
                        }
                        break;
                     default:
                        gameState[i * 21 + 204] = 30 + (gameState[i * 21 + 214] >> 12 & 1);
                  }

                  gameState[i * 21 + 206]++;
                  break;
               case 5:
                  // Every branch of this inner switch ends in continue, so outer case 5 never
                  // falls through into case 6.
                  switch (gameState[i * 21 + 202]) {
                     case 30:
                        gameState[i * 21 + 204] = 30 + (gameState[i * 21 + 214] >> 12 & 1);
                        continue;
                     case 31:
                        gameState[i * 21 + 206] = (
                              gameState[i * 21 + 206] + bulletTable[gameState[i * 21 + 202]][3]
                           )
                           % 12;
                        gameState[i * 21 + 204] = 0;
                        if (gameState[i * 21 + 206] < 6) {
                           gameState[i * 21 + 204] = 6;
                        }

                        gameState[i * 21 + 204] += (gameState[i * 21 + 220] << 1)
                           + (gameState[i * 21 + 214] >> 12 & 1);
                        continue;
                     case 32:
                        // Type 32 shows frame 14 while firing (220 of 2 or more). Otherwise it
                        // runs the walk cycle at triple pace, and frame 6 appears only while timer
                        // 217 is 0.
                        gameState[i * 21 + 204] = 14 + (gameState[i * 21 + 214] >> 12 & 1);
                        if (gameState[i * 21 + 220] < 2) {
                           gameState[i * 21 + 206] = (
                                 gameState[i * 21 + 206] + bulletTable[gameState[i * 21 + 202]][3] * 3
                              )
                              % 12;
                           gameState[i * 21 + 204] = 0;
                           if (gameState[i * 21 + 217] == 0 && gameState[i * 21 + 206] < 6) {
                              gameState[i * 21 + 204] = 6;
                           }

                           gameState[i * 21 + 204] += gameState[i * 21 + 214] >> 12 & 1;
                        }
                        continue;
                     case 33:
                        gameState[i * 21 + 204] = 0 + (gameState[i * 21 + 214] >> 12 & 1);
                        if (gameState[i * 21 + 220] < 1) {
                           gameState[i * 21 + 206] = (
                                 gameState[i * 21 + 206] + bulletTable[gameState[i * 21 + 202]][3] * 3
                              )
                              % 12;
                           gameState[i * 21 + 204] = 0;
                           if (gameState[i * 21 + 206] < 6) {
                              gameState[i * 21 + 204] = 6;
                           }

                           gameState[i * 21 + 204] += gameState[i * 21 + 214] >> 12 & 1;
                        }
                        continue;
                     case 34:
                     default:
                        continue;
                     case 35:
                        gameState[i * 21 + 204] = 0
                           + (gameState[i * 21 + 220] << 1)
                           + (gameState[i * 21 + 214] >> 12 & 1);
                        continue;
                  }
               case 6:
                  gameState[i * 21 + 204] = 32 + (gameState[i * 21 + 214] >> 12 & 1);
                  break;
               case 9:
                  gameState[i * 21 + 204] = 40 + (gameState[i * 21 + 214] >> 12 & 1);
                  break;
               case 10:
                  gameState[i * 21 + 204] = 34 + (gameState[i * 21 + 214] >> 12 & 1);
                  break;
               case 13:
                  gameState[i * 21 + 204] = 42 + (gameState[i * 21 + 214] >> 12 & 1);
                  if (gameState[i * 21 + 218] > 0) {
                     gameState[i * 21 + 204] = 36 + (gameState[i * 21 + 214] >> 12 & 1);
                  }

                  // Damage is applied once the slot has landed after the hit, with 218 and 208
                  // both 0.
                  if (gameState[i * 21 + 218] == 0 && gameState[i * 21 + 208] == 0) {
                     // damageScale[0] is a percentage applied to the stat. A stat of 20 with
                     // gameState[19] = 0 removes 20 × 150 / 100 = 30 from slot 205.
                     gameState[i * 21 + 205] -= characterStats[gameState[52]][29]
                        * damageScale[0][gameState[19]]
                        / 100;
                     // gameState[9] grows by ten times column 30 of the character row.
                     gameState[9] += characterStats[gameState[52]][30] * 10;
                     gameState[60] = 30;
                     gameState[61] = gameState[i * 21 + 205];
                     gameState[62] = bulletTable[gameState[i * 21 + 202]][6];
                     switch (gameState[i * 21 + 202]) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                           // A type 10 to 14 holding 220 gives back a gameState[59] count and
                           // clears 220. It spawns a type 6 moving ±5 toward gameState[75].
                           if (gameState[i * 21 + 220] > 0) {
                              gameState[59]--;
                              direction = -5;
                              if (gameState[i * 21 + 207] <= gameState[75]) {
                                 direction = 5;
                              }

                              spawnItem(
                                 6,
                                 gameState[i * 21 + 207],
                                 5,
                                 gameState[i * 21 + 209],
                                 direction,
                                 3,
                                 20,
                                 false
                              );
                              gameState[i * 21 + 220]--;
                           }
                           break;
                        case 31:
                           // Type 31 releases one type 7 per hit while 220 is above 0. Unlike
                           // types 10 to 14, it leaves gameState[59] untouched.
                           if (gameState[i * 21 + 220] > 0) {
                              direction = -5;
                              if (gameState[i * 21 + 207] <= gameState[75]) {
                                 direction = 5;
                              }

                              spawnItem(
                                 7,
                                 gameState[i * 21 + 207],
                                 20,
                                 gameState[i * 21 + 209],
                                 direction,
                                 3,
                                 0,
                                 false
                              );
                              gameState[i * 21 + 220]--;
                           }
                     }

                     gameState[i * 21 + 214] = gameState[i * 21 + 214] | 2;
                     // When slot 205 drops below 0 and the type's column 2 is positive, both bonus
                     // counters reset, gameState[49] copies gameState[46], and phase becomes 12.
                     if (gameState[i * 21 + 205] < 0 && bulletTable[gameState[i * 21 + 202]][2] > 0) {
                        subMode = 0;
                        cursor = 0;
                        gameState[49] = gameState[46];
                        gameState[0] = 0;
                        phase = 12;
                     }

                     gameState[i * 21 + 206] = 0;
                     gameState[i * 21 + 215] = 18;
                  }
                  break;
               case 14:
                  // States 14 and 15 show frame 37 minus the facing bit. Once slot 206 is 1 on the
                  // ground, they flip facing and go to state 18.
                  gameState[i * 21 + 204] = 37 - (gameState[i * 21 + 214] >> 12 & 1);
                  if (gameState[i * 21 + 206] == 1 && gameState[i * 21 + 208] == 0) {
                     if ((gameState[i * 21 + 214] & 4096) > 0) {
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                     } else {
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                     }

                     gameState[i * 21 + 206] = 0;
                     gameState[i * 21 + 215] = 18;
                  }
                  break;
               case 15:
                  gameState[i * 21 + 204] = 37 - (gameState[i * 21 + 214] >> 12 & 1);
                  if (gameState[i * 21 + 206] == 1 && gameState[i * 21 + 208] == 0) {
                     if ((gameState[i * 21 + 214] & 4096) > 0) {
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] & 61439;
                     } else {
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] | 4096;
                     }

                     gameState[i * 21 + 206] = 0;
                     gameState[i * 21 + 215] = 18;
                  }
                  break;
               case 16:
                  gameState[i * 21 + 204] = 38 + (gameState[i * 21 + 214] >> 12 & 1);
                  break;
               case 17:
                  gameState[i * 21 + 204] = 40 + (gameState[i * 21 + 214] >> 12 & 1);
                  // Types up to 35 leave this case through the break inside. Higher types fall to
                  // the removal at the end.
                  if (gameState[i * 21 + 202] <= 35) {
                     switch (gameState[i * 21 + 202]) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                           if (gameState[i * 21 + 220] > 0) {
                              gameState[59]--;
                              direction = -5;
                              if (gameState[i * 21 + 207] <= gameState[75]) {
                                 direction = 5;
                              }

                              spawnItem(
                                 6,
                                 gameState[i * 21 + 207],
                                 20,
                                 gameState[i * 21 + 209],
                                 direction,
                                 3,
                                 20,
                                 false
                              );
                              gameState[i * 21 + 220]--;
                           }
                     }

                     // Slot 221 below 30 with slot 205 still at or above 0 lets the slot recover.
                     // It returns to state 0 if timer 217 is done; otherwise flags[i + 18] is
                     // raised. Any other case knocks it down into state 18, and 221 is zeroed
                     // either way.
                     if (30 > gameState[i * 21 + 221] && gameState[i * 21 + 205] >= 0) {
                        if (gameState[i * 21 + 217] == 0) {
                           // 65533 clears bit 2 before the slot returns to state 0.
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65533;
                           gameState[i * 21 + 215] = 0;
                        } else {
                           // Each of the ten slots owns flags[i + 18], i.e. entries 18 to 27. This
                           // is why flags holds 28 entries.
                           flags[i + 18] = true;
                        }
                     } else {
                        if (gameState[i * 21 + 202] == 31 && gameState[i * 21 + 220] > 0) {
                           direction = -5;
                           if (gameState[i * 21 + 207] <= gameState[75]) {
                              direction = 5;
                           }

                           spawnItem(
                              7,
                              gameState[i * 21 + 207],
                              20,
                              gameState[i * 21 + 209],
                              direction,
                              3,
                              0,
                              false
                           );
                           gameState[i * 21 + 220]--;
                        }

                        // The knockdown gets lift 2, or 3 when slot 205 is below 0.
                        gameState[i * 21 + 218] = 2;
                        if (gameState[i * 21 + 205] < 0) {
                           gameState[i * 21 + 218] = 3;
                           if (bulletTable[gameState[i * 21 + 202]][2] > 0) {
                              subMode = 0;
                              cursor = 0;
                              gameState[49] = gameState[46];
                              gameState[0] = 0;
                              phase = 12;
                           }
                        }

                        // 65523 clears bits 4 and 8, plus every bit above bit 15.
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65523;
                        // After bits 4 and 8 are cleared, bit 8 comes back whenever any other bit
                        // of the low 16 is still set. The test runs before bit 2 is set on the
                        // next line, so that later bit is not counted.
                        if (gameState[i * 21 + 214] > 0) {
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] | 8;
                        }

                        gameState[i * 21 + 214] = gameState[i * 21 + 214] | 2;
                        // 65375 clears bits 32 and 128.
                        gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65375;
                        gameState[i * 21 + 215] = 18;
                        gameState[i * 21 + 206] = 0;
                     }

                     gameState[i * 21 + 221] = 0;
                     break;
                  }

                  // On removal, type 36 adds column 7 × 100 to gameState[9] only when phase is 11
                  // or more. It spawns two effects 8 to its left and may drop an enemy picked from
                  // dropTable.
                  if (gameState[i * 21 + 202] == 36) {
                     if (11 <= phase) {
                        gameState[9] += bulletTable[gameState[i * 21 + 202]][7] * 100;
                     }

                     addEffect(
                        1,
                        ((gameState[i * 21 + 214] >> 12 & 1) << 1) - 1,
                        gameState[i * 21 + 207] - 8,
                        22,
                        gameState[i * 21 + 209]
                     );
                     addEffect(
                        2,
                        ((gameState[i * 21 + 214] >> 12 & 1) << 1) - 1,
                        gameState[i * 21 + 207] - 8,
                        0,
                        gameState[i * 21 + 209]
                     );
                     byte code;
                     // Slot 220 picks a row of ten bytes in dropTable, and a random column picks one
                     // byte. A negative byte spawns nothing. dropTable must hold at least 10 × (slot
                     // 220 + 1) bytes.
                     if ((code = dropTable[gameState[i * 21 + 220] * 10 + Math.abs(random.nextInt() % 10)]) >= 0) {
                        spawnItem(
                           code,
                           gameState[i * 21 + 207],
                           gameState[i * 21 + 208],
                           gameState[i * 21 + 209],
                           0,
                           0,
                           5,
                           false
                        );
                     }
                  }

                  gameState[i * 21 + 201] = 0;
                  break;
               case 18:
                  gameState[i * 21 + 204] = 42 + (gameState[i * 21 + 214] >> 12 & 1);
                  if (gameState[i * 21 + 218] > 0) {
                     gameState[i * 21 + 204] = 40 + (gameState[i * 21 + 214] >> 12 & 1);
                  }

                  if (gameState[i * 21 + 218] == 0 && gameState[i * 21 + 208] == 0) {
                     // Slot 206 starts at 0 and counts grounded ticks. The slot acts on the
                     // twelfth grounded tick, after 206 passes 10.
                     if (10 < gameState[i * 21 + 206]) {
                        if (gameState[i * 21 + 205] >= 0) {
                           // Types 30 and above wait 10 ticks before bit 2 of slot 214 clears.
                           if (30 <= gameState[i * 21 + 202]) {
                              gameState[i * 21 + 216] = 10;
                           }

                           // Type 30 arms slot 219 once per threshold. With 220 = 0, slot 205 must
                           // be at or below 200; with 220 = 1, at or below 160. The check after
                           // the first AI switch fires it and increments 220, so 220 < 2 limits it
                           // to two.
                           if (gameState[i * 21 + 202] == 30
                              && gameState[i * 21 + 219] == 0
                              && gameState[i * 21 + 220] < 2
                              && gameState[58] == 1
                              && gameState[i * 21 + 205] <= 200 - gameState[i * 21 + 220] * 40) {
                              gameState[i * 21 + 219] = 1;
                           }

                           // 65293 clears bits 2, 16, 32, 64 and 128 before the slot rejoins state
                           // 0.
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] & 65293;
                           gameState[i * 21 + 215] = 0;
                        } else if (-200 < gameState[i * 21 + 205]) {
                           gameState[9] += bulletTable[gameState[i * 21 + 202]][7] * 100;
                           gameState[i * 21 + 201] = 0;
                           gameState[58]--;
                        } else {
                           gameState[i * 21 + 201] = 0;
                           gameState[58]--;
                        }
                     } else {
                        if (gameState[i * 21 + 205] < 0) {
                           // Bit 1 of slot 214 is set on every waiting tick while slot 205 is
                           // below 0.
                           gameState[i * 21 + 214] = gameState[i * 21 + 214] | 1;
                        }

                        gameState[i * 21 + 206]++;
                     }
                  }
            }
         }
      }
   }


	static GameMIDlet getMidlet(GameScreen gameScreen) {
		return gameScreen.midlet;
	}


	/** Clamps a row index to 0..27 */
	private static int clampIndex( int index )
	{
		if( index < 0 )
			index = 0;
		if( 27 < index )
			index = 27;
		return index;
	}

	 static final int X_ADD = 5; 
	 static final int Y_ADD = 5; 
	
	private boolean isHit( int itemX, int itemY, int col, int row  )
	{
		// The row offset is clamped to 0..27 before comparing.
		gameState[ 200 ] = clampIndex( gameState[ 86 ] + ( row*Y_ADD ) );
		// odd rows are shifted sideways
		gameState[ 199 ] = ( gameState[ 84 ]  + 
				addMagnitude(  addMagnitude( col*X_ADD,10 ), 
						      -Math.abs( row %2 << 1 ) ) ); 
			
		return itemX - gameState[ 199 ] == 0 && itemY - gameState[ 200 ] == 0;
	}


	/** Clamps x into the visible range gameState[74] .. gameState[76]-1 */
	private static int clampX( int aX ) {
		if( aX < gameState[ 74 ] )
			aX = gameState[ 74 ];
		if( ( gameState[ 76 ] - 1 ) < aX )
			aX = gameState[ 76 ] - 1;
		return aX;
	}
	
	private static void spawnItem(int eType, int x, int height, int extra, int speedX, int lift, int chance, boolean timed) {
		
		int i;
		// There are 10 slots of 10 ints from gameState[99], and field 0 is the active flag. With no
		// free slot the spawn is dropped.
		for( i = 0; i < 10 && gameState[ i*10+99 ] != 0; i++ ) {
			// find free slot
		}
		if( i < 10 ) {
			// slot found
			gameState[ i*10+99 ] = 1;
			gameState[ i*10+100 ] = eType;
			gameState[ i*10+101 ] = 0;
			gameState[ i*10+102 ] = 0;
			gameState[ i*10+103 ] = x;
			gameState[ i*10+104 ] = height;
			gameState[ i*10+105 ] = extra;
			gameState[ i*10+106 ] = speedX;
			gameState[ i*10+107 ] = lift;
			gameState[ i*10+108 ] = 0;
			if( itemDefs[ gameState[ i*10+100 ] ][ 3 ] == 0 ) {
				gameState[ i*10+108 ] = chance << 1;
			}
			// with the given percent chance the item disappears after a while
			if( timed && Math.abs( random.nextInt() % 100 ) < chance ) {
				gameState[ i*10+101 ] = 1;
			}
			// gameState[59] counts live type-6 items, and each place that frees such a slot decrements
			// it.
			if( gameState[ i*10+100 ] == 6 )
				gameState[ 59 ]++;			
		}
	} // End spawnItem
	
	private void updateEntities( ) {	
		for (int i = 0; i < 10; i++) {
			if( gameState[ i*10+99 ] > 0 ) {
				// flying item
				if( gameState[ i*10+104 ] > 0 ) {
					gameState[ i*10+103 ] = gameState[ i*10+103 ] + gameState[ i*10+106 ];
					// Lift drops by one each tick. Height is floored at 0, and the item then
					// counts as landed on the next tick.
					gameState[ i*10+104 ] = gameState[ i*10+104 ] + signedSquareScaled( gameState[ i*10+107 ] );
					if( gameState[ i*10+104 ] <= 0 )
						gameState[ i*10+104 ] = 0;
					gameState[ i*10+107 ]--;
				} else {
					// landed item
					if( gameState[ i*10+101 ] == 1) {
						// timed item expires after 15 ticks
						if( 15 < gameState[ i*10+102 ] ) {
							gameState[ i*10+99 ] = 0;
							if( gameState[ i*10+100 ] == 6 )
								gameState[ 59 ]--;
						}
						gameState[ i*10+102 ]++;
					}
					// left the screen on the left side
					if( -1 ==  checkIntersect( gameState[ i*10+103 ], 20 ) )
						{
						gameState[ i*10+99 ] = 0;
						if( gameState[ i*10+100 ] == 6 )
							gameState[ 59 ]--;
						}
				}
			}
		} // next i
	}	
	
	private static int checkIntersect( int baseX, int xSize ) {
		int shift = 0;
		// There is a margin of 20 on both sides. -1 means baseX+20 is left of gameState[74], +1 means
		// baseX-20 is right of gameState[76].
		if( ( baseX + 20 ) < gameState[ 74] )
			shift = -1;
		if( gameState[ 76 ] < ( baseX - 20 ) )
			shift = +1;
		return shift;
	}  // End checkIntersect
	
	private static boolean inRange( int start, int length, int value ) {
		// Both ends are inclusive, so length+1 values match.
		return start <= value && value <= start + length;
	}
	
	/** Runs the due entries of the level event script */
	private void processEvents( ) {
		// Nothing to do once gameState[46] has reached the event count in gameState[49].
		if( gameState[ 46 ] == gameState[ 49 ] )
			return;
		boolean running = true;
		while( running ) {
			// Each event takes 9 ints: due time, trigger, trigger value, action, then five
			// arguments.
			int ev = gameState[ 46 ] * 9;
			if( eventScript[ ev ] > gameState[ 47 ] ) {
				// not due yet; the event timer only runs while playing
				if( phase == 11 )
					gameState[ 47 ]++;
				return;
			}
			// trigger condition
			switch( eventScript[ ev+1 ] ) {
				case 0:
					if( phase != 10 )
						running = false;
					break;
				case 1:
					// Fires only while playing (phase 11) and once gameState[58] is at most the event
					// value.
					if( !( phase == 11 && eventScript[ ev+2 ] >= gameState[ 58 ] ) )
						running = false;
					break;
				case 2:
					if( eventScript[ ev+4 ] >= 30 && eventScript[ ev+4 ] <= 35 ) {
						System.out.println( "Boss xLimit = " + eventScript[ ev+2 ] + "gameState[84] = " + gameState[ 84 ] );
					}
					// Fires only while playing and once gameState[84] has reached the event value.
					if( !( phase == 11 && gameState[ 84 ] >= eventScript[ ev+2 ] ) )
						running = false;
					break;
				default:
					break;
			}
			if( !running )
				return;
			// action
			switch( eventScript[ ev+3 ] ) {
				case 0:
					spawnItem( eventScript[ ev+4 ], eventScript[ ev+6 ], eventScript[ ev+7 ], eventScript[ ev+8 ], 0, 0, 5, false );
					break;
				case 1:
					spawnUnit( eventScript[ ev+4 ], eventScript[ ev+5 ], eventScript[ ev+6 ], eventScript[ ev+7 ], eventScript[ ev+8 ], 0, 1 );
					break;
				case 2:
					spawnUnit( eventScript[ ev+4 ], eventScript[ ev+5 ], eventScript[ ev+6 ], eventScript[ ev+7 ], eventScript[ ev+8 ], 0, 0 );
					break;
				case 3:
					gameState[ 79 ] = eventScript[ ev+6 ];
					break;
				case 9:
					subMode = 0;
					cursor = 0;
					gameState[ 0 ] = 0;
					phase = 12;
					break;
				default:
					break;
			}
			gameState[ 46 ]++;
			if( gameState[ 46 ] == gameState[ 49 ] )
				running = false;
			// The timer restarts after each event, so due times count from the previous event.
			// Events due at 0 run in the same call.
			gameState[ 47 ] = 0;
		}
	}
	
	/** Writes the saved settings and progress to the scratchpad */
	private void saveData( ) {
		int header = 0;
		try {
			outputStream = storage.openOutput( SCRATCHPAD );
			if( !flags[ 2 ] )
				header += 64;
			if( !flags[ 3 ] )
				header += 32;
			if( !flags[ 4 ] )
				header += 16;
			if( flags[ 5 ] )
				header += 8;
			// Shift binds looser than minus, so gameState[53]=5 gives (5-3)<<1 = 4. Values 3..6 stay
			// below the flag bit 8.
			int first = header + ( gameState[ 53 ] - 3 << 1 );
			outputStream.write( first );
			// Ints are written big-endian, most significant byte first. This byte order is the
			// file format.
			outputStream.write( gameState[ 10 ] >>> 24 );
			outputStream.write( gameState[ 10 ] >> 16 );
			outputStream.write( gameState[ 10 ] >> 8 );
			outputStream.write( gameState[ 10 ] );
			if( flags[ 9 ] )
				outputStream.write( 1 );
			else
				outputStream.write( 0 );
			outputStream.write( gameState[ 11 ] >>> 24 );
			outputStream.write( gameState[ 11 ] >> 16 );
			outputStream.write( gameState[ 11 ] >> 8 );
			outputStream.write( gameState[ 11 ] );
			outputStream.write( gameState[ 12 ] >>> 24 );
			outputStream.write( gameState[ 12 ] >> 16 );
			outputStream.write( gameState[ 12 ] >> 8 );
			outputStream.write( gameState[ 12 ] );
			outputStream.write( gameState[ 13 ] >>> 24 );
			outputStream.write( gameState[ 13 ] >> 16 );
			outputStream.write( gameState[ 13 ] >> 8 );
			outputStream.write( gameState[ 13 ] );
			outputStream.write( gameState[ 14 ] );
			outputStream.write( gameState[ 15 ] >> 8 );
			outputStream.write( gameState[ 15 ] );
			outputStream.write( gameState[ 16 ] );
			outputStream.write( gameState[ 17 ] );
			outputStream.write( gameState[ 8 ] );
			// Stored minus one, so a value of 1 writes 0.
			outputStream.write( gameState[ 19 ] - 1 );
			outputStream.write( gameState[ 5 ] );
		}
		catch (Exception e) {
		}
		finally {
			// Close errors are ignored so storage.close always runs, also when openOutput threw
			// before outputStream was set.
			try {
				outputStream.close();
			}
			catch (Throwable e) {
			}
			outputStream = null;
			storage.save();
		}
	}
	
/** ------------------------------------------------------------------------------- */
	
	/** Load MIDI */
	private static Player loadMIDI(String file) 
	{
		Player p = null;
		try {
			// A relative name resolves against the package of String, so file names need a leading
			// slash. State 100 is UNREALIZED.
			if ((p = Manager.createPlayer(file.getClass().getResourceAsStream(file), "audio/midi")).getState() == 100) {
				p.realize();
			}
			// State 300 is PREFETCHED. On failure this returns null or a player that is not fully
			// prepared.
			if (p.getState() != 300) {
				p.prefetch();
			}
		}
		catch (Exception ex) {
		}
		return p;
	}
	
	/** Stop Playing Player */
	private static void stopMusic() 
	{
		if (music != null) {
			try {
				// Only a STARTED (400) player is stopped before deallocate and close. If one
				// throws, music keeps its old value.
				if (music.getState() == 400) {
					music.stop();
				}
				music.deallocate();
				music.close();
				music = null;
			}
			catch (Exception e) {
				return;
			}
		}
		return;
	}
	
	/**
	 * Unpacks entry n of a packed table. Each entry has a 6-byte header: a 3-byte offset
	 * and a 3-byte packed size; size 0 means the data is stored with a 3-byte length prefix.
	 */
	private static byte[] uncompress(final byte[] actual, final int n) {
		// Offset and size are big-endian 24-bit values, and entry n's header starts at byte n*6.
		int i = ((actual[n * 6] & 0xFF) << 16) + ((actual[n * 6 + 1] & 0xFF) << 8) + (actual[n * 6 + 2] & 0xFF);
		int n2 = ((actual[n * 6 + 3] & 0xFF) << 16) + ((actual[n * 6 + 4] & 0xFF) << 8) + (actual[n * 6 + 5] & 0xFF);
		if (n2 == 0) {
			// Stored entry: prefix bytes 00 01 00 give a 256-byte copy starting right after the
			// prefix.
			final byte[] array = new byte[((actual[i++] & 0xFF) << 16) + ((actual[i++] & 0xFF) << 8) + (actual[i++] & 0xFF)];
			for (int j = 0; j < array.length; ++j) {
				array[j] = actual[i++];
			}
			return array;
		}
		final byte[] packed = new byte[n2];
		for (int k = 0; k < packed.length; ++k) {
			packed[k] = actual[i++];
		}
		// The first 3 bytes of the packed data give the unpacked size.
		final byte[] output = new byte[((packed[0] & 0xFF) << 16) + ((packed[1] & 0xFF) << 8) + (packed[2] & 0xFF)];
		// bit width of the distance and length fields
		int fieldBits = ((packed[3] & 0xFF) >> 5 & 0x7) + 1;
		// Bits 0..23 hold the unpacked size and bits 24..26 the field width, so the bit stream
		// starts at bit 27. Bits are read most significant first.
		int bitPos = 27;
		int outPos = 0;
		while (outPos < output.length) {
			int value = 0;
			if (((packed[bitPos / 8] & 0xFF) >> 7 - bitPos++ % 8 & 0x1) == 0x1) {
				// back reference: copy length bytes from distance bytes back
				int length = 0;
				for (int k = 0; k < fieldBits; k++) {
					value = (value << 1) + ((packed[bitPos / 8] & 0xFF) >> 7 - bitPos++ % 8 & 0x1);
				}
				// Distance and length are both stored minus one, so with fieldBits 4 each ranges
				// over 1..16.
				value++;
				for (int k = 0; k < fieldBits; k++) {
					length = (length << 1) + ((packed[bitPos / 8] & 0xFF) >> 7 - bitPos++ % 8 & 0x1);
				}
				length++;
				for (int k = 0; k < length; k++) {
					// k % value repeats the last value bytes, so a length longer than the distance
					// copies a run: distance 1 and length 5 repeat one byte five times.
					output[outPos + k] = output[outPos - value + k % value];
				}
				outPos += length;
				continue;
			}
			// literal byte
			for (int k = 0; k < 8; k++) {
				value = (value << 1) + ((packed[bitPos / 8] & 0xFF) >> 7 - bitPos++ % 8 & 0x1);
			}
			output[outPos] = (byte) value;
			outPos++;
		}
		return output;
	}

	
	private void drawText(final String s, final int n, final int rgbColor) {
		if (s == null) {
			return;
		}
		this.graphics.setColor(rgbColor);
		// Text is centred at x 120 plus offsetX.
		this.graphics.drawString(s, 120 + GameScreen.offsetX, n, Graphics.HCENTER | Graphics.TOP);
	}
	
	private void drawWaitNotice() {
		// 16777215 is 0xFFFFFF, white.
		this.drawText("请稍待...", 140 + GameScreen.offsetY, 16777215);
	}
	
	private void drawLoadNotice() {
		this.drawText("数据读取中...", 140 + GameScreen.offsetY, 16777215);
	}

	
	private Image loadImage2(final String s) {
		Image image = null;
		int start = 0;
		int end = 0;
		if (s.startsWith("scratchpad:///0;pos=")) {
			final String substring = s.substring(s.indexOf("=") + 1);
			start = Integer.parseInt(substring.substring(0, substring.indexOf(",")));
			end = Integer.parseInt(substring.substring(substring.indexOf(",") + 1));
		}
		try {
			image = Image.createImage(this.storage.memory, start, end - start);
		}
		catch (Exception ex) {
			System.out.println("err: getImage-> " + ex);
		}
		return image;
	}
}
