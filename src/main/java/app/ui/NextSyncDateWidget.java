/*
 * Builds a single row of date and time inputs for a sync schedule and converts between that row
 * and a Calendar supplied by the caller. The constructor seeds the weekday, day, hour and minute
 * controls from that Calendar and starts in WEEK mode. setMode then shows only the controls that
 * matter for the chosen TimePeriod and recounts the grid columns. updateCalendar writes just the
 * visible fields back into the same Calendar object, then mutates and returns it.
 */
package app.ui;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class NextSyncDateWidget {

  private final Combo weekdayCombo;
  private final Spinner daySpinner;
  private final Composite composite;
  private final Calendar calendar;
  private final Spinner hourSpinner;
  private final Spinner minuteSpinner;

  /**
   * Null only until the constructor calls setMode; setMode compares against it to skip repeated
   * requests.
   */
  private TimePeriod currentMode;
  private final Label modeLabel;
  private final Label dateSeparatorLabel;
  private final Label timeSeparatorLabel;

  public NextSyncDateWidget(final Composite parent, final Calendar calendar) {
    this(parent, calendar, 1);
  }

  public NextSyncDateWidget(final Composite parent, final Calendar calendar, final int horizontalSpan) {
    this.calendar = calendar;

    composite = new Composite(parent, SWT.NONE);
    // Seven columns, one per child control; setMode later recomputes the count from the controls
    // it shows.
    final GridLayout compositeGrid = new GridLayout(7, false);
    compositeGrid.marginWidth = 0;
    composite.setLayout(compositeGrid);
    final GridData compositeGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    compositeGridData.horizontalAlignment = SWT.END;
    compositeGridData.horizontalSpan = horizontalSpan;
    composite.setLayoutData(compositeGridData);

    modeLabel = WidgetFactory.createLabel(composite, SWT.RIGHT);
    final GridData modeLabelGridData = new GridData(SWT.END, SWT.CENTER, true, false);
    // Fixed to the widest mode caption so the inputs do not shift when setMode changes the label
    // text.
    modeLabelGridData.widthHint = computeLabelWidth();
    modeLabel.setLayoutData(modeLabelGridData);

    weekdayCombo = WidgetFactory.createCombo(composite, SWT.READ_ONLY);
    weekdayCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    // getWeekdays is indexed by Calendar.SUNDAY (1) through Calendar.SATURDAY (7), with nothing
    // meaningful at index 0; the items set here are read back by position.
    weekdayCombo.setItems(ArrayHelper.removeIndex(new DateFormatSymbols(Messages2.getCurrentLocale()).getWeekdays(), 0));
    weekdayCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    // Combo position i stands for DAY_OF_WEEK i + 1, so Sunday (1) is at position 0;
    // updateCalendar applies the reverse mapping.
    weekdayCombo.select(calendar.get(Calendar.DAY_OF_WEEK) - 1);

    daySpinner = new Spinner(composite, SWT.BORDER);
    daySpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    // The range 1 to 31 covers every Calendar.DATE; a day that is missing from the current month
    // is handled in updateCalendar.
    daySpinner.setMinimum(1);
    daySpinner.setMaximum(31);
    daySpinner.setIncrement(1);
    daySpinner.setPageIncrement(5);
    daySpinner.setSelection(calendar.get(Calendar.DATE));

    dateSeparatorLabel = WidgetFactory.createLabel(composite, SWT.NONE);
    dateSeparatorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
    dateSeparatorLabel.setText(","); //$NON-NLS-1$

    hourSpinner = new Spinner(composite, SWT.BORDER);
    hourSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    hourSpinner.setMinimum(0);
    hourSpinner.setMaximum(23);
    hourSpinner.setIncrement(1);
    hourSpinner.setPageIncrement(5);
    hourSpinner.setSelection(calendar.get(Calendar.HOUR_OF_DAY));

    timeSeparatorLabel = WidgetFactory.createLabel(composite, SWT.NONE);
    timeSeparatorLabel.setText(":");
    timeSeparatorLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

    minuteSpinner = new Spinner(composite, SWT.BORDER);
    minuteSpinner.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
    minuteSpinner.setMinimum(0);
    minuteSpinner.setMaximum(59);
    minuteSpinner.setIncrement(1);
    minuteSpinner.setPageIncrement(10);
    minuteSpinner.setSelection(calendar.get(Calendar.MINUTE));

    // Runs while currentMode is still null, so the equality check in setMode cannot skip it. The
    // width hint that follows is then fixed at the preferred size of the WEEK layout, with the day
    // spinner excluded.
    setMode(TimePeriod.WEEK);
    ((GridData) composite.getLayoutData()).widthHint = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
  }

  /**
   * Shows only the controls for the given mode and lays out the row again. The mode must be
   * non-null because equals is called on it. Asking for the current mode again does nothing.
   */
  public void setMode(final TimePeriod mode) {
    if (mode.equals(currentMode)) return;

    currentMode = mode;

    // new size depends on amount of elements shown
    ((GridLayout) composite.getLayout()).numColumns = 2; // mode label & empty spacer column
    modeLabel.setText(getModeLabelText(mode));

    // Each control that is shown adds one column to the base of two. MINUTE shows none (2
    // columns), HOUR shows only minutes (3), DAY shows minutes, colon and hours (5), and WEEK or
    // MONTH show five controls (7).
    switch (mode) {
    case MINUTE:
      setControlShown(minuteSpinner, false);
      setControlShown(timeSeparatorLabel, false);
      setControlShown(hourSpinner, false);
      setControlShown(dateSeparatorLabel, false);
      setControlShown(weekdayCombo, false);
      setControlShown(daySpinner, false);
      break;
    case HOUR:
      setControlShown(minuteSpinner, true);
      setControlShown(timeSeparatorLabel, false);
      setControlShown(hourSpinner, false);
      setControlShown(dateSeparatorLabel, false);
      setControlShown(weekdayCombo, false);
      setControlShown(daySpinner, false);
      break;
    case DAY:
      setControlShown(minuteSpinner, true);
      setControlShown(timeSeparatorLabel, true);
      setControlShown(hourSpinner, true);
      setControlShown(dateSeparatorLabel, false);
      setControlShown(weekdayCombo, false);
      setControlShown(daySpinner, false);
      break;
    case WEEK:
      setControlShown(minuteSpinner, true);
      setControlShown(timeSeparatorLabel, true);
      setControlShown(hourSpinner, true);
      setControlShown(dateSeparatorLabel, true);
      setControlShown(weekdayCombo, true);
      setControlShown(daySpinner, false);
      break;
    case MONTH:
      setControlShown(minuteSpinner, true);
      setControlShown(timeSeparatorLabel, true);
      setControlShown(hourSpinner, true);
      setControlShown(dateSeparatorLabel, true);
      setControlShown(weekdayCombo, false);
      setControlShown(daySpinner, true);
      break;
    default:
      break;
    }
    // Lays out the changed children first, then asks the parent to lay out this composite again.
    composite.layout(new Control[] { modeLabel, timeSeparatorLabel, hourSpinner, dateSeparatorLabel, weekdayCombo, daySpinner });
    composite.getParent().layout(new Control[] { composite });
  }

  /**
   * Hides the control and excludes it from the grid so it leaves no gap, and counts each shown
   * control as an extra column; the caller resets numColumns before the first call.
   */
  private void setControlShown(final Control control, final boolean shown) {
    control.setVisible(shown);
    ((GridData) control.getLayoutData()).exclude = !shown;
    if (shown) ((GridLayout) composite.getLayout()).numColumns += 1;
  }

  /**
   * Returns the localized mode caption; periods without a case, such as MINUTE, get an empty
   * string.
   */
  private String getModeLabelText(final TimePeriod period) {
    switch (period) {
    case HOUR:
      return Messages2.getString("NextSyncDateWidget.hour"); //$NON-NLS-1$
    case DAY:
      return Messages2.getString("NextSyncDateWidget.day");
    case WEEK:
      return Messages2.getString("NextSyncDateWidget.week");
    case MONTH:
      return Messages2.getString("NextSyncDateWidget.month");
    default:
      return "";
    }
  }

  /**
   * Measures the caption of every TimePeriod with a temporary GC and returns the widest, in
   * pixels; the GC is disposed even if measuring fails.
   */
  private int computeLabelWidth() {
    int maximumWidth = 0;
    final GC gc = new GC(modeLabel.getDisplay());
    try {
      for (final TimePeriod mode : TimePeriod.values()) {
        final int width = gc.textExtent(getModeLabelText(mode)).x;
        if (width > maximumWidth) maximumWidth = width;
      }
    } finally {
      gc.dispose();
    }
    return maximumWidth;
  }

  /**
   * Copies the controls visible in the current mode into the shared Calendar and returns that same
   * object. Fields of hidden controls keep their old values, and MINUTE mode or a null mode
   * changes nothing.
   */
  public Calendar updateCalendar() {
    if (currentMode != null) {
      switch (currentMode) {
      case HOUR:
        calendar.set(Calendar.MINUTE, minuteSpinner.getSelection());
        break;
      case DAY:
        calendar.set(Calendar.MINUTE, minuteSpinner.getSelection());
        calendar.set(Calendar.HOUR_OF_DAY, hourSpinner.getSelection());
        break;
      case WEEK:
        calendar.set(Calendar.MINUTE, minuteSpinner.getSelection());
        calendar.set(Calendar.HOUR_OF_DAY, hourSpinner.getSelection());
        calendar.set(Calendar.DAY_OF_WEEK, weekdayCombo.getSelectionIndex() + 1);
        break;
      case MONTH:
        calendar.set(Calendar.MINUTE, minuteSpinner.getSelection());
        calendar.set(Calendar.HOUR_OF_DAY, hourSpinner.getSelection());
        // Example: day 31 while the calendar is in April (maximum 30) moves the month to January,
        // which has 31 days, before the date is set; day 30 in February does the same.
        if (daySpinner.getSelection() > calendar.getActualMaximum(Calendar.DATE)) {
          /* the day does not exist in the current month: switch to January */
          calendar.set(Calendar.MONTH, 0);
          calendar.set(Calendar.DATE, daySpinner.getSelection());
        } else {
          calendar.set(Calendar.DATE, daySpinner.getSelection());
        }
        break;
      default:
        break;
      }
    }
    return calendar;
  }
}
