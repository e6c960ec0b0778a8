/*
 * Shows one channel's page: a collapsing header with the channel logo, a blurred copy of it, name,
 * channel number and genre, above a one-tab pager holding a ChannelScheduleFragment. onCreate
 * reads the chosen date position and time string from the intent, binds views and builds callbacks
 * in setupToolbar, then builds the pager, which hands those values to the fragment as arguments.
 * Channel data arrives through the ChannelPageInterface stored in the fragment's static
 * channelInterface field. loadChannel fills the header and keeps the schedule object that the
 * favourite toggle later reads and updates. While registered on the event bus, the activity
 * reports connectivity changes in a snackbar.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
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
import com.ixdavan.ucnandroid.object.gson.ResponseRootObject;
import com.ixdavan.ucnandroid.object.gson.ScheduleRootObject;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.application.UCNCart;
import com.ixdavan.ucnandroid.presentation.callbacks.ChannelPageInterface;
import com.ixdavan.ucnandroid.presentation.custom.BlurBuilder;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;
import com.ixdavan.ucnandroid.presentation.custom.ViewAnimator;
import com.ixdavan.ucnandroid.presentation.fragment.ChannelScheduleFragment;
import com.miguelcatalan.searchview.SearchView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * It also listens to app bar offset changes to fade the collapsed-mode title in and out.
 */
public class ChannelDetailActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

	/**
	 * Length in milliseconds of each title fade.
	 */
	private static final int ALPHA_ANIMATIONS_DURATION = 200;

	private RestClient client;

	/**
	 * Each flag records the state its fade handler last animated to, so an animation starts only
	 * when a threshold is crossed, not on every scroll offset. mIsTheTitleVisible starts false to
	 * match the instant hide in onCreate.
	 */
	private boolean mIsTheTitleVisible = false;
	private boolean mIsTheTitleContainerVisible = true;
	/**
	 * These values go to the schedule fragment; when the intent supplies nothing, 0 and null are
	 * forwarded as they are.
	 */
	private int selectedDate = 0;
	private String selectedTimeStr = null;

	TextView mTitle;
	AppBarLayout appBar;
	TextView txtPrice;
	private ImageView imgfav,likeImage;
	private View likeBGImage;
	Button btnBuy;
	AppCompatImageView imgChannel;
	TextView txtChannelName,txtLcn,txtGenreSubgenre;
	/**
	 * Set only in loadChannel. The favourite toggles read and update its first channel's isfav,
	 * where "1" means favourite.
	 */
	private ScheduleRootObject.RootObject scheduleRootObj;

	private Snackbar snackbar;

	private ImageView imgBlurredChannel;

	/**
	 * Picasso will only keep a weak reference to the Target internally and will
	 * * therefore be garbage collected if there is no other hard reference to it.
	 * * Keep a reference here to avoid this.
	 */
	private Target target;

	private SearchView searchView;

	/**
	 * Kept so onDestroy can tell whether the fragment's static field still points at this
	 * instance's callback.
	 */
	private ChannelPageInterface channelPageInterface;

	// We'll use a custom method to handle the visibility of the title (Only visible on the CollapsingToolbarLayout collapsed mode)

	private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
	/**
	 * These are fractions of the app bar's total scroll range, computed in onOffsetChanged.
	 */
	private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.4f;
	private static final float SCALE_MINIMUM = 0.5f;
	/**
	 * Static; cleared in onDestroy while it still holds this instance's view.
	 */
	static CollapsingToolbarLayout collapsingToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_detail);

		// Extras are read only on first creation; after a recreation both fields keep their
		// defaults.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				// Bundle.getInt returns 0 for a missing key, so an absent extra also gives 0, and
				// a negative value leaves the default.
				if(extras.getInt(getString(R.string.channel_date_pos_param)) >= 0) {
					selectedDate = extras.getInt(getString(R.string.channel_date_pos_param));
				}
				if(extras.getString(getString(R.string.channel_time_str_param)) != null)
					selectedTimeStr = extras.getString(getString(R.string.channel_time_str_param));
			}
		}

		// This must come first, because it assigns appBar and mTitle, which the next two
		// statements use.
		setupToolbar();

		// Collapsing Toolbar
		appBar.addOnOffsetChangedListener(this);

		// Zero duration with fill-after hides the title at once.
		startAlphaAnimation(mTitle, 0, View.INVISIBLE);
		// If registration fails, the error is printed and the activity carries on without bus
		// events.
		try{
			BusProvider.getInstance().register(this);
		}catch (Exception e){
			e.printStackTrace();
		}
		// It reads selectedDate and selectedTimeStr, so it must follow the extras block.
		setupViewPager();

		setupCollapsingToolbar();


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The search action opens the search screen from a point on this screen instead of
		// expanding a view here.
		if (item.getItemId() == R.id.main_action_search) {

			UCNApplication.getInstance().closeSoftKeyboard(this);

			int[] point = new int[2];

			searchView.getLocationOnScreen(point);

			// This moves x from the view's left edge to its right edge; a view at x 40 that is 300
			// wide passes (340, y).
			point[0] += searchView.getWidth();

			SearchManagerActivity.startSearchFromLocation(point, this);

			// Passing 0 for both animations turns off the default activity transition.
			overridePendingTransition(0, 0);
		}
		return super.onOptionsItemSelected(item);
	}



	private void setupCollapsingToolbar() {

		// The view is stored in the static field handled in onDestroy. The empty title keeps the
		// layout from drawing one of its own.
		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.htab_collapse_toolbar);

		collapsingToolbar.setTitle("");



	}

	private void setupViewPager() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.htab_viewpager);
		setupViewPager(viewPager);

		TabLayout tabLayout = (TabLayout) findViewById(R.id.htab_tabs);
		// Tabs take their labels from the adapter's page titles, so the single tab is labelled
		// channel_schedule.
		tabLayout.setupWithViewPager(viewPager);
	}

	private void setupToolbar() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
				// Both the toolbar and action bar titles are blanked; the channel name appears in
				// mTitle and txtChannelName instead.
				getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		appBar = (AppBarLayout) findViewById(R.id.htab_appbar);
		mTitle = (TextView) findViewById(R.id.main_textview_title);



		imgBlurredChannel = (ImageView)findViewById(R.id.htab_header);

		imgChannel = (AppCompatImageView)findViewById(R.id.channelLogo);
		txtChannelName = (TextView)findViewById(R.id.txtChannelName);
		txtLcn = (TextView)findViewById(R.id.txtChannelLcn);
		txtGenreSubgenre = (TextView)findViewById(R.id.txtGenreSubgenre);
		txtPrice = (TextView)findViewById(R.id.txtPrice);
		imgfav = (ImageView)findViewById(R.id.imageView3);
		btnBuy = (Button)findViewById(R.id.btnBuy);
		likeBGImage = findViewById(R.id.vBgLike);
		likeImage = (ImageView)findViewById(R.id.ivLike);

		searchView = (SearchView) findViewById(R.id.main_search_view);
		searchView.setCollapsible(false);

		// A cover URL already set on UCNApplication takes priority. Without one, the stub is shown
		// until loadChannel supplies the channel's logo.
		if(!TextUtils.isEmpty(UCNApplication.channelCoverURL)) {
			Picasso.with(ChannelDetailActivity.this)
					.load(UCNApplication.channelCoverURL).error(R.drawable.ucn_stub).placeholder(R.drawable.ucn_stub)
					.into(imgChannel);
		}else{
			Picasso.with(ChannelDetailActivity.this)
					.load(R.drawable.ucn_stub).error(R.drawable.ucn_stub)
					.placeholder(R.drawable.ucn_stub)
					.into(imgChannel);
		}

		// Tapping the logo toggles the favourite only for a logged-in user and only when the
		// loaded channel has an lcn. Any exception, such as scheduleRootObj still being null
		// before loadChannel has run, is printed and the tap is ignored.
		imgChannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UCNApplication.LoginValues!=null){
					try{
						if(scheduleRootObj.Schedule.channel.get(0).lcn != null){
							// A current "1" asks the server to unfavourite ("false"); any other
							// value asks to favourite ("true").
							if(scheduleRootObj.Schedule.channel.get(0).isfav.equalsIgnoreCase("1")){
								setFavUnFav("false", scheduleRootObj.Schedule.channel.get(0).channelid);
							}else{
								setFavUnFav("true", scheduleRootObj.Schedule.channel.get(0).channelid);
							}
						}
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			}
		});

		// Assigned to the static field so ChannelScheduleFragment can push loaded channel data
		// into this activity; only the first channel of the schedule is read.
		ChannelScheduleFragment.channelInterface = channelPageInterface = new ChannelPageInterface() {
			@Override
			public void loadChannel(ScheduleRootObject.RootObject rootObject) {

				scheduleRootObj = rootObject;
				mTitle.setText(rootObject.Schedule.channel.get(0).channeldisplayname);
				txtChannelName.setText(rootObject.Schedule.channel.get(0).channeldisplayname);
				txtLcn.setText("Ch. "+rootObject.Schedule.channel.get(0).lcn);
				txtGenreSubgenre.setText(rootObject.Schedule.channel.get(0).channelgenre);
				// The logo goes on imgChannel only when no cover URL was set, so a cover shown in
				// setupToolbar is not replaced.
				if(TextUtils.isEmpty(UCNApplication.channelCoverURL)) {
					String channelLogoUrl = rootObject.Schedule.channel.get(0).channellogourl;
					if (!TextUtils.isEmpty(channelLogoUrl)) {
						Picasso.with(ChannelDetailActivity.this)
								.load(channelLogoUrl)
								.error(R.drawable.ucn_stub).placeholder(R.drawable.ucn_stub)
								.into(imgChannel);
					} else {
						Picasso.with(ChannelDetailActivity.this)
								.load(R.drawable.ucn_stub)
								.error(R.drawable.ucn_stub)
								.placeholder(R.drawable.ucn_stub)
								.into(imgChannel);
					}
				}

				// The blurred header always comes from the logo URL, through target. target is
				// read when loadChannel runs, and setupToolbar builds it before returning.
				if (!TextUtils.isEmpty(rootObject.Schedule.channel.get(0).channellogourl)) {
					Picasso.with(ChannelDetailActivity.this)
							.load(rootObject.Schedule.channel.get(0).channellogourl).placeholder(R.drawable.ucn_stub)
							.into(target);
				}

				// The favourite icon is made visible only for a logged-in user; its click listener
				// below is attached either way.
				if(UCNApplication.LoginValues != null){
					imgfav.setVisibility(View.VISIBLE);
					if(scheduleRootObj.Schedule.channel.get(0).isfav.equalsIgnoreCase("1")){
						imgfav.setImageResource(R.drawable.ic_fav_active);
					}else{
						imgfav.setImageResource(R.drawable.ic_fav_normal);
					}
				}

				imgfav.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(scheduleRootObj.Schedule.channel.get(0).isfav.equalsIgnoreCase("1")){
							setFavUnFav("false", scheduleRootObj.Schedule.channel.get(0).channelid);
						}else{
							setFavUnFav("true", scheduleRootObj.Schedule.channel.get(0).channelid);
						}
					}
				});
			}
		};

		// Picasso delivers the decoded logo here; BlurBuilder blurs it and the result becomes the
		// header background. The failure and prepare callbacks do nothing, so a failed load leaves
		// the header image unchanged.
		target = new Target()
		{
			@Override
			public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
				Bitmap blur = BlurBuilder.blur(ChannelDetailActivity.this,bitmap);
				imgBlurredChannel.setImageBitmap(blur);

			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {

			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The comparison keeps a newer instance's toolbar if that instance has already replaced
		// the static field.
		if (collapsingToolbar == findViewById(R.id.htab_collapse_toolbar)) {
			collapsingToolbar = null;
		}
		// In the same way, the static callback is cleared only while it is still this instance's,
		// so a newer page keeps receiving channel data.
		if (ChannelScheduleFragment.channelInterface == channelPageInterface) {
			ChannelScheduleFragment.channelInterface = null;
		}
		BusProvider.getInstance().unregister(this);
	}


	/**
	 * Sends a favourite change for channelId; isFav is the string "true" or "false" and goes into
	 * the request as the like parameter. The heart and banner animations start at once, before the
	 * server answers, while the icon and cached isfav change only on a successful response.
	 */
	public void setFavUnFav(final String isFav, String channelId) {

		new ViewAnimator().animateBannerLike(likeImage, likeBGImage);
		// Boolean.parseBoolean gives true only for "true", ignoring case, so any other string
		// passes false.
		new ViewAnimator().animateHeartButton(imgfav, Boolean.parseBoolean(isFav), true);
		try {

			// The API path comes from ucnapiList under the addRemoveFavouriateChannelAPI key. The
			// user id, channel id and like flag are appended as query parameters, e.g.
			// &userid=7&channelid=12&like=true.
			String	url = UCNApplication.ucnapiList
					.getUrl(getResources().getString(R.string.addRemoveFavouriateChannelAPI))
					+ "&userid=" + UCNCart.getmInstance().getBasicdetail().userid + "&channelid="
					+ channelId + "&like=" + isFav;

			// Any exception raised while building the URL or starting the request is caught below
			// and printed.
			client = new RestClient(url, 0, ChannelDetailActivity.this, false,
					"request processing", true);
			client.Execute(RestClient.RequestMethod.GET, new INetworkWrapperHandler() {

				@Override
				public void onCompletion(ASNetworkResponse httpResponse) {
					// A null or empty body does nothing: no icon change and no toast.
					if (httpResponse.getResult() != null && httpResponse.getResult().length() > 0) {

						ResponseRootObject.RootObject rootObject = new Gson().fromJson(
								httpResponse.getResult(),
								ResponseRootObject.RootObject.class);
						// Only a responsestatus of exactly "true" counts as success. Setting isfav
						// to "1" or "0" makes the next tap send the opposite request.
						if (rootObject != null && rootObject.response.responsestatus.equals("true")) {

							Boolean fav = false;
							if (isFav.equalsIgnoreCase("true")) {
								fav = true;
								imgfav.setImageResource(R.drawable.ic_fav_active);
								scheduleRootObj.Schedule.channel.get(0).isfav = "1";
							} else {
								fav = false;
								imgfav.setImageResource(R.drawable.ic_fav_normal);
								scheduleRootObj.Schedule.channel.get(0).isfav = "0";
							}
						}else {
							// On any other status, the toast says which of the two actions failed.
							if (isFav.equalsIgnoreCase("true")) {
								Toast.makeText(ChannelDetailActivity.this, getString(R.string.fail_to_fav_chann), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ChannelDetailActivity.this, getString(R.string.fail_to_unfav_chann), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}



	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
		// percentage measures how far the bar has collapsed: the offset is 0 when fully expanded
		// and grows negative as it scrolls, so an offset of -360 over a range of 400 gives 0.9.
		int maxScroll = appBarLayout.getTotalScrollRange();
		float percentage = (float) Math.abs(offset) / (float) maxScroll;

		if(UCNApplication.enableLog()) {
			Log.i("Offsetvalue","maxScroll= "+maxScroll+" percentage value= "+percentage);
		}

		// Both handlers animate mTitle. Trace: at 0 the first call fades it out; passing 0.4
		// upward, handleAlphaOnTitle fades it in; at 0.9 handleToolbarTitleVisibility fades it in;
		// dropping back below 0.9 fades it out again, so between 0.4 and 0.9 the result depends on
		// scroll direction.
		handleAlphaOnTitle(percentage);
		handleToolbarTitleVisibility(percentage);
	}

	private void handleToolbarTitleVisibility(float percentage) {
		if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

			if(!mIsTheTitleVisible) {
				startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
				mIsTheTitleVisible = true;
			}

		} else {

			if (mIsTheTitleVisible) {
				startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
				mIsTheTitleVisible = false;
			}
		}
	}

	private void handleAlphaOnTitle(float percentage) {
		if (percentage < PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
			if(mIsTheTitleContainerVisible) {
				startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
				mIsTheTitleContainerVisible = false;
			}

		} else {

			if (!mIsTheTitleContainerVisible) {
				startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
				mIsTheTitleContainerVisible = true;
			}
		}
	}

	/**
	 * Fades v from transparent to opaque for VISIBLE and the reverse for any other value.
	 * setVisibility is never called, so only the drawn alpha changes, and fill-after holds that
	 * alpha once the animation ends.
	 */
	public static void startAlphaAnimation(View v, long duration, int visibility) {
		AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
				? new AlphaAnimation(0f, 1f)
				: new AlphaAnimation(1f, 0f);

		alphaAnimation.setDuration(duration);
		alphaAnimation.setFillAfter(true);
		v.startAnimation(alphaAnimation);
	}

	/**
	 * The date position and time string go to the fragment as arguments under the same
	 * string-resource keys read from the intent.
	 */
	private void setupViewPager(ViewPager viewPager) {
		ChannelDetailActivity.ViewPagerAdapter adapter = new ChannelDetailActivity.ViewPagerAdapter(getSupportFragmentManager());

		Bundle bundle = new Bundle();
		bundle.putInt(getString(R.string.channel_date_pos_param), this.selectedDate);
		bundle.putString(getString(R.string.channel_time_str_param), this.selectedTimeStr);
		// set Fragmentclass Arguments
		ChannelScheduleFragment fragobj=new ChannelScheduleFragment();
		fragobj.setArguments(bundle);
		adapter.addFrag(fragobj, getString(R.string.channel_schedule));

		viewPager.setAdapter(adapter);
	}

	/**
	 * Keeps fragments and their tab titles in two parallel lists; addFrag appends to both, so an
	 * index in one matches the other.
	 */
	static class ViewPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragmentList = new ArrayList<>();
		private final List<String> mFragmentTitleList = new ArrayList<>();

		public ViewPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		public void addFrag(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}
	}

	@Subscribe
	public void onBandwidthQualityChanged(ConnectionQualityChanged event) {
		// It only logs, and only when bandwidth is rated poor and no network is available.
		if(event.getBandwidthState() == ConnectionQuality.POOR && !NetworkAvailabilityCheck.isNetWorkAvailable(this)){
			if(UCNApplication.enableLog()) {
				Log.i(UCNApplication.CONNECTIVITY_TAG, "onBandwidthQualityChanged: Network not available ");
			}
		}
	}

	@Subscribe
	public void onConnectivityStateChanged(ConnectionStateChanged event){

		// A snackbar needs a view to attach to, so nothing is shown while no view has focus.
		if (getCurrentFocus() != null) {
			if (!event.isNetworkUp()) {
				if(UCNApplication.enableLog()) {
					Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network not available ");
				}
				// The down message uses a colorPrimary background and the up message a light green
				// one.
				if(UCNApplication.showConnectionStatus) {
					snackbar = Snackbar
							.make(getCurrentFocus(), R.string.network_down, Snackbar.LENGTH_LONG);
					if(snackbar.getView()!=null){
						snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
					}

				}
			} else {

				if(UCNApplication.enableLog()) {
					Log.i(UCNApplication.CONNECTIVITY_TAG, "onConnectivityStateChanged: Network available ");
				}
				if(UCNApplication.showConnectionStatus) {
					snackbar = Snackbar
							.make(getCurrentFocus(), R.string.network_up, Snackbar.LENGTH_LONG);
					if(snackbar.getView()!=null){
						snackbar.getView().setBackgroundColor(getResources().getColor(android.R.color.holo_green_light));
					}

				}
			}
			// Shown only when showConnectionStatus is set, so a snackbar was just made above.
			if(UCNApplication.showConnectionStatus) {
				snackbar.show();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports a hit named by the class's simple name each time the page returns to the
		// foreground.
		UCNApplication.getInstance().sendHit(getClass().getSimpleName());
	}

}
