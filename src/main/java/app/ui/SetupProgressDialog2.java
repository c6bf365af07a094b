/*
 * Application-modal setup dialog that shows an image beside a title and a message, and later a
 * status label and progress bar. The button panel's execute runs beforeExecute, which creates a
 * ProgressTask that reports back through onChanged and hands it to the setup model. Cancel runs
 * beforeAction, which marks the task done and tells the model the dialog is closing. onChanged
 * updates the bar from the task, and onTaskFinished closes the shell.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class SetupProgressDialog2 extends AbstractDialog implements ProgressView{

  public SetupProgressDialog2(Shell shell, SetupDialog setupDialog){
    super(shell, setupDialog);
  }

  protected void buildContent(Composite composite, SetupDialog setupDialog){
    // Cached here because getDisplay is overridden to return this field, which is null until this
    // method runs.
    display = super.getDisplay();
    GridLayout gridlayout = new GridLayout(2, false);
    composite.setLayout(gridlayout);
    Image image = setupDialog.getImage();
    gridlayout.marginWidth = 0;
    gridlayout.marginHeight = 0;
    composite.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
    composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
    WidgetFactory.createImageLabel(composite, image);
    Composite content = new Composite(composite, SWT.NONE);
    GridLayout contentLayout = new GridLayout(1, false);
    contentLayout.marginWidth = 10;
    contentLayout.marginHeight = 10;
    contentLayout.horizontalSpacing = 4;
    contentLayout.verticalSpacing = 4;
    content.setLayout(contentLayout);
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    WidgetFactory.createLabel(content, getSetupModel().getDialogTitle()).setFont(FontCache.getInstance().getLargeBoldFont());
    ((GridData)WidgetFactory.createWrappedLabel(content, getSetupModel().getMessage()).getLayoutData()).widthHint = image.getBounds().width * 2;
    WidgetFactory.createSeparator(content, false);
    statusLabel = WidgetFactory.createLabel(content, Messages2.getString("SetupFacade.Step1", setupDialog.getComponentName()));
    // The label and the bar both stay hidden until onChanged sees progress above zero.
    statusLabel.setVisible(false);
    progressBar = new ProgressBar(content, SWT.HORIZONTAL);
    progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
    progressBar.setVisible(false);
  }

  @Override
  protected ButtonPanel createButtonPanel(Shell shell, FooterPane footer){
    final SetupProgressButton button = new SetupProgressButton(this, shell, footer);
    button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    return button;
  }

  /**
   * Overridden empty, so the body gets no margins from this step; buildContent also zeroes the
   * grid layout's margins.
   */
  @Override
  protected void applyMargins(Composite composite){
  }

  @Override
  public void onChanged(){
    // The finished branch is reached only when progress is not above zero, because any positive
    // progress takes this first branch.
    if(!isDisposed() && progressTracker.getProgress() > 0L){
      statusLabel.setVisible(true);
      progressBar.setVisible(true);
      progressBar.setMinimum(0);
      // Example: max 500 and progress 120 give a bar from 0 to 500 at 120; both longs are cast to
      // int.
      progressBar.setMaximum((int)progressTracker.getMax());
      progressBar.setSelection((int)progressTracker.getProgress());
      getButtonPanel().getOkButton().setEnabled(false);
    } else if(!isDisposed() && progressTracker.isFinished()){
      progressBar.setSelection((int)progressTracker.getMax());
      progressBar.setEnabled(false);
      statusLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_GRAY));
      // Only the OK button's text changes, to the close label; its enabled state is left as it
      // was.
      getButtonPanel().getOkButton().setText(DialogMessages.getCloseLabel());
    }
  }

  @Override
  protected void beforeExecute() throws InterruptedException, TaskAbortException, ErrorEvent{
    super.beforeExecute();
    // OK is disabled before the task starts; onChanged at the end then applies the task's initial
    // state.
    getButtonPanel().getOkButton().setEnabled(false);
    progressTracker = new ProgressTask("", "");
    // Set before applyTo, so the dialog is already the callback when the model receives the task.
    progressTracker.setCallback(this);
    getSetupModel().applyTo(progressTracker);
    onChanged();
  }

  @Override
  protected void beforeAction() throws ErrorEvent{
    super.beforeAction();
    // The tracker exists only after beforeExecute has run; onClose is called in either case.
    if(progressTracker != null){
      progressTracker.done();
    }
    getSetupModel().onClose();
  }

  public SetupDialog getSetupModel(){
    return (SetupDialog)super.getContext();
  }

  public void onTaskFinished(){
    if(!getShell().isDisposed()){
      getShell().close();
    }
  }

  /**
   * Returns the display cached in buildContent, not the inherited one.
   */
  @Override
  public Display getDisplay(){
    return display;
  }

  @Override
  protected int getStyle(){
    // Clears primary modality from the inherited style and sets application modality.
    return super.getStyle() & ~SWT.PRIMARY_MODAL | SWT.APPLICATION_MODAL;
  }

  @Override
  protected void createBody(Composite composite, DialogFacade facade){
    buildContent(composite, (SetupDialog)facade);
  }

  @Override
  public DialogFacade getContext(){
    return getSetupModel();
  }

  private ProgressBar progressBar;
  private ProgressTask progressTracker;
  private Label statusLabel;
  private Display display;
}
