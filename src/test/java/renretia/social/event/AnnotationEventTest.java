/*
 * Checks the created and deleted annotation events. Created events for bookmarks and comments take
 * the Query stored under query_object in their context. Link and tag created events carry no
 * query. Every event returns the annotation it was built with.
 */
package renretia.social.event;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import renretia.model.Query;
import renretia.social.model.Bookmark;
import renretia.social.model.Comment;
import renretia.social.model.Link;
import renretia.social.model.Tag;

/**
 * Created and deleted events, read through AnnotationEvent.
 */
public class AnnotationEventTest {

    @Test
    public void eventsCarryTheirAnnotationAndTheContextsQuery() {
        Query query = new Query();
        Map<String, Object> context = new HashMap<>();
        context.put("query_object", query);
        Bookmark bookmark = new Bookmark();
        Comment comment = new Comment();
        Link link = new Link();
        Tag tag = new Tag();

        BookmarkCreated bookmarkCreated = new BookmarkCreated(context, bookmark);
        CommentCreated commentCreated = new CommentCreated(context, comment);
        assertSame(query, bookmarkCreated.getQuery());
        assertSame(query, commentCreated.getQuery());
        // LinkCreated and TagCreated are built without a context, so getQuery is null.
        assertNull(new LinkCreated(link).getQuery());
        assertNull(new TagCreated(tag).getQuery());

        AnnotationEvent<?>[] events = {bookmarkCreated, commentCreated, new LinkCreated(link), new TagCreated(tag),
                new BookmarkDeleted(bookmark), new CommentDeleted(comment), new LinkDeleted(link), new TagDeleted(tag)};
        // The annotations line up index by index with the events; assertSame checks that the very
        // same instance comes back.
        Object[] annotations = {bookmark, comment, link, tag, bookmark, comment, link, tag};
        for (int i = 0; i < events.length; i++) {
            assertSame(annotations[i], events[i].getAnnotation());
        }
    }

    @Test
    public void queryIsTakenOnlyFromAQueryObjectEntry() {
        // A null context, or a Query under another key such as query, gives a null query; a
        // non-Query value under query_object already throws ClassCastException in the constructor.
        assertNull(new AnnotationCreated<>(null, new Bookmark()).getQuery());
        assertNull(new AnnotationCreated<>(Collections.singletonMap("query", new Query()), new Bookmark()).getQuery());
        assertThrows(ClassCastException.class,
                () -> new AnnotationCreated<>(Collections.singletonMap("query_object", "not a query"), new Bookmark()));
    }
}
