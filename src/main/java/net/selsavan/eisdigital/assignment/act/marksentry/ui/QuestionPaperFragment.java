/*
 * Downloads the PDF at the host activity's questionPaperUrl and shows it in a PDFView, with a
 * refresh spinner and a page label. onCreateView finds the views and then starts LoadPdfAsyncTask.
 * Its background step opens an HTTP connection, keeps the body stream in a task field only on a
 * 200 response, and returns SUCCESS or an ERROR string. Its UI step either shows the error in the
 * page label or hands the stream to the PDF view. The render listener stops the spinner after the
 * first render, and the page listener keeps the label in step with scrolling.
 */
package net.selsavan.eisdigital.assignment.act.marksentry.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.assignment.act.marksentry.AssignmentMarksEntryActivity;
import net.selsavan.eisdigital.util.UtilityService;

public class QuestionPaperFragment extends Fragment {


    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    PDFView pdfView;
    TextView tvPageNo;

    public static QuestionPaperFragment newInstance() {
        QuestionPaperFragment fragment = new QuestionPaperFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =  getContext();
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_question_paper, container, false);

        initComponents(root);
        // Loading starts as soon as the view exists, so the views must be found first.
        onSwipeRefresh();

        return root;
    }

    /**
     * Each call starts a new task, because an AsyncTask instance can be executed only once.
     */
    private void onSwipeRefresh() {
        new LoadPdfAsyncTask().execute();
    }

    private void initComponents(View root) {
         swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        UtilityService.setSwipeRefreshColors(context, swipeRefreshLayout);

        pdfView = root.findViewById(R.id.pdfView);
        tvPageNo = root.findViewById(R.id.tvPageNo);
    }

    public class LoadPdfAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * Set in doInBackground and read in onPostExecute; the result string tells whether it
         * should be used.
         */
        InputStream inputStream = null;

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
            tvPageNo.setText("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                // The cast requires the fragment to be hosted by AssignmentMarksEntryActivity.
                URL url = new URL(((AssignmentMarksEntryActivity)context).questionPaperUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Any status other than 200, such as 404, disconnects and reports File not found.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());

                    if (inputStream == null) return "ERROR: Data not found";
                } else {
                    urlConnection.disconnect();
                    return "ERROR: File not found";
                }
            } catch (IOException e) {
                // A malformed URL also ends up here, since MalformedURLException is an
                // IOException.
                return "ERROR: " + e.getMessage();
            }
            return "SUCCESS";
        }

        @Override
        protected void onPostExecute(String response) {
            try {

                // On error the spinner stops and the page label shows the error message.
                if (response.startsWith("ERROR")) {
                    swipeRefreshLayout.setRefreshing(false);
                    tvPageNo.setText(response);
                } else {

                    // The stream is consumed by the PDF view, not in doInBackground. Pages scroll
                    // vertically from page 0, fit the view width and are spaced 20 apart.
                    pdfView.fromStream(inputStream)
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .enableAnnotationRendering(true)
                            .password(null)
                            .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                            .spacing(20)
                            .onRender(new MyOnRenderListener())
                            .onPageChange(new MyOnPageChangeListener())
                            .pageFitPolicy(FitPolicy.WIDTH)
                            .load();
                }
            } catch (Exception e) {
                // A failure here only stops the spinner; the label keeps the Loading... text.
                e.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);

            }
        }
    }


    /**
     * Fires after the first render and ends the spinner started in onPreExecute.
     */
    class MyOnRenderListener implements OnRenderListener {
        @Override
        public void onInitiallyRendered(int nbPages) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageChanged(int page, int pageCount) {
            // page is zero-based, so page 0 of 12 shows Page 1/12.
            tvPageNo.setText("Page " + (page + 1) + "/" + pageCount);
        }
    }
}
