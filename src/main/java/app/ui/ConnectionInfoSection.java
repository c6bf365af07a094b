/*
 * Builds a status section as a single HTML-style string. Each call to getContent reads the bind
 * settings, the live connection, the network controller's state and the configured traffic limits
 * afresh.
 */
package app.ui;

public class ConnectionInfoSection extends AbstractSection
{
	private NetworkController node;
	private TransferSettings settings;
	
	public ConnectionInfoSection(NetworkController node, TransferSettings settings)
	{
		super("Connection Info");
		this.node=node;
		this.settings = settings;
	}
	
	@Override
	public String getContent()
	{
		double transferRate = this.node.getTransferRate();
		String backTo = "Local address setting: ";
		
		// A null bind address is shown as any, followed by a colon and the local port.
		backTo += (settings.getBindAddress() == null ? "any" : settings.getBindAddress() ) + ":"+ settings.getLocalPort();
		
		backTo += " (Currently bound to: "+this.node.getConnection().getLocalSocketAddress()+")<br />";
			
		// open() supplies the external address. If it throws NotConnectedException, one
		// not-connected line replaces the address, connection type and online lines, and the rest
		// of the report still follows.
		try
		{
			TypedAddress ext = this.node.getConnection().open();
			backTo += "External address: " + ext + "<br />";
			backTo += "Connection type: " + ext.getTypeString() + "<br />";
			backTo += "Connected to network: " + this.node.getTransferManager().isOnline() + "<br />";
		} catch (NotConnectedException e)
		{
			backTo += "External address: unknown (not connected)<br />";
		}
		
		backTo += "Machine Id: " + this.node.getLocalPeer() + "<br />";
		backTo += "Hosts storage node: " + this.node.isActive() + ", fragments loaded: " + this.node.getScheduler().getLoadedFragmentCount()+ "<br />";

		backTo += "Outgoing traffic limit: " + Formatter.formatSize(this.settings.getWriteBufferSize())+ "/s<br />";
		backTo += "Incoming traffic limit: " + Formatter.formatSize(this.settings.getMaxBufferSize()) + "/s<br />";
		// The transfer rate read at the start, formatted as a percentage with four digits.
		backTo += "Average bandwith utilization: " + Formatter.formatPercentDigits(transferRate, 4) + "<br />";
		
		// The traffic statistics come from the connection's congestion controller and are appended
		// as their toString text.
		Statistics stats = this.node.getConnection().getCongestionController().getTraffic();

		backTo += "Traffic statistics:\n" + stats.toString() + "<br />";
		
		return backTo;
	}

}
