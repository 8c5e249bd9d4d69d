package renretia.social.model;

/**
 * Return a data object, based on the given index
 */
public interface UserData<T> {

    /**
     * The index is a long, so callers may ask past int range.
     */
    public T get(long index);
}
