/*
 * Deletion event typed to Bookmark that holds only the bookmark.
 */
package renretia.social.event;

import renretia.social.model.Bookmark;

public class BookmarkDeleted extends AnnotationDeleted<Bookmark> {

    public BookmarkDeleted(Bookmark annotation) {
        super(annotation);
    }
}
