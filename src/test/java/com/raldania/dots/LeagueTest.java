/*
 * Drives a whole league through the emulator: a locked character slot raises an SMS page and is
 * dismissed, then six levels are won by forcing round wins. Each level has to pass screens 15, 19
 * and 21 in turn. Level n always sets the opponent type to n. Once the sixth level is won, screen
 * 22 shows one new character and more boards.
 */
package com.raldania.dots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LeagueTest
{
	@Test
	public void leagueClimbsSixLevelsThenUnlocksACharacter() throws Exception
	{
		GameEngine ge = Phone.toMenu();
		Phone.toLeagueCharacters();
		// The right key moves the character cursor from slot 0 to slot 1.
		Phone.key(-4);
		assertEquals(1, ge.scrollIndex);
		Phone.key(-4);
		Phone.key(-5);
		assertTrue("a locked character asks for page 3", gameSms.showSms);
		assertEquals(3, GameEngine.midlet.SmsID);
		Phone.key(-7);
		assertFalse(gameSms.showSms);
		// From the locked slot, one more right press brings the cursor back to slot 0.
		Phone.key(-4);
		assertEquals(0, ge.scrollIndex);
		// Key code 56 is the digit 8, which scrolls the story text down one line.
		Phone.key(56);
		assertEquals("the story scrolls", 1, GameEngine.scrollOffset);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 20);
		Phone.key(-5);
		// The counter is both the level and the opponent type checked on the versus screen 19.
		// Each level needs two forced round wins before its result screen 21 appears.
		for (int level = 0; level < 6; level++)
		{
			Phone.waitFor(() -> ge.screen == 15);
			Phone.key(-5);
			Phone.waitFor(() -> ge.screen == 19);
			assertEquals(level, ge.playerTypes[1]);
			assertEquals(level, ge.level);
			Phone.key(-5);
			Phone.winRound(1);
			Phone.winRound(2);
			Phone.waitFor(() -> ge.screen == 21);
			Phone.key(-5);
		}
		Phone.waitFor(() -> ge.screen == 22);
		assertEquals(3, ge.unlockedCount);
		assertEquals(7, ge.boardCount);
		assertTrue(ge.unlockedNew);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 12);
	}
}
