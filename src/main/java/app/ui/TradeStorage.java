package app.ui;

import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encapsulates some helper methods for the trade properties facade
 */
public class TradeStorage {
	/**
	 * Fields are set once in the constructor, apart from tradingMessage and info, which
	 * updateMessages rewrites.
	 */
	static final Logger log = LoggerFactory.getLogger( TradeStorage.class );
	
	/** The member key. */
	private final ElementKey userKey;
	/** The volumes selected by this user */
	private final ElementKey[] volumes;
	/** The volumes to offer in addition to the currently selected ones */
	private final ElementKey[] extraVolumes;
	
	/** The trader data log. */
	private final QuotaInfo storage;
	
	/** An initial value for the usage */
	private final long freeSpaceAtStart;
	
	/** The trade properties. */
	final MediatorManager tradeProps;

	/** Settings of the user */
	private final OnlineTimeLog onlineTimeLog;
	
	/**
	 * Null when no error bytes were reported for the current network's data node; otherwise that
	 * byte count, formatted.
	 */
	private final String storageError;

	/**
	 * When non-null, updateMessages shows this error in place of any trading message.
	 */
	private final Exception initError;
	private String tradingMessage;
	private String info;

	private final PreferencesFacade parentShell;

	private final Database settings;
	
	/**
	 * Instantiates a new trade storage.
	 *
	 * @param shell
	 *            the facade used to open preference pages
	 * @param settings
	 *            the settings holding the quota limit
	 * @param controller
	 *            the network controller
	 * @param data
	 *            the quota info
	 */
	public TradeStorage(PreferencesFacade shell, Database settings, NetworkController controller, QuotaInfo data) throws AuthException, ItemException {
		this.parentShell = shell;
		tradeProps = controller.getConfig();
		onlineTimeLog = tradeProps.getSettings();
		userKey = ItemManager.getCurrentRoot().getKey();
		volumes = onlineTimeLog.getItems();
		tradingMessage = null;
		initError = controller.getScheduler().getNodeError();
		
		storage = data;
		this.settings = settings;

		NodeId volume = DataApplication.currentNetwork().getDataInfo();
		long error = storage.getEarned().getErrorBytes( volume );
		storageError = error == 0 ? null : Formatter.formatSize( error );
		
		// Used bytes of the current data node minus the free space: 5 GB used with 2 GB free gives
		// 3 GB. updateMessages compares estimates against this value.
		freeSpaceAtStart = storage.getEarned().getUsedBytes( volume ) - storage.getFreeSpace();
		// The copy is one shorter than volumes. The guard keeps an empty volumes array from
		// allocating size -1, which would throw NegativeArraySizeException.
		extraVolumes = volumes.length == 0 ? new ElementKey[0] :
			(ElementKey[])ArrayUtils.replaceItem(volumes, userKey, new ElementKey[volumes.length - 1]);

		// One TraderRemovalListener is registered per extra volume.
		registerListeners( extraVolumes );
	}

	private void registerListeners( ElementKey[] extraVolumes ) {
		for( ElementKey c : extraVolumes ) {
			Services2.getManager().getDispatcher().fetch(null, new KeyPair( c ), new TraderRemovalListener( this, c ) );
		}
	}

	/** 
	 * @return true if the user's own key is among the selected volumes
	 */
	public boolean hasExtraVolumes() {
		return ArrayUtils.contains( volumes, userKey );
	}
		
	/**
	 * Returns the current consumption
	 *
	 * @return Returns the usedQuota
	 */
	public String formatUsedQuota() {
		return Formatter.formatSize( usedQuota() );
	}

	private long usedQuota() {
		return (onlineTimeLog.getLastSampleTime());
	}

	/**
	 * Returns the current quota
	 *
	 * @return Returns the totalQuota
	 */
	public String formatTotalQuota() {
		return Formatter.formatPercentDigits( onlineTimeLog.getLastValue(), 4 );
	}
	
	/**
	 * Returns the estimated size which would result
	 * if the given limit were applied
	 * 
	 * @param limit
	 * @return the estimated size in bytes, 0 if medium is false
	 */
	private long estimateBytes( boolean medium, int limit ) {
		// The limit is in gigabytes. The long literal keeps the product from overflowing int:
		// limit 3 gives 3221225472 bytes, above Integer.MAX_VALUE.
		if( medium )
			return OnlineTimeLog.computeRate( onlineTimeLog.getLastValue(), limit * 1073741824L,
					onlineTimeLog.getLastSampleTime(), volumes.length );
		else
			return 0;
	}
	
	/**
	 * Returns the estimated size which would result
	 * if the given limit were applied.
	 * 
	 * @param limit
	 * @return the formatted estimated size
	 */
	public String formatEstimatedSize( int limit ) {
		return Formatter.formatSize( estimateBytes( true, limit ) );
	}
	
	/**
	 * Return a page with configuration options for advanced network usage.
	 */
	public AdvancedTradePage getVolumeSelection() {
		return new AdvancedTradePage( tradeProps, extraVolumes );
	}

	public DetailedTradePage getVolumeView() {
		return new DetailedTradePage( tradeProps.getStorage(), storage );
	}

	/**
	 * @return the configured limit in gigabytes
	 */
	public int getLimit() {
		// Integer division truncates: a 1.5 GB quota reports 1.
		return (int)(settings.getStorageQuota().getEffectiveLimit() / 1073741824L);
	}
	
	/**
	 * Returns the formatted quota label
	 * @param limit 
	 * @return the label in brackets
	 */
	public String formatQuotaLabel( int limit ) {
		String ss = formatQuotaSize( limit );
		// The divisor counts the extra volumes plus one, so two extra volumes give "(... / 3)".
		if( extraVolumes.length > 0 )
			ss += " / " + (extraVolumes.length + 1);
		
		return "(" + ss + ")";
	}

	/**
	 * @return the quota size formula for the given limit
	 */
	private String formatQuotaSize( int limit ) {
		// The shown limit is capped at MAX = max(10 * used, 20 GB). With 1 GB used and limit 30,
		// the text shows 20 GB. With 3 GB used and limit 40, it shows "10 * 3 GB".
		String ss;
		long claim = usedQuota();
		long newLimit = limit * 1073741824L;
		final long AVG = 20L * 1073741824L;
		final long MAX = Math.max( 10 * claim, AVG );
		if(newLimit > MAX) {
			if(MAX == AVG) {
				ss = formatTotalQuota() + " * " + Formatter.formatSize((double)AVG);
			}
			else {
				ss =  formatTotalQuota() + " * 10 * " + Formatter.formatSize(claim);
			}
		}
		else {
			ss = formatTotalQuota() + " * " + Formatter.formatSize( newLimit );
		}
		return ss;
	}

	
	/**
	 * Returns the trading message
	 * 
	 * @return Returns the trading message
	 */
	public String getTradingMessage() {
		// Can return null while trading is enabled and updateMessages set no message.
		if( isTradingEnabled() )
			return tradingMessage;
		
		return Messages2.getString("Trading.admin.disabled"); //$NON-NLS-1$
	}
	

	/**
	 * @return true unless the "notrading" property is set
	 */
	public boolean isTradingEnabled() {
		// Any value of "notrading" disables trading, even an empty one.
		if( AppContext.getApplication().getInfo().getProperty( "notrading" ) == null ) //$NON-NLS-1$
			return true;
		
		return false;
	}

	/**
	 * Checks if there is quota left
	 * 
	 * @return true, if there is quota left
	 */
	public boolean hasQuotaLeft() {
		long est = estimateBytes( true, getLimit() );
		// Returns true when the user's key is not among the volumes or the estimate is 0.
		if( ArrayUtils.contains( volumes, userKey ) && est != 0 )
			return storage.getFreeSpace() - est >= 0;

		return true;
	}
		
	/**
	 * Returns the minimum number of gigabytes needed for an operation which requires
	 * some additional free space.
	 */
	public int minimumGigabytes() {
		// Returns 1 when quota is left. Otherwise it returns the smallest size from 1 up to
		// getLimit() whose estimate fits the free space. If none fits, it returns getLimit(), or 0
		// when the limit is 0.
		if( !hasQuotaLeft() ) {
			int size = 0;
			long toExpand = storage.getFreeSpace() - estimateBytes( true, getLimit() );
			if( toExpand < 0 ) {
				for( ; toExpand < 0 && size < getLimit(); ) {
					++size;
					toExpand = storage.getFreeSpace() - estimateBytes( true, size );
				}
			} 
			return size;
		}
		return 1;
	}

	public String getInfo() {
		return info;
	}
	

	/**
	 * Checks if is connected.
	 * 
	 * @return true unless the connection reports being offline
	 */
	private boolean isConnected() {
		// A NotConnectedException counts as connected, so the connection hint is still offered.
		try {
			return DataApplication.currentNetwork().getConnection().open().isUsable();
		}
		catch( NotConnectedException e ) {
			// ignore
		}
		return true;
	}

	/**
	 * Updates the trading and info messages.
	 * 
	 * @param checked
	 * @param currentLimit
	 */
	public void updateMessages(boolean checked, int currentLimit) {
		if( initError == null ) {
			tradingMessage = null;
			// The "storage" link created here is handled by openAction.
			if( estimateBytes( checked, currentLimit ) < freeSpaceAtStart ) {
				tradingMessage = Messages2.markExternalLinks( Messages2.getString("TradeProperties.7", //$NON-NLS-1$
						Messages2.createLink(LinkType.EXTERNAL, "storage") ) ); //$NON-NLS-1$ 
			}
		}
		else {
			tradingMessage = Messages2.getString("TradePropertiesFacade.DataError", //$NON-NLS-1$
					initError.getLocalizedMessage() == null ? initError.toString() : initError.getLocalizedMessage() );
		}
		
		// update info message
		if(!hasQuotaLeft()) {
			// The quota warning takes precedence over the oversized-limit hint below.
			info = Messages2.getString("TradeProperties.quotaWarning"); //$NON-NLS-1$
		}
		else if( currentLimit * 1073741824L > 20L * 1073741824L && 
				currentLimit * 1073741824L > 10*usedQuota() ) {
			 // Same thresholds as the cap in formatQuotaSize: above 20 GB and above 10 times the
			 // used amount.
			 info = Messages2.getString("TradeProperties.2") + " " +  //$NON-NLS-1$ //$NON-NLS-2$
			 		Messages2.markExternalLinks( Messages2.getString( "ProblemsPane.SeeFAQ", Messages2.createLink(LinkType.EXTERNAL, "faq") ) ); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else {
			info = ""; //$NON-NLS-1$
			
			// The "connection" link is added only when isConnected reports true.
			if( isConnected() )
				info += Messages2.getString("TradePropertiesComposite.connection", //$NON-NLS-1$
						Messages2.createLink(LinkType.INTERNAL, "connection") ) + '\n'; //$NON-NLS-1$
		}
	}

	/**
	 * Applies the changes and resets the network. Throws an
	 * exception in case of severe problems like storage errors.
	 * @param apply 
	 * @param newLimit 
	 * 
	 * @throws ErrorEvent
	 */
	public void applyQuota( boolean apply, int newLimit ) throws ErrorEvent, InterruptedException {
		try {
			// The new limit is saved before the network reset. The reset and config refresh run
			// whether or not the limit changed. Only ChainedIOException is wrapped.
			if( apply )
				tradeProps.fetchAll( userKey );
			else
				tradeProps.fetchArray( userKey );
			
			if( newLimit != getLimit() ) {
				settings.getStorageQuota().setSizeLimit( newLimit * 1073741824L );
				settings.save();
			}

			DataApplication.currentNetwork().reset();
			Services2.getConfig().refresh();
		}
		catch( ChainedIOException e ) {
			throw new ErrorEvent(e);
		}
	}

	/**
	 * Returns the storageError.
	 *
	 * @return the storageError
	 */
	public String getStorageError() {
		return storageError;
	}

	/**
	 * Reacts to a hyper link clicked in the header label
	 *
	 * @param shell the active shell
	 * @param page the page to be opened
	 * @throws ErrorEvent if something fails
	 */
	public void openAction(Shell shell, String page) throws ErrorEvent {
		// Page names match the links built in updateMessages. "storage" and "faq" open the same
		// URL, and unknown names fall through to the last branch. page must not be null.
		if( page.equals( "buy" ) ) { //$NON-NLS-1$
			parentShell.open( 3 );
		}
		else if( page.equals( "storage" ) ) { //$NON-NLS-1$
			ServiceLocator.getService(ExternalBrowser.class).openUrl(shell.getDisplay(), AppUrls.faqAnchor16bUrl() );
		}
		else if( page.equals( "connection" ) ) { //$NON-NLS-1$
			parentShell.open( 1 );
		}
		else if( page.equals( "invite" ) ) { //$NON-NLS-1$
			try {
				InviteWizard wizard = new InviteWizard( ItemManager.getCurrentRoot() );
				ServiceLocator.getUi().showInviteWizard( shell, wizard );
			}
			catch( ItemException e ) {
				throw new ErrorEvent(e);
			}
			catch( InterruptedException e ) {
				// Restores the interrupt flag; the wizard ends without an error.
				Thread.currentThread().interrupt();
			}
		}
		else if( page.equals( "faq" ) ) { //$NON-NLS-1$
			ServiceLocator.getService(ExternalBrowser.class).openUrl(shell.getDisplay(), AppUrls.faqAnchor16bUrl() );
		}
		else {
			ServiceLocator.getService(ExternalBrowser.class).openUrl(shell.getDisplay(), AppUrls.faqAnchor16cUrl() );
		}
	}

	/** 
	 * @return true if the storage reports any volumes
	 */
	public boolean hasVolumes() {
		return storage.getEarned().getVolumes().length > 0;
	}
}
