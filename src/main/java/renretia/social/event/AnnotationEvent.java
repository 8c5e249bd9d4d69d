/*
 * Shared view of creation and deletion events that exposes their annotation.
 */
package renretia.social.event;

import renretia.social.model.Annotation;

public interface AnnotationEvent<T extends Annotation> {

    public T getAnnotation();

}
