package app.ui;

/**
 * An ElementCallback that ignores every outcome; extend it to handle only some of them.
 */
public class ElementAdapter implements ElementCallback {

	public void onElementUpdated(Element2 element) {
	}

	public void onElementVerified(Element2 element) {
	}

	public void onErrorReceived(ElementException error) {
	}
}
