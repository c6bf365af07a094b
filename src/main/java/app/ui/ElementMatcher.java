package app.ui;

/**
 * Decides which fetched elements a receiver takes and unlocks them. The store asks matches with
 * the key of an element that arrives; for a match it passes the element to process, which makes
 * it readable (for example with a key the matcher holds).
 */
public interface ElementMatcher {

    /**
     * Whether the element with the given key is one this matcher handles.
     */
    boolean matches(ElementKey key);

    /**
     * Handles a matching element, usually by unlocking it.
     *
     * @throws ElementSecurityException if the element cannot be unlocked
     */
    void process(Element2 element) throws ElementSecurityException, NotLoggedInException, DefaultError;
}
