/*
 * Callbacks the gallery grid sends its host for cell taps, long presses and camera taps.
 */
package com.sellevo.mocon.view.gallery;

import android.view.View;

public interface OnImageSelectedListener {
    void onItemSelected(int position);

    void onItemLongPress(View itemView, int position);

    void onCameraPress(View cameraView);
}
