/*
 * Footer pane built from a label and a description, whose more-info label is the message keyed
 * HelpKnowledgebaseAction.0; it keeps a reference to its factory.
 */
package app.ui;

class HelpKnowledgebaseAction extends FooterPane {
final AboutDialogFactory factory; // $codepro.audit.disable

	HelpKnowledgebaseAction(AboutDialogFactory factory, String label, String description) {
		super(label, description);
	this.factory = factory;
	}

	@Override
	public String getMoreInfoLabel() {
		return Messages2.getString("HelpKnowledgebaseAction.0");
	}
}
