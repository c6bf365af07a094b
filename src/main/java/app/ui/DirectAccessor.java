/*
 * Delegates to the resolver's blocking fetch, which waits until the element is available.
 */
package app.ui;

class DirectAccessor implements Accessor {

   public Element2 fetch(Resolver resolver, ElementMatcher matcher, KeyPair ref) {
      return resolver.fetch(matcher, ref);
   }
}
