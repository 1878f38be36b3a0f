package theme;

import java.util.ArrayList;

/**
 * Result of parsing a resource-center list.
 */
public final class ResItemList {
    public final int type;
    public ArrayList<ResItem> items;

    public ResItemList(int type) {
        this.type = type;
    }
}
