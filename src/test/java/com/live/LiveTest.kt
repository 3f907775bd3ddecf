/*
 * Tests the live-streaming screens reached from the super-app home. These are the viewer hub's
 * three tabs and the players, notices and replays their rows open, plus the anchor and college
 * workspaces, which start a broadcast only after the camera and microphone permissions. Each test
 * resets the backend, enters through fromCatalogue and follows screen to screen with
 * Launcher.next, which takes the activity the previous click started, so each click must come
 * right before its next. Dialogs are checked by type through latestDialog, which also requires the
 * newest dialog to be showing.
 */
package com.live

import android.Manifest
import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.elsaren.app.R
import com.elsaren.app.ui.HomeFindUI
import com.elsaren.app.ui.LiveManagerUi
import com.elsaren.college.live.dialog.CollegeLiveAnchorGoodsDialog
import com.elsaren.college.live.dialog.LiveUserCollegeDialog
import com.elsaren.college.live.ui.CollegeAnchorLivePlayerUI
import com.elsaren.college.live.ui.CollegeAnchorWorkspaceUI
import com.elsaren.college.live.ui.CollegePostLiveUi
import com.elsaren.college.live.ui.CollegeUserLivePlayerNoticeUI
import com.elsaren.college.live.ui.CollegeUserLivePlayerUi
import com.elsaren.estate.live.dialog.LiveUserEstateDialog
import com.elsaren.estate.live.ui.EstateUserLivePlayerBackUI
import com.elsaren.estate.live.ui.EstateUserLivePlayerUi
import com.elsaren.test.Backend
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.live.dialog.LiveCheckGoodsDialog
import com.live.dialog.LiveShareDialog
import com.live.dialog.LiveSilenceDialog
import com.live.dialog.LiveUserGoodsDialog
import com.live.ui.AnchorLivePlayerUI
import com.live.ui.AnchorWorkspaceUI
import com.live.ui.LiveCheckGoodsUI
import com.live.ui.LiveHistoryUI
import com.live.ui.PostLiveUi
import com.live.ui.UserLivePlayerBackUI
import com.live.ui.UserLivePlayerNoticeUI
import com.live.ui.UserLivePlayerUI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 23, 24, 47, 73, 74: the live hub and the anchor workspaces, reached from the super-app home's 发现 catalogue
 * (the live entries of its 社区电商 and 商学院 rows), then clicks on the screens' own views.
 */
@RunWith(RobolectricTestRunner::class)
class LiveTest {
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    /** The screen the 发现 catalogue's entry [name] opens. */
    private fun fromCatalogue(name: String): Activity {
        // Opens the home and switches to its find tab, which starts HomeFindUI. It then taps the
        // catalogue entry by its text and returns the activity that entry starts.
        val home = Journey.superAppHome()
        home.findViewById<View>(R.id.tabFind).performClick()
        val find = Launcher.next(home) as HomeFindUI
        Journey.tapInList(find.window.decorView, name)
        return Launcher.next(find)
    }

    /** The hub's page of tab [index] (好物, 好房, 好课), that tab clicked; its rows are the fixed placeholder rows. */
    private fun hubPage(hub: LiveManagerUi, index: Int): View {
        // The tab's custom view sits inside the clickable tab view, so its parent is the one
        // clicked to select the tab.
        val tab = hub.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!
        (tab.customView!!.parent as View).performClick()
        Launcher.idle()
        val pager = hub.findViewById<ViewPager>(R.id.vp)
        // The pager must have moved to the chosen tab before its page is taken.
        assertEquals(index, pager.currentItem)
        // the pages' views are added in tab order and never removed (SupportFragmentAdapter)
        return pager.getChildAt(index)
    }

    /**
     * Fails when the latest dialog is not showing, so a dialog that has already closed is not
     * taken for the current one.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    @Test
    fun job23_theHubShowsGoodsLivesThatOpenThePlayerWithItsGoodsAndShare() {
        val hub = fromCatalogue("看直播") as LiveManagerUi
        assertEquals(listOf("好物", "好房", "好课"), Launcher.texts(hub.findViewById<View>(R.id.tabLayout)))
        val page = hubPage(hub, 0)
        assertTrue(hub.findViewById<View>(R.id.vp).height > 0)
        // The loading block must be hidden before the rows are checked.
        assertFalse(page.findViewById<View>(R.id.blockLoading).isShown)
        assertTrue(Launcher.texts(page).containsAll(listOf("直播", "7622 人", "预告", "10.20直播")))

        // Rows are tapped by a text they show: 7622 人 on a live row, 10.20直播 on a notice row and
        // 回放 on a replay row, and each of these opens a different screen from the hub.
        Journey.tapInList(page, "7622 人")
        val player = Launcher.next(hub) as UserLivePlayerUI
        player.findViewById<View>(R.id.btnCheckGoods).performClick()
        assertTrue(latestDialog() is LiveUserGoodsDialog)
        player.findViewById<View>(R.id.btnShare).performClick()
        assertTrue(latestDialog() is LiveShareDialog)
        // The page view was taken earlier, so the hub's rows can still be tapped after the player
        // opened; each tap starts another activity from the hub.
        Journey.tapInList(page, "10.20直播")
        assertTrue(Launcher.next(hub) is UserLivePlayerNoticeUI)
        Journey.tapInList(page, "回放")
        assertTrue(Launcher.next(hub) is UserLivePlayerBackUI)
    }

    @Test
    fun job47_theHubsHousesTabOpensTheEstateLiveAndReplay() {
        val hub = fromCatalogue("看直播") as LiveManagerUi
        val page = hubPage(hub, 1)
        assertTrue(Launcher.texts(page).containsAll(listOf("直播", "预告")))

        Journey.tapInList(page, "7622 人")
        val live = Launcher.next(hub) as EstateUserLivePlayerUi
        assertTrue(live.findViewById<View>(R.id.rvGoogs).isShown)
        live.findViewById<View>(R.id.btnCheckGoods).performClick()
        // On the estate player the goods button opens the estate goods dialog instead of the goods
        // player's dialog.
        assertTrue(latestDialog() is LiveUserEstateDialog)
        Journey.tapInList(page, "回放")
        assertTrue(Launcher.next(hub) is EstateUserLivePlayerBackUI)
    }

    @Test
    fun job73_theHubsCoursesTabOpensTheCollegeLiveAndNotice() {
        val hub = fromCatalogue("看直播") as LiveManagerUi
        val page = hubPage(hub, 2)

        Journey.tapInList(page, "10.20直播")
        assertTrue(Launcher.next(hub) is CollegeUserLivePlayerNoticeUI)
        Journey.tapInList(page, "7622 人")
        val live = Launcher.next(hub) as CollegeUserLivePlayerUi
        live.findViewById<View>(R.id.btnCheckGoods).performClick()
        assertTrue(latestDialog() is LiveUserCollegeDialog)
    }

    /** The screen that [button] of [screen] opens. */
    private fun open(screen: Activity, button: Int): Activity {
        screen.findViewById<View>(button).performClick()
        return Launcher.next(screen)
    }

    /** The anchor's player that 开始直播 in the hint dialog of the post-live screen's player button opens. */
    private fun broadcast(post: Activity): Activity {
        // The player button opens a hint dialog. Its btn1 starts the anchor player, so that dialog
        // must be the latest one when it is clicked.
        post.findViewById<View>(R.id.btnPlayer).performClick()
        latestDialog().findViewById<View>(R.id.btn1).performClick()
        return Launcher.next(post)
    }

    /**
     * The player must have asked for exactly the camera and then the microphone, in that order.
     */
    private fun assertAsksForCameraAndMicrophone(player: Activity) = assertEquals(
        listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
        shadowOf(player).lastRequestedPermission.requestedPermissions.toList())

    @Test
    fun job24_theAnchorWorkspacePicksGoodsAndStartsTheBroadcastAfterThePermissions() {
        val workspace = fromCatalogue("主播工作台") as AnchorWorkspaceUI
        assertTrue(open(workspace, R.id.btnRecord) is LiveHistoryUI)

        val post = open(workspace, R.id.btnStart) as PostLiveUi
        val goods = open(post, R.id.btnCheckGoods) as LiveCheckGoodsUI
        // The goods picker opens with three goods already counted as chosen.
        assertTrue(Launcher.texts(goods).contains("已选择：3件"))
        goods.findViewById<View>(R.id.bttomLayout).performClick()
        assertTrue(latestDialog() is LiveCheckGoodsDialog)

        val player = broadcast(post) as AnchorLivePlayerUI
        assertAsksForCameraAndMicrophone(player)
        // Granting the request lets the player start pushing, which hides viewBg.
        Launcher.answerPermissions(player, true)
        assertFalse(player.findViewById<View>(R.id.viewBg).isShown) // granted, it pushes: the cover is gone
        player.findViewById<View>(R.id.btnMenu).performClick()
        assertTrue(latestDialog() is LiveSilenceDialog)
        // Finishing the player lets the next broadcast start a fresh player activity.
        player.finish()

        // the permissions given, the broadcast opened again pushes at once: the cover is gone
        val again = broadcast(open(workspace, R.id.btnPlayer)) as AnchorLivePlayerUI
        assertFalse(again.findViewById<View>(R.id.viewBg).isShown)
    }

    @Test
    fun job74_theCollegeWorkspaceStartsTheBroadcastAfterThePermissions() {
        val workspace = fromCatalogue("讲师工作台") as CollegeAnchorWorkspaceUI
        val player = broadcast(open(workspace, R.id.btnStart) as CollegePostLiveUi) as CollegeAnchorLivePlayerUI
        assertAsksForCameraAndMicrophone(player)
        // Before the permission answer, the college player still shows its cover.
        assertTrue(player.findViewById<View>(R.id.viewBg).isShown)
        Launcher.answerPermissions(player, true)
        assertFalse(player.findViewById<View>(R.id.viewBg).isShown)
        player.finish()

        // The second broadcast starts from the workspace's player button instead of btnStart, and
        // with the permissions already given its cover must be hidden at once.
        val again = broadcast(open(workspace, R.id.btnPlayer) as CollegePostLiveUi) as CollegeAnchorLivePlayerUI
        assertFalse(again.findViewById<View>(R.id.viewBg).isShown)
        again.findViewById<View>(R.id.btnCheckGoods).performClick()
        assertTrue(latestDialog() is CollegeLiveAnchorGoodsDialog)
    }
}
