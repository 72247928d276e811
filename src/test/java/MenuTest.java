/*
 * Runs the game MIDlet in the emulator through Phone and checks one feature per test: the
 * splash-to-menu path, moving through the menu and help by key and by tap, the saved sound
 * setting, the rank page, exit, and pause and resume. Each test gets a newly started MIDlet and
 * steps frames itself, so a state is checked only after the frames or key presses that lead to it.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * 启动、主菜单、帮助、声音设置、排行榜、退出和应用暂停
 */
public class MenuTest
{
	@Before
	public void start() throws Exception
	{
		// Runs before every test, so each one begins from the splash screen of a new MIDlet.
		Phone.start("skee.jad");
	}

	// 主菜单上选第 iItem 项（按键）
	private void choose(int iItem) throws Exception
	{
		// Each KEY_DOWN moves one row and also runs one frame, and FIRE then picks the row, so
		// choose(0) picks the first item; the rows used here are 2 rank, 3 help, 4 sound and 5
		// exit.
		for (int i = 0; i < iItem; i++)
			Phone.press(GameViewBase.KEY_DOWN);
		Phone.press(GameViewBase.KEY_FIRE);
	}

	@Test
	public void startShowsLogosThenLoadsTheMainMenu() throws Exception
	{
		// Thirty frames still leave the game on the splash page; toMainMenu then runs up to 200
		// more.
		Phone.frames(30);
		assertEquals(GamePage.PAGES_SPLASH, Phone.view.m_pge_gamepage.m_i_FrameState);
		Phone.toMainMenu();
		assertSame(Phone.view.m_pge_gamepage, Phone.view.m_pge_CurrentPage);
		assertEquals(GamePage.PAGES_MAIN_MENU, Phone.view.m_pge_gamepage.m_i_FrameState);
		assertEquals("1.0.0", GameViewBase.MIDlet_Version);
	}

	@Test
	public void menuMovesByKeysAndWraps() throws Exception
	{
		Phone.toMainMenu();
		Phone.press(GameViewBase.KEY_DOWN);
		// field returns a boxed value, so the byte index must be compared with a Byte; an int 1
		// would box to Integer and not be equal.
		assertEquals((byte) 1, Phone.field(Phone.view.m_pge_gamepage, "m_i_MenuItemIdx"));
		Phone.press(GameViewBase.KEY_UP);
		Phone.press(GameViewBase.KEY_UP);
		// From item 1, two presses up go from 1 to 0 and then wrap to 5, the last of the six
		// items.
		assertEquals((byte) 5, Phone.field(Phone.view.m_pge_gamepage, "m_i_MenuItemIdx"));
	}

	@Test
	public void pointerChoosesTheItemTapped() throws Exception
	{
		Phone.toMainMenu();
		// 第 4 行（帮助）：菜单图每行 20 点高，从 (20, 110) 开始
		Phone.tap(40, 110 + 3 * 20 + 10);
		assertEquals(GamePage.COVER_HELP, Phone.view.m_pge_gamepage.m_i_FrameState);
		// 帮助页上点到被盖住的菜单项（开始游戏）：不选它
		Phone.tap(40, 110 + 20 + 10);
		assertSame(Phone.view.m_pge_gamepage, Phone.view.m_pge_CurrentPage);
		assertEquals(GamePage.COVER_HELP, Phone.view.m_pge_gamepage.m_i_FrameState);
	}

	@Test
	public void helpPagesTurnAndReturn() throws Exception
	{
		Phone.toMainMenu();
		choose(3);
		assertEquals(GamePage.COVER_HELP, Phone.view.m_pge_gamepage.m_i_FrameState);
		Phone.press(GameViewBase.KEY_DOWN);
		// Help starts at page 1, so one press down gives 2; page is an int, so it is compared with
		// an Integer.
		assertEquals(2, Phone.field(Phone.view, "page"));
		Phone.press(GameViewBase.KEY_UP);
		Phone.press(GameViewBase.KEY_UP);
		// From page 2, two presses up go to 1 and then wrap to 7, the last page.
		assertEquals(7, Phone.field(Phone.view, "page"));
		Phone.press(GameViewBase.KEY_SOFTRIGHT);
		assertEquals(GamePage.PAGES_MAIN_MENU, Phone.view.m_pge_gamepage.m_i_FrameState);
	}

	@Test
	public void soundSettingIsSavedAndReadAtTheNextStart() throws Exception
	{
		Phone.toMainMenu();
		choose(4);
		assertEquals(GamePage.COVER_SET, Phone.view.m_pge_gamepage.m_i_FrameState);
		// RIGHT and then FIRE turn the sound off and return to the menu; choose(5) then ends the
		// MIDlet before restart starts a new one on the same record store.
		Phone.press(GameViewBase.KEY_RIGHT);
		Phone.press(GameViewBase.KEY_FIRE);
		assertFalse(Phone.view.canPlay);
		assertEquals(GamePage.PAGES_MAIN_MENU, Phone.view.m_pge_gamepage.m_i_FrameState);
		choose(5);

		Phone.restart();
		assertFalse(Phone.view.canPlay);
	}

	@Test
	public void rankTableOpensAndReturns() throws Exception
	{
		Phone.toMainMenu();
		choose(2);
		// Five frames let the rank page load before its state is read.
		Phone.frames(5);
		assertSame(Phone.view.m_pge_gamerank, Phone.view.m_pge_CurrentPage);
		assertEquals(GameRank.RANKS_RANK, Phone.view.m_pge_gamerank.m_i_FrameState);
		Phone.press(GameViewBase.KEY_SOFTRIGHT);
		Phone.toMainMenu();
		assertSame(Phone.view.m_pge_gamepage, Phone.view.m_pge_CurrentPage);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		Phone.toMainMenu();
		choose(5);
		// A destroyed MIDlet has no context left in the bridge.
		assertNull(MIDletBridge.getMIDletContext(Phone.app));
	}

	@Test
	public void pauseAndResumeAndASystemScreenKeepItGoing() throws Exception
	{
		Phone.toMainMenu();
		// Calls the lifecycle methods directly, as the platform would on an interruption.
		MIDletBridge.getMIDletAccess(Phone.app).pauseApp();
		assertFalse(GameViewBase.canGo);
		MIDletBridge.getMIDletAccess(Phone.app).startApp();
		assertTrue(GameViewBase.canGo);
		assertNotNull(Phone.view.animationThread);
		// startApp started a new animation thread; hold stops it so the test steps frames by hand
		// again.
		Phone.hold();

		// Showing another screen and then the game again hides and shows the canvas; the key press
		// afterwards checks that the game still takes input.
		Display.getDisplay(Phone.app).setCurrent(new Form("system"));
		Phone.sync();
		Display.getDisplay(Phone.app).setCurrent(Phone.view);
		Phone.sync();
		Phone.press(GameViewBase.KEY_DOWN);
		assertEquals((byte) 1, Phone.field(Phone.view.m_pge_gamepage, "m_i_MenuItemIdx"));
	}
}
