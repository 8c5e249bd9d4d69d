/*
 * Persisted entity that holds only a table-generated id; with property access the mapping sits on
 * getId, so JPA reads and writes the id through the getter and setter.
 */
package renretia.social.model;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A query saved in a {@link Topic}.
 */
@Entity
@Table(name = DataModel.TABLE_PREFIX + "SAVED_QUERY")
@Access(AccessType.PROPERTY)
public class SavedQuery {

    protected long id;

    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
