package app.ui;

import java.io.File;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for a data path that does not exist. Its only button action lets the user pick a new
 * directory.
 */
public class DataPathDialog extends AbstractDialog{

  public DataPathDialog(Shell shell, DataPathNotExistingFacade datapathnotexistingfacade){
    super(shell, datapathnotexistingfacade);
  }

  protected void buildContent(Composite composite, DataPathNotExistingFacade datapathnotexistingfacade){
    composite.setLayout(new GridLayout());
    WidgetFactory.createWrappedLabel(composite, Messages2.getString("DataPathNotExistingDialog.0"));
  }

  @Override
  protected ButtonPanel createButtonPanel(Shell shell, FooterPane footerpane){
    final DataPathOkButton dpathokbutton = new DataPathOkButton(this, shell, footerpane);
    dpathokbutton.setLayoutData(new GridData(4, 4, false, false));
    return dpathokbutton;
  }

  @Override
  protected void beforeAction() throws ErrorEvent{
    super.beforeAction();
    // The picker starts at the current data path.
    DirectoryDialog directorydialog = new DirectoryDialog(getShell());
    directorydialog.setFilterPath(((DataPathNotExistingFacade)getContext()).getDataPath().getPath());
    directorydialog.setText(Messages2.getString("DataPathNotExistingDialog.1"));
    directorydialog.setMessage(Messages2.getString("DataPathNotExistingDialog.2"));
    String s = directorydialog.open();
    // A null result means the picker was cancelled. The dialog then stays open and the path is
    // unchanged.
    if(s != null){
      ((DataPathNotExistingFacade)getContext()).changePath(new File(s));
      // The path is changed before the shell is closed.
      getShell().close();
    }
  }

  @Override
  protected void createBody(Composite composite, DialogFacade dialogfacade){
    buildContent(composite, (DataPathNotExistingFacade)dialogfacade);
  }
}
