/*
 * Links the game to the community client base. Upload calls record the score triple before passing
 * on, and GotoGame decides when a community action ends whether to return to the game or show a
 * Notice.
 */
import javax.microedition.lcdui.Display;

import com.mitevik.ClientProxy;

/**
 * 游戏这一边的社区代理
 */
public class gameProxy extends ClientProxy
{
    /**
     * Replaced on each upload call before the base call runs.
     */
    int[] m_i_Score = null; // 最近一次上传的分数 {Score, mode, ranktype}

    public gameProxy(final GameViewBase view)
    {
        super(view.m_App);
    }

    // 进入游戏：社区返回、上传或查询成功都回到游戏，失败时显示提示屏
    public void GotoGame(final int mode, final boolean success)
    {
        // Returning from the community, or any success, calls back into the game app. A failure
        // shows a Notice with OK, plus Cancel only for a failed score upload.
        if(mode == Event_Community || success)
        {
            ((GameAppBase) _app).CallBack();
            return;
        }
        final Notice notice = new Notice(this);
        notice.event = mode;
        notice.addCommand(notice.cmdOK);
        if(mode == Event_UploadScore)
        {
            notice.addCommand(notice.cmdCancel);
        }
        Display.getDisplay(_app).setCurrent(notice);
    }

    public void UpLoadScore(final int Score, final int mode, final int ranktype)
    {
        m_i_Score = new int[] { Score, mode, ranktype };
        super.UpLoadScore(Score, mode, ranktype);
    }

    public void UpAndQueryRank(final int Score, final int mode, final int ranktype, final int start, final int count)
    {
        m_i_Score = new int[] { Score, mode, ranktype };
        super.UpAndQueryRank(Score, mode, ranktype, start, count);
    }
}
