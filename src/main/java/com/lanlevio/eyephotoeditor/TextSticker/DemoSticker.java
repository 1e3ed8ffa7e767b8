/*
 * A framed view whose content is added by a subclass, with a red "X" control pinned top-right that
 * removes the view from its parent. Every touch goes through onTouchEvent. It tells the
 * constructor's listener when a touch starts and records where that finger went down. It then
 * passes each event to a MultiTouchListener, which moves or scales the view. A tap counts as a
 * click only if it is released with one finger inside the touch slop. setControlItemsHidden hides
 * the frame and the control together.
 */
package com.lanlevio.eyephotoeditor.TextSticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlevio.eyephotoeditor.touch.MultiTouchListener;

/**
 * A movable sticker: its content (added by a subclass) inside a border, and a control in the
 * corner that removes it. One finger drags it, two fingers zoom it, and a tap without a move is a
 * click.
 */
public class DemoSticker extends FrameLayout {

    /**
     * Called at the start of each touch on the sticker, before the sticker moves.
     */
    public interface OnTouchSticker {
        void onTouchedSticker();
    }

    private final OnTouchSticker onTouchSticker;
    private final MultiTouchListener mover = new MultiTouchListener();
    private final GradientDrawable border = new GradientDrawable();
    private final TextView remove;
    /**
     * Screen position of the finger at ACTION_DOWN, in raw coordinates, so the sticker's own
     * translation and scale don't shift it.
     */
    private float downX, downY;
    /**
     * Set false at each ACTION_DOWN, and true for the rest of the gesture once it leaves the slop
     * or a second finger lands.
     */
    private boolean moved;

    public DemoSticker(Context context, OnTouchSticker onTouchSticker) {
        super(context);
        this.onTouchSticker = onTouchSticker;
        // As big as its content, in the middle of the photo.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // A 3-pixel white stroke, set as the foreground, so it draws over the content and the
        // remove control.
        border.setStroke(3, Color.WHITE);
        setForeground(border);

        remove = new TextView(context);
        remove.setText("X");
        remove.setTextColor(Color.WHITE);
        remove.setBackgroundColor(Color.RED);
        remove.setGravity(Gravity.CENTER);
        // The parent is cast to ViewGroup, so this works only while the sticker is attached to a
        // layout.
        remove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(DemoSticker.this);
            }
        });
        // 24 dp in pixels: at density 2 the control is a 48 x 48 px square.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(remove, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public void setControlItemsHidden(boolean hidden) {
        // A null foreground drops the border, and GONE takes the control out of the wrap-content
        // measurement.
        setForeground(hidden ? null : border);
        remove.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onTouchSticker.onTouchedSticker();
            downX = event.getRawX();
            downY = event.getRawY();
            moved = false;
        }
        // Slop is measured from the down point. With an 8 px slop, a move of (6, 6) gives a
        // distance of 8.49 and counts as a move.
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (event.getPointerCount() > 1 || Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > slop) {
            moved = true;
        }
        // Every event is passed on, ACTION_DOWN included, so the mover resets its last position
        // before any drag.
        mover.onTouch(this, event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !moved) {
            performClick();
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
