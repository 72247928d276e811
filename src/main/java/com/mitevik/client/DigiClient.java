/*
 * Runs a login and account front end for a MIDP game as a small state machine over LCDUI screens.
 * Each goto method builds a Form or List, attaches commands through addcommand, shows it and
 * records _i_currstate, so that commandAction can send the next softkey press to the matching
 * Command handler. Request methods check the input, put parameters into the shared _ht_datapool
 * table, call setBackState to pick the error and success targets, then pass a list of command ids
 * to Translayer.RequestServic. StateManage then shows a progress or warning screen, or jumps
 * through switchState to one of the two stored targets. Saved login data lives in a record store
 * named by the gameid application property.
 */
package com.mitevik.client;

import com.mitevik.ClientProxy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class DigiClient implements CommandListener,Runnable,ItemStateListener{
	/**
	 * Numeric account id. 0 means no id is known: gotoLogo then tries the saved record and shows
	 * an empty field.
	 */
	public int _username;
	public String _password="";
	public String _nickname="";
	/**
	 * Compared against a ShellMode price in Request_ShellGame before a purchase request is sent.
	 */
	public int _money;//剩余欢乐币
	public String _gameid;
	public String _clientVer;
	public String _mobile="";
	public ClientProxy _cpxy_clientproxy; 
	/**
	 * Screen that was current the first time gotoDigiClient ran; gotoGame puts it back before
	 * handing control to the proxy.
	 */
	private Displayable _dis_nextDisplay;
	/**
	 * Text fields of the form now on screen. Each builder replaces this array, so isInputEmpty and
	 * the Request methods always read the current form.
	 */
	private TextField[] _txt_Input;
	/**
	 * Shared by the login option checkboxes and the shell mode choice. Whichever screen was built
	 * last owns it, and itemStateChanged compares items against it.
	 */
	private ChoiceGroup _cgp_option;
	private List _lst_MenuList;
	/**
	 * Chooses which Command handler commandAction calls.
	 */
	private int _i_currstate;
	/**
	 * Target of the error path and the target of the success path. Both are set by setBackState
	 * before each request.
	 */
	private int _i_errorstate;
	private int _i_rightstate;
	/**
	 * Keys used here include logoinfo, paymode, selectpm, newpassword, newmobile, remobile,
	 * newnickname, score, rank, selectShellMode, and resid followed by a number.
	 */
	public Hashtable _ht_datapool;
	public int _i_selectCardType;
	public ShellMode _shellmode;
	/**
	 * Milliseconds a warning screen stays before run moves on by itself.
	 */
	public final static int time=3000;
	/**
	 * Warning, UnderWay and GotoWap are only ever current states. States 15 to 18 and 21 to 23 are
	 * only switchState targets and never current states.
	 */
	private final int State_Login=0;
	private final int State_CityMenu=1;
	private final int State_Warning=2;
	private final int State_UnderWay=3;
	private final int State_Register=4;
	private final int State_Userinfo=5;
	private final int State_CardList=6;
	private final int State_CardStro=7;
	private final int State_UpScoreOK=15;
	private final int State_UpScoreError=16;
	private final int State_QuestRankOK=17;
	private final int State_QuestRankError=18;
	private final int State_ShellModeList=20;
	private final int State_GetSMode=21;
	private final int State_GotoGame=22;
	private final int State_Validate=23;
	private final int State_GotoWap=24;
	private final int State_ReUserInfo=25;
	private final int State_FindPsw=27;
	private ChoiceGroup _cgp_loginMode=null;
	/**
	 * 0 logs in by numeric id and 1 by nickname. The value picks the saved record layout, the
	 * first field's input type and the first request command.
	 */
	public int _loginMode=0;
	/**
	 * State that run switches to after the delay; gotoWarning sets it.
	 */
	private int next=0;
	/**
	 * Volatile because the UI callback thread writes it in Command_Warning and the timer thread
	 * reads it in run.
	 */
	volatile boolean isSwitch=true;
	private void InitUserProperty(){
		_gameid=_cpxy_clientproxy._app.getAppProperty("gameid");
		_clientVer="1.11";
	}
	/**
	 * Record layout is an int mode, then an int id or a UTF nickname, then the UTF password;
	 * LoadUserProperty reads the same order. Stream and store errors are ignored.
	 */
	private void SaveUserProperty(){
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		DataOutputStream data=new DataOutputStream(out);
		try {
			if(_loginMode==0){
				data.writeInt(_loginMode);
				data.writeInt(_username);
				data.writeUTF(_password);
			}else{
				data.writeInt(_loginMode);
				data.writeUTF(_nickname);
				data.writeUTF(_password);
			}
			data.close();
			out.close();
		} catch (IOException e) {
		}
		byte[] bt=out.toByteArray();
		String rsname=_cpxy_clientproxy._app.getAppProperty("gameid");
		try {
			// Deleting the whole store first means the fresh store's single record gets id 1,
			// which LoadUserProperty reads. A missing store makes the delete throw, and that is
			// ignored.
			RecordStore.deleteRecordStore(rsname);
		} catch (RecordStoreException e) {
		}
		try {
			RecordStore rs=RecordStore.openRecordStore(rsname, true);
			rs.addRecord(bt,0,bt.length);
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}
	/**
	 * Called when the save option is unchecked at login; a store that is already missing is
	 * ignored.
	 */
	private void delUserProperty(){
		String rsname=_cpxy_clientproxy._app.getAppProperty("gameid");
		try {
			RecordStore.deleteRecordStore(rsname);
		} catch (RecordStoreException e) {
		}
	}
	/**
	 * Returns false if the store or record 1 cannot be read. The mode is read first and decides
	 * whether an int id or a UTF nickname follows.
	 */
	private boolean LoadUserProperty(){
		byte[] bt=null;
		String rsname=_cpxy_clientproxy._app.getAppProperty("gameid");
		try {
			RecordStore rs=RecordStore.openRecordStore(rsname, false);
			bt=rs.getRecord(1);
			rs.closeRecordStore();
		} catch (RecordStoreException e) {
			return false;
		}
		ByteArrayInputStream in=new ByteArrayInputStream(bt);
		DataInputStream data=new DataInputStream(in);
		try {
			_loginMode=data.readInt();
			if(_loginMode==0){
				_username=data.readInt();
				_password=data.readUTF();
			}else{
				_nickname=data.readUTF();
				_password=data.readUTF();
			}
			data.close();
			in.close();
			return true;
		} catch ( IOException e) {
			return false;
		}
	}
	/**
	 * A label equal to getAt(7) becomes a BACK command with priority 0. Every other label is a
	 * SCREEN command whose priority is its array index, so earlier labels rank higher. Handlers
	 * later compare label text, not Command objects.
	 */
	private void addcommand(Displayable curr,String[] command){
		Command[] _command = new Command[command.length];
		for(int i=0;i<_command.length;i++){
			if(command[i].equals(getAt(7))){
				_command[i] = new Command(command[i], Command.BACK, 0);
			}else{
				_command[i] = new Command(command[i], Command.SCREEN, i);
			}
			curr.addCommand(_command[i]);
		}
		curr.setCommandListener(this);
	}
	/**
	 * Restores the captured screen first, so the proxy resumes from its own display along with the
	 * event and success flag.
	 */
	private void gotoGame(int event,boolean state){
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_dis_nextDisplay);
		_cpxy_clientproxy.GotoGame(event,state);
	}
	/**构造函数，初始化客户端
	 * @param   proxy   传入调用程序
	 *    
	 */	
	public DigiClient(ClientProxy proxy){
		// The proxy's _app is used at once by InitUserProperty, so it must already be set.
		_cpxy_clientproxy=proxy;
		_ht_datapool=new Hashtable();
		InitUserProperty();
	}
	/**客户端动作响应程序
	 *     
	 */	
	public void commandAction(Command c, Displayable d){
		// Routes by the recorded state, not by the Displayable passed in. States with no case are
		// ignored.
		switch(_i_currstate){
		case State_Login:
			Command_Login(c);
			break;
		case State_CityMenu:
			Command_CityMenu(c);
			break;
		case State_Warning:
			Command_Warning(c);
			break;
		case State_UnderWay:
			Command_UnderWay(c);
			break;
		case State_Register:
			Command_Register(c);
			break;
		case State_Userinfo:
			Command_UserInfo(c);
			break;
		case State_CardList:
			Command_CardList(c);
			break;
		case State_CardStro:
			Command_CardStor(c);
			break;
		case State_ShellModeList:
			Command_ShellModeList(c);
			break;
		case State_GotoWap:
			Command_Wap(c);
			break;
		case State_ReUserInfo:
			Command_ReUserInfo(c);
			break;
		case State_FindPsw:
			Command_FindPsw(c);
			break;
		default:
			break;
		}
	}
	/**客户端状态管理器
	 * @param   state		传入发生的事件
	 * @param   info		显示的提示信息
	 * @param   vision		是否显示提示屏
	 * @param   time   		停留时间  
	 *    
	 */	
	public  void StateManage(int state,String info,boolean vision,int time){
		// With vision true, an UnderWay state shows the cancellable progress screen. Any other
		// state resets isSwitch and shows a warning that can advance on its own. With vision
		// false, the screen changes at once: an Error state goes to _i_errorstate and anything
		// else to _i_rightstate.
		if(vision){
			if(state==Translayer.State_UnderWay){
				gotoUnderWay(info);
			}else{
				isSwitch=true;
				gotoWarning(state,info,time);
			}
		}else{
			if(state==Translayer.State_Error){
				switchState(_i_errorstate);
			}else{
				switchState(_i_rightstate);
			}
		}
	}
	/**设置后退状态
	 * @param   Error		传入错误动作
	 * @param   Succeed		传入成功动作
	 *    
	 */	
	private void setBackState(int error,int succeed){
		// Must run before a request or input check, because StateManage, gotoWarning and run all
		// read these two targets.
		_i_errorstate=error;
		_i_rightstate=succeed;
	}
	/**切换状态
	 * @param   state		传入状态
	 */	
	private void switchState(int state){
		// Some targets rebuild a screen, some start another request (GetSMode, Validate), and some
		// return to the game with an event and flag. Unknown values do nothing.
		switch(state){
		case State_Login:
			gotoLogo();
			break;
		case State_CityMenu:
			gotoCityMenu();
			break;
		case State_Register:
			gotoRegister();
			break;
		case State_Userinfo:
			gotoUserInfo();
			break;
		case State_CardList:
			gotoCardList();
			break;
		case State_CardStro:
			gotoCardStor();
			break;
		case State_UpScoreOK:
			gotoGame(ClientProxy.Event_UploadScore,true);
			break;
		case State_UpScoreError:
			gotoGame(ClientProxy.Event_UploadScore,false);
			break;
		case State_QuestRankOK:
			gotoGame(ClientProxy.Event_QueryRank,true);
			break;
		case State_QuestRankError:
			gotoGame(ClientProxy.Event_QueryRank,false);
			break;
		case State_GetSMode:
			Request_GetShellMode();
			break;
		case State_ShellModeList:
			gotoShellModeList();
			break;
		case State_GotoGame:
			gotoGame(ClientProxy.Event_Community,true);
			break;
		case State_Validate:
			Request_Validate();
			break;
		case State_ReUserInfo:
			gotoReUserInfo();
			break;
		case State_FindPsw:
			gotoFindPsw();
			break;
		default:
			break;
		}
	}
	/**判断所有输入框内容是否为空
	 * @return	输入框内容是否为空
	 *    
	 */	
	private boolean isInputEmpty(){
		// Stops at the first empty field and shows an error naming that field's label followed by
		// getAt(9). The caller must return when this gives true.
		for(int i=0;i<_txt_Input.length;i++){
			if(_txt_Input[i].size()==0){
				StateManage(Translayer.State_Error,_txt_Input[i].getLabel()+getAt(9),true,time);
				return true;
			}
		}
		return false;
	}
	/**客户端入口
	 * @param	proxy	传入调用程序
	 *    
	 */	
	public void gotoDigiClient(ClientProxy proxy){
		// Captured only once, so later entries still return to the first screen seen.
		if(_dis_nextDisplay==null){
			_dis_nextDisplay=Display.getDisplay(proxy._app).getCurrent();
		}
		setBackState(State_Login, State_Login);
		gotoLogo();
	}
	/**进入Logo屏
	 *    
	 */	
	private void gotoLogo(){
		// Saved data is loaded only while no id is known. In nickname mode _username stays 0, so
		// each visit reloads the record.
		boolean load=false;
		if(_username==0){
			load=LoadUserProperty();
		}
		String username;
		if(_username==0){
			username="";
		}else{
			username=String.valueOf(_username);
		}

		Form _form=new Form("指欢堂");
		_txt_Input=new TextField[2];
		// Ids allow up to 8 digits and nicknames up to 14 characters of any text; the password
		// field takes up to 16 characters.
		if(_loginMode==0){
			_txt_Input[0] = new TextField("用户帐号", username,8,TextField.NUMERIC);
		}else{
			_txt_Input[0] = new TextField("用户昵称", _nickname,14,TextField.ANY);
		}
		_txt_Input[1] = new TextField(getAt(2),_password,16,TextField.ANY);
		for(int i=0;i<_txt_Input.length;i++){
			_form.append(_txt_Input[i]);
		}
		_cgp_loginMode=new ChoiceGroup("", Choice.EXCLUSIVE);
		_cgp_loginMode.append("用户帐号登陆", null);
		_cgp_loginMode.append("用户昵称登陆", null);
		_cgp_loginMode.setSelectedIndex(_loginMode, true);	
		_form.append(_cgp_loginMode);
		// Indices matter. 0 opens registration and 1 opens password recovery, both through
		// itemStateChanged; 2 is read by Request_Login to save or erase credentials.
		_cgp_option=new ChoiceGroup("", Choice.MULTIPLE);
		_cgp_option.append("我还不是指欢堂会员", null);
		_cgp_option.append("找回密码", null);
		_cgp_option.append("保存登陆信息", null);
		if(load) _cgp_option.setSelectedIndex(2,true);
		_form.append(_cgp_option);
		_form.setItemStateListener(this);
		_form.append("请输入game-V的用户ID和密码。");
		_form.append("欢迎光临星河科技的game-V（指欢堂）无线娱乐平台，在开始玩游戏之前，请您先免费注册为会员，已经是会员则无须注册。成功登录game-V指欢堂后，您就可以尽情地玩游戏了！更多精彩无线娱乐内容，尽在星河科技");
		// Extra text appears only if something has put logoinfo into the pool.
		String info=(String)_ht_datapool.get("logoinfo");
		if(info!=null){
			_form.append(info);
		}
		String[] str={getAt(5),getAt(6)};
		addcommand(_form, str);
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_form);
		_i_currstate=State_Login;
	}
	/**Logo屏动作响应
	 * @param   c    动作
	 *    
	 */	
	private void Command_Login(Command c){
		// getAt(6) hands control back to the game with a false flag; getAt(5) tries to log in.
		if(c.getLabel().equals(getAt(6))){
			gotoGame(ClientProxy.Event_Community, false);
		}else if(c.getLabel().equals(getAt(5))){
			Request_Login();
		}
	}
	/**请求用户登陆
	 *    
	 */	
	private void Request_Login(){
		// Failure returns to login and success opens the city menu.
		setBackState(State_Login, State_CityMenu);
		if(isInputEmpty()){
			return ;
		}
		if(_loginMode==1)
			_nickname=_txt_Input[0].getString();
		else
			_username=Integer.parseInt(_txt_Input[0].getString());
		_password=_txt_Input[1].getString();
		// A password under 6 characters is rejected before any save or request.
		if(_password.length()<6){
			StateManage(Translayer.State_Error,getAt(10),true,time);
			return ;
		}
		// Saving or erasing happens before the request is sent, so it does not depend on whether
		// the login later succeeds.
		if(_cgp_option.isSelected(2)){
			SaveUserProperty();
		}else{
			delUserProperty();
		}
		// Id login sends cmd1100 and nickname login sends cmd1080; cmd1110 follows in both cases.
		if(_loginMode==0)
			Translayer.RequestServic(new int[]{CMD.cmd1100,CMD.cmd1110}, this);
		else if(_loginMode==1)
			Translayer.RequestServic(new int[]{CMD.cmd1080,CMD.cmd1110}, this);
	}
	/**进入城市菜单
	 *    
	 */	
	private void gotoCityMenu(){
		// Entry order must match the index cases in Command_CityMenu.
		_lst_MenuList=new List("指欢堂", Choice.IMPLICIT);
		_lst_MenuList.append(getAt(11), null);
		_lst_MenuList.append(getAt(12), null);
		_lst_MenuList.append("更改密码", null);
		_lst_MenuList.append("指欢堂WAP下载站", null);
		String[] str={"确定",getAt(8)};
		addcommand(_lst_MenuList, str);
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_lst_MenuList);
		_i_currstate=State_CityMenu;
	}
	/**城市菜单动作响应
	 * @param   c    动作
	 *    
	 */	
	private void Command_CityMenu(Command c){
		if(c.getLabel().equals(getAt(8))){
			gotoLogo();
		}else{
			// Any command other than getAt(8) acts on the selected entry.
			switch(_lst_MenuList.getSelectedIndex()){
			case 0:
				gotoGame(ClientProxy.Event_Community, true);
				break;

			case 1://	用户信息
				Request_QueryUserInfo();

				break;
			case 2://更改密码
				gotoReUserInfo();
				break;
			case 3:
				// Both targets are the city menu. In MIDP, platformRequest returning true means
				// the MIDlet must exit before the URL is served, so the user is asked to confirm
				// through gotoWap.
				try {
					setBackState(State_CityMenu,State_CityMenu);
					String url=_cpxy_clientproxy._app.getAppProperty("game-v");
					boolean exit=_cpxy_clientproxy._app.platformRequest(url);
					if(exit){
						gotoWap();
					}
				} catch (ConnectionNotFoundException e) {
					// The error warning leads back to the city menu set just above.
					StateManage(Translayer.State_Error, "无法访问社区" , true, time);
				}
				break;
			}
		}
	}
	private void gotoReUserInfo(){
		Form _form=new Form("更改密码");
		_txt_Input=new TextField[3];
		_txt_Input[0] = new TextField("旧密码","",16,TextField.ANY);
		_txt_Input[1] = new TextField("新密码","",16,TextField.ANY);
		_txt_Input[2] = new TextField("手机号码",_mobile,11,TextField.PHONENUMBER);
		for(int i=0;i<_txt_Input.length;i++){
			_form.append(_txt_Input[i]);
		}
		String[] str={getAt(22),getAt(8)};
		addcommand(_form, str);
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_form);
		_i_currstate=State_ReUserInfo;
	}
	private void Command_ReUserInfo(Command c){
		if(c.getLabel().equals(getAt(22))){
			Request_UserInfo();
		}else if(c.getLabel().equals(getAt(8))){
			gotoCityMenu();
		}
	}
	/**
	 * The old password is checked only against the locally held _password. Failures return to this
	 * form and success returns to the city menu.
	 */
	private void Request_UserInfo(){
		setBackState(State_ReUserInfo,State_CityMenu);
		if(isInputEmpty()){
			return ;
		}
		String oldpassword=_txt_Input[0].getString();
		String newpassword=_txt_Input[1].getString();
		String newmobile=_txt_Input[2].getString();
		if(!oldpassword.equals(_password)){
			StateManage(Translayer.State_Error, "密码不正确" , true, time);
			return;
		}
		// These keys are written before the length checks, so a rejected attempt leaves them in
		// the pool. remobile is written only after both checks pass.
		_ht_datapool.put("newpassword", newpassword);
		_ht_datapool.put("newmobile", newmobile);
		// New password needs at least 6 characters and the mobile number needs 11.
		if(newpassword.length()<6){
			StateManage(Translayer.State_Error, getAt(10) , true, time);
			return;
		}
		if(newmobile.length()<11){
			StateManage(Translayer.State_Error, getAt(20) , true, time);
			return;
		}
		_ht_datapool.put("remobile", newmobile);
		Translayer.RequestServic(new int[]{CMD.cmd1100,CMD.cmd1210}, this);
	}
	/**进入警告屏
	 * @param   state    传入状态
	 * @param   str    显示的提示
	 * @param   time    停留时间
	 *    
	 */	
	private void gotoWarning(int state,String str,int time){
		// An error shows the getAt(8) command and stores the error target in next; anything else
		// shows getAt(5) and the success target.
		Form _form=new Form(getAt(14));
		_form.append(str);
		String[] com1=null;
		if(state==Translayer.State_Error){
			com1=new String[]{getAt(8)};
			next=_i_errorstate;
		}else{
			com1=new String[]{getAt(5)};
			next=_i_rightstate;
		}
		addcommand(_form, com1);
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_form);
		_i_currstate=State_Warning;
		// A new timer thread starts for each warning screen and calls switchState(next) after the
		// delay, unless a command was pressed first.
		new Thread(this).start();
	}
	/**警告屏动作响应
	 * @param   c    动作
	 *    
	 */	
	private void Command_Warning(Command c){
		// Clearing isSwitch tells the timer thread to return without switching a second time.
		if(c.getLabel().equals(getAt(8))){
			switchState(_i_errorstate);
		}else if(c.getLabel().equals(getAt(5))){
			switchState(_i_rightstate);
		}
		isSwitch=false;
	}
	/**进入传输屏
	 * @param   info    显示的传输信息
	 *    
	 */
	private void gotoUnderWay(String info){
		Form _form=new Form(getAt(14));
		_form.append(info);
		String[] str={"取消"};
		addcommand(_form, str);
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_form);
		_i_currstate=State_UnderWay;
	}
	/**传输屏动作响应
	 * @param   c    动作
	 *    
	 */	
	private void Command_UnderWay(Command c){
		// Any command here sets the transport cancel flag, then shows an error warning that leads
		// to _i_errorstate.
		Translayer.cancel=true;
		StateManage(Translayer.State_Error, "取消连接" , true, time);
	}
	private void gotoRegister(){
		Form _form=new Form("指欢堂");
		_txt_Input=new TextField[2];
		_txt_Input[0] = new TextField("昵称",_nickname,14,TextField.ANY);
		_txt_Input[1] = new TextField("手机号码",_mobile,11,TextField.PHONENUMBER);
		for(int i=0;i<_txt_Input.length;i++){
			_form.append(_txt_Input[i]);
		}
		_form.append("注册过程免费，相关GPRS流量费用由电信运营商收取，星河科技没有任何利润分成。星河科技的收费项目均会明确标明收费，收费模式为通过game-V指欢堂帐户扣除点数方式，绝对不会在电话费中自动扣除。");
		if(_mobile!=null) _txt_Input[1].setString(_mobile);
		String[] str={"注册","返回"};

		addcommand(_form, str);
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_form);
		_i_currstate=State_Register;
	}
	/**进入注册屏动作响应
	 * @param   c    动作
	 *    
	 */
	private void Command_Register(Command c){
		if(c.getLabel().equals("注册")){//注册
			Request_Register();
		}else if(c.getLabel().equals(getAt(8))){
			gotoLogo();
		}
	}
	private void Request_Register(){
		// Failure returns to registration and success returns to login.
		setBackState(State_Register, State_Login);
		if(isInputEmpty()){
			return ;
		}
		_nickname=_txt_Input[0].getString();
		_mobile=_txt_Input[1].getString();
		_ht_datapool.put("newnickname", _nickname);
		_ht_datapool.put("newmobile", _mobile);
		// This check passes vision false, so it jumps straight to the registration form with no
		// warning screen.
		if(_nickname.length()<1){
			StateManage(Translayer.State_Error, "请输入昵称。" , false, time);
			return ;
		}
		// Mobile numbers shorter than 11 characters are rejected; remobile is stored only after
		// both checks pass.
		if(_mobile.length()<11){
			StateManage(Translayer.State_Error, getAt(20) , true, time);
			return ;
		}
		_ht_datapool.put("remobile", _mobile);
		Translayer.RequestServic(new int[]{CMD.cmd1010}, this);
	}
	/**
	 * Shows only what the fields hold at this moment.
	 */
	private void gotoUserInfo(){
		Form _form=new Form("指欢堂");
		_form.append("登录ID:"+String.valueOf(_username)+"\n");
		_form.append("欢乐币:"+String.valueOf(_money)+"\n");
		_form.append("昵称:"+_nickname+"\n");
		_form.append("手机号码:"+_mobile+"\n");
		String[] str={getAt(8)};
		addcommand(_form, str);
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_form);
		_i_currstate=State_Userinfo;
	}
	private void Command_UserInfo(Command c){
		if(c.getLabel().equals(getAt(8))){
			gotoCityMenu();
		}
	}
	/**
	 * Failure returns to the city menu and success shows the user info screen.
	 */
	private void Request_QueryUserInfo(){
		setBackState(State_CityMenu, State_Userinfo);
		Translayer.RequestServic(new int[]{CMD.cmd1100,CMD.cmd1111}, this);
	}
	/**进入选择卡类型菜单
	 *    
	 */
	private void gotoCardList(){
		// With exactly one payment mode the list is skipped: index 0 is chosen and its form opens
		// directly.
		PayMode[] pm=(PayMode[])_ht_datapool.get("paymode");
		if(pm.length==1){
			_i_selectCardType=0;
			gotoCardStor();
			return ;
		}
		_lst_MenuList=new List(getAt(23), Choice.IMPLICIT);
		for(int i=0;i<pm.length;i++){
			_lst_MenuList.append(pm[i]._name, null);
		}
		String[] str={getAt(8)};
		addcommand(_lst_MenuList, str);
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_lst_MenuList);
		_i_currstate=State_CardList;
	}
	/**选择卡类型菜单动作响应
	 * @param   c    动作
	 *    
	 */	
	private void Command_CardList(Command c){
		if(c.getLabel().equals(getAt(8))){
			gotoCityMenu();
		}else{
			// The list index is used directly as an index into the paymode array.
			_i_selectCardType=_lst_MenuList.getSelectedIndex();
			gotoCardStor();
		}
	}
	private void Request_CardList(){
		// Failure returns to the city menu and success opens the card list.
		setBackState(State_CityMenu, State_CardList);
		Translayer.RequestServic(new int[]{CMD.cmd1350}, this);
	}
	/**进入卡认证界面
	 *    
	 */
	private void gotoCardStor(){
		// Builds one text field of up to 30 characters for each _property label of the chosen
		// PayMode.
		PayMode[] pm=(PayMode[])_ht_datapool.get("paymode");
		Form _form=new Form(pm[_i_selectCardType]._name);
		_txt_Input=new TextField[pm[_i_selectCardType]._property.length];
		for(int i=0;i<_txt_Input.length;i++){
			_txt_Input[i]=new TextField(pm[_i_selectCardType]._property[i], "", 30, TextField.ANY);
			_form.append(_txt_Input[i]);
		}
		String[] str={getAt(5),getAt(8)};
		addcommand(_form, str);
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_form);
		_i_currstate=State_CardStro;
	}
	/**卡认证界面动作响应
	 * @param   c    动作
	 *    
	 */	
	private void Command_CardStor(Command c){
		if(c.getLabel().equals(getAt(5))){
			Request_CardStor();
		}else if(c.getLabel().equals(getAt(8))){
			gotoCityMenu();
		}
	}
	/**请求卡认证
	 *    
	 */	
	private void Request_CardStor(){
		setBackState(State_CardStro,State_CityMenu);
		if(isInputEmpty()){
			return ;
		}
		// Input is copied in field order into the chosen PayMode's _value, replacing earlier
		// input. That object is then stored as selectpm for cmd1400.
		PayMode[] pm=(PayMode[])_ht_datapool.get("paymode");
		pm[_i_selectCardType]._value=new String[_txt_Input.length];
		for(int i=0;i<pm[_i_selectCardType]._value.length;i++){
			pm[_i_selectCardType]._value[i]=_txt_Input[i].getString();
		}
		_ht_datapool.put("selectpm", pm[_i_selectCardType]);
		Translayer.RequestServic(new int[]{CMD.cmd1400}, this);
	}
	/**进入访问wap页面确认框
	 *    
	 */
	public void gotoWap(){
		// Yes hands control back to the game with a false flag; No returns to the city menu.
		Form _form=new Form("提示");
		_form.append("如访问WAP下载站，需退出当前应用程序。是否继续？");
		String[] str={"是","否"};
		addcommand(_form, str);
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_form);
		_i_currstate=State_GotoWap;
	}
	/**访问wap页面动作响应
	 * @param   c    动作
	 *    
	 */
	public void Command_Wap(Command c){
		if(c.getLabel().equals("是")){
			gotoGame(ClientProxy.Event_Community, false);
		}else if(c.getLabel().equals("否")){
			gotoCityMenu();
		}
	}
	/**进入忘记密码页面
	 *    
	 */
	private void gotoFindPsw(){
		String username;
		if(_username==0){
			username="";
		}else{
			username=String.valueOf(_username);
		}
		Form _form=new Form("指欢堂-找回密码");
		_txt_Input=new TextField[2];
		_txt_Input[0] = new TextField("登录ID",username,8,TextField.NUMERIC);		
		_txt_Input[1] = new TextField("手机号",_mobile,11,TextField.PHONENUMBER);
		_form.append(_txt_Input[0]);
		_form.append(_txt_Input[1]);
		_form.setItemStateListener(this);
		String[] str={getAt(5),"返回"};
		addcommand(_form, str);
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_form);
		_i_currstate=State_FindPsw;
	}
	private void Command_FindPsw(Command c){
		if(c.getLabel().equals("返回")){
			gotoLogo();
		}else if(c.getLabel().equals(getAt(5))){
			Request_FindPsw();
		}
	}
	private void Request_FindPsw(){
		// Failure returns to this form and success returns to login.
		setBackState(State_FindPsw,State_Login);
		// Unlike isInputEmpty, an empty field here returns with no message.
		if(_txt_Input[0].size()==0||_txt_Input[1].size()==0){
			return;
		}
		_username=Integer.parseInt(_txt_Input[0].getString());
		_mobile=_txt_Input[1].getString();
		Translayer.RequestServic(new int[]{CMD.cmd1300}, this);
	}
	private void Request_Validate(){
		// A failed validation fetches the shell modes again. Success returns to the game with
		// Event_Community true.
		setBackState(State_GetSMode,State_GotoGame);
		Translayer.RequestServic(new int[]{CMD.cmd1100,CMD.cmd2651}, this);
	}
	private void Request_GetShellMode(){
		// Success shows the purchase list; failure returns to the city menu.
		setBackState(State_CityMenu,State_ShellModeList);
		Translayer.RequestServic(new int[]{CMD.cmd1100,CMD.cmd2500}, this);
	}
	private void Request_ShellGame(){
		String resid=_cpxy_clientproxy._app.getAppProperty("resID");
		// The key is resid followed by the parsed resID, so a property of 007 looks up resid7.
		ShellMode[] sm=(ShellMode[])_ht_datapool.get("resid"+Integer.parseInt(resid));
		// _cgp_option here is the exclusive group built by gotoShellModeList, so its index picks
		// the ShellMode.
		int select=_cgp_option.getSelectedIndex();
		setBackState(State_CityMenu,State_Validate);
		// Funds are checked on the device. For example, _money 50 against a price of 80 shows the
		// error and goes back to the city menu. Otherwise success leads to Validate.
		if(_money<sm[select]._price){
			StateManage(Translayer.State_Error, "您的剩余欢乐币不够，请充值后购买！", true, time);
		}else{
			_ht_datapool.put("selectShellMode", sm[select]);
			Translayer.RequestServic(new int[]{CMD.cmd1100,CMD.cmd2600}, this);
		}
	}
	private void gotoShellModeList(){
		String resid=_cpxy_clientproxy._app.getAppProperty("resID");
		ShellMode[] sm=(ShellMode[])_ht_datapool.get("resid"+Integer.parseInt(resid));
		Form _form=new Form("购买方式");
		_form.append("您的剩余欢乐币为:"+_money);
		// Replaces _cgp_option so Request_ShellGame reads this group's selection.
		_cgp_option=new ChoiceGroup("请选择购买方式", Choice.EXCLUSIVE);
		for(int i=0;i<sm.length;i++){
			_cgp_option.append(sm[i]._intro+"(需要欢乐币:"+sm[i]._price+")", null);
		}
		_form.append(_cgp_option);
		String[] str={"购买","返回"};
		addcommand(_form, str);
		Display.getDisplay(_cpxy_clientproxy._app).setCurrent(_form);
		_i_currstate=State_ShellModeList;
	}
	private void Command_ShellModeList(Command c){
		if(c.getLabel().equals("购买")){
			Request_ShellGame();
		}else if(c.getLabel().equals("返回")){
			gotoCityMenu();
		}
	}
	/**请求上传分数
	 * @param   Score		用户分数
	 * @param   mode		游戏模式 
	 * @param   ranktype	排位方式   
	 *    
	 */
	public void Request_UploadScore(int Score,int mode,int ranktype){
		setBackState(State_UpScoreError,State_UpScoreOK);
		// Stored as {score, mode, ranktype}. Both outcomes return to the game with
		// Event_UploadScore and a matching flag.
		int[] score={Score,mode,ranktype};
		_ht_datapool.put("score", score);
		Translayer.RequestServic(new int[]{CMD.cmd1100,2900}, this);
	}
	/**请求查询排名
	 * @param   mode		游戏模式 
	 * @param   ranktype	排位方式  
	 * @param   start		起始排名  
	 * @param   count		数量   
	 *    
	 */
	public void Request_QueryRank(int mode,int ranktype,int start,int  count){
		setBackState(State_QuestRankError, State_QuestRankOK);
		// Stored as {mode, ranktype, start, count}. Only id 3000 is sent, with no leading cmd1100.
		int[] rank={mode,ranktype,start,count};
		_ht_datapool.put("rank", rank);
		Translayer.RequestServic(new int[]{3000}, this);
	}
	/**请求上传分数并查询排名
	 * @param   Score		用户分数
	 * @param   mode		游戏模式 
	 * @param   ranktype	排位方式  
	 * @param   start		起始排名  
	 * @param   count		数量   
	 *    
	 */
	public void Request_UpLoadAnQueryRank(int Score,int mode,int ranktype,int start,int  count){
		// An upload failure reports Event_UploadScore false; full success reports Event_QueryRank
		// true. Both arrays are in the pool before the request.
		setBackState(State_UpScoreError, State_QuestRankOK);
		int[] score={Score,mode,ranktype};
		int[] rank={mode,ranktype,start,count};
		_ht_datapool.put("score", score);
		_ht_datapool.put("rank", rank);
		Translayer.RequestServic(new int[]{CMD.cmd1100,2900,3000}, this);
	}
	/**读取language
	 * @param   i		要读取的语言索引 
	 * @return  字符串	返回语言字符
	 *    
	 */
	public String getAt(int i){
		try
		{
			// The resource is reopened on every call. It skips 2 bytes plus 2 per index and reads
			// a short, then skips that many bytes beyond it and reads a UTF string. For i=3 it
			// skips 8 bytes and reads the short at bytes 8 and 9; a value of 40 starts the string
			// at byte 50. Any exception returns "Err".
			InputStream in=getClass().getResourceAsStream("/font.txt");           
			DataInputStream dataIn=new DataInputStream(in);
			dataIn.skipBytes(2+i*2);
			short skip=dataIn.readShort();
			dataIn.skipBytes(skip);
			String rtn=dataIn.readUTF();
			dataIn.close();
			return rtn;
		}catch (Exception exception){
			return "Err";
		}
	}	
	public void run() {
		// Polls until the class constant time of 3000 ms has passed and returns early once
		// isSwitch is false. Otherwise it switches to next, which gotoWarning stored.
		long timer=System.currentTimeMillis();
		while (true){
			if(System.currentTimeMillis()-timer<time){
				// 用户已手动切换，不再自动跳转
				if(!isSwitch) return;
			}else{
				break;
			}
		}
		switchState(next);
	}
	public void itemStateChanged(Item item) {
		// Checking option 0 opens registration, or failing that option 1 opens recovery. Option 2
		// alone does nothing here.
		if(item.equals(_cgp_option)){
			if(_cgp_option.isSelected(0)){
				gotoRegister();
			}else if(_cgp_option.isSelected(1)){
				gotoFindPsw();
			}
		}else if(item.equals(_cgp_loginMode)){
			// Switching mode rewrites the first field's label, text and input type. In id mode an
			// unknown id shows as "0". In nickname mode the size limit is set before the text so a
			// 14 character nickname fits.
			if(_cgp_loginMode.isSelected(0)){
				_loginMode=0;
				_txt_Input[0].setLabel("用户帐号");
				_txt_Input[0].setString(_username+"");
				_txt_Input[0].setConstraints(TextField.NUMERIC);
			}else if(_cgp_loginMode.isSelected(1)){
				_loginMode=1;
				_txt_Input[0].setLabel("用户昵称");
				_txt_Input[0].setConstraints(TextField.ANY);
				_txt_Input[0].setMaxSize(14);
				_txt_Input[0].setString(_nickname);
			}
		}
	}
}
