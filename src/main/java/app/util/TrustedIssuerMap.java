/*
 * Indexes certificates by subject name. findIssuer uses the index to find, for a given
 * certificate, one whose subject matches its issuer name and whose public key verifies its
 * signature. Several certificates may share a subject; they are kept in insertion order and tried
 * in turn. Equality and hash come from the map alone.
 */
package app.util;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class TrustedIssuerMap implements IssuerIndex {

    public final Map<X500Principal, Set<X509Certificate>> subjectToCaCerts = new LinkedHashMap<>();

    public TrustedIssuerMap(X509Certificate... x509CertificateArr) {
        for (X509Certificate x509Certificate : x509CertificateArr) {
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            // Identical certificates under one subject collapse into a single entry of the
            // LinkedHashSet.
            Set<X509Certificate> arrayList = this.subjectToCaCerts.get(subjectX500Principal);
            if (arrayList == null) {
                arrayList = new LinkedHashSet<>(1);
                this.subjectToCaCerts.put(subjectX500Principal, arrayList);
            }
            arrayList.add(x509Certificate);
        }
    }

    @Override
    public X509Certificate findIssuer(X509Certificate x509Certificate) {
        Set<X509Certificate> set = this.subjectToCaCerts.get(x509Certificate.getIssuerX500Principal());
        if (set == null) {
            return null;
        }
        for (X509Certificate x509Certificate2 : set) {
            PublicKey publicKey = x509Certificate2.getPublicKey();
            // verify throws when the signature does not match or the check fails, which moves on
            // to the next candidate. The method returns null when none verifies or no subject
            // matches.
            try {
                x509Certificate.verify(publicKey);
                return x509Certificate2;
            } catch (Exception unused) {
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return (obj instanceof TrustedIssuerMap) && ((TrustedIssuerMap) obj).subjectToCaCerts.equals(this.subjectToCaCerts);
    }

    @Override
    public int hashCode() {
        return this.subjectToCaCerts.hashCode();
    }
}
