/*
 * Drives a 3D skier model. Key flags on the GamePlay root shift or tilt it, and a piecewise track
 * profile gives a height for each x. update plays the current animation frame and rebuilds the
 * group transform from posi and angle. The MovieClip3D base supplies posi, velo, acce, angle, the
 * action table and the frame counters that all these methods share. update reads posi and angle
 * only when it runs, so a move made after it shows on the next update.
 */
import javax.microedition.m3g.Group;

public class SkeeBoy extends MovieClip3D {
	static final float XACCE=20.0f;
	static final int YANGLE_MAX=45;
	static final int YANGLE_STEP=5;
	static final int YANGLE_AJUSTSPEED=2;

	public SkeeBoy(Group i_group,int[][] i_table,GamePlay i_root) {
		super(i_group,i_table,i_root);
		// Places the skier 350 units along negative z from the origin.
		posi.z=-350f;
		
	}

	public void initiate() {
	}
	public void action(){
		if(_root.isDown_Left){
			// Left wins when both keys are down, and each call moves the skier 10 units with no
			// speed or bound.
			posi.x-=10f;
			
		}else if(_root.isDown_Right){	
			posi.x+=10f;
			
		}
		
	}

	//物体操作相关函数
	private void input(){
		if(_root.isDown_Up||_root.isDown_Down){
			
		}
		if(_root.isDown_Left){
			// Tilt stays within plus or minus 45 in steps of 5, so it reaches the limit after nine
			// presses from 0.
			if(angle.y<YANGLE_MAX){
				angle.y+=YANGLE_STEP;
			}
			acce.x=-XACCE;
		}else if(_root.isDown_Right){
			if(angle.y>-YANGLE_MAX){
				angle.y-=YANGLE_STEP;		
			}
			acce.x=XACCE;
		}else{
			acce.x=0;
		}
		if(_root.isDown_Fire){
			
		}
	
	}
	//////跑道的形状相关///////////////////
	private static int P=140;
	private static int C=120;
	private static int FLOORY=0;
	private static final float SKYY=10000f;
	/**
	 * Height stays flat at FLOORY while |x| is under P, then follows a parabola in the distance
	 * past P, capped at curve(C) beyond P+C; e.g. x=-200 gives curve(60)=36, and any |x| of 260 or
	 * more gives 144.
	 */
	private static float calculateAltitude(float i_x){
		if(i_x>=0)
			if(i_x<P)
				return FLOORY;
			else if(i_x<P+C) return curve(Math.abs(i_x)-P);
			else  return curve(C);
		else if(i_x>-P)
				return FLOORY;
			else if(i_x>-(P+C)) return curve(Math.abs(i_x)-P);
			else return curve(C);
	}
	private static float curve(float x){
		return 0.01f*x*x;
	}
	
	////////滑板的运动相关////////////////
	private void processPlaneSkee(){

	}
	/**
	 * The slope comes from the offset past the flat zone (x=240 gives tan 1.0) and is turned into
	 * an angle by MathDG.atan. Acceleration is gravity g plus a friction term c, whose sign
	 * depends on whether the skier moves away from the centre (posi.x and velo.x share a sign) or
	 * toward it. At x=0 or zero velocity no branch runs, and acce keeps its old value.
	 */
	private void processCurveSkee(){
		float tan=0;
		if(posi.x>0) tan=(float)(((posi.x-P)*0.01));
		else if(posi.x<0) tan=(float)(((posi.x+P)*0.01));
		float angle=MathDG.atan(tan);
		System.out.println(angle);
		//计算加速 
		float speed=(float)(Math.sqrt(velo.x*velo.x+velo.y*velo.y));
		final float g=10f;
		float a=0;	
		final float c=0.05f;
		if((posi.x*velo.x)>0){
			a=(float)(g*Math.sin(angle)+g*Math.cos(angle)*c);
			acce.x=(float)(a*Math.cos(angle));
			acce.y=(float)(a*Math.sin(angle));
		}else if((posi.x*velo.x)<0){
			a=(float)(g*Math.sin(angle)-g*Math.cos(angle)*c);
			acce.x=(float)(a*Math.cos(angle));
		}
		// Acceleration is subtracted, so a positive acce pushes velocity toward negative x; only
		// velo.x changes the position.
		velo.x-=acce.x;
		velo.y-=acce.y;
		posi.x+=velo.x;
	}
	//动作相关/////////////////////
	public void update() {
		///////当前帧对应的动作播放:如果在跳(动作1和3)，就停在第一帧////////////
		if(_action==1||_action==3){
			// Jump actions hold one frame, at 100 time units per frame from the action's first
			// frame, minus one.
			group.animate(100*(_frame+actionTable[_action][0]-1));
		
		//////当前是循环播放――检查循环方向//////////	
		}else{
			// Wraps _frame into 0..(last-first) in both directions; with a row {10,19}, frame 10
			// becomes 0 and animates time 1000, and frame -1 becomes 9.
			if(_frame>(actionTable[_action][1]-actionTable[_action][0])) _frame=0;
			else if(_frame<0) _frame=(actionTable[_action][1]-actionTable[_action][0]);
			//播放当前帧动画
			group.animate(100*(_frame+actionTable[_action][0]));
			if(playing){
			}
				
		}
		///////////////////角色的移动变换处理//////////////////////////
		T.setIdentity();
		// Translates first, then rotates about z, y and x in that order, so the model turns about
		// its own origin at posi.
		T.postTranslate(posi.x, posi.y, posi.z);
		T.postRotate(angle.z, 0.0f, 0.0f, 1.0f);
		T.postRotate(angle.y, 0.0f, 1.0f, 0.0f);
		T.postRotate(angle.x, 1.0f, 0.0f, 0.0f);
		group.setTransform(T);
	}
	

	
}
