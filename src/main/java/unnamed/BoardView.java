package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One board of dots and boxes. A .dts file holds its rows as text, '#' for a cell and '.' for a
 * hole. Everything is counted in cells and dots: the board is width by height cells, its dots
 * width + 1 by height + 1, 19 px apart. Horizontal line (x, y) runs from dot (x, y) to (x + 1, y)
 * and is the top of cell (x, y); vertical line (x, y) runs from dot (x, y) to (x, y + 1) and is
 * the left side of cell (x, y). Line and cell owners are players 0 and 1, -1 for none.
 */
public final class BoardView
{
    public int width;
    public int height;
    public int originX;
    public AnimatedSprite tiles;
    public AnimatedSprite diamonds;
    /** Lines that can still be played, as counted by the last update(). */
    public int linesLeft;
    private boolean[][] cells;
    private byte[][] cellOwners;
    private byte[][] horizontalLines;
    private byte[][] verticalLines;

    public BoardView(DataInputStream dis)
    {
        Vector rows = new Vector();
        try
        {
            StringBuffer row = new StringBuffer();
            int c;
            while ((c = dis.read()) != -1)
            {
                if (c == '\n')
                {
                    addRow(rows, row);
                    row.setLength(0);
                }
                else if (c != '\r')
                {
                    row.append((char) c);
                }
            }
            addRow(rows, row);
            dis.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        height = rows.size();
        for (int y = 0; y < height; y++)
            width = Math.max(width, ((String) rows.elementAt(y)).length());
        cells = new boolean[width][height];
        for (int y = 0; y < height; y++)
        {
            String r = (String) rows.elementAt(y);
            for (int x = 0; x < r.length(); x++)
                cells[x][y] = r.charAt(x) == '#';
        }
        cellOwners = new byte[width][height];
        horizontalLines = new byte[width][height + 1];
        verticalLines = new byte[width + 1][height];
    }

    private static void addRow(Vector rows, StringBuffer row)
    {
        if (row.length() > 0)
            rows.addElement(row.toString());
    }

    /**
     * Centres the board on the 128 px screen and starts it empty. tiles and diamonds must be set.
     */
    public void build()
    {
        originX = (128 - width * 19) / 2;
        clear();
        reset();
    }

    /**
     * Owned cells with the diamonds frame of their owner, drawn lines in their player's frames
     * (2 across, 4 down for player 0; 6 and 8 for player 1) and the dots, placed as GameScreen
     * places pieces.
     */
    public void draw(Graphics g, int x, int y)
    {
        for (int cx = 0; cx < width; cx++)
        {
            for (int cy = 0; cy < height; cy++)
            {
                if (isCellOwned(cx, cy))
                    diamonds.drawFrame(g, getCellOwner(cx, cy), Integer.MAX_VALUE, x + originX + cx * 19, y + cy * 19, false, 0);
            }
        }
        for (int dx = 0; dx <= width; dx++)
        {
            for (int dy = 0; dy <= height; dy++)
            {
                int px = x + originX + dx * 19;
                int py = y + dy * 19;
                if (isHorizontalDrawn(dx, dy))
                    tiles.drawFrame(g, horizontalLines[dx][dy] == 0 ? 2 : 6, Integer.MAX_VALUE, px + 9, py, false, 0);
                if (isVerticalDrawn(dx, dy))
                    tiles.drawFrame(g, verticalLines[dx][dy] == 0 ? 4 : 8, Integer.MAX_VALUE, px, py + 9, false, 0);
                if (isDot(dx, dy))
                    tiles.drawFrame(g, 0, Integer.MAX_VALUE, px, py, false, 0);
            }
        }
    }

    public boolean isCell(int cx, int cy)
    {
        return cx >= 0 && cy >= 0 && cx < width && cy < height && cells[cx][cy];
    }

    /**
     * A dot is the corner of some cell.
     */
    public boolean isDot(int x, int y)
    {
        return isCell(x, y) || isCell(x - 1, y) || isCell(x, y - 1) || isCell(x - 1, y - 1);
    }

    public boolean hasHorizontal(int x, int y)
    {
        return isDot(x, y) && isDot(x + 1, y);
    }

    public boolean hasVertical(int x, int y)
    {
        return isDot(x, y) && isDot(x, y + 1);
    }

    public boolean isHorizontalDrawn(int x, int y)
    {
        return x >= 0 && y >= 0 && x < width && y <= height && horizontalLines[x][y] != -1;
    }

    public boolean isVerticalDrawn(int x, int y)
    {
        return x >= 0 && y >= 0 && x <= width && y < height && verticalLines[x][y] != -1;
    }

    /**
     * A line that borders no cell can never be played.
     */
    public boolean isHorizontalLocked(int x, int y)
    {
        return !isCell(x, y) && !isCell(x, y - 1);
    }

    public boolean isVerticalLocked(int x, int y)
    {
        return !isCell(x, y) && !isCell(x - 1, y);
    }

    public void setHorizontalLine(int x, int y, int player)
    {
        if (x >= 0 && y >= 0 && x < width && y <= height)
            horizontalLines[x][y] = (byte) player;
    }

    public void setVerticalLine(int x, int y, int player)
    {
        if (x >= 0 && y >= 0 && x <= width && y < height)
            verticalLines[x][y] = (byte) player;
    }

    public boolean isCellOwned(int cx, int cy)
    {
        return isCell(cx, cy) && cellOwners[cx][cy] != -1;
    }

    public int getCellOwner(int cx, int cy)
    {
        return isCell(cx, cy) ? cellOwners[cx][cy] : -1;
    }

    public void setCellOwner(int cx, int cy, int player)
    {
        if (isCell(cx, cy))
            cellOwners[cx][cy] = (byte) player;
    }

    /**
     * A cell, not owned yet, with all four sides drawn.
     */
    public boolean completesCell(int cx, int cy)
    {
        return isCell(cx, cy) && !isCellOwned(cx, cy) && isHorizontalDrawn(cx, cy) && isHorizontalDrawn(cx, cy + 1) && isVerticalDrawn(cx, cy) && isVerticalDrawn(cx + 1, cy);
    }

    /**
     * Recounts linesLeft.
     */
    public void update()
    {
        int left = 0;
        for (int x = 0; x <= width; x++)
        {
            for (int y = 0; y <= height; y++)
            {
                if (hasHorizontal(x, y) && !isHorizontalLocked(x, y) && !isHorizontalDrawn(x, y))
                    left++;
                if (hasVertical(x, y) && !isVerticalLocked(x, y) && !isVerticalDrawn(x, y))
                    left++;
            }
        }
        linesLeft = left;
    }

    /**
     * No line left to play; recounts first.
     */
    public boolean isFull()
    {
        update();
        return linesLeft == 0;
    }

    /**
     * No cell owned.
     */
    public void clear()
    {
        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
                cellOwners[x][y] = -1;
        }
    }

    /**
     * No line drawn; recounts.
     */
    public void reset()
    {
        for (int x = 0; x <= width; x++)
        {
            for (int y = 0; y <= height; y++)
            {
                if (x < width)
                    horizontalLines[x][y] = -1;
                if (y < height)
                    verticalLines[x][y] = -1;
            }
        }
        update();
    }
}
