package app.ui;

/**
 * Completes the future with the string passed to sendTo.
 */
class RecoveryMailSender extends ResponseFuture implements NamedListener {

	@Override
	public void sendTo(final String result) {
		super.setResult(result);
	}

}
