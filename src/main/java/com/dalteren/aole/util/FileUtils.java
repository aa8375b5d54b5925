/*
 * File system helpers: one creates the app's cache folders, and the other deletes a file or a
 * whole folder tree.
 */
package com.dalteren.aole.util;

import com.dalteren.aole.event.CachePaths;

import java.io.File;

public class FileUtils {
    /**
     * Creates the image, apk and AR cache folders if they are missing; the results of mkdirs are
     * not checked.
     */
    public static void ensureDirs() {
        File dir = new File(CachePaths.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dir = new File(CachePaths.apkDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String arCachePath = ArDownloadManager.getInstance().arCachePath;
        dir = new File(arCachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 删除文件夹必须递归删除，否则会出错
     *
     * @param fileOrDirectory
     * @return
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        // Deletes depth-first, because a folder can only be deleted once it is empty. The first
        // failed child stops the walk and returns false, leaving the rest in place.
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                if (children != null) {
                    for (String child : children) {
                        boolean deleteSuccess = deleteRecursively(new File(fileOrDirectory, child));
                        if (!deleteSuccess) {
                            return false;
                        }
                    }
                }
            }
        }
        // A null argument counts as success; otherwise the result is whether the file itself, or
        // the emptied folder, was deleted.
        return fileOrDirectory == null ? true : fileOrDirectory.delete();
    }
}
