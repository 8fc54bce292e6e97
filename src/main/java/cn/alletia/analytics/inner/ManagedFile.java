package cn.alletia.analytics.inner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * path is always dir plus name with no separator added, so dir must end with one. The setters
 * change the strings only, and file keeps pointing at the original path.
 */
public class ManagedFile {
    public String name;

    public String dir;

    public String path;

    public File file;

    /**
     * create ManagedFile.
     *
     * @param name     file name
     * @param dir 	                file directory
     */
    public ManagedFile( String name, String dir) {
        this.name = name;
        this.dir = dir;
        this.path = dir + name;
        this.file = new File(this.path);
    }

    
    public String getDir() {
        return this.dir;
    }

    
    public String getName() {
        return this.name;
    }

    
    public void setDir(String dir) {
        this.dir = dir;
    }

    
    public String getPath() {
        return this.path;
    }

    
    public void setName(String name) {
        this.name = name;
    }

    
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Copy a file; any failure is rethrown as a RuntimeException.
     *
     * @param srFile source file
     * @param toFile target file
     */
    public static void copyFile(File srFile, File toFile) {
        // Copying a file onto itself would truncate it when the output stream opens, so that case
        // returns early.
        if (srFile.getAbsolutePath().equals(
                toFile.getAbsolutePath())) {
            return;
        }

        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(srFile);
            out = new FileOutputStream(toFile);

            byte[] buf = new byte[10000];
            int i;
            // A read count of 0 also ends the loop. For file streams, -1 marks the end of the
            // file.
            while ((i = in.read(buf)) > 0) {
                out.write(buf, 0, i);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // If opening the input fails, in is still null. The NullPointerException from close is
            // then swallowed by the empty catch.
            try {
                in.close();
            } catch (Exception e) {
            }
            try {
                out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Delete an existing file, or create the missing parent directories.
     *
     * @param dele delete an existing file or not
     * @param file file
     * @return false if the parent directories could not be created
     */
    public static boolean prepareFile(boolean dele, File file) {
        if (file.exists()) {
            if (dele) {
                file.delete();
            }
        } else {
            // A bare file name has no parent directory to create.
            if (file.getParentFile() != null
                    && (!file.getParentFile().exists())
                    && (!file.getParentFile().mkdirs())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get file size.
     *
     * @param filePath path string
     * @return the file size
     */
    public static Long getFileSize(String filePath) {
        Long fileS = 0L;
        File file = new File(filePath);
        if ((!file.exists()) || (!file.isFile())) {
            return fileS;
        }
        return file.length();
    }

    /**
     * Format a size in bytes as text.
     *
     * @return text string.
     */
    public static String formatSize(Long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString;
        // Uses binary units. For example, 1536 gives "1.50KB" and 1048576 gives "1.00MB".
        if (size < 1024L) {
            fileSizeString = size + "bytes";
        } else {
            if (size < 1048576L) {
                fileSizeString = df.format(size / 1024D) + "KB";
            } else {
                fileSizeString = df.format(size / 1048576D) + "MB";
            }
        }
        return fileSizeString;
    }

    /**
     * Get file extension.
     *
     * @param fileName file name
     * @return it's extension
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        if (fileName.length() <= 0) {
            return null;
        }
        int index = fileName.lastIndexOf('.');
        // Returns null when there is no dot or the dot is the last character. For example,
        // "a.tar.gz" gives "gz" and "a." gives null.
        if ((index <= -1) || (index >= fileName.length() - 1)) {
            return null;
        }
        return fileName.substring(index + 1);
    }

    /**
     * Delete file or directory.
     *
     * @param deleteFile file
     * @return success or not
     */
    public static boolean deleteFile(File deleteFile) {
        if (deleteFile.isDirectory()) {
            return deleteDirectory(deleteFile);
        }
        return deleteFile.delete();
    }

    /**
     * Delete directory.
     *
     * @param deleteDirectory directory file
     * @return success or not
     */
    public static boolean deleteDirectory(File deleteDirectory) {
        if (deleteDirectory.exists()) {
            // listFiles returns null when the directory cannot be listed, and the loop then
            // throws.
            File[] files = deleteDirectory.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        // Nested deletions that fail are ignored, so only this final delete decides the result.
        return deleteDirectory.delete();
    }

    public static void deleteQuietly(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    // Deletes this file or directory tree; returns whether it existed
    public boolean deleteTree() {
        return deleteTree(this.file);
    }

    public boolean deleteTree(File dir) {
        if (dir.exists()) {
            if (dir.isFile()) {
                dir.delete();
            } else if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteTree(files[i]);
                }
            }
            // Runs for directories after their children are removed. For plain files, this second
            // delete has no effect.
            dir.delete();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copy file.
     *
     * @param newFileName new file name.
     * @param overwrite   overwrite it or not
     * @return success or not
     */
    public boolean copyTo(String newFileName, boolean overwrite) {
        File newFile = new File(newFileName);
        if (!this.file.exists()) {
            return false;
        } else if (!this.file.isFile()) {
            return false;
        }
        // With overwrite false, an existing target is kept and the copy fails.
        if (!overwrite && newFile.exists()) {
            return false;
        }
        if (!prepareFile(overwrite, newFile)) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(this.file);
            out = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int data;
            while ((data = in.read(buffer)) != -1) {
                out.write(buffer, 0, data);
            }
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // A return in finally replaces the earlier true or false whenever closing fails.
                return false;
            }
        }
    }

    /**
     * Prepare this file, see {@link #prepareFile(boolean, File)}.
     *
     * @param dele delete it or not
     * @return success or not
     */
    public boolean prepare(boolean dele) {
        return prepareFile(dele, this.file);
    }

}
