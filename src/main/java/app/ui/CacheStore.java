package app.ui;

import lombok.SneakyThrows;

/**
 * Element cache in front of a stamp transport. Stamps newer than the cached version trigger
 * refetches or deletion.
 */
public class CacheStore implements Resolver, StampListener {

   private final VersionCache cache;
   private final ElementRequestCache requests;
   private final StampStore transport;
   
   public CacheStore(FragmentDatabase db, StampStore s, RecordSerializer io) {
      cache = new VersionCache(db);
      transport = s;
      requests = new ElementRequestCache(transport, io, this);
      // Registered last, so stamp callbacks find the cache and requests already created.
      transport.setStampListener(this);
      
   }
   
   /**
    * Store {@code e} in the cache unless an equal or newer version is already cached.
    * @param e the element to cache.
    * @return the element that is cached for the key of {@code e}.
    */
   public synchronized Element2 cacheElement(Element2 e) {
      // Only writeable elements may be cached.
      assert e.isWriteable() : e;
      // Under the chain lock, so no transaction branches or detaches t while e takes it over.
      synchronized (cache) {
      KeyPair ref = e.getRef();
      Element2 t = cache.findRecord(ref);
      if (t == null) {
         cache.storeRecord(ref, e);
         // With t null, e becomes its own base.
         e.insertBefore(t);
         return e;
      } else {
         // For a newer incoming version, a readable old copy lends e its key. e then becomes the
         // base of t, takes t's next, and replaces t.
         if (t.version() < e.version()) {
            if (t.isReadable()) {
               try {
                  // A failed unlock does not stop e from replacing t.
                  e.unlockIfNeeded(t);
               } catch (ElementException e1) {
                  // unlock failure is ignored
               }
            }
            e.insertBefore(t);
            cache.storeRecord(ref, e);
            return e;
         } else if (t.version() == e.version()) {
            // An equal version must be the same versionId. Only a readable e lends its key to an
            // unreadable t.
            assert(t.getVersionId() == e.getVersionId());
            if (!t.isReadable() && e.isReadable()) {
               try{
                  t.unlockIfNeeded(e);
               } catch (ElementException ex) {
                  // unlock failure is ignored
               }
            }
            return t;
         } else {
            // For an older incoming version the cached copy wins.
            return t;
         }
      }
      }
   }
   
   public synchronized void removeStale(ElementKey rootOwnerId,
         StampEntry[] stamps) {
      for (StampEntry e  : stamps) {
         KeyPair ref = new KeyPair(rootOwnerId, e.key);
         Element2 r = cache.findRecord(ref);
         // Drops entries whose version is below the stamp. A cached 7 goes for stamp 8
         // and stays for stamp 7 or 5.
         if (r != null && r.version() < e.stamp) {
            cache.remove(ref);
         }
      }
   }

   public Element2 peek(KeyPair ref) throws ElementNotInCacheException {
      Element2 e = (Element2) cache.get(ref);
      if (e == null) {
         throw new ElementNotInCacheException(ref);
      }
      return e;
   }
   
   /** The record the store holds for ref (memory or database), or null; nothing is requested. */
   public Element2 lookup(KeyPair ref) {
      return cache.findRecord(ref);
   }

   @SneakyThrows
   public Element2 getCached(KeyPair ref) {
      // The stamp is requested before the lookup. A miss throws ElementNotInCacheException,
      // undeclared via SneakyThrows.
      transport.getStamp(ref);
      Element2 e = cache.findRecord(ref);
      if (e == null) {
         throw new ElementNotInCacheException(ref);
      }
      ensureReadable(null, e);
      return e;
   }
      
   /**
    * Ensure that the specified element is readable, using the matcher if one is given.
    * @param matcher the matcher to make the element readable, or null.
    * @param e the element to examine.
    * @throws ElementSecurityException if the element cannot be made readable.
    */
   private void ensureReadable(ElementMatcher matcher, Element2 e)
   throws ElementSecurityException, ElementException, InterruptedException, StoreException {
      if (!e.isReadable()) {
         if (matcher == null) {
            // A null matcher falls back to the element's own makeReadable.
            e.makeReadable();
         } else {
            matcher.process(e);
         }
         assert e.isReadable();
      }
   }
   
   public Element2 fetch(ElementMatcher matcher, KeyPair ref) {
      ElementValueCollector receiver = new ElementValueCollector(ref);
      request(ref, new ArrivalHandler(matcher, receiver));
      // The handler fills the collector, and getValue returns its result.
      return receiver.getValue();
   }

   public void fetch(ElementMatcher matcher, KeyPair ref, ElementCallback receiver) {
      request(ref, new ArrivalHandler(matcher, receiver));
   }

   public Element2 fetch(ElementMatcher matcher, KeyPair ref, boolean cached) {
      // The cached flag is handed to the receiver, which await then waits on.
      BlockingReceiver latch = new BlockingReceiver(cached);
      fetch(matcher, ref, latch);
      return latch.await();
   }

   /**
    * Register an {@code ArrivalHandler} to be notified when an element becomes ready.  Errors are
    * reported to the handler.
    * @param key the key of the element to wait for.
    * @param handler the listener to receive the Element2 when it becomes ready, or an exception.
    */
   public void request(KeyPair key, ArrivalHandler handler) {
      assert(handler != null);
      try {
         ElementRequest hl = null;
         Element2 r = null;
         // Only the lookup and request creation hold the lock. Handlers are called outside it.
         synchronized (this) {
            try {
               r = cache.findRecord(key);
               hl = requests.getOrCreate(key, r);
            } catch (ElementReceptionFailedException e) {
               // A reception failure is swallowed when a cached copy exists. hl then stays null
               // and that copy is served.
               if (r == null) {
                  throw e;
               }
            }

         }
         if (hl == null) {
            assert(r != null);
            // no request pending, serve from the cached element
            dispatch(r, handler);
         } else {
            try {
               // With a request pending, a usable cached copy goes out first and the handler then
               // waits for the fresh one.
               dispatchCached(r, handler);
               hl.addListener(handler);
            } catch(ElementAccessException e) {
               Element2 f = e.getElement();
               // Delivers the element carried by the access failure, or its error when there is
               // none.
               if (f == null) {
                  handler.onErrorReceived(e.getError());
               } else {
                  dispatch(f, handler);
               }
            }
         }
      } catch (ElementDeletedException deleted) {
         handler.onErrorReceived(deleted);
      } catch (ElementReceptionFailedException e) {
         handler.onErrorReceived(e);
      } catch (ElementException e) {
         handler.onErrorReceived(e);
      }
   }

   private void dispatch(Element2 r, ArrivalHandler handler) throws ElementException {
      // An accepted element is delivered. Otherwise a ready handler waits for updates and any
      // other handler is released.
      if (handler.accept(r)) {
         handler.onElementVerified(r);
      } else {
         if (handler.isReady()) {
            r.publish(handler);
         } else {
            handler.release();
         }
      }
      
   }
   
   private void dispatchCached(Element2 r, ArrivalHandler handler) throws ElementAccessException {
      if (r != null) {
         try {
            if (handler.accept(r)) {
               handler.onElementVerified(r);
            } else {
               if (handler.isReady()) {
                  r.makeReadable();
                  handler.onElementVerified(r);
               }
            }
         } catch (ElementException e) {
            // Errors on the cached copy are dropped, and the caller still registers for the
            // pending request.
            return;
         }
      }
   }
    
   public void onStamps(ElementKey rootOwnerId, StampEntry[] stamps, boolean mayTriggerDecrypt) {
      for (StampEntry e : stamps) {
         onStamp(rootOwnerId, e.key, e.stamp, mayTriggerDecrypt);
      }
   }
   
   public void onStamp(ElementKey rootOwnerId, ElementKey key, int stamp, boolean mayTriggerDecrypt) {
      KeyPair ref = new KeyPair(rootOwnerId, key);
      requests.onStamp(ref, stamp);
      Element2 t = (Element2)cache.get(ref);   
      // Only stamps newer than the cached version count. Keys that are not cached are ignored.
      if (t != null && t.version() < stamp) {
         // A stamp of Integer.MAX_VALUE means deletion. The event is posted and the entry removed
         // only when mayTriggerDecrypt is set.
         if (stamp == Integer.MAX_VALUE) {
            if (mayTriggerDecrypt) {
               Services2.getManager().getListeners().dispatch(new ElementEvent(ref, new ElementDeletedException(ref),  EventType.DELETED));
               synchronized (this) {
                  cache.remove(ref);
               }
            }
         } else {
            ElementMatcher matcher;
            // A readable old copy is merged into the refetched one.
            if (t.isReadable()) {
               matcher = new ReadBackFetcher(this, t);
            } else {
               matcher = null;
            }
            // Does not wait. ElementAdapter receives the result.
            fetch(matcher, ref, new ElementAdapter());
         }
      }
   }

   /**
    * The lock under which the version chains of the cached records change: the cache's own, which
    * its lookups (each re-bases the record found) and cacheElement hold, and the transactions'
    * entries take to branch, commit and detach.
    */
   public Object getChainLock() {
      return cache;
   }

   public void dispose() {
      transport.clear();
      cache.clearMemory();
      requests.disposeAll();
   }
   
   public Element2 refetch(ReplyGuard guard, KeyPair ref) {
      // Removes the entry and clears the cache, then fetches with cached set to true.
      cache.remove(ref);
      cache.clearMemory();
      return fetch(guard, ref, true);
   }
   
   public void awaitRequestSize(int size) throws InterruptedException {
      requests.awaitSize(size);
   }

   /**
    * Keeps a readable element (with the keys others unlock with) under the given ref; Session3
    * stores the account room so at login. An unreadable element, or one whose ref is another, is
    * refused.
    */
   public Element2 store(Element2 e, KeyPair ref) throws ElementException {
      if (!e.isReadable() || !ref.equals(e.getRef())) {
         throw new ElementSecurityException(ref);
      }
      return cacheElement(e);
   }

   /**
    * Forces the stored elements (the account room Session3 stores among them) to disk; the
    * database leaves that to flush or close otherwise. UpdateTask4 runs it once a minute.
    */
   public void persist() {
      try {
         cache.getDatabase().flush();
      } catch (StoreException e) {
         throw new StoreException2(e);
      }
   }

   /**
    * A deleted user (EventDispatcher, type 11): its root element is dropped from memory and from
    * the database.
    */
   public void discard(ElementKey id) {
      cache.remove(new KeyPair(id));
   }

   /**
    * The account room this machine kept (LoginHandler, before a sign-in checks the password
    * against the server's copy) is dropped from memory and from the database.
    */
   public void discard(KeyPair ref) {
      cache.remove(ref);
   }

   /**
    * A deleted group (EventDispatcher, types 12 and 13): a copy of its root element still held
    * elsewhere is marked deleted, as invalidate does (the stamp transport, which reported the
    * deletion, is not told again), and the entry is dropped.
    */
   public void evict(ElementKey id) {
      KeyPair ref = new KeyPair(id);
      Element2 t = (Element2) cache.get(ref);
      if (t != null) {
         t.setPrevious(new WrappedThrowable(new ElementDeletedException(ref)));
         cache.remove(ref);
      }
   }

   public void invalidate(KeyPair ref) {
      transport.notifyChange(ref);
      Element2 t = (Element2)cache.get(ref);
      if (t != null) {
         // After this, findPrevious on t returns null, because the WrappedThrowable has no prev.
         t.setPrevious(new WrappedThrowable(new ElementDeletedException(ref)));
      }
   }
}
