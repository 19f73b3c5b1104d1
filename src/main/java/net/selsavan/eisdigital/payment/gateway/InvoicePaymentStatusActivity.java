/*
 * Shows the result of an invoice payment from an InvoicePaymentStatusResponse passed in the intent
 * under "respDto", or a failure dialog when that extra is missing. initComponents binds the views
 * first, then setInvoiceStatus fills them from the invoice and from the optional step list. The
 * user can share a PNG screenshot of the page through a FileProvider URI. Every way out goes
 * through onBackPressed, which returns result code 100 with paymentDone set to true.
 */
package net.selsavan.eisdigital.payment.gateway;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.selsavan.payment.domain.InstituteInvoice;
import com.selsavan.payment.dto.InvoicePaymentStatusResponse;

import java.io.File;
import java.util.Date;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.FileUtility;
import net.selsavan.eisdigital.util.StringUtility;

public class InvoicePaymentStatusActivity extends AppCompatActivity {
	Context context;
	InvoicePaymentStatusResponse respDto;
	CustomDialogWithMsg customDialogWithMsg;

	TextView tvInvoiceNo, tvGatewayReferenceNo, tvName, tvAmount, tvMobile, tvEmail, tvDate, tvStatusPaid, tvStatusUnpaid,
			tvDesc, tvInvoiceMsg;
	LinearLayout layoutDate, layoutDesc, layoutPage, layoutStatusList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_payment_status);

		context = this;

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		respDto = (InvoicePaymentStatusResponse) getIntent().getSerializableExtra("respDto");
		// Must run before the null check, because both branches use layoutPage and the failure
		// branch also uses customDialogWithMsg.
		initComponents();

		// With no response the page stays hidden and only the failure dialog is shown.
		if (respDto == null) {
			layoutPage.setVisibility(View.GONE);
			customDialogWithMsg.showFailMessage("Failed to show Invoice Status", false);
		} else {
			setInvoiceStatus();
			layoutPage.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {

			case android.R.id.home:
				onBackPressed();
				return true;

		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * The result is always code 100 with paymentDone true, whether the invoice is paid or not, so
	 * the caller cannot tell the outcome from this intent.
	 */
	public void onBackPressed() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("paymentDone", true);
		setResult(100, resultIntent);
		finish();
	}

	/**
	 * Requires a non-null InstituteInvoice with a non-null status; empty gateway order id and
	 * email are shown as N/A, and the date and description rows are hidden when absent.
	 */
	private void setInvoiceStatus() {
		InstituteInvoice ii = respDto.getInstituteInvoice();
		tvInvoiceNo.setText(ii.getInvoiceNo());
		tvGatewayReferenceNo.setText(StringUtility.isNotEmpty(ii.getGatewayOrderId()) ? ii.getGatewayOrderId() : "N/A");
		tvName.setText(ii.getUserName());
		tvAmount.setText("" + ii.getAmount());
		tvMobile.setText(ii.getMobile());
		tvEmail.setText(StringUtility.isNotEmpty(ii.getEmail()) ? ii.getEmail() : "N/A");
		if (ii.getInvoicePaymentDate() != null) {
			// A twelve-hour time with an AM/PM marker.
			tvDate.setText(DateUtility.dateToString(ii.getInvoicePaymentDate(), "dd MMM yyyy hh:mm a"));
			layoutDate.setVisibility(View.VISIBLE);
		} else {
			layoutDate.setVisibility(View.GONE);
		}
		if (StringUtility.isNotEmpty(ii.getInvoiceDesc())) {
			tvDesc.setText(ii.getInvoiceDesc());
			layoutDesc.setVisibility(View.VISIBLE);
		} else {
			layoutDesc.setVisibility(View.GONE);
		}
		// The status match ignores case, so "paid" and "Paid" also count; only the paid branch
		// changes the title, and any other status shows the unpaid label in red.
		if (ii.getInvoiceStatus().equalsIgnoreCase("PAID")) {
			tvStatusPaid.setVisibility(View.VISIBLE);
			tvStatusUnpaid.setVisibility(View.GONE);

			tvAmount.setTextColor(getResources().getColor(R.color.green));

			setTitle("Payment Success");
		} else {
			tvStatusPaid.setVisibility(View.GONE);
			tvStatusUnpaid.setVisibility(View.VISIBLE);

			tvAmount.setTextColor(getResources().getColor(R.color.red_matte));
		}
		if (StringUtility.isNotEmpty(respDto.getMsg())) {
			tvInvoiceMsg.setText(respDto.getMsg());
		} else {
			tvInvoiceMsg.setText("");
		}

		// Only the step entries at 1 and 2 are shown, and getStepStatus must hold entries at the
		// same positions.
		if (respDto.getStepList() != null && !respDto.getStepList().isEmpty()) {
			layoutStatusList.setVisibility(View.VISIBLE);

			String st1 = (String) respDto.getStepList().get(1);
			Boolean ss1 = (Boolean) respDto.getStepStatus().get(1);
			ImageView ivStatus1 = (ImageView) findViewById(R.id.ivStatus1);
			TextView tvStatus1 = (TextView) findViewById(R.id.tvStatus1);
			if (StringUtility.isNotEmpty(st1)) {
				tvStatus1.setText(st1);
				// A missing status counts as failed and gets the red cross.
				if (ss1 == null || !ss1) {
					ivStatus1.setImageDrawable(getResources().getDrawable(R.drawable.ic_cross_red_24));
				} else {
					ivStatus1.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green_24dp));
				}
			} else {
				ivStatus1.setVisibility(View.GONE);
				tvStatus1.setVisibility(View.GONE);
			}

			String st2 = (String) respDto.getStepList().get(2);
			Boolean ss2 = (Boolean) respDto.getStepStatus().get(2);
			ImageView ivStatus2 = (ImageView) findViewById(R.id.ivStatus2);
			TextView tvStatus2 = (TextView) findViewById(R.id.tvStatus2);
			if (StringUtility.isNotEmpty(st2)) {
				tvStatus2.setText(st2);
				if (ss2 == null || !ss2) {
					ivStatus2.setImageDrawable(getResources().getDrawable(R.drawable.ic_cross_red_24));
				} else {
					ivStatus2.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green_24dp));
				}
			} else {
				ivStatus2.setVisibility(View.GONE);
				tvStatus2.setVisibility(View.GONE);
			}
		}
	}

	private void initComponents() {
		customDialogWithMsg = new CustomDialogWithMsg(context, false);

		layoutPage = (LinearLayout) findViewById(R.id.layoutPage);

		tvInvoiceNo = (TextView) findViewById(R.id.tvInvoiceNo);
		tvGatewayReferenceNo = (TextView) findViewById(R.id.tvGatewayReferenceNo);
		tvName = (TextView) findViewById(R.id.tvName);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvMobile = (TextView) findViewById(R.id.tvMobile);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvStatusPaid = (TextView) findViewById(R.id.tvStatusPaid);
		tvStatusUnpaid = (TextView) findViewById(R.id.tvStatusUnpaid);
		tvDesc = (TextView) findViewById(R.id.tvDesc);

		layoutDate = (LinearLayout) findViewById(R.id.layoutDate);
		layoutDesc = (LinearLayout) findViewById(R.id.layoutDesc);
		layoutStatusList = (LinearLayout) findViewById(R.id.layoutStatusList);
		// Hidden here and shown again only when the response carries a non-empty step list.
		layoutStatusList.setVisibility(View.GONE);

		tvInvoiceMsg = (TextView) findViewById(R.id.tvInvoiceMsg);
	}

	/**
	 * Clears the screenshot folder before storing the new capture, so only the latest one stays on
	 * disk; the file is named from the current time.
	 */
	public void shareReceipt(View view) {
		Bitmap bitmap = getScreenShot(layoutPage);
		if (bitmap != null) {
			FileUtility.deleteAllFiles(FileUtility.SCREENSHOTS_DIR);
			File file = FileUtility.storeScreenshot(bitmap,
					DateUtility.dateToString(new Date(),
							"MMM-dd-yyyy-hh_mm_ssa") + ".png");
			shareImage(file, "Payment Receipt");
		}
	}

	/**
	 * Draws the view at its current size into a new bitmap, so the view must already be laid out
	 * with a non-zero width and height, which createBitmap requires.
	 */
	public Bitmap getScreenShot(View view) {
		View screenView = view;
		Bitmap bitmap = Bitmap.createBitmap(screenView.getWidth(),
				screenView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screenView.layout(screenView.getLeft(),
				screenView.getTop(),
				screenView.getRight(),
				screenView.getBottom());
		screenView.draw(canvas);
		return bitmap;
	}

	private void shareImage(File file, String msg) {
		// The authority passed is the package name, so a FileProvider with that same authority
		// must be declared for this call to succeed.
		Uri uri = FileProvider.getUriForFile(context,
				context.getApplicationContext().getPackageName(), file);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Test result");
		intent.putExtra(Intent.EXTRA_TEXT, msg);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		// If no app can take the share intent, a toast is shown instead.
		try {
			startActivity(Intent.createChooser(intent, "Share Screenshot"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "No App Available", Toast.LENGTH_LONG).show();
		}

	}

	public void closeActivity(View view) {
		onBackPressed();
	}
}
