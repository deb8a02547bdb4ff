/*
 * Static helpers for text and storage. One splits UTF-8 bytes into a fixed number of lines and
 * another replaces substrings. The last two keep a store's data in a single record: saveRecord
 * adds it to an empty store or otherwise overwrites record id 1, and openRecord reads that record
 * back as a stream.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Utils
{
    /**
     * Splits UTF-8 text into count lines; lines past the end of the text are empty.
     */
    public static String[] parseLines(byte[] data, int count)
    {
        String text;
        try
        {
            text = new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Falls back to the platform default encoding when UTF-8 is not supported.
            text = new String(data);
        }
        String[] lines = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++)
        {
            // Worked example: for "a\nb" with count 3 the lines come out as "a", "b" and "". The
            // third is empty because start has reached the end; a '\r' before a '\n' stays in its
            // line.
            int end = text.indexOf('\n', start);
            if (end == -1)
                end = text.length();
            lines[i] = start < end ? text.substring(start, end) : "";
            // Clamped, so start never passes the text length even after the last line.
            start = Math.min(end + 1, text.length());
        }
        return lines;
    }

    /**
     * Replaces every occurrence of from in s.
     */
    public static String replace(String s, String from, String to)
    {
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int at;
        // from must not be empty, since each match moves start on by from.length().
        while ((at = s.indexOf(from, start)) != -1)
        {
            sb.append(s.substring(start, at)).append(to);
            // Matches do not overlap: replacing "aa" with "b" in "aaa" gives "ba".
            start = at + from.length();
        }
        return sb.append(s.substring(start)).toString();
    }

    /**
     * The record of a store that holds one; throws when the store does not exist.
     */
    public static InputStream openRecord(String storeName) throws RecordStoreException
    {
        // Opened with false, so a missing store throws instead of being created.
        RecordStore store = RecordStore.openRecordStore(storeName, false);
        try
        {
            // getRecord returns a copy of the bytes, so the stream stays readable after the store
            // is closed below.
            return new ByteArrayInputStream(store.getRecord(1));
        }
        finally
        {
            // Also closes the store when getRecord throws, for example on a store with no record
            // 1.
            store.closeRecordStore();
        }
    }

    public static void saveRecord(String storeName, ByteArrayOutputStream data) throws RecordStoreException
    {
        RecordStore store = RecordStore.openRecordStore(storeName, true);
        byte[] bytes = data.toByteArray();
        try
        {
            // The first record added to an empty store gets id 1, which is the id that openRecord
            // and the setRecord call below both use.
            if (store.getNumRecords() == 0)
                store.addRecord(bytes, 0, bytes.length);
            else
                store.setRecord(1, bytes, 0, bytes.length);
        }
        finally
        {
            store.closeRecordStore();
        }
    }
}
