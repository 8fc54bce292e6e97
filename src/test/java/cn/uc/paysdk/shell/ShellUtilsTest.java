/*
 * Tests ShellUtils against a Robolectric application context. It covers parsing a query-style
 * string into intent extras, naming the first missing required parameter, turning extras into
 * JSON, and the version update and cache refresh. The last two depend on the free space that
 * ShadowStatFs reports for the files directory, so stats are registered before the calls that need
 * space.
 */
package cn.uc.paysdk.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NativeApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShellUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parseParamsRenamesAndDecodes() {
        Intent intent = new Intent();
        // The input mixes an empty pair (&&), a key with no =, a value that contains =, and
        // URL-encoded text with + for a space. The asserts show that ORDER_ID and prd_name are
        // renamed, the value is decoded, and both user_id and notify_url are dropped.
        ShellUtils.parseParams("ORDER_ID=42&&prd_name=%E9%87%91+%E5%B8%81&user_id&notify_url=a=b&game_id=7", intent);

        assertEquals("42", intent.getStringExtra("cp_order_id"));
        assertEquals("金 币", intent.getStringExtra("product_name"));
        assertEquals("7", intent.getStringExtra("game_id"));
        assertFalse(intent.hasExtra("user_id"));
        assertFalse(intent.hasExtra("notify_url"));
    }

    @Test
    public void checkRequiredParamsNamesFirstMissingOrEmpty() {
        // Entries come in threes: extra key, display name and a code. The seventh, unpaired entry
        // is never reported.
        List<String> required = Arrays.asList("game_id", "游戏ID", "101", "cp_order_id", "订单号", "102", "extra");
        Intent intent = new Intent().putExtra("game_id", "");
        // An empty value counts as missing, so the display name for game_id comes back.
        assertEquals("游戏ID", ShellUtils.checkRequiredParams(intent, "pay", required));
        intent.putExtra("game_id", "7");
        assertEquals("订单号", ShellUtils.checkRequiredParams(intent, "pay", required));
        intent.putExtra("cp_order_id", "42");
        assertNull(ShellUtils.checkRequiredParams(intent, "pay", required));
    }

    @Test
    public void intentExtrasToJsonSkipsNulls() throws Exception {
        // The null extra is left out, and the int 3 comes back as the string "3".
        Intent intent = new Intent().putExtra("a", "1").putExtra("b", (String) null).putExtra("n", 3);
        JSONObject json = new JSONObject(ShellUtils.intentExtrasToJson(intent));
        assertEquals(2, json.length());
        assertEquals("1", json.getString("a"));
        assertEquals("3", json.getString("n"));
        // An intent with no extras gives an empty string, not "{}".
        assertEquals("", ShellUtils.intentExtrasToJson(new Intent()));
    }

    @Test
    public void updateSdkVersionNeedsFreeSpace() {
        CommonVars.SDK_VERSION = "0.1";
        // With no stats registered the files directory shows no free space, so the version stays
        // as it was.
        ShellUtils.updateSdkVersion(context);
        assertEquals("0.1", CommonVars.SDK_VERSION);

        // Once 1000 free blocks are registered the update goes ahead, reads 1.0.0, and leaves no
        // temporary copy of entry.xml behind.
        ShadowStatFs.registerStats(context.getFilesDir(), 1000, 1000, 1000);
        ShellUtils.updateSdkVersion(context);
        assertEquals("1.0.0", CommonVars.SDK_VERSION);
        assertFalse(new File(context.getFilesDir(), "AssetsTemp/entry.xml").exists());
    }

    @Test
    public void refreshSdkCacheDeletesOlderOrMissingModule() throws IOException {
        ShadowStatFs.registerStats(context.getFilesDir(), 1000, 1000, 1000);
        File module = new File(context.getFilesDir(), "UCPaySDK");
        File so = new File(NativeApi.getSoFullPath(context));

        writeCache(module, so, "1.0.0");
        // A cached entry.xml at 1.0.0 keeps both the module folder and the native library. At
        // 0.9.9 both are deleted.
        ShellUtils.refreshSdkCache(context);
        assertTrue(module.exists());
        assertTrue(so.exists());

        writeCache(module, so, "0.9.9");
        ShellUtils.refreshSdkCache(context);
        assertFalse(module.exists());
        assertFalse(so.exists());

        // A library file with no module folder beside it is removed as well.
        so.getParentFile().mkdirs();
        so.createNewFile();
        ShellUtils.refreshSdkCache(context);
        assertFalse(so.exists());
    }

    /**
     * Lays down a cache: a module folder holding jars/entry.xml with the given version attribute,
     * plus an empty file at the native library path.
     */
    private static void writeCache(File module, File so, String version) throws IOException {
        File xml = new File(module, "jars/entry.xml");
        xml.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(xml)) {
            writer.write("<entry version=\"" + version + "\" />");
        }
        so.getParentFile().mkdirs();
        so.createNewFile();
    }
}
