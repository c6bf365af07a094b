/*
 * A footer that always reports itself as retryable and takes its label from a localized message.
 */
package app.ui;

public class AgainFooter extends FooterPane {
	public AgainFooter(String title,String text, String link) {
		super(title,text,link);
	}
	public boolean isRetryable() {
		return true;
	}
	public String getLabel() {
		return Messages2.getString("AgainFooterFacade.msg");
	}
}
