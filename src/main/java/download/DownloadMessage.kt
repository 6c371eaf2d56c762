/*
 * Keeps a free list of at most 32 records, linked through the private next field and guarded by
 * one lock, so frequent download events reuse objects instead of allocating new ones. obtain()
 * pops the head or allocates; recycle() wipes the fields and pushes the record back while there is
 * room. A record must not be touched after recycle(), because a later obtain() hands out the same
 * instance.
 */
package download

/**
 * A pooled event record. Take instances from obtain() and hand them back through recycle() so the
 * fields are reset first.
 */
class DownloadMessage {
    var what: Int = 0
    var arg1: Int = 0
    var arg2: Int = 0
    var position: Long = 0
    var length: Long = 0
    /**
     * Points to the next free record while this one is pooled; obtain() clears it before handing
     * the record out.
     */
    private var next: DownloadMessage? = null
    var text: String? = ""

    companion object {
        private const val MAX_POOL_SIZE = 32
        private var sPoolSize: Int = 0
        private val sPoolLock = Any()
        private var sPoolHead: DownloadMessage? = null

        /**
         * Pops the head of the shared pool under the lock. It allocates a new record only when the
         * pool is empty.
         */
        fun obtain(): DownloadMessage {
            synchronized(sPoolLock) {
                if (sPoolHead != null) {
                    val m = sPoolHead
                    sPoolHead = m?.next
                    m?.next = null
                    sPoolSize--
                    if (m != null) {
                        return m
                    }
                }
            }
            return DownloadMessage()
        }

        /**
         * Fields are cleared before the record enters the pool, so the next obtain() never sees
         * stale values.
         */
        fun recycle(message: DownloadMessage) {
            message.what = 0
            message.arg1 = 0
            message.arg2 = 0
            message.position = 0
            message.length = 0
            message.text = ""
            synchronized(sPoolLock) {
                // Once 32 records are pooled, further ones are not linked in and are left to the
                // garbage collector.
                if (sPoolSize < MAX_POOL_SIZE) {
                    message.next = sPoolHead
                    sPoolHead = message
                    sPoolSize++
                }
            }
        }
    }
}
