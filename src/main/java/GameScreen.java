import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * 主游戏画面。
 *
 * <p>该类由 {@code GameMIDlet} 创建，在自己的线程中运行。</p>
 */
public final class GameScreen extends FullCanvas implements Runnable {
    private int mode = 0;
    /** 左软键文字。 */
    private String statusText = null;
    /** 右软键文字。 */
    private String messageText = null;
    private int counter = 0;
    private SaveStore storage = new SaveStore();
    /**
     * 默认字体 font。
     */
    private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private GameMIDlet midlet;
    private AboutHelpScreen viewport = new AboutHelpScreen(240, 290);
    private int offsetY2;
    private String label;
    private String hint;

    private static int cycleCounter;
    private boolean paused = false;

    private Image backImage = null;
    private static InputStream inputStream = null;
    private static OutputStream outputStream = null;
    private Graphics graphics;
    private static Image[] bgImages = new Image[2];
    private static Graphics[] bufferGraphics = new Graphics[2];

    private static int phase;
    private static Player music = null;
    private static long startTime;

    private static byte[] buffer;

    private static byte[] spriteData;

    private static int[][] characterStats;

    private static int[][] bulletTable;

    private static int[][] itemDefs;

    private static byte[] rawData;

    private static byte[] frameData;

    private static byte[][][] frames;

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
    private static Random random = new Random(System.currentTimeMillis());

    public static boolean[] flags = new boolean[28];

    private static int[] gameState = new int[501];

    private static Image[] images;
    private static Image[] imagesB;
    private static Image[] bulletImages;
    private static Image[] imagesD;
    private static int[] indexA;
    private static int[] indexB;
    private static int[] indexC;
    private static int dataEnd;

    private static int[] hpValues;
    private static int[] bulletIndex;

    private static int keyAction;

    private static int[] keyStates = new int[9];
    private static int bonusCount;
    private static int bonusTimer;
    private static int loopIndex;
    private static int innerIndex;
    private static int flagBits;

    private static int direction;

    private static int shakeY;

    private static int[] playerStats = new int[3];

    private static int[] enemyStats = new int[3];

    private static final int[][] damageScale = {{150,100,75}, {75,100,125}};

    private static boolean skipFrame;

    /**
     * 主菜单最后一项的下标。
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

    private static boolean sfxEnabled;

    private static boolean busy;

    private static boolean needRebuild;

    private static String[] bgmFiles = {"/A_stage_BGM00.mid", "/A_boss_BGM00.mid", "/B_stage_BGM00.mid", "/B_boss_BGM00.mid"};

    /**
     * @param midlet GameMIDlet bridge
     */
    public GameScreen(GameMIDlet midlet) {
        this.midlet = midlet;
        Displayable screen = this;
        screenWidth = ((Displayable) this).getWidth();
        screenHeight = screen.getHeight();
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
        busy = false;
        sfxEnabled = false;
        needRebuild = false;
        bonusCount = 0;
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
            statusText = text;
        }
        if (index == 1) {
            messageText = text;
        }
    }

}
