package unnamed;

import com.raldania.dots.GameEngine;

import javax.microedition.lcdui.Graphics;

/**
 * A box in the middle of the game screen showing the text being entered, framed in the current
 * player's colour.
 */
public final class InputPanel
{
    public static void draw(Graphics g, String text, GameEngine engine)
    {
        g.setClip(0, 0, 128, 160);
        g.setColor(0x000000);
        g.fillRect(8, 160 / 2 - UiStrings.lineHeight, 112, UiStrings.lineHeight * 2);
        g.setColor(engine.currentPlayer == 0 ? 13368576 : 16711778);
        g.drawRect(8, 160 / 2 - UiStrings.lineHeight, 111, UiStrings.lineHeight * 2 - 1);
        g.setColor(0xffffff);
        g.setFont(UiStrings.font);
        g.drawString(text, 128 / 2, 160 / 2 - UiStrings.font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }
}
