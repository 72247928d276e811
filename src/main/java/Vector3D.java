/**
 * Mutable three-float vector; sub and OuterProduct return new vectors, while Normalize scales this
 * one in place.
 */
public class Vector3D
{
    public float x;
    public float y;
    public float z;

    public Vector3D()
    {
    }

    public Vector3D(final float p_x, final float p_y, final float p_z)
    {
        x = p_x;
        y = p_y;
        z = p_z;
    }

    // 差：this - v
    public Vector3D sub(final Vector3D v)
    {
        return new Vector3D(x - v.x, y - v.y, z - v.z);
    }

    // 单位化，长度为0时不变
    public void Normalize()
    {
        final float len = (float) Math.sqrt(x * x + y * y + z * z);
        if(len != 0)
        {
            x /= len;
            y /= len;
            z /= len;
        }
    }

    // 外积（叉积）：this × v
    public Vector3D OuterProduct(final Vector3D v)
    {
        // Example: (1,0,0) × (0,1,0) = (0,0,1).
        return new Vector3D(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }
}
