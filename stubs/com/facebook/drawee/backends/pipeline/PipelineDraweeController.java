// Stand-in for Fresco (com.facebook.drawee.backends.pipeline.PipelineDraweeController): a controller showing one ImageRequest.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController extends AbstractDraweeController {
    private final ImageRequest request;

    PipelineDraweeController(ImageRequest request) {
        this.request = request;
    }

    public ImageRequest getImageRequest() {
        return request;
    }
}
