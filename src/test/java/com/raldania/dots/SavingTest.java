/*
 * Covers what the game keeps and the SMS pages. That means league progress kept in a record store
 * across restarts, the in-game menu, the paid attack, and each page failing unpaid or succeeding
 * paid. Every message goes through the test Connection, whose static paid flag and sent list all
 * tests share. The @After method resets both. Stored values are checked by opening the record
 * store directly.
 */
package com.raldania.dots;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import unnamed.RmsStore;
import unnamed.Startup;

public class SavingTest
{
	@After
	public void unpaid()
	{
		// paid and sent are static and outlive a test, so each test starts unpaid with an empty
		// list.
		Connection.paid = false;
		Connection.sent.clear();
	}

	/**
	 * Opens the named store, reads the key and returns the first byte of its value.
	 */
	private static byte stored(String store, String key) throws Exception
	{
		RmsStore rms = new RmsStore();
		rms.open(store);
		byte[] value = rms.read(key);
		rms.close();
		return value[0];
	}

	@Test
	public void aWonLevelIsSavedAndANewStartContinuesTheLeague() throws Exception
	{
		// The record store is kept in a file under an id unique to this run, so a second start
		// sees the saved league and other runs do not.
		String[] disk = {"--rms", "file", "--id", "save-" + System.nanoTime()};
		GameEngine ge = Phone.toMenu(disk);
		Phone.toLeagueCharacters();
		Phone.pick(1);
		Phone.waitFor(() -> ge.screen == 15);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 19);
		Phone.key(-5);
		Phone.winRound(1);
		Phone.winRound(2);
		Phone.waitFor(() -> ge.screen == 21);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 15);
		// Starting again with the same disk arguments creates a new engine that reads the saved
		// level.
		GameEngine again = Phone.toMenu(disk);
		assertTrue(again != ge);
		Phone.choose("开始游戏");
		Phone.choose("联赛模式");
		Phone.waitFor(() -> Arrays.asList(again.menuItems).contains("继续游戏"));
		assertArrayEquals(new String[] {"继续游戏", "重新开始"}, again.menuItems);
		Phone.choose("继续游戏");
		Phone.waitFor(() -> again.screen == 19);
		// Continuing resumes at level 1 with the chosen character (slot 1) and level 1's opponent
		// (type 1).
		assertEquals(1, again.level);
		assertEquals(1, again.playerTypes[0]);
		assertEquals(1, again.playerTypes[1]);
	}

	@Test
	public void theGameMenuReturnsTogglesSoundShowsHelpAndAsksBeforeLeaving() throws Exception
	{
		GameEngine ge = Phone.toLeagueGame();
		Phone.key(-7);
		Phone.waitFor(() -> ge.screen == 17);
		assertArrayEquals(new String[] {"返回游戏", "声音 开", "游戏帮助", "保存并退出"}, ge.menuItems);
		Phone.choose("声音 开");
		assertEquals("声音 关", ge.menuItems[1]);
		assertFalse(ge.soundOn);
		Phone.choose("游戏帮助");
		Phone.waitFor(() -> ge.screen == 18);
		Phone.key(-7);
		Phone.choose("返回游戏");
		Phone.waitFor(() -> ge.screen == 4);
		Phone.key(-7);
		Phone.choose("保存并退出");
		Phone.waitFor(() -> ge.screen == 10);
		// The right soft key backs out of the leave prompt (screen 10) to the game menu. Fire
		// saves and goes to the main menu.
		Phone.key(-7);
		Phone.waitFor(() -> ge.screen == 17);
		Phone.choose("保存并退出");
		Phone.waitFor(() -> ge.screen == 10);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 3);
	}

	@Test
	public void frenzyAsksForPage1AndOncePaidRunsTheSpecialAttack() throws Exception
	{
		GameEngine ge = Phone.toLeagueGame();
		// 100 points fills the player's bar, so the left soft key asks for page 1 instead of
		// attacking.
		ge.points[0] = 100;
		Phone.key(-6);
		Phone.smsPage(1);
		assertFalse(gameSms.showSms);
		// The failed, unpaid send leaves the attack state at 0 and play on screen 4.
		assertEquals(0, GameEngine.trageState);
		assertEquals(4, ge.screen);
		Connection.paid = true;
		Connection.sent.clear();
		Phone.key(-6);
		Phone.waitFor(() -> gameSms.showSms);
		Phone.key(-5);
		Phone.waitFor(() -> GameEngine.midlet.smsState == gameSms.SMS_SUCCESS);
		assertEquals(Arrays.asList("sms://106613880 YXNOFILEPM12"), Connection.sent);
		Phone.key(-7);
		// Only after a successful send and leaving the page is the attack state 2. It is kept in
		// store rmsT, and turn phase 6 runs the attack, which takes 28 health and empties the
		// points.
		assertEquals(2, GameEngine.trageState);
		assertEquals(2, stored("rmsT", "activeTRAGE"));
		assertEquals(6, ge.turnPhase);
		Phone.waitFor(() -> ge.playerHealth[1] == 100 - 28);
		assertEquals(0, ge.points[0]);
	}

	@Test
	public void theComputerUsesItsFrenzyByItself() throws Exception
	{
		GameEngine ge = Phone.toLeagueGame();
		ge.playerTypes[1] = 2;
		ge.points[1] = 100;
		// The player draws down from dot (0,0), which passes the turn. An opponent of type 2 with
		// full points then attacks in phase 6 with no SMS page.
		Phone.key(-5);
		Phone.key(-2);
		Phone.key(-5);
		Phone.waitFor(() -> ge.currentPlayer == 1 && ge.turnPhase == 6);
		assertFalse(gameSms.showSms);
		Phone.waitFor(() -> ge.playerHealth[0] <= 100 - 46);
	}

	@Test
	public void pages3And4And2FailUnpaidAndReturnWhereBackToAppSays() throws Exception
	{
		GameEngine ge = Phone.toMenu();
		Phone.toLeagueCharacters();
		// Left from slot 0 lands on a locked slot, so fire raises page 3. Failing it leaves the
		// character screen with two characters open.
		Phone.key(-3);
		Phone.key(-5);
		Phone.smsPage(3);
		assertFalse(gameSms.showSms);
		assertEquals(14, ge.screen);
		assertEquals(2, ge.unlockedCount);
		Phone.pick(0);
		Phone.waitFor(() -> ge.screen == 15);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 19);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 4 && ge.turnPhase == 0 && ge.currentPlayer == 0);
		// Key code 42 (the * key) during play raises page 4, and failing it leaves play and the
		// level unchanged.
		Phone.key(42);
		Phone.smsPage(4);
		assertEquals(4, ge.screen);
		assertEquals(0, ge.level);
		// Zero health on the player's turn raises page 2. Failing it ends the round lost, and the
		// round goes to the computer.
		ge.playerHealth[0] = 0;
		Phone.smsPage(2);
		Phone.waitFor(() -> ge.screen == 16);
		assertEquals("你输了", ge.view.statusText);
		assertEquals(1, ge.roundWins[1]);
	}

	@Test
	public void page0SendsTwoMessagesOnceAndTheFlagIsLoadedAtStart() throws Exception
	{
		GameEngine ge = Phone.toMenu();
		// Page 0 is opened directly. Unpaid, it ends on screen 12 with the start flag still 0.
		GameEngine.midlet.GoSmsPage(0);
		Phone.smsPage(0);
		assertFalse(gameSms.showSms);
		Phone.waitFor(() -> ge.screen == 12);
		assertEquals(0, GameEngine.startedFlag);
		Connection.paid = true;
		Connection.sent.clear();
		GameEngine.midlet.GoSmsPage(0);
		Phone.key(-5);
		Phone.waitFor(() -> GameEngine.midlet.smsState == gameSms.SMS_SUCCESS);
		// A paid page 0 sends two messages and sets the start flag to 2. Startup.init reads that
		// flag back after it is reset to 0.
		assertEquals(2, Connection.sent.size());
		assertEquals("sms://106613880 YXNOFILEPM14", Connection.sent.get(1));
		assertEquals(2, GameEngine.startedFlag);
		Phone.key(-7);
		assertFalse(gameSms.showSms);
		GameEngine.startedFlag = 0;
		Startup.init();
		assertEquals(2, GameEngine.startedFlag);
	}

	@Test
	public void theQqNumberIsEnteredAndTheScoreSentWithoutAPage() throws Exception
	{
		Phone.toMenu();
		gameSms midlet = GameEngine.midlet;
		midlet.goQQPage();
		// This key sequence on the QQ page enters the number "12".
		midlet.keyPressedQQPage(-2);
		midlet.keyPressedQQPage(-4);
		for (int i = 0; i < 3; i++)
			midlet.keyPressedQQPage(-2);
		midlet.keyPressedQQPage(-1);
		assertEquals("12", midlet.getQQString());
		Image page = Image.createImage(128, 160);
		midlet.drawQQPage(page.getGraphics());
		int[] rgb = new int[128 * 160];
		page.getRGB(rgb, 0, 128, 0, 0, 128, 160);
		// Draws the page into a 128 by 160 image and looks for any pure white pixel as sign that
		// the digits were drawn.
		assertTrue("the digits are drawn", Arrays.stream(rgb).anyMatch(c -> (c & 0xffffff) == 0xffffff));
		// Fire on the update page sends one message without showing an SMS page, so SmsID stays -1
		// and the unpaid send fails.
		midlet.keyPressedUpdataPage(-5);
		Phone.waitFor(() -> midlet.smsState == gameSms.SMS_FAIL);
		assertEquals(-1, midlet.SmsID);
		assertEquals(Arrays.asList("sms://106613880 YXNOFILEPMnull"), Connection.sent);
		Phone.key(-7);
		assertFalse(gameSms.showSms);
	}
}
