/*
 * Walks the account flow through real screens with the AppTest helpers. The tests cover the
 * welcome screen leading to register and login, the field checks and duplicate-mail refusal of
 * registration, login setting Aklam_home.id, and the home buttons. Mails get a System.nanoTime
 * suffix so that no run collides with members already registered. Each outcome is read from the
 * latest toast and from the next activity a screen started.
 */
package com.ralleRo.ralleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Start, register, log in, home. */
public class AccountJobsTest extends AppTest {

    @Test
    public void startOpensRegisterAndLoginOnlyWithNetwork() {
        Welcome_screen welcome = start();
        next(tap(welcome, R.id.registerMethod), register_activity.class);
        next(tap(welcome, R.id.loginMethod), login_activity.class);

        // Clearing the shadowed active network makes the app see no connection. The same welcome
        // instance is reused, and its earlier started intents were already taken off the queue by
        // next.
        ConnectivityManager manager = (ConnectivityManager) welcome.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        tap(welcome, R.id.loginMethod);
        assertEquals("يجب ان تكون متصل بالانترنت لاتمام استخدام التطبيق ", toast());
        // A null here means the tap started no activity at all.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void registerStoresMemberOnceAndOpensLogin() {
        String mail = "reader" + System.nanoTime() + "@mail.example";
        register_activity register = next(tap(start(), R.id.registerMethod), register_activity.class);
        tap(fill(register, "Reader", mail, "pass1", "pass1"), R.id.registerFun);
        assertEquals("تمت عملية التسجيل بنجاح ", toast());
        next(register, login_activity.class);

        // The second registration reuses the mail with another name and password, so only the mail
        // can cause the refusal.
        register = next(tap(start(), R.id.registerMethod), register_activity.class);
        tap(fill(register, "Other", mail, "pass2", "pass2"), R.id.registerFun);
        assertEquals("البريد الالكترونى مستخدم من قبل ", toast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registerChecksItsFieldsBeforeSending() {
        register_activity register = next(tap(start(), R.id.registerMethod), register_activity.class);
        // Each attempt breaks exactly one rule of an otherwise valid set: a two-letter name,
        // mismatched passwords, a mail without a domain suffix, then an empty mail.
        tap(fill(register, "Ab", "ab@mail.example", "pass", "pass"), R.id.registerFun);
        assertEquals("يجب ان يكون الاسم اكثر من 3 حروف ", toast());
        tap(fill(register, "Abc", "ab@mail.example", "pass", "other"), R.id.registerFun);
        assertEquals("كلمة المرور غير مطابقة لتأكيد كلمة المرور ", toast());
        tap(fill(register, "Abc", "ab@mail", "pass", "pass"), R.id.registerFun);
        assertEquals("هيئة ايميل التسجيل غير صحيحه", toast());
        tap(fill(register, "Abc", "", "pass", "pass"), R.id.registerFun);
        assertEquals(" يرجى التأكد من اتمام كافة البيانات المطلوبة ", toast());
        // No progress dialog was ever shown, which shows that none of the four attempts sent a
        // request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginSetsMemberIdAndRemembersMail() {
        // The reset makes the first assertNotEquals prove that login wrote a real id rather than
        // leaving an old one.
        Aklam_home.id = 0;
        member("Writer");
        int first = Aklam_home.id;
        // A second member must end with a different id, which shows that each login overwrites id.
        member("Writer");
        assertNotEquals(0, first);
        assertNotEquals(first, Aklam_home.id);

        login_activity login = next(tap(start(), R.id.loginMethod), login_activity.class);
        // The login screen opens prefilled with the last member's mail and password; the mail
        // starts with Writer because member builds mails from the name.
        assertTrue(text(login, R.id.etmail).startsWith("Writer"));
        assertEquals("secret", text(login, R.id.etPassword));
        // A wrong password must empty both fields and start nothing.
        type(login, R.id.etPassword, "wrong");
        tap(login, R.id.loginHome);
        assertEquals(" Invalid mail or password ", toast());
        assertEquals("", text(login, R.id.etmail));
        assertEquals("", text(login, R.id.etPassword));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void homeOpensSectionsAndNewTopic() {
        Aklam_home home = member("Homer");
        next(tap(home, R.id.writtes), nwa3m_writtes.class);
        next(tap(home, R.id.newTopic), New_topic.class);
    }
}
