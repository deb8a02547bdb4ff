/*
 * Loads an animated sprite from a stream and draws its frames. The data is read in a fixed order:
 * a table of rectangular regions of one image, then frames built from regions at offsets, then
 * timelines of (frame, duration) pairs, then an optional palette block, then the image bytes up to
 * the end of the stream. After loading, each frame's width and height is worked out from its
 * parts. To draw, a timeline and an elapsed time select a frame, and each of its parts is drawn as
 * a clipped region, with horizontal offsets flipped for TRANS_MIRROR. Exceptions during
 * construction are printed and not rethrown.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedSprite {

    /**
     * Four bytes per region: x, y, width and height within the image. They are read back with &
     * 0xFF, so each value is 0 to 255.
     */
    private byte[] regionRects;
    /**
     * frameParts[f] holds triples of (region index, dx, dy). frameTimings[t] holds the total
     * duration in slot 0, followed by (frame, duration) pairs.
     */
    private short[][] frameTimings, frameParts;

    private short[] frameWidths;
    private short[] frameHeights;

    private Image image;

    private int regionCount, frameCount, timelineCount, paletteCount;

    public int minX, maxX, minY, maxY;
	/**
	 * readPalette must run even for index 0, because it consumes the palette block that sits
	 * before the image bytes.
	 */
	public AnimatedSprite(DataInputStream dis, int index) {
		try {
			readData(dis);
			int[] palette = readPalette(dis, index);
			// Palette 0 is the one stored in the image itself.
			loadImage(dis, index == 0 ? null : palette);
			computeFrameSizes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * For streams that have no palette block between the timelines and the image.
     */
    public AnimatedSprite(DataInputStream dis)
    {
    	try
    	{
    		readData(dis);
    		loadImage(dis, null);
    		computeFrameSizes();
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }

    private void readData(DataInputStream dis) throws Exception 
    {
		// Region data.
        regionCount = dis.readUnsignedByte();
        // For example, 3 regions take 12 bytes.
        regionRects = new byte[regionCount << 2];
        for (int i = 0; i < regionCount; i++) {
            regionRects[(i << 2) + 0] = (byte) dis.readUnsignedByte();
            regionRects[(i << 2) + 1] = (byte) dis.readUnsignedByte();
            regionRects[(i << 2) + 2] = (byte) dis.readUnsignedByte();
            regionRects[(i << 2) + 3] = (byte) dis.readUnsignedByte();
        }

        // Frame data.
        frameCount = dis.readUnsignedByte();
        frameParts = new short[frameCount][];
        for (int fi = 0; fi < frameCount; fi++) {
            int pc = dis.readUnsignedByte();
            frameParts[fi] = new short[pc * 3];
            for (int pi = 0; pi < pc; pi++) {
                frameParts[fi][pi * 3 + 0] = (short) dis.readUnsignedByte();
                // The region index is an unsigned byte, and dx and dy are signed 16-bit values.
                frameParts[fi][pi * 3 + 1] = dis.readShort();
                frameParts[fi][pi * 3 + 2] = dis.readShort();
            }
        }

        // Timeline data.
        timelineCount = dis.readUnsignedByte();
        frameTimings = new short[timelineCount][];
        for (int ti = 0; ti < timelineCount; ti++) {
            short timelineDuration = 0;
            int k = dis.readUnsignedByte();
            // Length is 2k+1. For example, k=3 gives 7 slots: total, f0, t0, f1, t1, f2, t2.
            frameTimings[ti] = new short[(k << 1) + 1];
            for (int ki = 0; ki < k; ki++) {
                frameTimings[ti][1 + (ki << 1) + 0] = (short) dis.readUnsignedByte();
                short t = dis.readShort();
                frameTimings[ti][1 + (ki << 1) + 1] = t;
                timelineDuration += t;
            }

            // Slot 0 holds the total duration, followed by (frame, time) pairs.
            frameTimings[ti][0] = timelineDuration;
        }
    }

    private void loadImage(DataInputStream dis, int[] palette) throws Exception 
    {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[128];
		int bytes;
		// Takes everything left in the stream as the encoded image, so the image must be the last
		// item in the data.
		while ((bytes = dis.read(buffer)) != -1) {
			baos.write(buffer, 0, bytes);
		}
		// Create image.
		byte[] b = baos.toByteArray();
		// The image keeps its own colors when the palette is null.
		if(palette != null)
			ImagePalette.apply(b, palette);
		image = Image.createImage(b, 0, b.length);
		// Cleanup.
		baos.close();
		// This closes the caller's stream, so nothing can be read from it afterwards.
		dis.close();
	}

    /**
     * Layout is a palette count byte, a color count int, then count times colors ints. Only the
     * palette at index is kept; the others are read and dropped so the stream moves past them. For
     * example, color 0x123456 in slot 2 is stored as 0x02123456.
     */
    private int[] readPalette(DataInputStream dis, int index) throws Exception 
    {
		paletteCount = dis.readUnsignedByte();
		int numColors = dis.readInt();
		int[] palette = new int[numColors];
		for (int pi = 0; pi < paletteCount; pi++) {
			for (int i = 0; i < numColors; i++) {
				if (pi == index) {
					// The top byte keeps the color's slot number.
					palette[i] = dis.readInt() & 0x00FFFFFF | (i << 24);
				} else {
					dis.readInt();
				}
			}
		}
		return palette;
	}

    /**
     * computeWidth and computeHeight overwrite minX, maxX, minY and maxY, so after construction
     * those hold the last frame's bounds.
     */
    private void computeFrameSizes() 
    {
        frameHeights = new short[frameCount];
        frameWidths = new short[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frameWidths[i] = (short) computeWidth(i, 0);
            frameHeights[i] = (short) computeHeight(i);
        }
    }

    /**
     * The absolute value of elapsedTime is used. Any exception, such as one from a bad timeline or
     * frame index, is caught, and only the time is printed.
     */
    public final void drawFrame(Graphics g, int timeline, long elapsedTime, int offX, int offY, boolean loop, int mirrorMode){
		try {
            int frameIndex = frameIndexAt(timeline, Math.abs(elapsedTime), loop);
            drawParts(g, frameIndex, offX, offY, mirrorMode);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Time = ").append(elapsedTime).toString());
        }
    }

    public final void drawParts(Graphics g, int frameIndex, int offX, int offY, int mirrorMode) {
        int partsLength = frameParts[frameIndex].length;
        for (int i = 0; i < partsLength / 3; i++) {
        	short regionIndex = frameParts[frameIndex][i * 3 + 0];
        	short partdx = frameParts[frameIndex][i * 3 + 1];
        	short partdy = frameParts[frameIndex][i * 3 + 2];
        	// In mirror mode dx is negated so parts flip around offX. drawRegionClipped then
        	// subtracts the region width, so the part's right edge lands at offX - dx.
        	if(mirrorMode == Sprite.TRANS_MIRROR){
        		drawRegionClipped(g, regionIndex, offX - partdx, offY + partdy, mirrorMode);
        	} else {
        		drawRegionClipped(g, regionIndex, offX + partdx, offY + partdy, mirrorMode);
        	}
        }
    }

    /**
     * clipRect intersects with the caller's clip. drawRegionClipped instead uses setClip, which
     * replaces the clip and leaves it set to the last region drawn.
     */
    public final void drawRegion(Graphics g, int regionIndex, int x, int y, int m) {
        int rx = regionRects[(regionIndex << 2) + 0] & 0xFF;
        int ry = regionRects[(regionIndex << 2) + 1] & 0xFF;
        int rw = regionRects[(regionIndex << 2) + 2] & 0xFF;
        int rh = regionRects[(regionIndex << 2) + 3] & 0xFF;
        if (m == Sprite.TRANS_MIRROR) {
            x -= rw;
        }
        g.clipRect(x, y, rw, rh);
        g.drawRegion(image, rx, ry, rw, rh, m, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawRegionClipped(Graphics g, int regionIndex, int x, int y, int m) {
        int rx = regionRects[(regionIndex << 2) + 0] & 0xFF;
        int ry = regionRects[(regionIndex << 2) + 1] & 0xFF;
        int rw = regionRects[(regionIndex << 2) + 2] & 0xFF;
        int rh = regionRects[(regionIndex << 2) + 3] & 0xFF;
        if (m == Sprite.TRANS_MIRROR) {
            x -= rw;
        }
        g.setClip(x, y, rw, rh);
        g.drawRegion(image, rx, ry, rw, rh, m, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Adds up durations pair by pair until the running time passes elapsedTime, and returns the
     * frame of the last pair reached. For durations 100 and 200 with elapsed 150: k=0 gives time
     * 100, which is still at most 150, so k=1 gives time 300 and index 2, and pair 1's frame is
     * returned. Elapsed 50 stops after pair 0. Without looping, a time past the total stays on the
     * last pair. With looping, a zero total throws ArithmeticException.
     */
    private int frameIndexAt(int timeline, long elapsedTime, boolean loop) {
        long time = 0;
        int index = 0;
        if (loop) {
            elapsedTime = elapsedTime % frameTimings[timeline][0];
        }
        for (int k = 0, m = ((frameTimings[timeline].length - 1) >> 1); time <= elapsedTime && k < m; k++) {
            time += frameTimings[timeline][1 + (k << 1) + 1];
            index = k + 1;
        }
        return frameTimings[timeline][1 + ((index-1) << 1)];
    }

    /**
     * Only the constructor calls this, with m=0. The width is the span from the leftmost part edge
     * to the rightmost one. For example, parts at dx=-5 with width 10 and dx=8 with width 4 give
     * min -5 and max 12, so the width is 17.
     */
    private int computeWidth(int frameIndex, int m) {
        int partsLength = frameParts[frameIndex].length;
        minX = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        for (int i = 0; i < partsLength / 3; i++) {
            short regionIndex = frameParts[frameIndex][i * 3 + 0];
            short partdx = frameParts[frameIndex][i * 3 + 1];
            int rw = regionRects[(regionIndex << 2) + 2] & 0xFF;
            if (m == Sprite.TRANS_MIRROR) {
                minX = Math.min(minX, -partdx - rw);
                maxX = Math.max(maxX, -partdx);
            } else {
                minX = Math.min(minX, partdx);
                maxX = Math.max(maxX, partdx + rw);
            }
        }
        return Math.abs(maxX - minX);
    }

    /**
     * Returns the height computed during construction.
     */
    public final int getFrameHeight(int frameIndex) 
    {
        return frameHeights[frameIndex];
    }

    /**
     * Same as computeWidth but vertical. Mirroring does not change it, so it takes no mode.
     */
    private int computeHeight(int frameIndex) 
    {
        int partsLength = frameParts[frameIndex].length;
        minY = Integer.MAX_VALUE;
        maxY = Integer.MIN_VALUE;
        for (int i = 0; i < partsLength / 3; i++) 
        {
            short regionIndex = frameParts[frameIndex][i * 3 + 0];
            short partdy = frameParts[frameIndex][i * 3 + 2];
            int rh = regionRects[(regionIndex << 2) + 3] & 0xFF;
            minY = Math.min(minY, partdy);
            maxY = Math.max(maxY, partdy + rh);
        }
        return Math.abs(maxY - minY);
    }

    /**
     * Read straight from the region table, 0 to 255.
     */
    public final int getRegionWidth(int regionIndex) 
    {
        return regionRects[(regionIndex << 2) + 2] & 0xFF;
    }
    public final int getRegionHeight(int regionIndex)
    {
    	return regionRects[(regionIndex << 2) + 3] & 0xFF;
    }
}
