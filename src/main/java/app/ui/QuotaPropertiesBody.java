package app.ui;

/** Details body with a chart of the recorded samples. */
public class QuotaPropertiesBody extends ChartModel {
    /** Creates the chart.
     * @param settings the recorded samples */
    public QuotaPropertiesBody(OnlineTimeLog settings) {
        super(Messages2.getString("QuotaPrefsBodyFacade.24"), //$NON-NLS-1$
                new String[] {"100%", "0 MB", Messages2.getString("QuotaPrefsBodyFacade.23"), Formatter.formatTimestamp(settings.getFirstSampleTime())}, null);
        
        // Render chart.
        long[] samples = settings.getSampleTimes();
        int[] xValues = new int[samples.length];
        int[] yValues = new int[samples.length];
        // Starting at 1 keeps the chart maximum above 0, even with no samples or only samples
        // under 1 MB.
        long maxValue = 1;
        for (int i = 0; i < yValues.length; i++) {
            // The timestamp history is indexed by sample count, so it must be at least as long as
            // the samples. The division truncates: 5,000,000 becomes 5.
            xValues[i] = (int)(settings.getTimestampHistory()[i] / 1000 / 1000);
            // Whole megabytes, truncated: 3,145,728 becomes 3.
            yValues[i] = (int)(samples[i] / 1024 / 1024);
            maxValue = Math.max(maxValue, yValues[i]);
        }
        ChartData chart = new ChartData(xValues, yValues, (int)maxValue,
                true);
        
        // Update labels.
        setSeries(chart);
        // The maximum is turned back into bytes for formatting: 3 becomes 3,145,728.
        super.setLabels("0 MB", Formatter.formatSize(maxValue*1024*1024));
    }
}
