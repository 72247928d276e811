/*
 * Keeps one MIDI Player in static fields and loops it by hand. play and soundThread.run add up
 * elapsed wall-clock time in duTime and, once it passes endTime, rewind to media time 0 and
 * restart. initialize or changeSound creates the player from a resource, and setEndTime picks
 * endTime per file; a negative endTime turns the manual restart off in play. The playing flag, the
 * timing fields and sm_title are shared by every method and the inner Runnable.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Sounds {

	public static boolean playing=false;
	private static Player sm_title;
	private static boolean sm_soundsEnabled = true;
	public static void enableSounds(boolean a) {sm_soundsEnabled = a;}
	public static boolean isenableSounds() {return sm_soundsEnabled;}
	public static void initialize(MIDlet midlet,String str) {
		try {
			nullSound();
			sm_title = Manager.createPlayer(midlet.getClass().getResourceAsStream(str) , "audio/midi");
			sm_title.realize();
			// getDuration is in microseconds, so this gives milliseconds minus 8; an unknown
			// duration of -1 yields -8, which skips the restart in play.
			endTime=sm_title.getDuration()/1000-8;
			sm_title.setLoopCount(1);
		} catch (Exception e) { e.printStackTrace(); }
	}
	static long startTime=0;
	static long duTime=0;
	static long nowTime=0;
	static long endTime=0;
	public static void play() {
		
		if(playing){
		if(sm_title == null || !sm_soundsEnabled || endTime<0) 
			;
		else{
			nowTime=System.currentTimeMillis();
			// duTime grows by the gap between calls; with endTime 5600 and calls 100 ms apart, the
			// 57th call reaches 5700 and restarts the tune.
			duTime+=nowTime-startTime;
			startTime=nowTime;
			if (endTime<duTime) {
				try {
					sm_title.stop();
					sm_title.setMediaTime(0);
					sm_title.start();
					playing=true;
					duTime=0;
				}
				catch(MediaException ex) {ex.printStackTrace();}
				
			}
		}
		}
		// Starts the player whenever it is not already running, including on the first call, and
		// stamps startTime so the next timing step measures from here.
		if(sm_title == null || !sm_soundsEnabled || sm_title.getState() == Player.STARTED){}
		else
			try {
				
				sm_title.start();
				startTime=System.currentTimeMillis();
				
				playing=true;
			} catch(Exception e){e.printStackTrace();}
	}
	public static void setEndTime(String str){
		// Each known file sets its replay point in milliseconds. cover.mid uses loop count -1
		// (play forever) and endTime -1, so play never restarts it by hand. Any other name leaves
		// endTime as it was but still resets the counters.
		if(str.equals("/sound/game.mid")){
			endTime=5600;
			sm_title.setLoopCount(1);
		}else if(str.equals("/sound/gameover.mid")){
			endTime=7100;
			sm_title.setLoopCount(1);
		}else if(str.equals("/sound/win.mid")){
			endTime=4900;
			sm_title.setLoopCount(1);
		}else if(str.equals("/sound/cover.mid")){	
			endTime=-1;
			sm_title.setLoopCount(-1);
		}
		startTime=0;//开始播放的时间
		duTime=0;//已播放的累计时间
	}
	/**
	 * Repeats the timing check from play as a Runnable; it does not test endTime for a negative
	 * value, and being a non-static inner class, it is created through a Sounds instance.
	 */
	public class soundThread implements Runnable {
		//只有状态为已播放，出现了循环误差后再次start
		public void run(){
			if(playing && sm_title != null && (sm_soundsEnabled || sm_title.getState() != Player.STARTED)){
				nowTime=System.currentTimeMillis();
				duTime+=nowTime-startTime;
				startTime=nowTime;
				if (endTime<duTime) {
					try {
						sm_title.stop();
						sm_title.setMediaTime(0);
						System.out.println(sm_title.getMediaTime());	
						sm_title.start();
						duTime=0;
					} catch(MediaException ex) {ex.printStackTrace();}
				}
			}
			if(sm_title == null || !sm_soundsEnabled || sm_title.getState() == Player.STARTED){}
			else
				try {
					sm_title.start();
					startTime=System.currentTimeMillis();
					playing=true;
				} catch(Exception e){e.printStackTrace();}
		}
	}
	public static String getPlaying(){
		// Maps the player state to its name; a null player, or a state that matches no test, gives
		// NOTHING.
		return sm_title!=null && sm_title.getState() == Player.STARTED ?"STARTED":
			   sm_title!=null && sm_title.getState() == Player.UNREALIZED ?"UNREALIZED":
			   sm_title!=null && sm_title.getState() == Player.REALIZED ?"REALIZED":
			   sm_title!=null && sm_title.getState() == Player.PREFETCHED ?"PREFETCHED":
			   sm_title!=null && sm_title.getState() == Player.CLOSED ?"CLOSED":
			   sm_title!=null && sm_title.getState() == Player.TIME_UNKNOWN ?"TIME_UNKNOWN":
				   "NOTHING";
	}
	public static void stop() {
		// Clears playing, so the next play skips the timing branch and restarts the player with a
		// new startTime.
		try{if(sm_title != null) if (playing){ sm_title.stop();playing=false;}}catch(Exception e){e.printStackTrace();}
	}
	
	public static void nullSound()
	{
		// close releases the player's resources, and gc then asks the runtime to reclaim them.
		if(sm_title!=null) sm_title.close();
		sm_title=null;
		System.gc();
	}
	public static void changeSound(MIDlet midlet,String str)
	{
		// stop runs first so that playing is false when setEndTime zeroes startTime. sm_title must
		// be non-null, or close throws and the catch leaves no new player.
		try{stop();	
		sm_title.close();

		// The new player is not realized here; start in play realizes and prefetches it on demand.
		sm_title = Manager.createPlayer(midlet.getClass().getResourceAsStream(str) , "audio/midi");
		setEndTime(str);
		}catch(Exception e){e.printStackTrace();}
		
	}
	public  void setLoopCount(int a){
		sm_title.setLoopCount(a);
	}
}
