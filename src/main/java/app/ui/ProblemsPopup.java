/*
 * Error dialog for the problems pane in which any clicked link opens the fixed FAQ anchor URL in
 * the external browser, whatever URL the link carried.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class ProblemsPopup extends ErrorMessageDialog {

  ProblemsPopup(ProblemsPane pane, Shell shell, InfoErrorDialog connectionError,
      int mask) {
    super(shell, connectionError, mask);
    this.problems = pane;
  }

  @Override
  protected void onLinkClicked(String url) {
    ExternalBrowser service = ServiceLocator
        .getService(ExternalBrowser.class);
    service.openLocation(getDisplay(),
        AppUrls.faqAnchor12Url(), false);
  }

  final ProblemsPane problems;
}
