/*
 * Keeps byte values under string keys in one MIDP record store, one record per key. write lays out
 * each record as the key in writeUTF form (a two-byte length, then the key bytes) followed by the
 * raw value. find scans every record and reads back its key, which lets write choose between
 * adding and overwriting and lets read locate a value; read then strips the prefix by its length
 * from keyLength. open must come first, and close ends the use of the store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Values kept by key in a record store: each record holds the key (UTF) then the value.
 */
public final class RmsStore
{
    /**
     * Null until open, and every other method dereferences it.
     */
    private RecordStore store;

    public void open(String name) throws RecordStoreException
    {
        store = RecordStore.openRecordStore(name, true);
    }

    public void write(String key, byte[] value) throws RecordStoreException
    {
        byte[] record;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // writeUTF writes a two-byte big-endian length ahead of the key bytes; keyLength reads
            // that length back.
            out.writeUTF(key);
            out.write(value);
            record = bytes.toByteArray();
        }
        catch (IOException e)
        {
            // Turned into RecordStoreException so that write declares only that one exception
            // type.
            throw new RecordStoreException(e.toString());
        }
        // find reads every record, so each write costs one pass over the store; an existing key is
        // overwritten rather than added a second time.
        int id = find(key);
        if (id == -1)
            store.addRecord(record, 0, record.length);
        else
            store.setRecord(id, record, 0, record.length);
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public byte[] read(String key) throws RecordStoreException
    {
        int id = find(key);
        if (id == -1)
            return null;
        byte[] record = store.getRecord(id);
        // The two length bytes plus the key bytes: for "activeStartGame" (15 ASCII chars) the
        // offset is 17, so an 18-byte record yields a one-byte value.
        int offset = 2 + keyLength(record);
        // An empty value gives a zero-length array, not null, so null still means only that the
        // key is absent.
        byte[] value = new byte[record.length - offset];
        System.arraycopy(record, offset, value, 0, value.length);
        return value;
    }

    public void close() throws RecordStoreException
    {
        store.closeRecordStore();
    }

    private int find(String key) throws RecordStoreException
    {
        // No filter, no comparator and no tracking, so the order of records is unspecified; if a
        // key were stored twice, whichever record came up first would win.
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        try
        {
            while (records.hasNextElement())
            {
                int id = records.nextRecordId();
                try
                {
                    // A record too short for its own length prefix throws an IOException here and
                    // is skipped as not matching.
                    if (new DataInputStream(new ByteArrayInputStream(store.getRecord(id))).readUTF().equals(key))
                        return id;
                }
                catch (IOException e)
                {
                    // not a keyed record
                }
            }
            return -1;
        }
        finally
        {
            // Runs on the early return and on exceptions alike, so the enumeration is always
            // released.
            records.destroy();
        }
    }

    private static int keyLength(byte[] record)
    {
        // An unsigned big-endian 16-bit number: the bytes 0x00 and 0x0F give 15.
        return (record[0] & 0xff) << 8 | record[1] & 0xff;
    }
}
