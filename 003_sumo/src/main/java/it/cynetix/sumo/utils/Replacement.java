package it.cynetix.sumo.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message with placeholders. toString replaces each placeholder added, in the order added, then
 * translates the & colour codes, so codes that come in with a value are coloured too.
 */
public class Replacement {

    private String message;
    private Map<String, Object> replacements = new LinkedHashMap<>();

    public Replacement(String message) {
        this.message = message;
    }

    public void add(String placeholder, Object value) {
        replacements.put(placeholder, value);
    }

    @Override
    public String toString() {
        String result = message;
        for (Map.Entry<String, Object> entry : replacements.entrySet()) {
            result = result.replace(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return CC.translate(result);
    }
}
