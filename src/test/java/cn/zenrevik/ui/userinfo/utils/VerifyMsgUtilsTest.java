/*
 * Calls VerifyMsgUtils' checks directly, for which mobile, email, password, nickname and code
 * inputs pass. A second test covers how a failed or passed check sets the tip and clear views.
 * Passing null for the views shows that each check returns its result without any view attached.
 */
package cn.zenrevik.ui.userinfo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.player.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Input checks of the register, reset and bind forms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class VerifyMsgUtilsTest {

    @Test
    public void mobileEmailPasswordNicknameAndCode() {
        assertFalse(VerifyMsgUtils.checkMobile("", null, null));
        // Five digits fail and eleven pass; both the empty and the short input are rejected.
        assertFalse(VerifyMsgUtils.checkMobile("12345", null, null));
        assertTrue(VerifyMsgUtils.checkMobile("13800138000", null, null));

        assertFalse(VerifyMsgUtils.checkEmail("someone", null, null));
        assertTrue(VerifyMsgUtils.checkEmail("someone@mail.example", null, null));

        // Five and seventeen characters fail while six passes, so the password length runs from 6
        // to 16.
        assertFalse(VerifyMsgUtils.checkPassword("12345", null, null));
        assertFalse(VerifyMsgUtils.checkPassword("12345678901234567", null, null));
        // A space fails even at a length within the range.
        assertFalse(VerifyMsgUtils.checkPassword("abc def1", null, null));
        assertTrue(VerifyMsgUtils.checkPassword("abcdef", null, null));

        assertFalse(VerifyMsgUtils.checkNickname("", null, null));
        // Ten CJK characters pass and eleven fail, so the nickname limit counts these characters,
        // ten at most.
        assertFalse(VerifyMsgUtils.checkNickname("一二三四五六七八九十一", null, null));
        assertTrue(VerifyMsgUtils.checkNickname("一二三四五六七八九十", null, null));

        assertFalse(VerifyMsgUtils.checkCode("", null));
        // A letter among the digits fails, so a code must be digits only.
        assertFalse(VerifyMsgUtils.checkCode("12a45", null));
        assertTrue(VerifyMsgUtils.checkCode("12345", null));
    }

    @Test
    public void failedCheckShowsItsReasonAndPassedCheckHidesIt() {
        // Real views on the application context, so the check can set their visibility and text.
        TextView tip = new TextView(RuntimeEnvironment.getApplication());
        View clear = new View(RuntimeEnvironment.getApplication());
        assertFalse(VerifyMsgUtils.checkMobile("123", tip, clear));
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("请输入正确的手机号", tip.getText().toString());
        // A failed check shows both the reason and the clear view.
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertTrue(VerifyMsgUtils.checkMobile("13800138000", tip, clear));
        // A passing check hides the tip again.
        assertEquals(View.GONE, tip.getVisibility());
    }
}
