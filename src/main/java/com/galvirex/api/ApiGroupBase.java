package com.galvirex.api;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group of API handlers held in fields; each field's name is the API method name its handler
 * answers.
 */
public abstract class ApiGroupBase {

    /**
     * The non-null handler fields of this group and of its superclasses up to this one, by field
     * name; a field in a subclass hides one of the same name further up.
     */
    public Map<String, ApiHandler> getApiHandlers() {
        Map<String, ApiHandler> handlers = new LinkedHashMap<String, ApiHandler>();
        for (Class<?> clazz = getClass(); clazz != ApiGroupBase.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !ApiHandler.class.isAssignableFrom(field.getType())
                        || handlers.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    ApiHandler handler = (ApiHandler) field.get(this);
                    if (handler != null) {
                        handlers.put(field.getName(), handler);
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Could not read the API handler field: " + field.getName(), e);
                }
            }
        }
        return handlers;
    }
}
