package app.ui;

class ShowMessageTask implements Runnable {

    final ItemStatus model;
    
    private final String text;
    private final int timeout;
        
    ShowMessageTask(ItemStatus model, String text, int timeout) {
        this.model = model;
        this.text = text;
        this.timeout = timeout;
    }

    @Override
    public void run() {            
        model.setMessage(text);
            
        // The text was set just above, so only the timed clearing is needed; null is passed
        // because the text is not used again.
        model.showMessage(null, timeout);
    }

}
