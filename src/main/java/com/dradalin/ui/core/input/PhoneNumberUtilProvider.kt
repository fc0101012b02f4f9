package com.dradalin.ui.core.input

import com.google.i18n.phonenumbers.PhoneNumberUtil

/** Supplies the libphonenumber utility. */
interface PhoneNumberUtilProvider {
    /**
     * PhoneInputUtils reads this on every lookup of a region's calling code.
     */
    val phoneNumberUtil: PhoneNumberUtil
}
