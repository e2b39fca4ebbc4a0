/*
 * Draws two scrolling text screens, an about page and a help page, that share one layout: a black
 * background, a centred title, two green rules, a clipped text area and a scroll bar on the right.
 * Each page's text is an array of strings. The array overload of drawWrappedText hands any entry
 * longer than the per-line character limit to the string overload, which cuts it into fixed-width
 * slices. The constructor uses countLines to find how many lines of each page fall outside the
 * visible area. The draw methods use that count with the public scrollOffset, set by the caller,
 * to shift the text up and place the scroll thumb.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 关于和帮助界面
 * 数据封装在数组中，根据长度来断换行，
 * 两种界面显示控制在同一个类中实现
 */
public final class AboutHelpScreen {

    private static Font font =  Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Width of one full-width character; the per-line character limit is derived from it.
     */
    private static int charWidth = font.charWidth('好');
    private static int lineHeight = font.getHeight();

    private int width = 176;
    private int height = 208;

    /**
     * Counted in text lines, not pixels: each step draws the text lineHeight pixels higher.
     */
    public int scrollOffset = 0; //滚动偏移坐标，该值为滚动数组的索引值
    public int aboutLineCount = 0; //游戏关于滚动总行数
    public int helpLineCount = 0; //游戏帮助滚动总行数

    /**
     * Field initializers run before the constructor body, so this limit is computed from the
     * 176-pixel default width, not the width set in the constructor; one character is kept back as
     * margin.
     */
    private final int charsPerLine = (width / charWidth) - 1; //最多字符数

    //游戏关于文本
    private final String[] aboutTexts =  {
        "【游戏名称】", "快打旋风-街机经典（ACME正版）", "【版本】", "1.0", "【开发商】", "ACME",
        "【发行商】", "ACME公司授权样例发行商在中国大陆从事本游戏的商业运行。样例发行商同时负责处理本游戏的运行的相关客服服务及技术支持。",
        "【客服电话】", "010-55501234", "【客服邮箱】", "services@publisher.example"};

    //游戏帮助文本
    private final String[] helpTexts =  {"上移动：↑","下移动：↓","左移动：←","右移动：→","攻击：0键","必杀技：*键","飞踢：#键", "在操作设定中可以设置按键功能"};

    /**
     * 关于帮助界构造函数
     */
    public AboutHelpScreen(int width, int height){
        this.width = 240;
        this.height = 290;
        // Visible text height leaves room for two lines of title and footer plus 4 pixels.
        int realHeight = this.height - (lineHeight << 1) - 4;
        //计算出各种文本的总行数
        aboutLineCount = countLines(aboutTexts, charsPerLine, realHeight);
        // The counts are the lines beyond the visible area, that is, how many steps the page can
        // scroll.
        helpLineCount = countLines(helpTexts, charsPerLine, realHeight);
    }

    /**
     * 画关于界面
     */
    public final void drawAbout(Graphics g){
        int titleH = lineHeight + 2;
        // The text area lies between the two rules, titleH pixels from the top and from the
        // bottom.
        int realHeight = height - (titleH << 1);

        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setColor(0xffffff);
        g.drawString("关于", (width>>1), 1, Graphics.HCENTER | Graphics.TOP);

        //绘制标题下边的线
        g.setColor(0xff00);
        g.drawLine(0, height - titleH, width, height - titleH);
        g.drawLine(0, titleH, width, titleH);

        // Clipping to the text area keeps scrolled lines from painting over the title and the
        // bottom rule.
        g.setClip(0, titleH, width, realHeight);

        //绘制关于文本内容
        drawWrappedText(g, aboutTexts, 1, titleH - scrollOffset * lineHeight, charsPerLine, 0xffffff);

        //绘制滚动相关的装饰（进度条）
        int scrollHeight = height > 250 ? 200 : 100;
        g.setColor(0xcccccc);
        g.fillRect(width - 6, ((height - scrollHeight) >> 1) - 1, 4, scrollHeight + 3);
        g.setColor(0x009900);
        if (aboutLineCount > 0) {
            // The thumb is half the track tall and moves down by up to half the track in
            // proportion to scrollOffset / aboutLineCount; with height 290 and scrollOffset 3 of
            // 6, its top is at 45 + 50 + 1 = 96.
            g.fillRect(width - 5, ((height - scrollHeight) >> 1) + ((scrollHeight>>1) * scrollOffset / aboutLineCount) + 1, 2, scrollHeight>>1);
        } else {
            // With nothing to scroll, the thumb fills the whole track.
            g.fillRect(width - 5, ((height - scrollHeight) >> 1) + 1, 2, scrollHeight);
        }

        // Resets the clip to the full width and 320 pixels of height so the caller's later drawing
        // is not confined to the text area.
        g.setClip(0, 0, width, 320);
    }

    /**
     * 画帮助界面
     * @param g
     */
    public final void drawHelp(Graphics g){
        // Same layout as drawAbout; only the title, the text array and the line count differ.
        int titleH = lineHeight + 2;
        int realHeight = height - (titleH << 1);

        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setColor(0xffffff);
        g.drawString("帮助", (width>>1), 1, Graphics.HCENTER | Graphics.TOP);

        //绘制标题下边的线
        g.setColor(0xff00);
        g.drawLine(0, height - titleH, width, height - titleH);
        g.drawLine(0, titleH, width, titleH);

        g.setClip(0, titleH, width, realHeight);
        //绘制文本内容
        drawWrappedText(g, helpTexts, 1, titleH - scrollOffset * lineHeight, charsPerLine, 0xffffff);

        //绘制滚动相关的装饰（进度条）
        int scrollHeight = height > 250 ? 200 : 100;
        g.setColor(0xcccccc);
        g.fillRect(width - 6, ((height - scrollHeight) >> 1) - 1, 4, scrollHeight + 3);
        g.setColor(0x009900);
        if (helpLineCount > 0) {
            g.fillRect(width - 5, ((height - scrollHeight) >> 1) + ((scrollHeight>>1) * scrollOffset / helpLineCount) + 1, 2, scrollHeight>>1);
        } else {
            g.fillRect(width - 5, ((height - scrollHeight) >> 1) + 1, 2, scrollHeight);
        }

        g.setClip(0, 0, width, 320);
    }

    /**
     * 绘制可换行文字
     * @param g graphics对象
     * @param text 需要输出的文字，每个字符串是在数组的每个字符串元素中，期间为了实现在单独的一行显示，在字符串起始处输入空格
     * @param x 绘制文字的X坐标
     * @param y 绘制文字的Y坐标
     * @param maxCharsPerLine 每行的字符最大数
     * @param color 字符串颜色
     */
    private void drawWrappedText(Graphics g, String text[], int x, int y, int maxCharsPerLine, int color) {
        // index counts the output lines already used, so each entry starts below everything drawn
        // before it.
        int l = text.length;
        int j, index = 0;

        g.setColor(0xffffff);
        g.setFont(font);
        for (int i = 0; i < l; i++) {
            j = text[i].length(); //字符串里的字符数≤每行的最大字符数
            //以空格开头的字符串按单独一行显示
            if (text[i].charAt(0) == ' ') {
                // A leading space forces the entry onto one line: its length is treated as 0, so
                // it is drawn whole without splitting.
                j = 0;
            }
            if (j < maxCharsPerLine) {
                // A line is drawn only if its top lies strictly between 0 and height; the clip set
                // by the caller trims it further.
                if (y + (index * lineHeight) > 0 && y + (index * lineHeight) < height) {
                    g.drawString(text[i], x, y + (index * lineHeight), 0);
                }
                index += 1;
            } else {
                g.setColor(color);
                drawWrappedText(g, text[i], x, y + (index * lineHeight), maxCharsPerLine);
                // index advances by length / max + 1, the same count countLines uses for long
                // entries, so the scroll total agrees with what is laid out.
                index += j / maxCharsPerLine + 1;
            }
        }
    }

    /**
     * <pre>按每行的最大字符数切分字符串，逐行绘制，
     * 只绘制落在界面高度内的行</pre>
     * @param g 图形对象
     * @param text 所要显示的字符串
     * @param x 起始点的X坐标
     * @param y 起始点的Y坐标
     * @param maxCharsPerLine 每行的最大字符数
     */
    private void drawWrappedText(Graphics g, String text, int x, int y, int maxCharsPerLine) {
        int l, index = 0;

        if ((l = text.length()) == 0) { return; }    //空字串不做输出，直接返回

        //计算总行数
        int lineCount = l / maxCharsPerLine;
        if ((l % maxCharsPerLine) != 0) { lineCount++; }

        int oriX = x;

        //不需要切行的情况
        if (l < maxCharsPerLine) {
                // A short string is drawn in one call, with no visibility test.
                g.drawSubstring(text, 0, l, oriX, y, 0);
        } else if (l % maxCharsPerLine == 0) {
            // k is the start of each row's slice and steps by maxCharsPerLine.
            for (int k = 0; index < lineCount; index++) {
                if ((y + (index * lineHeight)) > 0 && y + (index * lineHeight) < height) {
                    g.drawSubstring(text, k, maxCharsPerLine, oriX, y + (index * lineHeight), 0);
                }
                k += maxCharsPerLine;
            }
        } else if ((l % maxCharsPerLine) != 0) {
            int k = 0;
            // Every row except the last is a full slice; the remainder row is drawn after the
            // loop.
            for (; index < lineCount - 1; index++) {
                if ((y + (index * lineHeight)) > 0 && y + (index * lineHeight) < height) {
                    g.drawSubstring(text, k, maxCharsPerLine, oriX, y + (index * lineHeight), 0);
                }
                k += maxCharsPerLine;
            }
            //输出余下的字符
            if (y + (index * lineHeight) > 0 && y + (index * lineHeight) < height) {
                // For l 25 at 12 per line, the last row starts at index 24 and holds 1 character.
                g.drawSubstring(text, (lineCount - 1) * maxCharsPerLine, l - (lineCount - 1) * maxCharsPerLine, oriX, y + (index * lineHeight), 0);
            }
        }
    }


    //统计文本数组超出可绘制区域、需要滚动的行数
    private static int countLines(String[] texts, int maxCharsPerLine, int canDrawBoundY) {
        int totalLines = 0, size = texts.length;

        for (int i = 0; i < size; i++) {
            if (texts[i].length() < maxCharsPerLine) {
                totalLines += 1;
            } else {
                totalLines += texts[i].length() / maxCharsPerLine + 1;
            }
        }
        // Subtracts the lines that fit in canDrawBoundY and clamps at 0: 20 lines with 16 fitting
        // gives 4, and 10 lines gives 0.
        return ((totalLines - (canDrawBoundY / lineHeight)) < 0) ? 0 : totalLines - (canDrawBoundY / lineHeight);
    }

}
