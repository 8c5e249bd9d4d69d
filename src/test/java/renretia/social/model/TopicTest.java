/*
 * Checks Topic's derived values and its equality without a database. Namespace and accessibility
 * depend on the private flag, and createdAsEpoch falls back to zero. Equals and hashCode follow
 * the id and title but not the description.
 */
package renretia.social.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * The values a Topic derives from its fields, and its equality.
 */
public class TopicTest {

    @Test
    public void namespaceAndAccessibilityFollowThePrivateFlag() {
        Profile creator = new Profile();
        creator.setId(7);
        Topic topic = new Topic();
        topic.setCreator(creator);
        assertNull(topic.getNamespace());
        assertEquals("public", topic.getAccessibility());

        // Once the topic is private, its namespace is the creator id as text, so id 7 gives "7";
        // with no creator, reading it throws NullPointerException.
        topic.setIsPrivate(true);
        assertEquals("7", topic.getNamespace());
        assertEquals("private", topic.getAccessibility());

        topic.setCreator(null);
        assertThrows(NullPointerException.class, topic::getNamespace);
    }

    @Test
    public void createdAsEpochIsZeroWithoutADate() {
        assertEquals(0L, new Topic().getCreatedAsEpoch());
    }

    @Test
    public void equalityIgnoresDescriptionButNotTitle() {
        Topic one = titled("Open data");
        Topic two = titled("Open data");
        two.setDescription("another description");
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());

        // A new title breaks equality, and here it also changes the hash code.
        two.setTitle("Closed data");
        assertNotEquals(one, two);
        assertNotEquals(one.hashCode(), two.hashCode());
    }

    private static Topic titled(String title) {
        Topic topic = new Topic();
        topic.setId(1);
        topic.setTitle(title);
        topic.setDescription("a description");
        return topic;
    }
}
