/*
 * Loss estimator whose averaged rate drives RttEstimator's outgoing loss rate, and through it the
 * outgoing send rate.
 */
package app.ui;

public class ReceiverLossEstimator extends LossEstimator {
    public ReceiverLossEstimator(RttEstimator rttEstimator) {
        super(rttEstimator);
    }

    @Override
    protected void onLossRate(double lossRate) {
        estimator.setOutLossRate(lossRate);
    }
}
