/*
 * Hosts the game's drawing canvas: a 320x240 off-screen buffer is drawn by the current page during
 * Show, then copied to the device in paint, rotated a quarter turn when testType is REALMATION.
 * The thread started by StartFlip calls Show about once every FLIP_MSEL milliseconds. Key and
 * pointer events go to m_pge_CurrentPage, with pointer coordinates first mapped back into buffer
 * space. The class also keeps a fixed pool of Surface slots filled in load order, one shared media
 * Player, a paged text viewer, soft-key button drawing and hit testing, and a three-stage splash
 * image sequence.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

class GameViewBase extends GameCanvas implements Runnable {

    public static boolean 加社区头 = false;

    /**
     * 参数
     */
    public static byte testType = 2;
    /**
     * Values for testType, which starts at REALMATION; paint and the pointer handlers use them to
     * decide whether the buffer is shown and read unrotated or rotated, and any other value makes
     * paint draw nothing.
     */
    public static final byte SIMULATOR = 1;//模拟器
    public static final byte REALMATION = 2;//实际效果

    /**
     * Target frame period in milliseconds for run(); a faster frame waits out the rest, so the
     * loop runs at most about 16 frames per second.
     */
    static final int FLIP_MSEL = 60;
    /**
     * Size of the surface pool; loadSurface indexes the array directly, so callers must keep loads
     * between ReleaseAllSurfaces calls to at most this many.
     */
    static final byte MAX_STACK_NUM = 18;	// 最多可加载Surface的数量
    /**
     * Set only by the constructor; if the property it reads is absent, equals is called on null,
     * the exception is caught and this stays false.
     */
    static boolean HAS_PROXY = false;	// 是否包含Proxy中的方法
    /**
     * The constructor replaces this with "Ver " plus the first three characters of MIDlet-Version,
     * e.g. "1.2.5" gives "Ver 1.2"; a shorter version string throws and the default is restored.
     */
    static String STR_GAMEVERSION = "Ver 1.0";	// 由应用属性中读取的该游戏的版本号

    /**
     * 以下常量对应于不同手机的按键值
     */
    static final int KEY_SOFTKEY1 = -6;
    static final int KEY_SOFTKEY2 = -7;
    static final int KEY_FIRE = -5;
    static final int KEY_UP = -3;
    static final int KEY_DOWN = -4;
    static final int KEY_LEFT = -2;
    static final int KEY_RIGHT = -1;
    static final int KEY_SOFTLEFT = -6;
    static final int KEY_SOFTRIGHT = -7;

    /**
     * A second direction set numbered differently from KEY_UP..KEY_RIGHT; values overlap across
     * the sets (NX_KEY_UP and KEY_RIGHT are both -1), so the two cannot be mixed in one switch.
     */
    public static final int NX_KEY_UP = -1;
    public static final int NX_KEY_DOWN = -2;
    public static final int NX_KEY_LEFT = -3;
    public static final int NX_KEY_RIGHT = -4;
    public static final int NX_KEY_FIRE = -5;
    /**
     * Used for reading application properties and for notifyDestroyed when exit is set.
     */
    GameAppBase m_App;		// 游戏App
    public Image m_BackImage = null;// 后台缓冲图像
    public Graphics m_g_BackGraphy = null;// 画在后台缓冲中的Graphics
    /**
     * Number of filled slots at the front of surface; loadSurface writes at this index and then
     * increments it.
     */
    short m_i_CurrStackNum = 0;		// 当前已加载Surface的数量
    /**
     * One-based cursor for nextSurface; 0 means the next call returns slot 0.
     */
    short m_i_NextSurfaceIdx = 0;		// 下一个可操作的Surface索引
    Surface[] surface;
    /**
     * Receives every key, pointer, Show and GoToBack call from this canvas; it must be non-null
     * before input arrives.
     */
    public GameFrameBase m_pge_CurrentPage = null;	// 当前管理页面实例
    /**
     * Guard checked by Show: true from construction until showNotify clears it, and during each
     * frame, so Show draws nothing before the canvas is first shown.
     */
    boolean m_b_Drawing;
    Timer timer;
    GamePlay m_pge_gameplay = null;		// 游戏核心逻辑类实例
    GameRank m_pge_gamerank = null;		// 排行榜实例
    GamePage m_pge_gamepage = null;		// 全局页面
    /**
     * Becomes m_pge_CurrentPage at the end of construction, after being given the splash page
     * through SwitchFrame.
     */
    GameSwitch m_pge_gameswitch = null;

    // flag for system information
    boolean isSystemInfoRaised = false;

    /**
     * Fixed at 320 by 240 in the constructor; the buffer, every clip reset and the pointer mapping
     * depend on these values.
     */
    static int m_i_ScreenHeight;
    static int m_i_ScreenWidth;

    //获取随机数
    public static Random random = new Random();

    /**
     * Re-entry flag: while a call is in progress, a nested call returns nMin at once.
     */
    private static boolean isInGetRandom;

    /**
     * Returns a value in nMin..nMax inclusive, e.g. nMin 3 and nMax 7 give a span of 5 and results
     * 3 to 7.
     */
    public static int GetRandom(int nMin, int nMax) {
        if (isInGetRandom) {
            return nMin;
        }
        isInGetRandom = true;
        int iRet = random.nextInt();
        if (iRet < 0) {
            iRet = -iRet;//取绝对值

        }

        // Worked case: nextInt gives 1234, nMin 3, nMax 7, so 1234 % 5 = 4 and the result is 4 + 3
        // = 7.
        iRet = iRet % (nMax + 1 - nMin) + nMin;
        isInGetRandom = false;
        return iRet;
    }

    /**
     * 构造函数
     */
    protected GameViewBase(GameAppBase App) {
        // Passing false to GameCanvas keeps ordinary key events flowing to keyPressed and
        // keyReleased.
        super(false);
        // Image loading happens before m_App is set; load failures are swallowed and leave the
        // image fields null.
        this.load_CmdImg();
        this.load_Img_logo();
        this.setFullScreenMode(true);
        m_App = App;
        try {
            // Stored before the property checks below, so an exception from them does not affect
            // this value.
            MIDlet_Version = m_App.getAppProperty("MIDlet-Version");

            String _strDefine1 = m_App.getAppProperty("DigitalRed-Define-1");
            if (_strDefine1.equals("1")) {
                HAS_PROXY = true;
            }
        } catch (Exception e) {
            HAS_PROXY = false;
        }
        try {
            String _strVersion = m_App.getAppProperty("MIDlet-Version");
            if (_strVersion != null) {
                STR_GAMEVERSION = new StringBuffer().append("Ver ").append(_strVersion.substring(0, 3)).toString();
            }
        } catch (Exception e) {
            STR_GAMEVERSION = "Ver 1.0";
        }

        // The screen size is fixed rather than read from the device; the buffer is created at this
        // size and everything else drawn into it assumes it.
        m_i_ScreenWidth = 320;
        m_i_ScreenHeight = 240;

        // 初始化后台缓冲
        m_BackImage = Image.createImage(m_i_ScreenWidth, m_i_ScreenHeight);
        m_g_BackGraphy = m_BackImage.getGraphics();
        cmd_emptyleft = new Command("", Command.OK, 0);
        cmd_emptyright = new Command("", Command.CANCEL, 1);
        cmd_select = new Command("选择", Command.OK, 0);
        cmd_pause = new Command("暂停", Command.CANCEL, 0);
        cmd_resume = new Command("继续", Command.OK, 0);
        cmd_exit = new Command("主菜单", Command.CANCEL, 1);
        cmd_back = new Command("返回", Command.CANCEL, 1);
        cmd_continue = new Command("继续", Command.OK, 0);
        cmd_ok = new Command("确定", Command.OK, 0);
        cmd_quit = new Command("退出", Command.CANCEL, 0);
        cmd_soundon = new Command("开声音", Command.CANCEL, 0);
        cmd_soundoff = new Command("关声音", Command.CANCEL, 0);
        cmd_soundonleft = new Command("开声音", Command.OK, 0);
        cmd_soundoffleft = new Command("关声音", Command.OK, 0);
        // setCommands has an empty body in this class, so this call has no effect here.
        this.setCommands(cmd_emptyleft, cmd_emptyright);

        // 默认是在绘图，因为初始化需要一定时间
        m_b_Drawing = true;

        // 创建Surface池
        surface = new Surface[MAX_STACK_NUM];
        // Every slot is preallocated, so loadSurface, nextSurface and getSurface never see a null
        // entry.
        for (int i = MAX_STACK_NUM - 1; i >= 0; i--) {
            surface[i] = new Surface();
        }

        // 初始化全局页面
        m_pge_gamepage = new GamePage(this);
        // 初始化核心逻辑
        m_pge_gameplay = new GamePlay();

        m_pge_gamerank = new GameRank();

        //创建GAME切换封面
        m_pge_gameswitch = new GameSwitch();
        // The switch frame is created before SwitchFrame is called on it; the splash page is set
        // up first and then handed over.
        m_pge_gameswitch.Create(this);

        // 显示开机画面
        m_pge_gamepage.GotoSplash();
        m_pge_gameswitch.SwitchFrame(null, m_pge_gamepage);
        // From here on, drawing and input go through the switch frame rather than the global page
        // directly.
        m_pge_CurrentPage = m_pge_gameswitch;
    }

    /**
     * Hook called by the constructor with the two empty commands; it does nothing unless
     * overridden.
     */
    protected void setCommands(Command left, Command right) {
    }

    /**
     * Releases every slot, loaded or not, and resets both counters so the next load starts again
     * at slot 0.
     */
    protected void ReleaseAllSurfaces() {
        for (int i = surface.length - 1; i >= 0; i--) {
            surface[i].Release();
        }
        m_i_CurrStackNum = 0;
        m_i_NextSurfaceIdx = 0;
    }

    /**
     * Appends to the next free slot and returns it; released slots are reused only after
     * ReleaseAllSurfaces resets the count.
     */
    protected Surface loadSurface(String path) {
        surface[m_i_CurrStackNum].Create(path);
        m_i_CurrStackNum++;
        return surface[m_i_CurrStackNum - 1];
    }

    /**
     * Cycles through the loaded slots: with 3 loaded and the cursor at 3, the increment gives 4 >
     * 3, so the cursor becomes 1 and slot 0 is returned; with none loaded, slot 0 is returned.
     */
    protected Surface nextSurface() {
        if (++m_i_NextSurfaceIdx > m_i_CurrStackNum) {
            m_i_NextSurfaceIdx = 1;
        }
        return surface[m_i_NextSurfaceIdx - 1];
    }

    /**
     * The bound is the pool size, not the loaded count, so an index past the loaded slots returns
     * an unloaded Surface instead of null.
     */
    protected Surface getSurface(int iSurfaceIdx) {
        if (iSurfaceIdx < 0 || iSurfaceIdx >= MAX_STACK_NUM) {
            return null;
        }
        return surface[iSurfaceIdx];
    }

    /**
     * Clearing m_b_Drawing here is what first lets Show draw, and it also lets drawing resume
     * after the canvas was hidden.
     */
    protected void showNotify() {
        m_b_Drawing = false;
        if (isSystemInfoRaised) {
            isSystemInfoRaised = false;
        }
    }

    /**
     * Called when the system covers the canvas; the current page is sent to the background and any
     * key still held is released.
     */
    protected void hideNotify() {
        // 系统信息弹出时让当前页面转入后台
        isSystemInfoRaised = true;
        m_pge_CurrentPage.GoToBack();

        // 释放仍被按住的按键
        if (iCurKeyCode != Integer.MAX_VALUE) {
            // Sends a release for the held key so the page does not keep treating it as pressed
            // while hidden.
            keyReleased(iCurKeyCode);
        }

    }
    boolean canPlay = true;

    /**
     * Starts the shared player last built by CreateWAV, and only while canPlay is true; media
     * errors are swallowed.
     */
    public void Play(byte m) {
        if (canPlay) {
            try {

                if (player != null) {
                    player.start();
                }
            } catch (Exception e) {
            }
        }
    }

    public void playStop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Plays MIDI note 60 for 50 ms at full volume (volume is on a 0 to 100 scale).
     */
    public void playTone() {
        try {
            Manager.playTone(60, 50, 100);
        } catch (MediaException me) {
        }
    }

    /**
     * Single shared player; each CreateWAV call replaces it and release clears it.
     */
    Player player = null;

    /**
     * Replaces the shared player: the old one is stopped, deallocated and closed first, so only
     * one is ever held. This overload decodes the resource as audio/midi and loops it without end;
     * any exception is swallowed, which can leave player null.
     */
    public void CreateWAV(final String src, final boolean isReleasble) {
        try {
            final InputStream is = this.getClass().getResourceAsStream(src);
            if (player != null) {
                player.stop();
                player.deallocate();
                player.close();
                player = null;
            }
            player = Manager.createPlayer(is, "audio/midi");
            player.realize();
            player.prefetch();

            // A loop count of -1 repeats playback indefinitely; it is set before start is ever
            // called.
            player.setLoopCount(-1);
        } catch (Exception e) {
        }



    }

    /**
     * Same replacement steps as the other overload, but the resource is decoded as audio/x-wav and
     * plays once per start.
     */
    public void CreateWAV(final String src) {
        try {
            final InputStream is = this.getClass().getResourceAsStream(src);
            if (player != null) {
                player.stop();
                player.deallocate();
                player.close();
                player = null;
            }
            player = Manager.createPlayer(is, "audio/x-wav");

            player.realize();
            player.prefetch();

            player.setLoopCount(1);
        } catch (Exception e) {
        }



    }

    public void release() {
        try {
            if (player != null) {
                player.stop();
                player.deallocate();
                player.close();
                player = null;
            }

        } catch (Exception e) {
        }
    }

    /**
     * With REALMATION, the 320x240 buffer is drawn with TRANS_ROT270, so on screen it occupies 240
     * pixels across by 320 down.
     */
    public void paint(Graphics g) {

        if (m_BackImage != null) {
            switch (testType) {
                case SIMULATOR:
                    g.drawImage(m_BackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    break;
                case REALMATION:
                    g.drawRegion(m_BackImage, 0, 0, m_i_ScreenWidth, m_i_ScreenHeight, Sprite.TRANS_ROT270, 0, 0, Graphics.TOP | Graphics.LEFT);
                    break;
                default: {
                }
                break;

            }
        }
    }

    /**
     * Each call starts a new thread; an older thread leaves its loop once animationThread no
     * longer refers to it.
     */
    public void StartFlip() {
        animationThread = new Thread(this);
        animationThread.start();
    }

    /**
     * Clearing the field ends run's loop after the current frame and its wait.
     */
    public void StopFlip() {
        animationThread = null;
    }

    /**
     * Checked after each drawn frame; when true, the animation loop is stopped and the application
     * is destroyed.
     */
    boolean exit = false;

    /**
     * Order matters: the page gets the buffer's Graphics, draws, has m_BackGraphy cleared, and
     * then the buffer is painted before the guard is released.
     */
    public void Show() {
        if (m_g_BackGraphy == null) {
            return; //初始化未完成
        }
        if (!m_b_Drawing && m_pge_CurrentPage != null) {
            m_b_Drawing = true;
            // 当前要用到的Graphics加入到对应的Frame中，其余的不要传
            m_pge_CurrentPage.m_BackGraphy = m_g_BackGraphy;

            m_pge_CurrentPage.g2 = m_g_BackGraphy;

            m_pge_CurrentPage.Show();
            // 此次绘制完成后，当前要用到的Graphics要置成null
            m_pge_CurrentPage.m_BackGraphy = null;
            repaint();
            // serviceRepaints blocks until paint has run, so the buffer is fully copied before the
            // next frame starts drawing into it.
            serviceRepaints();
            m_b_Drawing = false;

            if (exit) {
                StopFlip();
                m_App.notifyDestroyed();
            }
            return;
        }
    }

    /**
     * Copies the rectangle at (XSrc, YSrc) of the source to (XDest, YDest) by clipping and
     * shifting the whole image; e.g. destination (10, 20) and source (30, 0) draw the image at
     * (-20, 20), so source column 30 lands at x 10.
     */
    public void Blt(int XDest, int YDest, int Width, int Height, int XSrc, int YSrc, Surface SrcSurface) {
        if (SrcSurface.m_Image == null || m_g_BackGraphy == null) {
            return;
        }
        m_g_BackGraphy.setClip(XDest, YDest, Width, Height);
        m_g_BackGraphy.drawImage(SrcSurface.m_Image, XDest - XSrc, YDest - YSrc, Graphics.TOP | Graphics.LEFT);
        m_g_BackGraphy.setClip(0, 0, m_i_ScreenWidth, m_i_ScreenHeight);
    }

    /**
     * Draws one frame from a sheet whose frames run left to right, then wrap to the next row; e.g.
     * sheet width 96, frame 48x18, frame 3: xOfs = 144 % 96 = 48 and yOfs = (144 / 96) * 18 = 18,
     * giving the second column of the second row.
     */
    public void Blt3(Image img, int width, int height, int frame, int _x, int _y) {
        // width, height = 单帧的宽高
        if (img == null) {
            return; // image is not loaded.
        }

        int imgW = img.getWidth();

        m_g_BackGraphy.setClip(_x, _y, width, height);
        int xOfs = (width * frame) % imgW;
        int yOfs = ((width * frame) / imgW) * height;
        m_g_BackGraphy.drawImage(img, _x - xOfs, _y - yOfs, Graphics.TOP | Graphics.LEFT);
        // The clip is restored to the full buffer so later drawing is not confined to this frame.
        m_g_BackGraphy.setClip(0, 0, m_i_ScreenWidth, m_i_ScreenHeight);
    }

    /*key设置******************************/
    private int iCurKeyCode = Integer.MAX_VALUE;

    /**
     * Records the held key for hideNotify and forwards the raw device code to the page without
     * remapping.
     */
    protected void keyPressed(int keyCode) {
        iCurKeyCode = keyCode;
        m_pge_CurrentPage.OnKeyDown(keyCode);
    }

    /**
     * Integer.MAX_VALUE marks that no key is held.
     */
    protected void keyReleased(int keyCode) {
        iCurKeyCode = Integer.MAX_VALUE;
        m_pge_CurrentPage.OnKeyUp(keyCode);
    }

    /**
     * Folds the game action constants and the digit keys 2, 4, 5, 6, 8, * and # onto the KEY_
     * constants, e.g. '2' (50) becomes KEY_UP; any other code is returned unchanged.
     */
    private int getKeyAction(int keyCode) {
        switch (keyCode) {
            case KEY_SOFTRIGHT:
            case '#': //int(Ascii)表示为 35:
                return KEY_SOFTRIGHT;
            case KEY_SOFTLEFT:
            case '*': //int(Ascii)表示为 42:
                return KEY_SOFTLEFT;
            case Canvas.UP:
            case '2': //int(Ascii)表示为 50:
                return KEY_UP;
            case Canvas.LEFT:
            case '4': //int(Ascii)表示为 52:
                return KEY_LEFT;
            case Canvas.RIGHT:
            case '6': //int(Ascii)表示为 54:
                return KEY_RIGHT;
            case Canvas.DOWN:
            case '8': //int(Ascii)表示为 56:
                return KEY_DOWN;
            case Canvas.FIRE:
            case '5': //int(Ascii)表示为 53:
                return KEY_FIRE;
            default:
                return keyCode;
        }
    }

    /**
     * Flipper类
     */
    static class Flipper extends TimerTask {

        private final GameViewBase gameView;

        public Flipper(GameViewBase base) {
            this.gameView = base;

        }

        /**
         * Each timer tick makes one Show call, which draws nothing while m_b_Drawing is true.
         */
        public void run() {
            gameView.Show();
        }
    }

    // WIDTH,HEIGHT是输出图像的大小
    public static Image AssembleImage(Image[] im, int[][] position, int WIDTH, int HEIGHT) {
        // Draws im[i] at position[i] onto a new image; position needs at least im.length rows of
        // two values.
        Image tempImage = Image.createImage(WIDTH, HEIGHT);
        Graphics g = tempImage.getGraphics();
        int imageNum = im.length;
        for (int i = 0; i < imageNum; i++) {
            g.drawImage(im[i], position[i][0], position[i][1], Graphics.TOP | Graphics.LEFT);
        }
        // Returns an immutable copy of the assembled mutable image.
        return Image.createImage(tempImage);

    }

    /**
     * Loads each named resource and draws it at the matching position; names that fail to load are
     * skipped.
     */
    public static Image AssembleImage(String[] imageName, int[][] position, int WIDTH, int HEIGHT) {
        Image tempImage = Image.createImage(WIDTH, HEIGHT);
        Graphics g = tempImage.getGraphics();
        int imageNum = imageName.length;
        for (int i = 0; i < imageNum; i++) {
            Image im = null;
            try {
                im = Image.createImage(imageName[i]);
            } catch (IOException ex) {
                // Skipping keeps position[i] paired with imageName[i] for the remaining entries.
                continue;
            }
            g.drawImage(im, position[i][0], position[i][1], Graphics.TOP | Graphics.LEFT);
        }
        return Image.createImage(tempImage);

    }

    /**
     * Fills a black rounded box and then draws four grey rounded outlines, each reaching one pixel
     * further out on every side, e.g. the first spans x-1 to x+width and the last x-4 to
     * x+width+3.
     */
    public static void DrawAlphaBox(int ARGB, int x, int y, int width, int height, Graphics g) {
        //Alpha框
        g.setColor(0x000000);
        g.fillRoundRect(x, y, width, height, 8, 8);
        g.setColor(0xcccccc);
        g.drawRoundRect(x - 1, y - 1, width + 1, height + 1, 8, 8);
        g.setColor(0xaaaaaa);
        g.drawRoundRect(x - 2, y - 2, width + 1 + 2, height + 1 + 2, 8, 8);
        g.setColor(0xaaaaaa);
        g.drawRoundRect(x - 3, y - 3, width + 6 - 1, height + 6 - 1, 8, 8);
        g.setColor(0xcccccc);
        g.drawRoundRect(x - 4, y - 4, width + 8 - 1, height + 8 - 1, 8, 8);
    }

    /**
     * Clears the whole buffer to black.
     */
    public void DrawBG() {
        m_g_BackGraphy.setColor(0);
        m_g_BackGraphy.fillRect(0, 0, m_i_ScreenWidth, m_i_ScreenHeight);
    }
    /***********************动画****************************/
    Thread animationThread = null;
    long startTime;
    long timeTaken;

    /**
     * Runs until StopFlip or another StartFlip replaces animationThread; any exception ends the
     * loop and is printed.
     */
    public void run() {
        Thread currentThread = Thread.currentThread();
        try {
            while (currentThread == animationThread) {
                startTime = System.currentTimeMillis();
                this.Show();
                timeTaken = System.currentTimeMillis() - startTime;
                // E.g. a 25 ms frame waits 35 ms, while a 70 ms frame only yields and starts the
                // next frame at once.
                if (timeTaken < FLIP_MSEL) {
                    // wait with a timeout requires holding this object's monitor, hence the
                    // synchronized block.
                    synchronized (this) {
                        this.wait(FLIP_MSEL - timeTaken);
                    }
                } else {
                    Thread.yield();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } //run
    /*文字********************************/
    private boolean turn = true; //标记是否继续翻页
    /**
     * One-based page number, kept in 1..Text.length by Text_TurnPage.
     */
    private int page;         //文字页号
    private int Text_Top;
    private int Text_Bottom;
    private int TextBoxWidth;
    private String[][] Text = null;
    private int TEXT_LINESPACE; //行间距

    /**
     * Each Text[p] holds a title at index 0 followed by body lines; line spacing is the free
     * height divided by the string count of the first page, e.g. (240 - 30 - 30) / 6 = 30 pixels.
     */
    public void InitText(String[][] text, int text_top, int text_bottom, int textBoxWidth) {
        this.Text = text;
        this.Text_Top = text_top;
        this.Text_Bottom = text_bottom;
        this.TextBoxWidth = textBoxWidth;
        TEXT_LINESPACE = (m_i_ScreenHeight - Text_Top - Text_Bottom) / (Text[0].length);
        page = 1;
    }

    /**
     * Draws the title in white, the body lines in orange shifted 4 pixels left of centre, and a
     * "page/total" counter such as "2/5" near the bottom.
     */
    public void DrawText() {
        if (this.Text == null) {
            System.out.print("文本为空");
            return;
        }
        m_g_BackGraphy.setColor(0xffffff);
        m_g_BackGraphy.drawString(Text[page - 1][0], TextBoxWidth / 2, Text_Top - 2, Graphics.HCENTER | Graphics.TOP);
        m_g_BackGraphy.setColor(0xffcc00);
        for (int i = 1; i < Text[page - 1].length; i++) {

            m_g_BackGraphy.drawString(Text[page - 1][i], TextBoxWidth / 2 - 4, Text_Top + (TEXT_LINESPACE) * i,
                    Graphics.HCENTER | Graphics.TOP);
        }
        m_g_BackGraphy.setColor(0xffffff);
        m_g_BackGraphy.drawString(String.valueOf(page) + "/" + String.valueOf(Text.length),
                TextBoxWidth / 2, m_i_ScreenHeight - Text_Bottom - 4, Graphics.HCENTER | Graphics.TOP);

    }

    //翻页
    public void Text_TurnPage(int iScanCode) {
        // Forward keys wrap from the last page to the first, back keys from the first to the last;
        // e.g. with 3 pages, page 3 forward becomes 4, which equals Text.length + 1, so it resets
        // to 1.
        if (this.Text == null) {
            return;
        }
        switch (iScanCode) {
            case KEY_SOFTLEFT:
            case KEY_FIRE:
            case KEY_DOWN:
            // Raw digit codes are accepted alongside the key constants, so '5' and '8' also turn
            // forward and '2' turns back.
            case '5':
            case '8':
                turn = true;
                page++;
                if (page == Text.length + 1) {
                    page = 1;
                }
                break;
            case KEY_UP:
            case '2':
                turn = true;
                page--;
                if (page == 0) {
                    page = Text.length;
                }
                break;
        }//switch(iScanCode)
    }

    /*************************************************************************
     * standard Command system for J2me
     */
    private Image Img_CmdBG = null;
    /**
     * Command.png is read as a sheet of 48x18 frames; the frame size is set only when both images
     * load.
     */
    private Image Img_cmd = null;
    private int CmdImgW;
    private int CmdImgH;
    // define Command index  定义Command的下标
    public static final byte 无 = -1;
    /**
     * Indexes are frame numbers passed to Blt3 when drawing buttons; 无 (-1) means no button is
     * drawn.
     */
    public static final byte 关声音 = 0;
    public static final byte 开声音 = 1;
    public static final byte 翻页 = 2;
    public static final byte 退出 = 3;
    public static final byte 暂停 = 4;
    public static final byte 继续 = 5;
    public static final byte 主菜单 = 6;
    public static final byte 选择 = 7;
    // Command image vertical offset 命令图象的纵向位移
    private static final byte COMMAND_YOFS = 25;
    /**
     * Last pointer release position, in buffer coordinates.
     */
    int MouseX;
    int MouseY;
    // width and height of Command 命令的宽度和高度
    private static final byte cw = 46;
    private static final byte ch = 60;
    Command cmd_left;
    Command cmd_right;

    private void load_CmdImg() {
        try {
            Img_CmdBG = Image.createImage("/CommandBG.png");
            Img_cmd = Image.createImage("/Command.png");
            CmdImgW = 48;
            CmdImgH = 18;
        } catch (Exception e) {
        }
    }

    /**
     * The background is anchored at the top-right corner; the left command's frame goes 25 pixels
     * from the top and the right one 25 pixels above the bottom, e.g. y = 240 - 18 - 25 = 197.
     */
    public void DrawCommand2(int lc, int rc) {

        m_g_BackGraphy.drawImage(Img_CmdBG, m_i_ScreenWidth, 0, Graphics.TOP | Graphics.RIGHT);
        if (lc != 无) {
            //在画面顶端右侧画出按钮的部分
            this.Blt3(Img_cmd, CmdImgW, CmdImgH, lc, m_i_ScreenWidth - CmdImgW, COMMAND_YOFS);
        }
        if (rc != 无) {
            //在画面底端右侧画出按钮的部分
            this.Blt3(Img_cmd, CmdImgW, CmdImgH, rc, m_i_ScreenWidth - CmdImgW, m_i_ScreenHeight - CmdImgH - COMMAND_YOFS);
        }
    }

    /**
     * Draws the whole background image mirrored and turned a quarter turn at the top-left,
     * swallowing any drawing exception, and then places buttons exactly as DrawCommand2 does.
     */
    public void DrawCommandBottom(int left, int right) {
        final int xPosition = 0;
        final int yPosition = 0;
        try {
            //绘出翻转后的指令栏背景图片
            m_g_BackGraphy.drawRegion(Img_CmdBG, xPosition, yPosition, Img_CmdBG.getWidth(), Img_CmdBG.getHeight(), Sprite.TRANS_MIRROR_ROT90,
                    0, 0,
                    Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
        }
        if (left != 无) {
            //在画面顶端右侧绘出左键的按钮图片
            this.Blt3(Img_cmd, CmdImgW, CmdImgH, left, m_i_ScreenWidth - CmdImgW, COMMAND_YOFS);
        }
        if (right != 无) {
            //在画面底端右侧绘出右键的按钮图片
            this.Blt3(Img_cmd, CmdImgW, CmdImgH, right, m_i_ScreenWidth - CmdImgW, m_i_ScreenHeight - CmdImgH - COMMAND_YOFS);
        }
    }

    /**
     * In REALMATION mode a screen touch is mapped back into buffer space as x1 = 320 - y and y1 =
     * x, undoing the paint rotation; e.g. a touch at (100, 50) becomes (270, 100).
     */
    protected void pointerPressed(int x, int y) {
        int x1 = x;
        int y1 = y;
        switch (testType) {
            case SIMULATOR:
                x1 = x;
                y1 = y;
                break;
            case REALMATION:
                x1 = -(y - m_i_ScreenWidth);
                y1 = x;
                break;
        }
        // The soft-button test runs first, so a tap in a button area produces a key press and then
        // also reaches the page as a pointer event.
        this.processCommand_click(x1, y1);

        m_pge_CurrentPage.OnPointerDown(x1, y1);
    }

    protected void pointerReleased(int x, int y) {
        int x1 = x;
        int y1 = y;
        switch (testType) {
            case SIMULATOR:
                x1 = x;
                y1 = y;
                break;
            case REALMATION:
                x1 = -(y - m_i_ScreenWidth);
                y1 = x;
                break;
        }
        // Release coordinates go to the page and are then kept in MouseX and MouseY.
        m_pge_CurrentPage.OnPointerUp(x1, y1);
        System.out.println("鼠标位置 x：" + x + "  y:" + y1);
        MouseX = x1;
        MouseY = y1;
    }

    protected void pointerDragged(int x, int y) {
        int x1 = x;
        int y1 = y;
        switch (testType) {
            case SIMULATOR:
                x1 = x;
                y1 = y;
                break;
            case REALMATION:
                x1 = -(y - m_i_ScreenWidth);
                y1 = x;
                break;
        }
        m_pge_CurrentPage.OnPointerDrag(x1, y1);
    }

    /**
     * Soft-button areas are 46x60 at the right edge: on a 320x240 buffer, left covers x 274..320
     * and y 0..60, and right covers the same x range with y 180..240; the left area is tested
     * first.
     */
    private void processCommand_click(int pointerX, int pointerY) {
        // first check left soft button
        if (IsButtonDown(m_i_ScreenWidth - cw, 0, cw, ch, pointerX, pointerY)) {
            this.keyPressed(GameViewBase.KEY_SOFTLEFT);
        } // then check right soft button
        else if (IsButtonDown(m_i_ScreenWidth - cw, m_i_ScreenHeight - ch, cw, ch, pointerX, pointerY)) {
            this.keyPressed(GameViewBase.KEY_SOFTRIGHT);
        }
    }

    /**
     * Every edge is inclusive, so the area covers width + 1 by height + 1 points.
     */
    public boolean IsButtonDown(int left, int top, int width, int height, int mouseX, int mouseY) {
        if ((mouseX >= left) && (mouseX <= left + width)
                && (mouseY >= top) && (mouseY <= top + height)) {
            return true;
        } else {
            return false;
        }
    }
    /*************************************************************************
     * standard Command End
     */
    /* Commands 开始 */
    //空
    Command cmd_emptyleft = null;
    //空
    Command cmd_emptyright = null;
    //选择
    Command cmd_select = null;
    //暂停
    Command cmd_pause = null;
    //继续
    Command cmd_resume = null;
    //主菜单
    Command cmd_exit = null;
    //存档
    Command cmd_save = null;
    //返回
    Command cmd_back = null;
    //继续
    Command cmd_continue = null;
    //下一页
    Command cmd_next = null;
    //上一页
    Command cmd_previous = null;
    //确定
    Command cmd_ok = null;
    //退出
    Command cmd_quit = null;
    //跳过
    Command cmd_skip = null;
    //开声音
    Command cmd_soundon = null;
    //关声音
    Command cmd_soundoff = null;
    //开声音
    Command cmd_soundonleft = null;
    //关声音
    Command cmd_soundoffleft = null;
    /* 结束Commands */
    // 当前logo的显示阶段
    private byte logoStage = 0;
    // 显示第一张logo的阶段
    private final byte GAMEV = 0;
    // 显示第二张logo的阶段
    private final byte MITEVIK = 1;
    // 显示第三张logo的阶段
    private final byte INTEL = 2;
    // 当前logo已显示的帧数
    private byte logotime = 0;
    // 每张logo的显示帧数
    private final byte DIGIREDTIME = 20;
    /**
     * A logo advances once its counter exceeds the limit, so each one is held for 21 counted
     * calls, about 1.3 seconds if called once per 60 ms frame.
     */
    private final byte GAMEVTIME = 20;
    private final byte INTELTIME = 20;
    /**
     * Splash images shown by DrawLOGO_GAMEV in the order G, D, I; each reference is cleared when
     * its stage ends.
     */
    private Image D;
    private Image G;
    private Image I;

    /**
     * A failed load is swallowed and leaves the remaining images unassigned.
     */
    private void load_Img_logo() {
        try {
            D = Image.createImage("/LOGO2/D.png");
            G = Image.createImage("/LOGO2/G.png");
            I = Image.createImage("/LOGO2/I.png");
        } catch (IOException ex) {
        }
    }
    /**
     * While false, logotime stops counting so the current logo stays up, and the second stage
     * cannot advance.
     */
    static boolean canGo = true;

    /**
     * Draws the current stage's image into the buffer on each call and returns true only once the
     * last stage's count passes its limit; the stage then stays at the last one.
     */
    public boolean DrawLOGO_GAMEV() {
        switch (logoStage) {
            //显示第一张logo
            case GAMEV:
                m_g_BackGraphy.drawImage(G, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (canGo) {
                    logotime++;
                }
                if (logotime > GAMEVTIME) {
                    // Dropping the reference lets the image's memory be reclaimed once its stage
                    // is over.
                    G = null;
                    logotime = 0;
                    logoStage = MITEVIK;
                }
                break;
            case MITEVIK:
                m_g_BackGraphy.drawImage(D, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (canGo) {
                    logotime++;
                }
                if (logotime > DIGIREDTIME) {
                    D = null;
                    logotime = 0;
                    if (canGo) {
                        logoStage = INTEL;
                    }
                }
                break;
            //这里的return是最后一张LOGO放完后为真
            case INTEL:
                m_g_BackGraphy.drawImage(I, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (canGo) {
                    logotime++;
                }
                if (logotime > INTELTIME) {
                    I = null;
                    //全部logo显示完毕
                    return true;
                }
                break;
        }
        //若LOGO状态为未完成时,为假
        return false;
    }

    /**
     * Set by the constructor from the MIDlet-Version property; null when that property is absent.
     */
    static String MIDlet_Version;
}
