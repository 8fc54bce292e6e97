package cn.uc.paysdk.common.utils;

import java.io.File;

public class FileUtil {

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles is null for a plain file or an unreadable directory, so only the file itself
        // is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Failures among the children are ignored. The final delete then fails on a
                // non-empty directory and returns false.
                delete(child);
            }
        }
        return file.delete();
    }
}
