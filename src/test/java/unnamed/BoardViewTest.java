/*
 * Tests BoardView alone, on boards read from .dts resources and built before use. They cover
 * four-sided cell completion and ownership, and how linesLeft is recounted. They also cover how
 * holes remove dots and lock lines that border no cell, and what clear and reset each drop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

public class BoardViewTest
{
	private static BoardView board(int id)
	{
		// Reads the board numbered id from the resource "/<id>.dts", then build sets up its lines
		// and cells.
		BoardView board = new BoardView(new DataInputStream(BoardViewTest.class.getResourceAsStream("/" + id + ".dts")));
		board.build();
		return board;
	}

	@Test
	public void aCellCompletesWithItsFourthSideOnceOnly()
	{
		BoardView board = board(1);
		assertEquals(3, board.width);
		assertEquals(3, board.height);
		// Cell (1,1) has top horizontal (1,1), bottom horizontal (1,2), left vertical (1,1) and
		// right vertical (2,1). Completion ignores which owner drew each side.
		board.setHorizontalLine(1, 1, 0);
		board.setHorizontalLine(1, 2, 1);
		board.setVerticalLine(1, 1, 0);
		assertFalse(board.completesCell(1, 1));
		board.setVerticalLine(2, 1, 1);
		assertTrue(board.completesCell(1, 1));
		assertFalse(board.completesCell(0, 1));
		board.setCellOwner(1, 1, 1);
		assertFalse("an owned cell is not completed again", board.completesCell(1, 1));
		assertEquals(1, board.getCellOwner(1, 1));
	}

	@Test
	public void linesLeftCountsAfterUpdateAndTheBoardFills()
	{
		BoardView board = board(1);
		// A 3-by-3 board has 3*4 horizontal and 4*3 vertical lines, 24 in all.
		assertEquals(24, board.linesLeft);
		board.setHorizontalLine(0, 0, 0);
		// Drawing a line does not change the count until update recounts it: 24, then 23.
		assertEquals(24, board.linesLeft);
		board.update();
		assertEquals(23, board.linesLeft);
		assertFalse(board.isFull());
		// Sets every index up to 3 in both directions, including positions past the board's lines.
		// linesLeft then reads 0 once isFull has been asked, though update is not called after the
		// loop.
		for (int x = 0; x <= 3; x++)
		{
			for (int y = 0; y <= 3; y++)
			{
				board.setHorizontalLine(x, y, 1);
				board.setVerticalLine(x, y, 1);
			}
		}
		assertTrue(board.isFull());
		assertEquals(0, board.linesLeft);
	}

	@Test
	public void holesMakeNoDotsAndLockTheLinesThatBorderNoCell()
	{
		BoardView cross = board(10);
		assertFalse(cross.isDot(0, 0));
		assertTrue(cross.isDot(1, 0));
		assertFalse(cross.hasHorizontal(0, 0));
		BoardView notched = board(14);
		assertFalse(notched.isCell(1, 0));
		// Horizontal (1,0) joins two dots but borders only the hole (1,0), so it exists and is
		// locked. Lines (0,0) and vertical (6,3) border a cell and stay open.
		assertTrue("two dots beside a hole", notched.hasHorizontal(1, 0));
		assertTrue(notched.isHorizontalLocked(1, 0));
		assertFalse(notched.isHorizontalLocked(0, 0));
		assertFalse(notched.isVerticalLocked(6, 3));
		// 24 lines across and 26 down border a cell; the locked ones are not left to play
		assertEquals(50, notched.linesLeft);
	}

	@Test
	public void clearDropsOwnersAndResetDropsLines()
	{
		BoardView board = board(3);
		board.setVerticalLine(2, 2, 0);
		board.setCellOwner(2, 2, 0);
		// clear drops cell owners but keeps drawn lines. reset then drops the lines too and brings
		// the count back to 40 for this board.
		board.clear();
		assertFalse(board.isCellOwned(2, 2));
		assertTrue(board.isVerticalDrawn(2, 2));
		board.reset();
		assertFalse(board.isVerticalDrawn(2, 2));
		assertEquals(40, board.linesLeft);
	}
}
