/*
 * Map from KeyPair to Element2 on top of a database-backed CachingMap. A lookup refuses a record
 * whose key type differs from the requested type, logs the conflict and returns null. Otherwise it
 * re-bases the record before returning it. Untyped get and put go through the typed, synchronized
 * methods.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionCache extends CachingMap {
   
   private static final Logger log = LoggerFactory.getLogger(VersionCache.class);


   public VersionCache(FragmentDatabase db) {
      super(db);
   }

   public synchronized Element2 findRecord(KeyPair ref) {
      assert(ref != null);
      Element2 t = (Element2)super.get(ref);
      // The stored record's key type must match the ref's type, or the hit is treated as a miss.
      if (t != null && t.key().getType() != ref.getType()) {
         int id = DataApplication.currentNetwork().getLocalPeer().getId();
         int current = Services2.getManager().getBlobStore().getCurrent();
         log.error("Key conflict: " + t + ", " + 
               t.getOwnerKey() + ", " + t.key() + ", " + ref + ", machine: " + 
               id + ", current: " + current);
         return null;
      }
      if (t != null) {
         assert t.getRef().equals(ref);
         // insertBefore(null) makes t its own base and points its next node back at it, under this
         // map's lock.
         t.insertBefore((Version2) null);
      }
      return t;
   }
   
   public synchronized void storeRecord(KeyPair key, Element2 r) {
      assert key.equals(r.getRef());
      super.put(key, r);
   }
   public Object get(Object key) {
      return findRecord((KeyPair)key);
   }
   public synchronized void put(Object key, Object value) {
      storeRecord((KeyPair)key, (Element2) value);
   }
}
