package app.util;

/**
 * Implemented by the activity that hosts the side menu: the menu hands it the id of the tapped
 * view.
 */
public interface MenuStateListener {

    /**
     * viewId is the id of the tapped view, not a position.
     */
    void onMenuItemSelected(int viewId);

    void onMenuStateChanged(int state);
}
