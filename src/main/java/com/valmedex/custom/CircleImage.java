/*
 * Draws an image view as a circle with an optional ring. The constructor reads border_width, which
 * defaults to 0, and border_color, which defaults to opaque white, into a stroke paint. onDraw
 * clips the picture to an inner circle and strokes the ring outside it.
 */
package com.valmedex.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soltevia.android.activity.R;

/**
 * 圆形头像: 图片裁成圆形, 外加border_width宽, border_color色的边框
 *
 */
public class CircleImage extends ImageView {
	private final Path path = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int borderWidth;

	public CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, 0xFFFFFFFF));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius comes from the shorter side. A 100x80 view gives a centre of 50,40 and a
		// radius of 40.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
		path.reset();
		// With a border of 4, the picture is clipped to radius 36, which leaves the outer band
		// free for the ring.
		path.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// The stroke is centred at radius 38 with width 4, so it covers 36..40 and touches the
			// clipped picture exactly.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
