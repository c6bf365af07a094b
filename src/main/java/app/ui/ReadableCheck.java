package app.ui;

/**
 * Matches the element a climb goes to next and unlocks it with the key it is encrypted with.
 */
class ReadableCheck implements ElementMatcher {

	private final ElementKey target;

	private final Key2 key;

	ReadableCheck(ElementKey target, Key2 key) {
		this.target = target;
		this.key = key;
	}

	public boolean matches(ElementKey elementKey) {
		return target.equals(elementKey);
	}

	public void process(Element2 element) throws ElementSecurityException {
		if (!element.isReadable()) {
			element.unlockWith(key);
		}
	}
}
