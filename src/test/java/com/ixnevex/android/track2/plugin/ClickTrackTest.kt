/*
 * Checks the click-tracking rewriter AutoTrackMain. rewrite copies chosen compiled classes from
 * the test class path into a fresh folder and runs AutoTrackMain.main on that folder. It then
 * loads the rewritten bytes through a child loader that defines those classes itself and hands
 * every other name to the test's loader. Each test runs clicks through the rewritten classes and
 * compares the events recorded by AutoTrackerAgent, which is cleared before each test, with the
 * expected onViewClick calls; the click bodies must still run. The remaining tests cover javac's
 * own string concatenation and the lifecycle calls of a rewritten support Fragment.
 */
package com.ixnevex.android.track2.plugin

import android.view.View
import com.bribevia.lmt_news.AppTest
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import java.io.File
import javax.tools.ToolProvider

/** A Kotlin click lambda: its body is a static method taking the captured values. */
class KotlinClicks {
    fun listener(count: Long, label: String, rate: Double) = View.OnClickListener { it.tag = "$label $count $rate" }
}

/** On AppTest only so the app, which it starts, reads the news server's address first. */
class ClickTrackTest : AppTest() {

    /**
     * The get: target puts the annotation on the getter, where JUnit looks for a rule; placed on
     * the Kotlin property itself, JUnit would not see it.
     */
    @get:Rule
    val temp = TemporaryFolder()

    /**
     * The test's own loader supplies the class bytes copied for rewriting and every class that is
     * not rewritten.
     */
    private val parent: ClassLoader = javaClass.classLoader!!

    /**
     * The agent keeps its events between calls, so each test starts from none.
     */
    @Before
    fun clearAgent() = AutoTrackerAgent.clear()

    /** Rewrites [classes] as AutoTrackMain does a build's output, and loads them apart from the originals. */
    private fun rewrite(vararg classes: String, dir: File = temp.newFolder()): ClassLoader {
        // Maps a binary name to its class file under dir, e.g. a.b.ClickSamples$Static to
        // a/b/ClickSamples$Static.class.
        fun file(name: String) = File(dir, name.replace('.', '/') + ".class")
        for (name in classes) {
            file(name).parentFile.mkdirs()
            // The bytes come from the parent's class path; a name not found there fails on !!.
            file(name).writeBytes(parent.getResourceAsStream(file(name).relativeTo(dir).path)!!.use { it.readBytes() })
        }
        AutoTrackMain.main(arrayOf(dir.path))
        return object : ClassLoader(parent) {
            override fun loadClass(name: String, resolve: Boolean): Class<*> {
                // Names without a rewritten file fall to the parent, so View, the listener
                // interface and the agent are shared with the test, and rewritten code records
                // into the same agent that clicks() reads.
                if (!file(name).exists()) return super.loadClass(name, resolve)
                synchronized(getClassLoadingLock(name)) {
                    // The lock and findLoadedClass keep a class from being defined twice, which
                    // defineClass would reject.
                    return findLoadedClass(name) ?: file(name).readBytes().let { defineClass(name, it, 0, it.size) }
                }
            }
        }
    }

    private fun clicks() = AutoTrackerAgent.events().map { it.method to it.args }

    private fun view() = View(RuntimeEnvironment.getApplication())

    @Test
    fun rewrittenClicksReachTheAgentAndStillRun() {
        // The nested class is a class file of its own, so it must be named separately to be
        // rewritten.
        val loader = rewrite(ClickSamples::class.java.name, "${ClickSamples::class.java.name}\$Static")
        val samples = loader.loadClass(ClickSamples::class.java.name)
        // The cast works because View.OnClickListener comes from the parent, so it is the same
        // type that the test sees.
        val target = samples.newInstance() as View.OnClickListener
        val first = view()
        target.onClick(first)
        val lambda = samples.getMethod("capturing", Long::class.java, Double::class.java).invoke(target, 7L, 0.5)
        val second = view()
        (lambda as View.OnClickListener).onClick(second)
        // a static onClick(View) runs as it was, unheard
        val third = view()
        loader.loadClass("${ClickSamples::class.java.name}\$Static").getMethod("onClick", View::class.java).invoke(null, third)
        assertEquals("static", third.tag)
        assertEquals("method", first.tag)
        assertEquals("samples 7 0.5", second.tag)
        // Only the two listener clicks are recorded, in order; the static onClick adds none.
        assertEquals(listOf("onViewClick" to listOf(first), "onViewClick" to listOf(second)), clicks())
    }

    @Test
    fun lambdasWithoutCapturesOrWithStaticBodiesAreTracked() {
        val loader = rewrite(ClickSamples::class.java.name, KotlinClicks::class.java.name)
        val plain = loader.loadClass(ClickSamples::class.java.name).getMethod("plain").invoke(null)
        val kotlin = loader.loadClass(KotlinClicks::class.java.name).let {
            it.getMethod("listener", Long::class.java, String::class.java, Double::class.java)
                    .invoke(it.newInstance(), 3L, "kotlin", 1.5)
        }
        val first = view()
        val second = view()
        (plain as View.OnClickListener).onClick(first)
        (kotlin as View.OnClickListener).onClick(second)
        assertEquals("plain", first.tag)
        assertEquals("kotlin 3 1.5", second.tag)
        assertEquals(listOf("onViewClick" to listOf(first), "onViewClick" to listOf(second)), clicks())
    }

    @Test
    fun classesOfTodaysJavacWithStringConcatenationAreRewritten() {
        val dir = temp.newFolder()
        val source = File(dir, "ModernClicks.java").apply {
            writeText("public class ModernClicks { public static android.view.View.OnClickListener listener(int count) {" +
                    " return v -> v.setTag(\"modern \" + count); } }")
        }
        // Under Surefire the test class path is read from Surefire's own property; otherwise
        // java.class.path is used.
        val classPath = System.getProperty("surefire.test.class.path") ?: System.getProperty("java.class.path")
        // javac's default release: the concatenation is an invokedynamic of its own
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classPath, "-d", dir.path, source.path))
        // With no names given, rewrite copies nothing and rewrites only the class that javac has
        // just written into dir.
        val listener = rewrite(dir = dir).loadClass("ModernClicks").getMethod("listener", Int::class.java).invoke(null, 3)
        val clicked = view()
        (listener as View.OnClickListener).onClick(clicked)
        assertEquals("modern 3", clicked.tag)
        assertEquals(listOf("onViewClick" to listOf(clicked)), clicks())
    }

    @Test
    fun supportFragmentLifecycleReachesTheAgent() {
        val agent = AutoTrackerAgent::class.java.name
        // the agent is loaded beside the rewritten Fragment, which its methods take
        val loader = rewrite("android.support.v4.app.Fragment", agent, "$agent\$Event")
        val fragment = loader.loadClass("android.support.v4.app.Fragment").newInstance()
        fun call(name: String, vararg args: Any?) = fragment.javaClass.methods.first { it.name == name }.invoke(fragment, *args)
        call("onResume")
        call("onPause")
        call("onHiddenChanged", true)
        call("setUserVisibleHint", false)
        call("onActivityCreated", null)
        // This agent is the child loader's copy, so its events are read by reflection rather than
        // through clicks().
        val events = loader.loadClass(agent).getMethod("events").invoke(null) as List<*>
        // Each event prints as its method and its arguments, with the fragment's own text replaced
        // by f.
        assertEquals(listOf("onSupportFragmentResume[f]", "onSupportFragmentPause[f]", "onSupportHiddenChanged[f, true]",
                "setSupportUserVisibleHint[f, false]", "bindTrackTagToSupportFragment[f]"),
                events.map { "$it".replace("$fragment", "f") })
    }
}
