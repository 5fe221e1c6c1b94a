/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sohu.android.plugin.helper;

class PluginHelperMarker {
}
