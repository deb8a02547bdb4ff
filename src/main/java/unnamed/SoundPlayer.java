package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Music and sound effects by id. Music (type 0, MIDI) loops; effects (type 3, WAV) play once.
 * Where the phone has no sound device a sound stays silent, and the game goes on.
 */
public final class SoundPlayer
{
    private Vector players = new Vector();

    /**
     * Returns the sound's id, also when it could not be prepared: that id then plays nothing.
     */
    public int load(byte[] data, int type)
    {
        Player player = null;
        try
        {
            player = Manager.createPlayer(new ByteArrayInputStream(data), type == 0 ? "audio/midi" : "audio/x-wav");
            if (player != null && type == 0)
                player.setLoopCount(-1);
        }
        catch (Exception e)
        {
            player = null;
        }
        players.addElement(player);
        return players.size() - 1;
    }

    private Player get(int id)
    {
        return id >= 0 && id < players.size() ? (Player) players.elementAt(id) : null;
    }

    public void play(int id)
    {
        Player player = get(id);
        try
        {
            if (player != null && player.getState() != Player.STARTED)
                player.start();
        }
        catch (Exception e)
        {
            // no sound device: stay silent
        }
    }

    public void stop(int id)
    {
        Player player = get(id);
        try
        {
            if (player != null && player.getState() == Player.STARTED)
                player.stop();
        }
        catch (Exception e)
        {
            // no sound device: stay silent
        }
    }

    public boolean isPlaying(int id)
    {
        Player player = get(id);
        return player != null && player.getState() == Player.STARTED;
    }
}
