/*
 * Lists task states with fixed int codes, which are written to and read from a ByteBuffer as a
 * four-byte int.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum TaskState{
    START(0), IN_PROGRESS(1), OK(100), FAILED(101), CANCELED(102);

    private final int code;

    private TaskState(int code){
        this.code = code;
    }

    public int getCode(){
        return code;
    }

    public static TaskState fromCode(int code){
        // Linear search over all constants; an unknown code returns null, and readFrom passes that
        // null on.
        for(TaskState status : values())
            if(status.getCode() == code)
                return status;
        return null;
    }

    public static TaskState readFrom(ByteBuffer buf){
        return fromCode(buf.getInt());
    }

    public void toBytes(ByteBuffer buf){
        buf.putInt(getCode());
    }
}
