/*
 * Checks that LogRecord's content is Base64 text of gzipped UTF-8 JSON. The expected JSON is the
 * DeviceInfo JSON with the Params' keyed fields laid over it, plus a "tm" field. The keys and
 * their values must match exactly, with no extra or missing key.
 */
package cn.uc.gamesdk.log.event;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import cn.tornevia.sdk.shell.ActivityHolder;
import cn.tornevia.sdk.shell.param.Params;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogRecordTest {
    public static class Stage extends Params {
        @Key("os")
        public String os = "game-os";
        @Key("stage")
        public int stage = 3;
    }

    @Test
    public void contentIsDeviceJsonWithParamsOverIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The record is built while ActivityHolder holds a created activity.
        ActivityHolder.setActivity(activity);

        LogRecord record = new LogRecord(new Stage());

        // Undo TextCodec (Base64), then ContentCodec (gzip).
        byte[] zipped = Base64.getDecoder().decode(record.getContent());
        byte[] json = new GZIPInputStream(new ByteArrayInputStream(zipped)).readAllBytes();
        JSONObject content = new JSONObject(new String(json, StandardCharsets.UTF_8));
        // "tm" is copied from the content itself, so only its presence is checked, not its value.
        // Since put replaces, "os" is expected as "game-os" even if DeviceInfo has its own "os".
        JSONObject expected = new LogRecord.DeviceInfo().toJsonObject()
                .put("os", "game-os").put("stage", 3).put("tm", content.get("tm"));
        // Equal key counts plus a per-key match mean the two objects hold the same keys with the
        // same values.
        assertEquals(expected.length(), content.length());
        for (Iterator<String> keys = expected.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(key, expected.get(key), content.get(key));
        }
    }
}
