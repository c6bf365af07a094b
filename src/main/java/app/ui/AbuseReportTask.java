/*
 * Runnable that the abuse report schedules to start a ListingOperation for the reported nodes. run
 * turns the reason string into its byte code with AbuseReport.reasonCode and starts the operation
 * with the immediate flag.
 */
package app.ui;

class AbuseReportTask implements Runnable {

    final          AbuseReport 			report;
    private final  String                  type;
    private final  boolean                 immediate;
    private final  ItemNode[]              nodes;

	AbuseReportTask(AbuseReport report, String type, boolean immediate, ItemNode[] nodes) {
		this.report = report;
		this.type = type;
		this.immediate = immediate;
		this.nodes = nodes;
	}

    public void run() {
		new ListingOperation(
            AbuseReport.reasonCode(type), immediate, true, nodes).watch();
    }
}
