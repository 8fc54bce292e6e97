/*
 * Verifies the lines that the init and pay reporting helpers write to the log under the sdk_event
 * tag, as captured by Robolectric's ShadowLog. Each test starts from an empty log, calls the
 * helpers in a fixed order, then checks each line's event name and leading pipe-separated fields.
 * Text after the checked prefix is not compared.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportsTest {

    @Before
    public void clearLog() {
        // Starts each test from an empty log, so the size and index checks see only this test's
        // lines.
        ShadowLog.clear();
    }

    /**
     * Keeps only the message text of each sdk_event entry, in logging order.
     */
    private static List<String> reported() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sdk_event")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void initLogReportsStartSucAndFail() {
        InitLog.start("1", new Intent().putExtra("game_id", "7"));
        InitLog.suc("2");
        InitLog.fail("3", 500, "boom");

        List<String> lines = reported();
        assertEquals(3, lines.size());
        // The intent's extras appear as a JSON object after the sequence number.
        assertTrue(lines.get(0).startsWith("[report] init_start 1|{\"game_id\":\"7\"}|"));
        assertTrue(lines.get(1).startsWith("[report] init_suc 2|"));
        // A failure carries its code and message as pipe-separated fields, followed by an sdk=
        // part.
        assertTrue(lines.get(2).startsWith("[report] init_fail 3|500|boom sdk="));
    }

    @Test
    public void payLogReportsEachStep() {
        PayLog.start(new Intent());
        PayLog.openSuc();
        PayLog.openFail(4, "no net");
        PayLog.payFail(new SDKError("declined", 7));
        // A null error still yields a pay_fail line, with empty code and message fields.
        PayLog.payFail(null);
        PayLog.paySuc(new Response("T1"));

        List<String> lines = reported();
        List<String> events = new ArrayList<>();
        for (String line : lines) {
            // The event name is the second space-separated token, after the [report] prefix.
            events.add(line.split(" ")[1]);
        }
        assertEquals(Arrays.asList("open_pay_start", "open_pay_suc", "open_pay_fail", "pay_fail", "pay_fail", "pay_suc"), events);
        assertTrue(lines.get(3).startsWith("[report] pay_fail 7|declined|"));
        assertTrue(lines.get(4).startsWith("[report] pay_fail ||"));
        assertTrue(lines.get(5).startsWith("[report] pay_suc T1|"));
    }
}
