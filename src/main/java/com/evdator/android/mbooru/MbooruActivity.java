/*
 * Runs the main screen: a drawer list whose clicks swap section fragments into the container, and
 * a spinner over the saved sites fed by a cursor loader. Each load picks the stored default site
 * again and reads its user from the same cursor row. setCurrent then notifies the registered
 * OnSiteUserChangedListener objects only on a real change. The section index survives recreation
 * in the saved-state bundle, while site and user are rebuilt from the loader's next delivery.
 */
package com.evdator.android.mbooru;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.service.SaveServiceLauncher;
import com.evdator.android.mbooru.storage.SiteUserDao;
import com.evdator.android.mbooru.ui.BackgroundFragment;
import com.evdator.android.mbooru.ui.DelayListener;
import com.evdator.android.mbooru.ui.OnSiteUserChangedListener;
import com.evdator.android.mbooru.ui.SiteActivity;
import com.evdator.android.mbooru.ui.SiteUserProvider;
import com.evdator.android.mbooru.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import toolbox.utils.IntentNames;

/**
 * The main screen: a drawer of sections, a switcher over the saved sites (the `account` rows) and
 * the current site and user, handed to the sections through SiteUserProvider.
 */
public class MbooruActivity extends AppCompatActivity implements SiteUserProvider,
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemSelectedListener, DelayListener {
    /**
     * Extra holding a drawer index. onCreate reads it on a fresh start, defaulting to 0, and
     * onNewIntent acts on it only when it is present.
     */
    public static final String navIndexExtra = IntentNames.getExtraName(MbooruActivity.class, "NAV_INDEX");

    private static final String STATE_NAV_INDEX = "nav_index";

    /**
     * Listeners notified by setCurrent. Duplicates are not filtered, so a listener added twice is
     * told twice.
     */
    private final List<OnSiteUserChangedListener> callbacks = new ArrayList<>();
    private SiteBean site;
    private UserBean user;
    /**
     * Index of the shown section. selectSection never stores SITES here, because that row opens
     * another screen.
     */
    private int navIndex;
    /**
     * Not saved in the bundle, so a recreated activity may open the site screen again on an empty
     * list.
     */
    private boolean sitesOpened;

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    Spinner siteSpinner;
    SiteSpinnerAdapter siteAdapter;
    NavAdapter navAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation icon. syncState, called after registering
        // the listener, makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navAdapter = new NavAdapter(this);
        RecyclerView navList = (RecyclerView) findViewById(R.id.nav_list);
        navList.setLayoutManager(new LinearLayoutManager(this));
        navList.setAdapter(navAdapter);

        siteAdapter = new SiteSpinnerAdapter(this, this);
        siteSpinner = (Spinner) findViewById(R.id.site_spinner);
        siteSpinner.setAdapter(siteAdapter);
        siteSpinner.setOnItemSelectedListener(this);

        // Read on every creation, including after recreation, so the window and toolbar follow the
        // stored modes.
        applySystemUi(AppPreferences.getSystemUi(this));
        applyToolbarBackground(AppPreferences.getToolbarBackground(this));

        // Only on a fresh start: after recreation the fragment manager brings back the background
        // and section fragments, and replacing them here would discard the restored ones along
        // with their state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.nav_background, BackgroundFragment.newInstance())
                    .commit();
            selectSection(getIntent().getIntExtra(navIndexExtra, 0));
            SaveServiceLauncher.startCheckUpdate(this);
            SaveServiceLauncher.startCheckCacheSize(this);
        } else {
            navIndex = savedInstanceState.getInt(STATE_NAV_INDEX);
            setTitle(NavAdapter.TITLES[navIndex]);
        }
        // initLoader keeps an existing loader across recreation and hands its last cursor to
        // onLoadFinished again, which re-selects the site.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(navIndexExtra)) {
            selectSection(intent.getIntExtra(navIndexExtra, 0));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_NAV_INDEX, navIndex);
    }

    /**
     * Shows the section at the drawer index; the last row opens the site screen instead.
     */
    void selectSection(int index) {
        drawerLayout.closeDrawer(GravityCompat.START);
        if (index == NavAdapter.SITES) {
            startActivity(new Intent(this, SiteActivity.class));
            return;
        }
        navIndex = index;
        setTitle(NavAdapter.TITLES[index]);
        Fragment fragment = NavAdapter.createSection(index);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * 0 shows the system bars, 1 hides the status bar, 2 hides both bars until swiped in.
     */
    public void applySystemUi(int mode) {
        View decor = getWindow().getDecorView();
        // Any mode other than 0 sets the window's FLAG_FULLSCREEN as well as the view flags. Every
        // value besides 0 and 1 acts like 2, and the sticky immersive flag lets a swipe show the
        // bars only briefly.
        if (mode == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(mode == 1 ? View.SYSTEM_UI_FLAG_FULLSCREEN
                    : View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 0 colours the toolbar with the primary colour, 1 with the dark one, 2 leaves it clear.
     */
    public void applyToolbarBackground(int mode) {
        // Values besides 1 and 2, including out-of-range ones, fall to the primary colour.
        if (mode == 2) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(this,
                    mode == 1 ? R.color.primary_dark : R.color.primary));
        }
    }

    /**
     * The search section asks for this before it opens a search (250 ms) and when it closes (0):
     * the drawer shuts after the delay.
     */
    @Override
    public void setDelay(long delayMillis) {
        // Each call posts its own runnable and none is removed, so each one closes the drawer when
        // its own delay ends. A delay of 0 still waits for the next pass of the main loop.
        drawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }, delayMillis);
    }

    @Override
    public SiteBean getSite() {
        return site;
    }

    @Override
    public UserBean getCurrentUser() {
        return user;
    }

    @Override
    public void addCallback(OnSiteUserChangedListener callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(OnSiteUserChangedListener callback) {
        callbacks.remove(callback);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return SiteUserDao.getInstance(this).createSiteCursorLoader(0);
    }

    /**
     * Selects the saved default site again; with no site at all the site screen opens once.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        siteAdapter.swapCursor(cursor);
        if (cursor == null || cursor.getCount() == 0) {
            setCurrent(null, null);
            if (!sitesOpened) {
                sitesOpened = true;
                startActivity(new Intent(this, SiteActivity.class));
            }
            return;
        }
        // The default is the site id as decimal text, compared with each row's _id in the same
        // form. With no match, position stays 0, the first row. Example: default "5" with rows
        // whose _id is 3, 5, 9 gives position 1.
        String defaultSite = AppPreferences.getDefaultSite(this);
        int position = 0;
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            if (String.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))).equals(defaultSite)) {
                position = i;
            }
        }
        // Calls selectSite directly rather than waiting for the spinner's listener, so the current
        // site is set during this load even when the selected position is unchanged.
        siteSpinner.setSelection(position);
        selectSite(position);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        siteAdapter.swapCursor(null);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectSite(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void selectSite(int position) {
        // getSite moves the shared cursor to position, so readUser on the next line reads from
        // that same row. Reading the user first would take whatever row the cursor was on.
        SiteBean newSite = siteAdapter.getSite(position);
        UserBean newUser = SiteUserDao.getInstance(this).readUser(siteAdapter.getCursor());
        AppPreferences.setDefaultSite(this, String.valueOf(newSite.getSite_id()));
        setCurrent(newSite, newUser);
    }

    /**
     * Tells the callbacks only when the site or the logged-in user really changed: another row, an
     * edited site or a new login.
     */
    private void setCurrent(SiteBean newSite, UserBean newUser) {
        // Sites compare equal only when id, type, URL and hash key all match, and null equals only
        // null. Example: the same row reloaded after its URL was edited keeps id and type but
        // gives sameSite false, so listeners hear about it.
        boolean sameSite = site == null ? newSite == null
                : newSite != null && site.getSite_id() == newSite.getSite_id()
                && site.getSite_type() == newSite.getSite_type()
                && TextUtils.equals(site.getSite_url(), newSite.getSite_url())
                && TextUtils.equals(site.getHash_key(), newSite.getHash_key());
        // Users compare by id and password hash. A new login for the same id with a new hash
        // counts as a change; a reload with both unchanged does not.
        boolean sameUser = user == null ? newUser == null
                : newUser != null && user.getId() == newUser.getId()
                && TextUtils.equals(user.getPassword_hash(), newUser.getPassword_hash());
        // The fields change before notification, so a listener calling getSite or getCurrentUser
        // sees the new pair.
        site = newSite;
        user = newUser;
        if (!sameSite || !sameUser) {
            // Iterates a copy, so a listener may add or remove callbacks while being notified
            // without a ConcurrentModificationException.
            for (OnSiteUserChangedListener callback : new ArrayList<>(callbacks)) {
                callback.onSiteUserChanged(site, user);
            }
        }
    }
}
