// Stands in for androidx.dynamicanimation:dynamicanimation-ktx (not served): the two extensions that
// react-native-keyboard-controller's KeyboardAnimationController calls, over the served dynamicanimation.
package androidx.dynamicanimation.animation

/** A spring animation of a value read by [getter] and written by [setter], heading to [finalPosition]. */
fun springAnimationOf(setter: (Float) -> Unit, getter: () -> Float, finalPosition: Float): SpringAnimation =
    SpringAnimation(Any(), object : FloatPropertyCompat<Any>("value") {
        override fun getValue(target: Any): Float = getter()

        override fun setValue(target: Any, value: Float) = setter(value)
    }, finalPosition)

/** Applies [block] to this animation's spring and returns the animation. */
inline fun SpringAnimation.withSpringForceProperties(block: SpringForce.() -> Unit): SpringAnimation {
    spring.block()
    return this
}
