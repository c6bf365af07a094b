package app.ui;

/**
 * Resolves keys to {@code Element2} instances. 
 */
public interface Resolver {
   
   /**
    * Fetch an element that is already in the resolver's local cache ONLY.
    */
   Element2 getCached(KeyPair ref);

   /**
    * The cache-only {@link #getCached(KeyPair)} for callers that handle a miss: the implementations
    * let ElementNotInCacheException through undeclared, this declares it.
    */
   default Element2 loadCached(KeyPair ref) throws ElementNotInCacheException {
      return getCached(ref);
   }
   
   /**
    * Fetch an element identified by the specified key from the store.  Blocks until the element is 
    * available.
    * @param ref The key of the target element. 
    * @return The fetched element.
    */
   Element2 fetch(ElementMatcher matcher, KeyPair ref);
   
   /**
    * Fetch an element identified by the specified key from the store.  Calls back on the 
    * specified {@code ElementCallback} when the element becomes available.
    * @param ref The key of the target element. 
    */
   void fetch(ElementMatcher matcher, KeyPair ref, ElementCallback receiver);
   
   Element2 fetch(ElementMatcher matcher, KeyPair ref, boolean cached);  

   /**
    * The blocking {@link #fetch(ElementMatcher, KeyPair)} for callers that handle its failure: the
    * implementations let the failure through undeclared, this declares it.
    */
   default Element2 load(ElementMatcher matcher, KeyPair ref) throws ElementException {
      return fetch(matcher, ref);
   }

   /**
    * The blocking {@link #fetch(ElementMatcher, KeyPair, boolean)} for callers that handle its
    * failure or an interrupted wait, both let through undeclared by the implementations.
    */
   default Element2 load(ElementMatcher matcher, KeyPair ref, boolean cached)
   throws ElementException, InterruptedException {
      return fetch(matcher, ref, cached);
   }
}
