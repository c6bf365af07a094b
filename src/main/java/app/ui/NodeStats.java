/*
 * Per-node traffic statistics, loss estimators, limits, port and label.
 */
package app.ui;

public interface NodeStats {
	void setPort(short port);

	int getCount();
	LossEstimator getSendLossEstimator();
	LossEstimator getReceiveLossEstimator();
	
	TrafficLimits getLimits();

	boolean isActive();
	
	Statistics getTraffic();

	void setLimit(int limit);

	String getLabel();
	
}
