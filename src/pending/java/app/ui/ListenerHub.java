package app.ui;

import java.util.Set;

/**
 * Each method wraps its arguments in one message and hands it to inner.execute with the listener
 * that gets the result. No state is kept here.
 */
public class ListenerHub extends Delegate implements Dispatcher {
	public ListenerHub(Transport transport) {
		super(transport);
	}
	
	@Override
	public void notifyMetric(PacketListener2 listener, Key2 accessKey, String name, int type, double value) {
		inner.execute(new SymmetricKeyMessage(accessKey, name, type, value), listener);
	}

	@Override
	public void notifyGroup(ListListener listener, Set types) {
		inner.execute(new EServerTypeSetMessage(types), listener);
	}

	@Override
	public void notifyValue(DoubleListener listener, ConfigMessage embed, BackupListAttribute accessKey, String name, int offset, int length) {
		inner.execute(new BackupRoutingPacket(embed, accessKey, name, offset, length), listener);
	}

	@Override
	public void notifyTarget(ValueHandler listener, ConfigMessage embed, BackupListAttribute accessKey, String name, int offset, int length) {
		inner.execute(new TargetRoutingPacket(embed, accessKey, name, offset, length), listener);
	}

	@Override
	public void notifyIndex(PeerListener listener, int index) {
		inner.execute(new IntAddressesMessage(index), listener);
	}

	@Override
	public void notifyRecords(BatchListener2 listener, NodeId[] ids) {
		inner.execute(new NodeIdArrayMessage(ids), listener);
	}

	@Override
	public void notifyRange(TimedEventHandler listener, int from, int to, String metric) {
		inner.execute(new RangeMessage(from, to, metric), listener);
	}
}
