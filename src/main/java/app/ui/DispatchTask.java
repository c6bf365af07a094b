package app.ui;

class DispatchTask implements Runnable
{
    final MessageHandler2 handler;

    private final long deadline;

    private final PacketSink link;

    private final Address address;

    private final Message message;

    DispatchTask(MessageHandler2 handler, long deadline, PacketSink link,
                 Address address, Message message)
    {
        this.handler = handler;
        this.deadline = deadline;
        this.link = link;
        this.address = address;
        this.message = message;
    }

    @Override
    public void run()
    {

        if (Clock.now() < deadline)
        {
            try
            {
                handler.dispatch(link, address, message);
            }
            catch (AssertionError e)
            {

                MessageHandler2.log.error("", e);

            }
        }
    }
}
