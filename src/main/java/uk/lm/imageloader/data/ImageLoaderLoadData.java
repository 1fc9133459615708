/*
 * Declares an empty class that holds no data and has no behaviour.
 */
package uk.lm.imageloader.data;

public class ImageLoaderLoadData {
}
