package app.ui;

public interface EntryWriter {
   
   /**
    * The schema key is passed together with the exception being written.
    */
   void write(ElementKey schemaId, ElementException e);
}
