/*
 * Loss estimator whose averaged rate feeds RttEstimator's incoming loss rate, and through it the
 * incoming rate.
 */
package app.ui;

public class SenderLossEstimator extends LossEstimator {
    public SenderLossEstimator(RttEstimator rttEstimator) {
        super(rttEstimator);
    }

    @Override
    protected void onLossRate(double rate) {
        estimator.setInLossRate(rate);
    }
}
