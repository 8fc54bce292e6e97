/*
 * Tests ManagedFile, which names a file by a name plus a directory path ending in a separator.
 * copyTo returns true only when it copies. It creates missing parent folders and returns false for
 * a missing source, or for an existing target when overwrite is false; in that case the target
 * keeps its old bytes. deleteTree removes a whole folder tree, and returns false once the tree is
 * gone. formatSize uses powers of 1024.
 */
package cn.alletia.analytics.inner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ManagedFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copyToCreatesMissingFoldersAndCopiesTheBytes() throws Exception {
        File dir = folder.newFolder("src");
        Files.write(new File(dir, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // The directory string ends in File.separator because ManagedFile joins it directly with
        // the name.
        ManagedFile file = new ManagedFile("a.txt", dir.getPath() + File.separator);
        // Neither "deep" nor "dir" exists yet, so a true result shows that copyTo made both
        // folders.
        File target = new File(folder.getRoot(), "deep/dir/b.txt");

        assertTrue(file.copyTo(target.getPath(), true));
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(target.toPath()));
        // The source "missing.txt" was never written, so the copy returns false.
        assertFalse(new ManagedFile("missing.txt", dir.getPath() + File.separator).copyTo(target.getPath(), true));
    }

    @Test
    public void copyToWithoutOverwriteKeepsAnExistingTarget() throws Exception {
        File source = folder.newFile("a.txt");
        Files.write(source.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        // newFile creates the target, so it already exists before the copy.
        File target = folder.newFile("b.txt");
        Files.write(target.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        ManagedFile file = new ManagedFile("a.txt", folder.getRoot().getPath() + File.separator);

        assertFalse(file.copyTo(target.getPath(), false));
        assertArrayEquals("old".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void deleteTreeRemovesNestedFolders() throws Exception {
        File root = folder.newFolder("tree");
        assertTrue(new File(root, "x/y").mkdirs());
        Files.write(new File(root, "x/y/z.bin").toPath(), new byte[] {1, 2});
        ManagedFile tree = new ManagedFile("tree", folder.getRoot().getPath() + File.separator);

        assertTrue(tree.deleteTree());
        assertFalse(root.exists());
        // The tree is already gone, so a second delete reports false.
        assertFalse(tree.deleteTree());
    }

    @Test
    public void formatSizeUsesBinaryUnits() {
        assertEquals("512bytes", ManagedFile.formatSize(512L));
        // 1536 / 1024 = 1.5, printed with two decimals as "1.50KB". 1048576 is 1024 × 1024, giving
        // "1.00MB". Below 1024, the byte count is printed as is, with "bytes" attached.
        assertEquals("1.50KB", ManagedFile.formatSize(1536L));
        assertEquals("1.00MB", ManagedFile.formatSize(1048576L));
    }
}
