package app.domains

/** Entries of a domain row's more menu. */
enum class DomainMenuAction {
  /**
   * Declaration order fixes the ordinals and the order of `entries`.
   */
  Manage,
  Verify,
  Delete,
}
