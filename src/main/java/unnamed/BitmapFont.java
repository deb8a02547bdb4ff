package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from one strip image. The .ssf stream holds, in this order: height, leading and
 * glyph count (one byte each); per glyph its char, then its x and width in the strip (one byte
 * each); then the strip as an indexed PNG, to the end of the stream.
 */
public final class BitmapFont
{
    public int height;
    public int leading;
    private char[] glyphChars;
    private int[] glyphX;
    private int[] glyphWidths;
    private byte[] png;
    private int[][] palettes;
    private Image[] images;
    private int palette;
    private Hashtable cache = new Hashtable();

    /**
     * palettes may be null. Palette n (from 1) recolours the strip with palettes[n - 1], whose
     * colours carry their palette slot in the top byte, as AnimatedSprite's do.
     */
    public BitmapFont(DataInputStream dis, int[][] palettes)
    {
        this.palettes = palettes;
        images = new Image[palettes == null ? 1 : palettes.length + 1];
        try
        {
            height = dis.readUnsignedByte();
            leading = dis.readUnsignedByte();
            int count = dis.readUnsignedByte();
            glyphChars = new char[count];
            glyphX = new int[count];
            glyphWidths = new int[count];
            for (int i = 0; i < count; i++)
            {
                glyphChars[i] = dis.readChar();
                glyphX[i] = dis.readUnsignedByte();
                glyphWidths[i] = dis.readUnsignedByte();
            }
            png = ResourceLoader.readAll(dis);
            images[0] = Image.createImage(png, 0, png.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 0 draws the strip as stored; a number with no palette falls back to 0.
     */
    public void selectPalette(int n)
    {
        palette = n > 0 && n < images.length ? n : 0;
        if (images[palette] == null)
        {
            byte[] copy = new byte[png.length];
            System.arraycopy(png, 0, copy, 0, png.length);
            ImagePalette.apply(copy, palettes[palette - 1]);
            images[palette] = Image.createImage(copy, 0, copy.length);
        }
    }

    /**
     * Looks up the glyphs of the first count chars once, so that drawing them later skips the
     * search.
     */
    public void cacheChars(char[] chars, int count)
    {
        for (int i = 0; i < chars.length && i < count; i++)
            glyphIndex(chars[i]);
    }

    private int glyphIndex(char c)
    {
        Character key = new Character(c);
        Integer cached = (Integer) cache.get(key);
        if (cached != null)
            return cached.intValue();
        int index = -1;
        for (int i = 0; i < glyphChars.length; i++)
        {
            if (glyphChars[i] == c)
                index = i;
        }
        cache.put(key, new Integer(index));
        return index;
    }

    /**
     * Width in pixels; chars the font has no glyph for take no room.
     */
    public int measureChars(char[] chars)
    {
        int width = 0;
        for (int i = 0; i < chars.length; i++)
        {
            int glyph = glyphIndex(chars[i]);
            if (glyph != -1)
                width += glyphWidths[glyph];
        }
        return width;
    }

    /**
     * anchor combines the Graphics constants, as drawString takes them.
     */
    public void drawChars(Graphics g, char[] chars, int x, int y, int anchor)
    {
        if ((anchor & Graphics.HCENTER) != 0)
            x -= measureChars(chars) / 2;
        else if ((anchor & Graphics.RIGHT) != 0)
            x -= measureChars(chars);
        if ((anchor & Graphics.VCENTER) != 0)
            y -= height / 2;
        else if ((anchor & Graphics.BOTTOM) != 0)
            y -= height;
        for (int i = 0; i < chars.length; i++)
        {
            int glyph = glyphIndex(chars[i]);
            if (glyph == -1)
                continue;
            g.drawRegion(images[palette], glyphX[glyph], 0, glyphWidths[glyph], height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            x += glyphWidths[glyph];
        }
    }
}
