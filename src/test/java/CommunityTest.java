/*
 * Drives the phone-side community client through registration, login by account and by nickname,
 * password recovery, user info, password change, saved login and score upload. The JAD is
 * rewritten to point at a local CommunityServer on a free port, and the app is launched through
 * the Phone harness. Each test begins on the login form, and helpers fill forms, press commands
 * and read notices.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.mitevik.ClientProxy;
import com.mitevik.Rank;
import com.mitevik.client.DigiClient;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import community.CommunityServer;

/**
 * 指欢堂：社区 JAD 启动，对着本机的社区服务器替身
 */
public class CommunityTest
{
	CommunityServer server;
	gameProxy proxy;
	File file;

	@Before
	public void start() throws Exception
	{
		server = new CommunityServer();
		// Port 0 lets the system pick a free port, which getPort then reports.
		server.start(0);
		// Points the JAD's host at that port.
		String jad = new String(Files.readAllBytes(Paths.get("skee-community.jad")), "UTF-8")
				.replace("localhost:8080", "localhost:" + server.getPort());
		// Temp copy of the JAD; one test appends a Proxy line to it.
		file = File.createTempFile("community", ".jad");
		file.deleteOnExit();
		FileWriter w = new FileWriter(file);
		w.write(jad);
		w.close();
		// Launches the app from the rewritten JAD, runs 70 frames, and waits for the login form's
		// title.
		Phone.start(file.getPath());
		Phone.frames(70);
		// Captured now because the app clears cmty once the game is entered.
		proxy = Phone.app.cmty;
		Phone.await("指欢堂");
	}

	@After
	public void stop()
	{
		server.stop();
	}

	// 在登录表单上点“我还不是指欢堂会员”注册，返回帐号
	private int register(String nickname) throws Exception
	{
		// Option 0 of the login form's fourth item opens registration.
		Phone.select((ChoiceGroup) ((Form) Phone.display().getCurrent()).get(3), 0);
		Phone.await("指欢堂");
		Phone.input(0).setString(nickname);
		Phone.input(1).setString("13912345678");
		Phone.command("注册");
		assertTrue(Phone.notice().startsWith("注册成功"));
		Phone.command("确定");
		Phone.await("指欢堂");
		// After registration, the first field holds the new account number.
		return Integer.parseInt(Phone.input(0).getString());
	}

	// 登录到城市菜单
	private void login() throws Exception
	{
		// Only works for the nickname "skier", whose welcome notice is checked.
		Phone.command("确定");
		assertEquals("欢迎您，skier！", Phone.notice());
		Phone.command("确定");
		Phone.await("指欢堂");
	}

	@Test
	public void registerThenLogInByAccountAndByNicknameAndEnterTheGame() throws Exception
	{
		int username = register("skier");
		String password = Phone.input(1).getString();
		// The generated password is six characters long.
		assertEquals(6, password.length());
		login();
		Phone.command("返回");

		// 用昵称登录
		Phone.select((ChoiceGroup) ((Form) Phone.display().getCurrent()).get(2), 1);
		Phone.input(0).setString("skier");
		Phone.input(1).setString(password);
		login();
		// Logging in by nickname leaves the account number unchanged.
		assertEquals(String.valueOf(username), proxy.getUsername());

		menu(0);
		assertSame(Phone.view, Phone.display().getCurrent());
		// Entering the game drops the app's community reference.
		assertNull(Phone.app.cmty);
		Phone.frames(1);
		assertEquals(GamePage.PAGES_MAIN_MENU, Phone.view.m_pge_gamepage.m_i_FrameState);
		// 欢迎屏的定时跳转已被确定取消：过了它的 3 秒仍在游戏里
		Thread.sleep(DigiClient.time + 300);
		assertSame(Phone.view, Phone.display().getCurrent());
	}

	@Test
	public void longNicknameFillsTheFieldWhenTheLoginTurnsToNickname() throws Exception
	{
		register("snowboarder1");
		Phone.select((ChoiceGroup) ((Form) Phone.display().getCurrent()).get(2), 1);
		// A 12-character nickname is carried over whole when the field switches to nickname.
		assertEquals("用户昵称", Phone.input(0).getLabel());
		assertEquals("snowboarder1", Phone.input(0).getString());
	}

	/**
	 * Copies byte by byte until end of stream, then closes the output.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		for (int b; (b = in.read()) >= 0;)
			out.write(b);
		out.close();
	}

	@Test
	public void registerAndLogInThroughAGatewayWhoseRepliesGiveNoLength() throws Exception
	{
		// JAD 的 Proxy：WAP 网关转给 X-Online-Host，回应不带 Content-Length
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange t) throws IOException
			{
				// Forwards to the host named in X-Online-Host, keeping the request path.
				HttpURLConnection c = (HttpURLConnection) new URL("http://"
						+ t.getRequestHeaders().getFirst("X-Online-Host") + t.getRequestURI()).openConnection();
				// With output enabled, HttpURLConnection sends a POST carrying the copied body.
				c.setDoOutput(true);
				copy(t.getRequestBody(), c.getOutputStream());
				// A length of 0 makes HttpServer send the reply chunked, with no Content-Length.
				t.sendResponseHeaders(200, 0);
				copy(c.getInputStream(), t.getResponseBody());
			}
		});
		gateway.start();
		// Append mode adds the Proxy attribute after the existing JAD lines.
		FileWriter w = new FileWriter(file, true);
		w.write("Proxy: localhost:" + gateway.getAddress().getPort() + "\n");
		w.close();
		// Restarting makes the app read the updated JAD.
		Phone.restart();
		Phone.frames(70);
		Phone.await("指欢堂");

		register("skier");
		login();
		gateway.stop(0);
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndReturnsToTheLoginForm() throws Exception
	{
		register("skier");
		// A wrong password shows the server's message, and Back returns to the account form.
		Phone.input(1).setString("000000");
		Phone.command("确定");
		assertEquals("密码错误，请重新输入", Phone.notice());
		Phone.command("返回");
		Phone.await("指欢堂");
		assertEquals("用户帐号", Phone.input(0).getLabel());
	}

	@Test
	public void emptyFieldShowsTheCannotBeEmptyNotice() throws Exception
	{
		// An empty account field shows its notice.
		Phone.input(0).setString("");
		Phone.command("确定");
		assertEquals("用户帐号不能为空", Phone.notice());
		Phone.command("返回");
		Phone.await("指欢堂");
	}

	@Test
	public void findPasswordByAccountAndMobile() throws Exception
	{
		int username = register("skier");
		String password = Phone.input(1).getString();
		Phone.select((ChoiceGroup) ((Form) Phone.display().getCurrent()).get(3), 1);
		Phone.await("指欢堂-找回密码");
		// The first try uses a mobile number that does not match; the second uses the registered
		// one.
		Phone.input(0).setString(String.valueOf(username));
		Phone.input(1).setString("13900000000");
		Phone.command("确定");
		assertEquals("帐号与手机号码不符", Phone.notice());
		Phone.command("返回");
		Phone.await("指欢堂-找回密码");
		Phone.input(1).setString("13912345678");
		Phone.command("确定");
		assertEquals("您的密码：" + password, Phone.notice());
		Phone.command("确定");
		Phone.await("指欢堂");
		// The recovered password is filled into the login form.
		assertEquals(password, Phone.input(1).getString());
	}

	// 城市菜单上选第 i 项
	private void menu(int i) throws Exception
	{
		((List) Phone.display().getCurrent()).setSelectedIndex(i, true);
		Phone.command("确定");
	}

	@Test
	public void userInfoThenChangePasswordAndLogInWithIt() throws Exception
	{
		int username = register("skier");
		login();
		menu(1);
		Phone.await("指欢堂");
		// Item 0 of the info form holds the account, and item 3 the mobile number.
		assertEquals("登录ID:" + username + "\n", Phone.text((Form) Phone.display().getCurrent(), 0));
		assertEquals("手机号码:13912345678\n", Phone.text((Form) Phone.display().getCurrent(), 3));
		Phone.command("返回");

		menu(2);
		Phone.await("更改密码");
		// The change form needs the old password, the new one and the mobile number.
		Phone.input(0).setString(proxy.getPassword());
		Phone.input(1).setString("secret7");
		Phone.input(2).setString("13711112222");
		Phone.command("提交");
		assertEquals("修改成功", Phone.notice());
		Phone.command("确定");
		Phone.await("指欢堂");
		Phone.command("返回");
		Phone.await("指欢堂");
		Phone.input(1).setString("secret7");
		login();
	}

	@Test
	public void savedLoginFillsTheFormAtTheNextStart() throws Exception
	{
		int username = register("skier");
		String password = Phone.input(1).getString();
		// Option 2 of the fourth item saves the login for the next start.
		Phone.select((ChoiceGroup) ((Form) Phone.display().getCurrent()).get(3), 2);
		login();

		Phone.restart();
		Phone.frames(70);
		Phone.await("指欢堂");
		assertEquals(String.valueOf(username), Phone.input(0).getString());
		assertEquals(password, Phone.input(1).getString());
		// After restart the form is refilled and the save option is still selected.
		assertTrue(((ChoiceGroup) ((Form) Phone.display().getCurrent()).get(3)).isSelected(2));
	}

	@Test
	public void scoreIsUploadedAndTheRankTableComesBack() throws Exception
	{
		register("skier");
		login();
		menu(0);
		// Uploads 500 and asks for places 1-10. Phone.notice waits for the result notice, and OK
		// returns to the game.
		proxy.UpAndQueryRank(500, ClientProxy.RankMode_DESC, 0, 1, 10);
		Phone.notice();
		Phone.command("确定");
		assertSame(Phone.view, Phone.display().getCurrent());
		Rank rank = proxy.getRank();
		// The only player ranks first out of one.
		assertEquals(1, rank._userPlace);
		assertEquals(1, rank._totle);
		assertEquals(500, rank.getItem(1)._score);
		assertEquals("skier", rank.getItem(1)._nickname);

		// 不登录只查询：读回上传过的分数
		proxy.UpLoadScore(1200, ClientProxy.RankMode_DESC, 0);
		assertEquals("积分上传成功", Phone.notice());
		Phone.command("确定");
		proxy.QueryRank(ClientProxy.RankMode_DESC, 0, 1, 10);
		Phone.notice();
		Phone.command("确定");
		assertSame(Phone.view, Phone.display().getCurrent());
		assertEquals(1200, proxy.getRank().getItem(1)._score);
	}

	@Test
	public void scoreUploadWithTheServerDownShowsTheNoticeWhoseOkRetriesAndCancelReturns() throws Exception
	{
		register("skier");
		login();
		menu(0);
		// Stopping the server makes the upload fail.
		server.stop();
		proxy.UpLoadScore(300, ClientProxy.RankMode_DESC, 0);
		assertEquals("网络访问错误", Phone.notice());
		Phone.command("返回");
		// Back from the error returns to the Notice that carries the upload event.
		assertEquals(1, ((Notice) Phone.display().getCurrent()).event);

		// OK retries the upload, which fails again.
		Phone.command("确定");
		assertEquals("网络访问错误", Phone.notice());
		Phone.command("返回");
		assertTrue(Phone.display().getCurrent() instanceof Notice);
		// Cancel returns to the game view.
		Phone.command("取消");
		assertSame(Phone.view, Phone.display().getCurrent());
	}
}
