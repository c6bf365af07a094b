package app.ui;

/**
 * An event or visitor that is applied to each listener or item in turn (EventNotifier hands it
 * every registered listener; FragmentArray and UploadManager2 hand it every element).
 */
public interface BackupListener2<T> {

	void accept(T target);
}
