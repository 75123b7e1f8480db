package com.qihoo.qpush.report;

import android.app.Application;

import com.qihoo.qpush.report.session.Preferences;
import com.qihoo.sdk.report.internal.SdkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static com.qihoo.qpush.report.QdasStandIn.arrived;
import static com.qihoo.qpush.report.QdasStandIn.await;
import static com.qihoo.qpush.report.QdasStandIn.drain;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatRulesTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final long since = System.currentTimeMillis();
    private final String mark = "m" + System.nanoTime();

    @Test
    public void samplingPlanKeepsItsDailyLimitAndNoneHasNone() throws Exception {
        SdkInfo.setEventLimit(context, QHStatAgent.SamplingPlan.B.name(), 1);
        record("b1_");
        record("b2_");
        QHStatAgent.onEvent(context, "none_" + mark, "", 1, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.NONE);
        // the next day the plan's count starts again
        Preferences.putLong(context, "CountDate_B", yesterday());
        record("b3_");
        drain();
        QHStatAgent.upload(context);
        await(since, "asdk", "b3_" + mark);
        assertTrue(arrived(since, "b1_" + mark));
        assertTrue(arrived(since, "none_" + mark));
        assertFalse(arrived(since, "b2_" + mark));
    }

    private void record(String id) {
        QHStatAgent.onEvent(context, id + mark, "", 1, QHStatAgent.DataUploadLevel.L5, QHStatAgent.SamplingPlan.B);
    }

    /** The date marker (TimeCache) of yesterday. */
    static long yesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
}
