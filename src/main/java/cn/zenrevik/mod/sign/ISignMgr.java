package cn.zenrevik.mod.sign;

import cn.zenrevik.app.core.Lifecycle;

/**
 * The sign-in module the registry creates: the show user's daily sign-in (SignFragment's calendar).
 */
public interface ISignMgr extends Lifecycle {
    /** Signs the user in for today; the result goes to OBSERVER_SIGN (SignDataObserver). */
    void requestSignData(int uid, String sid, String sysTime);
}
