package app.ui;

/**
 * Komponenten, die über Änderungen an Elementen informiert werden wollen, müssen dieses Interface
 * implementieren
 * 
 */
public interface Callback4 {
    /**
     * Wird aufgerufen, wenn sich ein Element geändert hat.
     * 
     * @param items
     *            Änderung
     */
    public void accept(StoreException2 items);

}
