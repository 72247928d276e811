/*
 * Runs one round of skiing on a U-shaped course. NewGame resets the counters and chooses the
 * tutorial or countdown page, and Create then builds the M3G world from model and image resources.
 * Each call to Show advances the current page and draws the frame. Key and pointer handlers either
 * change the page state or set held-key flags; during play, Run reads those flags to steer, jump
 * at the edges, time skills, collect items and detect collisions. Leaving the page is deferred:
 * handlers only set m_pge_Next, and the next Show performs the switch.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

/**
 * 游戏核心：U 型滑道上的滑雪
 */
public class GamePlay extends GameFrameBase
{
	/** 游戏画面ID */
	static final byte
		PAGES_STUDY = 0,		// 教学画面
		PAGES_COUNTDOWN = 1,	// 倒计时 3 2 1
		PAGES_PLAY = 2,			// 游戏中
		PAGES_PAUSE = 3,		// 暂停
		PAGES_TIMEOUT = 4,		// 时间用尽
		PAGES_LIFEOUT = 5;		// 生命用尽

	static final int TIME_MAX = 1500;		// 游戏时间（帧）
	static final int TIME_CLOCK = 150;		// 时钟增加的时间（帧）
	static final int LIFE_MAX = 3;			// 初始生命数
	static final int SPEED = 30;			// 前进速度（每帧）
	static final int COUNT_TIME = 16;		// 倒计时每个数字的帧数
	static final int SKILL_STEP = 10;		// 点亮一个技能块的技能值
	static final int SKILL_NUM = 5;			// 技能块数
	/**
	 * A skill started at takeoff with the top value 5 lasts 5*4 = 20 frames, which equals
	 * JUMP_TIME, so it finishes on exactly the landing frame; any skill started later in the air
	 * cannot finish.
	 */
	static final int SKILL_TIME = 4;		// 技能 n 持续 n*SKILL_TIME 帧
	/**
	 * Example: skill 2 scores 2*2*100 = 400, and skill 5 scores 2500.
	 */
	static final int SKILL_SCORE = 100;		// 技能 n 得 n*n*SKILL_SCORE 分
	static final int DRINK_SKILL = 30;		// 能量饮料增加的技能值
	static final int JUMP_TIME = 20;		// 跳跃的帧数
	/**
	 * Peak of the parabola in Run: at t = 10 the height is 4*120*10*10/400 = 120.
	 */
	static final int JUMP_HEIGHT = 120;		// 跳跃的高度
	/**
	 * Over a 20-frame jump from the edge at 260, the player moves 8*20 = 160 inward and lands at x
	 * = ±100.
	 */
	static final int JUMP_BACK = 8;			// 空中每帧回到滑道内的距离
	static final int STEER = 10;			// 左右滑行速度
	static final float GLIDE = 0.2f;		// 松键后的摩擦系数
	static final int EDGE = 260;			// 滑道边缘（离中心的距离）
	/**
	 * Depth used for the player in every Bump test.
	 */
	static final int BOY_DIST = 350;		// 玩家离镜头起点的距离
	/**
	 * Depth at which GoodsAdd places new items and skiers.
	 */
	static final int GOODS_DIST = 2000;		// 道具出现的距离
	static final int HIT_SIZE = 40;			// 碰撞范围
	/**
	 * Number of item sprites created in Create, and the capacity of the item particle system.
	 */
	static final int GOODSK_NUM = 16;		// 道具数量
	static final int GOODSL_NUM = 3;		// 其他滑雪者数量

	/** 道具种类：图片的帧 */
	static final int
		GOODS_DRINK = 5,	// 能量饮料，0~4 为不同颜色的积分点
		GOODS_CLOCK = 6,	// 时钟
		GOODS_HEAD = 7;		// 玩家头像

	/** 玩家的动作 */
	static final int[][] BOY_ACTIONTABLE = { { 0, 9 }, { 10, 10 }, { 11, 20 }, { 21, 30 } };
	/**
	 * Row indices into BOY_ACTIONTABLE; Run stores one of them in m_boy._action each frame.
	 */
	static final int BOY_STAND = 0, BOY_JUMP = 1, BOY_CROUCH = 2, BOY_SKILL = 3;
	/**
	 * Single row, shared by every skier created in Create.
	 */
	static final int[][] SKIER_ACTIONTABLE = { { 0, 7 } };

	/** 技能块的位置 */
	static final int BLOCK_X = 6, BLOCK_Y = 50, BLOCK_W = 30, BLOCK_H = 26, BLOCK_SPACE = 32;

	//核心逻辑所需变量
	Goods[]		goodsK;			// 道具
	/**
	 * Skier models, each a duplicate of one loaded group.
	 */
	Goods3D[]	goodsL;			// 其他滑雪者
	/**
	 * Stays 0 through the countdown, so the road and particles do not advance; set to SPEED when
	 * play starts.
	 */
	int			iSpeed;			// 当前前进速度
	/**
	 * Rebuilt by NewGame. In iaryParticle, column 0 holds the item type and is set to -1 once
	 * taken; column 1 is x and column 2 is depth, as Add's arguments and the tests use them.
	 */
	Particle3D		m_particle_Goods;
	Particle3D3D	m_particle_Skier;

	/**
	 * Built in Create and dropped in Release, together with the three fields below.
	 */
	World		m_world;
	CameraBee	m_camera;
	Road		m_road;
	SkeeBoy		m_boy;

	int		m_i_Score;
	int		m_i_TimeLeft;
	int		m_i_Life;
	int		m_i_SkillValue;
	/**
	 * 0-based block index, while m_i_Armed and m_i_Skill are 1-based skill numbers (armed = cursor
	 * + 1).
	 */
	int		m_i_Cursor;			// 技能列表中光标的位置
	int		m_i_Armed;			// 已启动的技能（0 为无）
	int		m_i_Skill;			// 空中正在做的技能（0 为无）
	int		m_i_SkillTimer;		// 技能剩余帧数
	int		m_i_JumpTimer;		// 跳跃剩余帧数（0 为在地上）
	/**
	 * Degrees. It grows by 7.5 per countdown frame and is reset by NewGame.
	 */
	float	m_f_CameraAngle;
	/**
	 * Set by key handlers and consumed by Show.
	 */
	GameFrameBase m_pge_Next = null;	// 下一帧要切换到的页面
	/**
	 * Read and cleared by the next NewGame, so it affects one round only.
	 */
	private boolean m_b_Study = false;

	public GamePlay()
	{
		m_vect_SurfacePath = new Vector();
	}

	/**
	 * 下一局先显示教学
	 */
	public void GoToStudyStage()
	{
		// Takes effect only through the next NewGame call.
		m_b_Study = true;
	}

	/**
	 * 新游戏：在 Create 之前调用
	 */
	public void NewGame(int iMode)
	{
		m_i_Score = 0;
		m_i_TimeLeft = TIME_MAX;
		m_i_Life = LIFE_MAX;
		m_i_SkillValue = 0;
		m_i_Cursor = 0;
		m_i_Armed = 0;
		m_i_Skill = 0;
		m_i_JumpTimer = 0;
		// Shared frame counter: the countdown and the GO banner both measure from 0.
		m_i_FrameTimer = 0;
		m_f_CameraAngle = 0;
		m_pge_Next = null;
		// Keeps the world still during the countdown.
		iSpeed = 0;
		m_particle_Goods = new Particle3D(GOODSK_NUM, this);
		m_particle_Skier = new Particle3D3D(GOODSL_NUM, this);
		// The study flag chooses between the tutorial page and the countdown, and is cleared so
		// the following round skips the tutorial.
		m_i_FrameState = m_b_Study ? PAGES_STUDY : PAGES_COUNTDOWN;
		m_b_Study = false;
	}

	/**
	 * 建立场景
	 */
	public void Create(GameViewBase view)
	{
		m_View = view;
		// Clears held-key flags, so a key still held from the previous page does not steer.
		isDown_Left = isDown_Right = isDown_Up = isDown_Down = isDown_Fire = false;
		m_world = new World();
		m_camera = new CameraBee(CameraBee.CAMERARADIUS, 0, 150, 0, 0, 0, m_world, this);
		try
		{
			m_road = new Road(LoadGroup("/road.m3g"), Road.ROADPIECENUM, Road.ROAD_LENGTH, m_world, this);
			m_boy = new SkeeBoy(LoadGroup("/skeeboy.m3g"), BOY_ACTIONTABLE, this);
			m_world.addChild(m_boy.GetGroup());

			// One image holds eight item frames side by side, each width/8 wide: five point
			// colours 0-4, then drink, clock and head.
			final Image2D im = new Image2D(Image2D.RGBA, Image.createImage("/goods.png"));
			goodsK = new Goods[GOODSK_NUM];
			for (int i = 0; i < GOODSK_NUM; i++)
			{
				goodsK[i] = new Goods(im, im.getWidth() / 8, im.getHeight(), this);
				// Items start hidden.
				goodsK[i]._visible = false;
				m_world.addChild(goodsK[i].getSprite3D());
			}

			final Group skier = LoadGroup("/skier.m3g");
			goodsL = new Goods3D[GOODSL_NUM];
			for (int i = 0; i < GOODSL_NUM; i++)
			{
				// duplicate() gives each skier its own node tree, because one node cannot sit
				// under the world more than once.
				goodsL[i] = new Goods3D((Group) skier.duplicate(), SKIER_ACTIONTABLE, this);
				goodsL[i]._visible = false;
				m_world.addChild(goodsL[i].GetGroup());
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Copies the first 18 entries as tutorial pages; entries 18 and 19 are the end-page
		// messages used in DrawHud.
		if (m_i_FrameState == PAGES_STUDY)
		{
			String[][] pages = new String[18][];
			System.arraycopy(GamePage.STR_STUDY_INFO, 0, pages, 0, pages.length);
			m_View.InitText(pages, 40, 40, 272);
		}
		//游戏音乐
		Sounds.enableSounds(m_View.canPlay);
		Sounds.initialize(m_View.m_App, "/sound/game.mid");
	}

	// 从 m3g 文件中取出模型
	private Group LoadGroup(String path) throws IOException
	{
		// Returns the first Group among the loaded root objects; if there is none, it throws
		// IOException carrying the path.
		Object3D[] objs = Loader.load(path);
		for (int i = 0; i < objs.length; i++)
		{
			if (objs[i] instanceof Group)
				return (Group) objs[i];
		}
		throw new IOException(path);
	}

	public void Release()
	{
		// Stops the music and drops the scene references so the next Create starts fresh.
		Sounds.stop();
		m_world = null;
		m_road = null;
		m_boy = null;
		m_camera = null;
		goodsK = null;
		goodsL = null;
		System.gc();
	}

	/**
	 * Road 每走过一段调用：前方新增道具和滑雪者
	 */
	public void GoodsAdd()
	{
		// The type comes from GetRandom(0, 7), which spans the item frame indices. x is kept 20
		// inside each edge, and the depth is GOODS_DIST.
		m_particle_Goods.Add(GameViewBase.GetRandom(0, 7), GameViewBase.GetRandom(-EDGE + 20, EDGE - 20), GOODS_DIST, 0, 0);
		// A skier is added only when a slot is free and a 1-in-GetRandom(0,3) draw comes up 0.
		if (m_particle_Skier.HasPlace() && GameViewBase.GetRandom(0, 3) == 0)
		{
			// The last argument varies per skier; the tests pass 0 for one standing still.
			m_particle_Skier.Add(0, GameViewBase.GetRandom(-EDGE + 20, EDGE - 20), GOODS_DIST, 0, GameViewBase.GetRandom(2, 8));
		}
	}

	public void OnKeyDown(int iScanCode)
	{
		// Updates held-key flags first, whatever the page, so Run sees keys pressed during pause
		// or countdown.
		SetKey(iScanCode, true);
		switch (m_i_FrameState)
		{
			// Fire skips the tutorial; up/left and down/right turn pages.
			case PAGES_STUDY:
				if (iScanCode == GameViewBase.KEY_FIRE)
					GotoCountDown();
				else if (iScanCode == GameViewBase.KEY_UP || iScanCode == GameViewBase.KEY_LEFT)
					m_View.Text_TurnPage(GameViewBase.KEY_UP);
				else if (iScanCode == GameViewBase.KEY_DOWN || iScanCode == GameViewBase.KEY_RIGHT)
					m_View.Text_TurnPage(GameViewBase.KEY_DOWN);
				break;
			case PAGES_PLAY:
				if (iScanCode == GameViewBase.KEY_SOFTLEFT)
					GoToPause();
				else if (iScanCode == GameViewBase.KEY_UP)
					MoveCursor(-1);
				else if (iScanCode == GameViewBase.KEY_DOWN)
					MoveCursor(1);
				else if (iScanCode == GameViewBase.KEY_FIRE)
					DoFire();
				break;
			// Soft-left resumes play; soft-right queues the main menu.
			case PAGES_PAUSE:
				if (iScanCode == GameViewBase.KEY_SOFTLEFT)
					m_i_FrameState = PAGES_PLAY;
				else if (iScanCode == GameViewBase.KEY_SOFTRIGHT)
					m_pge_Next = m_View.m_pge_gamepage;
				break;
			case PAGES_TIMEOUT:
			case PAGES_LIFEOUT:
				// Only soft-right leaves an end page, and it goes to the rank page.
				if (iScanCode == GameViewBase.KEY_SOFTRIGHT)
					m_pge_Next = m_View.m_pge_gamerank;
				break;
		}
	}

	public void OnKeyUp(int iScanCode)
	{
		SetKey(iScanCode, false);
	}

	// 方向键和中心键按下、松开时记下状态
	private void SetKey(int iScanCode, boolean isDown)
	{
		// Keys other than the four directions and fire are ignored.
		switch (iScanCode)
		{
			case GameViewBase.KEY_LEFT:
				isDown_Left = isDown;
				break;
			case GameViewBase.KEY_RIGHT:
				isDown_Right = isDown;
				break;
			case GameViewBase.KEY_UP:
				isDown_Up = isDown;
				break;
			case GameViewBase.KEY_DOWN:
				isDown_Down = isDown;
				break;
			case GameViewBase.KEY_FIRE:
				isDown_Fire = isDown;
				break;
		}
	}

	public void OnPointerDown(int iPointX, int iPointY)
	{
		// Taps count only during play.
		if (m_i_FrameState != PAGES_PLAY)
			return;
		for (int i = 0; i < SKILL_NUM; i++)
		{
			if (m_View.IsButtonDown(BLOCK_X, BLOCK_Y + i * BLOCK_SPACE, BLOCK_W, BLOCK_H, iPointX, iPointY))
			{
				// A lit block arms its skill, or starts it if the player is airborne, through
				// DoFire at that cursor. While a skill is armed, any block tap disarms it, lit or
				// not.
				if (m_i_Armed == 0 && i < GetLitBlocks())
				{
					m_i_Cursor = i;
					DoFire();
				}
				else if (m_i_Armed != 0)
					DoFire();
			}
		}
	}

	public void OnPointerUp(int iPointX, int iPointY)
	{
	}

	public void OnPointerDrag(int iPointX, int iPointY)
	{
	}

	// 应用暂停或系统画面弹出时暂停游戏
	public void GoToOut()
	{
		GoToPause();
	}

	public void GoToBack()
	{
		GoToPause();
	}

	private void GoToPause()
	{
		// Pausing is ignored outside play, so the countdown and end pages keep running.
		if (m_i_FrameState == PAGES_PLAY)
		{
			m_i_FrameState = PAGES_PAUSE;
			// Show calls Sounds.play again once the page is back to play.
			Sounds.stop();
		}
	}

	private void GotoCountDown()
	{
		// Resets the counter so the countdown starts from 3.
		m_i_FrameTimer = 0;
		m_i_FrameState = PAGES_COUNTDOWN;
	}

	// 点亮的技能块数
	int GetLitBlocks()
	{
		// Example: skill value 37 gives 37/10 = 3 lit blocks; values of 50 and above give 5.
		return Math.min(SKILL_NUM, m_i_SkillValue / SKILL_STEP);
	}

	private void MoveCursor(int iStep)
	{
		// The cursor is locked while a skill is armed and moves only across lit blocks; with none
		// lit it does not move.
		if (m_i_Armed == 0 && m_i_Cursor + iStep >= 0 && m_i_Cursor + iStep < GetLitBlocks())
			m_i_Cursor += iStep;
	}

	// 中心键：地上启动/取消技能，空中做光标所在的技能
	private void DoFire()
	{
		// Fire disarms an armed skill. Otherwise, if the cursor block is lit, it arms skill
		// cursor+1 on the ground, or starts that skill at once in the air when no skill is
		// running.
		if (m_i_Armed != 0)
			m_i_Armed = 0;
		else if (m_i_Cursor < GetLitBlocks())
		{
			if (m_i_JumpTimer == 0)
				m_i_Armed = m_i_Cursor + 1;
			else if (m_i_Skill == 0)
				StartSkill(m_i_Cursor + 1);
		}
	}

	private void StartSkill(int iSkill)
	{
		m_i_Skill = iSkill;
		// Skill n runs n*4 frames; Run counts it down only while airborne.
		m_i_SkillTimer = iSkill * SKILL_TIME;
	}

	// 失去一条生命
	private void LoseLife()
	{
		m_i_Life--;
		// Moving off the play page stops Run from the next frame on.
		if (m_i_Life <= 0)
		{
			m_i_FrameState = PAGES_LIFEOUT;
			Sounds.changeSound(m_View.m_App, "/sound/gameover.mid");
		}
	}

	/**
	 * 一帧的游戏逻辑
	 */
	private void Run()
	{
		// Holding left or right counts as a crouch.
		final boolean isCrouch = isDown_Left || isDown_Right;
		if (m_i_JumpTimer == 0)
		{
			// 在地上：左右滑行，松键后继续滑一段
			if (isCrouch)
			{
				m_boy.action();
				m_boy.velo.x = isDown_Left ? -STEER : STEER;
			}
			else
			{
				m_boy.velo.x = MovieClip3D.Friction(m_boy.velo.x, GLIDE);
				m_boy.posi.x += m_boy.velo.x;
			}
			// 到达边缘自动跳起
			if (Math.abs(m_boy.posi.x) >= EDGE)
			{
				m_boy.posi.x = m_boy.posi.x > 0 ? EDGE : -EDGE;
				m_boy.velo.x = m_boy.posi.x > 0 ? -JUMP_BACK : JUMP_BACK;
				m_i_JumpTimer = JUMP_TIME;
				// An armed skill starts only if the player is crouched at takeoff; after a
				// standing jump it stays armed.
				if (isCrouch && m_i_Armed != 0)
				{
					StartSkill(m_i_Armed);
					m_i_Armed = 0;
				}
			}
		}
		else
		{
			// 在空中：回到滑道内，做技能
			m_boy.posi.x += m_boy.velo.x;
			// A finished skill n adds n*n*100 points and spends n*10 skill value. Example: skill 3
			// gives 900 points and costs 30, which is three blocks.
			if (m_i_Skill != 0 && --m_i_SkillTimer == 0)
			{
				m_i_Score += m_i_Skill * m_i_Skill * SKILL_SCORE;
				m_i_SkillValue -= m_i_Skill * SKILL_STEP;
				m_i_Skill = 0;
				m_i_Cursor = 0;
			}
			m_i_JumpTimer--;
			// t counts frames since takeoff, 1..20, so y rises and falls back to 0 on the landing
			// frame.
			final int t = JUMP_TIME - m_i_JumpTimer;
			m_boy.posi.y = 4f * JUMP_HEIGHT * t * m_i_JumpTimer / (JUMP_TIME * JUMP_TIME);
			// On landing the sideways drift stops, and a skill still running costs a life.
			if (m_i_JumpTimer == 0)
			{
				m_boy.velo.x = 0;
				if (m_i_Skill != 0)
				{
					// 落地时技能未完成：摔倒
					m_i_Skill = 0;
					LoseLife();
				}
			}
		}
		// Priority order: skill, then jump, then crouch, then stand.
		m_boy._action = m_i_Skill != 0 ? BOY_SKILL : m_i_JumpTimer != 0 ? BOY_JUMP : isCrouch ? BOY_CROUCH : BOY_STAND;

		m_road.Run(iSpeed);
		m_particle_Goods.Run();
		m_particle_Skier.Run();

		// 吃道具
		int i = m_particle_Goods.Bump((int) m_boy.posi.x, BOY_DIST, (int) m_boy.posi.y, HIT_SIZE, iSpeed, HIT_SIZE);
		if (i >= 0)
		{
			// Reads the type before the row is marked -1.
			TakeGoods(m_particle_Goods.iaryParticle[i][0]);
			m_particle_Goods.iaryParticle[i][0] = -1;
		}
		// 撞到其他滑雪者：失去一条生命和全部技能值
		i = m_particle_Skier.Bump((int) m_boy.posi.x, BOY_DIST, (int) m_boy.posi.y, HIT_SIZE, iSpeed + 8, HIT_SIZE);
		if (i >= 0)
		{
			m_particle_Skier.iaryParticle[i][0] = -1;
			m_i_SkillValue = 0;
			m_i_Skill = 0;
			m_i_Armed = 0;
			m_i_Cursor = 0;
			LoseLife();
		}

		// Time counts down only while still in play, so a frame that ended on lost lives does not
		// also time out.
		if (m_i_FrameState == PAGES_PLAY && --m_i_TimeLeft <= 0)
		{
			m_i_FrameState = PAGES_TIMEOUT;
			Sounds.changeSound(m_View.m_App, "/sound/win.mid");
		}
	}

	private void TakeGoods(int iType)
	{
		// Point type k gives (k+1)*10 points and (k+1)*2 skill value. Example: type 4 gives 50
		// points and 10 skill, one block.
		if (iType < GOODS_DRINK)
		{
			m_i_Score += (iType + 1) * 10;
			m_i_SkillValue += (iType + 1) * 2;
		}
		else if (iType == GOODS_DRINK)
			m_i_SkillValue += DRINK_SKILL;
		else if (iType == GOODS_CLOCK)
			m_i_TimeLeft += TIME_CLOCK;
		else if (iType == GOODS_HEAD)
			m_i_Life++;
		// Caps skill value at 5*10 = 50, which is all five blocks lit.
		m_i_SkillValue = Math.min(m_i_SkillValue, SKILL_NUM * SKILL_STEP);
		if (m_View.canPlay)
			m_View.playTone();
	}

	public void Show()
	{
		// 离开游戏：在绘制线程中切换页面，按键线程不能在绘制中途释放场景
		if (m_pge_Next != null)
		{
			if (m_pge_Next == m_View.m_pge_gamepage)
				m_View.m_pge_gamepage.GotoMenu();
			else
				m_View.m_pge_gamerank.GotoGameRank(m_i_Score);
			m_View.m_pge_gameswitch.SwitchFrame(this, m_pge_Next);
			m_pge_Next = null;
			return;
		}
		m_View.DrawBG();
		switch (m_i_FrameState)
		{
			// The tutorial draws only text: no scene, HUD or music.
			case PAGES_STUDY:
				m_View.DrawText();
				m_BackGraphy.setColor(0xffffff);
				m_BackGraphy.drawString(GamePage.STR_STUDY_KEYINFO, 136, 220, Graphics.HCENTER | Graphics.TOP);
				return;

			case PAGES_COUNTDOWN:
				// 镜头绕着玩家转
				m_f_CameraAngle += 360f / (3 * COUNT_TIME);
				m_camera.SetFocus(m_boy.posi.x, m_boy.posi.y, m_boy.posi.z);
				m_camera.SetMotionTrack(CameraBee.CAMERARADIUS, m_f_CameraAngle);
				m_camera.update();
				// After 3*16 = 48 frames, play starts at full speed.
				if (++m_i_FrameTimer >= 3 * COUNT_TIME)
				{
					m_i_FrameTimer = 0;
					m_i_FrameState = PAGES_PLAY;
					iSpeed = SPEED;
				}
				break;

			case PAGES_PLAY:
				m_i_FrameTimer++;
				Run();
				// 追随视角：在玩家身后看着他
				m_camera.posi.x = m_boy.posi.x;
				m_camera.posi.y = m_boy.posi.y + 150;
				m_camera.posi.z = m_boy.posi.z + 300;
				m_camera.SetFocus(m_boy.posi.x, m_boy.posi.y, m_boy.posi.z);
				m_camera.update2();
				break;
		}
		// Music plays on the play and end pages, not during pause or countdown.
		if (m_i_FrameState >= PAGES_PLAY && m_i_FrameState != PAGES_PAUSE)
			Sounds.play();
		// Pause and end pages still draw the frozen scene under the HUD.
		DrawScene();
		DrawHud();
	}

	// 绘制三维场景
	private void DrawScene()
	{
		// Pushes every node's state into the scene graph before rendering.
		m_boy.update();
		for (int i = 0; i < GOODSK_NUM; i++)
		{
			goodsK[i].action();
			goodsK[i].update();
		}
		for (int i = 0; i < GOODSL_NUM; i++)
		{
			goodsL[i].action();
			goodsL[i].update();
		}
		m_road.Update();
		m_particle_Goods.Show();
		m_particle_Skier.Show();

		Graphics3D g3d = Graphics3D.getInstance();
		try
		{
			g3d.bindTarget(m_BackGraphy);
			g3d.setViewport(CameraBee.VIEWPORT_X, CameraBee.VIEWPORT_Y, CameraBee.VIEWPORT_WIDTH, CameraBee.VIEWPORT_HEIGHT);
			g3d.render(m_world);
		}
		finally
		{
			// In finally, so the target is released even when rendering throws.
			g3d.releaseTarget();
		}
	}

	// 绘制得分、时间、生命、技能列表和命令
	private void DrawHud()
	{
		m_BackGraphy.setFont(Font.getDefaultFont());
		m_BackGraphy.setColor(0xffffff);
		// Time left is shown as frames * FLIP_MSEL / 1000.
		m_BackGraphy.drawString("得分:" + m_i_Score + "  时间:" + (m_i_TimeLeft * GameViewBase.FLIP_MSEL / 1000) + "  生命:" + m_i_Life,
				CameraBee.VIEWPORT_X + 4, 2, Graphics.LEFT | Graphics.TOP);

		final int lit = GetLitBlocks();
		for (int i = 0; i < SKILL_NUM; i++)
		{
			final int y = BLOCK_Y + i * BLOCK_SPACE;
			// Block i is blue if it stays lit after the armed skill's cost, or if it is the armed
			// block itself. Example: with 3 lit and skill 2 armed, block 0 is blue (0 < 3-2),
			// block 1 is blue and shows "S", and block 2 is grey.
			m_BackGraphy.setColor(i < lit - m_i_Armed || i == m_i_Armed - 1 ? 0x3399ff : 0x666666);
			m_BackGraphy.fillRect(BLOCK_X, y, BLOCK_W, BLOCK_H);
			m_BackGraphy.setColor(0xffffff);
			m_BackGraphy.drawString(i == m_i_Armed - 1 ? "S" : String.valueOf(i + 1), BLOCK_X + BLOCK_W / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
			// The cursor frame is drawn only when at least one block is lit.
			if (i == m_i_Cursor && lit > 0)
			{
				m_BackGraphy.setColor(0xffff00);
				m_BackGraphy.drawRect(BLOCK_X - 2, y - 2, BLOCK_W + 3, BLOCK_H + 3);
			}
		}

		final int cx = CameraBee.VIEWPORT_X + CameraBee.VIEWPORT_WIDTH / 2;
		m_BackGraphy.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		m_BackGraphy.setColor(0xffcc00);
		switch (m_i_FrameState)
		{
			case PAGES_COUNTDOWN:
				// Frames 0-15 show 3, 16-31 show 2 and 32-47 show 1.
				m_BackGraphy.drawString(String.valueOf(3 - m_i_FrameTimer / COUNT_TIME), cx, 100, Graphics.HCENTER | Graphics.TOP);
				break;
			case PAGES_PLAY:
				// GO shows for the first 16 play frames, since the counter restarts at 0 when play
				// begins.
				if (m_i_FrameTimer < COUNT_TIME)
					m_BackGraphy.drawString("GO", cx, 100, Graphics.HCENTER | Graphics.TOP);
				break;
			case PAGES_TIMEOUT:
			case PAGES_LIFEOUT:
				// Entry 18 is the time-out message and entry 19 the lives-out message, drawn one
				// line every 20 pixels.
				final String[] info = GamePage.STR_STUDY_INFO[m_i_FrameState == PAGES_TIMEOUT ? 18 : 19];
				m_BackGraphy.setFont(Font.getDefaultFont());
				for (int i = 0; i < info.length; i++)
					m_BackGraphy.drawString(info[i], cx, 90 + i * 20, Graphics.HCENTER | Graphics.TOP);
				break;
		}
		m_BackGraphy.setFont(Font.getDefaultFont());

		// Study and countdown pages draw no soft-key labels.
		switch (m_i_FrameState)
		{
			case PAGES_PLAY:
				m_View.DrawCommand2(GameViewBase.暂停, GameViewBase.无);
				break;
			case PAGES_PAUSE:
				m_View.DrawCommand2(GameViewBase.继续, GameViewBase.主菜单);
				break;
			case PAGES_TIMEOUT:
			case PAGES_LIFEOUT:
				m_View.DrawCommand2(GameViewBase.无, GameViewBase.退出);
				break;
		}
	}
}
