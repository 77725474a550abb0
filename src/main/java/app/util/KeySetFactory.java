/*
 * Builds a KeySet from three KeyMaterial providers. get reads each provider once, in encrypt key,
 * init key, init vector order, and passes the values to newInstance. create mirrors the
 * constructor, and newInstance builds a KeySet from values directly. All three arguments share one
 * type, so swapping two of them still compiles.
 */
package app.util;

public final class KeySetFactory implements Factory2<KeySet> {
    public final Provider<KeyMaterial> encryptKeyProvider2;
    public final Provider<KeyMaterial> initKeyProvider2;
    public final Provider<KeyMaterial> initVectorProvider2;

    public KeySetFactory(Provider<KeyMaterial> encryptKeyProvider2, Provider<KeyMaterial> initKeyProvider2, Provider<KeyMaterial> initVectorProvider2) {
        this.encryptKeyProvider2 = encryptKeyProvider2;
        this.initKeyProvider2 = initKeyProvider2;
        this.initVectorProvider2 = initVectorProvider2;
    }

    public static KeySetFactory create(Provider<KeyMaterial> encryptKeyProvider2, Provider<KeyMaterial> initKeyProvider2, Provider<KeyMaterial> initVectorProvider2) {
        return new KeySetFactory(encryptKeyProvider2, initKeyProvider2, initVectorProvider2);
    }

    public static KeySet newInstance(KeyMaterial encryptKey, KeyMaterial initKey, KeyMaterial initVector) {
        return new KeySet(encryptKey, initKey, initVector);
    }

    @Override
    public KeySet get() {
        return newInstance(encryptKeyProvider2.get(), initKeyProvider2.get(), initVectorProvider2.get());
    }
}
