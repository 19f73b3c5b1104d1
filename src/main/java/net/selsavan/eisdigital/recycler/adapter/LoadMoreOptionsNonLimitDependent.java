/*
 * Drives the same load-more footer views as LoadMoreOptions, found in the Activity the context is
 * cast to. Unlike that class, it decides the button from the loaded count versus the available
 * count instead of page-size multiples, hides nothing at construction, and sets visibility in
 * showLoadMoreLayout unconditionally.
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

public class LoadMoreOptionsNonLimitDependent {
    Context context;
    View eis_loadMoreLayout;
    ProgressBar eis_loadMoreProgressBar;
    View eis_loadMoreBtnMsgLayout;
    Button eis_btnLoadMore;
    TextView eis_tvOutOfTotalMsg;
    int count = 0;
    public LoadMoreOptionsNonLimitDependent(Context context)
    {
        this.context = context;
        Activity activity = (Activity)context;
        this.eis_loadMoreLayout = activity.findViewById(R.id.eis_loadMoreLayout);
        this.eis_loadMoreProgressBar = activity.findViewById(R.id.eis_loadMoreProgressBar);
        this.eis_loadMoreBtnMsgLayout = activity.findViewById(R.id.eis_loadMoreBtnMsgLayout);
        this.eis_btnLoadMore = activity.findViewById(R.id.eis_btnLoadMore);
        this.eis_tvOutOfTotalMsg = activity.findViewById(R.id.eis_tvOutOfTotalMsg);
    }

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

    public void showLoadMoreLayout(boolean bool)
    {
        if(bool){
            eis_loadMoreLayout.setVisibility(View.VISIBLE);
        } else{
            eis_loadMoreLayout.setVisibility(View.GONE);
        }
    }




    /**
     * The button shows only while fewer are loaded than available: 20 and 57 give a visible button
     * and 1-20 of 57; 57 and 57 hide it; an available count of 0 hides it and prints just 1-20.
     */
    public void setFooterMsgLimit(int totalRecords, int newRecords)
    {
        StringBuilder builder = new StringBuilder();
        if(totalRecords<newRecords){
            eis_btnLoadMore.setVisibility(View.VISIBLE);
        } else {
            eis_btnLoadMore.setVisibility(View.INVISIBLE);
        }
        if(newRecords == 0) {
            builder.append("1-").append(totalRecords);
        } else {
            builder.append("1-").append(totalRecords).append(" of ").append(newRecords);
        }
        eis_tvOutOfTotalMsg.setText(builder.toString());
    }



    /**
     * Jumps back decrementVal items from the end without animation, e.g. 60 and 20 give position
     * 40, clamped at 0. Like LoadMoreOptions, it posts 50 ms later on the calling thread's Looper.
     */
    public void setScrollToPosition(int decrementVal, int totalRecords, RecyclerView rv)
    {
        int nextVal = (totalRecords - decrementVal < 0? 0: totalRecords - decrementVal);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // scroll to the past position
                rv.scrollToPosition(nextVal);
            }
        }, 50);

    }

}
