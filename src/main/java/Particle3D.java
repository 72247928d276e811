/**
 * Keeps a fixed pool of pickup records and mirrors them by index onto the goodsK models of
 * GamePlay. Add writes records in ring order, Run moves active ones along y each tick and frees
 * those far behind, Bump finds one inside a box, and Show copies positions into the models.
 */
public class Particle3D // 积分道具控制类
{
    int    iParticleN; //道具数量
    /**
     * Each row holds [0] id with -1 meaning free, [1] x, [2] y which Run counts down, [3] z which
     * Run raises by [6]; the other columns are not used here.
     */
    int[][] iaryParticle; //道具数据
    int    iNextIndex = 0;

    GamePlay m_GamePlay;
    public Particle3D(final int n, final GamePlay gp)
    {
        iParticleN = n;
        iaryParticle = new int[iParticleN][12];

        for(int i = 0; i < iParticleN; i++)
        {
            iaryParticle[i][0] = -1;
        }
        iNextIndex = 0;
        m_GamePlay = gp;
    }

    public void Release()
    {
        iaryParticle = null;

        m_GamePlay = null;
    }

    public void Add(final int id, final int x, final int y, final int z, final int ivz)
    {

        // Overwrites the slot at iNextIndex whether or not it is active, so adding more than n
        // pickups replaces the slot written longest ago; goodsK needs at least n entries.
        iaryParticle[iNextIndex][0] = id;
        iaryParticle[iNextIndex][1] = x;
        iaryParticle[iNextIndex][2] = y;
        iaryParticle[iNextIndex][3] = z;
        iaryParticle[iNextIndex][6] = ivz;
        m_GamePlay.goodsK[iNextIndex]._visible = true;
        // gotoAndStop(0, id) sets action 0 and uses id as the frame, so the id picks the model's
        // pose; id 0 leaves the frame as it was.
        m_GamePlay.goodsK[iNextIndex].gotoAndStop(0, id);

        iNextIndex++;
        iNextIndex %= iParticleN;
    }

    public int Bump(final int x, final int y, final int z, final int dx, final int dy, final int dz)
    {
        int result = -1;
        for(int i = 0; i < iParticleN; i++)
        {
            if(iaryParticle[i][0] >= 0)
            {
                if(iaryParticle[i][1] >= x - dx && iaryParticle[i][1] <= x + dx && iaryParticle[i][2] >= y - dy && iaryParticle[i][2] <= y + dy && iaryParticle[i][3] >= z - dz && iaryParticle[i][3] <= z + dz)
                {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    public void Run()
    {
        for(int i = 0; i < iParticleN; i++)
        {
            if(iaryParticle[i][0] >= 0)
            {
                iaryParticle[i][2] -= m_GamePlay.iSpeed;
                final int out = -1000;
                // Records are freed only once y falls below -1000, so they stay hittable by Bump
                // while Show already hides them.
                if(iaryParticle[i][2] < out)
                    iaryParticle[i][0] = -1;
                iaryParticle[i][3] += iaryParticle[i][6];
            }
        }

    }

    public void Show()
    {
        for(int i = 0; i < iParticleN; i++)
        {
            if(iaryParticle[i][0] < 0)
                m_GamePlay.goodsK[i]._visible = false;
            else
            {
                // Record y maps to -posi.z and record z plus 60 to posi.y: the record (5, 300, 10)
                // places the model at (5, 70, -300).
                if(iaryParticle[i][2] < 0)
                {
                    m_GamePlay.goodsK[i]._visible = false;
                }
                else
                {
                    m_GamePlay.goodsK[i].posi.x = iaryParticle[i][1];
                    m_GamePlay.goodsK[i].posi.y = iaryParticle[i][3] + 60;
                    m_GamePlay.goodsK[i].posi.z = -iaryParticle[i][2];
                }
            }
        }
    }

    public void Print()
    {
        for(int i = 0; i < iParticleN; i++)
        {
            if(iaryParticle[i][0] >= 0)
            {
                System.out.println("goods K index value:" + i + " " + iaryParticle[i][0] + " " + iaryParticle[i][1] + " " + iaryParticle[i][2] + " " + iaryParticle[i][3]);
            }
        }
    }

}
