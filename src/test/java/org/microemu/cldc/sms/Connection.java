package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Test side only: the emulator opens "sms://" connections through this class. It keeps every
 * message sent, and delivers them only while a test has set paid.
 */
public class Connection implements ClosedConnection
{
	public static boolean paid = false;
	public static final Vector<String> sent = new Vector<>();

	public javax.microedition.io.Connection open(String name)
	{
		return new MessageConnection()
		{
			public Message newMessage(String type)
			{
				return new TextMessage()
				{
					public void setPayloadText(String data)
					{
						sent.add(name + " " + data);
					}
				};
			}

			public void send(Message message) throws IOException
			{
				if (!paid)
					throw new IOException("unpaid");
				try
				{
					// a message takes a moment to go, as on a phone
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
					throw new IOException(e.toString());
				}
			}

			public void close()
			{
			}
		};
	}
}
