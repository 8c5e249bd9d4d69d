/*
 * Deletion event typed to Comment that holds only the comment.
 */
package renretia.social.event;

import renretia.social.model.Comment;

public class CommentDeleted extends AnnotationDeleted<Comment> {

    public CommentDeleted(Comment annotation) {
        super(annotation);
    }
}
