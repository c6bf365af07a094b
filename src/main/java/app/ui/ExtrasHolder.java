package app.ui;

/**
 * The elements a transaction works on: the ones it locked at its start, plus the elements that
 * the work adds on the way. Elements are looked up by their (owner, element) key pair.
 */
public interface ExtrasHolder extends Resolver {

    /**
     * The elements that were locked for the transaction, in the order requested.
     */
    Element2[] getOriginalLocks();

    /**
     * Adds a new or changed element to be stored with the transaction.
     */
    void addExtra(Element2 element);

    /**
     * The element with the given key pair, from the locked or added elements or the cache.
     *
     * @throws ElementNotInCacheException when no such element is known.
     */
    Element2 resolve(KeyPair key);

    /**
     * Like resolve, but an element that does not exist yet is created and added.
     */
    Element2 getOrCreate(KeyPair key);
}
