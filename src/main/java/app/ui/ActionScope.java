package app.ui;

/**
 * What a notification subscription watches: new files anywhere below a folder, new comments
 * anywhere below it, or new comments on the target itself.
 */
public enum ActionScope {
    NEW_FILE_IN_ANY_SUBFOLDER,
    NEW_COMMENT_IN_ANY_SUBFOLDER,
    NEW_COMMENT_AT_TARGET
}
