/*
 * Stateless check that is true only for ApiEnvironment.TEST.
 */
package httpdns

object EnvSwitcher {
    fun isTest(env: ApiEnvironment) = env == ApiEnvironment.TEST
}
