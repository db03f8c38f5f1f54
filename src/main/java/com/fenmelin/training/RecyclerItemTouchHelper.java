/*
 * Overrides each ItemTouchHelper hook that moves or resets a view, and passes it front(viewHolder)
 * in place of itemView. Drag directions from the constructor reach the base class, but onMove
 * never changes the adapter.
 */
package com.fenmelin.training;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmelin.R;

/**
 * Swipe callback for the training and diary rows: only the row's R.id.front view slides, so what
 * lies behind it shows while swiping. A finished swipe goes to the listener with the row's
 * adapter position; the row is not removed here.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private RecyclerItemTouchHelperListener listener;

    /**
     * dragDirs and swipeDirs are ItemTouchHelper direction flags, passed to SimpleCallback
     * unchanged.
     */
    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true reports the move as done, yet the adapter's order is left as it was.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is null when the gesture goes idle.
        if (viewHolder != null) {
            // The base method is not called, so only the front view gets the default selected
            // effect.
            getDefaultUIUtil().onSelected(front(viewHolder));
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDrawOver(c, recyclerView, front(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Resets the front view's translation after a swipe ends or is cancelled, so a recycled
        // row does not come back shifted.
        getDefaultUIUtil().clearView(front(viewHolder));
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        getDefaultUIUtil().onDraw(c, recyclerView, front(viewHolder), dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read at swipe time. RecyclerView gives NO_POSITION (-1) if the adapter
        // changed since layout.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    private View front(RecyclerView.ViewHolder viewHolder) {
        // Every row layout used with this callback needs a child with id front; otherwise null is
        // passed on to the default UI helper.
        return viewHolder.itemView.findViewById(R.id.front);
    }

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
