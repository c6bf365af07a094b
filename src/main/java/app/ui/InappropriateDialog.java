package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Report dialog with one radio button per report type. Its lower form switches between a message
 * form and a DMCA form.
 */
public class InappropriateDialog extends AbstractDialog{

  public InappropriateDialog(Shell shell, InappropriateReportDialog inappropriatereportdialog){
    super(shell, inappropriatereportdialog);
  }

  protected Shell createShell(Shell shell, InappropriateReportDialog inappropriatereportdialog, int i){
    final Shell shell1 = super.createShell(shell, inappropriatereportdialog, i);
    // Keeps the shell at least 400 by 420 pixels.
    shell1.setMinimumSize(400, 420);
    return shell1;
  }

  protected void buildContent(Composite composite, InappropriateReportDialog inappropriatereportdialog){
    composite.setLayout(new GridLayout(2, false));
    WidgetFactory.createLabel(composite, Messages2.getString("Inappropriate.ratio.title"), 1, 2, false);
    // Cloned so that replacing the first type below does not change the shared Constants.TYPES.
    String as[] = Constants.TYPES.clone();
    typeButtons = new Button[as.length];
    // The first type is offered only when the item has an owner, so typeButtons[0] can stay null.
    if(inappropriatereportdialog.hasOwner()){
      if(inappropriatereportdialog.isAnonymousSet()){
        as[0] = "privatedmca";
      }
      // The session token is passed to this label's message as its argument.
      typeButtons[0] = createTypeButton(composite, as[0], UserServices.getSessionToken(), inappropriatereportdialog.getWaitSeconds() == 0);
    }
    // Button i starts selected when getWaitSeconds() equals i. The same value picks the initial
    // form below.
    for(int i = 1; i < as.length; i++){
      typeButtons[i] = createTypeButton(composite, as[i], null, inappropriatereportdialog.getWaitSeconds() == i);
      // When an owner exists, only the first type can be chosen.
      typeButtons[i].setEnabled(!inappropriatereportdialog.hasOwner());
    }

    // An empty list forces rebuildForm to build the first form.
    ratioControls = new ArrayList();
    rebuildForm(composite, inappropriatereportdialog, as[inappropriatereportdialog.getWaitSeconds()]);
  }

  /**
   * Message form. Every control it adds goes into ratioControls so the next switch disposes it.
   */
  private void buildMessageForm(Composite composite, InappropriateReportDialog inappropriatereportdialog){
    Label label = WidgetFactory.createLabel(composite, Messages2.getString("Inappropriate.message"), 1, 2, false);
    ratioControls.add(label);
    ((GridData)label.getLayoutData()).verticalIndent = 10;
    // Only this form creates the text field; beforeExecute sends an empty message when it is
    // missing or disposed.
    text = WidgetFactory.createText(composite, 2560);
    ratioControls.add(text);
    text.setLayoutData(new GridData(4, 4, true, true, 2, 1));
    ((GridData)text.getLayoutData()).horizontalIndent = 12;
    ((GridData)text.getLayoutData()).heightHint = 40;
    anonymousCheck = WidgetFactory.createCheckbox(composite, inappropriatereportdialog.isAnonymous(), inappropriatereportdialog.getAnonymousText(), 1);
    ratioControls.add(anonymousCheck);
    ((GridData)anonymousCheck.getLayoutData()).verticalIndent = 8;
    ((GridData)anonymousCheck.getLayoutData()).verticalAlignment = 1;
    // The icon is loaded once, reused across rebuilds and freed in widgetDisposed.
    if(infoIcon == null){
      infoIcon = (new ImageLoader("dialog/information.png")).load();
    }
    Composite composite1 = new Composite(composite, 0);
    GridLayout gridlayout = new GridLayout(2, false);
    gridlayout.marginWidth = 0;
    gridlayout.marginHeight = 0;
    gridlayout.horizontalSpacing = 4;
    gridlayout.verticalSpacing = 4;
    composite1.setLayout(gridlayout);
    ratioControls.add(composite1);
    composite1.setLayoutData(new GridData(4, 4, true, false, 2, 1));
    ((GridData)composite1.getLayoutData()).verticalIndent = 8;
    WidgetFactory.createImageLabel(composite1, infoIcon.getImage());
    WidgetFactory.createLabel(composite1, Messages2.getString("Inappropriate.log"));
  }

  /**
   * DMCA form. Toggling its checkbox reruns rebuildForm with a null type, which only queues
   * ToggleEnabledTask.
   */
  private void buildDmcaForm(Composite composite, InappropriateReportDialog inappropriatereportdialog){
    anonymousCheck = WidgetFactory.createCheckbox(composite, false, "", 1);
    anonymousCheck.addSelectionListener(new RatioRefreshListener(this));
    ((GridData)anonymousCheck.getLayoutData()).verticalIndent = 8;
    ((GridData)anonymousCheck.getLayoutData()).verticalAlignment = 1;
    ratioControls.add(anonymousCheck);
    commentText = WidgetFactory.createTextArea(composite, inappropriatereportdialog.getConfirmationText(), 1, 2632);
    ((GridData)commentText.getLayoutData()).verticalIndent = 8;
    ((GridData)commentText.getLayoutData()).widthHint = 400;
    ((GridData)commentText.getLayoutData()).heightHint = 100;
    ratioControls.add(commentText);
    if(infoIcon == null){
      infoIcon = (new ImageLoader("dialog/information.png")).load();
    }
    Composite composite1 = new Composite(composite, 0);
    GridLayout gridlayout = new GridLayout(2, false);
    gridlayout.marginWidth = 0;
    gridlayout.marginHeight = 0;
    gridlayout.horizontalSpacing = 4;
    gridlayout.verticalSpacing = 4;
    composite1.setLayout(gridlayout);
    ratioControls.add(composite1);
    composite1.setLayoutData(new GridData(4, 4, true, false, 2, 1));
    ((GridData)composite1.getLayoutData()).verticalIndent = 5;
    WidgetFactory.createImageLabel(composite1, infoIcon.getImage());
    WidgetFactory.createLabel(composite1, Messages2.getString("Inappropriate.log"));
  }

  private Button createTypeButton(Composite composite, String s, String s1, boolean flag){
    // The label key is "Inappropriate.radio." plus the type, e.g. "Inappropriate.radio.dmca"; s1
    // is its argument.
    Button button = WidgetFactory.createButton(composite, Messages2.getString((new StringBuilder()).append("Inappropriate.radio.").append(s).toString(), s1), 16);
    button.addSelectionListener(new InappropriateTypeListener(this, s));
    button.setSelection(flag);
    // getType reads the selected type back from this data.
    button.setData(s);
    ((GridData)button.getLayoutData()).horizontalIndent = 12;
    ((GridData)button.getLayoutData()).horizontalSpan = 2;
    return button;
  }

  /**
   * anonymousCheck exists in both forms, so it can always be read here.
   */
  @Override
  public void beforeExecute() throws ErrorEvent, InterruptedException{
    ((InappropriateReportDialog)getContext()).submit(getControl(), getType(), text != null && !text.isDisposed() ? text.getText() : "", anonymousCheck.getSelection());
  }

  @Override
  public void widgetDisposed(DisposeEvent disposeevent){
    // The icon is freed before the inherited dispose handling runs.
    if(infoIcon != null){
      infoIcon.dispose();
    }
    super.widgetDisposed(disposeevent);
  }

  /**
   * Returns the type of the first selected button and skips the null slot of an ownerless item.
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

    // Thrown when no type button is selected.
    throw new StoreException2();
  }

  // rebuilds the lower part of the dialog only when switching between the DMCA and the message form
  void rebuildForm(Composite composite, InappropriateReportDialog inappropriatereportdialog, String s){
    // A null type, as sent by the DMCA checkbox, skips the rebuild.
    if(s != null){
      // Both "dmca" and "privatedmca" use the DMCA form.
      boolean flag = s.equals("dmca") || s.equals("privatedmca");
      if(dmcaMode != flag || ratioControls.isEmpty()){
        Control control;
        // The old controls are disposed before the new form is built, so only one form is ever
        // present.
        for(Iterator iterator = ratioControls.iterator(); iterator.hasNext(); control.dispose()){
          control = (Control)iterator.next();
        }

        ratioControls.clear();
        if(flag){
          buildDmcaForm(composite, inappropriatereportdialog);
        } else{
          buildMessageForm(composite, inappropriatereportdialog);
        }
        // A re-layout is needed because the children of the composite changed.
        composite.layout();
        dmcaMode = flag;
      }
    }
    if(dmcaMode){
      // Deferred until the current event has finished, and queued again on every call while in
      // DMCA mode.
      composite.getDisplay().asyncExec(new ToggleEnabledTask(this));
    }
  }

  @Override
  protected Shell createShell(Shell shell, DialogFacade dialogfacade, int i){
    return createShell(shell, (InappropriateReportDialog)dialogfacade, i);
  }

  @Override
  protected void createBody(Composite composite, DialogFacade dialogfacade){
    buildContent(composite, (InappropriateReportDialog)dialogfacade);
  }

  private Button typeButtons[];
  private Text text;
  private Text commentText;
  Button anonymousCheck;
  private ImageHandle infoIcon;
  private boolean dmcaMode;
  private ArrayList ratioControls;
}
