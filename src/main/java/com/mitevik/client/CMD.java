package com.mitevik.client;

/**
 * DigiClient 发送的服务号，与 Translayer 处理的服务号相同
 */
public class CMD
{
	/**
	 * Each value is the service number itself, so it must match what the receiving side handles.
	 */
	public static final int cmd1010=1010;//注册
	public static final int cmd1080=1080;//昵称认证
	public static final int cmd1100=1100;//帐号认证
	public static final int cmd1110=1110;//登陆
	public static final int cmd1111=1111;//查询用户信息
	public static final int cmd1210=1210;//更改用户信息
	public static final int cmd1300=1300;//找回密码
	public static final int cmd1350=1350;//卡类型
	public static final int cmd1400=1400;//充值卡
	public static final int cmd2500=2500;//购买方式
	public static final int cmd2600=2600;//购买游戏
	public static final int cmd2651=2651;//验证
}
