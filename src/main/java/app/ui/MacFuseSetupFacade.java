/*
 * Setup dialog model whose footer carries a confirm label and a cancel label. Its text comes from
 * localized keys, and handleResult passes the task monitor to the installer to start the install.
 */
package app.ui;

@LocalizationKeys({
	"MacFuseSetupFacade.title",
	"MacFuseSetupFacade.header1",
	"MacFuseSetupFacade.header2",
	"MacFuseSetupFacade.message"
})
public class MacFuseSetupFacade extends DialogFacade {
	private ComponentInstaller handler;
	
	
	public MacFuseSetupFacade(ComponentInstaller handler) {
		// The footer is handed to the superclass constructor instead of being built in
		// createFooter.
		super(new FooterPane(DialogMessages.getMessage4(), DialogMessages.getCancelLabel()));
		this.handler = handler;
	}
	
	// title
	
	@Override
	public String getTitle() {
		return Messages2.getString("MacFuseSetupFacade.title");
	}
	
	public String getMessage() {
		return Messages2.getString("MacFuseSetupFacade.message");
	}
	
	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(Messages2.getString("MacFuseSetupFacade.header1"),
			Messages2.getString("MacFuseSetupFacade.header2"));
	}
	
	public void dismiss() {
	}
	
	public void handleResult(TaskMonitor w) {
		handler.startInstall(w);
	}
	
}
