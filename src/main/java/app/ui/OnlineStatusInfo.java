/*
 * Builds the text of the "Online Status" section by creating a StatusMonitor for the session and
 * mapping its ConnectionState to a message.
 */
package app.ui;

public class OnlineStatusInfo extends AbstractSection {

	private NetworkController session;
	
	public OnlineStatusInfo(NetworkController session) {
		super("Online Status");
		this.session = session;
	}

	@Override
	public String getContent() {
		String result;
		ConnectionState status = new StatusMonitor(this.session).getStatus();
		result = "Your online status: ";
		switch(status) {
		// CONNECTING is shown as offline too.
		case CONNECTING:
			result += "Offline";
			break;
		case OFFLINE:
			result += "Offline";
			break;
		case SERVER_ONLY:
			result += "DHT is not available - trading is not possible!";
			break;
		case ONLINE:
			result += "Online";
			break;
		}
		return result;
	}
	
}
