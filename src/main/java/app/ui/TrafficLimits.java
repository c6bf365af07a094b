/*
 * Current rate, limit and peak for outgoing and incoming traffic.
 */
package app.ui;

public interface  TrafficLimits {
	int getOutgoingRate();
	int getOutgoingLimit();
	int getOutgoingPeak();
	int getIncomingRate();
	int getIncomingLimit();
	int getIncomingPeak();
}
