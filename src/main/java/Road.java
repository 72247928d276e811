/*
 * Scrolls a looping road built from copies of one piece placed end to end along negative z. Run
 * advances the shared offset _z and, each time it passes one piece length, wraps it, asks GamePlay
 * to add goods and moves the nearest piece to the far end; Update then places piece i at _z minus
 * i piece lengths.
 */
import java.util.Vector;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.World;

public class Road
{
    public static int       ROADLENGTH_SCALEUP = 4;                             // 道路放大率
    /**
     * Computed once at class load from ROADLENGTH_SCALEUP, so later changes to that field do not
     * reach it: 182 * 4 = 728.
     */
    public static final float  ROAD_LENGTH        = 182.0f * ROADLENGTH_SCALEUP; // 道路长度
    public static final int    ROADPIECENUM       = 10;                          // 道路分几段
    public static final int    ROAD_GRADE         = 30;                          // 道路的坡度
    public static final float  K                  = 0.05f;                         // 系数
    public static final float  G                  = 10f;                         // 重力加速度

    private GamePlay     _root                               = null;       // 根
    public float           _z;                                              // 地图的z坐标
    private int           roadPieceNum;                                   // 道路的分段数量
    private float           roadPieceLength;                                // 每段道路的长度
    public Road(final Group aRoadPiece, final int p_roadPieceNum, final float p_roadPieceLength, final World gameWorld, final GamePlay p_root)
    {
        _root = p_root;
        roadPieceNum = p_roadPieceNum;
        roadPieceLength = p_roadPieceLength;
        v_road = new Vector(roadPieceNum, 2);

        for(int i = 0; i < roadPieceNum; i++)
        {
            final Group g = (Group) aRoadPiece.duplicate();
            // Only the middle axis uses ROADLENGTH_SCALEUP; the other two are fixed at 1.4.
            g.scale(1.4f, 1.0f * ROADLENGTH_SCALEUP, 1.4f); // 放大路面
            gameWorld.addChild(g);
            g.setTranslation(0, 0, -p_roadPieceLength * i); // 在往z轴负方向放置
            v_road.addElement(g);
        }
    }

    private Vector v_road = null;
    public void Run(float speed)
    {
        if(speed < 0)
        {
            speed = 0f;
        }

        _z += (speed * ROADLENGTH_SCALEUP);
        // With piece length 100, _z 90 and speed 5, _z becomes 110 and wraps to 10, and the first
        // piece moves to the back.
        if(_z > roadPieceLength)
        {
            _z %= roadPieceLength; // 取余

            _root.GoodsAdd(); // 新增道具。

            final Group g = (Group) v_road.firstElement();
            v_road.removeElementAt(0); //第一个变成最后一个
            v_road.addElement(g); // 往后加
        }

    }

    public void Update()
    {
        for(int i = 0; i < v_road.size(); i++)
        {
            ((Group) v_road.elementAt(i)).setTranslation(0, 0, _z - (roadPieceLength * i));
        }
    }
}
