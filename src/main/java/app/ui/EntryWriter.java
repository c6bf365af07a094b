/*
 * Handles an element error for a schema key, and may throw one in turn.
 */
package app.ui;

public interface EntryWriter {
   
   void handle(ElementKey schemaId, ElementException e) throws ElementException;
}
