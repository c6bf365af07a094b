/*
 * Delivers results to typed listener callbacks: each method takes one listener and the values for
 * one kind of answer. notifyValue and notifyTarget also take an embedded config message, an access
 * key, a name, an offset and a length, and can throw or be interrupted.
 */
package app.ui;

import java.util.Set;

public interface Dispatcher {
	void notifyMetric(PacketListener2 l, Key2 metric, String name,
			int scope, double value);

	void notifyGroup(ListListener l, Set<String> groups);

	void notifyValue(DoubleListener l, ConfigMessage embed, BackupListAttribute accessKey, String name, int offset, int length) throws AppException, InterruptedException, DefaultError;

	void notifyTarget(ValueHandler l, ConfigMessage embed, BackupListAttribute accessKey, String name, int offset, int length) throws AppException, InterruptedException, DefaultError;

	void notifyIndex(PeerListener l, int count);

	void notifyRecords(BatchListener2 l, NodeId[] recIds);

	void notifyRange(TimedEventHandler l, int start, int end, String text);

}
