/*
 * Exercises the account flows under Robolectric against AppTest's server: password and code login,
 * registering, resetting a password, logging out, and the LoginActivity dialog. Forms are filled
 * by setting text directly. submit then clicks and waits until the expected toast text is the
 * latest toast, which checks each validation step in turn. Verification codes are read back from
 * server.sentCodes after sendCode presses the send button. UserCache and the fragments tagged
 * page_me_in and page_me_out show whether the app treats a user as logged in.
 */
package com.dalteren.aole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalteren.aole.Activity.EditPswActivity;
import com.dalteren.aole.Activity.LoginActivity;
import com.dalteren.aole.Activity.RegisterActivity;
import com.dalteren.aole.Activity.ToLoginActivity;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.fragment.LoginTabsFragment;
import com.dalteren.aole.pojo.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 6: log in by password and by code, register, reset the password, log out. */
public class LoginTest extends AppTest {

    @Test
    public void passwordLoginOnMePageShowsLoggedInPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Going Me, Home, Me checks that the login form still shows after the tab is left and
        // revisited.
        tab(main, R.id.tab_me);
        tab(main, R.id.tab_home);
        tab(main, R.id.tab_me);
        View form = form(main, "accountNumberFragment");
        assertTrue(form.findViewById(R.id.edtPhone).isShown());
        // An empty phone, a five-character password and then a wrong password are each rejected
        // with their own toast before the right password is tried.
        submit(form, R.id.ll_login, "请输入手机号");
        type(form, R.id.edtPhone, "13800000001");
        type(form, R.id.edt_passworld, "aole1");
        submit(form, R.id.ll_login, "请输入不少于6位的字母、数字的密码");
        type(form, R.id.edt_passworld, "aole124");
        submit(form, R.id.ll_login, "密码错误");
        // A rejected password must leave no user in the cache.
        assertNull(UserCache.getUserInfo(main));
        type(form, R.id.edt_passworld, "aole123");
        // Opens the soft keyboard on the password field so the test can check that a successful
        // login hides it.
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(form.findViewById(R.id.edt_passworld), 0);
        form.findViewById(R.id.ll_login).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("page_me_in") != null);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals("小鱼妈妈", meName(main));
        assertEquals("1", UserCache.getUserInfo(main).getId());
    }

    @Test
    public void codeLoginFinishesLoginScreen() throws Exception {
        ToLoginActivity login = toLogin();
        ((TabLayout) login.findViewById(R.id.tl_tab)).getTabAt(1).select();
        // Lets the tab selection swap in the code-login fragment before it is looked up.
        idle();
        View form = form(login, "shortcutFragment");
        assertTrue(form.findViewById(R.id.edt_yanzhengma).isShown());
        // A ten-digit phone fails the format check before any code is requested.
        type(form, R.id.edtPhone, "1380000000");
        submit(form, R.id.tv_yanzhengma, "请输入正确的手机号");
        type(form, R.id.edtPhone, "13800000004");
        submit(form, R.id.ll_login, "验证码不能为空");
        String code = sendCode(form);
        // A leading 0 makes the code wrong. The test then expects the real code to be refused as
        // well, and login succeeds only with a fresh code sent after 61 seconds.
        type(form, R.id.edt_yanzhengma, "0" + code);
        submit(form, R.id.ll_login, "验证码错误");
        type(form, R.id.edt_yanzhengma, code);
        submit(form, R.id.ll_login, "验证码错误");
        // Moves the main looper's clock past the resend countdown so the send button accepts
        // another request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(form, R.id.edt_yanzhengma, sendCode(form));
        form.findViewById(R.id.ll_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("4", UserCache.getUserInfo(login).getId());
        // Destroys the screen built in toLogin through the kept controller.
        loginScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the code's countdown ended with its screen
    }

    @Test
    public void registerCachesNewUserAndShowsLoggedInPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.tab_me);
        main.findViewById(R.id.txt_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View form = register.getWindow().getDecorView();
        type(form, R.id.edtPhone, "13800000001");
        // An already registered phone is refused. Three seconds later the button still shows its
        // initial label, so no countdown started.
        submit(form, R.id.tv_yanzhengma, "该手机号已注册");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取验证码", ((TextView) form.findViewById(R.id.tv_yanzhengma)).getText().toString());
        type(form, R.id.edtPhone, "13912345678");
        String code = sendCode(form);
        // Each missing or invalid field is reported in turn: empty password, then a bad password
        // format (the space fails it), then an empty code.
        submit(form, R.id.ll_register, "密码不能为空");
        type(form, R.id.edt_passworld, "abc 123");
        submit(form, R.id.ll_register, "请输入不少于6位的字母、数字的密码");
        type(form, R.id.edt_passworld, "abc123");
        submit(form, R.id.ll_register, "验证码不能为空");
        type(form, R.id.edt_yanzhengma, code);
        // This referrer phone logged in as user id 1 in the password test. The last assertion
        // reads that id back as the referee of the new user, the 22nd entry at index 21.
        type(form, R.id.edt_referrer, "13800000001");
        form.findViewById(R.id.ll_register).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("page_me_in") != null);
        Intent back = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("22", UserCache.getUserInfo(main).getId());
        // The expected default name ends with the phone's last four digits, 5678.
        assertEquals("奥乐用户5678", meName(main));
        assertEquals("1", server.data.getJSONArray("users").getJSONObject(21).getString("referee"));
    }

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        ToLoginActivity login = toLogin();
        View form = form(login, "accountNumberFragment");
        form.findViewById(R.id.editpsw_tv).performClick();
        EditPswActivity reset = Robolectric.buildActivity(EditPswActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        View resetForm = reset.getWindow().getDecorView();
        type(resetForm, R.id.edtPhone, "13900000009");
        type(resetForm, R.id.edt_passworld, "newpass1");
        type(resetForm, R.id.edt_yanzhengma, "123456");
        // An unregistered phone is refused, and the reset screen must stay open.
        submit(resetForm, R.id.ll_register, "该手机号未注册");
        assertFalse(reset.isFinishing());
        type(resetForm, R.id.edtPhone, "13800000002");
        type(resetForm, R.id.edt_passworld, "newpass1");
        String code = sendCode(resetForm);
        type(resetForm, R.id.edt_yanzhengma, "0" + code);
        submit(resetForm, R.id.ll_register, "验证码不正确");
        // Past the resend wait, a fresh code is requested; it resets the password and finishes the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(resetForm, R.id.edt_yanzhengma, sendCode(resetForm));
        submit(resetForm, R.id.ll_register, "修改密码成功");
        assertTrue(reset.isFinishing());

        // Back on the login form of the first screen, the old password now fails and the new one
        // logs in as user 2.
        type(form, R.id.edtPhone, "13800000002");
        type(form, R.id.edt_passworld, "aole123");
        submit(form, R.id.ll_login, "密码错误");
        type(form, R.id.edt_passworld, "newpass1");
        form.findViewById(R.id.ll_login).performClick();
        waitFor(login::isFinishing);
        assertEquals("2", UserCache.getUserInfo(login).getId());
    }

    @Test
    public void logoutShowsLoggedOutMePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Caches the user under an old name. Waiting for the server's name then shows that the Me
        // page reloads the user it displays.
        UserCache.saveUserInfo(main, server.data.getJSONArray("users").getJSONObject(0).toJSONString().replace("小鱼妈妈", "旧名"));
        tab(main, R.id.tab_me);
        waitFor(() -> "小鱼妈妈".equals(meName(main)));
        // The logged-in page's logout button uses the same id, ll_login, as the login forms.
        main.getSupportFragmentManager().findFragmentByTag("page_me_in").getView().findViewById(R.id.ll_login).performClick();
        idle();
        assertNull(UserCache.getUserInfo(main));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("page_me_in"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("page_me_out") instanceof LoginTabsFragment);
        assertTrue(form(main, "accountNumberFragment").isShown());

        UserCache.saveUserInfo(main, server.data.getJSONArray("users").getJSONObject(0).toJSONString()); // logged in again
        MessageEvent home = new MessageEvent();
        // A mainpageShow event with msg "1" is expected to switch to the home page and remove the
        // logged-out Me fragment.
        home.setAction(EventActions.mainpageShow);
        home.setMsg("1");
        EventBus.getDefault().post(home);
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("page_me_out"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("page_0").getView().isShown());
    }

    @Test
    public void loginActivityShowsItsEjectDialog() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Set by toLogin and kept so a test can pause, stop and destroy that screen. JUnit creates a
     * new test instance for each test method, so it never carries over between tests.
     */
    private ActivityController<ToLoginActivity> loginScreen;

    private ToLoginActivity toLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToLoginActivity.class).putExtra("inType", "submitByLogin");
        loginScreen = Robolectric.buildActivity(ToLoginActivity.class, intent).setup();
        idle();
        return loginScreen.get();
    }

    /** The view of a login tab ("accountNumberFragment" or "shortcutFragment") that LoginTabsFragment shows. */
    private static View form(FragmentActivity a, String tag) {
        // Returns null when no LoginTabsFragment is attached. A missing tab fragment with the
        // given tag throws NullPointerException at getView.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginTabsFragment) {
                return f.getChildFragmentManager().findFragmentByTag(tag).getView();
            }
        }
        return null;
    }

    /** Asks for a code (the SMS stand-in keeps it) and returns it. */
    private static String sendCode(View form) throws Exception {
        String phone = ((TextView) form.findViewById(R.id.edtPhone)).getText().toString();
        // Removing the old entry first makes the wait succeed only on a code sent by this click,
        // not by an earlier request.
        server.sentCodes.remove(phone);
        form.findViewById(R.id.tv_yanzhengma).performClick();
        // The dialog check makes sure the app has also handled the server's answer before the code
        // is used.
        waitFor(() -> server.sentCodes.containsKey(phone) && !ShadowDialog.getLatestDialog().isShowing()); // the app's answer too
        return server.sentCodes.get(phone);
    }

    /** Clicks and waits for the toast the screen answers with. */
    private static void submit(View form, int id, String toast) throws Exception {
        // Clearing toasts first keeps an earlier toast with the same text from ending the wait at
        // once.
        ShadowToast.reset();
        form.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static String meName(MainActivity main) {
        // Reads the name from the logged-in Me fragment; it throws NullPointerException while
        // page_me_in is absent.
        View me = main.getSupportFragmentManager().findFragmentByTag("page_me_in").getView();
        return ((TextView) me.findViewById(R.id.userName)).getText().toString();
    }

    /**
     * Runs the main-looper tasks that are due now without moving the clock; tests that need timers
     * to fire use idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
