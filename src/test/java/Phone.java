import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * 测试用：在 MicroEmulator 的 Headless 中启动 MIDlet（记录存储在内存中），
 * 像玩家一样按键和点触屏幕，并逐帧运行游戏。
 */
class Phone
{
	static GameAppBase app;
	static GameViewBase view;

	/** 用 jad 启动 MIDlet */
	static void start(String jad) throws Exception
	{
		Headless.main(new String[] { "--appclassloader", "system", "GameAppBase", "--propertiesjad", jad });
		started();
	}

	/** 退出后再次启动（同一部手机，记录存储还在） */
	static void restart() throws Exception
	{
		if (MIDletBridge.getMIDletContext(app) != null)
			app.notifyDestroyed();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		started();
	}

	private static void started() throws Exception
	{
		app = GameAppBase.instance;
		view = app.m_GameViewBase;
		hold();
		sync();
	}

	/** 停下游戏自己的定时循环，由测试逐帧运行 */
	static void hold() throws InterruptedException
	{
		if (view == null || view.animationThread == null)
			return;
		Thread t = view.animationThread;
		view.StopFlip();
		t.join(2000);
	}

	static void frames(int n)
	{
		for (int i = 0; i < n; i++)
			view.Show();
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess(app).getDisplayAccess();
	}

	/** 等系统把已发出的事件处理完 */
	static void sync() throws InterruptedException
	{
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(app).callSerially(new Runnable()
		{
			public void run()
			{
				done.countDown();
			}
		});
		done.await(5, TimeUnit.SECONDS);
	}

	static void down(int key) throws InterruptedException
	{
		display().keyPressed(key);
		sync();
	}

	static void up(int key) throws InterruptedException
	{
		display().keyReleased(key);
		sync();
	}

	/** 按一下键，再走一帧 */
	static void press(int key) throws InterruptedException
	{
		down(key);
		up(key);
		frames(1);
	}

	/** 点触后台画面上的 (x, y)：手机横着拿，屏幕上的点是转过来的 */
	static void tap(int x, int y) throws InterruptedException
	{
		display().pointerPressed(y, GameViewBase.m_i_ScreenWidth - x);
		display().pointerReleased(y, GameViewBase.m_i_ScreenWidth - x);
		sync();
		frames(1);
	}

	/** 开机画面和读取之后到主菜单 */
	static void toMainMenu()
	{
		for (int i = 0; i < 200 && !(view.m_pge_CurrentPage == view.m_pge_gamepage
				&& view.m_pge_gamepage.m_i_FrameState == GamePage.PAGES_MAIN_MENU); i++)
			frames(1);
	}

	static Object field(Object o, String name) throws Exception
	{
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
