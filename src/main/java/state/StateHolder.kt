package state

/** Window state that outlives the activity: 1 when the display has a folding feature, else 0. */
object StateHolder {
    var foldable = 0
        private set

    fun setFoldable(foldable: Int) {
        this.foldable = foldable
    }
}
