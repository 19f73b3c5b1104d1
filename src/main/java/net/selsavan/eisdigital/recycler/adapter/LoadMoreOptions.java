/*
 * Drives a footer that lets a list load further pages of a fixed size. The constructor casts the
 * context to an Activity and looks up the footer views there, so it needs an Activity whose layout
 * holds those IDs; the footer starts hidden. Callers show the progress bar while fetching, then
 * call setFooterMsgLimit or setFooterEmptyLimit. Those restore the button area and show Load More
 * only while the loaded count is a whole multiple of the page size. setScrollToPosition then
 * brings the latest page's first item into view.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.selsavan.eisdigital.R;

public class LoadMoreOptions {
    Context context;
    View eis_loadMoreLayout;
    ProgressBar eis_loadMoreProgressBar;
    View eis_loadMoreBtnMsgLayout;
    Button eis_btnLoadMore;
    TextView eis_tvOutOfTotalMsg;
    int count = 0;
    public LoadMoreOptions(Context context)
    {
        this.context = context;
        Activity activity = (Activity)context;
        this.eis_loadMoreLayout = activity.findViewById(R.id.eis_loadMoreLayout);
        this.eis_loadMoreProgressBar = activity.findViewById(R.id.eis_loadMoreProgressBar);
        this.eis_loadMoreBtnMsgLayout = activity.findViewById(R.id.eis_loadMoreBtnMsgLayout);
        this.eis_btnLoadMore = activity.findViewById(R.id.eis_btnLoadMore);
        this.eis_tvOutOfTotalMsg = activity.findViewById(R.id.eis_tvOutOfTotalMsg);
        // hideLoadMoreLayout acts only on a VISIBLE layout, so one left INVISIBLE in the layout
        // file stays INVISIBLE.
        hideLoadMoreLayout();
    }

    /**
     * The progress bar and the button area are mutually exclusive: true shows only the progress
     * bar, false only the button area.
     */
    public void showLoadMoreProgress(boolean bool)
    {
        if(bool){
            eis_loadMoreProgressBar.setVisibility(View.VISIBLE);
            eis_loadMoreBtnMsgLayout.setVisibility(View.GONE);
        } else{
            eis_loadMoreProgressBar.setVisibility(View.GONE);
            eis_loadMoreBtnMsgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles only between GONE and VISIBLE; a layout that is INVISIBLE is left as it is either
     * way.
     */
    @Deprecated
    public void showLoadMoreLayout(boolean bool) {
        if (bool) {
            if (eis_loadMoreLayout.getVisibility() == View.GONE) {
                eis_loadMoreLayout.setVisibility(View.VISIBLE);
                eis_loadMoreBtnMsgLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (eis_loadMoreLayout.getVisibility() == View.VISIBLE) {
                eis_loadMoreLayout.setVisibility(View.GONE);
                eis_loadMoreBtnMsgLayout.setVisibility(View.GONE);
            }
        }
    }

    public void showLoadMoreLayout(boolean bool, int totalRecord, RecyclerView rv) {
        if (bool) {
            if (eis_loadMoreLayout.getVisibility() == View.GONE) {
                eis_loadMoreLayout.setVisibility(View.VISIBLE);
                eis_loadMoreBtnMsgLayout.setVisibility(View.VISIBLE);
            }
        } else {
            hideLoadMoreLayout();
        }
    }

    public void hideLoadMoreLayout()
    {
        if (eis_loadMoreLayout.getVisibility() == View.VISIBLE) {
            eis_loadMoreLayout.setVisibility(View.GONE);
            eis_loadMoreBtnMsgLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Example with page size 20: 40 loaded gives 40 % 20 == 0, so the button shows and true is
     * returned; 35 loaded hides it. Zero loaded also counts as a multiple, and a page size of 0
     * throws ArithmeticException.
     */
    public boolean setFooterMsgLimit(int initialLimit, int totalRecords, int newRecords)
    {
        boolean btnLoadMoreReturn =  false;
        showLoadMoreProgress(false);
        StringBuilder builder = new StringBuilder();
        if(newRecords == 0) {
            builder.append("1-").append(totalRecords);
        } else {
            builder.append("1-").append(totalRecords).append(" of ").append(newRecords);
        }
        eis_tvOutOfTotalMsg.setText(builder.toString());

        if(totalRecords%initialLimit==0){
            btnLoadMoreReturn = true;
        }
        enableBtnLoadMore(btnLoadMoreReturn);

        return btnLoadMoreReturn;
    }

    public boolean setFooterEmptyLimit(int initialLimit, int totalRecords, int newRecords)
    {
        boolean btnLoadMoreReturn =  false;
        showLoadMoreProgress(false);
        eis_tvOutOfTotalMsg.setText("");

        if(totalRecords%initialLimit==0){
            btnLoadMoreReturn = true;
        }
        enableBtnLoadMore(btnLoadMoreReturn);

        return btnLoadMoreReturn;
    }

    /**
     * Finds the first item of the last page: size 20 with 45 loaded gives 45 - 5 = 40; 40 loaded
     * gives 40 - 20 = 20; 0 loaded gives -20, clamped to 0.
     */
    public void setScrollToPosition(int actualLimit, int totalRecords, RecyclerView rv)
    {
        int modulo = totalRecords%actualLimit;
        int staringPos = totalRecords - (modulo!=0?modulo:actualLimit);
        setScrollToPosition(rv,  (staringPos < 0?0:staringPos));
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a Looper
     * thread such as the main one; the smooth scroll starts 50 ms later.
     */
    public void setScrollToPosition(RecyclerView rv , int positionToView)
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // scroll to the first item of the new list
                rv.smoothScrollToPosition(positionToView);
            }
        }, 50);

    }

    public void enableBtnLoadMore(boolean value)
    {
        // INVISIBLE keeps the button's space, so the footer message does not shift when the button
        // hides.
        eis_btnLoadMore.setVisibility(value? View.VISIBLE: View.INVISIBLE);
    }
}
