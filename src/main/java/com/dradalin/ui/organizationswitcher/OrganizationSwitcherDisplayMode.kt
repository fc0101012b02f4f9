package com.dradalin.ui.organizationswitcher

/**
 * How the organization switcher trigger is shown: with or without the organization's name
 * ([showsName]), and the avatar's size in dp ([avatarSize]).
 */
abstract class OrganizationSwitcherDisplayMode(val showsName: Boolean, val avatarSize: Float)
