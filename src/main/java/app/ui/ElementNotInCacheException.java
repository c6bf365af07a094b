/*
 * ElementException for a KeyPair whose user text is a fixed Messages2 string.
 */
package app.ui;

public class ElementNotInCacheException extends ElementException {
    public ElementNotInCacheException(KeyPair ref) {
        super(ref);
    }

    @Override
    public String getUserMessage() {
        return Messages2.getString("Error.ElementIsNotInCacheElementException.NotInCache");
    }
}
