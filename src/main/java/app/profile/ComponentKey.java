/*
 * Identifies a component by the exact tag object and its owner. equals needs the same tag
 * reference and equal owners, and hashCode adds the tag's hash to the hash of the owner's id. A
 * null tag makes hashCode throw NullPointerException.
 */
package app.profile;

public final class ComponentKey {
    public final Object tag;
    public final ComponentOwner owner;
    public volatile boolean alive;

    public ComponentKey(Object obj, ComponentOwner propertyAccessDescriptor) {
        this.tag = obj;
        this.owner = propertyAccessDescriptor;
        this.alive = true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ComponentKey) {
            ComponentKey other = (ComponentKey) obj;
            if (this.tag == other.tag && this.owner.equals(other.owner)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.tag.hashCode()
                + this.owner.id.hashCode();
    }
}
