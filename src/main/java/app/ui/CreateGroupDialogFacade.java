/*
 * Dialog model for creating a group. The dialog sets the name, type, code and password, validate
 * checks them, and submit creates the group through the store according to the type. Three
 * KeyPairGeneratorThread objects are created in the constructor and passed to every store call,
 * while labels and the link preview come from localized strings and UrlBuilder.
 */
package app.ui;

@LocalizationKeys({
	"NewCreateGroupDialogFacade.0",
	"NewCreateGroupDialogFacade.1",
	"NewCreateGroupDialogFacade.2",
	"NewCreateGroupDialogFacade.subtitle",
	"NewCreateGroupDialogFacade.7",
	"NewCreateGroupDialogFacade.9",
	"NewCreateGroupDialogFacade.13",
	"NewCreateGroupDialogFacade.14",
	"NewCreateGroupDialogFacade.17",
	"NewCreateGroupDialogFacade.Title"
})
public class CreateGroupDialogFacade extends DialogFacade {
	private final MainFacade session;
	private AccountType groupType;
	private String groupName;
	private String groupCode;
	private Password password;
	// Fixed at three entries, and the same array reference is passed by all three creation paths.
	private final KeyPairGeneratorThread[] roles;
	
	public CreateGroupDialogFacade(MainFacade session) {
		this.session = session;
		// Starts with a fresh Password, so formatName and the password-protected creation path
		// have one even if setPassword is never called.
		this.password = new Password();
		this.roles = new KeyPairGeneratorThread[3];
		for (int i = 0; i < roles.length; i++)
			roles[i] = new KeyPairGeneratorThread();
	}
	
	@Override
	public FooterPane createFooter() {
		return new CreateGroupFooter(this,
				Messages2.getString("NewCreateGroupDialogFacade.0"),
				Messages2.getString("NewCreateGroupDialogFacade.1"),
				AppUrls.faqAnchor11Url());
	}
	
	@Override
	public FacadeHeader createHeader() {
		String headline = Messages2.getString("NewCreateGroupDialogFacade.2");
		String subHeadline = Messages2.getString("NewCreateGroupDialogFacade.subtitle");
		return new FacadeHeader(headline, subHeadline);
	}
	
	@Override
	public String getTitle() {
		return Messages2.getString("NewCreateGroupDialogFacade.Title");
	}
	
	private ElementKey createGroupWithOptions(String name, boolean withLocalPermissions, boolean hasPassword, boolean invitable) throws InterruptedException, ErrorEvent, StoreRequestException, StoreResponseException, StoreStateException, AcceptorLettersMessage, TextMessage, NamedTextMessage {
		// Unlike createPublicGroup, this passes false as the third argument. The password is sent
		// only when hasPassword is true, and the group is made invitable only when both invitable
		// and hasPassword hold.
		return App.getStore().joinGroup(roles, name, false, invitable && hasPassword, withLocalPermissions, hasPassword? password : null);
	}
	
	private ElementKey createPublicGroup(String name, boolean invitable) throws InterruptedException, ErrorEvent, StoreRequestException, StoreResponseException, StoreStateException, AcceptorLettersMessage, TextMessage, NamedTextMessage {
		return App.getStore().joinGroup(roles, name, true, invitable, false, null);
	}
	
	private ElementKey createBusinessGroup(String name, String code) throws InterruptedException, ErrorEvent, StoreRequestException, StoreResponseException, StoreStateException, AcceptorLettersMessage, TextMessage, NamedTextMessage {
		return App.getStore().redeemCode(roles, name, new CodeMessage(code), false, null);
	}
	
	public String getDefaultName() {
		return Messages2.getString("CreateGroupFacade.defaultName");
	}
	
	public String getPasswordLabel() {
		return Messages2.getString("NewCreateGroupDialogFacade.7");
	}
	
	public String getCodeLabel() {
		return Messages2.getString("NewCreateGroupDialogFacade.9");
	}
	
	public String getPrivacyLabel() {
		return Messages2.getString("NewCreateGroupDialogFacade.13");
	}
	
	public String getInviteLabel() {
		return Messages2.getString("NewCreateGroupDialogFacade.14");
	}
	
	public String getErrorLabel() {
		return Messages2.getString("NewCreateGroupDialogFacade.17");
	}
	
	// When the text equals the default name, its first and last characters are dropped before the
	// link is built; for a 12-character default, the 10 inner characters are used. A name that
	// Path rejects yields "...". The password is included only when withSecurity is true.
	public String formatName(String text, boolean withSecurity) {
		try {
			if (getDefaultName().equals(text))
				text = text.substring(1, text.length() - 1);
			return UrlBuilder.buildLink(new Path(text), (withSecurity? password : null), false);
		} catch (InvalidFileNameException e) {
			return "...";
		}
	}

	public void setPassword(Password password) throws InvalidFileNameException {
		this.password = password;
	}

	public Password getPassword() {
		return password;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupType(AccountType groupType) {
		this.groupType = groupType;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	// Returns null when all checks pass, otherwise the first failure together with the control it
	// concerns. Business groups also need a code whose normalized form has at least 16 characters,
	// and the message shows the expected grouped format.
	public FailureInfo validate(Cancelable nameTarget, Cancelable codeTarget) {
		if (!isValidGroupName(groupName))
			return new FailureInfo(MessageType.ERROR, Messages2.getString("CreateGroupFacade.groupName.invalid", 7), nameTarget);
		
		if (groupType == AccountType.BUSINESS) {
			if (StringUtil.isEmpty(groupCode) || Identifier.normalize(groupCode).length() < 16)
				return new FailureInfo(MessageType.ERROR, Messages2.getString("CreateGroupFacade.groupCode.invalid", "ABCD-EFGH-IJKL-MNOP"), codeTarget);
		}
		return null;
	}

	// Rejects null and the default placeholder name. Otherwise the MinLengthName constructor
	// performs the check and signals failure by throwing InvalidFileNameException.
	public boolean isValidGroupName(String name) {
		try {
			if (name == null || getDefaultName().equals(name))
				return false;
			
			new MinLengthName(name, UserServices.sessionActive);
			return true;
		} catch (InvalidFileNameException e) {
			return false;
		}
	}
	
	// groupType must be set before this call, because switching on a null enum throws
	// NullPointerException. For PRIVATE, isPublic is passed as the hasPassword flag and
	// isRestricted as the invitable flag, so the private group gets the password only when
	// isPublic is true.
	public void submit(boolean isPublic, boolean isRestricted, boolean invitable) throws InterruptedException, ErrorEvent, StoreRequestException, StoreResponseException, StoreStateException, AcceptorLettersMessage, NamedTextMessage, TextMessage {
		ElementKey groupKey = null;
		
		switch (groupType) {
		case PUBLIC:
			groupKey = createPublicGroup(groupName, invitable);
			break;

		case PRIVATE:
			groupKey = createGroupWithOptions(groupName, false, isPublic, isRestricted);
			break;

		case BUSINESS:
			// The code is normalized here in the same way validate normalizes it before checking
			// its length.
			groupKey = createBusinessGroup(groupName, Identifier.normalize(groupCode));
			break;

		default:
			break;
		}
	}
	
}
