/*
 * Plays rounds through the Phone harness with random seed 7, so item spawns repeat from run to
 * run. Tests set GamePlay fields such as skill value, lives or time to reach a case quickly, then
 * press keys, tap and step frames, checking the countdown, steering, items, skills, jumps,
 * collisions, end pages, pause and the tutorial.
 */
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/**
 * 游戏：倒计时、滑行、道具、技能和跳跃、碰撞、时间和生命、暂停、教学
 */
public class GamePlayTest
{
	GamePlay play;

	@Before
	public void start() throws Exception
	{
		// Fixed seed keeps the items and skiers the same on every run.
		GameViewBase.random = new Random(7);
		Phone.start("skee.jad");
		Phone.toMainMenu();
		play = Phone.view.m_pge_gameplay;
	}

	// 主菜单第 2 项：直接开始游戏，走完倒计时
	private void play() throws Exception
	{
		// Down then fire picks the second main-menu item.
		Phone.press(GameViewBase.KEY_DOWN);
		Phone.press(GameViewBase.KEY_FIRE);
		assertSame(play, Phone.view.m_pge_CurrentPage);
		// Runs the 48 countdown frames.
		Phone.frames(3 * GamePlay.COUNT_TIME);
	}

	// 按住左或右键直到玩家到达 x 附近
	private void steerTo(int x) throws Exception
	{
		int key = x < play.m_boy.posi.x ? GameViewBase.KEY_LEFT : GameViewBase.KEY_RIGHT;
		Phone.down(key);
		// Holds the key until within 30 of x, for at most 60 frames.
		for (int i = 0; i < 60 && Math.abs(play.m_boy.posi.x - x) > 30; i++)
			Phone.frames(1);
		Phone.up(key);
	}

	// 按住左或右键滑到边缘跳起
	private void jump(int key) throws Exception
	{
		Phone.down(key);
		// Holds the key until the jump starts, for at most 60 frames.
		for (int i = 0; i < 60 && play.m_i_JumpTimer == 0; i++)
			Phone.frames(1);
		Phone.up(key);
		assertTrue(play.m_i_JumpTimer > 0);
	}

	// 在玩家正前方放一个静止的滑雪者，直到撞上
	private void skierAhead() throws Exception
	{
		// Places the skier at the player's x, 200 ahead of the player's depth, with last argument
		// 0, then gives it 10 frames to reach the player.
		play.m_particle_Skier.Add(0, (int) play.m_boy.posi.x, GamePlay.BOY_DIST + 200, 0, 0);
		Phone.frames(10);
	}

	@Test
	public void gameStartsAfterCountdownSteersAndTakesAnItem() throws Exception
	{
		play();
		assertEquals(GamePlay.PAGES_PLAY, play.m_i_FrameState);
		assertEquals(GamePlay.SPEED, play.iSpeed);

		// 等前方出现一个积分点，滑过去吃掉它
		int i = -1;
		// Waits up to 100 frames for a point item deeper than 1500, which leaves time to steer to
		// it.
		for (int n = 0; n < 100 && i < 0; n++)
		{
			Phone.frames(1);
			for (int k = 0; k < GamePlay.GOODSK_NUM; k++)
				if (play.m_particle_Goods.iaryParticle[k][0] >= 0 && play.m_particle_Goods.iaryParticle[k][0] < GamePlay.GOODS_DRINK
						&& play.m_particle_Goods.iaryParticle[k][2] > 1500)
					i = k;
		}
		assertTrue(i >= 0);
		int type = play.m_particle_Goods.iaryParticle[i][0];
		steerTo(play.m_particle_Goods.iaryParticle[i][1]);
		Phone.frames(60);
		assertEquals(-1, play.m_particle_Goods.iaryParticle[i][0]);
		// Uses >= because other items may also be picked up on the way.
		assertTrue(play.m_i_Score >= (type + 1) * 10);
		assertTrue(play.m_i_SkillValue >= (type + 1) * 2);
	}

	@Test
	public void skillArmedOnTheGroundIsDoneInACrouchedJump() throws Exception
	{
		play();
		// Two lit blocks: Down moves the cursor to block 1, and fire arms skill 2.
		play.m_i_SkillValue = 2 * GamePlay.SKILL_STEP;
		Phone.press(GameViewBase.KEY_DOWN);
		Phone.press(GameViewBase.KEY_FIRE);
		assertEquals(2, play.m_i_Armed);
		// Holding left keeps the player crouched at takeoff, which starts the armed skill.
		jump(GameViewBase.KEY_LEFT);
		assertEquals(2, play.m_i_Skill);
		// Twenty frames land the jump: skill 2 scores 2*2*100, spends the 20 skill value, and
		// costs no life.
		Phone.frames(GamePlay.JUMP_TIME);
		assertEquals(0, play.m_i_JumpTimer);
		assertEquals(4 * GamePlay.SKILL_SCORE, play.m_i_Score);
		assertEquals(0, play.m_i_SkillValue);
		assertEquals(GamePlay.LIFE_MAX, play.m_i_Life);
		assertTrue(Math.abs(play.m_boy.posi.x) < GamePlay.EDGE);
	}

	@Test
	public void fireAgainDisarmsAndAStandingJumpDoesNoSkill() throws Exception
	{
		play();
		play.m_i_SkillValue = GamePlay.SKILL_STEP;
		// Arm, disarm, then arm again.
		Phone.press(GameViewBase.KEY_FIRE);
		Phone.press(GameViewBase.KEY_FIRE);
		assertEquals(0, play.m_i_Armed);
		Phone.press(GameViewBase.KEY_FIRE);
		// 松键滑到边缘：站着跳起，不做技能
		steerTo(-GamePlay.EDGE + 5);
		Phone.frames(10);
		assertTrue(play.m_i_JumpTimer > 0);
		assertEquals(0, play.m_i_Skill);
		assertEquals(1, play.m_i_Armed);
	}

	@Test
	public void skillStillGoingAtLandingCostsALife() throws Exception
	{
		play();
		play.m_i_SkillValue = 5 * GamePlay.SKILL_STEP;
		// Four Downs move the cursor to block 4, which is skill 5.
		for (int i = 0; i < 4; i++)
			Phone.press(GameViewBase.KEY_DOWN);
		jump(GameViewBase.KEY_RIGHT);
		// Starting skill 5 (20 frames) five frames into the jump leaves only 15 frames, so it is
		// still running at landing.
		Phone.frames(5);
		Phone.press(GameViewBase.KEY_FIRE);
		assertEquals(5, play.m_i_Skill);
		Phone.frames(GamePlay.JUMP_TIME);
		assertEquals(0, play.m_i_Skill);
		assertEquals(GamePlay.LIFE_MAX - 1, play.m_i_Life);
		assertEquals(0, play.m_i_Score);
	}

	@Test
	public void tapOnABlockArmsItsSkill() throws Exception
	{
		play();
		play.m_i_SkillValue = 3 * GamePlay.SKILL_STEP;
		// Tapping the third block with three lit arms skill 3; tapping block 4 while armed
		// disarms.
		Phone.tap(GamePlay.BLOCK_X + 5, GamePlay.BLOCK_Y + 2 * GamePlay.BLOCK_SPACE + 5);
		assertEquals(3, play.m_i_Armed);
		Phone.tap(GamePlay.BLOCK_X + 5, GamePlay.BLOCK_Y + 4 * GamePlay.BLOCK_SPACE + 5);
		assertEquals(0, play.m_i_Armed);
	}

	@Test
	public void collisionCostsALifeAndTheSkillValue() throws Exception
	{
		play();
		play.m_i_SkillValue = 3 * GamePlay.SKILL_STEP;
		skierAhead();
		assertEquals(GamePlay.LIFE_MAX - 1, play.m_i_Life);
		assertEquals(0, play.m_i_SkillValue);
	}

	@Test
	public void livesOutEndsOnItsPageAndShowsTheRankTable() throws Exception
	{
		play();
		// One life left, so the collision ends the round.
		play.m_i_Life = 1;
		skierAhead();
		assertEquals(GamePlay.PAGES_LIFEOUT, play.m_i_FrameState);
		Phone.press(GameViewBase.KEY_SOFTRIGHT);
		Phone.frames(5);
		assertSame(Phone.view.m_pge_gamerank, Phone.view.m_pge_CurrentPage);
		assertEquals(GameRank.RANKS_RANK, Phone.view.m_pge_gamerank.m_i_FrameState);
	}

	@Test
	public void timeOutEndsOnItsPageAndAHighScoreIsSignedAndSaved() throws Exception
	{
		play();
		play.m_i_Score = 500;
		// Three frames of time remain.
		play.m_i_TimeLeft = 3;
		Phone.frames(3);
		assertEquals(GamePlay.PAGES_TIMEOUT, play.m_i_FrameState);
		// The time-out page holds until a key is pressed.
		Phone.frames(10);
		assertEquals(GamePlay.PAGES_TIMEOUT, play.m_i_FrameState);
		Phone.press(GameViewBase.KEY_SOFTRIGHT);
		Phone.frames(5);
		GameRank rank = Phone.view.m_pge_gamerank;
		assertSame(rank, Phone.view.m_pge_CurrentPage);
		assertEquals(GameRank.RANKS_SIGN, rank.m_i_FrameState);

		// 输入 "A"，然后选“结束”
		Phone.press(GameViewBase.KEY_FIRE);
		Phone.press(GameViewBase.KEY_LEFT);
		Phone.press(GameViewBase.KEY_FIRE);
		assertEquals(GameRank.RANKS_RANK, rank.m_i_FrameState);

		// After restart, the first rank entry still holds the score and the entered name.
		Phone.restart();
		assertEquals(500, Phone.view.m_pge_gamerank.m_i_RankScore[0]);
		assertEquals(1, Phone.view.m_pge_gamerank.m_s_RankName[0][0]);
	}

	@Test
	public void studyPagesTurnAndSkipToTheCountdown() throws Exception
	{
		// Fire on the first main-menu item opens the tutorial.
		Phone.press(GameViewBase.KEY_FIRE);
		assertEquals(GamePlay.PAGES_STUDY, play.m_i_FrameState);
		Phone.press(GameViewBase.KEY_DOWN);
		Phone.press(GameViewBase.KEY_RIGHT);
		// Reads the view's page field by name.
		assertEquals(3, Phone.field(Phone.view, "page"));
		Phone.press(GameViewBase.KEY_UP);
		assertEquals(2, Phone.field(Phone.view, "page"));
		Phone.press(GameViewBase.KEY_FIRE);
		assertEquals(GamePlay.PAGES_COUNTDOWN, play.m_i_FrameState);
		Phone.frames(3 * GamePlay.COUNT_TIME);
		assertEquals(GamePlay.PAGES_PLAY, play.m_i_FrameState);
	}

	@Test
	public void pauseResumeAndBackToTheMenu() throws Exception
	{
		play();
		Phone.press(GameViewBase.KEY_SOFTLEFT);
		assertEquals(GamePlay.PAGES_PAUSE, play.m_i_FrameState);
		// Time must not move while paused.
		int time = play.m_i_TimeLeft;
		Phone.frames(10);
		assertEquals(time, play.m_i_TimeLeft);
		Phone.press(GameViewBase.KEY_SOFTLEFT);
		assertEquals(GamePlay.PAGES_PLAY, play.m_i_FrameState);

		// 应用被暂停时游戏也暂停
		Phone.app.pauseApp();
		assertEquals(GamePlay.PAGES_PAUSE, play.m_i_FrameState);
		// Soft-right on the pause page returns to the main menu.
		Phone.press(GameViewBase.KEY_SOFTRIGHT);
		Phone.toMainMenu();
		assertSame(Phone.view.m_pge_gamepage, Phone.view.m_pge_CurrentPage);
	}
}
