/*
 * Builds a new PicassoWrapper around the Picasso from the given provider on each get call; create
 * and wrap are static shortcuts to the two constructors.
 */
package app.util;

import com.squareup.picasso.Picasso;

public final class PicassoHelperFactory implements Provider {
	public final Provider<Picasso> provider;

	public PicassoHelperFactory(Provider<Picasso> provider) {
		this.provider = provider;
	}

	@Override
	public PicassoWrapper get() {
		return wrap(provider.get());
	}

	public static PicassoHelperFactory create(Provider<Picasso> provider) {
		return new PicassoHelperFactory(provider);
	}

	public static PicassoWrapper wrap(Picasso picasso) {
		return new PicassoWrapper(picasso);
	}
}
