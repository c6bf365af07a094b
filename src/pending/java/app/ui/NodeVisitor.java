package app.ui;

/**
 * Matches every key and copies the record's value into each processed element.
 */
class NodeVisitor implements ElementMatcher {
	
	final UserRoot root;
	private final KeyedRecord entry;
	
	NodeVisitor(UserRoot root, KeyedRecord record) {
		this.root = root;
		this.entry = record;
	}
	
	public void process(Element2 element) {
		element.setValue(entry.getValue());
	}

	public boolean matches(ElementKey element) {
		return true;
	}

}
