// Stand-in for the Android support library (android.support.v4.content): Loader that runs loadInBackground on a platform AsyncTask.
package android.support.v4.content;

import android.content.Context;
import android.os.AsyncTask;

public abstract class AsyncTaskLoader<D> extends Loader<D> {
    private Task mTask;

    public AsyncTaskLoader(Context context) { super(context); }

    public abstract D loadInBackground();

    public void onCanceled(D data) { }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        cancelLoad();
        mTask = new Task();
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected boolean onCancelLoad() {
        if (mTask == null) { return false; }
        Task t = mTask;
        mTask = null;
        return t.cancel(false);
    }

    private final class Task extends AsyncTask<Void, Void, D> {
        @Override
        protected D doInBackground(Void... params) { return isCancelled() ? null : loadInBackground(); }

        @Override
        protected void onPostExecute(D data) {
            if (mTask != this) {
                onCanceled(data);
                return;
            }
            mTask = null;
            commitContentChanged();
            deliverResult(data);
        }

        @Override
        protected void onCancelled(D data) { onCanceled(data); }
    }
}
