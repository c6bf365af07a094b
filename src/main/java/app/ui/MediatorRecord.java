package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.nio.ByteBuffer;

/**
 * Holds the server id, private key and profile of this client, cached for
 * reuse.
 *
 */
public class MediatorRecord extends TypedRecord2 implements KeyHolder {

    /**
     * Passed with every creation request made by the constructor.
     */
    private static double timeoutFactor = 0.1d;

    private MachineId server;

    /** Private key for the node */
    private PrivateKey key;

    private PublicKey profile;

    private Key2 settings;

    /**
     * Transient: rebuilt lazily by newContext after the record is read back.
     */
    private transient SignatureContext channelPool;

    /**
     * Requests a new record from the dispatcher. The caller will be blocked.
     *
     * @param manager
     *                dispatcher to send the request with
     * @param ai
     *                application to identify with the server
     */
    private MediatorRecord(final Dispatcher manager,
            IApplicationInfo ai) throws InterruptedException, ChainedIOException, SerializableException {
        // A fresh Key2 is made per new record. The call blocks until the server answers, and the
        // callback has key and profile set before the result is released.
        this.settings = Key2.newInstance();
        try {
            // Hand over this object for easier cache input
            final RecordInitializer callback = new RecordInitializer(this);
            manager.notifyMetric(callback, settings, ai.getCompilationName(),
                    ai.getVersion(),
                    MediatorRecord.timeoutFactor);
            this.server = (MachineId) callback.awaitResultInterruptibly();
            this.profile = callback.getProfile();
            this.key = callback.getKey();
        } catch (final AppException e) {
            throw new RuntimeException(e);
        }
    }

    public MachineId getServer() {
        return server;
    }

    public PublicKey getProfile() {
        return profile;
    }

    /** Part of the KeyHolder interface, will give the node id. */
    public ElementKey key() {
        return server.toRecord();
    }

    /** Part of the KeyHolder interface, will create a signature context. */
    public Signature newContext() {
        // Created once per instance and shared by every EncryptedSignature this record returns.
        if (channelPool == null) {
            channelPool = new SignatureContext(key);
        }
        return new EncryptedSignature(this, channelPool);
    }

    private static MediatorRecord findRecord(ReplFileStore cache) {
        // Slot 7 must hold a MediatorRecord or nothing, otherwise the cast fails.
        return (MediatorRecord) cache.get(7);
    }

    /**
     * Gets cached client parameters or creates a new entry if nothing was
     * found. This call is blocking.
     * 
     * @see #MediatorRecord(Dispatcher, IApplicationInfo)
     */
    public static synchronized MediatorRecord getOrCreate(
            final ReplFileStore cache, final Dispatcher d,
            final IApplicationInfo appInfo) throws InterruptedException, ChainedIOException, SerializableException {
        // Synchronized so that concurrent callers do not both create and store a record. Only a
        // newly created record triggers the system info upload.
        MediatorRecord f = findRecord(cache);
        if (f == null) {
            f = new MediatorRecord(d, appInfo);
            cache.put(7, f);
            CloudSyncScheduler.scheduleAll(new ClientSystemInfo(f
                    .getServer().getId()));
        }
        return f;
    }

    @Override
    public short getType() {
        return MESSAGE_TYPE;
    }

    public MediatorRecord() {
    }

    @Override
    public int readBody(ByteBuffer buf) {
        // After the base body come a one-byte field count, then per field a length, an int type
        // and the payload. Unknown types go to addChunk. skipChunkRemainder moves to the chunk end
        // however much the reader consumed. The returned size adds only the count byte.
        final int v2Size = super.readBody(buf);
        final byte fieldNum = buf.get();
        int v3Size = 1;
        for (int i = 0; i < fieldNum; i++) {
            int chunkSize = Codec2.readChunkLength(buf);
            final int type = buf.getInt();
            final int initPosition = buf.position();
            switch (type) {
            case TYPE_SERVER:
                server = MachineId.read(buf);
                break;
            case 0x902D6DDC:
                key = PrivateKey.fromBytes(buf);
                break;
            case 0x563DEF36:
                profile = PublicKey.fromBytes(buf);
                break;
            case 0xD3EB198F:
                settings = Key2.readKey(buf);
                break;
            default:
                addChunk(buf, chunkSize, type, v2Size);
            }
            skipChunkRemainder(buf, initPosition, chunkSize, type);
        }
        return v2Size + v3Size;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        final int v2Size = super.writeBody(buf);
        int v3Size = 1;
        byte fieldNumPos = 0;
        // The field count is patched in by writeLevels. Null fields are skipped, so the count
        // matches the chunks written. Each chunk gets a header placeholder whose length
        // patchLength fills in after the payload.
        final int posAtFieldNum = writePlaceholder(buf);
        if (server != null) {
            ++fieldNumPos;
            int fieldChunkSize = writeHeaderPlaceholder(buf, TYPE_SERVER);
            server.toBytes(buf);
            patchLength(buf, fieldChunkSize);
        }
        if (key != null) {
            ++fieldNumPos;
            int fieldChunkSize = writeHeaderPlaceholder(buf, 0x902D6DDC);
            key.toBytes(buf);
            patchLength(buf, fieldChunkSize);
        }
        if (profile != null) {
            ++fieldNumPos;
            int fieldChunkSize = writeHeaderPlaceholder(buf, 0x563DEF36);
            profile.toBytes(buf);
            patchLength(buf, fieldChunkSize);
        }
        if (settings != null) {
            ++fieldNumPos;
            int fieldChunkSize = writeHeaderPlaceholder(buf, 0xD3EB198F);
            settings.toBytes(buf);
            patchLength(buf, fieldChunkSize);
        }
        writeLevels(buf, fieldNumPos, posAtFieldNum, v2Size);
        return v2Size + v3Size;
    }

    public static final short MESSAGE_TYPE = (short) 0x100E;

    public static final int TYPE_SERVER = 0xD1B;
}
