/*
 * Tests of the two-step phone binding. Step one rejects an empty number, saves the trimmed number
 * to the "phone" preferences and opens step two. Step two shows that number, asks the backend for
 * a code, refuses a wrong code, binds with the issued one and opens personaldata_Activity. A
 * second user asking for a code for the same number is refused. stepTwo commits the number before
 * building the screen, because step two shows it as soon as it is created.
 */
package com.lanvoto.shezhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lanvoto.shezhen.Activity.personaldata_Activity;
import com.lanvoto.shezhen.Utils.BindPhoneNumberStepOne;
import com.lanvoto.shezhen.Utils.BindPhoneNumberStepTwo;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        Backend.start();
    }

    @Test
    public void stepOneSavesTheNumberAndOpensStepTwo() {
        BindPhoneNumberStepOne one = Robolectric.buildActivity(BindPhoneNumberStepOne.class).setup().get();
        one.findViewById(R.id.tv_next_step).performClick();
        assertEquals("输入的号码不能为空...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(one).getNextStartedActivity());

        ((EditText) one.findViewById(R.id.et_number_user_input)).setText(" 13800000001 ");
        one.findViewById(R.id.tv_next_step).performClick();
        assertEquals("13800000001", one.getSharedPreferences("phone", Context.MODE_PRIVATE).getString("phoneNumber", null));
        assertEquals(BindPhoneNumberStepTwo.class.getName(), shadowOf(one).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stepTwoBindsWithTheIssuedCodeAndAnotherUserIsRefused() {
        String me = Backend.session(app);
        // nextInt(89999999) gives 0..89999998, so the suffix is 10000000..99999998, an eight-digit
        // number that is new on each run and not bound by earlier runs.
        String number = "139" + (10000000 + new Random().nextInt(89999999));
        BindPhoneNumberStepTwo two = stepTwo(number);
        assertTrue(((TextView) two.findViewById(R.id.tv_identify_code_disc)).getText().toString().contains(number));

        two.findViewById(R.id.tv_send_message_again).performClick();
        Loopers.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // the SMS: a code the stand-in sends to this number, the one the user types
        String code = Backend.post(me, "getverifyCode.json", "mobile", number, "type", "changeMobile").optString("verifyCode");
        EditText typed = two.findViewById(R.id.et_identify_code);
        // The wrong code is the issued one plus one modulo 1,000,000, zero-padded to six digits:
        // "123456" becomes "123457" and "999999" becomes "000000", so it never matches.
        typed.setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        two.findViewById(R.id.tv_finish_phone_number_bind).performClick();
        // Waits until the code-sent toast is replaced by the answer to the bind request.
        Loopers.idleUntil(() -> !"验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("可能是已经绑定过的手机号，或者手机号输入错误，请再试一次", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(two).getNextStartedActivity());

        typed.setText(code);
        two.findViewById(R.id.tv_finish_phone_number_bind).performClick();
        Loopers.idleUntil(() -> shadowOf(two).peekNextStartedActivity() != null, 5000);
        Intent data = shadowOf(two).getNextStartedActivity();
        assertEquals(personaldata_Activity.class.getName(), data.getComponent().getClassName());
        // Builds the data screen from the started intent to check that it shows the bound number.
        personaldata_Activity shown = Robolectric.buildActivity(personaldata_Activity.class, data).setup().get();
        assertEquals(number, ((TextView) shown.findViewById(R.id.tv_phone_number)).getText().toString());
        // updateUser.json with no fields answers the user, whose mobile must become the bound
        // number.
        Loopers.idleUntil(() -> number.equals(Backend.post(me, "updateUser.json").optString("mobile")), 5000);

        two.findViewById(R.id.iv_back_previous_page).performClick();
        assertEquals(BindPhoneNumberStepOne.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        assertTrue(two.isFinishing());

        // A new session makes the app act as another user. Resetting the toasts makes the wait
        // below see only the answer to the new request.
        Backend.session(app);
        ShadowToast.reset();
        stepTwo(number).findViewById(R.id.tv_send_message_again).performClick();
        Loopers.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("可能是已经绑定过的手机号，或者手机号输入错误，请再试一次", ShadowToast.getTextOfLatestToast());
    }

    private BindPhoneNumberStepTwo stepTwo(String number) {
        app.getSharedPreferences("phone", Context.MODE_PRIVATE).edit().putString("phoneNumber", number).commit();
        return Robolectric.buildActivity(BindPhoneNumberStepTwo.class).setup().get();
    }
}
