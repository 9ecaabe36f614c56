package com.sollezo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sollezo.core.di.API_URL_PROPERTY
import com.sollezo.core.ui.auth.SollezoLoginActivity
import com.sollezo.tigresqr.R
import com.sollezo.tigresqr.ui.main.MainActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.sollezo.store.models.Product
import com.sollezo.store.repositories.StoreRepository
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.koin.core.context.GlobalContext
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/**
 * The shared test helper: each test runs the app (Robolectric creates TigresQRApplication) against
 * a fresh stand-in server of stubs/.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var server: StubServer

    /**
     * The first exception that no code caught, on any thread: on a device it ends the app.
     */
    private var crash: Throwable? = null

    @Before
    fun startServer() {
        server = StubServer().start()
        System.setProperty(API_URL_PROPERTY, server.baseUrl)
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = crash ?: e }
    }

    @After
    fun stopApp() {
        stopKoin()
        server.stop()
        System.clearProperty(API_URL_PROPERTY)
        Thread.setDefaultUncaughtExceptionHandler(null)
        crash?.let { throw AssertionError("the app crashed", it) }
    }

    /**
     * Runs the main looper (and its clock) until cond holds; Room, OkHttp and Glide use real threads.
     */
    fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Waits until the app's HTTP calls have ended, then hands their results to the main thread.
     */
    fun settleCalls() {
        waitFor("the calls") { GlobalContext.get().get<OkHttpClient>().dispatcher().runningCallsCount() == 0 }
        idle()
    }

    fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent()).setup().get()

    fun launchMain() = launch(MainActivity::class.java)

    /**
     * Launches the activity that activity started last, as Android would.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(activity: Activity): T {
        val intent = shadowOf(activity).nextStartedActivity ?: throw AssertionError("no activity started")
        return launch(Class.forName(intent.component!!.className) as Class<T>, intent)
    }

    fun tab(main: MainActivity, id: Int) {
        main.findViewById<BottomNavigationView>(R.id.navigation).findViewById<View>(id).performClick()
        settle(main)
    }

    /**
     * Runs the drawer's slide, which Android steps on each frame it draws, to its end.
     */
    fun settle(main: MainActivity) = repeat(40) {
        idle(20)
        main.findViewById<DrawerLayout>(R.id.drawerLayout).computeScroll()
    }

    fun drawerPick(main: MainActivity, index: Int) {
        tab(main, R.id.menu_more)
        main.findViewById<RecyclerView>(R.id.rvDrawer).click(index)
        settle(main)
    }

    fun screen(main: FragmentActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.mainContainer)

    /**
     * A request of the test's own to the stand-in server.
     */
    fun call(method: String, path: String, body: String? = null, key: String? = null): String {
        val connection = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        key?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        body?.let { json -> connection.doOutput = true; connection.outputStream.use { it.write(json.toByteArray()) } }
        return connection.inputStream.reader().readText()
    }

    fun product(id: String): Product = Gson().fromJson(call("GET", "product?id=$id"), Product::class.java)

    /**
     * Puts (product, variant, quantity) lines in the app's cart.
     */
    fun addToCart(vararg lines: Triple<String, String, Int>) = runBlocking {
        lines.forEach { (productId, variantId, quantity) ->
            val product = product(productId)
            GlobalContext.get().get<StoreRepository>().setCartItem(product, product.variants.first { it.id == variantId }, quantity)
        }
    }

    fun <T> LiveData<T>.await(what: String, cond: (T?) -> Boolean = { it != null }): T? {
        var value: T? = null
        val observer = Observer<T> { value = it }
        observeForever(observer)
        waitFor(what) { cond(value) }
        removeObserver(observer)
        return value
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun Activity.text(id: Int) = window.decorView.text(id)

    /**
     * The texts of a list's rows, each row's TextViews joined by "|".
     */
    fun RecyclerView.rows(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
        return (0 until childCount).map { texts(getChildAt(it)).joinToString("|") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun RecyclerView.click(position: Int) {
        rows()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Taps a row (or its view id) right after the list was redrawn, before its next layout.
     */
    fun RecyclerView.tapWhileRedrawn(position: Int, id: Int? = null) {
        rows()
        val row = findViewHolderForAdapterPosition(position)!!.itemView
        adapter!!.notifyDataSetChanged()
        (id?.let { row.findViewById(it) } ?: row).performClick()
        idle()
    }

    /**
     * Signs in on the sign-in screen that activity has just opened.
     */
    fun signIn(activity: Activity, email: String = "ana@example.com") {
        val login = next<SollezoLoginActivity>(activity)
        login.findViewById<EditText>(com.sollezo.core.R.id.etEmail).setText(email)
        login.findViewById<EditText>(com.sollezo.core.R.id.etPassword).setText("secreto")
        login.findViewById<View>(com.sollezo.core.R.id.btnSignIn).performClick()
        waitFor("sign-in") { login.isFinishing }
    }
}
