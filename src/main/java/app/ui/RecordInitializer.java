package app.ui;

class RecordInitializer extends ResponseFuture implements PacketListener2 {

    private PublicKey profile;
    private PrivateKey key;
    final MediatorRecord owner;

    RecordInitializer(MediatorRecord record) {
        super();
        owner = record;
    }

    /**
     * Store the parameters and set the result in this Future.
     */
    public void onPacket(final PrivateKey p, final PublicKey b,
            final MachineId server) {
        // Key and profile are set before setResult, so a thread woken by the result sees both.
        this.key = p;
        this.profile = b;
        super.setResult(server);
    }

    public PublicKey getProfile() throws AppException {
        return profile;
    }

    public PrivateKey getKey() {
        return key;
    }
}
