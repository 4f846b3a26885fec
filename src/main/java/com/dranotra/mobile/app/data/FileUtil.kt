/*
 * Deletes a file, or a directory tree depth-first, ignoring each delete result.
 */
package com.dranotra.mobile.app.data

import java.io.File

class FileUtil {

    companion object  {
        fun deleteRecursive(fileOrDirectory: File) {
            // listFiles returns null when a directory cannot be listed. In that case only the
            // directory itself is attempted.
            if (fileOrDirectory.isDirectory && fileOrDirectory.listFiles() != null) for (child in fileOrDirectory.listFiles()) deleteRecursive(child)
            // Children go first because a directory is only removed once it is empty.
            fileOrDirectory.delete()
        }
    }
}
