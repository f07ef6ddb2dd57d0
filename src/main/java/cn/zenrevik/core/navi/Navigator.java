package cn.zenrevik.core.navi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Starts navigation requests and hands each step to its activity. An activity takes part by
 * having a public method boolean onNavigate(NaviRequest, NaviTarget, NaviArgs); the step waiting
 * for an activity class is delivered once an activity of that class has been resumed (after its own
 * onResume has run). The request left
 * after the delivered step is the current request until another request is started.
 */
public final class Navigator {

    /** Marks an intent that starts an activity for a navigation step. */
    public static final String EXTRA_NAVI = "navi_request";

    /** The step waiting for its activity, or null. */
    private static NaviRequest.Step pending;
    /** The request that pending belongs to, from pending on. */
    private static NaviRequest pendingRequest;
    /** What is left of the request after the step last delivered. */
    private static NaviRequest current;

    private Navigator() {
    }

    // ---------------------------------------------------------------- building

    public static NaviRequest create(Class activity) {
        return new NaviRequest(activity);
    }

    public static NaviRequest open(Class activity) {
        return create(activity);
    }

    public static NaviRequest of(Class activity) {
        return create(activity);
    }

    public static NaviRequest with(Class activity) {
        return create(activity);
    }

    public static NaviRequest request(Class activity) {
        return create(activity);
    }

    public static NaviRequest from(Class activity) {
        return create(activity);
    }

    // ---------------------------------------------------------------- state

    /**
     * The rest of the request whose last step was delivered, or null.
     */
    public static NaviRequest getCurrentRequest() {
        return current;
    }

    public static NaviRequest getRequest() {
        return getCurrentRequest();
    }

    /**
     * Copies every extra of from into to.
     */
    public static void copyExtras(Intent from, Intent to) {
        if (from == null || to == null) {
            return;
        }
        Bundle extras = from.getExtras();
        if (extras != null) {
            to.putExtras(extras);
        }
    }

    // ---------------------------------------------------------------- delivery

    static void navigate(Context context, NaviRequest request) {
        if (request == null || !request.isValid()) {
            return;
        }
        NaviRequest rest = request.copy();
        pending = rest.steps.remove(0);
        pendingRequest = rest;
        if (context instanceof Activity && context.getClass() == pending.activity
                && !((Activity) context).isFinishing()) {
            deliver((Activity) context);
            return;
        }
        Intent intent = new Intent(context, pending.activity);
        intent.putExtra(EXTRA_NAVI, true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Delivers the waiting step if activity is of its class. Called when an activity is resumed.
     */
    public static boolean deliver(Activity activity) {
        NaviRequest.Step step = pending;
        if (step == null || activity == null || activity.getClass() != step.activity) {
            return false;
        }
        pending = null;
        current = pendingRequest;
        pendingRequest = null;
        try {
            Method m = activity.getClass().getMethod("onNavigate", NaviRequest.class,
                    NaviTarget.class, NaviArgs.class);
            m.invoke(activity, current, step.target, new NaviArgs(step.params));
        } catch (NoSuchMethodException e) {
            return false;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            return false;
        }
        return true;
    }

    /**
     * Delivers the waiting step to activity after what the main thread runs now, such as the
     * activity's own onResume (its deferred pops), is done.
     */
    public static void deliverLater(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity);
            }
        });
    }

    /**
     * Registered by the application so steps reach their activities as they are resumed.
     */
    public static final Application.ActivityLifecycleCallbacks LIFECYCLE =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    deliverLater(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            };
}
