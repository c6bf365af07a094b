/*
 * Defines calendar steps that move a Calendar forward one period at a time, with localised names
 * and a short-ordinal byte format. rangeEnd calls advance repeatedly from a start time until the
 * time passes an end.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Calendar;

public enum TimePeriod{
    MINUTE, HOUR, DAY, WEEK, MONTH;

    public String getName(){
        switch(this){
            case MINUTE:
                // WEEK has no case of its own, so it gets the default message key.
                return Messages2.getString("TimePeriodAdj.4");
            case HOUR:
                return Messages2.getString("TimePeriodAdj.5");
            case DAY:
                return Messages2.getString("TimePeriodAdj.0");
            case MONTH:
                return Messages2.getString("TimePeriodAdj.2");
            default:
                return Messages2.getString("TimePeriodAdj.1");
        }
    }

    public static TimePeriod[] allValues(){
        return values();
    }

    public void advance(Calendar c, Calendar limit){
        switch(this){
            case MINUTE:
                c.add(Calendar.MINUTE, 1);
                break;
            case HOUR:
                c.add(Calendar.HOUR_OF_DAY, 1);
                break;
            case DAY:
                c.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case WEEK:
                c.add(Calendar.WEEK_OF_YEAR, 1);
                break;
            case MONTH:
                c.add(Calendar.MONTH, 1);
                // Example: a limit on January 31 steps to February 28, where the day stays 28 as
                // February's maximum, then to March 28, which is raised to min(31, 31) = 31.
                int da = c.get(Calendar.DAY_OF_MONTH);
                int db = limit.get(Calendar.DAY_OF_MONTH);
                if(da < db)
                    c.set(Calendar.DAY_OF_MONTH, Math.min(c.getActualMaximum(Calendar.DAY_OF_MONTH), db));
                break;
            default:
                break;
        }
    }

    public Calendar rangeEnd(long end, long last){
        // ref and curr both start at last; ref keeps the original day of month for MONTH steps,
        // and a last already after end is returned unchanged.
        Calendar ref = Calendar.getInstance();
        ref.setTimeInMillis(last);
        Calendar curr = Calendar.getInstance();
        curr.setTimeInMillis(last);
        Calendar oend = Calendar.getInstance();
        oend.setTimeInMillis(end);
        while(!curr.after(oend))
            advance(curr, ref);
        return curr;
    }

    public static TimePeriod readFrom(ByteBuffer buf){
        // The short is an index into values(), so the constant order fixes the stored meaning, and
        // an out-of-range value throws ArrayIndexOutOfBoundsException.
        return values()[buf.getShort()];
    }

    public void toBytes(ByteBuffer buf){
        assert(ordinal() < Short.MAX_VALUE);
        buf.putShort((short)ordinal());
    }
}
