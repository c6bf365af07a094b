package app.ui;

class RemoteAccessor implements Accessor {

   public Element2 fetch(Resolver resolver, ElementMatcher matcher, KeyPair ref) {
      // Skips the local cache and waits for the store's current copy.
      return resolver.fetch(matcher, ref, false);
   }
}
