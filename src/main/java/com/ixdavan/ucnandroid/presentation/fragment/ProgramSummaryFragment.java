/*
 * Shows the full details of one programme. It requests the programme record using ids held in
 * static UCNApplication fields, parses the JSON with Gson into progRootObj, and binds the title,
 * the genre line, the time, the duration, the rating, the favourite and reminder icons and a
 * progress bar before building the RecyclerView adapter. A second request for cast and directors
 * starts alongside the first and reaches the adapter through refreshBlockOverlay when it is
 * parsed. Favourite and reminder taps animate at once and send toggle requests. The local flags in
 * progRootObj flip only after the server answers with status "true", so the icons and the next tap
 * match the server. The fragment registers itself and a favourite callback in static fields,
 * listens on the Otto bus from onCreate to onDestroy, and replays an add-reminder tap once
 * calendar permission is granted.
 */
package com.ixdavan.ucnandroid.presentation.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.data.network.ASNetworkResponse;
import com.ixdavan.ucnandroid.data.network.RestClient;
import com.ixdavan.ucnandroid.data.network.callback.INetworkWrapperHandler;
import com.ixdavan.ucnandroid.data.network.connectitivtymanager.NetworkAvailabilityCheck;
import com.ixdavan.ucnandroid.object.busevents.ConnectionQualityChanged;
import com.ixdavan.ucnandroid.object.busevents.ConnectionStateChanged;
import com.ixdavan.ucnandroid.object.gson.CastDirectorRootObject;
import com.ixdavan.ucnandroid.object.gson.ProgramDetailRootObject;
import com.ixdavan.ucnandroid.object.gson.ResponseRootObject;
import com.ixdavan.ucnandroid.presentation.activity.ProgramDetailActivity;
import com.ixdavan.ucnandroid.presentation.adapter.ProgramSummaryPageAdapter;
import com.ixdavan.ucnandroid.presentation.application.PermissionUtil;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.callbacks.ProgramPageFavUnFavInterFace;
import com.ixdavan.ucnandroid.presentation.callbacks.ProgramPageInterFace;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.custom.MySimpleDateFormater;
import com.ixdavan.ucnandroid.presentation.custom.ViewAnimator;
import com.squareup.otto.Subscribe;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProgramSummaryFragment extends Fragment implements UCNApplication.UpdateReminderInterface {

    /**
     * Static hook set outside this class. After each successful load, setData hands it the parsed
     * programme, and it is skipped when null.
     */
    public static ProgramPageInterFace progInterface;
    private TextView txtProgramTitle, txtProgramGenre, retryTextMessage;
    private TextView txtTimeString, txtDuration;
    private ImageView imgFavorite, imgReminder, imgNowPlaying;
    private AVLoadingIndicatorView progressBar;
    private RatingBar ratingBar;
    private SeekBar programSeekBar;
    private RecyclerView listSummary;
    private ProgramSummaryPageAdapter adapter;
    /**
     * Parsed body of the last successful full-details request. Every reload replaces it, and
     * successful favourite or reminder toggles change it in place. The click handlers read their
     * state from here, not from the views.
     */
    private ProgramDetailRootObject.ProgramRootObject progRootObj;
    private FrameLayout summaryFramelayout;
    private ImageButton retryImage;
    private LinearLayout retryButton, retryContainer;
    /**
     * Holds the RestClient created last. The programme, cast and favourite requests all overwrite
     * it, while updateReminderDB uses a local client instead.
     */
    private RestClient client;
    private RelativeLayout programMainContainer;
    private CastDirectorRootObject.RootObject castRoot;
    /**
     * Cast and director lists stay null until a cast response is parsed. setData passes whatever
     * they hold at that moment to the adapter.
     */
    List<CastDirectorRootObject.Actor> actor = null;
    List<CastDirectorRootObject.Director> director = null;
    /**
     * True while a calendar permission request raised by an add-reminder tap is pending.
     * onRequestPermissionsResult reads it to decide whether to replay the tap, then resets it.
     */
    private boolean awaitingCalendar;

    /**
     * Static callback that setFavUnFav invokes first, if it is set, before its own heart
     * animation.
     */
    public static ProgramDetailActivity.animationFavUnfavInterface animationFavUnfavInterface ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the @Subscribe handlers live for
        // the whole fragment lifetime, including while its view is destroyed and rebuilt.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.program_summary_page, container, false);
        // Makes this fragment the application-wide reminder callback. onDestroyView clears it only
        // if it still points here.
        UCNApplication.updateReminderInterfaceProgSum = this;
        // initData must run before the load because the completion callback uses progressBar,
        // retryContainer and programMainContainer, which initData looks up. listSummary is set
        // before the load because setData attaches the adapter to it.
        initData(view);
        listSummary = (RecyclerView) view.findViewById(R.id.listSummary);
        loadProgramFullDetails();

        return view;
    }

    /**
     * Looks up every view, wires both retry controls and the read-only seek bar, and shows the
     * retry panel at once when no network is available. The load in onCreateView still runs
     * afterwards.
     */
    private void initData(View v) {
        summaryFramelayout = (FrameLayout) v.findViewById(R.id.main_framelayout_title);
        txtProgramTitle = (TextView) v.findViewById(R.id.prog_detail_title_textview);
        txtProgramGenre = (TextView) v.findViewById(R.id.prog_detail_genre_textview);
        txtTimeString = (TextView) v.findViewById(R.id.prog_detail_timestring);
        txtDuration = (TextView) v.findViewById(R.id.prog_detail_duration);
        ratingBar = (RatingBar) v.findViewById(R.id.prog_detail_rating_bar);
        imgFavorite = (ImageView) v.findViewById(R.id.prog_detail_fav_img);
        imgReminder = (ImageView) v.findViewById(R.id.prog_detail_reminder_img);
        imgNowPlaying = (ImageView) v.findViewById(R.id.prog_is_now_playing_img);
        progressBar = (AVLoadingIndicatorView) v.findViewById(R.id.progressBar);
        programMainContainer = (RelativeLayout) v.findViewById(R.id.programMainContainer);
        programSeekBar = (SeekBar) v.findViewById(R.id.prog_detail_seek_bar);
        // Returning true consumes every touch, so the bar only shows the progress that
        // calculateProgressTime sets and cannot be dragged.
        programSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disables touch
                return true;
            }
        });
        retryContainer = (LinearLayout) v.findViewById(R.id.retryContainer);
        retryButton = (LinearLayout) v.findViewById(R.id.retryImageButton);
        retryImage = (ImageButton) v.findViewById(R.id.retryImage);
        retryTextMessage = (TextView) v.findViewById(R.id.retryTextMessage);
        // Spins the retry icon, then after 1000 ms hides the retry panel, shows the progress
        // indicator and requests the details again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image));
                // The Handler is created inside a click, so it binds to the main looper, and the
                // delayed reload can touch the views.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);

                        progressBar.setVisibility(View.VISIBLE);
                        loadProgramFullDetails();
                    }
                }, 1000);
            }
        });

        // Repeats the retryButton sequence, so tapping the icon itself also retries.
        retryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image));
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryContainer.setVisibility(View.GONE);

                        progressBar.setVisibility(View.VISIBLE);
                        loadProgramFullDetails();
                    }
                }, 1000);
            }
        });

        // This only changes which panel shows first; it does not stop the request made after
        // initData returns.
        if (!NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
            retryContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the full programme details and binds them to this view.
     */
    public void loadProgramFullDetails() {
        try {
            // The endpoint URL gets a source tag (search or browse, from
            // UCNApplication.invokedFromSearch), then the user, programme, channel and start time
            // from static state.
            String uri = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.programmeFullDetailsAPI)) +
                    ((UCNApplication.invokedFromSearch) ? ";invokedfrom=search" : ";invokedfrom=browse") +
                    "&userid=" + UCNCart.getmInstance().getUserId() +
                    "&programmeid=" + UCNApplication.programID +
                    "&channelid=" + UCNApplication.channelId +
                    "&starttime=" + UCNApplication.startTime;

            client = new RestClient(uri, -1, getActivity(), false, getString(R.string.please_wait), true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {

                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // Both the loading view and the retry view are hidden first, so the branch
                    // that follows decides what the user sees.
                    progressBar.setVisibility(View.GONE);
                    retryContainer.setVisibility(View.GONE);

                    // A null or empty body counts as failure and shows the retry panel.
                    if (response.getResult() != null && response.getResult().length() > 0) {

                        Gson gson = new Gson();
                        // The parsed object replaces any earlier one. If Gson yields null, the
                        // main container stays hidden and nothing is bound.
                        progRootObj = gson.fromJson(response.getResult(), ProgramDetailRootObject.ProgramRootObject.class);

                        if (progRootObj != null) {

                            progressBar.setVisibility(View.GONE);
                            programMainContainer.setVisibility(View.VISIBLE);
                             /*get and show the complete programe details into program detail view */
                            if (progRootObj.programmefulldetailsForapp != null) {
                                // The cast request starts before setData builds the adapter. The
                                // adapter is therefore built with whatever actor and director hold
                                // at that moment, and later cast data reaches it through
                                // setCastDirectorData.
                                new AsyncGetCastDirector().execute();
                                setData();
                            }
                        }
                    } else {
                        // The retry message is the message of the exception carried in the
                        // response.
                        retryContainer.setVisibility(View.VISIBLE);
                        retryTextMessage.setText(response.getException().getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // An exception while building or sending the request only hides the progress
            // indicator. The retry panel is left as initData set it.
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Implements the UCNApplication.UpdateReminderInterface contract this fragment registers under
     * in onCreateView. All arguments are ignored, and the server reminder for the current
     * programme is always turned on.
     */
    @Override
    public void updateReminder(Object bSum, int POSITION, Activity activity) {
        // this will set reminder in the DB
        updateReminderDB(true);
    }

    /**
     * Calls getCastDirector from doInBackground. It has no onPostExecute, so results are handled
     * only in the RestClient completion callback.
     */
    private class AsyncGetCastDirector extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... strings) {
            getCastDirector();
            return null;
        }
    }

    /**
     * Requests cast and crew for UCNApplication.programID and parses the body into castRoot. When
     * castandcrew is present, it pushes the lists to the adapter. Empty bodies and exceptions are
     * dropped without any message to the user.
     */
    public void getCastDirector() {
        try {
            String uri = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.castCrewDetailsAPI)) +
                    "&programmeid=" + UCNApplication.programID;
            client = new RestClient(uri, -1, getActivity(), false, "request processing", true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    if (response.getResult() != null && response.getResult().length() > 0) {
                        Gson gson = new Gson();
                        castRoot = gson.fromJson(response.getResult(), CastDirectorRootObject.RootObject.class);
                        if (castRoot != null && castRoot.castandcrew != null) {
                            setCastDirectorData();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each list is replaced only when its container is present, so a response without directors
     * keeps the previous director list.
     */
    private void setCastDirectorData() {
        if (castRoot.castandcrew != null) {

            if (castRoot.castandcrew.actors != null) {
                actor = castRoot.castandcrew.actors.actor;

            }
            if (castRoot.castandcrew.directors != null) {
                director = castRoot.castandcrew.directors.director;

            }
            // Uses the adapter that setData created for the current load.
            adapter.refreshBlockOverlay(actor, director);
        }
    }

    /**
     * Fills the header views from the parsed programme. A present rating string goes through
     * Float.parseFloat, so "3.5" gives three and a half stars, and a null rating shows zero. It
     * also sets up the favourite and reminder icons and their tap handlers, and finally positions
     * the progress bar.
     */
    private void bindData(ProgramDetailRootObject.ProgramRootObject progRootObj) {
        summaryFramelayout.setVisibility(View.VISIBLE);

        /* Setting Program Title */
        txtProgramTitle.setText(progRootObj.programmefulldetailsForapp.programme.programmename);

        /* Setting Program Genre Data */
        txtProgramGenre.setText(progRootObj.programmefulldetailsForapp.programme.genre);
        // Builds "language | genre | subgenre", skipping null parts and adding the separator only
        // after a non-empty prefix. For example, language "Hindi", genre null and subgenre
        // "Comedy" give "Hindi | Comedy".
        String progDetails = "";

        if (progRootObj.programmefulldetailsForapp.programme.programmelanguagename != null) {
            progDetails = progDetails + progRootObj.programmefulldetailsForapp.programme.programmelanguagename;
        }

        if (progRootObj.programmefulldetailsForapp.programme.genre != null) {
            if (progDetails.length() > 0) {
                progDetails = progDetails + " | " + progRootObj.programmefulldetailsForapp.programme.genre;
            } else {
                progDetails = progDetails + progRootObj.programmefulldetailsForapp
                        .programme.genre;
            }
        }

        if (progRootObj.programmefulldetailsForapp.programme.subgenre != null) {
            if (progDetails.length() > 0) {
                progDetails = progDetails + " | " + progRootObj.programmefulldetailsForapp.programme.subgenre;
            } else {
                progDetails = progDetails + progRootObj.programmefulldetailsForapp.programme.subgenre;
            }
        }

        // This replaces the genre-only text set a few lines above with the combined line.
        txtProgramGenre.setText(progDetails);

        /* Setting Program Time String Data */
        txtTimeString.setText(progRootObj.programmefulldetailsForapp.programme.timestring);

        /* Setting Program Duration Data */
        txtDuration.setText("(Duration: " + progRootObj.programmefulldetailsForapp.programme.durationinstring + ")");


        /* Setting up program rating  */
        if (progRootObj.programmefulldetailsForapp.programme.rating != null)
            ratingBar.setRating(Float.parseFloat(progRootObj.programmefulldetailsForapp.programme.rating));
        else ratingBar.setRating(0);

        // Kept in static UCNApplication state, where code outside this fragment can read it.
        UCNApplication.programSynopsis = progRootObj.programmefulldetailsForapp.programme.synopsis;

        /* The reminder icon is shown only when the programme start time compares as 0 with the current time */
        if (UCNApplication.LoginValues != null) {
            // Both times use the same minute-precision "yyyyMMddHHmm" pattern before they are
            // compared, so seconds are ignored.
            String progStartTime = UCNApplication.getSimpleDateString(progRootObj.programmefulldetailsForapp.programme.starttime, "yyyy-MM-dd'T'HH:mm:ss", "yyyyMMddHHmm");
            int compDate = UCNApplication.complareDates(progStartTime, UCNApplication.getCurrentTimeStamp("yyyyMMddHHmm"), "yyyyMMddHHmm");
            if (compDate == 0) {
                // Only "1" in any letter case shows the active icon; any other value shows the
                // normal one.
                if (progRootObj.programmefulldetailsForapp.programme.isreminder.equalsIgnoreCase("1")) {
                    imgReminder.setImageResource(R.drawable.ic_reminder_active);
                } else {
                    imgReminder.setImageResource(R.drawable.ic_reminder_normal);
                }
            } else {
                imgReminder.setVisibility(View.GONE);
            }
            if (progRootObj.programmefulldetailsForapp.programme.isfavorite.equalsIgnoreCase("1")) {
                imgFavorite.setImageResource(R.drawable.ic_fav_active);
            } else {
                imgFavorite.setImageResource(R.drawable.ic_fav_normal);
            }
        } else {
            // Without login values neither icon is shown, but the tap handlers below are still
            // attached.
            imgReminder.setVisibility(View.GONE);
            imgFavorite.setVisibility(View.GONE);
        }

        imgReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The programme is read from the field at tap time rather than taken from the
                // bindData argument. After a reload or a successful toggle, the handler therefore
                // sees the current object and flags.
                ProgramDetailRootObject.ProgramRootObject current = ProgramSummaryFragment.this.progRootObj;
                // True means no reminder is set yet, so the tap adds one; otherwise the tap
                // removes it. The 15 and null fill the prior-time and dialog parameters.
                Boolean isReminder = current.programmefulldetailsForapp.programme.isreminder.equalsIgnoreCase("0");
                addRemoveReminder(getContext(),
                        isReminder,
                        current.programmefulldetailsForapp.programme.programmename,
                        current.programmefulldetailsForapp.programme.starttime,
                        current.programmefulldetailsForapp.programme.endtime,
                        current.programmefulldetailsForapp.programme.channeldisplayname,
                        current.programmefulldetailsForapp.programme.synopsis,
                        current.programmefulldetailsForapp.programme.lcn, 15, null,
                        current.programmefulldetailsForapp.programme.programid,
                        current.programmefulldetailsForapp.programme.channelid, getActivity());
            }
        });

        imgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles against the stored flag: isfavorite "1" sends like=false, and anything
                // else sends like=true.
                ProgramDetailRootObject.ProgramRootObject current = ProgramSummaryFragment.this.progRootObj;
                if (current.programmefulldetailsForapp.programme.isfavorite.equalsIgnoreCase("1")) {
                    setFavUnFav(String.valueOf(false), current.programmefulldetailsForapp.programme.programid, current.programmefulldetailsForapp.programme.programmedubbedlanguageid);
                } else {
                    setFavUnFav(String.valueOf(true), current.programmefulldetailsForapp.programme.programid, current.programmefulldetailsForapp.programme.programmedubbedlanguageid);
                }
            }
        });

        // The duration in minutes is the divisor for the percentage shown on the seek bar.
        calculateProgressTime(progRootObj.programmefulldetailsForapp.programme.starttime,
                progRootObj.programmefulldetailsForapp.programme.endtime,
                progRootObj.programmefulldetailsForapp.programme.durationinminutes);
    }

    /**
     * Adding a reminder writes a calendar entry through UCNApplication.setReminderOnPhone and
     * needs calendar permission. Removing goes straight to updateReminderDB(false). Exceptions are
     * printed and swallowed.
     */
    private void addRemoveReminder(Context context, Boolean isReminder, String pName, String sTime, String eTime, String channelName, String synopsys, String lcn, int PRIOR_TIME, ProgressDialog pd, String programId, String channelId, final Activity activity) {
        try {

            // Adding waits for the user's answer: onRequestPermissionsResult (handed on by the
            // activity) repeats the tap once the calendar is allowed.
            if (!PermissionUtil.checkPermissionsGranted(context, UCNApplication.CALENDAR_PERMISSIONS)) {
                ActivityCompat.requestPermissions(getActivity(), UCNApplication.CALENDAR_PERMISSIONS, UCNApplication.CALENDAR_REQUEST_CODE);
                // Records whether the pending request belongs to an add. A remove goes on without
                // waiting for the answer.
                awaitingCalendar = isReminder;
                if (isReminder) {
                    return;
                }
            }

            if (isReminder) {
                // The lead time used here is UCNApplication.priorTime.
                UCNApplication.setReminderOnPhone(context, pName, sTime, eTime, channelName, synopsys, lcn, UCNApplication.priorTime, null, 0, activity);
            } else {
                updateReminderDB(isReminder);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Animates the reminder icon at once, then asks the reminders endpoint to set or clear the
     * reminder. The icon image and isreminder change only when the response status is "true".
     */
    public void updateReminderDB(final Boolean isRem) {
        try {

            // abc ends as "true" exactly when isRem is true, so the animation receives the same
            // boolean.
            String abc = "false";
            if (isRem)
                abc = "true";

            new ViewAnimator().animateHeartButton(imgReminder, Boolean.parseBoolean(abc), false);

            // userid falls back to 0 when no basic details are stored. The start time is sent in
            // "yyyyMMddHHmm" form, and isRem is added to the string as "true" or "false".
            String uri = UCNApplication.ucnapiList.getUrl(getActivity().getResources().getString(R.string.appRemindersAPI)) +
                    "&userid=" + ((UCNCart.getmInstance().getBasicdetail() == null) ? (Object) 0 : (Object) UCNCart.getmInstance().getBasicdetail().userid) +
                    "&programmeid=" + progRootObj.programmefulldetailsForapp.programme.programid +
                    "&channelid=" + progRootObj.programmefulldetailsForapp.programme.channelid +
                    "&starttime=" + UCNApplication.getSimpleDateString(progRootObj.programmefulldetailsForapp.programme.starttime, "yyyy-MM-dd'T'HH:mm:ss", "yyyyMMddHHmm") +
                    "&isdevicereminder=" + isRem +
                    "&priortimeinminutes=15";

            // A local client is used here, so the shared client field is left untouched.
            RestClient client = new RestClient(uri, 0, getActivity(), false, getActivity().getString(R.string.please_wait), true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    // A null or empty body leaves the icon as the animation left it and shows no
                    // toast.
                    if (response.getResult() != null && response.getResult().length() > 0) {
                        Gson gson = new Gson();
                        ResponseRootObject.RootObject respObj = gson.fromJson(response.getResult(), ResponseRootObject.RootObject.class);

                        if (respObj != null && respObj.response != null && "true".equals(respObj.response.responsestatus)) {
                            // The flip follows the stored isreminder, not isRem: "0" becomes "1"
                            // with the active icon, and anything else becomes "0" with the normal
                            // icon.
                            if (progRootObj.programmefulldetailsForapp.programme.isreminder.equalsIgnoreCase("0")) {
                                imgReminder.setImageResource(R.drawable.ic_reminder_active);
                                progRootObj.programmefulldetailsForapp.programme.isreminder = "1";
                            } else {
                                imgReminder.setImageResource(R.drawable.ic_reminder_normal);
                                progRootObj.programmefulldetailsForapp.programme.isreminder = "0";
                            }
                        } else {
                            // The failure toast is chosen by isRem: a set failure or a remove
                            // failure.
                            if (isRem) {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.fail_to_set_reminder), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.fail_to_remove_reminder), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the seek bar and the now-playing marker only while the current time is strictly after
     * the start and before the end. Outside that window both views keep the visibility the layout
     * gave them.
     */
    private void calculateProgressTime(String progStart, String progEnd, String duration) {
        MySimpleDateFormater myDateFormater = new MySimpleDateFormater("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date progStartDate = myDateFormater.parse(progStart);
            Date progEndDate = myDateFormater.parse(progEnd);
            Date currentDate = Calendar.getInstance().getTime();
            if (currentDate.compareTo(progStartDate) > 0 && currentDate.compareTo(progEndDate) < 0) {
                // Elapsed time is truncated to whole minutes.
                long diff = currentDate.getTime() - progStartDate.getTime();
                long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                System.out.println("Min Past:" + diffMinutes);
                programSeekBar.setVisibility(View.VISIBLE);
                imgNowPlaying.setVisibility(View.VISIBLE);
                // Integer percent of elapsed over duration. For example, 45 minutes into a "90"
                // programme gives 45*100/90 = 50, and 89 minutes gives 98 after truncation.
                int progressValue = Integer.parseInt("" + (diffMinutes * 100) / Integer.parseInt(duration));
                programSeekBar.setProgress(progressValue);
            }
        } catch (ParseException e) {
            // If either time fails to parse, the seek bar and marker are left as they were.
            e.printStackTrace();
        }
    }

    /**
     * Runs the external animation hook and the heart animation first, then calls the favourite
     * endpoint. Only a response status of "true" updates the icon and isfavorite.
     */
    public void setFavUnFav(final String likeFlag, String progId, String dubbedLangId) {

        // The static animationFavUnfavInterface is cleared when the page that set it is destroyed.
        if (animationFavUnfavInterface != null)
            animationFavUnfavInterface.animationFavUnfav();
        new ViewAnimator().animateHeartButton(imgFavorite, Boolean.parseBoolean(likeFlag), true);
        try {
            // Both callers build likeFlag with String.valueOf, so it is always "true" or "false".
            String uri = UCNApplication.ucnapiList.getUrl(getResources().getString(R.string.addRemoveFavouriateProgramAPI)) +
                    "&userid=" + UCNCart.getmInstance().getBasicdetail().userid +
                    "&programmeid=" + progId +
                    "&dubbedlanguageid=" + dubbedLangId +
                    "&like=" + likeFlag;

            client = new RestClient(uri, -1, getActivity(), false, "request processing", true);
            client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {
                @Override
                public void onCompletion(ASNetworkResponse response) {
                    if (response.getResult() != null && response.getResult().length() > 0) {
                        Gson gson = new Gson();
                        ResponseRootObject.RootObject respObj = gson.fromJson(response.getResult(), ResponseRootObject.RootObject.class);

                        // Success sets the icon and the stored flag from likeFlag: "true" gives
                        // "1" and the active icon, and "false" gives "0" and the normal one.
                        if (respObj != null && respObj.response != null && "true".equals(respObj.response.responsestatus)) {
                            Boolean isUnfavourite = true;
                            if (likeFlag.equalsIgnoreCase("true")) {
                                imgFavorite.setImageResource(R.drawable.ic_fav_active);
                                progRootObj.programmefulldetailsForapp.programme.isfavorite = "1";
                                isUnfavourite = true;
                            } else {
                                imgFavorite.setImageResource(R.drawable.ic_fav_normal);
                                progRootObj.programmefulldetailsForapp.programme.isfavorite = "0";
                                isUnfavourite = false;
                            }
                        } else {
                            // On a failed status the toast names the attempted action. A null or
                            // empty body shows nothing.
                            if (likeFlag.equalsIgnoreCase("true")) {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.fail_to_fav_prog), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.fail_to_unfav_prog), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each successful load: it notifies progInterface, binds the header, records the
     * schedule id, re-registers the activity favourite callback, rebuilds the adapter and updates
     * the cover.
     */
    public void setData() {
        if (progInterface != null)
            progInterface.loadProgram(progRootObj);
        bindData(progRootObj);
        UCNApplication.scheduleId = progRootObj.programmefulldetailsForapp.programme.scheduleid;
        // Replaces the activity-wide favourite callback with one bound to this fragment. A
        // favourite action from the activity then toggles this programme exactly as a tap on
        // imgFavorite does.
        ProgramDetailActivity.programPageFavUnFavInterFace = new ProgramPageFavUnFavInterFace() {
            @Override
            public void favUnFavProgram() {

                if (progRootObj.programmefulldetailsForapp.programme.isfavorite.equalsIgnoreCase("1")) {
                    setFavUnFav(String.valueOf(false), progRootObj.programmefulldetailsForapp.programme.programid, progRootObj.programmefulldetailsForapp.programme.programmedubbedlanguageid);
                } else {
                    setFavUnFav(String.valueOf(true), progRootObj.programmefulldetailsForapp.programme.programid, progRootObj.programmefulldetailsForapp.programme.programmedubbedlanguageid);
                }
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listSummary.setLayoutManager(layoutManager);
        // A new adapter is built on every load with the actor and director lists as they stand at
        // this moment.
        adapter = new ProgramSummaryPageAdapter(getActivity(), progRootObj, actor, director);
        listSummary.setAdapter(adapter);
        FragmentActivity activity = getActivity();
        // The cover changes only when the host is ProgramDetailActivity. The image path is stored
        // in a static field before updateCover is called.
        if (activity != null && activity instanceof ProgramDetailActivity) {
            UCNApplication.programCoverUrl = progRootObj.programmefulldetailsForapp.programme.imagefilepath;
            ((ProgramDetailActivity) activity).updateCover();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing only when the field still points here keeps the registration of a newer
        // fragment whose view was created first.
        if (UCNApplication.updateReminderInterfaceProgSum == this) {
            UCNApplication.updateReminderInterfaceProgSum = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Only logs, and only when quality is POOR, the network check fails and logging is enabled;
     * nothing on screen changes.
     */
    @Subscribe
    public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
        if (event.getBandwidthState() == ConnectionQuality.POOR) {
            if (!NetworkAvailabilityCheck.isNetWorkAvailable(getActivity())) {
                if (UCNApplication.enableLog()) {
                    Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
                }
            }
        }
    }

    @Subscribe
    public void onConnectivityStateChanged(ConnectionStateChanged event) {
        // Logs whether the network went down or came up, when logging is enabled. Neither branch
        // changes the views.
        if (!event.isNetworkUp()) {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
            }
            if (UCNApplication.showConnectionStatus) {
            }
        } else {
            if (UCNApplication.enableLog()) {
                Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
            }
            if (UCNApplication.showConnectionStatus) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a hit named by this class's simple name on every resume.
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the calendar request issued from addRemoveReminder is handled. Denial shows a toast;
        // a grant carries out the reminder the tap asked for.
        if (requestCode == UCNApplication.CALENDAR_REQUEST_CODE) {
            // The toast appears when verifyPermissions rejects the grant results, and no reminder
            // is added.
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                Toast.makeText(getContext(), R.string.cal_permission_denied, Toast.LENGTH_SHORT).show();

            } else if (awaitingCalendar) {
                // performClick runs the reminder handler again. isreminder is still "0", so the
                // tap is an add again, and it now passes the permission check and reaches
                // setReminderOnPhone.
                imgReminder.performClick();
            }
            // Cleared after a grant or a denial, so a later result with the same request code does
            // not replay an old tap.
            awaitingCalendar = false;
        }
    }
}
