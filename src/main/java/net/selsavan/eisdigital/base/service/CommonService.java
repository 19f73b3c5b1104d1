/*
 * Static UI helpers. Three of them start background tasks that fetch batches, courses or employees
 * for a command object. Four overloads of addRecordNotFoundView inflate layout_record_not_found,
 * fill in its title and detail text, and install it in a LinearLayout, ListView, RecyclerView or
 * RelativeLayout. A null or empty title or message is written as empty text rather than leaving
 * the layout's own text in place.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.common.CommonMultiCourseCommand;
import com.selsavan.common.CommonMultiEmpCommand;
import com.selsavan.stud.command.StudentUploadCommand;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.recycler.adapter.RecordNotFoundAdapter;
import net.selsavan.eisdigital.util.StringUtility;

public class CommonService {

    /**
     * Each find method only creates its task and calls execute(), then returns at once. Any result
     * is handled later by the task itself, for example in GetBatchListAsyncTask's onPostExecute.
     */
    public static void findBatchList(Context context, StudentUploadCommand studentUploadCommand){
        new GetBatchListAsyncTask(context, studentUploadCommand).execute();
    }

    public static void findCourseList(Context context, CommonMultiCourseCommand commonMultiCourseCommand){
        new GetCourseListAsyncTask(context, commonMultiCourseCommand).execute();
    }

    public static void findEmployeeList(Context context, CommonMultiEmpCommand commonMultiEmpCommand){
        new GetEmployeeListAsyncTask(context, commonMultiEmpCommand).execute();
    }

    public static void addRecordNotFoundView(Context context, LinearLayout containerView, String message, String title){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null root and attachToRoot false. It stays detached until it
        // is added below, and the XML root's layout parameters are not applied.
        LinearLayout notFoundView = (LinearLayout) inflater.inflate(R.layout.layout_record_not_found, null, false);

        TextView messageView = (TextView) notFoundView.findViewById(R.id.recordNotFoundDetailsTxt);
        // A message that fails isNotEmpty is replaced by an empty string, so the view never shows
        // leftover text from the layout.
        if (StringUtility.isNotEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setText("");
        }

        TextView titleView = (TextView) notFoundView.findViewById(R.id.recordNotFoundTxt);
        if (StringUtility.isNotEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }

        //clear container view before adding record not found view
        containerView.removeAllViews();
        // Because removeAllViews runs first, the placeholder replaces the container's content
        // instead of stacking under it. Calling this twice still leaves exactly one placeholder.
        containerView.addView(notFoundView);
    }

    public static void addRecordNotFoundView(Context context, ListView listView, String message, String title){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout notFoundView = (LinearLayout) inflater.inflate(R.layout.layout_record_not_found, null, false);

        TextView messageView = (TextView) notFoundView.findViewById(R.id.recordNotFoundDetailsTxt);
        if (StringUtility.isNotEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setText("");
        }

        TextView titleView = (TextView) notFoundView.findViewById(R.id.recordNotFoundTxt);
        if (StringUtility.isNotEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }

        // The single string only gives the adapter a count of one. It is never displayed, because
        // the adapter's getView returns the inflated view instead.
        List<String> list = new ArrayList<String>();
        list.add("Record not found");

        AdapterRecordNotFound adapterRecordNotFound = new AdapterRecordNotFound(context, list, notFoundView);

        listView.setAdapter(adapterRecordNotFound);
    }

    public static void addRecordNotFoundView(Context context, RecyclerView recycView, String message, String title){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout notFoundView = (LinearLayout) inflater.inflate(R.layout.layout_record_not_found, null, false);
        // Explicit params are set because inflating with a null root drops the XML root's params.
        // MATCH_PARENT width lets the placeholder span the RecyclerView, and WRAP_CONTENT height
        // keeps it to its content.
        notFoundView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView messageView = (TextView) notFoundView.findViewById(R.id.recordNotFoundDetailsTxt);
        if (StringUtility.isNotEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setText("");
        }

        TextView titleView = (TextView) notFoundView.findViewById(R.id.recordNotFoundTxt);
        if (StringUtility.isNotEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }

        //clear recycled views before setting the record not found adapter
        recycView.getRecycledViewPool().clear();

        // The placeholder adapter wraps the one inflated view and replaces whatever adapter the
        // RecyclerView had before.
        RecordNotFoundAdapter adapterRecordNotFound = new RecordNotFoundAdapter(notFoundView);

        recycView.setAdapter(adapterRecordNotFound);
    }

    /**
     * Same steps as the LinearLayout overload, for a RelativeLayout container. No layout params
     * are set, so addView uses the container's default params.
     */
    public static void addRecordNotFoundView(Context context, RelativeLayout containerView, String message, String title){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout notFoundView = (LinearLayout) inflater.inflate(R.layout.layout_record_not_found, null, false);

        TextView messageView = (TextView) notFoundView.findViewById(R.id.recordNotFoundDetailsTxt);
        if (StringUtility.isNotEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setText("");
        }

        TextView titleView = (TextView) notFoundView.findViewById(R.id.recordNotFoundTxt);
        if (StringUtility.isNotEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }

        //clear container view before adding record not found view
        containerView.removeAllViews();
        containerView.addView(notFoundView);
    }

    //inner class
    static class AdapterRecordNotFound extends ArrayAdapter<String> {
        /*handle record not found*/

        private final Context context;

        /**
         * The single view handed out for every row this adapter draws.
         */
        private LinearLayout linearLayout;

        public AdapterRecordNotFound(Context context, List<String> list, LinearLayout linearLayout) {
            // The -1 resource id is never inflated, because the getView override below does not
            // use ArrayAdapter's resource-based rows.
            super(context, -1, list);
            this.context = context;

            this.linearLayout = linearLayout;
        }

        /**
         * Ignores position and rowView and returns the same view instance every time. That only
         * works because the list passed in holds exactly one item.
         */
        @Override
        public View getView(int position, View rowView, ViewGroup parent) {

            return linearLayout;
        }

    }
}
