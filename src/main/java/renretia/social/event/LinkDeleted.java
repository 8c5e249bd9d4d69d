/*
 * Deletion event typed to Link that holds only the link.
 */
package renretia.social.event;

import renretia.social.model.Link;

public class LinkDeleted extends AnnotationDeleted<Link> {

    public LinkDeleted(Link annotation) {
        super(annotation);
    }
}
