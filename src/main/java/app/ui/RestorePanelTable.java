package app.ui;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * Export table of the full-restore page that drives the page's OK button and navigation.
 */
class RestorePanelTable extends ExportPanel{

  @Override
  protected void close(){
    // Finishes the table before leaving the page, then always returns to DECIDE.
    if(panel.restoreTable != null){
      panel.restoreTable.finish();
    }
    controller.removeItem(NavigationTarget.DECIDE);
  }

  @Override
  protected void setOkEnabled(boolean flag){
    // Updates can arrive after the panel is disposed, so they are ignored then.
    if(!isDisposed()){
      panel.okButton.setEnabled(flag);
    }
  }

  RestorePanelTable(ExportFullPanel exportfullpanel, Composite composite, int i, Item afileentry[], MainFacade mainfacade, List list, long l, boolean flag, MainFacade controller){
    super(composite, i, afileentry, mainfacade, list, l, flag);
    this.panel = exportfullpanel;
    this.controller = controller;
  }

  final ExportFullPanel panel;
  private final MainFacade controller;
}
