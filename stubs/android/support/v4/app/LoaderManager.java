// Stand-in for the Android support library (android.support.v4.app): LoaderManager that starts support Loaders and hands their results to callbacks.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.SparseArray;

@SuppressWarnings({"unchecked", "rawtypes"})
public class LoaderManager {
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private final SparseArray<Info> mLoaders = new SparseArray<>();
    private boolean mStarted;

    LoaderManager() { }

    private final class Info implements Loader.OnLoadCompleteListener {
        final int id;
        LoaderCallbacks callbacks;
        Loader loader;
        boolean hasData, delivered;
        Object data;

        Info(int id, LoaderCallbacks callbacks) {
            this.id = id;
            this.callbacks = callbacks;
        }

        @Override
        public void onLoadComplete(Loader l, Object d) {
            if (mLoaders.get(id) != this) { return; }
            data = d;
            hasData = true;
            delivered = false;
            if (mStarted) { deliver(); }
        }

        void deliver() {
            delivered = true;
            callbacks.onLoadFinished(loader, data);
        }

        void destroy() {
            loader.unregisterListener(this);
            if (hasData) { callbacks.onLoaderReset(loader); }
            loader.reset();
        }
    }

    public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        Info info = mLoaders.get(id);
        if (info == null) { return create(id, args, callback); }
        info.callbacks = callback;
        if (info.hasData && mStarted) { info.deliver(); }
        return info.loader;
    }

    public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
        Info old = mLoaders.get(id);
        if (old != null) {
            mLoaders.remove(id);
            old.loader.cancelLoad();
            old.destroy();
        }
        return create(id, args, callback);
    }

    private <D> Loader<D> create(int id, Bundle args, LoaderCallbacks<D> callback) {
        Info info = new Info(id, callback);
        Loader<D> loader = callback.onCreateLoader(id, args);
        if (loader == null) { throw new IllegalArgumentException("Object returned from onCreateLoader must not be null"); }
        info.loader = loader;
        mLoaders.put(id, info);
        loader.registerListener(id, info);
        if (mStarted) { loader.startLoading(); }
        return loader;
    }

    public <D> Loader<D> getLoader(int id) {
        Info info = mLoaders.get(id);
        return info == null ? null : info.loader;
    }

    void doStart() {
        if (mStarted) { return; }
        mStarted = true;
        for (int i = 0; i < mLoaders.size(); i++) {
            Info info = mLoaders.valueAt(i);
            if (!info.loader.isStarted()) { info.loader.startLoading(); }
            if (info.hasData && !info.delivered) { info.deliver(); }
        }
    }

    void doStop() {
        mStarted = false;
        for (int i = 0; i < mLoaders.size(); i++) { mLoaders.valueAt(i).loader.stopLoading(); }
    }

    void doDestroy() {
        for (int i = mLoaders.size() - 1; i >= 0; i--) {
            Info info = mLoaders.valueAt(i);
            mLoaders.removeAt(i);
            info.destroy();
        }
    }
}
