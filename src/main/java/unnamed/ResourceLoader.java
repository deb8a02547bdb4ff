package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads resources from the root of the MIDlet jar.
 */
public final class ResourceLoader
{
    public DataInputStream openResource(String name)
    {
        return new DataInputStream(ResourceLoader.class.getResourceAsStream("/" + name));
    }

    /**
     * Returns null, after printing why, when the image is missing or cannot be decoded.
     */
    public static Image loadImage(String name)
    {
        try
        {
            return Image.createImage("/" + name);
        }
        catch (Exception e)
        {
            System.out.println("image " + name + ": " + e);
            return null;
        }
    }

    /**
     * Returns null, after printing why, when the resource is missing.
     */
    public static byte[] readBytes(String name)
    {
        try
        {
            return readAll(ResourceLoader.class.getResourceAsStream("/" + name));
        }
        catch (Exception e)
        {
            System.out.println("resource " + name + ": " + e);
            return null;
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
