/*
 * Converts a value into the string Hibernate Search indexes: a String passes through unchanged, a
 * Profile becomes its user ID, and anything else, null included, becomes an empty string.
 */
package renretia.social.bridge;

import org.hibernate.search.bridge.StringBridge;

import renretia.social.model.Profile;

public class ProfileBridge implements StringBridge {

    @Override
    public String objectToString(Object object) {
        if(object instanceof String) {
            return object.toString();
        } else if(object instanceof Profile) {
            return ((Profile)object).getUserId();
        } else {
            return "";
        }
    }
}
