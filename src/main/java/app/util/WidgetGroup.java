/*
 * Constraint widget that holds child widgets in a list and keeps each child's parent link in step.
 * addChild takes a widget from its previous group before pointing it at this one, and removeChild
 * drops it and calls its h0. The h0 override empties the list, and the j0 override passes the
 * cache to each child after handling itself.
 */
package app.util;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class WidgetGroup extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    public WidgetGroup() {
    }

    public void addChild(ConstraintWidget widget) {
        this.children.add(widget);
        // a widget belongs to one group at a time
        if (widget.I() != null) {
            ((WidgetGroup)widget.I()).removeChild(widget);
        }

        widget.M0(this);
    }

    public void updateChildren() {
        if (this.children == null) {
            return;
        }

        int size = this.children.size();

        // Only nested WidgetGroups are visited, recursing down the tree; plain widgets get no
        // call.
        for(int i = 0; i < size; ++i) {
            ConstraintWidget child = (ConstraintWidget)this.children.get(i);
            if (child instanceof WidgetGroup) {
                ((WidgetGroup)child).updateChildren();
            }
        }

    }

    public void removeChild(ConstraintWidget widget) {
        this.children.remove(widget);
        // When the child is a WidgetGroup, the override below also clears that child's own list.
        widget.h0();
    }

    @Override
    public void h0() {
        // Children are dropped from the list without calling h0 on them or changing their parent
        // link.
        this.children.clear();
        super.h0();
    }

    @Override
    public void j0(SolverCache cache) {
        super.j0(cache);
        int size = this.children.size();

        // The size is read once, so a child added during the loop is not reached.
        for(int i = 0; i < size; ++i) {
            ConstraintWidget child = (ConstraintWidget)this.children.get(i);
            child.j0(cache);
        }

    }

    /**
     * Returns the live list, so a caller's edits change this group directly.
     */
    public ArrayList<ConstraintWidget> getChildren() {
        return this.children;
    }

    public void clearChildren() {
        this.children.clear();
    }
}
