package app.ui;

/**
 * The element requests of a CacheStore that wait for an answer from the server. A cached element
 * whose version its stamp shows to be current needs no request.
 * <p>
 * This build has no message that fetches an element from the server, so no request is ever sent
 * or left waiting: one that would have to go out fails at once with
 * ElementReceptionFailedException (the "no connection" error). CacheStore then serves a stale
 * cached copy when it has one, and reports the failure otherwise.
 */
public class ElementRequestCache {

   private final StampStore transport;

   public ElementRequestCache(StampStore transport, RecordSerializer io) {
      this.transport = transport;
   }

   /**
    * @return null when cached is current by its stamp.
    * @throws ElementReceptionFailedException when a fresh copy of key would have to be fetched.
    */
   public ElementRequest getOrCreate(KeyPair key, Element2 cached)
         throws ElementReceptionFailedException, ElementDeletedException {
      if (cached != null && transport.isUsable(key, cached.version(), transport.getStamp(key))) {
         return null;
      }
      throw new ElementReceptionFailedException(key);
   }

   /** Returns at once: no request is ever left waiting (see the class comment). */
   public void awaitSize(int size) throws InterruptedException {
      assert size >= 0;
   }

   /** Nothing to end: no request is ever left waiting (see the class comment). */
   public void disposeAll() {
   }
}
