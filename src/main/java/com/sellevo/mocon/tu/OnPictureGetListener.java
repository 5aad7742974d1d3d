/*
 * Callback that receives the file path of a picture picked or captured in no-filter mode.
 */
package com.sellevo.mocon.tu;

public  interface OnPictureGetListener {

    void onPictureGetted(String path);

}
