package cn.zenrevik.core.navi;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A navigation request: a chain of steps, each an activity class, a target and params. The
 * builder methods work on the last step. navigate() starts the first step; when that activity
 * comes to the front its onNavigate gets the step's target and params, and the rest of the chain
 * becomes Navigator's current request, which the target screen continues when it is done (a login
 * page going back to where it was called from, say). The several names of each builder method do
 * the same thing.
 */
public class NaviRequest {

    static final class Step {
        final Class activity;
        NaviTarget target;
        final Map<String, Object> params = new HashMap<String, Object>();

        Step(Class activity) {
            this.activity = activity;
        }

        Step copy() {
            Step s = new Step(activity);
            s.target = target;
            s.params.putAll(params);
            return s;
        }
    }

    final List<Step> steps = new ArrayList<Step>();

    NaviRequest() {
    }

    NaviRequest(Class activity) {
        steps.add(new Step(activity));
    }

    private Step last() {
        return steps.get(steps.size() - 1);
    }

    // ---------------------------------------------------------------- target of the last step

    public NaviRequest target(NaviTarget target) {
        if (!steps.isEmpty()) {
            last().target = target;
        }
        return this;
    }

    public NaviRequest withTarget(NaviTarget target) {
        return target(target);
    }

    public NaviRequest to(NaviTarget target) {
        return target(target);
    }

    public NaviRequest setTarget(NaviTarget target) {
        return target(target);
    }

    public NaviRequest addTarget(NaviTarget target) {
        return target(target);
    }

    public NaviRequest setNaviTarget(NaviTarget target) {
        return target(target);
    }

    // ---------------------------------------------------------------- params of the last step

    public NaviRequest param(String key, Object value) {
        if (!steps.isEmpty()) {
            last().params.put(key, value);
        }
        return this;
    }

    public NaviRequest put(String key, Object value) {
        return param(key, value);
    }

    public NaviRequest putParam(String key, Object value) {
        return param(key, value);
    }

    public NaviRequest putExtra(String key, Object value) {
        return param(key, value);
    }

    public NaviRequest withExtra(String key, Object value) {
        return param(key, value);
    }

    public NaviRequest withString(String key, Object value) {
        return param(key, value);
    }

    public NaviRequest withArg(String key, Object value) {
        return param(key, value);
    }

    /**
     * Puts a param on the step with the given target; NAVI_ROOT_ACTIVITY means the first step.
     */
    public NaviRequest addParam(NaviTarget target, String key, Object value) {
        for (int i = 0; i < steps.size(); ++i) {
            Step s = steps.get(i);
            if ((target == NaviTarget.NAVI_ROOT_ACTIVITY && i == 0) || s.target == target) {
                s.params.put(key, value);
                break;
            }
        }
        return this;
    }

    public NaviRequest put(NaviTarget target, String key, Object value) {
        return addParam(target, key, value);
    }

    // ---------------------------------------------------------------- chaining

    /**
     * Appends the steps of next after this request's.
     */
    public NaviRequest next(NaviRequest next) {
        if (next != null) {
            for (Step s : next.steps) {
                steps.add(s.copy());
            }
        }
        return this;
    }

    public NaviRequest append(NaviRequest next) {
        return next(next);
    }

    public NaviRequest addNext(NaviRequest next) {
        return next(next);
    }

    public NaviRequest setNext(NaviRequest next) {
        return next(next);
    }

    public NaviRequest back(NaviRequest next) {
        return next(next);
    }

    public NaviRequest setBack(NaviRequest next) {
        return next(next);
    }

    /**
     * Puts the steps of parent before this request's.
     */
    public NaviRequest withParent(NaviRequest parent) {
        if (parent != null) {
            List<Step> before = new ArrayList<Step>();
            for (Step s : parent.steps) {
                before.add(s.copy());
            }
            steps.addAll(0, before);
        }
        return this;
    }

    // ---------------------------------------------------------------- state

    /**
     * True while a step is left to navigate to.
     */
    public boolean isValid() {
        return !steps.isEmpty();
    }

    public boolean isAvailable() {
        return isValid();
    }

    /**
     * A new request with copies of the steps, so params added to it leave this one as it was.
     */
    public NaviRequest copy() {
        NaviRequest r = new NaviRequest();
        for (Step s : steps) {
            r.steps.add(s.copy());
        }
        return r;
    }

    public NaviRequest create() {
        return copy();
    }

    // ---------------------------------------------------------------- go

    /**
     * Opens the activity of the first step from context; its onNavigate runs once it is in front.
     */
    public void navigate(Context context) {
        Navigator.navigate(context, this);
    }

    public void start(Context context) {
        navigate(context);
    }

    public void go(Context context) {
        navigate(context);
    }
}
