/*
 * Draws a thermometer-style gauge against the right and bottom padding: a bulb, a tube above it, a
 * tick scale to its left labelled with tempMin and tempMax, and the raw reading as text inside the
 * bulb. Callers set the range with setTempScope and then a reading with setTemp, which maps it
 * onto the 35..41.5 part of a 0..41.5 level scale and hands it to setTemperature. onDraw paints
 * background, scale, liquid and text in that order, then moves the drawn level one step toward the
 * target and invalidates until it arrives. Every helper resets the one shared Paint first, and all
 * geometry derives from width, height and circle_radius captured in onMeasure.
 */
package com.obtarex.zhanchuang.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.obtarex.zhanchuang.R;

import java.math.BigDecimal;

public class Themometer extends ImageView {
	private Context mContext;
	public float tempMin;
	public float tempMax;
	/**
	 * Raw reading shown as text by drawTextArc; the drawn liquid level uses the mapped temperature
	 * instead.
	 */
	public float temp;
	/**
	 * True shows the reading with a "%rh" suffix, false with "℃".
	 */
	private boolean tOrH;

	public Themometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public Themometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Maps temp from tempMin..tempMax onto the internal 35..41 scale, where the labelled ticks sit,
	 * clamping outside values to 35 or 41.5. For example, with a 0..100 range, 50 maps to 35 + 0.5 * 6 = 38.
	 */
	public void setTemp(float temp) {
		this.temp = temp;
		if (temp < tempMin) {
			setTemperature(35);
		} else if (temp > tempMax) {
			// 41.5 is the top of the tube, so readings above tempMax fill the column completely,
			// while readings below tempMin sit on the 35 tick.
			setTemperature(41.5f);
		} else {
			// Requires tempMax greater than tempMin; tempMin lands on the 35 tick and tempMax on
			// the 41 tick, which drawText labels with those bounds.
			setTemperature(35 + ((temp - tempMin) / (tempMax - tempMin)) * 6f);
		}
	}

	public void setTorH(boolean h) {
		tOrH = h;
	}
	
	public void setWaterColor(int color) {
		this.waterColor = color;
	}
	
	public void setTextColor(int color) {
		TextColor = color;
	}

	/**
	 * 设置温度区间的最值
	 * 
	 * @param tempMax
	 * @param tempMin
	 */
	public void setTempScope(float tempMax, float tempMin) {
		this.tempMax = tempMax;
		this.tempMin = tempMin;
		// Only the labels change here; the liquid level keeps the old mapping until setTemp is
		// called again.
		invalidate();
	}

	/**
	 * 设置当前的温度 <br>
	 * -超出范围(0--41.5) 取边界值
	 * 
	 * @param currentTemp
	 */
	public void setTemperature(float currentTemp) {
		Log.e(getClass().getSimpleName(), "setTemperature " + currentTemp);
		if (currentTemp < 0) {
			currentTemp = 0;
		} else if (currentTemp > 41.5) {
			currentTemp = 41.5f;
		}
		BigDecimal bg = null;
		// Whole numbers at or below 34 and tenths above match the 1.0 and 0.1 steps onDraw
		// animates with, so the stepped value can land exactly on the target.
		if (currentTemp <= 34) {
			bg = new BigDecimal(currentTemp).setScale(0, BigDecimal.ROUND_HALF_UP);
		} else {
			bg = new BigDecimal(currentTemp).setScale(1, BigDecimal.ROUND_HALF_UP);
		}
		if (temp_temperature > bg.floatValue()) {
			temp_temperature = 0.0f;
		}
		// The animation restarts from the previous target rather than the level currently on
		// screen; oldTemp keeps that value so onDraw can tell a rise from a fall.
		oldTemp = temperature;
		temp_temperature = temperature;
		temperature = bg.floatValue();
		invalidate();
	}

	private Paint mPaint;
	/**
	 * Target level; temp_temperature is the level drawn this frame and oldTemp the previous
	 * target.
	 */
	private float temperature = 0.0f;
	private float temp_temperature = 0.0f;
	private float oldTemp = 0.0f;
	private int circle_radius;
	private int width;
	private int height;

	private void init() {
		mPaint = new Paint();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		height = getMeasuredHeight();
		width = getMeasuredWidth();
		// The bulb's diameter is half the view width, anchored at the bottom-right padding corner;
		// the draw helpers compute every position from these three fields.
		circle_radius = width / 4;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBG(canvas);
		drawScale(canvas);
		drawFG(canvas);
		drawTextArc(canvas);
		// On a rise each frame adds 1.0 below 34 and 0.1 from 34 up, e.g. 33, 34, 34.1 … 35.2 for
		// a target of 35.2, and invalidate asks for another frame until the level reaches the
		// target or 41.5.
		if (temperature >= oldTemp) {
			if (temp_temperature < temperature) {
				if (temp_temperature < 41.5) {
					if (temp_temperature < 34) {
						// BigDecimal built from Float.toString adds the step in decimal, so
						// repeated tenths stay on the tenths grid and match the rounded target.
						BigDecimal b1 = new BigDecimal(Float.toString(temp_temperature));
						BigDecimal b2 = new BigDecimal(Float.toString(1.0f));
						temp_temperature = (b1.add(b2)).floatValue();
					} else {
						BigDecimal b1 = new BigDecimal(Float.toString(temp_temperature));
						BigDecimal b2 = new BigDecimal(Float.toString(0.1f));
						temp_temperature = (b1.add(b2)).floatValue();
					}
					invalidate();
				}
			}
		} else {
			// A falling value animates down to the new target.
			if (temp_temperature > temperature) {
				// Falling always steps by 0.1, even below 34; going from 38.0 to 36.5 takes 15
				// frames.
				BigDecimal b1 = new BigDecimal(Float.toString(temp_temperature));
				BigDecimal b2 = new BigDecimal(Float.toString(0.1f));
				temp_temperature = (b1.subtract(b2)).floatValue();
				invalidate();
			}
		}
	}

	private int COLOR_BROWN = Color.parseColor("#A5937B");
	private int COLOR_YELLOW = Color.parseColor("#F7AF1F");
	private int COLOR_GRAY = Color.parseColor("#C1CDCD");
	private int COLOR_TEXT = Color.parseColor("#2c9bea");
	private int waterColor = Color.parseColor("#F7AF1F");
	private int TextColor = Color.parseColor("#F7AF1F");

	/**
	 * 绘制背景
	 * 
	 * @param canvas
	 */
	private void drawBG(Canvas canvas) {
		// 绘制白色圆形
		drawWhiteCircle(canvas);
		// 绘制白色矩形
		drawWhiteRec(canvas);
		// 绘制褐色圆形
		drawBrownCircle(canvas);
		// 绘制褐色矩形
		drawBrownRec(canvas);
	}

	/**
	 * 绘制前景
	 * 
	 * @param canvas
	 */
	private void drawFG(Canvas canvas) {
		// 绘制黄色扇形
		drawYellowArc(canvas, temp_temperature);
		// 绘制黄色矩形
		drawYellowRec(canvas, temp_temperature);
		// 绘制小球阴影
		drawCircleShadow(canvas);
	}

	/**
	 * 绘制刻度
	 * 
	 * @param canvas
	 */
	private void drawScale(Canvas canvas) {
		// 绘制刻度线
		drawLines(canvas);
		// 绘制刻度文字
		drawText(canvas);
	}

	/**
	 * 绘制刻度线
	 * 
	 * @param canvas
	 */
	private void drawLines(Canvas canvas) {
		mPaint.reset();
		mPaint.setColor(COLOR_GRAY);
		mPaint.setAntiAlias(true);
		// Left end of the full-length ticks: the bulb's left edge minus one tick width of 2r/3 -
		// 10.
		int left = width - getPaddingRight() - (circle_radius - 5 + circle_radius) - (circle_radius * 2 / 3 - 10);
		// Vertical span shared by scale and column: level v sits at paddingTop + (41.5 - v) / 7 *
		// totalHeight, so 41 is 0.5/7 and 35 is 6.5/7 of the way down.
		float totalHeight = height - getPaddingBottom() - circle_radius - circle_radius + 15
				- (getPaddingTop() + 5);
		// Counts 41 down to 35 in tenths through BigDecimal so whole numbers come out exact and
		// the test below recognises them.
		for (float i = 41; i >= 35; i = new BigDecimal(Float.toString(i)).subtract(new BigDecimal(Float.toString(0.1f)))
				.floatValue()) {
			float top = getPaddingTop() + (41.5f - i) / 7 * totalHeight;
			// Whole degrees get a full-width tick; tenths get one covering only the right quarter.
			if (i - (int) i > 0) {
				canvas.drawLine(left + (circle_radius * 2 / 3 - 10) * 3.0f / 4, top, left + (circle_radius * 2 / 3 - 10),
						top, mPaint);
			} else {
				canvas.drawLine(left, top, left + (circle_radius * 2 / 3 - 10), top, mPaint);
			}
		}

	}

	/**
	 * 绘制最大值和最小值
	 * 
	 * @param canvas
	 */
	private void drawText(Canvas canvas) {
		mPaint.reset();
		mPaint.setColor(COLOR_TEXT);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(dip2px(mContext, 20));
		Typeface typeFace = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		mPaint.setTypeface(typeFace);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		float texthHeight = fontMetrics.bottom - fontMetrics.top;
		int left = width - getPaddingRight() - (circle_radius - 5 + circle_radius) - (circle_radius * 2 / 3 - 10)
				- (circle_radius * 2 / 3 - 10) / 2 - 15;
		float totalHeight = height - getPaddingBottom() - circle_radius - circle_radius + 15
				- (getPaddingTop() + 5);
		// Only 41 and 35 get labels; adding a third of the text height to the baseline roughly
		// centres each label on its tick.
		for (int i = 41; i >= 35; i--) {
			if (i == 41) {
				canvas.drawText(String.valueOf(tempMax), left, getPaddingTop() + ((41.5f - i) / 7) * totalHeight
						+ (texthHeight) / 3, mPaint);
			}
			if (i == 35) {
				canvas.drawText(String.valueOf(tempMin), left, getPaddingTop() + ((41.5f - i) / 7) * totalHeight
						+ (texthHeight) / 3, mPaint);
			}
		}
	}

	/**
	 * 绘制文字 -温度或湿度
	 * 
	 * @param canvas
	 */
	private void drawTextArc(Canvas canvas) {
		String text = "";
		// Shows the raw value passed to setTemp, not the mapped level.
		if(tOrH) {
			text = temp+"%rh";
		} else {
			text = temp+"℃";
		}
		mPaint.reset();
		mPaint.setStrokeWidth(3);
		mPaint.setTextSize(dip2px(mContext, 25));
		mPaint.setColor(TextColor);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// The x works out to width - paddingRight - circle_radius + 5, near the bulb centre;
		// adding half the text bounds height to the baseline centres the text vertically there.
		canvas.drawText(
				text,
				width - getPaddingRight() - (circle_radius - 5 + circle_radius) + circle_radius,
				height - getPaddingBottom() - (circle_radius - 5 + circle_radius) + circle_radius + rect.height()
						/ 2, mPaint);
	}

	/**
	 * 绘制水的阴影
	 * 
	 * @param canvas
	 */
	private void drawRecShadow(Canvas canvas) {
		// Stretches the drawable over a narrow strip inside the tube, with top and height set as
		// fixed fractions of totalHeight.
		float totalHeight = height - getPaddingBottom() - circle_radius - circle_radius + 15 - (getPaddingTop() + 5);
		float top = getPaddingTop() + 0.042857032f * totalHeight;
		Rect rect = new Rect();
		rect.left = width - getPaddingRight() - circle_radius - circle_radius / 3 + 5 + circle_radius / 4;
		rect.top = (int) top;
		rect.right = width - getPaddingRight() - circle_radius + circle_radius / 3 - 5 - circle_radius / 10;
		rect.bottom = (int) (top + 6.4000015f * totalHeight / 7);
		Drawable shadow = getResources().getDrawable(R.drawable.radar_light_point_ico);
		shadow.setBounds(rect);
		shadow.draw(canvas);
	}

	/**
	 * 绘制黄色水柱, 顶部为圆角
	 * 
	 * @param canvas
	 * @param currentTemp
	 */
	private void drawYellowRec(Canvas canvas, float currentTemp) {
		// Below 34.5 only the bulb holds liquid, drawn by drawYellowArc.
		if (currentTemp < 34.5f) {
			return;
		}
		// Example: currentTemp 38 gives (38 - 34.5) / 7 = 0.5, inverted to 0.5, so the liquid top
		// is halfway down totalHeight plus the 5 px inset, matching the 38 tick because both use
		// (41.5 - v) / 7.
		double realTop = (currentTemp - 34.5f) / 7.0;
		realTop = realTop > 1 ? 1 : realTop;
		realTop = (1 - realTop);
		mPaint.reset();
		mPaint.setColor(waterColor);
		mPaint.setAntiAlias(true);
		float totalHeight = height - getPaddingBottom() - circle_radius - circle_radius + 15
				- (getPaddingTop() + 5);
		RectF rectF = new RectF();
		rectF.left = width - getPaddingRight() - circle_radius - circle_radius / 3 + 5;
		rectF.top = (float) (getPaddingTop() + 5 + (totalHeight) * realTop);
		rectF.right = width - getPaddingRight() - circle_radius + circle_radius / 3 - 5;
		rectF.bottom = height - getPaddingBottom() - circle_radius;
		// With at least 30 px of tube above the liquid, it paints the square column, a 20 px strip
		// over it, then a brown rounded rect over the top 30 px; each later draw covers the
		// earlier.
		if ((float) (getPaddingTop() + 5 + (totalHeight) * realTop) - 30 >= getPaddingTop() + 5) {
			canvas.drawRoundRect(rectF, 0, 0, mPaint);
			rectF = new RectF();
			rectF.left = width - getPaddingRight() - circle_radius - circle_radius / 3 + 5;
			rectF.top = (float) (getPaddingTop() + 5 + (totalHeight) * realTop) - 20;
			rectF.right = width - getPaddingRight() - circle_radius + circle_radius / 3 - 5;
			rectF.bottom = (float) (getPaddingTop() + 5 + (totalHeight) * realTop);
			canvas.drawRoundRect(rectF, 0, 0, mPaint);

			mPaint.setColor(COLOR_BROWN);
			rectF = new RectF();
			rectF.left = width - getPaddingRight() - circle_radius - circle_radius / 3 + 5;
			rectF.top = (float) (getPaddingTop() + 5 + (totalHeight) * realTop) - 30;
			rectF.right = width - getPaddingRight() - circle_radius + circle_radius / 3 - 5;
			rectF.bottom = (float) (getPaddingTop() + 5 + (totalHeight) * realTop);
			canvas.drawRoundRect(rectF, 10, 10, mPaint);
		} else if ((float) (getPaddingTop() + 5 + (totalHeight) * realTop) - 10 >= getPaddingTop() + 5) {
			canvas.drawRoundRect(rectF, 0, 0, mPaint);
		} else {
			canvas.drawRoundRect(rectF, 20, 20, mPaint);
		}
	}

	/**
	 * 绘制底部的小球阴影
	 * 
	 * @param canvas
	 */
	private void drawCircleShadow(Canvas canvas) {
		mPaint.reset();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(80);
		// A translucent white highlight of two fifths the brown bulb's radius, centred r/4 right
		// of and r/4 above the bulb centre.
		int radius = (2 * (circle_radius - 5)) / 5;
		canvas.drawCircle(width - getPaddingRight() - 3 * circle_radius / 4,
				(float) (height - getPaddingBottom() - 5 * circle_radius / 4), radius, mPaint);

	}

	/**
	 * 绘制黄色扇形
	 * 
	 * @param canvas
	 */
	private void drawYellowArc(Canvas canvas, float currentTemp) {
		mPaint.reset();
		mPaint.setColor(waterColor);
		mPaint.setAntiAlias(true);
		RectF rectF = new RectF();
		rectF.left = width - getPaddingRight() - (circle_radius - 5 + circle_radius);
		rectF.top = height - getPaddingBottom() - (circle_radius - 5 + circle_radius);
		rectF.right = width - getPaddingRight() - 5;
		rectF.bottom = height - getPaddingBottom() - 5;
		// Below 34.5 the sweep grows in proportion, e.g. 17.25 gives 180°, and starts at 90 -
		// angle/2 so it is centred on the bottom, which is 90° on Canvas; with useCenter false the
		// chord segment fills the bulb from the bottom up.
		if (currentTemp <= 34.5f) {
			if (currentTemp >= 0) {
				float angle = (currentTemp / 34.5f) * 360;
				canvas.drawArc(rectF, 90 - angle / 2, angle, false, mPaint);
			}
		} else {
			canvas.drawArc(rectF, -90, 360, false, mPaint);
		}
	}

	private void drawWhiteCircle(Canvas canvas) {
		mPaint.reset();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		// The white circle and rounded rect form the outline; the brown shapes drawn next are
		// inset 5 px to leave a white rim.
		canvas.drawCircle(width - getPaddingRight() - circle_radius, height - getPaddingBottom() - circle_radius,
				circle_radius, mPaint);

	}

	private void drawWhiteRec(Canvas canvas) {
		mPaint.reset();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		RectF rectF = new RectF();
		rectF.left = width - getPaddingRight() - circle_radius - circle_radius / 3;
		rectF.top = getPaddingTop();
		rectF.right = width - getPaddingRight() - circle_radius + circle_radius / 3;
		rectF.bottom = height - circle_radius;
		canvas.drawRoundRect(rectF, 20, 20, mPaint);
	}

	private void drawBrownCircle(Canvas canvas) {
		mPaint.reset();
		mPaint.setColor(COLOR_BROWN);
		mPaint.setAntiAlias(true);
		canvas.drawCircle(width - getPaddingRight() - circle_radius, height - getPaddingBottom() - circle_radius,
				circle_radius - 5, mPaint);
	}

	private void drawBrownRec(Canvas canvas) {
		mPaint.reset();
		mPaint.setColor(COLOR_BROWN);
		mPaint.setAntiAlias(true);
		RectF rectF = new RectF();
		rectF.left = width - getPaddingRight() - circle_radius - circle_radius / 3 + 5;
		rectF.top = getPaddingTop() + 5;
		rectF.right = width - getPaddingRight() - circle_radius + circle_radius / 3 - 5;
		rectF.bottom = height - getPaddingBottom() - circle_radius - 5;
		canvas.drawRoundRect(rectF, 20, 20, mPaint);
	}

	/**
	 * 根据手机的分辨率从 dp(独立像素) 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and 25 dp give
		// 37.5 + 0.5, which truncates to 38.
		return (int) (dpValue * scale + 0.5f);
	}
}
