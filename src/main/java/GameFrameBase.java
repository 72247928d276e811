/*
 * Serves as the abstract base for game pages. It holds per-page key-down flags, view and graphics
 * references, a frame state byte and timer, and screen sizes copied from GameViewBase. Subclasses
 * supply creation, release, display and key and pointer handlers. GoToOut and GoToBack default to
 * doing nothing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

abstract class GameFrameBase {
	//事件部分
	//键
    public boolean	isDown_Left,
 	  isDown_Right,
 	  isDown_Down,
 	  isDown_Up,
 	  isDown_Fire,
 	  isDown_Pointer;
    
	GameViewBase m_View,gvb;
	//关于图形
	Graphics	m_BackGraphy,g2;
	//关于页面，录制，和动作
	byte	m_i_FrameState;
	int	m_i_FrameTimer;					//定时器	
    Vector	m_vect_SurfacePath;				//场景各个部件存放，第一各场景回收器。
	//页面调用
	static int	m_i_ScreenWidth=GameViewBase.m_i_ScreenWidth;
    static int	m_i_ScreenHeight=GameViewBase.m_i_ScreenHeight;
    /**
     * Integer division, so a width of 240 gives 120 and an odd width drops the remainder.
     */
    static int m_i_HalfScreenWidth=GameFrameBase.m_i_ScreenWidth/2;
    static int m_i_HalfScreenHeight=GameFrameBase.m_i_ScreenHeight/2;
    //初始化页面
    abstract public void Create(GameViewBase View);
    //销毁
    abstract public void Release();
    //按键相应事件
    abstract public void OnKeyDown(int iKey);
    public void GoToOut(){}
    abstract public void OnKeyUp(int iKey);
    abstract public void OnPointerDown(int x, int y);
    abstract public void OnPointerUp(int x, int y);
    abstract public void OnPointerDrag(int x, int y);
    //显示
    abstract public void Show();
    //准备进入
    public void GoToBack(){}
    boolean isInGoToOut,isInGoToBack;
    public GameFrameBase() {
    }

}
