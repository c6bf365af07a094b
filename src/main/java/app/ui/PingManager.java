/*
 * Sends ping requests and matches their responses by a random int id. Each sender registers a
 * PendingRequest3 in pendingRequests, sends, then waits on the map's monitor. dispatchResponse
 * fills in the matching entry and calls notifyAll to wake the waiters. Entries are removed once
 * the sender stops waiting, so late answers are dropped. handlePingRequest serves incoming
 * requests by answering them or forwarding them to their relay. Checked exceptions are rethrown
 * unchecked through sneakyThrow.
 */
package app.ui;

import java.net.UnknownHostException;
import java.util.Random;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * Sends pings over the connection and matches the responses
 * to the pending requests.
 */
public class PingManager
	{
	private static final Logger log = LoggerFactory.getLogger(PingManager.class);
	private static final Random rand = new Random();

	private final NetworkNode connection;
	private final ServerAddressStore resolver;
	/**
	 * Maps Integer ids to PendingRequest3; also serves as the lock and wait/notify condition for
	 * every sender and for dispatchResponse.
	 */
	private final TreeMap pendingRequests;
	private OutgoingPacketListener outgoingListener;

	public PingManager(NetworkNode connection, ServerAddressStore resolver)
		{
		pendingRequests = new TreeMap();
		this.connection = connection;
		this.resolver = resolver;
		}
	
	public PingResponse ping(Endpoint address, int count, int timeoutMillis)
		{
		return pingWithOptions(address, count, timeoutMillis, 0, false, false);
		}

	public PingResponse pingServer(ServiceType service, int count, int timeoutMillis)
		{
		return pingWithOptions(resolveServer(service), count, timeoutMillis, 0, false, false);
		}

	/**
	 * Takes the first address from the resolver and the FRONTEND port from the registry; any
	 * resolution failure comes out as an undeclared NotConnectedException.
	 */
	public Endpoint resolveServer(ServiceType service)
		{
		try
			{
			HostAddress host = resolver.getFirstAddress(service);
			int port = ServiceType.registry.getPort(service, ServerRole.FRONTEND);
			return new Endpoint(host.getDottedAddress(), port);
			}
		catch(UnknownHostException e)
			{
			throw sneakyThrow(new NotConnectedException(e));
			}
		catch(QuickRetryException e)
			{
			throw sneakyThrow(new NotConnectedException(e));
			}
		catch(ValidationException e)
			{
			throw sneakyThrow(new NotConnectedException(e));
			}
		}	
	
	/**
	 * via_super takes precedence over via_hp; with neither set, the ping goes direct.
	 */
	public PingResponse pingWithOptions(Endpoint address, int count, int timeoutMillis, int ping_return, boolean via_super, boolean via_hp)
		{
		return sendPing(address, count, timeoutMillis, ping_return, 
				via_super ? resolveServer(ServiceType.PING_SUPER) : (via_hp ? resolveServer(ServiceType.PING_HP) : null));
		}
		
	/**
	 * Makes up to count tries, each waiting up to timeoutMillis, and stops at the first response;
	 * for example, 7 tries at 500 ms block for about 3.5 s at worst; returns null when nothing
	 * arrives.
	 */
	public PingResponse sendPing(Endpoint address, int count, int timeoutMillis, int ping_return, Endpoint via)
		{
		assert !Flags.isEnabled();
		assert address != null;
		
		int id = rand.nextInt();
		PendingRequest3 req = new PendingRequest3(this);
		synchronized(pendingRequests)
			{
			// Registered before the first send, so even an immediate answer finds its entry.
			pendingRequests.put(id, req);
			}

		long t0, t1;

		for(int i = 0; i < count; i++)
			{
			if(req.response != null)
				break;

			PingRequest pi = new PingRequest(address);
			pi.setId(id);
			pi.setAnswerTargetPort(ping_return);
			pi.setRelay(via);
			// On a send failure the entry is removed before rethrowing, so the table does not keep
			// it.
			try { connection.send(new AckRequest(address, pi)); } catch(NotConnectedException e) {synchronized(pendingRequests) {pendingRequests.remove(id);} throw sneakyThrow(e);}

			/*
			 * wait so long as we're told to wait and we don't have
			 * a response.
			 */
			synchronized(pendingRequests)
				{
				// The remaining wait shrinks by the measured time because notifyAll for other ids,
				// or a spurious wakeup, ends wait early; for example, waking after 120 of 500 ms
				// leaves 380.
				int waittime = timeoutMillis;
				while(req.response == null && waittime > 0)
					{
					t0 = Clock.now();
					try
						{pendingRequests.wait(waittime);}
					catch(InterruptedException e)
						{throw sneakyThrow(e);}
					t1 = Clock.now();
					waittime -= (int) (t1 - t0);
					}

				if(req.response != null)
					break; // done if responded
				}
			}

		synchronized(pendingRequests)
			{
			// Removed on every path, so a duplicate or late response for this id is ignored.
			pendingRequests.remove(id); // not expecting more
			}

		if(req.response != null)
			{
			t1 = Clock.now();
			// Measured from registration, so retries count: if the first try is lost and the
			// second is answered 40 ms after it starts, a 500 ms timeout gives an rtt of 540.
			int rtt = (int) (t1 - req.sentTime);
			// A backwards clock step would give a negative value, which setRtt asserts against, so
			// 50 is used instead.
			if(rtt < 0)
				{
				rtt = 50;
				log.warn("rtt < 0, t0=" + req.sentTime + ", t1=" + t1);
				}

			req.response.setRtt(rtt);
			}

		return req.response;
		}

	/**
	 * Sends one request per address with no retries and waits until min_resp answers arrive or
	 * waittime runs out; the result lines up with addresses and holds null where no answer came.
	 */
	public PingResponse[] pingAll(Endpoint[] addresses, int waittime, int min_resp) throws NotConnectedException
		{
		assert !Thread.currentThread().getName().startsWith("Receiver");
		
		// create ping requests
		int[] ids = new int[addresses.length];
		PendingRequest3[] reqs = new PendingRequest3[addresses.length];

		synchronized(pendingRequests)
			{
			for(int i = 0; i < ids.length; i++)
				{
				ids[i] = rand.nextInt();
				reqs[i] = new PendingRequest3(this);
				pendingRequests.put(ids[i], reqs[i]);
				}
			}

		// send requests
		for(int i = 0; i < ids.length; i++)
			{
			PingRequest pi = new PingRequest(addresses[i]);
			pi.setId(ids[i]);
			pi.setAnswerTargetPort(0);
			try { connection.send(new AckRequest(pi.getTarget(), pi)); }
			catch(NotConnectedException e)
				{
				synchronized(pendingRequests)
					{
					for(int j = 0; j < ids.length; j++)
						pendingRequests.remove(ids[j]);
					}
				throw e;
				}
			}

		synchronized(pendingRequests)
			{
			try
				{
				while(waittime > 0)
					{
					int responses = 0;
					for(PendingRequest3 req : reqs)
						if(req.response != null)
							responses++;

					if(responses >= min_resp)
						break;

					long t0 = Clock.now();
					try
						{pendingRequests.wait(waittime);}
					catch(InterruptedException e)
						{throw sneakyThrow(e);}
					long t1 = Clock.now();
					waittime -= (int) (t1 - t0);
					}
				}
			finally
				{
				// In finally, so every id leaves the table even when the wait is interrupted.
				for(int i = 0; i < ids.length; i++)
					pendingRequests.remove(ids[i]);
				}
			}

		// pack responses into array
		PingResponse[] res = new PingResponse[addresses.length];
		// One end time for all entries, so each rtt runs until collection ended rather than until
		// that answer arrived; it is an upper bound.
		long t1 = Clock.now();		
		for(int i = 0; i < res.length; i++)
			{
			if(reqs[i].response == null)
				{
				continue;
				}
			res[i] = reqs[i].response;
			int rtt = (int) (t1 - reqs[i].sentTime);
			if(rtt < 0)
				{
				rtt = 50;
				log.warn("rtt < 0, t0=" + reqs[i].sentTime + ", t1=" + t1);
				}
			res[i].setRtt(rtt);
			}
		
		return res;
		}

	/**
	 * Sends count packets to the address, waiting delay milliseconds after each.
	 */
	public void sendBurst(Endpoint address, int count, int delay) throws NotConnectedException
		{
		for(int i = 0; i < count; i++)
			{
			connection.send(new AckRequest(address, (byte) 64));
			// Waits on this object's own monitor purely as a delay; a delay of 0 sends back to
			// back.
			synchronized(this)
				{
				try
					{if(delay > 0) wait(delay);}
				catch(InterruptedException e)
					{throw sneakyThrow(e);}
				}
			}
		}

	public void handlePingRequest(PingRequest pi) throws NotConnectedException
		{
		Endpoint target = null;
		Message pr = null;
		// A request with a relay is not answered here: the relay is cleared and the same request,
		// with its original source, is forwarded to the relay, which then answers it.
		if(pi.getRelay() != null)
			{
			target = pi.getRelay();
			pi.setRelay(null);
			pr = pi;
			}
		else
			{
			// The reply goes to the pong target, which is the request's source with its port
			// changed by any answer port.
			PingResponse response = new PingResponse(pi);
			pr = response;
			target = response.getPongTarget();
			}

		if(outgoingListener != null)
			outgoingListener.onOutgoingPacket(target, pi);
		
		connection.send(new AckRequest(target, pr));
		}

	/**
	 * A response whose id is no longer registered, because its sender gave up or never existed, is
	 * dropped.
	 */
	public void dispatchResponse(PingResponse pr)
		{
		int id = pr.getId();
		synchronized(pendingRequests)
			{
			PendingRequest3 req = (PendingRequest3) pendingRequests.get(id);
			if(req != null)
				{
				req.response = pr;
				pendingRequests.notifyAll();
				}
			}
		}

	public ConnectionEndpoint getTransport()
		{
		return connection;
		}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
		{
		throw (T) t;
		}
	}
