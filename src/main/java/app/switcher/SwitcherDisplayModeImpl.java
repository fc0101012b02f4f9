package app.switcher;

import com.dradalin.ui.organizationswitcher.OrganizationSwitcherDisplayMode;

public final class SwitcherDisplayModeImpl extends OrganizationSwitcherDisplayMode {
    public SwitcherDisplayModeImpl(boolean showsName, float avatarSize) {
        // The avatar size is passed in dp as a plain float.
        super(showsName, avatarSize);
    }
}
