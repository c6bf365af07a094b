package app.ui;

import java.io.IOException;

import lombok.SneakyThrows;

public class PasswordRecoveryService {
	private final PacketVisitor recoveryService = Services2.getConfig().getTaskQueue();

	/**
	 * With no user name, one mail goes to the contact alone. Otherwise one mail is sent per
	 * matching account and the replies are joined, e.g. "a, b". If every send fails, the last
	 * error is thrown. Any ErrorEvent, including no match, falls back to a contact-only
	 * mail when contact is non-empty.
	 */
	@SneakyThrows
	public String recoverPassword(final String contact, final String user) {
		String response;

		try {
			final ElementKey[] keys = findAccounts(user);

			if (keys == null) {
				response = sendRecoveryMail(contact, null);
			} else {
				String output = null;
				ErrorEvent error = null;

				for (final ElementKey key : keys) {
					try {
						final String retval = sendRecoveryMail(contact, key);
						output = output == null ? retval : output + ", " + retval;
					} catch (final ErrorEvent e) {
						error = e;
					}
				}

				if (output != null) {
					response = output;
				} else {
					assert error != null;
					throw error;
				}
			}
		} catch (final ErrorEvent e) {
			if (contact == null || contact.length() == 0) {
				throw e;
			} else {
				response = sendRecoveryMail(contact, null);
			}
		}

		return response;
	}

	/**
	 * Returns null for a null or empty name. A name with no matching users throws.
	 */
	@SneakyThrows
	private ElementKey[] findAccounts(final String name) {
		ElementKey[] key = null;

		if (name != null && name.length() != 0) {
			try {
				key = Services2.getConfig().findUsers(new EmailContact(name, false));

				if (key == null || key.length == 0) {
					throw new ErrorEvent(Messages2.getString("Error.PasswordRecoveryService.notfound", name),
							false);
				}
			} catch (final InvalidEmailException e) {
				throw new ErrorEvent(e);
			}
		}

		return key;
	}

	@SneakyThrows
	private String sendRecoveryMail(final String contact, final ElementKey key) throws ErrorEvent {
		try {
			final RecoveryMailSender sender = new RecoveryMailSender();
			recoveryService.sendNamed(sender, contact, key);
			return (String) sender.awaitResultInterruptibly();
		} catch (final SerializableException se) {
			throw new ErrorEvent(se, false);
		} catch (final IOException e) {
			throw new ErrorEvent(e);
		}
	}

}
