/*
 * Builds the programme page and links it to its summary tab through static fields. onCreate sets
 * up the toolbar, cover and like views, and gives ProgramSummaryFragment two hooks: this activity,
 * and an animation callback. It then adds the summary and next-schedule tabs to a pager. The
 * fragment later calls loadProgram to set the collapsed title, and sets
 * programPageFavUnFavInterFace so that cover taps can reach it. onDestroy clears these shared
 * hooks only if this instance still owns them, and permission results are passed on to every
 * fragment.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.object.gson.ProgramDetailRootObject;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.callbacks.ProgramPageFavUnFavInterFace;
import com.ixdavan.ucnandroid.presentation.callbacks.ProgramPageInterFace;
import com.ixdavan.ucnandroid.presentation.custom.ViewAnimator;
import com.ixdavan.ucnandroid.presentation.fragment.ProgramNextScheduleFragment;
import com.ixdavan.ucnandroid.presentation.fragment.ProgramSummaryFragment;
import com.squareup.picasso.Picasso;

/**
 * Programme page: a collapsing cover (UCNApplication.programCoverUrl, programDrawable while it
 * loads) over the summary and next-schedule tabs. A tap on the cover favourites the programme.
 */
public class ProgramDetailActivity extends AppCompatActivity implements ProgramPageInterFace {

    /**
     * Set by ProgramSummaryFragment once the programme is loaded.
     */
    public static ProgramPageFavUnFavInterFace programPageFavUnFavInterFace;

    /**
     * Handed to ProgramSummaryFragment so the fragment can play the like animation on this
     * activity's like image and background after a favourite change.
     */
    public interface animationFavUnfavInterface {
        void animationFavUnfav();
    }

    private ImageView cover;
    private CollapsingToolbarLayout collapsingToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.program_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing this way plays the shared-element transition on the cover in reverse,
                // instead of just closing the screen.
                supportFinishAfterTransition();
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.program_collapsing_toolbar);
        // Starts blank so no title shows until loadProgram supplies the programme name.
        collapsingToolbar.setTitle("");
        cover = (ImageView) findViewById(R.id.program_cover);
        // Shared-element transitions pair views by name, so this must match the name the opening
        // screen gave its image.
        ViewCompat.setTransitionName(cover, getString(R.string.transition_movie));
        final ImageView likeImage = (ImageView) findViewById(R.id.program_like);
        final View likeBackground = findViewById(R.id.program_like_background);

        // Cleared before the fragments exist, so a cover tap before the summary fragment has
        // loaded its programme does nothing instead of reaching a hook left by an earlier page.
        programPageFavUnFavInterFace = null;
        // These are static, so the newest page takes them over; onDestroy relies on this to tell
        // whether it still owns them.
        ProgramSummaryFragment.progInterface = this;
        ProgramSummaryFragment.animationFavUnfavInterface = new animationFavUnfavInterface() {
            @Override
            public void animationFavUnfav() {
                new ViewAnimator().animateBannerLike(likeImage, likeBackground);
            }
        };
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A favourite needs a signed-in user (LoginValues set) and a loaded programme
                // (hook set); if either is missing, the tap is ignored.
                if (UCNApplication.LoginValues != null && programPageFavUnFavInterFace != null) {
                    programPageFavUnFavInterFace.favUnFavProgram();
                }
            }
        });
        updateCover();

        // Tabs appear in addFrag order, so the summary tab comes first.
        ChannelDetailActivity.ViewPagerAdapter adapter = new ChannelDetailActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ProgramSummaryFragment(), getString(R.string.program_summary_tab));
        adapter.addFrag(new ProgramNextScheduleFragment(), getString(R.string.program_next_schedule_tab));
        ViewPager viewPager = (ViewPager) findViewById(R.id.program_viewpager);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.program_tabs)).setupWithViewPager(viewPager);
    }

    /**
     * Picks the cover from two shared values. With a URL and a cached drawable, Picasso shows the
     * drawable while loading and on error. With a URL only, the stub fills those roles. With only
     * a drawable, it is shown directly. With neither, the stub is shown.
     */
    public void updateCover() {
        if (!TextUtils.isEmpty(UCNApplication.programCoverUrl)) {
            if (UCNApplication.programDrawable != null) {
                Picasso.with(this).load(UCNApplication.programCoverUrl).placeholder(UCNApplication.programDrawable).error(UCNApplication.programDrawable).into(cover);
            } else {
                Picasso.with(this).load(UCNApplication.programCoverUrl).placeholder(R.drawable.ucn_stub).error(R.drawable.ucn_stub).into(cover);
            }
        } else if (UCNApplication.programDrawable != null) {
            cover.setImageDrawable(UCNApplication.programDrawable);
        } else {
            cover.setImageResource(R.drawable.ucn_stub);
        }
    }

    @Override
    public void loadProgram(ProgramDetailRootObject.ProgramRootObject programRootObject) {
        // Each level of the parsed response may be absent; if any is, the title stays as it was.
        if (programRootObject != null && programRootObject.programmefulldetailsForapp != null && programRootObject.programmefulldetailsForapp.programme != null) {
            collapsingToolbar.setTitle(programRootObject.programmefulldetailsForapp.programme.programmename);
        }
    }

    /**
     * The summary fragment asks for the calendar permission through this activity; the answer is
     * handed on to the fragments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // getFragments can hold null entries, so the loop skips them and gives each live fragment
        // the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a view named after the class, "ProgramDetailActivity", each time the page comes
        // to the front.
        UCNApplication.getInstance().sendHit(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // A newer programme page opened on top may already have replaced the hooks; clearing them
        // then would cut that page's links, so they are cleared only while they still point here.
        if (ProgramSummaryFragment.progInterface == this) {
            ProgramSummaryFragment.progInterface = null;
            ProgramSummaryFragment.animationFavUnfavInterface = null;
            programPageFavUnFavInterFace = null;
        }
        super.onDestroy();
    }
}
