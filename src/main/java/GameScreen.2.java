import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Runs the whole game as a state machine on m_nMode and m_nSubMode, driven by run(), with each
 * update tick at least 100 ms apart.
 */
public final class GameScreen extends FullCanvas implements Runnable { // 游戏画面类，负责整个游戏流程管理与渲染
    private int m_nCounter = 0;
    private String szCurMenu = null;//当前正在显示的菜单标题文本
    private int m_nKeyCode = 0;//最近一次按下的键码
    private SaveStore rms = new SaveStore();//scratchpad存档的读写
    /**
     * In MIDP constants these values mean monospace face, plain style, small size.
     */
    private static Font font = Font.getFont(32, 0, 8);
    private GameMIDlet m_Midlet;//游戏主MIDlet引用，用于退出时调用exit()
    private AboutHelpScreen m_viewport = new AboutHelpScreen(240, 290);//显示“帮助”或“关于”文本的可滚动视口
    private int m_nPrevMode;//进入暂停界面前记录的游戏模式编号
    private String szPrevMenu;//暂停前的左软键文本
    private String sz;//暂停前的右软键文本
    private static int m_nBgmIndex;//当前背景音乐编号
    private boolean m_bPrevSound;//暂停前的音乐开关
    private Image backImg = null;//退出界面使用的背景图像
    private static InputStream dis = null;//读取数据时使用的输入流
    private static OutputStream So = null;//写入数据时使用的输出流
    private Graphics m_screenG;
    private static Image[] m_backbufferImg = new Image[2];
    private static Graphics[] m_backbufferG = new Graphics[2];
    private static int m_nMode;//当前游戏模式，决定run()如何响应按键
    private static Player m_bgmPlayer = null;//背景音乐播放器
    private static long lSysTime;//上一帧的系统时间
    private static byte[] m_byInBuf;
    private static byte[] m_byTarget;
    private static int[][] m_nPlayerInfo;
    private static int[][] m_nBulletInfo;
    private static int[][] m_nItemInfo;
    private static byte[] m_byStageTemplate;
    private static byte[] m_byStageHeader;
    private static byte[][][] m_byEnemyPattern;
    private static int[] m_nScriptHeader;
    private static int m_nScreenWidth;
    private static int m_nScreenHeight;
    private static int m_nMapYScroll;
    /**
     * Mode 0 resets all entries except index 2.
     */
    public static boolean[] m_bFlag = new boolean[28];
    /**
     * Mode 0 zeroes all 501 entries. Indices 99..198 hold ten 10-int records and 201..410 hold ten
     * 21-int slots.
     */
    private static int[] m_nMapInfo = new int[501];
    private static int[] m_nStageOffsets;
    private static int[] m_nStageSizes;
    private static int m_nAfterRMSOffset;
    private static int[] m_nPlayerOffsets;
    private static int[] m_nBulletOffsets;
    private static int m_nKeyState;//最近一次的按键事件
    private static int[] m_nKeyInput = new int[9];//[0]为当前按键事件，其余为各方向与功能键的按下状态
    private static int m_nSubMode;//当前模式内的子状态
    private static int m_nCursor;//菜单光标或子状态计时
    private static int m_nLoopI;
    private static int m_nLoopJ;
    private static int m_nWork;
    private static int m_nEffectDx;
    private static boolean m_bSkipUpdate;//为true时跳过一帧的逻辑更新
    /**
     * Wrap bound for the main menu cursor in mode 4 submode 0.
     */
    private final int m_nLastPnlItem = szMenu[0].length - 1;
    private static boolean m_bReloadMenu;
    private static boolean m_bResetLabels;
    private static boolean m_bGameOver;
    private static boolean m_bRebuildImages;
    /**
     * Indexed by m_nMapInfo[20], which the stage start computes as 0..3.
     */
    private static String[] szResBGMs = new String[]{
        "/A_stage_BGM00.mid", "/A_boss_BGM00.mid", "/B_stage_BGM00.mid", "/B_boss_BGM00.mid"
    };

    public final void run() {
        while (m_nMode < 30) {
            // 暂停界面：等待后恢复之前的软键、音乐和模式
            if (m_nMode == 26) {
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
                setLabel(0, szPrevMenu);
                setLabel(1, sz);
                m_bFlag[2] = m_bPrevSound;
                // Setting m_nMapInfo[22] to 1 asks the end-of-tick music block to start track
                // m_nBgmIndex again. That block runs only when m_bFlag[2], restored on the line
                // above, is true.
                m_nMapInfo[22] = 1;
                m_nMapInfo[20] = m_nBgmIndex;
                m_nMode = m_nPrevMode;
                continue;
            }
            // Game logic runs at most once per 100 ms. Math.abs lets a clock that jumps backwards
            // still start a tick instead of stalling until the old time comes round again.
            if (100L < Math.abs(System.currentTimeMillis() - lSysTime)) {
                lSysTime = System.currentTimeMillis();
                // m_nMapInfo[0] is a tick counter that wraps within 0..299. Mode 12 tests it
                // against 20, so that test holds on most ticks.
                m_nMapInfo[0] = (m_nMapInfo[0] + 1) % 300;
                System.gc();
                // Mode 11, and mode 12 in submode 0, skip the event dispatch and read held keys in
                // the else branch. m_nKeyState is left untouched there, so a pending event stays
                // queued until a mode that dispatches it.
                if (m_nMode != 11 && (m_nMode != 12 || m_nSubMode != 0)) {
                    // The event is copied into slot 0 and then cleared together with m_nKeyState
                    // after the switch, so each press acts on one tick only.
                    m_nKeyInput[0] = m_nKeyState;
                    // Inner cases use "break menuInput" to leave the whole dispatch. A plain break
                    // leaves only the innermost switch and can run code that follows it.
                    menuInput:
                    switch (m_nMode) {
                        case 1:
                            switch (m_nSubMode) {
                                case 1:
                                    switch (m_nKeyInput[0]) {
                                        case 13:
                                            m_nCursor = 0;
                                            break;
                                        case 14:
                                            m_nCursor = 1;
                                            break;
                                        case 15:
                                            if (m_nCursor == 0) {
                                                m_nSubMode = 0;
                                                m_bSkipUpdate = true;
                                                break;
                                            }
                                            m_Midlet.exit();
                                            break;
                                    }
                                    break;
                                case 2:
                                    if (m_nKeyInput[0] == 15) {
                                        m_Midlet.exit();
                                    }
                                    break;
                            }
                            break;
                        case 2:
                            if (m_nSubMode == 1) {
                                switch (m_nKeyInput[0]) {
                                    case 13:
                                        m_nCursor = 0;
                                        break;
                                    case 14:
                                        m_nCursor = 1;
                                        break;
                                    case 15:
                                        if (m_nCursor == 0) {
                                            m_bSkipUpdate = true;
                                            m_nSubMode = 0;
                                            break;
                                        }
                                        m_Midlet.exit();
                                        break;
                                }
                            }
                            break;
                        case 4:
                            switch (m_nSubMode) {
                                case 0:
                                    switch (m_nKeyInput[0]) {
                                        case 11:
                                            // The cursor wraps between 0 and m_nLastPnlItem. While
                                            // m_nMapInfo[8] is 0, entry 1 is stepped over in both
                                            // directions: down from 0 lands on 2, and up from 2
                                            // lands on 0.
                                            m_nCursor = ++m_nCursor > m_nLastPnlItem ? 0 : m_nCursor;
                                            if (m_nMapInfo[8] == 0 && m_nCursor == 1) {
                                                m_nCursor = 2;
                                            }
                                            break;
                                        case 12:
                                            m_nCursor = --m_nCursor < 0 ? m_nLastPnlItem : m_nCursor;
                                            if (m_nMapInfo[8] == 0 && m_nCursor == 1) {
                                                m_nCursor = 0;
                                            }
                                            break;
                                        case 15:
                                        case 18:
                                            m_nSubMode = 0;
                                            m_nMapInfo[55] = 0;
                                            setLabel(0, null);
                                            setLabel(1, "返回");
                                            switch (m_nCursor) {
                                                case 0:
                                                    m_nCursor = 0;
                                                    // Preselects the installed chr file. m_nMapInfo[50]
                                                    // is 1-based and 0 means none, so 3 gives index 2
                                                    // and 0 is clamped to index 0.
                                                    m_nMapInfo[52] = m_nMapInfo[50] - 1;
                                                    if (m_nMapInfo[50] <= 0) {
                                                        m_nMapInfo[52] = 0;
                                                    }
                                                    setLabel(0, "确定");
                                                    setLabel(1, "返回");
                                                    m_nSubMode = 2;
                                                    break;
                                                case 1:
                                                    m_nCursor = 0;
                                                    setLabel(0, "确定");
                                                    setLabel(1, "返回");
                                                    m_nSubMode = 1;
                                                    break;
                                                case 2:
                                                    startTickThread();
                                                    break;
                                                case 3:
                                                    m_nCursor = 0;
                                                    m_nMode = 6;
                                                    break;
                                                case 4:
                                                    setLabel(0, "确定");
                                                    m_nCursor = 0;
                                                    m_nMode = 5;
                                                    break;
                                                case 5:
                                                    m_nMode = 20;
                                                    setLabel(1, "返回");
                                                    break;
                                                case 6:
                                                    m_nMode = 21;
                                                    setLabel(1, "返回");
                                                    break;
                                            }
                                            break;
                                        case 19:
                                            setLabel(1, "是");
                                            setLabel(0, "否");
                                            m_nMode = 24;
                                            break;
                                    }
                                    break;
                                case 1:
                                    switch (m_nKeyInput[0]) {
                                        case 11:
                                            // m_nMapInfo[55] cycles through 0..m_nMapInfo[8], both
                                            // ends included. Adding m_nMapInfo[8] steps back by
                                            // one without going negative: with m_nMapInfo[8] = 3,
                                            // 0 becomes (0 + 3) % 4 = 3.
                                            m_nMapInfo[55] = (m_nMapInfo[55] + 1) % (m_nMapInfo[8] + 1);
                                            break;
                                        case 12:
                                            m_nMapInfo[55] = (m_nMapInfo[55] + m_nMapInfo[8]) % (m_nMapInfo[8] + 1);
                                            break;
                                        case 15:
                                        case 18:
                                            m_nMapInfo[52] = m_nMapInfo[50] - 1;
                                            if (m_nMapInfo[50] <= 0) {
                                                m_nMapInfo[52] = 0;
                                            }
                                            m_nCursor = 0;
                                            m_nSubMode = 2;
                                            break;
                                        case 19:
                                            m_nSubMode = 0;
                                            m_nCursor = 0;
                                            setLabel(0, "确定");
                                            setLabel(1, "退出");
                                            m_nWork = 0;
                                            m_nMode = 4;
                                            break;
                                    }
                                    break;
                                case 2:
                                    switch (m_nKeyInput[0]) {
                                        case 11:
                                            // m_nMapInfo[52] cycles through 0..m_nMapInfo[53]-1.
                                            // Mode 0 loads m_nMapInfo[53] as 3..6, so the modulus
                                            // is never zero. Adding m_nMapInfo[53]-1 steps back:
                                            // with 4 entries, 0 becomes 3.
                                            m_nMapInfo[52] = (m_nMapInfo[52] + 1) % m_nMapInfo[53];
                                            break;
                                        case 12:
                                            m_nMapInfo[52] = (m_nMapInfo[52] + (m_nMapInfo[53] - 1)) % m_nMapInfo[53];
                                            break;
                                        case 15:
                                        case 18:
                                            setLabel(0, null);
                                            setLabel(1, null);
                                            m_nCursor = 0;
                                            // If the chosen index is already installed
                                            // (m_nMapInfo[50] is that index plus one), the copy in
                                            // mode 4 submode 3 is skipped and play starts from
                                            // submode 5. Otherwise the menu images are reloaded
                                            // and the copy runs next tick.
                                            if (m_nMapInfo[50] == m_nMapInfo[52] + 1) {
                                                m_nCursor = 0;
                                                m_nSubMode = 5;
                                                break;
                                            }
                                            m_bReloadMenu = true;
                                            m_bSkipUpdate = true;
                                            m_nSubMode = 3;
                                            break;
                                        case 19:
                                            // On the continue path (m_bFlag[7]) the back key is
                                            // ignored, so that path can only go forward into play.
                                            if (!m_bFlag[7]) {
                                                m_nSubMode = 0;
                                                m_nCursor = 0;
                                                setLabel(0, "确定");
                                                setLabel(1, "退出");
                                                m_nWork = 0;
                                                m_nMode = 4;
                                            }
                                            break;
                                    }
                                    break;
                                // Submode 4 is entered when the chr copy fails. Cursor 0 retries
                                // the copy and cursor 1 returns to the selection list with the
                                // installed index preselected.
                                case 4:
                                    switch (m_nKeyInput[0]) {
                                        case 13:
                                            m_nCursor = 0;
                                            break;
                                        case 14:
                                            m_nCursor = 1;
                                            break;
                                        case 15:
                                            if (m_nCursor == 0) {
                                                m_bSkipUpdate = true;
                                                m_nSubMode = 3;
                                                break;
                                            }
                                            m_nMapInfo[52] = m_nMapInfo[50] - 1;
                                            if (m_nMapInfo[50] <= 0) {
                                                m_nMapInfo[52] = 0;
                                            }
                                            if (!m_bFlag[7]) {
                                                setLabel(0, "首页");
                                            }
                                            m_nCursor = 0;
                                            m_nSubMode = 2;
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
                            switch (m_nSubMode) {
                                case 0:
                                    switch (m_nKeyInput[0]) {
                                        case 11:
                                        // Events 11, 12, 15 and 18 end with a plain break and so
                                        // reach the toggle code after this switch. Events 13, 14,
                                        // 19 and all others leave through menuInput and change no
                                        // setting.
                                        case 12:
                                            break;
                                        case 13:
                                            if (m_nMode == 5) {
                                                m_nCursor = --m_nCursor < 0 ? 2 : m_nCursor;
                                                break menuInput;
                                            }
                                            m_nCursor = --m_nCursor < 0 ? 3 : m_nCursor;
                                            break menuInput;
                                        case 14:
                                            if (m_nMode == 5) {
                                                m_nCursor = ++m_nCursor > 2 ? 0 : m_nCursor;
                                                break menuInput;
                                            }
                                            m_nCursor = ++m_nCursor > 3 ? 0 : m_nCursor;
                                            break menuInput;
                                        case 15:
                                        case 18:
                                            if (m_nCursor == 0) {
                                                m_nSubMode = 1;
                                                setLabel(0, null);
                                            }
                                            if (m_nMode == 14 && m_nCursor == 3) {
                                                m_nMode = 22;
                                                setLabel(0, "是");
                                                setLabel(1, "否");
                                            }
                                            break;
                                        case 19:
                                            // Leaving settings always saves first. Mode 5 returns
                                            // to the main menu, mode 4. Mode 14 resumes play in
                                            // mode 11 with cleared keys and a music restart
                                            // request.
                                            saveState();
                                            m_nCursor = 0;
                                            if (m_nMode == 5) {
                                                setLabel(0, "确定");
                                                setLabel(1, "退出");
                                                m_nWork = 0;
                                                m_nMode = 4;
                                                break menuInput;
                                            }
                                            m_nSubMode = 0;
                                            m_nCursor = 0;
                                            setLabel(0, "菜单");
                                            setLabel(1, null);
                                            m_nKeyInput[0] = 0;
                                            m_nKeyState = 0;
                                            m_nMapInfo[22] = 1;
                                            m_nMode = 11;
                                            break menuInput;
                                        default:
                                            break menuInput;
                                    }
                                    // 左右键和确定键切换当前选项的设置
                                    if (m_nMode == 5) {
                                        // In mode 5, entry 1 toggles m_bFlag[2] and entry 2 cycles
                                        // m_nMapInfo[19] through 0, 1, 2. In mode 14 the list is
                                        // shifted by one: entry 1 opens the scrolling text (mode
                                        // 27), entry 2 toggles m_bFlag[2] and entry 3 toggles
                                        // m_bFlag[16].
                                        switch (m_nCursor) {
                                            case 1:
                                                m_bFlag[2] = !m_bFlag[2];
                                                break;
                                            case 2:
                                                m_nMapInfo[19] = (m_nMapInfo[19] + 1) % 3;
                                                break;
                                        }
                                        break;
                                    }
                                    switch (m_nCursor) {
                                        case 1:
                                            if (m_nMode == 14) {
                                                m_nMode = 27;
                                                setLabel(0, "");
                                                setLabel(1, "返回");
                                            }
                                            break;
                                        case 2:
                                            m_bFlag[2] = !m_bFlag[2];
                                            break;
                                        case 3:
                                            if (m_nMode == 5) {
                                                m_nMapInfo[19] = (m_nMapInfo[19] + 1) % 3;
                                                break;
                                            }
                                            m_bFlag[16] = !m_bFlag[16];
                                            break;
                                    }
                                    break;
                                case 1:
                                    switch (m_nKeyInput[0]) {
                                        case 11:
                                        case 12:
                                        case 15:
                                            // m_bFlag[4] picks which key-code table the held-key
                                            // path uses, and which key also skips waits in modes
                                            // 10 and 12.
                                            m_bFlag[4] = !m_bFlag[4];
                                            break;
                                        case 19:
                                            setLabel(0, "确定");
                                            m_nCursor = 0;
                                            m_nSubMode = 0;
                                            break;
                                    }
                                    break;
                            }
                            break;
                        case 6:
                            switch (m_nSubMode) {
                                case 0:
                                    if (m_nKeyInput[0] == 19) {
                                        System.gc();
                                        setLabel(0, "确定");
                                        setLabel(1, "退出");
                                        m_nCursor = 0;
                                        m_nSubMode = 0;
                                        m_nWork = 0;
                                        m_nMode = 4;
                                    }
                                    break;
                                case 2:
                                    switch (m_nKeyInput[0]) {
                                        case 13:
                                            m_nCursor = 0;
                                            break;
                                        case 14:
                                            m_nCursor = 1;
                                            break;
                                        case 15:
                                            switch (m_nCursor) {
                                                case 0:
                                                    m_bReloadMenu = true;
                                                    m_nSubMode = 3;
                                                    break;
                                                case 1:
                                                    setLabel(0, "返回");
                                                    m_nSubMode = 0;
                                                    m_nCursor = 0;
                                                    break;
                                            }
                                            break;
                                    }
                                    break;
                                case 4:
                                    if (m_nKeyInput[0] == 15) {
                                        m_Midlet.exit();
                                    }
                                    break;
                                case 5:
                                    switch (m_nKeyInput[0]) {
                                        case 13:
                                            m_nCursor = 0;
                                            break;
                                        case 14:
                                            m_nCursor = 1;
                                            break;
                                        case 15:
                                            if (m_nCursor == 0) {
                                                m_bSkipUpdate = true;
                                                m_nSubMode = 3;
                                                break;
                                            }
                                            setLabel(0, "返回");
                                            m_nSubMode = 0;
                                            m_nCursor = 0;
                                            break;
                                    }
                                    break;
                                case 6:
                                    if (m_nKeyInput[0] == 15) {
                                        m_nSubMode = 7;
                                    }
                                    break;
                                case 7:
                                    if (m_nKeyInput[0] == 15) {
                                        setLabel(0, "返回");
                                        m_nCursor = 0;
                                        m_nSubMode = 0;
                                    }
                                    break;
                            }
                            break;
                        case 10:
                            // Setting the cursor to 100 ends the mode 10 wait on the next update,
                            // because 100 is past the 32-tick limit. Requiring a cursor above 0
                            // means the cursor-0 load step has already run.
                            if (m_nSubMode == 0 && m_nCursor > 0 && (m_nKeyInput[0] == 15 || m_bFlag[4] && m_nKeyInput[0] == 1 || !m_bFlag[4] && m_nKeyInput[0] == 7)) {
                                m_nCursor = 100;
                            }
                            break;
                        case 12:
                            // In mode 12 submode 3 the value 100 is excluded from the limit test.
                            // The update bumps it to 101 and the stage advances one tick later.
                            if (m_nSubMode == 3 && (m_nKeyInput[0] == 15 || m_bFlag[4] && m_nKeyInput[0] == 1 || !m_bFlag[4] && m_nKeyInput[0] == 7)) {
                                m_nCursor = 100;
                            }
                            break;
                        case 13:
                            switch (m_nKeyInput[0]) {
                                case 18:
                                    m_nSubMode = 0;
                                    m_nCursor = 0;
                                    setLabel(0, "设定");
                                    setLabel(1, null);
                                    m_nKeyInput[0] = 0;
                                    m_nKeyState = 0;
                                    m_nMapInfo[22] = 1;
                                    m_nMode = 11;
                                    break;
                                case 19:
                                    m_bReloadMenu = true;
                                    m_bResetLabels = true;
                                    m_nSubMode = 0;
                                    m_nCursor = 0;
                                    setLabel(0, null);
                                    setLabel(1, null);
                                    m_nWork = 0;
                                    m_nMode = 4;
                                    break;
                            }
                            break;
                        case 16:
                            // Submode 4 is reached when the closing scroll of mode 16 ends.
                            // m_nMapInfo[18] ends as 0 with no record beaten, 1 when
                            // m_nMapInfo[10] was beaten and 2 when m_nMapInfo[12] was beaten. The
                            // second test runs last and overrides the first.
                            if (m_nSubMode == 4 && m_nKeyInput[0] == 15) {
                                m_bFlag[6] = false;
                                m_nMapInfo[18] = 0;
                                if (m_nMapInfo[10] < m_nMapInfo[9]) {
                                    m_nMapInfo[10] = m_nMapInfo[9];
                                    m_bFlag[9] = false;
                                    m_nMapInfo[11] = 0;
                                    m_nMapInfo[18] = 1;
                                }
                                if (m_nMapInfo[12] < m_nMapInfo[9]) {
                                    m_nMapInfo[12] = m_nMapInfo[9];
                                    m_nMapInfo[14] = 0;
                                    m_nMapInfo[15] = 0;
                                    m_nMapInfo[16] = 0;
                                    m_nMapInfo[17] = 0;
                                    m_nMapInfo[18] = 2;
                                }
                                // Bit 0x1000 of m_nMapInfo[87] is set before updatePlayerState
                                // runs on this tick.
                                m_nMapInfo[87] = m_nMapInfo[87] | 0x1000;
                                updatePlayerState();
                                m_nMapInfo[82] = 80;
                                m_nCursor = 0;
                                m_nSubMode = 0;
                                if (m_nMapInfo[18] > 0) {
                                    m_nMode = 17;
                                    break;
                                }
                                m_nMode = 19;
                            }
                            break;
                        case 17:
                            if (m_nKeyInput[0] == 15) {
                                saveState();
                                m_nSubMode = 0;
                                m_nCursor = 0;
                                m_nMode = 19;
                                if (m_bFlag[6]) {
                                    m_nMode = 18;
                                }
                            }
                            M_stopBGM();
                            break;
                        case 18:
                            switch (m_nKeyInput[0]) {
                                case 13:
                                    m_nCursor = 0;
                                    break;
                                case 14:
                                    m_nCursor = 1;
                                    break;
                                case 15:
                                    // Continue: the installed chr index is preselected and
                                    // m_bFlag[7] is set. After startLevel, mode 4 submode 5 then
                                    // goes straight to mode 10 and skips the stage-data load of
                                    // mode 9.
                                    if (m_nCursor == 0) {
                                        m_nMapInfo[52] = m_nMapInfo[50] - 1;
                                        if (m_nMapInfo[50] <= 0) {
                                            m_nMapInfo[52] = 0;
                                        }
                                        m_nSubMode = 2;
                                        m_bFlag[7] = true;
                                        m_nMode = 4;
                                        break;
                                    }
                                    m_nSubMode = 0;
                                    m_nCursor = 0;
                                    m_nMode = 19;
                                    break;
                            }
                            M_stopBGM();
                            break;
                        case 19:
                            if (m_nMapInfo[55] == 6) {
                                if (m_nSubMode == 0 && m_nKeyInput[0] == 15) {
                                    // After the last stage m_nMapInfo[53] is raised so that more
                                    // chr entries can be chosen. A value below 5 becomes 5, or 4
                                    // when m_nMapInfo[52] < 3; 5 and 6 are kept. Example: 3 with
                                    // index 1 gives 4, and 3 with index 4 gives 5.
                                    if (m_nMapInfo[53] < 5) {
                                        m_nMapInfo[53] = 5;
                                        if (m_nMapInfo[52] < 3) {
                                            m_nMapInfo[53] = 4;
                                        }
                                    }
                                    saveState();
                                    // Forces slot 3 off and slot 7 on, so the ending plays without
                                    // the player. Submode 1 starts the exit wait in the update for
                                    // mode 19.
                                    m_nKeyInput[3] = 0;
                                    m_nKeyInput[7] = 1;
                                    m_nCursor = 0;
                                    m_nSubMode = 1;
                                }
                                break;
                            }
                            if (m_nKeyInput[0] == 15) {
                                m_bReloadMenu = true;
                                m_bResetLabels = true;
                                m_nSubMode = 0;
                                m_nCursor = 0;
                                m_nWork = 0;
                                setLabel(0, null);
                                setLabel(1, null);
                                m_nMode = 4;
                            }
                            break;
                        case 20:
                            switch (m_nKeyInput[0]) {
                                case 13:
                                    // The scroll index is clamped to 0..aboutLineCount, with the
                                    // upper bound included. Mode 21 uses helpLineCount and mode 27
                                    // repeats this case but returns to mode 14.
                                    m_viewport.m_commandIndex = --m_viewport.m_commandIndex < 0 ? 0 : m_viewport.m_commandIndex;
                                    break;
                                case 14:
                                    m_viewport.m_commandIndex = ++m_viewport.m_commandIndex > m_viewport.aboutLineCount ? m_viewport.aboutLineCount : m_viewport.m_commandIndex;
                                    break;
                                case 19:
                                    setLabel(0, "确定");
                                    setLabel(1, "退出");
                                    m_viewport.m_commandIndex = 0;
                                    m_nMode = 4;
                                    break;
                            }
                            break;
                        case 21:
                            switch (m_nKeyInput[0]) {
                                case 13:
                                    m_viewport.m_commandIndex = --m_viewport.m_commandIndex < 0 ? 0 : m_viewport.m_commandIndex;
                                    break;
                                case 14:
                                    m_viewport.m_commandIndex = ++m_viewport.m_commandIndex > m_viewport.helpLineCount ? m_viewport.helpLineCount : m_viewport.m_commandIndex;
                                    break;
                                case 19:
                                    setLabel(0, "确定");
                                    setLabel(1, "退出");
                                    m_viewport.m_commandIndex = 0;
                                    m_nMode = 4;
                                    break;
                            }
                            break;
                        case 22:
                            switch (m_nKeyInput[0]) {
                                case 18:
                                    m_bReloadMenu = true;
                                    m_bResetLabels = true;
                                    m_nSubMode = 0;
                                    m_nCursor = 0;
                                    setLabel(0, null);
                                    setLabel(1, null);
                                    m_nWork = 0;
                                    m_nMode = 4;
                                    break;
                                case 19:
                                    m_nMode = 14;
                                    setLabel(0, "确定");
                                    setLabel(1, "返回");
                                    break;
                            }
                            break;
                        case 23:
                            if (m_nKeyInput[0] == 18) {
                                setLabel(0, null);
                                setLabel(1, null);
                                m_nMode = 26;
                            }
                            break;
                        case 24:
                            switch (m_nKeyInput[0]) {
                                case 18:
                                    setLabel(0, "确定");
                                    setLabel(1, "退出");
                                    m_nMode = 4;
                                    break;
                                case 19:
                                    setLabel(0, "确定");
                                    setLabel(1, "退出");
                                    // The exit background is loaded here, before mode 25 first
                                    // draws.
                                    backImg = loadImage("/exitbg.png");
                                    m_nMode = 25;
                                    break;
                            }
                            break;
                        case 25:
                            switch (m_nKeyInput[0]) {
                                case 18:
                                    startTickThread();
                                    break;
                                case 19:
                                    m_Midlet.exit();
                                    break;
                            }
                            break;
                        case 27:
                            switch (m_nKeyInput[0]) {
                                case 13:
                                    m_viewport.m_commandIndex = --m_viewport.m_commandIndex < 0 ? 0 : m_viewport.m_commandIndex;
                                    break;
                                case 14:
                                    m_viewport.m_commandIndex = ++m_viewport.m_commandIndex > m_viewport.aboutLineCount ? m_viewport.aboutLineCount : m_viewport.m_commandIndex;
                                    break;
                                case 19:
                                    setLabel(0, "确定");
                                    setLabel(1, "返回");
                                    m_viewport.m_commandIndex = 0;
                                    m_nMode = 14;
                                    break;
                            }
                            break;
                    }
                    // Consumes the event so it cannot be handled again on the next tick.
                    m_nKeyInput[0] = 0;
                    m_nKeyState = 0;
                } else {
                    // Slots 1 to 4 are rebuilt from m_nKeyCode on every tick, so a direction
                    // counts as held only while that code stays current. Slots 5 to 8 are only set
                    // here and are cleared only while input is locked.
                    m_nKeyInput[3] = 0;
                    m_nKeyInput[2] = 0;
                    m_nKeyInput[4] = 0;
                    m_nKeyInput[1] = 0;
                    // Bit 0x4000 of m_nMapInfo[87] locks player input. Mode 12 sets it together
                    // with clearing slots 1 to 8.
                    if ((m_nMapInfo[87] & 0x4000) == 0) {
                        // 按当前键位方案把键码换成按键位掩码
                        boolean altLayout = m_bFlag[4];
                        int keyMask;
                        // Each known key code maps to a one-bit mask, and any other code gives 0,
                        // meaning no key. The two tables share no codes, so switching m_bFlag[4]
                        // changes which physical keys do anything.
                        if (altLayout) {
                            switch (m_nKeyCode) {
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
                            switch (m_nKeyCode) {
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
                        m_nWork = keyMask;
                        // Masks are spread into slots. Alternate layout: 0x10000 goes to slot 3,
                        // 0x40000 to 4, 0x20000 to 1, 0x80000 to 2, and bit 1 to slot 5 only when
                        // m_bFlag[5] is set.
                        if (m_bFlag[4]) {
                            if ((m_nWork & 0x10000) > 0) {
                                m_nKeyInput[3] = 1;
                            }
                            if ((m_nWork & 0x40000) > 0) {
                                m_nKeyInput[4] = 1;
                            }
                            if ((m_nWork & 0x20000) > 0) {
                                m_nKeyInput[1] = 1;
                            }
                            if ((m_nWork & 0x80000) > 0) {
                                m_nKeyInput[2] = 1;
                            }
                            if ((m_nWork & 1) > 0 && m_bFlag[5]) {
                                m_nKeyInput[5] = 1;
                            }
                        } else {
                            // Standard layout: mask 6 covers codes 2 and 3 and sets slot 1, and
                            // mask 0x180 covers codes 8 and 9 and sets slot 2. Example: code 3
                            // gives 4, and 4 & 6 is nonzero, so slot 1 is set.
                            if ((m_nWork & 6) > 0) {
                                m_nKeyInput[1] = 1;
                            }
                            if ((m_nWork & 0x10) > 0) {
                                m_nKeyInput[3] = 1;
                            }
                            if ((m_nWork & 0x20) > 0) {
                                m_nKeyInput[4] = 1;
                            }
                            if ((m_nWork & 0x40) > 0 && m_bFlag[5]) {
                                m_nKeyInput[5] = 1;
                            }
                            if ((m_nWork & 0x180) > 0) {
                                m_nKeyInput[2] = 1;
                            }
                        }
                        // Slot 8 during play opens the mode 14 settings screen. Keys and the
                        // pending event are cleared so the press does not also act inside
                        // settings.
                        if (m_nMode == 11 && m_nKeyInput[8] > 0) {
                            m_nSubMode = 0;
                            m_nCursor = 0;
                            setLabel(0, "确定");
                            setLabel(1, "返回");
                            m_nKeyInput[0] = 0;
                            m_nKeyState = 0;
                            m_nMode = 14;
                            M_stopBGM();
                        }
                    } else {
                        m_nKeyInput[5] = 0;
                        m_nKeyInput[6] = 0;
                        m_nKeyInput[7] = 0;
                        m_nKeyInput[8] = 0;
                    }
                }
                // A pending menu reload skips the whole update for this tick. m_bSkipUpdate drops
                // exactly one update and then clears itself.
                if (!m_bReloadMenu) {
                    if (m_bSkipUpdate) {
                        m_bSkipUpdate = false;
                    } else {
                        switch (m_nMode) {
                            case 0:
                                // On the first tick of mode 0 only the submode is bumped. The load
                                // runs on the next tick, after one repaint.
                                if (m_nSubMode > 0) {
                                    for (m_nLoopI = 0; m_nLoopI < 501; m_nLoopI++) {
                                        m_nMapInfo[m_nLoopI] = 0;
                                    }
                                    // Every flag is reset except m_bFlag[2], so the sound switch
                                    // survives a restart.
                                    for (m_nLoopI = 0; m_nLoopI < 28; m_nLoopI++) {
                                        if (m_nLoopI != 2) {
                                            m_bFlag[m_nLoopI] = false;
                                        }
                                    }
                                    // The 48-byte header at offset 0 is read into a fresh zeroed
                                    // buffer. A failed or short read leaves zeros, and those zeros
                                    // set m_bFlag[3] and m_bFlag[4] below.
                                    m_byInBuf = new byte[48];
                                    try {
                                        dis = rms.openInput("scratchpad:///0");
                                        dis.read(m_byInBuf);
                                    } catch (Exception e) {
                                    } finally {
                                        try {
                                            if (dis != null) dis.close();
                                        } catch (Exception ignored) {}
                                        dis = null;
                                    }
                                    // In byte 0, bit 5 clear sets flag 3, bit 4 clear sets flag 4
                                    // and bit 3 set sets flag 5. Bits 1 and 2 give m_nMapInfo[53]
                                    // in 3..6: 0x06 gives 3 + 3 = 6, and 0 gives 3.
                                    if ((m_byInBuf[0] & 32) == 0) {
                                        m_bFlag[3] = true;
                                    }
                                    if ((m_byInBuf[0] & 16) == 0) {
                                        m_bFlag[4] = true;
                                    }
                                    if ((m_byInBuf[0] & 8) > 0) {
                                        m_bFlag[5] = true;
                                    }
                                    m_nMapInfo[53] = ((m_byInBuf[0] & 6) >> 1) + 3;
                                    // Big-endian 32-bit value from bytes 1 to 4. It relies on
                                    // m_nMapInfo[10] having been zeroed above: bytes 00 01 86 A0
                                    // give 100000. The three loops below read bytes 6 to 9, 10 to
                                    // 13 and 14 to 17 the same way.
                                    for (m_nLoopI = 0; m_nLoopI < 4; m_nLoopI++) {
                                        m_nMapInfo[10] = (m_nMapInfo[10] << 8) + (m_byInBuf[m_nLoopI + 1] & 255);
                                    }
                                    if (m_byInBuf[5] == 1) {
                                        m_bFlag[9] = true;
                                    }
                                    for (m_nLoopI = 0; m_nLoopI < 4; m_nLoopI++) {
                                        m_nMapInfo[11] = (m_nMapInfo[11] << 8) + (m_byInBuf[m_nLoopI + 6] & 255);
                                    }
                                    for (m_nLoopI = 0; m_nLoopI < 4; m_nLoopI++) {
                                        m_nMapInfo[12] = (m_nMapInfo[12] << 8) + (m_byInBuf[m_nLoopI + 10] & 255);
                                    }
                                    for (m_nLoopI = 0; m_nLoopI < 4; m_nLoopI++) {
                                        m_nMapInfo[13] = (m_nMapInfo[13] << 8) + (m_byInBuf[m_nLoopI + 14] & 255);
                                    }
                                    m_nMapInfo[14] = 255 & m_byInBuf[18];
                                    // Bytes 19 and 20 form one big-endian 16-bit value. Bytes 18,
                                    // 21, 22 and 23 are single unsigned fields.
                                    m_nMapInfo[15] = ((255 & m_byInBuf[19]) << 8) + (255 & m_byInBuf[20]);
                                    m_nMapInfo[16] = 255 & m_byInBuf[21];
                                    m_nMapInfo[17] = 255 & m_byInBuf[22];
                                    m_nMapInfo[8] = 255 & m_byInBuf[23];
                                    // + binds tighter than &, so this is (byte + 1) & 255. A
                                    // stored -1 reads as 0 and a stored 1 reads as 2.
                                    m_nMapInfo[19] = m_byInBuf[24] + 1 & 255;
                                    m_nMapInfo[5] = m_byInBuf[25] & 255;
                                    m_nMapInfo[6] = m_byInBuf[30] & 255;
                                    // Byte 31 is kept signed. It counts the data blocks already
                                    // copied, and mode 2 writes it back after each block.
                                    m_nMapInfo[7] = m_byInBuf[31];
                                    m_byInBuf = null;
                                    System.gc();
                                    // Calendar field 2 is MONTH, which is zero-based, so +1 gives
                                    // 1..12. A month that differs from stored byte 25 sets
                                    // m_bFlag[0].
                                    m_nMapInfo[4] = Calendar.getInstance().get(2) + 1;
                                    if (m_nMapInfo[5] != m_nMapInfo[4]) {
                                        m_bFlag[0] = true;
                                    }
                                    // A block count below 16 sends loading through the copy mode
                                    // 2. A byte 30 other than 7 does too, and also restarts the
                                    // count at block 0.
                                    if (m_nMapInfo[7] < 16) {
                                        m_bFlag[1] = true;
                                    }
                                    if (m_nMapInfo[6] != 7) {
                                        m_bFlag[1] = true;
                                        m_nMapInfo[7] = 0;
                                    }
                                    m_nMode = 3;
                                    if (m_bFlag[1]) {
                                        m_nMode = 2;
                                    }
                                    m_nSubMode = 0;
                                    break;
                                }
                                m_nSubMode++;
                                break;
                            case 2:
                                if (m_nSubMode == 0) {
                                    // 把资源中的数据块依次拷贝到scratchpad
                                    try {
                                        dis = getClass().getResourceAsStream(new StringBuffer().append("/" + "scr_d").append(m_nMapInfo[7]).append(".dat").toString());
                                        So = rms.openOutput(new StringBuffer().append("scratchpad:///0;pos=").append(10240 * m_nMapInfo[7] + 30).toString());
                                        byte[] by_rms = new byte[dis.available()];
                                        int count_of_Data;
                                        while ((count_of_Data = dis.read(by_rms, 0, by_rms.length)) != -1) {
                                            So.write(by_rms, 0, count_of_Data);
                                        }
                                        try {
                                            So.close();
                                        } catch (Throwable throwable) {}
                                        So = null;
                                        rms.save();
                                        ++m_nMapInfo[7];
                                        So = rms.openOutput("scratchpad:///0;pos=31");
                                        So.write((byte) m_nMapInfo[7]);
                                        try {
                                            So.close();
                                        } catch (Throwable throwable) {}
                                        So = null;
                                        rms.save();
                                        // When the count has just become 1, m_bFlag[1] is cleared
                                        // and loading moves on to mode 3. While the flag stays
                                        // set, the next block is copied on the next tick and the
                                        // cursor carries the count.
                                        if (m_nMapInfo[7] == 1) {
                                            m_bFlag[1] = false;
                                        }
                                        if (m_bFlag[1]) {
                                            m_nCursor = m_nMapInfo[7];
                                        } else {
                                            m_nMode = 3;
                                            m_nSubMode = 0;
                                        }
                                    } catch (Exception e) {
                                        System.out.println(new StringBuffer().append("e:").append(e).toString());
                                        // On failure the submode becomes 1, which this update
                                        // ignores. The input handler for mode 2 submode 1 then
                                        // offers a retry (cursor 0) or exit.
                                        m_nCursor = 0;
                                        m_nSubMode = 1;
                                    } finally {
                                        // Both streams are closed even when one is still null. The
                                        // Throwable catch absorbs that case.
                                        try {
                                            dis.close();
                                        } catch (Throwable e) {}
                                        dis = null;
                                        try {
                                            So.close();
                                        } catch (Throwable e) {}
                                        So = null;
                                    }
                                }
                                break;
                            case 3:
                                System.gc();
                                m_byInBuf = new byte[16];
                                try {
                                    dis = rms.openInput("scratchpad:///0;pos=32");
                                    dis.read(m_byInBuf);
                                } catch (Exception e) {
                                } finally {
                                    try {
                                        if (dis != null) dis.close();
                                    } catch (Exception ignored) {}
                                    dis = null;
                                }
                                // The 16-byte table at offset 32 holds five 24-bit big-endian
                                // values and one byte: 01 02 03 gives 66051. m_nMapInfo[50] was
                                // zeroed in mode 0, so the add acts as a plain assignment.
                                m_nMapInfo[34] = ((m_byInBuf[0] & 255) << 16) + ((m_byInBuf[1] & 255) << 8) + (m_byInBuf[2] & 255);
                                m_nMapInfo[41] = ((m_byInBuf[3] & 255) << 16) + ((m_byInBuf[4] & 255) << 8) + (m_byInBuf[5] & 255);
                                m_nMapInfo[43] = ((m_byInBuf[6] & 255) << 16) + ((m_byInBuf[7] & 255) << 8) + (m_byInBuf[8] & 255);
                                m_nMapInfo[44] = ((m_byInBuf[9] & 255) << 16) + ((m_byInBuf[10] & 255) << 8) + (m_byInBuf[11] & 255);
                                m_nMapInfo[50] = m_nMapInfo[50] + (m_byInBuf[12] & 255);
                                m_nMapInfo[51] = ((m_byInBuf[13] & 255) << 16) + ((m_byInBuf[14] & 255) << 8) + (m_byInBuf[15] & 255);
                                // Reads m_nMapInfo[44] bytes starting at m_nMapInfo[43] and keeps
                                // them for later chunks. Chunk 0 is then parsed in sequence, with
                                // m_nMapInfo[3] as the read cursor.
                                m_byTarget = new byte[m_nMapInfo[44]];
                                try {
                                    dis = rms.openInput(new StringBuffer().append("scratchpad:///0;pos=").append(m_nMapInfo[43]).toString());
                                    dis.read(m_byTarget);
                                } catch (Exception e) {
                                } finally {
                                    try {
                                        if (dis != null) dis.close();
                                    } catch (Exception ignored) {}
                                    dis = null;
                                }
                                m_byInBuf = decompressChunk(m_byTarget, 0);
                                m_nMapInfo[3] = 0;
                                m_nPlayerInfo = new int[5][];
                                for (m_nLoopI = 0; m_nLoopI < 5; m_nLoopI++) {
                                    m_nPlayerInfo[m_nLoopI] = new int[55];
                                    for (m_nLoopJ = 0; m_nLoopJ < 55; m_nLoopJ++) {
                                        // Player records are 5 × 55 bytes. Fields 4 to 16 are
                                        // signed and the rest are unsigned.
                                        if (4 <= m_nLoopJ && m_nLoopJ <= 16) {
                                            m_nPlayerInfo[m_nLoopI][m_nLoopJ] = m_byInBuf[m_nMapInfo[3]++];
                                        } else {
                                            m_nPlayerInfo[m_nLoopI][m_nLoopJ] = 255 & m_byInBuf[m_nMapInfo[3]++];
                                        }
                                    }
                                }
                                m_nBulletInfo = new int[41][];
                                for (m_nLoopI = 0; m_nLoopI < 41; m_nLoopI++) {
                                    m_nBulletInfo[m_nLoopI] = new int[28];
                                    for (m_nLoopJ = 0; m_nLoopJ < 28; m_nLoopJ++) {
                                        // Bullet records are 41 × 28 big-endian 16-bit values.
                                        // Only field 8 keeps a signed high byte, so FF 38 gives
                                        // -200 there and 65336 in any other field.
                                        if (m_nLoopJ == 8) {
                                            m_nBulletInfo[m_nLoopI][m_nLoopJ] = m_byInBuf[m_nMapInfo[3]++] << 8;
                                        } else {
                                            m_nBulletInfo[m_nLoopI][m_nLoopJ] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                        }
                                        m_nBulletInfo[m_nLoopI][m_nLoopJ] += 255 & m_byInBuf[m_nMapInfo[3]++];
                                    }
                                }
                                m_nItemInfo = new int[11][];
                                for (m_nLoopI = 0; m_nLoopI < 11; m_nLoopI++) {
                                    m_nItemInfo[m_nLoopI] = new int[7];
                                    for (m_nLoopJ = 0; m_nLoopJ < 7; m_nLoopJ++) {
                                        // Item records are 11 × 7 bytes, and the first three
                                        // fields are signed.
                                        if (m_nLoopJ < 3) {
                                            m_nItemInfo[m_nLoopI][m_nLoopJ] = m_byInBuf[m_nMapInfo[3]++];
                                        } else {
                                            m_nItemInfo[m_nLoopI][m_nLoopJ] = 255 & m_byInBuf[m_nMapInfo[3]++];
                                        }
                                    }
                                }
                                m_byStageTemplate = new byte[320];
                                for (m_nLoopI = 0; m_nLoopI < 32; m_nLoopI++) {
                                    for (m_nLoopJ = 0; m_nLoopJ < 10; m_nLoopJ++) {
                                        m_byStageTemplate[m_nLoopI * 10 + m_nLoopJ] = m_byInBuf[m_nMapInfo[3]++];
                                    }
                                }
                                // A 16-bit count is followed by that many 17-byte stage headers.
                                m_nMapInfo[45] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                m_nMapInfo[45] += 255 & m_byInBuf[m_nMapInfo[3]++];
                                m_byStageHeader = new byte[m_nMapInfo[45] * 17];
                                for (m_nLoopI = 0; m_nLoopI < m_nMapInfo[45]; m_nLoopI++) {
                                    for (m_nLoopJ = 0; m_nLoopJ < 17; m_nLoopJ++) {
                                        m_byStageHeader[m_nLoopI * 17 + m_nLoopJ] = m_byInBuf[m_nMapInfo[3]++];
                                    }
                                }
                                m_nMapInfo[35] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                m_nMapInfo[35] += 255 & m_byInBuf[m_nMapInfo[3]++];
                                m_nMapInfo[36] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                m_nMapInfo[36] += 255 & m_byInBuf[m_nMapInfo[3]++];
                                m_nWork = (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                m_nWork += 255 & m_byInBuf[m_nMapInfo[3]++];
                                m_nWork += m_nMapInfo[34];
                                // The offset table has room for m_nMapInfo[35] entries plus one
                                // end marker. The two groups read below must fit, so
                                // m_nMapInfo[36] + m_nMapInfo[37] must not exceed m_nMapInfo[35].
                                m_nStageOffsets = new int[m_nMapInfo[35] + 1];
                                for (m_nLoopI = 0; m_nLoopI < m_nMapInfo[36]; m_nLoopI++) {
                                    m_nStageOffsets[m_nLoopI] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 16;
                                    m_nStageOffsets[m_nLoopI] += (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                    m_nStageOffsets[m_nLoopI] += 255 & m_byInBuf[m_nMapInfo[3]++];
                                    // Each first-group entry is a 24-bit value plus the 16-bit
                                    // base plus m_nMapInfo[34].
                                    m_nStageOffsets[m_nLoopI] += m_nWork;
                                }
                                m_nMapInfo[37] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                m_nMapInfo[37] += m_byInBuf[m_nMapInfo[3]++];
                                m_nWork = (255 & m_byInBuf[m_nMapInfo[3]++]) << 16;
                                m_nWork += (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                m_nWork += 255 & m_byInBuf[m_nMapInfo[3]++];
                                m_nWork += m_nMapInfo[34];
                                for (m_nLoopI = 0; m_nLoopI < m_nMapInfo[37]; m_nLoopI++) {
                                    m_nStageOffsets[m_nLoopI + m_nMapInfo[36]] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 16;
                                    m_nStageOffsets[m_nLoopI + m_nMapInfo[36]] += (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                    m_nStageOffsets[m_nLoopI + m_nMapInfo[36]] += 255 & m_byInBuf[m_nMapInfo[3]++];
                                    m_nStageOffsets[m_nLoopI + m_nMapInfo[36]] += m_nWork;
                                }
                                // After the loop, m_nLoopI equals the second group's count, so the
                                // end marker m_nMapInfo[41] lands right after the last entry.
                                m_nStageOffsets[m_nLoopI + m_nMapInfo[36]] = m_nMapInfo[41];
                                // m_nMapInfo[37] is only scratch here. Mode 9 loads it again as
                                // the player-offset count.
                                m_nMapInfo[37] = 0;
                                m_nMapInfo[39] = 255 & m_byInBuf[m_nMapInfo[3]++];
                                m_nMapInfo[42] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                m_nMapInfo[42] += 255 & m_byInBuf[m_nMapInfo[3]++];
                                // Sizes get one extra slot. Entries are 16-bit values plus
                                // m_nMapInfo[41], and the last slot holds m_nMapInfo[43].
                                m_nStageSizes = new int[m_nMapInfo[42] + 1];
                                for (m_nLoopI = 0; m_nLoopI < m_nMapInfo[42]; m_nLoopI++) {
                                    m_nStageSizes[m_nLoopI] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                    m_nStageSizes[m_nLoopI] += 255 & m_byInBuf[m_nMapInfo[3]++];
                                    m_nStageSizes[m_nLoopI] += m_nMapInfo[41];
                                }
                                m_nStageSizes[m_nLoopI] = m_nMapInfo[43];
                                m_byInBuf = null;
                                System.gc();
                                loadImages(true);
                                setLabel(0, "确定");
                                setLabel(1, "退出");
                                m_nKeyInput[0] = 0;
                                m_nKeyState = 0;
                                m_nSubMode = 0;
                                m_nCursor = 0;
                                m_nWork = 0;
                                m_nMode = 4;
                                break;
                            case 4:
                                switch (m_nSubMode) {
                                    case 3:
                                        try {
                                            // Copies chr<k>.dat, where k is the selected index
                                            // plus one, to scratchpad offset m_nMapInfo[51]. The
                                            // recorded index at offset 44 is zeroed before the
                                            // copy and written only after it succeeds, so an
                                            // interrupted copy leaves 0 (nothing installed).
                                            dis = getClass().getResourceAsStream(new StringBuffer().append("/" + "chr").append(m_nMapInfo[52] + 1).append(".dat").toString());
                                            // The installed data ends at m_nAfterRMSOffset, which
                                            // is its length plus the start offset.
                                            m_nAfterRMSOffset = dis.available() + m_nMapInfo[51];
                                            m_byInBuf = new byte[dis.available()];
                                            dis.read(m_byInBuf);
                                            dis.close();
                                            dis = null;
                                            So = rms.openOutput("scratchpad:///0;pos=44");
                                            So.write(0);
                                            So.close();
                                            So = null;
                                            rms.save();
                                            So = rms.openOutput(new StringBuffer().append("scratchpad:///0;pos=").append(m_nMapInfo[51]).toString());
                                            So.write(m_byInBuf);
                                            So.close();
                                            So = null;
                                            rms.save();
                                            m_nMapInfo[50] = m_nMapInfo[52] + 1;
                                            So = rms.openOutput("scratchpad:///0;pos=44");
                                            So.write((byte) m_nMapInfo[50]);
                                            So.close();
                                            So = null;
                                            rms.save();
                                            m_nCursor = 1;
                                            m_nSubMode = 5;
                                        } catch (Exception e) {
                                            System.out.println(new StringBuffer().append("chr img:").append(e).toString());
                                            // Clearing the index makes the next selection copy
                                            // again. Submode 4 shows the retry dialog.
                                            m_nMapInfo[50] = 0;
                                            m_nCursor = 0;
                                            m_nSubMode = 4;
                                        } finally {
                                            try {
                                                dis.close();
                                            } catch (Throwable e) {}
                                            dis = null;
                                            try {
                                                So.close();
                                            } catch (Throwable e) {}
                                            So = null;
                                        }
                                        break;
                                    case 5:
                                        // The cursor counts two ticks, so one frame is drawn
                                        // before startLevel runs.
                                        ++m_nCursor;
                                        if (1 < m_nCursor) {
                                            startLevel();
                                            m_nCursor = 0;
                                            m_nSubMode = 0;
                                            if (m_bFlag[7]) {
                                                m_bFlag[7] = false;
                                                resetState();
                                                m_bFlag[12] = true;
                                                m_nMapInfo[82] = 80;
                                                updateScroll();
                                                m_nMode = 10;
                                                break;
                                            }
                                            m_nMode = 9;
                                        }
                                        break;
                                }
                                // Music is stopped on every tick while mode 4 is active.
                                M_stopBGM();
                                break;
                            case 6:
                                if (m_nSubMode == 3) {
                                    m_nCursor = 0;
                                    m_nSubMode = 5;
                                }
                                break;
                            case 9:
                                M_stopBGM();
                                // The first tick only sets submode 1, so a frame is shown before
                                // the heavy load on the second tick.
                                if (m_nSubMode > 0) {
                                    // Loads chunk 1 + m_nMapInfo[55] for the current stage. Images
                                    // and old tables are dropped before the new arrays are
                                    // allocated.
                                    m_byInBuf = decompressChunk(m_byTarget, 1 + m_nMapInfo[55]);
                                    m_nMapInfo[3] = 0;
                                    releaseImages();
                                    m_nPlayerOffsets = null;
                                    m_byEnemyPattern = null;
                                    m_nScriptHeader = null;
                                    System.gc();
                                    m_nMapInfo[37] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                    m_nMapInfo[37] += 255 & m_byInBuf[m_nMapInfo[3]++];
                                    m_nPlayerOffsets = new int[m_nMapInfo[37]];
                                    for (int i = 0; i < m_nMapInfo[37]; i++) {
                                        m_nPlayerOffsets[i] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                        m_nPlayerOffsets[i] += 255 & m_byInBuf[m_nMapInfo[3]++];
                                    }
                                    m_nMapInfo[57] = 255 & m_byInBuf[m_nMapInfo[3]++];
                                    m_byEnemyPattern = new byte[m_nMapInfo[57]][][];
                                    // For each group the count goes to m_nMapInfo[65 + i] and
                                    // twelve times the count to m_nMapInfo[68 + i], so a count of
                                    // 5 gives 60. The two tables stay apart only while
                                    // m_nMapInfo[57] is at most 3.
                                    for (m_nLoopI = 0; m_nLoopI < m_nMapInfo[57]; m_nLoopI++) {
                                        m_nMapInfo[65 + m_nLoopI] = 255 & m_byInBuf[m_nMapInfo[3]++];
                                        m_nMapInfo[68 + m_nLoopI] = m_nMapInfo[65 + m_nLoopI] * 12;
                                        m_byEnemyPattern[m_nLoopI] = new byte[m_nMapInfo[65 + m_nLoopI]][3];
                                    }
                                    // Pattern bytes are stored column by column: all of column 0
                                    // for a group, then column 1, then column 2.
                                    for (m_nLoopI = 0; m_nLoopI < m_nMapInfo[57]; m_nLoopI++) {
                                        for (m_nLoopJ = 0; m_nLoopJ < 3; m_nLoopJ++) {
                                            for (m_nWork = 0; m_nWork < m_nMapInfo[65 + m_nLoopI]; m_nWork++) {
                                                m_byEnemyPattern[m_nLoopI][m_nWork][m_nLoopJ] = m_byInBuf[m_nMapInfo[3]++];
                                            }
                                        }
                                    }
                                    m_nMapInfo[38] = 255 & m_byInBuf[m_nMapInfo[3]++];
                                    m_nBulletOffsets = new int[m_nMapInfo[38]];
                                    for (int i = 0; i < m_nMapInfo[38]; i++) {
                                        m_nBulletOffsets[i] = 255 & m_byInBuf[m_nMapInfo[3]++];
                                    }
                                    m_nMapInfo[49] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                    m_nMapInfo[49] += 255 & m_byInBuf[m_nMapInfo[3]++];
                                    // The script header holds m_nMapInfo[49] records of nine
                                    // 16-bit big-endian values.
                                    m_nScriptHeader = new int[m_nMapInfo[49] * 9];
                                    for (m_nLoopI = 0; m_nLoopI < m_nMapInfo[49] * 9; m_nLoopI++) {
                                        m_nScriptHeader[m_nLoopI] = (255 & m_byInBuf[m_nMapInfo[3]++]) << 8;
                                        m_nScriptHeader[m_nLoopI] += 255 & m_byInBuf[m_nMapInfo[3]++];
                                    }
                                    // The screen is cleared and the load notice drawn before the
                                    // slow image loads.
                                    m_screenG.setColor(0);
                                    m_screenG.fillRect(0, 0, m_nScreenWidth, m_nScreenHeight);
                                    drawLoadNotice();
                                    loadImages(false);
                                    loadPlayerImages();
                                    m_bRebuildImages = false;
                                    m_byInBuf = null;
                                    System.gc();
                                    // Play starts at sub-stage 0 of the stage.
                                    m_nMapInfo[56] = 0;
                                    m_nMapInfo[48] = 0;
                                    resetState();
                                    m_bFlag[12] = true;
                                    m_nMapInfo[82] = 80;
                                    updateScroll();
                                    m_nMode = 10;
                                    break;
                                }
                                m_nSubMode = 1;
                                break;
                            case 10:
                                switch (m_nSubMode) {
                                    case 0:
                                        M_stopBGM();
                                        // The heavy work runs only at cursor 0. Images are rebuilt
                                        // only when mode 12 asked for it through m_bRebuildImages.
                                        if (m_nCursor == 0) {
                                            m_screenG.setColor(0);
                                            m_screenG.fillRect(0, 0, m_nScreenWidth, m_nScreenHeight);
                                            drawLoadNotice();
                                            if (m_bRebuildImages) {
                                                releaseImages();
                                                loadImages(false);
                                                loadPlayerImages();
                                                m_bRebuildImages = false;
                                            }
                                            runScript();
                                            // The track index is two per group of three stages,
                                            // plus 1 on the last sub-stage. m_nMapInfo[55] = 4,
                                            // m_nMapInfo[56] = 2 and m_nMapInfo[57] = 3 give 2 + 1
                                            // = 3. The index stays in 0..3 only while
                                            // m_nMapInfo[55] ≤ 5 and m_nMapInfo[56] <
                                            // m_nMapInfo[57].
                                            m_nMapInfo[20] = (m_nMapInfo[55] / 3 << 1) + (m_nMapInfo[56] + 1) / m_nMapInfo[57];
                                            System.gc();
                                        }
                                        // The intro holds for 32 ticks, then asks for music and
                                        // moves to submode 1.
                                        if (m_nCursor < 32) {
                                            m_nCursor++;
                                            break;
                                        }
                                        m_nMapInfo[22] = 1;
                                        m_nCursor = 0;
                                        m_nSubMode = 1;
                                        break;
                                    case 1:
                                        // Slot 4 stays held until m_nMapInfo[84] comes within 5 of
                                        // m_nMapInfo[75], which moves the player without input.
                                        if (m_nMapInfo[84] < m_nMapInfo[75] - 5) {
                                            m_nKeyInput[4] = 1;
                                            break;
                                        }
                                        m_nKeyInput[4] = 0;
                                        if (m_nMapInfo[56] == 0) {
                                            m_nKeyInput[7] = 1;
                                            m_nSubMode = 2;
                                            break;
                                        }
                                        m_nSubMode = 3;
                                        break;
                                    case 2:
                                        if (m_nMapInfo[88] == 0) {
                                            if (m_nMapInfo[56] == 0) {
                                                m_nMapInfo[82] = 80;
                                            }
                                            m_nSubMode = 3;
                                        }
                                        break;
                                    case 3:
                                        // Bit 0x2000 of m_nMapInfo[87] is set as control passes to
                                        // mode 11.
                                        m_nMapInfo[87] = m_nMapInfo[87] | 0x2000;
                                        setLabel(0, "菜单");
                                        m_nSubMode = 0;
                                        m_nCursor = 0;
                                        m_nMode = 11;
                                        break;
                                }
                                // Play updates run on every tick of mode 10, whatever the submode,
                                // in the same order as in modes 11 and 12.
                                updatePlayerState();
                                runScript();
                                updateEnemySlots();
                                updateEffects();
                                updateEntities();
                                updateScroll();
                                break;
                            case 11:
                                updatePlayerState();
                                runScript();
                                updateEnemySlots();
                                updateEffects();
                                updateEntities();
                                updateScroll();
                                // m_nMapInfo[9] is capped at 99999999. Each further 200000 bumps
                                // m_nMapInfo[23], and also m_nMapInfo[54] while it is below 99. At
                                // most one step happens per tick: with m_nMapInfo[23] = 0, 200000
                                // triggers, and the next step comes at 400000.
                                if (99999999 < m_nMapInfo[9]) {
                                    m_nMapInfo[9] = 99999999;
                                }
                                if ((m_nMapInfo[23] + 1) * 200000 <= m_nMapInfo[9]) {
                                    if (m_nMapInfo[54] < 99) {
                                        ++m_nMapInfo[54];
                                    }
                                    ++m_nMapInfo[23];
                                }
                                // m_nMapInfo[64] counts up while these hold. At 50 it sets
                                // m_nMapInfo[63] and drops back to 30.
                                if (m_nMapInfo[63] == 0 && m_nMapInfo[76] < m_nMapInfo[79] && m_nMapInfo[58] == 0) {
                                    ++m_nMapInfo[64];
                                    if (50 <= m_nMapInfo[64]) {
                                        m_nMapInfo[64] = 30;
                                        m_nMapInfo[63] = 1;
                                    }
                                }
                                break;
                            case 12:
                                switch (m_nSubMode) {
                                    case 0:
                                        for (m_nLoopI = 0; m_nLoopI < 10; m_nLoopI++) {
                                            // Slot i occupies m_nMapInfo[201 + 21i] through
                                            // m_nMapInfo[221 + 21i], so ten slots end at index
                                            // 410, inside the 501 entries.
                                            if (m_nMapInfo[m_nLoopI * 21 + 201] > 0 && m_nMapInfo[m_nLoopI * 21 + 202] <= 35 && m_nMapInfo[m_nLoopI * 21 + 215] <= 13) {
                                                if (m_nMapInfo[88] == 9) {
                                                    m_nMapInfo[87] = m_nMapInfo[87] & 0xf800;
                                                    m_nMapInfo[87] = m_nMapInfo[87] | 4;
                                                    m_nMapInfo[95] = 0;
                                                    m_nMapInfo[88] = 0;
                                                    m_nMapInfo[m_nLoopI * 21 + 217] = 5;
                                                    m_nMapInfo[m_nLoopI * 21 + 214] = m_nMapInfo[m_nLoopI * 21 + 214] & 0xfbff;
                                                }
                                                if (m_nMapInfo[88] == 6) {
                                                    m_nMapInfo[87] = m_nMapInfo[87] & 0xfbff;
                                                    m_nMapInfo[88] = 0;
                                                    // This block targets the slot named by
                                                    // m_nMapInfo[93], not the loop slot.
                                                    m_nMapInfo[m_nMapInfo[93] * 21 + 216] = 5;
                                                    m_nMapInfo[m_nMapInfo[93] * 21 + 214] = m_nMapInfo[m_nMapInfo[93] * 21 + 214] & 0xf011;
                                                    m_nMapInfo[m_nMapInfo[93] * 21 + 214] = m_nMapInfo[m_nMapInfo[93] * 21 + 214] | 4;
                                                    m_nMapInfo[m_nMapInfo[93] * 21 + 210] = 0;
                                                    m_nMapInfo[m_nMapInfo[93] * 21 + 218] = 0;
                                                    m_nMapInfo[m_nMapInfo[93] * 21 + 211] = 0;
                                                    m_nMapInfo[m_nMapInfo[93] * 21 + 215] = 0;
                                                    m_nMapInfo[60] = 0;
                                                }
                                                m_nMapInfo[m_nLoopI * 21 + 215] = 17;
                                                m_nMapInfo[m_nLoopI * 21 + 205] = -200;
                                                m_nMapInfo[m_nLoopI * 21 + 221] = 30;
                                                m_nMapInfo[m_nLoopI * 21 + 214] = m_nMapInfo[m_nLoopI * 21 + 214] & 0xefff;
                                                if (m_nMapInfo[m_nLoopI * 21 + 207] < m_nMapInfo[75]) {
                                                    m_nMapInfo[m_nLoopI * 21 + 214] = m_nMapInfo[m_nLoopI * 21 + 214] | 0x1000;
                                                }
                                                m_nMapInfo[m_nLoopI * 21 + 214] = m_nMapInfo[m_nLoopI * 21 + 214] & 0xffef;
                                                m_nMapInfo[m_nLoopI * 21 + 217] = 3;
                                            }
                                        }
                                        if (20 <= m_nMapInfo[0]) {
                                            m_nMapInfo[87] = m_nMapInfo[87] | 0x4000;
                                            m_nKeyInput[1] = 0;
                                            m_nKeyInput[2] = 0;
                                            m_nKeyInput[3] = 0;
                                            m_nKeyInput[4] = 0;
                                            m_nKeyInput[5] = 0;
                                            m_nKeyInput[6] = 0;
                                            m_nKeyInput[7] = 0;
                                            m_nKeyInput[8] = 0;
                                        }
                                        // Bonus m_nMapInfo[96] adds 500, 1000 or 800 for values 1,
                                        // 2 or 3. The effect id is the bonus plus 5, and it moves
                                        // away from the player side. The bonus is cleared so it is
                                        // paid once.
                                        if (m_nMapInfo[58] == 0 && m_nMapInfo[88] == 0 && 20 <= m_nMapInfo[0]) {
                                            m_nMapInfo[87] = m_nMapInfo[87] & 0xfffd;
                                            if (m_nMapInfo[96] > 0) {
                                                switch (m_nMapInfo[96]) {
                                                    case 1:
                                                        m_nMapInfo[9] += 500;
                                                        break;
                                                    case 2:
                                                        m_nMapInfo[9] += 1000;
                                                        break;
                                                    case 3:
                                                        m_nMapInfo[9] += 800;
                                                        break;
                                                }
                                                m_nEffectDx = -5;
                                                if (m_nMapInfo[84] <= m_nMapInfo[75]) {
                                                    m_nEffectDx = 5;
                                                }
                                                spawnEffect(m_nMapInfo[96] + 5, m_nMapInfo[84], 20, m_nMapInfo[86], m_nEffectDx, 3, 100, true);
                                                m_nMapInfo[96] = 0;
                                            }
                                            m_nSubMode = 1;
                                        }
                                        break;
                                    case 1:
                                        m_nWork = 0;
                                        for (m_nLoopI = 0; m_nLoopI < 10; m_nLoopI++) {
                                            // Counts active ten-int records at m_nMapInfo[99 +
                                            // 10i]. Only when none are left does the sub-stage
                                            // end, with a 20-tick delay before the last one.
                                            if (m_nMapInfo[m_nLoopI * 10 + 99] > 0 && (m_nMapInfo[m_nLoopI * 10 + 104] > 0 || m_nMapInfo[m_nLoopI * 10 + 101] == 1)) {
                                                m_nWork++;
                                            }
                                        }
                                        if (m_nWork == 0) {
                                            setLabel(0, null);
                                            m_nSubMode = 3;
                                            if (m_nMapInfo[56] + 1 == m_nMapInfo[57]) {
                                                m_nSubMode = 2;
                                            }
                                            m_nCursor = 0;
                                        }
                                        break;
                                    case 2:
                                        m_nCursor++;
                                        if (20 < m_nCursor) {
                                            m_nCursor = 0;
                                            m_nSubMode = 3;
                                        }
                                        break;
                                    case 3:
                                        // After at least 32 ticks the next sub-stage starts.
                                        // Finishing all m_nMapInfo[57] of them ends the stage and
                                        // drops its tables.
                                        if (m_nCursor >= 32 && m_nCursor != 100) {
                                            m_nMapInfo[56]++;
                                            m_nCursor = 0;
                                            m_nSubMode = 0;
                                            if (m_nMapInfo[56] == m_nMapInfo[57]) {
                                                m_nPlayerOffsets = null;
                                                m_byEnemyPattern = null;
                                                m_nScriptHeader = null;
                                                System.gc();
                                                m_nMapInfo[55]++;
                                                // At stage 6 the music stops and images are reloaded
                                                // for the ending.
                                                if (m_nMapInfo[55] == 6) {
                                                    M_stopBGM();
                                                    releaseImages();
                                                    loadImages(false);
                                                    loadPlayerImages();
                                                }
                                                // m_nMapInfo[8] only rises and stays at most 5. It
                                                // is written to header byte 23 so the unlock
                                                // survives a restart.
                                                if (m_nMapInfo[8] < 6 && m_nMapInfo[55] < 6 && m_nMapInfo[8] < m_nMapInfo[55]) {
                                                    m_nMapInfo[8] = m_nMapInfo[55];
                                                }
                                                try {
                                                    So = rms.openOutput("scratchpad:///0;pos=23");
                                                    So.write((byte) m_nMapInfo[8]);
                                                } catch (Exception e) {
                                                } finally {
                                                    try {
                                                        So.close();
                                                    } catch (Throwable e) {}
                                                    So = null;
                                                    rms.save();
                                                }
                                                m_nMode = 9;
                                                if (m_nMapInfo[55] == 6) {
                                                    m_nMapInfo[74] = 0;
                                                    // The ending sprite starts 20 pixels plus the scroll
                                                    // above the top. Mode 16 then moves it down by 5
                                                    // until it passes 60, waits 30 ticks, and moves it
                                                    // by 7 until it is 40 pixels past the screen height.
                                                    m_nMapInfo[209] = -(20 + m_nMapYScroll);
                                                    m_nMode = 16;
                                                }
                                            } else {
                                                // The stage continues with the next sub-stage.
                                                // m_nMapInfo[48] takes m_nMapInfo[46], and images
                                                // are rebuilt at the start of mode 10.
                                                m_nMapInfo[48] = m_nMapInfo[46];
                                                resetState();
                                                m_bFlag[12] = true;
                                                updateScroll();
                                                m_bRebuildImages = true;
                                                m_nMode = 10;
                                            }
                                            M_stopBGM();
                                            break;
                                        }
                                        m_nCursor++;
                                        break;
                                }
                                updatePlayerState();
                                runScript();
                                updateEnemySlots();
                                updateEffects();
                                updateEntities();
                                updateScroll();
                                if (99999999 < m_nMapInfo[9]) {
                                    m_nMapInfo[9] = 99999999;
                                }
                                if ((m_nMapInfo[23] + 1) * 200000 <= m_nMapInfo[9]) {
                                    if (m_nMapInfo[54] < 99) {
                                        ++m_nMapInfo[54];
                                    }
                                    ++m_nMapInfo[23];
                                }
                                break;
                            case 13:
                            case 14:
                                M_stopBGM();
                                break;
                            case 16:
                                switch (m_nSubMode) {
                                    case 0:
                                        if (10 < m_nCursor) {
                                            m_nCursor = 0;
                                            m_nSubMode++;
                                            break;
                                        }
                                        m_nCursor++;
                                        break;
                                    case 1:
                                        if (60 < m_nMapInfo[209]) {
                                            m_nSubMode++;
                                            break;
                                        }
                                        m_nMapInfo[209] += 5;
                                        break;
                                    case 2:
                                        if (30 < m_nCursor) {
                                            m_nCursor = 0;
                                            m_nSubMode++;
                                            break;
                                        }
                                        m_nCursor++;
                                        break;
                                    case 3:
                                        if (m_nScreenHeight + 40 < m_nMapInfo[209]) {
                                            m_nSubMode++;
                                            break;
                                        }
                                        m_nMapInfo[209] += 7;
                                        break;
                                }
                                M_stopBGM();
                                break;
                            case 19:
                                // Submode 0 holds slot 3. After the input at line 585 sets submode
                                // 1, the mode waits until m_nMapInfo[85] and m_nMapInfo[95] are
                                // both zero, then 10 more ticks, then returns to the menu.
                                if (m_nMapInfo[55] == 6) {
                                    updatePlayerState();
                                    if (m_nSubMode == 0) {
                                        m_nKeyInput[3] = 1;
                                        break;
                                    }
                                    if (m_nMapInfo[85] == 0 && m_nMapInfo[95] == 0) {
                                        if (10 < m_nCursor) {
                                            releaseImages();
                                            loadImages(true);
                                            m_nSubMode = 0;
                                            m_nCursor = 0;
                                            m_nWork = 0;
                                            setLabel(0, "离开");
                                            setLabel(1, null);
                                            m_nMode = 4;
                                            break;
                                        }
                                        m_nCursor++;
                                    }
                                }
                                break;
                        }
                    }
                }
                repaint();
                // A reload also clears the music request so the stop here sticks. m_bResetLabels
                // restores the main-menu keys only when the requester asked for it.
                if (m_bReloadMenu) {
                    M_stopBGM();
                    m_nMapInfo[22] = 0;
                    releaseImages();
                    loadImages(true);
                    if (m_bResetLabels) {
                        setLabel(0, "确定");
                        setLabel(1, "退出");
                        m_bResetLabels = false;
                    }
                    m_bReloadMenu = false;
                }
                // Records are handled the same way as at the end of mode 16. Mode 17 follows when
                // a record was beaten, otherwise mode 18. The flag is cleared so this runs once.
                if (m_bGameOver) {
                    setLabel(0, null);
                    m_nMapInfo[21] = 0;
                    M_stopBGM();
                    releaseImages();
                    loadImages(false);
                    m_nMapInfo[18] = 0;
                    if (m_nMapInfo[10] < m_nMapInfo[9]) {
                        m_nMapInfo[10] = m_nMapInfo[9];
                        m_bFlag[9] = false;
                        m_nMapInfo[11] = 0;
                        m_nMapInfo[18] = 1;
                    }
                    if (m_nMapInfo[12] < m_nMapInfo[9]) {
                        m_nMapInfo[12] = m_nMapInfo[9];
                        m_nMapInfo[14] = 0;
                        m_nMapInfo[15] = 0;
                        m_nMapInfo[16] = 0;
                        m_nMapInfo[17] = 0;
                        m_nMapInfo[18] = 2;
                    }
                    saveState();
                    m_nMode = 18;
                    if (m_nMapInfo[18] > 0) {
                        m_nMode = 17;
                    }
                    m_bGameOver = false;
                }
                // A 1 in m_nMapInfo[21] becomes 2 when m_bFlag[3] is set, otherwise 0. A 2 is
                // cleared, so it lasts exactly one tick.
                switch (m_nMapInfo[21]) {
                    case 1:
                        m_nMapInfo[21] = 0;
                        if (m_bFlag[3]) {
                            m_nMapInfo[21] = 2;
                        }
                        break;
                    case 2:
                        m_nMapInfo[21] = 0;
                        break;
                }
                // 需要切换背景音乐
                if (m_nMapInfo[22] == 1) {
                    M_stopBGM();
                    if (m_bFlag[2]) {
                        try {
                            m_nBgmIndex = m_nMapInfo[20];
                            m_bgmPlayer = loadMusic(szResBGMs[m_nMapInfo[20]]);
                            if (m_bgmPlayer != null) {
                                m_bgmPlayer.setLoopCount(-1);
                                m_bgmPlayer.start();
                            }
                        } catch (Exception exception) {}
                    }
                    m_nMapInfo[22] = 0;
                }
            }
        }
        // Leaving the loop, with m_nMode at 30 or above, ends the MIDlet.
        m_Midlet.exit();
    }
}
