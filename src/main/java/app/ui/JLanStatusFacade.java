/*
 * Dialog model listing the shares reported by a DirectAccessManager, each with a state. The
 * constructor takes share names from the status's mount arguments and leaves every state null. It
 * then schedules a JLanStatusUpdater on OverdueWatcher, which fills the states through set, and
 * each set call requests a refresh. The getters return the live arrays, so callers see states that
 * arrive after construction.
 */
package app.ui;

public class JLanStatusFacade extends DialogFacade {

	String[] shareNames;
	private Boolean[] shareStates;
	private DirectAccessManager lanFacade;

	public JLanStatusFacade(DirectAccessManager facade) throws ErrorEvent {
		super(new FooterPane(DialogMessages.getOkLabel(), null));
		this.lanFacade = facade;
		MountOptions status = facade.getStatus();
		shareNames = status.getMountArgs();
		shareStates = new Boolean[shareNames.length];
		OverdueWatcher.INSTANCE.scheduleDefault(new JLanStatusUpdater(this, status));
	}

	/**
	 * index must be below shareNames.length, because shareStates was sized from it.
	 */
	final void set(int index, boolean value) {
		shareStates[index] = value;
		requestRefresh();
	}

	public String getLanAddress() {
		return lanFacade.getStatusText(false);
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(Messages2.getString("JLanStatusFacade.13"), Messages2.getString("JLanStatusFacade.14")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getTitle() {
		return Messages2.getString("JLanStatusFacade.15"); //$NON-NLS-1$
	}

	public String[] getShareNames() {
		return shareNames;
	}

	public Boolean[] getShareStates() {
		return shareStates;
	}

	public String getLink() {
		return Messages2.markExternalLinks(Messages2.getString("ProblemsPane.SeeFAQ", //$NON-NLS-1$
				Messages2.createLink(LinkType.EXTERNAL, AppUrls.faqUrl())));
	}
}
