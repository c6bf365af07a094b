package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageHandler2 implements MessageSender2
{
    final static Logger log = LoggerFactory.getLogger(MessageHandler2.class);

    private StorageManager store;

    private NetworkNode sender;

    private TransferManager uploader;

    private HandlerTable requests;

    private LoginTask2 pieces;

    public MessageHandler2(StorageManager store, ServerSession socket,
            LoginTask2 pieces, HandlerTable requests, TransferManager uploader)
    {
        assert store != null;
        this.store = store;
        this.uploader = uploader;
        this.requests = requests;
        this.pieces = pieces;
        this.sender = socket.getLink();
    }

    @Override
    public void send(PacketSink link, Address address, ByteBuffer buffer)
    {
        Message msg = parse(buffer, address);
        if (msg != null)
        {
            if (isDelayable(msg.getType()))
            {
                long now = Clock.now();
                OverdueWatcher.INSTANCE.enqueue(new DeadlineTask(0L,
                    5000L, new DispatchTask(this,
                        now + 1000L, link, address, msg)));
            }
            else
            {
                dispatch(link, address, msg);
            }
        }
    }

    private boolean isDelayable(final byte messageType)
    {
        boolean result = messageType == -47
                || messageType == -31
                || messageType == -21;
        return result;
    }

    public Message parse(ByteBuffer buffer, Address address)
    {
        final byte messageType = buffer.get(buffer.position());
        switch (messageType)
        {
        case -50:
            return new ContainsMessage(buffer);
        case -45:
            return new ReceiverRateMessage(buffer);
        case -47:
            if (AppContext.getInstance().isDelayElapsed())
            {
                return new FragmentKeyMessage(buffer);
            }
            return null;
        case -48:
            return new ReasonMessage(buffer);
        case -42:
            return new RecIdMessage(buffer);
        case -49:
            return new PieceMessage(buffer);
        case -31:
            if (AppContext.getInstance().isDelayElapsed())
            {
                return new GetRequestMessage(buffer);
            }
            return null;
        case -26:
        case -33:
        case -32:
        case -24:
        case -43:
        case -27:
        case -44:
        case -23:
        case -25:
            return null;
        case -21:
            return new KeyMessage2(buffer);
        case -22:
            return new ReferenceMessage(buffer);
        case -39:
            return new FragmentRateMessage(buffer);
        default:
            throw new StoreException2("Warning: unknown packet type " + messageType
                    + " received from " + address);
        }
    }

    public void dispatch(PacketSink socket, Address address, Message message)
    {
        byte packetType = message.getType();
        switch (packetType)
        {
        case -50:
            handleContains(address, (ContainsMessage) message);
            break;
        case -45:
            handleReceiverRate(address, (ReceiverRateMessage) message);
            break;
        case -47:
            handleFragmentKey(address, (FragmentKeyMessage) message);
            break;
        case -48:
            handleReason(address, (ReasonMessage) message);
            break;
        case -42:
            handleRecId(address, (RecIdMessage) message);
            break;
        case -49:
            PieceMessage pieceMsg = (PieceMessage) message;
            handlePieceMessage(address, pieceMsg.getRef(),
                pieceMsg.getRegister(), pieceMsg.getStartPos(),
                pieceMsg.getDataRate());
            break;
        case -31:
            handleGetRequest(address, (GetRequestMessage) message);
            break;
        case -22:
            handleReference(address, (ReferenceMessage) message);
            break;
        case -21:
            handleKey(address, (KeyMessage2) message);
            break;
        case -39:
            handleFragmentRate(address, (FragmentRateMessage) message);
            break;
        default:
            throw new StoreException2("Warning: unknown packet type " + packetType
                    + " received from " + address);
        }
    }

    private void handleReference(Address from, ReferenceMessage message)
    {
        final Reference2 ref = message.getRef();
        ChunkHolder handler = requests.refreshHandler(ref, false, null);
        if (handler != null)
        {
            if (handler.handleRequest(from))
            {
                requests.unregister(ref);
                if (handler instanceof CallbackHandler)
                {
                    ((CallbackHandler)handler).deliver(from, ref.getNumber(), true);
                }
            }
        }
    }

    private void handleContains(Address from, ContainsMessage message)
    {
        final Reference2 ref = message.getRef();
        ChunkHolder containsHandler = requests.refreshHandler(ref, false, null);
        if (containsHandler != null)
        {
            if (containsHandler.handleRequest(from))
            {
                if (containsHandler instanceof CallbackHandler)
                {
                    ((CallbackHandler)containsHandler).deliver(from, ref.getNumber(),
                            message.getContains());
                }
                else if (containsHandler instanceof Unchokable)
                {
                    if (!message.getContains())
                    {
                        ((Unchokable)containsHandler).onStop();
                    }
                }
                requests.unregister(ref);
            }
        }
    }

    private void handleKey(Address from, KeyMessage2 message)
    {
        try
        {
            boolean contains = this.store.getStorageNode().hasFragment(message.getKey());
            ContainsMessage msg = new ContainsMessage(contains, message.getRef());
            this.sender.deliver(from, msg, true);
        }
        catch (StoreException | CacheException e)
        {

        }
    }

    private void handleReceiverRate(Address from, ReceiverRateMessage message)
    {
        final SharedReference ref = message.getOwnerRef();
        ChunkHolder putHandler = requests.refreshHandler(ref, false, null);
        if (putHandler != null)
        {
            if (putHandler.handleRequest(from))
            {
                if (putHandler instanceof RecordSender)
                {
                    ((RecordSender) putHandler).startFromRequest(message, from);
                }
            }
        }
    }

    private void handleRecId(Address from, RecIdMessage message)
    {
        ChunkHolder putHandler = requests.refreshHandler(message.getRef(), false,
            null);
        if (putHandler instanceof RecordSender)
        {
            if (putHandler.handleRequest(from))
            {
                requests.unregister(message.getRef());
                ((RecordSender) putHandler).accept(from, message.getRecId());
            }
        }
    }

    private void handleReason(Address from, ReasonMessage message)
    {
        ChunkHolder reasonHandler = requests.refreshHandler(message.getRef(), false,
            null);
        if (reasonHandler instanceof RecordSender)
        {
            if (reasonHandler.handleRequest(from))
            {
                requests.unregister(message.getRef());
                ((RecordSender) reasonHandler).onRecord(from,
                    message.getReceiverId(), message.getReason());
            }
        }
    }

    private void handleFragmentKey(Address from, FragmentKeyMessage message)
    {
        final PartialKey key = message.getKey();
        try
        {
            NodeId userKey = this.pieces.getTarget();
            if (userKey == null)
            {
                ReasonMessage msg = new ReasonMessage(userKey,
                    message.getRef(), (byte) 0);
                this.sender.deliver(from, msg, false);
                return;
            }
            try
            {
                if (!this.store.getStorageNode().hasFragment(key))
                {
                    if (this.store.isReady())
                    {
                        LocalReference ref = this.requests.allocateRequestRef();
                        int position = this.sender.getReceivedCount();
                        ReceiverRateMessage rateMsg = new ReceiverRateMessage(
                            userKey, ref, message.getRef(), position);
                        CachingReceiveSession dst = new CachingReceiveSession(
                            key, from, this.sender.open(),
                            this.store.getStorageNode());

                        this.uploader.openStream(from, ref, message.getRef(),
                                message.getFragmentLen(), dst);
                        this.sender.deliver(from, rateMsg, true);
                    }
                    else
                    {
                        ReasonMessage reasonMsg = new ReasonMessage(userKey,
                            message.getRef(),
                            (byte) 1);
                        this.sender.deliver(from, reasonMsg, false);
                    }
                }
                else
                {
                    log.info("Got put request for fragment that's already here. {}",
                            key);
                    RecIdMessage idMsg = new RecIdMessage(userKey, message.getRef());
                    this.sender.deliver(from, idMsg, false);
                }
            }
            catch (StoreException | CacheException e)
            {

            }
        }
        catch (NotConnectedException e1)
        {
            ReasonMessage reasonMsg = new ReasonMessage(null, message.getRef(),
                (byte) 2);
            this.sender.deliver(from, reasonMsg, false);
        }
    }

    private void handlePieceMessage(Address from, SharedReference ref,
            BitField register, int startPos, int dataRate)
    {
        ChunkHolder pieceHandler = requests.refreshHandler(ref, false, null);
        if (pieceHandler instanceof ChunkSender)
        {
            if (pieceHandler.handleRequest(from))
            {
                ChunkSender pieceSender = (ChunkSender) pieceHandler;
                requests.unregister(ref);
                pieceSender.send(uploader, from, register, startPos, dataRate);
            }
        }
    }

    private void handleGetRequest(Address from, GetRequestMessage message)
    {
        try
        {
            SharedReference ref = requests.allocateRef();
            DataSource src = this.store.getStorageNode().getFragment(message.getKey());
            if (src != null)
            {
                log.info("Got get request for fragment of size {}",
                        Formatter.formatSize(src.getTotalSize()));
                int position = this.sender.getSentCount();
                FragmentRateMessage msg = new FragmentRateMessage(message.getRef(),
                        ref, position, src.getTotalSize());
                ChunkSender pieceSender = new ChunkSender(sender, from,
                        message.getRef(), ref, src);
                requests.register(ref, pieceSender);
                this.sender.deliver(from, msg, true);
            }
            else
            {
                ContainsMessage msg = new ContainsMessage(false, message.getRef());
                this.sender.deliver(from, msg, true);
            }
        }
        catch (StoreException | CacheException e)
        {

        }
    }

    private void handleFragmentRate(Address from, FragmentRateMessage message)
    {
        try
        {
            ChunkHolder getHandler = requests.refreshHandler(message.getRef(), false, null);
            if (getHandler instanceof RequestSink)
            {
                requests.unregister(message.getRef());
                RequestSink sink = (RequestSink)getHandler;
                PendingRequest2 request = new PendingRequest2(uploader, from, message);
                sink.submit(message.getRef().getNumber(), request);
            }
        }
        catch (TransferException e)
        {
            this.sender.sendNotice(from);
        }
        catch (CryptoException e)
        {
        }
    }
}
