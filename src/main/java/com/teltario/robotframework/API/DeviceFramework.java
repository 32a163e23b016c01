package com.teltario.robotframework.API;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls the methods that only the robot's own framework build has (ActivityManager screen modes,
 * ConsumerIrManager learning), so the SDK compiles and runs on stock Android. Where the method is
 * absent the call throws NoSuchMethodError, as a direct call would.
 */
final class DeviceFramework {
    private DeviceFramework() {
    }

    /**
     * Calls target's public method of that name and argument count.
     */
    static Object call(Object target, String name, Object... args) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalAccessError(e.getMessage());
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                }
            }
        }
        throw new NoSuchMethodError(target.getClass().getName() + "." + name);
    }
}
