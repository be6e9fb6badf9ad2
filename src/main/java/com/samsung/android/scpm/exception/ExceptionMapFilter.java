/*
 * Converts common platform and library exceptions into an SCException with one fixed code. test
 * checks whether the throwable is an instance of any key in the static map, and apply finds such a
 * key and throws. Because matching uses isInstance, subclasses match as well:
 * FileNotFoundException matches through IOException. Every entry maps to 90000000, so the
 * HashMap's iteration order does not change the chosen code.
 */
package com.samsung.android.scpm.exception;

import android.content.pm.PackageManager;
import android.database.SQLException;

import com.samsung.android.scloud.common.exception.SCException;
import com.samsung.android.scloud.common.exception.filter.ExceptionFilter;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.json.JSONException;

public class ExceptionMapFilter implements ExceptionFilter<Void> {

    /**
     * Shared by all instances and filled once in an anonymous subclass's initializer.
     */
    private static Map<Class, Integer> exceptionCodes = new HashMap<Class, Integer>() {
        {
            addEntry(InstantiationException.class, 90000000);
            addEntry(IllegalAccessException.class, 90000000);
            addEntry(InvocationTargetException.class, 90000000);
            addEntry(NoSuchMethodException.class, 90000000);
            addEntry(ClassNotFoundException.class, 90000000);
            addEntry(PackageManager.NameNotFoundException.class, 90000000);
            addEntry(JSONException.class, 90000000);
            addEntry(NumberFormatException.class, 90000000);
            addEntry(IndexOutOfBoundsException.class, 90000000);
            addEntry(IOException.class, 90000000);
            addEntry(SQLException.class, 90000000);
        }

        void addEntry(Class retClass, Integer code) {
            put(retClass, code);
        }
    };

    @Override
    public Void apply(Throwable throwable, Object o) throws SCException {

        Optional<Map.Entry<Class, Integer>> first = exceptionCodes.entrySet().stream().filter((entry) ->
                entry.getKey().isInstance(throwable)
        ).findFirst();

        if (first.isPresent()) {
            Map.Entry<Class, Integer> entry = first.get();
            // Only the message is passed, so unlike the rcode-based filters the original throwable
            // is not attached as a cause.
            throw new SCException(entry.getValue(), throwable.getMessage());
        }

        // A throwable that matches no class returns null and is not thrown.
        return null;
    }

    @Override
    public boolean test(Throwable throwable) {
        Stream<Class> exceptions = exceptionCodes.keySet().stream();
        // count walks the whole stream, and any match makes the result true.
        return exceptions.filter(exClass -> exClass.isInstance(throwable)).count() > 0;
    }
}
