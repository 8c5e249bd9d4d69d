package renretia.event;

import java.util.Map;

/**
 * Base of every event; keeps the context it was raised with, if any.
 */
public class Event {

    /**
     * Stays null when the no-argument constructor is used, so getContext can return null.
     */
    protected Map<String, Object> context;

    public Event() {
    }

    public Event(Map<String, Object> context) {
        this.context = context;
    }

    public Map<String, Object> getContext() {
        return this.context;
    }
}
