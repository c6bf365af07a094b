/*
 * Supplies the diagram dialog's header texts and window title from message keys, and passes the
 * footer it receives through to DialogFacade.
 */
package app.ui;

class SimpleDiagramDescriptor extends DialogFacade {

	SimpleDiagramDescriptor(FooterPane footer) {
		super(footer);
	}

	@Override
	public FacadeHeader createHeader() {
		return new FacadeHeader(Messages2
				.getString("SimpleDiagramComposite.0"), Messages2
				.getString("SimpleDiagramComposite.1"));
	}

	@Override
	public String getTitle() {
		return Messages2.getString("SimpleDiagramComposite.2");
	}

}
