/*
 * Reads a compiled AndroidManifest.xml through an AssetManager. It records the package name, maps
 * each intent filter of an activity, service or receiver to the component's full class name, and
 * maps each provider authority to a ComponentName. parse() must run before the getters, which
 * return null until then, and each call replaces all maps. parseManifest walks the whole document
 * and hands each component subtree to parseComponent, which builds one IntentFilter per
 * intent-filter element through parseIntentFilter. Checked errors are rethrown unchecked, and
 * parse() swallows them, keeping whatever was collected before the failure.
 */
package com.sohu.android.plugin.helper;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.PatternMatcher;
import android.text.TextUtils;

import com.sohu.android.plugin.utils.IOUtils;

import java.util.HashMap;
import java.util.Map;

public class ManifestParser {
    private String packageName;
    private AssetManager assets;
    /**
     * Index 0 holds activities, 1 services, 2 receivers, 3 providers. Each maps an IntentFilter to a fully
     * qualified class name.
     */
    Map[] componentFilters;
    /**
     * Keys are single authority strings; values are ComponentName objects.
     */
    Map providers;

    public String getPackageName() {
        return packageName;
    }

    public Map[] getComponentFilters() {
        return componentFilters;
    }

    public Map getProviders() {
        return providers;
    }

    public ManifestParser(AssetManager assets) {
        this.assets = assets;
    }

    public void parse() {
        componentFilters = new Map[4];
        componentFilters[0] = new HashMap();
        componentFilters[1] = new HashMap();
        componentFilters[2] = new HashMap();
        componentFilters[3] = new HashMap();
        providers = new HashMap();

        XmlResourceParser parser = null;
        try {
            parser = assets.openXmlResourceParser("AndroidManifest.xml");
            parseManifest(parser);
        } catch (Exception e) {
            // A failure leaves the maps holding the entries parsed so far, and the caller gets no
            // signal.
            return;
        } finally {
            // Runs whether or not parsing threw, so the parser is released on every path.
            IOUtils.closeQuietly(parser);
        }
    }

    private void parseManifest(XmlResourceParser parser)  {
        try {
            String name;
            final String attrName = "name";
            final String nsAndroid = "http://schemas.android.com/apk/res/android";

            // Walks events until END_DOCUMENT or an end tag at or above the starting depth. Called
            // at the document start, this covers the whole file; the same bounded loop in the
            // helpers limits them to one element's subtree.
            int outerDepth = parser.getDepth();
            for (int eventType = parser.next();
                 eventType != XmlResourceParser.END_DOCUMENT
                         && (eventType != XmlResourceParser.END_TAG || parser.getDepth() > outerDepth);
                 eventType = parser.next()) {
                // Only start tags matter here. START_DOCUMENT also reaches the name check and is
                // skipped there because its name is null.
                if (eventType == XmlResourceParser.END_TAG
                        || eventType == XmlResourceParser.TEXT) {
                    continue;
                }

                if ((name = parser.getName()) == null) {
                    continue;
                }
                if (name.equals("manifest")) {
                    // The package has to be known before any relative component name is expanded,
                    // and the manifest element comes before its components.
                    packageName = parser.getAttributeValue(null, "package");
                }

                String componentName = parser.getAttributeValue(nsAndroid, attrName);
                // parseComponent consumes the component's whole subtree, so this loop resumes
                // after the component's end tag.
                if (name.equals("activity")) {
                    if (componentName != null) {
                        parseComponent(componentName, componentFilters[0], parser);
                    }
                } else if (name.equals("service")) {
                    if (componentName != null) {
                        parseComponent(componentName, componentFilters[1], parser);
                    }
                } else if (name.equals("receiver")) {
                    if (componentName != null) {
                        parseComponent(componentName, componentFilters[2], parser);
                    }
                } else if (name.equals("provider")) {
                    if (componentName != null) {
                        String authorities = parser.getAttributeValue(nsAndroid, "authorities");
                        if (authorities != null) {
                            // Only names that start with a dot are expanded: package "com.x" with
                            // ".Foo" gives "com.x.Foo". A bare "Foo" is kept as it is.
                            if (componentName.startsWith(".")) {
                                componentName = packageName + componentName;
                            }
                            ComponentName cn = new ComponentName(packageName, componentName);
                            // Several authorities are separated by ';'. For example, "a;b" adds
                            // two keys that share one ComponentName. A later provider that
                            // declares the same authority overwrites the earlier entry.
                            if (authorities.indexOf(';') == -1) {
                                providers.put(authorities, cn);
                            } else {
                                String[] acs = authorities.split(";");
                                for (int i = 0; i < acs.length; i++) {
                                    providers.put(acs[i], cn);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Entered on the component's start tag and left at its end tag. Tags nested deeper than
     * intent-filter are consumed by parseIntentFilter.
     */
    private void parseComponent(String name, Map filters, XmlResourceParser parser)  {
        try {
            int outerDepth = parser.getDepth();
            if (name.startsWith(".")) {
                name = this.packageName + name;
            }

            String tag;
            for (int eventType = parser.next();
                 eventType != XmlResourceParser.END_DOCUMENT
                         && (eventType != XmlResourceParser.END_TAG || parser.getDepth() > outerDepth);
                 eventType = parser.next()) {
                if (eventType == XmlResourceParser.END_TAG
                        || eventType == XmlResourceParser.TEXT) {
                    continue;
                }

                if ((tag = parser.getName()) == null) {
                    continue;
                }

                if (tag.equals("intent-filter")) {
                    IntentFilter intentFilter = new IntentFilter();
                    parseIntentFilter(intentFilter, parser);
                    // IntentFilter does not override equals, so each filter object is its own key.
                    // A component with two intent-filter elements adds two entries that point to
                    // the same class name.
                    filters.put(intentFilter, name);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressLint("NewApi")
    private void parseIntentFilter(IntentFilter intentFilter, XmlResourceParser parser) {
        try {
            final String attrName = "name";
            final String nsAndroid = "http://schemas.android.com/apk/res/android";

            String name;

            int outerDepth = parser.getDepth();
            for (int eventType = parser.next();
                 eventType != XmlResourceParser.END_DOCUMENT
                         && (eventType != XmlResourceParser.END_TAG || parser.getDepth() > outerDepth);
                 eventType = parser.next()) {
                if (eventType == XmlResourceParser.END_TAG
                        || eventType == XmlResourceParser.TEXT) {
                    continue;
                }

                if ((name = parser.getName()) == null) {
                    continue;
                }

                if (name.equals("action")) {
                    String prop = parser.getAttributeValue(nsAndroid, attrName);
                    if (!TextUtils.isEmpty(prop)) {
                        intentFilter.addAction(prop);
                    }
                } else if (name.equals("category")) {
                    String prop = parser.getAttributeValue(nsAndroid, attrName);
                    if (!TextUtils.isEmpty(prop)) {
                        intentFilter.addCategory(prop);
                    }
                } else if (name.equals("data")) {
                    // Host and port are added together, and only when a host exists, so a port
                    // given without a host is dropped. A missing port passes null.
                    String prop = parser.getAttributeValue(nsAndroid, "host");
                    String port = parser.getAttributeValue(nsAndroid, "port");
                    if (!TextUtils.isEmpty(prop)) {
                        intentFilter.addDataAuthority(prop, port);
                    }
                    prop = parser.getAttributeValue(nsAndroid, "scheme");
                    if (!TextUtils.isEmpty(prop)) {
                        intentFilter.addDataScheme(prop);
                    }
                    prop = parser.getAttributeValue(nsAndroid, "path");
                    if (!TextUtils.isEmpty(prop)) {
                        // path, pathPrefix and pathPattern map to the literal, prefix and
                        // simple-glob matchers in turn.
                        intentFilter.addDataPath(prop, PatternMatcher.PATTERN_LITERAL);
                    }
                    prop = parser.getAttributeValue(nsAndroid, "pathPrefix");
                    if (!TextUtils.isEmpty(prop)) {
                        intentFilter.addDataPath(prop, PatternMatcher.PATTERN_PREFIX);
                    }
                    prop = parser.getAttributeValue(nsAndroid, "pathPattern");
                    if (!TextUtils.isEmpty(prop)) {
                        intentFilter.addDataPath(prop, PatternMatcher.PATTERN_SIMPLE_GLOB);
                    }
                    prop = parser.getAttributeValue(nsAndroid, "mimeType");
                    if (!TextUtils.isEmpty(prop)) {
                        // A malformed MIME type makes addDataType throw a checked exception. It is
                        // rethrown below and ends in parse(), which stops parsing at that point.
                        intentFilter.addDataType(prop);
                    }

                    // addDataSchemeSpecificPart exists only from API 19, so the ssp attributes are
                    // ignored on older devices.
                    if (Build.VERSION.SDK_INT >= 19) {
                        prop = parser.getAttributeValue(nsAndroid, "ssp");
                        if (!TextUtils.isEmpty(prop)) {
                            intentFilter.addDataSchemeSpecificPart(prop, PatternMatcher.PATTERN_LITERAL);
                        }
                        prop = parser.getAttributeValue(nsAndroid, "sspPrefix");
                        if (!TextUtils.isEmpty(prop)) {
                            intentFilter.addDataSchemeSpecificPart(prop, PatternMatcher.PATTERN_PREFIX);
                        }
                        prop = parser.getAttributeValue(nsAndroid, "sspPattern");
                        if (!TextUtils.isEmpty(prop)) {
                            intentFilter.addDataSchemeSpecificPart(prop, PatternMatcher.PATTERN_SIMPLE_GLOB);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked parser exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)"; the method
        // never returns normally.
        throw (T) thrown;
    }
}
