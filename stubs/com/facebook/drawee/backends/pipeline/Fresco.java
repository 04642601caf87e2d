// Stand-in for the Fresco image library: makes the controllers that views load their images with.
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
    private Fresco() {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
