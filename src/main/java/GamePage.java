/*
 * Runs the game's front pages: a splash logo, a six-item main menu, paged help and about text, and
 * a two-choice sound setting. The inherited m_i_FrameState picks the page. OnKeyDown,
 * OnPointerDown and the Goto methods change that state or the menu index, and Show draws the page
 * the state names on each frame. Surfaces are registered by path in the constructor and fetched in
 * the same order by Create. The sound choice is saved as one boolean in the store "skee", apart
 * from a three-byte options record. Leaving for play or ranking calls cutSound and then hands over
 * through SwitchFrame.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Fields used here but not declared in this class, such as m_View, m_BackGraphy, m_i_FrameState,
 * m_i_FrameTimer and m_vect_SurfacePath, come from GameFrameBase.
 */
public class GamePage extends GameFrameBase
{
	//普通贴图
	public Surface	m_Surface_BG;			//背景图
	private Surface m_surface_MITEVIK;		//开场标志
	private Surface	m_Surface_MENU;			//菜单背景
	private Surface	m_Surface_TextHead;		//帮助等结果框条
	private Surface m_Surface_Bar;			//帮助条背景

	///////////////////////////////常量//////////////////////////////////////////
	public static final short 文字框LEFT = 18;
	/**
	 * The text box geometry is shared by drawTextBG, which shades this rectangle, and by the text
	 * start y given to InitText in GotoHelp and GotoAbout.
	 */
	public static final short 文字框TOP = 50;
	public static final short 文字框W = 236;
	public static final short 文字框H = 180;

	public static final short TEXTHEAD_LEFT=95;
	public static final short TEXTHEAD_TOP=10;

	public static final short BAR_LEFT=16;
	public static final short BAR_TOP=10;

	/**
	 * 单个块的大小
	 */
	static final byte SMALL_BLOCK_SIZE = 16;

	/**
	 * 开始点坐标
	 */
	static final byte
		START_POS_X = 4,
		START_POS_Y = 1;

	/**
	 * 游戏设置参数个数
	 */
	static final byte OPTION_TOTAL = 3;

	/** 各菜单画面ID */
	static final byte

		/** 主菜单 */
		PAGES_MAIN_MENU = 0,

		/** 主页 */
		PAGES_HEADER = 1,

		COVER_RANK = 102,

		COVER_HELP = 100,

		COVER_ABOUT = 101,

		COVER_SET = 103,

		/** 设置窗口 */
		PAGES_OPTIONS = 1,

		PAGES_GAMING_OPTIONS = 2,

		PAGES_HELP1 = 3,

		PAGES_HELP2 = 4,

		PAGES_HELP3 = 5,

		PAGES_HELP4 = 8,

		PAGES_HELP11 = 15,

		/** 确认窗口 */
		PAGES_OK = 6,

		/** 括展窗口 */
		PAGES_PREFACE = 7,

		/** 游戏说明屏 */
		PAGES_HELPSTART = 9,

		/** 游戏引言屏 */
		PAGES_HELPEND = 10,

		/** Splash计时 */
		SPLASH_TIME = 50;

	/**
	 * GotoSplash starts m_i_FrameTimer at minus this value, so DrawSplashScreen counts eight
	 * frames up to zero while the logo slides in.
	 */
	static final int MITEVIK_TIME = 8;

	static final byte

		/** 启动画面 */
		PAGES_SPLASH = -1,

		/** 等待 */
		PAGES_WAIT = 118;

	/**
	 * Has an empty body, so calling it has no effect.
	 */
	public void soundPlay()
	{}

	static final byte

		MENU_PLAY = 0,

		MENU_RANK = 1,

		MENU_HELP = 2,

		MENU_EXIT = 3;

	/////////////////////////////////////////////////////////////////////////////

	/////////////////////////////// 变量///////////////////////////////////////////

	//窗口宽高的一半
	int		m_i_HalfScreenWidth,
			m_i_HalfScreenHeight;

	/**
	 * 当前指向的菜单项索引
	 */
	private byte m_i_MenuItemIdx;

	/**
	 * 游戏设置参数
	 */
	private byte m_i_GameOption[];
	/////////////////////////////////////////////////////////////////////////////

	private boolean isSoundOn = true;//声音状态，默认开
	/**
	 * Flipped on each left soft key press on the main menu, just before that key falls into the
	 * fire handling.
	 */
	private static boolean CommandSoundOn = true;

	static long startTime;

	//设置画面用的大字体及其尺寸
	Font largeFont;
	/**
	 * Width of one wide character in the large font; Create and OnPointerDown use it to lay out
	 * and hit-test the two sound choices.
	 */
	int fontWidthLrg;
	int fontHeightLrg;
	/**
	 * Top-left of the sound choices on the settings page, set once in Create.
	 */
	int left;
	int top;

	/**
	 * 构造函数。
	 */
	public GamePage(GameViewBase view)
	{
		// The view must be set before LoadSound below, because LoadSound writes m_View.canPlay.
		m_View = view;

		// 添加资源至列表
		m_vect_SurfacePath = new Vector<String>();
		// Create takes surfaces with nextSurface in this same order, so adding or moving a path
		// here needs the same change there.
		m_vect_SurfacePath.addElement( "/bg.png" );
		m_vect_SurfacePath.addElement( "/logo.png" );
		m_vect_SurfacePath.addElement( "/MENU.png" );
		m_vect_SurfacePath.addElement( "/TextHead.png" );
		m_vect_SurfacePath.addElement( "/Bar.png" );

		// Holds OPTION_TOTAL bytes; byte 0 mirrors isSoundOn when the record is written.
		m_i_GameOption = new byte[OPTION_TOTAL];
		//读取声音设置
		LoadSound("skee");
	}

	/**
	 * 创建窗口。
	 */
	public void Create( GameViewBase view )
	{
		m_View = view;
		// Drawing goes to the view's back buffer, which is why Create must run before Show.
		m_BackGraphy = m_View.m_g_BackGraphy;

		m_i_HalfScreenWidth = GameViewBase.m_i_ScreenWidth / 2;
		m_i_HalfScreenHeight = GameViewBase.m_i_ScreenHeight / 2;

		// Assigned in the registration order of the constructor: background, logo, menu, title
		// strip, bar.
		m_Surface_BG = m_View.nextSurface();
		m_surface_MITEVIK = m_View.nextSurface();
		m_Surface_MENU = m_View.nextSurface();
		m_Surface_TextHead=m_View.nextSurface();
		m_Surface_Bar=m_View.nextSurface();

		largeFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		fontWidthLrg= largeFont.charWidth('宽');
		fontHeightLrg= largeFont.getHeight();

		// Centres seven wide characters in the text box, then shifts them right by 15. With a
		// 16-pixel character: (236 - 112) / 2 + 15 = 77.
		left=(文字框W-fontWidthLrg*7)/2+15;
		top=120;
	}

	//释放内存
	public void Release()
	{
		// Options are written before the surfaces are freed, so shutting down keeps the current
		// sound flag.
		WriteOptionsRecord();

		if ( m_View != null )
		{
			m_View.ReleaseAllSurfaces();
		}
		System.gc();//调用java的垃圾回收机制
		Thread.yield();
	}

	/**
	 * 设定按键响应。
	 */
	public void OnKeyDown( int iScanCode )
	{
		// Only the main menu, help/about and settings pages react to keys; splash, header and wait
		// ignore them.
		switch ( m_i_FrameState )
		{
			case PAGES_MAIN_MENU:
				MainMenu_Onkey(iScanCode);
				// Show skips drawing only when this value is 2; a key here sets it to 1.
				isNeedShow=1;
				break;

			case COVER_HELP:
			case COVER_ABOUT:
				// Every key goes to the text pager first; the right soft key then also leaves for
				// the menu.
				m_View.Text_TurnPage( iScanCode );
				if ( iScanCode == GameViewBase.KEY_SOFTRIGHT )
				{
					GotoMenu();
				}
				break;

			case COVER_SET:
				switch ( iScanCode )
				{
					case GameViewBase.KEY_LEFT:
						// Two choices that wrap: left from 0 goes to 1, and right from 1 goes to
						// 0.
						i_Index = --i_Index < 0 ? (byte) 1 : i_Index;
						break;
					case GameViewBase.KEY_RIGHT:
						i_Index = ++i_Index > 1 ? (byte) 0 : i_Index;
						break;
					case 53:
					case GameViewBase.KEY_SOFTLEFT:
					case GameViewBase.KEY_FIRE:
						// Index 0 turns sound on. There is no break, so confirming also falls into
						// the return to the menu, while the right soft key returns without
						// changing canPlay.
						m_View.canPlay = i_Index == 0;
					case GameViewBase.KEY_SOFTRIGHT:
						GotoMenu();
						break;
				}
				break;

			default:
				break;
		}

	}

	int isNeedShow=0;

	public void OnKeyUp( int iScanCode )
	{
	}

	private void MainMenu_Onkey( int iScanCode )
	{
		switch (iScanCode)
		{
		// 下一项
		case GameViewBase.KEY_DOWN:
			// Show moves the menu only when menuAct is -3, so these values do not animate it by
			// themselves.
			menuAct=-1;
			menuFrame=4;
			// Six items, 0 to 5, wrap in both directions.
			if ( m_i_MenuItemIdx == 5)
				m_i_MenuItemIdx = 0;
			else
				m_i_MenuItemIdx++;
			break;
			// 上一项
		case GameViewBase.KEY_UP:
			menuAct=1;
			menuFrame=-4;
			if ( m_i_MenuItemIdx == 0 )
				m_i_MenuItemIdx = 5;
			else
				m_i_MenuItemIdx--;
			break;
			// 确定
		case GameViewBase.KEY_SOFTLEFT:
			// No break: after the toggle the left soft key acts on the selected item like fire.
			CommandSoundOn = !CommandSoundOn;
		case GameViewBase.KEY_FIRE:
			// Item actions: 0 study stage then game, 1 game, 2 ranking, 3 help, 4 settings, 5 save
			// and exit. Keep this in step with enterMenu.
			switch ( m_i_MenuItemIdx )
			{
				case MENU_PLAY:
				{
					m_View.m_pge_gameplay.GoToStudyStage();
					GotoGame();
				}
					break;
				case 1:
				{
					GotoGame();
				}
					break;
				case 2:
				{
					GotoRank();
				}
					break;
				case 3:
				{
					GotoHelp();
				}
					break;
				case 4:
				{
					GotoSet();
				}
					break;
				case 5:
				{
					SaveSound("skee");
					WriteOptionsRecord();
					// A timer of -1 is the exit signal: the next main-menu Show draws once and
					// then sets m_View.exit.
					m_i_FrameTimer = -1;
					GotoMainMenu();
				}
					break;
			}
			break;
			// 退出
		case GameViewBase.KEY_SOFTRIGHT:
			// The right soft key exits the same way as item 5.
			SaveSound("skee");
			WriteOptionsRecord();
			m_i_FrameTimer = -1;
			GotoMainMenu();
			break;
		}
	}

	/**
	 * 开场动画
	 */
	public void GotoSplash()
	{
		// Timer goes to -8 and state to the splash page; DrawSplashScreen counts up from this
		// value.
		m_i_FrameTimer = -MITEVIK_TIME;
		m_i_FrameState = PAGES_SPLASH;
	}

	/**
	 * 游戏画面
	 */
	public void GotoGame()
	{
		try{
			// Any failure while stopping sound is ignored so the page change still happens.
			cutSound();
		}catch (Exception e) {
		}
		// The game is reset before the switch so the play page starts fresh.
		m_View.m_pge_gameplay.NewGame( 0 );

		m_View.m_pge_gameswitch.SwitchFrame( this, m_View.m_pge_gameplay );
	}
	/**
	 * 排名画面
	 */
	public void GotoRank()
	{
		try{
			cutSound();
		}catch (Exception e) {
		}
		m_View.m_pge_gamerank.GotoRank();

		m_View.m_pge_gameswitch.SwitchFrame( this, m_View.m_pge_gamerank );
	}

	/**
	 * 游戏主菜单
	 */
	public void GotoMenu()
	{
		// isGoBack makes the next Show clear isNeedShow, so the menu is drawn at least once.
		isGoBack=true;
		m_i_FrameTimer = 0;
		m_i_MenuItemIdx = 0;
		m_i_FrameState = PAGES_MAIN_MENU;
		isNeedShow=0;//可刷新

		// menuX starts at 70, the value at which Show's slide animation stops.
		menuX=70;
		menuY=150;

		menuAct=0;
		menuFrame=0;
		try{
			cutSound();
		}catch (Exception e) {
		}
		// Background music restarts in loop mode each time the menu is entered.
		m_View.CreateWAV( "/back.mid",true );
		m_View.Play( (byte) 0 );
	}

	/**
	 * 主菜单
	 */
	public void GotoMainMenu()
	{ 
		m_i_FrameState = PAGES_MAIN_MENU;
	}

	public void GotoHeader()
	{
		m_i_FrameState = PAGES_HEADER;
	}

	public void GotoSet()
	{
		// The highlight starts on the current setting: 0 when sound is on, 1 when it is off.
		if ( m_View.canPlay )
			i_Index = 0;
		else
			i_Index = 1;

		try{
			cutSound();
		}catch (Exception e) {}

		m_i_FrameState = COVER_SET;
	}

	public void GotoHelp()
	{
		try{
			cutSound();
		}catch (Exception e) {}

		m_i_FrameState = COVER_HELP;
		// Text starts at screen height minus 216; on a 320-pixel screen that is y = 104.
		m_View.InitText( STR_HELP_CONTENT , 56,m_View.m_i_ScreenHeight-文字框TOP-文字框H+14,280);
	}

	public void GotoAbout()
	{
		try{
			cutSound();
		}catch (Exception e) {}

		m_i_FrameState = COVER_ABOUT;
		m_View.InitText( STR_ABOUT_CONTENT , 56,m_View.m_i_ScreenHeight-文字框TOP-文字框H+14,280);
	}


	/**
	 * 主类显示
	 */
	public void Show(){
		// After a return, isNeedShow is cleared first so the early exit below cannot skip this
		// frame.
		if(isGoBack){
			isNeedShow=0;
		}
		if(isNeedShow==2)return;
		switch ( m_i_FrameState )
		{
			case PAGES_SPLASH:
				// Stays on the splash page while DrawLOGO_GAMEV returns false.
				if(!m_View.DrawLOGO_GAMEV()) break;
				// With a proxy the page moves to the header state; otherwise it moves to the main
				// menu and starts the music.
				if(GameViewBase.HAS_PROXY){
					m_View.m_App.cmty= new gameProxy(m_View);
					m_View.m_App.cmty.GotoDigiClient();
					GotoHeader();
				}else{
					GotoMainMenu();
					m_View.CreateWAV( "/back.mid",true );
					m_View.Play( (byte) 0 );

				}
				break;

				//游戏主菜单
			case PAGES_MAIN_MENU:
				if (GameViewBase.canGo) {
					m_View.Play((byte)0);
				}

				// Slides menuX left by 20 each frame while menuFrame cycles 0 to 3. It stops only
				// when menuX hits exactly 70, e.g. 110, 90, 70.
				if(menuAct==-3){
					menuX=menuX-20;
					menuFrame++;
					menuFrame%=4;

					if(menuX==70){
						menuAct=0;
						menuFrame=0;
					}
				}

				DrawMenuBackGround();
				DrawMainMenu();
				m_View.DrawCommand2( GameViewBase.选择, GameViewBase.退出 );

				// Checked after drawing, so the menu is drawn once more before the exit flag is
				// set.
				if ( m_i_FrameTimer == -1 )
				{
					m_View.exit = true ;
					return;
				}
			break;

		case COVER_HELP:
			drawTextBG();
			m_View.DrawText();
			m_View.DrawCommand2( GameViewBase.翻页, GameViewBase.退出 );
			break;

		case COVER_ABOUT:
			drawTextBG();
			m_View.DrawText();
			m_View.DrawCommand2( GameViewBase.翻页, GameViewBase.退出 );
			break;

		case COVER_SET:
			drawTextBG();

			m_View.m_g_BackGraphy.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
			m_View.m_g_BackGraphy.setColor(0xffcc00);
			// Both labels are first drawn in the plain colour; the x of the off label is left + 3w
			// + 5 + slash width + 5.
			drawFont( "开　启", left,top, Graphics.LEFT | Graphics.TOP,0x996600,0xffcc00);
			drawFont( "/", left+3*fontWidthLrg+5,top, Graphics.LEFT | Graphics.TOP,0x996600,0xffcc00);
			drawFont( "关　闭", left+3*fontWidthLrg+5+largeFont.charWidth('/')+5,top, Graphics.LEFT | Graphics.TOP,0x996600,0xffcc00);
			// The chosen label is drawn again in red over its plain copy.
			if(i_Index==0)
				drawFont( "开　启", left,top, Graphics.LEFT | Graphics.TOP,0xff0000,0xffcc00);
			else
				drawFont( "关　闭", left+3*fontWidthLrg+5+largeFont.charWidth('/')+5,top, Graphics.LEFT | Graphics.TOP,0xff0000,0xffcc00);

			m_View.m_g_BackGraphy.setFont(Font.getDefaultFont());
			m_View.DrawCommand2( GameViewBase.选择, GameViewBase.退出 );
			break;

		case PAGES_WAIT:
			m_BackGraphy.setColor( 0xffffff );
			m_BackGraphy.fillRect( 0, 0, GameViewBase.m_i_ScreenWidth, GameViewBase.m_i_ScreenHeight );
			break;

		}
		// isGoBack lasts for one frame only.
		if(isGoBack){
			isNeedShow=0;
			isGoBack=false;
		}
	}
	//画描边字体
	public void drawFont(String word,int x,int y,int achor,int wordColor,int aroundColor){
		// Outlines the text by drawing it one pixel left, right, up and down in aroundColor, then
		// in wordColor on top.
		m_View.m_g_BackGraphy.setColor(aroundColor);
		m_View.m_g_BackGraphy.drawString(word, x-1, y, achor);
		m_View.m_g_BackGraphy.drawString(word, x+1, y, achor);
		m_View.m_g_BackGraphy.drawString(word, x, y-1, achor);
		m_View.m_g_BackGraphy.drawString(word, x, y+1, achor);
		m_View.m_g_BackGraphy.setColor(wordColor);
		m_View.m_g_BackGraphy.drawString(word, x, y, achor);
	}
	byte i_Index = 0;
	private void drawTextBG(){
		//文本背景
		if (m_Surface_BG.m_Image == null)
		{
			// With no background image, only an empty line is printed and the rest of the page is
			// still drawn.
			System.out.println("");
		}
		else
		{
			m_BackGraphy.drawImage( m_Surface_BG.m_Image , 0, 0,
					Graphics.TOP | Graphics.LEFT );
		}
		
		//最上面条条
		m_BackGraphy.setColor(0x2D62);
		// Dark lines on every odd row from y = 1 to y = 253, 127 lines in all.
		for (int i=0;i<127;i++){
			m_BackGraphy.drawLine(0,i*2+1,GameViewBase.m_i_ScreenWidth,i*2+1);
		}
		// Draws frame 0 of the bar strip, in cells 243 by 33 as given.
		m_View.Blt3(m_Surface_Bar.m_Image,243,33,0,BAR_LEFT,BAR_TOP);
		
		//上边标题
		int f=0;
		// Picks the title frame: help 0, ranking 1, about and settings 2; any other state keeps 0.
		if (m_i_FrameState == COVER_HELP) {
			f=0;
		} else if (m_i_FrameState == COVER_RANK) {
			f=1;
		} else if (m_i_FrameState == COVER_ABOUT) {
			f=2;
		} else if (m_i_FrameState == COVER_SET) {
			f=2;
		}
		// The title strip is cut into 85-by-33 cells.
		m_View.Blt3(m_Surface_TextHead.m_Image,85,33,f,TEXTHEAD_LEFT,TEXTHEAD_TOP);
		
		//文字层
		GameViewBase.DrawAlphaBox( 0x88000000, 文字框LEFT, 文字框TOP,
				文字框W, 文字框H, m_BackGraphy );
	}
	private void DrawMenuBackGround() {
		// 绘制主菜单的背景界面  
		if (m_Surface_BG.m_Image == null)
		{
			System.out.println("");
		}
		else
		{
			m_BackGraphy.drawImage( m_Surface_BG.m_Image , 0, 0,
					Graphics.TOP | Graphics.LEFT );
		}
		m_BackGraphy.setColor(255,255,255);
		// Shows the version in white at the top left over the background.
		m_BackGraphy.drawString("Ver "+GameViewBase.MIDlet_Version,14, 2, Graphics.TOP | Graphics.LEFT);
	}
	int menuAct=0;
	int menuFrame=0;
	int menuX=0;
	int menuY=0;
	/**
	 * The strips in DrawMainMenu and the tap areas in OnPointerDown both use this origin.
	 */
	int MENULEFT = 20;
	int MENUTOP = 110;
	private void DrawMainMenu()
	{
		// 绘制菜单按钮
			m_View.Blt( MENULEFT , MENUTOP,
							m_Surface_MENU.width/2, m_Surface_MENU.height, 0,0, m_Surface_MENU );
					// The menu image holds the whole menu on its left half and six highlighted
					// strips on its right half. The strip for the chosen item is copied over the
					// same row; for a 120-pixel image, item 3 is drawn at MENUTOP + 60 from source
					// y 60.
					m_View.Blt( MENULEFT , MENUTOP+m_Surface_MENU.height/6*m_i_MenuItemIdx,
							m_Surface_MENU.width/2, m_Surface_MENU.height/6,  m_Surface_MENU.width/2,m_Surface_MENU.height/6*m_i_MenuItemIdx, m_Surface_MENU );
	}

	/**
	 * Stores only m_View.canPlay, as one boolean in record 1 of the named store.
	 */
	public void SaveSound(String recordName) {
		RecordStore rs = null;
		//如果有记录先删除
		try {
			// Deleting first makes addRecord below create record 1 again; the exception when no
			// store exists is ignored.
			RecordStore.deleteRecordStore(recordName);
		} catch (Exception e) {
		}

		try {
			rs = RecordStore.openRecordStore(recordName, true);

			//建立输出用的字节数组
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			//将字节数组包装到数据输出流中
			DataOutputStream dos = new DataOutputStream(baos);
			//将变量值写到数据流中
			dos.writeBoolean(m_View.canPlay);
	
			//将缓冲内容转换成字节数组
			byte[] data = baos.toByteArray();
			//写入记录
			rs.addRecord(data, 0, data.length);

			//关闭数据流
			dos.close();
			baos.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			// Any write failure closes the store and drops the save without a message.
			try { if (rs != null) rs.closeRecordStore(); } catch (Exception e2) {}
		}
	}

	public void LoadSound(String recordName) {
		RecordStore rs = null;

		try {
			// The store is created if missing, and getRecord(1) then throws, so canPlay keeps its
			// current value.
			rs = RecordStore.openRecordStore(recordName, true);
			ByteArrayInputStream bais = new ByteArrayInputStream(rs
					.getRecord(1));
			DataInputStream dis = new DataInputStream(bais);

			m_View.canPlay = dis.readBoolean();

			//关闭数据流
			dis.close();
			bais.close();
			rs.closeRecordStore();

		} catch (Exception e) {
			try { if (rs != null) rs.closeRecordStore(); } catch (Exception e2) {}
		}
	}

	/**
	 * Name of the store for the three-byte options record, separate from the sound store.
	 */
	String m_s_StoreString = "uDefenseOptions";


	///////////////////////////////////////////////////////////////////////////////
	/**
	 * 读取记录
	 */
	public void ReadOptionsRecords()
	{
		RecordStore rs = null;
		byte[] record = null;
		ByteArrayInputStream bais = null;
		DataInputStream is = null;

		// 打开读取
		try
		{
			// With create set to false, a missing store throws RecordStoreException, which goes to
			// the defaults path below.
			rs = RecordStore.openRecordStore( m_s_StoreString, false );

			// An empty store is also reset to defaults and written back.
			if ( rs.getNumRecords() == 0 )
			{
				rs.closeRecordStore();
				InitOptionsData();
				WriteOptionsRecord();

				return;
			}

			// open records
			record = rs.getRecord( 1 );
			rs.closeRecordStore();
		}
		catch ( RecordStoreException rse )
		{
			InitOptionsData();
			WriteOptionsRecord();

			return;
		}

		bais = new ByteArrayInputStream( record );
		is = new DataInputStream( bais );

		try
		{
			// Reads up to three bytes; only byte 0 is used, and a value of exactly 1 means sound
			// on.
			is.read( m_i_GameOption, 0, OPTION_TOTAL );

			if(m_i_GameOption[0]==1){
				isSoundOn=true;
			}else{
				isSoundOn=false;
			}
		}
		catch ( IOException ioe )
		{
			InitOptionsData();
			WriteOptionsRecord();

			return;
		}

		rs = null;
		record = null;
		bais = null;
		is = null;
	}

	/**
	 * 初始化选项
	 */
	public void InitOptionsData()
	{
		// Zeroes all option bytes. WriteOptionsRecord then sets byte 0 from isSoundOn, so defaults
		// only clear bytes 1 and 2 in the store.
		for ( int i = OPTION_TOTAL - 1; i >= 0; i-- )
		{
			m_i_GameOption[i] = 0;
		}
	}

	public void WriteOptionsRecord()
	{
		// Byte 0 is refreshed from isSoundOn on every write, whatever the array held.
		if(isSoundOn){
			m_i_GameOption[0] = 1;
		}else{
			m_i_GameOption[0] = 0;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream( baos );

		try
		{
			os.write( m_i_GameOption, 0, OPTION_TOTAL );
		}
		catch ( IOException ioe )
		{
			return;
		}

		byte[] record = baos.toByteArray();

		RecordStore rs = null;

		// 尝试删除
		try

		{
			// Delete then create, so the store always holds exactly one record with the latest
			// bytes.
			RecordStore.deleteRecordStore( m_s_StoreString );
		}
		catch ( RecordStoreException rse )
		{
		}

		// 打开写入
		try
		{
			rs = RecordStore.openRecordStore( m_s_StoreString, true );

			// A store error during the write returns without any retry or notice.
			rs.addRecord( record, 0, record.length );
			rs.closeRecordStore();
		}
		catch ( RecordStoreException rse )
		{
			return;
		}

		rs = null;
		record = null;
		baos = null;
		os = null;
	}

	boolean isInGoToOut=false;
	boolean isGoBack=false;
	/**
	 * Only stops sound; the page state is left as it is.
	 */
	public void GoToOut() {
		System.out.println("E");
		try{
			cutSound();
        }catch (Exception e) {
        }
	}
	public void GoToBack() {
		System.out.println("Ee");
		try{
			cutSound();
        }catch (Exception e) {
        }
		// Makes the next Show redraw the page, because it clears isNeedShow.
		isGoBack=true;
	}
	/**
	 * 绘制开场动画
	 *
	 */
	private void DrawSplashScreen()
	{
		int _color = 0x0;
		m_BackGraphy.setColor( _color );
		// Clears a fixed 240-by-255 area to black before drawing the logo.
		m_BackGraphy.fillRect( 0, 0, 240, 255 );
		if ( m_i_FrameTimer < 0 )
		{
			// 奇偶行反向滑入
			for ( int i = m_surface_MITEVIK.height - 1; i >= 0; i-- )
			{
				// Even rows are shifted by timer * halfWidth / 8 and odd rows by the opposite
				// amount, so they close in from both sides. With half width 120: ±120 at timer -8,
				// ±60 at -4, 0 at 0.
				if ( i % 2 == 0 )
					m_View.Blt( m_i_HalfScreenWidth - m_surface_MITEVIK.w()
							/ 2 + m_i_FrameTimer * m_i_HalfScreenWidth
							/ MITEVIK_TIME, SPLASH_TITLE_TOP + i,
							m_surface_MITEVIK.width, 1, 0, i, m_surface_MITEVIK );
				else
					m_View.Blt( m_i_HalfScreenWidth - m_surface_MITEVIK.w()
							/ 2 - m_i_FrameTimer * m_i_HalfScreenWidth
							/ MITEVIK_TIME, SPLASH_TITLE_TOP + i,
							m_surface_MITEVIK.width, 1, 0, i, m_surface_MITEVIK );
			}
		}
		else
		{
			_color = Math.min( 0xFF, Math.abs( m_i_FrameTimer ) * 10 );
			m_View.Blt( m_i_HalfScreenWidth - m_surface_MITEVIK.w() / 2,
					SPLASH_TITLE_TOP, m_surface_MITEVIK.w(),
					m_surface_MITEVIK.h(), 0, 0, m_surface_MITEVIK );

			m_View.m_g_BackGraphy.setColor( _color, _color, _color );
			m_View.m_g_BackGraphy.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL ) );

			for ( int i = STR_SPLASH_COPYRIGHT.length - 1; i >= 0; i-- )
				m_View.m_g_BackGraphy.drawString( STR_SPLASH_COPYRIGHT[i], m_i_HalfScreenWidth,
						SPLASH_CONTENT_TOP + i * SPLASH_CONTENT_LINESPACE,
						Graphics.TOP | Graphics.HCENTER );
		}

		// At frame 42 the page moves to the menu, and the left soft command is set to the sound
		// toggle that fits the current isSoundOn.
		if ( ++m_i_FrameTimer == 42 )
		{
			GotoMenu();
			if(isSoundOn){
				m_View.setCommands(
						m_View.cmd_soundoffleft,
						m_View.cmd_quit );
			}else{
				m_View.setCommands(
						m_View.cmd_soundonleft,
						m_View.cmd_quit );
			}
		}
	}
	 
	public void cutSound(){
		System.out.println("cur");
		try{

			// Errors from releasing the player are printed and swallowed, so callers go on
			// regardless.
			m_View.release();
        }catch (Exception e) {
			System.out.println("error");
        }
	}



	// 以下为静态常量数组--------------------------------------------------
	static final int SPLASH_TITLE_TOP = 63;

	static final int SPLASH_CONTENT_TOP = 131;

	static final int SPLASH_CONTENT_LINESPACE = 24;

	static final String STR_PATH_MENU = "/menuitem.png";

	// 本地化字符串---------------------------

	static final String[] STR_SPLASH_COPYRIGHT =
	{
		"示 例 游 戏", "工 作 室", "版 权 所 有",
		"Copyright (C) 2006 Example Studio"
	};
	 

	static final String 

		STR_CMD_SELECT = "选择",

		STR_CMD_PAUSE = "暂停",

		STR_CMD_RESUME = "继续",

		STR_CMD_MAINMENU = "主菜单",

		STR_CMD_BACK = "返回",

		STR_CMD_OK = "确定",

		STR_CMD_EXIT = "退出",

		STR_CMD_SOUNDON = "开声音",

		STR_CMD_SOUNDOFF = "关声音",

		STR_CMD_CANCEL = "取消",

		STR_CMD_CHANGEPAGE = "翻页",

		STR_LABEL_LOADING = "正在读取 . . .",

		STR_LABEL_SIGNNAME = "请输入您的姓名：",

		STR_LABEL_RANK = "排  行  榜",

		STR_LABEL_NUMBER = "名次",

		STR_LABEL_PLAYER = "姓　　   名",

		STR_LABEL_SCORE = "得分",

		STR_STUDY_KEYINFO = "方向键翻页，中心键跳过",

		 
		STR_STUDY_KEYINFO1 = "中心键跳过";


	/**
	 * Each inner array is one page of short text lines; page lengths differ, from one to five
	 * lines.
	 */
	static final String STR_STUDY_INFO[][] = 
	{
		{
			"得分：您在游戏过程中所", "　　得的全部得分", "时间：游戏规定的完成时", "　　间，当时间用尽后，",
			"　　游戏结束"
		}
		,
		{ 
			"技能列表：这有五个指示", "　块，当一个色块亮起来", "　时，表示您将可以使用", "　该技能；而当它为暗时，",
			"　则表示您还不能使用该"
		}
		,
		{
			"　技能。", "生命数：代表玩家可重复", "　的次数，在摔倒一次后，",
			"　生命数会减少一次。当", "　生命数减为“0”时，游"
		}
		,
		{ "　戏失败。" }
		,
		{
			"　　从这时起，视角转为", "追随视角。出现“3”“2”“1", "”“GO”之后，游戏正式开",
			"始了。用“左”“右”键控制", "您滑行的方向，“上”“下"
		}
		,
		{
			"”键来选择您要做的技能，", "同时，也可点击触摸屏上",
			"相应的区域来实现相同的", "功能“中心键”用来确定", "和启动技能。"
		}
		,
		{
			"　　赛道上会随机出现一", "些物品。其中有不同颜色", "的积分点，玩家得到后会",
			"不同数量的增长技能列表", "分数：还会有“能量饮料”"
		}
		,
		{
			"出现，它可给您增长很多", "的技能积分；有时出现时", "钟，它给您增加一些时间；",
			"最后一种是玩家的头像，", "它可以给您增加一次重生"
		}
		,
		{ "的机会。" }
		,
		{
			"　　当技能块点亮之后，", "玩家可以通过一个黄色光",
			"标选择要使用的技能。当", "按下“上”“下”键时，光标", "会在可使用的技能块上移"
		}
		,
		{
			"动，按下“中心键”即为选", "择了该技能，该技能图标", "变成“S”形启动状态。玩",
			"家在跳起时会自动做处于", "启动状态的技能。一个技"
		}
		,
		{
			"能被启动后，列表中仍然",
			"可启动的技能会亮起；而", "不能启动的技能会灰化，", "您可通过再次按下“中心", "键”取消已启动的技能，"
		}
		,
		{
			"从而选择新的技能。", "同样的操作仍然可以点击", "触摸屏上的相应区域实现"
		}
		,
		{
			"　　现在您可通过按住“", "左”或者“右”方向键不放，", "处于蹲状态，直到滑到边",
			"界后自动跳起，做您选的", "技能。如果没有按住跳起，"
		}
		,
		{
			"则处于站立状态，这时滑",
			"到边界跳起来，不会做您", "选的技能。"
		}
		,
		{
			"　当您已跳起，您选的动", "作会自动执行。如果您有", "技能块点亮而您又没有选",
			"择技能时，按下“中心键”", "则会触发您技能框里选择"
		}
		,
		{
			"框所处的技能。但注意一",
			"定要在落地前完成技能，", "否则会摔倒，扣掉一颗生", "命数。"
		}
		,
		{
			"　　如果您撞上其他的滑", "雪者，您会损失一条生命",
			"和您所积累的全部技能块。"
		}
		,
		{
			"　　您的游戏时间已用尽", "，游戏将在此刻结束。　",
			"选择退出，登记分数。"
		}
		,
		{
			"　　您的游戏生命已经没", "有了，游戏将在此刻结束。",
			"选择退出，登记分数。"
		}
	};

	/**
	 * Seven pages of seven lines for the help pager. It is an instance field because it joins in
	 * the version string.
	 */
	final String STR_HELP_CONTENT[][] = 
	{
			{
				"==游戏描述==",
				"　　游戏里您可以通过各种",
				"动作去体会极限运动的乐趣",
				"。在滑行时，您需不断积攒",
				"赛道上一系列的得分点，随",
				"后，您就可以选择激活动作",
				"来一展您的身手了。　　　"
			}
		,
		{
			"==游戏规则==",
				"　　游戏初始，您还不能使",
				"用特殊技能。而在赛道上，",
				"会出现奖励性的物品，这些",
				"物品会帮您积攒技能值，当",
				"技能值到达一定的水准后，",
				"您就可以完成各种动作了。"
			}
		,
		{
			"==游戏规则==",
				"沿途的物品可以给玩家增加",
				"技能值，并帮助玩家得到高",
				"分。　　　　　　　　　　",
				"　　　　　　　　　　　　",
				"　　　　　　　　　　　　",
				"　　　　　　　　　　　　"
			}
		,
		{
			"==操作说明==",
				"游戏中有两种操作方式：第",
				"一种是按键；第二种是触摸",
				"屏按键：左方向键：控制玩",
				"家向左移动；右方向键：控",
				"制玩家向右移动；　",
				"A键，B键可分别选择对应的"
			}
		,
		{
			"==操作说明==",
				"菜单选项。在输入名字的界",
				"面：上下左右方向键可以选",
				"择文字；中心键：确定。触",
				"摸屏：玩家可以通过点击触",
				"摸屏来选择按键或是输入名",
				"字。　　　　　　　　　　"
			}
		,
		{
			"==产品信息==",
				"版权所属：　　　　　　",
				"示例游戏工作室　　　　",
				"　　　　　　　　　　　",
				"更多帮助请访问：　　　",
				"www.game.example    ",
				"游戏版本：Ver "+GameViewBase.MIDlet_Version+"　　"
			}
		,
		{
			"==产品信息==",
				"客服电话：　　　　　　",
				"010-55501234　　　　",
				"客服邮件：　　　　　　",
				"help@studio.example　　",
				"",
				""
			}
	};
	/**
	 * Two pages for the about screen, laid out the same way as the help text.
	 */
	final String STR_ABOUT_CONTENT[][] = 
	{
			{
				"＝＝产品信息＝＝",
				"版权所属：　　　　　　",
				"示例游戏工作室　　　　",
				"　　　　　　　　　　　",
				"更多帮助请访问：　　　",
				"www.game.example    ",
				"游戏版本：Ver "+GameViewBase.MIDlet_Version
			}
		,
		{
			"＝＝产品信息＝＝",
				"客服电话：　　　　　　",
				"010-55501234　　　           ",
				"客服邮件：　　　　　　",
				"help@studio.example　  ",
				"",
				""
			}
	};
	public void OnPointerDown( int iPointX, int iPointY )
	{
		// On the settings page, a tap in the 20-pixel band starting at top picks a choice by x,
		// and taps anywhere else on that page do nothing.
		if(m_i_FrameState == COVER_SET && iPointY >= top && iPointY <= top + 20)
		{
			// The on area spans three wide characters from left; the off area starts after the
			// slash and two 5-pixel gaps.
			if( iPointX>=left && iPointX<=left+3*fontWidthLrg ){
				i_Index=0;
			}else if( iPointX>=left+3*fontWidthLrg+5+largeFont.charWidth('/')+5 && iPointX<=left+3*fontWidthLrg+5+largeFont.charWidth('/')+5+3*fontWidthLrg){
				i_Index=1;
			}
			return;
		}
		// 只有主菜单上才点选菜单项
		if(m_i_FrameState != PAGES_MAIN_MENU)
			return;
		// OPTION_TOTAL * 2 gives six strips, one per menu item, matching the slices drawn in
		// DrawMainMenu.
		for ( int i = 0; i < OPTION_TOTAL *2; i++ )
		{
			if(m_View.IsButtonDown( MENULEFT, MENUTOP+m_Surface_MENU.height/6*i,
					 m_Surface_MENU.width/2, m_Surface_MENU.height/6, iPointX, iPointY )){
				System.out.println("press mouse");
				// A tap selects the item and runs it at once, with no separate confirm.
				m_i_MenuItemIdx=(byte)i;
				enterMenu();
				break;
			}

		}
	}

	public void OnPointerUp( int iPointX, int iPointY ){}

	public void OnPointerDrag( int iPointX, int iPointY ){}


	/**
	 * Same actions as the fire branch of MainMenu_Onkey; a change to one needs the same change in
	 * the other.
	 */
	private void enterMenu(){
		switch ( m_i_MenuItemIdx )
		{
			case MENU_PLAY:
			{
				m_View.m_pge_gameplay.GoToStudyStage();
				GotoGame();
			}
				break;
			case 1:
			{
				GotoGame();
			}
				break;
			case 2:
			{
				GotoRank();
			}
				break;
			case 3:
			{
				GotoHelp();
			}
				break;
			case 4:
			{
				GotoSet();
			}
				break;
			case 5:
			{
				SaveSound("skee");
				WriteOptionsRecord();
				m_i_FrameTimer = -1;
				GotoMainMenu();
			}
				break;
		}
	}
}
