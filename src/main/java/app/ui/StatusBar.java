/*
 * Builds a status bar of three side-by-side areas: speed and path details, info text with a more
 * link, and a lock area that shows the user. The listener classes, StatusBarRefresher and
 * SpeedUpdater all hold the bar and read its package-private widgets and model directly. The
 * constructor has to create every widget before it registers with the model, schedules the first
 * refresh and starts the speed loop. Loaded icons are kept in a list that StatusBarDisposeListener
 * frees.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class StatusBar extends Composite implements ControlListener2
{
	/**
	 * Source of every value shown; it is disposed together with the bar.
	 */
	final StatusFacade model;

	Label lightLabel;
	/**
	 * The light image is replaced on each refresh, so it is kept out of images and freed on its
	 * own.
	 */
	ImageHandle statusImage;

	Label downloadLabel;
	Label uploadLabel;

	CommandLink ownerLink;
	CommandLink folderLink;
	Label actionLabel;

	Label ownerArrow;
	Label folderArrow;
	Label sizeLabel;
	
	Link statusLink;

	Label infoLabel;
	Label lockLabel;
	/**
	 * Separator in front of the info text; it is hidden along with moreLink when the model has no
	 * info.
	 */
	final Label infoSeparator;
	Link moreLink;
	
	/**
	 * ImageHandle objects for the fixed icons; they are disposed and the list emptied when the bar
	 * is disposed.
	 */
	final List images = new ArrayList();
	
	/**
	 * Created before the constructor body runs; SpeedUpdater reschedules this same field each
	 * second.
	 */
	final Runnable speedTask = new SpeedUpdater(this);

	public StatusBar(StatusFacade model, Composite parent, ColorPalette itemContext)
	{
		super(parent, SWT.NONE);
		
		this.model = model;
		
		// Registered first so that icons and the model are released whenever the bar is disposed.
		addDisposeListener(new StatusBarDisposeListener(this, model));
		
		// Three columns: speed bar, info bar and lock area; only the speed bar takes up extra
		// width.
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);

		Composite speedBar = new Composite(this, SWT.NONE);
		// Eight columns, one for each child added below: light, spacer, upload, spacer, download,
		// spacer, owner fields, status link; StatusBarRefresher drops this to 7 when the status
		// link is excluded.
		layout = new GridLayout(8, false);
		layout.marginHeight = 0;
		layout.marginLeft = 5;
		layout.marginWidth = 0;
		speedBar.setLayout(layout);
		speedBar.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));

		createLightLabel(speedBar);

		createSpacer(speedBar);

		createUploadSpeed(speedBar);
		
		createSpacer(speedBar);

		createDownloadSpeed(speedBar);
		
		createSpacer(speedBar);
		
		createOwnerFields(speedBar, itemContext);

		createStatusLink(speedBar);

		Composite infoBar = new Composite(this, SWT.NONE);
		infoBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 5;
		infoBar.setLayout(layout);

		infoSeparator = createSpacer(infoBar);
		
		createMoreLink(infoBar);
		
		// right, locked indicator
		Composite lockCont = new Composite(this, SWT.NONE);
		lockCont.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		lockCont.setLayout(layout);

		createSpacer(lockCont);
		
		createLockIcon(lockCont);
		
		// Listening starts only once every widget exists, because onChanged schedules a refresh
		// that reads all of them.
		model.setListener(this);
		model.getToolbar().setListener(this);

		// Queues the first refresh; the speed labels are filled at once and then every second.
		refresh();
		// and start speed update
		speedTask.run();
	}
	
	/**
	 * Adds a vertical separator 20 pixels high that fills its cell and returns it so callers can
	 * keep it.
	 */
	private Label createSpacer(Composite speedBar)
	{
		Label spacer = WidgetFactory.createLabel(speedBar, SWT.VERTICAL|SWT.SEPARATOR);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.heightHint = 20;
		spacer.setLayoutData(gd);
		
		return spacer;
	}

	private void createMoreLink(Composite parent)
	{
		infoLabel = WidgetFactory.createLabel(parent, SWT.NONE);
		infoLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		
		moreLink = WidgetFactory.createLink(parent, SWT.NONE);
		moreLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		// The message is wrapped in parentheses; selecting the link is handled by
		// MoreLinkListener, which shows the preferences.
		moreLink.setText("("+Messages2.getString("StatusBar.GetMoreLink", Messages2.createLink(LinkType.INTERNAL, "more"))+")");
		moreLink.addSelectionListener(new MoreLinkListener(this));
	}

	/**
	 * Two columns: lockLabel, which takes clicks and later shows the user name, then a label that
	 * shows the lock image.
	 */
	private void createLockIcon(Composite parent)
	{
		Composite lockCont = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		PlatformInfo clientMode = ServiceLocator.getService(PlatformInfo.class);
		if(clientMode.getVersion() == 1)
		{
			// extra right padding in this mode
			layout.marginRight = 10;
		}
		lockCont.setLayout(layout);
		lockLabel = WidgetFactory.createLabel(lockCont, SWT.NONE);
		lockLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		lockLabel.addMouseListener(new LockIconListener(this));
		ImageHandle lockImage = new ImageLoader("statusbar/lock.png").load();
		images.add(lockImage);
		Label textLabel = WidgetFactory.createLabel(lockCont, SWT.NONE);
		textLabel.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false));
		textLabel.setImage(lockImage.getImage());
	}
	final MainFacade getMainFacade()
	{
		return model.getMainFacade();
	}

	private void createStatusLink(Composite speedBar)
	{
		statusLink = WidgetFactory.createLink(speedBar, SWT.NONE);
		statusLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		statusLink.addMouseListener( new StatusLinkDoubleClickListener(this) );
		statusLink.addSelectionListener( new StatusLinkSelectionListener(this) );
	}

	private void createLightLabel(Composite speedBar)
	{
		lightLabel = WidgetFactory.createLabel(speedBar, SWT.NONE);
		lightLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		lightLabel.addMouseListener(new ShellMouseListener(this));
	}
	/**
	 * Used by the download icon, the download speed label and the status link double-click.
	 */
	final void openDownloads()
	{
		DownloadsManager.open(getMainFacade());
	}
	
	private void createDownloadSpeed(Composite speedBar)
	{
		// Two columns with no spacing: the icon, then the speed text; a press on either opens the
		// download window.
		Composite downCont = new Composite(speedBar, SWT.NONE);
		
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		downCont.setLayout(layout);
		ImageHandle downImage = new ImageLoader("statusbar/download.png").load();
		images.add(downImage);
		Label iconLabel = WidgetFactory.createLabel(downCont, SWT.NONE);
		iconLabel.setImage(downImage.getImage());
		iconLabel.addMouseListener( new DownloadIconListener(this) );

		
		downloadLabel = WidgetFactory.createLabel(downCont, SWT.CENTER);
		downloadLabel.addMouseListener( new DownloadSpeedListener(this) );

		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		// The GC exists only to measure text and is disposed in finally, even if measuring throws.
		GC gc = new GC(downloadLabel);
		try
		{
			// size of max amount, plus padding
			gd.widthHint = gc.stringExtent("123 KB/s").x+5;
		}
		finally
		{
			gc.dispose();
		}
		downloadLabel.setLayoutData(gd);
	}

	private void createUploadSpeed(Composite speedBar)
	{
		Composite upCont = new Composite(speedBar, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		upCont.setLayout(layout);
		
		ImageHandle upImage = new ImageLoader("statusbar/upload.png").load();
		images.add(upImage);
		Label iconLabel = WidgetFactory.createLabel(upCont, SWT.CENTER|SWT.SHADOW_OUT);
		iconLabel.setImage(upImage.getImage());
		iconLabel.addMouseListener( new UploadIconListener(this) );
		uploadLabel = WidgetFactory.createLabel(upCont, SWT.CENTER);
		uploadLabel.addMouseListener( new UploadSpeedListener(this) );
		
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		GC gc = new GC(uploadLabel);
		// size of max amount
		gd.widthHint = gc.stringExtent("123 KB/s").x+5;
		
		gc.dispose();
		uploadLabel.setLayoutData(gd);
	}

	/**
	 * Used by the upload icon, the upload speed label and the status link double-click.
	 */
	final void openUploads()
	{
		UploadWindowFacade.open(getMainFacade());
	}
	
	private void createOwnerFields(Composite parent, ColorPalette itemContext)
	{
		Composite container = new Composite(parent, SWT.NONE);
		// Six columns: owner link, arrow, folder link, arrow, action label, size label;
		// StatusBarRefresher hides the empty parts and hides this whole container while status
		// text is shown.
		GridLayout layout = new GridLayout(6, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		container.setLayout(layout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		ownerLink = new CommandLink(container, itemContext.getSystemPainter());
		ownerLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		// Clicking the owner or folder link runs the command the model builds for that key.
		ownerLink.bindCommand(model.createOpenCommand("owner"));

		ownerArrow = WidgetFactory.createLabel(container, SWT.NONE);
		ownerArrow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		folderLink = new CommandLink(container, itemContext.getSystemPainter());
		folderLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		folderLink.bindCommand(model.createOpenCommand("folder"));

		folderArrow = WidgetFactory.createLabel(container, SWT.NONE);
		folderArrow.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		actionLabel = WidgetFactory.createLabel(container, SWT.NONE);
		actionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		// The hand cursor marks the item label as clickable; a left press opens the item location.
		actionLabel.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		actionLabel.addMouseListener( new ActionLabelListener(this) );
		
		sizeLabel = WidgetFactory.createLabel(container, SWT.NONE);
		sizeLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
	
	}
	
	/**
	 * Initialised with the other fields before the constructor body runs, so the constructor's
	 * refresh() finds it set.
	 */
	private final Runnable refreshTask = new StatusBarRefresher(this);
	/**
	 * Callback from the model and toolbar; it only schedules a refresh and does not touch widgets
	 * itself.
	 */
	public void onChanged()
	{
		refresh();
	}
	/**
	 * Defers the update by 10 ms through timerExec so that StatusBarRefresher rewrites the widgets
	 * on the display's thread.
	 */
	private void refresh()
	{
		// make sure it happens
		ServiceLocator.getDisplay().timerExec(10, refreshTask);
	}

	public Control getControl()
	{
		return this;
	}
}
