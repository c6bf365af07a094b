/*
 * Routes each change notification by the type code of its key. Types 11, 12 and 13 make the
 * replicator and the configuration discard or evict the inner key, and reset its index entry.
 * Types 15 to 18 go to the sink, and type 18 first hands the inner key to the host as a task. Any
 * other type is ignored.
 */
package app.ui;

public class EventDispatcher implements ChangeListener2, TypeCodes {

   /**
    * Synchronized, so one dispatcher handles a single notification at a time.
    */
   public synchronized void onChange(KeyPair ref) {
      try {
         switch (ref.getType()) {
            case 11:
               Services2.getManager().getReplicator().discard(ref.getInnerKey());
               Services2.getConfig().discard(ref.getInnerKey());
               Services2.getConfig().getIndex().reset(ref.getInnerKey());
               break;
            case 15:
            case 16:
            case 17:
               Services2.getSink().onItem(ref);
               break;
            case 18:
               Services2.getHost().handleTask(ref.getInnerKey());
               Services2.getSink().onItem(ref);
               break;
            case 12:
            case 13:
               Services2.getManager().getReplicator().evict(ref.getInnerKey());
               Services2.getConfig().evict(ref.getInnerKey());
               Services2.getConfig().getIndex().reset(ref.getInnerKey());
               break;
         }
         
      } catch (NotLoggedInException e) {
         // A change that arrives while no user is logged in is dropped without error.
         return;
      }
   }

}
