/*
 * Tests the PKCE helpers: the code challenge must match a known verifier's S256 value, and each
 * new verifier must be 43 URL-safe characters and differ from the next.
 */
package com.altero.pugpig.net.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PKCE as RFC 7636 defines it.
 */
@RunWith(RobolectricTestRunner.class)
public class KGOAuth2PKCELoginProviderTest {

    @Test
    public void challengeIsTheS256OfTheVerifier() {
        // RFC 7636 appendix B
        assertEquals("E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM",
                KGOAuth2PKCELoginProvider.codeChallenge("dBjftJeZ4CVP-mB92K27uhbUJU1p1r_wW1gFWFOEjXk"));
    }

    @Test
    public void verifierIsFreshUnreservedText() {
        String verifier = KGOAuth2PKCELoginProvider.newCodeVerifier();
        // The verifier doubles as the failure message, so a value with padding or other characters
        // shows in the report.
        assertTrue(verifier, verifier.matches("[A-Za-z0-9_-]{43}"));
        // Two calls in a row must give different verifiers, which catches a fixed or reused value.
        assertNotEquals(verifier, KGOAuth2PKCELoginProvider.newCodeVerifier());
    }
}
