/*
 * Shows one inflated layout inside a wrapped AlertDialog, in one of several modes: loading spinner
 * with text, success or failure icon with text, titled text message, or titled HTML in a WebView.
 * A separate confirmation AlertDialog is also offered. Each show method first calls hideAllViews,
 * which cancels any pending auto-dismiss and hides every child view, then makes only its own views
 * visible and calls showDialog. Because showDialog shows the dialog only when it is not already
 * open, a call to showLoading followed by showSuccessMessage updates the open dialog in place. The
 * context must be an Activity, because createDialog casts it to get the layout inflater.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsavan.eislib.R;

public class CustomDialogWithMsg extends Dialog{

	Context context;
	View dialogLayout;
	public Dialog dialog;
	
	/**
	 * new Handler() binds to the Looper of the thread that builds this object, so construction has
	 * to happen on a thread with a Looper, normally the UI thread. The runnable closes the wrapped
	 * dialog only if it is still showing.
	 */
	final Handler handler = new Handler();
	final Runnable runnable = new Runnable() {
	    public void run() {
	        if(dialog != null && dialog.isShowing()){
	        	dialog.dismiss();
	        }
	    }
	};
	

	/**
	 * The wrapped dialog and its layout are built right away, so every show method can find its
	 * views without any setup call.
	 */
	public CustomDialogWithMsg(Context context, boolean canceledOnTouchOutside) {
		super(context);
		this.context = context;
		createDialog(canceledOnTouchOutside);
	}
	
	/**
	 * Closes only the wrapped dialog, not this Dialog's own window; the dismiss listener then
	 * removes any pending auto-dismiss timer.
	 */
	public void dismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	/**
	 * Each call inflates a fresh layout and replaces both dialogLayout and dialog, so views and
	 * listeners set on the previous instance are dropped. showAccessDeniedDialog relies on this to
	 * start from a clean dialog.
	 */
	void createDialog(boolean canceled){
		//creating new view by inflating layout_custom_progress_dialog.xml
    	LayoutInflater inflater = ((Activity) context).getLayoutInflater();
    	dialogLayout = inflater.inflate(R.layout.layout_custom_progress_dialog, null);
    	
    	
    	//creating dialog object and setting the view to it
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        alert.setView(dialogLayout);
        
        //setting whether the dialog is cancelled on touch outside
        dialog = alert.create();
        dialog.setCanceledOnTouchOutside(canceled);
        
     // setting animation for dialog
        dialog.getWindow().getAttributes().windowAnimations =R.style.DialogAnimationSlideUp;
        
        // Removing the runnable on any dismiss stops a timer from an earlier message from closing
        // the dialog after it has been shown again with new content.
        dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.removeCallbacks(runnable);
			}
		});
        
	}
	
	/**
	 * No timer is posted and the OK button stays hidden, so the loading state lasts until another
	 * show method or dismiss replaces it.
	 */
	public void showLoading(String msg){
		
		// Hiding all Views
		hideAllViews();
		
		
		// setting msg to TextView
		TextView loadingText = (TextView) dialogLayout.findViewById(R.id.loadingText);
		loadingText.setText(msg);
		loadingText.setVisibility(View.VISIBLE);
	
		// Displaying Progress Bar
		ProgressBar progressBar = (ProgressBar) dialogLayout.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		
		Button btnOK = (Button) dialogLayout.findViewById(R.id.btnOK);
		btnOK.setVisibility(View.GONE);
		
		
		showDialog();
		
	}
	
	public void showSuccessMessage(String msg, boolean autoDismiss){
		
		
		if(dialogLayout != null){
			
			// Hiding all Views
			hideAllViews();
			
			

			// setting msg to TextView
			TextView loadingText = (TextView) dialogLayout.findViewById(R.id.loadingText);
			loadingText.setText(msg);
			loadingText.setVisibility(View.VISIBLE);
			
			// Displaying SuccessIcon
			ImageView success = (ImageView) dialogLayout.findViewById(R.id.ivSuccess);
			success.setVisibility(View.VISIBLE);
			
			
			
			// Earlier pending runnables were removed in hideAllViews, so only this message's
			// timer can close the dialog.
			if(autoDismiss){
				handler.postDelayed(runnable, 2000); //Dismiss dialog after 2sec
			}else{
				Button btnOK = (Button) dialogLayout.findViewById(R.id.btnOK);
				btnOK.setVisibility(View.VISIBLE);
				// A new listener is set on each call and replaces the previous one, so only one OK
				// handler is active at a time.
				btnOK.setOnClickListener(new MyOnClickListener());
			}
			
			
			
			showDialog();
		}
		
	}
	
	public void showFailMessage(String msg, boolean autoDismiss){
		if(dialogLayout != null){
			
			// Hiding all Views
			hideAllViews();
			
			
			// setting msg to TextView
			TextView loadingText = (TextView) dialogLayout.findViewById(R.id.loadingText);
			loadingText.setText(msg);
			loadingText.setVisibility(View.VISIBLE);
			
			// Displaying ErrorIcon
			ImageView fail = (ImageView) dialogLayout.findViewById(R.id.ivFail);
			fail.setVisibility(View.VISIBLE);
			
			
			// Same timing rule as the success message: 2 s when autoDismiss is true, otherwise an
			// OK button the user must press.
			if(autoDismiss){
				handler.postDelayed(runnable, 2000); //Dismiss dialog after 2sec
			}else{
				Button btnOK = (Button) dialogLayout.findViewById(R.id.btnOK);
				btnOK.setVisibility(View.VISIBLE);
				btnOK.setOnClickListener(new MyOnClickListener());
			}
			
			
			showDialog();
		}
	}
	
	private void showDialog(){
		// The isShowing check avoids a second show() on an open dialog, so mode changes simply
		// swap the visible views.
		if(dialog!=null && !dialog.isShowing()){
			try{
				// Anything thrown by show() is logged and swallowed, so the caller gets no signal
				// that nothing appeared.
				dialog.show();
			}catch(Throwable e){
				// getMessage() can be null, so it is converted to a string before logging.
				Log.e("===showDialog()===", String.valueOf(e.getMessage()));
			}
		}
	}
	
	public void showDialogMessage(String title, String msg, boolean autoDismiss){
		if(dialogLayout != null){
			
			// Hiding all Views
			hideAllViews();
			
			TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.tvTitle);
			// An empty title leaves tvTitle hidden, because hideAllViews already set it to GONE.
			if(StringUtility.isNotEmpty(title)){
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
			}
			
			// setting msg to TextView
			TextView loadingText = (TextView) dialogLayout.findViewById(R.id.loadingText);
			loadingText.setText(msg);
			loadingText.setVisibility(View.VISIBLE);
			
			
			if(autoDismiss){
				handler.postDelayed(runnable, 2500); //Dismiss dialog after 2.5sec
			}else{
				Button btnOK = (Button) dialogLayout.findViewById(R.id.btnOK);
				btnOK.setVisibility(View.VISIBLE);
				btnOK.setOnClickListener(new MyOnClickListener());
			}
			
			
			showDialog();
		
		}
	}
	
	public void showDialogMessageWebView(String title, String message, boolean autoDismiss){
		if(dialogLayout != null){
			
			// Hiding all Views
			hideAllViews();

			// setting msg to title
			TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.tvTitle);
			if(StringUtility.isNotEmpty(title)){
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
			}

			// setting html msg
			WebView myWebView = (WebView) dialogLayout.findViewById(R.id.webView);
			myWebView.setVisibility(View.VISIBLE);
			// loadingText stays hidden in this mode; the message is rendered only in the WebView.
			UtilityService.setHtmlToWebView(context, message, myWebView);
			
			
			if(autoDismiss){
				handler.postDelayed(runnable, 2500); //Dismiss dialog after 2.5sec
			}else{
				Button btnOK = (Button) dialogLayout.findViewById(R.id.btnOK);
				btnOK.setVisibility(View.VISIBLE);
				btnOK.setOnClickListener(new MyOnClickListener());
			}
			
			
			showDialog();
		
		}
	}
	
	public void showAccessDeniedDialog(Context context, String errMsg, OnDismissListener onDismissListener){
		dismiss();
		createDialog(false);
		showDialogMessage(context.getResources().getString(R.string.accessDenied), errMsg, false);
		// This replaces the dismiss listener that createDialog installed. No timer is pending here
		// because autoDismiss is false, so nothing needs removing.
		dialog.setOnDismissListener(onDismissListener);
	}
	
	/**
	 * The dialog is rebuilt with canceledOnTouchOutside false, so the access-denied message closes
	 * only through OK or the back button.
	 */
	public void showAccessDeniedDialog(Context context, String errMsg){
		dismiss();
		createDialog(false);
		showDialogMessage(context.getResources().getString(R.string.accessDenied), errMsg, false);
	}
	
	
	private void hideAllViews(){
		// Pending auto-dismiss is cancelled before anything else, so a timer from the previous
		// message cannot close the content about to be shown.
		handler.removeCallbacks(runnable);
		TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.tvTitle);
		tvTitle.setVisibility(View.GONE);
		
		ImageView ivSuccess = (ImageView) dialogLayout.findViewById(R.id.ivSuccess);
		ivSuccess.setVisibility(View.GONE);
		
		ImageView ivFail = (ImageView) dialogLayout.findViewById(R.id.ivFail);
		ivFail.setVisibility(View.GONE);
		
		ProgressBar progressBar = (ProgressBar) dialogLayout.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		
		TextView loadingText = (TextView) dialogLayout.findViewById(R.id.loadingText);
		loadingText.setVisibility(View.GONE);
		
		WebView webView = (WebView) dialogLayout.findViewById(R.id.webView);
		webView.setVisibility(View.GONE);
		
		Button btnOK = (Button) dialogLayout.findViewById(R.id.btnOK);
		btnOK.setVisibility(View.GONE);
	}
	
	 class MyOnClickListener implements View.OnClickListener {

	        @Override
	        public void onClick(View v) {
	            // The id check makes the listener act only for the OK button, even if it is
	            // attached elsewhere.
	            if (v.getId() == R.id.btnOK && dialog != null) {
	                dialog.dismiss();
	            }
	        }
	    }
	
	/**
	 * Builds a separate plain AlertDialog from context with the default theme, independent of the
	 * wrapped dialog. Cancel has a null listener, so it only closes the dialog, while Ok runs the
	 * caller's listener.
	 */
	public void showConfirmationDialog(String msg, DialogInterface.OnClickListener listener){
		
		final AlertDialog confirmDialog = (new AlertDialog.Builder(context))
                .setTitle("Confirm")
                .setMessage(msg)
                .setPositiveButton("Ok", listener)
                .setNegativeButton("Cancel", null)
                .create();
		
		//Setting Button Color
		confirmDialog.setOnShowListener( new DialogInterface.OnShowListener() {

	        // The button colours are set in onShow because the dialog's buttons can be looked up
	        // once it has been shown.
	        @Override
	        public void onShow(DialogInterface arg0) {
	            confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.blue_matte));
	            confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.gray));
	        }
	    });
		
		confirmDialog.show();
		
	}
	
}
