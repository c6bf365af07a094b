/*
 * Dialog content for a session error that gives the dialog an FAQ footer labelled with the OK
 * text.
 */
package app.ui;

class ProblemsContent extends InfoErrorDialog {

  ProblemsContent(ProblemsPane pane, ErrorEvent exception) {
    super(exception);
    this.problems = pane;
  }

  @Override
  public FooterPane createFooter() {
    return new FaqMessage(this, DialogMessages.getOkLabel(), null, null);
  }

  final ProblemsPane problems;
}
