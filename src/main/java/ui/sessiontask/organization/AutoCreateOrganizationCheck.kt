package ui.sessiontask.organization

import androidx.compose.runtime.State
import com.dradalin.ui.organizationlist.OrganizationAccountListState

internal class AutoCreateOrganizationCheck(
    private val state: State<OrganizationAccountListState>,
    private val onSelected: (String, Boolean) -> Unit,
) {
    /**
     * When creating is the only choice, the default name in creationDefaults is passed to onSelected with true.
     */
    fun check() {
        if (state.value.canOnlyCreateOrganization) {
            onSelected(state.value.creationDefaults?.name.orEmpty(), true)
        }
    }
}
