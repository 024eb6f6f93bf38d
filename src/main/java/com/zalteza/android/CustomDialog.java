/*
 * Builds app-styled dialogs from one fixed layout. Builder collects the title, message, button
 * texts and listeners, a cancel listener and message styling. create inflates the layout into a
 * new CustomDialog, fills or hides each part, and wires the buttons to PositiveClickListener and
 * NegativeClickListener, which read the builder's listener fields when clicked. Setters return the
 * builder for chaining, and every create call yields a fresh dialog from the current settings.
 */
package com.zalteza.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.sql.R;

/**
 * A Dialog opened with the given theme id. Builder.create always passes R.style.Dialog.
 */
public class CustomDialog extends Dialog
{
	private int dialogStyle;

	public CustomDialog(Context context, int theme) 
	{
		super(context, theme);
	}
	
	public void setDialogStyle(int dialogStyle)
	{
		this.dialogStyle = dialogStyle;
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder 
	{
	    private Context context;
	    private String message;
	    private OnCancelListener cancelListener;
	    private String title;
	    private String positiveText;
	    private String negativeText;
	    private View contentView;
	    /**
	     * Package-visible so the button click listeners can read it at click time. Replacing it
	     * after create therefore also changes what already-built dialogs call.
	     */
	    DialogInterface.OnClickListener positiveListener;
	    DialogInterface.OnClickListener negativeListener;

	    /**
	     * Only "center" and "right" are recognised, case-insensitively. Any other value aligns the
	     * message left.
	     */
	    private String messageGravity="left";

	    /**
	     * Passed to TextView.setTextSize, which interprets it in scaled pixels.
	     */
	    private float messageSize = 15;
	    
	    public Builder(Context context) 
	    {
	        this.context = context;
	        // Installing a default means a cancelled dialog is dismissed even if
	        // setOnCancelListener is never called. Passing null there removes it, and create then
	        // sets no cancel listener.
	        this.cancelListener = new DismissOnCancelListener();
	    }

	    /**
	     * Set the message shown by dialog
	     * 
	     * @param message
	     * @return
	     */
	    public Builder setMessage(String message) 
	    {
	        this.message = message;
	        return this;
	    }

	    public Builder setMessage(int message) 
	    {
	        // The resource is resolved immediately, not in create, and its text is cast to String.
	        this.message = (String) context.getText(message);
	        return this;
	    }
	    
	    /**
	     * Set title shown by dialog
	     * 
	     * @param title
	     * @return
	     */
	    public Builder setTitle(int title) 
	    {

	        this.title = (String) context.getText(title);

	        return this;
	    }

	    /**
	     * Set title shown by dialog
	     * 
	     * @param title
	     * @return
	     */
	    public Builder setTitle(String title) {

	        this.title = title;

	        return this;
	    }

	    /**
	     * Set the positive button text and its listener
	     * 
	     * @param positiveButtonText
	     * @param listener
	     * @return
	     */
	    public Builder setPositiveButton(String positiveButtonText,
	            DialogInterface.OnClickListener listener) 
	    {

	        this.positiveText = positiveButtonText;

	        this.positiveListener = listener;

	        return this;
	    }

	    /**
	     * Set the negative button text and its listener
	     * 
	     * @param negativeButtonText
	     * @param listener
	     * @return
	     */
	    public Builder setNegativeButton(String negativeButtonText,
	            DialogInterface.OnClickListener listener) 
	    {

	        this.negativeText = negativeButtonText;

	        this.negativeListener = listener;

	        return this;
	    }

	    /**
	     * Register a cancel listener in order to implement customized behavior.
	     * Notice that a listener dismissing the dialog is registered by default.
	     * 
	     * @param cancelListener
	     * @return
	     */
	    public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
	        this.cancelListener = cancelListener;

	        return this;
	    }

	    /**
	     * Stores the style on the builder before building, so later plain create calls keep it. It
	     * affects the dialog only when a message is set.
	     */
	    public CustomDialog createWithMessageStyle(String messageGravity,float messageSize){

	        this.messageGravity = messageGravity;

	        this.messageSize = messageSize;

	        return create();

	    }

	    @SuppressWarnings("deprecation")
		public CustomDialog create() 
	    {
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	        // instantiate the dialog with the custom Theme

	        final CustomDialog dialog =  new CustomDialog(context, R.style.Dialog);

	        // Inflated without a parent. The layout params come from addContentView below.
	        View layout = inflater.inflate(
	        		R.layout.kc_myself_dialog, null);

	        dialog.addContentView(
	                        layout,
	                       new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	                                ViewGroup.LayoutParams.WRAP_CONTENT));

	        // set the dialog title

	        ((TextView) layout.findViewById(R.id.title)).setText(title);

	        // set the confirm button

	        if (positiveText != null) 
	        {

	            ((Button) layout.findViewById(R.id.positiveButton))

	                    .setText(positiveText);

	            ((Button) layout.findViewById(R.id.positiveButton))

	                    .setOnClickListener(new PositiveClickListener(this,dialog));

	        } 
	        else 
	        {

	            // if no confirm button just set the visibility to GONE

	            layout.findViewById(R.id.positiveButton).setVisibility(
	                    View.GONE);

	        }

	        // set the cancel listener

	        if(cancelListener!=null){

	            // Applied only when not null, so a null listener keeps the dialog's own cancel
	            // handling.
	            dialog.setOnCancelListener(cancelListener);

	        }



	        // set the cancel button

	        if (negativeText != null) 
	        {

	            ((Button) layout.findViewById(R.id.negativeButton))

	                    .setText(negativeText);

	            ((Button) layout.findViewById(R.id.negativeButton))

	                    .setOnClickListener(new NegativeClickListener(this, dialog));

	        } 
	        else 
	        {

	            // if no cancel button just set the visibility to GONE

	            layout.findViewById(R.id.negativeButton).setVisibility(
	                    View.GONE);

	        }

	        // set the content message

	        if (message != null) 
	        {

	            // The message takes priority: when a message is set, any content view is never
	            // added.
	            TextView messageTextView = (TextView) layout.findViewById(R.id.message);

	            messageTextView.setTextSize(messageSize);

	            // The message is always centred vertically. For example, "Center" gives
	            // CENTER_VERTICAL|CENTER_HORIZONTAL, and "top" falls through to LEFT.
	            messageTextView.setGravity(Gravity.CENTER_VERTICAL | ("center".equalsIgnoreCase(messageGravity) ? Gravity.CENTER_HORIZONTAL
	                    : "right".equalsIgnoreCase(messageGravity) ? Gravity.RIGHT : Gravity.LEFT));

	            messageTextView.setText(message);



	        } 
	        else if (contentView != null) 
	        {

	            // if no message set
	        	((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
	            // add the contentView to the dialog body

	            ((LinearLayout) layout.findViewById(R.id.content)).addView(

	                    contentView, 

	                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,

	                            ViewGroup.LayoutParams.WRAP_CONTENT));

	        }	        

	        // Sets the fully filled layout as the dialog's content after every part has been
	        // configured.
	        dialog.setContentView(layout);

	        return dialog;

	    }
	    
		/**
		 * Default cancel behaviour: dismisses whichever dialog was cancelled.
		 */
		private class DismissOnCancelListener implements
        DialogInterface.OnCancelListener 
		{
		    @Override
		    public void onCancel(DialogInterface dialog) 
		    {
		        dialog.dismiss();
		    }
		}
	}
}
