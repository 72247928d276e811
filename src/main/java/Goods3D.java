/*
 * Drives one pickup model: it wraps the model through the base class, shrinks it to 0.6 scale, and
 * poses it with its own update in place of the base one. That update advances _frame by one on
 * every call, whatever playing or frameSpeed hold, so a frame set through gotoAndStop keeps
 * moving.
 */
import javax.microedition.m3g.Group;

public class Goods3D extends MovieClip3D
{
    final int myframe = 0;

    private int myaction = 1;

    int[] iActTable = { 0, 0, 1, 2, 3, 4, 5, 6, 9, 7, 8, 10, 11, 12, 13, 14, 15 };

    int[] iActNumTable = { 0, 8, 3, 1, 3, 1, 3, 4, 11, 3, 4, 2, 8, 8, 11, 13, 12 };

    public Goods3D(final Group model, final int[][] p_actionTable, final GamePlay p_root)
    {
        super(model, p_actionTable, p_root);
        group.scale(0.6f, 0.6f, 0.6f);

    }

    public void initiate()
    {

    }

    public void action()
    {

        myaction = 0;
        // iActTable[0] is 0, so every call selects action 0.
        _action = iActTable[myaction];
    }

    public void update()
    {
        if(_action == 1 || _action == 3)
        {
            group.animate(100 * (_frame + actionTable[_action][0] - 1)); // 这里定位在第几个表情
        }
        else
        {
            // Outside actions 1 and 3 the frame wraps inside its row: for a row {10, 14}, _frame 5
            // resets to 0 and the model is posed at time 1000.
            if(_frame > actionTable[_action][1] - actionTable[_action][0])
            {
                _frame = 0;
            }
            else if(_frame < 0)
            {
                _frame = actionTable[_action][1] - actionTable[_action][0];
            }
            group.animate(100 * (_frame + actionTable[_action][0])); // 这里定位在第几个表情
        }
        _frame += 1;
        T.setIdentity(); // 复位变换矩阵

        T.postTranslate(posi.x, posi.y, posi.z);// 位移
        T.postRotate(angle.z, 0, 0, 1);// 旋转
        T.postRotate(angle.y, 0, 1, 0);// 旋转
        T.postRotate(angle.x, 1, 0, 0);// 旋转

        group.setTransform(T); // 应用此变换
        group.setRenderingEnable(_visible);
    }

}
