/*
 * Creation event typed to Bookmark that passes the context through, so any "query_object" is
 * picked up.
 */
package renretia.social.event;

import java.util.Map;

import renretia.social.model.Bookmark;

public class BookmarkCreated extends AnnotationCreated<Bookmark> {

    public BookmarkCreated(Map<String, Object> context, Bookmark annotation) {
        super(context, annotation);
    }
}
