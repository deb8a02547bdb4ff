package com.raldania.dots;

import java.util.Arrays;

import org.microemu.app.Headless;

/**
 * Starts the game in the emulator with no window, as the phone would, and drives it by the key
 * codes the emulator delivers: -6/-7 soft keys, -5 fire, -1/-2/-3/-4 up/down/left/right, digits.
 */
final class Phone
{
	static GameEngine ge;

	interface Condition
	{
		boolean holds();
	}

	/** extra: more emulator arguments, such as a record store kept on disk. */
	static GameEngine start(String... extra) throws Exception
	{
		GameMIDlet.ge = null;
		String[] args = Arrays.copyOf(extra, extra.length + 5);
		System.arraycopy(new String[] {"--appclassloader", "system", "--propertiesjad", "dots.jad", "com.raldania.dots.GameMIDlet"}, 0, args, extra.length, 5);
		Headless.main(args);
		waitFor(() -> GameMIDlet.ge != null);
		ge = GameMIDlet.ge;
		return ge;
	}

	/** Starts, passes the cover and answers the sound prompt with yes. */
	static GameEngine toMenu(String... extra) throws Exception
	{
		start(extra);
		waitFor(() -> ge.screen == 1);
		key(-5);
		waitFor(() -> ge.screen == 2);
		key(-6);
		waitFor(() -> ge.screen == 3);
		return ge;
	}

	static void waitFor(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out on screen " + ge.screen + " phase " + ge.turnPhase);
			Thread.sleep(10);
		}
	}

	/** Presses and releases the key, then lets the game loop take it and run a frame more. */
	static void key(int code) throws Exception
	{
		ge.keyPressed(code);
		ge.keyReleased(code);
		long end = System.currentTimeMillis() + 1000;
		while (ge.input.hasPending && !gameSms.showSms && System.currentTimeMillis() < end)
			Thread.sleep(5);
		Thread.sleep(80);
	}

	/** Fire, once the menu takes it again (it ignores fire for a moment after each choice). */
	static void ok() throws Exception
	{
		waitFor(() -> System.currentTimeMillis() > ge.deadline + 400);
		key(-5);
	}

	/** Moves down the current menu to the item and picks it. */
	static void choose(String item) throws Exception
	{
		waitFor(() -> ge.pendingMenuItems == null && Arrays.asList(ge.menuItems).contains(item));
		while (!ge.menuItems[ge.scrollIndex].equals(item))
			key(-2);
		ok();
	}

	/** Picks the character in the slot on the character screen; fire confirms it. */
	static void pick(int slot) throws Exception
	{
		waitFor(() -> ge.screen == 14);
		while (ge.scrollIndex != slot)
			key(-4);
		key(-5);
		waitFor(() -> ge.screen == 20);
		key(-5);
	}

	/** From the main menu to a new league's character screen. */
	static void toLeagueCharacters() throws Exception
	{
		choose("开始游戏");
		choose("联赛模式");
		waitFor(() -> ge.screen == 14);
	}

	/** From the main menu into the first round of a league, with the character in slot 0. */
	static GameEngine toLeagueGame() throws Exception
	{
		toMenu();
		toLeagueCharacters();
		pick(0);
		waitFor(() -> ge.screen == 15);
		key(-5);
		waitFor(() -> ge.screen == 19);
		key(-5);
		waitFor(() -> ge.screen == 4 && ge.turnPhase == 0);
		return ge;
	}

	/** Brings the computer's health to 0 on the player's turn and waits for the round's result. */
	static void winRound(int wins) throws Exception
	{
		waitFor(() -> ge.screen == 4 && ge.turnPhase == 0);
		ge.playerHealth[1] = 0;
		waitFor(() -> ge.screen == 16);
		if (ge.roundWins[0] != wins)
			throw new AssertionError("round wins " + ge.roundWins[0]);
		key(-5);
	}

	/** The SMS page on show: asks, sends (it fails, unpaid), then leaves with the right soft key. */
	static void smsPage(int id) throws Exception
	{
		waitFor(() -> gameSms.showSms && GameEngine.midlet.SmsID == id);
		Thread.sleep(200);
		key(-5);
		waitFor(() -> GameEngine.midlet.smsState == gameSms.SMS_FAIL);
		Thread.sleep(200);
		key(-7);
	}

	/** From the main menu to the versus screen of a free game, slot 0 against the second slot. */
	static void toFreeVersus(String players, int second) throws Exception
	{
		choose("开始游戏");
		choose("自由模式");
		choose(players);
		pick(0);
		waitFor(() -> ge.screen == 14 && ge.currentPlayer == 1);
		pick(second);
		waitFor(() -> ge.screen == 19);
	}
}
