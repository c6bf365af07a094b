package app.ui;

class PingListener implements TimedEventHandler {
    final PingerThread pinger;

    PingListener(final PingerThread j) {
        pinger = j;
    }

    public void onRemoteError(SerializableException re) {
        // This one exact error message is ignored. Every other error is rethrown as
        // StoreException2.
        if (re.getMessage() != null
                && re.getMessage()
                        .equals("unknown message type: 42")) {
            // ignored
        } else {
            throw new StoreException2(re);
        }
    }

    public void onError(ChainedIOException e) {
        // ignore this exception
    }

    public void handleTimed(long dataObject, String errorMessage) {
        // A negative value or a time still in the future is an error. Zero or a past time marks
        // the pinger reachable.
        if (dataObject < 0) {
            throw new RuntimeException(errorMessage);
        }
        if (dataObject > 0
                && dataObject >= Clock.now()) {
            throw new RuntimeException(errorMessage);
        }
        this.pinger.reachable = true;
    }
}
