/*
 * Lets the user pick a timestamp on a slider between the timeline filter's minimum and maximum,
 * with Past and Present controls on either side and a bold title above. Slider positions 0 to 1000
 * map linearly onto that span, and sliderPosition together with cachedTime remember the last
 * mapping, so an unmoved slider returns the exact timestamp. Under Flags.restoreMode the pane adds
 * a show-deleted checkbox, is disabled rather than hidden, and paints a gradient before the latest
 * time; otherwise it shows a close icon. onChanged resyncs the pane from the filter.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

public class TimeTravelPane extends Composite implements ControlListener2, DisposeListener, SelectionListener {
	
	private final ColorPalette colorScheme;

	private GridData sliderData;
	private Button deletedCheckbox;
	private Label 
		pastLabel, presentLabel, timeLabel;
	private int sliderPosition;
	TimeMachineFilter timeline;
	private Scale slider;
	private ImageHandle closeIcon;
	private long cachedTime;
	private Image backgroundImage;
	
	public TimeTravelPane (Composite parent,
			TimeMachineFilter timeline, ColorPalette colorScheme) {
		
		super(parent, SWT.NONE);
		this.colorScheme = colorScheme;
		
		setBackground(colorScheme.getSystemBackground());
		setBackgroundMode(SWT.INHERIT_DEFAULT);

		this.timeline = timeline;
		
		// Five columns: the checkbox and the title span the top rows, and the next row holds the
		// Past label, left arrow, slider, right arrow and Present label.
		setLayout(new GridLayout(5, false));

		if (Flags.restoreMode) {
			deletedCheckbox = WidgetFactory.createCheckbox(
					this, 
					timeline.isPinned(), 
					Messages2.getString("CloudBox.TimeTravel.ShowDeleted"), 
					5);
			
			GridData gd = new GridData(SWT.LEFT, SWT.TOP, false, false, 5, 1);
			deletedCheckbox.setLayoutData(gd);
			
			deletedCheckbox.addSelectionListener(new DeletedToggleListener(this, timeline));
		}
		
		timeLabel = WidgetFactory.createLabel(this, SWT.CENTER);
		
		timeLabel.setLayoutData(
				new GridData(
						SWT.FILL, SWT.CENTER, 
						true, false, Flags.restoreMode ? 5 : 4, 1));

		timeLabel.setFont(
				FontCache.getInstance().getBoldFont());
		
		if (Flags.restoreMode == false) {
			// Without restoreMode the title spans four columns and this close icon takes the
			// fifth. The title is indented by the icon's width so its text stays centered.
			closeIcon = new ImageLoader("close.png").load();
			Label closeLabel = WidgetFactory.createImageLabel(this, closeIcon.getImage());
			
			((GridData)timeLabel.getLayoutData()).horizontalIndent = 
				closeLabel.getImage().getBounds().width;
			
			closeLabel.addMouseListener(new CloseMouseListener(this));
			((GridData)closeLabel.getLayoutData()).horizontalAlignment = SWT.END;
			((GridData)closeLabel.getLayoutData()).verticalAlignment = SWT.BEGINNING;
		}
		
		addDisposeListener(this);
		
		pastLabel = WidgetFactory.createLabel(this, Messages2.getString("TimeTravelPane.Past"));
		pastLabel.addMouseListener(new PastMouseListener(this, timeline));

		Button pastButton = WidgetFactory.createButton(this, SWT.ARROW | SWT.LEFT);
		pastButton.addSelectionListener(new PastSelectionListener(this, timeline));

		slider = new Scale(this, SWT.HORIZONTAL);
		slider.addSelectionListener(this);
		
		// Arrow keys move 20 of the 1000 steps and page keys move 100.
		slider.setMaximum(1000);
		slider.setMinimum(0);
		slider.setIncrement(20);
		slider.setPageIncrement(100);
		
		slider.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		Button presentButton = WidgetFactory.createButton(this, SWT.ARROW | SWT.RIGHT);
		presentButton.addSelectionListener(new PresentSelectionListener(this, timeline));

		presentLabel = WidgetFactory.createLabel(this, Messages2.getString("TimeTravelPane.Present"));
		presentLabel.addMouseListener(new PresentMouseListener(this, timeline));
		
		// This is the pane's own layout data; updateVisibility sets exclude on it so a hidden pane
		// takes no space.
		sliderData = new GridData(SWT.FILL, SWT.FILL, true, false);
		setLayoutData(sliderData);
		
		timeline.setListener(this);
		
		if (Flags.restoreMode)
			addControlListener(new ResizeListener3(this));
		
		onChanged();
	}
	
	/**
	 * Maps the slider selection to a time, and the two ends give the exact minimum and maximum.
	 * With minimum 1000, maximum 3000 and selection 250 the result is 1000 + 250 * 2000 / 1000 =
	 * 1500.
	 */
	private long sliderToTime () {
		int value = slider.getSelection();
		
		if (value == sliderPosition)
			return cachedTime;
		
		if (value == 0) {
			
			return timeline.getMinTimeStamp();
		}
		
		if (value == 1000) {

			return timeline.getMax();
		}

		long minTimestamp = timeline.getMinTimeStamp();
		
		return minTimestamp + (value * (timeline.getMax() - minTimestamp) / 1000L);
	}
	
	/**
	 * Inverse mapping: value 1500 on the same span gives 500 * 1000 / 2000 = 250. An empty span
	 * pins the slider to 1000, which avoids division by zero. The selection is reapplied even when
	 * the value is unchanged.
	 */
	private void applyTime (long value) {
		
		if (cachedTime != value) {
			long minTimestamp = timeline.getMinTimeStamp();
			
			if (minTimestamp == timeline.getMax()) {
				
				sliderPosition = 1000;
			}
			else {
				sliderPosition = (int)((value - minTimestamp) * 1000L 
						/ (timeline.getMax() - minTimestamp));
			}
			
			cachedTime = value;
		}
		
		slider.setSelection(sliderPosition);
	}
	
	public void widgetDefaultSelected (SelectionEvent e) {}

	public void widgetSelected (SelectionEvent e) {
		
		setTime(sliderToTime());
	}

	private void setTime (long value) {
		
		timeline.setTimeStamp(value);
		
		timeLabel.setText(timeline.getTitle());
		
		updateBackground();
	}

	public void onChanged () {
		
		updateVisibility();
		
		if (Flags.restoreMode) {
			// deletedCheckbox exists only under restoreMode. It is enabled only at the latest time
			// with history; before the latest time it shows checked, and otherwise it mirrors the
			// pinned flag.
			deletedCheckbox.setEnabled(timeline.isBeforeLatest() == false && timeline.hasHistory());
			
			if (timeline.isBeforeLatest())
				deletedCheckbox.setSelection(true);
			else
				deletedCheckbox.setSelection(timeline.isPinned());
		}
		
		getParent().layout();
	}

	private void updateBackground () {
		
		// The gradient is shown only before the latest time with restoreMode; it is built lazily and
		// reused.
		if (timeline.isBeforeLatest() && Flags.restoreMode) {
			
			if (backgroundImage == null) {
				rebuildBackground();
			}
			
			setBackgroundImage(backgroundImage);
		} else {
			setBackgroundImage(null);
		}
	}
	
	/**
	 * The new image is made before the old one is disposed, and updateBackground installs it.
	 */
	final void rebuildBackground () {
		
		Image replacement = createBackgroundImage();
		
		if (backgroundImage != null) {
			backgroundImage.dispose();
		}
		
		backgroundImage = replacement;
	}

	private Image createBackgroundImage () {
		
		Color selectionColor = colorScheme.getSystemSelection();
		Color backgroundColor = colorScheme.getSystemBackground();
		
		Rectangle clientArea = getClientArea();
		
		// Each side is at least 1 because SWT rejects zero-sized images, which a pane that has not
		// been laid out can report.
		Image image = new Image(
				getDisplay(), 
				Math.max(1, clientArea.width), 
				Math.max(clientArea.height, 1));
		
		// The top gradient runs from the background colour to the selection colour over two thirds
		// of the height. The bottom gradient runs from the selection colour back to the background
		// colour over the lower half. With height 60 they cover rows 0 to 40 and 30 to 60, and the
		// second is drawn over the overlap.
		int topLevel = clientArea.height * 2 / 3;
		
		GC gc = new GC(image);
		
		try {
			int width = clientArea.width;
			int bottomLevel = clientArea.height;
			
			gc.setBackground(selectionColor);
			gc.setForeground(backgroundColor);
			
			gc.fillGradientRectangle(
					0, 0, width, topLevel, true);
			
			gc.setBackground(backgroundColor);
			gc.setForeground(selectionColor);
			
			gc.fillGradientRectangle(
					0, bottomLevel / 2, width, bottomLevel / 2, true);
		}
		finally {
			gc.dispose();
		}
		
		return image;
	}

	private void updateVisibility () {
		
		boolean on = this.timeline.isVisible();
		
		// With restoreMode the pane stays but is disabled; otherwise it is hidden and takes no
		// layout space.
		if (Flags.restoreMode) {
			setEnabled(on);
			
			for (Control control : getChildren()) {
				control.setEnabled(on);
			}
		}
		else {
			this.setVisible(on);
			
			sliderData.exclude = on == false;
		}
		
		// Only a visible timeline resyncs the slider, title and background from its timestamp.
		if (on) {
			long timestamp = timeline.getTimeStamp();
			applyTime(timestamp);
			setTime(timestamp);
		}
	}

	public void widgetDisposed (DisposeEvent e) {
		
		// closeIcon exists only without restoreMode, and backgroundImage exists only once a
		// gradient has been built.
		if (closeIcon != null) {
			closeIcon.dispose();
			closeIcon = null;
		}
		
		if (backgroundImage != null) {
			backgroundImage.dispose();
			backgroundImage = null;
		}
	}

	public Control getControl () { return this; }
}
