package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports a file or directory into a folder, recursively. Folders are created
 * with a {@link CopyTask}, files are handed to an {@link ItemTransfer}.
 */
public class FileImporter
{
	private static final Logger log = LoggerFactory.getLogger(FileImporter.class);

        /** Transfers the files */
        private final ItemTransfer          inserter;
        
        /** The function object that creates the folders */
        private final CopyTask               itemInserter;
          
        /** Progress listener. Always non-null */ 
        private TaskMonitor                 progress;
    
        /** List of exceptions to report back */
        private List                        exceptions;
        
        /** Filter for files below the top level */
        private FileFilterSettings          fileFilter;
    
        /**
         * Creates a Name or a collection name from a path
         */
        public Name toPath( String path )
                throws TaskAbortException, ExceededMaxFileSizeException
        {
                return Name.fromSeparatorsReplaced( path );
        }
    
        /**
         * The progress listener is never null after construction, so callers never need a null
         * check. The filter comes from the current session; if access is denied, default filter
         * settings are used instead.
         */
        public FileImporter(
            ItemTransfer inserter,
            CopyTask itemInserter,
            TaskMonitor progress )
        {
            this.inserter = inserter;
            this.itemInserter = itemInserter;
            
            if (progress != null)
                this.progress = progress;
            else
                this.progress = new NullTaskListener();
            
            try
            {
                fileFilter = App.getSession().getDialogSettings();
            }
            catch ( AccessDeniedException e )
            {
                // Fall back to a default filter
                fileFilter = new FileFilterSettings();
            }
        }
        
        /**
         * Imports a file or directory and returns the exceptions collected
         * 
         * @param self              Target folder
         * @param f                 File to enter
         */
        public List importFiles( Folder2 self, File f )
                throws InterruptedException,
                NameExistsException,
                TaskAbortException,
                CacheException, CacheFullException2
        {     
                // Each call replaces the list, so a list returned by an earlier call is left as it
                // was. The field is shared, so concurrent calls on one instance would mix their
                // errors.
                exceptions = new ArrayList();
                
                // Import topmost file even if filter says otherwise
                importFile( self, f, true );
                
                return exceptions;
        }
    
        /**
         * Fetches this file or directory and its children
         * recursively.
         * 
         * @param self  The item to insert to
         * @param f     Name of the item to insert
         * @param root  If true, ignore filters.
         */
        private void importFile( Folder2 self, File f, boolean root )
                throws InterruptedException,
                NameExistsException,
                TaskAbortException,
                CacheException, CacheFullException2
        {
                if ( f.isDirectory() )
                {
                        try
                        {
                                // The folder is created first, and its children go into the folder
                                // CopyTask returns, not into self. A TaskAbortException here
                                // propagates. At the top level it ends importFiles; below it, the
                                // parent's loop catches it.
                                itemInserter.insert( self, toPath( f.getName() ) );
                                
                                RemoteFolder newFolder = itemInserter.getResult();
                                
                                File[] list = f.listFiles();
                                
                                // listFiles() returns null if the directory cannot be read
                                if ( list != null )
                                {
                                        // Adds the number of direct entries to the progress count
                                        // before they are processed.
                                        progress.addProgress( list.length );
                                        
                                        for ( File entry : list )
                                        {
                                                try {
                                                    // Recursing with root set to false applies the
                                                    // filter to every entry below the top level.
                                                    importFile( newFolder, entry, false );
						} catch (TaskAbortException ex) {
							// The user chose to skip this one
						}
                                                
                                                progress.setTotal( 1L );
                                        }
                                }
                                else
                                {
                                        // The folder has already been created at this point, so an
                                        // unreadable directory leaves it empty and only records an
                                        // error.
                                        exceptions.add( new IOException( Messages2
                                            .getString( "Error.ViewFile.36", f ) ) ); //$NON-NLS-1$
                                }
                        }
                        catch ( app.ui.ItemException e )
                        {
                                // Errors are collected rather than thrown, so one failing entry
                                // does not stop the rest of the import.
                                exceptions.add( e );
                        }
                        catch ( NameExistsException e )
                        {
                                exceptions.add( e );
                        }
                        catch ( app.ui.ExceededMaxFileSizeException e )
                        {
                                exceptions.add( e );
                        }
                        catch ( IOException e )
                        {
                            exceptions.add( e );
                        }
                }
                else if ( f.isFile() )
                {
                        // Files directly under a UserRoot are only logged, before any filter
                        // check, and never reach the exception list.
                        if ( self instanceof UserRoot )
                        {
                                log.error( "Strange insertion of " + f );
                            return;
                        }
                                                
                        // Check for authorised file
                        if ( root || fileFilter.accepts( f ) )
                        {
                            progress.setTotal( 50L );
                            
                            // Upload or download
                            try
                            {                        
                                    // NameExistsException is not caught in this branch, unlike the
                                    // directory branch, so it propagates out of the whole import.
                                    inserter.execute( self, toPath( f.getName() ), f );
                            }
                            catch ( IOException e )
                            {
                                exceptions.add( e );
                            }
                            catch ( app.ui.ExceededMaxFileSizeException e )
                            {
                                exceptions.add( e );
                            }
                            catch ( app.ui.ItemException e )
                            {
                                exceptions.add( e );
                            }
                        }
                }
                else
                {
                        // Paths that are neither a file nor a directory, such as missing ones, are
                        // recorded as errors.
                        exceptions.add( new IOException( Messages2.getString(
                            "Error.MParent.error.exist", f ) ) ); //$NON-NLS-1$
                }
        }
}
