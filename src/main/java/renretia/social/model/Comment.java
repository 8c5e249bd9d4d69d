package renretia.social.model;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Entity;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Comment stores nothing beyond what Annotation already maps.
 */
@Entity
@Access(AccessType.PROPERTY)
@XmlRootElement(name = "comment")
public class Comment extends Annotation {}
