// Stand-in for Fresco's entry point: the real Fresco.initialize starts SoLoader, which needs the
// native library folder of an installed Android app (null under Robolectric). Images of the drawee
// views are loaded by Universal Image Loader here, so there is nothing to set up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

    private Fresco() {
    }

    public static void initialize(Context context, ImagePipelineConfig config) {
    }
}
