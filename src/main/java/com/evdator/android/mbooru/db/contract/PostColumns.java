/*
 * Declares nothing itself; only inherits BaseColumns' _ID and _COUNT constants.
 */
package com.evdator.android.mbooru.db.contract;

import android.provider.BaseColumns;

public interface PostColumns extends BaseColumns {
}
