/*
 * Answer to a PingRequest, type 96, copying the request's id, source and target. The reply address
 * is the request's source, with its port replaced by a nonzero answer port; for example, source
 * port 51000 with answer port 4000 sends the reply to the same IP on port 4000. Only id and the
 * three endpoints are serialized, each endpoint behind a 0/1 presence byte; receivedFrom and rtt
 * are set locally.
 */
package app.ui;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class PingResponse extends Message
	{
	/**
	 * Source address of the ping request as seen by its receiver.
	 * For clients behind a router this is the external address.
	 */
	private Endpoint pingSource;

	/**
	 * Address to which the request is sent.
	 */
	private Endpoint pingTarget;

	private Endpoint receivedFrom;

	private Endpoint pongTarget;

	private final int id;

	/**
	 * Roundtrip time.
	 */
	private int rtt;

	/**
	 * When the request's answer port is nonzero, its source must be set, since its IP bytes are
	 * read for the reply address.
	 */
	public PingResponse(PingRequest p)
		{
		this.id = p.getId();
		this.pingSource = p.getSource();
		this.pingTarget = p.getTarget();

		this.pongTarget = p.getSource();
		if(p.getAnswerTargetPort() != 0)
			pongTarget = new Endpoint(pongTarget.getIpBytes(), p.getAnswerTargetPort());
		}

	public void setReceivedFrom(InetSocketAddress receivedFrom)
		{
		this.receivedFrom = new Endpoint(receivedFrom);
		}

	public void setRtt(int rtt)
		{
		// Callers replace negative values before calling; getRtt also clamps at 0.
		assert rtt >= 0;
		this.rtt = rtt;
		}

	public int getRtt()
		{
		return Math.max(0, rtt);
		}

	public byte getType()
		{
		return 96;
		}

	public int getId()
		{
		return id;
		}

	public Endpoint getPingSource()
		{
		return pingSource;
		}

	public Endpoint getPingTarget()
		{
		return pingTarget;
		}

	public Endpoint getPongTarget()
		{
		return pongTarget;
		}

	/* serialization */

	public PingResponse(ByteBuffer buf)
		{
		// Reads fields in the order toBytes writes them: id, then pingSource, pingTarget and
		// pongTarget, each after a presence byte.
		super(buf);
		assert buf != null;

		id = Codec2.readInt(buf);

		if(buf.get() == 0)
			pingSource = null;
		else
			pingSource = Endpoint.read(buf);

		if(buf.get() == 0)
			pingTarget = null;
		else
			pingTarget = Endpoint.read(buf);

		if(buf.get() == 0)
			pongTarget = null;
		else
			pongTarget = Endpoint.read(buf);
		}

	public void toBytes(ByteBuffer buf)
		{
		super.toBytes(buf);
		assert buf != null;

		Codec2.writeInt(id, buf);

		if(pingSource == null)
			{
			buf.put((byte) 0);
			}
		else
			{
			buf.put((byte) 1);
			pingSource.toBytes(buf);
			}

		if(pingTarget == null)
			{
			buf.put((byte) 0);
			}
		else
			{
			buf.put((byte) 1);
			pingTarget.toBytes(buf);
			}

		if(pongTarget == null)
			{
			buf.put((byte) 0);
			}
		else
			{
			buf.put((byte) 1);
			pongTarget.toBytes(buf);
			}
		}

	public String toString()
		{
		String s = super.toString();
		s += "\t\tid: " + id + "\n";
		s += "\t\tpingSource: " + pingSource + "\n";
		s += "\t\tpingTarget: " + pingTarget + "\n";
		s += "\t\tpongTarget: " + pongTarget + "\n";
		return s;
		}
	}
