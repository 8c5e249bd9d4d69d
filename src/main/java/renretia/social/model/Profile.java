/*
 * Persisted user record with a table-generated id and a userId string; with property access, JPA
 * maps it through the getters. The Jackson ignore entry skips the hibernateLazyInitializer
 * property that a lazy Hibernate proxy carries, as when a Topic's creator is loaded lazily.
 */
package renretia.social.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The Profile is the user that creates topics; the index knows it by its user ID.
 */
@Entity
@Table(name = DataModel.TABLE_PREFIX + "PROFILE")
@Access(AccessType.PROPERTY)
@JsonIgnoreProperties({"hibernateLazyInitializer"})
public class Profile {

    protected long id;
    private String userId;

    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
