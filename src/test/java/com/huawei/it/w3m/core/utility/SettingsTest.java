package com.huawei.it.w3m.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.it.w3m.core.mdm.utils.MDMShareStorageUtils;
import com.huawei.it.w3m.core.system.FrontiaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Named settings files, the privacy agreement per account, and the device policy check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrontiaApplication.class)
public class SettingsTest {

    @Test
    public void settingsAgreementAndPolicyAnswerAsTheirCallersExpect() {
        PreferenceUtils.save("ecard_settings", "lang", "zh");
        PreferenceUtils.save("ecard_settings", "tab", 2);
        PreferenceUtils.save("ecard_settings", "lastSync", 1700000000000L);
        PreferenceUtils.save("ecard_settings", "guideShown", true);
        PreferenceUtils.save("ecard_settings", "fontScale", Float.valueOf(1.25f));
        assertEquals("zh", PreferenceUtils.read("ecard_settings", "lang", "en"));
        assertEquals(2, PreferenceUtils.read("ecard_settings", "tab", 0));
        assertEquals(1700000000000L, PreferenceUtils.read("ecard_settings", "lastSync", 0L));
        assertTrue(PreferenceUtils.read("ecard_settings", "guideShown", false));
        assertEquals(1.25f, PreferenceUtils.read("ecard_settings", "fontScale", 1f), 0f);
        assertEquals("en", PreferenceUtils.read("other_settings", "lang", "en"));

        // The agreement: until given, no account has it; once given, the account that saw it keeps it.
        MDMShareStorageUtils.setMDMAccount("w00123456");
        assertFalse(PrivacyUtils.checkPrivacy());
        PrivacyUtils.savePrivacyAgreed(true);
        assertTrue(PrivacyUtils.checkPrivacy());
        PrivacyUtils.savePrivacyAgreed(false);
        assertTrue(PrivacyUtils.checkPrivacy());
        MDMShareStorageUtils.setMDMAccount("z00999999");
        assertFalse(PrivacyUtils.checkPrivacy());

        // Not the vendor's ROM: its policy class is absent, so the check fails.
        assertFalse(PolicyManager.startSetSecurityCheck());
    }
}
