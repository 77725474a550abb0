/*
 * Immutable navigation options: launch-single-top, restore-state, a pop-up-to target with
 * inclusive and save-state flags, and four animation values, normally made through the nested
 * builder. The builder keeps the pop-up target as either an id or a route; each setter for one
 * clears the other. build then picks the route constructor when a route is set, and that
 * constructor derives the id from the route. equals and hashCode cover all ten fields, the route
 * included.
 */
package app.util;

import androidx.navigation.NavDestination;

public final class NavDestinationData {

    /**
     * Not final: only the route constructor sets it, after delegating. Instances built from an id
     * keep it null.
     */
    public String popUpToRoute;
    public final int popUpToId;
    public final boolean popUpToInclusive;
    public final boolean popUpToSaveState;
    public final boolean restoreState;
    public final boolean launchSingleTop;
    public final int enterAnim;
    public final int exitAnim;
    public final int popEnterAnim;
    public final int popExitAnim;

    /**
     * Parameter order is launchSingleTop, restoreState, route, inclusive, saveState, then the four
     * animations. The stored id is the hashCode of what NavDestination.o.a returns for the route,
     * so two routes giving the same value also give the same id.
     */
    public NavDestinationData(boolean z, boolean z2, String popUpToRoute, boolean z3, boolean z4, int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        this(z, z2, NavDestination.o.a(popUpToRoute).hashCode(), z3, z4, enterAnim, exitAnim, popEnterAnim, popExitAnim);
        this.popUpToRoute = popUpToRoute;
    }

    public final int getEnterAnim() {
        return this.enterAnim;
    }

    public final int getExitAnim() {
        return this.exitAnim;
    }

    public final int getPopEnterAnim() {
        return this.popEnterAnim;
    }

    public final int getPopExitAnim() {
        return this.popExitAnim;
    }

    public final int getPopUpToId() {
        return this.popUpToId;
    }

    public final boolean isLaunchSingleTop() {
        return this.launchSingleTop;
    }

    public final boolean isPopUpToInclusive() {
        return this.popUpToInclusive;
    }

    public final boolean isPopUpToSaveState() {
        return this.popUpToSaveState;
    }

    public final boolean isRestoreState() {
        return this.restoreState;
    }

    /**
     * Mutable builder. Each setter returns this so calls can be chained, and nothing is checked
     * until build.
     */
    public static final class NavDestinationBuilder {
        public boolean launchSingleTop;
        public boolean restoreState;
        public String popUpToRoute;
        public boolean popUpToInclusive;
        public boolean popUpToSaveState;
        /**
         * -1 marks an unset id or animation and is passed through to the built object unchanged.
         */
        public int popUpToId = -1;
        public int enterAnim = -1;
        public int exitAnim = -1;
        public int popEnterAnim = -1;
        public int popExitAnim = -1;

        /**
         * Bit 4 of the mask decides the save-state flag: when it is set, z2 is ignored and false
         * is used. For example, setPopUpToId(5, true) passes mask 4 and ends as
         * setPopUpToIdWithState(5, true, false).
         */
        public static NavDestinationBuilder setPopUpToIdWithState$default(NavDestinationBuilder navDestinationBuilder, int i, boolean z, boolean z2, int i2, Object obj) {
            boolean z3 = false;
            if ((i2 & 4) == 0) {
                z3 = z2;
            }
            return navDestinationBuilder.setPopUpToIdWithState(i, z, z3);
        }

        public final NavDestinationData build() {
            String popUpToRoute = this.popUpToRoute;
            boolean z = this.launchSingleTop;
            boolean z2 = this.restoreState;
            // A non-null route wins over any id, because the route constructor replaces the id
            // with the one derived from the route.
            if (popUpToRoute != null) {
                return new NavDestinationData(z, z2, this.popUpToRoute, this.popUpToInclusive, this.popUpToSaveState, this.enterAnim, this.exitAnim, this.popEnterAnim, this.popExitAnim);
            }
            return new NavDestinationData(z, z2, this.popUpToId, this.popUpToInclusive, this.popUpToSaveState, this.enterAnim, this.exitAnim, this.popEnterAnim, this.popExitAnim);
        }

        public final NavDestinationBuilder setEnterAnim(int i) {
            this.enterAnim = i;
            return this;
        }

        public final NavDestinationBuilder setExitAnim(int i) {
            this.exitAnim = i;
            return this;
        }

        public final NavDestinationBuilder setLaunchSingleTop(boolean z) {
            this.launchSingleTop = z;
            return this;
        }

        public final NavDestinationBuilder setPopEnterAnim(int i) {
            this.popEnterAnim = i;
            return this;
        }

        public final NavDestinationBuilder setPopExitAnim(int i) {
            this.popExitAnim = i;
            return this;
        }

        public final NavDestinationBuilder setPopUpToId(int i, boolean z) {
            // Mask 4 forces save-state to false, so this overload can never request state saving.
            return setPopUpToIdWithState$default(this, i, z, false, 4, null);
        }

        public final NavDestinationBuilder setPopUpToIdWithState(int i, boolean z, boolean z2) {
            this.popUpToId = i;
            // The route is cleared so that build takes the id path.
            this.popUpToRoute = null;
            this.popUpToInclusive = z;
            this.popUpToSaveState = z2;
            return this;
        }

        public final NavDestinationBuilder setPopUpToRouteWithState(String str, boolean z, boolean z2) {
            this.popUpToRoute = str;
            // The id is reset to -1 here, but build recomputes it from the route anyway.
            this.popUpToId = -1;
            this.popUpToInclusive = z;
            this.popUpToSaveState = z2;
            return this;
        }

        public final NavDestinationBuilder setRestoreState(boolean z) {
            this.restoreState = z;
            return this;
        }
    }

    /**
     * Primary constructor that stores every value as given. The route stays null unless the route
     * constructor sets it.
     */
    public NavDestinationData(boolean z, boolean z2, int i, boolean z3, boolean z4, int i2, int i3, int i4, int i5) {
        this.launchSingleTop = z;
        this.restoreState = z2;
        this.popUpToId = i;
        this.popUpToInclusive = z3;
        this.popUpToSaveState = z4;
        this.enterAnim = i2;
        this.exitAnim = i3;
        this.popEnterAnim = i4;
        this.popExitAnim = i5;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class; a subclass instance would never compare equal.
        if (obj == null || !Intrinsics.a(NavDestinationData.class, obj.getClass())) {
            return false;
        }
        NavDestinationData navDestinationData = (NavDestinationData) obj;
        if (this.launchSingleTop != navDestinationData.launchSingleTop || this.restoreState != navDestinationData.restoreState || this.popUpToId != navDestinationData.popUpToId || !Intrinsics.a(this.popUpToRoute, navDestinationData.popUpToRoute) || this.popUpToInclusive != navDestinationData.popUpToInclusive || this.popUpToSaveState != navDestinationData.popUpToSaveState || this.enterAnim != navDestinationData.enterAnim || this.exitAnim != navDestinationData.exitAnim || this.popEnterAnim != navDestinationData.popEnterAnim || this.popExitAnim != navDestinationData.popExitAnim) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Standard 31-multiplier chain with booleans counted as 1 or 0 and a null route adding 0.
        // For example, launchSingleTop true and restoreState false give (1*31+0)*31 = 961 before
        // popUpToId is added.
        int hashCode = (((isLaunchSingleTop() ? 1 : 0) * 31) + (isRestoreState() ? 1 : 0)) * 31;
        String str = this.popUpToRoute;
        int i = 0;
        if (str != null) {
            i = str.hashCode();
        }
        return ((((((((((((((hashCode + this.popUpToId) * 31) + i) * 31) + (isPopUpToInclusive() ? 1 : 0)) * 31) + (isPopUpToSaveState() ? 1 : 0)) * 31) + this.enterAnim) * 31) + this.exitAnim) * 31) + this.popEnterAnim) * 31) + this.popExitAnim;
    }
}
