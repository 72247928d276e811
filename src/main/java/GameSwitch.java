/*
 * Moves between game frames and shows a loading screen while the next frame's images load.
 * SwitchFrame releases the outgoing frame and either starts the incoming one at once, when it
 * lists no surface paths, or makes itself the current page. Each Show then draws the progress bar
 * and loads one path; once all are loaded, it calls Create on the incoming frame and makes that
 * frame the current page. m_i_FrameTimer serves as the index of the next path to load.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 这个对象的目标:
 * <P>1.负责上下两个游戏之间的衔接
 * <P>2.负责在衔接过程中进行各种帧数字段画面的提示
 *
 */
public class GameSwitch extends GameFrameBase {
	
	int m_i_ScreenWidth;
	int m_i_ScreenHeight;
	
	/**
	 * Set by SwitchFrame. previousFrame only decides whether the loading screen is drawn, and
	 * nextFrame is the one created when loading ends.
	 */
	GameFrameBase previousFrame;
	GameFrameBase nextFrame;
	
	/**
	 * Number of surface paths of nextFrame, and the full length of the progress bar.
	 */
	int m_i_GuageLength;
	
	// 创建动作
	public void Create(GameViewBase view) {
		m_View = view;
		m_i_ScreenWidth = GameViewBase.m_i_ScreenWidth;
		m_i_ScreenHeight = GameViewBase.m_i_ScreenHeight;
	}

	/**
	 * Returns false and changes nothing when there is no frame to go to. Soft-key commands are
	 * cleared before the outgoing frame is released.
	 */
	public boolean SwitchFrame(GameFrameBase previousFrame, GameFrameBase nextFrame) {
		if (nextFrame == null) return false;
		
		m_View.setCommands(m_View.cmd_emptyleft, m_View.cmd_emptyright);
		this.previousFrame = previousFrame;
		this.nextFrame     = nextFrame;
		
		if (this.previousFrame != null)
		this.previousFrame.Release();
		
		m_i_GuageLength = nextFrame.m_vect_SurfacePath.size();
		
		// nextFrame没有图像数据时直接进入
		if (m_i_GuageLength <= 0) {
			gotoNextFrame();
		} else {
			m_View.m_pge_CurrentPage  = this;
			// 开始从第0个数据加载Surface
			m_i_FrameTimer			  = 0;			
		}
		return true;
	}
	
	private boolean loadSurfaces() {
		String path;
		if (m_i_FrameTimer < m_i_GuageLength) {
			path = (String) nextFrame.m_vect_SurfacePath.elementAt(m_i_FrameTimer);
			m_View.loadSurface(path);
			m_i_FrameTimer++;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With four paths, Show calls one to four draw progress 0/4 to 3/4 and load paths 0 to 3; the
	 * fifth call draws a full bar and enters the next frame. The bar divides by m_i_GuageLength,
	 * which SwitchFrame only leaves as current page when it is positive.
	 */
	public void Show() {
		DrawLoadingPage(m_i_FrameTimer, m_i_GuageLength);
		
		// 每帧读取一张图片
		if (!loadSurfaces()) {
			// 如果读取完毕，那么就进入新页面
			gotoNextFrame();
		}
	}

	public void GoToOut() {
		m_View.StopFlip();
	}
	
	@Override
	public void Release() {
		// do nothing
	}

	@Override
	public void OnKeyDown(int iScanCode) {
		// do nothing
	}

	@Override
	public void OnKeyUp(int iScanCode) {
		// do nothing
	}

	/**
	 * Draws nothing without an outgoing frame. The filled part of the bar is 154 pixels times
	 * loaded over total; for example, 2 of 4 loaded gives 77 pixels.
	 */
	private void DrawLoadingPage(int iCurrGuage, int iWholeGuage) {
		if (previousFrame == null) return;
		
		m_View.m_g_BackGraphy.setColor(0, 0, 0);
		m_View.m_g_BackGraphy.fillRect(0, 0, m_i_ScreenWidth, m_i_ScreenHeight);

		/////////////////////////////////////////
		m_View.m_g_BackGraphy.setColor(200, 200, 200);
		m_View.m_g_BackGraphy.setFont(Font.getDefaultFont());
		m_View.m_g_BackGraphy.drawString("正在读取 . . .", m_i_ScreenWidth / 5,  m_i_ScreenHeight / 2 - 4, Graphics.LEFT | Graphics.BOTTOM);

		int x = m_i_ScreenWidth / 2 - 80 +  1;
		int y = m_i_ScreenHeight / 2 +  0;

		/////////////////////////////////////////
		// UL
		m_View.m_g_BackGraphy.setColor(0x4A3829);
		m_View.m_g_BackGraphy.fillRect(x,   y, 158 + 1, 6);
		// UL UL
		m_View.m_g_BackGraphy.setColor(0x846754);
		m_View.m_g_BackGraphy.fillRect(x,   y + 1     , 158 + 1, 1);
		// UL H
		m_View.m_g_BackGraphy.setColor(0xC3AFA3);
		m_View.m_g_BackGraphy.fillRect(x,   y + 2     , 158 + 1, 1);
		// UL DL
		m_View.m_g_BackGraphy.setColor(0x9C806E);
		m_View.m_g_BackGraphy.fillRect(x,   y + 3     , 158 + 1, 1);
		// UL L
		m_View.m_g_BackGraphy.setColor(0x1B120C);
		m_View.m_g_BackGraphy.fillRect(x+2, y + 1     , 1, 4);
		m_View.m_g_BackGraphy.fillRect(x+157, y + 1     , 1, 4);
		// UR UL
		m_View.m_g_BackGraphy.setColor(0x3E3E3E);
		m_View.m_g_BackGraphy.fillRect(x+3, y + 1     , 157-4+1, 1);
		// 绘制总进度条
		m_View.m_g_BackGraphy.setColor(0x808080);
		m_View.m_g_BackGraphy.fillRect(x+3, y + 1+1     , 157-4+1, 3);
		// 绘制经过处理后的当前进度条
		// UR R
		m_View.m_g_BackGraphy.setColor(0x48A5E5);
		m_View.m_g_BackGraphy.fillRect(x+3, y + 1     , (157-4+1) * iCurrGuage / iWholeGuage, 3+1);
		// UR M
		m_View.m_g_BackGraphy.setColor(0x004C88);
		m_View.m_g_BackGraphy.fillRect(x+3, y + 1+1     , (157-4+1) * iCurrGuage / iWholeGuage - 1, 3);
		// UR DR
		m_View.m_g_BackGraphy.setColor(0x003C6C);
		m_View.m_g_BackGraphy.fillRect(x+3, y + 1+2     , (157-4+1) * iCurrGuage / iWholeGuage - 1, 1);
		/////////////////////////////////////////
	}

	/**
	 * Create runs before the frame becomes current, so its surfaces are taken from the view before
	 * it is first shown.
	 */
	private void gotoNextFrame() {
		if (nextFrame != null) {
			nextFrame.Create(m_View);
			m_View.m_pge_CurrentPage  = nextFrame;
		}
	}

	@Override
	public void OnPointerDown(int iPointX, int iPointY) {
	}

	@Override
	public void OnPointerUp(int iPointX, int iPointY) {
	}

	@Override
	public void OnPointerDrag(int iPointX, int iPointY) {
	}
}
