// Stand-in for the Fresco image library: a decoded image handed out by the image pipeline.
package com.facebook.imagepipeline.image;

public abstract class CloseableImage {
}
