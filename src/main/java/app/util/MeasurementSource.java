/*
 * Extends MessageView with payload, metadata and snapshot accessors, a size, and a config step
 * that may throw.
 */
package app.util;

import com.google.android.gms.internal.measurement.zzgp;
import com.google.android.gms.internal.measurement.zzhi;

public interface MeasurementSource extends MessageView {
	zzgp getPayload();

	MessageBuilder getMetadata();

	int size();

	MessageBuilder getSnapshot();

	void applyConfig(zzhi config) throws zzhi.zza;
}
