package com.dravaza.ut;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Adds a jar to the application class loader's search path at run time. On Java 9 and later that
 * loader is no URLClassLoader, so its appendToClassPathForInstrumentation is reached by reflection,
 * which needs --add-opens java.base/jdk.internal.loader=ALL-UNNAMED.
 */
public class ClassPathHacker {
    public static void addFile(String path) throws IOException {
        try {
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            // The method is looked up on the loader's own class.
            Method append = loader.getClass().getDeclaredMethod("appendToClassPathForInstrumentation", String.class);
            append.setAccessible(true);
            append.invoke(loader, new File(path).getAbsolutePath());
        }
        catch (Exception e) {
            // Every failure ends up as one IOException naming the path. That includes a missing
            // method and a missing --add-opens.
            throw new IOException("Error adding " + path + " to the class path", e);
        }
    }
}
