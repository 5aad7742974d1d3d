// Stand-in for TuSDK's album image record (TuSdkResult.imageSqlInfo): where the picture is stored.
package org.lasque.tusdk.core.struct;

public class ImageSqlInfo {
    public String path;

    public ImageSqlInfo(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "ImageSqlInfo{path=" + path + "}";
    }
}
