/*
 * Stores server host records per preset host and network type in one SQLite table at schema
 * version 1. updateServerHosts replaces the rows of one host and network inside a transaction. The
 * query methods read the rows back into ServerHostInfo objects by column position. Instances come
 * only from create(), which appends a suffix to the database name, so different suffixes give
 * separate database files.
 */
package db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.heytap.httpdns.serverHost.ServerHostInfo
import logging.Logger
import util.HostUtils

class DatabaseHelper private constructor(context: Context, private val logger: Logger, name: String) :
    SQLiteOpenHelper(context, name, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // query() reads these columns by index 0..6 in this order, so adding or reordering columns
        // must keep both places in step.
        db.execSQL("CREATE TABLE $TABLE (preset_host TEXT, network_type TEXT, host TEXT, scheme TEXT," +
                " port INTEGER, weight INTEGER, expired_at INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Returns the rows of one preset host across every network type.
     */
    fun getServerHosts(presetHost: String): List<ServerHostInfo>? = query("preset_host = ?", arrayOf(presetHost))

    fun getAllServerHosts(): List<ServerHostInfo>? = query(null, null)

    /** Replaces the rows of that host and network in one transaction. */
    fun updateServerHosts(presetHost: String, networkType: String?, hosts: List<ServerHostInfo>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            // Deleting first makes the call a replacement, so an empty hosts list just clears that
            // host and network; a null networkType is matched as the empty string.
            db.delete(TABLE, "preset_host = ? AND network_type = ?", arrayOf(presetHost, HostUtils.emptyIfNull(networkType)))
            hosts.forEach {
                db.insert(TABLE, null, ContentValues().apply {
                    put("preset_host", it.presetHost)
                    put("network_type", it.networkType)
                    put("host", it.host)
                    put("scheme", it.scheme)
                    put("port", it.port)
                    put("weight", it.weight)
                    put("expired_at", it.expiredAt)
                })
            }
            // If an exception escapes before this line, endTransaction rolls back the delete and
            // any inserts, so the previous rows stay in place.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        logger.debug("DatabaseHelper", "stored ${hosts.size} server hosts of $presetHost")
    }

    private fun query(selection: String?, args: Array<String>?): List<ServerHostInfo> =
        readableDatabase.query(TABLE, null, selection, args, null, null, null).use { cursor ->
            generateSequence {
                // Yields one object per row until moveToNext fails, and null then ends the
                // sequence; toList runs inside use, so the cursor is closed only after every row
                // has been read.
                if (!cursor.moveToNext()) null else ServerHostInfo(cursor.getString(0), cursor.getString(1)).apply {
                    host = cursor.getString(2)
                    scheme = cursor.getString(3)
                    port = cursor.getInt(4)
                    weight = cursor.getInt(5)
                    expiredAt = cursor.getLong(6)
                }
            }.toList()
        }

    companion object {
        private const val TABLE = "server_host"

        /**
         * The file name is dbName and suffix joined, so dbName "hosts" with suffix "_1" opens
         * "hosts_1".
         */
        fun create(context: Context, logger: Logger, dbName: String, suffix: String) =
            DatabaseHelper(context, logger, dbName + suffix)
    }
}
