/*
 * Keeps a five-entry high-score table and a name-entry board for new high scores. The constructor
 * reads the table from a record store, Create then takes the four surfaces listed in
 * m_vect_SurfacePath, and Show and the key and pointer handlers dispatch on m_i_FrameState between
 * the table view and the name board. GotoGameRank decides which screen a finished score opens.
 * Finishing a name goes through SaveRankAndExit, which inserts the entry, rewrites the store and
 * returns to the table view. Names are byte arrays of glyph indexes into the font7 strip, stored
 * one above the selection index so that 0 ends a name.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameRank extends GameFrameBase {

	private static final short 请输入姓名_TOP	= 60;

	private static final short 字母表_LEFT		= 43;
	private static final short 字母表_TOP		= 120;

	private static final short 你的名字_LEFT	= 82;
	private static final short 你的名字_TOP	= 88;

	/**
	 * Width and height in pixels of one glyph cell in the font7 strip. Glyphs sit side by side, so
	 * glyph n starts at x = n*FONT_SIZE, and the highlighted look of a glyph lies one cell lower,
	 * at y = FONT_SIZE.
	 */
	static final byte FONT_SIZE						= 12;
	static final byte RANK_TOTAL			 	= 5;
	static final byte RANK_TAP1					= 35;
	static final byte RANK_TAP2					= 90;
	static final int RANK_TAP3					= 195;
	static final byte RANK_HEADPOS			 	= 68;
	static final byte RANK_LINESPACE			 	= 28;
	/**
	 * Fixed name length in bytes. Every name slot and every stored name uses exactly this many
	 * bytes, with unused bytes set to zero.
	 */
	static final byte SIGNNAME_MAX			 	= 6;
	/**
	 * Pitch in pixels between neighbouring cells of the letter board and of the entered name.
	 */
	static final byte SIGN_BOARD_TEXTSPACE 	= 20;
	/**
	 * Values of m_i_FrameState: the table view and the name board.
	 */
	static final byte RANKS_RANK				= 0x00;
	static final byte RANKS_SIGN				= 0x01;

	//========================================
	// 排名数据
	// 姓名
	// 格式: <名字, 名字, 名字, 名字, ... ...>
	//      [名字记录方式: 1个字节包含1个字字符, 字节对应字库中的文字位置]
	byte[][] 	m_s_RankName;
	// 得分
	int[] 			m_i_RankScore;

	//========================================
	// 签名数据
	// 姓名
	byte[] 	m_s_CurrName;
	// 当前选择的字母
	byte 		m_i_CurrSeleIdx;
	// 字符串长度
	byte 		m_i_CurrNameLength;

	//========================================
	// 当前得分
	int 		m_i_CurrScore;

	// 临时变量
	int iTemp;

	/**
	 * Surfaces taken from the view in Create. They can only be drawn until Release frees the
	 * view's surfaces.
	 */
	private Surface m_Surface_Font7		= null;
	private Surface m_Surface_BG		= null;
	private Surface m_Surface_Bar		= null;
	private Surface m_Surface_TextHead	= null;
	
	public GameRank() {

		// ************************
		// 排名系统所需要的资源图片
		m_vect_SurfacePath = new Vector<>();
		// Create takes four surfaces with nextSurface and assigns them in this same order, so
		// changing this list needs the matching change there.
		m_vect_SurfacePath.addElement("/font7.png");
		m_vect_SurfacePath.addElement("/bg.png");
		m_vect_SurfacePath.addElement("/Bar.png");
		m_vect_SurfacePath.addElement("/TextHead.png");
		// ************************

		// 创建空间
		m_s_RankName 		= new byte[RANK_TOTAL][SIGNNAME_MAX];
		m_i_RankScore 		= new int[RANK_TOTAL];
		m_s_CurrName		= new byte[SIGNNAME_MAX];
		// Reading here, before Create, fills the table from storage so GotoGameRank can compare
		// against the lowest score without needing the view.
		ReadRankRecord();
	}

	//=========================================
	// 从父类继承的虚函数
	//=========================================

	public void Create(GameViewBase view) {
		m_View = view;

		// ************************
		// 获取需要绘制的Surface对象
		m_Surface_Font7		= m_View.nextSurface();
		m_Surface_BG	    = m_View.nextSurface();
		m_Surface_Bar		= m_View.nextSurface();
		m_Surface_TextHead  = m_View.nextSurface();
		// ************************
	}

	public void Show() {
		// Both states draw the shared background first, then their content over it, and the
		// soft-key labels last.
		switch ( m_i_FrameState ) {
		case RANKS_RANK : 
			drawTextBG();
			DrawRank();	// 绘制排名信息
			m_View.DrawCommand2(GameViewBase.无, GameViewBase.退出);
			break;
		case RANKS_SIGN :
			drawTextBG();
			DrawSignBoard(); // 绘制签名界面
			m_View.DrawCommand2(GameViewBase.选择, GameViewBase.退出);
			break;
		}
	}

	public void OnKeyDown(int iScanCode) {
		switch ( m_i_FrameState ) {
		case RANKS_RANK : 
			// In the table view only the right soft key acts, returning to the menu.
			if ( iScanCode == GameViewBase.KEY_SOFTRIGHT )
			GotoCover();
			break;
		case RANKS_SIGN :
			Sign_Onkey(iScanCode);
			break;
		}
	}

	public void OnKeyUp(int iScanCode) {
	}

	/**
	 * Frees every surface held by the view, not only this frame's four, so the m_Surface fields
	 * must not be drawn again until Create runs anew.
	 */
	public void Release() {
		// ************************
		// release all surface object
		if (m_View != null) 
			m_View.ReleaseAllSurfaces();
		// ************************
		System.gc();
		Thread.yield();
	}

	//=========================================
	// 私有函数
	//=========================================

	private void Sign_Onkey(int iScanCode) {
		// The selection index runs 0..42 over the board: 0-25 first block, 26-40 second block, 41
		// delete, 42 end. Left and right step through it with wrap-around at both ends.
		switch (iScanCode) {
		case GameViewBase.KEY_LEFT : // 左移
			if (m_i_CurrSeleIdx == 0) {
				m_i_CurrSeleIdx = 42;
			} else {
				m_i_CurrSeleIdx--;
			}
			break;
		case GameViewBase.KEY_RIGHT : // 右移
			m_i_CurrSeleIdx++;
			if (m_i_CurrSeleIdx > 42) {
				m_i_CurrSeleIdx = 0; 
			}
			break;
		// Moves to the cell directly below in the grid drawn by DrawSignBoard, where indexes 26-40
		// sit 4 cells later and 41-42 sit 7 cells later. For example, 22 (row 2, column 2) becomes
		// 28, drawn at cell 32 (row 3, column 2), and 36-40 wrap to 0-4 on the top row.
		case GameViewBase.KEY_DOWN : // 下移
			// 转移坐标 0123456789  零123_#_456789  .  [->_#] _456 _  789
			if (          m_i_CurrSeleIdx < 16) m_i_CurrSeleIdx += 10;
			else if (  m_i_CurrSeleIdx < 20) m_i_CurrSeleIdx =  25;
			else if (m_i_CurrSeleIdx < 26) m_i_CurrSeleIdx +=  6;
			else if (m_i_CurrSeleIdx < 31) m_i_CurrSeleIdx += 10;
			else if (m_i_CurrSeleIdx < 34) m_i_CurrSeleIdx =  40;
			else if (m_i_CurrSeleIdx < 36) m_i_CurrSeleIdx +=  7;
			else if (m_i_CurrSeleIdx < 41) m_i_CurrSeleIdx -= 36;
			else m_i_CurrSeleIdx -= 36-3;
			break;
		// Inverse of the down mapping, wrapping from the top row to the bottom: 0-4 go to 36-40,
		// 5-7 to 40, and 8-9 to the delete and end buttons 41-42.
		case GameViewBase.KEY_UP : // 上移
			// 转移坐标 0123456789  零abcd_#_fghij  k  l,mn超o_pqrs  t  u
			if (    m_i_CurrSeleIdx > 40) m_i_CurrSeleIdx -=  7;
			else if (m_i_CurrSeleIdx > 35) m_i_CurrSeleIdx -= 10;
			else if (m_i_CurrSeleIdx > 31) m_i_CurrSeleIdx =  25;
			else if (m_i_CurrSeleIdx > 25) m_i_CurrSeleIdx -=  6;
			else if (m_i_CurrSeleIdx > 9) m_i_CurrSeleIdx -= 10;
			else if (m_i_CurrSeleIdx > 7) m_i_CurrSeleIdx += 36-3;
			else if (m_i_CurrSeleIdx > 4) m_i_CurrSeleIdx =  40;
			else m_i_CurrSeleIdx += 36;
			break;
		case GameViewBase.KEY_SOFTRIGHT : // 返回
			GotoCover();
			break;
		case GameViewBase.KEY_SOFTLEFT :
		case GameViewBase.KEY_FIRE : // 确定
			// Same handling as pressTheCharacterTable, which serves pointer input, so the two
			// copies must be kept in step.
			if (m_i_CurrSeleIdx == 41) {
				// 删除文字
				if (m_i_CurrNameLength >0) {
					m_s_CurrName[m_i_CurrNameLength-1] = 0;
					m_i_CurrNameLength--;
				}
			} else if (m_i_CurrSeleIdx == 42) {
				// 结束排名输入、保存并退出
				SaveRankAndExit();
				// 关闭输入
				m_View.setCommands(m_View.cmd_emptyleft, m_View.cmd_emptyright);
				System.out.println("已经是最后一个词了");
			} else {
				// 输入文字
				m_s_CurrName[m_i_CurrNameLength] = m_i_CurrSeleIdx;
				m_s_CurrName[m_i_CurrNameLength]++;
				m_i_CurrNameLength++;
				// A sixth character saves at once and leaves the board, so the write at
				// m_s_CurrName[m_i_CurrNameLength] stays inside the array.
				if (m_i_CurrNameLength == SIGNNAME_MAX) {
					// 长度满，结束、保存并退出
					SaveRankAndExit();
					// 关闭输入
					m_View.setCommands(m_View.cmd_emptyleft, m_View.cmd_emptyright);
				}
			}
			break;
		}
	}

	//=========================================
	// 功能函数
	//=========================================

	public void GotoRank() {
		m_i_FrameState	= RANKS_RANK;
	}

	/**
	 * Opens the name board only for a score strictly above the lowest table score; with a lowest
	 * entry of 100, a score of 100 goes straight to the table view. Old bytes stay in
	 * m_s_CurrName, but only the first m_i_CurrNameLength of them are ever read.
	 */
	public void GotoGameRank(int iScore) {
		m_i_CurrScore	= iScore;
		if (m_i_CurrScore > m_i_RankScore[RANK_TOTAL-1]) {
			m_i_CurrSeleIdx = 0;
			m_i_CurrNameLength = 0;
			m_i_FrameTimer = 0;
			m_i_FrameState = RANKS_SIGN;
		} else {
			GotoRank();
		}
	}

	public void GotoCover() {
		// Sets up the game page's menu before handing it to the switch, which releases this frame
		// and loads that page's surfaces.
		m_View.m_pge_gamepage.GotoMenu();
		m_View.m_pge_gameswitch.SwitchFrame(this, m_View.m_pge_gamepage);
	}

	//=========================================
	// 私有函数
	//=========================================

	// 绘制签名界面
	private void DrawSignBoard() {

		// Cell c of the board is drawn at column c%10 and row c/10 from the board origin. The
		// second block is shifted by 4 cells and the buttons by 7, so each group starts on its own
		// row or column.
		int startX = 字母表_LEFT, startY = 字母表_TOP;

		// 绘制背景(已经提前绘制了)

		// 绘制提示文字
		m_BackGraphy.setColor(255, 255, 255);
		m_BackGraphy.drawString("请输入您的姓名：", 136, 请输入姓名_TOP, Graphics.HCENTER|Graphics.TOP);

		// 绘制字母 (包含符号 . / ? ! _ )
		for (int i=0;i<26;i++)
		m_View.Blt(startX + (i%10) * SIGN_BOARD_TEXTSPACE, startY + (i/10) * SIGN_BOARD_TEXTSPACE, FONT_SIZE, FONT_SIZE, i*FONT_SIZE,  0, m_Surface_Font7);	
		// 绘制数字 (包含符号 0123456789 「」( ) 、 _ ~ ・ [ ] @ - + = : * | )
		for (int i=26;i<41;i++)
		m_View.Blt(startX + ((i+4)%10) * SIGN_BOARD_TEXTSPACE, startY + ((i+4)/10) * SIGN_BOARD_TEXTSPACE, FONT_SIZE, FONT_SIZE, i*FONT_SIZE,  0, m_Surface_Font7);
		// 绘制按钮 (包含符号 删除 按钮 结束按钮 )
		for (int i=41;i<43;i++)
		m_View.Blt(startX + ((i+7)%10) * SIGN_BOARD_TEXTSPACE, startY + ((i+7)/10) * SIGN_BOARD_TEXTSPACE, FONT_SIZE, FONT_SIZE, i*FONT_SIZE,  0, m_Surface_Font7);
		// 绘制选择光标
		iTemp = m_i_CurrSeleIdx;
		// The cursor uses the same index-to-cell shift and draws the selected glyph from the
		// second row of the strip, y = FONT_SIZE, as its highlighted look.
		if        (iTemp >= 41) { iTemp += 4+3;
		} else if (iTemp >= 26) { iTemp += 4;
		}
		m_View.Blt(startX + (iTemp%10) * SIGN_BOARD_TEXTSPACE, startY + (iTemp/10) * SIGN_BOARD_TEXTSPACE, FONT_SIZE, FONT_SIZE, (m_i_CurrSeleIdx)*FONT_SIZE,  FONT_SIZE, m_Surface_Font7);

		// 绘制签名数据
		startX = 你的名字_LEFT;
		// Entered glyphs are stored as index+1, hence the -1 when picking the source. Glyph 43
		// draws the text cursor at the next slot, and a one-pixel strip of it underlines each
		// remaining empty slot.
		startY = 你的名字_TOP;
		// 绘制已经输入的字符
		for (int i=0;i<m_i_CurrNameLength;i++)
		m_View.Blt(startX + i * SIGN_BOARD_TEXTSPACE, startY, FONT_SIZE, FONT_SIZE, (m_s_CurrName[i]-1)*FONT_SIZE,  0, m_Surface_Font7);
		// 绘制光标
		m_View.Blt(startX + m_i_CurrNameLength * SIGN_BOARD_TEXTSPACE, startY, FONT_SIZE, FONT_SIZE, 43*FONT_SIZE,  0, m_Surface_Font7);
		// 绘制尚未输入的字符
		for (int i=m_i_CurrNameLength+1;i<SIGNNAME_MAX;i++)
		m_View.Blt(startX + i * SIGN_BOARD_TEXTSPACE, startY + FONT_SIZE - 1, FONT_SIZE, 1, 43*FONT_SIZE,  0, m_Surface_Font7);
	}

	// 绘制排名数据
	private void DrawRank() {
		// 绘制背景(已经提前绘制了)
		m_BackGraphy.setColor(0xFFFFFF);
		m_BackGraphy.drawString("名次", RANK_TAP1, 60, Graphics.LEFT|Graphics.TOP);
		m_BackGraphy.drawString("姓　　   名", RANK_TAP2, 60, Graphics.LEFT|Graphics.TOP);
		m_BackGraphy.drawString("得分", 200, 60, Graphics.LEFT|Graphics.TOP);

		// Each entry is drawn RANK_LINESPACE lower, below the header. The rank number uses glyph
		// i+27 because digits start at glyph 26 with zero, so entry 0 shows 1. A name stops at its
		// first zero byte or after SIGNNAME_MAX glyphs, and the score is right-aligned ending at x
		// 219.
		for (int i=0; i < RANK_TOTAL; i++) {
			// 排名数字
			// 绘制字母 (包含符号 1 2 3 4 5)
			m_View.Blt(RANK_TAP1+12, RANK_HEADPOS + (i+1)*RANK_LINESPACE, FONT_SIZE, FONT_SIZE, (i+27)*FONT_SIZE,  0, m_Surface_Font7);	
			// 名字
			for (int j=0; j<SIGNNAME_MAX && m_s_RankName[i][j] != 0; j++) {
				m_View.Blt(RANK_TAP2+j*FONT_SIZE, RANK_HEADPOS + (i+1)*RANK_LINESPACE, FONT_SIZE, FONT_SIZE, (m_s_RankName[i][j]-1)*FONT_SIZE,  0, m_Surface_Font7);	
			}
			// 得分
			DrawInteger(m_i_RankScore[i], 219, RANK_HEADPOS + (i+1)*RANK_LINESPACE, 0);
		}
	}

	//---------------------------------------
	// Store操作
	//---------------------------------------

	String 	m_s_StoreString	= "GoGoGoRank";

	/**
	 * Loads the table from record 1 of the store as five pairs of SIGNNAME_MAX name bytes and a
	 * 4-byte big-endian int, 50 bytes in all. A missing store, an empty store, a failed record
	 * read or a too-short record each resets the table to empty names and zero scores and writes
	 * that back.
	 */
	public void ReadRankRecord() {
		RecordStore rs 			= null;
		byte[] 		 byteRSRecord = null;
		ByteArrayInputStream 	bis = null;
		DataInputStream 		dis	= null;

		try {
			// false means the store is not created here; a missing store raises
			// RecordStoreException, handled below.
			rs = RecordStore.openRecordStore(m_s_StoreString, false);

			if(rs.getNumRecords() == 0) {
				// 空值处理: 第一次运行时没有记录，初始化记录数据
				rs.closeRecordStore();
				InitRankData();
				WriteRankRecord();
				return;
			}

		} catch (RecordStoreException rse) {
			// 空值处理: 不存在的记录空间(这时可能正常包含数据，也可能不包含数据)，初始化记录数据
			InitRankData();
			WriteRankRecord();
			return;
		}

		try
		{
			byteRSRecord = rs.getRecord(1);
			rs.closeRecordStore();
		} catch (RecordStoreException rse) {
			try { rs.closeRecordStore(); } catch (RecordStoreException e) {}
			InitRankData();
			WriteRankRecord();
			return;
		}
		bis = new ByteArrayInputStream(byteRSRecord);
		dis	= new DataInputStream(bis);


		try {
			for(int i=0;i<RANK_TOTAL;i++) {
				dis.read(m_s_RankName[i], 0, SIGNNAME_MAX);
				m_i_RankScore[i] = dis.readInt();
			}
		} catch (IOException e) {
			// 空值处理: 读取数据出错，初始化记录数据
			InitRankData();
			WriteRankRecord();
			return;
		}

		rs		= null;
		byteRSRecord = null;
		bis			= null;
		dis			= null;
	}

	/**
	 * Empties every entry: a zero first byte ends the name for DrawRank, and the other name bytes
	 * are left as they were.
	 */
	public void InitRankData() {
		// Init Rank data
		for(int i=RANK_TOTAL-1;i>=0;i--) {
			m_s_RankName[i][0] = 0;
			m_i_RankScore[i] = 0;
		}
	}

	/**
	 * Serialises the table in the layout ReadRankRecord expects, then replaces the store by
	 * deleting and recreating it so it holds just this one record, the one read back as record 1.
	 * Failures are swallowed and the table in memory stays as it is.
	 */
	public void WriteRankRecord() {
		ByteArrayOutputStream 	bos = new ByteArrayOutputStream();
		DataOutputStream 		dos = new DataOutputStream(bos);
		try {
			for(int i=0;i<RANK_TOTAL;i++) {
				dos.write(m_s_RankName[i], 0, SIGNNAME_MAX);
				dos.writeInt(m_i_RankScore[i]);
			}
		} catch (IOException e) {
			return;
		}

		byte[] byteRSRecord = bos.toByteArray();
		RecordStore rs = null;

		try {// 操作: 删除原有的RecordStore
			// Fails harmlessly when no store exists yet, as on first run.
			RecordStore.deleteRecordStore(m_s_StoreString);
		} catch (RecordStoreException rse) {
		}

		try {// 操作: 创建一个新的RecordStore
			rs = RecordStore.openRecordStore(m_s_StoreString, true);
			// add the bytes into the RecordStore
			rs.addRecord(byteRSRecord, 0, byteRSRecord.length);
			rs.closeRecordStore();
		} catch (RecordStoreException rse) {
			return;
		}

		rs		= null;
		byteRSRecord = null;
		bos			= null;
		dos			= null;
	}

	/**
	 * Inserts the current score at the first slot whose score it equals or beats, shifts lower
	 * entries down by one and drops the last. With scores 500,300,300,100,0 and a score of 300,
	 * slot 1 is taken, the old 300,300,100 move to slots 2-4 and the 0 is lost. The store is
	 * written only when an insert happens; the table view opens either way.
	 */
	private void SaveRankAndExit() {
		for (int i=0;i<RANK_TOTAL;i++) {
			if(m_i_CurrScore+1<=m_i_RankScore[i]) continue;
			// 逆移动一位名次
			for (int j=RANK_TOTAL-1; j>i; j--) {
				m_i_RankScore[j] = m_i_RankScore[j-1];
				for (int k=0;k<SIGNNAME_MAX;k++) {
					m_s_RankName[j][k] = m_s_RankName[j-1][k];
				}
			}
			// 存储进去
			m_i_RankScore[i] = m_i_CurrScore;
			for (int k=0;k<m_i_CurrNameLength;k++) {
				m_s_RankName[i][k] = m_s_CurrName[k];
			}
			// 后补零
			for (int k=m_i_CurrNameLength; k<SIGNNAME_MAX; k++) {
				m_s_RankName[i][k] = 0;
			}
			// 写记录
			WriteRankRecord();
			break;
		}
		GotoRank();
	}

	/**
	 * Draws full-width horizontal lines on odd rows from y 1 to 253 over the background.
	 */
	private void DrawLine() {
		m_BackGraphy.setColor(0x2D62);
		for (int j=0;j<127;j++) {

			m_BackGraphy.drawLine(0, j*2+1,
					GameViewBase.m_i_ScreenWidth, j*2+1);
		}
	}

	/**
	 * Draws num right to left, the ones digit at posx and each higher digit one cell further left,
	 * using digit glyphs from index 26. The do-while makes 0 draw one digit. For example, 305 at
	 * posx 219 draws 5, 0, 3 at 219, 207, 195 and returns 193.
	 */
	private int DrawInteger(int num, int posx, int posy, int offset) {
		int tmp = num;
		int i = 0;
		do{
			m_View.Blt(posx - i * FONT_SIZE, posy, FONT_SIZE, FONT_SIZE, (tmp%10+26) * FONT_SIZE,  offset, m_Surface_Font7);
			tmp = tmp / 10;
			i++;
		} while(tmp>0);
		return (posx - i * FONT_SIZE + FONT_SIZE - 2);
	}
	
	// 绘制文字背景
	private void drawTextBG() {
		// Paints the background image when loaded, then the scanlines, the bar and header images,
		// and a translucent box behind the table or board text.
		if ( m_Surface_BG.m_Image == null) {
			System.out.println("fuck23");
		} else {
			m_BackGraphy.drawImage(m_Surface_BG.m_Image, 0, 0, Graphics.TOP|Graphics.LEFT);
		}
		DrawLine();
		// 绘制前景
		m_View.Blt3(m_Surface_Bar.m_Image, 480-237, 33, 0, GamePage.BAR_LEFT, GamePage.BAR_TOP);
		m_View.Blt3(m_Surface_TextHead.m_Image, 180-95, 33, 1, GamePage.TEXTHEAD_LEFT, GamePage.TEXTHEAD_TOP);
		GameViewBase.DrawAlphaBox(0x88000000, GamePage.文字框LEFT, GamePage.文字框TOP, GamePage.文字框W, GamePage.文字框H, m_BackGraphy);
	}

	/**
	 * Hit-tests the same cell positions that DrawSignBoard draws, selects the touched cell and
	 * applies it as if it were confirmed with the fire key.
	 */
	public void OnPointerDown(int iPointX, int iPointY) {
		// 只有签名界面响应字母表点击
		if (m_i_FrameState != RANKS_SIGN) return;
		// 检测字母 (包含符号 .，? ! _ )
		int startX = 字母表_LEFT, startY = 字母表_TOP;
		for (int i=0;i<26;i++)
		if (m_View.IsButtonDown(startX + (i%10) * SIGN_BOARD_TEXTSPACE, startY + (i/10) * SIGN_BOARD_TEXTSPACE, FONT_SIZE, FONT_SIZE, iPointX, iPointY)) {
			m_i_CurrSeleIdx = (byte) i;
			pressTheCharacterTable();
		}
		// 检测数字 (包含符号 0123456789 「」 ( ) 、 _ ~ ・ [ ] @ - + = : * | )
		for (int i=26;i<41;i++)
		if (m_View.IsButtonDown(startX + ((i+4)%10) * SIGN_BOARD_TEXTSPACE, startY + ((i+4)/10) * SIGN_BOARD_TEXTSPACE, FONT_SIZE, FONT_SIZE, iPointX, iPointY)) {
			m_i_CurrSeleIdx = (byte) i;
			pressTheCharacterTable();
		}
		// 检测按钮 (包含符号 删除 按钮 结束按钮 )
		for (int i=41;i<43;i++)
		if (m_View.IsButtonDown(startX + ((i+7)%10) * SIGN_BOARD_TEXTSPACE, startY + ((i+7)/10) * SIGN_BOARD_TEXTSPACE, FONT_SIZE, FONT_SIZE, iPointX, iPointY)) {
			m_i_CurrSeleIdx = (byte) i;
			pressTheCharacterTable();
		}
	}

	public void OnPointerUp(int iPointX, int iPointY) {
	}

	public void OnPointerDrag(int iPointX, int iPointY) {
	}

	/**
	 * Applies the selected cell: 41 removes the last character, 42 saves and leaves, and any other
	 * index is appended plus one, matching the fire-key branch of Sign_Onkey.
	 */
	private void pressTheCharacterTable() {
		if (m_i_CurrSeleIdx == 41) {
			// 删除文字
			if (m_i_CurrNameLength >0) {
				m_s_CurrName[m_i_CurrNameLength-1] = 0;
				m_i_CurrNameLength--;
			}
		} else if (m_i_CurrSeleIdx == 42) {
			// 结束排名输入、保存并退出
			SaveRankAndExit();
			// 关闭输入
			m_View.setCommands(m_View.cmd_emptyleft, m_View.cmd_emptyright);
			System.out.println("已经是最后一个词了");
		} else {
			// 输入文字
			m_s_CurrName[m_i_CurrNameLength] = m_i_CurrSeleIdx;
			m_s_CurrName[m_i_CurrNameLength]++;
			m_i_CurrNameLength++;
			if (m_i_CurrNameLength == SIGNNAME_MAX) {
				// 长度满，结束、保存并退出
				SaveRankAndExit();
				// 关闭输入
				m_View.setCommands(m_View.cmd_emptyleft, m_View.cmd_emptyright);
			}
		}
	}
}
