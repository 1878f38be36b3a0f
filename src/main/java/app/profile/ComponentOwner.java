package app.profile;

/**
 * Owner of a ComponentKey, equal to another owner with the same id.
 */
public final class ComponentOwner {
    public final String id;

    public ComponentOwner(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ComponentOwner && this.id.equals(((ComponentOwner) obj).id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }
}
