/*
 * Dialog for reporting content. Radio buttons pick a report type, and below them one of two forms
 * is shown. The message form has a text field, an anonymity checkbox and an info row; the DMCA
 * form has a checkbox, a read-only confirmation text and the same info row. Selecting a radio
 * calls rebuildForm with its type, and the DMCA checkbox calls it with null. rebuildForm swaps the
 * controls in ratioControls only when the form kind changes. beforeExecute submits the selected
 * type, the message text and the checkbox state through the facade.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class InappropriateDialog extends AbstractDialog{

  public InappropriateDialog(Shell shell, InappropriateReportDialog facade){
    super(shell, facade);
  }

  protected Shell createShell(Shell shell, InappropriateReportDialog facade, int i){
    final Shell newShell = super.createShell(shell, facade, i);
    newShell.setMinimumSize(400, 420);
    return newShell;
  }

  protected void buildContent(Composite composite, InappropriateReportDialog facade){
    composite.setLayout(new GridLayout(2, false));
    WidgetFactory.createLabel(composite, Messages2.getString("Inappropriate.ratio.title"), SWT.BEGINNING, 2, false);
    // Cloned so that replacing the first entry with privatedmca leaves the shared Constants.TYPES
    // array unchanged.
    String types[] = Constants.TYPES.clone();
    typeButtons = new Button[types.length];
    // With an owner only the first type can be used: its button gets the session token as label
    // argument and the rest are disabled. Without an owner typeButtons[0] stays null and getType
    // skips it.
    if(facade.hasOwner()){
      if(facade.isAnonymousSet()){
        types[0] = "privatedmca";
      }
      typeButtons[0] = createTypeButton(composite, types[0], UserServices.getSessionToken(), facade.getInitialTypeIndex() == 0);
    }
    // Button i starts selected when getInitialTypeIndex() equals i. The same value picks the initial
    // form below.
    for(int i = 1; i < types.length; i++){
      typeButtons[i] = createTypeButton(composite, types[i], null, facade.getInitialTypeIndex() == i);
      typeButtons[i].setEnabled(!facade.hasOwner());
    }

    // Created empty just before rebuildForm, which then builds a form even when the initial type
    // is a message type and dmcaMode still holds its default false.
    ratioControls = new ArrayList();
    rebuildForm(composite, facade, types[facade.getInitialTypeIndex()]);
  }

  private void buildMessageForm(Composite composite, InappropriateReportDialog facade){
    Label label = WidgetFactory.createLabel(composite, Messages2.getString("Inappropriate.message"), SWT.BEGINNING, 2, false);
    ratioControls.add(label);
    ((GridData)label.getLayoutData()).verticalIndent = 10;
    // Only this form creates the text field; beforeExecute sends an empty message when it is
    // missing or disposed.
    text = WidgetFactory.createText(composite, SWT.BORDER | SWT.V_SCROLL);
    ratioControls.add(text);
    text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
    ((GridData)text.getLayoutData()).horizontalIndent = 12;
    ((GridData)text.getLayoutData()).heightHint = 40;
    anonymousCheck = WidgetFactory.createCheckbox(composite, facade.isAnonymous(), facade.getAnonymousText(), 1);
    ratioControls.add(anonymousCheck);
    ((GridData)anonymousCheck.getLayoutData()).verticalIndent = 8;
    ((GridData)anonymousCheck.getLayoutData()).verticalAlignment = SWT.BEGINNING;
    // The icon is loaded once and kept across form rebuilds; widgetDisposed frees it.
    if(infoIcon == null){
      infoIcon = (new ImageLoader("dialog/information.png")).load();
    }
    Composite infoRow = new Composite(composite, SWT.NONE);
    GridLayout gridlayout = new GridLayout(2, false);
    gridlayout.marginWidth = 0;
    gridlayout.marginHeight = 0;
    gridlayout.horizontalSpacing = 4;
    gridlayout.verticalSpacing = 4;
    infoRow.setLayout(gridlayout);
    ratioControls.add(infoRow);
    infoRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
    ((GridData)infoRow.getLayoutData()).verticalIndent = 8;
    WidgetFactory.createImageLabel(infoRow, infoIcon.getImage());
    WidgetFactory.createLabel(infoRow, Messages2.getString("Inappropriate.log"));
  }

  private void buildDmcaForm(Composite composite, InappropriateReportDialog facade){
    // In the DMCA form anonymousCheck has an empty label and its selection calls rebuildForm with
    // a null type; beforeExecute still submits its state as the last argument.
    anonymousCheck = WidgetFactory.createCheckbox(composite, false, "", 1);
    anonymousCheck.addSelectionListener(new RatioRefreshListener(this));
    ((GridData)anonymousCheck.getLayoutData()).verticalIndent = 8;
    ((GridData)anonymousCheck.getLayoutData()).verticalAlignment = SWT.BEGINNING;
    ratioControls.add(anonymousCheck);
    commentText = WidgetFactory.createTextArea(composite, facade.getConfirmationText(), 1, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
    ((GridData)commentText.getLayoutData()).verticalIndent = 8;
    ((GridData)commentText.getLayoutData()).widthHint = 400;
    ((GridData)commentText.getLayoutData()).heightHint = 100;
    ratioControls.add(commentText);
    if(infoIcon == null){
      infoIcon = (new ImageLoader("dialog/information.png")).load();
    }
    Composite infoRow = new Composite(composite, SWT.NONE);
    GridLayout gridlayout = new GridLayout(2, false);
    gridlayout.marginWidth = 0;
    gridlayout.marginHeight = 0;
    gridlayout.horizontalSpacing = 4;
    gridlayout.verticalSpacing = 4;
    infoRow.setLayout(gridlayout);
    ratioControls.add(infoRow);
    infoRow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
    ((GridData)infoRow.getLayoutData()).verticalIndent = 5;
    WidgetFactory.createImageLabel(infoRow, infoIcon.getImage());
    WidgetFactory.createLabel(infoRow, Messages2.getString("Inappropriate.log"));
  }

  private Button createTypeButton(Composite composite, String type, String labelArgument, boolean selected){
    // The label key is "Inappropriate.radio." plus the type, e.g. "Inappropriate.radio.dmca";
    // labelArgument is its argument.
    Button button = WidgetFactory.createButton(composite, Messages2.getString((new StringBuilder()).append("Inappropriate.radio.").append(type).toString(), labelArgument), SWT.RADIO);
    button.addSelectionListener(new InappropriateTypeListener(this, type));
    button.setSelection(selected);
    button.setData(type);
    ((GridData)button.getLayoutData()).horizontalIndent = 12;
    ((GridData)button.getLayoutData()).horizontalSpan = 2;
    return button;
  }

  /**
   * getType throws StoreException2 when no radio is selected; anonymousCheck is set here because
   * both forms create it.
   */
  @Override
  public void beforeExecute() throws ErrorEvent, InterruptedException{
    ((InappropriateReportDialog)getContext()).submit(getControl(), getType(), text != null && !text.isDisposed() ? text.getText() : "", anonymousCheck.getSelection());
  }

  @Override
  public void widgetDisposed(DisposeEvent e){
    if(infoIcon != null){
      infoIcon.dispose();
    }
    super.widgetDisposed(e);
  }

  /**
   * Returns the type string stored as data on the first selected button, skipping the null slot
   * left when there is no owner.
   */
  private String getType(){
    Button abutton[] = typeButtons;
    int i = abutton.length;
    for(int j = 0; j < i; j++){
      Button button = abutton[j];
      if(button != null && button.getSelection()){
        return (String)button.getData();
      }
    }

    throw new StoreException2();
  }

  // rebuilds the lower part of the dialog only when switching between the DMCA and the message form
  void rebuildForm(Composite composite, InappropriateReportDialog facade, String type){
    // A null type, sent by the DMCA checkbox, skips the rebuild and only queues the toggle task
    // below again.
    if(type != null){
      boolean dmca = type.equals("dmca") || type.equals("privatedmca");
      // Example: switching from dmca to privatedmca keeps the DMCA controls, while switching from
      // dmca to any other type disposes them and builds the message form.
      if(dmcaMode != dmca || ratioControls.isEmpty()){
        Control control;
        // The loop's update clause disposes each control after the body picks it; the list is then
        // cleared so it holds only the new form's controls.
        for(Iterator iterator = ratioControls.iterator(); iterator.hasNext(); control.dispose()){
          control = (Control)iterator.next();
        }

        ratioControls.clear();
        if(dmca){
          buildDmcaForm(composite, facade);
        } else{
          buildMessageForm(composite, facade);
        }
        composite.layout();
        dmcaMode = dmca;
      }
    }
    // In DMCA mode ToggleEnabledTask is queued with asyncExec, so it runs later on the UI thread.
    if(dmcaMode){
      composite.getDisplay().asyncExec(new ToggleEnabledTask(this));
    }
  }

  @Override
  protected Shell createShell(Shell shell, DialogFacade facade, int i){
    return createShell(shell, (InappropriateReportDialog)facade, i);
  }

  @Override
  protected void createBody(Composite composite, DialogFacade facade){
    buildContent(composite, (InappropriateReportDialog)facade);
  }

  /**
   * One radio per type in Constants.TYPES order; slot 0 is null when there is no owner.
   */
  private Button typeButtons[];
  private Text text;
  private Text commentText;
  Button anonymousCheck;
  private ImageHandle infoIcon;
  private boolean dmcaMode;
  /**
   * Every control of the current lower form, disposed and replaced as a group by rebuildForm.
   */
  private ArrayList ratioControls;
}
