package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The element requests of a CacheStore that wait for an answer from the server. A cached element
 * whose version its stamp shows to be current needs no fetch: its request has arrived already,
 * with the cached element (so a handler that waits for an element from the store, FetchListener,
 * gets it as one that arrived). Any other is fetched from the element store
 * (MessageExecutor.fetch), once however many callers wait for it. The arrived element is kept in
 * the cache with its stamp and handed to every waiting handler (one newer than the copy cached is
 * also told to the items that show it); the store's error (the element
 * never existed or was deleted) or a failed connection reaches them instead.
 */
public class ElementRequestCache {
   private static final Logger log = LoggerFactory.getLogger(ElementRequestCache.class);

   private final StampStore transport;
   private final RecordSerializer io;
   private final CacheStore store;
   /** The requests sent and not yet answered, by ref. */
   private final HashMap<KeyPair, ElementRequest> pending = new HashMap<KeyPair, ElementRequest>();

   public ElementRequestCache(StampStore transport, RecordSerializer io, CacheStore store) {
      this.transport = transport;
      this.io = io;
      this.store = store;
   }

   /**
    * @return the request of key: arrived with cached when cached is current by its stamp, else the
    *         one that fetches key (a new one is sent when none waits yet).
    * @throws ElementDeletedException when the stamp shows key deleted.
    */
   public ElementRequest getOrCreate(KeyPair key, Element2 cached)
         throws ElementReceptionFailedException, ElementDeletedException {
      int stamp = transport.getStamp(key);
      // isUsable(key, a, b) holds for b >= a, a != 0: the cached version must reach the stamp
      if (cached != null && transport.isUsable(key, stamp, cached.version())) {
         ElementRequest arrived = new ElementRequest(key);
         arrived.deliver(cached);
         return arrived;
      }
      ElementRequest request;
      synchronized (pending) {
         request = pending.get(key);
         if (request != null) {
            return request;
         }
         request = new ElementRequest(key);
         pending.put(key, request);
      }
      try {
         Services2.getManager().getExecutor().fetch(new Arrival(request), key);
      } catch (RuntimeException e) {
         finish(request);
         throw new ElementReceptionFailedException(key, e);
      }
      return request;
   }

   /**
    * A stamp of ref arrived (CacheStore.onStamp): a request that is out for it was perhaps answered
    * before that version was committed, so it asks again unless its answer is as new.
    */
   public void onStamp(KeyPair ref, int stamp) {
      synchronized (pending) {
         ElementRequest request = pending.get(ref);
         if (request != null) {
            request.want(stamp);
         }
      }
   }

   /** Waits until no more than size requests wait for an answer. */
   public void awaitSize(int size) throws InterruptedException {
      assert size >= 0;
      synchronized (pending) {
         while (pending.size() > size) {
            pending.wait();
         }
      }
   }

   /** Ends every waiting request: its handlers hear that the element did not arrive. */
   public void disposeAll() {
      ArrayList<ElementRequest> requests;
      synchronized (pending) {
         requests = new ArrayList<ElementRequest>(pending.values());
         pending.clear();
         pending.notifyAll();
      }
      for (ElementRequest request : requests) {
         request.fail(new ElementReceptionFailedException(request.getKey()));
      }
   }

   private void finish(ElementRequest request) {
      synchronized (pending) {
         if (pending.get(request.getKey()) == request) {
            pending.remove(request.getKey());
         }
         pending.notifyAll();
      }
   }

   /**
    * The answer to one fetch. It arrives on the session's thread; the element is read, cached and
    * handed on by the executor's threads, since handlers may fetch more elements and wait.
    */
   private class Arrival implements ElementArrival {
      private final ElementRequest request;

      Arrival(ElementRequest request) {
         this.request = request;
      }

      public void onArrival(final StoredRecord record, final int stamp) {
         Services2.getManager().getExecutor().handOff(new Runnable() {
            public void run() {
               KeyPair key = request.getKey();
               int wanted = request.getWanted();
               if (record.getVersion() < wanted && wanted != Integer.MAX_VALUE) {
                  Services2.getManager().getExecutor().fetch(new Arrival(request), key);
                  return;
               }
               Element2 element;
               Element2 before = store.lookup(key);
               try {
                  element = store.cacheElement(io.deserialize(record.getData(), 0));
                  transport.setStamp(key, stamp);
               } catch (RuntimeException e) {
                  log.warn("Element " + key + " could not be read", e);
                  finish(request);
                  request.fail(new ElementReceptionFailedException(key, e));
                  return;
               }
               finish(request);
               request.deliver(element);
               if (before != null && before.version() < element.version()) {
                  // a newer version committed elsewhere: the items that show it hear of it, as of a commit here
                  Services2.getManager().getListeners().dispatch(element.getDescriptor());
               }
            }
         });
      }

      public void onRemoteError(SerializableException error) {
         KeyPair key = request.getKey();
         if (error instanceof ElementDeletedException) {
            transport.setStamp(key, Integer.MAX_VALUE);
         }
         finish(request);
         request.fail(error instanceof ElementException ? (ElementException) error
               : new ElementReceptionFailedException(key, error));
      }

      public void onError(ChainedIOException e) {
         finish(request);
         request.fail(new ElementReceptionFailedException(request.getKey(), e));
      }
   }
}
