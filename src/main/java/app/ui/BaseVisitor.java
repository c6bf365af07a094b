package app.ui;

import java.util.Collection;

/**
 * @purpose Base class for visitors that process records to determine locks needed to be acquired.
 *
 */
public abstract class BaseVisitor extends TypedRecord2 implements Checker<Element2>
{
    /**
     * Collect the locks needed for a record.
     *
     * @param record The record to collect locks from.
     *
     * @return A collection of locks found in the record.
     */
    public abstract Collection collectLocks(Element2 record, boolean top) 
            throws DefaultError, ElementSecurityException, PurchaseException, ItemNotTradableException, ItemNotOwnedException, ItemNotFreeException;

    /**
     * Get the lock mode for a record; the default is a plain lock.
     */
    public LockMode getLockMode(Element2 record)
    {
        // Subclasses override this to choose a different mode per record.
        return LockMode.LOCK;
    }
    /*
     * (non-Javadoc)
     * @see app.ui.AttributeBase#getType()
     */
    @Override
    public short getType()
    {
        // This base class has no type code, so calling getType always throws StoreException2.
        throw new StoreException2();
    }

    /**
     * Call event to handle errors detected during the lock collection process.
     *
     * @param error The error detected during the lock collection process.
     *
     * @throws ElementException Result of the error.
     */
    public void fail(ElementException error) throws ElementException
    {
        // By default the error is rethrown unchanged. Subclasses may override this to handle it
        // differently.
        throw error;
    }

    /**
     * Determines if the visitor considers the specified single key
     * significant by itself.
     * (non-Javadoc)
     * @see app.ui.Checker#matches(app.ui.ElementKey)
     */
    public boolean matches(ElementKey key)
    {
        // No single key is significant by default.
        return false;
    }

    /**
     * Performs additional processing on a conflicting record during the key acquisition locking process.
     *
     * @param record The conflicting record.
     */
    public void process(Element2 record)
    {
        // The base version always throws, so only subclasses that handle conflicts may reach this.
        throw new StoreException2();
    }

    /**
     * Get the key to use on a conflict.
     *
     * @param key The first key.
     * @param other The second key.
     *
     * @return other if it matches the directory types, otherwise key.
     */
    public ElementKey mergeKey(ElementKey key, ElementKey other)
    {
        // When both keys match the directory types, other wins. When neither matches, key is kept.
        return (other.matchesAnyType(TypeCodes.directoryTypes)) ? other: key;
    }

}
