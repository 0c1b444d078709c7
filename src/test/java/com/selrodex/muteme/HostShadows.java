/*
 * Robolectric shadow classes that the runner applies to every test. The empty tab shadows add no
 * @Implementation methods, so calls reach the framework's own TabHost and ActivityGroup code,
 * while NoSandbox answers one hidden-API check that would otherwise fail during embedded activity
 * launch.
 */
package com.selrodex.muteme;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration, listed in robolectric.properties: Robolectric's stock shadows of the tab
 * classes only record calls, so these replace them and let the framework's own code run the tabs
 * as a device does.
 */
public class HostShadows {

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Unlike the others it extends no shadow, since TabSpec is a plain object rather than a view
	 * or activity.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** LocalActivityManager's launch passes a null system context here under Robolectric. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so every intent goes down the ordinary activity path without touching
			// the system context.
			return false;
		}
	}
}
