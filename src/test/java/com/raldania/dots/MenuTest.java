/*
 * Checks the menus of a headless phone session, each test starting again through Phone. The start
 * sequence is cover (screen 1), sound prompt (2) and main menu (3). The tests reach options and
 * help (13, 5), about (6), the exit prompt (8) and the more-games link. They also cover the digit
 * cheat and pausing during play. Menus are driven by name with Phone.choose, which waits until no
 * replacement item list is pending before it moves the cursor.
 */
package com.raldania.dots;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MenuTest
{
	@Test
	public void startShowsCoverSoundPromptAndMainMenu() throws Exception
	{
		GameEngine ge = Phone.start();
		Phone.waitFor(() -> ge.screen == 1);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 2);
		// Soft key mode 1 on the prompt means the left soft key (-6) answers yes, so sound ends up
		// on.
		assertEquals(1, ge.softKeyMode);
		Phone.key(-6);
		Phone.waitFor(() -> ge.screen == 3);
		assertTrue(ge.soundOn);
		assertArrayEquals(new String[] {"开始游戏", "选项", "更多游戏", "关于", "退出游戏"}, ge.menuItems);
	}

	@Test
	public void optionsToggleSoundAndOpenHelp() throws Exception
	{
		GameEngine ge = Phone.toMenu();
		Phone.choose("选项");
		Phone.choose("声音 开");
		// A toggle rebuilds the options list, so the test waits for the pending list to be swapped
		// in before it reads the new label.
		Phone.waitFor(() -> ge.pendingMenuItems == null && ge.menuItems[0].equals("声音 关"));
		assertFalse(ge.soundOn);
		Phone.choose("游戏帮助");
		Phone.waitFor(() -> ge.screen == 5);
		// The right soft key leaves help for the options menu, with the cursor still on the help
		// item.
		Phone.key(-7);
		Phone.waitFor(() -> ge.screen == 13);
		assertEquals("游戏帮助", ge.menuItems[ge.scrollIndex]);
	}

	@Test
	public void helpAndAboutScrollAndReturn() throws Exception
	{
		GameEngine ge = Phone.toMenu();
		Phone.choose("选项");
		Phone.choose("游戏帮助");
		Phone.waitFor(() -> ge.screen == 5);
		assertTrue(ge.view.helpText.lines[0].startsWith("游戏简介"));
		// Key 56 (digit 8) scrolls down and key 50 (digit 2) scrolls up, one line per press: 0, 1,
		// 2, then back to 1.
		Phone.key(56);
		Phone.key(56);
		assertEquals(2, GameEngine.scrollOffset);
		Phone.key(50);
		assertEquals(1, GameEngine.scrollOffset);
		Phone.key(-7);
		Phone.waitFor(() -> ge.screen == 13);
		Phone.choose("返回");
		Phone.choose("关于");
		Phone.waitFor(() -> ge.screen == 6);
		assertEquals("v1.0", ge.view.aboutText.lines[ge.view.aboutText.lines.length - 1]);
		Phone.key(-7);
		Phone.waitFor(() -> ge.screen == 3);
		assertEquals("关于", ge.menuItems[ge.scrollIndex]);
	}

	@Test
	public void exitAsksFirstThenEndsTheMidlet() throws Exception
	{
		GameEngine ge = Phone.toMenu();
		Phone.choose("退出游戏");
		Phone.waitFor(() -> ge.screen == 8);
		// The right soft key cancels the exit and returns to the main menu. Fire on the second
		// prompt ends the MIDlet.
		Phone.key(-7);
		Phone.waitFor(() -> ge.screen == 3);
		Phone.choose("退出游戏");
		Phone.waitFor(() -> ge.screen == 8);
		Phone.key(-5);
		// The emulator no longer reports the game as its current MIDlet once it has been
		// destroyed.
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != GameEngine.midlet);
		assertFalse(GameEngine.midlet.running);
	}

	@Test
	public void moreGamesOpensTheJadLink() throws Exception
	{
		Vector shown = new Vector();
		// Collects every text the emulator shows, including its notice for a platform request. The
		// URL comes from the dots.jad properties given to the emulator.
		Message.addListener((level, title, text, throwable) -> shown.add(text));
		Phone.toMenu();
		Phone.choose("更多游戏");
		Phone.waitFor(() -> shown.contains("MIDlet requests that the device handle the following URL: http://localhost:8080/games"));
	}

	@Test
	public void cheatCodeInAMenuUnlocksEverything() throws Exception
	{
		GameEngine ge = Phone.toMenu();
		// Typing this digit sequence in any menu opens all six characters and sixteen boards.
		for (char c : "130210".toCharArray())
			Phone.key(c);
		assertEquals(6, ge.unlockedCount);
		assertEquals(16, ge.boardCount);
		Phone.toLeagueCharacters();
		// With every slot open, the left key from slot 0 wraps round to slot 5, and fire accepts
		// it with no SMS page.
		Phone.key(-3);
		assertEquals("the last of the six, all open", 5, ge.scrollIndex);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 20);
		assertEquals(5, ge.playerTypes[0]);
	}

	@Test
	public void hidingDuringPlayOpensTheGameMenuAndMutes() throws Exception
	{
		GameEngine ge = Phone.toLeagueGame();
		// Calls the canvas visibility hooks directly, as the phone would on an incoming call.
		// Hiding moves play to the game menu (screen 17) and mutes, and showing turns sound back
		// on.
		ge.hideNotify();
		assertEquals(17, ge.screen);
		assertFalse(ge.soundOn);
		ge.showNotify();
		assertTrue(ge.soundOn);
	}
}
