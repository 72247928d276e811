/*
 * Base for moving scene objects that are shown either as an M3G model group or as a billboard
 * Sprite3D, chosen by which constructor runs. Game code moves an object by writing posi and angle,
 * picks an animation with gotoAndPlay or gotoAndStop, and calls update each frame, which
 * dispatches on kind to pose the model or crop the sprite image. hitTest3D compares objects
 * through vertical bounding cylinders, and static helpers build a look-at transform and damp
 * values toward zero.
 */
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.Transform;

public abstract class MovieClip3D
{
    /**
     * Set by the group or sprite constructor; the bare constructor leaves it 0, so update then
     * does nothing.
     */
    private byte             kind;              // 类型
    private static final byte GROUP    = 1;  // 模型
    private static final byte SPRITE3D = 2; // 广告牌

    protected GamePlay    _root;
    public boolean      isActive         = true;
    protected Group        group            = null; // 模型组
    public float            footAltitude; // 离地距离。
    public Vector3D         Forces           = new Vector3D(); // 作用力矢量。
    public float            mass; // 质量
    public Vector3D         posi             = new Vector3D(); // 位置。
    public Vector3D         velo             = new Vector3D(); // 速度。
    public Vector3D         acce             = new Vector3D(); // 加速度。

    public Vector3D         Moments          = new Vector3D(); // 合力矩。
    public Vector3D         angle            = new Vector3D(); // 角度。
    public Vector3D         angleVelo        = new Vector3D(); // 角速度
    public Vector3D         angleAcce        = new Vector3D(); // 角加速度

    private Vector3D         bais             = new Vector3D(); // 质心偏差。
    private float           BoundingColumn_Radius; // 包围圆柱的半径
    private float           BoundingColumn_Height; // 包围圆柱的高

    public int             _action;            // 当前的动作
    public int             _frame;             // 当前的帧
    private int             FramesCount; // 每个动作的帧数
    protected boolean      playing          = true; // 是否播放
    /**
     * For groups a row holds the first and last keyframe of an action; for sprites a row lists
     * image cell indices, one per frame.
     */
    protected int[][]      actionTable      = null; // 所有的动作
    public boolean         _visible         = true; // 物体是否显示

    public MovieClip3D(final GamePlay p_root)
    {
        _root = p_root;
    }

    public MovieClip3D(final Group model, final int[][] p_actionTable, final GamePlay p_root)
    {

        _root = p_root;
        // The model is wrapped in a new Group, so transforms set on group leave the model's own
        // transform as it was.
        group = new Group();

        group.addChild(model);// 角色・体
        actionTable = p_actionTable;
        traverseDescendants(model);
        kind = GROUP;
    }

    private Sprite3D spr3D      = null;
    private int      _WIDTH;
    private int      _HEIGHT;

    private static Appearance alphaApp = null; // 广告牌半透明处理的外观
    public MovieClip3D(final Image2D im2D, final int p_WIDTH, final int p_HEIGHT, final int[][] p_actionTable, final GamePlay p_root)
    {
        _root = p_root;
        // The alpha-blended Appearance is static and built by the first sprite, so every sprite
        // shares one CompositingMode.
        if(alphaApp == null) // 广告牌半透明处理的外观组合
        {
            alphaApp = new Appearance();
            final CompositingMode cm = new CompositingMode();
            cm.setBlending(CompositingMode.ALPHA);// Alpha隐现
            alphaApp.setCompositingMode(cm); // 给精灵加上半透明处理
        }
        spr3D = new Sprite3D(true, im2D, alphaApp);
        spr3D.setScale(40, 40, 40);
        _WIDTH = p_WIDTH;
        _HEIGHT = p_HEIGHT;
        actionTable = p_actionTable;
        kind = SPRITE3D;

    }
    public Sprite3D getSprite3D()
    {
        return spr3D;
    }

    public void SetBoundingColumn(final float radius, final float height)
    {
        BoundingColumn_Radius = radius;
        BoundingColumn_Height = height;
    }

    // 计算与对方的碰撞，true=碰撞,false=不碰撞,参数对方物体
    public boolean hitTest3D(final MovieClip3D aim)
    {
        float dist2;
        final float ydist = posi.y - aim.posi.y;
        final float xdist = posi.x - aim.posi.x;
        final float zdist = posi.z - aim.posi.z;
        final float radius2 = BoundingColumn_Radius + aim.BoundingColumn_Radius;
        dist2 = (radius2 * radius2);
        // Each cylinder rises from posi by its height: when this object is higher (ydist > 0) its
        // base must lie below the other's top, otherwise the other's base must lie below this
        // one's top.
        if(((ydist > 0) && (ydist < aim.BoundingColumn_Height)) || ((ydist <= 0) && (-ydist < BoundingColumn_Height)))
        {
            // Horizontal overlap in the x-z plane against the summed radii: radii 10 and 5 give
            // 225, so xdist 10 and zdist 10 (200) count as a hit.
            if((xdist * xdist) + (zdist * zdist) < dist2)
            {
                return true;
            }
        }
        return false;
    }

    // 控制父类的帧频
    private int frameSpeed = 1;
    public void SetFrameSpeed(final int p_speed)
    {
        frameSpeed = p_speed;
    }

    public void update()
    {
        // 动作编号超出总动作数时取余。
        _action %= actionTable.length;
        switch(kind)
        {
            case GROUP:
                update_GROUP();
            break;

            case SPRITE3D:
                update_SPRITE3D();
            break;

            default:
            break;
        }
    }

    Transform T           = new Transform(); // 缓存当前的矩阵

    public static final double   ATR         = 0.017453292519943295; // 角度到弧度系数，PI/180

    private final void update_GROUP()
    {
        T.setIdentity(); // 复位变换矩阵

        T.postTranslate(posi.x, posi.y, posi.z);// 位移
        // Translation comes first and rotations after, about z, then y, then x, in degrees, so the
        // object turns about its own position.
        T.postRotate(angle.z, 0, 0, 1);// 旋转
        T.postRotate(angle.y, 0, 1, 0);// 旋转
        T.postRotate(angle.x, 1, 0, 0);// 旋转

        group.setTransform(T); // 应用此变换

        if(_action == 1 || _action == 3)
        {
            // Keyframes sit 100 time units apart, so _frame 2 of an action starting at 10 poses
            // the model at time 1200; actions 1 and 3 are shifted one keyframe back.
            group.animate(100 * (_frame + actionTable[_action][0] - 1)); // 这里定位在第几个表情
        }
        else
        {
            group.animate(100 * (_frame + actionTable[_action][0])); // 这里定位在第几个表情
        }

        // _frame wraps to 0 once it passes the action's last offset and to that last offset when
        // negative, so a negative frameSpeed plays the action backward.
        if(_frame > actionTable[_action][1] - actionTable[_action][0])
        {
            _frame = 0;
        }
        else if(_frame < 0)
        {
            _frame = actionTable[_action][1] - actionTable[_action][0];
        }
        group.animate(100 * (_frame + actionTable[_action][0])); // 这里定位在第几个表情

        if(playing)
        {
            _frame += frameSpeed; // 帧前进
        }

        group.setRenderingEnable(_visible);
    }

    private final void update_SPRITE3D()
    {
        if(_visible)
        {
            // The image is a single row of _WIDTH-wide cells and the current row entry picks the
            // cell; _frame is not wrapped here, so the caller must keep it inside the row.
            spr3D.setCrop(actionTable[_action][_frame] * _WIDTH, 0, _WIDTH, _HEIGHT);
        }
        if(playing)
        {
            _frame += frameSpeed;
        }

        spr3D.setTranslation(posi.x, posi.y, posi.z);
        spr3D.setRenderingEnable(_visible);
    }

    public Group GetGroup()
    {
        return group;
    }

    // 播放
    public void play()
    {
        playing = true;
    }

    // 停止
    public void stop()
    {
        playing = false;
    }

    // 如果要马上执行动作,就执行这里
    public void gotoAndPlay(final int p_action, final int p_frame)
    {
        playing = true;
        // -1 keeps the current action and a p_frame of 0 keeps the current frame, so neither call
        // can set the frame back to 0.
        if(p_action != -1)
        {
            _action = p_action;
            FramesCount = actionTable[_action][1] - actionTable[_action][0] + 1;
        }

        if(p_frame != 0)
        {
            _frame = p_frame;
        }
    }
    // 同gotoAndPlay,不过停止播放
    public void gotoAndStop(final int p_action, final int p_frame)
    {
        playing = false;
        if(p_action != -1)
        {
            _action = p_action;
            FramesCount = actionTable[_action][1] - actionTable[_action][0] + 1;

        }

        if(p_frame != 0)
        {
            _frame = p_frame;
        }
    }

    public int getCurAction()
    {
        return _action;
    }
    public int getCurFrame()
    {
        return _frame;
    }

    /*
     * 查询动画是否播放结束。
     */
    public boolean Eoa(final int p_action)
    {
        // The argument is not read; the current action decides, and the result is true once _frame
        // exceeds the action length plus one, for a row {10, 14} at _frame 6 or more.
        if(_frame > (actionTable[_action][1] - actionTable[_action][0]) + 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static Vector3D UP_V3D  = new Vector3D(0, 1, 0); // Y的坐标方向
    public static final float     TOL     = 0.1f;          // 如果float的绝对值小于这个值，就认为float是0.0

    public static final Transform LookAt(final Vector3D c, final Vector3D vrp, final Vector3D up)
    {
        // n points from the viewed point vrp toward c; u and v are built from up and n and
        // normalized, giving the three axes of the frame.
        final Vector3D n = c.sub(vrp);
        n.Normalize();

        final Vector3D u = up.OuterProduct(n);
        u.Normalize();
        final Vector3D v = n.OuterProduct(u);
        v.Normalize();

        final float[] sm_mtx = new float[16];
        // The array is row-major as Transform.set expects, so u, v and n fill the first three
        // columns and c the fourth, with 0 0 0 1 as the bottom row.
        sm_mtx[0] = u.x;
        sm_mtx[1] = v.x;
        sm_mtx[2] = n.x;
        sm_mtx[3] = c.x;
        sm_mtx[4] = u.y;
        sm_mtx[5] = v.y;
        sm_mtx[6] = n.y;
        sm_mtx[7] = c.y;
        sm_mtx[8] = u.z;
        sm_mtx[9] = v.z;
        sm_mtx[10] = n.z;
        sm_mtx[11] = c.z;
        sm_mtx[12] = 0;
        sm_mtx[13] = 0;
        sm_mtx[14] = 0;
        sm_mtx[15] = 1;
        final Transform Tc = new Transform();
        Tc.set(sm_mtx);
        return Tc;
    }

    // Traverses the Object3D objects directly and indirectly referenced by this Object3D
    public void traverseDescendants(final Object3D obj) // 子孙
    {
        Object3D[] objArray = null; // object array traversal variable
        int numReferences; // number of references

        // get the number of references to child Object3D objects
        numReferences = obj.getReferences(null); // getReferences(null)=取引用数量

        if(numReferences > 0)
        {
            objArray = new Object3D[numReferences];
            obj.getReferences(objArray);

            for(int i = 0; i < numReferences; i++)
            {
                // Process the Object3D
                processObject(objArray[i]);
                // Depth first: each child is processed before its own descendants, and an object
                // referenced from two places is visited twice.
                traverseDescendants(objArray[i]); // traverse down
            }
        }
    }

    // This will be called for every Object3D in the hierarchy
    public void processObject(final Object3D o)
    {
        // get all the animation tracks in the object

        final int n = o.getAnimationTrackCount();

        if(n > 0)
        {
            for(int i = 0; i < n; i++)
            {
                o.getAnimationTrack(i);
            }
        }
    }

    public abstract void initiate();
    public abstract void action();

    /**
     * Steps st toward zero by AC and leaves values within AC unchanged: st 2 with AC 0.5 gives
     * 1.5, while st 0.3 stays 0.3.
     */
    public static final float AjustToZero(float st, final float AC) // 数值平滑到0的算法。
    {
        if(st > AC)
        {
            st -= AC;
        }
        else if(st < -AC)
        {
            st += AC;
        }
        return st;
    }

    public static final float Friction(float st, final float k) // 摩擦力
    {
        // Values under TOL snap to 0; others shrink by the fraction k on each call, so st 1 with k
        // 0.2 becomes 0.8.
        if(Math.abs(st) < TOL)
        {
            st = 0.0f;
        }
        else
        {
            st -= (k * st);
        }
        return st;
    }

}
