/*
 * Publishes the plugin framework version number as a public static field.
 */
package com.sohu.android.plugin;

public class FrameworkBuild {
    public static int FRAMEWORK_VERSION = 21;
}
