package com.bravalio.platform.android.mafia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * 描边文字
 * A TextView that draws its text twice: first as an outline in the stroke colour, then filled in
 * the text colour on top.
 */
public class StrokeTextView extends TextView {
	private static final float STROKE_WIDTH_DP = 2f;

	private int strokeColor;
	private int textColor;
	/**
	 * Set while onDraw switches the colours, so the colour changes don't schedule another draw.
	 */
	private boolean isDrawing = false;

	public StrokeTextView(Context context, int strokeColor, int textColor) {
		super(context);
		this.strokeColor = strokeColor;
		this.textColor = textColor;
		// The TextView's own colour starts as the fill colour; onDraw swaps it only for the
		// outline pass.
		setTextColor(textColor);
	}

	public void setColor(int strokeColor, int textColor) {
		this.strokeColor = strokeColor;
		this.textColor = textColor;
		setTextColor(textColor);
		// strokeColor isn't known to TextView, so a change of it alone needs an explicit redraw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		isDrawing = true;
		TextPaint paint = getPaint();

		// 描边
		setTextColor(strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// With density 3 the stroke is 6 px, centred on the glyph edge; the fill pass drawn next
		// covers its inner half.
		paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
		super.onDraw(canvas);

		// 文字
		setTextColor(textColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		super.onDraw(canvas);
		// Cleared so that colour changes made outside onDraw redraw the view again.
		isDrawing = false;
	}

	@Override
	public void invalidate() {
		if (!isDrawing) {
			super.invalidate();
		}
	}
}
