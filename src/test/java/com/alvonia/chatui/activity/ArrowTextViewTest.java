/*
 * Renders the sent-message chat row offscreen at 480 px wide and samples pixels of its text view
 * to check where red is painted and where the view stays transparent.
 */
package com.alvonia.chatui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvonia.chatui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The chat row's bubble and arrow are drawn in the colour of its bgColor attribute. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrowTextViewTest {
	@Test
	public void drawsBubbleAndArrowInAttributeColour() {
		Context c = RuntimeEnvironment.getApplication();
		View row = LayoutInflater.from(c).inflate(R.layout.item_chat_send, null);
		TextView tv = row.findViewById(R.id.tv_content);
		tv.setText("你好");
		// A measure spec of 0 is UNSPECIFIED, so the row takes its natural height at the exact 480
		// px width.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		row.layout(0, 0, 480, row.getMeasuredHeight());
		// The text view has a real width and height only after layout, so the bitmap is created
		// after row.layout.
		Bitmap bmp = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888);
		tv.draw(new Canvas(bmp));

		// Offsets are in dp and scaled by density, so the sampled spots stay the same on any
		// screen density.
		float d = c.getResources().getDisplayMetrics().density;
		int red = c.getColor(R.color.red);
		assertEquals(red, bmp.getPixel((int) (7 * d), (int) (10 * d)));
		// At 3 dp from the corner the pixel is fully transparent (0), outside the rounded bubble.
		assertEquals(0, bmp.getPixel((int) (3 * d), (int) (3 * d)));
		assertEquals(red, bmp.getPixel(tv.getWidth() - (int) (5 * d), tv.getHeight() / 2));
	}
}
