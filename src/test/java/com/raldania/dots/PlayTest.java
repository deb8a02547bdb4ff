/*
 * Plays free games through the emulator and also sets board lines directly to build end-game
 * positions. It checks turns, boxes, chains, health loss, full boards and how computer characters
 * move. Helpers move the cursor by key presses and draw lines with fire, direction and fire.
 * leaveOpen sets lines and owners on the BoardView and then calls update, because linesLeft is
 * only recounted there. Every test waits for screen 4 with turn phase 0 before it gives input,
 * since that state is when the game reads the player's next move.
 */
package com.raldania.dots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.BoardView;

public class PlayTest
{
	/** From the main menu into a free game: picks slot 0 for the first player and slot 1 for the second. */
	private static GameEngine toFreeGame(String players) throws Exception
	{
		GameEngine ge = Phone.toMenu();
		Phone.toFreeVersus(players, 1);
		// Fire on the versus screen starts the round.
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 4 && ge.turnPhase == 0);
		return ge;
	}

	/** Picks the dot under the current player's cursor, turns to the direction key, confirms. */
	private static void line(GameEngine ge, int direction) throws Exception
	{
		// The first fire picks the dot under the cursor. Turn phase 1 means the game now waits for
		// a direction, which the second fire confirms.
		Phone.key(-5);
		assertEquals(1, ge.turnPhase);
		Phone.key(direction);
		Phone.key(-5);
	}

	private static void cursorTo(GameEngine ge, int x, int y) throws Exception
	{
		// X is settled before Y, one key press per dot, until the current player's cursor sits on
		// the target dot.
		while (ge.cursorX[ge.currentPlayer] < x)
			Phone.key(-4);
		while (ge.cursorX[ge.currentPlayer] > x)
			Phone.key(-3);
		while (ge.cursorY[ge.currentPlayer] < y)
			Phone.key(-2);
		while (ge.cursorY[ge.currentPlayer] > y)
			Phone.key(-1);
	}

	/** Draws every line but the open ones, vertical then horizontal {x, y}; cells already closed go to player 0. */
	private static void leaveOpen(BoardView b, int[][] vertical, int[][] horizontal)
	{
		// The loops run over every index up to width and height, including ones past the board's
		// last line. Owner 0 marks a line as drawn.
		for (int x = 0; x <= b.width; x++)
		{
			for (int y = 0; y <= b.height; y++)
			{
				b.setHorizontalLine(x, y, 0);
				b.setVerticalLine(x, y, 0);
			}
		}
		// Owner -1 turns a line back to undrawn, which leaves it open.
		for (int[] v : vertical)
			b.setVerticalLine(v[0], v[1], -1);
		for (int[] h : horizontal)
			b.setHorizontalLine(h[0], h[1], -1);
		// A cell closed by the preset lines gets owner 0, so it cannot be scored again later.
		for (int x = 0; x < b.width; x++)
		{
			for (int y = 0; y < b.height; y++)
			{
				if (b.completesCell(x, y))
					b.setCellOwner(x, y, 0);
			}
		}
		b.update();
	}

	@Test
	public void onePlayerFreeGameAgainstTheComputer() throws Exception
	{
		GameEngine ge = toFreeGame("单人游戏");
		assertEquals(0, ge.gameMode);
		// Single-player mode is expected to leave vsComputer false here; the computer side is
		// recognised by opponent type 1.
		assertFalse(ge.vsComputer);
		assertEquals(1, ge.playerTypes[1]);
		BoardView board = ge.view.boardView;
		int before = board.linesLeft;
		line(ge, -2);
		// The player's line and at least one line from the computer must both be drawn before the
		// turn comes back to player 0.
		Phone.waitFor(() -> board.linesLeft <= before - 2 && ge.currentPlayer == 0 && ge.turnPhase == 0);
	}

	@Test
	public void twoPlayersDrawTurnByTurnAndABoxScores() throws Exception
	{
		GameEngine ge = toFreeGame("双人游戏");
		BoardView board = ge.view.boardView;
		// the cursor stays on the board's dots
		Phone.key(-1);
		Phone.key(-3);
		assertEquals(0, ge.cursorX[0] + ge.cursorY[0]);
		// player 1: an illegal direction is refused, the line goes down
		Phone.key(-5);
		// Move kind 2 is the direction-choosing state. Up from the top row is refused and leaves
		// it unchanged.
		assertEquals(2, ge.moveKind);
		Phone.key(-1);
		assertEquals(2, ge.moveKind);
		Phone.key(-2);
		Phone.key(-5);
		assertTrue(board.isVerticalDrawn(0, 0));
		assertEquals(1, ge.currentPlayer);
		line(ge, -4);
		assertTrue(board.isHorizontalDrawn(0, 0));
		assertEquals(0, ge.currentPlayer);
		cursorTo(ge, 1, 0);
		line(ge, -2);
		assertEquals(1, ge.currentPlayer);
		// Player 1's horizontal line (0,1) is the fourth side of cell (0,0). Its other sides are
		// top (0,0), left vertical (0,0) and right vertical (1,0).
		cursorTo(ge, 0, 1);
		line(ge, -4);
		assertEquals("closing a box keeps the turn", 1, ge.currentPlayer);
		assertEquals(1, ge.squareCount[1]);
		// Player 1 draws one more line, vertical (0,1), which closes nothing, so the turn passes.
		// The box has already left player 0 at 98.
		line(ge, -2);
		Phone.waitFor(() -> ge.currentPlayer == 0 && ge.turnPhase == 0);
		assertEquals("the box hurts the other player", 98, ge.playerHealth[0]);
	}

	@Test
	public void aChainOfThreeIsACombo() throws Exception
	{
		GameEngine ge = toFreeGame("双人游戏");
		BoardView board = ge.view.boardView;
		for (int x = 0; x < 3; x++)
		{
			// Cells (0,0), (1,0) and (2,0) get top and bottom lines, and cell (0,0) also gets its
			// left side. Each vertical from x=1 to 3 then closes one cell and keeps the turn.
			board.setHorizontalLine(x, 0, 1);
			board.setHorizontalLine(x, 1, 1);
		}
		board.setVerticalLine(0, 0, 1);
		for (int x = 1; x <= 3; x++)
		{
			cursorTo(ge, x, 0);
			line(ge, -2);
			assertEquals(0, ge.currentPlayer);
		}
		assertEquals(3, ge.chainLength[0]);
		cursorTo(ge, 0, 1);
		// The vertical (0,1) closes no cell, so the turn passes and the chain of three is
		// recorded. Three boxes leave player 1 at 94.
		line(ge, -2);
		Phone.waitFor(() -> ge.currentPlayer == 1 && ge.turnPhase == 0);
		assertEquals(3, ge.maxChain[0]);
		assertEquals(94, ge.playerHealth[1]);
	}

	@Test
	public void aFullBoardEndsTheRound() throws Exception
	{
		GameEngine ge = toFreeGame("双人游戏");
		BoardView board = ge.view.boardView;
		// Only the left side of cell (0,0) stays open. The cursor starts on (0,0), so one line
		// down fills the board.
		leaveOpen(board, new int[][] {{0, 0}}, new int[0][]);
		line(ge, -2);
		Phone.waitFor(() -> ge.screen == 16);
		assertEquals("格子已满", ge.view.statusText);
		assertEquals(0, board.linesLeft);
		Phone.key(-5);
		Phone.waitFor(() -> ge.screen == 4 && ge.turnPhase == 0);
		// For the 3-by-3 first board this is 3*4 + 4*3 = 24 lines.
		assertEquals("a new board", board.width * (board.height + 1) + (board.width + 1) * board.height, board.linesLeft);
	}

	@Test
	public void aFrenzyThatFillsTheBoardHurtsOnce() throws Exception
	{
		GameEngine ge = toFreeGame("单人游戏");
		leaveOpen(ge.view.boardView, new int[][] {{0, 0}}, new int[0][]);
		// Type 2 with chasing set makes player 0's side play on its own. It draws the single open
		// line, which closes cell (0,0), and the health falls by one box's 2 points only.
		ge.playerTypes[0] = 2;
		ge.chasing[0] = true;
		Phone.waitFor(() -> ge.screen == 16);
		assertEquals(98, ge.playerHealth[1]);
	}

	@Test
	public void aChasingComputerOfType0DrawsRoundTheDotThatClosesMost() throws Exception
	{
		GameEngine ge = toFreeGame("单人游戏");
		BoardView board = ge.view.boardView;
		// once the player draws the left edge, the dot (1, 2) has both open lines round it
		leaveOpen(board, new int[][] {{0, 1}, {1, 1}}, new int[][] {{0, 2}});
		ge.playerTypes[1] = 0;
		ge.chasing[1] = true;
		cursorTo(ge, 0, 1);
		line(ge, -2);
		// The chasing computer draws both lines, and the board is empty of open lines when chasing
		// stops.
		Phone.waitFor(() -> !ge.chasing[1]);
		assertEquals(0, board.linesLeft);
	}

	/**
	 * A dot is playable if any one of its four lines (right, left, down, up) exists, is not locked
	 * and is not drawn.
	 */
	private static boolean playable(BoardView b, int x, int y)
	{
		return b.hasHorizontal(x, y) && !b.isHorizontalLocked(x, y) && !b.isHorizontalDrawn(x, y)
				|| b.hasHorizontal(x - 1, y) && !b.isHorizontalLocked(x - 1, y) && !b.isHorizontalDrawn(x - 1, y)
				|| b.hasVertical(x, y) && !b.isVerticalLocked(x, y) && !b.isVerticalDrawn(x, y)
				|| b.hasVertical(x, y - 1) && !b.isVerticalLocked(x, y - 1) && !b.isVerticalDrawn(x, y - 1);
	}

	/** Walks player 1's cursor over dots to the nearest one with a line left, and draws it. */
	private static void anyLine(GameEngine ge) throws Exception
	{
		BoardView b = ge.view.boardView;
		// Breadth-first search over dots from player 0's cursor. In from, 0 means unvisited, -1
		// means the start, and k+1 means the dot was reached by step k.
		int[][] from = new int[b.width + 1][b.height + 1];
		java.util.LinkedList<int[]> queue = new java.util.LinkedList<>();
		queue.add(new int[] {ge.cursorX[0], ge.cursorY[0]});
		from[ge.cursorX[0]][ge.cursorY[0]] = -1;
		int[] keys = {-4, -3, -2, -1};
		int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
		while (!queue.isEmpty())
		{
			int[] at = queue.removeFirst();
			if (playable(b, at[0], at[1]))
			{
				java.util.LinkedList<Integer> path = new java.util.LinkedList<>();
				// Walks back from the found dot by undoing each recorded step. Each key goes to
				// the front of the path, so the path replays from the cursor outward.
				while (from[at[0]][at[1]] != -1)
				{
					int k = from[at[0]][at[1]] - 1;
					path.addFirst(keys[k]);
					at = new int[] {at[0] - steps[k][0], at[1] - steps[k][1]};
				}
				for (int key : path)
					Phone.key(key);
				// Two fire presses pick the dot and confirm a line from it without a direction
				// key. If no dot is playable the queue runs dry and nothing is drawn.
				Phone.key(-5);
				Phone.key(-5);
				return;
			}
			for (int k = 0; k < 4; k++)
			{
				int x = at[0] + steps[k][0], y = at[1] + steps[k][1];
				// Only dots inside the grid and not yet visited are queued, so holes in the board
				// are walked round.
				if (x >= 0 && y >= 0 && x <= b.width && y <= b.height && from[x][y] == 0 && b.isDot(x, y))
				{
					from[x][y] = k + 1;
					queue.add(new int[] {x, y});
				}
			}
		}
	}

	/** Every drawn line is a line of the board that borders a cell. */
	private static void assertOnlyPlayableLinesDrawn(BoardView b)
	{
		for (int x = 0; x <= b.width; x++)
		{
			for (int y = 0; y <= b.height; y++)
			{
				if (b.isHorizontalDrawn(x, y))
					assertTrue(b.hasHorizontal(x, y) && !b.isHorizontalLocked(x, y));
				if (b.isVerticalDrawn(x, y))
					assertTrue(b.hasVertical(x, y) && !b.isVerticalLocked(x, y));
			}
		}
	}

	@Test
	public void everyComputerCharacterPlaysLegalLinesUntilTheBoardIsFull() throws Exception
	{
		GameEngine ge = Phone.toMenu();
		// The digit cheat opens all six characters, so slot 0 can face slot 0 and every opponent
		// type is allowed.
		for (char c : "130210".toCharArray())
			Phone.key(c);
		Phone.toFreeVersus("单人游戏", 0);
		Phone.key(-5);
		for (int type = 0; type < 6; type++)
		{
			Phone.waitFor(() -> ge.screen == 4 && ge.turnPhase == 0 && ge.currentPlayer == 0);
			// The opponent type is set at the start of each round, while player 0 is on the move.
			ge.playerTypes[1] = (byte) type;
			long end = System.currentTimeMillis() + 120000;
			// The loop ends at the round result screen 16 or after two minutes. On a timeout the
			// status check after the loop fails.
			while (ge.screen != 16 && System.currentTimeMillis() < end)
			{
				assertOnlyPlayableLinesDrawn(ge.view.boardView);
				// Any SMS page raised mid-game is left with the right soft key, so play can go on.
				if (gameSms.showSms)
					Phone.key(-7);
				else if (ge.screen == 4 && ge.currentPlayer == 0 && ge.turnPhase == 0)
				{
					// nobody loses the round before the board is full
					ge.playerHealth[0] = ge.playerHealth[1] = 100;
					anyLine(ge);
				}
				Thread.sleep(20);
			}
			assertEquals("格子已满", ge.view.statusText);
			Phone.key(-5);
		}
	}
}
