/*
 * Robolectric tests of HostConfigManager. The first checks that building a HeyCenter through
 * HeyCenterHelper installs a manager as the IpSwitcher provider, and that host entities put into
 * its g_2 controller become per-host strategies. The second checks the default strategy and a sync
 * that waits for strategies and then redelivers them. The third checks that IP penalties lower
 * scores, including under concurrent calls. The checks poll with a 5-second limit instead of
 * asserting right after put, so they hold whether entries are applied on the calling thread or
 * later.
 */
package obsalor

import com.heytap.ipswitcher.config.HostEntity
import com.heytap.nearx.okhttp.extension.HeyCenterHelper
import com.heytap.nearx.okhttp.extension.HeyConfig
import com.heytap.nearx.okhttp.extension.IPv6Config
import okhttp3.OkHttpClient
import com.heytap.nearx.tangramconfig.g_2
import com.heytap.nearx.taphttp.core.HeyCenter
import ipswitch.IpSwitcher
import logging.LogLevel
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class HostConfigManagerTest {

    /**
     * Calls get every 20 ms until it gives a non-null value, and fails with "timed out" once 5000
     * ms have passed since the first call.
     */
    private fun <T : Any> poll(get: () -> T?): T {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            get()?.let { return it }
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * takeIf turns a false check into null, so poll keeps retrying until the check holds.
     */
    private fun waitFor(check: () -> Boolean) = poll { true.takeIf { check() } }

    /**
     * Each call makes a new g_2, so entries put in one test never reach another test's manager.
     */
    private fun manager(): HostConfigManager {
        val heyCenter = HeyCenter(RuntimeEnvironment.getApplication(), Logger(LogLevel.WARN))
        return HostConfigManager(heyCenter, g_2()).apply { loadStrategies() }
    }

    @Test
    fun buildLoadsCloudStrategiesIntoIpSwitcher() {
        val config = HeyConfig(RuntimeEnvironment.getApplication(), appId = "hcm7",
            iPv6Config = IPv6Config(true), cloudProductId = "hcm-product-7")
        val heyCenter = HeyCenterHelper.build(OkHttpClient.Builder(), config)!!
        // The identity check on heyCenter makes sure the provider found belongs to this build and
        // not to some other HeyCenter.
        val manager = poll {
            (IpSwitcher.get().provider as? HostConfigManager)?.takeIf { it.heyCenter === heyCenter }
        }
        val ctrl = manager.cloudConfigCtrl
        ctrl.put(HostEntityProvider::class.java,
            listOf(HostEntity("a.hcm.test", "ipv6"), HostEntity("b.hcm.test", "ipv4")))
        waitFor { manager.getStrategy("b.hcm.test", false) == "ipv4" }

        // g_2.put replaces the held list, so this delivery no longer names b.hcm.test. The next
        // assertion expects b to keep "ipv4", which means a later list does not clear hosts it
        // omits.
        ctrl.put(HostEntityProvider::class.java, listOf(HostEntity("a.hcm.test", "dual")))
        waitFor { manager.getStrategy("a.hcm.test", false) == "dual" }
        assertEquals("ipv4", manager.getStrategy("b.hcm.test", false))
    }

    @Test
    fun defaultStrategyAndDeferredSync() {
        val manager = manager()
        val deliveries = AtomicInteger()
        // In g_2, a new subscriber at once gets any entries already held. None are held here, so
        // the count starts at 0; the put below makes it 1, and the deferred sync's redelivery
        // makes it 2.
        manager.cloudConfigCtrl.b(HostEntityProvider::class.java).observeHostEntities()
            .b { deliveries.incrementAndGet() }
        // Nothing loaded yet: the sync waits for the strategies.
        manager.getStrategy("c.hcm.test", true)
        manager.cloudConfigCtrl.put(HostEntityProvider::class.java, listOf(HostEntity("c.hcm.test", "ipv6")))
        // The deferred sync redelivers the entries through the controller's r().
        waitFor { deliveries.get() == 2 }
        // A host that no entry names falls back to "default".
        assertEquals("default", manager.getStrategy("d.hcm.test", false))
        // A blank host answers at once, without a sync.
        assertEquals("default", manager.getStrategy("", true))
        // Neither the unknown host nor the blank host started another redelivery, so the count is
        // still 2.
        assertEquals(2, deliveries.get())
    }

    @Test
    fun penaltiesLowerTheScoreOfOneIp() {
        val manager = manager()
        manager.penalizeIp("10.0.0.1")
        // The expected scores fit a score lowered by 0.3 per penalty and truncated toward zero.
        // One penalty gives -0.3, read as 0; four give -1.2, read as -1.
        assertEquals(0, manager.getIpScore("10.0.0.1"))
        repeat(3) { manager.penalizeIp("10.0.0.1") }
        assertEquals(-1, manager.getIpScore("10.0.0.1"))
        assertEquals(0, manager.getIpScore("10.0.0.2"))
        // Penalties from several threads at once all count.
        val threads = List(4) { Thread { repeat(5000) { manager.penalizeIp("10.0.0.3") } } }
        threads.forEach { it.start() }
        threads.forEach { it.join() }
        // The loop repeats the float subtraction 20000 times, so the expected value carries the
        // same rounding as a float score lowered by 0.3 per penalty. A lost update under
        // contention would leave the score above it.
        var expected = 0f
        repeat(20000) { expected -= 0.3f }
        assertEquals(expected.toInt(), manager.getIpScore("10.0.0.3"))
    }
}
