package app.ui;

class SummaryRefreshTask implements Runnable {

    final SummaryPanel summaryPanel;

    SummaryRefreshTask(SummaryPanel panel) {
        summaryPanel = panel;
    }
    /**
     * Relayout with changed=true drops cached sizes, so the wrapped label gets its new height. A
     * ErrorEvent is shown in an error dialog instead.
     */
    public void run() {
        try {
            summaryPanel.summaryLabel.setText(summaryPanel.getSummaryModel().getSummary());
            summaryPanel.summaryLabel.getParent().layout(true);
        } catch (ErrorEvent e) {
            ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(summaryPanel.summaryLabel.getShell(), e);
            errorMessageDialog.open();
            errorMessageDialog.onFinish();
        }
    }
}
