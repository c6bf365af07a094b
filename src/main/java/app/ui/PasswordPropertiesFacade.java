package app.ui;

import org.eclipse.swt.SWT;

/**
 * The password group of the account preferences: the new password (checked as it is entered), its
 * confirmation (checked against the password) and the password hint. save() sets the password and
 * the hint on the signed-in user's root; an empty field leaves its value unchanged.
 */
public class PasswordPropertiesFacade extends PropertyGroup {

	final Property password;

	private final Property confirmation;

	private final Property hint;

	public PasswordPropertiesFacade() {
		super(Messages2.getString("PasswordPropertiesFacade.title"));
		password = new ValidatedStringProperty(this, Messages2.getString("PasswordPropertiesFacade.password"), SWT.PASSWORD);
		confirmation = new ValidatedPairStringProperty(this, Messages2.getString("PasswordPropertiesFacade.confirm"), SWT.PASSWORD);
		addProperty(password);
		addProperty(confirmation);
		hint = new EmptyStringProperty(this, Messages2.getString("PasswordPropertiesFacade.hint"), 0);
		addProperty(hint);
	}

	@Override
	public void save() throws ErrorEvent {
		super.save();
		String value = (String) password.getValue();
		if (value != null && value.length() > 0) {
			UserInfoValidator.validatePasswordConfirmation(value, (String) confirmation.getValue());
			ItemManager.getRootStore().setPassword(value);
		}
		String hintText = (String) hint.getValue();
		if (hintText != null && hintText.length() > 0) {
			try {
				ItemManager.getRootStore().setPasswordHint(hintText);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ErrorEvent(Messages2.getString("Error.MRoot.SetPasswordHint"), e);
			}
		}
	}
}
