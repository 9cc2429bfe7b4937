package com.galvirex.api;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group of API handlers held in fields; each field's name is the API method name its handler
 * answers.
 */
public abstract class ApiGroupBase {

    /**
     * The handler fields of this group by field name.
     */
    public Map<String, ApiHandler> getApiHandlers() {
        Map<String, ApiHandler> handlers = new LinkedHashMap<String, ApiHandler>();
        // Only fields declared by the concrete class are scanned; handler fields inherited from a
        // superclass are not included.
        for (Field field : getClass().getDeclaredFields()) {
            if (ApiHandler.class.isAssignableFrom(field.getType())) {
                try {
                    // Needed so private handler fields can be read; without it field.get throws
                    // IllegalAccessException.
                    field.setAccessible(true);
                    handlers.put(field.getName(), (ApiHandler) field.get(this));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return handlers;
    }
}
