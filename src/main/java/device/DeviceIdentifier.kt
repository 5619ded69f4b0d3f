package device

import state.StateHolder

object DeviceIdentifier {
    /** True once the window layout has reported a folding feature. */
    fun isFoldableDevice(): Boolean = StateHolder.foldable == 1
}
