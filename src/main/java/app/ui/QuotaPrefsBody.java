/*
 * Chart of online-time values over time.
 */
package app.ui;

public class QuotaPrefsBody extends ChartModel {

	public QuotaPrefsBody(OnlineTimeLog aLog) {
		super(Messages2.getString("QuotaPrefsBodyFacade.3"), new String[] {
				"100%", "0%", Messages2.getString("QuotaPrefsBodyFacade.23"),
				Formatter.formatTimestamp(aLog.getFirstTimestamp()) }, null);

		// Each x is the timestamp divided by 1,000,000 and each y is the value times 1000, so a
		// value of 0.25 becomes 250. Both are cast to int.
		int[] xValues = new int[aLog.getValues().length];
		int[] yValues = new int[aLog.getValues().length];
		for (int i = 0; i < yValues.length; i++) {
			xValues[i] = (int) (aLog.getTimestamps()[i] / 1000 / 1000);
			yValues[i] = (int) (aLog.getValues()[i] * 1000.0);
		}

		ChartData series1 = new ChartData(xValues, yValues, 1000, true);
		// A second series built from fixed values and drawn next to the logged data.
		ChartData series2 = new ChartData(new int[] { 17 }, 100, false);
		setSeries(series1, series2);
	}

}
