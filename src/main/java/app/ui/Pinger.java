package app.ui;

/**
 * ServerSession treats a null Pinger as always online and always healthy.
 */
public interface Pinger {
    public void start();
    public boolean isOnline();
    public void addListener(StateListener l);
    public boolean isHealthy();
}
