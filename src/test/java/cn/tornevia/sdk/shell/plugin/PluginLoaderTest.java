/*
 * Robolectric tests for PluginLoader.releaseAssetFile, which copies a named plugin from the
 * "plugins" asset folder into files/plugins. A listed plugin is copied with its exact bytes,
 * whether the wrapped flag is true or false. A file already there with matching content is left
 * untouched. A file with other content is overwritten. A name the list lacks is refused, and no
 * file is written.
 */
package cn.tornevia.sdk.shell.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;

import cn.uc.gamesdk.preload.SdkLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The plugins come from src/test/assets/plugins, whose list names core.bin with its MD5. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginLoaderTest {
    /**
     * The loader is the SdkLoader singleton, used through its PluginLoader type.
     */
    private final PluginLoader loader = SdkLoader.getInstance();
    private AssetManager assets;
    private File dir;
    private byte[] core;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assets = app.getAssets();
        dir = new File(app.getFilesDir(), "plugins");
        // The asset bytes that every successful release must reproduce exactly.
        try (InputStream in = assets.open("plugins/core.bin")) {
            core = in.readAllBytes();
        }
    }

    private boolean release(String name, boolean wrapped) {
        return loader.releaseAssetFile(assets, "plugins", dir.getPath(), name, wrapped);
    }

    @Test
    public void copiesAListedPlugin() throws Exception {
        assertTrue(release("core.bin", false));
        assertArrayEquals(core, Files.readAllBytes(new File(dir, "core.bin").toPath()));

        new File(dir, "core.bin").delete();
        // With wrapped set, the released file still holds the raw asset bytes.
        assertTrue(release("core.bin", true));
        assertArrayEquals(core, Files.readAllBytes(new File(dir, "core.bin").toPath()));
    }

    @Test
    public void keepsAMatchingFileAndReplacesAStaleOne() throws Exception {
        File plugin = new File(dir, "core.bin");
        assertTrue(release("core.bin", false));
        // A marker timestamp: if the next release rewrote the file, its modification time would
        // move off 1000000.
        assertTrue(plugin.setLastModified(1000000L));
        assertTrue(release("core.bin", false));
        assertEquals(1000000L, plugin.lastModified());

        // The file no longer matches the listed plugin, so the next release must restore the asset
        // bytes.
        Files.write(plugin.toPath(), "stale".getBytes());
        assertTrue(release("core.bin", false));
        assertArrayEquals(core, Files.readAllBytes(plugin.toPath()));
    }

    @Test
    public void refusesAPluginTheListDoesNotName() {
        // The list does not name "other.bin", so release fails and creates nothing.
        assertFalse(release("other.bin", false));
        assertFalse(new File(dir, "other.bin").exists());
    }
}
