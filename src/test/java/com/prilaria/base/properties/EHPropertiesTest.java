/*
 * Reads the app's properties as EHApplication loads them, and checks how a key is resolved per
 * environment. A key carrying an environment suffix wins over the plain key for that environment
 * only. A missing key yields the given default, or null when none is given.
 */
package com.prilaria.base.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prilaria.ehapp.EHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EHPropertiesTest {

    @Test
    public void readsAssetAndPrefersEnvironmentKey() {
        EHProperties props = EHApplication.getAppProperties(RuntimeEnvironment.getApplication());

        assertEquals(EHPropertiesEnvironment.PROD, props.getEnvironment());
        // getEnvProperty resolves the key for the configured environment, which is PROD here.
        assertEquals("http://127.0.0.1:18080/login", props.getEnvProperty("login.service_url"));

        // Adds a QA-only override for the key. DEV has no such override, so the next line still
        // gets the plain value.
        props.setProperty("login.service_url.QA", "http://qa.example/login");
        assertEquals("http://qa.example/login", props.getProperty("login.service_url", EHPropertiesEnvironment.QA));
        assertEquals("http://127.0.0.1:18080/login", props.getProperty("login.service_url", EHPropertiesEnvironment.DEV));
    }

    @Test
    public void missingKeyFallsBackToDefaultOrNull() {
        EHProperties props = EHApplication.getAppProperties(RuntimeEnvironment.getApplication());

        assertEquals("fallback", props.getProperty("no.such.key", "fallback", EHPropertiesEnvironment.QA));
        assertNull(props.getProperty("no.such.key", EHPropertiesEnvironment.QA));
    }
}
