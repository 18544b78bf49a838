/*
 * Subclasses record the arguments they receive through keep(), and the volatile given lets other
 * threads read the latest list.
 */
package common

/**
 * Keeps what a cloud logic's setCloudConfigCtrl is given: the controller first.
 */
open class CloudCtrlHolder {
    @Volatile
    var given: List<Any> = emptyList()
        private set

    protected fun keep(vararg values: Any) {
        given = values.toList()
    }
}
