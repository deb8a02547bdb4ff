package com.raldania.dots;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped to a width, character by character so that Chinese text wraps too, and shown
 * through a window of a few lines that scrolls.
 */
public class TxtShow
{

	public String[]	lines;
	/** Scroll positions: the lines past the window plus one, at least 1. */
	public int			lineCount;

	private int		width;
	private int		lineHeight;
	private int		visibleLines;
	private Font		font;
	private int		topLine		= 0;
	private byte		anchor		= 0;
	private int		edgeColor	= 0;
	private int		textColor	= 0xffffff;
	private int		style		= 0;

	public TxtShow(String text, int width, int lineHeight, int visibleLines, Font font, boolean unused)
	{
		this.width = width;
		this.lineHeight = lineHeight;
		this.visibleLines = visibleLines;
		this.font = font;
		Vector wrapped = new Vector();
		StringBuffer line = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\n')
			{
				wrapped.addElement(line.toString());
				line.setLength(0);
				continue;
			}
			if (line.length() > 0 && font.stringWidth(line.toString() + c) > width)
			{
				wrapped.addElement(line.toString());
				line.setLength(0);
			}
			line.append(c);
		}
		wrapped.addElement(line.toString());
		lines = new String[wrapped.size()];
		wrapped.copyInto(lines);
		lineCount = Math.max(1, lines.length - visibleLines + 1);
	}

	/**
	 * anchor 0 left, 1 right, 3 centred in the width; color is the edge and color1 the letters;
	 * style 0 draws the edge all around, 1 as a shadow below right, any other none.
	 */
	public void setStyle(byte anchor, int color, int color1, int style)
	{
		this.anchor = anchor;
		this.edgeColor = color;
		this.textColor = color1;
		this.style = style;
	}

	public void draw(Graphics g, int x, int y)
	{
		g.setFont(font);
		int tx = x;
		int a = Graphics.TOP | Graphics.LEFT;
		if (anchor == 1)
		{
			tx = x + width;
			a = Graphics.TOP | Graphics.RIGHT;
		}
		else if (anchor == 3)
		{
			tx = x + width / 2;
			a = Graphics.TOP | Graphics.HCENTER;
		}
		for (int i = 0; i < visibleLines && topLine + i < lines.length; i++)
		{
			String s = lines[topLine + i];
			int ty = y + i * lineHeight;
			g.setColor(edgeColor);
			if (style == 0)
			{
				g.drawString(s, tx - 1, ty, a);
				g.drawString(s, tx + 1, ty, a);
				g.drawString(s, tx, ty - 1, a);
				g.drawString(s, tx, ty + 1, a);
			}
			else if (style == 1)
				g.drawString(s, tx + 1, ty + 1, a);
			g.setColor(textColor);
			g.drawString(s, tx, ty, a);
		}
	}

	/** Moves the window n lines up for Canvas.UP or down for Canvas.DOWN. */
	public void scroll(int unused, int action, byte n)
	{
		if (action == Canvas.UP)
			topLine = Math.max(0, topLine - n);
		else if (action == Canvas.DOWN)
			topLine = Math.min(lineCount - 1, topLine + n);
	}
}
