/*
 * Callback pair through which counts are granted and then consumed.
 */
package app.ui;

public interface FlowListener {

    void grant(int count);

    void consume(int count);
}
