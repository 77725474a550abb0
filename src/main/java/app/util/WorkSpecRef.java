/*
 * Immutable pair of a name and a work-spec id. The constructor passes each argument to
 * Intrinsics.f before storing it.
 */
package app.util;

public final class WorkSpecRef {
    public final String name;
    public final String workSpecId;

    public WorkSpecRef(String name, String workSpecId) {
        Intrinsics.f(name, "name");
        Intrinsics.f(workSpecId, "workSpecId");
        this.name = name;
        this.workSpecId = workSpecId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getWorkSpecId() {
        return this.workSpecId;
    }
}
