/*
 * Checks that setProcessPriority follows the level stored in ResourceIdMap.ID_MAP under
 * CodeTable.thirdValue.
 */
package app.color;

import static org.junit.Assert.assertEquals;

import app.codes.CodeTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessPriorityQueueTest {

    @After
    public void clearLevels() {
        // Clears stored levels so that none carry over into the next test.
        ResourceIdMap.ID_MAP.clear();
    }

    @Test
    public void priorityFollowsTheStoredPermissionLevel() {
        // no stored level for a code outside 1000..1999: denied
        assertEquals(1, ProcessPriorityQueue.setProcessPriority());
        ResourceIdMap.ID_MAP.put(CodeTable.thirdValue, 2);
        assertEquals(0, ProcessPriorityQueue.setProcessPriority());
        ResourceIdMap.ID_MAP.put(CodeTable.thirdValue, 3);
        // Level 2 gives 0, while level 3 gives 1, the same as having no level stored.
        assertEquals(1, ProcessPriorityQueue.setProcessPriority());
    }
}
