/*
 * Waits for a sync engine's version reply for a group and then has the group apply the current
 * member's key, handing the result to an AccessCallback.
 */
package app.ui;

class GroupAccessListener implements Callback2 {
	final GroupElement group;
	private final ClearanceListener listener;

	GroupAccessListener(final GroupElement group, ClearanceListener listener) {
		this.group = group;
		this.listener = listener;
	}

	@Override
	public void onStamp(int value) {
		try {
			group.applyToMember(group.getStore(), this.group.getGroupView(),
					new AccessCallback(this, this.listener));
		} catch (ElementException e) {
			// If the lookup itself throws, the listener is told the group is ready instead of
			// complete.
			this.listener.onReady(this.group);
		}
	}

	@Override
	public void onCancelled() {
		// A cancelled request still runs the member lookup, as if a stamp of 0 had arrived.
		onStamp(0);
	}

}
