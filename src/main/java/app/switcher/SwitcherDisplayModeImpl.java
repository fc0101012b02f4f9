package app.switcher;

import com.dradalin.ui.organizationswitcher.OrganizationSwitcherDisplayMode;

public final class SwitcherDisplayModeImpl extends OrganizationSwitcherDisplayMode {
    public SwitcherDisplayModeImpl(boolean flag, float value) {
        // The trailing null fills the superclass constructor's third parameter.
        super(flag, value, null);
    }
}
