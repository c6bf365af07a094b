/*
 * Builds an SWT side pane that shows the details of the selected item. A header holds the pane
 * title and a close icon. Below it, a vertical sash splits a scrolled content area from a comments
 * area. The content area holds the item title, description, tags, share link, a thumbnail section
 * and a details section of label/value rows. Every callback here (selection change, item events,
 * results, reload, setVisible) goes through scheduleUpdate, which queues refreshRunnable on the
 * display thread after a short delay. refresh sets the title and edit icon, then calls
 * updateThumbnail and updateDetails, which show or hide each row through GridData.exclude. The
 * fields currentItem, currentSource and selection are written by onSelectionChanged and read
 * during refresh; lastUpdate, written at the end of updateDetails, picks the next delay.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * The pane is its own listener for reloads, comment events and results; each of those callbacks
 * ends in scheduleUpdate, so widgets are only rewritten on the display thread.
 */
public class DetailsPane extends Composite implements Reloadable, CommentsListener, ResultCallback3 {
   private Label titleLabel;
   private final MainFacade host;
   private ExpandableSection2 detailsSection;
   private ExpandableSection2 thumbnailSection;
   private Label thumbnailLabel;
   private Label descriptionLabel;
   private Label typeLabel;
   private Label sizeLabel;
   private Label editLabel;
   private LabelledValue tagsRow;
   private LabelledValue dateRow;
   private LabelledValue infoRow;
   private LabelledValue modifiedRow;
   private LabelledValue modifiedByRow;
   private LabelledValue linkedByRow;
   private LabelledValue ownerRow;
   private LabelledValue authorRow;
   private LabelledValue lastChangeRow;
   private LabelledValue commentsRow;
   private LabelledValue versionRow;
   private LabelledValue revisionRow;
   private LabelledValue fileSizeRow;
   private LabelledValue deletedRow;
   /**
    * Holds the ten LabelledValue rows created in the constructor. updateDetails fills them from
    * the item's extra fields by index; a field beyond the tenth has no row.
    */
   private final List dynamicRows;
   private Link shareLink;
   private Composite tagsComposite;
   private Composite detailsComposite;
   private Composite propertiesComposite;
   /**
    * Target entry of the current selection. refresh treats null as nothing to show and then only
    * clears the header parts.
    */
   AbstractItemNode currentItem;
   /**
    * Single node of the selection, or a WrappedItem of the base entity. refresh uses it for the
    * title when it is a DirectLink and for the edit check; updateDetails uses it for the linked-by
    * and info rows.
    */
   Item currentSource;
   /**
    * Set only together with currentItem in onSelectionChanged, so it is non-null whenever
    * updateDetails runs, because that requires a non-null currentItem.
    */
   private Selection selection;
   /**
    * Current thumbnail handle. updateThumbnail passes it back into ImageHandle.update and stores
    * the handle returned.
    */
   ImageHandle thumbnail;
   /**
    * Wall-clock milliseconds at the end of the last updateDetails, or 0 before any. scheduleUpdate
    * compares it with the current time to choose 80 or 200 ms.
    */
   private long lastUpdate;
   private ThumbnailStrip memberWidget;
   private LabelledValue locationRow;
   ImageHandle closeIcon;
   private ImageHandle editIcon;
   /**
    * The one runnable instance that scheduleUpdate hands to timerExec, either directly or through
    * TimerStartRunnable.
    */
   final Runnable refreshRunnable;
   /**
    * Content of the ScrolledComposite. Its size is set by updateSize rather than by the scroller,
    * which only expands it horizontally.
    */
   private Composite contentComposite;

   /**
    * Builds the widget tree top to bottom. In each GridLayout the creation order is the display
    * order, so a new row must be created at the place where it should appear.
    */
   public DetailsPane(Composite parent, ColorPalette palette, MainFacade facade) {
      super(parent, SWT.NONE);
      // Starting at 0 makes the first scheduleUpdate use the short 80 ms delay, because the
      // current time is far more than a second past 0.
      this.lastUpdate = 0L;
      this.refreshRunnable = new DelegatingRunnable(this);
      this.dynamicRows = new ArrayList();
      this.host = facade;
      // Single column with no margins apart from one pixel on the left, so header and sash sit
      // flush against the pane edge.
      GridLayout layout = new GridLayout(1, false);
      layout.marginWidth = 0;
      layout.marginLeft = 1;
      layout.marginHeight = 0;
      layout.verticalSpacing = 0;
      this.setLayout(layout);
      Composite header = new Composite(this, SWT.NONE);
      header.setForeground(palette.getSystemHighlight());
      header.setBackground(palette.getSystemShadow());
      header.setBackgroundMode(SWT.INHERIT_DEFAULT);
      // Two columns: the bold title grabs the spare width and the close icon keeps its natural
      // size at the right.
      GridLayout headerLayout = new GridLayout(2, false);
      headerLayout.marginWidth = 4;
      headerLayout.marginHeight = 2;
      header.setLayout(headerLayout);
      GridData headerData = new GridData(SWT.FILL, SWT.FILL, true, false);
      // The 195-pixel width hint is repeated for the title row, the thumbnail content and the
      // details section, so these parts ask for the same width.
      headerData.widthHint = 195;
      header.setLayoutData(headerData);
      Label headerTitle = WidgetFactory.createLabel(header, SWT.NONE);
      headerTitle.setText(Messages2.getString("AwesomePane.DetailsTitle"));
      headerTitle.setFont(FontCache.getInstance().getBoldFont());
      headerTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      Label closeLabel = WidgetFactory.createLabel(header, SWT.NONE);
      this.closeIcon = (new ImageLoader("close.png")).load();
      closeLabel.setImage(this.closeIcon.getImage());
      closeLabel.setToolTipText(Messages2.getString("DetailsFacade.CloseToolTip"));
      closeLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
      closeLabel.addMouseListener(new MouseDownListener(this, facade));
      // The sash has two children in order: the scroller made next and commentsArea made near the
      // end. The weights restored from settings apply to them in that order.
      SashForm sash = new SashForm(this, SWT.VERTICAL);
      sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      // Only a vertical bar is requested. Because expandHorizontal is on, the content follows the
      // scroller's width, while its height comes from updateSize.
      ScrolledComposite scroller = new ScrolledComposite(sash, SWT.V_SCROLL);
      scroller.setExpandHorizontal(true);
      scroller.getVerticalBar().setIncrement(10);
      scroller.setForeground(palette.getSystemHighlight());
      scroller.setBackground(palette.getSystemShadow());
      scroller.setBackgroundMode(SWT.INHERIT_DEFAULT);
      this.contentComposite = new Composite(scroller, SWT.NONE);
      GridLayout contentLayout = new GridLayout(1, false);
      contentLayout.verticalSpacing = 2;
      this.contentComposite.setLayout(contentLayout);
      this.contentComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
      // One listener instance is attached to the thumbnail section, the details section and
      // contentComposite, so a size change in any of them reaches the same handler.
      ResizeListener2 resizeListener = new ResizeListener2(this);
      Composite titleRow = new Composite(this.contentComposite, SWT.NONE);
      GridLayout titleRowLayout = new GridLayout(2, false);
      titleRowLayout.marginWidth = 0;
      titleRowLayout.marginHeight = 0;
      titleRow.setLayout(titleRowLayout);
      GridData titleRowData = new GridData(SWT.FILL, SWT.FILL, true, false);
      titleRowData.widthHint = 195;
      titleRow.setLayoutData(titleRowData);
      // The title wraps within the grabbed width, and the pencil icon stays top-right in the
      // second column.
      this.titleLabel = WidgetFactory.createLabel(titleRow, SWT.WRAP);
      GridData titleData = new GridData(SWT.FILL, SWT.FILL, true, false);
      this.titleLabel.setLayoutData(titleData);
      this.titleLabel.setFont(FontCache.getInstance().getBoldItalicFont());
      this.editIcon = (new ImageLoader("misc/pencil_small.png")).load();
      this.editLabel = WidgetFactory.createLabel(titleRow, SWT.NONE);
      this.editLabel.setImage(this.editIcon.getImage());
      this.editLabel.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
      this.editLabel.setToolTipText(Messages2.getString("AwesomePane.EditDetails"));
      this.editLabel.setCursor(this.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
      // The edit icon is created here but made visible or hidden by refresh according to
      // permissions.
      this.editLabel.addMouseListener(new OpenDialogMouseListener(this));
      this.descriptionLabel = WidgetFactory.createLabel(this.contentComposite, SWT.WRAP);
      this.descriptionLabel.setFont(FontCache.getInstance().getItalicFont());
      this.descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      // Tags get their own two-column composite so that the whole block can be hidden with
      // hideControl instead of hiding the row cells one by one.
      this.tagsComposite = new Composite(this.contentComposite, SWT.NONE);
      this.tagsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      GridLayout tagsLayout = new GridLayout(2, false);
      tagsLayout.marginWidth = 0;
      tagsLayout.marginHeight = 0;
      tagsLayout.horizontalSpacing = 4;
      this.tagsComposite.setLayout(tagsLayout);
      Label tagsTitle = WidgetFactory.createLabel(this.tagsComposite, SWT.NONE);
      tagsTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      tagsTitle.setText(Messages2.getString("AwesomePane.Tags") + ":");
      Label tagsValue = WidgetFactory.createLabel(this.tagsComposite, SWT.WRAP);
      tagsValue.setFont(FontCache.getInstance().getItalicFont());
      GridData tagsValueData = new GridData(SWT.FILL, SWT.FILL, true, false);
      // A small width hint stops the wrapping value from asking for its full text width. Because
      // it grabs excess space, it still fills the column and wraps there.
      tagsValueData.widthHint = 30;
      tagsValue.setLayoutData(tagsValueData);
      this.tagsRow = new LabelledValue(tagsTitle, tagsValue);
      this.shareLink = WidgetFactory.createLink(this.contentComposite, SWT.NONE);
      this.shareLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      this.shareLink.addSelectionListener(new LinkSelectionListener2(this));
      this.thumbnailSection = new ExpandableSection2(this.contentComposite, palette);
      this.thumbnailSection.setTitle(Messages2.getString("AwesomePane.Thumbnail"));
      this.thumbnailSection.addControlListener(resizeListener);
      Composite thumbnailContent = new Composite(this.thumbnailSection, SWT.NONE);
      GridLayout thumbnailLayout = new GridLayout(1, false);
      thumbnailLayout.marginWidth = 0;
      thumbnailLayout.marginHeight = 0;
      thumbnailContent.setLayout(thumbnailLayout);
      this.thumbnailLabel = WidgetFactory.createLabel(thumbnailContent, SWT.BORDER);
      this.thumbnailLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      this.thumbnailSection.setContent(thumbnailContent);
      // Relies on setContent having given thumbnailContent a GridData; the hint set on it then
      // sets the width of the thumbnail area.
      GridData thumbnailContentData = (GridData)thumbnailContent.getLayoutData();
      thumbnailContentData.widthHint = 195;
      GridData thumbnailSectionData = new GridData(SWT.LEFT, SWT.FILL, false, false);
      thumbnailSectionData.verticalIndent = 3;
      this.thumbnailSection.setLayoutData(thumbnailSectionData);
      this.thumbnailSection.setExpanded(true);
      this.detailsSection = new ExpandableSection2(this.contentComposite, palette);
      this.detailsSection.addControlListener(resizeListener);
      this.detailsSection.setTitle(Messages2.getString("AwesomePane.Details"));
      this.detailsComposite = new Composite(this.detailsSection, SWT.NONE);
      GridLayout detailsLayout = new GridLayout(1, false);
      detailsLayout.marginWidth = 0;
      detailsLayout.marginHeight = 0;
      this.detailsComposite.setLayout(detailsLayout);
      GridData detailsSectionData = new GridData(SWT.FILL, SWT.FILL, true, false);
      detailsSectionData.widthHint = 195;
      this.detailsSection.setLayoutData(detailsSectionData);
      this.detailsSection.setExpanded(true);
      this.detailsSection.setContent(this.detailsComposite);
      ContactFacade contactFacade = new ContactFacade(new ViewContextProvider(this));
      this.memberWidget = new ThumbnailStrip(this.detailsComposite, contactFacade);
      this.memberWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      // Two-column grid: every row adds a title cell and then a value cell. A row that adds one
      // control, or is hidden on one side only, would shift every later cell into the wrong
      // column.
      this.propertiesComposite = new Composite(this.detailsComposite, SWT.NONE);
      GridData propertiesData = new GridData(SWT.FILL, SWT.FILL, true, false);
      propertiesData.verticalIndent = 4;
      this.propertiesComposite.setLayoutData(propertiesData);
      GridLayout propertiesLayout = new GridLayout(2, false);
      propertiesLayout.marginWidth = 0;
      propertiesLayout.marginHeight = 0;
      propertiesLayout.horizontalSpacing = 4;
      this.propertiesComposite.setLayout(propertiesLayout);
      Label typeTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      typeTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      typeTitle.setText(Messages2.getString("DetailsFacade.0"));
      this.typeLabel = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      this.typeLabel.setFont(FontCache.getInstance().getItalicFont());
      this.typeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      Label sizeTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      sizeTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      sizeTitle.setText(Messages2.getString("DetailsFacade.1"));
      this.sizeLabel = WidgetFactory.createLabel(this.propertiesComposite, SWT.WRAP);
      this.sizeLabel.setFont(FontCache.getInstance().getItalicFont());
      this.sizeLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      // Gets no text here because updateDetails sets the date title according to the item kind.
      Label dateTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      dateTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      Label dateValue = WidgetFactory.createLabel(this.propertiesComposite, SWT.WRAP);
      dateValue.setFont(FontCache.getInstance().getItalicFont());
      dateValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      this.dateRow = new LabelledValue(dateTitle, dateValue);
      Label deletedTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      deletedTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      deletedTitle.setText(Messages2.getString("AwesomePane.Deleted"));
      Label deletedValue = WidgetFactory.createLabel(this.propertiesComposite, SWT.WRAP);
      deletedValue.setFont(FontCache.getInstance().getItalicFont());
      deletedValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      this.deletedRow = new LabelledValue(deletedTitle, deletedValue);
      Label infoTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      infoTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      infoTitle.setText(Messages2.getString("DetailsFacade.5"));
      Label infoValue = WidgetFactory.createLabel(this.propertiesComposite, SWT.WRAP);
      infoValue.setFont(FontCache.getInstance().getItalicFont());
      infoValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      this.infoRow = new LabelledValue(infoTitle, infoValue);
      Label modifiedTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      modifiedTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      modifiedTitle.setText(Messages2.getString("DetailsFacade.6"));
      // Unlike most value cells this one neither wraps nor grabs width, so it keeps its natural
      // text width.
      Label modifiedValue = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      modifiedValue.setFont(FontCache.getInstance().getItalicFont());
      modifiedValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      this.modifiedRow = new LabelledValue(modifiedTitle, modifiedValue);
      Label modifiedByTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      modifiedByTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      modifiedByTitle.setText(Messages2.getString("AwesomePane.By"));
      // The value cell of this row and of the next four is a CommandLink subclass built with this
      // pane and the facade, instead of a plain label.
      CommandLink modifiedByLink = new ExportAction2(this, this.propertiesComposite, palette.getPrimaryPainter(), facade);
      modifiedByLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      this.modifiedByRow = new LabelledValue(modifiedByTitle, modifiedByLink);
      Label ownerTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      ownerTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      ownerTitle.setText(Messages2.getString("AwesomePane.Owner"));
      CommandLink ownerLink = new AssignAction(this, this.propertiesComposite, palette.getPrimaryPainter(), facade);
      ownerLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      this.ownerRow = new LabelledValue(ownerTitle, ownerLink);
      Label linkedByTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      linkedByTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      linkedByTitle.setText(Messages2.getString("DetailsFacade.linkedby"));
      CommandLink linkedByLink = new CopyAction3(this, this.propertiesComposite, palette.getPrimaryPainter(), facade);
      linkedByLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      this.linkedByRow = new LabelledValue(linkedByTitle, linkedByLink);
      Label locationTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      locationTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      locationTitle.setText(Messages2.getString("DetailsFacade.linksTo"));
      CommandLink locationLink = new OpenCommandAction(this, this.propertiesComposite, palette.getPrimaryPainter(), facade);
      locationLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      this.locationRow = new LabelledValue(locationTitle, locationLink);
      Label authorTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      authorTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      authorTitle.setText(Messages2.getString("GroupPropertiesGroup.2"));
      CommandLink authorLink = new ItemCommandAction(this, this.propertiesComposite, palette.getPrimaryPainter(), facade);
      authorLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      this.authorRow = new LabelledValue(authorTitle, authorLink);
      Label lastChangeTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      lastChangeTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      lastChangeTitle.setText(Messages2.getString("DetailsFacade.12"));
      Label lastChangeValue = WidgetFactory.createLabel(this.propertiesComposite, SWT.WRAP);
      lastChangeValue.setFont(FontCache.getInstance().getItalicFont());
      lastChangeValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      this.lastChangeRow = new LabelledValue(lastChangeTitle, lastChangeValue);
      Label versionTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      versionTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      versionTitle.setText(Messages2.getString("UserInfoEditor.0"));
      Label versionValue = WidgetFactory.createLabel(this.propertiesComposite, SWT.WRAP);
      versionValue.setFont(FontCache.getInstance().getItalicFont());
      versionValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      this.versionRow = new LabelledValue(versionTitle, versionValue);
      Label revisionTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      revisionTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      revisionTitle.setText(Messages2.getString("UserInfoEditor.1"));
      Label revisionValue = WidgetFactory.createLabel(this.propertiesComposite, SWT.WRAP);
      revisionValue.setFont(FontCache.getInstance().getItalicFont());
      revisionValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      this.revisionRow = new LabelledValue(revisionTitle, revisionValue);
      Label fileSizeTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      fileSizeTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      fileSizeTitle.setText(Messages2.getString("UserInfoEditor.2"));
      Label fileSizeValue = WidgetFactory.createLabel(this.propertiesComposite, SWT.WRAP);
      fileSizeValue.setFont(FontCache.getInstance().getItalicFont());
      fileSizeValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
      this.fileSizeRow = new LabelledValue(fileSizeTitle, fileSizeValue);

      // Ten spare rows for extra fields. Their titles are empty until updateDetails sets them.
      // Only the first pair is indented by 4 pixels to separate the group from the fixed rows
      // above.
      for(int i = 0; i < 10; ++i) {
         Label rowTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
         GridData rowTitleData = new GridData(SWT.FILL, SWT.FILL, false, false);
         if (i == 0) {
            rowTitleData.verticalIndent = 4;
         }

         rowTitle.setLayoutData(rowTitleData);
         Label rowValue = WidgetFactory.createLabel(this.propertiesComposite, SWT.WRAP);
         rowValue.setFont(FontCache.getInstance().getItalicFont());
         GridData rowValueData = new GridData(SWT.FILL, SWT.FILL, true, false);
         if (i == 0) {
            rowValueData.verticalIndent = 4;
         }

         rowValue.setLayoutData(rowValueData);
         this.dynamicRows.add(new LabelledValue(rowTitle, rowValue));
      }

      // Last row of the grid; updateDetails writes the comment count into it and never hides it.
      Label commentsTitle = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      commentsTitle.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      commentsTitle.setText(Messages2.getString("dialog.Comments"));
      Label commentsValue = WidgetFactory.createLabel(this.propertiesComposite, SWT.NONE);
      commentsValue.setFont(FontCache.getInstance().getItalicFont());
      commentsValue.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
      this.commentsRow = new LabelledValue(commentsTitle, commentsValue);
      // Second child of the sash; it holds the comments header and the CommentPanel below the
      // scrolled details.
      Composite commentsArea = new Composite(sash, SWT.NONE);
      commentsArea.setLayout(new GridLayout());
      commentsArea.setBackgroundMode(SWT.INHERIT_DEFAULT);
      commentsArea.setForeground(palette.getSystemHighlight());
      commentsArea.setBackground(palette.getSystemShadow());
      Label commentsHeader = WidgetFactory.createLabel(commentsArea, SWT.NONE);
      commentsHeader.setFont(FontCache.getInstance().getBoldFont());
      commentsHeader.setText(Messages2.getString("AwesomePane.Comments"));
      CommentPanel commentPanel = new CommentPanel(commentsArea, palette, facade.getSidebarFacade());
      GridData commentPanelData = new GridData(SWT.FILL, SWT.FILL, true, true);
      commentPanelData.widthHint = 185;
      commentPanel.setLayoutData(commentPanelData);
      // Registers this pane for the content facade's comment events. DisposeCleanupListener2,
      // added below, receives the same facade.
      facade.getContentFacade().getCommentEvents().addListener(this);
      // Goes through the overridden setVisible, so building the pane also schedules the first
      // refresh.
      this.setVisible(facade.isSidebarVisible());
      // Set only after all children exist, so the scroller gets the finished content composite.
      scroller.setContent(this.contentComposite);
      // The Activate listeners on the comment panel and the scroller are added only when the
      // platform version reported is 0.
      if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 0) {
         FocusOnEventListener focusListener = new FocusOnEventListener(this);
         commentPanel.addListener(SWT.Activate, focusListener);
         scroller.addListener(SWT.Activate, focusListener);
      }

      // Sizes the content once before the resize listener is attached to contentComposite, so this
      // first setSize does not reach the shared listener.
      this.updateSize();
      this.contentComposite.addControlListener(resizeListener);
      this.addDisposeListener(new DisposeCleanupListener2(this, facade));
      ViewerSettings settings = App.getController().getDialogSettings();
      // Restores the split between details and comments from dialog settings; SashWeightsListener2
      // on commentsArea is given the settings and the sash.
      sash.setWeights(settings.getWeights());
      commentsArea.addControlListener(new SashWeightsListener2(this, settings, sash));
   }

   final String withHttpScheme(String address) {
      if (!address.contains("://")) {
         address = "http://" + address;
      }

      return address;
   }

   /**
    * Keeps the current width and asks the content for its preferred height at that width, so
    * wrapped labels grow downward and the ScrolledComposite scrolls over the full height. Before
    * the first layout the width is 0, and it is passed on as a hint as it is.
    */
   final void updateSize() {
      int width = this.contentComposite.getSize().x;
      Point size = this.contentComposite.computeSize(width, SWT.DEFAULT, false);
      this.contentComposite.setSize(size);
      this.contentComposite.layout();
   }

   /**
    * Sets exclude so GridLayout stops reserving space, and hides the control so it is not painted.
    * A control whose layout data is not a GridData is left untouched. The parent needs a later
    * layout() for the change to take effect.
    */
   private void hideControl(Control control) {
      if (control.getLayoutData() instanceof GridData) {
         ((GridData)control.getLayoutData()).exclude = true;
         control.setVisible(false);
      }

   }

   /**
    * Reverses hideControl under the same GridData condition; it also needs a later layout() on the
    * parent.
    */
   private void showControl(Control control) {
      if (control.getLayoutData() instanceof GridData) {
         ((GridData)control.getLayoutData()).exclude = false;
         control.setVisible(true);
      }

   }

   /**
    * Hides both cells of a row, which keeps the two-column properties grid aligned. Each cell is
    * checked for GridData on its own.
    */
   private void hideRow(LabelledValue row) {
      if (row.getTitleLabel().getLayoutData() instanceof GridData) {
         ((GridData)row.getTitleLabel().getLayoutData()).exclude = true;
         row.getTitleLabel().setVisible(false);
      }

      if (row.getValueControl().getLayoutData() instanceof GridData) {
         ((GridData)row.getValueControl().getLayoutData()).exclude = true;
         row.getValueControl().setVisible(false);
      }

   }

   /**
    * Shows both cells of a row, under the same per-cell GridData rule as hideRow.
    */
   private void showRow(LabelledValue row) {
      if (row.getTitleLabel().getLayoutData() instanceof GridData) {
         ((GridData)row.getTitleLabel().getLayoutData()).exclude = false;
         row.getTitleLabel().setVisible(true);
      }

      if (row.getValueControl().getLayoutData() instanceof GridData) {
         ((GridData)row.getValueControl().getLayoutData()).exclude = false;
         row.getValueControl().setVisible(true);
      }

   }

   /**
    * Does nothing when no item is selected. An ItemException from isAvailable counts as
    * unavailable. If reading the stream fails, the 192 placeholder becomes the image. When that
    * failure is recoverable, available turns false, so the placeholder is set but the section is
    * then disabled and hidden. When it is not recoverable, the placeholder shows in an enabled
    * section.
    */
   private void updateThumbnail() {
      if (this.currentItem != null) {
         boolean available = false;

         try {
            available = this.currentItem.isAvailable();
         } catch (ItemException e) {
            available = false;
         }

         if (available) {
            CellValue source;
            try {
               source = new ThumbnailIcon(this.currentItem.getStream((byte)54));
            } catch (ItemException e) {
               if (e.isRecoverable()) {
                  available = false;
               }

               source = new EmptyThumbnail(192);
            }

            // The previous handle goes into ImageHandle.update together with the new source, and
            // the handle it returns replaces it.
            this.thumbnail = ImageHandle.update(this.thumbnail, source);
            this.thumbnailLabel.setImage(this.thumbnail.getImage());
         } else {
            this.thumbnailLabel.setImage(null);
         }

         // Re-lays out the thumbnail's composite so a new image size is picked up before the
         // section is shown or hidden.
         this.thumbnailLabel.getParent().layout();
         this.thumbnailSection.setEnabled(available);
         if (available) {
            this.showControl(this.thumbnailSection);
         } else {
            this.hideControl(this.thumbnailSection);
         }
      }

   }

   /**
    * Called only from refresh when currentItem is non-null. It walks every row, setting the value
    * and showing or hiding it. The first ItemException skips all remaining rows, disables the
    * details section and hides the edit icon. The layout calls and the lastUpdate stamp at the end
    * run in both cases.
    */
   private void updateDetails() {
      // Becomes true when the description, tags or share link is shown. It then decides whether
      // the properties grid gets a 4-pixel indent or none.
      boolean hasHeaderContent = false;

      try {
         String description = this.currentItem.getDescription();
         if (description == null) {
            // The text is cleared even though the label is hidden, so stale text cannot reappear
            // when it is shown again.
            this.descriptionLabel.setText("");
            this.hideControl(this.descriptionLabel);
         } else {
            this.descriptionLabel.setText(WidgetFactory.escapeMnemonics(description));
            this.showControl(this.descriptionLabel);
            hasHeaderContent = true;
         }

         String[] tags = this.currentItem.getTags();
         // An empty tag array hides the whole tags block; otherwise the tags are joined into the
         // one value label.
         if (tags.length == 0) {
            this.tagsRow.setValue((String)null);
            this.hideControl(this.tagsComposite);
         } else {
            this.tagsRow.setValue(TagsFacade.join(tags));
            this.showControl(this.tagsComposite);
            hasHeaderContent = true;
         }

         String text;
         // Only a GroupFolder with a non-null title gets the share link; the title fills both
         // arguments of the message and is also the tooltip.
         if (this.currentItem instanceof GroupFolder) {
            text = ((GroupFolder)this.currentItem).getTitle();
            if (text == null) {
               this.hideControl(this.shareLink);
            } else {
               this.shareLink.setText(Messages2.getString("Admin.CreateLink", text, text));
               this.shareLink.setToolTipText(text);
               this.showControl(this.shareLink);
               hasHeaderContent = true;
            }
         } else {
            this.hideControl(this.shareLink);
         }

         // The member strip is filled and shown only for a RemoteUser, with this pane passed as
         // the second argument to show.
         if (this.currentItem instanceof RemoteUser) {
            this.memberWidget.show((RemoteUser)this.currentItem, this);
            this.showControl(this.memberWidget);
         } else {
            this.hideControl(this.memberWidget);
         }

         if (hasHeaderContent) {
            ((GridData)this.propertiesComposite.getLayoutData()).verticalIndent = 4;
         } else {
            ((GridData)this.propertiesComposite.getLayoutData()).verticalIndent = 0;
         }

         // The text variable is reused here for the extension, including its leading dot, which
         // the type label appends below.
         text = this.currentItem.getNameObject().getExtensionWithDot();
         String typeText = null;
         // The group checks run in order, so a group that is both public and group-managed gets
         // the public text.
         if (this.currentItem instanceof GroupFolder) {
            GroupFolder group = (GroupFolder)this.currentItem;
            if (group.isPublic()) {
               typeText = Messages2.getString("DetailsFacade.26");
            } else if (group.isGroupManaged()) {
               typeText = Messages2.getString("DetailsFacade.businessGroup");
            } else {
               typeText = Messages2.getString("DetailsFacade.27");
            }
         } else {
            typeText = FileTypes.getTypeName(this.currentItem.getKind());
         }

         // The dot of the extension is dropped and the rest lowercased. For example,
         // ".PDF" on a PDF kind gives "<type> (pdf)". An empty extension adds nothing.
         if (text.length() != 0) {
            typeText = typeText + " (" + text.substring(1).toLowerCase() + ")";
         }

         this.typeLabel.setText(typeText);
         String sizeText;
         // A folder shows its item count, except that " - " is shown when the time machine filter
         // is active and before the latest state.
         if (this.currentItem instanceof Folder2) {
            if (this.host.getContentFacade().getTimeMachineFilter().isActive() && this.host.getContentFacade().getTimeMachineFilter().isBeforeLatest()) {
               sizeText = " - ";
            } else {
               sizeText = Messages2.getString("DetailsView.NofItems", this.currentItem.getSize());
            }
         } else {
            // Items that are not folders get their size text from getContent with the facade
            // timeout; a null result leaves the label empty.
            sizeText = this.currentItem.getContent(this.host.getContentFacade().getTimeout());
         }

         if (sizeText != null) {
            this.sizeLabel.setText(sizeText);
         } else {
            this.sizeLabel.setText("");
         }

         // The date row title depends on the kind, GroupFolder, RemoteUser or anything else, while
         // the value is always the formatted creation time.
         if (this.currentItem instanceof GroupFolder) {
            this.dateRow.setTitle(Messages2.getString("DetailsFacade.2"));
         } else if (this.currentItem instanceof RemoteUser) {
            this.dateRow.setTitle(Messages2.getString("DetailsFacade.3"));
         } else {
            this.dateRow.setTitle(Messages2.getString("DetailsFacade.4"));
         }

         this.dateRow.setValue(Formatter.formatTimestamp(this.currentItem.getCreatedTime()));
         // A null result hides the modified row. The modified-by logic below uses the same value.
         String changeDate = this.formatChangeDate(this.currentItem);
         this.modifiedRow.setValue(changeDate);
         if (changeDate != null) {
            this.showRow(this.modifiedRow);
         } else {
            this.hideRow(this.modifiedRow);
         }

         // Only system-managed files get the modified-by row. If the modified row is hidden, the
         // title becomes the full "modified by" text aligned left. If it is shown, the short "by"
         // text is aligned right, so it reads as a second line under the date.
         if (this.currentItem.isSystemItem() && this.currentItem instanceof ManagedFile) {
            if (changeDate == null) {
               this.modifiedByRow.getTitleLabel().setText(Messages2.getString("AwesomePane.ModifiedBy"));
               this.modifiedByRow.getTitleLabel().setAlignment(SWT.LEFT);
            } else {
               this.modifiedByRow.getTitleLabel().setText(Messages2.getString("AwesomePane.By"));
               this.modifiedByRow.getTitleLabel().setAlignment(SWT.RIGHT);
            }

            this.modifiedByRow.setValue(this.currentItem.getDisplayNameOrDefault());
            this.showRow(this.modifiedByRow);
         } else {
            this.modifiedByRow.setValue((String)null);
            this.hideRow(this.modifiedByRow);
         }

         if (this.currentItem.isTrashed()) {
            this.deletedRow.setValue(Formatter.formatTimestamp(this.currentItem.getDeleteTime()));
            this.showRow(this.deletedRow);
         } else {
            this.deletedRow.setValue((String)null);
            this.hideRow(this.deletedRow);
         }

         // The info row is only for SecuredEntry items. A RemoteUser in the GROUPS perspective
         // uses the first value of currentSource's list: "?" when there is no list, the subtitle
         // when the list is empty, and "a" for ["a","b"]. Other entries use the subtitle. A null
         // info hides the row.
         if (this.currentItem instanceof SecuredEntry) {
            String info;
            if (this.currentItem instanceof RemoteUser && this.host.getContentFacade().getGroup().getFileSource() == Perspective.GROUPS) {
               ValueList valueList = this.currentSource.getListener();
               if (valueList == null) {
                  info = "?";
               } else {
                  String[] values = valueList.getValues();
                  if (values.length == 0) {
                     info = this.currentItem.getSubtitle();
                  } else {
                     info = values[0];
                  }
               }
            } else {
               info = this.currentItem.getSubtitle();
            }

            this.infoRow.setValue(info);
            if (info != null) {
               this.showRow(this.infoRow);
            } else {
               this.hideRow(this.infoRow);
            }
         } else {
            this.infoRow.setValue((String)null);
            this.hideRow(this.infoRow);
         }

         // Shown only when the source is a DirectLink with a file id. The name comes from the
         // RemoteUser that ItemManager returns for that id.
         if (this.currentSource instanceof DirectLink && ((DirectLink)this.currentSource).getFileId() != null) {
            ElementKey fileId = ((DirectLink)this.currentSource).getFileId();
            RemoteUser linkedUser = (RemoteUser)ItemManager.getInstance().getItemRefForParent(fileId, fileId);
            String linkedName = linkedUser.getNameString();
            this.linkedByRow.setValue(linkedName);
            this.showRow(this.linkedByRow);
         } else {
            this.linkedByRow.setValue((String)null);
            this.hideRow(this.linkedByRow);
         }

         // The access info's display name is shown only when it is neither the selection's base
         // entity nor a UserRoot, and the item is not the base entity itself.
         if (this.currentItem != null && this.currentItem.getAccessInfo() != this.selection.getBaseEntity() && this.currentItem != this.selection.getBaseEntity() && !(this.currentItem.getAccessInfo() instanceof UserRoot)) {
            this.locationRow.setValue(this.currentItem.getAccessInfo().getDisplayName());
            this.showRow(this.locationRow);
         } else {
            this.locationRow.setValue((String)null);
            this.hideRow(this.locationRow);
         }

         // Owner is shown for ManagedFile and RemoteFolder, taken from the name of the owner
         // folder's file name.
         if (this.currentItem instanceof ManagedFile || this.currentItem instanceof RemoteFolder) {
            this.ownerRow.setValue(this.currentItem.getOwnerFolder().getFileName().getName());
            this.showRow(this.ownerRow);
         } else {
            this.ownerRow.setValue((String)null);
            this.hideRow(this.ownerRow);
         }

         // Both group rows are filled only for a GroupFolder: this one with its display name, the
         // next with its member count text.
         if (this.currentItem instanceof GroupFolder) {
            this.authorRow.setValue(((GroupFolder)this.currentItem).getDisplayNameOrDefault());
            this.showRow(this.authorRow);
         } else {
            this.authorRow.setValue((String)null);
            this.hideRow(this.authorRow);
         }

         if (this.currentItem instanceof GroupFolder) {
            this.lastChangeRow.setValue(((GroupFolder)this.currentItem).getMemberCountText());
            this.showRow(this.lastChangeRow);
         } else {
            this.lastChangeRow.setValue((String)null);
            this.hideRow(this.lastChangeRow);
         }

         // For a user the country row is always shown. The created-date row shows only for a
         // non-zero account time, and the flags row only for non-zero flags.
         if (this.currentItem instanceof RemoteUser) {
            RemoteUser user = (RemoteUser)this.currentItem;
            this.versionRow.setValue(user.getCountry().getDisplayName());
            this.showRow(this.versionRow);
            if (user.getAccountCreatedTime() != 0L) {
               this.revisionRow.setValue(user.getCreatedDateString());
               this.showRow(this.revisionRow);
            } else {
               this.hideRow(this.revisionRow);
            }

            if (user.getFlags() != 0) {
               this.fileSizeRow.setValue(user.getFlagsName());
               this.showRow(this.fileSizeRow);
            } else {
               this.hideRow(this.fileSizeRow);
            }
         } else {
            this.hideRow(this.versionRow);
            this.hideRow(this.revisionRow);
            this.hideRow(this.fileSizeRow);
         }

         // The comment count is written for every item and the row is never hidden here.
         this.commentsRow.setValue(Integer.toString(this.currentItem.getCommentCount()));
         // PhotoMetadata extras supply getAllFields(true), other extras getFields(). Null extras
         // leave the list empty, so the second loop below hides all ten rows.
         ExtrasHolder2 extras = this.currentItem.getOwnerInfo();
         List fields = Collections.emptyList();
         if (extras != null) {
            fields = extras instanceof PhotoMetadata ? extras.getAllFields(true) : extras.getFields();
         }

         int index;
         LabelledValue row;
         ExtraField field;
         String name;
         String value;
         // Fills rows up to the smaller of the field count and ten. A field with a null name or
         // value hides its row but keeps its slot, so later fields stay at their own index. With
         // 12 fields, fields 11 and 12 are not shown.
         for(index = 0; index < fields.size() && index < this.dynamicRows.size(); ++index) {
            row = (LabelledValue)this.dynamicRows.get(index);
            field = (ExtraField)fields.get(index);
            name = field.getName();
            value = field.getValue();
            if (name != null && value != null) {
               row.setTitle(name);
               row.setValue(value);
               this.showRow(row);
            } else {
               this.hideRow(row);
            }
         }

         // Hides the rows past the last field: with 3 fields rows 3 to 9 are hidden. With ten or
         // more fields this loop does not run.
         for(index = fields.size(); index < this.dynamicRows.size(); ++index) {
            row = (LabelledValue)this.dynamicRows.get(index);
            this.hideRow(row);
         }

         this.detailsSection.setEnabled(true);
      } catch (ItemException e) {
         this.detailsSection.setEnabled(false);
         this.editLabel.setVisible(false);
      }

      // These layouts apply the exclude flags changed above; without them hidden rows would still
      // take up space.
      this.propertiesComposite.layout();
      this.tagsComposite.layout();
      this.detailsComposite.layout();
      // Stamped even after a failure, so events arriving within the next second are delayed by 200
      // ms.
      this.lastUpdate = (new Date()).getTime();
   }

   /**
    * Returns null when the version time is 0, when the item is a SecuredEntry, or when formatting
    * gives an empty string. An ItemException from getVersionAt goes up to updateDetails, which
    * stops filling rows.
    */
   private String formatChangeDate(AbstractItemNode item) throws ItemException {
      long version = item.getVersionAt(this.host.getContentFacade().getTimeout());
      String text = null;
      if (version != 0L && !(item instanceof SecuredEntry)) {
         text = Formatter.formatTimestamp(version);
      }

      return text != null && text.length() != 0 ? text : null;
   }

   /**
    * Passes both hints to Composite unchanged.
    */
   @Override
   public Point computeSize(int widthHint, int heightHint) {
      return super.computeSize(widthHint, heightHint);
   }

   /**
    * Does nothing when the pane is disposed or the sidebar is hidden, so a hidden pane keeps its
    * old values until a later scheduleUpdate runs. With the time machine filter active, the item
    * must pass filter.accepts; an ItemException there counts as accepted.
    */
   final void refresh() {
      TimeMachineFilter filter = this.host.getContentFacade().getTimeMachineFilter();
      if (!this.isDisposed() && this.host.isSidebarVisible()) {
         boolean accepted = true;

         try {
            if (false) {
               throw (ItemException)null;
            }

            accepted = !filter.isActive() || this.currentItem != null && filter.accepts(this.currentItem, false);
         } catch (ItemException e) {
            accepted = true;
         }
         // 说明有数据
         if (this.currentItem != null && accepted) {
            try {
               if (this.currentSource instanceof DirectLink) {
                  // currentSource is non-null here, because onSelectionChanged wraps the base
                  // entity whenever the target entry is non-null.
                  this.titleLabel.setText(WidgetFactory.escapeMnemonics(this.currentSource.getDisplayName(this.shouldShowRealName())));
               } else {
                  this.titleLabel.setText(WidgetFactory.escapeMnemonics(this.currentItem.getDisplayName(this.shouldShowRealName())));
               }

               this.titleLabel.getParent().layout();
            } catch (ItemException e) {
               // A recoverable failure leaves the title empty; any other failure shows "...".
               if (e.isRecoverable()) {
                  this.titleLabel.setText("");
               } else {
                  this.titleLabel.setText("...");
               }
            }

            try {
               // The edit icon shows if the item grants EDIT_ELEMENT, the source reports canEdit,
               // or the item is an editable RemoteUser. Any ItemException hides it.
               this.editLabel.setVisible(this.currentItem.hasPermission(Permission.EDIT_ELEMENT) || this.currentSource.canEdit() || this.currentItem instanceof RemoteUser && ((RemoteUser) this.currentItem).isEditable());
            } catch (ItemException e) {
               this.editLabel.setVisible(false);
            }

            // The thumbnail is updated before the details, and both read the same currentItem.
            this.updateThumbnail();
            this.updateDetails();
         } else {
            // Clears the title, description, tags and share link and disables both sections. The
            // property rows keep their last values inside the disabled details section.
            this.titleLabel.setText("");
            this.thumbnailSection.setEnabled(false);
            this.detailsSection.setEnabled(false);
            this.descriptionLabel.setText("");
            this.hideControl(this.descriptionLabel);
            this.tagsRow.setValue((String)null);
            this.hideControl(this.tagsComposite);
            this.shareLink.setText("");
            this.shareLink.setToolTipText((String)null);
            this.hideControl(this.shareLink);
            this.editLabel.setVisible(false);
         }

         // Lays out the chain of parents down to detailsComposite; updateSize then recomputes the
         // scrolled content height for the new rows.
         this.layout(new Control[]{this.detailsComposite});
         this.updateSize();
      }
   }

   /**
    * Reads the full-names setting from the session; an AccessDeniedException gives false, so
    * display names are used.
    */
   private boolean shouldShowRealName() {
      try {
         return App.getSession().getSettings().isFullNames();
      } catch (AccessDeniedException e) {
         return false;
      }
   }

   /**
    * Schedules a refresh on both show and hide. refresh itself checks the facade's sidebar
    * visibility, not this widget's.
    */
   @Override
   public void setVisible(boolean visible) {
      super.setVisible(visible);
      this.scheduleUpdate(EventType.GENERAL);
   }

   public void reload() {
      this.scheduleUpdate(EventType.GENERAL);
   }

   /**
    * Only the six listed event types schedule a refresh; any other type falls through to default
    * and does nothing. On the display thread with a live display the runnable goes to timerExec.
    * From any other thread a TimerStartRunnable holding the display and delay is passed to
    * ServiceLocator.runAsyncIfAlive. A disposed pane schedules nothing.
    */
   private void scheduleUpdate(EventType type) {
      switch(type) {
      case GENERAL:
      case THUMBNAIL_CHANGED:
      case CONTENT_CHANGED:
      case COMMENT_CHANGED:
      case PREVIEW_CHANGED:
      case EXTRA_CHANGED:
         // wait longer when the last update was less than a second ago
         int delay = 80;
         // Example: if updateDetails finished at time t, an event at t+400 ms waits 200 ms and one
         // at t+1500 ms waits 80 ms.
         if (System.currentTimeMillis() - this.lastUpdate < 1000L) {
            delay = 200;
         }

         int finalDelay = delay;
         if (!this.isDisposed()) {
            Display display = this.getDisplay();
            if (!display.isDisposed() && Thread.currentThread() == display.getThread()) {
               display.timerExec(finalDelay, this.refreshRunnable);
            } else {
               ServiceLocator.runAsyncIfAlive(this, new TimerStartRunnable(this, display, finalDelay));
            }
         }
      default:
      }
   }

   /**
    * Compares by identity, so only events for the folder object that is currently shown cause a
    * refresh.
    */
   public void onEventReceived(Folder2 folder, EventType type, Object data) {
      if (folder == this.currentItem) {
         this.scheduleUpdate(type);
      }

   }

   /**
    * Unlike onEventReceived, this schedules for any item without comparing it to currentItem.
    */
   public void onEventSent(AbstractItemNode item, EventType type, Object data) {
      this.scheduleUpdate(type);
   }

   public void onStateChanged(boolean state) {
   }

   /**
    * current must be non-null. When there is no single node but there is a target, currentSource
    * becomes a WrappedItem of the base entity, so refresh and updateDetails can call it without a
    * null check.
    */
   public void onSelectionChanged(Selection previous, Selection current) {
      this.selection = current;
      this.currentItem = current.getTargetEntry();
      this.currentSource = current.getSingleNode();
      if (this.currentSource == null && this.currentItem != null) {
         this.currentSource = new WrappedItem(current.getBaseEntity());
      }

      this.scheduleUpdate(EventType.GENERAL);
   }

   /**
    * Treated as a general update, with the same delay rules as any other event.
    */
   public void onRefreshRequested() {
      this.scheduleUpdate(EventType.GENERAL);
   }

   /**
    * Passes the event type through, so only the types listed in scheduleUpdate lead to a refresh.
    */
   public void onResult(SyncElement element, EventType type, Object data) {
      this.scheduleUpdate(type);
   }
}
