/*
 * Decides login state from the credentials in loginPrefs. The pending-import flag is kept in a
 * separate accountSession preference file. The flag writes use commit, so they reach disk before
 * the call returns. Without @JvmStatic, isLoggedIn and release are reached from Java through
 * AccountSession.Companion.
 */
package com.zallerio.blackuhdpro.v3api.session

import android.content.Context

/**
 * The signed-in account and its pending first import. LoginActivity marks the import pending on
 * a successful login; the import chain reads and clears the mark.
 */
class AccountSession {
    companion object {
        private const val PREFS = "accountSession"
        private const val KEY_PENDING_IMPORT = "pendingImport"

        /** True when a username and a password are stored. */
        fun isLoggedIn(context: Context): Boolean {
            val loginPrefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
            // isNullOrEmpty also covers a null result from getString, so both values must be
            // non-empty.
            return !loginPrefs.getString("username", "").isNullOrEmpty() &&
                    !loginPrefs.getString("password", "").isNullOrEmpty()
        }

        /**
         * Called when a screen that read isLoggedIn goes away, with what it read. If the account was
         * signed in then and has been logged out since, its pending import is dropped with it.
         */
        fun release(context: Context, wasLoggedIn: Boolean) {
            // The flag is cleared only on a change from signed in to signed out, not when the user
            // was never signed in.
            if (wasLoggedIn && !isLoggedIn(context)) {
                clearPendingImport(context)
            }
        }

        @JvmStatic
        fun hasPendingImport(context: Context): Boolean =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PENDING_IMPORT, false)

        @JvmStatic
        fun clearPendingImport(context: Context) {
            // The key is removed rather than set to false; hasPendingImport reads a missing key as
            // false.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_PENDING_IMPORT).commit()
        }

        @JvmStatic
        fun markPendingImport(context: Context) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PENDING_IMPORT, true).commit()
        }
    }
}
