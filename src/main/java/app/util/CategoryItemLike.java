package app.util;

/**
 * An entry that opens a part of the app: banners, home categories and promoted videos. Each kind
 * names its fields differently, so the defaults chain the names together: the action is the type,
 * then the category; the target id is the item id, then the entity id, then the category id; the
 * link is the link URL.
 */
public interface CategoryItemLike {

    /**
     * Each default calls the next name, so an item overrides the one its data carries and the
     * getters above it follow. Every chain ends in an empty string.
     */
    default String getAction() {
        return getType();
    }

    default String getType() {
        return getCategory();
    }

    default String getCategory() {
        return "";
    }

    default String getTargetId() {
        return getItemId();
    }

    default String getItemId() {
        return getEntityId();
    }

    default String getEntityId() {
        return getCategoryId();
    }

    default String getCategoryId() {
        return "";
    }

    default String getLink() {
        return getLinkUrl();
    }

    default String getLinkUrl() {
        return "";
    }
}
