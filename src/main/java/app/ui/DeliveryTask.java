package app.ui;

class DeliveryTask implements Runnable
{
    final StorageManager factory;

    private final LocalReference ref;

    private final PartialKey key;

    private final int count;

    private final BitField bitmap;

    private final Address address;

    private final SendSession session;

    private final int retries;

    private final int limit;

    private final boolean enabled;

    DeliveryTask(StorageManager factory, LocalReference ref, PartialKey key,
                 int count, BitField bitmap, Address address,
                 SendSession session, int retries, int limit, boolean enabled)
    {
        this.factory = factory;
        this.ref = ref;
        this.key = key;
        this.count = count;
        this.bitmap = bitmap;
        this.address = address;
        this.session = session;
        this.retries = retries;
        this.limit = limit;
        this.enabled = enabled;
    }

    @Override
    public void run()
    {
        if (factory.requests.isActive(ref))
        {
            try
            {
                factory.registerRequest(key,
                                                  count, bitmap, ref, address, session,
                                                  retries - 1, limit, enabled);
            }
            catch (NotConnectedException e)
            {

            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }
}
