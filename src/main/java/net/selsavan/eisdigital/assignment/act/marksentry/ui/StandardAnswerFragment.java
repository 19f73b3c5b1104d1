/*
 * Downloads the PDF at the host activity's answerSheetUrl and shows it in a PDFView, with a
 * refresh spinner and a page label. LoadPdfAsyncTask checks the URL and opens an HTTP connection.
 * On a 200 response it copies the whole body into memory with readFully, before the finally block
 * closes the connection. onPostExecute then hands that in-memory stream to the PDF view, or shows
 * the ERROR text in the page label. The render listener stops the spinner after the first render,
 * and the page listener updates the label.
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
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.assignment.act.marksentry.AssignmentMarksEntryActivity;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class StandardAnswerFragment extends Fragment {


    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    PDFView pdfView;
    TextView tvPageNo;

    public static StandardAnswerFragment newInstance() {
        StandardAnswerFragment fragment = new StandardAnswerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_standard_answer, container, false);

        initComponents(root);
        // The download starts as soon as the view is created, so initComponents must run first for
        // the task to find its views.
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
         * Read by onPostExecute only when the result is SUCCESS, by which point it holds the
         * in-memory copy.
         */
        InputStream inputStream = null;

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
            tvPageNo.setText("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {

            HttpURLConnection urlConnection = null;
            try {

                // An empty URL returns File not found without opening a connection.
                if (StringUtility.isEmpty(((AssignmentMarksEntryActivity) context).answerSheetUrl))
                    return "ERROR: File not found";

                URL url = new URL(((AssignmentMarksEntryActivity) context).answerSheetUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Only 200 counts as success; other statuses report File not found, and the
                // finally block still disconnects.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());

                    if (inputStream == null) return "ERROR: Data not found";
                    // The body is copied into memory here because the finally block disconnects
                    // before onPostExecute runs.
                    inputStream = readFully(inputStream);
                } else {
                    return "ERROR: File not found";
                }
            } catch (IOException e) {
                // Read errors, including a malformed URL, become ERROR followed by the exception
                // message.
                return "ERROR: " + e.getMessage();
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
            // The downloaded data is passed to onPostExecute as a stream, which hands it to the PDF
            // view on the UI thread.
            return "SUCCESS";
        }

        /**
         * Reads at most 8192 bytes per call until read returns -1; with full reads, a 20000-byte
         * file takes 8192, 8192 and 3616 bytes. It returns a stream over the collected bytes and
         * closes the source even if a read throws.
         */
        private InputStream readFully(InputStream in) throws IOException {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                return new ByteArrayInputStream(out.toByteArray());
            } finally {
                in.close();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            try {

                if (response.startsWith("ERROR")) {
                    swipeRefreshLayout.setRefreshing(false);
                    tvPageNo.setText(response);
                } else {

                    // The in-memory stream is shown from page 0, scrolling vertically and fitted
                    // to the view width.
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
                // Unlike the load errors, an exception here puts its own message in the page
                // label.
                e.printStackTrace();
                swipeRefreshLayout.setRefreshing(false);
                tvPageNo.setText(e.getMessage());
            }
        }
    }


    class MyOnRenderListener implements OnRenderListener {
        @Override
        public void onInitiallyRendered(int nbPages) {
            // Ends the spinner started in onPreExecute once the first pages are drawn.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageChanged(int page, int pageCount) {
            // page is zero-based, so page 2 of 9 shows Page 3/9.
            tvPageNo.setText("Page " + (page + 1) + "/" + pageCount);
        }
    }
}
