/*
 * Six commit stages in three pairs, each plain stage followed by its BLOCKING_ counterpart.
 */
package app.ui;

public enum CommitStage {

  GO,
  
  BLOCKING_GO,

  EXECUTE,

  BLOCKING_EXECUTE,
  
  COMMIT,

  BLOCKING_COMMIT,
  
  ;
}
