package obsalor

import com.heytap.ipswitcher.config.HostEntity
import com.heytap.nearx.tangramconfig.i.c

/**
 * Obtained from cloudConfigCtrl. Each emitted list is merged into HostConfigManager's strategies.
 */
interface HostEntityProvider {

    fun observeHostEntities(): c<List<HostEntity>>
}
