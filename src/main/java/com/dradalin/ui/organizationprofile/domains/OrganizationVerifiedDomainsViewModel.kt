/*
 * Keeps one OrganizationVerifiedDomainsState in uiState and changes it through updateState, which
 * applies each change atomically. load records the organization, works out the permissions and
 * starts the first page. retry and loadMore track their page requests in loadJob. The start* and
 * dismissFlow methods switch between flows. Every mutation goes through runMutation, which allows
 * one at a time using activeAction and clears it afterwards. The verify, enrollment and delete
 * steps are handed to SendDomainCode, VerifyDomainCode, UpdateEnrollmentMode and DeleteDomain,
 * each given this view model.
 */
package com.dradalin.ui.organizationprofile.domains

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domains.LoadDomainsLambda
import app.domains.LoadDomainsResetStateLambda
import app.domains.LoadMembershipLambda
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.Organization
import com.dradalin.api.organizations.OrganizationDomain
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.createDomain
import com.dradalin.api.organizations.getDomains
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Loads an organization's domains page by page and runs the add, verify, manage and delete flows. */
class OrganizationVerifiedDomainsViewModel : ViewModel() {
    /**
     * The view reads this flow. The writes within this class go through updateState.
     */
    val uiState = MutableStateFlow(OrganizationVerifiedDomainsState())

    /**
     * Set by load. loadDomains and createDomain return without doing anything while it is null.
     */
    private var organization: Organization? = null
    /**
     * The running page request. load and retry cancel it before starting a new one, and a later
     * load or retry also cancels a page started by loadMore.
     */
    private var loadJob: Job? = null

    /** Starts over for [organization] with the instance's current domain settings. */
    fun load(
        organization: Organization,
        membership: OrganizationMembership?,
    ) {
        LoadMembershipLambda(this, organization, membership)()
    }

    /**
     * Starts over for [organization]: what the membership may do decides whether domains are
     * loaded and managed at all, then the first page is loaded.
     */
    fun load(
        organization: Organization,
        membership: OrganizationMembership?,
        domainsEnabled: Boolean,
        enrollmentModes: List<OrganizationDomain.EnrollmentMode>?,
    ) {
        this.organization = organization
        val permissions = membership?.permissions.orEmpty()
        // Example: with domains enabled and only READ_DOMAINS, canManage is false and canLoad is
        // true. With domains disabled, both are false whatever the permissions are.
        val canManage = domainsEnabled && MANAGE_DOMAINS in permissions
        val canLoad = canManage || (domainsEnabled && READ_DOMAINS in permissions)
        // Cancelling first stops an earlier organization's load from running alongside the new
        // one.
        loadJob?.cancel()
        // The state is replaced whole rather than copied, so earlier flow, inputs and errors are
        // dropped.
        uiState.value =
            OrganizationVerifiedDomainsState(
                isLoading = canLoad,
                canLoadDomains = canLoad,
                canManageDomains = canManage,
                enrollmentModes = enrollmentModes.orEmpty(),
            )
        // Without permission, isLoading is already false and no request is made.
        if (!canLoad) return
        loadJob =
            viewModelScope.launch {
                loadDomains(refresh = true)
                // isLoading is cleared whether the page loaded or failed. A failure only leaves
                // errorMessage set.
                updateState { copy(isLoading = false) }
            }
    }

    /** Loads the first page again in place of the list ([refresh]) or the page after the loaded ones. */
    internal suspend fun loadDomains(refresh: Boolean) {
        val organization = organization ?: return
        // Example: a refresh asks for 20 from offset 0. With 40 domains loaded, the next page asks
        // for 20 from offset 40.
        val offset = if (refresh) 0 else uiState.value.domains.size
        when (val result = organization.getDomains(limit = PAGE_SIZE, offset = offset)) {
            is ClerkResult.Success ->
                updateState {
                    val page = result.value.data
                    copy(
                        // Ids stay unique: a domain added locally may come again with a later page.
                        domains = if (refresh) page else (domains + page).distinctBy { it.id },
                        totalCount = result.value.totalCount,
                    )
                }
            is ClerkResult.Failure -> updateState { copy(errorMessage = result.getErrorMessage()) }
        }
    }

    fun retry() {
        val state = uiState.value
        // Ignored while the first load or a refresh is running, or when loading is not permitted.
        if (!state.canLoadDomains || state.isLoading || state.isRefreshing) return
        loadJob?.cancel()
        updateState { copy(isRefreshing = true, isLoadingMore = false, errorMessage = null) }
        loadJob = viewModelScope.launch { LoadDomainsResetStateLambda(this@OrganizationVerifiedDomainsViewModel)() }
    }

    fun loadMore() {
        val state = uiState.value
        // These guards allow only one page request at a time, and none once every domain is
        // loaded.
        if (!state.hasMore || state.isLoading || state.isRefreshing || state.isLoadingMore) return
        updateState { copy(isLoadingMore = true) }
        loadJob =
            viewModelScope.launch {
                LoadDomainsLambda(this@OrganizationVerifiedDomainsViewModel)()
                // isLoadingMore is cleared after LoadDomainsLambda returns, which allows the next
                // page.
                updateState { copy(isLoadingMore = false) }
            }
    }

    fun startAddDomain() {
        updateState { copy(flow = OrganizationVerifiedDomainsFlow.AddDomain, domainName = "") }
    }

    /**
     * Both inputs are cleared so text typed for another domain does not carry over.
     */
    fun startVerifyDomain(domain: OrganizationDomain) {
        updateState {
            copy(
                selectedDomainId = domain.id,
                flow = OrganizationVerifiedDomainsFlow.VerifyEmail(domain),
                emailLocalPart = "",
                verificationCode = "",
            )
        }
    }

    /**
     * The choice starts from the domain's current mode. dismissFlow does not reset it, so this
     * line sets it again each time.
     */
    fun startManageDomain(domain: OrganizationDomain) {
        updateState {
            copy(
                selectedDomainId = domain.id,
                flow = OrganizationVerifiedDomainsFlow.EnrollmentMode(domain),
                selectedEnrollmentMode = domain.enrollmentModeType,
            )
        }
    }

    fun startDeleteDomain(domain: OrganizationDomain) {
        updateState { copy(selectedDomainId = domain.id, flow = OrganizationVerifiedDomainsFlow.DeleteDomain(domain)) }
    }

    /** Back to the list, dropping whatever the sub-flow had entered. */
    fun dismissFlow() {
        updateState {
            copy(
                flow = OrganizationVerifiedDomainsFlow.DomainsList,
                selectedDomainId = null,
                domainName = "",
                emailLocalPart = "",
                verificationCode = "",
            )
        }
    }

    fun setDomainName(domainName: String) {
        updateState { copy(domainName = domainName) }
    }

    fun setAffiliationEmailLocalPart(localPart: String) {
        updateState { copy(emailLocalPart = localPart) }
    }

    fun setVerificationCode(code: String) {
        updateState { copy(verificationCode = code) }
    }

    fun selectEnrollmentMode(mode: OrganizationDomain.EnrollmentMode) {
        updateState { copy(selectedEnrollmentMode = mode) }
    }

    /** Adds the entered domain and goes on to verifying it. */
    fun createDomain() {
        val organization = organization ?: return
        // The name is trimmed before it is sent. canCreateDomain has already required it to be
        // non-blank.
        val name = uiState.value.domainName.trim()
        runMutation("create-domain") {
            when (val result = organization.createDomain(name)) {
                is ClerkResult.Success -> {
                    // The domain is added locally and totalCount goes up, so the list shows it
                    // without a reload.
                    upsertDomain(result.value)
                    updateState {
                        copy(
                            domainName = "",
                            emailLocalPart = "",
                            selectedDomainId = result.value.id,
                            flow = OrganizationVerifiedDomainsFlow.VerifyEmail(result.value),
                        )
                    }
                }
                is ClerkResult.Failure -> mutationFailed(result.getErrorMessage())
            }
        }
    }

    /** Sends a code to the entered local part at [domain] and moves on to code entry. */
    fun sendAffiliationEmail(domain: OrganizationDomain) {
        val email = "${uiState.value.emailLocalPart.trim()}@${domain.name}"
        // showVerifyCode true moves on to code entry. The resend below passes false, so that
        // screen stays where it is.
        runMutation("send-code") { SendDomainCode(domain, email, this, showVerifyCode = true)() }
    }

    fun resendVerificationCode(
        domain: OrganizationDomain,
        email: String,
    ) {
        runMutation("send-code") { SendDomainCode(domain, email, this, showVerifyCode = false)() }
    }

    fun verifyCode(domain: OrganizationDomain) {
        val code = uiState.value.verificationCode.trim()
        runMutation("verify-code") { VerifyDomainCode(domain, code, this)() }
    }

    fun updateEnrollmentMode(domain: OrganizationDomain) {
        val state = uiState.value
        // The state is captured when this is called and passed on, including the selected
        // enrollment mode.
        runMutation("update-enrollment") { UpdateEnrollmentMode(domain, state, this)() }
    }

    fun deleteDomain(domain: OrganizationDomain) {
        runMutation("delete-domain") { DeleteDomain(domain, this)() }
    }

    fun clearError() {
        updateState { copy(errorMessage = null) }
    }

    /**
     * MutableStateFlow.update may run the block again when writes race, so blocks passed here must
     * have no side effects.
     */
    internal fun updateState(block: OrganizationVerifiedDomainsState.() -> OrganizationVerifiedDomainsState) {
        uiState.update(block)
    }

    /** Replaces the domain with the same id, or adds it as a new one. */
    internal fun upsertDomain(domain: OrganizationDomain) {
        updateState {
            // Example: with ids a and b loaded, upserting b replaces it in place and leaves
            // totalCount alone. Upserting c appends it and adds one.
            if (domains.any { it.id == domain.id }) {
                copy(domains = domains.map { if (it.id == domain.id) domain else it })
            } else {
                copy(domains = domains + domain, totalCount = totalCount + 1)
            }
        }
    }

    internal fun mutationFailed(message: String) {
        updateState { copy(errorMessage = message) }
    }

    /** Runs one mutation at a time, tagged with [action] while it runs. */
    private fun runMutation(
        action: String,
        mutation: suspend () -> Unit,
    ) {
        // A mutation requested while another runs is dropped, not queued.
        if (uiState.value.activeAction != null) return
        updateState { copy(activeAction = action, errorMessage = null) }
        viewModelScope.launch {
            // The finally clears activeAction even when the mutation throws or the scope is
            // cancelled.
            try {
                mutation()
            } finally {
                updateState { copy(activeAction = null) }
            }
        }
    }

    private companion object {
        /**
         * Number of domains asked for per getDomains request. hasMore compares the loaded count
         * with totalCount.
         */
        const val PAGE_SIZE = 20
        const val READ_DOMAINS = "org:sys_domains:read"
        const val MANAGE_DOMAINS = "org:sys_domains:manage"
    }
}
