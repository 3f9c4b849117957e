/*
 * Tells whether the os.name system property names a Windows platform.
 */
package com.dravaza.ut;

public final class WebBrowser
{
    public static boolean isWindowsPlatform() {
        String os = System.getProperty("os.name");
        return os != null && os.startsWith("Windows");
    }
}
