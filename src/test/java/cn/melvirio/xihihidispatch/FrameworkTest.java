/*
 * Checks the shared screen framework on one detail screen opened with an id the server does not
 * know. It verifies the title bar, the step view and the failure toast of the screen's request. It
 * then checks that event-bus posts reach the screen only for the matching type and only while it
 * is alive. The toast count is the signal throughout: each reload of the missing item shows one
 * more failure toast.
 */
package cn.melvirio.xihihidispatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.melvirio.xihihidispatch.event.AppealEvent;
import cn.melvirio.xihihidispatch.ui.third.activity.ComplaintsOrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import zm.bus.event.BusProvider;

import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The framework under a BaseActivity screen: lifecycle, title bar, a request's failure message, bus events. */
@RunWith(AppTestRunner.class)
public class FrameworkTest {

    static void settle() throws Exception {
        // Gives background work time to finish, then runs what it posted to the main looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenRunsLifecycleRequestAndEvents() throws Exception {
        signIn();
        ActivityController<ComplaintsOrderDetailsActivity> c = Robolectric.buildActivity(ComplaintsOrderDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComplaintsOrderDetailsActivity.class).putExtra("id", "none")).setup();
        Activity screen = c.get();
        assertEquals("投诉详情", ((TextView) screen.findViewById(R.id.af_tv_titlebar_title)).getText().toString());
        assertNotNull(screen.findViewById(R.id.mDotStepView));
        waitToast("投诉单不存在");

        // the screen's @Subscribe reloads on type 1 only
        final int shown = ShadowToast.shownToastCount();
        // Type 2 is posted first, so a reload wrongly caused by it would push the count past shown
        // + 1.
        BusProvider.getInstance().post(new AppealEvent(2));
        BusProvider.getInstance().post(new AppealEvent(1));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == shown + 1;
            }
        });
        // Waits again so a late extra toast would be caught by the next assertion.
        settle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());

        assertEquals("返回", ((TextView) screen.findViewById(R.id.af_iv_titlebar_back)).getText().toString());
        click(screen, R.id.af_iv_titlebar_back);
        assertTrue(screen.isFinishing());
        // After destroy the screen must no longer react to a type 1 post, so the count stays at
        // shown + 1.
        c.pause().stop().destroy();
        BusProvider.getInstance().post(new AppealEvent(1));
        settle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }
}
