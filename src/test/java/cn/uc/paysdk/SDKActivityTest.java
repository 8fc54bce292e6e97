/*
 * Drives SDKActivity through Robolectric. It checks that the activity hands the incoming data
 * bundle to the dispatcher registered under the bundle's from value, and that it forwards later
 * lifecycle steps to the listener that dispatcher installs. The test dispatcher records the
 * command it receives and uses IActivityControl to set a listener that records each callback code.
 * When from names no registered dispatcher, or the intent carries no data bundle, the activity is
 * already finishing after create.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import cn.uc.paysdk.dispatcher.DispatcherRegistry;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.Dispatcher;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKActivityTest {

    /**
     * The activity reads from out of this nested data bundle, so the bundle goes in as a single
     * extra.
     */
    private static Intent intentFrom(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKActivity.class);
        Bundle data = new Bundle();
        data.putString("from", from);
        return intent.putExtra("data", data);
    }

    @Test
    public void routesToDispatcherAndForwardsLifecycle() {
        final List<Integer> codes = new ArrayList<>();
        final List<Commands> commands = new ArrayList<>();
        // Registered under pay to match the from value used below, so the activity routes to this
        // dispatcher.
        DispatcherRegistry.getInstance().register("pay", new Dispatcher() {
            @Override
            public Bundle invoke(Commands command, Bundle params, Activity activity, SDKCallbackListener listener) {
                commands.add(command);
                assertEquals("pay", params.getString("from"));
                ((IActivityControl) activity).setListener((code, value) -> codes.add(code));
                return null;
            }
        });

        ActivityController<SDKActivity> controller = Robolectric.buildActivity(SDKActivity.class, intentFrom("pay"));
        SDKActivity activity = controller.create().start().resume().get();
        // Create invokes the dispatcher exactly once, with the ActivityCallback command.
        assertEquals(Arrays.asList(Commands.ActivityCallback), commands);
        assertFalse(activity.isFinishing());

        controller.pause();
        // Back is forwarded to the listener instead of finishing the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.finish();
        controller.stop().destroy();
        // The exact list pins down both which lifecycle steps after create reach the listener and
        // the order in which they arrive.
        assertEquals(Arrays.asList(9, 10, 14, 6, 2), codes);
    }

    @Test
    public void unknownFromOrNoDataFinishesAtOnce() {
        assertTrue(Robolectric.buildActivity(SDKActivity.class, intentFrom("nobody")).create().get().isFinishing());
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), SDKActivity.class);
        assertTrue(Robolectric.buildActivity(SDKActivity.class, bare).create().get().isFinishing());
    }
}
