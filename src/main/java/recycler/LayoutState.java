package recycler;

/**
 * What the scrollbar computations read of a list's state.
 */
public abstract class LayoutState {
    public abstract int getItemCount();
}
