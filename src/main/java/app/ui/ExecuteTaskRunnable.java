/*
 * Runnable that starts a CheckOperation on the input's group and the options' key, watches it and
 * blocks until it has run. ItemException and CacheException from the operation reach the caller as
 * ErrorEvent.
 */
package app.ui;

/**
 * Runs a {@link CheckOperation} for the given input and waits for its result.
 *
 */
class ExecuteTaskRunnable implements ThrowingRunnable {

    final UnlinkUserAction parent;
    private final CloudBox input;
    private final SyncElement options;

    ExecuteTaskRunnable(UnlinkUserAction parent, CloudBox input, SyncElement options) {
        this.parent = parent;
        this.input = input;
        this.options = options;
    }

    public void run() throws ErrorEvent {
      try {
        // The group comes from the CloudBox and the key from the SyncElement given at
        // construction.
        final CheckOperation fc = new CheckOperation(input.getGroup(), options.getKey());
        fc.watch();
        // Blocks the calling thread until execution finishes.
        fc.awaitExecution();
      }
      catch (ItemException e) {
        throw new ErrorEvent(e);
      }
      catch (CacheException e) {
        throw new ErrorEvent(e);
      }
    }
  }
