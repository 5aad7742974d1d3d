// Stand-in for the Android support library (android.support.v4.content): Loader base with the started/reset/content-changed states.
package android.support.v4.content;

import android.content.Context;

public class Loader<D> {
    public interface OnLoadCompleteListener<D> { void onLoadComplete(Loader<D> loader, D data); }

    private final Context mContext;
    private int mId;
    private OnLoadCompleteListener<D> mListener;
    private boolean mStarted, mReset = true, mContentChanged, mProcessingChange;

    public Loader(Context context) { mContext = context.getApplicationContext(); }

    public void deliverResult(D data) {
        if (mListener != null) { mListener.onLoadComplete(this, data); }
    }

    public Context getContext() { return mContext; }

    public int getId() { return mId; }

    public void registerListener(int id, OnLoadCompleteListener<D> listener) {
        if (mListener != null) { throw new IllegalStateException("There is already a listener registered"); }
        mListener = listener;
        mId = id;
    }

    public void unregisterListener(OnLoadCompleteListener<D> listener) {
        if (mListener == listener) { mListener = null; }
    }

    public boolean isStarted() { return mStarted; }

    public boolean isReset() { return mReset; }

    public final void startLoading() {
        mStarted = true;
        mReset = false;
        onStartLoading();
    }

    protected void onStartLoading() { }

    public boolean cancelLoad() { return onCancelLoad(); }

    protected boolean onCancelLoad() { return false; }

    public void forceLoad() { onForceLoad(); }

    protected void onForceLoad() { }

    public void stopLoading() {
        mStarted = false;
        onStopLoading();
    }

    protected void onStopLoading() { }

    public void reset() {
        onReset();
        mReset = true;
        mStarted = false;
        mContentChanged = false;
        mProcessingChange = false;
    }

    protected void onReset() { }

    public boolean takeContentChanged() {
        boolean changed = mContentChanged;
        mContentChanged = false;
        mProcessingChange |= changed;
        return changed;
    }

    public void commitContentChanged() { mProcessingChange = false; }
}
