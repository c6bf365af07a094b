package app.ui;

import java.util.ArrayList;

public class NoMatchException extends Exception {

   private AbstractNode resultSet;
   private boolean hasResult;
   private FolderAccess resultError;
   private Name schema;
   private ArrayList extraResults;
   
   public NoMatchException(Name schema) {
      this(null, schema);
   }
   
   public NoMatchException(Exception cause, Name schema) {
      this(cause, schema.getName(), schema);
   }
   
   public NoMatchException(Exception cause, String name, Name schema) {
      super(Messages2.getString("Error.NoMatchFoundException.NotFound", name), cause);
      this.schema = schema;
      // hasResult is true only for an ElementSecurityException cause. resultError stays null if
      // that cause has no item.
      hasResult = cause instanceof ElementSecurityException; 
      if (hasResult) {
         Element2 folder = ((ElementSecurityException)cause).getItem();
         if (folder != null) {
            try {
               resultError = folder.getResultError();
            } catch (ElementException e) {
               // this is nearly impossible to happen since getResultError() does not 
               // throw any exception, but the compiler doesn't know
            }
         }
      }
   }

   public NoMatchException(AbstractNode resultSet, ArrayList extraResults, Name schema) {
      // Goes through the null-cause path, so hasResult starts false and only resultSet decides it.
      this((Exception) null, schema);
      this.resultSet = resultSet;
      this.extraResults = extraResults;
      // resultSet must not be null. A result set without a link counts as having a result error.
      if (!resultSet.hasLink()) {
         hasResult = true;
         try {
            resultError = resultSet.getResultError();
         } catch (ElementException e) {
            // this is nearly impossible to happen since getResultError() does not 
            // throw any exception, but the compiler doesn't know
         }
      }
   }
   
   /**
    * Clone a NoMatchException with other name.
    */
   public NoMatchException(NoMatchException e, String schemaName) {
      // The name changes only the message text. e becomes the cause, and the schema, extra
      // results and result error are taken from it.
      this(e, schemaName, e.getSchema());
      this.extraResults = e.extraResults;
      this.hasResult = e.hasResult;
      this.resultError = e.resultError;
   }

   public Name getSchema() {
      return schema;
   }
   
   public boolean hasResultError() {
      return hasResult;
   }
   
   public FolderAccess getResultError() {
      return resultError;
   }

   public boolean hasExtraResults() {
      // A null list and an empty list both count as having no extra results.
      return (extraResults != null && extraResults.size() > 0);
   }
}
