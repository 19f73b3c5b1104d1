/*
 * Shows one question of a section-wise online test, a row of section tabs, and dialogs for
 * instructions, answer counts and the full question paper. The host must be a
 * BeginSectionWiseTestActivity: the fragment casts getActivity() to it, takes its config, service
 * and language from it, and hands tab taps, menu actions and question jumps back to it. The
 * activity drives the fragment through the public setters. Each tab view holds two tags: its
 * default tag is the section sequence id, and the tag keyed by R.id.linLayoutSections is a Boolean
 * selected flag. The selected, next and previous lookups read those tags. onCreateView must run
 * before any other method, because it binds every view, stores the inflater and opens the three
 * DAOs.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.starttest;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selsavan.onlinetest.hib.OtLanguage;
import com.selsavan.onlinetest.hib.OtTestQuestionResultSection;
import com.selsavan.onlinetest.hib.OtTestSectionSeq;
import com.selsavan.onlinetest.hib.Otquestion;
import com.selsavan.onlinetest.hib.Ottestconfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.studentparent.dao.OttestQuestionResultSectionDao;
import net.selsavan.eisdigital.studentparent.dao.OttestSectionDao;
import net.selsavan.eisdigital.studentparent.service.TestStartService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentSectionWiseQuestion extends Fragment {

    final String LOG_TAG = "EISDig_frgmntQues";
    TextView tvQuestionNo, tvSectionInstruction;
    TextView tfLoadingMsg, tvSelectedLanguage, tvHint;
    CustomDialogWithMsg customDialogWithMsg;
    RelativeLayout loadingPanel;
    LayoutInflater inflater;
    RelativeLayout questionMainLayout;
    LinearLayout layoutOptions;
    WebView wvQuestion;
    ImageView imgViewHint, ivMoreAction;
    HorizontalScrollView hsSections;
    TextView tvInstructionTitle;
    /**
     * Status labels loaded from resources. showAllQuestionStatus passes indexes 1 to 4 as count
     * filters, so the array must hold at least five entries.
     */
    String[] answerStatusArr;
    InstFormConfigDao instFormConfigDao;
    OttestSectionDao ottestSectionDao;
    LinearLayout linLayoutSections;
    OttestQuestionResultSectionDao ottestQuestionResultSectionDao;
    /**
     * Instruction HTML fetched by GetAllInstructionsAsyncTask. It stays null until a fetch returns
     * a non-empty list, and the menu fetches again while it is null or empty.
     */
    List<String> allInstructions;

    Button btnMarkAsReview;
    Button btnNext;
    Button btnPrev;

    int sdk = android.os.Build.VERSION.SDK_INT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The DAOs are opened here because the tab builder, the overflow menu and the status
        // dialog query them later.
        View view = inflater.inflate(R.layout.fragment_section_wise_question, container, false);
        instFormConfigDao = new InstFormConfigDao(getContext());
        instFormConfigDao.open();

        ottestSectionDao = new OttestSectionDao(getContext());
        ottestSectionDao.open();

        ottestQuestionResultSectionDao = new OttestQuestionResultSectionDao(getContext());
        ottestQuestionResultSectionDao.open();

        customDialogWithMsg = new CustomDialogWithMsg(getContext(), true);
        loadingPanel = view.findViewById(R.id.loadingPanel);
        questionMainLayout = view.findViewById(R.id.questionMainLayout);
        layoutOptions = view.findViewById(R.id.layoutOptions);
        btnPrev = view.findViewById(R.id.btnPrev);
        btnNext = view.findViewById(R.id.btnNext);
        btnMarkAsReview = view.findViewById(R.id.btnMarkAsReview);
        tvQuestionNo = view.findViewById(R.id.tvQuestionNo);
        tvSectionInstruction = view.findViewById(R.id.tvSectionInstruction);
        linLayoutSections = view.findViewById(R.id.linLayoutSections);
        hsSections = view.findViewById(R.id.hsSections);
        tvInstructionTitle = view.findViewById(R.id.tvInstructionTitle);
        imgViewHint = view.findViewById(R.id.imgViewHint);
        tvHint = view.findViewById(R.id.tvHint);
        wvQuestion = view.findViewById(R.id.wvQuestion);
        tfLoadingMsg = view.findViewById(R.id.tfLoadingMsg);
        tvSelectedLanguage = view.findViewById(R.id.tvSelectedLanguage);
        tvSelectedLanguage.setVisibility(View.GONE);

        // Long-press is turned off on the question WebView, and the same call is made on every
        // WebView in the question paper dialog.
        UtilityService.disableLongClickOnWebView(wvQuestion);

        ivMoreAction = view.findViewById(R.id.ivMoreAction);
        ivMoreAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreOptionPopup(view);
            }
        });

        answerStatusArr = getResources().getStringArray(R.array.answerStatus);

        // The inflater is kept because addAllSectionViews, showQuestionPaper and
        // addQuestionsToDialogView inflate tabs and rows with it after this method returns.
        this.inflater = inflater;

        // The activity's window is passed here, so this setting covers the whole activity and not
        // only this fragment's views.
        UtilityService.secureToRecordAndScreenshot(getContext(), getActivity().getWindow());

        return view;
    }

    public void showQuestionMainLayout(boolean isShow) {
        if (isShow) {
            questionMainLayout.setVisibility(View.VISIBLE);
        } else {
            questionMainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The loading panel and the question layout always take opposite visibility. The null check
     * lets callers reach this before the view exists without crashing. The message is set even
     * when hiding, so callers pass "" to clear it.
     */
    public void showLoading(boolean isShow, String msg) {
        if (loadingPanel != null) {
            if (isShow) {
                loadingPanel.setVisibility(View.VISIBLE);
            } else {
                loadingPanel.setVisibility(View.GONE);
            }
            showQuestionMainLayout(!isShow);
            tfLoadingMsg.setText(msg);
        }
    }

    /**
     * Question HTML goes to a WebView rather than a TextView, so markup the TextView conversion
     * would lose can still be rendered.
     */
    public void setQuestion(String quesHtml) {

        UtilityService.setHtmlToWebView(getContext(), quesHtml, wvQuestion);
    }

    public void setQuestionNo(String questionNo) {
        tvQuestionNo.setText(UtilityService.htmlToText(questionNo, getContext()));
    }

    /**
     * An empty text hides both the title and the instruction. Otherwise the TextView shows a
     * plain-text version, and a tap opens the original HTML in a WebView dialog.
     */
    public void setSectionInstruction(final String txt) {
        if (StringUtility.isEmpty(txt)) {
            tvSectionInstruction.setVisibility(View.GONE);
            tvInstructionTitle.setVisibility(View.GONE);
        } else {
            tvInstructionTitle.setVisibility(View.VISIBLE);
            tvSectionInstruction.setVisibility(View.VISIBLE);
            tvSectionInstruction.setText(UtilityService.htmlToText(txt, getContext()));

            // The listener is replaced on every call, so a tap always opens the txt from the
            // latest call.
            tvSectionInstruction.setOnClickListener(null);
            tvSectionInstruction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customDialogWithMsg.showDialogMessageWebView("Instruction", txt, false);
                }
            });
        }
    }

    public void setSelectedLanguage(OtLanguage otLanguage) {
        if (otLanguage == null) {
            tvSelectedLanguage.setVisibility(View.GONE);
        } else {
            tvSelectedLanguage.setVisibility(View.VISIBLE);
            tvSelectedLanguage.setText(otLanguage.getShortCode());
        }
    }

    public void addOption(View view) {
        layoutOptions.addView(view);
    }

    public void removeAllOptions() {
        layoutOptions.removeAllViews();
    }

    /**
     * Only "Finish", in any letter case, gets the double-check icon. Any other label gets the
     * right arrow.
     */
    public void setNextBtnText(String txt) {
        btnNext.setText(txt);

        if (txt.equalsIgnoreCase("Finish")) {
            btnNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_double_inverse_24, 0);
        } else {
            btnNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_angle_right_inverse_24dp, 0);
        }
    }

    public void showHintIcon(boolean show) {
        if (show) {
            imgViewHint.setVisibility(View.VISIBLE);
        } else {
            imgViewHint.setVisibility(View.GONE);
        }
        // The hint label copies the icon's visibility, so the two always show or hide together.
        tvHint.setVisibility(imgViewHint.getVisibility());
    }

    /**
     * Rebuilds the tab strip from scratch. A null or empty list leaves it empty, and then the
     * selected, next and previous lookups all return null. Each tab starts unselected until
     * setSelectedSectionBackground marks one.
     */
    public void addAllSectionViews(List<OtTestSectionSeq> subSections, final TestStartService testStartService, Ottestconfig ottestconfig) {

        linLayoutSections.removeAllViews();

        if (subSections != null && !subSections.isEmpty()) {

            for (OtTestSectionSeq subSection : subSections) {

                View view = inflater.inflate(R.layout.layout_test_section, null);
                // The sequence id goes in the default tag, which the click handler, the lookups
                // and scrollSectionTo read back as an Integer.
                view.setTag(subSection.getOtTestSectionSeqId());
                // The selected flag must be set as a Boolean on every tab, because the lookups
                // unbox it without a null check.
                view.setTag(R.id.linLayoutSections, false);  //selected

                TextView tvSectionTitle = view.findViewById(R.id.tvSectionTitle);
                // The tab title is the parent section's name from the DAO. The sub-section's own
                // name appears below it.
                tvSectionTitle.setText(ottestSectionDao.findById(subSection.getOtTestSectionId()).getName());

                TextView tvSubSectionTitle = view.findViewById(R.id.tvSubSectionTitle);
                tvSubSectionTitle.setText(subSection.getName());

                TextView tvSectionRemainTime = view.findViewById(R.id.tvSectionRemainTime);
                setRemainTimeInSectionTab(tvSectionRemainTime, subSection.getOtTestSectionSeqId(), testStartService, ottestconfig); //section wise timing

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is read back from the tapped view's tag, and the activity decides
                        // whether and how to switch sections.
                        Integer sectionId = (Integer) view.getTag();
                        ((BeginSectionWiseTestActivity) getActivity()).onSelectSection(sectionId);
                    }
                });

                linLayoutSections.addView(view);
            }
        }
    }

    /**
     * Refreshes the time label of every tab, then marks only the tab whose tag equals sectionId as
     * selected. sectionId must not be null, because equals is called on it.
     */
    public void setSelectedSectionBackground(Integer sectionId, final TestStartService testStartService, Ottestconfig ottestconfig) {

        int total = linLayoutSections.getChildCount();

        for (int i = 0; i < total; i++) {

            View layout = linLayoutSections.getChildAt(i);
            LinearLayout layoutShapeBg = layout.findViewById(R.id.layout_shape_bg);
            Integer tagSectionId = (Integer) layout.getTag();
            TextView tvSectionRemainTime = layout.findViewById(R.id.tvSectionRemainTime);
            setRemainTimeInSectionTab(tvSectionRemainTime, tagSectionId, testStartService, ottestconfig);

            // For example, with tabs 11, 12 and 13 and sectionId 12, only the middle tab gets the
            // selected shape and a true flag. The other two are reset to false.
            if (sectionId.equals(tagSectionId)) {
                layoutShapeBg.setBackground(getContext().getResources().getDrawable(R.drawable.btn_shape_selected));
                layout.setTag(R.id.linLayoutSections, true);  //notify that this section has been selected
                // This runs after setRemainTimeInSectionTab has made the label visible, so the
                // order matters. With section timing on, the current tab hides its countdown while
                // keeping its space, because INVISIBLE does not collapse it.
                if (ottestconfig.getSectionWiseTiming()) {
                    tvSectionRemainTime.setVisibility(View.INVISIBLE);
                }
            } else {
                layoutShapeBg.setBackground(getContext().getResources().getDrawable(R.drawable.btn_shape_non_selected));
                layout.setTag(R.id.linLayoutSections, false);
            }
        }
    }

    /**
     * Picks one of three label states in priority order. If going back is not allowed and the
     * section was visited, the label shows "Visited" in the danger colour. Otherwise, with section
     * timing on, it shows the remaining time. Otherwise the label is hidden.
     */
    public void setRemainTimeInSectionTab(TextView tvSectionRemainTime, Integer sectionId, TestStartService testStartService, Ottestconfig ottestconfig) {

        if (ottestconfig.getNotBackOnPrevSection() && testStartService.isSectionVisited(sectionId)) {
            tvSectionRemainTime.setText("Visited");
            tvSectionRemainTime.setTextColor(getResources().getColor(R.color.danger));
            tvSectionRemainTime.setVisibility(View.VISIBLE);

        } else if (ottestconfig.getSectionWiseTiming()) {
            String hhmmss = testStartService.getSubSectionRemainTime(sectionId);

            // A converted time above 1000 shows the countdown. A value of 1000 or less, including
            // 0, is treated as time up.
            Long timeLong = TimeUtility.hhmmssToLong(hhmmss);
            if (timeLong > 1000L) {
                tvSectionRemainTime.setText(getString(R.string.txt_test_time_left) + " " + hhmmss);
                tvSectionRemainTime.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {
                tvSectionRemainTime.setText("Time up !");
                tvSectionRemainTime.setTextColor(getResources().getColor(R.color.danger));
            }
            tvSectionRemainTime.setVisibility(View.VISIBLE);

        } else {
            tvSectionRemainTime.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the id of the first tab whose flag is true, or null when no tab is selected or the
     * strip is empty.
     */
    public Integer getSelectedSubSectionId() {

        int total = linLayoutSections.getChildCount();

        for (int i = 0; i < total; i++) {

            View layout = linLayoutSections.getChildAt(i);
            Boolean selected = (Boolean) layout.getTag(R.id.linLayoutSections);

            if (selected) {
                return (Integer) layout.getTag();
            }
        }
        return null;
    }

    /**
     * Returns the tab right after the first selected one. For example, with tabs 11, 12 and 13 and
     * 12 selected, it gives 13. With 13 selected, or with none, the loop ends and it returns null.
     */
    public Integer getNextSubSectionId() {

        int total = linLayoutSections.getChildCount();
        boolean found = false;

        for (int i = 0; i < total; i++) {
            View layout = linLayoutSections.getChildAt(i);

            if (found) {
                return (Integer) layout.getTag();
            }

            Boolean selected = (Boolean) layout.getTag(R.id.linLayoutSections);
            if (selected) {
                found = true;
            }
        }
        return null;
    }

    /**
     * Remembers the last unselected tab seen and returns it on reaching the selected one. For
     * example, with tabs 11, 12 and 13 and 12 selected, it gives 11. With 11 selected, the
     * remembered id is still null, so it returns null, and with none selected it also returns
     * null.
     */
    public Integer getPrevSubSectionId() {

        int total = linLayoutSections.getChildCount();
        Integer localSectionId = null;

        for (int i = 0; i < total; i++) {
            View layout = linLayoutSections.getChildAt(i);

            Boolean selected = (Boolean) layout.getTag(R.id.linLayoutSections);

            if (selected) {
                return localSectionId;
            } else {
                localSectionId = (Integer) layout.getTag();
            }
        }
        return null;
    }

    //OBJECTIVE_TYPE => SINGLE_CHOICE
    public void checkRadioButton(int radioId) {
        // The id must belong to a view inside the options container. Otherwise findViewById gives
        // null and the call throws.
        RadioButton rb = layoutOptions.findViewById(radioId);
        if (!rb.isChecked()) {
            rb.setChecked(true);
        }
    }

    public void uncheckRadioButton(int radioId) {
        RadioButton rb = layoutOptions.findViewById(radioId);
        if (rb.isChecked()) {
            rb.setChecked(false);
        }
    }

    /**
     * Toggles the state. This lets code uncheck a radio button, which a user's tap on a checked
     * radio button cannot do.
     */
    public void doClickRadio(int id) {
        RadioButton radioBtn = layoutOptions.findViewById(id);
        if (!radioBtn.isChecked()) {
            radioBtn.setChecked(true);
        } else {
            radioBtn.setChecked(false);
        }
    }

    //OBJECTIVE_TYPE => MULTIPLE_CHOICE
    public void checkCheckbox(int chkId) {
        CheckBox chk = layoutOptions.findViewById(chkId);
        if (!chk.isChecked()) {
            chk.setChecked(true);
        }
    }

    public void uncheckCheckbox(int chkId) {
        CheckBox chk = layoutOptions.findViewById(chkId);
        if (chk.isChecked()) {
            chk.setChecked(false);
        }
    }

    /**
     * Flips the checkbox's current state, so calling it twice leaves the box as it was.
     */
    public void doClickCheckbox(int id) {
        CheckBox checkbox = layoutOptions.findViewById(id);
        if (!checkbox.isChecked()) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }
    }

    /**
     * Fills the entered-answer field and focuses it. The numeric option view with that id must
     * already have been added through addOption.
     */
    public void setNumericValue(String numericValue) {
        EditText etEnteredAnswer = layoutOptions.findViewById(R.id.etEnteredAnswer);
        etEnteredAnswer.setText(numericValue);
        etEnteredAnswer.requestFocus();
    }

    /**
     * The match is exact and case-sensitive: only "true" checks True, and "TRUE", "false" or any
     * other string checks False. A null value throws.
     */
    public void setTrue_FalseValue(String value) {

        RadioButton trueBtn = layoutOptions.findViewById(R.id.rbTrue);
        RadioButton falseBtn = layoutOptions.findViewById(R.id.rbFalse);

        if (value.equals("true")) {
            trueBtn.setChecked(true);
        } else {
            falseBtn.setChecked(true);
        }
    }

    public void setPrevBtnVisible(boolean visible) {
        if (visible) {
            btnPrev.setVisibility(View.VISIBLE);
        } else {
            btnPrev.setVisibility(View.GONE);
        }
    }

    public void setMfrBtnVisible(boolean visible) {
        if (visible) {
            btnMarkAsReview.setVisibility(View.VISIBLE);
        } else {
            btnMarkAsReview.setVisibility(View.GONE);
        }
    }

    public void setNextBtnVisible(boolean visible) {
        if (visible) {
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls the tab strip so that the target tab sits near the left edge. It adds the width of
     * each tab before the target, except the first tab, plus a 16dp gap for each one. For example,
     * with 200px tabs, a 48px gap and the third tab as target: i=0 is skipped, i=1 adds 248, and
     * i=2 breaks, giving a scroll of 248. Before layout, widths are 0.
     */
    public void scrollSectionTo(Integer sectionSeqId) {

        if (sectionSeqId == null) {
            return;
        }
        try {

            int sumWidth = 0;
            int total = linLayoutSections.getChildCount();
            LinearLayout layout;
            for (int i = 0; i < total; i++) {
                layout = (LinearLayout) linLayoutSections.getChildAt(i);
                if (sectionSeqId.equals(layout.getTag())) {
                    break;
                }
                // The first tab's width is never added, and if the id is not found, every tab
                // after the first is summed.
                if (i != 0) {
                    sumWidth += layout.getWidth();
                    sumWidth += UtilityService.dpToPx(getContext(), 16);
                }
            }
            hsSections.scrollTo(sumWidth, 0);

        } catch (Exception ex) {
            Log.e(LOG_TAG, ex.getMessage());
        }
    }

    /**
     * Builds the overflow menu on each tap, so its visible items reflect the current institute
     * setting and test config. Question paper preview is shown only when the institute setting is
     * true. Mark-for-review is hidden when category-wise display equals 1. Help info is hidden
     * every time, so its case below cannot be chosen from this menu.
     */
    public void showMoreOptionPopup(View view) {

        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.getMenuInflater().inflate(R.menu.test_question_more_option, popup.getMenu());

        boolean questionPaperPreview = instFormConfigDao.getConfigBoolean("question_paper_preview", "test_setting", PrefHelper.get(getContext()).getInstId());
        if (!questionPaperPreview) {
            popup.getMenu().findItem(R.id.questionPaper).setVisible(false);
        }

        Ottestconfig ottestconfig = ((BeginSectionWiseTestActivity) getActivity()).otconfig;
        // The null check comes first, so a test config without this value keeps mark-for-review
        // visible.
        if (ottestconfig.getCategoryWiseDisplay() != null && ottestconfig.getCategoryWiseDisplay() == 1) {
            popup.getMenu().findItem(R.id.markForReview).setVisible(false);
        }

        popup.getMenu().findItem(R.id.helpInfo).setVisible(false);    //for the time not in use
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.instructions:
                        // A failed or empty fetch leaves the cache empty, so the next tap tries
                        // again, while a successful one is reused without a network call.
                        if (allInstructions == null || allInstructions.isEmpty()) {
                            new GetAllInstructionsAsyncTask().execute();
                        } else {
                            showAllInstructions(allInstructions);
                        }
                        return true;
                    case R.id.clearAnswer:
                        ((BeginSectionWiseTestActivity) getActivity()).clearAnswer();
                        return true;
                    case R.id.allQueStatus:
                        showAllQuestionStatus();
                        return true;
                    case R.id.markForReview:
                        ((BeginSectionWiseTestActivity) getActivity()).setQuestionMarkForReview(null);
                        return true;
                    case R.id.questionPaper:
                        showQuestionPaper();
                        return true;
                    case R.id.helpInfo:
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);

                        View view = LayoutInflater.from(getContext()).inflate(R.layout.test_question_help_info_layout, null, false);
                        Button button = view.findViewById(R.id.buttonOk);

                        dialogBuilder.setView(view);
                        AlertDialog alertDialog = dialogBuilder.create();

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                        return true;

                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * Counts come from the result DAO. Not-visited is derived as the total minus the four counted
     * statuses. For example, a total of 50 with 20 answered, 10 not answered, 5 marked and 3
     * answered-and-marked gives 12 not visited. Each count is unboxed, so a null count would
     * throw.
     */
    private void showAllQuestionStatus() {

        Integer total = ottestQuestionResultSectionDao.findCountByStatus(null);
        Integer notAnswered = ottestQuestionResultSectionDao.findCountByStatus(answerStatusArr[1]);
        Integer answered = ottestQuestionResultSectionDao.findCountByStatus(answerStatusArr[2]);
        Integer markedForReview = ottestQuestionResultSectionDao.findCountByStatus(answerStatusArr[3]);
        Integer answeredAndMarked = ottestQuestionResultSectionDao.findCountByStatus(answerStatusArr[4]);
        Integer notVisited = total - (notAnswered + answered + markedForReview + answeredAndMarked);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_all_question_status, null);
        ((TextView) view.findViewById(R.id.tvAnsweredStatus)).setText("" + answered);
        ((TextView) view.findViewById(R.id.tvNotAnsweredStatus)).setText("" + notAnswered);
        ((TextView) view.findViewById(R.id.tvMarkedForReviewStatus)).setText("" + markedForReview);
        ((TextView) view.findViewById(R.id.tvAnsweredAndMarkedForReviewStatus)).setText("" + answeredAndMarked);
        ((TextView) view.findViewById(R.id.tvNotVisitedStatus)).setText("" + notVisited);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);
        builder.setView(view)
                .setPositiveButton("Close", null);

        AlertDialog alert = builder.create();
        // Tapping outside closes the dialog, and the "Close" button has a null listener, so it
        // only dismisses.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * The popup is anchored to the language label. setGravity exists only from API 23, so older
     * devices use the default placement.
     */
    public void showLanguagePopup(List<OtLanguage> otLanguageList) {

        PopupMenu popup = new PopupMenu(getContext(), tvSelectedLanguage);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            popup.setGravity(Gravity.TOP | Gravity.RIGHT);
        }

        for (OtLanguage otLanguage : otLanguageList) {
            // The language id is used as both the item id and the sort order, so entries are
            // listed by ascending id and the click handler gets the id back without a lookup.
            popup.getMenu().add(0, otLanguage.getOtLanguageId(), otLanguage.getOtLanguageId(),
                    otLanguage.getName());
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((BeginSectionWiseTestActivity) getActivity()).changeQuesLanguage(item.getItemId());
                return true;
            }
        });
        popup.show();
    }

    /**
     * Each instruction block is followed by two line breaks, and the combined HTML is shown in a
     * single WebView dialog.
     */
    private void showAllInstructions(List<String> allInstructionList) {
        String text = "";
        for (String instructionHtml : allInstructionList) {
            text += instructionHtml + "<br/><br/>";
        }
        customDialogWithMsg.showDialogMessageWebView("Instructions", text, false);
    }

    /**
     * The dialog is created before the rows are added, so each question row can dismiss it after
     * jumping. Any failure while building is logged, and no dialog is shown.
     */
    private void showQuestionPaper() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);

            View view = inflater.inflate(R.layout.test_question_paper_layout, null, false);
            LinearLayout layoutQuestionList = view.findViewById(R.id.layoutQuestionList);
            Button btnClose = view.findViewById(R.id.btnClose);

            builder.setView(view);
            final AlertDialog alertDialog = builder.create();

            addQuestionsToDialogView(layoutQuestionList, alertDialog);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(LOG_TAG, ex.getMessage());
        }
    }

    /**
     * Walks every sub-section from the activity's service and skips any that has no question
     * results. It adds one header per sub-section, then one row per question. Each row's WebView
     * shows the question text from the service.
     */
    private void addQuestionsToDialogView(LinearLayout layoutQuestionList, final AlertDialog alertDialog) {

        Ottestconfig ottestconfig = ((BeginSectionWiseTestActivity) getActivity()).otconfig;
        TestStartService testStartService = ((BeginSectionWiseTestActivity) getActivity()).testStartService;

        for (OtTestSectionSeq subSection : testStartService.getAllOtTestSectionSeqs()) {
            List<OtTestQuestionResultSection> otQuesResultSections = testStartService.getOttestQuestionResultBySubSection(subSection.getOtTestSectionSeqId());
            if (otQuesResultSections == null || otQuesResultSections.isEmpty()) {
                continue;
            }

            // The time-up state is worked out once per sub-section with the same 1000 threshold as
            // the tab labels, so every row in that sub-section shares it.
            boolean sectionTimeUp = false;
            if (ottestconfig.getSectionWiseTiming() != null && ottestconfig.getSectionWiseTiming() == true) {
                String remainTimeStr = testStartService.getSubSectionRemainTime(subSection.getOtTestSectionSeqId());
                Long timeHhmmssToLong = TimeUtility.hhmmssToLong(remainTimeStr);
                if (timeHhmmssToLong <= 1000L) {
                    sectionTimeUp = true;
                }
            }

            String sectionName = testStartService.getOtTestSection(subSection.getOtTestSectionId()).getName();
            String subSectionName = subSection.getName();

            View sectionLayout = getSectionNameTextView(sectionName + " (" + subSectionName + ")");
            layoutQuestionList.addView(sectionLayout);

            // question numbers restart in every sub section
            int questionNo = 0;
            for (OtTestQuestionResultSection otTestQuestionResultSection : otQuesResultSections) {
                questionNo++;
                Otquestion otquestion = testStartService.getOtQuestion(otTestQuestionResultSection.getOtquestion().getOtQuestionId());

                View questionLayout = (View) inflater.inflate(R.layout.test_question_paper_one_ques, null, false);
                LinearLayout layoutQuestionNo = questionLayout.findViewById(R.id.layoutQuestionNo);
                TextView tvQuestionNo = questionLayout.findViewById(R.id.tvQuestionNo);
                TextView tvSectionName = questionLayout.findViewById(R.id.tvSectionName);
                ImageView ivArrow = questionLayout.findViewById(R.id.ivArrow);
                TextView tvError = questionLayout.findViewById(R.id.tvError);
                tvError.setVisibility(View.GONE);

                tvQuestionNo.setText("Question  " + questionNo);
                tvSectionName.setText(sectionName + " (" + subSectionName + ")");

                WebView wvQuestion = questionLayout.findViewById(R.id.wvQuestion);
                UtilityService.setHtmlToWebView(getContext(), otquestion.getQuestion(), wvQuestion);
                UtilityService.disableLongClickOnWebView(wvQuestion);

                boolean allowedToAccess = true;

                //check if back to prev section is not allowed
                if (ottestconfig.getNotBackOnPrevSection() != null && ottestconfig.getNotBackOnPrevSection()) {
                    allowedToAccess = false;
                }
                //check if section timing is on and section time up
                if (sectionTimeUp) {
                    // A timed-out sub-section also shows the error text on each row. The lock
                    // itself comes from allowedToAccess being false.
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText("Section Time up");
                    allowedToAccess = false;
                }

                if (!allowedToAccess) {
                    ivArrow.setVisibility(View.GONE);
                    layoutQuestionNo.setClickable(false);
                    layoutQuestionNo.setFocusable(false);
                } else {

                    Integer subSectionId = subSection.getOtTestSectionSeqId();
                    // The 1-based position inside the sub-section is copied to a final local so
                    // that the listener keeps this row's number and not the loop's last value. The
                    // activity gets it with the sub-section id.
                    final int finalQuestionNo = questionNo;
                    layoutQuestionNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ((BeginSectionWiseTestActivity) getActivity()).loadQuestionByAllQuesDialog(subSectionId, finalQuestionNo);
                            alertDialog.dismiss();
                        }
                    });
                }

                layoutQuestionList.addView(questionLayout);
            }

        }
    }

    /**
     * The header text size is in sp, and the padding values are in raw pixels, not dp.
     */
    private View getSectionNameTextView(String sectionName) {

        TextView tvSectionName = new TextView(getContext());
        tvSectionName.setTextColor(getResources().getColor(R.color.text_heading));
        tvSectionName.setText(sectionName);
        tvSectionName.setTextSize(20);
        tvSectionName.setPadding(5, 25, 0, 5);

        return tvSectionName;
    }

    /**
     * Fetches all instructions for the current test in the preferred language. The loading panel
     * covers the question while the fetch runs. Public users post to the open_lms path, and
     * everyone else posts to the student REST path with the stored access token. The result is
     * parsed into a list of HTML strings, cached in allInstructions, and shown.
     */
    public class GetAllInstructionsAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showLoading(true, "Please wait...");
        }

        @Override
        protected String doInBackground(Void... params) {

            Map<String, Object> paramMap = new HashMap<>();
            // getActivity() is called on the background thread, so the fragment must still be
            // attached while this runs.
            paramMap.put("ottestId", ((BeginSectionWiseTestActivity) getActivity()).otconfig.getOttest().getOtTestId());
            paramMap.put("otLanguageId", ((BeginSectionWiseTestActivity) getActivity()).preferredLanguage.getOtLanguageId());
            String instructionsUrl = UrlHelper.getEisUrl(getContext()) + "/rest/student/loadAllInstructionPreview";
            if (PrefHelper.get(getContext()).getPublicUser()) {
                instructionsUrl = UrlHelper.getEisUrl(getContext()) + "/open_lms/loadAllInstructionPreview";
            }
            return HttpUtil.send(getContext(), instructionsUrl, "post", paramMap, PrefHelper.get(getContext()).getAccessToken());
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                // Loading is hidden before any check, so none of the early returns leave the panel
                // covering the question.
                showLoading(false, "");
                if (StringUtility.isEmpty(response)) {
                    Toast.makeText(getContext(), "Instructions not found", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty body and an error body get different messages, and the error message
                // includes the raw response.
                if (HttpUtil.hasError(response)) {
                    Toast.makeText(getContext(), "Unable to find Instructions: " + response, Toast.LENGTH_LONG).show();
                    return;
                }

                allInstructions = JsonUtil.jsonToList(response, String.class);

                if (allInstructions == null || allInstructions.isEmpty()) {
                    Toast.makeText(getContext(), "Instructions not found", Toast.LENGTH_LONG).show();
                    return;
                }

                showAllInstructions(allInstructions);

            } catch (Exception ex) {
                // A parse failure or a detached fragment is only logged. allInstructions may then
                // still be null, so the next menu tap fetches again.
                Log.e(LOG_TAG, ex.getMessage());
            }
        }
    }
}
