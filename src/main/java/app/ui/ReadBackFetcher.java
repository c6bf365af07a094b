package app.ui;

class ReadBackFetcher implements ElementMatcher {
   final CacheStore owner;
   private final Element2 element;
   
   ReadBackFetcher(CacheStore owner, Element2 element) {
      this.owner = owner;
      this.element = element;
   }

   public void process(Element2 e) throws ElementSecurityException {
      try {
         try {
            // Unlocks e with the earlier readable copy's key. If that is refused, e is made
            // readable itself, and other failures become ElementSecurityException.
            e.unlockIfNeeded(element);
         } catch (ElementSecurityException ex) {
            e.makeReadable();
         }
      } catch (ElementException ex) {
         throw new ElementSecurityException(e, ex);
      }
   }

   public boolean matches(ElementKey ownerId) {
      // Accepts every owner.
      return true;
   }
}
