// Stand-in for the Tag Manager Container: string values and function-call macros from the default container resource.
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Container {
    public interface FunctionCallMacroCallback {
        Object getValue(String functionName, Map<String, Object> parameters);
    }

    public interface FunctionCallTagCallback {
        void execute(String tagName, Map<String, Object> parameters);
    }

    private final JSONObject values;
    private final Map<String, FunctionCallMacroCallback> macros =
            new ConcurrentHashMap<String, FunctionCallMacroCallback>();

    Container(JSONObject values) {
        this.values = values;
    }

    /**
     * "" for a missing key. A value {"macro": name, param: value, ...} is evaluated by the callback
     * registered under name ("" when there is none); what the callback throws is not caught.
     */
    public String getString(String key) {
        Object value = values.opt(key);
        if (value instanceof JSONObject) {
            JSONObject call = (JSONObject) value;
            String name = call.optString("macro");
            FunctionCallMacroCallback callback = macros.get(name);
            if (callback == null) {
                return "";
            }
            Object result = callback.getValue(name, parameters(call));
            return result == null ? "" : String.valueOf(result);
        }
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    public void registerFunctionCallMacroCallback(String customMacroName,
                                                  FunctionCallMacroCallback customMacroCallback) {
        macros.put(customMacroName, customMacroCallback);
    }

    /** The default container has no tags, so a tag callback is accepted and never called. */
    public void registerFunctionCallTagCallback(String customTagName,
                                                FunctionCallTagCallback customTagCallback) {
    }

    /** The call's other members; integral numbers become Long, other numbers Double. */
    private static Map<String, Object> parameters(JSONObject call) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        for (Iterator<String> keys = call.keys(); keys.hasNext(); ) {
            String name = keys.next();
            Object v = call.opt(name);
            if (v instanceof Integer || v instanceof Long) {
                v = ((Number) v).longValue();
            } else if (v instanceof Number) {
                v = ((Number) v).doubleValue();
            } else if (v == JSONObject.NULL) {
                v = null;
            }
            if (!"macro".equals(name)) {
                parameters.put(name, v);
            }
        }
        return parameters;
    }
}
