package app.ui;

public interface ViewState {
	/** @return selection state */
	public Selection getCommentsState();

	/** @return type of the page represented by the selection state */
	public Perspective getBrowserType();
}
