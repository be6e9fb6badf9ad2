package com.samsung.scsp.error;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Turns a throwable into a Result, by the mapping added for its class; any other throwable gives
 * 90000000 with its message.
 */
public class ErrorSupplier {
    private static final Map<Class<?>, Function<Throwable, Result>> SUPPLIERS = new HashMap<>();

    public static void add(Class<?> type, Function<Throwable, Result> supplier) {
        // Adding the same class again replaces its earlier mapping.
        SUPPLIERS.put(type, supplier);
    }

    static Result get(Throwable t) {
        // findAny over a HashMap: when a throwable matches several registered classes, such as a
        // subclass and its parent, the mapping that wins is unspecified.
        return SUPPLIERS.entrySet().stream()
                .filter(entry -> entry.getKey().isInstance(t))
                .findAny()
                .map(entry -> entry.getValue().apply(t))
                .orElseGet(() -> new Result(90000000, "There is an exception, please check { " + t.getMessage() + " }"));
    }
}
