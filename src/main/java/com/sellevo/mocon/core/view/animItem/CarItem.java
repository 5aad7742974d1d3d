/*
 * Plays a five-second car animation. The car slides diagonally in from the top-left corner, parks
 * at the center while its doors open and close, then slides out toward the bottom-right. The
 * constructor decodes the bitmaps and computes the start, parked and destination corners from the
 * view size. Each draw call turns the time since its first call into a phase and a progress
 * fraction, and hands the parked phase to drawItemAnim, which picks frames and door rotations by
 * progress band and overlays a pulsing light. Past DURATION_TOTAL the bitmaps are recycled and
 * isEnd turns true.
 */
package com.sellevo.mocon.core.view.animItem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.sellevo.mocon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CarItem
 * @Description: 汽车偶遇
 */
public class CarItem extends BaseAnimItem {
    /**
     * Phase lengths in ms: 500 in, 4000 parked, 500 out, 5000 in total.
     */
    public static final int DURATION_IN = 500;
    public static final int DURATION_STAY = 4000;
    public static final int DURATION_OUT = 500;
    public static final int DURATION_TOTAL = DURATION_IN + DURATION_STAY + DURATION_OUT;

    // 图片组件的缩放比例，默认为1，表示无变化
    private float mScale = 1;
    // 图片坐标
    private int mX;
    private int mY;
    /**
     * Bitmaps recycled by clean.
     */
    private List<Bitmap> mBmps = new ArrayList<>();
    private Bitmap mCar;
    private Bitmap mCar1;
    private Bitmap mCar2;
    private Bitmap mCarLight;
    private Bitmap mCarWithoutDoor;
    private Bitmap mDoorLeft;
    private Bitmap mDoorRight;
    private Bitmap mLineIn;
    private Bitmap mLineOut;
    private int mStartX;
    private int mStartY;
    private int mStayX;
    private int mStayY;
    private int mDestX;
    private int mDestY;

    public CarItem(Context context, int width, int height) {
        mWidth = width;
        mHeight = height;

        Resources res = context.getResources();
        mCar = BitmapFactory.decodeResource(res, R.drawable.anim_car);
        mCar1 = BitmapFactory.decodeResource(res, R.drawable.anim_car_open_1);
        mCar2 = BitmapFactory.decodeResource(res, R.drawable.anim_car_open_2);
        mCarLight = BitmapFactory.decodeResource(res, R.drawable.anim_car_light);
        mCarWithoutDoor = BitmapFactory.decodeResource(res, R.drawable.anim_car_without_door);
        mDoorLeft = BitmapFactory.decodeResource(res, R.drawable.anim_car_door_left);
        mDoorRight = BitmapFactory.decodeResource(res, R.drawable.anim_car_door_right);
        mLineIn = BitmapFactory.decodeResource(res, R.drawable.anim_car_line_in);
        mLineOut = BitmapFactory.decodeResource(res, R.drawable.anim_car_line_out);

        mBmps.add(mCar);
        mBmps.add(mCar1);
        mBmps.add(mCar2);
        mBmps.add(mCarLight);
        mBmps.add(mCarWithoutDoor);
        mBmps.add(mDoorLeft);
        mBmps.add(mDoorRight);
        mBmps.add(mLineIn);
        mBmps.add(mLineOut);

        // The car starts just outside the top-left corner, parks centered, and leaves toward
        // (mWidth, mHeight), where its top-left corner reaches the bottom-right edge.
        mStartX = 0 - mCar.getWidth();
        mStartY = 0 - mCar.getHeight();
        mStayX = (mWidth - mCar.getWidth()) / 2;
        mStayY = (mHeight - mCar.getHeight()) / 2;
        mDestX = mWidth;
        mDestY = mHeight;
    }

    @Override
    public boolean isEnd() {
        return mIsEnd;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, long time) {
        // The first call fixes the start, so elapsed time counts from the first frame drawn.
        if (mStartTime == 0) {
            mStartTime = time;
        }

        // 计算出当前达到的是哪一帧
        int duration = (int) (time - mStartTime);

        // Full opacity each frame, since drawItemAnim leaves the shared paint at the light's
        // alpha.
        paint.setAlpha(255);

        // 设置图片的当前位置
        float progress = 0;
        // Entry: linear move from start to center; e.g. duration 250 puts the car halfway along
        // the diagonal.
        if (duration <= DURATION_IN) {
            // 线性插值运算
            progress = duration * 1.0f / DURATION_IN;
            mX = (int) ((mStayX - mStartX) * progress + mStartX);
            mY = (int) ((mStayY - mStartY) * progress + mStartY);

            canvas.drawBitmap(mCar, mX, mY, paint);
            // The entry line image is bottom-aligned with the car and rises above it by the height
            // difference.
            canvas.drawBitmap(mLineIn, mX, mY - (mLineIn.getHeight() - mCar.getHeight()), paint);
        } else if (duration <= (DURATION_IN + DURATION_STAY)) {
            // Parked: progress runs from 0 to 1 over the 4000 ms stay.
            progress = (duration - DURATION_IN) * 1.0f / DURATION_STAY;
            drawItemAnim(canvas, paint, mStayX, mStayY, progress, duration);
        } else if (duration <= DURATION_TOTAL) {
            // Exit: linear move from center toward the bottom-right corner.
            progress = (duration - DURATION_IN - DURATION_STAY) * 1.0f / DURATION_OUT;
            // 线性插值运算
            mX = (int) ((mDestX - mStayX) * progress + mStayX);
            mY = (int) ((mDestY - mStayY) * progress + mStayY);
            // The exit line is drawn at the parked spot only from 50 to 250 ms into the exit
            // (progress above 0.1 up to 0.5), shifted right by a fifth of the car's height.
            if (progress > 0.1 && progress <= 0.5) {
                canvas.drawBitmap(mLineOut, mStayX + mCar.getHeight() * 0.2f, mStayY, paint);
            }
            canvas.drawBitmap(mCar, mX, mY, paint);
        } else {
            clean();
            mIsEnd = true;
        }
    }

    /**
     * Draws the parked car at (x, y) for stay progress 0 to 1, choosing by band: closed car, two
     * opening frames, doors swinging open, doors open, doors swinging shut, the two frames in
     * reverse, then closed again.
     */
    private void drawItemAnim(Canvas canvas, Paint paint, int x, int y, float progress, int duration) {
        paint.setAlpha(255);
        // Bands in ms of the stay: closed until about 1196, mCar1 for about 4 ms, mCar2 until
        // 1300, opening until 1500, open until 3200, closing until 3400, mCar2 until 3500, mCar1
        // until 3600, then closed.
        if (progress <= 0.299) {
            canvas.drawBitmap(mCar, x, y, paint);
        } else if (progress <= 0.3) {
            canvas.drawBitmap(mCar1, x, y, paint);
        } else if (progress <= 0.325) {
            canvas.drawBitmap(mCar2, x, y, paint);
        } else if (progress <= 0.375) {
            // oi runs from 0 to 1 across the 200 ms opening band; e.g. duration 1900 (stay
            // progress 0.35) gives oi 0.5, putting the left door at -7.5° and the right at -10°,
            // both reaching 0° at the band's end.
            float oi = (progress - 0.325f) / 0.05f;
            canvas.save();

            // The left door's bottom-right corner sits on its pivot at 93% across and 45% down the
            // door-less body; drawing it before the body lets the body cover it.
            canvas.rotate(15 * oi - 15, x + mCarWithoutDoor.getWidth() * 0.93f,
                    y + mCarWithoutDoor.getHeight() * 0.45f);
            canvas.drawBitmap(mDoorLeft, x + mCarWithoutDoor.getWidth() * 0.93f - mDoorLeft.getWidth(),
                    y + mCarWithoutDoor.getHeight() * 0.45f - mDoorLeft.getHeight(), paint);
            canvas.restore();
            canvas.drawBitmap(mCarWithoutDoor, x, y, paint);

            // The right door is drawn after the body so it overlaps it; its pivot lies inside the
            // door, 30% of its width left of and 20% of its height above its bottom-right corner.
            canvas.save();
            canvas.rotate(20 * oi - 20, x + mCarWithoutDoor.getWidth() * 0.3f - mDoorRight.getWidth() * 0.3f,
                    y + mCarWithoutDoor.getHeight() * 0.58f - mDoorRight.getHeight()* 0.2f);
            canvas.drawBitmap(mDoorRight, x + mCarWithoutDoor.getWidth() * 0.3f - mDoorRight.getWidth(),
                    y + mCarWithoutDoor.getHeight() * 0.58f - mDoorRight.getHeight(), paint);
            canvas.restore();
        } else if (progress <= 0.8) {
            // Doors open: same layering at their resting angle.
            canvas.drawBitmap(mDoorLeft, x + mCarWithoutDoor.getWidth() * 0.93f - mDoorLeft.getWidth(),
                    y + mCarWithoutDoor.getHeight() * 0.45f - mDoorLeft.getHeight(), paint);
            canvas.drawBitmap(mCarWithoutDoor, x, y, paint);
            canvas.drawBitmap(mDoorRight, x + mCarWithoutDoor.getWidth() * 0.3f - mDoorRight.getWidth(),
                    y + mCarWithoutDoor.getHeight() * 0.58f - mDoorRight.getHeight(), paint);
        } else if (progress <= 0.85) {
                // Closing turns the doors the other way: coi goes from 0 to 1 over 200 ms, turning
                // them from 0° to -15° and -20°.
                float coi = (progress - 0.8f) / 0.05f;
                canvas.save();
                canvas.rotate(-15 * coi, x + mCarWithoutDoor.getWidth() * 0.93f,
                        y + mCarWithoutDoor.getHeight() * 0.45f);
                canvas.drawBitmap(mDoorLeft, x + mCarWithoutDoor.getWidth() * 0.93f - mDoorLeft.getWidth(),
                        y + mCarWithoutDoor.getHeight() * 0.45f - mDoorLeft.getHeight(), paint);
                canvas.restore();
                canvas.drawBitmap(mCarWithoutDoor, x, y, paint);
                canvas.save();
                canvas.rotate(-20 * coi, x + mCarWithoutDoor.getWidth() * 0.3f - mDoorRight.getWidth() * 0.3f,
                        y + mCarWithoutDoor.getHeight() * 0.58f - mDoorRight.getHeight()* 0.2f);
                canvas.drawBitmap(mDoorRight, x + mCarWithoutDoor.getWidth() * 0.3f - mDoorRight.getWidth(),
                        y + mCarWithoutDoor.getHeight() * 0.58f - mDoorRight.getHeight(), paint);
                canvas.restore();
        } else if (progress <= 0.875) {
            canvas.drawBitmap(mCar2, x, y, paint);
        } else if (progress <= 0.9) {
            canvas.drawBitmap(mCar1, x, y, paint);
        } else {
            canvas.drawBitmap(mCar, x, y, paint);
        }

        // The light pulses with a sawtooth alpha that climbs from 0 to 255 every 512 ms; e.g.
        // duration 1000 gives 500 % 256 = 244. The paint keeps this alpha on return.
        paint.setAlpha(duration / 2 % 256);
        canvas.drawBitmap(mCarLight, x, y, paint);
    }

    @Override
    public void clean() {
        for (Bitmap bmp : mBmps) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        mBmps.clear();
    }
}
