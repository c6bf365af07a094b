package app.ui;

/**
 * Transforms strings into profile accounts if possible
 */
public class LoginPasswordDialog extends DialogFacade {
	/** The resulting item */
	private AbstractItemNode item;

	/** Use the resolver */
	private PasswordItemResolver resolver;
	
	/** true if the current input is valid */
	boolean hasValidInput = false;

	/**
	 * Creates a LoginPasswordDialog
	 */
	public LoginPasswordDialog( PasswordItemResolver r ) {
		resolver = r;
	}

	@Override
	public String getTitle() {
		return Messages2.getString( "LoginPasswordDialog.title", resolver.getItem().getShortName() ); //$NON-NLS-1$
	}

	@Override
	public FacadeHeader createHeader() {
		// No password gives ".login". A password with an account key gives ".login.key", and
		// without one ".key". The suffix selects both the header and message keys.
		String key = resolver.hasPassword() ? usesAccountKey() ? ".login.key" : ".key" : ".login"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String title = Messages2.getString( "LoginPasswordDialog.header" + key, resolver.getItem().getShortName() ); //$NON-NLS-1$
		String details = Messages2.getString( "LoginPasswordDialog.header.msg" + key, resolver.getItem().getShortName() ); //$NON-NLS-1$
		return new FacadeHeader( title, details );
	}

	@Override
	public FooterPane createFooter() {
		return new LoginPasswordState( this );
	}

	public String getUserName() {
		DefaultUser du = DefaultUser.loadDefault();
		return du == null ? "" : du.getName(); //$NON-NLS-1$
	}

	public boolean usesAccountKey() {
		// The account key applies whenever no user is logged in yet.
		return !App.getStore().isLoggedIn();
	}

	public boolean hasPassword() {
		return resolver.hasPassword();
	}
	
	/**
	 * Sets the data fields and tries to transform it into an item.
	 * Falls back to a login with name and email if the password cannot be resolved.
	 * 
	 * @param name 
	 * @param email
	 * @param pass
	 * @param hint
	 */
	public void setCredentials(String name, String email, String pass, boolean hint) throws ErrorEvent, InterruptedException {
		// First resolves pass as a password. On failure it retries pass as a query. If either step
		// ends in ErrorEvent, it falls back to a name and email login.
		Exception deferred = null;

		try {
			try {
				item = resolver.fetchRetryingCase( new Password( pass, false ), hint );
			}
			catch( ServiceException e ) {
				deferred = new ErrorEvent( Messages2.getString("Error.Password.invalid.msg"), false ); //$NON-NLS-1$
			}
			catch( ItemException e ) {
				deferred = new ErrorEvent( Messages2.getString("Error.Password.invalid.msg"), false ); //$NON-NLS-1$
			}
			catch( NoMatchException e ) {
				deferred = new ErrorEvent( Messages2.getString("Error.Password.invalid.msg"), false ); //$NON-NLS-1$
			}
			
			if( deferred != null ) {
				try {
					// With no key in the query, the deferred ErrorEvent is rethrown and
					// reaches the outer catch.
					item = fetchFromQuery( pass, hint, deferred );
				}
				catch( ItemException e ) {
					throw new ErrorEvent( Messages2.getString("Error.Password.invalid.msg"), false ); //$NON-NLS-1$
				}
				catch( NoMatchException e ) {
					throw new ErrorEvent( Messages2.getString("Error.Password.invalid.msg"), false ); //$NON-NLS-1$
				}
				catch( ServiceException e ) {
					throw new ErrorEvent( Messages2.getString("Error.Password.invalid.msg"), false ); //$NON-NLS-1$
				}
			}
		}
		catch( ErrorEvent e ) {
			try {
				item = resolver.loginAndFetch( name, email );
			}
			catch( ErrorEvent e2 ) {
				// When a password was typed, its error is reported instead of the login error.
				if( pass.length() > 0 )
					throw e;
				
				throw e2;
			}
		}
	}

	/**
	 * @param pass
	 * @param exact
	 * @param defer the exception to rethrow if the query has no key
	 * @throws ItemException
	 * @throws ItemConflictException
	 * @throws ServiceException
	 * @throws ErrorEvent
	 */
	private AbstractItemNode fetchFromQuery( String pass, boolean exact, Exception defer ) throws ItemException, ItemConflictException, ServiceException,
	ErrorEvent {
		QueryParams params = new QueryParams( pass );
		if( params.getKey() != null ) {
			return resolver.fetchRetryingCase( params.getKey(), exact );
		}
		
		// Keeps the deferred exception's type when it is a declared one; anything else is wrapped.
		if( defer instanceof ErrorEvent )
			throw (ErrorEvent)defer;
		if( defer instanceof ItemException )
			throw (ItemException)defer;
		throw new ErrorEvent( defer );
	}

	/**
	 * React to input changes and check whether the 'next' button shall be enabled.
	 */
	public void onInputChanged(String email, String name, String pass) {
		// Input is valid when pass is a valid password. Otherwise it needs a valid email and a
		// non-empty name.
		boolean inputValid;
		try {
			new Password( pass, false );
			inputValid = true;
		}
		catch( ServiceException e2 ) {
			try {
				new SafeName( email, false );
				inputValid = name.length() > 0;
			}
			catch( InvalidFileNameException e ) {
				inputValid = false;
			}
		}

		// A refresh is requested only when validity changes.
		if( hasValidInput != inputValid ) {
			hasValidInput = inputValid;
			requestRefresh();
		}
	}

	/**
	 * Returns the item
	 * @return the resolved item
	 * @throws TaskAbortException if no item has been resolved
	 */
	public AbstractItemNode requireItem() throws TaskAbortException {
		if( item == null )
			throw new TaskAbortException();
		
		return item;
	}
}
