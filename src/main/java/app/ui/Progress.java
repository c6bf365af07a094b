package app.ui;

/**
 * Tracks one job's block and byte counts; every byte change is reported to the job so listeners
 * see percent updates.
 */
public class Progress {

    /**
     * The task
     */
    private Job job;
    private int initialBlocks;
    private int createdBlocks;
    private int totalBlocks;
    private long size;
    private long knownBytes;
    private long downloadedBytes;
    private long primaryBytes;
    private long secondaryBytes;
    private long lastActivity;

    public Progress(Job job, BigLocalFile session, DownloadConfig meta){
        this.job = job;
        createdBlocks = 0;
        totalBlocks = meta.getNumberOfBlocks();
        size = meta.getTotalSize();
        initialBlocks = session ==null ? 0 : session.getPresentCount();
        // Blocks already present count as done bytes from the start, e.g. 3 blocks of 65536 bytes
        // give 196608. The cast to long comes before the multiply so large products cannot
        // overflow int.
        knownBytes = (long)initialBlocks * meta.getBlockSize();
        // Only a resumed session with some progress reports at construction.
        if (getPercent() > 0) {
            job.notifyProgress();
        }
    }

    public void setKnownBytes(long nbBytes){
        // Known bytes only grow; a smaller value is ignored.
        knownBytes = Math.max(knownBytes, nbBytes);
    }

    /**
     * Records the current time as the last activity.
     */
    public void notifyStarted(){
        lastActivity = Clock.now();
    }

    /**
     * Increments the count of created blocks by one
     */
    public void incrementBlocks(){
        createdBlocks++;
    }

    /**
     * @return the count of created blocks
     */
    public int getCreatedBlocks(){
        return createdBlocks;
    }

    /**
     * Estimates the time remaining for the job
     * @param timePerBlock the time spent on the created blocks
     * @return the estimated time remaining, rounded down to whole seconds
     */
    public long estimateRemainingTime(long timePerBlock){
        if (createdBlocks == 0){
            // With no created blocks there is no rate to extrapolate, so the estimate is
            // unbounded.
            return Long.MAX_VALUE;
        } else {
            // Scales by remaining blocks, e.g. 10 total, 4 created, 2500 per block give 6*2500/4 =
            // 3750, then 3000.
            long t = (totalBlocks - initialBlocks - createdBlocks) * timePerBlock / createdBlocks;
            return t / 1000 * 1000;
        }
    }

    /**
     * @return the time since the last activity
     */
    public long getIdleTime(){
        return Clock.now()-lastActivity;
    }

    /**
     * @return the percent of the job finished
     */
    public int getPercent(){
        // Size must be non-zero; a zero size makes this long division throw ArithmeticException.
        return (int)((knownBytes + downloadedBytes) * 100 / size);
    }

    public long getProgressBytes(){
        return knownBytes + downloadedBytes;
    }

    /**
     * Updates the registered number of bytes read for this Task
     * @param nbBytes the number of bytes to add
     */
    public void addBytes(int nbBytes, boolean primary){
        // Every byte update also resets the idle time.
        this.lastActivity = Clock.now();
        downloadedBytes += nbBytes;
        if (primary){
            primaryBytes += nbBytes;
        }
        else {
            secondaryBytes += nbBytes;
        }

        job.notifyProgress();
    }

    /**
     * @return the total size in bytes
     */
    public long getSize(){
        return size;
    }

    public long getPrimaryBytes(){
        return primaryBytes;
    }

    public long getSecondaryBytes(){
        return secondaryBytes;
    }

    public String toString(){
        // The "of" figure excludes blocks that were present at the start.
        return "Progress: initial Blocks = "+initialBlocks+", createdBlocks = " + createdBlocks + " of " + (totalBlocks-initialBlocks) +
                ", bytes downloaded = "+downloadedBytes+", size: " + getSize();
    }
}
