/*
 * Person detail view with a fixed header (avatar, name, agency, status and expiry) above a
 * four-page pager with tabs for contact, medical, skills and assets. Page selections become the
 * Info, Medical, Skills and Assets events, so the activity can load list data when a tab is first
 * opened. Phone taps from both the contact and medical pages are fired again as one Phone event,
 * and the button fires CheckIn. The view is also the delegate that fills cells for both list
 * pages, telling them apart by reference.
 */
package com.zalvivo.commandapp.users;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.database.model.Asset;
import com.zalvivo.commandapp.database.model.Medical;
import com.zalvivo.commandapp.database.model.Person;
import com.zalvivo.commandapp.database.model.PersonInfo;
import com.zalvivo.commandapp.database.model.Special;
import com.zalvivo.commandapp.gc.FontTextView;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.gc.util.IItemListener;
import com.zalvivo.commandapp.image.ElliottImageView;
import com.zalvivo.commandapp.util.DateUtil;
import com.zalvivo.commandapp.util.UserDetailListController;

import java.util.List;

public class UserDetailView extends GCView implements UserDetailListController.Delegate
{
    /**
     * Phone carries the number as its item; the page events carry none.
     */
    public enum Event
    {
        Info,
        Medical,
        Skills,
        Assets,
        Phone,
        CheckIn
    }

    private ElliottImageView avatar;
    private TextView name;
    private TextView dept;
    private FontTextView status;
    private FontTextView expire;

    private UserDetailInfoView infoView;
    private UserDetailMedicalView medicalView;
    private UserDetailListView<Special> skillsView;
    private UserDetailListView<Asset> assetsView;

    private Button checkIn;

    public UserDetailView(Context context, int layoutId)
    {
        super(context, layoutId);

        avatar = (ElliottImageView)findViewById(R.id.user_detail_avatar);
        name = (TextView)findViewById(R.id.user_detail_name);
        dept = (TextView)findViewById(R.id.user_detail_dept);
        status = (FontTextView) findViewById(R.id.user_detail_status);
        expire = (FontTextView) findViewById(R.id.user_detail_expire);

        ViewPager pager = (ViewPager)findViewById(R.id.user_detail_pager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)findViewById(R.id.user_detail_tabs);

        // Page views are created once and kept, so the adapter hands back the same instances and
        // their content survives pages being destroyed and recreated.
        infoView = new UserDetailInfoView(context, R.layout.user_detail_info_view);
        medicalView = new UserDetailMedicalView(context, R.layout.user_detail_medical_view);
        // Both list pages use the same layout; populateListCell tells them apart only by which
        // instance asks.
        skillsView = new UserDetailListView<>(context, R.layout.user_detail_listview);
        assetsView = new UserDetailListView<>(context, R.layout.user_detail_listview);

        infoView.addListener(UserDetailInfoView.Event.Phone, new IItemListener<String>() {
            @Override
            public void handle(String item) {
                fireListeners(UserDetailView.Event.Phone, item);
            }
        });

        medicalView.addListener(UserDetailMedicalView.Event.Phone, new IItemListener<String>() {
            @Override
            public void handle(String item) {
                fireListeners(Event.Phone, item);
            }
        });

        skillsView.setDelegate(this);
        assetsView.setDelegate(this);

        pager.setAdapter(createAdapter());

        tabs.setShouldExpand(false);

        tabs.setIndicatorColorResource(R.color.bg_dark_red);
        tabs.setTabBackground(R.drawable.btn_red_transparent_selector);
        tabs.setDividerColorResource(R.color.divider_gray);
        tabs.setTextColorResource(R.color.text_light_gray);
        // The adapter must already be set here, because the strip reads the page count and tab
        // titles from it.
        tabs.setViewPager(pager);

        // Set on the strip rather than the pager, because the strip installs itself as the pager's
        // listener and passes page changes on to this one.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions must match instantiateItem and getPageTitle: 0 contact, 1 medical, 2
                // skills, 3 assets.
                switch (position) {
                    case 0:
                        fireListeners(Event.Info);
                        break;

                    case 1:
                        fireListeners(Event.Medical);
                        break;

                    case 2:
                        fireListeners(Event.Skills);
                        break;

                    case 3:
                        fireListeners(Event.Assets);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        checkIn = (Button)addButtonListener(R.id.user_detail_checkin, Event.CheckIn);
    }

    public void setPerson(Person person)
    {
        // Starts the avatar image lookup; the default avatar shows until the image arrives.
        avatar.setIdWid(person.getIdWid());
        name.setText(person.getFullName());
        dept.setText(person.getAgency());
        status.setText("Status: " + person.getStatus());
        expire.setText("Expires: " + DateUtil.toString(person.getExpire()));
    }

    public void setPersonStatus(boolean active, boolean expired)
    {
        // Status is flagged when the person is not active, and expiry when expired. For example,
        // active and expired gives a normal status line, a bold red expiry line and a red outline
        // round the avatar; only active and not expired removes the outline.
        updateStatus(status, !active);
        updateStatus(expire, expired);

        if (active && !expired) {
            avatar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        } else {
            avatar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_outline));
        }
    }

    /**
     * Flagged text is bold dark red, otherwise normal light gray, so calling this again resets an
     * earlier flag.
     */
    private void updateStatus(FontTextView view, boolean flagged)
    {
        if (flagged) {
            view.setFont(FontTextView.Font.BOLD);
            view.setTextColor(getResources().getColor(R.color.bg_dark_red));
        } else {
            view.setFont(FontTextView.Font.NORMAL);
            view.setTextColor(getResources().getColor(R.color.text_light_gray));
        }
    }

    public void showCheckIn(boolean show, boolean isCheckingOut)
    {
        // The label follows the scan mode even when the button is hidden.
        checkIn.setVisibility(show ? View.VISIBLE : View.GONE);
        checkIn.setText(isCheckingOut ? "Check Out" : "Check In");
    }

    public void setPersonInfo(PersonInfo info)
    {
        infoView.setPersonInfo(info);
    }

    public void setMedical(PersonInfo info, Medical medical)
    {
        medicalView.setPersonInfo(info, medical);
    }

    public void setSkills(List<Special> skills)
    {
        skillsView.setItems(skills);
    }

    public void setAssets(List<Asset> assets)
    {
        assetsView.setItems(assets);
    }

    @Override
    public boolean populateListCell(View view, Object object, TextView title1, TextView title2, TextView text1, TextView text2, ElliottImageView avatar) {
        // The list page is identified by reference against the two page instances; a cell from any
        // other view is left untouched.
        if (view == skillsView) {
            Special item = (Special)object;
            title1.setText(item.getSpecialName());
            // title2 is a fixed label; text2 holds the date, or "Never" for a skill without
            // expiry.
            title2.setText("Expires: ");
            if (item.getSpecialExpire() != null)
            {
                text2.setText(DateUtil.toString(item.getSpecialExpire()));
            }
            else
            {
                text2.setText("Never");
            }
        } else if (view == assetsView) {
            Asset item = (Asset)object;
            title1.setText(item.getAssetName());
            // Asset cells fill only the name and the description.
            text2.setText(item.getAssetDesc());
        }

        return false;
    }

    private PagerAdapter createAdapter()
    {
        return new PagerAdapter() {

            @Override
            public int getCount() {
                // Fixed at four pages, matching the positions handled in the page listener and
                // getPageTitle.
                return 4;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                // Position 0, and any unmatched position, gets the contact page.
                View view = infoView;
                switch (position) {
                    case 1:
                        view = medicalView;
                        break;

                    case 2:
                        view = skillsView;
                        break;

                    case 3:
                        view = assetsView;
                        break;
                }

                container.addView(view);
                // The page view itself is the key object, which isViewFromObject checks by
                // identity and destroyItem casts back to a View.
                return view;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Unmatched positions fall back to "Contact", as in instantiateItem.
                String s = "Contact";
                switch(position)
                {
                    case 0:
                        s = "Contact";
                        break;

                    case 1:
                        s = "Medical";
                        break;

                    case 2:
                        s = "Skills";
                        break;

                    case 3:
                        s = "Assets";
                        break;
                }

                return s;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view = (View)object;
                // This only detaches the view; the instance stays in its field for reuse when the
                // page is instantiated again.
                container.removeView(view);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        };
    }
}
