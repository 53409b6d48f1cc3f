/*
 * Stand-in for the ProgressLayout library (com.github.androidprogresslayout, served by no
 * registry): a layout that shows a progress indicator in place of its content while loading.
 */
package com.github.androidprogresslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressLayout extends FrameLayout {

    private final ProgressBar progressBar;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showProgress() {
        setContentVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showContent() {
        progressBar.setVisibility(GONE);
        setContentVisibility(VISIBLE);
    }

    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != progressBar) {
                child.setVisibility(visibility);
            }
        }
    }
}
