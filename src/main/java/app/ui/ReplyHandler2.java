package app.ui;

/**
 * A connection that also receives ping responses, as findRoute does after a lookup.
 */
public interface ReplyHandler2 extends FieldCodec
{
     public void handle(PingResponse reply);
}
