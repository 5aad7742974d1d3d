// Stand-in for Fresco (com.facebook.drawee.backends.pipeline.Fresco): entry point for controller builders; loading is Glide's (see SimpleDraweeView).
package com.facebook.drawee.backends.pipeline;

public class Fresco {
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
