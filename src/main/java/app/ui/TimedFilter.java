/*
 * Matches records of the tag's schema whose time range contains a fixed timestamp, and offers that
 * range test to ApiItemMap.prune.
 */
package app.ui;

public class TimedFilter extends KeyMatcher{
    private long timestamp;

    public TimedFilter(Name tag, long timestamp){
        super(tag);
        this.timestamp = timestamp;
    }

    @Override
    public boolean matches(Record r){
        if(!getTag().equals(r.schema()))
            return false;
        // updatedAt is passed as the range start and createdAt as its end.
        return isInRange(r.updatedAt(), r.createdAt(), timestamp);
    }

    /**
     * The range is half-open: begin 10 and end 20 match 10 and 19 but not 20.
     */
    public static boolean isInRange(long begin, long end, long ... matches){
        for(long ts : matches){
            // An open-ended range matches the open-ended timestamp
            if(ts == Long.MAX_VALUE && end == Long.MAX_VALUE)
                return true;
            if(begin <= ts && ts < end)
                return true;
        }
        return false;
    }
}
