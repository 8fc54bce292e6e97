/*
 * Robolectric tests for ChannelIdStore, which saves a channel id and loads it back as a
 * ChannelResult with a source, a status and the id. When the encrypted copy decrypts, loading
 * reads from it with status 0. When it does not, loading falls back to the plain copy with status
 * 1. When nothing was saved, the result is an empty plain id with status 0.
 */
package cn.alletia.analytics.inner;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelIdStoreTest {
    @Before
    public void init() {
        // Each test hands the Robolectric application to SystemServices before any store call.
        SystemServices.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedIdComesBackFromTheEncryptedCopy() {
        ChannelIdStore.saveChannelId("渠道-42");

        ChannelIdStore.ChannelResult result = ChannelIdStore.loadChannelInfo();
        assertEquals(ChannelIdStore.ChannelSource.FROM_SHARED_PREFERENCE_AES, result.source);
        assertEquals(0, result.status);
        assertEquals("渠道-42", result.channelId);
        // a second load reads the same id back
        assertEquals("渠道-42", ChannelIdStore.loadChannelInfo().channelId);
    }

    @Test
    public void undecryptableCopyFallsBackToThePlainIdWithStatus1() {
        ChannelIdStore.saveChannelId("ch7");
        String sealed = PrefStore.getString("cn.alletia.nga.encrypt.aes", "");
        // Replaces the last four characters of the stored encrypted value. The stored value no
        // longer loads, and the plain copy still holds "ch7".
        PrefStore.putString("cn.alletia.nga.encrypt.aes", sealed.substring(0, sealed.length() - 4) + "AAAA");

        ChannelIdStore.ChannelResult result = ChannelIdStore.loadChannelInfo();
        assertEquals(ChannelIdStore.ChannelSource.FROM_SHARED_PREFERENCE_CLEAR, result.source);
        assertEquals(1, result.status);
        assertEquals("ch7", result.channelId);

        // A value that is not Base64 at all also yields status 1.
        PrefStore.putString("cn.alletia.nga.encrypt.aes", "not base64 !");
        assertEquals(1, ChannelIdStore.loadChannelInfo().status);
    }

    @Test
    public void nothingStoredGivesAnEmptyPlainId() {
        // No save happens in this test, so the store is read with nothing written.
        ChannelIdStore.ChannelResult result = ChannelIdStore.loadChannelInfo();
        assertEquals(ChannelIdStore.ChannelSource.FROM_SHARED_PREFERENCE_CLEAR, result.source);
        assertEquals(0, result.status);
        assertEquals("", result.channelId);
    }
}
