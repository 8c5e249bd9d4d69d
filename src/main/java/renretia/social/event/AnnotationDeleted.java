/*
 * Deletion event that holds only the removed annotation, with no context map or query.
 */
package renretia.social.event;

import renretia.event.Event;
import renretia.social.model.Annotation;

public class AnnotationDeleted<T extends Annotation> extends Event implements AnnotationEvent<T> {

    protected T annotation;

    public AnnotationDeleted(T annotation) {
        this.annotation = annotation;
    }

    public T getAnnotation() {
        return this.annotation;
    }
}
