package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import com.raldania.dots.gameSms;

/**
 * Sends the purchase code as a text SMS to the channel number and reports the outcome to the
 * MIDlet.
 */
public final class SmsSender implements Runnable
{
    private gameSms midlet;
    private String channel;
    private String code;

    public SmsSender(gameSms midlet, String channel, String code)
    {
        this.midlet = midlet;
        this.channel = channel;
        this.code = code;
    }

    public void run()
    {
        boolean sent = false;
        MessageConnection connection = null;
        try
        {
            connection = (MessageConnection) Connector.open("sms://" + channel);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(code);
            connection.send(message);
            // Set only after send returns, so any exception before this point leaves the result
            // false.
            sent = true;
        }
        catch (Exception e)
        {
            System.out.println("sms not sent: " + e);
        }
        finally
        {
            try
            {
                // Still null when Connector.open itself threw.
                if (connection != null)
                    connection.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Outside the try, so it is reached on success and on failure alike, after the connection
        // is closed.
        midlet.smsResult(sent);
    }
}
