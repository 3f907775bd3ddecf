package com.elsaren.college

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.elsaren.test.Backend
import com.elsaren.test.Journey.page
import com.elsaren.test.Journey.row
import com.elsaren.test.Journey
import com.elsaren.test.Launcher
import com.elsaren.test.Launcher.texts
import com.elsaren.test.idleUntil
import com.fensator.app.dialog.SuccessDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The college (jobs 69–72), opened from the super-app home: browse, play, buy a course, my learning. */
@RunWith(RobolectricTestRunner::class)
class CollegeTest {
    @Before
    fun backend() = Backend.reset()

    @After
    fun tearDown() = Launcher.tearDown()

    private fun home(asBuyer: Boolean = false) = Journey.moduleHome("MemberCollege", asBuyer) as FragmentActivity

    /** Types [password] on the pay password keyboard that is showing (cells 0–8 are 1–9, cell 10 is 0). */
    private fun enterPayPassword(password: String) {
        val keys = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.keyboardRecycler)
        Launcher.idle()
        password.forEach { keys.findViewHolderForAdapterPosition(if (it == '0') 10 else it - '1')!!.itemView.performClick() }
        Launcher.idle()
    }

    /** Job 69: the home lists the server's courses, its 精选课 entry the selected ones, and a search the courses named so. */
    @Test
    fun theHomeTheSelectedCoursesAndASearchListTheServersCourses() {
        val home = home()
        val page = page(home, "CollegeHomeFm")
        row(page, "精选课").performClick()
        assertTrue(texts(page).containsAll(listOf("推荐", "职场提升", "精选推荐", "高效沟通的8堂课")))
        val selected = Launcher.next(home)
        row(selected.window.decorView, "手机摄影构图十讲")
        assertTrue(texts(selected).containsAll(listOf("精选课", "Excel数据透视表速成", "理财入门：从记账开始")))
        assertFalse(texts(selected).contains("新晋管理者的第一课"))

        page.findViewById<View>(R.id.searchBg).performClick()
        val search = Launcher.next(home)
        search.findViewById<EditText>(R.id.et_Search).setText("理财")
        search.findViewById<View>(R.id.tvRightImage).performClick()
        val found = Launcher.next(search)
        row(found.window.decorView, "理财入门：从记账开始")
        assertFalse(texts(found).contains("高效沟通的8堂课"))
    }

    /** Job 70: a free video course opens from the free zone and plays its lesson; the first play keeps the user's place. */
    @Test
    fun aFreeCourseOpensAndPlaysItsLessonAndTheFirstPlayKeepsThePlace() {
        val home = home(asBuyer = true)
        row(page(home, "CollegeHomeFm"), "免费专区").performClick()
        val free = Launcher.next(home)
        row(free.window.decorView, "新晋管理者的第一课").performClick()
        val course = Launcher.next(free)
        idleUntil { texts(course).contains("王启明") }
        assertTrue(texts(course).containsAll(listOf("单课程详情(免费)", "新晋管理者的第一课")))
        course.findViewById<View>(R.id.ll_commint).performClick()
        val player = Launcher.next(course)
        assertEquals("http://media.example/college/video/500301.mp4", player.intent.getStringExtra("path"))
        idleUntil { Backend.state("college.learningRecord", "courseId", "5003").contains("\"currentChapter\":\"500301\"") }
    }

    /** Job 71: a course bought with the balance: a wrong pay password is refused, the right one pays and the course is in my courses. */
    @Test
    fun aCourseBoughtWithTheBalanceIsInMyCourses() {
        val home = home(asBuyer = true)
        row(page(home, "CollegeHomeFm"), "高效沟通的8堂课").performClick()
        val course = Launcher.next(home)
        idleUntil { texts(course).contains("购买￥99.00") }
        course.findViewById<View>(R.id.ll_commint).performClick()
        val pay = Launcher.awaitNext(course)
        pay.findViewById<View>(R.id.btnBalance).performClick()
        pay.findViewById<View>(R.id.btnConfirm).performClick()
        enterPayPassword("123456")
        idleUntil { ShadowToast.getTextOfLatestToast() == "支付密码错误" }
        assertTrue(Backend.state("members", "memberId", "10001").contains("\"balance\":\"5000.00\""))

        pay.findViewById<View>(R.id.btnConfirm).performClick()
        enterPayPassword(Journey.PAY_PASSWORD)
        idleUntil { ShadowDialog.getLatestDialog() is SuccessDialog }
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("支付成功，已加入我的课程"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(pay.isFinishing)
        assertTrue(Backend.state("members", "memberId", "10001").contains("\"balance\":\"4901.00\""))
        Journey.tabs(home)[2].performClick()
        row(page(home, "CollegecurriculumFm"), "高效沟通的8堂课")
    }

    /** Job 72: my learning: a course bought before is in my courses and purchases, collected on its page it is among my favourites, and my follows list the lecturer I follow. */
    @Test
    fun myLearningListsWhatTheBuyerBoughtCollectedAndFollows() {
        val home = home(asBuyer = true)
        Journey.tabs(home)[2].performClick()
        row(page(home, "CollegecurriculumFm"), "Excel数据透视表速成").performClick()
        val course = Launcher.next(home)
        idleUntil { texts(course).contains("继续学习") }
        course.findViewById<View>(R.id.iv_collection).performClick()
        idleUntil { Backend.state("relations", "headerId", "5002").contains("college.collect") }

        Journey.tabs(home)[3].performClick()
        val mine = page(home, "CollegeMyFm")
        mine.findViewById<View>(R.id.btnMyCollected).performClick()
        val favourites = Launcher.next(home)
        row(favourites.window.decorView, "Excel数据透视表速成")
        assertTrue(texts(favourites).contains("高效沟通的8堂课"))
        mine.findViewById<View>(R.id.btnMyBy).performClick()
        val bought = Launcher.next(home)
        row(bought.window.decorView, "Excel数据透视表速成")
        assertFalse(texts(bought).contains("高效沟通的8堂课"))
        mine.findViewById<View>(R.id.btnFollow).performClick()
        row(Launcher.next(home).window.decorView, "林若溪")
    }
}
