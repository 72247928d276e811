/*
 * Drives a MicroEmulator headless MIDlet from JUnit on the test thread. start and restart launch
 * the MIDlet and keep the app and view in static fields, hold stops the game's own animation
 * thread, and frames then calls Show directly, so each frame runs only when a test asks for it.
 * Key and pointer events go through the emulator's DisplayAccess and are followed by sync, which
 * waits for the event thread, and usually by one frame so the game reacts. The community helpers
 * use reflection on lcdui internals to fire commands and selections and to poll for the next
 * screen.
 */
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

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
	/**
	 * Set by started; view is null when the MIDlet has made no game view, as in the trial-over
	 * case.
	 */
	static GameAppBase app;
	static GameViewBase view;

	/** 用 jad 启动 MIDlet */
	static void start(String jad) throws Exception
	{
		// The system class loader loads GameAppBase from the test class path, and the jad file
		// gives the MIDlet its properties.
		Headless.main(new String[] { "--appclassloader", "system", "GameAppBase", "--propertiesjad", jad });
		started();
	}

	/** 退出后再次启动（同一部手机，记录存储还在） */
	static void restart() throws Exception
	{
		// The MIDlet may already have destroyed itself, for example through the exit item, so
		// notifyDestroyed is called only while it still has a context.
		if (MIDletBridge.getMIDletContext(app) != null)
			app.notifyDestroyed();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		started();
	}

	private static void started() throws Exception
	{
		// Reads the static instance the MIDlet sets, so this runs only after the MIDlet has
		// started.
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
		// join waits at most two seconds and returns even if the thread is still running.
		t.join(2000);
	}

	static void frames(int n)
	{
		// Each Show call is one game frame, run on the caller's thread.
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
		// callSerially runs the task after the events already queued, so once the latch opens
		// those events have been handled; after five seconds await returns anyway.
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
		// One frame lets the game act on the key it recorded.
		frames(1);
	}

	/** 点触后台画面上的 (x, y)：手机横着拿，屏幕上的点是转过来的 */
	static void tap(int x, int y) throws InterruptedException
	{
		// Screen coordinates are rotated: game point (x, y) becomes (y, width - x), so tap(40,
		// 180) presses (180, width - 40).
		display().pointerPressed(y, GameViewBase.m_i_ScreenWidth - x);
		display().pointerReleased(y, GameViewBase.m_i_ScreenWidth - x);
		sync();
		frames(1);
	}

	/** 开机画面和读取之后到主菜单 */
	static void toMainMenu()
	{
		// Stops at once if the menu is already showing; otherwise it runs at most 200 frames and
		// leaves whatever state it reached.
		for (int i = 0; i < 200 && !(view.m_pge_CurrentPage == view.m_pge_gamepage
				&& view.m_pge_gamepage.m_i_FrameState == GamePage.PAGES_MAIN_MENU); i++)
			frames(1);
	}

	/** 当前画面上按标签找到命令并选它 */
	static void command(String label) throws Exception
	{
		Displayable d = display().getCurrent();
		// Remembered so that await and notice can tell a new screen from this one.
		before = d;
		// getCommands is not public lcdui API, so it is reached by reflection; it returns the
		// screen's command Vector.
		java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		for (Object c : (Vector) m.invoke(d))
			if (((Command) c).getLabel().equals(label))
			{
				display().commandAction((Command) c, d);
				sync();
				return;
			}
		throw new AssertionError("no command " + label + " on " + title());
	}

	/** 在表单上选中选项，像玩家点选一样通知监听者 */
	static void select(ChoiceGroup choice, int i) throws Exception
	{
		before = display().getCurrent();
		// setSelectedIndex alone does not notify the form's ItemStateListener, so
		// fireItemStateListener is called by reflection.
		choice.setSelectedIndex(i, true);
		java.lang.reflect.Method m = Form.class.getDeclaredMethod("fireItemStateListener", Item.class);
		m.setAccessible(true);
		m.invoke(display().getCurrent(), choice);
		sync();
	}

	static String title()
	{
		return display().getCurrent().getTitle();
	}

	static Displayable before;	// 上一个命令之前的画面

	/** 等社区画面换到标题为 title 的新画面 */
	static Displayable await(String title) throws Exception
	{
		// Polls every 50 ms, at most 100 times (about five seconds), until the screen is a new one
		// and carries the title; the assert fails if that screen never came.
		for (int i = 0; i < 100 && (display().getCurrent() == before || !title.equals(title())); i++)
			Thread.sleep(50);
		assertEquals(title, title());
		return display().getCurrent();
	}

	/** 等网络请求的提示屏，返回它的文字 */
	static String notice() throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			Displayable d = display().getCurrent();
			// Passes over the "正在连接" wait text, and over a screen whose client has not yet
			// switched to its warning state.
			if (d != before && d instanceof Form && "提示".equals(d.getTitle()) && ((Form) d).size() > 0
					&& !text((Form) d, 0).startsWith("正在连接") && warning(d))
				return text((Form) d, 0);
			Thread.sleep(50);
		}
		throw new AssertionError("no notice, on " + title());
	}

	/** 社区客户端先换上提示屏，再改成提示屏的状态：改好之前它的命令还当作别的画面的命令 */
	private static boolean warning(Displayable d) throws Exception
	{
		// The screen's command listener is the client object; its current state and State_Warning
		// are read as fields and compared as boxed values with equals.
		java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommandListener");
		m.setAccessible(true);
		Object client = m.invoke(d);
		return field(client, "_i_currstate").equals(field(client, "State_Warning"));
	}

	static String text(Form f, int i)
	{
		return ((StringItem) f.get(i)).getText();
	}

	static TextField input(int i)
	{
		return (TextField) ((Form) display().getCurrent()).get(i);
	}

	static Object field(Object o, String name) throws Exception
	{
		// getDeclaredField looks only in the object's own class, not in its superclasses, so a
		// name not declared there throws NoSuchFieldException.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
