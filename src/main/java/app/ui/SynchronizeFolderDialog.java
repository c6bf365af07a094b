/*
 * Dialog asking for a folder name, kept on a CreateFolderAction3 context, with a minimum size of
 * 400 by 233. Each edit of the text field stores the name on the context and calls onChanged.
 * onChanged validates the name, updates the dialog's message and refreshes the buttons. postCreate
 * fills the field with the parent name, selected and focused.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SynchronizeFolderDialog extends AbstractDialog{

  public SynchronizeFolderDialog(Shell shell, CreateFolderAction3 context){
    super(shell, context);
  }

  protected Shell createShell(Shell shell, CreateFolderAction3 context, int style){
    final Shell dialogShell = super.createShell(shell, context, style);
    dialogShell.setMinimumSize(400, 233);
    return dialogShell;
  }

  protected void buildContent(Composite composite, CreateFolderAction3 context){
    composite.setLayout(new GridLayout(2, false));
    Label label = WidgetFactory.createLabel(composite, 0);
    label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
    label.setText(WidgetFactory.escapeMnemonics(Messages2.getString("SynchronizeLanladexFolderDialog.LanladexFolder")));
    folderField = WidgetFactory.createText(composite, SWT.BORDER);
    folderField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    folderField.addModifyListener(new FolderTextListener(this));
    folderField.addFocusListener(new FocusLostSaveListener(this));
  }

  @Override
  protected void postCreate(){
    // SWT's setText sends a modify event, so the filled-in name goes through FolderTextListener
    // and is validated at once.
    folderField.setText(((CreateFolderAction3)getContext()).getParentName());
    folderField.selectAll();
    folderField.setFocus();
  }

  private void refresh(){
    final FailureInfo disabled = ((CreateFolderAction3)getContext()).validateName();
    // A non-null FailureInfo means the name failed validation; its source and message become the
    // dialog's message.
    if(disabled != null && !folderField.isFocusControl()){
      setMessage(disabled.getSource(), disabled.getMessage());
      refreshMessage();
    } else if(disabled != null){
      // while the field has focus the error is shown only after a short delay
      OverdueWatcher.INSTANCE.scheduleDelayed(1500L, new RefreshRunnable4(this));
    } else{
      refreshMessage();
    }
    // Runs on every path, so the button states follow each validation.
    getButtonPanel().refreshState();
  }

  @Override
  public void onChanged(){
    refresh();
  }

  @Override
  protected Shell createShell(Shell shell, DialogFacade context, int style){
    return createShell(shell, (CreateFolderAction3)context, style);
  }

  @Override
  protected void createBody(Composite composite, DialogFacade context){
    buildContent(composite, (CreateFolderAction3)context);
  }

  /**
   * Read by FolderTextListener on each edit and checked for focus in refresh.
   */
  Text folderField;
}
