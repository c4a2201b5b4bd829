package com.altero.pugpigbolt;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppBootTest {
    @Test
    public void bootsThroughAppProvider() throws Exception {
        Boot.app();
        assertTrue(App.isReady());
    }
}
