package renretia.social.model;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * An Annotation belongs to a {@link Topic}; every kind of annotation is kept in its one table.
 */
@Entity
@Table(name = DataModel.TABLE_PREFIX + "ANNOTATION")
@Access(AccessType.PROPERTY)
public class Annotation {

    protected long id;

    /**
     * Subclasses inherit this id mapping, so Bookmark, Comment, Tag and Link ids come from one
     * generator. XmlAttribute writes it as an attribute, e.g. <link id="5"/>.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    @XmlAttribute(name = "id")
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
