/*
 * Tracks checkable items by id and which of their ids are checked, in single or multiple selection
 * mode. addCheckable registers an item and hooks its internal change callback. Item-driven changes
 * and calls to check or uncheckAll all pass through checkInternal and uncheckInternal, which keep
 * checkedIds and each item's checked flag in step. The group listener gets a copy of the checked
 * ids only when one of these steps reports a real change.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckableGroup<T extends CheckableItem<T>> {

    /**
     * Items keyed by their id; adding another item with the same id replaces the earlier entry.
     */
    public final Map<Integer, T> checkables = new HashMap<>();
    public final Set<Integer> checkedIds = new HashSet<>();
    public OnCheckedIdsChangedListener listener;
    public boolean singleSelection;
    public boolean notifyEnabled;

    /**
     * An item that is already checked is recorded before its callback is set, and no listener call
     * is made for it.
     */
    public void addCheckable(T materialCheckable) {
        checkables.put(materialCheckable.getId(), materialCheckable);
        if (materialCheckable.isChecked()) {
            checkInternal(materialCheckable);
        }
        materialCheckable.setInternalOnCheckedChangeListener(
                (checkable, isChecked) -> {
                    // When unchecking, notifyEnabled is passed as the notify flag, so with it set
                    // the last checked item refuses to uncheck and no notification follows.
                    boolean handled = isChecked
                            ? checkInternal(checkable)
                            : uncheckInternal(checkable, notifyEnabled);
                    if (handled) {
                        notifyListener();
                    }
                });
    }

    public void check(int id) {
        CheckableItem checkable = checkables.get(id);
        if (checkable == null) {
            return;
        }
        boolean handled = checkInternal(checkable);
        if (handled) {
            notifyListener();
        }
    }

    /**
     * Returns false if the id is already checked. In single selection getCheckedId names the
     * current item, which is unchecked first with notify false so the last-item guard cannot block
     * it; the set then keeps at most one id.
     */
    public final boolean checkInternal(CheckableItem<T> checkable) {
        int id = checkable.getId();
        if (checkedIds.contains(id)) {
            return false;
        }

        T checked = checkables.get(getCheckedId());
        if (checked != null) {
            uncheckInternal(checked, /* notify= */ false);
        }
        boolean handled = checkedIds.add(id);
        if (!checkable.isChecked()) {
            checkable.setChecked(true);
        }
        return handled;
    }

    /**
     * Notifies once, and only if some id was checked before the loop.
     */
    public void uncheckAll() {
        boolean hadCheckedIds = !checkedIds.isEmpty();
        for (T checkable : checkables.values()) {
            uncheckInternal(checkable, /* notify= */ false);
        }
        if (hadCheckedIds) {
            notifyListener();
        }
    }

    /**
     * Keeps only the direct children of root that are CheckableItem views with a checked id, in
     * child order, so the result follows layout order rather than set order.
     */
    public List<Integer> getCheckedIdsIn(ViewGroup root) {
        Set<Integer> copyCheckedIds = getCheckedIds();
        List<Integer> checkedIdsIn = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            View childAt = root.getChildAt(i);
            if (childAt instanceof CheckableItem
                    && copyCheckedIds.contains(childAt.getId())) {
                checkedIdsIn.add(childAt.getId());
            }
        }
        return checkedIdsIn;
    }

    public final void notifyListener() {
        if (listener != null) {
            listener.onCheckedIdsChanged(getCheckedIds());
        }
    }

    /**
     * Drops the item without notifying the listener, even when it was checked.
     */
    public void removeCheckable(T checkable) {
        checkable.setInternalOnCheckedChangeListener(null);
        checkables.remove(checkable.getId());
        checkedIds.remove(checkable.getId());
    }

    /**
     * Changing the mode clears every check and notifies if any were set; passing the current mode
     * does nothing.
     */
    public void setSingleSelection(boolean singleSelection) {
        if (this.singleSelection != singleSelection) {
            this.singleSelection = singleSelection;
            uncheckAll();
        }
    }

    public final boolean uncheckInternal(CheckableItem<T> checkable, boolean notify) {
        int id = checkable.getId();
        if (!checkedIds.contains(id)) {
            return false;
        }

        // The last checked item stays checked
        if (notify && checkedIds.size() == 1 && checkedIds.contains(id)) {
            // With notify set and this id as the only checked one, the item's flag is forced back
            // to true and false is returned, so callers skip notification.
            checkable.setChecked(true);
            return false;
        }

        boolean handled = checkedIds.remove(id);
        if (checkable.isChecked()) {
            checkable.setChecked(false);
        }
        return handled;
    }

    /**
     * Returns a copy, so changes to it do not reach the group's own set.
     */
    public Set<Integer> getCheckedIds() {
        return new HashSet<>(checkedIds);
    }

    /**
     * Returns View.NO_ID in multiple selection or when nothing is checked; otherwise the single id
     * from the set.
     */
    public int getCheckedId() {
        return !singleSelection || checkedIds.isEmpty()
                ? View.NO_ID
                : checkedIds.iterator().next();
    }

    public boolean isSingleSelection() {
        return singleSelection;
    }

    public void setOnCheckedChangeListener(OnCheckedIdsChangedListener listener) {
        this.listener = listener;
    }

    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    public interface OnCheckedIdsChangedListener {

        void onCheckedIdsChanged(Set<Integer> checkedIds);
    }
}
