/*
 * Covers sign-in, restart with the saved token, logout, reset and the password flows against a
 * server at API version 6 or 7. Tests check both the screens and the state left behind: the login
 * preferences, holding the auth token and the auto-login flag, and what the server recorded, such
 * as the device token and the session check. Tests that log out and sign in again rely on the
 * login form keeping the server, organisation and user.
 */
package com.oracle.inmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void loginOverHttpsOpensTheDefaultStoreAndSendsTheDeviceToken() throws Exception {
        start(6);
        String main = login(server.https(), "acme", "manager", "secret");
        assertTrue(main, main.startsWith("--- MainActivity ---"));
        assertTrue(main, main.contains("Harbor Grill"));
        // Login must register the app's push channel id as the manager's device token on the
        // server.
        assertEquals(InMotionApplication.getPushChannelId(), server.deviceToken("manager"));
        assertTrue(loginPreferences().getBoolean("loginCredentialsAutoLogin", false));
    }

    @Test
    public void loginOverHttp() throws Exception {
        start(6);
        assertTrue(login(server.http(), "acme", "manager", "secret").startsWith("--- MainActivity ---"));
    }

    @Test
    public void wrongPasswordAndUnknownOrganizationShowTheirMessages() throws Exception {
        start(6);
        assertTrue(login(server.http(), "acme", "manager", "wrong")
                .contains("The user name or the password is wrong. 4 attempts remain."));
        device.command("tap OK");
        assertTrue(login(server.http(), "nobody", "manager", "secret")
                .contains("Invalid organization name"));
    }

    @Test
    public void startingAgainSignsInWithTheSavedTokenUntilTheServerForgetsIt() throws Exception {
        start(6);
        login(server.https(), "acme", "manager", "secret");
        device.command("restart");
        assertTrue(screen().startsWith("--- MainActivity ---"));

        // The server forgets the saved token, so the next restart's automatic sign-in fails, shows
        // the message and clears the auto-login flag.
        server.forget(loginPreferences().getString("loginCredentialsAuthToken", ""));
        device.command("restart");
        assertTrue(screen().contains("You are not signed in. Please log in again."));
        device.command("tap OK");
        assertTrue(screen().startsWith("--- LoginActivity ---"));
        assertFalse(loginPreferences().getBoolean("loginCredentialsAutoLogin", true));
    }

    @Test
    public void resetShowsTheServerFieldsAgainWithTheBuiltInTexts() throws Exception {
        start(6);
        login(server.https(), "acme", "manager", "secret");
        logout();
        String form = screen();
        // After logout the form offers only "Log in" with no URL field. Reset brings back the
        // server and organisation fields, filled with the values used before.
        assertTrue(form, form.contains("[Log in]") && !form.contains("login_edittext_url"));

        device.command("tap Reset");
        String reset = screen();
        assertTrue(reset, reset.contains("login_edittext_url: " + server.https() + "\nOrganization\nlogin_edittext_company: acme"));
        assertTrue(reset, reset.contains("login_edittext_username: \nPassword\nlogin_edittext_password: \n[Login]"));
    }

    @Test
    public void forgottenPasswordBelowVersion7AsksTheSecretQuestion() throws Exception {
        start(6);
        login(server.http(), "acme", "manager", "wrong");
        device.command("tap OK");
        device.command("tap forgot_password_link");
        // Below API version 7, the forgot-password link leads to the secret question.
        assertTrue(screen().contains("What is the name of your first restaurant?"));

        device.command("type secret_answer_edittext Green Door");
        device.command("type email_address_edittext manager@acme.example");
        device.command("tap secret_answer_submit_button");
        // The wrong answer fails first. After OK, the answer is typed again, while the e-mail
        // address typed earlier is not re-entered.
        assertTrue(screen().contains("The password could not be reset."));
        device.command("tap OK");
        device.command("type secret_answer_edittext Blue Door");
        device.command("tap secret_answer_submit_button");
        assertTrue(screen().contains("A new password was sent to your e-mail address."));
    }

    @Test
    public void forgottenPasswordFromVersion7OpensThePageThatLoginGave() throws Exception {
        start(7);
        login(server.http(), "acme", "manager", "secret");
        logout();
        // At version 7 the link hands the forgotPassword page of the login server to another app.
        assertTrue(device.command("tap forgot_password_link")
                .contains("[sent to another app: " + server.http() + "/forgotPassword"));
        // The submit button must still be enabled after the link hands off.
        assertTrue(device.activity().findViewById(R.id.login_submit_button).isEnabled());
    }

    @Test
    public void anExpiredPasswordIsChangedAndTheNewOneWorks() throws Exception {
        start(6);
        // The user "nightshift" gets the expired-password message at login. Changing the password
        // signs in, and the new password works after logout.
        assertTrue(login(server.http(), "acme", "nightshift", "old-pass").contains("Your password has expired."));
        device.command("tap OK");
        device.command("type old_password_edittext old-pass");
        device.command("type new_password_edittext new-pass");
        device.command("type confirm_password_edittext new-pass");
        device.command("tap password_change_submit_button");
        assertTrue(screen().contains("The password was changed."));
        device.command("tap OK");
        assertTrue(screen().startsWith("--- MainActivity ---\n"));

        logout();
        assertTrue(signInAgain("new-pass").startsWith("--- MainActivity ---"));
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() throws Exception {
        start(6);
        login(server.https(), "acme", "manager", "secret");
        String token = loginPreferences().getString("loginCredentialsAuthToken", "");
        // server.check is expected to give 0 while the session is live and 1 after logout ends it.
        assertEquals(0, server.check(token));
        logout();
        assertTrue(screen().startsWith("--- LoginActivity ---"));
        assertEquals(1, server.check(token));
        assertFalse(loginPreferences().getBoolean("loginCredentialsAutoLogin", true));
    }
}
