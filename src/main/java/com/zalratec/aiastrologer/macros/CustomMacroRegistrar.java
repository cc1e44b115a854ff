package com.zalratec.aiastrologer.macros;

import com.google.android.gms.f.a_2;
import com.google.android.gms.f.b_2;

import java.util.Map;

public class CustomMacroRegistrar implements b_2.a_2 {
    @Override
    public void a(b_2 container, String functionId) {
        a_2 m = container.c();

        CustomMacroRegistrar.registerMacros(m);
    }

    /**
     * Each name gets its own evaluator instance, so the "increment" counter is never shared with
     * the "mod" evaluator.
     */
    public static void registerMacros(a_2 m) {
        // Register function macros and the custom tag.
        m.a("increment", new CustomMacroRegistrar.MacroEvaluator());
        m.a("mod", new CustomMacroRegistrar.MacroEvaluator());
        m.a("custom_tag", new CustomTagMacro());
    }

    private static class MacroEvaluator implements a_2.a_3 {
        private int counter;

        private MacroEvaluator() {
            counter = 0;
        }

        @Override
        public Object a(String name, Map<String, Object> params) {
            if ("increment".equals(name)) {
                // Pre-increment: the first call returns 1, then 2, and so on for this instance.
                return ++counter;
            } else if ("mod".equals(name)) {
                // key1 must be a Long and key2 a numeric String. For example, 17 and "5" give 2L.
                // A key2 of "0" throws ArithmeticException.
                return (Long) params.get("key1") % Integer.valueOf((String) params.get("key2")).intValue();
            } else {
                // Any other name throws.
                throw new IllegalArgumentException("Custom macro name: " + name +
                        " is not supported.");
            }
        }
    }

    private static class CustomTagMacro implements a_2.b_2 {
        @Override
        public void a(String tagId, Map<String, Object> parameters) {
        }
    }
}
