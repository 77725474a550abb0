package app.util;

/**
 * The default answers of DisplayItem. Text defaults are empty, the display text is the title, the
 * thumbnail is the image, the view type is the item type, the item count is the children's and a
 * section is identified by its view type, so the home sections sort by kind.
 */
public final class DisplayItemHelper {

    private DisplayItemHelper() {
    }

    public static String getTitle(DisplayItem item) {
        return "";
    }

    public static String getSubtitle(DisplayItem item) {
        return "";
    }

    public static String getDescription(DisplayItem item) {
        return "";
    }

    public static String getDisplayText(DisplayItem item) {
        return item.getTitle();
    }

    public static String getImageUrl(DisplayItem item) {
        return "";
    }

    public static String getThumbUrl(DisplayItem item) {
        return item.getImageUrl();
    }

    public static String getDate(DisplayItem item) {
        return "";
    }

    public static int getItemType(DisplayItem item) {
        return 0;
    }

    public static int getViewType(DisplayItem item) {
        return item.getItemType();
    }

    public static int getItemCount(DisplayItem item) {
        return item.getItems().size();
    }

    public static int getSectionId(DisplayItem item) {
        return item.getViewType();
    }

    public static boolean isFeatured(DisplayItem item) {
        return false;
    }

    public static boolean isExpandable(DisplayItem item) {
        return false;
    }

    /** A group is shown while it has children. */
    public static boolean isVisible(DisplayItem item) {
        return item.getItemCount() > 0;
    }
}
