/*
 * Checks that the registry's alias getters return the same object, so a module reached by any of
 * its names is the single shared instance.
 */
package cn.zenrevik.app.core;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The module registry: one module instance behind every name of its getter. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void oneInstancePerModule() {
        // assertSame compares references, so equal but separate objects would fail.
        assertSame(UserManager.getSearchMgr(), UserManager.getSearchManager());
        assertSame(UserManager.getSearchMgr(), UserManager.getSearchControl());
        assertSame(UserManager.getListMgr(), UserManager.getMusicListManager());
        assertSame(UserManager.getPlayControl(), UserManager.getPlayer());
    }
}
