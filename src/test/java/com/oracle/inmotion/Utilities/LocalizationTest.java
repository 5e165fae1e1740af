/*
 * Checks that texts sent by the server override the built-in strings by key and that an unknown
 * key yields "". It also checks that reinitialize drops those overrides and restores the built-in
 * texts.
 */
package com.oracle.inmotion.Utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocalizationTest {

    @Test
    public void serverTextsReplaceTheBuiltInOnesUntilReinitialized() {
        Localization.reinitialize(RuntimeEnvironment.getApplication());
        assertEquals("Organization", Localization.getLocalizedString("app.yourCompanyName"));
        assertEquals("", Localization.getLocalizedString("no.such.key"));

        // A null map is passed first to show it is accepted without throwing, before a real update
        // follows.
        Localization.updateLocalizationStrings(null);
        Localization.updateLocalizationStrings(Collections.singletonMap("app.yourCompanyName", "Firma"));
        assertEquals("Firma", Localization.getLocalizedString("app.yourCompanyName"));
        // formatString fills the string's placeholder with the argument, giving "Firma is required
        // to log in."
        assertEquals("Firma is required to log in.", Localization.formatString(
                Localization.getLocalizedString("app.requiredForLogin"), "Firma"));

        Localization.reinitialize(RuntimeEnvironment.getApplication());
        assertEquals("Organization", Localization.getLocalizedString("app.yourCompanyName"));
    }
}
