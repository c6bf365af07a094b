package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets up a transport with its send thread, keepalive, ping routing and rate monitoring. Received
 * packets go to the current listener, which starts out as this node.
 */
public class NetworkNode implements ConnectionEndpoint, MessageWriter2
{
     private static final Logger log = LoggerFactory.getLogger(NetworkNode.class);

     private final TransportLayer transport;
     private final SenderThread sessions;
     private KeepAlive keepAlive;
     private final PingManager routing;
     private final CongestionController stats;  // traffic statistics
     private final RateMonitor sender;
     private ConnectionAnalyzer refresher;
     private ConnectionHandle peers;
     private MessageWriter2 listener;        // delegate
     
     public NetworkNode(TransferSettings transferSettings, boolean isWindows, ServerAddressStore serverAddressStore) throws UnknownHostException {
          // The private constructor builds the parts that only need the transport. The connection
          // handle and analyzer are chosen afterwards, based on the platform.
          this(new TransportLayer(transferSettings, isWindows), transferSettings, serverAddressStore);

          // On Windows or in test mode refresher stays null, so every later use of it must check
          // for null.
          if (isWindows || Flags.isTestMode()) {
               // no connection analyzer
               peers = new ConnectionHandle(this, transferSettings);
          } else {
               peers = new ConnectionHandle(this);

               refresher = new ConnectionAnalyzer(transferSettings, peers);
          }

          transport.setAnalyzer(refresher);
          // Threads start only after every field is assigned, so they never see a half-built node.
          initSubsystems();
     }

     private NetworkNode(TransportLayer transport, TransferSettings transferSettings, ServerAddressStore serverAddressStore) {
          this.transport = transport;
          stats = new CongestionController(transferSettings);
          sessions = new SenderThread(this, transport);

          if (!Flags.noKeepAlive) {
               keepAlive = new KeepAlive(this, transport);
          }

          routing = new PingManager(this, serverAddressStore);
          sender = new RateMonitor(routing, serverAddressStore);
          // write below does nothing, so incoming packets are dropped until setListener installs a
          // delegate.
          listener = this;
     }

     private void initSubsystems() {
          sessions.startThread();
          new ReceiverThread(this, transport).start();
          
          if(keepAlive != null)
               keepAlive.start();
     }

     public InetSocketAddress getLocalSocketAddress() {
          return transport.getLocalAddress();
     }

     public String getAddressString() throws IOException {
          return ConnectionAnalyzer2.getInternalAddress(Settings2.get().getWriter().getTransferSettings());
     }

     public TypedAddress open() throws NotConnectedException {
          // The current connection must be a TypedAddress, or the cast below fails.
          FieldCodec session = peers.getConnection();
          if(session == null)
               throw new NotConnectedException();
          return (TypedAddress) session;
     }
     
     public RateMonitor getSender() {
          return sender;
     }

     /**
      * Sets the delegate which takes over packet dispatch from this node.
      * 
      * @param writer
      *                  the new delegate
      */
     public synchronized void setListener(MessageWriter2 writer) {
          assert writer != null;
          listener = writer;
     }

     public MessageWriter2 getListener() {
          return listener;
     }

     /**
      * Unlike enqueue and sendWithTtl, which silently drop the message when the transport is
      * closed, this throws.
      */
     public void send(AckRequest response) throws NotConnectedException {
          assert response != null;
          if (transport.isOpen())
               sessions.getQueue().enqueue(response);
          else
               throw new NotConnectedException();
     }
     
     public void enqueue(Envelope4 request) {
          assert request != null;
          if(transport.isOpen())
               sessions.getQueue().enqueue(request);
      }

     public void sendWithTtl(Address target, Message request, int ttl, boolean isPriority) {
          assert request != null;
          assert target != null;
          if (transport.isOpen()) {
               Envelope3 dispatch = new Envelope3(ttl, isPriority, target, request);
               sessions.getQueue().enqueue(dispatch);
          }
     }

     public void deliver(Address absoluteTarget, Message message, boolean isPriority) {
          // Messages sent with deliver get a TTL of 40. The two-argument form always sends them as
          // priority.
          sendWithTtl(absoluteTarget, message, 40, isPriority);
     }

     public void deliver(Address absoluteTarget, Message paquet) {
          assert absoluteTarget != null;
          assert paquet != null;
          sendWithTtl(absoluteTarget, paquet, 40, true);
     }

     public CongestionController getCongestionController() {
          return stats;
     }

     public int getSentCount() {
          // The +1 keeps an empty queue from dividing by zero. For example, a budget of 100 with 4
          // queued gives 100/5 = 20.
          return stats.getSendBudget() / (sessions.getQueue().size() + 1);
     }

     public int getReceivedCount() {
          return stats.getRateFor(10);
     }

     public void write(PacketSink sink, Address address, ByteBuffer payload) {
     }

     public int getDroppedCount() {
          return sessions.getQueue().size();
     }

     public PingManager getRouting() {
          return routing;
     }

     public Endpoint findRoute(KeyGenerator zone) throws NotConnectedException, ProxyException {
          PingResponse response = new ParallelRouter(getRouting()).find(zone);
          // A response is accepted only if it came from the peer of the current connection.
          // Otherwise a new analysis is requested, if there is an analyzer, and the lookup fails.
          if (peers.matchesAddress(response.getPingSource())) {
               ((ReplyHandler2) open()).handle(response); // dispatch route handler
               return response.getPingTarget();
          } else {
               if (refresher != null)
                    refresher.requestAnalysis(true);
               throw new ProxyException();
          }
     }

     public void onRouteChange(Endpoint absolutePeer, Endpoint target) {
          // With assertions enabled every call fails; without them it does nothing.
          assert false;
     }

     /**
      * A null session means the node went offline.
      */
     public void onOnline(FieldCodec session) { // called on connect and disconnect
          if (session == null)
               log.info("Network disconnected");
          else
               log.info("Got online with " + session);
     }

     public FieldCodec connect(TaskMonitor monitor) throws NotConnectedException, TaskAbortException, InterruptedException {
          FieldCodec session = new ConnectionAnalyzer2(Settings2.get().getWriter().getTransferSettings(), monitor, getRouting()).connect(transport.getPort(), false);
          // The session is stored before the analysis is requested, so the analysis sees the new
          // connection.
          peers.setConnection(session);

          if (refresher != null)
               refresher.requestAnalysis(true);
          return session;
     }

     public void refreshConnection() throws IOException {
          if (refresher != null)
               refresher.requestAnalysis(true);
     }

     public boolean isConnected() {
          return peers.isConnected();
     }

     public String getLocalName() {
          try {
               // This goes through the application's current network rather than this instance. It
               // falls back to the host address, then to "unknown".
               return DataApplication.currentNetwork().getConnection().open().toEntry().toString();
          }
          catch (NotConnectedException e) {
               try {
                    return InetAddress.getLocalHost().toString();
               }
               catch (UnknownHostException e2) {
                    return "unknown";
               }
          }
     }
     
     public void sendNotice(Address address) {
          deliver(address, new AddressChangeMessage(address));
     }
     
     public NodeStats getStats() {
          return getCongestionController();
     }
}
