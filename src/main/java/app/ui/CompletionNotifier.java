/*
 * Runs a transaction's success callback and then marks the transaction as notified, waking any
 * thread blocked in awaitNotified on that transaction.
 */
package app.ui;

class CompletionNotifier implements Runnable {
   final Transaction2 transaction;
   private final Callback3 dispatcher;

   CompletionNotifier(Transaction2 transaction, Callback3 dispatcher) {
      this.transaction = transaction;
      this.dispatcher = dispatcher;
   }

   public void run() {
      this.dispatcher.onSuccess(this.transaction);
      synchronized(this.transaction) {
         this.transaction.notified = true;
         this.transaction.notifyAll();
      }
   }
}
