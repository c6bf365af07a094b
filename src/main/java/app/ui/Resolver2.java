package app.ui;

import java.util.Map;

import lombok.SneakyThrows;

/**
 * Resolves keys first among the entries a transaction is applying, giving their pending values
 * made readable, and otherwise through the element cache. Pending elements can so be unlocked
 * through parents that are pending in the same transaction.
 */
class Resolver2 implements Resolver {

   private final ElementCache store;

   /** The transaction's entries: ElementKey to EntryState, each with a pending value. */
   private final Map handles;

   Resolver2(ElementCache store, Map handles) {
      this.store = store;
      this.handles = handles;
   }

   private EntryState pendingFor(KeyPair ref) {
      EntryState state = (EntryState) handles.get(ref.getInnerKey());
      return (state != null && state.getKey().equals(ref)) ? state : null;
   }

   @SneakyThrows
   public Element2 getCached(KeyPair ref) {
      EntryState state = pendingFor(ref);
      return state == null ? store.getCached(ref) : state.getResult(null, this);
   }

   @SneakyThrows
   public Element2 fetch(ElementMatcher matcher, KeyPair ref) {
      EntryState state = pendingFor(ref);
      return state == null ? store.fetch(matcher, ref) : state.getResult(matcher, this);
   }

   @SneakyThrows
   public void fetch(ElementMatcher matcher, KeyPair ref, ElementCallback receiver) {
      EntryState state = pendingFor(ref);
      if (state == null) {
         store.fetch(matcher, ref, receiver);
      } else {
         receiver.onElementUpdated(state.getResult(matcher, this));
      }
   }

   @SneakyThrows
   public Element2 fetch(ElementMatcher matcher, KeyPair ref, boolean cached) {
      EntryState state = pendingFor(ref);
      return state == null ? store.fetch(matcher, ref, cached) : state.getResult(matcher, this);
   }
}
