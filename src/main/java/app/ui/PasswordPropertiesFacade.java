package app.ui;

import org.eclipse.swt.SWT;

/**
 * The password group of the account preferences: the new password (checked as it is entered) and
 * its confirmation (checked against the password). save() sets the password on the signed-in
 * user's root; an empty password leaves it unchanged.
 */
public class PasswordPropertiesFacade extends PropertyGroup {

	final Property password;

	private final Property confirmation;

	public PasswordPropertiesFacade() {
		super(Messages2.getString("PasswordPropertiesFacade.title"));
		password = new ValidatedStringProperty(this, Messages2.getString("PasswordPropertiesFacade.password"), SWT.PASSWORD);
		confirmation = new ValidatedPairStringProperty(this, Messages2.getString("PasswordPropertiesFacade.confirm"), SWT.PASSWORD);
		addProperty(password);
		addProperty(confirmation);
	}

	@Override
	public void save() throws ErrorEvent {
		super.save();
		String value = (String) password.getValue();
		if (value != null && value.length() > 0) {
			UserInfoValidator.validatePasswordConfirmation(value, (String) confirmation.getValue());
			ItemManager.getRootStore().setPassword(value);
		}
	}
}
