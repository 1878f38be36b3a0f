/*
 * A resource with no key or path that groups a list of data names and a list of texture names;
 * ResourceManager indexes the same Atlas object under every name in both lists.
 */
package app.resources;

import java.util.ArrayList;

public final class Atlas extends Resource {
    public int count;
    public final ArrayList dataNames;
    public final ArrayList textureNames;

    public Atlas() {
        super(null, null);
        this.dataNames = new ArrayList();
        this.textureNames = new ArrayList();
    }

    @Override // app.resources.Resource
    public final String toString() {
        // Renders as, for example, data:[a.json] texture:[a.png].
        StringBuilder sb = new StringBuilder();
        ArrayList arrayList = this.dataNames;
        if (arrayList != null) {
            sb.append("data:").append(arrayList);
        }
        ArrayList arrayList2 = this.textureNames;
        if (arrayList2 != null) {
            sb.append(" texture:").append(arrayList2);
        }
        return sb.toString();
    }
}
