/*
 * Checks that PhoneNumberCallback passes its stored PhoneNumber to the wrapped function on each
 * invoke and returns Unit, discarding the function's own result.
 */
package app.phone

import com.dradalin.api.phonenumber.PhoneNumber
import org.junit.Assert.assertEquals
import org.junit.Test

class PhoneNumberCallbackTest {
  @Test
  fun invokePassesTheFixedNumberAndReturnsUnit() {
    val number = PhoneNumber("idn_1", "+15550100")
    val received = mutableListOf<Any?>()
    val callback = PhoneNumberCallback({ it: Any? -> received += it; "ignored" }, number)
    assertEquals(Unit, callback.invoke())
    assertEquals(listOf<Any?>(number), received)
  }
}
