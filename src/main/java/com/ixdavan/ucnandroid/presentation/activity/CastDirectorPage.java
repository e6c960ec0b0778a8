/*
 * Shows a full-screen list of either cast members or directors for one program, taken from lists
 * already held on UCNApplication. onCreate binds the toolbar and list, reads the "type" and
 * "programname" extras from the launching intent, titles the action bar with the program name and
 * fills the list through loadCastDirector.
 */
package com.ixdavan.ucnandroid.presentation.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.R;
import com.ixdavan.ucnandroid.presentation.adapter.CastDirectorFullListAdapter;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;
import com.ixdavan.ucnandroid.presentation.custom.BusProvider;

public class CastDirectorPage extends AppCompatActivity {

	TextView txtCastType;

	private Toolbar toolbar;

	private ListView castList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.cast_director_page);

		// Views must be bound first, because loadCastDirector sets its adapter on castList.
		intiView();

		Bundle bundle = getIntent().getExtras();
		String type = bundle.getString("type");
		String programName = bundle.getString("programname");
		// This runs after intiView has installed the toolbar as the support action bar and blanked
		// its title.
		getSupportActionBar().setTitle(programName);
		loadCastDirector(type);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is printed and swallowed, so destruction still
		// completes.
		try {
			BusProvider.getInstance().unregister(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void intiView() {
		castList = (ListView)findViewById(R.id.searchResultList);
		txtCastType = (TextView) findViewById(R.id.txtCastType);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		toolbar.setTitle("");
	}

	/**
	 * The match on "cast" ignores case, so "Cast" shows UCNApplication.actorList; every other
	 * value, "director" included, shows directorList. The adapter receives only one list, with
	 * null for the other, plus a type string naming which list it holds.
	 */
	public void loadCastDirector(String type){
		if(type.equalsIgnoreCase("cast")){
			CastDirectorFullListAdapter castDirectorFullListAdapter = new CastDirectorFullListAdapter(CastDirectorPage.this, UCNApplication.actorList,null,"cast");
			castList.setAdapter(castDirectorFullListAdapter);
		}
		else{
			CastDirectorFullListAdapter castDirectorFullListAdapter = new CastDirectorFullListAdapter(CastDirectorPage.this,null,UCNApplication.directorList,"director");
			castList.setAdapter(castDirectorFullListAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UCNApplication.getInstance().sendHit(getClass().getSimpleName());
	}
}
