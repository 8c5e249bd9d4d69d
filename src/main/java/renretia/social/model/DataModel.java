package renretia.social.model;

/**
 * Keeps all the configuration values for use across all persisted entities
 */
public interface DataModel {

    /**
     * Every entity table name starts with this prefix, as in "TK_TOPIC".
     */
    public static final String TABLE_PREFIX = "TK_";
    public static final int TARGET_ID_LENGTH = 2083;
    public static final int STRING_LENGTH = 4000;

}
