package unnamed;

/**
 * Recolours an indexed PNG in place by rewriting entries of its PLTE chunk.
 */
public final class ImagePalette
{
    private static int[] crcTable;

    /**
     * Each colour's top byte names the palette slot it replaces; the low 24 bits are the new RGB.
     * The chunk's CRC is written again, so the image still decodes.
     */
    public static void apply(byte[] png, int[] palette)
    {
        int offset = 8;
        while (offset + 12 <= png.length)
        {
            int length = readInt(png, offset);
            if (png[offset + 4] == 'P' && png[offset + 5] == 'L' && png[offset + 6] == 'T' && png[offset + 7] == 'E')
            {
                int data = offset + 8;
                for (int i = 0; i < palette.length; i++)
                {
                    int slot = palette[i] >>> 24;
                    if (slot * 3 + 3 <= length)
                    {
                        png[data + slot * 3] = (byte) (palette[i] >> 16);
                        png[data + slot * 3 + 1] = (byte) (palette[i] >> 8);
                        png[data + slot * 3 + 2] = (byte) palette[i];
                    }
                }
                int crc = crc(png, offset + 4, length + 4);
                png[data + length] = (byte) (crc >>> 24);
                png[data + length + 1] = (byte) (crc >>> 16);
                png[data + length + 2] = (byte) (crc >>> 8);
                png[data + length + 3] = (byte) crc;
                return;
            }
            offset += length + 12;
        }
    }

    private static int readInt(byte[] b, int at)
    {
        return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | b[at + 3] & 0xff;
    }

    /**
     * The CRC-32 that PNG chunks carry, over the chunk type and data.
     */
    private static int crc(byte[] b, int start, int length)
    {
        if (crcTable == null)
        {
            crcTable = new int[256];
            for (int n = 0; n < 256; n++)
            {
                int c = n;
                for (int k = 0; k < 8; k++)
                    c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
                crcTable[n] = c;
            }
        }
        int c = 0xffffffff;
        for (int i = start; i < start + length; i++)
            c = crcTable[(c ^ b[i]) & 0xff] ^ (c >>> 8);
        return c ^ 0xffffffff;
    }
}
