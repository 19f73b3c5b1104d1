/*
 * Shows a test's general instructions before a section-wise online test starts, on two pages:
 * first the instructions, then the terms with an acceptance checkbox. Creating the options menu
 * starts a background request for the instruction data. When the data arrives, the first
 * language's name becomes the menu item's title, and setInstruction renders the entry whose
 * language matches that title. pageNo and the menu item's title are the shared state that
 * setInstruction reads, so changing either and calling setInstruction redraws the screen. After
 * the user confirms, the activity closes and passes dto, the result id and the chosen language
 * title to AppNavigator.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.onlinetest.dto.GeneralInstructionResponseDto;
import com.selsavan.onlinetest.dto.OtTestLanguageInstructionDto;
import com.selsavan.onlinetest.hib.Ottestconfig;
import com.selsavan.studpane.dto.OTTestAssignDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class GeneralInstructionsActivity extends AppCompatActivity {

    final String LOG_TAG = "GeneralInstruction";
    CustomDialogWithMsg customDialogWithMsg;
    @BindView(R.id.tvBackPresInstruction)
    TextView tvBackPresInstruction;
    @BindView(R.id.webViewInstructions)
    WebView webViewInstructions;
    @BindView(R.id.cbTnc)
    CheckBox cbTnc;
    @BindView(R.id.btnPrev)
    Button btnPrev;
    @BindView(R.id.btnNext)
    Button btnNext;
    GeneralInstructionResponseDto generalInstructionResponseDto;
    LoadInstructionAsyncTask loadTask;

    Ottestconfig otTestConfig;
    OTTestAssignDTO dto;
    Integer ottestResultId;//incase valid result na ho
    /**
     * Page being shown: 1 is the instruction page and 2 is the terms page; no other value is ever
     * assigned.
     */
    int pageNo = 1;
    Context context;
    LayoutInflater inflater;

    /**
     * Its title holds the chosen language name, which setInstruction uses as the key to pick the
     * instruction set.
     */
    MenuItem selectedMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_instructions);
        context = this;
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.test_instruction_lang_menu, menu);
        // Assigned before the task starts, so onPostExecute can always set its title.
        selectedMenuItem = menu.findItem(R.id.menu_selected);
        loadTask = new LoadInstructionAsyncTask();
        loadTask.execute();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null)
            loadTask.cancel(true);
        customDialogWithMsg.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_selected:
                showLanguageOption();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists every language from the loaded response in a popup; each item's id and order are its
     * index in the list.
     */
    private void showLanguageOption() {
        PopupMenu menu = new PopupMenu(context, tvBackPresInstruction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            menu.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
        int i = 0;
        for (OtTestLanguageInstructionDto langDto : generalInstructionResponseDto.getLanguageInstructionDtos()) {
            menu.getMenu().add(0, i, i, langDto.getOtLanguage());
            i++;
        }

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Changing language only swaps the title and redraws; pageNo stays as it is, so
                // the current page is shown in the new language.
                if (selectedMenuItem != null) {
                    selectedMenuItem.setTitle(item.getTitle());
                    setInstruction();
                }
                return true;
            }
        });
        menu.show();
    }

    private void initComponents() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        dto = (OTTestAssignDTO) getIntent().getSerializableExtra("dto");
        // A missing extra gives 0, which the next line turns into null; a non-null id makes the
        // confirm text say "resume" and becomes the request key when no assignment/config is
        // available.
        ottestResultId = getIntent().getIntExtra("ottestResultId", 0);
        ottestResultId = ottestResultId != 0 ? ottestResultId : null;
        // Controls stay hidden until setWebViewData shows the ones the current page needs.
        tvBackPresInstruction.setVisibility(View.GONE);
        cbTnc.setVisibility(View.GONE);
        btnPrev.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);
        UtilityService.disableLongClickOnWebView(webViewInstructions);
    }

    public void btnPrevAction(View view) {
        pageNo = 1;
        setInstruction();
    }

    /**
     * Works in two steps: the first press only moves from page 1 to page 2, and the second press
     * needs the checkbox ticked before the confirm dialog opens.
     */
    public void onBeginTest(View view) {
        if (pageNo == 1) {
            pageNo = 2;
            setInstruction();
        } else {
            //pageNo 2
            if (cbTnc.isChecked()) {
                AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Confirm")
                        .setMessage("Are you sure to " + (ottestResultId != null ? "resume" : "start") + " " + dto.getOttest().getName() + " test ?")
                        .setCancelable(true)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes this screen, then starts the test with the language title
                                // shown in the menu.
                                finish();
                                AppNavigator.stud.beginSectionWiseTest(context, dto, ottestResultId, false, selectedMenuItem.getTitle().toString());
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                // Colors are set in onShow because AlertDialog.getButton returns the buttons only
                // once the dialog has been created and shown.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface arg0) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(GeneralInstructionsActivity.this.getResources().getColor(R.color.colorPrimary));
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(GeneralInstructionsActivity.this.getResources().getColor(R.color.btnCancelText));
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(context, "Accept Terms & Conditions", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class LoadInstructionAsyncTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading Instructions...");
        }

        @Override
        protected String doInBackground(Void... arg0) {

            Map<String, Object> params = new HashMap<>();
            // The request is keyed by assignment id plus config id when dto has both; otherwise it
            // falls back to ottestResultId, which may be null.
            if (dto != null && dto.getOttestassign() != null && dto.getConfigId() != null) {
                params.put("otAssignTestId", dto.getOttestassign().getOtTestAssignId());
                params.put("otConfigId", dto.getConfigId());
            } else {
                params.put("ottestResultId", ottestResultId);
            }
            // For a public user the flag is sent as a parameter and also redirects the call to the
            // open LMS endpoint instead of the role-based REST URL.
            params.put("openLms", PrefHelper.get(context).getPublicUser());
            final String url = UrlHelper.getEisRestUrlWithRole(context) + "/getSectionWiseGeneralInstruction";
            String completeUrl = PrefHelper.get(context).getPublicUser() ? UrlHelper.getOpenLmsUrl(context) + "/open_lms/getSectionWiseGeneralInstruction" : url;
            return net.selsavan.eisdigital.util.HttpUtil.send(context, completeUrl, "post", params, PrefHelper.get(context).getAccessToken());
        }


        @Override
        protected void onPostExecute(String result) {
            customDialogWithMsg.dismiss();
            try {
                // The response is parsed before the error check; a parse failure goes to the catch
                // block, which shows the same message and closes the screen.
                generalInstructionResponseDto = JsonUtil.jsonToObject(result, GeneralInstructionResponseDto.class);
                if (net.selsavan.eisdigital.util.HttpUtil.hasError(result)) {
                    Toast.makeText(context, "Unable to load data, please try again.", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // The first language is the default; an empty list throws here, and the catch
                    // closes the activity.
                    selectedMenuItem.setTitle(generalInstructionResponseDto.getLanguageInstructionDtos().get(0).getOtLanguage());
                    setInstruction();
                }
            } catch (Exception e) {
                Log.e("LoadGenInstruction", String.valueOf(e.getMessage()));
                Toast.makeText(context, "Unable to load data, please try again.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    public void setInstruction() {
        try {
            otTestConfig = generalInstructionResponseDto.getOttestconfig();
            // The comparison ignores case, so "hindi" or "HINDI" picks the Hindi back-press
            // notice; every other language gets the English one.
            if (selectedMenuItem.getTitle().toString().equalsIgnoreCase("Hindi"))
                tvBackPresInstruction.setText(getResources().getString(R.string.ottest_instruction_back_press_hindi));
            else
                tvBackPresInstruction.setText(getResources().getString(R.string.ottest_instruction_back_press_eng));

            // Only the first case-insensitive match is rendered; if none matches, the web view
            // keeps its previous content.
            for (OtTestLanguageInstructionDto langDto : generalInstructionResponseDto.getLanguageInstructionDtos()) {
                if (langDto.getOtLanguage().equalsIgnoreCase(selectedMenuItem.getTitle().toString())) {
                    setWebViewData(langDto);
                    break;
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged, so a failure here leaves the screen as it was.
            Log.e(LOG_TAG, "" + e);
        }

    }

    private void setWebViewData(OtTestLanguageInstructionDto langDto) {
        // Page 1 joins the main instruction with each section instruction, putting two line breaks
        // before every section text; for example "A" with sections ["B","C"] gives
        // "A<br/><br/>B<br/><br/>C", and an empty main instruction with ["B"] gives "<br/><br/>B".
        if (pageNo == 1) {
            btnNext.setVisibility(View.VISIBLE);
            btnPrev.setVisibility(View.GONE);
            cbTnc.setVisibility(View.GONE);
            String strInstruction = "";
            if (StringUtility.isNotEmpty(langDto.getInstruction()))
                strInstruction += langDto.getInstruction();

            if (langDto.getSectionInstructions() != null) {
                for (String instruction : langDto.getSectionInstructions()) {
                    strInstruction += "<br/><br/>" + instruction;
                }
            }

            UtilityService.setHtmlToWebView(context, strInstruction, webViewInstructions);
            webViewInstructions.setOnClickListener(null);
            webViewInstructions.setOnTouchListener(null);
        } else {
            //page 2
            btnNext.setVisibility(View.VISIBLE);
            btnPrev.setVisibility(View.VISIBLE);
            cbTnc.setVisibility(View.VISIBLE);
            // If the terms text is empty, a default agreement line is shown instead.
            if (StringUtility.isEmpty(langDto.getTermsAndCondition()))
                UtilityService.setHtmlToWebView(context, "I agree to all rules & instructions.<br/>", webViewInstructions);
            else
                UtilityService.setHtmlToWebView(context, langDto.getTermsAndCondition(), webViewInstructions);
            // Each finger-up on the page toggles the checkbox; because every event returns true,
            // the WebView itself never receives touches on this page.
            webViewInstructions.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (cbTnc.isChecked())
                            cbTnc.setChecked(false);
                        else
                            cbTnc.setChecked(true);
                    }
                    return true;
                }
            });
        }
        // The notice is shown only after a page has been rendered, since initComponents hid it.
        tvBackPresInstruction.setVisibility(View.VISIBLE);
    }
}
