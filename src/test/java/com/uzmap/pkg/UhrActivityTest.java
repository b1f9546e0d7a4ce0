/*
 * Builds UhrActivity and presses back. The window must have no title, the content's first child
 * must be the engine's UZWebView, and back must leave the activity open rather than finishing it.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.Window;

import com.uzmap.pkg.uzcore.UZWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UhrActivityTest {

	@Test
	public void showsTheEnginePageWithNoTitleAndStaysOpenOnBack() {
		UhrActivity activity = Robolectric.buildActivity(UhrActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);

		activity.onBackPressed();

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(content.getChildAt(0) instanceof UZWebView);
		assertFalse(activity.isFinishing());
	}
}
