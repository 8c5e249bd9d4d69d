/*
 * Checks that ProfileBridge.objectToString turns a Profile into its userId, returns a String
 * unchanged, and gives an empty string for any other type, shown here with a Long.
 */
package renretia.social.bridge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import renretia.social.model.Profile;

/**
 * ProfileBridge as Hibernate Search calls it.
 */
public class ProfileBridgeTest {

    @Test
    public void profileBecomesItsUserIdAStringStaysAndAnythingElseIsEmpty() {
        Profile profile = new Profile();
        profile.setUserId("alice");
        ProfileBridge bridge = new ProfileBridge();
        assertEquals("alice", bridge.objectToString(profile));
        assertEquals("bob", bridge.objectToString("bob"));
        assertEquals("", bridge.objectToString(42L));
    }
}
