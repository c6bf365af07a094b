package app.ui;

/**
 * Access to a cached element ended early: it carries either the element that was found after all
 * or the error to hand on to the caller.
 */
public class ElementAccessException extends Exception {

    private final Element2 element;

    private final ElementException error;

    public ElementAccessException(Element2 element, ElementException error) {
        super(error);
        this.element = element;
        this.error = error;
    }

    public Element2 getElement() {
        return element;
    }

    public ElementException getError() {
        return error;
    }
}
