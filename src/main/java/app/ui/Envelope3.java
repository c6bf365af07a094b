/*
 * Wraps one message with a priority, flag, destination and creation time. toBytes writes the
 * message once and then clears it, after which hasMessage is false and the message name reads
 * None. Both isReady and isSendable return true, and sendTo sends a datagram to the endpoint's
 * socket address.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class Envelope3 implements Envelope4
{
	private int priority;
	private Message message;	
	private Address destination;
	private long time;
	
	private boolean flag;
	
	public Envelope3(int priority, boolean flag, Address destination, Message message)
	{
		this.priority = priority;		
		this.flag = flag;
		this.message = message;
		this.destination = destination;
		// The creation timestamp, taken once here and returned by getTime.
		this.time = Clock.now();
	}
	
	@Override
	public int getPriority()
	{
		return priority;
	}
	
	@Override
	public long getTime()
	{
		return this.time;
	}

	@Override
	public boolean hasMessage()
	{
		if(this.message != null)
		{
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public void toBytes(ByteBuffer dst)
	{
		this.message.toBytes(dst);
		// The message is dropped after writing, so a second call throws NullPointerException.
		this.message = null;
	}

	@Override
	public Address getDestination()
	{
		return this.destination;
	}

	@Override
	public boolean getFlag()
	{
		return this.flag;
	}

	public String getMessageName()
	{
		if(this.message == null)
		{
			return "None";
		}
		return this.message.getClass().getSimpleName();
	}

	@Override
	public boolean isReady()
	{
		return true;
	}

	@Override
	public String toString()
	{
		return "Envelope wrapping " + this.getMessageName()+ ", dest: " + this.destination;
	}

	@Override
	public boolean isSendable()
	{
		return true;
	}

	@Override
	public int sendTo(DatagramChannel socket, ByteBuffer buf, Endpoint endpoint) throws IOException
	{
		// Returns the byte count from DatagramChannel.send, which is zero when a non-blocking
		// channel has no room.
		return socket.send(buf, endpoint.getSocketAddress());
	}
}
