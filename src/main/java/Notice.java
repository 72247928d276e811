/*
 * Full-screen black canvas that reports a failed score upload or a failed leaderboard query,
 * chosen by event, and reacts to its commands. paint draws two centred white lines for the current
 * event, and commandAction either retries the upload through the shared proxy or hands control
 * back through the application's CallBack.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import com.mitevik.ClientProxy;

class Notice extends Canvas implements CommandListener
{

    public int       event  = 0; // 1积分上传失败 2查询排行榜失败
    /**
     * Static, so each new Notice replaces the proxy that every instance uses.
     */
    public static gameProxy _proxy = null;
    public Command   cmdOK     = new Command("确定", Command.OK, 1);
    public Command   cmdCancel = new Command("取消", Command.CANCEL, 1);

    public Notice(final gameProxy proxy)
    {
        setCommandListener(this);
        _proxy = proxy;
    }

    public void removeAllCommand()
    {
        removeCommand(cmdOK);
        removeCommand(cmdCancel);
    }

    public void commandAction(final Command c, final Displayable d)
    {
        switch(event)
        {
            // OK resends the three stored score values and leaves this screen showing; any other
            // command returns to the game.
            case ClientProxy.Event_UploadScore: //积分上传失败：确定重新上传，取消回到游戏
                if(c == cmdOK)
                {
                    _proxy.UpLoadScore(_proxy.m_i_Score[0], _proxy.m_i_Score[1], _proxy.m_i_Score[2]);
                    return;
                }
                ((GameAppBase) _proxy._app).CallBack();
                return;
            // Every command here goes back through CallBack.
            case ClientProxy.Event_QueryRank: //查询排行榜失败：确定回到主菜单
                ((GameAppBase) _proxy._app).CallBack();
                return;
            default:
                return;
        }

    }

    public void paint(final Graphics g)
    {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        switch(event)
        {
            case ClientProxy.Event_UploadScore: //积分上传失败
            {
                // Text is anchored at its top centre: the first line starts 30 pixels above
                // mid-height and the second at mid-height; any other event value shows only the
                // black screen.
                g.drawString("网络连接出错，积分上传失败。", getWidth() >> 1, (getHeight() >> 1) - 30, Graphics.HCENTER | Graphics.TOP);
                g.drawString("您要重新上传积分吗？", getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case ClientProxy.Event_QueryRank: //查询排行榜失败
            {
                g.drawString("网络连接出错，查询排行榜失败。", getWidth() >> 1, (getHeight() >> 1) - 30, Graphics.HCENTER | Graphics.TOP);
                g.drawString("请返回主菜单。", getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.TOP);
                break;
            }
        }
    }
    public void keyPressed(final int keyCode)
    {
    }
}
