/*
 * ElementMatcher whose process casts the item to ItemNode and applies the stored Key2 to it. Any
 * ElementSecurityException is passed on unchanged.
 */
package app.ui;

public class ReplyGuard implements ElementMatcher {
// ------------------------------ FIELDS ------------------------------

    private Key2 target;

// --------------------------- CONSTRUCTORS ---------------------------

    public ReplyGuard(Key2 reference) {
        this.target = reference;
    }

// ------------------------ INTERFACE METHODS ------------------------


// --------------------- Interface ElementMatcher ---------------------

    public boolean matches(ElementKey value) {
        throw new DataException();
    }

    public void process(Element2 item) throws ElementSecurityException {
        try {
            // An item that is not an ItemNode fails here with ClassCastException.
            ItemNode datum = (ItemNode) item;
            datum.applyKey(target);
        } catch (ElementSecurityException ees) {
            throw ees;
        }
    }
}
