package renretia.social.model;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Bookmark stores nothing beyond what Annotation already maps.
 */
@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement(name = "bookmark")
public class Bookmark extends Annotation {}
