/*
 * Creation event that holds an annotation of a fixed subtype and, when present, the Query stored
 * in the context map under "query_object". Subclasses choose the annotation type and whether a
 * context is passed.
 */
package renretia.social.event;

import java.util.Map;

import renretia.event.Event;
import renretia.model.Query;
import renretia.social.model.Annotation;

public class AnnotationCreated<T extends Annotation> extends Event implements AnnotationEvent<T> {

    protected T annotation;
    protected Query query;

    public AnnotationCreated() {
    }

    public AnnotationCreated(T annotation) {
        this.annotation = annotation;
    }

    public AnnotationCreated(Map<String, Object> context, T annotation) {
        super(context);

        if(context != null) {
            // A null context or one without the key leaves query null. A value of another type
            // under the key throws ClassCastException at this cast.
            if(context.containsKey("query_object")) {
                this.query = (Query)context.get("query_object");
            }
        }
        this.annotation = annotation;
    }

    public T getAnnotation() {
        return this.annotation;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }
}
