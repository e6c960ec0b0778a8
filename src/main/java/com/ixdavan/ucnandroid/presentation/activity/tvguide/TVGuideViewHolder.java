/*
 * Binds one channel row of a TV guide grid: the channel number and logo in either branch and,
 * unless the row is marked as a base list, up to two programme lines plus a marker for further
 * programmes. bindData reads the Channel's programme list in order, formats each start time
 * through convertDateToTime, and uses matchCurrentDate to pick which of the first two lines is
 * highlighted as on air. Both helpers share the single sdf parser, so programme start and end
 * strings must follow its pattern. The base-list and logo-visibility flags are set through the
 * overridden setters and read back through the matching getters.
 */
package com.ixdavan.ucnandroid.presentation.activity.tvguide;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.Channel;
import com.ixdavan.ucnandroid.presentation.custom.MySimpleDateFormater;
import com.squareup.picasso.Picasso;
import com.talnora.generictvguidecomponent.library.adapters.ViewHolderHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TVGuideViewHolder extends ViewHolderHelper {

    private static final String TAG = TVGuideViewHolder.class.getSimpleName();

    private final View mView;
    private final TextView programNameNow;
    private final TextView prohramNameNext;
    private final ImageView channelLogo;
    private final TextView channeLcnNo;
    private final TextView moreProgram;
    private LinearLayout logoContainer;
    /**
     * Highlight colour for the programme on air; unSelectTextColor is used for the other line, and
     * for both lines when neither matches the current time.
     */
    private int selectTextColor;
    private int unSelectTextColor;

    public LinearLayout getLogoContainer() {
        return logoContainer;
    }

    public void setLogoContainer(LinearLayout logoContainer) {
        this.logoContainer = logoContainer;
    }

    /**
     * Parser shared by matchCurrentDate and convertDateToTime; programme times must be twelve
     * digits of year, month, day, hour and minute with no separators.
     */
    MySimpleDateFormater sdf = new MySimpleDateFormater("yyyyMMddHHmm");

    /**
     * Only stored and returned through getChannelLogoVisibility; bindData decides the logo
     * container's visibility from its isUpdateLogo argument instead.
     */
    private boolean visiblity;

    private boolean isBaseList;

    /**
     * Scratch values for bindData: flag records which line is on air (1 first, 2 second, 0
     * neither) and programSize the number of programmes. Both are reassigned during each
     * non-base-list bind before they are read, so nothing carries over from a recycled row.
     */
    private int flag = 0;
    private int programSize = 0;

    @Override
    public void setIsBaseList(boolean isBaseList) {
        this.isBaseList = isBaseList;
    }

    @Override
    public boolean isBaseList() {
        return isBaseList;
    }

    @Override
    public void updateChannelLogoVisibility(boolean visiblity) {
        this.visiblity = visiblity;
    }

    @Override
    public boolean getChannelLogoVisibility() {
        return visiblity;
    }


    /**
     * Looks up the child views once so bindData can reuse them each time the row is recycled; an
     * id missing from the layout leaves its field null.
     */
    public TVGuideViewHolder(final View view) {
        super(view);
        this.mView = view;
        programNameNow = (TextView) view.findViewById(R.id.program_now_textview);
        prohramNameNext = (TextView) view.findViewById(R.id.program_next_textview);
        channelLogo = (ImageView) view.findViewById(R.id.channel_logo_imageview);
        channeLcnNo = (TextView) view.findViewById(R.id.lcn_no_textview);
        moreProgram = (TextView) view.findViewById(R.id.moreData);
        logoContainer = (LinearLayout) view.findViewById(R.id.logoContainer);

        selectTextColor = Color.rgb(67, 173, 231);
        unSelectTextColor = Color.rgb(158, 158, 158);
    }

    public TextView getChanneLcnNo() {
        return channeLcnNo;
    }

    public ImageView getChannelLogo() {
        return channelLogo;
    }

    public TextView getProgramNameNow() {
        return programNameNow;
    }

    public TextView getProhramNameNext() {
        return prohramNameNext;
    }

    public TextView getMoreProgram() {
        return moreProgram;
    }


    @Override
    public void bindData(Object object, boolean isUpdateLogo) {
        // Base-list rows show only channel number and logo; their programme lines are hidden with
        // INVISIBLE, which keeps their space in the layout.
        if (!isBaseList()) {

            if (isUpdateLogo)
                getLogoContainer().setVisibility(View.VISIBLE);
            else
                getLogoContainer().setVisibility(View.INVISIBLE);
            // Any failure below is only logged, so the row can keep the texts and colours of the
            // row it was recycled from. A channel with no programme list counts as one with none.
            try {

                getLogoContainer().setVisibility(View.GONE);
                programSize = ((Channel) object).programme == null ? 0 : ((Channel) object).programme.size();
                // programSize decides what shows: 0 hides both lines, 1 shows the first, 2 shows
                // both, and 3 or more also shows the more marker.
                getProgramNameNow().setVisibility(programSize > 0 ? View.VISIBLE : View.INVISIBLE);
                // Line text is the formatted start time, three spaces, then the name with &amp;,
                // &apos; and %25 turned back into &, ' and %. The &amp; step runs first, so a name
                // holding &amp;apos; ends up with a plain apostrophe.
                if (programSize > 0)
                getProgramNameNow().setText(convertDateToTime(((Channel) object).programme.get(0).starttime) + "   "
                        + ((Channel) object).programme.get(0).programmename
                        .replaceAll("&amp;", "&")
                        .replaceAll("&apos;", "'")
                        .replaceAll("%25", "%"));

                // The first programme wins when both windows match the current time.
                if (programSize > 0 && matchCurrentDate(((Channel) object).programme.get(0).starttime, ((Channel) object).programme.get(0).endtime)) {
                    flag = 1;
                } else if (programSize > 1 && matchCurrentDate(((Channel) object).programme.get(1).starttime, ((Channel) object).programme.get(1).endtime)) {
                    flag = 2;
                } else {
                    flag = 0;
                }

                if (programSize > 1) {
                    getProhramNameNext().setVisibility(View.VISIBLE);
                    getProhramNameNext().setText(convertDateToTime(((Channel) object).programme.get(1).starttime) + "   "
                            + ((Channel) object).programme.get(1).programmename
                            .replaceAll("&amp;", "&")
                            .replaceAll("&apos;", "'")
                            .replaceAll("%25", "%"));
                } else {
                    prohramNameNext.setVisibility(View.INVISIBLE);
                }

                // The marker appears only when a third programme exists beyond the two lines
                // shown.
                if (programSize > 2)
                    getMoreProgram().setVisibility(View.VISIBLE);
                else
                    getMoreProgram().setVisibility(View.INVISIBLE);

                // Colours are set on every bind, the neither case included, so a recycled row does
                // not keep the highlight of its previous channel.
                if (flag == 1) {
                    getProgramNameNow().setTextColor(selectTextColor);
                    getProhramNameNext().setTextColor(unSelectTextColor);
                } else if(flag == 2) {
                    getProgramNameNow().setTextColor(unSelectTextColor);
                    getProhramNameNext().setTextColor(selectTextColor);
                } else {
                    getProgramNameNow().setTextColor(unSelectTextColor);
                    getProhramNameNext().setTextColor(unSelectTextColor);
                }
            } catch (Exception e) {
                Log.e(TAG, "Loading TV Guide Programs : " + e.getMessage());
            }
        } else {
            getProgramNameNow().setVisibility(View.INVISIBLE);
            getProhramNameNext().setVisibility(View.INVISIBLE);
            getMoreProgram().setVisibility(View.INVISIBLE);
        }


        // Runs for base-list and programme rows alike; Picasso shows the ucn_stub drawable while
        // the logo loads and also when the load fails.
        try {
            getChanneLcnNo().setText("ch. " + ((Channel) object).lcn);
            Picasso.with(getChannelLogo().getContext())
                    .load((((Channel) object).logofileurl))
                    .placeholder(R.drawable.ucn_stub)
                    .error(R.drawable.ucn_stub)
                    .into(getChannelLogo());
        } catch (Exception e) {
            Log.e(TAG, "Loading Channel logo : " + e.getMessage());
        }
    }


    /**
     * Checks whether the current time falls within the program's start and end time.
     *
     * @param cStartData - Program start time
     * @param cEndData   - Program end time
     * @return true when the current date equals the start or end date, or lies between them.
     */
    private boolean matchCurrentDate(String cStartData, String cEndData) {
        // Both ends are inclusive: with a start of 18:00 and an end of 18:30, a current time of
        // 18:15 or exactly 18:00 gives true, and 18:31 gives false. compareTo matches exact
        // millisecond values, so the between test decides most cases. An unparseable time gives
        // false, so that programme is never highlighted.
        try {
            Date cStartDate = sdf.parse(cStartData);
            Date cEndDate = sdf.parse(cEndData);
            Date cDate = new Date();

            if (cDate.compareTo(cStartDate) == 0 || cDate.compareTo(cEndDate) == 0) {
                Log.e("Date Exception", "True");
                return true;
            } else {
                if (cDate.after(cStartDate) && cDate.before(cEndDate)) {
                    Log.e("Date Exception", "True");
                    return true;
                } else {
                    Log.e("Date Exception", "False");
                    return false;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("Date Exception", e.getMessage());
            return false;
        }
    }

    public String convertDateToTime(String date) {
        // Parses the sdf string, then formats the same Date with the pattern hh:mm and with the
        // pattern a, joining the two with one space; a string that cannot be parsed yields null.
        try {
            Date formatDate = sdf.parse(date);
            Calendar calendarTime = Calendar.getInstance();
            calendarTime.setTime(formatDate);
            DateFormat dateFormat_pm = DateFormat.getTimeInstance(DateFormat.SHORT);
            MySimpleDateFormater dateFormatHour = new MySimpleDateFormater("hh:mm");
            MySimpleDateFormater dateFormat = new MySimpleDateFormater("a");
            return dateFormatHour.format(formatDate) + " " + dateFormat.format(formatDate);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public TVGuideViewHolder createInstance(View value) {
        return new TVGuideViewHolder(value);
    }

}
