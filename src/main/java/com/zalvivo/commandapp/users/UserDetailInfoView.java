/*
 * Contact page that shows two email addresses and four phone numbers, each in its own row. A row
 * is hidden when its value is null or empty. Tapping a shown phone number fires the Phone event
 * with that number, which UserDetailView fires again as its own Phone event.
 */
package com.zalvivo.commandapp.users;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.database.model.PersonInfo;
import com.zalvivo.commandapp.gc.GCView;

public class UserDetailInfoView extends GCView
{
    public enum Event
    {
        /**
         * Fired with the tapped number as the item.
         */
        Phone,
    }

    private TextView email1;
    private TextView email2;
    private TextView phone1a;
    private TextView phone2a;
    private TextView phone3a;
    private TextView phone4a;

    public UserDetailInfoView(Context context, int layoutId) {
        super(context, layoutId);
        // All six views must exist in the given layout, each inside a parent row that setInfoText
        // shows or hides.
        email1 = (TextView)findViewById(R.id.user_detail_info_email1);
        email2 = (TextView)findViewById(R.id.user_detail_info_email2);
        phone1a = (TextView)findViewById(R.id.user_detail_info_phone1a);
        phone2a = (TextView)findViewById(R.id.user_detail_info_phone2a);
        phone3a = (TextView)findViewById(R.id.user_detail_info_phone3a);
        phone4a = (TextView)findViewById(R.id.user_detail_info_phone4a);
    }

    public void setPersonInfo(PersonInfo info) {
        if (info != null) {
            // Only the phone rows get a click listener, not the email rows.
            setInfoText(email1, info.getPrimeEmail(), false);
            setInfoText(email2, info.getEmail2(), false);
            setInfoText(phone1a, info.getPhone1a(), true);
            setInfoText(phone2a, info.getPhone2a(), true);
            setInfoText(phone3a, info.getPhone3a(), true);
            setInfoText(phone4a, info.getPhone4a(), true);
        } else {
            setInfoText(email1, null, false);
            setInfoText(email2, null, false);
            setInfoText(phone1a, null, false);
            setInfoText(phone2a, null, false);
            setInfoText(phone3a, null, false);
            setInfoText(phone4a, null, false);
        }
    }

    /**
     * Empty or null text hides the whole parent row, not just the TextView; text shows it again.
     */
    private void setInfoText(TextView view, String text, boolean addListener)
    {
        if (text != null && text.length() > 0)
        {
            view.setText(text);
            ((View)view.getParent()).setVisibility(View.VISIBLE);
            if (addListener)
            {
                // This replaces any listener from an earlier call, and it captures the number just
                // shown, so a rebind fires with the new number.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fireListeners(Event.Phone, text);
                    }
                });
            }
        }
        else
        {
            ((View)view.getParent()).setVisibility(View.GONE);
        }
    }}
