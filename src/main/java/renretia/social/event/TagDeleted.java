/*
 * Deletion event typed to Tag that holds only the tag.
 */
package renretia.social.event;

import renretia.social.model.Tag;

public class TagDeleted  extends AnnotationDeleted<Tag> {

    public TagDeleted(Tag annotation) {
        super(annotation);
    }
}
