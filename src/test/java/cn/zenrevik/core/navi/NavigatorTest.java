/*
 * Checks that a chained navigation request is delivered to the first matching activity through
 * Navigator's lifecycle callbacks. The remaining step stays as the current request. A request is
 * built for TargetActivity with a param and a back step, then navigated. Building TargetActivity
 * lets the callbacks call its onNavigate. A second instance then gets nothing, because the first
 * step was already consumed.
 */
package cn.zenrevik.core.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A navigation request reaches onNavigate of its target activity when that activity is resumed. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

    public static class TargetActivity extends Activity {
        /**
         * The three fields record what onNavigate received, so the test can inspect them after the
         * activity is set up.
         */
        NaviTarget target;
        NaviArgs args;
        NaviRequest rest;

        public boolean onNavigate(NaviRequest request, NaviTarget target, NaviArgs args) {
            this.rest = request;
            this.target = target;
            this.args = args;
            return false;
        }
    }

    /**
     * Used only as the class of the back step; it is never built.
     */
    public static class BackActivity extends Activity {
    }

    @Before
    public void listen() {
        // Delivery depends on these lifecycle callbacks, so they are registered before each test.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(Navigator.LIFECYCLE);
    }

    @After
    public void stopListening() {
        // Unregistered after each test so the callbacks do not stay attached to the shared
        // application.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(Navigator.LIFECYCLE);
    }

    @Test
    public void theFirstStepReachesItsActivityAndTheRestStaysCurrent() {
        // This request is not navigated on its own; it becomes the step after the profile target
        // through back().
        NaviRequest back = Navigator.create(BackActivity.class).to(NaviTarget.NAVI_SHOW_BACK_FROM_LOGIN);
        Navigator.create(TargetActivity.class).param("uid", 42).to(NaviTarget.NAVI_MAIN_PROFILE)
                .back(back).navigate(RuntimeEnvironment.getApplication());

        // setup() runs the activity up to resumed, which is when the callbacks deliver the
        // request.
        TargetActivity activity = Robolectric.buildActivity(TargetActivity.class).setup().get();

        assertEquals(NaviTarget.NAVI_MAIN_PROFILE, activity.target);
        // The int 42 passed to param is read back as the string "42".
        assertEquals("42", activity.args.getString("uid"));
        assertTrue(activity.rest.isValid());
        // After delivery the current request holds only the back step. The param added on the copy
        // lands on that single step.
        NaviRequest rest = Navigator.getCurrentRequest().copy()
                .addParam(NaviTarget.NAVI_ROOT_ACTIVITY, "myinfo", "me");
        assertEquals(1, rest.steps.size());
        assertEquals(NaviTarget.NAVI_SHOW_BACK_FROM_LOGIN, rest.steps.get(0).target);
        assertEquals("me", rest.steps.get(0).params.get("myinfo"));

        TargetActivity second = Robolectric.buildActivity(TargetActivity.class).setup().get();
        assertEquals(null, second.target);
        // deliver returns false for the second activity, because the profile step was already used
        // up.
        assertFalse(Navigator.deliver(second));
    }
}
