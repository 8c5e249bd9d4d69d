package renretia.social.model;

import java.util.Date;

/**
 * Persistable represents an entity's creation. The entity is one of the main/top-level models in the Social API.
 */
public interface Persistable {

    Profile getCreator();

    Date getCreated();

    /**
     * Creation time in milliseconds since the epoch.
     */
    long getCreatedAsEpoch();

    long getId();
}
