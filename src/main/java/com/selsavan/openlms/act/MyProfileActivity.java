/*
 * Profile screen that fetches the signed-in user's contact record from the EIS server and shows
 * the photo, name, mobile number and email. The content container stays hidden until
 * successHandler fills it. A loading dialog covers the request and is dismissed as soon as the
 * result arrives. An HTML reply, an error string, an unparsable reply or any thrown error closes
 * the screen, with a toast in every case except the HTML reply.
 */
package com.selsavan.openlms.act;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.contact.hib.Contact;
import com.selsavan.openlms.R;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class MyProfileActivity extends AppCompatActivity {

    ImageView ivPhoto;
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    TextView tvName, tvContactNo, tvEmail;
    final String LOG_TAG = "MyProfile";
    LinearLayout parentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        context = this;
        initComponents();
        // Started after initComponents, because the task's onPreExecute uses the dialog created
        // there.
        new GetProfileBasicDetailsAsyncTask().execute();

    }

    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        parentView = findViewById(R.id.parentView);
        // Hidden so half-filled views are never shown; successHandler makes it visible once the
        // data is set.
        parentView.setVisibility(View.GONE);
        ivPhoto = findViewById(R.id.ivPhoto);

        tvName = findViewById(R.id.tvName);
        tvContactNo = findViewById(R.id.tvContactNo);
        tvEmail = findViewById(R.id.tvEmail);


    }

    public class GetProfileBasicDetailsAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... aVoid) {
            // This request uses the EIS base URL rather than the open LMS URL used by other
            // screens, and sends a POST with no body and the access token.
            String strUrl = UrlHelper.getEisUrl(context) + "/open_lms/profile";
            return HttpUtil.send(context, strUrl, "post", null, PrefHelper.get(context).getAccessToken());

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The dialog is dismissed before any checks so it cannot stay open on an early
                // return.
                customDialogWithMsg.dismiss();

                // A reply starting with "<!", such as an HTML page, closes the screen without a
                // message.
                if (result.startsWith("<!")) {

                    finish();
                    return;
                }

                if (HttpUtil.hasError(result)) {
                    Toast.makeText(context, "" + result, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }


                Contact contact = JsonUtil.jsonToObject(result, Contact.class);

                if (contact != null) {

                    successHandler(contact);
                } else {

                    // When parsing gives null, the raw reply is shown before closing.
                    Toast.makeText(context, "" + result, Toast.LENGTH_SHORT).show();
                    finish();
                }

            } catch (Throwable e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Unable to find profile data", Toast.LENGTH_SHORT).show();
                finish();

            }

        }
    }

    private void successHandler(Contact contact) {
        String imgPath = contact.getPhoto();

        // Relative photo paths get the upload base put directly in front with no separator, so
        // base "B/" and "p.jpg" give "B/p.jpg". Paths starting with "http" and empty values are
        // passed on unchanged.
        if (StringUtility.isNotEmpty(imgPath) && !imgPath.startsWith("http")) {
            imgPath = UrlHelper.getUploadAccessUrlWithIcode(context) + imgPath;
        }

        UtilityService.setPictureToImageViewByURL(context, ivPhoto, imgPath, UtilityService.DefImageType.CIRCLE);

        tvName.setText(contact.getContactName());
        tvContactNo.setText(contact.getMobileNo());
        tvEmail.setText(contact.getEmail());
        // The container is made visible only after every field has been filled.
        parentView.setVisibility(View.VISIBLE);
    }
}
