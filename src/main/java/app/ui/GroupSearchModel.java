package app.ui;

/**
 * The find-groups wizard: step 0 searches the groups, step 1 shows the chosen ones.
 */
public class GroupSearchModel extends WizardFacade {

	private final MainFacade mainFacade;

	private final GroupController controller;

	private final SummaryModel summary;

	public GroupSearchModel(MainFacade mainFacade) {
		this(mainFacade, new GroupController());
	}

	private GroupSearchModel(MainFacade mainFacade, GroupController controller) {
		super(controller);
		this.mainFacade = mainFacade;
		this.controller = controller;
		this.summary = new SummaryModel(controller);
	}

	/**
	 * The summary step: the groups the user checked.
	 */
	public SummaryModel getGroup() {
		return summary;
	}

	public MainFacade getMainFacade() {
		return mainFacade;
	}

	public GroupController getController() {
		return controller;
	}

	/**
	 * Receives the groups the user checked.
	 */
	public GroupController getResultHandler() {
		return controller;
	}

	@Override
	public String getTitle() {
		return Messages2.getString("FindGroups.Title");
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(getTitle());
	}

	@Override
	protected FacadeHeader createLabel() {
		return createHeader();
	}
}
