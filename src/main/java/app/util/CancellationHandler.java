/*
 * Links an owner job to a job reached through getJob(). invoke casts its argument to Throwable and
 * hands it to onCancellation, which passes getJob() to the owner's onParentCancelled. tryHandle
 * forwards a child's failure to cancelFromChild.
 */
package app.util;

public final class CancellationHandler extends JobListenerNode implements ChildLink {
    public final AttachedJob owner;

    public CancellationHandler(AttachedJob owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object obj) {
        onCancellation((Throwable) obj);
        return UnitType.INSTANCE;
    }

    @Override
    public void onCancellation(Throwable th) {
        this.owner.onParentCancelled(getJob());
    }

    @Override
    public boolean tryHandle(Throwable th) {
        return getJob().cancelFromChild(th);
    }
}
