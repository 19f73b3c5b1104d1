/*
 * Shows an enquiry form whose course list and auth key come from a widget script fetched at
 * start-up, then posts the filled form to the widget save URL. onCreate binds the views and starts
 * ReadWidgetData. Its onPostExecute cuts out the JSON object embedded in the script, stores
 * authKey and courses, and fills the spinner. onClickSend checks the fields in order, stops at the
 * first problem, and hands the map to SendToWidget. SendToWidget's result dialog closes the
 * activity when dismissed. authKey is set only when ReadWidgetData succeeds.
 */
package net.selsavan.eisdigital.base.act;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.mobile.domain.Course;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.pojo.WidgetConfData;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.ValidationUtil;

public class ContactUsActivity extends AppCompatActivity {
    private final String LOG_TAG="ContactUs";
    private Context context;

    /**
     * One dialog instance is reused for the loading, success and failure states of both tasks.
     */
    CustomDialogWithMsg customDialogWithMsg;
    private String authKey;
    /**
     * Label of the placeholder course put at index 0. onClickSend recognises the placeholder by
     * this name.
     */
    private final String DEF_COURSE_STR="-- Select Course --";
    private List<Course> courses;

    Spinner spCourse;
    EditText etName,etMobile,etEmail,etRemark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        context = this;

        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initComponent();
        // Started after initComponent because onPreExecute needs the dialog created there.
        new ReadWidgetData().execute();
    }

    private void initComponent() {
        customDialogWithMsg=new CustomDialogWithMsg(context,false);
        spCourse=findViewById(R.id.spCourse);
        etName=findViewById(R.id.etName);
        etMobile=findViewById(R.id.etMobile);
        etEmail=findViewById(R.id.etEmail);
        etRemark=findViewById(R.id.etRemark);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if(id==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * A missing course marks the spinner and stops the send. If no adapter was set, there is no
     * course to choose and the form is sent without a courseId.
     */
    public void onClickSend(View view) {
        Map<String,Object> map=new HashMap<>();
        Course course=(Course) spCourse.getSelectedItem();
        // The placeholder's selected view shows "Required" in red and nothing is sent. Choosing a
        // real course restores black text and clears the error.
        if(course!=null && course.getName().equals(DEF_COURSE_STR)){
            TextView textView = (TextView) spCourse.getSelectedView();
            textView.setError("");
            textView.setTextColor(Color.RED);
            textView.setText("Required");
            return;
        }else if(course!=null){
            TextView textView = (TextView) spCourse.getSelectedView();
            textView.setError(null);
            textView.setTextColor(Color.BLACK);

            // The id is sent as a string, e.g. course id 5 becomes "5".
            map.put("courseId",""+course.getCourseId());
        }
        String data=etName.getText().toString();
        if(StringUtility.isEmpty(data)){
            etName.setError("Required");
            return;
        }else if(ValidationUtil.isSpecialSymbolIn(data)){
            etName.setError("Special Symbol not allowed");
            return;
        }
        etName.setError(null);
        map.put("fullName",data);


        // The mobile number is required, must pass ValidationUtil.mobile and must have no special
        // symbols.
        data=etMobile.getText().toString();
        if(StringUtility.isEmpty(data)){
            etMobile.setError("Required");
            return;
        }else  if(!ValidationUtil.mobile(data)){
            etMobile.setError("Invalid mobile number, Only 10 digits allowed");
            return;
        }else if(ValidationUtil.isSpecialSymbolIn(data)){
            etMobile.setError("Special Symbol not allowed");
            return;
        }

        etMobile.setError(null);
        if(StringUtility.isNotEmpty(data)){
            map.put("mobile",data);
        }

        // Email is optional: it is checked and added only when something was typed.
        data=etEmail.getText().toString();
        if(StringUtility.isNotEmpty(data) && !ValidationUtil.email(data)){
            etEmail.setError("Invalid email");
            return;
        }else if(StringUtility.isNotEmpty(data) && ValidationUtil.isSpecialSymbolIn(data)){
            etEmail.setError("Special Symbol not allowed");
            return;
        }

        etEmail.setError(null);
        if(StringUtility.isNotEmpty(data)){
            map.put("email",data);
        }


        // Remark is optional, but it is always put into the map, as an empty string if left blank.
        data=etRemark.getText().toString();
        if(StringUtility.isNotEmpty(data) && ValidationUtil.isSpecialSymbolIn(data)){
            etRemark.setError("Special Symbol not allowed");
            return;
        }

        etRemark.setError(null);
        map.put("remark",data);
        // Fixed fields: the form tag, the auth key read from the widget script, the branch icode
        // from resources, and a source tag of "app-" plus this app's package name.
        map.put("field_hidden_def_val", "APP-INQ-FORM");
        map.put("authKey", authKey);
        map.put("icode", getString(R.string._eis_main_branch_icode));
        map.put("s", "app-" + getApplicationContext().getPackageName());
        new SendToWidget(map).execute();


    }


    public void onClickCancel(View view) {
        finish();
    }

    private void  setCourseAdapter(){
        // With no courses the spinner keeps no adapter, so onClickSend sees a null selection and
        // sends no courseId.
        if(courses==null || courses.isEmpty() ){
            return;
        }
        // Inserting the placeholder at position 0 makes it the first selection, forcing an
        // explicit choice. This adds to the list that courses refers to.
        courses.add(0,new Course(0,DEF_COURSE_STR));
        // ArrayAdapter shows each Course through its toString.
        ArrayAdapter<Course> arrayAdapter=new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,courses);
        spCourse.setAdapter(arrayAdapter);

    }


    class ReadWidgetData extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String icode = getString(R.string._eis_main_branch_icode);

            // Builds the upload-access root plus "/" + icode + "/enquiry_widget.js" and fetches it
            // with GET, without parameters or token.
            String url = UrlHelper.getUploadAccessUrl(context) + "/" + icode + "/" +
                    "enquiry_widget.js";
            return HttpUtil.send(ContactUsActivity.this.context, url, "get", null,
                    null);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (HttpUtil.hasError(result)) {
                    Log.e(LOG_TAG,result);
                    // A failed fetch opens the About screen and closes this form, since it cannot
                    // be sent without the widget data.
                    AppNavigatorLib.aboutEIS(context,false,true);
                    finish();
                } else {
                    customDialogWithMsg.dismiss();
                    // the widget script embeds its configuration as a JSON object literal
                    int firstBracket=result.indexOf("{");
                    // Ends the cut at the "};" that closes the object. For `x={"a":1};`,
                    // firstBracket is 2 and lastBracket is 8, so substring(2, 9) gives `{"a":1}`,
                    // keeping the brace and dropping the semicolon.
                    int lastBracket=result.indexOf("};");
                    result=result.substring(firstBracket,lastBracket+1);
                    WidgetConfData widgetConfData=JsonUtil.jsonToObject(result,WidgetConfData.class);
                    authKey=widgetConfData.getField_hidden_auth_key();
                    courses=widgetConfData.getCourses();
                    setCourseAdapter();

                }
            }catch (Exception e){

                // Any exception while cutting or parsing the script takes the same path as an HTTP
                // error.
                Log.e(LOG_TAG,e.getMessage());
                AppNavigatorLib.aboutEIS(context,false,true);
                finish();
            }
        }
    }

    class SendToWidget extends AsyncTask<Void,Void,String>{
        Map<String ,Object> param;

        public SendToWidget(Map<String, Object> param) {
            this.param = param;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Sending...");
        }

        @Override
        protected String doInBackground(Void... params) {

            // No token is sent; the request is identified by the authKey in the form body.
            return HttpUtil.send(context,
                    UrlHelper.getWidgetSaveUrl(context),"post",param,
                    null);

        }
        @Override
        protected void onPostExecute(String result) {
            Log.e("WIDGET-RESPONSE",result);
            try {
                if (HttpUtil.hasError(result)) {

                    customDialogWithMsg.showFailMessage("Unable to send, please try again, \n" + result,
                                    false);
                    // The listener is attached after the message is shown; dismissing either the
                    // failure or the success message closes the form.
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });


                } else {

                    Log.i(LOG_TAG,"Widget Response: "+result);
                    customDialogWithMsg.showSuccessMessage("Thank you for your enquiry. \nWe will contact you shortly.", false);
                    customDialogWithMsg.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });

                }
            }catch (Exception exception){
                // An exception here only closes the dialog and leaves the form open.
                customDialogWithMsg.dismiss();

            }
        }
    }
}
