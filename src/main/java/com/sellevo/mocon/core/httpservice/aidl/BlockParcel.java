package com.sellevo.mocon.core.httpservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 随 ICallBack.transferResponse 传递的二进制数据块
 */
public class BlockParcel implements Parcelable {

    private byte[] mData;

    public BlockParcel() {
    }

    public BlockParcel(byte[] data) {
        mData = data;
    }

    protected BlockParcel(Parcel in) {
        mData = in.createByteArray();
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(mData);
    }

    public static final Creator<BlockParcel> CREATOR = new Creator<BlockParcel>() {
        @Override
        public BlockParcel createFromParcel(Parcel in) {
            return new BlockParcel(in);
        }

        @Override
        public BlockParcel[] newArray(int size) {
            return new BlockParcel[size];
        }
    };
}
