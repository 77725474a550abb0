/*
 * Maps each environment to an app package name fixed when the enum constants are built, and keeps
 * one process-wide selected environment that the static getters read. Calling activate on a
 * constant changes what getCurrentPackageName and isProduction report, and production is selected
 * until then.
 */
package vn.weldalia.sdk;

public enum Environment {
    PRODUCTION(PackageConfig.forProduction()),
    SANDBOX(PackageConfig.forSandbox());

    /**
     * Public and non-final, so it can be reassigned directly as well as through activate.
     */
    public static Environment current = PRODUCTION;
    private final String mZaloPayAppPackageName;

    Environment(PackageConfig packageConfig) {
        // Read once per constant during enum initialization, so changing a PackageConfig's field
        // afterwards does not alter the stored name.
        mZaloPayAppPackageName = PackageConfig.getPackageName(packageConfig);
    }

    public static String getCurrentPackageName() {
        return current.mZaloPayAppPackageName;
    }

    public static boolean isProduction() {
        return current == PRODUCTION;
    }

    public void activate() {
        current = this;
    }

    public static class PackageConfig {
        public String packageName;

        public static PackageConfig createProduction() {
            PackageConfig config = new PackageConfig();
            config.packageName = "vn.com.vng.zalopay";
            return config;
        }

        public static PackageConfig createSandbox() {
            PackageConfig config = new PackageConfig();
            config.packageName = "vn.com.vng.zalopay.sb1";
            return config;
        }

        /**
         * forProduction and forSandbox only delegate to the create methods, so each call builds a
         * new config instance.
         */
        public static PackageConfig forProduction() {
            return createProduction();
        }

        public static PackageConfig forSandbox() {
            return createSandbox();
        }

        /**
         * A null config throws NullPointerException here.
         */
        public static String getPackageName(PackageConfig config) {
            return config.packageName;
        }
    }
}
