/*
 * Footer for the problems dialog whose help text is a localized FAQ sentence carrying an external
 * "faq" link; it always reports that more information is available.
 */
package app.ui;

class FaqMessage extends FooterPane {
  final ProblemsContent content;

  FaqMessage(ProblemsContent problemsContent, String title, String message,
      String details) {
    super(title, message, details);
    this.content = problemsContent;
  }

  @Override
  public String getHelpLink() {
    return Messages2.markExternalLinks(Messages2.getString(
        "ProblemsPane.SeeFAQ", //$NON-NLS-1$
        Messages2.createLink(LinkType.EXTERNAL, "faq"))); //$NON-NLS-1$
  }

  @Override
  public boolean hasMoreInfo() {
    return true;
  }
}
