package app.ui;

/**
 * The find-friends wizard: step 0 searches users (MainFacade2), step 1 sends the chosen ones a
 * friend request and shows the result (FindDialog).
 */
public class FindFriendsWizard extends WizardFacade {

	private final MainFacade2 search;

	private final FindDialog findDialog;

	public FindFriendsWizard(MainFacade2 search) {
		super(search);
		this.search = search;
		this.findDialog = new FindDialog(search.getMainFacade());
	}

	/** The search step. */
	public MainFacade2 getMainFacade() {
		return search;
	}

	/** The result step. */
	public FindDialog getFindDialog() {
		return findDialog;
	}

	/** Run when the wizard finishes, instead of showing the friends. */
	public void setFinishAction(Runnable action) {
		findDialog.setOkAction(action);
	}

	@Override
	public String getTitle() {
		return Messages2.getString("EBottomRightOverlay.AddAsFriend");
	}

	@Override
	protected FacadeHeader createLabel() {
		return new FacadeHeader(getTitle());
	}
}
