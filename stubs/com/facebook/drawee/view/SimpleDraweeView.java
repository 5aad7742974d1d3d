// Stand-in for Fresco (com.facebook.drawee.view.SimpleDraweeView): an ImageView that hands its controller's image request (or URI) to Glide.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        if (controller instanceof PipelineDraweeController) {
            PipelineDraweeController c = (PipelineDraweeController) controller;
            if (c.getImageRequest() != null) load(c.getImageRequest().getSourceUri(), c.getImageRequest().getResizeOptions());
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        controller = null;
        load(uri, null);
    }

    private void load(Uri uri, ResizeOptions size) {
        Glide.clear(this);
        if (uri == null) {
            setImageDrawable(null);
        } else if ("res".equals(uri.getScheme())) {
            // Fresco's res:///<resource id>: a local resource, set directly (it may be any kind of drawable)
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else {
            DrawableTypeRequest<Uri> request = Glide.with(getContext()).load(uri);
            if (size != null && size.width > 0 && size.height > 0) request.override(size.width, size.height);
            request.centerCrop().into(this);
        }
    }
}
