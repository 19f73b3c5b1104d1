/*
 * An image view with a WhatsApp icon background that stays hidden until init stores a context,
 * mobile number and message. Its onClick passes those stored values to
 * UtilityService.openWhatsApp, so init must run first or the call receives nulls.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import net.selsavan.eisdigital.R;

public class WhatsAppImageView extends AppCompatImageView implements View.OnClickListener {

    String mobile, msg;
    Context context;

    public WhatsAppImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setVisibility(GONE);		// Hidden until init() is called.
        this.setBackground(getResources().getDrawable(R.drawable.ic_whatsapp_24dp));
        this.setOnClickListener(this);
    }

    /**
     * Calling init again replaces the stored values, and the view stays visible.
     */
    public void init(Context context, String mobile, String msg) {
        this.mobile = mobile;
        this.context = context;
        this.msg = msg;
        this.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        UtilityService.openWhatsApp(context, mobile, msg);
    }
}
