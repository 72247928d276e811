/*
 * Batches one or more numbered service calls for a DigiClient into a single binary HTTP POST on a
 * background thread, and applies the server's reply back to that client. RequestServic starts run,
 * which builds the body through Request and the package_* encoders, posts it to a host and
 * directory taken from application properties, and hands the reply to Incept. distributePackage
 * walks the reply part by part, checks each part's status and calls the matching unpack_* decoder,
 * which writes into client fields or the client's _ht_datapool table. Progress and outcome go to
 * StateManage as State_UnderWay, State_Right or State_Error. Integers are big-endian through the
 * Data streams, and strings are an int byte count followed by UTF-8 bytes.
 */
package com.mitevik.client;

import com.mitevik.Rank;
import com.mitevik.RankItem;
import com.motorola.drm.Toolkit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class Translayer implements Runnable{
	private DigiClient _dgc_Client;
	/**
	 * Service ids packed in this order into one request; the reply is decoded by the function id
	 * each part carries, not by this array.
	 */
	private int _i_functionid[];
	/**
	 * Set by Request from application properties, so they only hold a value after Request has run.
	 */
	private String _host;
	private String _dir;
	/**
	 * Each reply part's status message overwrites this, and login tag 5 and a money-card reply can
	 * replace it again; whatever is left at the end is what StateManage receives.
	 */
	private String _str_statusinfo;
	/**
	 * Passed to the success report; the user-info, card-list and shell-game decoders clear it, and
	 * nothing sets it back to true on this instance.
	 */
	private boolean _isShowInfo=true;
	
	/**
	 * Shared by every instance: RequestServic clears it, and if it is true once the reply has been
	 * read, run returns without decoding or reporting any state.
	 */
	public static volatile boolean cancel=false;
	
	public static final int State_Error=0;
	public static final int State_Right=1;
	public static final int State_UnderWay=2;
	
	
	/**
	 * Function ids written at the head of each request part and matched against the id at the head
	 * of each reply part.
	 */
	private final int Servic_Register=1010;
	private final int Servic_Licence=1100;
	private final int Servic_nickLic=1080;
	private final int Servic_Login=1110;
	private final int Servic_QueryUserInfo=1111;
	private final int Servic_ReUserInfo=1210;
	private final int Servic_MoneyCard=1400;
	private final int Servic_UpLoadScore=2900;
	private final int Servic_questrank=3000;
	private final int Servic_CardType=1350;
	private final int Servic_GetShellMode=2500;
	private final int Servic_ShellGame=2600;
	private final int Servic_Validate=2651;
	private final int Servic_FindPsw=1300;
	
	/**
	 * Instances are only made by RequestServic, which sets the client and the ids before starting
	 * the thread.
	 */
	private Translayer()
	{
	}
	
	/**
	 * Two entries, each a name string, a byte 3 and a value string; the values come from the
	 * mobileID property and from Toolkit.getRight for the running application.
	 */
	public byte[] pack_DRM() throws IOException
	{
		String mobileID=_dgc_Client._cpxy_clientproxy._app.getAppProperty("mobileID");
		String DRM=(Toolkit.getRight(_dgc_Client._cpxy_clientproxy._app));
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		writeString(dt,"mobileID");
		dt.writeByte(3);
		writeString(dt, mobileID);
		writeString(dt,"DRM");
		dt.writeByte(3);
		writeString(dt,DRM);
		dt.close();
		bt.close();
		return bt.toByteArray();
	}
	/**
	 * Body layout: client version string, then the DRM block prefixed by its byte length, then one
	 * headed part per requested id in array order; an id not in the switch adds nothing.
	 */
	private byte[] Request() throws IOException
	{
		
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		writeString(dt,_dgc_Client._clientVer);
		byte drm[]=pack_DRM();
		
		dt.writeInt(drm.length);
		dt.write(drm);
		
		
		// Host and directory are read here, so run must call Request before it opens the
		// connection.
		_host=_dgc_Client._cpxy_clientproxy._app.getAppProperty("community-server");
		_dir=_dgc_Client._cpxy_clientproxy._app.getAppProperty("community-dir");
		
		for(int i=0;i<_i_functionid.length;i++)
		{
			// One money-card or card-type id switches the directory for the whole batch, since
			// everything goes in one POST; e.g. ids {1110, 1400} are both sent to payment-dir.
			if(_i_functionid[i]==Servic_MoneyCard||_i_functionid[i]==Servic_CardType)
				_dir=_dgc_Client._cpxy_clientproxy._app.getAppProperty("payment-dir");
			switch(_i_functionid[i])
			{
			case Servic_CardType:
				dt.write(package_querycardlist());
				break;
			case Servic_GetShellMode:
				dt.write(package_GetShellMode());
				break;
			case Servic_MoneyCard:
				dt.write(package_moneycard());
				break;
			case Servic_Register:
				dt.write(package_register());
				break;
			case Servic_Licence:
				dt.write(package_licence());
				break;
			case Servic_nickLic:
				dt.write(package_nickLic());
				break;	
			case Servic_FindPsw:
				dt.write(package_FindPsw());
				break;
			case Servic_Login:
				dt.write(package_login());
				break;
			case Servic_QueryUserInfo:
				dt.write(package_queryuserinfo());
				break;
			case Servic_ReUserInfo:
				dt.write(package_reuserinfo());
				break;
			case Servic_UpLoadScore:
				dt.write(package_upscore());
				break;
			case Servic_questrank:
				dt.write(package_questRank());
				break;
			case Servic_ShellGame:
				dt.write(package_ShellGame());
				break;
			case Servic_Validate:
				dt.write(package_Validate());
				break;
			}
		}
		bt.close();
		dt.close();
		return bt.toByteArray();
	}
	/**
	 * An error status is reported inside distributePackage; a -1 function id ends decoding
	 * normally, so no state is reported here in that case.
	 */
	private void Incept(byte[] data) throws IOException
	{
		try
		{
			distributePackage(data);
		}
		catch(EOFException e)
		{
			// running off the end of the response means every part succeeded
			_dgc_Client.StateManage(State_Right,_str_statusinfo,_isShowInfo,DigiClient.time);
		}
	}
	/**
	 * Body is the user number as an int and the password string; the matching reply part carries
	 * nothing this class reads.
	 */
	private byte[] package_licence() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		dt.writeInt(_dgc_Client._username);
		writeString(dt,_dgc_Client._password);
		dt.close();
		bt.close();
		return addpackheader(Servic_Licence,bt.toByteArray());
	}
	private byte[] package_nickLic() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		writeString(dt,_dgc_Client._nickname);
		writeString(dt,_dgc_Client._password);
		dt.close();
		bt.close();
		return addpackheader(Servic_nickLic,bt.toByteArray());
	}
	private void unpack_nickLic(DataInputStream dt) throws IOException
	{
		// Reply carries the user number, and the login mode is set to 0.
		_dgc_Client._username=dt.readInt();
		_dgc_Client._loginMode=0;
	}
	private byte[] package_FindPsw() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		dt.writeInt(_dgc_Client._username);
		writeString(dt,_dgc_Client._mobile);
		dt.close();
		bt.close();
		return addpackheader(Servic_FindPsw,bt.toByteArray());
	}
	private void unpack_FindPsw(DataInputStream dt) throws IOException
	{
		_dgc_Client._password=readString(dt);
	}
	
	private byte[] package_login() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		// Game id, then the wanted tags as an int count (5) followed by one byte per tag.
		writeString(dt,_dgc_Client._gameid);
		byte info[]={0,1,2,3,5};
		dt.writeInt(info.length);
		dt.write(info);
		dt.close();
		bt.close();
		return addpackheader(Servic_Login,bt.toByteArray());
	}
	private void unpack_login(DataInputStream dt) throws IOException
	{
		// Tags 1-3 and 5 read a value; tag 4 and any other tag read no bytes. Tag 5 replaces the
		// message saved by responsestatus.
		int count=dt.readInt();
		for(int i=0;i<count;i++)
		{
			byte tag=dt.readByte();
			switch(tag)
			{
			case 1:
				_dgc_Client._nickname=readString(dt);
				break;
			case 2:
				_dgc_Client._mobile=readString(dt);
				break;
			case 3:
				_dgc_Client._money=dt.readInt();break;
			case 4:
				break;
			case 5:
				_str_statusinfo=readString(dt);
				break;
			}
		}
	}
	private byte[] package_register() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		
		writeString(dt, _dgc_Client._nickname);
		writeString(dt, _dgc_Client._mobile);
		writeString(dt,_dgc_Client._mobile);
		dt.close();
		bt.close();
		return addpackheader(Servic_Register,bt.toByteArray());
	}
	private void unpack_register(DataInputStream dt) throws IOException
	{
		// Reply carries the new user number followed by the password string.
		_dgc_Client._username=dt.readInt();
		_dgc_Client._password=readString(dt);
	}
	private byte[] package_reuserinfo() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		// A key missing from the pool gives null, which writeString sends as length 0.
		writeString(dt,(String)_dgc_Client._ht_datapool.get("newmobile"));
		writeString(dt,(String)_dgc_Client._ht_datapool.get("remobile"));
		writeString(dt,(String)_dgc_Client._ht_datapool.get("newpassword"));
		dt.close();
		bt.close();
		return addpackheader(Servic_ReUserInfo,bt.toByteArray());
	}
	private void unpack_reuserinfo (DataInputStream dt)throws IOException
	{
		// Reply has no body to read; on success the pooled new password and mobile become the
		// client's own.
		_dgc_Client._password=(String)_dgc_Client._ht_datapool.get("newpassword");
		_dgc_Client._mobile=(String)_dgc_Client._ht_datapool.get("newmobile");
	}
	
	private byte[] package_queryuserinfo() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		// Count 3, then tags 1, 2 and 3, which are the cases unpack_queryuserinfo handles.
		dt.writeInt(3);
		dt.writeByte(1);
		dt.writeByte(2);
		dt.writeByte(3);
		dt.close();
		bt.close();
		return addpackheader(Servic_QueryUserInfo,bt.toByteArray());
	}
	private void unpack_queryuserinfo(DataInputStream dt) throws IOException
	{
		// Same tag layout as the login reply; afterwards the success message display is turned
		// off.
		int count=dt.readInt();
		for(int i=0;i<count;i++)
		{
			int id=dt.readByte();
			switch(id)
			{
			case 1:
				_dgc_Client._nickname=readString(dt);
				break;
			case 2:
				_dgc_Client._mobile=readString(dt);
				break;
			case 3:
				_dgc_Client._money=dt.readInt();
				break;
			}
		}
		_isShowInfo=false;
	}
	
	private byte[] package_querycardlist() throws IOException
	{
		// No body: the part is just id 1350 and a length of 0.
		return addpackheader(Servic_CardType,null);
	}
	private void unpack_querycardlist(DataInputStream dt) throws IOException
	{
		// Counts here are single bytes, unlike the int counts elsewhere. Each entry is a name, an
		// id byte and a byte-counted list of property strings; _value is not filled here.
		int count=dt.readByte();
		PayMode[] pm=new PayMode[count];
		for(int i=0;i<pm.length;i++)
		{
			pm[i]=new PayMode();
			pm[i]._name=readString(dt);
			pm[i]._id=dt.readByte();
			int porc=dt.readByte();
			pm[i]._property=new String[porc];
			for(int n=0;n<pm[i]._property.length;n++)
			{
				pm[i]._property[n]=readString(dt);
			}
		}
		_isShowInfo=false;
		_dgc_Client._ht_datapool.put("paymode",pm);
	}
	private byte[] package_moneycard() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		// Needs a PayMode under selectpm with _value set, or this throws and run reports its error
		// state. Values are written back to back with no count before them.
		PayMode pm=(PayMode)_dgc_Client._ht_datapool.get("selectpm");
		dt.writeByte(pm._id);
		dt.writeInt(_dgc_Client._username);
		for(int i=0;i<pm._value.length;i++)
		{
			writeString(dt,pm._value[i]);
		}
		dt.close();
		bt.close();
		return addpackheader(Servic_MoneyCard,bt.toByteArray());
	}
	private void unpack_moneycard(DataInputStream dt) throws IOException
	{
		// The reply amount is added to the local balance, e.g. 50 + 20 gives 70, and the status
		// text becomes a message ending in the new balance.
		_dgc_Client._money=_dgc_Client._money+dt.readInt();
		_str_statusinfo="充值成功！您的剩余点数为："+_dgc_Client._money;
	}
	private byte[] package_Validate() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		String gameid=_dgc_Client._cpxy_clientproxy._app.getAppProperty("gameid");
		String resid=_dgc_Client._cpxy_clientproxy._app.getAppProperty("resID");
		writeString(dt,gameid);
		// resID must be a decimal integer; a missing or non-numeric value makes parseInt throw,
		// which run reports as an error.
		dt.writeInt(Integer.parseInt(resid));
		dt.close();
		bt.close();
		return addpackheader(Servic_Validate,bt.toByteArray());
	}
	private void unpack_Validate(DataInputStream dt) throws IOException
	{
		// Reads a byte count and that many bytes, then discards them.
		int datalength=dt.readInt();
		if(datalength>0)
		{
			byte[] b=new byte[datalength];
			dt.read(b);
		}
	}
	private byte[] package_GetShellMode() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		String gameid=_dgc_Client._cpxy_clientproxy._app.getAppProperty("gameid");
		String resid=_dgc_Client._cpxy_clientproxy._app.getAppProperty("resID");
		writeString(dt,gameid);
		// Count of 1, then the one resID from the properties.
		dt.writeInt(1);
		dt.writeInt(Integer.parseInt(resid));
		dt.close();
		bt.close();
		return addpackheader(Servic_GetShellMode,bt.toByteArray());
	}
	private void unpack_GetShellMode(DataInputStream dt) throws IOException
	{
		// Per resource: its id, a mode count, and each mode's id, intro and price, stored under
		// "resid" plus the id (resource 7 under resid7). The two strings after each resource are
		// read only to skip them.
		int count=dt.readInt();
		for(int i=0;i<count;i++)
		{
			int resid=dt.readInt();
			int smcount=dt.readInt();
			ShellMode[] smd=new ShellMode[smcount];
			for(int j=0;j<smcount;j++)
			{
				smd[j]=new ShellMode();
				smd[j]._id=dt.readInt();
				smd[j]._intro=readString(dt);
				smd[j]._price=dt.readInt();
			}
			_dgc_Client._ht_datapool.put("resid"+resid,smd);
			readString(dt);
			readString(dt);
		}
	}
	private byte[] package_ShellGame() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		// Needs a ShellMode under selectShellMode; sends its id and the lic property string.
		ShellMode sm=(ShellMode) _dgc_Client._ht_datapool.get("selectShellMode");
		dt.writeInt(sm._id);
		String lct=_dgc_Client._cpxy_clientproxy._app.getAppProperty("lic");
		writeString(dt,lct);
		dt.close();
		bt.close();
		return addpackheader(Servic_ShellGame,bt.toByteArray());
	}
	private void unpack_ShellGame(DataInputStream dt) throws IOException
	{
		_isShowInfo=false;
	}
	private byte[] package_upscore() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		int[]score=(int[])_dgc_Client._ht_datapool.get("score");
		writeString(dt,_dgc_Client._gameid);
		// Element 0 goes as an int, elements 1 and 2 as single bytes, so only their low 8 bits are
		// sent.
		dt.writeInt(score[0]);
		dt.writeByte(score[1]);
		dt.writeByte(score[2]);
		dt.close();
		bt.close();
		return addpackheader(Servic_UpLoadScore,bt.toByteArray());
	}
	private void unpack_upscore(DataInputStream dt) throws IOException
	{
		// A fresh Rank holding only the user's place replaces any gamerank already pooled.
		Rank rank=new Rank();
		rank._userPlace=dt.readInt();
		_dgc_Client._ht_datapool.put("gamerank",rank);
	}
	private byte[] package_questRank() throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		// Query parameters from the pool key rank: the first two as bytes, the last two as ints.
		int[]score=(int[])_dgc_Client._ht_datapool.get("rank");
		writeString(dt,_dgc_Client._gameid);
		dt.writeByte(score[0]);
		dt.writeByte(score[1]);
		dt.writeInt(score[2]);
		dt.writeInt(score[3]);
		dt.close();
		bt.close();
		return addpackheader(Servic_questrank,bt.toByteArray());
	}
	private void unpack_questRank(DataInputStream dt) throws IOException
	{
		// Reusing the pooled Rank means that in a batch of score upload then rank query, the place
		// from the upload stays alongside the total and entries.
		Rank rank=(Rank)_dgc_Client._ht_datapool.get("gamerank");
		if(rank==null)rank=new Rank();
		rank._totle=dt.readInt();
		rank.item=new RankItem[dt.readInt()];
		for(int i=0;i<rank.item.length;i++)
		{
			int username=dt.readInt();
			String nickname=readString(dt);
			int score=dt.readInt();
			int place=dt.readInt();
			// User numbers are kept as decimal strings.
			rank.item[i]=new RankItem(String.valueOf(username),nickname,score,place);
		}
		_dgc_Client._ht_datapool.put("gamerank", rank);
	}
	private void distributePackage(byte[] pack) throws IOException {
		ByteArrayInputStream bt=new ByteArrayInputStream(pack);
		DataInputStream dt=new DataInputStream(bt);
		// Reply parts each start with a function id and a status block; the first failed status
		// stops decoding, so later parts are not applied while earlier ones keep their effects.
		dt.readInt();//总长度
		int function;
		// -1 ends the loop; otherwise it stops only when a read runs past the end of the data.
		while((function=dt.readInt())!=-1)
		{
			if(!responsestatus(dt))
			{
				_dgc_Client.StateManage(State_Error,_str_statusinfo,true,DigiClient.time);
				return;
			}
			switch(function)
			{
			case Servic_Register:
				unpack_register(dt);break;
			case Servic_Licence:
				// Licence replies have no body to read.
				break;
			case Servic_nickLic:
				unpack_nickLic(dt);break;
			case Servic_Login:
				unpack_login(dt);break;
			case Servic_QueryUserInfo:
				unpack_queryuserinfo(dt);
				break;
			case Servic_ReUserInfo:
				unpack_reuserinfo(dt);break;
			case Servic_FindPsw:
				unpack_FindPsw(dt);break;
			case Servic_CardType:
				unpack_querycardlist(dt);
				break;
			case Servic_MoneyCard:
				unpack_moneycard(dt);
				break;
			case Servic_UpLoadScore:
				unpack_upscore(dt);
				break;
			case Servic_questrank:
				unpack_questRank(dt);
				break;
			case Servic_GetShellMode:
				unpack_GetShellMode(dt);
				break;
			case Servic_ShellGame:
				unpack_ShellGame(dt);
				break;
			case Servic_Validate:
				unpack_Validate(dt);
				break;
			}
		}
	}

	
	/**
	 * Returns at once; results arrive later on the new thread through StateManage and the client's
	 * data pool. Clearing cancel here also clears any cancel that was meant for an earlier
	 * request.
	 */
	public static void RequestServic(int[] functionid,DigiClient cli)
	{
		Translayer t=new Translayer();
		t._dgc_Client=cli;
		t._i_functionid=functionid;
		cancel=false;
		new Thread(t).start();
	}
	public void run() 
	{
		byte[] data = null;
		HttpConnection _hcon_httpConne = null;
		OutputStream out = null;
		InputStream in =null;
		try {
			// Packing happens before the under-way report, so an exception while packing, such as
			// a missing pool entry, goes straight to the error state.
			data = Request();
			_dgc_Client.StateManage(State_UnderWay, _dgc_Client.getAt(28),true,DigiClient.time);
			String Proxy=null;
			try
			{
				Proxy=_dgc_Client._cpxy_clientproxy._app.getAppProperty("Proxy");
			}
			catch(Exception e)
			{
				
			}
			// With a Proxy property the request goes to the proxy, and the real host travels in
			// the X-Online-Host header.
			if(Proxy!=null)
			{
				_hcon_httpConne = (HttpConnection) Connector.open("http://" + Proxy+_dir);
				_hcon_httpConne.setRequestProperty("X-Online-Host",_host);				
			}
			else
				_hcon_httpConne = (HttpConnection) Connector.open("http://" + _host+_dir);
			// Method and headers have to be set before the input stream is opened, which sends the
			// request.
			_hcon_httpConne.setRequestMethod(HttpConnection.POST);
		out = _hcon_httpConne.openOutputStream();

		out.write(data);
		out.close();
		in = _hcon_httpConne.openInputStream();
		
			if (_hcon_httpConne.getResponseCode() == HttpConnection.HTTP_OK) {
				// getLength returns -1 when the length is unknown; then data starts empty, the
				// loop is skipped and the block below reads byte by byte to the end.
				int length=(int)_hcon_httpConne.getLength();
				data=new byte[length<0?0:length];
				int read=0;
				while(read<data.length)
				{
					int n=in.read(data, read, data.length-read);
					if(n<0)break;
					read+=n;
				}
				if(length<0)
				{
					// 回应没有给出长度：读到流的末尾
					ByteArrayOutputStream bt=new ByteArrayOutputStream();
					for(int b=in.read();b>=0;b=in.read())
						bt.write(b);
					data=bt.toByteArray();
				}
				in.close();
				_hcon_httpConne.close();
			} else
				throw new IOException();
			// A cancel raised while waiting skips decoding, and no state is reported.
			if (cancel)
				return;
		Incept(data);
		} catch (Exception e) {
			// Any failure lands here, including a non-200 reply and decode errors other than
			// EOFException, and they all report the same fixed message.
			_dgc_Client.StateManage(State_Error,"网络访问错误",true,DigiClient.time);
		}finally{
			// The normal path has already closed these; errors from closing them again are
			// ignored.
			try{
			if(out!=null)out.close();
			if(in!=null)in.close();
			if(_hcon_httpConne!=null)_hcon_httpConne.close();
			System.gc();
			}
			catch(Exception e)
			{
				
			}
		}
	}
	private boolean responsestatus(DataInputStream dt) throws IOException
	{
		// Status block: an int that is skipped, an int status where 0 means success, and a message
		// string saved for the state report.
		dt.readInt();
		int status=dt.readInt();
		_str_statusinfo=readString(dt);
		if(status==0)
			return true;
		else
			return false;
	}
	private byte[] convertUnicode2UTF8Byte(String instr){ 
		// Below 0x80 a char gives one byte, below 0x800 two, otherwise three; e.g. 'é' (0xE9)
		// gives 0xC3 0xA9. The buffer allows 4 bytes per char and is trimmed to the j bytes used.
		int len = instr.length();    //Get String length 
		//alloc a byte array some bigger than the string length. 
		byte[] abyte = new byte[len << 2]; 
		int j = 0; 
		//read the string char by char, and convert 
		for(int i = 0; i < len; i++) 
		{ 
		char c = instr.charAt(i); 
		if(c < 0x80) /* U-00000000 - U-0000007F */ 
		{ 
		/* 0xxxxxxx */ 
		abyte[j++] = (byte)c; 
		} 
		else if(c < 0x800) /* U-00000080 - U-000007FF */ 
		{        
		/* 110xxxxx 10xxxxxx */ 
		abyte[j++] = (byte)(0xC0 | ((c >> 6) & 0x1F)); 
		abyte[j++] =(byte)(0x80 | (c & 0x3F)); 
		} 
		else if(c < 0x10000) /* U-00000800 - U-0000FFFF */ 
		{ 
		/* 1110xxxx 10xxxxxx 10xxxxxx */ 
		abyte[j++] =(byte)(0xE0 | ((c >> 12) & 0xF)); 
		abyte[j++] =(byte)(0x80 | ((c >> 6) & 0x3F)); 
		abyte[j++] =(byte)(0x80 | (c & 0x3F)); 
		} 
		else if(c < 0x200000) /* U-00010000 - U-001FFFFF */ 
		{ 
		abyte[j++] =(byte)(0xF8 | ((c >> 18) & 0x7)); 
		abyte[j++] =(byte)(0x80 | ((c >> 12) & 0x3F)); 
		abyte[j++] =(byte)(0x80 | ((c >> 6) & 0x3F)); 
		abyte[j++] =(byte)(0x80 | (c & 0x3F)); 
		} 
		} 
		byte[] retbyte = new byte[j]; 
		for(int i = 0; i < j; i++) 
		{ 
		retbyte[i] = abyte[i]; 
		} 
		return retbyte; 
	} 
	private void writeString(DataOutputStream dt,String str) throws IOException
	{
		// Null and empty strings both write a length of 0 and no bytes, so readString returns
		// either one as "".
		if(str==null||str.length()==0)
			dt.writeInt(0);
		else
		{
			byte[] buffer=convertUnicode2UTF8Byte(str);
			dt.writeInt(buffer.length);
			dt.write(buffer);
		}
	}
	private String readString(DataInputStream dt) throws IOException
	{
		// An int byte count, then that many bytes decoded as UTF-8; a count of 0 gives an empty
		// string.
		int lg=dt.readInt();
		if(lg==0)
			return "";
		else
		{
			System.out.println(lg);
			byte[] buffer=new byte[lg];
			dt.read(buffer,0,buffer.length);
			return new String(buffer,"utf-8");
		}
	}
	private byte[] addpackheader(int functionid,byte[] data) throws IOException
	{
		ByteArrayOutputStream bt=new ByteArrayOutputStream();
		DataOutputStream dt=new DataOutputStream(bt);
		// Part header: function id and body length as ints, then the body; a null body gives 8
		// bytes, the id and 0.
		dt.writeInt(functionid);
		if(data!=null)
		{
			dt.writeInt(data.length);
			dt.write(data);
		}
		else
			dt.writeInt(0);
		dt.close();
		bt.close();
		return bt.toByteArray();
	}
}
