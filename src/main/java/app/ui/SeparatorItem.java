package app.ui;

/**
 * A separator line in an action menu. It has no name and does nothing; menus that show actions
 * draw it as a separator.
 */
public class SeparatorItem extends Action2 {

	@Override
	protected void doAction(Selection selection, int accelerator) {
	}

	@Override
	public String getName() {
		return null;
	}

	/**
	 * Never enabled, so it cannot be chosen.
	 */
	@Override
	protected boolean checkEnabled() {
		return false;
	}
}
