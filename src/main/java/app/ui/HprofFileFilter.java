/*
 * Accepts only file names that start with HeapDumpSupport.dumpFilePrefix and end in .hprof,
 * whatever the directory.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class HprofFileFilter implements FilenameFilter
{
    @Override
    public boolean accept(final File dir, final String name) {
        if (name.startsWith(HeapDumpSupport.dumpFilePrefix) && name.endsWith(".hprof")) {
            return true;
        }
        return false;
    }
}
