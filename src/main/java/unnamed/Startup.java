package unnamed;

import com.raldania.dots.GameEngine;

/**
 * Run first when the MIDlet is created: loads back the start flag that
 * GameEngine.saveStartFlag stores.
 */
public final class Startup
{
    public static void init()
    {
        try
        {
            RmsStore store = new RmsStore();
            store.open("rmsS");
            byte[] flag = store.read("activeStartGame");
            store.close();
            GameEngine.startedFlag = flag != null ? flag[0] : 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
