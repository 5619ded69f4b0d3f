/*
 * Hands out two separate IDs from process-wide counters, each cycling through 0 to 99.
 */
package app.log

object SequenceCounter {
    private var chatClientId = 0
    private var livePlayerId = 0

    fun nextChatClientId(): Int {
        // The reset runs before the return, so after 99 the next call yields 0.
        if (chatClientId == 100)
            chatClientId = 0

        return chatClientId++
    }

    /**
     * Independent of nextChatClientId.
     */
    fun nextLivePlayerId(): Int {
        if (livePlayerId == 100)
            livePlayerId = 0

        return livePlayerId++
    }
}
