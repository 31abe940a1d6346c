/*
 * Resolves resource IDs by name at run time within the app's own package. The Resources object and
 * package name captured by init are kept in static fields, and every get_ method reads them. init
 * must run before any lookup, because until then resources is null and a lookup would throw a
 * NullPointerException.
 */
package com.brareno.ui.internal;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtil {
    /**
     * Null until init runs; getResource returns whatever init stored.
     */
    private static Resources resources;

    public static Resources getResource() {
        return resources;
    }

    /**
     * Package searched by every lookup; init sets it from the same context as resources.
     */
    private static String defaultPackage;

    /**
     * Initializes this utility class with the resources and package name
     * used for resource lookups by name.
     *
     * @param context A context from your application (e.g. an Activity
     * instance)
     */
    public static void init(Context context) {
        ResourceUtil.resources = context.getResources();
        ResourceUtil.defaultPackage = context.getPackageName();
    }

    /**
     * Each get_ method passes its own resource type name to Resources.getIdentifier, which returns
     * 0 when nothing matches. For example, get_layout("main") returns the ID of the app's layout
     * named main, or 0 if there is none.
     */
    public static int get_anim(String name) {
        return resources.getIdentifier(name, "anim", defaultPackage);
    }

    public static int get_array(String name) {
        return resources.getIdentifier(name, "array", defaultPackage);
    }

    public static int get_color(String name) {
        return resources.getIdentifier(name, "color", defaultPackage);
    }

    public static int get_dimen(String name) {
        return resources.getIdentifier(name, "dimen", defaultPackage);
    }

    public static int get_drawable(String name) {
        return resources.getIdentifier(name, "drawable", defaultPackage);
    }

    public static int get_id(String name) {
        return resources.getIdentifier(name, "id", defaultPackage);
    }

    public static int get_layout(String name) {
        return resources.getIdentifier(name, "layout", defaultPackage);
    }

    public static int get_menu(String name) {
        return resources.getIdentifier(name, "menu", defaultPackage);
    }

    public static int get_plurals(String name) {
        return resources.getIdentifier(name, "plurals", defaultPackage);
    }

    public static int get_string(String name) {
        return resources.getIdentifier(name, "string", defaultPackage);
    }

    public static int get_style(String name) {
        return resources.getIdentifier(name, "style", defaultPackage);
    }
}
