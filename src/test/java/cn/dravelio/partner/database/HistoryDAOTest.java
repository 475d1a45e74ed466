/*
 * Checks the school history that HistoryDAO keeps after more adds than it holds.
 */
package cn.dravelio.partner.database;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 定位页的学校历史: 去重, 最新的在前, 最多 5 条 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDAOTest {

    @Test
    public void keepsFiveNewestDistinctSchools() {
        HistoryDAO dao = new HistoryDAO(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"A", "B", "C", "D", "E", "F", "F"}) {
            dao.addLocationHistory(name);
        }
        // Trace: after A to F the newest-first list would be F E D C B A, trimmed to five; the
        // second F must not add a duplicate, so the list stays F E D C B.
        assertEquals(Arrays.asList("F", "E", "D", "C", "B"), dao.getLocationHistory());
    }
}
