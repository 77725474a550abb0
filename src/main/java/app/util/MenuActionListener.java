/*
 * Declares two callbacks, each passed an extensionMenu argument and a MenuItem.
 */
package app.util;

import android.view.MenuItem;

public interface MenuActionListener
{
	void onItemSelected(androidx.appcompat.view.menu.e extensionMenu, MenuItem item);

	void onItemChanged(androidx.appcompat.view.menu.e extensionMenu, MenuItem item);
}
