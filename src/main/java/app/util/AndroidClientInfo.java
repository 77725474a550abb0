/*
 * Immutable description of a client device and app build, made of twelve final fields set once by
 * the constructor and read back through the ClientInfo getters. Equality compares field by field
 * against any ClientInfo through its getters. hashCode mixes the same fields in the same order, so
 * two AndroidClientInfo objects with equal values hash alike. The nested Builder collects values
 * in mutable public fields, any of which may stay null, and build() hands them to the constructor
 * in declaration order.
 */
package app.util;

/**
 * ClientInfo describing an Android device.
 */
public final class AndroidClientInfo extends ClientInfo {

    /**
     * Boxed so an unknown SDK level can be null; equals, hashCode and toString all accept null for
     * this field and every other field.
     */
    public final Integer sdkVersion;
    public final String model;
    public final String hardware;
    public final String device;
    public final String product;
    public final String osBuild;
    public final String manufacturer;
    public final String fingerprint;
    public final String locale;
    public final String country;
    public final String mccMnc;
    public final String applicationBuild;

    /**
     * Parameter order must match the argument list in Builder.build(); eleven of the twelve
     * parameters are Strings, so swapping two of them would still compile but would store values
     * in the wrong fields.
     */
    public AndroidClientInfo(Integer sdkVersion, String model, String hardware, String device, String product,
                              String osBuild, String manufacturer, String fingerprint, String locale, String country, String mccMnc,
                              String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }


    @Override
    public Integer getSdkVersion() {
        return sdkVersion;
    }


    @Override
    public String getModel() {
        return model;
    }


    @Override
    public String getHardware() {
        return hardware;
    }


    @Override
    public String getDevice() {
        return device;
    }


    @Override
    public String getProduct() {
        return product;
    }


    @Override
    public String getOsBuild() {
        return osBuild;
    }


    @Override
    public String getManufacturer() {
        return manufacturer;
    }


    @Override
    public String getFingerprint() {
        return fingerprint;
    }


    @Override
    public String getLocale() {
        return locale;
    }


    @Override
    public String getCountry() {
        return country;
    }


    @Override
    public String getMccMnc() {
        return mccMnc;
    }


    @Override
    public String getApplicationBuild() {
        return applicationBuild;
    }


    @Override
    public String toString() {
        // Null fields print as the text null through string concatenation, so missing values do
        // not make this throw.
        return "AndroidClientInfo{sdkVersion=" + sdkVersion +
                ", model=" + model +
                ", hardware=" + hardware +
                ", device=" + device +
                ", product=" + product +
                ", osBuild=" + osBuild +
                ", manufacturer=" + manufacturer +
                ", fingerprint=" + fingerprint +
                ", locale=" + locale +
                ", country=" + country +
                ", mccMnc=" + mccMnc +
                ", applicationBuild=" + applicationBuild +
                "}";
    }


    @Override
    public boolean equals(Object o) {
        // The identity shortcut skips all twelve field comparisons.
        if (o == this) {
            return true;
        }
        // Any ClientInfo is accepted, not only this class, and its values are read through its
        // getters, so a different subclass holding the same values compares equal from this side.
        if (o instanceof ClientInfo) {
            ClientInfo that = (ClientInfo) o;
            // Each clause treats two nulls as equal and a null against a value as unequal; the
            // chain stops at the first mismatching field.
            return (this.sdkVersion == null ? that.getSdkVersion() == null : this.sdkVersion.equals(that.getSdkVersion())) &&
                    (this.model == null ? that.getModel() == null : this.model.equals(that.getModel())) &&
                    (this.hardware == null ? that.getHardware() == null : this.hardware.equals(that.getHardware())) &&
                    (this.device == null ? that.getDevice() == null : this.device.equals(that.getDevice())) &&
                    (this.product == null ? that.getProduct() == null : this.product.equals(that.getProduct())) &&
                    (this.osBuild == null ? that.getOsBuild() == null : this.osBuild.equals(that.getOsBuild())) &&
                    (this.manufacturer == null ? that.getManufacturer() == null : this.manufacturer.equals(that.getManufacturer())) &&
                    (this.fingerprint == null ? that.getFingerprint() == null : this.fingerprint.equals(that.getFingerprint())) &&
                    (this.locale == null ? that.getLocale() == null : this.locale.equals(that.getLocale())) &&
                    (this.country == null ? that.getCountry() == null : this.country.equals(that.getCountry())) &&
                    (this.mccMnc == null ? that.getMccMnc() == null : this.mccMnc.equals(that.getMccMnc())) &&
                    (this.applicationBuild == null ? that.getApplicationBuild() == null : this.applicationBuild.equals(that.getApplicationBuild()));
        }
        // Null and objects that are not a ClientInfo end up here.
        return false;
    }


    @Override
    public int hashCode() {
        // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then
        // XORs in the field's hash, with null counted as 0. For example, sdkVersion 5 gives 1 *
        // 1000003 = 1000003, then 1000003 ^ 5 = 1000006 before model is mixed in. Later
        // multiplications overflow and wrap around as normal int arithmetic.
        int h = 1;
        h *= 1000003;
        h ^= (sdkVersion == null) ? 0 : this.sdkVersion.hashCode();
        h *= 1000003;
        h ^= (model == null) ? 0 : this.model.hashCode();
        h *= 1000003;
        h ^= (hardware == null) ? 0 : this.hardware.hashCode();
        h *= 1000003;
        h ^= (device == null) ? 0 : this.device.hashCode();
        h *= 1000003;
        h ^= (product == null) ? 0 : this.product.hashCode();
        h *= 1000003;
        h ^= (osBuild == null) ? 0 : this.osBuild.hashCode();
        h *= 1000003;
        h ^= (manufacturer == null) ? 0 : this.manufacturer.hashCode();
        h *= 1000003;
        h ^= (fingerprint == null) ? 0 : this.fingerprint.hashCode();
        h *= 1000003;
        h ^= (locale == null) ? 0 : this.locale.hashCode();
        h *= 1000003;
        h ^= (country == null) ? 0 : this.country.hashCode();
        h *= 1000003;
        h ^= (mccMnc == null) ? 0 : this.mccMnc.hashCode();
        h *= 1000003;
        h ^= (applicationBuild == null) ? 0 : this.applicationBuild.hashCode();
        return h;
    }

    /**
     * Mutable, chainable collector for the same twelve values. Its fields are public and start
     * null, and build() can be called more than once, with each call producing a new
     * AndroidClientInfo from the values set so far.
     */
    public static final class Builder extends ClientInfo.Builder {
        public Integer sdkVersion;
        public String model;
        public String hardware;
        public String device;
        public String product;
        public String osBuild;
        public String manufacturer;
        public String fingerprint;
        public String locale;
        public String country;
        public String mccMnc;
        public String applicationBuild;

        public Builder() {
        }


        /**
         * Each setter stores its value, overwriting any earlier one, and returns this builder
         * typed as ClientInfo.Builder, so chained calls continue through the base type.
         */
        @Override
        public ClientInfo.Builder setSdkVersion(Integer sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }


        @Override
        public ClientInfo.Builder setModel(String model) {
            this.model = model;
            return this;
        }


        @Override
        public ClientInfo.Builder setHardware(String hardware) {
            this.hardware = hardware;
            return this;
        }


        @Override
        public ClientInfo.Builder setDevice(String device) {
            this.device = device;
            return this;
        }


        @Override
        public ClientInfo.Builder setProduct(String product) {
            this.product = product;
            return this;
        }


        @Override
        public ClientInfo.Builder setOsBuild(String osBuild) {
            this.osBuild = osBuild;
            return this;
        }


        @Override
        public ClientInfo.Builder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }


        @Override
        public ClientInfo.Builder setFingerprint(String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }


        @Override
        public ClientInfo.Builder setLocale(String locale) {
            this.locale = locale;
            return this;
        }


        @Override
        public ClientInfo.Builder setCountry(String country) {
            this.country = country;
            return this;
        }


        @Override
        public ClientInfo.Builder setMccMnc(String mccMnc) {
            this.mccMnc = mccMnc;
            return this;
        }


        @Override
        public ClientInfo.Builder setApplicationBuild(String applicationBuild) {
            this.applicationBuild = applicationBuild;
            return this;
        }


        /**
         * Later setter calls on this builder do not change an object already built, because
         * build() copies the current references into that object's final fields.
         */
        @Override
        public ClientInfo build() {
            return new AndroidClientInfo(
                    this.sdkVersion,
                    this.model,
                    this.hardware,
                    this.device,
                    this.product,
                    this.osBuild,
                    this.manufacturer,
                    this.fingerprint,
                    this.locale,
                    this.country,
                    this.mccMnc,
                    this.applicationBuild);
        }
    }
}
