package app;

/**
 * An adapter that tells the view type at a position (0 = an ordinary item).
 */
public interface ViewTypeProvider {
    /**
     * 0 marks an ordinary item; any other value is the implementer's own type.
     */
    int getViewType(int position);
}
