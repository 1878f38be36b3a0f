package theme;

/**
 * Result of parsing a resource-center list.
 */
public final class ResItemList {
    public final int type;

    public ResItemList(int type) {
        this.type = type;
    }
}
