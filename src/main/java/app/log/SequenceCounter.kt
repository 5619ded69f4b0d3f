package app.log

object SequenceCounter {
    private var countA = 0
    private var countB = 0

    /**
     * Each counter cycles 0 to 99, then restarts at 0.
     */
    fun nextCodeA(): Int {
        if (countA == 100)
            countA = 0

        return countA++
    }

    /**
     * Independent of nextCodeA.
     */
    fun nextCodeB(): Int {
        if (countB == 100)
            countB = 0

        return countB++
    }
}
