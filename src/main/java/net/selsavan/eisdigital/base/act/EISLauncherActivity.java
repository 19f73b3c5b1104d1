/*
 * Start screen that reads five server-setting fields, requires the root URL and context to be
 * non-empty, then opens the branding and login flow through AppNavigator. The live button opens
 * the same flow without these checks, and a third button opens a database manager screen.
 */
package net.selsavan.eisdigital.base.act;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.util.StringUtility;

public class EISLauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eislauncher);
        // Keeps the soft keyboard hidden when the settings screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    public void startEISDigital(View view) {
        try {
            String rootUrl = ((TextView) findViewById(R.id.tvEisRootUrl)).getText().toString();
            String context = ((TextView) findViewById(R.id.tvEISContext)).getText().toString();
            String uploadAccessRootUrl = ((TextView) findViewById(R.id.tvEISUploadAccessRoot)).getText().toString();
            String downloadUrl = ((TextView) findViewById(R.id.tvEISDownloadUrl)).getText().toString();
            String widgetSaveUrl = ((TextView) findViewById(R.id.tvWidgetSaveUrl)).getText().toString();

            if (StringUtility.isEmpty(rootUrl)) {
                Toast.makeText(this, "Root url is required", Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtility.isEmpty(context)) {
                Toast.makeText(this, "Context is required", Toast.LENGTH_SHORT).show();
                return;
            }


            AppNavigator.checkBrandingOpenLoginForm(this);
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(this, "ERROR: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void startEISDigitalLive(View view) {
       AppNavigator.checkBrandingOpenLoginForm(this);
    }

    public void showDatabase(View view) {
        AppNavigator.dbManagerSampleActivity(this);
    }
}
