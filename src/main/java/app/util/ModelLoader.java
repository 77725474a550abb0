package app.util;

/**
 * Turns a model into load data for a given size.
 *
 * @param <T> The type of the model.
 * @param <Y> The type of the data that is loaded.
 */

public interface ModelLoader<T, Y> {

    /**
     * Builds the load data for the given model, width and height.
     *
     * @param model  The model representing the resource.
     * @param width  The width to load.
     * @param height The height to load.
     */
    LoadData<Y> buildLoadData(T model, int width, int height);

}
