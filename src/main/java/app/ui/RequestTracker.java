package app.ui;

import java.nio.ByteBuffer;

public class RequestTracker implements RequestSink, ChunkRequester, TransferFactory2
{
    private final long startTime = Clock.now();

    private int count = 0;

    private static int launchCost;

    private static int startCost;

    private static int receiveCost;

    private static int abortCost;

    private static int completeCost;

    private final RequestSink delegate;

    private TransferFactory2 next;

    private ChunkRequester listener;

    private boolean started = false;

    private boolean aborted = false;

    private boolean completed = false;

    private boolean receiving = false;

    public RequestTracker(RequestSink src)
    {
        this.delegate = src;
    }

    @Override
    public void submit(int post, TransferFactory2 src)
    {

        int launchTime = (int) (Clock.now() - startTime);
        this.next = src;
        launchCost = updateCost(launchCost);
        delegate.submit(post, this);

    }

    @Override
    public void requestChunk(int post)
    {
        delegate.requestChunk(post);
    }

    @Override
    public void cancelChunk(int post)
    {
        delegate.cancelChunk(post);
    }

    @Override
    public boolean handleRequest(Address address)
    {
        return delegate.handleRequest(address);
    }

    // Moving average of the elapsed time, weighting the previous value by 31/32
    private int updateCost(int previous)
    {
        reserved();
        int delta = (int) (Clock.now() - startTime);
        return previous == 0 ? delta
                             : (previous * 31 + delta)
                                     / 32;
    }

    private void reserved()
    {
    }

    @Override
    public TransferHandle createTransfer(ChunkRequester val, BitField first,
        BitField second, int arg)
    {
        assert !started;
        started = true;
        startCost = updateCost(startCost);
        this.listener = val;
        return next.createTransfer(this, first, second, arg);
    }

    @Override
    public void onStart()
    {
        assert !aborted;
        aborted = true;
        abortCost = updateCost(abortCost);
        listener.onStart();
    }

    @Override
    public void finish() throws PrefixMismatchException
    {
        assert !completed;
        completed = true;
        completeCost = updateCost(completeCost);
        listener.finish();
    }

    @Override
    public void deliver(final Address address, final int arg,
        final ByteBuffer dataIn) throws ChunkException
    {
        if (receiving == false)
        {
            receiving = true;
            receiveCost = updateCost(receiveCost);

        }
        listener.deliver(address, arg, dataIn);
    }

    @Override
    public int getLength(final int arg)
    {
        return listener.getLength(arg);
    }

    public int compareRank(TransferFactory2 src)
    {
        return next.compareTo(src);
    }

    @Override
    public int getPriority()
    {
        return next.getPriority();
    }

    @Override
    public int getPending()
    {
        return delegate.getPending();
    }

    @Override
    public void onError(Object other)
    {
    }

    public void recordEvent()
    {
        if (Clock.now() - startTime > 500L)
        {
            boolean slowFlag = Flags.traceDownloads;
        }
        count++;
    }

    @Override
    public int compareTo(Object other)
    {
        return compareRank((TransferFactory2) other);
    }

    @Override
    public void onStop()
    {
        delegate.onStop();
    }
}
