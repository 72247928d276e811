/*
 * Starts the game as a MIDlet and enforces an optional launch-count trial. The DigitalRed-Define-2
 * application property gives the launch limit. The remaining count is kept as a short in a
 * one-record RecordStore and decremented on each fresh start. When it reaches zero, an exit-only
 * form replaces the game. Pause and resume toggle GameViewBase.canGo, and resume restarts page
 * flipping. CallBack returns from gameProxy to the main menu.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameAppBase extends MIDlet implements CommandListener{

	 gameProxy cmty = null;
	    /**
	     * Sends the game page back to its main menu, shows the game view again and drops the
	     * gameProxy reference.
	     */
	    public void CallBack(){
	        System.out.println("输出了");
	        m_GameViewBase.m_pge_gamepage.GotoMainMenu();
	        Display.getDisplay(this).setCurrent(m_GameViewBase);
	        cmty = null;
	    }
	
	/**
	 * Zero means no trial limit. It is also the fallback when the property is missing or not a
	 * number.
	 */
	private short EVALUATE_TIME_LIMIT=0;//试评关时间限制 
	private String STR_EVALUATE_UP = null;
    private short m_i_EvaluateTimeLeft=0;
    private final String EVARMS="MITEVIK_EVA_LIMIT";
    public static GameAppBase instance = null;
    
    public GameAppBase() {
        GamePage.startTime = System.currentTimeMillis();
        instance = this;
    }

    protected void pauseApp() {
    	
    	GameViewBase.canGo = false;
        m_GameViewBase.m_pge_CurrentPage.GoToOut();


    }
    
    public GameViewBase m_GameViewBase;

    protected void startApp() throws MIDletStateChangeException {
        GameViewBase.canGo = true;
        Displayable pDisplay = Display.getDisplay(this).getCurrent();
        // The current displayable is null only on the first start. On a later resume the existing
        // view is shown again instead of being rebuilt.
        if (pDisplay == null) {
            //试评关
			try{
				EVALUATE_TIME_LIMIT=Short.parseShort(this.getAppProperty ("DigitalRed-Define-2"));
			}catch(Exception E){
				EVALUATE_TIME_LIMIT=0;
			}
			if(EVALUATE_TIME_LIMIT!=0)
			{
				// The count is decremented before the game is built. With a limit of 3, launches
				// read 3, 2 and 1 and are allowed, and the fourth reads 0 and is blocked.
				m_i_EvaluateTimeLeft=ReadEvaluateTimeLeft();
				if(m_i_EvaluateTimeLeft==0)
				{
					try{
						STR_EVALUATE_UP = this.getAppProperty ("DigitalRed-Define-3");
					}catch(Exception E){
						STR_EVALUATE_UP = null;
					}
					if(STR_EVALUATE_UP == null)
						STR_EVALUATE_UP = "Time out";
					Form	pFormAlert = new Form(null);
					pFormAlert.append(STR_EVALUATE_UP);
					Command	pCommandExit = new Command("Exit", Command.EXIT, 1);
					pFormAlert.addCommand(pCommandExit);
					pFormAlert.setCommandListener(this);
					Display.getDisplay(this).setCurrent(pFormAlert);
					return;
				}                
				m_i_EvaluateTimeLeft--;
				WriteEvaluateTimeLeft(m_i_EvaluateTimeLeft);
			}
			
            //建立整个游戏的总基类
            m_GameViewBase = new GameViewBase(this);
            //建立显示
            Display.getDisplay(this).setCurrent(m_GameViewBase);
            //开始动画
            m_GameViewBase.StartFlip();
        }else {
            Display.getDisplay(this).setCurrent(pDisplay);
            // StopFlip and StartFlip run on every resume. Only the background MIDI replay depends
            // on the game page being current with frame state 0.
            if(m_GameViewBase.m_pge_CurrentPage==m_GameViewBase.m_pge_gamepage)
                if(m_GameViewBase.m_pge_gamepage.m_i_FrameState==0)
                {
                    m_GameViewBase.CreateWAV("/back.mid", true);
                    m_GameViewBase.Play((byte)0);
                }
                m_GameViewBase.StopFlip();
                m_GameViewBase.StartFlip();
        }
    }
    
	public void	commandAction(Command c, Displayable d)
	{
		// Of the displayables shown here, only the trial-expired form registers this listener, so
		// its Exit command ends the MIDlet.
		notifyDestroyed();
	}

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        //要求页面释放资源
        m_GameViewBase.m_pge_CurrentPage.Release();
        m_GameViewBase.release();
    }

    /**
     * 系统在试评关时被调用
     */
    private short ReadEvaluateTimeLeft()
    {
    	RecordStore rs=null;
		short iEvaluateTime = 0;
    	byte[] b = null;
    	ByteArrayInputStream bais=null;
    	DataInputStream is = null;
    	try {
			// createIfNecessary is false, so a store that does not exist yet throws. The catch
			// below then seeds it with the full limit.
			rs = RecordStore.openRecordStore(EVARMS, false);
			if(rs.getNumRecords()==0)
			{
				//调整时间
				WriteEvaluateTimeLeft(EVALUATE_TIME_LIMIT);
				return(EVALUATE_TIME_LIMIT);
			}
			// Record ID 1 is read because the writer deletes the whole store before adding, which
			// leaves a single record with the first ID of a fresh store.
			b = rs.getRecord(1);
			rs.closeRecordStore();
		}catch (RecordStoreException ex) {
			//调整时间
			WriteEvaluateTimeLeft(EVALUATE_TIME_LIMIT);
			return(EVALUATE_TIME_LIMIT);
		}
		bais = new ByteArrayInputStream(b);
		is =  new DataInputStream(bais);
		try {
			// Reads the two-byte big-endian short written by WriteEvaluateTimeLeft. A shorter
			// record resets the count to the full limit.
			iEvaluateTime=is.readShort();
		}catch (IOException ex){	
			//调整时间
			WriteEvaluateTimeLeft(EVALUATE_TIME_LIMIT);
			return(EVALUATE_TIME_LIMIT);
		}
		rs= null;
		b=null;
		bais = null;
		is =  null;
		return(iEvaluateTime);
    }
    /**
     * 系统在试评关时被调用
     */
    private void WriteEvaluateTimeLeft(short iTimeLeft)
    {
    	RecordStore rs=null;
    	ByteArrayOutputStream boas = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(boas);
		byte b[];
		try{
			// writeShort stores the count as two big-endian bytes.
			os.writeShort(iTimeLeft);
		}catch(IOException e)
		{
			return;
		}		
		b = boas.toByteArray();
		
		try {
            // Deleting the store first keeps exactly one record with ID 1. A missing store on
            // first run is ignored.
            RecordStore.deleteRecordStore(EVARMS);
		} catch (RecordStoreException ignore) {}
		try {
			rs = RecordStore.openRecordStore(EVARMS, true);
			rs.addRecord(b, 0, b.length);
			rs.closeRecordStore();
		}catch(RecordStoreException e)
		{
			return;
		}
		rs= null;
		b=null;
		boas = null;
		os=null;
    }

	public void setSessionID(String string) {
	}
}
