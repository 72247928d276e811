/**
 * Computes inverse trigonometric results in degrees from a table of 2049 cosine samples covering 0
 * to 90 degrees, filled once when the class loads. acos folds negative inputs onto that table, and
 * asin and both atan forms are built on acos, so every answer is a table angle rather than an
 * exact value.
 */
public class MathDG
{
    private MathDG()
    {

    }

    static int      MAX      = 2048; // 可根据需要调整精度

    static double   angle    = Math.PI / (2 * MAX); // 查表的角度步长(弧度)
    /**
     * value[i] is cos(i * angle), so the array falls from 1 at index 0 to about 0 at index MAX;
     * the halving search below depends on that falling order.
     */
    static float[]  value    = new float[MAX + 1];

    static
    {
        for(int i = 0; i < MAX + 1; i++)
        {
            value[i] = (float) Math.cos(angle * i); // 计算0~90度的cos值
        }
    }

    static float arc_cos_main(double y)
    {
        int start = 0, end = MAX;
        int mid = (end - start) / 2;
        float result_toDegree = 0f;

        while(value[mid] != y)
        {
            if(value[mid] > y)
            {
                start = mid;
            }

            if(value[mid] < y)
            {
                end = mid;
            }

            mid = start + ((end - start) / 2);

            // When the window has closed to the entries around mid with no exact match, y is
            // replaced by value[start], so the loop can stop on a table entry and the result is
            // that sample's angle.
            if(value[mid] != y && (end == (mid + 1) && start == (mid - 1)))
            {
                y = value[start];
            }
        }

        final float radians = (float) angle * mid;
        result_toDegree = (float) Math.toDegrees(radians);

        return result_toDegree;
    }

    static float acos(double y)
    {
        // Inputs above 1, or NaN, return the sentinel -1, as do inputs below -1 in the next check.
        if(!(y < 1) && !(y == 1))//输入值的范围为-1~1
        {
            return -1f;
        }
        if(!(y > -1) && !(y == -1))
        {
            return -1f;
        }
        float res;
        if(!(y > 0) && !(y == 0)) // 余弦大于等于0在0~90
        {
            // A negative cosine is mirrored: acos(-0.5) looks up 0.5 near 60 and returns about
            // 120.
            res = 180f - arc_cos_main(-y); // 余弦为负值在90~180
        }
        else
        {
            res = arc_cos_main(y);
        }
        return res;
    }

    static float asin(double x)
    {
        final float res = 90 - acos((float) x);// 结果为90减去arc_cos的值。
        return res;
    }

    static float atan(double y)
    {
        float result = 0;
        final double value = 1 / Math.sqrt(y * y + 1); // cos(arctan(x))=sqrt(1/(1+x*x))
        if(!(y > 0) && !(y == 0)) // tan>=0为0~90,tan<0为-90~0
        {
            result = -acos(value);
        }
        else
        {
            result = acos(value);
        }
        return result;
    }

    /**
     * Takes x before y and returns 0 to 360 degrees: for x = -1, y = 1 the ratio gives acos(0.707)
     * near 45, and the second quadrant branch returns 135.
     */
    static float atan(double x, double y)
    {
        float result = 0;
        if(x != 0)
        {
            final double v = y / x;
            final double value = Math.sqrt(1 / (v * v + 1)); // cos(arctan(x))=sqrt(1/(1+x*x))
            if(y > 0 && x > 0) // 第一象限
            {
                result = acos(value);
            }
            else if(y > 0 && x < 0) // 第二象限
            {
                result = 180 - acos(value);
            }
            else if(y <= 0 && x < 0) // 第三象限（含x负半轴）
            {
                result = 180 + acos(value);
            }
            else if(y < 0 && x > 0) // 第四象限
            {
                result = 360 - acos(value);
            }
            return result;
        }
        else if(y > 0) // 反正切为90度在y轴上
        {
            return 90f;
        }
        else
        {
            return 270f; // 反正切为270度在y轴上。
        }
    }
}
