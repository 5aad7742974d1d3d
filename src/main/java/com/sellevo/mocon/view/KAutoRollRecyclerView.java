/*
 * Reveals items one at a time in a bottom-stacked list, with its top edge faded out. setRollData
 * supplies the source list and setAdapter supplies the adapter that receives the items. startPlay
 * then runs a loop in which RollHandler calls startLoop about once per second, and each call
 * appends the next source item through the adapter's addItem. The loop ends by itself after the
 * last item. pause and resume stop and restart it from the same index, and stopPlay also hides the
 * view.
 */
package com.sellevo.mocon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class KAutoRollRecyclerView<T> extends RecyclerView {
    /**
     * Height in pixels of the faded band at the top; it is both the end point of the gradient and
     * the bottom of the rect drawn in dispatchDraw.
     */
    final int mFadingEdgeHeight = 70;
    /**
     * Index of the next source item to append; it only grows, so resuming carries on where the
     * loop stopped.
     */
    private int currentIndex = 0;
    private Paint mGradientPaint;
    private ArrayList<T> rollDataList;
    private RollHandler mHandler;
    private RollRecyclerViewAdapter<T> adapter;

    public KAutoRollRecyclerView(Context context) {
        super(context);
        init();
    }

    public KAutoRollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KAutoRollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHandler=new RollHandler(this);
        initEdge();
        setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps the newest appended item at the bottom and pushes older ones
        // upward.
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
    }

    private void initEdge(){
        if (mGradientPaint == null) {
            // A software layer makes the DST_IN blend act on this view's own drawn pixels.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            // Alpha runs from fully transparent at y=14 to opaque black at y=70, so content above
            // 14 px is hidden and fades in over the next 56 px.
            Shader shader = new LinearGradient(0, Math.round(14.0f), 0, mFadingEdgeHeight, 0, Color.BLACK, Shader.TileMode.CLAMP);
            mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mGradientPaint.setShader(shader);
            mGradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
    }
    public void setAdapter(RollRecyclerViewAdapter adapter){
        this.adapter=adapter;
        super.setAdapter(adapter);
    }

    public void setRollData(ArrayList<T> rollDataList){
        this.rollDataList=rollDataList;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so DST_IN scales their already drawn pixels by the gradient's
        // alpha.
        canvas.drawRect(0, 0, getWidth(), mFadingEdgeHeight, mGradientPaint);
    }

    public void startPlay(){
        if(rollDataList!=null)
            startLoop();
    }

    public void stopPlay(){
        stopLoop();
        hide();
    }

    public void pause(){
        stopLoop();
    }

    public void resume(){
        startLoop();
    }

    private void startLoop(){
        // The next tick is queued before the check. When the list is used up, stopLoop removes
        // this same message, which ends the loop. Example: with 3 items, the fourth tick finds
        // currentIndex 3 and stops.
        final Message message=mHandler.obtainMessage(RollHandler.MSG_LOOP);
        mHandler.sendMessageDelayed(message, RollHandler.INTERVAL);
        if(currentIndex<rollDataList.size()) {
            adapter.addItem(rollDataList.get(currentIndex));
            currentIndex++;
        }else{
            stopLoop();
        }
    }

    private void stopLoop(){
        mHandler.removeMessages(RollHandler.MSG_LOOP);
    }

    private void hide(){
        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks so startLoop does not run after the view has left the window.
        if(mHandler!=null)
            mHandler.removeCallbacksAndMessages(null);
    }

    static class RollHandler extends Handler{
        private static final int MSG_LOOP=0;
        private static final int INTERVAL=1000;
        /**
         * A weak reference keeps queued messages from holding a detached view alive.
         */
        private WeakReference<KAutoRollRecyclerView > weakReference;

        public RollHandler(KAutoRollRecyclerView context){
            weakReference=new WeakReference<>(context);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // There is no handleMessage override, so the loop step runs here after the default
            // dispatch.
            super.dispatchMessage(msg);
            if(weakReference.get()!=null){
                switch (msg.what){
                    case MSG_LOOP:
                        weakReference.get().startLoop();
                        break;
                }
            }
        }
    }
}
