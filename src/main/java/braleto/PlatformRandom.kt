/*
 * Backs RandomBase with the calling thread's ThreadLocalRandom as its platform source.
 */
package braleto

import app.measure.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class PlatformRandom : RandomBase() {
    override fun platformRandom(): Random = ThreadLocalRandom.current()
}
