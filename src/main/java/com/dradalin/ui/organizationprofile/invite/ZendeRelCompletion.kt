package com.dradalin.ui.organizationprofile.invite

/** How the invite screen finished; the view leaves the screen once one is set. */
enum class ZendeRelCompletion {
    /** The invitations were created. */
    Sent,
}
