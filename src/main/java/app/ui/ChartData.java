/*
 * Holds one chart series: paired integer x and y arrays, a step and a highlight flag. When only y
 * values are given, the x values default to the indices 0 to n-1.
 */
package app.ui;

public class ChartData {
	
	private int[] xValues;
	
	private int[] yValues;
	
	private int step;
	
	private boolean highlight;
	
	public ChartData(int[] xValues, int[] yValues, int step, boolean highlight) {
		// The arrays are stored and later returned as the same references, so the caller's later
		// changes show through.
		this.xValues = xValues;
		this.yValues = yValues;
		this.step = step;
		this.highlight = highlight;
	}
	
	public ChartData(int[] yValues, int step, boolean highlight) {
		// For example, y values of length 3 get x values {0, 1, 2}.
		this(range(yValues.length), yValues, step, highlight);
	}
	
	public boolean isHighlight() {
		return highlight;
	}
	
	public int getStep() {
		// A stored step of 0 is reported as 1; negative values are returned unchanged.
		return step == 0 ? 1 : step;
	}
	
	public int[] getXValues() {
		return xValues;
	}
	
	public int[] getYValues() {
		return yValues;
	}
	
	private static int[] range(int size) {
		int[] result = new int[size];
		for (int i = 0; i < result.length; ++i)
			result[i] = i;
		return result;
	}

}
