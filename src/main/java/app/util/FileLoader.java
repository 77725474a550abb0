package app.util;

import android.net.Uri;

import java.io.File;

/**
 * Loads data for a {@link File} by passing its file {@link Uri} to another loader.
 *
 * @param <T> The type of the data that will be loaded.
 */
public class FileLoader<T> implements ModelLoader<File, T> {

    public final ModelLoader<Uri, T> uriLoader;

    public FileLoader(ModelLoader<Uri, T> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public LoadData<T> buildLoadData(File model, int width, int height) {
        // The file is turned into a file Uri, and the wrapped Uri loader does all the work; width
        // and height pass through unchanged.
        return uriLoader.buildLoadData(Uri.fromFile(model), width, height);
    }
}
