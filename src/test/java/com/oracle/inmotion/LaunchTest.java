/*
 * Covers the first launch without a server: the agreement screen, the refusal dialog, acceptance
 * stored as the default preference endUserLicenseAgreement, then the login form and its
 * required-field check. Each test builds a fresh Device directly rather than using AppTest, so the
 * agreement is still on screen.
 */
package com.oracle.inmotion;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsTheAgreementThenTheLoginForm() {
        Device device = new Device(List.of());
        String eula = device.command("screen");
        assertTrue(eula, eula.startsWith("--- EulaActivity ---\nEND USER LICENSE AGREEMENT"));
        assertTrue(eula, eula.endsWith("[Disagree]\n[Agree]\n"));

        // Disagree only shows a dialog. Closing it must leave the agreement on screen instead of
        // moving on.
        device.command("tap Disagree");
        assertTrue(device.command("screen").contains("You must agree to the license agreement to use this app."));
        device.command("tap Close");
        assertTrue(device.command("screen").startsWith("--- EulaActivity ---"));

        device.command("tap Agree");
        // The agreement flag is read from the default shared preferences, and it must be true
        // after Agree.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("endUserLicenseAgreement", false));
        String login = device.command("screen");
        assertTrue(login, login.startsWith("--- LoginActivity ---"));
        assertTrue(login, login.contains("Server URL\nlogin_edittext_url: https://\nOrganization\n"));
        assertTrue(login, login.contains("User name\nlogin_edittext_username: \nPassword\n"));
    }

    @Test
    public void loginWithAnEmptyFieldNamesTheField() {
        Device device = new Device(List.of());
        device.command("tap Agree");
        // No server is started here; the test expects the empty user name to be reported by naming
        // that field.
        device.command("type login_edittext_url https://localhost:1");
        device.command("type login_edittext_company acme");
        device.command("tap Login");
        assertTrue(device.command("screen").contains("User name is required to log in."));
    }
}
