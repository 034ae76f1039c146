/*
 * Robolectric tests of the account section of MbooruActivity and of its drawer background, run
 * against a BooruStandIn server shared by the whole class. setUp reads the server's site list and
 * saves it through SaveService. openAccount then picks a site by kind, optionally stores a
 * logged-in user, makes that site the default and starts the activity on the account section.
 * Tests drive LoginFragment or UserInfoFragment through their views and use TestSupport.waitFor
 * until the toast, the current user or the shown fragment changes. They call runSaveService after
 * actions whose saved results they then check.
 */
package com.evdator.android.mbooru.ui;

import static com.evdator.android.mbooru.TestSupport.runSaveService;
import static com.evdator.android.mbooru.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdator.android.mbooru.MbooruActivity;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.TestSupport;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.SiteListBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.provider.PostUri;
import com.evdator.android.mbooru.provider.SiteUri;
import com.evdator.android.mbooru.service.SaveService;
import com.evdator.android.mbooru.storage.PostDao;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import stubs.server.BooruStandIn;

/**
 * The account section and the drawer background (issue 9) from the main screen, against the
 * stand-in sites.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Static, so the server starts once for the class and serves every test.
     */
    private static BooruStandIn server;
    private Application app;
    private MbooruActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BooruStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stand-in's site list, added as the site screen adds ticked sites.
        SiteListBean list = new Gson().fromJson(new InputStreamReader(new URL(server.sitesUrl()).openStream()),
                SiteListBean.class);
        // All listed sites are added in one ACTION_ADD_SITES intent, so standIn can later find
        // each kind by its URL.
        app.startService(new Intent(app, SaveService.class).setAction(SaveService.ACTION_ADD_SITES)
                .putExtra(SaveService.EXTRA_SITE_LIST, list.getSites()));
        runSaveService();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeDb();
    }

    private SiteBean standIn(int kind) {
        // Looks the site row up by the server's URL for that kind to get its _id, which the app
        // uses as the site id.
        Cursor cursor = app.getContentResolver().query(SiteUri.CONTENT_URI, null, "site_url = ?",
                new String[]{server.siteUrl(kind)}, null);
        cursor.moveToFirst();
        SiteBean site = new SiteBean();
        site.setSite_id(cursor.getLong(cursor.getColumnIndex("_id")));
        site.setSite_url(server.siteUrl(kind));
        // The kind is stored as the site type, so one number selects both the server URL and the
        // site type.
        site.setSite_type(kind);
        cursor.close();
        return site;
    }

    /** Opens the main screen on the account section with the stand-in site of the kind chosen. */
    private Fragment openAccount(int kind, boolean loggedIn) throws Exception {
        SiteBean site = standIn(kind);
        if (loggedIn) {
            UserBean user = new UserBean();
            // The stored user has id 7 and the hash the server gives for the known password, the
            // same values assertLoggedIn expects after a real login.
            user.setId(7);
            user.setLogin_name(BooruStandIn.USER);
            user.setPassword_hash(server.hashFor(kind, BooruStandIn.PASSWORD));
            app.startService(new Intent(app, SaveService.class).setAction(SaveService.ACTION_INSERT_USER)
                    .putExtra(SaveService.EXTRA_SITE, site).putExtra(SaveService.EXTRA_USER, user));
            runSaveService();
        }
        // The default-site preference makes the activity open on this site, so it must be set
        // before the activity is built.
        AppPreferences.setDefaultSite(app, String.valueOf(site.getSite_id()));
        // navIndexExtra 4 selects the account section.
        main = Robolectric.buildActivity(MbooruActivity.class,
                new Intent(app, MbooruActivity.class).putExtra(MbooruActivity.navIndexExtra, 4)).setup().get();
        final Class<?> shown = loggedIn ? UserInfoFragment.class : LoginFragment.class;
        // Waits until the site is loaded and the account section shows the fragment for the chosen
        // login state with its view created, since callers read fields off that view.
        waitFor(() -> main.getSite() != null && shown.isInstance(content()) && content().getView() != null);
        return content();
    }

    private Fragment content() {
        // The account section is the fragment in R.id.container, and the login or user info screen
        // is its child in R.id.content_container.
        Fragment account = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return account.getChildFragmentManager().findFragmentById(R.id.content_container);
    }

    private LoginFragment typeAndLogin(int kind, String name, String password) throws Exception {
        LoginFragment login = (LoginFragment) openAccount(kind, false);
        ((EditText) login.getView().findViewById(R.id.et_login_name)).setText(name);
        ((EditText) login.getView().findViewById(R.id.et_password)).setText(password);
        // Clicking login only starts the request; callers wait for its outcome.
        login.getView().findViewById(R.id.btn_login).performClick();
        return login;
    }

    private void assertLoggedIn(int kind) throws Exception {
        // The success toast comes first; runSaveService then writes the user the app sent to
        // SaveService, after which the activity reports the current user and swaps to
        // UserInfoFragment.
        waitFor(() -> app.getString(R.string.login_success).equals(ShadowToast.getTextOfLatestToast()));
        runSaveService();
        waitFor(() -> main.getCurrentUser() != null && content() instanceof UserInfoFragment);
        assertEquals(BooruStandIn.USER, main.getCurrentUser().getLogin_name());
        assertEquals(7, main.getCurrentUser().getId());
        // The stored hash must equal the server's hash of the password for that kind, and the id
        // must be 7.
        assertEquals(server.hashFor(kind, BooruStandIn.PASSWORD), main.getCurrentUser().getPassword_hash());
    }

    @Test
    public void loginWithAHashedPassword() throws Exception {
        typeAndLogin(0, BooruStandIn.USER, BooruStandIn.PASSWORD);
        assertLoggedIn(0);
    }

    @Test
    public void loginWithTheSiteCookie() throws Exception {
        typeAndLogin(3, BooruStandIn.USER, BooruStandIn.PASSWORD);
        assertLoggedIn(3);
    }

    @Test
    public void refusesAnEmptyNameThenReportsAnUnknownOne() throws Exception {
        // The request count on /user.json taken before the attempt lets the test prove the empty
        // name was refused without asking the server.
        int asked = server.requestCount(server.siteUrl(0) + "/user.json");
        final LoginFragment login = typeAndLogin(0, "", "x");
        assertEquals(String.format(app.getString(R.string.validate), app.getString(R.string.login_name)),
                login.loginNameLayout.getError().toString());
        // No request reached the server for the empty name.
        assertEquals(asked, server.requestCount(server.siteUrl(0) + "/user.json"));

        // For a name the server does not know, the lookup runs, sets the not-exists error and
        // leaves no user set.
        login.loginNameField.setText("nobody");
        login.getView().findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.loginNameLayout.getError() != null
                && app.getString(R.string.login_name_not_exists).equals(login.loginNameLayout.getError().toString()));
        assertNull(main.getCurrentUser());
    }

    @Test
    public void logoutDeletesTheUser() throws Exception {
        Fragment info = openAccount(0, true);
        assertEquals(BooruStandIn.USER, ((TextView) info.getView().findViewById(R.id.tv_login_name))
                .getText().toString());
        info.getView().findViewById(R.id.btn_logout).performClick();
        // Logout sends the user's deletion to SaveService; running it lets the activity see no
        // user and show LoginFragment again.
        runSaveService();
        waitFor(() -> main.getCurrentUser() == null && content() instanceof LoginFragment);
    }

    @Test
    public void myFavoritesOpensThePostsOfTheFavoriteTags() throws Exception {
        Fragment info = openAccount(0, true);
        info.getView().findViewById(R.id.btn_myfav).performClick();
        // The favorites button starts PostsActivity from the main activity, with the vote and
        // order tags built from the login name as its tag set.
        Intent posts = shadowOf(main).getNextStartedActivity();
        assertEquals(PostsActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList("vote:3:alice", "order:vote")),
                posts.getSerializableExtra(PostsActivity.EXTRA_TAG_SET));
    }

    /** The sample URL of the first favorite the app cached for the background, or null. */
    private String firstFavoriteSample() {
        // The favorites are looked up under their tag set stored as one string, sorted and in
        // brackets; ordering by _id makes the oldest row the first favorite.
        Cursor cursor = app.getContentResolver().query(PostUri.CONTENT_URI, null, "site = ? AND query = ?",
                new String[]{String.valueOf(main.getSite().getSite_id()), "[order:vote, vote:3:alice]"}, "_id ASC");
        String sample = cursor.moveToFirst() ? PostDao.getInstance(app).readPost(cursor).getSample_url() : null;
        cursor.close();
        return sample;
    }

    @Test
    public void drawerBackgroundShowsTheFirstFavoriteSample() throws Exception {
        openAccount(0, true);
        final ImageView background = main.findViewById(R.id.iv_background);
        waitFor(() -> {
            // SaveService runs on every poll because the favorites reach the cache through it. The
            // wait ends once the first sample URL was requested exactly once and the background is
            // a TransitionDrawable.
            runSaveService();
            String sample = firstFavoriteSample();
            return sample != null && server.requestCount(sample) == 1
                    && background.getDrawable() instanceof TransitionDrawable;
        });
    }

    @Test
    public void drawerBackgroundFallsBackToTheBundledPicture() throws Exception {
        // Without a user, the background still changes to a TransitionDrawable.
        openAccount(0, false);
        final ImageView background = main.findViewById(R.id.iv_background);
        waitFor(() -> background.getDrawable() instanceof TransitionDrawable);
    }
}
