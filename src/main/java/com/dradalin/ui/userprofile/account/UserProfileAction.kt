package com.dradalin.ui.userprofile.account

/** An action chosen on the account view, passed to the host's `onAction`. */
enum class UserProfileAction {
  /**
   * Declaration order fixes `entries` and `ordinal`, so reordering changes both.
   */
  Profile,
  Security,
  SwitchAccount,
  AddAccount,
  SignOut,
}
