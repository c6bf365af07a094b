package app.ui;

/**
 * Completes the future with the string passed to onLocation.
 */
class RecoveryMailSender extends ResponseFuture implements NamedListener {

	@Override
	public void onLocation(final String result) {
		super.setResult(result);
	}

}
