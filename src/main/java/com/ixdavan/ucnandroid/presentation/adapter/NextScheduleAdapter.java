/*
 * Binds a list of upcoming programmes into rows that show the programme name, channel number,
 * time, channel logo and a reminder icon. Tapping the logo stores the channel name and logo URL in
 * static UCNApplication fields, then opens ChannelDetailActivity with a shared-element transition
 * on the logo. For a logged-in user, tapping the reminder icon either sets a phone reminder or
 * calls updateReminder, which sends a GET request to the reminders API. Each row's isreminder
 * string ("0" or "1") is the state that the binding, the click handler and the network callback
 * all read, and the callback flips it.
 */
package com.ixdavan.ucnandroid.presentation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.object.gson.NextScheduleRootObject;
import com.ixdavan.ucnandroid.object.gson.ResponseRootObject;
import com.ixdavan.ucnandroid.presentation.activity.ChannelDetailActivity;
import com.ixdavan.ucnandroid.presentation.application.PermissionUtil;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.custom.ViewAnimator;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NextScheduleAdapter extends RecyclerView.Adapter<NextScheduleAdapter.DataObjectHolder> {

    String channelName;
    Activity activity;
    /**
     * Held by reference, not copied, so the isreminder changes made in updateReminder's callback
     * are also seen by whoever passed the list in.
     */
    List<NextScheduleRootObject.Programme> progList;

    public NextScheduleAdapter(Activity activity, List<NextScheduleRootObject.Programme> progList) {
        this.activity = activity;
        this.progList = progList;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching it to the parent, because RecyclerView attaches the row view
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.next_schedule_item, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.txtName.setText(progList.get(position).programmename);
        holder.txtLcn.setText("Ch." + progList.get(position).lcn);
        holder.txtTimeString.setText(progList.get(position).timestring);
        // Both listeners read progList at the captured position when they fire, not at bind time.
        holder.imgChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChannelDetailActivity.class);
                // Falls back to channeldisplayname when channelname is null; the reminder call
                // below uses the same fallback.
                UCNApplication.channelName = progList.get(position).channelname == null ? progList.get(position).channeldisplayname
                        : progList.get(position).channelname;
                String transitionName = activity.getString(R.string.transition_channel_logo);
                UCNApplication.channelCoverURL = progList.get(position).logofileurl;
                // Pairs the logo view with the shared transition name so the started activity can
                // match its own logo view for the scene transition.
                Pair<View, String> pair1 = Pair.create((View) holder.imgChannel, transitionName);
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair1);
                ActivityCompat.startActivity(activity, intent, optionsCompat.toBundle());
            }
        });
        // The icon's state is only worked out for a logged-in user; otherwise the else branch
        // further down makes it INVISIBLE.
        if (UCNApplication.LoginValues != null) {
            String DATE_FORMAT = "yyyyMMddHHmm";
            // The programme's start is reformatted from the T-separated date-time pattern into a
            // 12-digit year-to-minute string, so that it matches the current timestamp built on
            // the next line.
            String startDate = UCNApplication.getSimpleDateString(progList.get(position).starttime, "yyyy-MM-dd'T'HH:mm:ss", DATE_FORMAT);
            String endDate = UCNApplication.getCurrentTimeStamp(DATE_FORMAT);
            // The icon is shown only when complareDates returns 0 for these two minute-precision
            // strings; any other result removes it with GONE.
            if (UCNApplication.complareDates(startDate, endDate, DATE_FORMAT) == 0) {
                holder.imgReminder.setVisibility(View.VISIBLE);
                // Only "1" (any case) counts as an existing reminder and shows the active icon.
                if (progList.get(position).isreminder.equalsIgnoreCase("1")) {
                    holder.imgReminder.setImageResource(R.drawable.ic_reminder_active);
                } else {
                    holder.imgReminder.setImageResource(R.drawable.ic_reminder_normal);
                }
            } else {
                holder.imgReminder.setVisibility(View.GONE);
            }
        }
        if (UCNApplication.LoginValues != null) {
            // The listener is set only while logged in; when logged out the icon stays INVISIBLE,
            // keeping its space, unlike the GONE used above.
            holder.imgReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any exception from the permission check, the reminder call or updateReminder
                    // is printed and dropped, so a failed tap does nothing visible.
                    try {
                        // A new reminder waits for the calendar permission: the user taps again
                        // once it is granted.
                        if (!PermissionUtil.checkPermissionsGranted(activity, UCNApplication.CALENDAR_PERMISSIONS)) {
                            ActivityCompat.requestPermissions(activity, UCNApplication.CALENDAR_PERMISSIONS, UCNApplication.CALENDAR_REQUEST_CODE);
                            // When permission is missing but a reminder already exists, execution
                            // falls through, so a removal still goes to updateReminder without
                            // calendar access.
                            if (progList.get(position).isreminder.equalsIgnoreCase("0")) {
                                return;
                            }
                        }
                        if (progList.get(position).isreminder.equalsIgnoreCase("0")) {
                            // The holder and position are passed along with the static synopsis
                            // and prior-time values, so the phone reminder is created for this
                            // exact row.
                            UCNApplication.setReminderOnPhone(activity, progList.get(position).programmename,
                                    progList.get(position).starttime,
                                    progList.get(position).endtime,
                                    progList.get(position).channelname == null ? progList.get(position).channeldisplayname
                                            : progList.get(position).channelname,
                                    UCNApplication.programSynopsis,
                                    progList.get(position).lcn,
                                    UCNApplication.priorTime, holder, position, activity);
                        } else {
                            updateReminder(holder, position);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            holder.imgReminder.setVisibility(View.INVISIBLE);
        }
        // An empty URL is turned into null. Picasso then makes no request and just shows the
        // ucn_stub placeholder, whereas an empty path string would be rejected.
        Picasso.with(activity).load(TextUtils.isEmpty(progList.get(position).logofileurl) ? null : progList.get(position).logofileurl).placeholder(R.drawable.ucn_stub).into(holder.imgChannel);
    }

    /**
     * Toggles the row's reminder on the server. When isreminder is "0" it sends
     * isdevicereminder=true and, on success, sets "1" with the active animation. Otherwise it
     * sends false and sets "0" on success.
     */
    public void updateReminder(final DataObjectHolder holder, final int position) {
        Boolean isDeviceReminder = false;
        if (progList.get(position).isreminder.equalsIgnoreCase("0")) {
            isDeviceReminder = true;
        } else {
            isDeviceReminder = false;
        }
        try {
            // The base URL is looked up by the appRemindersAPI resource key, then query parameters
            // are appended. userid is 0 when no basic detail is cached, the Boolean is written as
            // "true" or "false", and the prior time is fixed at 15 minutes.
            final String updateReminderURL = UCNApplication.ucnapiList.getUrl(activity.getResources().getString(R.string.appRemindersAPI)) +
                    "&userid=" + (UCNCart.getmInstance().getBasicdetail() == null ? 0 : UCNCart.getmInstance().getBasicdetail().userid) +
                    "&programmeid=" + progList.get(position).programid +
                    "&channelid=" + progList.get(position).channelid +
                    "&starttime=" + UCNApplication.getSimpleDateString(progList.get(position).starttime, "yyyy-MM-dd'T'HH:mm:ss", "yyyyMMddHHmm") +
                    "&isdevicereminder=" + isDeviceReminder + "&priortimeinminutes=15";
            RestClient restClient = new RestClient(updateReminderURL, 0, activity, false, activity.getString(R.string.please_wait), true);
            restClient.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // A null or empty result is ignored silently: no state change and no error
                    // dialog.
                    if (response.getResult() != null && response.getResult().length() > 0) {
                        Gson gson = new Gson();
                        ResponseRootObject.RootObject responseRootObject = gson.fromJson(response.getResult(), ResponseRootObject.RootObject.class);

                        // Success needs responsestatus to equal "true" exactly, with case
                        // sensitivity, unlike the case-insensitive isreminder checks.
                        if (responseRootObject != null && responseRootObject.response.responsestatus.equals("true")) {
                            if (progList.get(position).isreminder.equalsIgnoreCase("0")) {
                                // The local flag is set only after the server confirms, so the row
                                // stays as it was when the request fails.
                                new ViewAnimator().animateHeartButton(holder.imgReminder, Boolean.parseBoolean("true"), false);
                                progList.get(position).isreminder = "1";
                            } else {
                                new ViewAnimator().animateHeartButton(holder.imgReminder, Boolean.parseBoolean("false"), false);
                                progList.get(position).isreminder = "0";
                            }
                        } else {
                            // Any parse result other than a "true" status shows the network error
                            // dialog.
                            UCNApplication.showNetworkDailog(activity, activity.getString(R.string.network_error));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return progList.size();
    }


    /**
     * Looks up the row's five views once per inflated layout so that rebinding a recycled row
     * avoids findViewById.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder {
        public TextView txtName, txtLcn, txtTimeString;
        public ImageView imgChannel, imgReminder;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.next_schedule_prog_name_textview);
            txtLcn = (TextView) itemView.findViewById(R.id.next_schedule_chann_lcn_textview);
            txtTimeString = (TextView) itemView.findViewById(R.id.next_schedule_prog_time_textviwe);
            imgChannel = (ImageView) itemView.findViewById(R.id.next_schedule_chann_img);
            imgReminder = (ImageView) itemView.findViewById(R.id.next_schedule_prog_remin_img);

        }
    }
}
