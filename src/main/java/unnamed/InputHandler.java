package unnamed;

/**
 * Queues key presses and releases from the key thread for the game loop, turned into the chars
 * the engine switches on: '\0' left soft key, '\u0001' right soft key, '\u0002' fire, '\u0003'
 * left, '\u0004' right, '\u0005' up, '\u0006' down; any other key its own char ('0'..'9', '*',
 * '#').
 */
public final class InputHandler
{
    private static final int QUEUE_SIZE = 32;
    private final char[] keys = new char[QUEUE_SIZE];
    private final int[] types = new int[QUEUE_SIZE];
    private int head;
    private int size;
    public boolean hasPending;
    /** 0 for a press, 1 for a release: the type of the event next() returned last. */
    public int eventType;
    public String text = "";

    public void press(int code)
    {
        add(code, 0);
    }

    public void release(int code)
    {
        add(code, 1);
    }

    private synchronized void add(int code, int type)
    {
        if (size == QUEUE_SIZE)
            return;
        int slot = (head + size) % QUEUE_SIZE;
        keys[slot] = toChar(code);
        types[slot] = type;
        size++;
        hasPending = true;
    }

    private static char toChar(int code)
    {
        switch (code)
        {
            case -6:
                return '\0';
            case -7:
                return '\u0001';
            case -5:
                return '\u0002';
            case -3:
                return '\u0003';
            case -4:
                return '\u0004';
            case -1:
                return '\u0005';
            case -2:
                return '\u0006';
        }
        return (char) code;
    }

    public synchronized char next()
    {
        char key = keys[head];
        eventType = types[head];
        head = (head + 1) % QUEUE_SIZE;
        size--;
        hasPending = size > 0;
        return key;
    }

    public synchronized void clear()
    {
        size = 0;
        hasPending = false;
    }
}
