package com.miratec.soiree.image;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco's image pipeline settings: images are downsampled to the size they are shown at.
 */
public class ImageConfigFactory {

    public static ImagePipelineConfig getConfig(Context context) {
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
    }
}
