package app.ui;

/**
 * Tells the listeners of the store that an element changed: the element (or, when it is gone,
 * only its reference), what happened and an optional payload such as the error that removed it.
 */
public class ElementEvent {

	private final Element2 element;

	private final KeyPair elementKey;

	private final Object data;

	private final EventType type;

	public ElementEvent(Element2 element, Object data, EventType type) {
		this.element = element;
		this.elementKey = element.getRef();
		this.data = data;
		this.type = type;
	}

	/**
	 * For an element known only by its reference, e.g. one that was deleted.
	 */
	public ElementEvent(KeyPair elementKey, Object data, EventType type) {
		this.element = null;
		this.elementKey = elementKey;
		this.data = data;
		this.type = type;
	}

	/** The element, or null when only its reference is known. */
	public Element2 getElement() {
		return element;
	}

	public KeyPair getElementKey() {
		return elementKey;
	}

	public Object getData() throws ElementDeletedException {
		return data;
	}

	public EventType getType() {
		return type;
	}

	@Override
	public String toString() {
		return type + " " + elementKey;
	}
}
