/*
 * Owns the app's SQLite schema at version 3, reached through one shared instance bound to the
 * application context. onCreate builds every table and the account view, then seeds the site table
 * from the bundled sites.json asset. Tables reference site, or muzei_source, with ON DELETE
 * CASCADE. onOpen switches foreign keys on so that deleting a site also removes its cached rows.
 * Upgrading from below version 3 drops and rebuilds only comment and pool, which discards their
 * cached contents.
 */
package com.evdator.android.mbooru.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.SiteListBean;
import com.evdator.android.mbooru.utils.DebugLog;

import java.io.IOException;
import java.io.InputStreamReader;

public class MbooruDbHelper extends SQLiteOpenHelper {
	private Context context;
	public MbooruDbHelper(Context context) {
		// Raising the version number makes SQLiteOpenHelper call onUpgrade on existing installs.
		super(context, "Mbooru.db", null, 3);
		this.context = context;
	}

	private static MbooruDbHelper instance;

	/**
	 * Keeps the application context so the shared instance does not hold on to the caller's
	 * activity.
	 */
	public static MbooruDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MbooruDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE site("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "site_name TEXT,"
				+ "site_url TEXT NOT NULL,"
				+ "hash_key TEXT,"
				+ "site_type INTEGER NOT NULL"
				+ ");");

		// ON CONFLICT REPLACE means saving the same login on the same site overwrites the row,
		// keeping one row per login per site.
		db.execSQL("CREATE TABLE user("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "site_id INTEGER NOT NULL,"
				+ "user_id INTEGER,"
				+ "login_name TEXT NOT NULL,"
				+ "password TEXT,"
				+ "password_hash TEXT,"
				+ "UNIQUE (site_id, login_name) ON CONFLICT REPLACE,"
				+ " FOREIGN KEY(site_id) REFERENCES site(_id) ON DELETE CASCADE "
				+ ");");

		// Posts are cached per query, so one post id may appear once for each query string. SQLite
		// treats NULL values in a UNIQUE constraint as distinct, so rows with a null query never
		// replace each other.
		db.execSQL("CREATE TABLE post("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id INTEGER,"
				+ "site INTEGER NOT NULL,"
				+ "rating TEXT DEFAULT s,"
				+ "status TEXT DEFAULT active,"
				+ "query TEXT ,"
				+ "json TEXT,"

				+ "UNIQUE (site, id, query) ON CONFLICT REPLACE,"
				+ "FOREIGN KEY(site) REFERENCES site(_id) ON DELETE CASCADE "
				+ ");");

		db.execSQL("CREATE TABLE comment("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "site INTEGER NOT NULL,"
				+ "post_id INTEGER NOT NULL,"
				+ "comment_id INTEGER,"
				+ "created_at INTEGER,"
				+ "creator TEXT,"
				+ "creator_id INTEGER,"
				+ "body TEXT,"

				+ "UNIQUE (site, comment_id) ON CONFLICT REPLACE, "
				+ "FOREIGN KEY(site) REFERENCES site(_id) ON DELETE CASCADE "
				+ ");");

		db.execSQL("CREATE TABLE tag("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "site INTEGER NOT NULL,"
				+ "query TEXT,"
				+ "id INTEGER,"
				+ "name TEXT,"
				+ "type INTEGER,"
				+ "count INTEGER,"

				+ "UNIQUE (site, id, query) ON CONFLICT REPLACE, "
				+ "FOREIGN KEY(site) REFERENCES site(_id) ON DELETE CASCADE "
				+ ");");

		db.execSQL("CREATE TABLE artist("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "site INTEGER NOT NULL,"
				+ "id INTEGER,"
				+ "name TEXT,"
				+ "query TEXT,"
				+ "json TEXT,"

				+ "UNIQUE (site, id, query) ON CONFLICT REPLACE, "
				+ "FOREIGN KEY(site) REFERENCES site(_id) ON DELETE CASCADE "
				+ ");");

		db.execSQL("CREATE TABLE search("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "site INTEGER NOT NULL,"
				+ "id INTEGER,"
				+ "name TEXT,"
				+ "type INTEGER,"
				+ "count INTEGER,"

				+ "UNIQUE (site, name) ON CONFLICT REPLACE, "
				+ "FOREIGN KEY(site) REFERENCES site(_id) ON DELETE CASCADE "
				+ ");");

		db.execSQL("CREATE TABLE pool("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id INTEGER,"
				+ "site INTEGER NOT NULL,"
				+ "query TEXT ,"
				+ "json TEXT,"

				+ "UNIQUE (site, id, query) ON CONFLICT REPLACE,"
				+ "FOREIGN KEY(site) REFERENCES site(_id) ON DELETE CASCADE "
				+ ");");

		db.execSQL("CREATE TABLE muzei_source("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "site INTEGER NOT NULL,"
				+ "current_page INTEGER NOT NULL DEFAULT 0,"
				+ "no_more_result INTEGER NOT NULL DEFAULT 0,"
				+ "tag TEXT,"
				+ "UNIQUE (site, tag) ON CONFLICT REPLACE, "
				+ "FOREIGN KEY(site) REFERENCES site(_id) ON DELETE CASCADE "
				+ ");");

		// This UNIQUE has no ON CONFLICT clause, so a duplicate (source_id, id) insert fails with
		// the default ABORT instead of replacing the row.
		db.execSQL("CREATE TABLE muzei_art("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "source_id INTEGER NOT NULL,"
				+ "id INTEGER NOT NULL,"
				+ "json TEXT,"
				+ "page INTEGER DEFAULT 0,"
				+ "is_rotated INTEGER DEFAULT 0,"
				+ "UNIQUE (source_id, id) , "
				+ "FOREIGN KEY(source_id) REFERENCES muzei_source(_id) ON DELETE CASCADE "
				+ ");");

		// The LEFT OUTER JOIN keeps sites that have no user, with null user columns, and a site
		// with several users yields one row per user.
		db.execSQL("CREATE VIEW account AS "
				+ "SELECT site.* "
				+ " , user.user_id , user.login_name , user.password_hash "
				+ "FROM site "
				+ "LEFT OUTER JOIN user "
				+ "ON (site._id = user.site_id )");

		// Seeding runs last because it needs the site table to exist.
		importSites(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Installs on version 1 or 2 get comment and pool rebuilt, and every other table keeps its
		// data.
		if (oldVersion < 3) {
			recreateCommentAndPool(db);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}

	/**
	 * These definitions must stay identical to the comment and pool tables in onCreate, or
	 * upgraded and fresh installs will differ.
	 */
	private void recreateCommentAndPool(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS comment");
		db.execSQL("DROP TABLE IF EXISTS pool");

		db.execSQL("CREATE TABLE comment("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "site INTEGER NOT NULL,"
				+ "post_id INTEGER NOT NULL,"
				+ "comment_id INTEGER,"
				+ "created_at INTEGER,"
				+ "creator TEXT,"
				+ "creator_id INTEGER,"
				+ "body TEXT,"

				+ "UNIQUE (site, comment_id) ON CONFLICT REPLACE, "
				+ "FOREIGN KEY(site) REFERENCES site(_id) ON DELETE CASCADE "
				+ ");");

		db.execSQL("CREATE TABLE pool("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id INTEGER,"
				+ "site INTEGER NOT NULL,"
				+ "query TEXT ,"
				+ "json TEXT,"

				+ "UNIQUE (site, id, query) ON CONFLICT REPLACE,"
				+ "FOREIGN KEY(site) REFERENCES site(_id) ON DELETE CASCADE "
				+ ");");
	}

	private void importSites(SQLiteDatabase db) {
		// try-with-resources closes the asset reader. On an IOException the error is only logged,
		// and the database is left with no seeded sites.
		try (InputStreamReader inputStreamReader = new InputStreamReader(context.getResources().getAssets().open("sites.json"))) {

			SiteListBean siteList = new Gson().fromJson(inputStreamReader, SiteListBean.class);

			for (SiteBean bean : siteList.getSites()) {
				insertSite(db, bean);
			}
		} catch (IOException e) {
			DebugLog.logError(e.getMessage());
		}
	}

	private void insertSite(SQLiteDatabase db, SiteBean bean) {
		ContentValues values = new ContentValues();
		values.put("site_name", bean.getSite_name());
		values.put("site_url", bean.getSite_url());
		values.put("site_type", bean.getSite_type());
		values.put("hash_key", bean.getHash_key());

		// Each site gets its _id from AUTOINCREMENT; other tables later refer to that _id.
		db.insert("site", null, values);
	}

}
