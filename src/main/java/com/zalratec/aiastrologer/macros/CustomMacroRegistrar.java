/*
 * Hooks custom Tag Manager callbacks into a container once the holder reports it ready.
 * registerMacros gives each function macro name its own evaluator, so the counter behind
 * "increment" is not shared with the "mod" evaluator.
 */
package com.zalratec.aiastrologer.macros;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

import java.util.Map;

public class CustomMacroRegistrar implements ContainerHolder.ContainerAvailableListener {
    @Override
    public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
        Container container = containerHolder.getContainer();

        // A refreshed holder hands over a new container, so registration must run on every
        // availability call, not just once.
        CustomMacroRegistrar.registerMacros(container);
    }

    public static void registerMacros(Container container) {
        // Register function macros and the custom tag.
        container.registerFunctionCallMacroCallback("increment", new CustomMacroRegistrar.MacroEvaluator());
        // This is a separate instance, so its counter stays at zero and never affects "increment".
        container.registerFunctionCallMacroCallback("mod", new CustomMacroRegistrar.MacroEvaluator());
        container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
    }

    private static class MacroEvaluator implements Container.FunctionCallMacroCallback {
        private int counter;

        private MacroEvaluator() {
            counter = 0;
        }

        @Override
        public Object getValue(String name, Map<String, Object> params) {
            if ("increment".equals(name)) {
                // Pre-increment means the first call returns 1, then 2, boxed as Integer.
                return ++counter;
            } else if ("mod".equals(name)) {
                // key1 must be a Long and key2 a decimal string. For example, 17L and "5" give 17
                // % 5 = 2 as a Long. A key2 of "0" throws ArithmeticException, and a non-numeric
                // key2 throws NumberFormatException.
                return (Long) params.get("key1") % Integer.valueOf((String) params.get("key2")).intValue();
            } else {
                throw new IllegalArgumentException("Custom macro name: " + name +
                        " is not supported.");
            }
        }
    }

    private static class CustomTagCallback implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String tagId, Map<String, Object> parameters) {
        }
    }
}
