/*
 * Dialog for a data path that does not exist; its body is one wrapped message. The button panel's
 * cancel action calls beforeAction, which opens a directory picker that starts at the current data
 * path. Choosing a directory passes it to the facade as the new path and closes the shell.
 * Dismissing the picker leaves the dialog open.
 */
package app.ui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class DataPathDialog extends AbstractDialog{

  public DataPathDialog(Shell shell, DataPathNotExistingFacade facade){
    super(shell, facade);
  }

  protected void buildContent(Composite composite, DataPathNotExistingFacade facade){
    composite.setLayout(new GridLayout());
    WidgetFactory.createWrappedLabel(composite, Messages2.getString("DataPathNotExistingDialog.0"));
  }

  @Override
  protected ButtonPanel createButtonPanel(Shell shell, FooterPane footer){
    final DataPathOkButton okButton = new DataPathOkButton(this, shell, footer);
    okButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    return okButton;
  }

  @Override
  protected void beforeAction() throws ErrorEvent{
    super.beforeAction();
    DirectoryDialog picker = new DirectoryDialog(getShell());
    picker.setFilterPath(((DataPathNotExistingFacade)getContext()).getDataPath().getPath());
    picker.setText(Messages2.getString("DataPathNotExistingDialog.1"));
    picker.setMessage(Messages2.getString("DataPathNotExistingDialog.2"));
    String path = picker.open();
    // DirectoryDialog.open returns null when the user cancels the picker, so the old path is kept
    // and the dialog stays open.
    if(path != null){
      ((DataPathNotExistingFacade)getContext()).changePath(new File(path));
      getShell().close();
    }
  }

  @Override
  protected void createBody(Composite composite, DialogFacade facade){
    buildContent(composite, (DataPathNotExistingFacade)facade);
  }
}
