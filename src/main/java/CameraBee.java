/*
 * Orbits an M3G camera on a horizontal circle around a focus point and aims it there. The
 * constructor adds the camera to the world and makes it the active camera. action() reads the
 * root's arrow-key flags each tick to change the orbit radius and angle. update() wraps the angle,
 * places posi on the circle at the stored altitude and rebuilds the camera transform with LookAt.
 */
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.World;

public class CameraBee extends MovieClip3D{
	public float RADIUSSPEED = 16;
	public float ANGLESPEED = 10;
	public static final int CAMERARADIUS = 400;
	
	//viewport
	public static final int VIEWPORT_X = 42;
	public static final int VIEWPORT_Y = 0;
	public static final int VIEWPORT_WIDTH = 240;
	public static final int VIEWPORT_HEIGHT = 240;
	
	private Vector3D focus = null;
	private float motionTrackRadius;
	private float motionTrackAngle;
	private Camera camera = null;
	
	public CameraBee(float r,float a,float y,float fx,float fy,float fz,
					World scene,GamePlay root){
		super(root);
		
		focus = new Vector3D();
		camera  = new Camera();
		// 45 degree vertical field of view, square aspect ratio, near plane at 2 and far plane at
		// 8192.
		camera.setPerspective(
				45.0f,
		        1.0f,
		         2f,
		         8192);
		
		scene.addChild(camera);
		
		scene.setActiveCamera(camera);
		
		SetFocus(fx,fy,fz);
		SetMotionTrack(r,a);
		SetAltitude(y);
	}
	
	public void SetFocus(float fx,float fy,float fz){
		focus.x = fx;
		focus.y = fy;
		focus.z = fz;
	}
	
	public void SetMotionTrack(float radius,float angle){
		this.motionTrackRadius = radius;
		this.motionTrackAngle = angle;
	}
	
	public void SetAltitude(float y){
		posi.y = y;
	}
	public void initiate() {
	}

	public void action() {
		// Up shrinks the radius, so the camera moves toward the focus. Down grows it. Left and
		// right turn the orbit by ANGLESPEED degrees per tick.
		if(_root.isDown_Up==true){//↑
			motionTrackRadius -= RADIUSSPEED;
		}else if(_root.isDown_Down==true){//↓
			motionTrackRadius += RADIUSSPEED;
		}
		
		if(_root.isDown_Left==true){//←
			motionTrackAngle -= ANGLESPEED;
		}else if(_root.isDown_Right==true){//→
			motionTrackAngle += ANGLESPEED;
		}
		
	}
	public void update() {
		// One step of 360 is enough because the angle moves at most ANGLESPEED per tick, so it
		// stays within (-360, 360).
		if(motionTrackAngle >= 360){
			motionTrackAngle -= 360;
		}else if(motionTrackAngle <= -360){
			motionTrackAngle += 360;
		}
		
		// degrees to radians
		double rad = motionTrackAngle*ATR;
		// Sine feeds x and cosine feeds z. With angle 90 and radius 400, the camera sits 400 units
		// along +x from the focus, with z equal to the focus z.
		posi.x = focus.x + motionTrackRadius*(float)(Math.sin(rad));
		posi.z = focus.z + motionTrackRadius*(float)(Math.cos(rad));
		
		camera.setTransform(MovieClip3D.LookAt(posi,focus,MovieClip3D.UP_V3D));
	}
	public void update2() {
		// Re-aims the camera from the current posi without recomputing the orbit, so focus or
		// altitude changes show without moving around the circle.
		camera.setTransform(MovieClip3D.LookAt(posi,focus,MovieClip3D.UP_V3D));
		
	}
	
}
