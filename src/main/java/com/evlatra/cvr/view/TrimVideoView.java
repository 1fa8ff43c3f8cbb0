/*
 * Draws a video trim bar over a thumbnail strip, with two draggable handles. Each handle's pixel x
 * position, startTimePos or endTimePos, becomes a second of video through widthPerSecond,
 * firstFrame and scrollOffset. Touch down and move events move whichever handle is under the
 * finger, and the selection is kept between one sample interval and getMaxTrimTime seconds. After
 * each accepted move the view redraws and reports the new time to the TrimChangeListener.
 * widthPerSecond must be non-zero before drawing or touching, since the time getters divide by it;
 * setFrameSampleRate is what sets it.
 */
package com.evlatra.cvr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evlatra.cvr.R;

import app.device.AppConst;
import kotlin.jvm.internal.Intrinsics;

public final class TrimVideoView extends View {
    public final Rect bottomBorderRect;
    public TrimChangeListener listener;
    public final Paint shadowPaint;
    public final Paint textPaint;
    /**
     * Pixel tolerance for touches. The handle hit zone is 1.5 times this, 60 px, and it also adds
     * two slops of slack to the maximum-length check.
     */
    public final int touchSlop;
    /**
     * Radius of the corner dots, and also the thickness of the top and bottom border bars.
     */
    public final int circleRadius;
    public final Paint handlePaint;
    public Paint bitmapPaint;
    /**
     * Pixels per second of video, normally thumbnailWidth / frameSampleRate.
     */
    public int widthPerSecond;
    /**
     * X pixel of the end handle's inner edge. It stays 0 until onMeasure or a setter places it.
     */
    public int endTimePos;
    public int startTimePos;
    /**
     * Seconds covered by one thumbnail. The shortest selection allowed is widthPerSecond *
     * frameSampleRate pixels, about one thumbnail width.
     */
    public int frameSampleRate;
    public int firstFrame;
    public int scrollOffset;
    public int videoLength;
    /**
     * Upper limit in seconds for a selection, default 30, further limited by the video length and
     * the strip width in getMaxTrimTime.
     */
    public int maxTrimLength;
    public final Rect leftShadowRect;
    public final Rect rightShadowRect;
    public final Rect topBorderRect;
    public int padding;
    public Bitmap startArrowBitmap;
    public Bitmap endArrowBitmap;
    public int thumbnailHeight;
    public int thumbnailWidth;
    public int arrowWidth;
    public int handleWidth;
    public final Rect startHandleRect;
    public final Rect endHandleRect;

    public TrimVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        this.touchSlop = 40;
        this.circleRadius = 10;
        this.shadowPaint = new Paint();
        this.handlePaint = new Paint();
        this.bitmapPaint = new Paint();
        this.textPaint = new Paint();
        this.frameSampleRate = 1;
        this.maxTrimLength = 30;
        this.leftShadowRect = new Rect();
        this.rightShadowRect = new Rect();
        this.topBorderRect = new Rect();
        this.bottomBorderRect = new Rect();
        this.startHandleRect = new Rect();
        this.endHandleRect = new Rect();
        this.padding = (int) getContext().getResources().getDimension(R.dimen.trim_video_view_padding);
        this.thumbnailHeight = (int) getContext().getResources().getDimension(R.dimen.trim_video_thumbnail_size);
        this.thumbnailWidth = (int) getContext().getResources().getDimension(R.dimen.trim_video_thumbnail_size);
        this.handleWidth = 40;
        this.shadowPaint.setColor(getContext().getResources().getColor(R.color.trim_video_shadow));
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setAlpha(150);
        this.textPaint.setARGB(255, 51, 51, 51);
        this.textPaint.setStrokeWidth(3.0f);
        this.textPaint.setTextSize(40.0f);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(getContext().getResources().getColor(R.color.colorWhite));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. This replaces the plain Paint created above.
        this.bitmapPaint = new Paint(1);
        this.endArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cropbar_arrow_r_white);
        this.startArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cropbar_arrow_l_white);
        Bitmap arrowBitmap = this.endArrowBitmap;
        // If the arrow drawable fails to decode, 16 px is used so the arrow centring math still
        // has a width.
        this.arrowWidth = arrowBitmap != null ? arrowBitmap.getWidth() : 16;
        this.handlePaint.setStyle(Paint.Style.FILL);
        this.handlePaint.setColor(getContext().getResources().getColor(R.color.c_01));
        // The start handle begins at the left edge of the strip, while the end handle waits for
        // onMeasure.
        this.startTimePos = this.padding;
    }

    /**
     * Examples: 75 gives "01:15", and 3725 gives 62 minutes, then 1 hour with 2 minutes and 5
     * seconds left, so "01:02:05". From 360000 seconds (100 hours) upward the result is
     * "99:59:59". Zero or negative values give AppConst.EMPTY_TIME.
     */
    public final String formatTime(int seconds) {
        if (seconds <= 0) {
            return AppConst.EMPTY_TIME;
        }
        int minutes = seconds / 60;
        int remainSeconds;
        StringBuilder m;
        if (minutes < 60) {
            remainSeconds = seconds % 60;
            m = new StringBuilder();
        } else {
            int hours = minutes / 60;
            if (hours > 99) {
                return "99:59:59";
            }
            minutes %= 60;
            remainSeconds = (seconds - (hours * 3600)) - (minutes * 60);
            m = new StringBuilder();
            m.append(padTwoDigits(hours));
            m.append(':');
        }
        return m.append(padTwoDigits(minutes)).append(':').append(padTwoDigits(remainSeconds)).toString();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Shadows cover the strip outside the selection: from padding to the start handle, and
        // from the end handle to width minus padding.
        this.leftShadowRect.set(this.padding, this.padding, this.startTimePos, this.thumbnailHeight + this.padding);
        this.rightShadowRect.set(this.endTimePos, this.padding, getWidth() - this.padding, this.thumbnailHeight + this.padding);
        canvas.drawRect(this.leftShadowRect, this.shadowPaint);
        canvas.drawRect(this.rightShadowRect, this.shadowPaint);
        // The border bars extend past each handle's centre by circleRadius, so they end where the
        // corner circles are centred.
        this.topBorderRect.set(this.startTimePos - this.handleWidth / 2 - this.circleRadius, this.padding - this.circleRadius, this.endTimePos + this.handleWidth / 2 + this.circleRadius, this.padding);
        this.bottomBorderRect.set(this.startTimePos - this.handleWidth / 2 - this.circleRadius, this.padding + this.thumbnailHeight, this.endTimePos + this.handleWidth / 2 + this.circleRadius, this.padding + this.thumbnailHeight + this.circleRadius);
        // The start handle sits to the left of startTimePos and the end handle to the right of
        // endTimePos, so neither covers the selected thumbnails.
        this.startHandleRect.set(this.startTimePos - this.handleWidth, this.padding, this.startTimePos, this.padding + this.thumbnailHeight);
        this.endHandleRect.set(this.endTimePos, this.padding, this.endTimePos + this.handleWidth, this.padding + this.thumbnailHeight);
        canvas.drawRect(this.topBorderRect, this.handlePaint);
        canvas.drawRect(this.bottomBorderRect, this.handlePaint);
        canvas.drawRect(this.startHandleRect, this.handlePaint);
        canvas.drawRect(this.endHandleRect, this.handlePaint);
        canvas.drawCircle(((float) ((this.startTimePos - (this.handleWidth / 2)) - this.circleRadius)), (float) this.padding, ((float) this.circleRadius) * 1.0f, this.handlePaint);
        canvas.drawCircle(((float) ((this.startTimePos - (this.handleWidth / 2)) - this.circleRadius)), (float) (this.padding + this.thumbnailHeight), ((float) this.circleRadius) * 1.0f, this.handlePaint);
        canvas.drawCircle(((float) (this.endTimePos + (this.handleWidth / 2) + this.circleRadius)), (float) this.padding, ((float) this.circleRadius) * 1.0f, this.handlePaint);
        canvas.drawCircle(((float) (this.endTimePos + (this.handleWidth / 2) + this.circleRadius)), (float) (this.padding + this.thumbnailHeight), ((float) this.circleRadius) * 1.0f, this.handlePaint);
        if (this.startArrowBitmap != null) {
            Bitmap bitmap = this.startArrowBitmap;
            if (bitmap != null) {
                // The arrow is centred on the handle: handle centre x minus half the arrow width,
                // and strip middle y minus arrowWidth / 2, using the width for both axes.
                canvas.drawBitmap(bitmap, ((float) ((getStartTimePos() - (this.handleWidth / 2)) - (this.arrowWidth / 2))), ((float) ((this.padding + (this.thumbnailHeight / 2)) - (this.arrowWidth / 2))), this.bitmapPaint);
            }
        }

        if (this.endArrowBitmap != null) {
            Bitmap bitmap2 = this.endArrowBitmap;
            if (bitmap2 != null) {
                canvas.drawBitmap(bitmap2, ((float) ((getEndTimePos() + (this.handleWidth / 2)) - (this.arrowWidth / 2))), ((float) ((this.padding + (this.thumbnailHeight / 2)) - (this.arrowWidth / 2))), this.bitmapPaint);
            }
        }

        // Labels sit above the strip at padding * 2 / 3, for example y = 40 when padding is 60.
        // The start time and the length label appear only when the selection is longer than 0. The
        // length label is capped at maxTrimLength.
        int startTime = getStartTime();
        int endTime = getEndTime();
        int duration = endTime - startTime;
        int shownDuration = Math.min(duration, this.maxTrimLength);
        if (duration > 0) {
            canvas.drawText(formatTime(startTime), (float) this.startTimePos, (float) (this.padding * 2 / 3), this.textPaint);
        }

        canvas.drawText(formatTime(endTime), (float) this.endTimePos, (float) (this.padding * 2 / 3), this.textPaint);
        if (duration > 0) {
            String durationText = String.valueOf(shownDuration);
            canvas.drawText(durationText, ((float) (this.startTimePos + this.endTimePos)) / ((float) 2), (float) (this.thumbnailHeight / 2 + this.padding), this.textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        switch (motionEvent.getAction()) {
            // Actions 0 and 2 are ACTION_DOWN and ACTION_MOVE. Up, cancel and other actions go to
            // the default branch and return true.
            case 0:
            case 2:
                int y = (int) motionEvent.getY();
                // Touches count from the top of the strip down to 100 px below its bottom, giving
                // a taller grab area under the thumbnails.
                if (y <= this.thumbnailHeight + this.padding + 100 && y >= this.padding) {
                    int x = (int) motionEvent.getX();
                    int touchRange = getTouchRange();
                    // The start handle is tested first, so when both hit zones overlap (handles
                    // less than 120 px apart) the start handle wins.
                    if (x >= this.startTimePos - touchRange && x < this.startTimePos + touchRange) {
                        // A position at or right of the end handle, or left of padding, is
                        // consumed without moving anything.
                        if (x < this.endTimePos && this.padding <= x) {
                            int distance = this.endTimePos - x;
                            // Moves that would make the selection shorter than one sample interval
                            // are rejected. For example, with widthPerSecond 50 and rate 2 the
                            // minimum gap is 100 px.
                            if (distance < this.widthPerSecond * this.frameSampleRate) {
                                return super.onTouchEvent(motionEvent);
                            }
                            // Moves slightly past the maximum, by up to two slops, are accepted
                            // and then clamped below. Anything farther is rejected.
                            if (distance > (this.widthPerSecond * this.getMaxTrimTime()) + (this.touchSlop * 2)) {
                                return super.onTouchEvent(motionEvent);
                            }
                            this.startTimePos = x;
                            // Clamp to exactly the maximum length. Example: widthPerSecond 20, max
                            // 30 s (600 px), endTimePos 700, x = 90. The distance is 610, which is
                            // within 680, so the move is accepted; 90 + 600 < 700, so startTimePos
                            // becomes 100.
                            if (this.startTimePos + this.getMaxTrimTime() * this.widthPerSecond < this.endTimePos) {
                                this.startTimePos = this.endTimePos - this.getMaxTrimTime() * this.widthPerSecond;
                                if (this.startTimePos < this.padding) {
                                    this.startTimePos = this.padding;
                                }
                            }

                            // The redraw is requested first, then the listener gets the start time
                            // in seconds, not pixels.
                            this.invalidate();
                            TrimChangeListener trimChangeListener = this.listener;
                            if (trimChangeListener != null) {
                                trimChangeListener.onStartTimeChanged(this.getStartTime());
                            }
                        }
                        break;
                    } else if (x >= this.endTimePos - touchRange && x < this.endTimePos + touchRange) {
                        // Mirror of the start case: x must lie right of the start handle and left
                        // of width minus padding. The clamp below also keeps the end at or before
                        // that right edge.
                        if (this.startTimePos < x && x < this.getWidth() - this.padding) {
                            int distance = x - this.startTimePos;
                            if (distance >= this.widthPerSecond * this.frameSampleRate && distance <= (this.widthPerSecond * this.getMaxTrimTime() + this.touchSlop * 2)) {
                                this.endTimePos = x;
                                if (this.startTimePos + this.getMaxTrimTime() * this.widthPerSecond < this.endTimePos) {
                                    this.endTimePos = this.startTimePos + this.getMaxTrimTime() * this.widthPerSecond;
                                    if (this.endTimePos > this.getWidth() - this.padding) {
                                        this.endTimePos = this.getWidth() - this.padding;
                                    }
                                }

                                this.invalidate();
                                TrimChangeListener trimChangeListener = this.listener;
                                if (trimChangeListener != null) {
                                    trimChangeListener.onEndTimeChanged(this.getEndTime());
                                }
                                break;
                            }
                            return super.onTouchEvent(motionEvent);
                        }
                        break;
                    } else {
                        // Touches outside both handle zones go to View's default handling.
                        return super.onTouchEvent(motionEvent);
                    }
                }
                break;
            default:
        }

        return true;
    }

    /**
     * Places the end handle range seconds after the start handle, redraws, and does not notify the
     * listener. Example: padding 20, width 720, widthPerSecond 20, start 20, range 40 gives 820,
     * which is past 700, so the position becomes min(700, 20 + videoLength * 20), or 520 for a 25
     * s video.
     */
    public final void setTrimRange(int range) {
        int pos = this.startTimePos + range * this.widthPerSecond;
        if (pos >= this.getMeasuredWidth() - this.padding) {
            pos = Math.min(this.getMeasuredWidth() - this.padding, this.padding + this.videoLength * this.widthPerSecond);
        }

        this.endTimePos = pos;
        this.invalidate();
    }

    /**
     * Smallest of three limits: the seconds that fit the strip, maxTrimLength, and videoLength.
     * Example: (720 − 40) / 20 = 34, max 30, video 25, giving 25.
     */
    private final int getMaxTrimTime() {
        return Math.min((getMeasuredWidth() - this.padding * 2) / this.widthPerSecond,
                Math.min(this.maxTrimLength, this.videoLength));
    }

    private final int getTouchRange() {
        return (int)((double)this.touchSlop * 1.5D);
    }

    /**
     * Pads only 0 to 9: 7 gives "07", 12 gives "12", and −3 stays "-3".
     */
    public final String padTwoDigits(int value) {
        return (value >= 0 && value < 10 ? "0" : "") + value;
    }

    /**
     * Seconds from the strip's left edge plus firstFrame, capped at videoLength. With integer
     * division, for example (700 − 20 + 0) / 20 = 34 with firstFrame 0 becomes 25 for a 25 s
     * video.
     */
    public final int getEndTime() {
        return Math.min(this.firstFrame + (int) Math.ceil((this.endTimePos - this.padding + Math.abs(this.scrollOffset)) / this.widthPerSecond), this.videoLength);
    }

    public final int getEndTimePos() {
        return this.endTimePos;
    }

    /**
     * Unlike the end time, this is not capped at videoLength. Example: padding 20, widthPerSecond
     * 50, startTimePos 145, scrollOffset 0, firstFrame 3 gives 3 + 125 / 50 = 5.
     */
    public final int getStartTime() {
        return this.firstFrame + (int) Math.ceil((this.startTimePos - this.padding + Math.abs(this.scrollOffset)) / this.widthPerSecond);
    }

    public final int getStartTimePos() {
        return this.startTimePos;
    }

    public final int getWidthPerSecond() {
        return this.widthPerSecond;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A value of 0 means the end handle has not been placed, so the first measure puts it at
        // the right edge. Later measures keep the user's position, but setEndTimePos(0) would also
        // count as unplaced.
        if (this.endTimePos == 0) {
            this.endTimePos = this.getMeasuredWidth() - this.padding;
        }

    }

    public final void setEndTimePos(int pos) {
        this.endTimePos = pos;
    }

    /**
     * A rate of 0 throws ArithmeticException. For example, thumbnailWidth 120 with rate 2 gives 60
     * px per second. Call setVideoLength first: while videoLength is 0 the end handle is not
     * pulled back to the video's end.
     */
    public final void setFrameSampleRate(int rate) {
        this.frameSampleRate = rate;
        this.widthPerSecond = this.thumbnailWidth / rate;
        if (this.videoLength != 0 && this.videoLength * this.widthPerSecond + this.padding < this.endTimePos) {
            this.endTimePos = this.videoLength * this.widthPerSecond + this.padding;
        }

    }

    /**
     * Sets the second shown at the left edge of the thumbnail strip and the pixel offset of the
     * first visible thumbnail; the handle times are counted from these.
     */
    public final void setFrame(int firstFrame, int scrollOffset) {
        this.firstFrame = firstFrame;
        // Only the size of scrollOffset matters, because the time getters use Math.abs of it.
        this.scrollOffset = scrollOffset;
        invalidate();
    }

    public final void setListener(TrimChangeListener trimChangeListener) {
        this.listener = trimChangeListener;
    }

    /**
     * Stored only. It takes effect on the next touch or draw, since this setter does not redraw.
     */
    public final void setMaxTrimLength(int length) {
        this.maxTrimLength = length;
    }

    /**
     * Neither handle setter clamps or redraws, so the caller must keep the positions within the
     * strip and call invalidate.
     */
    public final void setStartTimePos(int pos) {
        this.startTimePos = pos;
    }

    public final void setVideoLength(long lengthMs) {
        // Milliseconds are truncated to whole seconds, so 65999 becomes 65.
        this.videoLength = (int) (lengthMs / 1000L);
    }

    public final void setWidthPerSecond(int width) {
        this.widthPerSecond = width;
    }

    /**
     * Times passed to these callbacks are seconds, computed by getStartTime and getEndTime.
     */
    public interface TrimChangeListener {
        void onStartTimeChanged(int startTime);

        void onEndTimeChanged(int endTime);

        void onRangeChanged(int startTime, int endTime);
    }
}
