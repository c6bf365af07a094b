/*
 * Shared accessor instances that obtain an Element2 for a key and matcher through a Resolver.
 */
package app.ui;

public interface Accessor {

   Accessor GET = new DirectAccessor();
   
   Accessor GET_LOCAL = new LocalAccessor();
   Accessor GET_REMOTE = new RemoteAccessor();
   
   Element2 fetch(Resolver resolver, ElementMatcher matcher, KeyPair ref) throws ElementException;
}
