/*
 * Runs a two-step student registration wizard on a stepper base class, reading the registration
 * command and a re-admission flag from the launching intent. When the stepper completes, step
 * two's form is validated and a confirmation dialog appears. Its choices (register without
 * payment, go for payment, cancel) depend on the addPayment permission, a form-level hide flag and
 * two institution config flags. Registration posts the whole command as JSON on a background task
 * and sends the parsed reply to an EMI screen or a multi-action screen. Payment either opens an
 * EMI screen at once or first fetches a payment command from the server.
 */
package net.selsavan.eisdigital.studentbo.registration;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.mobile.domain.StudentProfileBasicDetails;
import com.selsavan.stud.command.FeePaymentCommand;
import com.selsavan.stud.command.PaymentCommand;
import com.selsavan.stud.command.RestStudentRegistrationCommand;
import com.selsavan.stud.dto.StudentRegResponseCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.studentbo.registration.fragment.StudentRegStepOneFragment;
import net.selsavan.eisdigital.studentbo.registration.fragment.StudentRegStepTwoFragment;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.MenuManager;
import net.selsavan.eisdigital.util.StringUtility;

public class StudentRegistrationActivity extends StudentProgressMobileStepper {

	/**
	 * Order matters: index 0 is step one and index 1 is step two, which validateAndRegister relies
	 * on.
	 */
	List<Class> stepperFragmentList = new ArrayList<>();

	/**
	 * Holds the base context, used for toasts, navigation, the DAO and HTTP calls; dialogs use the
	 * activity itself instead.
	 */
	Context context;
	ProgressDialog progressDialog;
	/**
	 * Shared by every registration and payment handler below; the register request serializes it
	 * whole.
	 */
	public RestStudentRegistrationCommand command;

	/**
	 * Bundle.get returns null when the extra is absent, so this Boolean can be null.
	 */
	public Boolean isReAdmission;

	InstFormConfigDao instFormConfigDao;

	@Override
	public List<Class> init() {
		// Stored statically so getInstance can hand out this activity; it stays null until init
		// has run.
		activityA = StudentRegistrationActivity.this;
		context = getBaseContext();
		// Precondition: the intent must carry extras, and "command" must hold a
		// RestStudentRegistrationCommand, or the cast throws.
		command = (RestStudentRegistrationCommand) getIntent().getExtras().get("command");
		isReAdmission = (Boolean) getIntent().getExtras().get("isReAdmission");

		stepperFragmentList.add(StudentRegStepOneFragment.class);
		stepperFragmentList.add(StudentRegStepTwoFragment.class);
		instFormConfigDao = new InstFormConfigDao(context);

		return stepperFragmentList;
	}

	static StudentRegistrationActivity activityA;

	/**
	 * Returns whatever init last stored, or null before any init.
	 */
	public static StudentRegistrationActivity getInstance() {
		return activityA;
	}


	@Override
	public void onBackPressed() {
		// On the first page the activity closes; on any later page the stepper goes back one page
		// instead.
		if (mBaseStepper.CURRENT_PAGE == 0) {
			super.onBackPressed();
		} else {
			// BackButtonConfig is called both before and after the page change, and updateUI then
			// refreshes the view for the new page.
			BackButtonConfig();
			mBaseStepper.onBackButtonClicked();
			BackButtonConfig();
			updateUI();
		}

	}

	@Override
	public void onStepperCompleted() {
		validateAndRegister();
	}

	AlertDialog searchDialog;

	/**
	 * Builds the terms dialog from a layout; only the approve button acts, opening login with its
	 * flag set to true.
	 */
	public void termsAndConditionsPopUp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(StudentRegistrationActivity.this);
		LayoutInflater layoutInflater = getLayoutInflater();
		View termsAndCondLayout = layoutInflater.inflate(R.layout.layout_terms_and_conditions_popup, null);

		Button btnDisagree = termsAndCondLayout.findViewById(R.id.btn_disagree);
		Button btnApprove = termsAndCondLayout.findViewById(R.id.btn_approve);
		Button btnSkip = termsAndCondLayout.findViewById(R.id.btn_skip);

		btnApprove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppNavigator.login(context, true, null, null, null, null);
			}
		});

		btnDisagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});


		builder.setView(termsAndCondLayout);
		// Both back-press cancel and outside-touch cancel are turned off, so the dialog stays
		// until a button handler closes it.
		builder.setCancelable(false);
		searchDialog = builder.create();
		searchDialog.setCanceledOnTouchOutside(false);
		searchDialog.show();

	}

	/**
	 * Kept as a field so the show listener can look up its buttons after creation.
	 */
	AlertDialog paymentConfrmDialog;

	/**
	 * Picks the confirm dialog's buttons. Example: with both restrictions on and the hide flag
	 * off, only "Register Without Payment" and Cancel appear, whatever the permission.
	 */
	protected void showCompletedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(StudentRegistrationActivity.this);
		String msg = "";
		msg = "Are you sure to register student";
		boolean isPermit = MenuManager.isPermitted(RestActionEnum.addPayment, context);
		boolean hideRegisterWithoutPaymentOnWeb = command.getConfigEnqStdFormCommand().getHideRegisterWithoutPaymentOnWeb();
		//get payment status
		boolean restrictPaymentByMi = instFormConfigDao.getConfigBoolean(ConfigPropName.restrict_payment_mi,
				ConfigFormName.demo_payment_setting, PrefHelper.get(context).getInstId());
		boolean restrictPaymentByUser = instFormConfigDao.getConfigBoolean(ConfigPropName.restrict_payment_by_user,
				ConfigFormName.payment_restriction_setting, PrefHelper.get(context).getInstId());
		builder.setTitle("Register Student");

		// With both restrictions on, "Go For Payment" is never offered; either the no-permission
		// message or register-only is shown.
		if (restrictPaymentByUser && restrictPaymentByMi) {
			if (hideRegisterWithoutPaymentOnWeb) {
				builder.setMessage("No Permission to Register or Add Payment").setCancelable(true)
						.setNeutralButton("Cancel", null);
			} else if (!isPermit) {
				builder.setMessage(msg).setCancelable(true).setPositiveButton("Register Without Payment", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								registerStudent();
							}
						}
				)
						.setNeutralButton("Cancel", null);
			} else {
				builder.setMessage(msg).setCancelable(true).setPositiveButton("Register Without Payment", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								registerStudent();
							}
						}
				)
						.setNeutralButton("Cancel", null);

			}
		} else {
			// Hide flag on: payment is the only way to register, so without the addPayment
			// permission nothing but Cancel remains.
			if (hideRegisterWithoutPaymentOnWeb) {
				if (isPermit) {
					builder.setMessage(msg).setCancelable(true).setNegativeButton("Go For Payment", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							getPaymentDetails();
						}
					}).setNeutralButton("Cancel", null);
				} else {
					builder.setMessage("No Permission to Register or Add Payment").setCancelable(true)
							.setNeutralButton("Cancel", null);
				}
			} else {
				// Hide flag off: an unpermitted user gets register-only, and a permitted user gets
				// both register and payment.
				if (!isPermit) {
					builder.setMessage(msg).setCancelable(true).setPositiveButton("Register Without Payment", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									registerStudent();
								}
							}
					)
							.setNeutralButton("Cancel", null);
				} else {
					builder.setMessage(msg).setCancelable(true).setPositiveButton("Register Without Payment", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									registerStudent();
								}
							}
					).setNegativeButton("Go For Payment", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							getPaymentDetails();
						}
					}).setNeutralButton("Cancel", null);
				}
			}
		}


		paymentConfrmDialog = builder.create();
		// Buttons are recoloured in onShow because the dialog's buttons are only reachable through
		// getButton once it is shown.
		paymentConfrmDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				Button positiveButton = paymentConfrmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));

				Button negativeButton = paymentConfrmDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));

				Button neutralButton = paymentConfrmDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
				neutralButton.setTextColor(getResources().getColor(R.color.btnCancelText));

			}
		});
		paymentConfrmDialog.show();
	}

	protected void showDialogMsg(String title, String msg) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(true)
				.setPositiveButton("Ok", null).create().show();
	}


	public void validateAndRegister() {
		// Assumes the fragment at index 1 in the fragment manager is step two; a different order
		// makes this cast throw.
		StudentRegStepTwoFragment studentRegStepTwoFragment =
				(StudentRegStepTwoFragment) getSupportFragmentManager().getFragments().get(1);
		if (studentRegStepTwoFragment.validateRegFormTwo()) {
			showCompletedDialog();
		}
	}


	public void registerStudent() {
		// The server gets one parameter, the full command as JSON under "jsonRegCommand".
		Map<String, Object> param = new HashMap<>(0);
		param.put("jsonRegCommand", JsonUtil.objectToJson(command));
		new RegisterStudentAsyncTask(param).execute();
	}

	public void registerStudentSuccessHandler(String response) {
		// Transport failures and error replies show the raw response text and stop before parsing.
		if (HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
			Toast.makeText(context, response, Toast.LENGTH_LONG).show();
			return;
		}
		// Three outcomes: a parsed reply with no error message succeeds, a parsed reply with a
		// message shows it in a dialog, and a reply that is empty or cannot be parsed gives a
		// toast.
		if (StringUtility.isNotEmpty(response)) {
			StudentRegResponseCommand responseCommand = JsonUtil.jsonToObject(response, StudentRegResponseCommand.class);
			if (responseCommand != null) {
				if (StringUtility.isEmpty(responseCommand.getErrorMsg())) {
					regSuccessHandler(responseCommand);
				} else {
					showDialogMsg("Failed to Register", responseCommand.getErrorMsg());
				}
			} else {
				Toast.makeText(context, "Failed to register", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, "Failed to register student", Toast.LENGTH_LONG).show();
		}
	}

	public void regSuccessHandler(StudentRegResponseCommand responseCommand) {
		// The last name is added only when non-empty: first "A" with last "B" gives "A B", and
		// with an empty last name gives "A".
		String name = command.getStudentRegCommand().getFirstName();
		if (StringUtility.isNotEmpty(command.getStudentRegCommand().getLastName())) {
			name = name + " " + command.getStudentRegCommand().getLastName();
		}
		// EMI registrations go to EMI setup with the enquiry number from the reply and close this
		// activity; others go to the superclass's multi-action screen.
		if (command.getStudentRegCommand().getIsEmiPayment()) {
			AppNavigator.defineEMIActivity(context, responseCommand.getEnquiryNo(), null,
					name, command.getStudentRegCommand().getCourseId(), responseCommand, command.getCourseWiseEMI());
			finish();
		} else {
			super.openMultiActionActivity(responseCommand, command.getCourseWiseEMI(), name, command.getStudentRegCommand().getIsEmiPayment());
		}

	}

	/**
	 * Runs the register POST off the main thread; onPreExecute and onPostExecute run on the main
	 * thread, around the request.
	 */
	class RegisterStudentAsyncTask extends AsyncTask<Void, Void, String> {
		Map<String, Object> param;

		public RegisterStudentAsyncTask(Map<String, Object> param) {
			this.param = param;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress dialog is created on first use and reused for later submissions.
			if (progressDialog == null)
				createLoadingDialog();
			progressDialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {
			// URL is the role-specific base URL plus "/restRegisterStudent", sent with the stored
			// access token.
			return HttpUtil.send(context,
					UrlHelper.getEisRestUrlWithRole(context) + "/" + "restRegisterStudent"
					, "POST", param,
					PrefHelper.get(context).getAccessToken());

		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// The dialog is dismissed before the handler runs, so any toast or dialog from the
			// handler is not covered by the spinner.
			if (progressDialog != null)
				progressDialog.dismiss();
			registerStudentSuccessHandler(response);
		}
	}

	/**
	 * Builds an indeterminate spinner; only outside touches are blocked, and the back key can
	 * still cancel it under the dialog's default.
	 */
	public void createLoadingDialog() {
		progressDialog = new ProgressDialog(StudentRegistrationActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("Register Student");
		progressDialog.setMessage("Please wait...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Fetches a prepared payment command for the branch group; unlike registration it shows no
	 * progress dialog.
	 */
	class GetPaymentDetailAsyncTask extends AsyncTask<Void, Void, String> {
		Map<String, Object> param;

		public GetPaymentDetailAsyncTask(Map<String, Object> param) {
			this.param = param;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Posts brncmpgrpId to "preparePaymentCommandForRegistration" under the same role base
			// URL and token.
			return HttpUtil.send(context,
					UrlHelper.getEisRestUrlWithRole(context) + "/" + "preparePaymentCommandForRegistration",
					"post", param,
					PrefHelper.get(context).getAccessToken());
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			getPaymentCommandSuccessHandler(response);
		}
	}

	/**
	 * EMI payments skip the server and open the EMI-with-payment screen with the full command;
	 * others fetch a payment command first.
	 */
	public void getPaymentDetails() {
		if (command.getStudentRegCommand().getIsEmiPayment()) {
			// The space is always added, so a null last name yields "A " with a trailing space.
			String name = command.getStudentRegCommand().getFirstName() + " " +
					(command.getStudentRegCommand().getLastName() != null ? command.getStudentRegCommand().getLastName() : "");
			AppNavigator.defineEMI_R_WP_Activity(context, null, name,
					command.getStudentRegCommand().getCourseId(), command.getCourseWiseEMI(), command.getStudentRegCommand().getCommittedFee(),
					command.getStudentRegCommand().getBrncmpgrpId(), command);
		} else {
			Map<String, Object> param = new HashMap<>(0);
			param.put("brncmpgrpId", command.getStudentRegCommand().getBrncmpgrpId());
			new GetPaymentDetailAsyncTask(param).execute();
		}
	}

	/**
	 * Failed or error responses show the raw response text and stop before parsing.
	 */
	public void getPaymentCommandSuccessHandler(String response) {
		if (HttpUtil.isFailed(response) || HttpUtil.hasError(response)) {
			Toast.makeText(context, response, Toast.LENGTH_LONG).show();
			return;
		}
		// If parsing gives null or the command carries a non-empty error, nothing further happens
		// and no message is shown.
		PaymentCommand paymentCommand = JsonUtil.jsonToObject(response, PaymentCommand.class);
		if (paymentCommand != null && ((paymentCommand.getError() == null) || paymentCommand.getError().isEmpty())) {
			StudentProfileBasicDetails basicDetails = new StudentProfileBasicDetails();
			// Only the first name is set on the profile details passed to the payment screen.
			basicDetails.setName(command.getStudentRegCommand().getFirstName());


			FeePaymentCommand feePaymentCommand = new FeePaymentCommand();
			//committed fees set in registration flow

			feePaymentCommand.setCommittedFee(command.getStudentRegCommand().getCommittedFee());
			feePaymentCommand.setRemainingFee(command.getStudentRegCommand().getCommittedFee());
			feePaymentCommand.setRegistrationDate(command.getStudentRegCommand().getRegistrationDate());

			// Precondition: the server's payment command must already hold a fee payment command.
			// Remaining fee is set equal to committed fee, so a committed 5000 shows 5000
			// remaining.
			paymentCommand.getFeePaymentCommand().setCommittedFee(command.getStudentRegCommand().getCommittedFee());
			paymentCommand.getFeePaymentCommand().setRemainingFee(command.getStudentRegCommand().getCommittedFee());
			paymentCommand.getFeePaymentCommand().setRegistrationDate(command.getStudentRegCommand().getRegistrationDate());

			basicDetails.setIsPaymentEmi(command.getStudentRegCommand().getIsEmiPayment());
			// Opens payment with the server's payment command and the full registration command,
			// with its final flag set to true.
			AppNavigator.openPaymentActivityBORegWPay(context, basicDetails, paymentCommand, command, null, true);
		}

	}
}
