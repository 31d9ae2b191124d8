/*
 * Medical page that shows the emergency contact's name and phone and the medical alert note. The
 * name falls back to "None", while the phone and note rows are hidden when empty. Tapping the
 * phone fires Phone with the number for UserDetailView to forward.
 */
package com.zalvivo.commandapp.users;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.database.model.Medical;
import com.zalvivo.commandapp.database.model.PersonInfo;
import com.zalvivo.commandapp.gc.GCView;

public class UserDetailMedicalView extends GCView
{
    public enum Event
    {
        Phone,
    }

    private TextView name;
    private TextView note;
    private TextView phone;

    public UserDetailMedicalView(Context context, int layoutId) {
        super(context, layoutId);
        name = (TextView)findViewById(R.id.user_detail_medical_name);
        note = (TextView)findViewById(R.id.user_detail_medical_note);
        phone = (TextView)findViewById(R.id.user_detail_medical_phone);
    }

    public void setPersonInfo(PersonInfo info, Medical medical) {
        if (info != null) {
            // Only null falls back to "None"; an empty name is shown as it is, blank.
            if (info.getEmergContact() != null) {
                name.setText(info.getEmergContact());
            } else {
                name.setText("None");
            }

            // Only the phone row gets a click listener.
            setInfoText(phone, info.getEmergPhone(), true);
        } else {
            name.setText("None");
            setInfoText(phone, null, false);
        }

        // The alert note comes from the separate medical record, so its row is hidden when that
        // record is missing, even if info exists.
        if (medical != null)
        {
            setInfoText(note, medical.getMedicalAlert(), false);
        }
        else
        {
            setInfoText(note, null, false);
        }
    }

    /**
     * Null or empty text hides the parent row; text shows it again.
     */
    private void setInfoText(TextView view, String text, boolean addListener)
    {
        if (text != null && text.length() > 0)
        {
            view.setText(text);
            ((View)view.getParent()).setVisibility(View.VISIBLE);
            if (addListener)
            {
                // Each call with text sets a fresh listener bound to this number.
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
