/*
 * Holds static Android helpers shared across screens. They move the caret inside an EditText, show
 * or hide the keyboard, tint compound drawables, copy enquiry DTOs into other shapes, build
 * comma-joined id lists for multi-select pickers, and add payment amounts by mode. Others load
 * images with Glide and fall back to default pictures, put HTML into WebViews, set up the rating
 * prompt, and fill footer and drawer-header views from PrefHelper. Only
 * generateVideoLibAccessToken and getImageDrawableByExtention read the context field, so they need
 * an instance built with the Context constructor. showKeyboard and highLightTextView post delayed
 * work on a Handler bound to the calling thread's Looper, normally the main thread.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selsavan.accounts.enums.PaymentMode;
import com.selsavan.cloud.report.dto.SingleReportDTO;
import com.selsavan.eislib.R;
import com.selsavan.mobile.domain.Course;
import com.selsavan.mobile.domain.EnquiryRest;
import com.selsavan.stud.dto.EnquiryDetailDTO;
import com.selsavan.stud.dto.FollowupDto;
import com.selsavan.stud.hib.Batch;
import com.selsavan.util.LabelValueBean;

import hotchemi.android.rate.AppRate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterService;

public class UtilityService {
    /**
     * Hex strings in #RRGGBB form, so they can go straight to Color.parseColor.
     */
    public static final String COLOR_CODE_SUCCESS = "#008000";
    public static final String COLOR_CODE_FAILED = "#ce0000";
    public static final String COLOR_CODE_PARTIAL_CORRECT = "#000080";
    private static final String LOG_TAG = "EISDig_UtilService";
    /**
     * Set only by the one-argument constructor. The two instance methods dereference it, so
     * calling them on an instance from the no-argument constructor throws NullPointerException.
     */
    Context context;

    public UtilityService(Context context) {
        this.context = context;
    }

    public UtilityService() {

    }

    /**
     * Joins the manifest versionName and versionCode with a dot: versionName "2.4" and versionCode
     * 57 give "2.4.57". If the package lookup fails, it returns "".
     */
    public static String getDisplayVersionName(Context context) {
        String displayVersionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            displayVersionName = pInfo.versionName;

            displayVersionName += "." + pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return displayVersionName;
    }

    /**
     * Returns versionName without the code, or "" when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            versionName = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void setCursorAtEnd(EditText editText) {

        // Focus is requested first so the moved selection shows in the field the user sees.
        editText.requestFocus();
        int textLen = editText.getText().length();
        editText.setSelection(textLen);
    }

    /**
     * Moves the caret one character right using only the selection start, so a range selection
     * collapses. With text "abc", caret 1 becomes 2, and caret 3 stays at 3. Empty text returns
     * after taking focus.
     */
    public static void setCursorRight(EditText editText) {
        editText.requestFocus();
        int txtLen = editText.getText().length();
        if (txtLen == 0)
            return;
        int selStart = editText.getSelectionStart();
        if (txtLen > selStart) {

            editText.setSelection(++selStart);
        } else
            editText.setSelection(selStart);
    }

    /**
     * Moves the caret one place left. At position 0 the decrement gives -1, so the selection stays
     * where it is.
     */
    public static void setCursorLeft(EditText editText) {
        editText.requestFocus();
        int txtLen = editText.getText().length();
        if (txtLen == 0)
            return;
        int selStart = editText.getSelectionStart();
        --selStart;
        if (selStart >= 0) {

            editText.setSelection(selStart);
        }
    }


    /**
     * Deletes the character before the caret, like a hardware backspace. For "abcd" with caret 2,
     * 'b' is removed, the text becomes "acd" and the caret goes to 1. Caret 0 or empty text
     * changes nothing.
     */
    public static void removeCharAsBackspace(EditText editText) {
        editText.requestFocus();
        int txtLen = editText.getText().length();
        if (txtLen == 0)
            return;
        int selStart = editText.getSelectionStart();
        if (selStart > 0) {
            StringBuilder stringBuilder = new StringBuilder(editText.getText().toString());

            stringBuilder.deleteCharAt(--selStart);

						// setText replaces the whole content and resets the caret, so setSelection
						// must follow to put it back at the deletion point.
						editText.setText(stringBuilder);
						editText.setSelection(selStart);
					}

				}

				/**
				 * Inserts one character at the caret and leaves the caret after it. For "ac" with
				 * caret 1, inserting 'b' gives "abc" with caret 2.
				 */
				public static void addTextAtCursor(EditText editText, Character str) {
					editText.requestFocus();
					int selStart = editText.getSelectionStart();
					StringBuilder stringBuilder = new StringBuilder(editText.getText().toString());
					stringBuilder.insert(selStart, str);
					editText.setText(stringBuilder);
					editText.setSelection(selStart + 1);
				}

				/**
				 * Maps null, "" and the literal text "null" to "N/A". Any other string, including
				 * whitespace, comes back unchanged.
				 */
				public static String defaultText(String str) {
					if (str == null)
						return "N/A";
					if (str.equals("") || str.equals("null"))
						return "N/A";
					return str;
				}

	public static Spanned htmlToText(String htmlTxt, Context context ){
		// Parses the markup into styled Spanned text that a TextView can show.
		return Html.fromHtml(htmlTxt);
	}

	public static void disableLongClickOnWebView(WebView webView) {
		// Returning true consumes the long press, so the WebView's own long-press handling, such
		// as text selection, never runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setLongClickable(false);

	}
	/**
	 * The work runs 10 ms later, so getCurrentFocus is read after that delay and not at call time.
	 * context must be an Activity, or the cast fails and the exception is only printed. With no
	 * focused view, nothing is shown or hidden.
	 */
	public static void showKeyboard(final Context context, final boolean status){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					View view = ((Activity)context).getCurrentFocus();
					if (status) {
						if (view != null) {
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(view, 0);
						}
					} else {
						if (view != null) {
							InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		},10);
	}
	/**
	 * SRC_IN keeps each drawable's shape and alpha but paints it entirely in the given color.
	 * getCompoundDrawables returns left, top, right and bottom slots, and empty slots are null and
	 * skipped.
	 */
	public static void setButtonDrawableColor(Button button, int color){
		for(Drawable drawable :  button.getCompoundDrawables()){
			if(drawable != null){
				drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
			}
		}
	}
	/**
	 * Works the same way for any TextView; Button is a TextView subclass, so this covers buttons
	 * too.
	 */
	public static void setTextViewDrawableColor(TextView view, int color){
		for(Drawable drawable : view.getCompoundDrawables()){
			if(drawable != null){
				drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
			}
		}
	}

	public static void disableKeyboardOnEditText(final Context context, EditText editText){
    	// The listener hides the keyboard on every touch, and the hide is posted with
    	// showKeyboard's 10 ms delay, so it runs after this touch has been handled. Returning
    	// false lets the EditText still take focus and place the caret.
    	editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				UtilityService.showKeyboard(context, false);
				return false;
			}
		});
	}
	public static void disableCopyPasteOnEditText(EditText editText){
		// Turning off long click and text selection removes the selection handles and the
		// copy/paste action menu they open.
		editText.setLongClickable(false);
		editText.setTextIsSelectable(false);

	}

	/**
	 * Copies the fields one by one into a new EnquiryRest. The mapping is not name-to-name:
	 * committedFee comes from getStuCommitedFee, grossAmount from getCommitedFee, the guardian
	 * fields from the contact person, and mobile from getContact.
	 */
	public static EnquiryRest convertEnquiryDetailDtoToEnquiryRest(EnquiryDetailDTO enquiryDetailDTO){
		EnquiryRest enquiryRest = new EnquiryRest();
		enquiryRest.setAddress(enquiryDetailDTO.getAddress());
		enquiryRest.setCollege(enquiryDetailDTO.getCollege());
		enquiryRest.setCommittedFee(enquiryDetailDTO.getStuCommitedFee());
		enquiryRest.setCourseNameArray(enquiryDetailDTO.getCourseNameArray());
		enquiryRest.setCourses(enquiryDetailDTO.getInterestedIn());
		// The enquiry date arrives as a string and is stored as a long produced by
		// DateUtility.stringDateToLong.
		enquiryRest.setDateTime(DateUtility.stringDateToLong(enquiryDetailDTO.getEnqDate()));
		enquiryRest.setEmail(enquiryDetailDTO.getEmailId());
		enquiryRest.setEnquiryId(enquiryDetailDTO.getEnquiryNo());
		enquiryRest.setEnquirySource(enquiryDetailDTO.getEnquirySource());
		enquiryRest.setGender(enquiryDetailDTO.getGender());
		enquiryRest.setGrossAmount(enquiryDetailDTO.getCommitedFee());
		enquiryRest.setGuardianContactNo(enquiryDetailDTO.getContactPersonNo());
		enquiryRest.setGuardianName(enquiryDetailDTO.getContactPerson());
		enquiryRest.setMedium(enquiryDetailDTO.getMedium());
		enquiryRest.setMobile(enquiryDetailDTO.getContact());
		enquiryRest.setName(enquiryDetailDTO.getName());
		enquiryRest.setRemark(enquiryDetailDTO.getRemark());
		enquiryRest.setAttenderUserId(enquiryDetailDTO.getAttenderUserId());
		enquiryRest.setEnquiryType(enquiryDetailDTO.getEnquiryType());
		return enquiryRest;
	}

	/**
	 * Opens the WhatsApp send link with an ACTION_VIEW intent and a URL-encoded "Hello <name>"
	 * message. Any exception inside the try shows the toast, such as ActivityNotFoundException
	 * when nothing handles the link or a null mobileNo.
	 */
	public static void openWhatsApp(Context context, String mobileNo, String name) {
		context.getPackageManager();

		try {
			// A number without "+91" anywhere loses one leading zero and gets the prefix. Both
			// "09876543210" and "9876543210" become "+919876543210", while "+919876543210" is left
			// as is.
			if(!mobileNo.contains("+91")){
				if(mobileNo.startsWith("0"))
					mobileNo = mobileNo.substring(1);
				mobileNo = "+91" +mobileNo;
			}
			String url = "https://api.whatsapp.com/send?phone=" + mobileNo + "&text=" + Uri.encode("Hello " + name);
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i);
		} catch (Exception e) {
			Toast.makeText(context, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Total followups is first set to 0 and then overwritten by the enquiry's followup count. The
	 * course field holds the course names joined with ", ".
	 */
	public static FollowupDto convertEnquiryToFollowup(EnquiryDetailDTO enquiryDetailDTO) {
		FollowupDto followupDto = new FollowupDto();
		followupDto.setName(enquiryDetailDTO.getName());
		followupDto.setMobileNo(enquiryDetailDTO.getContact());
		followupDto.setCourse(TextUtils.join(", ", enquiryDetailDTO.getCourseNameArray()));
		followupDto.setTotalFollowups(0);
		followupDto.setStatus(enquiryDetailDTO.getStatus());
		followupDto.setInterestedIn(enquiryDetailDTO.getInterestedIn());
		followupDto.setNextCallDate(enquiryDetailDTO.getNextCallDate());
		followupDto.setTotalFollowups(enquiryDetailDTO.getFollowUpTimes());
		followupDto.setBatch(enquiryDetailDTO.getBatch());
		followupDto.setEnquiryNo(enquiryDetailDTO.getEnquiryNo());
		return followupDto;
	}

	/**
	 * Appends the selected ids, comma-separated, to builder without clearing it, so pass an empty
	 * builder or old ids stay. selectedNames is cleared first. With ids 5 and 7 named A and B,
	 * builder gets "5,7" and the field shows " A, B". Four or more courses show "N courses are
	 * selected" instead. An empty list leaves builder and editText unchanged.
	 */
	public static void setSelectedCourses(StringBuilder builder, StringBuilder selectedNames, List<Course> selectedCourses, EditText editText) {
		selectedNames.setLength(0);
		if (selectedCourses.size() > 0) {
			int count = 1;
			for (Course course : selectedCourses) {
				builder.append(course.getCourseId().toString());
				// Comparing count with the size puts a comma between ids but not after the last
				// one.
				if (count < selectedCourses.size()) {
					builder.append(",");
				}
				// Only the first three names are collected; names are shown only when fewer than
				// four items are selected.
				if (count < 4)
					selectedNames.append(", " + course.getName());
				count++;
			}
			if (selectedCourses.size() >= 4) {
				editText.setText(selectedCourses.size() + " courses are selected");
				selectedNames.setLength(0);
				selectedNames.append(editText.getText().toString());
			}
			else if (StringUtility.isNotEmpty(selectedNames.toString())) {
				// deleteCharAt(0) drops the comma from the first ", name" piece and leaves its
				// space. It changes selectedNames itself, so the caller's builder holds the same
				// text as the field.
				editText.setText(selectedNames.deleteCharAt(0));

			}

		}
	}
	/**
	 * Works like setSelectedCourses, except selectedBatchNames is not cleared first. New names are
	 * appended to whatever the caller passed, so the caller must hand in an empty builder.
	 */
	public static void setSelectedBatches(StringBuilder builder, StringBuilder selectedBatchNames, List<Batch> selectedBatches, EditText editText) {
		if (selectedBatches.size() > 0) {
			int count = 1;
			for (Batch batch : selectedBatches) {
				builder.append(batch.getBatchId().toString());
				if (count < selectedBatches.size()) {
					builder.append(",");
				}
				if (count < 4)
					selectedBatchNames.append(", " + batch.getBatchName());
				count++;
			}
			if (selectedBatches.size() >= 4) {
				editText.setText(selectedBatches.size() + " batches are selected");
				selectedBatchNames.setLength(0);
				selectedBatchNames.append(editText.getText().toString());
			}
			else if (StringUtility.isNotEmpty(selectedBatchNames.toString())) {
				editText.setText(selectedBatchNames.deleteCharAt(0));

			}

		}
	}


	/**
	 * Same pattern for employees. The id comes from getId and the shown label from getValue, and
	 * selectedEmployeeName is not cleared first either.
	 */
	public static void setSelectedEmployees(StringBuilder builder, StringBuilder selectedEmployeeName, List<LabelValueBean> selectedEmployees, EditText editText) {
		if (selectedEmployees.size() > 0) {
			int count = 1;
			for (LabelValueBean employees : selectedEmployees) {
				builder.append(employees.getId().toString());
				if (count < selectedEmployees.size()) {
					builder.append(",");
				}
				if (count < 4)
					selectedEmployeeName.append(", " + employees.getValue());
				count++;
			}
			if (selectedEmployees.size() >= 4) {
				editText.setText(selectedEmployees.size() + " employees are selected");
				selectedEmployeeName.setLength(0);
				selectedEmployeeName.append(editText.getText().toString());
			}
			else if (StringUtility.isNotEmpty(selectedEmployeeName.toString())) {
				editText.setText(selectedEmployeeName.deleteCharAt(0));

			}

		}
	}

	/**
	 * Adds the report row's amount, via intValue(), to the one running total whose PaymentMode
	 * name matches the transaction type, ignoring case. Unmatched types leave every total
	 * unchanged. The Integer arguments are local copies, so the caller must take the returned
	 * totals and pass them back for the next row. For example, cash 100 and a "cash" row of 250
	 * return cash 350.
	 */
	public static Integer[] calculateAmountAccordingToMode(SingleReportDTO singleReportDTO, Integer cashAmt, Integer swipeAmt, Integer cashDepositAmt, Integer demandDraftAmt, Integer onlineBankingAmt, Integer chequeAmt, Integer paytmAmt, Integer onlineGatewayAmt) {

		// Array length follows the number of PaymentMode values, but only indexes 0 to 7 are
		// written, so the enum must have at least eight values.
		Integer[] array = new Integer[PaymentMode.values().length];

		String transactionDetailType = singleReportDTO.getTransactionDetailType();
		cashAmt = transactionDetailType.equalsIgnoreCase(PaymentMode.Cash.getName()) ? (cashAmt + singleReportDTO.getAmount().intValue()) : cashAmt;
		swipeAmt = transactionDetailType.equalsIgnoreCase(PaymentMode.Swipe.getName()) ? (swipeAmt + singleReportDTO.getAmount().intValue()) : swipeAmt;
		cashDepositAmt = transactionDetailType.equalsIgnoreCase(PaymentMode.CashDeposit.getName()) ? (cashDepositAmt + singleReportDTO.getAmount().intValue()) : cashDepositAmt;
		demandDraftAmt = transactionDetailType.equalsIgnoreCase(PaymentMode.DemandDraft.getName()) ? (demandDraftAmt + singleReportDTO.getAmount().intValue()) : demandDraftAmt;
		onlineBankingAmt = transactionDetailType.equalsIgnoreCase(PaymentMode.InternetBanking.getName()) ? (onlineBankingAmt + singleReportDTO.getAmount().intValue()) : onlineBankingAmt;
		chequeAmt = transactionDetailType.equalsIgnoreCase(PaymentMode.Cheque.getName()) ? (chequeAmt + singleReportDTO.getAmount().intValue()) : chequeAmt;
		paytmAmt = transactionDetailType.equalsIgnoreCase(PaymentMode.Paytm.getName()) ? (paytmAmt + singleReportDTO.getAmount().intValue()) : paytmAmt;
		onlineGatewayAmt = transactionDetailType.equalsIgnoreCase(PaymentMode.OnlineGateway.getName()) ? (onlineGatewayAmt + singleReportDTO.getAmount().intValue()) : onlineGatewayAmt;

		// The fixed order is cash, swipe, cash deposit, demand draft, internet banking, cheque,
		// Paytm and online gateway; callers read the totals by these positions.
		array[0] = cashAmt;
		array[1] = swipeAmt;
		array[2] = cashDepositAmt;
		array[3] = demandDraftAmt;
		array[4] = onlineBankingAmt;
		array[5] = chequeAmt;
		array[6] = paytmAmt;
		array[7] = onlineGatewayAmt;

		return array;


	}

	/**
	 * Shows a light yellow background, then after 1000 ms sets white. The view ends white whatever
	 * its background was before.
	 */
	public static void highLightTextView(EditText viewToHiglight, Context context) {
		viewToHiglight.setBackgroundColor(context.getResources().getColor(R.color.yellow_light));
		Handler highLightHandler = new Handler();
		highLightHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				viewToHiglight.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		}, 1000);
	}

	public static void secureToRecordAndScreenshot(Context context, Window window) {
		// FLAG_SECURE keeps the window out of screenshots and screen recordings. It is set only
		// when the resource string equals "true" exactly, with case counted.
		if (context.getResources().getString(R.string._eis_screen_secure).equals("true"))
			window.setFlags(
					WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
	}

	/**
	 * Wrapping the extension in commas makes only whole entries match. "scan.PDF" looks up ",pdf,"
	 * and returns true, while "a.pd" looks up ",pd," and returns false. A null or empty name
	 * returns false.
	 */
	public static boolean isImageOrPDF(String fileName) {
		if (StringUtility.isEmpty(fileName)) {
			return false;
		}
		String imagePDFTypes = ",pdf,jpg,jpeg,png,gif,";
		String fileExt = FileUtility.getExtension(fileName).toLowerCase();
		return imagePDFTypes.contains("," + fileExt + ",");
	}

	/**
	 * The match is on the lowercased URL, so any URL ending in "null", "NULL" or similar is
	 * skipped. This overload passes no default type, so a failed load leaves the view as it was.
	 */
	private static void setPictureToImageViewByURL(Context context, ImageView ivDP, String uri) {
		if (uri == null || uri.toLowerCase().endsWith("null")) {
			Log.i(LOG_TAG, "ERROR Skipping convert url to image because url ends with null: " + uri);
			return;
		}
		setPictureToImageViewByURL(context, ivDP, uri, null);
	}

	/**
	 * A null type returns without touching the ImageView.
	 */
	private static void setDefImageViewPic(Context context, ImageView ivPhoto, DefImageType defImageType) {
		if (defImageType == null) {
			return;
		}
		switch (defImageType) {
			case USER:
				ivPhoto.setImageDrawable(context.getResources().getDrawable(R.drawable.image_user_default_thumbnail));
				break;
			case INST_LOGO:
				ivPhoto.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_drawer));
				break;
			case FILE:
				ivPhoto.setImageDrawable(context.getResources().getDrawable(R.drawable.image_file_default_thumbnail));
				break;
			case LECTURE:
				ivPhoto.setImageDrawable(context.getResources().getDrawable(R.drawable.image_lecture_default_thumbnail));
				break;
			case VIDEO:
				ivPhoto.setImageDrawable(context.getResources().getDrawable(R.drawable.image_video_default_thumbnail));
				break;
			case CIRCLE:
				ivPhoto.setImageDrawable(context.getResources().getDrawable(R.drawable.image_circle_def_thumbnail));
				break;
		}
	}

	/**
	 * Chooses which built-in thumbnail setDefImageViewPic shows.
	 */
	public enum DefImageType {
		INST_LOGO, VIDEO, LECTURE, CIRCLE, FILE, USER
	}

	/**
	 * A null URL, or one ending in "null", shows the default picture at once. Otherwise Glide
	 * loads it with DiskCacheStrategy.ALL, which caches both the source data and the transformed
	 * result. Exceptions thrown while building the request are logged.
	 */
	public static void setPictureToImageViewByURL(final Context context, final ImageView ivPhoto, String uri, DefImageType defImageType) {
		if (uri == null || uri.toLowerCase().endsWith("null")) {
			Log.i(LOG_TAG, "ERROR Skipping convert url to image because url ends with null: " + uri);
			setDefImageViewPic(context, ivPhoto, defImageType);
			return;
		}

		try {
			RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
			Glide.with(context)
					.load(uri)
					.apply(options)
					.into(new DrawableImageViewTarget(ivPhoto) {
						@Override
						public void onLoadStarted(Drawable placeholder) {
							super.onLoadStarted(placeholder);
							// No placeholder is set in the options, so this clears the view. The
							// default picture for the given type then replaces it while the load
							// runs.
							ivPhoto.setImageDrawable(placeholder);
							setDefImageViewPic(context, ivPhoto, defImageType);

						}

						@Override
						public void onLoadFailed(Drawable placeholder) {
							super.onLoadFailed(placeholder);
							setDefImageViewPic(context, ivPhoto, defImageType);

						}

						@Override
						public void onResourceReady(Drawable placeholder, Transition<? super
								Drawable> transition) {
							// Despite its name, the first parameter is the loaded drawable. Super
							// is not called, so no transition is played.
							ivPhoto.setImageDrawable(placeholder);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LOG_TAG, "" + e);
		}
	}

	/**
	 * Wraps the HTML in a div padded 10px top, 5px right, 10px bottom and 0 left. It then rewrites
	 * the upload context and loads the markup. The later loadDataWithBaseURL call, with a null
	 * base URL, UTF-8 and text/html, is the load the WebView ends on.
	 */
	public static void setHtmlToWebView(Context context, String htmlString, WebView webViewDesc) {
		final String mimeType = "text/html";
		final String encoding = "UTF-8";

		String pad_HTML_set = "<div style=\"padding:10px 5px 10px 0px\">";
		htmlString = pad_HTML_set + htmlString + "</div>";

		// String.replace swaps every occurrence, so each link written with the upload context
		// points at the upload access URL instead.
		if (htmlString.contains(UrlHelper.getEISUploadContext(context)))
			htmlString = htmlString.replace(UrlHelper.getEISUploadContext(context), UrlHelper.getUploadAccessUrl(context));

		webViewDesc.loadData(htmlString, "text/html; charset=UTF-8", null);
		webViewDesc.loadDataWithBaseURL(null, htmlString, mimeType, encoding, null);
	}

	//set without padding
	public static void setHtmlToWebViewWithoutPadding(Context context, String htmlString, WebView webViewDesc) {
		// Makes the same upload-context rewrite as setHtmlToWebView, but loads the markup without
		// the padded wrapper.
		if (htmlString.contains(UrlHelper.getEISUploadContext(context)))
			htmlString = htmlString.replace(UrlHelper.getEISUploadContext(context), UrlHelper.getUploadAccessUrl(context));

		webViewDesc.loadData(htmlString, "text/html; charset=UTF-8", null);
		webViewDesc.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
	}

	/**
	 * Builds "videoId,videoLibFileId,userId,contact" and AES-encrypts it with the key from a
	 * string resource. For example, 12, 3, 45 and contact "c" become "12,3,45,c" before
	 * encryption. Null arguments appear as "null". Any exception gives a null result.
	 */
	public String generateVideoLibAccessToken(Long videoId, Integer videoLibFileId, Integer userId, String contact) {
		StringBuilder str = new StringBuilder();
		str.append(videoId).append(",").append(videoLibFileId).append(",").append(userId).append(",").append(contact);

		try {
			String key = context.getResources().getString(R.string.aes_key_video_lib);
			String encrpt = new AESEncryptor(key).encrypt(str.toString());
			return encrpt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Picks an icon by checking the lowercased extension against space-separated lists with
	 * String.contains. The first list whose text contains the extension wins, so the check order
	 * matters. "jpeg" passes every earlier list and gets the image icon. An empty name, a missing
	 * extension or no match keeps the default file icon.
	 */
	public Drawable getImageDrawableByExtention(String fileName) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.ic_128_file_default);
		if (StringUtility.isNotEmpty(fileName)) {
			String extension = FileUtility.getExtension(fileName);
			if (StringUtility.isNotEmpty(extension)) {
				if ("xls xlsx xlsm xlt xltx xltm csv ods xlw xlsb".contains(extension.toLowerCase())) {
					drawable = context.getResources().getDrawable(R.drawable.ic_128_excel);
				} else if ("pdf".contains(extension.toLowerCase())) {
					drawable = context.getResources().getDrawable(R.drawable.ic_128_pdf);
				} else if ("doc docx docm dot dotx dotm odt uot uof hwp psw".contains(extension.toLowerCase())) {
					drawable = context.getResources().getDrawable(R.drawable.ic_128_word);
				} else if ("xml".contains(extension.toLowerCase())) {
					drawable = context.getResources().getDrawable(R.drawable.ic_128_xml);
				} else if ("txt".contains(extension.toLowerCase())) {
					drawable = context.getResources().getDrawable(R.drawable.ic_128_textfile);
				} else if ("zip sitx zipx 7z rar gz".contains(extension.toLowerCase())) {
					drawable = context.getResources().getDrawable(R.drawable.ic_128_zip);
				} else if ("png jpg jpeg gif".contains(extension.toLowerCase())) {
					drawable = context.getResources().getDrawable(R.drawable.ic_128_image);
				} else if ("ppt pptx pptpng pptjpeg".contains(extension.toLowerCase())) {
					drawable = context.getResources().getDrawable(R.drawable.ic_128_powerpoint);
				}
			}
		}
		return drawable;
	}

	/**
	 * Sets the spinner's cycling colours and its background. A null layout is ignored, and
	 * resource errors are only logged.
	 */
	public static void setSwipeRefreshColors(Context context, SwipeRefreshLayout swipeRefreshLayout) {
		if (swipeRefreshLayout != null) {
			try {
				swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.danger, R.color.success, R.color.warning, R.color.info);
				swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.gray_xLight);
			} catch (Exception e) {
				Log.e("swipe refreshing colors", "" + e);
			}
		}
	}

	/**
	 * Does nothing when the resource reads "false" in any case, or when the institute has no form
	 * config. Otherwise it reads three settings from the app rate form config and sets up AppRate
	 * with a later button and no never button. context must be an Activity for the dialog call.
	 */
	public static void setRatingPopup(Context context, Integer instId) {
		if (context.getResources().getString(R.string._eis_rating_enable)
				.equalsIgnoreCase("false"))
			return;
		MasterService service = new MasterService(context);
		service.open();
		if (service.isFormConfigAvailable(instId)) {
			InstFormConfigDao dao = new InstFormConfigDao(context);
			dao.open();
			Integer cDaysAfterInstall = dao.getConfigInt(ConfigPropName.days_after_install, ConfigFormName.app_rate_setting, instId);
			Integer cAppLaunchCount = dao.getConfigInt(ConfigPropName.app_launch_count, ConfigFormName.app_rate_setting, instId);
			Integer cRemindInterval = dao.getConfigInt(ConfigPropName.remind_interval_days, ConfigFormName.app_rate_setting, instId);
			Integer daysAfterInstall, remindInterval, appLaunchCount;

			// Each missing setting falls back on its own. If only the launch count is configured
			// as 3, the result is 10 install days, 3 launches and a 5-day remind interval.
			daysAfterInstall = cDaysAfterInstall == null ? 10 : cDaysAfterInstall;
			remindInterval = cRemindInterval == null ? 5 : cRemindInterval;
			appLaunchCount = cAppLaunchCount == null ? 10 : cAppLaunchCount;

			// monitor() updates the library's stored install date and launch count, which
			// showRateDialogIfMeetsConditions then checks. It must run before that call.
			AppRate.with(context)
					.setInstallDays(daysAfterInstall)
					.setLaunchTimes(appLaunchCount)
					.setRemindInterval(remindInterval)
					.setShowLaterButton(true)
					.setShowNeverButton(false)
					.setDebug(false)
					.monitor();

			// Show a dialog if meets conditions
			AppRate.showRateDialogIfMeetsConditions((Activity) context);
		}
	}

	public static void setFooterTxt(final Context context, View viewFooter) {
		// Any of the four views missing from this footer comes back null and is skipped by
		// setFooterText.
		TextView tvInstName = viewFooter.findViewById(R.id.footerInstName);
		TextView tvInstTag = viewFooter.findViewById(R.id.footerInstTag);
		ImageView ivInstLogo = viewFooter.findViewById(R.id.footerInstLogo);
		TextView tvAppVer = viewFooter.findViewById(R.id.tvAppVer);
		setFooterText(context, tvInstName, tvInstTag, ivInstLogo, tvAppVer);
	}

	// Helper method for implement in activities directly.
	public static void setFooterTxt(final Activity context) {
		// Same lookup as the View overload, but in the activity's content view.
		TextView tvInstName = context.findViewById(R.id.footerInstName);
		TextView tvInstTag = context.findViewById(R.id.footerInstTag);
		ImageView ivInstLogo = context.findViewById(R.id.footerInstLogo);
		TextView tvAppVer = context.findViewById(R.id.tvAppVer);
		setFooterText(context, tvInstName, tvInstTag, ivInstLogo, tvAppVer);
	}

	/**
	 * Sets the logo first. Name and tagline are filled only when ImageUtility.setInstLogo reports
	 * a logo, and empty preferences are skipped. The version line is set whenever its view exists.
	 * At the end, any name or tag view left empty is removed from the layout.
	 */
	private static void setFooterText(final Context context, TextView tvInstName, TextView tvInstTag, ImageView ivInstLogo, TextView tvAppVer) {
		boolean isLogoAvailable = false;
		if (ivInstLogo != null) {
			isLogoAvailable = ImageUtility.setInstLogo(context, ivInstLogo);
			ivInstLogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the logo opens the about screen through AppNavigatorLib.aboutEIS.
					AppNavigatorLib.aboutEIS(context, true, true);
				}
			});
		}
		if (isLogoAvailable) {
			if (tvInstName != null) {
				String instName = PrefHelper.get(context).getInstName();
				if (StringUtility.isNotEmpty(instName)) {
					tvInstName.setText(instName);
				}
			}
			if (tvInstTag != null) {

				String instTagLine = PrefHelper.get(context).getInstTagLine();
				if (StringUtility.isNotEmpty(instTagLine)) {
					tvInstTag.setText(instTagLine);
				}
			}
		}

		if (tvAppVer != null) {
			// Cleared first, so a failed version lookup leaves the field empty and not with the
			// layout's text.
			tvAppVer.setText("");

			String displayVersionName = getDisplayVersionName(context);
			if (StringUtility.isNotEmpty(displayVersionName)) {

				// The appVer resource prefix followed by the display version, such as "2.4.57".
				tvAppVer.setText(context.getResources().getString(R.string.appVer) + displayVersionName);
			}
		}

		// Runs after filling, so a name or tag never set leaves the layout with GONE. This happens
		// when no logo was shown or the preference was empty. Text already present in the layout
		// keeps the view visible.
		if (tvInstName != null && StringUtility.isEmpty(tvInstName.getText().toString())) {
			tvInstName.setVisibility(View.GONE);

		}
		if (tvInstTag != null && StringUtility.isEmpty(tvInstTag.getText().toString())) {
			tvInstTag.setVisibility(View.GONE);

		}

	}

	/**
	 * Sets up the branch or admission switch by role, then fills code, name, tagline, user name
	 * with role, background colour and logo from PrefHelper. Name and tagline views left empty end
	 * up GONE.
	 */
	public static void setDrawerTxt(View navHeader, final Context context) {
		TextView tvInstCode = navHeader.findViewById(R.id.drawerInstCode);
		TextView tvInstName = navHeader.findViewById(R.id.drawerInstName);
		TextView tvInstTag = navHeader.findViewById(R.id.drawerInstTag);
		TextView tvUserName = navHeader.findViewById(R.id.textViewUserName);
		ImageView ivSwitchBranch = navHeader.findViewById(R.id.ivBranchSwitch);
		ImageView ivUserLogo = navHeader.findViewById(R.id.ivBranchSwitch);
		InstFormConfigDao configDao = new InstFormConfigDao(context);
		configDao.open();
		Boolean reAdmission = configDao.getConfigBoolean(ConfigPropName.allow_reAdmission, ConfigFormName.institute_common_setting, PrefHelper.get(context).getInstId());
		if (PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {

			// The role check ignores case. Students see the switch only when allow_reAdmission is
			// true, and it then opens the admission switch.
			if (!reAdmission) {
				ivSwitchBranch.setVisibility(View.INVISIBLE);
			} else {
				ivSwitchBranch.setVisibility(View.VISIBLE);
				((TextView) navHeader.findViewById(R.id.tvLabelBranchSwitch)).setText(R.string.txt_switch_admission);
				View.OnClickListener admissionSwitchListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppNavigatorLib.openAdmissionSwitchActivity(context);
					}
				};
				ivSwitchBranch.setOnClickListener(admissionSwitchListener);
				navHeader.findViewById(R.id.tvLabelBranchSwitch).setOnClickListener(admissionSwitchListener);
			}
		} else {
			// The count is null-checked before the comparison, so a missing branch count hides the
			// switch instead of unboxing null.
			if (PrefHelper.get(context).getInstBranchCount() != null && PrefHelper.get(context).getInstBranchCount() > 0) {
				if (ivSwitchBranch != null) {
					ivSwitchBranch.setVisibility(View.VISIBLE);
					View.OnClickListener branchSwitchListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppNavigatorLib.openBranchSwitchActivity(context);
						}
					};
					ivSwitchBranch.setOnClickListener(branchSwitchListener);
					navHeader.findViewById(R.id.tvLabelBranchSwitch).setOnClickListener(branchSwitchListener);
				}
			} else {
				if (ivSwitchBranch != null)
					ivSwitchBranch.setVisibility(View.GONE);
			}
		}
		// The label copies the icon's visibility, so both are VISIBLE, INVISIBLE or GONE together.
		if (ivSwitchBranch != null)
			navHeader.findViewById(R.id.tvLabelBranchSwitch).setVisibility(ivSwitchBranch.getVisibility());
		if (tvInstCode != null) {
			String instName = PrefHelper.get(context).getInstCode();
			if (StringUtility.isNotEmpty(instName)) {
				tvInstCode.setText(instName);
			}
		}

		// The tagline is set only when a name exists, so a tagline alone never shows.
		String instName = PrefHelper.get(context).getInstName();
		if (StringUtility.isNotEmpty(instName)) {
			tvInstName.setText(instName);

			if (StringUtility.isNotEmpty(PrefHelper.get(context).getInstTagLine()))
				tvInstTag.setText(PrefHelper.get(context).getInstTagLine());
		}

		String userName = PrefHelper.get(context).getUserName();
		if (StringUtility.isNotEmpty(userName)) {
			String role = PrefHelper.get(context).getRole();
			// Underscores in the role become spaces inside brackets: user "u1" with role "X_Y"
			// shows "u1 (X Y)". A null role adds nothing.
			role = role != null ? (" (" + role.replace("_", " ") + ")") : "";
			tvUserName.setText(userName + role);
		} else {
			tvUserName.setText("Welcome");
		}

		//change drawer header background
		String instBgColor = PrefHelper.get(context).getInstBgColor();
		// The preference must hold a string Color.parseColor accepts, such as "#1e88e5"; anything
		// else throws IllegalArgumentException here.
		if (StringUtility.isNotEmpty(instBgColor)) {
			View drawerHead = navHeader.findViewById(R.id.drawerHeading);
			drawerHead.setBackgroundColor(Color.parseColor(PrefHelper.get(context).getInstBgColor()));
		}

		// Set header logo
		ImageView appIcon = navHeader.findViewById(R.id.ivDrawerLogo);
		ImageUtility.setInstLogo(context, appIcon);

		if (StringUtility.isEmpty(tvInstName.getText().toString())) {
			tvInstName.setVisibility(View.GONE);

		}
		if (StringUtility.isEmpty(tvInstTag.getText().toString())) {
			tvInstTag.setVisibility(View.GONE);

		}
	}

	/**
	 * Fixed strings grouped under one nested class. The COMMAND_ values are the words "next",
	 * "prev", "num" and "finish".
	 */
	public static final class Onlinetest {
		public static final String MENU_PAUSHED_TXT = "Show Paused";
		public static final String MENU_ASSIGNED_TXT = "Show Assigned";
		public static final String TAB_NAME_QUESTION = "tabQuestion";
		public static final String TAB_NAME_QUESTION_DETAILS = "tabQuestionDetails";
		public static final String COMMAND_NEXT = "next";
		public static final String COMMAND_PREV = "prev";
		public static final String COMMAND_NUM = "num";
		public static final String COMMAND_FINISH = "finish";
		public static final String SELECTION_TYPE_SINGLE = "Single";
	}

	public static final class InstFormName {
		public static final String ONLINE_TEST = "onlineTest";

	}

	/**
	 * Reads a parameter from the data URI of the Activity's intent. Logged-out users are sent to
	 * login, shown a toast, and the activity is finished, which returns null. Otherwise the first
	 * query name matching name, ignoring case, has its value decrypted and parsed as an int. No
	 * URI, no match, a null decryption or a non-number all return null.
	 */
	public static Integer getIntentFilterParam_int(Context context, String name) {
		try {
			Uri uri = ((Activity) context).getIntent().getData();
			// The empty default lets the loop below run harmlessly when the intent has no data.
			Set<String> query = new HashSet<>();
			if (uri != null) {
				query = uri.getQueryParameterNames();
			}
			// The login check runs even when the intent carried no URI.
			if (!PrefHelper.isUserLoggedIn(context)) {
				AppNavigatorLib.openLoginActivity(context);
				Toast.makeText(context, "Please Login", Toast.LENGTH_SHORT).show();
				((Activity) context).finish();
			} else {
				for (String key : query) {
					if (key.equalsIgnoreCase(name)) {
						// Only the first value of a repeated parameter is used.
						String valueForUri = uri.getQueryParameters(key).get(0);
						String val = decryptIntentUrlId(context, valueForUri);
						return Integer.parseInt(val);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Encrypts with the same resource key that decryptIntentUrlId uses. Failures are logged and
	 * return null.
	 */
	public static String encryptIntentUrlId(Context context, String videoLibId) {
		try {
			String key = context.getResources().getString(R.string.aes_key_video_lib);
			return new AESEncryptor(key).encrypt(videoLibId);
		} catch (Exception e) {
			Log.e(LOG_TAG, "===encryptIntentUrlId()===" + e);
		}
		return null;

	}

	/**
	 * Used by getIntentFilterParam_int on deep-link values. Failures are logged and return null,
	 * which makes the later parseInt fail and the caller return null.
	 */
	public static String decryptIntentUrlId(Context context, final String videoLibId) {
		try {
			String key = context.getResources().getString(R.string.aes_key_video_lib);
			return new AESEncryptor(key).decrypt(videoLibId);
		} catch (Exception e) {
			Log.e(LOG_TAG, "===decryptIntentUrlId()===" + e);

		}
		return null;
	}

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Scales by the physical horizontal dpi divided by 160, not by the logical density. With
		// xdpi 403.4, 10 dp gives 10 × 2.521 = 25.2, which rounds to 25 px.
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

}
