// Stand-in for the Fresco image library: how a SimpleDraweeView presents its image (here, the fade-in duration).
package com.facebook.drawee.generic;

public class GenericDraweeHierarchy {
    private final int fadeDuration;

    GenericDraweeHierarchy(int fadeDuration) {
        this.fadeDuration = fadeDuration;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }
}
