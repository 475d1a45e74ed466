/*
 * Saves one project notice for user "1" through ProjectMessageDAO and reads it back by that user
 * id.
 */
package cn.dravelio.partner.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dravelio.partner.model.project.ProjectMessage;

/** 本地存的项目通知: 读回来时带着存进去的状态 */
@RunWith(RobolectricTestRunner.class)
public class ProjectMessageDAOTest {

    @Test
    public void loadedMessageKeepsItsState() {
        ProjectMessageDAO dao = new ProjectMessageDAO(RuntimeEnvironment.getApplication());
        ProjectMessage pm = new ProjectMessage();
        pm.setProjectId(7);
        pm.setOperation("ProjectPass");
        pm.setTitle("校园二手书");
        pm.setUserId("1");
        pm.setState(2);
        dao.addProjectMessage(pm);
        // The lookup uses the same user id string, "1", that was set on the saved message, and
        // checks the first result's state.
        assertEquals(2, dao.getProjectMessage("1").get(0).getState());
    }
}
