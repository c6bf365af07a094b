/*
 * Lifecycle stages of a record, from creation through sending and decrypting to completion.
 */
package app.ui;

public enum RecordState {
   CREATED,
   SENT_TO_SERVER,
   DECRYPTING,
   COMPLETED
}
