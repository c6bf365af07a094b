package app.ui;

/**
 * Matches every key and unlocks each processed element with the record's key.
 */
class NodeVisitor implements ElementMatcher {
	
	final UserRoot root;
	private final KeyedRecord entry;
	
	NodeVisitor(UserRoot root, KeyedRecord record) {
		this.root = root;
		this.entry = record;
	}
	
	public void process(Element2 element) throws ElementSecurityException {
		element.unlockWith(entry.getValue());
	}

	public boolean matches(ElementKey element) {
		return true;
	}

}
