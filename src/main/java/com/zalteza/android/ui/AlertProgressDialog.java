/*
 * Wraps AlertDialog with a progress bar whose values can be set before the dialog is created.
 * Until onCreate builds the views, each setter stores its value in a pending field, and onCreate
 * then replays those values onto the bar. Only style STYLE_HORIZONTAL builds a layout; with any
 * other style no bar exists, so the setters keep writing pending fields and no update is posted.
 * The label is not written directly: the progress setters and onCreate call requestUpdate, which
 * posts an empty message to a static UpdateHandler, and that handler copies the stored message
 * into the label.
 */
package com.zalteza.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalteza.android.base.FieldReflector;

import java.lang.ref.WeakReference;

public class AlertProgressDialog extends AlertDialog {
    // Style that builds the horizontal progress layout
    private static final int STYLE_HORIZONTAL = 1;

    /**
     * The concrete {@link Handler} used to make calls to the main thread.
     */
    private static UpdateHandler messageHandler;

    /**
     * Stored by both constructors, and buildLayout creates every view with it.
     */
    private Context context;
    /**
     * Points to horizontalBar once onCreate has built the horizontal layout, and stays null
     * otherwise. Every setter tests it to choose between applying a value now and storing it as
     * pending.
     */
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView messageView;
    /**
     * Read by onCreate, setMessage and requestUpdate. Only the value 1 builds a layout, so
     * setStyle must be called before onCreate runs.
     */
    private int style = 0;

    /**
     * Holds the label text; UpdateHandler reads it through getMessage each time an update is
     * posted.
     */
    private CharSequence message = "";
    /**
     * True between onStart and onStop.
     */
    private boolean showing;
    /**
     * Pending maximum; onCreate applies it only when it is above zero.
     */
    private int maxValue;

    /**
     * Values stored while progressBar is null. The two increment fields accumulate, so calling
     * incrementProgressBy(3) twice before creation leaves pendingIncrement at 6, which onCreate
     * applies once. onCreate skips any pending number that is zero or negative.
     */
    private int pendingProgress;
    private int pendingSecondaryProgress;
    private int pendingIncrement;
    private int pendingSecondaryIncrement;
    private Drawable pendingProgressDrawable;
    private Drawable pendingIndeterminateDrawable;
    private boolean pendingIndeterminate;

    /**
     * Views built by buildLayout; onCreate then aliases some of them as contentLayout,
     * percentLayout, progressBar, percentView and messageView.
     */
    private LinearLayout rootLayout;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private LinearLayout rowLayout;
    private LinearLayout contentLayout;
    private LinearLayout percentLayout;
    private TextView messageCell;
    private TextView rightCell;
    private TextView thirdCell;
    private TextView fourthCell;
    private ProgressBar horizontalBar;
    private ProgressBar spinnerBar;
    private TextView percentText;

    public AlertProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Uses the platform Theme_Panel theme when no theme is given.
     */
    public AlertProgressDialog(Context context) {
        this(context, android.R.style.Theme_Panel);
        this.context = context;
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LinearLayout view = null;

        // With any other style no views are built and setView is not called, so progressBar stays
        // null and the calls below reach no bar; they only write to the pending fields again.
        if (style == STYLE_HORIZONTAL) {
            // The handler is static, so creating another horizontal dialog replaces it for every
            // instance. It is made here, before progressBar is set, so any later setter that finds
            // a bar also finds a handler.
            messageHandler = new UpdateHandler(this);
            view = buildLayout();

            contentLayout = topLayout;
            percentLayout = bottomLayout;
            // The bottom row, with the spinner and the percentage text, is built but hidden.
            percentLayout.setVisibility(View.GONE);
            progressBar = horizontalBar;
            percentView = percentText;
            messageView = messageCell;
            setView(view);
        }

        // Apply the values that were set before the views existed.
        if (maxValue > 0) {
            // The max goes first because ProgressBar clamps progress to its max. With a pending
            // progress of 150 and a pending max of 200, applying the progress first would clamp it
            // to 100 under the default max.
            setMax(maxValue);
        }
        if (pendingProgress > 0) {
            setProgress(pendingProgress);
        }
        if (pendingSecondaryProgress > 0) {
            setSecondaryProgress(pendingSecondaryProgress);
        }
        if (pendingIncrement > 0) {
            // Increments are applied after the absolute progress, so a pending progress of 40 plus
            // a pending increment of 6 ends at 46.
            incrementProgressBy(pendingIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgressBy(pendingSecondaryIncrement);
        }
        if (pendingProgressDrawable != null) {
            setProgressDrawable(pendingProgressDrawable);
        }
        if (pendingIndeterminateDrawable != null) {
            setIndeterminateDrawable(pendingIndeterminateDrawable);
        }
        // message starts as an empty string, so this runs unless setMessage(null) was called. It
        // only stores the text; the requestUpdate below posts it to the label.
        if (message != null) {
            setMessage(message);
        }

        // Called unconditionally, so a dialog that was never told otherwise ends up determinate.
        setIndeterminate(pendingIndeterminate);
        // Posts one label refresh after all the values are in place. The handler runs it later,
        // after the current message on its thread finishes.
        requestUpdate();
        super.onCreate(savedInstanceState);
    }

    /** {@inheritDoc} */
    @Override
    public void onStart() {
        super.onStart();
        showing = true;
    }

    /** {@inheritDoc} */
    @Override
    protected void onStop() {
        super.onStop();
        showing = false;
    }

    /**
     * Sets the current progress.
     * 
     * @param value the current progress.
     * @see ProgressBar#setProgress(int)
     */
    public void setProgress(int value) {
        // Once the bar exists, the value goes straight to it and a label refresh is posted. Before
        // that, the value only replaces pendingProgress, so only the last call made before
        // creation counts.
        if (progressBar != null) {
            progressBar.setProgress(value);
            requestUpdate();
        } else {
            pendingProgress = value;
        }
    }

    /**
     * Sets the secondary progress.
     * 
     * @param value the current secondary progress.
     * @see ProgressBar#setSecondaryProgress(int)
     */
    public void setSecondaryProgress(int value) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(value);
            requestUpdate();
        } else {
            pendingSecondaryProgress = value;
        }
    }

    /**
     * Sets the maximum allowed progress value.
     * 
     * @param max maximum allowed progress value.
     * @see ProgressBar#setMax(int)
     */
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            requestUpdate();
        } else {
            maxValue = max;
        }
    }

    /**
     * Increments the current progress.
     * 
     * @param diff the amount by which the current progress
     * will be incremented
     * @see ProgressBar#incrementProgressBy(int)
     */
    public void incrementProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            requestUpdate();
        } else {
            // Unlike the absolute setters, pending increments add up.
            pendingIncrement += diff;
        }
    }

    /**
     * Increments the current secondary progress.
     * 
     * @param diff the amount by which the current secondary progress
     * will be incremented
     * @see ProgressBar#incrementSecondaryProgressBy(int)
     */
    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            requestUpdate();
        } else {
            pendingSecondaryIncrement += diff;
        }
    }

    /**
     * Change the progress drawable of the progress bar.
     * 
     * @param drawable the progress drawable for the progress bar
     * @see ProgressBar#setProgressDrawable(Drawable)
     */
    public void setProgressDrawable(Drawable drawable) {
        // No update is posted here, because the handler only refreshes the message text.
        if (progressBar != null) {
            progressBar.setProgressDrawable(drawable);
        } else {
            pendingProgressDrawable = drawable;
        }
    }

    /**
     * Change the indeterminate drawable of the progress bar.
     * 
     * @param drawable the indeterminate drawable for the progress bar
     * @see ProgressBar#setIndeterminateDrawable(Drawable)
     */
    public void setIndeterminateDrawable(Drawable drawable) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(drawable);
        } else {
            pendingIndeterminateDrawable = drawable;
        }
    }

    /**
     * Change the progress bars indeterminate state.
     * 
     * @param indeterminate the progress bar's indeterminate state
     * @see ProgressBar#setIndeterminate(boolean)
     */
    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            pendingIndeterminate = indeterminate;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setMessage(CharSequence message) {
        // Overrides AlertDialog.setMessage without calling super, so the text never reaches the
        // dialog's own message area. Once the bar exists, the text is stored only for
        // STYLE_HORIZONTAL. No update is posted here, so the text appears on the next
        // requestUpdate from a progress setter or from onCreate.
        if (progressBar != null) {
            if (style == STYLE_HORIZONTAL) {
                this.message = message;
            }
        } else {
            this.message = message;
        }
    }

    /**
     * Sets the style of this dialog; {@link #STYLE_HORIZONTAL} builds the
     * horizontal progress layout. The default is 0.
     * 
     * @param style the style of this dialog
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Signals the main thread to update the contents of this dialog.
     */
    private void requestUpdate() {
        // Only the horizontal style creates messageHandler. The empty message, with what set to 0,
        // only serves to trigger handleMessage.
        if (style == STYLE_HORIZONTAL) {
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Gets the current message.
     * 
     * @return the current message.
     */
    private CharSequence getMessage() {
        return message;
    }

    /**
     * Builds a vertical root with two rows. The top row holds a row of four text cells, the first
     * of which receives the message, above a horizontal bar. The bottom row holds a spinner beside
     * a percentage label. Widths, heights and padding are given in pixels.
     */
    private LinearLayout buildLayout() {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rowLayout.setGravity(Gravity.CENTER);
        messageCell = new TextView(context);
        messageCell.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageCell.setMinHeight(30);
        messageCell.setWidth(60);
        messageCell.setGravity(Gravity.CENTER);
        rightCell = new TextView(context);
        rightCell.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rightCell.setGravity(Gravity.RIGHT);
        rightCell.setMinHeight(30);
        rightCell.setWidth(40);
        thirdCell = new TextView(context);
        thirdCell.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        thirdCell.setMinHeight(30);
        fourthCell = new TextView(context);
        fourthCell.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fourthCell.setMinHeight(30);
        rowLayout.addView(messageCell);
        rowLayout.addView(rightCell);
        rowLayout.addView(thirdCell);
        rowLayout.addView(fourthCell);
        horizontalBar = new ProgressBar(context);
        // A ProgressBar made with only a Context is indeterminate-only, and in that state
        // setIndeterminate(false) is ignored. Clearing this private field by reflection before
        // that call lets the bar show determinate progress; mMinHeight 15 sets its minimum height.
        FieldReflector.setField(horizontalBar, "mOnlyIndeterminate",
                new Boolean(false));
        FieldReflector.setField(horizontalBar, "mMinHeight", new Integer(15));
        horizontalBar.setIndeterminate(false);
        // The platform horizontal drawables replace the spinner drawables that the default style
        // supplies.
        horizontalBar.setProgressDrawable(context.getResources().getDrawable(
                android.R.drawable.progress_horizontal));
        horizontalBar.setIndeterminateDrawable(context.getResources()
                .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        horizontalBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topLayout.addView(rowLayout);
        topLayout.addView(horizontalBar);
        bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        spinnerBar = new ProgressBar(context);
        spinnerBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FieldReflector.setField(spinnerBar, "mMinHeight", new Integer(45));
        spinnerBar.setMax(10000);
        percentText = new TextView(context);
        percentText.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        percentText.setPadding(20, 10, 0, 0);
        bottomLayout.addView(spinnerBar);
        bottomLayout.addView(percentText);
        rootLayout.addView(topLayout);
        rootLayout.addView(bottomLayout);
        return rootLayout;
    }

    /**
     * The concrete {@link Handler} used to process progress
     * update responses.
     */
    static class UpdateHandler extends Handler {
        /**
         * Weak, so the static handler does not keep a dismissed dialog from being collected;
         * handleMessage returns quietly once the reference has been cleared.
         */
        private final WeakReference dialogRef;

        public UpdateHandler(AlertProgressDialog pd) {
            dialogRef = new WeakReference(pd);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // onCreate sets messageView right after creating this handler, so the dialog that
            // created it has its label by the time a posted message is handled.
            AlertProgressDialog dialog = (AlertProgressDialog) dialogRef.get();
            if (dialog == null) {
                return;
            }

            // Update the label text.
            dialog.messageView.setText(dialog.getMessage());
        }
    }
}
