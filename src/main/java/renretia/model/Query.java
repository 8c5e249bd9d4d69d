package renretia.model;

/**
 * A query that an annotation was made under, handed to creation events through their context.
 */
public class Query {
}
