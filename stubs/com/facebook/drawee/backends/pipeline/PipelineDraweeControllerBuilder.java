// Stand-in for Fresco (com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder): builds a controller for an ImageRequest.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private ImageRequest request;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    /** The old controller would be reused by Fresco; the stand-in always builds a new one. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController old) {
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(request);
    }
}
