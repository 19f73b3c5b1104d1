/*
 * Landing screen for the RTMP streamer: it asks for the microphone, camera and storage permissions
 * on open. A button tap opens RtmpRelayActivity with the same dto, passed under "dto", but only
 * once all permissions are granted and the device meets the link's minimum API level. Without the
 * permissions, each tap shows a toast and asks again, so the permission state is checked anew on
 * every tap and is never stored.
 */
package net.selsavan.eisdigital.livestream.relay;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.selsavan.livestream.dto.LiveStreamingDto;

import net.selsavan.eisdigital.R;

public class RtmpRelayMainActivity extends AppCompatActivity {
    /**
     * All three are requested together with request code 1, both here and in
     * showPermissionsErrorAndRequest.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    Context context;
    /**
     * Passed on unchanged, so it stays null if the extra was missing.
     */
    private LiveStreamingDto dto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtmp_relay_main);
        context = this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();

    }

    private void initComponents() {
        dto = (LiveStreamingDto) getIntent().getSerializableExtra("dto");
        overridePendingTransition(R.transition.slide_in, R.transition.slide_out);

        // Asks only when at least one permission is missing, and the button still works afterwards
        // whatever the user answers.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        Button button = findViewById(R.id.btnOpenStreamingPage);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPermissions(context, PERMISSIONS)) {
                    // Bundles the target intent, a label and the minimum API level. Here the
                    // minimum is JELLY_BEAN (API 16).
                    ActivityLink activityLink = new ActivityLink(
                            new Intent(context, RtmpRelayActivity.class),
                            getString(R.string.rtmp_streamer),
                            Build.VERSION_CODES.JELLY_BEAN);


                    int minSdk = activityLink.getMinSdk();
                    // On a device below the minimum, for example API 15, the user gets a toast
                    // naming the required version instead of the new screen.
                    if (Build.VERSION.SDK_INT >= minSdk) {
                        Intent intent = activityLink.getIntent();
                        intent.putExtra("dto", dto);
                        startActivity(intent);
                        overridePendingTransition(R.transition.slide_in, R.transition.slide_out);
                    } else {
                        showMinSdkError(minSdk);
                    }
                } else {
                    showPermissionsErrorAndRequest();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showMinSdkError(int minSdk) {
        // JELLY_BEAN is the fallback name for any minSdk other than the two matched below, while
        // the toast still shows the real number.
        String version = "JELLY_BEAN";
        switch (minSdk) {
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                version = "JELLY_BEAN_MR2";
                break;
            case Build.VERSION_CODES.LOLLIPOP:
                version = "LOLLIPOP";
                break;
        }

        Toast.makeText(this, "You need min Android " + version + " (API " + minSdk + " )", Toast.LENGTH_SHORT).show();
    }

    private void showPermissionsErrorAndRequest() {
        Toast.makeText(this, "You need permissions before", Toast.LENGTH_SHORT).show();
        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
    }

    private boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 (M) permissions are granted at install, so the method returns true. It also
        // returns true when context or permissions is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission not granted. Every one must be granted for the
                // method to return true.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
