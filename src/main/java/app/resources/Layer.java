/*
 * A named layer holding its parsed description and the resources found for it during a scan, keyed
 * by base file name.
 */
package app.resources;

import app.common.ConfigCallback;

import java.util.HashMap;

public final class Layer {
    public final HashMap resources;
    public String fileName;
    public final String name;
    public ConfigCallback info;

    public Layer(String str) {
        this.name = str;
        this.resources = new HashMap(3);
    }
}
