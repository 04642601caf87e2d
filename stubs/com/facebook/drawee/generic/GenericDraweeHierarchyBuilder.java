// Stand-in for the Fresco image library: builds a GenericDraweeHierarchy.
package com.facebook.drawee.generic;

import android.content.res.Resources;

public class GenericDraweeHierarchyBuilder {
    private int fadeDuration;

    public GenericDraweeHierarchyBuilder(Resources resources) {
    }

    public GenericDraweeHierarchyBuilder setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(fadeDuration);
    }
}
