/*
 * Supplies a query string and a way to clear it.
 */
package app.ui;

public interface QueryProvider {
    String getQuery();

    void clearQuery();
    
}
