/*
 * Copies one bundled asset, byte for byte, to a file path.
 */
package com.h5.utils;

import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies one asset to destPath; a missing asset or a write error is logged.
     */
    public static void copyAssetFile(AssetManager assets, String assetName, String destPath) {
        // Both streams are closed when the block exits, even after a failed read or write; a file
        // already at destPath is overwritten.
        try (InputStream in = assets.open(assetName); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // Callers get no signal that the copy failed.
            Utils.e("copyAssetFile " + assetName + " failed: " + e);
        }
    }
}
