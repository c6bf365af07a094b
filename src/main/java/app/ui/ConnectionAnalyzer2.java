package app.ui;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionAnalyzer2
	{
	private static final Logger log = LoggerFactory.getLogger(ConnectionAnalyzer2.class);
		
	private TransferSettings hostInfo;
	private final PingManager pinger;
	/**
	 * Replaced by a NoopListener in the constructor when null, so logInfo, logDebug and done never
	 * need a null check.
	 */
	private TaskMonitor reporter = null;
	/**
	 * Starts at Integer.MAX_VALUE so that the first Math.min takes the first measured RTT;
	 * getMinRtt asserts that at least one ping has lowered it.
	 */
	private int minRtt;

	public ConnectionAnalyzer2(TransferSettings host, PingManager pinger2)
		{
		this(host, null, pinger2);
		}	
	
	public ConnectionAnalyzer2(TransferSettings host, TaskMonitor reporter, PingManager pinger2)
		{
		hostInfo = host;
		this.pinger = pinger2;
		this.reporter = reporter == null ? new NoopListener() : reporter;
		this.minRtt = Integer.MAX_VALUE;
		}

	/**
	 * Returns the handler for the chosen address, or throws if a server cannot be reached without
	 * retry or if A and B disagree on the address; with retry set, it can block until both servers
	 * answer.
	 */
	public FieldCodec connect(int localPort, boolean retry) throws NotConnectedException
		{
		// In test mode no pinging happens: the reply uses the configured bind address with type 0,
		// and minRtt is fixed at 10.
		if(Flags.isTestMode())
			{
			try
				{
				minRtt = 10;
				return new MediationReply(new Endpoint(hostInfo.getBindAddress(), localPort), (byte) 0);
				}
			catch(UnknownHostException e)
				{
				throw new StoreException2("You must provide a bind address when running in the test network", e);
				}
			}
		logInfo(Messages2.getString("ConnectionAnalyzer.1")); //$NON-NLS-1$

		/*
		 * First figure out external address of ping server A
		 */
		Endpoint pingA = null;
		Endpoint pingB = null;
		// B is pinged without retry, so it throws instead of polling; with retry set, that failure
		// restarts the loop and fetches a fresh answer from A before B is tried again.
		while(pingA == null || pingB == null)
			{
			pingA = pingServer(retry, ServiceType.PING_A, "A");
			try
				{
				pingB = pingServer(false, ServiceType.PING_B, "B");
				}
			catch(NotConnectedException e)
				{
				if(!retry)
					throw e;
				else
					{
					log.info("Restarting with ping server a because of: " + e.toString());
					continue; // restart polling, get a new answer from a.
					}
				}
			}

		// A and B must report the same external address (the assert also compares their
		// InetAddress); ports may differ, and both are sent in the packet below.
		if(pingA.sameAddress(pingB))
			{
			assert pingA.getInetAddress().equals(pingB.getInetAddress()) : 
				Messages2.getString("ConnectionAnalyzer.notsame",pingA,pingB); //$NON-NLS-1$

			AddressEntry e = chooseAddress(pingA, localPort);
			byte type = resolveType(e.getAddress(), e.getType());
			// Only when an application context exists, the observed host, both observed ports and
			// the final type are handed to the scheduler.
			if(AppContext.isApplicationSet())
				{
				CloudSyncScheduler.scheduleAll(new AddressRequestPacket(DataApplication.currentNetwork().getDataInfo(), pingA.getInetAddress().getHostAddress(), pingA.getPort(), pingB.getPort(), type));
				}
			ReplyHandler2 ret = MessageFactory5.createHandler(pinger.getTransport(), e.getAddress(), type);
			log.info("Local address is: {}", ret);

			// Called only on success; both failure paths throw before reaching it.
			reporter.done();
			return ret;
			}
		else
			{
			throw new AddressMismatchException(pingA, pingB); 
			}
		}

	/*
	 * Determines the address to advertise and how it can be reached,
	 * by testing reachability through ping server A.
	 */
	private AddressEntry chooseAddress(Endpoint answer, int localPort) throws NotConnectedException
		{
		// Resolved once and reused by the first two probes and the punch probe.
		Endpoint pingA = pinger.resolveServer(ServiceType.PING_A);
		int type;
		// Probe 1 pings A with PING_SUPER set as relay and asks for the answer on localPort, so
		// the reply has to come in unsolicited on that port.
		if(canReach(pingA, localPort))
			{
			Endpoint local = new Endpoint(answer.getIpBytes(), localPort);
			logDebug(Messages2.getString("ConnectionAnalyzer.acceptConn", local)); //$NON-NLS-1$
			// Type 0 when the external IP A observed belongs to one of this host's own interfaces,
			// meaning no address translation; otherwise 1.
			type = isLocalAddress(local.getInetAddress()) ? 0 : 1;
			return new AddressEntry(local, (byte) type);
			}
		else if(localPort != answer.getPort() && canReach(pingA, answer.getPort()))
			{
			// Probe 2 runs only when the translated port differs from the local one, for example
			// local 4000 seen by A as 51000, and tests 51000; on success the observed endpoint is
			// advertised as is.
			logDebug(Messages2.getString("ConnectionAnalyzer.acceptConn", answer)); //$NON-NLS-1$
			return new AddressEntry(answer, (byte) 1);
			}
		else if(canReach(pinger.resolveServer(ServiceType.PING_B), localPort))
			{
			// Probe 3 repeats probe 1 against server B; the advertised endpoint keeps the external
			// IP but uses the local port.
			logDebug(Messages2.getString("ConnectionAnalyzer.accept", answer)); //$NON-NLS-1$
			return new AddressEntry(new Endpoint(answer.getIpBytes(), localPort), (byte) 1);
			}
		else if(canReachViaPunch(pingA))
			{
			// Probe 4 succeeds only after a burst opens a path through the hole-punch server,
			// giving type 2.
			logDebug(Messages2.getString("ConnectionAnalyzer.acceptFromAddress", answer)); //$NON-NLS-1$
			return new AddressEntry(answer, (byte) 2);
			}
		else
			{
			// Every probe failed, so the observed endpoint is advertised with type 3.
			logDebug(Messages2.getString("ConnectionAnalyzer.notaccept", answer)); //$NON-NLS-1$
			return new AddressEntry(answer, (byte) 3);
			}
		}

	private void logInfo(String s)
		{
		// An abort from the monitor is only logged, so the analysis goes on.
		try { reporter.debug(s); } catch (TaskAbortException e) { log.info("Progress listener aborted: " + e.toString()); }
		}
	
	private void logDebug(String s)
		{
		try { reporter.warn(s); } catch (TaskAbortException e) { log.info("Progress listener aborted: " + e.toString()); }
		}

	/**
	 * Scans every address of every interface for an equal InetAddress; a SocketException or any
	 * Error during enumeration yields false.
	 */
	public static boolean isLocalAddress(InetAddress address)
		{
		try
			{
			Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
			while(ifaces.hasMoreElements())
				{
				NetworkInterface current = ifaces.nextElement();
				Enumeration<InetAddress> iadds = current.getInetAddresses();
				while(iadds.hasMoreElements())
					{
					InetAddress current_addr = iadds.nextElement();
					if(current_addr.equals(address))
						return true;
					}
				}
			return false;
			}
		catch(Error e1)
			{
			return false;
			}
		catch(SocketException e2)
			{
			return false;
			}
		}

	/**
	 * A configured bind address always wins; otherwise returns the first IPv4 address in
	 * enumeration order that is not loopback, wildcard, link-local or multicast.
	 */
	public static String getInternalAddress(TransferSettings settings) throws IOException
		{
		String address = settings.getBindAddress();
		if(address != null)
			return address;

		try
			{
			Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
			while(ifaces.hasMoreElements())
				{
				NetworkInterface current = ifaces.nextElement();
				Enumeration<InetAddress> iadds = current.getInetAddresses();
				while(iadds.hasMoreElements())
					{
					InetAddress current_addr = iadds.nextElement();
					if(!(current_addr instanceof Inet4Address))
						{											
						continue;
						}
					if(current_addr.isLoopbackAddress())
						{											
						continue;
						}
					if(current_addr.isAnyLocalAddress())
						{
						continue;
						}
					if(current_addr.isLinkLocalAddress())
						{
						continue;
						}
					//Multicast addresses should be out of the picture as well.
					if(current_addr.isMulticastAddress())
						continue;

					return current_addr.getHostAddress();
					}
				}
			}
		catch(Error e1)
			{
			log.error("getInternalAddress", e1);
			// initCause returns Throwable, so the cast restores the IOException type for the
			// throw.
			throw (IOException) new IOException().initCause(e1);
			}
			// Reached when no interface offers a suitable IPv4 address, including when there are
			// no interfaces at all.
			throw new IOException("No valid local internet address found");
		}

	/**
	 * Makes one quick attempt of up to 7 pings at 500 ms each; with retry it then polls, which
	 * never returns null, so the result is non-null unless this throws.
	 */
	private Endpoint pingServer(boolean retry,  ServiceType name, String desc)
			throws NotConnectedException
		{
		Endpoint answer = pingOnce(name, true);
		if(answer == null)
			{
			if(!retry)
				throw new NotConnectedException("Could not contact ping server " + desc);

			log.info("Could not ping server {}, starting to poll until connected", desc);
			answer = pollServer(name);
			}

		logDebug(Messages2.getString("ConnectionAnalyzer.answerfromserver",desc,answer)); //$NON-NLS-1$

		return answer;
		}

	/**
	 * Types 2 and 3 are kept; for any other type a direct ping to the chosen address (7 tries, 500
	 * ms each) that gets no answer turns the type into 5.
	 */
	private byte resolveType(Endpoint address, byte type)
		{
		if(type == 2 || type == 3)
			return type;
		
		if(pinger.ping(address, 7, 500) == null)
			return 5;
		else
			return type;
		}

	
	private Endpoint pingOnce(ServiceType name, boolean updateMinRtt)
		{
		PingResponse r = pinger.pingServer(name, 7, 500);
		if(r == null)
			return null;
		
		if(updateMinRtt)
			minRtt = Math.min(minRtt, r.getRtt());
		
		// The ping source is the sender's address as the server saw it, which is the external
		// address behind a router.
		return r.getPingSource();
		}

	/**
	 * Has no attempt limit and blocks until the server answers; each round allows up to 7 tries of
	 * 10 s each.
	 */
	private Endpoint pollServer(ServiceType name)
		{
		PingResponse r;
		do
			{
			r = pinger.pingServer(name, 7, 10000);
			}
		while(r == null);

		minRtt = Math.min(minRtt, r.getRtt());
		
		return r.getPingSource();		
		}

	private boolean canReach(Endpoint address, int port)
		{
		// The request carries port as the answer port and PING_SUPER as relay, so success means an
		// answer arrived from a second server on that port.
		PingResponse response = pinger.pingWithOptions(address, 7, 500, port, true, false);
		
		if(response != null)
			return true;
		else
			return false;
		}

	/**
	 * Checks whether the target can be reached after sending a burst
	 * to the hole punching ping server.
	 */
	private boolean canReachViaPunch(Endpoint target) throws NotConnectedException
		{	
		Endpoint pingHp = pinger.resolveServer(ServiceType.PING_HP);

		// Sends 7 packets to the hole-punch server, 20 ms apart, before the test ping.
		pinger.sendBurst(pingHp, 7, 20);
		
		// Answer port 0 means the reply goes to the source's own port; the request is relayed
		// through the hole-punch server.
		if(pinger.sendPing(target, 7, 500, 0, pingHp) != null)
			return true;
		else
			return false;
		}

	
	/**
	 * Valid only after connect has measured at least one ping; otherwise the assert fires when
	 * assertions are enabled.
	 */
	public int getMinRtt()
		{
		assert minRtt != Integer.MAX_VALUE;
		return minRtt;
		}
	}
