package app.ui;

/**
 * Where an element came from: the store it was read from, handed to each element read back
 * (Element2.setRegistry) so that it can be told apart from elements of other stores.
 */
public interface SourceProvider {
}
