/*
 * Creation event typed to Comment that passes the context through, so any "query_object" is picked
 * up.
 */
package renretia.social.event;

import java.util.Map;

import renretia.social.model.Comment;

public class CommentCreated extends AnnotationCreated<Comment> {

    public CommentCreated(Map<String, Object> context, Comment annotation) {
        super(context, annotation);
    }
}
