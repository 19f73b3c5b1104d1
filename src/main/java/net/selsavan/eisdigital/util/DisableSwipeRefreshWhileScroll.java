/*
 * Turns off a SwipeRefreshLayout while a finger is on the view this listener is attached to, so
 * the view's own scrolling is not taken as a pull-to-refresh, and turns it back on once the
 * gesture ends or is cancelled.
 */
package net.selsavan.eisdigital.util;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DisableSwipeRefreshWhileScroll implements View.OnTouchListener {

    SwipeRefreshLayout srLayout;
    public DisableSwipeRefreshWhileScroll(SwipeRefreshLayout srLayout) {
       this.srLayout =srLayout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try{

            if(srLayout != null){

                // Every event, including the first ACTION_DOWN, disables the layout; only the two
                // cases below enable it again.
                srLayout.setEnabled(false);

                //Get motion event finish and again enable layout
                Log.e("DisableScroll", "ACTION:" + event.getAction() +"-->"+ System.currentTimeMillis());
                switch (event.getAction()){
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        srLayout.setEnabled(true);
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returning false leaves the event unconsumed, so the view still scrolls as usual.
        return false;
    }

}
