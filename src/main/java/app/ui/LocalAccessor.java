/*
 * Returns only what the resolver already holds locally; the matcher is ignored.
 */
package app.ui;

class LocalAccessor implements Accessor {

   public Element2 fetch(Resolver resolver, ElementMatcher matcher, KeyPair ref) {
      return resolver.getCached(ref);
   }
}
