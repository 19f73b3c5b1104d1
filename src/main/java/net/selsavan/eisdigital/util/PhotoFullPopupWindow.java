/*
 * Shows a full-screen popup with a zoomable image and optional previous/next paging over a list of
 * LabelValueBean entries whose values are image paths or URLs. The constructor inflates the layout
 * and wires the buttons. It finds the starting page by matching the end of imageUrl against each
 * entry's value, starts a PrepareMarksEntryAsyncTask for the first image and shows itself. Paging
 * goes through loadImage, which moves currentIndex via setPageNo and starts a new task. Each task
 * shows a placeholder and spinner, fetches the bitmap off the UI thread and then sets the image
 * and background. Closing finishes the hosting Activity when it is an ActivityDirector.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.palette.graphics.Palette;

import com.selsavan.util.LabelValueBean;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.act.ActivityDirector;
import net.selsavan.eisdigital.base.service.UrlHelper;

public class PhotoFullPopupWindow extends PopupWindow implements View.OnClickListener {

	View view;
	Context mContext;
	PhotoView photoView;
	ViewGroup parent;
	ProgressBar loading;
	Button btnNext, btnPrev;
	TextView tvPageNo;
	ArrayList<LabelValueBean> allImages ;
	/**
	 * Index into allImages of the image on screen; it stays 0 when imageUrl matches no entry, and
	 * in that case setPageNo is not called during construction.
	 */
	int currentIndex = 0;
	
	public PhotoFullPopupWindow(Context context, View parent, String imageUrl, Bitmap blurImage, ArrayList<LabelValueBean> allImages) {
		// Inflating with a null root and MATCH_PARENT in both dimensions makes the popup cover the
		// whole window.
		super( ((LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_photo_full, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setElevation(5.0f);
        }
        this.mContext = context;
        this.view = getContentView();
        this.allImages = allImages;

        photoView = (PhotoView) view.findViewById(R.id.image);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        photoView.setMaximumScale(6);
        // The container whose background each task resets to white and then replaces with a
        // background derived from the loaded bitmap.
        this.parent = (ViewGroup) photoView.getParent();
        loading.setVisibility(View.VISIBLE);

        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnPrev = (Button) view.findViewById(R.id.btnPrev);
        tvPageNo = (TextView) view.findViewById(R.id.tvPageNo);

        if((allImages == null) || allImages.isEmpty()){
            btnNext.setVisibility(View.GONE);
            btnPrev.setVisibility(View.GONE);
            tvPageNo.setVisibility(View.GONE);
        }else {
            int selectedIndex = 0;
            for (LabelValueBean lvb : allImages) {
                // A suffix match lets a full imageUrl find an entry that holds only a relative
                // path; for example, a URL ending in /a.jpg matches the value a.jpg. The first
                // matching entry wins.
                if (imageUrl!=null && imageUrl.endsWith(lvb.getValue())){
                    setPageNo(selectedIndex);
                    break;
                }
                selectedIndex++;
            }
            btnNext.setOnClickListener(this);
            btnPrev.setOnClickListener(this);
        }
        ImageButton ibClose = (ImageButton) view.findViewById(R.id.ib_close);
		ibClose.setOnClickListener(this);

		// With outside touches enabled and the popup focusable, tapping outside or pressing back
		// dismisses it, which runs the dismiss listener.
		this.setOutsideTouchable(true);
		this.setFocusable(true);

        this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if(mContext instanceof ActivityDirector) {
					((Activity) mContext).finish();
				}
			}
		});

		// A non-null blurImage is shown as is; only when it is null does the task download
		// imageUrl.
		new PrepareMarksEntryAsyncTask(blurImage, imageUrl).execute();

		// The popup is anchored to the parent view passed in by the caller.
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

    private void onPrev() {
        if(currentIndex != 0){
            loadImage(currentIndex - 1);
        }
    }

    private void onNext() {
        // Next does nothing on the last entry and previous does nothing on the first, so with 3
        // images the index stays within 0 to 2.
        if(currentIndex < (allImages.size()-1) ){
            loadImage(currentIndex + 1);
        }
    }

    private void loadImage(int index) {

        if(index >= 0){
            LabelValueBean lvb = allImages.get(index);
            String url = lvb.getValue();
            // Values that do not start with "http" are treated as relative upload paths and
            // prefixed with the upload access URL and a slash; passing a null bitmap forces the
            // task to download.
            if(!url.startsWith("http")){
                url = UrlHelper.getUploadAccessUrlWithIcode(mContext)+"/"+url;
            }
            setPageNo(index);
            new PrepareMarksEntryAsyncTask(null, url).execute();
        }
    }

    private void setPageNo(int index){
        currentIndex = index;
        // The page number is shown 1-based, so index 0 displays "1". The previous button turns
        // gray on the first page and the next button on the last, so a single image grays both.
        tvPageNo.setText((index+1)+"");
        if(index == 0){
            btnPrev.setTextColor(mContext.getResources().getColor(R.color.gray));
            UtilityService.setButtonDrawableColor(btnPrev, mContext.getResources().getColor(R.color.gray));
        }else{
            btnPrev.setTextColor(mContext.getResources().getColor(R.color.white));
            UtilityService.setButtonDrawableColor(btnPrev, mContext.getResources().getColor(R.color.white));
        }
        if(index == (allImages.size()-1) ){
            btnNext.setTextColor(mContext.getResources().getColor(R.color.gray));
            UtilityService.setButtonDrawableColor(btnNext, mContext.getResources().getColor(R.color.gray));
        }else{
            btnNext.setTextColor(mContext.getResources().getColor(R.color.white));
            UtilityService.setButtonDrawableColor(btnNext, mContext.getResources().getColor(R.color.white));
        }
    }

	public void onPalette(Palette palette) {
        if (null != palette) {
        	// The grandparent of photoView takes the palette's dark vibrant colour, with gray as
        	// the fallback.
        	ViewGroup parent = (ViewGroup) photoView.getParent().getParent();   
        	parent.setBackgroundColor(palette.getDarkVibrantColor(Color.GRAY));
        }
    }

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

            case R.id.btnNext:
                onNext();
                break;

            case R.id.btnPrev:
                onPrev();
                break;

            case R.id.ib_close :
                    dismiss();
                    if(mContext instanceof ActivityDirector) {
                        ((Activity) mContext).finish();
                    }
                break;
        }

	}

	
	private class PrepareMarksEntryAsyncTask extends AsyncTask<Void, Void, String> {

		String imageUrl;
		Bitmap blurImage;
		
		public PrepareMarksEntryAsyncTask(Bitmap blurImage, String imageUrl) {
			this.blurImage = blurImage;
			this.imageUrl = imageUrl;
		}

		@Override
		protected void onPreExecute() {

			parent.setBackgroundColor(mContext.getResources().getColor(R.color.white));

			photoView.setImageDrawable(mContext.getDrawable(R.drawable.image_file_default_thumbnail));
			loading.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String result = "FAILURE";
			try {
				// download the image only when no bitmap was handed in
				if(blurImage == null && StringUtility.isNotEmpty(imageUrl)){
					blurImage = ImageUtility.getBitmapByUrl(imageUrl);
				}
				result = "SUCCESS";
			} catch (Exception e) {
				result = "ERROR: " + e.getMessage();
			}
			return result;
		}

		@Override
	    protected void onPostExecute(String result) {
			
	        // Success is judged by whether blurImage ended up set, not by the returned string: a
	        // download exception leaves it null and leads to the toast.
	        if(blurImage == null){
	        		Toast.makeText(mContext, "Failed to load image", Toast.LENGTH_SHORT).show();
		    }else{
		    	if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ) {

                    // setBackground needs API 16, hence the version check; a 50x50 scaled copy
                    // passed through Constants.fastblur becomes the background, while older
                    // devices fall back to a Palette colour.
                    parent.setBackground(new BitmapDrawable(mContext.getResources(), Constants.fastblur(Bitmap.createScaledBitmap(blurImage, 50, 50, true))));

				}else {

					onPalette(Palette.from(blurImage).generate());
				}
		    	
		    	photoView.setImageBitmap(blurImage);
		    }

			loading.setVisibility(View.GONE);
	    }
	}

}
