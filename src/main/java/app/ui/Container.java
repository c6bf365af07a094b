package app.ui;

/**
 * Marks items that hold other items.
 */
public interface Container extends Item2 {
  // no additional methods
}
