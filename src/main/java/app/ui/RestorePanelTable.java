/*
 * Export table for the full-restore page that drives the page's OK button and, on close, finishes
 * the page's table and navigates to the decide target.
 */
package app.ui;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

class RestorePanelTable extends ExportPanel{

  @Override
  protected void close(){
    if(panel.restoreTable != null){
      panel.restoreTable.finish();
    }
    controller.removeItem(NavigationTarget.DECIDE);
  }

  /**
   * Does nothing once this table is disposed; otherwise sets the page's OK button state.
   */
  @Override
  protected void setOkEnabled(boolean flag){
    if(!isDisposed()){
      panel.okButton.setEnabled(flag);
    }
  }

  RestorePanelTable(ExportFullPanel panel, Composite parent, int style, Item initItems[], MainFacade facade, List initBackupPoints, long initRevision, boolean includeUnavailableFiles, MainFacade controller){
    super(parent, style, initItems, facade, initBackupPoints, initRevision, includeUnavailableFiles);
    this.panel = panel;
    this.controller = controller;
  }

  final ExportFullPanel panel;
  private final MainFacade controller;
}
