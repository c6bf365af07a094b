package app.ui;

// Matcher that unlocks each fetched element with the key of a grant
class ElementVisitor implements ElementMatcher {

    final KeyedElementTable table;
    private final AccessGrant grant;

    ElementVisitor(KeyedElementTable table, AccessGrant grant) {
	this.table = table;
	this.grant = grant;
    }

    /**
     * Every key is accepted, and the grant's crypto key decrypts each fetched element.
     */
    public void process(Element2 returned) throws ElementSecurityException {
	returned.unlockWith(grant.getCryptoKey());
    }

    public boolean matches(ElementKey key) {
	return true;
    }
}
