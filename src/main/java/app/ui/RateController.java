/*
 * Contract for an integer rate that can be read, set and finished.
 */
package app.ui;

public interface RateController {
    int getRate();
    void setRate(int rate);
    void finish();
}
