/*
 * Chart description used with a control updater: a title, at least four labels read by position 0
 * to 3, footers, and the series supplied through setSeries.
 */
package app.ui;

public class ChartModel extends ControlUpdater {
	
	private String title;

	private String[] labels;
	
	private String[] footers;
	
	private ChartData[] series;
	
	public ChartModel(String title, String[] labels, String[] footers) {
		assert title != null;
		// With fewer than four labels, getFourthLabel would index past the end.
		assert labels.length >= 4;
		this.title = title;
		this.labels = labels;
		this.footers = footers;
	}
	
	public void setSeries(ChartData... series) {
		this.series = series;
	}
	
	public void setLabels(String xLabel, String yLabel) {
		// Index 0 takes the y label and index 1 the x label, so getFirstLabel returns the y label;
		// this writes into the array given to the constructor.
		labels[0] = yLabel;
		labels[1] = xLabel;
	}
	
	/**
	 * Null until setSeries has been called.
	 */
	public ChartData[] getSeries() {
		return series;
	}
	
	public String getFirstLabel() {
		return labels[0];
	}
	
	public String getSecondLabel() {
		return labels[1];
	}
	
	public String getThirdLabel() {
		return labels[2];
	}
	
	public String getFourthLabel() {
		return labels[3];
	}
	
	public String getTitle() {
		return title;
	}
	
}
