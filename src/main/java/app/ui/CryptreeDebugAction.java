package app.ui;

/**
 * Checks the cryptree of the target folder, or of the chat room when no folder is targeted, and reports the result.
 */
public class CryptreeDebugAction extends Action2 {

	public String getName() {
		return Messages2.getString("DebugCheckCryptreeAction.0"); //$NON-NLS-1$
	}

	protected void doAction(Selection selection, int modifier) throws ItemException {
		String message;
		try {
			AbstractItemNode target = selection.getTargetEntry();
			// Without a target entry the chat room's root folder is verified. Otherwise the target
			// is cast to Folder2 and flushed.
			if (target == null) {
				ChatRoom chatNode = Services2.getConfig().getAccount();
				UserEntity view = chatNode.getReadView();
				view.checkReadableDeep(chatNode.getStore(), chatNode.getCipher(), chatNode.getTreeContext());
			} else {
				((Folder2) target).flush();
			}
			// The success text is used only when no exception was thrown; caught failures show
			// their own message instead.
			message = Messages2.getString("DebugCheckCryptreeAction.1");
		} catch (NotLoggedInException e) {
			message = e.getMessage();
		} catch (ElementException e) {
			e.printStackTrace();
			message = e.getMessage();
		} catch (ServiceException2 e) {
			e.printStackTrace();
			message = e.getMessage();
		}

		getContext().showSuccess(getWindowShell(), //
				Messages2.getString("DebugCheckCryptreeAction.2"), //
				message);
	}
}
