package app.util;

import java.util.Collections;
import java.util.List;

/**
 * Something the home list can show: a section (title over a row of children) or one child of it.
 * Every member has a default, so an item overrides only what it has; the defaults live in
 * DisplayItemHelper, which implementors may also call directly.
 */
public interface DisplayItem {

    /**
     * Defaults call back through the item, so overriding one also changes those built on it.
     * Overriding getItemType, for example, sets the view type and the section id too.
     */
    default String getTitle() {
        return DisplayItemHelper.getTitle(this);
    }

    default String getSubtitle() {
        return DisplayItemHelper.getSubtitle(this);
    }

    default String getDescription() {
        return DisplayItemHelper.getDescription(this);
    }

    default String getDisplayText() {
        return DisplayItemHelper.getDisplayText(this);
    }

    default String getImageUrl() {
        return DisplayItemHelper.getImageUrl(this);
    }

    default String getThumbUrl() {
        return DisplayItemHelper.getThumbUrl(this);
    }

    default String getDate() {
        return DisplayItemHelper.getDate(this);
    }

    default int getItemType() {
        return DisplayItemHelper.getItemType(this);
    }

    default int getViewType() {
        return DisplayItemHelper.getViewType(this);
    }

    default int getItemCount() {
        return DisplayItemHelper.getItemCount(this);
    }

    default int getSectionId() {
        return DisplayItemHelper.getSectionId(this);
    }

    default boolean isFeatured() {
        return DisplayItemHelper.isFeatured(this);
    }

    default boolean isExpandable() {
        return DisplayItemHelper.isExpandable(this);
    }

    /**
     * getItemCount defaults to 0, so an item is hidden unless it overrides getItemCount or
     * isVisible.
     */
    default boolean isVisible() {
        return DisplayItemHelper.isVisible(this);
    }

    /** The children of a section; an item without children has none. */
    default List<? extends DisplayItem> getItems() {
        // The shared empty list is immutable, so callers must not add to it.
        return Collections.emptyList();
    }
}
