/*
 * Builds the bandwidth property group and supplies the speed parser its items use. The upload and
 * download limit items, and an optional slot item, read and write the shared TransferSettings
 * through this owner.
 */
package app.ui;

public class BandwidthPropertiesBody extends PropertyGroup {
	
	/**
	 * Read only inside the constructor, so changing it affects groups built afterwards and not
	 * existing ones.
	 */
	public static boolean experimentalEnabled = false;

	/**
	 * Package-visible so the limit and slot items can reach the settings through their owner.
	 */
	final TransferSettings facade;
	private Property uploadLimit;
	private Property downloadLimit;

	public BandwidthPropertiesBody(TransferSettings model) {
		super(Messages2.getString("BandwidthPropertiesFacade.0"),
				Messages2.getString("BandwidthPropertiesFacade.1"));
		this.facade = model;
		this.uploadLimit = createUploadLimit();
		addProperty(uploadLimit);
	    this.downloadLimit = createDownloadLimit();
		addProperty(downloadLimit);
		if(experimentalEnabled)
			addProperty(new RttTestItem(this,"[experimental] RTT to cloudstore.example", 2048));
	}

	public Property getUploadLimit() {
		return uploadLimit;
	}

	private Property createUploadLimit() {
		return new UploadLimitItem(this, Messages2.getString("BandwidthPropertiesFacade.3"), 2048);
	}

	private Property createDownloadLimit() {
		return new DownloadLimitItem(this, Messages2.getString("BandwidthPropertiesFacade.9"), 2048);
	}
	
	public Property getDownloadLimit(){
		return downloadLimit;
	}

	/**
	 * Parses the text, formats the number with Formatter.formatSize plus "/s", and parses that
	 * again. The returned value is therefore the one the rendered text reads back as.
	 */
	static long parseSpeed(String speed) throws ErrorEvent {
		long rate = parseSize(speed);
		return parseSize(Formatter.formatSize(rate) + "/s");
	}

	private static long parseSize(String s) throws ErrorEvent {
		try {
			s = s.toUpperCase();
			String unit;
			// Text containing "/S" keeps only what comes before it, so "100 kb/s" becomes "100
			// KB". Bare text must be an integer and gets " KB" appended, so " 512 " becomes "512
			// KB".
			int u = s.indexOf("/S");
			if (u != -1)
				unit = s.substring(0, u);
			else {
				s = s.trim();
				// This only checks that the text is an integer. Failure surfaces as a
				// ErrorEvent.
				Integer.parseInt(s); // isNumeric?
				unit = s + " KB";
			}
			return Formatter.parseSize(unit);
		} catch (NumberFormatException e) {
			throw new ErrorEvent(Messages2.getString(
					"Error.Formatter.SizeFormat.A"), e, false);
		}
	}

}
