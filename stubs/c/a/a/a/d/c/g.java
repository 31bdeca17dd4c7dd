// Stand-in for the measurement service behind com.google.android.gms.measurement.a.a_2: keeps what it is given in memory.
package c.a.a.a.d.c;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the measurement service. Events are kept only while enabled; a conditional user
 * property's "name" and "value" also become a user property, up to MAX_USER_PROPERTIES names.
 */
public class g {
    public static final int MAX_USER_PROPERTIES = 25;

    private final List<String> events = new ArrayList<>();
    private final List<Bundle> conditionalProperties = new ArrayList<>();
    private final Map<String, Object> userProperties = new HashMap<>();
    private boolean enabled = true;

    public g() {
    }

    /** Logs the event named name. */
    public void z(String origin, String name, Bundle params) {
        if (enabled) {
            events.add(name);
        }
    }

    /** The event names logged so far, oldest first. */
    public List<String> getEvents() {
        return events;
    }

    /** The conditional user properties kept under name. */
    public List<Bundle> w(String name, String clearEventName) {
        List<Bundle> result = new ArrayList<>();
        for (Bundle property : conditionalProperties) {
            if (name == null || name.equals(property.getString("name"))) {
                result.add(property);
            }
        }
        return result;
    }

    /** The most user properties kept. */
    public int G(String origin) {
        return MAX_USER_PROPERTIES;
    }

    /** User properties whose names start with prefix; internal ones start with "_". */
    public Map<String, Object> f(String origin, String prefix, boolean includeInternal) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : userProperties.entrySet()) {
            String name = entry.getKey();
            if ((prefix == null || name.startsWith(prefix)) && (includeInternal || !name.startsWith("_"))) {
                result.put(name, entry.getValue());
            }
        }
        return result;
    }

    /** Keeps a conditional user property. */
    public void j(Bundle property) {
        conditionalProperties.add(new Bundle(property));
        String name = property.getString("name");
        if (name != null && (userProperties.containsKey(name) || userProperties.size() < MAX_USER_PROPERTIES)) {
            userProperties.put(name, property.get("value"));
        }
    }

    public void r(boolean enabled) {
        this.enabled = enabled;
    }
}
