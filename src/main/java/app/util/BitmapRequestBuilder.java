/*
 * Builds bitmap load requests for a model type that can be read either as an InputStream or as a
 * ParcelFileDescriptor. The constructor joins both loaders into one ChainedLoadProvider through
 * buildProvider and hands it to the BitmapRequest superclass with Bitmap.class. It also keeps the
 * loaders, engine and options applier.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class BitmapRequestBuilder<ModelType> extends BitmapRequest<ModelType, Bitmap> {
    public final DataLoader<ModelType, InputStream> streamLoader;
    public final DataLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader;
    public final ImageEngine glide;
    public final RequestController.OptionsApplier provider;

    public BitmapRequestBuilder(GenericRequest<ModelType, ?, ?, ?> loadProvider, DataLoader<ModelType, InputStream> streamLoader, DataLoader<ModelType, ParcelFileDescriptor> fileDescriptorLoader, RequestController.OptionsApplier provider) {
        // The provider must be built inside the super call, because it comes before any field is
        // set; the transcoder passed is null, so buildProvider asks the engine for one.
        super(buildProvider(loadProvider.glide, streamLoader, fileDescriptorLoader, Bitmap.class, null), Bitmap.class, loadProvider);
        this.streamLoader = streamLoader;
        this.fileDescriptorLoader = fileDescriptorLoader;
        this.glide = loadProvider.glide;
        this.provider = provider;
    }

    // Returns null when neither a stream loader nor a file descriptor loader is given.
    public static <A, R> ChainedLoadProvider<A, ImageVideoData, Bitmap, R> buildProvider(ImageEngine glide, DataLoader<A, InputStream> streamModelLoader, DataLoader<A, ParcelFileDescriptor> fileDescriptorLoader, Class<R> resourceClass, ResultTranscoder<Bitmap, R> transcoder) {
        if (streamModelLoader == null && fileDescriptorLoader == null) {
            return null;
        }
        // A transcoder is looked up only when none is supplied; a supplied one is used as it is.
        if (transcoder == null) {
            transcoder = glide.buildTranscoder(Bitmap.class, resourceClass);
        }
        // The decoder is always requested for ImageVideoData to Bitmap, and ImageVideoLoader gets
        // both loaders, either of which may be null.
        DecodeProvider decodeProvider = glide.buildDecodeProvider(ImageVideoData.class, Bitmap.class);
        return new ChainedLoadProvider<>(new ImageVideoLoader<>(streamModelLoader, fileDescriptorLoader), transcoder, decodeProvider);
    }
}
