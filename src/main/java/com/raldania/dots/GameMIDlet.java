package com.raldania.dots;

import javax.microedition.lcdui.Display;

/**
 * The MIDlet the phone starts: creates the game once, shows it and runs its loop on a thread of
 * its own. When the loop ends (exit confirmed) the MIDlet is destroyed.
 */
public class GameMIDlet extends gameSms implements Runnable
{

	public static GameEngine	ge;
	public boolean				running	= false;

	public void startApp()
	{
		if (!running)
		{
			running = true;
			ge = new GameEngine(this);
			new Thread(this).start();
		}
		Display.getDisplay(this).setCurrent(ge);
	}

	public void run()
	{
		ge.runLoop();
		notifyDestroyed();
	}
}
