/*
 * Creation event typed to Tag, built without a context, so its query stays null.
 */
package renretia.social.event;

import renretia.social.model.Tag;

public class TagCreated extends AnnotationCreated<Tag>  {

    public TagCreated(Tag annotation) {
        super(annotation);
    }
}
