/*
 * Checks how PugpigAuthorisation turns the backend's XML answers into values, and how an issue
 * list and a subscription flag decide access. Each answer goes as UTF-8 bytes to a static parser,
 * so no network or instance state is involved. tokenFromAnswer and errorMessageFromAnswer read the
 * sign-in reply, SubscriptionAnswer.parse reads the verify reply, and grants weighs its issues
 * against the active flag.
 */
package com.altero.pugpig.net.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The backend's answers as PugpigAuthorisation reads them, and the issue grants they carry.
 */
@RunWith(RobolectricTestRunner.class)
public class PugpigAuthorisationAnswersTest {

    private static byte[] xml(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void signInAnswerGivesTheTokenOrTheRefusalMessage() {
        // The spaces around abc123 are trimmed, and the XML declaration ahead of the root element
        // is accepted.
        assertEquals("abc123", PugpigAuthorisation.tokenFromAnswer(xml("<?xml version=\"1.0\"?><token> abc123 </token>")));

        byte[] refusal = xml("<error message=\"These details were not recognised\"/>");
        // An error root yields no token, and the same bytes then give the text of its message
        // attribute.
        assertNull(PugpigAuthorisation.tokenFromAnswer(refusal));
        assertEquals("These details were not recognised", PugpigAuthorisation.errorMessageFromAnswer(refusal));
    }

    @Test
    public void subscriptionAnswerGivesStateIssuesAndUserInfo() {
        PugpigAuthorisation.SubscriptionAnswer answer = PugpigAuthorisation.SubscriptionAnswer.parse(xml(
                "<subscription state=\"active\" message=\"Welcome\"><issues><issue>a</issue><issue>b*</issue></issues>"
                        + "<userinfo><category scheme=\"http://schema.pugpig.com/attribute/level\" term=\"gold\"/></userinfo></subscription>"));
        assertTrue(answer.isActive());
        assertEquals("Welcome", answer.message);
        // Issue names keep their document order, and a trailing * is kept as written for grants to
        // read later.
        assertEquals(Arrays.asList("a", "b*"), answer.issues);
        // User info is keyed by the category's scheme and holds a list of that scheme's terms.
        assertEquals(Collections.singletonList("gold"), answer.userInfo.objectForKey("http://schema.pugpig.com/attribute/level"));

        // No issues element: the subscription flag decides; an unknown state or an error is no answer.
        assertNull(PugpigAuthorisation.SubscriptionAnswer.parse(xml("<subscription state=\"inactive\"/>")).issues);
        assertNull(PugpigAuthorisation.SubscriptionAnswer.parse(xml("<subscription state=\"pending\"/>")));
        assertNull(PugpigAuthorisation.SubscriptionAnswer.parse(xml("<error message=\"Unknown token\"/>")));
    }

    @Test
    public void issueGrantsFollowTheListOrTheSubscription() {
        assertTrue(PugpigAuthorisation.grants(null, true, "any-edition"));
        assertFalse(PugpigAuthorisation.grants(null, false, "any-edition"));

        // A trailing * makes the entry a prefix match, so monthly-* grants any name that starts
        // with monthly-.
        List<String> issues = Arrays.asList("weekly-2024-11-25", "monthly-*");
        assertTrue(PugpigAuthorisation.grants(issues, false, "weekly-2024-11-25"));
        assertTrue(PugpigAuthorisation.grants(issues, false, "monthly-2024-11"));
        // Once an issue list is present it overrides the subscription flag. A name absent from it
        // is refused even when the flag is true, and an empty list refuses every name.
        assertFalse(PugpigAuthorisation.grants(issues, true, "weekly-2024-11-18"));
        assertFalse(PugpigAuthorisation.grants(Collections.emptyList(), true, "weekly-2024-11-25"));
    }
}
