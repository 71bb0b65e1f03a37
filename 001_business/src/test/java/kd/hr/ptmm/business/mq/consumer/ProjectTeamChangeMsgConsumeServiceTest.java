/*
 * Exercises the project-team change consumer: a team rename and org move, a project rename
 * reaching child teams, and a team moving to another project. change() builds the shared base
 * message, dated five days ago and carrying the new project name. The move runs under the
 * distributed lock named by LOCK. The last test holds that lock from another thread to check that
 * the consumer throws KDBizException and leaves the lock free for a retry.
 */
package kd.hr.ptmm.business.mq.consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.DataStore;
import kd.bos.standin.Host;
import kd.hr.ptmm.business.MemberRoles;
import kd.hr.ptmm.business.PtmmData;
import kd.hr.ptmm.business.domain.bo.ProjectTeamChangeBO;

/** haos's messages about a project team: renamed, moved to another admin org, project renamed, moved to another project. */
class ProjectTeamChangeMsgConsumeServiceTest {
    /**
     * The lock name that the move takes for target project PRJ-002; two tests check DLock state
     * under this exact key.
     */
    private static final String LOCK = "kd.hr.ptmm.business.domain.service.impl.ProAdjustServiceImpl.updateRelation.afterProjectId:PRJ-002";
    /**
     * Multilingual name keyed by locale, in the form the message carries it.
     */
    private static final Map<String, Object> NEW_NAME = Collections.singletonMap("zh_CN", "研发项目二期");

    /**
     * Team id 0 is passed where only the project name changes; the team list given beside the
     * message then picks the teams.
     */
    private static ProjectTeamChangeBO change(long team) {
        ProjectTeamChangeBO change = new ProjectTeamChangeBO();
        change.setTeamBoId(team);
        change.setChangeTime(PtmmData.day(-5));
        change.setAfterProjectName(NEW_NAME);
        return change;
    }

    @Test
    void teamAndChildTeamChangesGiveTheHistoryNewVersionsAndRenameTheProject() {
        PtmmData data = PtmmData.seed();
        long rootRole = MemberRoles.serving(data.zhang, data.rootTeam, data.rootDeveloper, PtmmData.day(-30), true).getLong("id");
        long childRole = MemberRoles.serving(data.li, data.childTeam, data.childDeveloper, PtmmData.day(-30), true).getLong("id");
        // Bills of both teams, whose projectname the rename must rewrite.
        Host.save("ptmm_teammemberbill", "billno", "B-ROOT", "projectteam", data.rootTeam, "projectname", "研发项目");
        Host.save("ptmm_teammemberbill", "billno", "B-CHILD", "projectteam", data.childTeam, "projectname", "研发项目");
        long newOrg = PtmmData.his("haos_adminorghr", "number", "ORG-02", "name", "交付中心");
        // New team version from day -5 with a new name and org; its id is sent as the after-team.
        long renamedTeam = (Long) Host.save("haos_projectteamhr", "boid", data.rootTeam, "iscurrentversion", false,
                "name", "研发一组", "belongadminorg", newOrg, "bsed", PtmmData.day(-5)).getPkValue();
        ProjectTeamChangeBO teamChange = change(data.rootTeam);
        teamChange.setTeamNameChange(true);
        teamChange.setTeamOrgChange(true);
        teamChange.setTeamProjectNameChange(true);
        teamChange.setAfterTeamFid(renamedTeam);
        teamChange.setAfterOrgId(newOrg);
        ProjectTeamChangeMsgConsumeService.teamInfoChange(teamChange, Collections.singletonList(data.rootTeam));
        // Child teams get only the project-name flag, so their history keeps the child team itself
        // (asserted below).
        ProjectTeamChangeBO childChange = change(0L);
        childChange.setTeamProjectNameChange(true);
        ProjectTeamChangeMsgConsumeService.childTeamInfoChange(childChange, Collections.singletonList(data.childTeam));

        List<DynamicObject> versions = MemberRoles.versions(rootRole);
        assertEquals(2, versions.size());
        assertEquals(PtmmData.day(-6), versions.get(0).getDate("bsled"));
        assertEquals(data.rootTeam, versions.get(0).getLong("projectteam.id"));
        DynamicObject changed = versions.get(1);
        assertEquals(PtmmData.day(-5), changed.getDate("bsed"));
        assertEquals(renamedTeam, changed.getLong("projectteam.id"));
        assertEquals(newOrg, changed.getLong("belongadminorg.id"));
        assertEquals("研发项目二期", changed.getString("projectname"));
        DynamicObject childChanged = MemberRoles.versions(childRole).get(1);
        assertEquals(data.childTeam, childChanged.getLong("projectteam.id"));
        assertEquals("研发项目二期", childChanged.getString("projectname"));
        // Every stored project member, role and bill row must carry the new project name,
        // child-team rows included.
        for (String entity : new String[]{"ptmm_projectmember", "ptmm_teammemberrole", "ptmm_teammemberbill"}) {
            DataStore.find(entity).forEach(row -> assertEquals("研发项目二期", row.getString("projectname"), entity));
        }
    }

    @Test
    void teamMovedToAnotherProjectTakesItsMembersAlong() {
        PtmmData data = PtmmData.seed();
        // zhang joined on day -30, before the move day of -5; li joined on day -3, after it. These
        // are the two cases the move treats differently.
        DynamicObject early = MemberRoles.serving(data.zhang, data.childTeam, data.childDeveloper, PtmmData.day(-30), true);
        DynamicObject late = MemberRoles.serving(data.li, data.childTeam, data.childManager, PtmmData.day(-3), true);
        // 项目两天前改名：角色历史已有晚于调整日的版本
        ProjectTeamChangeBO renamed = change(0L);
        renamed.setChangeTime(PtmmData.day(-2));
        renamed.setTeamProjectNameChange(true);
        ProjectTeamChangeMsgConsumeService.childTeamInfoChange(renamed, Collections.singletonList(data.childTeam));
        // The move to PRJ-002 is dated day -5, three days before the rename's version starts.
        ProjectTeamChangeBO change = change(data.childTeam);
        change.setTeamProjectChange(true);
        change.setBeforeProjectId(PtmmData.PROJECT);
        change.setAfterProjectId("PRJ-002");
        change.setAfterOrgId(data.adminOrg);
        ProjectTeamChangeMsgConsumeService.teamProjectChange(change);

        // 张三 joined before the day: his role ends the day before, a copy serves in the new project from the day
        DynamicObject ended = PtmmData.load("ptmm_teammemberrole", early.getLong("id"));
        assertEquals("C", ended.getString("servicestate"));
        // The quit date is the day before the move: day -5 minus one gives day -6.
        assertEquals(PtmmData.day(-6), ended.getDate("quitdate"));
        DynamicObject endedHistory = MemberRoles.history(ended.getLong("id"));
        assertEquals("C", endedHistory.getString("servicestate"));
        assertEquals(PtmmData.day(-6), endedHistory.getDate("bsed"));
        // zhang's copy is found as his serving role. It joins on the move day under a project
        // member of PRJ-002, while his old project member is closed.
        DynamicObject moved = DataStore.find("ptmm_teammemberrole", new QFilter("person", "=", data.zhang),
                new QFilter("servicestate", "=", "B")).get(0);
        assertEquals(PtmmData.day(-5), moved.getDate("joindate"));
        assertEquals("PRJ-002", moved.getString("projectmember.projectidentify"));
        assertEquals(PtmmData.day(-5), MemberRoles.history(moved.getLong("id")).getDate("startdate"));
        assertEquals("C", PtmmData.load("ptmm_projectmember", early.getLong("projectmember.id")).getString("servicestate"));
        // 李四 joined after the day: his role itself moves to the new project
        DynamicObject kept = PtmmData.load("ptmm_teammemberrole", late.getLong("id"));
        assertEquals("B", kept.getString("servicestate"));
        assertEquals("PRJ-002", kept.getString("projectmember.projectidentify"));
        assertEquals("研发项目二期", kept.getString("projectname"));
        assertEquals("PRJ-002", MemberRoles.history(late.getLong("id")).getString("projectidentify"));
        // A successful move must release its lock.
        assertNull(DLock.getLockInfo(LOCK));
    }

    @Test
    void aLockHeldTooLongEndsInTheBizExceptionAndIsReleasedForTheRetry() throws InterruptedException {
        PtmmData.seed();
        // held tells the test that the lock is taken; done tells the holder to release it, so the
        // consumer runs while another thread holds the lock.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        Thread holder = new Thread(() -> {
            DLock lock = DLock.create(LOCK);
            // A wait of 0 takes the lock only if it is free right now.
            lock.tryLock(0);
            held.countDown();
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            lock.unlock();
        });
        holder.start();
        held.await();
        // The team is a bare record; the test relies on the busy lock to make the call end in
        // KDBizException.
        ProjectTeamChangeBO change = change(PtmmData.his("haos_projectteamhr", "number", "T-MOVED"));
        change.setAfterProjectId("PRJ-002");
        assertThrows(KDBizException.class, () -> ProjectTeamChangeMsgConsumeService.teamProjectChange(change));
        // done has not been counted down yet, so the holder thread has not unlocked; tryLock
        // succeeding shows the lock is free after the failed call.
        DLock retry = DLock.create(LOCK);
        assertTrue(retry.tryLock(0), "the message's retry finds the lock free");
        retry.unlock();
        // Lets the holder unlock and finish, so its thread does not outlive the test.
        done.countDown();
        holder.join();
    }
}
