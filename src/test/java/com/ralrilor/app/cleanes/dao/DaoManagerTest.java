/*
 * Checks that data written through the app's database layer survives a round trip. One test writes
 * a CleanPhoneItem twice under the same id, clears the session's entity cache and reads the row
 * back with a time-bounded query. The other drives KeyValueCache through boolean, long and string
 * values and then counts the rows in the DBLongCache table. Both use the shared DaoManager
 * singleton.
 */
package com.ralrilor.app.cleanes.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrilor.app.cleanes.common.prefs.KeyValueCache;
import com.ralrilor.app.cleanes.model.DBLongCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Runs inside the manifest's NoxApplication; the database is opened lazily by DaoManager. */
@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    @Test
    public void rowWrittenThroughDaoManagerReadsBack() {
        long now = System.currentTimeMillis();
        CleanPhoneItem item = new CleanPhoneItem();
        item.setId(4L);
        item.setIndex(4);
        item.setCleanType(1);
        item.setCleanSize(2048L);
        item.setLastCleanTime(now);
        // insertOrReplace with the same id 4 overwrites the first row, so the query below should
        // find one row holding 4096.
        DaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(item);
        item.setCleanSize(4096L);
        DaoManager.getInstance().getCleanPhoneItemDao().insertOrReplace(item);
        // Forget the cached entities so the rows really come from the database.
        DaoManager.getInstance().writeDaoSession().clear();

        // The same query MemoryUtils uses for "memory cleaned in the last 3 minutes".
        List<CleanPhoneItem> rows = DaoManager.getInstance().getCleanPhoneItemDao().queryBuilder()
                .where(CleanPhoneItemDao.Properties.Index.eq(4),
                        CleanPhoneItemDao.Properties.LastCleanTime.gt(now - 3 * 60 * 1000.0)).list();
        // The bound now - 180000.0 ms keeps rows cleaned in the last three minutes; this row's
        // time is now, so it passes.
        assertEquals(1, rows.size());
        assertEquals(4096L, rows.get(0).getCleanSize());
        assertEquals(1, rows.get(0).getCleanType());
        assertEquals(now, rows.get(0).getLastCleanTime());
    }

    @Test
    public void keyValueCacheRoundTrips() {
        KeyValueCache cache = KeyValueCache.getInstance();
        // With nothing stored, the given default true comes back.
        assertTrue(cache.getBoolean(KeyValueCache.keyLockSetup, true));
        cache.putBoolean(KeyValueCache.keyLockSetup, true);
        assertTrue(cache.getBoolean(KeyValueCache.keyLockSetup));
        // true is stored as 0, false as 1.
        assertEquals(0L, cache.getLong(KeyValueCache.keyLockSetup));
        cache.putBoolean(KeyValueCache.keyLockSetup, false);
        assertFalse(cache.getBoolean(KeyValueCache.keyLockSetup, true));
        assertEquals(1L, cache.getLong(KeyValueCache.keyLockSetup));

        // A long key never written reads as -1.
        assertEquals(-1L, cache.getLong(KeyValueCache.keySendCodeTime));
        cache.putLong(KeyValueCache.keySendCodeTime, 1234567890123L);
        // The second put replaces the first value rather than adding one.
        cache.putLong(KeyValueCache.keySendCodeTime, 42L);
        assertEquals(42L, cache.getLong(KeyValueCache.keySendCodeTime));

        // A string key never written reads as null.
        assertNull(cache.getString(KeyValueCache.keyLockSecretEmail));
        cache.putString(KeyValueCache.keyLockSecretEmail, "a@b.example");
        cache.putString(KeyValueCache.keyLockSecretEmail, "c@d.example");
        assertEquals("c@d.example", cache.getString(KeyValueCache.keyLockSecretEmail));

        // Updates change the one row per key instead of adding rows.
        List<DBLongCache> rows = DaoManager.getInstance().getDBLongCacheDao().loadAll();
        // Three keys were written, but only two rows are expected. That holds only if each put
        // updates its key in place and the string value is not stored in this table.
        assertEquals(2, rows.size());
    }
}
