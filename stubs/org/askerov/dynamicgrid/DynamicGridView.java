// Stand-in for DynamicGrid (org.askerov.dynamicgrid.DynamicGridView): a GridView where, in edit mode, dragging an item over another moves it there.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

public class DynamicGridView extends GridView {
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDragListener dragListener;
    private boolean editMode;
    private int dragPosition = AdapterView.INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    /** Enters edit mode and picks up the item at position (if valid) for dragging. */
    public void startEditMode(int position) {
        editMode = true;
        if (position >= 0 && getAdapter() != null && position < getAdapter().getCount()) {
            dragPosition = position;
            if (dragListener != null) dragListener.onDragStarted(position);
        }
    }

    public void stopEditMode() {
        editMode = false;
        dragPosition = AdapterView.INVALID_POSITION;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Moves the dragged item to position, as dragging it over that cell does. */
    public void moveDraggedItemTo(int position) {
        if (dragPosition == AdapterView.INVALID_POSITION || position == AdapterView.INVALID_POSITION || position == dragPosition) return;
        if (!(getAdapter() instanceof BaseDynamicGridAdapter)) return;
        int old = dragPosition;
        ((BaseDynamicGridAdapter) getAdapter()).reorderItems(old, position);
        dragPosition = position;
        if (dragListener != null) dragListener.onDragPositionsChanged(old, position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!editMode || dragPosition == AdapterView.INVALID_POSITION) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveDraggedItemTo(pointToPosition((int) ev.getX(), (int) ev.getY()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = AdapterView.INVALID_POSITION;
                break;
        }
        return true;
    }
}
