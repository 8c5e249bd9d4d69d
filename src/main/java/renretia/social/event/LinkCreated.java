/*
 * Creation event typed to Link, built without a context, so its query stays null.
 */
package renretia.social.event;

import renretia.social.model.Link;

public class LinkCreated extends AnnotationCreated<Link> {


    public LinkCreated(Link annotation) {
        super(annotation);
    }
}
