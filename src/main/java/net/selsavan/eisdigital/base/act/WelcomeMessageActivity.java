/*
 * Shows the outcome of the splash check carried in the splashResponseDto extra and decides what
 * the user can do next. The response code picks the case. Success and unknown codes move on at
 * once, and FAILED logs the user out. The message, optional update, required update and error
 * codes fill the title and description and set btnGotIt to continue, open the store or close; the
 * optional update also shows btnCancel. On an error in a non-debug build, students and public
 * users may also get a button to their downloaded videos, depending on institution config flags
 * read through InstFormConfigDao.
 */
package net.selsavan.eisdigital.base.act;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.dto.SplashValidationResponseDto;
import com.selsavan.util.CustomResponseCode;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;

public class WelcomeMessageActivity extends AppCompatActivity {

    Context context;
    Button btnGotIt, btnCancel, btnDownloadedVideoList;
    TextView tvTitle, tvDescription, tvDebugAppMsg;
    SplashValidationResponseDto dto;

    /**
     * Reads per-institution configuration flags; it is used only in the error case.
     */
    InstFormConfigDao instFormConfigDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_message);
        context = this;
        initComponent();

        instFormConfigDao = new InstFormConfigDao(context);

        // With no extra, dto is null, none of the cases run, and the layout stays as inflated.
        dto = (SplashValidationResponseDto) getIntent().getSerializableExtra("splashResponseDto");

        if (dto != null) {
            // getResponseCode() is unboxed here, so a DTO with a null code would throw. SUCCESS
            // and any unknown value continue straight on, while FAILED logs out.
            switch (dto.getResponseCode()) {
                case CustomResponseCode.SUCCESS:
                    AppNavigator.nextFromSplash(context);
                    break;
                // FAILED signs the user out instead of showing a message.
                case CustomResponseCode.FAILED:
                    AppNavigatorLib.logout(context);
                    break;
                case CustomResponseCode.SUCC_MSG://NEW VERSION AVAILABLE
                    tvTitle.setText(dto.getTitle());
                    tvDescription.setText(dto.getDescription());
                    // The message case moves on only when the user presses NEXT.
                    setNextOnClickForBtnGotit();
                    break;
                case CustomResponseCode.APP_UPDATE://OPTIONAL UPDATE
                    tvTitle.setText(dto.getTitle());
                    tvDescription.setText(dto.getDescription());
                    setUpdateOnClickForBtnGotit();
                    btnCancel.setText("LATER");
                    btnCancel.setVisibility(View.VISIBLE);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppNavigator.nextFromSplash(context);
                        }
                    });
                    break;
                // APP_UPDATE_REQUIRED offers an update with no "LATER" option, unlike APP_UPDATE.
                case CustomResponseCode.APP_UPDATE_REQUIRED:
                    tvTitle.setText(dto.getTitle());
                    tvDescription.setText(dto.getDescription());
                    setUpdateOnClickForBtnGotit();
                    break;
                case CustomResponseCode.FAIL_MSG://ERROR

                    tvTitle.setText(dto.getTitle());

                    // In a debug build the error is followed by the endpoint built from the root
                    // URL and context strings, and NEXT lets the user continue past the error.
                    if (getResources().getString(R.string._eis_debug_status).equalsIgnoreCase("true")) {
                        tvDebugAppMsg.setVisibility(View.VISIBLE);
                        tvDebugAppMsg.setText(tvDebugAppMsg.getText().toString() + "\n" +
                                "splashCallValidation at " + getResources().getString(R.string._eis_root_url) + getResources().getString(R.string._eis_context));
                        tvDescription.setText(dto.getDescription());
                        setNextOnClickForBtnGotit();
                    } else {


                        // For a null role, or any role other than these two, the video button
                        // keeps the visibility set in the layout.
                        String userRole = PrefHelper.get(context).getRole();
                        if (userRole != null
                                && (userRole.equalsIgnoreCase("Student")
                                || userRole.equalsIgnoreCase("Public_User"))) {

                            Boolean showEisUserVideos = instFormConfigDao.getConfigBoolean(ConfigPropName.show_downloaded_video_eis_user, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
                            Boolean showPublicUserVideos = instFormConfigDao.getConfigBoolean(ConfigPropName.show_downloaded_video_public_user, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
                            // Example: a Student with show_downloaded_video_eis_user true sees the
                            // button; the public-user flag matters only for Public_User.
                            if (userRole.equalsIgnoreCase("Student") && showEisUserVideos) {
                                btnDownloadedVideoList.setVisibility(View.VISIBLE);
                                btnDownloadedVideoList.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppNavigatorLib.offlineVideoListActivity(context);
                                    }
                                });
                            } else if (userRole.equalsIgnoreCase("Public_User") && showPublicUserVideos) {
                                btnDownloadedVideoList.setVisibility(View.VISIBLE);
                                btnDownloadedVideoList.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppNavigatorLib.offlineVideoListActivity(context);
                                    }
                                });
                            } else {
                                btnDownloadedVideoList.setVisibility(View.GONE);
                            }
                        }
                        tvDescription.setText(dto.getDescription());
                        // Outside debug the error ends here: CLOSE only finishes this activity and
                        // navigates nowhere.
                        btnGotIt.setText("CLOSE");
                        btnGotIt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                finish();
                            }
                        });

                    }
                    break;
                default:
                    AppNavigator.nextFromSplash(context);
            }
        }

    }

    /**
     * Must run before the switch in onCreate, which uses these views.
     */
    private void initComponent() {
        btnGotIt = findViewById(R.id.btnGotIt);
        btnCancel = findViewById(R.id.btnCancel);
        tvDebugAppMsg = findViewById(R.id.tvDebugAppMsg);
        tvTitle = findViewById(R.id.tvTitle);
        tvDescription = findViewById(R.id.tvDescription);
        btnDownloadedVideoList = findViewById(R.id.btnDownloadedVideoList);
    }

    /**
     * NEXT continues along the normal path once the user has read the message; this method does
     * not call finish().
     */
    private void setNextOnClickForBtnGotit() {
        btnGotIt.setText("NEXT");
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.nextFromSplash(context);
            }
        });
    }

    private void setUpdateOnClickForBtnGotit() {
        btnGotIt.setText("UPDATE");
        btnGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app's market URI first and falls back to the web page when no
                // app can handle it. This activity stays open, so returning from the store shows
                // the same screen again.
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
    }
}
