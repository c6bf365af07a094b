/*
 * Ping request message, type 80, carrying an id, the answer port, and optional relay, source and
 * target endpoints. toBytes writes the superclass part, then answerTargetPort and id, then relay,
 * source and target, each as a 0/1 presence byte followed by the endpoint. The ByteBuffer
 * constructor reads the same fields in the same order.
 */
package app.ui;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class PingRequest extends Message
	{
	private Endpoint target;

	private Endpoint source;

	/**
	 * 0 means answer to the source's own port; any other value replaces the port of the reply
	 * address.
	 */
	private int answerTargetPort;

	/**
	 * When set, the receiver forwards the request to this endpoint instead of answering it.
	 */
	private Endpoint relay;

	private int id;

	public PingRequest(Endpoint target)
		{
		this.target = target;
		}

	public void setAnswerTargetPort(int answerTargetPort)
		{
		this.answerTargetPort = answerTargetPort;
		}

	/**
	 * Only the first call has effect, so a forwarded request keeps the address of its first
	 * sender.
	 */
	public void setSource(InetSocketAddress source)
		{
		if(this.source == null)
			this.source = new Endpoint(source);
		}

	public byte getType()
		{
		return 80;
		}

	public int getId()
		{
		return id;
		}

	public void setId(int id)
		{
		this.id = id;
		}

	public Endpoint getRelay()
		{
		return relay;
		}

	public void setRelay(Endpoint relay)
		{
		this.relay = relay;
		}
	
	public int getAnswerTargetPort()
		{
		return answerTargetPort;
		}

	public Endpoint getSource()
		{
		return source;
		}

	public Endpoint getTarget()
		{
		return target;
		}

	/* serialization */

	public PingRequest(ByteBuffer buf)
		{
		// The superclass consumes its header first, so the fields below start where it stopped.
		super(buf);
		assert buf != null;

		answerTargetPort = Codec2.readInt(buf);
		id = Codec2.readInt(buf);

		// A presence byte of 0 means null; any other value means an endpoint follows.
		if(buf.get() == 0)
			relay = null;
		else
			relay = Endpoint.read(buf);

		if(buf.get() == 0)
			source = null;
		else
			source = Endpoint.read(buf);

		if(buf.get() == 0)
			target = null;
		else
			target = Endpoint.read(buf);
		}

	public void toBytes(ByteBuffer buf)
		{
		super.toBytes(buf);
		assert buf != null;

		Codec2.writeInt(answerTargetPort, buf);
		Codec2.writeInt(id, buf);

		if(relay == null)
			{
			buf.put((byte) 0);
			}
		else
			{
			buf.put((byte) 1);
			relay.toBytes(buf);
			}

		if(source == null)
			{
			buf.put((byte) 0);
			}
		else
			{
			buf.put((byte) 1);
			source.toBytes(buf);
			}

		if(target == null)
			{
			buf.put((byte) 0);
			}
		else
			{
			buf.put((byte) 1);
			target.toBytes(buf);
			}
		}

	public String toString()
		{
		String s = super.toString();
		s += "\t\tanswerTargetPort: " + answerTargetPort + "\n";
		s += "\t\tid: " + id + "\n";
		s += "\t\trelay: " + relay + "\n";
		s += "\t\tsource: " + source + "\n";
		s += "\t\ttarget: " + target + "\n";
		return s;
		}
	}
