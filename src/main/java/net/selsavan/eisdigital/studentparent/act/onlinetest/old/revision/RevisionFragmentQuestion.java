/*
 * Displays one question in review mode, showing the student's answer next to the correct one, plus
 * an optional hint and explanation. The fragment keeps no question data of its own. Other code
 * fills it through the public setters and visibility toggles, adding option views and then
 * checking them by id. Every view field is assigned only in onCreateView, so those calls must come
 * after the view exists. The report icon reflects the question's analysis status. When there is no
 * status, tapping it lets the student report the question, which ReportWrongAnsweredQuestion posts
 * to the server before changing the icon to pending.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.old.revision;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.UtilityService;

public class RevisionFragmentQuestion extends Fragment {

    ImageView imgViewNextBtnIcon, imgViewHint, imgViewAnswerStatus;

    LinearLayout layoutOptions, layoutHint, linLayoutBtnPrev, layoutExplanation;
    TextView tvQuestionNo, tvNextBtnTxt, tvAnswerStatus, tvYourAnswer, tvCorrectAnswer, tvReportQuestion;
    WebView wvQuestion, wvHint, wvExplanation;

    ImageView reportQuestion;
    RelativeLayout questionMainLayout;
    RelativeLayout loadingPanel;
    /**
     * Compared with LOLLIPOP in onCreateView to pick the separator backgrounds.
     */
    int sdk = android.os.Build.VERSION.SDK_INT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.revision_fragment_question, container, false);
        loadingPanel = (RelativeLayout) view.findViewById(R.id.loadingPanel);
        layoutOptions = (LinearLayout) view.findViewById(R.id.layoutOptions);
        linLayoutBtnPrev = (LinearLayout) view.findViewById(R.id.linLayoutBtnPrev);
        layoutHint = (LinearLayout) view.findViewById(R.id.layoutHint);
        layoutExplanation = (LinearLayout) view.findViewById(R.id.layoutExplanation);

        tvQuestionNo = (TextView) view.findViewById(R.id.tvQuestionNo);
        tvNextBtnTxt = (TextView) view.findViewById(R.id.tvNextBtnTxt);
        tvAnswerStatus = (TextView) view.findViewById(R.id.tvAnswerStatus);
        tvYourAnswer = (TextView) view.findViewById(R.id.tvYourAnswer);
        tvCorrectAnswer = (TextView) view.findViewById(R.id.tvCorrectAnswer);


        imgViewNextBtnIcon = (ImageView) view.findViewById(R.id.imgViewNextBtnIcon);
        imgViewHint = (ImageView) view.findViewById(R.id.imgViewHint);
        imgViewAnswerStatus = (ImageView) view.findViewById(R.id.imgViewAnswerStatus);

        questionMainLayout = (RelativeLayout) view.findViewById(R.id.questionMainLayout);
        reportQuestion = (ImageView) view.findViewById(R.id.reportQuestion);
        tvReportQuestion = (TextView) view.findViewById(R.id.tvReportQuestion);

        wvQuestion = (WebView) view.findViewById(R.id.wvQuestion);
        wvHint = (WebView) view.findViewById(R.id.wvHint);
        wvExplanation = (WebView) view.findViewById(R.id.wvExplanation);

        View viewSeparator1 = view.findViewById(R.id.viewSeparator1);
        View viewSeparator2 = view.findViewById(R.id.viewSeparator2);
        View viewSeparator3 = view.findViewById(R.id.viewSeparator3);
        View viewSeparator4 = view.findViewById(R.id.viewSeparator4);

        // All four separators get the same background: a plain colour before Lollipop, the
        // dashboard_institute_name drawable from Lollipop on.
        if (sdk < android.os.Build.VERSION_CODES.LOLLIPOP) {
            viewSeparator1.setBackgroundDrawable(getResources().getDrawable(R.color.list_separator));
            viewSeparator2.setBackgroundDrawable(getResources().getDrawable(R.color.list_separator));
            viewSeparator3.setBackgroundDrawable(getResources().getDrawable(R.color.list_separator));
            viewSeparator4.setBackgroundDrawable(getResources().getDrawable(R.color.list_separator));
        } else {
            viewSeparator1.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));
            viewSeparator2.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));
            viewSeparator3.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));
            viewSeparator4.setBackgroundDrawable(getResources().getDrawable(R.drawable.dashboard_institute_name));
        }
        // Passes the host activity's window, so whatever
        // UtilityService.secureToRecordAndScreenshot sets applies to that whole window, not just
        // this fragment.
        UtilityService.secureToRecordAndScreenshot(getContext(), getActivity().getWindow());
        return view;
    }


    public void showQuestionMainLayout(boolean show) {
        if (show) questionMainLayout.setVisibility(View.VISIBLE);
        else questionMainLayout.setVisibility(View.GONE);
    }

    /**
     * This is the only setter that checks its view for null, so calling it before onCreateView
     * does nothing rather than throwing.
     */
    public void showLoading(boolean show) {
        if (loadingPanel != null)
            if (show) loadingPanel.setVisibility(View.VISIBLE);
            else loadingPanel.setVisibility(View.GONE);
    }

    public void setQuestionNo(String questionNo) {
        tvQuestionNo.setText(UtilityService.htmlToText(questionNo, getContext()));
    }

    public void setQuestion(String question) {
        UtilityService.setHtmlToWebView(getContext(), question, wvQuestion);
    }

    /**
     * Callers give each option view an id; checkRadioButton and checkCheckbox later find those
     * views by that id inside layoutOptions.
     */
    public void addOption(View radioOrChechboxItem) {
        layoutOptions.addView(radioOrChechboxItem);
    }

    public void removeAllOptions() {
        layoutOptions.removeAllViews();
    }

    public void setAnswerStatus(String YourAnswerStatus) {
        tvAnswerStatus.setText(UtilityService.htmlToText(YourAnswerStatus, getContext()));
    }

    /**
     * right_wrong true shows the green check and false the red cross next to the student's answer.
     */
    public void setYourAnswer(String yourAnswer, boolean right_wrong) {
        tvYourAnswer.setText(UtilityService.htmlToText(yourAnswer, getContext()));
        if (right_wrong) imgViewAnswerStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green_24dp));
        else imgViewAnswerStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_cross_red_24));
    }

    public void setCorrectAnswer(String correctAnswer) {
        tvCorrectAnswer.setText(UtilityService.htmlToText(correctAnswer, getContext()));
    }

    public void setQuesHint(String questionHint) {
        UtilityService.setHtmlToWebView(getContext(), questionHint, wvHint);
    }

    public void showHintLayout(boolean show) {
        if (show) layoutHint.setVisibility(View.VISIBLE);
        else layoutHint.setVisibility(View.GONE);
    }

    public void setExplanation(String explanation) {
        UtilityService.setHtmlToWebView(getContext(), explanation, wvExplanation);
    }

    public void showExplanationLayout(boolean show) {
        if (show) layoutExplanation.setVisibility(View.VISIBLE);
        else layoutExplanation.setVisibility(View.GONE);
    }

    /**
     * The comparison ignores case, so "Done" or "DONE" shows the double-check icon; any other text
     * shows the right arrow.
     */
    public void setNextBtnText(String nextBtnText) {
        tvNextBtnTxt.setText(nextBtnText);
        if (nextBtnText.equalsIgnoreCase("Done"))
            imgViewNextBtnIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_double_inverse_24));
        else
            imgViewNextBtnIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_angle_right_inverse_24dp));
    }

    /**
     * The id must belong to a RadioButton added through addOption; the method only ever checks a
     * button and never unchecks one.
     */
    public void checkRadioButton(int radioId) {
        RadioButton radioButton = (RadioButton) layoutOptions.findViewById(radioId);
        if (!radioButton.isChecked()) radioButton.setChecked(true);
    }

    /**
     * Same lookup as checkRadioButton but for a CheckBox, so several options can end up checked;
     * the id must belong to a CheckBox in layoutOptions.
     */
    public void checkCheckbox(int radioId) {
        CheckBox checkBox = (CheckBox) layoutOptions.findViewById(radioId);
        if (!checkBox.isChecked()) checkBox.setChecked(true);
    }

    /**
     * Expects the option layout to contain rbTrue and rbFalse; only the exact string "true"
     * selects True, and anything else, including "True", selects False.
     */
    public void setTrue_FalseValue(String str) {
        RadioButton rbTrue = (RadioButton) layoutOptions.findViewById(R.id.rbTrue);
        RadioButton rbFalse = (RadioButton) layoutOptions.findViewById(R.id.rbFalse);
        if (str.equals("true")) rbTrue.setChecked(true);
        else rbFalse.setChecked(true);

    }

    public void setPrevBtnVisible(boolean visible) {
        if (visible) linLayoutBtnPrev.setVisibility(View.VISIBLE);
        else linLayoutBtnPrev.setVisibility(View.GONE);
    }

    public void hideReportQuestionStatus() {
        reportQuestion.setVisibility(View.GONE);
        tvReportQuestion.setVisibility(View.GONE);
    }

    /**
     * Status 1 shows a clock, 2 a green check and 3 a red cross; any other non-null value leaves
     * the current image. Only a null status shows the calculate icon and turns on the report
     * click.
     */
    public void setReportQuestionStatus(Integer AnalyseStatus, Integer ottestResultQuestionId) {
        reportQuestion.setVisibility(View.VISIBLE);
        tvReportQuestion.setVisibility(View.VISIBLE);
        if (AnalyseStatus != null) {
            if (AnalyseStatus.intValue() == 1) {
                reportQuestion.setImageResource(R.drawable.ic_clock_24dp);
                tvReportQuestion.setText(R.string.txt_reported);
            } else if (AnalyseStatus.intValue() == 2) {
                reportQuestion.setImageResource(R.drawable.ic_check_green_24dp);
                tvReportQuestion.setText(R.string.txt_report_accepted);
            } else if (AnalyseStatus.intValue() == 3) {
                reportQuestion.setImageResource(R.drawable.ic_cross_red_24);
                tvReportQuestion.setText(R.string.txt_report_rejected);
            }
        } else {
            reportQuestion.setImageResource(R.drawable.ic_baseline_calculate_24);
            tvReportQuestion.setText(R.string.txt_report);
            reportQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog cannot be dismissed by tapping outside, so the student must
                    // choose Ok or Cancel.
                    final AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setTitle("Confirmation")
                            .setMessage("Are sure that answer given by institute is not correct so you are reporting this questions?")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The Integer id is unboxed into the task's int constructor
                                    // parameter.
                                    new ReportWrongAnsweredQuestion(ottestResultQuestionId).execute();


                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Cancel only dismisses the dialog and leaves the screen open.
                                    dialog.dismiss();

                                }
                            })
                            .create();

                    // Button colours are applied once the dialog is shown, when its buttons are
                    // available.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {

                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnCancelText));


                        }
                    });

                    dialog.show();
                }
            });
        }


    }

    /**
     * Inner, non-static task, so it uses the fragment's showLoading and reportQuestion directly
     * when it finishes.
     */
    public class ReportWrongAnsweredQuestion extends AsyncTask<Void, Void, String> {

        /**
         * The context is taken from the fragment when the task object is created and is reused for
         * the request and the toasts.
         */
        Context context = getContext();
        int ottestQuestionResultId;

        public ReportWrongAnsweredQuestion(int ottestQuestionResultId) {
            this.ottestQuestionResultId = ottestQuestionResultId;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            Map<String, Object> map = new HashMap<>();

            // The request carries the question-result id and a constant true flag.
            map.put("ottestQuestionResultId", ottestQuestionResultId);
            map.put("isReportQuestion", true);

            String url = UrlHelper.getEisUrl(context) + "/rest/student/reportWrongAnsweredQuestion";
            // Public users post to the open_lms endpoint instead of /rest/student.
            if(PrefHelper.get(context).getPublicUser())url=UrlHelper.getEisUrl(context)+"/open_lms/reportWrongAnsweredQuestion";

            return HttpUtil.send(context, url, "post", map, PrefHelper.get(context).getAccessToken());
        }


        @Override
        protected void onPostExecute(String result) {
            showLoading(false);

            // An error, an empty body or the literal text "null" all count as failure; a reply
            // starting with ERROR is shown to the user as is, any other failure gets a generic
            // message.
            if (HttpUtil.hasError(result) || result.equals("") || result.equals("null")) {
                if (result.startsWith("ERROR")) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Unable to report question, please try again.", Toast.LENGTH_LONG).show();
                }
            } else {
                try {
                    Toast.makeText(context, "Report Submitted..", Toast.LENGTH_LONG).show();
                    // On success the icon becomes the clock, the same one used for status 1, and
                    // the click listener is replaced with one that does nothing, so this view
                    // cannot send a second report.
                    reportQuestion.setImageResource(R.drawable.ic_clock_24dp);
                    tvReportQuestion.setText(R.string.txt_reported);
                    reportQuestion.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });


                } catch (Exception e) {
                    Toast.makeText(context, "Failed to prepare view", Toast.LENGTH_SHORT).show();
                    // Logs under the literal tag "LOG_TAG".
                    Log.e("LOG_TAG", e.getMessage());
                    e.printStackTrace();
                }
            }
        }

    }

}
