/*
 * Draws a vertical strip of 27 index letters (A to Z, then #) across the button's height and turns
 * touches into a selected letter. dispatchTouchEvent maps the touch's y position to an index,
 * stores it in selectedIndex, shows that letter in a popup centered on the activity window, and
 * reports it to the registered OnTouchAssortListener. onDraw reads selectedIndex to draw that one
 * letter larger and bold. The popup is created on the first selection and dismissed on release,
 * cancel, or a touch that leaves the strip. Any constructor needs an Activity as its context,
 * because the three-argument constructor casts it.
 */
package com.zalveno.szyxh.contact.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalveno.szyxh.R;

/**
 * 侧边滑动条
 */

public class SlideBar extends Button {
    /**
     * Array order is the drawing order and also the touch mapping, so adding or removing entries
     * changes both the row height and which letter each y position selects.
     */
    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "#"
    };

    /**
     * One Paint is shared by every letter; onDraw resets it after each draw so the selected
     * letter's bold and size don't carry over to the next letter.
     */
    private Paint paint = new Paint();
    /**
     * -1 means nothing is selected; any other value is an index into LETTERS, written by touch
     * handling and read by onDraw.
     */
    private int selectedIndex = -1;
    private OnTouchAssortListener listener = null;

    /**
     * Non-null only while a letter popup is showing: showLetter creates it and dismissPopup clears
     * it.
     */
    PopupWindow popupWindow = null;

    View contentView;
    TextView contentText;

    private Activity activity;

    public SlideBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // A context that is not an Activity fails here with ClassCastException; the activity is
        // kept so the popup can be anchored to its window's decor view.
        activity = (Activity) context;
        initView(context);
    }

    public SlideBar(Context context) {
        this(context, null);
    }

    public SlideBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void initView(Context context) {
        // Inflated once and reused by every popup this view shows; only contentText changes from
        // letter to letter.
        contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_menu_layout, null);
        contentText = (TextView) contentView.findViewById(R.id.content);
    }

    public void setOnTouchAssortListener(OnTouchAssortListener onTouchAssortListener) {
        listener = onTouchAssortListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取高度
        int h = getHeight();
        //获取宽度
        int w = getWidth();
        //获取字母个数
        int length = LETTERS.length;
        //设置每个字母的高度
        int singleHeight =  h/length;
        // Example: with a height of 540 and 27 letters, singleHeight is 20, so letter i has its
        // baseline at 20*(i+1): A at 20 and # at 540. Integer division drops any remainder,
        // leaving those pixels unused at the bottom.
        for (int i=0;i<length;i++) {
            //不显示锯齿
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#8a000000"));
            paint.setTextSize(28);
            if (i==selectedIndex) {
                paint.setColor(Color.parseColor("#DD000000"));
                paint.setFakeBoldText(true);
                paint.setTextSize(40);
            }
            /**
             * 这里主要是第一个表示x坐标
             * 因为后面我们用的y坐标根据singleHeight*i+singleHeight算出
             * 然后式子中再加上选中的字符的高度那么我们就得用总宽度-改选中的字符的宽度
             * 然后在除以2，目的就是为了使选中的这个字符的在x上在最中央
             *
             */
            float x = w/2 - paint.measureText(LETTERS[i]) / 2;
            canvas.drawText(LETTERS[i],x, singleHeight * i + singleHeight, paint);
            //重置画笔
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //y坐标占高度的比例*字母总个数
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        // Any index outside the strip clears the selection and hides the popup, whatever the
        // action is, so lifting the finger outside the strip is handled in the else branch.
        if (i >= 0 && i < LETTERS.length) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selectedIndex = i;
                    showLetter(LETTERS[selectedIndex]);
                    if (listener != null) {
                        listener.onAssortSelected(LETTERS[selectedIndex]);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    //移动的y点不在同一个字母上了才显示
                    if (selectedIndex != i) {
                        selectedIndex = i;
                        showLetter(LETTERS[selectedIndex]);
                        if (listener != null) {
                            listener.onAssortSelected(LETTERS[selectedIndex]);
                        }
                    }
                    break;
                // Lifting the finger, or a parent taking the gesture, hides the popup, and the
                // invalidate below removes the highlight.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dismissPopup();
                    selectedIndex = -1;
                    break;
            }
        } else {
            selectedIndex = -1;
            dismissPopup();
        }
        // The view is redrawn on every event so the highlight always matches selectedIndex.
        invalidate();
        // Returning true for every event keeps the whole gesture coming to this view. The Button's
        // own touch handling is never reached, because super is not called.
        return true;
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

    }

    /**
     * If a popup is already showing, only its text changes. Otherwise a 150 by 150 pixel popup is
     * created and centered in the activity window, and it does not take input focus.
     */
    private void showLetter(String letter) {
        if (popupWindow != null) {
            contentText.setText(letter);
        } else {
            popupWindow = new PopupWindow(contentView, 150, 150, false);
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        contentText.setText(letter);
    }

    /**
     * Receives the selected letter each time a touch down or move lands on a different letter.
     */
    public interface OnTouchAssortListener {
        public void onAssortSelected(String s);
    }

}
