/*
 * Report section titled Memory Usage whose content lists the JVM's free, total and max memory,
 * each formatted by Formatter, followed by the application info.
 */
package app.ui;

public class MemoryUsageReport extends AbstractSection {

    public MemoryUsageReport(){
        super("Memory Usage"); //$NON-NLS-1$
    }

    
    public String getContent() {
        // Requests a collection first so the free figure excludes garbage, though the JVM may
        // ignore the request.
        System.gc();
        long freeMem = Runtime.getRuntime().freeMemory();
        long totalMem = Runtime.getRuntime().totalMemory();
        long maxMem = Runtime.getRuntime().maxMemory();
        
        return new StringBuilder("Free: ").append(Formatter.formatSize(freeMem)).append(", total: ")
                .append(Formatter.formatSize(totalMem)).append(", max: ").append(Formatter.formatSize(maxMem)).append("<br/>")
                .append(AppContext.applicationInfo).toString();
    }
}
