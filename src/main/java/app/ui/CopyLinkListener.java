/*
 * Copies the whole link text of a FileInfoSection to the clipboard when the attached control is
 * selected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyLinkListener extends SelectionAdapter {
  final FileInfoSection section;

  CopyLinkListener(FileInfoSection section) {
    this.section = section;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    section.linkText.selectAll();
    section.linkText.copy();
  }
}
