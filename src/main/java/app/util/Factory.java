/*
 * Singleton Factory2 for AppInstance: getInstance always returns the one factory held by
 * SingletonHolder, while get and create build a new AppInstance on every call.
 */
package app.util;

public final class Factory implements Factory2<AppInstance> {
    public static final class SingletonHolder {
        public static final Factory INSTANCE = new Factory();

        public static Factory getInstance() {
            return INSTANCE;
        }
    }

    public static Factory getInstance() {
        return SingletonHolder.getInstance();
    }

    public static AppInstance create() {
        return new AppInstance();
    }

    @Override
    public AppInstance get() {
        return create();
    }
}
