/*
 * Empty abstract base so fragments get RoboGuice injection through RoboFragment.
 */
package com.alvonia.chatui.activity;

import roboguice.fragment.RoboFragment;

public abstract   class  BaseFragment  extends RoboFragment {
}
