/*
 * Callback that IntPairPayload.dispatch calls with its two decoded ints.
 */
package app.ui;

public interface IntPairHandler extends ResponseHandler {
    void setIntPair(int int0, int int1);
}
