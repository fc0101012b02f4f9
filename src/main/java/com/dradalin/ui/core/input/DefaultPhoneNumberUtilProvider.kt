package com.dradalin.ui.core.input

import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Default implementation that uses Google's libphonenumber PhoneNumberUtil instance.
 */
public class DefaultPhoneNumberUtilProvider : PhoneNumberUtilProvider {
    /**
     * getInstance returns the library's shared singleton, so repeated access is cheap.
     */
    override val phoneNumberUtil: PhoneNumberUtil
        get() = PhoneNumberUtil.getInstance()
}
